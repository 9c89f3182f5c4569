/*
 * Builds plain-text dumps of an EquipmentSet, one static method per area: hosts with NICs and DNS
 * names, networks and their links, subsystems with TTC partitions, FRL crates with FRLs and FEDs,
 * the same FRLs regrouped by network, and FMM crates with links, triggers and back-pressure
 * signals. Each method only reads the set through its getters and returns a new String, and
 * nothing is kept between calls, so they can be called in any order. Most levels are first copied
 * into a TreeSet or TreeMap, so the output follows the elements' natural ordering rather than the
 * source map's iteration order.
 */
package rcms.utilities.hwcfg.eq;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * provides methods to print stuff from the EquipmentSet
 *
 */
public class EquipmentSetPrinter {

    /* ----------------------------------------------------------------------- *
     * P R I N T I N G  S U B - R O U T I N E S   F ^ R   S T U F F           *
     * ----------------------------------------------------------------------- */

    public static String printHosts(EquipmentSet eq) {
        StringBuffer sb = new StringBuffer();
        // Hosts are sorted and indented two spaces, NICs four and DNS names six. NICs and DNS
        // names are iterated in the order their collections return, not re-sorted.
        sb.append("Hosts\n");
        
        // hosts     
        Iterator<Host> iterator = (new TreeSet<Host>(eq.getHosts().values())).iterator();
        while (iterator.hasNext()) {
            Host h = iterator.next();
            // host data
            sb.append("  "+h+"\n");
            // NICs
            Iterator<NIC> iterator1 = h.getNICs().iterator();
            while (iterator1.hasNext()) {
                NIC nic = iterator1.next();
                sb.append("    "+nic);
                // DNSNames
                Iterator<DNSName> iterator2 = nic.getDNSNames().iterator();
                while (iterator2.hasNext()) {
                    DNSName dN = iterator2.next();
                    sb.append("      "+dN+"\n");
                }
            }
        }
        return sb.toString();
    }

    public static String printNetworks(EquipmentSet eq) {
        StringBuffer sb = new StringBuffer();
        // Each network's connected networks are copied into their own TreeSet, so the neighbours
        // of every network print sorted beneath it, prefixed with "connected to".
        sb.append("Networks\n");
        
        // networks
        Iterator<Network> iterator = (new TreeSet<Network>(eq.getNetworks().values())).iterator();
        while (iterator.hasNext()) {
            Network nw = iterator.next();
            sb.append("  "+nw+"\n");
            // connected nwets
            Iterator<Network> iterator2 = (new TreeSet<Network>(nw.getConnectedNetworks().values())).iterator();
            while (iterator2.hasNext()) {
                Network nw2 = iterator2.next();
                sb.append("    connected to " + nw2 +"\n");
            }
        }
        return sb.toString();
    }

    public static String printSubsystems(EquipmentSet eq) {
        StringBuffer sb = new StringBuffer();
        // The first block gives the subsystems in sorted order, with each one's TTC partitions
        // sorted and indented beneath it.
        sb.append("Subsystems\n");
        
        // subsystem and TTCPs
        Iterator<SubSystem> iterator1 = (new TreeSet<SubSystem>(eq.getSubsystems().values())).iterator();
        while (iterator1.hasNext()) {
            SubSystem ss = iterator1.next();
            sb.append("  "+ss+"\n");
            // TTCPartitions
            Iterator<TTCPartition> iterator2 = (new TreeSet<TTCPartition>(ss.getTTCPartitions().values())).iterator();
            while (iterator2.hasNext()) {
                TTCPartition ttc = iterator2.next();
                sb.append("    "+ttc+"\n");
            }
        }
    
        // The second block lists every TTC partition of the set again as a flat line of subsystem
        // name, partition name and TTCP number. It is taken straight from the set's map without
        // sorting and needs getSubSystem() to be non-null for each partition.
        Iterator<TTCPartition> iterator2 = eq.getTTCPartitions().values().iterator();
        while (iterator2.hasNext()) {
            TTCPartition ttc = iterator2.next();
            sb.append(ttc.getSubSystem().getName() + ", "+ ttc.getName()+", " + ttc.getTTCPNr() +"\n");
        }

        return sb.toString();
    }
    
