package lajavarts;

import com.lorrovia.rdtech.opf.OPFDuplicateElementException;
import com.lorrovia.rdtech.opf.OPFRuntimeException;
import com.lorrovia.rdtech.opf.OPFStaleElementException;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictFile;
import com.lorrovia.rdtech.repository.dictionary.DictFileDBField;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;
import com.lorrovia.rdtech.repository.dictionary.DictIndex;
import com.lorrovia.rdtech.repository.dictionary.DictIndexField;
import com.lorrovia.rdtech.util.Lawson;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the record engine of the native library lajavarts (the data-area server calls of
 * com.lorrovia.rdtech.db.api.DBJni). Each data area (dictionary) is an SQL database, H2 by
 * default: one table a dictionary file, one column a field occurrence, an SQL index for each
 * index of the dictionary. The SQL indexes accept duplicate keys, as the tables of a data area can
 * hold them after a bulk load (FixDup removes them); an insert or update through this stand-in
 * still refuses a key that a unique index of the dictionary already holds. The database of a data area is
 * jdbc:h2:file:LADBDIR/db/NAME;AUTO_SERVER=TRUE (several programs share a data area: the first one
 * serves it to the others) unless the system property lajavarts.url gives another pattern ({0} data
 * area, {1} LADBDIR). Cursors, filters and transactions are kept here.
 */
public class DBJni
{
    /** One connect handle: the data area databases it has opened and its transaction state. */
    static final class Conn
    {
        final Map<String, Connection> dbs = new HashMap<>();
        boolean inTran;
        String program;
        String workName;
        final Map<Integer, Object> config = new HashMap<>();
    }

    /** Column kinds: text, number in digits, packed decimal, raw bytes. */
    static final int STR = 0, NUM = 1, PACKED = 2, BIN = 3;

    static final class Col
    {
        String name;
        int kind, off, size, dec;
    }

    static final class Layout
    {
        String table;
        int recSize, primary, versionOff = -1;
        byte[] init;
        Col[] cols;
        Col[] byDictField;          // occurrence 0 of each dictionary field, by field position
        Map<Integer, Col[]> occurs = new HashMap<>(); // every occurrence, by field position
        Col[][] index;              // key columns of each index
        boolean[][] desc;
        boolean[] dup;
        short[] cnd;
        String[] indexName;
    }

    static final class Filter
    {
        int n;
        int[] conjs, neg, ops, groups, groupCounts, left, leftOcc, leftUp, rightType, right, rightOcc, rightUp;
        Object[] params;
    }

    static final class Cursor
    {
        int index, levels;
        Object[] keys;
        Object from, to;
        Filter filter;
        Object[] last;
    }

    static final class OpenFile
    {
        Conn conn;
        Connection db;
        Layout lay;
        final Map<Integer, Cursor> cursors = new HashMap<>();
    }

    private static final Map<Integer, Conn> conns = new HashMap<>();
    private static final Map<Integer, OpenFile> files = new HashMap<>();
    private static final Map<String, Layout> layouts = new HashMap<>();
    private static int nextHandle = 1;

    // ------------------------------------------------------------------ connection, transactions

    public static synchronized Integer jniTsDBConnect(int daCSys)
    {
        int h = nextHandle++;
        conns.put(h, new Conn());
        return h;
    }

    public static synchronized void jniTsDBDisconnect(int da)
    {
        Conn c = conns.remove(da);
        if (c == null) return;
        files.values().removeIf(f -> f.conn == c);
        for (Connection db : c.dbs.values()) {
            try {
                if (!db.getAutoCommit()) db.rollback();
                db.close();
            } catch (SQLException e) {
                // closing anyway
            }
        }
    }

    public static synchronized void jniTsRegisterDBProgram(int da, int pgmNbr, String pgmName)
    {
        conn(da).program = pgmName;
    }

    public static synchronized void jniTsStartDBWork(int da, int workType, String workName)
    {
        conn(da).workName = workName;
    }

    public static synchronized void jniTsEndDBWork(int da)
    {
        conn(da).workName = null;
    }

    public static synchronized void jniTsBeginDBTransaction(int da)
    {
        Conn c = conn(da);
        if (c.inTran) throw new OPFRuntimeException("transaction already active");
        c.inTran = true;
        try {
            for (Connection db : c.dbs.values()) db.setAutoCommit(false);
        } catch (SQLException e) {
            throw sqlError(e);
        }
    }

    public static synchronized void jniTsEndDBTransaction(int da)
    {
        endTran(conn(da), true);
    }

    public static synchronized void jniTsRollbackDBTransaction(int da)
    {
        endTran(conn(da), false);
    }

