/*
 * Produces platform description XML strings made of clusters, links and routes. Each generate
 * method starts from getXMLHeader, appends cluster elements from makeCluster, link elements from
 * makeLink and route:multi elements, then closes the platform element. The complete, line, ring
 * and star shapes write their routes directly. The random, Barabasi-Albert, structural and
 * file-based ones build a WeightedGraph and convert it through makeFromGraph, which routes along
 * Dijkstra shortest paths. Every random value comes from one Randomizer, built from the CPU list
 * read out of cpu.dat at construction.
 */
package zenrivel.topology.generator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import zenrivel.topology.algorithms.Dijkstra;
import zenrivel.topology.graph.WeightedGraph;
import zenrivel.topology.utils.CpuList;
import zenrivel.topology.utils.Graph2ZenriVel;
import zenrivel.topology.utils.Randomizer;

/**
 * A basic ZenriVel Synthetic Platform Generator
 */
public class Generator
{
	/**
	 * Supplies every random node count, power, bandwidth and latency. It is built from cpus, so
	 * readCPUFile must run before it.
	 */
	protected Randomizer rand = null;
	protected CpuList cpus = null;

	/**
	 * Left at 0 by the no-argument constructor, so the complete, line, ring and star generators
	 * then emit only the header and the closing tag.
	 */
	protected int noClusters;
	protected long minPower;
	protected long maxPower;
	protected long minBw;
	protected long maxBw;

	protected long avgPower;
	protected long avgBw;
	protected float stdDevPower;
	protected float stdDevBw;
	protected float stdDevLat;

	protected float minLat;
	protected float maxLat;
	protected float avgLat;

	/**
	 * Collects every backbone tag that makeRoute has seen. Entries accumulate across all
	 * makeFromGraph calls on this instance.
	 */
	protected Hashtable<String, String> alreadyCreatedLinks = new Hashtable<String,String>();



	public Generator(int noClusters, long minPower, long avgPower,
			float stdDevPower, long maxPower, long minBw, long avgBw,
			float stdDevBw, long maxBw, float minLat, float avgLat,
			float stdDevLat, float maxLat) throws Exception
	{
		// cpu.dat is opened relative to the working directory. A missing file, or a line whose
		// first release or numeric fields do not parse, makes the constructor throw.
		cpus = new CpuList();
		readCPUFile("cpu.dat");

		rand = new Randomizer(cpus, minPower, avgPower, stdDevPower, maxPower,
				minBw, avgBw, stdDevBw, maxBw, minLat, avgLat, stdDevLat,
				maxLat);

		this.noClusters = noClusters;

		this.minPower = minPower;
		this.maxPower = maxPower;
		this.avgPower = avgPower;
		this.stdDevPower = stdDevPower;

		this.minBw = minBw;
		this.maxBw = maxBw;
		this.avgBw = avgBw;
		this.stdDevBw = stdDevBw;

		this.minLat = minLat;
		this.maxLat = maxLat;
		this.avgLat = avgLat;
		this.stdDevLat = stdDevLat;
	}

	public Generator() throws Exception
	{
		cpus = new CpuList();
		readCPUFile("cpu.dat");
		// The defaults follow the same argument order as the other constructor: power
		// min/avg/stddev/max, bandwidth min/avg/stddev/max, then latency min/avg/stddev/max.
		rand = new Randomizer(cpus, 1000000000L, 2000000000L, 1e8f,
				3000000000L, 100000000L, 500000000L, 3.5e6f, 1000000000, 1.5e-4f, 2.0e-4f, 5.0e-6f, 2.5e-4f);
	}

