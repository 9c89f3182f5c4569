/*
 * Names the settings passed as keys to the controller's dpsetSettingsChanged calls.
 */
package rcms.utilities.daqconfigurator.gui.daqconfigurator;

public enum DPSetProperty {
    MAIN_RCMS_HOST,
    ROUTING_OPTIMIZER_IMPLEMENTATION,
    BLACKLIST_VERSION,
    BLACKLIST_SETUP,
    MAX_BUS,
    ROUTING_OPTIMIZER_WARNING;
}
