/*
 * Tests the platform extractor end to end. Before each test, two platforms are written into a
 * fresh temporary folder together with the DTD they name: one with four clusters joined pairwise
 * by links and routes, and one site description built from sets, foreach blocks, a single host and
 * a backbone. Most tests run the extractor's main with its output captured, then check the files
 * it wrote, reading the written XML back through a new extractor. The others use the extractor as
 * a library to check clusters, links, routes, printing and transfer time.
 */
package zenrivel.topology.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenrivel.topology.Fixtures.clusterIds;
import static zenrivel.topology.Fixtures.grab;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zenrivel.topology.Fixtures;

public class PlatformExtractorTest
{
	/**
	 * The DOCTYPE names zenrivel.dtd by a relative path, so the DTD must sit beside every file
	 * that is parsed; this is why each output folder gets copyDtd before grab.
	 */
	private static final String HEADER = "<?xml version='1.0'?>\n<!DOCTYPE platform SYSTEM \"zenrivel.dtd\">\n<platform version=\"2\">\n";

	/** A site description: two foreach clusters, one with props, a single host with a prop and a backbone. */
	private static final String SITE = HEADER
			+ "<set id=\"cluster-a\" prefix=\"a-\" suffix=\".site\" radical=\"1-4\"/>\n"
			+ "<foreach set_id=\"cluster-a\">\n\t<host id=\"$1\" power=\"1000\">\n\t\t<prop id=\"memory\" value=\"2G\"/>\n\t</host>\n"
			+ "\t<link id=\"$1\" bandwidth=\"100\" latency=\"1\"/>\n</foreach>\n"
			+ "<host id=\"gateway\" power=\"5000\">\n\t<prop id=\"os\" value=\"linux\"/>\n</host>\n"
			+ "<set id=\"site_b\" prefix=\"b-\" suffix=\".site\" radical=\"1-2\"/>\n"
			+ "<foreach set_id=\"site_b\">\n\t<host id=\"$1\" power=\"2000\"/>\n\t<link id=\"$1\" bandwidth=\"50\" latency=\"2\"/>\n</foreach>\n"
			+ "<link id=\"backbone\" bandwidth=\"10\" latency=\"3\"/>\n"
			+ "<route:multi src=\"cluster-a\" dst=\"site_b\" symmetric=\"NO\"><link:ctn id=\"$src\"/><link:ctn id=\"backbone\"/><link:ctn id=\"$dst\"/></route:multi>\n"
			+ "<route:multi src=\"site_b\" dst=\"cluster-a\" symmetric=\"NO\"><link:ctn id=\"$src\"/><link:ctn id=\"backbone\"/><link:ctn id=\"$dst\"/></route:multi>\n"
			+ "</platform>\n";

	/**
	 * The rule gives each test a new root folder and deletes it afterwards, so output folders
	 * always start empty.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * The four-cluster platform, written again before every test.
	 */
	private File platform;
	private File site;

	/**
	 * Writes a platform in PlatformGenerator's style: cluster_i has power i+1 GFlops and 8+i hosts,
	 * and every pair is joined by one link.
	 */
	@Before
	public void writePlatforms() throws Exception
	{
		// Cluster i gets the radical 1-(8+i) and a power of (i+1).0E9: for example, cluster_0 has
		// hosts 1-8 at 1.0E9, and cluster_3 has hosts 1-11 at 4.0E9.
		StringBuilder xml = new StringBuilder(HEADER);
		for (int i = 0; i < 4; i++)
			xml.append("<cluster id=\"cluster_" + i + "\" prefix=\"c-\" suffix=\".fr\" radical=\"1-" + (8 + i)
					+ "\" power=\"" + (i + 1) + ".0E9\" bw=\"1.0E8\" lat=\"1.0E-4\"/>\n");
		// One link is made for each unordered pair with i < j, which gives 4*3/2 = 6 links, from
		// link0-1 to link2-3.
		for (int i = 0; i < 4; i++)
			for (int j = i + 1; j < 4; j++)
				xml.append("<link id=\"link" + i + "-" + j + "\" bandwidth=\"1.0E8\" latency=\"1.0E-4\"/>\n");
		// One one-way route is made for each ordered pair, 12 in all. Both directions use the link
		// named by min-max, so cluster_3 to cluster_1 goes through link1-3 and then $dst.
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				if (i != j)
					xml.append("<route:multi src=\"cluster_" + i + "\" dst=\"cluster_" + j + "\" symmetric=\"NO\"><link:ctn id=\"link"
							+ Math.min(i, j) + "-" + Math.max(i, j) + "\"/><link:ctn id=\"$dst\"/></route:multi>\n");
		platform = Fixtures.write(temp.getRoot(), "platform.xml", xml.append("</platform>\n").toString());
		site = Fixtures.write(temp.getRoot(), "site.xml", SITE);
		// The DTD is copied once into the root, where both files look for it.
		Fixtures.copyDtd(temp.getRoot());
	}

