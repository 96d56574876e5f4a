/*
 * Holds the fields of a task maintenance screen, one key field and four non-key fields, and checks
 * them before the request's command runs. Static maps give each field's reset value:
 * administrative goes back to "N" and every other field to null. validateForm chooses its checks
 * from the current command, which comes from BaseForm. isDataModified fills a fresh TaskDetail
 * through TaskAction.populateDetailFromBean and compares it with the detail saved earlier.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.TaskAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.TaskDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form bean for the TaskForm
 */

public class TaskForm
    extends BaseForm
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/TaskForm.java,v 1.10.6.1 2006/12/19 18:49:36 jdoe Exp $";
  
  // key fields
  private String task;

  // non-key fields
  private String administrative;
  private String description;
  private String routingEngine;
  private String queue;
  
  /**
   * Static, so one map serves every TaskForm instance, and the getters hand out the map itself
   * rather than a copy.
   */
  private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
  private static Map resetMap = new HashMap();
  static
  {
    // create reset map
    // primary key fields
    resetMap.put("task", null);
    
    // non-primary key fields
    nonPrimaryKeyFieldsResetMap.put("administrative", "N");
    nonPrimaryKeyFieldsResetMap.put("description", null);
    nonPrimaryKeyFieldsResetMap.put("routingEngine", null);
    nonPrimaryKeyFieldsResetMap.put("queue", null);
    
    
    // putAll copies only the entries present at this point, so it must stay after the non-key
    // puts; resetMap ends with all five fields.
    resetMap.putAll(nonPrimaryKeyFieldsResetMap);
  } 
  
  /**
   * Returns the task
   */
  public String getTask()
  {
    return task;
  }

  /**
   * Returns the administrative
   */
  public String getAdministrative()
  {
    return administrative;
  }

  /**
   * Returns the description
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * Returns the routingEngine
   */
  public String getRoutingEngine()
  {
    return routingEngine;
  }

  /**
   * Returns the queue
   */
  public String getQueue()
  {
    return queue;
  }

  /**
   * Sets task
   */
  public void setTask(String s)
  {
    this.task = s;
  }
  
  /**
   * Sets administrative
   */
  public void setAdministrative(String s)
  {
    this.administrative = s;
  }
  
  /**
   * Sets description
   */
  public void setDescription(String s)
  {
    this.description = s;
  }
  
  /**
   * Sets routingEngine
   */
  public void setRoutingEngine(String s)
  {
    this.routingEngine = s;
  }
  
  /**
   * Sets queue
   */
  public void setQueue(String s)
  {
    this.queue = s;
  }
  

  public Map getResetMap()
  {
    return resetMap;
  }

  public Map getNonPrimaryKeyFieldsResetMap()
  {
    return nonPrimaryKeyFieldsResetMap;
  }
  
  protected void setFormDefaults()
  {
    // Matches the "N" reset value given to administrative in the reset map.
    administrative = "N";
  }

  public String getFormName()
  {
    return "taskForm";
  }

  protected void validateForm(ActionErrors errors, HttpServletRequest request)   
  {

    // KeyCheck validations for key fields
    KeyCheck kc = new KeyCheck();
    kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getTask(), "task", Resources.getMessage(request, "taskForm.task.label")));
    
    // Every listed command needs the task key filled in, paging with next or previous accepts a
    // partial key, and any other command skips key checks.
    if (isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand())
    {
      // key fields are required
      kc.checkFull(errors);
    }
    else if (isNextCommand() || isPreviousCommand())
    {
      // partial key check when paging
      kc.checkPartial(errors);
    }
    

    RequiredCheck rc = new RequiredCheck();
    
    // non-key fields
    rc.addRequiredFieldInfo(new RequiredCheck.RequiredFieldInfo(getDescription(), "description", Resources.getMessage(request, "taskForm.description.label")));
    // Description is required only when adding or changing, so delete or inquire can run with just
    // the key.
    if (isAddCommand() || isChangeCommand())  
    {
      rc.checkRequired(errors);
    }
  }

   public void determineIndex()
   {
     setIndex(TaskDetail.Key.INDEX_SET_1);
   }
   
   /**
    * Compares the data in the form with the saved detail.
    * @return true if data is modified, false otherwise
    */
   public boolean isDataModified()
   {
     // The all-null key serves only to obtain an empty TaskDetail for the bean's values to be
     // copied into.
     TaskDetail.Key keyObject = new TaskDetail.Key((String) null, null);
     TaskDetail currentlyModified = keyObject.getDetail();
     TaskAction.populateDetailFromBean(currentlyModified, this);
     
     // If no detail was saved, equals against null is false under the equals contract, so the form
     // counts as modified.
     if (currentlyModified.equals(getSavedDetail()))
       return false;
     else
       return true;
   }

}
