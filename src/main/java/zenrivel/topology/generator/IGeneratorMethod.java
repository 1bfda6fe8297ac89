/*
 * A single entry point through which graph generators such as BarabasiAlbert return a
 * WeightedGraph from a nullable Integer seed.
 */
package zenrivel.topology.generator;

import zenrivel.topology.graph.WeightedGraph;

public interface IGeneratorMethod
{

	WeightedGraph generate(Integer seed) throws Exception;

}
