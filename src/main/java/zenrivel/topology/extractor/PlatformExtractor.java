/*
 * Reads a platform XML file with a Xerces SAX reader and hands every element to a PlatformParser.
 * From the command line, exactly eight arguments start subplatform extraction, three arguments
 * start Neato-file generation only, "--help" prints usage, and anything else prints an error. From
 * code, a constructor puts a parser in the static field, grabXML parses a file into it, and the
 * getters then read the clusters, links and routes that the parser gathered in its container. The
 * field is static, so constructing a second extractor replaces the parser that every instance
 * reads.
 */
package zenrivel.topology.extractor;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public final class PlatformExtractor {
	
	/**
	 * Assigned by each constructor and read by grabXML, print and every getter, so one of the
	 * constructors must run before any of them; main builds its own parser and never touches this
	 * field.
	 */
	public static PlatformParser parser = null;

	public static void main(String args[]) throws Exception{
		
		// Only a count of exactly eight selects full extraction; every other count falls into the
		// help, Neato-only or error branches below.
		if(!(args.length== 8))
		{
			if(args.length==1 && args[0].compareTo("--help")==0)
			{
				System.out.println("Platform extractor and Neato graph ready files v1.0 for ZenriVel v3.3 platform files");
				System.out.println("I. Mandatory parameters for the PlatformExtractor:");
				System.out.println("\tArgument 1:\tXML ZenriVel platform file");
				System.out.println("\tArgument 2:\tXML Output path (must exist)");
				System.out.println("\tArgument 3:\tMinimum heterogeneity of the generated subplatform");
				System.out.println("\tArgument 4:\tMaximum heterogeneity of the generated subplatform");
				System.out.println("\tArgument 5:\tNumber of clusters in the subplatform");
				System.out.println("\tArgument 6:\tNumber of powerfull clusters in the subplatform");
				System.out.println("\tArgument 7:\tStop on first (t) or print all (f)");
				System.out.println("\tArgument 8:\tShow cluster details (Name, number of nodes and CPU power) in Neato graph(t) or just print each node of it (f)");
				System.out.println("\tUsage example: java grid.topology.extractor.PlatformGenerator G5000.xml /platforms/ 0 10 3 1 f f");
				System.out.println("II. Mandatory arguments for generating only Neato ready files:");
				System.out.println("\tArgument 1:\tXML Zenrivel platform file");
				System.out.println("\tArgument 2:\tXML Output path (must exist)");
				System.out.println("\tArgument 3:\tShow cluster details (Name, number of nodes and CPU power) in Neato graph(t) or just print each node of it (f)");
				System.out.println("\tUsage example: java grid.topology.extractor.PlatformGenerator G5000.xml /platforms/ t");
				System.out.println("\tWarning. If the XML file contains a DTD file they must be placed in the same location");
				System.out.println("III. Optional parameters:");
				System.out.println("\t--help: Displays this help");
				System.out.println("\tUsage example: java grid.topology.extractor.PlatformGenerator --help");
				
			}
			else
			{
				// The generation work happens inside parse, because the parser's endDocument
				// callback runs the generator once the whole file has been read.
				if(args.length==3 && new File(args[0]).exists())				
				{
					XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
					xmlReader.setContentHandler(new PlatformParser(args[0], args[1], args[2]));
					xmlReader.parse(args[0]);
				}
				else
				{
					// A missing input file only gets a message when three arguments were given;
					// any other wrong count falls through to the generic message.
					if(args.length==3 && !new File(args[0]).exists())
					{
						System.out.println(args[0]+" does not exist. Please check the filename and path");
					}
					else
					{
						System.out.println("Invalid number or type of parameters. Type --help to list them");					
					}
				}
			}						
		}
		else
		{
			XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// The constructor wants grid details third and the stop flag last, so args[7] and
			// args[6] are passed out of command-line order; for example "0 10 3 1 f f" gives min
			// 0.0, max 10.0, 3 clusters, 1 powerful cluster, stop "f", details "f", and a
			// non-numeric value throws NumberFormatException out of main.
			xmlReader.setContentHandler(new PlatformParser("",args[1],args[7],Float.parseFloat(args[2]),Float.parseFloat(args[3]),Integer.parseInt(args[4]),Integer.parseInt(args[5]),args[6]));
			xmlReader.parse(args[0]);
		}
	}
	
	public PlatformExtractor(String platformFile, String outputPath, String gridDetails, float minHeterogeneity, float maxHeterogeneity, int noClusters, int noPowerfullClusters, boolean stopOnFirst)
	{
		// Boolean.toString yields "true" or "false", and the parser counts "true" as a stop
		// request.
		parser = new PlatformParser(platformFile, outputPath, gridDetails, minHeterogeneity, maxHeterogeneity, noClusters, noPowerfullClusters, Boolean.toString(stopOnFirst));
	}
	
	public PlatformExtractor(String neatoFilename, String outputPath, String gridDetails)
	{
		parser = new PlatformParser(neatoFilename, outputPath, gridDetails);
	}

	public PlatformExtractor()
	{
		// A parser built with no arguments only collects data, and its endDocument skips
		// generation.
		parser = new PlatformParser();
	}
	
	/**
	 * Call this after a constructor; parsing fills the static parser's container, which the
	 * getters below return afterwards.
	 */
	public void grabXML(String sourceFile) throws Exception
	{
		XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
		xmlReader.setContentHandler(parser);
		xmlReader.parse(sourceFile);		
	}
	
	public void print()
	{
		parser.printAll();
	}	
	public ArrayList<Cluster> getClusters()
	{
		return parser.getContainer().getClusters();
	}
	public ArrayList<Link> getLinks()
	{
		return parser.getContainer().getLinks();
	}
	
	public Hashtable<String, Route> getRoutes()
	{
		return parser.getContainer().getRoutes();
	}
	
	public Container getContainer()
	{
		return parser.getContainer();
	}
}
