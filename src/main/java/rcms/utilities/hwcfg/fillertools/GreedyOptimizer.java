package rcms.utilities.hwcfg.fillertools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.dp.DAQPartition;
import rcms.utilities.hwcfg.dp.DAQPartitionProperty;
import rcms.utilities.hwcfg.dp.DPGenericHost;
import rcms.utilities.hwcfg.dp.RU;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.eq.FED;
import rcms.utilities.hwcfg.eq.FRL;
import rcms.utilities.hwcfg.eq.Host;
import rcms.utilities.hwcfg.eq.NIC;
import rcms.utilities.hwcfg.eq.phy.Linecard;
import rcms.utilities.hwcfg.eq.phy.Path;
import rcms.utilities.hwcfg.eq.phy.PhysicalNetworkModel;
import rcms.utilities.hwcfg.eq.phy.Port;
import rcms.utilities.hwcfg.eq.phy.Subport;
import rcms.utilities.hwcfg.eq.phy.Switch;
import rcms.utilities.hwcfg.fb.FBI;
import rcms.utilities.hwcfg.fb.FEDBuilder;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;

public class GreedyOptimizer implements RoutingOptimizer {

    private static final String NWROLE_FEDB = "fedb";


    /**
     * Checks if a host has a role, or (as a fallback, when the host has no roles at all)
     * if its name starts with the role name followed by a dash, e.g. "ru-01-01".
     * 
     * @param host Host
     * @param rolename  the role name
     * @return True if the host has that role, or has no roles and its name starts with the role prefix
     */
    static boolean hostHasRole(Host host, String rolename) {
        if (host.getRoles().contains(rolename))
            return true;
        
        if (host.getRoles().size() == 0 && host.getName().startsWith(rolename + "-"))
            return true;
        
        return false;

    }
    
    
    /**
     * Builds one link unit per FED builder that reaches exactly one FEDB-role switch, visiting
     * builders in ascending id order so the LinkedHashSet keeps that order. Each FBI whose FRL is
     * found adds one Ferol entry, even when no FEDB switch was found for it (its name then stays
     * null).
     */
    private Set<RuPlacerAndRouter.LinkUnitFedBuilder> getFedSwitchLinks(EquipmentSet es, FEDBuilderSet fbs) {
        Set<RuPlacerAndRouter.LinkUnitFedBuilder> fedSwitchSet = new LinkedHashSet<>();
        Set<Long> swUnitIdSet = new HashSet<>();

        // Copying the keys into a TreeSet fixes the iteration order, so the output does not depend
        // on the map's own ordering.
        for (long fbId : new TreeSet<>(fbs.getFBs().keySet()) ) {
            FEDBuilder fb = fbs.getFBs().get(fbId);
            Set<Path> swPaths = new HashSet<>();
            Set<RuPlacerAndRouter.LinkUnitFedBuilder.Ferol> routerSet = new HashSet<>();

            for (FBI fbi : fb.getFBIs().values()) {

                String ferolFRLName = null;
                Set<Integer> ferolFEDSet = new TreeSet<>();

                long frlId = fbi.getFRLId();
                FRL frl;
                try {
                    // An FBI whose FRL is not in the equipment set is skipped entirely and
                    // contributes no Ferol entry.
                    frl = es.getFRL(frlId);
                }
                catch(HardwareConfigurationException e) {
                    continue;
                }

                // Populate ids of fed in this ferol
                for (FED fed : frl.getFEDs().values()) {
                    // FED ids are narrowed from long to int here; the TreeSet keeps them sorted
                    // and removes duplicates.
                    ferolFEDSet.add((int) fed.getId());
                }

                // Get connected switch, if there was any
                for (NIC nic : frl.getNICs()) {
                    if (nic.hasConnectedSwitchPort()) {
                        Switch sw = null;

                        try {
                            Subport swSubport = nic.getConnectedSwitchPort();
                            sw = swSubport.getPort().getLinecard().getSwitch();
                        }
                        catch(HardwareConfigurationException e) {
                            continue; // Didn't find switch. Check other nic.
                        }

                        // Only FEDB switches are taken into account
                        if (sw.getSwitchRole().equals(NWROLE_FEDB)) {
                            swPaths.add(sw.getPath());

                            // This set only collects ids and is never read afterwards.
                            swUnitIdSet.add(nic.getId());
                            // Takes the first DNS name the NIC reports; the FRL name therefore
                            // depends on that collection's iteration order.
                            ferolFRLName = nic.getDNSNames().iterator().next().toString();

                            // We found the switch, no need to check other nic
                            break;
                        }
                    }
                }
                
                /* Update fedSwitchSet */
                routerSet.add(new RuPlacerAndRouter.LinkUnitFedBuilder.Ferol(ferolFRLName, ferolFEDSet));
            }

            // Counting distinct switch paths: two FRLs on the same switch give one path, so only
            // FEROLs spread over two or more switches drop the builder.
            if (swPaths.size() > 1) {
                System.out.println("WARN: FRL's/FEROL's in FEDBuilder " + fb.getName() + " connected to more than one switch. It will NOT be included in the configuration.");
                continue;
            } else if (swPaths.iterator().hasNext()) {
                Path swPath = swPaths.iterator().next();
                String fbIdString = fb.getName();
                String switchSourceName = swPath.getSwitchName();
                fedSwitchSet.add(new RuPlacerAndRouter.LinkUnitFedBuilder(fbIdString, switchSourceName, routerSet));
            }
            else {
                System.out.println("WARN: This FED builder: " + fb.getName() + ", is not connected to a switch according to the PhysicalNetworkModel. It will NOT be included in the configuration.");
                continue;
            }

        }
        return fedSwitchSet;
    }



