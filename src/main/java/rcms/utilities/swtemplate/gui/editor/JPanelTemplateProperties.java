/*
 * Swing panel for editing a tree of template resource properties. The name, type and value fields
 * feed the Insert and Update buttons, which build a TemplateResourceProperty and pass it to the
 * TemplatePropertiesTree, while Delete and Copy act on the tree's current selection. Insert and
 * Update sit in the same grid cell and only one is visible at a time: double-clicking a property
 * switches to Update mode, and New or Copy switches back to Insert mode. The copiedProperty field
 * links Copy to the next Insert, and while it is set, double-click editing is suppressed.
 * setProperties and getProperties pass the list straight through to the tree.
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;

/**
 * Panel for the template's properties.
 */
public class JPanelTemplateProperties extends JPanel {

    /**
     * SerialVersionUID for <code>Serializable</code>
     */
    private static final long serialVersionUID = 1732916217887498592L;
    private JTextField jTextFieldName;
    private TemplatePropertiesTree templatePropertiesTree;
    private JScrollPane jScrollPane;
    private JTextField jTextFieldType;
    private JButton jButtonUpdate;
    private JButton jButtonNew;
    private JButton jButtonCopy;
    private JButton jButtonDelete;
    private JButton jButtonInsert;
    private JLabel jLabelValue;
    private JLabel jLabelType;
    private JLabel jLabelName;
    private JTextField jTextFieldValue;
    /**
     * Set by Copy and cleared by the next Insert. While it is non-null, Insert adds this object
     * instead of reading the text fields, and double-clicking a node does not load it into the
     * fields.
     */
    private TemplateResourceProperty copiedProperty;

