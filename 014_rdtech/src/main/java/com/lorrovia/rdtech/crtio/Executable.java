package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
      The Executable class corresponds to the Executable table in GEN.
      It may be accessed using a product line an a token and contains
      the system and program code within the product line.  

      @see PersistentTran
*/
public class Executable {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/Executable.java,v 1.1.8.1 2006/12/19 20:02:07 keno Exp $";
    /**
     * Records whose type equals this value are menus; isMenu compares against it.
     */
    private static final byte MENU_TYPE = 3;

    private String productLine;
    private String systemCode;
    private String programCode;
    private String token;
    private byte   type;
    private byte   noTokenXfer;
    
    /**
     * Maps the product line, as passed and case-sensitive, to that line's token map. Entries are
     * never refreshed; only clear() drops them, so later table changes are not seen until then.
     */
    private static Map productLineExecutables = new HashMap();

    /**
         This is the factory method for the Executable class.
         It returns a new Executable object or reuses one in
         the existing cache containing the executables by
         product line.  If a new product line executables cache
         is required, it will load the cache.  A four character
         menu token is looked up with ".0" appended, any other
         four character token with ".1" appended.  A six character
         token ending in ".0" that is not found is looked up again
         without the ".0".

         @param productLine  the product line of the executable
         @param token        the requested tran token
     
         @return   the executable corresponding to the token for 
                   the specified product line.

         @throws IllegalArgumentException  if any of the parameters is null.
         @throws IOException  If an error accessing the executable database table
                  occurs.
    */
    public static Executable getInstance(String productLine, String token)  
      throws java.io.IOException {
        if (productLine == null)
          throw new IllegalArgumentException("Product line cannot be null.");
        if (token == null)
          throw new IllegalArgumentException("Token cannot be null.");

        Map pLExecutables;
        Executable executable = null;
        String realToken = null; 

        // Only one thread can create the map for a product line. 
        // If the map already exists, this will block for a 
        // very short time.
        synchronized (productLineExecutables) {
            // The lock is held through the database load, so lookups for every product line wait
            // while one line loads. If the load throws, nothing is put, and the next call tries
            // again.
            pLExecutables = (Map)productLineExecutables.get(productLine);
            if (pLExecutables == null) {
                pLExecutables = loadProductLineExecutables(productLine);
                // A product line with no rows still caches an empty map, so later tokens for it
                // return null without another query.
                productLineExecutables.put(productLine, pLExecutables);
            }


            // Keys are stored upper case, so matching ignores case. "GLMN" is looked up as
            // "GLMN.0" and "GL01" as "GL01.1".
            if (token.length()==4) {
               if ( (token.substring(2)).equalsIgnoreCase("MN") ) {
                 realToken = token+".0";
                 executable = (Executable)pLExecutables.get(realToken.toUpperCase());
               } else {
                 realToken = token+".1";
                 executable = (Executable)pLExecutables.get(realToken.toUpperCase());
               }
            } else {
              // A six-character token ending in ".0", such as "GL00.0", falls back to its first
              // four characters, "GL00", when absent. Any other length is looked up unchanged.
              if ((token.length() == 6) &&(token.endsWith(".0"))) {
                 executable = (Executable)pLExecutables.get(token.toUpperCase());
                 if (executable ==  null) {
                   realToken = token.substring(0,4);
                   executable = (Executable)pLExecutables.get(realToken.toUpperCase());
                 }
              } else {
                executable = (Executable)pLExecutables.get(token.toUpperCase());
              }
            }           
        }
        if (   executable != null
            && realToken != null) {
        }
       
        // Null when no key matches.
        return executable;
    }

    /**
        Returns the product line.
    */
    public String getProductLine() { return productLine; }
    /**
        Returns the system code.
    */
    public String getSystemCode() { return systemCode; }
    /**
        Returns the program code.
    */
    public String getProgramCode() { return programCode; }
    /**
        Returns the token.
    */
    public String getToken() { return token; }
    /**
        Returns the type of executable.
    */
    public byte getType() { return type; }
    /**
        Returns the NoTokenXfer field.
    */
    public byte getNoTokenXfer() { return noTokenXfer; }
    
    /**
       @return true if this is a menu executable
    */
    public boolean isMenu() { return (MENU_TYPE == type); }
    
    /**
       Removes all cached executables.
    */
    public static void clear() { productLineExecutables.clear(); }

   /*
       Constructs the executable.
    */
    private Executable(final String productLine,
                       final String systemCode,
                       final String programCode,
                       final String token) {
        this.productLine = productLine;
        this.systemCode = systemCode;
        this.programCode = programCode;
        this.token = token;
    }

    /*
        Loads all executables of the product line, keyed by upper case token.
    */
   private static Map loadProductLineExecutables(final String productLine) throws java.io.IOException {
        Map pLExecutables = new HashMap();
        DBDataArea dataArea = null;
        DBFile exeFile = null;
        try {
            dataArea = DBDataArea.open("GEN", Executable.class.getName(), null);
            exeFile = dataArea.openFile("EXECUTABLE", 0);
            DBField category = exeFile.getField("CATEGORY");
            DBField programCode = exeFile.getField("PROGRAMCODE");
            DBField token = exeFile.getField("TOKEN");
            DBField type = exeFile.getField("TYPE");
            DBField noTokenXfer = exeFile.getField("NOTOKENXFER");
            int exeIndex = exeFile.getIndexNbr("EXESET1");
            DBField[] exeIndexFlds = exeFile.getIndexFields(exeIndex);
            // Walks EXESET1 from the first record whose leading key field is the upper-cased
            // product line, until nextRange returns null.
            DBRecord exeRec = exeFile.firstRange(exeIndex,
                                                 new DBKey[] {
                                                  exeIndexFlds[0].makeKey(productLine.toUpperCase()),
                                                 });
            while (exeRec != null) {
                String cat = category.getString(exeRec, 0).trim();
                String pgmCode = programCode.getString(exeRec, 0).trim();
                String tok = token.getString(exeRec, 0).trim();

                // The executable keeps the product line as passed, not upper-cased.
                Executable exe = new Executable(productLine, cat, pgmCode, tok);
                // A non-numeric value or one outside -128..127 throws NumberFormatException, which
                // is not an IOException; nothing is cached for the line.
                exe.type = Byte.parseByte(type.getString(exeRec, 0));
                exe.noTokenXfer = Byte.parseByte(noTokenXfer.getString(exeRec, 0));
                // A later row with the same upper-cased token replaces the earlier one.
                pLExecutables.put(tok.toUpperCase(), exe);

                exeRec=exeFile.nextRange(exeIndex);
            }
        } finally {
            // Closed in reverse order of opening; either may still be null if opening failed.
            if (exeFile != null)
              exeFile.close();
            if (dataArea != null)
              dataArea.close();
        }

        return pLExecutables;

    }

}
