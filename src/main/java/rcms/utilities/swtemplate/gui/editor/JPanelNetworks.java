/*
 * A Swing panel that lists the networks of an SWTemplateSet and, when built editable, offers
 * buttons to add, delete, copy and paste them. setSWTemplateSet must be called before refresh,
 * getNetworks or the add, delete and paste buttons are used, because they all read swTemplateSet.
 * Each edit changes the template set itself, and refresh then rebuilds the list model from the
 * set's networks. Copy keeps a renamed duplicate in templateNetworkCopied and enables Paste, which
 * inserts that duplicate after the selection and disables itself again. A double click opens the
 * clicked network in a JDialogNetwork.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateNetwork;

/**
 * This panel displays the networks of a template set.
 *
 */
public class JPanelNetworks extends JPanel {

	private static final long serialVersionUID = 9143975041243330386L;

	private JButton jButtonDelete;

	private JButton jButtonAdd;

	private JScrollPane jScrollPane;

	private JList jListNetworks;

	private SWTemplateSet swTemplateSet;

	private JButton jButtonPaste;

	private JButton jButtonCopy;

	private JPanel jPanelButtons;

	/**
	 * This is set only by the constructor, before initGUI runs. When it is false, the button panel
	 * is never built and the list is given two grid rows instead of one.
	 */
	private boolean isEditable = true;

	/**
	 * The copied network.
	 */
	private TemplateNetwork templateNetworkCopied;

	/**
	 * Main method, useful for testing.
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		JFrame testFrame = new JFrame();
		testFrame.getContentPane().add(new JPanelNetworks());
		testFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		testFrame.pack();
		testFrame.setVisible(true);
	}

	/**
	 * Default constructor.
	 */
	public JPanelNetworks() {
		super();

		initGUI();
	}

	/**
	 * Constructor with constraints for edition.
	 * 
	 * @param isEditable
	 *            a boolean indicating if the panel is modifiable
	 */
	public JPanelNetworks(boolean isEditable) {
		super();
		this.isEditable = isEditable;

		initGUI();
	}

	/**
	 * Initialization of the GUI of the panel.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.0 };
			thisLayout.rowHeights = new int[] { 124 };
			thisLayout.columnWeights = new double[] { 0.1, 0.1, 0.1 };
			// The layout has one row and three columns: the list covers columns 0 and 1, and the
			// button panel sits in column 2.
			thisLayout.columnWidths = new int[] { 7, 20, 20 };
			setLayout(thisLayout);
			setPreferredSize(new Dimension(268, 177));
			{
				jScrollPane = new JScrollPane();
				if (isEditable) {
					this.add(jScrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				} else {
					this.add(jScrollPane, new GridBagConstraints(0, 0, 2, 2, 1.0, 1.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				}
				// The list starts with an empty model, and its real contents arrive through
				// setSWTemplateSet or refresh.
				DefaultComboBoxModel jListNetworksModel = new DefaultComboBoxModel(new String[] { });
				jListNetworks = new JList();
				jScrollPane.setViewportView(jListNetworks);
				jListNetworks.setModel(jListNetworksModel);
				jListNetworks.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent evt) {
						jListNetworksMousePressed(evt);
					}
				});
			}

			// All four buttons are created even in read-only mode, so setEnabled can touch them
			// without null checks. Only the editable branch below places them and attaches
			// listeners.
			jButtonAdd = new JButton();
			jButtonDelete = new JButton();
			jButtonCopy = new JButton();
			jButtonPaste = new JButton();

			if (isEditable) {
				jPanelButtons = new JPanel();
				GridBagLayout jPanelButtonsLayout = new GridBagLayout();
				jPanelButtonsLayout.rowWeights = new double[] { 0.1, 0.1, 0.1,
						0.1 };
				jPanelButtonsLayout.rowHeights = new int[] { 7, 7, 7, 7 };
				jPanelButtonsLayout.columnWeights = new double[] { 0.0, 0.1,
						0.0 };
				jPanelButtonsLayout.columnWidths = new int[] { 7, 7, 7 };
				jPanelButtons.setLayout(jPanelButtonsLayout);
				this.add(jPanelButtons, new GridBagConstraints(2, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
						0, 0));
				
				jPanelButtons.add(jButtonAdd, new GridBagConstraints(1, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				jButtonAdd.setText("Add");
				jButtonAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonAddActionPerformed(evt);
					}
				});
				
				jPanelButtons.add(jButtonDelete, new GridBagConstraints(1, 1, 1, 1, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				jButtonDelete.setText("Delete");
				jButtonDelete.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonRemoveActionPerformed(evt);
					}
				});

				jPanelButtons.add(jButtonCopy, new GridBagConstraints(1, 2, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
						0));
				jButtonCopy.setText("Copy");
				jButtonCopy.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jButtonCopyActionPerformed(evt);
					}
				});

				jPanelButtons.add(jButtonPaste,
						new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
								0, 0));
				jButtonPaste.setText("Paste");
				// Paste starts disabled, and only a successful copy turns it on.
				jButtonPaste.setEnabled(false);
				jButtonPaste.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonPasteActionPerformed(evt);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method performed when the user clicks on a Network in the list.
	 * 
	 * @param evt
	 *            the performed event
	 */
	private void jListNetworksMousePressed(MouseEvent evt) {
		JList src = (JList) evt.getSource();

		// Single clicks fall through to the normal list selection, and only a double click opens
		// the dialog. locationToIndex maps the point to the nearest cell, so a double click below
		// the last row opens the last network.
		if (evt.getClickCount() == 2) {

			int index = src.locationToIndex(evt.getPoint());
			new JDialogNetwork((TemplateNetwork) jListNetworks.getModel().getElementAt(index));

		}
	}

