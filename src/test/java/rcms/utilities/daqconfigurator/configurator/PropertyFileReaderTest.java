/*
 * Round-trips connection settings through PropertyFileReader: values set on one instance and saved
 * to a temporary file load back into a fresh instance. Loading a path that does not exist fails
 * with UncheckedIOException.
 */
package rcms.utilities.daqconfigurator.configurator;

import static org.junit.Assert.*;

import java.io.File;
import java.io.UncheckedIOException;

import org.junit.Test;

public class PropertyFileReaderTest {

	@Test
	public void savedPropertiesLoadBack() throws Exception {
		File file = File.createTempFile("CONFIGURATOR", ".properties");
		// The temporary file is removed when the JVM exits, so repeated runs leave no property
		// files behind.
		file.deleteOnExit();
		PropertyFileReader writer = new PropertyFileReader();
		writer.setHWCfgDbHostname("127.0.0.1");
		writer.setRS3DbPort("3306");
		writer.setBlkLstDbSid("blacklist");
		writer.setBlkLstDbType("MY_SQL");
		writer.setGlobalConfigurationKey("/daq2/gck");
		writer.saveConnectionProperties(file.getPath());

		// A separate instance ensures the values come from the file and not from fields left over
		// in the writer.
		PropertyFileReader reader = new PropertyFileReader();
		reader.loadConnectionProperties(file.getPath());
		assertEquals("127.0.0.1", reader.getHWCfgDbHostname());
		assertEquals("3306", reader.getRS3DbPort());
		assertEquals("blacklist", reader.getBlkLstDbSid());
		assertEquals("MY_SQL", reader.getBlkLstDbType());
		assertEquals("/daq2/gck", reader.getGlobalConfigurationKey());
		// No SWT database password was ever set, yet after loading it reads back as an empty
		// string rather than null.
		assertEquals("", reader.getSWTDbPassword());
	}

	@Test(expected = UncheckedIOException.class)
	public void missingFileIsAnError() {
		new PropertyFileReader().loadConnectionProperties("/nonexistent/CONFIGURATOR.properties");
	}
}
