package rcms.utilities.swtemplate.db.connector;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.common.db.DBConnectorIF;
import rcms.common.db.preparedstatement.DBPreparedStatement;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateGroup;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateNodeException;
import rcms.utilities.swtemplate.db.data.template.TemplateUnit;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.fm.TemplateFunctionManager;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/**
 *
 * <p> <b> File:</b> Connector implementation  to DB
 *  
 */

public abstract class AbstractSWTemplateConnector implements SWTemplateConnectorIF { 
	
	/*The name of the version manage*/
	static final String SWT_VERSION="SWT.1";
	
	/*Static variables for TemplateNode type*/
	static final String TYPE_DIRECTORY="directory";
	static final String TYPE_SWTEMPLATESET="fullConfiguration";
	
	/**
	 * The database connection.
	 */
	DBConnectorIF dbConnection = null;
	
	/** 
	 * data member to hold the logger 
	 */
	static Logger logger = Logger.getLogger(AbstractSWTemplateConnector.class);
	
	/*
	 * @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#getdbConnection()
	 */
	@Override
	public DBConnectorIF getdbConnection()
	{
		// A missing connector or a missing underlying connection is the only case that returns
		// null; every other path returns the same connector object.
		if (dbConnection==null || dbConnection.getConnection()==null){
			logger.error("getdbConnection(): Connection is null. ");
			return null;
		}else {
			// Failures to check or reopen a closed connection are only logged, so callers can get
			// back a connector whose connection is still closed.
			try{
				if (dbConnection.getConnection().isClosed()){
					dbConnection.openConnection();
				}
				
			}catch(SQLException e){   		
				logger.error("getdbConnection(): Connection is in bad state. ",e);
			}
			catch (DBConnectorException e) {
				logger.error("getdbConnection(): Could not open connection. ",e);
			} 
			return dbConnection;
		}
	}
	
