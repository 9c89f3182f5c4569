package rcms.utilities.hwcfg.fillertools;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.fb.FEDBuilder;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;

public class MiniDAQHelper {

    /**
     * Add a FEDBuilder with an automatically assigned id to the set, built from the
     * FEDs given by their source ids.
     * 
     * @param fbs                   FED builder set to add to
     * @param fedIdSet              fed ids separated by comma
     * @param fedTaskSet            fed task set
     * @param numfillerunits        unused
     * @return the added FED builder
     */
    public static FEDBuilder addFEDBuilderBySourceIds(FEDBuilderSet fbs,
                                                      String fedIdSet,
                                                      String fedTaskSet,
                                                      int numfillerunits /* unused */) throws HardwareConfigurationException {

        // The numfillerunits argument is accepted only to keep the signature and is never passed
        // on.
        FEDBuilder fb = fbs.addFEDBuilderByFEDSourceIdsAutoId(fedIdSet, fedTaskSet);

        return fb;
    }

    /**
     * Add a FEDBuilder with an automatically assigned id to the set. FEDs eligible to
     * belong to this builder are determined by their FRL hosts in <b>frlNameSet</b>.
     * 
     * @param fbs                   FED builder set to add to
     * @param frlNameSet            FRL host names
     * @param fedTaskSet            fed task set
     * @param slots                 unused
     * @return the added FED builder
     */
    public static FEDBuilder addFEDBuilderByFRLHost(FEDBuilderSet fbs,
                                                    String frlNameSet,
                                                    String fedTaskSet,
                                                    int slots) throws HardwareConfigurationException {

        // The slots argument is ignored; all placement is left to the FED builder set.
        FEDBuilder fb = fbs.addFEDBuilderByFRLHostAutoId(frlNameSet, fedTaskSet);

        return fb;
    }

}
