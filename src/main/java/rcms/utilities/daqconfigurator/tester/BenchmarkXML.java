package rcms.utilities.daqconfigurator.tester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.SimpleLayout;

import rcms.common.db.DBConnectorIF;
import rcms.resourceservice.db.Directory;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.utilities.daqconfigurator.configurator.ConfigurationMaker;
import rcms.utilities.daqconfigurator.configurator.DaqConfiguratorConnectionHandler;
import rcms.utilities.daqconfigurator.configurator.PropertyFileReader;

/**
 * Class performs synthetic benchmark of XML hardware configurations in the case of different setups and variants of fbset/eqset.
 * 
 * 
 */
public class BenchmarkXML {
    
	/**
     * path to property file with database information
     */
    private static String propertyFileName = PropertyFileReader.CONFIGURATOR_PROPERTIES_FILE;

	/**
	 * Main path in software tree for which configuration will be created
	 */
	private static String swtPath = "/GB/xdaq3.11/GBStandAlone";

	
	/**
	 * name of site setting or null in case of default
	 */
	private static String siteSettingName = null;
	
	/**
	 * name of account setting or null in case of default
	 */
	private static String accountSettingName = null;
	
	/**
     * user name for Resource Service
     */
    private static String rs3User = "rcms";
    
    /**
     * path name  for Resource Service where configuration is to be created or saved
     */
    private static String rs3Path = "/rcms/xmlbenchmark";
    
    /**
     * comment which will be added to configuration
     */
    private static String comment = "xml benchmark test";
    
    /**
     * flag which specifies whether a full configuration should be 
     * generated (TRUE) or not (FALSE). 
     */
    private static boolean fullConfiguration = true;
    
    /**
     * Method calculates mean value of List<Double>
     * @param f values
     * @return  mean value of f
     */
    private static double mean(List<Double> f) {
    	// An empty list divides 0 by 0 and returns NaN.
    	double sum = 0;
        for (Double v : f) {
            sum += v;
        }
        return sum / f.size();
    }

