/*
 * Wraps a directory-backed RM object as a managed data object and adds a fallback to the default
 * values held in its object definition. One constructor wraps an existing IRMObject; the other
 * builds a new one through an LDAP persister made from the definition and the context's metadata
 * manager and namespace. The overriding getAttribute returns explicitly set values, or else the
 * definition's default. Other methods choose deliberately between this override and the base
 * class's raw values, so they tell apart set values from defaults.
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMLdapPersister;
import com.lorrovia.lawrm.rmMetaMgr.RMObjectBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 *
 * Resource that's being managed by RM
 */
public class RMDataObject
  extends  RMObjectBase
   implements IRMDataObject 
 {


	  /**
 * What string for Source Code Control
 */
  public static final String     WhatStr =
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMDataObject.java,v 1.6.6.1 2006/12/19 18:54:49 devuser Exp $";


 /**
  * Required by getRMContext, which throws when it is unset instead of returning null.
  */
 private IRMContext _rmCtx = null;

  public RMDataObject (IRMObject obj,
		          IRMContext ctx)
    {
      super(obj);
      setRMContext(ctx);
    }

  public RMDataObject (IRMObjectDef oDef, 
		          IRMContext ctx)
    throws Exception
    {
      super(new RMLdapPersister(oDef, 
				ctx.getRMMetaDataManager(),
				ctx.getNameSpace())
	    );
      setRMContext(ctx);
      
    }


   /**
    * Returns the IRMContext
    */
    public IRMContext getRMContext()
        throws RMDirectoryException {
            if (_rmCtx == null) throw new RMDirectoryException("null RMContext");
               return (_rmCtx);
    }

    public void setRMContext(IRMContext rmCtx) {
     _rmCtx = rmCtx;
   }

    /**
     * Uses the first definition reported by the base object; any error is printed and turns into
     * null, so callers must allow for a missing definition.
     */
    public IRMObjectDef getMyObjectDef() {
        try {
            return getObjectDefs()[0];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

  public String getId() 
    throws RMDirectoryException {

    try {
      return (getAttributeString("ID"));
    } catch (Exception ne) {
        throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", 
                                       "MSG_COULD_NOT_GET_ATTRIBUTE", 
                                       new String[] { "ID" }, 
                                       ne);
    }
  }

   public String setId(String value) 
    throws  RMDirectoryException {
    try{
      return (setAttributeString("ID", value));
    }
    catch (Exception ne) {
      ne.printStackTrace();
        throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", 
                                       "MSG_COULD_NOT_SET_ATTRIBUTE", 
                                       new String[] { "ID" }, 
                                       ne);
    }
  }

  public String setDescription(String value) 
    throws RMDirectoryException 
  {
    try{
      return (setAttributeString("Description", value));
    }
    catch (Exception ne) {
     throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", 
                                       "MSG_COULD_NOT_SET_ATTRIBUTE", 
                                       new String[] { "Description" }, 
                                       ne);
    }
  }

  /**
   * Never returns null: an empty or missing raw value becomes a new list that holds the
   * definition's default, or stays empty when there is no default or no matching attribute
   * definition.
   */
  public List getAttribute(String attr) 
      throws Exception {
        List retVal = super.getAttribute(attr);
         if (retVal == null || retVal.size() == 0) {
            // There is nothing set. See if there is a default value.
            retVal = new ArrayList();
             IRMObjectDef objDef = getMyObjectDef();
             IRMAttribute odattr = objDef.getRMAttribute(attr);
             if (odattr != null) {
                 String defVal = odattr.getDefaultValue();
                if (defVal != null) {
                     retVal.add(defVal);
                }
            }
        }
         return retVal;
    }

  public String lookupType() throws RMDirectoryException{
        try {
            return(getMyObjectDef().getName());
        } 
        catch (Exception e) {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", 
                             "MSG_COULD_NOT_GET_TYPE_OF_OBJECT", 
                             new String[] { "" }, 
                             e);
        }
  }

  public IRMObjectDef lookupObjectDef() 
    throws RMDirectoryException  {
    // Turns a missing definition into a resource-bundle error instead of returning null.
    if(getMyObjectDef() == null) {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", 
					 "MSG_OBJECT_DEF_NOT_SET", 
					 new String[] { "" }); 
      }
    return(getMyObjectDef());
  }

/**
 * Reads the key field through the default-aware getAttribute, so a defaulted key counts; only the
 * first value is used, and null comes back when it is absent or not a String.
 */
public String lookupKey() 
    throws RMDirectoryException,
	   Exception {
    try{
      Object keyObj = null;
      List key =  getAttribute(getMyObjectDef().getKeyField());
      Iterator it = key.iterator();
      if ( it.hasNext()){
	keyObj = it.next();
	if (keyObj instanceof String) {
	  return ((String)(keyObj));
	}
      }
      return null;
    }
    catch(Exception ne){
	    throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", 
                                       "MSG_COULD_NOT_GET_ATTRIBUTE", 
                                       new String[] { getMyObjectDef().getKeyField()}, 
                                       ne);
    }
}

    /**
     * Returns tag attributes for the named attribute, flagging it when
     * only a default value is available
     * @param attr Name of the attribute
     */
        
    public Map getTagAttributes(String attr) {
        Map m = super.getTagAttributes(attr);
         try {
             // The raw base list is empty while the default-aware list is not, so the only value
             // is a default; any error leaves the base map without the flag.
             if(super.getAttribute(attr).size() == 0 
		&& getAttribute(attr).size() > 0) {
                // user didn't set this attribute. Set the flag
                 m.put("defaultvalue", "true");
            }
        } catch (Exception ne) {
         }
        return m;
     }


  /**
   * Takes the attribute names defined for this object type; if the definition cannot be read, the
   * error is printed and the list returned is empty.
   */
  public List listValidAttributes() 
    {
      Vector  v = new Vector(15);
      try 
	{
	  v.addAll((getMyObjectDef()).getAllAttributes().keySet());
        } catch (Exception ne){
	    ne.printStackTrace();
       }
     return v;
  }

  /**
   * Checks raw base values, so attributes filled only by defaults are left out.
   */
  public List listSetAttributes()
    {
      List  v = new Vector(15);
      try{
	Iterator i = listValidAttributes().iterator();
	  while(i.hasNext()){
	    String  key = (String)i.next();
	    List vals = super.getAttribute(key);
	    if(vals != null && vals.size() > 0) {
	      v.add(key);
	    }
	  }
      }catch (Exception ne){
	ne.printStackTrace();
      }
      return v;
    }

    /**
     * Unlike listSetAttributes, this map includes default values and maps every defined attribute,
     * so one with neither a value nor a default maps to an empty list.
     */
    public Map getSetAttributes(){
      Map m = new HashMap(15);
      try{
	Iterator i = listValidAttributes().iterator();
	while(i.hasNext()){
	  String  key = (String)i.next();
	  List ll = getAttribute(key);
	  if(ll != null){
	    m.put(key, ll);
	    }
	}
      }catch (Exception ne){
	ne.printStackTrace();
      }
      return  m;
    }

  public  String getDescription() throws RMDirectoryException{
    try {
      return getAttributeString("Description");
    }
    catch (Exception e)
      {
       throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
                                       "MSG_COULD_NOT_GET_ATTRIBUTE",
                                       new String[] {"Description"},
                                       e); 

      }
  }
}
