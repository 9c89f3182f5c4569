package rcms.utilities.swtemplate.db.connector;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorOracle;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateNodeException;
import rcms.utilities.swtemplate.db.data.template.TemplateSettingList;
import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameterList;

public class SWTemplateConnectorOracle extends AbstractSWTemplateConnector {

    /**
     * Constructor
     * @param url
     * @param user
     * @param passwd
     * @throws DBConnectorException
     */
    public SWTemplateConnectorOracle(String url, String user, String passwd) throws DBConnectorException{

        //Connection to the DB
        this.dbConnection = new DBConnectorOracle(url, user, passwd);

        //Check the version

        // Execute the query
        ResultSet rs = dbConnection.DBExecuteQuery("SELECT SWTVersion.version FROM SWTVersion");

        // Decode the result
        String str = "";
        try {
            if (rs.first()) {
                str = rs.getString("version");
            }
        } catch (SQLException e) {
            logger.error("Problems in SWTemplateConnectorOracle : can not retrieve the version of SWT  ", e);
            dbConnection.closeResultSet(rs);
            throw new DBConnectorException("Problems in SWTemplateConnectorOracle : can not retrieve the version of SWT ", e);
        }

        // Compare the version of the DB to the version of the API
        if (!str.equals("SWT.1")) {
            throw new DBConnectorException("Problems in SWTemplateConnectorOracle : The database version found (" + str + ") is incompatible with this program version. " +
                    "This version of the SWTemplateConnectorOracle needs DB version " + "SWT.1");
        }
    }

