package com.lorrovia.lawsec.author.runtime;

import com.lorrovia.lawsec.api.SecurityPredictionResult;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
	This class contains the result of a security access prediction.
**/

public class SecurityPredictionResultImpl
	implements SecurityPredictionResult
{


	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/runtime/Attic/SecurityPredictionResultImpl.java,v 1.7.6.1.2.3 2008/10/22 17:18:23 jdoe Exp $";




	/************************************************************************
	*
	*							Class variables
	*
	************************************************************************/

	//
	//Instance variables :
	//--------------------
	//
	private Object _containmentAccess = "NO_ACCESS";
	/**
	 * Each status starts at 8 and becomes 9 once its access is set. Only setContainmentTreeAccess,
	 * setObjectAccess, setNoAccess and setAllAccess change them, and the content status moves only
	 * through the last two.
	 */
	private int _containmentStatus = 8;
	private int _containmentState = 0;
	private ResultType _containmentResultType = null;
	/**
	 * Like _containmentAccess, this holds either a single access String or a Set of access values.
	 * The getters and toDisplayStr branch on which one it is.
	 */
	private Object _objectAccess = "NO_ACCESS";
	private int _objectStatus = 8;
	private int _objectState = 0;
	private ResultType _objectResultType = null;
	/**
	 * Maps an element SU name to an Object[3] of {access, Integer state, ResultType}. It stays
	 * null until the first setContentElementPrediction, and setNoAccess and setAllAccess reset it
	 * to null.
	 */
	private HashMap _contentAccess = null;
	private int _contentStatus = 8;
	private Object _accessGiven = null;
	private int _state = 0;
	private ResultType _resultType = null;


	/************************************************************************
	*
	*						Interface methods
	*
	************************************************************************/

	// methods concerning the whole Containment Tree part of security objects

	/**
		returns true if the Containment Tree part of security is a (single) security rule returning
		access value "NO_ACCESS"
	*/
	public boolean isContainmentTreeSecured() {
        // A Set value never counts as secured here, even one holding only NO_ACCESS.
        if(_containmentAccess instanceof String) {
           return (_containmentAccess == "NO_ACCESS") ? true: false;               
        }
        return false;
    }

	/**
	 * As with the secured check, a Set value always gives false.
	 */
	public boolean containmentTreeHasAllAccess() {
        if(_containmentAccess instanceof String) {
            return (_containmentAccess == "ALL_ACCESS") ? true: false;
        }
        return false;
    }

	/**
		sets value to indicate Containment Tree part of security is a (single) security rule returning
		access value val
	*/
	void setContainmentTreeAccess(Object accessVal)
	{
		// A null argument keeps the previous access value, but the status still moves to 9.
		if(accessVal != null) _containmentAccess = accessVal;
		_containmentStatus = 9;
	}


	/** 
		Method to get Containment Tree Access info if any possible
		@return
			Set of possible access methods to the Containment Tree definition from this form
	*/
	public Set getContainmentTreeAccess()
	{
		// Both branches return a new HashSet, so callers can change the result without touching
		// this object.
		if(_containmentAccess instanceof String) {
			Set tmpset = new HashSet();
			tmpset.add(_containmentAccess);
			return tmpset;
        }
		// Any value that is not a String must be a Set, or this cast throws ClassCastException.
		return new HashSet((Set)_containmentAccess);
	}


	public  int getContainmentTreeStatus()
	{
		return _containmentStatus;
    }

	void setContainmentTreeState(int val)
	{
		_containmentState = val;
    }

	public  int getContainmentTreeState()
	{
		return _containmentState;
    }

	public  void setContainmentTreeResultType(ResultType resultType)
	{
		_containmentResultType = resultType;
    }

	public  ResultType getContainmentTreeResultType()
	{
		return _containmentResultType;
    }





	// methods concerning the Single (Noncontent) Object property (if such property exists for this runtime)

	/**
		returns true if the Object part of security is a (single) security rule returning
		access value "NO_ACCESS"
	*/
	public boolean isObjectSecured() {
        // Unlike the containment check there is no String test, and a Set value always gives
        // false.
        return (_objectAccess == "NO_ACCESS") ? true: false;
    }

	/**
	 * True only for result type 4. The -1, 5 and 6 outcomes all count as not secured.
	 */
	public boolean isObjectSecuredForAction(String action)
    {
        int type = getObjectSecurityResultType(action);
        if(( type == 4))
            return true;
        
        return false;
    }
    
    /**
     * Narrows dstResultType in place by srcResultType. dst must be non-null, and a null src adds
     * no restriction. An unconditional NO on either side wins outright.
     */
    public void intersect(ResultType dstResultType, ResultType srcResultType)
    {
        
        if(((srcResultType != null) && srcResultType.isUncondNo()) || dstResultType.isUncondNo())
        {
            dstResultType.setUnconditional("NO_ACCESS");
        }
        else if(dstResultType.isUnconditional() && ((srcResultType == null) || srcResultType.isUnconditional()))
        {
            // ALL narrowed by a permission list becomes that list. dst then holds src's Set
            // object, so later changes through either one show in both.
            if((srcResultType != null) && (srcResultType.isPermList()) && dstResultType.isUncondAll())
            {
                dstResultType.setUnconditional(srcResultType.getActionsSet());
            }
            else 
            {
                // A src of unconditional ALL leaves dst as it is, whether dst is ALL or a list.
                if((srcResultType != null) && (srcResultType.isUncondAll()))
                {
                    if(dstResultType.isPermList())
                    {
                        // leave dstResultType intact.
                    }
                }
                else
                {
                    // Two lists keep only the shared actions, e.g. {1,2,3} with {2,4} gives {2}.
                    // The result is not normalised again, so an empty set stays a permission list.
                    if((srcResultType != null) && (srcResultType.isPermList()))
                    {
                        if(dstResultType.isPermList())
                        {
                            dstResultType.getActionsSet().retainAll(srcResultType.getActionsSet());
                        }        
                    }
                }
            }
        }
        else
        {
            Set dstActions = null,srcActions =null;
            boolean fNoAccess = false,fAllAccess = false; 
            // At least one side is conditional. The NO_ACCESS and ALL_ACCESS markers are removed
            // from the candidate sets so they take no part in the retainAll, and are added back
            // afterwards by the flags. The removals change the sets held by both result types.
            if(!dstResultType.isUnconditional())
            {
                dstActions = dstResultType.getActionsSet();
                fNoAccess = dstActions.remove("NO_ACCESS");
                fAllAccess = dstActions.remove("ALL_ACCESS");
            }
            if((srcResultType != null) && (!srcResultType.isUnconditional()))
            {
                srcActions = srcResultType.getActionsSet();
                fNoAccess |= srcActions.remove("NO_ACCESS");
                fAllAccess |= srcActions.remove("ALL_ACCESS");
            }
            if((dstActions != null) && (srcActions != null))
                dstActions.retainAll(srcActions);
            else if(srcActions != null)
            {
                dstActions = srcActions;
                dstResultType.setConditional(dstActions);
            }
            
            if(fNoAccess)
                dstActions.add("NO_ACCESS");
            if(fAllAccess)
                dstActions.add("ALL_ACCESS");
        }
      return;
    }
    
    /**
     * Without a ResultType the object gives 4. A conditional type gives 6 if the action,
     * ALL_ACCESS or NO_ACCESS is a candidate, and 4 otherwise. Unconditional ALL gives 5,
     * unconditional NO gives 4, and a permission list gives 5 only if it holds the action.
     */
    public int getObjectSecurityResultType(String action)
    {
       if (getObjectAccess() == null)
               return -1;
               
        ResultType objectResType = getObjectResultType();
        if(objectResType == null)
            return 4;

        int retVal;

        if(!objectResType.isUnconditional())
        {
            Set actionsSet = objectResType.getActionsSet();
            if(actionsSet.contains("ALL_ACCESS") || actionsSet.contains("NO_ACCESS") || actionsSet.contains(action))
                retVal = 6;
            else
                retVal = 4; 
        }
        else if(objectResType.isUncondAll())
            retVal = 5;
        else if(objectResType.isUncondNo())
            retVal = 4;
        else  // permission list.
            retVal = objectResType.permListHasAction(action)? 5:
                                                              4;
       
        return retVal;
    }
	
	
	/**
		returns true if the Object part of security is a (single) security rule returning
		access value "ALL_ACCESS"
	*/
	public boolean objectHasAllAccess() {
        return (_objectAccess == "ALL_ACCESS") ? true: false;
	}

	/**
		sets value to indicate Object part of security is a (single) security rule returning
		access value val
	*/
	void setObjectAccess(Object accessVal)
	{
		// A null argument keeps the previous access value, but the status still moves to 9.
		if(accessVal != null) _objectAccess = accessVal;
		_objectStatus = 9;
	}
	
	/** 
		Method to get Object Access info if any possible
		@return
			Set of possible access methods to the Object (non-Content) part of this runtime
	*/
	public Set getObjectAccess()
	{
        // Always a new set: a single String is wrapped and a Set is copied.
        if(_objectAccess instanceof String) {
			Set tmpSet = new HashSet();
			tmpSet.add(_objectAccess);
            return tmpSet;
        }
		return new HashSet((Set)_objectAccess);
	}

	public  int getObjectStatus()
	{
		return _objectStatus;
    }

	void setObjectState(int val)
	{
		_objectState = val;
    }

	public  int getObjectState()
	{
		return _objectState;
    }

    void setObjectResultType(ResultType objectAccessResultType)
    {
        _objectResultType = objectAccessResultType;
    }
    

    ResultType getObjectResultType()
    {
        return _objectResultType;
    }


	// methods concerning the Content part of security.

	public  int getContentTreeStatus()
	{
		return _contentStatus;
    }

	/**
	 * Creates the map on first use. For a name already present, all three slots are overwritten.
	 * The access value is stored as given, and getContentElementAccess later casts it to Set.
	 */
	void setContentElementPrediction(
			String objElmSUName, 
			Object access, 
			 ResultType resultType,
            int state
		)
		throws LocalizedException
	{
		
		if(_contentAccess == null) _contentAccess = new HashMap();
		Object [] obj = (Object [])_contentAccess.get(objElmSUName);

		if(obj == null) {
			obj = new Object[3];
			_contentAccess.put(objElmSUName, obj);
		}	
		obj[0] = access;
		obj[1] = new Integer(state);
		obj[2] = resultType;
	}


	/** 
		Method to get Content Element Access info if any possible
		@param objElmSUName
			System Unique name of object element or node
        @return
			Set of possible access methods to the Content at the node represented by objElm
	*/
	public Set getContentElementAccess(String objElmSUName)
			throws LocalizedException
	{
		// Returns null both before any element was set and for an unknown name. Otherwise it
		// returns the stored Set itself.
		if(_contentAccess == null) return null;

		Object [] obj = (Object [])_contentAccess.get(objElmSUName);
		if(obj == null) return null;
		return (Set)obj[0];
	}

	/**
		method to get Access information for all elements of the Content part of the runtime.
		@return
			a Map containing entries for schema SU name of objet element as key value and
			Set of possible access methods as value
	*/
	public Map getContentElementsAccess()
		throws LocalizedException
	{
		// This is the internal map itself, or null. Its values are the Object[3] entries described
		// at _contentAccess, and changes by callers affect this result.
		return _contentAccess;
	}

	public  int getContentElementState(String objElmSUName)
	{
		// An unknown element reports state 0, the same as the initial state.
		if(_contentAccess == null) return 0;
		Object [] obj = (Object [])_contentAccess.get(objElmSUName);
		if(obj == null) return 0;
		return ((Integer)obj[1]).intValue();
    }
	
	public ResultType getContentElementResultType(String objElmSUName)
    {
        if(_contentAccess == null) return null;
		Object [] obj = (Object [])_contentAccess.get(objElmSUName);
		if(obj == null) return null;
		return (ResultType)obj[2];
    }
    
    /**
     * A missing ResultType counts as unconditional.
     */
    public boolean isContentElementRuleUnconditional(String objElmSUName)
    {
        ResultType resType = getContentElementResultType(objElmSUName);
        if(resType == null)
            return true;
        return resType.isUnconditional();
    }
    
    /**
     * Unlike the object variant, a missing ResultType gives 5 here, and any conditional type gives
     * 6 whatever the action is.
     */
    public int getContentElementSecurityResultType(String objElmSUName,String action) throws LocalizedException
    {
        
        if (getContentElementAccess(objElmSUName) == null)
               return -1;
               
        ResultType resType = getContentElementResultType(objElmSUName);
        if(resType == null)
            return 5;
        
        if(!resType.isUnconditional())
        {
            return 6;
        }
        
        if(resType.isUncondAll())
            return 5;
        
        if(resType.isUncondNo())
            return 4;
            
        return resType.permListHasAction(action)? 5:
                                                  4;
    }

	//
	//
	//Private Methods:
	//----------------
	//

    void setNoAccess()
    {
        // Discards every per-element content prediction and marks all three statuses as set.
        _containmentAccess = "NO_ACCESS";
        _objectAccess = "NO_ACCESS";
        _contentAccess = null;
		_containmentStatus = 9;
		_objectStatus = 9;
		_contentStatus = 9;
    }
    
    void setAllAccess()
    {
        // Same reset as setNoAccess, but with ALL_ACCESS.
        _containmentAccess = "ALL_ACCESS";
        _objectAccess = "ALL_ACCESS";
        _contentAccess = null;
		_containmentStatus = 9;
		_objectStatus = 9;
		_contentStatus = 9;
    }

	/**
		converts data in *this* to human readable string
	*/
	public String toDisplayStr() throws LocalizedException {
		// Set values print as "[a,b]" through Util.toString; other values print by string
		// concatenation.
		StringBuffer tmpBuf = new StringBuffer (1000);

		if(_containmentAccess != null) {
			tmpBuf.append("Containment Access: ");
			if(_containmentAccess instanceof Set)
				tmpBuf.append(Util.toString("[", (Set)_containmentAccess, ",", "]") + 
				"\n");
			else
				tmpBuf.append("" + _containmentAccess + "\n");
		}
		if(_objectAccess != null) {
			tmpBuf.append("Object Access: ");
			if(_objectAccess instanceof Set)
				tmpBuf.append(Util.toString("[", (Set)_objectAccess, ",", "]") +
				"\n");
			else
				tmpBuf.append("" + _objectAccess + "\n");
		}
		if(_contentAccess != null) {
			tmpBuf.append("Content Access: ");
			if(_containmentAccess instanceof HashMap)
				tmpBuf.append(Util.toString("", 
					Util.toStrArray(_contentAccess, "="), "\n", "") + "\n");
			else
				tmpBuf.append("" + _contentAccess + "\n");
		}
		return tmpBuf.toString();
	}
    
    void setAccessGiven(Object accessGiven)
    {
        _accessGiven = accessGiven;
    }
    
    Object getAccessGiven()
    {
        return _accessGiven;
    }
    void setState(int val) {
       _state = val;
    }

    public int getState() {
       return _state;
    }

     
    void setResultType(ResultType objectAccessResultType)
    {
        _resultType = objectAccessResultType;
    }
    
    ResultType getResultType()
    {
        return _resultType;
    }
    
    public ResultType newResultType()
    {
        return new ResultType();
    }

  /**
   * Inner, non-static class, so each instance needs an enclosing SecurityPredictionResultImpl;
   * newResultType supplies one. The states are: conditional (actionsSet holds the candidates),
   * unconditional ALL or NO (actionsSet null, told apart by uncondAll), and permission list
   * (unconditional with a non-null actionsSet). A new instance is conditional with no set.
   */
  public class ResultType
  {
        boolean isUnconditional;
        Set actionsSet = null;
        boolean uncondAll;
        /**
         * Only recorded. No setter in this class checks it.
         */
        boolean done=false;

      /**
         Method to set the result to a conditional value,
         i.e. there's a script in the security entry.
      */
        void setConditional(Set condSet)
        {
            isUnconditional = false;
            // The set is kept by reference, not copied.
            actionsSet = condSet;
            return;
        }
        
      /**
         Method to set the result to a unconditional value,
         i.e. there's no script in the security entry.
         The value may be either a string represents a single action
         or a set containing a several actions.
      */
        void setUnconditional(Object result)
        {
            isUnconditional = true;
            if(result instanceof Set)
            {
                actionsSet = (Set)result;
                // A one-element set of ALL_ACCESS or NO_ACCESS collapses to the plain
                // unconditional form, so {ALL_ACCESS} and "ALL_ACCESS" both pass isUncondAll.
                // Larger sets that contain these markers stay permission lists.
                if(actionsSet.size() == 1) {
                    if(actionsSet.contains("ALL_ACCESS") )
                    {
                        uncondAll = true;
                        actionsSet = null;
                    }
                    else if(actionsSet.contains("NO_ACCESS"))
                    {
                        uncondAll = false;
                        actionsSet = null;
                    }
                }
            }
            else
            {
                actionsSet = null;
                // A value that is not a Set must be a String. Any string other than ALL_ACCESS
                // means NO, and null throws NullPointerException.
                String resultStr = (String)result;
                if(resultStr.equals("ALL_ACCESS"))
                    uncondAll = true;
                else
                    uncondAll = false;
            }
            return;
        }
        
     /**
        Returns if this result type is unconditional.
     */
        boolean isUnconditional()
        {
            return isUnconditional;
        }

        /**
            Returns set of actions for this result type.
        */
        Set getActionsSet()
        {
            return actionsSet;
        }

        boolean isUncondAll()
        {
            return isUnconditional && (actionsSet == null) && uncondAll;
        }

        boolean isUncondNo()
        {
            return isUnconditional && (actionsSet == null) && !uncondAll;
        }

        boolean isPermList()
        {
            return isUnconditional && (actionsSet != null);
        }

        boolean permListHasAction(String action)
        {
            return isUnconditional && (actionsSet != null) && actionsSet.contains(action);
        }

        /**
            Method to signal that this result type is not changable anymore.
        */
        void done()
        {
            done = true;
        }
        
        /**
            Method indicating if this result type may be changed.
        */
        boolean isDone()
        {
            return done;
        }
        
  } /* class ResultType */
}
