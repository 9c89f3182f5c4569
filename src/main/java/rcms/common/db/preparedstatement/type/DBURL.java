/*
 * Keeps one java.net.URL, set by the constructor, with no setter.
 */
package rcms.common.db.preparedstatement.type;

/**
 * Parameter value for PreparedStatement.setURL.
 */
public class DBURL extends DBType {

	private java.net.URL url;

	public DBURL(java.net.URL url) {
		this.url = url;
	}

	public java.net.URL getUrl() {
		return url;
	}
}
