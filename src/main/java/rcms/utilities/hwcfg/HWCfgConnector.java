/*
 * Wraps one database connection and resolves nodes of the hardware configuration tree into
 * equipment, FED builder and DAQ partition sets; it also deletes, tags and creates nodes. Each
 * retrieve method first checks the node's type and that the node is not a directory, then loads
 * upward. A DAQ partition set needs its FED builder set, which in turn needs its equipment set,
 * and all three are read through ids stored on the same node.
 */
package rcms.utilities.hwcfg;

import java.util.Map;

import rcms.common.db.DBConnectorIF;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;

/**
 * Access to a hardware configuration database: the tree of equipment, FED builder and DAQ
 * partition sets, and the sets themselves.
 */
public class HWCfgConnector {

    /**
     * Never null, by the constructor's check; every descriptor operation goes through this
     * connection.
     */
    private DBConnectorIF _dbc;

    public HWCfgConnector(final DBConnectorIF dbc) throws HardwareConfigurationException {
        if (dbc == null) {
            throw new HardwareConfigurationException("HWCfgConnector: no database connection.");
        }
        _dbc = dbc;
    }

    public HWCfgDescriptor getRootNode() throws HardwareConfigurationException, PathNotFoundException {
        // The empty path addresses the root node.
        return new HWCfgDescriptor(_dbc, "");
    }

    /**
     * @throws PathNotFoundException if no node has this path.
     */
    public HWCfgDescriptor getNode(final String path) throws HardwareConfigurationException, PathNotFoundException {
        return new HWCfgDescriptor(_dbc, path);
    }

    public Map<String, HWCfgDescriptor> getChildNodes(final HWCfgDescriptor node) throws HardwareConfigurationException {
        return node.getChildNodes(_dbc);
    }

    public EquipmentSet retrieveEQSet(final HWCfgDescriptor node)
        throws HardwareConfigurationException, InvalidNodeTypeException {
        if (!node.isEQSet() || node.isDirectory()) {
            throw new InvalidNodeTypeException("Node '" + node.getFullPath() + "' is not an equipment set.");
        }
        return loadEQSet(node);
    }

    public FEDBuilderSet retrieveFBSet(final HWCfgDescriptor node)
        throws HardwareConfigurationException, InvalidNodeTypeException {
        if (!node.isFBSet() || node.isDirectory()) {
            throw new InvalidNodeTypeException("Node '" + node.getFullPath() + "' is not a FED builder set.");
        }
        return loadFBSet(node);
    }

    public DAQPartitionSet retrieveDPSet(final HWCfgDescriptor node)
        throws HardwareConfigurationException, InvalidNodeTypeException {
        if (!node.isDPSet() || node.isDirectory()) {
            throw new InvalidNodeTypeException("Node '" + node.getFullPath() + "' is not a DAQ partition set.");
        }
        FEDBuilderSet fbset = loadFBSet(node);
        // The partition set is built on the FED builder set and on the equipment set that builder
        // set was loaded with, so all three share the same objects.
        DAQPartitionSet dpset = new DAQPartitionSet(fbset, fbset.getEquipmentSet());
        dpset.loadFromDB(node.getDPSetID(), _dbc);
        return dpset;
    }

    private EquipmentSet loadEQSet(final HWCfgDescriptor node) throws HardwareConfigurationException {
        EquipmentSet eqset = new EquipmentSet();
        eqset.loadFromDB(node.getEQSetID(), _dbc);
        return eqset;
    }

    private FEDBuilderSet loadFBSet(final HWCfgDescriptor node) throws HardwareConfigurationException {
        FEDBuilderSet fbset = new FEDBuilderSet(loadEQSet(node));
        fbset.loadFromDB(node.getFBSetID(), _dbc);
        return fbset;
    }

    /**
     * Deletes the node with its FED builder or DAQ partition set data; with recursive, its child
     * nodes first.
     * @throws NodeHasChildNodesException if the node has child nodes and recursive is false.
     */
    public void rmnode(final HWCfgDescriptor node, final boolean recursive)
        throws HardwareConfigurationException, NodeHasChildNodesException {
        // Children are fetched even when recursive is true, so they can be deleted first, depth
        // first. The recursive call always passes true, so whole subtrees are removed.
        Map<String, HWCfgDescriptor> children = node.getChildNodes(_dbc);
        if (!recursive && !children.isEmpty()) {
            throw new NodeHasChildNodesException("Node '" + node.getFullPath() + "' has child nodes.");
        }
        for (HWCfgDescriptor child : children.values()) {
            rmnode(child, true);
        }
        // The DAQ partition set test comes first, so a node reporting both types has only its
        // partition set data deleted. Directories and equipment set nodes delete only the node
        // itself.
        if (node.isDPSet() && !node.isDirectory()) {
            DAQPartitionSet.deleteFromDB(node.getDPSetID(), _dbc);
        } else if (node.isFBSet() && !node.isDirectory()) {
            FEDBuilderSet.deleteFromDB(node.getFBSetID(), _dbc);
        }
        node.delete(_dbc);
    }

    public void setTag(final HWCfgDescriptor node, final String tag) throws HardwareConfigurationException {
        node.setTag(_dbc, tag);
    }

    /**
     * Saves the DAQ partition set as a new child node of a FED builder set or of a DAQ partition
     * set directory.
     * @return the new node.
     */
    public HWCfgDescriptor saveDPSet(final DAQPartitionSet dpset, final String name, final String description,
                                     final HWCfgDescriptor parent)
        throws HardwareConfigurationException, InvalidNodeTypeException, DuplicateNodeNameException,
               InvalidNodeNameException {
        // Allowed parents are any DAQ partition set node, directory or not, or a FED builder set
        // that is not a directory. Anything else throws before a node is created.
        if (!parent.isDPSet() && !(parent.isFBSet() && !parent.isDirectory())) {
            throw new InvalidNodeTypeException("Cannot save a DAQ partition set under node '" + parent.getFullPath() + "'.");
        }
        // The node is created first because the set is saved under the DAQ partition set id that
        // the new node provides.
        HWCfgDescriptor node = parent.mkChildNode(_dbc, name, description, null, false);
        dpset.saveToDB(node.getDPSetID(), _dbc);
        return node;
    }
}
