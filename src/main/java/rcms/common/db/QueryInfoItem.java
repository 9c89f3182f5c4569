package rcms.common.db;

/**
 * Record of one database call in flight: type, user, statement, start time and the stack that
 * issued it. equals is not overridden, so items compare by identity.
 */
public class QueryInfoItem {

	private String queryType;
	private String user;
	private String statement;
	private long tstamp;
	private StackTraceElement[] strace;
	private Throwable throwable;

	public QueryInfoItem(String queryType, String user, String statement) {
		super();
		this.queryType = queryType;
		this.user = user;
		this.statement = statement;
		
		tstamp = 0;
		strace = null;
		
		// This is never thrown. It only carries the caller's stack, so the logger can print it
		// with a timeout warning.
		throwable = new Throwable("Stack trace of the blocked query below:");
	}

	/**
	 * @return the queryType
	 */
	public String getQueryType() {
		return queryType;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @return the statement
	 */
	public String getStatement() {
		return statement;
	}

	/**
	 * @param statement the statement to set
	 */
	public void setStatement(String statement) {
		this.statement = statement;
	}

	/**
	 * @return the tstamp
	 */
	public long getTstamp() {
		return tstamp;
	}

	/**
	 * @return the strace
	 */
	public StackTraceElement[] getStrace() {
		return strace;
	}
	
	/**
	 * @return the throwable
	 */
	public Throwable getThrowable() {
		return throwable;
	}

	/**
	 * Sets the time of the query and the DAO stack trace.
	 */
	public void setTimeAndStack() {
		// Called from QueryWatcher.querySent. Until then tstamp is 0 and strace is null.
		tstamp = System.currentTimeMillis();
		
		// this is the stack trace leading to the creation of the query
		strace = Thread.currentThread().getStackTrace();
		
		// take out the first 3 elements of the stack trace
		StackTraceElement[] tmpStrace = new StackTraceElement[strace.length-3];
		// When called through querySent, frames 0 to 2 are usually Thread.getStackTrace, this
		// method and querySent, so the copied trace starts at the code that sent the query. strace
		// itself keeps every frame.
		for (int i=0; i<(tmpStrace.length); i++) {
			tmpStrace[i] = strace[i+3];
		}
		throwable.setStackTrace(tmpStrace);
	}
	
	/**
	 * Returns the stored stack trace of this query, one element per line.
	 */
	public String getStackTraceAsString() {
		// strace is null before setTimeAndStack, so calling this earlier throws
		// NullPointerException.
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<(strace.length); i++) {
			sb.append(strace[i].toString()+"\n");
		}
		return sb.toString();
	}
	
}
