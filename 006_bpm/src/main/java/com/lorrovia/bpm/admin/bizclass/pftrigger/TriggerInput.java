package com.lorrovia.bpm.admin.bizclass.pftrigger;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.NameValuePair;

import java.util.List;
import java.util.Vector;

/**
 * Collects the values read from one trigger XML document. Both collections are created in the
 * constructor and start empty.
 */
public class TriggerInput {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/bizclass/pftrigger/Attic/TriggerInput.java,v 1.1.12.1.2.1 2008/11/05 12:17:14 rsmith Exp $";
    private String type;
    private String name;
    private String function;
    private String user;
    private String product;
    private String dataArea;
    private String catValue;
    private String bizCrit1;
    private String bizCrit2;
    private String bizCrit3;
    private String title;
    private String catKey;
    private String appsValue;
    private String appsKey;
    private Vector  variableNameValues= null;
    private Vector  folders           = null;

    public final static String ServiceAsync  = "ServiceAsync";
    public final static String ServiceSync   = "ServiceSync";

    /**
     * Constructor for Trigger Parsing input class
     *
     */
    public TriggerInput() {
      this.folders           = new Vector();
      this.variableNameValues= new Vector();
    }

    /**
     * Sets the type.
     * @param type The type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the type.
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the name.
     * @param name The name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name.
     * @return String
     */
    public String getName() {
        return name;
    }

  /**
   * Sets the function.
   * @param function The function to set
   */
    public void setFunction(String function) {
        this.function = function;
    }

  /**
   * Returns the function.
   * @return String
   */
    public String getFunction() {
        return function;
    }

  /**
   * Sets the user.
   * @param user The user to set
   */
    public void setUser(String user) {
       this.user = user;
    }

  /**
   * Returns the user.
   * @return String
   */
    public String getUser() {
        return user;
    }

  /**
   * Sets the product.
   * @param product The product to set
   */
    public void setProduct(String product) {
       this.product = product;
    }

  /**
   * Returns the product.
   * @return String
   */
    public String getProduct() {
        return product;
    }

  /**
   * Sets the dataArea.
   * @param dataArea The dataArea to set
   */
    public void setDataArea(String dataArea) {
       this.dataArea = dataArea;
    }

  /**
   * Returns the dataArea.
   * @return String
   */
    public String getDataArea() {
       return dataArea;
    }

  /**
   * Sets the catValue.
   * @param catValue The catValue to set
   */
    public void setCatValue(String catValue) {
        this.catValue = catValue;
    }

  /**
   * Returns the catValue.
   * @return String
   */
    public String getCatValue() {
        return catValue;
    }

  /**
   * Sets the title.
   * @param title The title to set
   */
    public void setTitle(String title) {
         this.title = title;
    }

  /**
   * Returns the title.
   * @return String
   */
    public String getTitle() {
        return title;
    }

   /**
    * Sets the catKey.
    * @param catKey The catKey to set
    */
    public void setCatKey(String catKey) {
         this.catKey = catKey;
    }

   /**
    * Returns the catKey.
    * @return String
    */
    public String getCatKey() {
        return catKey;
    }

    /**
     * Sets the appsValue.
     * @param appsValue The appsValue to set
     */
     public void setAppsValue(String appsValue) {
          this.appsValue = appsValue;
     }

    /**
     * Returns the appsValue.
     * @return String
     */
     public String getAppsValue() {
         return appsValue;
     }

  /**
   * Sets the appsKey.
   * @param appsKey The appsKey to set
   */
    public void setAppsKey(String appsKey) {
          this.appsKey = appsKey;
    }

  /**
   * Returns the appsKey.
   * @return String
   */
    public String getAppsKey() {
        return appsKey;
    }

   /**
    * Sets the bizCrit1.
    * @param bizCrit1 The bizCrit1 to set
    */
    public void setBizCrit1(String bizCrit1) {
        this.bizCrit1 = bizCrit1;
    }

   /**
    * Returns the bizCrit1.
    * @return String
    */
    public String getBizCrit1() {
        return bizCrit1;
    }

