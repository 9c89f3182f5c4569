/*
 * Shows a modal Swing dialog that collects a TemplateVirtualResource's name, qualified resource
 * type, role, URN and port(s), plus its properties and attributes through two sub-panels. Each
 * constructor builds the components with initGUI, copies a given resource into the fields when
 * editing, and then shows the dialog; because the dialog is modal, that call blocks until OK or
 * Cancel hides it. OK checks the required fields and writes every field into the working resource,
 * which is a new one in add mode or the given one in edit mode. If a setter throws
 * TemplateResourceException, the dialog stays open. The caller reads the outcome through
 * getTemplateVirtualResource once the constructor returns.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;
import rcms.utilities.swtemplate.db.data.template.resource.service.TemplateVirtualResource;

/**
 * Add mode and edit mode differ only in whether templateVirtualResource and edited start out null
 * or both point at the resource passed in.
 */
public class JDialogTemplateVirtualResource extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jPanelInfos;
	private JTextField jTextFieldPort;
	private JLabel jLabelPort;
	private JLabel jLabelURN;
	private JTextField jTextFieldURN;
	private JTextField jTextFieldRole;
	private JLabel jLabelRole;
	private JTextField jTextFieldQualifiedResourceType;
	private JLabel jLabelQualifiedResourceType;
	private JTextField jTextFieldName;
	private JLabel jLabelName;
	private JPanelTemplateAttributes jPanelTemplateAttributes;
	private JButton jButtonCancel;
	private JButton jButtonOK;
	private JPanel jPanelButton;
	private JPanelTemplateProperties jPanelTemplateProperties;

	/**
	 * Working resource that OK fills in and the getter returns. It is created lazily in add mode
	 * and is the caller's own object in edit mode, so edits are written into it directly.
	 */
	private TemplateVirtualResource templateVirtualResource;
	/** The resource given in edit mode, null in add mode. */
	private TemplateVirtualResource edited;

	/**
	 * Opens an empty add dialog over a frame that is never shown. The constructor blocks until the
	 * dialog is hidden, so the result is not read here.
	 */
	public static void main(String[] args) {
		JFrame jFrame;
		jFrame = new JFrame();
		new JDialogTemplateVirtualResource(jFrame);
	}

	/**
	 * @wbp.parser.constructor
	 */
	public JDialogTemplateVirtualResource() {
		// Modality must be set before setVisible(true), so that the call below blocks until OK or
		// Cancel hides the dialog.
		setModal(true);
		initGUI();
		setTitle("Add a TemplateVirtualResource");
		setLocationRelativeTo(null);
		setVisible(true);

	}

	public JDialogTemplateVirtualResource(JFrame Parent) {
		super(Parent);
		// With a parent, the dialog is owned by that frame and centred on it; otherwise it behaves
		// like the parentless constructor.
		setModal(true);
		initGUI();
		setTitle("Add a TemplateVirtualResource");
		setLocationRelativeTo(Parent);
		setVisible(true);

	}

	public JDialogTemplateVirtualResource(
			TemplateVirtualResource templateResource) {
		// Edit constructor. A null resource leaves the fields at their defaults and edited at
		// null, so OK will then create a new resource just as in add mode.
		setModal(true);
		initGUI();
		if (templateResource != null) {
			this.templateVirtualResource = templateResource;
			this.edited = templateResource;
			// The resource's lists go straight to the sub-panels; OK later reads them back from
			// the panels.
			jPanelTemplateProperties.setProperties(templateResource
					.getProperties());
			jPanelTemplateAttributes.setAttributes(templateResource
					.getAttributes());
			jTextFieldName.setText(templateResource.getName());
			// Moves the caret to the start so long values show their beginning rather than their
			// end in the narrow field.
			jTextFieldName.setCaretPosition(0);
			jTextFieldQualifiedResourceType.setText(templateResource
					.getQualifiedResourceType());
			jTextFieldQualifiedResourceType.setCaretPosition(0);
			jTextFieldRole.setText(templateResource.getRole());
			jTextFieldRole.setCaretPosition(0);
			jTextFieldURN.setText(templateResource.getUrn());
			jTextFieldURN.setCaretPosition(0);
			// Port(s) is handled as free text both here and in setPortNumber, so several ports can
			// be typed as one string.
			jTextFieldPort.setText(templateResource.getPortNumber());
			jTextFieldPort.setCaretPosition(0);

		}
		// The title says Edit even when the resource was null.
		setTitle("Edit a TemplateVirtualResource");
		setLocationRelativeTo(null);
		setVisible(true);

	}

	public JDialogTemplateVirtualResource(JFrame Parent,
			TemplateVirtualResource templateResource) {
		super(Parent);
		setModal(true);
		initGUI();
		if (templateResource != null) {
			this.templateVirtualResource = templateResource;
			this.edited = templateResource;
			jPanelTemplateProperties.setProperties(templateResource
					.getProperties());
			jPanelTemplateAttributes.setAttributes(templateResource
					.getAttributes());
			jTextFieldName.setText(templateResource.getName());
			jTextFieldName.setCaretPosition(0);
			jTextFieldQualifiedResourceType.setText(templateResource
					.getQualifiedResourceType());
			jTextFieldQualifiedResourceType.setCaretPosition(0);
			jTextFieldRole.setText(templateResource.getRole());
			jTextFieldRole.setCaretPosition(0);
			jTextFieldURN.setText(templateResource.getUrn());
			jTextFieldURN.setCaretPosition(0);
			jTextFieldPort.setText(templateResource.getPortNumber());
			jTextFieldPort.setCaretPosition(0);

		}
		setTitle("Edit a TemplateVirtualResource");
		setLocationRelativeTo(Parent);
		setVisible(true);

	}

	/**
	 * Builds all components. Any exception here is printed and construction carries on, so the
	 * dialog can appear partly built.
	 */
	private void initGUI() {
		JPanel jPanelContainer = new JPanel();
		// The whole form sits in a scroll pane, so it stays reachable if the dialog is made
		// smaller than its packed size.
		getContentPane().add(new JScrollPane(jPanelContainer));
		try {
			// Outer grid: column 1 holds the content between two 7-pixel margin columns. The info
			// panel sits in row 2, properties in row 3, attributes in row 4 and buttons in row 5,
			// and rows 0 and 1 are left empty.
			GridBagLayout jPanelContainerLayout = new GridBagLayout();
			jPanelContainerLayout.rowWeights = new double[] { 0.0, 0.0, 0.0,
					0.0, 0.0, 0.0 };
			jPanelContainerLayout.rowHeights = new int[] { -15, -42, 178, 347,
					76, 76 };
			jPanelContainerLayout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
			jPanelContainerLayout.columnWidths = new int[] { 7, 474, 7 };
			jPanelContainer.setLayout(jPanelContainerLayout);
			// Closing with the window button disposes the dialog, which also ends the blocking
			// setVisible call, just as Cancel does.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setAlwaysOnTop(true);

			{
				jPanelInfos = new JPanel();
				GridBagLayout jPanelInfosLayout = new GridBagLayout();
				// Labels go in column 1 and text fields in column 2, on odd rows 1 to 9. Those
				// rows and column 2 get the nonzero weights, so extra space goes to the fields,
				// while the even rows act as fixed spacers.
				jPanelInfosLayout.rowWeights = new double[] { 0.0, 0.1, 0.0,
						0.1, 0.0, 0.1, 0.0, 0.1, 0, 0.1, 0 };
				jPanelInfosLayout.rowHeights = new int[] { 7, 7, 7, 20, 7, 20,
						7, 7, 7, 7, 7 };
				jPanelInfosLayout.columnWeights = new double[] { 0.0, 0.0, 0.1,
						0.0 };
				jPanelInfosLayout.columnWidths = new int[] { 7, 150, 7, 7 };
				jPanelInfos.setLayout(jPanelInfosLayout);
				jPanelContainer.add(jPanelInfos, new GridBagConstraints(1, 2,
						1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
						0, 0));
				jPanelInfos.setBorder(BorderFactory
						.createEtchedBorder(EtchedBorder.LOWERED));
				jPanelInfos.setPreferredSize(new java.awt.Dimension(529, 200));
				{
					jTextFieldQualifiedResourceType = new JTextField();
					jPanelInfos.add(jTextFieldQualifiedResourceType,
							new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.HORIZONTAL, new Insets(
											0, 0, 0, 0), 0, 0));
					// Prefilled default type. OK writes the type only when this field is
					// non-empty.
					jTextFieldQualifiedResourceType
							.setText("rcms.fm.resource.qualifiedresource.XdaqApplication");
				}
				{
					jTextFieldRole = new JTextField();
					jPanelInfos.add(jTextFieldRole, new GridBagConstraints(2,
							5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
									0), 0, 0));
				}
				{
					jTextFieldName = new JTextField();
					jPanelInfos.add(jTextFieldName, new GridBagConstraints(2, 1,
							1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
									0), 0, 0));
				}
				{
					jLabelQualifiedResourceType = new JLabel();
					jPanelInfos.add(jLabelQualifiedResourceType,
							new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
									GridBagConstraints.EAST,
									GridBagConstraints.NONE, new Insets(0, 0,
											0, 5), 0, 0));
					jLabelQualifiedResourceType
							.setText("Qualified Resource Type :");
				}
				{
					jLabelRole = new JLabel();
					jPanelInfos.add(jLabelRole, new GridBagConstraints(1, 5, 1,
							1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0,
							0));
					jLabelRole.setText("Role :");
				}
				{
					jLabelName = new JLabel();
					jPanelInfos.add(jLabelName, new GridBagConstraints(1, 1, 1,
							1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0,
							0));
					jLabelName.setText("Name :");
				}
				{
					jLabelURN = new JLabel();
					jPanelInfos.add(jLabelURN, new GridBagConstraints(1, 7, 1,
							1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 10),
							0, 0));
					jLabelURN.setText("URN :");
				}
				{
					jTextFieldURN = new JTextField();
					jPanelInfos.add(jTextFieldURN, new GridBagConstraints(2, 7,
							1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelPort = new JLabel();
					jPanelInfos.add(jLabelPort, new GridBagConstraints(1, 9, 1,
							1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 10),
							0, 0));
					jLabelPort.setText("Port(s) : ");
				}
				{
					jTextFieldPort = new JTextField();
					jPanelInfos.add(jTextFieldPort, new GridBagConstraints(2, 9,
							1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
				}
			}
			{
				// Properties panel fills grid cell (1,3) in both directions, while the attributes
				// panel below stretches only horizontally.
				jPanelTemplateProperties = new JPanelTemplateProperties();
				jPanelContainer.add(jPanelTemplateProperties,
						new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0,
										0, 0), 0, 0));
				jPanelTemplateProperties.setBorder(BorderFactory
						.createTitledBorder("Properties :"));
			}
			{
				// The button panel keeps its preferred size (fill NONE), with OK in column 0 and
				// Cancel in column 1.
				jPanelButton = new JPanel();
				GridBagLayout jPanelButtonLayout = new GridBagLayout();
				jPanelButtonLayout.rowWeights = new double[] { 0.1 };
				jPanelButtonLayout.rowHeights = new int[] { 7 };
				jPanelButtonLayout.columnWeights = new double[] { 0.0, 0.1 };
				jPanelButtonLayout.columnWidths = new int[] { 93, 7 };
				jPanelButton.setLayout(jPanelButtonLayout);
				jPanelContainer.add(jPanelButton, new GridBagConstraints(1, 5,
						1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jPanelButton.setBorder(BorderFactory
						.createEtchedBorder(EtchedBorder.LOWERED));
				{
					jButtonOK = new JButton();
					jPanelButton.add(jButtonOK, new GridBagConstraints(0, 0, 1,
							1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(10, 10, 10, 10),
							0, 0));
					jButtonOK.setText("OK");
					// The listeners only forward to private handlers, keeping the button logic out
					// of initGUI.
					jButtonOK.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							jButtonOKActionPerformed(e);
						}
					});
				}
				{
					jButtonCancel = new JButton();
					jPanelButton.add(jButtonCancel, new GridBagConstraints(1, 0,
							1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(10, 10, 10, 10),
							0, 0));
					jButtonCancel.setText("Cancel");
					jButtonCancel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							jButtonCancelActionPerformed(e);
						}
					});
				}
			}
			{
				jPanelTemplateAttributes = new JPanelTemplateAttributes();
				jPanelContainer
						.add(jPanelTemplateAttributes,
								new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.HORIZONTAL,
										new Insets(0, 0, 0, 0), 0, 0));
				jPanelTemplateAttributes.setBorder(BorderFactory
						.createTitledBorder("Attributes :"));
			}
			// pack sizes the dialog from the preferred sizes, including the 529x200 set on the
			// info panel.
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Name, URN and port are required, meaning text of length zero blocks OK with a message and
	 * leaves the dialog open. Role and qualified type may be empty.
	 */
	private void jButtonOKActionPerformed(ActionEvent e) {
		if (jTextFieldName.getText().equals("")
				|| jTextFieldURN.getText().equals("")
				|| jTextFieldPort.getText().equals("")) {
			JOptionPane.showMessageDialog(this,
					"A requested information is missing", "Error",
					JOptionPane.ERROR_MESSAGE);
		} else {
			// In edit mode this is already the caller's resource, so the setters below change it
			// in place.
			if (templateVirtualResource == null) {
				// Add mode, or a retry after an earlier failure in add mode.
				templateVirtualResource = new TemplateVirtualResource();
			}
			try {
				templateVirtualResource.setName(jTextFieldName.getText());
				// An empty type field leaves whatever value the resource already holds rather than
				// writing an empty string.
				if (!jTextFieldQualifiedResourceType.getText().equals("")) {
					templateVirtualResource
							.setQualifiedResourceType(jTextFieldQualifiedResourceType
									.getText());
				}
				// Role is written even when empty, unlike the qualified type.
				templateVirtualResource.setRole(jTextFieldRole.getText());
				templateVirtualResource.setUrn(jTextFieldURN.getText());
				templateVirtualResource.setPortNumber(jTextFieldPort.getText());
				// A null list from a sub-panel leaves the resource's current list in place.
				List properties = jPanelTemplateProperties
						.getProperties();
				if (properties != null) {
					templateVirtualResource.setProperties(properties);
				}
				List attributes = jPanelTemplateAttributes
						.getAttributes();
				if (attributes != null) {
					templateVirtualResource.setAttributes(attributes);
				}
			} catch (TemplateResourceException e1) {
				// The message blames hostname, port or URN syntax and appends the exception's
				// text.
				MessageBoxUtility
						.displayMessageBox(
								this,
								"Can not create this Virtual Resource : the hostname or the port number or the urn has a bad syntax : "
										+ e1, "Error",JOptionPane.ERROR_MESSAGE, null);
				// Returning here keeps the dialog open for correction; the getter yields the given
				// resource (null in add mode) until OK succeeds.
				templateVirtualResource = edited;
				return;
			}
			// Hiding rather than disposing lets the blocked constructor return while the dialog
			// can still be queried.
			this.setVisible(false);
		}

	}

	/**
	 * Null after Cancel in add mode, or after a failed OK in add mode. After Cancel in edit mode it
	 * is the original resource. After a successful OK it is the filled resource.
	 */
	public TemplateVirtualResource getTemplateVirtualResource() {
		return this.templateVirtualResource;
	}

	/**
	 * Cancel writes nothing, so the getter returns null in add mode or the untouched given
	 * resource in edit mode.
	 */
	private void jButtonCancelActionPerformed(ActionEvent e) {
		this.setVisible(false);
	}

}
