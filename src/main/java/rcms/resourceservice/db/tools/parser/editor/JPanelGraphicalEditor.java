/*
 * Lets a user enter the user and path of a configuration, edit configuration-level properties in a
 * dialog and build a control structure in an embedded JPanelControlStructure, then turns all of
 * this into an XML string through DuckParser. setConfiguration loads an existing Group into the
 * text fields and the embedded panel. getXmlParserFile and getXmlParserFileWithoutChecking rebuild
 * a Directory from the text fields, attach it to the panel's group and pass that group with the
 * properties list to DuckParser. The properties list is shared by the dialog handler,
 * setConfiguration and both XML builders. clean resets the fields, the directory, the properties
 * and the control structure, and isEmpty checks that all four are blank.
 */
package rcms.resourceservice.db.tools.parser.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.DirectoryException;
import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.GroupException;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.tools.guicomponents.JDialogProperties;
import rcms.resourceservice.db.tools.guicomponents.JPanelControlStructure;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.resourceservice.db.tools.parser.DuckParser;

/**
 * This class is the JPanel of the tool to edit
 * graphically a DUCK xml file
 */
public class JPanelGraphicalEditor extends JPanel {
	
	// Class serial number
	private static final long serialVersionUID = 1L;
	
	// Main panel of Control structure
	private JPanelControlStructure jPanelControlStructure;
	
	// Information about the configuration
	private JLabel jLabelUser;
	/**
	 * The user and path fields are read back as the Directory user and full path whenever XML is
	 * built, so what is typed here, not the loaded Group's directory, ends up in the output.
	 */
	private JTextField jTextFieldUser;
	private JButton jButtonHelpUser;
	private JPanel jPanelInfoConfig;
	private JPanel jPanelContainerInfoConfig;
	private JButton jButtonConfigurationProperties;
	private JButton jButtonHelpPath;
	private JTextField jTextFieldPath;
	private JLabel jLabelPath;
	
	// The Directory
	private Directory dir;
	
	// List of properties at configuration level
	private List<ConfigProperty> configurationProperties;
	
	
	/**
	* Default constructor
	*/ 
	public JPanelGraphicalEditor() {
		// Only the layout is built here; the fields stay empty and the properties list stays null
		// until setConfiguration is called.
		initGUI();
	}
	