    /**
     * Collects one 40-unit link per NIC of each RU-role host that is cabled to a FEDB switch. A
     * NIC lookup failure here is not caught and aborts the whole assignment.
     */
    private Set<RuPlacerAndRouter.LinkUnitGeneric> getSwitchRuLinks(EquipmentSet es, String ruHostRole) throws HardwareConfigurationException {
        // A TreeSet both sorts and removes duplicate links, so two NICs of one host on the same
        // switch collapse only if LinkUnitGeneric compares them as equal.
        Set<RuPlacerAndRouter.LinkUnitGeneric> switchRuSet = new TreeSet<>();
        for (Host host : new TreeSet<>(es.getHosts().values())) {
            if (!hostHasRole(host, ruHostRole))
                continue;

            String hostName = host.getName();

            for (NIC nic : host.getNICs()) {
                if (nic.hasConnectedSwitchPort()) {
                    final Subport swport = nic.getConnectedSwitchPort();
                    Switch sw = swport.getPort().getLinecard().getSwitch();

                    if (!sw.getSwitchRole().equals(NWROLE_FEDB))
                        continue;

                    String switchSourceName = sw.getName();
                    long   portSpeedGbit    = swport.getSpeed();
                    // The link bandwidth is fixed at 40, the port speed is not used
                    switchRuSet.add(new RuPlacerAndRouter.LinkUnitGeneric(switchSourceName, hostName, 40L));
                }
            }
        }
        return switchRuSet;
    }


