/*
 * Collects the seven text settings, the properties and the attributes of one TemplateXdaqExecutive
 * in a modal, always-on-top dialog. initGUI builds the widgets, and the edit constructor then
 * copies the object's values into them. setVisible(true) blocks the caller until the dialog is
 * hidden. On OK the port is checked, the values go through the executive's setters, and the object
 * is kept in templateExecutive, which the caller reads with getTemplateExecutive once the
 * constructor has returned. Cancel, or closing the window, leaves that field as it was.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/**
 * Modal add/edit dialog for a TemplateXdaqExecutive, built like JDialogTemplateVirtualResource.
 * Each constructor blocks until OK or Cancel hides the dialog; then getTemplateExecutive()
 * gives the result: null after Cancel in add mode, the given object in edit mode.
 */
public class JDialogTemplateXdaqExecutive extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jPanelInfos;
	private JLabel jLabelConfigFile;
	private JTextField jTextFieldConfigFile;
	private JLabel jLabelRole;
	private JTextField jTextFieldRole;
	private JLabel jLabelPort;
	private JTextField jTextFieldPort;
	private JLabel jLabelLogURL;
	private JTextField jTextFieldLogURL;
	private JLabel jLabelLogLevel;
	private JTextField jTextFieldLogLevel;
	private JLabel jLabelPathToExecutive;
	private JTextField jTextFieldPathToExecutive;
	private JLabel jLabelPolicy;
	private JTextField jTextFieldPolicy;
	private JPanelTemplateProperties jPanelTemplateProperties;
	private JPanelTemplateAttributes jPanelTemplateAttributes;
	private JButton jButtonCancel;
	private JButton jButtonOK;
	private JPanel jPanelButton;

	/**
	 * The result read by getTemplateExecutive. In edit mode it holds the caller's object from the
	 * start, so OK writes into that object rather than into a new one.
	 */
	private TemplateXdaqExecutive templateExecutive;

	/**
	 * Add mode: templateExecutive starts null, so OK builds a new TemplateXdaqExecutive. Centring
	 * comes after initGUI because pack there fixes the size that setLocationRelativeTo(null)
	 * centres on screen. setVisible(true) must be the last step, as it does not return until the
	 * dialog is hidden.
	 */
	public JDialogTemplateXdaqExecutive() {
		setModal(true);
		initGUI();
		setTitle("Add a TemplateXdaqExecutive");
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Edit mode: OK changes the given TemplateXdaqExecutive in place.
	 */
	public JDialogTemplateXdaqExecutive(TemplateXdaqExecutive templateExecutive) {
		setModal(true);
		initGUI();
		// With null, nothing is filled in and the field stays null, so the dialog works as in add
		// mode but keeps the edit title.
		if (templateExecutive != null) {
			this.templateExecutive = templateExecutive;
			jPanelTemplateProperties.setProperties(templateExecutive.getProperties());
			// The attributes panel copies the elements of this list into its own list model; the
			// given list itself is not changed.
			jPanelTemplateAttributes.setAttributes(templateExecutive.getAttributes());
			jTextFieldConfigFile.setText(templateExecutive.getConfigFile());
			// Moves each field back to its first character, so a long value shows its start rather
			// than its end.
			jTextFieldConfigFile.setCaretPosition(0);
			jTextFieldRole.setText(templateExecutive.getRole());
			jTextFieldRole.setCaretPosition(0);
			jTextFieldPort.setText(templateExecutive.getPortNumber());
			jTextFieldPort.setCaretPosition(0);
			jTextFieldLogURL.setText(templateExecutive.getLogURL());
			jTextFieldLogURL.setCaretPosition(0);
			jTextFieldLogLevel.setText(templateExecutive.getLogLevel());
			jTextFieldLogLevel.setCaretPosition(0);
			jTextFieldPathToExecutive.setText(templateExecutive.getPathToExecutive());
			jTextFieldPathToExecutive.setCaretPosition(0);
			jTextFieldPolicy.setText(templateExecutive.getPolicy());
			jTextFieldPolicy.setCaretPosition(0);
		}
		setTitle("Edit a TemplateXdaqExecutive");
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * The content sits in a scrollable grid. Rows 0 and 1 are 7-pixel spacers, followed by the
	 * text fields (row 2), properties (3), attributes (4) and buttons (5), all in the middle
	 * column between two 7-pixel margins.
	 */
	private void initGUI() {
		JPanel jPanelContainer = new JPanel();
		getContentPane().add(new JScrollPane(jPanelContainer));
		try {
			GridBagLayout jPanelContainerLayout = new GridBagLayout();
			jPanelContainerLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
			jPanelContainerLayout.rowHeights = new int[] { 7, 7, 330, 347, 76, 76 };
			jPanelContainerLayout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
			jPanelContainerLayout.columnWidths = new int[] { 7, 474, 7 };
			jPanelContainer.setLayout(jPanelContainerLayout);
			// Closing by the window button disposes the dialog, which also ends the modal wait;
			// templateExecutive is then unchanged, as after Cancel.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setAlwaysOnTop(true);
			{
				jPanelInfos = new JPanel();
				GridBagLayout jPanelInfosLayout = new GridBagLayout();
				// Fifteen rows alternate 7-pixel gaps with 20-pixel rows, so the seven label and
				// field pairs sit at the odd rows 1 to 13. Column 1 holds the right-aligned labels
				// (150 pixels) and column 2 the fields, which take the extra width.
				jPanelInfosLayout.rowWeights = new double[] { 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0 };
				jPanelInfosLayout.rowHeights = new int[] { 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7 };
				jPanelInfosLayout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.0 };
				jPanelInfosLayout.columnWidths = new int[] { 7, 150, 7, 7 };
				jPanelInfos.setLayout(jPanelInfosLayout);
				jPanelContainer.add(jPanelInfos, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelInfos.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				{
					jLabelConfigFile = new JLabel();
					jPanelInfos.add(jLabelConfigFile, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelConfigFile.setText("Configuration file :");
				}
				{
					jTextFieldConfigFile = new JTextField();
					jPanelInfos.add(jTextFieldConfigFile, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelRole = new JLabel();
					jPanelInfos.add(jLabelRole, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelRole.setText("Role :");
				}
				{
					jTextFieldRole = new JTextField();
					jPanelInfos.add(jTextFieldRole, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelPort = new JLabel();
					jPanelInfos.add(jLabelPort, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					// The asterisk marks the one field that jButtonOKActionPerformed requires.
					jLabelPort.setText("* Port :");
				}
				{
					jTextFieldPort = new JTextField();
					jPanelInfos.add(jTextFieldPort, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelLogURL = new JLabel();
					jPanelInfos.add(jLabelLogURL, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelLogURL.setText("Log URL :");
				}
				{
					jTextFieldLogURL = new JTextField();
					jPanelInfos.add(jTextFieldLogURL, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelLogLevel = new JLabel();
					jPanelInfos.add(jLabelLogLevel, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelLogLevel.setText("Log level :");
				}
				{
					jTextFieldLogLevel = new JTextField();
					jPanelInfos.add(jTextFieldLogLevel, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelPathToExecutive = new JLabel();
					jPanelInfos.add(jLabelPathToExecutive, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelPathToExecutive.setText("Path to executive :");
				}
				{
					jTextFieldPathToExecutive = new JTextField();
					jPanelInfos.add(jTextFieldPathToExecutive, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelPolicy = new JLabel();
					jPanelInfos.add(jLabelPolicy, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelPolicy.setText("Policy :");
				}
				{
					jTextFieldPolicy = new JTextField();
					jPanelInfos.add(jTextFieldPolicy, new GridBagConstraints(2, 13, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
			}
			{
				jPanelTemplateProperties = new JPanelTemplateProperties();
				jPanelContainer.add(jPanelTemplateProperties, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelTemplateProperties.setBorder(BorderFactory.createTitledBorder("Properties :"));
			}
			{
				jPanelTemplateAttributes = new JPanelTemplateAttributes();
				jPanelContainer.add(jPanelTemplateAttributes, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				jPanelTemplateAttributes.setBorder(BorderFactory.createTitledBorder("Attributes :"));
			}
			{
				jPanelButton = new JPanel();
				GridBagLayout jPanelButtonLayout = new GridBagLayout();
				jPanelButtonLayout.rowWeights = new double[] { 0.1 };
				jPanelButtonLayout.rowHeights = new int[] { 7 };
				jPanelButtonLayout.columnWeights = new double[] { 0.0, 0.1 };
				jPanelButtonLayout.columnWidths = new int[] { 93, 7 };
				jPanelButton.setLayout(jPanelButtonLayout);
				jPanelContainer.add(jPanelButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jPanelButton.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				{
					jButtonOK = new JButton();
					jPanelButton.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
					jButtonOK.setText("OK");
					jButtonOK.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							jButtonOKActionPerformed(e);
						}
					});
				}
				{
					jButtonCancel = new JButton();
					jPanelButton.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
					jButtonCancel.setText("Cancel");
					jButtonCancel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							jButtonCancelActionPerformed(e);
						}
					});
				}
			}
			// Sizes the dialog from the preferred sizes before the constructors centre and show
			// it.
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Port must be filled in.
	 * In add mode the result stays null until OK succeeds.
	 */
	private void jButtonOKActionPerformed(ActionEvent e) {
		// Only an exactly empty text is refused, so a port made of spaces passes this check. The
		// dialog stays open so the user can fill the field in.
		if (jTextFieldPort.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "A requested information is missing", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Edit mode writes into the caller's object. Add mode, or edit with null, writes into a
		// new one, which becomes the result only at the end.
		TemplateXdaqExecutive executive = (templateExecutive != null) ? templateExecutive : new TemplateXdaqExecutive();
		try {
			executive.setConfigFile(jTextFieldConfigFile.getText());
			executive.setRole(jTextFieldRole.getText());
			executive.setPortNumber(jTextFieldPort.getText());
			executive.setLogURL(jTextFieldLogURL.getText());
			executive.setLogLevel(jTextFieldLogLevel.getText());
			executive.setPathToExecutive(jTextFieldPathToExecutive.getText());
			executive.setPolicy(jTextFieldPolicy.getText());
			// A null from the properties panel leaves the executive's properties as they were.
			// Attributes are always replaced, by the new list that the attributes panel builds.
			List properties = jPanelTemplateProperties.getProperties();
			if (properties != null) {
				executive.setProperties(properties);
			}
			executive.setAttributes(jPanelTemplateAttributes.getAttributes());
		} catch (TemplateResourceException e1) {
			MessageBoxUtility.displayMessageBox(this, "Can not set this TemplateXdaqExecutive : " + e1, "Error", JOptionPane.ERROR_MESSAGE, null);
			return;
		}
		// Assigned only after every setter has succeeded, so in add mode a failed OK never yields
		// a half-filled result.
		templateExecutive = executive;
		// Hiding, not disposing, ends the modal setVisible(true) call in the constructor, which
		// then returns to the caller.
		this.setVisible(false);
	}

	/**
	 * Read after the constructor returns. In add mode it is null after Cancel or a window close.
	 */
	public TemplateXdaqExecutive getTemplateExecutive() {
		return this.templateExecutive;
	}

	/**
	 * Leaves templateExecutive untouched, so any text typed is discarded.
	 */
	private void jButtonCancelActionPerformed(ActionEvent e) {
		this.setVisible(false);
	}
}
