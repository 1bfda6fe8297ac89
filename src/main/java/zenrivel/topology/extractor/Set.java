/*
 * Holds one parsed set element: the host count text the parser passes in and its raw attribute
 * string.
 */
package zenrivel.topology.extractor;

public final class Set {
	
	private String attributes;
	private String noHosts;
	public String getAttributes() {
		return attributes;
	}
	public String getNoHosts() {
		return noHosts;
	}
	
	public Set(String noHosts,String attributes)
	{
		this.noHosts = noHosts;
		this.attributes = attributes;
	}
	

}
