package zenrivel.topology.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Random attribute generator. Bandwidth, latency and the number of nodes per
 * cluster are generated using a Box-Muller transform; CPU power is guessed
 * from a randomly chosen CPU model. All values are produced with the help of a
 * single (general purpose) object.
 */
public final class Randomizer {
	/** Code representing cluster nodes' number. */
	public static final int CLUSTER_NODES = 0;
	/** Code representing CPUs' power.	 */
	public static final int CPU_POWER = 1;
	/** Code representing bandwidth.	 */
	public static final int BANDWIDTH = 2;
	/** Code representing latency.	 */
	public static final int LATENCY = 3;
	/** Random number generator.	 */
	static Random rand = null;
	/** The list of CPUs (original). */
	private CpuList cpus = null;
	/** Minimum CPU power */
	private long minPower;
	/** Maximum CPU power */
	private long maxPower;
	/** Minimum bandwidth */
	private long minBw;
	/** Maximum bandwidth */
	private long maxBw;
	/** Average CPU power */
	private long avgPower;
	/** Average bandwidth */
	private long avgBw;
	/** Standard deviation for CPU power */
	private float stdDevPower;
	/** Standard deviation for bandwidth */
	private float stdDevBw;
	/** Standard deviation for link latency */
	private float stdDevLat;
	/** Minimum link latencies */
	private float minLat;
	/** Maximum link latencies */
	private float maxLat;
	/** Average link latencies */
	private float avgLat;

	/**
	 * Mean for nodes per cluster.
	 */
	private double nodePerClusterMean = 3.87;
	/**
	 * Standard deviation for nodes per cluster.
	 */
	private double nodePerClusterStdDev = 2.13;

	/**
	 * Set mean for nodes per cluster.
	 * 
	 * @param nodePerClusterMean
	 *            The new mean.
	 */
	public void setNodePerClusterMean(double nodePerClusterMean) {
		this.nodePerClusterMean = nodePerClusterMean;
	}

	/**
	 * Set std. deviation for nodes per cluster.
	 * 
	 * @param nodePerClusterStdDev
	 *            The new std. deviation value.
	 */
	public void setNodePerClusterStdDev(double nodePerClusterStdDev) {
		this.nodePerClusterStdDev = nodePerClusterStdDev;
	}

	public double getNodePerClusterStdDev() {
		return nodePerClusterStdDev;
	}

	public double getNodePerClusterMean() {
		return nodePerClusterMean;
	}
	
	public Random getRand() {
		return rand;
	}
	
	/**
	 * Basic constructor for auto-configuring node attributes.
	 * 
	 * @param cpus
	 *            CPU list. Used to randomly choose a cpu model.
	 * @param minPower
	 *            Minimum CPU power.
	 * @param maxPower
	 *            Maximum CPU power.
	 * @param minBw
	 *            Minimum bandwidth.
	 * @param maxBw
	 *            Maximum bandwidth.
	 * @param avgBw
	 *            Average bandwidth.
	 * @param stdDevBw
	 *            Standard deviation for bandwidth.
	 */
	public Randomizer(CpuList cpus, long minPower, long avgPower, float stdDevPower, long maxPower, long minBw,
			long avgBw, float stdDevBw, long maxBw, float minLat, float avgLat, float stdDevLat, float maxLat) {
		super();
		this.cpus = cpus;
		// rand is static, so every Randomizer shares one generator and creating a new instance
		// replaces the generator for all of them.
		Randomizer.rand = new Random();

		this.minPower = minPower;
		this.maxPower = maxPower;
		this.avgPower = avgPower;
		this.stdDevPower = stdDevPower;
		this.minBw = minBw;
		this.maxBw = maxBw;
		this.avgBw = avgBw;		
		this.stdDevBw = stdDevBw;
		this.minLat = minLat;
		this.maxLat = maxLat;
		this.avgLat = avgLat;
		this.stdDevLat = stdDevLat;
	}
	
	/**
	 * Reset the generator. This is needed to recreate the Random zone.
	 */
	public void reset() {
		Randomizer.rand = new Random();
	}

	/**
	 * Auto generate node attributes (depending on the attribute type).
	 * 
	 * @param type
	 *            Attribute type. Currently we have: CLUSTER_NODES, CPU_POWER,
	 *            BANDWIDTH, LATENCY
	 * @return The randomly chosen value.
	 */
	public double randomize(int type) {
		switch (type) {

		case CLUSTER_NODES:
			return computeNodesPerCluster();
		case CPU_POWER:
			// The date is turned into fractional years: year plus month/12, e.g. 2020/06 gives
			// 2020.5.
			String parts[] = new SimpleDateFormat("yyyy/MM").format(new Date()).split("/");
			CpuInfo cpu = cpus.getCpu(rand.nextInt(cpus.getListSize()));

			// turn it into flops
			return guessCPUPower((Double.parseDouble(parts[0]) + Double.parseDouble(parts[1]) / 12.f ), cpu ) * 1000000000; 
			
		case BANDWIDTH:
			return BoxMuller(minBw, maxBw, avgBw, stdDevBw);
		case LATENCY:
			return BoxMuller(minLat, maxLat, avgLat, stdDevLat);
		}

		// Unknown type codes return 0.
		return 0;
	}

