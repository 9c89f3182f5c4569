/*
 * A Swing panel that shows one user's Resource Service directory tree in a scroll pane, with New
 * Folder, Rename, Copy, Paste, Delete and Refresh buttons and a read-only field showing the
 * selected path. Callers first set an RSConnectorIF, then either call displayConfigChooser with a
 * user or pass a ready DefaultTreeModel. Every button except Copy starts its own Thread, which
 * disables the buttons, shows an indeterminate progress bar, calls the connector, reports failures
 * in dialogs and the root logger, reloads the tree and re-enables the buttons. Copy only records
 * the selected Directory in directoryCopied, and Paste later consumes it. Tree clicks and reloads
 * are passed on to registered selection and display listeners, and a right-click on the selected
 * node opens a version popup leading to a HistoryFrame.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.DirectoryException;
import rcms.resourceservice.db.RSConnectorIF;

/**
 * 
 * This panel displays the resource trees of a user. The tree model is a DefaultTreeModel.
 * It uses the RSConnectorIF to access the ResourceService database.
 * 
 * The java class of the user objects of the nodes is Directory; the selected one can be replaced from this panel with the replaceSelectedDirectory method.
 * 
 * Around the JTree, 6 buttons (rename, newFolder, copy, paste, delete and refresh) allows users to interact with folders or configuration files located in the Resource Service database.
 * 
 */

