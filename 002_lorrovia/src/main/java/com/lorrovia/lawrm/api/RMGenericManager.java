package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMXmlFormatable;
import com.lorrovia.lawrm.rmMetaMgr.RMObjectBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.directory.InvalidSearchFilterException;

/**
 * Manager for one base directory object. Searches run against _baseObject, and {Attribute} names
 * are turned into their mapped names through the object definition.
 */
public class RMGenericManager implements IRMXmlFormatable, IRMGenericManager
{
	final static public String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMGenericManager.java,v 1.5.6.1 2006/12/19 18:54:49 devuser Exp $";
    final static public String OBJECTTYPE = "Generic";
	protected IRMContext _rmCtx = null;
    protected IRMObject _baseObject = null;
    protected IRMObjectDef _objectDef = null;
    protected String MY_BASE_TYPE = "";
    /**
     * Used to cache resolved names for searches for performance improvement
     */
    protected HashMap _resolvedFields;
/**
 * Generic constructor.
 */
public RMGenericManager(IRMContext rmCtx, IRMObject obj) throws com.lorrovia.lawrm.exception.RMDirectoryException {
    // Only the context is checked here; obj is stored as given.
    if(rmCtx == null){
        throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm","MSG_INVALID_CONTEXT",new String[] {""});
    }
    _rmCtx = rmCtx;    
    this._baseObject = obj;
    // Cache for resolveFields, kept for the life of this manager and never cleared here.
    _resolvedFields = new HashMap();
}

    /**
     * Return the base class for this manager. This restricts the types that this manager is allowed to manage.
     */
    public String getObjectBaseType ()
    {
        return "";
    }
    /**
     * Gets a list of all subordinate objects with a filter for an object definition and filter
     * @return java.util.List
     * @param objDef IRMObjectDef
     * @param filter java.lang.String
     */
    @Override
    public List listObjectsWithFilter(IRMObjectDef objDef, String filter) throws RMDirectoryException    {
        // Any failure, including one from prepareWhere, reaches the caller only as a new
        // RMDirectoryException carrying the localized message.
        try{
            //list all the subordinates
            return _baseObject.listObjectsWithFilter(objDef,prepareWhere(filter, objDef),0);
        }catch(Exception e){
            throw new RMDirectoryException(e.getLocalizedMessage());
        }
    }
    /**
     * Gets a list of all subordinate objects with a filter for an object definition and filter
     * @return java.util.List
     * @param objDef IRMObjectDef
     * @param filter java.lang.String
     * @param intReturned int
     */
    @Override
    public List listObjectsWithFilter(IRMObjectDef objDef, String filter, int intReturned) throws RMDirectoryException    {
        try{
            //list all the subordinates
            return _baseObject.listObjectsWithFilter(objDef,prepareWhere(filter, objDef), intReturned);
        }catch(Exception e){
            throw new RMDirectoryException(e.getLocalizedMessage());
        }
    }
    /**
     * Does a search for any attribute specified by the filter string.
     * @return com.lorrovia.lawrm.api.IRMSearchResult
     * @param lwhereStr java.lang.String
     * @param lscope int
     * @param orderBy java.lang.String[]
     * @param lreturnedFields java.lang.String[]
     * @param objType java.lang.String
     * @param intReturned int
     */
    @Override
    public IRMSearchResult doSearch(String lwhereStr,
                                        int lscope,
                                        String[] orderBy,
                                        String[] lreturnedFields,
                                        String objType,
                                        int intReturned)throws RMDirectoryException{
        return doSearch(lwhereStr,lscope,orderBy,lreturnedFields,objType,intReturned,false);
    }
    /**
    * Does a search for any attribute specified by the filter string.
    * @return com.lorrovia.lawrm.api.IRMSearchResult
    * @param lwhereStr java.lang.String
    * @param lscope int
    * @param orderBy java.lang.String[]
    * @param lreturnedFields java.lang.String[]
    * @param objType java.lang.String
    * @param intReturned int
    * @param serverSort boolean
    */
    @Override
    public IRMSearchResult doSearch(String lwhereStr,
                                        int lscope,
                                        String[] orderBy,
                                        String[] lreturnedFields,
                                        String objType,
                                        int intReturned,
                                        boolean serverSort)throws RMDirectoryException{
        return doSearch(lwhereStr,lscope,orderBy,lreturnedFields,objType,intReturned,serverSort,false);
    }