    /**
     * Make the TemplateNode entry in the DB
     *
     * @param node
     *            the TemplateNode object.
     * @return the TemplateNode inserted in th DB (with the complete path).
     * @throws DBConnectorException
     */
    @Override
    public TemplateNode makeNode(TemplateNode node) throws DBConnectorException {

        // Check
        if (node == null) {
            // A null node gives null, not an exception, so callers must check the result.
            return null;
        }

        //The node does not already exist en the DB
        if (nodeExist(node)) {
            logger.info("Problems in makeNode : the node exist already with the same parent ");
            return null;
        }

        ResultSet rs = null;

        // Definition of the variable for the query
        int nodeId;
        DBPreparedStatement query = null;
        final String SWTEMPLATE_ID_SEQUENCE = "sq_swTemplateSetId";

        //Creation of the query
        try {
            // Check the node
            if (node.getName() != null) {
                // Without a creation date, the current time is used as creation date
                if (node.getCreationDate() == null) {

                    // Set the node Id
                    rs = dbConnection.DBExecuteQuery("SELECT " + SWTEMPLATE_ID_SEQUENCE + ".nextval FROM DUAL");

                    // -1 marks that the sequence gave no row; it is bound as the id anyway, so the
                    // insert either stores -1 or fails on a key constraint.
                    nodeId = -1;
                    if (rs.first()) {
                        nodeId = rs.getInt(1);
                    }

                    // Close the ResultSet
                    rs = dbConnection.closeResultSet(rs);

                    //Define the query
                    query = new DBPreparedStatement("INSERT INTO SWTemplateSet(SWTemplateSet.swTemplateSetId,SWTemplateSet.name,SWTemplateSet.parent, SWTemplateSet.type, SWTemplateSet.creationDate, SWTemplateSet.modificationDate,SWTemplateSet.description)"
                            + " VALUES(?, ?, ?, ?, SYSTIMESTAMP, SYSTIMESTAMP,?)");

                    //Put the values for each parameter ("?") of the query
                    query.setInt(1, nodeId);
                    query.setString(2, node.getName());

                    // Check if the node have a parent
                    if (node.getParent() == null) {
                        query.setNull(3, java.sql.Types.INTEGER);
                    } else {
                        // Get the Id of the parent
                        int parentId = node.getParent().getId();
                        query.setInt(3, parentId);
                    }
                    // Check if it's a SWTemplateSet
                    if (!node.isLinkedToSWTemplate()) {
                        query.setString(4, "directory");
                    } else {
                        query.setString(4, "fullConfiguration");
                    }

                    query.setString(5, node.getDescription());

                    // The id is set on the node before the insert runs; if the insert then fails
                    // or adds no row, the node still holds the new id while null is returned.
                    node.setId(nodeId);
                }else{
                    // Set the node Id
                    rs = dbConnection.DBExecuteQuery("SELECT "+ SWTEMPLATE_ID_SEQUENCE +".nextval FROM DUAL");

                    nodeId = -1;
                    if(rs.first()){
                        nodeId = rs.getInt(1);
                    }

                    // Close the ResultSet
                    rs = dbConnection.closeResultSet(rs);

                    // Define the query
                    query = new DBPreparedStatement("INSERT INTO SWTemplateSet(SWTemplateSet.swTemplateSetId,SWTemplateSet.name,SWTemplateSet.parent, SWTemplateSet.type, SWTemplateSet.creationDate, SWTemplateSet.modificationDate,SWTemplateSet.description)"
                            + " VALUES(?, ?, ?, ?, ?, SYSTIMESTAMP,?)");

                    // Put the values for each parameter ("?") of the query
                    query.setInt(1, nodeId);
                    query.setString(2, node.getName());
                    // Check if the node have a parent
                    if (node.getParent() == null) {
                        query.setNull(3, java.sql.Types.INTEGER);
                    } else {
                        query.setInt(3, node.getParent().getId());
                    }

                    //Check if it's a SWTemplateSet
                    if (!node.isLinkedToSWTemplate()) {
                        query.setString(4, "directory");
                    } else {
                        query.setString(4, "fullConfiguration");
                    }
                    // The java.util.Date is turned into a Timestamp with the same millisecond
                    // value, so the stored creation time keeps millisecond precision.
                    query.setTimestamp(5, new Timestamp(node.getCreationDate().getTime()));

                    query.setString(6, node.getDescription());

                    node.setId(nodeId);
                }

                // Execute the query
                int rsUp = dbConnection.DBPreparedStatementExecuteUpdate(query);

                // If no line has been updated
                if (rsUp <= 0) {
                    logger.error("Problems in makeNode : can not make the node");
                    query.close();
                    return null;
                }

                // Close the query
                query.close();

                // Set the full path of the node
                try {
                    setFullPathUnderParent(node);
                } catch (TemplateNodeException e) {
                    logger.error("Problems in makeNode ", e);
                    return null;
                }
            }
            // No name
            else {
                logger.error("Problems in makeNode  : the name or the id of the parent node of the node object doesn't exist ");
                return null;
            }

        } catch (SQLException e) {
            logger.error("Problems in makeNode ", e);
            dbConnection.closeResultSet(rs);
            // query is still null if the sequence select threw, so this close raises
            // NullPointerException, which replaces the SQLException.
            query.close();
            query = null;
            throw new DBConnectorException("Problems in makeNode ", e);
        }
        // Operation success
        logger.info("Node " + node.getFullPath() + " has been created ");
        return node;

    }