    private static void endTran(Conn c, boolean commit)
    {
        if (!c.inTran) throw new OPFRuntimeException("no active transaction");
        c.inTran = false;
        try {
            for (Connection db : c.dbs.values()) {
                if (commit) db.commit(); else db.rollback();
                db.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw sqlError(e);
        }
    }

    public static byte[] jniTsGetUniqueId(int da)
    {
        return UUID.randomUUID().toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** GET returns the value set for the key (null if none); SET stores it and returns the old one. */
    public static synchronized Object jniTsSendDBConfig(int da, boolean cfgDbMgrOnly, int cfgLevelType, int cfgParmValue,
        int dbServerNbr, String cfgDbDefault)
    {
        Map<Integer, Object> cfg = conn(da).config;
        if (cfgLevelType == 0) return cfg.get(cfgParmValue);
        return cfg.put(cfgParmValue, cfgDbDefault != null ? cfgDbDefault : (Object) dbServerNbr);
    }

    // ------------------------------------------------------------------ files

    public static synchronized Integer jniTsOpenDBFile(int da, String dictName, String tableName, int DBAccess, int DBServer)
    {
        Conn c = conn(da);
        OpenFile f = new OpenFile();
        f.conn = c;
        try {
            f.db = database(c, dictName);
            f.lay = layout(dictName, tableName, f.db);
        } catch (SQLException e) {
            throw sqlError(e);
        } catch (java.io.IOException e) {
            throw new OPFRuntimeException("cannot read dictionary " + dictName + ": " + e);
        }
        int h = nextHandle++;
        files.put(h, f);
        return h;
    }

    public static synchronized void jniTsCloseDBFile(int da, int DBFile)
    {
        files.remove(DBFile);
    }

    public static synchronized void jniTsTruncDBFile(int da, int file)
    {
        OpenFile f = file(file);
        update(f, "DELETE FROM " + q(f.lay.table));
    }

    public static synchronized void jniTsCreateDBInd(int da, int file, int nbr)
    {
        OpenFile f = file(file);
        createIndex(f.db, f.lay, nbr);
    }

    public static synchronized void jniTsRemoveDBInd(int da, int file, int nbr)
    {
        OpenFile f = file(file);
        update(f, "DROP INDEX IF EXISTS " + q(f.lay.table + "_" + f.lay.indexName[nbr]));
    }

    // ------------------------------------------------------------------ reads

    public static synchronized byte[] jniTsFindDBRec(int da, int DBFile, int index, Object[] keyDatas, int lock, int recSize,
        int nodes, int[] conjs, int[] neg, int[] ops, int[] groups, int[] groupCounts, int[] left, int[] leftOcc, int[] leftUp,
        int[] rightType, int[] right, int[] rightOcc, int[] rightUp, int[] regexSizes, Object[] params, int nRel, int[] rels)
    {
        OpenFile f = file(DBFile);
        Cursor c = cursor(f, index, keyDatas, levels(keyDatas), null, null,
            filter(nodes, conjs, neg, ops, groups, groupCounts, left, leftOcc, leftUp, rightType, right, rightOcc, rightUp, params));
        return step(f, c, true, null);
    }

    public static synchronized byte[] jniTsFindNltDBRec(int da, int DBFile, int index, Object[] keyDatas, int lock, int recSize,
        int nodes, int[] conjs, int[] neg, int[] ops, int[] groups, int[] groupCounts, int[] left, int[] leftOcc, int[] leftUp,
        int[] rightType, int[] right, int[] rightOcc, int[] rightUp, int[] regexSizes, Object[] params, int nRel, int[] rels)
    {
        OpenFile f = file(DBFile);
        Cursor c = cursor(f, index, null, 0, null, null,
            filter(nodes, conjs, neg, ops, groups, groupCounts, left, leftOcc, leftUp, rightType, right, rightOcc, rightUp, params));
        Col[] key = f.lay.index[index];
        int n = levels(keyDatas);
        Object[] start = new Object[n];
        for (int i = 0; i < n; i++) start[i] = keyValue(key[i], (byte[]) keyDatas[i]);
        return step(f, c, true, start);
    }

    public static synchronized byte[] jniTsBegRngDBRec(int da, int file, int index, Object[] keyDatas, int lock, byte[] unused,
        int recSize, int nodes, int[] conjs, int[] neg, int[] ops, int[] groups, int[] groupCounts, int[] left, int[] leftOcc,
        int[] leftUp, int[] rightType, int[] right, int[] rightOcc, int[] rightUp, int[] regexSizes, Object[] params, int nRel,
        int[] rels)
    {
        OpenFile f = file(file);
        Cursor c = cursor(f, index, keyDatas, levels(keyDatas), null, null,
            filter(nodes, conjs, neg, ops, groups, groupCounts, left, leftOcc, leftUp, rightType, right, rightOcc, rightUp, params));
        return step(f, c, true, null);
    }

    public static synchronized byte[] jniTsFindMidRngDBRec(int da, int file, int index, Object[] keyDatas, int lock, int levels,
        byte[] fromKey, byte[] toKey, int recSize, int nodes, int[] conjs, int[] neg, int[] ops, int[] groups, int[] groupCounts,
        int[] left, int[] leftOcc, int[] leftUp, int[] rightType, int[] right, int[] rightOcc, int[] rightUp, int[] regexSizes,
        Object[] params, int nRel, int[] rels)
    {
        OpenFile f = file(file);
        Cursor c = cursor(f, index, keyDatas, levels, fromKey, toKey,
            filter(nodes, conjs, neg, ops, groups, groupCounts, left, leftOcc, leftUp, rightType, right, rightOcc, rightUp, params));
        return step(f, c, true, null);
    }

    /** A mid range over a conditional index; the index conditions are not evaluated here. */
    public static synchronized byte[] jniTsFindMidRngCndDBRec(int da, int file, int index, Object[] keyDatas, int lock, int levels,
        byte[] fromKey, byte[] toKey, int recSize, int cndNbr)
    {
        OpenFile f = file(file);
        if (cndNbr >= 0 || f.lay.cnd[index] >= 0)
            throw new OPFRuntimeException("index conditions are not supported by this data-area stand-in");
        Cursor c = cursor(f, index, keyDatas, levels, fromKey, toKey, null);
        return step(f, c, true, null);
    }

    public static synchronized byte[] jniTsFindEndRngDBRec(int da, int file, int index, Object[] keyDatas, int lock, byte[] fromKey,
        byte[] toKey, int recSize, int nodes, int[] conjs, int[] neg, int[] ops, int[] groups, int[] groupCounts, int[] left,
        int[] leftOcc, int[] leftUp, int[] rightType, int[] right, int[] rightOcc, int[] rightUp, int[] regexSizes, Object[] params,
        int nRel, int[] rels)
    {
        OpenFile f = file(file);
        Cursor c = cursor(f, index, keyDatas, levels(keyDatas), fromKey, toKey,
            filter(nodes, conjs, neg, ops, groups, groupCounts, left, leftOcc, leftUp, rightType, right, rightOcc, rightUp, params));
        return step(f, c, false, null);
    }

    public static synchronized byte[] jniTsFindNxtDBRec(int da, int DBFile, int index, int reference, int recSize, String filterSpec,
        String cobolFlds)
    {
        return next(DBFile, index, true);
    }

    public static synchronized byte[] jniTsFindNextRngDBRec(int da, int file, int index, int reference, int recSize, String fromKey,
        String toKey)
    {
        return next(file, index, true);
    }

    public static synchronized byte[] jniTsFindPrvDBRec(int da, int DBFile, int index, int reference, int recSize, String filterSpec,
        String cobolFlds)
    {
        return next(DBFile, index, false);
    }

    public static synchronized byte[] jniTsFindPrevRngDBRec(int da, int file, int index, int reference, int recSize, String fromKey,
        String toKey)
    {
        return next(file, index, false);
    }

    /**
     * Aggregates over the records under the keys. Only the count (no aggregate operations) is
     * asked for by the callers; it comes back as an 18-digit packed decimal.
     */
    public static synchronized byte[] jniTsAggRangeDBRec(int da, int file, int index, int[] aggOperations, int nbrAggs,
        Object[] startKeyData, byte[] startKey, String fromKey, String toKey, boolean isForward)
    {
        if (aggOperations != null && nbrAggs > 0)
            throw new OPFRuntimeException("only the record count is supported by this data-area stand-in");
        OpenFile f = file(file);
        List<Object> args = new ArrayList<>();
        String where = keyWhere(f.lay.index[index], startKeyData, levels(startKeyData), args);
        try (PreparedStatement ps = f.db.prepareStatement("SELECT COUNT(*) FROM " + q(f.lay.table) + where)) {
            bind(ps, args);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                byte[] out = new byte[10];
                putPacked(out, 0, 18, 0, BigDecimal.valueOf(rs.getLong(1)));
                return out;
            }
        } catch (SQLException e) {
            throw sqlError(e);
        }
    }

    // ------------------------------------------------------------------ writes

    public static synchronized byte[] jniTsInsertDBRecs(int da, int file, byte[] recData, int nbrRecs)
        throws OPFDuplicateElementException
    {
        OpenFile f = file(file);
        Layout l = f.lay;
        byte[] version = null;
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(q(l.table)).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < l.cols.length; i++) {
            sql.append(i > 0 ? ", " : "").append(q(l.cols[i].name));
            marks.append(i > 0 ? ", ?" : "?");
        }
        sql.append(") VALUES (").append(marks).append(")");
        try (PreparedStatement ps = f.db.prepareStatement(sql.toString())) {
            for (int r = 0; r < nbrRecs; r++) {
                byte[] rec = Arrays.copyOfRange(recData, r * l.recSize, (r + 1) * l.recSize);
                if (l.versionOff >= 0) {
                    version = "00001".getBytes(StandardCharsets.ISO_8859_1);
                    System.arraycopy(version, 0, rec, l.versionOff, 5);
                    System.arraycopy(version, 0, recData, r * l.recSize + l.versionOff, 5);
                }
                checkUnique(f, rec, null);
                for (int i = 0; i < l.cols.length; i++) ps.setObject(i + 1, value(l.cols[i], rec));
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw sqlError(e);
        }
        return version;
    }

    public static synchronized byte[] jniTsUpdateDBRec(int da, int file, int index, Object[] keyDatas, byte[] updRec)
        throws OPFDuplicateElementException, OPFStaleElementException
    {
        OpenFile f = file(file);
        Layout l = f.lay;
        Cursor found = cursor(f, index, keyDatas, levels(keyDatas), null, null, null);
        byte[] old = step(f, found, true, null);
        if (old == null) throw new OPFStaleElementException();
        Object rowId = found.last[found.last.length - 1];
        byte[] version = null;
        if (l.versionOff >= 0) {
            String was = new String(old, l.versionOff, 5, StandardCharsets.ISO_8859_1);
            if (!was.equals(new String(updRec, l.versionOff, 5, StandardCharsets.ISO_8859_1)))
                throw new OPFStaleElementException();
            version = String.format("%05d", (Integer.parseInt(was.trim()) + 1) % 100000).getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(version, 0, updRec, l.versionOff, 5);
        }
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(l.table)).append(" SET ");
        for (int i = 0; i < l.cols.length; i++) {
            sql.append(i > 0 ? ", " : "").append(q(l.cols[i].name)).append(" = ?");
            args.add(value(l.cols[i], updRec));
        }
        sql.append(" WHERE _ROWID_ = ?");
        args.add(rowId);
        try (PreparedStatement ps = f.db.prepareStatement(sql.toString())) {
            checkUnique(f, updRec, rowId);
            bind(ps, args);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw sqlError(e);
        }
        return version;
    }

