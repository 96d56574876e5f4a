/*
 * Exposes the user being authorized to security rule scripts run in the Mozilla JavaScript engine,
 * as a scriptable object whose functions answer identity, group, structure and attribute
 * questions. initPrototype must run once to register the exported functions on a shared prototype.
 * newInstance then builds a per-evaluation object from a UserSecurity and a SecurityScope, copying
 * ids from the user and opening a persistence context from the profile. The static functions read
 * the data source name stored as "PDL" in the scope and ask the user object for vendor, customer,
 * employee or requester details. The instance methods borrow a resource-manager connection from
 * the persistence context, query groups, structures or resource attributes by the user's rdId, and
 * release the context in a finally block.
 */
package com.lorrovia.lawsec.author.runtime;

import com.lorrovia.lawrm.api.IRMGroup;
import com.lorrovia.lawrm.api.IRMGroupManager;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMStructure;
import com.lorrovia.lawrm.api.IRMStructureManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawsec.RulesEngine.LawsonJavaScriptException;
import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.UserSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * This class provides access to the relevant information about the user being authorized.
 */

public class JSUser  extends LawsonScriptableObject
{
  
     public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/runtime/Attic/JSUser.java,v 1.14.6.1.2.4 2008/10/31 05:48:43 devuser Exp $";

     /**
      * Shared prototype that holds the exported JavaScript functions. It is null until
      * initPrototype runs, and every object built by the protected constructor links to it.
      */
     static private JSUser _proto = null;
     
     /**
      * isMemberOf fills _rmCtx, _groupMgr and _group on each call, so they keep the values from
      * the last group that was checked.
      */
     protected IRMGroupManager _groupMgr;
     protected IRMGroup        _group;
     protected IRMGroup        _group2;
     IRMContext _rmCtx;

     /**
      * Used only by initPrototype, to build the prototype object without any user data behind it.
      */
     private JSUser() 
     {
          // no-op
     }
     
     /**
      * Builds the shared prototype once. Each name in the array must match a public method of this
      * class. The engine decides from the signature how to call each one: the static (Context,
      * Scriptable, Object[], Function) methods receive the raw arguments and the calling object,
      * while the others are called on the instance with their arguments converted to the declared
      * types. getPrimaryStructure and getObjId are not in the list, so scripts cannot call them as
      * functions.
      */
     public static void initPrototype() throws LocalizedException
     {
     
          // Makes repeated calls harmless: once _proto is set, later calls return at once.
          if (_proto != null)
              return;
          _proto = new JSUser();
          try
          {
          // Attribute 0 defines the function properties with no flags, so scripts can enumerate
          // and overwrite them.
          _proto.defineFunctionProperties
	      (
	          new String[] { "isMemberOf", "isSupervisorOf", "isSupervisorOfEmpInHR", "isInChainOfCmd",  "isInChainOfCmdOfEmpInHR", "isAboveInStruct", "getRDId",
                                "isVendor", "isCustomer", "isEmployee", "isRequester",
                                "getAttribute", "attributeContains", "isAttributeInRange",
                                "getVendorId", "getVendorGroup",
                                "getEmployeeId", "getCompany",
                                "getCustomerGroup", "getCustomerId",
                                "getRequesterId", "getHostServiceId", "getUserName"
                         }, 
		    JSUser.class,
		    0);
          }
          catch (Exception ee)
          {
                // A reflection failure, such as a listed name with no matching method, is reported
                // with the details of the underlying exception.
                throw new LawsonJavaScriptException("util","EXCEPTION_ON_INIT",
                                        new String[] {"JSUser", Util.getExceptionDetails(ee)});
          }     
                 }

     /**
      * Links the new object to the shared prototype, so initPrototype must have run first or the
      * object gets a null prototype and none of the exported functions. It does not fill in any
      * ids; newInstance does that through init.
      */
     protected JSUser(UserSecurity usr, SecurityScope scope)      
     {
         _userSecurity = usr;
         setPrototype(_proto);
         _scope = scope;
      }

     /**
      * The order matters: init must copy the ids from the user before putRef publishes rdId and
      * webId as script properties.
      */
     public static JSUser newInstance(UserSecurity usr, SecurityScope scope) 
     {
        JSUser jsusr = new JSUser(usr, scope);
        jsusr.init();
        jsusr.putRef();
        return jsusr;
     }
     
     // this method provides the implementation of the getCompany() method
     // for use in security evaluations in the JavaScript
     public static final String getCompany(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
     {
		 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		 
		 String retVal = "";
		 // thisObj is the object the script called the function on. It must be a JSUser, or the
		 // cast fails with ClassCastException.
		 JSUser curUser = (JSUser)thisObj;
		 // The data source name is read from the script scope under "PDL". A missing entry comes
		 // back as Scriptable.NOT_FOUND rather than null, so both cases are checked, and in either
		 // case the result stays an empty string without asking the user object.
		 Object dataSrc = curUser._scope.get("PDL", curUser._scope);          
		 if (dataSrc != null && !dataSrc.equals(Scriptable.NOT_FOUND))
		 	retVal = curUser._userSecurity.getUser().getCompany((String)dataSrc);
		 if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
		 	{ 
		 		// An empty result is logged as the words "empty string", so it can be told apart
		 		// from a missing value in the log.
		 		LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "getCompany()", null, null, "function return " + (retVal.equals("")?"empty string":retVal) + ", dataSrc=" + dataSrc);
		 	}
		 
		 return retVal;
     }
     
