/*
 * Maps an Implementation constant to a newly built RoutingOptimizer, and getDefault picks the EVB2
 * variant.
 */
package rcms.utilities.hwcfg.fillertools;

public class  RoutingOptimizerFactory {

    /**
     * Each call returns a new instance; a constant with no case here yields null, and a null
     * argument makes the switch throw NullPointerException.
     */
    public static RoutingOptimizer createOptimizer(Implementation implementation) {
        switch (implementation) {
            case EVB2_OPTIMIZER:
                return new EVB2Optimizer();
            case GREEDY_OPTIMIZER:
                return new GreedyOptimizer();
            default:
                return null;
        }
    }

    public enum Implementation
    {
        EVB2_OPTIMIZER,
        GREEDY_OPTIMIZER;

        public static Implementation getDefault() {
            return EVB2_OPTIMIZER;
        }
    }
}
