package rcms.utilities.hwcfg.gui.graphviewer;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import rcms.utilities.hwcfg.dp.DAQPartition;
import rcms.utilities.hwcfg.dp.DAQPartitionProperty;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;

/**
 * Window with one tab per DAQ partition of a DP set, showing the Graphviz text of the FED builder
 * layout that the greedy optimizer stored in the partition's properties.
 */
public class DPSetGraphViewer extends JFrame
{
    private static final long serialVersionUID = 1L;

    public static enum GraphType
    {
        /**
         * Names of the partition properties whose values are shown.
         */
        LAYOUT_PLACER("FB_LAYOUT_PLACER_GRAPHVIZ"), LAYOUT_ROUTER("FB_LAYOUT_ROUTER_GRAPHVIZ");

        private final String propertyName;

        private GraphType(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    private JTabbedPane jTabbedPaneGraphs;

    public DPSetGraphViewer()
    {
        jTabbedPaneGraphs = new JTabbedPane();
        jTabbedPaneGraphs.setPreferredSize(new Dimension(800, 600));
        getContentPane().add(jTabbedPaneGraphs);
        // Closing only hides the frame, so the same window can be shown again by loadDPSet.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        pack();
    }

    /**
     * Replaces the tabs by the graphs of the given type of every partition of the DP set and shows
     * the window.
     */
    public void loadDPSet(String path, DAQPartitionSet dpset, GraphType type)
    {
        setTitle(path + " - " + type.propertyName);
        // Without this, every load would add to the tabs of the previous one.
        jTabbedPaneGraphs.removeAll();
        for (DAQPartition dp : dpset.getDPs().values()) {
            // Shown when the partition has no property of that name.
            String text = "No " + type.propertyName + " property in DAQ partition " + dp.getId() + ".";
            for (DAQPartitionProperty property : dp.getProperties()) {
                // If several properties share the name, the last one wins.
                if (property.getName().equals(type.propertyName))
                    text = property.getValue();
            }
            JTextArea jTextAreaGraph = new JTextArea(text);
            jTextAreaGraph.setEditable(false);
            // Puts the caret at the start, so the scroll pane opens at the top of the text.
            jTextAreaGraph.setCaretPosition(0);
            jTabbedPaneGraphs.addTab("DP " + dp.getId(), new JScrollPane(jTextAreaGraph));
        }
        setVisible(true);
    }
}