    /**
     * Retrieve SWTemplateSet in the DB
     *
     * @param node
     *            the TemplateNode object.
     * @return the SWTemplateSet.
     * @throws DBConnectorException
     */
    @Override
    public SWTemplateSet retrieveSWTemplateSet(TemplateNode node) throws DBConnectorException {

        // Check
        if ( node == null) {
            return null;
        }

        long time = System.currentTimeMillis();

        // Define the variable
        SWTemplateSet swtemplate = null;

        // Prepare the query
        DBPreparedStatement query = new DBPreparedStatement("SELECT SWTemplateSet.swTemplateSetBlob"
                + " FROM SWTemplateSet"
                + " WHERE SWTemplateSet.swTemplateSetId = ?");

        // Declare the ResultSet
        ResultSet rs = null;

        //Define the LOB pointer
        BLOB templateSetBLOB = null;

        // Put the values for each parameter ("?") of the query
        try{
            query.setInt(1, node.getId());

            // Execute the query
            rs = dbConnection.DBPreparedStatementExecuteQuery(query);

            //Get the blob from the resultset
            if(rs.next()){
                // The Oracle-specific cast works only while dbConnection hands back Oracle driver
                // result sets; any other driver makes this throw ClassCastException.
                templateSetBLOB=((OracleResultSet)rs).getBLOB("swTemplateSetBlob");
            }


            // Close the ResultSet
            rs = dbConnection.closeResultSet(rs);

            // Close the query
            query.close();

        } catch (SQLException e) {
            logger.error("Problems in retrieveSWTemplateSet ", e);
            dbConnection.closeResultSet(rs);
            throw new DBConnectorException("Problems in retrieveSWTemplateSet ", e);
        }

        // A missing row or a NULL blob column leaves templateSetBLOB null, and the method then
        // returns null without an error.
        if(templateSetBLOB!=null){
            logger.info("Retrieve the SWTemplateSet " + node.getFullPath() + "...");
            try {
                // Read the blob and deserialize
                byte[] swtemplatese = templateSetBLOB.getBytes(1, (int) templateSetBLOB.length());
                // The measured time covers the query and the BLOB read, from the start of the
                // method up to here.
                time = System.currentTimeMillis() - time;

                logger.info("Time to get bytes from blob = " + time + " ms");
                logger.info("Blob = " + templateSetBLOB.length() + " bytes");

                // Deserialization works on the whole byte array at once, so the full BLOB is held
                // in memory.
                swtemplate = SWTemplateSet.deserialize(swtemplatese);


                // Link the executives and applications to their parent function manager
                linkParentFunctionManagers(swtemplate);

            }catch(SQLException e){
                logger.error("Problems in retrieveSWTemplateSet ", e);
                // Read or deserialization errors are logged and give null instead of an exception,
                // unlike query errors above, which are rethrown.
                return null;
            }catch (SWTemplateDataException e) {
                logger.error("Problems in retrieveSWTemplateSet ", e);
                return null;
            }

        }

        if (swtemplate != null) {
            logger.debug(swtemplate.toString());
        }

        // Return the SWTemplate
        return swtemplate;
    }



    /**
     * Add the SWTemplate in the DB.
     *
     * @param node the TemplateNode object.
     * @param swt  the SWTemplate object.
     * @throws DBConnectorException
     */
    @Override
    public void addSWTemplateSet(TemplateNode node, SWTemplateSet swt) throws DBConnectorException {
        // Check
        if(swt != null){
            // Check the node object
            if (node == null) {
                logger.error("Problems in addSWTemplateSet : The TemplateNode is null");
                throw new DBConnectorException();
            } else if (!node.isLinkedToSWTemplate()) {
                logger.error("Problems in addSWTemplateSet : the TemplateNode id not full filled");
                throw new DBConnectorException();
            }

            // Check if the node exist in the DB, if not, make it
            if (!nodeExist(node)) {
                // makeNode returns null on failure, and isFullFilled then decides if the null node
                // is rejected below.
                node = makeNode(node);
            }

            // Check if the TemplateNode is full filled
            if (!TemplateNode.isFullFilled(node)) {
                logger.error("Problems in addSWTemplateSet : The TemplateNode is folder and not a SWTemplateSet");
                throw new DBConnectorException();
            }


            // Update the BLOB in the DB
            byte[] templateSetBytesSer= null;

            try {
                // Serialize the SWTemplateSet into bytes
                templateSetBytesSer = swt.serialize();

            } catch (SWTemplateDataException e) {
                logger.error("Problems in addSWTemplateSet ", e);
                throw new DBConnectorException();
            }

            try{
                /********************************First step: "set" the blob******************************************/
                //Update the table
                DBPreparedStatement query = new DBPreparedStatement("UPDATE SWTemplateSet SET swTemplateSetBlob=empty_blob(), " +
                                                                    "name=?, " +
                                                                    "modificationDate=SYSTIMESTAMP, " +
                                                                    "description=? " +
                                                                    "WHERE SWTemplateSet.swTemplateSetId=?");

                //Fill the query
                query.setString(1, node.getName());
                query.setString(2,node.getDescription());
                query.setInt(3, node.getId());

                //Update
                dbConnection.DBPreparedStatementExecuteUpdate(query);

                //Close the PreparedStatement
                query.close();

                /********************************Second step: get the blob object********************************/
                DBPreparedStatement sql = new DBPreparedStatement("SELECT swTemplateSetBlob FROM SWTemplateSet WHERE SWTemplateSet." +
                                                                   "swTemplateSetId = ? FOR UPDATE");

                sql.setInt(1, node.getId());

                //Execute query
                ResultSet rs = dbConnection.DBPreparedStatementExecuteQuery(sql);

                //Fill the blob with the serialized data
                if(rs.next()){
                   // Only the first matching row is written; if no row has this id the bytes are
                   // dropped with no error, yet the commit below still runs.
                   rs.getBlob(1).setBytes(1, templateSetBytesSer);
                }

                //Commit and close the resultset and the sql
                dbConnection.getConnection().commit();
                dbConnection.closeResultSet(rs);
                sql.close();

                logger.info("SWTemplateSet " + node.getFullPath() + " has been added");

            }catch (SQLException e) {
                logger.error("Problems in addSWTemplateSet ", e);
                throw new DBConnectorException();
            }
        }
    }

