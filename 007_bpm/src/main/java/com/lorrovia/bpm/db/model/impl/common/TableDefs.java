/*
 * Holds one eagerly created instance of each table definition in public static fields, so callers
 * can reach any definition without building their own. All instances are created when the class is
 * initialized, in the order the fields are declared. SetupTableDef, SubProcessTableDef,
 * TaskTableDef and TimerTableDef fill their static field arrays in their constructors, so
 * initializing this class is also what gives those arrays their values. Constructing another
 * instance elsewhere rebuilds the shared array.
 */
package com.lorrovia.bpm.db.model.impl.common;

public class TableDefs {

   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/TableDefs.java,v 1.6.6.1.2.1 2007/05/11 19:17:11 devuser2 Exp $";

   /**
    * Static initializers run top to bottom starting here. If any constructor in this list throws,
    * initialization of the class fails, and every later access to it fails too.
    */
   public static ActivityTableDef activityTableDef = new ActivityTableDef();
   public static ActivityVariablesTableDef activityVariablesTableDef = new ActivityVariablesTableDef();
   public static BciApiTableDef bciApiTableDef = new BciApiTableDef();
   public static BciApiInfoTableDef bciApiInfoTableDef = new BciApiInfoTableDef();
   public static BciFormFldsTableDef bciFormFldsTableDef = new BciFormFldsTableDef();
   public static DocumentsTableDef documentsTableDef = new DocumentsTableDef();
   public static ErrorMessageTableDef errorMessageTableDef = new ErrorMessageTableDef();
   public static EventServerTableDef eventServerTableDef = new EventServerTableDef();
   public static EventTypeTableDef eventTypeTableDef = new EventTypeTableDef();
   public static FolderTableDef folderTableDef = new FolderTableDef();
   public static FormTableDef formTableDef = new FormTableDef();
   public static FormFieldsTableDef formFieldsTableDef = new FormFieldsTableDef();
   public static HistFolderTableDef histFolderTableDef = new HistFolderTableDef();
   public static HistMessageDtlTableDef histMessageDtlTableDef = new HistMessageDtlTableDef();
   public static HistMessageHeaderTableDef histMessageHeaderTableDef = new HistMessageHeaderTableDef();
   public static HistMetricsTableDef histMetricsTableDef = new HistMetricsTableDef();
   public static HistMetricsMessageTableDef histMetricsMessageTableDef = new HistMetricsMessageTableDef();
   public static HistMetricsSummaryTableDef histMetricsSummaryTableDef = new HistMetricsSummaryTableDef();
   public static HistWorkUnitTableDef histWorkUnitTableDef = new HistWorkUnitTableDef();
   public static HistWorkUnitVariablesTableDef histWorkUnitVariablesTableDef = new HistWorkUnitVariablesTableDef();
   public static JobDefTableDef jobDefTableDef = new JobDefTableDef();
   public static JobScheduleTableDef jobScheduleTableDef = new JobScheduleTableDef();
   public static MessageDtlTableDef messageDtlTableDef = new MessageDtlTableDef();
   public static MessageHeaderTableDef messageHeaderTableDef = new MessageHeaderTableDef();
   public static MetricsTableDef metricsTableDef = new MetricsTableDef();
   public static MetricsMessageTableDef metricsMessageTableDef = new MetricsMessageTableDef();
   public static MetricsSummaryTableDef metricsSummaryTableDef = new MetricsSummaryTableDef();
   public static ObjectKeyMapTableDef objectKeyMapTableDef = new ObjectKeyMapTableDef();
   public static PlobVarHeaderTableDef plobVarHeaderTableDef = new PlobVarHeaderTableDef();
   public static PlobVarDetailTableDef plobVarDetailTableDef = new PlobVarDetailTableDef();
   public static ProcessDefTableDef processDefTableDef = new ProcessDefTableDef();
   public static ProcessGroupTableDef processGroupTableDef = new ProcessGroupTableDef();
   public static ProcessLogTableDef processLogTableDef = new ProcessLogTableDef();
   public static ProcessTransactionTableDef processTransactionTableDef = new ProcessTransactionTableDef();
   public static QueueTableDef queueTableDef = new QueueTableDef();
   public static QueueTaskTableDef queueTaskTableDef = new QueueTaskTableDef();
   public static QueueDtlTableDef queueDtlTableDef = new QueueDtlTableDef();
   public static QueueMessageDtlTableDef queueMessageDtlTableDef = new QueueMessageDtlTableDef();
   public static QueueMessageHeaderTableDef queueMessageHeaderTableDef = new QueueMessageHeaderTableDef();
   public static ServiceCriteriaTableDef serviceCriteriaTableDef = new ServiceCriteriaTableDef();
   public static ServiceDefTableDef serviceDefTableDef = new ServiceDefTableDef();
   public static ServiceProcTableDef serviceProcTableDef = new ServiceProcTableDef();
   public static ServiceVariablesTableDef serviceVariablesTableDef = new ServiceVariablesTableDef();
   /**
    * Building this instance sets SetupTableDef's shared five-column field array, which
    * detailToRowData reads to size its row.
    */
   public static SetupTableDef setupTableDef = new SetupTableDef();
   /**
    * Building this instance sets SubProcessTableDef's two-column array of process name and
    * sub-process.
    */
   public static SubProcessTableDef subProcessTableDef = new SubProcessTableDef();
   /**
    * Building this instance sets TaskTableDef's five-column array, whose first two columns are key
    * fields.
    */
   public static TaskTableDef taskTableDef = new TaskTableDef();
   /**
    * Building this instance sets TimerTableDef's five-column array, in which every column is a key
    * field.
    */
   public static TimerTableDef timerTableDef = new TimerTableDef();
   public static UserTableDef userTableDef = new UserTableDef();
   public static UserCategoryTableDef userCategoryTableDef = new UserCategoryTableDef();
   public static UserPrefTableDef userPrefTableDef = new UserPrefTableDef();
   public static UserProfileTableDef userProfileTableDef = new UserProfileTableDef();
   public static UserTaskTableDef userTaskTableDef = new UserTaskTableDef();
   public static UserXRefTableDef userXRefTableDef = new UserXRefTableDef();
   public static WorkCategoryTableDef workCategoryTableDef = new WorkCategoryTableDef();
   public static WorkUnitBTableDef workUnitBTableDef = new WorkUnitBTableDef();
   /**
    * This is the last initializer: once it completes without error, every field above refers to a
    * constructed instance.
    */
   public static WorkUnitVariablesTableDef workUnitVariablesTableDef = new WorkUnitVariablesTableDef();
}
