package zenrivel.topology.utils;

/**
 * 
 *	Meta-data about a CPU's power.
 */
public final class CpuInfo {
	/**
	 * CPU number or CPU model name.
	 */
	private String name;
	/**
	 * Minimum CPU power (in GFlops)
	 */
	private double minPower;
	/**
	 * Maximum CPU power (in GFlops)
	 */
	private double maxPower;
	/**
	 * Average clock increment.
	 */
	private double avgClockIncrement;
	/**
	 * Timestamp of the 1st CPU release.
	 */
	private double firstRelease;
	/**
	 * Timestamp of the last CPU release.
	 */
	private double lastRelease;
	/**
	 * Average time between two releases.
	 */
	private double avgReleaseTime;
	
	/**
	 * Returns the CPU name.
	 * @return String encapsulating the CPU name
	 * @see CpuInfo#name
	 */
	public String getName() {
		return name;
	}
	/**
	 * Returns the minimum CPU power (in GFlop)
	 * @return A double value representing CPU min power (in GFlop).
	 * @see CpuInfo#minPower
	 */
	public double getMinPower() {
		return minPower;
	}
	/**
	 * Returns the maximum CPU power (in GFlop)
	 * @return A double value representing CPU max power (in GFlop).
	 * @see CpuInfo#maxPower
	 */
	public double getMaxPower() {
		return maxPower;
	}
	/**
	 * Returns the average CPU clock increment
	 * @return A double value representing average CPU clock increment.
	 * @see CpuInfo#avgClockIncrement
	 */
	public double getAvgClockIncrement() {
		return avgClockIncrement;
	}
	/**
	 * Returns the first CPU release
	 * @return A double value representing the first CPU release.
	 * @see CpuInfo#firstRelease
	 */
	public double getFirstRelease() {
		return firstRelease;
	}
	/**
	 * Returns the last CPU release
	 * @return A double value representing the last CPU release.
	 * @see CpuInfo#lastRelease
	 */
	public double getLastRelease() {
		return lastRelease;
	}
	/**
	 * Returns the average time between two releases.
	 * @return A double value representing the average time between two releases.
	 * @see CpuInfo#avgReleaseTime
	 */
	public double getAvgReleaseTime() {
		return avgReleaseTime;
	}
	
	/**
	 * Basic constructor for storing CPU info.
	 * @param name
	 * @param minPower
	 * @param maxPower
	 * @param avgClockIncrement
	 * @param firstRelease
	 * @param lastRelease
	 * @param avgReleaseTime
	 */
	public CpuInfo(String name, double minPower, double maxPower,
			double avgClockIncrement, double firstRelease, double lastRelease,
			double avgReleaseTime) {
		super();
		this.name = name;
		// Values are stored exactly as passed; nothing checks that minPower is at most maxPower or
		// that the release times are ordered.
		this.minPower = minPower;
		this.maxPower = maxPower;
		this.avgClockIncrement = avgClockIncrement;
		// Randomizer treats a NaN lastRelease as a series that is still current and extrapolates
		// its maximum power.
		this.firstRelease = firstRelease;
		this.lastRelease = lastRelease;
		this.avgReleaseTime = avgReleaseTime;
	}
}
