package com.lorrovia.bpm.admin.bizclass.pftrigger;

/**
 * Holds one folder entry read from trigger XML. When built with the no-argument constructor, all
 * three fields stay null until they are set.
 */
public class Folder {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/bizclass/pftrigger/Attic/Folder.java,v 1.1.12.1 2006/12/19 18:49:31 jdoe Exp $";
    String name;
    String type;
    String keyString;

    public Folder() {}

    public Folder(String pName, String pType, String pKeyString) {
       name= pName;
       type= pType;
       keyString= pKeyString;
    }

   /**
    * Returns the name.
    * @return String
    */
    public String getName() {
        return name;
    }

   /**
    * Returns the type.
    * @return String
    */
    public String getType() {
        return type;
    }

   /**
    * Returns the keyString.
    * @return String
    */
    public String getKeyString() {
        return keyString;
    }

   /**
    * Sets the name.
    * @param name The name to set
    */
    public void setName(String name) {
        this.name = name;
    }

   /**
    * Sets the type.
    * @param type The type to set
    */
    public void setType(String type) {
        this.type = type;
    }

   /**
    * Sets the keyString.
    * @param keyString The keyString to set
    */
    public void setKeyString(String keyString) {
        this.keyString = keyString;
    }

    /**
     * Fields are separated by newlines with no newline after the last one. A folder printed right
     * after this one therefore continues on the same line, e.g. "keyString=k1name=f2".
     */
    public String toString () {
       return "name=" + name + "\n" +
	      "type=" + type + "\n" +
	      "keyString=" + keyString;
    }
}
