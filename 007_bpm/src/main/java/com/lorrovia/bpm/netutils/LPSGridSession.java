package com.lorrovia.bpm.netutils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/*
 * This class represents a session with LPS Grid, which should be used for 
 * all workunit and LMRK related calls. Each public method opens its own
 * grid session through reflection and closes it again.
 * 
 * Typical usage is to create a LPSProcessRequest object and use it to invoke 
 * one of the public methods.  For example:
 * 
 *     LPSGridSession wld = new LPSGridSession(host, port, user, password, dataarea);
 *     LPSProcessRequest request = new LPSProcessRequest();
 *     // The caller need to set all the relevant attributes in request
 *     long workunit = wld.createWorkunit(request);
 */
public class LPSGridSession {


  private String gridHost;
  private int gridPort;
  private String user;
  private String password;
  private String dataArea;

  /**
   * Reflected class and methods are shared by all instances and looked up once; a null
   * getLandmarkUrlMethod means the lookup has not completed yet.
   */
  private static Class lpsGridSessionForLSFClass = null;
  private static Class lpsConnectionExceptionClass = null;
  private static Method createGridSessionWithDataAreaForLSFMethod;
  private static Method closeMethod;
  private static Method isLPSRunningMethod;
  private static Method runRequestMethod;
  private static Method runCancelRequestMethod;
  private static Method runCancelRequestMethodViaWorkunit;
  private static Method runCancelRequestMethodViaClassicWorkunit;
  private static Method createAndReleaseWorkunitMethod;
  private static Method createWorkunitMethod;
  private static Method releaseWorkunitMethod;
  private static Method releaseClassicWorkunitMethod;
  private static Method createGridSessionForLSFMethod;
  private static Method getApplicationsMethod;
  private static Method getLandmarkUrlMethod;

  private static final String PROCESS_REQUEST_CLASS_NAME = "com.lorrovia.bpm.eprocessserver.interfaces.ProcessRequest";
  private static final String LPS_GRID_SESSION_FOR_LSF_CLASS_NAME = "com.lorrovia.bpm.eprocessserver.interfaces.LPSGridSessionForLSF";
  private static final String LPS_CONNECTION_EXCEPTION_CLASS_NAME = "com.lorrovia.bpm.eprocessserver.interfaces.LPSConnectionException";

  private static final String CREATE_SESSION_METHOD_NAME = "createSession";
  private static final String CLOSE_METHOD_NAME = "close";
  private static final String IS_LPS_RUNNING_METHOD_NAME = "isLPSRunning";
  private static final String RUN_REQUEST_METHOD_NAME = "runRequest";
  private static final String RUN_CANCEL_REQUEST_METHOD_NAME = "runCancelRequest";
  private static final String RUN_CANCEL_REQUEST_VIA_WORKUNIT_METHOD_NAME = "runCancelRequest";
  private static final String RUN_CANCEL_REQUEST_VIA_CLASSIC_WORKUNIT_METHOD_NAME = "runCancelClassicRequest";
  private static final String CREATE_AND_RELEASE_WORKUNIT_METHOD_NAME = "createAndReleaseWorkunit";
  private static final String CREATE_WORKUNIT_METHOD_NAME = "createWorkunit";
  private static final String RELEASE_WORKUNIT_METHOD_NAME = "releaseWorkunit";
  private static final String RELEASE_CLASSIC_WORKUNIT_METHOD_NAME = "releaseClassicWorkunit";
  private static final String GET_APPLICATIONS_METHOD_NAME = "getApplications";
  private static final String GET_LANDMARK_URL_METHOD_NAME = "getLandmarkUrl";

  /**
   * Constructs a new LPSGridSession object. 
   *
   * @param  grid      grid host 
   * @param  port      grid port 
   * @param  user      user name 
   * @param  password  user password 
   * @param  dataarea  initial data area 
   * @exception Exception On failure
   */
  public LPSGridSession(String grid, int port, String user,
      						String password,
      						String dataarea) throws Exception {
    gridHost = grid;
    gridPort = port;
    this.user = user;
    this.password = password;
    // Throws NullPointerException for a null data area. The data area is lowercased with the
    // default locale before it is sent to the grid.
    this.dataArea = dataarea.toLowerCase();
    
    loadAllMethods ();
  }

