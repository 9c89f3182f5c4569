/*
 * Shows one group: its directory's dates and version, its full or light configuration type and its
 * control structure. Two buttons edit configuration properties and open a virtual resources
 * window. displayGroup fills every display part from a Group and keeps the group and the property
 * list for the button handlers. The properties handler rewrites the kept list in place, so a
 * caller that passed a list to displayGroup sees the edits there and through getConfigProperties.
 * getGroup asks the control structure panel, not the stored field.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.resource.config.ConfigProperty;

public class GroupPanel extends JPanel {

	private static final long serialVersionUID = -6278763638584847193L;
	private JLabel jLabelVersion;
	private JLabel jLabelCreationDate;
	private JTextField jTextFieldVersion;
	private JPanelControlStructure jPanelControlStructure;
	
	private JButton jButtonOpenVirtualResources;
	private JButton jButtonOpenConfProperties;
	
	
	private JPanel jPanelGeneralButton;
	private JLabel jLabelConfigurationType;
	private JTextField jTextFieldCreationDate;
	private JTextField jTextFieldModificationDate;
	private JLabel jLabelModificationDate;
	
	/**
	 * Group from the last displayGroup call; only the virtual resources window reads it.
	 */
	private Group group = null;
	
	/**
	 * The same list object passed to displayGroup, or a new list made by the properties button
	 * when none was given; null until then.
	 */
	private List<ConfigProperty> configProperties = null;
	
	public GroupPanel() {
		super();
		initGUI();
	}
	
	private void initGUI() {
		try {
			// Rows 0, 2 and 4 hold creation date, modification date and version. Column 3 holds
			// the button panel across rows 0 to 6. Row 7 holds the control structure across all
			// four columns with weight 1.0, so it takes all extra space.
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
			thisLayout.rowHeights = new int[] {20, 7, 9, 7, 8, 7, -120, 306, 7};
			thisLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0};
			thisLayout.columnWidths = new int[] {144, 234, 133, 365};
			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(761, 472));
			this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(0,0,0)));
			{
				jLabelCreationDate = new JLabel();
				this.add(jLabelCreationDate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
				jLabelCreationDate.setText("Creation date :");
			}
			{
				jLabelModificationDate = new JLabel();
				this.add(jLabelModificationDate, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
				jLabelModificationDate.setText("Modification date :");
			}
			{
				// The three value fields are read-only, transparent and borderless, so they read
				// as plain text next to their labels.
				jTextFieldModificationDate = new JTextField();
				this.add(jTextFieldModificationDate, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				jTextFieldModificationDate.setEditable(false);
				jTextFieldModificationDate.setOpaque(false);
				jTextFieldModificationDate.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			}
			{
				jTextFieldCreationDate = new JTextField();
				this.add(jTextFieldCreationDate, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				jTextFieldCreationDate.setEditable(false);
				jTextFieldCreationDate.setOpaque(false);
				jTextFieldCreationDate.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			}
			{
				jLabelConfigurationType = new JLabel("tototo");
				// Spans rows 1 to 3 in column 2 and fills its cell; displayGroup replaces the
				// placeholder texts.
				this.add(jLabelConfigurationType, new GridBagConstraints(2, 1, 1, 3, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
				jLabelConfigurationType.setHorizontalAlignment(SwingConstants.CENTER);
				jLabelConfigurationType.setOpaque(false);
				jLabelConfigurationType.setText("ConfigurationType");
			}
			{
				jPanelGeneralButton = new JPanel();
				GridBagLayout jPanelGeneralButtonLayout = new GridBagLayout();
				// Weighted columns 0 and 2 keep the button column centred, and rows 1 and 3, which
				// hold the buttons, share any extra height.
				jPanelGeneralButtonLayout.rowWeights = new double[] {0.0, 0.1, 0.0, 0.1, 0.0};
				jPanelGeneralButtonLayout.rowHeights = new int[] {7, 7, 7, 7, 7};
				jPanelGeneralButtonLayout.columnWeights = new double[] {0.1, 0.0, 0.1};
				jPanelGeneralButtonLayout.columnWidths = new int[] {20, 113, 20};
				jPanelGeneralButton.setLayout(jPanelGeneralButtonLayout);
				this.add(jPanelGeneralButton, new GridBagConstraints(3, 0, 1, 7, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
				{
					jButtonOpenConfProperties = new JButton();
					jPanelGeneralButton.add(jButtonOpenConfProperties, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonOpenConfProperties.setText("Configuration properties");
					jButtonOpenConfProperties.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonOpenConfPropertiesActionPerformed(evt);
						}
					});
				}
				{
					jButtonOpenVirtualResources = new JButton();
					jPanelGeneralButton.add(jButtonOpenVirtualResources, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonOpenVirtualResources.setText("Virtual resources");
					jButtonOpenVirtualResources.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonOpenVirtualResourcesActionPerformed(evt);
						}
					});
				}
				
			}
			{
				jPanelControlStructure = new JPanelControlStructure();
				// The control structure is shown without the option to add XDAQ resources.
				jPanelControlStructure.setEnabledAddXdaqResource(false);
				this.add(jPanelControlStructure, new GridBagConstraints(0, 7, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelControlStructure.setBorder(BorderFactory.createTitledBorder(null, "Control structure :", TitledBorder.LEADING, TitledBorder.TOP));
			}
			{
				jTextFieldVersion = new JTextField();
				this.add(jTextFieldVersion, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				jTextFieldVersion.setOpaque(false);
				jTextFieldVersion.setEditable(false);
				jTextFieldVersion.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			}
			{
				jLabelVersion = new JLabel();
				this.add(jLabelVersion, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
				jLabelVersion.setText("Version :");
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Requires a non-null group whose directory has creation and modification dates, since each is
	 * dereferenced to build the text.
	 */
	public void displayGroup(Group group,List<ConfigProperty> configProperties){
		
		this.group = group;
		this.configProperties = configProperties;
		
		jPanelControlStructure.setGroup(group);
		
		// display creation time 
		jTextFieldCreationDate.setText(group.getDirectory().getCreationDate().toString());
		// display modification time
		jTextFieldModificationDate.setText(group.getDirectory().getModificationDate().toString());
		//display version
		jTextFieldVersion.setText(group.getDirectory().getVersion()+"");
		
		// The two checks are independent. If both hold, the light settings run last and win. If
		// neither holds, the button and label keep what the previous group set.
		if(group.getDirectory().isLinkedToFullConfiguration()){
			// Set active the button to open resources window
			jButtonOpenVirtualResources.setEnabled(true);
			// display the configuration type
			jLabelConfigurationType.setText("Full Configuration");
			jLabelConfigurationType.setForeground(Color.white);
			jLabelConfigurationType.setBackground(Color.red);
			jLabelConfigurationType.setOpaque(true);
			jLabelConfigurationType.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		}
		if(group.getDirectory().isLinkedToLightConfiguration()){
			// Set inactive the button to open resources window
			jButtonOpenVirtualResources.setEnabled(false);
			// display the configuration type
			jLabelConfigurationType.setText("Light Configuration");
			jLabelConfigurationType.setForeground(Color.white);
			jLabelConfigurationType.setBackground(Color.blue);
			jLabelConfigurationType.setOpaque(true);
			jLabelConfigurationType.setBorder(BorderFactory.createCompoundBorder(null, null));
			jLabelConfigurationType.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		}
		
	}
	
	/**
	 * Overrides without calling super, toggling only the control structure and both buttons.
	 * Enabling turns the virtual resources button back on even when a light configuration had
	 * disabled it.
	 */
	@Override
	public void setEnabled(boolean state){
		jPanelControlStructure.setEnabled(state);
		jButtonOpenConfProperties.setEnabled(state);
		jButtonOpenVirtualResources.setEnabled(state);
	}
	
	/**
	 * Blanks the display and disables the control structure but keeps the group and property list
	 * fields, so getConfigProperties still returns the last list.
	 */
	public void deleteGroupPanel(){
		jPanelControlStructure.cleanAndDisable();
		jTextFieldCreationDate.setText("");
		jTextFieldModificationDate.setText("");
		jTextFieldVersion.setText("");
		jLabelConfigurationType.setText("");
		jLabelConfigurationType.setBorder(null);
		jLabelConfigurationType.setOpaque(false);
	}
	
	
	/**
	 * With no list yet the dialog opens empty; otherwise it gets the current list. Its result is
	 * read as soon as the constructor returns, and a null result leaves the list untouched.
	 */
	private void jButtonOpenConfPropertiesActionPerformed(ActionEvent evt){
		JDialogProperties jDialogProperties = null;
		if(configProperties == null){
			// Creation panel : no configuration properties exists
			jDialogProperties = new JDialogProperties();
		}
		else {
			jDialogProperties = new JDialogProperties(configProperties,true);
		}
		
		if(jDialogProperties.getProperties() != null){
			// the user have clicked on the ok button
			if(configProperties == null){
				configProperties = new ArrayList<ConfigProperty>();
			}
			// Clearing and refilling in place, rather than reassigning, keeps the caller's list
			// reference valid and up to date.
			configProperties.clear();
			configProperties.addAll(jDialogProperties.getProperties());
		}
	}
	
	/**
	 * Each click opens a new frame showing the stored group's virtual resources.
	 */
	private void jButtonOpenVirtualResourcesActionPerformed(ActionEvent evt){
		
		JFrame jFrame = new JFrame();
		jFrame.setResizable(false);
		
		VirtualResourcePanel virtualResourcePanel = new VirtualResourcePanel();
		virtualResourcePanel.displayVirtualResources(group);
		jFrame.setTitle("Virtual Resources of the configuration :");
		jFrame.getContentPane().add(virtualResourcePanel);
		jFrame.setVisible(true);
		jFrame.pack();
		// pack runs first, then setSize fixes the frame at 600 by 350 pixels, and
		// setResizable(false) keeps it there.
		jFrame.setSize(600,350);
		
	}
	
	/**
	 * Reads the group back from the control structure panel, which received it in displayGroup,
	 * instead of from the group field.
	 */
	public Group getGroup(){
		return jPanelControlStructure.getGroup();
	}

	
	public List<ConfigProperty> getConfigProperties() {
		return configProperties;
	}

}
