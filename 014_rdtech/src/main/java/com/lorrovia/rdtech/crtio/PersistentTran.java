package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.util.Lawson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.channels.FileLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/** 
   This class contains a Tran object and serializes itself when the 
   tran is initially created.  If one already exists, this serialized 
   object is deserialized.
*/
public class PersistentTran implements Serializable {
   /** The What String. */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/PersistentTran.java,v 1.1.8.1 2006/12/19 20:02:07 keno Exp $";

   // Serialized objects whose version differs from classVersion are rejected.
   private static String classVersion = "1.0";

   /**
    * Set to classVersion only when a new tran is built, so each saved file carries the version
    * current when it was written. readObject rejects any other.
    */
   private String version; // version of this class when serialized
   private static final long serialVersionUID = 380871159286475355L;

   // Important note:  serializable classes should not include incompatible
   //                  object types or serialization will fail.  This class is
   //                  serializable as long as Tran is serializable too.

   /** The Tran object. */
   protected Tran tran;
   /**
    * True only when this instance built its tran, not when it read one from the .ser file.
    */
   protected boolean isTranNew;

   private String productLine;
   private String token;
   
   private File pTranFile;
   private File tranXmlFile;
   /**
    * Time of the last staleness check in millis. isObsolete throttles checks against it.
    */
   private long xmlFileLastCheckedMillis = 0;

   /** Last modified date of xml file.  tran is stale if file's date changes */
   protected long xmlFileLastModified = 0;

   private static Logger staticLog = 
	 Logger.getLogger(PersistentTran.class.getName());  

   static final long DEFAULT_TRAN_CACHE_SECONDS = 60;
   /**
    * Shared by all instances; a change applies to the next isObsolete call of every cached tran.
    */
   static long tranCacheSeconds = DEFAULT_TRAN_CACHE_SECONDS;

   /** 
       Constructor is used by TranFactory.getTran to obtain a Tran
       based on the productLine and token passed in.  

       @param productLine -  the product line
       @param requestToken - the token used in an executable program which 
                             corresponds to a particular transaction.

       @throws TranNotFoundException - if the token cannot be matched to a 
                                       valid transaction in executable
   */
   protected PersistentTran(final String productLine, 
                            final String requestToken)
     throws TranNotFoundException {

       // First construct the .xml file and see if it even exists...
       Executable exe;
       // An IOException from the table lookup is rethrown as TranNotFoundException, so callers
       // handle one checked type.
       try {
           exe = Executable.getInstance(productLine, requestToken);
           if (exe == null)
             throw new TranNotFoundException(productLine, requestToken,
                                         "Token not found in GEN/EXECUTABLE.");
       } catch (IOException e) {
           throw new TranNotFoundException(productLine, requestToken,
                                         "Error accessing GEN/EXECUTABLE.", 
                                          e);
       }

       this.productLine = productLine;
       // This is the token from the table and can differ from requestToken: "GL01" is stored as
       // "GL01.1". read() compares against this value.
       this.token = exe.getToken();
       String xmlFileName;
       // Example: product line "PROD", system code "GL" and program "gl01" give
       // lawdir/prod/glsrc/GL01.xml.
       xmlFileName = (Lawson.lawdir + File.separator + productLine.toLowerCase() 
                     + File.separator + exe.getSystemCode().toLowerCase() + "src" 
                     + File.separator + exe.getProgramCode().toUpperCase() + ".xml");

       tranXmlFile = new File(xmlFileName);
       if (!tranXmlFile.exists())
           throw new TranNotFoundException(productLine, requestToken,
                                           "Tran XML file not found.  "
                                         + "file name is " + xmlFileName);
       // Check to see if the .ser exists, otherwise create it.
       String serFileName = getSerializedFilePathName(exe);
       pTranFile = new File(serFileName);

       // Read the serialized tran if it exists and is newer than the
       // xml file; otherwise build a new tran.
       PersistentTran pTran = read();
       if (pTran == null) {
           isTranNew = true;
           this.tran = new Tran(productLine,requestToken);
           version = classVersion;
           // 
           // Need to serialize it back.  But first create path as necessary.
           // 
           String serFileDir = getSerializedFilePath(exe);
           File   serFile = new File(serFileDir);
           try {
              // mkdirs reports failure by returning false, not by throwing. In that case save only
              // logs the failed write, and the tran is still returned.
              serFile.mkdirs();
           } catch (Exception e) {
              throw new TranNotFoundException(productLine, requestToken,
                                              "Error creating parent directories " +
                                              "for the .ser file.", 
                                              e);
           }

           // A failed write is only logged, so the constructor still succeeds with the tran held
           // in memory.
           save();
       } else {
           this.tran = pTran.tran;
       }
       // Baseline for isObsolete: any later modification time on the xml makes this tran obsolete.
       xmlFileLastModified = xmlFileLastModified();
       xmlFileLastCheckedMillis = System.currentTimeMillis();
   }

   // all serialized data should be stored in the $LAWDIR/system/ser/{productLine}
   protected static String getSerializedFilePathName(final Executable exe) {
      // Example: product line "PROD" and token "gl01.1" give lawdir/system/ser/prod/GL01.1.ser.
      return(Lawson.lawdir + File.separator + "system" + File.separator 
                + "ser" + File.separator   
                + exe.getProductLine().toLowerCase()  + File.separator     
                + exe.getToken().toUpperCase()  + ".ser");
   }

