/*
 * Builds the fixed table that determineFEDBuilderSCXCrates and autoAssignRUs use to route each
 * FEDBuilder's input line card to SC-X crate 0, 1 or 2. Each call creates and fills a new HashMap,
 * so a caller that changes the result leaves later calls unaffected. The 36 keys split evenly,
 * with 12 line cards per crate.
 */
package rcms.utilities.hwcfg.fillertools;

import java.util.HashMap;
import java.util.Map;

public class FBRoutingConstraintsApr09 implements FBRoutingConstraints
{
    /**
     * Maps line card Id numbers to destination SC-X Crate numbers.
     */
    @Override
    public Map<Long,Long> getFBRoutingConstraints()
    {
        // A HashMap gives no key order, so autoAssignRUs copies the keys into a TreeSet to visit
        // line cards in ascending order.
        Map<Long,Long> fbRoutingConstraints = new HashMap<Long,Long>();

        /*       LineCardID            Dest SC-X Crate
         * 
         *         4 - 6   --   Crate 1
         *         7       --   Crate 2
         *         8 - 13  --   Crate 0
         *        14 - 15  --   Crate 2
         *        20 - 25  --   Crate 1
         *        26 - 28  --   Crate 2
         *        29 - 31  --   Crate 0
         *        36       --   Crate 1
         *        37 - 41  --   Crate 2
         *        42 - 43  --   Crate 1
         *        44 - 46  --   Crate 0
         *        47       --   Crate 2 
         */
        
        fbRoutingConstraints.put( new Long(  4 ), new Long( 1 ));
        // There are no keys below 4, so an FEDBuilder whose input line card is 0 to 3 has no entry
        // and determineFEDBuilderSCXCrates throws HardwareConfigurationException for it.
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
        // Ids 16 to 19 are left out, as are 32 to 35 further down.
        fbRoutingConstraints.put( new Long( 20 ), new Long( 1 )); 
        fbRoutingConstraints.put( new Long( 21 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 22 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 23 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 24 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 25 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 26 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 27 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 28 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 29 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 30 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 31 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 36 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 37 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 38 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 39 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 40 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 41 ), new Long( 2 ));
        fbRoutingConstraints.put( new Long( 42 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 43 ), new Long( 1 ));
        fbRoutingConstraints.put( new Long( 44 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 45 ), new Long( 0 ));
        fbRoutingConstraints.put( new Long( 46 ), new Long( 0 ));
        // 47 is the highest key. For crate 0, autoAssignRUs selects keys 8–13, 29–31 and 44–46,
        // testing each value with equals against Long.valueOf(0).
        fbRoutingConstraints.put( new Long( 47 ), new Long( 2 ));
        
        // Values must stay Long objects between 0 and 2, because autoAssignRUs only loops over
        // crates 0 to 2 and never reaches a line card routed elsewhere.
        return fbRoutingConstraints;
    }
}