   /**
    * Sets the bizCrit2.
    * @param bizCrit2 The bizCrit2 to set
    */
    public void setBizCrit2(String bizCrit2) {
        this.bizCrit2 = bizCrit2;
    }

   /**
    * Returns the bizCrit2.
    * @return String
    */
    public String getBizCrit2() {
        return bizCrit2;
    }

   /**
    * Sets the bizCrit3.
    * @param bizCrit3 The bizCrit3 to set
    */
    public void setBizCrit3(String bizCrit3) {
        this.bizCrit3 = bizCrit3;
    }

   /**
    * Returns the bizCrit3.
    * @return String
    */
    public String getBizCrit3() {
        return bizCrit3;
    }

   /**
    * Returns the variableNameValues.
    * @return Vector
    */
    public Vector getVariableNameValuePairs() {
        return variableNameValues;
    }

   /**
    * Adds a single NameValuePair
    * @param name
    * @param value
    */
    public void addVariableNameValuePair(String name, String value) {
       // Entries with a null or empty name are dropped without notice; the value may be null.
       // Every entry gets the fixed variable type 3.
       if (name != null && !"".equals(name)) {
           variableNameValues.add(new NameValueObject(name, value, 3));
       }
    }

   /**
    * Adds a single NameValueObject of the given variable type
    * @param name
    * @param value
    * @param varType
    */
    public void addVariableNameValueObject(String name, String value, int varType) {
       // Applies the same name filter as addVariableNameValuePair, but the caller chooses the
       // type.
       if (name != null && !"".equals(name)) {
           variableNameValues.add(new NameValueObject(name, value, varType));
       }
    }

   /**
    * Adds variables NameValue pairs
    * @param pValue
    */
    public void addVariablesNameValuePairs(Vector pValue) {
       // A null vector is ignored. Elements are appended in order with no name or duplicate check.
       // They must be NameValuePair instances, or toString later throws ClassCastException.
       if (pValue == null) {return;} 
       if (variableNameValues == null) {variableNameValues= new Vector();}
       for (int i= 0; i < pValue.size(); i++) {
         variableNameValues.addElement(pValue.elementAt(i));
       }
    }

   /**
    * Returns the folders.
    * @return Vector
    */
    public Vector getFolders() {
        // Returns the live vector, so changes made by the caller show up in this object.
        return folders;
    }

   /**
    * Adds all the given folders.
    * @param folders The folders to add
    */
    public void addFolders(List folders) {
        // Adds every element without the name check that addFolder applies. A null list throws
        // NullPointerException.
        this.folders.addAll(folders);
    }
    /**
     * Add a folder to the table, 
     * same type can be added multiple times, 
     * so the list has to keep all the values
     */
    public void addFolder(Folder fo) {
        // fo must not be null. Folders with a null or empty name are skipped, and duplicates are
        // kept.
        if (fo.getName() != null && !"".equals(fo.getName())) {
             folders.add(fo);
        }
    }

    public String toString () {
      String result =  "type=" + type + "\n" +
	               "name=" + name + "\n" +
	               "function=" + function + "\n" +
	               "user=" + user + "\n" +
	               "product=" + product + "\n" +
	               "dataArea=" + dataArea + "\n" +
	               "catKey=" + catKey + "\n" +
	               "catValue=" + catValue + "\n" +
	               "appsKey=" + appsKey + "\n" +
	               "appsValue=" + appsValue + "\n" +
	               "bizCrit1=" + bizCrit1 + "\n" +
	               "bizCrit2=" + bizCrit2 + "\n" +
                       "bizCrit3=" + bizCrit3 + "\n" +
	               "title=" + title + "\n";

      // Variables are appended first, then folders. No separator follows the last field of each
      // entry.
      for (int i=0; i< variableNameValues.size() ; i++) {
         NameValuePair vs= (NameValuePair)variableNameValues.elementAt(i);
         result+= vs.toString();
      }
      for (int i=0; i< folders.size() ; i++) {
         Folder fo= (Folder)folders.get(i);
         result+= fo.toString();
      } 
      return result;
    }
}
