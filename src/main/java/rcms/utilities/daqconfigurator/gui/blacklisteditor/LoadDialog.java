/*
 * Lets the user pick one stored blacklist of a setup from a table. setSetup stores the setup and
 * fills the table with the latest 25 entries through Blacklist.findLatest; the radio buttons and
 * the count field reload the table through findLatest or findAll for that same setup, and each
 * reload replaces all rows. The first column holds the Blacklist object itself, so Load can return
 * the selected row's entry directly. The count field accepts typed digits only and falls back to
 * 25 when its text does not parse.
 */
package rcms.utilities.daqconfigurator.gui.blacklisteditor;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import rcms.util.logger.RCMSLogger;
import rcms.utilities.daqconfigurator.blacklistdb.Blacklist;
import rcms.utilities.daqconfigurator.blacklistdb.Setup;

/**
 * Dialog for picking a stored blacklist of one setup. After it hides, the caller reads getExitCode
 * and getBlacklist. The exit code is null if the window is closed without pressing either
 * button after setSetup.
 */
public class LoadDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JButton exitButton;
    private JButton loadButton;
    private JRadioButton latestRadioButton;
    private JTextField quantityTextField;
    private JRadioButton allRadioButton;
    private ButtonGroup buttonGroup;
    private JScrollPane jScrollPane1;
    private JTable table;
    private static RCMSLogger logger = new RCMSLogger(LoadDialog.class);
    private ExitCode exitCode;
    private DateFormat dateFormat;
    /**
     * Used by every reload handler; it stays null until setSetup is called.
     */
    private Setup setup;
    private Blacklist blacklist;

    public static enum ExitCode {

        LOAD,
        EXIT;
    }

    /**
     * Creates new form LoadDialog
     */
    public LoadDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Created after initComponents, which is safe because load is its only user and no rows
        // are added during construction.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd, HH:mm:ss");
        setTitle("Load blacklist");
    }

    private void initComponents() {

        buttonGroup = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        table = new JTable();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        latestRadioButton = new JRadioButton();
        quantityTextField = new JTextField();
        allRadioButton = new JRadioButton();
        jPanel3 = new JPanel();
        loadButton = new JButton();
        exitButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        // Column 0 holds the Blacklist instance itself, which loadButtonActionPerformed casts
        // back.
        table.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
            "Tag", "Comment", "User", "Time"
        }) {

            private static final long serialVersionUID = 1L;
            Class[] types = new Class[]{
                Long.class, String.class, String.class, String.class, String.class
            };
            boolean[] canEdit = new boolean[]{
                false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jScrollPane1.setViewportView(table);

        getContentPane().add(jScrollPane1);

        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.X_AXIS));

        jPanel2.setLayout(new GridLayout(2, 2));

        buttonGroup.add(latestRadioButton);
        // The default selection and the "25" below match setSetup, which loads the latest 25.
        latestRadioButton.setSelected(true);
        latestRadioButton.setText("Restrict to the latest");
        latestRadioButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                latestRadioButtonActionPerformed(evt);
            }
        });

        jPanel2.add(latestRadioButton);

        quantityTextField.setText("25");
        quantityTextField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quantityTextFieldActionPerformed(evt);
            }
        });
        quantityTextField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent evt) {
                quantityTextFieldKeyTyped(evt);
            }
        });

        jPanel2.add(quantityTextField);

        buttonGroup.add(allRadioButton);
        allRadioButton.setText("All");
        allRadioButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allRadioButtonActionPerformed(evt);
            }
        });

        jPanel2.add(allRadioButton);

        jPanel1.add(jPanel2);

        loadButton.setText("Load");
        loadButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        jPanel3.add(loadButton);

        exitButton.setText("Exit");
        exitButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitButtonActionPerformed(evt);
            }
        });

        jPanel3.add(exitButton);

        jPanel1.add(jPanel3);

        getContentPane().add(jPanel1);

        pack();
    }

    private void formWindowOpened(WindowEvent evt) {
    }

    private void exitButtonActionPerformed(ActionEvent evt) {
        exitCode = ExitCode.EXIT;
        setVisible(false);
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        // With no row selected the click is ignored: the dialog stays open and exitCode is
        // unchanged.
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        // The view row is used as a model row directly, which holds because the table has no
        // sorter or filter set.
        blacklist = (Blacklist) table.getModel().getValueAt(row, 0);
        exitCode = ExitCode.LOAD;
        setVisible(false);
    }

    public void load(Set<Blacklist> blacklists) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // Clears existing rows first, so each query replaces the list; an empty set leaves the
        // table empty.
        model.setRowCount(0);
        for (Blacklist blacklist : blacklists) {
            model.addRow(new Object[]{
                        blacklist,
                        blacklist.getComment(),
                        blacklist.getUser(),
                        dateFormat.format(new Date(blacklist.getTimestamp().getTime()))
                    });
        }
    }

    public void setSetup(Setup setup) {
        exitCode = null;
        this.setup = setup;
        try {
            // On SQLException the error is logged and the rows from any earlier load remain.
            load(Blacklist.findLatest(setup, 25));
        } catch (SQLException ex) {
            logger.error("Cannot retrive blacklist from DB!", ex);
        }
    }

    public Blacklist getBlacklist() {
        return blacklist;
    }

    /**
     * Re-enables the count field and reloads using its current text, so switching back from All
     * restores the limited list.
     */
    private void latestRadioButtonActionPerformed(ActionEvent evt) {
        quantityTextField.setEnabled(true);
        quantityTextFieldActionPerformed(evt);
    }

    private void allRadioButtonActionPerformed(ActionEvent evt) {
        // The count field is disabled while All is selected, and the full list for the setup
        // replaces the rows.
        quantityTextField.setEnabled(false);
        try {
            load(Blacklist.findAll(setup));
        } catch (SQLException ex) {
            logger.error("Cannot retrive blacklist from DB!", ex);
        }
    }

    /**
     * Runs on Enter in the field and when Latest is chosen. Text that is not a valid int, such as
     * empty text or a number beyond int range like 99999999999, falls back to 25 and resets the
     * field to "25".
     */
    private void quantityTextFieldActionPerformed(ActionEvent evt) {
        int quantity = 25;
        try {

            quantity = Integer.valueOf(quantityTextField.getText());
        } catch (NumberFormatException e) {
            quantity = 25;
            quantityTextField.setText("25");
        }

        try {
            load(Blacklist.findLatest(setup, quantity));
        } catch (SQLException ex) {
            logger.error("Cannot retrive blacklist from DB!", ex);
        }
    }

    private void quantityTextFieldKeyTyped(KeyEvent evt) {
        char c = evt.getKeyChar();

        // Consumes typed characters outside 0 to 9 so they are not inserted; pasted text is not
        // filtered here and relies on the parse fallback above.
        if (c < '0' || c > '9') {
            evt.consume();
        }
    }

    /**
     * Opens the dialog on a new frame for manual use; setSetup is never called, so the table
     * starts empty, and closing the window ends the JVM.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                LoadDialog dialog = new LoadDialog(new JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    public ExitCode getExitCode() {
        return exitCode;
    }
}