    /**
     * Retrieve the account Setting from the DB.
     *
     * @param name the name of the account to retrieve.
     * @return the setting as a TemplateSettingList object.
     * @throws DBConnectorException
     */
    @Override
    public TemplateSettingList getSWTemplateAccountSetting(String name) throws DBConnectorException {
        // Define the variable
        TemplateSettingList accountSetting = null;

        // Prepare the query
        DBPreparedStatement query = new DBPreparedStatement(
                "SELECT SWTemplateAccountSetting.creationDate, " +
                "SWTemplateAccountSetting.modificationDate, " +
                "SWTemplateAccountSetting.description, " +
                "SWTemplateAccountSetting.templateSettingListBlob" +
                " FROM SWTemplateAccountSetting" +
                " WHERE SWTemplateAccountSetting.name = ?");

        // Declare the ResultSet
        ResultSet rs = null;

        //Define the LOB pointer
        BLOB settingBLOB = null;

        // Put the values for each parameter ("?") of the query
        try {
            query.setString(1, name);

            // Execute the query
            rs = dbConnection.DBPreparedStatementExecuteQuery(query);

            //Get the blob from the resultset
            if (rs.next()) {
                // Make the accountSetting
                accountSetting = new TemplateSettingList();
                // A TemplateSettingList is made only when the name matches a row, so an unknown
                // name gives null.
                accountSetting.setDescription(rs.getString("description"));
                accountSetting.setCreationDate(rs.getTimestamp("creationDate"));
                accountSetting.setModificationDate(rs.getTimestamp("modificationDate"));
                // Get the LOB
                settingBLOB = ((OracleResultSet) rs).getBLOB("templateSettingListBlob");
            }

            // Close the ResultSet
            rs = dbConnection.closeResultSet(rs);

            // Close the query
            query.close();

        } catch (SQLException e) {
            // The logged method name differs from this method; only the thrown message names it
            // correctly.
            logger.error("Problems in retrieveSWTemplateSet ", e);
            dbConnection.closeResultSet(rs);
            throw new DBConnectorException("Problems in getSWTemplateAccountSetting ", e);
        }

        // The account row may exist with a NULL blob, since addSWTemplateAccountName inserts it
        // without one; the setting then has no parameter list.
        if (settingBLOB != null) {
            try {
                // Read the blob and deserialize
                byte[] bytes = settingBLOB.getBytes(1, (int) settingBLOB.length());
                // Create the TemplateVariableParameterList
                TemplateVariableParameterList tvpl = TemplateVariableParameterList.deserialize(bytes);
                // Check and put in the TemplateSettingList
                if(tvpl != null) {
                    // A null list from deserialization leaves the setting without a parameter list
                    // instead of failing.
                    accountSetting.setTemplateVariableParameterList(tvpl);
                }

            } catch (SQLException e) {
                logger.error("Problems in getSWTemplateAccountSetting ", e);
                return null;
            } catch (SWTemplateDataException e) {
                logger.error("Problems in getSWTemplateAccountSetting ", e);
                return null;
            }
        }

        // Return the Setting
        return accountSetting;
    }

