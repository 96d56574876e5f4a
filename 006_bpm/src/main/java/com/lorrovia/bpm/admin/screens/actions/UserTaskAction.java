/*
 * Struts action that adds, changes, deletes, looks up, browses and lists user-task records, each
 * identified by an id and a task and carrying start and stop dates, a filter category and a
 * display-all flag. Every operation first builds a key from the form with createNewKey, using one
 * of two index orderings. It then calls the model, cast to the UserTask, UserProfile, Task or
 * UserCategory interface that step needs. Results come back to the form through
 * populateBeanFromDetail, which also stores a clone of the detail on the form. Change and delete
 * depend on the last action recorded by setLastActionPerformed, so the order of requests matters.
 * Before writing, add checks that the referenced user profile and task exist, change checks the
 * task, and delete is refused while a user category still exists for the same id and task.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserTaskForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Task;
import com.lorrovia.bpm.db.model.abstracts.UserCategory;
import com.lorrovia.bpm.db.model.abstracts.UserProfile;
import com.lorrovia.bpm.db.model.abstracts.UserTask;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.UserCategoryDetail;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Each successful add, change, delete, inquire, next or previous records its name. Change and
 * delete read that name back to decide whether the user reached the record through an inquiry
 * first.
 */
public final class UserTaskAction extends BaseAction
{

  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/UserTaskAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";

/**
 * Build the key for the index selected on the form
 * 
 * @param UserTaskibeanIn
 * 
 * @return UserTaskDetail.Key
 */

protected UserTaskDetail.Key createNewKey (UserTaskForm UserTaskibeanIn)
{
 UserTaskDetail.Key ulkeyout;

 // The empty detail is handed to the key constructor, and callers get it back through getDetail()
 // on the returned key. The key and the detail that will be filled therefore travel together.
 UserTaskDetail userTaskDetailLocal = new UserTaskDetail();

 ulkeyout = null;

 // INDEX_SET_1 builds the key as id then task. INDEX_SET_2 puts task first and also passes the
 // index constant to the constructor.
 if (UserTaskDetail.Key.INDEX_SET_1 == ((BaseForm)UserTaskibeanIn).getIndex())
 {
  ulkeyout = new UserTaskDetail.Key(UserTaskibeanIn.getId(), UserTaskibeanIn.getTask(), userTaskDetailLocal);
 }
 else
 if (UserTaskDetail.Key.INDEX_SET_2 == ((BaseForm)UserTaskibeanIn).getIndex())
 {
  ulkeyout = new UserTaskDetail.Key(UserTaskibeanIn.getTask(), UserTaskibeanIn.getId(), UserTaskDetail.Key.INDEX_SET_2, userTaskDetailLocal);
 }

 // Null when the form's index matches neither constant. Every caller calls getDetail() on the
 // result at once, so the form must carry one of the two indexes.
 return ulkeyout;
}

/**
 * Populate the details from the form bean, typically used for add/change operations
 * 
 * @param UserTaskDetailIn
 * @param UserTaskibeanIn
 * 
 */
 public static void populateDetailFromBean (UserTaskDetail UserTaskDetailIn, UserTaskForm UserTaskibeanIn)
 {
  // The key fields are written through getKey(), so the detail must already hold a key, as one
  // taken from createNewKey does. No field is validated here.
  UserTaskDetailIn.getKey().id = UserTaskibeanIn.getId();
  UserTaskDetailIn.getKey().task = UserTaskibeanIn.getTask();
  UserTaskDetailIn.startDate = UserTaskibeanIn.getStartDateValue();
  UserTaskDetailIn.stopDate = UserTaskibeanIn.getStopDateValue();
  UserTaskDetailIn.filterCategory = UserTaskibeanIn.getFilterCategoryValue();
  UserTaskDetailIn.displayAll = UserTaskibeanIn.getDisplayAll();
 }

/**
 * Populate the formbean from the detail structure
 * 
 * @param UserTaskibeanOut
 * @param UserTaskDetailIn
 * 
 */
 protected void populateBeanFromDetail (UserTaskForm UserTaskibeanOut, UserTaskDetail UserTaskDetailIn)
 {
  UserTaskDetail.Key ulkeylocal;

  ((BaseForm)UserTaskibeanOut).setSavedDetail((IDetail)((UserTaskDetailIn == null) ? null : UserTaskDetailIn.clone()));

  // The saved detail is set before this return, so a null result clears any detail saved earlier
  // while leaving the displayed fields as they were.
  if (UserTaskDetailIn == null)
  {
   return;
  }

  ulkeylocal = UserTaskDetailIn.getKey();
  // A detail without a key blanks id and task on the form but still copies the data fields below.
  UserTaskibeanOut.setId((ulkeylocal == null) ? null : ulkeylocal.id);
  UserTaskibeanOut.setTask((ulkeylocal == null) ? null : ulkeylocal.task);
  UserTaskibeanOut.setStartDateValue(UserTaskDetailIn.startDate);
  UserTaskibeanOut.setStopDateValue(UserTaskDetailIn.stopDate);
  UserTaskibeanOut.setFilterCategoryValue(UserTaskDetailIn.filterCategory);
  UserTaskibeanOut.setDisplayAll(UserTaskDetailIn.displayAll);
 }

