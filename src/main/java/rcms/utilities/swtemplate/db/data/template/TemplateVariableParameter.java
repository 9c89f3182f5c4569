package rcms.utilities.swtemplate.db.data.template;

import java.io.Serializable;
import java.util.regex.Matcher;

/**
 * TemplateVariableParameter.
 * contains information about the variable element in the DescriptorTemplate
 *
 */
public class TemplateVariableParameter implements Serializable {

	/**
	 * version UID
	 */
	private static final long serialVersionUID = 5739827006150410931L;
	/**
	 * Fields start as "", but the first constructor and setName may store null.
	 */
	private String name = "";
	private String value = "";
	private boolean isExported = false;


	public TemplateVariableParameter(String name, String value, boolean isExported) {
		super();
		this.name = name;
		this.value = value;
		this.isExported = isExported;
	}
	/** copy constructor */
	public TemplateVariableParameter(TemplateVariableParameter param) {
		// Strings are immutable, so sharing them gives an independent copy.
		name = param.getName();
		value = param.getValue();
		isExported = param.isExported();
	}

	/** getName 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/** setName
	 * @param name name
	 */
	public void setName(String name) {
		this.name = name;
	}
    
    /** getEscapedValue
     * intended for use in VariableExpander.expand
     * escapes '$' and '\' in the'value' before it's returned
     * @return escaped value
     */
	public String getEscapedValue()
	{
		// A backslash is written before each $ and \, so "a$b" becomes "a\$b". This keeps them
		// literal when the value is used as a replacement string later. Throws
		// NullPointerException if value is null.
		return Matcher.quoteReplacement(value);
	}
	
	/** getValue 
	 * @return value
	 */
	public String getValue()
	{
		return value;
	}

	/** setValue 
	 * @param value value
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/** isExported */
	public boolean isExported() {
		return isExported;
	}

	/** setExported */
	public void setExported(boolean exported) {
		isExported = exported;
	}

	
}
