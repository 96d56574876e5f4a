/*
 * Wraps a response object whose class is loaded by name at runtime, and reads its values through
 * reflection. The first constructor call resolves that class and six no-argument getter Methods
 * into static fields shared by every instance. Each getter here invokes its Method on the wrapped
 * object, then casts or unboxes the result. If the wrapped object is not an instance of the loaded
 * class, the getters throw.
 */
package com.lorrovia.bpm.netutils;

import java.lang.reflect.Method;

public class LPSProcessResponse
  {
  private Object processResponse = null;
  private static Class  processResponseClass =  null; 
  private static Method getWorkunitMethod = null;
  private static Method getErrorCodeMethod = null;
  private static Method getInformationCodeMethod = null;
  private static Method getReturnMessageMethod = null;
  private static Method getErrorLogMethod = null;
  private static Method getOutputDataAsStringMethod  = null;

  private static final String PROCESS_RESPONSE_CLASS_NAME = "com.lorrovia.bpm.eprocessserver.interfaces.ProcessResponse";
  private static final String GET_WORKUNIT_METHOD_NAME = "getWorkunit";
  private static final String GET_ERROR_CODE_METHOD_NAME = "getErrorCode";
  private static final String GET_INFORMATION_CODE_METHOD_NAME = "getInformationCode";
  private static final String GET_RETURN_MESSAGE_METHOD_NAME = "getReturnMessage";
  private static final String GET_ERROR_LOG_METHOD_NAME = "getErrorLog";
  private static final String GET_OUTPUT_DATA_AS_STRING_METHOD_NAME = "getOutputDataAsString";
    

  public LPSProcessResponse(Object processResponse) throws Exception
    {
    // Loading runs only while the class field is still null, so later instances reuse the cached
    // Methods without looking them up again.
    if ( processResponseClass == null )
      loadAllMethods();
    this.processResponse = processResponse;
    }

  private static void loadAllMethods() throws Exception
    {
    processResponseClass = Class.forName(PROCESS_RESPONSE_CLASS_NAME);
    // A null parameter-type array selects the public overload with no parameters. If it is absent,
    // getMethod throws NoSuchMethodException, which reaches the constructor's caller.
    getWorkunitMethod = processResponseClass.getMethod(GET_WORKUNIT_METHOD_NAME, (Class [])null);
    getErrorCodeMethod = processResponseClass.getMethod(GET_ERROR_CODE_METHOD_NAME, (Class [])null);
    getInformationCodeMethod = processResponseClass.getMethod(GET_INFORMATION_CODE_METHOD_NAME, (Class [])null);
    getReturnMessageMethod = processResponseClass.getMethod(GET_RETURN_MESSAGE_METHOD_NAME, (Class [])null);
    getErrorLogMethod = processResponseClass.getMethod(GET_ERROR_LOG_METHOD_NAME, (Class [])null);
    getOutputDataAsStringMethod = processResponseClass.getMethod(GET_OUTPUT_DATA_AS_STRING_METHOD_NAME, (Class [])null);
    }

  public long getWorkunit() throws Exception
    {
    // A null return from the reflected getter makes the unboxing throw NullPointerException.
    // Exceptions thrown inside the getter arrive wrapped in InvocationTargetException.
    return ((Long)getWorkunitMethod.invoke(processResponse,(Object [])null)).longValue();
    }
            
  public int getErrorCode() throws Exception
    {
    return ((Integer)getErrorCodeMethod.invoke(processResponse,(Object [])null)).intValue();
    }

  public int getInformationCode() throws Exception
    {
    return ((Integer)getInformationCodeMethod.invoke(processResponse,(Object [])null)).intValue();
    }

  public String getReturnMessage() throws Exception
    {
    return (String)getReturnMessageMethod.invoke(processResponse,(Object [])null);
    }
        
  public String getErrorLog() throws Exception
    {
    return (String)getErrorLogMethod.invoke(processResponse,(Object [])null);
    }
            
  public String getOutputData() throws Exception
    {
    return (String)getOutputDataAsStringMethod.invoke(processResponse,(Object [])null);
    }
    

  } //end class
