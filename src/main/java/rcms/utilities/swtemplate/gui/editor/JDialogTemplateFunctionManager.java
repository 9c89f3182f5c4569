/*
 * Builds a modal, always-on-top form for a TemplateFunctionManager: nine text fields, two
 * duplication check boxes, a properties panel and an attributes panel, stacked in one scrolling
 * column. The no-argument constructor opens it empty apart from a default qualified resource type,
 * and the other constructor first copies an existing manager's values, properties and attributes
 * into the form. Both centre the dialog on the screen and block until it is hidden. OK checks four
 * required fields and writes every value through the manager's setters. On success it stores the
 * manager as the result and hides the dialog; on a missing field or a setter exception it shows an
 * error and keeps the dialog open.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;
import rcms.utilities.swtemplate.db.data.template.resource.fm.TemplateFunctionManager;

/**
 * Modal add/edit dialog for a TemplateFunctionManager, built like JDialogTemplateVirtualResource.
 * Each constructor blocks until OK or Cancel hides the dialog; then getTemplateFunctionManager()
 * gives the result: null after Cancel in add mode, the given object in edit mode.
 */
public class JDialogTemplateFunctionManager extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jPanelInfos;
	private JLabel jLabelName;
	private JTextField jTextFieldName;
	private JLabel jLabelQualifiedResourceType;
	private JTextField jTextFieldQualifiedResourceType;
	private JLabel jLabelSourceURL;
	private JTextField jTextFieldSourceURL;
	private JLabel jLabelClassName;
	private JTextField jTextFieldClassName;
	private JLabel jLabelConfigFile;
	private JTextField jTextFieldConfigFile;
	private JLabel jLabelRole;
	private JTextField jTextFieldRole;
	private JLabel jLabelUserXml;
	private JTextField jTextFieldUserXml;
	private JLabel jLabelHost;
	private JTextField jTextFieldHost;
	private JLabel jLabelPort;
	private JTextField jTextFieldPort;
	private JCheckBox jCheckBoxToDuplicatePerSlide;
	private JCheckBox jCheckBoxToDuplicatePerEFED;
	private JPanelTemplateProperties jPanelTemplateProperties;
	private JPanelTemplateAttributes jPanelTemplateAttributes;
	private JButton jButtonCancel;
	private JButton jButtonOK;
	private JPanel jPanelButton;

	/**
	 * The manager being edited and, after a successful OK, the result. In add mode it stays null
	 * until then.
	 */
	private TemplateFunctionManager templateFunctionManager;

	public JDialogTemplateFunctionManager() {
		setModal(true);
		initGUI();
		setTitle("Add a TemplateFunctionManager");
		// With no parent window, passing null centres the dialog on the screen.
		setLocationRelativeTo(null);
		// Blocks here, since the dialog is modal, until a successful OK, Cancel or the close
		// button ends it.
		setVisible(true);
	}

	/**
	 * Edit mode: OK changes the given TemplateFunctionManager in place.
	 */
	public JDialogTemplateFunctionManager(TemplateFunctionManager templateFunctionManager) {
		setModal(true);
		initGUI();
		// A null argument skips the copying and gives an empty add-style form under the Edit
		// title, and OK then builds a new manager.
		if (templateFunctionManager != null) {
			this.templateFunctionManager = templateFunctionManager;
			// The manager's property and attribute collections are handed to the panels, and OK
			// later reads them back from the panels rather than from the manager.
			jPanelTemplateProperties.setProperties(templateFunctionManager.getProperties());
			jPanelTemplateAttributes.setAttributes(templateFunctionManager.getAttributes());
			jTextFieldName.setText(templateFunctionManager.getName());
			// Caret back to position 0, so long values show from their start instead of scrolled
			// to the end.
			jTextFieldName.setCaretPosition(0);
			jTextFieldQualifiedResourceType.setText(templateFunctionManager.getQualifiedResourceType());
			jTextFieldQualifiedResourceType.setCaretPosition(0);
			jTextFieldSourceURL.setText(templateFunctionManager.getSourceURL());
			jTextFieldSourceURL.setCaretPosition(0);
			jTextFieldClassName.setText(templateFunctionManager.getClassName());
			jTextFieldClassName.setCaretPosition(0);
			jTextFieldConfigFile.setText(templateFunctionManager.getConfigFile());
			jTextFieldConfigFile.setCaretPosition(0);
			jTextFieldRole.setText(templateFunctionManager.getRole());
			jTextFieldRole.setCaretPosition(0);
			jTextFieldUserXml.setText(templateFunctionManager.getUserXml());
			jTextFieldUserXml.setCaretPosition(0);
			jTextFieldHost.setText(templateFunctionManager.getHost());
			jTextFieldHost.setCaretPosition(0);
			// The port is kept as text in both directions: getPortNumber fills the field, and OK
			// passes the field's text to setPortNumber.
			jTextFieldPort.setText(templateFunctionManager.getPortNumber());
			jTextFieldPort.setCaretPosition(0);
			// The two check boxes mirror isToDuplicatePerSlide and isToDuplicatePerEFED, and OK
			// writes them back through the matching setters.
			jCheckBoxToDuplicatePerSlide.setSelected(templateFunctionManager.isToDuplicatePerSlide());
			jCheckBoxToDuplicatePerEFED.setSelected(templateFunctionManager.isToDuplicatePerEFED());
		}
		setTitle("Edit a TemplateFunctionManager");
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void initGUI() {
		JPanel jPanelContainer = new JPanel();
		getContentPane().add(new JScrollPane(jPanelContainer));
		try {
			GridBagLayout jPanelContainerLayout = new GridBagLayout();
			jPanelContainerLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
			// Rows 2 to 5 hold, in order, the form (506 px), the properties panel (347 px), the
			// attributes panel and the buttons (76 px each), while rows 0 and 1 are 7-pixel
			// spacers.
			jPanelContainerLayout.rowHeights = new int[] { 7, 7, 506, 347, 76, 76 };
			jPanelContainerLayout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
			jPanelContainerLayout.columnWidths = new int[] { 7, 474, 7 };
			jPanelContainer.setLayout(jPanelContainerLayout);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// Keeps the form above all other windows while it is open.
			setAlwaysOnTop(true);
			{
				jPanelInfos = new JPanel();
				GridBagLayout jPanelInfosLayout = new GridBagLayout();
				// Twenty-three rows: 7-pixel spacers at even indices and eleven content rows at
				// odd indices 1 to 21 (11 × 2 + 1 = 23). These hold the nine label/field pairs and
				// then the two check boxes, so a new field needs two more entries in both arrays.
				jPanelInfosLayout.rowWeights = new double[] { 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0 };
				jPanelInfosLayout.rowHeights = new int[] { 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7 };
				jPanelInfosLayout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.0 };
				jPanelInfosLayout.columnWidths = new int[] { 7, 150, 7, 7 };
				jPanelInfos.setLayout(jPanelInfosLayout);
				jPanelContainer.add(jPanelInfos, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelInfos.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				{
					jLabelName = new JLabel();
					jPanelInfos.add(jLabelName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					// A leading asterisk marks the four fields that the OK handler requires to be
					// non-empty.
					jLabelName.setText("* Name :");
				}
				{
					jTextFieldName = new JTextField();
					jPanelInfos.add(jTextFieldName, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelQualifiedResourceType = new JLabel();
					jPanelInfos.add(jLabelQualifiedResourceType, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelQualifiedResourceType.setText("* Qualified Resource Type :");
				}
				{
					jTextFieldQualifiedResourceType = new JTextField();
					jPanelInfos.add(jTextFieldQualifiedResourceType, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					// Default for add mode, which the edit constructor overwrites with the
					// manager's own value.
					jTextFieldQualifiedResourceType.setText("rcms.fm.resource.qualifiedresource.FunctionManager");
				}
				{
					jLabelSourceURL = new JLabel();
					jPanelInfos.add(jLabelSourceURL, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelSourceURL.setText("* Source URL :");
				}
				{
					jTextFieldSourceURL = new JTextField();
					jPanelInfos.add(jTextFieldSourceURL, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelClassName = new JLabel();
					jPanelInfos.add(jLabelClassName, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelClassName.setText("* Class name :");
				}
				{
					jTextFieldClassName = new JTextField();
					jPanelInfos.add(jTextFieldClassName, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelConfigFile = new JLabel();
					jPanelInfos.add(jLabelConfigFile, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelConfigFile.setText("Configuration file :");
				}
				{
					jTextFieldConfigFile = new JTextField();
					jPanelInfos.add(jTextFieldConfigFile, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelRole = new JLabel();
					jPanelInfos.add(jLabelRole, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelRole.setText("Role :");
				}
				{
					jTextFieldRole = new JTextField();
					jPanelInfos.add(jTextFieldRole, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelUserXml = new JLabel();
					jPanelInfos.add(jLabelUserXml, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelUserXml.setText("User XML :");
				}
				{
					jTextFieldUserXml = new JTextField();
					jPanelInfos.add(jTextFieldUserXml, new GridBagConstraints(2, 13, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelHost = new JLabel();
					jPanelInfos.add(jLabelHost, new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelHost.setText("Host :");
				}
				{
					jTextFieldHost = new JTextField();
					jPanelInfos.add(jTextFieldHost, new GridBagConstraints(2, 15, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelPort = new JLabel();
					jPanelInfos.add(jLabelPort, new GridBagConstraints(1, 17, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelPort.setText("Port :");
				}
				{
					jTextFieldPort = new JTextField();
					jPanelInfos.add(jTextFieldPort, new GridBagConstraints(2, 17, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jCheckBoxToDuplicatePerSlide = new JCheckBox();
					jCheckBoxToDuplicatePerSlide.setText("Duplicate per slice");
					// The check boxes sit left-aligned in the field column, with nothing in the
					// label column beside them.
					jPanelInfos.add(jCheckBoxToDuplicatePerSlide, new GridBagConstraints(2, 19, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jCheckBoxToDuplicatePerEFED = new JCheckBox();
					jCheckBoxToDuplicatePerEFED.setText("Duplicate per EFED");
					jPanelInfos.add(jCheckBoxToDuplicatePerEFED, new GridBagConstraints(2, 21, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				}
			}
			{
				jPanelTemplateProperties = new JPanelTemplateProperties();
				// The properties panel fills its cell in both directions, while the attributes
				// panel below it stretches only horizontally.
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
			// Sizes the dialog from the preferred sizes above. If building threw, this is skipped
			// and the error is only printed.
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Name, Qualified Resource Type, Source URL and Class name must be filled in.
	 * In add mode the result stays null until OK succeeds.
	 */
	private void jButtonOKActionPerformed(ActionEvent e) {
		// A plain equals("") test: a name of one space passes, and only a field with no characters
		// at all is rejected.
		if (jTextFieldName.getText().equals("")
				|| jTextFieldQualifiedResourceType.getText().equals("")
				|| jTextFieldSourceURL.getText().equals("")
				|| jTextFieldClassName.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "A requested information is missing", "Error", JOptionPane.ERROR_MESSAGE);
			// Returns with the dialog still visible, so the constructor keeps blocking and the
			// user can fill in the field.
			return;
		}
		// In edit mode the given manager is written to directly, so if a later setter throws, the
		// values set before it stay on that object.
		TemplateFunctionManager functionManager = (templateFunctionManager != null) ? templateFunctionManager : new TemplateFunctionManager();
		try {
			functionManager.setName(jTextFieldName.getText());
			functionManager.setQualifiedResourceType(jTextFieldQualifiedResourceType.getText());
			functionManager.setSourceURL(jTextFieldSourceURL.getText());
			functionManager.setClassName(jTextFieldClassName.getText());
			functionManager.setConfigFile(jTextFieldConfigFile.getText());
			functionManager.setRole(jTextFieldRole.getText());
			functionManager.setUserXml(jTextFieldUserXml.getText());
			functionManager.setHost(jTextFieldHost.getText());
			functionManager.setPortNumber(jTextFieldPort.getText());
			functionManager.setToDuplicatePerSlide(jCheckBoxToDuplicatePerSlide.isSelected());
			functionManager.setToDuplicatePerEFED(jCheckBoxToDuplicatePerEFED.isSelected());
			// A null list from the panel leaves the manager's existing properties in place, while
			// the attributes below are set without such a check.
			List properties = jPanelTemplateProperties.getProperties();
			if (properties != null) {
				functionManager.setProperties(properties);
			}
			functionManager.setAttributes(jPanelTemplateAttributes.getAttributes());
		} catch (TemplateResourceException e1) {
			// Shows the exception text and returns without hiding, so the user can correct the
			// input and press OK again.
			MessageBoxUtility.displayMessageBox(this, "Can not set this TemplateFunctionManager : " + e1, "Error", JOptionPane.ERROR_MESSAGE, null);
			return;
		}
		// Reached only when every setter succeeded, and in add mode this is the first time the
		// result becomes non-null.
		templateFunctionManager = functionManager;
		this.setVisible(false);
	}

	/**
	 * Read after the constructor returns, where null means the add-mode dialog ended without a
	 * successful OK.
	 */
	public TemplateFunctionManager getTemplateFunctionManager() {
		return this.templateFunctionManager;
	}

	private void jButtonCancelActionPerformed(ActionEvent e) {
		// Hides without reading the form. In edit mode the given manager keeps its values, except
		// any that an earlier failed OK already wrote.
		this.setVisible(false);
	}
}