	/**
	 *  @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#getNode(java.lang.String)
	 */
	@Override
	public TemplateNode getNode(String fullPath)throws DBConnectorException{
		TemplateNode node=null;
		// This counter bounds the walk to 100 segments, empty ones included, so a very deep or
		// malformed path stops instead of looping.
		int i=0;
		int nextIndex=0;
		// A value of 0 means the current level is the root, whose rows have a NULL parent column.
		int parent=0;
		String name="";
		
		/* Check if the fullPath is null*/
		if (fullPath==null){
			logger.error("Problems in getNode : the fullPath is null ");
			return null;
		}
		
		/*the requested path, kept for the log messages*/
		String requestedPath=fullPath;
		/*the path of the found nodes, built segment by segment*/
		String fullPathString="/";
		//It's possible to go down to a depth of 100 nodes:
		while ((fullPath.length()>1) && (i<100)) {
			/*calculating the next index of "/" */
			nextIndex = fullPath.indexOf("/", fullPath.indexOf("/") + 1 );
			// The last segment has no following "/", so the end of the string closes it. For
			// "/a/b", the first pass finds "/" at index 2 and takes "a", leaving "/b". The second
			// pass finds none, so it uses length 2 and takes "b".
			if (nextIndex==-1) {
				nextIndex = fullPath.length();
			}
			/*If the first character is "/" we need to remove it */
			name=fullPath.substring(fullPath.indexOf( "/" )+1, nextIndex);
			/*empty segments (e.g. "//") are skipped*/
			if (!name.equals("")){
				//the request
				String request="";
				DBPreparedStatement pStmt;
				
				// Root-level names need "IS NULL", because "parent = ?" never matches a NULL
				// column in SQL.
				if (parent==0){
				  /*in case where the parent is null e.g. root=/ */
					request = "SELECT SWTemplateSet.swTemplateSetId, " +
							"SWTemplateSet.name, " +
							"SWTemplateSet.parent, " +
							"SWTemplateSet.creationDate, " +
							"SWTemplateSet.modificationDate, " +
							"SWTemplateSet.description, " +
							"SWTemplateSet.type " +
							"FROM SWTemplateSet WHERE SWTemplateSet.name = ? " +
							"AND parent IS NULL";
					pStmt = new DBPreparedStatement(request);
				}else{
					request = "SELECT SWTemplateSet.swTemplateSetId, " +
							"SWTemplateSet.name, " +
							"SWTemplateSet.parent, " +
							"SWTemplateSet.creationDate, " +
							"SWTemplateSet.modificationDate, " +
							"SWTemplateSet.description, " +
							"SWTemplateSet.type " +
							"FROM SWTemplateSet " +
							"WHERE SWTemplateSet.name = ? AND parent = ?";
					pStmt = new DBPreparedStatement(request);
				}
				//execution of the request
				ResultSet rs=null;
				try {
					TemplateNode result=null;
					if (parent==0){
						pStmt.setString(1, name);
					}else{
						pStmt.setString(1, name);
						pStmt.setInt(2, parent);
					}
					rs=dbConnection.DBPreparedStatementExecuteQuery(pStmt);
					// JDBC getInt returns 0 for a NULL parent, so root rows also satisfy this
					// comparison when parent is 0.
					while ((rs!=null) && rs.next()) {
						/*Check if we are in the right parent */
						if (parent==rs.getInt("parent")) {
							result = new TemplateNode();
							result.setId(rs.getInt("swTemplateSetId"));
							result.setName(rs.getString("name"));
							result.setParent(node);
							result.setCreationDate(rs.getTimestamp("creationDate"));
							result.setModificationDate(rs.getTimestamp("modificationDate"));
							result.setDescription(rs.getString("description"));
							// Directory paths end with "/", so the next name can be appended
							// directly. A SWTemplateSet is a leaf and gets no trailing slash.
							if (rs.getString("type").equals(TYPE_DIRECTORY)){
								result.setLinkedToSWTemplate(false);
								fullPathString =fullPathString+ rs.getString("name")+"/";
							}
							else if (rs.getString("type").equals(TYPE_SWTEMPLATESET)){
								result.setLinkedToSWTemplate(true);
								fullPathString = fullPathString+rs.getString("name");
							}
							result.setFullPath(fullPathString);
							// The found node becomes the parent object of the next node, so the
							// returned node carries its whole ancestor chain.
							node = result;
							rs=dbConnection.closeResultSet(rs);
							pStmt.close();
							/*the next segment is searched under this node */
							parent=node.getId();
							break;
						}
					}
					// The first missing segment ends the lookup with null, even if later segments
					// would exist elsewhere.
					if (result==null) {
						logger.info("The Node full path " +requestedPath+" doesn't exist ");
						rs=dbConnection.closeResultSet(rs);
						pStmt.close();
						return null;
					}
				} catch (SQLException e) {
					logger.error("Problems in getNode with the full path : " +requestedPath+" ",e);
					rs=dbConnection.closeResultSet(rs);
					pStmt.close();
					throw(new DBConnectorException("Problems in getNode with the full path : " +requestedPath+" ",e));
				} catch (TemplateNodeException e) {
					logger.error("Problems in getNode with the full path : " +requestedPath+" ",e);
					rs=dbConnection.closeResultSet(rs);
					pStmt.close();
				}
			}
			// The remainder keeps its leading "/", which the next pass skips through indexOf("/").
			fullPath =(fullPath.substring(nextIndex, fullPath.length()));
			i++;
		}
		return (node);
	}
	
	/**
	 * @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#getNode(rcms.utilities.swtemplate.db.data.template.TemplateNode)
	 */ 
	@Override
	public TemplateNode getNode(TemplateNode node)throws DBConnectorException{
		TemplateNode result=null;
		
		/* Check if the node is null*/
		if (node == null){
			logger.error("Problems in getNode : the node is null ");
			return null;
		}
		
		/* if the id is not valid we need to get the node with fullPath*/
		if (node.getId()<1) {
			if (node.getFullPath() ==null) {
				logger.error("Problems in getNode : the given node is wrong (the id of this node is < 0 and the fullPath is null) ");
				return null;
			}
			result=getNode(node.getFullPath());
			if (result==null) {
				logger.error("Problems in getNode : the node node is wrong ");
				return null;
			}
		}else {
			result=getNode(node.getId());
		} 
			
		
		if (result==null) {
			logger.error("Problems in getNode : the given node is wrong ");
			return null;
		}
		return(result);
	}
	