  /**
   * Fails with ClassNotFoundException when the grid library is not on the classpath. It fails with
   * NoSuchMethodException when any signature below does not match exactly.
   */
  private static synchronized void loadAllMethods () throws Exception
  {
    if (getLandmarkUrlMethod != null) {
      return;
    }
    lpsGridSessionForLSFClass = Class.forName(LPS_GRID_SESSION_FOR_LSF_CLASS_NAME);
    lpsConnectionExceptionClass = Class.forName(LPS_CONNECTION_EXCEPTION_CLASS_NAME);

    // Look up all methods once, so that the library can be referenced
    // without creating an LPSGridSessionForLSF object.
    //
    createGridSessionWithDataAreaForLSFMethod = lpsGridSessionForLSFClass.getMethod(CREATE_SESSION_METHOD_NAME, new Class [] {findClass( "java.lang.String" ), Integer.TYPE, findClass( "java.lang.String" ), findClass( "java.lang.String" ), findClass( "java.lang.String" )});
    closeMethod = lpsGridSessionForLSFClass.getMethod(CLOSE_METHOD_NAME);
    isLPSRunningMethod = lpsGridSessionForLSFClass.getMethod(IS_LPS_RUNNING_METHOD_NAME);
    runRequestMethod = lpsGridSessionForLSFClass.getMethod(RUN_REQUEST_METHOD_NAME, new Class [] {Class.forName(PROCESS_REQUEST_CLASS_NAME)});
    
    runCancelRequestMethod = lpsGridSessionForLSFClass.getMethod(RUN_CANCEL_REQUEST_METHOD_NAME, new Class [] {Class.forName(PROCESS_REQUEST_CLASS_NAME), findClass( "java.lang.String" ), findClass( "java.lang.String" )});
    // Same name as runCancelRequest above; getMethod tells them apart by parameter types,
    // (ProcessRequest, long) versus (ProcessRequest, String, String).
    runCancelRequestMethodViaWorkunit = lpsGridSessionForLSFClass.getMethod(RUN_CANCEL_REQUEST_VIA_WORKUNIT_METHOD_NAME, new Class [] {Class.forName(PROCESS_REQUEST_CLASS_NAME), Long.TYPE});
    runCancelRequestMethodViaClassicWorkunit = lpsGridSessionForLSFClass.getMethod(RUN_CANCEL_REQUEST_VIA_CLASSIC_WORKUNIT_METHOD_NAME, new Class [] {Class.forName(PROCESS_REQUEST_CLASS_NAME), Long.TYPE});
    createAndReleaseWorkunitMethod = lpsGridSessionForLSFClass.getMethod(CREATE_AND_RELEASE_WORKUNIT_METHOD_NAME, new Class [] {Class.forName(PROCESS_REQUEST_CLASS_NAME)});
    createWorkunitMethod = lpsGridSessionForLSFClass.getMethod(CREATE_WORKUNIT_METHOD_NAME, new Class [] {Class.forName(PROCESS_REQUEST_CLASS_NAME)});
    releaseWorkunitMethod = lpsGridSessionForLSFClass.getMethod(RELEASE_WORKUNIT_METHOD_NAME, new Class [] {Long.TYPE});
    releaseClassicWorkunitMethod = lpsGridSessionForLSFClass.getMethod(RELEASE_CLASSIC_WORKUNIT_METHOD_NAME, new Class [] {Long.TYPE});
    
    createGridSessionForLSFMethod = lpsGridSessionForLSFClass.getMethod(CREATE_SESSION_METHOD_NAME, new Class [] {findClass( "java.lang.String" ), Integer.TYPE, findClass( "java.lang.String" ), findClass( "java.lang.String" )});
    getApplicationsMethod = lpsGridSessionForLSFClass.getMethod(GET_APPLICATIONS_METHOD_NAME);
    getLandmarkUrlMethod = lpsGridSessionForLSFClass.getMethod(GET_LANDMARK_URL_METHOD_NAME);
  }

  /**
   * Looks only at the direct cause of the reflective call, never at deeper causes.
   */
  private boolean isWrappedLmrkLPSConnectionException(InvocationTargetException e) {
    if (e != null && e.getCause() != null) {
      Class clazz = e.getCause().getClass();      
      if (lpsConnectionExceptionClass.isAssignableFrom(clazz)) {
	return true;
      }
    }
    return false;
  }

  private void checkForWrappedLmrkLPSConnectionException(
			InvocationTargetException e,
			Method targetMethod) throws 
					LPSConnectionException {
    checkForWrappedLmrkLPSConnectionException(e, "Unable to call "+targetMethod.getName());
  }

  /**
   * When the cause matches, this throws the local LPSConnectionException with e attached.
   * Otherwise it returns normally and the caller rethrows e unchanged.
   */
  private void checkForWrappedLmrkLPSConnectionException(
			InvocationTargetException e,
			String message) throws 
					LPSConnectionException {
    if (isWrappedLmrkLPSConnectionException(e)) {
      throw new LPSConnectionException(message, e);
    }
  }

