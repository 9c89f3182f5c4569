/*
 * Shows a GCMConfigChooserPanel in a scroll pane inside its own window, and adds a column of
 * buttons to the panel's grid: the select button first, then any extra buttons. A single click in
 * the panel enables or disables those buttons. The select button or a double click goes through
 * gCMSelected, which hides the window and notifies the listeners added with addChosenListener.
 * dirSelect decides what can be chosen: entries not linked to a configuration when true, linked
 * ones when false.
 */
package rcms.utilities.daqconfigurator.gui.daqconfigurator;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.tools.globalconfigurationmap.GCMConfigChooserPanel;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserSelectionListener;

/**
 * Same as {@link GCMConfigChooserPanel} but appearing as a popup window.
 * 
 */
public class GCMchooser extends javax.swing.JFrame {

	private GCMConfigChooserPanel gCMConfigChooserPanel;
	private RSConnectorIF rsConnector;
	/**
	 * Empty by default, so initGUI builds a one-row grid holding only the select button when no
	 * extra buttons are given.
	 */
	private JButton[] buttons = new JButton[0];
	private JButton jButtonLoad;
	private String selectText;
	private JScrollPane jScrollPane1;
	private List<ActionListener> loadListeners = new ArrayList<ActionListener>();
	private boolean dirSelect;

	private static final long serialVersionUID = 1L;

	/**
	 * Main method to display this JFrame
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				GCMchooser inst = new GCMchooser();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}

	/**
	 * dirSelect stays false here, so only entries linked to a configuration can be chosen.
	 */
	public GCMchooser() {
		selectText = "Load";
		initGUI();
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	public GCMchooser(boolean dirSelect, String title, String buttonText) {
		this.setTitle(title);
		selectText = buttonText;
		this.dirSelect = dirSelect;
		initGUI();
	}

	public GCMchooser(boolean dirSelect, String title, String buttonText,
			JButton[] extraButtons) {
		this.setTitle(title);
		selectText = buttonText;
		this.dirSelect = dirSelect;
		// Must be set before initGUI, because the button panel reads the array while it is built;
		// clicked later enables and disables these same button objects.
		buttons = extraButtons;
		initGUI();
	}

	private void initGUI() {
		try {
			this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			BoxLayout thisLayout = new BoxLayout(getContentPane(),
					javax.swing.BoxLayout.Y_AXIS);
			getContentPane().setLayout(thisLayout);
			{
				jScrollPane1 = new JScrollPane();
				getContentPane().add(jScrollPane1);
				{
					gCMConfigChooserPanel = new GCMConfigChooserPanel();
					jScrollPane1.setViewportView(gCMConfigChooserPanel);
					{
						jButtonLoad = new JButton();

						JPanel panelButtons = new JPanel() {

							private static final long serialVersionUID = 1L;
							{
								// One row per button, so two extra buttons give a 3-by-1 grid.
								setLayout(new GridLayout(buttons.length + 1, 1));
								add(jButtonLoad);
								for (JButton button : buttons) {
									add(button);
								}

							}
						};

						gCMConfigChooserPanel.add(panelButtons,
								new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.NONE, new Insets(0,
												0, 0, 0), 0, 0));
						jButtonLoad.setText(selectText);
						jButtonLoad.addActionListener(new ActionListener() {

							public void actionPerformed(ActionEvent evt) {
								gCMSelected(evt);
							}
						});
						gCMConfigChooserPanel
								.addRsConfigChooserSelectionListener(new RsConfigChooserSelectionListener() {

									public void configSelectedDoubleClick(
											EventObject e) {
										// In directory mode the listener list is swapped for an
										// empty one during the call. A double click then only
										// hides the window, and the window is shown again at once,
										// so load listeners fire only from the select button.
										List<ActionListener> temp = loadListeners;
										if (dirSelect) {
											loadListeners = new ArrayList<ActionListener>();
										}
										gCMSelected(new ActionEvent(
												e.getSource(),
												ActionEvent.ACTION_FIRST, ""));
										if (dirSelect) {
											loadListeners = temp;
											GCMchooser.this.setVisible(true);
										}

									}

									public void configSelectedOneClick(
											EventObject e) {
										clicked(new ActionEvent(e.getSource(),
												ActionEvent.ACTION_FIRST, ""));
									}

								});
					}
				}
			}
			pack();
			// Replaces the size just computed by pack with a fixed 400 by 300.
			this.setSize(400, 300);
		} catch (Exception e) {
			// A failure while building is only printed, so the frame may be left partly built.
			e.printStackTrace();
		}
	}

	public RSConnectorIF getRsConnector() {
		return rsConnector;
	}

	public void setRsConnector(RSConnectorIF rsConnector) {
		this.rsConnector = rsConnector;
		gCMConfigChooserPanel.setRsConnector(this.getRsConnector());
	}

	public void displayConfigChooser(String selectedCfgPath) {
		gCMConfigChooserPanel.displayConfigChooser(selectedCfgPath);
	}

	public void gCMSelected(ActionEvent ev) {
		// Selectable when dirSelect equals the negated link flag; for example, dirSelect false
		// with a linked entry gives false == !true, which is true. With no selection nothing
		// happens.
		if ((gCMConfigChooserPanel.getSelectedDirectory() != null)
				&& (dirSelect == !gCMConfigChooserPanel.getSelectedDirectory()
						.isLinkedToConfiguration())) {
			this.setVisible(false);
			for (ActionListener listener : loadListeners) {
				listener.actionPerformed(ev);
			}
		}

	}

	public void clicked(ActionEvent ev) {
		// With no selection the buttons keep whatever enabled state they had.
		if (gCMConfigChooserPanel.getSelectedDirectory() != null) {
			boolean isSelectable = (dirSelect == !gCMConfigChooserPanel
					.getSelectedDirectory().isLinkedToConfiguration());
			jButtonLoad.setEnabled(isSelectable);
			for (JButton button : buttons) {
				button.setEnabled(isSelectable);
			}
		}
	}

	public void addChosenListener(ActionListener listener) {
		loadListeners.add(listener);
	}

	/**
	 * Returns null before a directory is selected.
	 */
	public String getFullPath() {
		if (gCMConfigChooserPanel == null) {
			return null;
		}
		if (gCMConfigChooserPanel.getSelectedDirectory() == null) {
			return null;
		}
		return gCMConfigChooserPanel.getSelectedDirectory().getFullPath();
	}

	public GCMConfigChooserPanel getGCMCfgChooserPanel() {
		return gCMConfigChooserPanel;
	}

}
