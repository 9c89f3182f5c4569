/*
 * Connects to the hardware configuration database named in a connection properties file, loads an
 * equipment set and the FED builder set stored beneath it, and replaces that set's partitions with
 * a single new one. The new partition gets the RCMS host and the RUs that the EVB2 optimizer
 * chooses for the "TRG" subsystem, plus the main RCMS host and the BU count as properties. main
 * must set hwconn before constructDPSet runs, and constructDPSet must fill dpset before
 * fillDAQPartition runs.
 */
package rcms.utilities.daqconfigurator.onestep;

import java.util.ArrayList;
import java.util.List;

import rcms.common.db.AbstractDBConnector;
import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.DBConnectorOracle;
import rcms.utilities.daqconfigurator.configurator.DaqConfiguratorConnectionHandler;
import rcms.utilities.daqconfigurator.configurator.PropertyFileReader;
import rcms.utilities.daqconfigurator.gui.daqconfigurator.DPSetProperty;
import rcms.utilities.hwcfg.HWCfgConnector;
import rcms.utilities.hwcfg.HWCfgDescriptor;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.InvalidNodeTypeException;
import rcms.utilities.hwcfg.PathNotFoundException;
import rcms.utilities.hwcfg.dp.DAQPartition;
import rcms.utilities.hwcfg.dp.DAQPartitionProperty;
import rcms.utilities.hwcfg.dp.DAQPartitionSet;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;
import rcms.utilities.hwcfg.fillertools.EVB2Optimizer;

/**
 * Standalone runner that fills one partition from the equipment set and FED builder set given on
 * the command line. All state is static, so main drives everything in order.
 */
public class GenericDPSetTemplate {

	private static String dbType;
	private static String dbURL;
	private static String dbUser;
	private static String dbPassword;
	 
	private static String eqsetPath;

	/**
	 * Name of a node directly beneath eqsetPath, not a full path.
	 */
	private static String fbsetName;
	
	private static String mainRCMSHost;
	/**
	 * Only recorded as the MAX_BUS property; fillDAQPartition adds no BUs.
	 */
	private static int nBUs; 
	/**
	 * Nothing in this class adds to this list, so the optimizer is given no disabled hosts.
	 */
	private static List<String> disabledHosts = new ArrayList<String>() {
			private static final long serialVersionUID = 1L;
	};
	
	private static HWCfgConnector hwconn;
	private static DAQPartition dp;
	private static DAQPartitionSet dpset;
	private static EquipmentSet eqset;
	private static FEDBuilderSet fbset;
	private static HWCfgDescriptor fb_node;
	
	
	public static void fillDAQPartition(String mainRCMSHost, int nBUs, String ruType) throws HardwareConfigurationException {
		dp = new DAQPartition (0, dpset);
		
		dp.createAndAddGenericHost("RCMS", mainRCMSHost);
		
		String subsystem = "TRG";
		// Any RU warning is only printed; it does not stop the partition from being built.
		String ruWarning = (new EVB2Optimizer()).autoAssignRUs(dp,disabledHosts,subsystem,ruType);
		if (ruWarning != null) {
			System.out.println(ruWarning);
		}
		dp.addProperty(new DAQPartitionProperty(DPSetProperty.MAIN_RCMS_HOST.toString(), "string", mainRCMSHost));
		dp.addProperty(new DAQPartitionProperty(DPSetProperty.MAX_BUS.toString(), "string", Integer.toString(nBUs)));			
	}
	
	
	public static void main(String[] args) {
		// Exactly five arguments are required; any other count prints the usage line and returns
		// without connecting.
		if (args.length != 5) {
			System.out.println("Usage: GenericDPSetTemplate <connection properties file> <equipment set path> <FED builder set name> <main RCMS host> <number of BUs>");
			return;
		}
		// the HWCFG_DB_* settings of the connection properties file
		PropertyFileReader reader = new PropertyFileReader();
		reader.loadConnectionProperties(args[0]);
		dbType = reader.getHWCfgDbType();
		dbUser = reader.getHWCfgDbLoginName();
		dbPassword = reader.getHWCfgDbPassword();
		eqsetPath = args[1];
		fbsetName = args[2];
		mainRCMSHost = args[3];
		// A non-numeric count throws NumberFormatException here, before any connection exists.
		nBUs = Integer.parseInt(args[4]);
		Object template = null;
		AbstractDBConnector dbconnector = null;
		try {
			dbURL = DaqConfiguratorConnectionHandler.makeDbURL(dbType, reader.getHWCfgDbHostname(), reader.getHWCfgDbPort(), reader.getHWCfgDbSid());
			// The comparison is case-sensitive: any value other than exactly "ORACLE" selects the
			// MySQL connector.
			if (dbType.equals("ORACLE")) {
				dbconnector = new DBConnectorOracle(dbURL,dbUser,dbPassword);
			} else {
				dbconnector = new DBConnectorMySQL(dbURL,dbUser,dbPassword);
			}
			
			hwconn = new HWCfgConnector(dbconnector);
			
			constructDPSet(eqsetPath,fbsetName);
			/*
			 * For testing purposes we delete all existing DAQPartitions
			 */
			dpset.getDPs().clear();

			// "BU" is passed to the optimizer as the RU type.
			fillDAQPartition(mainRCMSHost, nBUs, "BU");		
			dpset.addDP(dp);
		} catch (InvalidNodeTypeException e) {
			e.printStackTrace();
		} catch (PathNotFoundException e) {
			e.printStackTrace();
		} catch (HardwareConfigurationException e) {
			e.printStackTrace();
		} catch (DBConnectorException e) {
			e.printStackTrace();
		} finally {
			// closed whatever happened: the connector's query watcher thread would keep the program running
			try {
				// dbconnector is still null when the failure happened before a connector was
				// created, for example in makeDbURL.
				if (dbconnector != null) dbconnector.closeConnection();
			} catch (DBConnectorException e) {
				e.printStackTrace();
			}
		}

	}

	
	public static void constructDPSet(String eqsetPath, String fbsetName) throws  HardwareConfigurationException, PathNotFoundException, InvalidNodeTypeException {		
		HWCfgDescriptor eq_node = hwconn.getNode(eqsetPath);  
		eqset = hwconn.retrieveEQSet(eq_node);
		// The FED builder set path is built by appending a slash and the name, so "/eq" and "fb"
		// give "/eq/fb".
		fb_node = hwconn.getNode(eqsetPath+"/"+fbsetName);
		fbset = hwconn.retrieveFBSet(fb_node);
		dpset = new DAQPartitionSet(fbset, eqset);		
	}

	
}
