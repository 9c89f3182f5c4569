/*
 * Shows one resource at a time: displayResource stores it in currentResource, fills the label and
 * a read-only text area with common fields plus fields specific to the resource's class, and
 * enables the panel. Each of the three buttons opens a new window that reads from currentResource:
 * the raw configuration file, a PropertiesTree of nested properties, or a list of attributes. The
 * panel starts disabled, so the buttons cannot fire before a resource has been set.
 * deleteResourcePanel empties the label and text area and disables the panel again.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

import rcms.resourceservice.db.resource.GenericResource;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.fm.FunctionManagerResource;
import rcms.resourceservice.db.resource.fm.SubsystemResource;
import rcms.resourceservice.db.resource.service.JobControlResource;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;

/**
 * This class displays the properties of a given resource.
 * 
 */
public class ResourcePanel extends JPanel {

	private static final long serialVersionUID = 2959556370280751774L;

	/** Resource info : */
	private JButton jButtonOpenAttributes;

	private JButton jButtonOpenProperties;

	private JButton jButtonOpenConfigFile;

	/**
	 * Holds the text that displayResource builds; it is only ever replaced whole, never appended
	 * to.
	 */
	private JTextArea jTextAreaResourceInfo;

	/**
	 * Its text is also reused as the suffix of each pop-up window's title.
	 */
	private JLabel jLabelResourceName;

	private JScrollPane jScrollPaneResourceInfo;

	/** Current resource */
	private Resource currentResource = null;

	/**
	 * Creates a panel that will display the properties of a resource disabled
	 * by default.
	 */
	public ResourcePanel() {
		super();

		initGUI();

		// Must run after initGUI, because the overridden setEnabled touches all six child
		// components and they only exist once initGUI has created them.
		setEnabled(false);
	}

