/*
 * Tests drive the template editor's Swing panels and modal dialogs against a database that is
 * reset before each test, then check what the connector reads back. Each test builds model objects
 * through the panels, copies the panels' results into an SWTemplateSet or setting by hand, and
 * saves through the connector. The statically imported helpers find components, set named text
 * fields and press buttons, and run performs an action while the handlers after it answer, in
 * turn, the modal dialogs it opens. The select helper locates a model object in a chooser tree so
 * that toolbar buttons act on it.
 */
package rcms.utilities.swtemplate.gui.editor;

import static org.junit.Assert.*;
import static rcms.utilities.swtemplate.gui.ModalDialogs.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rcms.common.db.TestDatabase;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorMySQL;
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
import rcms.utilities.swtemplate.db.data.template.resource.service.TemplateVirtualResource;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;
import rcms.utilities.swtemplate.gui.configchooser.SWTemplateChooserTree;

/**
 * The template editor's panels and dialogs on MariaDB (Xvfb). The modal dialogs are filled in
 * and closed as a user would; the set editor's own handlers, which need the control structure
 * tree, are replaced by the model calls they make.
 */
public class SWTemplateEditorTest {

	/**
	 * Connector opened in setUp and closed in tearDown, so each test gets its own connection to
	 * the freshly loaded schema.
	 */
	private SWTemplateConnectorIF swt;

	@Before
	public void setUp() throws Exception {
		// Reloading the schema empties the database, which the first test relies on when it
		// refreshes the chooser tree before any set exists.
		TestDatabase.reset("swt", "src/main/sql/swt.sql");
		swt = new SWTemplateConnectorMySQL(TestDatabase.url("swt"), TestDatabase.USER, TestDatabase.PASSWORD);
	}

	@After
	public void tearDown() throws Exception {
		swt.getdbConnection().closeConnection();
	}

