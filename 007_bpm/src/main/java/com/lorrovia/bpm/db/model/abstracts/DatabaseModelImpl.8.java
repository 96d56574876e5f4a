package com.lorrovia.bpm.db.model.abstracts;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;
import com.lorrovia.bpm.db.model.helper.ServiceVariablesDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.db.model.helper.SubProcessDetail;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.TimerDetail;
import com.lorrovia.bpm.db.model.helper.UserCategoryDetail;
import com.lorrovia.bpm.db.model.helper.UserDetail;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;
import java.util.List;

/*
 *   Implements the DatabaseModel interface.
 *
 */

public class DatabaseModelImpl implements DatabaseModel {

   /**
    * Each field is the table behind one group of methods. This class never assigns them, so code
    * in this package must set each one before its methods run, or the first call throws
    * NullPointerException. Every method forwards to exactly one table and adds no locking, caching
    * or grouping of changes, so a caller that updates several tables gets each change applied on
    * its own.
    */
   DatabaseTable    serviceDef;
   DatabaseTable    serviceProc;
   DatabaseTable    serviceCriteria;
   DatabaseTable    serviceVariables;

   DatabaseTable    userCategory;
   DatabaseTable    userPref;

   DatabaseTable    timer;
   DatabaseTable    task;
   DatabaseTable    subProcess;

   DatabaseTable    user;
   DatabaseTable    setup;

