/*
 * Builds a second fixed table that maps FEDBuilder input line card Ids to SC-X crates 0, 1 and 2.
 * It has the same 36 keys as FBRoutingConstraintsApr09 and 12 line cards per crate, but from line
 * card 20 upward the crates are interleaved more finely. A caller picks this table by passing this
 * implementation to autoAssignRUs, and each call returns a newly filled HashMap.
 */
package rcms.utilities.hwcfg.fillertools;

import java.util.HashMap;
import java.util.Map;

public class FBRoutingConstraintsFeb12 implements FBRoutingConstraints
{
    /**
     * Maps line card Id numbers to destination SC-X Crate numbers.
     */
    @Override
    public Map<Long,Long> getFBRoutingConstraints()
    {    
        // The map is unordered because determineFEDBuilderSCXCrates only needs lookups and
        // autoAssignRUs sorts the keys itself.
        Map<Long,Long> fbRoutingConstraints = new HashMap<Long,Long>();

        /*      LineCardID            Dest SC-X Crate
         * 
         *         4 - 6   --   Crate 1
         *         7       --   Crate 2
         *         8 - 13  --   Crate 0
         *        14 - 15  --   Crate 2
         *        20       --   Crate 1
         *        21       --   Crate 2
         *        22 - 24  --   Crate 0
         *        25       --   Crate 1
         *        26       --   Crate 2
         *        27 - 30  --   Crate 1
         *        31       --   Crate 2
         *        36       --   Crate 1
         *        37       --   Crate 2
         *        38       --   Crate 0
         *        39 - 40  --   Crate 2
         *        41       --   Crate 1
         *        42       --   Crate 0
         *        43       --   Crate 1
         *        44 - 45  --   Crate 2
         *        46       --   Crate 0
         *        47       --   Crate 2
         */
    
        fbRoutingConstraints.put( new Long(  4 ), new Long( 1 ));
        // Line cards 4 to 15 route exactly as in FBRoutingConstraintsApr09. Ids 0 to 3 have no
        // entry and make determineFEDBuilderSCXCrates throw.
        fbRoutingConstraints.put( new Long(  5 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long(  6 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long(  7 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long(  8 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long(  9 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 10 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 11 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 12 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 13 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 14 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 15 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 20 ), new Long( 1 )); 
        // From here the crate changes almost card by card. For example, line card 21 goes to crate
        // 2, so its FEDBuilders are only grouped into pairs or singles while autoAssignRUs
        // processes crate 2.
        fbRoutingConstraints.put( new Long( 21 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 22 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 23 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 24 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 25 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 26 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 27 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 28 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 29 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 30 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 31 ), new Long( 2 ));
        // Ids 32 to 35 are absent, as are 16 to 19 above.
        fbRoutingConstraints.put( new Long( 36 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 37 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 38 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 39 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 40 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 41 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 42 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 43 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 44 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 45 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 46 ), new Long( 0 ));
        // This is the last entry. Crate 0 ends up with line cards 8–13, 22–24, 38, 42 and 46,
        // twelve in all.
        fbRoutingConstraints.put( new Long( 47 ), new Long( 2 ));
        
        // autoAssignRUs only ever looks for values 0 to 2, comparing each with Long.valueOf(crate)
        // through equals. A value outside that range therefore leaves that line card's FEDBuilders
        // unassigned, and no exception is thrown.
        return fbRoutingConstraints;
    }
}
