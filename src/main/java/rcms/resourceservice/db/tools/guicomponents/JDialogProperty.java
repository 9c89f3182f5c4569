/*
 * Shows a modal, always-on-top dialog where a user types or loads a configuration property's name,
 * type and value, and turns that input into a new ConfigProperty when OK is pressed. Each
 * constructor builds the widgets through initGUI, may copy an existing property into the fields,
 * and then calls setVisible(true). Because the dialog is modal, that call blocks, so the
 * constructor returns only after the dialog is hidden. The caller then reads the result with
 * getConfigProperty. The file and URL radio buttons act as one-shot loaders: they fill the text
 * area from a local file or a URL and then switch back to plain editing.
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

import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;

/**
 * The JDialogProperty is a modal JDialog for displaying and editing a
 * ConfigProperty. It propose to edit the value by several way : enter it in the
 * textarea, read it from a file, read it from an URL.
 *
 * @see ConfigProperty
 */

public class JDialogProperty extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * The three radio buttons share one ButtonGroup; the file and URL handlers each select
     * jRadioButtonFromValue again when they finish.
     */
    private JRadioButton jRadioButtonFomFile;
    private JRadioButton jRadioButtonFromURL;
    private JTextField jTextFieldName;
    private JButton jButtonCancel;
    private JPanel jPanelButtons;
    private JTextField jTextFieldType;
    private JPanel jPanelValue;
    private JPanel jPanelType;
    private JPanel jPanelName;
    private JButton jButtonOK;
    private JScrollPane jScrollPane;
    private JTextArea jTextArea;
    private ButtonGroup buttonGroup;
    private JPanel jPanelRadioButton;
    private JRadioButton jRadioButtonFromValue;

    /**
     * Result of the dialog: null until OK succeeds, and set back to null by Cancel, so a null
     * after the constructor returns means no property was produced. It is never set from the
     * property passed to a constructor, so editing yields a new object and leaves the passed one
     * unchanged.
     */
    private ConfigProperty configProperty;

    /**
     * Errors from file and URL loading are written to the log4j root logger.
     */
    private static Logger logger = Logger.getRootLogger();

    /**
     * Constructor for this class
     *
     */
    public JDialogProperty() {
        super();
        // Modal must be set before setVisible(true) so that the call below blocks until the dialog
        // is hidden.
        setModal(true);
        initGUI();
        setTitle("Add a property");
        // A null component centres the dialog on the screen.
        setLocationRelativeTo(null);
        // Blocks here until OK or Cancel hides the dialog or the user closes the window; JDialog's
        // default close operation only hides it, which leaves configProperty null.
        setVisible(true);
    }

    /**
     * Constructor for this class
     *
     * @param frame the JFrame that will be locked while the JDialogProperty is
     * showed
     */
    public JDialogProperty(JFrame frame) {
        super(frame);
        setModal(true);
        initGUI();
        setTitle("Add a property");
        // Centres the dialog over the owner frame, which stays blocked while the modal dialog is
        // open.
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    /**
     * Constructor for this class
     *
     * @param property a ConfigProperty that will be displayed and edited by the
     * JDialogProperty
     *
     */
    public JDialogProperty(ConfigProperty property) {
        super();
        setModal(true);
        initGUI();
        // property must be non-null, or this call throws NullPointerException; only its name, type
        // and value are copied into the fields, and no reference to it is kept.
        this.jTextFieldName.setText(property.getName());
        // Moving the caret to 0 scrolls each field back to its start, so long names, types or
        // values are shown from the beginning.
        this.jTextFieldName.setCaretPosition(0);
        this.jTextFieldType.setText(property.getType());
        this.jTextFieldType.setCaretPosition(0);
        this.jTextArea.setText(property.getValue());
        this.jTextArea.setCaretPosition(0);
        this.setTitle("Edit a property");
        this.setLocationRelativeTo(null);
        this.setVisible(true);
    }

    /**
     * Constructor for this class
     *
     * @param frame the JFrame that will be locked while the JDialogProperty is
     * showed
     * @param property a ConfigProperty that will be displayed and edited by the
     * JDialogProperty
     *
     */
    public JDialogProperty(JFrame frame, ConfigProperty property) {
        super(frame);
        setModal(true);
        initGUI();
        // Same field filling as the ConfigProperty-only constructor, but the dialog is placed over
        // the given frame.
        this.jTextFieldName.setText(property.getName());
        this.jTextFieldName.setCaretPosition(0);
        this.jTextFieldType.setText(property.getType());
        this.jTextFieldType.setCaretPosition(0);
        this.jTextArea.setText(property.getValue());
        this.jTextArea.setCaretPosition(0);
        setTitle("Edit a property");
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    /**
     * Build the GUI
     *
     */
    private void initGUI() {
        try {
            // The content pane uses a 5 by 5 grid: in row 1, column 1 holds the name panel, column
            // 2 the type panel and column 3 the value panel, and row 3 holds the buttons across
            // columns 0 to 3; the outer rows and columns of size 7 act as margins.
            GridBagLayout thisLayout = new GridBagLayout();
            thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.1, 0.0 };
            thisLayout.rowHeights = new int[] { 25, 148, 7, 20, 7 };
            // Only column 3 and row 3 have a non-zero weight, so when the dialog is resized the
            // extra width goes to the value column and the extra height goes to the button row.
            thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.1, 0.0 };
            thisLayout.columnWidths = new int[] { 7, 199, 204, 20, 7 };
            getContentPane().setLayout(thisLayout);
            // Keeps the dialog above other windows, including the owner frame.
            this.setAlwaysOnTop(true);
            {
                jPanelValue = new JPanel();
                GridBagLayout jPanelValueLayout = new GridBagLayout();
                jPanelValueLayout.rowWeights = new double[] { 0.0, 0.1 };
                jPanelValueLayout.rowHeights = new int[] { 116, 7 };
                jPanelValueLayout.columnWeights = new double[] { 0.1 };
                jPanelValueLayout.columnWidths = new int[] { 7 };
                jPanelValue.setLayout(jPanelValueLayout);
                // A weightx of 2.0 and fill BOTH let the value panel stretch to fill its cell.
                getContentPane().add(
                    jPanelValue,
                    new GridBagConstraints(3, 1, 1, 1, 2.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                jPanelValue.setBorder(BorderFactory.createTitledBorder(null, "Value :", TitledBorder.LEADING, TitledBorder.TOP));
                {
                    jPanelRadioButton = new JPanel();
                    // The radio panel sits in row 1, under the text area, which takes row 0 and
                    // has all the vertical weight.
                    jPanelValue.add(
                        jPanelRadioButton,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));
                    // The buttons go in rows 1, 3 and 5 of this grid, with the rows in between
                    // acting as spacers.
                    GridBagLayout jPanelRadioButtonLayout = new GridBagLayout();
                    jPanelRadioButtonLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.0 };
                    jPanelRadioButtonLayout.rowHeights = new int[] { 7, 11, 7, -6, 7, 7, 7 };
                    jPanelRadioButtonLayout.columnWeights = new double[] { 0.1 };
                    jPanelRadioButtonLayout.columnWidths = new int[] { 7 };
                    jPanelRadioButton.setLayout(jPanelRadioButtonLayout);
                    {
                        jRadioButtonFomFile = new JRadioButton();
                        jPanelRadioButton.add(
                            jRadioButtonFomFile,
                            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0,
                                0));
                        jRadioButtonFomFile.setText("Open file");
                    }
                    {
                        jRadioButtonFromURL = new JRadioButton();
                        jPanelRadioButton.add(
                            jRadioButtonFromURL,
                            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0,
                                0));
                        jRadioButtonFromURL.setText("Open file from URL");
                    }
                    {
                        jRadioButtonFromValue = new JRadioButton();
                        // Edit mode is the starting selection, so the text area is enabled when
                        // the dialog opens.
                        jRadioButtonFromValue.setSelected(true);
                        jPanelRadioButton.add(
                            jRadioButtonFromValue,
                            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0,
                                0));
                        jRadioButtonFromValue.setText("Edit the value");
                    }
                    {
                        // The group keeps one of the three buttons selected at a time; each button
                        // also gets its own listener because the group itself sends no events.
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
                }
                {
                    jScrollPane = new JScrollPane();
                    jTextArea = new JTextArea();
                    jScrollPane.setViewportView(jTextArea);
                    // Weights of 1.0 make the scrollable text area fill the value panel, with a
                    // 5-pixel margin on the left and right.
                    jPanelValue.add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 5, 0, 5), 0, 0));
                }
            }
            {
                jPanelName = new JPanel();
                GridBagLayout jPanelNameLayout = new GridBagLayout();
                jPanelNameLayout.rowWeights = new double[] { 0.1 };
                jPanelNameLayout.rowHeights = new int[] { 7 };
                jPanelNameLayout.columnWeights = new double[] { 0.1 };
                jPanelNameLayout.columnWidths = new int[] { 7 };
                jPanelName.setLayout(jPanelNameLayout);
                getContentPane().add(
                    jPanelName,
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0,
                        0));
                jPanelName.setBorder(BorderFactory.createTitledBorder("Name :"));
                {
                    jTextFieldName = new JTextField();
                    jPanelName.add(
                        jTextFieldName,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5), 0,
                            0));
                }
            }
            {
                jPanelType = new JPanel();
                GridBagLayout jPanelTypeLayout = new GridBagLayout();
                jPanelTypeLayout.rowWeights = new double[] { 0.1 };
                jPanelTypeLayout.rowHeights = new int[] { 7 };
                jPanelTypeLayout.columnWeights = new double[] { 0.1 };
                jPanelTypeLayout.columnWidths = new int[] { 7 };
                jPanelType.setLayout(jPanelTypeLayout);
                getContentPane().add(
                    jPanelType,
                    new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0,
                        0));
                jPanelType.setBorder(BorderFactory.createTitledBorder("Type :"));
                {
                    jTextFieldType = new JTextField();
                    // A gridy of -1 is GridBagConstraints.RELATIVE, so the layout chooses the row
                    // instead of using a fixed index.
                    jPanelType.add(
                        jTextFieldType,
                        new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5),
                            0, 0));
                }
            }
            {
                jPanelButtons = new JPanel();
                GridBagLayout jPanelButtonsLayout = new GridBagLayout();
                jPanelButtonsLayout.rowWeights = new double[] { 0.1 };
                jPanelButtonsLayout.rowHeights = new int[] { 7 };
                jPanelButtonsLayout.columnWeights = new double[] { 0.0, 0.1 };
                jPanelButtonsLayout.columnWidths = new int[] { 92, 7 };
                jPanelButtons.setLayout(jPanelButtonsLayout);
                // Starts at column 0 and spans four columns, and fill NONE keeps the panel at its
                // preferred size, anchored at the bottom of its cell.
                getContentPane().add(
                    jPanelButtons,
                    new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jPanelButtons.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                {
                    jButtonOK = new JButton();
                    jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(10, 10, 10, 10), 0, 0));
                    jButtonOK.setText("OK");
                    // OK builds the result and hides the dialog only when that succeeds.
                    jButtonOK.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            jButtonOKActionPerformed(evt);
                        }
                    });
                }
                {
                    jButtonCancel = new JButton();
                    jPanelButtons.add(jButtonCancel,
                        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10),
                            0, 0));
                    jButtonCancel.setText("Cancel");
                    jButtonCancel.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            jButtonCancelActionPerformed(evt);
                        }
                    });
                }
            }
            // The dialog gets a fixed starting size and is not packed.
            this.setSize(696, 334);
        } catch (Exception e) {
            // Any failure while building the widgets is printed and not rethrown, so the
            // constructor goes on to fill the fields and show the dialog.
            e.printStackTrace();
        }
    }

    /**
     * Called when the jRadioButtonFomFile is selected
     *
     */
    private void jRadioButtonFomFileActionPerformed(ActionEvent evt) {
        // The text area is disabled while the file chooser is open and is enabled again by each
        // case below.
        this.jTextArea.setEnabled(false);
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // showOpenDialog blocks until the user picks a file, cancels, or the chooser fails, and it
        // returns the matching option handled here.
        switch (fileChooser.showOpenDialog(this)) {
        case JFileChooser.ERROR_OPTION:
            // Display a error message if there is a problem when reading the
            // file
            this.jTextArea.setText("");
            this.jTextArea.setEnabled(true);
            // Selecting the edit button again makes the group show edit mode after the load
            // attempt.
            this.jRadioButtonFromValue.setSelected(true);
            JOptionPane.showMessageDialog(this, "Can not read selected file", "Error", JOptionPane.ERROR_MESSAGE);
            break;
        case JFileChooser.APPROVE_OPTION:
            // Read the selected file
            String filePath = fileChooser.getSelectedFile().getAbsolutePath();
            if (filePath != null) {
                String text = "";
                try {
                    // FileReader decodes the file with the platform default charset.
                    BufferedReader input = new BufferedReader(new FileReader(filePath));
                    String lineSeparator = System.getProperty("line.separator");
                    String line = "";
                    StringBuffer buffer = new StringBuffer();
                    // readLine strips each line terminator, and the loop appends the system
                    // separator after every line. For example, a file holding a, newline, b with
                    // no final newline becomes a + separator + b + separator, and CRLF endings
                    // become the local separator.
                    while ((line = input.readLine()) != null) {
                        buffer.append(line);
                        buffer.append(lineSeparator);
                    }
                    text = buffer.toString();
                } catch (IOException e) {
                    logger.error("Problem in jRadioButtonFomFileActionPerformed : Can not read the file : " + filePath + " ", e);
                    // On a read error the area is cleared below, which replaces whatever value it
                    // held.
                    text = "";
                    JOptionPane.showMessageDialog(this, "Can not read selected file", "Error", JOptionPane.ERROR_MESSAGE);
                }

                this.jTextArea.setText(text);
                this.jTextArea.setEnabled(true);
                this.jRadioButtonFromValue.setSelected(true);

            }
            break;
        case JFileChooser.CANCEL_OPTION:
            // Update the components
            this.jTextArea.setEnabled(true);
            // Cancelling the chooser keeps the current text of the area unchanged.
            this.jRadioButtonFromValue.setSelected(true);
            break;
        }
    }

    /**
     * Called when the jRadioButtonFromURL is selected
     *
     */
    private void jRadioButtonFromURLActionPerformed(ActionEvent evt) {
        this.jTextArea.setEnabled(false);
        // Returns null when the user cancels or closes the input box; otherwise it returns the
        // entered text, which may be empty.
        String fileURL = JOptionPane.showInputDialog(this, "Enter the URL of the configuration file", "URL", JOptionPane.INFORMATION_MESSAGE);
        if (fileURL != null) {
            String text = "";
            try {
                // An empty string or one with no scheme fails here with MalformedURLException, and
                // openStream can fail with IOException for a resource it cannot reach or read.
                URL url = new URL(fileURL);
                // The content is decoded with the platform default charset and split into lines
                // the same way as in the file handler.
                BufferedReader input = new BufferedReader(new InputStreamReader(url.openStream()));
                String line = "";
                String lineSeparator = System.getProperty("line.separator");
                StringBuffer buffer = new StringBuffer();
                while ((line = input.readLine()) != null) {
                    buffer.append(line);
                    buffer.append(lineSeparator);
                }
                text = buffer.toString();
            } catch (MalformedURLException e) {
                // After either failure, execution continues past the catch blocks with text still
                // empty, so the lines below also leave the area cleared and editable.
                logger.error("Problem in jRadioButtonFromURLActionPerformed : Can not read a file from " + fileURL + " ", e);
                JOptionPane.showMessageDialog(this, "Can not read the file from the URL", "Error", JOptionPane.ERROR_MESSAGE);
                this.jTextArea.setText("");
                this.jTextArea.setEnabled(true);
                this.jRadioButtonFromValue.setSelected(true);
            } catch (IOException e) {
                logger.error("Problem in jRadioButtonFromURLActionPerformed : Can not read a file from " + fileURL + " ", e);
                JOptionPane.showMessageDialog(this, "Can not read the file from the URL", "Error", JOptionPane.ERROR_MESSAGE);
                this.jTextArea.setText("");
                this.jTextArea.setEnabled(true);
                this.jRadioButtonFromValue.setSelected(true);
            }
            // On success, this replaces the previous value with the downloaded text.
            this.jTextArea.setText(text);
            this.jTextArea.setEnabled(true);
            this.jRadioButtonFromValue.setSelected(true);

        } else {
            // Update the components
            this.jTextArea.setEnabled(true);
            // Cancelling the URL prompt keeps the current text.
            this.jRadioButtonFromValue.setSelected(true);
        }
    }

    /**
     * Called when the jRadioButtonFromValue is selected
     *
     */
    private void jRadioButtonFromValueActionPerformed(ActionEvent evt) {
        // Update the components

        this.jTextArea.setEnabled(true);
    }

    /**
     * Return the value entered in the JDialogProperty
     *
     */
    public ConfigProperty getConfigProperty() {
        // Returns null if the dialog was cancelled or closed from its window frame; otherwise it
        // returns the property built when OK was accepted. Call it only after the constructor
        // returns, because the constructor blocks until the dialog is hidden.
        return configProperty;
    }

    /**
     * Called when the jButtonOK is selected
     *
     */
    private void jButtonOKActionPerformed(ActionEvent evt) {
        // Only the type is checked for emptiness here; the name and value are passed as typed,
        // empty strings included, and any further checks are left to the ConfigProperty
        // constructor.
        if (!this.jTextFieldType.getText().equals("")) {
            try {
                // If this constructor throws ConfigException, configProperty keeps its previous
                // value and the dialog stays visible so the user can correct the input.
                this.configProperty = new ConfigProperty(this.jTextFieldName.getText(), this.jTextFieldType.getText(), this.jTextArea.getText());
            } catch (ConfigException e) {
                JOptionPane.showMessageDialog(this, "The name or the type or the value has a bad syntax ", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

        } else {
            // A missing type also keeps the dialog open without changing configProperty.
            JOptionPane.showMessageDialog(this, "The requested type is missing ", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The dialog is hidden only when a property was built, which unblocks the
        // constructor's setVisible(true).
        this.setVisible(false);
    }

    /**
     * Called when the jButtonCancel is selected
     *
     */
    private void jButtonCancelActionPerformed(ActionEvent evt) {
        // Clearing the field is how the caller tells Cancel apart from a successful OK.
        this.configProperty = null;
        this.setVisible(false);
    }
}