    /**
     * Retrieve the site Setting from the DB.
     *
     * @param name the name of the site to retrieve.
     * @return the site setting as a TemplateSettingList object.
     * @throws DBConnectorException
     */
    @Override
    public TemplateSettingList getSWTemplateSiteSetting(String name) throws DBConnectorException {
        // Define the variable
        TemplateSettingList siteSetting = null;

        // Prepare the query
        DBPreparedStatement query = new DBPreparedStatement(
                "SELECT SWTemplateSiteSetting.name, " +
                        "SWTemplateSiteSetting.creationDate, " +
                        "SWTemplateSiteSetting.modificationDate, " +
                        "SWTemplateSiteSetting.description, " +
                        "SWTemplateSiteSetting.templateSettingListBlob" +
                        " FROM SWTemplateSiteSetting" +
                        " WHERE SWTemplateSiteSetting.name = ?");

        // Declare the ResultSet
        ResultSet rs = null;

        //Define the LOB pointer
        BLOB settingBLOB = null;

        // Put the values for each parameter ("?") of the query
        try {
            query.setString(1, name);

            // Execute the query
            rs = dbConnection.DBPreparedStatementExecuteQuery(query);

            //Get the blob from the resultset
            if (rs.next()) {
                // Make the siteSetting
                siteSetting = new TemplateSettingList();
                siteSetting.setDescription(rs.getString("description"));
                siteSetting.setCreationDate(rs.getTimestamp("creationDate"));
                siteSetting.setModificationDate(rs.getTimestamp("modificationDate"));
                // Get the LOB
                settingBLOB = ((OracleResultSet) rs).getBLOB("templateSettingListBlob");
            }

            // Close the ResultSet
            rs = dbConnection.closeResultSet(rs);

            // Close the query
            query.close();

        } catch (SQLException e) {
            // The log and the thrown message name other methods, though this is the site lookup.
            logger.error("Problems in retrieveSWTemplateSet ", e);
            dbConnection.closeResultSet(rs);
            throw new DBConnectorException("Problems in getSWTemplateAccountSetting ", e);
        }

        if (settingBLOB != null) {
            try {
                // Read the blob and deserialize
                byte[] bytes = settingBLOB.getBytes(1, (int) settingBLOB.length());
                // Create the TemplateVariableParameterList
                TemplateVariableParameterList tvpl = TemplateVariableParameterList.deserialize(bytes);
                // Check and put in the TemplateSettingList
                if(tvpl != null) {
                    siteSetting.setTemplateVariableParameterList(tvpl);
                }


            } catch (SQLException e) {
                logger.error("Problems in getSWTemplateAccountSetting ", e);
                return null;
            } catch (SWTemplateDataException e) {
                logger.error("Problems in getSWTemplateAccountSetting ", e);
                return null;
            }
        }

        // Return the site object
        return siteSetting;
    }

