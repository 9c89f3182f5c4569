/*
 * Keeps the configurator's database connection settings in one java.util.Properties object.
 * loadConnectionProperties fills it from a file and saveConnectionProperties writes it back out.
 * Each getter and setter is tied to one fixed key, so the same instance can be loaded, read,
 * changed through setters and saved again, and the saved file holds every loaded key plus any that
 * were set. A load merges into the current table rather than replacing it, so keys set earlier and
 * absent from the file survive. No value is checked for form here; a port, for instance, stays a
 * plain string.
 */
package rcms.utilities.daqconfigurator.configurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Reads and writes the connection properties file of the configurator programs: for each database
 * (hardware configuration HWCFG, software templates SWT, resource service RS3, global configuration
 * map GCM, blacklist BLACKLIST) the keys &lt;DB&gt;_DB_HOSTNAME, _PORT, _NAME, _USER, _PASSWORD and _TYPE
 * (ORACLE or MY_SQL), and the GLOBAL_CONFIGURATION_KEY. A missing key reads as "".
 */
public class PropertyFileReader {

	/**
	 * A bare relative name, so when it is passed through find it is tried in the working directory
	 * first and then in the user's home directory.
	 */
	public static final String CONFIGURATOR_PROPERTIES_FILE = "CONFIGURATOR.properties";

	/**
	 * The one store behind every accessor. It starts empty, so each getter returns "" until a load
	 * or a setter supplies its key.
	 */
	private Properties properties = new Properties();

	/**
	 * The file of path: a relative path that is not found in the working directory is looked up in
	 * the user's home directory.
	 */
	public static File find(String path) {
		File file = new File(path);
		// An absolute path is returned as is, even if it does not exist. A relative path is kept
		// when it exists in the working directory; otherwise it is resolved against user.home,
		// e.g. CONFIGURATOR.properties becomes <home>/CONFIGURATOR.properties. That fallback is
		// not checked for existence, so a missing file only shows when it is opened.
		return file.isAbsolute() || file.exists() ? file : new File(System.getProperty("user.home"), path);
	}

	/**
	 * Loads the properties file, found as {@link #find} finds it.
	 * 
	 * @throws UncheckedIOException if the file cannot be read
	 */
	public void loadConnectionProperties(String path) {
		// Try-with-resources closes the stream even when load fails. The error message below names
		// the path as given, not the file that find resolved.
		try (InputStream in = new FileInputStream(find(path))) {
			properties.load(in);
		} catch (IOException e) {
			// Any IOException, a missing file included, is wrapped unchecked, so the method
			// declares no throws clause and a caller that wants to recover must catch
			// UncheckedIOException.
			throw new UncheckedIOException("Cannot read the connection properties file " + path, e);
		}
	}

	/**
	 * Writes the properties to the given file.
	 */
	public void saveConnectionProperties(String path) throws IOException {
		// Unlike loading, the path is not passed through find, so a relative path is written in
		// the working directory even when the file was read from the home directory.
		try (OutputStream out = new FileOutputStream(path)) {
			// Properties.store writes this comment and a timestamp line as header, then the
			// entries in no fixed order, escaping special characters so that a later load reads
			// them back unchanged.
			properties.store(out, "Connection properties of the DAQ configurator");
		}
	}

	public String getGlobalConfigurationKey() {
		// Every getter reads with a "" default, so callers cannot tell a missing key from a key
		// stored as empty.
		return properties.getProperty("GLOBAL_CONFIGURATION_KEY", "");
	}

	public void setGlobalConfigurationKey(String value) {
		properties.setProperty("GLOBAL_CONFIGURATION_KEY", value);
	}

	// hardware configuration database

	public String getHWCfgDbHostname() {
		// Each database group maps the Sid accessors to its _NAME key and the LoginName accessors
		// to its _USER key, not to keys with those names.
		return properties.getProperty("HWCFG_DB_HOSTNAME", "");
	}

	public void setHWCfgDbHostname(String value) {
		// Properties.setProperty rejects null, so passing null throws NullPointerException instead
		// of removing the key; this holds for every setter here.
		properties.setProperty("HWCFG_DB_HOSTNAME", value);
	}

	public String getHWCfgDbPort() {
		return properties.getProperty("HWCFG_DB_PORT", "");
	}

	public void setHWCfgDbPort(String value) {
		properties.setProperty("HWCFG_DB_PORT", value);
	}

	public String getHWCfgDbSid() {
		return properties.getProperty("HWCFG_DB_NAME", "");
	}

	public void setHWCfgDbSid(String value) {
		properties.setProperty("HWCFG_DB_NAME", value);
	}

	public String getHWCfgDbLoginName() {
		return properties.getProperty("HWCFG_DB_USER", "");
	}

	public void setHWCfgDbLoginName(String value) {
		properties.setProperty("HWCFG_DB_USER", value);
	}

	public String getHWCfgDbPassword() {
		return properties.getProperty("HWCFG_DB_PASSWORD", "");
	}

	public void setHWCfgDbPassword(String value) {
		properties.setProperty("HWCFG_DB_PASSWORD", value);
	}

	public String getHWCfgDbType() {
		return properties.getProperty("HWCFG_DB_TYPE", "");
	}

	public void setHWCfgDbType(String value) {
		properties.setProperty("HWCFG_DB_TYPE", value);
	}

	// software template database

	public String getSWTDbHostname() {
		// Same six-key pattern as the hardware group, with the SWT_ prefix.
		return properties.getProperty("SWT_DB_HOSTNAME", "");
	}

