/*
 * Shows a Swing window for editing which hosts are blacklisted for a chosen setup, keeping pending
 * changes in a BlacklistManager and writing them to the database on save. The top list shows the
 * manager's blacklist model, coloured per host by the manager. Below it are four checkbox tables,
 * split into an add side and a remove side; each side has suggestion rows filled from the manager
 * and history rows appended by the Add and Remove buttons. Every insert into or edit of those
 * tables reaches TableChangedPerformed, which turns the row's checkbox into an add or remove call
 * on the manager. A reload fetches the setup's HostInfo snapshot first, because filling the tables
 * and handling their events look hosts up in it.
 */
package rcms.utilities.daqconfigurator.gui.blacklisteditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.util.logger.RCMSLogger;
import rcms.utilities.daqconfigurator.blacklistdb.Blacklist;
import rcms.utilities.daqconfigurator.blacklistdb.Host;
import rcms.utilities.daqconfigurator.blacklistdb.HostInfo;
import rcms.utilities.daqconfigurator.blacklistdb.Setup;

public class BlacklistFrame extends JFrame {

	/**
	 * Ordinals index the table columns: DECISION 0, HOSTNAME 1, COMMENT 2, USER 3. These match the
	 * column order and the types array built by ModificationsTableBuilder, so every getValueAt and
	 * setValueAt that uses them depends on both staying in that order.
	 */
	public enum GuiColumn {
		DECISION, HOSTNAME, COMMENT, USER
	}

	/**
	 * Proxy do tworzenia nowych modeli tabel
	 */
	private static class ModificationsTableBuilder {

		/**
		 * Names the side a table belongs to. On the ADD side a ticked row puts the host on the
		 * blacklist; on the REMOVE side a ticked row takes it off.
		 */
		public static enum TableAction {
			ADD, REMOVE
		};

		/**
		 * Passed by callers but not read by newTableModel, so suggestion and history models are
		 * built identically.
		 */
		public static enum TableKind {
			HISTORY, SUGGESTION
		};