    /**
     * Set the SWTemplateSetting in the DB.
     *
     * @param name the name of the account.
     * @param settingList the TemplateSettingList object.
     * @throws DBConnectorException
     */
    @Override
    public void setSWTemplateAccountSetting(String name, TemplateSettingList settingList) throws DBConnectorException, SWTemplateDataException {
        // Check the object
        String str = "";
        // A null setting list or parameter list is rejected before any database work, so nothing
        // is changed.
        if (settingList == null) {
            str = "Problems in setSWTemplateAccountSetting : the TemplateSettingList is null";
            logger.error(str);
            throw new SWTemplateDataException(str);
        }
        // Get the TemplateVariableParameterList
        TemplateVariableParameterList tvpl = settingList.getTemplateVariableParameterList();
        if (tvpl == null) {
            str = "Problems in setSWTemplateAccountSetting : the TemplateVariableParameterList of the TemplateSettingList is null";
            logger.error(str);
            throw new SWTemplateDataException(str);
        }
        // Serialize the TemplateVariableParameterList
        byte[] settingBytesSer = tvpl.serialize();

        // Update the DB
        // Prepare the query
        try {
            //Update the table
            DBPreparedStatement query = new DBPreparedStatement("UPDATE SWTemplateAccountSetting SET " +
                                                                "modificationDate=SYSTIMESTAMP, " +
                                                                "description=?, " +
                                                                "templateSettingListBlob=empty_blob() " +
                                                                "WHERE SWTemplateAccountSetting.name=?");

            //Fill the query
            query.setString(1, settingList.getDescription());
            query.setString(2, name);

            //Update
            dbConnection.DBPreparedStatementExecute(query);

            //Close the PreparedStatement
            query.close();

            // Get the LOB
            DBPreparedStatement sql = new DBPreparedStatement(
                    "SELECT templateSettingListBlob" +
                    " FROM SWTemplateAccountSetting" +
                    " WHERE SWTemplateAccountSetting.name = ?" +
                    " FOR UPDATE");

            sql.setString(1, name);

            //Execute query
            ResultSet rs = dbConnection.DBPreparedStatementExecuteQuery(sql);

            //Fill the blob with the serialized data
            if (rs.next()) {
                // Writing starts at offset 1 into the empty_blob() set by the update above, so the
                // stored value is exactly these bytes.
                rs.getBlob(1).setBytes(1, settingBytesSer);
            }

            //Commit and close the resultset and the sql
            dbConnection.getConnection().commit();
            dbConnection.closeResultSet(rs);
            sql.close();

        } catch (SQLException e) {
            // The SQLException is logged and passed to the caller; the update above may be left
            // uncommitted.
            logger.error("Problems in setSWTemplateAccountSetting ", e);
            throw new DBConnectorException("Problems in setSWTemplateAccountSetting ", e);
        }
    }

    /**
     * Put a TemplateSettingList object for a site in the DB.
     *
     * @param name the name of the site.
     * @param settingList the TemplateSettingList object.
     * @throws DBConnectorException
     */
    @Override
    public void setSWTemplateSiteSetting(String name, TemplateSettingList settingList) throws DBConnectorException, SWTemplateDataException {
        // Check the object
        String str = "";
        if (settingList == null) {
            str = "Problems in setSWTemplateSiteSetting : the TemplateSettingList is null";
            logger.error(str);
            throw new SWTemplateDataException(str);
        }
        // Get the TemplateVariableParameterList
        TemplateVariableParameterList tvpl = settingList.getTemplateVariableParameterList();
        if (tvpl == null) {
            str = "Problems in setSWTemplateSiteSetting : the TemplateVariableParameterList of the TemplateSettingList is null";
            logger.error(str);
            throw new SWTemplateDataException(str);
        }
        // Serialize the TemplateVariableParameterList
        byte[] settingBytesSer = tvpl.serialize();

        // Update the DB
        // Prepare the query
        try {
            //Update the table
            DBPreparedStatement query = new DBPreparedStatement("UPDATE SWTemplateSiteSetting SET " +
                    "modificationDate=SYSTIMESTAMP, " +
                    "description=?, " +
                    "templateSettingListBlob=empty_blob() " +
                    "WHERE SWTemplateSiteSetting.name=?");

            //Fill the query
            query.setString(1, settingList.getDescription());
            query.setString(2, name);

            //Update
            dbConnection.DBPreparedStatementExecute(query);

            //Close the PreparedStatement
            query.close();

            // Get the LOB
            DBPreparedStatement sql = new DBPreparedStatement(
                    "SELECT templateSettingListBlob" +
                            " FROM SWTemplateSiteSetting" +
                            " WHERE SWTemplateSiteSetting.name = ?" +
                            " FOR UPDATE");

            sql.setString(1, name);

            //Execute query
            ResultSet rs = dbConnection.DBPreparedStatementExecuteQuery(sql);

            //Fill the blob with the serialized data
            if (rs.next()) {
                rs.getBlob(1).setBytes(1, settingBytesSer);
            }

            //Commit and close the resultset and the sql
            dbConnection.getConnection().commit();
            dbConnection.closeResultSet(rs);
            sql.close();
        } catch (SQLException e) {
            // The failure is logged and passed to the caller, as in the account version.
            logger.error("Problems in setSWTemplateSiteSetting ", e);
            throw new DBConnectorException("Problems in setSWTemplateSiteSetting ", e);
        }
    }

