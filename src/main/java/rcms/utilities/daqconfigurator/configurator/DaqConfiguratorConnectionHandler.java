/*
 * Opens the database connectors of the command-line tools from the settings of a
 * PropertyFileReader and closes them again. openDBConnections opens the hardware configuration,
 * software template and resource service connectors together, while the global configuration map
 * and the blacklist database each have their own open call. closeDBConnections closes only what
 * was opened: the connector fields stay null until set, and the blacklist, a shared singleton, is
 * tracked by a flag. Each database type string passes through makeDbURL first, so a type that is
 * neither ORACLE nor MY_SQL throws before any connector is built.
 */
package rcms.utilities.daqconfigurator.configurator;

import java.sql.SQLException;

import rcms.common.db.AbstractDBConnector;
import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.DBConnectorOracle;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.RSConnectorMySQL;
import rcms.resourceservice.db.RSConnectorOracle;
import rcms.utilities.daqconfigurator.blacklistdb.BlacklistDBConnection;
import rcms.utilities.globalconfigurationmap.DBGlobalConfigurationMapIF;
import rcms.utilities.globalconfigurationmap.DBGlobalConfigurationMapMySQL;
import rcms.utilities.globalconfigurationmap.DBGlobalConfigurationMapOracle;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorMySQL;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorOracle;

/**
 * Opens the database connections of the command-line tools with the settings of a connection
 * properties file, building the connectors the connection panels build: Oracle or MySQL by each
 * database's _TYPE key (ORACLE or MY_SQL).
 */
public class DaqConfiguratorConnectionHandler {

	/**
	 * Kept apart from the HWCfgConnector that wraps it, so that it can be closed directly.
	 */
	private AbstractDBConnector hwCfgDbConnector;
	private HWCfgConnector hwCfgConnector;
	private SWTemplateConnectorIF swTemplateConnector;
	private RSConnectorIF rsConnector;
	private DBGlobalConfigurationMapIF gcmConnector;
	/**
	 * Set only after the connect call returns, so a failed connect leaves it false and close does
	 * not disconnect.
	 */
	private boolean blacklistConnected = false;

	/**
	 * Connects to the hardware configuration, software template and resource service databases.
	 */
	public void openDBConnections(PropertyFileReader reader) throws DBConnectorException,
			HardwareConfigurationException {
		String url = makeDbURL(reader.getHWCfgDbType(), reader.getHWCfgDbHostname(), reader.getHWCfgDbPort(),
				reader.getHWCfgDbSid());
		// Any type but ORACLE takes the MySQL branch, which makeDbURL has already limited to
		// MY_SQL.
		if (isOracle(reader.getHWCfgDbType())) {
			hwCfgDbConnector = new DBConnectorOracle(url, reader.getHWCfgDbLoginName(), reader.getHWCfgDbPassword());
		} else {
			hwCfgDbConnector = new DBConnectorMySQL(url, reader.getHWCfgDbLoginName(), reader.getHWCfgDbPassword());
		}
		hwCfgConnector = new HWCfgConnector(hwCfgDbConnector);

		url = makeDbURL(reader.getSWTDbType(), reader.getSWTDbHostname(), reader.getSWTDbPort(), reader.getSWTDbSid());
		if (isOracle(reader.getSWTDbType())) {
			swTemplateConnector = new SWTemplateConnectorOracle(url, reader.getSWTDbLoginName(), reader.getSWTDbPassword());
		} else {
			swTemplateConnector = new SWTemplateConnectorMySQL(url, reader.getSWTDbLoginName(), reader.getSWTDbPassword());
		}

		url = makeDbURL(reader.getRS3DbType(), reader.getRS3DbHostname(), reader.getRS3DbPort(), reader.getRS3DbSid());
		if (isOracle(reader.getRS3DbType())) {
			rsConnector = new RSConnectorOracle(url, reader.getRS3DbLoginName(), reader.getRS3DbPassword());
		} else {
			rsConnector = new RSConnectorMySQL(url, reader.getRS3DbLoginName(), reader.getRS3DbPassword());
		}
	}

	/**
	 * Connects to the global configuration map database.
	 */
	public void openGCMConnection(PropertyFileReader reader) throws DBConnectorException {
		String url = makeDbURL(reader.getGCMDbType(), reader.getGCMDbHostname(), reader.getGCMDbPort(), reader.getGCMDbSid());
		if (isOracle(reader.getGCMDbType())) {
			gcmConnector = new DBGlobalConfigurationMapOracle(url, reader.getGCMDbLoginName(), reader.getGCMDbPassword());
		} else {
			gcmConnector = new DBGlobalConfigurationMapMySQL(url, reader.getGCMDbLoginName(), reader.getGCMDbPassword());
		}
	}

	/**
	 * Connects the shared blacklist database connection.
	 */
	public void openBlacklistConnection(PropertyFileReader reader) throws SQLException {
		BlacklistDBConnection.getInstance().connect(reader.getBlkLstDbHostname(), reader.getBlkLstDbPort(),
				reader.getBlkLstDbSid(), reader.getBlkLstDbLoginName(), reader.getBlkLstDbPassword(),
				BlacklistDBConnection.DbType.valueOf(reader.getBlkLstDbType()));
		blacklistConnected = true;
	}

	public HWCfgConnector getHWCfgConnector() {
		return hwCfgConnector;
	}

	public SWTemplateConnectorIF getSWTemplateConnector() {
		return swTemplateConnector;
	}

	public RSConnectorIF getRSConnector() {
		return rsConnector;
	}

	public DBGlobalConfigurationMapIF getGCMConnector() {
		return gcmConnector;
	}

	/**
	 * Closes every connection that was opened.
	 */
	public void closeDBConnections() throws DBConnectorException, SQLException {
		// Closes in a fixed order; an exception from one close stops the rest from being closed.
		if (hwCfgDbConnector != null) {
			hwCfgDbConnector.closeConnection();
		}
		if (swTemplateConnector != null) {
			swTemplateConnector.getdbConnection().closeConnection();
		}
		if (rsConnector != null) {
			rsConnector.getdbConnection().closeConnection();
		}
		if (gcmConnector != null) {
			gcmConnector.closeConnection();
		}
		if (blacklistConnected) {
			BlacklistDBConnection.getInstance().disconnect();
		}
	}

	private static boolean isOracle(String type) {
		// The match is exact and case-sensitive; a null type throws NullPointerException.
		return type.equals("ORACLE");
	}

	/** The JDBC URL of a database of type ORACLE or MY_SQL. */
	public static String makeDbURL(String type, String host, String port, String name) throws DBConnectorException {
		if (isOracle(type)) {
			return DBConnectorOracle.makeDbURL(host, port, name);
		} else if (type.equals("MY_SQL")) {
			return "jdbc:mysql://" + host + ":" + port + "/" + name;
		}
		throw new DBConnectorException("The type of the database is not defined: '" + type + "'");
	}
}
