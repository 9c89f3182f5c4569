/*
 * Offers one I2O/SOAP choice, with I2O selected at first, above a JPanelNetworks that shows the
 * networks of the set passed to setSWTemplateSet. Callers read the choice with isI2O or isSOAP and
 * the networks with getSelectedTemplateNetworks.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateNetwork;

/**
 * Panel to choose a SOAP or an I2O connection and, for I2O, the networks of the template set.
 */
public class JPanelNetworksChooser extends JPanel {

	private static final long serialVersionUID = 1L;
	private JRadioButton jRadioButtonSOAP;
	private JRadioButton jRadioButtonI2O;
	private JPanelNetworks jPanelNetworks;

	public JPanelNetworksChooser() {
		super();
		initGUI();
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.0, 0.1 };
			thisLayout.rowHeights = new int[] { 20, 7 };
			thisLayout.columnWeights = new double[] { 0.1, 0.1 };
			thisLayout.columnWidths = new int[] { 7, 7 };
			setLayout(thisLayout);
			setPreferredSize(new Dimension(268, 200));
			// Both radio buttons are in this group, so selecting one clears the other, and isSOAP
			// returns the opposite of isI2O.
			ButtonGroup buttonGroup = new ButtonGroup();
			{
				jRadioButtonI2O = new JRadioButton();
				this.add(jRadioButtonI2O, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jRadioButtonI2O.setText("I2O");
				jRadioButtonI2O.setSelected(true);
				buttonGroup.add(jRadioButtonI2O);
			}
			{
				jRadioButtonSOAP = new JRadioButton();
				this.add(jRadioButtonSOAP, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jRadioButtonSOAP.setText("SOAP");
				buttonGroup.add(jRadioButtonSOAP);
			}
			{
				jPanelNetworks = new JPanelNetworks(false);
				// Spans both columns of row 1 under the two buttons and takes all the spare space.
				this.add(jPanelNetworks, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSWTemplateSet(SWTemplateSet swTemplateSet) {
		jPanelNetworks.setSWTemplateSet(swTemplateSet);
	}

	public boolean isSOAP() {
		return jRadioButtonSOAP.isSelected();
	}

	public boolean isI2O() {
		return jRadioButtonI2O.isSelected();
	}

	/**
	 * @return the selected networks, empty if none is selected
	 */
	public List<TemplateNetwork> getSelectedTemplateNetworks() {
		// The networks come from the panel whatever the radio choice; nothing here clears them
		// when SOAP is picked.
		return jPanelNetworks.getSelectedNetworks();
	}
}
