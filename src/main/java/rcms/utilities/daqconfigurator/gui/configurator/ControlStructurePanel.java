/*
 * A frame that shows a group's control structure and lets the user edit a list of configuration
 * properties shared with the caller. The constructor builds the layout and then hands the group to
 * the control-structure panel. The properties button opens a dialog and, when the dialog gives a
 * non-null result, refills the caller's own list, so the caller sees the edits through its
 * reference. The frame is not made visible here.
 */
package rcms.utilities.daqconfigurator.gui.configurator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.resourceservice.db.tools.guicomponents.JDialogProperties;
import rcms.resourceservice.db.tools.guicomponents.JPanelControlStructure;

/**
 * The window showing the control structure and the configuration properties of the created
 * configuration. Both are edited in place, so a later save stores the edits.
 */
public class ControlStructurePanel extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanelControlStructure jPanelControlStructure;
	private JButton jButtonConfigProperties;

	private List<ConfigProperty> configProperties;

	public ControlStructurePanel(Group group, List<ConfigProperty> configProperties) {
		super("Control structure of the configuration");
		// The list is kept by reference, not copied, because the button handler changes it in
		// place.
		this.configProperties = configProperties;
		initGUI();
		// Must follow initGUI, which creates jPanelControlStructure; before that the field is
		// null.
		jPanelControlStructure.setGroup(group);
	}

	private void initGUI() {
		GridBagLayout thisLayout = new GridBagLayout();
		// Only row 0 has weight, so the control structure takes all extra height while the button
		// row stays at its 40-pixel minimum.
		thisLayout.rowWeights = new double[] {0.1, 0.0};
		thisLayout.rowHeights = new int[] {7, 40};
		thisLayout.columnWeights = new double[] {0.1};
		thisLayout.columnWidths = new int[] {7};
		getContentPane().setLayout(thisLayout);
		// Closing disposes only this frame; the rest of the application keeps running.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		{
			jPanelControlStructure = new JPanelControlStructure();
			getContentPane().add(jPanelControlStructure, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		}
		{
			jButtonConfigProperties = new JButton();
			getContentPane().add(jButtonConfigProperties, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			jButtonConfigProperties.setText("Configuration properties");
			jButtonConfigProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jButtonConfigPropertiesActionPerformed(evt);
				}
			});
		}
		this.setSize(900, 600);
	}

	/** The properties dialog works on a copy; OK writes it back into the configurator's list. */
	private void jButtonConfigPropertiesActionPerformed(ActionEvent evt) {
		JDialogProperties jDialogProperties = new JDialogProperties(configProperties, true);
		// A null result leaves the list untouched. Otherwise the list is cleared and refilled
		// rather than replaced, so the caller's reference still sees the new contents.
		if (jDialogProperties.getProperties() != null) {
			configProperties.clear();
			configProperties.addAll(jDialogProperties.getProperties());
		}
	}
}