  private Object createLPSGridSessionWithDataAreaForLSF() throws Exception {
    Object lpsGridSession = null;
    try {
      // createSession is static, so the target is null; the port is boxed to match the int
      // parameter.
      lpsGridSession = createGridSessionWithDataAreaForLSFMethod.invoke(null, new Object[] { gridHost, new Integer(gridPort), user, password, dataArea});
    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, "Unable to create LPSGridSession");
      throw e;
    }
    return lpsGridSession;
  }

  /**
   * Used only by getApplications and getLandmarkUrl, which run without a data area.
   */
  private Object createLPSGridSessionForLSF() throws Exception {
    Object lpsGridSession = null;
    try {
      lpsGridSession = createGridSessionForLSFMethod.invoke(null, new Object[] { gridHost, new Integer(gridPort), user, password});
    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, "Unable to create LPSGridSession");
      throw e;
    }
    return lpsGridSession;
  }

  /**
   * Checks whether LPS is running properly.
   * @return boolean
   */
  public boolean isLPSRunning() throws Exception {
    boolean running = false;
    // A connection failure while creating the session escapes as LPSConnectionException, because
    // the helper has already converted it. Only one raised by the isLPSRunning or close calls
    // turns into false.
    try {
      Object lpsGridSession = createLPSGridSessionWithDataAreaForLSF();
      try {
        running = ((Boolean)isLPSRunningMethod.invoke(lpsGridSession, (Object[]) null)).booleanValue();
      } finally {
        closeMethod.invoke(lpsGridSession, (Object[]) null);
      }
    } catch (InvocationTargetException e) {
      if (isWrappedLmrkLPSConnectionException(e)) {
	running = false;
      } else {
	throw e;
      }
    }
    return running;
  }

  /**
   * Executes a process in LPS synchronously, which means it waits
   * until the process is completed before returning back to caller.
   *
   * @param  sofXml  XML string that represents the process request
   * @return Object
   */
  public Object syncExecute(String sofXml) throws Exception {
    try {
      Object lpsGridSession = createLPSGridSessionWithDataAreaForLSF();
      Object lmrkResponse = null;
      try {
        LPSProcessRequest lpsProcessRequest = new LPSProcessRequest(sofXml);
        // The grid response is returned as the library's raw object, not wrapped in
        // LPSProcessResponse.
        lmrkResponse = runRequestMethod.invoke(lpsGridSession, new Object[] {lpsProcessRequest.getObject()});
      } finally {
        closeMethod.invoke(lpsGridSession, (Object[]) null);
      }
      return lmrkResponse;

    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, runRequestMethod);
      throw e;
    }
  }

  /**
   * Cancels the LPS process that corresponds to the specified AppsKey-AppsValue pair.
   * @param  appsKey    AppsKey
   * @param  appsValue  AppsValue
   * @return int        Returns 0 for success
   */
  public int cancelWorkunit(String appsKey, String appsValue) throws Exception {
    try {
      Object lpsGridSession = createLPSGridSessionWithDataAreaForLSF();
      try {
        LPSProcessRequest lpsProcessRequest = new LPSProcessRequest();
        lpsProcessRequest.setAppsKey(appsKey);
        lpsProcessRequest.setAppsValue(appsValue);
        // The key and value go both into the request and as separate arguments. new String throws
        // NullPointerException when either is null, before the grid is called.
        Object lmrkResponse = runCancelRequestMethod.invoke(lpsGridSession, new Object[] {lpsProcessRequest.getObject(), new String(appsKey), new String(appsValue)});
        LPSProcessResponse lpsProcessResponse = new LPSProcessResponse(lmrkResponse);
        return lpsProcessResponse.getErrorCode();
      } finally {
        closeMethod.invoke(lpsGridSession, (Object[]) null);
      }
    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, runCancelRequestMethod);
      throw e;
    }
  }

  /**
   * Cancels the LPS process that corresponds to the specified workunit.
   * @param  workunit   workunit
   * @return int        Returns 0 for success
   */
  public int cancelWorkunit(long workunit) throws Exception {
    try {
      Object lpsGridSession = createLPSGridSessionWithDataAreaForLSF();
      try {
        LPSProcessRequest lpsProcessRequest = new LPSProcessRequest();
	// The long is boxed; reflection unboxes it to match the long parameter.
	Object lmrkResponse = runCancelRequestMethodViaWorkunit.invoke(lpsGridSession,
				lpsProcessRequest.getObject(), new Long(workunit));
        LPSProcessResponse lpsProcessResponse = new LPSProcessResponse(lmrkResponse);
        return lpsProcessResponse.getErrorCode();
      } finally {
        closeMethod.invoke(lpsGridSession, (Object[]) null);
      }
    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, runCancelRequestMethodViaWorkunit);
      throw e;
    }
  }

  /**
   * Cancels the LPS process that corresponds to the specified classic workunit.
   * @param  workunit   workunit
   * @return LPSProcessResponse   Returns LPSProcessResponse object
   */
  public LPSProcessResponse cancelClassicWorkunit(Long workunit) throws Exception {
    try {
      Object lpsGridSession = createLPSGridSessionWithDataAreaForLSF();
      try {
        LPSProcessRequest lpsProcessRequest = new LPSProcessRequest();
        // The same Long is set on the request and passed to the call. A null workunit makes invoke
        // throw IllegalArgumentException, because the target parameter is a primitive long.
        lpsProcessRequest.setClassicWorkunit(workunit);
	Object lmrkResponse = runCancelRequestMethodViaClassicWorkunit.invoke(lpsGridSession,
				lpsProcessRequest.getObject(), workunit);
        return new LPSProcessResponse(lmrkResponse);
      } finally {
        closeMethod.invoke(lpsGridSession, (Object[]) null);
      }
    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, runCancelRequestMethodViaClassicWorkunit);
      throw e;
    }
  }

  /**
   * Create and then release the process in LPS workqueue.  
   * @param  sofXml               XML string that represents the process request
   * @param  ignoreLearningMode   ignoreLearningMode
   * @return LPSProcessResponse   Returns LPSProcessResponse object
   */
  public LPSProcessResponse createAndReleaseWorkunit(String sofXml, Long ignoreLearningMode) throws Exception {
    return createAndReleaseWorkunit(new LPSProcessRequest(sofXml, ignoreLearningMode));
  }

  /**
   * Create and then release the process in LPS workqueue.  
   * @param  request   LPSProcessRequest object
   * @return LPSProcessResponse   Returns LPSProcessResponse object
   */
  public LPSProcessResponse createAndReleaseWorkunit(LPSProcessRequest request) throws Exception {
    Object lpsGridSession;
    try {
      lpsGridSession = createLPSGridSessionWithDataAreaForLSF();
      try {
	Object lmrkResponse = createAndReleaseWorkunitMethod.invoke(lpsGridSession,
					request.getObject());
        return new LPSProcessResponse(lmrkResponse);
      } finally {
        closeMethod.invoke(lpsGridSession, (Object[]) null);
      }
    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, createAndReleaseWorkunitMethod);
      throw e;
    }
  }

  /**
   * Places the process in LPS suspended workqueue.
   * @param  sofXml               XML string that represents the process request
   * @param  ignoreLearningMode   ignoreLearningMode
   * @return long     Returns workunit
   */
  public long createWorkunit(String sofXml, Long ignoreLearningMode) throws Exception {
    return createWorkunit(new LPSProcessRequest(sofXml, ignoreLearningMode));
  }

  /**
   * Places the process in LPS suspended workqueue.
   * @param  request   LPSProcessRequest object
   * @return long      Returns workunit 
   */
  public long createWorkunit(LPSProcessRequest request) throws Exception {
    try {
      Object lpsGridSession = createLPSGridSessionWithDataAreaForLSF();
      try {
	Object lmrkResponse = createWorkunitMethod.invoke(lpsGridSession,
				request.getObject());
        LPSProcessResponse response = new LPSProcessResponse(lmrkResponse);
        // The workunit is read from the response before the session is closed.
        return response.getWorkunit();
      } finally {
        closeMethod.invoke(lpsGridSession, (Object[]) null);
      }
    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, createWorkunitMethod);
      throw e;
    }
  }

  /**
   * Releases a workunit placed by createWorkunit method above.
   * @param  ppk        PPK (not used)
   * @param  workunit   workunit 
   * @return int        Returns 0 for success
   */
  public int releaseWorkunit(String ppk, long workunit) throws Exception {
    try {
      Object lpsGridSession = createLPSGridSessionWithDataAreaForLSF();
      try {
	  Object lmrkResponse = releaseWorkunitMethod.invoke(lpsGridSession,new Long(workunit));
        LPSProcessResponse response = new LPSProcessResponse(lmrkResponse);
        return response.getErrorCode();
      } finally {
        closeMethod.invoke(lpsGridSession, (Object[]) null);
      }
    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, releaseWorkunitMethod);
      throw e;
    }
  }

  /**
   * Releases the classic workunit.
   * @param  ppk        PPK (not used)
   * @param  workunit   workunit 
   * @return int        Returns 0 for success
   */
  public int releaseClassicWorkunit(String ppk, Long workunit) throws Exception {
    try {
      Object lpsGridSession = createLPSGridSessionWithDataAreaForLSF();
      try {
	Object lmrkResponse = releaseClassicWorkunitMethod.invoke(lpsGridSession, workunit);
        LPSProcessResponse response = new LPSProcessResponse(lmrkResponse);
        return response.getErrorCode();
      } finally {
        closeMethod.invoke(lpsGridSession, (Object[]) null);
      }
    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, releaseClassicWorkunitMethod);
      throw e;
    }
  }

  /**
   * Return a list of available Apps program IDs.
   * @return ArrayList
   */
  public ArrayList getApplications() throws Exception {
    try {
      // Uses the session without a data area, so the dataArea given to the constructor is not sent
      // here.
      Object lpsGridSession = createLPSGridSessionForLSF();
      try {
        // The cast requires the grid to return an ArrayList exactly or a subclass; any other List
        // type throws ClassCastException.
        return (ArrayList)getApplicationsMethod.invoke(lpsGridSession);
      } finally {
        closeMethod.invoke(lpsGridSession, (Object[]) null);
      }
    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, getApplicationsMethod);
      throw e;
    }
  }

  /**
   * Return an URL for system administrators to access LMRK worklist.
   * @return String
   */
  public String getLandmarkUrl() throws Exception {
    try {
      Object lpsGridSession = createLPSGridSessionForLSF();
      try {
	return (String)getLandmarkUrlMethod.invoke(lpsGridSession);
      } finally {
        closeMethod.invoke(lpsGridSession, (Object[]) null);
      }
    } catch (InvocationTargetException e) {
      checkForWrappedLmrkLPSConnectionException(e, getLandmarkUrlMethod);
      throw e;
    }
  }

  // The main() method can be used for testing
  public static void main(String [] args)
  {
	String gridAddr = "gridhost.example";
	int gridPort = 9998;
	String gridUser = "griduser";
	String gridPass = "changeme";
	String gridApps = "gen"; 

	String appsKey = "email";
	// Passed through to LPSProcessRequest together with appsKey.
	Long ignoreLearningMode = new Long(100L);

	try
	{
		System.out.println("Creating LPS grid session...");
		// The first construction here triggers the reflective lookup, so a missing grid library
		// fails at this line.
		LPSGridSession gridSession =
		new LPSGridSession(gridAddr, gridPort, gridUser, gridPass, gridApps);

		System.out.println("Creating LPS Process Request...");
		LPSProcessRequest procReq =
				new LPSProcessRequest(appsKey, ignoreLearningMode);

		procReq.setAppsDataArea("appsDataArea");
		procReq.setUser("testUser");
		procReq.setWorkTitle("test title");

		// Add variables
		procReq.addVariable("strVar1", 3, "string 1");
		procReq.addVariable("strVar2", 3, "string 2");
		procReq.addVariable("intVar1", 1, "11");
		procReq.addVariable("intVar2", 1, "12");

		//create folders from S3
                procReq.addFolderFromS3("HTTP", "", "http://www.yahoo.com", "Yahoo site", "");
                procReq.addFolderFromS3("FORM", "HR11.1", "key1 key2 key3", "HR application", "apps901");

		System.out.println("Calling createAndReleaseWorkunit()...");
		LPSProcessResponse procResp
			= gridSession.createAndReleaseWorkunit(procReq);
		System.out.println("   ... LPS workunit = "+ procResp.getWorkunit());
	}
	catch (InvocationTargetException ex) {
	  // createAndReleaseWorkunit rethrows reflective failures that are not connection errors, so
	  // the grid's own exception is printed from the cause.
	  ex.getCause().printStackTrace();
        }
	catch (Exception ex) {
		ex.printStackTrace();
	}
  }

    /**
     * Wraps method Class.forName to translate checked exceptions into 
     * a runtime error.
     * @param className - the name of the class to load
     * @return {@link Class}
     */
    static Class findClass( final String className )
    {
        // Turns the checked ClassNotFoundException into an Error, so the lookup can be used inline
        // inside the Class array initializers above.
        try
        {
            return Class.forName( className );
        }
        catch ( final ClassNotFoundException notFound )
        {
            throw new NoClassDefFoundError( notFound.getMessage() );
        }
    }
}
