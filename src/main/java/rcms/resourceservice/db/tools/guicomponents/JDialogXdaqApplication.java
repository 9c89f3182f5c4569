/*
 * Modal Swing dialog that gathers the fields of an XDAQ application resource: class name, host,
 * port, URN, qualified type, role, module and XDAQ paths, and instance. It opens either blank for
 * adding or filled from an existing XdaqApplicationResource for editing or viewing. Each
 * constructor calls initGUI to build the widgets, adjusts editability and title, then calls
 * setVisible(true); because the dialog is modal, the constructor only returns once OK, Cancel or
 * closing the window hides it. The OK handler checks the text fields and builds a new resource,
 * which callers read through getXdaqApplication. Properties and attributes are edited in nested
 * dialogs and held in fields until OK copies them, with the directory, TID and config file of the
 * source resource, onto the new resource.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.DirectoryException;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;

/**
 * The dialog interface for a XdaqApplication.
 * The dialog will appear when the user wants to add, edit or view
 * a XdaqApplication.
 */
public class JDialogXdaqApplication extends javax.swing.JDialog {
	
	/**
	 * The generated serial id.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The XDAQ application built by the dialog.
	 */
	private XdaqApplicationResource xdaqApplicationResource = null;
	
	/**
	 * The configuration file to add to the XDAQ application.
	 */
	private String configFile;
	
	/**
	 * The properties to add to the XDAQ application.
	 */
	private List<ConfigProperty> properties;
	
	/**
	 * The attributes to add to the XDAQ application.
	 */
	private List<ConfigAttribute> attributes;
	
	/**
	 * Is the dialog open for editing.
	 */
	private boolean editable;
	
	/**
	 * The parent frame of this dialog.
	 */
	private JFrame parentFrame;
	
	/**
	 * The directory where the XDAQ application is defined.
	 */
	private Directory dir;
	
	/**
	 * The TID of the XDAQ application.
	 */
	private Integer tid = null;

	/**
	 * The dialog for adding a XdaqApplication.
	 */
	public JDialogXdaqApplication()
	{
		// Modality must be set before setVisible so that the setVisible call at the end blocks
		// this constructor until the dialog is hidden.
		this.setModal(true);
		initGUI();
		setTitle("Add a XdaqApplication");
		// In add mode the property and attribute buttons and both path fields are disabled. The
		// new resource therefore gets no properties or attributes, and empty strings for its
		// module and XDAQ paths.
		jButtonAddAttributes.setEnabled(false);
		jButtonAddProperties.setEnabled(false);
		jTextFieldModulePath.setEditable(false);
		jTextFieldXdaqPath.setEditable(false);
		this.setLocationRelativeTo(null);
		// Blocks here while the dialog is open; the caller reads getXdaqApplication after
		// construction returns.
		this.setVisible(true);
	}