	/**
	 * Generates random numbers following the normal (Gaussian) distribution
	 * using the polar Box-Muller method. The algorithm reads two values from
	 * the PRNG and converts them to follow a normal distribution; values
	 * outside [min, max] are rejected and the process is repeated.
	 * 
	 * @param min
	 *            Generated number cannot be smaller than this minimum
	 * @param max
	 *            Generated number cannot be higher than this
	 * @param mean
	 *            Generated values should be centered around this mean. Here,
	 *            mean actually represents the central point or point of highest
	 *            probability.
	 * @param stdDev
	 *            Standard deviation of the distribution.
	 * @return A number calculated in the process.
	 */
	public double BoxMuller(double min, double max, double mean, double stdDev) {
		double res = 0.0;
		boolean rejected = true;

		do {
			// x1 and x2 are uniform in [-1, 1); pairs outside the unit circle, or at its centre,
			// are redrawn.
			double x1 = 2 * random() - 1;
			double x2 = 2 * random() - 1;
			double w = x1 * x1 + x2 * x2;

			if (w < 1.D) {
				// Only one of the two normal values is used; the one from x2 is discarded.
				double z = x1 * Math.sqrt(-2 * Math.log(w) / w);

				res = z * stdDev + mean;
				// Values outside [min, max] are redrawn, so the loop never ends if the range is
				// far out in the tails or min > max.
				if (min <= res && res <= max)
					rejected = false;
			}
		} while (rejected);

		return res;
	}

	/**
	 * Choose a 'random' value from a uniform distribution randUniform.
	 * @return Returns a (pseudo) random number between 0 to 1.
	 */
	public double random() {
		return randUniform();
	}

	/**
	 * Random number following a Bernoulli distribution. Bernoulli is an
	 * special-case of binomial where <em> n = 1 </em>.
	 * 
	 * @param p
	 * @return 1 if the event happened, 0 otherwise.
	 */
	public long randBernoulli(double p) {
		// Truncation gives 1 with probability p for p in [0, 1]; for example p = 0.3 gives 1 when
		// nextDouble() is at least 0.7.
		return (long) (rand.nextDouble() + p);
	}
	
	/**
	 * Random number following a Binomial distribution.
	 * 
	 * @param n
	 * @param p
	 * @return The fraction of the n trials in which the event happened.
	 */
	public double randBinomiale(long n, double p) {
		long sum = 0L;
		
		for(long i=0L; i < n; i++) {
			sum += randBernoulli(p);
		}
		
		// With n = 0 the result is 0/0, which is NaN.
		return (double)sum / (double)n;
	}
	
	/**
	 * Use the shared Random object in order to generate 'random' values. The
	 * generated values will be between 0 to 1 -- this is necessary due to a
	 * specification of the Box-Muller algorithm.
	 * 
	 * @return Returns a (pseudo) random number between 0 to 1.
	 */
	public double randUniform() {
		return rand.nextDouble();
	}

	/**
	 * Generates a random number of nodes per cluster. It basically relies on a
	 * log-gaussian distribution.
	 * 
	 * @return Nodes per cluster: 2 raised to a normally distributed exponent
	 *         in [3, 6], rounded up.
	 */
	public double computeNodesPerCluster() {
		// The exponent is kept in [3, 6], so the result is 8 to 64 nodes.
		return Math.ceil(Math.pow(2, BoxMuller(3, 6, nodePerClusterMean,
				nodePerClusterStdDev)));
	}

	/**
	 * Guesses the CPU power of a node from the CPU series data. The result is
	 * the minimum power plus a random number of clock increments, bounded by
	 * the maximum power.
	 * 
	 * When the series has no last release date, the maximum power is
	 * extrapolated as:
	 * 	maxPower = minPower + avgClockIncrement * (date - firstRelease) / (avgReleaseTime / 12)
	 *
	 * @param date
	 *            Release date of the ordered CPU.
	 * @param cpu
	 * 	          Machine from which information on the CPU series will be fetched
	 * @return Guessed CPU power.
	 */
	public double guessCPUPower(double date, CpuInfo cpu) {
		
		double maxPower = cpu.getMaxPower();
		
		// OK, some CPUs still don't have a "last release" date (which means that they are still current...).
		// force the issue, and consider the power increment to be correct...
		if(Double.isNaN(cpu.getLastRelease())) 
			maxPower = cpu.getMinPower() + cpu.getAvgClockIncrement() * (date - cpu.getFirstRelease()) / (cpu.getAvgReleaseTime() / 12);
			
		// This is the number of whole clock steps between min and max power; for example min 1.0,
		// max 2.0 and step 0.25 give 4 steps.
		double randIndex = (maxPower - cpu.getMinPower()) / cpu.getAvgClockIncrement();
		// The cast truncates to whole steps; nextInt excludes its bound, hence the + 1, so every
		// step from 0 to the top one can be chosen, and a range below one step gives 0.
		long steps = rand.nextInt((int)randIndex + 1);
		
		return cpu.getMinPower() + steps * cpu.getAvgClockIncrement();
	}
}
