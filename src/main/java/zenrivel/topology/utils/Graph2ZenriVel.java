package zenrivel.topology.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import zenrivel.topology.graph.WeightedGraph;

/**
 * Converts a text description of a graph into a WeightedGraph object.
 */
public final class Graph2ZenriVel {
	/**
	 * The graph object to be generated.
	 */
	private WeightedGraph g = null;
	/**
	 * Graph nodes.
	 */
	private ArrayList<String> nodes = null;
	/**
	 * Number of nodes declared by the NO_NODES line of the input file.
	 */
	private int noNodes = 0;

	public Graph2ZenriVel() {
		nodes = new ArrayList<String>();
	}

	/**
	 * Process input file in order to construct a WeightedGraph object, which
	 * will be returned. The first meaningful line must be "NO_NODES: n";
	 * following lines are either "NODE: name, a, b, c, d" or
	 * "EDGE: from, to, value, x". Node labels are stored as
	 * name:a:b:c:d.
	 * 
	 * @param inputFile
	 *            The input file to process.
	 * @return The generated WeightedGraph.
	 */
	public WeightedGraph processFile(String inputFile) {
		// The reader is closed however the loop ends, also when a line throws.
		try (FileReader input_file = new FileReader(inputFile);
				BufferedReader r = new BufferedReader(input_file)) {
			String line = null;
			int no = 0;
			int counter = 0;

			do {
				line = r.readLine();
				// Blank lines and lines starting with '#' are skipped and leave the line count
				// unchanged; a null line falls through to the loop test and ends the loop.
				if (line == null || line.trim().startsWith("#")
						|| line.trim().length() == 0) {
					continue;
				}
				no++;
				// NO_NODES is accepted only as the first counted line; until then g is null and
				// any NODE or EDGE line throws NullPointerException.
				if (line.trim().startsWith("NO_NODES") && no == 1) {
					noNodes = Integer.parseInt(line.substring(
							line.indexOf(':') + 1).trim());
					g = new WeightedGraph(noNodes);
				} else {
					
					// Exactly one ':' is required, so a name or value that contains ':' makes the
					// line invalid.
					String[] tokens = line.split(":");					
					if(tokens.length != 2) {
						System.out.println("Line " + no + ": Invalid line format. Required [NODE|EDGE] : [*]+ . Found: " + line + ". Skipping");
						continue;
					}

					// sanity checks...
					String[] parts = tokens[1].split(","); 
					if(tokens[0].trim().compareTo("NODE") == 0 && parts.length == 5) {
						// process node: the label joins all five fields
						if(!nodes.contains(parts[0].trim().toLowerCase())) {
							nodes.add(parts[0].trim().toLowerCase());
							// counter is shared with EDGE lines, so a node's index is the order in
							// which its name first appears; more distinct names than NO_NODES
							// overflow the label array.
							g.setLabel(counter++,
									parts[0].trim().toLowerCase() + ":"
											+ parts[1].trim() + ":"
											+ parts[2].trim() + ":"
											+ parts[3].trim() + ":"
											+ parts[4].trim());
						}
					} else if(tokens[0].trim().compareTo("EDGE") == 0 && parts.length == 4) {
						String from = parts[0].trim().toLowerCase();
						String to = parts[1].trim().toLowerCase();
						
						// An EDGE may mention a node not yet declared; it gets a bare name label,
						// and a later NODE line for it is ignored.
						if(!nodes.contains(from)) {
							nodes.add(from);
							g.setLabel(counter++, from);							
						}
						
						if(!nodes.contains(to)) {
							nodes.add(to);
							g.setLabel(counter++, to);							
						}
						
						int i = getIndex(nodes, from);
						int j = getIndex(nodes, to);
						
						// the edge weight is the inverse of the third field, stored in both directions
						g.addEdge(i, j, 1/Double.parseDouble(parts[2].trim()));
						g.addEdge(j, i, 1/Double.parseDouble(parts[2].trim()));
						
					} else {
						System.out.println("Line " + no + ": Invalid line... " + line + ". Skipping");
					}
					
					
				}
			} while (line != null);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returns null if the file had no leading NO_NODES line or could not be opened.
		return g;
	}

	/**
	 * Get the index of a node.
	 * 
	 * @param nodes
	 *            The nodes stored.
	 * @param name
	 *            Node name
	 * @return The node index, or -1 if not found.
	 */
	private int getIndex(ArrayList<String> nodes, String name) {
		for (int i = 0; i < nodes.size(); i++) {
			// Node names are already stored trimmed and lower case, so this is an exact match.
			if (nodes.get(i).trim().compareTo(name) == 0)
				return i;
		}
		return -1;
	}
}
