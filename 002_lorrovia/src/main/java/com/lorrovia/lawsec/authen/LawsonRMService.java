/*
 * Runs a text-menu dialog that adds or deletes "People" resources in the resource manager.
 * handleChoice sends menu choice 1 or 2 to an interview method. That method prompts on standard
 * input, checks each answer through isInputValid, and then calls createResource or removeEntry.
 * Both of those borrow an RM context and hand it back through LawsonSecurityXRefImpl.releaseRMCtx
 * when done. The attribute names to prompt for come from the People object definition and are
 * cached in _reqAttrNames after the first successful lookup.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

final class LawsonRMService implements InputValidator, MenuChoiceHandler {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonRMService.java,v 1.9.6.1.2.2 2009/06/03 17:08:26 auser Exp $";

	/**
	 * Cache of required People attribute names; getServiceReqAttributes fills it and reuses it
	 * while it is non-empty.
	 */
	private Set _reqAttrNames = new HashSet();
	
	public LawsonRMService() throws LSFSecurityAuthenException {
	}
	
	/**
	 * This method prompts user to enter necessary resource information in commandline and then apply to resource manager
	 * */
	Object interviewToCreateResource(
		PrintStream out,
		BufferedReader inputReader)
		throws LSFSecurityAuthenException {
		
		String oldValue = null;
		String inputStr = null;
		
		out.println("Please enter the following required parameters.");
		
		HashMap mymap = new HashMap();

		try {
			Set myset = getServiceReqAttributes();			
			Object[] myObjects = myset.toArray();
			// Names are sorted and then walked from last to first, so prompts appear in descending
			// order; for example FirstName, ID, LastName are asked as LastName, ID, FirstName.
			Arrays.sort(myObjects);
			for(int i = myObjects.length-1;i>=0 ;i--)
			{
				
				String key = (String) myObjects[i];
				// oldValue stays null, so isInputValid reports a blank answer for ID, Name,
				// FirstName or LastName; other attributes may be answered with blank text.
				inputStr = TextMenuChoice.readInputString(
					inputReader,
					key,
					key,
					oldValue,
					this,
					true);
				mymap.put(key,inputStr);
			}
			// The map now has one entry per required attribute, which createResource copies onto
			// the new resource; if a People resource with the same ID already exists, it throws
			// instead.
			createResource(mymap);
			System.out.println("The resource was created.");
		}
		catch (IOException e) {
			throw new LSFSecurityAuthenException(
				"util",
				"EXCEPTION_STREAM_IO",
				new String[] { "(read failed)" });
		}

		// Null is returned on every normal path, so handleChoice reports 999 after this interview.
		return null;
	}
	/**
	 * This method prompts user to enter name of resource that will be deleted.
	 */
	Object interviewToDeleteResource(
			PrintStream out,
			BufferedReader inputReader)
			throws LSFSecurityAuthenException {
		
		String oldValue = null;
		String inputStr = null;
		String strID = "";

		out.println("Please enter the following required parameters.\n"
			            +"Press <enter> to use any suggested values...\n");
		
		try {
			StringBuffer outStr = new StringBuffer();
			
			// The ID is asked first and checked only after confirmation, so nothing is looked up
			// when the user answers No.
			strID = TextMenuChoice.readInputString(
					inputReader,
					"ID",
					"Enter the ID of resource to be deleted",
					oldValue,
					this,
					true);
			inputStr = TextMenuChoice.readInputString(
					inputReader,
					"CHOICE",
					"Do you want to Remove this resource(Yes/No)",
					" ",
					this,
					true);
			// Because of the short-circuit &&, isRMIDExist runs only after a Yes or Y answer.
			if ((inputStr.trim().equalsIgnoreCase("Yes") || inputStr.trim().equalsIgnoreCase("Y")) && isRMIDExist(strID))
			{
				removeEntry(strID);			
				System.out.println("The resource is removed.");								
			}
			else if( (inputStr.trim().equalsIgnoreCase("No") || inputStr.trim().equalsIgnoreCase("N")) )
			{
				return null;
			}
			else 
			{
				// Reached both for Yes with an unknown ID and for any answer other than Yes, Y, No
				// or N; the same message naming the entered ID is printed in both cases.
				out.println("The system cannot delete a non-existing resource called \""+ strID+"\"");
				inputStr = TextMenuChoice.readInputString(inputReader,"CHOICE","Do you want to change your entry(Yes/No)"," ",this,true);			
				if(inputStr.trim().equalsIgnoreCase("Yes")|| (inputStr.trim().equalsIgnoreCase("Y")))
				{
					out.println("\n\n\n");
				    // Restarts the whole interview recursively, one stack frame per retry; any
				    // answer but Yes or Y ends the method with null.
				    return interviewToDeleteResource(out, inputReader);
				}
			}

		}catch (IOException e) {
			throw new LSFSecurityAuthenException(
				"util",
				"EXCEPTION_STREAM_IO",
				new String[] { "(read failed)" });
		}
		return null;
	}
	
	/**
	 * Looks the ID up in the resource manager. A directory exception or any other failure counts
	 * as not existing, and the other failures also print a stack trace.
	 */
	private boolean isRMIDExist(String strID)
	{
		IRMContext rmCtx = null;
		boolean isRMIDExist = false;
		IRMResource resource;
		try { 
			rmCtx = RMContext.borrowRMContext(null);
			IRMResourceManager resMgr =  rmCtx.getRMResourceManager();
			resource = resMgr.lookupRMResource(strID);
			if (resource != null){
				isRMIDExist = true;
			}
		}catch(RMDirectoryException e){
			isRMIDExist = false;
		}catch(Exception e){
			isRMIDExist = false;
			e.printStackTrace();
		}
		finally {
			if (!isRMIDExist){
				isRMIDExist =  false;
			}
		}
		return isRMIDExist;
	}
		/**
		 * This method will submit request to delete the entry
		 */
	void removeEntry(String strID)
			throws LSFSecurityAuthenException {
		IRMContext rmCtx = null;

		// Any failure in borrowing the context, getting the manager or deleting is wrapped as
		// DELETE_ERROR with the original message, and the context is released in every case.
		try {
			rmCtx = RMContext.borrowRMContext(null);
			IRMResourceManager resMgr = rmCtx.getRMResourceManager();			
			resMgr.deleteRMResource(strID);
		}catch (Exception ex) {
			throw new LSFSecurityAuthenException("DELETE_ERROR",
					new String[] { "Delete resource error, Original message: "
							+ ex.getLocalizedMessage() });
		} finally {
			LawsonSecurityXRefImpl.releaseRMCtx(rmCtx);
		}
	}
	
	/**
	 * This lists the attributes required for 'people' object
	 * @throws LSFSecurityAuthenException
	 * @return Set 
	 */
	Set getServiceReqAttributes() throws LSFSecurityAuthenException
	{
		
		// An empty set counts as not yet loaded, so a definition with no required attributes is
		// queried again on every call.
		if(!_reqAttrNames.isEmpty())
			return _reqAttrNames;
		IRMContext rmCtx = null;
		
		try {

		    rmCtx = RMContext.borrowRMContext(null);
		    // the required attributes should be configurable
		    _reqAttrNames = rmCtx.getRMMetaDataManager()
				.getRMObjectDef("People").getRequiredAttributes().keySet();
		    return _reqAttrNames;
		}
		catch (Exception e) {
			// Any failure, including a missing People definition, becomes NO_OBJECTDEF and leaves
			// the cache as it was.
			throw new LSFSecurityAuthenException("NO_OBJECTDEF",new String[]{"People"});
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.lawsec.authen.util.InputValidator#isInputValid(java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	public String isInputValid(String inputId, String input, String oldValue, boolean fRequired) {				
		
        // Returns a message only when one of these four names has no previous value and the answer
        // is blank; null means the input is accepted. Names compare case-insensitively.
        if( (inputId.equalsIgnoreCase("ID") ||
                inputId.equalsIgnoreCase("Name") ||
                inputId.equalsIgnoreCase("FirstName") ||
                inputId.equalsIgnoreCase("LastName")
                ) &&
                (oldValue == null || oldValue.equals("")) &&
                (input.trim().equals("")))
            return "Must provide a value for this parameter";
		else
			return null;
	}
	
	/**
	 * This method sends the request to the normal resource manager to create resource
	 * @param  map
	 * @throws LSFSecurityAuthenException 
	 */
	void createResource(Map map ) throws LSFSecurityAuthenException
	{
		IRMContext rmCtx = null;
		IRMResource resource = null;
		IRMResourceManager resMgr = null;
		
		boolean canStore = false;
		try { 			
			rmCtx = RMContext.borrowRMContext(null);
		    resMgr = rmCtx.getRMResourceManager();
		    String strKey = (String)map.get("ID");
		    // A successful lookup means the ID is taken, so the next line throws; any exception
		    // from the lookup instead marks the ID as free by setting canStore.
		    resMgr.lookupRMResource(strKey,"People");
		    
			throw new LSFSecurityAuthenException("PEOPLE_RESOUCE_EXITS",new String[]{"Resource "+strKey+" aready exists."});
		}catch(LSFSecurityAuthenException ex){
			throw ex;
		}catch(Exception ex){
			canStore = true;
		}finally{
			// The finally block does the actual create. It runs after either catch, but canStore
			// is true only when the lookup failed, so after an already-exists error it just
			// releases the context.
			try {
				if (canStore)
				{
					resource = resMgr.createRMResource("People");
					Set myset = getServiceReqAttributes();							
					Object[] myObjects = myset.toArray();
					for (int i = 0; i<myObjects.length ;i++)
					{	
						// Each value is taken from the interview map by attribute name; a name
						// missing from the map sets null.
						resource.setAttributeString((String)myObjects[i],(String)map.get(myObjects[i]));
					}
					resource = resMgr.addResource(resource);					
				}
			}
			catch (Exception e) {
				throw new LSFSecurityAuthenException("PEOPLE_RESOUCE_EXITS",new String[]{"Error unable to add resource.  Original Message, "+e.getLocalizedMessage()});
			}
			finally{
					LawsonSecurityXRefImpl.releaseRMCtx(rmCtx);
				}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.lawsec.authen.util.MenuChoiceHandler#handleChoice(java.io.BufferedReader, java.util.Stack, int)
	 */
	public int handleChoice(
		BufferedReader inputReader,
		Stack menuStack,
		int choice)
		throws LSFSecurityAuthenException {
		
		IRMResource resource = null;
		// Input is read from a new reader on standard input rather than from the inputReader
		// argument.
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		
		Object retObj = null;

		switch (choice) {
			case 1 :
				retObj =
					interviewToCreateResource(System.out,reader);
				break;
			case 2 :
				retObj =
					interviewToDeleteResource(System.out,reader);
				break;
			default :
				break;

		}

		// Neither interview returns an Integer, so choices 1 and 2, like any other choice, yield
		// 999 unless an exception is thrown.
		if (retObj instanceof Integer)
			return ((Integer) retObj).intValue();
		else
			return 999;
	}
	/**
	 * Options are listed in the same order as cases 1 and 2 in handleChoice.
	 */
	public String[] getMenuOptions() {
		return new String[]{
			"Add new resource",
			"Delete existing resource"
			};
	}
}
