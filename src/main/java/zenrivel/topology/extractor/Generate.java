package zenrivel.topology.extractor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * Creates the "*.dot" and "*.xml" files.
 * 
 * 
 */

public final class Generate
{
	/**
	 * The bounds of the heterogeneity factor for the set of clusters.
	 */
	float heterogeneityMin = 0, heterogeneityMax = 0;

	/**
	 * The number of clusters in a set from the generated platform.
	 */
	int noClusters = 0;

	/**
	 * The number of powerful clusters in a set.
	 */
	int noPowerfullClusters = 0;

	/**
	 * How many clusters are specified in the "*.xml" file.
	 */
	int clustersInXML = 0;
	
	// Object used for generating the set of clusters
	Configuration config = null;

	Container container = null;
	/**
	 * Numbers the output files; it only advances after a set has been written.
	 */
	int index = 1;
	Hashtable<String, String> finalLinks = null;
	String neatoFilename = "";
	String outputPath = "";
	boolean onlyNeatoReadyFile = false, gridDetailsForNeato = false;

	/**
	 * Remembers dot edges already written so repeated paths are drawn once; it is cleared for each
	 * file, so each file draws every edge it uses.
	 */
	private Hashtable<String, String> pathLinks = new Hashtable<String, String>();
    /**
     * Host count of the cluster last looked up by getClusterInfo, which makeNodes reads right
     * after the call.
     */
    private String hosts = "0";
    
	/***
	 * Constructor for the Generate class.
	 * 
	 * @param neatoFilename
	 * @param dirName
	 *            Where to put the generated files
	 * @param gridDetailsForNeato
	 *            Should we put grid details in the neato file.
	 * @param lowerBound
	 * @param upperBound
	 * @param noClusters
	 * @param noPowerfulClusters
	 * @param clustersInXML
	 * @param cont
	 */
	public Generate(String neatoFilename, String dirName,
			boolean gridDetailsForNeato, float lowerBound, float upperBound,
			int noClusters, int noPowerfulClusters, int clustersInXML,
			Container cont)
	{
		this.neatoFilename = neatoFilename;
		this.outputPath = dirName;
		this.gridDetailsForNeato = gridDetailsForNeato;
		this.heterogeneityMin = lowerBound;
		this.heterogeneityMax = upperBound;
		this.noClusters = noClusters;
		this.noPowerfullClusters = noPowerfulClusters;
		this.clustersInXML = clustersInXML;
		this.container = cont;
		// A non-empty neato file name means only .dot files are written.
		if (neatoFilename.compareTo("") != 0)
		{
			onlyNeatoReadyFile = true;
		}
		// One bit per cluster in the XML file, with noClusters bits set.
		config = new Configuration(this.clustersInXML, noClusters);
	}

	/**
	 * Generates the .dot file (and the .xml file unless only neato files are
	 * wanted) for every set of clusters that fits the heterogeneity limits.
	 * 
	 * @param onlyFirstFile
	 *            If false all .dot or .xml files will be generated. If true
	 *            only the first file will be generated.
	 */
	public void extract(boolean onlyFirstFile)
	{
		ArrayList<String> current = null;
		ArrayList<Cluster> clusters = null;

		// trying every possible combination
		while (true)
		{

			// get the next combination
			config.next();

			// test if the configuration is valid
			if (config.isValid())
			{
				// putting together the set
				clusters = new ArrayList<Cluster>();
				current = config.getConfiguration();
				// Clusters are taken in the container's ascending power order, so the set is
				// sorted by power too.
				for (int i = 0; i < clustersInXML; i++)
				{
					if (current.get(i).compareTo("1") == 0)
					{
						clusters.add(container.getClusters().get(i));
					}
				}

				// computing and generating the .dot or .xml file
				if (true == isInLimits(clusters))
				{
					if (!onlyNeatoReadyFile)
					{
						writeToFile(clusters);
					}
					writeNeatoFile(clusters);

					// Returns before the count message, so nothing is printed in this case.
					if (true == onlyFirstFile)
					{
						return;
					}
					index++;
				}
			}
			// Checked after the test so the last pattern produced is still evaluated.
			if (config.hasFinished()) {
                break;
            }
		}
		// index was advanced after each written set, so one less is the number written.
		System.out.println(--index + " platforms generated. Check the platforms directory to see them.");
	}

