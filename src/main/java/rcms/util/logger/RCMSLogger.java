package rcms.util.logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.axis.AxisFault;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps a log4j Logger so that every message carries the session id and system name as NDC
 * entries, and AxisFault details are flattened into readable stack text before logging.
 */
public class RCMSLogger {
    /**
     * String for representing this class.
     */
    static String RCMSLOGGER = RCMSLogger.class.getName();
    /**
     * The master logger.
     */
    private Logger logger;

    /**
     * Constructor for the RCMSLogger.
     *
     * @param loggerName Name of the logger.
     */
    public RCMSLogger(String loggerName) {
        //prepend the system name to the logger name
        //could be null, don't append then
        String systemName = NDCInfo.getSystemName();
        // With a system name "sys" and logger name "a.B" the log4j name becomes "sys.a.B", so each
        // system gets its own branch of the logger hierarchy.
        String loggerNameSystem = (systemName != null) ? systemName + "." + loggerName : loggerName;
        this.logger = Logger.getLogger(loggerNameSystem);
    }

    /**
     * Automatically get the name from the class (for all those who're lazy to
     * type in the name ;-).
     *
     * @param theClass please give me the class.class
     */
    public RCMSLogger(Class theClass) {
        this(theClass.getName());
    }

    /**
     * Issue a message with debug level to the log file.
     *
     * @param message Message to be logged.
     */
    public void debug(Object message) {
        debug(message, null);
    }

    /**
     * Issue a message with debug level to the log file.
     *
     * @param message   Message to be logged.
     * @param throwable Exception/Error object, which will be logged with its stack trace.
     */
    public void debug(Object message, Throwable throwable) {
        // The NDC is pushed just before logging and removed right after, so the context is only
        // present for this one message.
        fillNDC();

        // This runs before the log call so that an AxisFault's detail string is already rewritten
        // when log4j prints the throwable.
        decorateThrowable(throwable);
        this.logger.log(RCMSLOGGER, Level.DEBUG, message, throwable);
        // NDC.remove drops the whole context stack of the current thread, including any entries
        // pushed outside this class.
        NDC.remove();
    }

    /**
     * Check whether debug level is enabled in logger.
     *
     * @return Logger's debug level status.
     */
    public boolean isDebugEnabled() {
        return this.logger.isDebugEnabled();
    }

    /**
     * Issue a message with info level to the log file.
     *
     * @param message Message to be logged.
     */
    public void info(Object message) {
        info(message, null);
    }

    /**
     * Issue a message with info level to the log file.
     *
     * @param message   Message to be logged.
     * @param throwable Exception/Error object, which will be logged with its stack trace.
     */
    public void info(Object message, Throwable throwable) {
        fillNDC();

        decorateThrowable(throwable);
        this.logger.log(RCMSLOGGER, Level.INFO, message, throwable);
        NDC.remove();
    }

    /**
     * Check whether info level is enabled in logger.
     *
     * @return Logger's info level status.
     */
    public boolean isInfoEnabled() {
        return this.logger.isInfoEnabled();
    }

    /**
     * Issue a message with warn level to the log file.
     *
     * @param message Message to be logged.
     */
    public void warn(Object message) {
        warn(message, null);
    }

    /**
     * Issue a message with warn level to the log file.
     *
     * @param message   Message to be logged.
     * @param throwable Exception/Error object, which will be logged with its stack trace.
     */
    public void warn(Object message, Throwable throwable) {
        fillNDC();

        decorateThrowable(throwable);
        this.logger.log(RCMSLOGGER, Level.WARN, message, throwable);
        NDC.remove();
    }

    /**
     * Issue a message with error level to the log file.
     *
     * @param message Message to be logged.
     */
    public void error(Object message) {
        error(message, null);
    }

    /**
     * Issue a message with error level to the log file.
     *
     * @param message   Message to be logged.
     * @param throwable Exception/Error object, which will be logged with its stack trace.
     */
    public void error(Object message, Throwable throwable) {
        fillNDC();

        decorateThrowable(throwable);
        this.logger.log(RCMSLOGGER, Level.ERROR, message, throwable);
        NDC.remove();
    }

    /**
     * Issue a message with fatal level to the log file.
     *
     * @param message Message to be logged.
     */
    public void fatal(Object message) {
        fatal(message, null);
    }

    /**
     * Issue a message with fatal level to the log file.
     *
     * @param message   Message to be logged.
     * @param throwable Exception/Error object, which will be logged with its stack trace.
     */
    public void fatal(Object message, Throwable throwable) {
        fillNDC();

        decorateThrowable(throwable);
        this.logger.log(RCMSLOGGER, Level.FATAL, message, throwable);
        NDC.remove();
    }

    /**
     * The session id is pushed before the system name, so the system name ends up innermost in the
     * context. Each one is skipped when its plain getter returns null.
     */
    private void fillNDC() {
        if (NDCInfo.getSessionId() != null) {
            NDC.push(NDCInfo.getXMLSessionId());
        }
        if (NDCInfo.getSystemName() != null) {
            NDC.push(NDCInfo.getXMLSystemName());
        }
    }

