/*
 * Lets the user edit the connections of one SWTemplateSet in an embedded JPanelConnections and
 * passes the edited list back through a field. The parent frame owns and positions the dialog, and
 * the panel is filled before the dialog is shown. The list is copied out of the panel only when OK
 * is pressed, so Cancel and closing the window both leave it null.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateConnection;

/**
 * Modal dialog to edit the connections of a SWTemplateSet. The
 * constructor returns when OK or Cancel hides the dialog.
 */
public class JDialogConnection extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanelConnections jPanelConnections;
	private JPanel jPanelButton;
	private JButton jButtonOK;
	private JButton jButtonCancel;

	/**
	 * Stays null unless OK is pressed, so a caller can tell an accepted edit from a cancelled one
	 * by testing for null.
	 */
	private List<TemplateConnection> connections = null;

	public JDialogConnection(JFrame parent, SWTemplateSet swTemplateSet) {
		super(parent);
		setModal(true);
		// initGUI must run first because it creates jPanelConnections, which the next line fills;
		// setVisible comes last because on a modal dialog it blocks until the dialog is hidden.
		initGUI();
		jPanelConnections.setSWTemplateSet(swTemplateSet);
		setTitle("Connections");
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.1, 0.0 };
			thisLayout.rowHeights = new int[] { 7, 76 };
			thisLayout.columnWeights = new double[] { 0.1 };
			thisLayout.columnWidths = new int[] { 7 };
			getContentPane().setLayout(thisLayout);
			// Closing the window disposes the dialog without touching connections, so it ends the
			// same way as Cancel.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			{
				jPanelConnections = new JPanelConnections();
				getContentPane().add(jPanelConnections, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				jPanelButton = new JPanel();
				GridBagLayout jPanelButtonLayout = new GridBagLayout();
				jPanelButtonLayout.rowWeights = new double[] { 0.1 };
				jPanelButtonLayout.rowHeights = new int[] { 7 };
				jPanelButtonLayout.columnWeights = new double[] { 0.0, 0.1 };
				jPanelButtonLayout.columnWidths = new int[] { 93, 7 };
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
				{
					jButtonCancel = new JButton();
					jPanelButton.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
					jButtonCancel.setText("Cancel");
					jButtonCancel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							jButtonCancelActionPerformed(e);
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
		// The panel's list is read only here; edits made before Cancel are never copied out.
		connections = jPanelConnections.getConnections();
		// Hiding rather than disposing ends the modal block in the constructor while
		// getConnections can still be called.
		this.setVisible(false);
	}

	private void jButtonCancelActionPerformed(ActionEvent e) {
		this.setVisible(false);
	}

	/**
	 * @return the connections of the table at OK, null after Cancel
	 */
	public List<TemplateConnection> getConnections() {
		return connections;
	}
}
