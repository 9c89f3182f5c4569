/*
 * Opens a window that shows one configuration map through a ConfigurationMapPanel, with a Close
 * button beneath it. The constructor stores the map before calling initGUI, which uses it for the
 * window title and passes it to the panel's displayGroup; pack then sizes the window to its
 * contents. Closing by the button or by the window frame disposes this frame.
 */
package rcms.resourceservice.db.tools.globalconfigurationmap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import rcms.utilities.globalconfigurationmap.ConfigurationMap;

/**
 * JFrame used for viewing a Global configuration map object.
 */
public class GCMDetailFrame extends javax.swing.JFrame {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 7838130779861989996L;

	private JPanel jPanelButton;
	private JButton jButtonClose;
	private JPanel jPanelView;

	private ConfigurationMapPanel configurationMapPanel;

	/**
	 * Global configuration map intended to be displayed.
	 */
	private ConfigurationMap confMap = null;

	// *******************************************************************************************************************
	// *** CONSTRUCTOR(S)
	// *******************************************************************************************************************
	/**
	 * Constructs a new GCMDetailFrame object.
	 */
	public GCMDetailFrame(ConfigurationMap confMap) {
		super();
		// Must be set before initGUI, which reads it for the title and the panel.
		this.confMap = confMap;
		initGUI();
	}

	// *******************************************************************************************************************
	// *** PRIVATE METHOD(S)
	// *******************************************************************************************************************
	/**
	 * Initializes the GUI.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			getContentPane().setLayout(thisLayout);

			// Closing the window releases this frame only, without ending the application.
			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

			// Same condition displayGroup checks, so when no title is set the panel also shows
			// nothing.
			if (confMap != null && confMap.getDirectory() != null)
				setTitle(confMap.getDirectory().getFullPath());

			{
				// Default grid position puts the panel in the first row, and weights of 1.0 with
				// fill BOTH give it all extra space when the window is resized.
				GridBagConstraints cons1 = new GridBagConstraints();
				cons1.weightx = 1.0;
				cons1.weighty = 1.0;
				cons1.fill = GridBagConstraints.BOTH;
				cons1.insets = new Insets(10, 10, 10, 10);

				configurationMapPanel = new ConfigurationMapPanel();
				getContentPane().add(configurationMapPanel, cons1);

				// Enables the panel's structure view and its properties button.
				configurationMapPanel.setEnabled(true);

				configurationMapPanel.displayGroup(confMap);
			}

			jPanelButton = new JPanel();
			jPanelButton.setLayout(new GridBagLayout());
			GridBagConstraints cons2 = new GridBagConstraints();
			// Row 1 places the button panel under the map panel; with no weight or fill it keeps
			// its preferred size and stays centred.
			cons2.gridy = 1;
			cons2.insets = new Insets(0, 0, 10, 0);
			getContentPane().add(jPanelButton, cons2);
			jPanelButton.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			{
				jButtonClose = new JButton();
				jPanelButton.add(jButtonClose, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(20, 20, 20, 20), 0, 0));
				jButtonClose.setText("Close");
				jButtonClose.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButtonCloseActionPerformed(evt);
					}
				});
			}
			// Sizes the window from the preferred sizes of all components added above.
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ****************************************************************************
	// *** ACTION PERFORMED LISTENER(s) :
	// ****************************************************************************
	/**
	 * Action for close button
	 * 
	 * @param event The ActionEvent
	 */
	private void jButtonCloseActionPerformed(ActionEvent event) {
		// Same effect as closing the window from its frame.
		dispose();
	}
}
