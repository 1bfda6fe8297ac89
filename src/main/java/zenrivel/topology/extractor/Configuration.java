package zenrivel.topology.extractor;

import java.util.ArrayList;

/**
 * Walks every max-bit binary pattern, one string "0" or "1" per position; position i selects the
 * i-th cluster of the container's sorted list.
 */
class Configuration
{
    // the current configuration
    private ArrayList<String> config = null;

    // number of bits
    private int max = 0;

    // number of clusters in to build a set
    private int noClusters = 0;
    
    // the configuration generation is finished
    private boolean finished = false;

    /**
     * @return The current configuration with which the container should be
     *         accessed. With the current format we can access the sorted
     *         clusters container with as much that contains the configuration
     *         used for the extraction().
     */
    public ArrayList<String> getConfiguration()
    {
        return config;
    }
    
    public boolean hasFinished(){
        return finished;
    }

    /**
     * The constructor.
     * 
     * @param max
     *            The total number of clusters contained by the container. Also
     *            it is equal with the length of the current configuration.
     * @param noClusters
     *            Number of clusters to be put in a set
     */
    public Configuration(int max, int noClusters) 
    {
    	
        // All bits start at 0, so the first call to next() yields the pattern with only bit 0 set.
        config = new ArrayList<String>();        
        this.max = max;
        this.noClusters = noClusters;
        // making current configuration - at the beginning is filled with 0
        for (int i = 0; i < this.max; i++)
        {
            config.add("0");
        }
        finished = false;
        
        // the edge case
        if (max == noClusters) {
            // the order did not matter for the nodes
            //and the one configuration has been already generated
            for (int i = 0; i < this.max; i++) {
                config.set(i, "1");
            }
            finished = true;
        }
        
    }

    /**
     * Generates the next applicable configuration based on the previous one.
     */
    public void next()
    {
        int flag = 1;
        int i = 0;
        int temp = 0;

        if (finished) {
			return;
		}
        // Adds one with position 0 as the lowest bit, carrying while a bit wraps to 0. Example:
        // 1,1,0 becomes 0,0,1.
        while (flag == 1 && i < max)
        {
            temp = Integer.parseInt(config.get(i)) + flag;
            temp = temp % 2;
            config.set(i, Integer.toString(temp));
            if (temp == 0)
            {
                flag = 1;
            }
            else
            {
                flag = 0;
            }
            i++;
        }
        // A carry out of the top bit means all ones has just wrapped to all zeros; the last
        // pattern was already produced.
        if (flag == 1)
        {
            // overflow - setting as last
            finished = true;
        }
    }

    /**
     * Check if the current configuration is valid with the number of clusters
     * wanted.
     * 
     * @return true if is valid and false otherwise.
     */
    public boolean isValid()
    {
        // A pattern counts only if it has exactly noClusters ones.
        int sum = 0;
        for (int i = 0; i < max; i++)
        {
            if (config.get(i).compareTo("1") == 0)
            {
                sum++;
            }
        }
        if (sum == noClusters)
        {
            return true;
        }
        return false;
    }

    /**
     * Print the current configuration.
     */
    public void print()
    {
        System.out.println();
        for (int i = 0; i < max; i++)
        {
            System.out.print(config.get(i));
        }
        System.out.println();
    }
}