	/**
	 * Tests if the heterogeneity factor of the list fits between the given
	 * lowerBound and the upperBound.
	 * 
	 * @param list
	 * @return true if the factor is in the interval and false otherwise.
	 */
	private boolean isInLimits(ArrayList<Cluster> list)
	{
		/**
		 * Heterogeneity at this level is the weakest measured heterogeneity
		 * factor for a set of clusters between its weakest and second weakest
		 * cluster.
		 **/
		double heterogeneityLevel = 0;

		/**
		 * Computing (see the meaning in description)
		 **/
		if( noClusters > 2 ) {
            // The noPowerfullClusters strongest clusters sit at the end of the list; this index is
            // the weakest of them. Example: 5 clusters with 2 powerful gives index 3.
            int secondStrongest = noClusters - noPowerfullClusters;

            // a is the percent power gap at the boundary between the weaker and the powerful
            // clusters.
            double a = (list.get(secondStrongest).getPower()
                    / list.get(secondStrongest - 1).getPower() - 1)  * 100;

            // b is the percent gap between the strongest and weakest cluster. Example: powers 100
            // and 150 give 50.
            double b = (list.get(noClusters - 1).getPower() / list.get(0)
                    .getPower() - 1) * 100;
            // Relative size of the overall gap against the boundary gap, in percent; if a is 0
            // this is infinite.
            heterogeneityLevel = (b / a -1) * 100;
        }
        else if (noClusters == 2) {
            // when noClusters is 2 the heterogeneity is average; a single cluster keeps 0
            heterogeneityLevel = (list.get(1).getPower() / list.get(0).getPower() - 1) * 100 ;
        }

		/**
		 * Finally check if the interval is valid
		 **/
		if (heterogeneityMin <= heterogeneityLevel
				&& heterogeneityMax >= heterogeneityLevel)
		{
			return true;
		}
		// An infinite level, from a zero power or zero boundary gap, is accepted whatever the
		// bounds are.
		if(heterogeneityLevel == Double.POSITIVE_INFINITY || 
		        heterogeneityLevel == Double.NEGATIVE_INFINITY ) {
		    return true;
		}
		return false;
	}

	/**
	 * Generates the dot files
	 * 
	 * @param clusters
	 *            A set of clusters
	 */
	private void writeNeatoFile(ArrayList<Cluster> clusters)
	{
		try
		{                
			// The file name holds the parameters and index, so sets from one run never overwrite
			// each other.
			String path = outputPath + "subplatform-with-" + noClusters + "_"
					+ noPowerfullClusters + "-" + heterogeneityMin + "_" + heterogeneityMax
					+ "-index-" + index + ".dot";
			FileOutputStream out = new FileOutputStream(path);
			PrintStream p = new PrintStream(out);
			p.println("graph G {");
			pathLinks = new Hashtable<String, String>();

			/** Pick each cluster from the set **/
			Cluster c1 = null, c2 = null;

			Route r = null;

			// print the path for the neato .dot file
			for (int i = 0; i < clusters.size(); i++)
			{
				c1 = clusters.get(i);
				for (int j = 0; j < clusters.size(); j++)
				{
					c2 = clusters.get(j);
					// Only route pairs present in the container are drawn; missing pairs are
					// skipped silently.
					r = container.getRoutes().get(c1.getId() + ":" + c2.getId());
					if (r != null)
					{
						p.print(getPath(r, c1.getId(), c2.getId()));
					}
				} // for clusters
			}

			p.println("}");
			p.close();
			out.close();
		}
		catch (IOException e)
		{
			// A failed write is only logged and generation goes on with the next set.
			e.printStackTrace();
		}
	}

	/**
	 * Generates the xml files
	 * 
	 * @param clusters
	 *            A set of clusters
	 */
	private void writeToFile(ArrayList<Cluster> clusters)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(outputPath
					+ "subplatform-with-" + noClusters + "_"
					+ noPowerfullClusters + "-" + heterogeneityMin + "_" + heterogeneityMax
					+ "-index-" + index + ".xml");
			PrintStream p = new PrintStream(out);

			/**
			 * Write .xml beginning
			 **/
			p
					.println("<?xml version='1.0'?>\n<!DOCTYPE platform SYSTEM \"zenrivel.dtd\">\n<platform version=\"2\">");

			/**
			 * Write clusters and their nodes
			 **/
			StringBuilder clusterBuffer = new StringBuilder();
			StringBuilder setBuffer = new StringBuilder();