	/**
	 * This method returns the node with the given id if the node exists
	 * @param id the id of the node to search.
	 * @return TemplateNode
	 */
	@Override
	public TemplateNode getNode(int id)throws DBConnectorException{
		TemplateNode node=null;
		String fullPath="";
		int i=0;//to avoid infinite loop
		// The walk follows parent ids upward until it reaches 0, the root, which stands for a NULL
		// parent.
		int containerSet =id;
		
		/* Check if the id>0*/
		if (id<1) {
			logger.error("Problems in getNode : the id " +id+" doesn't exist (id < 1) ");
			return null;
		}
		/*Build the full path by walking up through the parents */
		while ((containerSet!=0) && i<100) {					
			//the request
			DBPreparedStatement pStmt = new DBPreparedStatement(
					"SELECT SWTemplateSet.swTemplateSetId, " +
					"SWTemplateSet.name, " +
					"SWTemplateSet.parent " +
					"FROM SWTemplateSet WHERE SWTemplateSet.swTemplateSetId = ?");
			//execution of the request
			ResultSet rs=null;
			try {
				pStmt.setInt(1, containerSet);
				rs=dbConnection.DBPreparedStatementExecuteQuery(pStmt);

			
				if (rs.next()) {
					// The path is built by prepending, so for a node "b" under "a" it becomes "/b"
					// and then "/a/b".
					fullPath = "/"+rs.getString("name")+fullPath;
					containerSet = rs.getInt("parent");
					rs=dbConnection.closeResultSet(rs);
					pStmt.close();
				}else {
					logger.error("The Node with the id  " +  id+" doesn't exist ");
					rs=dbConnection.closeResultSet(rs);
					pStmt.close();
					return null;
				}
				i++;
			} catch (SQLException e) {
				logger.error("Problems in getNode with the id  " +  id,e);
				rs=dbConnection.closeResultSet(rs);
				pStmt.close();
				throw(new DBConnectorException("Problems in getNode with the id  " +  id,e));
			}
		}
	
		/* if the final path is not empty we've found a node */
		if (!fullPath.equals("")) {
			// The node is resolved again by path so that the result has its parent chain, types
			// and full path filled in, which this id walk does not collect.
			node =getNode(fullPath);
		}
		
		return(node);
	}
	
	/**
	 * @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#nodeExist(rcms.utilities.swtemplate.db.data.template.TemplateNode)
	 */ 
	@Override
	public boolean nodeExist (TemplateNode node)throws DBConnectorException{
		DBPreparedStatement pStmt = null;
		ResultSet rs = null;
		boolean flag=false;
				/* Check if the node is null*/
		if (node == null){
			logger.error("Problems in nodeExist : the node is null ");
			return false;
		}
		/*if the parent is different of null*/
		if (node.getParent()!=null){
			// Ancestors are checked first, from the top down, so a node under a missing parent is
			// reported as absent without querying its own row.
			if (!nodeExist(node.getParent())){
				return false;
			}
		}
		if (node.getParent()!=null){
			//the request
			pStmt = new DBPreparedStatement(
					"SELECT SWTemplateSet.swTemplateSetId FROM SWTemplateSet " +
					"WHERE SWTemplateSet.name = ? AND SWTemplateSet.parent = ?");
			pStmt.setString(1,node.getName());
			// This relies on the parent's id already being set. A parent that was never loaded has
			// id 0 here.
			pStmt.setInt(2, node.getParent().getId());
			rs=dbConnection.DBPreparedStatementExecuteQuery(pStmt);
		}else{			
			pStmt = new DBPreparedStatement(
					"SELECT SWTemplateSet.swTemplateSetId FROM SWTemplateSet " +
					"WHERE SWTemplateSet.name = ? AND SWTemplateSet.parent IS NULL");
			pStmt.setString(1,node.getName());
			rs=dbConnection.DBPreparedStatementExecuteQuery(pStmt);
		}
		
		try {
			if (rs.next()) {
				flag=true;
			}
		} catch (SQLException e) {
			rs=dbConnection.closeResultSet(rs);
			pStmt.close();
			logger.error("Problems in nodeExist with node: " +node.toString()+" ",e);
			throw(new DBConnectorException("Problems in nodeExist with node: " +node.toString()+" ",e));
		}
		rs=dbConnection.closeResultSet(rs);
		pStmt.close();
		return(flag);
	}
	
