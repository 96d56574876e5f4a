package com.lorrovia.bpm.database.rmcall;

import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.netutils.ConcreteNonPureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.ConcretePureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.WebClient;
import com.lorrovia.bpm.netutils.WebClientCreator;
import com.lorrovia.bpm.remotecaller.RemoteCall;
import com.lorrovia.bpm.rmaccess.RMQueryAccess;

/** Wrapper Class for interacting with RM
 *
 * @version     $Revision: 1.1.8.1.2.6 $
 */
public class RmCall {
    
  // Used for Source Revision Control
  public static String version =":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/rmcall/Attic/RmCall.java,v 1.1.8.1.2.6 2009/04/15 01:50:58 builduser Exp $";
  
  /** XML String to send **/
  private String xmlInputStr=null;

  /** Protocol **/
  private String protocol=null;

  /** Host **/
  private String host=null;

    /** Login id of the user **/
    private  String user=null;

    /** Password **/
    private  String password=null;

    /** Result from RM **/
    private String result=null;
    
    /** Identifier of RM **/
    private String rmID=null;
  /**
   * Decided once per class load from the java.vendor.url system property. getRMID uses it to
   * choose the WebClientCreator.
   */
  private static boolean pureJava = !"http://www.microsoft.com/".equalsIgnoreCase(System.getProperty("java.vendor.url")) ; 
    
  public RmCall()
  {
  }
  
  /** Constructor Method
   *
   * @param protocol Http of HttpS
   * @param host URL of the Host
   * @param user Login id
   * @param password Password
   */
  
  public RmCall(String protocol,String host,String user,String password)
  {
    this.host     = host;
    this.user     = user;
    // The RM id defaults to the login id until setRMID replaces it.
    this.rmID     = user;
    this.password = password;
    this.protocol = protocol;
  }
  
  public RmCall(String xmlInputStr,String protocol,String host,String user,String password) {
      
    this.host         = host;
    this.user         = user;
    this.rmID         = user;
    this.password     = password;
    this.protocol     = protocol;
    this.xmlInputStr  = xmlInputStr;
  }
  
  /** Sets the Result when RM returns data
   * @param returnedXML The String value to be put in
   */
  
  public void setResult(String returnedXML)
  {
    this.result=returnedXML;
  }
  
  /** Sets the XMLString which needs to be sent to the RM Servlet
   *
   * @param inputXML String value to be put in
   */  
  
  public void setXMLString(String inputXML)
  {
    this.xmlInputStr=inputXML;
  }
  
  /** Sets the RMID
   *
   * @param rmID String value
   */  
  
  public void setRMID(String rmID)
  {
      this.rmID = rmID;
  }
 
  /** Gets the Result from the RM Execute
   * @return String Returned String from Java
   */
  
  public String getResult()
  {
      return (this.result);         
  }
  
  /** Gets the XMLString which needs to be sent to the RM Servlet
   * @return String The Returned required String   
   */
  
  public String getXMLString()
  {
      return (this.xmlInputStr);
  }
  
  
  /** Gets the RMID
   * @return String The Returned required String   
   */
  
  public String getRMID()
  {
      // The looked-up id is only returned, not stored. Callers pass it to setRMID to use it in
      // doRmCall.
      String rmID_=null;
      
      
        String line = null;
        String errorMessage = null;
        String URLString = null;
        WebClient webClient=null;
        
        // Get the URL based on Protocol, Host
        if(this.host != null){
        	
        	URLString= this.protocol + this.host + "/servlet/Profile";
        	
        }else{
        	
        	errorMessage=" Error! Host is null. ";
        	
        }
        
        try
        {
            // Authenticate using BS authentication.
            
            WebClientCreator webClientCreator = null;
            if (pureJava) {
            	webClientCreator = new ConcretePureJavaWebClientCreator();
            }else{
                webClientCreator = new ConcreteNonPureJavaWebClientCreator();
            }
            	
            webClient = webClientCreator.factoryMethod();    

            if (password == null || password.length() == 0)
            {
                // A null password is replaced by an empty string in the field itself, so
                // toCharArray below has a value.
                password = "";
            }
            webClient.login(URLString, user, password.toCharArray());
            line = webClient.sendGetRequest(URLString);
            String searchString = "<ATTR name=\"id\" value=\"";
            String ATTR_id = null;
           
            // Takes the text between value=" and the next "/> after it. Example: <ATTR name="id"
            // value="u42"/> gives u42. When the attribute is absent, the login id is used.
            if(line.indexOf(searchString) > -1){
            	ATTR_id = line.substring(line.indexOf(searchString) + searchString.length() , line.indexOf("\"/>",line.indexOf(searchString))); 
            	rmID_= ATTR_id;
            }
            else{
            	rmID_=this.user;
            }
            
        } 
        catch (Exception e)
        {
        	// Any failure leaves rmID_ null, so null is returned instead of an exception.
        	e.printStackTrace();
        	Utils.getExceptionDetails(e);
        }
        
      return rmID_;
  }
  
  
  /** Use to execute the Java
   * @param local Calls Java directly
   * @return String Returned String after process   
   */
  
  public String doRmCall(boolean local)
  {
      
      String result=null;
      
      if(local){
          
          try{
              RMQueryAccess qryAccess=null;
              qryAccess = new RMQueryAccess();
              // This is the in-process path. Exceptions are printed and null is returned.
              result=qryAccess.process(this.xmlInputStr,this.rmID);
          }catch(Exception e){
              e.printStackTrace();
          }
          
      }else{
          
          result = doRmCall();
      }    
      return result;
  }
  
  /** Use to execute the Java remotely
   
   * @return String Returned String after execute   
   */
  
  
    public String doRmCall(){
        
          String URLString=null;
          String errorMessage=null;
          
          // Get the URL based on Protocol, Host
          if(this.host != null){
           
                URLString= this.protocol + this.host + "/bpm/daservlet";
                
          }else{
              
                errorMessage=" Error! Host is null. ";
          }
              
          String result = null;
          
          try{
              
            RemoteCall RCall = new RemoteCall(URLString, this.user, this.password);

            // Runs RMQueryAccess.process on the server with the current XML and RM id, the same
            // call the local path makes directly.
            Object r = RCall.call("com.lorrovia.bpm.rmaccess.RMQueryAccess", new Object[0],"process", new Object[] {new String(this.xmlInputStr), new String(this.rmID) });
            
            result = r.toString();
            
          }catch(Exception e){
              
            String error;
            error="Error: "+Utils.getExceptionDetails(e);
            // Failures are returned as text starting with "Error: " rather than thrown, so callers
            // must check the result string.
            result= error;
            
          }
          return result;
        
    } // end method

}
