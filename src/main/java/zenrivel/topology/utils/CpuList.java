package zenrivel.topology.utils;

import java.util.ArrayList;

/**
 * 
 *      Store information about CPUs.
 */
public final class CpuList {
	/**
	 * List of CPUs. Each one represented by a separate object (of type CpuInfo).
	 */
	private ArrayList<CpuInfo> list = null;
	
	/**
	 * 
	 * @return The list representing the CPU list.
	 * @see CpuList#list
	 */
	public ArrayList<CpuInfo> getList() {
		return list;
	}
	
	/**
	 * Returns an object representing the #index CPU.
	 * @param index	CPU index.
	 * @return The object representing the #index CPU.
	 * @see CpuInfo
	 */
	public CpuInfo getCpu(int index) {
		// Throws IndexOutOfBoundsException when index is negative or not below getListSize().
		return list.get(index);
	}
	
	/**
	 * Get the cpu list size. Several entries may share the same name (model),
	 * so this is not necessarily the number of distinct CPU models.
	 * @return The number of entries in the list
	 */
	public int getListSize() {
		return list.size();
	}
	
	public CpuList() {
		// The list starts empty; Randomizer.randomize(CPU_POWER) fails on an empty list, because
		// Random.nextInt(0) throws.
		list = new ArrayList<CpuInfo>();
	}
	
	/**
	 * Add a new CPU to the list.
	 * @param name CPU name or number.
	 * @param minPower Minimum power
	 * @param maxPower Maximum power
	 * @param avgClockIncrement Average clock increment
	 * @param firstRelease First CPU release
	 * @param lastRelease Last CPU release
	 * @param avgReleaseTime Average time between two CPU releases
	 */
	public void add(String name, double minPower, double maxPower,
			double avgClockIncrement, double firstRelease, double lastRelease,
			double avgReleaseTime) {
		
		CpuInfo newcpu = new CpuInfo(name, minPower, maxPower, avgClockIncrement, firstRelease, lastRelease, avgReleaseTime);
		// No check for duplicates, so one model name can appear several times and be picked more
		// often.
		list.add(newcpu);
	}
}