	private String extract(String... args) throws Exception
	{
		// Anything main prints while running is captured and returned, so tests can match
		// messages.
		return Fixtures.output(() -> PlatformExtractor.main(args));
	}

	private File folder(String name) throws Exception
	{
		// newFolder fails on a name it already created, so each test uses distinct names.
		return temp.newFolder(name);
	}

	@Test
	public void printsHelp() throws Exception
	{
		String printed = extract("--help");
		assertTrue(printed.contains("Platform extractor"));
		assertTrue(printed.contains("Neato"));
	}

	@Test
	public void extractsSubplatformsWithinTheHeterogeneityBounds() throws Exception
	{
		File out = folder("out");
		// Only sets of three clusters whose heterogeneity lies within 0 to 250 are kept. By the
		// figures below, only the two sets at 200 pass, and they are written as index 1 and index
		// 2.
		assertTrue(extract(platform.getPath(), out.getPath() + "/", "0", "250", "3", "1", "f", "f").contains("2 platforms generated"));
		// Of the four sets of three, heterogeneity is 300 for {1,2,3}, 200 for {1,2,4}, 800 for
		// {1,3,4} and 200 for {2,3,4} (powers in GFlops).
		String name = "subplatform-with-3_1-0.0_250.0-index-";
		assertEquals(new TreeSet<String>(Arrays.asList(name + "1.dot", name + "1.xml", name + "2.dot", name + "2.xml")),
				new TreeSet<String>(Arrays.asList(out.list())));
		Fixtures.copyDtd(out);
		PlatformExtractor first = grab(new File(out, name + "1.xml"));
		// Index 1 is the set {1,2,4} GFlops, which is cluster_0, cluster_1 and cluster_3.
		assertEquals("[cluster_0, cluster_1, cluster_3]", clusterIds(first).toString());
		// The three kept clusters give 3*2 = 6 one-way routes, because routes to dropped clusters
		// are left out.
		assertEquals(6, first.getRoutes().size());
		assertEquals("[cluster_1, cluster_2, cluster_3]", clusterIds(grab(new File(out, name + "2.xml"))).toString());

		// Each .dot draws all its own edges and host fans, also those an earlier file drew.
		String dot = Fixtures.read(new File(out, name + "2.dot"));
		assertTrue(dot, dot.contains("\tcluster_1 -- router_link1_3 [style=bold, label=\"Bw: 1.0E8\""));
		// cluster_1 has nine hosts, and its host fan ends at cluster_1_8, with no cluster_1_9.
		assertTrue(dot, dot.contains("\tcluster_1 -- cluster_1_8;\n"));
		assertFalse(dot, dot.contains("cluster_1_9"));

		File firstOnly = folder("first");
		// With t as the seventh argument, only the first matching set is written, as the listing
		// below shows.
		extract(platform.getPath(), firstOnly.getPath() + "/", "0", "250", "3", "1", "t", "f");
		assertEquals(new TreeSet<String>(Arrays.asList(name + "1.dot", name + "1.xml")), new TreeSet<String>(Arrays.asList(firstOnly.list())));
	}

	@Test
	public void extractsSubplatformOfSiteDescription() throws Exception
	{
		File out = folder("out");
		// The site's powers are 1000, 2000 and 5000. Among pairs within 0 to 1000, the first one
		// written is cluster-a with site_b.
		extract(site.getPath(), out.getPath() + "/", "0", "1000", "2", "1", "t", "t");
		Fixtures.copyDtd(out);
		PlatformExtractor extractor = grab(new File(out, "subplatform-with-2_1-0.0_1000.0-index-1.xml"));
		assertEquals("[cluster-a, site_b]", clusterIds(extractor).toString());
		// The kept clusters bring their set declarations with them, so the written file can be
		// parsed as foreach blocks again.
		assertEquals("[cluster-a, site_b]", new TreeSet<String>(extractor.getContainer().getSets().keySet()).toString());
		for (Cluster cluster : extractor.getClusters())
			assertEquals("foreach", cluster.getType());
		String xml = Fixtures.read(new File(out, "subplatform-with-2_1-0.0_1000.0-index-1.xml"));
		assertTrue(xml, xml.contains("\t\t<prop id=\"memory\" value=\"2G\"/>\n"));
		assertTrue(xml, xml.contains("<link id=\"backbone\" bandwidth=\"10\" latency=\"3\"/>\n"));
	}

