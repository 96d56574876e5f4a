/*
 * Exposes the static DBThinUtils toolkit as instance methods of IDBThinUtils, so code can receive
 * it as an interface object instead of naming the static class. Each method except one passes its
 * arguments in the same order to the DBThinUtils method of the same name, then returns that result
 * or lets its exception propagate unchanged. The exception is createNewDBThinConnection, which
 * constructs a DBThinConnection directly. The class holds no fields, so any instance behaves
 * exactly like any other.
 */
package com.lorrovia.lawsec.internal;

import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.db.DBThinConnection;
import com.lorrovia.lawsec.db.DBThinUtils;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.server.events.BaseRequest;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.IDBThinUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/*
 * This class just wraps the DBThinUtils methods.
 */
public class DBThinUtilsWrapper implements IDBThinUtils {

    /**
     * The three strings go through untouched, with no null or empty check here, so such input
     * reaches DBThinUtils as given.
     */
    public String getSysCodeForPgm(String pgm, String company, String ps) throws LocalizedException {
        return DBThinUtils.getSysCodeForPgm(pgm, company, ps);
    }

    public String[] getProgramList(String company, String sys, String type, String olang) throws LocalizedException {
        return DBThinUtils.getProgramList(company, sys, type, olang);
    }

    /**
     * The raw HashMap return type carries no element types, so callers must cast keys and values
     * themselves, and a wrong cast fails only at run time.
     */
    public HashMap getProgramMap(String company, String sys, String type, String olang) throws LocalizedException {
        return DBThinUtils.getProgramMap(company, sys, type, olang);
    }

    public String[] getTokenList(String company, String user, String ps, String olang) throws LocalizedException {
        return DBThinUtils.getTokenList(company, user, ps, olang);
    }

    public HashMap getTokenMap(String company, String user, String ps, String olang) throws LocalizedException {
        return DBThinUtils.getTokenMap(company, user, ps, olang);
    }

    public String[] getMenuTokenList(String company, String user, String ps, String olang) throws LocalizedException {
        return DBThinUtils.getMenuTokenList(company, user, ps, olang);
    }

    public String[] getTokenInfo(String token, String olang) throws LocalizedException {
        return DBThinUtils.getTokenInfo(token, olang);
    }

    /**
     * The caller supplies conn and keeps ownership of it; this method neither opens nor releases
     * it.
     */
    public String getRDIdForWebUser(DataConnection conn, String user, String company, String token) throws LocalizedException {
        return DBThinUtils.getRDIdForWebUser(conn, user, company, token);
    }

    /**
     * The eight arguments are forwarded by position. Several are adjacent booleans or adjacent
     * Strings, so swapping two still compiles but changes the meaning; keep the order identical to
     * the DBThinUtils signature.
     */
    public String[][] getAttributeRecs(DataConnection conn, String attrType, String attrStr, boolean reserved,
            boolean wp, boolean useIndx, String lang, String dfProdline) throws LocalizedException {
        return DBThinUtils.getAttributeRecs(conn, attrType, attrStr, reserved,
                wp, useIndx, lang, dfProdline);
    }

    /**
     * Only the unchecked IllegalArgumentException is declared here, so callers are not forced to
     * catch LocalizedException as they are for the lookup methods above.
     */
    public String encodeStr(String str, boolean encrypt) throws IllegalArgumentException {
        return DBThinUtils.encodeStr(str, encrypt);
    }

    public String decodeStr(String encodeStr, boolean encrypt, boolean extra) throws IllegalArgumentException {
        return DBThinUtils.decodeStr(encodeStr, encrypt, extra);
    }

    /**
     * This method is overloaded with the next one. Java picks this two-argument form when no int
     * appid is passed, so each form must keep reaching its matching DBThinUtils overload.
     */
    public boolean needsBreaking(String str, boolean encrypt) {
        return DBThinUtils.needsBreaking(str, encrypt);
    }

    public boolean needsBreaking(String srcStr, int appid, boolean encrypt) {
        return DBThinUtils.needsBreaking(srcStr, appid, encrypt);
    }

    /**
     * Passing an int appid before key selects the nine-argument overload below instead; the other
     * eight arguments keep the same order in both.
     */
    public void addLongText(DataConnection conn, String prefix, String type, String key,
            boolean includeNl, boolean encrypt, String txt, String dfProdline) throws LocalizedException {
        DBThinUtils.addLongText(conn, prefix, type, key,
                includeNl, encrypt, txt, dfProdline);
    }

