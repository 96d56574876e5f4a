package com.lorrovia.rdtech.crtio;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/** 
      The TranFactory class serves to instantiate Tran classes
      based on an executable.  XML files and
      Transaction files are located based on the product line, category
      and program within the product line.
*/
public class TranFactory {

   /**   This is the what string. */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/TranFactory.java,v 1.1.8.1 2006/12/19 20:02:07 keno Exp $";

   /** 
      This HashMap caches different productLines of Trans.
   */

   private static Map productLineTrans = new HashMap();
   
   
   /** Logger for this class. */
   private static Logger log = Logger.getLogger(TranFactory.class.getName());

    /**
        This is the factory method for the TranFactory class.
        It returns the cached Tran for the product line and token,
        creating a new one if none is cached or the cached one
        is obsolete.

        @param productLine   -  The Product Line
        @param token         -  The pre-parsed token within 
                               the Executable record

        @return the tran corresponding to the token for 
                the specified product line.

        @throws IllegalArgumentException  if productLine or token is null.
       
        @throws TranNotFoundException if the token isn't found in
                EXECUTABLE, the .xml file doesn't exist, or any error 
                occurs in obtaining the transaction.

    */   
    public static Tran getTran ( final String productLine, 
                                 final String token  ) 
     throws TranNotFoundException {

        if (log.isLoggable(Level.FINE)) {
           log.fine("productLine is " + productLine + 
		         ", token is " + token);
        }
        
        PersistentTran pTran;

        if (productLine == null || token == null) {
            throw new IllegalArgumentException("productLine is " + productLine + 
                                               ", token is " + token);
        }
        
        // The product line is used in upper case.
        final String safeProductLine = productLine.toUpperCase();
        // The token keeps its case, so "gl01" and "GL01" get separate cache entries even though
        // Executable matches both to the same row.
        final String safeToken = token;
        // Example key: "PROD/GL01".
        String key = safeProductLine + "/" + safeToken;
        
        // The lock is held while a PersistentTran is built, which reads the database and files.
        // Every caller waits, and two threads never build the same key at once.
        synchronized (productLineTrans) {
            pTran = (PersistentTran)(productLineTrans.get(key));    
             /* 
              * If the Tran does not yet exist in the cache or has changed
              * on disk, create a new one and place it in the cache.
              */ 
            if (   pTran == null 
                || pTran.isObsolete() ) {
                 // An obsolete entry is replaced, not updated. If construction throws
                 // TranNotFoundException, the old entry stays in the map.
                 pTran = new PersistentTran(safeProductLine, safeToken); 
                 productLineTrans.put(key, pTran);
            }
        }        

        // Read outside the lock. Every caller with this key shares the same Tran.
        return pTran.tran;

    }
 
}