    /**
     * Also stores the resolved definition in _objectDef, so each call replaces the one left by the
     * previous search. For server sort, a direction of 1 means ascending.
     */
    public IRMSearchResult doSearch(String lWhereClause,
                                    int lDirection,
                                    String[] orderBy,
                                    String[] lFields,
                                    String objType,
                                    int numReturned,
                                    boolean serverSort,
                                    boolean toSecure)throws RMDirectoryException{
        try{

            // FIRST Convert the objtype into an object definition
            try
            {
                this._objectDef = getRMContext().getRMMetaDataManager().getRMObjectDef(objType);
            }
            catch(Exception e)
            {
                // Any failure to resolve objType gives this fixed message, and the cause is not
                // kept.
                throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm","MSG_COULD_NOT_GET_OBJECT_DEF",new String[] {"lwsnRMResource"});
            }

            StringBuffer preparedFilt = new StringBuffer();   //preparedFilt will include the filter string that contains the entire where clause

            // use ({Field} = {Field2}) format
            // Standard format ({Attr1}=value)AND (|({Attr2}=value)(|({Att3}=value)({Att4}=value)))
            // (|), (!), (&), =, <, >, <=,>=, and * are valid symbols
            if(lWhereClause!=null)
            {
                // check that the where clause has matching parentheses, counting each kind separately
                int leftParen  = countParens(lWhereClause, "(");
                // Only the totals are compared, so ")(" passes this check. Parentheses inside
                // values are counted too.
                int rightParen = countParens(lWhereClause, ")");
                if( leftParen != rightParen)
                throw new RMDirectoryException("UNMATCHED_PARENTHESES_IN_WHERE_CLAUSE)");

                // Braces are mapped only when at least one '{' is present. Otherwise the clause is
                // passed on with its names untouched.
                lWhereClause = (lWhereClause.indexOf('{')!=-1)?prepareWhere(lWhereClause, this._objectDef):lWhereClause;
            }

                // A null or whitespace-only clause gives an empty filter. A non-empty clause is
                // not trimmed, so " (a=1)" is wrapped into "( (a=1))".
                if((lWhereClause != null) &&(!lWhereClause.trim().equals("")))
                {
                    preparedFilt.append(lWhereClause);

                    // Wraps only a missing end, e.g. "a=1" becomes "(a=1)". "(a=1)(b=2)" starts
                    // and ends with a parenthesis, so it stays as it is.
                    if(! preparedFilt.toString().startsWith("(") )
                    {
                        preparedFilt = new StringBuffer("("+preparedFilt.toString()); 
                    }
                    if(! preparedFilt.toString().endsWith(")") )
                    {
                        preparedFilt = new StringBuffer(preparedFilt.toString()+")");
                    }
                }
                else
                {
                    preparedFilt.append(""); // an empty string implies that ALL items are selected logically
                }

            // this sets the orderBy fields based on the values passed in
            // because the convert field method in the search result
            // returns a field that has no mapping if you pass it
            // something that is already mapped
            String[] myOrderBy = this.resolveFields(orderBy, this._objectDef);
            int myDirection = lDirection;
            // The names as the caller gave them go to the result alongside the mapped ones.
            String[] unmappedFields = lFields;
            String[] mappedFields = this.resolveFields(lFields, this._objectDef);

            List objects;
            if (serverSort)
            {
                // Any value other than 1 sorts descending on the server.
                boolean isAsc = myDirection == 1;
                objects = _baseObject.sortedListObjectsWithFilter(_objectDef,preparedFilt.toString(),numReturned, myOrderBy, isAsc );
            }
            else
            {
                objects = _baseObject.listObjectsWithFilter(_objectDef,preparedFilt.toString(),numReturned);
            }
            List objList = new ArrayList(objects.size());
            Iterator it = objects.iterator();
            //Wrap each returned object in an RMDataObject
            while(it.hasNext())
            {
                // Every hit is wrapped, and all wrappers share this manager's context.
                objList.add(new RMDataObject((IRMObject)it.next(), this.getRMContext()));
            }

            if (serverSort)
                return  new RMSearchResult(objList, mappedFields, objType,
                                            unmappedFields, myOrderBy, myDirection,
                                            this.getRMContext(), serverSort );
            else
                return  new RMSearchResult(objList, mappedFields, objType,
                                            unmappedFields, myOrderBy, myDirection,
                                            this.getRMContext());

        }catch(Exception e){
            // A JNDI filter syntax error gets its own message. Every other exception, including an
            // RMDirectoryException raised above, is rewrapped with only its localized message.
            if(e instanceof InvalidSearchFilterException) {
                throw new RMDirectoryException("INVALID_WHERE_CLAUSE)");
            }else {
                throw new RMDirectoryException(e.getLocalizedMessage());
            }
        }
    }


