/*
 * Runs the DAQ configurator without a GUI. The command-line switches are scanned from left to
 * right. Each recognised switch is stored in a field of this object and passed straight on to the
 * shared Configurator through its matching setter. run then hands the raw argument array to that
 * Configurator and starts it. Asking for help ends parsing and skips the run, and any exception
 * raised while parsing or running is printed rather than thrown. Two helpers find names that are
 * not yet taken: getDPName probes the hardware-configuration tree for a DP set name, and
 * getCfgName probes the user's resource-service directories for a configuration name.
 */
package rcms.utilities.daqconfigurator.configurator;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.daqconfigurator.gui.daqconfigurator.OneStepConfiguratorPanelControler;
import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.PathNotFoundException;

/**
 * Batch mode of the DaqConfigurator. This mode is started from the command line
 * and passes the parsed options on to the {@link Configurator}.
 */
public class BatchConfigurator {

    /**
     * Starts as the configurator's standard properties file and is replaced by the value that
     * follows --properties or -p.
     */
    private String propertyFileName = PropertyFileReader.CONFIGURATOR_PROPERTIES_FILE;
    /**
     * Set once a --properties value is read. parseArgs never resets it, so it stays true for any
     * later parse on the same object.
     */
    private boolean propertyFileSpecified = false;
    private String hwcfgPath = null;
    private String swtPath = null;
    private String siteSettingName = null;
    private String accountSettingName = null;
    private String rs3User = null;
    private String rs3Path = null;
    private String comment = null;
    /**
     * Follows the last --lite or --full seen. Both switches also update the Configurator, so the
     * switch that comes last on the command line decides.
     */
    private boolean fullConfiguration = true;

    /**
     * These fields are not reset at the start of parseArgs, so a second parse on the same object
     * starts from the values the first one left.
     */
    private boolean oneStep = false;
    private boolean register = false;
    private String addBlacklist;
    private String removeBlacklist;
    /**
     * Filled from the --nBU value with Integer.valueOf. A non-numeric value throws
     * NumberFormatException out of parseArgs, and run reports that as a failed generation.
     */
    private Integer nBU;
    private String hostListPath = null;
    private boolean useBlacklist = false;
    /**
     * The role defaults 'fu', 'ru' and 'bu' match the defaults given in the usage text. They
     * change only when the matching role switch is followed by a value.
     */
    private String fuRole = "fu";
    private String ruRole = "ru";
    private String buRole = "bu";
    private boolean startFromScratch = false;

    private String fbSet = null;
    private String mainRCMSHost = null;
    private String blacklistSetup = null;
    /**
     * Stays null unless --blacklistVersion is given. Its value is parsed with Long.parseLong, so
     * non-numeric text throws out of parseArgs.
     */
    private Long blacklistVersion = null;
    private String routingOptimizer = null;
    private String globalVariableParametersPath = null;

    /**
     * One Configurator receives every forwarded setting and lives as long as this object. Settings
     * passed to it in an earlier parse stay in it, because parseArgs never replaces it.
     */
    private Configurator configurator = new Configurator();

    public BatchConfigurator() {
    }

