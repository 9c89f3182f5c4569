package rcms.resourceservice.db.tools.guicomponents;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * Static helpers that show text in a read-only, word-wrapped, scrollable JOptionPane message.
 */
public final class MessageBoxUtility 
{
	/** The number of columns of the text area */
	private static final int columns = 60;

	/** The maximum number of row */
	private static final int maxRows = 10;

	/**
	 * Constructor.
	 * Private to avoid instanciation as this is simply a static class.
	 */
	private MessageBoxUtility() 
	{
		// nothing to do
	}

	/**
	 * Displays an exception message box
	 * @param e an exception
	 * @param title the title of the message box
	 */
	public static void displayExceptionMessageBox(Exception e, String title)
	{
		// No parent frame, error type, and the default icon for that type.
		displayExceptionMessageBox(null, e, title, JOptionPane.ERROR_MESSAGE, null);
	}

	/**
	 * Display an Exception in a message box, including all nested causes.
	 * Use Message dialog widget to display.
	 * @param parentComponent determines the Frame in which the dialog is displayed. If null, or if the parentComponent has no
     * Frame, a default Frame is used
	 * @param e an exception
	 * @param title the title of the message box
	 * @param messageType dialog type, see {@link JOptionPane}.
	 * @param icon The icon to display.
	 */
	public static void displayExceptionMessageBox(Component parentComponent, Exception e, String title, int messageType, Icon icon) 
	{
		StringBuffer  buffer = new StringBuffer();
		
		buffer.append("An Exception occured:\n");
		buffer.append(e.toString());
		buffer.append('\n');
		Throwable cause = e.getCause();
		// Each deeper cause is indented four more spaces. For e caused by c1 caused by c2, c1's
		// line has no indent and c2's has four.
		int level = 0;
		while (null != cause) {

		       buffer.append("\n");
			
		        // Indent the trace according to the level.
		        for ( int i = 0; i < level; i++ ) {
		        	buffer.append("    ");
		        }

		        buffer.append("Caused by: ");
		        buffer.append(cause.toString());
			cause = cause.getCause();
			level++;
		}
		displayMessageBox(parentComponent, buffer.toString(), title, messageType, icon);
	}
	
	/**
	 * Displays a message box.
	 * @param message the message
	 * @param title the title of the message box
	 * @param messageType dialog type, see {@link JOptionPane}.
	 */
	public static void displayMessageBox(String message, String title, int messageType)
	{
		displayMessageBox(null, message, title, messageType);
	}
	
	/**
	 * Display a message in a message box.
	 * @param parentComponent determines the Frame in which the dialog is displayed. If null, or if the parentComponent has no
     * Frame, a default Frame is used
	 * @param message the message
	 * @param title the title of the message box
	 * @param messageType the icon display type. Can be JOptionPane.INFORMATION_MESSAGE or JOptionPane.ERROR_MESSAGE
	 */
	public static void displayMessageBox(Component parentComponent, String message, String title, int messageType) 
	{	
		displayMessageBox(parentComponent, message, title, messageType, null);
	}
	
	/**
	 * Display a message in a scrollable message box.
	 * @param parentComponent determines the Frame in which the dialog is displayed. If null, or if the parentComponent has no
     * Frame, a default Frame is used
	 * @param message the message
	 * @param title The title of the message box
	 * @param messageType What type of dialog : information(blue i) or error cross (red x)message. Can be JOptionPane.INFORMATION_MESSAGE or JoptionPane.ERROR_MESSAGE
	 * @param icon The icon to display.
	 */
	public static void displayMessageBox(final Component parentComponent, String message, final String title, final int messageType, final Icon icon)
	{
        // add a scroll pane
        int numRows = Math.min(maxRows, (message.length() / columns) + 3);
        // Rows grow with length, one per 60 characters plus 3, capped at 10: 150 characters give 5
        // rows, and 420 or more give 10. Newlines are not counted, so short multi-line text can
        // need scrolling.
        final JTextArea area = new JTextArea(numRows, columns);
        area.setEditable(false);
        area.append(message);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        final JScrollPane scroller = new JScrollPane(area);
        // Line wrapping takes the place of horizontal scrolling.
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        
        // show the dialog later on the event dispatch thread
        SwingUtilities.invokeLater(
            new Runnable() {
              // This runs later on the event dispatch thread, so the call returns before the box
              // appears and never blocks the caller, even though the box is modal.
              public void run() {
        			JOptionPane.showMessageDialog(parentComponent, scroller, title, messageType, icon);
              }
            }
        );
	}
}
