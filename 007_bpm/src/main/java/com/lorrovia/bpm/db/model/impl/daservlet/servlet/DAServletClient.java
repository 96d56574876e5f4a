/*
 * Runs a command-line check of a remote data access servlet: for each of 60 tables, main calls a
 * delete, an add and a getAll test and prints SUCCESS or FAIL for each one. Every test builds a
 * key or an empty detail from fixed values, then wraps an operation name and an argument array in
 * a MethodObject and passes it to communicate. communicate logs in through a WebClient picked by
 * the static pureJava flag, posts the Java-serialized MethodObject to the URL and reads one
 * serialized object back. An exception on either side, or a Throwable in the reply, counts as
 * failure. The URL, user and password given at construction are shared by every call.
 */
package com.lorrovia.bpm.db.model.impl.daservlet.servlet;

import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.BciApiDetail;
import com.lorrovia.bpm.db.model.helper.BciApiInfoDetail;
import com.lorrovia.bpm.db.model.helper.BciFormFldsDetail;
import com.lorrovia.bpm.db.model.helper.DocumentsDetail;
import com.lorrovia.bpm.db.model.helper.ErrorMessageDetail;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.EventTypeDetail;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.FormDetail;
import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;
import com.lorrovia.bpm.db.model.helper.HistFolderDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsMessageDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitVariablesDetail;
import com.lorrovia.bpm.db.model.helper.JobDefDetail;
import com.lorrovia.bpm.db.model.helper.JobScheduleDetail;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.MetricsMessageDetail;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.ProcessGroupDetail;
import com.lorrovia.bpm.db.model.helper.ProcessLogDetail;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import com.lorrovia.bpm.db.model.helper.RMAttributeDetail;
import com.lorrovia.bpm.db.model.helper.RMObjectDetail;
import com.lorrovia.bpm.db.model.helper.RMServiceAttributeDetail;
import com.lorrovia.bpm.db.model.helper.RMServiceDetail;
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
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.db.model.helper.UserXRefDetail;
import com.lorrovia.bpm.db.model.helper.WorkCategoryDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import com.lorrovia.bpm.db.model.impl.daservlet.MethodObject;
import com.lorrovia.bpm.netutils.ConcreteNonPureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.ConcretePureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.WebClient;
import com.lorrovia.bpm.netutils.WebClientCreator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Holds one set of connection settings and exposes one package-private test method per table and
 * operation, each returning true on success. The tests keep no state between calls apart from the
 * password field, which communicate may overwrite, so they can run in any order.
 */
public class DAServletClient {
		/**
		 * Target of both the login and the POST in every test, since each test passes this field
		 * to communicate as its url argument; only the constructor sets it.
		 */
		String urlString;
		/**
		 * Passed unchanged to WebClient.login on every call; a null user is not checked here.
		 */
		String user;
		/**
		 * May be replaced by an empty string inside communicate when it is null or empty, and that
		 * replacement stays for all later calls on this instance.
		 */
		String password;
		
		/**
		 * Computed once when the class loads: it is false only when the java.vendor.url system
		 * property equals one fixed vendor URL, ignoring case. equalsIgnoreCase returns false for
		 * a null argument, so a JVM without that property counts as pure Java and gets
		 * ConcretePureJavaWebClientCreator.
		 */
		private static boolean pureJava = !"http://www.microsoft.com/".equalsIgnoreCase(System.getProperty("java.vendor.url"));

	/**
	 * Stores the three values as given, with no checks; a bad URL or bad credentials show up later
	 * as FAIL results, because communicate catches its exceptions and returns false.
	 */
	public DAServletClient(String url, String user, String password) {
        this.urlString = url;
        this.user = user;
        this.password = password;
    }

