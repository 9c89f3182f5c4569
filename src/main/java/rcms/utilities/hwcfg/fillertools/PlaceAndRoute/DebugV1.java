/*
 * Same three debug flags as Debug, but with the optimise and final-placement flags switched on.
 */
package rcms.utilities.hwcfg.fillertools.PlaceAndRoute;

final class DebugV1 {

    final static boolean DEBUG_OPTIMISE = true;

    final static boolean DEBUG_FINAL_PLACEMENT = true;
    
    final static boolean DEBUG_FIND_BEST_RU_FOR_FEDBUILDER = false;
}
