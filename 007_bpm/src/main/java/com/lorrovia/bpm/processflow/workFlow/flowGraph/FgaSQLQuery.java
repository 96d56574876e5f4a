/*
 * Runs a SQL query once and then walks its rows one per invocation, acting as the start of an
 * iteration loop. The loop's end activity is set through setIterEndActivity. Loop state lives in
 * process properties keyed by the activity name: .IterRow for the next row index, .dataFetch as
 * the fetched flag, .result for the rows and .NbrRecs for the count. startActivity fetches on the
 * first call and publishes return code and message variables. processRecords then copies the
 * current row into process variables and triggers the dependents, or jumps to the end activity
 * when there are no rows or the query failed.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import java.util.ArrayList;

import java.sql.DriverManager;
import java.sql.SQLException;

public class FgaSQLQuery extends FgSQL implements IFgaIterStart {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaSQLQuery.java,v 1.9.6.1 2006/12/19 18:53:31 devuser2 Exp $";
  /**
   * Pushed onto the ready stack when there is nothing to iterate: no rows, a failed query, or an
   * exception while reading the stored result.
   */
  private FgaIterEnd _iterEndActivity;
  
	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.processflow.workFlow.flowGraph.IFgaIterStart#setIterEndActivity(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaIterEnd)
	 */
	public void setIterEndActivity(FgaIterEnd iterationEndActivity) {
		_iterEndActivity = iterationEndActivity;

	}
	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.processflow.workFlow.flowGraph.IFgaIterStart#getIterEndActivity()
	 */
	public FgaIterEnd getIterEndActivity() {
		return _iterEndActivity;
	}
	
  public FgaSQLQuery() {
	    _type = "SQLQR";  
  }

  public FgaSQLQuery (Activity xmlProcess) {
	    this();
	    loadPropertiesFromXml(xmlProcess);
	  }

  // Restarting runs the activity again.
  public Object restartActivity() 
  {
    _type = "SQLQR";
  	// The stored loop state is reused, so while those process properties remain, a restart
  	// continues from the saved row instead of querying again.
  	return startActivity();
  }
	  
  // Dispatched to initiate node execution.
  public Object startActivity() {

    _type = "SQLQR";
    SqlQueryResult result;
    
    String keyRow = getName() + ".IterRow";
    int iterRow = 0;
    try {
      // A missing key yields a null cast that throws on intValue. The catch then seeds the counter
      // with 0, so the first call starts at row 0.
      iterRow = ((Integer)_process.getProp (keyRow)).intValue();
    } catch (Exception npe) {    	
      _process.putProp (keyRow, new Integer(0));
    }
    
    // Inform all interested parties that this activity has started
    if (iterRow == 0) {
      setRunTimeId();
      informAllListener ("Started", this);
      // Inform all interested parties that his activity has started.
      informAllListenerForLog ("Log", new StringBuffer().append("Executing SQL Query Activity  "). append(getName()). append(".....").append(sqlString).toString(), this);
    }

    // Retrieve all the rows in one query on the first call, for use by later iterations
    int bDataFetch = 1;
    String keyDataFetch = getName() + ".dataFetch";
    try {
      // A stored 0 means fetch now, and any other stored value means reuse. On the first call the
      // key is absent, so equals on null throws, bDataFetch becomes 1 and 0 is stored. After the
      // fetch block stores 1, the second call computes 0 and skips the query.
      bDataFetch = ((Integer)_process.getProp (keyDataFetch)).equals(0) ? 1:0;
    } catch (Exception npe) {  
      bDataFetch = 1;
      _process.putProp (keyDataFetch, new Integer(0));
    }
    int i = 0;
    boolean noSqlError = true;
	if(bDataFetch == 1)
	{
	    try {
	    	result = executeQuery();
	    	i = result.size();
	    	
	    	complete(result);
	        if(ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD){
	        	addProcessVariablesAsActivityVariables();
	        	informAllListenerForLog ("VarLog", "\nLogging Variables .....", this);
	        }
	    	// Completed is reported right after the fetch, before any row has been processed.
	    	informAllListener ("Completed", this);
	   
	      } catch (SQLException e3) {
	        setGlobalProcessJSEnvVariable(getName() + "_RETURN_MSG", e3.getMessage());
	        setGlobalProcessJSEnvVariable(getName() + "_RETURN_CODE", new Integer(e3.getErrorCode()));
	        // The first argument follows isStopOnFailure. The connector gets error code 1 and, in
	        // the next slot, the SQLException vendor code, which is also published as
	        // _RETURN_CODE.
	        setConnectorOutput (isStopOnFailure(), 1, e3.getErrorCode(), e3.getMessage(), null);    
	        informAllListenerForLog ("ErrorLog", "SQLException: " + e3.getMessage(), this);
	        informAllListenerForLog ("Log", "SQLException: " + e3.getMessage(), this);
	        noSqlError = false;

	      } catch (Exception e4) {
	        setGlobalProcessJSEnvVariable(getName() + "_RETURN_MSG", e4.getMessage());
	    	setGlobalProcessJSEnvVariable(getName() + "_RETURN_CODE", new Integer(-1));
	    	// Other exceptions report -1 both in _RETURN_CODE and in the connector's second code
	    	// slot.
	    	setConnectorOutput (isStopOnFailure(), 1, -1, e4.getMessage(), null);    
	        informAllListenerForLog ("ErrorLog", "SQLException: " + e4.getMessage(), this);
	        informAllListenerForLog ("Log", "SQLException: " + e4.getMessage(), this);
	    	noSqlError = false;
	      }  	

	     // Set to 1 whether or not the query succeeded, so a failed fetch is not retried on later
	     // calls while this property remains.
	     _process.putProp (keyDataFetch, new Integer(1));	
	}
    
        
    // noSqlError stays true on calls that skip the fetch, so every later loop pass publishes
    // Success again and resets the connector output.
    if(noSqlError) {  
	    setGlobalProcessJSEnvVariable(getName() + "_RETURN_MSG", "Success");
	    setGlobalProcessJSEnvVariable(getName() + "_RETURN_CODE", new Integer(0));
	    // On success the first argument is false, while FgaReturn always passes true.
	    setConnectorOutput (false, 0, 0, "SQL query complete.", null); 
    }
    else
    {
        	
    	  // Inform all interested parties that this activity has completed.
        informAllListener ("Completed", this);

        // Stop the process if configured to stop on failure.
        if (isStopOnFailure()) 
    		{
        	// Reached only on failure with stop-on-failure set. processRecords still runs
        	// afterwards and pushes the end activity.
        	endProcess();
    		}
    	}

	processRecords(noSqlError);
	return this;

 }
  /**
 * method is in charge of processing the records
 * 
 */