 /**
 * Add the associated record to the given model
 */

  public ActionForward add (DatabaseModel modelIn,
    		            ActionForm abiform,
  		           ActionErrors actionErrors,
  		         ActionMessages actionMessages,
   		         ActionForward[] forwardActionsArray)
 throws LawsonDBException
 {
 UserTaskDetail newBean;

 /* Forward used when the action fails */
 ActionForward ret = forwardActionsArray[1];

 // okToAdd appends its own error messages. On false the model is never called and the failure
 // forward at index 1 is returned.
 if (okToAdd(modelIn, (UserTaskForm) abiform, actionMessages))
 {
  UserTaskForm ulbean = (UserTaskForm) abiform;
  UserTaskDetail ulkeylocal = null;
  // The detail attached to the key built for the form's index is filled from the form and sent to
  // the model.
  UserTaskDetail UserTaskDetail = createNewKey(ulbean).getDetail();
  populateDetailFromBean(UserTaskDetail, ulbean);
  newBean = ((UserTask) modelIn).addUserTaskRecord(UserTaskDetail);
  // The record returned by the model, not the one sent, is copied back, so any values the model
  // sets show up on the form.
  populateBeanFromDetail(ulbean, newBean);
  BpmBaseAction.addStatusMessage(actionMessages, "messages.database.add.done");
  // Recording "add" lets a change or delete right after this one pass the inquiry check.
  setLastActionPerformed("add");
  // Index 0 of forwardActionsArray is the success forward, so callers must supply at least two
  // entries.
  ret = forwardActionsArray[0];
 }

 return ret;
 }

/**
 * Update the associated record
 */

 public ActionForward change (DatabaseModel modelIn,
      		                ActionForm abiform,
  		               ActionErrors actionErrors,
  		             ActionMessages actionMessages,
   		             ActionForward[] forwardActionsArray,
 		                HttpServletRequest aRequest,
  		               boolean skipInquireCheck)
 throws LawsonDBException
 {
 UserTaskDetail newBean;
 /* Forward used when the action fails */
 ActionForward ret = forwardActionsArray[1];

 /* Unless skipInquireCheck is set, */
 /* ensure we came here directly from an inquiry */

 if (!skipInquireCheck &&
     !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") &&
     !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !aRequest.getServletPath().startsWith("/xml/"))
 {
      /* Did not perform the inquiry process first, issue message and return */
      BpmBaseAction.addStatusMessage(actionMessages, "errors.database.inquireBeforeChange");
      // Example: last action "delete", skipInquireCheck false and a servlet path not under /xml/
      // gives this message and the failure forward, with no model call.
      return ret;
 }

 // Only the task reference is validated on change; the user profile id is not checked again.
 if (okToChange(modelIn, (UserTaskForm) abiform, actionMessages))
 {
  UserTaskForm ulbean = (UserTaskForm) abiform;
  UserTaskDetail ulkeylocal = null;
  UserTaskDetail UserTaskDetail = createNewKey(ulbean).getDetail();
  populateDetailFromBean(UserTaskDetail, ulbean);
  // The full detail built from the form replaces the stored record's fields, and the model's
  // returned record refreshes the form.
  newBean = ((UserTask) modelIn).changeUserTaskRecord(UserTaskDetail);
  populateBeanFromDetail(ulbean, newBean);
  BpmBaseAction.addStatusMessage(actionMessages, "messages.database.change.done");
  setLastActionPerformed("change");
  ret = forwardActionsArray[0];
 }

 return ret;
 }

/**
 * Delete the given record
 */

