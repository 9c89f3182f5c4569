package rcms.utilities.daqconfigurator.gui.daqconfigurator;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;

/**
 * This panel displays a table-view to the user which shows
 * the editable global variable parameters of selected exporter
 * with the target configuration.
 *
 */
public class UserSettingsPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable parameterTable;
    /**
     * One flag per table row, same index as swVariables; true when the shown value differs from
     * the template value. Rebuilt on every call to setGlobalVariableParameters.
     */
    private boolean[] editedVariables;
    /**
     * Used to set global variable parameters with the target configuration
     */
    private List<TemplateVariableParameter> swVariables;
    /**
     * Created once and attached to each new model, so edits on any loaded table update
     * editedVariables.
     */
    private TableModelListener modelListener;
    private final static String SLAVE_FU = "EP_N_SUB_PROCESSES";
    
    private List<ActionListener> actionListeners;

    /** Creates the panel */
    public UserSettingsPanel() {
        initComponents();
    }

	private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        parameterTable = new javax.swing.JTable();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Exporter Global Variable Parameters:"));
        setLayout(new java.awt.BorderLayout());

        // Add scroll pane
        jScrollPane1.setViewportView(parameterTable);
        add(jScrollPane1, java.awt.BorderLayout.CENTER);

        /**
         * Listener to track edited cells.
         * These edited cells are compared to the default value
         * and if they are different they are created to
         * TemplateVariableParameter objects with edited = true
         */
        modelListener = new TableModelListener() {

        	/**
        	 *
        	 * @param e model change event
        	 */
            public void tableChanged(TableModelEvent e) {

            	// Only the first row of the event is examined; a single cell edit changes one row.
            	int row = e.getFirstRow();
            	if(row >= swVariables.size()){
            		return;
            	}

            	// Compare initial value to current value
                if(swVariables.get(row).getValue().equals(parameterTable.getValueAt(row, 1))){
                	// Change flag that indicates whether values are edited to false
                	editedVariables[row] = false;
                }else{
                	// Change flag that indicates whether values are edited to true
                	editedVariables[row] = true;
                }

                /**
                 * if number of SlaveFU have changed call the listeners
                 */
                if(parameterTable.getModel().getValueAt(row,0).equals(SLAVE_FU)){
                	// Fires on any change to the EP_N_SUB_PROCESSES row, even when the value
                	// returns to the template default.
                	callActionListeners();
                }

            }
        };
    }

	/**
	 * Method initializes table with swVariables from the target configuration
	 * and configProperties from selected exporter. Displays changed values
	 * with "grey" background.
	 * @param configProperties - theses values are used if the parameters are set for the target configuration
	 * @param swVariables - templates for the variables that define configuration
	 */
    public void setGlobalVariableParameters(List<ConfigProperty> configProperties,
                                             List<TemplateVariableParameter> swVariables) {

    	// If no swVariables return
    	if(swVariables == null){
    		// With null input the previous table, variables and flags stay in place.
    		return;
    	}

    	this.swVariables = swVariables;
    	Object[][] data;
    	// Array that holds data
        data = new Object[swVariables.size()][2];
        // Add name and value to the array
        for(int i = 0; i < data.length; i++){
        	data[i][0] = swVariables.get(i).getName();
        	data[i][1] = swVariables.get(i).getValue();
        }
        // Init array for edited variables
        editedVariables = new boolean[swVariables.size()];
        // Populate array with false values
        for(int i = 0; i < editedVariables.length; i++){
        	editedVariables[i] = false;
        }
        // Check for edited values
        TemplateVariableParameter swVariable;
        // A null configProperties leaves every row at its template value and unflagged.
        if(configProperties != null){
            for(int i = 0; i < editedVariables.length; i++){
            	swVariable = swVariables.get(i);
            	// Look for same named parameter from configProperties
            	for(ConfigProperty cp : configProperties){
            		// Names are matched exactly; a property with no matching template variable is
            		// ignored.
            		if(!cp.getName().equals(swVariable.getName())){
            			continue;
            		}
            		// If values differ set value and flag for edited
            		if(!cp.getValue().equals(swVariable.getValue())){
                    	editedVariables[i] = true;
                    	data[i][1] = cp.getValue();
                    	break;
            		}
            	}
            }
        }

        // Creates model where only the value column is editable
    	DefaultTableModel model = new DefaultTableModel(data,
    			new String[] {"Name", "Value"}) {

			private static final long serialVersionUID = 1L;
			Class[] types = {String.class, String.class};
            boolean[] canEdit = {false, true};

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        };
        // The listener is added before the model is set, so the later fireTableDataChanged also
        // reaches it and reflags rows against the template values.
        model.addTableModelListener(modelListener);
        parameterTable.setModel(model);

        // Sets cell renderer to fill edited cells with background color
        parameterTable.setDefaultRenderer(Object.class, new TableCellRenderer() {
            public java.awt.Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                java.awt.Component comp = new DefaultTableCellRenderer().getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, row, column);

                // Row here is the view row; the flag array is indexed by model row, which match
                // while the table is unsorted.
                if(editedVariables[row]){
                	comp.setBackground(isSelected ? table.getSelectionBackground().darker() : java.awt.Color.LIGHT_GRAY);
                }
                return comp;
            }
        });

        // Notify model that data has changed
        model.fireTableDataChanged();
    }

    /**
     * Method to return all edited values
     * @return the edited variable parameters
     */
    public List<TemplateVariableParameter> getEditedVariableParameters(){
    	// Rows and editedVariables must have the same length; getValueAt reads view rows.
    	int rows = parameterTable.getModel().getRowCount();
    	List<TemplateVariableParameter> vars = new ArrayList<TemplateVariableParameter>();

    	for(int i = 0; i < rows; i++){
    		if(editedVariables[i]){
    			vars.add(new TemplateVariableParameter(
    					(String)parameterTable.getValueAt(i, 0),
    					(String)parameterTable.getValueAt(i, 1),
    					true));
    		}
    	}
    	return vars;

    }

    /**
     * Method for enabling / disabling the table
     */
    public void setEnabled(boolean b) {
    	parameterTable.setEnabled(b);
    }

    /**
     * Return current value of slave FU's
     */
    public String getSFUs() {
    	DefaultTableModel model = (DefaultTableModel)parameterTable.getModel();
    	// Search for slave FU attribute
    	for(int i = 0; i < model.getRowCount(); i++){
    		 if(model.getValueAt(i,0).equals(SLAVE_FU)){
    			 return (String)model.getValueAt(i,1);
    		 }
    	}
    	// "0" is returned when no EP_N_SUB_PROCESSES row is present, including before any table is
    	// loaded.
    	return "0";

    }

    public void addActionListener(ActionListener l){
    	if(actionListeners == null){
    		actionListeners = new ArrayList<ActionListener>();}
    	actionListeners.add(l);
    }

    boolean actionListenersDisabled = false;
    /**
     * Throws NullPointerException if no listener was ever added. Listeners receive a null event.
     */
    public void callActionListeners(){
    	if(actionListenersDisabled)
    		return;

    	for(ActionListener l : actionListeners){
    		l.actionPerformed(null);
    	}
    }

    public void clearAll() {
    	// Listeners are muted while rows are removed so that clearing does not report a change of
    	// EP_N_SUB_PROCESSES.
    	actionListenersDisabled = true;
    	DefaultTableModel model = (DefaultTableModel)parameterTable.getModel();
    	// The listener would read rows that are gone; the next model gets it again.
    	model.removeTableModelListener(modelListener);
    	model.setRowCount(0);
    	actionListenersDisabled = false;
    }
}
