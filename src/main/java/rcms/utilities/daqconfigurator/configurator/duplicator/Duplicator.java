package rcms.utilities.daqconfigurator.configurator.duplicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.log4j.Logger;

import rcms.resourceservice.db.resource.config.ConfigAttribute;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigProperty;
import rcms.utilities.daqconfigurator.configurator.common.TIDService;
import rcms.utilities.swtemplate.db.data.template.TemplateSetting;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceAttribute;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;

/**
 * Base for duplicators that fill resource configurations from templates; the static helpers
 * substitute template constants into copied properties and attributes.
 */
public abstract class Duplicator {
	
	TemplateSetting templateSetting = null;
	
	//Contains the number of resources of the same name in the configuration
	Hashtable<String,Integer> instanceCounters = null;
	
	TIDService tidService = null;
	
	final int CST_ID_EXECUTIVE = 0;
	final String CST_XDAQ_EXECUTIVE_URN = "urn:xdaq-application:lid=0";
	final String CST_XDAQ_APPLICATION_URN = "urn:xdaq-application:lid=";
	final int CST_ID_APPLICATION = 50;
	
	static Logger logger = Logger.getLogger(Duplicator.class);
	
	/**
	 * Each array holding one child whose subtree refers to $[name] is grown to the length of the
	 * referenced list, and every copy gets that index substituted. An array whose references point
	 * only at non-list constants yields no size and fails.
	 */
	public static void expandArrays(List<ConfigProperty> list, Map<String,Object> templateConstants) throws DuplicatorException, ConfigException {
		
		//Search for values to expand, together with their lowest ancestors which are containers (arrays) containing only one param
		Map<ConfigProperty,List<ConfigProperty>>arraysToExpand=new HashMap<ConfigProperty,List<ConfigProperty>>();
		findArrayExpansions(list, new ArrayList<ConfigProperty>(), arraysToExpand);
		
		for(ConfigProperty array:arraysToExpand.keySet()) {
			
			System.out.println("Going to expand array "+array);
			
			Set<Integer> sizes=new HashSet<Integer>();
			for(ConfigProperty property:arraysToExpand.get(array)) {
				//Find all elements of arrays referenced as $[...]
				Matcher m = Pattern.compile("\\$\\[([A-Za-z_]\\w*)\\]").matcher(property.getValue());
				while (m.find())  {
					Object x = templateConstants.get(m.group(1));
					if (x instanceof ArrayList) sizes.add(((ArrayList) x).size());
				}
			}
			
			// All lists referenced under one array must have the same length, e.g. two lists of 3
			// give 3 copies, while lists of 3 and 4 are rejected.
			if (sizes.size() != 1) throw new DuplicatorException("Error expanding array "+array.getName()+". Contained parameters have differenty numbers of entries: "+sizes);
			int arraySize = sizes.iterator().next();
			
			// The template child is copied before any copies are appended, so each new copy comes
			// from the untouched original.
			List<ConfigProperty> children = ConfigProperty.copyProperties(array.getChildrenProperties());
			// The first child is kept, so only size minus one copies are added; an empty list
			// gives size 0, nothing is added and the next loop ends the template child unchanged.
			for (int i=1; i<arraySize; i++) {
				array.addChildProperty(ConfigProperty.copyProperties(children).get(0));
			}
			
			for (int i=0; i<arraySize; i++) {
				expandArrayParameters(array.getChildrenProperties().get(i),i,templateConstants);
			}
		}
	}
	
	private static void findArrayExpansions (List<ConfigProperty> properties, List<ConfigProperty> ancestors, Map<ConfigProperty,List<ConfigProperty>> arraysToExpand) {
		for (ConfigProperty property:properties) {
			//If the value references an array element, add it to the lowest ancestor (array)
			Matcher m = Pattern.compile("\\$\\[([A-Za-z_]\\w*)\\]").matcher(property.getValue());
			if (m.find()) {
				System.out.println("found value to expand: "+property+", ancestors:"+ancestors);
				// Walks from the nearest ancestor outward so the value is bound to the innermost
				// single-child array only.
				for (int i=ancestors.size()-1; i>=0; i--) {
					ConfigProperty ancestor=ancestors.get(i);
					if (ancestor.getType().equals("array") && ancestor.getChildrenProperties().size() == 1) {
						System.out.println("found array ancestor: "+ancestor);
						// Several values under the same array are collected together so their list
						// sizes can be checked against each other.
						if (arraysToExpand.get(ancestor) == null) arraysToExpand.put(ancestor, new ArrayList<ConfigProperty>());
						arraysToExpand.get(ancestor).add(property);
						break;
					}
				}
			}
			
			//Call recursively
			List<ConfigProperty> newAncestors = new ArrayList<ConfigProperty>(ancestors);
			newAncestors.add(property);
			findArrayExpansions(property.getChildrenProperties(), newAncestors,arraysToExpand);
		}
	}
	
	
    /*
     * This method is used to expand properties which contain array references
     * and to which array element at given index they are referenced 
     */
	private static void expandArrayParameters(ConfigProperty p, int arrayIndex, Map<String,Object> templateConstants) {	
		Matcher m = Pattern.compile("\\$\\[([A-Za-z_]\\w*)\\]").matcher(p.getValue());
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object x = templateConstants.get(m.group(1));
			// References to constants that are not lists are left as written.
			if (x instanceof ArrayList) m.appendReplacement(sb, Matcher.quoteReplacement(((ArrayList) x).get(arrayIndex).toString()));

		}
		m.appendTail(sb);
		p.setValue(sb.toString());

