/*
 * Shows one user's resource-service directories and configurations as a tree, keeps a read-only
 * field showing the selected node's full path, and passes tree clicks and tree reloads on to
 * registered listeners. A caller sets the connector with setRsConnector and then calls
 * displayConfigChooser or setDefaultTreeModel; until both a connector and a user are known,
 * displayConfigChooser and refresh do nothing. The user, connector and copied-directory fields are
 * shared by the public methods and the inner Thread classes. Those threads handle refresh, new
 * folder, rename, delete and paste: each one disables the refresh button, shows an indeterminate
 * progress bar, calls the connector, reloads the tree and then restores the controls.
 * Right-clicking the selected node opens a menu that shows its version and opens a HistoryFrame,
 * whose events replace the node or reload the tree.
 */
package rcms.resourceservice.db.tools.globalconfigurationmap;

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
import rcms.resourceservice.db.tools.guicomponents.HistoryFrame;
import rcms.resourceservice.db.tools.guicomponents.JTreeExpansionStateUtility;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserDisplayListener;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserSelectionListener;
import rcms.resourceservice.db.tools.guicomponents.RsConfigChooserTree;

/**
 * Implements TreeSelectionListener so that valueChanged keeps the selection text field in step
 * with the tree.
 */
public class GCMConfigChooserPanel extends JPanel implements TreeSelectionListener {
	private static final long	serialVersionUID			= 4680112286790569003L;
	
	private JScrollPane			jScrollPaneConfigChooser;
	private JProgressBar		jProgressBar;
	private JPanel				selectionPanel;
	private JLabel				jLabelSelection;
	private JTextField			jTextFieldSelection;
	
	private RsConfigChooserTree	rsConfigChooserTree;
	private JButton				jButtonRefresh;
	
	private HistoryFrame		historyFrame;
	/**
	 * Null until setDefaultTreeModel reads it from the root directory or displayConfigChooser
	 * stores it; refresh and ThreadRefresh do nothing while it is null.
	 */
	private String				user						= null;
	/**
	 * Source directory for ThreadPaste; it is cleared after a copy call that returns, whether it
	 * succeeded or failed.
	 */
	private Directory			directoryCopied				= null;
	/**
	 * Must be set before displayConfigChooser or refresh can load anything; while it is null those
	 * two methods return without effect.
	 */
	private RSConnectorIF		rsConnector;
	
	// List of listeners
	/** Listener listens on the tree selection element. */
	protected EventListenerList	selectionListenerList		= new EventListenerList();
	/**
	 * Listener listens that the configuration chooser panel display has been
	 * executed.
	 */
	protected EventListenerList	displayListenerList			= new EventListenerList();
	
