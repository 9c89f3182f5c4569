/*
 * A Swing panel holding one combo box filled with four fixed router type names.
 * getSelectedRouterType returns the chosen name as a string.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This panel lets the user choose a router type.
 *
 */
public class JPanelRouterType extends JPanel {

	private static final long serialVersionUID = -7813799353581278441L;
	private JComboBox jComboBoxRouterType;

	/**
	 * Main method, useful for testing.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		JFrame testFrame = new JFrame();
		testFrame.getContentPane().add(new JPanelRouterType());
		testFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		testFrame.pack();
		testFrame.setVisible(true);
	}

	/**
	 * Default constructor.
	 */
	public JPanelRouterType() {
		super();

		initGUI();
	}

	/**
	 * Initialization of the GUI of the panel.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.0, 0.1, 0.0 };
			thisLayout.rowHeights = new int[] { 7, 7, 7 };
			thisLayout.columnWeights = new double[] { 0.0, 0.1, 0.0 };
			// In this 3x3 grid only the middle row and middle column carry weight, so the combo
			// box at cell (1,1) stays centred at its natural size as the panel resizes.
			thisLayout.columnWidths = new int[] { 7, 7, 7 };
			setLayout(thisLayout);
			setPreferredSize(new Dimension(202, 57));
			{
				DefaultComboBoxModel jComboBoxRouterTypeModel = new DefaultComboBoxModel(
						new String[] { "GlobalRouter", "EVBSliceRouter", "GroupByDestinationSliceRouter", "GroupBySourceSliceRouter" });
				jComboBoxRouterType = new JComboBox();
				this.add(jComboBoxRouterType,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), 0, 0));
				jComboBoxRouterType.setModel(jComboBoxRouterTypeModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the selected router type.
	 * @return the string of the selected router type
	 */
	public String getSelectedRouterType() {
		// The model has no null entry and starts with a selection, so this returns one of the four
		// names listed in initGUI.
		return jComboBoxRouterType.getSelectedItem().toString();
	}

}
