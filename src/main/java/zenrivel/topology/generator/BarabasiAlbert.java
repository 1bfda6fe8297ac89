/*
 * Builds a random graph by preferential attachment. It starts from the edge 0-1, then adds
 * vertices 2, 3 and so on one at a time, and each earlier vertex links to the newcomer with
 * probability degree/degreeSum. Every edge is added in both directions, and the loop moves to the
 * next vertex only once the current one has an edge.
 */
package zenrivel.topology.generator;

import java.util.Random;

import zenrivel.topology.graph.WeightedGraph;

/* The Barabasi Albert weighted-graph generator
 * creates a connected graph (using a preferential attachment principle)
 */
public final class BarabasiAlbert implements IGeneratorMethod
{
	private Random rand = null;
	private WeightedGraph graph = null;
	private int noClusters;


	public BarabasiAlbert(int noClusters)
	{
		rand = new Random();
		this.noClusters = noClusters;
		graph = new WeightedGraph(this.noClusters);
	}

    public WeightedGraph generate(Integer seed) throws Exception
	{
		int degree, degreeSum, sameClusterCounter = 0;
		int newVertex = 2;


		graph.setLabel(0, "cluster_0");
		graph.setLabel(1, "cluster_1");

		graph.addEdge(0, 1, 1f);
		graph.addEdge(1, 0, 1f);

		while (newVertex < noClusters && sameClusterCounter < 100 )
		{
			degreeSum = 0;

			for (int j = 0; j < newVertex; j++)
			{
				degreeSum += graph.neighbors(j).length;
			}
			for (int j = 0; j < newVertex; j++)
			{
				degree = graph.neighbors(j).length;

				// degreeSum is fixed before the pass, so at the start vertices 0 and 1 each attach
				// vertex 2 with chance 2 in 4, that is 1/2. A newcomer may gain several edges in
				// one pass, or none.
				if ((double)degree / degreeSum > rand.nextDouble())
				{
					graph.setLabel(newVertex, "cluster_" + newVertex);
					// The weight is the truncated square root of newVertex squared plus j squared,
					// so vertex 3 joining vertex 1 gets sqrt(10), which truncates to 3.
					graph.addEdge(newVertex, j, (int) Math.sqrt(newVertex * newVertex + j * j));
					graph.addEdge(j, newVertex, (int) Math.sqrt(newVertex * newVertex + j * j));
				}
			}
			// move on to the next vertex once the new one got attached
			if(graph.getLabel(newVertex)!=null)
			if(graph.neighbors(newVertex).length > 0 )
			{
				newVertex++;
				sameClusterCounter = 0;
			 
			}
		}

		return graph;
	}
}