			for (int i = 0; i < clusters.size(); i++)
			{
				Cluster c = clusters.get(i);

				// it is a cluster
				if (c.getType().compareTo("cluster") == 0)
				{
					// Attribute strings are appended right after the tag name, so they are
					// expected to begin with a space.
					clusterBuffer.append("<cluster" + c.getAttributes() + "/>\n");
				}
				// it is a single node
				else if (c.getType().compareTo("singleHost") == 0)
				{
					// do not print anything
				}
				// it is a foreach
				else
				{
					// set tag
					setBuffer.append("<set" + container.getSets().get(c.getId()).getAttributes() + "/>\n");

					// foreach tag
					clusterBuffer.append("<foreach " + "set_id=\"" + c.getId() + "\">\n");

					// host tag
					clusterBuffer.append("\t<host" + c.getHostAttributes() + ">\n");
					// Text before the first "#" is skipped; each later piece becomes one prop tag.
					String prop[] = c.getPropHostAttributes().split("#");
					for (int j = 1; j < prop.length; j++)
					{
						clusterBuffer.append("\t\t<prop" + prop[j] + "/>\n");
					}
					clusterBuffer.append("\t</host>\n");

					// link tag
					clusterBuffer.append("\t<link"
							+ c.getLinkAttributes() + ">\n");
					prop = c.getPropLinkAttributes().split("#");
					for (int j = 1; j < prop.length; j++)
					{
						clusterBuffer.append("\t\t<prop" + prop[j] + "/>\n");
					}
					clusterBuffer.append("\t</link>\n");

					clusterBuffer.append("</foreach>\n");
				}
			}

			/**
			 * Writing all routes between the specified clusters and their
			 * corresponding links and routers
			 **/
			StringBuilder routerBuffer = new StringBuilder();
			StringBuilder linkBuffer = new StringBuilder();
			Cluster c1 = null, c2 = null;
			Route r = null;
			// Cleared for each file so each file declares every link it uses once.
			finalLinks = new Hashtable<String, String>();

			for (int i = 0; i < clusters.size(); i++)
			{
				c1 = clusters.get(i);

				// generating the routes
				for (int j = 0; j < clusters.size(); j++)
				{
					c2 = clusters.get(j);

					r = container.getRoutes().get(c1.getId() + ":" + c2.getId());
					if (r != null)
					{
						// getRoute returns link tags, "#", and the route tag, so parts[0] holds
						// links and parts[1] holds routes.
						String parts[] = getRoute(r).split("#");
						linkBuffer.append(parts[0]);
						routerBuffer.append(parts[1]);
					}
				}

				// route between cluster and all other nodes
				Route toAll = container.getRoutes().get(c1.getId() + ":$*");
				if (toAll != null)
				{
					String parts[] = getRoute(toAll).split("#");
					linkBuffer.append(parts[0]);
					routerBuffer.append(parts[1]);
				}

				// route from all other nodes to cluster
				Route fromAll = container.getRoutes().get("$*:" + c1.getId());
				if (fromAll != null)
				{
					String parts[] = getRoute(fromAll).split("#");
					linkBuffer.append(parts[0]);
					routerBuffer.append(parts[1]);
				}
			}