	/**
	 * create a complete platform i.e. all clusters are connected to all the others
	 */
	public String generateComplete(float version)
	{
		StringBuilder buffer = new StringBuilder(getXMLHeader(version));

		for (long i = 0; i < noClusters; i++)
			buffer.append(makeCluster("cluster_" + i, false));

		// Creates one link per unordered pair i<j, named link i-j. Four clusters give 6 links and
		// 12 routes, and both directions of a pair reuse the same link followed by $dst.
		for (long i = 0; i < noClusters; i++)
			for (long j = i + 1; j < noClusters; j++)
				buffer.append(makeLink("link" + i + "-" + j, 0, false));


		for (long i = 0; i < noClusters; i++)
			for (long j = i + 1; j < noClusters; j++)
			{
				if (i != j)
				{
					buffer.append("<route:multi src=\"cluster_" + i + "\" dst=\"cluster_" + j + "\" symmetric=\"NO\"> <link:ctn id=\"link" + i + "-" + j + "\"/><link:ctn id=\"$dst\"/></route:multi>\n");
					buffer.append("<route:multi src=\"cluster_" + j + "\" dst=\"cluster_" + i + "\" symmetric=\"NO\"> <link:ctn id=\"link" + i + "-" + j + "\"/><link:ctn id=\"$dst\"/></route:multi>\n");
				}
			}

		// add closing bracket
		buffer.append("</platform>\n");

		return buffer.toString();
	}

	/**
	 * create a "line" platform where to each cluster is connected to its
	 * successor
	 */
	public String generateLine(int version, boolean allRoutesMode)
	{
		StringBuilder buffer = new StringBuilder(getXMLHeader(version));


		for (int i = 0; i < noClusters; i++)
			buffer.append(makeCluster("cluster_" + i, false));


		for (int i = 0; i < noClusters - 1; i++)
			buffer.append(makeLink("link" + i + "-" + (i + 1), 0, false));


		// With allRoutesMode, every pair gets a route listing the chain of links between them. For
		// clusters 1 and 3, the forward route is link1-2, link2-3 and the reverse is link2-3,
		// link1-2. Otherwise only neighbours are routed.
		if (allRoutesMode)
		{
			for (int i = 0; i < noClusters - 1; i++)
				for (int j = i + 1; j < noClusters; j++)
				{
					buffer.append("<route:multi src=\"cluster_" + i + "\" dst=\"cluster_" + j + "\" symmetric=\"NO\">");
					for (int k = i; k < j; k++)
						buffer.append(" <link:ctn id=\"link" + k + "-" + (k + 1) + "\"/>");
					buffer.append("<link:ctn id=\"$dst\"/></route:multi>\n");

					buffer.append("<route:multi src=\"cluster_" + j + "\" dst=\"cluster_" + i + "\" symmetric=\"NO\">");
					for (int k = j; k > i; k--)
						buffer.append(" <link:ctn id=\"link" + (k - 1) + "-" + k + "\"/>");
					buffer.append("<link:ctn id=\"$dst\"/></route:multi>\n");
				}
		}
		else
		{
			for (int i = 0; i < noClusters - 1; i++)
			{
				buffer.append("<route:multi src=\"cluster_" + i + "\" dst=\"cluster_" + (i + 1) + "\" symmetric=\"NO\"> <link:ctn id=\"link" + i + "-" + (i + 1) + "\"/><link:ctn id=\"$dst\"/></route:multi>\n");
				buffer.append("<route:multi src=\"cluster_" + (i + 1) + "\" dst=\"cluster_" + i + "\" symmetric=\"NO\"> <link:ctn id=\"link" + i + "-" + (i + 1) + "\"/><link:ctn id=\"$dst\"/></route:multi>\n");
			}
		}

		// add closing bracket
		buffer.append("</platform>\n");

		return buffer.toString();
	}