	 // this method provides the implementation of the getVendorId() method
	 // for use in security evaluations in the JavaScript
	 public static final String getVendorId(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	 {
		 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		 
		 String retVal = "";
		 JSUser curUser = (JSUser)thisObj;			
		 // Uses the same PDL lookup as getCompany. With no data source the vendor id is never
		 // requested and "" is returned.
		 Object dataSrc = curUser._scope.get("PDL", curUser._scope);
		 if (dataSrc != null && !dataSrc.equals(Scriptable.NOT_FOUND))
			retVal = curUser._userSecurity.getUser().getVendorId((String)dataSrc);
		 if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
			 { 
			 	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "getVendorId()", null, null, "function will return" + retVal);
			 }
		 return retVal;
	 }

	 // this method provides the implementation of the getVendorGroup() method
	 // for use in security evaluations in the JavaScript
	 public static final String getVendorGroup(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	 {
		 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		 
		 String retVal = "";
		 JSUser curUser = (JSUser)thisObj;		
		 // This function and getVendorId take the same path and differ only in which value of the
		 // user object they read.
		 Object dataSrc = curUser._scope.get("PDL", curUser._scope);
		 	
		 if (dataSrc != null && !dataSrc.equals(Scriptable.NOT_FOUND))
			retVal = curUser._userSecurity.getUser().getVendorGroup((String)dataSrc);
		 if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
		 { 
		 	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "getVendorGroup()", null, null, "function will return" + retVal);
		 }
		 
		 return retVal;
	 }

	 // this method provides the implementation of the getEmployeeId() method
	 // for use in security evaluations in the JavaScript		 
	 public static final String getEmployeeId(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	 {
		 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		 
		 String retVal = "";
		 JSUser curUser = (JSUser)thisObj;		          
		 // The employee id depends on the data source, so the same user can get different ids
		 // under different PDL values.
		 Object dataSrc = curUser._scope.get("PDL", curUser._scope);
		 if (dataSrc != null && !dataSrc.equals(Scriptable.NOT_FOUND))
		 	retVal = curUser._userSecurity.getUser().getEmployeeId((String)dataSrc);
		 if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
		 { 
		 	// The log records the data source as well as the result, so an empty id can be traced
		 	// to the data source it was looked up under.
		 	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "getEmployeeId()", null, null, "function return " + (retVal.equals("")?"empty string":retVal) + ", dataSrc=" + dataSrc);
		 }
		 
		 return retVal;
	 }      

	 // this method provides the implementation of the getCustomerId() method
	 // for use in security evaluations in the JavaScript
	 public static final String getCustomerId(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	 {
		 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		 
		 String retVal = "";
		 JSUser curUser = (JSUser)thisObj;
		 // When PDL is missing the customer id is not looked up and "" is returned.
		 Object dataSrc = curUser._scope.get("PDL", curUser._scope);
	     
		 if (dataSrc != null && !dataSrc.equals(Scriptable.NOT_FOUND))
		 	retVal = curUser._userSecurity.getUser().getCustomerId((String)dataSrc);
		 
		 if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
		 	{ 
		 		LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "getCustomerId()", null, null, "function will return" + retVal);
		 	}
		 
		 return retVal;
	}
	 	
	// this method provides the implementation of the getCustomerGroup() method
	// for use in security evaluations in the JavaScript
	public static final String getCustomerGroup(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
{
	 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
	 
	 String retVal = "";

	 JSUser curUser = (JSUser)thisObj;
	 // Uses the same PDL guard as the other getters. The customer group is taken from the user
	 // object only when a data source is present.
	 Object dataSrc = curUser._scope.get("PDL", curUser._scope);
		            
	 if (dataSrc != null && !dataSrc.equals(Scriptable.NOT_FOUND))
		 retVal = curUser._userSecurity.getUser().getCustomerGroup((String)dataSrc);
	 
	 if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
	 { 
		 LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "getCustomerGroup()", null, null, "function will return" + retVal);
	 }
	 
	 return retVal;
	 }	 

	 // this method provides the implementation of the getRequesterId() method
	 // for use in security evaluations in the JavaScript
	 public static final String getRequesterId(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	 {
		 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		 
		 String retVal = "";
		 JSUser curUser = (JSUser)thisObj;
		 // The requester id is looked up for the scope's data source, and "" is returned when
		 // there is none.
		 Object dataSrc = curUser._scope.get("PDL", curUser._scope);
		            
		 if (dataSrc != null && !dataSrc.equals(Scriptable.NOT_FOUND))
			 retVal = curUser._userSecurity.getUser().getRequesterId((String)dataSrc);
		 
		 if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
		 { 
			 LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "getRequesterId()", null, null, "function will return" + retVal);
		 }
		 
		 return retVal;
	}

