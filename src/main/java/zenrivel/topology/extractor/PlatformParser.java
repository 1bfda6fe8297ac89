/*
 * Handles SAX events by turning platform XML elements into Cluster, Link, Set and Route objects
 * stored in one Container, and, unless built with no arguments, passes that container to Generate
 * when the document ends. Numeric attributes such as power, bandwidth/bw, latency/lat and radical
 * are kept in fields across elements, so an element that lacks one reuses the last value seen
 * anywhere earlier. The inForeach, inHost and inLink flags track nesting, so that the host, link
 * and prop attribute text inside a foreach is gathered and turned into a single cluster at the
 * foreach end tag. Which constructor is used picks the mode: extraction with the given limits,
 * Neato-only (noClusters -1), or collect-only.
 */
package zenrivel.topology.extractor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

class PlatformParser implements ContentHandler {
	
	private Container container = null;
	private ArrayList<String> links = null;
	private String routeId = "";
	private double clusterPower;
	private double linkBandwidth;
	private double linkLatency;
	/**
	 * Counts cluster elements plus completed foreach elements; standalone hosts are not counted.
	 * It is passed to Generate and, in Neato-only mode, also becomes the cluster count.
	 */
	private int clusterNo = 0;	
	private Generate generator = null;
	private boolean inForeach = false;
	private boolean inHost = false;
	private boolean inLink = false;
	private StringBuilder hostAttributes = new StringBuilder();
	private StringBuilder linkAttributes = new StringBuilder();
	private StringBuilder propLinkAttributes = new StringBuilder();
	private StringBuilder propHostAttributes = new StringBuilder();
	/**
	 * Holds the last "radical" attribute seen on any element; set and cluster elements use it as
	 * their host count.
	 */
	private String clusterNoHosts;  
	/**
	 * Set by any element that carries set_id and reset at each foreach end; links inside a foreach
	 * take it as their id.
	 */
	private String foreachId = "";			
	private float minHeterogeneity;
	private float maxHeterogeneity;
	private int noPowerfullClusters;	
	private int noClusters;
	private boolean stopOnFirst;
	private String neatoFilename = "";
	private String outputPath = "";
	private boolean gridDetailsForNeato = false;
	private boolean justRetrieveData = false;
	
	public PlatformParser(String platformFile,String outputPath,String gridDetails, float minHeterogeneity, float maxHeterogeneity, int noClusters, int noPowerfullClusters, String stopOnFirst)	
	{
		container = new Container();
		this.minHeterogeneity = minHeterogeneity;
		this.maxHeterogeneity = maxHeterogeneity;
		this.noClusters = noClusters;
		this.outputPath = outputPath;
		this.noPowerfullClusters = noPowerfullClusters;
		// Matches "t" or "true" in any letter case for the stop flag, while grid details match
		// only "t".
		this.stopOnFirst = (stopOnFirst.toLowerCase().compareTo("t")==0 || stopOnFirst.toLowerCase().compareTo("true")==0);
		this.gridDetailsForNeato = (gridDetails.toLowerCase().compareTo("t")==0);
	}
	
	public PlatformParser(String neatoFilename, String outputPath,String gridDetails)
	{
		this.neatoFilename = neatoFilename;
		this.outputPath = outputPath;
		container = new Container();
		// Neato-only defaults: a very wide heterogeneity range and noClusters -1, which
		// endDocument treats as the signal to use every parsed cluster.
		this.minHeterogeneity = 0;
		this.maxHeterogeneity = 100000000;
		this.noClusters = -1; 
		this.noPowerfullClusters = 0;
		this.stopOnFirst = true;
		this.gridDetailsForNeato = (gridDetails.toLowerCase().compareTo("t")==0); 
	}
	
	public PlatformParser()
	{
		// The other settings keep Java defaults; endDocument ignores them here because
		// justRetrieveData skips generation.
		container = new Container();		
		justRetrieveData = true;
	}
	
	@Override
	public void setDocumentLocator(Locator loc) {
		// we do not support the locator because for our goals is not needed
	}

