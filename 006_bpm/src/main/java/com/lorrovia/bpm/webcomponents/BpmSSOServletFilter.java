/*
 * Guards web requests with a single sign-on check and fills the HTTP session with the signed-in
 * user's id, first name and locale. init reads the useSso and bpmSSOService parameters, publishes
 * them as context attributes and, when sign-on is on, loads the SSO class by name. doFilter then
 * calls three static methods of that class through reflection, in order, to get an authenticated
 * request, its session and the user id. Per-user values are written to the session only when
 * missing, and /menu.do requests are checked against administrator tasks cached in the servlet
 * context on first use.
 */
package com.lorrovia.bpm.webcomponents;

import com.lorrovia.bpm.coreutils.CircularArrayList;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.UserTask;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.UserDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Authenticates requests through the SSO class and stores the user's id,
 * first name and locale in the session
 */
public class BpmSSOServletFilter implements Filter {
   /** Version string
    */
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/webcomponents/Attic/BpmSSOServletFilter.java,v 1.1.10.1.2.3 2009/07/07 05:34:48 buser Exp $";
   /**
    * Prefixes that invokeMethod puts before the method name when it wraps a reflective failure in
    * a RuntimeException.
    */
   public static final String NO_SUCH_METHOD_EXCEPTION_MESSAGE         = "Error: Method not found. ";
   public static final String INVOCATION_TARGET_EXCEPTION_MESSAGE      = "Error: Your method threw an exception. ";
   public static final String ILLEGAL_ACCESS_EXCEPTION_MESSAGE         = "Error: Doesnt have permission to call ";
   public static final String INSTANCIATION_EXCEPTION_MESSAGE          = "Error: Instanciation faild. ";
   public static final String CLASS_NOT_FOUND_EXCEPTION_MESSAGE        = "Error: Class not found. ";

   /**
    * Static methods called on the SSO class in this order; getMethod must match each name exactly,
    * with the parameter types built by getClassType.
    */
   private static final String  ssoFirstMethodName  = "assertForAuth";
   private static final String  ssoSecondMethodName = "getSession";
   private static final String  ssoThirdMethodName  = "getRMID";

   /**
    * Session attribute keys written by doFilter, holding the user id String, the first name String
    * and a java.util.Locale.
    */
   public static final String  USER_ID_KEY       = "com.lorrovia.bpm.webcomponents.userId";
   public static final String  USER_FIRSTNAME_KEY= "com.lorrovia.bpm.webcomponents.userFirstName";
   public static final String  USER_LOCALE_KEY   = "com.lorrovia.bpm.webcomponents.userLocale";
   /**
    * The same Locale is also stored under the session key Struts reads for the user's locale.
    */
   public static final String  STRUTS_USER_LOCALE_KEY   = "org.apache.struts.action.LOCALE";
   /**
    * Context attribute keys set in init: the SSO flag as a Boolean and the service name String.
    */
   public static final String  SSO_KEY           = "com.lorrovia.bpm.webcomponents.isSsoEnabled";
   public static final String  SSO_SERVICE_KEY   = "com.lorrovia.bpm.webcomponents.bpmSSOService";
   /**
    * Context attribute holding the DatabaseModel; this class only reads it, so it must be present
    * before any lookup runs.
    */
   private static final String DB_MODEL_NAME     = "dbModelName";
   public static final String  ADMIN_TASKS_KEY   = "com.lorrovia.bpm.webcomponents.adminTasks";
   public static final String  ADMIN_USERS_KEY   = "com.lorrovia.bpm.webcomponents.adminUsersList";

   /**
    * Stays null when sign-on is off, and doFilter then passes every request straight down the
    * chain.
    */
   private Class ssoClass;
   
   private ServletContext context;   

   /**
    * Interface classes filled by getClassType through loadClass on first need and reused
    * afterwards.
    */
   static Class httpServletRequestClass, httpServletResponseClass, httpSessionClass;

