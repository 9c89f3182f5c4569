package rcms.resourceservice.db.tools.guicomponents;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.RSConnectorIF;

/**
 * A frame that display a RsConfigChooserTree and allow user to copy configuration.
 * @see RsConfigChooserTree
 */
public class CopyFrame extends JFrame implements Runnable  {

	/** ID number. */
	private static final long serialVersionUID = 1L;

	/** The parent scroll panel. */
	private JScrollPane jScrollPaneRsConfigChooserTree;
	/** The main panel of the content pane. */
	private JPanel jPanelCopy;
	/** The ok button. */
	private JButton jButtonOK;
	/** The configuration chooser tree. */
	private RsConfigChooserTree rsConfigChooserTree;
	/** Progress bar for the copy. */
	private JProgressBar jProgressBar;
	/** Resource service connector. */
	private RSConnectorIF rsConnector;
	/** The directory to copy. */
	private Directory directoryToCopy;
	/** Cancel button. */
	private JButton jButtonCancel;
	/** Ok/cancel buttons panel. */
	private JPanel jPanelButtons;
	/** Text field for the configuration name. */
	private JTextField jTextFieldSelectionName;
	/** Text label for the configuration name. */
	private JLabel jLabelSelectionName;
	/** Text label for the selected path. */
	private JLabel jLabelSelection;
	/** Panel for the selected path and the configuration name. */
	private JPanel jPanelSelectedPath;
	
	/** Thread that start the copy. */ 
	private Thread threadCopy = null;

	/** List of listener for version copied events. */
	protected EventListenerList versionCopiedListenerList;

	/** Logger. */
	private static Logger logger=Logger.getRootLogger();

	/**
	 * Interface for listener.
	 * @see EventListenerList
	 * @see EventObject
	 */
	public interface CopyFrameVersionCopiedListener extends EventListener 
	{
		/**
		 * This is called on the copy thread, not on the Swing event thread.
		 */
		public void versionCopied(EventObject e);
	}
	
	/**
	 * Constructor that init varables and GUI.
	 * @param rsConnector Reference on the resource service connector.
	 * @param directoryToCopy Directory to copy.
	 */
	public CopyFrame(RSConnectorIF rsConnector, Directory directoryToCopy)
	{
		super();
		
		this.rsConnector = rsConnector;
		this.directoryToCopy = directoryToCopy;
		
		versionCopiedListenerList = new EventListenerList();
		
		// With a null directory the GUI is never built, so the frame stays empty, and any later
		// use of its components would hit null fields.
		if(directoryToCopy!=null)
		{
			initGUI();
			
			jTextFieldSelectionName.setText(directoryToCopy.getName());
			// This assumes displayConfigChooserTree left a directory selected. With no selection,
			// getSelectedDirectory returns null here and this line throws.
			jLabelSelection.setText("Selection : "+rsConfigChooserTree.getSelectedDirectory().getFullPath());
		}
		else
		{
			logger.error("Problem in CopyFrame : the directory to copy is null");
		}
	}