	@Override
	public void startDocument() throws SAXException {
		System.out.println("Starting parsing the Document");
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("Document parsing ended");
		if(justRetrieveData!=true)
		{
			if(noClusters!=-1)
			{
				System.out.println("Start extracting subplatforms and generation of Neato ready files");
			}
			else
			{
				System.out.println("Generating NeatoReadyFile");
				// In Neato-only mode the count switches to everything parsed; for example 5
				// cluster elements and 2 foreach elements give noClusters 7, with powerful
				// clusters fixed at 2.
				noClusters = clusterNo;
				noPowerfullClusters = 2;
			}
			generator = new Generate(neatoFilename,outputPath,gridDetailsForNeato,minHeterogeneity,maxHeterogeneity,noClusters,noPowerfullClusters,clusterNo,container);		
			generator.extract(stopOnFirst);
			System.out.println("Processing complete");
		}
	}

	@Override
	public void startPrefixMapping(String localName, String prefix)
			throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void startElement(String rootUri, String localName, String qName,
			Attributes atts) throws SAXException {
		StringBuilder attributeList = new StringBuilder();
		String id = "", dst = "", src = "";
		// pick up the known attributes and build the list of all of them
		for(int i=0;i<=atts.getLength()-1;i++)
		{			
			if(atts.getLocalName(i).compareTo("id")==0)
				id = atts.getValue(i);
			if(atts.getLocalName(i).compareTo("set_id")==0)
				foreachId = atts.getValue(i);
			if(atts.getLocalName(i).compareTo("src")==0)
				src = atts.getValue(i);			
			if(atts.getLocalName(i).compareTo("dst")==0)
				dst = atts.getValue(i);
			if(atts.getLocalName(i).compareTo("power")==0)
			{
				clusterPower = Double.parseDouble(atts.getValue(i));
			}
			if(atts.getLocalName(i).compareTo("bandwidth")==0)
			{
				linkBandwidth = Double.parseDouble(atts.getValue(i));
			}
			if(atts.getLocalName(i).compareTo("latency")==0)
			{
				linkLatency = Double.parseDouble(atts.getValue(i));
			}
			if(atts.getLocalName(i).compareTo("bw")==0)
			{
				linkBandwidth = Double.parseDouble(atts.getValue(i));
			}
			if(atts.getLocalName(i).compareTo("lat")==0)
			{
				linkLatency = Double.parseDouble(atts.getValue(i));
			}
			
			if(atts.getLocalName(i).compareTo("radical")==0)
			{
				clusterNoHosts = atts.getValue(i);							
			}			
			attributeList.append(" "+atts.getLocalName(i)+"=\""+atts.getValue(i)+"\"");
		}									
		if(qName.compareTo("foreach")==0)
		{
			inForeach = true;
		}		
		if(qName.compareTo("host")==0)
		{	
			inHost = true;
			// The host's attribute text is kept for a possible enclosing foreach; a host outside a
			// foreach becomes its own cluster right away, using the last power value seen.
			hostAttributes = attributeList;
			//verify to note duplicate the cluster when it is already present as a foreach,
			//because a foreach is like a for loop, it contains a cluster, these are two different elements
			if(inForeach!=true)
			{
				Cluster cluster = new Cluster(id, clusterPower, attributeList.toString());
				container.addCluster(cluster);
			}
		}
		if(qName.compareTo("link")==0)
		{
			inLink = true;
			linkAttributes = attributeList;
		}
		if(qName.compareTo("prop")==0)
		{
			
			if(inLink==true && inForeach==true)
			{
				// Each prop is added with a leading "#", so several props add up as "#a=.. #b=..".
				// Only the foreach cluster keeps props, so a prop outside a foreach's host or link
				// is dropped.
				propLinkAttributes.append("#"+attributeList.toString());
			}
			if(inHost==true && inForeach==true)
			{
				propHostAttributes.append("#"+attributeList.toString());				
			}
		}
		if(qName.compareTo("set")==0)
		{			
			// The set is stored under its id with the latest radical value, which may come from an
			// earlier element if this set has none.
			Set set = new Set(clusterNoHosts,attributeList.toString());
			container.addSet(id, set);
		}
		if(qName.compareTo("cluster")==0)
		{
			// A cluster element yields both a cluster and a link with the same id; the link's text
			// is assembled here, so id "c1", bandwidth 2.0 and latency 0.5 give
			// "id=c1bandwidth=2.0 latency=0.5".
			Cluster cluster = new Cluster(id, clusterPower, clusterNoHosts,linkBandwidth, linkLatency, attributeList.toString());
			container.addCluster(cluster);
			Link link = new Link(id, linkBandwidth, linkLatency, "id="+id+"bandwidth="+linkBandwidth+" latency="+linkLatency);			
			container.addLink(link);			
			clusterNo++;		
		}
		if(qName.compareTo("link")==0)
		{		
			Link link;
			// Inside a foreach the link takes the foreach set_id instead of its own id attribute.
			if(inForeach==true)
			{
				link = new Link(foreachId, linkBandwidth, linkLatency, attributeList.toString());
			}
			else
				link = new Link(id, linkBandwidth, linkLatency, attributeList.toString());			
			container.addLink(link);											
		}		
		if(qName.compareTo("route:multi")==0)
		{
			// Routes are keyed "src:dst", so src "a" and dst "b" give "a:b"; a fresh list starts
			// here and each later link:ctn element appends its id until the route end tag.
			routeId = src+":"+dst;
			links = new ArrayList<String>();
			Route route = new Route(attributeList.toString(),src,dst);
			container.addRoute(routeId, route);
		}
		if(qName.compareTo("link:ctn")==0)
		{
			links.add(id);
		}		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.compareTo("route:multi")==0)
		{			
			// Attaches the collected link ids to the route stored at start, then stores it again
			// under the same key.
			Route route = container.getRoute(routeId);
			route.addLinks(links);		
			container.addRoute(routeId, route);			
		}
		if(qName.compareTo("foreach")==0)
		{
			inForeach = false;			
			// Builds the foreach cluster from the gathered host, link and prop text plus the last
			// power, bandwidth and latency values seen; the buffers and foreachId are then reset
			// so the next foreach does not inherit them.
			Cluster cluster = new Cluster(foreachId,clusterPower, linkBandwidth, linkLatency,hostAttributes.toString(),linkAttributes.toString(),propHostAttributes.toString(),propLinkAttributes.toString());
			container.addCluster(cluster);
			clusterNo++;
			propLinkAttributes = new StringBuilder();
			propHostAttributes = new StringBuilder();
			linkAttributes = new StringBuilder();
			hostAttributes = new StringBuilder();			
			foreachId = "";
		}	
		if(qName.compareTo("host")==0)
		{	
			inHost = false;
		}		
		if(qName.compareTo("link")==0)
		{
			inLink = false;
		}
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}
	/**
	 * Prints sets, then clusters, then links; only clusters whose getType returns "cluster" or
	 * "foreach" are printed, so others are silently skipped.
	 */
	public void printAll()
	{
		ArrayList<Cluster> clusters = container.getClusters();
		ArrayList<Link> links = container.getLinks();
		Cluster cluster = null;
		Set set = null;
		Hashtable<String, Set> sets = container.getSets();
		Link link = null;
		System.out.println("Sets");
		Enumeration<String> set_data = sets.keys();
		while(set_data.hasMoreElements())
		{
			String key = set_data.nextElement();
			set = sets.get(key);
			System.out.println(key+" "+set.getAttributes());
		}
		System.out.println("Clusters");
		for(int i=0; i <= clusters.size()-1;i++)
		{		
			cluster = clusters.get(i);
			if(cluster.getType().compareTo("cluster")==0)
			{
				System.out.println(cluster.getId()+" "+cluster.getAttributes());
			}
			if(cluster.getType().compareTo("foreach")==0)
			{
				System.out.println(cluster.getId()+" "+cluster.getPower()+"\n\tHost: "+cluster.getHostAttributes()+"\n\t\tProps"+cluster.getPropHostAttributes()+"\n\tLink: "+cluster.getLinkAttributes()+"\n\t\tProps: "+cluster.getPropLinkAttributes());
			}
		}
		System.out.println("Links");
		for(int i=0; i <= links.size() -1;i++)
		{
			link = links.get(i);
			System.out.println(link.getId()+" "+link.getAttributes());
		}		
	}
	public Container getContainer()
	{
		return container;
	}
}
