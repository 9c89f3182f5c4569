/*
 * Resets a MariaDB test schema from its SQL script, points a connection panel at it, and records
 * each listener event as a word, marking any event whose source is not the panel. A good connect
 * must yield one event and a working connector, and disconnect must clear the connector. A wrong
 * password must bring up a modal error dialog, which ModalDialogs answers, and then exactly one
 * failed event.
 */
package rcms.utilities.swtemplate.gui.dbconnection;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;

import rcms.common.db.TestDatabase;
import rcms.utilities.swtemplate.gui.ModalDialogs;

/**
 * Connecting to the software template database on MariaDB as DaqConfiguratorDBConnectionPanel
 * does: one event per connect(), from the panel itself.
 */
public class SWTemplateConnectionPanelTest {

	/**
	 * Synchronized because the listener may add events from another thread while the test polls
	 * the size.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	@Test(timeout = 60000)
	public void connectGivesOneEventAndTheConnector() throws Exception {
		TestDatabase.reset("swt", "src/main/sql/swt.sql");
		SWTemplateConnectionPanel panel = new SWTemplateConnectionPanel();
		panel.setDbHostname(TestDatabase.HOST);
		panel.setDbPort(TestDatabase.PORT);
		panel.setDbName("swt");
		panel.setDbLoginName(TestDatabase.USER);
		panel.setDbPassword(TestDatabase.PASSWORD);
		panel.addSWTemplateConnectionPanelListener(new SWTemplateConnectionPanelListener() {
			public void connectionEstablished(EventObject e) {
				events.add(e.getSource() == panel ? "established" : "other source");
			}

			public void connectionClosed(EventObject e) {
				events.add(e.getSource() == panel ? "closed" : "other source");
			}

			public void connectionFailed(EventObject e) {
				events.add(e.getSource() == panel ? "failed" : "other source");
			}
		});

		panel.connect();
		waitForEvents(1);
		assertEquals(0, panel.getSWTemplateConnector().lsNode(null).length);
		panel.disconnect();
		assertNull(panel.getSWTemplateConnector());

		// a wrong password: the base panel's error message, then one failed event
		panel.setDbPassword("wrong");
		ModalDialogs.run(() -> panel.connect(), d -> ModalDialogs.click(d, "OK"));
		waitForEvents(3);
		// The pause gives any extra, unwanted event time to arrive before the exact list is
		// compared.
		Thread.sleep(500);
		assertEquals(Arrays.asList("established", "closed", "failed"), events);
		assertNull(panel.getSWTemplateConnector());
	}

	private void waitForEvents(int count) throws InterruptedException {
		while (events.size() < count) {
			Thread.sleep(20);
		}
	}
}
