/*
 * Builds a platform description from command-line arguments and writes the XML text returned by a
 * Generator to a file. With three arguments, it parses a cluster count, picks a generation method
 * by topology name, and passes the result to printToFile with an int code that chooses the type
 * name in the file name. With two arguments, where the first names an existing file, it builds the
 * platform from that graph file instead. printToFile reads the static outputPath, so main assigns
 * it before any write.
 */
package zenrivel.topology.generator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public final class PlatformGenerator {

    /**
     * Integer codes passed only to printToFile, where they select the type name used in the output
     * file name; they are not handed to Generator.
     */
    static final int RING                 = 0;
    static final int LINE                 = 1;
    static final int COMPLETE             = 2;
    static final int STAR                 = 3;
    static final int RND_WAXMAN           = 4;
    static final int RND_UNIFORM          = 5;
    static final int RND_LOCALITY_AWARE   = 6;
    static final int BARABASI             = 7;
    static final int STRUCTURAL           = 8;
    static final int GRAPH_FILE           = 9;

    /**
     * Used as a raw prefix with no separator added, so "/platforms/" with 5 clusters and BARABASI
     * gives "/platforms/platform-with-5_BARABASI_ALBERT.xml".
     */
    static String outputPath = "";




    public static void main(String[] args) throws Exception {
        // Prints the working directory, against which relative paths such as a graph file name or
        // output path are resolved.
        System.out.println((new File("")).getAbsolutePath());
        // Every argument count other than three ends in the help, graph-file or error branch, and
        // each of these returns before the three-argument path.
        if(args.length != 3) {
            if(args.length == 1 && args[0].compareTo("--help") == 0) {
                System.out.println("Platform Generator v1.0 for ZenriVel v3.3 platform files");
                System.out.println("I. Mandatory parameters for the PlatformGenerator:");
                System.out.println("\tArgument 1:\t The number of clusters you want to have in your random platform. NOTE: for the structural generator this number represents the initial number of clusters and a random number of them will be replaced by a random generated network topology");
                System.out.println("\tArgument 2: The type of random generator you wish to be used for generation. You can choose from: RING, LINE, COMPLETE, STAR, RND_WAXMAN, RND_UNIFORM, RND_LOCALITY_AWARE, BARABASI, STRUCTURAL, GRAPH_FILE");
                System.out.println("\tArgument 3: The output path where all the resulting xml files will be saved (must exist)");
                System.out.println("\tUsage example 1: java grid.topology.generator.PlatformGenerator 5 BARABASI /platforms/");
                System.out.println("\tUsage example 2: java grid.topology.generator.PlatformGenerator graph_filename /platforms/");
                System.out.println("II. Optional parameters:");
                System.out.println("\t--help: Displays this help");
                System.out.println("\tUsage example: java PlatformGenerator --help");
                System.out.println("\nAditional info: The program uses for host power generation data taken from the cpu.dat file. You can modify this file by adding new types of CPU Architectures but always leave at least one because the application randomely chooses one architecture from the ones found in the file");
                return;
            }
            // The two-argument form is taken only when the first argument names an existing file;
            // its output file gets 0 as the cluster count in its name.
            if(args.length == 2 && new File(args[0]).exists()) {
                System.out.println("Start generating platform from graph file");
                Generator platformGenerator = new Generator();
                outputPath = args[1];
                printToFile(platformGenerator.generateFromFile(2, args[0]), 0, GRAPH_FILE);
                System.out.println("Generation complete");
                return;
            }
            System.out.println("Invalid number of parameters. Type --help to list them");
            return;
        }
        String topologyToGenerate = "";
        // A non-numeric first argument makes parseInt throw NumberFormatException, which leaves
        // main before anything is generated or written.
        int noClusters = Integer.parseInt(args[0]);

        topologyToGenerate = args[1];
        outputPath = args[2];

        Generator platformGenerator = new Generator(noClusters, 1000000000, 2000000000, 100000000, 3000000000L, 100000000, 500000000, 3500000, 1000000000, 0.00015f, 0.00020f, 0.000005f, 0.00025f);

        System.out.println("Start generating random " + topologyToGenerate + " platform");

        // Names are matched exactly and case-sensitively through compareTo returning 0; a name
        // matching none of them prints an error and returns without creating a file.
        if(topologyToGenerate.compareTo("COMPLETE") == 0)
            printToFile(platformGenerator.generateComplete(noClusters), noClusters, COMPLETE); else
        if(topologyToGenerate.compareTo("RING") == 0)
            printToFile(platformGenerator.generateRing(noClusters, true), noClusters, RING); else
        if(topologyToGenerate.compareTo("STAR") == 0)
            printToFile(platformGenerator.generateStar(noClusters, true), noClusters, STAR); else
        if(topologyToGenerate.compareTo("LINE") == 0)
            printToFile(platformGenerator.generateLine(noClusters, true), noClusters, LINE); else
        if(topologyToGenerate.compareTo("RND_WAXMAN") == 0)
            printToFile(platformGenerator.generateRandom(noClusters, RandomGenerator.WAXMAN), noClusters, RND_WAXMAN); else
        if(topologyToGenerate.compareTo("RND_UNIFORM") == 0)
            printToFile(platformGenerator.generateRandom(2, RandomGenerator.RANDOM), noClusters, RND_UNIFORM); else
        if(topologyToGenerate.compareTo("RND_LOCALITY_AWARE") == 0)
            printToFile(platformGenerator.generateRandom(2, RandomGenerator.LOCALITY_AWARE), noClusters, RND_LOCALITY_AWARE); else
        if(topologyToGenerate.compareTo("BARABASI") == 0)
            printToFile(platformGenerator.generateBarabasiAlbert(noClusters), noClusters, BARABASI); else
        if(topologyToGenerate.compareTo("STRUCTURAL") == 0)
            printToFile(platformGenerator.generateStructural(noClusters, 2), noClusters, STRUCTURAL); else
        {
            System.out.println("Error: Invalid option. Please type --help to check the topology options");
            return;
        }

        System.out.println("Generation complete");
    }

    /**
     * Maps the type code to the name placed in the file name; a code outside the switch leaves
     * typeName empty.
     */
    private static void printToFile(String xmlText, int noClusters, int type) throws Exception {
        String typeName = "";
        switch(type) {
            case RING: typeName = "RING"; break;
            case LINE: typeName = "LINE"; break;
            case COMPLETE: typeName = "COMPLETE"; break;
            case STAR: typeName = "STAR"; break;
            case RND_WAXMAN: typeName = "RANDOM_WAXMAN"; break;
            case RND_UNIFORM: typeName = "RANDOM_UNIFORM"; break;
            case RND_LOCALITY_AWARE: typeName = "RANDOM_LOCALITY_AWARE"; break;
            case BARABASI: typeName = "BARABASI_ALBERT"; break;
            case STRUCTURAL: typeName = "STRUCTURAL"; break;
            case GRAPH_FILE: typeName = "FROM_GRAPH_FILE"; break;
        }

        // FileOutputStream creates or truncates the file and throws if the directory in outputPath
        // does not exist; the exception propagates out of main.
        FileOutputStream out = new FileOutputStream(outputPath + "platform-with-" + noClusters + "_" + typeName + ".xml");
        PrintStream ps = new PrintStream(out);
        ps.print(xmlText);
        out.close();
    }

}
