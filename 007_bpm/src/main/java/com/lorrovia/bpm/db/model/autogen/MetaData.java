/*
 * Builds, once at class load, an in-memory catalog of the workflow database: each static TableDef
 * bundles a table's names, its FieldDef columns, its IndexDef keys and its XRefDef links to other
 * tables. The static initializer constructs the definitions one after another, applies follow-up
 * calls to three of them, and only then gathers all 60 into databaseTableDefList, which
 * getTableDef scans by objectName. Parent and Child links are declared on both sides: every Child
 * entry names a table whose own definition carries a Parent entry pointing back, and the key
 * fields are spelled out only on the Parent side. Misc entries point at lookup tables such as
 * EventType, Task or WorkCategory, which declare nothing in return. Index and cross-reference
 * field lists repeat the first FieldDef string of the same table letter for letter, so the history
 * tables' "workunit" and the live tables' "workUnit" are not interchangeable.
 */
package com.lorrovia.bpm.db.model.autogen;

/**
*	Table definitions (fields, indexes and cross references) of the workflow database.
*/
class MetaData {
public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/MetaData.java,v 1.5.6.1.2.8 2008/05/28 18:32:13 devuser Exp $";

/**
 * One package-private static per table, each assigned exactly once inside the static block below;
 * other classes in the package can read a definition straight from its field, and the declaration
 * order here matches neither the construction order nor the order of databaseTableDefList.
 */
static TableDef				activityTableDef;
static TableDef				activityVariablesTableDef;
static TableDef				documentsTableDef;
static TableDef				errorMessageTableDef;
static TableDef				eventServerTableDef;
static TableDef				folderTableDef;
static TableDef				formFieldsTableDef;
static TableDef				messageDtlTableDef;
static TableDef				messageHeaderTableDef;
static TableDef				processDefTableDef;
static TableDef				processLogTableDef;
static TableDef				processTransactionTableDef;
static TableDef				queueTableDef;
static TableDef				queueTaskTableDef;
static TableDef				queueMessageDtlTableDef;
static TableDef				queueMessageHeaderTableDef;
static TableDef				serviceDefTableDef;
static TableDef				serviceProcTableDef;
static TableDef				serviceVariablesTableDef;
static TableDef				setupTableDef;
static TableDef				taskTableDef;
static TableDef				userCategoryTableDef;
static TableDef				userProfileTableDef;
static TableDef				userTableDef;
static TableDef				userTaskTableDef;
static TableDef				workUnitVariablesTableDef;
static TableDef				workUnitTableDef;
static TableDef     		metricsTableDef;
static TableDef    			metricsSummaryTableDef;
static TableDef    			jobScheduleTableDef;
static TableDef    			jobDefTableDef;
static TableDef    			formTableDef;
static TableDef    			processGroupTableDef;
static TableDef    			serviceCriteriaTableDef;
static TableDef    			eventTypeTableDef;
static TableDef    			workCategoryTableDef;
static TableDef    			histFolderTableDef;
static TableDef    			histMessageDtlTableDef;
static TableDef    			histMessageHeaderTableDef;
static TableDef    			histMetricsTableDef;
static TableDef    			histMetricsSummaryTableDef;
static TableDef    			histWorkUnitVariablesTableDef;
static TableDef    			histWorkUnitTableDef;
static TableDef    			subProcessTableDef;
static TableDef    			timerTableDef;
static TableDef    			userXRefTableDef;
static TableDef    			queueDtlTableDef;
static TableDef    			userPrefTableDef;
static TableDef    			objectKeyMapTableDef;
static TableDef    			plobVarHeaderTableDef;
static TableDef    			plobVarDetailTableDef;
static TableDef   			metricsMessageTableDef;
static TableDef   			histMetricsMessageTableDef;
static TableDef   			bciApiTableDef;
static TableDef   			bciApiInfoTableDef;
static TableDef    			bciFormFldsTableDef;
/**
 * These four drop the TableDef suffix from their names, but they are ordinary TableDef values
 * built near the end of the static block and listed like the rest.
 */
static TableDef    			RMObjectDef;
static TableDef    			RMServiceDef;
static TableDef    			RMAttributeDef;
static TableDef    			RMServiceAttributeDef;

/**
 * Filled as the very last step of the static block with all 60 definitions; getTableDef walks it
 * front to back, so the order only affects how many comparisons a lookup takes, not which
 * definition it returns, because no two entries share an object name.
 */
static TableDef[] databaseTableDefList;

static {
	// Activity rows are keyed by workUnit, processId and activityId (WACSET1); WACSET2 and WACSET3
	// keep the workUnit/processId prefix but order by start date and time, or by sequenceNumber,
	// before activityId. The Parent entry ties it to ProcessTransaction through workUnit and
	// processId, which is that table's whole WPTSET1 key, and the Child entry names
	// ActivityVariables, whose own Parent entry spells out the three-field key. Dates are
	// 8-character strings and times 6-character strings, each carrying the date or time validator
	// rather than a date type; the trailing null means no Misc references.
	activityTableDef = new TableDef(
	"Activity",
	"WFACTIVITY",
	new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"activityId"
			,"Activity-Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"name"
			,"Activity-Name"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"type"
			,"Activity-Type"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"status"
			,"Act-Status"
			,0
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"startDate"
			,"Start-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"startTime"
			,"Start-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"endDate"
			,"End-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"endTime"
			,"End-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"sequenceNumber"
			,"Wf-Seq-Nbr"
			,0
			,ObjectType.INTEGER
			,6
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WACSET1"
			,new String[]{
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WACSET2"
			,new String[]{
						"workUnit",
						"processId",
						"startDate",
						"startTime",
						"activityId"
			}
		)
		,new IndexDef(
			"WACSET3"
			,new String[]{
						"workUnit",
						"processId",
						"sequenceNumber",
						"activityId"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"ProcessTransaction"
			,new String[] {
						"workUnit",
						"processId"
			}
		)
	}
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"ActivityVariables"
			,null
		)
	}
	,null
);
// Each variable belongs to one activity: WAVSET1 puts varName after the three Activity key fields,
// which are exactly the fields in the Parent entry, so one Activity row owns every variable that
// shares its key. Null Child and Misc arrays make it a leaf. The type field is two characters wide
// and carries the VariableType list with the string "3", while WorkUnitVariables holds the same
// list in a one-character variableType.
activityVariablesTableDef = new TableDef(
	"ActivityVariables"
	,"WFACTVAR"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"activityId"
			,"Activity-Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"varName"
			,"Variable-Name"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"varValue"
			,"Variable-Value"
			,0
			,ObjectType.STRING
			,250
		)
		,new FieldDef(
			"type"
			,"Type"
			,0
			,ObjectType.STRING
			,2
			,"3"
			,new ValueList.VariableType()
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WAVSET1"
			,new String[]{
						"workUnit",
						"processId",
						"activityId",
						"varName"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"Activity"
			,new String[] {
						"workUnit",
						"processId",
						"activityId"
			}
		)
	}
	,null
	,null
);
// Built with the four-argument form, which passes no cross-reference arrays, so nothing here links
// a document to a work unit and rows are found only by documentId through WDCSET1. Its documentId
// is 40 characters wide, whereas the documentId column in Folder is 10, so an id longer than 10
// stored here will not fit Folder's field of the same name.
documentsTableDef = new TableDef(
	"Documents"
	,"WFDOCS"
	,new FieldDef[]{
		new FieldDef(
			"documentId"
			,"Doc-Id"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"description"
			,"Doc-Desc"
			,0
			,ObjectType.STRING
			,99
		)
		,new FieldDef(
			"storedBy"
			,"Stored-By"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"lawDate"
			,"Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"lawTime"
			,"Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WDCSET1"
			,new String[]{
						"documentId"
			}
		)
	}
);
// Error rows hang off WorkUnitB by workUnit alone, and WFXSET1 orders them by messageNumber within
// one work unit, which WorkUnitB's lastErrorNbr column sits beside. Here status is an INTEGER of
// width 2 with no value list, while the same Wf-Status column on EventServer, WorkUnitB and JobDef
// carries the WfStatus list.
errorMessageTableDef = new TableDef(
	"ErrorMessage"
	,"WFERRORMSG"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"messageNumber"
			,"Message-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"message"
			,"Message"
			,0
			,ObjectType.STRING
			,60
		)
		,new FieldDef(
			"status"
			,"Wf-Status"
			,0
			,ObjectType.INTEGER
			,2
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFXSET1"
			,new String[]{
						"workUnit",
						"messageNumber"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"WorkUnitB"
			,new String[] {
						"workUnit"
			}
		)
	}
	,null
	,null
);
// Called after construction, so the flag is set on the finished definition; ErrorMessage,
// ServiceDef and WorkUnitB are the only definitions in this file that receive this call, and the
// rest keep whatever TableDef starts with.
errorMessageTableDef.setHandModified(true);

