/*
 * Shows DuckCAD configuration directories, read through a database connector, as a tree under a
 * synthetic ROOT node. displayConfigChooserTree lists the top-level directories. It then recurses
 * depth-first, querying each directory's children and appending them in the order returned. The
 * connector is kept for getDbConnector, and deleteTree swaps in an empty model.
 */
package rcms.resourceservice.db.tools.guicomponents;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorIF;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.DirectoryException;
import rcms.resourceservice.db.tools.migration.MigrationUtilities;

public class DuckCadConfigChooserTree extends JTree {
    
    private static final long serialVersionUID = 1202681119002528251L;
    
    private DefaultTreeModel treeModel;
    private DefaultMutableTreeNode rootNode;
    /**
     * Last connector passed to displayConfigChooserTree; deleteTree does not reset it.
     */
    private DBConnectorIF dbConnector=null;
    
    private static Logger logger = Logger.getRootLogger();
	
    
    /**
     * Starts with a model whose root is null, so nothing is shown until displayConfigChooserTree
     * runs.
     */
    public DuckCadConfigChooserTree(){	
        rootNode = null;		
	    treeModel = new DefaultTreeModel(rootNode);
	    setModel(treeModel);
        setCellRenderer(new ConfigChooserRenderer());
    } 
    
    /** Display all DuckCAD configurations found through the given connector. */
    public void displayConfigChooserTree(DBConnectorIF dbConnector){
        
        if(dbConnector != null){
            
            // Hidden while the model is rebuilt; it is shown again at the end of this branch.
            this.setVisible(false);
            
            this.dbConnector=dbConnector;
            
            Directory directory = new  Directory();
            try {
                directory.setName("ROOT");
            } catch (DirectoryException e) {
                logger.error("Problem in displayConfigChooserTree",e);
                return;
            }
            // The ROOT directory is not read from the database; it only groups the listed
            // configurations.
            rootNode = new DefaultMutableTreeNode(directory);
            
            treeModel = new DefaultTreeModel(rootNode);
            
            Directory[] ducatConfigurations = MigrationUtilities.lsDuckCadDbRootDirectories(dbConnector);
            if(ducatConfigurations != null){
                addDirectoriesToDbDuckCadConfigTree(dbConnector,ducatConfigurations,treeModel,rootNode,true);
                // The new model is installed only when listing succeeded; otherwise the previous
                // model stays on screen.
                setModel(treeModel);
                // select the root node 
                setSelectionRow(0);
                // scroll on the first element (root element)
                scrollPathToVisible(this.getSelectionPath());
            }
            else {
                JOptionPane.showMessageDialog(this,"No found configuration for DuckCAD", "Warning", JOptionPane.WARNING_MESSAGE);  
            }
            
            this.setVisible(true);
        }
        else {
            // Display error 
            JOptionPane.showMessageDialog(this,"Can not found configuration for DuckCAD", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    
    /** Construct the tree recursively from the given directories and their subdirectories */
    private void addDirectoriesToDbDuckCadConfigTree(DBConnectorIF dbConnector,Directory[] directorys,DefaultTreeModel model,DefaultMutableTreeNode parent,boolean addAtRootLevel ) {
        // Depth-first: each directory is inserted, then its children are fetched and added under
        // it before the next sibling. This costs one listing query per directory.
        for (int i = 0; i < directorys.length; i++) {
            DefaultMutableTreeNode directoryNode = addObjectToTree(model,parent,directorys[i]);
            addDirectoriesToDbDuckCadConfigTree(dbConnector,MigrationUtilities.lsDuckCadDbDirectory(dbConnector,directorys[i]),model,directoryNode,false);
        }
    } 
    
    /** Add Object to JTree */
    private DefaultMutableTreeNode addObjectToTree(DefaultTreeModel model,DefaultMutableTreeNode parent, Object child) {
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
        // Appending at getChildCount keeps siblings in the order the listing returned;
        // insertNodeInto also notifies the model's listeners.
        model.insertNodeInto(childNode,parent, parent.getChildCount());
        return childNode;
    }
    
    /** Get selected resource */
    public Directory getSelectedResource(){
        // Requires a selected node whose user object is a Directory, such as the ROOT node or a
        // listed configuration.
        return (Directory)((DefaultMutableTreeNode)this.getLastSelectedPathComponent()).getUserObject();
    }
    
    /** Delete the tree */
    public void deleteTree(){
        rootNode = null;
        treeModel = new DefaultTreeModel(rootNode);
        setModel(treeModel);
    }

    public DBConnectorIF getDbConnector() {
        return dbConnector;
    }
    
    
    
}