   /**
    * Initialise the filter exactly as defined by the Filter interface
    */
   public void init(FilterConfig config)
      throws ServletException {
	
	   this.context = config.getServletContext();

      // set up useSso init parameter
      String useSsoParam = config.getInitParameter("useSso");
      // A missing parameter counts as "true", but Boolean.valueOf turns any other value, such as
      // "yes", into false.
      useSsoParam = (useSsoParam == null) ? "true" : useSsoParam;
      boolean isSsoEnabled = Boolean.valueOf(useSsoParam).booleanValue();
      // set SSO parameter in context
      config.getServletContext().setAttribute(SSO_KEY, new Boolean(isSsoEnabled));

      String bpmSSOService = config.getInitParameter("bpmSSOService");
      System.out.println("BPM SSO Service read = " + bpmSSOService);
      // An absent or empty parameter falls back to "BPM", the same name doFilter uses when the
      // context attribute is missing.
      if (bpmSSOService == null || bpmSSOService.length() == 0) {
         bpmSSOService = "BPM";
      }
      // set SSO Service parameter in context
      config.getServletContext().setAttribute(SSO_SERVICE_KEY, bpmSSOService);

      if(isSsoEnabled) {
         try {
            // Loaded only when sign-on is on; if the class is absent, init fails with a
            // ServletException rather than leaving the filter to pass requests unchecked.
            ssoClass = Class.forName("com.lorrovia.lawsec.authen.LSFLawsonWebAuthentication");
         }
         catch(ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            String message = "Error: SSO Configuration error, class com.lorrovia.lawsec.authen.LawsonWebAuthentication not found.";
            System.out.println(message);
            throw new ServletException(message,cnfe);
         }
      }

   }

   /**
    * Destroy the filter exactly as defined by the Filter interface
    */
   public void destroy() {}

   /**
    * Logic to actually filter the Servlet content before passing it on
    */
   public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
      throws IOException, ServletException {

      try {
         HttpServletRequest httpServletRequest = (HttpServletRequest)req;
         HttpServletResponse httpServletResponse = (HttpServletResponse)res;
         if( ssoClass != null ) {
            Object retObj = null;
            String bpmSSOService = "BPM";
            // getSession() creates a session when the request has none, so every filtered request
            // ends up with one.
            if (httpServletRequest.getSession().getServletContext().getAttribute(SSO_SERVICE_KEY) != null) {
	            bpmSSOService = (String)httpServletRequest.getSession().getServletContext().getAttribute(SSO_SERVICE_KEY);
            }
            Object[] args = {httpServletRequest, httpServletResponse, bpmSSOService};
            // The returned request replaces the original for every later step, including the chain
            // call; a null result ends processing here without calling the chain.
            httpServletRequest = (HttpServletRequest)invokeMethod(ssoClass, ssoFirstMethodName, args, true);
            if (httpServletRequest == null) { // no authenticated request to pass on
               return;
            }
            args = new Object[] {httpServletRequest, httpServletResponse};
            // The session comes from the authenticated request, and getRMID reads the user id from
            // that session.
            HttpSession newSession = (HttpSession)invokeMethod(ssoClass, ssoSecondMethodName, args, true);
            args = new Object[] {newSession};
            String rmid = (String)invokeMethod(ssoClass, ssoThirdMethodName, args, true);
            // A null id skips the session filling and the admin check, but the request still goes
            // down the chain.
            if(rmid != null) {
               Locale locale = null;
               // Set only when missing, so an id stored earlier in the session is kept even if
               // getRMID now returns another.
               if (httpServletRequest.getSession().getAttribute(USER_ID_KEY) == null) {
                  httpServletRequest.getSession().setAttribute(USER_ID_KEY, rmid);
               }
               if (httpServletRequest.getSession().getAttribute(USER_LOCALE_KEY) == null) {
                  // the user record is not looked up for DAServlet requests
                  boolean isDaServlet = "/bpm/daservlet".equals(httpServletRequest.getRequestURI());
                  // The URI includes the context path, so the match needs the application at /bpm;
                  // for it getUserLocale returns null and the session gets the JVM default locale
                  // and the id as first name, without the error message.
                  UserDetail userDetail = getUserLocale(rmid,(!isDaServlet));
                  String firstName = null;
                  if(userDetail != null) {
                     locale = IDetail.localeStringToJavaLocale(userDetail.locale);
                     firstName = userDetail.getKey().firstName;
                  } else {
                     locale = Locale.getDefault();
                     firstName = rmid;
                     if (!isDaServlet) {
	                     System.out.println("Error: User record not found. Setting default locale and setting user firstname to " + rmid);
                     }
                  }
                  // The three attributes are written together, but only USER_LOCALE_KEY is tested,
                  // so once a locale is stored the first name is not rewritten.
                  httpServletRequest.getSession().setAttribute(USER_LOCALE_KEY, locale);
                  httpServletRequest.getSession().setAttribute(STRUTS_USER_LOCALE_KEY, locale);
                  httpServletRequest.getSession().setAttribute(USER_FIRSTNAME_KEY, firstName);
               }
               /**
                * Only users that are part of an administrator task may use the
                * /menu.do path; others get the AccessViolation.jsp page.
                */
               if (httpServletRequest.getServletPath().equals("/menu.do")) {
                  // Non-administrators are forwarded to the access violation page and the chain is
                  // not called; isAdminUser returns false on any lookup error, so a database
                  // failure also denies access.
                  if (!this.isAdminUser(rmid)) {
                     this.context.getRequestDispatcher("/admin/screens/jsp/html/AccessViolation.jsp").forward(httpServletRequest,httpServletResponse);
                     return;
                  }
               }
            }
         }
         // Reached when sign-on is off, when getRMID gave null, or when the menu check passed; the
         // request passed on is the one returned by assertForAuth.
         chain.doFilter(httpServletRequest, httpServletResponse);
      }
      catch( Exception e ) {
         // Any Exception, including one thrown further down the chain, is logged and rethrown as a
         // ServletException with the original as cause.
         e.printStackTrace();
         String message = "Error: SSO exception. "+e.getMessage();
         System.out.println(message);
         throw new ServletException(message,e);
      }
   }