	/**
	 * create a "ring" platform where to each cluster is connected to its
	 * successor and to the last one connects to the first one
	 */
	public String generateRing(int version, boolean allRoutesMode)
	{
		StringBuilder buffer = new StringBuilder(getXMLHeader(version));

		for (int i = 0; i < noClusters; i++)
			buffer.append(makeCluster("cluster_" + i, false));

		// The modulo closes the ring: with 5 clusters the last link is link4-0.
		for (int i = 0; i < noClusters; i++)
			buffer.append(makeLink("link" + i + "-" + ((i + 1) % noClusters), 0, false));


		if (allRoutesMode)
		{
			// Each cluster routes to the next n/2 clusters, integer division, and the reverse
			// route walks the same links backward, so each pair is routed once along its shorter
			// arc. With n=5 and i=3, j takes 4 and 5, and 5 reaches cluster_0 via link3-4 then
			// link4-0.
			for (int i = 0; i < noClusters; i++)
				for (int j = i + 1; j <= i + noClusters / 2; j++)
				{
					// With an even count, each opposite pair is routed once, from its lower index.
					if (2 * (j - i) == noClusters && i >= noClusters / 2)
						continue;
					buffer.append("<route:multi src=\"cluster_" + i + "\" dst=\"cluster_" + (j % noClusters) + "\" symmetric=\"NO\">");
					for (int k = i; k < j; k++)
						buffer.append(" <link:ctn id=\"link" + (k % noClusters) + "-" + ((k + 1) % noClusters) + "\"/>");
					buffer.append("<link:ctn id=\"$dst\"/></route:multi>\n");

					buffer.append("<route:multi src=\"cluster_" + (j % noClusters) + "\" dst=\"cluster_" + i + "\" symmetric=\"NO\">");
					for (int k = j; k > i; k--)
						buffer.append(" <link:ctn id=\"link" + ((k - 1) % noClusters) + "-" + (k % noClusters) + "\"/>");
					buffer.append("<link:ctn id=\"$dst\"/></route:multi>\n");
				}
		}
		else
		{
			for (int i = 0; i < noClusters; i++)
			{
				buffer.append("<route:multi src=\"cluster_" + i + "\" dst=\"cluster_" + ((i + 1) % noClusters) + "\" symmetric=\"NO\"> <link:ctn id=\"link" + (i % noClusters) + "-" + ((i + 1) % noClusters) + "\"/><link:ctn id=\"$dst\"/></route:multi>\n");
				buffer.append("<route:multi src=\"cluster_" + ((i + 1) % noClusters) + "\" dst=\"cluster_" + i + "\" symmetric=\"NO\"> <link:ctn id=\"link" + (i % noClusters) + "-" + ((i + 1) % noClusters) + "\"/><link:ctn id=\"$dst\"/></route:multi>\n");
			}
		}

		// add closing bracket
		buffer.append("</platform>\n");

		return buffer.toString();
	}

	/**
	 * create a "star" platform where the central hub is connected to all the
	 * other clusters. The central cluster is cluster_0
	 */
	public String generateStar(int version, boolean allRoutesMode)
	{
		StringBuilder buffer = new StringBuilder(getXMLHeader(version));


		for (int i = 0; i < noClusters; i++)
			buffer.append(makeCluster("cluster_" + i, false));


		// Spokes are link0-i for i from 1, so the hub cluster_0 has no link to itself.
		for (int i = 1; i < noClusters; i++)
			buffer.append(makeLink("link0-" + i, 0, false));


		if (allRoutesMode)
		{
			for (int i = 1; i < noClusters; i++)
			{
				buffer.append("<route:multi src=\"cluster_0\" dst=\"cluster_" + i + "\" symmetric=\"NO\"> <link:ctn id=\"link0-" + i + "\"/><link:ctn id=\"$dst\"/></route:multi>\n");
				buffer.append("<route:multi src=\"cluster_" + i + "\" dst=\"cluster_0\" symmetric=\"NO\"> <link:ctn id=\"link0-" + i + "\"/><link:ctn id=\"$dst\"/></route:multi>\n");
			}
			// Spoke-to-spoke routes cross the hub: cluster_2 to cluster_3 uses link0-2 then
			// link0-3, and the reverse uses link0-3 then link0-2.
			for (int i = 1; i < noClusters; i++)
			{
				for (int j = i + 1; j < noClusters; j++)
				{
					buffer.append("<route:multi src=\"cluster_" + i + "\" dst=\"cluster_" + j + "\" symmetric=\"NO\">");
					buffer.append(" <link:ctn id=\"link0-" + i + "\"/>");
					buffer.append(" <link:ctn id=\"link0-" + j + "\"/>");
					buffer.append(" <link:ctn id=\"$dst\"/></route:multi>\n");

					buffer.append("<route:multi src=\"cluster_" + j + "\" dst=\"cluster_" + i + "\" symmetric=\"NO\">");
					buffer.append(" <link:ctn id=\"link0-" + j + "\"/>");
					buffer.append(" <link:ctn id=\"link0-" + i + "\"/>");
					buffer.append(" <link:ctn id=\"$dst\"/></route:multi>\n");
				}
			}
		}
		else
		{
			for (int i = 1; i < noClusters; i++)
			{
				buffer.append("<route:multi src=\"cluster_0\" dst=\"cluster_" + i + "\" symmetric=\"NO\"> <link:ctn id=\"link0-" + i + "\"/><link:ctn id=\"$dst\"/></route:multi>\n");
				buffer.append("<route:multi src=\"cluster_" + i + "\" dst=\"cluster_0\" symmetric=\"NO\"> <link:ctn id=\"link0-" + i + "\"/><link:ctn id=\"$dst\"/></route:multi>\n");
			}
		}

		// add closing bracket
		buffer.append("</platform>\n");

		return buffer.toString();
	}

