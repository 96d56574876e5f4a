/*
 * Abstract Struts validator form that the screen forms extend. Subclasses supply defaults,
 * form-specific checks, a command table and a form name, and this class runs them in the Struts
 * lifecycle. reset clears the shared BpmCmd and then applies defaults. preValidate binds a
 * ViewInfo from request or session scope, loads the commands and mode into it, then has BpmCmd
 * parse the requested method. validate skips everything for the clear command and otherwise merges
 * subclass errors with validator-rule errors, recording the outcome in the has-errors flag; static
 * helpers decide admin authorization from task assignments cached in the servlet context and print
 * ActionMessages for tracing.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.common.BpmCmd;
import com.lorrovia.bpm.admin.screens.common.ViewInfo;
import com.lorrovia.bpm.coreutils.CircularArrayList;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Task;
import com.lorrovia.bpm.db.model.abstracts.UserTask;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.GenericServlet;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.config.ActionConfig;
import org.apache.struts.validator.ValidatorForm;

/**
 * This is the base class for all of the DB model ActionForms classes
 *
 */
public abstract class BpmBaseForm
extends ValidatorForm
implements Serializable, Secured
{
   // Version for CVS
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/BpmBaseForm.java,v 1.1.12.1.2.2 2009/06/10 12:05:22 cvsuser1 Exp $";

   /**
    * Servlet-context attribute holding the admin TaskDetail array built by getAllAdminTask, so one
    * copy is shared by every form in the application.
    */
   public static final String ADMIN_TASKS_KEY = "com.lorrovia.bpm.webcomponents.adminTasks";
   /**
    * Servlet-context attribute under which getAuthorizedUserList stores its list.
    */
   public static final String ADMIN_USERS_KEY = "com.lorrovia.bpm.webcomponents.adminUsersList";

   /**
    * Mode string bound from the request; preValidate copies it into viewInfo only when the request
    * itself carries a bpmViewMode parameter.
    */
   private String bpmViewMode;
   /**
    * Set by validate: false when validation passes or is skipped, true when errors are returned.
    */
   private boolean bHasErrors = false;
   public BpmCmd bpmCmd = new BpmCmd();
   public ViewInfo viewInfo;

   /**
    * Called from reset right after bpmCmd.reset(), so defaults are reapplied on every request
    * before Struts populates the form.
    */
   protected abstract void          setFormDefaults               ();
   /**
    * Adds form-specific errors to the given collection; validate merges them with the
    * validator-rule errors.
    */
   protected abstract void          validateForm                  (ActionErrors errors,HttpServletRequest request);
   /**
    * Command table that preValidate stores into viewInfo on each request.
    */
   protected abstract Hashtable     getFormCommands               ();

   public abstract String           getFormName                   ();

   /**
    * Returns null here; the subclasses shown return maps keyed by the field names to clear.
    */
   public Map getResetMap                        (){ return null; }
   public Map getNonPrimaryKeyFieldsResetMap     (){ return null; }

   public void setBpmCmd     (BpmCmd bpmCmd){ this.bpmCmd  = bpmCmd;    }
   public BpmCmd getBpmCmd  (){ return bpmCmd;    }

   /**
    * The form starts with its own ViewInfo; preValidate replaces it with the one held in request
    * or session scope.
    */
   public BpmBaseForm()
   {
      viewInfo = new ViewInfo();
   }

   // Accessor methods
   public ViewInfo getViewInfo() { return viewInfo; }


   public String getBpmViewMode() { return bpmViewMode; }
   public void setBpmViewMode(String bpmViewMode) { this.bpmViewMode = bpmViewMode; }

   /**
    * Whitespace-only values are not empty here: "  " returns false.
    */
   protected boolean isEmpty(String value)
   {
      return value == null || value.length() <= 0;
   }

   public boolean getHasErrors()
   {
      return bHasErrors;
   }

   public void setHasErrors(boolean bHasErrors)
   {
      this.bHasErrors = bHasErrors;
   }


   // *****************************************************************************************************
   //   Struts ValidatorForm overridden methods:
   // - reset
   // - preValidate
   // - validate
   public final void reset(ActionMapping mapping, HttpServletRequest request)
   {
      // reset is final, so every subclass gets this order: command state is cleared first, and
      // setFormDefaults then runs against a fresh bpmCmd.
      bpmCmd.reset();
      setFormDefaults();
   }

   /**
    * validate uses this to skip all checks when the parsed method is "clear".
    */
   public boolean isClearCommand()
   {
      return bpmCmd.methodEquals("clear");
   }

   // looks up the view info in the mapping's scope, creating it when missing
   protected ViewInfo getViewInfo         (ActionMapping mapping, HttpServletRequest request)
   {
      ViewInfo viewInfo = null;
      HttpSession session = request.getSession();

      // Any scope other than "request", including null, falls back to the session. The session is
      // obtained even in request scope, and getSession creates it if it does not exist.
      if ("request".equals(((ActionConfig)mapping).getScope()))
      {
         viewInfo = (ViewInfo)((ServletRequest)request).getAttribute("viewInfo");
      }
      else
      {
         viewInfo = (ViewInfo)session.getAttribute("viewInfo");
      }

      if (viewInfo == null)
      {
         // Storing the new object in the scope it was read from makes later lookups in that
         // request or session return the same instance.
         viewInfo = new ViewInfo();

         if ("request".equals(((ActionConfig)mapping).getScope()))
         {
            ((ServletRequest)request).setAttribute("viewInfo",viewInfo);
         }
         else
         {
            session.setAttribute("viewInfo",viewInfo);
         }
      }

      return viewInfo;
   }


   // could override to add more functionality
   public void preValidate      (ActionMapping mapping, HttpServletRequest request)
   {
      // set the view info object
      viewInfo = getViewInfo(mapping,request);

      // set the screen commands from the form
      viewInfo.setCommands(getFormCommands());

      // handle mode setting via request parm or as an attribute
      if ((((ServletRequest)request).getParameter("bpmViewMode") != null) && (bpmViewMode != null))
      {
         // Both conditions are needed. The parameter shows that this request set the mode, and the
         // non-null field supplies the value, so a value left in the field from an earlier request
         // without the parameter falls through to mode 0.
         viewInfo.setMode(bpmViewMode);
      }
      else
      {
         // The mode is reset on every request so it never carries over. bpmCmd.parseMethod then
         // receives this already-updated viewInfo along with the servlet context.
         viewInfo.setModeValue(0);
      }

      // set the cmd method and associated attributes
      bpmCmd.parseMethod(((GenericServlet)this.getServlet()).getServletContext(),mapping,request,viewInfo);
   }

   /**
    * Returns null when there are no errors, which Struts treats as success; otherwise returns the
    * errors from validateForm and from the configured validator rules in one collection.
    */
   public ActionErrors validate   (ActionMapping mapping, HttpServletRequest request)
   {
      // Cleared first so that a passed or skipped validation leaves no error flag from an earlier
      // request.
      setHasErrors(false);

      // for the clear command (cleared by action), we do not want to validate the forms
      if (isClearCommand())
         return null;

      // Runs the configured validator rules; the result may be null, which is handled below.
      ActionErrors validateErrors = super.validate(mapping, request);
      ActionErrors errors = new ActionErrors();

      validateForm(errors,request);

      if (validateErrors != null)
         errors.add(validateErrors);
      
      // An empty collection becomes null and leaves the flag false.
      if(errors.isEmpty())
	      return null;
      
      setHasErrors(true);
      
      return errors;
   }


   // *****************************************************************************************************
   // @@@ Security related methods
   public boolean isAccessibleByUser(HttpServlet  servlet,
	                                 HttpServletRequest  request,
                                     String               userName)
   {
      return true;
   }

   /**
    * Grants access when the user holds a user-task record for at least one admin task. A null user
    * name, any exception, or no matching assignment each yield false.
    */
   protected boolean isAuthorized(HttpServlet  servlet,
		                          HttpServletRequest  request,
								  String userName)
   {
      boolean bIsAuthorized = false;

      if (userName == null)
      {
         // Only a warning is logged; no lookup is attempted without a user name.
         servlet.log("Warning: user not logged in and trying to access secured data.");
         bIsAuthorized = false;
      }
      else
      {
         try
         {
            // Both the task array and the model come from the servlet context, so the model must
            // be registered there under "dbModelName" before this runs.
            TaskDetail[] adminTasks = getAllAdminTask(servlet);
            DatabaseModel dbModel = getDatabaseModel(servlet);

            for (int i = 0;i < adminTasks.length;i++)
            {
               // Stops at the first admin task the user is assigned to.
               if (isUserPartOfTask(dbModel,adminTasks[i].getKey().task,userName))
               {
               	bIsAuthorized = true;
               	break;
               }
            }
         }
         catch (Exception e)
         {
            // Any exception, including a failed cast or a missing model, leaves bIsAuthorized
            // false, so access is denied.
            e.printStackTrace();
            // DB error requesting for Admin tasks assignment - do not perform any changes
         }
      }
      return bIsAuthorized;
   }

   /**
    * Builds the admin task list lazily. The first call queries task records with the key ("Y",
    * null, null) and stores the array in the servlet context; later calls return the stored array
    * without querying.
    */
   private static TaskDetail[] getAllAdminTask(HttpServlet servlet)
   throws LawsonDBException
   {
      // check if authorization data was saved in the servlet context
      TaskDetail[] adminTasks = (TaskDetail[])(servlet.getServletContext().getAttribute(ADMIN_TASKS_KEY));

      if (adminTasks == null)
      {
         List tasksList = ((Task)getDatabaseModel(servlet)).getAllTaskRecord(new TaskDetail.Key("Y", null, null));
         adminTasks = (TaskDetail[])tasksList.toArray(new TaskDetail[0]);
         servlet.getServletContext().setAttribute(ADMIN_TASKS_KEY,adminTasks);
      }

      return adminTasks;
   }

   /**
    * Linear search calling equals on userName, so userName must be non-null; an empty list gives
    * false.
    */
   private static boolean isUserInList(List userList, String userName)
   {
      int listSize = userList.size();
      boolean bUserFound = false;

      for (int i = 0;i < listSize;i++)
      {
         if (userName.equals(userList.get(i)))
         {
            bUserFound = true;
            break;
         }
      }
      return bUserFound;
   }

   /**
    * Creates the shared list on first use, constructed with 200, and stores it under
    * ADMIN_USERS_KEY so later calls get the same list.
    */
   private static List getAuthorizedUserList(HttpServlet servlet)
   {
      List userList = (List)(servlet.getServletContext().getAttribute(ADMIN_USERS_KEY));

      if (userList == null)
      {
         userList = new CircularArrayList(200);
         servlet.getServletContext().setAttribute(ADMIN_USERS_KEY,userList);
      }

      return userList;
   }

   /**
    * A user belongs to a task when a user-task record keyed by (userName, taskName, null) exists;
    * a null result means no assignment.
    */
   private static boolean isUserPartOfTask(DatabaseModel dbModel,String taskName,String userName)
   throws LawsonDBException
   {
      UserTaskDetail userTask = ((UserTask)dbModel).getUserTaskRecord(new UserTaskDetail.Key(userName,taskName,null));
      boolean bPartOfTask = false;

      if (userTask != null)
      bPartOfTask = true;

      return bPartOfTask;
   }

   private static DatabaseModel getDatabaseModel(HttpServlet servlet)
   {
      // Returns null when nothing is registered under "dbModelName".
      return (DatabaseModel)(servlet.getServletContext().getAttribute("dbModelName"));
   }

   public static void printActionMessages(ActionMessages messages)
   {
      printActionMessages(messages, null);
   }

   /**
    * Writes to standard output. The header, when given, appears in brackets after "Action
    * Messages". For property name, key errors.required and values {"Name", null}, the line reads
    * Prop: name - Key: errors.required - Values: [Name] ; [null].
    */
   public static void printActionMessages(ActionMessages messages, String header)
   {
      System.out.println("---------------------");
      System.out.println(   "Action Messages "
                         + (header == null ? "" : "[" + header + "] ")
                         + ":");

      // Null messages print only the header line and the two dash lines.
      if (messages != null)
      {
         Iterator msgPropertiesIter = messages.properties();

         while (msgPropertiesIter.hasNext())
         {
            String msgProperty = (String)msgPropertiesIter.next();

            Iterator iter = messages.get(msgProperty);
            while (iter.hasNext())
            {
               ActionMessage message = (ActionMessage) iter.next();
               System.out.print("Prop: " + msgProperty + " - Key: " + message.getKey() + " - Values: ");
               // A message without values prints nothing after "Values: ".
               Object[] msgValues = message.getValues();

               if (msgValues != null)
               {
                  for (int i=0; i < msgValues.length; i++)
                  {
                     if (i>0)
                     {
                        System.out.print(" ; ");
                     }
                     System.out.print("[" + (msgValues[i] == null ? "null" : msgValues[i].toString()) + "]");
                  }
               }
               System.out.println();
            }
         }
      }
      System.out.println("---------------------");
   }

}
