package rcms.utilities.hwcfg.fb;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.FED;
import rcms.utilities.hwcfg.eq.FRL;

/**
 * Class providing functions for printing out an FEDBuilderSet object in various formats (text).
 */
public class FEDBuilderSetPrinter {

    /**
     * Get string describing the content of the FEDBuilderSet in detail
     * @param fbset The FEDBuilderSet to be printed
     * @return The string representation
     */
    public static String printFEDBuilderSet(FEDBuilderSet fbset) {

        StringBuffer sb = new StringBuffer();

        sb.append("FEDBuilderSet:\n");

        // TreeSet orders builders and FBIs by their compareTo. Two elements that compare equal are
        // printed only once.
        TreeSet<FEDBuilder> tss = new TreeSet<FEDBuilder>();
        tss.addAll(fbset.getFBs().values());

        for (FEDBuilder fb : tss) {
            sb.append("  " + fb + "\n");
            TreeSet<FBI> fbis = new TreeSet<FBI>();
            fbis.addAll(fb.getFBIs().values());
            for (FBI fbi : fbis) {
                sb.append("    " + fbi + "\n");
            }
        }

        sb.append("\n");

        return sb.toString();
    }

    /**
     * Get short string representation of FEDBuilderSet
     * @param fbset The FEDBuilderSet
     * @return The string representation
     * @throws HardwareConfigurationException If something goes wrong while fetching infos about the FEDBuilderSet
     */
    public static String printFEDBuilderSetCompact(FEDBuilderSet fbset) throws HardwareConfigurationException {

        StringBuffer sb = new StringBuffer();

        sb.append("FEDBuilderSet:\n");

        TreeSet<FEDBuilder> tss = new TreeSet<FEDBuilder>();
        tss.addAll(fbset.getFBs().values());

        for (FEDBuilder fb : tss) {

            sb.append("  " + fb + ", srcIds: ");

            TreeSet<FBI> tss2 = new TreeSet<FBI>();
            tss2.addAll(fb.getFBIs().values());

            for (FBI fbi : tss2) {

                // Only bits 0 and 1 are read. Mask 2 or 3 prints a pair with an empty slot for a
                // disabled link, so mask 2 gives "(,10); ". Mask 0 or 1 prints the link 0 FED
                // alone. A null mask enables every connected link.
                int mask = maskOf(fbi);
                if (mask > 1) {
                    sb.append("(");
                    if ((mask & 0x1) == 0x1) {
                        FED fed = fbi.getFEDBuilder().getFEDBuilderSet().getEquipmentSet().getFRL(fbi.getFRLId())
                                .getFEDByLink(0);
                        sb.append(fed.getSrcId());
                    }
                    sb.append(",");
                    if ((mask & 0x2) == 0x2) {
                        FED fed = fbi.getFEDBuilder().getFEDBuilderSet().getEquipmentSet().getFRL(fbi.getFRLId())
                                .getFEDByLink(1);
                        sb.append(fed.getSrcId());
                    }
                    sb.append("); ");
                } else {
                    sb.append(fbi.getFEDBuilder().getFEDBuilderSet().getEquipmentSet().getFRL(fbi.getFRLId())
                            .getFEDByLink(0).getSrcId()
                            + "; ");
                }

            }
            sb.append("\n");
        }

        sb.append("\n");

        return sb.toString();
    }

