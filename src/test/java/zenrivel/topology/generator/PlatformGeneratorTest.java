package zenrivel.topology.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zenrivel.topology.Fixtures;
import zenrivel.topology.algorithms.Dijkstra;
import zenrivel.topology.extractor.Cluster;
import zenrivel.topology.extractor.Link;
import zenrivel.topology.extractor.PlatformExtractor;
import zenrivel.topology.extractor.Route;
import zenrivel.topology.graph.WeightedGraph;
import zenrivel.topology.utils.Graph2ZenriVel;

public class PlatformGeneratorTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private String generate(String... args) throws Exception
	{
		return Fixtures.output(() -> PlatformGenerator.main(args));
	}

	private String out() throws Exception
	{
		return temp.getRoot().getPath() + File.separator;
	}

	/** Reads a written platform back through the extractor, with the DTD beside it. */
	private PlatformExtractor parse(String name) throws Exception
	{
		File file = new File(temp.getRoot(), name);
		assertTrue(name + " written", file.exists());
		Fixtures.copyDtd(temp.getRoot());
		return Fixtures.grab(file);
	}

	/**
	 * Every cluster has a route to every other, each ending in $dst and passing only through
	 * declared links; returns the ids of the links that are not a cluster's own.
	 */
	private HashSet<String> assertFullyRouted(PlatformExtractor extractor, int clusters)
	{
		TreeSet<String> clusterIds = Fixtures.clusterIds(extractor);
		HashSet<String> linkIds = new HashSet<String>();
		for (Link link : extractor.getLinks())
			if (!clusterIds.contains(link.getId()))
				linkIds.add(link.getId());
		assertEquals(clusters, clusterIds.size());
		assertEquals(clusters * (clusters - 1), extractor.getRoutes().size());
		for (Map.Entry<String, Route> entry : extractor.getRoutes().entrySet())
		{
			String[] ends = entry.getKey().split(":");
			assertTrue(entry.getKey(), clusterIds.contains(ends[0]) && clusterIds.contains(ends[1]));
			ArrayList<String> links = entry.getValue().getLinks();
			assertEquals("$dst", links.get(links.size() - 1));
			for (String link : links.subList(0, links.size() - 1))
				assertTrue(entry.getKey() + " uses " + link, linkIds.contains(link));
		}
		return linkIds;
	}

	@Test
	public void printsHelp() throws Exception
	{
		String printed = generate("--help");
		assertTrue(printed.contains("Platform Generator"));
		assertTrue(printed.contains("RND_LOCALITY_AWARE"));
	}

	@Test
	public void generatesRegularTopologies() throws Exception
	{
		String[] types = { "COMPLETE", "RING", "LINE", "STAR" };
		int[] links = { 10, 5, 4, 4 };
		for (int i = 0; i < types.length; i++)
		{
			assertTrue(generate("5", types[i], out()).contains("Generation complete"));
			PlatformExtractor extractor = parse("platform-with-5_" + types[i] + ".xml");
			assertEquals(types[i], links[i], assertFullyRouted(extractor, 5).size());
		}
		// The ring's reverse route walks the same links backwards.
		assertEquals("[link2-3, link1-2, $dst]", parse("platform-with-5_RING.xml").getRoutes().get("cluster_3:cluster_1").getLinks().toString());

		// An even ring declares each route once, the opposite pairs too; so does a ring routed
		// between neighbours only, each one-way like every other route.
		generate("4", "RING", out());
		assertEquals(12, Fixtures.read(new File(temp.getRoot(), "platform-with-4_RING.xml")).split("<route:multi").length - 1);
		String neighbours = new Generator(5, 1000000000, 2000000000, 100000000, 3000000000L, 100000000, 500000000, 3500000, 1000000000, 0.00015f, 0.00020f, 0.000005f, 0.00025f).generateRing(5, false);
		assertEquals(10, neighbours.split("<route:multi src=\"cluster_\\d\" dst=\"cluster_\\d\" symmetric=\"NO\">").length - 1);
	}

	@Test
	public void readsCpuFamilies() throws Exception
	{
		// A last release without "/" counts as still current; a family narrower than one clock
		// step draws its minimum power.
		File cpus = Fixtures.write(temp.getRoot(), "cpu.dat", "Current,1.0,2.0,0.1,2000/1,2001,12\nNarrow,1.0,1.05,0.1,2000/1,2001/1,12\n");
		Generator generator = new Generator();
		int families = generator.cpus.getListSize();
		generator.readCPUFile(cpus.getPath());
		assertTrue(Double.isNaN(generator.cpus.getCpu(families).getLastRelease()));
		assertEquals(1.0, generator.rand.guessCPUPower(2026, generator.cpus.getCpu(families + 1)), 0);
	}

	/** Random graphs are routed by Dijkstra through backbone links bb_<node> of finite bandwidth. */
	private void assertBackboneRouted(String type, String fileType, int clusters) throws Exception
	{
		generate("" + clusters, type, out());
		PlatformExtractor extractor = parse("platform-with-" + clusters + "_" + fileType + ".xml");
		HashSet<String> backbone = assertFullyRouted(extractor, clusters);
		for (Link link : extractor.getLinks())
			if (backbone.contains(link.getId()))
			{
				assertTrue(link.getId(), link.getId().startsWith("bb_cluster_"));
				assertTrue(link.getId(), link.getBandwidth() > 0 && link.getBandwidth() < Double.POSITIVE_INFINITY);
			}
	}

	@Test(timeout = 60000)
	public void generatesRandomTopologies() throws Exception
	{
		assertBackboneRouted("RND_WAXMAN", "RANDOM_WAXMAN", 5);
		assertBackboneRouted("RND_UNIFORM", "RANDOM_UNIFORM", 5);
		assertBackboneRouted("RND_LOCALITY_AWARE", "RANDOM_LOCALITY_AWARE", 5);
		// A lone cluster needs no neighbour.
		assertBackboneRouted("RND_WAXMAN", "RANDOM_WAXMAN", 1);
	}

	@Test
	public void generatesBarabasiAlbert() throws Exception
	{
		assertBackboneRouted("BARABASI", "BARABASI_ALBERT", 6);
		// The two seeded clusters are already the whole platform.
		assertBackboneRouted("BARABASI", "BARABASI_ALBERT", 2);
	}

	@Test
	public void generatesStructural() throws Exception
	{
		// Attached graphs each take their own block of slots, so no cluster is overwritten; the
		// graphs are random, hence the repeats.
		for (int run = 0; run < 12; run++)
		{
			generate("5", "STRUCTURAL", out());
			PlatformExtractor extractor = parse("platform-with-5_STRUCTURAL.xml");
			// A second level adds at least one more graph of five clusters.
			int clusters = extractor.getClusters().size();
			assertTrue(clusters >= 10);
			assertFullyRouted(extractor, clusters);
			TreeSet<String> ids = Fixtures.clusterIds(extractor);
			for (int i = 0; i < clusters; i++)
				assertTrue("cluster_" + i, ids.contains("cluster_" + i));
		}
	}

	@Test
	public void randomGeneratorStartsEachGraphAfresh() throws Exception
	{
		// StructuralGenerator draws several graphs from one RandomGenerator.
		RandomGenerator generator = new RandomGenerator(5);
		generator.generate(RandomGenerator.WAXMAN);
		WeightedGraph second = generator.generate(RandomGenerator.WAXMAN);
		for (int i = 0; i < second.size(); i++)
			for (int j = 0; j < second.size(); j++)
				if (second.isEdge(i, j))
					assertTrue(i + "-" + j, second.getLabel(i) != null && second.getLabel(j) != null);
	}

	@Test(timeout = 60000)
	public void generatesFromGraphFile() throws Exception
	{
		File graph = Fixtures.write(temp.getRoot(), "graph.txt", "# three sites\nNO_NODES: 3\n"
				+ "NODE: Paris, 16, 2.5, 0, 0\nNODE: Lyon, 8, 1.5, 0, 0\nNODE: Nice, 4, 3.0, 0, 0\n"
				+ "EDGE: Paris, Lyon, 2, 0\nEDGE: Lyon, Nice, 4, 0\n");
		generate(graph.getPath(), out());
		PlatformExtractor extractor = parse("platform-with-0_FROM_GRAPH_FILE.xml");
		assertEquals("[bb_lyon]", assertFullyRouted(extractor, 3).toString());
		assertEquals("[bb_lyon, $dst]", extractor.getRoutes().get("paris:nice").getLinks().toString());
		assertEquals("[$dst]", extractor.getRoutes().get("paris:lyon").getLinks().toString());
		for (Cluster cluster : extractor.getClusters())
			if (cluster.getId().equals("paris"))
				assertEquals("1-16 2.5", cluster.getNoHosts() + " " + cluster.getPower());
		// The backbone link takes the weight of the last edge it was reached by: Nice to Lyon, 1/4.
		for (Link link : extractor.getLinks())
			if (link.getId().equals("bb_lyon"))
				assertEquals(4.0, link.getBandwidth(), 0);

		// A node with no edge gets no route, to or from it.
		Fixtures.write(temp.getRoot(), "graph.txt", "NO_NODES: 3\nNODE: Brest, 2, 1.0, 0, 0\nNODE: Paris, 16, 2.5, 0, 0\nEDGE: Paris, Lyon, 2, 0\n");
		generate(graph.getPath(), out());
		extractor = parse("platform-with-0_FROM_GRAPH_FILE.xml");
		assertEquals("[brest, lyon, paris]", Fixtures.clusterIds(extractor).toString());
		assertEquals("[lyon:paris, paris:lyon]", new TreeSet<String>(extractor.getRoutes().keySet()).toString());
		WeightedGraph g = new Graph2ZenriVel().processFile(graph.getPath());
		assertFalse(Dijkstra.existsPath(g, Dijkstra.dijkstra(g, 0), 0, 1));
	}

	@Test
	public void mistakesPrintAMessageAndWriteNoFile() throws Exception
	{
		assertTrue(generate("5", "MESH", out()).contains("Error: Invalid option"));
		assertTrue(generate("5", "RING", out(), "extra").contains("Invalid number of parameters"));
		assertTrue(generate(new File(temp.getRoot(), "missing.txt").getPath(), out()).contains("Invalid number of parameters"));
		assertEquals(0, temp.getRoot().list().length);
	}
}
