/*
 * Command-line driver that sends one security-class change to the server and prints the reply.
 * main reads the event type, object type, object and rule from args[0] to args[3], with the
 * profile and class fixed, and calls runTest. runTest sets up the security API, opens a connection
 * with a fixed data source and user id, picks one of four event methods by the event type, and
 * closes the connection in a finally block. Each event method binds a new ClientSecClassEvent to
 * the connection's streams, lets the request fill a StringBuffer with the reply, and prints it.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

public class ClientSecClassTest
{
/**
 * Pause in milliseconds after each runTest call, so one run takes at least 3 seconds.
 */
static final int milliSecondsSleepTime = 3000;
static final String rule1 = "ALL_ACCESS";
   static final String rule2 = "NO_ACCESS";
  
  /**
   * Number of loop passes in main; with 1, runTest runs once, then the sleep, then the end
   * message.
   */
  static final int NBR_THREADS = 1;
  
  
  public static void main(String[] args)
  {
    try
    {
    	// Needs at least four arguments; fewer throws ArrayIndexOutOfBoundsException, which the
    	// catch in main prints through Util.getExceptionDetails. Note that args[1] is the object
    	// type and args[2] the object, while runTest takes the object before the object type.
    	String eventType = args[0];
        String profile = "APS";
    	String secClass = "APSTypeTest";
    	String secObjectType = args[1];
    	String secObject = args[2];
    	// Passed only to the two conditional-rule methods; it stays empty for every run from main.
    	String valueType = ""; //only used in condrule
    	String rule = args[3];
    	
    	System.out.println("BEGINNING TEST  . . .");
  for (int i=0; i<NBR_THREADS; i++) {
			System.out.println("\n"+i+": Start to modify rule to "+rule);
			runTest(eventType, profile, secClass, secObject, secObjectType, valueType, rule);
			// An InterruptedException from the sleep also ends the loop through the catch in main.
			Thread.sleep(milliSecondsSleepTime);
			System.out.println("End rule modification");
	}
    System.out.println("TEST COMPLETED");
  } catch (Exception e) {
	  
	  System.out.println(Util.getExceptionDetails(e));
  }
  }
  
  public static void runTest(String eventType, String profile, String secClass, String secObject, String secObjectType, String valueType, String rule)
  {
    ResourceManager.setLocale(Locale.US);
    LSFConfiguration config = null;
    
    try
    {
      // Same order as getConfiguration: initialize first, then request the runtime and the
      // configuration.
      LawsonSecurity.initialize();
      LawsonSecurityRuntime runtime = LawsonSecurity.newRuntime();
      runtime.setProfileAndUser(profile, "lawson");      
      config = LawsonSecurity.getConfig();
    }
    catch (LocalizedException e)
    {
      System.out.println("failed to instantiate a configuration object");
      
      return;
    }
    
    // A null configuration is reported and the method returns before any connection is tried.
    if (config == null)
    {
      System.out.println("getConfiguration() FAILED --  configuration object is null.");
      
      return;
    }
    
    LASecurityConnection serverConn = null;
    try
    {
    	
      // getSecurityConnection can return null, which is handled in the else branch without sending
      // anything.
      serverConn = LASecurityAgent.getSecurityConnection(config, "APPS803", "lawson");
      
      if (serverConn != null) 
      {
    	  // The matches ignore case, so "addattr" also works; an event type matching none of the
    	  // four sends nothing and the connection is just closed.
    	  if(eventType.equalsIgnoreCase("AddAttr"))
    	  	 testClientSecClassEvent_AddAttr(serverConn, profile, secClass, secObject, secObjectType, rule);
    	  if(eventType.equalsIgnoreCase("ModAttr"))
    		 testClientSecClassEvent_ModAttr(serverConn, profile, secClass, secObject, secObjectType, rule);
    	  if(eventType.equalsIgnoreCase("AddCondRule"))
    		  testClientSecClassEvent_AddCondRule(serverConn, profile, secClass, secObject, secObjectType, valueType, rule);
    	  if(eventType.equalsIgnoreCase("ModCondRule"))
    		  testClientSecClassEvent_ModCondRule(serverConn, profile, secClass, secObject, secObjectType, valueType, rule);
      }
      else {
        System.out.println("getSecurityConnection() FAILED --  connection object is null.");
      } 
      
    }
    catch (GeneralLawsonSecurityException e)
    {
      System.out.println("failed to open connection.");
      
      // The finally block still runs after this return. serverConn is null if
      // getSecurityConnection threw, so close is skipped in that case.
      return;
    }
    finally
    {
      try
      {
        if (null != serverConn) {
          // Runs after every path through the try, including an exception from an event method,
          // once a connection exists.
          serverConn.close("lawson", "GEN");
        }
      }
      catch (GeneralLawsonSecurityException e)
      {
        System.out.println("connection threw exception as it tried to close");
      }
    }
  }
  
  /**
   * A GeneralLawsonSecurityException raised outside the inner try reaches runTest's catch, which
   * reports it as a failed connection. Exceptions from the request itself are only printed here.
   */
  public static void testClientSecClassEvent_AddAttr(LASecurityConnection serverConn, String profile, String secClass, String secObject, String secObjectType, String rule)
    throws GeneralLawsonSecurityException
  {
    // A new event object is made per call, so no reply state carries over between requests.
    ClientSecClassEvent tmpEvent = new ClientSecClassEvent("lawson");
    tmpEvent.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());
    StringBuffer buf = new StringBuffer();
  
     
    try
    {
      System.out.println("******** send: REQUEST_TYPE_ADDRULE *********");
      tmpEvent.AddAttrEvent(buf, profile, secClass, secObject, secObjectType, rule);
      System.out.println("************get: " + buf.toString());
    }
    catch (Exception e)
    {
      System.out.println(e.getLocalizedMessage());
    }	  
  }
  
  public static void testClientSecClassEvent_ModAttr(LASecurityConnection serverConn, String profile, String secClass, String secObject, String secObjectType, String rule)
		    throws GeneralLawsonSecurityException
		  {
		    ClientSecClassEvent tmpEvent = new ClientSecClassEvent("lawson");
		    tmpEvent.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());
		    StringBuffer buf = new StringBuffer();
		  
		     
		    try
		    {
		      System.out.println("******** send: REQUEST_TYPE_MODATTR *********");
		      tmpEvent.ModAttrEvent(buf, profile, secClass, secObject, secObjectType, rule);
		      System.out.println("************get: " + buf.toString());
		    }
		    catch (Exception e)
		    {
		      System.out.println(e.getLocalizedMessage());
		    }
		  }
  
  /**
   * The xml parameter receives the rule string that runTest passes in.
   */
  public static void testClientSecClassEvent_ModCondRule(LASecurityConnection serverConn, String profile, String secClass, String secObject, String secObjectType, String valueType, String xml)
		    throws GeneralLawsonSecurityException
		  {
		    ClientSecClassEvent tmpEvent = new ClientSecClassEvent("lawson");
		    tmpEvent.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());
		    StringBuffer buf = new StringBuffer();
		  
		     
		    try
		    {
		      System.out.println("******** send: REQUEST_TYPE_MODCONDRULE *********");
		      tmpEvent.ModCondRuleEvent(buf, profile, secClass, secObject, secObjectType, valueType, xml);
		      System.out.println("************get: " + buf.toString());
		    }
		    catch (Exception e)
		    {
		      System.out.println(e.getLocalizedMessage());
		    }
		  }
  
  public static void testClientSecClassEvent_AddCondRule(LASecurityConnection serverConn, String profile, String secClass, String secObject, String secObjectType, String valueType, String xml)
		    throws GeneralLawsonSecurityException
		  {
		    ClientSecClassEvent tmpEvent = new ClientSecClassEvent("lawson");
		    tmpEvent.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());
		    StringBuffer buf = new StringBuffer();
		  
		     
		    try
		    {
		      System.out.println("******** send: REQUEST_TYPE_ADDCONDRULE *********");
		      tmpEvent.AddCondRuleEvent(buf, profile, secClass, secObject, secObjectType, valueType, xml);
		      System.out.println("************get: " + buf.toString());
		    }
		    catch (Exception e)
		    {
		      System.out.println(e.getLocalizedMessage());
		    }
		  }
  
  /**
   * Same two steps as the start of runTest's setup, without creating a runtime or setting a
   * profile.
   */
  private static LSFConfiguration getConfiguration()
  throws LocalizedException
{
LawsonSecurity.initialize();

return LawsonSecurity.getConfig();
}
}
