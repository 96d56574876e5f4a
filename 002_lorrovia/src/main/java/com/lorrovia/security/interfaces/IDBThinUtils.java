/*
 * Declares database helper operations with no implementation: program, token and menu lookups,
 * long-text add, get and delete, table and field listings, and string encoding. Results come back
 * as strings, arrays, maps or connection objects. Most methods declare LocalizedException;
 * encodeStr and decodeStr declare IllegalArgumentException, and addRecordToDB and getKeyNbrString
 * declare the broad Exception. Many operations take a caller-supplied DataConnection or
 * PersistenceContext, and createNewDBThinConnection returns a DataConnection of the kind those
 * operations accept.
 */
package com.lorrovia.security.interfaces;

import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.server.events.BaseRequest;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public interface IDBThinUtils
{
   String getSysCodeForPgm(String pgm, String company, String lang) throws LocalizedException;
   String[] getProgramList(String type, String filter, String owner, String compCode) throws LocalizedException;
   /**
    * Map counterpart of getProgramList with the same four arguments; the raw HashMap type leaves
    * key and value types unchecked at compile time.
    */
   HashMap getProgramMap(String type, String filter, String owner, String compCode) throws LocalizedException;
   String[] getTokenList(String user, String password, String offset, String compCode) throws LocalizedException;
   HashMap getTokenMap(String user, String password, String offset, String compCode) throws LocalizedException;
   String[] getMenuTokenList(String tokenSys, String group, String user, String offset) throws LocalizedException;

   String[] getTokenInfo(String tokenName, String company) throws LocalizedException;
   String getRDIdForWebUser(DataConnection dbThinConn, String list, String arg, String webUser) throws LocalizedException;
   /**
    * Rows come back as a two-dimensional String array; the three adjacent boolean flags are
    * positional, so swapping them still compiles.
    */
   String[][] getAttributeRecs(DataConnection dbThinConn, String source, String key, boolean keysFromLastGet, boolean extKeysOnly, boolean positionByPrevRowOnly, String attr, String where) throws LocalizedException;
   String encodeStr(String str, boolean noRecurse) throws IllegalArgumentException;
   String decodeStr(String str, boolean stripNonPrint, boolean restoreTrailingSpaces) throws IllegalArgumentException;
   boolean needsBreaking(String command, boolean isCmdLine);
   /**
    * Overload that adds an int maxTagArgs argument; the compiler picks it only when an int is
    * passed second.
    */
   boolean needsBreaking(String str, int maxTagArgs, boolean isCmdLine);

   void addLongText(DataConnection dbThinConn, String str1, String str2, String str3, boolean b4, boolean b5, String str6, String str7) throws LocalizedException;

   /**
    * Overload of the eight-argument addLongText; the int endProg in fourth position is what lets
    * the compiler tell the two apart.
    */
   void addLongText(DataConnection dbThinConn, String associatedProg, String compCode,
                    int endProg, String sClnNum, boolean isKey, boolean b5,
                    String text, String actualText) throws LocalizedException;

   String getLongText(DataConnection dbThinConn, String table, String idx, boolean l4, boolean l5, boolean multiKeysUsed, String inputValue, String userID) throws LocalizedException;
   void deleteLongText(DataConnection dbThinConn, String str1, String str2, String str3, String str4) throws LocalizedException;
   String[] getElements(String e, PersistenceContext svcCtxt) throws LocalizedException;
   String[] getJobQueues() throws LocalizedException;

   String[] getTableList(String company, String rolename, PersistenceContext svcCtxt) throws LocalizedException;
   String[] getTableFlds(String company, String table, PersistenceContext svcCtxt) throws LocalizedException;
   String[] getPrinterList(String rolename) throws LocalizedException;
   /**
    * The LinkedHashMap return type means iteration follows insertion order.
    */
   LinkedHashMap getDictFileFieldInfo(String language, boolean isLawson, String rdID, PersistenceContext svcCtxt) throws LocalizedException;
   /**
    * Takes and returns Object so any array type fits; callers must cast the result back to the
    * concrete array type.
    */
   Object resizeArray(Object arrObj, int newSize);
   String getDefProdline(String dbTableName, String key1) throws LocalizedException;
   DataConnection createNewDBThinConnection(String company, String user) throws LocalizedException;
   void addRecordToDB(PersistenceContext svcCtxt, String fields, String[] colNum) throws Exception;
   /**
    * Takes the Rhino Context, scope object and a script Function along with the raw argument
    * array, which ties callers to the Rhino engine.
    */
   String getDBField(Context ctx, Scriptable scopeObj, Object[] args, Function sendInputMapsFn, boolean isRecursing) throws LocalizedException;
   StringBuffer getKeyNbrString(PersistenceContext svcCtxt, BaseRequest req) throws Exception;
   SecurityEvalSpec getSecurityEvalSpecForTable(DataConnection dbThinConn, String fld, String[] table, String sysName, String locale) throws LocalizedException;
}