public class RsConfigChooserPanel
	extends JPanel
	implements TreeSelectionListener
{

	private static final long serialVersionUID = 4680112286790569003L;

	private JScrollPane jScrollPaneConfigChooser;

	private JProgressBar jProgressBar;

	private JPanel selectionPanel;

	private JLabel jLabelSelection;

	private JTextField jTextFieldSelection;

	/**
	 * Tree holding the Directory nodes; this panel listens to its selection changes and mouse
	 * clicks, and every query or replacement of the selection is delegated to it.
	 */
	private RsConfigChooserTree rsConfigChooserTree;

	private JButton jButtonRefresh;

	private JButton jButtonDelete;

	private JButton jButtonPaste;

	private JButton jButtonCopy;

	private JButton jButtonRename;

	private JButton jButtonNewFolder;
	
	/**
	 * Most recently opened history window; historyFrameNewVersionSelected reads
	 * getDirectorySelected from this field, so opening another history window replaces the frame
	 * that field refers to.
	 */
	private HistoryFrame historyFrame;

	/**
	 * Owner of the displayed tree, set by displayConfigChooser or taken from the root Directory in
	 * setDefaultTreeModel; displayConfigChooser and refresh do nothing while it is null, so the
	 * Refresh thread and the reload after Delete need it set.
	 */
	private String user = null;

	/**
	 * Directory picked with Copy and waiting for Paste; while non-null the worker threads
	 * re-enable Paste when they finish, and ThreadPaste clears it after a connector call that
	 * throws no exception.
	 */
	private Directory directoryCopied = null;

	/**
	 * Database access used by every tree reload and by all worker threads; displayConfigChooser
	 * and refresh are no-ops until it is set, while the threads call it without a null check.
	 */
	private RSConnectorIF rsConnector;

	/**
	 * Holds RsConfigChooserSelectionListener entries, notified on single and double clicks and on
	 * a version chosen in the history window.
	 */
	protected EventListenerList selectionListenerList = new EventListenerList();

	/**
	 * Holds RsConfigChooserDisplayListener entries, notified after each tree reload made through
	 * displayConfigChooser or after a version copy.
	 */
	protected EventListenerList displayListenerList = new EventListenerList();
	   
    private static Logger logger = Logger.getRootLogger();

	/**
	 * Opens the panel alone in a frame; no connector or user is set, so none of the display calls
	 * reach the database.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new RsConfigChooserPanel());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Builds the components only; setRsConnector and then displayConfigChooser or
	 * setDefaultTreeModel must follow before the buttons can do any work.
	 */
	public RsConfigChooserPanel() {
		super();
		initGUI();
	}

	/**
	 * Two-column grid: the tree spans rows 0 to 5 of column 0, buttons sit in column 1 rows 0 to
	 * 4, the progress bar in row 5, and row 6 holds the selection field and the Refresh icon. Any
	 * exception is only printed, so fields created after the failing step stay null.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
					0.1, 0.0 };
			thisLayout.rowHeights = new int[] { 14, 6, 18, 17, 22, 15, 20, 7 };
			thisLayout.columnWeights = new double[] { 0.0, 0.1 };
			thisLayout.columnWidths = new int[] { 253, 7 };

			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(356, 247));
			this.setMinimumSize(new java.awt.Dimension(356, 204));
			{
				jScrollPaneConfigChooser = new JScrollPane();
				this.add(jScrollPaneConfigChooser, new GridBagConstraints(0, 0,
						1, 6, 2.0, 2.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));
				{
					rsConfigChooserTree = new RsConfigChooserTree();
					// Selection changes reach valueChanged, which copies the selected directory's
					// full path into the selection field.
					rsConfigChooserTree.addTreeSelectionListener(this);
					// Clicks are turned into selection-listener events; releases are checked for
					// the right button to open the version popup.
					rsConfigChooserTree.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							rsConfigChooserTreeMouseClicked(evt);
						}
						public void mouseReleased(MouseEvent evt) {
							rsConfigChooserTreeMouseReleased(evt);
						}
					});
					jScrollPaneConfigChooser
							.setViewportView(rsConfigChooserTree);
				}
			}
			{
				jButtonNewFolder = new JButton();
				this.add(jButtonNewFolder, new GridBagConstraints(1, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL,
						new Insets(3, 5, 3, 5), 0, 0));
				jButtonNewFolder.setText("New Folder");
				jButtonNewFolder.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonNewFolderActionPerformed(evt);
					}
				});
			}
			{
				jButtonRename = new JButton();
				this.add(jButtonRename, new GridBagConstraints(1, 1, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(
								3, 5, 3, 5), 0, 0));
				jButtonRename.setText("Rename");
				jButtonRename.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonRenameActionPerformed(evt);
					}
				});
			}
			{
				jButtonCopy = new JButton();
				this.add(jButtonCopy, new GridBagConstraints(1, 2, 1, 1, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL,
						new Insets(3, 5, 3, 5), 0, 0));
				jButtonCopy.setText("Copy");
				jButtonCopy.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonCopyActionPerformed(evt);
					}
				});
			}
			{
				jButtonPaste = new JButton();
				this.add(jButtonPaste, new GridBagConstraints(1, 3, 1, 1, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(
								3, 5, 3, 5), 0, 0));
				jButtonPaste.setText("Paste");
				// Paste starts disabled because nothing has been copied yet;
				// jButtonCopyActionPerformed enables it.
				jButtonPaste.setEnabled(false);
				jButtonPaste.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonPasteActionPerformed(evt);
					}
				});
			}
			{
				jButtonDelete = new JButton();
				this.add(jButtonDelete, new GridBagConstraints(1, 4, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(
								3, 5, 3, 5), 0, 0));
				jButtonDelete.setText("Delete");
				jButtonDelete.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonDeleteActionPerformed(evt);
					}
				});
			}
			{
				jButtonRefresh = new JButton();
				jButtonRefresh.setContentAreaFilled(false);
				this.add(jButtonRefresh, new GridBagConstraints(1, 6, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.VERTICAL, new Insets(
								0, 0, 0, 0), 0, 0));
				// The icon is found through the class loader, so the path is resolved from the
				// classpath root rather than from this class's package.
				jButtonRefresh
						.setIcon(new ImageIcon(getClass().getClassLoader()
								.getResource(
										"rcms/resourceservice/db/tools/guicomponents/data/refresh.png")));
				jButtonRefresh.setBorder(new SoftBevelBorder(
						SoftBevelBorder.RAISED, null, null, null, null));
				jButtonRefresh.setToolTipText("Refresh");
				jButtonRefresh.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonRefreshActionPerformed(evt);
					}
				});
			}
			{
				selectionPanel = new JPanel();
				GridBagLayout selectionPanelLayout = new GridBagLayout();
				selectionPanelLayout.columnWeights = new double[] { 0.0, 0.1 };
				selectionPanel.setLayout(selectionPanelLayout);
				{
					jLabelSelection = new JLabel("Selection:");
				}
				{
					jTextFieldSelection = new JTextField();
					// Non-editable, transparent and borderless, so the full path of the selection
					// reads like a label but can still be selected and copied as text.
					jTextFieldSelection.setEditable(false);
					jTextFieldSelection.setOpaque(false);
					jTextFieldSelection.setBorder(null);
				}
				selectionPanel.add(jLabelSelection, new GridBagConstraints(0,
						0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
				selectionPanel.add(jTextFieldSelection,
						new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(
										0, 5, 0, 0), 0, 0));
			}
			this.add(selectionPanel, new GridBagConstraints(0, 6, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0, 5, 0, 5), 0, 0));
			{
				jProgressBar = new JProgressBar();
				// Hidden until a worker thread shows it for the length of a database operation.
				jProgressBar.setVisible(false);
			}
			this.add(jProgressBar, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 5, 0, 5), 0, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setRsConnector(RSConnectorIF rsConnector) {
		this.rsConnector = rsConnector;
	}

	/**
	 * A null model leaves the current model and user in place, yet row 0 is still selected.
	 * Otherwise the root node must be a DefaultMutableTreeNode carrying a Directory, whose user
	 * becomes the panel's user for later reloads; selecting row 0 also updates the selection field
	 * through valueChanged.
	 */
	public void setDefaultTreeModel(DefaultTreeModel model) {
		if (model != null) {
			rsConfigChooserTree.setModel(model);
		}
		DefaultMutableTreeNode root = model != null ? (DefaultMutableTreeNode) model.getRoot() : null;
		if (root != null) {
			this.user = ((Directory) root.getUserObject()).getUser();
		}
		rsConfigChooserTree.setSelectionRow(0);
		rsConfigChooserTree.scrollPathToVisible(rsConfigChooserTree
				.getSelectionPath());
	}

	/**
	 * The cast fails with ClassCastException if the tree was given any other TreeModel type.
	 */
	public DefaultTreeModel getDefaultTreeModel() {
		return (DefaultTreeModel) rsConfigChooserTree.getModel();
	}

	/**
	 * Records the user, saves which paths under row 0 are expanded, rebuilds the tree through the
	 * connector and re-expands the saved paths, so a reload does not collapse what the user had
	 * open. Display listeners are notified only when both the connector and the user are non-null;
	 * otherwise nothing happens at all.
	 */
	public void displayConfigChooser(String user) {

		if (rsConnector != null && user != null) {
			this.user = user;
			Collection collection = JTreeExpansionStateUtility
					.getExpandedPaths(rsConfigChooserTree, rsConfigChooserTree
							.getPathForRow(0));

			rsConfigChooserTree.displayConfigChooserTree(rsConnector, user);

			JTreeExpansionStateUtility.setExpandedPaths(rsConfigChooserTree,
					collection);

			fireDisplayPerformed();
		}
	}

	/**
	 * Same reload as displayConfigChooser with the stored user, keeping expansion state, but no
	 * display event is fired.
	 */
	public void refresh() {
		if (rsConnector != null && user != null) {
			Collection collection = JTreeExpansionStateUtility
					.getExpandedPaths(rsConfigChooserTree, rsConfigChooserTree
							.getPathForRow(0));

			rsConfigChooserTree.displayConfigChooserTree(rsConnector, user);

			JTreeExpansionStateUtility.setExpandedPaths(rsConfigChooserTree,
					collection);
		}
	}

	/**
	 * Empties the tree and the selection text; the user and connector stay set, so a later refresh
	 * rebuilds the same user's tree.
	 */
	public void clean() {
		rsConfigChooserTree.deleteTree();
		jTextFieldSelection.setText("");
	}

	public Directory getSelectedDirectory() {
		return rsConfigChooserTree.getSelectedDirectory();
	}

	public Directory[] getSelectedDirectories() {
		return rsConfigChooserTree.getSelectedDirectories();

	}

	public void replaceSelectedDirectory(Directory directory) {
		rsConfigChooserTree.replaceSelectedDirectory(directory);
	}

	/**
	 * Each database action runs on a fresh Thread so the dialog and connector calls do not block
	 * the event thread that delivered the click.
	 */
	private void jButtonNewFolderActionPerformed(ActionEvent evt) {
		ThreadNewFolder action = null;
		action = new ThreadNewFolder();
		action.start();
	}

	private void jButtonRenameActionPerformed(ActionEvent evt) {
		ThreadRename action = null;
		action = new ThreadRename();
		action.start();
	}

	/**
	 * Only a reference is kept; nothing is written to the database until Paste. Copy stays
	 * disabled until a worker thread re-enables it, and a null selection is stored as null, which
	 * makes ThreadPaste skip the copy.
	 */
	private void jButtonCopyActionPerformed(ActionEvent evt) {
		directoryCopied = rsConfigChooserTree.getSelectedDirectory();
		jButtonCopy.setEnabled(false);
		jButtonPaste.setEnabled(true);
	}

	private void jButtonPasteActionPerformed(ActionEvent evt) {
		ThreadPaste action = null;
		action = new ThreadPaste();
		action.start();
	}

	private void jButtonDeleteActionPerformed(ActionEvent evt) {
		ThreadDelete action = null;
		action = new ThreadDelete();
		action.start();
	}

	private void jButtonRefreshActionPerformed(ActionEvent evt) {
		ThreadRefresh action = null;
		action = new ThreadRefresh();
		action.start();
	}
	
	/**
	 * An empty selection leaves the previous path text in the field.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		Directory selectedDirectory = rsConfigChooserTree.getSelectedDirectory();
		if (selectedDirectory != null) {
			jTextFieldSelection.setText(selectedDirectory.getFullPath());
		}
	}

	public void addRsConfigChooserSelectionListener(
			RsConfigChooserSelectionListener l) {
		selectionListenerList.add(RsConfigChooserSelectionListener.class, l);
	}

	public void removeRsConfigChooserSelectionListener(
			RsConfigChooserSelectionListener l) {
		selectionListenerList.remove(RsConfigChooserSelectionListener.class, l);
	}

	/**
	 * The event carries only this panel as source; listeners query getSelectedDirectory for the
	 * node. The loop runs from the end of the array, so listeners are called in reverse order of
	 * registration.
	 */
	protected void fireConfigSelectedOneClick() {
		Object[] listeners = selectionListenerList.getListeners(
				RsConfigChooserSelectionListener.class);
		EventObject eventObject = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; i -= 1) {
			((RsConfigChooserSelectionListener) listeners[i]).configSelectedOneClick(eventObject);
		}
	}

	protected void fireConfigSelectedDoubleClick() {
		Object[] listeners = selectionListenerList.getListeners(
				RsConfigChooserSelectionListener.class);
		EventObject eventObject = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; i -= 1) {
			((RsConfigChooserSelectionListener) listeners[i]).configSelectedDoubleClick(eventObject);
		}
	}

	public void addRsConfigChooserDisplayListener(
			RsConfigChooserDisplayListener l) {
		displayListenerList.add(RsConfigChooserDisplayListener.class, l);
	}

	public void removeRsConfigChooserDisplayListener(
			RsConfigChooserDisplayListener l) {
		displayListenerList.remove(RsConfigChooserDisplayListener.class, l);
	}

	protected void fireDisplayPerformed() {
		Object[] listeners = displayListenerList.getListeners(
				RsConfigChooserDisplayListener.class);
		EventObject eventObject = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; i -= 1) {
			((RsConfigChooserDisplayListener) listeners[i]).displayPerformed(eventObject);
		}
	}

	/**
	 * Enabling leaves Paste untouched because it depends on a pending copy; only disabling forces
	 * it off.
	 */
	public void setEnabled(boolean enabled) {
		selectionPanel.setEnabled(enabled);
		jLabelSelection.setEnabled(enabled);
		jTextFieldSelection.setEnabled(enabled);
		rsConfigChooserTree.setEnabled(enabled);
		jButtonRefresh.setEnabled(enabled);
		jButtonDelete.setEnabled(enabled);
		jButtonCopy.setEnabled(enabled);
		jButtonRename.setEnabled(enabled);
		jButtonNewFolder.setEnabled(enabled);
		if (!enabled) {
			jButtonPaste.setEnabled(enabled);
		}
	}

	/**
	 * The popup appears only when the right button is released over the node that is already
	 * selected, so a right-click on another node shows nothing and does not move the selection.
	 * The checked, disabled first item only displays the selected directory's version.
	 */
	public void rsConfigChooserTreeMouseReleased(MouseEvent evt) {
		if (SwingUtilities.isRightMouseButton(evt)) {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) rsConfigChooserTree.getLastSelectedPathComponent();
			if (selectedNode != null) {
				TreePath path = rsConfigChooserTree.getPathForLocation(evt.getX(), evt.getY());
				if (path != null) {
					DefaultMutableTreeNode selectedPath = (DefaultMutableTreeNode) path.getLastPathComponent();
					if (selectedPath.equals(selectedNode)) {
						JPopupMenu popup = new JPopupMenu();
						JCheckBoxMenuItem mainMenuItem = new JCheckBoxMenuItem("Version "+rsConfigChooserTree.getSelectedDirectory().getVersion());
						mainMenuItem.setSelected(true);
						mainMenuItem.setEnabled(false);
						popup.add(mainMenuItem);
						JMenuItem menuItemHistoryManager = new JMenuItem("History Manager");
						menuItemHistoryManager.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								menuItemHistoryManagerActionPerformed(e);
							}
						});
						popup.add(menuItemHistoryManager);
						popup.show(evt.getComponent(), evt.getX(), evt.getY());
					}
				}
			}
		}
	}
	
	/**
	 * Opens a history window for the selected directory and wires its two callbacks: picking a
	 * version replaces the tree node, and copying a version reloads the whole tree.
	 */
	public void menuItemHistoryManagerActionPerformed(ActionEvent event) {
		Directory initialDirectory = rsConfigChooserTree.getSelectedDirectory();
		historyFrame = new HistoryFrame(rsConnector,initialDirectory);
		historyFrame.addHistoryFrameVersionSelectedListener(new HistoryFrame.HistoryFrameVersionSelectedListener() {
			public void newVersionSelected(EventObject e) {
				historyFrameNewVersionSelected(e);
			}

		});
		historyFrame.addHistoryFrameVersionCopiedListener(new HistoryFrame.HistoryFrameVersionCopiedListener() {
			public void versionCopied(EventObject e) {
				historyFrameNewVersionCopied(e);
			}

		});
		historyFrame.setVisible(true);
	}

	/**
	 * Puts the version chosen in the history window into the tree in place of the selected node,
	 * then tells selection listeners as if it had been clicked once.
	 */
	private void historyFrameNewVersionSelected(EventObject event) {
		rsConfigChooserTree.replaceSelectedDirectory(historyFrame.getDirectorySelected());
		fireConfigSelectedOneClick();
	}

	/**
	 * Rebuilds the tree directly without saving expansion state or checking user and connector,
	 * then fires the display event.
	 */
	private void historyFrameNewVersionCopied(EventObject event) {
		rsConfigChooserTree.displayConfigChooserTree(rsConnector, user);
		fireDisplayPerformed();
	}
	
	/**
	 * A double click first delivers a click event with count 1 and then one with count 2, so
	 * listeners see a one-click event before the double-click event.
	 */
	private void rsConfigChooserTreeMouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 1) {
			fireConfigSelectedOneClick();
		}
		if (evt.getClickCount() == 2) {
			fireConfigSelectedDoubleClick();
		}
	}

	/**
	 * Deletes every selected directory or configuration, including all stored versions of each,
	 * after one confirmation; a user's root directory is refused before anything is removed.
	 */
	public class ThreadDelete
		extends Thread
	{

		public void run() {

			int confirmation = -1;
			Directory[] selectedDirectories = getSelectedDirectories();

			// A single selection gets a dialog naming the item; any other count takes the
			// multi-selection branch.
			if (selectedDirectories.length == 1) {

				Directory selectedDirectory = getSelectedDirectory();

				if (selectedDirectory != null) {
					
					// A root directory's full path is the user between slashes, e.g. user u gives
					// "/u/", and this equality is the only root test.
					if (selectedDirectory.getFullPath().equals(
							"/" + selectedDirectory.getUser() + "/")) {
						JOptionPane
								.showMessageDialog(
										null,
										"Removal of the root directory of a user is not supported.",
										"Error", JOptionPane.ERROR_MESSAGE);
						return;
					}

					// Configurations and directories get different wording; only the directory
					// text warns that contents are removed too.
					if (selectedDirectory.isLinkedToConfiguration()) {
						confirmation = JOptionPane.showConfirmDialog(
								null,
								"Are you sure you want to delete the configuration "
										+ selectedDirectory.getName() + "\n"
										+ "Fullpath: "
										+ selectedDirectory.getFullPath());
					} else {
						confirmation = JOptionPane.showConfirmDialog(
								null,
								"Are you sure you want to delete the directory "
										+ selectedDirectory.getName() + "\n"
										+ "Fullpath: "
										+ selectedDirectory.getFullPath()
										+ "\n\n"
										+ "Warning: all contents of the directory will be removed.");
					}
				}
			} else {
				// Any root in a multiple selection aborts the whole delete before a confirmation
				// is asked.
				for (Directory directory : getSelectedDirectories()) {
					if (directory.getFullPath().equals(
							"/" + directory.getUser() + "/")) {
						JOptionPane
								.showMessageDialog(
										null,
										"Selection contains the root directory of the user.\n"
												+ "Removal of the root directory of a user is not supported.",
										"Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				confirmation = JOptionPane
						.showConfirmDialog(null,
								"Are you sure you want to delete the selected directories and/or configurations? ");
			}

			// confirmation stays -1 when the single selected directory was null, so cancel, "no"
			// and an empty selection all skip the deletion and go straight to re-enabling.
			if (confirmation == JOptionPane.YES_OPTION) {
				jButtonRefresh.setEnabled(false);
				jButtonDelete.setEnabled(false);
				jButtonPaste.setEnabled(false);
				jButtonCopy.setEnabled(false);
				jButtonRename.setEnabled(false);
				jButtonNewFolder.setEnabled(false);
				jProgressBar.setVisible(true);
				jProgressBar.setIndeterminate(true);
				jProgressBar.setString("In progress...");
				jProgressBar.setStringPainted(true);

				// The loop below reads the tree selection again, and hiding the tree keeps it from
				// being clicked while the deletion runs.
				rsConfigChooserTree.setVisible(false);

				for (Directory directoryToReomve : getSelectedDirectories()) {
					try {
						// every stored version of the directory is removed
						for (Directory directory : rsConnector.getVersionsForDirectory(directoryToReomve)) {
							if (rsConnector.removeDirectory(directory) == false) {
								if (directory.isLinkedToConfiguration()) {
									JOptionPane.showMessageDialog(null, "Can not remove this configuration", "Error", JOptionPane.ERROR_MESSAGE);
								} else {
									JOptionPane.showMessageDialog(null, "Can not remove this directory and its content", "Error", JOptionPane.ERROR_MESSAGE);
								}
							}
						}
					} catch (DBConnectorException e) {
						// An exception stops removing the remaining versions of this directory
						// only; the outer loop moves on to the next selected one.
						if (directoryToReomve.isLinkedToConfiguration()) {
							logger.error("Can not remove this configuration", e);
							JOptionPane.showMessageDialog(null, "Can not remove this configuration", "Error", JOptionPane.ERROR_MESSAGE);
						} else {
							logger.error("Can not remove this configuration", e);
							JOptionPane.showMessageDialog(null, "Can not remove this directory and its content", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				// Reloads with expansion state kept and notifies display listeners, so removed
				// nodes disappear from the tree.
				displayConfigChooser(user);
			}
			// Reached after cancellation as well as after deletion; Paste comes back only while a
			// copy is pending.
			jButtonRefresh.setEnabled(true);
			jButtonDelete.setEnabled(true);
			if (directoryCopied != null) {
				jButtonPaste.setEnabled(true);
			}
			jButtonCopy.setEnabled(true);
			jButtonRename.setEnabled(true);
			jButtonNewFolder.setEnabled(true);
			jProgressBar.setVisible(false);
			jProgressBar.setIndeterminate(false);
			rsConfigChooserTree.setVisible(true);
		}
	}

	/**
	 * Copies directoryCopied under the selected directory, using a name entered by the user.
	 */
	public class ThreadPaste
		extends Thread
	{
		public void run() {
			String string;
			Directory parentDirectory = rsConfigChooserTree.getSelectedDirectory();
			if (directoryCopied != null && parentDirectory != null) {
				// The name defaults to "CopyOf" plus the copied name, e.g. "run1" becomes
				// "CopyOfrun1"; cancelling returns null and leaves before any button is disabled.
				string = (String) JOptionPane
						.showInputDialog(null, "New Name to paste", "Paste",
								JOptionPane.PLAIN_MESSAGE, null, null,
								"CopyOf" + directoryCopied.getName());
				if (string == null) {
					return;
				}

				jButtonRefresh.setEnabled(false);
				jButtonDelete.setEnabled(false);
				jButtonPaste.setEnabled(false);
				jButtonCopy.setEnabled(false);
				jButtonRename.setEnabled(false);
				jButtonNewFolder.setEnabled(false);
				jProgressBar.setVisible(true);
				jProgressBar.setIndeterminate(true);
				jProgressBar.setString("In progress...");
				jProgressBar.setStringPainted(true);

				try {
					// A false return is reported, but the flow still continues below to clear the
					// pending copy and reload.
					if (rsConnector.copyDirectory(directoryCopied, parentDirectory, string) == false) {
						if (directoryCopied.isLinkedToConfiguration()) {
							logger.error("Can not paste this configuration");
							JOptionPane
									.showMessageDialog(null,
											"Can not paste this configuration",
											"Error", JOptionPane.ERROR_MESSAGE);
						} else {
							logger.error("Can not paste this directory");
							JOptionPane
									.showMessageDialog(null,
											"Can not paste this directory",
											"Error", JOptionPane.ERROR_MESSAGE);
						}
					}
					// The pending copy is dropped even when copyDirectory returned false; only an
					// exception keeps it, so Paste stays available to retry.
					directoryCopied = null;
					jButtonCopy.setEnabled(true);
					jButtonPaste.setEnabled(false);
					// Reloads the tree of the destination's owner, which also becomes the panel's
					// user.
					displayConfigChooser(parentDirectory.getUser());
				} catch (DBConnectorException e) {
						logger.error("Can not paste this directory or configuration", e);
						JOptionPane
								.showMessageDialog(null,
										"Can not paste this directory or configuration",
										"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			jButtonRefresh.setEnabled(true);
			jButtonDelete.setEnabled(true);
			if (directoryCopied != null) {
				jButtonPaste.setEnabled(true);
			}
			jButtonCopy.setEnabled(true);
			jButtonRename.setEnabled(true);
			jButtonNewFolder.setEnabled(true);
			jProgressBar.setVisible(false);
			jProgressBar.setIndeterminate(false);
		}
	}

	/**
	 * Renames the selected directory or configuration to a name typed by the user.
	 */
	public class ThreadRename
		extends Thread
	{

		public void run() {
			String string = null;

			// The name is asked before the selection is checked; cancel gives null and skips all
			// work, while an empty string is passed to the connector.
			string = JOptionPane.showInputDialog(null,
					"Enter the new Name", "Rename", JOptionPane.PLAIN_MESSAGE);
			if (string != null) {

				jButtonRefresh.setEnabled(false);
				jButtonDelete.setEnabled(false);
				jButtonPaste.setEnabled(false);
				jButtonCopy.setEnabled(false);
				jButtonRename.setEnabled(false);
				jButtonNewFolder.setEnabled(false);
				jProgressBar.setVisible(true);
				jProgressBar.setIndeterminate(true);
				jProgressBar.setString("In progress...");
				jProgressBar.setStringPainted(true);

				try {
					Directory directory = rsConfigChooserTree.getSelectedDirectory();

					if (directory != null) {		
						if (rsConnector.renameDirectory(string, directory) == false) {
							if (directory.isLinkedToConfiguration()) {
								logger.error("Can not rename this configuration");
								JOptionPane.showMessageDialog(null, 
										"Can not rename this configuration", "Error",JOptionPane.ERROR_MESSAGE);
							} else {
								logger.error("Can not rename this directory");
								JOptionPane.showMessageDialog(null,"Can not rename this directory", "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
						// The tree is reloaded whether or not the connector reported success.
						displayConfigChooser(directory.getUser());
					} else {
						logger.error("Can not rename this directory or configuration : it is null");
						JOptionPane.showMessageDialog(null,"Can not rename this directory or configuration : it is null", "Error", JOptionPane.ERROR_MESSAGE);
					}
				} catch (DBConnectorException e) {
					logger.error("Can not rename this directory or configuration", e);
					JOptionPane.showMessageDialog(null, "Can not rename this directory or configuration", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			jButtonRefresh.setEnabled(true);
			jButtonDelete.setEnabled(true);
			if (directoryCopied != null) {
				jButtonPaste.setEnabled(true);
			}
			jButtonCopy.setEnabled(true);
			jButtonRename.setEnabled(true);
			jButtonNewFolder.setEnabled(true);
			jProgressBar.setVisible(false);
			jProgressBar.setIndeterminate(false);
		}
	}

	/**
	 * Creates a new folder under the selected directory with a typed name, after checking that no
	 * directory with that path already exists.
	 */
	public class ThreadNewFolder
		extends Thread
	{

		public void run() {
			String string = null;

			string = JOptionPane.showInputDialog(null,
					"Enter the new Folder", "New Folder",
					JOptionPane.PLAIN_MESSAGE);
			if (string != null) {

				jButtonRefresh.setEnabled(false);
				jButtonDelete.setEnabled(false);
				jButtonPaste.setEnabled(false);
				jButtonCopy.setEnabled(false);
				jButtonRename.setEnabled(false);
				jButtonNewFolder.setEnabled(false);
				jProgressBar.setVisible(true);
				jProgressBar.setIndeterminate(true);
				jProgressBar.setString("In progress...");
				jProgressBar.setStringPainted(true);

				try {
					Directory parent = rsConfigChooserTree.getSelectedDirectory();

					if (parent != null) {
						Directory newDirectory = new Directory();
						// No separator is inserted, so the parent's full path must supply it, as a
						// root path does: "/u/" plus "cfg" gives "/u/cfg".
						newDirectory.setFullPath(parent.getFullPath() + string);
						newDirectory.setUser(parent.getUser());
						newDirectory.setName(string);
						newDirectory.setParent(parent);
						// The existence check runs before makeDirectory so a duplicate name gets
						// its own message.
						if (rsConnector.directoryExist(newDirectory, false) ) {
							logger.error("Can not create a new folder : a other directory already exists with the same name ");
							JOptionPane.showMessageDialog(null,"Can not create a new folder : a other directory already exists with the same name ",
									"Error", JOptionPane.ERROR_MESSAGE);
						} else {
							// A null result from makeDirectory means no folder was created; the
							// tree is reloaded only on success.
							if (rsConnector.makeDirectory(newDirectory) == null) {
								logger.error("Can not create a new folder ");
								JOptionPane.showMessageDialog(null, "Can not create a new folder ", "Error",JOptionPane.ERROR_MESSAGE);
							} else {
								displayConfigChooser(newDirectory.getUser());
							}
						}
					} else {
						logger.error("Can not create a new folder : the parent directory is null");
						JOptionPane.showMessageDialog(null, "Can not create a new folder : the parent directory is null",
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				} catch (DBConnectorException e) {
					logger.error("Can not create a new folder", e);
					JOptionPane.showMessageDialog(null, "Can not create a new folder", "Error", JOptionPane.ERROR_MESSAGE);
				} catch (DirectoryException e) {
					logger.error("Can not create a new folder", e);
					JOptionPane.showMessageDialog(null, "Can not create a new folder", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			jButtonRefresh.setEnabled(true);
			jButtonDelete.setEnabled(true);
			if (directoryCopied != null) {
				jButtonPaste.setEnabled(true);
			}
			jButtonCopy.setEnabled(true);
			jButtonRename.setEnabled(true);
			jButtonNewFolder.setEnabled(true);
			jProgressBar.setVisible(false);
			jProgressBar.setIndeterminate(false);
		}
	}

	/**
	 * Reloads the current user's tree while the buttons are disabled and the progress bar is
	 * shown; with no user or connector set the reload is skipped but the buttons still toggle.
	 */
	public class ThreadRefresh
		extends Thread
	{

		public void run() {

			jButtonRefresh.setEnabled(false);
			jButtonDelete.setEnabled(false);
			jButtonPaste.setEnabled(false);
			jButtonCopy.setEnabled(false);
			jButtonRename.setEnabled(false);
			jButtonNewFolder.setEnabled(false);
			jProgressBar.setVisible(true);
			jProgressBar.setIndeterminate(true);
			jProgressBar.setString("In progress...");
			jProgressBar.setStringPainted(true);

			displayConfigChooser(user);

			jButtonRefresh.setEnabled(true);
			jButtonDelete.setEnabled(true);
			if (directoryCopied != null) {
				jButtonPaste.setEnabled(true);
			}
			jButtonCopy.setEnabled(true);
			jButtonRename.setEnabled(true);
			jButtonNewFolder.setEnabled(true);
			jProgressBar.setVisible(false);
			jProgressBar.setIndeterminate(false);
		}
	}

}
