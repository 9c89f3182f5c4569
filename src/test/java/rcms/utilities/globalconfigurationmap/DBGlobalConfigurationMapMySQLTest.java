/*
 * Stores a global configuration map in a freshly reset rs schema, reads it back by full path and
 * removes it. Reading back shows that the map's directory user becomes the
 * GLOBAL_CONFIGURATION_MAP constant, and that the DAQ role's key yields the URI's path, without
 * scheme and host, as its URN.
 */
package rcms.utilities.globalconfigurationmap;

import static org.junit.Assert.*;

import java.net.URI;

import org.junit.Test;

import rcms.common.db.TestDatabase;
import rcms.resourceservice.db.Directory;

public class DBGlobalConfigurationMapMySQLTest {

	@Test
	public void mapIsStoredReadAndRemoved() throws Exception {
		// Resetting the schema from rs.sql before connecting gives each run a known starting
		// state, so the final null lookup cannot see leftovers.
		TestDatabase.reset("rs", "src/main/sql/rs.sql");
		DBGlobalConfigurationMapMySQL gcm = new DBGlobalConfigurationMapMySQL(TestDatabase.url("rs"), TestDatabase.USER,
				TestDatabase.PASSWORD);
		try {
			// a map made under another user is stored under GLOBAL_CONFIGURATION_MAP
			Directory directory = new Directory();
			directory.setUser("alice");
			directory.setName("run");
			directory.setFullPath("/GLOBAL_CONFIGURATION_MAP/cdaq/run");
			ConfigurationMap map = new ConfigurationMap(directory);
			map.addConfigurationKey(ConfigurationMap.generateConfigurationKey("cfg", "DAQ",
					new URI("http://rcms:8080/urn:rcms-fm:fullpath=/alice/evb/cfg,group=cfg,owner=alice"), directory));
			gcm.addGlobalConfigurationMap(map, "");

			ConfigurationMap read = gcm.getGlobalConfigurationMap("/GLOBAL_CONFIGURATION_MAP/cdaq/run");
			assertEquals(AbstractDBGlobalConfigurationMap.GLOBAL_CONFIGURATION_MAP, read.getDirectory().getUser());
			assertEquals("/urn:rcms-fm:fullpath=/alice/evb/cfg,group=cfg,owner=alice",
					read.getConfigurationKeyForRole("DAQ").getURN().toString());

			// After removal, the same path lookup returns null rather than throwing.
			gcm.removeGlobalConfigurationMap(read);
			assertNull(gcm.getGlobalConfigurationMap("/GLOBAL_CONFIGURATION_MAP/cdaq/run"));
		} finally {
			// Closing in finally releases the connection even when an assertion fails.
			gcm.closeConnection();
		}
	}
}
