/*
 * Reads a CSV list of hosts and writes each ru, bu or fu host into the blacklist DB under the
 * fixed setup named .cms, each followed by a host info entry carrying the AVAILABLE status. main
 * loads the DB settings from a properties file, connects the shared BlacklistDBConnection, and
 * checks that the setup and the status exist before reading the CSV. CsvDocument parses the file
 * into rows whose fields are looked up by the column names from its first line. A host whose
 * insert fails is skipped without a host info, and the connection is closed only after the loop
 * ends normally.
 */
package rcms.utilities.daqconfigurator.blacklistdb;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rcms.utilities.daqconfigurator.configurator.PropertyFileReader;
import rcms.utilities.daqconfigurator.gui.blacklisteditor.StatusEnum;

/**
 * To insert entries in the Hosts table.
 *
 */
public class BlacklistDbFiller {

	//working flags
	//(Note that filler currently only inserts hosts, no pc in their table, yet.)
	private static final boolean FILL_HOSTS               = true;
	private static final boolean CREATE_INITIAL_SETUP     = false;
	private static final boolean CREATE_INITIAL_STATUSES  = false;
	private static final boolean CREATE_INITIAL_BLACKLIST = false;
	private static final boolean DEBUG = false;

	/**
	 * a small simple csv reader
	 *
	 */
	private static class CsvDocument implements Iterable<CsvDocument.CsvRow> {
		private String fieldSeparator = ",";
		private String[] columnNames = null;
		private String[] columnTypes = null;
		private List<CsvRow> rows = new ArrayList<CsvRow>();

		CsvDocument() {
			super();
		}

		public void loadFile(String fileName) {
			ArrayList<CsvRow> rowList = new ArrayList<CsvRow>();

			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
				String line = null;

				// first line - column names
				columnNames = br.readLine().split(fieldSeparator,-1);

				// second line - column types
				columnTypes = br.readLine().split(fieldSeparator,-1);

				while ((line = br.readLine()) != null){
					rowList.add(new CsvRow(this, line.split(fieldSeparator,-1)));
				}
				rowList.trimToSize();
				// rows is replaced only after the whole file is read, so a read error leaves it
				// empty and the loop in main then inserts nothing.
				rows = rowList;

			} catch (FileNotFoundException fex) {
				System.out.println("Error reading file: " + fileName);
			} catch (IOException cex) {
				System.out.println("Error reading file: " + fileName);
			} finally {
				if (null != br){
					try {
						br.close();
					} catch (IOException cex) {}
				}
			}
		}

		public CsvRow get(int row) {
			return rows.get(row);
		}

		@Override
		public Iterator<CsvRow> iterator() {
			if(rows != null){
				return rows.iterator();
			} else {
				return null;
			}
		}

		private int indexOf(String columnName) {
			int columnIndex = 0;
			for (String columnNameDoc : columnNames) {
				if (columnNameDoc.equals(columnName)) {
					return columnIndex;
				}
				columnIndex++;
			}
			return -1;
		}

		public class CsvRow {
			CsvDocument doc;
			String[] row;

			private CsvRow(CsvDocument document, String[] row) {
				super();
				this.doc = document;
				this.row = row;
				// This is checked only when assertions are enabled with -ea; otherwise a row with
				// too few fields fails later on lookup.
				assert(row.length==doc.columnNames.length);
			}

			public String get(String column) {
				if (null == doc) {
					return null;
				}
				// An unknown column name gives -1, and row[-1] then throws
				// ArrayIndexOutOfBoundsException.
				int columnIndex = doc.indexOf(column);
				return row[columnIndex];
			}