			// Order matters to the output: sets, then clusters, then links, then routes.
			p.print(setBuffer.toString());
			p.print(clusterBuffer.toString());
			p.print(linkBuffer.toString());
			p.print(routerBuffer.toString());
			p.println("</platform>");

			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Generates the dot description of a route between two clusters.
	 * 
	 * @param r
	 * @param id1
	 * @param id2
	 * @return the dot nodes and edges of the path
	 */
	private String getPath(Route r, String id1, String id2)
	{
		String current = "$src";
		String nextHop = "";
		String nextHopPrefixRouter = "";
		// Copied so the route's own list is not changed by the edits below.
		ArrayList<String> list = new ArrayList<String>(r.getLinks());
		list.add(0, id1);

		// starting node is $src
		if (list.get(1).compareTo("$src") == 0)
		{
			// The route's "$src" is replaced by the source cluster id put at the front.
			list.remove(1);
		}

		// finished node is $dst
		list.remove(list.size() - 1);
		list.add(id2);

		// create the neato path
		StringBuilder str = new StringBuilder();

		// ignoring last hop
		for (int i = 0; i < list.size() - 1; i++)
		{
			// Dashes become underscores so the ids are usable as dot node names.
			current = list.get(i).replace('-', '_');
			nextHop = list.get(i + 1).replace('-', '_');

			// Add any necessary nodes if gridDetailsForNeato is true
			if (i == 0)
			{
				// if we want just the path from one node to another we must add hosts
				if(!gridDetailsForNeato)
				{
				    // make invisible nodes
				    str.append("\t"+current+"[height=\"0.1\",width=\"0.1\",label=\"\"];\n");
				    str.append(makeNodes(current));
				}
				else
				{
					str.append("\t" + current + "[shape=record, label=\""
									+ current + " | "
									+ getClusterInfo(current.replace('_', '-'))
									+ "\"];\n");
				}
			}
			// last hop
			if (i == list.size() - 2)
			{
				if(!gridDetailsForNeato)
                {
                    // make invisible nodes
                    str.append("\t"+nextHop+"[height=\"0.1\",width=\"0.1\",label=\"\"];\n");
                    str.append(makeNodes(nextHop));
                }
                else
                {
                    str.append("\t" + nextHop + "[shape=record, label=\""
                                    + nextHop + " | " + getClusterInfo(nextHop.replace('_', '-'))
                                    + "\"];\n");
                }
			}
			
			String prefix1 = "", prefix2 = "";
			String linkId = nextHop;
			// Every hop after the first is drawn as a small router node.
			if (i > 0 ){
				prefix1 = "router_";
				// apply router shape for the linking nodes
				str.append("\t" + prefix1 + current.replace('@', '_') + "[shape=circle,style=filled,");
				str.append("height=\"0.1\",");
				str.append("width=\"0.1\",");
				str.append("label=\"" + "" + "\"];\n");
			}

			// adding the router prefix
			if (i + 1 < list.size() - 1)
			{	
				prefix2 = "router_";
			}

			// last hop => linkId = current
			if (i + 1 == list.size() - 1)
			{
				linkId = current;
			}

			// Edges touching "$src" or "$dst" are skipped, and so is an edge already drawn in
			// either direction.
			if ((current.trim().compareTo("$dst") != 0)
					&& (current.trim().compareTo("$src") != 0)
					&& (nextHop.trim().compareTo("$dst") != 0)
					&& (nextHop.trim().compareTo("$src") != 0)
					&& !pathLinks.contains(prefix1 + current+" -- " + prefix2 + nextHop)
					&& !pathLinks.contains(prefix2 + nextHop+" -- " + prefix1 + current))
			{
				// getting the latencies from the list of links
				double len = 1 + ((getLinkLatency(linkId) == -1) ? 0
						: getLinkLatency(linkId)) * 1000;

				// getting the bandwidth from the list of links
				String bw = (getLinkBandwidth(linkId) != -1) ? "Bw: "
						+ getLinkBandwidth(linkId) : "";

				// make edge
				str.append("\t"
						+ prefix1
						+ current.replace('@', '_')
						+ " -- "
						+ prefix2
						+ nextHop.replace('@', '_')
						+" [style=bold,"+ " label=\"" + bw + "\"," 
						+				 " len=\""  + len + "\"];\n");
				pathLinks.put(prefix1 + current+" -- " + prefix2 + nextHop,prefix1 + current+" -- " + prefix2 + nextHop);
			}
		}		

		return str.toString();
	}

	/**
	 * Generates the xml code for a route.
	 * 
	 * @param r
	 *            The route
	 * @return A series of xml tags.
	 */
	private String getRoute(Route r)
	{
		StringBuilder linkBuffer = new StringBuilder();
		StringBuilder routeBuffer = new StringBuilder("<route:multi"
				+ r.getAttributes() + ">");

		ArrayList<String> links = r.getLinks();
		String value = null;

		for (int i = 0; i < links.size(); i++)
		{
			value = links.get(i);
			routeBuffer.append("<link:ctn id=\"" + value + "\"/>");

			// if not the last one and also has multiple nodes
			if ((i >= 0) && (i < links.size() - 1))
			{
				if (value.compareTo("$dst") != 0 && value.compareTo("$src") != 0)
				{
					routeBuffer.append("<router id=\"router_" + value + "\"/>");
				}
			}
			if (value.compareTo("$dst") != 0 && value.compareTo("$src") != 0)
			{
				// A link is declared only once per file, since getLink records it in finalLinks.
				if (null == finalLinks.get(value))
				{
					linkBuffer.append(getLink(value));
				}
			}
		}
		routeBuffer.append("</route:multi>\n");
		return linkBuffer.toString() + "#" + routeBuffer.toString();
	}

