/*
 * Checked exception that carries a message, a cause, or both; each constructor only passes them on
 * to Exception.
 */
package rcms.utilities.hwcfg;

public class PathNotFoundException extends Exception
{
	private static final long	serialVersionUID	= -1354841604092047535L;

	public PathNotFoundException(String s) {
		super(s);
	}
	
	public PathNotFoundException(Throwable t) {
		super(t);
	}
	
	public PathNotFoundException(String s, Throwable t) {
		super(s, t);
	}
	
}