    public static synchronized void jniTsDeleteRngDBRec(int da, int file, int index, Object[] keyDatas) throws OPFRuntimeException
    {
        OpenFile f = file(file);
        List<Object> args = new ArrayList<>();
        String where = keyWhere(f.lay.index[index], keyDatas, levels(keyDatas), args);
        try (PreparedStatement ps = f.db.prepareStatement("DELETE FROM " + q(f.lay.table) + where)) {
            bind(ps, args);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw sqlError(e);
        }
    }

    // ------------------------------------------------------------------ cursor engine

    private static Cursor cursor(OpenFile f, int index, Object[] keys, int levels, byte[] from, byte[] to, Filter filter)
    {
        Cursor c = new Cursor();
        c.index = index;
        Col[] key = f.lay.index[index];
        c.levels = Math.min(levels < 0 ? levels(keys) : levels, key.length); // -1: as many as the keys given
        c.keys = new Object[c.levels];
        for (int i = 0; i < c.levels; i++) c.keys[i] = keyValue(key[i], (byte[]) keys[i]);
        if (c.levels < key.length) {
            c.from = from == null ? null : keyValue(key[c.levels], from);
            c.to = to == null ? null : keyValue(key[c.levels], to);
        }
        c.filter = filter;
        f.cursors.put(index, c);
        return c;
    }

