/*
 * Swing form that shows one TemplateSettingList as a read-only name, an editable description and a
 * nested variable-parameter editor. setTemplateSettingList copies the object's description and
 * variables into the widgets and keeps a reference to that object. getTemplateSettingList writes
 * the widget contents back into the same object before returning it, so edits reach the caller
 * only through that call. clean drops the reference and empties the widgets; after that,
 * getTemplateSettingList returns null.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;

/**
 * Panel to edit a site or account setting: its description and its variables.
 */
public class JPanelTemplateSettingList extends JPanel {

	private static final long serialVersionUID = 1L;
	private JLabel jLabelName;
	private JTextField jTextFieldName;
	private JLabel jLabelDescription;
	private JScrollPane jScrollPaneDescription;
	private JTextArea jTextAreaDescription;
	private JPanelSWTemplateVariableParameterEditor jPanelSWTemplateVariableParameterEditor;

	/**
	 * Set by setTemplateSettingList and cleared by clean; while it is null, getTemplateSettingList
	 * writes nothing back.
	 */
	private TemplateSettingList templateSettingList = null;

	public JPanelTemplateSettingList() {
		super();
		initGUI();
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Five rows: 7-pixel gaps around the name row (20) and the description row (60). Only
			// the last row has a weight, so extra height goes to the variable editor placed there.
			// Three columns: a 7-pixel margin, the 100-pixel label column and a weighted field
			// column that takes any extra width.
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.1 };
			thisLayout.rowHeights = new int[] { 7, 20, 7, 60, 7 };
			thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.1 };
			thisLayout.columnWidths = new int[] { 7, 100, 7 };
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(500, 400));
			{
				jLabelName = new JLabel();
				this.add(jLabelName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
				jLabelName.setText("Name :");
			}
			{
				jTextFieldName = new JTextField();
				this.add(jTextFieldName, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				// The name is display-only; getTemplateSettingList reads back only the description
				// and the variables.
				jTextFieldName.setEditable(false);
			}
			{
				jLabelDescription = new JLabel();
				this.add(jLabelDescription, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
				jLabelDescription.setText("Description :");
			}
			{
				jScrollPaneDescription = new JScrollPane();
				this.add(jScrollPaneDescription, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					jTextAreaDescription = new JTextArea();
					jScrollPaneDescription.setViewportView(jTextAreaDescription);
					jTextAreaDescription.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
				}
			}
			{
				jPanelSWTemplateVariableParameterEditor = new JPanelSWTemplateVariableParameterEditor(true);
				// Spans columns 1 and 2 of the weighted last row with weights 1.0, so it grows
				// with the panel in both directions.
				this.add(jPanelSWTemplateVariableParameterEditor, new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelSWTemplateVariableParameterEditor.setBorder(BorderFactory.createTitledBorder("Global Variable Parameters :"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the setting of this name; getTemplateSettingList returns the same object.
	 */
	public void setTemplateSettingList(String name, TemplateSettingList templateSettingList) {
		// templateSettingList must not be null, because its description and variable list are read
		// at once. The reference is kept so that later reads write into this same object.
		this.templateSettingList = templateSettingList;
		jTextFieldName.setText(name);
		jTextAreaDescription.setText(templateSettingList.getDescription());
		jPanelSWTemplateVariableParameterEditor.setTemplateVariableParameters(templateSettingList
				.getTemplateVariableParameterList().getVariables());
	}

	/**
	 * @return the setting shown, with the description and the variables of the editor, or null
	 *         if none is shown
	 */
	public TemplateSettingList getTemplateSettingList() {
		if (templateSettingList != null) {
			// The widget contents are copied into the held object, so each call changes it, and
			// the caller gets that object back rather than a copy.
			templateSettingList.setDescription(jTextAreaDescription.getText());
			templateSettingList.getTemplateVariableParameterList().setVariables(
					jPanelSWTemplateVariableParameterEditor.getTemplateVariableParameters());
		}
		return templateSettingList;
	}

	public void clean() {
		// From here on, getTemplateSettingList returns null until another setting is shown.
		templateSettingList = null;
		jTextFieldName.setText("");
		jTextAreaDescription.setText("");
		jPanelSWTemplateVariableParameterEditor.clean();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the description and the variable editor are toggled; the name field stays read-only
		// either way.
		jTextAreaDescription.setEnabled(enabled);
		jPanelSWTemplateVariableParameterEditor.setEnabled(enabled);
	}
}
