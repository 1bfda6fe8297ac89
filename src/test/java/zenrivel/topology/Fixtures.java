package zenrivel.topology;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.TreeSet;

import zenrivel.topology.extractor.Cluster;
import zenrivel.topology.extractor.PlatformExtractor;

/**
 * Test helpers: runs a program's main with its output captured, writes or reads files, and reads a
 * platform back through the extractor.
 */
public final class Fixtures
{
	public interface Program
	{
		void run() throws Exception;
	}

	/** Runs the program and returns what it printed. */
	public static String output(Program program) throws Exception
	{
		PrintStream saved = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			program.run();
		}
		finally
		{
			System.setOut(saved);
		}
		return printed.toString();
	}

	/** Copies zenrivel.dtd from the root, where the tests run, into the folder. */
	public static void copyDtd(File folder) throws Exception
	{
		Files.copy(new File("zenrivel.dtd").toPath(), new File(folder, "zenrivel.dtd").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static File write(File folder, String name, String text) throws Exception
	{
		File file = new File(folder, name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	public static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	public static PlatformExtractor grab(File file) throws Exception
	{
		PlatformExtractor extractor = new PlatformExtractor();
		extractor.grabXML(file.getPath());
		return extractor;
	}

	public static TreeSet<String> clusterIds(PlatformExtractor extractor)
	{
		TreeSet<String> ids = new TreeSet<String>();
		for (Cluster cluster : extractor.getClusters())
			ids.add(cluster.getId());
		return ids;
	}
}