    public static String printFRLs(EquipmentSet eq) {
        StringBuffer sb = new StringBuffer();
        // Crates and the FRLs in each crate are sorted. Each FRL's FED map is copied into a
        // TreeMap so its FEDs print in ascending key order, key 0 before key 1.
        sb.append("FRLCrates\n");
        
        // crates ...
        Iterator<FRLCrate> iterator1 = (new TreeSet<FRLCrate>(eq.getFRLCrates().values())).iterator();
        while (iterator1.hasNext()) {
            FRLCrate crate = iterator1.next();
            sb.append("  "+crate+"\n");
            // crates ...
            Iterator<FRL> iterator2 = (new TreeSet<FRL>(crate.getFRLs().values())).iterator();
            while (iterator2.hasNext()) {
                FRL frl = iterator2.next();
                sb.append("    "+frl);
                // NICs
                Iterator<NIC> iterator3 = frl.getNICs().iterator();
                while (iterator3.hasNext()) {
                    NIC nic = iterator3.next();
                    sb.append("      "+nic);
                    // DNSNames
                    Iterator<DNSName> iterator4 = nic.getDNSNames().iterator();
                    while (iterator4.hasNext()) {
                        DNSName nw = iterator4.next();
                        sb.append("        "+nw+"\n");
                    }
                }
                // FEDs
                Iterator<Entry<Integer, FED>> fedIterator = (new TreeMap<Integer, FED>(frl.getFEDs())).entrySet().iterator();
                while (fedIterator.hasNext()) {
                    Entry<Integer, FED> entry = fedIterator.next();
                    sb.append("      "+entry.getValue()+"\n");
                }
            }
        }

        return sb.toString();
    }
    
    /**
     * Gives the FRLs grouped by network and crate, one line per FRL, followed by totals.
     */
    public static String printFRLsByFEDBSwitch(EquipmentSet eq) {
        // re-organize the FRLs by FEDB switch
        // we need FRL as entity and also as FRLCrate
        Map<Network, Map<FRLCrate, TreeSet<FRL>>> test = new TreeMap<Network, Map<FRLCrate, TreeSet<FRL>>>();
        // The first pass builds a Network to FRLCrate to FRL index. For every DNS name on every
        // NIC of every FRL, the FRL is filed under that name's network and its own crate. An FRL
        // with DNS names on two networks is listed under both, while repeats within one network
        // and crate collapse in the TreeSet.
        Iterator<FRLCrate> iterator1 = (new TreeSet<FRLCrate>(eq.getFRLCrates().values())).iterator();
        while (iterator1.hasNext()) {
            FRLCrate crate = iterator1.next();
            Iterator<FRL> iterator2 = (new TreeSet<FRL>(crate.getFRLs().values())).iterator();
            while (iterator2.hasNext()) {
                FRL frl = iterator2.next();
                Iterator<NIC> iterator3 = frl.getNICs().iterator();
                while (iterator3.hasNext()) {
                    NIC nic = iterator3.next();
                    Iterator<DNSName> iterator4 = nic.getDNSNames().iterator();
                    while (iterator4.hasNext()) {
                        DNSName nw = iterator4.next();
                        // add NWs as keys
                        if(test.get(nw.getNetwork())==null){
                            // The per-network map is a TreeMap, so crates print in sorted order
                            // under each network.
                            test.put(nw.getNetwork(), new TreeMap<FRLCrate, TreeSet<FRL>>());
                        }
                        // add crates as keys
                        if(test.get(nw.getNetwork()).get(frl.getFRLCrate())==null){
                            // FRLs go into a TreeSet, so those in one crate print in their natural
                            // order.
                            test.get(nw.getNetwork()).put(frl.getFRLCrate(), new TreeSet<FRL>());
                        }
                        // add FRLs and FEDs (fed objects are in frls)
                        test.get(nw.getNetwork()).get(frl.getFRLCrate()).add(frl);
                    }
                }
            }
        }
        
        // output
        StringBuffer sb = new StringBuffer();
        // The counters count printed lines, not distinct hardware, so an FRL listed under two
        // networks adds to both totals twice.
        int nFRL=0;
        int nFED=0;
        
        Iterator<Network> nwIterator = test.keySet().iterator();
        while (nwIterator.hasNext()) {
            Network nw = nwIterator.next();
            sb.append("\n\nFEDB NW: "+nw.getName()+"\n\n");
            Iterator<FRLCrate> iterator2 = test.get(nw).keySet().iterator();
            while (iterator2.hasNext()) {
                FRLCrate crate = iterator2.next();
                sb.append("Crate="+crate.getCrateName()+
                        ", Controller="+crate.getHostName()+"\n");
                Iterator<FRL> iterator3 = test.get(nw).get(crate).iterator();
                        while (iterator3.hasNext()) {
                          FRL frl = iterator3.next();
                          nFRL++;
                          ++nFED;
                          // Each line expects a FED at input 0 and takes the TTC partition name
                          // from it. Source ids are turned into strings so that %3s can print an
                          // empty field when input 1 has no FED. Example: a slot 5 FRL with FEDs
                          // of source ids 600 and 601 prints SrcID0=600 SrcID1=601 and raises nFED
                          // by 2.
                          sb.append("  slot "+String.format("%2d TTCP: %10s SrcID0=%3s  SrcID1=%3s\n", 
                            frl.getGeoSlot(), frl.getFEDs().get(0).getTTCPartition().getName(), 
                            frl.getFEDs().get(0).getSrcId()+"", frl.getFEDs().get(1)==null?"":frl.getFEDs().get(1).getSrcId()+""));
                        if(frl.getFEDs().get(1)!=null) ++nFED;
                        }
            }
        }

        // Worked total: three FRL lines, two of them with a FED at input 1, give nFRL=3 and
        // nFED=5.
        sb.append("\n\nnFRL="+nFRL+", nFED="+nFED+"\n\n");
        
        return sb.toString();
    }
    
