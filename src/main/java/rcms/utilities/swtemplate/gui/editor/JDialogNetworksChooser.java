/*
 * Shows a modal dialog around a networks-chooser panel and, when OK is pressed, copies three
 * values out of it: the selected networks and the I2O and SOAP choices. The constructor builds the
 * layout, hands the template set to the panel, then calls setVisible(true), which blocks because
 * the dialog is modal. By the time the constructor returns, OK or Cancel has hidden the dialog, or
 * the window was closed. Callers then read the getters, which give what was captured at OK and
 * otherwise the initial null and false values.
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
import rcms.utilities.swtemplate.db.data.template.TemplateNetwork;

/**
 * Modal dialog to choose SOAP or I2O and the networks of an I2O connection. The
 * constructor returns when OK or Cancel hides the dialog.
 */
public class JDialogNetworksChooser extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanelNetworksChooser jPanelNetworksChooser;
	private JPanel jPanelButton;
	private JButton jButtonOK;
	private JButton jButtonCancel;

	/**
	 * Only the OK handler assigns this. Cancel and the title-bar close both leave it null, which
	 * is how a caller tells that no choice was made.
	 */
	private List<TemplateNetwork> selectedTemplateNetworks = null;
	private boolean i2o = false;
	private boolean soap = false;

	public JDialogNetworksChooser(JFrame parent, SWTemplateSet swTemplateSet) {
		super(parent);
		setModal(true);
		// initGUI must run first, because it creates the panel that the next line fills.
		initGUI();
		jPanelNetworksChooser.setSWTemplateSet(swTemplateSet);
		setTitle("Networks");
		setLocationRelativeTo(parent);
		// Blocks here until the dialog is hidden, because setModal(true) was called before it was
		// shown, so code after the constructor sees the final result.
		setVisible(true);
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Row 0 (the chooser panel) takes all extra height on resize, while the button row,
			// with weight 0, keeps its size.
			thisLayout.rowWeights = new double[] { 0.1, 0.0 };
			thisLayout.rowHeights = new int[] { 7, 76 };
			thisLayout.columnWeights = new double[] { 0.1 };
			thisLayout.columnWidths = new int[] { 7 };
			getContentPane().setLayout(thisLayout);
			// Closing from the title bar disposes the dialog without running either button
			// handler, so the results keep their initial values.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			{
				jPanelNetworksChooser = new JPanelNetworksChooser();
				getContentPane().add(jPanelNetworksChooser, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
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
		// All three values are read from the panel before hiding, since nothing reads the panel
		// after the constructor returns.
		selectedTemplateNetworks = jPanelNetworksChooser.getSelectedTemplateNetworks();
		i2o = jPanelNetworksChooser.isI2O();
		soap = jPanelNetworksChooser.isSOAP();
		this.setVisible(false);
	}

	private void jButtonCancelActionPerformed(ActionEvent e) {
		this.setVisible(false);
	}

	/**
	 * @return the networks selected at OK, null after Cancel
	 */
	public List<TemplateNetwork> getSelectedTemplateNetworks() {
		return selectedTemplateNetworks;
	}

	/**
	 * @return true if I2O was chosen at OK
	 */
	public boolean isI2O() {
		return i2o;
	}

	/**
	 * @return true if SOAP was chosen at OK, false after Cancel
	 */
	public boolean isSOAP() {
		return soap;
	}
}