	@Test
	public void writesNeatoFileWithClusterDetails() throws Exception
	{
		File out = folder("out");
		extract(platform.getPath(), out.getPath() + "/", "t");
		// With only t after the folder, the name shows four clusters, 2, and bounds of 0.0 to
		// 1.0E8, and exactly one file is written.
		String name = "subplatform-with-4_2-0.0_1.0E8-index-1.dot";
		assertEquals("[" + name + "]", Arrays.toString(out.list()));
		String dot = Fixtures.read(new File(out, name));
		for (int i = 0; i < 4; i++)
			assertTrue(dot, dot.contains("\tcluster_" + i + "[shape=record, label=\"cluster_" + i + " | Nodes: " + (8 + i) + "\\nCpu Power: " + (i + 1) + ".0E9\"];\n"));
		assertTrue(dot, dot.contains("\tcluster_0 -- router_link0_3 ["));

		// Site descriptions take the node count from the foreach's set, whatever the id holds.
		File siteOut = folder("site");
		extract(site.getPath(), siteOut.getPath() + "/", "t");
		dot = Fixtures.read(new File(siteOut, name.replace("4_2", "2_2")));
		// The label shows the id as cluster_a, while the node count 4 comes from the set's radical
		// 1-4.
		assertTrue(dot, dot.contains("label=\"cluster_a | Nodes: 4\\nCpu Power: 1000.0\""));
		assertTrue(dot, dot.contains("label=\"site_b | Nodes: 2\\nCpu Power: 2000.0\""));
	}

	@Test
	public void mistakesPrintAMessage() throws Exception
	{
		File out = folder("out");
		// A missing input file and a short argument list each print a message, and neither writes
		// to the folder, which is checked below.
		assertTrue(extract(new File(temp.getRoot(), "missing.xml").getPath(), out.getPath() + "/", "t").contains("does not exist"));
		assertTrue(extract(platform.getPath(), out.getPath() + "/").contains("Invalid number or type of parameters"));
		assertEquals(0, out.list().length);
	}

	@Test
	public void readsBothStylesAsALibrary() throws Exception
	{
		PlatformExtractor extractor = grab(platform);
		assertEquals("[cluster_0, cluster_1, cluster_2, cluster_3]", clusterIds(extractor).toString());
		// Clusters declared by a cluster element get the type "cluster".
		assertEquals("cluster", extractor.getClusters().get(0).getType());
		// Each cluster is also a link of its own, beside the six declared ones.
		assertEquals(10, extractor.getLinks().size());
		// These are the 12 routes written in setup, one for each ordered pair.
		assertEquals(12, extractor.getRoutes().size());

		extractor = grab(site);
		ArrayList<String> kinds = new ArrayList<String>();
		for (Cluster cluster : extractor.getClusters())
			kinds.add(cluster.getId() + " " + cluster.getType() + " " + cluster.getPower());
		// Sorted by power.
		assertEquals("[cluster-a foreach 1000.0, site_b foreach 2000.0, gateway singleHost 5000.0]", kinds.toString());
		// The set keeps its radical as the text 1-4, not as a count.
		assertEquals("1-4", extractor.getContainer().getSets().get("cluster-a").getNoHosts());
		// Routes are keyed "src:dst", and their links are stored as written, with $src and $dst
		// left as they are.
		assertEquals("[$src, backbone, $dst]", extractor.getRoutes().get("site_b:cluster-a").getLinks().toString());
		final PlatformExtractor printing = extractor;
		// print writes to standard output, so it is captured like main.
		String printed = Fixtures.output(() -> printing.print());
		assertTrue(printed, printed.contains("# id=\"memory\" value=\"2G\""));
		// The single host's prop stays its own, not the next foreach's.
		assertFalse(printed, printed.contains("linux"));
		assertTrue(printed, printed.contains("backbone  id=\"backbone\" bandwidth=\"10\" latency=\"3\""));
	}

	@Test
	public void computesTransferTime() throws Exception
	{
		PlatformExtractor extractor = grab(site);
		// $src is cluster-a's link: 1 + 100/100; backbone: 3 + 100/10; $dst is site_b's: 2 + 100/50.
		assertEquals(19.0, extractor.getRoutes().get("cluster-a:site_b").computeTC(100.0, extractor.getLinks()), 1e-9);
		// An unknown link costs Double.MAX_VALUE latency.
		Route unknown = new Route("", "cluster-a", "site_b");
		unknown.addLink("nowhere");
		assertEquals(Double.MAX_VALUE, unknown.computeTC(100.0, extractor.getLinks()), 0);
	}
}
