/*
 * Modal dialog in which the user picks a parent folder in a template tree and types a name; it
 * then creates a new SWTemplate set node there through the connector. The constructor builds the
 * widgets, connects the chooser panel to the connector and shows the dialog. Because the dialog is
 * modal, setVisible(true) blocks, so the constructor returns only once OK, Cancel or closing the
 * window hides it. Callers then read getTemplateNode, which holds the created node or null. A
 * single click on an existing template copies its name into the text field.
 */
package rcms.utilities.swtemplate.gui.configchooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;

public class JDialogSWTemplateChooser extends JDialog {

    private static final long serialVersionUID = 8891196402983844957L;
    private JPanel jPanelButton;
    private JButton jButtonCancel;
    private JPanel jPanelChooser;
    private JTextField jTextFieldSWTemplateName;
    private JLabel jLabelInfo;
    private JLabel jLabelSWTemplateName;
    private SWTemplateChooserPanel sWTemplateChooserPanel;
    private JButton jButtonOK;

    /**
     * Result of the dialog: set only when OK creates a node, cleared by Cancel, and left as it was
     * when the window is closed another way.
     */
    private TemplateNode templateNode;
    /**
     * Used by OK both to list the chosen folder's children and to create the new node.
     */
    private SWTemplateConnectorIF swTemplateConnector;

    /**
     * initGUI must run first because it creates the chooser panel that the next lines configure;
     * the title and position are set before setVisible, which blocks here until the dialog is
     * hidden.
     */
    public JDialogSWTemplateChooser(JFrame frame, String title,
            SWTemplateConnectorIF swTemplateConnector) {
        super(frame);
        initGUI();
        this.swTemplateConnector = swTemplateConnector;
        sWTemplateChooserPanel.setSWTemplateConnector(swTemplateConnector);
        sWTemplateChooserPanel.displayConfigChooser();
        this.setTitle(title);
        this.setLocationRelativeTo(frame);
        this.setVisible(true);
    }

