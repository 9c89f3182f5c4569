/*
 * Edits copies of a list of TemplateVariableParameter objects in a JTable and reports back either
 * all of them or only the changed ones. Three lists share state. variables and initialValues are
 * index-aligned, and shownVariables holds the same copy objects that the table rows display, so a
 * cell edit also changes the copy held in variables. Each method that reads or reshapes the lists
 * first calls stopEditing, so an open cell commits into the row it was opened on.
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

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;

/**
 * Table of the global variable parameters of a template set or a setting. In editable mode the
 * names, values and exported flags can be changed and variables added or deleted; otherwise only
 * the exported variables are shown and only their values can be changed.
 */
public class JPanelSWTemplateVariableParameterEditor extends JPanel {

	private static final long serialVersionUID = 1L;
	private JScrollPane jScrollPane;
	private JTable jTableVariables;
	private JPanel jPanelButtons;
	private JButton jButtonAdd;
	private JButton jButtonDelete;

	/**
	 * Fixed at construction. It sets the column count, which cells can be edited, whether the Add
	 * and Delete buttons are laid out, and which variables are shown.
	 */
	private boolean editable;

	/** Copies of all the variables, edited by the table. */
	private List<TemplateVariableParameter> variables = new ArrayList<TemplateVariableParameter>();
	/** The value of each variable when it was set, null for an added one. */
	private List<String> initialValues = new ArrayList<String>();
	/** The variables shown: all in editable mode, the exported ones otherwise. */
	private List<TemplateVariableParameter> shownVariables = new ArrayList<TemplateVariableParameter>();
	private VariableTableModel variableTableModel = new VariableTableModel();

