/*
 * Builds one SelectDef per table in a static initializer, so every definition and the lookup list
 * exist before any method of the class runs. In each definition the result field is also the sole
 * display field. getSelectDef looks a definition up by table name through selectDefList. The array
 * holds the same objects as the individual fields, so changing a definition through one is seen
 * through the other.
 */
package com.lorrovia.bpm.db.model.autogen;

/**
 * Select definitions for the tables that offer a select list.
 */
class SelectMetaData 
{
  /**
   * These fields are package-visible and not final, so code in the package can replace them. Such
   * a replacement does not reach selectDefList, which keeps the objects stored at initialization.
   */
  static SelectDef bciApiSelectDef;
  static SelectDef bciApiInfoSelectDef;
  static SelectDef bciFormFldsSelectDef;
  static SelectDef eventTypeSelectDef;
  static SelectDef formSelectDef;
  static SelectDef histMessageDtlSelectDef;
  static SelectDef histWorkUnitSelectDef;
  static SelectDef messageDtlSelectDef;
  static SelectDef processDefSelectDef;
  static SelectDef processGroupSelectDef;
  static SelectDef serviceDefSelectDef;
  static SelectDef taskSelectDef;
  static SelectDef userSelectDef;
  static SelectDef userProfileSelectDef;
  static SelectDef workCategorySelectDef;
  static SelectDef workUnitBSelectDef;
  
  /**
   * Defines the order of the lookup search; a table missing from this array can't be found by
   * getSelectDef.
   */
  static SelectDef[] selectDefList;

  static
  {
    // BCI API
    String[] bciApiDisplayFields = { "extapi" };
    // Table name first, then the result field name, then the display columns.
    bciApiSelectDef = new SelectDef( "BciApi", "extapi", bciApiDisplayFields );
    
    // BCI API Info
    String[] bciApiInfoDisplayFields = { "lawapi" };
    bciApiInfoSelectDef = new SelectDef( "BciApiInfo", "lawapi", bciApiInfoDisplayFields );
    
    // BCI Form Fields
    String[] bciFormFldsDisplayFields = { "form" };
    bciFormFldsSelectDef = new SelectDef( "BciFormFlds", "form", bciFormFldsDisplayFields );
    
    // Event Type
    String[] eventTypeDisplayFields = { "eventType" };
    eventTypeSelectDef = new SelectDef( "EventType", "eventType", eventTypeDisplayFields );

    // Form
    String[] formDisplayFields = { "form" };
    formSelectDef = new SelectDef( "Form", "form", formDisplayFields );

    // HistMessageDtl
    String[] histMessageDtlDisplayFields = { "messageId" };
    histMessageDtlSelectDef = new SelectDef( "HistMessageDtl", "messageId",
      histMessageDtlDisplayFields );

  	// HistWorkUnit
  	String[] histWorkUnitDisplayFields = { "workunit" };
  	histWorkUnitSelectDef = new SelectDef( "HistWorkUnit", "workunit",
  		histWorkUnitDisplayFields );

  	// Message Dtl
    String[] messageDtlDisplayFields = { "messageId" };
    messageDtlSelectDef = new SelectDef( "MessageDtl", "messageId",
      messageDtlDisplayFields );

    // Process Definition
    String[] processDefDisplayFields = { "name" };
    processDefSelectDef = new SelectDef( "ProcessDef", "name",
      processDefDisplayFields );
    
    // Process Group
    String[] processGroupDisplayFields = { "procGrp" };
    processGroupSelectDef = new SelectDef( "ProcessGroup", "procGrp",
      processGroupDisplayFields );
    
    // Service Definition
    String[] serviceDefDisplayFields = { "service" };
    serviceDefSelectDef = new SelectDef( "ServiceDef", "service",
      serviceDefDisplayFields );
    
    // Task
    String[] taskDisplayFields = { "task" };
    taskSelectDef = new SelectDef( "Task", "task",
      taskDisplayFields );
    
    // User
    String[] userDisplayFields = { "id" };
    userSelectDef = new SelectDef( "User", "id", userDisplayFields );

    // User Profile
    String[] userProfileDisplayFields = { "id" };
    userProfileSelectDef = new SelectDef( "UserProfile", "id", userProfileDisplayFields );
    
    // Work Category
    String[] workCategoryDisplayFields = { "workCategory" };
    workCategorySelectDef = new SelectDef( "WorkCategory", "workCategory",
      workCategoryDisplayFields );
    
    // Work Unit B
    String[] workUnitBDisplayFields = { "workUnit" };
    workUnitBSelectDef = new SelectDef( "WorkUnitB", "workUnit",
      workUnitBDisplayFields );
    
    // Every definition built above is listed here exactly once, so no table name appears twice.
    selectDefList = new SelectDef[] {
      bciApiSelectDef,
      bciApiInfoSelectDef,
      bciFormFldsSelectDef,
      eventTypeSelectDef,
      formSelectDef,
      histMessageDtlSelectDef,
      histWorkUnitSelectDef,
      messageDtlSelectDef,
      processDefSelectDef,
      processGroupSelectDef,
      serviceDefSelectDef,
      taskSelectDef,
      userSelectDef,
      userProfileSelectDef,
      workCategorySelectDef,
      workUnitBSelectDef
    };
  }
  
  /**
   * Scans in array order and returns the first exact, case-sensitive table-name match. For
   * example, "Task" yields taskSelectDef with result field "task", while "task" or an unlisted
   * table yields null.
   */
  static SelectDef getSelectDef( String tableName )
  {
    for ( int i = 0; i < selectDefList.length; i++ )
    { 
      // Calling equals on the stored name lets a null argument return null rather than throw.
      if ( selectDefList[i].tableName.equals( tableName ) )
        return selectDefList[i];
    }
    
    return null;
  }
}
