package zenrivel.topology.extractor;

/**
 * 
 * Informations about a cluster
 * 
 * 
 */

public class Cluster {
 
    /**
     * Which fields are set depends on the constructor; type records which one was used.
     */
    private String id;
    private String attributes;
    private String hostAttributes;
    private String linkAttributes;
    private String propLinkAttributes;
    private String propHostAttributes;
    /**
     * The host count is kept as text: "1" for a single host, "-1" for a foreach cluster, otherwise
     * whatever the caller passed.
     */
    private String noHosts;
    private double power;
    private double bw;
    private double lat;
    /**
     * Every constructor replaces this default.
     */
    private String type="";
    
    public double getBandwidth()
    {
        return bw;
    }
    
    public double getLatency()
    {
        return lat;
    }
    
    /**
     * @return The power of the cluster.
     */
    public double getPower() {
        return power;
    }
    
    /**
     * @return The id of the cluster.
     */
    public String getId() {
        return id;
    }

    /**
     * @return The number of hosts in the cluster.
     */
    public String getNoHosts() {
        return noHosts;
    }
    
    /**
     * @return The attributes of the cluster in the format:
     * id="cluster-3" prefix = "node-" speed = "100.0000000000" bw = "1E8" 
     *         lat = "0.00001" radical="0-8"
     */
    public String getAttributes() {
        return attributes;
    }
    
    /**
     * @return The type of the cluster:
     * - cluster - if the tag "cluster" was specified in the ".ds" file
     * - singleHost - if the "noHosts" attribute was equal with "1" in the ".ds" file
     * - foreach  - the last option.
     */
    public String getType() {
        return type;
    }
    
    /**
     * @return The attributes of the host encapsulated by the set tag in the following format:
     * id="host-1" speed="5" prefix="" suffix="" radical="0-29"
     */
    public String getHostAttributes() {
        return hostAttributes;
    }
    
    /**
     * @return The attributes of the link encapsulated by the set tag in the following format:
     * id="link-1" bw="125000000.0" lat="0.0001"
     */
    public String getLinkAttributes() {
        return linkAttributes;
    }
    
    /**
     * @return The properties of the host encapsulated by the set tag in the following format:
     * id="host-1" speed="5" prefix="" suffix="" radical="0-29"
     */
    public String getPropHostAttributes() {
        return propHostAttributes;
    }

    /**
     * @return The properties of the link encapsulated by the set tag in the following format:
     * id="link-1" bw="125000000.0" lat="0.0001"
     */
    public String getPropLinkAttributes() {
        return propLinkAttributes;
    }    
    
    /**
     * Constructor for a cluster specified with the "cluster" tag in ".ds" file.
     * 
     * @param id The id of the cluster.
     * @param power The power of the cluster.
     * @param noHosts The number of hosts in the cluster.
     * @param bw The bandwidth of each link from the cluster
     * @param lat The latency of each link from the cluster
     * @param attributes The attributes of the cluster in the format:
     * id="cluster-3" prefix = "node-" speed = "100.0000000000" bw = "1E8" 
     *         lat = "0.00001" radical="0-8"
     */
    public Cluster(String id, double power, String noHosts, double bw, double lat, String attributes)
    {
        // Host, link and property attribute strings stay null for this kind.
        this.id = id;
        this.power = power;
        this.noHosts = noHosts;
        this.attributes = attributes;
        this.type = "cluster";
        this.bw = bw;
        this.lat = lat;
    }
    
    /**
     * Constructor for a cluster specified in a ".ds" file 
     * and the number of hosts in question is 1.
     * 
     * @param id The id of the cluster.
     * @param power The power of the cluster.
     * @param attributes The attributes of the cluster in the format:
     * id="cluster-3" prefix = "node-" speed = "100.0000000000" bw = "1E8" 
     *         lat = "0.00001" radical="0-8"
     */
    public Cluster(String id, double power, String attributes)
    {
        this.id = id;
        this.power = power;
        // bw and lat stay 0 for a single host, and the attribute strings for the set tag stay
        // null.
        this.noHosts = "1";
        this.attributes = attributes;
        this.type = "singleHost";
    }
    
    /**
     * Constructor for a cluster specified in a ".ds" file 
     * and the number of hosts in question is -1.
     * 
     * @param id The id of the cluster.
     * @param power The power of the cluster.
     * @param bw The bandwidth of the cluster.
     * @param lat The latency of the cluster.
     * @param hostAttributes The attributes of the host encapsulated by the set tag in the following format:
     * id="host-1" speed="5" prefix="" suffix="" radical="0-29" or id="host-1" speed="5" prefix="" suffix="" radical="0-29"
     * @param linkAttributes The attributes of the link encapsulated by the set tag in the following format:
     * id="link-1" bw="125000000.0" lat="0.0001" or id="link-1" bw="125000000.0" lat="0.0001"
     * @param propHostAttributes The properties of the host encapsulated by the set tag in the following format:
     * id="host-1" speed="5" prefix="" suffix="" radical="0-29" or id="host-1" speed="5" prefix="" suffix="" radical="0-29"
     * @param propLinkAttributes The properties of the link encapsulated by the set tag in the following format:
     * id="link-1" bw="125000000.0" lat="0.0001" or id="link-1" bw="125000000.0" lat="0.0001"
     */
    public Cluster(String id, double power, double bw, double lat, String hostAttributes, String linkAttributes, 
            String propHostAttributes, String propLinkAttributes)
    {        
        this.id = id;
        this.power = power;
        // "-1" tells getClusterInfo to read the host count from the set with the same id.
        this.noHosts = "-1";
        this.hostAttributes = hostAttributes;
        this.linkAttributes = linkAttributes;
        this.propHostAttributes = propHostAttributes;
        this.propLinkAttributes = propLinkAttributes;
        // Only this kind has the set-tag attribute strings; writeToFile expects both property
        // strings to be non-null here.
        this.type = "foreach";
        this.bw = bw;
        this.lat = lat;
    }

}