    /**
     * Takes exactly three arguments: URL, user and password, in that order. It runs all 180 tests
     * against one client and writes one status line per table to standard output.
     */
    public static void main (String args[]) {
        // printUsage ends the JVM with status 1, so the constructor below is reached only when
        // there are exactly three arguments, and args[2] is never read out of range.
        if(args.length != 3) {
            System.out.println("Error: Invalid number of parameters.");
            printUsage();
        }
        // One instance serves every test, so a password normalized by the first communicate call
        // stays in effect for the rest of the run.
        DAServletClient dAServletClient = new DAServletClient(args[0], args[1], args[2]);
		
		// Java evaluates the operands of + from left to right, so for each table Delete runs
		// first, then Add, then GetAll, and the line prints only after all three return. If Delete
		// and GetAll pass and Add fails, the output is Table Name(Activity) --> Delete(SUCCESS),
		// Add(FAIL), GetAll(SUCCESS). A failing test does not stop later ones, because communicate
		// catches everything and returns false.
		System.out.println("Table Name(Activity) --> Delete(" + (dAServletClient.testActivityDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testActivityAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testActivityGetAll() ? "SUCCESS" : "FAIL") + ")");

		// Sends deleteActivityVariablesRecord, addActivityVariablesRecord and
		// getAllActivityVariablesRecord; the text inside Table Name(...) is only a printed label
		// and is never sent to the servlet.
		System.out.println("Table Name(ActivityVariables) --> Delete(" + (dAServletClient.testActivityVariablesDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testActivityVariablesAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testActivityVariablesGetAll() ? "SUCCESS" : "FAIL") + ")");

		// Covers the BciApi operations; its key mixes a String with an Integer, unlike the
		// Long-led keys of the two tables above.
		System.out.println("Table Name(BciApi) --> Delete(" + (dAServletClient.testBciApiDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testBciApiAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testBciApiGetAll() ? "SUCCESS" : "FAIL") + ")");

		// BciApiInfo has a single-String key, so all three of its tests send the same one-value
		// key shape.
		System.out.println("Table Name(BciApiInfo) --> Delete(" + (dAServletClient.testBciApiInfoDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testBciApiInfoAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testBciApiInfoGetAll() ? "SUCCESS" : "FAIL") + ")");

		// BciFormFlds shares its key layout of three Strings and an Integer with FormFields
		// further down, though each uses its own Key class and operation names.
		System.out.println("Table Name(BciFormFlds) --> Delete(" + (dAServletClient.testBciFormFldsDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testBciFormFldsAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testBciFormFldsGetAll() ? "SUCCESS" : "FAIL") + ")");

		// Documents tests use a key of only the String test; a FAIL here comes either from a
		// thrown exception or from a Throwable sent back by the servlet.
		System.out.println("Table Name(Documents) --> Delete(" + (dAServletClient.testDocumentsDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testDocumentsAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testDocumentsGetAll() ? "SUCCESS" : "FAIL") + ")");

		// ErrorMessage is keyed by a Long and an Integer, both of value 12, for delete, add and
		// getAll alike.
		System.out.println("Table Name(ErrorMessage) --> Delete(" + (dAServletClient.testErrorMessageDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testErrorMessageAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testErrorMessageGetAll() ? "SUCCESS" : "FAIL") + ")");

		// EventServer reverses the usual order with a String first and then a Long 12; the
		// argument order must match the Key constructor, or the call will not compile.
		System.out.println("Table Name(EventServer) --> Delete(" + (dAServletClient.testEventServerDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testEventServerAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testEventServerGetAll() ? "SUCCESS" : "FAIL") + ")");

		// EventType runs the same three-step sequence with a one-String key, like EventType's
		// neighbours Documents and BciApiInfo.
		System.out.println("Table Name(EventType) --> Delete(" + (dAServletClient.testEventTypeDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testEventTypeAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testEventTypeGetAll() ? "SUCCESS" : "FAIL") + ")");

		// Folder and HistFolder, four lines down, both take a Long and an Integer, so their status
		// lines can be compared directly.
		System.out.println("Table Name(Folder) --> Delete(" + (dAServletClient.testFolderDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testFolderAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testFolderGetAll() ? "SUCCESS" : "FAIL") + ")");

		// Form uses three test Strings as its key in all three calls.
		System.out.println("Table Name(Form) --> Delete(" + (dAServletClient.testFormDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testFormAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testFormGetAll() ? "SUCCESS" : "FAIL") + ")");

		// FormFields adds an Integer 12 after the three Strings that Form uses.
		System.out.println("Table Name(FormFields) --> Delete(" + (dAServletClient.testFormFieldsDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testFormFieldsAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testFormFieldsGetAll() ? "SUCCESS" : "FAIL") + ")");

		// HistFolder sends deleteHistFolderRecord, addHistFolderRecord and getAllHistFolderRecord
		// with the same Long and Integer values as Folder.
		System.out.println("Table Name(HistFolder) --> Delete(" + (dAServletClient.testHistFolderDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testHistFolderAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testHistFolderGetAll() ? "SUCCESS" : "FAIL") + ")");

		// HistMessageDtl and MessageDtl use identical key values (Long 12, test, Integer 12,
		// Integer 12), so their lines test the same key against two operation families.
		System.out.println("Table Name(HistMessageDtl) --> Delete(" + (dAServletClient.testHistMessageDtlDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testHistMessageDtlAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testHistMessageDtlGetAll() ? "SUCCESS" : "FAIL") + ")");

		// HistMessageHeader is keyed by Long 12, test and Integer 12, which are the first three
		// values of the HistMessageDtl key.
		System.out.println("Table Name(HistMessageHeader) --> Delete(" + (dAServletClient.testHistMessageHeaderDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testHistMessageHeaderAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testHistMessageHeaderGetAll() ? "SUCCESS" : "FAIL") + ")");

		// HistMetrics has one of the longest keys, at six values; any change to the
		// HistMetricsDetail.Key constructor means editing all three of its test methods.
		System.out.println("Table Name(HistMetrics) --> Delete(" + (dAServletClient.testHistMetricsDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testHistMetricsAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testHistMetricsGetAll() ? "SUCCESS" : "FAIL") + ")");

		// HistMetricsMessage also takes six key values, but with the Integer last instead of
		// fourth.
		System.out.println("Table Name(HistMetricsMessage) --> Delete(" + (dAServletClient.testHistMetricsMessageDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testHistMetricsMessageAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testHistMetricsMessageGetAll() ? "SUCCESS" : "FAIL") + ")");

		// HistMetricsSummary narrows the metrics key to two Longs and one String, the same layout
		// MetricsSummary uses.
		System.out.println("Table Name(HistMetricsSummary) --> Delete(" + (dAServletClient.testHistMetricsSummaryDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testHistMetricsSummaryAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testHistMetricsSummaryGetAll() ? "SUCCESS" : "FAIL") + ")");

		// HistWorkUnit is keyed by a single Long 12.
		System.out.println("Table Name(HistWorkUnit) --> Delete(" + (dAServletClient.testHistWorkUnitDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testHistWorkUnitAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testHistWorkUnitGetAll() ? "SUCCESS" : "FAIL") + ")");

		// HistWorkUnitVariables extends the HistWorkUnit Long with a String and an Integer.
		System.out.println("Table Name(HistWorkUnitVariables) --> Delete(" + (dAServletClient.testHistWorkUnitVariablesDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testHistWorkUnitVariablesAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testHistWorkUnitVariablesGetAll() ? "SUCCESS" : "FAIL") + ")");

		// JobDef tests send a key holding only a Long 12.
		System.out.println("Table Name(JobDef) --> Delete(" + (dAServletClient.testJobDefDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testJobDefAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testJobDefGetAll() ? "SUCCESS" : "FAIL") + ")");

		// JobSchedule is the one table whose key carries two fixed digit strings, rather than
		// test, after its Long.
		System.out.println("Table Name(JobSchedule) --> Delete(" + (dAServletClient.testJobScheduleDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testJobScheduleAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testJobScheduleGetAll() ? "SUCCESS" : "FAIL") + ")");

		// MessageDtl is the live counterpart of the HistMessageDtl line above, built from the same
		// four key values.
		System.out.println("Table Name(MessageDtl) --> Delete(" + (dAServletClient.testMessageDtlDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testMessageDtlAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testMessageDtlGetAll() ? "SUCCESS" : "FAIL") + ")");

		// MessageHeader mirrors HistMessageHeader's Long, String and Integer key.
		System.out.println("Table Name(MessageHeader) --> Delete(" + (dAServletClient.testMessageHeaderDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testMessageHeaderAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testMessageHeaderGetAll() ? "SUCCESS" : "FAIL") + ")");

		// Metrics uses the same six-value key as HistMetrics.
		System.out.println("Table Name(Metrics) --> Delete(" + (dAServletClient.testMetricsDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testMetricsAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testMetricsGetAll() ? "SUCCESS" : "FAIL") + ")");

		// MetricsMessage uses the same six values in the same order as HistMetricsMessage.
		System.out.println("Table Name(MetricsMessage) --> Delete(" + (dAServletClient.testMetricsMessageDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testMetricsMessageAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testMetricsMessageGetAll() ? "SUCCESS" : "FAIL") + ")");

		// MetricsSummary sends two Longs of 12 and the String test in every call.
		System.out.println("Table Name(MetricsSummary) --> Delete(" + (dAServletClient.testMetricsSummaryDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testMetricsSummaryAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testMetricsSummaryGetAll() ? "SUCCESS" : "FAIL") + ")");

		// ObjectKeyMap is keyed by three test Strings.
		System.out.println("Table Name(ObjectKeyMap) --> Delete(" + (dAServletClient.testObjectKeyMapDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testObjectKeyMapAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testObjectKeyMapGetAll() ? "SUCCESS" : "FAIL") + ")");

		// PlobVarHeader runs before PlobVarDetail; its key of Long, String, String is the leading
		// part of the detail key.
		System.out.println("Table Name(PlobVarHeader) --> Delete(" + (dAServletClient.testPlobVarHeaderDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testPlobVarHeaderAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testPlobVarHeaderGetAll() ? "SUCCESS" : "FAIL") + ")");

		// PlobVarDetail appends an Integer 12 to the PlobVarHeader key values.
		System.out.println("Table Name(PlobVarDetail) --> Delete(" + (dAServletClient.testPlobVarDetailDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testPlobVarDetailAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testPlobVarDetailGetAll() ? "SUCCESS" : "FAIL") + ")");

		// ProcessDef uses a single-String key in all three operations.
		System.out.println("Table Name(ProcessDef) --> Delete(" + (dAServletClient.testProcessDefDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testProcessDefAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testProcessDefGetAll() ? "SUCCESS" : "FAIL") + ")");

		// ProcessGroup has the same one-String key shape as ProcessDef, under its own operation
		// names.
		System.out.println("Table Name(ProcessGroup) --> Delete(" + (dAServletClient.testProcessGroupDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testProcessGroupAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testProcessGroupGetAll() ? "SUCCESS" : "FAIL") + ")");

		// ProcessLog is the only key here made of two Longs followed by an Integer.
		System.out.println("Table Name(ProcessLog) --> Delete(" + (dAServletClient.testProcessLogDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testProcessLogAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testProcessLogGetAll() ? "SUCCESS" : "FAIL") + ")");

		// ProcessTransaction is keyed by exactly two Longs, both 12.
		System.out.println("Table Name(ProcessTransaction) --> Delete(" + (dAServletClient.testProcessTransactionDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testProcessTransactionAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testProcessTransactionGetAll() ? "SUCCESS" : "FAIL") + ")");

		// Queue tests use two Longs and a String, the base shared by the four queue-related tables
		// after it.
		System.out.println("Table Name(Queue) --> Delete(" + (dAServletClient.testQueueDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testQueueAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testQueueGetAll() ? "SUCCESS" : "FAIL") + ")");

		// QueueTask extends the Queue key with an Integer and a second String.
		System.out.println("Table Name(QueueTask) --> Delete(" + (dAServletClient.testQueueTaskDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testQueueTaskAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testQueueTaskGetAll() ? "SUCCESS" : "FAIL") + ")");

		// QueueDtl extends the Queue key with two more Strings.
		System.out.println("Table Name(QueueDtl) --> Delete(" + (dAServletClient.testQueueDtlDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testQueueDtlAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testQueueDtlGetAll() ? "SUCCESS" : "FAIL") + ")");

		// QueueMessageDtl extends the Queue key with two Integers.
		System.out.println("Table Name(QueueMessageDtl) --> Delete(" + (dAServletClient.testQueueMessageDtlDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testQueueMessageDtlAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testQueueMessageDtlGetAll() ? "SUCCESS" : "FAIL") + ")");

		// QueueMessageHeader extends the Queue key with one Integer.
		System.out.println("Table Name(QueueMessageHeader) --> Delete(" + (dAServletClient.testQueueMessageHeaderDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testQueueMessageHeaderAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testQueueMessageHeaderGetAll() ? "SUCCESS" : "FAIL") + ")");

		// RMAttribute is the first of four tables keyed by a single String.
		System.out.println("Table Name(RMAttribute) --> Delete(" + (dAServletClient.testRMAttributeDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testRMAttributeAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testRMAttributeGetAll() ? "SUCCESS" : "FAIL") + ")");

		// RMObject sends deleteRMObjectRecord, addRMObjectRecord and getAllRMObjectRecord with a
		// one-String key.
		System.out.println("Table Name(RMObject) --> Delete(" + (dAServletClient.testRMObjectDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testRMObjectAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testRMObjectGetAll() ? "SUCCESS" : "FAIL") + ")");

		// RMServiceAttribute also uses one String, despite its longer name.
		System.out.println("Table Name(RMServiceAttribute) --> Delete(" + (dAServletClient.testRMServiceAttributeDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testRMServiceAttributeAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testRMServiceAttributeGetAll() ? "SUCCESS" : "FAIL") + ")");

		// RMService closes the single-String group.
		System.out.println("Table Name(RMService) --> Delete(" + (dAServletClient.testRMServiceDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testRMServiceAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testRMServiceGetAll() ? "SUCCESS" : "FAIL") + ")");

		// ServiceCriteria sends six test Strings in its key.
		System.out.println("Table Name(ServiceCriteria) --> Delete(" + (dAServletClient.testServiceCriteriaDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testServiceCriteriaAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testServiceCriteriaGetAll() ? "SUCCESS" : "FAIL") + ")");

		// ServiceDef uses three Strings; ServiceProc and ServiceVariables below begin with similar
		// String runs but use their own Key classes.
		System.out.println("Table Name(ServiceDef) --> Delete(" + (dAServletClient.testServiceDefDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testServiceDefAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testServiceDefGetAll() ? "SUCCESS" : "FAIL") + ")");

		// ServiceProc has the longest key in the run, at seven Strings.
		System.out.println("Table Name(ServiceProc) --> Delete(" + (dAServletClient.testServiceProcDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testServiceProcAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testServiceProcGetAll() ? "SUCCESS" : "FAIL") + ")");

		// ServiceVariables uses four Strings per key.
		System.out.println("Table Name(ServiceVariables) --> Delete(" + (dAServletClient.testServiceVariablesDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testServiceVariablesAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testServiceVariablesGetAll() ? "SUCCESS" : "FAIL") + ")");

		// Setup is keyed by two Strings.
		System.out.println("Table Name(Setup) --> Delete(" + (dAServletClient.testSetupDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testSetupAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testSetupGetAll() ? "SUCCESS" : "FAIL") + ")");

		// SubProcess is keyed by two Strings, like Setup.
		System.out.println("Table Name(SubProcess) --> Delete(" + (dAServletClient.testSubProcessDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testSubProcessAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testSubProcessGetAll() ? "SUCCESS" : "FAIL") + ")");

		// Task tests use one String.
		System.out.println("Table Name(Task) --> Delete(" + (dAServletClient.testTaskDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testTaskAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testTaskGetAll() ? "SUCCESS" : "FAIL") + ")");

		// Timer has the same Long, Long, String layout as Queue and Activity.
		System.out.println("Table Name(Timer) --> Delete(" + (dAServletClient.testTimerDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testTimerAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testTimerGetAll() ? "SUCCESS" : "FAIL") + ")");

		// User is keyed by the String test alone.
		System.out.println("Table Name(User) --> Delete(" + (dAServletClient.testUserDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testUserAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testUserGetAll() ? "SUCCESS" : "FAIL") + ")");

		// UserCategory uses four Strings in its key.
		System.out.println("Table Name(UserCategory) --> Delete(" + (dAServletClient.testUserCategoryDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testUserCategoryAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testUserCategoryGetAll() ? "SUCCESS" : "FAIL") + ")");

		// UserPref uses three Strings.
		System.out.println("Table Name(UserPref) --> Delete(" + (dAServletClient.testUserPrefDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testUserPrefAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testUserPrefGetAll() ? "SUCCESS" : "FAIL") + ")");

		// UserProfile uses one String.
		System.out.println("Table Name(UserProfile) --> Delete(" + (dAServletClient.testUserProfileDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testUserProfileAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testUserProfileGetAll() ? "SUCCESS" : "FAIL") + ")");

		// UserTask uses two Strings.
		System.out.println("Table Name(UserTask) --> Delete(" + (dAServletClient.testUserTaskDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testUserTaskAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testUserTaskGetAll() ? "SUCCESS" : "FAIL") + ")");

		// UserXRef uses three Strings, the same layout as UserPref.
		System.out.println("Table Name(UserXRef) --> Delete(" + (dAServletClient.testUserXRefDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testUserXRefAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testUserXRefGetAll() ? "SUCCESS" : "FAIL") + ")");

		// WorkCategory uses one String.
		System.out.println("Table Name(WorkCategory) --> Delete(" + (dAServletClient.testWorkCategoryDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testWorkCategoryAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testWorkCategoryGetAll() ? "SUCCESS" : "FAIL") + ")");

		// WorkUnitB is keyed by a single Long, like HistWorkUnit and JobDef.
		System.out.println("Table Name(WorkUnitB) --> Delete(" + (dAServletClient.testWorkUnitBDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testWorkUnitBAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testWorkUnitBGetAll() ? "SUCCESS" : "FAIL") + ")");

		// Last table in the run; WorkUnitVariables shares its Long, String, Integer key with
		// HistWorkUnitVariables, and main returns once this line prints.
		System.out.println("Table Name(WorkUnitVariables) --> Delete(" + (dAServletClient.testWorkUnitVariablesDelete() ? "SUCCESS" : "FAIL") + 
							"), Add(" + (dAServletClient.testWorkUnitVariablesAdd() ? "SUCCESS" : "FAIL") + 
							"), GetAll(" + (dAServletClient.testWorkUnitVariablesGetAll() ? "SUCCESS" : "FAIL") + ")");

	}

