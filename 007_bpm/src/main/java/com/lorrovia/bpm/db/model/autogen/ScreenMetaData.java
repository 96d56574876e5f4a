/*
 * Builds a fixed catalog of screen definitions once, when the class is initialized, and offers a
 * name lookup over it. For each screen the static block fills a FormFieldDef array with one entry
 * per field, wraps it in a FormDef under a screen object name, and stores the result in a static
 * field. Some fields also get a select definition fetched by name from SelectMetaData, a
 * FormFieldType made of UITypes markers, or a DynamicLabelDef that refers to fields of the
 * ServiceDef screen, and ten screens have accessType set to 3 after construction. The block
 * finishes by gathering every FormDef into formDefList, which getFormDef scans, so the fields, the
 * list and the lookup share one state that is complete before any code outside the class can reach
 * it.
 */
package com.lorrovia.bpm.db.model.autogen;

/**
 * Package-private and with no declared constructor, so all of its state is static and only code in
 * this package reaches it, through the FormDef fields, formDefList or getFormDef.
 */
class ScreenMetaData {

  /**
   * As a non-final static field rather than a compile-time constant, its text is read from this
   * class at run time instead of being copied into callers, and any code that can see the class
   * can also reassign it.
   */
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/ScreenMetaData.java,v 1.1.12.1.2.6 2008/08/01 08:22:47 devuser Exp $";

/**
 * Each of these 57 fields is assigned exactly once in the static block and is also placed in
 * formDefList, so a screen can be reached directly through its field or by name through
 * getFormDef. Adding a screen means declaring a field here, building it in the static block and
 * adding it to the list, or getFormDef will not find it.
 */
static FormDef activityFormDef;
static FormDef activityVariablesFormDef;
static FormDef bciApiFormDef;
static FormDef bciApiInfoFormDef;
static FormDef bciFormFldsFormDef;
static FormDef documentsFormDef;
static FormDef errorMessageFormDef;
static FormDef eventServerFormDef;
static FormDef eventTypeFormDef;
static FormDef folderFormDef;
static FormDef formFieldsFormDef;
static FormDef formFormDef;
static FormDef globalVariableFormDef;
static FormDef histFolderFormDef;
static FormDef histMessageDtlFormDef;
static FormDef histMessageHeaderFormDef;
static FormDef histMetricsFormDef;
static FormDef histMetricsMessageFormDef;
static FormDef histMetricsSummaryFormDef;
static FormDef histWorkUnitVariablesFormDef;
static FormDef histWorkUnitFormDef;
static FormDef jobScheduleFormDef;
static FormDef jobDefFormDef;
static FormDef messageDtlFormDef;
static FormDef messageHeaderFormDef;
static FormDef metricsFormDef;
static FormDef metricsMessageFormDef;
static FormDef metricsSummaryFormDef;
static FormDef objectKeyMapFormDef;
static FormDef processDefFormDef;
static FormDef processGroupFormDef;
static FormDef processLogFormDef;
static FormDef processTransactionFormDef;
static FormDef queueDtlFormDef;
static FormDef queueFormDef;
static FormDef queueMessageDtlFormDef;
static FormDef queueMessageHeaderFormDef;
static FormDef queueTaskFormDef;
static FormDef serviceCriteriaFormDef;
static FormDef serviceDefFormDef;
static FormDef serviceProcFormDef;
static FormDef serviceVariablesFormDef;
static FormDef setupFormDef;
static FormDef subProcessFormDef;
static FormDef taskFormDef;
static FormDef timerFormDef;
static FormDef userFormDef;
static FormDef userCategoryFormDef;
static FormDef userPrefFormDef;
static FormDef userProfileFormDef;
static FormDef userTaskFormDef;
static FormDef userXRefFormDef;
static FormDef workCategoryFormDef;
static FormDef workUnitVariablesFormDef;
/**
 * This screen is built under the object name WorkUnitB, not WorkUnit, and WorkUnitB is also the
 * select name used by the workUnit field of most live screens, so renaming it means checking every
 * one of those getSelectDef calls too.
 */
static FormDef workUnitFormDef;
static FormDef plobVarHeaderFormDef;
static FormDef plobVarDetailFormDef;

static {

    // Implement the Activity screen and fields
    FormFieldDef[] activityFields = new FormFieldDef[11];
    // Static initializer statements run top to bottom exactly once during class initialization.
    // Each screen's array is created with a fixed length before its indexed assignments, so the
    // length must equal the number of assignments: here 11 slots for indices 0 through 10. A
    // skipped index leaves a null slot in the array handed to FormDef, and an index at or past the
    // length throws ArrayIndexOutOfBoundsException, which Java reports as
    // ExceptionInInitializerError and which leaves the whole class unusable for the rest of the
    // run.
    activityFields[0] = new FormFieldDef("activityId");
    activityFields[1] = new FormFieldDef("endDate");
    activityFields[2] = new FormFieldDef("endTime");
    activityFields[3] = new FormFieldDef("name");
    activityFields[4] = new FormFieldDef("processId");
    activityFields[5] = new FormFieldDef("sequenceNumber");
    activityFields[6] = new FormFieldDef("startDate");
    activityFields[7] = new FormFieldDef("startTime");
    activityFields[8] = new FormFieldDef("status");
    activityFields[9] = new FormFieldDef("type");
    // This first getSelectDef call also makes Java initialize SelectMetaData if that has not
    // happened yet, so that class's own setup runs in the middle of this block. The name WorkUnitB
    // matches the object name of the WorkUnit screen built further down, and each select name used
    // in this file (EventType, Form, Task, HistWorkUnit and the rest) matches the object name of a
    // screen registered here.
    activityFields[10] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    // Activity is built with the two-argument FormDef constructor and gets no accessType
    // assignment afterwards, unlike Folder, so it keeps whatever value FormDef construction left.
    activityFormDef = new FormDef("Activity", activityFields);
    // Implement the ActivityVariables screen and fields
    FormFieldDef[] activityVariablesFields = new FormFieldDef[6];
    // ActivityVariables repeats the activityId, processId, type and workUnit fields of Activity,
    // with the same WorkUnitB select on workUnit, and adds varName and varValue; its six slots
    // match indices 0 through 5.
    activityVariablesFields[0] = new FormFieldDef("activityId");
    activityVariablesFields[1] = new FormFieldDef("processId");
    activityVariablesFields[2] = new FormFieldDef("type");
    activityVariablesFields[3] = new FormFieldDef("varName");
    activityVariablesFields[4] = new FormFieldDef("varValue");
    activityVariablesFields[5] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    activityVariablesFormDef = new FormDef("ActivityVariables", activityVariablesFields);
    // Implement the Documents screen and fields
    FormFieldDef[] documentsFields = new FormFieldDef[5];
    // Documents has no select-backed field and no FormFieldType marker, so all five entries use
    // the name-only FormFieldDef constructor.
    documentsFields[0] = new FormFieldDef("description");
    documentsFields[1] = new FormFieldDef("documentId");
    documentsFields[2] = new FormFieldDef("lawDate");
    documentsFields[3] = new FormFieldDef("lawTime");
    documentsFields[4] = new FormFieldDef("storedBy");
    documentsFormDef = new FormDef("Documents", documentsFields);
    // Implement the ErrorMessage screen and fields
    FormFieldDef[] errorMessageFields = new FormFieldDef[4];
    // ErrorMessage keeps its four fields in alphabetical order, with workUnit last and the only
    // one backed by a select.
    errorMessageFields[0] = new FormFieldDef("message");
    errorMessageFields[1] = new FormFieldDef("messageNumber");
    errorMessageFields[2] = new FormFieldDef("status");
    errorMessageFields[3] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    errorMessageFormDef = new FormDef("ErrorMessage", errorMessageFields);
    // Implement the EventServer screen and fields
    FormFieldDef[] eventServerFields = new FormFieldDef[12];
    eventServerFields[0] = new FormFieldDef("endDate");
    eventServerFields[1] = new FormFieldDef("endTime");
    eventServerFields[2] = new FormFieldDef("errorLogFile");
    eventServerFields[3] = new FormFieldDef("eventServer");
    // Only eventType is backed by a select on this screen; the same EventType name is selected by
    // ServiceProc, WorkUnitB, HistWorkUnit and by the EventType screen's own key field.
    eventServerFields[4] = new FormFieldDef("eventType", SelectMetaData.getSelectDef("EventType"));
    eventServerFields[5] = new FormFieldDef("ipAddress");
    eventServerFields[6] = new FormFieldDef("pollInterval");
    eventServerFields[7] = new FormFieldDef("port");
    eventServerFields[8] = new FormFieldDef("startDate");
    eventServerFields[9] = new FormFieldDef("startTime");
    eventServerFields[10] = new FormFieldDef("status");
    eventServerFields[11] = new FormFieldDef("traceFile");
    eventServerFormDef = new FormDef("EventServer", eventServerFields);
    // Implement the Folder screen and fields
    FormFieldDef[] folderFields = new FormFieldDef[11];
    // Folder and HistFolder hold eleven fields each, but their names differ in places: deleteFile
    // and sequenceNumber here against deleteFl and seqNbr there, and workUnit selecting WorkUnitB
    // here against workunit selecting HistWorkUnit there.
    folderFields[0] = new FormFieldDef("attachBy");
    folderFields[1] = new FormFieldDef("deleteFile");
    folderFields[2] = new FormFieldDef("description");
    folderFields[3] = new FormFieldDef("documentId");
    folderFields[4] = new FormFieldDef("fileName");
    folderFields[5] = new FormFieldDef("form", SelectMetaData.getSelectDef("Form"));
    folderFields[6] = new FormFieldDef("keyString");
    folderFields[7] = new FormFieldDef("sequenceNumber");
    folderFields[8] = new FormFieldDef("startDate");
    folderFields[9] = new FormFieldDef("startTime");
    folderFields[10] = new FormFieldDef("workUnit", SelectMetaData.getSelectDef("WorkUnitB"));
    folderFormDef = new FormDef("Folder", folderFields);
    // accessType is written after the constructor returns, replacing whatever value FormDef left.
    // The same value 3 is set on ten screens in all: Folder, Task, UserCategory, UserProfile,
    // UserTask, WorkUnitB, WorkUnitVariables, Metrics, MetricsMessage and MetricsSummary; every
    // other screen keeps the constructor's value.
    folderFormDef.accessType = 3;
    // Implement the FormFields screen and fields
    FormFieldDef[] formFieldsFields = new FormFieldDef[8];
    // FormFields is the first screen whose fields carry a FormFieldType: dataArea and product are
    // wrapped with UITypes.NotRequired, formFieldName, formFieldSize and formFieldType with
    // UITypes.Required, while fieldNumber and keyField get none. The same NotRequired pairing of
    // dataArea and product recurs on Form, ServiceDef, ServiceProc, ServiceVariables,
    // ServiceCriteria and ObjectKeyMap.
    formFieldsFields[0] = new FormFieldDef("dataArea", new FormFieldType(new UITypes.NotRequired()));
    formFieldsFields[1] = new FormFieldDef("fieldNumber");
    // form selects Form, the object name of the Form screen built further down, whose own form
    // field selects the same name.
    formFieldsFields[2] = new FormFieldDef("form", SelectMetaData.getSelectDef("Form"));
    formFieldsFields[3] = new FormFieldDef("formFieldName", new FormFieldType(new UITypes.Required()));
    formFieldsFields[4] = new FormFieldDef("formFieldSize", new FormFieldType(new UITypes.Required()));
    formFieldsFields[5] = new FormFieldDef("formFieldType", new FormFieldType(new UITypes.Required()));
    formFieldsFields[6] = new FormFieldDef("keyField");
    formFieldsFields[7] = new FormFieldDef("product", new FormFieldType(new UITypes.NotRequired()));
    formFieldsFormDef = new FormDef("FormFields", formFieldsFields);
    // Implement the MessageDtl screen and fields
    FormFieldDef[] messageDtlFields = new FormFieldDef[6];
    // MessageDtl and HistMessageDtl declare the same six field names apart from workUnit versus
    // workunit, but only the history screen puts a select on messageId.
    messageDtlFields[0] = new FormFieldDef("message");
    messageDtlFields[1] = new FormFieldDef("messageAppend");
    messageDtlFields[2] = new FormFieldDef("messageId");
    messageDtlFields[3] = new FormFieldDef("messageNumber");
    messageDtlFields[4] = new FormFieldDef("messageSequence");
    messageDtlFields[5] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    messageDtlFormDef = new FormDef("MessageDtl", messageDtlFields);
    // Implement the MessageHeader screen and fields
    FormFieldDef[] messageHeaderFields = new FormFieldDef[9];
    messageHeaderFields[0] = new FormFieldDef("attachBy");
    messageHeaderFields[1] = new FormFieldDef("attachDate");
    messageHeaderFields[2] = new FormFieldDef("attachTime");
    // createdBy is marked UITypes.DeletedFromScreen here, whereas HistMessageHeader declares
    // createdBy with no FormFieldType; the two screens also differ in deleteFile versus deleteFl,
    // in the select on messageId and in which work unit screen their last field selects.
    messageHeaderFields[3] = new FormFieldDef("createdBy", new FormFieldType(new UITypes.DeletedFromScreen()));
    messageHeaderFields[4] = new FormFieldDef("deleteFile");
    messageHeaderFields[5] = new FormFieldDef("messageId");
    messageHeaderFields[6] = new FormFieldDef("messageNumber");
    messageHeaderFields[7] = new FormFieldDef("subject");
    messageHeaderFields[8] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    messageHeaderFormDef = new FormDef("MessageHeader", messageHeaderFields);
    // Implement the ProcessDef screen and fields
    FormFieldDef[] processDefFields = new FormFieldDef[9];
    processDefFields[0] = new FormFieldDef("description");
    // Uses the four-argument FormFieldDef constructor: select def, FormFieldType and an explicit
    // trailing null. group combines the ProcessGroup select with DeletedFromScreen; ServiceProc's
    // eventType is the only other field in this file built this way.
    processDefFields[1] = new FormFieldDef("group", SelectMetaData.getSelectDef("ProcessGroup"), new FormFieldType(new UITypes.DeletedFromScreen()), null);
    // The screen's key field selects ProcessDef, the screen's own name; several screens give their
    // key field a select named after themselves in the same way, such as Task.task,
    // ServiceDef.service, EventType.eventType, WorkCategory.workCategory, ProcessGroup.procGrp and
    // Form.form.
    processDefFields[2] = new FormFieldDef("name", SelectMetaData.getSelectDef("ProcessDef"));
    processDefFields[3] = new FormFieldDef("notifyByEmail");
    processDefFields[4] = new FormFieldDef("path", new FormFieldType(new UITypes.DeletedFromScreen()));
    processDefFields[5] = new FormFieldDef("status");
    // task selects Task, the same select used by the task fields of Task, UserCategory, UserTask,
    // WorkUnitB, Metrics and MetricsMessage.
    processDefFields[6] = new FormFieldDef("task", SelectMetaData.getSelectDef("Task"));
    processDefFields[7] = new FormFieldDef("type");
    processDefFields[8] = new FormFieldDef("versionNumber");
    processDefFormDef = new FormDef("ProcessDef", processDefFields);
    // Implement the ProcessLog screen and fields
    FormFieldDef[] processLogFields = new FormFieldDef[6];
    // ProcessLog's six fields run in alphabetical order, with workUnit last as the only
    // select-backed field.
    processLogFields[0] = new FormFieldDef("activityId");
    processLogFields[1] = new FormFieldDef("message");
    processLogFields[2] = new FormFieldDef("messageType");
    processLogFields[3] = new FormFieldDef("processId");
    processLogFields[4] = new FormFieldDef("sequenceNumber");
    processLogFields[5] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    processLogFormDef = new FormDef("ProcessLog", processLogFields);
    // Implement the ProcessTransaction screen and fields
    FormFieldDef[] processTransactionFields = new FormFieldDef[9];
    // ProcessTransaction stores its date and time in two plain fields named date and time, unlike
    // the startDate and startTime pairs used elsewhere.
    processTransactionFields[0] = new FormFieldDef("date");
    processTransactionFields[1] = new FormFieldDef("lastSequenceNumber");
    processTransactionFields[2] = new FormFieldDef("parentActivityId");
    processTransactionFields[3] = new FormFieldDef("parentProcessId");
    processTransactionFields[4] = new FormFieldDef("processId");
    processTransactionFields[5] = new FormFieldDef("processName");
    processTransactionFields[6] = new FormFieldDef("processStatus");
    processTransactionFields[7] = new FormFieldDef("time");
    processTransactionFields[8] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    processTransactionFormDef = new FormDef("ProcessTransaction", processTransactionFields);
    // Implement the Queue screen and fields
    FormFieldDef[] queueFields = new FormFieldDef[37];
    // Queue is the largest screen, 37 slots for indices 0 through 36. The paired names ending in 1
    // and 2 (additionalNotifyType, additionallyNotify, notifyAllActionAwaitingUsers,
    // proceedingLogicValue, reminder, waitHour) are separate FormFieldDef entries, so adding a
    // third of any pair needs a new entry and a larger array length.
    queueFields[0] = new FormFieldDef("actionList");
    queueFields[1] = new FormFieldDef("actionTaken");
    queueFields[2] = new FormFieldDef("activityId");
    queueFields[3] = new FormFieldDef("additionalNotifyType1");
    queueFields[4] = new FormFieldDef("additionalNotifyType2");
    queueFields[5] = new FormFieldDef("additionallyNotify1");
    queueFields[6] = new FormFieldDef("additionallyNotify2");
    queueFields[7] = new FormFieldDef("categoryValue");
    queueFields[8] = new FormFieldDef("displayExec");
    queueFields[9] = new FormFieldDef("displayStatus");
    queueFields[10] = new FormFieldDef("execList");
    queueFields[11] = new FormFieldDef("failAction");
    queueFields[12] = new FormFieldDef("listMessage");
    queueFields[13] = new FormFieldDef("notifyAllActionAwaitingUsers1");
    queueFields[14] = new FormFieldDef("notifyAllActionAwaitingUsers2");
    queueFields[15] = new FormFieldDef("preExec");
    queueFields[16] = new FormFieldDef("proceedingLogicType");
    queueFields[17] = new FormFieldDef("proceedingLogicValue1");
    queueFields[18] = new FormFieldDef("proceedingLogicValue2");
    queueFields[19] = new FormFieldDef("processId");
    queueFields[20] = new FormFieldDef("reTry");
    queueFields[21] = new FormFieldDef("reassign");
    queueFields[22] = new FormFieldDef("reassignHour");
    queueFields[23] = new FormFieldDef("reassignTask");
    queueFields[24] = new FormFieldDef("reminder1");
    queueFields[25] = new FormFieldDef("reminder2");
    queueFields[26] = new FormFieldDef("returnCode");
    queueFields[27] = new FormFieldDef("routingRule");
    queueFields[28] = new FormFieldDef("timeOut");
    queueFields[29] = new FormFieldDef("timeOutAction");
    queueFields[30] = new FormFieldDef("timeOutHour");
    queueFields[31] = new FormFieldDef("totalNumberOfUsers");
    queueFields[32] = new FormFieldDef("totalUsersThatTookAction");
    queueFields[33] = new FormFieldDef("waitHour1");
    queueFields[34] = new FormFieldDef("waitHour2");
    queueFields[35] = new FormFieldDef("workDescription");
    // workUnit at index 36 is the only select-backed field of Queue; the other 36 use the
    // name-only constructor.
    queueFields[36] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    queueFormDef = new FormDef("Queue", queueFields);
    // Implement the QueueMessageDtl screen and fields
    FormFieldDef[] queueMessageDtlFields = new FormFieldDef[6];
    // QueueMessageDtl and QueueMessageHeader both start with activityId and both end with workUnit
    // selecting WorkUnitB; they differ in message and messageSequence against lastMessageNumber
    // and subject.
    queueMessageDtlFields[0] = new FormFieldDef("activityId");
    queueMessageDtlFields[1] = new FormFieldDef("message");
    queueMessageDtlFields[2] = new FormFieldDef("messageNumber");
    queueMessageDtlFields[3] = new FormFieldDef("messageSequence");
    queueMessageDtlFields[4] = new FormFieldDef("processId");
    queueMessageDtlFields[5] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    queueMessageDtlFormDef = new FormDef("QueueMessageDtl", queueMessageDtlFields);
    // Implement the QueueMessageHeader screen and fields
    FormFieldDef[] queueMessageHeaderFields = new FormFieldDef[6];
    queueMessageHeaderFields[0] = new FormFieldDef("activityId");
    queueMessageHeaderFields[1] = new FormFieldDef("lastMessageNumber");
    queueMessageHeaderFields[2] = new FormFieldDef("messageNumber");
    queueMessageHeaderFields[3] = new FormFieldDef("processId");
    queueMessageHeaderFields[4] = new FormFieldDef("subject");
    queueMessageHeaderFields[5] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    queueMessageHeaderFormDef = new FormDef("QueueMessageHeader", queueMessageHeaderFields);
    // Implement the ServiceDef screen and fields
    FormFieldDef[] serviceDefFields = new FormFieldDef[10];
    // ServiceDef mixes three markers: allProcessStatus and writeHistory are Required, dataArea and
    // product NotRequired, and definedBy DeletedFromScreen, while service at index 8 selects
    // ServiceDef by the screen's own name.
    serviceDefFields[0] = new FormFieldDef("allProcessStatus", new FormFieldType(new UITypes.Required()));
    serviceDefFields[1] = new FormFieldDef("criteriaName1");
    serviceDefFields[2] = new FormFieldDef("criteriaName2");
    serviceDefFields[3] = new FormFieldDef("criteriaName3");
    serviceDefFields[4] = new FormFieldDef("dataArea", new FormFieldType(new UITypes.NotRequired()));
    serviceDefFields[5] = new FormFieldDef("definedBy", new FormFieldType(new UITypes.DeletedFromScreen()));
    serviceDefFields[6] = new FormFieldDef("description");
    serviceDefFields[7] = new FormFieldDef("product", new FormFieldType(new UITypes.NotRequired()));
    serviceDefFields[8] = new FormFieldDef("service", SelectMetaData.getSelectDef("ServiceDef"));
    serviceDefFields[9] = new FormFieldDef("writeHistory", new FormFieldType(new UITypes.Required()));
    // Virtual fields tie the criterion labels to the criteria name fields
    VirtualFieldDef[] serviceDefVirtualFields = new VirtualFieldDef[3];
    // Each VirtualFieldDef pairs a label name with the name of a real field in serviceDefFields:
    // criterion1Label with criteriaName1 at index 1, through criterion3Label with criteriaName3 at
    // index 3. The tie is only a string, so the compiler cannot catch a rename of a criteriaName
    // field that is not repeated here.
    serviceDefVirtualFields[0] = new VirtualFieldDef("criterion1Label", "criteriaName1");
    serviceDefVirtualFields[1] = new VirtualFieldDef("criterion2Label", "criteriaName2");
    serviceDefVirtualFields[2] = new VirtualFieldDef("criterion3Label", "criteriaName3");
    // ServiceDef is the only screen in this file built with the three-argument FormDef constructor
    // that takes a VirtualFieldDef array.
    serviceDefFormDef = new FormDef("ServiceDef", serviceDefFields, serviceDefVirtualFields);
    // Implement the ServiceProc screen and fields
   
    FormFieldDef[] serviceProcFields = new FormFieldDef[9];
    // The first three ServiceProc fields pair NotRequired with a DynamicLabelDef naming the
    // ServiceDef screen, three ServiceDef field names (service, product and dataArea, at indices
    // 8, 7 and 4 of serviceDefFields) and one further ServiceDef field, criteriaName1, 2 or 3. The
    // same three DynamicLabelDef values are repeated on ServiceCriteria, so renaming any of those
    // ServiceDef fields needs six places updated besides the virtual field pairs.
    serviceProcFields[0] = new FormFieldDef("criterion1", new FormFieldType(new UITypes.NotRequired()), new DynamicLabelDef("ServiceDef", new String[]{"service", "product", "dataArea"}, "criteriaName1"));
    serviceProcFields[1] = new FormFieldDef("criterion2", new FormFieldType(new UITypes.NotRequired()), new DynamicLabelDef("ServiceDef", new String[]{"service", "product", "dataArea"}, "criteriaName2"));
    serviceProcFields[2] = new FormFieldDef("criterion3", new FormFieldType(new UITypes.NotRequired()), new DynamicLabelDef("ServiceDef", new String[]{"service", "product", "dataArea"}, "criteriaName3"));
    serviceProcFields[3] = new FormFieldDef("dataArea", new FormFieldType(new UITypes.NotRequired()));
    // eventType combines the EventType select with Required and a trailing null, mirroring
    // ProcessDef's group field; it is Required here, while WorkUnitB's eventType carries no
    // marker.
    serviceProcFields[4] = new FormFieldDef("eventType", SelectMetaData.getSelectDef("EventType"), new FormFieldType(new UITypes.Required()), null);
    serviceProcFields[5] = new FormFieldDef("metricsLogging", new FormFieldType(new UITypes.DeletedFromScreen()));
    // processName selects ProcessDef, the same name that the ProcessDef screen's own name field
    // selects.
    serviceProcFields[6] = new FormFieldDef("processName", SelectMetaData.getSelectDef("ProcessDef"));
    serviceProcFields[7] = new FormFieldDef("product", new FormFieldType(new UITypes.NotRequired()));
    serviceProcFields[8] = new FormFieldDef("service", SelectMetaData.getSelectDef("ServiceDef"));
    serviceProcFormDef = new FormDef("ServiceProc", serviceProcFields);
    // Implement the ServiceVariables screen and fields
    FormFieldDef[] serviceVariablesFields = new FormFieldDef[7];
    // ServiceVariables repeats the NotRequired pair on dataArea and product and the ServiceDef
    // select on service; keyField, size, type and varName carry no marker.
    serviceVariablesFields[0] = new FormFieldDef("dataArea", new FormFieldType(new UITypes.NotRequired()));
    serviceVariablesFields[1] = new FormFieldDef("keyField");
    serviceVariablesFields[2] = new FormFieldDef("product", new FormFieldType(new UITypes.NotRequired()));
    serviceVariablesFields[3] = new FormFieldDef("service", SelectMetaData.getSelectDef("ServiceDef"));
    serviceVariablesFields[4] = new FormFieldDef("size");
    serviceVariablesFields[5] = new FormFieldDef("type");
    serviceVariablesFields[6] = new FormFieldDef("varName");
    serviceVariablesFormDef = new FormDef("ServiceVariables", serviceVariablesFields);
    // Implement the Setup screen and fields
    FormFieldDef[] setupFields = new FormFieldDef[5];
    // Setup and GlobalVariable declare the same five field names in the same order (category,
    // description, fieldName, fieldValue, systemName) and differ only in object name.
    setupFields[0] = new FormFieldDef("category");
    setupFields[1] = new FormFieldDef("description");
    setupFields[2] = new FormFieldDef("fieldName");
    setupFields[3] = new FormFieldDef("fieldValue");
    setupFields[4] = new FormFieldDef("systemName");
    setupFormDef = new FormDef("Setup", setupFields);
    // Implement the Task screen and fields
    FormFieldDef[] taskFields = new FormFieldDef[5];
    // Task marks description Required and both routingEngine and queue DeletedFromScreen; only
    // task itself is backed by a select.
    taskFields[0] = new FormFieldDef("administrative");
    taskFields[1] = new FormFieldDef("description", new FormFieldType(new UITypes.Required()));
    taskFields[2] = new FormFieldDef("routingEngine", new FormFieldType(new UITypes.DeletedFromScreen()));
    taskFields[3] = new FormFieldDef("task", SelectMetaData.getSelectDef("Task"));
    taskFields[4] = new FormFieldDef("queue", new FormFieldType(new UITypes.DeletedFromScreen()));
    // Task uses the FormDef constructor that takes one boolean, passing true; UserCategory,
    // UserProfile and UserTask are built the same way, and all four then set accessType to 3.
    taskFormDef = new FormDef("Task", taskFields, true);
    taskFormDef.accessType = 3;
    // Implement the UserCategory screen and fields
    FormFieldDef[] userCategoryFields = new FormFieldDef[4];
    // UserCategory has three select-backed fields, id on User, task on Task and workCategory on
    // WorkCategory, and one plain field, workCategoryValue.
    userCategoryFields[0] = new FormFieldDef("id", SelectMetaData.getSelectDef("User"));
    userCategoryFields[1] = new FormFieldDef("task", SelectMetaData.getSelectDef("Task"));
    userCategoryFields[2] = new FormFieldDef("workCategory", SelectMetaData.getSelectDef("WorkCategory"));
    userCategoryFields[3] = new FormFieldDef("workCategoryValue");
    userCategoryFormDef = new FormDef("UserCategory", userCategoryFields, true);
    userCategoryFormDef.accessType = 3;
    // Implement the UserPref screen and fields
    FormFieldDef[] userPrefFields = new FormFieldDef[5];
    // UserPref has the same names as Setup except that category is replaced by id, which selects
    // User.
    userPrefFields[0] = new FormFieldDef("description");
    userPrefFields[1] = new FormFieldDef("fieldName");
    userPrefFields[2] = new FormFieldDef("fieldValue");
    userPrefFields[3] = new FormFieldDef("id", SelectMetaData.getSelectDef("User"));
    userPrefFields[4] = new FormFieldDef("systemName");
    userPrefFormDef = new FormDef("UserPref", userPrefFields);
    // Implement the UserProfile screen and fields
    FormFieldDef[] userProfileFields = new FormFieldDef[2];
    userProfileFields[0] = new FormFieldDef("filterCategory");
    // UserProfile's id selects UserProfile, while UserCategory, UserPref, UserTask and User select
    // User for their id field.
    userProfileFields[1] = new FormFieldDef("id", SelectMetaData.getSelectDef("UserProfile"));
    userProfileFormDef = new FormDef("UserProfile", userProfileFields, true);
    userProfileFormDef.accessType = 3;
    // Implement the UserTask screen and fields
    FormFieldDef[] userTaskFields = new FormFieldDef[6]; 
    // UserTask has six slots; displayAll is the only field marked DeletedFromScreen, and id and
    // task are the two select-backed ones.
    userTaskFields[0] = new FormFieldDef("displayAll", new FormFieldType(new UITypes.DeletedFromScreen()));
    userTaskFields[1] = new FormFieldDef("filterCategory"); 
    userTaskFields[2] = new FormFieldDef("id", SelectMetaData.getSelectDef("User"));
    userTaskFields[3] = new FormFieldDef("startDate"); 
    userTaskFields[4] = new FormFieldDef("stopDate"); 
    userTaskFields[5] = new FormFieldDef("task", SelectMetaData.getSelectDef("Task")); 
    userTaskFormDef = new FormDef("UserTask", userTaskFields, true);
    userTaskFormDef.accessType = 3;
    // Implement the WorkUnit screen and fields
    FormFieldDef[] workUnitFields = new FormFieldDef[31];
    // WorkUnitB's array is not in alphabetical order: status comes first at index 0 and Service
    // second. The indices fix the order the FormDef receives, so they are kept as written, and the
    // capital S in Service differs from the lowercase service used on other screens.
    workUnitFields[0] = new FormFieldDef("status");
    workUnitFields[1] = new FormFieldDef("Service", SelectMetaData.getSelectDef("ServiceDef"));
    workUnitFields[2] = new FormFieldDef("agent", new FormFieldType(new UITypes.DeletedFromScreen()));
    workUnitFields[3] = new FormFieldDef("category");
    workUnitFields[4] = new FormFieldDef("categoryValue");
    workUnitFields[5] = new FormFieldDef("closeDate");
    workUnitFields[6] = new FormFieldDef("closeTime");
    workUnitFields[7] = new FormFieldDef("comment");
    // criterion1 to criterion3 are plain here, without the DynamicLabelDef that ServiceProc and
    // ServiceCriteria attach to fields of the same names.
    workUnitFields[8] = new FormFieldDef("criterion1");
    workUnitFields[9] = new FormFieldDef("criterion2");
    workUnitFields[10] = new FormFieldDef("criterion3"); 
    workUnitFields[11] = new FormFieldDef("dataArea");
    workUnitFields[12] = new FormFieldDef("elapsedTime");
    workUnitFields[13] = new FormFieldDef("eventType", SelectMetaData.getSelectDef("EventType"));
    workUnitFields[14] = new FormFieldDef("keyString");
    workUnitFields[15] = new FormFieldDef("lastErrorNbr");
    workUnitFields[16] = new FormFieldDef("lastFolderNbr");
    workUnitFields[17] = new FormFieldDef("lastMsgNbr");
    workUnitFields[18] = new FormFieldDef("lastVariableNbr");
    workUnitFields[19] = new FormFieldDef("logging", new FormFieldType(new UITypes.DeletedFromScreen()));
    workUnitFields[20] = new FormFieldDef("objectName");
    workUnitFields[21] = new FormFieldDef("priority");
    workUnitFields[22] = new FormFieldDef("processName");
    workUnitFields[23] = new FormFieldDef("product");
    workUnitFields[24] = new FormFieldDef("returnID");
    workUnitFields[25] = new FormFieldDef("startDate");
    workUnitFields[26] = new FormFieldDef("startTime");
    workUnitFields[27] = new FormFieldDef("task", SelectMetaData.getSelectDef("Task"));
    workUnitFields[28] = new FormFieldDef("title");
    workUnitFields[29] = new FormFieldDef("user");
    // workUnit at index 30 selects WorkUnitB, the same name this screen is given.
    workUnitFields[30] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    // WorkUnitB is the only screen built with the five-argument FormDef constructor (false, true,
    // true); User is the only one built with the four-argument form (true, true).
    workUnitFormDef = new FormDef("WorkUnitB", workUnitFields, false, true, true);
    workUnitFormDef.accessType = 3;
    // Implement the WorkUnitVariables screen and fields
    FormFieldDef[] workUnitVariablesFields = new FormFieldDef[5];
    // WorkUnitVariables and HistWorkUnitVariables share sequenceNumber, variableName, variableType
    // and variableValue, and differ in workUnit versus workunit, in the select (WorkUnitB versus
    // HistWorkUnit) and in only the live screen setting accessType.
    workUnitVariablesFields[0] = new FormFieldDef("sequenceNumber");
    workUnitVariablesFields[1] = new FormFieldDef("variableName");
    workUnitVariablesFields[2] = new FormFieldDef("variableType");
    workUnitVariablesFields[3] = new FormFieldDef("variableValue");
    workUnitVariablesFields[4] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    workUnitVariablesFormDef = new FormDef("WorkUnitVariables", workUnitVariablesFields);
    workUnitVariablesFormDef.accessType = 3;
    
    // Add metrics screen objects
    FormFieldDef[] metricsFields = new FormFieldDef[12];
    // Metrics has twelve fields indexed out of alphabetical order, with comment at 7, task at 8
    // and startDate and dueDate last; Id is capitalized here as on the other metrics screens.
    metricsFields[0] = new FormFieldDef("activityId");
    metricsFields[1] = new FormFieldDef("endDate");
    metricsFields[2] = new FormFieldDef("endTime");
    metricsFields[3] = new FormFieldDef("Id");
    metricsFields[4] = new FormFieldDef("operation");
    metricsFields[5] = new FormFieldDef("processId");
    metricsFields[6] = new FormFieldDef("status");
    metricsFields[7] = new FormFieldDef("comment");
    metricsFields[8] = new FormFieldDef("task", SelectMetaData.getSelectDef("Task"));
    metricsFields[9] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    metricsFields[10] = new FormFieldDef("startDate");
    metricsFields[11] = new FormFieldDef("dueDate");
    metricsFormDef = new FormDef("Metrics", metricsFields);
    metricsFormDef.accessType = 3;

    // Add metrics message screen objects
    FormFieldDef[] metricsMessageFields = new FormFieldDef[8];
    // MetricsMessage and HistMetricsMessage are built from identical field lists, both selecting
    // WorkUnitB for workUnit; the history screen differs only in object name and in getting no
    // accessType assignment.
    metricsMessageFields[0] = new FormFieldDef("activityId");
    metricsMessageFields[1] = new FormFieldDef("Id");
    metricsMessageFields[2] = new FormFieldDef("processId");
    metricsMessageFields[3] = new FormFieldDef("task", SelectMetaData.getSelectDef("Task"));
    metricsMessageFields[4] = new FormFieldDef("message");
    metricsMessageFields[5] = new FormFieldDef("messageEncode");
    metricsMessageFields[6] = new FormFieldDef("messageSeq");
    metricsMessageFields[7] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    metricsMessageFormDef = new FormDef("MetricsMessage", metricsMessageFields);
    metricsMessageFormDef.accessType = 3;
    
    // Unlike the other history screens, which select HistWorkUnit, this one's workUnit selects
    // WorkUnitB, as its live counterpart does.
    FormFieldDef[] histMetricsMessageFields = new FormFieldDef[8];
    histMetricsMessageFields[0] = new FormFieldDef("activityId");
    histMetricsMessageFields[1] = new FormFieldDef("Id");
    histMetricsMessageFields[2] = new FormFieldDef("processId");
    histMetricsMessageFields[3] = new FormFieldDef("task", SelectMetaData.getSelectDef("Task"));
    histMetricsMessageFields[4] = new FormFieldDef("message");
    histMetricsMessageFields[5] = new FormFieldDef("messageEncode");
    histMetricsMessageFields[6] = new FormFieldDef("messageSeq");
    histMetricsMessageFields[7] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    histMetricsMessageFormDef = new FormDef("HistMetricsMessage", histMetricsMessageFields);

    // Add metrics summary screen objects
    FormFieldDef[] metricsSummaryFields = new FormFieldDef[14];
    // MetricsSummary has fourteen fields; HistMetricsSummary has the same names in the same order
    // but selects HistWorkUnit on workUnit and gets no accessType.
    metricsSummaryFields[0] = new FormFieldDef("actionTaken");
    metricsSummaryFields[1] = new FormFieldDef("activityId");
    metricsSummaryFields[2] = new FormFieldDef("activityName");
    metricsSummaryFields[3] = new FormFieldDef("activityType");
    metricsSummaryFields[4] = new FormFieldDef("endDate");
    metricsSummaryFields[5] = new FormFieldDef("endTime");
    metricsSummaryFields[6] = new FormFieldDef("Id");
    metricsSummaryFields[7] = new FormFieldDef("nodeCaption");
    metricsSummaryFields[8] = new FormFieldDef("proceedingLogicType");
    metricsSummaryFields[9] = new FormFieldDef("processId");
    metricsSummaryFields[10] = new FormFieldDef("startDate");
    metricsSummaryFields[11] = new FormFieldDef("startTime");
    metricsSummaryFields[12] = new FormFieldDef("task");
    metricsSummaryFields[13] = new FormFieldDef("workUnit",SelectMetaData.getSelectDef("WorkUnitB"));
    metricsSummaryFormDef = new FormDef("MetricsSummary", metricsSummaryFields);
    metricsSummaryFormDef.accessType = 3;
    
    // Job Schedule Maintenance screen objects
    FormFieldDef[] jobScheduleFields = new FormFieldDef[5];
    // JobSchedule spells its last field workunit in lowercase and selects WorkUnitB.
    jobScheduleFields[0] = new FormFieldDef("jobId");
    jobScheduleFields[1] = new FormFieldDef("jobType");
    jobScheduleFields[2] = new FormFieldDef("nextRunDate");
    jobScheduleFields[3] = new FormFieldDef("nextRunTime");
    jobScheduleFields[4] = new FormFieldDef("workunit", SelectMetaData.getSelectDef("WorkUnitB"));
    jobScheduleFormDef = new FormDef("JobSchedule", jobScheduleFields);

    // JobDef has thirteen fields with no select and no marker, so dataArea and product are plain
    // here, unlike on Form or ServiceDef.
    FormFieldDef[] jobDefFields = new FormFieldDef[13];
    jobDefFields[0] = new FormFieldDef("dataArea");
    jobDefFields[1] = new FormFieldDef("description");
    jobDefFields[2] = new FormFieldDef("graceInterval");
    jobDefFields[3] = new FormFieldDef("jobId");
    jobDefFields[4] = new FormFieldDef("lastRunDate");
    jobDefFields[5] = new FormFieldDef("lastRunTime");
    jobDefFields[6] = new FormFieldDef("processName");
    jobDefFields[7] = new FormFieldDef("product");
    jobDefFields[8] = new FormFieldDef("recurringOpt");
    jobDefFields[9] = new FormFieldDef("recurringType");
    jobDefFields[10] = new FormFieldDef("startDate");
    jobDefFields[11] = new FormFieldDef("startTime");
    jobDefFields[12] = new FormFieldDef("status");
    jobDefFormDef = new FormDef("JobDef", jobDefFields);

    // Implement the Form screen and fields
    FormFieldDef[] formFields = new FormFieldDef[5];
    // Form's form field at index 2 selects Form, its own name, between the NotRequired dataArea
    // and product fields.
    formFields[0] = new FormFieldDef("dataArea", new FormFieldType(new UITypes.NotRequired()));
    formFields[1] = new FormFieldDef("description");
    formFields[2] = new FormFieldDef("form", SelectMetaData.getSelectDef("Form"));
    formFields[3] = new FormFieldDef("keyFields");
    formFields[4] = new FormFieldDef("product", new FormFieldType(new UITypes.NotRequired()));
    formFormDef = new FormDef("Form", formFields);

    // Implement the ProcessGroup screen
    FormFieldDef[] processGroupFields = new FormFieldDef[2];
    // ProcessGroup's key field procGrp selects ProcessGroup, the same name ProcessDef's group
    // field selects.
    processGroupFields[0] = new FormFieldDef("description");
    processGroupFields[1] = new FormFieldDef("procGrp", SelectMetaData.getSelectDef("ProcessGroup"));
    processGroupFormDef = new FormDef("ProcessGroup", processGroupFields);

    // Implement the GlobalVariable screen
    FormFieldDef[] globalVariableFields = new FormFieldDef[5];
    globalVariableFields[0] = new FormFieldDef("category");
    globalVariableFields[1] = new FormFieldDef("description");
    globalVariableFields[2] = new FormFieldDef("fieldName");
    globalVariableFields[3] = new FormFieldDef("fieldValue");
    globalVariableFields[4] = new FormFieldDef("systemName");
    globalVariableFormDef = new FormDef("GlobalVariable", globalVariableFields);

    // Implement the ServiceCriteria screen and fields
    FormFieldDef[] serviceCriteriaFields = new FormFieldDef[8];
    // ServiceCriteria repeats ServiceProc's three criterion fields, DynamicLabelDef values
    // included, and adds status as Required and task as DeletedFromScreen.
    serviceCriteriaFields[0] = new FormFieldDef("criterion1", new FormFieldType(new UITypes.NotRequired()), new DynamicLabelDef("ServiceDef", new String[]{"service", "product", "dataArea"}, "criteriaName1"));
    serviceCriteriaFields[1] = new FormFieldDef("criterion2", new FormFieldType(new UITypes.NotRequired()), new DynamicLabelDef("ServiceDef", new String[]{"service", "product", "dataArea"}, "criteriaName2"));
    serviceCriteriaFields[2] = new FormFieldDef("criterion3", new FormFieldType(new UITypes.NotRequired()), new DynamicLabelDef("ServiceDef", new String[]{"service", "product", "dataArea"}, "criteriaName3"));
    serviceCriteriaFields[3] = new FormFieldDef("dataArea", new FormFieldType(new UITypes.NotRequired()));
    serviceCriteriaFields[4] = new FormFieldDef("product", new FormFieldType(new UITypes.NotRequired()));
    serviceCriteriaFields[5] = new FormFieldDef("service", SelectMetaData.getSelectDef("ServiceDef"));
    serviceCriteriaFields[6] = new FormFieldDef("status", new FormFieldType(new UITypes.Required()));
    serviceCriteriaFields[7] = new FormFieldDef("task", new FormFieldType(new UITypes.DeletedFromScreen()));
    serviceCriteriaFormDef = new FormDef("ServiceCriteria", serviceCriteriaFields);

    // Implement the EventType screen
    FormFieldDef[] eventTypeFields = new FormFieldDef[2];
    // EventType has two fields, the select-backed eventType and a plain description.
    eventTypeFields[0] = new FormFieldDef("description");
    eventTypeFields[1] = new FormFieldDef("eventType", SelectMetaData.getSelectDef("EventType"));
    eventTypeFormDef = new FormDef("EventType", eventTypeFields);

    // Implement the WorkCategory screen
    FormFieldDef[] workCategoryFields = new FormFieldDef[1];
    // WorkCategory is a one-slot array; its only field selects WorkCategory, the name UserCategory
    // also selects.
    workCategoryFields[0] = new FormFieldDef("workCategory", SelectMetaData.getSelectDef("WorkCategory"));
    workCategoryFormDef = new FormDef("WorkCategory", workCategoryFields);

    // HistFolder's workunit selects HistWorkUnit, the object name of the history work unit screen
    // built further down, where live screens use WorkUnitB.
    FormFieldDef[] histFolderFields = new FormFieldDef[11];
    histFolderFields[0] = new FormFieldDef("attachBy");
    histFolderFields[1] = new FormFieldDef("deleteFl");
    histFolderFields[2] = new FormFieldDef("description");
    histFolderFields[3] = new FormFieldDef("documentId");
    histFolderFields[4] = new FormFieldDef("fileName");
    histFolderFields[5] = new FormFieldDef("form", SelectMetaData.getSelectDef("Form"));
    histFolderFields[6] = new FormFieldDef("keyString");
    histFolderFields[7] = new FormFieldDef("seqNbr");
    histFolderFields[8] = new FormFieldDef("startDate");
    histFolderFields[9] = new FormFieldDef("startTime");
    histFolderFields[10] = new FormFieldDef("workunit", SelectMetaData.getSelectDef("HistWorkUnit"));
    histFolderFormDef = new FormDef("HistFolder", histFolderFields);

    // In this history screen messageId selects HistMessageDtl, the screen's own name.
    FormFieldDef[] histMessageDtlFields = new FormFieldDef[6];
    histMessageDtlFields[0] = new FormFieldDef("message");
    histMessageDtlFields[1] = new FormFieldDef("messageAppend");
    histMessageDtlFields[2] = new FormFieldDef("messageId", SelectMetaData.getSelectDef("HistMessageDtl"));
    histMessageDtlFields[3] = new FormFieldDef("messageNumber");
    histMessageDtlFields[4] = new FormFieldDef("messageSequence");
    histMessageDtlFields[5] = new FormFieldDef("workunit", SelectMetaData.getSelectDef("HistWorkUnit"));
    histMessageDtlFormDef = new FormDef("HistMessageDtl", histMessageDtlFields);

    FormFieldDef[] histMessageHeaderFields = new FormFieldDef[9];
    histMessageHeaderFields[0] = new FormFieldDef("attachBy");
    histMessageHeaderFields[1] = new FormFieldDef("attachDate");
    histMessageHeaderFields[2] = new FormFieldDef("attachTime");
    histMessageHeaderFields[3] = new FormFieldDef("createdBy");
    histMessageHeaderFields[4] = new FormFieldDef("deleteFl");
    // HistMessageHeader's messageId also selects HistMessageDtl rather than a header name; the
    // call is split over two lines but is one getSelectDef call.
    histMessageHeaderFields[5] = new FormFieldDef("messageId", SelectMetaData
        .getSelectDef("HistMessageDtl"));
    histMessageHeaderFields[6] = new FormFieldDef("messageNumber");
    histMessageHeaderFields[7] = new FormFieldDef("subject");
    histMessageHeaderFields[8] = new FormFieldDef("workunit", SelectMetaData.getSelectDef("HistWorkUnit"));
    histMessageHeaderFormDef = new FormDef("HistMessageHeader", histMessageHeaderFields);

    // HistMetrics has ten fields in alphabetical order, without the startDate and dueDate of
    // Metrics, and its task is plain instead of selecting Task.
    FormFieldDef[] histMetricsFields = new FormFieldDef[10];
    histMetricsFields[0] = new FormFieldDef("activityId");
    histMetricsFields[1] = new FormFieldDef("comment");
    histMetricsFields[2] = new FormFieldDef("endDate");
    histMetricsFields[3] = new FormFieldDef("endTime");
    histMetricsFields[4] = new FormFieldDef("Id");
    histMetricsFields[5] = new FormFieldDef("operation");
    histMetricsFields[6] = new FormFieldDef("processId");
    histMetricsFields[7] = new FormFieldDef("status");
    histMetricsFields[8] = new FormFieldDef("task");
    histMetricsFields[9] = new FormFieldDef("workUnit", SelectMetaData.getSelectDef("HistWorkUnit"));
    histMetricsFormDef = new FormDef("HistMetrics", histMetricsFields);

    FormFieldDef[] histMetricsSummaryFields = new FormFieldDef[14];
    histMetricsSummaryFields[0] = new FormFieldDef("actionTaken");
    histMetricsSummaryFields[1] = new FormFieldDef("activityId");
    histMetricsSummaryFields[2] = new FormFieldDef("activityName");
    histMetricsSummaryFields[3] = new FormFieldDef("activityType");
    histMetricsSummaryFields[4] = new FormFieldDef("endDate");
    histMetricsSummaryFields[5] = new FormFieldDef("endTime");
    histMetricsSummaryFields[6] = new FormFieldDef("Id");
    histMetricsSummaryFields[7] = new FormFieldDef("nodeCaption");
    histMetricsSummaryFields[8] = new FormFieldDef("proceedingLogicType");
    histMetricsSummaryFields[9] = new FormFieldDef("processId");
    histMetricsSummaryFields[10] = new FormFieldDef("startDate");
    histMetricsSummaryFields[11] = new FormFieldDef("startTime");
    histMetricsSummaryFields[12] = new FormFieldDef("task");
    histMetricsSummaryFields[13] = new FormFieldDef("workUnit", SelectMetaData.getSelectDef("HistWorkUnit"));
    histMetricsSummaryFormDef = new FormDef("HistMetricsSummary", histMetricsSummaryFields);

    // HistWorkUnitVariables keeps the four variable fields of WorkUnitVariables and selects
    // HistWorkUnit on its lowercase workunit field.
    FormFieldDef[] histWorkUnitVariablesFields = new FormFieldDef[5];
    histWorkUnitVariablesFields[0] = new FormFieldDef("sequenceNumber");
    histWorkUnitVariablesFields[1] = new FormFieldDef("variableName");
    histWorkUnitVariablesFields[2] = new FormFieldDef("variableType");
    histWorkUnitVariablesFields[3] = new FormFieldDef("variableValue");
    histWorkUnitVariablesFields[4] = new FormFieldDef("workunit", SelectMetaData.getSelectDef("HistWorkUnit"));
    histWorkUnitVariablesFormDef = new FormDef("HistWorkUnitVariables", histWorkUnitVariablesFields);

    // HistWorkUnit has 31 fields in alphabetical order, the same count as WorkUnitB, but several
    // names differ, such as lstErrorNbr against lastErrorNbr, workTitle against title and
    // workUserId against user; only eventType and workunit are select-backed.
    FormFieldDef[] histWorkUnitFields = new FormFieldDef[31];
    histWorkUnitFields[0] = new FormFieldDef("agent");
    histWorkUnitFields[1] = new FormFieldDef("closeDate");
    histWorkUnitFields[2] = new FormFieldDef("closeTime");
    histWorkUnitFields[3] = new FormFieldDef("criterion1");
    histWorkUnitFields[4] = new FormFieldDef("criterion2");
    histWorkUnitFields[5] = new FormFieldDef("criterion3");
    histWorkUnitFields[6] = new FormFieldDef("dataArea");
    histWorkUnitFields[7] = new FormFieldDef("elapsedTime");
    histWorkUnitFields[8] = new FormFieldDef("eventType", SelectMetaData.getSelectDef("EventType"));
    histWorkUnitFields[9] = new FormFieldDef("keyString");
    histWorkUnitFields[10] = new FormFieldDef("lstErrorNbr");
    histWorkUnitFields[11] = new FormFieldDef("lstFolderNbr");
    histWorkUnitFields[12] = new FormFieldDef("lstMsgNbr");
    histWorkUnitFields[13] = new FormFieldDef("lstVarNbr");
    histWorkUnitFields[14] = new FormFieldDef("metricsLoging");
    histWorkUnitFields[15] = new FormFieldDef("objectName");
    histWorkUnitFields[16] = new FormFieldDef("processName");
    histWorkUnitFields[17] = new FormFieldDef("product");
    histWorkUnitFields[18] = new FormFieldDef("service");
    histWorkUnitFields[19] = new FormFieldDef("startDate");
    histWorkUnitFields[20] = new FormFieldDef("startTime");
    histWorkUnitFields[21] = new FormFieldDef("status");
    histWorkUnitFields[22] = new FormFieldDef("task");
    histWorkUnitFields[23] = new FormFieldDef("workCatValue");
    histWorkUnitFields[24] = new FormFieldDef("workCategory");
    histWorkUnitFields[25] = new FormFieldDef("workComment");
    histWorkUnitFields[26] = new FormFieldDef("workPriority");
    histWorkUnitFields[27] = new FormFieldDef("workReturnId");
    histWorkUnitFields[28] = new FormFieldDef("workTitle");
    histWorkUnitFields[29] = new FormFieldDef("workunit", SelectMetaData.getSelectDef("HistWorkUnit"));
    histWorkUnitFields[30] = new FormFieldDef("workUserId");
    histWorkUnitFormDef = new FormDef("HistWorkUnit", histWorkUnitFields);

    // Implement the SubProcess screen and fields
    FormFieldDef[] subProcessFields = new FormFieldDef[2];
    // SubProcess has two plain fields, processName and subProcess.
    subProcessFields[0] = new FormFieldDef("processName");
    subProcessFields[1] = new FormFieldDef("subProcess");
    subProcessFormDef = new FormDef("SubProcess", subProcessFields);

    // Implement the Timer screen and fields
    FormFieldDef[] timerFields = new FormFieldDef[5];
    // Timer's last field, spelled workunit in lowercase, selects WorkUnitB.
    timerFields[0] = new FormFieldDef("activityId");
    timerFields[1] = new FormFieldDef("endDate");
    timerFields[2] = new FormFieldDef("endTime");
    timerFields[3] = new FormFieldDef("processId");
    timerFields[4] = new FormFieldDef("workunit", SelectMetaData.getSelectDef("WorkUnitB"));
    timerFormDef = new FormDef("Timer", timerFields);

    // Implement the User screen and fields
    FormFieldDef[] userFields = new FormFieldDef[10];
    userFields[0] = new FormFieldDef("email");
    userFields[1] = new FormFieldDef("filterCategory");
    // User marks firstName and lastName Required, login DeletedFromScreen, and selects User on id.
    userFields[2] = new FormFieldDef("firstName", new FormFieldType(new UITypes.Required()));
    userFields[3] = new FormFieldDef("fullName");
    userFields[4] = new FormFieldDef("id", SelectMetaData.getSelectDef("User"));
    userFields[5] = new FormFieldDef("lastName", new FormFieldType(new UITypes.Required()));
    userFields[6] = new FormFieldDef("locale");
    userFields[7] = new FormFieldDef("system");
    userFields[8] = new FormFieldDef("login", new FormFieldType(new UITypes.DeletedFromScreen()));
    // systemPassword is the only field here whose FormFieldType is built from more than one
    // UITypes marker: Password, Required and DefaultEditType, passed in that order.
    userFields[9] = new FormFieldDef("systemPassword", new FormFieldType(new UITypes.Password(), new UITypes.Required(), new UITypes.DefaultEditType()));
    userFormDef = new FormDef("User", userFields, true, true);

    // Implement the UserXRef screen and fields
    FormFieldDef[] userXRefFields = new FormFieldDef[3];
    // UserXRef's id is plain, unlike the id fields of User, UserPref, UserTask and UserCategory,
    // which select User.
    userXRefFields[0] = new FormFieldDef("id");
    userXRefFields[1] = new FormFieldDef("keyString");
    userXRefFields[2] = new FormFieldDef("objectName");
    userXRefFormDef = new FormDef("UserXRef", userXRefFields);

    // QueueDtl's statement ends with a semicolon on the following line; it is still a single
    // assignment.
    FormFieldDef[] queueDtlFields = new FormFieldDef[6];
    queueDtlFields[0] = new FormFieldDef("activityId");
    queueDtlFields[1] = new FormFieldDef("processId");
    queueDtlFields[2] = new FormFieldDef("variableName");
    queueDtlFields[3] = new FormFieldDef("variableValue");
    queueDtlFields[4] = new FormFieldDef("varType");
    queueDtlFields[5] = new FormFieldDef("workunit", SelectMetaData.getSelectDef("WorkUnitB"));
    queueDtlFormDef = new FormDef("QueueDtl", queueDtlFields)
    ;
    // QueueTask indexes startDate and dueDate last, as Metrics does, after the select-backed
    // workUnit at index 4.
    FormFieldDef[] queueTaskFields = new FormFieldDef[7];
    queueTaskFields[0] = new FormFieldDef("activityId");
    queueTaskFields[1] = new FormFieldDef("processId");
    queueTaskFields[2] = new FormFieldDef("status");
    queueTaskFields[3] = new FormFieldDef("task");
    queueTaskFields[4] = new FormFieldDef("workUnit", SelectMetaData.getSelectDef("WorkUnitB"));
    queueTaskFields[5] = new FormFieldDef("startDate");
    queueTaskFields[6] = new FormFieldDef("dueDate");
    queueTaskFormDef = new FormDef("QueueTask", queueTaskFields);
    
    // PlobVarHeader puts workunit first at index 0; PlobVarDetail repeats the same three leading
    // fields in the same positions and adds sequenceNumber, data and trailingSpace at indices 3 to
    // 5.
    FormFieldDef[] plobVarHeaderFields = new FormFieldDef[3];
    plobVarHeaderFields[0] = new FormFieldDef("workunit", SelectMetaData.getSelectDef("WorkUnitB"));
    plobVarHeaderFields[1] = new FormFieldDef("plobCategory");
    plobVarHeaderFields[2] = new FormFieldDef("varName");
    plobVarHeaderFormDef = new FormDef("PlobVarHeader", plobVarHeaderFields);
    
    FormFieldDef[] plobVarDetailFields = new FormFieldDef[6];
    plobVarDetailFields[0] = new FormFieldDef("workunit", SelectMetaData.getSelectDef("WorkUnitB"));
    plobVarDetailFields[1] = new FormFieldDef("plobCategory");
    plobVarDetailFields[2] = new FormFieldDef("varName");
    plobVarDetailFields[3] = new FormFieldDef("sequenceNumber");
    plobVarDetailFields[4] = new FormFieldDef("data");
    plobVarDetailFields[5] = new FormFieldDef("trailingSpace");
    plobVarDetailFormDef = new FormDef("PlobVarDetail", plobVarDetailFields);
    
    // BciApi has 17 slots; custom1 to custom10 occupy indices 3 to 12, so customN sits at index N
    // + 2, for example custom7 at 9, and extapi at 14 selects BciApi.
    FormFieldDef[] bciApiFields = new FormFieldDef[17];
    bciApiFields[0] = new FormFieldDef("adapterfunc");
    bciApiFields[1] = new FormFieldDef("apidesc");
    bciApiFields[2] = new FormFieldDef("bciDesc");
    bciApiFields[3] = new FormFieldDef("custom1");
    bciApiFields[4] = new FormFieldDef("custom2");
    bciApiFields[5] = new FormFieldDef("custom3");
    bciApiFields[6] = new FormFieldDef("custom4");
    bciApiFields[7] = new FormFieldDef("custom5");
    bciApiFields[8] = new FormFieldDef("custom6");
    bciApiFields[9] = new FormFieldDef("custom7");
    bciApiFields[10] = new FormFieldDef("custom8");
    bciApiFields[11] = new FormFieldDef("custom9");
    bciApiFields[12] = new FormFieldDef("custom10");
    bciApiFields[13] = new FormFieldDef("datasource");
    bciApiFields[14] = new FormFieldDef("extapi", SelectMetaData.getSelectDef("BciApi"));
    bciApiFields[15] = new FormFieldDef("libname");
    bciApiFields[16] = new FormFieldDef("step");
    bciApiFormDef = new FormDef("BciApi", bciApiFields);
    
    FormFieldDef[] bciApiInfoFields = new FormFieldDef[10];
    bciApiInfoFields[0] = new FormFieldDef("addBlankFlds");
    bciApiInfoFields[1] = new FormFieldDef("agsEvt");
    bciApiInfoFields[2] = new FormFieldDef("dataArea");
    // In BciApiInfo, form selects BciFormFlds and lawapi selects BciApiInfo, the screen's own
    // name.
    bciApiInfoFields[3] = new FormFieldDef("form", SelectMetaData.getSelectDef("BciFormFlds"));
    bciApiInfoFields[4] = new FormFieldDef("formFc");
    bciApiInfoFields[5] = new FormFieldDef("keyFldNames");
    bciApiInfoFields[6] = new FormFieldDef("lawapi", SelectMetaData.getSelectDef("BciApiInfo"));
    bciApiInfoFields[7] = new FormFieldDef("numDetails");
    bciApiInfoFields[8] = new FormFieldDef("ptFieldName");
    bciApiInfoFields[9] = new FormFieldDef("skipFldChar");
    bciApiInfoFormDef = new FormDef("BciApiInfo", bciApiInfoFields);
    
    FormFieldDef[] bciFormFldsFields = new FormFieldDef[7];
    bciFormFldsFields[0] = new FormFieldDef("bciFieldName");
    bciFormFldsFields[1] = new FormFieldDef("bciLevel");
    bciFormFldsFields[2] = new FormFieldDef("dataArea", new FormFieldType(new UITypes.NotRequired()));
    bciFormFldsFields[3] = new FormFieldDef("dataType");
    bciFormFldsFields[4] = new FormFieldDef("fieldSize");
    bciFormFldsFields[5] = new FormFieldDef("fldNbr");
    // BciFormFlds' form field selects BciFormFlds, its own name, the same select BciApiInfo uses
    // for its form field.
    bciFormFldsFields[6] = new FormFieldDef("form", SelectMetaData.getSelectDef("BciFormFlds"));
    bciFormFldsFormDef = new FormDef("BciFormFlds", bciFormFldsFields);
    
    // ObjectKeyMap's 35 slots hold three numbered groups: fieldTypeN sits at index N + 1
    // (fieldType1 at 2, fieldType10 at 11), keyNameN at N + 12 (keyName1 at 13, keyName10 at 22)
    // and keySizeN at N + 22 (keySize7 at 29, keySize10 at 32). keyFields sits at 12 between the
    // first two groups, and objectName and product fill 33 and 34.
    FormFieldDef[] objectKeyMapFields = new FormFieldDef[35];
    objectKeyMapFields[0] = new FormFieldDef("dataArea", new FormFieldType(new UITypes.NotRequired()));
    objectKeyMapFields[1] = new FormFieldDef("description");
    objectKeyMapFields[2] = new FormFieldDef("fieldType1");
    objectKeyMapFields[3] = new FormFieldDef("fieldType2");
    objectKeyMapFields[4] = new FormFieldDef("fieldType3");
    objectKeyMapFields[5] = new FormFieldDef("fieldType4");
    objectKeyMapFields[6] = new FormFieldDef("fieldType5");
    objectKeyMapFields[7] = new FormFieldDef("fieldType6");
    objectKeyMapFields[8] = new FormFieldDef("fieldType7");
    objectKeyMapFields[9] = new FormFieldDef("fieldType8");
    objectKeyMapFields[10] = new FormFieldDef("fieldType9");
    objectKeyMapFields[11] = new FormFieldDef("fieldType10");
    objectKeyMapFields[12] = new FormFieldDef("keyFields");
    objectKeyMapFields[13] = new FormFieldDef("keyName1");
    objectKeyMapFields[14] = new FormFieldDef("keyName2");
    objectKeyMapFields[15] = new FormFieldDef("keyName3");
    objectKeyMapFields[16] = new FormFieldDef("keyName4");
    objectKeyMapFields[17] = new FormFieldDef("keyName5");
    objectKeyMapFields[18] = new FormFieldDef("keyName6");
    objectKeyMapFields[19] = new FormFieldDef("keyName7");
    objectKeyMapFields[20] = new FormFieldDef("keyName8");
    objectKeyMapFields[21] = new FormFieldDef("keyName9");
    objectKeyMapFields[22] = new FormFieldDef("keyName10");
    objectKeyMapFields[23] = new FormFieldDef("keySize1");
    objectKeyMapFields[24] = new FormFieldDef("keySize2");
    objectKeyMapFields[25] = new FormFieldDef("keySize3");
    objectKeyMapFields[26] = new FormFieldDef("keySize4");
    objectKeyMapFields[27] = new FormFieldDef("keySize5");
    objectKeyMapFields[28] = new FormFieldDef("keySize6");
    objectKeyMapFields[29] = new FormFieldDef("keySize7");
    objectKeyMapFields[30] = new FormFieldDef("keySize8");
    objectKeyMapFields[31] = new FormFieldDef("keySize9");
    objectKeyMapFields[32] = new FormFieldDef("keySize10");
    objectKeyMapFields[33] = new FormFieldDef("objectName");
    objectKeyMapFields[34] = new FormFieldDef("product", new FormFieldType(new UITypes.NotRequired()));
    objectKeyMapFormDef = new FormDef("ObjectKeyMap", objectKeyMapFields);
  
    // FormDef array of all the form defs so they can easily be iterated and found
    formDefList = new FormDef[] {activityFormDef, activityVariablesFormDef, bciApiFormDef, bciApiInfoFormDef, bciFormFldsFormDef, documentsFormDef, errorMessageFormDef, eventServerFormDef, eventTypeFormDef, folderFormDef, formFormDef, formFieldsFormDef, globalVariableFormDef, histFolderFormDef, histMessageDtlFormDef, histMessageHeaderFormDef, histMetricsMessageFormDef, histMetricsFormDef, histMetricsSummaryFormDef, histWorkUnitFormDef, histWorkUnitVariablesFormDef, jobDefFormDef, jobScheduleFormDef, messageDtlFormDef, messageHeaderFormDef, metricsFormDef, metricsMessageFormDef, metricsSummaryFormDef, objectKeyMapFormDef, plobVarHeaderFormDef, plobVarDetailFormDef, processDefFormDef, processGroupFormDef, processLogFormDef, processTransactionFormDef, queueFormDef, queueDtlFormDef, queueMessageDtlFormDef, queueMessageHeaderFormDef, queueTaskFormDef, serviceCriteriaFormDef, serviceDefFormDef, serviceProcFormDef, serviceVariablesFormDef, setupFormDef, subProcessFormDef, taskFormDef, timerFormDef, userFormDef, userCategoryFormDef, userPrefFormDef, userProfileFormDef, userTaskFormDef, userXRefFormDef, workCategoryFormDef, workUnitFormDef, workUnitVariablesFormDef};    
  } // end static

/**
 * Static Function to retrieve a form def out of the form def list.
 *
 * @return the found form def object, or null if no form def has that object name
 */
  static FormDef getFormDef(String name) {
    // Scans formDefList from index 0 and returns the first entry whose objectName matches, so it
    // makes up to 57 comparisons, and if two entries shared a name the one earlier in the list
    // would win. Every entry is a FormDef created earlier in the static block, so formDefList[i]
    // is not null here.
    for (int i = 0; i < formDefList.length; i++) {
      // The test is objectName.equals(name), so for String names the match is exact and
      // case-sensitive; by the equals contract a null name matches nothing and the loop runs to
      // the end.
      if (formDefList[i].objectName.equals(name)) {
        return formDefList[i];
      }
    }
    // Reached when no entry matches, including for a null name, so callers must handle a null
    // result.
    return null;
  } // end getFormDef
  
  /**
   * Declared without an initializer, so the array assigned at the end of the static block stays in
   * place; static initializers run in textual order, and an initializer added here would run after
   * that block and replace the list. Being package-private and non-final, it can be reassigned or
   * have its slots changed by code in this package, and getFormDef sees such changes.
   */
  static FormDef[]  formDefList;
}
