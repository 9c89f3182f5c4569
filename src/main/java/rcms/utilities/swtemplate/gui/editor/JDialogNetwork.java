/*
 * Collects the name, network roles, port, service, protocol and attributes of a TemplateNetwork in
 * a modal, always-on-top form placed inside a scroll pane. Attributes are shown and edited through
 * the shared JPanelTemplateAttributes, which works on TemplateResourceAttribute rows. The edit
 * constructor therefore converts each TemplateNetworkAttribute to that type, and the OK handler
 * converts the rows back. The text fields are copied into the network only at OK, and only the
 * name is required; every other field is stored as typed, empty strings included.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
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
import rcms.utilities.swtemplate.db.data.template.TemplateNetwork;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateNetworkAttribute;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceAttribute;

/**
 * Modal add/edit dialog for a TemplateNetwork, built like JDialogTemplateVirtualResource.
 * Each constructor blocks until OK or Cancel hides the dialog; then getTemplateNetwork()
 * gives the result: null after Cancel in add mode, the given object in edit mode.
 */
public class JDialogNetwork extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jPanelInfos;
	private JLabel jLabelName;
	private JTextField jTextFieldName;
	private JLabel jLabelSourcePhysicalNetworkRole;
	private JTextField jTextFieldSourcePhysicalNetworkRole;
	private JLabel jLabelTargetPhysicalNetworkRole;
	private JTextField jTextFieldTargetPhysicalNetworkRole;
	private JLabel jLabelPort;
	private JTextField jTextFieldPort;
	private JLabel jLabelService;
	private JTextField jTextFieldService;
	private JLabel jLabelProtocol;
	private JTextField jTextFieldProtocol;
	private JPanelTemplateAttributes jPanelTemplateAttributes;
	private JButton jButtonCancel;
	private JButton jButtonOK;
	private JPanel jPanelButton;

	/**
	 * Null in add mode until OK succeeds; in edit mode it holds the caller's object from the
	 * start, so OK writes into that object in place.
	 */
	private TemplateNetwork templateNetwork;

	public JDialogNetwork() {
		setModal(true);
		initGUI();
		setTitle("Add a TemplateNetwork");
		// With no parent window, setLocationRelativeTo(null) centres the dialog on the screen;
		// setVisible comes last because on a modal dialog it blocks there until OK or Cancel.
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Edit mode: OK changes the given TemplateNetwork in place.
	 */
	public JDialogNetwork(TemplateNetwork templateNetwork) {
		setModal(true);
		initGUI();
		// With a null argument the fields stay empty, templateNetwork stays null and OK creates a
		// new TemplateNetwork just as in add mode; only the title differs.
		if (templateNetwork != null) {
			this.templateNetwork = templateNetwork;
			try {
				// The list is filled completely before setAttributes is called, so if one
				// conversion throws, the attribute table stays empty while the text fields below
				// are still filled.
				List<TemplateResourceAttribute> attributes = new ArrayList<TemplateResourceAttribute>();
				for (TemplateNetworkAttribute attribute : templateNetwork.getAttributes()) {
					attributes.add(new TemplateResourceAttribute(attribute.getName(), attribute.getValue()));
				}
				jPanelTemplateAttributes.setAttributes(attributes);
			} catch (TemplateAccessoryException e) {
				e.printStackTrace();
			}
			jTextFieldName.setText(templateNetwork.getName());
			// Each field's caret is moved to the start so a long value shows its beginning rather
			// than its end.
			jTextFieldName.setCaretPosition(0);
			jTextFieldSourcePhysicalNetworkRole.setText(templateNetwork.getSourcePhysicalNetworkRole());
			jTextFieldSourcePhysicalNetworkRole.setCaretPosition(0);
			jTextFieldTargetPhysicalNetworkRole.setText(templateNetwork.getTargetPhysicalNetworkRole());
			jTextFieldTargetPhysicalNetworkRole.setCaretPosition(0);
			jTextFieldPort.setText(templateNetwork.getPortNumber());
			jTextFieldPort.setCaretPosition(0);
			jTextFieldService.setText(templateNetwork.getService());
			jTextFieldService.setCaretPosition(0);
			jTextFieldProtocol.setText(templateNetwork.getProtocol());
			jTextFieldProtocol.setCaretPosition(0);
		}
		setTitle("Edit a TemplateNetwork");
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void initGUI() {
		JPanel jPanelContainer = new JPanel();
		// The whole form sits in a scroll pane so it stays reachable if the dialog is made smaller
		// than its packed size.
		getContentPane().add(new JScrollPane(jPanelContainer));
		try {
			GridBagLayout jPanelContainerLayout = new GridBagLayout();
			jPanelContainerLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 };
			// Rows 0 and 1 and columns 0 and 2 are empty spacers; the form goes in row 2, the
			// attributes panel in row 3 and the buttons in row 4, all in column 1.
			jPanelContainerLayout.rowHeights = new int[] { 7, 7, 286, 76, 76 };
			jPanelContainerLayout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
			jPanelContainerLayout.columnWidths = new int[] { 7, 474, 7 };
			jPanelContainer.setLayout(jPanelContainerLayout);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setAlwaysOnTop(true);
			{
				jPanelInfos = new JPanel();
				GridBagLayout jPanelInfosLayout = new GridBagLayout();
				jPanelInfosLayout.rowWeights = new double[] { 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0 };
				// Fields take the odd rows 1 to 11 with 7-pixel gap rows between them; labels sit
				// right-aligned in column 1 and text fields stretch across column 2.
				jPanelInfosLayout.rowHeights = new int[] { 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7, 20, 7 };
				jPanelInfosLayout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.0 };
				jPanelInfosLayout.columnWidths = new int[] { 7, 150, 7, 7 };
				jPanelInfos.setLayout(jPanelInfosLayout);
				jPanelContainer.add(jPanelInfos, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelInfos.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				{
					jLabelName = new JLabel();
					jPanelInfos.add(jLabelName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					// The asterisk marks the one field that jButtonOKActionPerformed checks.
					jLabelName.setText("* Name :");
				}
				{
					jTextFieldName = new JTextField();
					jPanelInfos.add(jTextFieldName, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelSourcePhysicalNetworkRole = new JLabel();
					jPanelInfos.add(jLabelSourcePhysicalNetworkRole, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelSourcePhysicalNetworkRole.setText("Source network role :");
				}
				{
					jTextFieldSourcePhysicalNetworkRole = new JTextField();
					jPanelInfos.add(jTextFieldSourcePhysicalNetworkRole, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelTargetPhysicalNetworkRole = new JLabel();
					jPanelInfos.add(jLabelTargetPhysicalNetworkRole, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelTargetPhysicalNetworkRole.setText("Target network role :");
				}
				{
					jTextFieldTargetPhysicalNetworkRole = new JTextField();
					jPanelInfos.add(jTextFieldTargetPhysicalNetworkRole, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelPort = new JLabel();
					jPanelInfos.add(jLabelPort, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelPort.setText("Port :");
				}
				{
					jTextFieldPort = new JTextField();
					jPanelInfos.add(jTextFieldPort, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelService = new JLabel();
					jPanelInfos.add(jLabelService, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelService.setText("Service :");
				}
				{
					jTextFieldService = new JTextField();
					jPanelInfos.add(jTextFieldService, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelProtocol = new JLabel();
					jPanelInfos.add(jLabelProtocol, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelProtocol.setText("Protocol :");
				}
				{
					jTextFieldProtocol = new JTextField();
					jPanelInfos.add(jTextFieldProtocol, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
			}
			{
				jPanelTemplateAttributes = new JPanelTemplateAttributes();
				// The attributes panel fills only horizontally, so its height follows its own
				// preferred size.
				jPanelContainer.add(jPanelTemplateAttributes, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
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
				jPanelContainer.add(jPanelButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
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
			// pack sizes the dialog from the preferred sizes, including the fixed 474-pixel column
			// and the 286-pixel form row.
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Name must be filled in.
	 * In add mode the result stays null until OK succeeds.
	 */
	private void jButtonOKActionPerformed(ActionEvent e) {
		// Only an exactly empty name is refused, so a name made of spaces passes. On refusal the
		// dialog stays open and nothing is changed.
		if (jTextFieldName.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "A requested information is missing", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// All attributes are converted into a local list before any setter runs, so a failed
		// conversion returns with the edited object untouched and the dialog still open.
		List<TemplateNetworkAttribute> attributes = new ArrayList<TemplateNetworkAttribute>();
		try {
			for (TemplateResourceAttribute attribute : jPanelTemplateAttributes.getAttributes()) {
				attributes.add(new TemplateNetworkAttribute(attribute.getName(), attribute.getValue()));
			}
		} catch (TemplateAccessoryException e1) {
			MessageBoxUtility.displayMessageBox(this, "Can not set the attributes of this TemplateNetwork : " + e1, "Error", JOptionPane.ERROR_MESSAGE, null);
			return;
		}
		// Edit mode reuses the caller's object, so the caller's own reference sees the new values;
		// add mode builds a fresh TemplateNetwork.
		TemplateNetwork network = (templateNetwork != null) ? templateNetwork : new TemplateNetwork();
		network.setName(jTextFieldName.getText());
		network.setSourcePhysicalNetworkRole(jTextFieldSourcePhysicalNetworkRole.getText());
		network.setTargetPhysicalNetworkRole(jTextFieldTargetPhysicalNetworkRole.getText());
		// The port is stored as the typed text; no number check is made here.
		network.setPortNumber(jTextFieldPort.getText());
		network.setService(jTextFieldService.getText());
		network.setProtocol(jTextFieldProtocol.getText());
		network.setAttributes(attributes);
		// Needed in add mode so getTemplateNetwork returns the new object; in edit mode it
		// reassigns the same reference.
		templateNetwork = network;
		// Hiding ends the modal block in the constructor, and the field stays readable afterwards.
		this.setVisible(false);
	}

	public TemplateNetwork getTemplateNetwork() {
		// Meant to be read after the constructor has returned, when the dialog is already hidden.
		return this.templateNetwork;
	}

	private void jButtonCancelActionPerformed(ActionEvent e) {
		// Nothing typed in the form is copied, because the fields reach the network only in the OK
		// handler.
		this.setVisible(false);
	}
}
