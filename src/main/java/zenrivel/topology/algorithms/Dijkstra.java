package zenrivel.topology.algorithms;

import java.util.ArrayList;

import zenrivel.topology.graph.WeightedGraph;

/**
 * 
 * Finds the shortest path in a graph from one source node to any other node.
 * 
 * 
 */

public final class Dijkstra {

    /**
     * Computes the shortest paths in a graph from one source to any other node.
     * 
     * @param graph
     *            The topology graph in which the paths are to be computed.
     * @param source
     *            Source node from which the paths are to be computed.
     * @return An array \prev\ of nodes, with the property that on the shortest
     *         path from the source to a node \x\, the immediate predecessor of
     *         node \x\ is node \prev[x]\.
     */
    public static int[] dijkstra(WeightedGraph graph, int source) {
	/**
	 * distances[i] is the distance of the shortest path from source to i
	 **/
	double distances[] = new double[graph.size()];

	/**
	 * prev[i] is the immediate predecessor of i on the shortest path from
	 * source **/
	int prev[] = new int[graph.size()];

	/** visited[i] is true if the shortest distance from the source to i is known **/
	boolean visited[] = new boolean[graph.size()];

	// Integer.MAX_VALUE stands in for "unreached"; minVertex uses the same bound, so a node still
	// at this value is never picked. Each node starts as its own predecessor, which marks it
	// unreached until a path to it is found.
	for (int i = 0; i < distances.length; i++) {
	    distances[i] = Integer.MAX_VALUE;
	    prev[i] = i;
	}

	/** The source has distance 0 **/
	distances[source] = 0;

	/**
	 * Find shortest distances from source to any other node
	 */
	for (int k = 0; k < distances.length; k++) {
	    // Slots with no label are skipped, but the loop still runs once per slot, so each skipped
	    // slot leaves one fewer pick of a settled node.
	    if (graph.getLabel(k) == null) {
		continue;
	    }

	    /**
	     * Find that node which is as of now at shortest distance from
	     * source
	     */
	    int s = minVertex(distances, visited);

	    /** This node now has the shortest distance from source **/
	    if (s >= 0) {
		// Marked before relaxing its neighbours, so it is not picked again.
		visited[s] = true;
	    } else {
		// there is no reachable unvisited node
		continue;
	    }

	    /**
	     * Examines out edges of s to discover shorter paths of nodes
	     * adjacent to s
	     **/
	    int adj[] = graph.neighbors(s);
	    // A shorter path found through s overwrites both the distance and the predecessor of d.
	    for (int i = 0; i < adj.length; i++) {
		int d = adj[i];

		/** Use s as predecessor of d if going through s is shorter **/
		if (distances[d] > distances[s] + graph.getWeight(s, d)) {
		    distances[d] = distances[s] + graph.getWeight(s, d);
		    prev[d] = s;
		}
	    }
	}
	// Entries never relaxed stay their own predecessor, so an unreached node has no path.
	return prev;
    }

   

    /**
     * Finds if there is a path between the source and the target
     * node(parameter).
     * 
     * @param g
     *            The topology graph in which the paths are to be computed.
     * @param prev
     *            An array \prev\ of nodes, with the property that on the
     *            shortest path from the source to a node \x\, the immediate
     *            predecessor of node \x\ is node \prev[x]\.
     * @param source
     *            The source for which we want to compute the paths to the a
     *            certain destination.
     * @param destination
     *            The destination for which we want to know if a a path exists.
     * @return true if there is a path to the destination and false if there is
     *         no path.
     */
    public static boolean existsPath(WeightedGraph g, int[] prev, int source,
	    int destination) {
	boolean ok = true;
	int x = destination;
	int x1 = x;

	// Walks predecessors back from the destination; it stops once a node turns out to be its own
	// predecessor, which ends any chain that cannot reach the source.
	while (x != source && ok == true) {
	    x1 = x;
	    x = prev[x];
	    // Example: with source 3 and prev[0] = 0, a walk that reaches node 0 stops here and
	    // reports no path.
	    if (x1 == x) {
		ok = false;
	    }
	}
	return ok;
    }

    /**
     * Prints the shortest path between two nodes.
     * 
     * @param g
     *            The graph containing the nodes.
     * @param prev
     *            An array \prev\ of nodes, with the property that on the
     *            shortest path from the source to a node \x\, the immediate
     *            predecessor of node \x\ is node \prev[x]\.
     * @param source
     *            The first node in the given path.
     * @param destination
     *            The last node in the given path.
     */
    public static void printPath(WeightedGraph g, int[] prev, int source,
	    int destination) {
	// Same walk as getPath, so an unreached destination prints an empty list.
	System.out.println(getPath(g, prev, source, destination));
    }

    /**
     * Returns the shortest path between two destinations.
     * 
     * @param g
     *            The topology in which the path is to be computed.
     * @param prev
     *            An array \prev\ of nodes, with the property that on the
     *            shortest path from the source to a node \x\, the immediate
     *            predecessor of node \x\ is node \prev[x]\.
     * @param source
     *            The first node in the given path.
     * @param destination
     *            The last node in the given path.
     * @return A list containing the vertices of the shortest path from the
     *         source to destination, empty if there is no such path
     */
    public static ArrayList<String> getPath(WeightedGraph g, int prev[],
	    int source, int destination) {

	ArrayList<String> al = new ArrayList<String>();

	int x = destination;
	// Labels are inserted at the front, so the list reads from source to destination.
	while (x != source) {
	    // An unreached node is its own predecessor: there is no path, and the list is empty.
	    if (prev[x] == x)
		return new ArrayList<String>();
	    al.add(0, g.getLabel(x));
	    x = prev[x];
	}
	// The source is added last because the loop stops before it.
	al.add(0, g.getLabel(source));

	return al;
    }

    private static int minVertex(double dist[], boolean v[]) {
	// Only distances strictly below the unreached bound qualify, so unreached nodes are never
	// returned.
	double x = Integer.MAX_VALUE;
	int y = -1; // graph not connected, or no unvisited vertices
	for (int i = 0; i < dist.length; i++) {
	    if (!v[i] && dist[i] < x) {
		y = i;
		x = dist[i];
	    }
	}
	return y;
    }

    
}
