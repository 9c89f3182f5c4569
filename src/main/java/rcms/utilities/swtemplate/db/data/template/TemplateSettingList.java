package rcms.utilities.swtemplate.db.data.template;

import java.util.Date;

/**
 * The settings of a site or an account: a description, the dates of the database row and the
 * variables, stored as a serialized TemplateVariableParameterList.
 */
public class TemplateSettingList {

	/**
	 * Description and both dates stay null until set.
	 */
	private String description = null;
	private Date creationDate = null;
	private Date modificationDate = null;
	/**
	 * Starts as an empty list so a new object can be read without a null check. The setter stores
	 * whatever it is given, null included.
	 */
	private TemplateVariableParameterList templateVariableParameterList = new TemplateVariableParameterList();

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(Date modificationDate) {
		this.modificationDate = modificationDate;
	}

	public TemplateVariableParameterList getTemplateVariableParameterList() {
		return templateVariableParameterList;
	}

	public void setTemplateVariableParameterList(TemplateVariableParameterList templateVariableParameterList) {
		this.templateVariableParameterList = templateVariableParameterList;
	}
}