	public String generateRandom(float version, int method) throws Exception
	{
		StringBuilder buffer = new StringBuilder(getXMLHeader(version));
		// method selects the RandomGenerator algorithm. false keeps random radical, power and
		// bandwidth rather than reading them from labels and weights.
		WeightedGraph g = new RandomGenerator(noClusters).generate(method);
		buffer.append(makeFromGraph(g, false));

		// add closing bracket
		buffer.append("</platform>");
		return buffer.toString();
	}

	public String generateBarabasiAlbert(float version)throws Exception
	{
		StringBuilder buffer = new StringBuilder(getXMLHeader(version));
		WeightedGraph g = new BarabasiAlbert(noClusters).generate(null);
		buffer.append(makeFromGraph(g, false));

		// add closing bracket
		buffer.append("</platform>");
		return buffer.toString();
	}	
	/**
	 * create a random topology for the platform graph
	 */
	public String generateStructural(float version, int levels) throws Exception
	{
		StringBuilder buffer = new StringBuilder(getXMLHeader(version));
		WeightedGraph g = new RandomGenerator(noClusters)
				.generate(RandomGenerator.WAXMAN);
		// The Waxman graph is only a base: the graph written out is the one StructuralGenerator
		// returns for the requested levels.
		StructuralGenerator generator = new StructuralGenerator(g);

		buffer.append(makeFromGraph(generator.generate(levels), false));

		// add closing bracket
		buffer.append("</platform>");

		return buffer.toString();
	}

	public String generateFromFile(float version, String file)
			throws Exception
	{
        Graph2ZenriVel g = new Graph2ZenriVel();
		StringBuilder buffer = new StringBuilder(getXMLHeader(version));
		

		// true makes makeCluster take radical and power from name:radical:power:x:y labels, and
		// makes makeLink use 1/weight as bandwidth.
		buffer.append(makeFromGraph(g.processFile(file), true));
		// add closing bracket
		buffer.append("</platform>");

		return buffer.toString();
	}

	protected String getXMLHeader(float version)
	{
		// The float is printed by concatenation, so a version of 3 appears as "3.0". Int versions
		// from generateLine, generateRing and generateStar are widened to float first.
		return 
			"<?xml version='1.0'?>\n" +
			"<!DOCTYPE platform SYSTEM \"zenrivel.dtd\">\n" +
			"<platform version=\"" + version + "\">\n" ;
	}

