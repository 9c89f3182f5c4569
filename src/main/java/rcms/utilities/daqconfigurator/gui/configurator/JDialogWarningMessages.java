/*
 * A modal dialog that lists warning strings under a fixed heading, with an OK button. The
 * constructor lays out the components, marks the dialog modal, fills the list and only then calls
 * setVisible(true). For a modal dialog that call blocks, so the constructor returns only after the
 * dialog is closed.
 */
package rcms.utilities.daqconfigurator.gui.configurator;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The modal JDialog listing the warnings of the configuration creation. The constructor shows it
 * and returns when OK closes it.
 */
public class JDialogWarningMessages extends JDialog {

	private static final long serialVersionUID = 1L;

	private JLabel jLabelWarnings;
	private JList jListWarnings;
	private JButton jButtonOK;

	public JDialogWarningMessages(Frame frame, List<String> warningMessages) {
		super(frame);
		initGUI();
		// Modality must be set before setVisible; otherwise the call would not block and the
		// constructor would return at once.
		this.setModal(true);
		// toArray copies the strings, so later changes to warningMessages are not shown. An empty
		// list shows an empty box, and a null list throws NullPointerException.
		jListWarnings.setListData(warningMessages.toArray());
		this.setLocationRelativeTo(frame);
		this.setVisible(true);
	}

	private void initGUI() {
		GridBagLayout thisLayout = new GridBagLayout();
		thisLayout.rowWeights = new double[] {0.0, 0.1, 0.0};
		thisLayout.rowHeights = new int[] {20, 7, 40};
		thisLayout.columnWeights = new double[] {0.1};
		thisLayout.columnWidths = new int[] {7};
		getContentPane().setLayout(thisLayout);
		this.setTitle("Warnings");
		{
			jLabelWarnings = new JLabel();
			getContentPane().add(jLabelWarnings, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			jLabelWarnings.setText("The configuration has been created with the following warnings :");
		}
		{
			jListWarnings = new JList();
			getContentPane().add(new JScrollPane(jListWarnings), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		}
		{
			jButtonOK = new JButton();
			getContentPane().add(jButtonOK, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			jButtonOK.setText("OK");
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// dispose closes the dialog, which ends the blocking setVisible call in the
					// constructor.
					dispose();
				}
			});
		}
		this.setSize(700, 300);
	}
}
