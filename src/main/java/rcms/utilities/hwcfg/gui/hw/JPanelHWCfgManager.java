/*
 * Builds a Swing panel for browsing hardware configuration nodes and running actions on them. It
 * has three columns: a chooser on the left, a column of action buttons in the middle and a
 * scrollable text output on the right. Selection events from the chooser enable only the buttons
 * that match the selected node's kind. Display buttons fetch each selected set through the
 * connector and write printer output to the text area, except the two layout buttons, which pass a
 * DAQ partition set to a shared graph viewer. Delete and tag edits ask the user to confirm, call
 * the connector and then reload the chooser. The connector is null until setHWCfgConnector is
 * called, and every action handler uses it, so that call must come before any action.
 */
package rcms.utilities.hwcfg.gui.hw;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.HWCfgDescriptor;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.InvalidNodeTypeException;
import rcms.utilities.hwcfg.NodeHasChildNodesException;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;
import rcms.utilities.hwcfg.dp.DAQPartitionSetPrinter;
import rcms.utilities.hwcfg.dp.DAQPartitionStructurePrinter;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.eq.EquipmentSetPrinter;
import rcms.utilities.hwcfg.eq.phy.PhysicalNetworkModel;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;
import rcms.utilities.hwcfg.fb.FEDBuilderSetPrinter;
import rcms.utilities.hwcfg.gui.configchooser.HWCfgChooserPanel;
import rcms.utilities.hwcfg.gui.configchooser.HWCfgChooserSelectionListener;
import rcms.utilities.hwcfg.gui.graphviewer.DPSetGraphViewer;

