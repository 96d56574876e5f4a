/*
 * Holds one document record of a work unit: its id, form, key string, description, file name and
 * who attached it. WorkUnitDetail creates one Folder per stored folder record and unescapes spaces
 * in the key string before passing it in. The class offers no setters, so its values come only
 * from the constructor and are read through the getters.
 */
package com.lorrovia.bpm.database.workunit;

/*------------------------------------------------------------------------
 *
 *    Folder.java
 *
 *    Description :
 *       This is an BPM Object !
 *
 *-----------------------------------------------------------------------
 */
public class  Folder
{
    public static String version = ":@(#)$Header: "+
        "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/"+
        "workunit/Attic/Folder.java,v 1.3.6.1 2006/12/19 18:50:42 jdoe Exp $";
    
    String docId;
    String docForm;
    String docKeyString;
    String docDescription;
    String docFileName;
    String docAttachBy;

    /**
     * Stores each argument as given, with no null checks and no defaults applied.
     */
    public Folder( String docId, 
                   String docForm,
                   String docKeyString,
                   String docDescription,
                   String docFileName,
                   String docAttachBy)
    {
          this.docId  =  docId;
          this. docForm  =  docForm;
          this. docKeyString  =  docKeyString;
          this. docDescription  =  docDescription;
          this. docFileName  =  docFileName;
          this. docAttachBy  =  docAttachBy;
    }

    public String getDocId()
    {
        return docId;
    }

    public String getDocForm()
    {
        return docForm;
    }

    public String getDocKeyString()
    {
        return docKeyString;
    }

    public String getDocDescription()
    {
        return docDescription;
    }

    public String getDocFileName()
    {
        return docFileName;
    }

    public String getDocAttachBy()
    {
        return docAttachBy ; 
    }
}
