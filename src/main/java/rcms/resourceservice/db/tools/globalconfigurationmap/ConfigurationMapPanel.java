/*
 * Shows one configuration map's creation date, modification date and version in read-only fields,
 * its control structure in a JPanelGCMStructure, and a button that opens a properties dialog. A
 * caller passes a ConfigurationMap to displayGroup, which stores the map's group and the property
 * list of the group's own resource, hands the group to the structure panel and fills the fields;
 * deleteGroupPanel blanks the display again. The button handler may replace the stored property
 * list with the dialog's result, and getConfigProperties returns whatever list is current, while
 * getGroup asks the structure panel rather than the stored field.
 */
package rcms.resourceservice.db.tools.globalconfigurationmap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.tools.guicomponents.JDialogProperties;
import rcms.utilities.globalconfigurationmap.ConfigurationMap;

/**
 * Graphic user interface used for Global configuration map operations : displays its dates, version, properties and
 * control structure.
 */
public class ConfigurationMapPanel extends javax.swing.JPanel {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = -6278763638584847193L;

	private JLabel jLabelVersion;
	private JLabel jLabelCreationDate;
	private JPanel jPanel;
	private JTextField jTextFieldVersion;
	/**
	 * getGroup reads its result from this panel, not from the group field set in displayGroup.
	 */
	private JPanelGCMStructure jPanelGCMStructure;
	private JButton jButtonOpenConfProperties;
	private JTextField jTextFieldCreationDate;
	private JTextField jTextFieldModificationDate;
	private JLabel jLabelModificationDate;
	/**
	 * The group for the configurationMap
	 */
	private Group group = null;

	/**
	 * The configuration property list of configurationMap
	 */
	private List<ConfigProperty> configProperties = null;

	// *******************************************************************************************************************
	// *** CONSTRUCTOR(S)
	// *******************************************************************************************************************
	/**
	 * ConfigurationMapPanel constructor
	 */
	public ConfigurationMapPanel() {
		super();
		// initGUI prints any exception instead of throwing it, so the constructor still returns
		// even if some child components were not built.
		initGUI();
	}

	// *******************************************************************************************************************
	// *** PRIVATE METHOD(S)
	// *******************************************************************************************************************
	/**
	 * Creates a new non editable JTextField
	 * 
	 * @return the new non editable JTextField
	 */
	private JTextField newDisabledTextField() {
		JTextField textField = new JTextField();
		textField.setEditable(false);
		// Turning off opacity and using an empty border make the field look like a plain label,
		// while a non-editable JTextField still lets the user select and copy its text.
		textField.setOpaque(false);
		textField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		return textField;
	}

