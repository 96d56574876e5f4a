package com.lorrovia.bpm.adapter.sdk;

/**
 * This class defines the methods to the BPM adapter interface that the
 * BPM runtime engine makes available to the adapter class.  The adapter
 * class will most likely maintain an instance of a BPMAdapterRuntime instance
 * in order to gain access to this interface.
 */
public interface BPMAdapterRuntime {
	/**
	 * Interface fields are implicitly static and final, so this is a shared constant. Of the
	 * methods below, only writeToLog and writeToErrorLog declare no checked exception. Every other
	 * call can throw BPMAdapterException, and the adapter must catch it or pass it on.
	 * substituteVarsAsObjects returns a plain Object whose runtime type the caller must test
	 * before casting, while substituteVars always yields a String. setConnectorOutputVariables
	 * takes the same error code, information code, message and output data that
	 * BPMAdapterSetOutputException carries, plus a success flag.
	 */
	final public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/sdk/Attic/BPMAdapterRuntime.java,v 1.3.6.1 2006/12/19 18:49:22 jdoe Exp $";

	/**
	 * writeToLog allows the adapter class to output data to the audit log.
	 * @param message the String object to be sent to the audit log.
	 */
	public void writeToLog(String message);
	
	/**
	 * writeToErrorLog allows the adapter class to output data to the error log.
	 * @param message the String object to be sent to the error log.
	 */
	public void writeToErrorLog(String message);
	
	/**
	 * setConnectorOutputVariables is used to set the error_code,
	 * information_code, return_message, and output_data variables.  Under normal
	 * operation, the error_code and information_code should be set to 0.
	 * @param successful identifies if the adapter method was successful or not
	 * @param errorCode value for the error_code
	 * @param informationCode value for the information_code
	 * @param returnMessage value for the return_message
	 * @param outputData the value of the output variable or null if it is omitted or the method was not
	 * successful
	 */
	public void setConnectorOutputVariables( boolean successful, int errorCode,
			int informationCode, String returnMessage, Object outputData ) throws BPMAdapterException;

	/**
	 * getActivityCaption returns the "label" value of the activity 
	 * within which this adapter resides
	 * @return the caption of the activity within which this adapter resides
	 */
	public String getActivityCaption() throws BPMAdapterException;
	
	/**
	 * getActivityName returns the Activity name of the activity
	 * within which this adapter resides
	 * @return the name of the activity within which this adapter resides
	 */
	public String getActivityName() throws BPMAdapterException;

	/**
	 * substituteVarsAsObjects(String strIn) returns the substituted value(s) in
	 * strIn.  Requires strIn to be of the %{processName.variableName} format
	 * or the form %{processName.variableName[i]} and will perform the conversion
	 * from string to some native type (where appropriate), however the calling
	 * method is left to determine actual type of the object
	 * @param strIn the string to be processed for substitution
	 * @return an Object with appropriate substitutions completed
	 */
	public Object substituteVarsAsObjects( String strIn ) throws BPMAdapterException;
	
	/**
	 * substituteVars(String strIn) returns the substituted value(s) in strIn
	 * and then converts the Object to a well formed String.
	 * @param	strIn	the text to perform substitution on
	 * @return the substituted text
	 */
	public String substituteVars( String strIn ) throws BPMAdapterException;
	
	/**
	 * setGlobalVariable( String globalVarName, Object value ) is used to
	 * set the value of a global variable to return back to the runtime engine
	 * for use in later parts of the process
	 * @param globalVarName is the name of the global variable that is to be set
	 * @param value is the object value to be set as the value of the variable
	 */
	public void setGlobalVariable( String globalVarName, Object value ) throws BPMAdapterException;
	
}