   /**
    * Results use java.util.List, not java.util.List, as does every list method
    * here. Switching the import changes signatures that the DatabaseModel interface fixes. For the
    * criteria table only the boxed Integer and Boolean form of the next-N read exists.
    */
   public List getNextNServiceCriteriaRecords(ServiceCriteriaDetail.Key key, ServiceCriteriaDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceCriteria.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Both getPreviousN overloads pass their arguments unchanged to
    * serviceCriteria.getPreviousNRecords. Keep them forwarding in step, or results would depend on
    * whether a caller passes int or Integer.
    */
   public List getPreviousNServiceCriteriaRecords(ServiceCriteriaDetail.Key key, ServiceCriteriaDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceCriteria.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * In the boxed form a null n or forwardOnly is handed on to the table rather than rejected
    * here.
    */
   public List getPreviousNServiceCriteriaRecords(ServiceCriteriaDetail.Key key, ServiceCriteriaDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceCriteria.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * All fields share the DatabaseTable type, so forwarding to the wrong field still compiles.
    * Only the cast on the result catches that, and only at run time. The delete, getAll and list
    * methods have no cast, so a wrong field there goes unnoticed.
    */
   public ServiceDefDetail addServiceDefRecord(ServiceDefDetail detail) throws LawsonDBException {
      // The cast expects the table to return a ServiceDefDetail. Any other type throws
      // ClassCastException, while a null result passes the cast and comes back as null. Callers
      // should use the returned detail rather than assume the one they passed in was updated.
      return (ServiceDefDetail) serviceDef.addRecord(detail);
   }

   public void deleteServiceDefRecord(ServiceDefDetail.Key key) throws LawsonDBException {
      // Returns nothing, so a caller learns of a failed delete only through LawsonDBException,
      // which is neither caught nor wrapped here.
      serviceDef.deleteRecord(key);
   }

   public ServiceDefDetail changeServiceDefRecord(ServiceDefDetail detail) throws LawsonDBException {
      return (ServiceDefDetail) serviceDef.changeRecord(detail);
   }

   public List getAllServiceDefRecord(ServiceDefDetail.Key key) throws LawsonDBException {
      // The key goes to the table unchanged; which rows it selects is decided there, not here.
      return serviceDef.getAllRecords(key);
   }

   public ServiceDefDetail getServiceDefRecord(ServiceDefDetail.Key key) throws LawsonDBException {
      // getRecord, getNextRecord and getPreviousRecord follow the same cast rule as the add
      // method: null comes back as null, and a different type throws ClassCastException.
      return (ServiceDefDetail) serviceDef.getRecord(key);
   }

   public ServiceDefDetail getNextServiceDefRecord(ServiceDefDetail.Key key) throws LawsonDBException {
      return (ServiceDefDetail) serviceDef.getNextRecord(key);
   }

   public ServiceDefDetail getPreviousServiceDefRecord(ServiceDefDetail.Key key) throws LawsonDBException {
      return (ServiceDefDetail) serviceDef.getPreviousRecord(key);
   }

   public List getNextNServiceDefRecords(ServiceDefDetail.Key key, ServiceDefDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      // key and forwardKey have the same type, so the compiler would not catch them being swapped;
      // keep them in these positions. n is not checked here, so a zero or negative count reaches
      // the table as is.
      return serviceDef.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getNextNServiceDefRecords(ServiceDefDetail.Key key, ServiceDefDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      // Boxed twin of the method above; both must keep calling the same table method with the same
      // argument order.
      return serviceDef.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNServiceDefRecords(ServiceDefDetail.Key key, ServiceDefDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceDef.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNServiceDefRecords(ServiceDefDetail.Key key, ServiceDefDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceDef.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public ServiceProcDetail addServiceProcRecord(ServiceProcDetail detail) throws LawsonDBException {
      // Same add, change, delete and lookup pattern as serviceDef, aimed at serviceProc. Each cast
      // must name ServiceProcDetail to match this table's records.
      return (ServiceProcDetail) serviceProc.addRecord(detail);
   }

   public void deleteServiceProcRecord(ServiceProcDetail.Key key) throws LawsonDBException {
      serviceProc.deleteRecord(key);
   }

   public ServiceProcDetail changeServiceProcRecord(ServiceProcDetail detail) throws LawsonDBException {
      return (ServiceProcDetail) serviceProc.changeRecord(detail);
   }

   public List getAllServiceProcRecord(ServiceProcDetail.Key key) throws LawsonDBException {
      return serviceProc.getAllRecords(key);
   }

   public ServiceProcDetail getServiceProcRecord(ServiceProcDetail.Key key) throws LawsonDBException {
      return (ServiceProcDetail) serviceProc.getRecord(key);
   }

   public ServiceProcDetail getNextServiceProcRecord(ServiceProcDetail.Key key) throws LawsonDBException {
      return (ServiceProcDetail) serviceProc.getNextRecord(key);
   }

   public ServiceProcDetail getPreviousServiceProcRecord(ServiceProcDetail.Key key) throws LawsonDBException {
      return (ServiceProcDetail) serviceProc.getPreviousRecord(key);
   }

   public List getNextNServiceProcRecords(ServiceProcDetail.Key key, ServiceProcDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceProc.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getNextNServiceProcRecords(ServiceProcDetail.Key key, ServiceProcDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceProc.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNServiceProcRecords(ServiceProcDetail.Key key, ServiceProcDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceProc.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNServiceProcRecords(ServiceProcDetail.Key key, ServiceProcDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceProc.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public ServiceVariablesDetail addServiceVariablesRecord(ServiceVariablesDetail detail) throws LawsonDBException {
      // Same pattern for serviceVariables; the casts and key types must stay
      // ServiceVariablesDetail throughout the group.
      return (ServiceVariablesDetail) serviceVariables.addRecord(detail);
   }

   public void deleteServiceVariablesRecord(ServiceVariablesDetail.Key key) throws LawsonDBException {
      serviceVariables.deleteRecord(key);
   }

   public ServiceVariablesDetail changeServiceVariablesRecord(ServiceVariablesDetail detail) throws LawsonDBException {
      return (ServiceVariablesDetail) serviceVariables.changeRecord(detail);
   }

   public List getAllServiceVariablesRecord(ServiceVariablesDetail.Key key) throws LawsonDBException {
      return serviceVariables.getAllRecords(key);
   }

   public ServiceVariablesDetail getServiceVariablesRecord(ServiceVariablesDetail.Key key) throws LawsonDBException {
      return (ServiceVariablesDetail) serviceVariables.getRecord(key);
   }

   public ServiceVariablesDetail getNextServiceVariablesRecord(ServiceVariablesDetail.Key key) throws LawsonDBException {
      return (ServiceVariablesDetail) serviceVariables.getNextRecord(key);
   }

   public ServiceVariablesDetail getPreviousServiceVariablesRecord(ServiceVariablesDetail.Key key) throws LawsonDBException {
      return (ServiceVariablesDetail) serviceVariables.getPreviousRecord(key);
   }

   public List getNextNServiceVariablesRecords(ServiceVariablesDetail.Key key, ServiceVariablesDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceVariables.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getNextNServiceVariablesRecords(ServiceVariablesDetail.Key key, ServiceVariablesDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceVariables.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNServiceVariablesRecords(ServiceVariablesDetail.Key key, ServiceVariablesDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceVariables.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNServiceVariablesRecords(ServiceVariablesDetail.Key key, ServiceVariablesDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceVariables.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public SetupDetail addSetupRecord(SetupDetail detail) throws LawsonDBException {
      // Same pattern for setup; the casts and key types must stay SetupDetail throughout the
      // group.
      return (SetupDetail) setup.addRecord(detail);
   }

   public void deleteSetupRecord(SetupDetail.Key key) throws LawsonDBException {
      setup.deleteRecord(key);
   }

   public SetupDetail changeSetupRecord(SetupDetail detail) throws LawsonDBException {
      return (SetupDetail) setup.changeRecord(detail);
   }

   public List getAllSetupRecord(SetupDetail.Key key) throws LawsonDBException {
      return setup.getAllRecords(key);
   }

   public SetupDetail getSetupRecord(SetupDetail.Key key) throws LawsonDBException {
      return (SetupDetail) setup.getRecord(key);
   }

   public SetupDetail getNextSetupRecord(SetupDetail.Key key) throws LawsonDBException {
      return (SetupDetail) setup.getNextRecord(key);
   }

   public SetupDetail getPreviousSetupRecord(SetupDetail.Key key) throws LawsonDBException {
      return (SetupDetail) setup.getPreviousRecord(key);
   }

   public List getNextNSetupRecords(SetupDetail.Key key, SetupDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return setup.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getNextNSetupRecords(SetupDetail.Key key, SetupDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return setup.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNSetupRecords(SetupDetail.Key key, SetupDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return setup.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNSetupRecords(SetupDetail.Key key, SetupDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return setup.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public SubProcessDetail addSubProcessRecord(SubProcessDetail detail) throws LawsonDBException {
      // Same pattern for subProcess; the casts and key types must stay SubProcessDetail throughout
      // the group.
      return (SubProcessDetail) subProcess.addRecord(detail);
   }

   public void deleteSubProcessRecord(SubProcessDetail.Key key) throws LawsonDBException {
      subProcess.deleteRecord(key);
   }

   public SubProcessDetail changeSubProcessRecord(SubProcessDetail detail) throws LawsonDBException {
      return (SubProcessDetail) subProcess.changeRecord(detail);
   }

   public List getAllSubProcessRecord(SubProcessDetail.Key key) throws LawsonDBException {
      return subProcess.getAllRecords(key);
   }

   public SubProcessDetail getSubProcessRecord(SubProcessDetail.Key key) throws LawsonDBException {
      return (SubProcessDetail) subProcess.getRecord(key);
   }

   public SubProcessDetail getNextSubProcessRecord(SubProcessDetail.Key key) throws LawsonDBException {
      return (SubProcessDetail) subProcess.getNextRecord(key);
   }

   public SubProcessDetail getPreviousSubProcessRecord(SubProcessDetail.Key key) throws LawsonDBException {
      return (SubProcessDetail) subProcess.getPreviousRecord(key);
   }

   public List getNextNSubProcessRecords(SubProcessDetail.Key key, SubProcessDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return subProcess.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getNextNSubProcessRecords(SubProcessDetail.Key key, SubProcessDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return subProcess.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNSubProcessRecords(SubProcessDetail.Key key, SubProcessDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return subProcess.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNSubProcessRecords(SubProcessDetail.Key key, SubProcessDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return subProcess.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public TaskDetail addTaskRecord(TaskDetail detail) throws LawsonDBException {
      // Same pattern for task; the casts and key types must stay TaskDetail throughout the group.
      return (TaskDetail) task.addRecord(detail);
   }

   public void deleteTaskRecord(TaskDetail.Key key) throws LawsonDBException {
      task.deleteRecord(key);
   }

   public TaskDetail changeTaskRecord(TaskDetail detail) throws LawsonDBException {
      return (TaskDetail) task.changeRecord(detail);
   }

   public List getAllTaskRecord(TaskDetail.Key key) throws LawsonDBException {
      return task.getAllRecords(key);
   }

   public TaskDetail getTaskRecord(TaskDetail.Key key) throws LawsonDBException {
      return (TaskDetail) task.getRecord(key);
   }

   public TaskDetail getNextTaskRecord(TaskDetail.Key key) throws LawsonDBException {
      return (TaskDetail) task.getNextRecord(key);
   }

   public TaskDetail getPreviousTaskRecord(TaskDetail.Key key) throws LawsonDBException {
      return (TaskDetail) task.getPreviousRecord(key);
   }

   public List getNextNTaskRecords(TaskDetail.Key key, TaskDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      // Primitive form; the boxed form below takes the same key order and forwards to the same
      // task table method.
      return task.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getNextNTaskRecords(TaskDetail.Key key, TaskDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return task.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNTaskRecords(TaskDetail.Key key, TaskDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return task.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNTaskRecords(TaskDetail.Key key, TaskDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return task.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public TimerDetail addTimerRecord(TimerDetail detail) throws LawsonDBException {
      // Same pattern for timer; the casts and key types must stay TimerDetail throughout the
      // group.
      return (TimerDetail) timer.addRecord(detail);
   }

   public void deleteTimerRecord(TimerDetail.Key key) throws LawsonDBException {
      timer.deleteRecord(key);
   }

   public TimerDetail changeTimerRecord(TimerDetail detail) throws LawsonDBException {
      return (TimerDetail) timer.changeRecord(detail);
   }

   public List getAllTimerRecord(TimerDetail.Key key) throws LawsonDBException {
      return timer.getAllRecords(key);
   }

   public TimerDetail getTimerRecord(TimerDetail.Key key) throws LawsonDBException {
      return (TimerDetail) timer.getRecord(key);
   }

   public TimerDetail getNextTimerRecord(TimerDetail.Key key) throws LawsonDBException {
      return (TimerDetail) timer.getNextRecord(key);
   }

   public TimerDetail getPreviousTimerRecord(TimerDetail.Key key) throws LawsonDBException {
      return (TimerDetail) timer.getPreviousRecord(key);
   }

   public List getNextNTimerRecords(TimerDetail.Key key, TimerDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return timer.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getNextNTimerRecords(TimerDetail.Key key, TimerDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return timer.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNTimerRecords(TimerDetail.Key key, TimerDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return timer.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNTimerRecords(TimerDetail.Key key, TimerDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return timer.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public UserDetail addUserRecord(UserDetail detail) throws LawsonDBException {
      // Same pattern for user; the casts and key types must stay UserDetail throughout the group.
      return (UserDetail) user.addRecord(detail);
   }

   public void deleteUserRecord(UserDetail.Key key) throws LawsonDBException {
      user.deleteRecord(key);
   }

   public UserDetail changeUserRecord(UserDetail detail) throws LawsonDBException {
      return (UserDetail) user.changeRecord(detail);
   }

   public List getAllUserRecord(UserDetail.Key key) throws LawsonDBException {
      return user.getAllRecords(key);
   }

   public UserDetail getUserRecord(UserDetail.Key key) throws LawsonDBException {
      return (UserDetail) user.getRecord(key);
   }

   public UserDetail getNextUserRecord(UserDetail.Key key) throws LawsonDBException {
      return (UserDetail) user.getNextRecord(key);
   }

   public UserDetail getPreviousUserRecord(UserDetail.Key key) throws LawsonDBException {
      return (UserDetail) user.getPreviousRecord(key);
   }

   public List getNextNUserRecords(UserDetail.Key key, UserDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      // Primitive form; the boxed form below takes the same key order and forwards to the same
      // user table method.
      return user.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getNextNUserRecords(UserDetail.Key key, UserDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return user.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNUserRecords(UserDetail.Key key, UserDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return user.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNUserRecords(UserDetail.Key key, UserDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return user.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public UserCategoryDetail addUserCategoryRecord(UserCategoryDetail detail) throws LawsonDBException {
      // Same pattern for userCategory; the casts and key types must stay UserCategoryDetail
      // throughout the group.
      return (UserCategoryDetail) userCategory.addRecord(detail);
   }

   public void deleteUserCategoryRecord(UserCategoryDetail.Key key) throws LawsonDBException {
      userCategory.deleteRecord(key);
   }

   public UserCategoryDetail changeUserCategoryRecord(UserCategoryDetail detail) throws LawsonDBException {
      return (UserCategoryDetail) userCategory.changeRecord(detail);
   }

   public List getAllUserCategoryRecord(UserCategoryDetail.Key key) throws LawsonDBException {
      return userCategory.getAllRecords(key);
   }

   public UserCategoryDetail getUserCategoryRecord(UserCategoryDetail.Key key) throws LawsonDBException {
      return (UserCategoryDetail) userCategory.getRecord(key);
   }

   public UserCategoryDetail getNextUserCategoryRecord(UserCategoryDetail.Key key) throws LawsonDBException {
      return (UserCategoryDetail) userCategory.getNextRecord(key);
   }

   public UserCategoryDetail getPreviousUserCategoryRecord(UserCategoryDetail.Key key) throws LawsonDBException {
      return (UserCategoryDetail) userCategory.getPreviousRecord(key);
   }

   public List getNextNUserCategoryRecords(UserCategoryDetail.Key key, UserCategoryDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return userCategory.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getNextNUserCategoryRecords(UserCategoryDetail.Key key, UserCategoryDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return userCategory.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNUserCategoryRecords(UserCategoryDetail.Key key, UserCategoryDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return userCategory.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public List getPreviousNUserCategoryRecords(UserCategoryDetail.Key key, UserCategoryDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return userCategory.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   public UserPrefDetail addUserPrefRecord(UserPrefDetail detail) throws LawsonDBException {
      // This group covers add, change, delete, getAll and single-record lookup and stepping. There
      // are no next-N or previous-N methods for userPref in this class.
      return (UserPrefDetail) userPref.addRecord(detail);
   }

   public void deleteUserPrefRecord(UserPrefDetail.Key key) throws LawsonDBException {
      userPref.deleteRecord(key);
   }

   public UserPrefDetail changeUserPrefRecord(UserPrefDetail detail) throws LawsonDBException {
      return (UserPrefDetail) userPref.changeRecord(detail);
   }

   public List getAllUserPrefRecord(UserPrefDetail.Key key) throws LawsonDBException {
      return userPref.getAllRecords(key);
   }

   public UserPrefDetail getUserPrefRecord(UserPrefDetail.Key key) throws LawsonDBException {
      return (UserPrefDetail) userPref.getRecord(key);
   }

   public UserPrefDetail getNextUserPrefRecord(UserPrefDetail.Key key) throws LawsonDBException {
      return (UserPrefDetail) userPref.getNextRecord(key);
   }

   public UserPrefDetail getPreviousUserPrefRecord(UserPrefDetail.Key key) throws LawsonDBException {
      return (UserPrefDetail) userPref.getPreviousRecord(key);
   }

}