	/**
	 * Write the current link as xml code.
	 * 
	 * @param id
	 *            The id of the link
	 * @return the xml code
	 */
	private String getLink(String id)
	{
		String value = "";
		ArrayList<Link> links = container.getLinks();
		Link l = null;
		for (int i = 0; i < links.size(); i++)
		{
			l = links.get(i);
			if (id.compareTo(l.getId()) == 0)
			{
				finalLinks.put(id, id);
				// An unknown id gives "" and is not recorded, so it is looked up again next time.
				value = "<link" + l.getAttributes() + "/>\n";
				break;
			}
		}
		return value;
	}

	/**
	 * Returns the bandwidth of a link or -1 if it is not found in the list.
	 * 
	 * @param id
	 *            The id of the link
	 * @return the bandwidth of a link or -1 if it is not found in the list.
	 */
	private double getLinkBandwidth(String id)
	{
		ArrayList<Link> links = container.getLinks();
		Link l = null;
		String value = "";
		for (int i = 0; i < links.size(); i++)
		{
			l = links.get(i);
			value = l.getId();
			value = value.replace('-', '_');
			// The id given here has had dashes replaced, so stored ids are compared the same way.
			if (id.compareTo(value) == 0)
			{
				return l.getBandwidth();
			}
		}
		return -1;
	}

	/**
	 * Returns the latency of a link or -1 if it is not found in the list.
	 * 
	 * @param id
	 *            The id of the link
	 * @return the latency of a link or -1 if it is not found in the list.
	 */
	private double getLinkLatency(String id)
	{
		ArrayList<Link> links = container.getLinks();
		Link l = null;
		String value = "";
		for (int i = 0; i < links.size(); i++)
		{
			l = links.get(i);
			value = l.getId();
			value = value.replace('-', '_');
			if (id.compareTo(value) == 0)
			{
				return l.getLatency();
			}
		}
		return -1;
	}

	/**
	 * Returns the number of nodes and the cpu power of a cluster and
	 * remembers its number of hosts.
	 * 
	 * @param id
	 *            The ID of the cluster
	 * @return the cluster description or "" if it is not found in the list.
	 */
	private String getClusterInfo(String id)
	{
		ArrayList<Cluster> cls = container.getClusters();
		String hosts = "";
		for (int i = 0; i < cls.size(); ++i)
		{
			if (id.compareTo(cls.get(i).getId().replace('_', '-')) == 0)
			{
				hosts = cls.get(i).getNoHosts();

				// It should be a special cluster more likely a "*" foreach construction
				if (hosts.compareTo("-1") == 0)
				{
					// Foreach clusters take the host count from the set of the same id.
					hosts = container.getSets().get(cls.get(i).getId()).getNoHosts();
				}
				// The count is the part after the first "-". Example: "0-29" gives "29". Any text
				// without a "-" throws here.
				this.hosts = hosts.split("-")[1];				
				return "Nodes: " + hosts.split("-")[1] + "\\nCpu Power: "
						+ cls.get(i).getPower();
			}
		} // for
		return "";
	}
	

	/**
	 * Generate nodes which are children of the cluster with id given as
	 * parameter.
	 * @param parentClusterId The cluster id
	 * @return the dot description of the child nodes and their edges
	 */
	private String makeNodes(String parentClusterId)
	{
		 // generate the node description internally
        StringBuilder result = new StringBuilder();
        
        // Called only so that the hosts field is refreshed for this cluster.
        getClusterInfo(parentClusterId.replace('_', '-'));
        
        // The key uses the host count, so each cluster's host fan is drawn only once.
        if(!pathLinks.contains(parentClusterId+" -- " + parentClusterId+"_"+Integer.parseInt(hosts)))
        {
            // make multiple nodes
            for (int i = 0; i < Integer.parseInt(hosts); i++)
            {
                // Draws one small unlabelled node per host, each joined to the cluster node.
                result.append("\t"+parentClusterId+"_"+i + "[height=\"0.1\",width=\"0.1\",len=\"1\",label=\"\"];\n");
                result.append("\t"+parentClusterId + " -- " + parentClusterId+"_"+i+";\n");            
            }            
            pathLinks.put(parentClusterId+" -- " + parentClusterId+"_"+Integer.parseInt(hosts),parentClusterId+" -- " + parentClusterId+"_"+Integer.parseInt(hosts));
        }
        // return the dot file result
        return result.toString();
    }
}
