/*
 * Bundles cluster, link and route collections in public fields; the constructor stores the given
 * references as they are, without copying.
 */
package zenrivel.topology.extractor;

import java.util.ArrayList;
import java.util.Hashtable;

public final class Topology {

	public ArrayList<Cluster> clusters;
	public ArrayList<Link> links;
	public Hashtable<String,Route> routes;
	
	
	public Topology(ArrayList<Cluster> clusters,ArrayList<Link> links,Hashtable<String,Route> routes)
	{
		this.clusters = clusters; 
		this.links = links;
		this.routes = routes;
	}
	
	
}