		for (ConfigProperty cp:p.getChildrenProperties()) {
			expandArrayParameters(cp, arrayIndex,templateConstants);
		}
	}
	
	/** Replaces all occurrences of ${...} in the input string with the values of script expressions in "...". Variables must be referenced as $...
	 * 
	 * @param str input string, may be null
	 * @param templateConstants values of the variables
	 * @return the string with variables and expressions replaced, or null if str is null
	 * @throws ScriptException
	 */
	public static String replaceVariablesInString(String str,Map<String, Object> templateConstants)  throws ScriptException {
		// Plain $name references are replaced first, so ${...} expressions are evaluated with
		// those values already filled in.
		if (str == null) return null;
			
		//Replace single-variables			    
	    Pattern singleVar = Pattern.compile("\\$([A-Za-z_]\\w*)");
	    Matcher matcher = singleVar.matcher(str);
	    StringBuffer sb = new StringBuffer();
	    while (matcher.find()) {
	    	Object x = templateConstants.get(matcher.group(1));
	    	
			//leave the input without change
			if (x==null) matcher.appendReplacement(sb, "\\$"+matcher.group(1));
			else matcher.appendReplacement(sb, Matcher.quoteReplacement(x.toString()));
	    }
	    matcher.appendTail(sb);
		str = sb.toString();
		
		//Evaluate java scripts and replace values
		singleVar = Pattern.compile("\\$\\{([^\\}]*)\\}");
	    matcher = singleVar.matcher(str);
	    sb = new StringBuffer();
	    while (matcher.find()) {
	    	String exp = matcher.group(1);
	    	// A new engine is made for every expression, so no script state carries from one
	    	// expression to the next.
	    	ScriptEngine engine = new ScriptEngineManager().getEngineByName("ECMAScript");	 
	    

	    	Bindings bindings = engine.createBindings();
	    	//Make all template constants available to the script
	    	bindings.putAll(templateConstants);
		
	    	engine.setBindings(bindings, ScriptContext.GLOBAL_SCOPE);		    
	    	try {
	    		// The expression body ends at the first "}", so an expression cannot itself
	    		// contain a closing brace.
	    		matcher.appendReplacement(sb, Matcher.quoteReplacement(engine.eval(exp).toString()));
	    	} catch (ScriptException e) {
	    		String message="Cannot evaluate expression: "+exp+" str = "+str;
	    	 	logger.error(message, e);
	    		// The original ScriptException is logged here but not attached to the one thrown.
	    		throw new ScriptException(message);
	    	}
	    }
	    matcher.appendTail(sb);
		str = sb.toString();	
		
		return str;
	}
	
	/**
	 * Arrays are expanded before substitution so $[name] references become indexed values first;
	 * the recursion repeats the expansion on each child list.
	 */
	public static void replaceVariableProperty(List<ConfigProperty> list, Map<String,Object> templateConstants) throws ScriptException, DuplicatorException, ConfigException {
		
		//Expand arrays containing array elements
		Duplicator.expandArrays(list, templateConstants);

		for (ConfigProperty property: list) {
			
			property.setValue(replaceVariablesInString(property.getValue(), templateConstants));
			property.setName(replaceVariablesInString(property.getName(), templateConstants));
			
			replaceVariableProperty(property.getChildrenProperties(), templateConstants);
			
		}
	}
	
	public static void replaceVariablesInAttributes(List<ConfigAttribute> list, Map<String,Object> templateConstants) throws ConfigException, ScriptException {
		for (ConfigAttribute attribute: list) {
			attribute.setValue(replaceVariablesInString(attribute.getValue(), templateConstants));
			attribute.setName (replaceVariablesInString(attribute.getName (), templateConstants));
		}
	}
	
	/** Create a list with deep copies of resource properties;
	 * 
	 * @param list template properties to copy, may be null
	 * @return the copies, or null if a property could not be created
	 */
	public static List<ConfigProperty> copyProperties (List<TemplateResourceProperty> list) {
		List<ConfigProperty> newList = new ArrayList<ConfigProperty>();
		
		// A null input gives an empty list rather than null.
		if (list == null) return newList;
		
		for (int i=0; i<list.size(); i++) {
			TemplateResourceProperty tp = list.get(i);
			try {
				ConfigProperty cp = new ConfigProperty (tp.getName(), tp.getType(), tp.getValue());
				// Children are copied recursively; a failing child returns null, which is passed
				// straight to addChildrenProperties.
				cp.addChildrenProperties(copyProperties(tp.getChildrenProperties()));
				newList.add(cp);
			} catch (ConfigException e){
				logger.error("Problem in copyPropeties ",e);
				return null;
			}
		}
		return newList;		
	}
	
	
	
	/** Create a list with copies of resource attributes;
	 * 
	 * @param list template attributes to copy
	 * @return the copies, or null if an attribute could not be created
	 */
	public static List<ConfigAttribute> copyAttributes (List<TemplateResourceAttribute> list) {
		List<ConfigAttribute> newList = new ArrayList<ConfigAttribute>();
		
		// Unlike copyProperties, a null list is not accepted here.
		for (int i=0; i<list.size(); i++) {
			TemplateResourceAttribute ta = list.get(i);
			try {
				ConfigAttribute ca = new ConfigAttribute(ta.getName(), ta.getValue());
				newList.add(ca);
			} catch (ConfigException e){
				logger.error("Problem in copyAttributes ",e);
				return null;
			}
		}
		
		return newList;		
	}
	
}