   /**
    * Looks up the user record, or returns null when callFunction is false.
    */
   private UserDetail getUserLocale( String rmuserid, boolean callFunction ) throws Exception
   {
      UserDetail retObj = null;
      try {
	      // With callFunction false the model is not touched and null comes back, which doFilter
	      // treats like a missing user record.
	      if(callFunction) {
            // The key holds the user id and a null second field; a missing DatabaseModel attribute
            // makes this throw NullPointerException, which reaches doFilter.
            retObj = ((DatabaseModel)context.getAttribute(DB_MODEL_NAME)).getUserRecord( new UserDetail.Key( rmuserid, null ) );
	      }
         return retObj;
      }
      catch( Exception e ) {
	      throw e;
	   }
   }


   /**
    * Executes the method on a specified class or on a specified instance
    *
    * @param  obj the class or instance
    * @param  methodName the name of the method to execute
    * @param  args the method arguments
    * @param  isStatic <code>true</code> if the obj is a <code>Class</code> <code>false</code> otherwise
    * @return <code>Object</code> the return value of the method
    * @exception <code>RuntimeException</code> when Invoking the specified method raises
    * an <code>IllegalAccessException</code>, a <code>NoSuchMethodException</code> or an
    * <code>InvocationTargetException</code>
    */
   private static Object invokeMethod(Object obj, String methodName, Object[] args, boolean isStatic) throws RuntimeException {
      Object retValue = null;
      try {
         // getMethod needs the declared parameter types exactly, so container objects are mapped
         // to the servlet interfaces while a String argument keeps its own class.
         Class[] types = getClassType(args);
         Method method = null;
         if (isStatic) {
            // For static calls obj is the Class itself; it is also passed to invoke, which ignores
            // the target for a static method.
            method = ((Class)obj).getMethod(methodName, types);
         }
         else {
            method = obj.getClass().getMethod(methodName, types);
         }
         retValue = method.invoke(obj, args);
      }
      catch (IllegalAccessException e) {
	      e.printStackTrace();
         throw new RuntimeException(ILLEGAL_ACCESS_EXCEPTION_MESSAGE+"method "+methodName);
      }
      catch (NoSuchMethodException e) {
         e.printStackTrace();
         throw new RuntimeException(NO_SUCH_METHOD_EXCEPTION_MESSAGE+methodName);
      }
      catch (InvocationTargetException e) {
         e.printStackTrace();
         // The target exception's text follows the method name with no separator between them.
         throw new RuntimeException(INVOCATION_TARGET_EXCEPTION_MESSAGE+methodName+e.getTargetException());
      }
      return retValue;
   }

