/*
 * Swing panel with two combo boxes for picking a site setting and an account setting by name, plus
 * a refresh button. Once setSWTemplateConnector has been called, displaySettings fills both boxes
 * from the connector and puts a "No site" or "No account" entry at the front. Callers then read
 * the selected names, or ask the panel to load the TemplateSettingList for the current selection
 * from the connector. The panel fires no events, so callers read the selections when they need
 * them.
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;

public class JPanelSWTemplateSettingComboxBox extends JPanel {

	/** GUI components **/
	private static final long serialVersionUID = 774881954926187191L;
	/**
	 * Site names, with "No site" first after displaySettings.
	 */
	private JComboBox jComboBoxSiteSettings;
	/**
	 * Account names, with "No account" first after displaySettings.
	 */
	private JComboBox jComboBoxAccountSettings;
	private JButton jButtonRefresh;

	/** Link to the database **/
	private SWTemplateConnectorIF swTemplateConnector;

	private static Logger logger = Logger
			.getLogger(JPanelSWTemplateSettingComboxBox.class);

	/** Main method to display this JPanel inside a new JFrame */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new JPanelSWTemplateSettingComboxBox());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Constructor
	 */
	public JPanelSWTemplateSettingComboxBox() {
		super();
		initGUI();
	}

	/**
	 * Method to init the whole GUI
	 */
	private void initGUI() {
		try {
			{
				GridBagLayout thisLayout = new GridBagLayout();
				// Seven columns: 7-pixel margins at 0, 2, 4 and 6, the 163-pixel site box at 1,
				// the 192-pixel account box at 3, and the weighted column 5 that holds the refresh
				// button; only row 1 is weighted.
				thisLayout.rowWeights = new double[] { 0.0, 0.1, 0.0 };
				thisLayout.rowHeights = new int[] { 7, 7, 7 };
				thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
						0.0, 0.1, 0.0 };
				thisLayout.columnWidths = new int[] { 7, 163, 7, 192, 7, 20, 7 };
				this.setLayout(thisLayout);
				this.setPreferredSize(new Dimension(428, 64));
				{
					// Both boxes start with empty models until displaySettings runs.
					DefaultComboBoxModel jComboBoxSiteSettingsModel = new DefaultComboBoxModel(
							new String[] {});
					jComboBoxSiteSettings = new JComboBox();
					this.add(jComboBoxSiteSettings, new GridBagConstraints(1, 1,
							1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
							0, 0));
					jComboBoxSiteSettings.setModel(jComboBoxSiteSettingsModel);
					jComboBoxSiteSettings.setBorder(BorderFactory
							.createTitledBorder(null,
									"Site Setting chooser :",
									TitledBorder.LEADING,
									TitledBorder.TOP));
				}
				{
					DefaultComboBoxModel jComboBoxAccountSettingsModel = new DefaultComboBoxModel(
							new String[] {});
					jComboBoxAccountSettings = new JComboBox();
					this.add(jComboBoxAccountSettings, new GridBagConstraints(3,
							1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
							0, 0));
					jComboBoxAccountSettings
							.setModel(jComboBoxAccountSettingsModel);
					jComboBoxAccountSettings
							.setBorder(BorderFactory
									.createTitledBorder("Account Setting chooser :"));
				}
				{
					jButtonRefresh = new JButton();
					this.add(jButtonRefresh, new GridBagConstraints(5, 1, 1, 1,
							0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
							0));
					// If the icon resource is missing, getResource returns null, ImageIcon throws,
					// and initGUI's catch prints the error, so no listener is added to the button.
					jButtonRefresh.setIcon(new ImageIcon(getClass()
							.getClassLoader().getResource(
									"rcms/utilities/swtemplate/"
											+ "gui/data/refresh.png")));
					jButtonRefresh.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonRefreshActionPerformed(evt);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method to set the link to the database
	 */
	public void setSWTemplateConnector(SWTemplateConnectorIF swTemplateConnector) {
		// Needed before displaySettings and the two setting-list getters do anything.
		this.swTemplateConnector = swTemplateConnector;
	}

	/**
	 * Does nothing without a connector. Both name lists are fetched before either box changes, so
	 * a DBConnectorException from either fetch leaves both boxes as they were and shows the error.
	 */
	public void displaySettings() {
		List swTemplateSiteNames = null;
		List swTemplateAccountNames = null;
		if (swTemplateConnector != null) {
			try {
				swTemplateSiteNames = swTemplateConnector
						.getSWTemplateSiteNames();
				swTemplateAccountNames = swTemplateConnector
						.getSWTemplateAccountNames();
				// The placeholder is inserted into the list returned by the connector, e.g.
				// ["A","B"] becomes ["No site","A","B"]; the new model selects its first item, so
				// a reload resets the choice to "No site". A null list leaves the box unchanged.
				if (swTemplateSiteNames != null) {
					// Add a "No site" selection on first
					swTemplateSiteNames.add(0, "No site");

					// Add the values to the ComboBox
					DefaultComboBoxModel jComboBoxSiteSettingsModel = new DefaultComboBoxModel(
							swTemplateSiteNames.toArray());
					jComboBoxSiteSettings.setModel(jComboBoxSiteSettingsModel);
				}
				if (swTemplateAccountNames != null) {
					// Add a "No account" selection on first
					swTemplateAccountNames.add(0, "No account");

					// Add the values to the ComboBox
					DefaultComboBoxModel jComboBoxAccountSettingsModel = new DefaultComboBoxModel(
							swTemplateAccountNames.toArray());
					jComboBoxAccountSettings
							.setModel(jComboBoxAccountSettingsModel);
				}
			} catch (DBConnectorException e) {
				String message = "Problem to display the setting lists";
				logger.error(message, e);
				MessageBoxUtility.displayMessageBox(null, message + " : " + e,
						"Error", JOptionPane.ERROR_MESSAGE, null);
			}
		}
	}

	public String getTemplateSiteSettingNameSelected() {
		// Returns the placeholder text when it is chosen. When nothing is selected, for example
		// before displaySettings has filled the box, getSelectedItem is null and this throws a
		// NullPointerException.
		return jComboBoxSiteSettings.getSelectedItem().toString();
	}

	public String getTemplateAccountSettingNameSelected() {
		return jComboBoxAccountSettings.getSelectedItem().toString();
	}

	public TemplateSettingList getTemplateSiteSettingListSelected() {
		// Returns null when no connector is set, when nothing is selected, or after a
		// DBConnectorException whose message has been shown. The "No site" placeholder is passed
		// to the connector like any other name.
		TemplateSettingList templateSettingList = null;
		if ((swTemplateConnector != null)
				&& (jComboBoxSiteSettings.getSelectedItem() != null)) {
			try {
				templateSettingList = swTemplateConnector
						.getSWTemplateSiteSetting(jComboBoxSiteSettings
								.getSelectedItem().toString());
			} catch (DBConnectorException e) {
				String message = "Problem to retrieve the site setting selected";
				logger.error(message, e);
				MessageBoxUtility.displayMessageBox(null, message + " : " + e,
						"Error", JOptionPane.ERROR_MESSAGE, null);
			}
		}
		return templateSettingList;
	}

	public TemplateSettingList getTemplateAccountSettingListSelected() {
		// Same rules as the site version, using the account box and getSWTemplateAccountSetting.
		TemplateSettingList templateSettingList = null;
		if ((swTemplateConnector != null)
				&& (jComboBoxAccountSettings.getSelectedItem() != null)) {
			try {
				templateSettingList = swTemplateConnector
						.getSWTemplateAccountSetting(jComboBoxAccountSettings
								.getSelectedItem().toString());
			} catch (DBConnectorException e) {
				String message = "Problem to retrieve the account setting selected";
				logger.error(message, e);
				MessageBoxUtility.displayMessageBox(null, message + " : " + e,
						"Error", JOptionPane.ERROR_MESSAGE, null);
			}
		}
		return templateSettingList;
	}

	private void jButtonRefreshActionPerformed(ActionEvent evt) {
		// Reloads both boxes, which replaces their models and resets each selection to its
		// placeholder.
		this.displaySettings();
	}

}
