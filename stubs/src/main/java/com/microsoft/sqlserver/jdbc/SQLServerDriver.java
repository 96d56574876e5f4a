package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the Microsoft SQL Server database server that the 014 SQL tools reach through the
 * SQL Server driver: it takes the driver's name and its URLs
 * (jdbc:sqlserver://HOST[:PORT];databaseName=DB) and opens the H2 database DB on the H2 TCP
 * server at HOST[:PORT] in H2's MSSQLServer mode (jdbc:h2:tcp://HOST[:PORT]/DB;MODE=MSSQLServer).
 */
public class SQLServerDriver implements Driver
{
    private static final String PREFIX = "jdbc:sqlserver://";

    static {
        try {
            DriverManager.registerDriver(new SQLServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url)) return null;
        String[] parts = url.substring(PREFIX.length()).split(";");
        String db = null;
        for (String p : parts) if (p.toLowerCase().startsWith("databasename=")) db = p.substring(p.indexOf('=') + 1);
        if (db == null) throw new SQLException("no databaseName in " + url);
        return DriverManager.getConnection("jdbc:h2:tcp://" + parts[0] + "/" + db + ";MODE=MSSQLServer", info);
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
