package rcms.common.db;

import java.util.ArrayList;

import rcms.util.logger.RCMSLogger;

/**
 * Background thread that logs every registered query still running after warningTimeout ms.
 * Queries enter through querySent and leave through queryReturned.
 */
public class QueryWatcher extends Thread {

	/** The name of the DB this QueryWatcher is attached to. */
	private String dbName;

	/** The logger instance. */
	private RCMSLogger logger;
	
	/** The query timeout starting after which a warning is printed out to
	    the logs. The default is 30 seconds.*/
	private static int warningTimeout = 30000;
	
	/** The time before a next check starts on how many queries have timed out.
	    Default is ten second. */
	private static int iterationSleep = 10000;

	/** Flag to enable/disable the QueryWatcher. Default is enabled. */
	private static boolean enabled = true;

	/** Flag to stop the thread. */
	private boolean stop;
	
	/** The list of currently running queries and the time they were started. */
	private ArrayList<QueryInfoItem> queryList;
	
	
	/**
	 * @return the warningTimeout
	 */
	public static int getWarningTimeout() {
		return warningTimeout;
	}

	/**
	 * @param warningTimeout the warningTimeout to set
	 */
	public static void setWarningTimeout(int warningTimeout) {
		// This is static, so the value applies to every watcher. It is read on each pass, so a
		// change takes effect at the next scan.
		QueryWatcher.warningTimeout = warningTimeout;
	}

	/**
	 * @return the iterationSleep
	 */
	public static int getIterationSleep() {
		return iterationSleep;
	}

	/**
	 * @param iterationSleep the iterationSleep to set
	 */
	public static void setIterationSleep(int iterationSleep) {
		// This is static and read before every sleep, so a new value applies from the next
		// iteration of every watcher.
		QueryWatcher.iterationSleep = iterationSleep;
	}

	/**
	 * @return the enabled
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public static void setEnabled(boolean enabled) {
		QueryWatcher.enabled = enabled;
	}

	/**
	 * Constructor.
	 * 
	 * @param dbName the name of the DB this QueryWatcher is attached to
	 * @param logger the logger instance
	 */
	public QueryWatcher(String dbName, RCMSLogger logger) {
		super();
		
		this.dbName = dbName;
		this.logger = logger;
		
		this.stop = false;
		this.queryList = new ArrayList<QueryInfoItem>();
	}
	
	/**
	 * Starts the thread if the QueryWatcher is enabled.
	 */
	public void start() {
		// While disabled, the thread is never started and isAlive stays false.
		if (enabled) {
			super.start();
		}
	}
	
	/**
	 * Stops the thread and waits up to one second for it to finish.
	 */
	public synchronized void exit() {
		// This reads the current static flag. A watcher started while enabled is left running if
		// enabled is cleared before exit.
		if (! enabled) {
			return;
		}
		this.stop = true;
		// The interrupt only cuts the sleep short. The scan still runs once more before run sees
		// stop.
		this.interrupt();
		try {
			this.join(1000);
		} catch (InterruptedException e) {
			// nothing to do...
		}
		if (this.isAlive()) {
			logger.error(
						"Query Watcher for DB " +
						dbName+" could not be stopped within 1 second!"
			);
		} else {
			logger.info(
						 "Query Watcher for DB " + dbName + " is stopped."
			);
		}
	} // of method exit

	/**
	 * Adds the query into the list and sets the current time as its
	 * creation time.
	 * 
	 * @param item the QueryInfoItem
	 */
	public synchronized void querySent (QueryInfoItem item) {
		// The start time is stamped before the item is added, so no item in the list still has
		// tstamp 0 when run compares it.
		item.setTimeAndStack();
		queryList.add(item);
	}
	
	/**
	 * Removes the query from the list.
	 * 
	 * @param item the QueryInfoItem
	 * @return true if the given query is found and removed from the list,
	 *         false otherwise
	 */
	public synchronized boolean queryReturned (QueryInfoItem item) {
		
		if (item == null) {
			return false;
		}
		
		// traverse the list to see if the given item is in...
		for (QueryInfoItem aQueryItem : queryList) {
			// QueryInfoItem does not override equals, so only the same instance matches.
			if (aQueryItem.equals(item)) {
				// Removing inside the for-each works only because the method returns right after.
				// Continuing the loop would throw ConcurrentModificationException.
				queryList.remove(aQueryItem);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Prints out the warning regarding the SQL call that has been blocked
	 * for too long.
	 * 
	 * @param msDiff how many ms the call has been blocked
	 * @param sqlQuery the SQL statement causing the problem
	 */
	private void printTimeoutWarning (String queryType, String user, long msDiff, String sqlQuery, Throwable throwable) {
	
		StringBuffer msgBuff = new StringBuffer();
		msgBuff.append(
					"A \""+queryType+"\" query/operation on database \"" +
					user + "\" has been running for " +
					millisToMinSec(msDiff) +
					". This indicates a DB problem! \n"
		);
		
		msgBuff.append("SQL query: " + sqlQuery +"\n");

		logger.error(msgBuff.toString(), throwable);
	}

	/**
	 * Formats a duration as minutes and seconds, the seconds taken modulo 60.
	 */
	private String millisToMinSec(long millis) {
		
		String res = "";

		int secs = (int)(millis/(1000))%60;
		int mins = (int)(millis/60000);
		
		return res + mins + " minutes " + secs + " seconds";
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		
		logger.info("Query Watcher \"" + dbName +"\" started!");
		
		while (! stop) {
			try {
				Thread.sleep(iterationSleep);
			} catch (InterruptedException e) {}
			
			synchronized (this) {
				long currTime = System.currentTimeMillis();
				for (int i=0; i<queryList.size(); i++) {
					QueryInfoItem currQueryInfoItem = queryList.get(i);
					// An overdue query is logged again on every pass until it is returned. With
					// the defaults, it is first reported on the first pass after 30 s and then
					// about every 10 s.
					if ( (currTime - currQueryInfoItem.getTstamp()) > warningTimeout) {
						printTimeoutWarning(
								currQueryInfoItem.getQueryType(),
								currQueryInfoItem.getUser(),
								currTime - currQueryInfoItem.getTstamp(),
								currQueryInfoItem.getStatement(),
								currQueryInfoItem.getThrowable()
						);
					}
				}
			}
		} // of while not stop
		
		logger.info(
					new StringBuilder().append("QueryWatcher \"")
					    .append(dbName).append("\"")
					    .append(" thread stopped!")
					    .toString()
		);
	} // of method run
	
}
