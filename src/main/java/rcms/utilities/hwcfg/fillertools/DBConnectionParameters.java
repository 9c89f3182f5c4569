package rcms.utilities.hwcfg.fillertools;

import java.io.UncheckedIOException;

import rcms.common.db.DBConnectorOracle;
import rcms.utilities.daqconfigurator.configurator.PropertyFileReader;

/**
 * URL, user and password of the hardware configuration database, from the HWCFG_DB_* keys of the
 * connection properties file. If the file cannot be read, all three are null.
 */
public class DBConnectionParameters {

	private String url;
	private String user;
	private String password;

	public DBConnectionParameters() {
		this(PropertyFileReader.CONFIGURATOR_PROPERTIES_FILE);
	}

	public DBConnectionParameters(String propertiesFile) {
		PropertyFileReader reader = new PropertyFileReader();
		try {
			reader.loadConnectionProperties(propertiesFile);
		} catch (UncheckedIOException e) {
			System.err.println(e.getMessage());
			return;
		}
		if (reader.getHWCfgDbType().equals("ORACLE")) {
			url = DBConnectorOracle.makeDbURL(reader.getHWCfgDbHostname(), reader.getHWCfgDbPort(), reader.getHWCfgDbSid());
		} else {
			url = "jdbc:mysql://" + reader.getHWCfgDbHostname() + ":" + reader.getHWCfgDbPort() + "/" + reader.getHWCfgDbSid();
		}
		user = reader.getHWCfgDbLoginName();
		password = reader.getHWCfgDbPassword();
	}

	public String getHWCFGURL() {
		return url;
	}

	public String getHWCFGUser() {
		return user;
	}

	public String getHWCFGPassword() {
		return password;
	}
}