   /**
    * For each <code>Object</code> in an <code>Object</code> array gets the class type,
    * using the servlet interfaces for requests, responses and sessions
    *
    * @param   args an <code>Object</code> array
    * @return  <code>Class</code> an array of types of the given objects
    * @exception <code>IllegalArgumentException</code> when args is null
    */
   private static Class[] getClassType(Object[] args) throws RuntimeException {
      Class[] types = null;
      if(args != null) {
         types = new Class[args.length];
         for(int counter=0; counter < args.length; counter++) {
            // A null element throws NullPointerException here, which none of invokeMethod's catch
            // blocks wraps.
            types[counter] = args[counter].getClass();
            // The instanceof tests let any container class implementing the interface, such as a
            // request wrapper, match the declared interface parameter.
            if( args[counter] instanceof HttpServletRequest ) {
               types[counter] = (httpServletRequestClass == null) ? (httpServletRequestClass = loadClass("javax.servlet.http.HttpServletRequest")) : httpServletRequestClass;
            }
            else if( args[counter] instanceof HttpServletResponse ) {
               types[counter] = (httpServletResponseClass == null) ? (httpServletResponseClass = loadClass("javax.servlet.http.HttpServletResponse")) : httpServletResponseClass;
            }
            else if( args[counter] instanceof HttpSession )  {
               types[counter] = (httpSessionClass == null) ? (httpSessionClass = loadClass("javax.servlet.http.HttpSession")) : httpSessionClass;
            }
         }
      }
      else {
         // A null array is rejected rather than treated as a call with no arguments.
         throw new IllegalArgumentException("Error: Method arguments types are null");
      }
      return types;
   }
   
   private boolean isAdminUser(String userName) {
   	boolean isAdmin = false;
		try {
   	   // An empty task array leaves isAdmin false; the loop stops at the first task that lists the
   	   // user.
   	   TaskDetail[] tasks = this.getAllAdminTask();
   	   DatabaseModel model = (DatabaseModel)this.context.getAttribute(DB_MODEL_NAME);
   		for(int counter=0; counter < tasks.length; counter++) {
   			if (this.isUserPartOfTask(model, tasks[counter].getKey().task, userName)) {
   				isAdmin = true;
				   break;
   			}
			}
    		
	   }
	   catch (Exception e) {
	 		// Errors are only logged, so the caller sees false and denies access.
	 		e.printStackTrace();
	   }
		return isAdmin;
	   
   }

   private List getAuthorizedUserList() {
      Object obj = context.getAttribute(ADMIN_USERS_KEY);
      if (obj == null) {
         obj = new CircularArrayList(200);
         context.setAttribute(ADMIN_USERS_KEY, obj);
      }
      return (List)obj;
   }
   
   private boolean isUserPartOfTask(DatabaseModel dbmodel, String task, String user) throws LawsonDBException {
   	// The key is user, task and a null third field, and any record found means membership; the
   	// cast needs the DatabaseModel to also implement UserTask, and a ClassCastException is caught
   	// by isAdminUser.
   	UserTaskDetail utDetail = ((UserTask)dbmodel).getUserTaskRecord(new UserTaskDetail.Key(user,task,null));
   	boolean isPartOfTask = false;
   	if (utDetail != null) {
   		isPartOfTask = true;
   	}
    return isPartOfTask;
}
   
	private boolean isUserInList(List list, String userName) {
		boolean isInList = false;
		for(int counter=0, size=list.size(); counter < size; counter++) {
			Object user = list.get(counter);
			if (userName.equals(user)) {
				isInList = true;
				break;
			}
		}
		
		return isInList;
	}

   /**
    * Returns the administrator tasks, loading them from the database model
    * and caching them in the context on first use
    *
    * @return  <code>TaskDetail</code> an array of the administrator tasks
    */
   private TaskDetail[] getAllAdminTask() throws LawsonDBException {
      TaskDetail[] allTasks = null;
      // Cached in the servlet context, so all sessions share one array, read from the database
      // only while the attribute is null; an empty result is stored as an empty array and not
      // re-queried.
      allTasks = (TaskDetail[])context.getAttribute(ADMIN_TASKS_KEY);
      if(allTasks == null) {
         DatabaseModel model = (DatabaseModel)context.getAttribute(DB_MODEL_NAME);
         // Queries with a key whose first field is "Y" and other fields null, then copies the
         // returned list into a TaskDetail array.
         allTasks = (TaskDetail[])model.getAllTaskRecord(new TaskDetail.Key("Y", null, null)).toArray(new TaskDetail[0]);
         context.setAttribute(ADMIN_TASKS_KEY,allTasks);
      }      
      return allTasks;
   } 

   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error that neither
    * invokeMethod's catch blocks nor doFilter's catch of Exception trap.
    */
   static Class loadClass( String className )
   {
      try {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