	/**
	* initGUI initializes the GUI.
	*/ 
	private void initGUI() {
		// An exception while building components is only printed, so any component created after
		// the failing step stays null and later calls that use it would fail.
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Row 0 has zero weight, so the information header keeps its natural height, while row
			// 1 takes all extra vertical space for the control structure.
			thisLayout.rowWeights = new double[]{0.0,0.1};
			thisLayout.rowHeights = new int[]{84, 7};
			thisLayout.columnWeights = new double[]{0.1};
			thisLayout.columnWidths = new int[]{7};
			setLayout(thisLayout);
			setPreferredSize(new java.awt.Dimension(752, 639));
			
			// Add the PanelControlStructure
			jPanelControlStructure = new JPanelControlStructure();
			jPanelControlStructure.setNoSummary(true);
			// Placed in row 1 with full weights and BOTH fill so that it stretches with the panel.
			this.add(jPanelControlStructure, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
			
			// Add the information about the configuration
			{
				jPanelContainerInfoConfig = new JPanel();
				GridBagLayout jPanelContainerInfoConfigLayout = new GridBagLayout();
				jPanelContainerInfoConfigLayout.rowWeights = new double[]{0.1};
				jPanelContainerInfoConfigLayout.rowHeights = new int[]{7};
				jPanelContainerInfoConfigLayout.columnWeights = new double[]{0.1, 0.1};
				jPanelContainerInfoConfigLayout.columnWidths = new int[]{20, 7};
				jPanelContainerInfoConfig.setLayout(jPanelContainerInfoConfigLayout);
				// The header sits in row 0 with zero weights, so it does not grow when the panel
				// is resized.
				this.add(jPanelContainerInfoConfig, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
				jPanelContainerInfoConfig.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
				
				jPanelInfoConfig = new JPanel();
				GridBagLayout jPanelInfoConfigLayout = new GridBagLayout();
				jPanelInfoConfigLayout.rowWeights = new double[]{0.0, 0.1, 0.1, 0.0};
				jPanelInfoConfigLayout.rowHeights = new int[]{7, 7, 7, 7};
				// Labels go in column 0, text fields in column 1 (at least 188 pixels wide), help
				// buttons in column 3 and the properties button in column 5. Rows 0 and 3 hold
				// nothing and act as padding around the user and path rows.
				jPanelInfoConfigLayout.columnWeights = new double[]{0.1, 0.0, 0.0, 0.0, 0.1, 0.1, 0.0};
				jPanelInfoConfigLayout.columnWidths = new int[]{7, 188, 7, 4, 7, 7, 7};
				jPanelInfoConfig.setLayout(jPanelInfoConfigLayout);
				jPanelContainerInfoConfig.add(jPanelInfoConfig, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				
				// User
				jLabelUser = new JLabel();
				jPanelInfoConfig.add(jLabelUser, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
				jLabelUser.setText("User :");
				
				// Path
				jLabelPath = new JLabel();
				jPanelInfoConfig.add(jLabelPath, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
				jLabelPath.setText("Path :");
				
				// Field for the user
				jTextFieldUser = new JTextField();
				jPanelInfoConfig.add(jTextFieldUser, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				
				// Field for the path
				jTextFieldPath = new JTextField();
				jPanelInfoConfig.add(jTextFieldPath, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				
				// Button help for path
				jButtonHelpPath = new JButton();
				jPanelInfoConfig.add(jButtonHelpPath, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				// The icon is found through the class loader, so the resource path is relative to
				// the classpath root and has no leading slash. Clearing the fill and the border
				// makes only the icon visible.
				jButtonHelpPath.setIcon(new ImageIcon((this.getClass().getClassLoader()).getResource("rcms/resourceservice/db/tools/parser/data/question.png")));
				jButtonHelpPath.setContentAreaFilled(false);
				jButtonHelpPath.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				jButtonHelpPath.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonHelpPathActionPerformed(evt);
					} } );
				
				// Button help for user
				jButtonHelpUser = new JButton();
				jPanelInfoConfig.add(jButtonHelpUser, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jButtonHelpUser.setIcon(new ImageIcon((this.getClass().getClassLoader()).getResource("rcms/resourceservice/db/tools/parser/data/question.png")));
				jButtonHelpUser.setContentAreaFilled(false);
				jButtonHelpUser.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				jButtonHelpUser.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonHelpUserActionPerformed(evt);
					} } );
				
				//  Button of the configuration properties
				jButtonConfigurationProperties = new JButton();
				// A grid height of 2 makes the properties button span both the user row and the
				// path row.
				jPanelInfoConfig.add(jButtonConfigurationProperties, new GridBagConstraints(5, 1, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jButtonConfigurationProperties.setText("Configuration properties");
				jButtonConfigurationProperties.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonConfigurationPropertiesActionPerformed(evt);
					} } );
			}	
						
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * jButtonHelpUserActionPerformed displays the information about the user.
	 * 
	 * @param evt The ActionEvent
	 */
	private void jButtonHelpUserActionPerformed(ActionEvent evt) {
		JOptionPane.showMessageDialog(this, "User : is the user of this configuration, ex : pipo", "Information", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * jButtonHelpPathActionPerformed displays the information about the path.
	 * 
	 * @param evt The ActionEvent
	 */
	private void jButtonHelpPathActionPerformed(ActionEvent evt) {
		JOptionPane.showMessageDialog(this, "Path : is the path of this configuration in the home directory, ex : evb/2x2 ", "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * jButtonConfigurationPropertiesActionPerformed displays the properties at configuration level.
	 * 
	 * @param evt The ActionEvent
	 */
	private void jButtonConfigurationPropertiesActionPerformed(ActionEvent evt) {
		// The dialog is built fresh on each click, and its result is read right after
		// construction.
		JDialogProperties properties;
		
		// With no properties yet, an empty dialog opens; otherwise the current list is passed in
		// with the flag set to true.
		if (this.configurationProperties == null)
			properties = new JDialogProperties();
		else
			properties = new JDialogProperties(this.configurationProperties, true);
			
		// The list is replaced only when the dialog returns a non-null list, so a null result
		// keeps the previous properties.
		if (properties.getProperties() != null)
			this.configurationProperties = properties.getProperties();
	}
	
	/**
	 * Set the configuration in the GUI
	 * 
	 * @param group The new group
	 * @param configurationProperties The configuration properties
	 */
	public void setConfiguration(Group group, List<ConfigProperty> configurationProperties) {
		// A null group is ignored: the fields, dir and configurationProperties keep their previous
		// values, and the properties argument is not stored either.
		if (group != null) {
			this.dir = group.getDirectory();
			this.configurationProperties = configurationProperties;

			// Initialize the information about the configuration
			jTextFieldUser.setText(group.getDirectory().getUser());
			jTextFieldPath.setText(group.getDirectory().getFullPath());
			this.jPanelControlStructure.setGroup(group);
		}
	}
	
	/**
	 * Create a DUCK XML file with the configuration in the GUI
	 * 
	 * @return The XML file
	 */
	public String getXmlParserFile() {
		String xmlParserFile = null;

		// Both fields must be non-empty. The text is not trimmed, so a field holding only spaces
		// passes this check.
		if (!this.jTextFieldUser.getText().equals("") && !this.jTextFieldPath.getText().equals(""))
		{
			// The root has to be completed
			if (this.jPanelControlStructure.getControlStructureTree().getModel().getRoot() != null) {
				// Each call creates a new Directory from the current field text, replacing the one
				// taken from the group in setConfiguration.
				this.dir = new Directory();
				// If setUser or setFullPath throws, an error box is shown but processing
				// continues. The Directory is still attached and XML is still produced with
				// whatever values were set before the failure.
				try {
					dir.setUser(jTextFieldUser.getText());
					dir.setFullPath(jTextFieldPath.getText());
				} catch (DirectoryException e) {
					MessageBoxUtility.displayMessageBox(this, "Problem to create the Directory : " + e, "Error", JOptionPane.ERROR_MESSAGE, null);
				}
				// A failure to attach the Directory is likewise only reported; the group keeps its
				// old directory and is still passed to the parser.
				try {
					jPanelControlStructure.getGroup().setDirectory(dir);
				} catch (GroupException e1) {
					MessageBoxUtility.displayMessageBox(this, "Problem to set the Directory to the Group : " + e1, "Error", JOptionPane.ERROR_MESSAGE, null);
				}

				// Reached only when both fields are filled and a root exists; on every other path
				// the method returns null after showing an error dialog, so callers must handle
				// null.
				xmlParserFile = DuckParser.getXmlParserFile(jPanelControlStructure.getGroup(), this.configurationProperties);
			} else {
				JOptionPane.showMessageDialog(this, "The control structure is missing", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else JOptionPane.showMessageDialog(this, "A requested User or Path is missing", "Error", JOptionPane.ERROR_MESSAGE);

		return xmlParserFile;
	}
	
	/**
	 * Create a DUCK XML file with the configuration in the GUI without checking that the user and the path are filled in
	 * 
	 * @return The XML file
	 */
	public String getXmlParserFileWithoutChecking() {
		// Same steps as getXmlParserFile, but empty user or path text is accepted, and a missing
		// root returns null without any message.
		String xmlParserFile = null;

		// The root has to be completed
		if (this.jPanelControlStructure.getControlStructureTree().getModel().getRoot() != null) {
			this.dir = new Directory();
			try {
				dir.setUser(jTextFieldUser.getText());
				dir.setFullPath(jTextFieldPath.getText());
			} catch (DirectoryException e) {
				MessageBoxUtility.displayMessageBox(this, "Problem to create the Directory : " + e, "Error", JOptionPane.ERROR_MESSAGE, null);
			}
			try {
				jPanelControlStructure.getGroup().setDirectory(dir);
			} catch (GroupException e1) {
				MessageBoxUtility.displayMessageBox(this, "Problem to set the Directory to the Group : " + e1, "Error", JOptionPane.ERROR_MESSAGE, null);
			}
	
			xmlParserFile = DuckParser.getXmlParserFile(jPanelControlStructure.getGroup(), this.configurationProperties);
		}

		return xmlParserFile;
	}
	
	/**
	 * Clean the panel
	 */
	public void clean() {
		// Clears everything isEmpty inspects, so isEmpty returns true right after this call as
		// long as the control structure's clean leaves its tree without a root.
		this.configurationProperties = null;
		this.dir = null;
		jTextFieldPath.setText("");
		jTextFieldUser.setText("");
		this.jPanelControlStructure.clean();
	}

	/**
	 * 
	 * Get if the Box is empty, ie the user and path are empty, the configuration properties is empty and the graph is empty
	 */
	public boolean isEmpty() {
		boolean empty = false;

		// An empty properties list counts the same as null. All four conditions must hold: for
		// example, a filled path alone makes the panel non-empty even when the tree has no root.
		if ((this.configurationProperties == null || this.configurationProperties.size() == 0) &&
				this.jTextFieldPath.getText().equals("") && this.jTextFieldUser.getText().equals("") &&
				this.jPanelControlStructure.getControlStructureTree().getModel().getRoot() == null)
			empty = true;

		return empty;
	}
}
