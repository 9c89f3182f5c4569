package rcms.utilities.swtemplate.db.connector;

import java.util.List;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;

/**
 * Interface for the SWT DB Connectors
 */
public interface SWTemplateConnectorIF
{
	/**
	 * Returns the underlying DB connector that the implementation runs its queries through.
	 */
	public DBConnectorIF getdbConnection();
	
	/**
	 * Return the node with the given full name (equivalent to Unix path)
	 *
	 * @param name Full name of the node, e.g. /ROOT/subdir/file
	 * @return The requested node
	 * @throws DBConnectorException
	 */
	public TemplateNode getNode(String name)throws DBConnectorException;
	
	/**
	 * Return a fully updated copy of the given node
	 * 
	 * @param node Node to be updated
	 * @return Updated node
	 * @throws DBConnectorException
	 */
	public TemplateNode getNode(TemplateNode node)throws DBConnectorException;
	
	/**
	 * Get a reference to the node with given ID
	 * 
	 * @param id ID of the node to be returned
	 * @return TemplateNode with the given node ID
	 * @throws DBConnectorException
	 */
	public TemplateNode getNode(int id)throws DBConnectorException;
	
	/**
	 * Creates an empty new instance of Node in the DB and returns it
	 * 
	 * @return an empty new instance of Node in the DB
	 * @throws DBConnectorException
	 */
	public TemplateNode makeNode(TemplateNode node)throws DBConnectorException;
	
	/**
	 * Make a TemplateNode in the DB that represents a directory
	 * 
	 * @param username TemplateAccount/TemplateSite the new directory has to be associated with
	 * @return the new TemplateNode
	 * @throws DBConnectorException
	 */
	public TemplateNode makeDirectoryNode(String username)throws DBConnectorException;
	
	/**
	 * Makes a SWTemplate node in the DB
	 * @param username the name of the site this node belongs to or null if it is the user default
	 * @return the created node
	 * @throws DBConnectorException
	 */
	public TemplateNode makeSWTemplateSetNode(String username)throws DBConnectorException;
	
	/**
	 * Copies node into target with the given name
	 * 
	 * @param node Node to copy
	 * @param target Node to copy into
	 * @param name Name for the new node
	 * @return true if successful, else false
	 * @throws DBConnectorException 
	 */
	public boolean copyNode(TemplateNode node, TemplateNode target, String name) throws DBConnectorException;
	
	/**
	 * Renames node to newname
	 * 
	 * @param newname new name of the node
	 * @param node Node to rename
	 * @return true if successful, else false
	 */
	public boolean renameNode(String newname, TemplateNode node)throws DBConnectorException;
	
	/**
	 * Takes the node out of the database
	 * 
	 * @param node Node to be removed from the database
	 * @return returns true if the node has been removed, throws a DBConnectorException otherwise
	 * @throws DBConnectorException
	 */
	public boolean removeNode(TemplateNode node)throws DBConnectorException;
	
	/**
	 * Returns whether a Node exists in the DB or not
	 * 
	 * @param node
	 * @return true if the TemplateNode is found in the DB, else false
	 * @throws DBConnectorException
	 */
	public boolean nodeExist(TemplateNode node) throws DBConnectorException;
	
	/**
	 * List the nodes of the given node
	 * 
	 * @param node
	 * @return The nodes listed for the given node
	 * @throws DBConnectorException
	 */
	public TemplateNode[] lsNode(TemplateNode node)throws DBConnectorException;
	
	/**
	 * Gets the SWTemplateSet that belongs to the node given node.
	 * Throws NonExistingException if the given TemplateNode isn't a SWTemplateSetNode
	 * 
	 * @param node the node whose SWTemplateSet is returned
	 * @return SWTemplateSet from the DB
	 * @throws DBConnectorException
	 */
	public SWTemplateSet retrieveSWTemplateSet(TemplateNode node)throws DBConnectorException;
	