	/**
	 * All error messages in the worker threads go to the root log4j logger.
	 */
	private static Logger		logger						= Logger.getRootLogger();
	
	
	/**
	 * Standalone launcher: no connector or user is set, so the tree keeps whatever
	 * RsConfigChooserTree builds by default.
	 */
	public static void main(String[] args) {
		javax.swing.JFrame jFrame = new javax.swing.JFrame();
		GCMConfigChooserPanel gCMConfigChooserPanel = new GCMConfigChooserPanel();
		jFrame.getContentPane().add(gCMConfigChooserPanel);
		jFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		jFrame.pack();
		jFrame.setVisible(true);
	}
	
	
	public GCMConfigChooserPanel() {
		initGUI();
	}
	
	
	/**
	 * Lays out eight grid rows in two columns: the tree fills column 0 of rows 0 to 5, the
	 * progress bar sits in column 1 of row 5, and row 6 holds the selection panel on the left and
	 * the refresh button on the right.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.0 };
			thisLayout.rowHeights = new int[] { 14, 6, 18, 17, 22, 15, 20, 7 };
			thisLayout.columnWeights = new double[] { 0.0, 0.1 };
			thisLayout.columnWidths = new int[] { 253, 7 };
			setLayout(thisLayout);
			{
				this.setPreferredSize(new Dimension(356, 247));
				this.setMinimumSize(new Dimension(356, 204));
			}
			
			jScrollPaneConfigChooser = new JScrollPane();
			// Grid height 6 with BOTH fill lets the scroll pane take most of the panel, and its
			// 2.0 weights let it absorb extra space.
			this.add(jScrollPaneConfigChooser, new GridBagConstraints(0, 0, 1, 6, 2.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			{
				rsConfigChooserTree = new RsConfigChooserTree();
				// Registering the panel itself routes selection changes to valueChanged.
				rsConfigChooserTree.addTreeSelectionListener(this);
				// Click counts go to the one-click and double-click events, and the release goes
				// to the right-click popup handler.
				rsConfigChooserTree.addMouseListener(new MouseAdapter() {
					
					public void mouseClicked(MouseEvent e) {
						rsConfigChooserTreeMouseClicked(e);
					}
					
					
					public void mouseReleased(MouseEvent e) {
						rsConfigChooserTreeMouseReleased(e);
					}
				});
				jScrollPaneConfigChooser.setViewportView(rsConfigChooserTree);
			}
			{
				jButtonRefresh = new JButton();
				jButtonRefresh.setContentAreaFilled(false);
				this.add(jButtonRefresh, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
				{
					ClassLoader cLoader = this.getClass().getClassLoader();
					// The icon must be on the classpath: a null URL makes the ImageIcon
					// constructor throw, and the catch below would then leave the selection panel
					// and progress bar unbuilt.
					java.net.URL imageURL = cLoader.getResource("rcms/resourceservice/db/tools/guicomponents/data/refresh.png");
					jButtonRefresh.setIcon(new ImageIcon(imageURL));
					jButtonRefresh.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED, null, null, null, null));
					jButtonRefresh.setToolTipText("Refresh");
					jButtonRefresh.addActionListener(new ActionListener() {
						
						public void actionPerformed(ActionEvent evt) {
							jButtonRefreshActionPerformed(evt);
						}
					});
				}
			}
			{
				selectionPanel = new JPanel();
				GridBagLayout selectionPanelLayout = new GridBagLayout();
				selectionPanelLayout.columnWeights = new double[] { 0.0, 0.1 };
				selectionPanel.setLayout(selectionPanelLayout);
				{
					jLabelSelection = new JLabel("Selection:");
					jTextFieldSelection = new JTextField();
					// Not editable, not opaque and without a border, so the field looks like a
					// label but its path text can still be selected.
					jTextFieldSelection.setEditable(false);
					jTextFieldSelection.setOpaque(false);
					jTextFieldSelection.setBorder(null);
					selectionPanel.add(jLabelSelection, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					selectionPanel.add(jTextFieldSelection, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
				}
				this.add(selectionPanel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
			}
			{
				jProgressBar = new JProgressBar();
				// Stays hidden until a worker thread shows it for the length of its operation.
				jProgressBar.setVisible(false);
				this.add(jProgressBar, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
			}
			
		} catch (Exception e) {
			// Construction errors are only printed, so the panel can be left partly built.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * @param rsConnector
	 */
	public void setRsConnector(RSConnectorIF rsConnector) {
		this.rsConnector = rsConnector;
	}
	
	
	/**
	 * Set default model.
	 * 
	 * @param treeModel
	 */
	public void setDefaultTreeModel(DefaultTreeModel treeModel) {
		// A null model keeps the current one. The root's user object must be a Directory, because
		// its user is copied into the user field so that refresh can work later. Row 0 is then
		// selected and scrolled into view.
		if (treeModel != null) {
			// set the configuration chooser
			rsConfigChooserTree.setModel(treeModel);
		}
		DefaultMutableTreeNode rootNode = treeModel != null ? (DefaultMutableTreeNode) treeModel.getRoot() : null;
		if (rootNode != null) {
			user = ((Directory) rootNode.getUserObject()).getUser();
		}
		// select the root, and scroll the pane to visible
		rsConfigChooserTree.setSelectionRow(0);
		rsConfigChooserTree.scrollPathToVisible(rsConfigChooserTree.getSelectionPath());
	}
	
	
	/**
	 * This method allows to get tree model.
	 * 
	 * @return the default Tree Model
	 */
	public DefaultTreeModel getDefaultTreeModel() {
		// Cast assumes the tree's model is a DefaultTreeModel, which holds when it was set through
		// setDefaultTreeModel.
		return ((DefaultTreeModel) rsConfigChooserTree.getModel());
	}
	
	
	/**
	 * @param user
	 */
	public void displayConfigChooser(String user) {
		// Saves the paths expanded under row 0, rebuilds the tree from the connector for this
		// user, re-expands those paths and then fires displayPerformed. Nothing happens, and no
		// event is fired, if the connector or the user is null.
		if (rsConnector != null && user != null) {
			// set user
			this.user = user;
			// save state
			Collection expandedTreePaths = JTreeExpansionStateUtility.getExpandedPaths(rsConfigChooserTree, rsConfigChooserTree.getPathForRow(0));
			// display
			rsConfigChooserTree.displayConfigChooserTree(rsConnector, user);
			// expand again paths
			JTreeExpansionStateUtility.setExpandedPaths(rsConfigChooserTree, expandedTreePaths);
			// fire display performed
			fireDisplayPerformed();
		}
	}
	
	
	/**
	 * Refresh the tree.
	 */
	public void refresh() {
		// Does the same rebuild as displayConfigChooser with the stored user, but fires no display
		// event; the refresh button goes through ThreadRefresh and so does fire it.
		if (rsConnector != null && user != null) {
			// save state
			Collection expandedTreePaths = JTreeExpansionStateUtility.getExpandedPaths(rsConfigChooserTree, rsConfigChooserTree.getPathForRow(0));
			// display
			rsConfigChooserTree.displayConfigChooserTree(rsConnector, user);
			// expand again paths
			JTreeExpansionStateUtility.setExpandedPaths(rsConfigChooserTree, expandedTreePaths);
		}
	}
	
	
	/**
	 * Clean the whole tree.
	 */
	public void clean() {
		// Empties the tree and the selection text but leaves user and rsConnector set, so a later
		// refresh can rebuild the tree.
		rsConfigChooserTree.deleteTree();
		jTextFieldSelection.setText("");
	}
	
	
	/**
	 * @return the selected directory
	 */
	public Directory getSelectedDirectory() {
		return (rsConfigChooserTree.getSelectedDirectory());
	}
	
	
	/**
	 * Get all selected configurations.
	 * 
	 * @return directory
	 */
	public Directory[] getSelectedDirectories() {
		// Returns every selected node's directory, unlike getSelectedDirectory, which returns a
		// single one.
		return (rsConfigChooserTree.getSelectedDirectories());
	}
	
	
	/**
	 * This method allows to replace the selected directory in the JTree by an
	 * argumented one.
	 * 
	 * @param directory
	 */
	public void replaceSelectedDirectory(Directory directory) {
		rsConfigChooserTree.replaceSelectedDirectory(directory);
	}
	
	
	// Actions
	private void jButtonRefreshActionPerformed(ActionEvent evt) {
		// The reload runs on its own thread, so the button handler returns at once while the
		// connector is working.
		new ThreadRefresh().start();
	}
	
	
	// Event on Panel
	/**
	 * Change TextField when selecting a new Node. This method allows to get
	 * informed when the state changes.
	 * 
	 * @param evt
	 */
	public void valueChanged(TreeSelectionEvent evt) {
		// An empty selection leaves the previous path in the field; the text changes only when a
		// directory is selected.
		Directory directorySelected = rsConfigChooserTree.getSelectedDirectory();
		if (directorySelected != null) {
			jTextFieldSelection.setText(directorySelected.getFullPath());
		}
	}
	
	
	/**
	 * Listens on the configuration selection.
	 */
	public void addRsConfigChooserSelectionListener(RsConfigChooserSelectionListener selectionListener) {
		// Listeners are stored under their class key so that getListeners can return a typed array
		// when firing.
		selectionListenerList.add(RsConfigChooserSelectionListener.class, selectionListener);
	}
	
	
	/**
	 * Remove listener on the configuration selection.
	 */
	public void removeRsConfigChooserSelectionListener(RsConfigChooserSelectionListener selectionListener) {
		selectionListenerList.remove(RsConfigChooserSelectionListener.class, selectionListener);
	}
	
	
	/**
	 * Fire selection event.
	 */
	protected void fireConfigSelectedOneClick() {
		// Guaranteed to return a non-null array
		RsConfigChooserSelectionListener[] listeners = selectionListenerList.getListeners(RsConfigChooserSelectionListener.class);
		// Process the listeners last to first, notifying
		// those that are interested in this event
		EventObject eventObject = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].configSelectedOneClick(eventObject);
		}
	}
	
	
	/**
	 * Fire selection event.
	 */
	protected void fireConfigSelectedDoubleClick() {
		// Guaranteed to return a non-null array
		RsConfigChooserSelectionListener[] listeners = selectionListenerList.getListeners(RsConfigChooserSelectionListener.class);
		// Process the listeners last to first, notifying
		// those that are interested in this event
		EventObject eventObject = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].configSelectedDoubleClick(eventObject);
		}
	}
	
	
	/**
	 * Listens on the configuration chooser display.
	 */
	public void addRsConfigChooserDisplayListener(RsConfigChooserDisplayListener displayListener) {
		displayListenerList.add(RsConfigChooserDisplayListener.class, displayListener);
	}
	
	
	/**
	 * Remove listener on the configuration chooser display.
	 */
	public void removeRsConfigChooserDisplayListener(RsConfigChooserDisplayListener displayListener) {
		displayListenerList.remove(RsConfigChooserDisplayListener.class, displayListener);
	}
	
	
	/**
	 * Fire display event.
	 */
	protected void fireDisplayPerformed() {
		// Guaranteed to return a non-null array
		RsConfigChooserDisplayListener[] listeners = displayListenerList.getListeners(RsConfigChooserDisplayListener.class);
		// Process the listeners last to first, notifying
		// those that are interested in this event
		EventObject eventObject = new EventObject(this);
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].displayPerformed(eventObject);
		}
	}
	
	
	/**
	 * Overrides the default enable status of a component.
	 */
	public void setEnabled(boolean b) {
		// Only the child components listed here are switched; the scroll pane and the progress bar
		// are left as they are.
		selectionPanel.setEnabled(b);
		jLabelSelection.setEnabled(b);
		jTextFieldSelection.setEnabled(b);
		rsConfigChooserTree.setEnabled(b);
		
		jButtonRefresh.setEnabled(b);
	}
	
	
	/**
	 * Shows the version and history popup when the selected node is
	 * right-clicked.
	 */
	public void rsConfigChooserTreeMouseReleased(MouseEvent evt) {
		// if right button, pop up the menu
		if (SwingUtilities.isRightMouseButton(evt)) {
			// The menu appears only when the right-clicked node is the one already selected;
			// right-clicking any other node neither selects it nor opens a menu.
			DefaultMutableTreeNode nodeSelected = (DefaultMutableTreeNode) rsConfigChooserTree.getLastSelectedPathComponent();
			if (nodeSelected != null) {
				TreePath pathForClickedNode = rsConfigChooserTree.getPathForLocation(evt.getX(), evt.getY());
				if (pathForClickedNode != null) {
					DefaultMutableTreeNode nodeForClickedNode = (DefaultMutableTreeNode) pathForClickedNode.getLastPathComponent();
					if (nodeForClickedNode.equals(nodeSelected)) {
						// popup
						JPopupMenu popup = new JPopupMenu();
						// A checked but disabled item used only to show the selected directory's
						// version.
						JCheckBoxMenuItem jCheckBoxMenuItemVersion = new JCheckBoxMenuItem("Version " + rsConfigChooserTree.getSelectedDirectory().getVersion());
						jCheckBoxMenuItemVersion.setSelected(true);
						jCheckBoxMenuItemVersion.setEnabled(false);
						popup.add(jCheckBoxMenuItemVersion);
						JMenuItem jMenuItemHistoryManager = new JMenuItem("History Manager");
						jMenuItemHistoryManager.addActionListener(new ActionListener() {
							
							public void actionPerformed(ActionEvent evt) {
								menuItemHistoryManagerActionPerformed(evt);
							}
						});
						popup.add(jMenuItemHistoryManager);
						// Shown at the click point relative to the component that got the event,
						// which is the tree.
						popup.show(evt.getComponent(), evt.getX(), evt.getY());
					}
				}
			}
		}
	}
	
	
	/**
	 * Opens a HistoryFrame for the selected directory and keeps it in historyFrame, which
	 * historyFrameNewVersionSelected reads to learn the chosen version.
	 */
	public void menuItemHistoryManagerActionPerformed(ActionEvent evt) {
		Directory directory = rsConfigChooserTree.getSelectedDirectory();
		historyFrame = new HistoryFrame(rsConnector, directory);
		historyFrame.addHistoryFrameVersionSelectedListener(new HistoryFrame.HistoryFrameVersionSelectedListener() {
			
			public void newVersionSelected(EventObject event) {
				historyFrameNewVersionSelected(event);
			}
		});
		historyFrame.addHistoryFrameVersionCopiedListener(new HistoryFrame.HistoryFrameVersionCopiedListener() {
			
			public void versionCopied(EventObject event) {
				historyFrameNewVersionCopied(event);
			}
		});
		historyFrame.setVisible(true);
	}
	
	
	/**
	 * newVersionSelected
	 * 
	 * @param event
	 */
	private void historyFrameNewVersionSelected(EventObject event) {
		// Puts the version chosen in the history frame in place of the selected tree node, then
		// fires the one-click event so listeners act on it.
		rsConfigChooserTree.replaceSelectedDirectory(historyFrame.getDirectorySelected());
		// open the new tab
		fireConfigSelectedOneClick();
	}
	
	
	/**
	 * newVersionCopied
	 * 
	 * @param event
	 */
	private void historyFrameNewVersionCopied(EventObject event) {
		// display config chooser
		rsConfigChooserTree.displayConfigChooserTree(rsConnector, user);
		// fire listeners
		fireDisplayPerformed();
	}
	
	
	/**
	 * @param e
	 */
	private void rsConfigChooserTreeMouseClicked(MouseEvent e) {
		// A double click delivers one event with count 1 and then one with count 2, so listeners
		// get configSelectedOneClick first and then configSelectedDoubleClick.
		if (e.getClickCount() == 1) {
			fireConfigSelectedOneClick();
		}
		if (e.getClickCount() == 2) {
			fireConfigSelectedDoubleClick();
		}
	}
	
	
	/**
	 * Runs the folder prompt and its creation on a ThreadNewFolder, off the calling thread.
	 */
	public void newFolder() {
		new ThreadNewFolder().start();
	}
	
	
	// Threads
	public class ThreadRefresh extends Thread {
		
		/**
		 * Shows a labelled indeterminate bar while displayConfigChooser reloads the tree with the
		 * stored user, which also fires displayPerformed.
		 */
		public void run() {
			jButtonRefresh.setEnabled(false);
			jProgressBar.setVisible(true);
			jProgressBar.setIndeterminate(true);
			jProgressBar.setString("In progress...");
			jProgressBar.setStringPainted(true);
			displayConfigChooser(user);
			jButtonRefresh.setEnabled(true);
			jProgressBar.setVisible(false);
			jProgressBar.setIndeterminate(false);
		}
	}
	
	public class ThreadNewFolder extends Thread {
		
		public void run() {
			// A cancelled dialog returns null, in which case only the control reset at the end of
			// run takes place.
			String folderName = JOptionPane.showInputDialog(null, "Enter the new Folder", "New Folder", JOptionPane.PLAIN_MESSAGE);
			if (folderName != null) {
				jButtonRefresh.setEnabled(false);
				jProgressBar.setVisible(true);
				jProgressBar.setIndeterminate(true);
				jProgressBar.setString("In progress...");
				jProgressBar.setStringPainted(true);
				try {
					// get directory
					Directory directoryParent = rsConfigChooserTree.getSelectedDirectory();
					if (directoryParent != null) {
						// create the new child directory
						Directory directoryClone = new Directory();
						// The name is appended straight onto the parent's full path string, with
						// no separator added here.
						directoryClone.setFullPath(directoryParent.getFullPath() + folderName);
						directoryClone.setUser(directoryParent.getUser());
						directoryClone.setName(folderName);
						directoryClone.setParent(directoryParent);
						// check that no directory with this name exists already
						if (rsConnector.directoryExist(directoryClone, false)) {
							logger.error("Can not create a new folder : a other directory already exists with the same name ");
							JOptionPane.showMessageDialog(null, "Can not create a new folder : a other directory already exists with the same name ", "Error", JOptionPane.ERROR_MESSAGE);
						} else {
							// A null result from makeDirectory is treated as failure and shown to
							// the user.
							if (rsConnector.makeDirectory(directoryClone) != null) {
								// display config chooser
								displayConfigChooser(directoryClone.getUser());
							} else {
								logger.error("Can not create a new folder ");
								JOptionPane.showMessageDialog(null, "Can not create a new folder ", "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					} else {
						logger.error("Can not create a new folder : the parent directory is null");
						JOptionPane.showMessageDialog(null, "Can not create a new folder : the parent directory is null", "Error", JOptionPane.ERROR_MESSAGE);
					}
				} catch (DBConnectorException dbce) {
					// Both checked exceptions lead to the same log entry and dialog, and then to
					// the control reset below.
					logger.error("Can not create a new folder", dbce);
					JOptionPane.showMessageDialog(null, "Can not create a new folder", "Error", JOptionPane.ERROR_MESSAGE);
				} catch (DirectoryException de) {
					logger.error("Can not create a new folder", de);
					JOptionPane.showMessageDialog(null, "Can not create a new folder", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			// Also runs after a cancel, where the controls were never disabled.
			jButtonRefresh.setEnabled(true);
			jProgressBar.setVisible(false);
			jProgressBar.setIndeterminate(false);
		}
	}
	
	public class ThreadRename extends Thread {
		
		public void run() {
			String newName = JOptionPane.showInputDialog(null, "Enter the new Name", "Rename", JOptionPane.PLAIN_MESSAGE);
			if (newName != null) {
				jButtonRefresh.setEnabled(false);
				jProgressBar.setVisible(true);
				jProgressBar.setIndeterminate(true);
				jProgressBar.setString("In progress...");
				jProgressBar.setStringPainted(true);
				try {
					Directory directory = rsConfigChooserTree.getSelectedDirectory();
					if (directory != null) {
						// A false result is reported as a configuration or a directory failure,
						// depending on the node. The tree is reloaded after either outcome.
						if (!(rsConnector.renameDirectory(newName, directory))) {
							if (directory.isLinkedToConfiguration()) {
								logger.error("Can not rename this configuration");
								JOptionPane.showMessageDialog(null, "Can not rename this configuration", "Error", JOptionPane.ERROR_MESSAGE);
							} else {
								logger.error("Can not rename this directory");
								JOptionPane.showMessageDialog(null, "Can not rename this directory", "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
						displayConfigChooser(directory.getUser());
					} else {
						logger.error("Can not rename this directory or configuration : it is null");
						JOptionPane.showMessageDialog(null, "Can not rename this directory or configuration : it is null", "Error", JOptionPane.ERROR_MESSAGE);
					}
				} catch (DBConnectorException dbce) {
					logger.error("Can not rename this directory or configuration", dbce);
					JOptionPane.showMessageDialog(null, "Can not rename this directory or configuration", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			jButtonRefresh.setEnabled(true);
			jProgressBar.setVisible(false);
			jProgressBar.setIndeterminate(false);
		}
	}
	
	public class ThreadDelete extends Thread {
		
		public void run() {
			int returnvalue = -1;
			// With exactly one selected node the prompt names it as a configuration or directory;
			// with zero or several it is generic. If the single node gives a null directory,
			// returnvalue stays -1 and nothing is deleted.
			if (getSelectedDirectories().length == 1) {
				Directory directory = getSelectedDirectory();
				if (directory != null) {
					// check if the directory is a configuration or not
					if (directory.isLinkedToConfiguration()) {
						returnvalue = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the configuration " + directory.getName());
					} else {
						returnvalue = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the directory " + directory.getName());
					}
				}
			} else {
				returnvalue = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the selected directories ");
			}
			// Only YES continues; NO, CANCEL, a closed dialog (-1) or no dialog at all skip the
			// deletion.
			if (returnvalue == JOptionPane.YES_OPTION) {
				jButtonRefresh.setEnabled(false);
				jProgressBar.setVisible(true);
				jProgressBar.setIndeterminate(true);
				jProgressBar.setString("In progress...");
				jProgressBar.setStringPainted(true);
				// The tree is hidden while deleting and shown again at the end of run on every
				// path.
				rsConfigChooserTree.setVisible(false);
				// The selection is read again after confirmation, so a change made while the
				// dialog was open is what gets deleted.
				Directory[] directories = getSelectedDirectories();
				for (Directory directory : directories) {
					try {
						// Every version of each selected directory is fetched and removed in turn.
						// A false result shows a message and moves on to the next version, while
						// an exception skips that directory's remaining versions and goes on to
						// the next selected one.
						java.util.List<Directory> directories2Delete = rsConnector.getVersionsForDirectory(directory);
						for (Directory directory2Delete : directories2Delete) {
							if (!(rsConnector.removeDirectory(directory2Delete))) {
								if (directory2Delete.isLinkedToConfiguration()) {
									JOptionPane.showMessageDialog(null, "Can not remove this configuration", "Error", JOptionPane.ERROR_MESSAGE);
								} else {
									JOptionPane.showMessageDialog(null, "Can not remove this directory and its content", "Error", JOptionPane.ERROR_MESSAGE);
								}
							}
						}
					} catch (DBConnectorException dbce) {
						if (directory.isLinkedToConfiguration()) {
							logger.error("Can not remove this configuration", dbce);
							JOptionPane.showMessageDialog(null, "Can not remove this configuration", "Error", JOptionPane.ERROR_MESSAGE);
						} else {
							logger.error("Can not remove this configuration", dbce);
							JOptionPane.showMessageDialog(null, "Can not remove this directory and its content", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				// The tree is reloaded once, after all the selected directories have been
				// processed.
				displayConfigChooser(user);
			}
			jButtonRefresh.setEnabled(true);
			jProgressBar.setVisible(false);
			jProgressBar.setIndeterminate(false);
			rsConfigChooserTree.setVisible(true);
		}
	}
	
	public class ThreadPaste extends Thread {
		
		public void run() {
			// Needs both a copied directory and a selection. The name dialog is prefilled with
			// "CopyOf" followed by the copied directory's name, and cancelling returns before any
			// control is changed.
			Directory directorySelected = rsConfigChooserTree.getSelectedDirectory();
			if (directoryCopied != null && directorySelected != null) {
				String newName = (String) JOptionPane.showInputDialog(null, "New Name to paste", "Paste", JOptionPane.PLAIN_MESSAGE, null, null, "CopyOf" + directoryCopied.getName());
				if (newName == null) {
					return;
				}
				jButtonRefresh.setEnabled(false);
				jProgressBar.setVisible(true);
				jProgressBar.setIndeterminate(true);
				jProgressBar.setString("In progress...");
				jProgressBar.setStringPainted(true);
				try {
					// Copies directoryCopied into the selected directory under the new name; a
					// false result is reported as a configuration or directory failure.
					if (!(rsConnector.copyDirectory(directoryCopied, directorySelected, newName))) {
						if (directoryCopied.isLinkedToConfiguration()) {
							logger.error("Can not paste this configuration");
							JOptionPane.showMessageDialog(null, "Can not paste this configuration", "Error", JOptionPane.ERROR_MESSAGE);
						} else {
							logger.error("Can not paste this directory");
							JOptionPane.showMessageDialog(null, "Can not paste this directory", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
					// Cleared after any copy call that returns, so a second paste needs a new
					// source; after an exception it is kept.
					directoryCopied = null;
					// Reloads the tree for the target directory's user, which brings in the pasted
					// node.
					displayConfigChooser(directorySelected.getUser());
				} catch (DBConnectorException dbce) {
					logger.error("Can not paste this directory or configuration", dbce);
					JOptionPane.showMessageDialog(null, "Can not paste this directory or configuration", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			jButtonRefresh.setEnabled(true);
			jProgressBar.setVisible(false);
			jProgressBar.setIndeterminate(false);
		}
	}
}