    /**
     * Parsing the command line
     *
     * @param args as the string array with options and args
     * @return false if the help was printed, true otherwise
     * @throws DaqConfiguratorException in case of errors
     */
    private boolean parseArgs(String[] args) throws DaqConfiguratorException {

        // Only this first group of fields is reset at the start of each parse. The fields declared
        // after it keep whatever an earlier call set.
        propertyFileName = PropertyFileReader.CONFIGURATOR_PROPERTIES_FILE;
        hwcfgPath = null;
        swtPath = null;
        siteSettingName = null;
        accountSettingName = null;
        rs3User = null;
        rs3Path = null;
        comment = null;
        fullConfiguration = true;

        // Switches are matched exactly, except --rs3user and --rs3path, which ignore case.
        // Switches that take a value read it with args[++i], so the loop does not treat that value
        // as a switch. Repeating a switch overwrites the earlier value: '--swt A --swt B' leaves
        // swtPath as B in both this object and the Configurator.
        for (int i = 0; i < args.length; i++) {
            // Accepted with no effect, so that the switch that selected batch mode is not reported
            // as unknown.
            if ((args[i].equals("--batch")) || (args[i].equals("-b"))) {
            } // batch switch itself needs no handling

            else //---- Create lite configuration:
                if ((args[i].equals("--lite")) || (args[i].equals("-l"))) {
                    // --lite turns full configuration off in both the Configurator and the local
                    // copy. A later --full turns it back on.
                    configurator.setFullConfiguration(false);
                    fullConfiguration = false;
                } else //--- Create full configurations:
                    if ((args[i].equals("--full")) || (args[i].equals("-f"))) {
                        configurator.setFullConfiguration(true);
                        fullConfiguration = true;
                    } else             //--- Use a different properties file as default
                        if ((args[i].equals("--properties")) || (args[i].equals("-p"))) {
                            // A value switch given as the last argument has nothing to read and is
                            // ignored. The value is never checked to be a switch, so '--properties
                            // --full' takes '--full' as the file name and does not apply --full.
                            if (i + 1 < args.length) {
                                propertyFileSpecified = true;
                                propertyFileName = args[++i];
                                configurator.setProperties(propertyFileName);
                            }
                        } else
                            //--- Use a different HWCfg DPS
                            if ((args[i].equals("--hwcfg")) || (args[i].equals("--dpSet"))) {
                                if (i + 1 < args.length) {
                                    hwcfgPath = args[++i];
                                    configurator.setDpSet(hwcfgPath);
                                }
                            } else                                 //--- Use a different software template
                                if ((args[i].equals("--swt")) || (args[i].equals("-s"))) {
                                    // Path of the software template from which the configuration
                                    // is generated.
                                    if (i + 1 < args.length) {
                                        swtPath = args[++i];
                                        configurator.setSwt(swtPath);
                                    }
                                } else
                                    //--- Site Settings of the software template
                                    if ((args[i].equals("--site")) || (args[i].equals("-t"))) {
                                        // Site settings are looked up in the software template by
                                        // this name.
                                        if (i + 1 < args.length) {
                                            siteSettingName = args[++i];
                                            configurator.setSiteSettings(siteSettingName);
                                        }
                                    } else                                     //--- Account Settings of the software template
                                        if ((args[i].equals("--account")) || (args[i].equals("-a"))) {
                                            // Account settings are looked up in the software
                                            // template by this name.
                                            if (i + 1 < args.length) {
                                                accountSettingName = args[++i];
                                                configurator.setAccountSettings(accountSettingName);
                                            }
                                        } else                                         //--- RS3 user...
                                            if ((args[i].equalsIgnoreCase("--rs3user")) || (args[i].equals("-u"))) {
                                                if (i + 1 < args.length) {
                                                    rs3User = args[++i];
                                                    configurator.setRs3User(rs3User);
                                                }
                                            } else                                             //--- RS3 path...
                                                if ((args[i].equalsIgnoreCase("--rs3path")) || (args[i].equals("-r"))) {
                                                    // Like --rs3user, this switch matches ignoring case.
                                                    // According to the usage text, both the user and the
                                                    // path are needed for the configuration to be saved
                                                    // to RS3.
                                                    if (i + 1 < args.length) {
                                                        rs3Path = args[++i];
                                                        configurator.setRs3Path(rs3Path);
                                                    }
                                                } else                                                 //--- Comment field for the configuration...
                                                    if ((args[i].equals("--comment")) || (args[i].equals("-c"))) {
                                                        // The comment text is stored with the new
                                                        // configuration.
                                                        if (i + 1 < args.length) {
                                                            comment = args[++i];
                                                            configurator.setComment(comment);
                                                        }
                                                    } else //--- One step
                                                        if (args[i].equals("--oneStep")) {
                                                            oneStep = true;
                                                            configurator.setOneStep(true);
                                                        } else //--- Start from the registry
                                                            if (args[i].equals("--startFromRegistry")) {
                                                                // This switch and the next two are bare flags. They
                                                                // take no value and only switch a step on in the
                                                                // Configurator.
                                                                configurator.setStartFromRegistry(true);
                                                            } else //--- Build a new DPSet
                                                                if (args[i].equals("--buildDPSet")) {
                                                                    configurator.setBuildDPSet(true);
                                                                } else //--- Make a new config
                                                                    if (args[i].equals("--makeConfig")) {
                                                                        configurator.setMakeConfig(true);
                                                                    } else //--- Save XML config
                                                                        if (args[i].equals("--saveXML")) {
                                                                            // The file path is passed straight to the
                                                                            // Configurator and is not kept in a field.
                                                                            if (i + 1 < args.length) {
                                                                                configurator.setSaveXML(args[++i]);
                                                                            }
                                                                        } else//--- register the new configuration
                                                                            if (args[i].equals("--register")) {
                                                                                // Registration with the global configuration map is
                                                                                // only flagged here. The map's key comes from the
                                                                                // properties file, not from the command line.
                                                                                register = true;
                                                                                configurator.setRegister(true);
                                                                            } else //--- add hosts to the blacklist
                                                                                if (args[i].equals("--blacklist")) {
                                                                                    // The comma-separated host list is passed on as one
                                                                                    // string and is not split here.
                                                                                    if (i + 1 < args.length) {
                                                                                        addBlacklist = args[++i];
                                                                                        configurator.setAddToBlacklist(addBlacklist);
                                                                                    }
                                                                                } else  //--- remove hosts from the blacklist
                                                                                    if (args[i].equals("--whitelist")) {
                                                                                        // The hosts to remove from the blacklist are passed
                                                                                        // on unsplit, just like --blacklist.
                                                                                        if (i + 1 < args.length) {
                                                                                            removeBlacklist = args[++i];
                                                                                            configurator.setRemoveFromBlacklist(removeBlacklist);
                                                                                        }
                                                                                    } else //--- Use a specific nBU
                                                                                        if (args[i].equals("--nBU")) {
                                                                                            if (i + 1 < args.length) {
                                                                                                // Integer.valueOf accepts an optional sign, so '-3'
                                                                                                // passes here. Text such as 'eight' throws
                                                                                                // NumberFormatException, which run reports.
                                                                                                nBU = Integer.valueOf(args[++i]);
                                                                                                configurator.setnBU(nBU);
                                                                                            }
                                                                                        } else if ((args[i].equals("--help")) || (args[i].equals("-h"))) {

                                                                                            // Help ends parsing at once. Switches after --help
                                                                                            // are never read, while those before it have already
                                                                                            // been forwarded to the Configurator. The listing
                                                                                            // includes --dryRun and --userSettings, which are
                                                                                            // matched further down.
                                                                                            System.out.println("Usage: java -jar configurator.jar --batch");
                                                                                            System.out.println("switches:");
                                                                                            System.out.println("--help\t\t\t\t\t" + "- display this information");
                                                                                            System.out.println("--dryRun \t\t\t\t" + "- the configurator will evaluate the passed arguments and print what should be done, but will not execute any actions");
                                                                                            System.out.println("--oneStep \t\t\t\t" + "- implies --startFromRegistry, --buildDPSet, --makeConfig and --useBlacklist, although the DPSet will only be built if necessary");
                                                                                            System.out.println("--properties <path> \t\t\t" + "- path to the properties file, defaults to CONFIGURATOR.properties; if a relative path is specified, it will be loaded from the current working directory or the user's home directory");
                                                                                            System.out.println("--startFromRegistry \t\t\t" + "- the configurator will attempt to load unspecified but required parameters from the DAQ configuration that is registered in the global configuration map identified by the key found in the properties file; the created configuration will be a light configuration");
                                                                                            System.out.println("\t--useLatestBlacklistVersion - if specified, the latest version of the blacklist setup will be used instead of the version of the registered configuration, if no version was explicitly specified; this forces the DPSet to be rebuilt even when using oneStep mode");
                                                                                            System.out.println("");
                                                                                            System.out.println("--blacklistSetup <setup name>\t\t" + "- name of the blacklist setup that is to be used");
                                                                                            System.out.println("\t--blacklistVersion <version>\t" + "- version of the blacklist setup that is to be used; if not specified, the latest version for the specified setup will be used");
                                                                                            System.out.println("\t--blacklist <hostname>\t\t" + "- add the specified comma-separated list of hostnames to the blacklist");
                                                                                            System.out.println("\t--whitelist <hostname>\t\t" + "- remove the specified comma-separated list of hostnames from the blacklist");
                                                                                            System.out.println("");
                                                                                            System.out.println("--buildDPSet\t\t\t\t" + "- build a new DPSet");
                                                                                            System.out.println("\t--fbSet <hwcfg path>\t\t" + "- HWCfg key identifying the FBSet that is to be used to build the DPSet");
                                                                                            System.out.println("\t--nBU <BU count>\t\t" + "- the number of BUs used in the new DP set");
                                                                                            System.out.println("\t--hostList <path>\t\t" + "- path to a file containing a list of usable hosts (one per line); ranges (e.g. ru-c2e13-[30-35]-01.cms) will be resolved into hostnames");
                                                                                            System.out.println("\t--useBlacklist\t\t\t" + "- if set, hosts on the blacklist will not be used to build the DPSet, even if they are on the hostList");
                                                                                            System.out.println("\t--routingOptimizer <algo name>\t" + "- name of the routing algorithm to be used");
                                                                                            System.out.println("\t--mainRCMSHost <hostname>\t" + "- hostname of the main RCMS host");
                                                                                            System.out.println("\t--fuRole <string>\t\t" + "- FU role name, defaults to 'fu'");
                                                                                            System.out.println("\t--buRole <string>\t\t" + "- BU role name, defaults to 'bu'");
                                                                                            System.out.println("\t--ruRole <string>\t\t" + "- RU role name, defaults to 'ru'");
                                                                                            System.out.println("");
                                                                                            System.out.println("--makeConfig\t\t\t\t" + "- make a new configuration");
                                                                                            System.out.println("\t--dpSet <hwcfg path>\t\t" + "- path to the DPSet to be used when making the configuration; when a DPSet is being built, this option is ignored and the built DPSet is used instead");
                                                                                            System.out.println("\t--swt <swt path>\t\t" + "- path to the software template used for generating the new configuration");
                                                                                            System.out.println("\t--account <account name>\t" + "- name of the account settings to be used");
                                                                                            System.out.println("\t--site <site name>\t\t" + "- name of the site settings to be used");
                                                                                            System.out.println("\t--userSettings <path>\t\t" + "- path to a properties file that contains the user settings");
                                                                                            System.out.println("\t--rs3User <user name>\t\t" + "- user for which the new configuration will be saved; if not set, the configuration will not be saved to the RS3 database");
                                                                                            System.out.println("\t--rs3Path <rs3 path>\t\t" + "- path where the new configuration will be saved; if not set, the configuration will not be saved to the RS3 database");
                                                                                            System.out.println("\t--saveXML <path>\t\t" + "- if set, the full XDAQ XML will be saved to a file at the given path");
                                                                                            System.out.println("\t--comment <text>\t\t" + "- the new configuration's comment");
                                                                                            System.out.println("\t--full\t\t\t\t" + "- if set, a full configuration will be made");
                                                                                            System.out.println("\t--register\t\t\t" + "- if set, the configuration will be registered with the global configuration map specified in the properties file");

                                                                                            // Returning false is how parseArgs tells run to stop
                                                                                            // without reporting an error.
                                                                                            return false;
                                                                                        } else if ((args[i].equals("--fbSet"))) {
                                                                                            // This HWCfg key identifies the FBSet that a new DP
                                                                                            // set is built from.
                                                                                            if (i + 1 < args.length) {
                                                                                                fbSet = args[++i];
                                                                                                configurator.setFbSet(fbSet);
                                                                                            }
                                                                                        } else if ((args[i].equals("--hostList"))) {
                                                                                            // The path of the host-list file is forwarded as
                                                                                            // given. Any host ranges in the file are not
                                                                                            // expanded here.
                                                                                            if (i + 1 < args.length) {
                                                                                                hostListPath = args[++i];
                                                                                                configurator.setHostList(hostListPath);
                                                                                            }
                                                                                        } else if ((args[i].equals("--useBlacklist"))) {
                                                                                            // A bare flag: hosts on the blacklist are excluded
                                                                                            // when the DP set is built.
                                                                                            useBlacklist = true;
                                                                                            configurator.setUseBlacklist(true);
                                                                                        } else if ((args[i].equals("--fuRole"))) {
                                                                                            if (i + 1 < args.length) {
                                                                                                fuRole = args[++i];
                                                                                                configurator.setFuRole(fuRole);
                                                                                            }
                                                                                        } else if ((args[i].equals("--userSettings"))) {
                                                                                            if (i + 1 < args.length) {
                                                                                                configurator.setUserSettings(args[++i]);
                                                                                            }
                                                                                        } else if ((args[i].equals("--ruRole"))) {
                                                                                            if (i + 1 < args.length) {
                                                                                                ruRole = args[++i];
                                                                                                configurator.setRuRole(ruRole);
                                                                                            }
                                                                                        } else if ((args[i].equals("--buRole"))) {
                                                                                            if (i + 1 < args.length) {
                                                                                                buRole = args[++i];
                                                                                                configurator.setBuRole(buRole);
                                                                                            }
                                                                                        } else if ((args[i].equals("--startFromScratch"))) {
                                                                                            startFromScratch = true;
                                                                                        } else if ((args[i].equals("--mainRCMSHost"))) {
                                                                                            // Host name of the main RCMS host, forwarded
                                                                                            // unchanged.
                                                                                            if (i + 1 < args.length) {
                                                                                                mainRCMSHost = args[++i];
                                                                                                configurator.setMainRCMSHost(mainRCMSHost);
                                                                                            }
                                                                                        } else if ((args[i].equals("--blacklistSetup"))) {
                                                                                            // Names the blacklist setup. Unless
                                                                                            // --blacklistVersion is given, the Configurator
                                                                                            // receives no version.
                                                                                            if (i + 1 < args.length) {
                                                                                                blacklistSetup = args[++i];
                                                                                                configurator.setBlacklistSetup(blacklistSetup);
                                                                                            }
                                                                                        } else if ((args[i].equals("--blacklistVersion"))) {
                                                                                            if (i + 1 < args.length) {
                                                                                                // The boxed Long is kept in the field and also
                                                                                                // forwarded.
                                                                                                blacklistVersion = Long.parseLong(args[++i]);
                                                                                                configurator.setBlacklistVersion(blacklistVersion);
                                                                                            }
                                                                                        } else if ((args[i].equals("--useLatestBlacklistVersion"))) {
                                                                                            // A bare flag that asks for the newest blacklist
                                                                                            // version instead of the registered one.
                                                                                            configurator.setUseLatestBlacklistVersion(true);
                                                                                        } else if ((args[i].equals("--routingOptimizer"))) {
                                                                                            if (i + 1 < args.length) {
                                                                                                // The routing algorithm name is forwarded through
                                                                                                // setRoutingAlgo.
                                                                                                routingOptimizer = args[++i];
                                                                                                configurator.setRoutingAlgo(routingOptimizer);
                                                                                            }
                                                                                        } else if ((args[i].equals("--globalVariableParameters"))) {
                                                                                            if (i + 1 < args.length) {
                                                                                                globalVariableParametersPath = args[++i];
                                                                                                configurator.setUserSettings(globalVariableParametersPath);
                                                                                            }
                                                                                        } else if ((args[i].equals("--dryRun"))) {
                                                                                            // A bare flag. Parsing continues normally and the
                                                                                            // Configurator still receives every setting.
                                                                                            configurator.setDryRun(true);
                                                                                        } else {
                                                                                            // Unknown switches are reported but stop neither
                                                                                            // parsing nor the run. A value that follows a switch
                                                                                            // taking none, as in '--full yes', also ends up
                                                                                            // here.
                                                                                            System.out.println("Warning: unknown command line option '" + args[i] + "'");
                                                                                        }
        }

        if (oneStep){
            return true;
        }

        return true;
    }

