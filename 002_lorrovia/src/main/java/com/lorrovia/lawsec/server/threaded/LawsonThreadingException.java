package com.lorrovia.lawsec.server.threaded;

import com.lorrovia.lawsec.util.LocalizedException;

/**
* Container for any exceptions relevant to this product.
* Usage follows the normal pattern for Lawson Exceptions.
*/ 

public class LawsonThreadingException extends LocalizedException
{

   /**
    * CVS generated productId:
    * To be used to identify the instantiated objects of this (or any derived) class
    * as being of the same product source.
    * Here we're using the file this class was originally sourced from as that uniquely
    * identifies the product.
    */
   public static final String WhatStr =
   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/threaded/Attic/LawsonThreadingException.java,v 1.7.6.1 2006/12/19 20:01:36 dev2 Exp $";

   /**
    * product specific category string to be used as category in LocalizedException base
    */
   public static final String THREADED_CAT_STR = "threaded";

	/** 
 	* Creates an exception.
 	*/ 
	public LawsonThreadingException(String msg)
	{
		// Sets the message text directly, with no resource bundle lookup.
		setMessage(msg);
	}


	/** 
 	* Creates an exception with the specified message number and
 	* an array of message insertion values.
 	*
 	* @param rbKey     The message number.  See message catalog.
 	* @param rbKeyVals  The message insertion values array.
 	*/ 
	public LawsonThreadingException(String rbKey, String[] rbKeyVals)
	{
		// The category is always "threaded", so rbKey is looked up in that bundle.
		setLocalizedMsg(THREADED_CAT_STR, rbKey, rbKeyVals);
	}


	/** 
 	* Creates an exception with the specified category string,  
     * message number and array of message insertion values.
 	*
     * @param category  The resource bundle category string
 	* @param rbKey     The message number.  See message catalog.
 	* @param rbKeyVals  The message insertion values array.
 	*/ 
	public LawsonThreadingException(String category,
                                   String rbKey, 
                                   String[] rbKeyVals)
	{
		// The caller chooses the resource bundle category instead of the default "threaded".
		setLocalizedMsg(category, rbKey, rbKeyVals);
	}
}