	 /** Checks whether the user is the supervisor of another user or not
	   * @param rdIdIn the internal id of the other user
	   * @return <code>true</code> or <code>false</code> as per the aforementioned.
	   */
	  public boolean isSupervisorOf(Object rdIdIn) throws LocalizedException
	  {
		  
		  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		  
		  // The user's primary structure name comes from init. The structure is asked isParent
		  // with this user's rdId first and the given id second.
		  String structName = _primStruct;
		  String firstId = _rdId;
		  // The argument must be a string.
		  String secondId = (String) rdIdIn;
		  boolean isParent=false;
           try
           {

            IRMContext rmCtx = (IRMContext) _context.getRmConnection();
            IRMStructureManager structMgr= rmCtx.getRMStructureManager();   	
            IRMStructure structure;
          

          // When invoked from LSA, the structure comes from createRMStructure instead of a lookup
          // by the primary structure name, so _primStruct plays no part on that path.
          if (!_userSecurity.isLSAInvoked())
          {
                 structure =structMgr.lookupRMStructure(structName);
                } //if (!_userSecurity.isLSAInvoked())
                else
                {
                 structure = structMgr.createRMStructure();
                } //end else

                // This check uses isParent, while isInChainOfCmd and isAboveInStruct use
                // isSuperior.
                if (structure.isParent(firstId, secondId))
                {
                    isParent=true;
                    if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
            		{ 
                    	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isSupervisorOf()", null, null, "function will return" + isParent);	
            		}
            
                    return isParent;
                } //if (structure.isParent(firstId, secondId))
                       isParent=false;
                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
            	{
            		LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isSupervisorOf()", null, null, "function will return" + isParent);
            	}
                    
                return isParent;
            
           } // end try
           
           catch (Exception ee)
           {
     		  if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) 
 				{
     		  		LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "isSupervisorOf()", null, null, "Exception when executing this function " + Util.getExceptionDetails(ee));
 				}
           		