public class JPanelHWCfgManager extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Controls three things: whether initGUI creates a Delete button at all (not for NO_DELETE),
     * whether more than one node may be deleted at once (only MULTI_DELETE), and whether rmnode
     * runs recursively (RECURSIVE_DELETE and MULTI_DELETE).
     */
    public static enum DeleteLevel
    {
        NO_DELETE, SIMPLE_DELETE, RECURSIVE_DELETE, MULTI_DELETE
    }

    /**
     * Each value is bound to exactly one button by newDisplayActionButton;
     * jButtonDisplayActionPerformed then chooses a printer from both the action and the selected
     * node's type.
     */
    private static enum DisplayAction
    {
        EQ_SET_DISPLAY_FRL_TO_FED,
        EQ_SET_DISPLAY_FMM_TO_FED,
        EQ_SET_DISPLAY_HOSTS,
        EQ_SET_DISPLAY_STRUCTURE,
        FB_SET_DISPLAY_STRUCTURE,
        DP_SET_DISPLAY_HOSTS,
        DP_SET_DISPLAY_STRUCTURE,
        DP_SET_DISPLAY_PLACER_LAYOUT_GRAPHS,
        DP_SET_DISPLAY_ROUTER_LAYOUT_GRAPHS
    }

    /**
     * Keeps the action buttons in step with the chooser selection. The Delete button is never
     * touched here, so it stays enabled whatever is selected.
     */
    private class HWCfgChooserSelectionListenerWrapper implements HWCfgChooserSelectionListener
    {
        @Override
        public void configSelected(EventObject eventObject)
        {
            HWCfgDescriptor[] selectedNodes = hWCfgChooserPanel.getSelectedNodes();
            // An empty selection returns early and leaves every button in its previous state.
            if(selectedNodes.length == 0)
                return;

            // With several nodes selected, only the two graph buttons are disabled; the other
            // buttons keep the state set by the last single selection.
            if(selectedNodes.length > 1) {
                jButtonDpSetPlacerGraphs.setEnabled(false);
                jButtonDpSetRouterGraphs.setEnabled(false);
                return;
            }


            HWCfgDescriptor selectedNode = selectedNodes[0];

            // Every button is first disabled and then re-enabled by node type. A directory, or a
            // node of no known set type, therefore leaves all of these buttons disabled.
            jButtonEqSetEditTag.setEnabled(false);
            jButtonEqSetFrlFed.setEnabled(false);
            jButtonEqSetFmmFed.setEnabled(false);
            jButtonEqSetHosts.setEnabled(false);
            jButtonEqSetStructure.setEnabled(false);
            jButtonFbSetStructure.setEnabled(false);
            jButtonDpSetHosts.setEnabled(false);
            jButtonDpSetStructure.setEnabled(false);
            jButtonDpSetPlacerGraphs.setEnabled(false);
            jButtonDpSetRouterGraphs.setEnabled(false);

            if (selectedNodes != null) {
                if (!selectedNode.isDirectory()) {
                    // The set types are checked in order EQ, FB, DP, and only the first match
                    // enables its group of buttons.
                    if (selectedNode.isEQSet()) {
                        jButtonEqSetEditTag.setEnabled(true);
                        jButtonEqSetFrlFed.setEnabled(true);
                        jButtonEqSetFmmFed.setEnabled(true);
                        jButtonEqSetHosts.setEnabled(true);
                        jButtonEqSetStructure.setEnabled(true);
                    } else if (selectedNode.isFBSet()) {
                        jButtonFbSetStructure.setEnabled(true);
                    } else if (selectedNode.isDPSet()) {
                        jButtonDpSetHosts.setEnabled(true);
                        jButtonDpSetStructure.setEnabled(true);
                        jButtonDpSetPlacerGraphs.setEnabled(true);
                        jButtonDpSetRouterGraphs.setEnabled(true);
                    }
                }
            }
        }
    }

    private HWCfgChooserPanel hWCfgChooserPanel;
    /**
     * Stays null until setHWCfgConnector runs; the delete, display and tag handlers all call it.
     */
    private HWCfgConnector hwCfgConnector;
    private JTextArea jTextAreaOutput;
    private JButton jButtonDelete;
    private JButton jButtonEqSetEditTag;
    private JButton jButtonEqSetFrlFed;
    private JButton jButtonEqSetFmmFed;
    private JButton jButtonEqSetHosts;
    private JButton jButtonEqSetStructure;
    private JButton jButtonFbSetStructure;
    private JButton jButtonDpSetHosts;
    private JButton jButtonDpSetStructure;
    private JButton jButtonDpSetPlacerGraphs; // view placer layout
    private JButton jButtonDpSetRouterGraphs; // view router layout

    /**
     * Created once at the end of initGUI and reused. Each layout action calls loadDPSet on this
     * same instance.
     */
    private DPSetGraphViewer dpSetGraphViewer = null;

    /**
     * Field initializers run before the constructor body, so initGUI already sees this value when
     * it decides whether to create the Delete button.
     */
    private DeleteLevel deleteLevel = DeleteLevel.RECURSIVE_DELETE;

    /**
     * Shows the panel alone in a frame; nothing here calls setHWCfgConnector.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame();
        frame.getContentPane().add(new JPanelHWCfgManager());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    public JPanelHWCfgManager()
    {
        initGUI();
    }

    /**
     * The enum value is captured by the listener, so one handler serves all display buttons and
     * switches on the value it receives.
     */
    private JButton newDisplayActionButton(String text, final DisplayAction displayAction)
    {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDisplayActionPerformed(evt, displayAction);
            }
        });
        return button;
    }

    private JButton newEditTagButton(String text)
    {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonEditTagActionPerformed(evt);
            }
        });
        return button;
    }

    /**
     * Lays out three cells on one GridBag row. The chooser sits in cell 0 (weights 0.1), the
     * actions column in cell 1 (no weight, not stretched) and the output in cell 2 (weightx 0.5),
     * so horizontal resizing goes mostly to the output. Only the chooser setup is inside the try;
     * any exception there is printed, and the actions and output columns are still built.
     */
    private void initGUI()
    {
        try {
            this.setLayout(new GridBagLayout());
            {
                hWCfgChooserPanel = new HWCfgChooserPanel();
                this.add(hWCfgChooserPanel, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
                // The listener reads the chooser's selection again on every event instead of using
                // the event object.
                hWCfgChooserPanel.addRsConfigChooserSelectionListener(new HWCfgChooserSelectionListenerWrapper());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // actions panel
        {
            JPanel actionsPanel = new JPanel();
            actionsPanel.setLayout(new GridBagLayout());
            this.add(actionsPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10,10,10,10), 0, 0));

            // Places each group panel in the actions column, one row per group, gridy 0 to 3.
            GridBagConstraints grids = new GridBagConstraints();
            grids.fill = GridBagConstraints.HORIZONTAL;
            grids.anchor = GridBagConstraints.WEST;
            grids.insets = new Insets(5,0,5,0);

            // Places the rows inside a group panel. It is reused for every group, so gridy is
            // reset to 0 for each group's label. GridBagLayout copies the constraints on add, so
            // changing gridy afterwards does not move items already added.
            GridBagConstraints gridb = new GridBagConstraints();
            gridb.fill = GridBagConstraints.HORIZONTAL;
            gridb.anchor = GridBagConstraints.WEST;
            gridb.insets = new Insets(5,0,5,0);

            {
                // eqset panel
                {
                    grids.gridy = 0;
                    JPanel pnl = new JPanel();
                    pnl.setLayout(new GridBagLayout());
                    actionsPanel.add(pnl, grids);

                    gridb.gridy = 0;
                    pnl.add(new JLabel("EQ Set Actions", SwingConstants.CENTER), gridb);

                    gridb.gridy = 1;
                    jButtonEqSetEditTag = newEditTagButton("Edit Tag");
                    pnl.add(jButtonEqSetEditTag, gridb);

                    gridb.gridy = 2;
                    pnl.add(new JSeparator(), gridb);

                    gridb.gridy = 3;
                    jButtonEqSetFrlFed = newDisplayActionButton("FRL to FED", DisplayAction.EQ_SET_DISPLAY_FRL_TO_FED);
                    pnl.add(jButtonEqSetFrlFed, gridb);

                    gridb.gridy = 4;
                    jButtonEqSetFmmFed = newDisplayActionButton("FMM to FED", DisplayAction.EQ_SET_DISPLAY_FMM_TO_FED);
                    pnl.add(jButtonEqSetFmmFed, gridb);

                    gridb.gridy = 5;
                    jButtonEqSetHosts = newDisplayActionButton("Hosts", DisplayAction.EQ_SET_DISPLAY_HOSTS);
                    pnl.add(jButtonEqSetHosts, gridb);

                    gridb.gridy = 6;
                    jButtonEqSetStructure = newDisplayActionButton("Structure", DisplayAction.EQ_SET_DISPLAY_STRUCTURE);
                    pnl.add(jButtonEqSetStructure, gridb);
                }

                {
                    // fb panel
                    grids.gridy = 1;
                    JPanel pnl = new JPanel();
                    pnl.setLayout(new GridBagLayout());
                    actionsPanel.add(pnl, grids);

                    gridb.gridy = 0;
                    pnl.add(new JLabel("FB Set Actions", SwingConstants.CENTER), gridb);

                    gridb.gridy = 1;
                    jButtonFbSetStructure = newDisplayActionButton("Structure", DisplayAction.FB_SET_DISPLAY_STRUCTURE);
                    pnl.add(jButtonFbSetStructure, gridb);
                }

                {
                    // dp panel
                    grids.gridy = 2;
                    JPanel pnl = new JPanel();
                    pnl.setLayout(new GridBagLayout());
                    actionsPanel.add(pnl, grids);

                    gridb.gridy = 0;
                    pnl.add(new JLabel("DP Set Actions", SwingConstants.CENTER), gridb);

                    gridb.gridy = 1;
                    jButtonDpSetHosts = newDisplayActionButton("Hosts", DisplayAction.DP_SET_DISPLAY_HOSTS);
                    pnl.add(jButtonDpSetHosts, gridb);

                    gridb.gridy = 2;
                    jButtonDpSetStructure = newDisplayActionButton("Structure", DisplayAction.DP_SET_DISPLAY_STRUCTURE);
                    pnl.add(jButtonDpSetStructure, gridb);

                    gridb.gridy = 3;
                    jButtonDpSetPlacerGraphs = newDisplayActionButton("FB Layout Placer", DisplayAction.DP_SET_DISPLAY_PLACER_LAYOUT_GRAPHS);
                    pnl.add(jButtonDpSetPlacerGraphs, gridb);

                    gridb.gridy = 4;
                    jButtonDpSetRouterGraphs = newDisplayActionButton("FB Layout Router", DisplayAction.DP_SET_DISPLAY_ROUTER_LAYOUT_GRAPHS);
                    pnl.add(jButtonDpSetRouterGraphs, gridb);
                }

                {
                    // tree panel
                    grids.gridy = 3;
                    JPanel pnl = new JPanel();
                    pnl.setLayout(new GridBagLayout());
                    actionsPanel.add(pnl, grids);

                    gridb.gridy = 0;
                    pnl.add(new JLabel("Tree Actions", SwingConstants.CENTER), gridb);

                    // When the level is NO_DELETE, jButtonDelete stays null and the Tree Actions
                    // group shows only its label.
                    if(deleteLevel != DeleteLevel.NO_DELETE) {
                        gridb.gridy = 1;
                        jButtonDelete = new JButton("Delete");
                        jButtonDelete.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent evt)
                            {
                                jButtonDeleteActionPerformed(evt);
                            }
                        });
                        pnl.add(jButtonDelete, gridb);
                    }
                }
            }
        }

        {
            // output panel
            {
                jTextAreaOutput = new JTextArea();
                JScrollPane scrollPane = new JScrollPane();
                scrollPane.setViewportView(jTextAreaOutput);
                this.add(scrollPane, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(10,10,10,10), 0,0));
                // Giving the same preferred and minimum size stops GridBagLayout from shrinking
                // the output below 400x500 when the window gets small.
                scrollPane.setPreferredSize(new Dimension(400, 500));
                scrollPane.setMinimumSize(new Dimension(400, 500));
            }

            // create DPSetGraphViewer instance
            dpSetGraphViewer = new DPSetGraphViewer();
        }
    }

    /**
     * Confirms and then deletes the selected nodes. The check order is: empty selection, the
     * multi-node rule, a message built from the valid nodes, then one confirmation for the whole
     * batch. A failure on one node is reported and the loop moves on to the next node.
     */
    private void jButtonDeleteActionPerformed(ActionEvent evt)
    {
        HWCfgDescriptor[] selectedNodes = hWCfgChooserPanel.getSelectedNodes();
        if(selectedNodes.length < 1)
            return;

        // Several selected nodes are refused unless the level is MULTI_DELETE. With the default
        // RECURSIVE_DELETE, two selected sets produce this error and nothing is deleted.
        if(deleteLevel != DeleteLevel.MULTI_DELETE && selectedNodes.length > 1) {
            MessageBoxUtility.displayMessageBox(null, "Multi-node delete is only supported in expert mode.\n", "Error", JOptionPane.ERROR_MESSAGE, null);
            return ;
        }

        String deleteConfirmationMessage = "Are you really sure you want to delete ";
        // For example, two EQ sets give "…delete  the following 2 nodes: " followed by one
        // "\nEquipmentSet '<path>'" line per set.
        if(selectedNodes.length > 1)
            deleteConfirmationMessage += " the following " + selectedNodes.length + " nodes: \n";
        else
            deleteConfirmationMessage += "\n";
        int nodeCount = 0;
        for(HWCfgDescriptor node : selectedNodes) {
            // Nodes that are null or have an empty full path are left out of the message and of
            // the count. The delete loop below skips the same nodes.
            if(node == null || node.getFullPath().equals(""))
                continue;

            if(node.isEQSet()) {
                deleteConfirmationMessage += "\nEquipmentSet";
            } else if(node.isFBSet()) {
                deleteConfirmationMessage += "\nFEDBuilderSet";
            } else if(node.isDPSet()) {
                deleteConfirmationMessage += "\nDAQPartitionSet";
            } else {
                deleteConfirmationMessage += "\nUnkownNodeType";
            }
            if(node.isDirectory())
                deleteConfirmationMessage += "-Directory";

            deleteConfirmationMessage += " '"+node.getFullPath()+"'";
            nodeCount++;
        }
        // nothing to do after all
        if(nodeCount == 0)
            return ;

        if(deleteLevel == DeleteLevel.RECURSIVE_DELETE || deleteLevel == DeleteLevel.MULTI_DELETE)
            deleteConfirmationMessage += "\n\nincluding all sub-nodes ?";

        // show dialog
        deleteConfirmationMessage += "\n\nWarning: Deleting nodes in the CMS DAQ Hardware and Configuration Database\ninvalidates all RS3 configurations created using these nodes.\n\nDeleting nodes is IRREVERSIBLE.\n";

        // The dialog offers Yes, No and Cancel; only Yes goes on to delete.
        if(JOptionPane.showConfirmDialog(null, deleteConfirmationMessage) == JOptionPane.YES_OPTION)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // all right. really delete.
            for(HWCfgDescriptor node : selectedNodes) {
                if(node == null || node.getFullPath().equals(""))
                    continue;

                System.out.println("  deleting '"+ node.getFullPath() +"'");
                try {
                    // Recursion is decided by deleteLevel alone, so every node in the batch gets
                    // the same value.
                    boolean recursive = (deleteLevel == DeleteLevel.RECURSIVE_DELETE || deleteLevel == DeleteLevel.MULTI_DELETE);
                    hwCfgConnector.rmnode(node, recursive);
                } catch(HardwareConfigurationException e) {
                    String msg = "Problem deleting node '" + node.getFullPath() + "': \n" + e.getMessage();
                    System.out.println(msg);
                    MessageBoxUtility.displayMessageBox(null, msg, "Error", JOptionPane.ERROR_MESSAGE, null);
                } catch(NodeHasChildNodesException e) {
                    String msg = "Problem deleting node '" + node.getFullPath() + "\n" +
                            "Node has child nodes. Recursive delete is only available in expert mode.\n\n";
                    System.out.println(msg);
                    MessageBoxUtility.displayMessageBox(null, msg, "Error", JOptionPane.ERROR_MESSAGE, null);
                }
            }
            // The chooser is reloaded once after the whole batch, so deleted nodes leave the tree
            // even when some deletions failed.
            hWCfgChooserPanel.displayConfigChooser();
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Builds one text block from all selected nodes and replaces the output with it. Each node is
     * fetched again from the connector on every click.
     */
    private void jButtonDisplayActionPerformed(ActionEvent evt, DisplayAction action)
    {
        // The wait cursor is set before the empty-selection check, so the early return must
        // restore it.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        HWCfgDescriptor[] selectedNodes = hWCfgChooserPanel.getSelectedNodes();
        if(selectedNodes.length < 1) {
            setCursor(Cursor.getDefaultCursor());
            return;
        }
        // Output from several nodes is joined with no separator between them.
        StringBuilder sb = new StringBuilder();
        for(HWCfgDescriptor node : selectedNodes)
        {
            try {
                if(node.isEQSet()) {

                    EquipmentSet eqset = hwCfgConnector.retrieveEQSet(node);
                    // The node's type decides which switch runs. An action meant for another set
                    // type appends nothing; for example, EQ Structure with an FB set selected
                    // leaves that node's part empty.
                    switch (action) {
                        case EQ_SET_DISPLAY_FRL_TO_FED:
                            sb.append(EquipmentSetPrinter.printSubsystems(eqset));
                            sb.append("\n");
                            sb.append(EquipmentSetPrinter.printFRLs(eqset));
                            break;
                        case EQ_SET_DISPLAY_FMM_TO_FED:
                            sb.append(EquipmentSetPrinter.printFMMs(eqset));
                            break;
                        case EQ_SET_DISPLAY_HOSTS:
                            sb.append(EquipmentSetPrinter.printHosts(eqset));
                            break;
                        case EQ_SET_DISPLAY_STRUCTURE: {
                            PhysicalNetworkModel physicalNetworkModel =
                                    eqset.getPhysicalNetworkModel();
                            // The physical model can be absent from the database; in that case a
                            // fixed notice is printed instead.
                            if(physicalNetworkModel != null) {
                                sb.append(physicalNetworkModel.toString());
                            } else {
                                sb.append("No data for physical structure in DB.\n");
                            }
                            break;
                        }
                    }

                } else if(node.isFBSet()) {

                    FEDBuilderSet fbset = hwCfgConnector.retrieveFBSet(node);
                    switch (action) {
                        case FB_SET_DISPLAY_STRUCTURE:
                            sb.append(FEDBuilderSetPrinter.printFEDBuilderSetSmart(fbset));
                            break;
                        default:
                            break;
                    }

                } else if(node.isDPSet()) {

                    DAQPartitionSet dpset = hwCfgConnector.retrieveDPSet(node);
                    switch (action) {
                        case DP_SET_DISPLAY_STRUCTURE:
                            sb.append(DAQPartitionStructurePrinter.printDAQPartitionStructure(dpset));
                            break;
                        case DP_SET_DISPLAY_HOSTS:
                            sb.append(DAQPartitionSetPrinter.printDAQPartitionSet(dpset));
                            break;
                        case DP_SET_DISPLAY_PLACER_LAYOUT_GRAPHS:
                            // The graph actions add no text, so the output area is cleared (or
                            // keeps only other nodes' text) while the viewer receives the set
                            // under its full path.
                            dpSetGraphViewer.loadDPSet(node.getFullPath(), dpset, DPSetGraphViewer.GraphType.LAYOUT_PLACER);
                            break;
                        case DP_SET_DISPLAY_ROUTER_LAYOUT_GRAPHS:
                            dpSetGraphViewer.loadDPSet(node.getFullPath(), dpset, DPSetGraphViewer.GraphType.LAYOUT_ROUTER);
                            break;
                    }
                }

            } catch (InvalidNodeTypeException e) {
                e.printStackTrace();
            } catch (HardwareConfigurationException e) {
                e.printStackTrace();
            }
        }

        // setText replaces the previous output instead of adding to it.
        jTextAreaOutput.setText(sb.toString());
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Asks for a new tag and a confirmation for each selected EQ set in turn; other node types are
     * ignored. Cancelling, entering a blank tag or answering No at any node ends the whole loop,
     * so the nodes after it keep their tags.
     */
    private void jButtonEditTagActionPerformed(ActionEvent evt)
    {
        HWCfgDescriptor[] selectedNodes = hWCfgChooserPanel.getSelectedNodes();
        if(selectedNodes.length < 1)
            return;

        for(HWCfgDescriptor node : selectedNodes) {
            if(node.isEQSet()) {
                String result = JOptionPane.showInputDialog(this, "WARNING: Some services and tools (hltd, squid \n" +
                        "configuration, frlChecker …) determine the current \n" +
                        "EquipmentSet by finding the latest EquipmentSet \n" +
                        "with a certain TAG name. Changing the TAG to/from \n" +
                        "“DAQ2” in the production database and to/from \n" +
                        "“DAQ2VAL” in the int2r database will have IMMEDIATE \n" +
                        "effect on these tools.\n" +
                        "\nEnter new tag for " + node.getName() + "\nCurrent tag is: "+node.getTag()+"\n" +
                        "\n", "Change tag", JOptionPane.PLAIN_MESSAGE);
                if (result == null)
                    return;
                // Surrounding whitespace is trimmed, so "  DAQ2 " is stored as "DAQ2", and
                // all-space input counts as blank.
                String tag = result.trim();
                if (tag.equals(""))
                    return ;

                // This initial value is only passed as the option type, which gives the dialog Yes
                // and No buttons; the call's return value then overwrites it.
                int showConfirmDialogResult = JOptionPane.YES_NO_OPTION;
                showConfirmDialogResult = JOptionPane.showConfirmDialog(this,
                        "Are you REALLY sure you want to change the TAG name?\nPress yes to change tag, no to abort.",
                        "Confirm change tag",
                        showConfirmDialogResult);
                if (!(showConfirmDialogResult == JOptionPane.YES_OPTION))
                    return;

                try {
                    // The chooser is reloaded after each successful change, before the success
                    // message, so the tree shows the new tag.
                    hwCfgConnector.setTag(node, tag);
                    hWCfgChooserPanel.displayConfigChooser();
                    JOptionPane.showMessageDialog(this, "Tag changed.", "Success!", JOptionPane.INFORMATION_MESSAGE);
                } catch (HardwareConfigurationException e) {
                    JOptionPane.showMessageDialog(this, "Database error while changing tag. See logs for more info.", "Error!", JOptionPane.ERROR_MESSAGE);
                    e.printStackTrace();
                }
            }
        }
    }

    public HWCfgChooserPanel getHWCfgChooserPanel()
    {
        return hWCfgChooserPanel;
    }

    public DPSetGraphViewer getDPSetGraphViewer()
    {
        return dpSetGraphViewer;
    }

    /**
     * The same connector is given to the chooser and kept for this panel's actions, and the
     * chooser is then loaded from it. Calling this again swaps the connector for both and reloads
     * the tree.
     */
    public void setHWCfgConnector(HWCfgConnector hwCfgConnector)
    {
        this.hwCfgConnector = hwCfgConnector;
        hWCfgChooserPanel.setHWCfgConnector(hwCfgConnector);

        hWCfgChooserPanel.displayConfigChooser();
    }
}