 public ActionForward delete (DatabaseModel modelIn,
     		             ActionForm abiform,
  		            ActionErrors actionErrors,
  		          ActionMessages actionMessages,
   		          ActionForward[] forwardActionsArray,
 		             HttpServletRequest aRequest,
  		            boolean skipInquireCheck)
 throws LawsonDBException
 {
 /* Forward used when the action fails */
 ActionForward ret = forwardActionsArray[1];

 /* Unless skipInquireCheck is set, */
 /* ensure we came here directly from an inquiry */

 if (!skipInquireCheck &&
     !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") &&
     !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !aRequest.getServletPath().startsWith("/xml/"))
 {
      /* Did not perform the inquiry process first, issue message and return */
      BpmBaseAction.addStatusMessage(actionMessages, "errors.database.inquireBeforeDelete");
      return ret;
 }

 // okToDelete refuses while a user category still exists for this id and task.
 if (okToDelete(modelIn, (UserTaskForm) abiform, actionMessages))
 {
  UserTaskForm ulbean = (UserTaskForm) abiform;
  UserTaskDetail ulkeylocal = null;
  // The key and its attached detail are captured before deletion. That detail holds only what the
  // key constructor put there, since it is never filled from the form.
  UserTaskDetail.Key ulkeytmp = createNewKey(ulbean);
  UserTaskDetail UserTaskDetail = ulkeytmp.getDetail();
  ((UserTask) modelIn).deleteUserTaskRecord(ulkeytmp);
  /* Refresh the form from the detail attached to the deleted key */
  populateBeanFromDetail(ulbean, UserTaskDetail);
  BpmBaseAction.addStatusMessage(actionMessages, "messages.database.delete.done");
  // "delete" is not among the actions the inquiry check accepts, so a further change or delete
  // must inquire again unless skipInquireCheck is set or the path is under /xml/.
  setLastActionPerformed("delete");
  ret = forwardActionsArray[0];
 }

 return ret;
 }

/**
 * Inquire of the primary key with the given model
 */

  public ActionForward inquire (DatabaseModel modelIn,
                 	            ActionForm abiform,
  		                   ActionErrors actionErrors,
  		                 ActionMessages actionMessages,
   		                 ActionForward[] forwardActionsArray)
 throws LawsonDBException
 {
 ActionForward ret;

 UserTaskForm ulbean = (UserTaskForm) abiform;
 UserTaskDetail ulkeylocal = null;
 UserTaskDetail.Key ulkeytmp = null;
 UserTaskDetail UserTaskDetail;

 ulkeytmp = createNewKey(ulbean);
 UserTaskDetail = ulkeytmp.getDetail();

 // The model result replaces the detail taken from the key. Null means no row matched.
 UserTaskDetail = ((UserTask) modelIn).getUserTaskRecord(ulkeytmp);

 // Runs even on a miss, so the form's saved detail is cleared while the visible fields keep the
 // user's entries.
 populateBeanFromDetail(ulbean, UserTaskDetail);

 if (UserTaskDetail == null)
 {
 	 BpmBaseAction.addStatusMessage(actionMessages, "errors.database.recordNotFound");
 }
 else
 {
 BpmBaseAction.addStatusMessage(actionMessages, "messages.database.inquire.done");
 // Only a hit records "inquire", so a failed lookup does not open the way to change or delete.
 setLastActionPerformed("inquire");
 }

 // The success forward is returned whether or not the record was found. The status message alone
 // reports the outcome.
 ret = forwardActionsArray[0];
 return ret;
 }

/**
 * get the next appropriate record
 */

