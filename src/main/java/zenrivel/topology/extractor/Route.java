/*
 * Stores a path between src and dst as an ordered list of link ids and estimates the time to send
 * a file along it. computeTC walks the ids in order and resolves each one against a supplied link
 * list through getBw and getLat, with "$src" and "$dst" standing for the links named by the
 * route's endpoints.
 */
package zenrivel.topology.extractor;

import java.util.ArrayList;

public final class Route {
	
	private String attributes;
	private String src;
	private String dst;
	private ArrayList<String> links = null;
	
	public String getAttributes() {
		return attributes;
	}
	public ArrayList<String> getLinks()
	{
		return links;
	}
	
	public Route(String attributes, String src, String dst)
	{
		this.src = src;
		this.dst = dst;
		links = new ArrayList<String>();
		this.attributes = attributes;		
	}
	
	public void addLink(String linkId)
	{
		links.add(linkId);
	}
	
	/**
	 * Replaces the list with the caller's own object rather than copying it, so later changes to
	 * that list show up in this route.
	 */
	public void addLinks(ArrayList<String> links)
	{
		this.links = links;
	}
	
	/**
	 * Sums latency plus fileSize/bandwidth per link; for example, fileSize 100 over links (bw 10,
	 * lat 1) and (bw 50, lat 2) gives 11 + 4 = 15. An empty list gives 0.0, and an unknown id adds
	 * Double.MAX_VALUE latency.
	 */
	public Double computeTC(Double fileSize, ArrayList<Link> linkList)
	{
		String linkId = "";
		Double loadToPass = 0.0;
		Double bandwidth = 0.0, latency = 0.0;
		for(int i=0;i<links.size();i++)
		{
			linkId = links.get(i);
			//discover what type of link we have, from source, destination or just a link id
			
			if(linkId.compareTo("$src")==0)
			{
				bandwidth = getBw(src, linkList);
				latency = getLat(src, linkList);
			}
			else
				if(linkId.compareTo("$dst")==0)
				{
					bandwidth = getBw(dst, linkList);
					latency = getLat(dst, linkList);
				}
				else
			{
				bandwidth = getBw(linkId, linkList);
				latency = getLat(linkId, linkList);
			}
			loadToPass += latency + fileSize/bandwidth;
		}
		return loadToPass;
	}
	
	/**
	 * Linear search that returns the first link whose id matches, or Double.MAX_VALUE when none
	 * does; getLat works the same way.
	 */
	private Double getBw(String linkId,ArrayList<Link> links)
	{
		Link link = null;
		String currentId = "";
		for(int i=0;i<links.size();i++)
		{
			link = links.get(i);
			currentId = link.getId();
			if(currentId.compareTo(linkId)==0)
			{
				return link.getBandwidth();
			}
		}
		return Double.MAX_VALUE;
	}
	
	private Double getLat(String linkId,ArrayList<Link> links)
	{
		Link link = null;
		String currentId = "";
		for(int i=0;i<links.size();i++)
		{
			link = links.get(i);
			currentId = link.getId();
			if(currentId.compareTo(linkId)==0)
			{
				return link.getLatency();
			}
		}
		return Double.MAX_VALUE;
	}
}
