/*
 * Lets a user build and edit the connections of a software template set in a Swing panel. Two unit
 * editors pick a source and a destination resource, a networks chooser picks SOAP or I2O with its
 * networks, and a router type panel picks the router type. Add combines these choices into a
 * TemplateConnection, registers it with the template set and appends a table row. The table is
 * backed by ConnectionTableModel, whose first column is hidden from the view but holds each
 * connection object, so getConnections and the double-click editor read connections from the model
 * rather than from visible cells. setSWTemplateSet has to run before Add or the dialogs are used,
 * because it hands the shared template set to the sub-panels and reloads the table.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateConnection;
import rcms.utilities.swtemplate.db.data.template.TemplateI2OConnection;
import rcms.utilities.swtemplate.db.data.template.TemplateNetwork;
import rcms.utilities.swtemplate.db.data.template.TemplateSOAPConnection;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/**
 * Lays out the source, destination, networks and router type pickers above a table of connections,
 * with Add and Delete buttons between them.
 */
public class JPanelConnections extends JPanel {



	 private static final long serialVersionUID = -3603321905421660748L;
	private JPanelUnitsEditor jPanelUnitsEditorSource;
	 private JPanelUnitsEditor jPanelUnitsEditorDestination;
	 private JScrollPane jScrollPaneTable;
	 private JPanel jPanelTable;
	 private JTable jTableConnections;
	 private JPanelNetworksChooser jPanelNetworksChooser;
	 private JPanelRouterType jPanelRouterType;
	 private JButton jButtonDeleteConnection;
	 private JPanel jPanelButtons;
	 private JButton jButtonAddConnection;

	 /**
	  * Replaced by setSWTemplateSet, and the table's model is swapped at the same time;
	  * getConnections and every handler go through this field, so it must stay the model the table
	  * shows.
	  */
	 private ConnectionTableModel connectionTableModel;

	 /**
	  * Null until setSWTemplateSet receives a non-null set; Add registers new connections in it
	  * and the double-click dialogs are built from it.
	  */
	 private SWTemplateSet swTemplateSet;

   /**
    * Shows the panel alone in a frame with no template set loaded, so it only displays the layout.
    */
   public static void main(String[] args) {
    JFrame frame = new JFrame();
    frame.getContentPane().add(new JPanelConnections());
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
   }


   /**
    * Builds every component at once; the data to show comes later through setSWTemplateSet.
    */
   public JPanelConnections() {
		super();
		 initGUI();
   }