   // all serialized data should be stored in the $LAWDIR/system/ser/{productLine}
   protected static String getSerializedFilePath(final Executable exe) {
      return(Lawson.lawdir + File.separator + "system" + File.separator 
                + "ser" + File.separator   
                + exe.getProductLine().toLowerCase());
   }


   long xmlFileLastModified() {
       // Returns 0 when the file no longer exists. That never exceeds the stored stamp, so a
       // removed xml does not make the tran obsolete.
       return tranXmlFile.lastModified();
   }

   // Write this object to the serialized tran file.
   private void save() {
      FileLock lock = null;
      FileOutputStream fos = null;
      ObjectOutputStream oos = null;

      try {
         fos = new FileOutputStream(pTranFile);
         // Exclusive lock on the whole file; it waits while another process holds a shared read
         // lock.
         lock = fos.getChannel().lock();
         oos = new ObjectOutputStream(fos);
         // Writes this whole object, including its File fields and timestamps, not only the tran.
         oos.writeObject(this);
         
      } catch (IOException e) {               
         staticLog.log(Level.INFO, "Can't write " + pTranFile.getPath(),e);
         
          } finally {

         try  {
            // The lock is released before the streams close, because a closed channel can no
            // longer release it.
            if (lock != null)
                lock.release();
            if (oos != null)
               oos.close();
            if (fos != null)
               fos.close();
            
         } catch (IOException e) {
             staticLog.log(Level.WARNING, "Error closing tran serialization file.",e);
         }
      }
   }


   // Read the serialized tran from disk, returns null on error       
   private PersistentTran read() {
      PersistentTran pTran = null;      
      if (staticLog.isLoggable(Level.INFO))
    	  staticLog.info( "Attempting to read PersistentTran file " 
    	        + pTranFile) ;
      // The .ser file is used only when it is strictly newer than the xml; equal timestamps force
      // a rebuild.
      if( pTranFile.exists() && 
          pTranFile.canRead() &&
          (xmlFileLastModified() < pTranFile.lastModified()) ) {   
          
         FileInputStream fis = null;
         ObjectInputStream ois = null;
         FileLock lock = null;
         
         try {
            fis = new FileInputStream(pTranFile);
            // Shared lock, so several readers can load at once while save's exclusive lock stays
            // out.
            lock = fis.getChannel().lock(0, Long.MAX_VALUE, true);
            ois = new ObjectInputStream(fis);
             
            pTran = (PersistentTran) ois.readObject();  
            // readObject has already rejected a version mismatch. This rejects a file written for
            // another product line or token, ignoring case.
            if (!pTran.productLine.equalsIgnoreCase(productLine) ||
                !pTran.token.equalsIgnoreCase(token)) {
                // Help!  The serialized Tran file is for a different tran! 
                pTran = null;
                // A failed read causes a delete of the file.
                throw new InvalidObjectException("Wrong product line or token");
            }
            lock.release();
            ois.close();
            fis.close();
            
         } catch (Exception e) {
      	   staticLog.info("Can't read " + pTranFile.getPath() + 
      		 ", Exception = " + e);
      	   try  {
      	      if (lock != null)
      	         lock.release();
      	      if (ois != null)
      	         ois.close();
      	      if (fis != null)
      	         fis.close();
      	   } catch (IOException ie) {
      	      staticLog.log(Level.WARNING, "Error closing tran serialized file.", ie);
      	   }
           // Any failure, including a version or identity mismatch, deletes the file so the
           // constructor rebuilds and rewrites it.
           pTranFile.delete();
         
         }
      }
      return pTran;
   }
   
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
            
        in.defaultReadObject();
        // classVersion is static and is not stored in the file, so this compares against the
        // running class.
        if (!classVersion.equalsIgnoreCase(version)) {
                // Serialized object doesn't match current version!
                throw new InvalidObjectException("version mismatch");
        } 
    }
    
   /**
      Set the number of seconds to cache transaction in memory.  This does not
      control the caching of the transaction in binary (serialized form). 
      If the underlying XML file changes (based on last modified), 
      The xml file will not be read again until after tranCacheTime seconds.  
      The cache time should be set the maximum acceptable time to delay 
      recognition of a change in the XML file. 
      
      @param seconds the number of seconds the xml file will not be read again
      after a check of its last modified date.
   */
   public static void setTranCacheSeconds(long seconds) {
      tranCacheSeconds = seconds;
   }

   /**
     Get the number of seconds to cache transaction in memory.  This does not
     control the caching of the transaction in binary (serialized form). 
     If the underlying XML file changes (based on last modified), 
     The xml file will not be read again until after tranCacheTime seconds.  
     The cache time should be set the maximum acceptable time to delay 
     recognition of a change in the XML file. 
      
     @return the number of seconds the xml file will not be read again
     after a check of its last modified date.
   */
   public static long getTranCacheSeconds() {
      return tranCacheSeconds;
   }


   protected boolean isObsolete() {

      boolean isObsolete = false;
      // Example: with the default 60 seconds, each tran reads the xml's timestamp at most once
      // every 60,000 ms; calls in between return false.
      if ( System.currentTimeMillis() - xmlFileLastCheckedMillis
           < tranCacheSeconds*1000) {
         
         // Don't even check if the file is modified.    
      } else {
         // Ok, check if the underlying source file has changed.
         if (xmlFileLastModified() > xmlFileLastModified) {
            isObsolete = true;
         }
         // The check time moves forward whether or not the file changed.
         xmlFileLastCheckedMillis = System.currentTimeMillis();
      }
      return (isObsolete);
   }


}