    /**
     * Lists every FEDB switch-to-switch subport connection as a 40-unit link. Both ends of a cable
     * are visited, so each inter-switch link is normally listed once from each side; the list
     * keeps such duplicates.
     */
    private static ArrayList<RuPlacerAndRouter.LinkUnitGeneric> getSwitchSwitchLinks(EquipmentSet es) throws HardwareConfigurationException {
        PhysicalNetworkModel pnm = null;
        try {
            pnm = es.getPhysicalNetworkModel();
        }
        catch (HardwareConfigurationException e) {
            // The original exception is dropped; callers only see that the model is absent.
            throw new HardwareConfigurationException("GreedyOptimizer cannot be used to optimize this eqset. Eqset lacks physical network model.");
        }

        ArrayList<RuPlacerAndRouter.LinkUnitGeneric> switchSwitchSet=new ArrayList<>();

        for (Switch sw : pnm) {
            if (!sw.getSwitchRole().equals(NWROLE_FEDB))
                continue;

            for (Linecard lc : sw /* Switch is iterable over linecards */) {
                for (Port port : lc) {
                    for (Subport subp : port) {
                        if (subp.getConnectionType() != Subport.PortConnectionType.SWITCH_PORT) // not a swport
                            continue;

                        try {
                            Path path = subp.getConnectedSubportPath();
                            String swNameFrom = sw.getName();
                            String swNameTo = path.getSwitchName();
                            long bandwidth = 40;
                            switchSwitchSet.add(new RuPlacerAndRouter.LinkUnitGeneric(swNameFrom, swNameTo, bandwidth));
                        }
                        catch(HardwareConfigurationException e) {
                            // A subport whose peer cannot be resolved is reported and skipped, so
                            // the remaining links are still returned.
                            System.out.println("Error retrieving connection for subport: " + subp);
                        }
                    }
                }
            }
        }

        return switchSwitchSet;
    }



    // Returns the blacklist entries that are hosts with the given role
    private static List<String> getRuBlacklist(List<String> blacklist, EquipmentSet es, String ruHostRole) {
        // A null blacklist is passed through as null; otherwise a new list is built and the
        // caller's list is left untouched.
        List<String> blacklistSet = blacklist;
        if (blacklistSet != null) {
            blacklistSet = new ArrayList<>();
            for (String entry : blacklist) {
                try {
                    // Names unknown to the equipment set are silently dropped, as are hosts
                    // without the RU role.
                    Host ruHost = es.getHostByName(entry);

                    if (hostHasRole(ruHost, ruHostRole))
                        blacklistSet.add(entry);
                } 
                catch (HardwareConfigurationException e) {} 
            }
        }
        return blacklistSet;
    }


    /**
     * Prints, per FEDB network, the RUs that are neither placed nor blacklisted. Every network
     * that has an RU link gets a key, so a network with no free RUs still prints with a count of
     * 0.
     */
    private void printSpareRus(EquipmentSet es, Set<RuPlacerAndRouter.LinkUnitGeneric> switchRuSet, Set<RuPlacerAndRouter.Placement> placementSet, List<String> ruBlackList) {
        System.out.println("\nSPARE FB SLOTS PER FB SWITCH :\n\n");
        /* Free RUs in (sub-)network */
        TreeMap<String, List<String>> spareRusByNascName = new TreeMap<>();    // RU names grouped by FB network names
        for (RuPlacerAndRouter.LinkUnitGeneric swRuEntry : switchRuSet) {
            String ruName = swRuEntry.destName;

            // Find subnet name
            String subnetName;

            try {
                Host ruHost = es.getHostByName(ruName);
                // An RU without a DNS name on the FEDB network makes this lookup fail, and that RU
                // is left out of the report.
                subnetName = ruHost.getDNSNameByNetworkRole(NWROLE_FEDB).getNetwork().getName();
            }
            catch (HardwareConfigurationException e) {
                System.out.println("PrintSpareRus. Error getting name from eqset.");
                continue;
            }

            if (!spareRusByNascName.containsKey(subnetName))
                spareRusByNascName.put(subnetName, new ArrayList<>());

            // Check if RU available
            boolean isFree = true;
            for (RuPlacerAndRouter.Placement placementEntry : placementSet) {
                if (ruName.equals(placementEntry.ruName)) {
                    isFree=false;
                    break;  // Found. We are done here.
                }
            }

            // Check if RU is not in blacklist
            if (isFree && ruBlackList != null) {
                boolean isInBlacklist=false;
                for (String blackListEntry : ruBlackList) {
                    if (ruName.equals(blackListEntry)) {
                        isInBlacklist=true;
                        break; // Found. We are done here.
                    }
                }
                if(isInBlacklist)
                    isFree=false;
            }

            // Add to free nodes if free and not in black list
            if (isFree) {
                spareRusByNascName.get(subnetName).add(ruName);
            }
        }

        for (String subnetName : new TreeSet<>(spareRusByNascName.keySet())) {
            // Because a list is created for every key, the null branch cannot be taken here.
            System.out.println(subnetName+" : "+(spareRusByNascName.get(subnetName) == null? 0: spareRusByNascName.get(subnetName).size())+" free RUs: "+spareRusByNascName.get(subnetName));
        }
        System.out.println("\n\n\n");
    }