  public ActionForward next (DatabaseModel modelIn,
   		                ActionForm abiform,
  		               ActionErrors actionErrors,
  		             ActionMessages actionMessages,
           	   	   ActionForward[] forwardActionsArray)
 throws LawsonDBException
 {
 ActionForward ret;

 UserTaskForm ulbean = (UserTaskForm) abiform;
 UserTaskDetail ulkeylocal = null;
 UserTaskDetail.Key ulkeytmp = null;
 UserTaskDetail UserTaskDetail;

 ulkeytmp = createNewKey(ulbean);
 UserTaskDetail = ulkeytmp.getDetail();

 // The form's current id and task act as the cursor. Copying the result into the form moves the
 // cursor, so repeated calls step through the records.
 UserTaskDetail = ((UserTask) modelIn).getNextUserTaskRecord(ulkeytmp);
 populateBeanFromDetail(ulbean, UserTaskDetail);

 if (UserTaskDetail == null)
 {
 	 // At the end, the form keeps its old fields and only its saved detail is cleared.
 	 BpmBaseAction.addStatusMessage(actionMessages, "messages.no.more.records");
 }
 else
 {
 BpmBaseAction.addStatusMessage(actionMessages, "messages.database.next.done");
 setLastActionPerformed("next");
 }

 ret = forwardActionsArray[0];
 return ret;
 }

/**
 * get the previous appropriate record
 */

  public ActionForward previous (DatabaseModel modelIn,
  		                   ActionForm abiform,
  		                  ActionErrors actionErrors,
  		                ActionMessages actionMessages,
           		          ActionForward[] forwardActionsArray)
 throws LawsonDBException
 {
 ActionForward ret;

 UserTaskForm ulbean = (UserTaskForm) abiform;
 UserTaskDetail ulkeylocal = null;
 UserTaskDetail.Key ulkeytmp = null;
 UserTaskDetail UserTaskDetail;

 ulkeytmp = createNewKey(ulbean);
 UserTaskDetail = ulkeytmp.getDetail();

 // Mirrors next, stepping backward from the key on the form.
 UserTaskDetail = ((UserTask) modelIn).getPreviousUserTaskRecord(ulkeytmp);
 populateBeanFromDetail(ulbean, UserTaskDetail);

 if (UserTaskDetail == null)
 {
 	 BpmBaseAction.addStatusMessage(actionMessages, "messages.no.more.records");
 }
 else
 {
 BpmBaseAction.addStatusMessage(actionMessages, "messages.database.previous.done");
 setLastActionPerformed("previous");
 }

 ret = forwardActionsArray[0];
 return ret;
 }

 /**
 * Add a form for every record matching the key to the given list
 */