    //WARNING, TO OVERRIDE AXISFAULT ONLY
    //encodes the stack trace found in the fault details as
    //string in the fault detail string
    private void decorateThrowable(Throwable throwable) {
        // Only AxisFault is changed; other throwables, and null, pass through untouched.
        if (throwable instanceof AxisFault) {
            AxisFault axisFault = (AxisFault) throwable;
            Element[] faultDetails = axisFault.getFaultDetails();
            StringBuilder stackTrace = new StringBuilder();
            // Without fault details the fault is left as it is. With them, its detail string is
            // replaced even when no stackTrace element is found, in which case it becomes empty.
            if (faultDetails != null) {
                //get the stack trace
                List<NodeList> stackTraceNodeList = findStackTraceNodeLists(faultDetails, new ArrayList<NodeList>());
                //instead of using it, transform it into a string
                stackTrace.append(buildStackTrace(stackTraceNodeList));
                //replace the description, do not append
                axisFault.setFaultDetailString(stackTrace.toString());
            }
        }
    }

    /**
     * Recursively walks the given nodes and collects the child node lists
     * of every "stackTrace" element found.
     *
     * @param nodeElements the nodes to search
     * @param list         the list to add to, created if null
     * @return the list of collected stack trace node lists
     */
    private List<NodeList> findStackTraceNodeLists(Node[] nodeElements, List<NodeList> list) {
        // A null list is replaced, so callers may start the recursion with either null or a fresh
        // list.
        if (list == null) {
            list = new ArrayList<NodeList>();
        }
        for (int i = 0; i < nodeElements.length; i++) {
            Node node = nodeElements[i];
            // Matching uses the local name, so a namespace prefix on stackTrace does not prevent
            // the match. Once a stackTrace element matches, its children are not searched further.
            if ("stackTrace".equals(node.getLocalName())) {
                list.add(node.getChildNodes());
            } else {
                // The children are copied into an array because the method recurses over Node
                // arrays rather than over NodeLists.
                Node[] children = new Node[node.getChildNodes().getLength()];
                for (int j = 0; j < children.length; j++) {
                    children[j] = node.getChildNodes().item(j);
                }
                findStackTraceNodeLists(children, list);
            }
        }
        return list;
    }

    /**
     * Reconstructs the string based representation of the stack trace in the form of:
     * at <classname>.<methodname>(<filename>:<linenumber>)
     * given the predetermined identifier keys (they are repeated for every child node)
     * and the stack trace node list, a combined list is created and returned as text.
     *
     * @param stackTraceNodeList the stack trace node lists
     * @return a well parsable string representation of the stack trace
     */
    private String buildStackTrace(List<NodeList> stackTraceNodeList) {
        Set<String> stackTraces;
        // A LinkedHashSet keeps the traces in the order they were found and drops any trace whose
        // text repeats an earlier one.
        stackTraces = new LinkedHashSet<String>();
        String elementClassNameKey = "className";
        String elementFileNameKey = "fileName";
        String elementLineNumberKey = "lineNumber";
        String elementMethodNameKey = "methodName";
        for (NodeList nodeList : stackTraceNodeList) {
            StringBuilder elements = new StringBuilder("Exception stack trace extracted from AxisFault XML: \n");
            //for every element in the stack trace
            String elementClassName;
            String elementFileName;
            String elementLineNumber;
            String elementMethodName;
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node element = nodeList.item(i);
                // Each frame's child elements are keyed by local name. A later child with the same
                // name overwrites an earlier one, and a child with no content maps to null.
                Map<String, String> stackTraceElementHash = new HashMap<String, String>(4);
                //for every key of the stack trace
                for (int j = 0; j < element.getChildNodes().getLength(); j++) {
                    Node node = element.getChildNodes().item(j);
                    //save in the collection value
                    stackTraceElementHash.put(
                            node.getLocalName(),
                            node.hasChildNodes() ? node.getChildNodes().item(0).getNodeValue() : null
                    );
                }
                //retrieve already String objects
                elementClassName = stackTraceElementHash.get(elementClassNameKey);
                elementFileName = stackTraceElementHash.get(elementFileNameKey);
                elementLineNumber = stackTraceElementHash.get(elementLineNumberKey);
                elementMethodName = stackTraceElementHash.get(elementMethodNameKey);
                //append to output string
                elements.append("\t at ").append(elementClassName).append(".").
                        append(elementMethodName).
                        append("(").append(elementFileName).
                        append(":").append(elementLineNumber).
                        append(")\n");
            }
            stackTraces.add(elements.toString());
        }
        //iterate the list of stack traces (duplicates removed according to equality)
        StringBuilder stReturn = new StringBuilder();
        for (String stackTraceString : stackTraces) {
            stReturn.append(stackTraceString);
        }
        return stReturn.toString();
    }
}