	/**
	 * @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#makeDirectoryNode(java.lang.String)
	 */ 
	@Override
	public TemplateNode makeDirectoryNode(String fullPath)throws DBConnectorException{
		TemplateNode result=null;
		TemplateNode node=null;
		int i=0;
		int nextIndex;
		String currentString="/";
		String name="";
		
		/* Check if the fullPath is null*/
		if (fullPath == null){
			logger.error("Problems in makeDirectoryNode : the fullPath is null");
			return null;
		}
		
		/*every missing node along the path is created */
		while ((fullPath.length()>1) && (i<100)) {
			/*calculating the next index of "/" */
			nextIndex = fullPath.indexOf("/", fullPath.indexOf("/") + 1 );
			if (nextIndex==-1) {
				nextIndex = fullPath.length();
			}
			/*If the first character is "/" we need to remove it */
			name=fullPath.substring(fullPath.indexOf( "/" )+1, nextIndex);
			/*empty segments (e.g. "//") are skipped*/
			if (!name.equals("")){
				// currentString always ends with "/", so for "/a/b" this looks up "/a" and then
				// "/a/b".
				String tempPathString=currentString+name;
				TemplateNode existing = getNode(tempPathString);
				if (existing==null) {
					node= new TemplateNode();
					node.setLinkedToSWTemplate(false);
					try{
						node.setName(name);
					}catch(TemplateNodeException e){
						logger.error("Problems in makeDirectoryNode ",e);
						return(null);
					}
					// A null result at the first segment makes the new node a root-level node.
					node.setParent(result);
		
					// The created node becomes the parent for the next segment. The return value
					// is whatever makeNode returns, so the last node created or found is returned.
					result =makeNode(node);
				}else{
					result=existing; 
					logger.info("The Node "+existing.getFullPath()+" already exists");
				}
				currentString=tempPathString+"/";
			}
			fullPath =(fullPath.substring(nextIndex, fullPath.length()));
			i++;
		}
		return(result);
	}
	
	
	/**
	 * @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#makeSWTemplateSetNode(java.lang.String).
	 */ 
	@Override
	public TemplateNode makeSWTemplateSetNode(String fullPath)throws DBConnectorException{
		TemplateNode result=null;
		TemplateNode node=null;
		int i=0;
		int nextIndex;
		String currentString="/";
		boolean lastNode=false;
		String name="";
		
		/* Check if the fullPath is null*/
		if (fullPath == null){
			logger.error("Problems in makeSWTemplateSetNode : the fullPath is null");
			return null;
		}
		
		/*every missing node along the path is created */
		while ((fullPath.length()>1) && (i<100)) {
			/*calculating the next index of "/" */
			nextIndex = fullPath.indexOf("/", fullPath.indexOf("/") + 1 );
			if (nextIndex==-1) {
				nextIndex = fullPath.length();
			}
			/*If the first character is "/" we need to remove it */
			name=fullPath.substring(fullPath.indexOf( "/" )+1, nextIndex);
			
			/*if the end of the path is reached this is the last node,
			 * which becomes the SWTemplateSet; the nodes before are directories*/
			if (fullPath.length()==nextIndex || fullPath.length()==nextIndex +1) {
				lastNode=true;
			}
			/*empty segments (e.g. "//") are skipped*/
			if (!name.equals("")){
				String tempPathString=currentString+name;
				TemplateNode existing = getNode(tempPathString);
				if (existing==null) {
					node= new TemplateNode();
					if (lastNode){
						node.setLinkedToSWTemplate(true);
					}else{
						node.setLinkedToSWTemplate(false);
					}
					try{
						node.setName(name);
					}catch(TemplateNodeException e){
						logger.error("Problems in makeSWTemplateSetNode ",e);
						return(null);
					}
					node.setParent(result);
		
					result = makeNode(node);
				}else{
					// Intermediate directories may already exist, but the final SWTemplateSet must
					// be new, otherwise nothing is created and null is returned.
					if (lastNode){
						logger.info("Problems in makeSWTemplateSetNode : the node exist already with the same parent ");
						return null;
					}
					result=existing; 
					logger.info("The node "+existing.getFullPath()+" already exists");
				}
				currentString=tempPathString+"/";
			}
			fullPath =(fullPath.substring(nextIndex, fullPath.length()));
			i++;
		}
		return(result);
	}
	
