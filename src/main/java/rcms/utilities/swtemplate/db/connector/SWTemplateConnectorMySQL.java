package rcms.utilities.swtemplate.db.connector;

import java.sql.ResultSet;
import java.sql.SQLException;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorMySQL;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;

/**
 * Implementation of a SWTemplateConnector for MySQL.
 * Most operations are not implemented and do nothing or return null.
 */
public class SWTemplateConnectorMySQL extends AbstractSWTemplateConnector {
  /**
   * Creates an new SWTemplateConnector to a MySQL database.
   * @param host the name of the host with port
   * @param username the username to access the database as
   * @param password the password that is used to access the DB
   * @throws DBConnectorException
   */
  public SWTemplateConnectorMySQL(String host, String username, String password) throws DBConnectorException{
    // The connection must be open before the version query below, because the constructor refuses
    // to finish unless the schema version matches.
    dbConnection=new DBConnectorMySQL(host, username, password);
    // connection established, now check the version number of the DB and look if we can work with that DB
    ResultSet rs= dbConnection.DBExecuteQuery("SELECT SWTVersion.version FROM SWTVersion");
    // The version keeps this initial value when SWTVersion has no row, so the check below still
    // rejects such a database.
    String version="";
    try {
      // Only the first row of SWTVersion is read; any further rows are ignored.
      if (rs.first()) {
        version=rs.getString("version");
      }
    } catch (SQLException e) {
      logger.error("Problems in SWTemplateConnectorOracle : can not retrieve the version of SWT  ",e);
      // The result set is closed before rethrowing so that the failure path also releases it.
      dbConnection.closeResultSet(rs);
      throw new DBConnectorException("Problems in SWTemplateConnectorOracle : can not retrieve the version of SWT ",e);      
    }
    dbConnection.closeResultSet(rs);
    // Only the exact string "SWT.1" is accepted. Any other version aborts construction with a
    // DBConnectorException.
    if (!version.equals("SWT.1")) {
      throw new DBConnectorException("Problems in SWTemplateConnectorOracle : " +
                                     "The database version found ("+version+") is incompatible with this program version. "+
                                     "This version of the SWTemplateConnectorOracle needs DB version "+"SWT.1");      
    }
    
  }
  
  /**
   * Returns without writing anything, so no set is stored for the node.
   */
  public void addSWTemplateSet(TemplateNode node, SWTemplateSet template) throws DBConnectorException {

  }
  
  /**
   * Returns without creating any site.
   */
  public void addSWTemplateSiteName(String sitename) throws DBConnectorException
  {
  }
  
  public void renameSWTemplateSiteName(String sitename, String newname)
      throws DBConnectorException
  {
    
  } 
  

  public void addSWTemplateAccountName(String accountname)
      throws DBConnectorException
  {
    
  }
  
  public void renameSWTemplateAccountName(String accountname, String newname)
      throws DBConnectorException
  {
    
  }
  
  /**
   * Always returns null, so callers must handle a null node.
   */
  public TemplateNode makeNode(TemplateNode parent) 
		throws DBConnectorException {
	return null;
  }
  
  /**
   * Always returns null rather than an empty list.
   */
  public TemplateSettingList getSWTemplateAccountSetting(String accountname)
      throws DBConnectorException
  {
    return null;
    
  }

  public TemplateSettingList getSWTemplateSiteSetting(String sitename)
      throws DBConnectorException
  {
    return null;
    
  }
  
  /**
   * Always returns null, even for a valid SWTemplateSetNode.
   */
  public SWTemplateSet retrieveSWTemplateSet(TemplateNode node)
      throws DBConnectorException
  {
    return null;
    
  }

  /**
   * Returns without changing any account settings.
   */
  public void setSWTemplateAccountSetting(String accountname,
      TemplateSettingList setting) throws DBConnectorException
  {
    
  }

  public void setSWTemplateSiteSetting(String sitename,
      TemplateSettingList setting) throws DBConnectorException
  {
    
  }
}