	/**
	 * Initializes the panel.
	 */
	private void initGUI() {
		// Any exception during construction is printed and swallowed rather than rethrown to the
		// caller.
		try {
			// Create the layout
			GridBagLayout thisLayout = new GridBagLayout();
			// Seven rows: thin spacer rows at 0, 3 and 6, the label at 1, the text area at 2 and
			// the buttons at 4.
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
					0.0, 0.0 };
			thisLayout.rowHeights = new int[] { 7, 23, 101, 7, 8, 0, 7 };
			// Columns 1, 3 and 5 carry equal weight (0.1), so extra width is split evenly among
			// the three buttons, while the even columns stay fixed 7-pixel gaps.
			thisLayout.columnWeights = new double[] { 0.0, 0.1, 0.0, 0.1, 0.0,
					0.1, 0.0 };
			thisLayout.columnWidths = new int[] { 7, 20, 7, 20, 7, 20, 7 };
			setLayout(thisLayout);
			setPreferredSize(new Dimension(340, 220));
			setBorder(new LineBorder(new Color(0, 0, 0), 1, false));
			{
				jLabelResourceName = new JLabel("");
				// The label spans all seven columns of row 1.
				add(jLabelResourceName, new GridBagConstraints(0, 1, 7, 1, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 5, 0, 5),
						0, 0));
			}
			{
				jScrollPaneResourceInfo = new JScrollPane();
				// Weights of 1.0 in both directions let the scroll pane absorb most of any extra
				// space when the panel is resized.
				add(jScrollPaneResourceInfo, new GridBagConstraints(0, 2, 8, 1,
						1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
				{
					jTextAreaResourceInfo = new JTextArea();
					jScrollPaneResourceInfo.setViewportView(jTextAreaResourceInfo);
					jTextAreaResourceInfo.setEditable(false);
				}
			}
			{
				jButtonOpenConfigFile = new JButton();
				add(jButtonOpenConfigFile, new GridBagConstraints(1, 4, 1, 1,
						1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				jButtonOpenConfigFile.setText("Configuration file");
				jButtonOpenConfigFile
						.addActionListener(new ActionListener() {
							// Each listener only forwards to a private handler, which keeps the
							// handler logic out of the layout code.
							public void actionPerformed(ActionEvent evt) {
								jButtonOpenConfigFileActionPerformed(evt);
							}
						});
			}
			{
				jButtonOpenProperties = new JButton();
				add(jButtonOpenProperties, new GridBagConstraints(3, 4, 1, 1,
						1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				jButtonOpenProperties.setText("Properties");
				jButtonOpenProperties
						.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jButtonOpenPropertiesActionPerformed(evt);
							}
						});
			}
			{
				jButtonOpenAttributes = new JButton();
				add(jButtonOpenAttributes, new GridBagConstraints(5, 4, 1, 1,
						1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				jButtonOpenAttributes.setText("Attributes");
				jButtonOpenAttributes
						.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jButtonOpenAttributesActionPerformed(evt);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables/disables all the components of the panel.
	 */
	public void setEnabled(boolean enabled) {
		// Does not call super.setEnabled, so only these six children change state and the panel's
		// own enabled flag is left as it was.
		jTextAreaResourceInfo.setEnabled(enabled);
		jLabelResourceName.setEnabled(enabled);
		jScrollPaneResourceInfo.setEnabled(enabled);
		jButtonOpenAttributes.setEnabled(enabled);
		jButtonOpenProperties.setEnabled(enabled);
		jButtonOpenConfigFile.setEnabled(enabled);
	}

	/**
	 * Displays the properties of resource passed as parameter.
	 * 
	 * @param resource
	 *            the resource which attributes will be displayed
	 */
	public void displayResource(Resource resource) {
		// Stored first so that the button handlers later read this same resource; resource must be
		// non-null, since getId is called on it right after.
		currentResource = resource;

		// Enables all the panel
		setEnabled(true);

		// Prints all the data in the resource with the lowest level of details
		String textAreaText = "";
		// These lines are written for every resource, whatever its class.
		textAreaText += "Id = " + resource.getId() + "\n";
		textAreaText += "Name = " + resource.getName() + "\n";
		textAreaText += "HostName = " + resource.getHostName() + "\n";
		textAreaText += "SoapPort = " + resource.getPortNumber() + "\n";
		textAreaText += "URN = " + resource.getURN() + "\n";
		textAreaText += "URI = " + resource.getURI() + "\n";
		textAreaText += "QualifiedResourceType = "
				+ resource.getQualifiedResourceType() + "\n";
		textAreaText += "Role = " + resource.getRole() + "\n";

		// Displays the resource
		if (resource instanceof XdaqExecutiveResource) {
			XdaqExecutiveResource xdaqExecutive = (XdaqExecutiveResource) resource;

			textAreaText += "Instance = " + xdaqExecutive.getInstance() + "\n";
			textAreaText += "LogURL = " + xdaqExecutive.getLogURL() + "\n";
			textAreaText += "LogLevel = " + xdaqExecutive.getLogLevel() + "\n";
			textAreaText += "PathToExecutive = "
					+ xdaqExecutive.getPathToExecutive() + "\n";
			textAreaText += "UnixUser = " + xdaqExecutive.getUnixUser() + "\n";
			textAreaText += "EnvironmentString = "
					+ xdaqExecutive.getEnvironmentString() + "\n";

			jLabelResourceName.setText("Resource selected : "
					+ xdaqExecutive.toString());
			jTextAreaResourceInfo.setText(textAreaText);
			// Moves the caret back to the start so a long text is shown from its first line, not
			// scrolled to the end.
			jTextAreaResourceInfo.setCaretPosition(0);
		} else if (resource instanceof XdaqApplicationResource) {
			XdaqApplicationResource xdaqApplication = (XdaqApplicationResource) resource;

			jLabelResourceName.setText("Resource selected : "
					+ xdaqApplication.toString());

			textAreaText += "ModulePath = "
					+ xdaqApplication.getModulePath() + "\n";
			textAreaText += "XdaqPath = " + xdaqApplication.getXdaqPath() + "\n";
			textAreaText += "Instance = " + xdaqApplication.getInstance() + "\n";
			textAreaText += "QualifiedResourceType = "
					+ xdaqApplication.getQualifiedResourceType() + "\n";

			jTextAreaResourceInfo.setText(textAreaText);
			jTextAreaResourceInfo.setCaretPosition(0);
		} else if (resource instanceof FunctionManagerResource) {
			FunctionManagerResource functionManager = (FunctionManagerResource) resource;

			jLabelResourceName.setText("Resource selected : "
					+ functionManager.toString());
			textAreaText += "SourceURL = " + functionManager.getSourceURL()
					+ "\n";
			textAreaText += "ClassName = " + functionManager.getClassName()
					+ "\n";
			textAreaText += "User Xml = " + functionManager.getUserXml() + "\n";

			jTextAreaResourceInfo.setText(textAreaText);
			jTextAreaResourceInfo.setCaretPosition(0);
		} else if (resource instanceof SubsystemResource) {
			// The subsystem, job control and generic branches add no fields; only the label text
			// differs from the common output.
			SubsystemResource subsystem = (SubsystemResource) resource;

			jLabelResourceName.setText("Resource selected : "
					+ subsystem.toString());

			jTextAreaResourceInfo.setText(textAreaText);
			jTextAreaResourceInfo.setCaretPosition(0);
		} else if (resource instanceof JobControlResource) {
			JobControlResource jobControl = (JobControlResource) resource;

			jLabelResourceName.setText("Resource selected : "
					+ jobControl.toString());

			jTextAreaResourceInfo.setText(textAreaText);
			jTextAreaResourceInfo.setCaretPosition(0);
		} else if (resource instanceof GenericResource) {
			GenericResource genericResource = (GenericResource) resource;

			jLabelResourceName.setText("Resource selected : "
					+ genericResource.toString());

			jTextAreaResourceInfo.setText(textAreaText);
			jTextAreaResourceInfo.setCaretPosition(0);
		}
	}

	/**
	 * Clears the resource display panel.
	 */
	public void deleteResourcePanel() {
		// currentResource is left as it was. The buttons become disabled, so their handlers cannot
		// run until displayResource is called again.
		jTextAreaResourceInfo.setText("");
		jLabelResourceName.setText("");
		setEnabled(false);
	}

	/**
	 * Opens a JFrame to display the configuration file of the resource.
	 */
	private void jButtonOpenConfigFileActionPerformed(ActionEvent evt) {
		// For a label reading "Resource selected : X", the title becomes "Configuration file of
		// Resource selected : X". Every click opens a fresh frame.
		ConfigFileFrame frame = new ConfigFileFrame(
				"Configuration file of "
						+ jLabelResourceName.getText());
		frame.setConfigFile(currentResource.getConfigFile());
		frame.setVisible(true);
	}

	/**
	 * Opens a JFrame to display properties.
	 */
	private void jButtonOpenPropertiesActionPerformed(ActionEvent evt) {
		PropertiesFrame frame = new PropertiesFrame(
				"Properties of "
						+ jLabelResourceName.getText());
		// The list goes to PropertiesTree.displayProperties, which ignores a null list, so the
		// tree then keeps its empty initial model.
		frame.setProperties(currentResource.getProperties());
		frame.setVisible(true);
	}

	/**
	 * Opens a JFrame to display attributes.
	 */
	private void jButtonOpenAttributesActionPerformed(ActionEvent evt) {
		AttributesFrame frame = new AttributesFrame(
				"Attributes of "
						+ jLabelResourceName.getText());
		// Each element of this list must be a ConfigAttribute, or setAttributes fails with a
		// ClassCastException.
		frame.setAttributes(currentResource.getAttributes());
		frame.setVisible(true);
	}

	/**
	 * Window used to display the resource attributes.
	 */
	public class AttributesFrame extends JFrame {

		/**
		 * Non-static inner class, so each frame is tied to the ResourcePanel instance that created
		 * it.
		 */
		private static final long serialVersionUID = -7624325325358431733L;

		private JScrollPane jScrollPaneAttributes;

		private JList jListAttributes;

		public AttributesFrame(String attributesFor) {
			setTitle(attributesFor);
			// Closing the window disposes only this frame and leaves the rest of the application
			// running.
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			jScrollPaneAttributes = new JScrollPane();
			getContentPane().add(jScrollPaneAttributes, "Center");
			{
				jListAttributes = new JList();
				jScrollPaneAttributes.setViewportView(jListAttributes);
			}
			pack();
			// The size set here overrides the one from pack: 10 pixels of width per title
			// character and 500 pixels of height, so a 40-character title gives a 400 by 500
			// window.
			setSize(attributesFor.length() * 10, 500);
		}

		/**
		 * Displays the attributes in the list.
		 */
		public void setAttributes(List attributes) {
			// Puts all the attributes in an array
			String[] attributesString = new String[attributes.size()];

			// Each attribute becomes one "name = value" line at the same index, so the list keeps
			// the input order. A null list fails at size() with a NullPointerException.
			for (int i = 0; i < attributes.size(); i++) {
				ConfigAttribute configAttribute = (ConfigAttribute) attributes
						.get(i);
				attributesString[i] = configAttribute.getName() + " = "
						+ configAttribute.getValue();
			}

			// DefaultComboBoxModel implements ListModel, so it can wrap the array directly as the
			// JList's model.
			DefaultComboBoxModel jListAttributesModel = new DefaultComboBoxModel(
					attributesString);

			// Replacing the whole model discards any entries from an earlier call.
			jListAttributes.setModel(jListAttributesModel);
		}

	}

	/**
	 * Window used to display the resource properties.
	 */
	public class PropertiesFrame extends JFrame {

		private static final long serialVersionUID = -7624325325358431733L;

		private JScrollPane jScrollPaneProperties;

		private PropertiesTree propertiesTree;

		public PropertiesFrame(String propertiesFor) {
			setTitle(propertiesFor);
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			jScrollPaneProperties = new JScrollPane();
			getContentPane().add(jScrollPaneProperties, "Center");
			{
				// Each properties window builds its own PropertiesTree, so several windows can
				// show different resources side by side.
				propertiesTree = new PropertiesTree();
				jScrollPaneProperties.setViewportView(propertiesTree);
			}
			pack();
			setSize(propertiesFor.length() * 10, 500);
		}

		/**
		 * Displays the properties in the tree.
		 */
		public void setProperties(List properties) {
			// Each call rebuilds the tree from scratch with a new root labelled "Properties :" and
			// adds child properties recursively beneath each property.
			propertiesTree.displayProperties(properties);
		}
	}

	/**
	 * Window used to display the resource configuration file.
	 */
	public class ConfigFileFrame extends JFrame {

		private static final long serialVersionUID = -7624325325358431733L;

		private JScrollPane jScrollPaneConfigFileFrame;

		private JTextArea jTextAreaConfigFileFrame;

		public ConfigFileFrame(String configFileFor) {
			setTitle(configFileFor);
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			jScrollPaneConfigFileFrame = new JScrollPane();
			getContentPane().add(jScrollPaneConfigFileFrame, "Center");
			{
				jTextAreaConfigFileFrame = new JTextArea();
				// Read-only, so the displayed configuration file cannot be edited in this window.
				jTextAreaConfigFileFrame.setEditable(false);
				jScrollPaneConfigFileFrame
						.setViewportView(jTextAreaConfigFileFrame);
			}
			pack();
			setSize(configFileFor.length() * 10, 500);
		}

		/**
		 * Displays the content of the configuration file in jTextArea.
		 */
		public void setConfigFile(String configFile) {
			jTextAreaConfigFileFrame.setText(configFile);
			// Caret reset to the start so the view opens at the top of the file rather than at its
			// end.
			jTextAreaConfigFileFrame.setCaretPosition(0);
		}
	}
}
