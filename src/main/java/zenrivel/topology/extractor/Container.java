package zenrivel.topology.extractor;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * Class that stores the sets of clusters, links and routes.
 * 
 * 
 */

public final class Container
{
	// The sorted clusters based on the cluster's power
	private ArrayList<Cluster> clusters = null;

	// the links
	private ArrayList<Link> links = null;

	// the routes
	private Hashtable<String, Route> routes = null;

	// the sets
	private Hashtable<String, Set> sets;

	/**
	 * @return the sets of clusters found in the "*.ds" file.
	 */
	public Hashtable<String, Set> getSets()
	{
		return sets;
	}

	/**
	 * @return The list of the clusters.
	 */
	public ArrayList<Cluster> getClusters()
	{
		return clusters;
	}

	/**
	 * @return The links provided in the "*.ds" file.
	 */
	public ArrayList<Link> getLinks()
	{
		return links;
	}

	/**
	 * 
	 * @return The routes provided in the "*.ds" file.
	 */
	public Hashtable<String, Route> getRoutes()
	{
		return routes;
	}

	/**
	 * @param key
	 *            is made from the source concatenated with ":"
	 *            concatenated with the destination.
	 * @return The route contained by the container with the key given as
	 *         parameter.
	 */
	public Route getRoute(String key)
	{
		return routes.get(key);
	}

	/**
	 * The constructor of the Container.
	 */
	public Container()
	{
		// All four collections start empty and are never replaced, so the getters never return
		// null.
		clusters = new ArrayList<Cluster>();
		links = new ArrayList<Link>();
		routes = new Hashtable<String, Route>();
		sets = new Hashtable<String, Set>();
	}

	/**
	 * Add an entry to a sorted set of clusters based on the power.
	 * 
	 * @param cluster
	 *            the entry
	 */
	public void addCluster(Cluster cluster)
	{
		/**
		 * The clusters are added in order of their power
		 */
		boolean ok = false;
		int i = 0;
		int pos = 0;

		// Scans for the first cluster with strictly greater power; an equal power goes after
		// existing ones, which keeps insertion order among ties.
		for (i = 0; i < clusters.size() && ok == false; i++)
		{
			if (clusters.get(i).getPower() > cluster.getPower())
			{
				pos = i;
				ok = true;
			}
		}
		// No stronger cluster exists, so i equals the size and the cluster goes at the end.
		if (ok == false)
		{
			pos = i;
		}
		clusters.add(pos, cluster);
	}

	/**
	 * Add an entry to the set container
	 * 
	 * @param id
	 *            of the set (key - same with the set id)
	 * @param set
	 *            the entry
	 */
	public void addSet(String id, Set set)
	{
		sets.put(id, set);
	}

	/**
	 * Add an entry to a list of links
	 * 
	 * @param link
	 *            the entry
	 */
	public void addLink(Link link)
	{
		links.add(link);
	}

	/**
	 * Add an entry to the container of routes.
	 * 
	 * @param route
	 *            the entry
	 */
	public void addRoute(String key, Route route)
	{
		// Key is source id, ":" and destination id; a later route with the same key replaces the
		// earlier one.
		routes.put(key, route);
	}
}