    private static byte[] next(int file, int index, boolean forward)
    {
        OpenFile f = file(file);
        Cursor c = f.cursors.get(index);
        if (c == null || c.last == null) return null;
        return step(f, c, forward, null);
    }

    /**
     * What a cursor orders by: the index keys, then the primary key, then the row id, so that it
     * walks every row, also rows with the same keys.
     */
    private static String[] order(Layout l, int index)
    {
        List<Col> o = new ArrayList<>(Arrays.asList(l.index[index]));
        for (Col p : l.index[l.primary]) if (!o.contains(p)) o.add(p);
        String[] names = new String[o.size() + 1];
        for (int i = 0; i < o.size(); i++) names[i] = q(o.get(i).name);
        names[o.size()] = "_ROWID_";
        return names;
    }

    /**
     * Reads the first record (forward) or the last (backward) of the cursor's range after its
     * last position (or from start, a not-less-than key), skipping records the filter rejects.
     */
    private static byte[] step(OpenFile f, Cursor c, boolean forward, Object[] start)
    {
        Layout l = f.lay;
        Col[] key = l.index[c.index];
        String[] ord = order(l, c.index);
        boolean[] desc = new boolean[ord.length];
        for (int i = 0; i < key.length; i++) desc[i] = l.desc[c.index][i];
        List<Object> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(keyWhere(key, c.keys, c.levels, args, true));
        if (c.from != null) {
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(q(key[c.levels].name)).append(desc[c.levels] ? " <= ?" : " >= ?");
            args.add(c.from);
        }
        if (c.to != null) {
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(q(key[c.levels].name)).append(desc[c.levels] ? " >= ?" : " <= ?");
            args.add(c.to);
        }
        if (start != null && start.length > 0) {
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(after(ord, desc, start, true, true, args));
        }
        if (c.last != null) {
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(after(ord, desc, c.last, forward, false, args));
        }
        StringBuilder sql = new StringBuilder("SELECT *, _ROWID_ FROM ").append(q(l.table)).append(where).append(" ORDER BY ");
        for (int i = 0; i < ord.length; i++)
            sql.append(i > 0 ? ", " : "").append(ord[i]).append(desc[i] == forward ? " DESC" : "");
        try (PreparedStatement ps = f.db.prepareStatement(sql.toString())) {
            bind(ps, args);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    byte[] rec = l.init.clone();
                    for (Col col : l.cols) put(col, rec, rs.getObject(col.name));
                    c.last = new Object[ord.length];
                    for (int i = 0; i < ord.length; i++) c.last[i] = rs.getObject(ord[i].replace("\"", "")); // by label
                    if (c.filter == null || matches(l, c.filter, rec)) return rec;
                }
            }
        } catch (SQLException e) {
            throw sqlError(e);
        }
        c.last = null;
        return null;
    }

    /** Lexicographic "comes after vals" (or before) over the leading columns of ord. */
    private static String after(String[] ord, boolean[] desc, Object[] vals, boolean forward, boolean orEqual, List<Object> args)
    {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < vals.length; i++) {
            sb.append(i > 0 ? " OR (" : "(");
            for (int j = 0; j < i; j++) {
                sb.append(ord[j]).append(" = ? AND ");
                args.add(vals[j]);
            }
            boolean up = forward != desc[i];
            sb.append(ord[i]).append(up ? " >" : " <");
            if (orEqual && i == vals.length - 1) sb.append("=");
            sb.append(" ?)");
            args.add(vals[i]);
        }
        return sb.append(")").toString();
    }

    private static String keyWhere(Col[] key, Object[] keyDatas, int levels, List<Object> args)
    {
        Object[] vals = new Object[Math.min(levels, key.length)];
        for (int i = 0; i < vals.length; i++) vals[i] = keyValue(key[i], (byte[]) keyDatas[i]);
        return keyWhere(key, vals, vals.length, args, true);
    }

    private static String keyWhere(Col[] key, Object[] vals, int levels, List<Object> args, boolean converted)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < levels; i++) {
            sb.append(i == 0 ? " WHERE " : " AND ").append(q(key[i].name));
            if (vals[i] == null) {
                sb.append(" IS NULL");
            } else {
                sb.append(" = ?");
                args.add(vals[i]);
            }
        }
        return sb.toString();
    }

    private static int levels(Object[] keys)
    {
        int n = 0;
        while (keys != null && n < keys.length && keys[n] != null) n++;
        return n;
    }

    // ------------------------------------------------------------------ filters

    private static Filter filter(int n, int[] conjs, int[] neg, int[] ops, int[] groups, int[] groupCounts, int[] left,
        int[] leftOcc, int[] leftUp, int[] rightType, int[] right, int[] rightOcc, int[] rightUp, Object[] params)
    {
        if (n <= 0) return null;
        Filter f = new Filter();
        f.n = n;
        f.conjs = conjs;
        f.neg = neg;
        f.ops = ops;
        f.groups = groups;
        f.groupCounts = groupCounts;
        f.left = left;
        f.leftOcc = leftOcc;
        f.leftUp = leftUp;
        f.rightType = rightType;
        f.right = right;
        f.rightOcc = rightOcc;
        f.rightUp = rightUp;
        f.params = params;
        return f;
    }

    /**
     * Evaluates the filter nodes in order: AND binds tighter than OR, a node's open and close
     * group counts bracket sub-expressions, a negated node is inverted.
     */
    private static boolean matches(Layout l, Filter f, byte[] rec)
    {
        StringBuilder expr = new StringBuilder();
        for (int i = 0; i < f.n; i++) {
            if (i > 0) expr.append(f.conjs[i] == 1 ? '&' : '|');
            if (f.groups[i] == 1) for (int g = 0; g < f.groupCounts[i]; g++) expr.append('(');
            expr.append(node(l, f, i, rec) != (f.neg[i] == 1) ? 'T' : 'F');
            if (f.groups[i] == 2) for (int g = 0; g < f.groupCounts[i]; g++) expr.append(')');
        }
        int[] pos = {0};
        return or(expr.toString(), pos);
    }

    private static boolean or(String e, int[] p)
    {
        boolean v = and(e, p);
        while (p[0] < e.length() && e.charAt(p[0]) == '|') {
            p[0]++;
            v |= and(e, p);
        }
        return v;
    }

    private static boolean and(String e, int[] p)
    {
        boolean v = atom(e, p);
        while (p[0] < e.length() && e.charAt(p[0]) == '&') {
            p[0]++;
            v &= atom(e, p);
        }
        return v;
    }

    private static boolean atom(String e, int[] p)
    {
        char ch = e.charAt(p[0]++);
        if (ch != '(') return ch == 'T';
        boolean v = or(e, p);
        p[0]++; // ')'
        return v;
    }

    private static Col occurrence(Layout l, int field, int occ)
    {
        Col[] all = l.occurs.get(field);
        if (all == null) throw new OPFRuntimeException("Filter field " + field + " is not a database field");
        return all[Math.max(occ, 0)];
    }

    private static boolean node(Layout l, Filter f, int i, byte[] rec)
    {
        Col lc = occurrence(l, f.left[i], f.leftOcc[i]);
        Object lv = value(lc, rec);
        Object rv;
        if (f.rightType[i] == 4) {
            rv = value(occurrence(l, f.right[i], f.rightOcc[i]), rec);
        } else {
            byte[] p = (byte[]) f.params[i];
            int len = p.length;
            if (f.rightType[i] == 3 && len > 0 && p[len - 1] == 0) len--;
            rv = f.rightType[i] == 3 ? new String(p, 0, len, StandardCharsets.ISO_8859_1) : keyValue(lc, Arrays.copyOf(p, len));
        }
        if (f.leftUp[i] == 1 && lv instanceof String) lv = ((String) lv).toUpperCase();
        if (f.rightUp[i] == 1 && rv instanceof String) rv = ((String) rv).toUpperCase();
        if (f.ops[i] == 6 || f.ops[i] == 7) {
            String text = lv == null ? "" : lv.toString();
            boolean like = text.matches(likeRegex(rv.toString()));
            return f.ops[i] == 6 ? like : !like;
        }
        int cmp = compare(lv, rv);
        switch (f.ops[i]) {
            case 0: return cmp == 0;
            case 1: return cmp != 0;
            case 2: return cmp > 0;
            case 3: return cmp >= 0;
            case 4: return cmp < 0;
            case 5: return cmp <= 0;
            default: throw new OPFRuntimeException("Filter operator " + f.ops[i] + " unknown");
        }
    }

    private static String likeRegex(String pattern)
    {
        StringBuilder sb = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            if (ch == '%') sb.append(".*");
            else if (ch == '_') sb.append('.');
            else sb.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b)
    {
        if (a == null || b == null) return a == b ? 0 : (a == null ? -1 : 1);
        if (a instanceof byte[]) return Arrays.compareUnsigned((byte[]) a, (byte[]) b);
        return ((Comparable<Object>) a).compareTo(b);
    }

    // ------------------------------------------------------------------ record <-> columns

    private static Object value(Col c, byte[] rec)
    {
        return value(c, rec, c.off);
    }

    /** A key or parameter holds only the field's bytes. */
    private static Object keyValue(Col c, byte[] key)
    {
        if (key == null) return null;
        byte[] b = new byte[c.size];
        Arrays.fill(b, c.kind == BIN || c.kind == PACKED ? 0 : (byte) ' ');
        System.arraycopy(key, 0, b, 0, Math.min(key.length, c.size));
        Col k = new Col();
        k.kind = c.kind;
        k.size = c.size;
        k.dec = c.dec;
        return value(k, b, 0);
    }

    private static Object value(Col c, byte[] rec, int off)
    {
        switch (c.kind) {
            case NUM: {
                String s = new String(rec, off, c.size, StandardCharsets.ISO_8859_1).trim();
                try {
                    return new BigDecimal(s);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            case PACKED:
                return packed(rec, off, c.size, c.dec);
            case BIN:
                return Arrays.copyOfRange(rec, off, off + c.size);
            default: {
                int end = off + c.size;
                while (end > off && (rec[end - 1] == ' ' || rec[end - 1] == 0)) end--;
                return new String(rec, off, end - off, StandardCharsets.ISO_8859_1);
            }
        }
    }

    private static void put(Col c, byte[] rec, Object v)
    {
        if (v == null) return; // keeps the initial record's bytes
        switch (c.kind) {
            case NUM: {
                BigInteger n = ((BigDecimal) v).toBigInteger();
                String digits = n.abs().toString();
                int width = n.signum() < 0 ? c.size - 1 : c.size;
                StringBuilder sb = new StringBuilder(n.signum() < 0 ? "-" : "");
                for (int i = digits.length(); i < width; i++) sb.append('0');
                byte[] b = sb.append(digits).toString().getBytes(StandardCharsets.ISO_8859_1);
                System.arraycopy(b, b.length - c.size, rec, c.off, c.size);
                break;
            }
            case PACKED:
                putPacked(rec, c.off, c.size, c.dec, (BigDecimal) v);
                break;
            case BIN: {
                byte[] b = (byte[]) v;
                System.arraycopy(b, 0, rec, c.off, Math.min(b.length, c.size));
                break;
            }
            default: {
                byte[] b = ((String) v).getBytes(StandardCharsets.ISO_8859_1);
                Arrays.fill(rec, c.off, c.off + c.size, (byte) ' ');
                System.arraycopy(b, 0, rec, c.off, Math.min(b.length, c.size));
            }
        }
    }

    /** Packed decimal of size digits: size/2+1 bytes, the last nibble the sign (D negative). */
    static BigDecimal packed(byte[] rec, int off, int size, int dec)
    {
        int bytes = size / 2 + 1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            int b = rec[off + i] & 0xff;
            sb.append(Character.forDigit(b >> 4, 16));
            if (i < bytes - 1) sb.append(Character.forDigit(b & 15, 16));
        }
        BigInteger n;
        try {
            n = new BigInteger(sb.toString());
        } catch (NumberFormatException e) {
            return null;
        }
        if ((rec[off + bytes - 1] & 15) == 0xD) n = n.negate();
        return new BigDecimal(n, dec);
    }

    static void putPacked(byte[] rec, int off, int size, int dec, BigDecimal v)
    {
        int bytes = size / 2 + 1;
        BigInteger n = v.setScale(dec, java.math.RoundingMode.DOWN).unscaledValue();
        String digits = n.abs().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = digits.length(); i < bytes * 2 - 1; i++) sb.append('0');
        sb.append(digits, Math.max(0, digits.length() - (bytes * 2 - 1)), digits.length()).append(n.signum() < 0 ? 'D' : 'C');
        for (int i = 0; i < bytes; i++) rec[off + i] = (byte) Integer.parseInt(sb.substring(i * 2, i * 2 + 2), 16);
    }

    // ------------------------------------------------------------------ dictionary and tables

    private static Connection database(Conn c, String dictName) throws SQLException
    {
        String name = dictName.toUpperCase();
        Connection db = c.dbs.get(name);
        if (db == null) {
            String pattern = System.getProperty("lajavarts.url", "jdbc:h2:file:{1}/db/{0};AUTO_SERVER=TRUE");
            db = DriverManager.getConnection(MessageFormat.format(pattern, name, Lawson.ladbdir),
                System.getProperty("lajavarts.user", "sa"), System.getProperty("lajavarts.password", ""));
            db.setAutoCommit(!c.inTran);
            c.dbs.put(name, db);
        }
        return db;
    }

    static String column(String field)
    {
        return field.toUpperCase().replace('-', '_');
    }

    private static Layout layout(String dictName, String tableName, Connection db) throws java.io.IOException, SQLException
    {
        String id = dictName.toUpperCase() + "/" + tableName.toUpperCase();
        Layout l = layouts.get(id);
        if (l == null) {
            Dict dict = Dict.open(dictName, Lawson.ladbdir);
            try {
                short nbr = dict.getFileNbr(tableName);
                if (nbr < 0) throw new OPFRuntimeException(tableName + " not found in dictionary " + dictName);
                l = layout(dict.getFile(nbr));
            } finally {
                dict.close();
            }
            layouts.put(id, l);
        }
        createTable(db, l);
        return l;
    }

    /** Builds the table layout of a dictionary file (the same fields DBInternalFile builds). */
    static Layout layout(DictFile df) throws java.io.IOException
    {
        Layout l = new Layout();
        l.table = df.getName().toUpperCase();
        l.init = df.getInitialRecord();
        l.recSize = l.init.length;
        l.primary = df.getInfo().getPmyIndNbr();
        if (df.getInfo().getHasVersionID()) l.versionOff = df.getInfo().getVersionIDOffset();
        DictFileField[] fields = df.getFields();
        DictFileDBField[] dbf = df.getDBFields();
        List<Col> cols = new ArrayList<>();
        l.byDictField = new Col[fields.length];
        for (int i = 0; i < fields.length; i++) {
            DictFileField fd = fields[i];
            if (fd.getFldType() != 1) continue;
            int occurs = Math.max(1, dbf[fd.getFldNbr()].getnOccurs());
            int skip = dbf[fd.getFldNbr()].getSkip();
            Col[] all = new Col[occurs];
            for (int o = 0; o < occurs; o++) {
                Col c = new Col();
                c.name = column(fd.getName()) + (occurs > 1 ? "_" + (o + 1) : "");
                c.kind = kind(fd.getElmType());
                c.off = fd.getOffset() + skip * o;
                c.size = fd.getSize();
                c.dec = fd.getDecSize();
                all[o] = c;
                cols.add(c);
            }
            l.occurs.put(i, all);
            l.byDictField[i] = all[0];
        }
        l.cols = cols.toArray(new Col[0]);
        DictIndex[] idx = df.getIndexes();
        DictIndexField[] idxf = df.getIndexFields();
        l.index = new Col[idx.length][];
        l.desc = new boolean[idx.length][];
        l.dup = new boolean[idx.length];
        l.cnd = new short[idx.length];
        l.indexName = new String[idx.length];
        for (int i = 0; i < idx.length; i++) {
            l.index[i] = new Col[idx[i].getnFlds()];
            l.desc[i] = new boolean[idx[i].getnFlds()];
            for (int j = 0; j < l.index[i].length; j++) {
                DictIndexField xf = idxf[idx[i].getFldSub() + j];
                l.index[i][j] = l.byDictField[xf.getFldNbr()];
                l.desc[i][j] = xf.getIsDesc();
            }
            l.dup[i] = idx[i].getIsDuplicate();
            l.cnd[i] = idx[i].getCndNbr();
            l.indexName[i] = idx[i].getName().toUpperCase().replace('-', '_');
        }
        return l;
    }

    /** Element types as DBInternalFile.makeField groups them. */
    static int kind(int elmType)
    {
        switch (elmType) {
            case 1: case 4: case 6: case 5:
                return NUM;
            case 2: case 18: case 33:
                return PACKED;
            case 3: case 7: case 35: case 36: case 37:
                return BIN;
            default:
                return STR;
        }
    }

    static String sqlType(Col c)
    {
        switch (c.kind) {
            case NUM: return "DECIMAL(" + c.size + ", 0)";
            case PACKED: return "DECIMAL(" + (c.size + 1) + ", " + c.dec + ")";
            case BIN: return "VARBINARY(" + c.size + ")";
            default: return "VARCHAR(" + c.size + ")";
        }
    }

    private static void createTable(Connection db, Layout l) throws SQLException
    {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(l.table)).append(" (");
        for (int i = 0; i < l.cols.length; i++) sb.append(i > 0 ? ", " : "").append(q(l.cols[i].name)).append(' ').append(sqlType(l.cols[i]));
        try (Statement st = db.createStatement()) {
            st.execute(sb.append(")").toString());
        }
        for (int i = 0; i < l.index.length; i++) createIndex(db, l, i);
    }

    private static void createIndex(Connection db, Layout l, int i)
    {
        StringBuilder sb = new StringBuilder("CREATE INDEX IF NOT EXISTS ")
            .append(q(l.table + "_" + l.indexName[i])).append(" ON ").append(q(l.table)).append(" (");
        for (int j = 0; j < l.index[i].length; j++)
            sb.append(j > 0 ? ", " : "").append(q(l.index[i][j].name)).append(l.desc[i][j] ? " DESC" : "");
        try (Statement st = db.createStatement()) {
            st.execute(sb.append(")").toString());
        } catch (SQLException e) {
            throw sqlError(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static Conn conn(int da)
    {
        Conn c = conns.get(da);
        if (c == null) throw new OPFRuntimeException("invalid connect handle " + da);
        return c;
    }

    private static OpenFile file(int h)
    {
        OpenFile f = files.get(h);
        if (f == null) throw new OPFRuntimeException("invalid file handle " + h);
        return f;
    }

    private static void update(OpenFile f, String sql)
    {
        try (Statement st = f.db.createStatement()) {
            st.executeUpdate(sql);
        } catch (SQLException e) {
            throw sqlError(e);
        }
    }

    private static void bind(PreparedStatement ps, List<Object> args) throws SQLException
    {
        for (int i = 0; i < args.size(); i++) ps.setObject(i + 1, args.get(i));
    }

    static String q(String name)
    {
        return '"' + name + '"';
    }

    /** Refuses a record whose key of a unique dictionary index another row (not rowId) holds. */
    private static void checkUnique(OpenFile f, byte[] rec, Object rowId) throws SQLException, OPFDuplicateElementException
    {
        Layout l = f.lay;
        for (int i = 0; i < l.index.length; i++) {
            if (l.dup[i]) continue;
            Col[] key = l.index[i];
            Object[] vals = new Object[key.length];
            for (int j = 0; j < key.length; j++) vals[j] = value(key[j], rec);
            List<Object> args = new ArrayList<>();
            StringBuilder sql = new StringBuilder("SELECT 1 FROM ").append(q(l.table)).append(keyWhere(key, vals, key.length, args, true));
            if (rowId != null) {
                sql.append(" AND _ROWID_ <> ?");
                args.add(rowId);
            }
            try (PreparedStatement ps = f.db.prepareStatement(sql.append(" LIMIT 1").toString())) {
                bind(ps, args);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) throw new OPFDuplicateElementException();
                }
            }
        }
    }

    private static OPFRuntimeException sqlError(SQLException e)
    {
        return new OPFRuntimeException("database error: " + e.getMessage());
    }
}