	/**
	 * The dialog for editing or viewing a XdaqApplication
	 * @param xdaqApplication The XdaqApplication to edit or view
	 * @param editable editable or not
	 */
	public JDialogXdaqApplication(XdaqApplicationResource xdaqApplication, boolean editable)
	{
		this.setModal(true);
		// Stored for the property and attribute buttons, whose handlers pick the sub-dialog mode
		// from this flag.
		this.editable = editable;
		initGUI();
		// With a null resource all fields stay blank or at their defaults, but editability and
		// title still follow the flag.
		if (xdaqApplication != null)
		{	
			// Properties, attributes and paths are loaded when the directory is not linked to a
			// light configuration, or when only viewing. Editing a linked one disables those
			// inputs instead, so OK writes empty paths and sets no properties or attributes.
			if (!(xdaqApplication.getDirectory().isLinkedToLightConfiguration()) || !editable)
			{
				properties = xdaqApplication.getProperties();
				attributes = xdaqApplication.getAttributes();
				jTextFieldModulePath.setText(xdaqApplication.getModulePath());
				jTextFieldModulePath.setCaretPosition(0);
				jTextFieldXdaqPath.setText(xdaqApplication.getXdaqPath());
				jTextFieldXdaqPath.setCaretPosition(0);
			}
			else
			{
				jButtonAddAttributes.setEnabled(false);
				jButtonAddProperties.setEnabled(false);
				jTextFieldModulePath.setEditable(false);
				jTextFieldXdaqPath.setEditable(false);
			}
			// These three values have no widgets; they are kept only so OK can copy them onto the
			// rebuilt resource, keeping its directory, TID and config file.
			dir = xdaqApplication.getDirectory();
			tid = xdaqApplication.getTID();
			configFile = xdaqApplication.getConfigFile();
			jTextFieldClassName.setText(xdaqApplication.getClassName());
			jTextFieldClassName.setCaretPosition(0);
			jTextFieldHostname.setText(xdaqApplication.getHostName());
			jTextFieldHostname.setCaretPosition(0);
			// Port and instance are numbers turned into text by concatenating with an empty
			// string; OK parses them back.
			jTextFieldPort.setText(xdaqApplication.getPortNumber() + "");
			jTextFieldPort.setCaretPosition(0);
			jTextFieldURN.setText(xdaqApplication.getURN().toString());
			jTextFieldURN.setCaretPosition(0);
			jTextFieldQualifiedResourceType.setText(xdaqApplication.getQualifiedResourceType());
			jTextFieldQualifiedResourceType.setCaretPosition(0);
			jTextFieldRole.setText(xdaqApplication.getRole());
			jTextFieldRole.setCaretPosition(0);
			jTextFieldInstance.setText(xdaqApplication.getInstance() + "");
			jTextFieldInstance.setCaretPosition(0);
		}
		// In view mode every text field becomes read-only, but the two list buttons stay enabled
		// so their handlers open the sub-dialogs read-only.
		if (!editable)
		{
			jTextFieldClassName.setEditable(false);
			jTextFieldClassName.setEditable(false);
			jTextFieldHostname.setEditable(false);
			jTextFieldHostname.setEditable(false);
			jTextFieldPort.setEditable(false);
			jTextFieldPort.setEditable(false);
			jTextFieldURN.setEditable(false);
			jTextFieldURN.setEditable(false);
			jTextFieldQualifiedResourceType.setEditable(false);
			jTextFieldQualifiedResourceType.setEditable(false);
			jTextFieldRole.setEditable(false);
			jTextFieldRole.setEditable(false);
			jTextFieldModulePath.setEditable(false);
			jTextFieldModulePath.setEditable(false);
			jTextFieldXdaqPath.setEditable(false);
			jTextFieldXdaqPath.setEditable(false);
			jTextFieldInstance.setEditable(false);
			jTextFieldInstance.setEditable(false);
			setTitle("View a XdaqApplication");
		}
		else
		{
			setTitle("Edit a XdaqApplication");
		}
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * Init the GUI.
	 */
	private void initGUI() {
		try {
			// Layout for this
			GridBagLayout thisLayout = new GridBagLayout();
			// Column 1 of row 4 holds the info panel, row 5 the legend, row 8 the list buttons and
			// row 9 OK and Cancel; the other rows and columns 0 and 2 are spacers. Only the last
			// row has weight, so extra height goes there.
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
			thisLayout.rowHeights = new int[] {-15, 7, 7, -2, 178, 23, 7, 7, 111, 7};
			thisLayout.columnWeights = new double[] {0.0, 0.0, 0.0};
			thisLayout.columnWidths = new int[] {7, 474, 7};
			getContentPane().setLayout(thisLayout);
			// Closing the window disposes the dialog, which also ends the blocking setVisible call
			// without touching the result field.
			this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			this.setAlwaysOnTop(true);
			{
				jPanelInfos = new JPanel();
				GridBagLayout infosLayout = new GridBagLayout();
				// Odd rows 1 to 17 hold label and field pairs in columns 1 and 2: class 1, host 3,
				// port 5, URN 7, type 9, role 11, module path 13, XDAQ path 15, instance 17. Even
				// rows are spacers.
				infosLayout.rowWeights = new double[] {0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.0, 0.0};
				infosLayout.rowHeights = new int[] {7, 7, 7, 7, 7, 20, 7, 20, 7, 20, 7, 20, 7, 7, 7, 7, 7, 7, 7};
				infosLayout.columnWeights = new double[] {0.0, 0.0, 0.1, 0.0};
				infosLayout.columnWidths = new int[] {7, 150, 7, 7};
				jPanelInfos.setLayout(infosLayout);
				getContentPane().add(jPanelInfos, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelInfos.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
				{
					jTextFieldHostname = new JTextField();
					jPanelInfos.add(jTextFieldHostname, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jTextFieldQualifiedResourceType = new JTextField();
					jPanelInfos.add(jTextFieldQualifiedResourceType, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					// Default qualified type for add mode; the edit and view constructor
					// overwrites it when a resource is given.
					jTextFieldQualifiedResourceType.setText("rcms.fm.resource.qualifiedresource.XdaqApplication");
				}
				{
					jTextFieldPort = new JTextField();
					jPanelInfos.add(jTextFieldPort, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jTextFieldRole = new JTextField();
					jPanelInfos.add(jTextFieldRole, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jTextFieldClassName = new JTextField();
					jPanelInfos.add(jTextFieldClassName, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelHostname = new JLabel();
					jPanelInfos.add(jLabelHostname, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelHostname.setText("* Hostname :");
				}
				{
					jLabelPort = new JLabel();
					jPanelInfos.add(jLabelPort, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelPort.setText("* Port :");
				}
				{
					jLabelQualifiedResourceType = new JLabel();
					jPanelInfos.add(jLabelQualifiedResourceType, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelQualifiedResourceType.setText("* Qualified Resource Type :");
				}
				{
					jLabelRole = new JLabel();
					jPanelInfos.add(jLabelRole, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelRole.setText("Role :");
				}
				{
					jLabelClassName = new JLabel();
					jPanelInfos.add(jLabelClassName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelClassName.setText("* Class name :");
				}
				{
					jLabelURN = new JLabel();
					jPanelInfos.add(jLabelURN, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
					jLabelURN.setText("* URN :");
				}
				{
					jTextFieldURN = new JTextField();
					jPanelInfos.add(jTextFieldURN, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelModulePath = new JLabel();
					jPanelInfos.add(jLabelModulePath, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
					jLabelModulePath.setText("Module path :");
				}
				{
					jTextFieldModulePath = new JTextField();
					jPanelInfos.add(jTextFieldModulePath, new GridBagConstraints(2, 13, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelXdaqPath = new JLabel();
					jPanelInfos.add(jLabelXdaqPath, new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
					jLabelXdaqPath.setText("Xdaq path :");
				}
				{
					jTextFieldXdaqPath = new JTextField();
					jPanelInfos.add(jTextFieldXdaqPath, new GridBagConstraints(2, 15, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelInstance = new JLabel();
					jPanelInfos.add(jLabelInstance, new GridBagConstraints(1, 17, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
					jLabelInstance.setText("* Instance :");
				}
				{
					jTextFieldInstance = new JTextField();
					jPanelInfos.add(jTextFieldInstance, new GridBagConstraints(2, 17, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
			}
			{
				jPanelButtons1 = new JPanel();
				GridBagLayout jPanelButtons1Layout = new GridBagLayout();
				jPanelButtons1Layout.rowWeights = new double[] {0.0, 0.1, 0.0, 0.1, 0.0};
				jPanelButtons1Layout.rowHeights = new int[] {7, 7, 7, 7, 7};
				jPanelButtons1Layout.columnWeights = new double[] {0.1, 0.0, 0.1};
				jPanelButtons1Layout.columnWidths = new int[] {7, 108, 7};
				jPanelButtons1.setLayout(jPanelButtons1Layout);
				getContentPane().add(jPanelButtons1, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelButtons1.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
				{
					jButtonAddProperties = new JButton();
					jPanelButtons1.add(jButtonAddProperties, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonAddProperties.setText("Properties");
					// Each button listener only forwards to a private handler method of the
					// dialog.
					jButtonAddProperties.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonAddPropertiesActionPerformed(evt);
						}
					});
				}
				{
					jButtonAddAttributes = new JButton();
					jPanelButtons1.add(jButtonAddAttributes, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonAddAttributes.setText("Attributes");
					jButtonAddAttributes.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonAddAttributesActionPerformed(evt);
						}
					});
				}
			}
			{
				jPanelButtons2 = new JPanel();
				GridBagLayout jPanelButtons2Layout = new GridBagLayout();
				jPanelButtons2Layout.rowWeights = new double[] {0.1};
				jPanelButtons2Layout.rowHeights = new int[] {7};
				jPanelButtons2Layout.columnWeights = new double[] {0.0, 0.1};
				jPanelButtons2Layout.columnWidths = new int[] {87, 7};
				jPanelButtons2.setLayout(jPanelButtons2Layout);
				getContentPane().add(jPanelButtons2, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jPanelButtons2.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
				{
					jButtonOK = new JButton();
					jPanelButtons2.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
					jButtonOK.setText("OK");
					jButtonOK.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonOKActionPerformed(evt);
						}
					});
				}
				{
					jButtonCancel = new JButton();
					jPanelButtons2.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
					jButtonCancel.setText("Cancel");
					jButtonCancel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonCancelActionPerformed(evt);
						}
					});
				}
			}
			{
				jLabelLegend = new JLabel();
				getContentPane().add(jLabelLegend, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jLabelLegend.setText("(All fields marked by * are required)");
			}
			// pack computes a preferred size, then setSize replaces it with a fixed 533 by 529
			// window.
			pack();
			this.setSize(533, 529);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Get the new XdaqApplication.
	 * @return The new XdaqApplication
	 */
	public XdaqApplicationResource getXdaqApplication()
	{
		// Holds the resource built by the last OK attempt that got past the field checks, or null
		// if the required-field check failed or none was made.
		return xdaqApplicationResource;
	}
	
	/**
	 * Build the XdaqApplication from the fields and quit the dialog when the ok button is pressed.
	 */
	private void jButtonOKActionPerformed(ActionEvent evt) {
		// The required fields are those whose labels start with *; role, module path and XDAQ path
		// may be empty. Only the empty string is rejected, so text of spaces passes.
		if (jTextFieldClassName.getText().equals("") || jTextFieldHostname.getText().equals("") || jTextFieldPort.getText().equals("") || jTextFieldURN.getText().equals("")|| jTextFieldQualifiedResourceType.getText().equals("") || jTextFieldInstance.getText().equals(""))
		{
			JOptionPane.showMessageDialog(this, "A requested information is missing", "Error", JOptionPane.ERROR_MESSAGE);
			xdaqApplicationResource = null;
			return;
		}
		else
		{
			try
			{
				// only checks that the port is a number
				new Long(jTextFieldPort.getText());
			}
			catch (NumberFormatException e)
			{
				// Any text Long accepts gets past the check, including negative values; the parsed
				// number is discarded and the raw text is used in the URI.
				JOptionPane.showMessageDialog(this, "The port number has not the correct format", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			int instance = 0;
			try
			{
				// The value is parsed as a Long and then narrowed with intValue, so text beyond
				// int range wraps instead of failing; for example 4294967297 becomes 1.
				instance = new Long(jTextFieldInstance.getText()).intValue();
			}
			catch (NumberFormatException e)
			{
				JOptionPane.showMessageDialog(this, "The instance has not the correct format", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// A new object is built on every OK attempt; the resource passed to the constructor is
			// only read, never modified here.
			xdaqApplicationResource = new XdaqApplicationResource();
			try
			{
				xdaqApplicationResource.setClassName(jTextFieldClassName.getText());
				// URISyntaxException from bad host, port or URN text is caught below and keeps the
				// dialog open.
				xdaqApplicationResource.setURI(new URI("http://" + jTextFieldHostname.getText() + ":" + jTextFieldPort.getText() + jTextFieldURN.getText()));
				xdaqApplicationResource.setQualifiedResourceType(jTextFieldQualifiedResourceType.getText());
				xdaqApplicationResource.setRole(jTextFieldRole.getText());
				// In edit or view mode the original directory is reused; in add mode dir is null,
				// so a fresh Directory with fixed user and path values is created.
				if (dir != null)
				{
					xdaqApplicationResource.setDirectory(dir);
				}
				else
				{
					Directory dir = new Directory();
					try
					{
						dir.setUser("tempUser");
						dir.setFullPath("tempFullPath");
					} catch (DirectoryException ex)
					{
						// A failure in either directory step shows a message and returns, leaving
						// the dialog open for another try.
						MessageBoxUtility.displayMessageBox(this, "Can not create a tempory directory" + ex, "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					try
					{
						xdaqApplicationResource.setDirectory(dir);
					}catch(ResourceException ex)
					{
						MessageBoxUtility.displayMessageBox(this, "Can not create a tempory directory : " + ex, "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				// tid is null in add mode and whenever the constructor was given no resource.
				xdaqApplicationResource.setTID(tid);
				xdaqApplicationResource.setModulePath(jTextFieldModulePath.getText());
				xdaqApplicationResource.setXdaqPath(jTextFieldXdaqPath.getText());
				xdaqApplicationResource.setInstance(instance);
				// These setters run only when a value exists, so in add mode no config file,
				// properties or attributes are set.
				if (configFile != null)
				{
					xdaqApplicationResource.setConfigFile(configFile);
				}
				if (properties != null)
				{
					xdaqApplicationResource.setProperties(properties);
				}
				if (attributes != null)
				{
					xdaqApplicationResource.setAttributes(attributes);
				}
			}
			catch(ResourceException e)
			{
				// A ResourceException from any setter clears the result and returns, so the dialog
				// stays open.
				MessageBoxUtility.displayMessageBox(this, "Can not create this XdaqApplication Resource : something is wrong :\n" + e, "Error", JOptionPane.ERROR_MESSAGE);
				xdaqApplicationResource = null;
				return;
			}
			catch(URISyntaxException e)
			{
				MessageBoxUtility.displayMessageBox(this, "Can not create this XdaqApplication Resource : the hostname or the port number or the urn has a bad syntax : " + e, "Error", JOptionPane.ERROR_MESSAGE);
				xdaqApplicationResource = null;
				return;
			}
			// Hiding releases the blocked constructor; the dialog is not disposed here, so
			// getXdaqApplication still returns the built resource.
			setVisible(false);
		}
	}

	/**
	 * Add some properties to the XDAQ application.
	 */
	private void jButtonAddPropertiesActionPerformed(ActionEvent evt) {
		JDialogProperties dialog;
		// An editable dialog opens the sub-dialog in edit mode when a list exists, or blank when
		// none does; otherwise it opens read-only with the current list, which may be null. In add
		// mode the button is disabled, so this handler does not run.
		if (editable)
		{
			if (properties != null)
			{
				dialog = new JDialogProperties(parentFrame, properties, true);
			}
			else
			{
				dialog = new JDialogProperties(parentFrame);
			}
		}
		else
		{
			dialog = new JDialogProperties(parentFrame, properties, false);
		}
		// The list is replaced only when the sub-dialog returns a non-null one, so a null result
		// keeps the previous properties.
		if (dialog.getProperties() != null)
		{
			properties = dialog.getProperties();
		}
	}
	
	/**
	 * Add some attributes to the XDAQ application.
	 */
	private void jButtonAddAttributesActionPerformed(ActionEvent evt) {
		JDialogAttributes dialog;
		// Same choice of sub-dialog mode as for properties, driven by editable and whether an
		// attribute list exists.
		if (editable)
		{
			if (attributes != null)
			{
				dialog = new JDialogAttributes(parentFrame, attributes, true);
			}
			else
			{
				dialog = new JDialogAttributes(parentFrame);
			}
		}
		else
		{
			dialog = new JDialogAttributes(parentFrame, attributes, false);	
		}
		// A null result from the sub-dialog keeps the earlier attribute list unchanged.
		if (dialog.getAttributes() != null)
		{
			attributes = dialog.getAttributes();
		}
	}

	/**
	 * Quit the dialog when pressed the cancel button.
	 *
	 */
	private void jButtonCancelActionPerformed(ActionEvent evt) {
		// Hides without touching xdaqApplicationResource, which releases the constructor that is
		// blocked in setVisible.
		setVisible(false);
	}
	
	/**
	 * GUI fields
	 */
	private JLabel jLabelModulePath;
	/**
	 * All widgets below are created in initGUI, so each constructor uses them only after calling
	 * it.
	 */
	private JLabel jLabelURN;
	private JLabel jLabelClassName;
	private JLabel jLabelPort;
	private JLabel jLabelHostname;
	private JButton jButtonAddAttributes;
	private JButton jButtonAddProperties;
	private JLabel jLabelLegend;
	private JPanel jPanelButtons2;
	private JPanel jPanelButtons1;
	private JTextField jTextFieldModulePath;
	private JTextField jTextFieldHostname;
	private JTextField jTextFieldPort;
	private JTextField jTextFieldClassName;
	private JButton jButtonOK;
	private JLabel jLabelQualifiedResourceType;
	private JTextField jTextFieldQualifiedResourceType;
	private JLabel jLabelRole;
	private JTextField jTextFieldRole;
	private JTextField jTextFieldURN;
	private JButton jButtonCancel;
	private JPanel jPanelInfos;
    private JLabel jLabelInstance;
    private JTextField jTextFieldInstance;
    private JLabel jLabelXdaqPath;
    private JTextField jTextFieldXdaqPath;
}
