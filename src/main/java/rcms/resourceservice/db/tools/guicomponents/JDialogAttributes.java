/*
 * Modal dialog for viewing or editing a list of ConfigAttribute objects. The list constructors
 * work on a copy of the caller's list. Add and Modify open a JDialogAttribute for one entry and
 * fold its result into that copy, and Delete removes the selected entry; each then refreshes the
 * JList. Because the dialog is modal, each constructor returns only when OK or Cancel hides it.
 * The caller then reads getAttributes, which holds the edited list after OK and null after Cancel
 * or closing the window.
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
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;

import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigException;

public class JDialogAttributes extends JDialog {
    private static final long serialVersionUID = 1L;
    
    private JButton jButtonOK;
	private JPanel jPanelButtons1;
	private JButton jButtonAddAttribute;
	private JButton jButtonCancel;
	private JPanel jPanelButtons2;
	private JButton jButtonDelete;
	private JButton jButtonModify;
	private JList jListAttributes;
	private JScrollPane jScrollPane;
	
	/**
	 * Owner passed to the nested JDialogAttribute windows. It stays null for the constructors
	 * without a parent, so those dialogs are centred on the screen.
	 */
	private JFrame frame;
	/**
	 * Working list shown in the JList. It is null when no list was given or the copy failed, until
	 * Add creates one; Cancel sets it back to null.
	 */
	private List<ConfigAttribute> attributes;
	
	private static Logger logger = Logger.getRootLogger();

	/**
	 * frame is still null here, so the dialog is centred on the screen and starts with an empty
	 * list.
	 */
	public JDialogAttributes() {
        super();
        initGUI();
        setModal(true);
        setTitle("Add attributes");
        setLocationRelativeTo(frame);
        setVisible(true);
    }
    
    public JDialogAttributes(JFrame parent) {
        super(parent);
        frame = parent;
        initGUI();
        setModal(true);
        setTitle("Add attributes");
        setLocationRelativeTo(parent);
        setVisible(true);
    }
    
    /**
     * The list is copied, so editing and Cancel never change the caller's list. If the copy
     * throws, attributes stays null and the list is shown empty.
     */
    public JDialogAttributes(List<ConfigAttribute> configAttributes, boolean editable) {
          super();
          try{
        	  attributes = ConfigAttribute.copyAttributes(configAttributes);
		  }catch(ConfigException ce){
			  logger.error("Problem in JDialogAttributes ",ce);
		  }
       	  setModal(true);
    	  initGUI();
    	  // In view mode, Add, Delete, Modify and OK are disabled. The dialog can then only be
    	  // left through Cancel or the window close button, so getAttributes returns null
    	  // afterwards.
    	  if(editable){
             setTitle("Add/Edit attributes");
          }
          else {
          	 setTitle("View attributes");
          	 jButtonAddAttribute.setEnabled(false);
          	 jButtonDelete.setEnabled(false);
          	 jButtonModify.setEnabled(false);
          	 jButtonOK.setEnabled(false);
          }

          // setListData builds a new model over an array holding the same objects as attributes. A
          // value selected in the JList is therefore an element of the list, shown through its
          // toString.
          if(attributes!=null) jListAttributes.setListData(attributes.toArray());
          setLocationRelativeTo(frame);
          setVisible(true);
    }
    
    /**
     * As above, but owned by parent, which also becomes the owner of the nested attribute dialogs.
     */
    public JDialogAttributes(JFrame parent, List<ConfigAttribute> configAttributes, boolean editable) {
        super(parent);
        frame = parent;
        try{
      	  attributes = ConfigAttribute.copyAttributes(configAttributes);
		}catch(ConfigException ce){
			logger.error("Problem in JDialogAttributes ",ce);
		}
     	setModal(true);
  	    initGUI();
  	    if(editable){
           setTitle("Add/Edit attributes");
        }
        else {
           setTitle("View attributes");
           jButtonAddAttribute.setEnabled(false);
           jButtonDelete.setEnabled(false);
           jButtonModify.setEnabled(false);
           jButtonOK.setEnabled(false);
        }
        if(attributes!=null) jListAttributes.setListData(attributes.toArray());
        setLocationRelativeTo(frame);
        setVisible(true);
    }
    
    private void initGUI() {
        try {
        	// Rows: the list is at row 0, the Add/Modify/Delete bar at row 2, and the OK/Cancel
        	// bar is anchored to the bottom of row 4. The other rows only give spacing.
        	GridBagLayout thisLayout = new GridBagLayout();
        	thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.1, 0.0};
        	thisLayout.rowHeights = new int[] {233, 7, 46, 20, 7, 7};
        	thisLayout.columnWeights = new double[] {0.1};
        	thisLayout.columnWidths = new int[] {7};
        	getContentPane().setLayout(thisLayout);
        	setAlwaysOnTop(true);
        	// Closing the window is a Cancel.
        	addWindowListener(new WindowAdapter() {
        		public void windowClosing(WindowEvent evt) {
        			jButtonCancelActionPerformed(null);
        		}
        	});
        	{
        		jPanelButtons1 = new JPanel();
        		GridBagLayout jPanelButtonsLayout1 = new GridBagLayout();
        		jPanelButtonsLayout1.rowWeights = new double[] {0.1};
        		jPanelButtonsLayout1.rowHeights = new int[] {7};
        		jPanelButtonsLayout1.columnWeights = new double[] {0.0, 0.0, 0.0};
        		jPanelButtonsLayout1.columnWidths = new int[] {68, -26, -15};
        		jPanelButtons1.setLayout(jPanelButtonsLayout1);
        		getContentPane().add(jPanelButtons1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        		jPanelButtons1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        		{
        			jButtonAddAttribute = new JButton();
        			jPanelButtons1.add(jButtonAddAttribute, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 20, 10, 10), 0, 0));
        			jButtonAddAttribute.setText("Add attribute");
        			jButtonAddAttribute.addActionListener(new ActionListener() {
        				public void actionPerformed(ActionEvent evt) {
        					jButtonAddAttributeActionPerformed(evt);
        				}
        			});
        		}
        		{
        			jButtonModify = new JButton();
        			jPanelButtons1.add(jButtonModify, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        			jButtonModify.setText("Modify");
        			jButtonModify.addActionListener(new ActionListener() {
        				public void actionPerformed(ActionEvent evt) {
        					jButtonModifyActionPerformed(evt);
        				}
        			});
        		}
        		{
        			jButtonDelete = new JButton();
        			jPanelButtons1.add(jButtonDelete, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 20), 0, 0));
        			jButtonDelete.setText("Delete");
        			jButtonDelete.addActionListener(new ActionListener() {
        				public void actionPerformed(ActionEvent evt) {
        					jButtonDeleteActionPerformed(evt);
        				}
        			});
        		}
        	}
        	{
        		jScrollPane = new JScrollPane();
        		// With weights of 1.0 and BOTH fill, the list takes the space the dialog gains on
        		// resize.
        		getContentPane().add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
        		{
        			// The empty model is only a placeholder; each later setListData call replaces
        			// it.
        			ComboBoxModel jListAttributesModel = new DefaultComboBoxModel<String>(new String[] {  });
        			jListAttributes = new JList<Object>();
        			jScrollPane.setViewportView(jListAttributes);
        			jListAttributes.setModel(jListAttributesModel);
        		}
        	}
        	{
        		jPanelButtons2 = new JPanel();
        		GridBagLayout jPanelButtonsLayout2 = new GridBagLayout();
        		jPanelButtonsLayout2.rowWeights = new double[] {0.1};
        		jPanelButtonsLayout2.rowHeights = new int[] {7};
        		jPanelButtonsLayout2.columnWeights = new double[] {0.0, 0.1};
        		jPanelButtonsLayout2.columnWidths = new int[] {86, 7};
        		jPanelButtons2.setLayout(jPanelButtonsLayout2);
        		getContentPane().add(jPanelButtons2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        		jPanelButtons2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        		{
        			jButtonOK = new JButton();
        			jPanelButtons2.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        			jButtonOK.setText("OK");
        			jButtonOK.addActionListener(new ActionListener() {
        				public void actionPerformed(ActionEvent evt) {
        					jButtonOKActionPerformed(evt);
        				}
        			});
        		}
        		{
        			jButtonCancel = new JButton();
        			jPanelButtons2.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        			jButtonCancel.setText("Cancel");
        			jButtonCancel.addActionListener(new ActionListener() {
        				public void actionPerformed(ActionEvent evt) {
        					jButtonCancelActionPerformed(evt);
        				}
        			});
        		}
        	}
        	setSize(400, 398);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

  /**
   * This method is called when for ask the display of a JDialogAttribute to enter a new attribute
   * @param evt the event
   */
	
	private void jButtonAddAttributeActionPerformed(ActionEvent evt) {
		// The nested dialog is modal, so getConfigAttribute is read after the user has closed it,
		// and a null result adds nothing. The else branch first creates the list, for the no-list
		// constructors or a failed copy. For example, [a, b] plus a new c becomes [a, b, c].
		if(attributes!=null){
			ConfigAttribute currentValue = new JDialogAttribute(frame).getConfigAttribute();
			if(currentValue!=null) attributes.add(currentValue);
		}else{
			attributes = new ArrayList<ConfigAttribute>();
			ConfigAttribute currentValue = new JDialogAttribute(frame).getConfigAttribute();
			if(currentValue!=null) attributes.add(currentValue);
		}
		// The JList shows a snapshot array, so it is rebuilt after every change to attributes,
		// even when nothing was added.
		jListAttributes.setListData(attributes.toArray());
	}
	
  /**
   * This method is called when for ask the display of a JDialogAttribute to change the value of an attribute
   * @param evt the event
   */
	
	private void jButtonModifyActionPerformed(ActionEvent evt) {
		// The selected value is the same object as the element in attributes, so the setName and
		// setValue calls below edit the list in place. With nothing selected, the method does
		// nothing.
		ConfigAttribute currentValue = (ConfigAttribute)jListAttributes.getSelectedValue();
		if(currentValue!=null){
			JDialogAttribute dialogAttribute;
			if(attributes!=null) dialogAttribute = new JDialogAttribute(frame, currentValue);
			else dialogAttribute = new JDialogAttribute(frame);
			// Null means the nested dialog was cancelled or closed, and the entry is left as it
			// was. setName runs before setValue, so if only setValue throws, the new name stays
			// and the method returns without refreshing the JList.
			if(dialogAttribute.getConfigAttribute()!=null) {
				try{
					currentValue.setName(dialogAttribute.getConfigAttribute().getName());
					currentValue.setValue(dialogAttribute.getConfigAttribute().getValue());
				}catch(ConfigException ce){
					logger.error("Problem in jButtonModifyActionPerformed ",ce);
					return;
				}
				jListAttributes.setListData(attributes.toArray());
			}
		}
	}
	
	/**
     * This method is called when for ask the delete of an attribute
     * @param evt the event
     */
	
	private void jButtonDeleteActionPerformed(ActionEvent evt) {
		if(attributes==null) return;
		// remove uses equals and drops the first element matching the selection. When nothing is
		// selected, the argument is null.
		attributes.remove(jListAttributes.getSelectedValue());
		jListAttributes.setListData(attributes.toArray());
	}
	
  /**
   * This method is called when for ask the validation of the creation/edition of the attributes
   * @param evt the event
   */
	
	private void jButtonOKActionPerformed(ActionEvent evt) {
		// Hides the dialog without touching attributes, so getAttributes returns the edited copy,
		// or null if no list was ever created.
		setVisible(false);
	}
	
  /**
   * Gives the attributes that have been entered/modified
   * @return the list of the attributes entered/modified, or null if cancelled
   */
	
	public List<ConfigAttribute> getAttributes(){
		return attributes;
	}
	
  /**
   * This method is called when for ask to cancel the modification of the attributes
   * @param evt the event
   */
	
	private void jButtonCancelActionPerformed(ActionEvent evt) {
		// evt is not used, which lets the window listener call this method with null. Dropping the
		// working copy discards every edit made in this dialog.
		attributes = null;
		setVisible(false);
	}

}
