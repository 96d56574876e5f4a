package com.lorrovia.lawsec.author.runtime;

import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.Set;

/**
 * This class represents the result results of execution of the security rule.
**/

public class SecurityRuleResult {
	

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/runtime/Attic/SecurityRuleResult.java,v 1.7.6.1.2.1 2008/08/28 15:50:54 jdoe Exp $";


	/************************************************************************
	*
	*							Class variables
	*
	************************************************************************/

	// Security data variables
	
	/**
	 * Attribute this SecurityResult is an equivalent of.
	 */
	private Attribute _attribute;


	/**
	 * String representing actual result of runtime security condition (from DAC)
	 * string may be of form: (accessValue) or (QCCD=accessValue) if the result depends on subobject QCCD
	 */
	private String _resultStr = null;


	/**
	 *  sub object name this _resultStr applies to.
	 */
	private String _subObjectName = "";


	/**
	 * Set representing actual result of runtime security condition
	 */
	private Set _resultSet = null;

    /**
     * Object representing actual result of runtime security condition for the object (typically, "single")
     */
    private SecurityPredictionResultImpl.ResultType _resultType = null;


	/************************************************************************
	*
	*							Constructors
	*
	************************************************************************/
	/**
		Constructor

		
	 * @param result
	 *            String representing result of runtime security rule evaluation from DAC
	**/
	public SecurityRuleResult(String result)
	throws LocalizedException
	{
		// A null result is rejected before any field is set.
		super();
		
		if(null == result) {
			throw new LawsonSecurityException("util", "BADARG", new String[]{"(result=null)"});
		}
		_attribute = null;
		_resultStr = result;
	}

	

	/**
	 * Constructor
	 *
	 * @param   attr
	 *            Attribute this SecurityRuleResult is an equivalent of.
	**/

	public SecurityRuleResult(Attribute attr)
		throws LocalizedException
	{
		// This form leaves the result string null, to be filled in later through setResultStr.
		super();

		
		if(null == attr) {
			throw new LawsonSecurityException("util", "BADARG", new String[]{"(attr=null)"});
		}
		_attribute = attr;
		_resultStr = null;
		
	}

	/**
		Constructor
		@param
			attr : attribute this security rule condition belongs to
		@param
			result - string representing actual result of rule execution from the source of definition
			(e.g. DAM)
		@throws LocalizedException
	*/
	public SecurityRuleResult(Attribute attr, String result)
		throws LocalizedException
	{
		super();

		
		// The attribute is checked first, so when both arguments are null the attr error is the
		// one reported.
		if(null == attr) {
			throw new LawsonSecurityException("util", "BADARG", new String[]{"(attr=null)"});
		}
		_attribute = attr;
		if(null == result) {
			throw new LawsonSecurityException("util", "BADARG", new String[]{"(result=null)"});
		}		
		_resultStr = result;
	}


	/************************************************************************
	*
	*					Interface methods for class variables
	*
	************************************************************************/

	/**
	 * Get the Attribute this SecurityRuleResult is an equivalent of.
	 * @return Attribute this SecurityRuleResult is an equivalent of.
	**/
	
	public Attribute getAttribute() {
		return _attribute;
	}

	

	/************************************************************************
	*
	*						Interface methods
	*
	************************************************************************/



	/*
	 * set String representation of result of runtime security, returned by DAC
	 *
	 * If non-null, string represents actual evaluation of contained Attribute 
	 * in runtime (as obtained from DAC)
	 *
	 * string may be of form (1) "attrAccess" if _objSubName attribute is null, 
         * or (2) "qualifier=attrAccess" 
	 * 
	 * where qualifier indicates security dependency was on value of attribute qualifier
	 * and attrAccess is string representing access to the attribute in runtime
	 */
	void setResultStr(String val) {
		// No null check here, unlike the constructors, so a null result is accepted.
		_resultStr = val;
	}

	/*
	 * get String representation of result of runtime security, returned by DAC
	 *
	 * If non-null, string represents actual evaluation of contained Attribute in runtime
	 * (as obtained from DAC)
	 * string will be of form (1) "attrAccess" if _objSubName attribute is null, or (2) 
         * "QCCD=attrAccess" 
	 * where QCCD indicates security dependency was on value of attribute QCCD
	 * and attrAccess is string representing access to the attribute in runtime
	 *
	 * @return
	 *         String representing actual result of runtime security condition
	**/
	public String getResultStr() {
		return _resultStr;
	}

	/**
		this method is used by Security Manager to set secured subobject for the rule
	*/
	public void setSubObjectName(String subObjectName) {
		// Starts as "" rather than null. This setter accepts null.
		_subObjectName = subObjectName;
	}

	/**
		this method is used by Security Manager to get secured subobject for the rule
	*/
	public String getSubObjectName() {
		return _subObjectName;
	}


	/**
	 * used internally. 
	 * is there to support obsoleted getResultSet method (or may be this is not such a bad method at all?)
	 *
	 * @param
	 *         Set representing actual result of runtime security condition
	**/
	void setResultSet(Set val) {
		_resultSet = val;
	}

	/**
	 * used internally. 
	 * is there to support obsoleted getResultSet method (or may be this is not such a bad method at all?)
	 *
	 * @param
	 *         string represensints a list of action numbers
	**/
	void setResultSet(String val) {
		// A comma-separated string is turned into a Set through Util.convertToSet, and null clears
		// the set.
		if (val != null)
			_resultSet = Util.convertToSet(val, ',', null, true, true);
		else
			_resultSet = null;
	}

	/**
	 * Get Set representing actual result of runtime security condition.
	 * NOTE : please dont depend on it for the time being (grot)
	 *
	 * @return
	 *        Set representing actual result of runtime security condition
	**/
	public Set getResultSet() {
		// Returns the stored set itself, or null when none was set.
		return _resultSet;
	}
    
    public SecurityPredictionResultImpl.ResultType getResultType()
    {
         return _resultType;
    }
    
    public void setResultType(SecurityPredictionResultImpl.ResultType resultType)
    {
        // Kept by reference, so the ResultType may be shared with a prediction result.
        _resultType = resultType;
    }

}
