package com.lorrovia.bpm.database.ags;

import com.lorrovia.bpm.coreutils.NameValuePair;

import java.util.Vector;

/**
 * Holds the result of one AGS query. returnCode stays 0 when no mesg or Error line sets it.
 */
public class AgsReturn  {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/ags/Attic/AgsReturn.java,v 1.3.6.1 2006/12/19 18:50:36 devuser Exp $";

	/**
	* Return Message
	*/
	String returnMessage;
	/**
	* Return Code
	*/
	int returnCode;
	/**
	* Vector of FormFieldNameValuePair object
	*/
	Vector formFieldNameValuePair;
	/*
	* Constructor
 	*/
	public AgsReturn(){
		formFieldNameValuePair=new Vector();
	}
	/**
 	* set method for Return Message
 	* @param returnMessage 	-- Return message String
 	*/
	public void setReturnMessage(String returnMessage){
		this.returnMessage=returnMessage;
	}
	/**
 	* get method for Return Message
 	*/
	public String getReturnMessage(){
		return this.returnMessage;
	}
	/**
 	* set method for Return Code
 	* @param returnCode -- Return Code
 	*/
 	public void setReturnCode(int returnCode){
		this.returnCode=returnCode;
	}
    	/**
 	* get method for Return Code
 	*/
	public int getReturnCode(){
		return this.returnCode;
	}
	/**
 	* add method for Form Field Name and Value
 	* @param formFieldNameValuePair -- Field name and value pair
 	*/
	public void addFormFieldNameValuePair(NameValuePair formFieldNameValuePair){
	    this.formFieldNameValuePair.addElement(formFieldNameValuePair);
	}
	/**
 	* get Vector of Form Field Name and Value Object
	* @return Vector -- Returns back all the NameValuePair
 	*/
	public Vector getAllFormFieldNameValuePair(){
		// Returns the live vector, so changes made by the caller show up in this object.
		return this.formFieldNameValuePair;
	}
	/**
 	* get the NameValuePair at the specified position in Vecor
	* @param  position -- Position at which the current value reside
	* @return nameValuePair -- name value pair at the specified position index
 	*/
 	public NameValuePair getNameValuePairAt(int position){
 		// Gives null when position is at or past the end. A negative position makes elementAt
 		// throw.
 		NameValuePair nameValuePair=null;
 		if(formFieldNameValuePair.size()>position)
 			nameValuePair=(NameValuePair)formFieldNameValuePair.elementAt(position);
 		return nameValuePair;
 	}
 	/**
  	* Get the Field Value at the specified position in Vector
  	* @param position -- index for position
  	* @return String --  field value
  	*/
  	public String getFieldValueAt(int position){
   		String fieldValue=null;
   		NameValuePair nameValuePair=null;
    	if((nameValuePair=getNameValuePairAt(position))!=null)
    		fieldValue=nameValuePair.getFieldValue();
        	return fieldValue;
  	}
 	/**
  	* Get the Field Name at the specified position in Vector
  	* @param position -- index for position
  	* @return String --  field name
  	*/
  	public String getFieldNameAt(int position){
   		String fieldName=null;
   		NameValuePair nameValuePair=null;
    	if((nameValuePair=getNameValuePairAt(position))!=null)
    		fieldName=nameValuePair.getFieldName();
        	return fieldName;
  	}
  	/**
  	* Get the Field Value for the Field Name in Vector
  	* @param  fieldName -- name of the field
  	* @return String --  field value
  	*/
  	public String getValueOfField(String fieldName){
  		// Returns the value of the first pair whose name matches exactly, or null when no pair
  		// matches.
  		String returnValue=null;
  		int i=0;
		if(formFieldNameValuePair.size()>=0)
			for(i=0;i<formFieldNameValuePair.size();i++){
				if(getFieldNameAt(i).equals(fieldName)){
            		returnValue=getFieldValueAt(i);
           			break;
				}
			}
		return returnValue;
  	}
  	/**
 	* display the contents of the AgsReturn class object
  	*/
  	public String displayAgsReturn(){
  		int i=0;
  		String str="";
		str=str+"\nAGS Return Message :\n"+getReturnMessage()+"\n";
		str=str+"\nAGS Field Name & Values are : \n";
  		for (i=0;i<formFieldNameValuePair.size();i++)
			str=str+"\n"+i+") "+((NameValuePair)formFieldNameValuePair.elementAt(i)).toString() ;
		// Prints the text to standard output as well as returning it.
		System.out.println(str);
		return str;
 	}
}
