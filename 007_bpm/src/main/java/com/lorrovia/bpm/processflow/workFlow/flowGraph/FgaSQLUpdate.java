package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Runs one update statement per start. It publishes NAME_RETURN_MSG, NAME_RETURN_CODE and
 * NAME_RECORD_COUNT as process variables.
 */
public class FgaSQLUpdate extends FgSQL {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaSQLUpdate.java,v 1.7.6.1 2006/12/19 18:53:31 devuser2 Exp $";
  
  public FgaSQLUpdate() {
	    _type = "SQLUP";  
  }

  public FgaSQLUpdate (Activity xmlProcess) {
	    this();
	    loadPropertiesFromXml(xmlProcess);
	  }

	  // Restarting runs the activity again.
	  public Object restartActivity() 
	  {
		  _type = "SQLUP";
		    return startActivity();
	  }

  // Dispatched to initiate node execution.
  public Object startActivity() {

    _type = "SQLUP";
    
   	 // Stays -1 only when executeUpdate throws.
   	 int executeUpdateReturn = -1;

    // Inform all interested parties that this activity has started
    setRunTimeId();
    informAllListener ("Started", this);

    // Inform all interested parties that his activity has started.
    informAllListenerForLog ("Log", "Executing SQL Update Activity  " + getName() + ".....", this);

    boolean noSqlError = true;
    try {
    	executeUpdateReturn = executeUpdate();
        setGlobalProcessJSEnvVariable(getName() + "_RETURN_MSG", "Success");
        setGlobalProcessJSEnvVariable(getName() + "_RETURN_CODE", new Integer(0));   
        // The record count is whatever executeUpdate returned.
        setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(executeUpdateReturn));    
      } catch (SQLException e) {
        setGlobalProcessJSEnvVariable(getName() + "_RETURN_MSG", e.getMessage());
        setGlobalProcessJSEnvVariable(getName() + "_RETURN_CODE", new Integer(e.getErrorCode()));
        // The record count is forced to 0 on failure, not left at -1.
        setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(0));
        // we want the parent Activity Success Status to be the opposite of the failure setting
        setConnectorOutput (!isStopOnFailure(), -1, e.getErrorCode(), e.getMessage(), null);
        informAllListenerForLog ("ErrorLog", "SQLException: " + e.getMessage(), this);
        informAllListenerForLog ("Log", "SQLException: " + e.getMessage(), this);

        // Stop the process if configured to stop on failure.
        if(isStopOnFailure())
    		{
        	// Ending the process does not skip the variable logging and the Completed event below.
        	endProcess();
    		}

      } catch (Exception e) {
        setGlobalProcessJSEnvVariable(getName() + "_RETURN_MSG", e.getMessage());
        // A non-SQL failure reports -1 as its return code, since there is no vendor error code.
        setGlobalProcessJSEnvVariable(getName() + "_RETURN_CODE", new Integer(-1));
        setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(0));
        // we want the parent Activity Success Status to be the opposite of the failure setting
        setConnectorOutput (!isStopOnFailure(), -1, -1, e.getMessage(), null);
        informAllListenerForLog ("ErrorLog", "SQLException: " + e.getMessage(), this);
        informAllListenerForLog ("Log", "SQLException: " + e.getMessage(), this);    
    	if (isStopOnFailure())
    		{
        	endProcess();
    		}
      }  
    /* Addition to the Log File */ 
    addProcessVariablesAsActivityVariables();
    informAllListenerForLog ("VarLog", "\nLogging Variables .....", this);

    // Inform all interested parties that this activity has completed.
    informAllListener ("Completed", this);

    return this;
  }

  /**
   *
   * Returns the text string representation of this node.
   */
  public String toString() 
  {
    return "Node Type: SQL Update \nDatabase Driver: "             + getJDBCDriver()        + "\n" +
            "URL: "     		+ getDatabaseURL()       		 + "\n" +
            "SQL Update String" + getSqlString(); 
  }


  /**
   * Test class to execute the SQL Update activity
   */
  public static void main(String[] args) {
    if (args.length < 5) {
      System.out.println("Usage: com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaSQLQuery" );
      System.out.println("<Database Driver> ");
      System.out.println("<URL> <User> " );
      System.out.println("<Password> <SQL String> ");
    }
    else {
      try {
        // Construct the SQL Update activity 
        FgaSQLUpdate sqlActivity = new com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaSQLUpdate ();     
        sqlActivity.setName ("TestSQLUpdate");
        sqlActivity.setJDBCDriver(args[0]);
        sqlActivity.setDatabaseURL(args[1]); 
        sqlActivity.setUser(args[2]);
        sqlActivity.setUserPasswd(args[3]);
    	sqlActivity.setSqlString(args[4]);
           
        // Inform the user.
        System.out.println ("\nExecuting Node\n" + sqlActivity);
        
        // Put logging on
        DriverManager.setLogStream(System.out);
      
        // Uses the connection settings set above and prints the value returned.
        int executeUpdateReturn = sqlActivity.executeUpdate();
      
        // Print the Results
        System.out.println ("\nResult: " + executeUpdateReturn);
        
      } catch (SQLException sqle0) {
      	sqle0.printStackTrace();
      } catch (Exception e0) {
      	e0.printStackTrace();
      }  
    }
  }

}