    /**
     * Get short string representation of FEDBuilderSet nicely arranged
     * @param fbset The FEDBuilderSet
     * @return The string representation
     * @throws HardwareConfigurationException If something goes wrong while fetching infos about the FEDBuilderSet
     */
    public static String printFEDBuilderSetSmart(FEDBuilderSet fbset) throws HardwareConfigurationException {

        // Put fedbuilders by network:
        Map<String, Set<FEDBuilder>> shas = new TreeMap<String, Set<FEDBuilder>>();
        TreeSet<FEDBuilder> tss = new TreeSet<FEDBuilder>();
        tss.addAll(fbset.getFBs().values());
        for (FEDBuilder fb : tss) {
            TreeSet<FBI> tss2 = new TreeSet<FBI>();

            TreeSet<String> networks = new TreeSet<String>();
            tss2.addAll(fb.getFBIs().values());
            // Each FRL's network is taken from its DNS name with role "fedb".
            for (FBI fbi : tss2) {
                FRL frl = fbset.getEquipmentSet().getFRL(fbi.getFRLId());
                String network = frl.getDNSNameByNetworkRole("fedb").getNetwork().getName();
                networks.add(network);
            }

            // expect the FRLs for fb to be on same network, single network
            if (networks.size() != 1)
                throw new HardwareConfigurationException("FEDBuilder " + fb + " spans multiple fedb networks");

            // A builder with no FBIs leaves networks empty and fails the check above, just like
            // one spanning two networks.
            String fedbuilder_network = networks.iterator().next();

            // TreeMap keeps networks sorted by name in the output.
            if (shas.get(fedbuilder_network) == null) {
                shas.put(fedbuilder_network, new TreeSet<FEDBuilder>());
            }

            shas.get(fedbuilder_network).add(fb);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("FEDBuilderSet: (size =" + fbset.getFBs().size() + ")\n");
        
        // Counters run at three levels: per builder, per network and for the whole set. An FRL
        // counts once per FBI, a FED once per printed source ID.
        int nTotalFeds=0;
        int nTotalFrls=0;

        // network loop
        for (String fedb_network : shas.keySet()) {
            sb.append("Network: " + fedb_network + ":\n\n");

            int nFeds=0;
            int nFrls=0;

            // fedbuilder loop

            for (FEDBuilder fb : shas.get(fedb_network)) {

                int nFedsFB=0;
                int nFrlsFB=0;

                sb.append("  " + fb + ", srcIds: ");

                // FRL loop

                TreeSet<FBI> tss2 = new TreeSet<FBI>();
                tss2.addAll(fb.getFBIs().values());

                for (FBI fbi : tss2) {

                    ++nFrlsFB;
                    ++nFrls;
                    ++nTotalFrls;

                    // Same mask rule as in printFEDBuilderSetCompact; each printed source ID is
                    // counted as one FED.
                    int mask = maskOf(fbi);
                    if (mask > 1) {
                        sb.append("(");
                        if ((mask & 0x1) == 0x1) {
                            FED fed = fbi.getFEDBuilder().getFEDBuilderSet().getEquipmentSet().getFRL(fbi.getFRLId())
                                    .getFEDByLink(0);
                            sb.append(fed.getSrcId());
                            ++nFeds;
                            ++nFedsFB;
                            ++nTotalFeds;
                        }
                        sb.append(",");
                        if ((mask & 0x2) == 0x2) {
                            FED fed = fbi.getFEDBuilder().getFEDBuilderSet().getEquipmentSet().getFRL(fbi.getFRLId())
                                    .getFEDByLink(1);
                            sb.append(fed.getSrcId());
                            ++nFeds;
                            ++nFedsFB;
                            ++nTotalFeds;
                        }
                        sb.append("); ");
                    } else {
                        sb.append(fbi.getFEDBuilder().getFEDBuilderSet().getEquipmentSet().getFRL(fbi.getFRLId())
                                .getFEDByLink(0).getSrcId()
                                + "; ");
                        ++nFeds;
                        ++nFedsFB;
                        ++nTotalFeds;
                    }

                }
                // end FRL loop
                sb.append("  nFRL=" + nFrlsFB + ", nFED=" + nFedsFB + "\n");
            }
            // end FEDBuilder loop
            sb.append("\nNW " + fedb_network + ":   nFRL=" + nFrls + ", nFED=" + nFeds
                    + ", nFED/12=" + (nFeds / 12.0) + "\n");
            sb.append("\n");
        }
        // end network loop
        sb.append("\nTOTAL   nFBs=" + fbset.getFBs().size() + "  nFRL=" + nTotalFrls + ", nFED=" + nTotalFeds+"\n");
        return sb.toString();
    }

    /** The FBI's enable mask; a null mask enables every link of the FRL that has a FED. */
    private static int maskOf(FBI fbi) throws HardwareConfigurationException {
        Integer mask = fbi.getFRLInputEnableMask();
        return mask != null ? mask
                : fbi.getFEDBuilder().getFEDBuilderSet().getEquipmentSet().getFRL(fbi.getFRLId()).getDefaultInputEnableMask();
    }
}