   private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Eight rows and eight columns, where the 7-pixel tracks are spacers between the real
			// cells; only rows 4 and 6 and column 5 carry weight, so extra space on resize goes
			// there.
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.1, 0.0, 0.1, 0.0};
			thisLayout.rowHeights = new int[] {179, 7, 24, 7, 20, 7, 7, 7};
			thisLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.0, 0.0};
			thisLayout.columnWidths = new int[] {7, 299, 7, 307, 7, 7, 7, 7};
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(943, 723));
			{
				jPanelUnitsEditorSource = new JPanelUnitsEditor(false);
				// Spans rows 0 to 2 of column 1, with the destination editor beside it in column 3
				// and a 7-pixel spacer column between them.
				this.add(jPanelUnitsEditorSource,
								 new GridBagConstraints(1, 0, 1, 3, 0.0, 0.0,
																				GridBagConstraints.CENTER,
																				GridBagConstraints.BOTH,
																				new Insets(0, 0, 0, 0), 0,
																				0));
				jPanelUnitsEditorSource.setBorder(BorderFactory.createTitledBorder("Source :"));
			}
			{
				jPanelUnitsEditorDestination = new JPanelUnitsEditor(false);
				this.add(jPanelUnitsEditorDestination,
								 new GridBagConstraints(3, 0, 1, 3, 0.0, 0.0,
																				GridBagConstraints.CENTER,
																				GridBagConstraints.BOTH,
																				new Insets(0, 0, 0, 0), 0,
																				0));
				jPanelUnitsEditorDestination.setBorder(BorderFactory.createTitledBorder("Destination :"));
			}
			{
				jPanelTable = new JPanel();
				GridBagLayout jPanelTableLayout = new GridBagLayout();
				jPanelTableLayout.rowWeights = new double[] {0.1};
				jPanelTableLayout.rowHeights = new int[] {7};
				jPanelTableLayout.columnWeights = new double[] {0.1};
				jPanelTableLayout.columnWidths = new int[] {7};
				jPanelTable.setLayout(jPanelTableLayout);
				// Placed at row 6 across columns 1 to 5 with weights of 1.0 both ways, so the
				// table takes most of the space when the panel grows.
				this.add(jPanelTable,
								 new GridBagConstraints(1, 6, 5, 1, 1.0, 1.0,
																				GridBagConstraints.CENTER,
																				GridBagConstraints.BOTH,
																				new Insets(0, 0, 0, 0), 0,
																				0));
				jPanelTable.setBorder(BorderFactory.createTitledBorder("Connections :"));
				{
					jScrollPaneTable = new JScrollPane();
					jPanelTable.add(jScrollPaneTable,
													new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
																								 GridBagConstraints.CENTER,
																								 GridBagConstraints.BOTH,
																								 new Insets(0, 0, 0, 0), 0,
																								 0));

					connectionTableModel = new ConnectionTableModel();
					jTableConnections = new JTable(connectionTableModel);
					// hide the first column, which only holds the TemplateConnection object
					TableColumn colToRemove = jTableConnections.getColumnModel().getColumn(0);
					jTableConnections.getColumnModel().removeColumn(colToRemove);

					jScrollPaneTable.setViewportView(jTableConnections);
					// Listens to presses rather than clicks; the handler acts only when the click
					// count reaches two.
					jTableConnections.addMouseListener(new MouseAdapter() {
						public void mousePressed(MouseEvent evt) {
							jTableConnectionsMousePressed(evt);
						}
					});
				}
			}
			{
				jPanelButtons = new JPanel();
				GridBagLayout jPanelButtonsLayout = new GridBagLayout();
				jPanelButtonsLayout.rowWeights = new double[] {0.1};
				jPanelButtonsLayout.rowHeights = new int[] {7};
				jPanelButtonsLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
				jPanelButtonsLayout.columnWidths = new int[] {20, 7, 7, 20};
				jPanelButtons.setLayout(jPanelButtonsLayout);
				// Spans seven columns from column 1; inside it the equally weighted outer columns
				// flank Add and Delete in columns 1 and 2.
				this.add(jPanelButtons,
								 new GridBagConstraints(1, 4, 7, 1, 0.0, 0.0,
																				GridBagConstraints.CENTER,
																				GridBagConstraints.BOTH,
																				new Insets(0, 0, 0, 0), 0,
																				0));
				jPanelButtons.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				{
					jButtonAddConnection = new JButton();
					jPanelButtons.add(jButtonAddConnection,
													new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
																								 GridBagConstraints.CENTER,
																								 GridBagConstraints.NONE,
																								 new Insets(0, 0, 0, 0), 0,
																								 0));
					jButtonAddConnection.setText("Add");
					jButtonAddConnection.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonAddConnectionActionPerformed(evt);
						}
					});
				}
				{
					jButtonDeleteConnection = new JButton();
					jPanelButtons.add(jButtonDeleteConnection,
													new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
																								 GridBagConstraints.CENTER,
																								 GridBagConstraints.NONE,
																								 new Insets(0, 0, 0, 0), 0,
																								 0));
					jButtonDeleteConnection.setText("Delete");
					jButtonDeleteConnection.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonRemoveConnectionActionPerformed(evt);
						}
					});
				}
			}
			{
				jPanelRouterType = new JPanelRouterType();
				// Sits in column 5 at row 2, below the networks chooser in row 0 of the same
				// column.
				this.add(jPanelRouterType,
								 new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0,
																				GridBagConstraints.CENTER,
																				GridBagConstraints.BOTH,
																				new Insets(0, 0, 0, 0), 0,
																				0));
				jPanelRouterType.setBorder(BorderFactory.createTitledBorder("Router Type :"));
			}
			{
				jPanelNetworksChooser = new JPanelNetworksChooser();
				this.add(jPanelNetworksChooser,
								 new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
																				GridBagConstraints.CENTER,
																				GridBagConstraints.BOTH,
																				new Insets(0, 0, 0, 0), 0,
																				0));
				jPanelNetworksChooser.setBorder(BorderFactory.createTitledBorder("Networks :"));
			}
		} catch (Exception e) {
			// A failure while building is printed and not rethrown, so the constructor still
			// returns a panel.
			e.printStackTrace();
		}

   }

    /**
     * A null argument is ignored, keeping the previous set and rows. A fresh model is filled from
     * the set's connections and installed with setModel, which rebuilds the column model from the
     * new model, so the object column has to be hidden again below; otherwise the raw connection
     * would show as the first column and the column numbers used by the double-click handler would
     * shift by one.
     */
    public void setSWTemplateSet(SWTemplateSet swTemplateSet){

      if(swTemplateSet != null){
        this.swTemplateSet = swTemplateSet;

        connectionTableModel = new ConnectionTableModel();
        connectionTableModel.setConnections(this.swTemplateSet.getConnections());

        jTableConnections.setModel(connectionTableModel);

        // hide the first column, which only holds the TemplateConnection object
        TableColumn colToRemove = jTableConnections.getColumnModel().getColumn(0);
        jTableConnections.getColumnModel().removeColumn(colToRemove);

        // Both unit editors and the networks chooser receive the same set, so their selections
        // come from this set's resources and networks; the router type panel takes no set.
        jPanelUnitsEditorSource.setSWTemplateSet(this.swTemplateSet);
        jPanelUnitsEditorDestination.setSWTemplateSet(this.swTemplateSet);

        jPanelNetworksChooser.setSWTemplateSet(this.swTemplateSet);

      }

    }

    /**
     * Reads model column 0 of each row, which the view hides but the model keeps, so the list
     * follows the current table order, includes objects swapped in by double-click edits and
     * leaves out rows removed by Delete. Null cells are skipped.
     */
    public List<TemplateConnection> getConnections(){

      List<TemplateConnection> l = new ArrayList<TemplateConnection>();

      for(int i = 0; i < connectionTableModel.getRowCount(); i++){
        TemplateConnection templateConnection = (TemplateConnection) connectionTableModel.getValueAt(i, 0);
        if(templateConnection != null){
          l.add(templateConnection);
        }
      }

      return l;
    }

    /**
     * Checks run in the order source, destination, networks; the first failure shows a message and
     * returns before any connection is registered. The connection is added to swTemplateSet, so
     * setSWTemplateSet must have been called first.
     */
    private void jButtonAddConnectionActionPerformed(ActionEvent evt) {

      TemplateConnection templateConnection = null;
      TemplateResource sourceResource = null;
      TemplateResource destinationResource = null;

      // Only a TemplateResource that is not a TemplateXdaqExecutive qualifies; a null selection
      // fails the instanceof test and is rejected as well.
      if(jPanelUnitsEditorSource.getSelectedObject() instanceof TemplateResource && !(jPanelUnitsEditorSource.getSelectedObject() instanceof TemplateXdaqExecutive)){
        sourceResource = (TemplateResource) jPanelUnitsEditorSource.getSelectedObject();
      }else{
        JOptionPane.showMessageDialog(this, "The Source is not a valid resource for a connection" , "Error", JOptionPane.YES_OPTION);
        return;
      }

      if(jPanelUnitsEditorDestination.getSelectedObject() instanceof TemplateResource && !(jPanelUnitsEditorDestination.getSelectedObject() instanceof TemplateXdaqExecutive)){
        destinationResource = (TemplateResource) jPanelUnitsEditorDestination.getSelectedObject();
      }else{
        JOptionPane.showMessageDialog(this, "The Destination is not a valid resource for a connection" , "Error", JOptionPane.YES_OPTION);
        return;
      }

      // A SOAP connection carries no networks; only the I2O branch reads the chosen networks.
      if(jPanelNetworksChooser.isSOAP()){
        templateConnection = new TemplateSOAPConnection();
        templateConnection.setSourceResource(sourceResource);
        templateConnection.setDestinationResource(destinationResource);
      }else if(jPanelNetworksChooser.isI2O()){

        TemplateI2OConnection templateI2OConnection = new TemplateI2OConnection();
        templateI2OConnection.setSourceResource(sourceResource);
        templateI2OConnection.setDestinationResource(destinationResource);

        List<TemplateNetwork> templateNetworks = jPanelNetworksChooser.getSelectedTemplateNetworks();

        // An empty network selection stops the I2O case before addNetworks is tried, so no
        // half-built I2O connection reaches the set.
        if(templateNetworks.size() == 0){
          JOptionPane.showMessageDialog(this, "A least one network is needed for this connection", "Error", JOptionPane.OK_OPTION);
          return;
        }

        try {
          templateI2OConnection.addNetworks(templateNetworks);
        } catch (SWTemplateDataException e) {
          MessageBoxUtility.displayMessageBox(this, "Problem to add the network to this connection : " + e, "Error",
                                              JOptionPane.OK_OPTION, null);
          return;
        }

        templateConnection = templateI2OConnection;

      }

      // set the router type
      templateConnection.setRouterType(jPanelRouterType.getSelectedRouterType());

      try {
          // The router type is set just before this call, so the set receives a connection with
          // all its fields filled.
          this.swTemplateSet.addConnection(templateConnection);
      } catch (SWTemplateDataException e) {
        MessageBoxUtility.displayMessageBox(this, "Problem this connection : " + e, "Error",
                                            JOptionPane.OK_OPTION, null);
        return;
      }

      // The row is appended only once the template set has accepted the connection.
      connectionTableModel.addTemplateConnection(templateConnection);

      // addTemplateConnection fires no model event, so updateUI makes the view pick up the new
      // row; it is the last row, so selecting getRowCount()-1 highlights it.
      jTableConnections.updateUI();
      jTableConnections.getSelectionModel().setSelectionInterval(jTableConnections.getRowCount()-1,
                                                                 jTableConnections.getRowCount()-1);

    }

    /**
     * getSelectedRows gives indices in ascending order, and each removal moves later rows up by
     * one, so the i-th index is reduced by i. Example: selection {1, 3} removes row 1, then the
     * former row 3 sits at index 2 and 3-1 removes it. Only the table model changes here;
     * getConnections reflects the removal.
     */
    private void jButtonRemoveConnectionActionPerformed(ActionEvent evt) {
      int[] sr = jTableConnections.getSelectedRows();
      for(int i = 0; i < sr.length; i++){
        connectionTableModel.removeRow(sr[i]-i);
      }
      // removeRow fires no model event, so updateUI refreshes the view, and the selection is
      // cleared because its indices no longer match the rows.
      jTableConnections.updateUI();
      jTableConnections.clearSelection();
    }

    /**
     * View column indices count only visible columns, and the object column is removed from the
     * view, so 0 is Source, 1 Destination, 2 Network and 3 Router Type, while the connection
     * itself is read from model column 0 of the same row. View and model row indices match because
     * no sorter is installed.
     */
    private void jTableConnectionsMousePressed(MouseEvent evt) {
      JTable table = (JTable)evt.getSource();
      if (evt.getClickCount() == 2) {
        int column = table.getSelectedColumn();;
        int row = table.getSelectedRow();
        JDialogTemplateResource resourceDialog;
        JDialogNetworksChooser networksDialog;
        JDialogRouterType routerTypeDialog;
        TemplateConnection tc = (TemplateConnection) connectionTableModel.getValueAt(row, 0);
        if(column == 0){
          // source dialog
          resourceDialog = new JDialogTemplateResource(null, "Select a Source Resource :", this.swTemplateSet);
          // A null selection leaves the row as it is.
          if(resourceDialog.getSelectedObject() == null){
            return;
          }
          else if((resourceDialog.getSelectedObject() instanceof TemplateResource) && !(  resourceDialog.getSelectedObject() instanceof TemplateXdaqExecutive )){
            // Changes the existing connection object in place, then rebuilds the row so the Source
            // cell shows the new resource.
            tc.setSourceResource((TemplateResource) resourceDialog.getSelectedObject());
            connectionTableModel.setConnection(row, tc);
          }else{
            JOptionPane.showMessageDialog(this, "The Source is not a valid resource for a connection" , "Error", JOptionPane.YES_OPTION);
            return;
          }
        }else if(column == 1){
          // destination dialog
          resourceDialog = new JDialogTemplateResource(null, "Select a Destination Resource :", this.swTemplateSet);
          if(resourceDialog.getSelectedObject() == null){
            return;
          }
          if((resourceDialog.getSelectedObject() instanceof TemplateResource) && !(  resourceDialog.getSelectedObject() instanceof TemplateXdaqExecutive )){
            tc.setDestinationResource((TemplateResource) resourceDialog.getSelectedObject());
            connectionTableModel.setConnection(row, tc);
          }else{
            JOptionPane.showMessageDialog(this, "The Destination is not a valid resource for a connection" , "Error", JOptionPane.YES_OPTION);
            return;
          }
        }else if(column == 2){
          // networks dialog
          networksDialog = new JDialogNetworksChooser(null, this.swTemplateSet);
          // An I2O and a SOAP connection are different classes, so a network edit builds a new
          // connection of the chosen kind, copies source, destination and router type from the old
          // one, and puts it in the row in place of the old object.
          if(networksDialog.getSelectedTemplateNetworks() != null && networksDialog.isI2O()){
            // As in Add, an I2O connection needs at least one network.
            if(networksDialog.getSelectedTemplateNetworks().size() == 0){
              JOptionPane.showMessageDialog(this, "A least one network is needed for this connection", "Error", JOptionPane.OK_OPTION);
              return;
            }
            TemplateI2OConnection tic = new TemplateI2OConnection();
            tic.setSourceResource(tc.getSourceResource());
            tic.setDestinationResource(tc.getDestinationResource());
            tic.setRouterType(tc.getRouterType());
            try {
              tic.setNetworks(networksDialog.getSelectedTemplateNetworks());
            } catch (SWTemplateDataException e) {
              MessageBoxUtility.displayMessageBox(this, "Can not set the List of networks to this connection : " + e, "Error",
                                                  JOptionPane.OK_OPTION, null);
              return;
            }
            connectionTableModel.setConnection(row, tic);
          }else if(networksDialog.isSOAP()){
            TemplateSOAPConnection tsc = new TemplateSOAPConnection();
            tsc.setSourceResource(tc.getSourceResource());
            tsc.setDestinationResource(tc.getDestinationResource());
            tsc.setRouterType(tc.getRouterType());
            connectionTableModel.setConnection(row, tsc);
          }
        }else if(column == 3){
          // router type dialog
          routerTypeDialog = new JDialogRouterType(null);
          // A null router type leaves the row unchanged.
          if(routerTypeDialog.getSelectedRouterType() != null){
            tc.setRouterType(routerTypeDialog.getSelectedRouterType());
            connectionTableModel.setConnection(row, tc);
          }
        }
      }
    }


   // Table Model implementation
   // for TemplateConnection Table

  public class ConnectionTableModel extends AbstractTableModel {


	private static final long serialVersionUID = 1L;

	/**
	 * Model column 0 has an empty name because the view hides it; it holds the TemplateConnection,
	 * and columns 1 to 4 hold what is displayed.
	 */
	private String[] columnNames = { "", "Source", "Destination", "Network", "Router Type" } ;
      /**
       * Every row is built by addTemplateConnection or setConnection with exactly five cells:
       * connection, source or "", destination or "", network text and router type.
       */
      private Vector<Vector<Object>> data = new Vector<Vector<Object>>(); // one Vector of cell values per row

      public int getColumnCount() { return columnNames.length; }
      public int getRowCount()    { return data.size();        }

      public String getColumnName(int column) { return columnNames[column];}

       /**
        * A row or column past the end yields null instead of an exception.
        */
       public Object getValueAt(int row, int column) {
         Object temp = null;
         if (row < data.size()) {
          Vector<Object> rowVector = data.elementAt(row);
          if (column < rowVector.size()) {
            return rowVector.elementAt(column);
          }
        }
        return temp;
      }

      public Class<? extends Object> getColumnClass(int column) {
        return getValueAt(0,column).getClass();
      }

      /**
       * No cell is editable, so double-clicks reach the panel's mouse handler, which edits through
       * dialogs instead.
       */
      public boolean isCellEditable(int row, int column) { return false;       }

      /**
       * Unlike the row-level methods, this fires a cell update event; positions past the end are
       * ignored.
       */
      public void setValueAt(Object aValue, int row, int column) {
        Object temp = null;
        if (row < data.size()) {
         Vector<Object> rowVector = data.elementAt(row);
         if (column < rowVector.size()) {
           rowVector.setElementAt(aValue,column);
           fireTableCellUpdated(row,column);
         }
       }
      }

      /**
       * Discards every row first; a null list leaves the model empty.
       */
      public void setConnections(List<TemplateConnection> connections){
        data = new Vector<Vector<Object>>();
        if(connections != null){
          for(TemplateConnection tc : connections){
            this.addTemplateConnection(tc);
          }
        }
      }

      /**
       * Builds the same five-cell row as addTemplateConnection but replaces the row instead of
       * appending, so the row must already exist, as Vector.set throws for an index at or past the
       * size.
       */
      public void setConnection(int row, TemplateConnection templateConnection) {

        Vector<Object> rowData = new Vector<Object>() ;

        rowData.add(templateConnection);

        // A missing resource shows as an empty cell rather than null.
        if(templateConnection.getSourceResource() != null){
          rowData.add(templateConnection.getSourceResource());
        }else{
          rowData.add("");
        }
        if(templateConnection.getDestinationResource() != null){
          rowData.add(templateConnection.getDestinationResource());
        }else{
          rowData.add("");
        }

        // For I2O the cell joins the networks' toString values with ", ", so networks n1 and n2
        // give "n1, n2"; any other connection type shows "SOAP".
        if(templateConnection instanceof TemplateI2OConnection){
          TemplateI2OConnection tic = (TemplateI2OConnection) templateConnection;
          String networksText       = "";
          for(TemplateNetwork tn : tic.getNetworks()){
            if(networksText.equals("")){
              networksText = tn.toString();
            }else{
              networksText = networksText + ", " + tn.toString();
            }
          }
          rowData.add(networksText);
        }else{
          rowData.add("SOAP");
        }

        rowData.add(templateConnection.getRouterType());


        data.set(row, rowData);

      }

      /**
       * Appends without firing a model event; callers refresh the table themselves.
       */
      public void addTemplateConnection(TemplateConnection templateConnection) {
        Vector<Object> rowData = new Vector<Object>() ;

        rowData.add(templateConnection);

        if(templateConnection.getSourceResource() != null){
          rowData.add(templateConnection.getSourceResource());
        }else{
          rowData.add("");
        }
        if(templateConnection.getDestinationResource() != null){
          rowData.add(templateConnection.getDestinationResource());
        }else{
          rowData.add("");
        }

        if(templateConnection instanceof TemplateI2OConnection){
          TemplateI2OConnection tic = (TemplateI2OConnection) templateConnection;
          String networksText       = "";
          for(TemplateNetwork tn : tic.getNetworks()){
            if(networksText.equals("")){
              networksText = tn.toString();
            }else{
              networksText = networksText + ", " + tn.toString();
            }
          }
          rowData.add(networksText);
        }else{
          rowData.add("SOAP");
        }

        rowData.add(templateConnection.getRouterType());

      data.add(rowData);

      }

      /**
       * Removes by model index without an event; later rows shift down by one index, which the
       * Delete handler accounts for.
       */
      public void removeRow(int row){
        this.data.remove(row);

      }
  }


}