		/**
		 * Builds an empty four-column model whose first header is either Add or Remove, depending
		 * on the action. The column classes make the first column render as a checkbox and the
		 * second hold Host objects. Only the decision and comment columns are editable, so a user
		 * can tick a row or type its comment but never change the host or the user.
		 */
		public static TableModel newTableModel(final TableKind tableKind,
				final TableAction tableAction) {
			Object[][] rows = new Object[][] {};
			String[] columns = null;

			switch (tableAction) {
			case ADD:
				columns = new String[] { "Add", "Hostname", "Comment", "User" };
				break;
			case REMOVE:
				columns = new String[] { "Remove", "Hostname", "Comment",
						"User" };
				break;
			}

			return new DefaultTableModel(rows, columns) {
				private static final long serialVersionUID = 1L;
				Class<?>[] types = new Class[] { Boolean.class, Host.class,
						String.class, String.class };
				boolean[] canEdit = new boolean[] { true, false, true, false };

				public Class<?> getColumnClass(int columnIndex) {
					return types[columnIndex];
				}

				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return canEdit[columnIndex];
				}
			};

		}
	}

	private static final long serialVersionUID = 1L;

	private javax.swing.JButton addButton;
	private javax.swing.JButton exitButton;
	private javax.swing.JButton loadButton;
	private javax.swing.JButton removeButton;
	private javax.swing.JButton saveButton;
	private javax.swing.JButton exportButton;
	private javax.swing.JList blacklistJList;
	private javax.swing.JTable addHistoryTable;
	private javax.swing.JSplitPane addSplitPane;
	private javax.swing.JTable addSuggestionTable;
	private javax.swing.JLabel blacklistLabel;
	private javax.swing.JLabel modificationsLabel;
	private javax.swing.JPanel jPanel14;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel centerPanel;
	private javax.swing.JPanel modificationsPanel;
	private javax.swing.JPanel splitPaneContainer;
	private javax.swing.JPanel blacklistPanel;
	private javax.swing.JScrollPane blacklistScrollPanel;
	private javax.swing.JScrollPane addHistoryScrollPanel;
	private javax.swing.JScrollPane jScrollPane12;
	private javax.swing.JScrollPane addSuggestionScrollPanel;
	private javax.swing.JScrollPane jScrollPane4;
	private javax.swing.JLabel loadLabel;
	private javax.swing.JTable removeHistoryTable;
	private javax.swing.JSplitPane removeSplitPane;
	private javax.swing.JTable removeSuggestionTable;
	private javax.swing.JComboBox setupComboBox;
	private JPopupMenu menu;
	private JProgressBar progressBar;

	private static RCMSLogger logger = new RCMSLogger(
			BlacklistFrame.class);

	/**
	 * Save listeners, created on the first addSaveActionListener call. The list is null until
	 * then, which saveButtonActionPerformed checks before notifying.
	 */
	private List<ActionListener> listeners;
	/**
	 * Holds the working blacklist and the pending additions and removals that the tables edit;
	 * every action in the frame shares it.
	 */
	private BlacklistManager blacklistManager;
	/**
	 * Setup currently shown. It is set by the combo box action and by reloadFrame, and used after
	 * saving to reload the same setup.
	 */
	private Setup setup;
	/**
	 * Setups by id, loaded once in the constructor to fill the combo box.
	 */
	private Map<Long, Setup> setups;
	/**
	 * HostInfo per host id for the current setup, refreshed at the start of each reload. fillTable
	 * reads each host's comment and user from it.
	 */
	private Map<Long, HostInfo> snapshot;

	/**
	 * Creates new form BlacklistFrame
	 */
	public BlacklistFrame() {
	

		// The manager and the setups are created before initComponents and the listeners below,
		// which read both.
		try {
			blacklistManager = new BlacklistManager();
			setups = Setup.findAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		initComponents();

		menu = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Host history");
		menuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				hostHistoryActionPerformed(evt);
			}
		});

		menu.add(menuItem);

		// The list uses the manager's own model object, so changes made through the manager show
		// up in the list.
		blacklistJList.setModel(blacklistManager.getModel());
		blacklistJList.setCellRenderer(new ListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int idx, boolean isSelected, boolean hasFocus) {

				// Each cell gets the default label rendering, and then its text colour is replaced
				// by the colour the manager picks for the host at that index.
				Component r = new DefaultListCellRenderer()
						.getListCellRendererComponent(list, value, idx,
								isSelected, hasFocus);
				Host host = (Host) list.getModel().getElementAt(idx);
				Color color = blacklistManager.getColorForHost(host);
				r.setForeground(color);

				return r;
			};

		});

		blacklistJList.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				ListKeyPressed(e);
			}

			public void keyReleased(KeyEvent e) {
			}
		});

		// The popup check runs on both press and release because platforms report the popup
		// trigger on different events. The row under the pointer is selected first, so the Host
		// history item acts on it.
		blacklistJList.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				popup(evt);
			}

			public void mouseReleased(java.awt.event.MouseEvent evt) {
				popup(evt);
			}

			public void popup(java.awt.event.MouseEvent evt) {
				if (evt.isPopupTrigger()) {
					int idx = blacklistJList.locationToIndex(evt.getPoint());
					blacklistJList.setSelectedIndex(idx);

					menu.show(evt.getComponent(), evt.getX(), evt.getY());
				}
			}
		});

		blacklistJList.add(menu);

		// These four listeners are registered before the combo box is filled, so rows inserted
		// during the first reload already reach TableChangedPerformed. The boolean says whether
		// the table is on the add side.
		addSuggestionTable.getModel().addTableModelListener(
				new TableModelListener() {

					@Override
					public void tableChanged(TableModelEvent e) {
						TableChangedPerformed(
								e,
								(DefaultTableModel) addSuggestionTable
										.getModel(), true);
					}
				});
		addHistoryTable.getModel().addTableModelListener(
				new TableModelListener() {

					@Override
					public void tableChanged(TableModelEvent e) {
						TableChangedPerformed(e,
								(DefaultTableModel) addHistoryTable.getModel(),
								true);
					}
				});
		removeSuggestionTable.getModel().addTableModelListener(
				new TableModelListener() {

					@Override
					public void tableChanged(TableModelEvent e) {
						TableChangedPerformed(e,
								(DefaultTableModel) removeSuggestionTable
										.getModel(), false);
					}
				});
		removeHistoryTable.getModel().addTableModelListener(
				new TableModelListener() {

					@Override
					public void tableChanged(TableModelEvent e) {
						TableChangedPerformed(e,
								(DefaultTableModel) removeHistoryTable
										.getModel(), false);
					}
				});

		// Adding the first setup to the empty combo model makes it the selected item. That fires
		// the combo's action listener and runs setupComboBoxActionPerformed, which loads the setup
		// and its snapshot before the frame is shown.
		DefaultComboBoxModel model = (DefaultComboBoxModel) setupComboBox
				.getModel();
		for (Setup setup : setups.values()) {
			model.addElement(setup);
		}

		setState(NORMAL);

		// szerokosc i wysokosc okna
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		dim.height = dim.height - 200;
		dim.width = dim.width - 190;
		setSize(dim);

	}

	/**
	 * Lays out the setup selector and tag label along the top, a two-row grid in the centre with
	 * the blacklist above the modification tables, and the button bar with a hidden progress bar
	 * along the bottom.
	 */
	private void initComponents() {

		jPanel14 = new JPanel();
		loadLabel = new JLabel();
		setupComboBox = new JComboBox<>();
		centerPanel = new JPanel();
		jPanel1 = new JPanel();
		blacklistPanel = new JPanel();
		blacklistScrollPanel = new JScrollPane();
		blacklistJList = new JList<>();
		blacklistLabel = new JLabel();
		modificationsPanel = new JPanel();
		modificationsLabel = new JLabel();
		splitPaneContainer = new JPanel();
		addSplitPane = new JSplitPane();
		addSuggestionScrollPanel = new JScrollPane();
		addSuggestionTable = new JTable();
		addHistoryScrollPanel = new JScrollPane();
		addHistoryTable = new JTable();
		removeSplitPane = new JSplitPane();
		jScrollPane4 = new JScrollPane();
		removeSuggestionTable = new JTable();
		jScrollPane12 = new JScrollPane();
		removeHistoryTable = new JTable();
		jPanel1 = new JPanel();
		loadButton = new JButton();
		addButton = new JButton();
		removeButton = new JButton();
		saveButton = new JButton();
		exportButton = new JButton();
		exitButton = new JButton();
		progressBar = new JProgressBar();

		// Closing the window ends the program; the Exit button relies on this by dispatching a
		// closing event.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		jPanel14.setLayout(new BorderLayout());

		jPanel14.add(loadLabel, BorderLayout.CENTER);

		setupComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				setupComboBoxActionPerformed(evt);
			}
		});
		jPanel14.add(setupComboBox, BorderLayout.WEST);

		getContentPane().add(jPanel14, BorderLayout.NORTH);

		// Two rows, so the blacklist and the modification tables share the centre height equally.
		centerPanel.setLayout(new GridLayout(2, 0));

		blacklistLabel.setText("Blacklist");

		blacklistScrollPanel.setViewportView(blacklistJList);

		blacklistPanel.setLayout(new BorderLayout());

		blacklistPanel.add(blacklistLabel, BorderLayout.PAGE_START);

		blacklistPanel.add(blacklistScrollPanel, BorderLayout.CENTER);

		centerPanel.add(blacklistPanel);

		modificationsPanel.setLayout(new BorderLayout());

		modificationsLabel.setText("Sugestions and History");
		modificationsPanel.add(modificationsLabel, BorderLayout.PAGE_START);

		// One row of two cells, with the add side on the left and the remove side on the right.
		splitPaneContainer.setLayout(new GridLayout(1, 2));

		// In a vertical split the left component is the top one. A resize weight of 1.0 gives all
		// extra height to the top table, the suggestion table.
		addSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		addSplitPane.setResizeWeight(1.0D);

		final TableModel addSM = ModificationsTableBuilder.newTableModel(
				ModificationsTableBuilder.TableKind.SUGGESTION,
				ModificationsTableBuilder.TableAction.ADD);
		final TableModel addHM = ModificationsTableBuilder.newTableModel(
				ModificationsTableBuilder.TableKind.HISTORY,
				ModificationsTableBuilder.TableAction.ADD);
		final TableModel removeSM = ModificationsTableBuilder.newTableModel(
				ModificationsTableBuilder.TableKind.SUGGESTION,
				ModificationsTableBuilder.TableAction.REMOVE);
		final TableModel removeHM = ModificationsTableBuilder.newTableModel(
				ModificationsTableBuilder.TableKind.HISTORY,
				ModificationsTableBuilder.TableAction.REMOVE);

		addSuggestionTable
				.setToolTipText("Add suggestions!");
		addSuggestionTable.setModel(addSM);
		addSuggestionScrollPanel.setViewportView(addSuggestionTable);

		addSplitPane.setLeftComponent(addSuggestionScrollPanel);

		addHistoryTable
				.setToolTipText("Add history!");
		addHistoryTable.setModel(addHM);
		addHistoryScrollPanel.setViewportView(addHistoryTable);

		addSplitPane.setRightComponent(addHistoryScrollPanel);

		removeSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		removeSplitPane.setResizeWeight(1.0D);

		removeSuggestionTable
				.setToolTipText("Remove Suggestions!");
		removeSuggestionTable.setModel(removeSM);
		jScrollPane4.setViewportView(removeSuggestionTable);

		removeSplitPane.setLeftComponent(jScrollPane4);

		removeHistoryTable
				.setToolTipText("Remove history!");
		removeHistoryTable.setModel(removeHM);
		jScrollPane12.setViewportView(removeHistoryTable);

		removeSplitPane.setRightComponent(jScrollPane12);

		splitPaneContainer.add(addSplitPane);

		splitPaneContainer.add(removeSplitPane);

		modificationsPanel.add(splitPaneContainer, BorderLayout.CENTER);

		centerPanel.add(modificationsPanel);

		getContentPane().add(centerPanel, BorderLayout.CENTER);

		exportButton.setText("Export Blacklist");
		exportButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exportButtonActionPerformed(evt);
			}
		});
		jPanel1.add(exportButton);

		loadButton.setText("Load blacklist");
		loadButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				loadButtonActionPerformed(evt);
			}
		});
		jPanel1.add(loadButton);

		addButton.setText("Add hosts");
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});

		jPanel1.add(addButton);

		removeButton.setText("Remove hosts");
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeButtonActionPerformed(evt);
			}
		});
		jPanel1.add(removeButton);

		saveButton.setText("Save blacklist");
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveButtonActionPerformed(evt);
			}
		});
		jPanel1.add(saveButton);

		exitButton.setText("Exit");
		exitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exitButtonActionPerformed(evt);
			}
		});
		jPanel1.add(exitButton);

		// Indeterminate and hidden until startProgressBar shows it.
		progressBar.setIndeterminate(true);
		progressBar.setVisible(false);
		jPanel1.add(progressBar);

		getContentPane().add(jPanel1, BorderLayout.PAGE_END);

		pack();
	}

	/**
	 * Akcja pokazania historii hosta
	 * 
	 * @param evt
	 */
	private void hostHistoryActionPerformed(ActionEvent evt) {
		// The dialog is modal and blocks until closed. It shows the history of whichever host is
		// selected in the list, which the popup handler selects before showing the menu.
		HistoryDialog dialog = new HistoryDialog(this, true);
		dialog.loadHostHistory((Host) blacklistJList.getSelectedValue());
		dialog.setVisible(true);
	}

	/**
	 * Akcja zmiany setupu
	 * 
	 * @param evt
	 */
	private void setupComboBoxActionPerformed(ActionEvent evt) {
		// Passes null as the blacklist to the manager's load for the newly selected setup.
		setup = (Setup) setupComboBox.getSelectedItem();
		reloadFrameNewThread(null, setup);
	}

	/**
	 * Akcja zamkniecia okna
	 * 
	 * @param evt
	 */
	private void exitButtonActionPerformed(ActionEvent evt) {
		// Sent through processWindowEvent so the window's close handling runs as if the user had
		// closed it, which with EXIT_ON_CLOSE ends the program.
		processWindowEvent(new WindowEvent(this,
				WindowEvent.WINDOW_CLOSING));
	}

	/**
	 * Akcja wyswietlenia wyeksportowanej blacklisty
	 * 
	 * @param evt
	 */
	private void exportButtonActionPerformed(ActionEvent evt) {

		// Fills a read-only text area with Java statements, one disabledHosts.add call per listed
		// host, grouped with RU hosts first and BU hosts second.
		final JTextArea text = new JTextArea();
		text.setEditable(false);

		final javax.swing.JDialog dialog = new javax.swing.JDialog() {
			private static final long serialVersionUID = 1L;

			// Lets the OK button's listener hide this dialog. It is read only when the button is
			// clicked, after the initializer has set it to the dialog itself.
			private final JDialog dlg;
			{
				setLayout(new java.awt.BorderLayout());

				add(new java.awt.ScrollPane() {
					private static final long serialVersionUID = 1L;
					{
						add(text);
					}
				});

				add(new JPanel() {
					private static final long serialVersionUID = 1L;
					{
						setLayout(new java.awt.BorderLayout());
						add(new JButton("OK") {
							private static final long serialVersionUID = 1L;

							{
								this.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {
										dlg.setVisible(false);
									}
								});
							}
						}, java.awt.BorderLayout.EAST);
					}
				}, java.awt.BorderLayout.SOUTH);

				dlg = this;

			}
		};

		text.append("///////////////////////// RUs /////////////////////////////////\n\n");

		// Hosts are selected by their string form: an element shown as ru01 becomes the line
		// disabledHosts.add("ru01"); and elements starting with neither ru nor bu are left out.
		// The list is scanned once per prefix.
		ListModel list = this.blacklistJList.getModel();
		for (int idx = 0; idx < list.getSize(); idx++) {

			String element = list.getElementAt(idx).toString();
			if (element.startsWith("ru"))
				text.append("disabledHosts.add(\"" + element + "\");\n");
		}
		text.append("\n");
		text.append("///////////////////////// BUs /////////////////////////////////\n\n");
		list = this.blacklistJList.getModel();
		for (int idx = 0; idx < list.getSize(); idx++) {

			String element = list.getElementAt(idx).toString();
			if (element.startsWith("bu"))
				text.append("disabledHosts.add(\"" + element + "\");\n");
		}
		text.append("\n");
		dialog.setSize(300, 700);
		dialog.setVisible(true);
	}

	/**
	 * Akcja ladowania blacklisty
	 * 
	 * @param evt
	 */
	private void loadButtonActionPerformed(ActionEvent evt) {
		// The modal dialog blocks until closed. EXIT returns with no change, LOAD reloads with the
		// blacklist the user picked, and any other exit code does nothing.
		LoadDialog dialog = new LoadDialog(this, true);
		Setup setup = (Setup) setupComboBox.getSelectedItem();
		dialog.setSetup(setup);
		dialog.setVisible(true);
		if (dialog.getExitCode() == LoadDialog.ExitCode.EXIT)
			return;
		if (dialog.getExitCode() == LoadDialog.ExitCode.LOAD) {
			reloadFrameNewThread(dialog.getBlacklist(), setup);
		}
	}

	/**
	 * Akcja dodania hostow
	 * 
	 * @param evt
	 */
	private void addButtonActionPerformed(ActionEvent evt) {
		// Each typed hostname is looked up. A host already in any modification table has its
		// existing row set toward blacklisting instead of getting a second row, and only a host in
		// no table gets a new ticked row in the add history table.
		AddDialog dialog = new AddDialog(this, true);
		dialog.setVisible(true);
		List<String> hostnames = dialog.getHostnames();
		List<String> nonadded = new ArrayList<>();
		Host h;
		if (hostnames != null && !hostnames.isEmpty()) {
			for (String hostname : hostnames) {

				
				// A database error drops this hostname without listing it in the message below.
				try {
					h = Host.findHost(hostname);
				} catch (SQLException e) {
					e.printStackTrace();
					continue;
				}
				// Unknown hostnames and hosts already on the blacklist are collected and reported
				// instead of being added.
				if (h != null && !blacklistManager.isHostBlacklisted(h)) {
					// The tables are searched in a fixed order and the first match wins. On the
					// add side true means add, and on the remove side false means keep, so either
					// way the manager ends up adding the host.
					if (updateTableModel(
							(DefaultTableModel) addSuggestionTable.getModel(),
							h, true))
						continue;

					if (updateTableModel(
							(DefaultTableModel) removeSuggestionTable
									.getModel(), h, false))
						continue;

					if (updateTableModel(
							(DefaultTableModel) addHistoryTable.getModel(), h,
							true))
						continue;

					if (updateTableModel(
							(DefaultTableModel) removeHistoryTable.getModel(),
							h, false))
						continue;

					// The appended row is ticked and carries the dialog's comment and the local
					// user name. Inserting it fires the table listener, which adds the host in the
					// manager.
					HostInfo info = snapshot.get(h.getId());
					((DefaultTableModel) addHistoryTable.getModel())
							.addRow(new Object[] { Boolean.TRUE, h,
									dialog.getComment(),
									System.getProperty("user.name") });
				} else {
					nonadded.add(hostname);
				}
			}
			// Empty hostnames count as not added but are not printed, so input of only empty names
			// still shows the message, with no names in it.
			String nonAddedString = "";
			for (String host : nonadded) {
				if (!host.equals(""))
					nonAddedString += "\n" + host;
			}
			if (!nonadded.isEmpty())
				JOptionPane
						.showMessageDialog(
								this,
								"Following host were not added because thay are already on blacklist or are not correct:"
										+ nonAddedString);

		}
	}

	/**
	 * Sets the decision of the row holding the given host, if the table has one.
	 * 
	 * @return true if a row for the host was found
	 */
	private boolean updateTableModel(DefaultTableModel model, Host h,
			boolean value) {
		// Matches rows by host id rather than object identity and updates only the first matching
		// row. Setting the value fires an UPDATE event, so the table listener passes the new
		// decision to the manager.
		for (int i = 0; i < model.getRowCount(); i++) {
			if (h.getId().equals(
					((Host) model.getValueAt(i, GuiColumn.HOSTNAME.ordinal()))
							.getId())) {
				model.setValueAt(value, i, GuiColumn.DECISION.ordinal());
				return true;
			}
		}
		return false;
	}

	/**
	 * Akcja usuniecia hostow
	 * 
	 * @param evt
	 */
	private void removeButtonActionPerformed(ActionEvent evt) {
		// Mirrors the add action for the hosts selected in the blacklist. Existing rows are set
		// toward removal (false on the add side, true on the remove side), and a host in no table
		// gets a new ticked row with an empty comment in the remove history table.
		Object[] selectedHosts = blacklistJList.getSelectedValues();

		Host h;
		for (int i = 0, e = selectedHosts.length; i < e; i++) {
			h = (Host) selectedHosts[i];
			if (updateTableModel(
					(DefaultTableModel) addSuggestionTable.getModel(), h, false))
				continue;

			if (updateTableModel(
					(DefaultTableModel) removeSuggestionTable.getModel(), h,
					true))
				continue;

			if (updateTableModel(
					(DefaultTableModel) addHistoryTable.getModel(), h, false))
				continue;

			if (updateTableModel(
					(DefaultTableModel) removeHistoryTable.getModel(), h, true))
				continue;

			HostInfo info = snapshot.get(h.getId());
			((DefaultTableModel) removeHistoryTable.getModel())
					.addRow(new Object[] { Boolean.TRUE, h, "",
							System.getProperty("user.name") });

		}
	}

	/**
	 * Akcja zapisania blacklisty
	 * 
	 * @param evt
	 */
	private void saveButtonActionPerformed(ActionEvent evt) {
		// If the manager reports that the snapshot differs from the database and the user agrees,
		// the frame reloads the manager's current blacklist and returns without saving. Answering
		// No carries on with the save.
		try {
			if (blacklistManager.hasSnapshotChanged(snapshot)) {
				if (JOptionPane
						.showConfirmDialog(
								this,
								"The snapshot has been changed, would you like reload the blacklist?",
								"The snapshot has been changed!",
								JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					reloadFrame(blacklistManager.getCurrentBlacklist(), setup);
					return;
				}
			}
		} catch (SQLException e) {
			logger.error("Cannot execute save action!", e);
			MessageBoxUtility.displayExceptionMessageBox(e,
					"Save unsuccessful. Caught Exception while comparing snapshot to database.");
			return;
		}
		// A null result means Cancel and stops the save; an empty comment is accepted.
		String comment = JOptionPane
				.showInputDialog(
						this,
						"Please give some comments to new blacklist. Pressing cancel will cancel save.",
						"Comments", JOptionPane.PLAIN_MESSAGE);
		if (comment == null) {
			JOptionPane.showMessageDialog(this, "Save cancelled.");
			return;
		}

		if (!blacklistManager.commitBlacklistToDb(comment)) {
			JOptionPane.showMessageDialog(this, "Save unsuccessful.");
			return;
		}

		// After a successful commit the frame reloads the saved blacklist. Each save listener then
		// gets an event carrying the blacklist's tag, before the success message is shown.
		reloadFrameNewThread(blacklistManager.getCurrentBlacklist(), setup);
		if (listeners != null)
			for (ActionListener listener : listeners)
				listener.actionPerformed(new SaveActionEvent(evt, blacklistManager.getCurrentBlacklist().getTag()));
		JOptionPane.showMessageDialog(this,
				"The blacklist has been saved successfully!");
	}

	/**
	 * Akcja bindowania ESC
	 * 
	 * @param e
	 */
	private void ListKeyPressed(KeyEvent e) {
		// Escape clears the selection by removing the whole interval from the first to the last
		// index.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			JList source = (JList) e.getComponent();
			source.removeSelectionInterval(0, source.getModel().getSize() - 1);
		}
	}

	/**
	 * Akcja zmiany modelu tabeli
	 * 
	 * @param e
	 * @param model
	 * @param isAdd
	 */
	private void TableChangedPerformed(TableModelEvent e,
			DefaultTableModel model, boolean isAdd) {

		// INSERT has no break, so after adjusting the divider it falls through to UPDATE and an
		// inserted row is applied to the manager exactly as an edited one. Only the event's first
		// row is read, and other event types, such as DELETE, do nothing.
		switch (e.getType()) {
		case TableModelEvent.INSERT:
			if (isAdd) {
				double suggestionRows = addSuggestionTable.getModel()
						.getRowCount();
				double historyRows = addHistoryTable.getModel().getRowCount();
				// The divider sits at the suggestion share of all rows: 3 suggestion rows and 1
				// history row give 0.75. No history rows put it at 1.0, showing only suggestions;
				// no suggestion rows with some history put it at 0.0.
				addSplitPane
						.setDividerLocation(historyRows == 0 ? 1.0D
								: suggestionRows == 0 ? 0.0D
										: suggestionRows
												/ (suggestionRows + historyRows));
			} else {
				double suggestionRows = removeSuggestionTable.getModel()
						.getRowCount();
				double historyRows = removeHistoryTable.getModel()
						.getRowCount();
				removeSplitPane
						.setDividerLocation(historyRows == 0 ? 1.0D
								: suggestionRows == 0 ? 0.0D
										: suggestionRows
												/ (suggestionRows + historyRows));

			}
		case TableModelEvent.UPDATE:
			Boolean decision = (Boolean) model.getValueAt(e.getFirstRow(),
					GuiColumn.DECISION.ordinal());
			Host host = (Host) model.getValueAt(e.getFirstRow(),
					GuiColumn.HOSTNAME.ordinal());
			HostInfo hostInfo = snapshot.get(host.getId());

			String comment = (String) model.getValueAt(e.getFirstRow(),
					GuiColumn.COMMENT.ordinal());
			// On the add side a ticked row adds the host and an unticked one removes it; on the
			// remove side a ticked row removes and an unticked one adds. Rows from fillTable
			// arrive unticked, so inserting them calls remove for add suggestions and add for
			// remove suggestions.
			if (decision && !isAdd)
				blacklistManager.remove(host, comment);
			else if (decision && isAdd)
				blacklistManager.add(host, comment);
			else if (!decision && isAdd)
				blacklistManager.remove(host, comment);
			else if (!decision && !isAdd)
				blacklistManager.add(host, comment);
		}
	}

	/**
	 * Creates and shows the frame on the event dispatch thread.
	 */
	public static void main(String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new BlacklistFrame().setVisible(true);
			}
		});
	}

	/**
	 * Empties the model's backing vector directly. This fires no table event, so the manager is
	 * not told about the removed rows.
	 */
	public void clearTable(JTable table) {
		((DefaultTableModel) table.getModel()).getDataVector().clear();
	}

	/**
	 * Adds one unticked row per host, with the comment and user taken from the snapshot, so the
	 * snapshot must hold an entry for each host. Each addRow fires the table listener.
	 */
	public void fillTable(JTable table, Set<Host> set) {
		HostInfo info;
		DefaultTableModel model = ((DefaultTableModel) table.getModel());
		for (Host host : set) {
			info = snapshot.get(host.getId());
			model.addRow(new Object[] { false, host, info.getComment(),
					info.getUser() });
		}
	}

	/**
	 * The order matters. The snapshot is loaded first because fillTable and the table listener
	 * look hosts up in it. The history tables are cleared and their dividers moved fully down
	 * before the manager reloads, and the suggestion tables are refilled from the manager's fresh
	 * suggestions afterwards. An SQLException is only logged, leaving the steps already run in
	 * effect.
	 */
	private void reloadFrameHelper(Blacklist blacklist, Setup setup) {
		try {
			snapshot =HostInfo.findSnapshot(setup);
			clearTable(addHistoryTable);
			addSplitPane.setDividerLocation(1.0D);
			clearTable(removeHistoryTable);
			removeSplitPane.setDividerLocation(1.0D);
			blacklistManager.load(blacklist, setup);
			Set<Host> addSuggestions = blacklistManager.getAddSuggestions();
			clearTable(addSuggestionTable);
			fillTable(addSuggestionTable, addSuggestions);
			Set<Host> removeSuggestions = blacklistManager
					.getRemoveSuggestions();
			clearTable(removeSuggestionTable);
			fillTable(removeSuggestionTable, removeSuggestions);
		} catch (SQLException e) {
			logger.error("Cannot reload frame!", e);
		}
	}

	
	/**
	 * Calls reloadFrame directly on the calling thread.
	 */
	public void reloadFrameNewThread(final Blacklist blacklist,
			final Setup setup) {
		reloadFrame(blacklist, setup);
	}
	
	/**
	 * Records the setup so later saves reload the same one, then shows the tag of the manager's
	 * current blacklist in the top label.
	 */
	public void reloadFrame(final Blacklist blacklist, final Setup setup) {
		this.setup = setup;
		reloadFrameHelper(blacklist, setup);
		loadLabel.setText(" Tag: " + blacklistManager.getCurrentBlacklist().getTag());		
	}

	/**
	 * Event passed to save listeners, carrying the tag of the blacklist just committed.
	 */
	public class SaveActionEvent extends ActionEvent {

		private static final long serialVersionUID = 1L;
		
		private long tag;

		/**
		 * Leaves the tag at 0.
		 */
		public SaveActionEvent(Object source, int id, String command) {
			super(source, id, command);
		}

		public SaveActionEvent(Object source, int id, String command, long tag) {
			super(source, id, command);
			this.tag = tag;
		}
		/**
		 * Copies the source, id and command from the triggering event and adds the tag.
		 */
		public SaveActionEvent(ActionEvent evt, long tag) {
			super(evt.getSource(), evt.getID(), evt.getActionCommand());
			this.tag = tag;
		}

		public long getTag() {
			return tag;
		}

	}

	/**
	 * Listeners are called in the order they were added, once per successful save.
	 */
	public void addSaveActionListener(ActionListener l) {
		if (listeners == null) {
			listeners = new LinkedList<>();
		}
		this.listeners.add(l);
	}

	/**
	 * Hides the action buttons and disables the inputs while the progress bar is shown;
	 * stopProgressBar undoes both.
	 */
	public void startProgressBar() {
		this.setEnabled(false);
		progressBar.setVisible(true);
	}

	public void stopProgressBar() {
		this.setEnabled(true);
		progressBar.setVisible(false);
	}
	
	/**
	 * Overrides the frame's setEnabled without calling the superclass, so the frame itself stays
	 * enabled. Buttons are hidden rather than greyed out, while the combo box and the four tables
	 * are disabled.
	 */
	public void setEnabled(boolean enabled) {
		this.addButton.setVisible(enabled);
		this.exitButton.setVisible(enabled);
		this.loadButton.setVisible(enabled);
		this.removeButton.setVisible(enabled);
		this.saveButton.setVisible(enabled);
		this.exportButton.setVisible(enabled);
		this.setupComboBox.setEnabled(enabled);
		
		this.addHistoryTable.setEnabled(enabled);
		this.addSuggestionTable.setEnabled(enabled);
		this.removeHistoryTable.setEnabled(enabled);
		this.removeSuggestionTable.setEnabled(enabled);
	}
	

}
