/*
 * Assigns one RU per FED builder, visiting FED builders and hosts in ascending id order so the
 * same data always gives the same pairing. A shared usedHosts set stops a host from serving two
 * FED builders. Each FED builder left without a host adds a line to the returned warning instead
 * of failing the call.
 */
package rcms.utilities.hwcfg.fillertools;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.dp.DAQPartition;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.eq.Host;
import rcms.utilities.hwcfg.fb.FBI;
import rcms.utilities.hwcfg.fb.FEDBuilder;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;

/**
 * Optimizer that needs no physical network model: each FED builder gets the first free RU host
 * (by host id) on the FED builder network of its FRLs. BUs are added as the GreedyOptimizer adds
 * them, and the RUs keep their default source ports.
 */
public class EVB2Optimizer implements RoutingOptimizer {

    private static final String NWROLE_FEDB = "fedb";

    @Override
    public String autoAssignRUs(DAQPartition partition, List<String> ruBlackList, String defaultFEDBuilderName, String ruHostRole) throws HardwareConfigurationException {
        EquipmentSet eq_set = partition.getDAQPartitionSet().getEquipmentSet();
        FEDBuilderSet fb_set = partition.getDAQPartitionSet().getFEDBuilderSet();
        Set<Long> usedHosts = new HashSet<>();
        String warning = null;

        for (long fbId : new TreeSet<>(fb_set.getFBs().keySet())) {
            FEDBuilder fb = fb_set.getFBs().get(fbId);
            Set<String> networks = new TreeSet<>();
            for (FBI fbi : fb.getFBIs().values()) {
                // Collects the fedb network name of each FRL of the builder.
                networks.add(eq_set.getFRL(fbi.getFRLId()).getDNSNameByNetworkRole(NWROLE_FEDB).getNetwork().getName());
            }

            Host ru = null;
            for (long hostId : new TreeSet<>(eq_set.getHosts().keySet())) {
                Host host = eq_set.getHosts().get(hostId);
                // Skips hosts already taken, hosts without the RU role and blacklisted names; a
                // null blacklist blocks nothing.
                if (usedHosts.contains(hostId) || !GreedyOptimizer.hostHasRole(host, ruHostRole)
                        || (ruBlackList != null && ruBlackList.contains(host.getName())))
                    continue;
                // A host with no fedb DNS name throws here and is simply passed over.
                try {
                    // FRLs split over two networks, or a builder with no FRLs, give a set that can
                    // never equal this one-element set, so that builder gets no RU.
                    if (networks.equals(Collections.singleton(host.getDNSNameByNetworkRole(NWROLE_FEDB).getNetwork().getName()))) {
                        ru = host;
                        break;
                    }
                } catch (HardwareConfigurationException e) {
                    // not on a FED builder network
                }
            }

            if (ru == null) {
                // Warnings are joined by newlines, e.g. two unplaced builders give two lines; the
                // builder is then skipped, not retried.
                warning = (warning == null ? "" : warning + "\n") + "No free " + ruHostRole + " host on the FED builder network "
                        + networks + " for FED builder " + fb.getName();
                continue;
            }
            usedHosts.add(ru.getId());
            // The last flag is true only for the builder named defaultFEDBuilderName.
            partition.createAndAddRUOrEVM(ru.getName(), fb.getName(), fb.getName().equals(defaultFEDBuilderName));
        }
        // Null means every FED builder got an RU.
        return warning;
    }

    @Override
    public int addBUs(DAQPartition partition, List<String> buBlackList, int numReqBU, List<String> buWhiteListParm, String buHostRole, String fuHostRole) throws HardwareConfigurationException {
        return new GreedyOptimizer().addBUs(partition, buBlackList, numReqBU, buWhiteListParm, buHostRole, fuHostRole);
    }

    /**
     * Assigns no source port, so each RU falls back to 60500 + 100 * FRL input.
     */
    @Override
    public String autoAssignSourcePorts(DAQPartition partition, List<String> ruBlackList, String ruHostRole) {
        return null;
    }
}