	boolean testActivityDelete() {
		// Two Longs parsed from the decimal string 12, then the String test; the last argument is
		// null because only the key travels, and testActivityAdd and testActivityGetAll build the
		// same values.
		ActivityDetail.Key key = new ActivityDetail.Key(new Long("12"), new Long("12"), "test", null);
		// The operation name and the argument array are what get serialized; a name the servlet
		// does not recognize can only surface as a Throwable reply or an exception, both of which
		// make communicate return false.
		MethodObject mo = new MethodObject("deleteActivityRecord", new Object[] {key});
		// The URL comes from the instance field, so every test hits the same endpoint with the
		// same credentials.
		return communicate(urlString, mo);
	}

	boolean testActivityVariablesDelete() {
		// Same leading Long, Long and test values as the Activity key, followed by one more test
		// String.
		ActivityVariablesDetail.Key key = new ActivityVariablesDetail.Key(new Long("12"), new Long("12"), "test", "test", null);
		MethodObject mo = new MethodObject("deleteActivityVariablesRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testBciApiDelete() {
		// A String and an Integer parsed from 12, with null as the final argument.
		BciApiDetail.Key key = new BciApiDetail.Key("test", new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteBciApiRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testBciApiInfoDelete() {
		// A single test String, with null after it.
		BciApiInfoDetail.Key key = new BciApiInfoDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteBciApiInfoRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testBciFormFldsDelete() {
		// Three test Strings and an Integer 12.
		BciFormFldsDetail.Key key = new BciFormFldsDetail.Key("test", "test", "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteBciFormFldsRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testDocumentsDelete() {
		// Only the String test.
		DocumentsDetail.Key key = new DocumentsDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteDocumentsRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testErrorMessageDelete() {
		// A Long 12 followed by an Integer 12; the boxed types must match the Key constructor's
		// parameters exactly.
		ErrorMessageDetail.Key key = new ErrorMessageDetail.Key(new Long("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteErrorMessageRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testEventServerDelete() {
		// A String first, then a Long 12.
		EventServerDetail.Key key = new EventServerDetail.Key("test", new Long("12"), null);
		MethodObject mo = new MethodObject("deleteEventServerRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testEventTypeDelete() {
		// A one-String key.
		EventTypeDetail.Key key = new EventTypeDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteEventTypeRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testFolderDelete() {
		// A Long and an Integer, both 12.
		FolderDetail.Key key = new FolderDetail.Key(new Long("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteFolderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testFormDelete() {
		// Three test Strings.
		FormDetail.Key key = new FormDetail.Key("test", "test", "test", null);
		MethodObject mo = new MethodObject("deleteFormRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testFormFieldsDelete() {
		// Three Strings and then an Integer, as in the BciFormFlds delete test.
		FormFieldsDetail.Key key = new FormFieldsDetail.Key("test", "test", "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteFormFieldsRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistFolderDelete() {
		// The same Long and Integer pair as the Folder delete test.
		HistFolderDetail.Key key = new HistFolderDetail.Key(new Long("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteHistFolderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistMessageDtlDelete() {
		// A Long, a String and two Integers, all of value 12 or test.
		HistMessageDtlDetail.Key key = new HistMessageDtlDetail.Key(new Long("12"), "test", new Integer("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteHistMessageDtlRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistMessageHeaderDelete() {
		// A Long, a String and an Integer.
		HistMessageHeaderDetail.Key key = new HistMessageHeaderDetail.Key(new Long("12"), "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteHistMessageHeaderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistMetricsDelete() {
		// Six values in the order Long, Long, String, Integer, String, String.
		HistMetricsDetail.Key key = new HistMetricsDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), "test", "test", null);
		MethodObject mo = new MethodObject("deleteHistMetricsRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistMetricsMessageDelete() {
		// Six values with the Integer in last place: Long, Long, then three Strings, then Integer.
		HistMetricsMessageDetail.Key key = new HistMetricsMessageDetail.Key(new Long("12"), new Long("12"), "test", "test", "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteHistMetricsMessageRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistMetricsSummaryDelete() {
		// Two Longs and a String.
		HistMetricsSummaryDetail.Key key = new HistMetricsSummaryDetail.Key(new Long("12"), new Long("12"), "test", null);
		MethodObject mo = new MethodObject("deleteHistMetricsSummaryRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistWorkUnitDelete() {
		// A single Long 12.
		HistWorkUnitDetail.Key key = new HistWorkUnitDetail.Key(new Long("12"), null);
		MethodObject mo = new MethodObject("deleteHistWorkUnitRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistWorkUnitVariablesDelete() {
		// A Long, a String and an Integer.
		HistWorkUnitVariablesDetail.Key key = new HistWorkUnitVariablesDetail.Key(new Long("12"), "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteHistWorkUnitVariablesRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testJobDefDelete() {
		// A single Long 12.
		JobDefDetail.Key key = new JobDefDetail.Key(new Long("12"), null);
		MethodObject mo = new MethodObject("deleteJobDefRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testJobScheduleDelete() {
		// A Long 12 and two fixed digit strings, passed as Strings rather than parsed into
		// numbers; the add and getAll tests repeat the same two strings.
		JobScheduleDetail.Key key = new JobScheduleDetail.Key(new Long("12"), "20030417", "000000", null);
		MethodObject mo = new MethodObject("deleteJobScheduleRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testMessageDtlDelete() {
		// Four values, matching the HistMessageDtl delete key.
		MessageDtlDetail.Key key = new MessageDtlDetail.Key(new Long("12"), "test", new Integer("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteMessageDtlRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testMessageHeaderDelete() {
		// Three values, matching the HistMessageHeader delete key.
		MessageHeaderDetail.Key key = new MessageHeaderDetail.Key(new Long("12"), "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteMessageHeaderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testMetricsDelete() {
		// Six values, in the same order as the HistMetrics key.
		MetricsDetail.Key key = new MetricsDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), "test", "test", null);
		MethodObject mo = new MethodObject("deleteMetricsRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testMetricsMessageDelete() {
		// Six values, in the same order as the HistMetricsMessage key.
		MetricsMessageDetail.Key key = new MetricsMessageDetail.Key(new Long("12"), new Long("12"), "test", "test", "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteMetricsMessageRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testMetricsSummaryDelete() {
		// Two Longs and a String.
		MetricsSummaryDetail.Key key = new MetricsSummaryDetail.Key(new Long("12"), new Long("12"), "test", null);
		MethodObject mo = new MethodObject("deleteMetricsSummaryRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testObjectKeyMapDelete() {
		// Three test Strings.
		ObjectKeyMapDetail.Key key = new ObjectKeyMapDetail.Key("test", "test", "test", null);
		MethodObject mo = new MethodObject("deleteObjectKeyMapRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testPlobVarHeaderDelete() {
		// A Long and two Strings.
		PlobVarHeaderDetail.Key key = new PlobVarHeaderDetail.Key(new Long("12"), "test", "test", null);
		MethodObject mo = new MethodObject("deletePlobVarHeaderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testPlobVarDetailDelete() {
		// A Long, two Strings and an Integer.
		PlobVarDetailDetail.Key key = new PlobVarDetailDetail.Key(new Long("12"), "test", "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("deletePlobVarDetailRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testProcessDefDelete() {
		// A one-String key.
		ProcessDefDetail.Key key = new ProcessDefDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteProcessDefRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testProcessGroupDelete() {
		// A one-String key.
		ProcessGroupDetail.Key key = new ProcessGroupDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteProcessGroupRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testProcessLogDelete() {
		// Two Longs and then an Integer, each parsed from 12.
		ProcessLogDetail.Key key = new ProcessLogDetail.Key(new Long("12"), new Long("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteProcessLogRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testProcessTransactionDelete() {
		// Two Longs and nothing else before the null.
		ProcessTransactionDetail.Key key = new ProcessTransactionDetail.Key(new Long("12"), new Long("12"), null);
		MethodObject mo = new MethodObject("deleteProcessTransactionRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testQueueDelete() {
		// Two Longs and a String.
		QueueDetail.Key key = new QueueDetail.Key(new Long("12"), new Long("12"), "test", null);
		MethodObject mo = new MethodObject("deleteQueueRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testQueueTaskDelete() {
		// Five values: Long, Long, String, Integer, String.
		QueueTaskDetail.Key key = new QueueTaskDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), "test", null);
		MethodObject mo = new MethodObject("deleteQueueTaskRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testQueueDtlDelete() {
		// Two Longs followed by three Strings.
		QueueDtlDetail.Key key = new QueueDtlDetail.Key(new Long("12"), new Long("12"), "test", "test", "test", null);
		MethodObject mo = new MethodObject("deleteQueueDtlRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testQueueMessageDtlDelete() {
		// Two Longs, a String and two Integers.
		QueueMessageDtlDetail.Key key = new QueueMessageDtlDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteQueueMessageDtlRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testQueueMessageHeaderDelete() {
		// Two Longs, a String and one Integer.
		QueueMessageHeaderDetail.Key key = new QueueMessageHeaderDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteQueueMessageHeaderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testRMAttributeDelete() {
		// A one-String key.
		RMAttributeDetail.Key key = new RMAttributeDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteRMAttributeRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testRMObjectDelete() {
		// A one-String key.
		RMObjectDetail.Key key = new RMObjectDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteRMObjectRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testRMServiceAttributeDelete() {
		// A one-String key.
		RMServiceAttributeDetail.Key key = new RMServiceAttributeDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteRMServiceAttributeRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testRMServiceDelete() {
		// A one-String key.
		RMServiceDetail.Key key = new RMServiceDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteRMServiceRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testServiceCriteriaDelete() {
		// Six test Strings.
		ServiceCriteriaDetail.Key key = new ServiceCriteriaDetail.Key("test", "test", "test", "test", "test", "test", null);
		MethodObject mo = new MethodObject("deleteServiceCriteriaRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testServiceDefDelete() {
		// Three test Strings.
		ServiceDefDetail.Key key = new ServiceDefDetail.Key("test", "test", "test", null);
		MethodObject mo = new MethodObject("deleteServiceDefRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testServiceProcDelete() {
		// Seven test Strings, the most arguments of any Key here, plus the trailing null.
		ServiceProcDetail.Key key = new ServiceProcDetail.Key("test", "test", "test", "test", "test", "test", "test", null);
		MethodObject mo = new MethodObject("deleteServiceProcRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testServiceVariablesDelete() {
		// Four test Strings.
		ServiceVariablesDetail.Key key = new ServiceVariablesDetail.Key("test", "test", "test", "test", null);
		MethodObject mo = new MethodObject("deleteServiceVariablesRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testSetupDelete() {
		// Two test Strings.
		SetupDetail.Key key = new SetupDetail.Key("test", "test", null);
		MethodObject mo = new MethodObject("deleteSetupRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testSubProcessDelete() {
		// Two test Strings.
		SubProcessDetail.Key key = new SubProcessDetail.Key("test", "test", null);
		MethodObject mo = new MethodObject("deleteSubProcessRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testTaskDelete() {
		// A one-String key.
		TaskDetail.Key key = new TaskDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteTaskRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testTimerDelete() {
		// Two Longs and a String.
		TimerDetail.Key key = new TimerDetail.Key(new Long("12"), new Long("12"), "test", null);
		MethodObject mo = new MethodObject("deleteTimerRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testUserDelete() {
		// A one-String key.
		UserDetail.Key key = new UserDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteUserRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testUserCategoryDelete() {
		// Four test Strings.
		UserCategoryDetail.Key key = new UserCategoryDetail.Key("test", "test", "test", "test", null);
		MethodObject mo = new MethodObject("deleteUserCategoryRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testUserPrefDelete() {
		// Three test Strings.
		UserPrefDetail.Key key = new UserPrefDetail.Key("test", "test", "test", null);
		MethodObject mo = new MethodObject("deleteUserPrefRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testUserProfileDelete() {
		// A one-String key.
		UserProfileDetail.Key key = new UserProfileDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteUserProfileRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testUserTaskDelete() {
		// Two test Strings.
		UserTaskDetail.Key key = new UserTaskDetail.Key("test", "test", null);
		MethodObject mo = new MethodObject("deleteUserTaskRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testUserXRefDelete() {
		// Three test Strings.
		UserXRefDetail.Key key = new UserXRefDetail.Key("test", "test", "test", null);
		MethodObject mo = new MethodObject("deleteUserXRefRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testWorkCategoryDelete() {
		// A one-String key.
		WorkCategoryDetail.Key key = new WorkCategoryDetail.Key("test", null);
		MethodObject mo = new MethodObject("deleteWorkCategoryRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testWorkUnitBDelete() {
		// A single Long 12.
		WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(new Long("12"), null);
		MethodObject mo = new MethodObject("deleteWorkUnitBRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testWorkUnitVariablesDelete() {
		// A Long, a String and an Integer.
		WorkUnitVariablesDetail.Key key = new WorkUnitVariablesDetail.Key(new Long("12"), "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("deleteWorkUnitVariablesRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	/**
	 * Unlike delete and getAll, add sends the freshly constructed detail object itself as the only
	 * argument. The key built in the next line receives d where the other two tests pass null, and
	 * it uses the same values they use. Whatever the detail needs in order to serialize must be
	 * Serializable, or writeObject in communicate throws and the test prints FAIL.
	 */
	boolean testActivityAdd() {
ActivityDetail d = new ActivityDetail();
		// The Key constructor gets d as its last argument; only d is placed in the MethodObject
		// below.
		ActivityDetail.Key key = new ActivityDetail.Key(new Long("12"), new Long("12"), "test", d);
		MethodObject mo = new MethodObject("addActivityRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * Sends an empty ActivityVariablesDetail, built with the same key values as the
	 * ActivityVariables delete test.
	 */
	boolean testActivityVariablesAdd() {
ActivityVariablesDetail d = new ActivityVariablesDetail();
		ActivityVariablesDetail.Key key = new ActivityVariablesDetail.Key(new Long("12"), new Long("12"), "test", "test", d);
		MethodObject mo = new MethodObject("addActivityVariablesRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * Builds the BciApi key around the new detail, using a String and an Integer 12.
	 */
	boolean testBciApiAdd() {
BciApiDetail d = new BciApiDetail();
		BciApiDetail.Key key = new BciApiDetail.Key("test", new Integer("12"), d);
		MethodObject mo = new MethodObject("addBciApiRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testBciApiInfoAdd() {
BciApiInfoDetail d = new BciApiInfoDetail();
		BciApiInfoDetail.Key key = new BciApiInfoDetail.Key("test", d);
		MethodObject mo = new MethodObject("addBciApiInfoRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * The same four-value key as the BciFormFlds delete test, but tied to the new detail rather
	 * than to null.
	 */
	boolean testBciFormFldsAdd() {
BciFormFldsDetail d = new BciFormFldsDetail();
		BciFormFldsDetail.Key key = new BciFormFldsDetail.Key("test", "test", "test", new Integer("12"), d);
		MethodObject mo = new MethodObject("addBciFormFldsRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testDocumentsAdd() {
DocumentsDetail d = new DocumentsDetail();
		DocumentsDetail.Key key = new DocumentsDetail.Key("test", d);
		MethodObject mo = new MethodObject("addDocumentsRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testErrorMessageAdd() {
ErrorMessageDetail d = new ErrorMessageDetail();
		ErrorMessageDetail.Key key = new ErrorMessageDetail.Key(new Long("12"), new Integer("12"), d);
		MethodObject mo = new MethodObject("addErrorMessageRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * Keeps the EventServer order of String first, then Long, when tying the key to the new
	 * detail.
	 */
	boolean testEventServerAdd() {
EventServerDetail d = new EventServerDetail();
		EventServerDetail.Key key = new EventServerDetail.Key("test", new Long("12"), d);
		MethodObject mo = new MethodObject("addEventServerRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testEventTypeAdd() {
EventTypeDetail d = new EventTypeDetail();
		EventTypeDetail.Key key = new EventTypeDetail.Key("test", d);
		MethodObject mo = new MethodObject("addEventTypeRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testFolderAdd() {
FolderDetail d = new FolderDetail();
		FolderDetail.Key key = new FolderDetail.Key(new Long("12"), new Integer("12"), d);
		MethodObject mo = new MethodObject("addFolderRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testFormAdd() {
FormDetail d = new FormDetail();
		FormDetail.Key key = new FormDetail.Key("test", "test", "test", d);
		MethodObject mo = new MethodObject("addFormRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testFormFieldsAdd() {
FormFieldsDetail d = new FormFieldsDetail();
		FormFieldsDetail.Key key = new FormFieldsDetail.Key("test", "test", "test", new Integer("12"), d);
		MethodObject mo = new MethodObject("addFormFieldsRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testHistFolderAdd() {
HistFolderDetail d = new HistFolderDetail();
		HistFolderDetail.Key key = new HistFolderDetail.Key(new Long("12"), new Integer("12"), d);
		MethodObject mo = new MethodObject("addHistFolderRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testHistMessageDtlAdd() {
HistMessageDtlDetail d = new HistMessageDtlDetail();
		HistMessageDtlDetail.Key key = new HistMessageDtlDetail.Key(new Long("12"), "test", new Integer("12"), new Integer("12"), d);
		MethodObject mo = new MethodObject("addHistMessageDtlRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testHistMessageHeaderAdd() {
HistMessageHeaderDetail d = new HistMessageHeaderDetail();
		HistMessageHeaderDetail.Key key = new HistMessageHeaderDetail.Key(new Long("12"), "test", new Integer("12"), d);
		MethodObject mo = new MethodObject("addHistMessageHeaderRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * The six-value HistMetrics key is built around the new detail; its order must match the
	 * delete and getAll tests for the three calls to use the same key values.
	 */
	boolean testHistMetricsAdd() {
HistMetricsDetail d = new HistMetricsDetail();
		HistMetricsDetail.Key key = new HistMetricsDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), "test", "test", d);
		MethodObject mo = new MethodObject("addHistMetricsRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testHistMetricsMessageAdd() {
HistMetricsMessageDetail d = new HistMetricsMessageDetail();
		HistMetricsMessageDetail.Key key = new HistMetricsMessageDetail.Key(new Long("12"), new Long("12"), "test", "test", "test", new Integer("12"), d);
		MethodObject mo = new MethodObject("addHistMetricsMessageRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testHistMetricsSummaryAdd() {
HistMetricsSummaryDetail d = new HistMetricsSummaryDetail();
		HistMetricsSummaryDetail.Key key = new HistMetricsSummaryDetail.Key(new Long("12"), new Long("12"), "test", d);
		MethodObject mo = new MethodObject("addHistMetricsSummaryRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * The HistWorkUnit detail gets a one-Long key of 12.
	 */
	boolean testHistWorkUnitAdd() {
HistWorkUnitDetail d = new HistWorkUnitDetail();
		HistWorkUnitDetail.Key key = new HistWorkUnitDetail.Key(new Long("12"), d);
		MethodObject mo = new MethodObject("addHistWorkUnitRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testHistWorkUnitVariablesAdd() {
HistWorkUnitVariablesDetail d = new HistWorkUnitVariablesDetail();
		HistWorkUnitVariablesDetail.Key key = new HistWorkUnitVariablesDetail.Key(new Long("12"), "test", new Integer("12"), d);
		MethodObject mo = new MethodObject("addHistWorkUnitVariablesRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testJobDefAdd() {
JobDefDetail d = new JobDefDetail();
		JobDefDetail.Key key = new JobDefDetail.Key(new Long("12"), d);
		MethodObject mo = new MethodObject("addJobDefRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * The new JobSchedule detail's key reuses the two fixed digit strings from the delete and
	 * getAll tests.
	 */
	boolean testJobScheduleAdd() {
JobScheduleDetail d = new JobScheduleDetail();
		JobScheduleDetail.Key key = new JobScheduleDetail.Key(new Long("12"), "20030417", "000000", d);
		MethodObject mo = new MethodObject("addJobScheduleRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testMessageDtlAdd() {
MessageDtlDetail d = new MessageDtlDetail();
		MessageDtlDetail.Key key = new MessageDtlDetail.Key(new Long("12"), "test", new Integer("12"), new Integer("12"), d);
		MethodObject mo = new MethodObject("addMessageDtlRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testMessageHeaderAdd() {
MessageHeaderDetail d = new MessageHeaderDetail();
		MessageHeaderDetail.Key key = new MessageHeaderDetail.Key(new Long("12"), "test", new Integer("12"), d);
		MethodObject mo = new MethodObject("addMessageHeaderRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testMetricsAdd() {
MetricsDetail d = new MetricsDetail();
		MetricsDetail.Key key = new MetricsDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), "test", "test", d);
		MethodObject mo = new MethodObject("addMetricsRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testMetricsMessageAdd() {
MetricsMessageDetail d = new MetricsMessageDetail();
		MetricsMessageDetail.Key key = new MetricsMessageDetail.Key(new Long("12"), new Long("12"), "test", "test", "test", new Integer("12"), d);
		MethodObject mo = new MethodObject("addMetricsMessageRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testMetricsSummaryAdd() {
MetricsSummaryDetail d = new MetricsSummaryDetail();
		MetricsSummaryDetail.Key key = new MetricsSummaryDetail.Key(new Long("12"), new Long("12"), "test", d);
		MethodObject mo = new MethodObject("addMetricsSummaryRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testObjectKeyMapAdd() {
ObjectKeyMapDetail d = new ObjectKeyMapDetail();
		ObjectKeyMapDetail.Key key = new ObjectKeyMapDetail.Key("test", "test", "test", d);
		MethodObject mo = new MethodObject("addObjectKeyMapRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testPlobVarHeaderAdd() {
PlobVarHeaderDetail d = new PlobVarHeaderDetail();
		PlobVarHeaderDetail.Key key = new PlobVarHeaderDetail.Key(new Long("12"), "test", "test", d);
		MethodObject mo = new MethodObject("addPlobVarHeaderRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testPlobVarDetailAdd() {
PlobVarDetailDetail d = new PlobVarDetailDetail();
		PlobVarDetailDetail.Key key = new PlobVarDetailDetail.Key(new Long("12"), "test", "test", new Integer("12"), d);
		MethodObject mo = new MethodObject("addPlobVarDetailRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testProcessDefAdd() {
ProcessDefDetail d = new ProcessDefDetail();
		ProcessDefDetail.Key key = new ProcessDefDetail.Key("test", d);
		MethodObject mo = new MethodObject("addProcessDefRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testProcessGroupAdd() {
ProcessGroupDetail d = new ProcessGroupDetail();
		ProcessGroupDetail.Key key = new ProcessGroupDetail.Key("test", d);
		MethodObject mo = new MethodObject("addProcessGroupRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * ProcessLog's add key keeps the Long, Long, Integer order.
	 */
	boolean testProcessLogAdd() {
ProcessLogDetail d = new ProcessLogDetail();
		ProcessLogDetail.Key key = new ProcessLogDetail.Key(new Long("12"), new Long("12"), new Integer("12"), d);
		MethodObject mo = new MethodObject("addProcessLogRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testProcessTransactionAdd() {
ProcessTransactionDetail d = new ProcessTransactionDetail();
		ProcessTransactionDetail.Key key = new ProcessTransactionDetail.Key(new Long("12"), new Long("12"), d);
		MethodObject mo = new MethodObject("addProcessTransactionRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testQueueAdd() {
QueueDetail d = new QueueDetail();
		QueueDetail.Key key = new QueueDetail.Key(new Long("12"), new Long("12"), "test", d);
		MethodObject mo = new MethodObject("addQueueRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * The QueueTask add key repeats all five delete-test values around the new detail.
	 */
	boolean testQueueTaskAdd() {
QueueTaskDetail d = new QueueTaskDetail();
		QueueTaskDetail.Key key = new QueueTaskDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), "test", d);
		MethodObject mo = new MethodObject("addQueueTaskRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testQueueDtlAdd() {
QueueDtlDetail d = new QueueDtlDetail();
		QueueDtlDetail.Key key = new QueueDtlDetail.Key(new Long("12"), new Long("12"), "test", "test", "test", d);
		MethodObject mo = new MethodObject("addQueueDtlRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testQueueMessageDtlAdd() {
QueueMessageDtlDetail d = new QueueMessageDtlDetail();
		QueueMessageDtlDetail.Key key = new QueueMessageDtlDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), new Integer("12"), d);
		MethodObject mo = new MethodObject("addQueueMessageDtlRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testQueueMessageHeaderAdd() {
QueueMessageHeaderDetail d = new QueueMessageHeaderDetail();
		QueueMessageHeaderDetail.Key key = new QueueMessageHeaderDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), d);
		MethodObject mo = new MethodObject("addQueueMessageHeaderRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testRMAttributeAdd() {
RMAttributeDetail d = new RMAttributeDetail();
		RMAttributeDetail.Key key = new RMAttributeDetail.Key("test", d);
		MethodObject mo = new MethodObject("addRMAttributeRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testRMObjectAdd() {
RMObjectDetail d = new RMObjectDetail();
		RMObjectDetail.Key key = new RMObjectDetail.Key("test", d);
		MethodObject mo = new MethodObject("addRMObjectRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testRMServiceAttributeAdd() {
RMServiceAttributeDetail d = new RMServiceAttributeDetail();
		RMServiceAttributeDetail.Key key = new RMServiceAttributeDetail.Key("test", d);
		MethodObject mo = new MethodObject("addRMServiceAttributeRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testRMServiceAdd() {
RMServiceDetail d = new RMServiceDetail();
		RMServiceDetail.Key key = new RMServiceDetail.Key("test", d);
		MethodObject mo = new MethodObject("addRMServiceRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testServiceCriteriaAdd() {
ServiceCriteriaDetail d = new ServiceCriteriaDetail();
		ServiceCriteriaDetail.Key key = new ServiceCriteriaDetail.Key("test", "test", "test", "test", "test", "test", d);
		MethodObject mo = new MethodObject("addServiceCriteriaRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testServiceDefAdd() {
ServiceDefDetail d = new ServiceDefDetail();
		ServiceDefDetail.Key key = new ServiceDefDetail.Key("test", "test", "test", d);
		MethodObject mo = new MethodObject("addServiceDefRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * The add call for ServiceProc builds a seven-String key around the new detail.
	 */
	boolean testServiceProcAdd() {
ServiceProcDetail d = new ServiceProcDetail();
		ServiceProcDetail.Key key = new ServiceProcDetail.Key("test", "test", "test", "test", "test", "test", "test", d);
		MethodObject mo = new MethodObject("addServiceProcRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testServiceVariablesAdd() {
ServiceVariablesDetail d = new ServiceVariablesDetail();
		ServiceVariablesDetail.Key key = new ServiceVariablesDetail.Key("test", "test", "test", "test", d);
		MethodObject mo = new MethodObject("addServiceVariablesRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testSetupAdd() {
SetupDetail d = new SetupDetail();
		SetupDetail.Key key = new SetupDetail.Key("test", "test", d);
		MethodObject mo = new MethodObject("addSetupRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testSubProcessAdd() {
SubProcessDetail d = new SubProcessDetail();
		SubProcessDetail.Key key = new SubProcessDetail.Key("test", "test", d);
		MethodObject mo = new MethodObject("addSubProcessRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testTaskAdd() {
TaskDetail d = new TaskDetail();
		TaskDetail.Key key = new TaskDetail.Key("test", d);
		MethodObject mo = new MethodObject("addTaskRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testTimerAdd() {
TimerDetail d = new TimerDetail();
		TimerDetail.Key key = new TimerDetail.Key(new Long("12"), new Long("12"), "test", d);
		MethodObject mo = new MethodObject("addTimerRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * The User detail is tied to a one-String key of test.
	 */
	boolean testUserAdd() {
UserDetail d = new UserDetail();
		UserDetail.Key key = new UserDetail.Key("test", d);
		MethodObject mo = new MethodObject("addUserRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testUserCategoryAdd() {
UserCategoryDetail d = new UserCategoryDetail();
		UserCategoryDetail.Key key = new UserCategoryDetail.Key("test", "test", "test", "test", d);
		MethodObject mo = new MethodObject("addUserCategoryRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testUserPrefAdd() {
UserPrefDetail d = new UserPrefDetail();
		UserPrefDetail.Key key = new UserPrefDetail.Key("test", "test", "test", d);
		MethodObject mo = new MethodObject("addUserPrefRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testUserProfileAdd() {
UserProfileDetail d = new UserProfileDetail();
		UserProfileDetail.Key key = new UserProfileDetail.Key("test", d);
		MethodObject mo = new MethodObject("addUserProfileRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testUserTaskAdd() {
UserTaskDetail d = new UserTaskDetail();
		UserTaskDetail.Key key = new UserTaskDetail.Key("test", "test", d);
		MethodObject mo = new MethodObject("addUserTaskRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testUserXRefAdd() {
UserXRefDetail d = new UserXRefDetail();
		UserXRefDetail.Key key = new UserXRefDetail.Key("test", "test", "test", d);
		MethodObject mo = new MethodObject("addUserXRefRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testWorkCategoryAdd() {
WorkCategoryDetail d = new WorkCategoryDetail();
		WorkCategoryDetail.Key key = new WorkCategoryDetail.Key("test", d);
		MethodObject mo = new MethodObject("addWorkCategoryRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	boolean testWorkUnitBAdd() {
WorkUnitBDetail d = new WorkUnitBDetail();
		WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(new Long("12"), d);
		MethodObject mo = new MethodObject("addWorkUnitBRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * Last add test; its key values match testWorkUnitVariablesDelete and
	 * testWorkUnitVariablesGetAll.
	 */
	boolean testWorkUnitVariablesAdd() {
WorkUnitVariablesDetail d = new WorkUnitVariablesDetail();
		WorkUnitVariablesDetail.Key key = new WorkUnitVariablesDetail.Key(new Long("12"), "test", new Integer("12"), d);
		MethodObject mo = new MethodObject("addWorkUnitVariablesRecord", new Object[] {d});
		return communicate(urlString, mo);
	}

	/**
	 * Sends a Key, not a detail, as the only argument, with null as its last constructor argument,
	 * as in the delete test. Any records returned are never looked at: communicate only checks
	 * whether the reply is a Throwable, so an empty result still prints SUCCESS.
	 */
	boolean testActivityGetAll() {
		ActivityDetail.Key key = new ActivityDetail.Key(new Long("12"), new Long("12"), "test", null);
		MethodObject mo = new MethodObject("getAllActivityRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	/**
	 * Repeats the ActivityVariables delete-test key for the getAll call.
	 */
	boolean testActivityVariablesGetAll() {
		ActivityVariablesDetail.Key key = new ActivityVariablesDetail.Key(new Long("12"), new Long("12"), "test", "test", null);
		MethodObject mo = new MethodObject("getAllActivityVariablesRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	/**
	 * Uses the BciApi String and Integer key for getAllBciApiRecord.
	 */
	boolean testBciApiGetAll() {
		BciApiDetail.Key key = new BciApiDetail.Key("test", new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllBciApiRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testBciApiInfoGetAll() {
		BciApiInfoDetail.Key key = new BciApiInfoDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllBciApiInfoRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testBciFormFldsGetAll() {
		BciFormFldsDetail.Key key = new BciFormFldsDetail.Key("test", "test", "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllBciFormFldsRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testDocumentsGetAll() {
		DocumentsDetail.Key key = new DocumentsDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllDocumentsRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testErrorMessageGetAll() {
		ErrorMessageDetail.Key key = new ErrorMessageDetail.Key(new Long("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllErrorMessageRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testEventServerGetAll() {
		EventServerDetail.Key key = new EventServerDetail.Key("test", new Long("12"), null);
		MethodObject mo = new MethodObject("getAllEventServerRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	/**
	 * Sends the one-String EventType key to getAllEventTypeRecord.
	 */
	boolean testEventTypeGetAll() {
		EventTypeDetail.Key key = new EventTypeDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllEventTypeRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testFolderGetAll() {
		FolderDetail.Key key = new FolderDetail.Key(new Long("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllFolderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testFormGetAll() {
		FormDetail.Key key = new FormDetail.Key("test", "test", "test", null);
		MethodObject mo = new MethodObject("getAllFormRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testFormFieldsGetAll() {
		FormFieldsDetail.Key key = new FormFieldsDetail.Key("test", "test", "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllFormFieldsRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistFolderGetAll() {
		HistFolderDetail.Key key = new HistFolderDetail.Key(new Long("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllHistFolderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistMessageDtlGetAll() {
		HistMessageDtlDetail.Key key = new HistMessageDtlDetail.Key(new Long("12"), "test", new Integer("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllHistMessageDtlRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistMessageHeaderGetAll() {
		HistMessageHeaderDetail.Key key = new HistMessageHeaderDetail.Key(new Long("12"), "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllHistMessageHeaderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	/**
	 * The same six values as the HistMetrics delete and add tests, with null last.
	 */
	boolean testHistMetricsGetAll() {
		HistMetricsDetail.Key key = new HistMetricsDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), "test", "test", null);
		MethodObject mo = new MethodObject("getAllHistMetricsRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistMetricsMessageGetAll() {
		HistMetricsMessageDetail.Key key = new HistMetricsMessageDetail.Key(new Long("12"), new Long("12"), "test", "test", "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllHistMetricsMessageRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistMetricsSummaryGetAll() {
		HistMetricsSummaryDetail.Key key = new HistMetricsSummaryDetail.Key(new Long("12"), new Long("12"), "test", null);
		MethodObject mo = new MethodObject("getAllHistMetricsSummaryRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistWorkUnitGetAll() {
		HistWorkUnitDetail.Key key = new HistWorkUnitDetail.Key(new Long("12"), null);
		MethodObject mo = new MethodObject("getAllHistWorkUnitRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testHistWorkUnitVariablesGetAll() {
		HistWorkUnitVariablesDetail.Key key = new HistWorkUnitVariablesDetail.Key(new Long("12"), "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllHistWorkUnitVariablesRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testJobDefGetAll() {
		JobDefDetail.Key key = new JobDefDetail.Key(new Long("12"), null);
		MethodObject mo = new MethodObject("getAllJobDefRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	/**
	 * The JobSchedule getAll key carries the same two fixed digit strings as the other JobSchedule
	 * tests.
	 */
	boolean testJobScheduleGetAll() {
		JobScheduleDetail.Key key = new JobScheduleDetail.Key(new Long("12"), "20030417", "000000", null);
		MethodObject mo = new MethodObject("getAllJobScheduleRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testMessageDtlGetAll() {
		MessageDtlDetail.Key key = new MessageDtlDetail.Key(new Long("12"), "test", new Integer("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllMessageDtlRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testMessageHeaderGetAll() {
		MessageHeaderDetail.Key key = new MessageHeaderDetail.Key(new Long("12"), "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllMessageHeaderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testMetricsGetAll() {
		MetricsDetail.Key key = new MetricsDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), "test", "test", null);
		MethodObject mo = new MethodObject("getAllMetricsRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testMetricsMessageGetAll() {
		MetricsMessageDetail.Key key = new MetricsMessageDetail.Key(new Long("12"), new Long("12"), "test", "test", "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllMetricsMessageRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testMetricsSummaryGetAll() {
		MetricsSummaryDetail.Key key = new MetricsSummaryDetail.Key(new Long("12"), new Long("12"), "test", null);
		MethodObject mo = new MethodObject("getAllMetricsSummaryRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testObjectKeyMapGetAll() {
		ObjectKeyMapDetail.Key key = new ObjectKeyMapDetail.Key("test", "test", "test", null);
		MethodObject mo = new MethodObject("getAllObjectKeyMapRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testPlobVarHeaderGetAll() {
		PlobVarHeaderDetail.Key key = new PlobVarHeaderDetail.Key(new Long("12"), "test", "test", null);
		MethodObject mo = new MethodObject("getAllPlobVarHeaderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testPlobVarDetailGetAll() {
		PlobVarDetailDetail.Key key = new PlobVarDetailDetail.Key(new Long("12"), "test", "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllPlobVarDetailRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testProcessDefGetAll() {
		ProcessDefDetail.Key key = new ProcessDefDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllProcessDefRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testProcessGroupGetAll() {
		ProcessGroupDetail.Key key = new ProcessGroupDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllProcessGroupRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	/**
	 * Reuses the two-Long, one-Integer ProcessLog key.
	 */
	boolean testProcessLogGetAll() {
		ProcessLogDetail.Key key = new ProcessLogDetail.Key(new Long("12"), new Long("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllProcessLogRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testProcessTransactionGetAll() {
		ProcessTransactionDetail.Key key = new ProcessTransactionDetail.Key(new Long("12"), new Long("12"), null);
		MethodObject mo = new MethodObject("getAllProcessTransactionRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testQueueGetAll() {
		QueueDetail.Key key = new QueueDetail.Key(new Long("12"), new Long("12"), "test", null);
		MethodObject mo = new MethodObject("getAllQueueRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testQueueTaskGetAll() {
		QueueTaskDetail.Key key = new QueueTaskDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), "test", null);
		MethodObject mo = new MethodObject("getAllQueueTaskRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testQueueDtlGetAll() {
		QueueDtlDetail.Key key = new QueueDtlDetail.Key(new Long("12"), new Long("12"), "test", "test", "test", null);
		MethodObject mo = new MethodObject("getAllQueueDtlRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testQueueMessageDtlGetAll() {
		QueueMessageDtlDetail.Key key = new QueueMessageDtlDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllQueueMessageDtlRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testQueueMessageHeaderGetAll() {
		QueueMessageHeaderDetail.Key key = new QueueMessageHeaderDetail.Key(new Long("12"), new Long("12"), "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllQueueMessageHeaderRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testRMAttributeGetAll() {
		RMAttributeDetail.Key key = new RMAttributeDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllRMAttributeRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testRMObjectGetAll() {
		RMObjectDetail.Key key = new RMObjectDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllRMObjectRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testRMServiceAttributeGetAll() {
		RMServiceAttributeDetail.Key key = new RMServiceAttributeDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllRMServiceAttributeRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testRMServiceGetAll() {
		RMServiceDetail.Key key = new RMServiceDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllRMServiceRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testServiceCriteriaGetAll() {
		ServiceCriteriaDetail.Key key = new ServiceCriteriaDetail.Key("test", "test", "test", "test", "test", "test", null);
		MethodObject mo = new MethodObject("getAllServiceCriteriaRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testServiceDefGetAll() {
		ServiceDefDetail.Key key = new ServiceDefDetail.Key("test", "test", "test", null);
		MethodObject mo = new MethodObject("getAllServiceDefRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	/**
	 * Sends all seven ServiceProc Strings to getAllServiceProcRecord.
	 */
	boolean testServiceProcGetAll() {
		ServiceProcDetail.Key key = new ServiceProcDetail.Key("test", "test", "test", "test", "test", "test", "test", null);
		MethodObject mo = new MethodObject("getAllServiceProcRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testServiceVariablesGetAll() {
		ServiceVariablesDetail.Key key = new ServiceVariablesDetail.Key("test", "test", "test", "test", null);
		MethodObject mo = new MethodObject("getAllServiceVariablesRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testSetupGetAll() {
		SetupDetail.Key key = new SetupDetail.Key("test", "test", null);
		MethodObject mo = new MethodObject("getAllSetupRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testSubProcessGetAll() {
		SubProcessDetail.Key key = new SubProcessDetail.Key("test", "test", null);
		MethodObject mo = new MethodObject("getAllSubProcessRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testTaskGetAll() {
		TaskDetail.Key key = new TaskDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllTaskRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testTimerGetAll() {
		TimerDetail.Key key = new TimerDetail.Key(new Long("12"), new Long("12"), "test", null);
		MethodObject mo = new MethodObject("getAllTimerRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	/**
	 * Uses the one-String User key.
	 */
	boolean testUserGetAll() {
		UserDetail.Key key = new UserDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllUserRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testUserCategoryGetAll() {
		UserCategoryDetail.Key key = new UserCategoryDetail.Key("test", "test", "test", "test", null);
		MethodObject mo = new MethodObject("getAllUserCategoryRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testUserPrefGetAll() {
		UserPrefDetail.Key key = new UserPrefDetail.Key("test", "test", "test", null);
		MethodObject mo = new MethodObject("getAllUserPrefRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testUserProfileGetAll() {
		UserProfileDetail.Key key = new UserProfileDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllUserProfileRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testUserTaskGetAll() {
		UserTaskDetail.Key key = new UserTaskDetail.Key("test", "test", null);
		MethodObject mo = new MethodObject("getAllUserTaskRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testUserXRefGetAll() {
		UserXRefDetail.Key key = new UserXRefDetail.Key("test", "test", "test", null);
		MethodObject mo = new MethodObject("getAllUserXRefRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testWorkCategoryGetAll() {
		WorkCategoryDetail.Key key = new WorkCategoryDetail.Key("test", null);
		MethodObject mo = new MethodObject("getAllWorkCategoryRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	boolean testWorkUnitBGetAll() {
		WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(new Long("12"), null);
		MethodObject mo = new MethodObject("getAllWorkUnitBRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	/**
	 * Last test that main runs; it sends the WorkUnitVariables Long, String, Integer key to
	 * getAllWorkUnitVariablesRecord.
	 */
	boolean testWorkUnitVariablesGetAll() {
		WorkUnitVariablesDetail.Key key = new WorkUnitVariablesDetail.Key(new Long("12"), "test", new Integer("12"), null);
		MethodObject mo = new MethodObject("getAllWorkUnitVariablesRecord", new Object[] {key});
		return communicate(urlString, mo);
	}

	/**
	 * Performs one full round trip: creates a client, logs in, posts the serialized MethodObject,
	 * then reads and inspects one reply object. It returns true only when neither block throws and
	 * the reply is not a Throwable; every exception is printed and turned into false rather than
	 * propagated, which is why main can run all tests in a row.
	 */
	boolean communicate(String url, MethodObject mo) {
        // Starts as true and is only ever set to false, so any failure in any step decides the
        // result.
        boolean success = true;
        WebClient client = null;
		// Declared outside the first try so the second try can read from it; it stays null when
		// the first try fails before the response arrives.
		ObjectInputStream ois = null;
		try {
			// A new creator and client are made on every call, so no connection or login state
			// carries over between tests.
			WebClientCreator wcc = null;
			// Picks the client implementation from the class-wide flag set at load time.
			if( pureJava )
			{
				wcc = new ConcretePureJavaWebClientCreator();
			}
			else
			{
				wcc = new ConcreteNonPureJavaWebClientCreator();
			}
			// factoryMethod supplies the WebClient used for both login and POST in this call.
			client = wcc.factoryMethod();
            // Covers both null and empty so that toCharArray below has a non-null String; the
            // field itself is overwritten, so later calls skip this branch with an empty password.
            if(this.password == null || this.password.length() == 0) {
                this.password = "";
            }
            // Logs in with the same URL that receives the POST, and the password passed as a char
            // array.
            client.login(url, this.user, this.password.toCharArray());

            // The MethodObject is serialized fully into memory first, so its size is known and it
            // can be sent as a plain byte stream. If MethodObject or any argument in its array is
            // not Serializable, writeObject throws NotSerializableException, which is caught below
            // as a failure.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(mo);
            // Wraps the serialized bytes as the request body for sendPostRequest.
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            // The ObjectInputStream constructor reads the serialization header at once, so a reply
            // that is not a Java object stream fails here, inside the first try.
            ois = new ObjectInputStream(client.sendPostRequest(url, bais));
		}
		catch(Exception e) {
			// Failures in client creation, login, serialization or the POST land here; the stack
			// trace goes to standard error.
			e.printStackTrace();
            success = false;
		}
		// Holds whatever the servlet sent back, either a normal return value or an exception
		// object.
		Object /*Exception OR Value*/ something = null;
		// If the first block failed, ois is still null and the read below throws, which is caught
		// here as well; success is already false in that case.
		try {
			// Reads exactly one object from the reply, so anything the servlet writes after it is
			// ignored.
			something = ois.readObject();
			// The servlet reports a failure by sending back a Throwable rather than through
			// transport errors, so a reply that deserializes without trouble can still mark the
			// test as failed.
			if(something instanceof Throwable) {
				success = false;
			}
            if (something instanceof Object[]) {
            }
        }
		catch (Exception e) {
			// Catches read failures, including a class in the reply that this JVM cannot load, and
			// prints the message to standard output alongside the stack trace.
			e.printStackTrace();
			System.out.println("Error: Unable to read from DAServlet.");
			success = false;
		}
        // true means only that the call completed and no Throwable came back; the content of the
        // reply is not checked.
        return success;
	}

    /**
     * Prints the expected argument order and an example, then ends the JVM with status 1, so
     * control never returns to main.
     */
    private static void printUsage() {
        System.out.println("Usage: java com.lorrovia.bpm.db.model.impl.daservlet.servlet.DAServletClient url user password");
        System.out.println("Example: http://localhost:5050/bpm/daservlet jsmith <password>");
        System.exit(1);
    }

}
