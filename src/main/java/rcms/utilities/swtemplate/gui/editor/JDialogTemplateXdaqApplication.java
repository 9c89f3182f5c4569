/*
 * Edits the text fields, TID type, duplication flag, properties and attributes of a
 * TemplateXdaqApplication through a modal form, working either on a new object or on one supplied
 * by the caller. Both constructors build the form with initGUI() and then block in
 * setVisible(true); the edit constructor first copies the object's values into the text fields,
 * the combo box, the check box and the two sub-panels. The OK handler checks the two starred
 * fields, pushes every value back through the object's setters and stores the result in
 * templateXdaqApplication. Cancel and the close button leave that field unchanged.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;

/**
 * Modal add/edit dialog for a TemplateXdaqApplication, built like JDialogTemplateVirtualResource.
 * Each constructor blocks until OK or Cancel hides the dialog; then getTemplateXdaqApplication()
 * gives the result: null after Cancel in add mode, the given object in edit mode.
 */
public class JDialogTemplateXdaqApplication extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jPanelInfos;
	private JLabel jLabelName;
	private JTextField jTextFieldName;
	private JLabel jLabelQualifiedResourceType;
	private JTextField jTextFieldQualifiedResourceType;
	private JLabel jLabelConfigFile;
	private JTextField jTextFieldConfigFile;
	private JLabel jLabelRole;
	private JTextField jTextFieldRole;
	private JLabel jLabelPort;
	private JTextField jTextFieldPort;
	private JLabel jLabelModulePath;
	private JTextField jTextFieldModulePath;
	private JLabel jLabelXdaqPath;
	private JTextField jTextFieldXdaqPath;
	private JLabel jLabelSubUnitRoleName;
	private JTextField jTextFieldSubUnitRoleName;
	private JLabel jLabelTIDType;
	private JComboBox jComboBoxTIDType;
	private JCheckBox jCheckBoxToDuplicateInsideExecutive;
	private JPanelTemplateProperties jPanelTemplateProperties;
	private JPanelTemplateAttributes jPanelTemplateAttributes;
	private JButton jButtonCancel;
	private JButton jButtonOK;
	private JPanel jPanelButton;

	/**
	 * Null in add mode until OK succeeds; in edit mode it is set to the caller's object at
	 * construction and keeps pointing to it, because OK writes into that same object.
	 */
	private TemplateXdaqApplication templateXdaqApplication;

	/**
	 * Add mode: templateXdaqApplication stays null, so OK has to build a new object.
	 */
	public JDialogTemplateXdaqApplication() {
		setModal(true);
		initGUI();
		setTitle("Add a TemplateXdaqApplication");
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Edit mode: OK changes the given TemplateXdaqApplication in place.
	 */
	public JDialogTemplateXdaqApplication(TemplateXdaqApplication templateXdaqApplication) {
		setModal(true);
		initGUI();
		// With a null argument nothing is copied and this field stays null, so OK then creates a
		// new application even though the title says Edit.
		if (templateXdaqApplication != null) {
			this.templateXdaqApplication = templateXdaqApplication;
			// The sub-panels are loaded from the object's getters here, and OK later writes their
			// contents back through the matching setters.
			jPanelTemplateProperties.setProperties(templateXdaqApplication.getProperties());
			jPanelTemplateAttributes.setAttributes(templateXdaqApplication.getAttributes());
			jTextFieldName.setText(templateXdaqApplication.getName());
			jTextFieldName.setCaretPosition(0);
			jTextFieldQualifiedResourceType.setText(templateXdaqApplication.getQualifiedResourceType());
			jTextFieldQualifiedResourceType.setCaretPosition(0);
			jTextFieldConfigFile.setText(templateXdaqApplication.getConfigFile());
			jTextFieldConfigFile.setCaretPosition(0);
			jTextFieldRole.setText(templateXdaqApplication.getRole());
			jTextFieldRole.setCaretPosition(0);
			// The port is carried as text in both directions: getPortNumber() feeds setText, and
			// OK hands the field's text to setPortNumber without parsing it.
			jTextFieldPort.setText(templateXdaqApplication.getPortNumber());
			jTextFieldPort.setCaretPosition(0);
			jTextFieldModulePath.setText(templateXdaqApplication.getModulePath());
			jTextFieldModulePath.setCaretPosition(0);
			jTextFieldXdaqPath.setText(templateXdaqApplication.getXdaqPath());
			jTextFieldXdaqPath.setCaretPosition(0);
			jTextFieldSubUnitRoleName.setText(templateXdaqApplication.getSubUnitRoleName());
			jTextFieldSubUnitRoleName.setCaretPosition(0);
			// Selects the object's constant from the list built in initGUI(); in add mode the
			// combo instead starts on the first TIDType constant.
			jComboBoxTIDType.setSelectedItem(templateXdaqApplication.getTIDType());
			jCheckBoxToDuplicateInsideExecutive.setSelected(templateXdaqApplication.isToDuplicateInsideExecutive());
		}
		setTitle("Edit a TemplateXdaqApplication");
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void initGUI() {
		JPanel jPanelContainer = new JPanel();
		// The scroll pane lets the tall form, whose rows need at least 975 pixels, be scrolled
		// when the window is smaller than that.
		getContentPane().add(new JScrollPane(jPanelContainer));
		try {
			GridBagLayout jPanelContainerLayout = new GridBagLayout();
			jPanelContainerLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
			// Minimum row heights are two 7-pixel spacers, then the fields panel (462), the
			// properties panel (347), the attributes panel (76) and the buttons (76), adding up to
			// 975 pixels.
			jPanelContainerLayout.rowHeights = new int[] { 7, 7, 462, 347, 76, 76 };
			jPanelContainerLayout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
			jPanelContainerLayout.columnWidths = new int[] { 7, 474, 7 };
			jPanelContainer.setLayout(jPanelContainerLayout);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// Keeps the modal form above other windows while the caller is blocked.
			setAlwaysOnTop(true);
			{
				jPanelInfos = new JPanel();
				GridBagLayout jPanelInfosLayout = new GridBagLayout();
				// Twenty-one rows alternate 7-pixel spacers with 20-pixel field rows; the ten
				// field rows are the odd indexes 1 to 19, for a minimum of 11*7 + 10*20 = 277
				// pixels. A new field keeps this pattern only if both arrays grow by two entries
				// and the field goes at row 21.
				jPanelInfosLayout.rowWeights = new double[] { 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0 };
				jPanelInfosLayout.rowHeights = new int[] { 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7 };
				jPanelInfosLayout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.0 };
				jPanelInfosLayout.columnWidths = new int[] { 7, 150, 7, 7 };
				jPanelInfos.setLayout(jPanelInfosLayout);
				// A weightx of 1.0 gives column 1 any extra width, and BOTH fill stretches the
				// fields panel across it.
				jPanelContainer.add(jPanelInfos, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelInfos.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				{
					jLabelName = new JLabel();
					jPanelInfos.add(jLabelName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelName.setText("* Name :");
				}
				{
					jTextFieldName = new JTextField();
					jPanelInfos.add(jTextFieldName, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelQualifiedResourceType = new JLabel();
					jPanelInfos.add(jLabelQualifiedResourceType, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					// As on the Name label, the asterisk marks a field that the OK handler
					// requires.
					jLabelQualifiedResourceType.setText("* Qualified Resource Type :");
				}
				{
					jTextFieldQualifiedResourceType = new JTextField();
					jPanelInfos.add(jTextFieldQualifiedResourceType, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					// Add mode starts with this class name already filled in; the edit constructor
					// overwrites it with the object's own value.
					jTextFieldQualifiedResourceType.setText("rcms.fm.resource.qualifiedresource.XdaqApplication");
				}
				{
					jLabelConfigFile = new JLabel();
					jPanelInfos.add(jLabelConfigFile, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelConfigFile.setText("Configuration file :");
				}
				{
					jTextFieldConfigFile = new JTextField();
					jPanelInfos.add(jTextFieldConfigFile, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelRole = new JLabel();
					jPanelInfos.add(jLabelRole, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelRole.setText("Role :");
				}
				{
					jTextFieldRole = new JTextField();
					jPanelInfos.add(jTextFieldRole, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelPort = new JLabel();
					jPanelInfos.add(jLabelPort, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelPort.setText("Port :");
				}
				{
					jTextFieldPort = new JTextField();
					jPanelInfos.add(jTextFieldPort, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelModulePath = new JLabel();
					jPanelInfos.add(jLabelModulePath, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelModulePath.setText("Module path :");
				}
				{
					jTextFieldModulePath = new JTextField();
					jPanelInfos.add(jTextFieldModulePath, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelXdaqPath = new JLabel();
					jPanelInfos.add(jLabelXdaqPath, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelXdaqPath.setText("Xdaq path :");
				}
				{
					jTextFieldXdaqPath = new JTextField();
					jPanelInfos.add(jTextFieldXdaqPath, new GridBagConstraints(2, 13, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelSubUnitRoleName = new JLabel();
					jPanelInfos.add(jLabelSubUnitRoleName, new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelSubUnitRoleName.setText("SubUnit role name :");
				}
				{
					jTextFieldSubUnitRoleName = new JTextField();
					jPanelInfos.add(jTextFieldSubUnitRoleName, new GridBagConstraints(2, 15, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelTIDType = new JLabel();
					jPanelInfos.add(jLabelTIDType, new GridBagConstraints(1, 17, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelTIDType.setText("TID type :");
				}
				{
					// The choices are the TIDType enum constants, which is why the OK handler can
					// cast getSelectedItem() back to TIDType.
					jComboBoxTIDType = new JComboBox(TemplateXdaqApplication.TIDType.values());
					jPanelInfos.add(jComboBoxTIDType, new GridBagConstraints(2, 17, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jCheckBoxToDuplicateInsideExecutive = new JCheckBox();
					jCheckBoxToDuplicateInsideExecutive.setText("Duplicate inside executive");
					// The check box has no label cell; it sits in column 2 of row 19 and carries
					// its own text.
					jPanelInfos.add(jCheckBoxToDuplicateInsideExecutive, new GridBagConstraints(2, 19, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				}
			}
			{
				jPanelTemplateProperties = new JPanelTemplateProperties();
				// BOTH fill lets the properties panel fill its row, which is at least 347 pixels
				// tall.
				jPanelContainer.add(jPanelTemplateProperties, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelTemplateProperties.setBorder(BorderFactory.createTitledBorder("Properties :"));
			}
			{
				jPanelTemplateAttributes = new JPanelTemplateAttributes();
				// HORIZONTAL fill stretches the attributes panel to the column width but keeps its
				// own height inside the 76-pixel row.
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
				// Row 5 places the buttons below the attributes panel in row 4.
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
			// Sizes the dialog from the minimum rows and columns above, before the constructors
			// center it on screen.
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Name and Qualified Resource Type must be filled in.
	 * In add mode the result stays null until OK succeeds.
	 */
	private void jButtonOKActionPerformed(ActionEvent e) {
		// Only the two starred fields are checked, and only against the empty string, so a value
		// such as " " passes.
		if (jTextFieldName.getText().equals("")
				|| jTextFieldQualifiedResourceType.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "A requested information is missing", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// In edit mode the setters below write straight into the caller's object; in add mode the
		// new object is dropped unless every setter succeeds.
		TemplateXdaqApplication application = (templateXdaqApplication != null) ? templateXdaqApplication : new TemplateXdaqApplication();
		// If a setter throws TemplateResourceException, the setters before it have already run, so
		// in edit mode the caller's object can be left partly updated while the dialog stays open.
		try {
			application.setName(jTextFieldName.getText());
			application.setQualifiedResourceType(jTextFieldQualifiedResourceType.getText());
			application.setConfigFile(jTextFieldConfigFile.getText());
			application.setRole(jTextFieldRole.getText());
			application.setPortNumber(jTextFieldPort.getText());
			application.setModulePath(jTextFieldModulePath.getText());
			application.setXdaqPath(jTextFieldXdaqPath.getText());
			application.setSubUnitRoleName(jTextFieldSubUnitRoleName.getText());
			// The combo holds only TIDType constants, as built in initGUI(), which is what this
			// cast depends on.
			application.setTIDType((TemplateXdaqApplication.TIDType) jComboBoxTIDType.getSelectedItem());
			application.setToDuplicateInsideExecutive(jCheckBoxToDuplicateInsideExecutive.isSelected());
			// A null list from the properties panel leaves the object's existing properties in
			// place, whereas the attributes are overwritten on every pass through here, edit mode
			// included.
			List properties = jPanelTemplateProperties.getProperties();
			if (properties != null) {
				application.setProperties(properties);
			}
			application.setAttributes(jPanelTemplateAttributes.getAttributes());
		} catch (TemplateResourceException e1) {
			// The message includes the exception's toString(); returning here keeps the dialog
			// open and leaves the result field as it was.
			MessageBoxUtility.displayMessageBox(this, "Can not set this TemplateXdaqApplication : " + e1, "Error", JOptionPane.ERROR_MESSAGE, null);
			return;
		}
		// Reached only when every setter succeeded; in add mode this is the first time the field
		// becomes non-null.
		templateXdaqApplication = application;
		this.setVisible(false);
	}

	/**
	 * Closing with the window button counts the same as Cancel, since neither handler runs and the
	 * field keeps its value.
	 */
	public TemplateXdaqApplication getTemplateXdaqApplication() {
		return this.templateXdaqApplication;
	}

	private void jButtonCancelActionPerformed(ActionEvent e) {
		// Hiding releases the constructor's blocked setVisible(true); the result field keeps its
		// prior value, which in edit mode is the caller's object.
		this.setVisible(false);
	}
}
