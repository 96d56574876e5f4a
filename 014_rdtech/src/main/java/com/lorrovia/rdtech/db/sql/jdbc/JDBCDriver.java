/*
 * Holds the connection settings for one of five database types and turns them into a loaded vendor
 * driver class, a JDBC URL and one cached Connection. connectDatabase runs getUrl and stores the
 * connection only after every step succeeds. The execute methods need that connection: before
 * connectDatabase they return -1 or do nothing. Static helpers test a type code and convert
 * between codes and short type strings, and the instance is*DB methods apply them to the stored
 * code.
 */
package com.lorrovia.rdtech.db.sql.jdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class JDBCDriver {
	
    // Database type constants
    public final static int DB_UNKNOWN = 0;
	/**
	 * Codes 1 to 5 name the supported types and 0 means unknown; getDbType(String) and
	 * getDbTypeString map between these codes and the strings below.
	 */
	public final static int DB_ORA     = 1;
	public final static int DB_IBM     = 2;
	public final static int DB_MSF     = 3;
    public final static int DB_IFX     = 4;
    public final static int DB_SYB     = 5;
    
    /**
     * getDbTypeString returns this for any code outside 1 to 5.
     */
    public final static String DB_UNKNOWN_STRING = "UNKNOWN_DB";
	public final static String DB_ORA_STRING     = "ORA";
	public final static String DB_IBM_STRING     = "IBM";
	public final static String DB_MSF_STRING     = "MSF";
    public final static String DB_IFX_STRING     = "IFX";
    public final static String DB_SYB_STRING     = "SYB";
    
    private String host = null;
    
    /**
     * Stays null until connectDatabase succeeds, and every execute method checks it; nothing in
     * this class sets it back to null.
     */
    private Connection  connection = null;
    private String      userName  = null;
    private String      password  = null;
    private String      dbName    = null;
    private String      dbServerName = null;
    /**
     * Chooses the driver class, the URL form and the is*DB answers; a value outside 1 to 5 makes
     * getUrl return null.
     */
    private int         dbType;
    
    /**
     * Only stores the values; it neither validates them nor connects.
     */
    public JDBCDriver(int dbType, String host, String userName,
                      String password, String dbName, String dbServerName) {
        this.dbType = dbType;
        this.host = host;
        this.userName = userName;
        this.password = password;
        this.dbName = dbName;
        this.dbServerName = dbServerName;
    }
    
    
    public int getDbType() {
        return dbType;
    }
    
    
    public String getHost() {
        return host;
    }
    
    
    public String getUserName() {
        return userName;
    }
    
    
    public String getPassword() {
        return password;
    }
    
    
    public String getDbName() {
        return dbName;
    }
    
    
    public String getDbServerName() {
        return dbServerName;
    }

    
    public Connection getConnection() {
        return connection;
    }
    
    
    /**
     * Find the correct database JDBC driver.
     * Load the driver for the database type.
     * Build and return the JDBC driver string, or null for an unknown type.
     */
    private String getUrl() throws ClassNotFoundException {
        // The first chain only loads the driver class; a missing class raises
        // ClassNotFoundException, which connectDatabase passes on to its caller.
        if (isIfxDB(dbType)) {
            Class.forName("com.informix.jdbc.IfxDriver");
        }
        else if (isIbmDB(dbType)) {
            // The driver class name used when the os.name property is "OS/400" differs from the
            // other one only in the case of its first package segment.
            if (System.getProperty("os.name").equals("OS/400")) {
                Class.forName("com.ibm.db2.jdbc.app.DB2Driver");
            }
            else {
                Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
            }
        }
        else if (isOraDB(dbType)) {
            Class.forName("oracle.jdbc.driver.OracleDriver");
        }
        else if (isMsfDB(dbType)) {
            // Only a DB_MSF case exists here; because isMsfDB is true only for DB_MSF, the default
            // branch is not reached.
            switch (dbType) {
                case DB_MSF:
                    Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
                    break;
                    
                default:
                    break;
            }
        }
        else if (isSybDB(dbType)) {
            Class.forName("com.sybase.jdbc3.jdbc.SybDriver");
        }
        else {
            // An unknown type returns before any URL is built, and connectDatabase turns this null
            // into false.
            return null;
        }

        String driverUrl = null;
        
        if (isIfxDB(dbType)) {
            if (host == null) {
                driverUrl = "jdbc:informix-direct://" + dbName + 
                    ";user=" + userName +
                    ";password=" + password;
            }
            else {
                driverUrl = "jdbc:informix-sqli://" + host + "/" + dbName +
                    ":INFORMIXSERVER=" + dbServerName +
                    ";user=" + userName +
                    ";password=" + password;
            }
        }
        else if (isIbmDB(dbType)) {
            // The DB_IBM URL uses only dbName, so host is ignored for this type.
            driverUrl = "jdbc:db2:" + dbName;
        }
        else if (isOraDB(dbType)) {
            // For example, host "h" and dbName "orcl" give "jdbc:oracle:thin:@h:orcl".
            driverUrl = "jdbc:oracle:thin:@" + host + ":" + dbName;
        }
        else if (isMsfDB(dbType)) {
            switch (dbType) {
                case DB_MSF:
                    driverUrl = "jdbc:sqlserver://" + host + 
                        ";databaseName=" + dbName;
                    break;
                    
                default:
                    break;
            }
        }
        else if (isSybDB(dbType)) {
            driverUrl = "jdbc:sybase:Tds:" + host + "/" + dbName;
        }
        
        return driverUrl;
    }
    
    
    /**
     * Connect to the database.
     */
    public boolean connectDatabase() throws SQLException, ClassNotFoundException {
        // An existing connection is reused, so repeated calls neither reload the driver nor
        // reconnect.
        if (connection != null) {
            return true;
        }
        String driverUrl = getUrl();
        if (driverUrl == null) {
            return false;
        }
        if (dbType != DB_IFX) {
            // DriverManager.getDriver throws SQLException when no registered driver accepts the
            // URL; its result is discarded, so this acts only as an early check.
            DriverManager.getDriver(driverUrl);
        }

        Connection connectionBuffer;
        // The DB_IFX URL already carries user and password, so the form without credentials is
        // used; other types pass them separately.
        if (dbType == DB_IFX) {
            connectionBuffer = DriverManager.getConnection(driverUrl);
        }
        else {
            connectionBuffer = DriverManager.getConnection(driverUrl, userName,
                                                           password);
        }
        if (dbType != DB_IFX) {
            // DB_IBM gets a null catalog and the other non-DB_IFX types get dbName; DB_IFX
            // connections keep their catalog.
            if (dbType == DB_IBM) {
            	connectionBuffer.setCatalog(null);
            }
            else {
            	connectionBuffer.setCatalog(dbName);
            }
        }
        // Assigned only after connecting and setting the catalog, so an exception leaves the field
        // null and a later call tries again.
        connection = connectionBuffer;
        
        return true;
    }
    
    
    /**
     * Execute a DDL statement using an Statement.
     */
    public int executeStatement(String sql) throws SQLException {
    	return executeStatement(sql, false);
    }
    
    
    /**
     * Execute a DDL statement using an Statement.
     */
    public int executeStatement(String sql, boolean isDDL) throws SQLException {
        // A null sql or a missing connection returns -1, which no update count can equal, because
        // update counts are never negative.
        if (sql == null) {
            return -1;
        }
        if (connection == null) {
            return -1;
        }
        int returnCode = 0;
        Statement statement = connection.createStatement();
        returnCode = statement.executeUpdate(sql);
        statement.close();
        
        // When isDDL is true the update count is replaced by 0; StatementThread passes its ddl
        // flag through here.
        return (isDDL ? 0 : returnCode);
    }
    
    
    /**
     * Execute a DDL statement using an Statement.
     */
    public int executeDDL(String sql) throws SQLException {
        if (sql == null) {
            return -1;
        }
        if (connection == null) {
            return -1;
        }
        Statement statement = connection.createStatement();
        // execute is used instead of executeUpdate, so any result is ignored and success always
        // returns 0.
        statement.execute(sql);
        statement.close();
        
        return 0;
    }
    
    

    
    /**
     * Call the DB2LOAD procedure.
     */
    public void executeDB2LOAD(String command, int[] rowCounts)
        throws SQLException {
        if (command == null) {
            return;
        }
        if (connection == null) {
            return;
        }
        
        // Parameter 1 is set to 1 and parameter 3 carries the load command. Parameter 4 returns
        // the status code, and parameter 5 is both an empty input and the output message.
        CallableStatement statement = connection.
            prepareCall("CALL SYSPROC.DB2LOAD(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        
        statement.setInt(1, 1);
        statement.setString(2, "");
        statement.setString(3, command); // load command string
        statement.registerOutParameter(4, Types.INTEGER); // RC
        statement.setString(5, "");
        statement.registerOutParameter(5, Types.VARCHAR); // info string

        // Set up to receive the output
        statement.registerOutParameter(6, Types.BIGINT);
        statement.registerOutParameter(7, Types.BIGINT);
        statement.registerOutParameter(8, Types.BIGINT);
        statement.registerOutParameter(9, Types.BIGINT);
        statement.registerOutParameter(10, Types.BIGINT);
        statement.registerOutParameter(11, Types.BIGINT);
        statement.registerOutParameter(12, Types.BIGINT);
        statement.registerOutParameter(13, Types.BIGINT);
        statement.registerOutParameter(14, Types.BIGINT);
        statement.registerOutParameter(15, Types.VARCHAR);

        // Call DB2LOAD
        statement.execute();
        
        // rowCounts needs at least two slots. It is filled before the status check, so callers
        // still see the counts when an exception follows. The int cast keeps only the low 32 bits
        // of each count.
        rowCounts[0] = (int) statement.getLong(6); // rows read
        rowCounts[1] = (int) statement.getLong(8); // rows loaded

        int returnCode = statement.getInt(4);
        // A nonzero status becomes an SQLException with the procedure's message, an empty SQLState
        // and the status as vendor code.
        if (returnCode != 0) {
            String msg = statement.getString(5);
            statement.close();
            throw new SQLException(msg, "", returnCode);
        }
        statement.close();
    }

    
    /**
     * Runs the command text through ADMIN_CMD. It returns the first column of the last result row,
     * or -1 when sql is null, there is no connection, or no row comes back.
     */
    public int executeCallableStatement(String sql) throws SQLException {
        int returnCode = -1;
        if (sql == null) {
            return returnCode;
        }
        if (connection == null) {
            return returnCode;
        }
        CallableStatement statement = connection.prepareCall("CALL SYSPROC.ADMIN_CMD(?)");
        statement.setString(1, sql);
        statement.execute();
        ResultSet results = statement.getResultSet();
        // Each row overwrites returnCode, so only the last row's value survives.
        while (results != null && results.next()) {
            returnCode = results.getInt(1);
        }
        if (results != null) {
            results.close();
        }
        statement.close();
        
        return returnCode;
    }
    
    
    /**
     * Builds connect text for a command script, not a JDBC URL; DB_MSF gets only a database
     * switch, and DB_SYB or unknown types get an empty string.
     */
    public String getConnectString() {
        if (isOraDB(dbType)) {
            return "connect " + userName + "/" + password + "@" + dbName + ";";
        }
        if (isIbmDB(dbType)) {
            return "connect to " + dbName + " user " + userName + " using " + password + ";";
        }
        if (isMsfDB(dbType)) {
            return "use " + dbName;
        }
        if (isIfxDB(dbType)) {
            return "connect " + userName + "/" + password + "@" + dbName + ";";
        }
        
        return "";
    }
    
    
    /**
     * Each instance test passes the stored dbType to the static test of the same name.
     */
    public boolean isIbmDB() {
        return isIbmDB(dbType);
    }
    
    
    public boolean isMsfDB() {
        return isMsfDB(dbType);
    }
    
    
    public boolean isOraDB() {
        return isOraDB(dbType);
    }
    
    
    public boolean isIfxDB() {
        return isIfxDB(dbType);
    }
    
    
    public boolean isSybDB() {
        return isSybDB(dbType);
    }


    /**
     * Static methods that can be used to test for database type and determine
     * the type name.
     */
    public static boolean isIbmDB(int dbType) {
        // Each static test is true for exactly one code and false for all others.
        switch (dbType) {
            case DB_IBM:
                return true;
            default:
                return false;
        }
    }
    
    public static boolean isMsfDB(int dbType) {
        switch (dbType) {
            case DB_MSF:
                return true;
            default:
                return false;
        }
    }
    
    public static boolean isOraDB(int dbType) {
        switch (dbType) {
            case DB_ORA:
                return true;
            default:
                return false;
        }
    }
    
    public static boolean isIfxDB(int dbType) {
        switch (dbType) {
            case DB_IFX:
                return true;
            default:
                return false;
        }
    }
    
    public static boolean isSybDB(int dbType) {
        switch (dbType) {
            case DB_SYB:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Reverses getDbType(String) for the five known codes.
     */
    public static String getDbTypeString(int dbType) {
        switch (dbType) {
            case DB_SYB:
                return DB_SYB_STRING;
            case DB_MSF:
                return DB_MSF_STRING;
            case DB_ORA:
                return DB_ORA_STRING;
            case DB_IBM:
                return DB_IBM_STRING;
            case DB_IFX:
                return DB_IFX_STRING;
            default:
                return DB_UNKNOWN_STRING;
        }
    }
    
    
    public static int getDbType(String dbType) {
        // Matching is a case-insensitive prefix test: "Oracle" lowercases to "oracle", starts with
        // "ora" and gives DB_ORA. A null argument throws NullPointerException.
        String lowerType = dbType.toLowerCase();
        if (lowerType.startsWith("ora"))  { return DB_ORA; };
        if (lowerType.startsWith("msf"))  { return DB_MSF; };
        if (lowerType.startsWith("ibm"))  { return DB_IBM; };
        if (lowerType.startsWith("ifx"))  { return DB_IFX; };
        if (lowerType.startsWith("syb"))  { return DB_SYB; };
        // default
        return DB_UNKNOWN;
    }
}