			@Override
			public String toString() {
				if (null == doc) {
					return null;
				}
				// For columns Host name and Role with values ru-a and ru this gives {"Host
				// name":"ru-a", "Role":"ru"}; the last field is written outside the loop to leave
				// out the trailing separator.
				String retval = "{";
				for (int i = 0 ; i < row.length - 1 ; i++) {
					retval += "\"" + doc.columnNames[i] + "\":\"" + row[i].toString() + "\", ";
				}
				retval += "\"" + doc.columnNames[row.length-1] + "\":\"" + row[row.length-1].toString() + "\"";
				retval += "}";
				return retval;
			}
		}
	}

	/**
	 * Inserts the ru/bu/fu hosts listed in a csv file into the blacklist DB,
	 * each with an initial host info entry.
	 * Arguments: the connection properties file and the csv file.
	 */
	public static void main(String[] args) {
		if (args.length != 2) {
			System.out.println("Usage: BlacklistDbFiller <connection properties file> <hosts csv file>");
			return;
		}
		try {
			BlacklistDBConnection conn = BlacklistDBConnection.getInstance();
			String propertiesFilePath = args[0];
			PropertyFileReader reader = new PropertyFileReader();
			reader.loadConnectionProperties(propertiesFilePath);
			// The login of the OS user running the tool is recorded on each host info.
			String user = System.getProperty("user.name");
			String blkDbHostname = reader.getBlkLstDbHostname();
			String blkDbPort = reader.getBlkLstDbPort();
			String blkDbSid = reader.getBlkLstDbSid();
			String blkDbDbUsername = reader.getBlkLstDbLoginName();
			String blkDbPass = reader.getBlkLstDbPassword();
			String hostsCsvFilePath = args[1];
			String setupName = ".cms";
			String hostnameSuffix = ".cms";
            String blkDbType = reader.getBlkLstDbType();
			// valueOf needs the exact constant name, ORACLE or MY_SQL, and throws
			// IllegalArgumentException otherwise. Driver load errors are only logged inside
			// connect, so the isConnected check below is what detects a failed connect.
			conn.connect(blkDbHostname, blkDbPort, blkDbSid, blkDbDbUsername, blkDbPass, BlacklistDBConnection.DbType.valueOf(blkDbType));

			if (conn.isConnected()) {
				System.out.println("Connected to the DB!");

				Setup forcedSetup = Setup.findByName(setupName);
				Status whiteListed = Status.findByName(StatusEnum.AVAILABLE.name());

				Blacklist blacklist = null;
				HostInfo hostInfo   = null;
				Host host           = null;

				if (forcedSetup == null) {
					System.out.println("Could not find required setup. Setup name: " + setupName);
					return;
				} else if (whiteListed == null) {
					System.out.println("Could not find required status in DB. Status: " + StatusEnum.AVAILABLE.name());
					return;
				}

				//add hosts to the DB
				CsvDocument csv = new CsvDocument();
				csv.loadFile(hostsCsvFilePath);

				for (CsvDocument.CsvRow row : csv) {
					String hostConfigured = row.get("Host name");
					String role_configured = row.get("Role");

					// The prefix test is case sensitive, but the stored name is lower-cased with
					// the suffix added, e.g. ru-c2e14-11 becomes ru-c2e14-11.cms.
					if( (hostConfigured.startsWith("ru-") || hostConfigured.startsWith("bu-") || hostConfigured.startsWith("fu-")) && (role_configured.equals("ru") || role_configured.equals("bu") || role_configured.equals("fu")) ) {
						host = new Host(forcedSetup.getId(), hostConfigured.toLowerCase() + hostnameSuffix);
						System.out.print("Create host     : " + host.getHostname() + "... ");
						try {
							host.insert();
							System.out.println("...done");
						} catch (SQLException sex) {
							System.out.println("...skipping");
							// continue also skips the host info, which is inserted only for hosts
							// that were stored.
							continue;
						}
						hostInfo = new HostInfo(whiteListed.getId(), user, "Generated by filler script");
						System.out.print("Create host info: " + host.getHostname() + "... ");
						// An SQLException here ends the whole run in the outer catch, before
						// disconnect.
						hostInfo.insertInfoForNewestHostNoPC();
						System.out.println("...done");
					}
				}
				conn.disconnect();
				System.out.println("Disconnected from the DB!");

			} else {
				System.out.println("Cannot connect to the DB!");
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
}
