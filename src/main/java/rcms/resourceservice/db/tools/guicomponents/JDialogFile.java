/*
 * A modal dialog that shows a text in an editable area, with a red message above it and OK and
 * Cancel buttons below. The dialog is modal and made visible inside the constructor, so the
 * constructor returns only once the dialog is hidden or disposed. The caller then reads getFile().
 * OK stores the text before hiding the dialog. Cancel only hides it, and the close button disposes
 * it; both leave the result null.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog to edit the configuration file of a resource. getFile() returns the text after OK,
 * null after Cancel.
 */
public class JDialogFile extends JDialog {

    private static final long serialVersionUID = 1L;
    private JTextArea jTextAreaFile;
    private JLabel jLabelMessage;
    private JButton jButtonOK;
    private JButton jButtonCancel;

    /**
     * Stays null unless OK is pressed, which is how callers tell OK from Cancel or closing.
     */
    private String file = null;

    public JDialogFile(JFrame parent, String title, String content, String message) {
        super(parent);
        // Must be set before setVisible(true) so that the call blocks until the dialog is closed.
        setModal(true);
        initGUI();
        setTitle(title);
        jTextAreaFile.setText(content);
        // Moves the caret to the start so the view opens at the first line of the loaded text.
        jTextAreaFile.setCaretPosition(0);
        jLabelMessage.setText(message);
        setLocationRelativeTo(parent);
        // Blocks here until OK, Cancel or the close button ends the dialog.
        setVisible(true);
    }

    private void initGUI() {
        GridBagLayout thisLayout = new GridBagLayout();
        thisLayout.rowWeights = new double[] {0.0, 0.1, 0.0};
        // Only the middle row, the text area, grows with the window; the message and button rows
        // keep heights of 20 and 40.
        thisLayout.rowHeights = new int[] {20, 300, 40};
        thisLayout.columnWeights = new double[] {0.1};
        thisLayout.columnWidths = new int[] {600};
        getContentPane().setLayout(thisLayout);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        {
            jLabelMessage = new JLabel();
            jLabelMessage.setForeground(Color.RED);
            getContentPane().add(jLabelMessage, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        {
            jTextAreaFile = new JTextArea();
            getContentPane().add(new JScrollPane(jTextAreaFile), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        }
        {
            JPanel jPanelButtons = new JPanel();
            getContentPane().add(jPanelButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jButtonOK = new JButton("OK");
            jPanelButtons.add(jButtonOK);
            jButtonOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Only OK copies the text; Cancel leaves file null even if the text was
                    // edited.
                    file = jTextAreaFile.getText();
                    setVisible(false);
                }
            });
            jButtonCancel = new JButton("Cancel");
            jPanelButtons.add(jButtonCancel);
            jButtonCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    setVisible(false);
                }
            });
        }
        // Sizes the dialog from the base row heights and column widths before it is shown.
        pack();
    }

    public String getFile() {
        return file;
    }
}
