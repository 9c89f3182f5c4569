package rcms.util.logger;

/**
 * The session id and system name that RCMSLogger pushes on the log4j NDC with every message. Nothing in
 * these programs sets them, so both are null.
 */
public class NDCInfo {

	private static String sessionId = null;

	private static String systemName = null;

	public static String getSessionId() {
		return sessionId;
	}

	public static String getSystemName() {
		return systemName;
	}

	/**
	 * While sessionId is null this yields <sessionId>null</sessionId>, as string concatenation
	 * writes null as text.
	 */
	public static String getXMLSessionId() {
		return "<sessionId>" + sessionId + "</sessionId>";
	}

	public static String getXMLSystemName() {
		return "<systemName>" + systemName + "</systemName>";
	}
}