    /**
     * Assign RU resources to FED builders in the partition using a greedy fat-tree
     * placer, such that a partition layout can be configured automatically.
     *
     * @param partition The DAQPartition to add units to
     * @param ruBlackList List of resources (as DNS names) that should not be used
     *                    even if they are in the system
     * @param defaultFEDBuilderName Name of the FED builder whose assigned RU is added as EVM
     * @param ruHostRole Role of the hosts that can be used as RUs
     * @return              The output of the placer
     */
    @Override
    public String autoAssignRUs(DAQPartition partition, List<String> ruBlackList, String defaultFEDBuilderName, String ruHostRole) throws HardwareConfigurationException {
        // The network model is checked up front so that a missing model fails with a clear message
        // before any link is gathered.
        EquipmentSet eq_set    = partition.getDAQPartitionSet().getEquipmentSet();
        FEDBuilderSet fb_set   = partition.getDAQPartitionSet().getFEDBuilderSet();

        // The greedy optimizer uses the PNM, so it is required here
        try {
            eq_set.getPhysicalNetworkModel();
        } catch (HardwareConfigurationException e) {
            throw new HardwareConfigurationException("GreedyOptimizer cannot be used to optimize this eqset. Eqset lacks physical network model.");
        }

        final Set<RuPlacerAndRouter.LinkUnitFedBuilder> fedSwitchSet = this.getFedSwitchLinks(eq_set, fb_set);
        final Set<RuPlacerAndRouter.LinkUnitGeneric>    switchRuSet  = this.getSwitchRuLinks(eq_set, ruHostRole);
        final ArrayList<RuPlacerAndRouter.LinkUnitGeneric> switchSwitchSet = getSwitchSwitchLinks(eq_set);
        // The filtered blacklist goes to the placer, but printSpareRus below gets the unfiltered
        // caller list; this makes no difference for names that are not RU hosts.
        final List<String> ruBlackListSet = getRuBlacklist(ruBlackList, eq_set, ruHostRole);

        // Input and execute placer and router
        RuPlacerAndRouter ppApp = new RuPlacerAndRouter(fedSwitchSet, switchRuSet, switchSwitchSet, ruBlackListSet, "sw-eth-c2e24-17-01", 3);

        // Placement must be computed before getPlacement and the graphviz layout are read.
        final String ret = ppApp.placerAlgoFatTreeGreedyPetr();

        // Push data into partition layout

        final Set<RuPlacerAndRouter.Placement> plcmntSet = ppApp.getPlacement();
        System.out.println("=== RU Assignment ==================================\n\n");
        for (RuPlacerAndRouter.Placement entry : plcmntSet) {
            // An RU is made the EVM when it serves the FED builder named as default; if the placer
            // assigns several RUs to that builder, each is added as an EVM.
            boolean isEVM  = entry.fedbuilderName.equals(defaultFEDBuilderName);
            // Throws if a placed RU has no FEDB-network DNS name, after earlier RUs were already
            // added, leaving the partition partly filled.
            final String ruNascName = eq_set.getHostByName(entry.ruName).getDNSNameByNetworkRole(NWROLE_FEDB).getNetwork().getName();

            partition.createAndAddRUOrEVM(entry.ruName, entry.fedbuilderName, isEVM);
            System.out.println("Assigned "+(isEVM? "EVM" : "RU")+" "+entry.ruName+" to FB "+entry.fedbuilderName+" nw="+ruNascName);
        }

        // Print free RUs
        printSpareRus(eq_set, switchRuSet, plcmntSet, ruBlackList);

        // Optionally add some info or output
        partition.addProperty(new DAQPartitionProperty("FB_LAYOUT_PLACER_GRAPHVIZ", "string", ppApp.getGraphvizNetworkLayout()));

        return ret;
    }