	/**
	 * creates a cluster XML element
	 * 
	 * @param clusterId the cluster id, or a label carrying radical and power
	 * @return a cluster XML element
	 */
	protected String makeCluster(String clusterId, boolean splitClusterId)
	{
		// random number of nodes
		int radical = (int) rand.randomize(Randomizer.CLUSTER_NODES);

		// generate power according to previous settings 
		double power = rand.randomize(Randomizer.CPU_POWER);

		// labels in the form clusterID:radical:power:... carry their own radical and power
		if (splitClusterId)
		{
			// Radical and power were already drawn above, so the Randomizer advances the same way
			// whether or not the label overrides them.
			String[] x = clusterId.split(":");
			
			// Only a five-field label supplies its own values: c3:8:1.5e9:10:20 gives radical 8
			// and power 1.5e9. Any other field count keeps the random values, yet the id is still
			// cut to field 0. Non-numeric fields throw NumberFormatException.
			if (x.length == 5)
			{
				power = Double.parseDouble(x[2]);
				radical = Integer.parseInt(x[1]);
			}
			
			clusterId = x[0];
		}
		// The suffix is nextInt(100) followed by two single digits, so the draws 42, 0 and 7 give
		// "-random-p_4207.fr".
		String name = "-random-p_" + rand.getRand().nextInt(100) + ""
				+ rand.getRand().nextInt(10) + ""
				+ rand.getRand().nextInt(10) + ".fr"; /* cluster name dns/fqdn */

		// The radical is written as a range starting at 1, so a radical of 8 becomes "1-8".
		return "<cluster id=\"" + clusterId + 
				"\" prefix=\"" + "c-" + /* cluster name prefix */
				"\" suffix=\"" + name + "\" radical=\"" + "1-" + radical +
				"\" power=\"" + power +
				"\" bw=\"" + rand.randomize(Randomizer.BANDWIDTH) + 
				"\" lat=\"" + rand.randomize(Randomizer.LATENCY) +
				// backbone bandwidth and latency can be different from internal
				"\" bb_bw=\"" + rand.randomize(Randomizer.BANDWIDTH) +
				"\" bb_lat=\"" + rand.randomize(Randomizer.LATENCY) + "\" />\n";
	}

	protected String makeLink(String id, double w, boolean useNWWeightAsBW)
	{
		// A bandwidth is drawn even when it will be replaced. With the flag set, weight 4 gives
		// 0.25 and weight 0 gives Infinity. Latency is always random.
		double bw = rand.randomize(Randomizer.BANDWIDTH);
		if (useNWWeightAsBW)
			bw = 1 / w;

		return "<link id=\"" + id +
				"\" bandwidth=\"" + bw +
				"\" latency=\"" + rand.randomize(Randomizer.LATENCY) + "\" />\n";
	}

	protected String makeRoute(ArrayList<String> route)
	{
		// Expects a path of at least two labels: the first is src and the last is dst. Each
		// intermediate node x adds link bb_x and router router_bb_x, so the path a,b,c yields
		// bb_b, router_bb_b, then $dst.
		StringBuilder myres = new StringBuilder("<route:multi src=\"" + route.get(0) + "\" dst=\"" + route.get(route.size() - 1) + "\" symmetric=\"NO"+"\">");
		for (int i = 1; i < route.size() - 1; i++)
		{
			
			String tag = "bb_" + route.get(i);
			if (!alreadyCreatedLinks.containsKey(tag))
			{
				myres.append("<link:ctn id=\"" + tag +  "\"/>");
				myres.append("<router id=\"router_" + tag +  "\"/>");
				// The first sighting of a tag is stored in the table that persists on this
				// instance.
				alreadyCreatedLinks.put(tag, tag);
			}
			else {
				myres.append("<link:ctn id=\"" + tag + "\"/>");
				myres.append("<router id=\"router_" + tag +  "\"/>");
			}	
			
		}
		
		myres.append("<link:ctn id=\"$dst\"/></route:multi>\n");
		
		return myres.toString();
	}

