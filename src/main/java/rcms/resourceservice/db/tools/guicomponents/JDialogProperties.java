/*
 * Modal Swing dialog for building, viewing or editing a list of ConfigProperty objects, shown as a
 * tree in PropertiesTree. Each constructor builds the layout, fills the tree from the working list
 * and then calls setVisible(true). Because the dialog is modal, that call blocks until OK, Cancel
 * or closing hides it. The Add, Delete and Modify handlers work from the tree's last selected node
 * and change either the working list or the selected property's children. Each then redraws the
 * whole tree from the working list. The caller reads the result with getProperties() after the
 * constructor returns, since Cancel and window closing set the list to null and OK leaves it as
 * edited.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;

public class JDialogProperties extends JDialog {
    private static final long serialVersionUID = 1L;
    private JScrollPane jScrollPane;
    private PropertiesTree propertiesTree;
    private JPanel jPanelButtons1;
    private JButton jButtonCancel;
    private JPanel jPanelButtons2;
    private JButton jButtonModifyProperty;
    private JButton jButtonOK;
    private JButton jButtonDelete;
    private JButton jButtonAddProperty;

    /**
     * Owner window passed on to each JDialogProperty opened by the handlers; it stays null when a
     * constructor without a frame is used.
     */
    private JFrame frame;
    /**
     * Working list that the tree shows and the handlers change. It is null in add mode until the
     * first Add, and also if copying the given list threw.
     */
    private List<ConfigProperty> properties;

    private static Logger logger = Logger.getRootLogger();


    /**
     * Use this constructor for adding properties for new RI
     */
    public JDialogProperties() {
        // Modality must be set before setVisible(true) so that the constructor waits there for the
        // user; any setup placed after the setVisible call would only run once the dialog is
        // hidden.
        setModal(true);
        initGUI();
        setTitle("Add properties");
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Use this constructor for adding properties for new RI
     */
    public JDialogProperties(JFrame frame) {
        super(frame);
        this.frame = frame;
        setModal(true);
        initGUI();
        setTitle("Add properties");
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    /**
     * Use this constructor for editing or viewing properties
     */
    public JDialogProperties(List<ConfigProperty> propertyList, boolean edit) {
        try {
            // If copyProperties throws, the error is only logged and properties stays null. The
            // dialog still opens, and a later Add then starts a fresh list as in add mode.
            this.properties = ConfigProperty.copyProperties(propertyList);
        } catch (ConfigException e) {
            logger.error("Problem in JDialogProperties ", e);
        }
        setModal(true);
        initGUI();
        if (edit) {
            setTitle("Add/Edit properties");
        } else {
            setTitle("View properties");
            // In view mode only Cancel stays enabled. The dialog can then end only through Cancel
            // or closing, both of which null the list, so getProperties() returns null afterwards.
            jButtonAddProperty.setEnabled(false);
            jButtonDelete.setEnabled(false);
            jButtonModifyProperty.setEnabled(false);
            jButtonOK.setEnabled(false);
        }
        // The tree is filled before setVisible(true), because statements after that call do not
        // run until the modal dialog is hidden.
        propertiesTree.displayProperties(properties);
        setLocationRelativeTo(null);
        setVisible(true);
    }


    /**
     * Use this constructor for editing or viewing properties
     */
    public JDialogProperties(JFrame frame, List<ConfigProperty> propertyList, boolean edit) {
        super(frame);
        this.frame = frame;
        try {
            this.properties = ConfigProperty.copyProperties(propertyList);
        } catch (ConfigException e) {
            logger.error("Problem in JDialogProperties ", e);
        }
        setModal(true);
        initGUI();
        if (edit) {
            setTitle("Add/Edit properties");
        } else {
            setTitle("View properties");
            jButtonAddProperty.setEnabled(false);
            jButtonDelete.setEnabled(false);
            jButtonModifyProperty.setEnabled(false);
            jButtonOK.setEnabled(false);
        }
        propertiesTree.displayProperties(properties);
        setLocationRelativeTo(frame);
        setVisible(true);
    }


    private void initGUI() {
        try {

            GridBagLayout jPanelMainLayout = new GridBagLayout();
            // Content pane is a 7x3 grid whose even rows and outer columns are 7-pixel gutters.
            // The tree goes in cell (1,1), the two button panels in (1,3) and (1,5). Extra height
            // is shared by weight 10 : 0.1 : 0.1, so the tree row gets about 10/10.2, roughly 98
            // percent of it.
            jPanelMainLayout.rowWeights = new double[]{0.0, 10.0, 0.0, 0.1, 0.0, 0.1, 0.0};
            jPanelMainLayout.rowHeights = new int[]{7, 198, 7, 7, 7, 20, 7};
            jPanelMainLayout.columnWeights = new double[]{0.0, 0.1, 0.0};
            jPanelMainLayout.columnWidths = new int[]{7, 7, 7};
            getContentPane().setLayout(jPanelMainLayout);
            this.setAlwaysOnTop(true);
            // Closing the window is a Cancel.
            this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    // The handler never reads its event argument, so passing null here is
                    // harmless.
                    jButtonCancelActionPerformed(null);
                }
            });
            {
                jScrollPane = new JScrollPane();
                // The constraint's weighty of 0.0 does not stop the tree from growing, because the
                // layout's rowWeights entry of 10.0 for row 1 still gives that row the extra
                // height, and fill BOTH stretches the scroll pane into it.
                getContentPane().add(jScrollPane, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                {
                    propertiesTree = new PropertiesTree();
                    jScrollPane.setViewportView(propertiesTree);

                }
            }
            {
                jPanelButtons1 = new JPanel();
                GridBagLayout jPanelButtons1Layout = new GridBagLayout();
                jPanelButtons1Layout.rowWeights = new double[]{0.1, 0.1, 0.1};
                jPanelButtons1Layout.rowHeights = new int[]{7, 7, 7};
                jPanelButtons1Layout.columnWeights = new double[]{0.0, 0.0, 0.1};
                // Fixed minimum column widths for the Add, Delete and Modify buttons, which all
                // sit in the middle of the panel's three rows.
                jPanelButtons1Layout.columnWidths = new int[]{124, 138, 20};
                jPanelButtons1.setLayout(jPanelButtons1Layout);
                // Anchor NORTH with fill NONE keeps this panel at its preferred size at the top of
                // its 7-pixel-high, weight-0.1 row rather than stretching it.
                getContentPane().add(jPanelButtons1, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jPanelButtons1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                {
                    jButtonAddProperty = new JButton();
                    jPanelButtons1.add(jButtonAddProperty, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
                    jButtonAddProperty.setText("Add Property");
                    jButtonAddProperty.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            jButtonAddPropertyActionPerformed(evt);
                        }
                    });
                }
                {
                    jButtonDelete = new JButton();
                    jPanelButtons1.add(jButtonDelete, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
                    jButtonDelete.setText("Delete");
                    jButtonDelete.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            jButtonDeleteActionPerformed(evt);
                        }
                    });
                }
                {
                    jButtonModifyProperty = new JButton();
                    jPanelButtons1.add(jButtonModifyProperty, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
                    jButtonModifyProperty.setText("Modify");
                    jButtonModifyProperty.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            jButtonModifyPropertyActionPerformed(evt);
                        }
                    });
                }
            }
            {
                jPanelButtons2 = new JPanel();
                GridBagLayout jPanelButtons2Layout = new GridBagLayout();
                jPanelButtons2Layout.rowWeights = new double[]{0.1};
                jPanelButtons2Layout.rowHeights = new int[]{7};
                jPanelButtons2Layout.columnWeights = new double[]{0.0, 0.1};
                jPanelButtons2Layout.columnWidths = new int[]{88, 7};
                jPanelButtons2.setLayout(jPanelButtons2Layout);
                // Same idea as the first panel, but anchored SOUTH so OK and Cancel sit at the
                // bottom of their row.
                getContentPane().add(jPanelButtons2, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jPanelButtons2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                {
                    jButtonOK = new JButton();
                    jPanelButtons2.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
                    jButtonOK.setText("OK");
                    jButtonOK.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            jButtonOKActionPerformed(evt);
                        }
                    });
                }
                {
                    jButtonCancel = new JButton();
                    jPanelButtons2.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
                    jButtonCancel.setText("Cancel");
                    jButtonCancel.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            jButtonCancelActionPerformed(evt);
                        }
                    });
                }
            }
            // An explicit size of 750 by 450 is applied last and sets the dialog's size directly,
            // as no pack() call follows.
            this.setSize(750, 450);
        } catch (Exception e) {
            // Any exception while building the GUI is printed and not rethrown, so the constructor
            // carries on to fill and show the dialog.
            e.printStackTrace();
        }
    }

    /**
     * Four cases. With no list yet, a new list is created and the entered property becomes its
     * first top-level entry, whatever is selected. With the root selected, the entry is added at
     * top level. With another node selected, it becomes a child of that node's property. With
     * nothing selected, nothing is added. In every case the tree is redrawn.
     */
    private void jButtonAddPropertyActionPerformed(ActionEvent evt) {
        if (properties != null) {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) propertiesTree.getLastSelectedPathComponent();
            if (parentNode != null) {
                if (parentNode.isRoot()) {
                    ConfigProperty property = new JDialogProperty(frame).getConfigProperty();
                    // A null result from JDialogProperty adds nothing.
                    if (property != null) {
                        properties.add(property);
                    }
                } else {
                    ConfigProperty parentProperty = (ConfigProperty) parentNode.getUserObject();
                    ConfigProperty property = new JDialogProperty(frame).getConfigProperty();
                    if (parentProperty != null) {
                        try {
                            // A ConfigException from addChildProperty is reported to the user, and
                            // the child list keeps its earlier content.
                            parentProperty.addChildProperty(property);
                        } catch (ConfigException e) {
                            JOptionPane.showMessageDialog(this, "The property has a bad syntax", "Error",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        } else {
            properties = new ArrayList<ConfigProperty>();
            ConfigProperty property = new JDialogProperty(frame).getConfigProperty();
            if (property != null) {
                properties.add(property);
            }

        }
        propertiesTree.displayProperties(properties);
        // After each redraw the first row is selected, so the next Add, Delete or Modify acts on
        // that row until the user picks another.
        propertiesTree.setSelectionRow(0);
    }

    /**
     * The root cannot be deleted: selecting it only redraws the tree. A top-level property is
     * removed from the working list, and a nested one from its parent property's children list.
     * Nothing happens when no list exists or nothing is selected.
     */
    private void jButtonDeleteActionPerformed(ActionEvent evt) {
        if (properties != null) {
            DefaultMutableTreeNode deletedNode = (DefaultMutableTreeNode) propertiesTree.getLastSelectedPathComponent();
            if (deletedNode != null) {
                if (!deletedNode.isRoot()) {
                    ConfigProperty deletedProperty = (ConfigProperty) deletedNode.getUserObject();
                    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) deletedNode.getParent();
                    if (parentNode.isRoot()) {
                        // List.remove drops the first element that equals deletedProperty, so the
                        // match follows ConfigProperty's equals.
                        properties.remove(deletedProperty);
                    } else {
                        ((ConfigProperty) parentNode.getUserObject()).getChildrenProperties().remove(deletedProperty);
                    }
                }
                propertiesTree.displayProperties(properties);
                propertiesTree.setSelectionRow(0);
            }
        }
    }


    private void jButtonOKActionPerformed(ActionEvent evt) {
        // Only hides the dialog, which lets the blocked constructor return while keeping the
        // working list for getProperties().
        this.setVisible(false);
    }

    /**
     * Edits the selected non-root property in place, copying name, type and value from the
     * property returned by JDialogProperty. If setType throws, an error is shown, but the name is
     * already set and the value is still copied, so only the type keeps its old value. The tree is
     * redrawn only when the edit dialog yields a property.
     */
    private void jButtonModifyPropertyActionPerformed(ActionEvent evt) {
        if (properties != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) propertiesTree.getLastSelectedPathComponent();
            if (node != null) {
                if (!node.isRoot()) {
                    ConfigProperty property = (ConfigProperty) node.getUserObject();
                    JDialogProperty dialogProperty = new JDialogProperty(frame, property);
                    if (dialogProperty.getConfigProperty() != null) {
                        property.setName(dialogProperty.getConfigProperty().getName());
                        try {
                            property.setType(dialogProperty.getConfigProperty().getType());
                        } catch (ConfigException e) {
                            JOptionPane.showMessageDialog(this, "The type bad syntax", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        property.setValue(dialogProperty.getConfigProperty().getValue());
                        propertiesTree.displayProperties(properties);
                        propertiesTree.setSelectionRow(0);
                    }
                }
            }
        }
    }

    /**
     * Returns null after Cancel or closing the window, when the copy failed, or when nothing was
     * ever added in add mode. Otherwise it returns the edited working list.
     */
    public List<ConfigProperty> getProperties() {
        return this.properties;
    }

    private void jButtonCancelActionPerformed(ActionEvent evt) {
        // Nulling the list is how the caller tells Cancel or window closing apart from OK, since
        // both of those exits lead here.
        this.properties = null;
        this.setVisible(false);
    }

}
