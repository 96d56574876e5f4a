package oracle.jdbc.driver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the Oracle database server that the 014 SQL tools reach through the Oracle thin
 * driver: it takes the driver's name and its URLs (jdbc:oracle:thin:@HOST[:PORT]:SID) and opens
 * the H2 database SID on the H2 TCP server at HOST[:PORT] in H2's Oracle mode
 * (jdbc:h2:tcp://HOST[:PORT]/SID;MODE=Oracle). Start the server first, e.g.
 * java -cp h2.jar org.h2.tools.Server -tcp -tcpPort 1521 -baseDir DIR -ifNotExists
 * Table metadata names ordinary tables TABLE, as the Oracle driver does (H2 says BASE TABLE); the
 * data dictionary view DBA_TAB_COLUMNS stands over H2's INFORMATION_SCHEMA.COLUMNS; the statements
 * H2 lacks are handled in oracleOnly.
 */
public class OracleDriver implements Driver
{
    private static final String PREFIX = "jdbc:oracle:thin:@";

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url)) return null;
        String rest = url.substring(PREFIX.length());
        int sid = rest.lastIndexOf(':');
        if (sid < 0) throw new SQLException("no SID in " + url);
        Connection h2 = DriverManager.getConnection("jdbc:h2:tcp://" + rest.substring(0, sid) + "/" + rest.substring(sid + 1) + ";MODE=Oracle",
            info);
        try (Statement st = h2.createStatement()) {
            st.execute("CREATE VIEW IF NOT EXISTS PUBLIC.DBA_TAB_COLUMNS AS SELECT TABLE_SCHEMA OWNER, TABLE_NAME, COLUMN_NAME,"
                + " CASE DATA_TYPE WHEN 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN 'CHARACTER' THEN 'CHAR' WHEN 'NUMERIC' THEN 'NUMBER'"
                + " ELSE DATA_TYPE END DATA_TYPE, CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END NULLABLE FROM INFORMATION_SCHEMA.COLUMNS");
        }
        return wrap(Connection.class, h2, (m, r) -> m.getName().equals("getMetaData") ? wrap(DatabaseMetaData.class, r,
            (m2, r2) -> m2.getName().equals("getTables") ? wrap(ResultSet.class, r2,
                (m3, r3) -> "BASE TABLE".equals(r3) ? "TABLE" : r3) : r2)
            : m.getName().equals("createStatement") ? oracleOnly((Statement) r) : r);
    }

    /**
     * The Oracle statements that H2 lacks: redo logging of a table and parallel DML are taken as
     * done; ALTER TABLE name MODIFY (column spec, ...) runs one column a statement.
     */
    static Statement oracleOnly(Statement st)
    {
        return (Statement) Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] {Statement.class}, (proxy, m, args) -> {
            String sql = args != null && args.length == 1 && args[0] instanceof String ? ((String) args[0]).trim() : "";
            java.util.regex.Matcher modify = java.util.regex.Pattern.compile("(?is)ALTER\\s+TABLE\\s+(\\S+)\\s+MODIFY\\s*\\((.*,.*)\\)\\s*;?").matcher(sql);
            boolean none = sql.matches("(?is)ALTER\\s+(TABLE\\s+\\S+\\s+(NO)?LOGGING|SESSION\\s+ENABLE\\s+PARALLEL\\s+DML)\\s*;?");
            if (modify.matches()) {
                for (String column : modify.group(2).split(",(?![^(]*\\))"))
                    st.executeUpdate("ALTER TABLE " + modify.group(1) + " MODIFY (" + column.trim() + ")");
            }
            if (none || modify.matches())
                return m.getName().equals("execute") ? Boolean.FALSE : m.getReturnType() == long.class ? (Object) 0L : (Object) 0;
            try {
                return m.invoke(st, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    interface Result
    {
        Object map(Method m, Object result) throws Exception;
    }

    /** A proxy of target whose method results pass through map. */
    static <T> T wrap(Class<T> type, Object target, Result map)
    {
        return type.cast(Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            try {
                return map.map(m, m.invoke(target, args));
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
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