    /**
     * Displays this JPanel inside a new JFrame.
     */
    public static void main(String[] args) {
        // Standalone preview of the panel; DISPOSE_ON_CLOSE closes only this frame.
        JFrame frame = new JFrame();
        frame.getContentPane().add(new JPanelTemplateProperties());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    public JPanelTemplateProperties() {
        initGUI();
    }

    /**
     * Builds the grid and wires every button and the tree to the handler methods below. Any
     * exception is only printed, so the panel may be left partly built.
     */
    private void initGUI() {
        try {
            GridBagLayout thisLayout = new GridBagLayout();
            // The grid is 8 rows by 9 columns. The even rows and columns are 7-pixel spacers, and
            // columns 1, 3, 5 and 7 each weigh 0.1, so extra width is shared equally among the
            // four button columns. Row 6, 222 pixels high, holds the tree.
            thisLayout.rowWeights = new double[] { 0.0, 0.1, 0.0, 0.1, 0.1, 0.0, 0.0, 0.0 };
            thisLayout.rowHeights = new int[] { 7, 20, 7, 20, 20, 7, 222, 7 };
            thisLayout.columnWeights = new double[] { 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0 };
            thisLayout.columnWidths = new int[] { 7, 7, 7, 7, 7, 7, 7, 7, 7 };
            this.setLayout(thisLayout);
            this.setPreferredSize(new Dimension(400, 300));
            {
                jTextFieldName = new JTextField();
                this.add(jTextFieldName, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                                                                0));
            }
            {
                jTextFieldType = new JTextField();
                this.add(jTextFieldType, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                                                                0));
            }
            {
                jTextFieldValue = new JTextField();
                // A gridwidth of 3 stretches the value field across columns 5 to 7, so it is wider
                // than the name and type fields.
                this.add(jTextFieldValue, new GridBagConstraints(5, 4, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                                 GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                                                                 0));
            }
            {
                jLabelName = new JLabel();
                this.add(jLabelName, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
                jLabelName.setText("Name :");
            }
            {
                jLabelType = new JLabel();
                this.add(jLabelType, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                            GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                jLabelType.setText("Type :");
            }
            {
                jLabelValue = new JLabel();
                this.add(jLabelValue, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                             GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                jLabelValue.setText("Value :");
            }
            {
                jButtonInsert = new JButton();
                // Insert occupies cell (1,1), the same cell Update is given later, so toggling
                // visibility swaps one button for the other.
                this.add(jButtonInsert, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jButtonInsert.setText("Insert");
                jButtonInsert.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        jButtonInsertActionPerformed(evt);
                    }
                });
            }
            {
                jButtonDelete = new JButton();
                this.add(jButtonDelete, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jButtonDelete.setText("Delete");
                jButtonDelete.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        jButtonDeleteActionPerformed(evt);
                    }
                });
            }
            {
                jButtonCopy = new JButton();
                this.add(jButtonCopy, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jButtonCopy.setText("Copy");
                jButtonCopy.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        jButtonCopyActionPerformed(evt);
                    }
                });
            }
            {
                jButtonNew = new JButton();
                this.add(jButtonNew, new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jButtonNew.setText("New");
                jButtonNew.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        jButtonNewActionPerformed(evt);
                    }
                });
            }
            {
                jScrollPane = new JScrollPane();
                // The scroll pane spans columns 1 to 7 of row 6 and fills in both directions, so
                // the tree takes the full width under the buttons.
                this
                        .add(jScrollPane, new GridBagConstraints(1, 6, 7, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                                 GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                {
                    templatePropertiesTree = new TemplatePropertiesTree();
                    jScrollPane.setViewportView(templatePropertiesTree);
                    // A mouse listener is used rather than a selection listener so that the
                    // handler can check the click count for double-clicks.
                    templatePropertiesTree.addMouseListener(new MouseAdapter() {

                        public void mousePressed(MouseEvent evt) {
                            templatePropertiesTreeMousePressed(evt);
                        }
                    });
                }
            }
            {
                jButtonUpdate = new JButton();
                // Update starts hidden, so the panel opens in Insert mode.
                this.add(jButtonUpdate, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jButtonUpdate.setText("Update");
                jButtonUpdate.setVisible(false);
                jButtonUpdate.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        jButtonUpdateActionPerformed(evt);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no copy is pending, a new property is built from the three fields. When the constructor
     * rejects them, an error box is shown and the method returns without clearing the fields, so
     * the user can correct them. The tree's addProperty places the new node under the selected
     * node, or under the root when nothing is selected.
     */
    private void jButtonInsertActionPerformed(ActionEvent evt) {
        TemplateResourceProperty templateResourceProperty = null;

        if (this.copiedProperty == null) {

            try {
                templateResourceProperty = new TemplateResourceProperty(this.jTextFieldName.getText(),
                                                                        this.jTextFieldType.getText(),
                                                                        this.jTextFieldValue.getText());
            } catch (TemplateAccessoryException e) {
                MessageBoxUtility.displayMessageBox(this, "Can not add this Property : " + e, "Error",
                                                    JOptionPane.ERROR_MESSAGE, null);
                return;
            }

            this.templatePropertiesTree.addProperty(templateResourceProperty);
        } else {
            this.templatePropertiesTree.addProperty(this.copiedProperty);
            // Clearing the pending copy means it is inserted only once; the next Insert reads the
            // fields again, and double-click editing works again.
            this.copiedProperty = null;
        }

        this.jTextFieldName.setText("");
        this.jTextFieldType.setText("");
        this.jTextFieldValue.setText("");
    }

    /**
     * Removes the selected node together with its whole subtree; the tree ignores the call when
     * nothing or only the root is selected.
     */
    private void jButtonDeleteActionPerformed(ActionEvent evt) {
        this.templatePropertiesTree.deleteProperty();
    }

    /**
     * Returns the panel to Insert mode with empty fields. A pending copy is not cleared, so the
     * next Insert still adds the copied property.
     */
    private void jButtonNewActionPerformed(ActionEvent evt) {
        this.jButtonInsert.setVisible(true);
        this.jButtonUpdate.setVisible(false);

        this.jTextFieldName.setText("");
        this.jTextFieldType.setText("");
        this.jTextFieldValue.setText("");
    }

    private void jButtonCopyActionPerformed(ActionEvent evt) {

        try {
            // Copies the selected property through the copy constructor. If that throws
            // TemplateAccessoryException, the exception is swallowed and copiedProperty keeps its
            // previous value.
            this.copiedProperty = new TemplateResourceProperty(this.templatePropertiesTree.getSelectedProperty());
        } catch (TemplateAccessoryException e) {
        }

        // Forces Insert mode, since the pending copy can only be used through Insert.
        this.jButtonInsert.setVisible(true);
        this.jButtonUpdate.setVisible(false);
    }

    /**
     * Set the <code>TemplatePropertiesTree</code> with these
     * <code>TemplateResourceProperty</code>'s.
     * 
     * @param templateResourceProperties
     *            The <code>TemplateResourceProperty</code>'s to set in the
     *            <code>TemplatePropertiesTree</code>.
     */
    public void setProperties(List<TemplateResourceProperty> templateResourceProperties) {
        this.templatePropertiesTree.setProperties(templateResourceProperties);
    }

    /**
     * Get the <code>TemplateResourceProperty</code>'s contained in the
     * <code>TemplatePropertiesTree</code>.
     * 
     * @return The <code>List</code> of <code>TemplateResourceProperty</code>
     *         contained in the <code>TemplatePropertiesTree</code>.
     */
    public List<TemplateResourceProperty> getProperties() {
        // The tree returns null if setting children on any property fails, after it has shown its
        // own error box.
        return this.templatePropertiesTree.getProperties();
    }

    /**
     * Builds a fresh property from the fields and makes it the user object of the selected node.
     * The node's existing child nodes stay in place, and getProperties later reattaches them as
     * children. As with Insert, a rejected input shows an error and keeps the fields.
     */
    private void jButtonUpdateActionPerformed(ActionEvent evt) {
        TemplateResourceProperty templateResourceProperty = null;

        try {
            templateResourceProperty = new TemplateResourceProperty(this.jTextFieldName.getText(),
                                                                    this.jTextFieldType.getText(),
                                                                    this.jTextFieldValue.getText());
        } catch (TemplateAccessoryException e) {
            MessageBoxUtility.displayMessageBox(this, "Can not update this Property : " + e, "Error",
                                                JOptionPane.ERROR_MESSAGE, null);
            return;
        }

        this.templatePropertiesTree.modifyProperty(templateResourceProperty);

        // Only the fields are cleared; Update stays visible, so the panel remains in Update mode
        // until New or Copy is pressed.
        this.jTextFieldName.setText("");
        this.jTextFieldType.setText("");
        this.jTextFieldValue.setText("");
    }

    private void templatePropertiesTreeMousePressed(MouseEvent evt) {

        // Only double-clicks count. getPathForLocation returns null when the click lands outside
        // every row, so double-clicks on empty space are ignored.
        if (evt.getClickCount() == 2) {
            TreePath treePath = this.templatePropertiesTree.getPathForLocation(evt.getX(), evt.getY());
            if (treePath != null) {
                // The root holds a String, not a property, so getSelectedProperty returns null for
                // it and double-clicking the root does nothing.
                TemplateResourceProperty templateResourceProperty = this.templatePropertiesTree.getSelectedProperty();

                // While a copy is pending, the fields are not overwritten, so the copied property
                // is not mixed with an edit.
                if (templateResourceProperty != null && this.copiedProperty == null) {
                    this.jTextFieldName.setText(templateResourceProperty.getName());
                    this.jTextFieldType.setText(templateResourceProperty.getType());
                    this.jTextFieldValue.setText(templateResourceProperty.getValue());

                    // Switches to Update mode so that the button acts on the node just loaded.
                    this.jButtonInsert.setVisible(false);
                    this.jButtonUpdate.setVisible(true);
                }
            }
        }

    }
}
