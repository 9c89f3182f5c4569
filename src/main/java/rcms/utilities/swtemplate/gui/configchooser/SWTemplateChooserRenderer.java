/*
 * Tree cell renderer for the template chooser that keeps the default text and colours but picks
 * the icon by node kind. Plain folders get an open or closed folder icon according to their
 * expansion state, and nodes linked to an SWTemplate get a single template icon. The three icons
 * are loaded once, in the constructor, from the class path.
 */
package rcms.utilities.swtemplate.gui.configchooser;

import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import rcms.utilities.swtemplate.db.data.template.TemplateNode;

public class SWTemplateChooserRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 7377214684846026410L;
    private Icon folderCloseIcon;
    private Icon folderOpenIcon;
    private Icon swTemplateSet;

    public SWTemplateChooserRenderer() {
        super();
        folderCloseIcon = createImageIcon("folderClose.png");
        folderOpenIcon = createImageIcon("folderOpen.png");
        swTemplateSet = createImageIcon("swTemplateSet.png");
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                row, hasFocus);
        // Assumes every tree node is a DefaultMutableTreeNode holding a TemplateNode; any other
        // value fails with a ClassCastException. The disabled icon is set to match, so a disabled
        // tree shows the same pictures.
        if (!((TemplateNode) ((DefaultMutableTreeNode) value).getUserObject())
                .isLinkedToSWTemplate()) {
            if (expanded) {
                setIcon(folderOpenIcon);
                setDisabledIcon(folderOpenIcon);
            } else {
                setIcon(folderCloseIcon);
                setDisabledIcon(folderCloseIcon);
            }
        } else {
            setIcon(swTemplateSet);
            setDisabledIcon(swTemplateSet);
        }
        return this;
    }

    /**
     * Looks the image up from the class path root under the GUI data folder; a missing file yields
     * null, and the cell is then drawn without an icon.
     */
    private ImageIcon createImageIcon(String filename) {
        ImageIcon icon = null;
        URL imgURL = this.getClass().getClassLoader().getResource(
                "rcms/utilities/swtemplate/gui/data/" + filename);
        if (imgURL != null) {
            icon = new ImageIcon(imgURL);
        }
        return icon;
    }

}