    /**
     * Lays out a three-by-three grid on the content pane, with the chooser panel in the middle
     * column of row 0 and the OK/Cancel panel in row 2; modality is set here, before the dialog is
     * shown. Any exception during construction is only printed, which leaves a partly built
     * dialog.
     */
    private void initGUI() {
        try {
            GridBagLayout thisLayout = new GridBagLayout();
            thisLayout.rowWeights = new double[] { 0.1, 0.0, 0.1 };
            thisLayout.rowHeights = new int[] { 20, 7, 7 };
            thisLayout.columnWeights = new double[] { 0.0, 0.1, 0.0 };
            thisLayout.columnWidths = new int[] { 7, 7, 7 };
            getContentPane().setLayout(thisLayout);
            this.setAlwaysOnTop(true);
            this.setModal(true);
            {
                jPanelButton = new JPanel();
                GridBagLayout jPanelButtonLayout = new GridBagLayout();
                jPanelButtonLayout.rowWeights = new double[] { 0.1 };
                jPanelButtonLayout.rowHeights = new int[] { 7 };
                jPanelButtonLayout.columnWeights = new double[] { 0.0, 0.1 };
                jPanelButtonLayout.columnWidths = new int[] { 94, 7 };
                jPanelButton.setLayout(jPanelButtonLayout);
                getContentPane().add(
                        jPanelButton,
                        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER,
                                GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                                0, 0));
                jPanelButton.setBorder(BorderFactory.createEtchedBorder(
                        EtchedBorder.LOWERED));
                {
                    jButtonOK = new JButton();
                    jPanelButton.add(jButtonOK, new GridBagConstraints(0, 0, 1,
                            1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
                    jButtonOK.setText("OK");
                    jButtonOK.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            jButtonOKActionPerformed(evt);
                        }
                    });
                }
                {
                    jButtonCancel = new JButton();
                    jPanelButton.add(jButtonCancel, new GridBagConstraints(1,
                            0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
                    jButtonCancel.setText("Cancel");
                    jButtonCancel
                            .addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent evt) {
                                    jButtonCancelActionPerformed(evt);
                                }
                            });
                }
            }
            {
                jPanelChooser = new JPanel();
                GridBagLayout jPanelChooserLayout = new GridBagLayout();
                jPanelChooserLayout.rowWeights = new double[] { 0.1, 0.0, 0.1,
                        0.0 };
                // Inside the chooser panel, row 0 holds the info label, row 1 the tree with a
                // minimum height of 347 pixels, and row 2 the name label and field.
                jPanelChooserLayout.rowHeights = new int[] { 20, 347, 7, 7 };
                jPanelChooserLayout.columnWeights = new double[] { 0.0, 0.1 };
                jPanelChooserLayout.columnWidths = new int[] { 115, 20 };
                jPanelChooser.setLayout(jPanelChooserLayout);
                getContentPane()
                        .add(
                                jPanelChooser,
                                new GridBagConstraints(
                                        1,
                                        0,
                                        1,
                                        1,
                                        0.0,
                                        0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
                jPanelChooser.setBorder(BorderFactory.createEtchedBorder(
                        EtchedBorder.LOWERED));
                {
                    sWTemplateChooserPanel = new SWTemplateChooserPanel(false);
                    jPanelChooser.add(sWTemplateChooserPanel,
                            new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH, new Insets(0, 0,
                                            0, 0), 0, 0));
                    sWTemplateChooserPanel
                            .addSWTemplateChooserSelectionListener(new SWTemplateChooserSelectionListener() {

                                // A single click on a template fills the name field; double clicks
                                // are only printed to standard output.
                                public void configSelectedOneClick(EventObject event) {
                                    swTemplateChooserPanelConfigSelectedOneClick(event);
                                }

                                public void configSelectedDoubleClick(EventObject event) {
                                    System.out
                                            .println("rsConfigChooserPanel.configSelectedDoubleClick, event="
                                                    + event);
                                }
                            });
                }
                {
                    jLabelSWTemplateName = new JLabel();
                    jPanelChooser.add(jLabelSWTemplateName,
                            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 0,
                                            0, 5), 0, 0));
                    jLabelSWTemplateName.setText("SWTemplate Name :");
                }
                {
                    jTextFieldSWTemplateName = new JTextField();
                    jPanelChooser.add(jTextFieldSWTemplateName,
                            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(
                                            0, 0, 0, 5), 0, 0));
                }
            }
            {
                jLabelInfo = new JLabel();
                // The info label goes into the chooser panel, not the content pane, and spans both
                // of its columns above the tree.
                jPanelChooser.add(jLabelInfo,
                        new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER,
                                GridBagConstraints.HORIZONTAL, new Insets(0,
                                        10, 0, 0), 0, 0));
                jLabelInfo.setText("Select the parent folder :");
            }
            this.setSize(405, 501);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the selected node's name into the field only when the node is a template, so clicking
     * a folder keeps whatever the user typed.
     */
    protected void swTemplateChooserPanelConfigSelectedOneClick(EventObject event) {
        TemplateNode node = this.sWTemplateChooserPanel.getSelectedNode();
        if (node.isLinkedToSWTemplate()) {
            this.jTextFieldSWTemplateName.setText(node.getName());
        }
    }

    /**
     * Checks the selection and the name, then creates the template. A null selection or a
     * duplicate name shows an error and returns with the dialog still open, while an empty name or
     * a failed creation shows a message and then closes the dialog, leaving templateNode as it
     * was.
     */
    private void jButtonOKActionPerformed(ActionEvent event) {
        TemplateNode node = sWTemplateChooserPanel.getSelectedNode();
        if (node == null) {
            JOptionPane.showMessageDialog(null,
                    "The selected Parent Folder is null", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // If an SWTemplate is selected rather than a folder, its parent folder becomes the place
        // where the new template is created; a top-level SWTemplate has no parent, so the root.
        if (node.isLinkedToSWTemplate()) {
            node = node.getParent();
        }
        // The new path is this prefix followed directly by the typed name, with no separator
        // added; at the root, a name x gives /x.
        String parentPath = (node == null) ? "/" : node.getFullPath();

        // Check the existence of an element with the same name
        boolean nodeExist = false;
        // Looks for a direct child of the target folder with exactly the typed name; if listing
        // the folder fails, the check is skipped and creation goes ahead.
        try {
            TemplateNode[] childs = swTemplateConnector.lsNode(node);
            for (TemplateNode child : childs) {
                if (child.getName().equals(jTextFieldSWTemplateName.getText())) {
                    nodeExist = true;
                }
            }
        } catch (DBConnectorException e) {
            //ignore this exception, this just test the existence
        }
        if (nodeExist) {
            JOptionPane.showMessageDialog(null,
                    "Overwrite of existing SWTempate not supported. ",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (!jTextFieldSWTemplateName.getText().equals("")) {
            try {
                // On success the tree is refreshed so the new node shows; on failure the error
                // goes to a message box and templateNode is left unchanged.
                this.templateNode = swTemplateConnector
                        .makeSWTemplateSetNode(parentPath + jTextFieldSWTemplateName.getText());
                this.sWTemplateChooserPanel.refresh();
            } catch (DBConnectorException e) {
                String message = "Problem to add a new SWTemplate "
                        + jTextFieldSWTemplateName.getText();
                MessageBoxUtility.displayMessageBox(null, message + " : " + e,
                        "Error", JOptionPane.ERROR_MESSAGE, null);
            }
        } else {
            JOptionPane.showMessageDialog(null,
                    "The name of the SWTemplate is empty "
                            + jTextFieldSWTemplateName.getText(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        // Also reached after the empty-name and creation errors, so those cases close the dialog
        // as well.
        this.setVisible(false);
    }

    /**
     * Clears any result and hides the dialog, which lets the blocked constructor return.
     */
    private void jButtonCancelActionPerformed(ActionEvent event) {
        this.templateNode = null;
        this.setVisible(false);
    }

    /**
     * Null unless OK created a node; meant to be read after the constructor has returned.
     */
    public TemplateNode getTemplateNode() {
        return templateNode;
    }

}
