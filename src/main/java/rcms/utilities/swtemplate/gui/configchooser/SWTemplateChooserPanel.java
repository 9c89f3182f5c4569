/*
 * A Swing panel that shows a tree of template nodes loaded through a connector, copies the
 * selected node's full path into a read-only text field, and passes mouse clicks and finished
 * reloads on to registered listeners. When built with isCommanded true it also shows buttons to
 * create folders and template sets and to copy, paste, rename and delete nodes. Every one of those
 * buttons except Copy starts its own Thread. That thread prompts the user, disables the buttons
 * and shows a wait cursor, calls the connector, and then usually calls refresh(), which starts a
 * further thread to reload the tree. The connector must be set with setSWTemplateConnector before
 * the tree is shown or any button is used. The copiedTemplateNode field carries the node from Copy
 * to Paste and decides whether Paste is enabled again after each operation.
 */
package rcms.utilities.swtemplate.gui.configchooser;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateGroup;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateSetting;


/**
 * Acts as its own TreeSelectionListener, which initGUI registers on the embedded tree, so every
 * selection change updates the selection text field.
 */
public class SWTemplateChooserPanel extends javax.swing.JPanel implements TreeSelectionListener
{

    private static final long serialVersionUID = 4680112286790569003L;

    private JScrollPane jScrollPaneConfigChooser;

    private JButton jButtonPaste;
    private JButton jButtonCopy;

    private JButton jButtonNewSWTemplateSet;

    private JButton jButtonNewFolder;

    private JButton jButtonRename;

    private JButton jButtonDelete;

    private JPanel jPanelButtons;

    private JPanel selectionPanel;

    private JLabel jLabelSelection;

    private JTextField jTextFieldSelection;

    private SWTemplateChooserTree swTemplateChooserTree;

    private JButton jButtonRefresh;

    /**
     * Read by initGUI to decide whether the editing button panel is added. The no-argument
     * constructor leaves it at true, so that form shows the buttons.
     */
    private boolean isCommanded = true;

    /**
     * Used by every loading and editing action. The worker threads call it directly, so it has to
     * be set before any button is pressed.
     */
    private SWTemplateConnectorIF swTemplateConnector;


    /**
     * Set by Copy and read by Paste as the source node. A successful paste clears it. After every
     * operation its non-null state alone decides whether the Paste button is enabled again.
     */
    private TemplateNode copiedTemplateNode;


    /**
     * Holds the one-click and double-click listeners. Both constructors create it before initGUI,
     * so it exists before any mouse event can arrive.
     */
    protected EventListenerList selectionListenerList;

    /**
     * Holds listeners told when ThreadRefresh finishes reloading the tree. The synchronous reload
     * paths do not notify them.
     */
    protected EventListenerList displayListenerList;

    private static Logger logger = Logger.getRootLogger();

    /**
     * Refers to this panel so that code inside the inner Thread classes can change the panel's
     * cursor; inside those classes "this" would mean the thread.
     */
    private final JPanel parent;
     

    /**
     * Opens the panel alone in a frame. No connector is set and no load is requested, so nothing
     * is fetched from a database.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame();
        frame.getContentPane().add(new SWTemplateChooserPanel());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * isCommanded is assigned before initGUI runs, because initGUI reads it to decide whether to
     * lay out and wire the editing buttons.
     */
    public SWTemplateChooserPanel(boolean isCommanded)
    {
        parent = this;
        this.isCommanded = isCommanded;

        selectionListenerList = new EventListenerList();
        displayListenerList = new EventListenerList();

        initGUI();
    }

    /**
     * Leaves isCommanded at its default of true, so this form always builds the editing button
     * panel.
     */
    public SWTemplateChooserPanel()
    {
     

        parent = this;
        selectionListenerList = new EventListenerList();
        displayListenerList = new EventListenerList();

        initGUI();
    }