	/**
	 * @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#copyNode(rcms.utilities.swtemplate.db.data.template.TemplateNode, rcms.utilities.swtemplate.db.data.template.TemplateNode, java.lang.String)
	 */ 
	@Override
	public boolean copyNode(TemplateNode nodeSource, TemplateNode nodeDestination, String newNodeName)throws DBConnectorException{
		
		/* case control*/
		if (! ((nodeSource!=null) && (nodeDestination!=null))) {
			logger.error("Problems in copyNode : the destination node or the source node is null ");
			return false;
		}
		// Comparing ids only rejects copying a node onto itself when both objects carry the same
		// loaded id.
		if (nodeSource.getId()==nodeDestination.getId()){
			logger.error("Problems in copyNode : the source node is the same as the destination node ");
			return false;
		}
		TemplateNode destinationClone=null;
		
		/* check if the parent of the destination is not the source node*/
		
		try {
			destinationClone= new TemplateNode(nodeDestination);
		} catch (TemplateNodeException e) {
			logger.error("Problems in copyNode ",e);
			return false;
		}
	
		// Walking the destination's ancestors stops a node from being copied into its own subtree.
		// Without this, the recursive child copy below would never finish.
		while (destinationClone.getParent() !=null) {
			if (destinationClone.getParent().getId()==nodeSource.getId()) {
				logger.error("Problems in copyNode : the destination node has the source node as a parent ");
				return false;
			}
			try {
				destinationClone=new TemplateNode(destinationClone.getParent());
			} catch (TemplateNodeException e) {
				logger.error("Problems in copyNode ",e);
				return false;
			}
		}
		
		/*if a new name is given take this name else we take the source name*/
		TemplateNode newNode=null;
		/* The destination node cannot be a SWTemplateSet node*/
		if (nodeDestination.isLinkedToSWTemplate()){
			logger.error("Problems in copyNode : the destination node is a SWTemplateSet ");
			return false;
		}
		
		/* check if the source and the destination exist*/
		if ((nodeExist(nodeSource)) && (nodeExist(nodeDestination))){
			
			try {
				newNode=new TemplateNode(nodeSource);
			} catch (TemplateNodeException e) {
				logger.error("Problems in copyNode ",e);
				return false;
			}
			/* case only if there is a new name*/		
			if ((newNodeName!=null) && (!newNodeName.equals(""))) {
				try {
					newNode.setName(newNodeName);
				} catch (TemplateNodeException e) {
					logger.error("Problems in copyNode ",e);
					return false;
				}
			}
			
			/* the copy is placed under the destination node*/
			newNode.setParent(nodeDestination);
			
			/*update the creation date and modified for the newly created node*/
			newNode.setCreationDate(null);
			newNode.setModificationDate(null);
				
				
			/*check if a other node exists with the same and if is the case
			 * can't copy the node in this class */
			if (nodeExist(newNode)) {
				logger.error("Problems in copyNode : the target node has already a node with the same name as the source node ");
				return false;
			}
			
			/* Make the node using the makeNode*/
			if(makeNode(newNode)==null){
				logger.error("Problems in copyNode : Can not create the node "+newNode.getFullPath());
				return false;
			}
			
			TemplateNode[] childreNodes=null;
			/* Case if the source Node isn't a swTemplateSet, we lsNode and copyNode this source node*/
			if (!nodeSource.isLinkedToSWTemplate()) {
				childreNodes =lsNode(nodeSource);
				for (int i=0;i<childreNodes.length;i++){
					copyNode(childreNodes[i],newNode,null);
				}
			}else if (nodeSource.isLinkedToSWTemplate()){
				addSWTemplateSet(newNode, retrieveSWTemplateSet(nodeSource));
			}
			return true;
		}
		logger.error("Problems in copyNode : the destination node or the source node doesn't exist ");
		return false;
	}

