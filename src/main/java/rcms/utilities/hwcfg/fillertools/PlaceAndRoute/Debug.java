/*
 * Three compile-time boolean debug flags for the place-and-route package, all set to false.
 */
package rcms.utilities.hwcfg.fillertools.PlaceAndRoute;

final class Debug {

    final static boolean DEBUG_OPTIMISE = false;

    final static boolean DEBUG_FINAL_PLACEMENT = false;

    final static boolean DEBUG_FIND_BEST_RU_FOR_FEDBUILDER = false;
}