private void processRecords(boolean isSqlSuccess) 
{
	if(isSqlSuccess)
	{
	    // The row index is read again from the process rather than passed in. It matches
	    // startActivity's value because startActivity does not change it.
	    String keyRow = getName() + ".IterRow";
	    int iterRow = 0;
	    try {
	      iterRow = ((Integer)_process.getProp (keyRow)).intValue();
	    } catch (Exception npe) {    	
	      _process.putProp (keyRow, new Integer(0));
	    }

	    SqlQueryResult result;
	    try {
	    	// Now, Get the Records.
	    	String keyResult = getName() + ".result";
			// If nothing is stored under this key, the cast yields null and result.size() throws.
			// The catch below then treats that as zero records.
			result = (SqlQueryResult)_process.getProp (keyResult);
			String keyNbrRecs = getName() + ".NbrRecs";
			int noOfActivities = result.size();
	    	// NbrRecs and _RECORD_COUNT hold the total row count and are republished on every
	    	// pass.
	    	_process.putProp(keyNbrRecs, new Integer(noOfActivities));			
	    	setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(noOfActivities));
	    	// With no rows, control goes straight to the end activity and no dependents are
	    	// processed.
	    	if(noOfActivities == 0)
	    		_process.pushInReadyToStartStack(getIterEndActivity());
	    	else{
		    	// Log this iteration of the Iterative Start Activity.
		        informAllListenerForLog ("Log", "Executing Iteration Start Activity (loop " + (iterRow + 1) + " of " + new Integer(noOfActivities)	+ " ).....", this);    
		        
		        // Set the Activity state as STARTED, only when in design time.
		        if(_process.isDesignTime())
		        	informAllListener ("Started", this);
		            	    	
		    	// Read the Row of the Result Set.
		    	ArrayList currentResult = (ArrayList)result.getRow(iterRow);
		    	
		    	// Set all the values in the Global Process JS ENV Variable
		    	for (int i=0; i < currentResult.size(); i++) {
		    		  // construct a string ACTNAME_columnNo
		    		  String currentKey = getName() + "_" + (i+1);
		    		  // Four variables are set per column, using 1-based column and row numbers.
		    		  // For activity Q1, row index 0 and column 0 named ID, they are Q1_1, Q1_1_1,
		    		  // Q1_ID and Q1_ID_1. The names without a row number are overwritten on each
		    		  // row, while the row-numbered ones accumulate.
		    		  setGlobalProcessJSEnvVariable(currentKey, currentResult.get(i));
		    		  
		    		  // construct a string ACTNAME_iter_columnNo
		    		  String currentKey2 = getName() + "_" + (iterRow + 1) + "_" + (i+1);
		    		  setGlobalProcessJSEnvVariable(currentKey2, currentResult.get(i));
		    		
		    		  // construct a string ACTNAME_columnName
		    		 currentKey = Utils.replaceCharWith(Utils.replaceCharWith(getName() + "_" + result.getColumnName(i), "-", "_"), ".", "_");
		    		  setGlobalProcessJSEnvVariable(currentKey, currentResult.get(i));
		    		  
		    		  // construct a string ACTNAME_columnName_iter
		    		  currentKey2 = currentKey + "_" + (iterRow + 1);
		    		  setGlobalProcessJSEnvVariable(currentKey2, currentResult.get(i));
		    	}  
	
		    	// Setup the Iter Row for next call
		    	iterRow++;
		    	// The incremented index is saved before dependents run, so the next invocation of
		    	// this activity reads the following row.
		    	_process.putProp (keyRow, new Integer(iterRow));
		        if(ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD){
		        	addProcessVariablesAsActivityVariables();
			 	// Variables are copied whenever the old logging flag is on, but the log event is
			 	// sent only at design time in debug mode.
			 	if(_process.isDesignTime() && _process.isDebugMode())
		        		informAllListenerForLog ("VarLog", "\nLogging Variables .....", this);
		        }
		        /* Now process all the dependants */
		    	_process.processDependents(this);
	    	}
	    	
	    } catch (Exception e1) {
	    	String keyNbrRecs = getName() + ".NbrRecs";
	    	// Any exception while reading rows, including a missing result, ends the loop the same
	    	// way as zero rows.
	    	_process.putProp(keyNbrRecs, new Integer(0));
	    	setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(0));
	    	_process.pushInReadyToStartStack(getIterEndActivity());
	    }
    
    }
    else
    {
	    // On a failed query the count is forced to 0 and the end activity is pushed, so the loop
	    // body never runs.
	    String keyNbrRecs = getName() + ".NbrRecs";
    	_process.putProp(keyNbrRecs, new Integer(0));
    	setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(0));
    	_process.pushInReadyToStartStack(getIterEndActivity());
    	
    	
    }

}

