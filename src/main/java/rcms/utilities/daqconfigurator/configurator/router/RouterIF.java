/*
 * Declares the single call by which a router turns one template connection into the configuration
 * connections it describes.
 */
package rcms.utilities.daqconfigurator.configurator.router;

import java.util.List;

import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.swtemplate.db.data.template.TemplateConnection;

public interface RouterIF {
	/**
	 * SelfRouter answers this by connecting each of the template's source resources to itself,
	 * after sorting them by host name and instance.
	 */
	public List<ConfigConnection> createConnections(TemplateConnection template)
	throws RouterException, HardwareConfigurationException;

}
