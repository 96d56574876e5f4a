/*
 * Test driver that gets the security configuration, opens a connection with a fixed data source
 * and user id, and prints the attribute expression, attribute name and message name from a
 * ClientAdminEvent on that connection. runTest closes the connection in a finally block, even when
 * the event calls throw.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

/**
 
 * This is a test driver.
 * 
 */
public class ClientTest
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/ClientTest.java,v 1.6.6.1.2.2 2008/03/17 16:16:02 devuser Exp $";
  
  public static void main(String[] args)
  {
    System.out.println("BEGINNING TEST  . . .");
    runTest();
    System.out.println(". . .  TEST COMPLETED");
  }
  
  public static void runTest()
  {
    ResourceManager.setLocale(Locale.US);
    LSFConfiguration config = null;
    // A LocalizedException from initialize or getConfig is reported, and the method returns
    // without connecting.
    try {
			config = getConfiguration();
		} catch (LocalizedException e) {
			System.out.println("failed to instantiate a configuration object");
			return;
		}
    
    
    if (null == config)
    {
      System.out.println("--FAILED --  configuration object is null.");
      
      return;
    }
    
    LASecurityConnection serverConn = null;
    try
    {
    	serverConn = LASecurityAgent.getSecurityConnection(config, "LOGAN", "lawson");
      
      // A null connection skips the event test with no message, and nothing is closed.
      if (serverConn != null) {
        testClientAdminEvent(serverConn);
      }
      
    }
    catch (GeneralLawsonSecurityException e)
    {
      System.out.println("failed to open connection.");
      
      // The finally block still runs; serverConn stays null when the open itself threw.
      return;
    }
    finally
    {
      try
      {
        if (null != serverConn) {
          serverConn.close("lawson","dev801");
        }
      }
      catch (GeneralLawsonSecurityException e)
      {
        System.out.println("connection threw exception as it tried to close");
      }
    }
  }
  
  
  
  private static LSFConfiguration getConfiguration()
		throws LocalizedException {
		LawsonSecurity.initialize();
	    return LawsonSecurity.getConfig();
	}
  
  
  public static void testClientAdminEvent(LASecurityConnection serverConn)
    throws GeneralLawsonSecurityException
  {
    // The streams are attached before any of the three getters is called.
    ClientAdminEvent tmpEvent = new ClientAdminEvent("lawson");
    tmpEvent.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());
    String attributeExpression =  tmpEvent.getAttrExp();
    System.out.println("attributeExpression = " + attributeExpression);
    
    String attributeName = tmpEvent.getAttrName();
    System.out.println("attributeName = " + attributeName);
    String msgName = tmpEvent.getMsgName();
    System.out.println("msgName = " + msgName);
  }
}