/**
   *
   * Returns the text string representation of this node.
   */
  public String toString() 
  {
    // main prints this text before running the query.
    return "Node Type: SQL Query \nDatabase Driver: "             + getJDBCDriver()        + "\n" +
            "URL: "     		+ getDatabaseURL()       		 + "\n" +
            "SQL Query String" + getSqlString(); 
  }


  /**
   * Test class to execute the SQL Query activity
   */
  public static void main(String[] args) {
    // Fewer than five arguments only prints usage, and any extra arguments are ignored.
    if (args.length < 5) {
      System.out.println("Usage: com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaSQLQuery" );
      System.out.println("<Database Driver> ");
      System.out.println("<URL> <User> " );
      System.out.println("<Password> <SQL String> ");
    }
    else {
      try {
        // Construct the SQL Query activity 
        FgaSQLQuery sqlActivity = new com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaSQLQuery ();     
        sqlActivity.setName ("TestSQLQuery");
        sqlActivity.setJDBCDriver(args[0]);
        sqlActivity.setDatabaseURL(args[1]); 
        sqlActivity.setUser(args[2]);
        sqlActivity.setUserPasswd(args[3]);
    	sqlActivity.setSqlString(args[4]);
           
        // Inform the user.
        System.out.println ("\nExecuting Node\n" + sqlActivity);
        
        // Put logging on
        DriverManager.setLogStream(System.out);
      
        // Uses the executeQuery overload that takes the driver, URL, user, password and SQL
        // directly, not the no-argument form that startActivity calls.
        SqlQueryResult result = sqlActivity.executeQuery(args[0], args[1], args[2], args[3], args[4]);
      
        // Print the Results
        System.out.println ("\nProduced " + result.size() + " records\n");
      
        // Print every column of every row.
        for (int i = 0; i < result.size(); i++) {       
          ArrayList currentRow = (ArrayList)result.getRow(i);
          for (int j=0; j < currentRow.size(); j++) {
            // Prints each value under the same column-name key that processRecords builds, here
            // using the name TestSQLQuery.
            String currentKey = com.lorrovia.bpm.coreutils.Utils.replaceCharWith (com.lorrovia.bpm.coreutils.Utils.replaceCharWith(sqlActivity.getName() + "_" + result.getColumnName(j), "-", "_"), ".", "_");
            System.out.println (currentKey + " : " + currentRow.get(j)); 
          }  
        }
      } catch (SQLException sqle0) {
      	sqle0.printStackTrace();
      } catch (Exception e0) {
      	e0.printStackTrace();
      }  
    }
  }

}
