/*
 * Evaluates a nested getDBField JavaScript rule 100 times against a security scope and prints the
 * result of each run and the average time per run. createScope must succeed before execute is
 * used, because execute evaluates rules in _scope, which createScope sets up. createScope builds
 * an empty SecurityScope, initializes the security API, binds a runtime to a profile and user, and
 * makes that runtime the parent scope. It also stores USR and PDL on the runtime. execute first
 * compiles the rule only to catch syntax errors, then evaluates the source again in _scope. It
 * returns the result as a string, or null on any failure.
 */
package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl;
import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.Util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;

public class TestMXFunction
{
	/**
	 * Sample driver for Rules Engine to execute a JavaScript rule with getDBField function included
	 */
	
	
	public static void main(String argv[]) {

		
          try {
        	 int NBR_ITERATIONS = 100;	  

        	 long startTime = 0;
        	  TestMXFunction exe = new TestMXFunction();
        	  long currentTime = 0;
        	  long elapsed = 0;
        	 boolean res = false;
              // Fixed profile, data source and user; if scope creation fails, the loop is skipped
              // and only the failure message is printed before the timing lines.
              res = exe.createScope("TST","APPS803", "lawson");
              
              if (res) {
            	  startTime = System.currentTimeMillis();
            	  for(int i=0; i<NBR_ITERATIONS; i++) {
	            	  // JavaScript evaluates the inner getDBField call first, and its return value
	            	  // becomes the third argument of the outer call.
	            	  System.out.println("java result: " + exe.execute("getDBField('AUMXVALUE','MX-VALUE',getDBField('GLNAMES','OBJ-ID','1005','202'),'LVL 2 VALUE ')"));
            	  }
           }else {
        	   System.out.println("Scope Creation failed");
           }
            currentTime = System.currentTimeMillis();
            // Integer division drops the fraction: for example, 2350 ms over 100 iterations prints
            // 23.
            elapsed = (currentTime - startTime)/NBR_ITERATIONS;
            System.out.println("Elapsed:" + elapsed);
              
          } catch (Exception e) {
        	  System.out.println(e);
          }
    }
    
    /**
     * Creates a security scope for the given profile id, data source id and user id
     */
    public boolean createScope(String profileId, String dataSourceId, String userId) {
    	Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.RulesEngine");
    	
		try {
			// The new scope has no variables of its own; every name a rule uses is resolved
			// through the parent scope set below.
			_scope = new SecurityScope(null);
			LawsonSecurity.initialize();
			// The cast to the concrete runtime is needed because setProfileAndUser and
			// getUserSecurity are called on it, and because it is stored as a SecurityScope
			// parent.
			LawsonSecurityRuntimeImpl runtime = (LawsonSecurityRuntimeImpl)LawsonSecurity.newRuntime();
			runtime.setProfileAndUser(profileId, userId);
			runtime.getUserSecurity();
			
			
	        this._parentScope = runtime;
	        // With the runtime as parent, identifiers a rule uses that are not in _scope, such as
	        // getDBField, USR and PDL, are looked up on the runtime by Rhino's scope chain.
	        this._scope.setParentScope(this._parentScope);
			
			 // USR and PDL are only defined when the matching argument is non-null; a rule naming
			 // them otherwise depends on what the runtime already holds.
			 if (userId != null) {
				 this._parentScope.put("USR", this._parentScope, userId);
			 }
			 if (dataSourceId != null) {
				 this._parentScope.put("PDL", this._parentScope, dataSourceId);
			 }

			return true;
		} catch(Exception e) {
			System.out.println(Util.getExceptionDetails(e));
    		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
    				LSLogger.log(myLogger, LSLogger.FINEST,
                			"com.lorrovia.lawsec.RulesEngine.TestMXRecordFunctionExecution",
                                          "createScope()", null, null, "Error once creating scope " + e);
    		}
            return false;
		}

	}


    
    /**
     * Executes a given rule 
     */
    public String execute(String rule) {
    	Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.RulesEngine");

        System.out.println("Executing " + rule);
    	Context cx = null;
        // Context.enter binds a Rhino context to the current thread; the language version set next
        // controls how the rule source is interpreted.
        cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_1_2);

    	try {
	        Reader rdr = new StringReader(rule);
			// The compiled script is not kept; this call only turns syntax errors into
			// EvaluatorException so they are reported before execution starts.
			cx.compileReader(null, rdr, "ExprBuiledrRule", 1, null);
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
		        LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.RulesEngine.ExpBuilderParsingScope","evaluate()", null, null, "Rule " + rule + " parsing returned no error - will proceed to Execution");
            }
        }
        catch (IOException ioe) {
	        System.out.println("ioe exception");
            System.out.println(Util.getExceptionDetails(ioe));
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                 LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.RulesEngine.ExpBuilderParsingScope", "evaluate()", null, null, "Reply below was received when parsing rule " + rule + " from Expression Builder:\n" + ioe.toString());
            }
            return null;
        }
        catch (EvaluatorException ee) {
	        System.out.println("ee exception");
            System.out.println(Util.getExceptionDetails(ee));
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                 LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.RulesEngine.TestMXRecordFunctionExecution", "execute()", null, null, "Reply below was received when parsing rule " + rule + " from Expression Builder:\n" + ee.getMessage());
            }
            return null;
        }
        Object result = null;
        try {
	        // This evaluates the rule from source a second time, in _scope; runtime errors from
	        // rule functions land in the catch below and make the method return null.
	        result = cx.evaluateString(this._scope, rule, "rule", 1, null);
	        
         } catch (Exception ljse) {
	             
            System.out.println(Util.getExceptionDetails(ljse));
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, 
                             "com.lorrovia.lawsec.RulesEngine.TestMXRecordFunctionExecution",
                             "execute()", null, null,
                             "Reply below was received when parsing rule "
                                          + rule
                                          + " from Expression Builder:\n"
                                          + ljse.getMessage());
	        }
            return null;
        }

        Context.exit();
        // Context.toString applies JavaScript string conversion, so a numeric result of 12 is
        // returned as "12".
        return Context.toString(result);
    }

     private SecurityScope _parentScope = null;
     private SecurityScope _scope = null;
}