    /**
     * Add a SWTemplate account in the DB.
     *
     * @param accountName the name of the account to be added in the DB.
     * @throws DBConnectorException
     * @throws SWTemplateDataException
     */
    @Override
    public void addSWTemplateAccountName(String accountName) throws DBConnectorException, SWTemplateDataException {
        // Check if the accountName exists
        String query = "SELECT SWTemplateAccountSetting.name FROM SWTemplateAccountSetting WHERE " +
                "SWTemplateAccountSetting.name=?";
        DBPreparedStatement rs = null;

        // Put the values for each parameter ("?") of the query
        rs = new DBPreparedStatement(query);
        rs.setString(1, accountName);

            // Execute the query
        ResultSet rSet = dbConnection.DBPreparedStatementExecuteQuery(rs);
        String str = "";
        try {
            // Check and insert are separate statements, so two callers adding the same name at
            // once can both pass this check.
            if (rSet.next()) {
                str = "Problem in addSWTemplateAccountName : this account name already exists in the DB";
                logger.error(str);
                // This exception is thrown inside the try but is not an SQLException, so it
                // reaches the caller directly. The result set of the check is not closed on this
                // path.
                throw new SWTemplateDataException(str);
            }
        } catch (SQLException e) {
            str =  "Problem in addSWTemplateAccountName ";
            logger.error(str, e);
            throw new DBConnectorException(str, e);
        }

        // Add the account
        // Prepare the query
        rs = new DBPreparedStatement("INSERT INTO SWTemplateAccountSetting(SWTemplateAccountSetting." +
                "name,SWTemplateAccountSetting." +
                "creationDate,SWTemplateAccountSetting." +
                "modificationDate)" +
                " VALUES(?, SYSTIMESTAMP, SYSTIMESTAMP)");

        //Put the values for each parameter ("?") of the query
        rs.setString(1, accountName);

        //Update
        if (dbConnection.DBPreparedStatementExecuteUpdate(rs) <= 0) {
            logger.error("Problems in addSWTemplateAccountName : can not add the siteName ");
            rs.close();
        }
        //Close the statement
        rs.close();
    }

    /**
     * Add a SWTemplate site in the DB.
     *
     * @param siteName the name of the site to be added in the DB.
     * @throws DBConnectorException
     * @throws SWTemplateDataException
     */
    @Override
    public void addSWTemplateSiteName(String siteName) throws DBConnectorException,SWTemplateDataException {
        // Check if the siteName exists
        String query = "SELECT SWTemplateSiteSetting.name FROM SWTemplateSiteSetting WHERE " +
                "SWTemplateSiteSetting.name=?";
        DBPreparedStatement rs = null;

        // Put the values for each parameter ("?") of the query
        rs = new DBPreparedStatement(query);
        rs.setString(1, siteName);

        // Execute the query
        ResultSet rSet = dbConnection.DBPreparedStatementExecuteQuery(rs);
        String str = "";
        try {
            if (rSet.next()) {
                str = "Problem in addSWTemplateSiteName : this site name already exists in the DB";
                logger.error(str);
                throw new SWTemplateDataException(str);
            }
        } catch (SQLException e) {
            // The message names the account method though this adds a site.
            str =  "Problem in addSWTemplateAccountName ";
            logger.error(str, e);
            throw new DBConnectorException(str, e);
        }

        // Add the site
        // Prepare the query
        rs = new DBPreparedStatement("INSERT INTO SWTemplateSiteSetting(SWTemplateSiteSetting." +
                "name,SWTemplateSiteSetting." +
                "creationDate,SWTemplateSiteSetting." +
                "modificationDate)" +
                " VALUES(?, SYSTIMESTAMP, SYSTIMESTAMP)");

        //Put the values for each parameter ("?") of the query
        rs.setString(1, siteName);

        //Update
        if (dbConnection.DBPreparedStatementExecuteUpdate(rs) <= 0) {
            // The log says siteName, and the same message text is used in the account method.
            logger.error("Problems in addSWTemplateSiteName : can not add the siteName ");
            rs.close();
        }
        //Close the statement
        rs.close();
    }


