/*
 * Modal Swing dialog that lists DAQ partition ids and records the one the user picks. The
 * constructors taking a set fill the list from it and then show the dialog. Because the dialog is
 * modal, setVisible(true) blocks until OK or Cancel hides it, so getDaqPartitionId can be read as
 * soon as such a constructor returns. OK stores the selected id, or -1 when nothing is selected,
 * and Cancel stores -1. The frame-only constructor builds the dialog without showing it, leaving
 * that to the caller.
 */
package rcms.utilities.daqconfigurator.gui.configurator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
 * The JDialog which let the user to choose which Daq Partition (SID) to be used
 */
public class JDialogDaqPartitionChooser extends javax.swing.JDialog {
	
	private static final long serialVersionUID = 6689504532505088182L;
	
	private JLabel jLabelSelect;
	private JScrollPane jScrollPane;
	
	/**
	 * Raw JList; after a set is supplied its model holds the set's Long values, otherwise the
	 * empty model from initGUI.
	 */
	private JList jListDaqPartition;
	private JButton jButtonCancel;
	private JButton jButtonOK;
	private JPanel jPanel;
	
	// this field holds the value of selected daqPartitionId (-1 if nothing was chosen)
	private long daqPartitionId = -1;

	/**
	 * Manual launcher that shows an empty dialog over a new, hidden frame and never reads the
	 * result.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		JDialogDaqPartitionChooser inst = new JDialogDaqPartitionChooser(frame);
		inst.setVisible(true);
	}
	
	
	
	public JDialogDaqPartitionChooser(JFrame frame) {
		super(frame);
		initGUI();
		this.setModal(true);
	}
	
	public JDialogDaqPartitionChooser(JFrame frame, Set<Long> sids) {
		super(frame);
		initGUI();
		this.setModal(true);
		
		// With a null set the empty model from initGUI stays, so the list is blank and OK yields
		// -1.
		if (sids != null) {

			// inserting data to the list
			DefaultComboBoxModel model = new DefaultComboBoxModel(sids.toArray());
			this.jListDaqPartition.setModel(model);
		}

		// Modality was set above, so this call blocks here until a button handler hides the
		// dialog.
		this.setVisible(true);
		this.setLocationRelativeTo(frame);
		
	}
	
	public JDialogDaqPartitionChooser(Set<Long> sids) {
		initGUI();
		this.setModal(true);
		
		if (sids != null) {

			// inserting data to the list
			DefaultComboBoxModel model = new DefaultComboBoxModel(sids.toArray());
			this.jListDaqPartition.setModel(model);
		}

		this.setVisible(true);
		this.setLocationRelativeTo(null);
		
	}
	
	
	private void initGUI() {
		try {
			{
				GridBagLayout thisLayout = new GridBagLayout();
				// Rows 1, 3 and 5 hold the label, list and button panel, and column 1 holds all
				// content; the other rows and columns are 7-pixel spacers. The 0.1 weights give
				// extra space only to the list row, the panel row and the centre column.
				thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.0, 0.1, 0.0};
				thisLayout.rowHeights = new int[] {7, 12, 7, 7, 7, 20, 7};
				thisLayout.columnWeights = new double[] {0.0, 0.1, 0.0};
				thisLayout.columnWidths = new int[] {7, 7, 7};
				getContentPane().setLayout(thisLayout);
				this.setTitle("DaqPartition Selection");
				// Keeps the dialog above other windows while it waits for a choice.
				this.setAlwaysOnTop(true);
			}
			{
				jLabelSelect = new JLabel();
				getContentPane().add(jLabelSelect, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jLabelSelect.setText("Select which Daq Partition you want to use :");
			}
			{
				jScrollPane = new JScrollPane();
				getContentPane().add(jScrollPane, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					// Starts empty; the constructors that receive a non-null set replace this
					// model.
					DefaultComboBoxModel jListDaqPartitionModel = 
						new DefaultComboBoxModel(
								new String[] { });
					jListDaqPartition = new JList();
					jScrollPane.setViewportView(jListDaqPartition);
					jListDaqPartition.setModel(jListDaqPartitionModel);
				}
			}
			{
				jPanel = new JPanel();
				GridBagLayout jPanelLayout = new GridBagLayout();
				jPanelLayout.rowWeights = new double[] {0.1};
				jPanelLayout.rowHeights = new int[] {7};
				jPanelLayout.columnWeights = new double[] {0.0, 0.1};
				// OK sits in column 0 with an 87-pixel minimum width; Cancel in column 1 takes any
				// extra width.
				jPanelLayout.columnWidths = new int[] {87, 7};
				jPanel.setLayout(jPanelLayout);
				getContentPane().add(jPanel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
				jPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				{
					jButtonOK = new JButton();
					jPanel.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
					jButtonOK.setText("OK");
					jButtonOK.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonOKActionPerformed(evt);
						}
					});
				}
				{
					jButtonCancel = new JButton();
					jPanel.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
					jButtonCancel.setText("Cancel");
					jButtonCancel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonCancelActionPerformed(evt);
						}
					});
				}
			}
			this.setSize(281, 300);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	

	private void jButtonOKActionPerformed(ActionEvent evt) {

		// inserting the value of selected sid into this.daqPartitionId (-1 if nothing is selected)
	
		Object selected = this.jListDaqPartition.getSelectedValue();
		// The list holds Long values, so toString gives the decimal id and parseLong restores it;
		// selecting 42 stores 42L.
		this.daqPartitionId = selected != null ? Long.parseLong(selected.toString()) : -1;
		
		// disappearing
		this.setVisible(false);

	}
	
	
	private void jButtonCancelActionPerformed(ActionEvent evt) {

		// setting this.daqPartitionId to -1
	
		this.daqPartitionId = -1;
		
		// disappearing
		this.setVisible(false);

	}


	/**
	 * @return the daqPartitionId (-1 if nothing is chosen)
	 */
	public long getDaqPartitionId() {
		return this.daqPartitionId;
	}
	

	
}