	/**
	 * Adds the given SWTemplateSet to the DB and associates it with the node.
	 * Throws NonExistingException if the given TemplateNode isn't a fully qualified SWTemplateSetNode
	 * 
	 * @param node the node to which the set is linked; its entry in the DB is with the given SWTemplateSet at the time of this call
	 * @param template the Template used by TemplateNode with full qualification
	 * @throws DBConnectorException
	 */
	public void addSWTemplateSet(TemplateNode node, SWTemplateSet template)throws DBConnectorException;
	
	/**
	 * Add a new SWTemplateSite to the DB
	 * 
	 * @param sitename Name of the new site
	 * @throws DBConnectorException
	 */
	public void addSWTemplateSiteName(String sitename) throws DBConnectorException,SWTemplateDataException;
	
	
	/**
	 * Delete the SWTemplateSite node associated with the sitename
	 * if it is not associated with a SWTemplate and has no further TemplateAccountNodes attached.
	 * 
	 * @param sitename Name of the site to be deleted
	 * @throws DBConnectorException
	 */
	public void removeSWTemplateSiteName(String sitename) throws DBConnectorException;
	
	
	/**
	 * Rename the SWTemplateSite node associated with the sitename to newname
	 * 
	 * @param sitename
	 * @param newname
	 * @throws DBConnectorException
	 */
	public void renameSWTemplateSiteName(String sitename, String newname)throws DBConnectorException,SWTemplateDataException;
	
	
	/**
	 * Set the settings of the SWTemplateSite associated with sitename to the given setting,
	 * replacing all settings of the site node.
	 * If sitename is an empty string or null the settings are associated with the default node of the DB.
	 *
	 * @param sitename
	 * @param setting
	 * @throws DBConnectorException
	 */
	public void setSWTemplateSiteSetting(String sitename,TemplateSettingList setting)throws DBConnectorException,SWTemplateDataException;
	
	
	/**
	 * Returns a list of all sitenames
	 * 
	 * @return List of all sitenames
	 * @throws DBConnectorException
	 */
	public List<String> getSWTemplateSiteNames() throws DBConnectorException;
	
	
	/**
	 * Returns the settings for the sitename, without settings from the default
	 * 
	 * @param sitename
	 * @return the settings of the site
	 * @throws DBConnectorException
	 */
	public TemplateSettingList getSWTemplateSiteSetting(String sitename)throws DBConnectorException;
	
	
	/**
	 * Add a new SWTemplateAccount to the DB
	 * 
	 * @param accountname Name of the new account
	 * @throws DBConnectorException
	 */
	public void addSWTemplateAccountName(String accountname) throws DBConnectorException,SWTemplateDataException;
	
	
	/**
	 * Delete the SWTemplateAccount node associated with the accountname
	 * if it is not associated with a SWTemplate
	 * 
	 * @param accountname Name of the account to be deleted
	 * @throws DBConnectorException
	 */
	public void removeSWTemplateAccountName(String accountname) throws DBConnectorException;
	
	
	/**
	 * Rename the SWTemplateAccount node associated with the accountname to newname
	 * 
	 * @param accountname
	 * @param newname
	 * @throws DBConnectorException
	 */
	public void renameSWTemplateAccountName(String accountname, String newname)throws DBConnectorException,SWTemplateDataException;
	
	
	/**
	 * Set the settings of the SWTemplateAccount associated with accountname to the given setting,
	 * replacing all settings of the account node.
	 * If accountname is an empty string or null the settings are associated with the default node of the DB.
	 *
	 * @param accountname
	 * @param setting
	 * @throws DBConnectorException
	 */
	public void setSWTemplateAccountSetting(String accountname,TemplateSettingList setting)throws DBConnectorException,SWTemplateDataException;
	
	/**
	 * Returns a list of all accountnames
	 * 
	 * @return List of all accountnames
	 * @throws DBConnectorException
	 */
	public List<String> getSWTemplateAccountNames() throws DBConnectorException;
	
	
	/**
	 * Returns the settings for the accountname, without settings from the default
	 * 
	 * @param accountname
	 * @return the settings of the account
	 * @throws DBConnectorException
	 */
	public TemplateSettingList getSWTemplateAccountSetting(String accountname)throws DBConnectorException;
}