	/**
	 * @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#renameNode(java.lang.String, rcms.utilities.swtemplate.db.data.template.TemplateNode)
	 */ 
	@Override
	public boolean renameNode(String newNodeName, TemplateNode node)throws DBConnectorException{
		DBPreparedStatement pStmt = null;
		
		/* Check if the node is null*/
		if (node == null){
			logger.error("Problems in renameNode : the node could be null");
			return false;
		}
		
		/* if the new name isn't given or the name is null*/
		try {
			// setName validates the new name and throws for an unacceptable one. The node object
			// already holds the new name when the duplicate check runs.
			node.setName(newNodeName);
		} catch (TemplateNodeException e) {
			logger.error("Problems in renameNode ",e);
			return false;
		}
		
		/*check if a other node exists with the same name and if is the case
		 * can't rename the node in this class */
		if (nodeExist(node)) {
			logger.error("Problems in renameNode : can not rename this node because a other node already exists with the same name ");
			return false;
		}
		
		/*the request*/
		pStmt = new DBPreparedStatement(
					"UPDATE SWTemplateSet SET name = ? WHERE  SWTemplateSet.swTemplateSetId = ?");
		
		pStmt.setString(1,newNodeName);
		pStmt.setInt(2,node.getId());		
		if (dbConnection.DBPreparedStatementExecuteUpdate(pStmt) >0) {
			pStmt.close();
			// After the update, the row is looked up again under its new name to confirm the
			// rename took effect.
			if (nodeExist(node)){
				return true;
			}
		}else{
			logger.error("Problems in renameNode : can not change the name this node ");
			pStmt.close();
			return false;
		}
		return false;
	}	
		
	/**
	 * @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#removeNode(rcms.utilities.swtemplate.db.data.template.TemplateNode)
	 */
	@Override
	public boolean removeNode(TemplateNode node)throws DBConnectorException{
		
		/* Check if the node is null*/
		if (node == null){
			logger.error("Problems in removeNode : the node object to remove is null ");
			return false;
		}
		
		String sql;
		
			/*if the id of this node is <1 we look the node up by its full path*/
			if (node.getId()<1) {
				node=getNode(node);
				if (node==null) {
					logger.error("Problems in removeNode : the node doesn't exist ");
					return false;
				}
			}
				
			sql="DELETE FROM SWTemplateSet WHERE SWTemplateSet.swTemplateSetId = ?";
			DBPreparedStatement pStmt = new DBPreparedStatement(sql);
			pStmt.setInt(1, node.getId());
			/*execution of the request*/
			dbConnection.DBPreparedStatementExecuteUpdate(pStmt);
			pStmt.close();
		
			//test if the element has been remove?
			sql="SELECT SWTemplateSet.swTemplateSetId FROM " +
					"SWTemplateSet WHERE SWTemplateSet.swTemplateSetId = ?";
			// The delete call's result is not used; success is decided only by the row no longer
			// being found.
			DBPreparedStatement newPstmt = new DBPreparedStatement(sql);
			ResultSet rs=null;
			try {
				newPstmt.setInt(1,node.getId());
				rs = dbConnection.DBPreparedStatementExecuteQuery(newPstmt);

				if (!rs.next()){
					rs=dbConnection.closeResultSet(rs);
					newPstmt.close();
					return true;
				}
				logger.error("Problems in removeNode : The node " +node.getName()+" hasn't been removed ");
				rs=dbConnection.closeResultSet(rs);
				newPstmt.close();
			} catch (SQLException e) {
				logger.error("Problems in removeNode with the node : " +node.getName()+" ",e);
				rs=dbConnection.closeResultSet(rs);
				newPstmt.close();
				throw(new DBConnectorException("Problems in removeNode with the node : " +node.getName()+" ",e));
			}
		
		return(false);
	}

