package rcms.utilities.hwcfg.fillertools;

import java.util.List;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.dp.DAQPartition;

/**
 * Computes RU placement, RU source port mapping and BU assignment for a partition.
 */
public interface RoutingOptimizer {

    /**
     * Assign RU resources to FED builders in the partition, such that a partition
     * layout can be configured automatically.
     *
     * @param partition The DAQPartition to add units to
     * @param ruBlackList List of resources (as DNS names) that should not be used
     *                    even if they are in the system
     * @param defaultFEDBuilderName Name of the FED builder whose assigned RU is added as EVM
     * @param ruHostRole Role of the hosts that can be used as RUs
     * @return              The output of the assignment
     * @throws HardwareConfigurationException in case of a hardware configuration problem
     */
    String autoAssignRUs(DAQPartition partition, List<String> ruBlackList, String defaultFEDBuilderName, String ruHostRole) throws HardwareConfigurationException;

    /**
     * Add up to numReqBU BUs to the partition.
     *
     * @return the number of BUs added
     */
    int addBUs(DAQPartition partition, List<String> ruBlackList, int numReqBU, List<String> whiteListParm, String buHostRole, String fuHostRole) throws HardwareConfigurationException;

    /**
     * Assign RU-FED sources to RU inputs supporting a given layout in the
     * current eq set + partition.
     *
     * @param partition The DAQPartition holding the RU layout
     * @param ruBlackList List of resources (as DNS names) that should not be used
     * @param ruHostRole Role of the hosts that can be used as RUs
     */
    String autoAssignSourcePorts(DAQPartition partition, List<String> ruBlackList, String ruHostRole) throws HardwareConfigurationException;
}
