/*
 * Modal dialog that collects one configuration attribute as a name and a text value and returns it
 * as a ConfigAttribute. Each constructor builds the widgets with initGUI, can prefill them from an
 * existing attribute, and then shows the dialog. Because the dialog is modal, the constructor
 * blocks until OK or Cancel hides it, and the caller then reads getConfigAttribute. The value can
 * be typed directly or loaded from a local file or a URL through three radio buttons. The load
 * handlers fill the text area and then switch the group back to the typing option. OK checks the
 * input and builds the result; Cancel clears it.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigException;

public class JDialogAttribute extends javax.swing.JDialog {
    private static final long serialVersionUID = 1L;
    
	private JRadioButton jRadioButtonFomFile;
	private JRadioButton jRadioButtonFromURL;
	private JTextField jTextFieldName;
	private JButton jButtonCancel;
	private JPanel jPanelButtons;
	private JPanel jPanelValue;
	private JPanel jPanelName;
	private JButton jButtonOK;
	private JScrollPane jScrollPane;
	private JTextArea jTextArea;
	private ButtonGroup buttonGroup;
	private JPanel jPanelRadioButton;
	private JRadioButton jRadioButtonFromValue;
	
	/**
	 * The dialog's result. It is null until OK builds an attribute from the fields, and Cancel
	 * sets it back to null. The edit constructors only copy their argument into the widgets and
	 * never store it here, so an edit closed without OK also yields null.
	 */
	private ConfigAttribute configAttribute;
	
	private static Logger logger = Logger.getRootLogger();
    
	/**
	 * Shows an empty dialog centred on the screen. setModal must come before setVisible(true),
	 * because only then does setVisible block. The constructor therefore returns once the dialog
	 * is hidden, when the result is ready to read.
	 */
	public JDialogAttribute() {
        super();
        setModal(true);
        initGUI();
        setTitle("Add a attribute");
        setLocationRelativeTo(null);
        setVisible(true);
    }
    
    /**
     * Same as the no-argument form, but the dialog is owned by frame and placed relative to it.
     */
    public JDialogAttribute(JFrame frame) {
        super(frame);
        setModal(true);
        initGUI();
        setTitle("Add a attribute");
        setLocationRelativeTo(frame);
        setVisible(true);
    }
	
    /**
     * Edit form: fills the name field and text area from configAttribute before showing. The given
     * object is not changed here. If OK succeeds, the caller gets a new attribute from
     * getConfigAttribute; otherwise it gets null.
     */
    public JDialogAttribute(ConfigAttribute configAttribute) {
        super();
        setModal(true);
        initGUI();
        jTextFieldName.setText(configAttribute.getName());
        jTextArea.setText(configAttribute.getValue());
        setTitle("Edit a Attribute");
        setLocationRelativeTo(null);
        setVisible(true);
    }
	
    /**
     * Edit form owned by frame and placed relative to it; otherwise the same as the constructor
     * above.
     */
    public JDialogAttribute(JFrame frame, ConfigAttribute configAttribute) {
        super(frame);
        setModal(true);
        initGUI();
        jTextFieldName.setText(configAttribute.getName());
        jTextArea.setText(configAttribute.getValue());
        setTitle("Edit a Attribute");
        setLocationRelativeTo(frame);
        setVisible(true);
    }
	
    /**
     * Builds every widget and wires its listeners. The constructors call it before filling the
     * fields, because jTextFieldName and jTextArea are null until it has run.
     */
    private void initGUI() {
        try {
            // Outer grid: only row 1 and row 3 hold components. Row 1 has the name panel in column
            // 1 and the value panel in column 2; row 3 has the button bar spanning columns 1 to 3.
            // The other rows and column 0 only give spacing.
            GridBagLayout thisLayout = new GridBagLayout();
            thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.0};
            thisLayout.rowHeights = new int[] {25, 148, 31, 20, 7};
            thisLayout.columnWeights = new double[] {0.0, 0.0, 0.1, 0.0};
            thisLayout.columnWidths = new int[] {7, 199, 20, 7};
            getContentPane().setLayout(thisLayout);
            // Keeps the dialog above other windows while it waits for input.
            setAlwaysOnTop(true);
            {
                jPanelValue = new JPanel();
                GridBagLayout jPanelValueLayout = new GridBagLayout();
                jPanelValueLayout.rowWeights = new double[] {0.0, 0.1};
                jPanelValueLayout.rowHeights = new int[] {79, 7};
                jPanelValueLayout.columnWeights = new double[] {0.1};
                jPanelValueLayout.columnWidths = new int[] {7};
                jPanelValue.setLayout(jPanelValueLayout);
                // Weights of 1.0 with BOTH fill let the value panel take the space the dialog
                // gains on resize, while the name panel keeps its preferred height at the top of
                // its cell.
                getContentPane().add(jPanelValue, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                jPanelValue.setBorder(BorderFactory.createTitledBorder(null, "Value :", TitledBorder.LEADING, TitledBorder.TOP));
                {
                    jPanelRadioButton = new JPanel();
                    // The radio buttons sit below the text area, at rows 1, 3 and 5 of their own
                    // grid; the rows between them are spacers.
                    jPanelValue.add(jPanelRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    GridBagLayout jPanelRadioButtonLayout = new GridBagLayout();
                    jPanelRadioButtonLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.0};
                    jPanelRadioButtonLayout.rowHeights = new int[] {7, 11, 7, -6, 7, 7, 7};
                    jPanelRadioButtonLayout.columnWeights = new double[] {0.1};
                    jPanelRadioButtonLayout.columnWidths = new int[] {7};
                    jPanelRadioButton.setLayout(jPanelRadioButtonLayout);
                    {
                        jRadioButtonFomFile = new JRadioButton();
                        jPanelRadioButton.add(jRadioButtonFomFile, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
                        jRadioButtonFomFile.setText("Open file");
                    }
                    {
                        jRadioButtonFromURL = new JRadioButton();
                        jPanelRadioButton.add(jRadioButtonFromURL, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
                        jRadioButtonFromURL.setText("Open file from URL");
                    }
                    {
                        jRadioButtonFromValue = new JRadioButton();
                        // Typing is the default source, so the text area starts enabled.
                        jRadioButtonFromValue.setSelected(true);
                        jPanelRadioButton.add(jRadioButtonFromValue, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
                        jRadioButtonFromValue.setText("Edit the value");
                    }
                    
                    // The group makes the three sources mutually exclusive. When a load handler
                    // finishes, it selects jRadioButtonFromValue again, so the group returns to
                    // the typing option.
                    buttonGroup = new ButtonGroup();
                    
                    buttonGroup.add(jRadioButtonFomFile);
                    jRadioButtonFomFile.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            jRadioButtonFomFileActionPerformed(evt);
                        }
                    });
                    
                    buttonGroup.add(jRadioButtonFromURL);
                    jRadioButtonFromURL.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            jRadioButtonFromURLActionPerformed(evt);
                        }
                    });
                    
                    buttonGroup.add(jRadioButtonFromValue);
                    jRadioButtonFromValue.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            jRadioButtonFromValueActionPerformed(evt);
                        }
                    });
                }
                {
                    // The text area sits in a scroll pane so that long loaded content can be
                    // scrolled.
                    jScrollPane = new JScrollPane();
                    jPanelValue.add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
                    {
                        jTextArea = new JTextArea();
                        jScrollPane.setViewportView(jTextArea);
                    }
                }
            }
            {
                jPanelName = new JPanel();
                GridBagLayout jPanelNameLayout = new GridBagLayout();
                jPanelNameLayout.rowWeights = new double[] {0.1};
                jPanelNameLayout.rowHeights = new int[] {7};
                jPanelNameLayout.columnWeights = new double[] {0.1};
                jPanelNameLayout.columnWidths = new int[] {7};
                jPanelName.setLayout(jPanelNameLayout);
                getContentPane().add(jPanelName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
                jPanelName.setBorder(BorderFactory.createTitledBorder("Name :"));
                {
                    jTextFieldName = new JTextField();
                    jPanelName.add(jTextFieldName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5), 0, 0));
                }
            }
            {
                jPanelButtons = new JPanel();
                GridBagLayout jPanelButtonsLayout = new GridBagLayout();
                jPanelButtonsLayout.rowWeights = new double[] {0.1};
                jPanelButtonsLayout.rowHeights = new int[] {7};
                jPanelButtonsLayout.columnWeights = new double[] {0.0, 0.1};
                jPanelButtonsLayout.columnWidths = new int[] {88, 7};
                jPanelButtons.setLayout(jPanelButtonsLayout);
                getContentPane().add(jPanelButtons, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jPanelButtons.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                {
                    jButtonOK = new JButton();
                    jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
                    jButtonOK.setText("OK");
                    jButtonOK.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            jButtonOKActionPerformed(evt);
                        }
                    });
                }
                {
                    jButtonCancel = new JButton();
                    jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
                    jButtonCancel.setText("Cancel");
                    jButtonCancel.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            jButtonCancelActionPerformed(evt);
                        }
                    });
                }
            }
            // This is the starting size; the grid weights decide how extra space is shared if the
            // user resizes.
            setSize(474, 341);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /**
   * This method is called when the user ask to open a file for select the value of the attribute
   * @param evt the event
   */
	
	private void jRadioButtonFomFileActionPerformed(ActionEvent evt) {
		// The text area is disabled while the chooser is open. Each of the three chooser results
		// below enables it again.
		jTextArea.setEnabled(false);
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// showOpenDialog blocks until the user picks a file, cancels, or the chooser fails, and it
		// returns a different constant for each case.
		switch(fileChooser.showOpenDialog(this)){
		case JFileChooser.APPROVE_OPTION:
			String file = fileChooser.getSelectedFile().getAbsolutePath();
			if(file!=null){
				String text = "";
				try{
					// FileReader reads the file with the platform default character encoding.
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line;
					String newline = System.getProperty("line.separator");
					line = "";
					StringBuffer strBuff = new StringBuffer();
					// readLine strips each line ending, and the loop appends the system line
					// separator after every line, the last one included. Line endings therefore
					// become the platform's. For example, a file holding 'a' LF 'b' becomes 'a'
					// CRLF 'b' CRLF on Windows.
					while ((line = br.readLine()) != null) {
						strBuff.append(line);
						strBuff.append(newline);
					}
					text = strBuff.toString();
				}catch(IOException IOe){
					logger.error("Problem in jRadioButtonFomFileActionPerformed : Can not read the file : "+file+" ",IOe);
					text = "";
					JOptionPane.showMessageDialog(this,"Can not read selected file","Error",JOptionPane.ERROR_MESSAGE);
				}
				// The loaded text replaces whatever was typed, and it can still be edited before
				// OK.
				jTextArea.setText(text);
				jTextArea.setEnabled(true);
				jRadioButtonFromValue.setSelected(true);
			}
			break;
		// Cancelling the chooser keeps the existing text as it was.
		case JFileChooser.CANCEL_OPTION:
			jTextArea.setEnabled(true);
			jRadioButtonFromValue.setSelected(true);
			break;
		// A chooser failure clears the text and is reported with the same message as a read error.
		case JFileChooser.ERROR_OPTION:
			jTextArea.setText("");
			jTextArea.setEnabled(true);
			jRadioButtonFromValue.setSelected(true);
			JOptionPane.showMessageDialog(this,"Can not read selected file","Error",JOptionPane.ERROR_MESSAGE);
			break;
		default:
			break;
		}
	}
	
  /**
   * This method is called when the user ask to load a file from the URL for select the value of the attribute
   * @param evt the event
   */
	
	private void jRadioButtonFromURLActionPerformed(ActionEvent evt) {
		jTextArea.setEnabled(false);
		// showInputDialog returns null when the user cancels or closes the prompt. That case takes
		// the else branch and leaves the text as it was.
		String file = JOptionPane.showInputDialog(this,"Enter the URL of the configuration file","URL",JOptionPane.INFORMATION_MESSAGE);
		if(file!=null){
			String text = "";
			try{
				// new URL throws MalformedURLException for text without a known protocol.
				// openStream then fetches the content, which is read like the local file: same
				// default encoding, same line-separator rule.
				URL url = new URL(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
				String line;
				String newline = System.getProperty("line.separator");
				line = "";
				StringBuffer strBuff = new StringBuffer();
				while ((line = br.readLine()) != null) {
					strBuff.append(line);
					strBuff.append(newline);
				}
				text = strBuff.toString();
			}catch(MalformedURLException MUe){
				logger.error("Problem in jRadioButtonFromURLActionPerformed : Can not read a file from "+file+" ",MUe);
				JOptionPane.showMessageDialog(this,"Can not read the file from the URL","Error",JOptionPane.ERROR_MESSAGE);
				jTextArea.setText("");
				jTextArea.setEnabled(true);
				jRadioButtonFromValue.setSelected(true);
			}catch(IOException IOe){
				logger.error("Problem in jRadioButtonFromURLActionPerformed : Can not read a file from "+file+" ",IOe);
				JOptionPane.showMessageDialog(this,"Can not read the file from the URL","Error",JOptionPane.ERROR_MESSAGE);
				jTextArea.setText("");
				jTextArea.setEnabled(true);
				jRadioButtonFromValue.setSelected(true);
			}

			// Reached on success and after either catch. After a failure, text is still empty, so
			// these lines repeat the reset the catch already did.
			jTextArea.setText(text);
			jTextArea.setEnabled(true);
			jRadioButtonFromValue.setSelected(true);
		}else{
			jTextArea.setEnabled(true);
			jRadioButtonFromValue.setSelected(true);
		}
	}
	
  /**
   * This method can be called when the user want edit manually the value of the attribute
   * @param evt the event
   */
	
	private void jRadioButtonFromValueActionPerformed(ActionEvent evt) {
		// Only re-enables typing; the current text is kept.
		jTextArea.setEnabled(true);
	}
	
  /**
   * Gives the configAttribute that has been created
   * @return the configAttribute created, or null if none was created
   */
	
	public ConfigAttribute getConfigAttribute(){
		// Read this after the constructor returns; with a modal dialog, that is after OK, Cancel
		// or closing the window.
		return configAttribute;
	}
	
	private void jButtonOKActionPerformed(ActionEvent evt) {
		
		// An empty name or value shows an error and leaves the dialog open, so the user can fix
		// the input. Whitespace-only text counts as non-empty.
		if(jTextArea.getText().equals("")||jTextFieldName.getText().equals("")){
			JOptionPane.showMessageDialog(this,"The requested name or value is missing ","Error",JOptionPane.ERROR_MESSAGE);
			return;
		}

		// If the constructor throws, the dialog stays open as well, as in JDialogProperty.
		try{
			// The name and value go to ConfigAttribute as typed, without trimming. A
			// ConfigException from it keeps the dialog open, as the comment above says.
			configAttribute = new ConfigAttribute(jTextFieldName.getText(),jTextArea.getText());
		}catch(ConfigException ce){
			logger.error("Problem in jButtonOKActionPerformed ",ce);
		    JOptionPane.showMessageDialog(this,"The requested name or value has a bad syntax ","Error",JOptionPane.ERROR_MESSAGE);
		    return;
		}
		
		// Hiding the dialog ends the blocking setVisible call in the constructor; configAttribute
		// now holds the new attribute.
		setVisible(false);
	}
	
  /**
   * This method can be called when the user ask for close the dialog to cancel the creation of the attribute
   * @param evt the event
   */
	
	private void jButtonCancelActionPerformed(ActionEvent evt) {
		// A null result is what JDialogAttributes takes as nothing to add or change. Closing the
		// window with its title-bar button hides it without running this method. That also leaves
		// configAttribute null, since only OK sets it.
		configAttribute = null;
		setVisible(false);
	}

}
