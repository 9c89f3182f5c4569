/*
 * Marks something as available or unavailable.
 */
package rcms.utilities.daqconfigurator.gui.blacklisteditor;

public enum StatusEnum {

	AVAILABLE,
	UNAVAILABLE
	
}