// Rows are found by ipAddress plus port (EVSSET1); EVSSET2 and EVSSET3 put eventServer and
// eventType first in opposite orders so either can lead a range read, with ipAddress and port
// appended as tie-breakers. There are no Parent or Child entries, and the Misc entry checks
// eventType against the EventType table, whose key is that single field. port is a LONG of width
// 10 and pollInterval an INTEGER of width 4. The stop date and time reuse the Java names endDate
// and endTime under the labels Stop-Date and Stop-Time, so code must use the Java names, not the
// labels.
eventServerTableDef = new TableDef(
	"EventServer"
	,"WFEVTSERV"
	,new FieldDef[]{
		new FieldDef(
			"ipAddress"
			,"Ip-Address"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"port"
			,"Port-Number"
			,0
			,ObjectType.LONG
			,10
		)
		,new FieldDef(
			"eventType"
			,"Event-Type"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"eventServer"
			,"Event-Server"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"status"
			,"Wf-Status"
			,0
			,ObjectType.INTEGER
			,2
			,"1"
			,new ValueList.WfStatus()
		)
		,new FieldDef(
			"traceFile"
			,"Trace-File"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"errorLogFile"
			,"Error-Log-File"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"pollInterval"
			,"Poll-Interval"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"startDate"
			,"Start-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"startTime"
			,"Start-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"endDate"
			,"Stop-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"endTime"
			,"Stop-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"EVSSET1"
			,new String[]{
						"ipAddress",
						"port"
			}
		)
		,new IndexDef(
			"EVSSET2"
			,new String[]{
						"eventServer",
						"eventType",
						"ipAddress",
						"port"
			}
		)
		,new IndexDef(
			"EVSSET3"
			,new String[]{
						"eventType",
						"eventServer",
						"ipAddress",
						"port"
			}
		)
	}
	,null
	,null
	,new XRefDef.Misc[]{
		new XRefDef.Misc(
			"EventType"
			,new String[]{
						"eventType"
			}
		)
	}
);
// Folder entries are numbered per work unit by sequenceNumber (WFFSET1); WFFSET2 inserts
// documentId between workUnit and sequenceNumber so all entries for one document sit together
// inside the work unit. Its Parent is WorkUnitB by workUnit, and WorkUnitB names Folder among its
// nine Children. deleteFile is a one-character string limited by the YesNo list and given "N".
// HistFolder repeats this layout column for column under partly different Java names.
folderTableDef = new TableDef(
	"Folder"
	,"WFFOLDER"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"sequenceNumber"
			,"Wf-Seq-Nbr"
			,0
			,ObjectType.INTEGER
			,6
		)
		,new FieldDef(
			"documentId"
			,"Document-Id"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"form"
			,"Form"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"keyString"
			,"Key-String"
			,0
			,ObjectType.STRING
			,70
		)
		,new FieldDef(
			"startDate"
			,"Start-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"startTime"
			,"Start-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"fileName"
			,"Wf-File-Name"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"deleteFile"
			,"Delete-Fl"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"attachBy"
			,"Attach-By"
			,0
			,ObjectType.STRING
			,80
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFFSET1"
			,new String[]{
						"workUnit",
						"sequenceNumber"
			}
		)
		,new IndexDef(
			"WFFSET2"
			,new String[]{
						"workUnit",
						"documentId",
						"sequenceNumber"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"WorkUnitB"
			,new String[] {
						"workUnit"
			}
		)
	}
	,null
	,null
);
// Mirror of Folder with identical column labels and sizes, but three Java names differ: workunit
// instead of workUnit, seqNbr instead of sequenceNumber and deleteFl instead of deleteFile. The
// index and Parent lists use these names, so code that copies rows between the two tables cannot
// reuse Folder's field names for those three columns. Its Parent is WorkUnitB, matched on workunit
// against WorkUnitB's workUnit.
histFolderTableDef = new TableDef(
	"HistFolder"
	,"WFHISFOLDR"
	,new FieldDef[]{
		new FieldDef(
			"workunit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"seqNbr"
			,"Wf-Seq-Nbr"
			,0
			,ObjectType.INTEGER
			,6
		)
		,new FieldDef(
			"documentId"
			,"Document-Id"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"form"
			,"Form"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"keyString"
			,"Key-String"
			,0
			,ObjectType.STRING
			,70
		)
		,new FieldDef(
			"startDate"
			,"Start-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"startTime"
			,"Start-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"fileName"
			,"Wf-File-Name"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"deleteFl"
			,"Delete-Fl"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"attachBy"
			,"Attach-By"
			,0
			,ObjectType.STRING
			,80
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFFSET1"
			,new String[]{
						"workunit",
						"seqNbr"
			}
		)
		,new IndexDef(
			"WFFSET2"
			,new String[]{
						"workunit",
						"documentId",
						"seqNbr"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"WorkUnitB"
			,new String[] {
						"workunit"
			}
		)
	}
	,null
	,null
);
// Fields of a form are keyed by form, product and dataArea, which is both the Parent key and
// Form's whole WFRSET1, followed either by fieldNumber (WFDSET1) or by formFieldName (WFDSET2), so
// a field can be reached by position or by name. product carries the SystemType list with a null
// string argument, the same pattern every product field in this file uses. formFieldType uses the
// FieldType list with "A" and keyField the YesNo list with "N".
formFieldsTableDef = new TableDef(
	"FormFields"
	,"WFFORMFLDS"
	,new FieldDef[]{
		new FieldDef(
			"form"
			,"Form"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"product"
			,"Product"
			,0
			,ObjectType.STRING
			,14
			,null
			,new ValueList.SystemType()
		)
		,new FieldDef(
			"dataArea"
			,"Data-Area"
			,0
			,ObjectType.STRING
			,14
		)
		,new FieldDef(
			"fieldNumber"
			,"Field-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"keyField"
			,"Key-Field"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"formFieldName"
			,"Form-Fld-Name"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"formFieldType"
			,"Form-Fld-Type"
			,0
			,ObjectType.STRING
			,1
			,"A"
			,new ValueList.FieldType()
		)
		,new FieldDef(
			"formFieldSize"
			,"Form-Fld-Size"
			,0
			,ObjectType.INTEGER
			,2
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFDSET1"
			,new String[]{
						"form",
						"product",
						"dataArea",
						"fieldNumber"
			}
		)
		,new IndexDef(
			"WFDSET2"
			,new String[]{
						"form",
						"product",
						"dataArea",
						"formFieldName"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"Form"
			,new String[] {
						"form",
						"product",
						"dataArea"
			}
		)
	}
	,null
	,null
);
// Each row holds 60 characters of message text plus a messageSequence of width 3, and rows that
// share workUnit, messageId and messageNumber belong to one message, ordered by messageSequence in
// WDTSET1. The Parent key is those first three fields, exactly MessageHeader's WFHSET1.
// messageAppend is a YesNo string given "N".
messageDtlTableDef = new TableDef(
	"MessageDtl"
	,"WFMSGDTL"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"messageId"
			,"Wf-Message-Id"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"messageNumber"
			,"Message-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"messageSequence"
			,"Message-Seq"
			,0
			,ObjectType.INTEGER
			,3
		)
		,new FieldDef(
			"message"
			,"Message"
			,0
			,ObjectType.STRING
			,60
		)
		,new FieldDef(
			"messageAppend"
			,"Message-Append"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WDTSET1"
			,new String[]{
						"workUnit",
						"messageId",
						"messageNumber",
						"messageSequence"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"MessageHeader"
			,new String[] {
						"workUnit",
						"messageId",
						"messageNumber"
			}
		)
	}
	,null
	,null
);
// Same columns, sizes and key shape as MessageDtl, with workunit in lower case and the index named
// WMDSET1; the Parent entry points to HistMessageHeader rather than MessageHeader, so history
// detail rows hang only under history headers.
histMessageDtlTableDef = new TableDef(
	"HistMessageDtl"
	,"WFHISMSGD"
	,new FieldDef[]{
		new FieldDef(
			"workunit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"messageId"
			,"Wf-Message-Id"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"messageNumber"
			,"Message-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"messageSequence"
			,"Message-Seq"
			,0
			,ObjectType.INTEGER
			,3
		)
		,new FieldDef(
			"message"
			,"Message"
			,0
			,ObjectType.STRING
			,60
		)
		,new FieldDef(
			"messageAppend"
			,"Message-Append"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WMDSET1"
			,new String[]{
						"workunit",
						"messageId",
						"messageNumber",
						"messageSequence"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"HistMessageHeader"
			,new String[] {
						"workunit",
						"messageId",
						"messageNumber"
			}
		)
	}
	,null
	,null
);
// Header of a message identified by workUnit, messageId and messageNumber; it has both a Parent
// (WorkUnitB, by workUnit) and a Child (MessageDtl), making WorkUnitB, MessageHeader and
// MessageDtl a three-level chain. createdBy is a single character wide, unlike attachBy at 80.
messageHeaderTableDef = new TableDef(
	"MessageHeader"
	,"WFMSGHDR"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"messageId"
			,"Wf-Message-Id"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"messageNumber"
			,"Message-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"attachDate"
			,"Attach-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"attachTime"
			,"Attach-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"attachBy"
			,"Attach-By"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"deleteFile"
			,"Delete-Fl"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"createdBy"
			,"Created-By"
			,0
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"subject"
			,"Subject"
			,0
			,ObjectType.STRING
			,80
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFHSET1"
			,new String[]{
						"workUnit",
						"messageId",
						"messageNumber"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"WorkUnitB"
			,new String[] {
						"workUnit"
			}
		)
	}
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"MessageDtl"
			,null
		)
	}
	,null
);
// History copy of MessageHeader with workunit and deleteFl as its Java names and WFMSET1 as its
// index. Its Parent is WorkUnitB, the same as the live header, and its Child is HistMessageDtl;
// WorkUnitB names both MessageHeader and HistMessageHeader among its Children.
histMessageHeaderTableDef = new TableDef(
	"HistMessageHeader"
	,"WFHISMSGHD"
	,new FieldDef[]{
		new FieldDef(
			"workunit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"messageId"
			,"Wf-Message-Id"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"messageNumber"
			,"Message-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"attachDate"
			,"Attach-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"attachTime"
			,"Attach-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"attachBy"
			,"Attach-By"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"deleteFl"
			,"Delete-Fl"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"createdBy"
			,"Created-By"
			,0
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"subject"
			,"Subject"
			,0
			,ObjectType.STRING
			,80
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFMSET1"
			,new String[]{
						"workunit",
						"messageId",
						"messageNumber"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"WorkUnitB"
			,new String[] {
						"workunit"
			}
		)
	}
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"HistMessageDtl"
			,null
		)
	}
	,null
);
// Process definitions are keyed by name alone (WPPSET1), with WPPSET2 and WPPSET3 grouping them by
// task or by group ahead of name. No Parent or Child entries are declared; the two Misc entries
// check group against ProcessGroup and task against Task, each keyed by one field. The Java field
// group maps to the Proc-Grp column, which ProcessGroup calls procGrp. notifyByEmail is BOOLEAN
// with YesNo and "N", and status uses ProcessStatus3 with "A".
processDefTableDef = new TableDef(
	"ProcessDef"
	,"WFPROC"
	,new FieldDef[]{
		new FieldDef(
			"name"
			,"Process-Name"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"path"
			,"Path"
			,0
			,ObjectType.STRING
			,99
		)
		,new FieldDef(
			"group"
			,"Proc-Grp"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"type"
			,"Process-Type"
			,0
			,ObjectType.STRING
			,3
		)
		,new FieldDef(
			"task"
			,"Task"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"notifyByEmail"
			,"Notifybyemail"
			,0
			,ObjectType.BOOLEAN
			,1
			,"N"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"versionNumber"
			,"Version-Nbr"
			,0
			,ObjectType.INTEGER
			,3
		)
		,new FieldDef(
			"status"
			,"Proc-Status"
			,0
			,ObjectType.STRING
			,1
			,"A"
			,new ValueList.ProcessStatus3()
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WPPSET1"
			,new String[]{
						"name"
			}
		)
		,new IndexDef(
			"WPPSET2"
			,new String[]{
						"task",
						"name"
			}
		)
		,new IndexDef(
			"WPPSET3"
			,new String[]{
						"group",
						"name"
			}
		)
	}
	,null
	,null
	,new XRefDef.Misc[]{
		new XRefDef.Misc(
			"ProcessGroup"
			,new String[]{
						"group"
			}
		),
		new XRefDef.Misc(
			"Task"
			,new String[]{
						"task"
			}
		)
	}
);
// Four-argument form with no cross-reference arrays, so log rows relate to a process only through
// shared workUnit and processId values. WPLSET1 reads a process's log in sequenceNumber order,
// while WPLSET2 narrows by activityId and messageType before the sequence. messageType uses the
// MsgType list with "E".
processLogTableDef = new TableDef(
	"ProcessLog"
	,"WFPROCLOG"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"sequenceNumber"
			,"Wf-Seq-Nbr"
			,0
			,ObjectType.INTEGER
			,6
		)
		,new FieldDef(
			"activityId"
			,"Activity-Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"messageType"
			,"Message-Type"
			,0
			,ObjectType.STRING
			,1
			,"E"
			,new ValueList.MsgType()
		)
		,new FieldDef(
			"message"
			,"Message"
			,0
			,ObjectType.STRING
			,60
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WPLSET1"
			,new String[]{
						"workUnit",
						"processId",
						"sequenceNumber"
			}
		)
		,new IndexDef(
			"WPLSET2"
			,new String[]{
						"workUnit",
						"processId",
						"activityId",
						"messageType",
						"sequenceNumber"
			}
		)
	}
);
// One row per process run, keyed by workUnit and processId; it is a Child of WorkUnitB and the
// Parent of Activity, so the declared chain runs WorkUnitB, ProcessTransaction, Activity,
// ActivityVariables. lastSequenceNumber has width 6, the same as sequenceNumber in Activity and
// ProcessLog. parentProcessId and parentActivityId are both LONG of width 12, although Activity's
// own activityId is a 20-character string.
processTransactionTableDef = new TableDef(
	"ProcessTransaction"
	,"WFPROCTRAN"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processName"
			,"Process-Name"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"processStatus"
			,"Proc-Status"
			,0
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"parentProcessId"
			,"Parent-Pid"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"parentActivityId"
			,"Parent-Aid"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"lastSequenceNumber"
			,"Lst-Seq-Nbr"
			,0
			,ObjectType.INTEGER
			,6
		)
		,new FieldDef(
			"date"
			,"Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"time"
			,"Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WPTSET1"
			,new String[]{
						"workUnit",
						"processId"
			}
		)
		,new IndexDef(
			"WPTSET2"
			,new String[]{
						"workUnit",
						"processId"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"WorkUnitB"
			,new String[] {
						"workUnit"
			}
		)
	}
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"Activity"
			,null
		)
	} 
	,null
);
// The widest definition here: one row per queued activity, keyed by workUnit, processId and
// activityId (WWQSET1), while WWQSET2 to WWQSET4 prefix that key with categoryValue, displayStatus
// or both so rows can be listed by category or display state. It has no Parent entry, so nothing
// here ties a queue row to ProcessTransaction; its three Children (QueueTask, QueueDtl,
// QueueMessageHeader) each carry a Parent entry back on the same three fields. Several settings
// come in pairs numbered 1 and 2, such as wait hours, reminders and additional notifications, with
// both members of a pair sharing type and width.
queueTableDef = new TableDef(
	"Queue"
	,"WFWUQUEUE"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"activityId"
			,"Activity-Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"workDescription"
			,"Work-Desc"
			,0
			,ObjectType.STRING
			,99
		)
		,new FieldDef(
			"listMessage"
			,"List-Message"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"totalNumberOfUsers"
			,"Total-User"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"totalUsersThatTookAction"
			,"Total-User-Act"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"actionList"
			,"Action-List"
			,0
			,ObjectType.STRING
			,99
		)
		,new FieldDef(
			"actionTaken"
			,"Action-Taken"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"execList"
			,"Exec-List"
			,0
			,ObjectType.STRING
			,99
		)
		,new FieldDef(
			"preExec"
			,"Pre-Exec"
			,0
			,ObjectType.STRING
			,99
		)
		,new FieldDef(
			"displayExec"
			,"Display-Exec"
			,0
			,ObjectType.STRING
			,99
		)
		,new FieldDef(
			"returnCode"
			,"Return-Code"
			,0
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"reTry"
			,"Retry"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"displayStatus"
			,"Disp-Status"
			,0
			,ObjectType.INTEGER
			,4
			,"1"
			,new ValueList.QueueDisplayStatus()
		)
		,new FieldDef(
			"waitHour1"
			,"Wait-Hours1"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"reminder1"
			,"Reminded1"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"waitHour2"
			,"Wait-Hours2"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"reminder2"
			,"Reminded2"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"reassign"
			,"Reassign"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"reassignTask"
			,"Reassign-Task"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"reassignHour"
			,"Reassign-Hours"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"categoryValue"
			,"Category-Value"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"routingRule"
			,"Routing-Rule"
			,0
			,ObjectType.STRING
			,250
		)
		,new FieldDef(
			"notifyAllActionAwaitingUsers1"
			,"Notify-All-1"
			,0
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"additionalNotifyType1"
			,"Addnotifytype1"
			,0
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"additionallyNotify1"
			,"Addnotify-1"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"notifyAllActionAwaitingUsers2"
			,"Notify-All-2"
			,0
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"additionalNotifyType2"
			,"Addnotifytype2"
			,0
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"additionallyNotify2"
			,"Addnotify-2"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"proceedingLogicType"
			,"Pro-Logic-Type"
			,0
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"proceedingLogicValue1"
			,"Pro-Logic-Val1"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"proceedingLogicValue2"
			,"Pro-Logic-Val2"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"timeOut"
			,"Time-Out"
			,0
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"timeOutHour"
			,"Time-Out-Hour"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"timeOutAction"
			,"Timeout-Action"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"failAction"
			,"Fail-Action"
			,0
			,ObjectType.STRING
			,30
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WWQSET1"
			,new String[]{
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WWQSET2"
			,new String[]{
						"categoryValue",
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WWQSET3"
			,new String[]{
						"displayStatus",
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WWQSET4"
			,new String[]{
						"categoryValue",
						"displayStatus",
						"workUnit",
						"processId",
						"activityId"
			}
		)
	}
	,null
	,new XRefDef.Child[] {
		new XRefDef.Child(
			"QueueTask"
			,null
		)
		,new XRefDef.Child(
			"QueueDtl"
			,null
		)
		,new XRefDef.Child(
			"QueueMessageHeader"
			,null
		)
	}
	,null
);
// Attaches tasks to a queued activity: the Parent key is Queue's three fields, and WQTSET1 adds
// status and task after them. WQTSET2 to WQTSET4 lead with task and status, optionally followed by
// startDate or dueDate, so the rows waiting for one task in one status can be read in date order;
// WQTSET5 puts task right after workUnit. status is an INTEGER of width 1 with the QueueTaskStatus
// list and a null string argument.
queueTaskTableDef = new TableDef(
		"QueueTask"
		,"WFQUETASK"
		,new FieldDef[]{
			new FieldDef(
				"workUnit"
				,"Workunit"
				,0
				,ObjectType.LONG
				,12
			)
			,new FieldDef(
				"processId"
				,"Process-Id"
				,0
				,ObjectType.LONG
				,12
			)
			,new FieldDef(
				"activityId"
				,"Activity-Id"
				,0
				,ObjectType.STRING
				,20
			)
			,new FieldDef(
				"status"
				,"Status"
				,0
				,ObjectType.INTEGER
				,1
				,null
				,new ValueList.QueueTaskStatus()
			)
			,new FieldDef(
				"task"
				,"Task"
				,0
				,ObjectType.STRING
				,20
			)
			,new FieldDef(
				"startDate"
				,"Start-Date"
				,0
				,ObjectType.STRING
				,8
				,new Validation[] {Validation.LawsonDate}
			)
			,new FieldDef(
				"dueDate"
				,"Due-Date"
				,0
				,ObjectType.STRING
				,8
				,new Validation[] {Validation.LawsonDate}
			)
		}
		,new IndexDef[]{
			new IndexDef(
					"WQTSET1"
					,new String[]{
							"workUnit",
							"processId",
							"activityId",
							"status",
							"task"
					}
			 )
			, new IndexDef(
					"WQTSET2"
					,new String[]{
							"task",
							"status",
							"workUnit",
							"processId",
							"activityId"
					}
			)
			, new IndexDef(
					"WQTSET3"
					,new String[]{
							"task",
							"status",
							"startDate",
							"workUnit",
							"processId",
							"activityId"
					}
			)
			, new IndexDef(
					"WQTSET4"
					,new String[]{
							"task",
							"status",
							"dueDate",
							"workUnit",
							"processId",
							"activityId"
					}
			)
			, new IndexDef(
					"WQTSET5"
					,new String[]{
							"workUnit",
							"task",
							"status",
							"processId",
							"activityId"
					}
			 )
		}
		,new XRefDef.Parent[]{
			new XRefDef.Parent(
				"Queue"
				,new String[] {
							"workUnit",
							"processId",
							"activityId"
				}
			)
		}
		,null
		,null
	);

// Detail rows of a queue message: the Parent key adds messageNumber to Queue's three fields,
// matching QueueMessageHeader's WMHSET1, and messageSequence follows it in WUDSET1. Here
// messageSequence is width 4 under the label Msg-Seq, whereas MessageDtl uses width 3 and
// Message-Seq, so the two detail tables do not share a column definition.
queueMessageDtlTableDef = new TableDef(
		"QueueMessageDtl"
		,"WFWUMSGDTL"
		,new FieldDef[]{
			new FieldDef(
				"workUnit"
				,"Workunit"
				,0
				,ObjectType.LONG
				,12
			)
			,new FieldDef(
				"processId"
				,"Process-Id"
				,0
				,ObjectType.LONG
				,12
			)
			,new FieldDef(
				"activityId"
				,"Activity-Id"
				,0
				,ObjectType.STRING
				,20
			)
			,new FieldDef(
				"messageNumber"
				,"Message-Nbr"
				,0
				,ObjectType.INTEGER
				,4
			)
			,new FieldDef(
				"messageSequence"
				,"Msg-Seq"
				,0
				,ObjectType.INTEGER
				,4
			)
			,new FieldDef(
				"message"
				,"Message"
				,0
				,ObjectType.STRING
				,60
			)
		}
		,new IndexDef[]{
			new IndexDef(
				"WUDSET1"
				,new String[]{
							"workUnit",
							"processId",
							"activityId",
							"messageNumber",
							"messageSequence"
				}
			)
		}
		,new XRefDef.Parent[]{
			new XRefDef.Parent(
				"QueueMessageHeader"
				,new String[] {
							"workUnit",
							"processId",
							"activityId",
							"messageNumber"
				}
			)
		}
		,null
		,null
);
// Sits between Queue and QueueMessageDtl: its Parent entry uses Queue's three key fields and its
// only Child is QueueMessageDtl. lastMessageNumber is kept on each header row as an INTEGER of
// width 4, the same width as messageNumber.
queueMessageHeaderTableDef = new TableDef(
		"QueueMessageHeader"
		,"WFWUMSGHDR"
		,new FieldDef[]{
			new FieldDef(
				"workUnit"
				,"Workunit"
				,0
				,ObjectType.LONG
				,12
			)
			,new FieldDef(
				"processId"
				,"Process-Id"
				,0
				,ObjectType.LONG
				,12
			)
			,new FieldDef(
				"activityId"
				,"Activity-Id"
				,0
				,ObjectType.STRING
				,20
			)
			,new FieldDef(
				"messageNumber"
				,"Message-Nbr"
				,0
				,ObjectType.INTEGER
				,4
			)
			,new FieldDef(
				"subject"
				,"Subject"
				,0
				,ObjectType.STRING
				,80
			)
			,new FieldDef(
				"lastMessageNumber"
				,"Last-Msg-Nbr"
				,0
				,ObjectType.INTEGER
				,4
			)
		}
		,new IndexDef[]{
			new IndexDef(
				"WMHSET1"
				,new String[]{
							"workUnit",
							"processId",
							"activityId",
							"messageNumber"
				}
			)
		}
		,new XRefDef.Parent[]{
			new XRefDef.Parent(
					"Queue"
					,new String[] {
                                "workUnit",
                                "processId",
                                "activityId"
					}
			)
		}
		,new XRefDef.Child[] {
				new XRefDef.Child(
					"QueueMessageDtl"
					,null
                )
		}
		,null
);
// Services are keyed by service, product and dataArea (WFSSET1), and WFSSET2 puts definedBy in
// front. It is a root with no Parent and two Children, ServiceCriteria and ServiceVariables, each
// of which lists those three fields as its Parent key. criteriaName1 to criteriaName3 share the
// column label Criteria-Name and differ only in the third argument, 0, 1 and 2, the pattern
// ObjectKeyMap uses for its ten key columns. allProcessStatus uses ProcessStatus with "1",
// writeHistory WriteHistory with "Y", and definedBy DefinedBy with "N".
serviceDefTableDef = new TableDef(
	"ServiceDef"
	,"WFSERVICE"
	,new FieldDef[]{
		new FieldDef(
			"service"
			,"Service"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"product"
			,"Product"
			,0
			,ObjectType.STRING
			,14
			,null
			,new ValueList.SystemType()
		)
		,new FieldDef(
			"dataArea"
			,"Data-Area"
			,0
			,ObjectType.STRING
			,14
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"allProcessStatus"
			,"All-ProcStatus"
			,0
			,ObjectType.INTEGER
			,1
			,"1"
			,new ValueList.ProcessStatus()
		)
		,new FieldDef(
			"criteriaName1"
			,"Criteria-Name"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"criteriaName2"
			,"Criteria-Name"
			,1
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"criteriaName3"
			,"Criteria-Name"
			,2
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"writeHistory"
			,"Write-History"
			,0
			,ObjectType.STRING
			,1
			,"Y"
			,new ValueList.WriteHistory()
		)
		,new FieldDef(
			"definedBy"
			,"Defined-By"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.DefinedBy()
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFSSET1"
			,new String[]{
						"service",
						"product",
						"dataArea"
			}
		)
		,new IndexDef(
			"WFSSET2"
			,new String[]{
						"definedBy",
						"service",
						"product",
						"dataArea"
			}
		)
	}
	,null
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"ServiceCriteria"
			,null
		)
		,new XRefDef.Child(
			"ServiceVariables"
			,null
		)
	}
	,null
);
// Applied to the finished ServiceDef definition before the next table is built, the second of the
// three setHandModified calls in this block.
serviceDefTableDef.setHandModified(true);
// Ties a service and up to three criterion values to a process name: the Parent key is
// ServiceCriteria's six-field key, and WVPSET1 appends processName, so rows for the same criteria
// are told apart by process. The Misc entries check processName against ProcessDef, whose sole key
// field is name, and eventType against EventType. metricsLogging is a YesNo string given "Y", the
// same Metrics-Loging label WorkUnitB declares as BOOLEAN.
serviceProcTableDef = new TableDef(
	"ServiceProc"
	,"WFSERVPROC"
	,new FieldDef[]{
		new FieldDef(
			"service"
			,"Service"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"product"
			,"Product"
			,0
			,ObjectType.STRING
			,14
			,null
			,new ValueList.SystemType()
		)
		,new FieldDef(
			"dataArea"
			,"Data-Area"
			,0
			,ObjectType.STRING
			,14
		)
		,new FieldDef(
			"criterion1"
			,"Criterion-1"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"criterion2"
			,"Criterion-2"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"criterion3"
			,"Criterion-3"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"processName"
			,"Process-Name"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"eventType"
			,"Event-Type"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"metricsLogging"
			,"Metrics-Loging"
			,0
			,ObjectType.STRING
			,1
			,"Y"
			,new ValueList.YesNo()
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WVPSET1"
			,new String[]{
						"service",
						"product",
						"dataArea",
						"criterion1",
						"criterion2",
						"criterion3",
						"processName"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"ServiceCriteria"
			,new String[] {
						"service",
						"product",
						"dataArea",
						"criterion1",
						"criterion2",
						"criterion3"
			}
		)
	}
	,null
	,new XRefDef.Misc[]{
		new XRefDef.Misc(
			"ProcessDef"
			,new String[]{
						"processName"
			}
		),
		new XRefDef.Misc(
			"EventType"
			,new String[]{
						"eventType"
			}
		)
	}
);
// Variables declared for a service: the Parent key is ServiceDef's three fields, WSVSET1 adds
// varName, and WSVSET2 puts keyField before varName so key and non-key variables of one service
// are grouped. type and keyField reuse the FieldType list with "A" and the YesNo list with "N", as
// FormFields does for its columns of the same roles.
serviceVariablesTableDef = new TableDef(
	"ServiceVariables"
	,"WFSRVVAR"
	,new FieldDef[]{
		new FieldDef(
			"service"
			,"Service"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"product"
			,"Product"
			,0
			,ObjectType.STRING
			,14
			,null
			,new ValueList.SystemType()
		)
		,new FieldDef(
			"dataArea"
			,"Data-Area"
			,0
			,ObjectType.STRING
			,14
		)
		,new FieldDef(
			"varName"
			,"Variable-Name"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"type"
			,"Variable-Type"
			,0
			,ObjectType.STRING
			,1
			,"A"
			,new ValueList.FieldType()
		)
		,new FieldDef(
			"size"
			,"Variable-Size"
			,0
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"keyField"
			,"Key-Field"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WSVSET1"
			,new String[]{
						"service",
						"product",
						"dataArea",
						"varName"
			}
		)
		,new IndexDef(
			"WSVSET2"
			,new String[]{
						"service",
						"product",
						"dataArea",
						"keyField",
						"varName"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"ServiceDef"
			,new String[] {
						"service",
						"product",
						"dataArea"
			}
		)
	}
	,null
	,null
);
// Name/value settings grouped by systemName and category: WGVSET1 finds a value by systemName and
// fieldName, while WGVSET2 and WGVSET3 group by category with systemName after or before it.
// systemName is the only field in this file given a string argument without a value list,
// "GLOBAL". Four-argument form, so no cross references.
setupTableDef = new TableDef(
	"Setup"
	,"WFGLOBVAR"
	,new FieldDef[]{
		new FieldDef(
			"systemName"
			,"System-Name"
			,0
			,ObjectType.STRING
			,10
			,"GLOBAL"
		)
		,new FieldDef(
			"fieldName"
			,"Field-Name"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"category"
			,"Wf-Category"
			,0
			,ObjectType.STRING
			,9
		)
		,new FieldDef(
			"fieldValue"
			,"Field-Value"
			,0
			,ObjectType.STRING
			,99
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WGVSET1"
			,new String[]{
						"systemName",
						"fieldName"
			}
		)
		,new IndexDef(
			"WGVSET2"
			,new String[]{
						"systemName",
						"category",
						"fieldName"
			}
		)
		,new IndexDef(
			"WGVSET3"
			,new String[]{
						"category",
						"systemName",
						"fieldName"
			}
		)
	}
);
// Task codes are keyed by task (WTASET1), and WTASET2 groups them by the administrative YesNo
// flag. No cross references are declared here, although ProcessDef, UserTask and WorkUnitB each
// point their task field at Task through a Misc entry.
taskTableDef = new TableDef(
	"Task"
	,"WFTASK"
	,new FieldDef[]{
		new FieldDef(
			"task"
			,"Task"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"administrative"
			,"Administrative"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"routingEngine"
			,"Routing-Engine"
			,0
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"queue"
			,"Queue"
			,0
			,ObjectType.STRING
			,20
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WTASET1"
			,new String[]{
						"task"
			}
		)
		,new IndexDef(
			"WTASET2"
			,new String[]{
						"administrative",
						"task"
			}
		)
	}
);
// Links a user and task to work category values: the Parent key (id, task) is UserTask's WUTSET1,
// and the five indexes arrange id, task, workCategory and workCategoryValue so a read can start
// from the user or from the task, and from the category or its value. The Misc entry checks
// workCategory against WorkCategory. id is the 80-character Wf-Rm-Id column shared by the
// user-side tables.
userCategoryTableDef = new TableDef(
	"UserCategory"
	,"WFUSERCAT"
	,new FieldDef[]{
		new FieldDef(
			"id"
			,"Wf-Rm-Id"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"task"
			,"Task"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"workCategory"
			,"Work-Category"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"workCategoryValue"
			,"Work-Cat-Value"
			,0
			,ObjectType.STRING
			,20
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFTSET1"
			,new String[]{
						"id",
						"task",
						"workCategory",
						"workCategoryValue"
			}
		)
		,new IndexDef(
			"WFTSET2"
			,new String[]{
						"id",
						"task",
						"workCategoryValue",
						"workCategory"
			}
		)
		,new IndexDef(
			"WFTSET3"
			,new String[]{
						"task",
						"workCategory",
						"workCategoryValue",
						"id"
			}
		)
		,new IndexDef(
			"WFTSET4"
			,new String[]{
						"task",
						"workCategoryValue",
						"workCategory",
						"id"
			}
		)
		,new IndexDef(
			"WFTSET5"
			,new String[]{
						"task",
						"workCategoryValue",
						"id",
						"workCategory"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"UserTask"
			,new String[] {
						"id",
						"task"
			}
		)
	}
	,null
	,new XRefDef.Misc[]{
		new XRefDef.Misc(
			"WorkCategory"
			,new String[]{
						"workCategory"
			}
		)
	}
);
// Root of the user-preference branch: keyed by id alone, with two Children, UserPref and UserTask,
// each of which uses id as its Parent key. filterCategory is BOOLEAN given "Y" here, while
// UserTask's filterCategory is given "N".
userProfileTableDef = new TableDef(
	"UserProfile"
	,"WFUSRPROFL"
	,new FieldDef[]{
		new FieldDef(
			"id"
			,"Wf-Rm-Id"
			,0
			,ObjectType.STRING
			,80
		)

		,new FieldDef(
			"filterCategory"
			,"Filter-Catgory"
			,0
			,ObjectType.BOOLEAN
			,1
			,"Y"
			,new ValueList.YesNo()
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFUSET1"
			,new String[]{
						"id"
			}
		)
		,new IndexDef(
			"WFUSET2"
			,new String[]{
						"filterCategory",
						"id"
			}
		)
	}
	,null
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"UserPref"
			,null
		)
		,new XRefDef.Child(
			"UserTask"
			,null
		)
	}
	,null
);
// Stands apart from the other user tables: all three cross-reference arrays are null, and its id
// column is labelled Id with width 20, not the 80-character Wf-Rm-Id that UserProfile and the rest
// use. WFRMSET1 indexes id, WFRMSET2 to WFRMSET4 and WFRMPFSET5 index first and last names, and
// WFRMSET6 indexes login. email carries two validators, Email and MaxLength(-1), on top of its
// width of 40.
userTableDef = new TableDef(
	"User"
	,"WFUSR"
	,new FieldDef[]{
		new FieldDef(
			"id"
			,"Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"system"
			,"system"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"systemPassword"
			,"system-pswd"
			,0
			,ObjectType.STRING
			,128
		)
		,new FieldDef(
			"firstName"
			,"first-name"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"lastName"
			,"last-name"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"fullName"
			,"full-name"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"email"
			,"email"
			,0
			,ObjectType.STRING
			,40
			, new Validation[] {
					new Validation.Email(),
					new Validation.MaxLength(-1)
				}
		)
		,new FieldDef(
			"locale"
			,"locale"
			,0
			,ObjectType.STRING
			,20
		)

		,new FieldDef(
			"filterCategory"
			,"Filter-Catgory"
			,0
			,ObjectType.BOOLEAN
			,1
			,"Y"
			,new ValueList.YesNo()
		)
		
		, new FieldDef (
				"login"
				,"login"
				,0
				,ObjectType.STRING
				,128
			)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFRMSET1"
			,new String[]{
						"id"
			}
		)
		,new IndexDef(
			"WFRMSET2"
			,new String[]{
						"firstName"
			}
		)
		,new IndexDef(
			"WFRMSET3"
			,new String[]{
						"lastName"
			}
		)
		,new IndexDef(
			"WFRMSET4"
			,new String[]{
						"firstName",
						"lastName"
			}
		)
	
		,new IndexDef(
				"WFRMPFSET5"
				,new String[]{
						"firstName",
						"lastName"
			}
		)
		,new IndexDef(
			"WFRMSET6"
			,new String[]{
						"login"
			}
		)
	}
	,null
	,null
	,null
);
// Middle of the UserProfile, UserTask, UserCategory chain: its Parent is UserProfile by id, its
// Child is UserCategory, and its Misc entry checks task against Task. WUTSET1 (id, task) and
// WUTSET2 (task, id) let rows be read per user or per task. startDate and stopDate are 8-character
// strings with the date validator.
userTaskTableDef = new TableDef(
	"UserTask"
	,"WFUSERTASK"
	,new FieldDef[]{
		new FieldDef(
			"id"
			,"Wf-Rm-Id"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"task"
			,"Task"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"startDate"
			,"Start-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"stopDate"
			,"Stop-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"filterCategory"
			,"Filter-Catgory"
			,0
			,ObjectType.BOOLEAN
			,1
			,"N"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"displayAll"
			,"Display-All"
			,0
			,ObjectType.STRING
			,1
			,"N"
			,new ValueList.YesNo()
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WUTSET1"
			,new String[]{
						"id",
						"task"
			}
		)
		,new IndexDef(
			"WUTSET2"
			,new String[]{
						"task",
						"id"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"UserProfile"
			,new String[] {
						"id"
			}
		)
	}
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"UserCategory"
			,null
		)
	}
	,new XRefDef.Misc[]{
		new XRefDef.Misc(
			"Task"
			,new String[]{
						"task"
			}
		)
	}
);
// The definition that nine other tables name as their Parent; it has no Parent itself and adds
// Misc entries for eventType and task. Its object name is WorkUnitB, the string every such Parent
// entry uses, while the Java field holding it is workUnitTableDef. The index array has eleven
// slots with four nulls at slots 3 to 6, so WFWSET8 to WFWSET11 sit at slots 7 to 10, one below
// the number in each name. The Java field Service starts with a capital letter and is written that
// way in WFWSET8 and WFWSET11. status passes WfStatus with no string argument.
workUnitTableDef = new TableDef(
	"WorkUnitB"
	,"WFWORKUNIT"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"product"
			,"Product"
			,0
			,ObjectType.STRING
			,14
			,null
			,new ValueList.SystemType()
		)
		,new FieldDef(
			"dataArea"
			,"Data-Area"
			,0
			,ObjectType.STRING
			,14
		)
		,new FieldDef(
			"objectName"
			,"Object-Name"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyString"
			,"Key-String"
			,0
			,ObjectType.STRING
			,70
		)
		,new FieldDef(
			"Service"
			,"Service"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"eventType"
			,"Event-Type"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"agent"
			,"Agent"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"processName"
			,"Process-Name"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"user"
			,"Wf-Rm-Id"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"returnID"
			,"Work-Return-Id"
			,0
			,ObjectType.STRING
			,60
		)
		,new FieldDef(
			"title"
			,"Work-Title"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"category"
			,"Work-Category"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"categoryValue"
			,"Work-Cat-Value"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"priority"
			,"Work-Priority"
			,0
			,ObjectType.INTEGER
			,3
		)
		,new FieldDef(
			"comment"
			,"Work-Comment"
			,0
			,ObjectType.STRING
			,60
		)
		,new FieldDef(
			"startDate"
			,"Start-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"startTime"
			,"Start-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"closeDate"
			,"Close-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"closeTime"
			,"Close-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"status"
			,"Wf-Status"
			,0
			,ObjectType.INTEGER
			,2
			,new ValueList.WfStatus()
		)
		,new FieldDef(
			"lastMsgNbr"
			,"Lst-Msg-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"lastFolderNbr"
			,"Lst-Folder-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"lastErrorNbr"
			,"Lst-Error-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"lastVariableNbr"
			,"Lst-Var-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"logging"
			,"Metrics-Loging"
			,0
			,ObjectType.BOOLEAN
			,1
			,"Y"
			,new ValueList.YesNo()
		)
		,new FieldDef(
			"elapsedTime"
			,"Elapsed-Time"
			,0
			,ObjectType.INTEGER
			,8
		)
		,new FieldDef(
			"criterion1"
			,"Criterion-1"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"criterion2"
			,"Criterion-2"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"criterion3"
			,"Criterion-3"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"task"
			,"Task"
			,0
			,ObjectType.STRING
			,20
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFWSET1"
			,new String[]{
						"workUnit"
			}
		)
		,new IndexDef(
			"WFWSET2"
			,new String[]{
						"objectName",
						"keyString",
						"workUnit"
			}
		)
		,new IndexDef(
			"WFWSET3"
			,new String[]{
						"eventType",
						"workUnit"
			}
		)
		,null
		,null
		,null
		,null
		,new IndexDef(
			"WFWSET8"
			,new String[]{
						"Service",
						"workUnit"
			}
		)
		,new IndexDef(
			"WFWSET9"
			,new String[]{
						"eventType",
						"task",
						"workUnit"
			}
		)
		,new IndexDef(
			"WFWSET10"
			,new String[]{
					    "eventType",
					    "workUnit"
				}
		)
		,new IndexDef(
			"WFWSET11"
			,new String[]{
						"Service",
						"processName",
						"workUnit"
			}
		)
	}
	,null
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"ErrorMessage"
			,null
		)
		,new XRefDef.Child(
			"Folder"
			,null
		)
		,new XRefDef.Child(
			"HistFolder"
			,null
		)
		,new XRefDef.Child(
			"HistMessageHeader"
			,null
		)
		,new XRefDef.Child(
			"HistWorkUnit"
			,null
		)
		,new XRefDef.Child(
			"HistWorkUnitVariables"
			,null
		)
		,new XRefDef.Child(
			"MessageHeader"
			,null
		)
		,new XRefDef.Child(
			"ProcessTransaction"
			,null
		)
		,new XRefDef.Child(
			"WorkUnitVariables"
			,null
		)
	}
	,new XRefDef.Misc[]{
		new XRefDef.Misc(
			"EventType"
			,new String[]{
						"eventType"
			}
		)
		,new XRefDef.Misc(
			"Task"
			,new String[]{
						"task"
			}
		)
	}
);
{
	// The enclosing braces only open a nested block inside the static initializer, so this local
	// array goes out of scope right after use. It holds one entry per slot of WorkUnitB's
	// eleven-slot index array, a permutation of 0 to 10: slot 0 stays first, slots 3 to 10 follow
	// in order, and slots 1 and 2 (WFWSET2 and WFWSET3) move to the end. Because the four null
	// slots are counted too, adding or removing an index on WorkUnitB shifts the numbers this
	// array would have to list.
	int[] ldasIndexOrder = {
			0, 
			3, 
			4, 
			5, 
			6,
			7,
			8,
			9,
			10,
			1,
			2
	};
	// Installed after the definition is built, so it refers to the finished index array; nothing
	// else in this file calls setLDASIndexOrder.
	workUnitTableDef.setLDASIndexOrder (ldasIndexOrder);
	// Third and last setHandModified call in this block, after ErrorMessage and ServiceDef.
	workUnitTableDef.setHandModified(true);
}
// History copy of WorkUnitB's columns under different Java names (workunit, service, workUserId,
// workTitle, lstMsgNbr and others) but the same labels and widths. Unlike WorkUnitB it has a
// Parent, WorkUnitB by workunit, and WorkUnitB lists it as a Child. Its three indexes include
// WFISET3 on service, processName and workunit, the same shape as WorkUnitB's WFWSET11.
// metricsLoging is a plain one-character string here, whereas WorkUnitB declares the same
// Metrics-Loging column as BOOLEAN with YesNo and "Y", and status passes "1" with WfStatus where
// WorkUnitB passes no string.
histWorkUnitTableDef = new TableDef(
	"HistWorkUnit"
	,"WFHISWKUNI"
	,new FieldDef[]{
		new FieldDef(
			"workunit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"product"
			,"Product"
			,0
			,ObjectType.STRING
			,14
			,null
			,new ValueList.SystemType()
		)
		,new FieldDef(
			"dataArea"
			,"Data-Area"
			,0
			,ObjectType.STRING
			,14
		)
		,new FieldDef(
			"objectName"
			,"Object-Name"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyString"
			,"Key-String"
			,0
			,ObjectType.STRING
			,70
		)
		,new FieldDef(
			"service"
			,"Service"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"eventType"
			,"Event-Type"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"agent"
			,"Agent"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"processName"
			,"Process-Name"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"workUserId"
			,"Wf-Rm-Id"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"workReturnId"
			,"Work-Return-Id"
			,0
			,ObjectType.STRING
			,60
		)
		,new FieldDef(
			"workTitle"
			,"Work-Title"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"workCategory"
			,"Work-Category"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"workCatValue"
			,"Work-Cat-Value"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"workPriority"
			,"Work-Priority"
			,0
			,ObjectType.INTEGER
			,3
		)
		,new FieldDef(
			"workComment"
			,"Work-Comment"
			,0
			,ObjectType.STRING
			,60
		)
		,new FieldDef(
			"startDate"
			,"Start-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"startTime"
			,"Start-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"closeDate"
			,"Close-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"closeTime"
			,"Close-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"status"
			,"Wf-Status"
			,0
			,ObjectType.INTEGER
			,2
			,"1"
			,new ValueList.WfStatus()
		)
		,new FieldDef(
			"lstMsgNbr"
			,"Lst-Msg-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"lstFolderNbr"
			,"Lst-Folder-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"lstErrorNbr"
			,"Lst-Error-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"lstVarNbr"
			,"Lst-Var-Nbr"
			,0
			,ObjectType.INTEGER
			,4
		)
		,new FieldDef(
			"metricsLoging"
			,"Metrics-Loging"
			,0
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"elapsedTime"
			,"Elapsed-Time"
			,0
			,ObjectType.INTEGER
			,8
		)
		,new FieldDef(
			"criterion1"
			,"Criterion-1"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"criterion2"
			,"Criterion-2"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"criterion3"
			,"Criterion-3"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"task"
			,"Task"
			,0
			,ObjectType.STRING
			,20
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFISET1"
			,new String[]{
						"workunit"
			}
		)
		,new IndexDef(
			"WFISET2"
			,new String[]{
						"objectName",
						"keyString",
						"workunit"
			}
		)
		,new IndexDef(
			"WFISET3"
			,new String[]{
						"service",
						"processName",
						"workunit"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"WorkUnitB"
			,new String[] {
						"workunit"
			}
		)
	}
	,null
	,new XRefDef.Misc[]{
		new XRefDef.Misc(
			"EventType"
			,new String[]{
						"eventType"
			}
		)
	}
);
// Work-unit variables are keyed by workUnit, variableName and sequenceNumber (WFVSET1), so one
// name can hold several rows told apart by sequence; each row's value field is 250 characters
// wide. Its Parent is WorkUnitB by workUnit, and WorkUnitB names it as a Child.
workUnitVariablesTableDef = new TableDef(
	"WorkUnitVariables"
	,"WFVARIABLE"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"variableName"
			,"Variable-Name"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"sequenceNumber"
			,"Wf-Seq-Nbr"
			,0
			,ObjectType.INTEGER
			,6
		)
		,new FieldDef(
			"variableValue"
			,"Variable-Value"
			,0
			,ObjectType.STRING
			,250
		)
		,new FieldDef(
			"variableType"
			,"Variable-Type"
			,0
			,ObjectType.STRING
			,1
			,"3"
			,new ValueList.VariableType()
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFVSET1"
			,new String[]{
						"workUnit",
						"variableName",
						"sequenceNumber"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"WorkUnitB"
			,new String[] {
						"workUnit"
			}
		)
	}
	,null
	,null
);
// History copy of WorkUnitVariables with workunit in lower case and the index named WHVSET1; its
// Parent is WorkUnitB, not HistWorkUnit, so history variables are linked straight to the live
// work-unit definition.
histWorkUnitVariablesTableDef = new TableDef(
		"HistWorkUnitVariables"
		,"WFHISVAR"
		,new FieldDef[]{
			new FieldDef(
				"workunit"
				,"Workunit"
				,0
				,ObjectType.LONG
				,12
			)
			,new FieldDef(
				"variableName"
				,"Variable-Name"
				,0
				,ObjectType.STRING
				,50
			)
			,new FieldDef(
				"sequenceNumber"
				,"Wf-Seq-Nbr"
				,0
				,ObjectType.INTEGER
				,6
			)
			,new FieldDef(
				"variableValue"
				,"Variable-Value"
				,0
				,ObjectType.STRING
				,250
			)
			,new FieldDef(
				"variableType"
				,"Variable-Type"
				,0
				,ObjectType.STRING
				,1
				,"3"
				,new ValueList.VariableType()
			)
		}
		,new IndexDef[]{
			new IndexDef(
				"WHVSET1"
				,new String[]{
							"workunit",
							"variableName",
							"sequenceNumber"
				}
			)
		}
		,new XRefDef.Parent[]{
			new XRefDef.Parent(
				"WorkUnitB"
				,new String[] {
							"workunit"
				}
			)
		}
		,null
		,null
);
// Four-argument form with no cross-reference arrays, so metric rows relate to work units and
// activities only through shared values. The nine indexes serve two entry points: WMESET1,
// WMESET2, WMESET5 and WMESET8 start from workUnit, while WMESET3, WMESET4, WMESET6, WMESET7 and
// WMESET9 start from Id, with status and then a date or task narrowing the range. The capitalised
// Java name Id is the Wf-Rm-Id column and must be written Id in every index list. status uses
// MetricsStatus with a null string argument.
metricsTableDef = new TableDef(
	"Metrics"
	,"WFMETRICS"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"endDate"
			,"End-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"endTime"
			,"End-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"status"
			,"Status"
			,0
			,ObjectType.INTEGER
			,1
			,null
			,new ValueList.MetricsStatus()
		)
		,new FieldDef(//a.k.a. wfRMId
		        "Id"
		        ,"Wf-Rm-Id"
		        ,0
		        ,ObjectType.STRING
		        ,80
		)
		,new FieldDef(
		        "task"
		        ,"Task"
		        ,0
		        ,ObjectType.STRING
		        ,20
		)
		,new FieldDef(
			"activityId"
			,"Activity-Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"operation"
			,"Operation"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"comment"
			,"Comment"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"startDate"
			,"Start-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"dueDate"
			,"Due-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WMESET1"
			,new String[]{
						"workUnit",
						"processId",
						"activityId",
						"status",
						"Id",
						"task"
			}
		)
		,new IndexDef(
			"WMESET2"
			,new String[]{
						"workUnit",
						"endDate",
						"endTime",
						"processId",
						"activityId",
						"status",
						"Id",
						"task"
			}
		)
		,new IndexDef(
			"WMESET3"
			,new String[]{
					    "Id",
					    "status",
					    "task",
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WMESET4"
			,new String[]{
					    "Id",
					    "task",
					    "status",
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WMESET5"
			,new String[]{
						"workUnit",
						"processId",
						"activityId",
						"status",
						"operation",
						"Id",
						"task"
			}
		)
		,new IndexDef(
			"WMESET6"
			,new String[]{
					    "Id",
					    "status",
					    "startDate",
					    "task",
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WMESET7"
			,new String[]{
						"Id",
					    "status",
				        "dueDate",
				        "task",
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WMESET8"
			,new String[]{
						"workUnit",
						"status",
					    "Id",
					    "task",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WMESET9"
			,new String[]{
					    "Id",
					    "status",
					    "endDate",
					    "task",
						"workUnit",
						"processId",
						"activityId"
			}
		)
	}
);
// Message rows for one metrics entry: WMMSET1 runs workUnit, processId, activityId, Id and task,
// then messageSeq, the same fields that identify a Metrics row in WMESET1 except for status.
// messageEncode is a YesNo string given "Y". No cross references are declared.
metricsMessageTableDef = new TableDef(
	"MetricsMessage"
	,"WFMETMSG"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"activityId"
			,"Activity-Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"Id"
			,"Wf-Rm-Id"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"task"
			,"Task"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"messageSeq"
			,"Message-Seq"
			,0
			,ObjectType.INTEGER
			,3
		)
		,new FieldDef(
			"message"
			,"Message"
			,0
			,ObjectType.STRING
			,60
		)
		,new FieldDef(
			"messageEncode"
			,"Message-Encode"
			,0
			,ObjectType.STRING
			,1
			,"Y"
			,new ValueList.YesNo()
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WMMSET1"
			,new String[]{
						"workUnit",
						"processId",
						"activityId",
					    "Id",
					    "task",
						"messageSeq"
			}
		)
	}
);
// History copy of MetricsMessage with identical field names, widths and key order under index
// WHGSET1; it keeps the camel-case workUnit spelling, unlike the history tables derived from
// WorkUnitB, Folder and the message tables, which use workunit.
histMetricsMessageTableDef = new TableDef(
		"HistMetricsMessage"
		,"WFHISMETMS"
		,new FieldDef[]{
			new FieldDef(
				"workUnit"
				,"Workunit"
				,0
				,ObjectType.LONG
				,12
			)
			,new FieldDef(
				"processId"
				,"Process-Id"
				,0
				,ObjectType.LONG
				,12
			)
			,new FieldDef(
				"activityId"
				,"Activity-Id"
				,0
				,ObjectType.STRING
				,20
			)
			,new FieldDef(
				"Id"
				,"Wf-Rm-Id"
				,0
				,ObjectType.STRING
				,80
			)
			,new FieldDef(
			        "task"
			        ,"Task"
			        ,0
			        ,ObjectType.STRING
			        ,20
			)
			,new FieldDef(
				"messageSeq"
				,"Message-Seq"
				,0
				,ObjectType.INTEGER
				,3
			)
			,new FieldDef(
				"message"
				,"Message"
				,0
				,ObjectType.STRING
				,60
			)
			,new FieldDef(
				"messageEncode"
				,"Message-Encode"
				,0
				,ObjectType.STRING
				,1
				,"Y"
				,new ValueList.YesNo()
			)
		}
		,new IndexDef[]{
			new IndexDef(
				"WHGSET1"
				,new String[]{
							"workUnit",
							"processId",
							"activityId",
						    "Id",
						    "task",
							"messageSeq"
				}
			)
		}
);
// History copy of Metrics without startDate and dueDate, and with only the first two index shapes
// (WHMSET1, WHMSET2), both starting from workUnit; a read that leads with Id has no matching index
// here.
histMetricsTableDef = new TableDef(
	"HistMetrics"
	,"WFHISMET"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"endDate"
			,"End-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"endTime"
			,"End-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"status"
			,"Status"
			,0
			,ObjectType.INTEGER
			,1
			,null
			,new ValueList.MetricsStatus()
		)
		,new FieldDef(
		        "Id"
		        ,"Wf-Rm-Id"
		        ,0
		        ,ObjectType.STRING
		        ,80
		)
		,new FieldDef(
		        "task"
		        ,"Task"
		        ,0
		        ,ObjectType.STRING
		        ,20
		)
		,new FieldDef(
			"activityId"
			,"Activity-Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"operation"
			,"Operation"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"comment"
			,"Comment"
			,0
			,ObjectType.STRING
			,40
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WHMSET1"
			,new String[]{
						"workUnit",
						"processId",
						"activityId",
						"status",
						"Id",
						"task"
			}
		)
		,new IndexDef(
			"WHMSET2"
			,new String[]{
						"workUnit",
						"endDate",
						"endTime",
						"processId",
						"activityId",
						"status",
					    "Id",
					    "task"
			}
		)
	}
);
// One summary row per activity run, keyed by workUnit, processId and activityId (WMSSET1). WMSSET2
// and WMSSET4 order a work unit's rows by end or start date and time, while WMSSET3 and WMSSET5
// lead with the date and time themselves, so rows can be read across work units in time order.
// Four-argument form with no cross references.
metricsSummaryTableDef = new TableDef(
	"MetricsSummary"
	,"WFMETSUM"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"activityId"
			,"Activity-Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"startDate"
			,"Start-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"startTime"
			,"Start-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"endDate"
			,"End-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"endTime"
			,"End-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"activityName"
			,"Activity-Name"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"nodeCaption"
			,"Node-Caption"
			,0
			,ObjectType.STRING
			,60
		)
		,new FieldDef(
			"activityType"
			,"Activity-Type"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"proceedingLogicType"
			,"Pro-Logic-Type"
			,0
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"actionTaken"
			,"Action-Taken"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"Id"
			,"Wf-Rm-Id"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"task"
			,"Task"
			,0
			,ObjectType.STRING
			,20
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WMSSET1"
			,new String[]{
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WMSSET2"
			,new String[]{
						"workUnit",
						"endDate",
						"endTime",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WMSSET3"
			,new String[]{
						"endDate",
						"endTime",
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WMSSET4"
			,new String[]{
						"workUnit",
						"startDate",
						"startTime",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WMSSET5"
			,new String[]{
						"startDate",
						"startTime",
						"workUnit",
						"processId",
						"activityId"
			}
		)
	}
);
// Field-for-field copy of MetricsSummary, keeping the camel-case workUnit, with the same five
// index shapes renamed WHNSET1 to WHNSET5.
histMetricsSummaryTableDef = new TableDef(
	"HistMetricsSummary"
	,"WFHISMETSM"
	,new FieldDef[]{
		new FieldDef(
			"workUnit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"activityId"
			,"Activity-Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"startDate"
			,"Start-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"startTime"
			,"Start-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"endDate"
			,"End-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"endTime"
			,"End-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"activityName"
			,"Activity-Name"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"nodeCaption"
			,"Node-Caption"
			,0
			,ObjectType.STRING
			,60
		)
		,new FieldDef(
			"activityType"
			,"Activity-Type"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"proceedingLogicType"
			,"Pro-Logic-Type"
			,0
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"actionTaken"
			,"Action-Taken"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"Id"
			,"Wf-Rm-Id"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"task"
			,"Task"
			,0
			,ObjectType.STRING
			,20
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WHNSET1"
			,new String[]{
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WHNSET2"
			,new String[]{
						"workUnit",
						"endDate",
						"endTime",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WHNSET3"
			,new String[]{
						"endDate",
						"endTime",
						"workUnit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WHNSET4"
			,new String[]{
						"workUnit",
						"startDate",
						"startTime",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WHNSET5"
			,new String[]{
						"startDate",
						"startTime",
						"workUnit",
						"processId",
						"activityId"
			}
		)
	}
);
// Run times for a job: WSJSET1 orders nextRunDate and nextRunTime under jobId, WSJSET2 adds
// jobType ahead of the date, and WSJSET3 groups by workunit first. Its Parent is JobDef by jobId,
// and JobDef names JobSchedule as its only Child. The Misc entry checks workunit against
// WorkUnitB, whose key field is spelled workUnit, so the two names differ only in case.
jobScheduleTableDef = new TableDef(
	"JobSchedule"
	,"WFJOBSCHED"
	,new FieldDef[]{
		new FieldDef(
			"jobId"
			,"Job-Id"
			,0
			,ObjectType.LONG
			,10
		)
		,new FieldDef(
			"nextRunDate"
			,"Next-Run-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"nextRunTime"
			,"Next-Run-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"jobType"
			,"Job-Type"
			,0
			,ObjectType.STRING
			,2
		)
		,new FieldDef(
			"workunit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WSJSET1"
			,new String[]{
						"jobId",
						"nextRunDate",
						"nextRunTime"
			}
		)
		,new IndexDef(
			"WSJSET2"
			,new String[]{
						"jobId",
						"jobType",
						"nextRunDate",
						"nextRunTime"
			}
		)
		,new IndexDef(
			"WSJSET3"
			,new String[]{
					    "workunit",
						"jobId",
						"nextRunDate",
						"nextRunTime"
			}
		)
		}	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"JobDef"
			,new String[] {
						"jobId"
			}
		)
	}
	,null
	,new XRefDef.Misc[]{
		new XRefDef.Misc(
			"WorkUnitB"
			,new String[]{
						"workunit"
			}
		)
	}
);
// Job definitions keyed by jobId (WJDSET1), with WJDSET2 grouping them by product and dataArea
// ahead of jobId. jobId is a LONG of width 10, the same as in JobSchedule; status uses WfStatus
// with "1", and graceInterval is an INTEGER of width 6. It has no Parent and one Child,
// JobSchedule.
jobDefTableDef = new TableDef(
	"JobDef"
	,"WFJOBDEF"
	,new FieldDef[]{
		new FieldDef(
			"jobId"
			,"Job-Id"
			,0
			,ObjectType.LONG
			,10
		)
		,new FieldDef(
			"product"
			,"Product"
			,0
			,ObjectType.STRING
			,14
			,null
			,new ValueList.SystemType()
		)
		,new FieldDef(
			"dataArea"
			,"Data-Area"
			,0
			,ObjectType.STRING
			,14
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"processName"
			,"Process-Name"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"recurringType"
			,"Recurring-Type"
			,0
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"recurringOpt"
			,"Recurring-Opt"
			,0
			,ObjectType.STRING
			,250
		)
		,new FieldDef(
			"status"
			,"Wf-Status"
			,0
			,ObjectType.INTEGER
			,2
			,"1"
			,new ValueList.WfStatus()
		)
		,new FieldDef(
			"startDate"
			,"Start-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"startTime"
			,"Start-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
		,new FieldDef(
			"graceInterval"
			,"Grace-Interval"
			,0
			,ObjectType.INTEGER
			,6
		)
		,new FieldDef(
			"lastRunDate"
			,"Last-Run-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"lastRunTime"
			,"Last-Run-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WJDSET1"
			,new String[]{
						"jobId"
			}
		)
		,new IndexDef(
			"WJDSET2"
			,new String[]{
						"product",
						"dataArea",
						"jobId"
			}
		)
	}
	,null
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"JobSchedule"
			,null
		)
	}
	,null
);
// Forms keyed by form, product and dataArea (WFRSET1), exactly the Parent key that FormFields
// uses, which makes Form the root of a two-level branch with FormFields as its only Child.
// keyFields is an INTEGER of width 2.
formTableDef = new TableDef(
	"Form"
	,"WFFORM"
	,new FieldDef[]{
		new FieldDef(
			"form"
			,"Form"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"product"
			,"Product"
			,0
			,ObjectType.STRING
			,14
			,null
			,new ValueList.SystemType()
		)
		,new FieldDef(
			"dataArea"
			,"Data-Area"
			,0
			,ObjectType.STRING
			,14
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"keyFields"
			,"Key-Fields"
			,0
			,ObjectType.INTEGER
			,2
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFRSET1"
			,new String[]{
						"form",
						"product",
						"dataArea"
			}
		)
	}
	,null
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"FormFields"
			,null
		)
	}
	,null
);
// Lookup table of process groups keyed by procGrp; ProcessDef's Misc entry refers to it through a
// field named group, so the two tables use different Java names for the same Proc-Grp column.
processGroupTableDef = new TableDef(
	"ProcessGroup"
	,"WFPROCGRP"
	,new FieldDef[]{
		new FieldDef(
			"procGrp"
			,"Proc-Grp"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WPGSET1"
			,new String[]{
						"procGrp"
			}
		)
	}
);
// Middle of the ServiceDef, ServiceCriteria, ServiceProc chain: WSCSET1 extends ServiceDef's
// three-field key with criterion1 to criterion3, each 40 characters, and ServiceProc uses all six
// as its Parent key. status uses ProcessStatus2 with "1", and task is a 20-character field with no
// Misc entry to Task.
serviceCriteriaTableDef = new TableDef(
	"ServiceCriteria"
	,"WFSERVCRIT"
	,new FieldDef[]{
		new FieldDef(
			"service"
			,"Service"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"product"
			,"Product"
			,0
			,ObjectType.STRING
			,14
			,null
			,new ValueList.SystemType()
		)
		,new FieldDef(
			"dataArea"
			,"Data-Area"
			,0
			,ObjectType.STRING
			,14
		)
		,new FieldDef(
			"criterion1"
			,"Criterion-1"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"criterion2"
			,"Criterion-2"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"criterion3"
			,"Criterion-3"
			,0
			,ObjectType.STRING
			,40
		)
		,new FieldDef(
			"status"
			,"Wf-Status"
			,0
			,ObjectType.INTEGER
			,2
			,"1"
			,new ValueList.ProcessStatus2()
		)
		,new FieldDef(
			"task"
			,"Task"
			,0
			,ObjectType.STRING
			,20
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WSCSET1"
			,new String[]{
						"service",
						"product",
						"dataArea",
						"criterion1",
						"criterion2",
						"criterion3"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"ServiceDef"
			,new String[] {
						"service",
						"product",
						"dataArea"
			}
		)
	}
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"ServiceProc"
			,null
		)
	}
	,null
);
// Lookup table keyed by its single 15-character eventType field; EventServer, ServiceProc,
// WorkUnitB and HistWorkUnit point their own 15-character eventType fields here through Misc
// entries.
eventTypeTableDef = new TableDef(
	"EventType"
	,"WFEVENTYPE"
	,new FieldDef[]{
		new FieldDef(
			"eventType"
			,"Event-Type"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WETSET1"
			,new String[]{
						"eventType"
			}
		)
	}
);
// Smallest definition: one 15-character field, which is also its only index, WKCSET1;
// UserCategory's Misc entry checks workCategory against it.
workCategoryTableDef = new TableDef(
	"WorkCategory"
	,"WFWORKCAT"
	,new FieldDef[]{
		new FieldDef(
			"workCategory"
			,"Work-Category"
			,0
			,ObjectType.STRING
			,15
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WKCSET1"
			,new String[]{
						"workCategory"
			}
		)
	}
);
// Pairs of processName and subProcess, indexed both ways (WPSSET1 and WPSSET2) so the pairs can be
// read from either side. subProcess is 20 characters wide while processName, like ProcessDef's
// name, is 30.
subProcessTableDef = new TableDef(
	"SubProcess"
	,"WFSUBPROC"
	,new FieldDef[]{
		new FieldDef(
			"processName"
			,"Process-Name"
			,0
			,ObjectType.STRING
			,30
		)
		,new FieldDef(
			"subProcess"
			,"Sub-Process"
			,0
			,ObjectType.STRING
			,20
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WPSSET1"
			,new String[]{
						"processName",
						"subProcess"
			}
		)
		,new IndexDef(
			"WPSSET2"
			,new String[]{
						"subProcess",
						"processName"
			}
		)
	}
);
// One timer per activity, keyed by workunit, processId and activityId (WTMSET1); WTMSET2 leads
// with endDate and endTime so timers across all work units can be read in end-time order. No cross
// references are declared.
timerTableDef = new TableDef(
	"Timer"
	,"WFTIMER"
	,new FieldDef[]{
		new FieldDef(
			"workunit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"activityId"
			,"Activity-Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"endDate"
			,"End-Date"
			,0
			,ObjectType.STRING
			,8
			,new Validation[] {Validation.LawsonDate}
		)
		,new FieldDef(
			"endTime"
			,"End-Time"
			,0
			,ObjectType.STRING
			,6
			,new Validation[] {Validation.LawsonTime}
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WTMSET1"
			,new String[]{
						"workunit",
						"processId",
						"activityId"
			}
		)
		,new IndexDef(
			"WTMSET2"
			,new String[]{
						"endDate",
						"endTime",
						"workunit",
						"processId",
						"activityId"
			}
		)
	}
);
// Links a user id to an object name and key string: WXXSET1 reads from the user side and WXXSET2
// from the object side. objectName (15) and keyString (70) have the same widths as WorkUnitB's
// columns of the same names, which WorkUnitB's WFWSET2 indexes in the same order.
userXRefTableDef = new TableDef(
	"UserXRef"
	,"WFUSRXREF"
	,new FieldDef[]{
		new FieldDef(
			"id"
			,"Wf-Rm-Id"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"objectName"
			,"Object-Name"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyString"
			,"Key-String"
			,0
			,ObjectType.STRING
			,70
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WXXSET1"
			,new String[]{
						"id",
						"objectName",
						"keyString"
			}
		)
		,new IndexDef(
			"WXXSET2"
			,new String[]{
						"objectName",
						"keyString",
						"id"
			}
		)
	}
);
// Variables attached to a queued activity: WQDSET1 adds varType and variableName to Queue's three
// key fields, and the Parent entry uses those three with a lower-case workunit where Queue spells
// workUnit.
queueDtlTableDef = new TableDef(
	"QueueDtl"
	,"WFWUQUEDTL"
	,new FieldDef[]{
		new FieldDef(
			"workunit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"processId"
			,"Process-Id"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"activityId"
			,"Activity-Id"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"varType"
			,"Var-Type"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"variableName"
			,"Variable-Name"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"variableValue"
			,"Variable-Value"
			,0
			,ObjectType.STRING
			,250
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WQDSET1"
			,new String[]{
						"workunit",
						"processId",
						"activityId",
						"varType",
						"variableName"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"Queue"
			,new String[] {
						"workunit",
						"processId",
						"activityId"
			}
		)
	}
	,null
	,null
);
// Per-user counterpart of Setup: the same systemName, fieldName, fieldValue and description
// columns with the user's id in front, indexed by WUPSET1. systemName here has no string argument,
// whereas Setup's is given "GLOBAL". Its Parent is UserProfile by id.
userPrefTableDef = new TableDef(
	"UserPref"
	,"WFUSERPREF"
	,new FieldDef[]{
		new FieldDef(
			"id"
			,"Wf-Rm-Id"
			,0
			,ObjectType.STRING
			,80
		)
		,new FieldDef(
			"systemName"
			,"System-Name"
			,0
			,ObjectType.STRING
			,10
		)
		,new FieldDef(
			"fieldName"
			,"Field-Name"
			,0
			,ObjectType.STRING
			,20
		)
		,new FieldDef(
			"fieldValue"
			,"Field-Value"
			,0
			,ObjectType.STRING
			,99
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WUPSET1"
			,new String[]{
						"id",
						"systemName",
						"fieldName"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"UserProfile"
			,new String[] {
						"id"
			}
		)
	}
	,null
	,null
);
// Header for a named variable whose data lives in PlobVarDetail rows: keyed by workunit,
// plobCategory and varName in WPHSET1, with WPHSET2 swapping the last two, and PlobVarDetail as
// its only Child. It declares no Parent, so nothing here ties it to WorkUnitB. plobCategory is two
// characters wide with the PlobCategory list and "LU".
plobVarHeaderTableDef = new TableDef(
	"PlobVarHeader"
	,"WFPLOBVARH"
	,new FieldDef[]{
		new FieldDef(
			"workunit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"plobCategory"
			,"Plob-Category"
			,0
			,ObjectType.STRING
			,2
			,"LU"
			,new ValueList.PlobCategory()
		)
		,new FieldDef(
			"varName"
			,"Variable-Name"
			,0
			,ObjectType.STRING
			,50
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WPHSET1"
			,new String[]{
						"workunit",
						"plobCategory",
						"varName"
			}
		)
		,new IndexDef(
			"WPHSET2"
			,new String[]{
						"workunit",
						"varName",
						"plobCategory"
			}
		)
	}
	,null
	,new XRefDef.Child[]{
		new XRefDef.Child(
			"PlobVarDetail"
			,null
		)
	}
	,null
);
// Each row holds up to 200 characters of data for one header, ordered by sequenceNumber under the
// header's three key fields (WPDSET1); a 450-character value would need three such rows, 200 + 200
// + 50. trailingSpace is an INTEGER of width 3 kept on every row. The Parent entry names
// PlobVarHeader on the same three fields.
plobVarDetailTableDef = new TableDef(
	"PlobVarDetail"
	,"WFPLOBVARD"
	,new FieldDef[]{
		new FieldDef(
			"workunit"
			,"Workunit"
			,0
			,ObjectType.LONG
			,12
		)
		,new FieldDef(
			"plobCategory"
			,"Plob-Category"
			,0
			,ObjectType.STRING
			,2
			,"LU"
			,new ValueList.PlobCategory()
		)
		,new FieldDef(
			"varName"
			,"Variable-Name"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"sequenceNumber"
			,"Wf-Seq-Nbr"
			,0
			,ObjectType.INTEGER
			,6
		)
		,new FieldDef(
			"data"
			,"Plob-Data"
			,0
			,ObjectType.STRING
			,200
		)
		,new FieldDef(
			"trailingSpace"
			,"Trailing-Space"
			,0
			,ObjectType.INTEGER
			,3
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WPDSET1"
			,new String[]{
						"workunit",
						"plobCategory",
						"varName",
						"sequenceNumber"
			}
		)
	}
	,new XRefDef.Parent[]{
		new XRefDef.Parent(
			"PlobVarHeader"
			,new String[] {
						"workunit",
						"plobCategory",
						"varName"
			}
		)
	}
	,null
	,null
);
// Steps of one extapi entry: keyed by extapi and step (BCIET1), with BCISET2 putting apidesc
// between them. Ten generic columns, custom1 to custom10, are 100 characters each. Four-argument
// form, so no cross references.
bciApiTableDef = new TableDef(
		"BciApi"
		,"BCIAPI"
 		,new FieldDef[]{
 				new FieldDef (
 					"extapi"
 					,"Extapi"
 					,0
 					,ObjectType.STRING
 					,20
 				)
 				,new FieldDef (
 					"step"
 					,"Step"
 					,0
 					,ObjectType.INTEGER
 					,3
 				)
 				,new FieldDef (
 					"datasource"
 					,"Datasource"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"libname"
 					,"Libname"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"adapterfunc"
 					,"Adapterfunc"
 					,0
 					,ObjectType.STRING
 					,40
 				)
 				,new FieldDef (
 					"bciDesc"
 					,"Bci-Desc"
 					,0
 					,ObjectType.STRING
 					,50
 				)
 				,new FieldDef (
 					"custom1"
 					,"Custom1"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"custom2"
 					,"Custom2"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"custom3"
 					,"Custom3"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"custom4"
 					,"Custom4"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"custom5"
 					,"Custom5"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"custom6"
 					,"Custom6"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"custom7"
 					,"Custom7"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"custom8"
 					,"Custom8"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"custom9"
 					,"Custom9"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"custom10"
 					,"Custom10"
 					,0
 					,ObjectType.STRING
 					,100
 				)
 				,new FieldDef (
 					"apidesc"
 					,"Apidesc"
 					,0
 					,ObjectType.STRING
 					,50
 				)
 			}
 			,new IndexDef[]{
 					new IndexDef(
 						"BCIET1"
 						,new String[]{
 							"extapi",
 							"step"
 						}
 					)
 					,new IndexDef(
 							"BCISET2"
							,new String[]{
								"extapi",
								"apidesc",
								"step"
							}
 					)
 			}
 	);
// One row per lawapi value (AINSET1), also reachable by dataArea and form (AINSET2). addBlankFlds
// is BOOLEAN with no value list or string argument, unlike the YesNo booleans elsewhere in this
// file. keyFldNames is a single 250-character string.
bciApiInfoTableDef = new TableDef(
 		"BciApiInfo"
 		,"APIINFO"
 		,new FieldDef[]{
 				new FieldDef(
 					"lawapi"
 					,"Lawapi"
 					,0
 					,ObjectType.STRING
 					,30
 				)
 				,new FieldDef(
 					"dataArea"
 					,"Data-Area"
 					,0
 					,ObjectType.STRING
 					,14
 				)
 				,new FieldDef(
 					"form"
 					,"Form"
 					,0
 					,ObjectType.STRING
 					,10
 				)
				,new FieldDef(
 					"formFc"
 					,"Form-Fc"
 					,0
 					,ObjectType.STRING
 					,10
 				)
 				,new FieldDef(
 					"agsEvt"
 					,"Ags-Evt"
 					,0
 					,ObjectType.STRING
 					,3
 				)
 				,new FieldDef(
 					"numDetails"
 					,"Num-Details"
 					,0
 					,ObjectType.INTEGER
 					,2
 				)
 				,new FieldDef(
 					"ptFieldName"
 					,"Pt-Field-Name"
 					,0
 					,ObjectType.STRING
 					,20
 				)
 				,new FieldDef(
 					"keyFldNames"
 					,"Key-Fld-Names"
 					,0
 					,ObjectType.STRING
 					,250
 				)
 				,new FieldDef(
 					"addBlankFlds"
 					,"Add-Blank-Flds"
 					,0
 					,ObjectType.BOOLEAN
 					,1
 				)
 				,new FieldDef(
 					"skipFldChar"
 					,"Skip-Fld-Char"
 					,0
 					,ObjectType.STRING
 					,1
 				)
 			}
 			,new IndexDef[]{
 					new IndexDef(
 						"AINSET1"
 						,new String[]{
 							"lawapi"
 						}
 					)
 					,new IndexDef(
 							"AINSET2"
 							,new String[]{
 								"dataArea",
 								"form",
								"lawapi"
 							}
 					)
 			}
 	);
// Field layout per dataArea, form and bciLevel, numbered by fldNbr in FFSSET1; dataType is one
// character wide and fieldSize an INTEGER of width 3. Four-argument form with no cross references.
bciFormFldsTableDef = new TableDef(
 		"BciFormFlds"
 		,"FORMFLDS"
  		,new FieldDef[]{
	 			new FieldDef (
					"dataArea"
 					,"Data-Area"
 					,0
 					,ObjectType.STRING
 					,14
 				)
	 			,new FieldDef (
					"form"
 					,"Form"
 					,0
 					,ObjectType.STRING
 					,10
 				)
	 			,new FieldDef (
					"bciLevel"
 					,"Bci-Level"
 					,0
 					,ObjectType.STRING
 					,1
 				)
	 			,new FieldDef (
					"fldNbr"
 					,"Fld-Nbr"
 					,0
 					,ObjectType.INTEGER
 					,3
 				)
	 			,new FieldDef (
					"bciFieldName"
 					,"Bci-Field-Name"
 					,0
 					,ObjectType.STRING
 					,20
 				)
	 			,new FieldDef (
					"dataType"
 					,"Data-Type"
 					,0
 					,ObjectType.STRING
 					,1
 				)
	 			,new FieldDef (
					"fieldSize"
 					,"Field-Size"
 					,0
 					,ObjectType.INTEGER
 					,3
 				)
 		}
 		,new IndexDef[]{
				new IndexDef (
					"FFSSET1"
					,new String[] {
						"dataArea"
						,"form"
						,"bciLevel"
						,"fldNbr"
				 	}
 				)
		}
 );
// Describes up to ten key fields of an object, keyed by objectName, product and dataArea
// (WFBSET1). keyName, keySize and fieldType each appear ten times under one shared label, numbered
// 1 to 10 in the Java name and 0 to 9 in the third argument, so keyName4, for instance, is
// Key-Name with 3. keyFields is an INTEGER of width 2. Four-argument form with no cross
// references.
objectKeyMapTableDef = new TableDef(
	"ObjectKeyMap"
	,"WFOBJECT"
	,new FieldDef[]{
		new FieldDef(
			"objectName"
			,"Object-Name"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"product"
			,"Product"
			,0
			,ObjectType.STRING
			,14
			,null
			,new ValueList.SystemType()
		)
		,new FieldDef(
			"dataArea"
			,"Data-Area"
			,0
			,ObjectType.STRING
			,14
		)
		,new FieldDef(
			"description"
			,"Wf-Description"
			,0
			,ObjectType.STRING
			,50
		)
		,new FieldDef(
			"keyFields"
			,"Key-Fields"
			,0
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"keyName1"
			,"Key-Name"
			,0
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyName2"
			,"Key-Name"
			,1
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyName3"
			,"Key-Name"
			,2
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyName4"
			,"Key-Name"
			,3
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyName5"
			,"Key-Name"
			,4
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyName6"
			,"Key-Name"
			,5
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyName7"
			,"Key-Name"
			,6
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyName8"
			,"Key-Name"
			,7
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyName9"
			,"Key-Name"
			,8
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keyName10"
			,"Key-Name"
			,9
			,ObjectType.STRING
			,15
		)
		,new FieldDef(
			"keySize1"
			,"Key-Size"
			,0
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"keySize2"
			,"Key-Size"
			,1
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"keySize3"
			,"Key-Size"
			,2
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"keySize4"
			,"Key-Size"
			,3
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"keySize5"
			,"Key-Size"
			,4
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"keySize6"
			,"Key-Size"
			,5
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"keySize7"
			,"Key-Size"
			,6
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"keySize8"
			,"Key-Size"
			,7
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"keySize9"
			,"Key-Size"
			,8
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"keySize10"
			,"Key-Size"
			,9
			,ObjectType.INTEGER
			,2
		)
		,new FieldDef(
			"fieldType1"
			,"Field-Type"
			,0
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"fieldType2"
			,"Field-Type"
			,1
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"fieldType3"
			,"Field-Type"
			,2
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"fieldType4"
			,"Field-Type"
			,3
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"fieldType5"
			,"Field-Type"
			,4
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"fieldType6"
			,"Field-Type"
			,5
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"fieldType7"
			,"Field-Type"
			,6
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"fieldType8"
			,"Field-Type"
			,7
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"fieldType9"
			,"Field-Type"
			,8
			,ObjectType.STRING
			,1
		)
		,new FieldDef(
			"fieldType10"
			,"Field-Type"
			,9
			,ObjectType.STRING
			,1
		)
	}
	,new IndexDef[]{
		new IndexDef(
			"WFBSET1"
			,new String[]{
						"objectName",
						"product",
						"dataArea"
			}
		)
	}
);

// Named objects with a secured flag (BOOLEAN, YesNo, "Y") and a 256-character description, keyed
// by name in RMOBJSET1. Like User, this and the next three definitions pass three explicit nulls
// for the cross-reference arrays.
RMObjectDef = new TableDef (
		"RMObject"
		,"WFRMOBJECTS"
		,new FieldDef[] {
				new FieldDef(
					"name"
					,"Name"
					,0
					,ObjectType.STRING
					,256
				)
				,new FieldDef(
					"secured"
					,"Secured"
					,0
					,ObjectType.BOOLEAN
					,1
					,"Y"
					,new ValueList.YesNo()
				)
				,new FieldDef(
					"description"
					,"Description"
					,0
					,ObjectType.STRING
					,256
				)
		}
		,new IndexDef[] {
			new IndexDef(
				"RMOBJSET1"
				,new String[] {
						"name"
				}
			)
		}
		,null
		,null
		,null
);

// Attributes per object: RMATTRSET1 lists every attribute of one objectName and RMATTRSET2 picks
// one by objectName and name. objectName has the same 256-character width as RMObject's name, but
// no Parent entry links them. type, dataType, valueType and valueList are INTEGER columns of width
// 2.
RMAttributeDef = new TableDef (
		"RMAttribute"
		,"WFRMATTRIBUTE"
		,new FieldDef[] {
			new FieldDef(
				"objectName"
				,"ObjectName"
				,0
				,ObjectType.STRING
				,256
			)
			,new FieldDef(
				"name"
				,"Name"
				,0
				,ObjectType.STRING
				,256
			)
			,new FieldDef(
        		"description"
        		,"Description"
        		,0
        		,ObjectType.STRING
        		,256
        	)
			,new FieldDef(
        		"type"
        		,"Type"
        		,0
        		,ObjectType.INTEGER
        		,2
        	 )
			,new FieldDef(
				"dataType"
				,"DataType"
        		,0
        		,ObjectType.INTEGER
        		,2
        	)
			,new FieldDef(
        		"valueType"
        		,"ValueType"
        		,0
        		,ObjectType.INTEGER
        		,2
        	)
			,new FieldDef ( 
        		"valueList"
        		,"ValueList"
        		,0
        		,ObjectType.INTEGER
        		,2
        	)
		}
		,new IndexDef[] {
			new IndexDef(
				"RMATTRSET1"
				,new String[] {
						"objectName"
				}
			)
			,new IndexDef(
			"RMATTRSET2"
			,new String[] {
					"objectName",
					"name"
				}
			)
		}
		,null
		,null
		,null
);

// Services keyed by name (RMSERVSET1), with a 256-character description and an INTEGER type of
// width 2; RMServiceAttribute refers to it through serviceName without a declared cross reference.
RMServiceDef = new TableDef (
		"RMService"
		,"WFRMSERVICE"
		,new FieldDef[] {
			new FieldDef(
				"name"
				,"Name"
				,0
				,ObjectType.STRING
				,256
			)
			,new FieldDef(
        		"description"
        		,"Description"
        		,0
        		,ObjectType.STRING
        		,256
        	)
			,new FieldDef(
        		"type"
        		,"Type"
        		,0
        		,ObjectType.INTEGER
        		,2
        	 )
		}
		,new IndexDef[] {
			new IndexDef(
				"RMSERVSET1"
				,new String[] {
						"name"
				}
			)
		}
		,null
		,null
		,null
);

// Same shape as RMAttribute with serviceName in place of objectName: RMSERVATTRSET1 lists all
// attributes of one service and RMSERVATTRSET2 adds name to pick a single one.
RMServiceAttributeDef = new TableDef (
		"RMServiceAttribute"
		,"WFRMSERVICEATTRIBUTE"
		,new FieldDef[] {
			new FieldDef(
				"serviceName"
				,"ServiceNamee"
				,0
				,ObjectType.STRING
				,256
			)
			,new FieldDef(
				"name"
				,"Name"
				,0
				,ObjectType.STRING
				,256
			)
			,new FieldDef(
        		"description"
        		,"Description"
        		,0
        		,ObjectType.STRING
        		,256
        	)
			,new FieldDef(
        		"type"
        		,"Type"
        		,0
        		,ObjectType.INTEGER
        		,2
        	 )
			,new FieldDef(
				"dataType"
				,"DataType"
        		,0
        		,ObjectType.INTEGER
        		,2
        	)
			,new FieldDef(
        		"valueType"
        		,"ValueType"
        		,0
        		,ObjectType.INTEGER
        		,2
        	)
			,new FieldDef ( 
        		"valueList"
        		,"ValueList"
        		,0
        		,ObjectType.INTEGER
        		,2
        	)
		}
		,new IndexDef[] {
			new IndexDef(
				"RMSERVATTRSET1"
				,new String[] {
						"serviceName"
				}
			)
			,new IndexDef(
			"RMSERVATTRSET2"
			,new String[] {
					"serviceName",
					"name"
				}
			)
		}
		,null
		,null
		,null
);

// Built last so every field above already holds its definition; moving this assignment earlier
// would put null entries into the array, and getTableDef would throw NullPointerException on
// reaching one. The 60 entries cover each declared field once, in roughly alphabetical order of
// object name rather than declaration or construction order.
databaseTableDefList = new TableDef[]{
	activityTableDef,
	activityVariablesTableDef,
	bciApiTableDef,
	bciApiInfoTableDef,
	bciFormFldsTableDef,
	documentsTableDef,
	errorMessageTableDef,
	eventServerTableDef,
	eventTypeTableDef,
	folderTableDef,
	formTableDef,
	formFieldsTableDef,
	histFolderTableDef,
	histMessageDtlTableDef,
	histMessageHeaderTableDef,
	histMetricsTableDef,
	histMetricsMessageTableDef,
	histMetricsSummaryTableDef,
	histWorkUnitTableDef,
	histWorkUnitVariablesTableDef,
	jobDefTableDef,
	jobScheduleTableDef,
	messageDtlTableDef,
	messageHeaderTableDef,
	metricsTableDef,
	metricsMessageTableDef,
	metricsSummaryTableDef,
	objectKeyMapTableDef,
	plobVarHeaderTableDef,
	plobVarDetailTableDef,
	processDefTableDef,
	processGroupTableDef,
	processLogTableDef,
	processTransactionTableDef,
	queueTableDef,
	queueTaskTableDef,
	queueDtlTableDef,
	queueMessageDtlTableDef,
	queueMessageHeaderTableDef,
	RMAttributeDef,
	RMObjectDef,
	RMServiceAttributeDef,
	RMServiceDef,
	serviceCriteriaTableDef,
	serviceDefTableDef,
	serviceProcTableDef,
	serviceVariablesTableDef,
	setupTableDef,
	subProcessTableDef,
	taskTableDef,
	timerTableDef,
	userTableDef,
	userCategoryTableDef,
	userPrefTableDef,
	userProfileTableDef,
	userTaskTableDef,
	userXRefTableDef,
	workCategoryTableDef,
	workUnitTableDef,
	workUnitVariablesTableDef
};
}

/**
 * Returns the definition whose objectName equals the argument, or null when none does; calling it
 * first runs the static initializer, so the list is complete before the search. The scan is linear
 * and case-sensitive: with names like "WorkUnitB", a call with "WorkUnitB" returns
 * workUnitTableDef after checking 59 entries, while "workunitb" matches nothing and returns null.
 */
static TableDef getTableDef(String objectName) {
	// Stops at the first match; since no two definitions share an object name, the first match is
	// the only one.
	for (int i = 0; i < databaseTableDefList.length; ++i) {
		// equals is called on the stored name, not on the argument, so a null argument simply
		// compares false on every entry instead of throwing.
		if (databaseTableDefList[i].objectName.equals(objectName)) {
			return (databaseTableDefList[i]);
		}
	}
	// Reached only after all 60 entries fail to match; callers get null rather than an exception
	// and must check for it.
	return (null);
}

}
