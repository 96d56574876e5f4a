/*
 * Decides whether the current process must pass a security check before running lscheck. It
 * returns true when a security evaluation finds the lscheck executable object secured for the
 * current user, and also when any step of that evaluation throws. Windows administrators skip the
 * evaluation and get false. On other systems, OS users named lawson, root (Unix) or qsecofr
 * (iSeries) also skip it and get false.
 */
package com.lorrovia.lawsec.server.util;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRequest;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.security.authen.AuthenUtil;

import java.util.HashMap;

public class Administrator
{
    /**
     * These flags are set only to true and are never cleared in this class, so once a call finds
     * an administrator, later calls in the same JVM skip the evaluation.
     */
    static boolean bIsLawsonAdministrator = false;
    static boolean isUnixRoot = false;
    static boolean isiSeriesRoot = false;

    public static boolean accessSecured() 
    {

    	boolean isSecured = false;
    	String osName = System.getProperty("os.name");
    	// The platform is chosen by substring: a name containing OS/400 counts as iSeries, and any
    	// other non-Windows name is treated as Unix.
    	boolean isosWindows = (osName.indexOf("Windows") >= 0);
    	boolean isosiSeries = (osName.indexOf("OS/400") >= 0);
    	try
    	{

	    	if (isosWindows)
	    	{
	        	bIsLawsonAdministrator = AuthenUtil.isLawsonAdministrator();
	    	}
	    	else
	    	{
	    		if (isosiSeries)
	    		{
				    // If the user name is unknown it becomes the empty string, which matches no
				    // account, so the evaluation runs.
				    String osuserName = ProcessHandle.current().info().user().orElse("");    		
				    if (osuserName.equalsIgnoreCase("lawson") || osuserName.equalsIgnoreCase("qsecofr"))
				    	isiSeriesRoot = true;
	    		}
	    		else
				{
				    String osuserName = ProcessHandle.current().info().user().orElse("");    		
				    if (osuserName.equalsIgnoreCase("lawson") || osuserName.equalsIgnoreCase("root"))
				    	isUnixRoot = true;
				}
				    
	    	}
	    	if ((bIsLawsonAdministrator || isUnixRoot || isiSeriesRoot) == false)
	    	{
		       	String fc = "I";
			    	HashMap objData = new HashMap();
		       	
		    		LawsonSecurity.initialize();
		    		/**
		    		 *  Create a runtime object
		    		 */
		    		LawsecLoad lawsecPaste = new LawsecLoad();
		    	
		    		lawsecPaste._runtime = LawsonSecurity.newRuntime();
		        
		    		String currentUser = LawsonUtil.getRmIdForCurrentUser();
		    		
		    		lawsecPaste._runtime.setProfileAndUser("ENV",currentUser);
		    	
		    		/**
		    		 * Create the secureable object 
		    		 */
		    		SecurableObjectSpec  sospec = new SecurableObjectSpec();
		        	sospec.setProperty("OBJECT_TYPE",  "EXECUTABLE");
		        	sospec.setProperty("OBJECT_NAME",  "lscheck");
		        
		        	/**
		        	 * Create the security evaluation spec
		        	 */
		        	SecurityEvalSpec sespec = new SecurityEvalSpec();
		        	sespec.setProperty("ACTION_LIST", new String[] {fc});
		        	sespec.setProperty("SECTION", new Integer(1));
		        	sespec.setProperty("DATA",objData);
		        
		        	// evaluate returns results keyed by action code, so fc is the lookup key. A
		        	// missing entry leaves res null, and the resulting NullPointerException is
		        	// caught below.
		        	LawsonSecurityRequest lsr = lawsecPaste._runtime.newRequest(sospec, sespec);
		        	HashMap result = lsr.evaluate();
		        	SecurityResult res = (SecurityResult)result.get(fc);
		        	if (res.isObjectSecured()){
		        		System.out.println("lscheck is Secured. ");
		        		 isSecured = true;
		        	}
	    	}
    	}
    	catch(Exception e)
    	{
    		// Any failure, whether in initialization, runtime setup or evaluation, takes this
    		// branch and returns true.
    		System.out.println("lscheck is Secured. ");	
    		isSecured = true;
    	}

    		
    	return isSecured;
    	    	
    }
    	  
}
