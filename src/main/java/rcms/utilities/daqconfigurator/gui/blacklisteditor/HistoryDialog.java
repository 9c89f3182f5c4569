/*
 * Shows a host's history as a read-only six-column table. loadHostHistory and loadPCHistory query
 * History by the host's hostname and pass the set to fillTable, which appends one row per entry
 * and sizes the dialog to the row count. A resize listener gives the first five columns fixed
 * widths and lets the last column take what remains. The OK button only hides the dialog.
 */
package rcms.utilities.daqconfigurator.gui.blacklisteditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rcms.utilities.daqconfigurator.blacklistdb.History;
import rcms.utilities.daqconfigurator.blacklistdb.Host;

public class HistoryDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private JTable table;
    private JButton ok;
    private DateFormat format = new SimpleDateFormat("yyyy.MM.dd, HH:mm:ss");
    /**
     * Preferred widths of columns 0 to 4 in order; the Comment column gets the remaining width.
     */
    private int[] colWidths = new int[]{120, 50, 120, 80, 90};

    /**
     * Creates new form HistoryDialog
     */
    public HistoryDialog(java.awt.Frame parent, boolean modal) {

        super(parent, modal);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane() {

            private static final long serialVersionUID = 1L;

            {
                table = new JTable();
                table.setModel(new DefaultTableModel(
                        new Object[][]{},
                        new String[]{
                    "Date", "Setup", "Hostname", "Serial number", "Status", "Comment"
                }) {

                    private static final long serialVersionUID = 1L;
                    Class<?>[] types = new Class<?>[]{
                        String.class, String.class, String.class, String.class, String.class, String.class
                    };
                    boolean[] canEdit = new boolean[]{
                        false, false, false, false, false, false
                    };

                    @Override
                    public Class<?> getColumnClass(int columnIndex) {
                        return types[columnIndex];
                    }

                    @Override
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return canEdit[columnIndex];
                    }
                });
                // With auto-resize off the columns keep the widths set in the resize listener, and
                // the scroll pane scrolls horizontally when they exceed the view.
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                setViewportView(table);
            }
        }, BorderLayout.CENTER);
        getContentPane().add(new JPanel() {

            private static final long serialVersionUID = 1L;

            {
                setLayout(new BorderLayout());
                ok = new JButton("OK");
                ok.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // Hides without disposing, so the dialog and its rows remain for a later
                        // setVisible; the window close button disposes instead.
                        HistoryDialog.this.setVisible(false);
                    }
                });
                add(ok, BorderLayout.EAST);
            }
        }, BorderLayout.SOUTH);
        getContentPane().addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                table.setPreferredSize(new Dimension(getWidth() - 19, table.getHeight()));
                int sum = 0;
                for (int i = 0; i < table.getColumnModel().getColumnCount() - 1; ++i) {
                    table.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
                    sum += colWidths[i];
                }
                // Example: if the table is 600 wide, the first five widths sum to 460 and Comment
                // gets 140; at 500 wide the difference is 40, so the minimum of 75 is used.
                int w = table.getWidth() - sum;
                table.getColumnModel().getColumn(5).setPreferredWidth(w < 75 ? 75 : w);
            }
        });

        pack();

        setTitle("History");
    }

    /**
     * On SQLException the trace is printed and the table is left unchanged.
     */
    public void loadHostHistory(Host host) {
        try {
            fillTable(History.findHostHistory(host.getHostname()));
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void loadPCHistory(Host host) {
        try {
            fillTable(History.findPCHistory(host.getHostname()));
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rows are appended to any already present, in the set's iteration order; the model is not
     * cleared first.
     */
    public void fillTable(Set<History> history) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        for (History h : history) {
            model.addRow(new Object[]{
                        format.format(h.getDate()),
                        h.getSetup(),
                        h.getHostname(),
                        h.getSerialNumber(),
                        h.getStatus(),
                        h.getComment()
                    });
        }
        // About 16 pixels per row plus 100, at least 300: 5 rows give 180, so 300; 20 rows give
        // 420.
        int h = table.getRowCount() * 16 + 100;
        setSize(600, h < 300 ? 300 : h);
    }
}