               // The exception detail goes only to the log. The script receives a generic
               // localized error.
               throw new LawsonJavaScriptException("util","EXCEPTION_ON_INIT", new String[] {"JSRMFactory.isIdParentInStruct"});
           }
           finally
           {
              // Runs on every path, including the early returns, so each call obtains and gives
              // back its own connection.
              _context.release();
           }

          } //public boolean isSupervisorOf


	   /** Checks whether the user(1st arg.) is the supervisor of another user(2nd arg.) in HR or not
	   * @param args[0] -- company# of the user; args[1] -- employee# of the user
	   * @return <code>true</code> or <code>false</code> as per the aforementioned.
	   */	   
	  public static final boolean isSupervisorOfEmpInHR(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	  {
		  // Starts false and stays false on every early exit and on any exception, so the script
		  // sees a denial rather than an error.
		  boolean isSupervisor = false;
		  String userId = "";
		  String dataSrc = "";
		  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
			try
			{	      
				//check 1st ,2nd parameters; missing -> return false;
				if ((args.length < 2) ) 
				{
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) 
					{
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "isSupervisorOfEmpInHR()", null, null, "input parameters (0-company; 1-employee) are not provided");
					}
					return isSupervisor;
				}
	
				// Both arguments must be strings. A cast failure here is inside the try, so it
				// also ends in false.
				String companyNbr = Util.stripLeading((String) args[0], '0');
				String employeeNbr = Util.stripLeading((String) args[1], '0');
	
				JSUser curUser = (JSUser)thisObj;
				// USR and PDL are read from the scope. If either is missing, the NOT_FOUND marker
				// cannot be cast to String, and the catch turns that into false as well.
				userId = (String)curUser._scope.get("USR", curUser._scope);					
		        dataSrc = (String)curUser._scope.get("PDL", curUser._scope);
		        String[] params = null;
		        // PARAMS is a two-element String array kept in the scope. The first call creates
		        // and stores it, later calls in the same scope reuse it, and the same array is
		        // passed to the HR lookup.
		        Object tmpObj = curUser._scope.get("PARAMS", curUser._scope);
		        if (tmpObj == null || tmpObj.equals(Scriptable.NOT_FOUND))
		        {
		        	params = new String[2];
		        	curUser._scope.put("PARAMS", curUser._scope, params);
		        }
		        else
		        	params = (String[])tmpObj;

		        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, userId)) 				
				{
	                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isSupervisorOfEmpInHR()", null, null, "input parameters: \nuserId=" + userId + "\ndataSource=" + dataSrc + "\ncompany=" + companyNbr + "\nemployee=" + employeeNbr);
	            }
	                 
		        // A null or empty data source or user id is logged as severe, and the answer is
		        // false without calling the HR lookup.
		        if (dataSrc==null || dataSrc.length()==0)
		        {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) 
					{
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "isSupervisorOfEmpInHR()", null, null, "dataSource = " +  (dataSrc==null ? "null" : "empty"));
					}
		        	return isSupervisor;
		        }	
		        if (userId==null || userId.length()==0)
		        {
		        	if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) 
		        	{
		        		LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "isSupervisorOfEmpInHR()", null, null, "userId = " +  (userId==null ? "null" : "empty"));
		        	}
		        	return isSupervisor;
		        }
                    // The answer comes from the HR user API supplied by the factory. Setting
                    // params to null afterwards clears only the local variable; the array stays in
                    // the scope.
                    isSupervisor = LawsonLSFSpecificFactory.getRMUserApis().isSupervisorOfEmpInHR(userId, dataSrc, companyNbr, employeeNbr, params);
                    params = null;
                }
                catch (Exception e) 
                {
            		if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) 
            		{
            			LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "isSupervisorOfInHR()", null, null, "Exception when executing this function " + Util.getExceptionDetails(e));
            		}
                }

            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, userId)) 
            {
            	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isSupervisorOfEmpInHR()", null, null, "return " +  (isSupervisor ? "TRUE" : "FALSE"));
            }
            return (isSupervisor);
    	} //  public static final boolean isSupervisorOfEmpInHR(

	  
	  
	  
          /**
           * Asks the user's primary structure isSuperior with the given id first and this user's
           * rdId second, which is the reverse of the order in isAboveInStruct. Unlike
           * isSupervisorOf, it always looks the structure up by name, even when invoked from LSA.
           * Failures are logged and rethrown as LawsonJavaScriptException, and the context is
           * released on every path.
           */
          public boolean isInChainOfCmd(Object forRDId) 
                           throws LocalizedException
          {
		  
		  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		  
		  String structName = _primStruct;
		  String firstId = (String) forRDId;
                 String secondId = _rdId;
		  boolean isSuperior=false;

           try
           {

            IRMContext rmCtx = (IRMContext) _context.getRmConnection();
            IRMStructureManager structMgr= rmCtx.getRMStructureManager();
                    IRMStructure structure = structMgr.lookupRMStructure(structName);

                    if (structure.isSuperior(firstId, secondId))
                    {
                     isSuperior=true ;
                    if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
                	{
                    	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isInChainOfCmd()", null, null, "function will return" + isSuperior);
                	}
                    return isSuperior;
                   }

                    isSuperior=false;
                    if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
                	{						
                    	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isInChainOfCmd()", null, null, "function will return" + isSuperior);
                	}

                    return isSuperior;

           } // end try
           catch (Exception e)
           {
        		if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) 
        		{
        			LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "isInChainOfCmd()", null, null, "Exception when executing this function " + Util.getExceptionDetails(e));        			
        		}
               throw new LawsonJavaScriptException("util","EXCEPTION_ON_INIT", new String[] {"JSRMFactory.isInChainOfCmd"});
           }
           finally
           {
              _context.release();
           }

          } //public boolean isInChainOfCmd(Object forRDId)


	  /** Checks whether the user is in the chain of command of an employee (company and employee provided) in HR
	   * @param company company# of the employee
	   * @param employee employee# of the employee
	   * @return <code>true</code> or <code>false</code> as per the aforementioned.
	   */
	  public boolean isInChainOfCmdOfEmpInHR(Object company, Object employee)
	                   throws LocalizedException
	  {
		  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");	  
		  // The user's rdId is the id passed to the HR lookup. Unlike isSupervisorOfEmpInHR, this
		  // method reads nothing from the scope and rethrows failures instead of returning false.
		  String userId = _rdId;

		  // Both numbers go through Util.stripLeading with '0' before the lookup, the same
		  // treatment isSupervisorOfEmpInHR gives its arguments.
		  String companyNbr = Util.stripLeading((String) company, '0');
		  String employeeNbr = Util.stripLeading((String) employee, '0');
		                    
		  boolean isAbove = false;
		  try
		  {
	          isAbove = LawsonLSFSpecificFactory.getRMUserApis().isInChainOfCmdOfEmpInHR(userId, companyNbr, employeeNbr);
		  }
	      catch (Exception e) 
		  {
			  if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
			  {
				  LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "isInChainOfCmdInHR()", null, null, "Exception when executing this function " + Util.getExceptionDetails(e));
			  }
			  throw new LawsonJavaScriptException("util","EXCEPTION_ON_INIT", new String[] {"JSRMFactory.isInChainOfCmdInHR"});
		  }
		  finally
		  {
		  	_context.release();
		  }
		  
		  return isAbove;
	  }

	  
	  /**
	   * Returns the primary structure name copied in init. The first call also sets
	   * fPrimStructChecked, and later calls leave it set.
	   */
	  public String getPrimaryStructure()
	  		throws LocalizedException
	  {
		if (!fPrimStructChecked)	  		
			fPrimStructChecked = true;
		return _primStruct;
		}

          /**
           * Looks up the named group and checks whether this user's rdId belongs to it. Unlike the
           * structure checks, any exception, such as a failed group lookup, is logged and answered
           * with false rather than rethrown.
           */
          public boolean isMemberOf(String lGroupName)              
                           throws LocalizedException
          {
			             
			Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
			              
			  	boolean isMemberOf=false;

		           try
		           {
		              String grp = lGroupName;

				// These three values are stored in fields rather than locals, so after the call
				// they still point at the last group checked.
				_rmCtx = (IRMContext) _context.getRmConnection();
                                    _groupMgr = _rmCtx.getRMGroupManager();
                                    _group = _groupMgr.lookupRMGroup(grp);
				   
		            if (_group.isInGroup(_rdId))
		                    {				    
		                     isMemberOf=true ;
		                    if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
		                	{
		                    	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isMemberOf()", null, null, "function will return" + isMemberOf);
		                	}
		                    return isMemberOf;
		                    }

		                    isMemberOf=false;
		                    if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
		                    {
		                    	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isMemberOf()", null, null, "function will return" + isMemberOf);
		                    }

		                    return isMemberOf;

		           }   // end try
		           catch (Exception ee)
		           {
		        	   if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) 
		        	   {
		        		   	LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "isMemberOf()", null, null, "Exception when executing this function " + Util.getExceptionDetails(ee));
		        	   }

		        	   return isMemberOf;
		           }

		           finally
		           {
		              _context.release(); 

		           }

          } //public boolean isMemberOf(String lGroupName)

  
      /**
       * The structure is named by the caller rather than taken from _primStruct. It is asked
       * isSuperior with this user's rdId first and the given id second, the reverse of
       * isInChainOfCmd.
       */
      public boolean isAboveInStruct(Object struct, Object lFromId) 
                           throws LocalizedException
      {
      		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		  
      		boolean isSuperior=false;
		  // Both arguments must be strings.
		  String structName = (String) struct;
		  String firstId = _rdId;
                 String secondId = (String)lFromId;

           try
           {


                    IRMContext rmCtx = (IRMContext) _context.getRmConnection();
                    IRMStructureManager structMgr= rmCtx.getRMStructureManager();
                    IRMStructure structure = structMgr.lookupRMStructure(structName);
                    if (structure.isSuperior(firstId, secondId))
                    {
                         isSuperior=true ;
                        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
                        {
                        	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isAboveInStruct()", null, null, "function will return" + isSuperior);
                        }
                    return isSuperior;
                   }

                    isSuperior=false;
                    if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
                    {
                    	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isAboveInStruct()", null, null, "function will return" + isSuperior);
                    }

                    return isSuperior;

           }      // end try
           catch (Exception ee)
           {
        	   if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) 
        	   {
        		   	LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "isAboveInStruct()", null, null, "Exception when executing this function " + Util.getExceptionDetails(ee));
        	   }
        	   
               throw new LawsonJavaScriptException("util","EXCEPTION_ON_INIT", new String[] {"JSRMFactory.isAboveInStruct"});
           }
           finally
           {
              _context.release();
           }

      } //public boolean isAboveInStruct(Object struct, Object lFromId)

      /**
       * Return string value of attribute for the user
       * @param   lAttrName:Name of attribute
       * @return  Value of an attribute
       */ 
      public String getAttribute(Object lAttrName)
                          throws LocalizedException
      {
		  	Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		  	String attrName=(String)lAttrName;
          	if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
          	{
          		LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "getAttribute", null, null, "\nAttrName =  " + (attrName ==null? "null" : attrName) );
          	}
          try
          {
            IRMContext rmCtx = (IRMContext) _context.getRmConnection();
            IRMResourceManager resMgr = rmCtx.getRMResourceManager();
            // Attributes are read from the resource whose id is this user's rdId.
            IRMResource resource= resMgr.lookupRMResource(_rdId);
            String sval = resource.getAttributeString(attrName);

                  // pad the value with blanks when invoked from LSA
                  if (_userSecurity.isLSAInvoked())
                  {
                    // The loop appends 256 blanks; the 255 is only the initial buffer capacity. A
                    // value "A" therefore becomes "A" followed by 256 spaces.
                    StringBuffer buf = new StringBuffer(255);   
                    for (int i=0; i<256; i++) {buf.append(" ");}
                    sval = sval + buf.toString();
                  } //if (_userSecurity.isLSAInvoked())

            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
            {
            	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "getAttribute", null, null, "\nAttrValue =  " + (sval == null ?"null" : sval) );
            }

            return sval;
          }    // end try
          catch (Exception ee)
          {
        	  if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) 
        	  {
        		  	LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "getAttribute", null, null, "Exception when executing this function " + Util.getExceptionDetails(ee));
        	  }
        	  
              // The script receives a generic localized error, and the cause is written only to
              // the log.
              throw new LawsonJavaScriptException("util","EXCEPTION_ON_INIT", new String[] {"JSRMFactory.getAttribute"});
          }
          finally
          {
             _context.release();
          }
      } //public String getAttribute(Object lAttrName)

      /**
       * Returns true if the attribute contains the supplied value
       * @param   attrName:Name of attribute ;   attrVal:value of the attribute
       * @return  boolean: true or false
       */ 
      public boolean attributeContains(Object lAttrName, Object lAttrVal)
                          throws LocalizedException
      {
    	  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
    	  String sval = null;
    	  String attrName = (String)lAttrName;
          List attrs = null;
    	  boolean attrContains = false;
          try
          {
            IRMContext rmCtx = (IRMContext) _context.getRmConnection();
            IRMResourceManager resMgr = rmCtx.getRMResourceManager();
            IRMResource resource= resMgr.lookupRMResource(_rdId);
            // Holds every value stored for the attribute, so a multi-valued attribute can be
            // searched value by value.
            attrs = resource.getAttribute(attrName);
            if (!attrs.isEmpty())
            {
            	for (Iterator iter=attrs.iterator(); iter.hasNext(); )
            	{
            		sval = (String) iter.next();
            		// The comparison ignores case and stops at the first match, so "abc" matches a
            		// stored "ABC". An empty list leaves the result false.
            		if (sval.equalsIgnoreCase(lAttrVal.toString()))
            		{
            			attrContains = true;
            			break;
            		}
            	}
            }
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
            {
            	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "attributeContains", null, null, "function will return" + attrContains);
            }
            	return attrContains;
          }    // end try
          catch (Exception ee)
          {
        	  if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) 
        	  {
        		  	LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "attributeContains", null, null, "Exception when executing this function " + Util.getExceptionDetails(ee));
        	  }
        	  
              throw new LawsonJavaScriptException("util","EXCEPTION_ON_INIT", new String[] {"JSRMFactory.attributeContains"});
          }
          finally
          {
             _context.release();
          }
      } //public boolean attributeContains(Object lAttrName, Object lAttrVal)
      
      /**
       * Returns true if the supplied value lies within a range held by the attribute
       * @param   attrName:Name of attribute ;   attrVal:value to check, comma separated
       * @return  boolean: true or false
       */
      public boolean isAttributeInRange(Object lAttrName, Object lAttrVal)
              throws LocalizedException
      {
        	  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
          String sval = null;
          String[] aryVal = null;
          String low = null;
          String high = null;
          final String attrName = lAttrName.toString();
          final String attrVal = lAttrVal.toString();
          // The requested value may have several parts separated by commas. Each part is checked
          // against the range at the same position in a stored value.
          final String[] aryRange = attrVal.split(",");
            List attrs = null;
          boolean inRange = false;
          try
          {
            IRMContext rmCtx = (IRMContext) _context.getRmConnection();
            IRMResourceManager resMgr = rmCtx.getRMResourceManager();
            IRMResource resource = resMgr.lookupRMResource(_rdId);
            attrs = resource.getAttribute(attrName);
            // Each stored value is a comma-separated list of low-high ranges. The stored values
            // are tried in turn until one of them contains the requested value.
            if (!attrs.isEmpty())
            {
                      for (Iterator iter=attrs.iterator(); iter.hasNext(); )
                      {
                         sval = (String) iter.next();
              aryVal = sval.split(",");
              
              // A stored value with a different number of ranges from the requested value ends the
              // whole search with false, and the remaining stored values are not tried.
              if (aryVal.length != aryRange.length) {
                inRange = false; 
                break;
              }
            
              // Example: with "1-10,2-4" stored and "5,3" requested, position 0 checks 1 <= 5 <=
              // 10 and position 1 checks 2 <= 3 <= 4, so inRange ends true. A failure at any
              // position sets it false and leaves the inner loop.
              if (aryVal.length != 1)
                      {              
                        for (int i = 0; i < aryVal.length; i++)
                        {
                         // aryVal[i] = i.e. 1-10
                         low = aryVal[i].split("-")[0];
                         // Index 1 needs a '-' in each range. A range without one throws
                         // ArrayIndexOutOfBoundsException, which the catch turns into
                         // LawsonJavaScriptException.
                         high = aryVal[i].split("-")[1];
                         // aryRange[i] = i.e. 5,3
                         if (compareRangeValue(aryRange[i].trim(), low) < 0 || compareRangeValue(aryRange[i].trim(), high) > 0)
                        {
                                inRange = false;
                                break;
                        }
                        inRange = true;
                        }
                     }
                      else
                          {
                            // This is the single-range case, with the same comparison. For
                            // example, with "1-9", the value "5" is in range.
                            low = aryVal[0].split("-")[0];
                            high = aryVal[0].split("-")[1];
                            // aryRange[0] = i.e. 5
                            if (compareRangeValue(aryRange[0].trim(), low) >=0 && compareRangeValue(aryRange[0].trim(), high) <=0)
                            {
                                inRange = true;
                            }                            
                          }
              
              // Stops at the first stored value that matches. Otherwise the next stored value is
              // tried, and the flag is set afresh from its ranges.
              if (inRange)
                          break;
                  } //for iteration
              } // if            

      
                  if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
                  {
                    LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isAttributeInRange", null, null, "function will return" + inRange);
                  }   
                  return (inRange);
          }    // end try
          catch (Exception ee)
          {
        	  if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) 
        	  {
        		  	LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSUser", "isAttributeInRange", null, null, "Exception when executing this function " + Util.getExceptionDetails(ee));
        	  }
        	  
              throw new LawsonJavaScriptException("util","EXCEPTION_ON_INIT", new String[] {"JSRMFactory.isAttributeInRange"});
          }
          finally
          {
             _context.release();
          }
      } //public boolean isAttributeInRange(Object lAttrName, Object lAttrVal)

      /**
       * Compares numerically when both strings are numbers, otherwise as text ignoring case.
       */
      private static int compareRangeValue(String val, String bound)
      {
          // BigDecimal compares by value and ignores scale, so "1.0" against "1" gives 0. "10"
          // against "9" is positive, whereas text order would put "10" first. If either string is
          // not a number, both are compared as text ignoring case, so "b" against "A" is positive.
          try
          {
              return new java.math.BigDecimal(val).compareTo(new java.math.BigDecimal(bound));
          }
          catch (NumberFormatException nfe)
          {
              return val.compareToIgnoreCase(bound);
          }
      }

      /**
       * Neither this method nor isUserMemberOf is in the list registered by initPrototype. Both
       * ignore their arguments and return a constant, which here is null.
       */
      public String userGetAttribute(String lObjId, String lMtxType, String lMtxCat, String rdProd, String processId)
                   throws LocalizedException
      {
          //-- not supported at run time
	return null;


      } //public String userGetAttribute...

      /**
       * Returns false for every input.
       */
      public static boolean isUserMemberOf(String lRdId, String lGroupName, String rdProd, String processId)
                   throws LocalizedException
      {
          //-- not supported at run time
	return false;

      } //public boolean isUserMemberOf...


      /**
       * Publishes the ids as plain properties on this object, so scripts can read rdId and webId
       * alongside the functions. webId is skipped when null, while rdId is always put.
       */
      private void putRef() {
        if (_webId != null) put("webId", this, _webId);
        put("rdId", this, _rdId);
    }

      /**
       * Copies the ids and the primary structure name from the user, then opens a persistence
       * context from the profile id and releases it at once. Each query method later asks that
       * context for a connection and releases it again.
       */
      private void init() {
        _webId = _userSecurity.getUser().getWebId();
        _rdId = _userSecurity.getUser().getRdId();
        _objId = _userSecurity.getUser().getObjId();
        _primStruct = _userSecurity.getUser().getPrimStructure();
        LSFConfiguration config = LawsonSecurity.getConfig();
        _profKey = _userSecurity.getProfile().getId();
        try {
            // If the lookup fails, the exception is dropped and _context stays null.
            _context = PersistenceMgr.getContextFromProfileId(_profKey, config);
        }
        catch (LocalizedException le) {
            // not sure if we can do something here, but we should catch this...
        }
        finally 
        {
            try {
                // The release is attempted only when a context was obtained, and any failure to
                // release is ignored.
                if (_context != null) _context.release();
            }
            catch (LocalizedException lee)
            {
                // ignore this exception
            }
        }
    }



      /**
       * Exported to scripts as getRDId. It returns the id copied in init.
       */
      public String getRDId()
      {
          return _rdId;
	  }

      public String getObjId()
      {
          return _objId;
	  }

      /**
       * init does not fill in the names or the address. These fields hold only what the setters
       * store, and otherwise stay null.
       */
      public String getLastName()
      {
          return _lastName;
    }

      public void setLastName(String lastName)
      {
          _lastName = lastName;
    }

      public String getFirstName()
      {
          return _firstName;
    }

      public void setFirstName(String firstName)
      {
          _firstName = firstName;
    }

      public String getAddress()
      {
          return _address;
    }

      public void setAddress(String address)
      {
          _address = address;
    }


	 // this method provides the implementation of the isVendor() method
	 // for use in security evaluations in the JavaScript
	 public static final boolean isVendor(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	 {
		 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		 
		 boolean retVal = false;
		 JSUser curUser = (JSUser)thisObj;
		 Object dataSrc = curUser._scope.get("PDL", curUser._scope);  
		 
		 if (dataSrc != null && !dataSrc.equals(Scriptable.NOT_FOUND))
		 {
		    // A user counts as a vendor only when the vendor id for the PDL data source is
		    // non-null and not blank after trimming. With no data source the answer is false.
		    String tmpVal = curUser._userSecurity.getUser().getVendorId((String)dataSrc);
		    retVal = (tmpVal != null && !tmpVal.trim().equals(""));
		 }
		 if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
		 { 
		 	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isVendor", null, null, "function will return" + retVal);
		 }
		 return retVal;
	 }

	 // this method provides the implementation of the isCustomer() method
	 // for use in security evaluations in the JavaScript
	 public static final boolean isCustomer(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	 {
		 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		 
		 boolean retVal = false;
		 JSUser curUser = (JSUser)thisObj;
		 Object dataSrc = curUser._scope.get("PDL", curUser._scope);  		 
		 
		 if (dataSrc != null && !dataSrc.equals(Scriptable.NOT_FOUND))
		 {
		    // Uses the same rule as isVendor, applied to the customer id: a blank or null id means
		    // the user is not a customer.
		    String tmpVal = curUser._userSecurity.getUser().getCustomerId((String)dataSrc);
		    retVal = (tmpVal != null && !tmpVal.trim().equals(""));
		 }
		 if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
		 { 
		 	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isCustomer", null, null, "function will return" + retVal);
		 }
		 return retVal;
	 }

	 // this method provides the implementation of the isEmployee() method
	 // for use in security evaluations in the JavaScript
	 public static final boolean isEmployee(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	 {
		 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		 
		 boolean retVal = false;
		 JSUser curUser = (JSUser)thisObj;
		 Object dataSrc = curUser._scope.get("PDL", curUser._scope);  
		 
		 if (dataSrc != null && !dataSrc.equals(Scriptable.NOT_FOUND))
		 {		
		    // Uses the same rule, applied to the employee id for the scope's data source.
		    String tmpVal = curUser._userSecurity.getUser().getEmployeeId((String)dataSrc);
		    retVal = (tmpVal != null && !tmpVal.trim().equals(""));
		 }
		 if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
		 { 
		 	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isEmployee", null, null, "function will return" + retVal);
		 }
		 return retVal;
	 }

	 // this method provides the implementation of the isRequester() method
	 // for use in security evaluations in the JavaScript
	 public static final boolean isRequester(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	 {
		 boolean retVal = false;
		 JSUser curUser = (JSUser)thisObj;
		 Object dataSrc = curUser._scope.get("PDL", curUser._scope);  		          
		 
		 if (dataSrc != null && !dataSrc.equals(Scriptable.NOT_FOUND))
		 {
		    // Uses the same rule as isVendor, applied to the requester id. Unlike the other
		    // checks, this one writes nothing to the log.
		    String tmpVal = curUser._userSecurity.getUser().getRequesterId((String)dataSrc);
		    retVal = (tmpVal != null && !tmpVal.trim().equals(""));					 
		 }
		 
		 return retVal;
	 }

     /**
      * Get the user's host-service-id.
      * @return The user's host-service-id.
      */
     public String getHostServiceId()
     	throws com.lorrovia.lawsec.util.LocalizedException
     {
    	 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    	 String retVal = "";
         // Maps this user's rdId to an OS id through LawsonUtil. The result is returned unchanged,
         // without the null-to-empty step that getUserName applies.
         retVal = LawsonUtil.getOSIdForRMId(_rdId);
         
         if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
		 { 
		 	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "isRequester", null, null, "function will return" + retVal);
		 }
		 
         
         return (retVal);
     }

     /**
      * Get the user's host username for the current system and environment, if any
      * @return The username, or an empty string if none was found.
      */
     public String getUserName()
     	throws com.lorrovia.lawsec.util.LocalizedException
     {
    	 Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
    	 String retVal = "";
         // The second argument is passed as true. A null result becomes an empty string, so
         // scripts always receive a string.
         retVal = LawsonUtil.getEnvOSIdForRMId(_rdId, true);
         if(retVal==null) retVal="";
         
         if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) 
		 { 
		 	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSUser", "getUserName", null, null, "function will return" + retVal);
		 }
         
         return (retVal);
     }
     
     protected String _lastName = null;
     protected String _firstName = null;
     protected String _address = null;
     /**
      * The user's id in the resource store. Every group, structure and attribute query in this
      * class is keyed by it.
      */
     protected String _rdId = null;
     protected String _objId = null;
     protected String _webId = null;
     protected String _profKey = null;
     /**
      * Set once in init from the profile. Every query method takes its RM connection from it and
      * releases it in a finally block.
      */
     private PersistenceContext _context;
     /**
      * The scope of the running rule script. It holds the PDL, USR and PARAMS values that the
      * static functions read.
      */
     private SecurityScope _scope = null;
     /**
      * The name of the structure searched by isSupervisorOf, outside LSA, and by isInChainOfCmd.
      */
     protected String _primStruct = null;
     protected boolean fPrimStructChecked = false;
	 /**
	  * The source of every user value in this class. The static functions reach it through the
	  * JSUser the script called them on.
	  */
	 private UserSecurity _userSecurity = null;
}