	@Test(timeout = 120000)
	public void templateSetEditedInThePanelsIsSavedAndReadBack() throws Exception {
		// new SWTemplate, as SWTemplateChooserPanel makes it; its tree is refreshed on the empty
		// database, then after the set is added, then with ROOT collapsed
		SWTemplateChooserTree chooserTree = new SWTemplateChooserTree();
		// First refresh runs on the empty database, before any node is made.
		chooserTree.displayConfigChooserTree(swt);
		TemplateNode node = swt.makeSWTemplateSetNode("/set");
		SWTemplateSet created = new SWTemplateSet();
		created.setControlStructure(new TemplateGroup());
		created.setSetting(new TemplateSetting());
		swt.addSWTemplateSet(node, created);
		chooserTree.displayConfigChooserTree(swt);
		// Collapsing ROOT before the third refresh checks that the set is still listed at row 1,
		// directly under the root at row 0, afterwards.
		chooserTree.collapseRow(0);
		chooserTree.displayConfigChooserTree(swt);
		assertEquals("set", chooserTree.getPathForRow(1).getLastPathComponent().toString());
		// The set is read back from the database so the panels edit the stored form rather than
		// the object built above.
		SWTemplateSet set = swt.retrieveSWTemplateSet(swt.getNode("/set"));

		// units: a unit, an executive with two applications; a virtual resource added and deleted
		JPanelUnitsEditor unitsEditor = new JPanelUnitsEditor();
		unitsEditor.setSWTemplateSet(set);
		// The editor's first chooser tree is the one that toolbar buttons act on once select has
		// chosen a node in it.
		JTree tree = find(unitsEditor, UnitsEditorChooserTree.class).get(0);
		run(() -> click(unitsEditor, "Unit"), d -> {
			setText(d, "jTextFieldName", "unit");
			setText(d, "jTextFieldHostName", "host1");
			click(d, "OK");
		});
		// The unit is taken from the editor's list, since the dialog only reports through the
		// editor.
		TemplateUnit unit = unitsEditor.getUnits().get(0);
		run(() -> {
			select(tree, unit);
			click(unitsEditor, "Executive");
		}, d -> {
			setText(d, "jTextFieldPort", "${port}");
			setText(d, "jTextFieldLogLevel", "DEBUG");
			click(d, "OK");
		});
		TemplateXdaqExecutive exec = unit.getExecutives().get(0);
		// Each pass reselects the executive because adding an application can change the tree's
		// selection; name is effectively final in each pass, so the lambda can capture it.
		for (String name : Arrays.asList("app1", "app2")) {
			run(() -> {
				select(tree, exec);
				click(unitsEditor, "XdaqApplication");
			}, d -> {
				setText(d, "jTextFieldName", name);
				click(d, "OK");
			});
		}
		// a copy of the executive pasted into the unit keeps its settings
		run(() -> {
			select(tree, exec);
			click(unitsEditor, "Copy");
			select(tree, unit);
			click(unitsEditor, "Paste");
		});
		// The pasted copy is the second executive of the unit; joining the three values gives one
		// comparison, "${port} DEBUG 2", covering port, log level and application count.
		TemplateXdaqExecutive pasted = unit.getExecutives().get(1);
		assertEquals("${port} DEBUG 2", pasted.getPortNumber() + " " + pasted.getLogLevel() + " " + pasted.getNumApplications());
		run(() -> {
			select(tree, unit);
			click(unitsEditor, "VirtualResource");
		}, d -> {
			setText(d, "jTextFieldName", "vr");
			setText(d, "jTextFieldURN", "urn:vr");
			setText(d, "jTextFieldPort", "1");
			click(d, "OK");
		});
		TemplateVirtualResource vr = unit.getVirtualResources().get(0);
		run(() -> {
			select(tree, vr);
			click(unitsEditor, "Delete");
		}, d -> click(d, "Yes"));
		// The editor's unit list is copied into the set by hand, since only the set is saved.
		set.setUnits(unitsEditor.getUnits());

		// control structure: a function manager with the executive attached
		JDialogTemplateFunctionManager[] fmDialog = new JDialogTemplateFunctionManager[1];
		run(() -> fmDialog[0] = new JDialogTemplateFunctionManager(), d -> {
			setText(d, "jTextFieldName", "fm");
			setText(d, "jTextFieldSourceURL", "http://host/fm.jar");
			setText(d, "jTextFieldClassName", "FM");
			click(d, "OK");
		});
		TemplateGroup group = new TemplateGroup();
		set.setControlStructure(group);
		group.setThisResource(fmDialog[0].getTemplateFunctionManager());
		// Attaching the executive to the function manager is what makes the reloaded executive
		// report the reloaded function manager as its parent.
		set.attachTemplateResource(exec, fmDialog[0].getTemplateFunctionManager());

		// a network, then an I2O connection from app1 to app2 through it
		JPanelNetworks networks = new JPanelNetworks(true);
		networks.setSWTemplateSet(set);
		run(() -> click(networks, "Add"), d -> {
			setText(d, "jTextFieldName", "net");
			setText(d, "jTextFieldPort", "${port}");
			click(d, "OK");
		});
		JDialogConnection[] connectionDialog = new JDialogConnection[1];
		run(() -> connectionDialog[0] = new JDialogConnection(null, set), d -> {
			// Source is the first application in the first tree and destination the second in the
			// second tree, matching the read-back assertions.
			select(find(d, UnitsEditorChooserTree.class).get(0), exec.getApplicationAt(0));
			select(find(d, UnitsEditorChooserTree.class).get(1), exec.getApplicationAt(1));
			find(d, JList.class).get(0).setSelectedIndex(0);
			click(d, "Add");
			// its network cell double-clicked, and OK with I2O but no network chosen: refused
			JTable table = find(d, JTable.class).get(0);
			table.changeSelection(0, 2, false, false);
			Rectangle cell = table.getCellRect(0, 2, false);
			// The last int argument is the click count, so this press is a double-click; the point
			// one pixel inside the cell's corner lands in column 2 of row 0.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 1, cell.y + 1, 2, false));
			click(d, "OK");
		}, d -> {
			// answered once the chooser is closed, when the refusal shows
			SwingUtilities.invokeLater(() -> Arrays.stream(Window.getWindows())
					.filter(w -> w instanceof JDialog && w.isShowing() && "Error".equals(((JDialog) w).getTitle()))
					.forEach(w -> click((JDialog) w, "OK")));
			find(d, JList.class).get(0).clearSelection();
			click(d, "OK");
		});
		// Connections are read from the dialog after it closes and copied into the set by hand.
		set.setConnections(connectionDialog[0].getConnections());

		// settings and variables, then Save
		run(() -> new JDialogSettings(null, set.getSetting()), d -> {
			setText(d, "jTextFieldUnixUser", "daq");
			click(d, "OK");
		});
		JPanelSWTemplateVariableParameterEditor variables = new JPanelSWTemplateVariableParameterEditor(true);
		variables.setTemplateVariableParameters(set.getSetting().getVariables());
		run(() -> {
			click(variables, "Add");
			JTable table = find(variables, JTable.class).get(0);
			table.setValueAt("port", 0, 0);
			table.setValueAt("40000", 0, 1);
			// The third column is the flag that the read-only editor filters on, so "port" is
			// listed there too.
			table.setValueAt(Boolean.TRUE, 0, 2);
		});
		set.getSetting().setVariables(variables.getTemplateVariableParameters());
		// The same call that created the set stores the edited one under the existing node.
		swt.addSWTemplateSet(swt.getNode("/set"), set);

		SWTemplateSet back = swt.retrieveSWTemplateSet(swt.getNode("/set"));
		TemplateUnit unitBack = back.getUnit("unit");
		assertEquals("host1", unitBack.getHostName());
		assertEquals(0, unitBack.getNumVirtualResources());
		TemplateXdaqExecutive execBack = unitBack.getExecutiveAt(0);
		assertEquals("${port}", execBack.getPortNumber());
		// The qualified resource type is filled in by the model; no dialog entered it.
		assertEquals("rcms.fm.resource.qualifiedresource.XdaqExecutive", execBack.getQualifiedResourceType());
		assertEquals("app2", execBack.getApplicationAt(1).getName());
		TemplateFunctionManager fmBack = (TemplateFunctionManager) back.getControlStructure().getThisResource();
		assertEquals("http://host/fm.jar", fmBack.getSourceURL());
		assertSame(fmBack, execBack.getParentTemplateFunctionManager());
		TemplateI2OConnection connection = (TemplateI2OConnection) back.getConnectionAt(0);
		assertSame(execBack.getApplicationAt(0), connection.getSourceResource());
		assertSame(execBack.getApplicationAt(1), connection.getDestinationResource());
		assertSame(back.getNetworkAt(0), connection.getNetworkAt(0));
		// No router type is chosen in the dialog, so "GlobalRouter" is the value the connection
		// ends up with.
		assertEquals("GlobalRouter", connection.getRouterType());
		assertEquals("daq", back.getSetting().getUnixUser());
		// The network port was entered as "${port}"; substitution from the saved variable
		// port=40000 turns it into "40000".
		back.replaceVariablesFromSetting();
		assertEquals("40000", back.getNetworkAt(0).getPortNumber());
	}