	/*
	 * @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#lsNode(rcms.utilities.swtemplate.db.data.template.TemplateNode)
	 */
	@Override
	public TemplateNode[] lsNode(TemplateNode node)throws DBConnectorException{
		DBPreparedStatement pStmt = null;
		ResultSet rs = null;
		ArrayList<TemplateNode> arrayNode =new ArrayList<TemplateNode>();
		String sql="";
		TemplateNode[] arrayResultNode=null;
		
		/*if the node is null (the root is the case)*/
		if (node==null) {
			sql="SELECT SWTemplateSet.swTemplateSetId, " +
					"SWTemplateSet.name, " +
					"SWTemplateSet.creationDate, " +
					"SWTemplateSet.modificationDate, " +
					"SWTemplateSet.description, " +
					"SWTemplateSet.type " +
					"FROM SWTemplateSet WHERE SWTemplateSet.parent IS NULL ORDER BY SWTemplateSet.name";
		}else {
			sql="SELECT SWTemplateSet.swTemplateSetId, " +
					"SWTemplateSet.name, " +
					"SWTemplateSet.creationDate, " +
					"SWTemplateSet.modificationDate, " +
					"SWTemplateSet.description, " +
					"SWTemplateSet.type " +
					"FROM SWTemplateSet WHERE SWTemplateSet.parent=? ORDER BY SWTemplateSet.name";
		}
		pStmt = new DBPreparedStatement(sql);
		try {
			if (node!=null) {
				pStmt.setInt(1,node.getId());
			}
			rs=dbConnection.DBPreparedStatementExecuteQuery(pStmt);

			TemplateNode temp;
			while(rs.next()) {
				temp=new TemplateNode();
				temp.setId(rs.getInt("swTemplateSetId"));
				temp.setName(rs.getString("name"));
				temp.setParent(node);
				temp.setCreationDate(rs.getTimestamp("creationDate"));
				temp.setModificationDate(rs.getTimestamp("modificationDate"));
				temp.setDescription(rs.getString("description"));
				String tempPath="";
				/*check if the type is a directory*/
				if (rs.getString("type").equals(TYPE_DIRECTORY)
					|| rs.getString("type")==null){
					temp.setLinkedToSWTemplate(false);
					if (node==null) {
						tempPath = "/"+rs.getString("name")+"/";
					}else{
						// The parent's full path must end with "/" for this concatenation to give
						// a valid path, which holds for directory paths built in this class.
						tempPath = node.getFullPath()+rs.getString("name")+"/";
					}
				}
				/*test if the type is the configuration template*/
				else if (rs.getString("type")!=null) {
					if (rs.getString("type").equals(TYPE_SWTEMPLATESET)){
						temp.setLinkedToSWTemplate(true);
					}
					// Rows of any other non-directory type get a leaf-style path without a
					// trailing "/", but are linked to a SWTemplate only if their type is
					// fullConfiguration.
					if (node==null) {
						tempPath = "/"+rs.getString("name");
					}else{
						tempPath = node.getFullPath()+rs.getString("name");
					}
				}
				temp.setFullPath(tempPath);
				arrayNode.add(temp);
			}
			rs=dbConnection.closeResultSet(rs);
			pStmt.close();	
		} catch (SQLException e) {
			logger.error("Problems in lsNode ",e);
			rs=dbConnection.closeResultSet(rs);
			pStmt.close();
			throw(new DBConnectorException("Problems in lsNode ",e));
		} catch (TemplateNodeException e) {
			logger.error("Problems in lsNode ",e);
			rs=dbConnection.closeResultSet(rs);
			pStmt.close();
			return null;
		}
		
		// The array has the same order as the query, sorted by name. An empty level gives a
		// zero-length array, not null.
		arrayResultNode=new TemplateNode[arrayNode.size()];
		for(int i=0;i<arrayNode.size();i++){
			arrayResultNode[i]= arrayNode.get(i);
		}
		return(arrayResultNode);
	}
	
		
	/*
	 * @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#getSWTemplateAccountNames()
	 */
	@Override
	public List<String>getSWTemplateAccountNames()throws DBConnectorException{
		List<String> aNames= new ArrayList<String>();
				
		DBPreparedStatement pStmt = null;
		pStmt = new DBPreparedStatement("SELECT SWTemplateAccountSetting.name " +
																	"FROM SWTemplateAccountSetting ");
		ResultSet rs =null;
		try {
			rs=dbConnection.DBPreparedStatementExecuteQuery(pStmt);

			while (rs.next()) {
				 aNames.add(rs.getString("name")); 
			}
			rs=dbConnection.closeResultSet(rs);
			pStmt.close();
		} catch (SQLException e) {
			String error="Problem in getSWTemplateAccountNames : ";
			logger.error(error,e);
			rs=dbConnection.closeResultSet(rs);
			pStmt.close();
			throw(new DBConnectorException(error,e));
		}
		return aNames;
	}
	
	/*
	 * @see rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF#getSWTemplateSiteNames()
	 */
	@Override
	public List<String>getSWTemplateSiteNames()throws DBConnectorException{
		List<String> aNames= new ArrayList<String>();
		DBPreparedStatement pStmt = null;
		pStmt = new DBPreparedStatement("SELECT SWTemplateSiteSetting.name " +
																	"FROM SWTemplateSiteSetting ");
		ResultSet rs=null;
		try {
			rs=dbConnection.DBPreparedStatementExecuteQuery(pStmt);
			while (rs.next()) {
				 aNames.add(rs.getString("name")); 
			}
			rs=dbConnection.closeResultSet(rs);
			pStmt.close();
		} catch (SQLException e) {
			String error="Problem in getSWTemplateAccountNames : ";
			logger.error(error,e);
			rs=dbConnection.closeResultSet(rs);
			pStmt.close();
			throw(new DBConnectorException(error,e));
		}
		return aNames;
	}
	
