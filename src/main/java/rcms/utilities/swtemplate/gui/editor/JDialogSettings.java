/*
 * Lets the user enter or change the nine text values of a TemplateSetting in a modal,
 * always-on-top dialog. Both constructors share initGUI: the first starts with empty fields except
 * the two port fields, which start as "0", and the second first copies the given setting's values
 * into the fields. Each then shows the dialog and blocks until it is hidden. On OK the field texts
 * are written into either the given setting or a new one, which becomes the result. Cancel or
 * closing the window leaves the result as it was.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import rcms.utilities.swtemplate.db.data.template.TemplateSetting;

/**
 * Modal add/edit dialog for a TemplateSetting, built like JDialogTemplateVirtualResource.
 * Each constructor blocks until OK or Cancel hides the dialog; then getSetting()
 * gives the result: null after Cancel in add mode, the given object in edit mode.
 */
public class JDialogSettings extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jPanelInfos;
	private JLabel jLabelName;
	private JTextField jTextFieldName;
	private JLabel jLabelDescription;
	private JTextField jTextFieldDescription;
	private JLabel jLabelJcSoapPort;
	private JTextField jTextFieldJcSoapPort;
	private JLabel jLabelSoapPort;
	private JTextField jTextFieldSoapPort;
	private JLabel jLabelLogURL;
	private JTextField jTextFieldLogURL;
	private JLabel jLabelLogLevel;
	private JTextField jTextFieldLogLevel;
	private JLabel jLabelPathToExecutive;
	private JTextField jTextFieldPathToExecutive;
	private JLabel jLabelUnixUser;
	private JTextField jTextFieldUnixUser;
	private JLabel jLabelEnvironmentString;
	private JTextField jTextFieldEnvironmentString;
	private JButton jButtonCancel;
	private JButton jButtonOK;
	private JPanel jPanelButton;

	/**
	 * Holds the setting being edited and, after OK, the result. In add mode it starts null, and
	 * only the OK handler assigns it.
	 */
	private TemplateSetting templateSetting;

	public JDialogSettings(JFrame parent) {
		super(parent);
		setModal(true);
		initGUI();
		setTitle("Add a TemplateSetting");
		setLocationRelativeTo(parent);
		// Modal, so this call blocks until OK or Cancel hides the dialog.
		setVisible(true);
	}

	/**
	 * Edit mode: OK changes the given TemplateSetting in place.
	 */
	public JDialogSettings(JFrame parent, TemplateSetting templateSetting) {
		super(parent);
		setModal(true);
		initGUI();
		// A null argument skips the copying and leaves the field null, so it behaves like add mode
		// even though the title reads Edit.
		if (templateSetting != null) {
			this.templateSetting = templateSetting;
			jTextFieldName.setText(templateSetting.getName());
			// Setting the caret back to 0 after setText shows the start of long values, such as a
			// log URL, rather than their end.
			jTextFieldName.setCaretPosition(0);
			jTextFieldDescription.setText(templateSetting.getDescription());
			jTextFieldDescription.setCaretPosition(0);
			// Overwrites the "0" that initGUI put in the port field.
			jTextFieldJcSoapPort.setText(templateSetting.getJcSoapPort());
			jTextFieldJcSoapPort.setCaretPosition(0);
			jTextFieldSoapPort.setText(templateSetting.getSoapPort());
			jTextFieldSoapPort.setCaretPosition(0);
			jTextFieldLogURL.setText(templateSetting.getLogURL());
			jTextFieldLogURL.setCaretPosition(0);
			jTextFieldLogLevel.setText(templateSetting.getLogLevel());
			jTextFieldLogLevel.setCaretPosition(0);
			jTextFieldPathToExecutive.setText(templateSetting.getPathToExecutive());
			jTextFieldPathToExecutive.setCaretPosition(0);
			jTextFieldUnixUser.setText(templateSetting.getUnixUser());
			jTextFieldUnixUser.setCaretPosition(0);
			jTextFieldEnvironmentString.setText(templateSetting.getEnvironmentString());
			jTextFieldEnvironmentString.setCaretPosition(0);
		}
		setTitle("Edit a TemplateSetting");
		setLocationRelativeTo(parent);
		// Blocks until the dialog is hidden, and the fields already hold the setting's values when
		// it appears.
		setVisible(true);
	}

	private void initGUI() {
		JPanel jPanelContainer = new JPanel();
		// The whole form sits in a scroll pane, so a window smaller than the packed size gets
		// scroll bars instead of cutting off fields.
		getContentPane().add(new JScrollPane(jPanelContainer));
		try {
			GridBagLayout jPanelContainerLayout = new GridBagLayout();
			jPanelContainerLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0 };
			// Row 2 holds the form (418 pixels preferred) and row 3 the buttons, while rows 0 and
			// 1 are 7-pixel spacers. Column 1 (474 pixels) holds both, between two 7-pixel
			// margins.
			jPanelContainerLayout.rowHeights = new int[] { 7, 7, 418, 76 };
			jPanelContainerLayout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
			jPanelContainerLayout.columnWidths = new int[] { 7, 474, 7 };
			jPanelContainer.setLayout(jPanelContainerLayout);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// Keeps the dialog above other windows, including its parent frame.
			setAlwaysOnTop(true);
			{
				jPanelInfos = new JPanel();
				GridBagLayout jPanelInfosLayout = new GridBagLayout();
				// Nineteen rows: 7-pixel spacers at even indices and the nine label/field pairs at
				// odd rows 1 to 17 (9 × 2 + 1 = 19). A tenth field would need two more entries in
				// both arrays and would go in row 19.
				jPanelInfosLayout.rowWeights = new double[] { 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0 };
				jPanelInfosLayout.rowHeights = new int[] { 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7 };
				jPanelInfosLayout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.0 };
				// Column 1 holds the right-aligned labels and column 2 the fields, which take the
				// spare width through weight 0.1.
				jPanelInfosLayout.columnWidths = new int[] { 7, 150, 7, 7 };
				jPanelInfos.setLayout(jPanelInfosLayout);
				jPanelContainer.add(jPanelInfos, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelInfos.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				{
					jLabelName = new JLabel();
					jPanelInfos.add(jLabelName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelName.setText("Name :");
				}
				{
					jTextFieldName = new JTextField();
					jPanelInfos.add(jTextFieldName, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelDescription = new JLabel();
					jPanelInfos.add(jLabelDescription, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelDescription.setText("Description :");
				}
				{
					jTextFieldDescription = new JTextField();
					jPanelInfos.add(jTextFieldDescription, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelJcSoapPort = new JLabel();
					jPanelInfos.add(jLabelJcSoapPort, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelJcSoapPort.setText("JobControl SOAP port :");
				}
				{
					jTextFieldJcSoapPort = new JTextField();
					jPanelInfos.add(jTextFieldJcSoapPort, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					// Port values are strings here. They start as "0" in add mode, and OK stores
					// whatever text is present without parsing it.
					jTextFieldJcSoapPort.setText("0");
				}
				{
					jLabelSoapPort = new JLabel();
					jPanelInfos.add(jLabelSoapPort, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelSoapPort.setText("SOAP port :");
				}
				{
					jTextFieldSoapPort = new JTextField();
					jPanelInfos.add(jTextFieldSoapPort, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jTextFieldSoapPort.setText("0");
				}
				{
					jLabelLogURL = new JLabel();
					jPanelInfos.add(jLabelLogURL, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelLogURL.setText("Log URL :");
				}
				{
					jTextFieldLogURL = new JTextField();
					jPanelInfos.add(jTextFieldLogURL, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelLogLevel = new JLabel();
					jPanelInfos.add(jLabelLogLevel, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelLogLevel.setText("Log level :");
				}
				{
					jTextFieldLogLevel = new JTextField();
					jPanelInfos.add(jTextFieldLogLevel, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelPathToExecutive = new JLabel();
					jPanelInfos.add(jLabelPathToExecutive, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelPathToExecutive.setText("Path to executive :");
				}
				{
					jTextFieldPathToExecutive = new JTextField();
					jPanelInfos.add(jTextFieldPathToExecutive, new GridBagConstraints(2, 13, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelUnixUser = new JLabel();
					jPanelInfos.add(jLabelUnixUser, new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelUnixUser.setText("Unix user :");
				}
				{
					jTextFieldUnixUser = new JTextField();
					jPanelInfos.add(jTextFieldUnixUser, new GridBagConstraints(2, 15, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelEnvironmentString = new JLabel();
					jPanelInfos.add(jLabelEnvironmentString, new GridBagConstraints(1, 17, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelEnvironmentString.setText("Environment string :");
				}
				{
					jTextFieldEnvironmentString = new JTextField();
					jPanelInfos.add(jTextFieldEnvironmentString, new GridBagConstraints(2, 17, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
			}
			{
				jPanelButton = new JPanel();
				GridBagLayout jPanelButtonLayout = new GridBagLayout();
				jPanelButtonLayout.rowWeights = new double[] { 0.1 };
				jPanelButtonLayout.rowHeights = new int[] { 7 };
				jPanelButtonLayout.columnWeights = new double[] { 0.0, 0.1 };
				jPanelButtonLayout.columnWidths = new int[] { 93, 7 };
				jPanelButton.setLayout(jPanelButtonLayout);
				jPanelContainer.add(jPanelButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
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
			// pack sizes the dialog from the preferred sizes above. It is skipped if building
			// threw, and the error is only printed.
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jButtonOKActionPerformed(ActionEvent e) {
		// Picks the edit target or a new object. In edit mode the given setting is changed in
		// place, so the caller sees the new values through its own reference.
		TemplateSetting setting = (templateSetting != null) ? templateSetting : new TemplateSetting();
		// Each text is stored as typed, empty strings included, because no field is checked before
		// the copy.
		setting.setName(jTextFieldName.getText());
		setting.setDescription(jTextFieldDescription.getText());
		setting.setJcSoapPort(jTextFieldJcSoapPort.getText());
		setting.setSoapPort(jTextFieldSoapPort.getText());
		setting.setLogURL(jTextFieldLogURL.getText());
		setting.setLogLevel(jTextFieldLogLevel.getText());
		setting.setPathToExecutive(jTextFieldPathToExecutive.getText());
		setting.setUnixUser(jTextFieldUnixUser.getText());
		setting.setEnvironmentString(jTextFieldEnvironmentString.getText());
		// Only assigned here, so in add mode the result goes from null to the new setting only
		// when OK is pressed.
		templateSetting = setting;
		this.setVisible(false);
	}

	/**
	 * Read after the constructor returns. In edit mode, after Cancel, it is the given setting with
	 * its values untouched.
	 */
	public TemplateSetting getSetting() {
		return this.templateSetting;
	}

	private void jButtonCancelActionPerformed(ActionEvent e) {
		// Hides without copying any field, so text typed before Cancel is dropped and a given
		// setting stays as it was.
		this.setVisible(false);
	}
}
