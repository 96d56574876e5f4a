package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.util.RMSecurityUtils;
import com.lorrovia.lawrm.util.RMServletUtil;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRequest;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The RMSearchResult provides a view of the results which was output 
  *  by executing search on a collection.  The {@link #pageIterator} and {@link #pageIterator(int)} 
  *  methods will return 
  *  an object which will assist a developer in iterating through the result set holistically 
  *  as if it were one result.  
*/
public class RMSearchResult implements IRMPageIterator, IRMSearchResult, java.util.Iterator 
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMSearchResult.java,v 1.8.6.1 2006/12/19 18:54:50 devuser Exp $";

  /**
   * A direction equal to HEAD sorts descending. Any other value sorts ascending.
   */
  public static final int 			HEAD=0;
  public static final int 			TAIL=1;

  /**
   * Paging and iteration state below is shared. pageIterator, iterator and the paging calls all
   * move the same cursor and page size.
   */
  private HashMap 				_defaultVals = null;
  private String[] 				_mappedFields = null;  

  private String 				_objType = null;  

  /**
   * Default page size, used until pageIterator(int) changes it.
   */
  private int 					_pageSize = 10;  

  private List 					_resultList = null;

  private IRMContext 				_rmCtx = null;

  private Iterator 				_sortedIterator = null;

  /**
   * Null in back-end-sort mode.
   */
  private TreeMap 				_sortedResult = null;

  /**
   * Index of the first entry of the next page. It is -1 once previousPage reaches the start and
   * size() after the last page.
   */
  private int 					_start = 0;
  
  private String []			        _unmappedFields = null;

  private boolean				_sssort = false;

  // the sort keys as requested, and their underlying field names
  private String [] _sortKeysMapped;
  
  private String [] _sortKeysUnMapped;
  
  /**
   * Loaded lazily and kept for the life of this object.
   */
  private IRMObjectDef _oDef = null;
  
  /** Constructor for RMSearchResult
    * @param result the result of the executing a search
    * @param mappedFields the field names to consider
    * @param objType the object type of the object in the result
    * @param unmappedFields the underlying field names
    * @param orderBy the mapped field names to sort on
    * @param direction the sort direction
    * @param rmCtx the input of this constructor. We store this value.
    * @throws RMDirectoryException error invoking the directory.
   */
  public RMSearchResult(List result, String[] mappedFields, String objType, String [] unmappedFields, String[] orderBy, int direction,
  						IRMContext rmCtx) throws RMDirectoryException
  {
    _resultList = result;
	_mappedFields = mappedFields;
	_objType = objType;
	_unmappedFields = unmappedFields;
	_rmCtx = rmCtx;
	_sortKeysMapped = orderBy;
	// Order matters here. translateSortKeys reads _mappedFields and _unmappedFields, and
	// sortResult reads both sort-key arrays, _rmCtx and _objType, so all must be assigned first.
	// _sssort is still false here, so the sorted map is built.
	_sortKeysUnMapped = translateSortKeys(orderBy);
    _sortedResult = sortResult(result, direction);
  }

  /** Constructor for RMSearchResult using back-end sort.
    * @throws RMDirectoryException error invoking the directory.
   */
  public RMSearchResult(List result, String[] mappedFields, String objType, String [] unmappedFields, 
                        String[] orderBy, int direction, IRMContext rmCtx, boolean sssort) throws RMDirectoryException
  {
     // In back-end-sort mode no sorted map is built. Rows are served in the list's own order by
     // the sssort branches, and _sortedResult stays null.
     _sssort = sssort;
     _resultList = result;
  	_mappedFields = mappedFields;
	  _objType = objType;
	  _unmappedFields = unmappedFields;
	  _rmCtx = rmCtx;
	  _sortKeysMapped = orderBy;
	  _sortKeysUnMapped = translateSortKeys(orderBy);
    _sortedResult = null;
  }
  
  /** Combine multiple IRMSearchResults into one single result list
    * @param result list of RMSearchResults to be combined.
    * @param direction the direction to sort the values
    * @throws RMDirectoryException error invoking the directory.
   */
  public static RMSearchResult combine(List result, int direction) throws RMDirectoryException
  {
  	RMSearchResult curResult = null;
    RMSearchResult rmResult = null;

    // A null or empty list returns null. Every element must be an RMSearchResult.
    if (result != null && result.size() > 0)
    {
      Iterator iter = result.iterator();
	  List objList = new ArrayList();
	  while (iter.hasNext())
	  {
  	    curResult = (RMSearchResult)(iter.next());
        objList.addAll(curResult._resultList);
	  }
	  curResult = (RMSearchResult)result.get(0);

      // The lists are concatenated in input order. Field names, sort keys and context come from
      // the first element, and the combined list is sorted again client-side. The inputs'
      // back-end-sort flag is not carried over.
      rmResult = new RMSearchResult(objList,
									curResult._mappedFields,
									curResult._objType,
									curResult._unmappedFields,
									curResult._sortKeysMapped,
									direction,
									curResult._rmCtx);  
    }
	
	return rmResult;
  }
  
  private String [] translateSortKeys(String [] mapped)
  {
    // Maps each requested sort key to its underlying name through the parallel
    // _mappedFields/_unmappedFields arrays. orderBy must not be null.
    String [] unmapped = new String[mapped.length];
	
	//for each sort field
	for (int i = 0; i < mapped.length; i++)
	{
      //first find the index in the mapped array of whichever field is being sorted on
      int x = 0;
	  for (; x < _mappedFields.length; x++)
	  {	  	  
		String comp = _mappedFields[x];
		if (comp.equals(mapped[i])) break;
	  }
      // If the key is not in _mappedFields, x ends at the array length and this lookup throws
      // ArrayIndexOutOfBoundsException.
      unmapped[i] = _unmappedFields[x];
	}
    
	return unmapped;
  }

  /** Returns the pageIterator for this RMSearchResult.</br>
    * Note: This uses the existing page size.</br>
    * This can be changed using the pageIterator method in IRMPageIterator.</br>
    * @return The pageIterator for this result.
    * @throws RMDirectoryException error invoking the directory.
   */
  public IRMPageIterator pageIterator() throws RMDirectoryException
  {
    return pageIterator(_pageSize);
  }

  /** Returns the pageIterator for this RMSearchResult.</br>
    * @param pageSize Changes the pageSize (or window) for this 
    * SearchResult iterator
    * @return The pageIterator for this result.
    * @throws RMDirectoryException error invoking the directory.
   */
  public IRMPageIterator pageIterator(int pageSize) throws RMDirectoryException
  {
    // The new size stays in effect for later paging. It must be above 0 because numberOfPages
    // divides by it.
    _pageSize = pageSize;
    
    if (_sssort) //The "paging iterator" is using the resultList as if it were a java.util.Iterator
    {//  returns entire SearchResultList
    	// Only back-end-sort mode rewinds the cursor here. In client-sorted mode only iterator()
    	// sets it.
    	_sortedIterator = _resultList.iterator();
    } //end if sssort

    return this;

  }

  /**  Get an iterator over the entire search results
    */
  public Iterator iterator()
  {
    Iterator theIt = null;
    if (!_sssort)
    	_sortedIterator = _sortedResult.values().iterator();
    else
  	  	_sortedIterator = _resultList.iterator();
  	
	  return this;
  }

  /** Returns an Iterator over a range of results
    * @param stIx the start index of the range
    * @param edIx the end index range
    * @return an iterator over the range of result requested (inclusive)
    * @throws RMDirectoryException error invoking the directory.
   */
  public Iterator getRangeOfResults(int stIx, int edIx) throws RMDirectoryException
  {
    Iterator retVal = null;

	// Any exception in either branch is rethrown as RMDirectoryException with the "Array out of
	// bounds:" prefix, whatever its cause. This includes a negative start, a start past the end,
	// or an empty result.
	try
	{//for ix arg out of bounds
        if (_sssort) //begin sssort response
        {
            // edIx is inclusive, but subList takes an exclusive end, so one is added and the end
            // is clamped to size(). Example: size 25, range 20..29 gives subList(20, 25).
            int fixEnd = (edIx >= (_resultList.size() - 1)) ? _resultList.size() : edIx + 1;
        	List sub = _resultList.subList(stIx, fixEnd); //just the paged subset
        	Iterator tmpIt = sub.iterator();
        	ArrayList tmpLst = new ArrayList(sub.size());
        	while (tmpIt.hasNext())
        	{//one HashMap per record found
              // Back-end-sort rows are keyed by unmapped field name only. A failed attribute read
              // is stored as null. Unlike the rows from getValToPut, these carry no
              // "secured__object" entry.
              HashMap tmpMap = new HashMap();
        	  IRMObject tmp = (IRMObject)tmpIt.next();
        	  for (int i=0; i < this._unmappedFields.length; ++i)
        	  {
        		try
        		{//for the unmapped field key and its value
                  tmpMap.put(this._unmappedFields[i],tmp.getAttribute(this._unmappedFields[i]));
                }
        	    catch (Exception e)
        	    {
        		  tmpMap.put(this._unmappedFields[i], null);
        	    }
        	  } //end for
        	  tmpLst.add(tmpMap);              
        	} //end while  	
          
          retVal = tmpLst.iterator(); //the subset from the pager
        } //end if sssort
        else
        { //non-sssort processing
          Set tmpKeySet = _sortedResult.keySet();
          String keys[] = new String[tmpKeySet.size()];
          tmpKeySet.toArray(keys);
    
          // keys is in map order, so for a HEAD map it runs descending. On the last page with
          // reverse ordering, "" works as the upper bound because under Collections.reverseOrder
          // the empty string sorts after every other string. No key is ever empty, since
          // sortResult starts each key with "0", so the range runs through the final key.
          if (edIx < (keys.length -1))
          {
         	  // The range is inclusive but TreeMap.subMap excludes its upper bound, so the key one
         	  // past edIx is the bound. Example: 25 keys, stIx 10, edIx 19 gives subMap(keys[10],
         	  // keys[20]), which yields entries 10 through 19.
         	  retVal = _sortedResult.subMap(keys[stIx], keys[edIx+1]).values().iterator();
          }
          else
          {
            // On the last page, append a char with the lowest value possible
            // so that the last key in the result is included as well.
            // With TreeMap, the upper bound of subMap is NOT included in the result...
            if (_sortedResult.comparator() == null)
         	  retVal = _sortedResult.subMap(keys[stIx], keys[edIx]+"\0").values().iterator();
            else
         	  retVal = _sortedResult.subMap(keys[stIx], "").values().iterator();
          }
        }//end if not sssort  
	} //end big try	
    catch (Exception e)
    {
      throw new RMDirectoryException("Array out of bounds:"+e.getLocalizedMessage());							  
    } 
    return retVal;          
  }

  /** Returns the number of results.
    * @return size count of results
   */
  public int size()
  {
    return _resultList.size();
  }

  /** Returns the boolean value indicating if there is another page.
    * @return <code>true</code> if there is another page and <code>false</code> 
    * if not.
    * @throws RMDirectoryException error invoking the directory.
   */
  public boolean hasNextPage() throws RMDirectoryException
  {
    // True while the start is -1 or any index below size(). An empty result gives false.
    return (whereStart() <= (size()-1));
  }

  /** Returns the Iterator for the next page in the result set.
    * @return iterator holding the next page in the result
    * @throws RMDirectoryException error invoking the directory.
   */
  public Iterator nextPage() throws RMDirectoryException
  {
    Iterator retVal = null;
	// A start of -1 (left by previousPage at the beginning) is read as 0.
	int lws = (whereStart() == -1) ? 0 : whereStart();

    // Strict comparison: when exactly one page remains, the else branch takes it. Example: size
    // 25, page 10, starting at 0 returns 0..9, then 10..19, then 20..24, and leaves start at 25,
    // so hasNextPage becomes false.
    if (size() - lws > _pageSize)
    {
      retVal = getRangeOfResults(lws ,(lws + pageSize() -1));

   	  setStart(lws + pageSize() );
    }
    else
    {
      retVal = getRangeOfResults(lws ,size() -1);
	  setStart(size());
    }

    return retVal;
  }

  /** Returns the Iterator for the previous page in the result set.
    * @return iterator holding the previous page in the result
    * @throws RMDirectoryException error invoking the directory.
   */
  public Iterator previousPage() throws RMDirectoryException
  {
    Iterator retVal = null;
	// After the last page the start equals size(), so it is pulled back to the last valid index.
	int lws = (whereStart() == size()) ? whereStart() - 1 : whereStart();
	
	// Example: size 25, page 10, start 25 gives lws 24, returns 15..24 and sets start to 14. The
	// test uses the raw start, not lws.
	if (whereStart() - _pageSize >= 0 )
	{
      retVal = getRangeOfResults((lws - pageSize() + 1) ,lws);
	  
	  setStart(lws - pageSize());
	}
	else
	{
      retVal = getRangeOfResults(0,lws);
	  
	  // -1 marks that there is no previous page. hasPreviousPage checks for it, and nextPage
	  // treats it as 0.
	  setStart(-1);
	}
	
	return retVal;
  }

  /** Returns the boolean value indicating if the result has a previous page
    * @return <code>true</code> if there is a previous page and
    * <code>false</code> if not
    * @throws RMDirectoryException error invoking the directory.
   */
  public boolean hasPreviousPage() throws RMDirectoryException
  {
    return (whereStart() > -1);
  }

  /**  Returns the size of a page.
    * @return the number of results to a page
   */
  public int pageSize()
  {
    return _pageSize;
  }

  /**  Returns the number of pages.
    * @return the number of pages
   */
  public int numberOfPages()
  {
	// Ceiling division. Example: 25 results with page size 10 gives 2 and then 3. Zero results
	// give 0, and a page size of 0 throws ArithmeticException.
	int retVal = size()/pageSize();

    return ((size()%pageSize()) == 0) ?  retVal : (retVal+1);
  }

  /**  Returns the specific page indicated.
    * @param pg the page to return
    * @return an iterator containing the result of this specific page
    * @throws RMDirectoryException error invoking the directory.
   */
  public Iterator getPage(int pg) throws RMDirectoryException
  {
	if (pg < 0)
	{
      throw new RMDirectoryException("PAGE OUT OF RANGE");
	}

    Iterator retVal = null;
	// Pages are numbered from 1. Example: page 3 with size 10 starts at 20. Page 0 gives a
	// negative start, which getRangeOfResults rejects with RMDirectoryException.
	int stIx = (pg* pageSize()) - pageSize();
	// The end is clamped to the last index. A page past the last one ends at size()-1. Example:
	// size 25, page 3, gives 20..24. The paging start is not changed.
	int endIx = (numberOfPages() < pg) ? size() -1  : ((stIx + pageSize() -1) >= size()) ? size()-1 : (stIx + pageSize() -1);

    retVal = getRangeOfResults(stIx,endIx);  
    
	return retVal;
  }

  /**  Returns the index pointer for the current position in the page.
    * @return the pointer place which indicates the position after calling next
    * or previousPage.
   */
  public int whereStart()
  {
    return _start;
  }

  protected void setStart(int pos)
  {
	_start = pos;  
  }

  // returns whether the array contains the given value
  private boolean arrContains(String[] theArr, String ckVal)
  {
    boolean retVal = false;

    for (int i=0; i < theArr.length; i++)
	{
	  if (ckVal.equals(theArr[i]))
	  {
		retVal = true;

		break;
	  }
	}

	return retVal;  
  }

  private TreeMap sortResult(List unSortedL, int sortDir) throws RMDirectoryException
  {
    // Builds a map from the composite sort key to the row map. An empty input, or back-end-sort
    // mode, returns an empty map in ascending order.
    TreeMap retVal = new TreeMap();

    String sortKeys[] = _sortKeysMapped;
    String sortKeysUn[] = _sortKeysUnMapped;
	int lSz;
    
    if(!_sssort)
    {
      if (!unSortedL.isEmpty())
      {
        int[] sortKeyLengths;
      
        //first find the length of each sort field
        try
        {
          // The object definition is loaded once and cached in _oDef. The XML builders reuse it.
          if (_oDef == null) _oDef = _rmCtx.getRMMetaDataManager().getRMObjectDef(_objType);
          sortKeyLengths = new int[sortKeys.length];
    
          for (int ix=0; ix < sortKeys.length; ++ix)
          {   
            //now get the length   
            String ln = _oDef.getRMAttribute(sortKeysUn[ix]).getLength();
        
            // A missing length gives 0, meaning no padding. A non-numeric length throws
            // NumberFormatException, which is rethrown below as RMDirectoryException.
            sortKeyLengths[ix] = (ln == null) ? 0 : Integer.parseInt(ln);
    
    	  }
        }
        catch (Exception e)
        {
		  throw new RMDirectoryException(e.getLocalizedMessage());
        }
    
        lSz = unSortedL.size();
    
        for(int i=0; i < lSz; i++)
        {
          // Elements must be IRMDataObject instances. This cast is outside the try, so a
          // ClassCastException propagates unwrapped.
          IRMObject tmp = (IRMDataObject)unSortedL.get(i);
          StringBuffer newKey = new StringBuffer();      
          // The leading "0" keeps every key non-empty, which getRangeOfResults relies on when it
          // uses "" as a bound.
          newKey.append("0");     
    	
    	  //when we know the key and value, put it into this map
    	  HashMap preMap = new HashMap();
    	  
          for (int j=0; j < sortKeys.length; j++)
          {	      
   		    try
            {
              List tmpLst = tmp.getAttribute(sortKeysUn[j]);
              
              Iterator tmpLstIt = tmpLst.iterator();    		  
        	    
        	  String tmpStr = null;      
        	
        	  int zz = 0;
        	  for (; (zz < _mappedFields.length); zz++)
        	  {
        		tmpStr = _mappedFields[zz];
        		if (sortKeys[j].equals(tmpStr))
        		{
                  // The fetched list is kept under its unmapped name so getValToPut does not read
                  // the attribute a second time.
                  preMap.put(_unmappedFields[zz], tmpLst	);        		  
        		  break;
        		}
    	      }
    		  
        	  String tmpVal = null;
        	  int pToAdd = 0;		 
  
        	  while (tmpLstIt.hasNext())
        	  {
        	    // Every attribute value must be a String. Anything else causes a
        	    // ClassCastException, rethrown as RMDirectoryException.
        	    tmpVal = (String)tmpLstIt.next();
    
        	    newKey.append(tmpVal);          
    		
        	    // Each value is padded with spaces to the attribute's declared length, so the next
        	    // sort field starts at a fixed offset and keys compare field by field. Example:
        	    // length 5, value "AB" gives "AB   ". A longer value is appended whole, not cut.
        	    if (tmpVal.length() < sortKeyLengths[j])
        	    {//if the length is short and need to be padded to add key
        		  pToAdd = sortKeyLengths[j] - tmpVal.length();
                
                  for (int c = pToAdd; c > 0; c--)
                  {
                    newKey.append(" ");
        		  } 
        	    }
        	  }//end while iterating over the list		
    
    		  // An attribute with no values still takes its full width in spaces, so the following
    		  // sort keys stay aligned.
    		  if (tmpLst.isEmpty())
    		  {  
        		pToAdd = sortKeyLengths[j];
                  
                for (int c = pToAdd; c > 0; c--)
                {
                  newKey.append(" ");
        		}         		  
    		  }
            }//end big try 
            catch(Exception e)
            {
              throw new RMDirectoryException(e.getLocalizedMessage());
            }	
          }//end big for
    
        // Rows with equal sort keys get a numeric suffix, so no row overwrites another in the map.
        retVal.put(makeIncrementallyUniqueKey(newKey,retVal).toString(), getValToPut(tmp, preMap));
        }//end outer for: length
        
        //HEAD sorts descending, so copy into a reverse-ordered map
        if(sortDir == HEAD)
        {
          // Only HEAD reverses the order. TAIL or any other value keeps the natural ascending
          // order.
          TreeMap revRetVal = new TreeMap(Collections.reverseOrder());
          revRetVal.putAll(retVal);
          
          return revRetVal;
        }
      }//end if not empty
    }//end if SSS
    return retVal;
  }//end sort

    //make the key unique in the map by appending an increasing number to it. this changes the given buffer.
	 private StringBuffer makeIncrementallyUniqueKey(StringBuffer newKey, Map tM)
	 {
	   String tmpStr = null;
	   int i = 0;
	   // A trailing counter is tried until the key is free, and each attempt replaces the previous
	   // suffix. Example: with "0AB" and "0AB0" taken, the tries are "0AB0", then "0AB1". "0AB1"
	   // is returned, and the caller's buffer is changed in place.
	   while (tM.containsKey(newKey.toString()))
	   {
	     if (tmpStr != null)
		   newKey.setLength(newKey.length() - tmpStr.length());
	     tmpStr = new Integer(i).toString();
	     newKey.append(tmpStr);	 
	     ++i;
	   }
	   return newKey;
	 }


  private HashMap getValToPut(IRMObject tmp, HashMap valToPut) throws RMDirectoryException
  { 
    //fill in every field not already present
    for(int k=0; k<_mappedFields.length; k++)
    {
      List val = null;
      
      // Fields already fetched for a sort key are skipped. The loop bound comes from _mappedFields
      // but indexes _unmappedFields, so the two arrays must have the same length.
      if(!valToPut.containsKey(_unmappedFields[k]))
      {
        try
        {
          val = tmp.getAttribute(_unmappedFields[k]);
        }
        catch(Exception e)
        {
          throw new RMDirectoryException(e.getLocalizedMessage());
        }
  
        valToPut.put(_unmappedFields[k], val);          
      }//end if contains

    }//end for

    // The source object rides along under "secured__object", and the XML builders read it back to
    // evaluate security. A field with that unmapped name would be overwritten here.
    valToPut.put("secured__object", tmp);

    return valToPut;    
  }

//begin section: implementing Iterator
  public void remove()
  {
    throw new UnsupportedOperationException("remove is not supported in this implementation of the Iterator interface");
  }

  /**
   * iterator() or, in back-end-sort mode, pageIterator() must run first, or _sortedIterator is
   * still null.
   */
  public boolean hasNext(){return (_sortedIterator.hasNext());}

  public Object next()
  {
    Object retVal;
    // Back-end-sort mode builds a fresh row map per record, and a failed read stores null.
    // Otherwise the stored row map from the sorted map is returned itself, so changes to it show
    // in later iterations.
    if (_sssort)
    {
       retVal = new HashMap();     	
       IRMObject tmp = (IRMObject)_sortedIterator.next();
       for (int i=0; i < this._unmappedFields.length; ++i)
       {
       	try
       	{//get the value and put it int the HashMap that'll be the RM equivalent of the SSS RecordRow
       		((HashMap)retVal).put(this._unmappedFields[i], tmp.getAttribute(this._unmappedFields[i]));
       	}
   	    catch (Exception e)
   	    {
       		((HashMap)retVal).put(this._unmappedFields[i], null);
   	    }
       }
    }
    else  //nonsssort
      retVal = _sortedIterator.next();
    
    return retVal;
  }
//end section: implementing Iterator

//this method will operate on the page that the developer calls pageIterator() on
//it will take care of all of the dirty work to convert the field to XML
public String toXml(String[] lstAttributes, int intPage, int intPageSize, String currUsr, String secObjType, String mapping, LawsonSecurityRuntime lsrt)
	throws Exception
{
	// this will hold onto the recordset
	IRMPageIterator pgIt = null;
	Iterator itRecords = null;
	
	HashMap row = null;
	HashMap atrRowHeader = new HashMap();
	IRMAttribute objAttr = null;
	
	int intRowsReturned = 0;
	
	// this will hold the XML
	StringBuffer xml = new StringBuffer();
	
	// begin the xml tree
	xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
	xml.append(RMServletUtil.newline("<TRANSACTION " +
		RMServletUtil.attribute("response", "success") + ">"));

	if(_oDef == null)
	{
		//get the current object descriptor
		_oDef = _rmCtx.getRMMetaDataManager().getRMObjectDef(_objType);		
	}

	// append the rowdef
	xml.append(RMServletUtil.newtag("ROWDEF", false));

    for(int i = 0; i < lstAttributes.length; i++)
	{
		// get the attribute
		objAttr = _oDef.getRMAttribute(lstAttributes[i]);
	
		// append it
		if(objAttr.isMultiValue())
		{
			xml.append(RMServletUtil.newline("<ELEMENT" +
				RMServletUtil.attribute("name", lstAttributes[i]) +
				RMServletUtil.attribute("dspname", objAttr.getDisplayName()) +
				RMServletUtil.attribute("type", objAttr.getDataType()) +
				RMServletUtil.attribute("size", objAttr.getLength()) +
				RMServletUtil.attribute("multivalued", "TRUE") + "/>"));
		}
		else
		{
			xml.append(RMServletUtil.newline("<ELEMENT" + 
				RMServletUtil.attribute("name", lstAttributes[i]) +
				RMServletUtil.attribute("dspname", objAttr.getDisplayName()) +
				RMServletUtil.attribute("type", objAttr.getDataType()) +
				RMServletUtil.attribute("size", objAttr.getLength()) +
				RMServletUtil.attribute("multivalued", "FALSE") + "/>"));
		}
	}
	xml.append(RMServletUtil.newtag("ROWDEF", true));
	
	// begin rows
	xml.append(RMServletUtil.newline("<ROWS " +
		RMServletUtil.attribute("count", Integer.toString(this.size())) + ">"));

	// set up the pager
	pgIt = this.pageIterator(intPageSize);
	
	// Only when there is at least one page is the requested page clamped to 1..numberOfPages. With
	// no rows, intPage is used as given for PREVPAGE.
	if (this.numberOfPages() > 0)
	{
		// set the page range
		if (intPage > this.numberOfPages())
			intPage = this.numberOfPages();
		if (intPage < 1)
			intPage = 1;
		
		// get the needed page
		itRecords = pgIt.getPage(intPage);
		
		// build security components

		// Initialize security runtime
		if (lsrt == null)
		{
			// Without a caller-supplied runtime, a new one is created. A borrowed runtime keeps
			// whatever data source and user it already has.
			com.lorrovia.lawsec.api.LawsonSecurity.initialize();
			lsrt = com.lorrovia.lawsec.api.LawsonSecurity.newRuntime();
		}

		if (!lsrt.isBorrowed())
		{
			lsrt.setDataSourceAndUser(LawsonSecurity.getDataSrcForRM(), currUsr);
		}

		SecurableObjectSpec sospec = new SecurableObjectSpec();
		sospec.setProperty("OBJECT_TYPE", mapping);
		sospec.setProperty("OBJECT_NAME", secObjType);

		// build and initialize SecurityEvalSpec
		SecurityEvalSpec sespec = new SecurityEvalSpec();
		// Each row is evaluated for action "I", and that action's result is read from the map
		// returned by evaluate.
		sespec.setProperty("ACTION_LIST", new String[]{"I"});
		sespec.setProperty("SECTION", new Integer(3));

		LawsonSecurityRequest lsr = lsrt.newRequest(sospec, sespec);

		// iterate through the results
		while (itRecords.hasNext())
		{
			// Each page row must carry its source object under "secured__object", as the row maps
			// from getValToPut do.
			row = (HashMap) itRecords.next();
			RMDataObject objData = (RMDataObject) row.get("secured__object");
			RMSecuredDataObject secObj = null;
			      
			sespec.setProperty("DATA", objData);
			HashMap contentResult = lsr.evaluate(sespec);
			
			SecurityResult res = (SecurityResult) contentResult.get("I");
			secObj = (RMSecuredDataObject) RMSecurityUtils.secureObject(objData, res, lstAttributes);
			
			//	begin row: append the secfilter
			String strSecured = "false";
			if (secObj.isSecured())
			{
				strSecured = "true";
			}		

			xml.append(RMServletUtil.newline("<ROW" + 
				RMServletUtil.attribute("secured", strSecured) + ">"));

			// append the attribute values
			for (int y = 0; y < lstAttributes.length; y++)
			{
				// Each attribute becomes an element named after the attribute itself, so names
				// must be valid XML element names. toApiXml and rmSsoToXml wrap values in ROWATTR
				// with a name attribute instead.
				String strAttributeName = lstAttributes[y];
				String strAttrSecured = "false";
					
				// see if the attribute is secured
				if (secObj.isAttributeSecured(strAttributeName))
					strAttrSecured="true";
				
				//	begin rowattr
				xml.append(RMServletUtil.newline("<" + strAttributeName + 
					RMServletUtil.attribute("secured", strAttrSecured) + ">"));

				// build our lst value
				List lstValue = null;
				lstValue = secObj.getAttribute(strAttributeName);
				
				//get attribute data type now, rather than guess later
				if (atrRowHeader.isEmpty())
				{
					objAttr = _oDef.getRMAttribute(strAttributeName);
					atrRowHeader.put(strAttributeName, objAttr);
				}
				else
				{
					// Attribute metadata is looked up once per name and reused for later rows.
					objAttr = (IRMAttribute)atrRowHeader.get(strAttributeName);

					if (objAttr == null)
					{
						objAttr = _oDef.getRMAttribute(strAttributeName);
						atrRowHeader.put(strAttributeName, objAttr);
					}
				}
				
				//check if there are values
				if (lstValue.size() > 0)
				{
					//loop over values here
					for (int i = 0; i < lstValue.size(); i++) 
					{
						//append element name
						xml.append(RMServletUtil.newtag("VALUE", false));
						
						//check for nulls and default type
						if (lstValue.get(i) == null)
						{
							// A null value is replaced by a fixed default for its data type: ""
							// for STRING or an unknown type, "0" for NUMBER, "FALSE" for BOOLEAN,
							// and the fixed date string for DATE.
							if (objAttr.getDataType().equalsIgnoreCase("STRING"))
							{
								xml.append(RMServletUtil.newcdata(""));
							}
							else if (objAttr.getDataType().equalsIgnoreCase("DATE"))
							{
								xml.append(RMServletUtil.newcdata("17000101"));
							}
							else if (objAttr.getDataType().equalsIgnoreCase("NUMBER"))
							{
								xml.append(RMServletUtil.newcdata("0"));
							}
							else if (objAttr.getDataType().equalsIgnoreCase("BOOLEAN"))
							{
								xml.append(RMServletUtil.newcdata("FALSE"));
							}
							else //unknown
							{
								xml.append(RMServletUtil.newcdata(""));
							}
						}								
						else if (objAttr.getDataType().equalsIgnoreCase("DATE"))
						{
							// Only the first 8 characters of a date value are sent. A shorter
							// value throws StringIndexOutOfBoundsException.
							xml.append(RMServletUtil.newcdata(lstValue.get(i).toString().substring(0,8)));
						}						
						else
						{
							xml.append(RMServletUtil.newcdata(lstValue.get(i).toString()));
						}
						
						//close element
						xml.append(RMServletUtil.newtag("VALUE", true));
					}											
				}
				else
				{
					//append element name
					xml.append(RMServletUtil.newtag("VALUE", false));
					
					//no value: append the default for the data type
					if (objAttr.getDataType().equalsIgnoreCase("BOOLEAN"))
					{
						xml.append(RMServletUtil.newcdata("FALSE"));
					}
					else if (objAttr.getDataType().equalsIgnoreCase("NUMBER"))
					{
						xml.append(RMServletUtil.newcdata("0"));
					}
					else if (objAttr.getDataType().equalsIgnoreCase("DATE"))
					{
						xml.append(RMServletUtil.newcdata("17000101"));
					}
					else
					{
						xml.append(RMServletUtil.newcdata(""));
					}
					
					//close element
					xml.append(RMServletUtil.newtag("VALUE", true));
				}
				
				//	end rowattr
				xml.append(RMServletUtil.newtag(strAttributeName, true));
			} // end attribute adds

			// end row
			xml.append(RMServletUtil.newtag("ROW", true));
			intRowsReturned = intRowsReturned + 1;
		}	
	}
	
	// end row stuff
	xml.append(RMServletUtil.newtag("ROWS", true));
	
	//append the number of rows returned
	xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(Integer.toString(intRowsReturned)));
		xml.append(RMServletUtil.newtag("VALUE", true));
	xml.append(RMServletUtil.newtag("ROWSRETURNED", true));

	// get the next page
	int intNextPage = intPage + 1;
	// Next page is capped at the last page, and previous page is floored at 1. Example: 3 pages,
	// page 3 gives NEXTPAGE 3 and PREVPAGE 2. With no rows, NEXTPAGE becomes 0.
	if (intNextPage > this.numberOfPages())
		intNextPage = this.numberOfPages();
		
	// append the next page
	xml.append(RMServletUtil.newtag("NEXTPAGE", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(Integer.toString(intNextPage)));
		xml.append(RMServletUtil.newtag("VALUE", true));
	xml.append(RMServletUtil.newtag("NEXTPAGE", true));
	
	// get the previous page
	int intPrevPage = intPage - 1;
	if (intPrevPage < 1)
		intPrevPage = 1;
	
	// append the previous page
	xml.append(RMServletUtil.newtag("PREVPAGE", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(Integer.toString(intPrevPage)));
		xml.append(RMServletUtil.newtag("VALUE", true));
	xml.append(RMServletUtil.newtag("PREVPAGE", true));
	
	// end the xml
	xml.append("</TRANSACTION>");

	return xml.toString();
}

// Expects a HashMap of SSO data keyed by record key and a List of SSO attributes to use as columns.
// Appends the SSO data for each record after its RM attributes.
// throws an Exception
public String rmSsoToXml(String[] lstAttributes, // RM attribute names to use as columns
	HashMap ssoData,
	List ssoAttrLst, // SSO attribute names to use as columns
	int intPage,
	int intPageSize,
	String currUsr,
	String secObjType,
	String mapping,
	LawsonSecurityRuntime lsrt)
	throws Exception	
{
	// this will hold onto the recordset
	IRMPageIterator pgIt = null;
	Iterator itRecords = null;
	
	HashMap row = null;
	HashMap atrRowHeader = new HashMap();
	IRMAttribute objAttr = null;
	
	int intRowsReturned = 0;
	
	// this will hold the XML
	StringBuffer xml = new StringBuffer();
	
	// begin the xml tree
	xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
	xml.append(RMServletUtil.newline("<TRANSACTION " +
		RMServletUtil.attribute("response", "success") + ">"));

	if(_oDef == null)
	{	
		//get the current object descriptor
		_oDef = _rmCtx.getRMMetaDataManager().getRMObjectDef(_objType);
	}
	
	// append the rowdef
	xml.append(RMServletUtil.newtag("ROWDEF", false));

    for(int i = 0; i < lstAttributes.length; i++)
	{
		// get the attribute
		objAttr = _oDef.getRMAttribute(lstAttributes[i]);
	
		// append it
		if(objAttr.isMultiValue())
		{
			xml.append(RMServletUtil.newline("<ELEMENT" + 
				RMServletUtil.attribute("name", lstAttributes[i]) +
				RMServletUtil.attribute("dspname", objAttr.getDisplayName()) +
				RMServletUtil.attribute("type", objAttr.getDataType()) +
				RMServletUtil.attribute("size", objAttr.getLength()) +
				RMServletUtil.attribute("multivalued", "TRUE") + "/>"));
		}
		else
		{
			xml.append(RMServletUtil.newline("<ELEMENT" + 
				RMServletUtil.attribute("name", lstAttributes[i]) +
				RMServletUtil.attribute("dspname", objAttr.getDisplayName()) +
				RMServletUtil.attribute("type", objAttr.getDataType()) +
				RMServletUtil.attribute("size", objAttr.getLength()) +
				RMServletUtil.attribute("multivalued", "FALSE") + "/>"));
		}
	}
	
	// now add the entries from the incoming ssoAttrLst
	for (int i = 0; i < ssoAttrLst.size(); i++) 
	{
		// SSO columns are declared by name only, after the RM attributes, with no type, size or
		// display name.
		xml.append(RMServletUtil.newline("<ELEMENT" + 
			RMServletUtil.attribute("name", (String) ssoAttrLst.get(i)) + "/>"));
    }
    	
	xml.append(RMServletUtil.newtag("ROWDEF", true));

	// begin rows
	xml.append(RMServletUtil.newline("<ROWS " +
		RMServletUtil.attribute("count", Integer.toString(this.size())) + ">"));
	
	// set up the pager
	pgIt = this.pageIterator(intPageSize);

	if (this.numberOfPages() > 0)
	{
		// set the page range
		if (intPage > this.numberOfPages())
			intPage = this.numberOfPages();
		if (intPage < 1)
			intPage = 1;
		
		// get the needed page
		itRecords = pgIt.getPage(intPage);
		
		// build security components

		// Initialize security runtime
		if (lsrt == null)
		{
			com.lorrovia.lawsec.api.LawsonSecurity.initialize();
			lsrt = com.lorrovia.lawsec.api.LawsonSecurity.newRuntime();
		}

		if (!lsrt.isBorrowed())
		{
			lsrt.setDataSourceAndUser(LawsonSecurity.getDataSrcForRM(), currUsr);
		}
		
		SecurableObjectSpec sospec = new SecurableObjectSpec();
		sospec.setProperty("OBJECT_TYPE", mapping);
		sospec.setProperty("OBJECT_NAME", secObjType);
		
		// build and initialize SecurityEvalSpec
		SecurityEvalSpec sespec = new SecurityEvalSpec();
		sespec.setProperty("ACTION_LIST", new String[]{"I"});
		sespec.setProperty("SECTION", new Integer(3));

		LawsonSecurityRequest lsr = lsrt.newRequest(sospec, sespec);
		
		// iterate through the results
		while (itRecords.hasNext())
		{
			row = (HashMap) itRecords.next();
			RMDataObject objData = (RMDataObject) row.get("secured__object");
			
			// the key used to look up this record's SSO data
			String keyName = objData.lookupKey();
			
			RMSecuredDataObject secObj = null;
			      
			sespec.setProperty("DATA", objData);
			HashMap contentResult = lsr.evaluate(sespec);
			
			SecurityResult res = (SecurityResult) contentResult.get("I");
			secObj = (RMSecuredDataObject) RMSecurityUtils.secureObject(objData, res, lstAttributes);
			
			//	begin row: append the secfilter
			String strSecured = "false";
			if (secObj.isSecured())
			{
				strSecured = "true";
			}		
			xml.append(RMServletUtil.newline("<ROW" + RMServletUtil.attribute("secured", strSecured) + ">"));

			// append the attribute values
			for (int y = 0; y < lstAttributes.length; y++)
			{
				String strAttributeName = lstAttributes[y];
				String strAttrSecured = "false";
				
				// see if the attribute is secured
				if (secObj.isAttributeSecured(strAttributeName))
					strAttrSecured="true";
	
				// begin rowattr
				xml.append(RMServletUtil.newline("<ROWATTR" +
					RMServletUtil.attribute("name", strAttributeName) +
					RMServletUtil.attribute("secured", strAttrSecured) + ">"));

				// build our lst value
				List lstValue = null;
				lstValue = secObj.getAttribute(strAttributeName);
				
				//get attribute data type now, rather than guess later
				if (atrRowHeader.isEmpty())
				{
					objAttr = _oDef.getRMAttribute(strAttributeName);
					atrRowHeader.put(strAttributeName, objAttr);
				}
				else
				{
					objAttr = (IRMAttribute)atrRowHeader.get(strAttributeName);

					if (objAttr == null)
					{
						objAttr = _oDef.getRMAttribute(strAttributeName);
						atrRowHeader.put(strAttributeName, objAttr);
					}
				}

				//check if there are values
				if (lstValue.size() > 0)
				{
					//loop over values here
					for (int i = 0; i < lstValue.size(); i++) 
					{
						//append element name
						xml.append(RMServletUtil.newtag("VALUE", false));
						
						//check for nulls and default type
						if (lstValue.get(i) == null)
						{
							if (objAttr.getDataType().equalsIgnoreCase("STRING"))
							{
								xml.append(RMServletUtil.newcdata(""));
							}
							else if (objAttr.getDataType().equalsIgnoreCase("DATE"))
							{
								xml.append(RMServletUtil.newcdata("17000101"));
							}
							else if (objAttr.getDataType().equalsIgnoreCase("NUMBER"))
							{
								xml.append(RMServletUtil.newcdata("0"));
							}
							else if (objAttr.getDataType().equalsIgnoreCase("BOOLEAN"))
							{
								xml.append(RMServletUtil.newcdata("FALSE"));
							}
							else //unknown
							{
								xml.append(RMServletUtil.newcdata(""));
							}
						}								
						else if (objAttr.getDataType().equalsIgnoreCase("DATE"))
						{
							xml.append(RMServletUtil.newcdata(lstValue.get(i).toString().substring(0,8)));
						}						
						else
						{
							xml.append(RMServletUtil.newcdata(lstValue.get(i).toString()));
						}
						
						//close element
						xml.append(RMServletUtil.newtag("VALUE", true));
					}											
				}
				else
				{
					//append element name
					xml.append(RMServletUtil.newtag("VALUE", false));
					
					//no value: append the default for the data type
					if (objAttr.getDataType().equalsIgnoreCase("BOOLEAN"))
					{
						xml.append(RMServletUtil.newcdata("FALSE"));
					}
					else if (objAttr.getDataType().equalsIgnoreCase("NUMBER"))
					{
						xml.append(RMServletUtil.newcdata("0"));
					}
					else if (objAttr.getDataType().equalsIgnoreCase("DATE"))
					{
						xml.append(RMServletUtil.newcdata("17000101"));
					}
					else
					{
						xml.append(RMServletUtil.newcdata(""));
					}
					
					//close element
					xml.append(RMServletUtil.newtag("VALUE", true));
				}
					
				//	end rowattr
				xml.append(RMServletUtil.newtag("ROWATTR", true));
			} // end attribute name populate
			
			// the SSO data for this record
			HashMap ssoDataForUser = (HashMap) ssoData.get(keyName);
			
			// append the selected SSO attribute values
			// will append ***** if the row is secured
			String strAttributeName = null;
			String strAttrSecured = "false";
			for (int y = 0; y < ssoAttrLst.size(); y++)
			{
				strAttributeName = (String) ssoAttrLst.get(y);
				
				// SSO columns take the whole row's secured flag. Per-attribute securing is not
				// applied to them.
				if (secObj.isSecured())
				{
					strAttrSecured = "true";
				}
				else
				{
					strAttrSecured = "false";
				}
				
				xml.append(RMServletUtil.newline("<ROWATTR" + 
					RMServletUtil.attribute("name", strAttributeName) +
					RMServletUtil.attribute("secured", strAttrSecured) + ">"));

				// build our lst value
				String lstValue = null;
				// ssoData must hold a map for every row's lookupKey. A missing entry leaves
				// ssoDataForUser null, and this call then throws NullPointerException.
				lstValue = (String) ssoDataForUser.get(strAttributeName);
				
				//	append element name
				xml.append(RMServletUtil.newtag("VALUE", false));
				
				//populate single value
				if (secObj.isSecured())
				{
					// mask the data
					xml.append(RMServletUtil.newcdata("*****"));
				}
				else if ((lstValue != null && (!lstValue.equals(""))))
				{
					xml.append(RMServletUtil.newcdata(lstValue));
				}
				else
				{
					xml.append(RMServletUtil.newcdata(""));
				}
				
				// close element
				xml.append(RMServletUtil.newtag("VALUE", true));
				
				//	end rowattr
				xml.append(RMServletUtil.newtag("ROWATTR", true));

			} // end attribute appends
			
			// end row
			xml.append(RMServletUtil.newtag("ROW", true));
			intRowsReturned = intRowsReturned + 1;
		}	
	}
	
	// end row stuff
	xml.append(RMServletUtil.newtag("ROWS", true));
	
	//append the number of rows returned
	xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(Integer.toString(intRowsReturned)));
		xml.append(RMServletUtil.newtag("VALUE", true));
	xml.append(RMServletUtil.newtag("ROWSRETURNED", true));

	// get the next page
	int intNextPage = intPage + 1;
	if (intNextPage > this.numberOfPages())
		intNextPage = this.numberOfPages();
		
	// append the next page
	xml.append(RMServletUtil.newtag("NEXTPAGE", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(Integer.toString(intNextPage)));
		xml.append(RMServletUtil.newtag("VALUE", true));
	xml.append(RMServletUtil.newtag("NEXTPAGE", true));
	
	// get the previous page
	int intPrevPage = intPage - 1;
	if (intPrevPage < 1)
		intPrevPage = 1;
	
	// append the previous page
	xml.append(RMServletUtil.newtag("PREVPAGE", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(Integer.toString(intPrevPage)));
		xml.append(RMServletUtil.newtag("VALUE", true));
	xml.append(RMServletUtil.newtag("PREVPAGE", true));
	
	// end the xml
	xml.append("</TRANSACTION>");

	return xml.toString();
}

// this method will operate on the page that the developer calls pageIterator() on
// it will take care of all of the dirty work to convert the field to XML
public String toApiXml(String[] lstAttributes, int intPage, int intPageSize, String currUsr, String secObjType, String mapping, LawsonSecurityRuntime lsrt)
	throws Exception
{
	// this will hold onto the recordset
	IRMPageIterator pgIt = null;
	Iterator itRecords = null;
	
	HashMap row = null;
	HashMap atrRowHeader = new HashMap();
	IRMAttribute objAttr = null;
	
	int intRowsReturned = 0;
	
	// this will hold the XML
	StringBuffer xml = new StringBuffer();
	
	// begin the xml tree
	xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
	xml.append(RMServletUtil.newline("<TRANSACTION " +
		RMServletUtil.attribute("response", "success") + ">"));

	if(_oDef == null)
	{
		//get the current object descriptor
		_oDef = _rmCtx.getRMMetaDataManager().getRMObjectDef(_objType);		
	}

	// append the rowdef
	xml.append(RMServletUtil.newtag("ROWDEF", false));

    for(int i = 0; i < lstAttributes.length; i++)
	{
		// get the attribute
		objAttr = _oDef.getRMAttribute(lstAttributes[i]);
	
		// append it
		if(objAttr.isMultiValue())
		{
			xml.append(RMServletUtil.newline("<ELEMENT" +
				RMServletUtil.attribute("name", lstAttributes[i]) +
				RMServletUtil.attribute("dspname", objAttr.getDisplayName()) +
				RMServletUtil.attribute("type", objAttr.getDataType()) +
				RMServletUtil.attribute("size", objAttr.getLength()) +
				RMServletUtil.attribute("multivalued", "TRUE") + "/>"));
		}
		else
		{
			xml.append(RMServletUtil.newline("<ELEMENT" + 
				RMServletUtil.attribute("name", lstAttributes[i]) +
				RMServletUtil.attribute("dspname", objAttr.getDisplayName()) +
				RMServletUtil.attribute("type", objAttr.getDataType()) +
				RMServletUtil.attribute("size", objAttr.getLength()) +
				RMServletUtil.attribute("multivalued", "FALSE") + "/>"));
		}
	}
	xml.append(RMServletUtil.newtag("ROWDEF", true));
	
	// begin rows
	xml.append(RMServletUtil.newline("<ROWS " +
		RMServletUtil.attribute("count", Integer.toString(this.size())) + ">"));

	// set up the pager
	pgIt = this.pageIterator(intPageSize);
	
	if (this.numberOfPages() > 0)
	{
		// set the page range
		if (intPage > this.numberOfPages())
			intPage = this.numberOfPages();
		if (intPage < 1)
			intPage = 1;
		
		// get the needed page
		itRecords = pgIt.getPage(intPage);
		
		// build security components

		// Initialize security runtime
		if (lsrt == null)
		{
			com.lorrovia.lawsec.api.LawsonSecurity.initialize();
			lsrt = com.lorrovia.lawsec.api.LawsonSecurity.newRuntime();
		}

		if (!lsrt.isBorrowed())
		{
			lsrt.setDataSourceAndUser(LawsonSecurity.getDataSrcForRM(), currUsr);
		}

		SecurableObjectSpec sospec = new SecurableObjectSpec();
		sospec.setProperty("OBJECT_TYPE", mapping);
		sospec.setProperty("OBJECT_NAME", secObjType);

		// build and initialize SecurityEvalSpec
		SecurityEvalSpec sespec = new SecurityEvalSpec();
		sespec.setProperty("ACTION_LIST", new String[]{"I"});
		sespec.setProperty("SECTION", new Integer(3));

		LawsonSecurityRequest lsr = lsrt.newRequest(sospec, sespec);

		// iterate through the results
		while (itRecords.hasNext())
		{
			row = (HashMap) itRecords.next();
			RMDataObject objData = (RMDataObject) row.get("secured__object");
			RMSecuredDataObject secObj = null;
			      
			sespec.setProperty("DATA", objData);
			HashMap contentResult = lsr.evaluate(sespec);
			
			SecurityResult res = (SecurityResult) contentResult.get("I");
			secObj = (RMSecuredDataObject) RMSecurityUtils.secureObject(objData, res, lstAttributes);
			
			//	begin row: append the secfilter
			String strSecured = "false";
			if (secObj.isSecured())
			{
				strSecured = "true";
			}		

			xml.append(RMServletUtil.newline("<ROW" + 
				RMServletUtil.attribute("secured", strSecured) + ">"));

			// append the attribute values
			for (int y = 0; y < lstAttributes.length; y++)
			{
				// Same output as toXml, except each value sits in a ROWATTR element carrying the
				// attribute name, so any attribute name is accepted.
				String strAttributeName = lstAttributes[y];
				String strAttrSecured = "false";
					
				// see if the attribute is secured
				if (secObj.isAttributeSecured(strAttributeName))
					strAttrSecured="true";
				
				//	begin rowattr
				xml.append(RMServletUtil.newline("<ROWATTR" + 
					RMServletUtil.attribute("name", strAttributeName) +
					RMServletUtil.attribute("secured", strAttrSecured) + ">"));

				// build our lst value
				List lstValue = null;
				lstValue = secObj.getAttribute(strAttributeName);
				
				//get attribute data type now, rather than guess later
				if (atrRowHeader.isEmpty())
				{
					objAttr = _oDef.getRMAttribute(strAttributeName);
					atrRowHeader.put(strAttributeName, objAttr);
				}
				else
				{
					objAttr = (IRMAttribute)atrRowHeader.get(strAttributeName);

					if (objAttr == null)
					{
						objAttr = _oDef.getRMAttribute(strAttributeName);
						atrRowHeader.put(strAttributeName, objAttr);
					}
				}
				
				//check if there are values
				if (lstValue.size() > 0)
				{
					//loop over values here
					for (int i = 0; i < lstValue.size(); i++) 
					{
						//append element name
						xml.append(RMServletUtil.newtag("VALUE", false));
						
						//check for nulls and default type
						if (lstValue.get(i) == null)
						{
							if (objAttr.getDataType().equalsIgnoreCase("STRING"))
							{
								xml.append(RMServletUtil.newcdata(""));
							}
							else if (objAttr.getDataType().equalsIgnoreCase("DATE"))
							{
								xml.append(RMServletUtil.newcdata("17000101"));
							}
							else if (objAttr.getDataType().equalsIgnoreCase("NUMBER"))
							{
								xml.append(RMServletUtil.newcdata("0"));
							}
							else if (objAttr.getDataType().equalsIgnoreCase("BOOLEAN"))
							{
								xml.append(RMServletUtil.newcdata("FALSE"));
							}
							else //unknown
							{
								xml.append(RMServletUtil.newcdata(""));
							}
						}								
						else if (objAttr.getDataType().equalsIgnoreCase("DATE"))
						{
							xml.append(RMServletUtil.newcdata(lstValue.get(i).toString().substring(0,8)));
						}						
						else
						{
							xml.append(RMServletUtil.newcdata(lstValue.get(i).toString()));
						}
						
						//close element
						xml.append(RMServletUtil.newtag("VALUE", true));
					}											
				}
				else
				{
					//append element name
					xml.append(RMServletUtil.newtag("VALUE", false));
					
					//no value: append the default for the data type
					if (objAttr.getDataType().equalsIgnoreCase("BOOLEAN"))
					{
						xml.append(RMServletUtil.newcdata("FALSE"));
					}
					else if (objAttr.getDataType().equalsIgnoreCase("NUMBER"))
					{
						xml.append(RMServletUtil.newcdata("0"));
					}
					else if (objAttr.getDataType().equalsIgnoreCase("DATE"))
					{
						xml.append(RMServletUtil.newcdata("17000101"));
					}
					else
					{
						xml.append(RMServletUtil.newcdata(""));
					}
					
					//close element
					xml.append(RMServletUtil.newtag("VALUE", true));
				}
				
				//	end rowattr
				xml.append(RMServletUtil.newtag("ROWATTR", true));
			} // end attribute adds

			// end row
			xml.append(RMServletUtil.newtag("ROW", true));
			intRowsReturned = intRowsReturned + 1;
		}	
	}
	
	// end row stuff
	xml.append(RMServletUtil.newtag("ROWS", true));
	
	//append the number of rows returned
	xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(Integer.toString(intRowsReturned)));
		xml.append(RMServletUtil.newtag("VALUE", true));
	xml.append(RMServletUtil.newtag("ROWSRETURNED", true));

	// get the next page
	int intNextPage = intPage + 1;
	if (intNextPage > this.numberOfPages())
		intNextPage = this.numberOfPages();
		
	// append the next page
	xml.append(RMServletUtil.newtag("NEXTPAGE", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(Integer.toString(intNextPage)));
		xml.append(RMServletUtil.newtag("VALUE", true));
	xml.append(RMServletUtil.newtag("NEXTPAGE", true));
	
	// get the previous page
	int intPrevPage = intPage - 1;
	if (intPrevPage < 1)
		intPrevPage = 1;
	
	// append the previous page
	xml.append(RMServletUtil.newtag("PREVPAGE", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(Integer.toString(intPrevPage)));
		xml.append(RMServletUtil.newtag("VALUE", true));
	xml.append(RMServletUtil.newtag("PREVPAGE", true));
	
	// end the xml
	xml.append("</TRANSACTION>");

	return xml.toString();
}

	/**
	 * Returns the context passed to the constructor, which supplies the metadata manager.
	 */
	protected IRMContext getRMContext()
	{
		return _rmCtx;
	}
	
}