	/** Do the GUI initialisation. */
	private void initGUI() {
		try {
			{
				GridBagLayout jContentPaneLayout = new GridBagLayout();
				jContentPaneLayout.rowWeights = new double[] {0.1};
				jContentPaneLayout.rowHeights = new int[] {7};
				jContentPaneLayout.columnWeights = new double[] {0.1};
				jContentPaneLayout.columnWidths = new int[] {7};
				getContentPane().setLayout(jContentPaneLayout);
				this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				this.setTitle("Copy to ...");
				this.setResizable(false);
				{
					jPanelCopy = new JPanel();
					GridBagLayout jPanelCopyLayout = new GridBagLayout();
					jPanelCopyLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.1, 0.0, 0.1, 0.0};
					// Row 0 holds the tree at height 182. Rows 2, 4 and 6 hold the path panel, the
					// progress bar and the buttons, and the odd rows are 7-pixel spacers.
					jPanelCopyLayout.rowHeights = new int[] {182, 7, 32, 7, 20, 7, 7, 7};
					jPanelCopyLayout.columnWeights = new double[] {0.1};
					jPanelCopyLayout.columnWidths = new int[] {7};
					jPanelCopy.setLayout(jPanelCopyLayout);
					getContentPane().add(jPanelCopy, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					// Create a nice border with the specified title.
					jPanelCopy.setBorder(BorderFactory.createTitledBorder(null, "Select a directory where to copy the configuration "+directoryToCopy.getName()+" :", TitledBorder.LEADING, TitledBorder.TOP));
					{
						jScrollPaneRsConfigChooserTree = new JScrollPane();
						jPanelCopy.add(jScrollPaneRsConfigChooserTree, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						{
							rsConfigChooserTree = new RsConfigChooserTree();
							// Only the directories of the user who owns the source directory are
							// offered as targets.
							rsConfigChooserTree.displayConfigChooserTree(rsConnector, directoryToCopy.getUser());
							
							jScrollPaneRsConfigChooserTree.setViewportView(rsConfigChooserTree);
							rsConfigChooserTree.addTreeSelectionListener(new TreeSelectionListener() 
							{
								public void valueChanged(TreeSelectionEvent evt) 
								{
									rsConfigChooserTreeValueChanged(evt);
								}});
						}
					}
					{
						jProgressBar = new JProgressBar();
						jProgressBar.setVisible(false);
						jPanelCopy.add(jProgressBar, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 50, 0, 50), 0, 0));
					}
					{
						jPanelSelectedPath = new JPanel();
						GridBagLayout jPanel1Layout = new GridBagLayout();
						jPanel1Layout.rowWeights = new double[] {0.1, 0.1};
						jPanel1Layout.rowHeights = new int[] {7, 7};
						jPanel1Layout.columnWeights = new double[] {0.0, 0.0, 0.1};
						jPanel1Layout.columnWidths = new int[] {150, 7, 7};
						jPanelSelectedPath.setLayout(jPanel1Layout);
						jPanelCopy.add(jPanelSelectedPath, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						{
							jLabelSelection = new JLabel();
							jPanelSelectedPath.add(jLabelSelection, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
							jLabelSelection.setText("Selection :");
						}
						{
							jLabelSelectionName = new JLabel();
							jPanelSelectedPath.add(jLabelSelectionName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
							jLabelSelectionName.setText("Configuration name to copy :");
						}
						{
							jTextFieldSelectionName = new JTextField();
							jPanelSelectedPath.add(jTextFieldSelectionName, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						}
					}
					{
						jPanelButtons = new JPanel();
						GridBagLayout jPanelButtonsLayout = new GridBagLayout();
						jPanelButtonsLayout.rowWeights = new double[] {0.1};
						jPanelButtonsLayout.rowHeights = new int[] {7};
						jPanelButtonsLayout.columnWeights = new double[] {0.0, 0.1};
						jPanelButtonsLayout.columnWidths = new int[] {89, 7};
						jPanelButtons.setLayout(jPanelButtonsLayout);
						jPanelCopy.add(jPanelButtons, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
						jPanelButtons.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
						{
							jButtonOK = new JButton();
							jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
							jButtonOK.setText("OK");
							jButtonOK.addActionListener(new ActionListener() 
							{
								public void actionPerformed(ActionEvent evt) 
								{
									jButtonOKActionPerformed(evt);
								}});
						}
						{
							jButtonCancel = new JButton();
							jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
							jButtonCancel.setText("Cancel");
							jButtonCancel.addActionListener(new ActionListener() 
							{
								public void actionPerformed(ActionEvent evt) 
								{
									jButtonCancelActionPerformed(evt);
								}});
						}
					}
				}
			}
			this.pack();
			// The fixed size set after pack overrides the packed size, and the frame cannot be
			// resized.
			this.setSize(500, 374);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listener method from the OK button of the copy.
	 * When the ok button is clicked the copy is started in a new thread if a directory is selected.
	 */
	private void jButtonOKActionPerformed(ActionEvent event)
	{
		// If a target directory is selected
		if(rsConfigChooserTree.getSelectedDirectory()!=null && (threadCopy==null || !threadCopy.isAlive()))
		{
			// Create the action to copy directory
        	threadCopy = new Thread( this );

        	// Launch the copy action
        	threadCopy.start();
		}
	}

	/** Start the copy the selected directory to an other directory. */
    public void run()
    {
    	jProgressBar.setVisible(true);
    	jProgressBar.setIndeterminate( true );
    	jProgressBar.setString("In progress...");
    	jProgressBar.setStringPainted(true); 

    	// Ask the resource service to copy a directory
	    try {
			// The target is read from the selection when the copy runs, not when OK was pressed,
			// so changing the selection during the copy can change the target.
			boolean copied = rsConnector.copyDirectory( directoryToCopy, rsConfigChooserTree.getSelectedDirectory(),jTextFieldSelectionName.getText());
			if(!copied)
			{
				jProgressBar.setIndeterminate( false );
		    	jProgressBar.setString("Failed.");
		    	jProgressBar.setStringPainted(true); 
		    	
		    	jProgressBar.setMaximum(100);
		    	jProgressBar.setValue(0);
		    	
				// This dialog blocks the copy thread until it is closed, and only then is the
				// frame disposed.
				JOptionPane.showMessageDialog(this,"Can not copy this directory","Error", JOptionPane.ERROR_MESSAGE);
				dispose();
			}
			else
			{
				// Listeners are told before the frame is disposed, and they run on this worker
				// thread.
				fireVersionCopied();	
				
				jProgressBar.setIndeterminate( false );
		    	jProgressBar.setString("Done.");
		    	jProgressBar.setStringPainted(true); 
		    	
		    	jProgressBar.setMaximum(100);
		    	jProgressBar.setValue(0);
			}
	        // The frame is disposed on every path where no exception is thrown, so the "Done."
	        // text is only briefly visible.
	        dispose();
		} catch (DBConnectorException e) {
			logger.error("Problem in run : Can not copyDirectory this directory",e);
			
			jProgressBar.setIndeterminate( false );
	    	jProgressBar.setString("Done.");
	    	jProgressBar.setStringPainted(true); 
	    	
	    	jProgressBar.setMaximum(100);
	    	jProgressBar.setValue(0);
	    	
			JOptionPane.showMessageDialog(this,"Can not copy this directory","Error", JOptionPane.ERROR_MESSAGE);
			dispose();
	    	// Here the thread interrupts itself and clears the field. This runs only on a
	    	// DBConnectorException, and any other exception just ends the thread.
	    	threadCopy.interrupt();
	    	threadCopy = null;
		}
    }
    
    /**
     * Method to add a listener.
     * The listener is notified when a configuration has been copied.
     * @param toAdd The listener to add. 
     */
    public void addCopyFrameVersionCopiedListener(CopyFrameVersionCopiedListener toAdd)
    {
    	// Listeners are stored under the interface class, so only this kind of listener is
    	// returned when events are fired.
    	versionCopiedListenerList.add(CopyFrameVersionCopiedListener.class, toAdd);
    }

    /**
     * Method to remove a listener.
     * @param toRemove The listener to remove. 
     */
    public void removeCopyFrameVersionCopiedListener(CopyFrameVersionCopiedListener toRemove)
    {
    	versionCopiedListenerList.remove(CopyFrameVersionCopiedListener.class, toRemove);
    }

    /**
     * Method that fire an new event.
     * Each method of the listener is called.
     */
    protected void fireVersionCopied()
    {
    	// The listeners are copied into an array first, so a listener that removes itself during
    	// notification does not affect this loop.
    	EventListener[] listeners = versionCopiedListenerList.getListeners(CopyFrameVersionCopiedListener.class);
    	EventObject event = new EventObject(this);

    	// Process the listeners last to first, notifying those that are interested in this event
    	for(int i = listeners.length-1; i>=0 ; i--) 
    	{
    		((CopyFrameVersionCopiedListener)listeners[i]).versionCopied(event);
    	}
    }
	
    /**
	 * Listener method from the tree when the selection change. 
	 * When the tree selection change the displayed path change too.
	 */
	private void rsConfigChooserTreeValueChanged(TreeSelectionEvent event)
	{
		// If the selection is cleared, getSelectedDirectory returns null and this line throws.
		jLabelSelection.setText("Selection : "+rsConfigChooserTree.getSelectedDirectory().getFullPath());
		// Each time the selection changes, the name field is reset to the source name, which
		// discards whatever name the user typed.
		jTextFieldSelectionName.setText(directoryToCopy.getName());
	}

	/**
	 * Listener method from the cancel button of the copy.
	 * Closes the frame.
	 */
	private void jButtonCancelActionPerformed(ActionEvent event)
	{
		// dispose does not stop a copy thread that is already running. The copy still finishes,
		// and its listeners still fire.
		dispose();
	}
}
