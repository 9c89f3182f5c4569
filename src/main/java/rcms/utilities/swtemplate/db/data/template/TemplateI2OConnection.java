/*
 * Holds the ordered list of networks the connection runs over. Both setNetworks and addNetworks
 * log and reject a null list with SWTemplateDataException, so neither call can make the field
 * null.
 */
package rcms.utilities.swtemplate.db.data.template;

import java.util.ArrayList;
import java.util.List;

/**
 * An I2O connection between two template resources through one or more networks of the
 * SWTemplateSet.
 */
public class TemplateI2OConnection extends TemplateConnection {

	private static final long serialVersionUID = 1L;

	private List<TemplateNetwork> networks = new ArrayList<TemplateNetwork>();

	public List<TemplateNetwork> getNetworks() {
		return networks;
	}

	public void setNetworks(List<TemplateNetwork> networks) throws SWTemplateDataException {
		if (networks == null) {
			String s = "Problem in setNetworks : the List of TemplateNetwork is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
		// The caller's list is kept, not copied, so later changes to it show up here.
		this.networks = networks;
	}

	public void addNetworks(List<TemplateNetwork> aList) throws SWTemplateDataException {
		if (aList == null) {
			String s = "Problem in addNetworks : the List of TemplateNetwork is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
		// Appends in order; networks already present are added again.
		networks.addAll(aList);
	}

	public int getNumNetworks() {
		return networks.size();
	}

	public TemplateNetwork getNetworkAt(int pos) {
		if (pos >= 0 && pos < networks.size()) {
			return networks.get(pos);
		}
		// Out of range, e.g. pos 2 with two networks, gives null instead of an exception.
		return null;
	}
}