	@Test(timeout = 60000)
	public void siteSettingIsAddedEditedAndSavedFromThePanel() throws Exception {
		JPanelSWTemplateSiteSetting panel = new JPanelSWTemplateSiteSetting();
		panel.setSWTemplateConnector(swt);
		run(() -> click(panel, "New"), d -> {
			// The New dialog's first text field takes the name that the site setting is later
			// fetched by.
			find(d, JTextField.class).get(0).setText("site");
			click(d, "OK");
		});
		JPanelTemplateSettingList settingList = find(panel, JPanelTemplateSettingList.class).get(0);
		run(() -> {
			find(settingList, JTextArea.class).get(0).setText("site description");
			click(settingList, "Add");
			find(settingList, JTable.class).get(0).setValueAt("v", 0, 0);
			find(settingList, JTable.class).get(0).setValueAt("1", 0, 1);
		});
		// Save asks for confirmation, answered Yes before the connector is queried.
		run(() -> click(panel, "Save"), d -> click(d, "Yes"));

		TemplateSettingList site = swt.getSWTemplateSiteSetting("site");
		assertEquals("site description", site.getDescription());
		assertEquals("1", site.getTemplateVariableParameterList().getVariableAt(0).getValue());
	}

	/**
	 * ConfiguratorPanel shows the exported variables, replaces all the set's variables by the
	 * editor's and stores only the changed ones in the configuration.
	 */
	@Test
	public void readOnlyNamesEditorShowsExportedVariablesAndReturnsThemAll() throws Exception {
		// Passing false makes the name column read-only, as the isCellEditable check shows.
		JPanelSWTemplateVariableParameterEditor editor = new JPanelSWTemplateVariableParameterEditor(false);
		List<TemplateVariableParameter> variables = Arrays.asList(new TemplateVariableParameter("hidden", "0", false),
				new TemplateVariableParameter("a", "1", true), new TemplateVariableParameter("b", "2", true));
		editor.setTemplateVariableParameters(variables);
		JTable table = find(editor, JTable.class).get(0);
		// Only the two variables flagged true are shown; "hidden" is filtered out.
		assertEquals(2, table.getRowCount());
		assertFalse(table.isCellEditable(0, 0));
		// Row 1 is "b", because "hidden" is not shown; column 1 holds the value.
		table.setValueAt("5", 1, 1);

		List<TemplateVariableParameter> all = editor.getTemplateVariableParameters();
		assertEquals(3, all.size());
		assertEquals("5", all.get(2).getValue());
		// The caller's object keeps "2" while the editor returns "5", so the editor works on its
		// own copies of the given variables.
		assertEquals("2", variables.get(2).getValue());
		List<TemplateVariableParameter> modified = editor.getModifiedTemplateVariableParameters();
		// Only "b" differs from what was given, so it is the single modified variable.
		assertEquals(1, modified.size());
		assertEquals("b", modified.get(0).getName());
	}