	/**
	 * Method to remove a swTemplateAccount based on its name
	 * @param newName  name of the account to remove
	 */
	@Override
	public void removeSWTemplateAccountName(String newName)throws DBConnectorException{
		DBPreparedStatement pStmt = null;
		pStmt = new DBPreparedStatement("DELETE FROM SWTemplateAccountSetting " +
							"WHERE SWTemplateAccountSetting.name = ?");
		// Deleting a name that is not present changes no row and raises no error here.
		pStmt.setString(1, newName);	
		dbConnection.DBPreparedStatementExecuteUpdate(pStmt);
		pStmt.close();
	}
	
	/**
	 * Method to remove a swTemplateSite based on its name
	 * @param newName name of the site to remove
	 */
	@Override
	public void removeSWTemplateSiteName(String newName)throws DBConnectorException{
		DBPreparedStatement pStmt = null;
		pStmt = new DBPreparedStatement("DELETE FROM SWTemplateSiteSetting " +
							"WHERE SWTemplateSiteSetting.name = ?");
		pStmt.setString(1, newName);
		dbConnection.DBPreparedStatementExecuteUpdate(pStmt);
		pStmt.close();
	}
	
	/**
	 * Sets the full path of a node from its parent's path and its name.
	 */
	void setFullPathUnderParent(TemplateNode node) throws TemplateNodeException {
		// Template sets get a path with no trailing slash and directories get one that
		// ends in "/". A child's path is its parent's path plus its own name, so a
		// directory "a" under root gives "/a/" and a set "b" inside it gives "/a/b".
		String path = (node.getParent() != null) ? node.getParent().getFullPath() + node.getName() : "/" + node.getName();
		node.setFullPath(node.isLinkedToSWTemplate() ? path : path + "/");
	}

	/**
	 * Links the executives and applications of a read SWTemplateSet to their parent function
	 * manager, which is not serialized.
	 */
	void linkParentFunctionManagers(SWTemplateSet swtemplate) {
		TemplateGroup tempGroup;
		// The link is rebuilt by finding the group in the control structure that holds each
		// resource.
		for (TemplateUnit unit : swtemplate.getUnits()) {
			for (TemplateXdaqExecutive xdaq : unit.getExecutives()) {
				tempGroup = getGroupFromResource(swtemplate.getControlStructure(), xdaq);
				if (tempGroup != null) {
					// The cast assumes the resource of any group that holds an executive
					// is a TemplateFunctionManager; a group with another resource type
					// throws ClassCastException.
					xdaq.setParentTemplateFunctionManager((TemplateFunctionManager) tempGroup.getThisResource());
				}
				for (TemplateXdaqApplication app : xdaq.getApplications()) {
					tempGroup = getGroupFromResource(swtemplate.getControlStructure(), app);
					if (tempGroup != null) {
						app.setParentTemplateFunctionManager((TemplateFunctionManager) tempGroup.getThisResource());
					}
				}
			}
		}
	}

	/**
	 * This recursive method goes through all the resources of the group and 
	 * returns the group of this resource
	 * @param group TemplateGroup to parse
	 * @param resource Resource to find
	 * @return TemplateGroup
	 */
	TemplateGroup getGroupFromResource(TemplateGroup group, TemplateResource resource){
		TemplateGroup result=null;
		if (group!=null){
			for (int i=0;i<group.getNumChildrenResources();i++){
				// Resources are matched by hashCode, so two different resources with equal hash
				// codes count as the same one.
				if (group.getChildResourceAt(i).hashCode()==resource.hashCode()){
					result=group;
				}
			}
			// The group's own resources are searched before its child groups, and the first
			// matching subtree found depth-first is returned.
			if (result==null) {
				for (int i=0;i<group.getNumChildrenGroups();i++){
					result = getGroupFromResource(group.getChildGroupAt(i),resource);
					if (result!=null) {
						return result;
					}
				}
			}
		}
		return result;
	}
	
	
}
