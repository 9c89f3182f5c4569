/*
 * Keeps TemplateResourceAttribute objects in a DefaultListModel shown by a JList. Insert builds
 * one from the two text fields and appends it, and Delete removes the selected one. setAttributes
 * loads a list into the model, and getAttributes copies the model back out in display order.
 * JDialogTemplateXdaqExecutive calls these when it opens in edit mode and on OK.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceAttribute;

/**
 * Panel for the template's attributes: a flat list of name - value pairs.
 */
public class JPanelTemplateAttributes extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTextField jTextFieldName;
	private JTextField jTextFieldValue;
	private JLabel jLabelName;
	private JLabel jLabelValue;
	private JButton jButtonInsert;
	private JButton jButtonDelete;
	private JScrollPane jScrollPane;
	private JList jListAttributes;

	/**
	 * The JList draws each element with its toString.
	 */
	private DefaultListModel attributesModel = new DefaultListModel();

	public JPanelTemplateAttributes() {
		initGUI();
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.1, 0.0 };
			thisLayout.rowHeights = new int[] { 7, 20, 20, 7, 100, 7 };
			// Name (column 1) and Value (column 3) share the spare width, and column 5 holds the
			// buttons. Row 4 is the only row with weight, so the list gets the spare height.
			thisLayout.columnWeights = new double[] { 0.0, 0.1, 0.0, 0.1, 0.0, 0.0, 0.0 };
			thisLayout.columnWidths = new int[] { 7, 7, 7, 7, 7, 7, 7 };
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(400, 180));
			{
				jLabelName = new JLabel();
				this.add(jLabelName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 5), 0, 0));
				jLabelName.setText("Name :");
			}
			{
				jLabelValue = new JLabel();
				this.add(jLabelValue, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 5), 0, 0));
				jLabelValue.setText("Value :");
			}
			{
				jTextFieldName = new JTextField();
				this.add(jTextFieldName, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				jTextFieldValue = new JTextField();
				this.add(jTextFieldValue, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				jButtonInsert = new JButton();
				this.add(jButtonInsert, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 0, 0), 0, 0));
				jButtonInsert.setText("Insert");
				jButtonInsert.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonInsertActionPerformed(evt);
					}
				});
			}
			{
				jScrollPane = new JScrollPane();
				this.add(jScrollPane, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
				{
					jListAttributes = new JList(attributesModel);
					jScrollPane.setViewportView(jListAttributes);
				}
			}
			{
				jButtonDelete = new JButton();
				this.add(jButtonDelete, new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 0, 0), 0, 0));
				jButtonDelete.setText("Delete");
				jButtonDelete.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonDeleteActionPerformed(evt);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Name and value must not be empty; the fields are kept when the attribute is refused.
	 */
	private void jButtonInsertActionPerformed(ActionEvent evt) {
		try {
			// The attribute constructor refuses bad input by throwing. Nothing here checks whether
			// the name is already in the list.
			attributesModel.addElement(new TemplateResourceAttribute(jTextFieldName.getText(),
					jTextFieldValue.getText()));
		} catch (TemplateAccessoryException e) {
			MessageBoxUtility.displayMessageBox(this, "Can not add this Attribute : " + e, "Error",
					JOptionPane.ERROR_MESSAGE, null);
			return;
		}
		// Cleared only after a successful insert, ready for the next pair.
		jTextFieldName.setText("");
		jTextFieldValue.setText("");
	}

	private void jButtonDeleteActionPerformed(ActionEvent evt) {
		// getSelectedIndex gives -1 with no selection and the lowest index when several are
		// selected, so each click removes at most one attribute.
		if (jListAttributes.getSelectedIndex() >= 0) {
			attributesModel.remove(jListAttributes.getSelectedIndex());
		}
	}

	/**
	 * Shows these attributes; the given list itself is not changed.
	 */
	public void setAttributes(List<TemplateResourceAttribute> attributes) {
		// Cleared first, so the model shows only the new list; null leaves it empty. The elements
		// are shared with the given list, not copied.
		attributesModel.clear();
		if (attributes != null) {
			for (TemplateResourceAttribute attribute : attributes) {
				attributesModel.addElement(attribute);
			}
		}
	}

	/**
	 * @return a new list of the attributes shown
	 */
	public List<TemplateResourceAttribute> getAttributes() {
		List<TemplateResourceAttribute> attributes = new ArrayList<TemplateResourceAttribute>();
		for (int i = 0; i < attributesModel.getSize(); i++) {
			// The cast holds because only TemplateResourceAttribute objects are ever added to the
			// model.
			attributes.add((TemplateResourceAttribute) attributesModel.getElementAt(i));
		}
		return attributes;
	}
}
