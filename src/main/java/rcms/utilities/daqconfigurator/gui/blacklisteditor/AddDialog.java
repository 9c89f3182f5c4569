/*
 * Collects a block of host names, one per line, and one comment that covers all of them. Pressing
 * Add splits the text area into lines, stores them and hides the dialog. Cancel only hides it.
 * When the dialog is modal, the caller's setVisible(true) returns at that point. The caller then
 * reads getHostnames, which passes the stored lines through DaqConfiguratorUtility.getHostnames,
 * and getComment.
 */
package rcms.utilities.daqconfigurator.gui.blacklisteditor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rcms.utilities.daqconfigurator.configurator.DaqConfiguratorUtility;

/**
 * Dialog for adding host to blacklist
 */
public class AddDialog extends javax.swing.JDialog {
	
	private static final long serialVersionUID = 1L;
	private javax.swing.JButton addButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JTextArea hostTextArea;
    private javax.swing.JPanel jMainPanel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField commentTextField;
    private javax.swing.JLabel commentLabel;
	/**
	 * Lines captured by the last Add press; null until Add has been pressed at least once.
	 */
	private List<String> hostnames;

    public AddDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Runs after pack() inside initComponents, so this fixed 250 by 350 size replaces the
        // packed size.
        this.setSize(new Dimension(250, 350));
        this.setTitle("Add hosts");
    }

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        addButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jMainPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        hostTextArea = new javax.swing.JTextArea();
        commentLabel = new javax.swing.JLabel();
        commentTextField = new javax.swing.JTextField();

        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        addButton.setText("Add");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });
        jPanel1.add(addButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        jPanel1.add(cancelButton);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        jScrollPane1.setViewportView(hostTextArea);

        jMainPanel.setLayout(new BoxLayout(jMainPanel, BoxLayout.Y_AXIS));
        jMainPanel.add(jScrollPane1);
        // The instance initializer of this anonymous panel uses commentLabel and commentTextField,
        // so both must already be created above when this line runs.
        jMainPanel.add(new JPanel() {

			private static final long serialVersionUID = 1L;

			{
            	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            	commentLabel.setText("Comment: ");
            	// Caps the height so the vertical BoxLayout gives spare height to the host text
            	// area instead of stretching the one-line field.
            	commentTextField.setMaximumSize(new Dimension(1000, 72));
            	add(commentLabel);
            	add(commentTextField);
            }
        });
        getContentPane().add(jMainPanel, java.awt.BorderLayout.CENTER);
        getContentPane().add(new JPanel() {
            
			private static final long serialVersionUID = 1L;

			{
            	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                add(new JLabel("  You may use patterns, e.g.:"));
                add(new JLabel("  'ru-c2a0[3-5,7]-[06-08,10].cms'"));
                add(new JLabel("  Comment will be applied to all"));
                add(new JLabel("   hosts added."));

            }
        }, java.awt.BorderLayout.NORTH);

        pack();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
    	// Hides without disposing and without touching hostnames.
    	this.setVisible(false);
    }

    private void addButtonActionPerformed(ActionEvent evt) {
        // String.split drops trailing empty strings, so "a\nb\n" gives [a, b], while an empty text
        // area gives a list with one empty string; Arrays.asList wraps the array as a fixed-size
        // list.
        hostnames = Arrays.asList(hostTextArea.getText().split("\\n"));
        this.setVisible(false);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launch on the event dispatch thread; closing this window ends the whole JVM.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                AddDialog dialog = new AddDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    public List<String> getHostnames() {
    	// Hands the raw lines, or null if Add was never pressed, to
    	// DaqConfiguratorUtility.getHostnames and returns its result.
    	return DaqConfiguratorUtility.getHostnames(hostnames);
    }
    
    public String getComment() {
    	// Read live from the text field, so it returns whatever is typed there even after Cancel.
    	return commentTextField.getText();
    }
}
