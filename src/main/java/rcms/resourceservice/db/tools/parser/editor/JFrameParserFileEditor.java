package rcms.resourceservice.db.tools.parser.editor;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.event.EventListenerList;

/**
 * Non-modal frame to edit the text of a DUCK xml parser file. OK fires xmlParserEdited to the
 * listeners, which read the text with getXml(), and closes the frame.
 */
public class JFrameParserFileEditor extends JFrame {

	private static final long serialVersionUID = 1L;

	private JTextArea jTextAreaXml;
	private JPanel jPanelButtons;
	private JButton jButtonOK;
	private JButton jButtonCancel;

	/** The parser file editor listener list */
	protected EventListenerList parserFileEditorListenerList = new EventListenerList();

	/**
	 * Editor of a new xml parser file
	 */
	public JFrameParserFileEditor() {
		this("");
	}

	/**
	 * Editor of an xml parser file
	 * 
	 * @param xml the content of the file
	 */
	public JFrameParserFileEditor(String xml) {
		super();
		initGUI();
		jTextAreaXml.setText(xml);
		// setText leaves the caret after the inserted text, so it is moved back to make the editor
		// open at the top of the file.
		jTextAreaXml.setCaretPosition(0);
	}

	private void initGUI() {
		GridBagLayout thisLayout = new GridBagLayout();
		// The text area row takes all the extra height; the button row keeps its preferred size.
		thisLayout.rowWeights = new double[] {0.1, 0.0};
		thisLayout.rowHeights = new int[] {7, 7};
		thisLayout.columnWeights = new double[] {0.1};
		thisLayout.columnWidths = new int[] {7};
		getContentPane().setLayout(thisLayout);
		// Closing the window only disposes it, like Cancel, so no listener is told.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("DUCK xml parser file editor");
		{
			jTextAreaXml = new JTextArea();
			jTextAreaXml.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			getContentPane().add(new JScrollPane(jTextAreaXml), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
		}
		{
			jPanelButtons = new JPanel();
			getContentPane().add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jButtonOK = new JButton();
			jPanelButtons.add(jButtonOK);
			jButtonOK.setText("OK");
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jButtonOKActionPerformed(evt);
				} } );
			jButtonCancel = new JButton();
			jPanelButtons.add(jButtonCancel);
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					dispose();
				} } );
		}
		this.setSize(800, 700);
	}

	/**
	 * The user validates the edited file.
	 * 
	 * @param evt The ActionEvent
	 */
	private void jButtonOKActionPerformed(ActionEvent evt) {
		// The frame is disposed before the listeners run, but the text area keeps its text, so
		// listeners can still read it with getXml().
		dispose();
		EventObject event = new EventObject(this);
		Object[] listeners = parserFileEditorListenerList.getListeners(ParserFileEditorListener.class);
		// Listeners are called from the last added to the first, each with the same event whose
		// source is this frame.
		for (int i = listeners.length - 1; i >= 0; i--) {
			((ParserFileEditorListener) listeners[i]).xmlParserEdited(event);
		}
	}

	/**
	 * Get the edited xml parser file
	 * 
	 * @return the xml
	 */
	public String getXml() {
		return jTextAreaXml.getText();
	}

	/**
	 * Adds a parser file editor listener.
	 * 
	 * @param listenerToAdd the listener to add
	 */
	public void addParserFileEditorListener(ParserFileEditorListener listenerToAdd) {
		parserFileEditorListenerList.add(ParserFileEditorListener.class, listenerToAdd);
	}
}
