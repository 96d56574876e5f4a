package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.FunctionMgr;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

/**
 * DESCRIPTION:
 * This class deletes a user defined function from the database table
 * used for secMgrs.
 * 
 * @version $Revision: 1.8.6.1.2.1 $
 */

public class ClFuncDef
{
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/ClFuncDef.java,v 1.8.6.1.2.1 2008/02/26 22:31:32 devuser Exp $";
    /**
     * Command line entry point
     * 
     * @param argv
     *            command line arguments: category and optional function name
     */
    public static void main( String[] argv )
    {
        if( argv.length < 1 )
        {
            System.out.println( "Usage: ClFuncDef <category> [< file>]" );
            return;
        }
        String category = argv[0];
        String funcName = null;
        // check to see if function name is being passed
        if( argv.length >= 2 )
        {
            funcName = argv[1];
        }
        else
        { // if not delete all of the functions
            // in this category ...
            funcName = null;
        }
    	try
    	{
    	    // delete the matching functions from the database
         	LawsonSecurity.initialize();
         	LSFConfiguration config = LawsonSecurity.getConfig();
         	PersistenceMgr.setPersistenceConfig(config);
         	PersistenceContext context = PersistenceMgr.instance().getMinimalContext();
     		FunctionMgr funcMgr = MgrFactory.getFunctionMgr(config);
	 	    int nFunc = funcMgr.deleteFunctions(context, funcName, category );
	 	    System.out.println( "********* Deleted " + nFunc + " FUNCDEF records. ***********" );
     		context.release();
    	}
    	catch(LocalizedException e)
    	{
    		System.out.print("Got exception:"+ Util.getExceptionDetails(e));
    	}
    }
}
