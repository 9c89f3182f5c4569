/*
 * Shows the versions of a directory, fetched through the connector, as a table whose first column
 * works as a single-choice marker for the current version. Checking a row updates the marked
 * directory and tells version-selected listeners. Selecting a row shows that version's comment
 * below the table. The copy button opens a copy window on the marked directory and passes its copy
 * event on to version-copied listeners. The delete button starts a background thread that removes
 * every version after the marked one, first from the store and then from the table; both buttons
 * read the marked directory, which the table edits keep up to date.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.RSConnectorIF;

public class HistoryFrame extends javax.swing.JFrame implements TableModelListener,ListSelectionListener {
	private static final long serialVersionUID = -7624325325358431733L;
	private JTable table;
	private JButton jButtonClose;
	private JPanel jPanel1;
	private JProgressBar jProgressBar;
	private HistoryTableModel historyTableModel;
	private JScrollPane jScrollPaneTable;
	private JScrollPane jScrollPaneTextAreaComment;
	private JTextArea jTextAreaComment;
	private JPanel jPanelHistory;
	private JButton jButtonCopyTo;
	private JButton jButtonDelete;
	private JPanel jPanelButton;
	/**
	 * Each list holds only listeners of its own interface, keyed by that interface's class.
	 */
	protected EventListenerList versionSelectedListenerList=new EventListenerList();
	protected EventListenerList versionCopiedListenerList=new EventListenerList();
	/**
	 * The directory of the checked row; read by the copy button and by getDirectorySelected, and
	 * replaced on each checkbox edit.
	 */
	private Directory dirSelected;
	
	private RSConnectorIF rsConnector;
	private static Logger logger = Logger.getRootLogger();
	
	/** Constructor
	 * 
	 * @param rsConnector
	 * @param dir
	 */
	public HistoryFrame(RSConnectorIF rsConnector,Directory dir) {
		super();
		
		// Must be set before the model is built, because getHistoryTableModel queries this
		// connector.
		this.rsConnector=rsConnector;
		setTitle("History");
		
		historyTableModel=this.getHistoryTableModel(dir);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		jPanelHistory = new JPanel();
		GridBagLayout jPanelHistoryLayout = new GridBagLayout();
		// Eight grid rows: table in 0, comment in 1, progress bar in 3, buttons in 5, close button
		// in 7; rows 2, 4 and 6 are empty and only add their fixed heights as gaps.
		jPanelHistoryLayout.rowWeights = new double[] {0.0, 0.1, 0.0,0.0,0,0.1, 0.0,0.1};
		jPanelHistoryLayout.rowHeights = new int[] {314, 20, 7, 25, 7, 20, 7, 7};
		jPanelHistoryLayout.columnWeights = new double[] {0.1};
		jPanelHistoryLayout.columnWidths = new int[] {7};
		jPanelHistory.setLayout(jPanelHistoryLayout);
		getContentPane().add(jPanelHistory, BorderLayout.CENTER);
		// ----------------------------TABLE-----------------------------------------//
		table = new JTable(historyTableModel);
		// Listening to the model is what routes a checkbox edit in column 0 into tableChanged.
		table.getModel().addTableModelListener(this);
		table.getSelectionModel().addListSelectionListener(this);
		
		// hide the column holding the Directory object
		TableColumn columnComment = table.getColumnModel().getColumn(2);
		// After this the view has four columns, so view index 3 below is the Comment column, while
		// the model still keeps all five.
		table.getColumnModel().removeColumn(columnComment);
		table.getColumnModel().getColumn(0).setPreferredWidth(1);
		table.getColumnModel().getColumn(1).setPreferredWidth(1);
		table.getColumnModel().getColumn(3).setPreferredWidth(150);
		jScrollPaneTable=new JScrollPane();
		jScrollPaneTable.setViewportView(table);
		jPanelHistory.add(jScrollPaneTable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 3, 10), 0, 0));
		
		jPanelButton = new JPanel();
		GridBagLayout jPanelButtonLayout = new GridBagLayout();
		jPanelButtonLayout.rowWeights = new double[] {0.1, 0.0,0.1};
		jPanelButtonLayout.rowHeights = new int[] {7, 7,7};
		jPanelButtonLayout.columnWeights = new double[] {0.0};
		jPanelButtonLayout.columnWidths = new int[] {61};
		jPanelButton.setLayout(jPanelButtonLayout);
		jPanelHistory.add(jPanelButton,new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
		jPanelButton.setBorder(BorderFactory.createTitledBorder("Manage history :"));
		
		jButtonCopyTo = new JButton();
		jPanelButton.add(jButtonCopyTo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jButtonCopyTo.setText("Copy to ...");
		
		jButtonCopyTo.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonCopyToActionPerformed(evt);
						}
					});
		jButtonDelete = new JButton();
		jPanelButton.add(jButtonDelete, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jButtonDelete.setText("Delete all after the selected version");
		jButtonDelete.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jButtonDeleteActionPerformed(evt);
							}
						});
		jProgressBar = new JProgressBar();
		jProgressBar.setVisible(false);
		jPanelHistory.add(jProgressBar, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 100, 0, 100), 0, 0));
		
		jPanel1 = new JPanel();
		GridBagLayout jPanel1Layout = new GridBagLayout();
		jPanel1Layout.rowWeights = new double[] {0.1};
		jPanel1Layout.rowHeights = new int[] {7};
		jPanel1Layout.columnWeights = new double[] {0.1};
		jPanel1Layout.columnWidths = new int[] {7};
		jPanel1.setLayout(jPanel1Layout);
		jPanelHistory.add(jPanel1, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		jButtonClose = new JButton();
		jPanel1.add(jButtonClose, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
		jButtonClose.setText("Close");
		jButtonClose.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonCloseActionPerformed(evt);
						}
					});

		jScrollPaneTextAreaComment=new JScrollPane();
		jPanelHistory.add(jScrollPaneTextAreaComment, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
		jTextAreaComment=new JTextArea();
		jScrollPaneTextAreaComment.setViewportView(jTextAreaComment);
		jTextAreaComment.setEditable(false);
		
		pack();
		this.setSize(600, 627);
		//--------------Get first selected directory--------------
		int selected=0;
		for(int i=0;i<historyTableModel.getRowCount();i++){
			if((Boolean)historyTableModel.getValueAt(i, 0)){
				selected=i;
				break;
			}
		}
		dirSelected=(Directory)historyTableModel.getValueAt(selected, 2);
		
	}

	/**
	 * Initialize the table model
	 * 
	 * @param dir
	 * @return the new table model
	 */
	private HistoryTableModel getHistoryTableModel(Directory dir){
		HistoryTableModel histo=new HistoryTableModel();
		List<Directory> versions = null;
		
		try {
			versions=rsConnector.getVersionsForDirectory(dir);
		} catch (DBConnectorException ex) {
			logger.error("Problem in getHistoryTableModel : ", ex);
		}
		// If the versions cannot be fetched, the error is only logged and the table stays empty.
		if(versions!=null){
			for(int i=0;i<versions.size();i++){
				Directory d=versions.get(i);
				if(d!=null){
					// Checks the entry whose list position equals the version minus one, e.g. a
					// directory at version 3 checks index 2; the position also counts null
					// entries, which get no row.
					if(i==dir.getVersion()-1)
						histo.addRow(true, d);
					else
						histo.addRow(false, d);
				}
			}
		}
		return histo;
	}

	/**
	 * A version is selected
	 * 
	 * @param e
	 *            tableEvent
	 */
	public void tableChanged(TableModelEvent e) {
		int where =e.getFirstRow();
		// Only column 0 edits are handled; fireTableDataChanged from the delete thread reports all
		// columns (-1) and is ignored here.
		if(e.getColumn()==0){
			for(int i=0;i<historyTableModel.getRowCount();i++){
				// The listener is detached around each setValueAt because setValueAt fires a cell
				// update that would re-enter this method and recurse.
				table.getModel().removeTableModelListener(this);
				// Unchecks every other row so at most one version stays checked, like a radio
				// group.
				if(i==where)
					historyTableModel.setValueAt(new Boolean(true), i, 0);
				else
					historyTableModel.setValueAt(new Boolean(false), i, 0);
				table.getModel().addTableModelListener(this);
			}
			// The edited row is now the only checked one, so it becomes the marked directory
			// before listeners are told.
			dirSelected=(Directory)historyTableModel.getValueAt(where, 2);
			fireNewVersionSelected();
		}
		
		
	}
	/**
	 * A directory is selected, so change the commentairy
	 * 
	 * @param e
	 */
	public void valueChanged(ListSelectionEvent e) {
		// get selection model
		DefaultListSelectionModel lsm = (DefaultListSelectionModel) e.getSource();
		// get selected directory
		if (lsm.getAnchorSelectionIndex() > -1) {
			// Column 4 is a model index, so hiding the Directory column does not shift it; the
			// anchor row is used as a model row directly since the table has no sorter.
			Object obj = table.getModel().getValueAt(lsm.getAnchorSelectionIndex(), 4);
			// If directory doesn't exist yet, then text is null
			if(obj!=null){
				jTextAreaComment.setText(obj.toString());
			}
		}
	}
	
	// **********************************************************************   Listener
	/**
	 * Add the HistoryFrameVersionSelectedListener fro the version selected event in
	 * table
	 * 
	 * @param l
	 *            HistoryFrameVersionSelectedListener
	 */
	public void addHistoryFrameVersionSelectedListener(HistoryFrameVersionSelectedListener l) {
		versionSelectedListenerList.add(HistoryFrameVersionSelectedListener.class, l);
	}
	/**
	 * Remove the HistoryFrameVersionSelectedListener for the version selected event in
	 * table
	 * 
	 * @param l
	 *            HistoryFrameVersionSelectedListener
	 */
	public void removeHistoryFrameVersionSelectedListener(HistoryFrameVersionSelectedListener l) {
		versionSelectedListenerList.remove(HistoryFrameVersionSelectedListener.class, l);
	}
	/**
	 * Event when version is selected in Table
	 * 
	 */
	public void fireNewVersionSelected() {
		HistoryFrameVersionSelectedListener[] listeners = this.versionSelectedListenerList
		.getListeners(HistoryFrameVersionSelectedListener.class);
		EventObject eo = new EventObject(this);
		int i;
		// Walks the array from the end, so the listener added last is told first; all receive one
		// EventObject whose source is this frame.
		for (i = listeners.length - 1; i >= 0; --i)
			listeners[i].newVersionSelected(eo);
	}
	/**
	 * Add the HistoryFrameVersionCopiedListener
	 * 
	 * @param l
	 *            HistoryFrameVersionCopiedListener
	 */
	public void addHistoryFrameVersionCopiedListener(HistoryFrameVersionCopiedListener l) {
		versionCopiedListenerList.add(HistoryFrameVersionCopiedListener.class, l);
	}
	/**
	 * Remove the HistoryFrameVersionCopiedListener
	 * 
	 * @param l
	 *            HistoryFrameVersionCopiedListener
	 */
	public void removeHistoryFrameVersionCopiedListener(HistoryFrameVersionCopiedListener l) {
		versionCopiedListenerList.remove(HistoryFrameVersionCopiedListener.class, l);
	}
	/*
	 * Event when version is copied
	 */
	protected void fireNewVersionCopied() {
		HistoryFrameVersionCopiedListener[] listeners = this.versionCopiedListenerList
		.getListeners(HistoryFrameVersionCopiedListener.class);
		EventObject eo = new EventObject(this);
		int i;
		// Same last-added-first order and frame source as fireNewVersionSelected.
		for (i = listeners.length - 1; i >= 0; --i)
			listeners[i].versionCopied(eo);
	}
	// **********************************************************************   Accessor
	/** Get selected Directory
	 * @return selected Directory
	 */
	public Directory getDirectorySelected(){
		// Null when the table was empty at construction.
		return dirSelected;
	}
	
	
	/**
	 * One Vector per version, with five cells in column order: check flag, version text, the
	 * Directory itself, modification date text and version comment.
	 */
	public class HistoryTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private String[] columnNames = {" ","Version","Directory","Date","Comment"};
		private Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		
		// **** Constructor
		public HistoryTableModel() {
			super();
		}
		// **** Methods
	    public int getColumnCount() 
	    {
		    return columnNames.length;
	    }
	    public int getRowCount() 
	    {
		    return data.size();
	    }
	    public String getColumnName(int column) 
	    {
		    return columnNames[column];
	    }
	    public Object getValueAt(int row, int column) 
	    {
		    Object val=null;
		    // A row or column past the stored data yields null instead of an exception.
		    if(row<data.size()){
		      Vector r = (Vector)data.elementAt(row);
		      if (column<r.size()){
		        val = r.elementAt(column);
		      }else{
		        return null;
		      }
		    }else{
		      return null;
		    }
		    return val;
	    }
	    public Class<?> getColumnClass(int col) 
	    {
	    	// The type comes from row 0, so column 0 reports Boolean and the table draws it as a
	    	// checkbox.
	    	return (getValueAt(0, col).getClass());
	    }

	    public boolean isCellEditable(int row, int col) 
	    { 
	      // Only the check column can be edited by the user.
	      if (col >0 )
	      {
	        return false;
	      }else{
	        return true;
	      }
	    }
	    public void setValueAt(Object value, int row, int column) 
	    {
	      Object val=null;
	      // Out-of-range cells are ignored; a stored value fires a cell update, which is what
	      // drives tableChanged.
	      if(row<data.size()){
	        Vector r = (Vector)data.elementAt(row);
	        if (column<r.size()){
	          r.setElementAt(value,column);
	          fireTableCellUpdated(row, column);
	        }
	      }
	    }
	    /**
	     * Fires no event; rows are added while the model is built, before the JTable exists.
	     */
	    public void addRow(boolean b,Directory directory){
	    	Vector<Object> v=new Vector<Object>();
	    	
	    	v.add(new Boolean(b));
	    	v.add(directory.getVersion()+"");
	    	v.add(directory);
	    	v.add(directory.getModificationDate().toString());
	    	v.add(directory.getVersionComment());
	    	
	    	data.add(v);
	    }
	    
	    /**
	     * Fires no event, so the caller must fire a change afterwards, as the delete thread does.
	     */
	    public void removeRow(int row) {
			data.remove(row);

		}
	}
	

	// **********************************************************************  Button
	/**
	 * Copy to button
	 * 
	 * @param evt
	 */
	private void jButtonCopyToActionPerformed(ActionEvent evt) {
		// Works on the checked directory, not on the highlighted row.
		CopyFrame copyFrame = new CopyFrame(rsConnector,dirSelected);
		copyFrame.addCopyFrameVersionCopiedListener(new CopyFrame.CopyFrameVersionCopiedListener() {
			public void versionCopied(EventObject eo) {
				copyFrameVersionCopied(eo);
			}
		});
		copyFrame.setVisible(true);
	}
	
	/**
	 * Passes a copy completed in CopyFrame on to this frame's own version-copied listeners, with
	 * this frame as source.
	 */
	public void copyFrameVersionCopied(EventObject eo) {
		fireNewVersionCopied();
	}
	/**
	 * Delete all versions after the selected one in table
	 * 
	 * @param evt
	 */
	private void jButtonDeleteActionPerformed(ActionEvent evt) {
		// The prompts and connector calls run on this new thread rather than inside the button
		// handler.
		ThreadDeleteVersion thread=new ThreadDeleteVersion(this);
		thread.start();
	}
	public class ThreadDeleteVersion extends Thread {
		/**
		 * Parent window for every dialog the thread shows.
		 */
		private JFrame frame=null;
		protected boolean done=false;
		public ThreadDeleteVersion(JFrame frame){
			this.frame=frame;
		}
		public void run() {
			// The body runs once, because done is set true at its end whichever branch was taken.
			while (done != true) {
				int selected = 0;
				for (int i = 0; i < historyTableModel.getRowCount(); i++) {
					if ((Boolean) historyTableModel.getValueAt(i, 0)) {
						selected = i;
						break;
					}
				}

				// When the checked row is the last one, nothing follows it to delete.
				if (selected == historyTableModel.getRowCount() - 1) {
					JOptionPane.showMessageDialog(this.frame, "No version to delete", "Info", JOptionPane.INFORMATION_MESSAGE);
				} else {
					boolean remove = false;
					// selected + 1 is the 1-based row position; e.g. with 5 rows and row index 2
					// checked it asks about version 3 and deletes indices 3 and 4.
					int confirm = JOptionPane.showConfirmDialog(this.frame, "Are you sure you want to delete all after the version "
					+ (selected + 1) + " ?");

					// 0 is JOptionPane.YES_OPTION; No, Cancel or closing the dialog skips the
					// delete.
					if (confirm == 0) {
						// ------- SHOW PROGRESS BAR ----------
						jProgressBar.setVisible(true);
						jProgressBar.setIndeterminate(true);
						jProgressBar.setString("Delete ...");
						jProgressBar.setStringPainted(true);
						for (int i = selected + 1; i < historyTableModel.getRowCount(); i++) {

							Directory dir = (Directory) historyTableModel.getValueAt(i, 2);
							try {
								// A false result stops at the first failure and clears remove, so
								// no rows leave the table; an exception is only logged and
								// reported, leaving remove unchanged, and the loop goes on with
								// the next row.
								if (rsConnector.removeDirectory(dir)) {
									remove = true;
								} else {
									JOptionPane.showMessageDialog(this.frame, "Can not delete a directory", "Error", JOptionPane.ERROR_MESSAGE);
									remove = false;
									break;
								}
							} catch (DBConnectorException ex) {
								logger.error("Problem in jButtonDeleteActionPerformed : Can not delete a directory", ex);
								JOptionPane.showMessageDialog(this.frame, "Can not delete a directory", "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
						if (remove) {
							// Removes from the end back to just after the checked row, so the
							// indices still to remove do not shift.
							for (int i = historyTableModel.getRowCount() - 1; i > selected; i--) {
								historyTableModel.removeRow(i);
							}
							// Needed because removeRow fires no event; this event covers all
							// columns, so tableChanged ignores it.
							historyTableModel.fireTableDataChanged();
						}
						jProgressBar.setVisible(false);
						jProgressBar.setIndeterminate(false);
					}
				}
				done=true;
			}
		}
		public boolean isDone(){
			// True once the single pass of run has finished, whichever branch it took.
			return done;
		}
	}
	
	/**
	 * Close frame
	 * 
	 * @param evt
	 */
	private void jButtonCloseActionPerformed(ActionEvent evt) {
		// Same effect as the window's close box, which is set to DISPOSE_ON_CLOSE.
		this.dispose();
	}
	// **********************************************************************
	// **** Listener
	public interface HistoryFrameVersionSelectedListener extends EventListener {
		/**
		 * Called by fireNewVersionSelected after the checked row changes; getDirectorySelected
		 * gives the new directory.
		 */
		public void newVersionSelected(EventObject e);
	}
	public interface HistoryFrameVersionCopiedListener extends EventListener {
		/**
		 * Called by fireNewVersionCopied after CopyFrame reports a completed copy.
		 */
		public void versionCopied(EventObject e);
	}
}
