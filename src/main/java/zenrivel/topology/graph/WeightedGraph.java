package zenrivel.topology.graph;

/**
 * A WeightedGraph represents a graph where edge weights are represented as
 * double values. Provides basic graph operations.
 */
public final class WeightedGraph {
	/** Weighted edges are represented as bi-dimensional double array
	 */
	private double[][] edges;
	/**
	 * Labels of the graph nodes.
	 */
	private String[] labels;

	/**
	 * Creates a new graph with a given number of 'size' nodes.
	 * 
	 * @param size
	 *            The number of nodes
	 */
	public WeightedGraph(int size) {
		// Row index is the source node and column index the destination; a new matrix holds only
		// zeros, so it starts with no edges.
		edges = new double[size][size];
		labels = new String[size];
	}


	/**
	 * Gets the number of nodes of this graph.
	 * 
	 * @return The number of nodes of the graph.
	 */
	public int size() {
		// The node count comes from the label array, which the constructor sizes to match the
		// matrix.
		return labels.length;
	}

	/**
	 * Sets a label to a node.
	 * 
	 * @param node
	 *            The node
	 * @param label
	 *            The label
	 */
	public void setLabel(int node, String label) {
		labels[node] = label;
	}

	/**
	 * Gets the label of a node.
	 * 
	 * @param node
	 *            The node
	 * 
	 * @return The node's label
	 */
	public String getLabel(int node) {
		return labels[node];
	}

	/**
	 * Adds a weighted edge between two node of the graph.
	 * 
	 * @param from
	 *            Source node
	 * @param to
	 *            Destination node
	 * @param weight
	 *            Weight of the edge
	 */
	public void addEdge(int from, int to, double weight) {
		edges[from][to] = weight;
	}

	/**
	 * Checks for the existence of an edge between two nodes.
	 * 
	 * @param from
	 *            Source node
	 * @param to
	 *            Destination node
	 * @return {@literal true} if an edge exists, and its weight is strictly
	 *         greater than zero, {@literal false} otherwise.
	 */
	public boolean isEdge(int from, int to) {
		// A weight of zero or below means no edge, so a negative weight passed to addEdge stores a
		// value that is never reported as an edge.
		return edges[from][to] > 0;
	}

	/**
	 * Removes an edge. This sets its weight to zero.
	 * 
	 * @param from
	 *            Source node
	 * @param to
	 *            Destination node
	 */
	public void removeEdge(int from, int to) {
		// Zero is the "no edge" value, so this is the same as addEdge with weight 0.
		edges[from][to] = 0;
	}

	/**
	 * Gets the weight of this edge.
	 * 
	 * @param from
	 *            Source node
	 * @param to
	 *            Destination node
	 * @return The weight of the edge
	 */
	public double getWeight(int from, int to) {
		return edges[from][to];
	}

	/**
	 * Gets all the neighbours (adjacent nodes) of a node and returns them
	 * through an array.
	 * 
	 * @param node
	 *            The node whose neighbours are requested
	 * @return An array storing all its neighbours.
	 */
	public int[] neighbors(int node) {

		// Count neighbours..
		int count = 0;
		// Two passes over the row: the first only counts positive weights so the result array can
		// be sized exactly.
		for (int j = 0; j < edges[node].length; j++) {
			if (edges[node][j] > 0)
				count++;
		}

		// Store neighbours in array
		int[] result = new int[count];
		int k = 0;
		// The second pass must use the same "> 0" test as the count, or result is either too short
		// or left with trailing zeros.
		for (int j = 0; j < edges[node].length; j++) {
			if (edges[node][j] > 0)
				result[k++] = j;
		}
		// Neighbours come back in ascending index order; a node with no positive outgoing weight
		// gives an empty array.
		return result;
	}

	/**
	 * Prints the graph.
	 */
	public void print() {

		for (int j = 0; j < edges.length; j++) {
			// A label never set prints as "null".
			System.out.print(labels[j] + ": ");
			for (int k = 0; k < edges[j].length; k++) {
				if (edges[j][k] > 0)
					System.out.print(labels[k] + ":" + edges[j][k] + " ");
			}
			System.out.println();
		}
	}
}