	/**
	 * Updates the template.
	 * 
	 * @param newSWTemplateSet
	 *            the SWTemplateSet to set
	 */
	public void setSWTemplateSet(SWTemplateSet newSWTemplateSet) {
		// The set is kept for the later handlers. If its network list is null, the model currently
		// shown is left in place.
		swTemplateSet = newSWTemplateSet;

		// update the networks
		if (swTemplateSet.getNetworks() != null) {
			// convert
			DefaultComboBoxModel model = new DefaultComboBoxModel(swTemplateSet.getNetworks().toArray());
			// set the data
			jListNetworks.setModel(model);
		}

		// set the first network selected if exists
		if (jListNetworks.getModel().getSize() > 0) {
			// Selecting index 0 gives the copy and delete buttons a target straight away when the
			// set has networks.
			jListNetworks.setSelectedIndex(0);
		}

	}

	/**
	 * Handler for the remove button.
	 * 
	 * @param evt
	 *            the performed event
	 */
	private void jButtonRemoveActionPerformed(ActionEvent evt) {
		if (jListNetworks.getSelectedValue() != null) {
			// The network is removed from the template set, not from the model. refresh then
			// rebuilds the list, which also drops the selection.
			swTemplateSet.removeTemplateNetwork((TemplateNetwork) (jListNetworks.getSelectedValue()));
			refresh();
		}
	}

	/**
	 * Handler for the add button.
	 * 
	 * @param evt
	 *            the performed event
	 */
	private void jButtonAddActionPerformed(ActionEvent evt) {
		// create a new dialog to allow to define a new Network
		TemplateNetwork templateNetwork = new JDialogNetwork().getTemplateNetwork();

		// When the dialog returns null, the set is left unchanged. When addNetwork throws, the
		// error is shown and the return skips refresh, so the list keeps its previous contents.
		if (templateNetwork != null) {
			try {
				swTemplateSet.addNetwork(templateNetwork);
			} catch (SWTemplateDataException e) {
				MessageBoxUtility.displayMessageBox(JPanelNetworks.this, "Problem : can not add this network : " + e,
						"Error", JOptionPane.ERROR_MESSAGE, null);
				return;
			}
			refresh();
		}

	}

