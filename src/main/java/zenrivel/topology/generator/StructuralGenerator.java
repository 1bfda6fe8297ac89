package zenrivel.topology.generator;

import java.util.Random;

import zenrivel.topology.graph.WeightedGraph;

/**
 * Builds a hierarchy by attaching new random Waxman graphs to clusters of the previous level,
 * repeated once per level from 2 upward.
 */
public final class StructuralGenerator implements IGeneratorMethod {
    private WeightedGraph graph = null;
    private WeightedGraph resultGraph = null;

    public StructuralGenerator(WeightedGraph graph) {
        this.graph = graph;
    }

    public WeightedGraph generate(Integer levels) throws Exception {
        // Below 2 the loop would not run and a null graph would be returned, so this is rejected.
        if(levels < 2)
            throw new Exception("Number of levels for the Structural Generator must be of at least 2!");
        for(int i = 2; i <= levels; i++) {
            resultGraph = makeLevel(graph, i);
            graph = resultGraph;
        }
        return resultGraph;
    }

    private WeightedGraph makeLevel(WeightedGraph lowerGraph, int level) throws Exception {
        WeightedGraph[] newGraphs = null;
        WeightedGraph resultedGraph = null;
        int nbGraphs = 0;
        // Assumes the layout from RandomGenerator, where there are ten slots for each cluster.
        int clusters = lowerGraph.size() / 10;
        Random rand = new Random();

        // nextInt(clusters) throws when clusters is 0; with 1 it always returns 0 and this loop
        // never ends.
        while(nbGraphs == 0)
            nbGraphs = rand.nextInt(clusters);
        newGraphs = new WeightedGraph[nbGraphs];
        RandomGenerator generator = new RandomGenerator(clusters);
        for(int i = 0; i < nbGraphs; i++) {
            newGraphs[i] = generator.generate(RandomGenerator.WAXMAN);
        }

        /*
            Create a graph with size: lowergraph.size * (nbGraphs + 1);
            Place copies of the graphs inside resulted graph and insert the edges to link the graphs.
            There must exist at least one edge linking two graphs.
            Assign to each generated graph a random cluster of the lower graph. A cluster is used only once.
         */

        // create graph
        resultedGraph = new WeightedGraph(lowerGraph.size () * (nbGraphs + 1));
        //add the same clusters in resultedgraph
        for(int i = 0; i < lowerGraph.size(); i++) {
            resultedGraph.setLabel(i, lowerGraph.getLabel(i));
        }
        //add lower level edges
        for(int i = 0; i < lowerGraph.size(); i++)
        for(int j = 0; j < lowerGraph.size(); j++) {
            if(lowerGraph.isEdge(i, j)) {
                resultedGraph.addEdge(i, j, lowerGraph.getWeight(i, j));
            }
        }

        // Each lower cluster may receive at most one attached graph; nbGraphs < clusters keeps
        // this retry loop finite.
        boolean[] removedFrom = new boolean[clusters];
        int nextID = clusters;

        for(int i = 0; i < nbGraphs; i++) {
            boolean ok = true;
            int posInResultedGraph = 0;
            do {
                ok = true;
                posInResultedGraph = rand.nextInt(clusters);
                if(removedFrom[posInResultedGraph])
                    ok = false;
            }while(ok == false);
            removedFrom[posInResultedGraph] = true;
            //place graph @ position to the resulted graph
            int entryPoint = -1;
            for(int j = 0; j < newGraphs[i].size(); j++) {
                if(newGraphs[i].getLabel(j) != null) {
                    if(entryPoint == -1)
                        entryPoint = lowerGraph.size() * (i + 1) + j;
                    resultedGraph.setLabel(lowerGraph.size() * (i + 1) + j, "cluster_" + (nextID++));
                }
            }

            for(int j = 0; j < newGraphs[i].size(); j++) {
                for(int k = 0; k < newGraphs[i].size(); k++) {
                    if(newGraphs[i].isEdge(j, k) && newGraphs[i].getLabel(j) != null && newGraphs[i].getLabel(k) != null) {
                        // Edge weights are divided by the level, so deeper levels get lighter
                        // links.
                        resultedGraph.addEdge(lowerGraph.size() * (i + 1) + j, lowerGraph.size() * (i + 1) + k, newGraphs[i].getWeight(j, k) / level);
                        resultedGraph.addEdge(lowerGraph.size() * (i + 1) + k, lowerGraph.size() * (i + 1) + j, newGraphs[i].getWeight(j, k) / level);
                    }
                }
            }

            // find the node index of the chosen lower-level cluster
            int nodeID = 0;
            int realNode = -1;
            // posInResultedGraph counts labelled clusters, not node indexes, so this finds the
            // index of the (posInResultedGraph + 1)-th labelled node.
            for(int j = 0; j < lowerGraph.size() && realNode == -1; j++) {
                if(lowerGraph.getLabel(j) != null)
                    nodeID++;
                if(nodeID - 1 == posInResultedGraph)
                    realNode = j;
            }

            // Weight-1 link in both directions joins the chosen cluster to the attached graph.
            resultedGraph.addEdge(realNode, entryPoint, 1);
            resultedGraph.addEdge(entryPoint, realNode, 1);
        }

        return resultedGraph;
    }
}