    /**
     * Builds a single-column grid. The scrolled tree is in row 0, the button panel in row 1
     * (commanded mode only), the refresh button in row 3 and the selection panel in row 4. Any
     * exception is only printed, leaving the components built up to that point.
     */
    private void initGUI()
    {
        try
        {
            GridBagLayout thisLayout = new GridBagLayout();
            // These single-entry arrays set weights for row 0 and column 0 only. The scroll pane's
            // own weighty of 1.0 makes the tree take the extra height, while the rows below keep
            // weighty 0.
            thisLayout.rowWeights = new double[] { 0.1 };
            thisLayout.columnWeights = new double[] { 0.1 };
            this.setLayout(thisLayout);
            this.setPreferredSize(new java.awt.Dimension(332, 365));
            this.setMinimumSize(new java.awt.Dimension(356, 204));
            {
                jScrollPaneConfigChooser = new JScrollPane();
                this.add(jScrollPaneConfigChooser, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                {
                    swTemplateChooserTree = new SWTemplateChooserTree();
                    jScrollPaneConfigChooser.setViewportView(swTemplateChooserTree);
                    // Tree tooltips only appear once the tree is registered with the shared
                    // ToolTipManager.
                    final ToolTipManager tooltipmanager = ToolTipManager.sharedInstance();
                    tooltipmanager.registerComponent(swTemplateChooserTree);
                    swTemplateChooserTree.addTreeSelectionListener(this);
                    // Clicks are sorted by click count into one-click and double-click
                    // notifications. Releases go to the right-button handler.
                    swTemplateChooserTree.addMouseListener(new MouseAdapter()
                    {
                        public void mouseClicked(MouseEvent evt)
                        {
                            swTemplateChooserTreeMouseClicked(evt);

                        }

                        public void mouseReleased(MouseEvent evt)
                        {
                            swTemplateChooserTreeMouseReleased(evt);

                        }
                    });
                }
            }
            {
                selectionPanel = new JPanel();
                GridBagLayout selectionPanelLayout = new GridBagLayout();
                selectionPanelLayout.columnWeights = new double[] { 0.1 };

                selectionPanel.setLayout(selectionPanelLayout);
                {
                    // The text field is read-only, transparent and borderless so that it shows the
                    // selected path like a label, yet the text can still be selected.
                    jLabelSelection = new JLabel("Selection:");
                    jTextFieldSelection = new JTextField();
                    jTextFieldSelection.setEditable(false);
                    jTextFieldSelection.setOpaque(false);
                    jTextFieldSelection.setBorder(null);
                }
                {
                    jButtonRefresh = new JButton();
                    jButtonRefresh.setToolTipText("Refresh");
                    jButtonRefresh.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/utilities/swtemplate/gui/data/refresh.png")));
                    jButtonRefresh.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            jButtonRefreshActionPerformed(evt);
                        }
                    });
                }
                selectionPanel.add(jLabelSelection, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                selectionPanel.add(jTextFieldSelection, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                // The refresh button sits right-aligned on its own row and is added in both modes,
                // so a read-only chooser can still reload.
                this.add(jButtonRefresh, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
                this.add(selectionPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
            }
            {
                jPanelButtons = new JPanel();
                {
                    // All six buttons are created even when they are not added, so the worker
                    // threads and the enable and disable code always find non-null buttons.
                    jButtonDelete = new JButton();
                    jButtonRename = new JButton();
                    jButtonNewFolder = new JButton();
                    jButtonNewSWTemplateSet = new JButton();
                    jButtonCopy = new JButton();
                    jButtonPaste = new JButton();
                    // Paste starts disabled and is only enabled once Copy has captured a non-null
                    // node.
                    jButtonPaste.setEnabled(false);
                }
                // The commanded layout is two columns by three rows: New Folder and New SWTemplate
                // in row 0, Copy and Paste in row 1, Delete and Rename in row 2.
                if (isCommanded)
                {
                    GridBagLayout jPanelButtonsLayout = new GridBagLayout();
                    jPanelButtonsLayout.rowWeights = new double[] { 0.1, 0.1 };
                    jPanelButtonsLayout.columnWeights = new double[] { 0.1, 0.1 };
                    jPanelButtons.setLayout(jPanelButtonsLayout);
                    this.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
                    {
                        jPanelButtons.add(jButtonDelete, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
                        jButtonDelete.setText("Delete");
                        jButtonDelete.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent evt)
                            {
                                jButtonDeleteActionPerformed(evt);
                            }
                        });
                    }
                    {
                        jPanelButtons.add(jButtonRename, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
                        jButtonRename.setText("Rename");
                        jButtonRename.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent evt)
                            {
                                jButtonRenameActionPerformed(evt);
                            }
                        });
                    }
                    {
                        jPanelButtons.add(jButtonNewFolder, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
                        jButtonNewFolder.setText("New Folder");
                        jButtonNewFolder.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent evt)
                            {
                                jButtonNewFolderActionPerformed(evt);
                            }
                        });
                    }
                    {
                        jPanelButtons.add(jButtonNewSWTemplateSet, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
                        jButtonNewSWTemplateSet.setText("New \nSWTemplate");
                        jButtonNewSWTemplateSet.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent evt)
                            {
                                jButtonNewSWTemplateSetActionPerformed(evt);
                            }
                        });
                    }
                    {
                        jPanelButtons.add(jButtonCopy, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
                        jButtonCopy.setText("Copy");
                        jButtonCopy.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent evt)
                            {
                                jButtonCopyActionPerformed(evt);
                            }
                        });
                    }
                    {
                        jPanelButtons.add(jButtonPaste, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
                        jButtonPaste.setText("Paste");
                        jButtonPaste.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent evt)
                            {
                                jButtonPasteActionPerformed(evt);
                            }
                        });
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Must be called before displayConfigChooser, refresh or any editing button. Only the display
     * and refresh paths check it for null.
     */
    public void setSWTemplateConnector(SWTemplateConnectorIF swTemplateConnector)
    {
        this.swTemplateConnector = swTemplateConnector;
    }


    /**
     * Loads the tree synchronously on the caller's thread. It does nothing when no connector is
     * set, and it does not notify display listeners.
     */
    public void displayConfigChooser()
    {
        if (swTemplateConnector != null)
        {
            swTemplateChooserTree.displayConfigChooserTree(swTemplateConnector);
        }
    }

    /**
     * Returns at once. The reload, the button toggling and the displayPerformed notification all
     * happen on a new ThreadRefresh.
     */
    public void refresh()
    {
        new ThreadRefresh().start();
    }

    /**
     * Empties the tree and the selection field. The copied node and the Paste button are left as
     * they were.
     */
    public void clean()
    {
        swTemplateChooserTree.deleteTree();
        jTextFieldSelection.setText("");
    }

    /**
     * Returns the tree's current selection, which every action and thread uses as its target.
     */
    public TemplateNode getSelectedNode()
    {
        return swTemplateChooserTree.getSelectedNode();
    }

    /**
     * Turns a full path string into a TreePath through the tree, then selects that path and
     * scrolls to it. The result of the lookup is used without any check.
     */
    public void setSelectedNode(String fullPath)
    {
        TreePath path = swTemplateChooserTree.getTreePath(fullPath);
        swTemplateChooserTree.setSelectionPath(path);
        swTemplateChooserTree.scrollPathToVisible(path);
    }

    /**
     * Delegates to the tree to swap the selected node for the one given.
     */
    public void replaceSelectedNode(TemplateNode templateNode)
    {
        swTemplateChooserTree.replaceSelectedNode(templateNode);
    }

    /**
     * Reloads only when a node is selected. The reload runs synchronously on the event thread with
     * a wait cursor, and unlike refresh() it disables no buttons and notifies no display
     * listeners.
     */
    private void jButtonRefreshActionPerformed(ActionEvent evt)
    {
        if (getSelectedNode() != null)
        {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            displayConfigChooser();
            this.setCursor(Cursor.getDefaultCursor());
        }
    }


    /**
     * When the selection becomes empty, the field keeps the last path shown instead of being
     * cleared.
     */
    @Override
    public void valueChanged(TreeSelectionEvent arg0)
    {
        TemplateNode node = swTemplateChooserTree.getSelectedNode();

        if (node != null)
        {
            jTextFieldSelection.setText(node.getFullPath());
        }

    }

    /**
     * Listeners are stored under their class key in the EventListenerList, so each one is
     * retrieved through getListeners with that same class.
     */
    public void addSWTemplateChooserSelectionListener(SWTemplateChooserSelectionListener selectionListener)
    {
        selectionListenerList.add(SWTemplateChooserSelectionListener.class, selectionListener);
    }

    public void removeSWTemplateChooserSelectionListener(SWTemplateChooserSelectionListener selectionListener)
    {
        selectionListenerList.remove(SWTemplateChooserSelectionListener.class, selectionListener);
    }

    public void addSWTemplateChooserDisplayListener(SWTemplateChooserDisplayListener displayListener)
    {
        displayListenerList.add(SWTemplateChooserDisplayListener.class, displayListener);
    }

    public void removeSWTemplateChooserDisplayListener(SWTemplateChooserDisplayListener displayListener)
    {
        displayListenerList.remove(SWTemplateChooserDisplayListener.class, displayListener);
    }


    /**
     * getListeners returns listeners in the order they were added, and this loop runs backwards,
     * so the most recently added listener is notified first. The event carries only this panel as
     * its source, so listeners call getSelectedNode to learn which node was clicked.
     */
    protected void fireConfigSelectedOneClick()
    {
        SWTemplateChooserSelectionListener[] listeners = selectionListenerList.getListeners(SWTemplateChooserSelectionListener.class);
        EventObject event = new EventObject(this);

        for (int i = listeners.length - 1; i >= 0; i -= 1)
        {
            listeners[i].configSelectedOneClick(event);
        }
    }

    /**
     * Same reverse-order dispatch as the one-click case, fired when the click count is exactly 2.
     */
    protected void fireConfigSelectedDoubleClick()
    {
        SWTemplateChooserSelectionListener[] listeners = selectionListenerList.getListeners(SWTemplateChooserSelectionListener.class);
        EventObject event = new EventObject(this);

        for (int i = listeners.length - 1; i >= 0; i -= 1)
        {
            listeners[i].configSelectedDoubleClick(event);
        }
    }

    /**
     * Called only from ThreadRefresh, so display listeners run on that background thread rather
     * than on the event thread.
     */
    protected void fireDisplayPerformed()
    {
        SWTemplateChooserDisplayListener[] listeners = displayListenerList.getListeners(SWTemplateChooserDisplayListener.class);
        EventObject event = new EventObject(this);

        for (int i = listeners.length - 1; i >= 0; i -= 1)
        {
            listeners[i].displayPerformed(event);
        }
    }

    /**
     * Enables or disables only the selection area, the tree and the refresh button. The editing
     * buttons are not touched, and super.setEnabled is not called, so the panel's own enabled flag
     * stays unchanged.
     */
    @Override
    public void setEnabled(boolean enable)
    {
        selectionPanel.setEnabled(enable);
        jLabelSelection.setEnabled(enable);
        jTextFieldSelection.setEnabled(enable);
        swTemplateChooserTree.setEnabled(enable);
        jButtonRefresh.setEnabled(enable);
    }


    /**
     * Swing delivers a double-click as two events with counts 1 and then 2, so one-click listeners
     * also fire on the first half of every double-click. Counts of 3 or more fire nothing.
     */
    private void swTemplateChooserTreeMouseClicked(MouseEvent evt)
    {
        if (evt.getClickCount() == 1)
        {
            fireConfigSelectedOneClick();
        }
        if (evt.getClickCount() == 2)
        {
            fireConfigSelectedDoubleClick();

        }
    }

    /**
     * Checks for a right-button release, an existing selection and a tree path under the pointer.
     * When all three hold it takes no action.
     */
    public void swTemplateChooserTreeMouseReleased(MouseEvent evt)
    {
        if (SwingUtilities.isRightMouseButton(evt))
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) swTemplateChooserTree.getLastSelectedPathComponent();
            if (node != null)
            {

                TreePath path = swTemplateChooserTree.getPathForLocation(evt.getX(), evt.getY());
                if (path != null)
                {
                }
            }
        }
    }



    /**
     * Each editing handler starts a fresh thread, so its dialogs and connector calls run off the
     * event dispatch thread. Pressing a button twice starts two independent threads.
     */
    private void jButtonDeleteActionPerformed(ActionEvent evt)
    {
        new ThreadDelete().start();
    }

    private void jButtonRenameActionPerformed(ActionEvent evt)
    {
        new ThreadRename().start();
    }

    private void jButtonNewFolderActionPerformed(ActionEvent evt)
    {

        new ThreadNewFolder().start();
    }

    private void jButtonNewSWTemplateSetActionPerformed(ActionEvent evt)
    {
        new ThreadNewSWTemplate().start();
    }

    /**
     * Runs on the event thread and stores only a reference; nothing is copied until Paste. With no
     * selection the field becomes null while Paste keeps its current enabled state, and
     * ThreadPaste then does nothing because it checks both nodes for null.
     */
    private void jButtonCopyActionPerformed(ActionEvent evt)
    {
        copiedTemplateNode = getSelectedNode();
        if (copiedTemplateNode != null)
        {
            jButtonPaste.setEnabled(true);
        }
    }

    private void jButtonPasteActionPerformed(ActionEvent evt)
    {
      	new ThreadPaste().start();
    }

 

    /**
     * Creates an empty template set under the selected folder. It rejects a missing selection and
     * any node already linked to a template, asks for a name, creates the child node, attaches a
     * new SWTemplateSet holding a fresh TemplateGroup and TemplateSetting, and then reloads the
     * tree.
     */
    public class ThreadNewSWTemplate extends Thread
    {
        public void run()
        {

            TemplateNode node = getSelectedNode();
            if (node == null)
            {
                String message = "The selected Parent Folder is null";
                logger.error(message);
                JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            else if (node.isLinkedToSWTemplate())
            {
                String message = "Can not create a new SWTemplate : The selected Parent Folder is already a SWTemplateSet ";
                logger.error(message);
                JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // A cancelled dialog returns null and nothing happens. An empty string is not rejected
            // and goes on to the connector.
            String newFolderName = JOptionPane.showInputDialog(null, "Enter the new SWTemplate Name", "New Folder", JOptionPane.PLAIN_MESSAGE);

            if (newFolderName != null)
            {

                // Disables every editing button and Refresh and shows a wait cursor while the
                // connector works. The block at the end restores them.
                jButtonPaste.setEnabled(false);
                jButtonCopy.setEnabled(false);
                jButtonNewSWTemplateSet.setEnabled(false);
                jButtonNewFolder.setEnabled(false);
                jButtonRename.setEnabled(false);
                jButtonDelete.setEnabled(false);
                jButtonRefresh.setEnabled(false);
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                try
                {
                    // The name is appended directly to the parent's full path; this code inserts
                    // no separator.
                    TemplateNode childNode = swTemplateConnector.makeSWTemplateSetNode(node.getFullPath() + newFolderName);
                    SWTemplateSet newTemplate = new SWTemplateSet();
                    // The child node already exists in the connector at this point. If building
                    // the group or setting fails, no template set is added to it.
                    try
                    {
                        TemplateGroup tg = new TemplateGroup();
                        newTemplate.setControlStructure(tg);
                        TemplateSetting ts = new TemplateSetting();
                        newTemplate.setSetting(ts);
                    }
                    catch (SWTemplateDataException e)
                    {
                        String message = "Can not create a new SWTemplate ";
                        logger.error(message, e);
                        MessageBoxUtility.displayMessageBox(null, message + " : " + e, "Error", JOptionPane.ERROR_MESSAGE, null);
                        return;
                    }
                    swTemplateConnector.addSWTemplateSet(childNode, newTemplate);
                    // refresh() starts another thread, so the restore code below runs at the same
                    // time as ThreadRefresh, which disables and re-enables the same buttons on its
                    // own.
                    refresh();
                }
                catch (DBConnectorException e)
                {
                    String message = "Problem to add a new SWTemplate " + newFolderName;
                    logger.error(message, e);
                    MessageBoxUtility.displayMessageBox(null, message + " : " + e, "Error", JOptionPane.ERROR_MESSAGE, null);
                }
                parent.setCursor(Cursor.getDefaultCursor());

                // Paste is enabled again only if a node is still waiting to be pasted.
                if (copiedTemplateNode != null)
                {
                    jButtonPaste.setEnabled(true);
                }
                jButtonCopy.setEnabled(true);
                jButtonNewSWTemplateSet.setEnabled(true);
                jButtonNewFolder.setEnabled(true);
                jButtonRename.setEnabled(true);
                jButtonDelete.setEnabled(true);
                jButtonRefresh.setEnabled(true);
            }
        }
    }

    /**
     * Copies the remembered node into the selected folder under a name the user gives. It refuses
     * a target linked to a template, and the suggested name prefixes "CopyOf" to the source, so
     * copying "Run1" offers "CopyOfRun1". A false result from copyNode shows an error but still
     * clears the copy and reloads. An exception restores every button, including Paste, and
     * returns without reloading.
     */
    public class ThreadPaste extends Thread
    {
        public void run()
        {


            TemplateNode selectedNode = getSelectedNode();
            // A null selection passes this check and is then skipped by the next one, so pasting
            // with nothing selected does nothing.
            if (selectedNode != null && selectedNode.isLinkedToSWTemplate())
            {

                String message = "Can not paste to this SWTemplateSet ";
                logger.error(message);
                JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (copiedTemplateNode != null && selectedNode != null)
            {

                // This dialog form returns an Object, hence the cast. Cancel yields null and ends
                // the paste before any button is disabled.
                String newName = (String) JOptionPane.showInputDialog(null, "New Name to paste", "Paste", JOptionPane.PLAIN_MESSAGE, null, null, "CopyOf" + copiedTemplateNode.getName());
                if (newName == null)
                {
                    return;
                }
                jButtonPaste.setEnabled(false);
                jButtonCopy.setEnabled(false);
                jButtonNewSWTemplateSet.setEnabled(false);
                jButtonNewFolder.setEnabled(false);
                jButtonRename.setEnabled(false);
                jButtonDelete.setEnabled(false);
                jButtonRefresh.setEnabled(false);
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try
                {
                    if (!swTemplateConnector.copyNode(copiedTemplateNode, selectedNode, newName))
                    {
                        JOptionPane.showMessageDialog(null, "Can not copy this SWTemplate", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
                catch (DBConnectorException e)
                {
                    // The error wording depends on whether the source was a template set or a
                    // plain directory.
                    if (copiedTemplateNode.isLinkedToSWTemplate())
                    {
                        String message = "Problem to copy this SWTemplateSet ";
                        logger.error(message, e);
                        MessageBoxUtility.displayMessageBox(null, message + " : " + e, "Error", JOptionPane.ERROR_MESSAGE, null);
                    }
                    else
                    {
                        String message = "Problem to copy this Directory ";
                        logger.error(message, e);
                        MessageBoxUtility.displayMessageBox(null, message + " : " + e, "Error", JOptionPane.ERROR_MESSAGE, null);
                    }
                    // The copied node is still set on this failure path, so Paste is enabled and
                    // the user can try again.
                    parent.setCursor(Cursor.getDefaultCursor());
                    jButtonPaste.setEnabled(true);
                    jButtonCopy.setEnabled(true);
                    jButtonNewSWTemplateSet.setEnabled(true);
                    jButtonNewFolder.setEnabled(true);
                    jButtonRename.setEnabled(true);
                    jButtonDelete.setEnabled(true);
                    jButtonRefresh.setEnabled(true);
                    return;
                }
                // Clearing the copy here means the check just below never enables Paste, so every
                // successful paste needs a new Copy.
                copiedTemplateNode = null;
                refresh();
                parent.setCursor(Cursor.getDefaultCursor());

                if (copiedTemplateNode != null)
                {
                    jButtonPaste.setEnabled(true);
                }
                jButtonCopy.setEnabled(true);
                jButtonNewSWTemplateSet.setEnabled(true);
                jButtonNewFolder.setEnabled(true);
                jButtonRename.setEnabled(true);
                jButtonDelete.setEnabled(true);
                jButtonRefresh.setEnabled(true);
            }
        }
    }

    /**
     * Deletes the selected node after a confirmation dialog whose wording depends on whether the
     * node is a template set or a directory. Only Yes goes on; No, Cancel or closing the dialog
     * does nothing. The tree is reloaded even when removal fails.
     */
    public class ThreadDelete extends Thread
    {
        public void run()
        {
            TemplateNode selectedNode = getSelectedNode();
            if (selectedNode == null)
            {
                return;
            }
            int answer;
            if (selectedNode.isLinkedToSWTemplate())
            {
                answer = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the SWTemplate " + selectedNode.getName());
            }
            else
            {
                answer = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the directory " + selectedNode.getName());
            }

            if (selectedNode != null && answer == JOptionPane.YES_OPTION)
            {
                jButtonPaste.setEnabled(false);
                jButtonCopy.setEnabled(false);
                jButtonNewSWTemplateSet.setEnabled(false);
                jButtonNewFolder.setEnabled(false);
                jButtonRename.setEnabled(false);
                jButtonDelete.setEnabled(false);
                jButtonRefresh.setEnabled(false);
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try
                {
                    swTemplateConnector.removeNode(selectedNode);
                }
                catch (DBConnectorException e)
                {
                    String message = "Can not remove the SWTemplateSet Node " + selectedNode.getFullPath();
                    logger.error(message, e);
                    // The error message names the node's full path, but the exception detail goes
                    // only to the log.
                    JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
                }
                refresh();
                parent.setCursor(Cursor.getDefaultCursor());
                if (copiedTemplateNode != null)
                {
                    jButtonPaste.setEnabled(true);
                }
                jButtonCopy.setEnabled(true);
                jButtonNewSWTemplateSet.setEnabled(true);
                jButtonNewFolder.setEnabled(true);
                jButtonRename.setEnabled(true);
                jButtonDelete.setEnabled(true);
                jButtonRefresh.setEnabled(true);
            }
        }
    }

    /**
     * Reloads the tree from the connector in the background, with the editing buttons disabled and
     * a wait cursor shown, and then notifies display listeners. Without a connector it only
     * toggles the buttons and the cursor.
     */
    public class ThreadRefresh extends Thread
    {
        public void run()
        {

            jButtonPaste.setEnabled(false);
            jButtonCopy.setEnabled(false);
            jButtonNewSWTemplateSet.setEnabled(false);
            jButtonNewFolder.setEnabled(false);
            jButtonRename.setEnabled(false);
            jButtonDelete.setEnabled(false);
            jButtonRefresh.setEnabled(false);
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));


            if (swTemplateConnector != null)
            {
                swTemplateChooserTree.displayConfigChooserTree(swTemplateConnector);
                fireDisplayPerformed();
            }
            parent.setCursor(Cursor.getDefaultCursor());
            // The same Paste rule as the editing threads applies, so a pending copy survives a
            // reload.
            if (copiedTemplateNode != null)
            {
                jButtonPaste.setEnabled(true);
            }
            jButtonCopy.setEnabled(true);
            jButtonNewSWTemplateSet.setEnabled(true);
            jButtonNewFolder.setEnabled(true);
            jButtonRename.setEnabled(true);
            jButtonDelete.setEnabled(true);
            jButtonRefresh.setEnabled(true);
        }
    }

    /**
     * Renames the selected node to the name the user enters. renameNode takes the new name first
     * and the node second. The tree is reloaded whether or not the rename succeeds, and the error
     * message uses the node's string form.
     */
    public class ThreadRename extends Thread
    {
        public void run()
        {


            TemplateNode node = getSelectedNode();
            if (node != null)
            {

                // Cancel returns null and changes nothing. An empty name is passed on as given.
                String newName = JOptionPane.showInputDialog(null, "Enter the new Name", "Rename", JOptionPane.PLAIN_MESSAGE);

                if (newName != null)
                {
                    jButtonPaste.setEnabled(false);
                    jButtonCopy.setEnabled(false);
                    jButtonNewSWTemplateSet.setEnabled(false);
                    jButtonNewFolder.setEnabled(false);
                    jButtonRename.setEnabled(false);
                    jButtonDelete.setEnabled(false);
                    jButtonRefresh.setEnabled(false);
                    parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    try
                    {
                        swTemplateConnector.renameNode(newName, node);
                    }
                    catch (DBConnectorException e)
                    {
                        String message = "Problem to rename the SWTemplateSet Node " + node;
                        logger.error(message, e);
                        JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    refresh();
                    parent.setCursor(Cursor.getDefaultCursor());
                    if (copiedTemplateNode != null)
                    {
                        jButtonPaste.setEnabled(true);
                    }
                    jButtonCopy.setEnabled(true);
                    jButtonNewSWTemplateSet.setEnabled(true);
                    jButtonNewFolder.setEnabled(true);
                    jButtonRename.setEnabled(true);
                    jButtonDelete.setEnabled(true);
                    jButtonRefresh.setEnabled(true);
                }
            }
        }
    }

    /**
     * Creates a directory node under the selected folder. It rejects a missing selection and
     * template-linked nodes in the same way as ThreadNewSWTemplate, and it reloads only when
     * makeDirectoryNode succeeds.
     */
    public class ThreadNewFolder extends Thread
    {
        public void run()
        {

            TemplateNode node = getSelectedNode();

            if (node == null)
            {
                String message = "The selected Node is null";
                logger.error(message);
                JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
                return;

            }
            else if (node.isLinkedToSWTemplate())
            {
                String message = "Can not create a new Folder : The selected Node is a SWTemplateSet ";
                logger.error(message);
                JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            String newFolderName = JOptionPane.showInputDialog(null, "Enter the new Folder Name", "New Folder", JOptionPane.PLAIN_MESSAGE);

            if (newFolderName != null)
            {
                jButtonPaste.setEnabled(false);
                jButtonCopy.setEnabled(false);
                jButtonNewSWTemplateSet.setEnabled(false);
                jButtonNewFolder.setEnabled(false);
                jButtonRename.setEnabled(false);
                jButtonDelete.setEnabled(false);
                jButtonRefresh.setEnabled(false);
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try
                {
                    // Like the template path, the folder name is appended straight onto the
                    // parent's full path with no separator added here.
                    swTemplateConnector.makeDirectoryNode(node.getFullPath() + newFolderName);
                    refresh();
                }
                catch (DBConnectorException e)
                {
                    String message = "Problem to add a new Folder " + newFolderName;
                    logger.error(message, e);
                    MessageBoxUtility.displayMessageBox(null, message + " : " + e, "Error", JOptionPane.ERROR_MESSAGE, null);
                }
                parent.setCursor(Cursor.getDefaultCursor());

                if (copiedTemplateNode != null)
                {
                    jButtonPaste.setEnabled(true);
                }
                jButtonCopy.setEnabled(true);
                jButtonNewSWTemplateSet.setEnabled(true);
                jButtonNewFolder.setEnabled(true);
                jButtonRename.setEnabled(true);
                jButtonDelete.setEnabled(true);
                jButtonRefresh.setEnabled(true);
            }
        }
    }
}