    /*******************************************************************************
    **  Rephrase the where parameter by replacing each {Attribute} with its mapped name.
    **  Inputs:  Valid where clause.
    **  Output:  The where clause with mapped attribute names.
    *********************************************************************************/

    private String prepareWhere( String whereCl, IRMObjectDef objDef ) throws RMDirectoryException
    {

        StringBuffer retVal = new StringBuffer();
        Pattern pattern     = null;
        Matcher _matcher = null;

        try
        {
            // Captures the text between a '{' and the next '}'. In "({ID}=5)" group 1 is "ID".
            pattern = Pattern.compile( "\\{([^}]*)\\}");
            _matcher = pattern.matcher(whereCl);

            // replace every {Attribute} occurrence with its mapping
            for (boolean found = _matcher.find(); found; found = _matcher.find())
            {
                // The mapped name is used as replacement text, so any '$' or '\' in it is read as
                // a group reference or an escape.
                _matcher.appendReplacement(retVal, objDef.mapAttribute( _matcher.group(1)));
            }
         }
         catch(Exception e)
         {
            throw new RMDirectoryException(e.getLocalizedMessage());
         }
         // Copies everything after the last match. With no braces this copies the whole clause
         // unchanged.
         _matcher.appendTail(retVal);
         return retVal.toString();
    }