	public void setSWTDbHostname(String value) {
		properties.setProperty("SWT_DB_HOSTNAME", value);
	}

	public String getSWTDbPort() {
		return properties.getProperty("SWT_DB_PORT", "");
	}

	public void setSWTDbPort(String value) {
		properties.setProperty("SWT_DB_PORT", value);
	}

	public String getSWTDbSid() {
		return properties.getProperty("SWT_DB_NAME", "");
	}

	public void setSWTDbSid(String value) {
		properties.setProperty("SWT_DB_NAME", value);
	}

	public String getSWTDbLoginName() {
		return properties.getProperty("SWT_DB_USER", "");
	}

	public void setSWTDbLoginName(String value) {
		properties.setProperty("SWT_DB_USER", value);
	}

	public String getSWTDbPassword() {
		return properties.getProperty("SWT_DB_PASSWORD", "");
	}

	public void setSWTDbPassword(String value) {
		properties.setProperty("SWT_DB_PASSWORD", value);
	}

	public String getSWTDbType() {
		return properties.getProperty("SWT_DB_TYPE", "");
	}

	public void setSWTDbType(String value) {
		properties.setProperty("SWT_DB_TYPE", value);
	}

	// resource service database

	public String getRS3DbHostname() {
		// Same six-key pattern, with the RS3_ prefix.
		return properties.getProperty("RS3_DB_HOSTNAME", "");
	}

	public void setRS3DbHostname(String value) {
		properties.setProperty("RS3_DB_HOSTNAME", value);
	}

	public String getRS3DbPort() {
		return properties.getProperty("RS3_DB_PORT", "");
	}

	public void setRS3DbPort(String value) {
		properties.setProperty("RS3_DB_PORT", value);
	}

	public String getRS3DbSid() {
		return properties.getProperty("RS3_DB_NAME", "");
	}

	public void setRS3DbSid(String value) {
		properties.setProperty("RS3_DB_NAME", value);
	}

	public String getRS3DbLoginName() {
		return properties.getProperty("RS3_DB_USER", "");
	}

	public void setRS3DbLoginName(String value) {
		properties.setProperty("RS3_DB_USER", value);
	}

	public String getRS3DbPassword() {
		return properties.getProperty("RS3_DB_PASSWORD", "");
	}

	public void setRS3DbPassword(String value) {
		properties.setProperty("RS3_DB_PASSWORD", value);
	}

	public String getRS3DbType() {
		return properties.getProperty("RS3_DB_TYPE", "");
	}

	public void setRS3DbType(String value) {
		properties.setProperty("RS3_DB_TYPE", value);
	}

	// global configuration map database

	public String getGCMDbHostname() {
		// Same six-key pattern, with the GCM_ prefix.
		return properties.getProperty("GCM_DB_HOSTNAME", "");
	}

	public void setGCMDbHostname(String value) {
		properties.setProperty("GCM_DB_HOSTNAME", value);
	}

	public String getGCMDbPort() {
		return properties.getProperty("GCM_DB_PORT", "");
	}

	public void setGCMDbPort(String value) {
		properties.setProperty("GCM_DB_PORT", value);
	}

	public String getGCMDbSid() {
		return properties.getProperty("GCM_DB_NAME", "");
	}

	public void setGCMDbSid(String value) {
		properties.setProperty("GCM_DB_NAME", value);
	}

	public String getGCMDbLoginName() {
		return properties.getProperty("GCM_DB_USER", "");
	}

	public void setGCMDbLoginName(String value) {
		properties.setProperty("GCM_DB_USER", value);
	}

	public String getGCMDbPassword() {
		return properties.getProperty("GCM_DB_PASSWORD", "");
	}

	public void setGCMDbPassword(String value) {
		properties.setProperty("GCM_DB_PASSWORD", value);
	}

	public String getGCMDbType() {
		return properties.getProperty("GCM_DB_TYPE", "");
	}

	public void setGCMDbType(String value) {
		properties.setProperty("GCM_DB_TYPE", value);
	}

	// blacklist database

	public String getBlkLstDbHostname() {
		// The methods say BlkLst, but the keys use the full BLACKLIST_ prefix.
		return properties.getProperty("BLACKLIST_DB_HOSTNAME", "");
	}

	public void setBlkLstDbHostname(String value) {
		properties.setProperty("BLACKLIST_DB_HOSTNAME", value);
	}

	public String getBlkLstDbPort() {
		return properties.getProperty("BLACKLIST_DB_PORT", "");
	}

	public void setBlkLstDbPort(String value) {
		properties.setProperty("BLACKLIST_DB_PORT", value);
	}

	public String getBlkLstDbSid() {
		return properties.getProperty("BLACKLIST_DB_NAME", "");
	}

	public void setBlkLstDbSid(String value) {
		properties.setProperty("BLACKLIST_DB_NAME", value);
	}

	public String getBlkLstDbLoginName() {
		return properties.getProperty("BLACKLIST_DB_USER", "");
	}

	public void setBlkLstDbLoginName(String value) {
		properties.setProperty("BLACKLIST_DB_USER", value);
	}

	public String getBlkLstDbPassword() {
		return properties.getProperty("BLACKLIST_DB_PASSWORD", "");
	}

	public void setBlkLstDbPassword(String value) {
		properties.setProperty("BLACKLIST_DB_PASSWORD", value);
	}

	public String getBlkLstDbType() {
		return properties.getProperty("BLACKLIST_DB_TYPE", "");
	}

	public void setBlkLstDbType(String value) {
		properties.setProperty("BLACKLIST_DB_TYPE", value);
	}
}