    /**
     * run the configurator in the batch mode
     */
    public void run(String[] args) {
        DaqConfiguratorConnectionHandler cfgConnectionHandler = null;
        try {
            // Printing help ends the run here, without calling the Configurator.
            if (!parseArgs(args)) {
                return;
            }

            // Besides the individual settings forwarded during parsing, the Configurator also
            // receives the whole unparsed argument array.
            configurator.setArgs(args);
            configurator.run();
        } catch (Exception e) {
            // Every exception is caught, checked or not, whether it is a bad number for --nBU or
            // --blacklistVersion or a failure inside the Configurator. A message goes to standard
            // output and the stack trace to standard error, and run returns normally, so callers
            // cannot tell failure from success by an exception.
            System.out.println("Generation of configuration failed. Caught exception: ");
            e.printStackTrace();
        } finally {
            try {
                if (cfgConnectionHandler != null) {
                    cfgConnectionHandler.closeDBConnections();
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Builds a DP set name that is not yet present under the controller's FBSet path. The base is
     * 'dp_bl' + blacklistVersion + '_' + nBU + 'BU'; for version 12 and 8 BUs that is
     * 'dp_bl12_8BU'. If both that name and 'dp_bl12_8BU_1' exist, the result is 'dp_bl12_8BU_2'.
     */
    public String getDPName(Long blacklistVersion, int nBU, OneStepConfiguratorPanelControler controller) throws HardwareConfigurationException {
        String nBUStr = Integer.toString(nBU);
        String suffix = "";
        // A null blacklistVersion is concatenated as the text 'null'.
        String dpName = "dp_bl" + blacklistVersion + "_" + nBUStr + "BU";
        try {
            int idx = 0;
            // append an increasing suffix until the path is not taken yet
            while (true) {
                try {
                    // The lookup uses the FBSet path + '/' + name + suffix, but the returned value
                    // is the bare name without the path.
                    String pathToCheck = controller.getFBSetPath() + "/" + dpName + suffix;
                    // If getNode returns normally the name is taken, so the counter grows. Only a
                    // PathNotFoundException ends the loop with a free name.
                    controller.getHWCfgConnector().getNode(pathToCheck);
                    ++idx;
                    suffix = "_" + idx;
                } catch (PathNotFoundException e) {
                    break;
                }
            }
        } catch (HardwareConfigurationException e1) {
            // Other hardware-configuration errors are shown in a message box with no parent window
            // and are not rethrown. The name with the suffix reached so far is then returned, even
            // though it was not confirmed to be free.
            MessageBoxUtility.displayExceptionMessageBox(null, e1, "Hardware configuration error!", 0, null);
        }

        return dpName + suffix;
    }

    /**
     * Derives a configuration name from a DP set name and makes it unique among the user's
     * directories that sit next to the controller's configuration path. For example,
     * 'dp_bl12_8BU_2' becomes 'bl12_8BU'; if that is taken, 'bl12_8BU_1', 'bl12_8BU_2' and so on
     * are tried.
     */
    public String getCfgName(String dpName, String buildTime, String comment, OneStepConfiguratorPanelControler controller) throws DBConnectorException {
        if (dpName == null) {
            // A null DP name gives an empty name without querying the resource service.
            return "";
        }
        // Only the leading 'dp_' and an all-digit tail after the last underscore are removed. So
        // 'dp_bl12_8BU' keeps its '_8BU', because that tail ends in letters.
        String hltName = dpName.replaceAll("^dp_", "").replaceAll("_\\d+$", "");
        // Drops the last path segment but keeps the trailing slash, e.g. '/a/b/cfg' becomes
        // '/a/b/', so candidate names are siblings of the configured path.
        String path = controller.getCfgPath().replaceAll("[^/]*$", "");
        String suffix = "";
        int idx = 0;
        // A non-null directory means the user already has that name. The loop stops at the first
        // lookup that returns null.
        while (controller.getRSConnector().getDirectory(controller.getUserName(), path + hltName + suffix) != null) {
            ++idx;
            suffix = "_" + idx;
        }
        // Only the name is returned; the directory part computed above is used just for the
        // lookups.
        return hltName + suffix;
    }
}