    /**
     * Add up to numReqBU BUs that are neither blacklisted nor (if a white-list is given)
     * missing from the white-list, together with their FUs as parameters.
     * A BU is skipped if all of its FUs are blacklisted.
     */
    @Override
    public int addBUs(DAQPartition partition, List<String> buBlackList, int numReqBU, List<String> buWhiteListParm, String buHostRole, String fuHostRole) throws HardwareConfigurationException {
        // Take a selection of Builder Units and place substitute EVM parameters
        // For now naive and simple way: just get some BUs and put them in to configuration
        // not taking load balancing into account

        int nRawBUs=0;
        if (buBlackList == null) buBlackList = new ArrayList<>();

        // Add BU
        for (long hostId : new TreeSet<>( partition.getDAQPartitionSet().getEquipmentSet().getHosts().keySet() ) ) {
            // Hosts are visited in ascending id order, so with the same inputs the same BUs are
            // chosen.
            Host bu = partition.getDAQPartitionSet().getEquipmentSet().getHosts().get(hostId);
            if(!hostHasRole(bu, buHostRole))
                continue; // Not a BU

            // Check if given host not in the blacklist
            if (buBlackList.contains(bu.getName())) {
                System.out.println("Skipping blacklisted BU " + bu.getName());
                continue;
            }

            // Check if given host is not in the white-list (if given)
            if (( buWhiteListParm != null ) && ( ! buWhiteListParm.contains(bu.getName())) ) {
                System.out.println("Skipping non-whitelisted BU " + bu.getName());
                continue;
            }

            // Add substitute EVM parameters to BU
            List<String> myFUs = new ArrayList<>();
            List<String> myBlacklistedFUs = new ArrayList<>();
            for (long fuHostId : new TreeSet<> ( partition.getDAQPartitionSet().getEquipmentSet().getHosts().keySet()) ) {
                Host fu = partition.getDAQPartitionSet().getEquipmentSet().getHosts().get(fuHostId);
                // FUs are matched by an explicit role only, without the name-prefix fallback used
                // for BUs.
                if ( ! fu.getRoles().contains(fuHostRole) ) {
                    continue; // not a FU
                }
                // Please note that here we use the attribute myBU that is defined in the EqSet,
                //   before creating the EvM/BU element of the partition
                if (fu.getAttribute("myBU") != null) {
                    if ( fu.getAttribute("myBU").equals(bu.getName()) ) {
                        myFUs.add(fu.getName());
                        if ( buBlackList.contains(fu.getName()) ) {
                            myBlacklistedFUs.add(fu.getName());
                        }
                    }
                }
            }

            // A BU with no FUs at all is still added; it is skipped only when it has FUs and every
            // one of them is blacklisted.
            if ( ( myFUs.size() > 0 ) && ( myFUs.size() == myBlacklistedFUs.size() ) ) {
                System.out.println("Skipping BU " + bu.getName() + " because all FUs are blacklisted");
                System.out.println("    myFUs:" + myFUs.toString());
                System.out.println("    myBlacklistedFUs:" + myBlacklistedFUs.toString());
            } else {
                DPGenericHost dbu =   partition.createAndAddGenericHost("BU", bu.getName());
                dbu.addParameter("myFUs", myFUs.toString());
                dbu.addParameter("myBlacklistedFUs", myBlacklistedFUs.toString());
                System.out.println("Assigned BU " + bu.getName());
                System.out.println("    myFUs:" + myFUs.toString());
                System.out.println("    myBlacklistedFUs:" + myBlacklistedFUs.toString());
                nRawBUs++;
            }

            // Note: The substitute EVM parameters do NOT influence the Placer/Router output.

            if(nRawBUs >= numReqBU) {
                break;
            }
        }

        return nRawBUs;
    }