    public void addLongText(DataConnection conn, String prefix, String type, int appid, String key,
            boolean includeNl, boolean encrypt, String txt, String dfProdline) throws LocalizedException {
        DBThinUtils.addLongText(conn, prefix, type, appid, key,
                includeNl, encrypt, txt, dfProdline);
    }

    /**
     * The last two parameters, str and then dfProdline, are both Strings, so swapping them at a
     * call site still compiles and silently changes the lookup.
     */
    public String getLongText(DataConnection conn, String prefix, String type, boolean includeNl,
            boolean encrypt, boolean extra, String str, String dfProdline) throws LocalizedException {
        return DBThinUtils.getLongText(conn, prefix, type, includeNl,
                encrypt, extra, str, dfProdline);
    }

    public void deleteLongText(DataConnection conn, String prefix, String type, String key, String dfProdline) throws LocalizedException {
        DBThinUtils.deleteLongText(conn, prefix, type, key, dfProdline);
    }

    public String[] getElements(String dfProdline, PersistenceContext ctx) throws LocalizedException {
        return DBThinUtils.getElements(dfProdline, ctx);
    }

    public String[] getJobQueues() throws LocalizedException {
        return DBThinUtils.getJobQueues();
    }

    /**
     * getTableList and getTableFlds have identical parameter lists and differ only in the
     * DBThinUtils method they reach.
     */
    public String[] getTableList(String dfProdline, String dictFile, PersistenceContext xyz) throws LocalizedException {
        return DBThinUtils.getTableList(dfProdline, dictFile, xyz);
    }

    public String[] getTableFlds(String dfProdline, String dictFile, PersistenceContext xyz) throws LocalizedException {
        return DBThinUtils.getTableFlds(dfProdline, dictFile, xyz);
    }

    public String[] getPrinterList(String dfProdline) throws LocalizedException {
        return DBThinUtils.getPrinterList(dfProdline);
    }

    /**
     * The result is a raw LinkedHashMap, so iterating it follows the order in which entries were
     * inserted.
     */
    public LinkedHashMap getDictFileFieldInfo(String dfProdline, boolean b, String s, PersistenceContext xyz) throws LocalizedException {
        return DBThinUtils.getDictFileFieldInfo(dfProdline, b, s, xyz);
    }

    /**
     * The caller must cast the Object result back to the type it expects; newSize is not checked
     * here.
     */
    public Object resizeArray(Object oldArray, int newSize) {
        return DBThinUtils.resizeArray(oldArray, newSize);
    }

    public String getDefProdline(String i, String xyz) throws LocalizedException {
        return DBThinUtils.getDefProdline(i, xyz);
    }

    /**
     * This is the one method that does not delegate. Each call builds a new DBThinConnection from
     * prefix and s and returns it as a DataConnection, leaving the caller to release it.
     */
    public DataConnection createNewDBThinConnection(String prefix, String s) throws LocalizedException {
        return new DBThinConnection(prefix, s);
    }

    /**
     * Declares plain Exception, wider than the LocalizedException most methods here declare, so
     * callers must catch or propagate any checked exception.
     */
    public void addRecordToDB(PersistenceContext ctx, String s, String[] xyz) throws Exception {
        DBThinUtils.addRecordToDB(ctx, s, xyz);
    }

    /**
     * Hands the Rhino Context, scope, argument array and Function object through with the boolean
     * flag. The fully qualified name reaches the same DBThinUtils class that is imported above.
     */
    public String getDBField(Context ctx, Scriptable scp, Object[] args, Function func, boolean b) throws LocalizedException {
     return com.lorrovia.lawsec.db.DBThinUtils.getDBField(ctx, scp, args, func, b);
    }
    
    /**
     * Returns a StringBuffer rather than a String and, like addRecordToDB, declares plain
     * Exception.
     */
    public StringBuffer getKeyNbrString(PersistenceContext ctx, BaseRequest request) throws Exception{
    	return DBThinUtils.getKeyNbrString(ctx, request);
    }
    
    /**
     * The columns array is forwarded as given, so an empty or null array reaches DBThinUtils
     * unchanged.
     */
    public SecurityEvalSpec getSecurityEvalSpecForTable(DataConnection conn, String table, String[] columns, String prodline, String parmsetName) 
    		throws LocalizedException   {
    	return DBThinUtils.getSecurityEvalSpecForTable(conn, table, columns, prodline, parmsetName);
    }
    
}