  public ActionForward getAll (DatabaseModel modelIn,
                           ActionForm abiform,
                                 List abiresult,
  		                   ActionErrors actionErrors,
  		                 ActionMessages actionMessages,
   		                 ActionForward[] forwardActionsArray)
 throws LawsonDBException
 {
 java.util.List recordList;
 ActionForward ret;

 UserTaskForm ulbean = (UserTaskForm) abiform;
 UserTaskDetail ulkeylocal = null;
 UserTaskDetail.Key ulkeytmp = null;
 UserTaskDetail UserTaskDetail;

 ulkeytmp = createNewKey(ulbean);
 UserTaskDetail = ulkeytmp.getDetail();

 // Each record in the returned list is expected to be a UserTaskDetail, as the cast in the loop
 // requires.
 recordList = ((UserTask) modelIn).getAllUserTaskRecord(ulkeytmp);

 for (Iterator recordIter = recordList.iterator(); recordIter.hasNext();)
 {
   UserTaskDetail = (UserTaskDetail) recordIter.next();
   // A new form for each record keeps list entries independent. The incoming form is left
   // unchanged, and abiresult must accept additions.
   ulbean = new UserTaskForm();
   populateBeanFromDetail(ulbean, UserTaskDetail);
   abiresult.add(ulbean);
 }

 ret = forwardActionsArray[0];
 return ret;
}

/**
 * Both checks always run, so every failure message collects before the caller sees false.
 */
private boolean okToAdd(DatabaseModel modelIn, UserTaskForm origBean, ActionMessages actionMessages)
 throws LawsonDBException
{
 boolean ret = true;

 // do a check of involved x-refs
 if (!isEmpty(origBean.getId()))
 {
   UserProfileDetail.Key ulkey = new UserProfileDetail.Key(origBean.getId(), null);
   UserProfileDetail UserProfileDetail = null;
   // A not-found exception and a null return from the lookup are treated the same way.
   try
   {
     UserProfileDetail = ((UserProfile) modelIn).getUserProfileRecord(ulkey);
   }
   catch(LawsonDBRecordNotFoundException s)
   {
     UserProfileDetail = null;
   }
   if (UserProfileDetail == null)
   {
     addStatusMessage(actionMessages, "errors.add.no.userProfile");
     ret = false;
   }
 }
 //Check all other FKs
 if (!checkMiscXRefs(modelIn, origBean, actionMessages, true))
 {
   // The task check runs even when the user profile check has already failed.
   ret = false;
 }

 return ret;
}

/**
 * Refuses the delete while a dependent user category exists.
 */
private boolean okToDelete(DatabaseModel modelIn, UserTaskForm origBean, ActionMessages actionMessages)
 throws LawsonDBException
{
 UserCategoryDetail UserCategoryOut;
 boolean ret = true;

 // basic parent/child cross-ref check: refuse if a user category still exists for this id and task

 UserCategoryOut = ((UserCategory) modelIn).getNextUserCategoryRecord(new UserCategoryDetail.Key(origBean.getId(),origBean.getTask(),(String)null,(String)null,null));

 // The record after a key holding only id and task may belong to another pair, so its id and task
 // are compared. Example: deleting id A, task T passes if the next category has id A but task U.
 if ((UserCategoryOut != null) && (UserCategoryOut.getKey().id.equals(origBean.getId())) && (UserCategoryOut.getKey().task.equals(origBean.getTask())))
 {
  addStatusMessage(actionMessages, "errors.delete.hasChild.userCategory");
  ret = false;
 }

 return ret;
}

/**
 * Delegates to checkMiscXRefs with anAdd false, which validates only the task.
 */
private boolean okToChange(DatabaseModel modelIn, UserTaskForm origBean, ActionMessages actionMessages)
 throws LawsonDBException
{
 boolean ret = true;

 // check for appropriate x-refs
 ret = checkMiscXRefs(modelIn, origBean, actionMessages, false);

 return ret;
}

 /**
 * Do a check of involved x-refs
 **/
 protected boolean checkMiscXRefs(DatabaseModel modelIn, UserTaskForm origBean, ActionMessages actionMessages, boolean anAdd)
  throws LawsonDBException
 {
 boolean ret = true;

 // An empty task skips the lookup, so a blank task passes this check.
 if (!isEmpty(origBean.getTask()))
 {
   TaskDetail.Key ulkey = new TaskDetail.Key(origBean.getTask(), null);
   TaskDetail TaskDetail = null;
   try
   {
     TaskDetail = ((Task) modelIn).getTaskRecord(ulkey);
   }
   catch(LawsonDBRecordNotFoundException s)
   {
     TaskDetail = null;
   }
   if (TaskDetail == null)
   {
     // The message key depends on the caller: anAdd true gives "errors.add.no.task", false gives
     // "errors.change.no.task".
     addStatusMessage(actionMessages, "errors." + (anAdd ? "add" : "change") +".no.task");
     ret = false;
   }
 }

 return ret;
 }

}
