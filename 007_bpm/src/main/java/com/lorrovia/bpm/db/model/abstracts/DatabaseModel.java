package com.lorrovia.bpm.db.model.abstracts;

import java.util.Properties;

/**
 * A single facade over every record interface listed here, plus untyped access by table name.
 * Adding an interface to this list obliges every implementation to provide its methods, and its
 * version field joins the ambiguous inherited names. getFileInterface returns null for an unknown
 * table or view name, so callers must check the result before use.
 */
public interface DatabaseModel
extends WorkUnitComplex, HREmployee, Role, Activity,
    ActivityVariables, BciApi,
    BciApiInfo, BciFormFlds, Documents,
    ErrorMessage, EventServer, EventType,
    Folder, Form, FormFields,
    HistFolder, HistMessageDtl, HistMessageHeader,
    HistMetrics, HistMetricsMessage, HistMetricsSummary,
    HistWorkUnit, HistWorkUnitVariables, JobDef,
    JobSchedule, MessageDtl, MessageHeader,
    Metrics, MetricsMessage, MetricsSummary,
    ObjectKeyMap, PlobVarHeader, PlobVarDetail,
    ProcessDef, ProcessGroup, ProcessLog,
    ProcessTransaction, Queue, QueueTask,
    QueueDtl, QueueMessageDtl, QueueMessageHeader,
    RMAttribute, RMObject, RMServiceAttribute,
    RMService, ServiceCriteria, ServiceDef,
    ServiceProc, ServiceVariables, Setup,
    SubProcess, Task, Timer, User, UserCategory,
    UserPref, UserProfile, UserTask, UserXRef,
    WorkCategory, WorkUnitB, WorkUnitVariables
{
  /**
   * Class names of the table interfaces above, in the same order; DatabaseModelImpl reports the
   * ones that setConfigProperties did not load.
   */
  public static final String[] TABLE_NAMES_ARRAY = {
      WorkUnitComplex.class.getName(),
      HREmployee.class.getName(),
      Role.class.getName(),
      Activity.class.getName(),
      ActivityVariables.class.getName(),
      BciApi.class.getName(),
      BciApiInfo.class.getName(),
      BciFormFlds.class.getName(),
      Documents.class.getName(),
      ErrorMessage.class.getName(),
      EventServer.class.getName(),
      EventType.class.getName(),
      Folder.class.getName(),
      Form.class.getName(),
      FormFields.class.getName(),
      HistFolder.class.getName(),
      HistMessageDtl.class.getName(),
      HistMessageHeader.class.getName(),
      HistMetrics.class.getName(),
      HistMetricsMessage.class.getName(),
      HistMetricsSummary.class.getName(),
      HistWorkUnit.class.getName(),
      HistWorkUnitVariables.class.getName(),
      JobDef.class.getName(),
      JobSchedule.class.getName(),
      MessageDtl.class.getName(),
      MessageHeader.class.getName(),
      Metrics.class.getName(),
      MetricsMessage.class.getName(),
      MetricsSummary.class.getName(),
      ObjectKeyMap.class.getName(),
      PlobVarHeader.class.getName(),
      PlobVarDetail.class.getName(),
      ProcessDef.class.getName(),
      ProcessGroup.class.getName(),
      ProcessLog.class.getName(),
      ProcessTransaction.class.getName(),
      Queue.class.getName(),
      QueueTask.class.getName(),
      QueueDtl.class.getName(),
      QueueMessageDtl.class.getName(),
      QueueMessageHeader.class.getName(),
      RMAttribute.class.getName(),
      RMObject.class.getName(),
      RMServiceAttribute.class.getName(),
      RMService.class.getName(),
      ServiceCriteria.class.getName(),
      ServiceDef.class.getName(),
      ServiceProc.class.getName(),
      ServiceVariables.class.getName(),
      Setup.class.getName(),
      SubProcess.class.getName(),
      Task.class.getName(),
      Timer.class.getName(),
      User.class.getName(),
      UserCategory.class.getName(),
      UserPref.class.getName(),
      UserProfile.class.getName(),
      UserTask.class.getName(),
      UserXRef.class.getName(),
      WorkCategory.class.getName(),
      WorkUnitB.class.getName(),
      WorkUnitVariables.class.getName(),
  };

  
  /**
   * Retrieve the DatabaseTable object that provides access to the database table 
   * definition for the given table name (which could be a view's name).
   * 
   * @param databaseTableName Table or view
   * @return The implementation of the <code>DatabaseTable</code> interface that provides
   * access to the data in the table or view or null if not found
   */
  public DatabaseTable getFileInterface(String databaseTableName);
  
  
  /**
   * Sets the <code>Properties</code> data for the configuration data and
   * the runtime data.
   * 
   * @param dbConfigProperties Properties to configure the database internals.
   * @param dbPropertiesFromCache Properties to set at runtime in the database or its modules.
   * @throws IllegalStateException There's a configuration problem.
   * @throws ClassNotFoundException See JDK
   */
  public void setConfigProperties(Properties dbConfigProperties,
                                  Properties dbPropertiesFromCache)
  throws IllegalStateException, ClassNotFoundException,
         IllegalAccessException, InstantiationException;
  
  
  /**
   * Retrieve the value of the property from the runtime (cache) properties.
   */
  public String getRuntimeProperty(String propertyName);
}
