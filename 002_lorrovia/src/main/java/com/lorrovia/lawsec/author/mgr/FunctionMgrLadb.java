/*
 * Turns security function definitions held in the FUNCDEF table, with their arguments in FUNCARGS
 * and long text in LONGATTR, into FuncDef objects and writes them back. One instance is created on
 * demand by instance and shared; getFunction, getFunctionsForCategory, addFunction and
 * deleteFunctions are synchronized on it and share the static _funcDefCache, keyed by function
 * name, which reads fill, addFunction overwrites and deleteFunctions prunes. Body and XML columns
 * are either an inline encoded string or the marker LONG_TEXT, which points to separate long text
 * rows; readers handle both forms, matching what addFunction writes. Writes use small begin/commit
 * transactions: one for a definition row with its long text, one per argument row, and one per
 * deleted row.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.LawsonDBConstants;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The <code>FunctionMgrLadb</code> class is the Lawson Applications 
 * Database (<b>LADB</b>) implementation of the <code>FunctionMgr</code> interface.
 */

public class FunctionMgrLadb implements FunctionMgr
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/FunctionMgrLadb.java,v 1.3.6.1.2.1 2008/02/26 22:15:36 asmith Exp $";

    /**
     * Gets a LADB FunctionMgr.
     *
     * @return an instance of a FunctionMgrLadb class. If an instance already 
     * exists, this instance is returned; otherwise a new class is 
     * instantiated.
     */
    protected static FunctionMgrLadb instance (LSFConfiguration config)
    {
      // First check without the lock, so calls after creation return the shared instance without
      // synchronizing; s_instance is volatile so a thread that sees it non-null also sees it fully
      // constructed.
      if ( s_instance == null )
      {
        synchronized (FunctionMgrLadb.class)
        {
          // Second check inside the lock stops two threads that both passed the first check from
          // each building an instance. Only the config of the first call is kept; later config
          // arguments are ignored.
          if ( s_instance == null )
            s_instance = new FunctionMgrLadb (config);
        }
      }
      return s_instance;
    }
    
    private FunctionMgrLadb(LSFConfiguration config)
    {
        // _config and _funcDefCache are static, so this constructor resets state shared by the
        // class, which is why only the singleton path may call it.
        _config = config;
        _funcDefCache = new HashMap();
    }

    /* method from FunctionMgr interface */
    public synchronized FuncDef getFunction(PersistenceContext context, String funcName) 
        throws LocalizedException
    {

        Object tmpFuncDef = null;
        String forKey = funcName;

        // Get CachedFUNCDEFS to store the FuncDef objects
        if (_funcDefCache == null)
        {
            _funcDefCache = new HashMap();
        }

        // The cache key is funcName exactly as passed, with no trimming or case change, so
        // "MyFunc" and "MYFUNC" are separate entries and a cache hit returns the same object to
        // every caller.
        tmpFuncDef = _funcDefCache.get(forKey);

        if (tmpFuncDef != null)
         return (FuncDef)tmpFuncDef;
                         
        // If the FuncDef hasn't been fetched before
        String[] curRec = null;
        RecordSet recSet = null;

        // The connection comes from the caller's context on each call, so the cached objects
        // outlive the connection that read them.
        DataConnection dbCon = (DataConnection) context.getSecurityConnection();

        DataTable funcDefFl = dbCon.getTableObject("FUNCDEF");
      
        // FUNSET1 is looked up by function name alone; a missing row gives null, which is returned
        // without touching the cache, so a later add is found on the next call.
        curRec = funcDefFl.getRecord("FUNSET1", new String[] {funcName},
            LawsonDBConstants.NONE, context.getSystemUser());
            
        if (curRec == null)
        {
            return null;
        }

        String forObjKey = null;
        // Column 5 is the body text. The marker LONG_TEXT means the text was too long to store
        // inline and must be rebuilt from the long text rows under FUNCDEFTEXT plus the function
        // name; a missing long text row is reported as an error instead of leaving the marker in
        // the body.
        if (curRec[5].equalsIgnoreCase("LONG_TEXT"))
        {
          forObjKey = "FUNCDEFTEXT";
          curRec[5] = LawsonLSFSpecificFactory.getDBThinUtils().
              getLongText(dbCon, forObjKey, forKey, false, true, true,
                          context.getSecurityRepositoryName(),
                          context.getSystemUser());
          if (curRec[5] == null)
          {
            throw new LawsecMgrException(
                "LawsonDatabase", "NO_RECORD_FOR_KEY",
                new String[] {forObjKey + "," + forKey, 
                              "LONGATTR"});
          }
        } 
        else
        {
          // Inline text was stored encoded by addFunction, so it is decoded here before it reaches
          // the FuncDef.
          curRec[5] = LawsonLSFSpecificFactory.getDBThinUtils().
                         decodeStr(curRec[5], true, true);
        }
        // Column 6 is the XML text, handled the same way as the body but under the FUNCDEFXMLTEXT
        // key.
        if (curRec[6].equalsIgnoreCase("LONG_TEXT"))
        {
          forObjKey = "FUNCDEFXMLTEXT";
          curRec[6] = LawsonLSFSpecificFactory.getDBThinUtils().
              getLongText(dbCon, forObjKey, forKey, false, true, true,
                          context.getSecurityRepositoryName(),
                          context.getSystemUser());
          if (curRec[6] == null)
          {
            throw new LawsecMgrException(
                "LawsonDatabase", "NO_RECORD_FOR_KEY",
                new String[] {forObjKey + "," + forKey, 
                              "LONGATTR"});
          }
        } 
        else
        {
          curRec[6] = LawsonLSFSpecificFactory.getDBThinUtils().
                         decodeStr(curRec[6], true, true);
        }
        // Columns 0 to 11 follow the order addFunction writes: name, return type, description,
        // tip, category, body, XML, language, compiled on, modified by, modified on, created by.
        // The setters turn null into "" and trim the name; setCategory also upper-cases.
        FuncDef funcDef = new FuncDef();

        funcDef.setName(curRec[0]);
        funcDef.setReturnType(curRec[1]);
        funcDef.setDesc(curRec[2]);
        funcDef.setTip(curRec[3]);
        funcDef.setCategory(curRec[4]);
        funcDef.setText(curRec[5]);
        funcDef.setXmlText(curRec[6]);
        funcDef.setLang(curRec[7]);
        funcDef.setCompiledOn(curRec[8]);
        funcDef.setModifiedBy(curRec[9]);
        funcDef.setModifiedOn(curRec[10]);
        funcDef.setCreatedBy(curRec[11]);

        ArrayList args = null;

        DataTable funcArgsFl = dbCon.getTableObject("FUNCARGS");
        // Fetch all the arguments for this function
        recSet = funcArgsFl.getRecordsForKey("FARSET2", 
            new String[] {funcName}, context.getSystemUser());

        // No argument rows leave args null; setArgs replaces null with an empty list, so the
        // FuncDef always ends with a list.
        if (recSet.isEmpty())
        {
            args = null;
        }
        else
        {

            curRec = null;
            // Instantiate an ArrayList to store arguments
            args = new ArrayList();
        
            // Iterate through the list of arguments for this function
            while (recSet.hasMoreRecords())
            {       
                // Argument columns are laid out as addFunction writes them: 0 function name, 1
                // argument name, 2 position, 3 type, 4 description, 5 tip.
                curRec = recSet.getNextRecord();

                // Instantiate a FuncArgDef object
                FuncArgDef arg = new FuncArgDef(
                    curRec[1],
                    curRec[2],
                    curRec[3],
                    curRec[4],
                    curRec[5]);
    
                // Add this object to the ArrayList args
                Integer intpos = new Integer(curRec[2]);
                // Position p goes to index p - 1, and zero or a negative position goes to the
                // front. ArrayList.add(index) needs index to be at most the current size, so rows
                // read in order 1, 2, 3 land at 0, 1, 2. A position that is not an integer makes
                // new Integer throw NumberFormatException.
                if (intpos.intValue() > 0)
                {
                    args.add(intpos.intValue() - 1, arg);
                }
                else
                {
                    args.add(0, arg);
                }
            }
        }

        funcDef.setArgs(args);

        // Called for its side effect: it builds "function name(arg1,arg2)" followed by the body
        // and stores it in the FuncDef, and throws if the name is empty.
        funcDef.getFunctText();

        // Caching happens only after the object is fully built, so a failure above leaves no
        // half-filled entry.
        _funcDefCache.put(forKey, funcDef);
        
        return funcDef;

    }
    
    /**
     * An empty or blank category selects every function; any other value is matched
     * case-insensitively against column 4. This returns null only when FUNCDEF holds no records.
     * The result is a new map for each call, also kept in _funcDefSort, holding only the entries
     * read by this call. It is sorted by category, then name.
     */
    public synchronized Map getFunctionsForCategory(PersistenceContext context,
        String categoryName) throws LocalizedException
    {
        if(_funcDefCache == null)
        {
            _funcDefCache = new HashMap();
        }
        // The static _funcDefSort is replaced at the start of every call, so a map returned
        // earlier is not changed by later calls.
        _funcDefSort = new TreeMap();

        String[] curRec = null;
        RecordSet recSet = null;
        RecordSet recSet1 = null;

        DataConnection dbCon = (DataConnection) context.getSecurityConnection();

        DataTable funcDefFl = dbCon.getTableObject("FUNCDEF");

        // Every FUNCDEF row is read and filtered here, not in the query, so the cost grows with
        // the whole table whatever the category.
        recSet1 = funcDefFl.getRecords("FUNSET1",
           context.getSystemUser());

        if (recSet1.isEmpty())
        {
            return null;
        }
     
        while (recSet1.hasMoreRecords())
        {
            curRec = recSet1.getNextRecord();
         
            // categoryName must be non-null because of the trim. Rows of other categories are
            // skipped before any long text is fetched or argument rows are read.
            if (!categoryName.trim().equals(""))
            {
               if (!curRec[4].equalsIgnoreCase(categoryName))
               {
                  continue;
               }
            }
            if (curRec == null)
            {
                return null;
            }
   
            String forKey = curRec[0];
            // Category and name are joined with no separator, so "MYAPP" and "MyFunc" give
            // "MYAPPMyFunc", and the TreeMap orders entries by that string.
            String mapKey = curRec[4] + curRec[0];
        
            String forObjKey = null;
            // Same decoding of body and XML columns as in getFunction, keyed by this row's name.
            if (curRec[5].equalsIgnoreCase("LONG_TEXT"))
            {
              forObjKey = "FUNCDEFTEXT";
              curRec[5] = LawsonLSFSpecificFactory.getDBThinUtils().
                getLongText(dbCon, forObjKey, forKey, false, true, true,
                            context.getSecurityRepositoryName(),
                            context.getSystemUser());
              if (curRec[5] == null)
              {
                throw new LawsecMgrException(
                  "LawsonDatabase", "NO_RECORD_FOR_KEY",
                  new String[] {forObjKey + "," + forKey, 
                                "LONGATTR"});
              }
            } 
            else
            {
              curRec[5] = LawsonLSFSpecificFactory.getDBThinUtils().
                decodeStr(curRec[5], true, true);
            }
            if (curRec[6].equalsIgnoreCase("LONG_TEXT"))
            {
              forObjKey = "FUNCDEFXMLTEXT";
              curRec[6] = LawsonLSFSpecificFactory.getDBThinUtils().
                getLongText(dbCon, forObjKey, forKey, false, true, true,
                            context.getSecurityRepositoryName(),
                            context.getSystemUser());
              if (curRec[6] == null)
              {
                throw new LawsecMgrException(
                  "LawsonDatabase", "NO_RECORD_FOR_KEY",
                  new String[] {forObjKey + "," + forKey, 
                                "LONGATTR"});
              }
            } 
            else
            {
              curRec[6] = LawsonLSFSpecificFactory.getDBThinUtils().
                decodeStr(curRec[6], true, true);
            }
            FuncDef funcDef = new FuncDef();
                    
            funcDef.setName(curRec[0]);
            funcDef.setReturnType(curRec[1]);
            funcDef.setDesc(curRec[2]);
            funcDef.setTip(curRec[3]);
            funcDef.setCategory(curRec[4]);
            funcDef.setText(curRec[5]);
            funcDef.setXmlText(curRec[6]);
            funcDef.setLang(curRec[7]);
            funcDef.setCompiledOn(curRec[8]);
            funcDef.setModifiedBy(curRec[9]);
            funcDef.setModifiedOn(curRec[10]);
            funcDef.setCreatedBy(curRec[11]);
          
            ArrayList args = null;

            DataTable funcArgsFl = dbCon.getTableObject("FUNCARGS");
            // Fetch all the arguments for this function
            recSet = funcArgsFl.getRecordsForKey("FARSET2", 
               new String[] {forKey}, context.getSystemUser());

            if (recSet.isEmpty())
            {
               args = null;
            }
            else
            {
                curRec = null;
                // Instantiate an ArrayList to store arguments
                args = new ArrayList();
                // Iterate through the list of arguments for this function
                while (recSet.hasMoreRecords())
                {
                    // Argument rows are placed by position, with the same index rule as in
                    // getFunction.
                    curRec = recSet.getNextRecord();
                    // Instantiate a FuncArgDef object
                    FuncArgDef arg = new FuncArgDef(
                        curRec[1],
                        curRec[2],
                        curRec[3],
                        curRec[4],
                        curRec[5]);

                    // Add this object to the ArrayList args
                    Integer intpos = new Integer(curRec[2]);
                    if (intpos.intValue() > 0)
                    {
                        args.add(intpos.intValue() - 1, arg);
                    }
                    else
                    {
                        args.add(0, arg);
                    }
                }
            }

            funcDef.setArgs(args);

            funcDef.getFunctText();

            // Every function read here is put into the shared cache, replacing any object cached
            // earlier under the same name.
            _funcDefCache.put(forKey, funcDef);
            _funcDefSort.put(mapKey, funcDef);
        }

        return _funcDefSort;
    }

    public Map getFunctionsForAllCategories(PersistenceContext context)
        throws LocalizedException
    {
       throw new LawsonSecurityException("NOT_IMPLEMENTED");
    }

    /**
     * The definition row is written only when no row exists for the name. Argument rows and the
     * cache entry are handled either way, so calling this on an existing function adds any new
     * arguments and caches funcDef.
     */
    public synchronized void addFunction(PersistenceContext context, FuncDef funcDef) 
        throws LocalizedException
    {
        String funcName = funcDef.getName();
        String returnType = funcDef.getReturnType();
        String desc = funcDef.getDesc();
        String tip = funcDef.getTip();
        // getCategory is never null because FuncDef starts it as "", so upper-casing here cannot
        // fail.
        String category = funcDef.getCategory().toUpperCase();
        String text = funcDef.getText();
        String xmlText = funcDef.getXmlText();
        String lang = funcDef.getLang();
        String compiledOn = funcDef.getCompiledOn();
        String modifiedBy = funcDef.getModifiedBy();
        String modifiedOn = funcDef.getModifiedOn();
        String createdBy = funcDef.getCreatedBy();
        ArrayList args = funcDef.getArgs();

        // Instantiate a Record and RecordSet object
        String[] curRec = null;
        RecordSet recSet = null;
      
        // Retrieve connection from context
        DataConnection dbCon = (DataConnection) context.getSecurityConnection();

        DataTable funcDefFl = dbCon.getTableObject("FUNCDEF");

        // The row is read with DB_LOCK_RECORD, holding a lock on it while this method checks
        // whether the function already exists.
        curRec = funcDefFl.getRecord("FUNSET1", new String[] {funcName},
            LawsonDBConstants.DB_LOCK_RECORD, context.getSystemUser());
        if (curRec == null)
        {
            dbCon.beginTransaction();
          
            // The body goes to long text rows when needsBreaking says it does not fit inline; the
            // column then holds the marker LONG_TEXT, which readers test for. Otherwise it is
            // encoded and stored inline, and readers decode it.
            if(LawsonLSFSpecificFactory.getDBThinUtils().needsBreaking(text, true))
            {
                LawsonLSFSpecificFactory.getDBThinUtils().addLongText(
                                 dbCon, "FUNCDEFTEXT", funcName, 400,
                                 text, true, true, "GEN",
                                 context.getSystemUser());
                text = "LONG_TEXT";
            }
            else
                text = LawsonLSFSpecificFactory.getDBThinUtils().
                                  encodeStr(text, true);


            // The XML text follows the same rule as the body, stored under FUNCDEFXMLTEXT.
            if (LawsonLSFSpecificFactory.getDBThinUtils().needsBreaking(xmlText, true))
            {
              LawsonLSFSpecificFactory.getDBThinUtils().addLongText(
                                 dbCon, "FUNCDEFXMLTEXT", funcName, 400,
                                 xmlText, true, true, "GEN",
                                 context.getSystemUser());
              xmlText = "LONG_TEXT";
            }
            else
              xmlText = LawsonLSFSpecificFactory.getDBThinUtils().
                                  encodeStr(xmlText, true);
            // The description is encoded before its length is checked, so the limit applies to the
            // encoded form.
            desc = LawsonLSFSpecificFactory.getDBThinUtils().encodeStr(desc, true);
            if (desc.length() > 200)
            {
              desc = desc.substring(0,199); // only 200 bytes are allowed, so chop overflow
            }
            // The column order here sets the indexes that getFunction and getFunctionsForCategory
            // read back.
            funcDefFl.addRecord(new String[] {funcName, returnType, desc, tip, 
                category, text, xmlText, lang, compiledOn, modifiedBy, modifiedOn, createdBy},
                context.getSystemUser());
            dbCon.commitTransaction();

        }

        // Add each argument
        DataTable funcArgsFl = dbCon.getTableObject("FUNCARGS"); 
        // The first argument decides how positions are set: if its position is empty, every
        // argument is numbered by list order; otherwise each argument's own position is used.
        boolean fNoPosition = false;
        // args is never null, because FuncDef always keeps a list, so an empty list simply skips
        // the loop.
        if (args.size() != 0)
        {
          if (((FuncArgDef)args.get(0)).getPos().equals(""))
            fNoPosition = true;
          else
            fNoPosition = false;
        }
        // If args ArrayList is empty, server won't iterate.
        for (int i = 0; i < args.size(); i++)
        {
            // FARSET1 is looked up by function name and argument name; an existing row is left as
            // it is, so re-adding an argument does not change its stored position or text.
            recSet = funcArgsFl.getRecordsForKey("FARSET1", new String[] {
                funcName, ((FuncArgDef)args.get(i)).getName()},
                context.getSystemUser());
            if (!recSet.isEmpty())
            {
                curRec = null;
                while (recSet.hasMoreRecords())
                {
                    curRec = recSet.getNextRecord();
                }
            }
            else
            {
                FuncArgDef curArg = (FuncArgDef)args.get(i);
              
                String position = null;
                if (fNoPosition)
                {
                  // Example: three arguments whose first position is empty are stored with
                  // positions "1", "2" and "3".
                  position = String.valueOf((i + 1));
                }
                else
                {
                  position = curArg.getPos();
                }
                // With explicit positions, a later argument with an empty position stops the loop
                // with BAD_DOCUMENT; rows committed for earlier arguments stay.
                if (position.equals(""))
                {
                  throw new LawsecMgrException(LawsecMgrException.BAD_DOCUMENT,
                   new String[] {"pos", "empty"});
                }
                // Each argument row is its own transaction, separate from the definition row's.
                dbCon.beginTransaction();
                funcArgsFl.addRecord(new String[] {
                        funcName,
                        curArg.getName(),
                        position,
                        curArg.getType(),
                        curArg.getDesc(),
                        curArg.getTip()},
                    context.getSystemUser());
                dbCon.commitTransaction();
            }
        }
        if (_funcDefCache == null)
        {
            _funcDefCache = new HashMap();
        }
        // The caller's object is cached as given, so later getFunction calls return that same
        // instance, including its built function text only if it was already computed.
        _funcDefCache.put(funcName, funcDef);
    }
    
    /**
     * An empty category means every category and a null funcName means every name; both together
     * delete every function. category must be non-null, because it is upper-cased first.
     */
    public synchronized int deleteFunctions(PersistenceContext context, String funcName,
        String category) throws LocalizedException
    {
        // Stored categories are upper-cased by addFunction and FuncDef, so upper-casing the
        // argument lets the case-sensitive equals below match them.
        category = category.toUpperCase();
        int funcSub = 0;
        ArrayList deleted = new ArrayList();

        String[] curRec = null;
        RecordSet recSet = null;

        // Retrieve connection from context
        DataConnection dbCon = (DataConnection) context.getSecurityConnection();
        DataTable funcDefFl = dbCon.getTableObject("FUNCDEF");

        // Retrieve a recordset with all the functions from security tables
        recSet = funcDefFl.getRecords("FUNSET1",
            context.getSystemUser());

        if (!recSet.isEmpty())
        {
            curRec = null;
            while(recSet.hasMoreRecords())
            {
                // Every FUNCDEF row is read, and matching is done here against column 0 (name) and
                // column 4 (category).
                curRec = recSet.getNextRecord();
                if (category == null || category.equals(""))
                {
                    if(funcName == null)
                    {
                        // Each matching row is deleted and committed on its own, then its argument
                        // rows are removed in further transactions, and its name is recorded for
                        // the cache cleanup at the end.
                        dbCon.beginTransaction();
                        funcDefFl.deleteRecord(new String[] {curRec[0]},
                            context.getSystemUser());
                        funcSub++;
                        deleted.add(curRec[0]);
                        dbCon.commitTransaction();
                        // Delete associated arguments                        
                        deleteFuncArgs(context, curRec[0]); 
                    }
                    else if(curRec[0].equals(funcName))
                    {
                        dbCon.beginTransaction();
                        funcDefFl.deleteRecord(new String[] {curRec[0]},
                            context.getSystemUser());
                        funcSub++;
                        deleted.add(curRec[0]);
                        dbCon.commitTransaction();
                        // Delete associated arguments
                        deleteFuncArgs(context, curRec[0]); 
                    }
                }

                // if category is not ALL
                else if (curRec[4].equals(category))
                {
                    if (funcName != null)
                    {
                        if (curRec[0].equals(funcName))
                        {
                            dbCon.beginTransaction();
                            funcDefFl.deleteRecord(new String[] {curRec[0]},
                                context.getSystemUser());
                            funcSub++;
                            deleted.add(curRec[0]);
                            dbCon.commitTransaction();
                            // Delete associated arguments
                            deleteFuncArgs(context, curRec[0]); 
                        }
                    }
                    else
                    {
                        dbCon.beginTransaction();
                        funcDefFl.deleteRecord(new String[] {curRec[0]},
                            context.getSystemUser());
                        funcSub++;
                        deleted.add(curRec[0]);
                        dbCon.commitTransaction();
                        // Delete associated arguments
                        deleteFuncArgs(context, curRec[0]); 
                    }
                }
            } 
        }
        DataTable longAttrFl = dbCon.getTableObject("LONGATTR");
        // Long body text rows are found by the FUNCDEFTEXT key in column 0 and matched by function
        // name in column 1; with a null funcName each such row is deleted. Category plays no part
        // here.
        recSet = longAttrFl.getRecordsForKey("LNASET1",
                                   new String[] {"FUNCDEFTEXT"},
                                   context.getSystemUser());
        if (!recSet.isEmpty())
        {
          curRec = null;
          while(recSet.hasMoreRecords())
          {
            curRec = recSet.getNextRecord();
            if (funcName != null)
            {
              if (curRec[1].equals(funcName))
              {
                dbCon.beginTransaction();
                // A row is deleted by its three key columns, each in its own transaction.
                longAttrFl.deleteRecord(new String[] {curRec[0], curRec[1], curRec[2]}, context.getSystemUser());
                dbCon.commitTransaction();
              }
            }
            else
            {
              dbCon.beginTransaction();
              longAttrFl.deleteRecord(new String[] {curRec[0], curRec[1], curRec[2]}, context.getSystemUser());
              dbCon.commitTransaction();
            }
          }
        }
        // The same removal is repeated for the XML long text rows under FUNCDEFXMLTEXT.
        recSet = longAttrFl.getRecordsForKey("LNASET1",
                                   new String[] {"FUNCDEFXMLTEXT"},
                                   context.getSystemUser());
        if (!recSet.isEmpty())
        {
          curRec = null;
          while(recSet.hasMoreRecords())
          {
            curRec = recSet.getNextRecord();
            if (funcName != null)
            {
              if (curRec[1].equals(funcName))
              {
                dbCon.beginTransaction();
                longAttrFl.deleteRecord(new String[] {curRec[0], curRec[1], curRec[2]}, context.getSystemUser());
                dbCon.commitTransaction();
              }
            }
            else
            {
              dbCon.beginTransaction();
              longAttrFl.deleteRecord(new String[] {curRec[0], curRec[1], curRec[2]}, context.getSystemUser());
              dbCon.commitTransaction();
            }
          }
        }
        if (_funcDefCache != null)
        {
            // The entries for funcName and for every function deleted above are removed;
            // _funcDefSort is not changed here.
            _funcDefCache.remove(funcName);
            for (int i = 0; i < deleted.size(); i++)
                _funcDefCache.remove(deleted.get(i));
        }
        // The count includes only FUNCDEF rows; argument and long text rows deleted along with
        // them are not counted.
        return funcSub;
    
    }

    /**
     * Deletes all the arguments associated with a function from the FUNCARGS
     * table.
     *
     * @param context the Lawson security persistence context
     * @param funcName the function name
     */
    private void deleteFuncArgs(PersistenceContext context, String funcName)
        throws LocalizedException
    {
        String[] curRec = null;
        RecordSet recSet = null;

        // Retrieve connection from context
        DataConnection dbCon = (DataConnection) context.getSecurityConnection();
        DataTable funcArgsFl = dbCon.getTableObject("FUNCARGS");

        // FARSET1 is given only the function name, so every argument row of that function is
        // returned, whatever the argument name.
        recSet = funcArgsFl.getRecordsForKey("FARSET1", new String[] {funcName},
            context.getSystemUser());

        if (!recSet.isEmpty())
        {
            curRec = null;
            while(recSet.hasMoreRecords())
            {
                curRec = recSet.getNextRecord();
                dbCon.beginTransaction();
                // Columns 0 to 2 (function name, argument name, position) are the key used to
                // delete a single argument row.
                funcArgsFl.deleteRecord(new String[] {curRec[0], curRec[1], curRec[2]},
                    context.getSystemUser());
                dbCon.commitTransaction();
            }
        }
    }

    /* method from FunctionMgr interface */
    public void updateFunction(PersistenceContext context, FuncDef funcDef, 
        String modifiedOn) throws LocalizedException
    {
    }

    /**
     * Static, set by the constructor; only the singleton's creation writes it.
     */
    private static LSFConfiguration _config = null;
    /**
     * The volatile field holds the single shared instance and is read without a lock by instance.
     */
    static volatile FunctionMgrLadb s_instance = null;
    
    /**
     * Function name to FuncDef, shared by all calls and guarded by the synchronized methods; it is
     * never expired and is cleared only for names deleted by deleteFunctions.
     */
    private static HashMap _funcDefCache;
    /**
     * Holds the map from the most recent getFunctionsForCategory call, keyed by category followed
     * by name.
     */
    private static TreeMap _funcDefSort;

}