    /**
     * Rename a SWTemplate account name in the DB.
     *
     * @param oldName the old name.
     * @param newName the new name.
     * @throws DBConnectorException
     * @throws SWTemplateDataException
     */
    @Override
    public void renameSWTemplateAccountName(String oldName, String newName) throws DBConnectorException, SWTemplateDataException {
        // Check if the new account name already exists
        String query = "SELECT SWTemplateAccountSetting.name FROM SWTemplateAccountSetting WHERE " +
                "SWTemplateAccountSetting.name=?";
        DBPreparedStatement rs = null;

        // Put the values for each parameter ("?") of the query
        rs = new DBPreparedStatement(query);
        rs.setString(1, newName);

        // Execute the query
        ResultSet rSet = dbConnection.DBPreparedStatementExecuteQuery(rs);
        String str = "";
        try {
            // The existence of oldName is not checked, so renaming a missing name updates no row
            // and raises no error.
            if (rSet.next()) {
                str = "Problem in renameSWTemplateAccountName : this account name already exists in the DB";
                logger.error(str);
                throw new SWTemplateDataException(str);
            }
        } catch (SQLException e) {
            str =  "Problem in renameSWTemplateAccountName ";
            logger.error(str, e);
            throw new DBConnectorException(str, e);
        }

        // Rename the account
        // Prepare the query
        rs = new DBPreparedStatement("UPDATE SWTemplateAccountSetting SET " +
                "modificationDate=SYSTIMESTAMP, " +
                "name=?" +
                " WHERE SWTemplateAccountSetting.name=?");

        //Put the values for each parameter ("?") of the query
        rs.setString(1, newName);
        rs.setString(2, oldName);

        //Update
        dbConnection.DBPreparedStatementExecute(rs);

        //Close the statement
        rs.close();
    }

    /**
     * Rename a SWTemplate site name in the DB.
     *
     * @param oldName the old name.
     * @param newName the new name.
     * @throws DBConnectorException
     * @throws SWTemplateDataException
     */
    @Override
    public void renameSWTemplateSiteName(String oldName, String newName) throws DBConnectorException, SWTemplateDataException {
        // Check if the new site name already exists
        String query = "SELECT SWTemplateSiteSetting.name FROM SWTemplateSiteSetting WHERE " +
                "SWTemplateSiteSetting.name=?";
        DBPreparedStatement rs = null;

        // Put the values for each parameter ("?") of the query
        rs = new DBPreparedStatement(query);
        rs.setString(1, newName);

        // Execute the query
        ResultSet rSet = dbConnection.DBPreparedStatementExecuteQuery(rs);
        String str = "";
        try {
            // The new site name must be free; otherwise a SWTemplateDataException is thrown before
            // any update.
            if (rSet.next()) {
                str = "Problem in renameSWTemplateSiteName : this site name already exists in the DB";
                logger.error(str);
                throw new SWTemplateDataException(str);
            }
        } catch (SQLException e) {
            str =  "Problem in renameSWTemplateSiteName ";
            logger.error(str, e);
            throw new DBConnectorException(str, e);
        }

        // Rename the site
        // Prepare the query
        rs = new DBPreparedStatement("UPDATE SWTemplateSiteSetting SET " +
                "modificationDate=SYSTIMESTAMP, " +
                "name=?" +
                " WHERE SWTemplateSiteSetting.name=?");

        //Put the values for each parameter ("?") of the query
        rs.setString(1, newName);
        rs.setString(2, oldName);

        //Update
        dbConnection.DBPreparedStatementExecute(rs);

        //Close the statement
        rs.close();
    }

}
