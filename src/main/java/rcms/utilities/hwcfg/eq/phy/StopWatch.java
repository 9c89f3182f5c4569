package rcms.utilities.hwcfg.eq.phy;

/**
 * A simple stopwatch class.<br>
 * If the 'start' time stamp is set to '-1', the watch was never started.
 * 
 *
 */
class StopWatch {
	private long startTime = -1;
	private long endTime = -1;
	
	private boolean isRunning = false;
	private TimeUnit timeUnit; 
	
	
	/**
	 * scaleFactor is nanoseconds per unit. Example: 90,000,000,000 ns in MINUTE is 90e9 / 60e9,
	 * truncated to 1.
	 */
	static public enum TimeUnit {	
		// name ("_symbol_")
		// number of nanoseconds per unit
		NANO_SEC(1.0, "ns"), 
		MICRO_SEC(1E3, "us"), 
		MILLI_SEC(1E6, "ms"), 
		SEC(1E9, "s"), 
		MINUTE(60 * 1E9, "m"), 
		HOUR(3600 * 1E9, "h"); 
		
		private double scaleFactor;
		private String unitName;
		
		// enum constructor
		TimeUnit(double scaleFactor, String unitName) {
			this.scaleFactor = scaleFactor;
			this.unitName = unitName;
		}
	}
	
	/**
	 * Create a StopWatch associated with time units 'timeUnit'.<br/>
	 * The watch keeps its state internally as "nanoseconds".
	 * 
	 * @param timeUnit
	 */
	StopWatch(TimeUnit timeUnit) {
		this.timeUnit = timeUnit;
	}
	
	/**
	 * Calling start while running discards the time counted so far.
	 */
	public void start() {
		if (isRunning) {
			stop();
		}
		startTime = System.nanoTime();
		isRunning = true;
	}
	
	public void stop() {
		if (!isRunning) {
			return;
		}
		endTime = System.nanoTime();
		isRunning = false;
	}
	
	/**
	 * Resumes counting. start is moved back by the elapsed time: stopped after 5 ms, cont at T
	 * sets start to T - 5,000,000 ns.
	 */
	public void cont() {
		if (isRunning) {
			return;
		}
		
		// A watch never started reports 0 here, so cont then acts like start.
		startTime = System.nanoTime() - getElapsedTime(1);
		isRunning = true;
	}
	
	/**
	 * Restarts the counter.
	 */
	public void restart() {
		stop();
		start();
	}
	
	private long getElapsedTime(double timeUnitScaleFactor) {
		// in nanoseconds, a watch that was never started has no elapsed time
		if (timeUnitScaleFactor == 1 && startTime == -1) {
			return 0;
		}
		
		// While running, a read updates endTime but does not stop the watch.
		if (isRunning) {
			endTime = System.nanoTime();
		}
		// The cast truncates: 1,999,999 ns in MILLI_SEC gives 1.
		return (long) ((endTime - startTime) / timeUnitScaleFactor);
	}

	/**
	 * Get current time elapsed in time units of specified resolution.
	 * 
	 * @return Elapsed time in given units.
	 */
	public long getElapsedTime() {
		return getElapsedTime(timeUnit.scaleFactor);
	}
	
	public long getElapsedSeconds() {
		return getElapsedTime(TimeUnit.SEC.scaleFactor);
	}
	
	public long getElapsedMilliseconds() {
		return getElapsedTime(TimeUnit.MILLI_SEC.scaleFactor);
	}
	
	public void print(String msg) {
		// %4d pads the value to at least four characters.
		String timeStr = String.format("Time elapsed: %4d %s", getElapsedTime(), timeUnit.unitName);
		System.out.println(msg + " " + timeStr);
	}
	
}
