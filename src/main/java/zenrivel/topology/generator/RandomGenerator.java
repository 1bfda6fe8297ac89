/*
 * Builds a random connected graph in which noClusters labelled nodes sit at random slots among ten
 * times as many slots, with the distance between two slots taken as the gap between their indices.
 * generate places the labels, then in repeated attempts draws edges between labelled pairs with a
 * probability set by the chosen method, and uses Dijkstra to check that every labelled node
 * reaches every other, repeating until that holds. rand and graph are instance state that generate
 * replaces, so one instance's calls are independent of each other.
 */
package zenrivel.topology.generator;

import java.util.Random;

import zenrivel.topology.algorithms.Dijkstra;
import zenrivel.topology.graph.WeightedGraph;

public final class RandomGenerator implements IGeneratorMethod {
    /**
     * Method codes accepted by generate to select how the edge probability is computed.
     */
    static final int RANDOM           = 1;
    static final int WAXMAN           = 2;
    static final int LOCALITY_AWARE   = 3;

    private Random rand     = null;
    private int noClusters  = 0;
    private int size        = 0;
    private WeightedGraph graph = null;

    public RandomGenerator(int noClusters) {
        rand = new Random();
        this.noClusters = noClusters;
        // Ten slots per cluster; for example, 5 clusters give 50 slots, of which 45 stay
        // unlabelled.
        size = noClusters * 10;
        graph = new WeightedGraph(size);
    }

    public WeightedGraph generate(Integer method) throws Exception {
        int stallingTicks = 0;
        // A fresh graph on each call, so edges of an earlier call are not carried over.
        graph = new WeightedGraph(size);

        // init labels vector
        for(int i = 0; i < size; i++)
            graph.setLabel(i, null);

        // place clusters randomely in the generated graph
        for(int i = 0; i < noClusters; i++) {
            // Draws slots until a free one is found; this ends because there are more slots than
            // clusters whenever noClusters is positive.
            int pos = -1;
            do {
                pos = rand.nextInt(size);
            }
            while(graph.getLabel(pos) != null);
            graph.setLabel(pos, "cluster_" + i);
        }

        // get max distance
        double maxDistance = getMaxDistance();


        boolean reachability = true;

        // Edges added in a failed attempt stay in graph, so each retry adds to them rather than
        // starting empty.
        do {
            // parameters
            double parameterA = rand.nextDouble();
            double parameterB = rand.nextDouble();
            double probability = 0.0;
            double rndValue = 0.0;

            int i = 0;
            do {
                stallingTicks++;
                rand = new Random(rand.nextLong());

                for (int j = i + 1; j < size; j++) {
                    if (i != j) {

                        if (graph.getLabel(i) == null || graph.getLabel(j) == null)
                            continue;

                        // euclidian distance between the two slots
                        double distance = Math.sqrt((i - j) * (i - j));

                        switch (method) {
                            case RANDOM: {   // uniform random
                                probability = rand.nextDouble ();
                                break;
                            }
                            case WAXMAN: {   // Waxman
                                // With slots 14 apart, maxDistance 39 and A = B = 0.5, this gives
                                // 0.5 * exp(-14 / 19.5), about 0.244, so nearer pairs are more
                                // likely to be linked.
                                probability = parameterA * Math.exp(-distance / (parameterB * maxDistance));
                                break;
                            }
                            case LOCALITY_AWARE: {   // Locality aware
                                // nextInt needs a positive bound, so this case requires
                                // maxDistance of at least 1, that is, at least two clusters.
                                int localityLimit = rand.nextInt ((int)maxDistance);
                                if (distance < localityLimit)
                                    probability   = parameterA;
                                else
                                    probability   = parameterB;
                            }
                        }

                        // check if there is an edge
                        rndValue = rand.nextDouble ();
                        // Each edge is added in both directions with the same weight, so the graph
                        // is symmetric when Dijkstra checks reachability.
                        if (probability > rndValue) {
                            graph.addEdge (i, j, (int)distance);
                            graph.addEdge (j, i, (int)distance);
                        }

                    }
                }

                // A labelled node only moves on once it has at least one neighbour, unless it is the
                // only cluster; otherwise the loop retries it, up to 100 times in a row.
                if (graph.getLabel(i) != null)
                if (graph.neighbors(i).length > 0 || noClusters == 1) {
                    i++;
                    stallingTicks = 0;
                }

                // Unlabelled slots are stepped over at once and do not count towards stalling.
                if(graph.getLabel(i) == null) {
                    i++;
                    stallingTicks = 0;
                }
            }
            while (i < size - 1 && stallingTicks < 100);

        reachability = true;

        // check connectivity
        for(i = 0; i < size; i++) {
            if (graph.getLabel(i) != null) {
                // Runs one Dijkstra pass from each labelled node and checks a path to every other
                // labelled node with its parent array; any missing path forces another attempt.
                int[] parent = Dijkstra.dijkstra(graph, i);
                for (int j = 0; j < size; j++) {
                    if(graph.getLabel(j) != null)
                    if (Dijkstra.existsPath(graph, parent, i, j) == false) {
                        reachability = false;
                    }
                }
            }
        }

        } while(reachability == false || stallingTicks == 100);

        return graph;
    }


    /**
     * Compares every ordered pair of labelled slots; with fewer than two labels it returns 0.0.
     */
    private double getMaxDistance() {
        double max = 0.0;
        for(int i = 0; i < size; i++)
        for(int j = 0; j < size; j++) {
            if(i != j) {

                if(graph.getLabel(i) == null || graph.getLabel(j) == null)
                    continue;

                double distance = Math.sqrt((i - j) * (i - j));
                if (distance > max)
                    max = distance;
            }
        }
        return max;
    }


}
