/*
 * Wraps a networks panel in a modal dialog with a single OK button, and hands it the template set
 * once the layout exists. The constructor then blocks until OK hides the dialog or the window is
 * closed. No result is stored here and there is no getter, so the dialog only keeps the panel on
 * screen while it works.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;

/**
 * Modal dialog to edit the networks of a SWTemplateSet; the panel changes the set directly. The
 * constructor returns when OK hides the dialog.
 */
public class JDialogNetworksEditor extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanelNetworks jPanelNetworks;
	private JPanel jPanelButton;
	private JButton jButtonOK;

	public JDialogNetworksEditor(JFrame parent, SWTemplateSet swTemplateSet) {
		super(parent);
		setModal(true);
		// The panel is created in initGUI, so it must run before the set is handed over, or this
		// call would hit a null field.
		initGUI();
		jPanelNetworks.setSWTemplateSet(swTemplateSet);
		setTitle("Networks");
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Weight 0.1 on row 0 and 0.0 on row 1 give all extra height to the panel and keep the
			// button row fixed.
			thisLayout.rowWeights = new double[] { 0.1, 0.0 };
			thisLayout.rowHeights = new int[] { 7, 76 };
			thisLayout.columnWeights = new double[] { 0.1 };
			thisLayout.columnWidths = new int[] { 7 };
			getContentPane().setLayout(thisLayout);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			{
				jPanelNetworks = new JPanelNetworks(true);
				getContentPane().add(jPanelNetworks, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				jPanelButton = new JPanel();
				GridBagLayout jPanelButtonLayout = new GridBagLayout();
				jPanelButtonLayout.rowWeights = new double[] { 0.1 };
				jPanelButtonLayout.rowHeights = new int[] { 7 };
				jPanelButtonLayout.columnWeights = new double[] { 0.1 };
				// One column only, since there is no Cancel button to place beside OK.
				jPanelButtonLayout.columnWidths = new int[] { 93 };
				jPanelButton.setLayout(jPanelButtonLayout);
				getContentPane().add(jPanelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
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
			}
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jButtonOKActionPerformed(ActionEvent e) {
		// Only hides the dialog, which lets the constructor's blocking setVisible(true) call
		// return.
		this.setVisible(false);
	}
}