	/**
	 * Initializes the GUI.
	 */
	private void initGUI() {
		try {
			GridBagLayout layout1 = new GridBagLayout();
			// Row 0 of this layout holds the date and version sub-panel, and row 1 holds the
			// structure panel.
			this.setLayout(layout1);
			{
				jPanel = new JPanel();
				GridBagLayout jPanelLayout = new GridBagLayout();
				jPanel.setLayout(jPanelLayout);
				// Weight 0.0 keeps this row at its preferred height, so any extra height goes to
				// the structure panel in row 1.
				this.add(jPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
				{
					jLabelCreationDate = new JLabel();
					// Labels sit in column 0 with weightx 0.5 and fields in column 1 with weightx
					// 1.0, so extra width is split 0.5/1.5 = one third to the labels and two
					// thirds to the fields; the button column has weight 0 and gets none.
					jPanel.add(jLabelCreationDate, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.1,
							GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					jLabelCreationDate.setText("Creation date :");
				}
				{
					jTextFieldCreationDate = newDisabledTextField();
					// The left inset of 10 keeps the value away from its label.
					jPanel.add(jTextFieldCreationDate, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.1,
							GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
				}
				{
					jLabelModificationDate = new JLabel();
					jPanel.add(jLabelModificationDate, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.1,
							GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					jLabelModificationDate.setText("Modification date :");
				}
				{
					jTextFieldModificationDate = newDisabledTextField();
					jPanel.add(jTextFieldModificationDate, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.1,
							GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
				}
				{
					jLabelVersion = new JLabel();
					jPanel.add(jLabelVersion, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.1, GridBagConstraints.LINE_END,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					jLabelVersion.setText("Version :");
				}
				{
					jTextFieldVersion = newDisabledTextField();
					jPanel.add(jTextFieldVersion, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.1, GridBagConstraints.LINE_START,
							GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
				}
				{
					jButtonOpenConfProperties = new JButton();
					// gridx 3 with gridheight 3 places the button to the right of all three rows,
					// centred across them; column 2 holds nothing and takes no width.
					jPanel.add(jButtonOpenConfProperties, new GridBagConstraints(3, 0, 1, 3, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					jButtonOpenConfProperties.setText("Configuration Map properties");
					jButtonOpenConfProperties.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonOpenConfPropertiesActionPerformed(evt);
						}
					});
				}
			}
			{
				jPanelGCMStructure = new JPanelGCMStructure();
				// Adding XDAQ resources is switched off in this view of the structure.
				jPanelGCMStructure.setEnabledAddXdaqResource(false);
				jPanelGCMStructure.setBorder(BorderFactory.createTitledBorder(null, "Control structure :",
						TitledBorder.LEADING, TitledBorder.TOP));
				// Weights of 1.0 with fill BOTH let the structure panel take all remaining space
				// in both directions.
				this.add(jPanelGCMStructure, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_END,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// *******************************************************************************************************************
	// *** PUBLIC METHOD(S)
	// *******************************************************************************************************************
	/**
	 * Displays the group of a configurationMap for edition.
	 * 
	 * @param configurationMap The ConfigurationMap object for edition.
	 */
	public void displayGroup(ConfigurationMap configurationMap) {
		// A null map, or one without a directory, is ignored and the previous display stays as it
		// was.
		if (configurationMap != null && configurationMap.getDirectory() != null) {
			group = configurationMap.getGroup();
			// The property list is taken from the group's own resource when it has properties;
			// otherwise it is cleared.
			if (group.getThisResource() != null && group.getThisResource().getProperties() != null) {
				configProperties = ((group).getThisResource()).getProperties();
			} else {
				configProperties = null;
			}
			// The structure panel gets the group first; getGroup later returns the group held
			// there.
			jPanelGCMStructure.setGroup(group);
			// The dates and version come from the group's directory, not from the map's directory
			// checked above.
			jTextFieldCreationDate.setText(group.getDirectory().getCreationDate().toString());
			jTextFieldModificationDate.setText(group.getDirectory().getModificationDate().toString());
			// Appending an empty string turns the version into text whatever its type.
			jTextFieldVersion.setText(group.getDirectory().getVersion() + "");
		}

	}

	/**
	 * Set the enabled behavior of the panel
	 * 
	 * @param newEnabled True if panel must be enabled.
	 */
	public void setEnabled(boolean newEnabled) {
		// Only the structure panel and the button are switched; the JPanel's own enabled flag and
		// the read-only fields are left as they are.
		jPanelGCMStructure.setEnabled(newEnabled);
		jButtonOpenConfProperties.setEnabled(newEnabled);
	}

	/**
	 * Deletes the group tree on the panel.
	 */
	public void deleteGroupPanel() {
		// The group and configProperties fields are not reset here, so getConfigProperties still
		// returns the last list after the display is cleared.
		jPanelGCMStructure.cleanAndDisable();
		jTextFieldCreationDate.setText("");
		jTextFieldModificationDate.setText("");
		jTextFieldVersion.setText("");
	}

	// *******************************************************************************************************************
	// *** ACTION PERFORMED LISTENER(S) :
	// *******************************************************************************************************************
	/**
	 * Action for configurationMap properties button.
	 * 
	 * @param event The ActionEvent
	 */
	private void jButtonOpenConfPropertiesActionPerformed(ActionEvent event) {
		JDialogProperties jDialogProperties;
		// With no current list the dialog starts empty; otherwise it is given the current list and
		// the flag true.
		if (configProperties == null) {
			jDialogProperties = new JDialogProperties();
		} else {
			jDialogProperties = new JDialogProperties(configProperties, true);
		}
		// The dialog's result is read straight after construction, and a null result leaves
		// configProperties unchanged.
		if (jDialogProperties.getProperties() != null) {
			configProperties = jDialogProperties.getProperties();
		}
	}

	// *******************************************************************************************************************
	// *** GETTER(S)
	// *******************************************************************************************************************
	/**
	 * Gets the created/modified group.
	 * 
	 * @return The created/modified group.
	 */
	public Group getGroup() {
		// This can differ from the group field, since it is whatever group the structure panel
		// currently holds.
		return jPanelGCMStructure.getGroup();
	}

	/**
	 * Gets the configuration property list associated to group.
	 * 
	 * @return The configuration property list associated to group.
	 */
	public List<ConfigProperty> getConfigProperties() {
		// Null when the displayed group's resource had no properties and the dialog has not
		// supplied any since.
		return configProperties;
	}
}