    /**
     * Calculate standard deviation
     * @param f values
     * @return standard deviation
     */
    private static double stdDev(List<Double> f) {
        double mean = mean(f);
        double s = 0;
        for (Double v : f) {
            s += Math.pow((v - mean), 2);
        }
        // Population standard deviation (divides by n, not n-1). For example, 1.0 and 3.0 give
        // mean 2.0 and deviation 1.0.
        return Math.sqrt(s / f.size());
    }
    
    
    public static void main(String[] args) {
        
        ConsoleAppender appender = new ConsoleAppender(new SimpleLayout());
        appender.setThreshold(Level.INFO);
        BasicConfigurator.configure(appender);
        
        // command line: [properties file] [software template set] [RS3 user] [RS3 path] [HWCfg path:id ...]
        if (args.length > 0) propertyFileName = args[0];
        if (args.length > 1) swtPath = args[1];
        if (args.length > 2) rs3User = args[2];
        if (args.length > 3) rs3Path = args[3];

        DaqConfiguratorConnectionHandler connectionHandler = new DaqConfiguratorConnectionHandler();
        try {
        	

        	PropertyFileReader propertyReader = new PropertyFileReader();
    		propertyReader.loadConnectionProperties(propertyFileName);
    		    		
    		connectionHandler.openDBConnections(propertyReader);
            
            ConfigurationMaker benchmarkXML = new ConfigurationMaker(connectionHandler.getHWCfgConnector(),
	        															connectionHandler.getSWTemplateConnector(), 
	        															connectionHandler.getRSConnector());
            benchmarkXML.setFullConfiguration(fullConfiguration);
            benchmarkXML.setSWTPath(swtPath);
            benchmarkXML.setSiteSettingName(siteSettingName);
            benchmarkXML.setAccountSettingName(accountSettingName);
            benchmarkXML.setRS3USer(rs3User);
            benchmarkXML.setRS3Path(rs3Path);
            benchmarkXML.setComment(comment);
            benchmarkXML.setDoCreate(true);
            benchmarkXML.setDoSave(true);
            
            List<String> configs = new ArrayList<String>();

              // Each entry is a hardware configuration path that ends in ":version".
              for (int i = 4; i < args.length; i++) configs.add(args[i]);
              if (configs.isEmpty()) {
                  configs.add("/cms/eq_071029/test/fb_72x1xN/4xdp_72x288x3:0");
                  configs.add("/cms/eq_071029/test/fb_72x1xN/8xdp_72x288x3:0");
              }
                       
            final int nloop = 5;
            
            for (String conf : configs) {
            	// Fresh for each configuration, so the means cover only that configuration's nloop
            	// runs.
            	Map<String, List<Double>> timerAverage = new HashMap<String,  List<Double>>();
            	benchmarkXML.setHWCfgPath(conf);
            	for(int iloop = 0; iloop < nloop; iloop++) {

            		// Asks for a collection before each run so that garbage left by the previous
            		// run is less likely to be collected during the timed part.
            		System.gc();
            		System.out.println("\n\n======HS: Starting Conf='"+conf+"', iloop="+iloop+": \n\n");
            		
            		benchmarkXML.createAndOrSaveConfiguration();
            		
            		for (String key: benchmarkXML.getTimerMap().keySet()) {
            			List<Double>  timerOlds = timerAverage.get(key);
            			if (timerOlds == null) {
            				timerOlds = new ArrayList<Double>();
            				timerAverage.put(key, timerOlds);
            			}
            			// Timer values are divided by 1e9, which turns nanoseconds into seconds;
            			// 2,500,000,000 becomes 2.5.
            			timerOlds.add(((double)benchmarkXML.getTimerMap().get(key))/1e9);
            			
            			System.out.println("  Timer '" + key + "' : " + String.format("%4.3f s", ((double)benchmarkXML.getTimerMap().get(key))/1e9)); 
            		} // for key              		
            		
            		
                    // remove previously created configuration directory (including version).
                	RSConnectorIF rs = connectionHandler.getRSConnector();
            		// Every iteration saves to the same rs3Path, so every version under it is
            		// removed before the next run starts.
            		Directory userDir = rs.getDirectory(rs3User, rs3Path);
                    List<Directory> dirs = rs.getVersionsForDirectory(userDir);
                    
                    
                    for (Directory dir : dirs){
                        Boolean result = rs.removeDirectory(dir);
                        // A failed removal only prints a message; the loop goes on to the next
                        // version and the next run.
                        if (result == false){
                            // if failed then check why and inform user
                            if (dir.isLinkedToConfiguration()) {
                                System.out.println("Can not remove this configuration");
                            } else {
                                System.out.println("Can not remove this directory and its content");
                            }
                        }
                    }
                    
            		// reopen the resource service db connection
                    DBConnectorIF dbcif = rs.getdbConnection();
                    
                    // The Resource Service connection is closed and reopened after each run, so
                    // every run starts with a freshly opened connection.
                    dbcif.closeConnection();
                    dbcif.openConnection();
                    
            		
            	} // for iloop
                
                // Each timer averages only the runs in which it appeared, so different keys can
                // have different counts.
                System.out.println("HS: Timing average after " + nloop + "loops: ");
        		for (String key: timerAverage.keySet()) {
        			List<Double> timerValues = timerAverage.get(key);
        			System.out.println("  Timer '" + key + "' : mean = " + String.format("%4.3f s", mean(timerValues))+
        																", stDev = " + String.format("%4.3f s", stdDev(timerValues))+
        																"values :" + timerValues); 
        		} // for key              		
            } // for conf

        } catch (Exception e) {
            System.out.println("Generation of configuration failed. Caught exception: ");
            e.printStackTrace();
        }
        // closed whatever happened: the connections' query watcher threads would keep the program running
        try {
            connectionHandler.closeDBConnections();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    
}