	public JPanelSWTemplateVariableParameterEditor(boolean editable) {
		super();
		this.editable = editable;
		initGUI();
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.1 };
			thisLayout.rowHeights = new int[] { 7 };
			thisLayout.columnWeights = new double[] { 0.1, 0.0 };
			thisLayout.columnWidths = new int[] { 7, 7 };
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(400, 178));
			{
				jScrollPane = new JScrollPane();
				this.add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					jTableVariables = new JTable(variableTableModel);
					// This JTable client property ends an edit when the table loses focus, so a
					// typed value reaches the model when the user clicks elsewhere.
					jTableVariables.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
					jScrollPane.setViewportView(jTableVariables);
				}
			}
			// The buttons are created in both modes because setEnabled uses them without a null
			// check; they are added to the panel only when editable.
			jPanelButtons = new JPanel();
			jButtonAdd = new JButton();
			jButtonDelete = new JButton();
			if (editable) {
				GridBagLayout jPanelButtonsLayout = new GridBagLayout();
				jPanelButtonsLayout.rowWeights = new double[] { 0.0, 0.0, 0.1 };
				jPanelButtonsLayout.rowHeights = new int[] { 7, 7, 7 };
				jPanelButtonsLayout.columnWeights = new double[] { 0.1 };
				jPanelButtonsLayout.columnWidths = new int[] { 7 };
				jPanelButtons.setLayout(jPanelButtonsLayout);
				this.add(jPanelButtons, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				{
					jPanelButtons.add(jButtonAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
					jButtonAdd.setText("Add");
					jButtonAdd.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonAddActionPerformed(evt);
						}
					});
				}
				{
					jPanelButtons.add(jButtonDelete, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					jButtonDelete.setText("Delete");
					jButtonDelete.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonDeleteActionPerformed(evt);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows copies of these variables; the given list and its variables are not changed.
	 */
	public void setTemplateVariableParameters(List<TemplateVariableParameter> templateVariableParameters) {
		// Must run before the lists are replaced. Stopping the editor writes through setValueAt
		// using the old row index, which would otherwise point into the new lists.
		stopEditing();
		variables = new ArrayList<TemplateVariableParameter>();
		initialValues = new ArrayList<String>();
		shownVariables = new ArrayList<TemplateVariableParameter>();
		if (templateVariableParameters != null) {
			for (TemplateVariableParameter variable : templateVariableParameters) {
				TemplateVariableParameter copy = new TemplateVariableParameter(variable);
				variables.add(copy);
				// Records the original's value so later edits to the copy can be detected.
				// Example: non-editable mode with a=1 (exported) and b=2 (not exported) gives
				// variables [a, b] and shownVariables [a], so the table has one row.
				initialValues.add(variable.getValue());
				if (editable || copy.isExported()) {
					shownVariables.add(copy);
				}
			}
		}
		variableTableModel.fireTableDataChanged();
	}

	/**
	 * @return all the variables with the values shown, including those not shown
	 */
	public List<TemplateVariableParameter> getTemplateVariableParameters() {
		stopEditing();
		// Returns a new list, but it holds the panel's own copies, so changes a caller makes to
		// them also change what the table shows.
		return new ArrayList<TemplateVariableParameter>(variables);
	}

	/**
	 * @return the variables whose value differs from the one set, and the added ones
	 */
	public List<TemplateVariableParameter> getModifiedTemplateVariableParameters() {
		stopEditing();
		List<TemplateVariableParameter> modified = new ArrayList<TemplateVariableParameter>();
		for (int i = 0; i < variables.size(); i++) {
			// Only the value is compared, so renaming a variable or toggling its exported flag
			// alone does not count. A null recorded value, whether from Add or from a variable set
			// with a null value, always counts. Example: after a is edited from 1 to 3, the result
			// is [a].
			if (initialValues.get(i) == null || !initialValues.get(i).equals(variables.get(i).getValue())) {
				modified.add(variables.get(i));
			}
		}
		return modified;
	}

	public void clean() {
		setTemplateVariableParameters(null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the table and the two buttons change; the panel's own enabled flag, read by
		// isEnabled, is not set.
		jTableVariables.setEnabled(enabled);
		jButtonAdd.setEnabled(enabled);
		jButtonDelete.setEnabled(enabled);
	}

	private void jButtonAddActionPerformed(ActionEvent evt) {
		stopEditing();
		// Added with an empty name and value and not exported. It is shown anyway, because Add
		// exists only in editable mode, where every variable is shown.
		TemplateVariableParameter variable = new TemplateVariableParameter("", "", false);
		variables.add(variable);
		// A null here marks the variable as added, so getModifiedTemplateVariableParameters always
		// returns it.
		initialValues.add(null);
		shownVariables.add(variable);
		variableTableModel.fireTableDataChanged();
	}

	private void jButtonDeleteActionPerformed(ActionEvent evt) {
		stopEditing();
		int row = jTableVariables.getSelectedRow();
		if (row >= 0) {
			// The row indexes shownVariables, and indexOf then finds the same object's position,
			// which is removed from both parallel lists. With no row selected, getSelectedRow
			// gives -1 and nothing happens.
			int index = variables.indexOf(shownVariables.remove(row));
			variables.remove(index);
			initialValues.remove(index);
			variableTableModel.fireTableDataChanged();
		}
	}

	/**
	 * Commits a cell being edited, so its value is not lost.
	 */
	private void stopEditing() {
		if (jTableVariables.isEditing()) {
			jTableVariables.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Name, value and, in editable mode, exported flag of the shown variables.
	 */
	private class VariableTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private String[] columnNames = { "Name", "Value", "Exported" };

		public int getColumnCount() {
			// Non-editable mode drops Exported, the last column, so column indexes 0 and 1 mean
			// the same in both modes.
			return editable ? 3 : 2;
		}

		public int getRowCount() {
			return shownVariables.size();
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}

		public Class<?> getColumnClass(int column) {
			// Boolean for column 2 makes the JTable draw and edit Exported as a check box.
			return (column == 2) ? Boolean.class : String.class;
		}

		public boolean isCellEditable(int row, int column) {
			// In non-editable mode only Value, column 1, can be edited.
			return editable || column == 1;
		}

		public Object getValueAt(int row, int column) {
			TemplateVariableParameter variable = shownVariables.get(row);
			if (column == 0) {
				return variable.getName();
			} else if (column == 1) {
				return variable.getValue();
			}
			return Boolean.valueOf(variable.isExported());
		}

		public void setValueAt(Object value, int row, int column) {
			TemplateVariableParameter variable = shownVariables.get(row);
			if (column == 0) {
				variable.setName((String) value);
			} else if (column == 1) {
				variable.setValue((String) value);
			} else {
				// Reached only for column 2, whose Boolean class makes the editor hand back a
				// Boolean.
				variable.setExported(((Boolean) value).booleanValue());
			}
			fireTableCellUpdated(row, column);
		}
	}
}