    public static String printFMMs(EquipmentSet eq) {
        StringBuffer sb = new StringBuffer();
        // FMM crates and their FMMs are sorted. Each FMM's FED map is copied into a TreeMap and
        // its key is printed as the slot.
        sb.append("FMMCrates\n");
        
        // crates ...
        Iterator<FMMCrate> iterator1 = (new TreeSet<FMMCrate>(eq.getFMMCrates().values())).iterator();
        while (iterator1.hasNext()) {
            FMMCrate crate = iterator1.next();
            sb.append("  "+crate+"\n");
            // FMMs ...
            Iterator<FMM> iterator2 = (new TreeSet<FMM>(crate.getFMMs().values())).iterator();
            while (iterator2.hasNext()) {
                FMM fmm = iterator2.next();
                sb.append("    "+fmm+"\n");
                // FEDs
                Iterator<Entry<Integer, FED>> iterator3 = (new TreeMap<Integer, FED>(fmm.getFEDs())).entrySet().iterator();
                while (iterator3.hasNext()) {
                    Entry<Integer, FED> entry = iterator3.next();
                    sb.append("      slot " + entry.getKey() + ": " + entry.getValue()+"\n");
                }
            }
        }
        
        sb.append("FMMFMMLinks\n");
        // FMM-to-FMM links are copied into a TreeSet and printed in their natural order, one per
        // line.
        Iterator<FMMFMMLink> iterator = (new TreeSet<FMMFMMLink>(eq.getFMMFMMLinks())).iterator();
        while (iterator.hasNext()) {
            FMMFMMLink fmml = iterator.next();
            sb.append("  "+fmml+"\n");
        }

        sb.append("Triggers\n");
        Iterator<Trigger> trgIterator = (new TreeSet<Trigger>(eq.getTriggers().values())).iterator();
        while (trgIterator.hasNext()) {
            Trigger trg = trgIterator.next();
            sb.append("  "+trg+"\n");
            sb.append("    PMs\n");
            // PMs print in the iteration order of the trigger's PM map, with no re-sorting here.
            Iterator<Integer> pmIterator = trg.getPMs().keySet().iterator();
            while (pmIterator.hasNext()) {
                Integer pmNr = pmIterator.next();
                sb.append("        "+trg.getPM(pmNr)+"\n"); 
                // A PM with no entry in the ICI map gets only its own line. The ICIs header and
                // inner loops are skipped.
                if(trg.getICIs().get(pmNr)==null){
                    continue;
                }
                sb.append("        ICIs\n");
                // ICIs are held as PM number, then ICI type, then ICI number. Each one is fetched
                // through that three-level lookup and printed on its own line.
                Iterator<TCDSiCI.ICIType> iterator2 = trg.getICIs().get(pmNr).keySet().iterator();
                while (iterator2.hasNext()) {
                    TCDSiCI.ICIType it = iterator2.next();
                    Iterator<Integer> iterator3 = trg.getICIs().get(pmNr).get(it).keySet().iterator();
                    while (iterator3.hasNext()) {
                        Integer iciNr = iterator3.next();
                        sb.append("            "+trg.getICIs().get(pmNr).get(it).get(iciNr)+"\n");
                    }
                }
            }
        }

        sb.append("FMMTriggerLinks\n");
        Iterator<FMMTriggerLink> linkIterator = (new TreeSet<FMMTriggerLink>(eq.getFMMTriggerLinks())).iterator();
        while (linkIterator.hasNext()) {
            FMMTriggerLink fmml = linkIterator.next();
            sb.append("  "+fmml+"\n");
        }

        sb.append("DAQ Backpressure Signals\n");
        // Back-pressure signals compare by FRL crate alone, so they print in FRL crate order.
        Iterator<DAQBackPressureSignal> sigIterator = (new TreeSet<DAQBackPressureSignal>(eq.getDAQBackPressureSignals())).iterator();
        while (sigIterator.hasNext()) {
            DAQBackPressureSignal sig = sigIterator.next();
            sb.append("  "+sig+"\n");
        }

        return sb.toString();
    }
}
