/*
 * Immutable record of one link: its id, raw attribute text, bandwidth and latency, all set once by
 * the constructor and only read afterwards.
 */
package zenrivel.topology.extractor;

 /**
 * 
 * Class that stores information about a link.
 * 
 * 
 */

public final class Link 
{
	private String id;
	/**
	 * Written directly after "<link" when the XML file is generated.
	 */
	private String attributes;
	private double bandwidth;
	private double latency;

	
	public String getId(){
		return id;
	}

	public double getBandwidth() {
		return bandwidth;
	}
	
	public double getLatency() {
		return latency;
	}
	
	public String getAttributes() {
		return attributes;
	}	

	public Link(String id, double bandwidth, double latency, String attributes){
		this.id = id;
		this.bandwidth = bandwidth;
		this.latency = latency;
		this.attributes = attributes;
	}
	
}
