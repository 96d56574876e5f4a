package lajavarts;

import com.lorrovia.rdtech.db.sql.common.DatabaseConfigurationFile;
import com.lorrovia.rdtech.db.sql.common.SqlColumn;
import com.lorrovia.rdtech.db.sql.common.SqlIndex;
import com.lorrovia.rdtech.db.sql.common.SqlMaker;
import com.lorrovia.rdtech.db.sql.common.SqlTable;
import com.lorrovia.rdtech.db.sql.jdbc.JDBCDriver;
import com.lorrovia.rdtech.db.sql.sqldbcopy.SqlDbCopy;

/**
 * Stand-in for the product's DDL builders GENDIR/bin/bldora10ddl, bldibmddl and bldmsf2000ddl
 * (stubs/bin; run with -Dcom.lorrovia.gendir pointing at stubs, the product directories in
 * JAVA_OPTS), in the form the 014 SQL tools run them: NAME -D|-T|-I DATAAREA FILE. It prints the
 * statements for the SQL table of a dictionary file, in the schema of the data area's database
 * settings (LAWDIR/DATAAREA/ORACLE, IBM, MICROSOFT): -D drops the table, -T creates it, -I creates
 * its indexes; statements end in ";" (Microsoft: a "go" line).
 */
public class BuildDdl
{
    public static void main(String[] args) throws Exception
    {
        if (args.length != 4 || !args[1].matches("-[DTI]")) {
            System.err.println("usage: bldddl NAME -D|-T|-I DATAAREA FILE");
            System.exit(1);
        }
        int dbType = args[0].contains("ora") ? JDBCDriver.DB_ORA : args[0].contains("ibm") ? JDBCDriver.DB_IBM : JDBCDriver.DB_MSF;
        String[] usage = {"usage: " + args[0] + " -D|-T|-I DATAAREA FILE"};
        DatabaseConfigurationFile cf = new DatabaseConfigurationFile(SqlDbCopy.getConfigFilename(args[2], dbType));
        String schema = cf.initSchema(dbType, null, args[3], args[2], cf.initDbName(dbType, usage), false, false, usage).getSchema();
        SqlMaker maker = new SqlMaker(dbType, schema, args[2], false);
        SqlTable t = maker.getSqlViewMaker().makeView(args[3].toUpperCase()).getTable();
        String end = dbType == JDBCDriver.DB_MSF ? "\ngo\n" : ";\n", name = t.getSchema() + "." + t.getSqlName();
        StringBuilder out = new StringBuilder();
        if (args[1].equals("-D")) out.append("DROP TABLE ").append(name).append(end);
        if (args[1].equals("-T")) {
            out.append("CREATE TABLE ").append(name).append(" (");
            SqlColumn[] cols = t.getColumns();
            for (int i = 0; i < cols.length; i++)
                out.append(i > 0 ? ", " : "").append(cols[i].getSqlName()).append(' ')
                    .append(maker.getSqlGenerator().sqlTypeText(cols[i].getSqlType(), cols[i].getSize(), cols[i].getDecSize()));
            out.append(")").append(end);
        }
        if (args[1].equals("-I")) {
            for (SqlIndex x : t.getIndexes()) {
                out.append("CREATE ").append(x.getIsDuplicate() ? "" : "UNIQUE ").append("INDEX ").append(dbType == JDBCDriver.DB_MSF ? "" : t.getSchema() + ".")
                    .append(x.getSqlName()).append(" ON ").append(name).append(" (");
                for (int i = 0; i < x.getColumns().length; i++)
                    out.append(i > 0 ? ", " : "").append(x.getColumn(i).getSqlName()).append(x.getIsDesc(i) ? " DESC" : "");
                out.append(")").append(end);
            }
        }
        System.out.print(out);
    }
}