	protected String makeFromGraph( WeightedGraph g, boolean useNWWeightAsBW)
	{
		String tmp = "";

		// Labels starting with @ get no cluster element and are never a route's src or dst, though
		// they can appear as intermediate hops. Null labels are skipped everywhere.
		for (int i = 0; i < g.size(); i++)
		{
			String c;
			if ((c = g.getLabel(i)) == null)
				continue;

			if (!c.startsWith("@"))
				tmp += makeCluster(c, useNWWeightAsBW);
		}

		String links = "";
		Hashtable<String, String> h = new Hashtable<String, String>();

		ArrayList<String> route = null;

		for (int src = 0; src < g.size(); src++)
		{
			if (g.getLabel(src) == null)
				continue;

			// Runs once per labelled source, including @ sources whose routes are all skipped.
			// prev is then reused to extract the path to every destination.
			int[] prev = Dijkstra.dijkstra(g, src);

			for (int dst = 0; dst < g.size(); dst++)
			{
				if (g.getLabel(dst) == null || g.getLabel(src).startsWith("@") || 
					g.getLabel(dst).startsWith("@"))
					continue;

				route = Dijkstra.getPath(g, prev, src, dst);
				// Graph file labels carry name:radical:power:x:y; routes and links use the name.
				for (int i = 0; i < route.size(); i++)
					route.set(i, route.get(i).split(":")[0]);

				// Paths of fewer than two labels produce no route element.
				if(route.size()>1)
					links += makeRoute(route);

				// Each intermediate node's link takes the weight of the edge entering it on this
				// path. A later path through the same node overwrites that entry, so the last path
				// decides the link's weight.
				for (int i = 1; i < route.size() - 1; i++)
				{
					// Looks the node up again by name because the path holds labels already
					// stripped to the part before the first colon.
					int u = getIndexFromLabel(g, route.get(i));
					int v = getIndexFromLabel(g, route.get(i - 1));

					h.put(("bb_" + route.get(i)), "" + g.getWeight(v, u));
				}

			}
		}

		// Hashtable iteration order is unspecified, so backbone links do not come out in graph
		// order.
		Iterator<String> i = h.keySet().iterator();

		String nwlinks = "";
		while (i.hasNext())
		{
			String id = i.next();
			// The weight was stored as text in h and is parsed back to a double here.
			double w = Double.parseDouble(h.get(id));

			nwlinks += makeLink(id, w, useNWWeightAsBW);
		}

		// backbone <link> goes first 
		tmp = tmp + nwlinks;
		// backbone set of all routes goes next
		tmp = tmp + links;

		return tmp;
	}

	protected int getIndexFromLabel(WeightedGraph net, String label)
	{
		// Linear search on the part of each label before its first colon. It returns the first
		// match, and 0 when no label matches.
		String tmp = "";
		for (int i = 0; i < net.size(); i++)
		{
			String c;

			if ((c = net.getLabel(i)) != null)
			{
				tmp = c.split(":")[0];

				if (tmp.compareTo(label) == 0)
					return i;
			}
		}

		return 0;
	}

	protected void readCPUFile(String file) throws Exception
	{
		BufferedReader buf = new BufferedReader(new FileReader(file));
		String line;

		// The finally block closes the reader even when a parse error propagates out of the loop.
		try
		{
			while ((line = buf.readLine()) != null)
			{
				// Blank lines pass this check but split into one field, so the length test below
				// drops them.
				if (line.trim().startsWith("#"))
					continue;

				// Only lines with exactly seven comma-separated fields are used: field 0 is passed
				// as text, fields 1, 2, 3 and 6 as numbers, and fields 4 and 5 as a/b pairs. Other
				// lines are skipped silently.
				String[] fields = line.split(",");

				if (fields.length != 7)
					continue;

				double maxPower;

				try
				{
					maxPower = Double.parseDouble(fields[2]);
				}
				catch (NumberFormatException e)
				{
					maxPower = Double.NaN;
				}

				double lastRelease;
				try
				{
					String[] last = fields[5].split("/");
					// A value like "a/b" becomes a + b/12; the maximum power and last release fall
					// back to NaN when unparsable or, for the last release, without "/", but a bad
					// first release or other numeric field throws.
					lastRelease = Double.parseDouble(last[0]) + Double.parseDouble(last[1]) / 12f;
				}
				catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
				{
					lastRelease = Double.NaN;
				}

				String[] first = fields[4].split("/");
				// 2005/6 becomes 2005 + 6/12 = 2005.5. An exception from this line leaves the file
				// unread and fails the constructor.
				double firstRelease = Double.parseDouble(first[0]) + Double.parseDouble(first[1]) / 12f;

				cpus.add(fields[0], Double.parseDouble(fields[1]), maxPower, Double.parseDouble(fields[3]), firstRelease, lastRelease, Double.parseDouble(fields[6]));
			}
		}
		finally
		{
			buf.close();
		}
	}
	 
}