	/**
	 * Cancel in add mode gives null and SOAP is not taken for chosen; a virtual resource given to
	 * its dialog keeps the corrections made after a refused OK.
	 */
	@Test(timeout = 60000)
	public void cancelGivesNothingAndEditModeKeepsTheGivenObject() throws Exception {
		SWTemplateSet set = new SWTemplateSet();
		JDialogNetworksChooser[] chooser = new JDialogNetworksChooser[1];
		run(() -> chooser[0] = new JDialogNetworksChooser(null, set), d -> {
			// The second radio button is chosen before Cancel, and isSOAP still reports false
			// afterwards.
			find(d, JRadioButton.class).get(1).setSelected(true);
			click(d, "Cancel");
		});
		assertFalse(chooser[0].isSOAP());
		assertNull(chooser[0].getSelectedTemplateNetworks());
		JDialogTemplateUnit[] unitDialog = new JDialogTemplateUnit[1];
		run(() -> unitDialog[0] = new JDialogTemplateUnit(), d -> {
			setText(d, "jTextFieldName", "unit");
			click(d, "Cancel");
		});
		assertNull(unitDialog[0].getTemplateUnit());

		TemplateVirtualResource vr = new TemplateVirtualResource();
		vr.setName("vr");
		vr.setUrn("urn:vr");
		vr.setPortNumber("1");
		JDialogTemplateVirtualResource[] vrDialog = new JDialogTemplateVirtualResource[1];
		run(() -> vrDialog[0] = new JDialogTemplateVirtualResource(vr), d -> {
			// The empty URN makes the first OK fail; the second handler closes the error that
			// results, and the third corrects the URN and confirms.
			setText(d, "jTextFieldURN", "");
			click(d, "OK");
		}, d -> click(d, "OK"), d -> {
			setText(d, "jTextFieldURN", "urn:fixed");
			click(d, "OK");
		});
		// In edit mode the dialog returns the object it was given, updated in place.
		assertSame(vr, vrDialog[0].getTemplateVirtualResource());
		assertEquals("urn:fixed", vr.getUrn());
	}

	/**
	 * Searches the tree depth-first for the node whose user object is the given instance, compared
	 * by identity, and selects the full path to it; an absent object fails the test with an
	 * AssertionError.
	 */
	private static void select(JTree tree, Object userObject) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The depth-first enumeration also visits the root itself, last.
		for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() == userObject) {
				tree.setSelectionPath(new TreePath(node.getPath()));
				return;
			}
		}
		throw new AssertionError(userObject + " is not in the tree");
	}
}
