package rcms.utilities.daqconfigurator.blacklistdb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import rcms.util.logger.RCMSLogger;

/**
 * A class that loads jdbc driver class according to type of DB and 
 * creates a connection to DB according to connection string.
 */
public class BlacklistDBConnection {
    private String user;
    private String pass;
    private String connStr;
    private Connection connection;
    private boolean auto;
    
    public enum DbType {
        ORACLE("oracle.jdbc.driver.OracleDriver","jdbc:oracle:thin:@"),
        MY_SQL("com.mysql.jdbc.Driver","jdbc:mysql://");
        
        private final String inst;
        private final String conn;
        
        DbType(String inst,String conn) {
            this.inst = inst;
            this.conn = conn;
        }
        
        public String connection() { return conn; }
        public String instance()   { return inst; }        
    }
    
    /**
     * This class uses static initializer which makes it thread safe 
     * for single instance and not expensive to read.
     */
    private static class BlacklistDBConnectionHolder {
        private static final BlacklistDBConnection INSTANCE = new BlacklistDBConnection();
    }
           
    /**
     * Make it private there is no point in using it from outside since we are not 
     * synchronized.
     */
    private BlacklistDBConnection() {};
    
    // logger
    static private RCMSLogger  logger = new RCMSLogger(BlacklistDBConnection.class);
        
    /**
     * Thread safe way of creating single instance.
     */
    public static BlacklistDBConnection getInstance(){
        return BlacklistDBConnectionHolder.INSTANCE;
    }
   
    /**
     * The convenience method to always get a connected connection.
     *  
     */
    public static BlacklistDBConnection getInstanceReconn() throws SQLException{
        
        // This reconnects only when isConnected reports that the connection is unusable. Before
        // connect has been called, reconnect does nothing.
        if(!BlacklistDBConnectionHolder.INSTANCE.isConnected()){
            BlacklistDBConnectionHolder.INSTANCE.reconnect();
        }
        return BlacklistDBConnectionHolder.INSTANCE;
    }
    
  /**
   * Connects to the blacklist DB. 
   * @param host DB host name
   * @param port DB port
   * @param sid DB service id
   * @param user login name
   * @param pass password
   * @param type DB type
   * @throws SQLException
   */
    public void connect(String host, String port, String sid, String user, String pass, DbType type) throws SQLException{
        this.user = user;
        this.pass = pass;
        
        connStr   = type.connection();
        connStr   += host;
        // The separators are added only when the part before them is non-empty. For example, "h",
        // "1521" and "s" produce "jdbc:oracle:thin:@h:1521/s".
        connStr   += (host.length() != 0 ? ":" : "");
        connStr   += port;
        connStr   += (port.length() != 0 ? "/" : "");
        connStr   += sid;
        // The blacklist SQL is Oracle dialect, which MariaDB runs in its Oracle mode.
        connStr   += (type == DbType.MY_SQL ? "?sessionVariables=sql_mode=ORACLE" : "");

        // Driver-loading failures are logged and not thrown, so connection can stay null and later
        // calls will fail.
        try{
            
            Class.forName(type.instance());
            
            Class.forName(type.instance()).newInstance();
            this.connection = DriverManager.getConnection(connStr, user, pass);
            
        }catch(InstantiationException ex){
            logger.error("Cannot instantiate jdbc driver : " + ex);
        }catch(IllegalAccessException ex){
            logger.error("Cannot instantiate jdbc driver : " + ex);
        }catch(ClassNotFoundException ex){
            logger.error("Cannot load  jdbc driver : " + ex);
        }
        
    }
    
    /**
     * Allows to explicitly close the connection
     * 
     */    
    public void disconnect() throws SQLException{
        if(connection != null){
         this.connection.close();   
        }
        
    }

    /**
     * Reconnects to the DB. Necessary after connection was broken 
     * @throws SQLException
     */
    public void reconnect() throws SQLException{
        // This requires connect to have stored the credentials first. Otherwise it does nothing.
        if(connStr != null && user != null && pass != null){
            if(connection != null){
                try {
                    connection.close();
                } catch (SQLException e) {
                    logger.warn("Caught Exception closing connection while reconnecting.", e);
                }
            }
            this.connection = DriverManager.getConnection(connStr, user, pass);
        }
        
        
    }
    
    /**
     * Returns true when connected.
     * @return whether the connection is usable
     */
    public boolean isConnected(){
        
        if(connection == null){
            return false;
        }
        
        try{
        
            if(connection.isClosed()){
                return false;
            }
            
            // This is a cheap probe query used to detect a connection that is dead but not yet
            // marked as closed.
            PreparedStatement ps = connection.prepareStatement("SELECT Setup_ID FROM Daq_Bl_Setups WHERE Setup_ID = 0");
            ps.executeQuery().close();
            ps.close();
        }catch(SQLException ex){
            // These vendor error codes are treated as meaning a new connection is needed. Any
            // other SQL failure still counts as connected.
            switch(ex.getErrorCode()){
                case 17002: // not connected
                case 17008: // session has been closed, need to reconnect!
                case 17401: // not connected
                case 17410: // not connected
                case 17447: // not connected
                case 1089: // we have SHUTDOWN started 
                case 2396: // reconnect
                case 17430: // reconnect
                case 28: // you need to reconnect
                    return false;
                default: //others are treated as connected
                    break;
            }
        }
        
        return true;
        
    }
    
    public PreparedStatement prepareStatement(String stmt) throws SQLException{
        return connection.prepareStatement(stmt);
    }
    
    public void beginTransaction() throws SQLException {
        // The previous auto-commit mode is saved so that commit or rollback can restore it. Nested
        // calls overwrite the saved mode.
        auto = connection.getAutoCommit();
        connection.setAutoCommit(false);
    }
    
    public void commitTransaction() throws SQLException {
        connection.commit();
        connection.setAutoCommit(auto);
    }
    
    public void rollbackTransaction() throws SQLException {
        connection.rollback();
        connection.setAutoCommit(auto);
    }
}