    /**
    * This method returns the fully resolved fields for use with a search.
    *
    * @param lFields String[]
    * @param objDef IRMObjectDef
    */
    protected String[] resolveFields(String[] lFields, IRMObjectDef objDef) throws RMDirectoryException
    {
        // The result has the same length and order as lFields.
        String[] retVal = new String[lFields.length];
        boolean blnException = false;
        String strAttribute = "";
        String strObjectName = "";
        try
        {
            strObjectName = objDef.getName();
        }
        catch(Exception ex)
        {
            throw new RMDirectoryException(ex.getLocalizedMessage());
        }
        for(int i = 0; i < lFields.length; i++)
        {
            // The key is the definition name followed directly by the field, e.g. "lwsnRMResource"
            // + "ID" gives "lwsnRMResourceID".
            String tmpKey = strObjectName + lFields[i];
            if (this._resolvedFields.containsKey(tmpKey))
            {
                retVal[i] = (String)this._resolvedFields.get(tmpKey);
            }
            else
            {
                try
                {
                    IRMAttribute attribute = objDef.getRMAttribute(lFields[i]);
                    // A name with no attribute is passed through as is, so a name that is already
                    // mapped stays unchanged.
                    if (attribute != null)
                        retVal[i] = attribute.getMapping();
                    else
                        retVal[i] = lFields[i];
                    // Pass-through names are cached as well, so later calls skip the lookup.
                    this._resolvedFields.put(tmpKey, retVal[i]);
                }
                catch (Exception e)
                {
                    // Stops at the first field that fails. The exception names that field and the
                    // object definition.
                    blnException = true;
                    strAttribute = lFields[i];
                    break;
                }
            }
        }
        if(blnException)
        {//throw the exception
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_INVALID_ATTRIBUTE",
                                           new String[] {strAttribute, strObjectName});
        }
        return retVal;
    }


	/**
	 * Gets the RMContext.
	 * @return RMContext
	 */
	@Override
	public IRMContext getRMContext(){
		return _rmCtx;
	}


    /**
     * Adds a new object through the base object.
     *
     * @param lObject com.lorrovia.lawrm.api.IRMObject
     */
    @Override
    public IRMObject addObject(IRMObject lObject)throws RMDirectoryException
    {
        //add the object
        try	{
            IRMObject obj =_baseObject.addObject(lObject);
            // The caller gets a new RMObjectBase around the stored object, not the argument it
            // passed.
            return new RMObjectBase(obj);
        }catch(Exception e){
            // Every failure gives the same message with "Generic" as the type, and the cause is
            // dropped.
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm","MSG_COULD_NOT_CREATE_OBJECT", new String[]{OBJECTTYPE});
        }

    }


	/**
	 * Determines whether this manager really manages a given object type.
	 * <p>
	 * <DL>
	 * <DT>Returns</DT>
	 * <DD>true if this manager manages the given object type.</DD>
	 * </DL>
     * @return boolean
     * @param lObjDef com.lorrovia.lawrm.api.IRMObjectDef
     */
    @Override
    public boolean areYouMyManager(IRMObjectDef lObjDef) throws Exception{
        boolean retVal = false;
        // Entries in the superior chain are compared case-sensitively, but the definition's own
        // name is compared ignoring case.
        java.util.List ls = lObjDef.getSuperiorChain();

        Iterator it = ls.iterator();
        String tmp;
        while(it.hasNext()){
            tmp = (java.lang.String)it.next();
            retVal = tmp.equals(MY_BASE_TYPE);
            if(retVal){
                break;
            }
        }
        if(!retVal) //not in the chain
            retVal = lObjDef.getName().equalsIgnoreCase(MY_BASE_TYPE);//check the name
        return retVal;
    }


    /**
     * Returns the root tag that will be the root of the common object.
     * <P>
     * @return String the root tag.
     */
    @Override
    public String getRootTag(){
        String rootTag = null;
        try{
            // On failure the trace is printed and null is returned.
            rootTag = _baseObject.getName();
        }catch(java.lang.Exception e){
            e.printStackTrace();
        }
        return rootTag;
    }



    /**
     * Gets the attribute names and values for the tag passed in.
     * <p>
     * <DL>
     * <DD>This method will get the attributes for the tag in the form of a Map.
     * The key for the map will be a String, and the value will be a String or
     * an Object.
     * </p>
     * <P>
     * @return, the map of data associated with this tag
     * @param  tag, the name of the tag we are getting the attributes for.
     */
    @Override
    public Map getTagAttributes(String tag)   {
        HashMap retVal = new HashMap(2);
        try{
            retVal.put("manager",            "true");
            // getObjectBaseType is called virtually, so an override decides the "type" value.
            retVal.put("type",          getObjectBaseType());
            retVal.put("javaclass",     getClass().getName());
        }catch(Exception e){
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Returns the key value pairs for this tag; a manager has none, so the map is empty.
     * <P>
     * @return, the map of data associated with this tag
     */
    @Override
    public Map getTagValueMap()  {
        // A new empty map is returned on every call.
        return new HashMap(0);
    }
    /**
     * Returns the objects listed under the base object.
     */
    @Override
    public java.util.List getContainedXmlObjects()  {
        Map m = null;
        try{
            m =_baseObject.listObjects();

        }catch(Exception e){
            e.printStackTrace();
        }

        // The values are copied into a fixed-size list, so later changes to the map do not show in
        // it.
        return Arrays.asList(m.values().toArray(new Object[] {}));
        
    }  


    /**
     * This method will cycle through all the structure nodes for the object passed in
     * and will set each of the attributes in the parameter map on them
     * <P>
     * @param   map     HashMap; a map containing the attributes where the key is the
     *                  attribute name and the value is the attribute value(s)
     * @param   objId   String; the ID of the object whose structure nodes are updated
     * @param   objType String; The type of the object
     *
     */

     @Override
     public void cleanupAttrsInStructureNodes(HashMap map, String objId, String objType) throws Exception
     {
        // Visits every structure that has an ID, up to 2000. Each node holding the object gets
        // every entry of the map.
        IRMStructureManager sm = this.getRMContext().getRMStructureManager();
        // search for all known structures
        IRMSearchResult sr = sm.doSearch("({ID}=*)",1, new String[]{"ID"}, 
                                        new String[]{"ID"}, "lwsnRMStructure", 2000);
        Iterator srIt = sr.iterator();
        Iterator inMapKeyIt = null;

        while(srIt.hasNext()) // loop through ALL known structures
        {
            // get the structure id
           Map m =  (Map)srIt.next();
           // Each result row maps a field name to a list of values, and the structure ID is the
           // first of these.
           List mLst = (List)m.get("ID");

           // get the structure
           IRMStructure structure = sm.lookupRMStructure((String)mLst.get(0));

           // see if the object is in the structure and if it is update its Structure Nodes
            if (structure.isInStructure(objType,objId))
            {
                // getNodes return a collection of structure node objects
                Collection strNodes = structure.getNodes(objType, objId);
                Iterator sni = strNodes.iterator();    
                IRMStructureNode stn = null;
                // loop through all the nodes and set all of the attrs in the map on them
                while (sni.hasNext())
                {
                    stn = (IRMStructureNode)sni.next();

                    // loop through the map and set the attr, value on each of the nodes in this structure
                    inMapKeyIt = map.keySet().iterator();
                    while(inMapKeyIt.hasNext())
                    {
                        String kv = (String)inMapKeyIt.next();

                        Object val = map.get(kv);
                        // A null value is written as an empty list. A String uses the string
                        // setter. Any other value must be a List or the cast fails.
                        if (val == null)
                            val = new ArrayList();                    
                        if ( val instanceof String){
                            stn.setAttributeString(kv,(String)val);
                        }
                        else{
                            stn.setAttribute(kv,(List)val);
                        }
                    }
                }
            }
        }
     }


    /**
     * This method will search the list that is passed in for the value to be removed and
     * will then remove it.
     * <P>
     * @return  List the List of values without the element being removed
     * @param   val String The value of the element that should be removed from the list
     * @param   l List the list that contains a list of element 
     *
     */
   public List removeValFromList(String val, List l)
   {
        // Removes only the first element equal to val and changes l in place. The loop breaks
        // straight after the removal, so the iterator is never advanced past a change. All
        // elements must be Strings, and a null element before a match throws.
        Iterator lIt = l.iterator();
        int i = 0;
        while(lIt.hasNext())
        {
            String element = (String)lIt.next();
            if (element.equals(val))
            {
                l.remove(i);
                break;
            }
            i++;
        }
        return l;
  }

       /**
        * Searches with the given manager for at most one object of the given type matching the filter.
        *
        * @param   filter     String; The filter that will be used to search for dependant objects
        * @param   objType   String; The type of object to search for
        * @param   mgr       IRMGenericManager; The manager that will be used to search 
        */
        protected IRMSearchResult findFirstUse (String filter, String objType, IRMGenericManager mgr)
            throws com.lorrovia.lawrm.exception.RMDirectoryException
        {
            // Asks for at most one row, ascending by ID, through the given manager.
            IRMSearchResult sr = mgr.doSearch(filter, 1,
                                            new String[]{"ID"}, new String[]{"ID"}, objType,1);
            return sr;

        }

  /**
   * Counts how often paren occurs in whereClause. For "((a)" and "(", the last index is 1, so the
   * loop runs at 0 and 1 and returns 2. With no occurrence, the loop never runs and the result is
   * 0.
   */
  private int countParens( String whereClause, String paren)
  {
      int ind      = -1;
      int parenCnt = 0;

      int lastInd = whereClause.lastIndexOf(paren);

      while (ind < lastInd)
      {

        ind = whereClause.indexOf(paren, ind+1);

        parenCnt++;
      }

      return parenCnt;
  }

}
