/*
 * Shows a hardware-configuration chooser beside a Select button in a scrolling frame and hands the
 * chosen FED builder set path to the caller. setHWCfgConnector fills the chooser and attaches the
 * inner listener, which enables the button only while a non-directory FB-set node is selected.
 * Callers register on the button through addSelectionListener and read the choice with
 * getSelectedPath.
 */
package rcms.utilities.daqconfigurator.gui.blacklisteditor;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.gui.configchooser.HWCfgChooserPanel;
import rcms.utilities.hwcfg.gui.configchooser.HWCfgChooserSelectionListener;

/*******************************************************************************
 * A small GUI for selecting a FED Builder Set.
 *******************************************************************************/
public class FBSetSelectorFrame extends JFrame
{
    private static final long serialVersionUID = 1L;
	private JScrollPane jScrollPaneMainFrame;
	private JPanel jPanelLeft;
	private HWCfgChooserPanel hWCfgChooserPanel;
	private JButton jButtonSelect;
	private HWCfgChooserSelectionListenerWrapper
	    hWCfgChooserSelectionListenerWrapper;
	
    public static void main(String[] args)
    {
    	// Builds and shows the frame on the event dispatch thread; no connector is given here, so
    	// the chooser is not filled.
    	SwingUtilities.invokeLater(new Runnable() {
    	  public void run() {
    	     
    	    FBSetSelectorFrame inst = new FBSetSelectorFrame();

          //Set screen location
          inst.setLocationRelativeTo(null);
          inst.setVisible(true);
    	  }
    	});
    }
    
    public FBSetSelectorFrame()
    {
        super();
        initGUI();
    }
    
    private void initGUI() 
    {
        try
        {
        	// Closing the window disposes only this frame and does not end the JVM.
        	this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        	this.setTitle("Select a FED Builder Set");
            {
                jScrollPaneMainFrame = new JScrollPane();
                getContentPane().add(jScrollPaneMainFrame, BorderLayout.CENTER);
                {
                	jPanelLeft = new JPanel();
                	// X_AXIS places the chooser and the button side by side inside the scroll
                	// pane's viewport.
                	BoxLayout jPanelLeftLayout = new BoxLayout(jPanelLeft, javax.swing.BoxLayout.X_AXIS); 
                	jPanelLeft.setLayout(jPanelLeftLayout);
                	jScrollPaneMainFrame.setViewportView(jPanelLeft);
                    {
                        hWCfgChooserPanel = new HWCfgChooserPanel();
                        jPanelLeft.add(hWCfgChooserPanel);
                    }
                    {
                        jButtonSelect = new JButton();
                        jPanelLeft.add(jButtonSelect);
                        jButtonSelect.setText("Select");
                    }
                }
            }
            // Sizes the frame to its children's preferred sizes; an exception during setup is only
            // printed, leaving a partly built frame.
            pack();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void setHWCfgConnector(HWCfgConnector connector)
    {
    	hWCfgChooserPanel.setHWCfgConnector(connector);
    	// The button stays disabled until the first valid selection; the constructor leaves it
    	// enabled, so before this call a click still reaches any registered listeners.
    	jButtonSelect.setEnabled(false);
    	hWCfgChooserPanel.displayConfigChooser();
    	hWCfgChooserSelectionListenerWrapper =
    	    new HWCfgChooserSelectionListenerWrapper();
    	hWCfgChooserPanel.addRsConfigChooserSelectionListener(
    			hWCfgChooserSelectionListenerWrapper);
    }

    public void addSelectionListener(ActionListener actionListener)
    {
    	jButtonSelect.addActionListener(actionListener);
    }
    
    /**
     * Assumes a node is selected; with none, getFullPath is called on null and throws
     * NullPointerException.
     */
    public String getSelectedPath()
    {
    	return hWCfgChooserPanel.getSelectedNode().getFullPath();
    }

    private class HWCfgChooserSelectionListenerWrapper implements HWCfgChooserSelectionListener
	{
		public HWCfgChooserSelectionListenerWrapper()
		{
			super();
		}

		public void configSelected(EventObject e)
		{
			// Any other selection, including none or a directory, disables the button again, so
			// after setHWCfgConnector, Select is enabled only for a single FB set.
			if (hWCfgChooserPanel.getSelectedNode() != null
					&& hWCfgChooserPanel.getSelectedNode().isFBSet()
					&& !hWCfgChooserPanel.getSelectedNode().isDirectory())
				jButtonSelect.setEnabled(true);
	        else
	        	jButtonSelect.setEnabled(false);
		}
	}
}
