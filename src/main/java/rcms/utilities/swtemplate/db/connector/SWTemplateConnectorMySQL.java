package rcms.utilities.swtemplate.db.connector;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorMySQL;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateNodeException;
import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;
import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameterList;

/**
 * Implementation of a SWTemplateConnector for MySQL. It stores the same rows and blobs as
 * SWTemplateConnectorOracle.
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
      logger.error("Problems in SWTemplateConnectorMySQL : can not retrieve the version of SWT  ",e);
      // The result set is closed before rethrowing so that the failure path also releases it.
      dbConnection.closeResultSet(rs);
      throw new DBConnectorException("Problems in SWTemplateConnectorMySQL : can not retrieve the version of SWT ",e);      
    }
    dbConnection.closeResultSet(rs);
    // Only the exact string "SWT.1" is accepted. Any other version aborts construction with a
    // DBConnectorException.
    if (!version.equals("SWT.1")) {
      throw new DBConnectorException("Problems in SWTemplateConnectorMySQL : " +
                                     "The database version found ("+version+") is incompatible with this program version. "+
                                     "This version of the SWTemplateConnectorMySQL needs DB version "+"SWT.1");      
    }
    
  }
  
  /**
   * Makes the TemplateNode entry in the DB.
   * @return the node with its new id and full path, or null if it exists already or can not be made
   */
  public TemplateNode makeNode(TemplateNode node) throws DBConnectorException {
    if (node == null) {
      return null;
    }
    if (nodeExist(node)) {
      logger.info("Problems in makeNode : the node exist already with the same parent ");
      return null;
    }
    // Without a creation date, the current time is used as creation date
    DBPreparedStatement query = new DBPreparedStatement("INSERT INTO SWTemplateSet(name, parent, type, creationDate, modificationDate, description)"
        + " VALUES(?, ?, ?, COALESCE(?, CURRENT_TIMESTAMP(3)), CURRENT_TIMESTAMP(3), ?)");
    query.setString(1, node.getName());
    if (node.getParent() == null) {
      query.setNull(2, java.sql.Types.INTEGER);
    } else {
      query.setInt(2, node.getParent().getId());
    }
    query.setString(3, node.isLinkedToSWTemplate() ? TYPE_SWTEMPLATESET : TYPE_DIRECTORY);
    if (node.getCreationDate() == null) {
      query.setNull(4, java.sql.Types.TIMESTAMP);
    } else {
      query.setTimestamp(4, new Timestamp(node.getCreationDate().getTime()));
    }
    query.setString(5, node.getDescription());
    int rsUp = dbConnection.DBPreparedStatementExecuteUpdate(query);
    query.close();
    if (rsUp <= 0) {
      logger.error("Problems in makeNode : can not make the node");
      return null;
    }
    ResultSet rs = dbConnection.DBExecuteQuery("SELECT LAST_INSERT_ID()");
    try {
      rs.first();
      node.setId(rs.getInt(1));
      setFullPathUnderParent(node);
    } catch (SQLException e) {
      logger.error("Problems in makeNode ", e);
      throw new DBConnectorException("Problems in makeNode ", e);
    } catch (TemplateNodeException e) {
      logger.error("Problems in makeNode ", e);
      return null;
    } finally {
      dbConnection.closeResultSet(rs);
    }
    logger.info("Node " + node.getFullPath() + " has been created ");
    return node;
  }

  /**
   * Reads the SWTemplateSet of a node and links its executives and applications to their
   * function managers.
   * @return the SWTemplateSet, or null if the node has none or it can not be read
   */
  public SWTemplateSet retrieveSWTemplateSet(TemplateNode node) throws DBConnectorException {
    if (node == null) {
      return null;
    }
    DBPreparedStatement query = new DBPreparedStatement("SELECT SWTemplateSet.swTemplateSetBlob"
        + " FROM SWTemplateSet WHERE SWTemplateSet.swTemplateSetId = ?");
    query.setInt(1, node.getId());
    ResultSet rs = dbConnection.DBPreparedStatementExecuteQuery(query);
    byte[] bytes = null;
    try {
      if (rs.next()) {
        bytes = rs.getBytes("swTemplateSetBlob");
      }
    } catch (SQLException e) {
      logger.error("Problems in retrieveSWTemplateSet ", e);
      throw new DBConnectorException("Problems in retrieveSWTemplateSet ", e);
    } finally {
      dbConnection.closeResultSet(rs);
      query.close();
    }
    if (bytes == null) {
      return null;
    }
    try {
      SWTemplateSet swtemplate = SWTemplateSet.deserialize(bytes);
      linkParentFunctionManagers(swtemplate);
      return swtemplate;
    } catch (SWTemplateDataException e) {
      logger.error("Problems in retrieveSWTemplateSet ", e);
      return null;
    }
  }

  /**
   * Stores the SWTemplateSet with the name and description of the node, and makes the node
   * first if it does not exist.
   */
  public void addSWTemplateSet(TemplateNode node, SWTemplateSet swt) throws DBConnectorException {
    if (swt == null) {
      return;
    }
    if (node == null || !node.isLinkedToSWTemplate()) {
      logger.error("Problems in addSWTemplateSet : The TemplateNode is null or not a SWTemplateSet");
      throw new DBConnectorException("Problems in addSWTemplateSet : The TemplateNode is null or not a SWTemplateSet");
    }
    if (!nodeExist(node)) {
      node = makeNode(node);
    }
    if (!TemplateNode.isFullFilled(node)) {
      logger.error("Problems in addSWTemplateSet : The TemplateNode is folder and not a SWTemplateSet");
      throw new DBConnectorException("Problems in addSWTemplateSet : The TemplateNode can not be made");
    }
    byte[] bytes;
    try {
      bytes = swt.serialize();
    } catch (SWTemplateDataException e) {
      logger.error("Problems in addSWTemplateSet ", e);
      throw new DBConnectorException("Problems in addSWTemplateSet ", e);
    }
    DBPreparedStatement query = new DBPreparedStatement("UPDATE SWTemplateSet SET swTemplateSetBlob=?, name=?, "
        + "modificationDate=CURRENT_TIMESTAMP(3), description=? WHERE SWTemplateSet.swTemplateSetId=?");
    query.setBytes(1, bytes);
    query.setString(2, node.getName());
    query.setString(3, node.getDescription());
    query.setInt(4, node.getId());
    dbConnection.DBPreparedStatementExecuteUpdate(query);
    query.close();
    logger.info("SWTemplateSet " + node.getFullPath() + " has been added");
  }

  public TemplateSettingList getSWTemplateSiteSetting(String sitename) throws DBConnectorException {
    return getSetting("SWTemplateSiteSetting", sitename);
  }

  public TemplateSettingList getSWTemplateAccountSetting(String accountname) throws DBConnectorException {
    return getSetting("SWTemplateAccountSetting", accountname);
  }

  public void setSWTemplateSiteSetting(String sitename, TemplateSettingList setting)
      throws DBConnectorException, SWTemplateDataException {
    setSetting("SWTemplateSiteSetting", sitename, setting);
  }

  public void setSWTemplateAccountSetting(String accountname, TemplateSettingList setting)
      throws DBConnectorException, SWTemplateDataException {
    setSetting("SWTemplateAccountSetting", accountname, setting);
  }

  public void addSWTemplateSiteName(String sitename) throws DBConnectorException, SWTemplateDataException {
    addSettingName("SWTemplateSiteSetting", sitename);
  }

  public void addSWTemplateAccountName(String accountname) throws DBConnectorException, SWTemplateDataException {
    addSettingName("SWTemplateAccountSetting", accountname);
  }

  public void renameSWTemplateSiteName(String sitename, String newname)
      throws DBConnectorException, SWTemplateDataException {
    renameSettingName("SWTemplateSiteSetting", sitename, newname);
  }

  public void renameSWTemplateAccountName(String accountname, String newname)
      throws DBConnectorException, SWTemplateDataException {
    renameSettingName("SWTemplateAccountSetting", accountname, newname);
  }

  /**
   * Reads the setting of the given name from the table of site or account settings.
   * @return the setting, or null if the name does not exist or its variables can not be read
   */
  private TemplateSettingList getSetting(String table, String name) throws DBConnectorException {
    DBPreparedStatement query = new DBPreparedStatement("SELECT creationDate, modificationDate, description, "
        + "templateSettingListBlob FROM " + table + " WHERE name = ?");
    query.setString(1, name);
    ResultSet rs = dbConnection.DBPreparedStatementExecuteQuery(query);
    TemplateSettingList setting = null;
    byte[] bytes = null;
    try {
      if (rs.next()) {
        setting = new TemplateSettingList();
        setting.setDescription(rs.getString("description"));
        setting.setCreationDate(rs.getTimestamp("creationDate"));
        setting.setModificationDate(rs.getTimestamp("modificationDate"));
        bytes = rs.getBytes("templateSettingListBlob");
      }
    } catch (SQLException e) {
      logger.error("Problems in get" + table + " ", e);
      throw new DBConnectorException("Problems in get" + table + " ", e);
    } finally {
      dbConnection.closeResultSet(rs);
      query.close();
    }
    // A name that was only added has no variables yet
    if (bytes != null) {
      try {
        TemplateVariableParameterList tvpl = TemplateVariableParameterList.deserialize(bytes);
        if (tvpl != null) {
          setting.setTemplateVariableParameterList(tvpl);
        }
      } catch (SWTemplateDataException e) {
        logger.error("Problems in get" + table + " ", e);
        return null;
      }
    }
    return setting;
  }

  /**
   * Stores the description and the variables of the setting of the given name.
   */
  private void setSetting(String table, String name, TemplateSettingList setting)
      throws DBConnectorException, SWTemplateDataException {
    if (setting == null || setting.getTemplateVariableParameterList() == null) {
      String str = "Problems in set" + table + " : the TemplateSettingList or its TemplateVariableParameterList is null";
      logger.error(str);
      throw new SWTemplateDataException(str);
    }
    DBPreparedStatement query = new DBPreparedStatement("UPDATE " + table + " SET modificationDate=CURRENT_TIMESTAMP(3), "
        + "description=?, templateSettingListBlob=? WHERE name=?");
    query.setString(1, setting.getDescription());
    query.setBytes(2, setting.getTemplateVariableParameterList().serialize());
    query.setString(3, name);
    dbConnection.DBPreparedStatementExecuteUpdate(query);
    query.close();
  }

  /**
   * Adds a setting name with no variables.
   * @throws SWTemplateDataException if the name exists already
   */
  private void addSettingName(String table, String name) throws DBConnectorException, SWTemplateDataException {
    checkSettingNameFree(table, name);
    DBPreparedStatement query = new DBPreparedStatement("INSERT INTO " + table + "(name, creationDate, modificationDate)"
        + " VALUES(?, CURRENT_TIMESTAMP(3), CURRENT_TIMESTAMP(3))");
    query.setString(1, name);
    dbConnection.DBPreparedStatementExecuteUpdate(query);
    query.close();
  }

  /**
   * Renames a setting.
   * @throws SWTemplateDataException if the new name exists already
   */
  private void renameSettingName(String table, String name, String newname)
      throws DBConnectorException, SWTemplateDataException {
    checkSettingNameFree(table, newname);
    DBPreparedStatement query = new DBPreparedStatement("UPDATE " + table + " SET modificationDate=CURRENT_TIMESTAMP(3), "
        + "name=? WHERE name=?");
    query.setString(1, newname);
    query.setString(2, name);
    dbConnection.DBPreparedStatementExecuteUpdate(query);
    query.close();
  }

  private void checkSettingNameFree(String table, String name) throws DBConnectorException, SWTemplateDataException {
    DBPreparedStatement query = new DBPreparedStatement("SELECT name FROM " + table + " WHERE name=?");
    query.setString(1, name);
    ResultSet rs = dbConnection.DBPreparedStatementExecuteQuery(query);
    boolean exists;
    try {
      exists = rs.next();
    } catch (SQLException e) {
      logger.error("Problem in " + table + " ", e);
      throw new DBConnectorException("Problem in " + table + " ", e);
    } finally {
      dbConnection.closeResultSet(rs);
      query.close();
    }
    if (exists) {
      String str = "Problem in " + table + " : the name " + name + " already exists in the DB";
      logger.error(str);
      throw new SWTemplateDataException(str);
    }
  }
}
