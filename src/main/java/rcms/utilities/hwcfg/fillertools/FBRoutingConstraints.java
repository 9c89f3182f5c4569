/*
 * Supplies a map from FEDBuilder input line card Id to SC-X crate.
 */
package rcms.utilities.hwcfg.fillertools;

import java.util.Map;

public interface FBRoutingConstraints
{
    public Map<Long, Long> getFBRoutingConstraints();
}