	/**
	 * Refresh the panel.
	 */
	public void refresh() {
		if (swTemplateSet.getNetworks() != null) {
			// The new model is built from an array snapshot of the set's networks. Later changes
			// to the set only appear after refresh runs again, and any selection is lost.
			DefaultComboBoxModel model = new DefaultComboBoxModel(swTemplateSet.getNetworks().toArray());
			jListNetworks.setModel(model);
		}
	}

	/**
	 * Gets the list of networks defined in the template set.
	 * 
	 * @return the list of networks currently defined
	 */
	public List<TemplateNetwork> getNetworks() {
		// This returns the set's own list, which can be null, as the null checks in refresh show.
		return swTemplateSet.getNetworks();
	}

	/**
	 * Gets the selected networks.
	 * 
	 * @return the selected networks, empty if none is selected
	 */
	public List<TemplateNetwork> getSelectedNetworks() {
		List<TemplateNetwork> result = new ArrayList<TemplateNetwork>();
		
		// get the selected values
		Object[] values = this.jListNetworks.getSelectedValues();
		// getSelectedValues returns the selected items in list order, so the result follows the
		// display order.
		for(int i=0; i<values.length;i++){
			result.add((TemplateNetwork) values[i]);
		}
		
		return result;
	}

	/**
	 * super.setEnabled is not called, so the panel's own enabled flag stays unchanged, and Copy
	 * and Paste keep their state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		jListNetworks.setEnabled(enabled);
		jButtonAdd.setEnabled(enabled);
		jButtonDelete.setEnabled(enabled);
	}

	/**
	 * Copy the selected network.
	 * @param evt the performed event
	 */
	private void jButtonCopyActionPerformed(java.awt.event.ActionEvent evt) {
		// This stays null when nothing is selected and is passed on as-is to the TemplateNetwork
		// copy constructor.
		TemplateNetwork currentNetwork = null;
		if (jListNetworks.getSelectedValue() != null) {
			currentNetwork = (TemplateNetwork) (jListNetworks.getSelectedValue());

		}
		try {
			templateNetworkCopied = new TemplateNetwork(currentNetwork);
			// The copy is renamed so it can be told apart from its source; for example, "Net1"
			// becomes "CopyOfNet1".
			templateNetworkCopied.setName("CopyOf" + templateNetworkCopied.getName());
		} catch (SWTemplateDataException e) {
			MessageBoxUtility.displayMessageBox(JPanelNetworks.this, "Problem : can not copy this network : " + e,
					"Error", JOptionPane.ERROR_MESSAGE, null);
			// Returning here leaves the Paste button in the state it had before.
			return;
		}

		// enable the paste button
		jButtonPaste.setEnabled(true);
	}

	/**
	 * Paste the copied network.
	 * @param evt the performed event
	 */
	private void jButtonPasteActionPerformed(ActionEvent evt) {
		if (templateNetworkCopied != null) {
			int index = jListNetworks.getSelectedIndex();
			try {
				// numNetworks is the index of the last network. With three networks it is 2, so a
				// selection at index 0 or 1 inserts the copy at index 1 or 2, right after the
				// selection. Selecting the last network, or having no selection (index -1), uses
				// the one-argument addNetwork instead.
				int numNetworks = swTemplateSet.getNumNetworks() - 1;
				if (index >= 0 && index < numNetworks) {
					swTemplateSet.addNetwork(index + 1, templateNetworkCopied);
				} else {
					swTemplateSet.addNetwork(templateNetworkCopied);
				}
			} catch (SWTemplateDataException e) {
				MessageBoxUtility.displayMessageBox(JPanelNetworks.this, "Problem : can not paste the copied network : "
						+ e, "Error", JOptionPane.ERROR_MESSAGE, null);
				return;
			}

			// disable the paste button
			jButtonPaste.setEnabled(false);

			refresh();
		}
	}

}
