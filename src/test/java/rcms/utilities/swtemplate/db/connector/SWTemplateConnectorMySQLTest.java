/*
 * Exercises SWTemplateConnectorMySQL on a freshly reset swt schema. One test builds folders and a
 * template set with a function manager, an executive, applications, a network, an I2O connection
 * and variables. It reads the set back with its object links intact, then copies, renames and
 * removes nodes. Other tests add, edit and rename site and account settings, and check that a
 * wrong stored schema version refuses the connection.
 */
package rcms.utilities.swtemplate.db.connector;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rcms.common.db.DBConnectorException;
import rcms.common.db.TestDatabase;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateGroup;
import rcms.utilities.swtemplate.db.data.template.TemplateI2OConnection;
import rcms.utilities.swtemplate.db.data.template.TemplateNetwork;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateSetting;
import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;
import rcms.utilities.swtemplate.db.data.template.TemplateUnit;
import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;
import rcms.utilities.swtemplate.db.data.template.resource.fm.TemplateFunctionManager;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/**
 * The template tree, template sets and settings on MariaDB, through the connector that
 * SWTemplateBaseConnectionPanel makes for MySQL.
 */
public class SWTemplateConnectorMySQLTest {

	/**
	 * The connector is opened per test, and its connection is closed through getdbConnection in
	 * tearDown.
	 */
	private SWTemplateConnectorIF swt;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset("swt", "src/main/sql/swt.sql");
		swt = new SWTemplateConnectorMySQL(TestDatabase.url("swt"), TestDatabase.USER, TestDatabase.PASSWORD);
	}

	@After
	public void tearDown() throws Exception {
		swt.getdbConnection().closeConnection();
	}

	@Test
	public void templateSetIsCreatedSavedReadCopiedRenamedAndRemoved() throws Exception {
		// new folder and new SWTemplate as SWTemplateChooserPanel makes them
		TemplateNode folder = swt.makeDirectoryNode("/f/sub");
		// Directory paths come back with a trailing slash, so the set's path is built by appending
		// the name directly.
		assertEquals("/f/sub/", folder.getFullPath());
		TemplateNode node = swt.makeSWTemplateSetNode(folder.getFullPath() + "set");
		SWTemplateSet empty = new SWTemplateSet();
		empty.setControlStructure(new TemplateGroup());
		empty.setSetting(new TemplateSetting());
		// An empty set with a bare control structure and setting is stored first, so the node
		// exists and can be retrieved and edited.
		swt.addSWTemplateSet(node, empty);

		// edit and save as JPanelSWTemplateSetEditor does
		SWTemplateSet set = swt.retrieveSWTemplateSet(swt.getNode("/f/sub/set"));
		TemplateFunctionManager fm = new TemplateFunctionManager("fm", "rcms.fm.FM", "", "", "http://host/fm.jar", "FM", "");
		// The function manager becomes the control structure's own resource; the executive and
		// app1 are attached to it below, but app2 is not.
		set.getControlStructure().setThisResource(fm);
		TemplateUnit unit = new TemplateUnit("unit");
		TemplateXdaqExecutive exec = new TemplateXdaqExecutive("rcms.xdaq.Executive", "", "");
		unit.addExecutive(exec);
		TemplateXdaqApplication app1 = new TemplateXdaqApplication("app1", "t", "", "");
		TemplateXdaqApplication app2 = new TemplateXdaqApplication("app2", "t", "", "");
		exec.addApplication(app1);
		exec.addApplication(app2);
		set.setUnits(Arrays.asList(unit));
		set.attachTemplateResource(exec, fm);
		set.attachTemplateResource(app1, fm);
		TemplateNetwork net = new TemplateNetwork();
		net.setName("net");
		// The port is a variable reference, resolved later from the setting's variables.
		net.setPortNumber("${port}");
		set.addNetwork(net);
		TemplateI2OConnection con = new TemplateI2OConnection();
		con.setSourceResource(app1);
		con.setDestinationResource(app2);
		con.addNetworks(Arrays.asList(net));
		set.addConnection(con);
		set.getSetting().setVariables(Arrays.asList(new TemplateVariableParameter("port", "40000", true)));
		// A node built from the stored one carries the new description, and saving the set with it
		// stores both.
		TemplateNode saved = new TemplateNode(swt.getNode("/f/sub/set"));
		saved.setDescription("described");
		swt.addSWTemplateSet(saved, set);

		TemplateNode read = swt.getNode("/f/sub/set");
		assertEquals("described", read.getDescription());
		assertNotNull(read.getCreationDate());
		SWTemplateSet back = swt.retrieveSWTemplateSet(read);
		TemplateFunctionManager fmBack = (TemplateFunctionManager) back.getControlStructure().getThisResource();
		assertEquals("http://host/fm.jar", fmBack.getSourceURL());
		TemplateXdaqExecutive execBack = back.getUnit("unit").getExecutives().get(0);
		// After reading back, the executive and app1 point to the same function manager instance,
		// and the connection's destination and network are the same objects as those in the unit
		// and in the network list.
		assertSame(fmBack, execBack.getParentTemplateFunctionManager());
		assertSame(fmBack, execBack.getApplications().get(0).getParentTemplateFunctionManager());
		// app2 was never attached, so it has no parent function manager.
		assertNull(execBack.getApplications().get(1).getParentTemplateFunctionManager());
		TemplateI2OConnection conBack = (TemplateI2OConnection) back.getConnectionAt(0);
		assertSame(execBack.getApplications().get(1), conBack.getDestinationResource());
		assertSame(back.getNetworkAt(0), conBack.getNetworkAt(0));
		// Replaces the port variable with the setting's value, so the network's port becomes
		// 40000.
		back.replaceVariablesFromSetting();
		assertEquals("40000", back.getNetworkAt(0).getPortNumber());

		// copy the folder with its set, rename the copy, remove the folder with all below it
		assertTrue(swt.copyNode(swt.getNode("/f/sub"), swt.getNode("/f"), "copy"));
		assertEquals("unit", swt.retrieveSWTemplateSet(swt.getNode("/f/copy/set")).getUnits().get(0).getName());
		// renameNode takes the new name first and the node second; afterwards the old path
		// resolves to null instead of throwing.
		assertTrue(swt.renameNode("renamed", swt.getNode("/f/copy/set")));
		assertNotNull(swt.retrieveSWTemplateSet(swt.getNode("/f/copy/renamed")));
		assertNull(swt.getNode("/f/copy/set"));
		// The copy's node is kept so that, after /f is removed, listing it shows nothing remains
		// below it.
		TemplateNode copy = swt.getNode("/f/copy");
		assertTrue(swt.removeNode(swt.getNode("/f")));
		// lsNode(null) lists the root, which is empty once /f is gone.
		assertEquals(0, swt.lsNode(null).length);
		assertEquals(0, swt.lsNode(copy).length);
	}

	@Test
	public void siteAndAccountSettingsAreAddedSavedReadAndRenamed() throws Exception {
		swt.addSWTemplateSiteName("site");
		// A new site starts with no variables.
		TemplateSettingList site = swt.getSWTemplateSiteSetting("site");
		assertEquals(0, site.getTemplateVariableParameterList().getNumVariables());
		site.setDescription("site description");
		site.getTemplateVariableParameterList().addVariable(new TemplateVariableParameter("v", "1", true));
		// The setting is saved before the rename, and the rename carries it over to the new name.
		swt.setSWTemplateSiteSetting("site", site);
		swt.renameSWTemplateSiteName("site", "site2");
		assertEquals(Collections.singletonList("site2"), swt.getSWTemplateSiteNames());
		TemplateSettingList siteBack = swt.getSWTemplateSiteSetting("site2");
		assertEquals("site description", siteBack.getDescription());
		assertEquals("1", siteBack.getTemplateVariableParameterList().getVariableAt(0).getValue());
		assertNotNull(siteBack.getModificationDate());
		try {
			// Adding an existing site name throws SWTemplateDataException.
			swt.addSWTemplateSiteName("site2");
			fail("a site name was added twice");
		} catch (SWTemplateDataException e) {
		}

		swt.addSWTemplateAccountName("account");
		TemplateSettingList account = swt.getSWTemplateAccountSetting("account");
		account.getTemplateVariableParameterList().addVariable(new TemplateVariableParameter("w", "2", true));
		swt.setSWTemplateAccountSetting("account", account);
		swt.renameSWTemplateAccountName("account", "account2");
		assertEquals(Collections.singletonList("account2"), swt.getSWTemplateAccountNames());
		assertEquals("2", swt.getSWTemplateAccountSetting("account2").getTemplateVariableParameterList().getVariableAt(0).getValue());
		// The old account name no longer has a setting and gives null.
		assertNull(swt.getSWTemplateAccountSetting("account"));
	}

	@Test(expected = DBConnectorException.class)
	public void wrongVersionRefusesTheConnection() throws Exception {
		try (Connection c = DriverManager.getConnection(TestDatabase.url("swt"), TestDatabase.USER, TestDatabase.PASSWORD)) {
			// Overwrites the stored schema version on a separate JDBC connection, so constructing
			// the connector must throw DBConnectorException.
			c.createStatement().executeUpdate("UPDATE SWTVersion SET version = 'SWT.0'");
		}
		new SWTemplateConnectorMySQL(TestDatabase.url("swt"), TestDatabase.USER, TestDatabase.PASSWORD);
	}
}