    /**
     * Assign RU-FED sources to RU inputs supporting a given layout in the
     * current eq set + partition.
     *
     * @param partition The DAQPartition holding the RU layout
     * @param ruBlackList List of resources (as DNS names) that should not be used
     * @param ruHostRole Role of the hosts that can be used as RUs
     * @return The output of the router
     */
    @Override
    public String autoAssignSourcePorts(DAQPartition partition, List<String> ruBlackList, String ruHostRole) throws HardwareConfigurationException {

        EquipmentSet eq_set    = partition.getDAQPartitionSet().getEquipmentSet();
        FEDBuilderSet fb_set   = partition.getDAQPartitionSet().getFEDBuilderSet();

        // The greedy optimizer uses the PNM, so it is required here
        try {
            eq_set.getPhysicalNetworkModel();
        }
        catch (HardwareConfigurationException e) {
            throw new HardwareConfigurationException("GreedyOptimizer cannot be used to optimize this eqset. Eqset lacks physical network model.");
        }

        final Set<RuPlacerAndRouter.LinkUnitFedBuilder> fedSwitchSet = this.getFedSwitchLinks(eq_set, fb_set);
        final Set<RuPlacerAndRouter.LinkUnitGeneric>    switchRuSet  = this.getSwitchRuLinks(eq_set, ruHostRole);
        final ArrayList<RuPlacerAndRouter.LinkUnitGeneric> switchSwitchSet = getSwitchSwitchLinks(eq_set);
        final List<String> ruBlackListSet = getRuBlacklist(ruBlackList, eq_set, ruHostRole);

        // Input and execute placer and router
        final RuPlacerAndRouter prApp = new RuPlacerAndRouter(fedSwitchSet, switchRuSet, switchSwitchSet, ruBlackListSet, "sw-eth-c2e24-17-01", 3);

        Set<RuPlacerAndRouter.Placement> plcmntSet = new HashSet<>();

        // Rebuilds the placement from the RUs already in the partition, so the router sees the
        // current layout rather than a new placement.
        for ( Map.Entry<Long, RU> ruEntry : partition.getRUs().entrySet() ) {
            RU ru = ruEntry.getValue();
            long fbId = ru.getFBId();
            // Throws a NullPointerException if an RU refers to an FB id that is not in the FED
            // builder set.
            String fbName = fb_set.getFBs().get(fbId).getName();
            String hostname = ru.getHostName();
            plcmntSet.add( new RuPlacerAndRouter.Placement(fbName, hostname) );
        }

        // Execute algorithm
        final String ret = prApp.routerAlgoFatTreeGreedyPetr(plcmntSet);

        // Push data into partition layout
        final Map<Long, Integer> sourcePortMap = prApp.getSourcePortsForPlacement();

        // Each entry maps a key to the source port the router chose for it.
        for ( Map.Entry<Long, Integer> sportEntry : sourcePortMap.entrySet() ) {
            partition.addFedSourcePortMapping(sportEntry.getKey(), sportEntry.getValue());
        }

        // Optionally add some info or output
        partition.addProperty(new DAQPartitionProperty("FB_LAYOUT_ROUTER_GRAPHVIZ", "string", prApp.getGraphvizNetworkLayout()));

        return ret;

    }
}
