/*
 * Manages user-action work objects in a workflow queue. It creates a queue row together with task
 * and user assignment rows, records each user's action, and uses the work's proceeding logic to
 * decide when the work is released with an action. Released work is then sent to the process
 * server as a NUL-delimited message. Static entry points drive escalation: they load each
 * action-awaiting queue row and, once enough hours have passed, send first or second reminder
 * mails, reassign the work to backup tasks and users, or take the configured time-out action.
 * Paging queries list awaiting work for a direct user or for a member of a task. All calls on the
 * database model go through one lazily created static instance, and an instance replaces its queue
 * row with the stored copy after each change, so a sequence of steps on one work object must run
 * on the same instance.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.utils.DbUtils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBDuplicateElementException;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.db.model.helper.UserCategoryDetail;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.internet.InternetAddress;

public class UserActionManager {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/UserActionManager.java,v 1.1.10.1.2.23 2009/04/23 09:26:29 devuser Exp $";
	
    /**
     * Per-instance cache of the ids of users whose profile has category filtering disabled. It
     * stays null until getUserProfileCatFilteringDisabledUsers first fills it, and after that it
     * is never refreshed for this instance.
     */
    private HashSet userProfileCatFilteringDisabledUsers = null;

	// Work statuses
	public static final Integer QUEUE_ACTION_AWAITING = new Integer(1);
	/**
	 * Display statuses of the queue row. Every listing query keeps only rows in
	 * QUEUE_ACTION_AWAITING (1). A released action moves the row to
	 * QUEUE_ACTION_TAKEN_NOT_INFORMED_SERVER (3).
	 */
	public static final Integer QUEUE_ACTION_TAKEN = new Integer(2);
	public static final Integer QUEUE_ACTION_TAKEN_NOT_INFORMED_SERVER = new Integer(3);
	/**
	 * Status that hides the work while assignment or reassignment is rewriting its task and user
	 * rows. QUEUE_CANCEL_WORK (8) is set by cancelWork.
	 */
	public static final Integer QUEUE_WORK_CHANGE_IN_PROGRESS = new Integer(4);
	public static final Integer QUEUE_CANCEL_WORK = new Integer(8);

	// Task statuses
	public static final Integer QUEUE_TASK_ACTION_AWAITING = new Integer(1);
	/**
	 * Statuses of queue-task rows, one row per task assigned to the work. Backup tasks wait in
	 * QUEUE_TASK_WORK_NOT_ASSIGNED_YET until reassignment moves them to awaiting, and a release
	 * moves every task row to taken.
	 */
	public static final Integer QUEUE_TASK_ACTION_TAKEN = new Integer(2);
	public static final Integer QUEUE_TASK_REASSIGNED_WORK = new Integer(3);
	public static final Integer QUEUE_TASK_WORK_NOT_ASSIGNED_YET = new Integer(4);

	// User statuses
	public static final Integer QUEUE_METRICS_ACTION_AWAITING = new Integer(1);
	/**
	 * Statuses of metrics rows, one row per user and task pair. They have the same numeric values
	 * as the task statuses, so some methods compare a metrics status with a task constant, such as
	 * addMetricsRecordForUserTask.
	 */
	public static final Integer QUEUE_METRICS_ACTION_TAKEN = new Integer(2);
	public static final Integer QUEUE_METRICS_REASSIGNED_WORK = new Integer(3);
	public static final Integer QUEUE_METRICS_WORK_NOT_ASSIGNED_YET = new Integer(4);
	/**
	 * Task value stored on the metrics row of a user who was assigned directly rather than through
	 * a task.
	 */
	public static final String NOT_PART_OF_TASK = "NOT_PART_OF_TASK";

	// Timeout statuses
	public static final String TIME_OUT_NOT_SET = new String("0");
	/**
	 * Time-out modes, stored as strings in the queue row's timeOut field. ACTION and the two
	 * REASSIGN values make the work eligible for escalation. The DONE values mark that escalation
	 * already ran, so isReassignSet and isTimeOutActionSet stop matching.
	 */
	public static final String TIME_OUT_SET_ACTION = new String("1");

	public static final String TIME_OUT_SET_REASSIGN = new String("2");
	public static final String TIME_OUT_SET_ACTION_DONE = new String("3");

	public static final String TIME_OUT_SET_REASSIGN_DONE = new String("4");
	public static final String TIME_OUT_SET_REASSIGN_TO_SUPERVISOR = new String("5");

	public static final int POST_ACTION_LIST_BASE = 1000;

	/**
	 * Queue row of the work object this instance handles. Each update replaces it with the record
	 * returned by the database model, so later steps read the stored values.
	 */
	private QueueDetail queueDetail;

	/**
	 * Last metrics record that this instance added or changed.
	 */
	private MetricsDetail metricsDetail;
	private QueueTaskDetail queueTaskDetail;

	/**
	 * Shared database model, created on first use by getDatabaseModel.
	 */
	private static DatabaseModel dbModel;

	/**
	 * Set when an action releases the work and never cleared afterwards, so once true it stays
	 * true for this instance. takeDecidingAction reads it through needToDispspatchNow to decide
	 * whether to send the work to the server.
	 */
	private boolean dispatchNow;

	/**
	 * Action that sendWorkToServer reports. takeActionForUser sets it to the user's action and may
	 * replace it with the fail action.
	 */
	private String actionTaken;

	/**
	 * Three message slots filled by getMessgDetails: index 0 is the first reminder, index 1 the
	 * second reminder and index 2 the reassignment notice. They come from message header and
	 * detail numbers 1 to 3 and stay null unless that loading ran.
	 */
	private String[] messgSubject = new String[3];

	private String[] messgContent = new String[3];

	/**
	 * Activity start date and time, set only through the private constructor used for escalation.
	 * The timing checks add wait hours to this moment.
	 */
	private String _startDate;

	private String _startTime;

	// Pass an instance of this if you wish to be notified on warnings
	// that otherwise are simply written to stdout.
	private UserActionManagerListener listener = null;
	
	/**
	 * Reminder selectors. They also serve as indexes into the message slots and choose between the
	 * first and second sets of reminder fields on the queue row.
	 */
	private static final int FIRST = 0;
	private static final int SECOND = 1;

    
	/**
	 * The queue row is checked before it is stored, so an instance never holds a row that lacks a
	 * work unit, process id, activity id or action list. A null qDetail fails with a
	 * NullPointerException inside validateInput.
	 */
	public UserActionManager(QueueDetail qDetail, UserActionManagerListener watchdog) {
		// make sure qDetail is good record
		validateInput(qDetail);
        this.queueDetail = qDetail;
		this.listener = watchdog;

	} // UserActionManager()

    
	/**
	 * Without a listener, doWarning writes warnings to standard output.
	 */
	public UserActionManager(QueueDetail qDetail) {
	    this(qDetail, null);
        
	}


	/**
	 * Used when loading escalation candidates. It keeps the activity start date and time so that
	 * isItTimeToSendReminderMessage and isItTimeToReassignOrProceed can measure elapsed hours.
	 */
	private UserActionManager(QueueDetail qDetail, String startDate, String startTime) {
		this(qDetail);
		this._startDate = startDate;
		this._startTime = startTime;

	} // UserActionManager()


	/**
	 * assignNewWork: Entry method when customer wants to assign some work to some
	 * users or some tasks
	 */
	public void assignNewWork(String[] tasks, String[] users) throws LawsonDBException, UserActionConfigException {
	    // Users that fail the profile lookup are dropped with a warning. The result is never null,
	    // so getTotalNumberOfUsers can read its length directly.
	    String[] validatedUsers = filterValidUsers(users, "User");
        // Sums the users under each task, after filtering by this work's category, plus the direct
        // users. For example, two tasks with 3 and 2 eligible users and 1 valid direct user give
        // 6.
        int totalNo = getTotalNumberOfUsers(tasks, validatedUsers);
	    // The check runs before anything is written, so a rejected assignment leaves no queue row
	    // behind.
	    if (totalNo <= 0) {
	        throw new UserActionConfigException("No valid users or tasks with valid users were assigned.");
        }

		// The queue row is added hidden in WORK_CHANGE_IN_PROGRESS and becomes visible only when
		// enableWork runs after all task and user rows exist. Listing queries therefore never
		// return partly assigned work.
		addNewWorkRecord();
		assignWork(tasks, validatedUsers);
		enableWork(totalNo);

	} // assignNewWork()


	/**
	 * addBackupTaskAndUserToWork: Entry method when customer wants to add some
	 * users or some tasks in reassigned work
	 */
	public void addBackupTaskAndUserToWork(String[] tasks, String[] users) throws LawsonDBException {
        // Same filtering as in assignNewWork, but an empty result only produces a warning, since
        // backup rows are optional and no status changes here.
        String[] validatedUsers = filterValidUsers(users, "Reassign user");
	    int totalNo = getTotalNumberOfUsers(tasks, validatedUsers);
	    if (totalNo <= 0) {
	        doWarning("Warning: No valid users or tasks with valid users were found for reassignment.");
        }

		// Backup tasks and users are stored in NOT_ASSIGNED_YET status, which is how
		// findBackupTasks, findBackupUsers and the move methods find them during reassignment.
		if (tasks != null) {
			addBackupTaskToWork(tasks);
		}
		// filterValidUsers never returns null, so this branch always runs; with no valid users the
		// loop adds nothing.
		if (validatedUsers != null) {
			addBackupUserToWork(validatedUsers);
		}

	} // addBackupTaskAndUserToWork()


	/**
	 * Puts work into cancelled status.
	 * 
	 * @throws LawsonDBException 
	 */
	public void cancelWork() throws LawsonDBException {
	    // Only the display status changes. Task and metrics rows stay as they are, and listing
	    // queries drop the work because they require QUEUE_ACTION_AWAITING.
	    queueDetail.getKey().displayStatus = QUEUE_CANCEL_WORK;
	    queueDetail = getDatabaseModel().changeQueueRecord(queueDetail);
	    
	} // cancelWork()

    
	/**
	 * sendAllTimedOutFirstReminderMessages: Entry method called by escalation
	 * mechanisms to send first reminder messages for all timed-out work objects
	 * 
	 * @throws LawsonDBException
	 */
	public static void sendAllTimedOutFirstReminderMessages() throws LawsonDBException {
		// "M1" selects work whose first-reminder flag is still "N" and whose first wait hours have
		// passed. Each selected instance already has its message slots loaded.
		UserActionManager[] uams = getAllTimedOutQueueRecordsWithEscalationType("M1");
		for (int i = 0; i < uams.length; i++) {
			try {
				uams[i].sendReminderMessage(FIRST);
			} catch (Exception lde) {
			    // A failure for one work unit is logged, and the loop continues with the remaining
			    // work units.
			    lde.printStackTrace();
                System.out.println("Error while sending reminder mail for workunit " + uams[i].getWorkUnit());
			} // catch

		} // for

	} // sendAllTimedOutFirstReminderMessages()


    /**
	 * sendAllTimedOutSecondReminderMessages: Entry method called by escalation
	 * mechanisms to send second reminder messages for all timed-out work objects
	 * 
	 * @throws LawsonDBException
	 */
	public static void sendAllTimedOutSecondReminderMessages() throws LawsonDBException {
		// "M2" applies the same selection as "M1", using the second reminder's flag and wait
		// hours.
		UserActionManager[] uams = getAllTimedOutQueueRecordsWithEscalationType("M2");
		for (int i = 0; i < uams.length; i++) {
			try {
				uams[i].sendReminderMessage(SECOND);
			} catch (Exception lde) {
			    lde.printStackTrace();
                System.out.println("Error while sending reminder mail for workunit " + uams[i].getWorkUnit());

			} // catch

		} // for

	} // sendAllTimedOutSecondReminderMessages


    /**
	 * reassignOrTakeActionOnAllTimedOutWork: Entry method called by escalation
	 * mechanisms to reassign or take the timeout action on timed-out work objects
	 * 
	 * @throws LawsonDBException
	 */
	public static void reassignOrTakeActionOnAllTimedOutWork() throws LawsonDBException {
		// "E" selects work whose timeOut is a reassign or action mode and whose time-out hours
		// have passed since the activity started.
		UserActionManager[] uams = getAllTimedOutQueueRecordsWithEscalationType("E");
		for (int i = 0; i < uams.length; i++) {
			UserActionManager uam = uams[i];
			try {
				// The two checks match different timeOut values, so at most one branch runs for a
				// work unit.
				if (uam.isReassignSet()) {
					uam.reassignWork();
                    System.out.println("Reassigned work for " + uam.getWorkUnit());
				} else if (uam.isTimeOutActionSet()) {
                    // Set before the forced action because the forced path of takeActionForUser
                    // does not set dispatchNow, and takeDecidingAction dispatches only when it is
                    // true.
                    uam.dispatchNow = true;
                    uam.takeDecidingAction();
                    System.out.println("Warning: Dispatch Action taken by system for " + uam.getWorkUnit());
				}
			} catch(UserActionConfigException uae) {
			    // A configuration problem, such as no valid backup users, is reported by its
			    // message alone without a stack trace, and the loop moves on.
			    String notice = "Error while escalation reassign task for Workunit# " + uams[i].getWorkUnit() + ": "
                                + uae.getMessage();
			    System.out.println(notice);
            } catch (Exception lde) {
			    lde.printStackTrace();
                String notice = "Error while escalation reassign task for Workunit# " + uams[i].getWorkUnit();
			    System.out.println(notice);

			} // catch

		} // for

	} // reassignOrTakeActionOnAllTimedOutWork


    /**
     * Stores a post-action message for one list number of an activity. It writes a header record
     * holding the subject, followed by detail records numbered from 1 that hold the message
     * pieces.
     */
    public static void createPostAction(Long workUnit, Long processId, String activityId, int listNum, String message,
            String subject) throws Exception {
		QueueMessageHeaderDetail qmhDetail = new QueueMessageHeaderDetail();
        QueueMessageHeaderDetail.Key key = new QueueMessageHeaderDetail.Key(workUnit, processId, activityId,
                new Integer(listNum), qmhDetail);
        qmhDetail.subject = subject;
        getDatabaseModel().addQueueMessageHeaderRecord(qmhDetail);

		// Detail records are skipped when the message is null, empty, or contains a
		// quote-space-quote sequence; the header record is written in every case.
		if (message != null && message.length() > 0 && message.indexOf("\" \"") < 0) {
			// Spaces are escaped before splitting into pieces of width 60; getPostAction joins the
			// pieces and reverses the escaping.
			message = Utils.escapeSpaces(message);

			Vector msgs = Utils.split(message, 60);
			for (int i = 0; i < msgs.size(); i++) {
				QueueMessageDtlDetail qmdDetail = new QueueMessageDtlDetail();
                QueueMessageDtlDetail.Key dtlKey = new QueueMessageDtlDetail.Key(workUnit, processId, activityId,
                        new Integer(listNum), new Integer(i + 1), qmdDetail);
                qmdDetail.message = (String) msgs.elementAt(i);
                getDatabaseModel().addQueueMessageDtlRecord(qmdDetail);

			} // for

		} // if

	} // createPostAction()


    public static String getPostAction(Long workUnit, Long processId, String activityId, int listNum, String orderNum) throws Exception {
		String message;

		// A key with listNum and a null detail number selects all detail records of that list.
		// They are joined in the order the model returns them.
		QueueMessageDtlDetail.Key key = new QueueMessageDtlDetail.Key(workUnit, processId, activityId,
                new Integer(listNum), null, null);
        List qmds = getDatabaseModel().getAllQueueMessageDtlRecord(key);
		StringBuffer actionMsgBuffer = new StringBuffer();
		for (int i = 0; i < qmds.size(); i++) {
			actionMsgBuffer.append(((QueueMessageDtlDetail) qmds.get(i)).message);

		} // for

		message = Utils.unEscapeSpaces(actionMsgBuffer.toString());

		return message;

	} //getPostAction()


    /**
     * Returns true when the header record the model returns as next after the key for listNum - 1
     * belongs to the same work unit and activity, comparing the activity ignoring case. For
     * listNum 3 the search starts from list 2. The found record's process id and list number are
     * not compared.
     */
    public static boolean isPostActionExists(Long workUnit, Long processId, String activityId, int listNum) throws Exception {
		boolean postActionExists = false;

		QueueMessageHeaderDetail.Key key = new QueueMessageHeaderDetail.Key(workUnit, processId, activityId,
                new Integer(listNum - 1), null);
        QueueMessageHeaderDetail qmhd = getDatabaseModel().getNextQueueMessageHeaderRecord(key);
		if (qmhd != null && 
                qmhd.getKey().workUnit.longValue() == workUnit.longValue() &&
				qmhd.getKey().activityId.equalsIgnoreCase(activityId)) {
			postActionExists = true;

		}

		return postActionExists;

	} // isPostActionExists()


    /**
     * Stores a reminder under header number reminderNum, first replacing CR-LF pairs with <EOL>
     * and then cutting the text into 720-character chunks. It returns true when at least one chunk
     * was written and false when splitting produced no chunks; a write failure throws instead.
     */
    public boolean createUserActionReminderMessage(int reminderNum, String subject, String actionMsg)
        throws LawsonDBException {
		boolean rc = false;

		actionMsg = Utils.escapeSpaces(actionMsg);

		QueueDetail.Key qDetailKey = queueDetail.getKey();
        
		// Replace CR-LF with <EOL> and break the message into chunks of 720 characters.
		Vector outer = Utils.split(Utils.replaceCharWith(actionMsg, "\r\n", "<EOL>"), 720);
		// Each chunk passes its index as the offset, so only chunk 0 creates the header and later
		// chunks continue the detail numbering.
		for (int i = 0; i < outer.size(); i++) {
			String inner = (String) outer.elementAt(i);
			// The chunk index is passed as offset for the detail record numbers
			rc = addUserActionReminderMessageRecords(
                    qDetailKey.workUnit, qDetailKey.processId, qDetailKey.activityId,
                    reminderNum, subject, inner, i);

		} // for

		return rc;

	} // createUserActionReminderMessage()


    /**
     * Writes one 720-character chunk as detail records of width 60 under a shared header. The
     * detail number is offset times 12 plus the piece index plus 1, so chunk 0 uses 1 to 12 and
     * chunk 1 uses 13 to 24.
     */
    private static boolean addUserActionReminderMessageRecords(Long workUnit, Long processId, String activityId,
            int headerNum, String subject, String actionMsg, int headerNumOffset) throws LawsonDBException {
		int detailNumber = 0;
		Vector msgLines = Utils.split(actionMsg, 60);
		try {
			QueueMessageHeaderDetail qmhDetail = new QueueMessageHeaderDetail();
            QueueMessageHeaderDetail.Key key = new QueueMessageHeaderDetail.Key(workUnit, processId, activityId,
                    new Integer(headerNum), qmhDetail);
            qmhDetail.subject = subject;
			// The header is written only with the first chunk; later chunks reuse the header that
			// already exists.
			if (headerNumOffset == 0) {
				getDatabaseModel().addQueueMessageHeaderRecord(qmhDetail);

			} // if

			for (int i = 0; i < msgLines.size(); i++) {
				QueueMessageDtlDetail qmdDetail = new QueueMessageDtlDetail();
                QueueMessageDtlDetail.Key dtlKey = new QueueMessageDtlDetail.Key(workUnit, processId, activityId,
                        new Integer(headerNum), new Integer((headerNumOffset * 12) + i + 1), qmdDetail);
                qmdDetail.message = (String) msgLines.elementAt(i);
                getDatabaseModel().addQueueMessageDtlRecord(qmdDetail);

			} // for

		} catch (Exception e) {
			// Any failure, including a duplicate key, is logged and rethrown as the database
			// exception with the work unit in its message.
			e.printStackTrace();
            System.out.println("Error while adding Reminder Message for Workunit=" + workUnit);
			throw new LawsonDBException("Error while adding Reminder Message for Workunit=" + workUnit, e);

		} // catch

		return true;

	} // addUserActionReminderMessageRecords()


	/**
	 *  assignWork
	 */
	private void assignWork(String[] tasks, String[] validatedUsers) throws LawsonDBException {

		// Tasks are assigned before direct users, and a null array is skipped.
		if (tasks != null) {
			assignNewWorkToTask(tasks);
		}
		if (validatedUsers != null) {
			assignNewWorkToUser(validatedUsers);
		}

	} // assignWork()


	/**
	 * addNewWorkRecord: Add record into queue only. Assumes queueDetail initialized.
	 * Ready to be added into Queue TABLE
	 * 
	 * @throws LawsonDBException
	 */
	private void addNewWorkRecord() throws LawsonDBException {
		// The row starts with zero users; enableWork stores the real count once every assignment
		// row exists.
		queueDetail.getKey().displayStatus = QUEUE_WORK_CHANGE_IN_PROGRESS;
		queueDetail.totalNumberOfUsers = new Long(0);
		getDatabaseModel().addQueueRecord(queueDetail);
	} // addNewWorkRecord()

	private void enableWork(String[] tasks, String[] validatedUsers) throws LawsonDBException {
		queueDetail.getKey().displayStatus = QUEUE_ACTION_AWAITING;
		queueDetail.totalNumberOfUsers = new Long(getTotalNumberOfUsers(tasks, validatedUsers));
		queueDetail = getDatabaseModel().changeQueueRecord(queueDetail);

	} // enableWork()


	/**
	 * Enables a work object so that it will be visible to the users
	 * @param totalNo total number of users for whom this work has been assigned
	 */
	private void enableWork(int totalNo) throws LawsonDBException {
		// Stores totalNo as the denominator of the percentage logic in takeActionForUser and
		// resets the action counter to zero, so counting starts fresh after both assignment and
		// reassignment.
		queueDetail.getKey().displayStatus = QUEUE_ACTION_AWAITING;
		queueDetail.totalNumberOfUsers = new Long(totalNo);
		queueDetail.totalUsersThatTookAction = new Long(0);
		queueDetail = getDatabaseModel().changeQueueRecord(queueDetail);

	} // enableWork()


	/**
	 * disableWork()
	 */
	private void disableWork() throws LawsonDBException {
		// Hides the work and zeroes both counters while reassignment rewrites the task and metrics
		// rows.
		queueDetail.getKey().displayStatus = QUEUE_WORK_CHANGE_IN_PROGRESS;
		queueDetail.totalNumberOfUsers = new Long(0);
		queueDetail.totalUsersThatTookAction = new Long(0);
		queueDetail = getDatabaseModel().changeQueueRecord(queueDetail);

	} // disableWork()


	/**
	 * getDatabaseModel
	 */
	private static DatabaseModel getDatabaseModel() {
		// The model is created on the first call and cached. If creation throws, the field stays
		// null, callers receive null, and the next call tries again.
		if (dbModel == null) {
			try {
				dbModel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			} catch (Exception lde) {
			    lde.printStackTrace();
                dbModel = null;
			}
		}
		return dbModel;

	} // getDatabaseModel()

	/**
	 *  getTotalNumberOfUsers
	 */
	private int getTotalNumberOfUsers(String[] tasks, String[] validatedUsers) {
		int tot = 0;
		// The loop runs zero times when tasks is null, while validatedUsers must not be null.
		// Users are counted per task with no removal of duplicates, so a user listed under two
		// tasks, or also assigned directly, is counted more than once.
		for (int i = 0; tasks != null && i < tasks.length; i++) {
			UserTaskDetail utds[] = getUserTaskDetails(tasks[i], queueDetail.getKey().categoryValue);
			tot += utds.length;
		}
		tot += validatedUsers.length;

		return tot;

	} // getTotalNumberOfUsers()


    /**
     * getUserTaskDetails: We need to collect user-tasks depending on category filter in effect for work object.
     * Users with category filtering are only included when their user profile has category filtering
     * disabled or when they are enabled for the category.
     *
     * @param task - task to look for
     * @param categoryValue - category
     * @return - users enlisted under given task, keeping only users without category filtering, users whose
     * user profile has category filtering disabled, and users enabled for the category.
     */
    private UserTaskDetail[] getUserTaskDetails(String task, String categoryValue) {
        UserTaskDetail[] utds = null;

        List rList = null;
        try {
            // Without a category on the work, every user-task row of the task is returned.
            if (categoryValue == null || categoryValue.equals("")) {
                UserTaskDetail.Key key = new UserTaskDetail.Key(task, null, UserTaskDetail.Key.INDEX_SET_2, null);
                rList = getDatabaseModel().getAllUserTaskRecord(key);
            } else {
                // get users whose user profile has category filtering disabled; these
                // are always included.
                HashSet userProfileCatFilteringInactiveUsers = getUserProfileCatFilteringDisabledUsers();

                // get users from user category filter that are enabled for the category.
                HashSet catFilterUsers = new HashSet();
                // Rows from the user-category lookup with index set 5 for this task and category
                // give the ids of users enabled for the category.
                UserCategoryDetail.Key key = new UserCategoryDetail.Key(task, categoryValue, null, null,
                        UserCategoryDetail.Key.INDEX_SET_5, null);
                List list = getDatabaseModel().getAllUserCategoryRecord(key);
                for (int i = 0; i < list.size(); i++) {
                    UserCategoryDetail ucDetail = (UserCategoryDetail) list.get(i);
                    catFilterUsers.add(ucDetail.getKey().id);
                }

                // now get user task details only for those users who pass the user profile
                // or user category filter.
                UserTaskDetail.Key key2 = new UserTaskDetail.Key(task, null, UserTaskDetail.Key.INDEX_SET_2, null);
                List list2 = getDatabaseModel().getAllUserTaskRecord(key2);
                List filteredList = new ArrayList();
                for (int i = 0; i < list2.size(); i++) {
                    UserTaskDetail utd = (UserTaskDetail) list2.get(i);
                    String id = utd.getKey().id;
                    // A user is kept when the user-task row does not filter by category, when the
                    // profile disables filtering, or when the user is enabled for this category. A
                    // filtering user who appears in neither set is dropped.
                    if (!utd.filterCategory ||
                        userProfileCatFilteringInactiveUsers.contains(id) ||
                        catFilterUsers.contains(id)) {
                        filteredList.add(utd);
                    }
                }
                rList = filteredList;
            }
		} catch (Exception e) {
			e.printStackTrace();
			rList = Arrays.asList(new UserTaskDetail[]{ });
		}
		utds = (UserTaskDetail[]) rList.toArray(new UserTaskDetail[]{ });

		return utds;

	} // getUserTaskDetails()


	/**
	 * getUserProfileCatFilteringDisabledUsers: Get all users whose user profile has category filtering
	 * disabled. The result is fetched once and cached.
	 */
	private synchronized HashSet getUserProfileCatFilteringDisabledUsers() {
	    // The set is created before loading starts, so a failed load leaves a partly filled set
	    // cached, and it is not loaded again.
	    if (userProfileCatFilteringDisabledUsers == null) {
	        userProfileCatFilteringDisabledUsers = new HashSet();

            try{
                UserProfileDetail.Key key1 = new UserProfileDetail.Key(Boolean.FALSE, null, null);
                UserProfileDetail.Key key2 = null;
                boolean first = true;
                // Profiles are read 500 per call. A null key2 together with first set to true
                // starts at the beginning.
                int partition = 500;
                List userProfileDetails = null;
                while(true){
                    userProfileDetails = getDatabaseModel().getNextNUserProfileRecords(key1, key2, partition, first);
                    for (int i=0; i < userProfileDetails.size(); i++) {
                       UserProfileDetail userProfileDetail = (UserProfileDetail)userProfileDetails.get(i);
                       userProfileCatFilteringDisabledUsers.add(userProfileDetail.getKey().id);
                   }
                   // A short page ends the loop. For example, 1,200 profiles arrive as 500, 500
                   // and 200; with exactly 1,000, a third call returns an empty page and ends it.
                   if(userProfileDetails.size() < partition){
                       break;
                   }
                   // Next page continues from the last record of this page
                   first = false;
                   key2 = ((UserProfileDetail)userProfileDetails.get(userProfileDetails.size() - 1)).getKey();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
         }
	    return userProfileCatFilteringDisabledUsers;
    }


	/**
	 * getEmailsInTask
	 */
	public String getEmailsInTask(String task, String categoryValue) throws Exception {
		String users = "";
		try {
			// Wraps the single task in an array. The catch rethrows the same exception unchanged.
			String tasks[] = { task};
			users = getEmailsInTask(tasks, categoryValue);

		} catch (Exception lde) {
		    throw lde;
		} // catch

		return users;

	} // getEmailsInTask()


	/**
	 * getEmailsInTask
	 */
	public String getEmailsInTask(String[] tasks, String categoryValue) throws Exception {
		String users = "";
		try {
			for (int i = 0; i < tasks.length; i++) {
				// The category comes from the caller, so the same category filter as
				// getUserTaskDetails applies; a null or empty category returns every user of the
				// task.
				UserTaskDetail utds[] = getUserTaskDetails(tasks[i],categoryValue);
				for (int j = 0; j < utds.length; j++) {
					String email = DbUtils.getEmail(utds[j]);
					if (email != null && email.length() > 0) {
						// Each address is prefixed with a comma, and the leading comma is cut
						// afterwards. For example, addresses E1 and E2 build ",E1,E2" and return
						// "E1,E2"; with no addresses the result is empty.
						users = users + "," + email;
					}
				}
			} // for
		} catch (Exception lde) {
		    throw lde;
		}

		if (users != null && users.length() > 0) {
			users = users.substring(1);
		}
		return users;

	} // getEmailsInTask()


	/**
	 * validateInput
	 */
	private void validateInput(QueueDetail qDetail) throws RuntimeException {
		QueueDetail.Key k = qDetail.getKey();
		// Rejects the row before any work starts. The same key fields are used by every later
		// record key built from queueDetail.
		if (k.workUnit == null || k.processId == null || k.activityId == null || qDetail.actionList == null) {
			throw new RuntimeException("Error: Invalid QueueDetail record passed to UserActionManager.");
		}
	} // validateInput()


	/**
	 * assignNewWorkToUser
	 */
	private void assignNewWorkToUser(String id) throws LawsonDBException {
		QueueDetail.Key qKey = queueDetail.getKey();
        // Writes an awaiting metrics row with task NOT_PART_OF_TASK. Its start date is today's
        // transaction date and its due date comes from getDueDateForWork, which is empty when no
        // time-out mode applies.
        MetricsDetail.Key key = new MetricsDetail.Key(qKey.workUnit, qKey.processId, qKey.activityId,
                QUEUE_METRICS_ACTION_AWAITING, id, NOT_PART_OF_TASK, null);
		key.startDate = Utils.getTransactionDate();
        key.dueDate = getDueDateForWork(queueDetail);
        getDatabaseModel().addMetricsRecord(key.getDetail());

    } // assignNewWorkToUser()


	/**
	 * addBackupUserToWork
	 */
	private void addBackupUserToWork(String id) throws LawsonDBException {
		QueueDetail.Key qKey = queueDetail.getKey();
		// Backup user rows carry no start or due date. updateMetricsRecordFromStatusToStatus sets
		// the start date when reassignment moves them to awaiting.
		MetricsDetail.Key key = new MetricsDetail.Key(qKey.workUnit, qKey.processId, qKey.activityId,
                QUEUE_METRICS_WORK_NOT_ASSIGNED_YET, id, NOT_PART_OF_TASK, null);
        getDatabaseModel().addMetricsRecord(key.getDetail());

	} // addBackupUserToWork()


	/**
	 * assignNewWorkToUser
	 */
	private void assignNewWorkToUser(String[] ids) throws LawsonDBException {
		// Writes rows in array order. A failure partway stops the loop, leaving the rows already
		// written in place.
		for (int i = 0; i < ids.length; i++) {
			assignNewWorkToUser(ids[i]);
		}
	} // assignNewWorkToUser()


	/**
	 *  addBackupUserToWork
	 */
	private void addBackupUserToWork(String[] ids) throws LawsonDBException {
		for (int i = 0; i < ids.length; i++) {
			addBackupUserToWork(ids[i]);
		}
	} // addBackupUserToWork()    
    

	/**
	 *  assignNewWorkToTask
	 */
	private void assignNewWorkToTask(String[] tasks) throws LawsonDBException {
		for (int i = 0; i < tasks.length; i++) {
			assignNewWorkToTask(tasks[i]);
		}
	} // assignNewWorkToTask()


	/**
	 *  addBackupTaskToWork
	 */
	private void addBackupTaskToWork(String[] tasks) throws LawsonDBException {
		for (int i = 0; i < tasks.length; i++) {
			addBackupTaskToWork(tasks[i]);
		}
	} // addBackupTaskToWork()


	/**
	 * addBackupTaskToWork
	 */
	private void addBackupTaskToWork(String task) throws LawsonDBException {

		QueueDetail.Key qKey = queueDetail.getKey();
        // The backup task row gets no dates; moving it to awaiting later gives it a fresh start
        // date.
        QueueTaskDetail.Key key = new QueueTaskDetail.Key(qKey.workUnit, qKey.processId, qKey.activityId,
                QUEUE_TASK_WORK_NOT_ASSIGNED_YET, task, null);

        getDatabaseModel().addQueueTaskRecord(key.getDetail());

	} // addBackupTaskToWork()


	/**
	 * assignNewWorkToTask
	 */
	private void assignNewWorkToTask(String task) throws LawsonDBException {

		QueueDetail.Key qKey = queueDetail.getKey();
        // Writes one queue-task row per task. Users are not written here; they are found through
        // the task's user-task rows when counting, listing and mailing.
        QueueTaskDetail.Key key = new QueueTaskDetail.Key(qKey.workUnit, qKey.processId, qKey.activityId,
                QUEUE_TASK_ACTION_AWAITING, task, null);
		key.startDate = Utils.getTransactionDate();
        key.dueDate = getDueDateForWork(queueDetail);
        getDatabaseModel().addQueueTaskRecord(key.getDetail());

	} // assignNewWorkToTask()


	/**
	 *  reassignWork
	 */
	private void reassignWork() throws LawsonDBException, UserActionConfigException {
        // Backups are gathered and counted before any row changes, so a reassignment with no valid
        // users throws and leaves the work as it was.
        String[] tasks = findBackupTasks();
        // Users failing validation are left out of the count; moveBackupUserToActionAwaitingStatus
        // still moves every backup metrics row to awaiting.
        String[] users = filterValidUsers(findBackupUsers(), "Reassign user");
        int totalNo = getTotalNumberOfUsers(tasks, users);
	    if (totalNo <= 0) {
	        throw new UserActionConfigException("Reassignment did not take place. No valid users or tasks with valid users were specified.");
        }
	    
		// The work is hidden first, so listing queries skip it while the old rows move to
		// reassigned and the backup rows move to awaiting.
		disableWork();
		moveOldWorkToReassignStatus();

		// The count passed to enableWork comes from the backups that were moved, using the same
		// per-task counting as getTotalNumberOfUsers.
		totalNo = moveBackupTaskAndUserToActionAwaitingStatus();
        // Set before enableWork so that the same queue update stores it. Afterwards isReassignSet
        // is false, so escalation does not reassign this work again.
        queueDetail.timeOut = TIME_OUT_SET_REASSIGN_DONE;
	    enableWork(totalNo);

	} // reassignWork()


	/**
	 * moveOldWorkToReassignStatus
	 */
	private void moveOldWorkToReassignStatus() throws LawsonDBException {

		// Task rows are moved before user rows, and each covers rows in both the awaiting and the
		// taken status.
		moveOldWorkForTaskToReassignStatus();
		moveOldWorkForUserToReassignStatus();

	} // moveOldWorkToReassignStatus()


	/**
	 * moveBackupTaskAndUserToActionAwaitingStatus
	 */
	private int moveBackupTaskAndUserToActionAwaitingStatus() throws LawsonDBException {

		// Backup tasks are moved before backup users; both return the names they moved, which are
		// used for notification and the new count.
		String tasks[] = moveBackupTaskToActionAwaitingStatus();
		String users[] = moveBackupUserToActionAwaitingStatus();

		// the third message is the reassignment notification
		String sub = getMssgSubject(2);
		String content = getMssgContent(2);
		// Mail goes out only when the third message slot has a subject or content. getMessgDetails
		// fills these slots on the escalation path; otherwise they are null and no notice is sent.
		if ((sub != null && sub.length() > 0) || (content != null && content.length() > 0)) {
			notifyBackupTasks(tasks);
			notifyBackupUsers(users);
		}

		return getTotalNumberOfUsers(tasks, users);

	} //moveBackupTaskAndUserToActionAwaitingStatus( )


	/**
	 *  notifyBackupTasks
	 */
	private void notifyBackupTasks(String[] tasks) {
		try {
			// Recipients are the members of the backup tasks, filtered by this work's category.
			String qEmailAddress = getEmailsInTask(tasks, queueDetail.getKey().categoryValue);
			String sender = PFlowUtils.getFromEmailAddress(ReadOnlyConfigProperties.DB_MODEL_NAME);
			String sub = getMssgSubject(2);
			String content = getMssgContent(2);
			if (content != null) {
				// Stored content marks line ends as <EOL> and spaces as <SP>; both are converted
				// back before sending.
				content = Utils.replaceCharWith(content, "<EOL>", "\n");
				content = Utils.replaceCharWith(content, "<SP>", " ");
			}

			if (qEmailAddress != null && qEmailAddress.length() != 0) {
				try {
                    PFlowUtils.sendMail(ReadWriteConfigProperties.getMyInstance().getMailServer(),
                            qEmailAddress, null, null, sender, sub, content);
				} catch (SendFailedException sfe) {
					String invalidAddrList = InternetAddress.toString(sfe.getInvalidAddresses());
					String validSentAddrList = InternetAddress.toString(sfe.getValidSentAddresses());
					String failureText = "Mail notification for Workunit: " + getWorkUnit() + " sent to : "
                            + validSentAddrList + "\n and failed for : " + invalidAddrList + ((MessagingException)sfe).getMessage();
					System.out.println(failureText);
				} // catch
			} else {
                System.out.println("Error:(Escalation Notification for Workunit#" + getWorkUnit()
                        + ") No email recipient addresses found.");

			} // else
		} catch (Exception e) {
            System.out.println("Error:(Escalation Notification for Workunit# " + getWorkUnit() + ") \n"
                        + Utils.getExceptionDetails(e));
		} // catch

	} // notifyBackupTasks()


	/**
	 * notifyBackupUsers
	 */
	private void notifyBackupUsers(String[] users) {
		// An empty user list returns without sending anything.
		if (users.length <= 0) {
			return;
		}
		try {
			String sender = PFlowUtils.getFromEmailAddress(ReadOnlyConfigProperties.DB_MODEL_NAME);
			String sub = getMssgSubject(2);
			String content = getMssgContent(2);
			StringBuffer buff = new StringBuffer();

			String email = null;
			for (int i = 0; i < users.length; i++) {
				// Users without an address are skipped, and the addresses found are joined with ",
				// ".
				email = DbUtils.getEmailAddressForUser(users[i]);
				if (email == null) continue;

				buff.append(email);
				if (i != users.length - 1) buff.append(", ");

			} // for
			try {
                PFlowUtils.sendMail(ReadWriteConfigProperties.getMyInstance().getMailServer(),
                        buff.toString(), null, null, sender, sub, content);
			} catch (SendFailedException sfe) {
				String invalidAddrList = InternetAddress.toString(sfe.getInvalidAddresses());
				String validSentAddrList = InternetAddress.toString(sfe.getValidSentAddresses());
				String failureText = "Mail notification for Workunit: " + getWorkUnit() + " sent to : "
                        + validSentAddrList + "\n and failed for : " + invalidAddrList + ((MessagingException)sfe).getMessage();
				System.out.println(failureText);
			} // catch
		} catch (Exception e) {
            System.out.println("Error:(Escalation Notification for Workunit# " + getWorkUnit() + ") \n"
                    + Utils.getExceptionDetails(e));
		} // catch

	} // notifyBackupUsers()


	/**
	 *  moveBackupTaskToActionAwaitingStatus
	 */
	private String[] moveBackupTaskToActionAwaitingStatus() throws LawsonDBException {

		QueueDetail.Key qKey = queueDetail.getKey();
		// Selects the backup task rows in NOT_ASSIGNED_YET status; each is rewritten as awaiting
		// with a fresh start date, and the task names are returned in order.
		QueueTaskDetail.Key key = new QueueTaskDetail.Key(qKey.workUnit, qKey.processId, qKey.activityId,
                QUEUE_TASK_WORK_NOT_ASSIGNED_YET, null, null);
		List qtds = getDatabaseModel().getAllQueueTaskRecord(key);

		QueueTaskDetail[] qtArray = (QueueTaskDetail[]) qtds.toArray(new QueueTaskDetail[]{ });
		String[] tasks = new String[qtArray.length];
		for (int i = 0; i < qtArray.length; i++) {
			QueueTaskDetail.Key qtKey = qtArray[i].getKey();
            updateQueueTaskRecordFromStatusToStatus(qtKey.workUnit, qtKey.processId, qtKey.activityId,
                    qtKey.status, qtKey.task, QUEUE_TASK_ACTION_AWAITING);

            tasks[i] = qtKey.task;

		} // for

		return tasks;

	}  // moveBackupTaskToActionAwaitingStatus()

    
    /**
	 *  moveBackupUserToActionAwaitingStatus
	 */
	private String[] moveBackupUserToActionAwaitingStatus() throws LawsonDBException {
		QueueDetail.Key qKey = queueDetail.getKey();
		// Selects the backup user rows in NOT_ASSIGNED_YET status and moves each to awaiting,
		// returning the user ids in order.
		MetricsDetail.Key key = new MetricsDetail.Key(qKey.workUnit, qKey.processId, qKey.activityId,
                QUEUE_METRICS_WORK_NOT_ASSIGNED_YET, null, null, null);
		List mds = getDatabaseModel().getAllMetricsRecord(key);

		MetricsDetail[] mdArray = (MetricsDetail[]) mds.toArray(new MetricsDetail[]{ });
		String[] users = new String[mdArray.length];
		for (int i = 0; i < mdArray.length; i++) {
			MetricsDetail.Key mdKey = mdArray[i].getKey();
            updateMetricsRecordFromStatusToStatus(mdKey.workUnit, mdKey.processId, mdKey.activityId, mdKey.status,
                    mdKey.Id, mdKey.task, QUEUE_METRICS_ACTION_AWAITING);

            users[i] = mdKey.Id;

		} // for

		return users;

	}  // moveBackupUserToActionAwaitingStatus()
    
    
    /**
	 *  findBackupTasks
	 */
	private String[] findBackupTasks() throws LawsonDBException {

		QueueDetail.Key qKey = queueDetail.getKey();
		// Runs the same query as moveBackupTaskToActionAwaitingStatus without changing anything,
		// so reassignWork can count before it starts.
		QueueTaskDetail.Key key = new QueueTaskDetail.Key(qKey.workUnit, qKey.processId, qKey.activityId,
                QUEUE_TASK_WORK_NOT_ASSIGNED_YET, null, null);
		List qtds = getDatabaseModel().getAllQueueTaskRecord(key);

		QueueTaskDetail[] qtdArray = (QueueTaskDetail[]) qtds.toArray(new QueueTaskDetail[]{ });
		String[] tasks = new String[qtdArray.length];
		for (int i = 0; i < qtdArray.length; i++) {
			QueueTaskDetail.Key qtKey = qtdArray[i].getKey();
			tasks[i] = qtKey.task;

		} // for

		return tasks;

	}  // findBackupTasks()
    

    /**
	 *  findBackupUsers
	 */
	private String[] findBackupUsers() throws LawsonDBException {

		QueueDetail.Key qKey = queueDetail.getKey();
		// Read-only counterpart of moveBackupUserToActionAwaitingStatus; it returns the backup
		// user ids.
		MetricsDetail.Key key = new MetricsDetail.Key(qKey.workUnit, qKey.processId, qKey.activityId,
                QUEUE_METRICS_WORK_NOT_ASSIGNED_YET, null, null, null);
		List mds = getDatabaseModel().getAllMetricsRecord(key);

		MetricsDetail[] mdArray = (MetricsDetail[]) mds.toArray(new MetricsDetail[]{ });
		String[] users = new String[mdArray.length];
		for (int i = 0; i < mdArray.length; i++) {
			MetricsDetail.Key mdKey = mdArray[i].getKey();
			users[i] = mdKey.Id;

		} // for
		return users;

	}  // findBackupUsers()
    

	/**
	 * moveOldWorkForTaskToReassignStatus: Moves work with ACTION_AWAITING status to the REASSIGN_WORK status.
	 * Work in ACTION_TAKEN status for the task is also moved to REASSIGNED_WORK.
	 */
	private void moveOldWorkForTaskToReassignStatus() throws LawsonDBException {

		QueueDetail.Key qKey = queueDetail.getKey();
        QueueTaskDetail.Key taskKey = new QueueTaskDetail.Key(qKey.workUnit, qKey.processId,
                qKey.activityId, QUEUE_TASK_ACTION_AWAITING, null, null);
		List list = getDatabaseModel().getAllQueueTaskRecord(taskKey);

		QueueTaskDetail[] qts = (QueueTaskDetail[]) list.toArray(new QueueTaskDetail[]{ });
		for (int i = 0; i < qts.length; i++) {
			QueueTaskDetail.Key qtKey = qts[i].getKey();
            // Each move deletes the row and adds it back with the new status, because the status
            // is part of the row's key.
            updateQueueTaskRecordFromStatusToStatus(qtKey.workUnit, qtKey.processId, qtKey.activityId,
                    qtKey.status, qtKey.task, QUEUE_TASK_REASSIGNED_WORK);
 		}

		// Rows whose action was already taken also become reassigned, so only the backups are
		// counted as current assignees.
		QueueTaskDetail.Key taskKey2 = new QueueTaskDetail.Key(qKey.workUnit, qKey.processId,
                qKey.activityId, QUEUE_TASK_ACTION_TAKEN, null, null);
		List qtAwaitingDispatchList = getDatabaseModel().getAllQueueTaskRecord(taskKey2);

		QueueTaskDetail[] qtAwaitingDispatchArray = (QueueTaskDetail[])
                qtAwaitingDispatchList.toArray(new QueueTaskDetail[]{ });
		for (int i= 0; i < qtAwaitingDispatchArray.length; i++) {
			QueueTaskDetail.Key qtKey = qtAwaitingDispatchArray[i].getKey();
            updateQueueTaskRecordFromStatusToStatus(qtKey.workUnit, qtKey.processId, qtKey.activityId,
                    qtKey.status, qtKey.task, QUEUE_TASK_REASSIGNED_WORK);

		} // for

	} // moveOldWorkForTaskToReassignStatus()


	/**
	 * moveOldWorkForUserToReassignStatus
	 */
	private void moveOldWorkForUserToReassignStatus() throws LawsonDBException {

		QueueDetail.Key qKey = queueDetail.getKey();
		// The id and task are null in the key, so the rows of both direct users and task users are
		// moved.
		MetricsDetail.Key metKey = new MetricsDetail.Key(qKey.workUnit, qKey.processId, qKey.activityId,
                QUEUE_METRICS_ACTION_AWAITING, null, null, null);
		List list = getDatabaseModel().getAllMetricsRecord(metKey);

		MetricsDetail[] mets = (MetricsDetail[]) list.toArray(new MetricsDetail[]{ });
		for (int i = 0; i < mets.length; i++) {
			MetricsDetail.Key metKey2 = mets[i].getKey();
            updateMetricsRecordFromStatusToStatus(metKey2.workUnit, metKey2.processId, metKey2.activityId,
                    metKey2.status, metKey2.Id, metKey2.task, QUEUE_METRICS_REASSIGNED_WORK);

		} //for

		MetricsDetail.Key metKey3 = new MetricsDetail.Key(qKey.workUnit, qKey.processId, qKey.activityId,
                QUEUE_METRICS_ACTION_TAKEN, null, null, null);
		List dList3 = getDatabaseModel().getAllMetricsRecord(metKey3);

		MetricsDetail[] mets3 = (MetricsDetail[]) dList3.toArray(new MetricsDetail[]{ });
		for (int ji = 0; ji < mets3.length; ji++) {
			MetricsDetail.Key metKey4 = mets3[ji].getKey();
            updateMetricsRecordFromStatusToStatus(metKey4.workUnit, metKey4.processId, metKey4.activityId,
                    metKey4.status, metKey4.Id, metKey4.task, QUEUE_METRICS_REASSIGNED_WORK);

		} // for

	} // moveOldWorkForUserToReassignStatus()


	/**
	 * getAllWorkForUser: Get all work for UserAction
	 */
	public static QueueDetail[] getAllWorkForUser(String Id,String product) throws LawsonDBException {

		// Starts at work unit 0 with no page limit, so the loop keeps fetching until the model
		// returns an empty page.
		return getAllWorkForUser(Id, 0L, Integer.MAX_VALUE, false,product);

	} // getAllWorkForUser()


    /**
	 * getAllWorkForUser: Get a page of work for UserAction
	 */
	public static QueueDetail[] getAllWorkForUser(String Id, long workUnit, int pageSize, boolean isReversePaging,String product)
        throws LawsonDBException {

		boolean isInitialCallFlag = true;
		int MAX_SE = 0;

		WorkUnitComparator wuComparator = new WorkUnitComparator();
		// The tree set drops work objects that the comparator treats as equal and returns the rest
		// in comparator order.
		TreeSet wuTreeSetDistinctObj = new TreeSet(wuComparator);

		if (isReversePaging) {
			// Reverse paging starts one above the given work unit; for example, 100 becomes 101.
			++workUnit;
		}
        // key1 fixes the user, the awaiting status and NOT_PART_OF_TASK, so only direct
        // assignments are listed. key2 is the moving position and starts at workUnit.
        MetricsDetail.Key key1 = new MetricsDetail.Key(Id, QUEUE_METRICS_ACTION_AWAITING, NOT_PART_OF_TASK,
                (Long) null, (Long) null, (String) null, null);
        MetricsDetail.Key key2 = new MetricsDetail.Key(Id, QUEUE_METRICS_ACTION_AWAITING, NOT_PART_OF_TASK,
                new Long(workUnit), null, null, null);

		while (MAX_SE < pageSize) {
            List qtList = null;
            if (isReversePaging) {
                // Reverse fetches always pass false as the first-call flag; forward fetches pass
                // true only on the first fetch.
                qtList = getDatabaseModel().getPreviousNMetricsRecords(key1, key2, pageSize, false);
            } else {
                qtList = getDatabaseModel().getNextNMetricsRecords(key1, key2, pageSize, isInitialCallFlag);
            }

            if (qtList.size() == 0) {
				break;
			}

            MetricsDetail[] metricsDetails = (MetricsDetail[]) qtList.toArray(new MetricsDetail[0]);
			isInitialCallFlag = false;
			if (isReversePaging) {
                // The next fetch continues from the edge of this page: its first record when
                // paging backward, its last when paging forward.
                key2 = metricsDetails[0].getKey();
			} else {
				key2 = metricsDetails[metricsDetails.length - 1].getKey();
			}

			List qDetailsList = new ArrayList();
			for (int i = 0; i < metricsDetails.length; i++) {
				MetricsDetail.Key metKey = metricsDetails[i].getKey();
                QueueDetail.Key key = new QueueDetail.Key(metKey.workUnit, metKey.processId,
                        metKey.activityId, null);
			    QueueDetail qDetail = getDatabaseModel().getQueueRecord(key);
                // A row is kept only when the queue row is visible, workUnitExists accepts it for
                // the product, and the set does not already hold it. Rejected rows cause another
                // fetch until pageSize objects are kept or a page comes back empty.
                if (qDetail != null && QUEUE_ACTION_AWAITING.equals(qDetail.getKey().displayStatus)
                        && workUnitExists(qDetail, product)) {
					if (wuTreeSetDistinctObj.add(qDetail)) {
						MAX_SE++;
					}
					// Stops the inner loop; the outer loop condition then ends the search.
					if (MAX_SE == pageSize) {
						break;

					}

				} // if

			} // for

		} // while

		return (QueueDetail[]) ((AbstractCollection)wuTreeSetDistinctObj).toArray(new QueueDetail[]{ });

	} //getAllWorkForUser()


	/**
	 * filterValidUsers
	 */
	private String[] filterValidUsers(String[] userIds, String displayType) {
		// Never returns null. Valid ids keep their input order, and each invalid id produces one
		// warning.
		List list = new ArrayList();
		if (userIds != null) {
			for (int i = 0; i < userIds.length; i++) {
				if (isValidUser(userIds[i])) { 
					list.add(userIds[i]);
				} else {
				    doWarning("Warning: " + displayType + " " + "\"" + userIds[i] + "\" is not a valid user.");
				} // else

			} // end for

		} // end if

		return (String[]) list.toArray(new String[]{ });
	} // filterValidUsers()

    
    /**
	 * isValidUser
	 */
    private static boolean isValidUser(String id) {
		UserProfileDetail.Key upKey = new UserProfileDetail.Key(id, null);
        UserProfileDetail upDetail = null;
		try {
            // A database failure is treated the same as a missing profile, so the user counts as
            // invalid.
            upDetail = getDatabaseModel().getUserProfileRecord(upKey);
		} catch (LawsonDBException e) {
			e.printStackTrace();

        } // catch

		if (upDetail == null) {
			System.out.println("Warning: UserAction Ignoring user " + id);

        } // if

		return upDetail != null;

	} // isValidUser()


    /**
	 * filterWorksWithCategory: Returns false when filtering applies and the category of the work object
	 * is not one of the categories passed in.
	 */ 
    private static boolean filterWorksWithCategory(QueueDetail qDetail , Map catMap ,boolean applyFilter) {
		boolean result = false;
		// Example: with filtering on and category values {A, B}, work in A is kept, work in C is
		// dropped, and work with an empty category is kept. The map's values are compared, not its
		// keys.
		if (applyFilter &&
                qDetail.getKey().categoryValue.length() != 0) {
			// Keep the work object only if its category value is in the categories passed in.
		    if (catMap.containsValue(qDetail.getKey().categoryValue)) {
				result = true;    
            }
		} else {
		    // No filtering, or the work object has no category.
		    result = true;

        } // else

		return result;
	} // filterWorksWithCategory()


	/**
	 * getAllWorkForTaskUser
	 */
	public static QueueDetail[] getAllWorkForTaskUser(String task, String user, String product) throws LawsonDBException {
		// Starts at work unit 0 with no page limit, with findFirstOnly false.
		return getAllWorkForTaskUser(task, user, 0L, Integer.MAX_VALUE, false, false,product);

	} // getAllWorkForTaskUser()

    
    /**
	 * getAllWorkForTaskUser: Get a page of work for UserAction
	 */
	public static QueueDetail[] getAllWorkForTaskUser(String task, String user, long workUnit, int pageSize,
            boolean isReversePaging, boolean findFirstOnly, String product) throws LawsonDBException {
		int MAX_SE = 0;

		Map catMap = new HashMap();
		boolean userUsesCalendarRestSearchOption = false;
		boolean isInitialCallFlag = true;

		WorkUnitComparator workUnitComparator = new WorkUnitComparator();
		TreeSet workUnitTreeSet = new TreeSet(workUnitComparator);

		// seqCategory 1 selects the category-by-category search and 0 the task-based search.
		// partition is the number of task rows read per fetch in the task-based search.
		int seqCategory = 1;
		int partition = 25;
		if (isReversePaging) {
			workUnit++;
		}

		// For a user who is not in the task nothing is queried, and the trimming at the end
		// returns an empty array.
		if (isUserPartOfTask(task, user)) {
			if (DbUtils.isCatFilterOn(user, task)) {
				// The empty category added here makes the category loop also visit work that has
				// no category.
				catMap = DbUtils.getCategories(user, task);
				catMap.put("", "");
				userUsesCalendarRestSearchOption = true;
				// A WFCONFIG / CAT_SEARCH_ORDER setup value of "n", "N" or "0" switches to the
				// task-based search, which checks each row's category with filterWorksWithCategory
				// instead.
				SetupDetail setupDetail =
                    getDatabaseModel().getSetupRecord(new SetupDetail.Key("WFCONFIG",
                         "CAT_SEARCH_ORDER", null));
				if (setupDetail != null &&
                        (setupDetail.fieldValue.equalsIgnoreCase("n") ||
					setupDetail.fieldValue.equals("0"))) {
					seqCategory = 0;
				} // if

			} // if

			// The task-based search is used when the user has no category filter or the setup
			// value selects it, and it returns the sorted set without trimming.
			if (!userUsesCalendarRestSearchOption || seqCategory == 0) {
				QueueTaskDetail.Key key = new QueueTaskDetail.Key(task, QUEUE_TASK_ACTION_AWAITING, null, null,
                        null, null);
				QueueTaskDetail.Key key2 = new QueueTaskDetail.Key(task, QUEUE_TASK_ACTION_AWAITING,
                        new Long(workUnit), null, null, null);
				while (MAX_SE < pageSize) {
					List list = null;

                    if (isReversePaging) {
                        list = getDatabaseModel().getPreviousNQueueTaskRecords(key, key2, partition, false);

                    } else {
                        list = getDatabaseModel().getNextNQueueTaskRecords(key, key2, partition, isInitialCallFlag);
                    }
					isInitialCallFlag = false;

					QueueTaskDetail[] qtArray = (QueueTaskDetail[]) list.toArray(new QueueTaskDetail[]{ });
					if (list.size() == 0) {
						break;
					} // if

					if (isReversePaging) {
						key2 = qtArray[0].getKey();
					} else {
						key2 = qtArray[qtArray.length - 1].getKey();
					} // else

					for (int i = 0; i < qtArray.length; i++) {
						QueueTaskDetail.Key qtKey = qtArray[i].getKey();

                        QueueDetail.Key key1 = new QueueDetail.Key(qtKey.workUnit, qtKey.processId,
                                qtKey.activityId, null);
                        QueueDetail qd = getDatabaseModel().getQueueRecord(key1);

                        if (qd != null && QUEUE_ACTION_AWAITING.equals(qd.getKey().displayStatus) &&
                                filterWorksWithCategory(qd, catMap, userUsesCalendarRestSearchOption)) {

                            // Work that this user has already taken action on, or that was
                            // reassigned away from this user, for this task is skipped.
                            MetricsDetail.Key metKey = new MetricsDetail.Key(user, qtKey.task,
                                QUEUE_METRICS_ACTION_TAKEN, qtKey.workUnit, qtKey.processId, qtKey.activityId,
                                null);
                            if (getDatabaseModel().getMetricsRecord(metKey) == null) {
                                metKey.status = QUEUE_METRICS_REASSIGNED_WORK;
                                if (getDatabaseModel().getMetricsRecord(metKey) == null
                                        && workUnitExists(qd, product)) {
                                    workUnitTreeSet.add(qd);
                                    if (++MAX_SE == pageSize)
                                        break;
                                } // if
                            } // if
                        } // if

					} // for

				} // while

				// Sort and return results
				return (QueueDetail[]) ((AbstractCollection)workUnitTreeSet).toArray(new QueueDetail[] { });

			} //if

			// Search category by category
			Iterator iter = catMap.values().iterator();
			// Each category is searched separately, starting from the same work unit, and the page
			// count resets for each category. The combined set can therefore exceed pageSize and
			// is trimmed at the end.
			while (iter.hasNext()) {

				String category = (String) iter.next();
				QueueDetail.Key qCategoryKey1 = new QueueDetail.Key(category, QUEUE_ACTION_AWAITING, null,
                        null, null, null);
				QueueDetail.Key qCategoryKey2 = new QueueDetail.Key(category, QUEUE_ACTION_AWAITING,
                        new Long(workUnit), null, null, null);

				int MAX_NUM_RECORDS = 0;
				while (MAX_NUM_RECORDS < pageSize) {
					List qCategoryList = null;
					if (isReversePaging) {
						qCategoryList = getDatabaseModel().getPreviousNQueueRecords(qCategoryKey1,
                                qCategoryKey2, pageSize > 10 ? pageSize : 10, false);
					} else {
						// At least 10 records are read per fetch; a probe with pageSize 1 still
						// reads 10.
						qCategoryList = getDatabaseModel().getNextNQueueRecords(qCategoryKey1,
                                qCategoryKey2, pageSize > 10 ? pageSize : 10, isInitialCallFlag);
                    }
					if (qCategoryList.size() == 0) {
						break;
                    }

					isInitialCallFlag = false;
					QueueDetail[] qCategoryArray = (QueueDetail[]) qCategoryList
							.toArray(new QueueDetail[] {});
					int len = qCategoryArray.length;
					// Get last queue detail object
                    if (isReversePaging) {
						qCategoryKey2 = qCategoryArray[0].getKey();
                    } else {
						qCategoryKey2 = qCategoryArray[len - 1].getKey();
                    }
					for (int i = 0; i < len; i++) {
						QueueDetail qDetail = qCategoryArray[i];
						if (qDetail.getKey().displayStatus.equals(QUEUE_ACTION_AWAITING)) {
							QueueTaskDetail.Key qtKey = new QueueTaskDetail.Key(qDetail.getKey().workUnit,
                                    qDetail.getKey().processId, qDetail.getKey().activityId,
									QUEUE_TASK_ACTION_AWAITING, task, null);
							// Work is counted only when this task has an awaiting row on it.
							if (getDatabaseModel().getQueueTaskRecord(qtKey) != null) {

								MetricsDetail.Key metKey = new MetricsDetail.Key(
                                        qDetail.getKey().workUnit, qDetail.getKey().processId,
										qDetail.getKey().activityId, QUEUE_METRICS_ACTION_TAKEN, user, task,
										null);
								if (getDatabaseModel().getMetricsRecord(metKey) == null) {
									metKey.status = QUEUE_METRICS_REASSIGNED_WORK;
									if (getDatabaseModel().getMetricsRecord(metKey) == null
                                            && workUnitExists(qDetail, product)
                                            && workUnitTreeSet.add(qDetail)) {
										// Check if we need to find just first object
										if (findFirstOnly) {
											// findFirstOnly returns as soon as one work object has
											// been accepted into the set.
											QueueDetail[] distinctQArray = (QueueDetail[]) ((AbstractCollection)workUnitTreeSet)
													.toArray(new QueueDetail[] {});
											return distinctQArray;
										}
										if (++MAX_NUM_RECORDS == pageSize) {
											break;
										}
									} // if
								} // if
							} // if
						} // if
					} // for
				} // while
			} //while
		}

		QueueDetail[] distinctQArray = (QueueDetail[]) ((AbstractCollection)workUnitTreeSet).toArray(new QueueDetail[] { });

		int distinctQArrayLength = distinctQArray.length;
		// Trimming example: with 12 distinct objects and pageSize 10, a forward page keeps sorted
		// entries 0 to 9 and a reverse page keeps entries 2 to 11, the last ten.
		int resultsetCount = (distinctQArrayLength >= pageSize) ? pageSize : distinctQArrayLength;
		QueueDetail[] finalQArray = new QueueDetail[resultsetCount];

		// With fewer than pageSize objects, all of them are copied in sorted order.
		if (resultsetCount < pageSize) {
			for (int i = 0; i < resultsetCount; i++) {
				finalQArray[i] = distinctQArray[i];
			}
		} // if

		else if (!isReversePaging) {
			for (int i = 0; i < pageSize; i++) {
				finalQArray[i] = distinctQArray[i];
			}
		}
		else {
			int k = 0;
			for (int j = distinctQArrayLength - pageSize; j < distinctQArrayLength; j++) {
				finalQArray[k] = distinctQArray[j];
				k++;
			}
		} 
		return finalQArray;

	} // getAllWorkForTaskUser()
    
    
	/**
	 * Accepts work only when both its work-unit record and its activity record exist. A non-empty
	 * product must match the work unit's product, ignoring case; a null or empty product accepts
	 * any product.
	 */
	public static boolean workUnitExists(QueueDetail qDetail,String product) {
    boolean result = false;
    WorkUnitBDetail wb = null;
    ActivityDetail actDetail=null;
    try {
        WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(qDetail.getKey().workUnit, null);
        wb = getDatabaseModel().getWorkUnitBRecord(key);
        ActivityDetail.Key key1 = new ActivityDetail.Key(qDetail.getKey().workUnit, qDetail.getKey().processId, qDetail.getKey().activityId,
                                     null);
        actDetail =getDatabaseModel().getActivityRecord(key1);

    } catch (Exception e) {
        // A lookup failure counts as not existing; if the activity lookup fails after the work
        // unit was found, the null activity still rejects the work.
        result = false;
    }
    if (wb != null && actDetail!=null) {
        if((product!=null)&&(product.length()>0)) { 
            if(product.equalsIgnoreCase(wb.product)) {
                result = true;
            }
        }
        else {
            result = true;
        }
        // When the read-only flag CHECK_WORKUNIT_STATUS_ENABLED is on, a work unit whose status
        // equals 8 is rejected even if its product matches.
        if((ReadOnlyConfigProperties.CHECK_WORKUNIT_STATUS_ENABLED)&&(wb.status.equals(new Integer(8))))    {
            result=false;
        }    
    } else {
        result = false;
    } // else
    return result;

} // workUnitExists()
	

	/**
	 *  isUserPartOfTask
	 */
	private static boolean isUserPartOfTask(String task, String id) throws LawsonDBException {

		// Membership means a user-task row exists for the id and the task.
		UserTaskDetail.Key key = new UserTaskDetail.Key(id, task, null);
        UserTaskDetail utDetail = getDatabaseModel().getUserTaskRecord(key);

		boolean result = false;
		if (utDetail != null) {
			result = true;
		}
		return result;

	} // isUserPartOfTask()

	
	/**
	 * takeActionForUser
	 */
	public void takeActionForUser(String userId, String actionTaken, String remarks) throws LawsonDBException {
        // Direct users act with task NOT_PART_OF_TASK and without forcing.
        takeActionForUser(userId, NOT_PART_OF_TASK, actionTaken, remarks);
    }


	/**
	 * takeActionForUser
	 */
	public void takeActionForUser(String userId, String actionTaken, String remarks, boolean forceTimeOut) throws LawsonDBException {
        // Lets callers force a direct user's action, as takeActionForAdminUser does.
        takeActionForUser(userId, NOT_PART_OF_TASK, actionTaken, remarks, forceTimeOut);
    }


	/**
	 * takeActionForUser
	 */
	public void takeActionForUser(String userId, String task, String actionTaken, String remarks) throws LawsonDBException {
        // Task users act without forcing, so the proceeding logic runs.
        takeActionForUser(userId, task, actionTaken, remarks, false);
    }


    /**
	 * takeActionForUser: Core method for user-task-work take action.
     * 
     * @param userId 
     * @param task 
     * @param actionTaken 
     * @param remarks 
     * @param forceTimeOut
     * @throws LawsonDBException 
	 */
	private void takeActionForUser(String userId, String task,
                                   String actionTaken, String remarks, boolean forceTimeOut)
            throws LawsonDBException {

		QueueDetail.Key key = queueDetail.getKey();
		this.actionTaken = actionTaken;
		
		// The forced path is used for time-out and administrator actions. It skips the status and
		// repeat checks, the counter and the proceeding logic, marks the queue row
		// taken-not-informed with timeOut ACTION_DONE, and marks every task row taken. It still
		// needs an awaiting metrics row for the user, which callers add first.
		if (forceTimeOut) {
			updateMetricsRecordForActionTaken(userId, task, actionTaken, remarks);
			updateQueueRecordForActionTakenAndChangeStatus(actionTaken, QUEUE_ACTION_TAKEN_NOT_INFORMED_SERVER,
                    TIME_OUT_SET_ACTION_DONE);
			updateQueueTaskRecordsForActionTaken(key.workUnit, key.processId, key.activityId);

		} else { 
			// The work must still be awaiting; once it has been released, later actions are
			// refused.
			if (!key.displayStatus.equals(QUEUE_ACTION_AWAITING)) {
			    throw new LawsonDBException("Warning: Work Object has already been processed.");
			}
			// didUserAlreadyTakeAction is true whenever no awaiting metrics row exists for this
			// user and task, which also covers a user who was never assigned.
			if (didUserAlreadyTakeAction(userId, task)) {
			    throw new LawsonDBException("Warning: User already took action before.");
			}
			updateMetricsRecordForActionTaken(userId, task, actionTaken, remarks);
			// The counter is stored before the proceeding logic reads totalUsersThatTookAction.
			incrementTotalUserThatTookActionInQueueTable();

			// Now do proceeding logic to find out if we can release work now.
            FgaUserAction.ProceedingLogic logic = new FgaUserAction.ProceedingLogic(
                queueDetail.proceedingLogicType, queueDetail.proceedingLogicValue1, queueDetail.proceedingLogicValue2);
            logic.setFailAction(queueDetail.failAction);

			// Any-one-user logic releases the work with the first action taken.
			if (FgaUserAction.ProceedingLogic.TYPE_ANY_ONE_USER.equals(logic.getType())) {
				updateQueueRecordForActionTakenAndChangeStatus(actionTaken, QUEUE_ACTION_TAKEN_NOT_INFORMED_SERVER);

				dispatchNow = true;

			} else if (FgaUserAction.ProceedingLogic.TYPE_PERCENTAGE_USER_SAME_ACTION.equals(logic.getType())) {
				// Counts the taken metrics rows that carry this same action.
				long usersThatTookTheLastAction = numberOfUsersThatTookTheLastAction(actionTaken);
				long totalNumberOfUsers = queueDetail.totalNumberOfUsers;

				// Example: 5 users and 60 percent required; when the third user chooses action A,
				// 3 of 5 gives 60, which is at least 60, so the work is released with A.
				if (calculatePercentage(usersThatTookTheLastAction, totalNumberOfUsers) >=
                        logic.getPercentage()) {

					updateQueueRecordForActionTakenAndChangeStatus(actionTaken,
                            QUEUE_ACTION_TAKEN_NOT_INFORMED_SERVER);

					dispatchNow = true;

				} else {
					// Best share still reachable if all remaining users chose this action. With 5
					// users, 60 required, 3 acted and 1 for this action: 1 + (5 - 3) = 3 gives 60,
					// so the work keeps waiting. With 4 acted and 1 for it: 1 + 1 = 2 gives 40, so
					// the fail action is used.
					int possibleHighestPercentage = calculatePercentage(usersThatTookTheLastAction
							+ (totalNumberOfUsers - queueDetail.totalUsersThatTookAction), totalNumberOfUsers);


					if (possibleHighestPercentage < logic.getPercentage()) {
					    updateQueueRecordForActionTakenAndChangeStatus(queueDetail.failAction,
                                QUEUE_ACTION_TAKEN_NOT_INFORMED_SERVER);

						this.actionTaken = queueDetail.failAction;
						dispatchNow = true;

					}

				} // else

				// If every user has acted and nothing released the work, the fail action is used.
				if (totalNumberOfUsers <= queueDetail.totalUsersThatTookAction && !dispatchNow) {
				    updateQueueRecordForActionTakenAndChangeStatus(queueDetail.failAction,
                            QUEUE_ACTION_TAKEN_NOT_INFORMED_SERVER);

					this.actionTaken = queueDetail.failAction;
					dispatchNow = true;

				}

			} else if (FgaUserAction.ProceedingLogic.TYPE_ACTION_PERCENTAGE.equals(logic.getType())) {
				long totalNumberOfUsers = queueDetail.totalNumberOfUsers;
				// Only the action named by value1 can reach the threshold. Any other action only
				// triggers the check whether the target is now out of reach.
				if (actionTaken.equals(logic.getValue1())) {
                    long usersThatTookTheLastAction = numberOfUsersThatTookTheLastAction(actionTaken);
					// Example: 4 users and 75 percent required; the third vote for the target
					// gives 75, which releases the work with that action.
					if (calculatePercentage(usersThatTookTheLastAction, totalNumberOfUsers) >=
                        logic.getPercentage()) {

                        updateQueueRecordForActionTakenAndChangeStatus(actionTaken,
                            QUEUE_ACTION_TAKEN_NOT_INFORMED_SERVER);

						dispatchNow = true;
					} else {
						dispatchNow = didReverseConditionMeet(logic, totalNumberOfUsers);
                    }
				} else {
					dispatchNow = didReverseConditionMeet(logic, totalNumberOfUsers);
                }

				// Same fallback as the previous logic: when everyone has acted without a release,
				// the fail action is used.
				if (totalNumberOfUsers <= queueDetail.totalUsersThatTookAction && !dispatchNow) {
				    updateQueueRecordForActionTakenAndChangeStatus(queueDetail.failAction,
                            QUEUE_ACTION_TAKEN_NOT_INFORMED_SERVER);

					this.actionTaken = queueDetail.failAction;
					dispatchNow = true;
				}
                
			} // else if

			// On release, every task row of the work moves to taken.
			if (dispatchNow) {
				updateQueueTaskRecordsForActionTaken(key.workUnit, key.processId, key.activityId);
			} 

		} // else - Not forced

	} // takeActionForUser()


	/**
	 * didReverseConditionMeet: Check to see if given proceeding logic provides fail condition for percentage logic.
     * If so then apply fail action.
     */
	private boolean didReverseConditionMeet(FgaUserAction.ProceedingLogic logic, long totalNumberOfUsers) throws LawsonDBException {
        boolean result = false;
        // Releases with the fail action once the other choices exceed 100 minus the required
        // percentage. Example: 4 users and 75 percent required, so the limit is 25; one other
        // choice is exactly 25 and the work waits, while a second gives 50, and the target can
        // then reach at most 2 of 4.
        if (calculatePercentage(numberOfUsersThatDidNotTakeThisAction(logic.getValue1()), totalNumberOfUsers) >
					(100 - logic.getPercentage())) {
            // the required percentage can no longer be reached, hence release with the fail action.
            updateQueueRecordForActionTakenAndChangeStatus(queueDetail.failAction,
                    QUEUE_ACTION_TAKEN_NOT_INFORMED_SERVER);

            actionTaken = queueDetail.failAction;
            result = true;
        }

        return result;

    } // didReverseConditionMeet()


    /**
	 * takeDecidingAction: Forced Time Out.
	 */
	private void takeDecidingAction() throws LawsonDBException {
		try {
			// Acts under a fixed system user id. That id first gets an awaiting metrics row,
			// because the forced path moves an existing awaiting row to taken; a duplicate is
			// reported as an action already taken.
			String id = "bpmsystem";
			String timeOutAction = queueDetail.timeOutAction;

			try {
				addMetricsRecordForUserTask(id, NOT_PART_OF_TASK, QUEUE_METRICS_ACTION_AWAITING);
			} catch (LawsonDBDuplicateElementException lde) {
			    lde.printStackTrace();
                throw new LawsonDBException("Warning: User already took action before.", lde);
			} // catch

			// Forced action using the queue row's timeOutAction, with a fixed remark.
			takeActionForUser(id, timeOutAction, "Timeout Action", true);
			if (needToDispspatchNow()) {
				// Dispatches only when dispatchNow is set, which
				// reassignOrTakeActionOnAllTimedOutWork does before calling this method. Host and
				// port come from read-only configuration.
				dispatchWork(id, ReadOnlyConfigProperties.EPS_SERVER_HOST , ReadOnlyConfigProperties.EPS_SERVER_PORT );
			}
		} catch (Exception e) {
			// Every failure, including a dispatch failure, is logged and rethrown as the database
			// exception.
			e.printStackTrace();
            System.out.println("Error while dispatching work.");
			throw new LawsonDBException("Error while dispatching work.",e);
		}

	} // takeDecidingAction()


	/**
	 * updateReminded
	 */
	private void updateReminded(int reminderNum) throws LawsonDBException {
		// Sets the reminder flag to "Y". isItTimeToSendReminderMessage picks only rows whose flag
		// is "N", so the same reminder is not sent again.
		if (reminderNum == FIRST) {
            queueDetail.reminder1 = "Y";
		} else {
            queueDetail.reminder2= "Y";
		}

		queueDetail = getDatabaseModel().changeQueueRecord(queueDetail);

	} // updateReminded()


	/**
	 *  getMssgSubject
	 */
	private String getMssgSubject(int nMessg) {
		// Returns null before getMessgDetails has filled the slot; an index outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		return messgSubject[nMessg];

	} // getMssgSubject()


	/**
	 *  getMssgContent
	 */
	private String getMssgContent(int nMessg) {
		return messgContent[nMessg];

	} // getMssgContent() 


	/**
	 * getWorkUnit
	 */ 
	private Long getWorkUnit() {
		return queueDetail.getKey().workUnit;

	} // getWorkUnit()


	/**
	 * getProceedingLogicType
	 */
	private Integer getProceedingLogicType() {
		return queueDetail.proceedingLogicType;
		
	} // getProceedingLogicType()


	/**
	 *  getAdditionalNotifyType
	 */
	private Integer getAdditionalNotifyType(int reminderNum) {
		// FIRST selects the first-reminder field; any other number selects the second.
		return (reminderNum == FIRST ? queueDetail.additionalNotifyType1 : queueDetail.additionalNotifyType2);

    } // getAdditionalNotifyType()


	/**
	 * getNotifyAllUsersThatDidNotTakeAction
	 */
	private boolean getNotifyAllUsersThatDidNotTakeAction(int reminderNum) {
		boolean result = false;

        String temp = reminderNum == FIRST? queueDetail.notifyAllActionAwaitingUsers1 :
                queueDetail.notifyAllActionAwaitingUsers2;
        // Only "Y", in either case, enables this; a null field gives false.
        if ("Y".equalsIgnoreCase(temp)) {
            result = true;
        } // if

		return result;

	} // getNotifyAllUsersThatDidNotTakeAction()


	/**
	 * getReminderNotifyTask
	 */
	private String getReminderNotifyTask(int reminderNum) {
		// Returns the additional-notify value for the chosen reminder, which sendReminderMessage
		// uses as a task name when the notify type is task.
		return (reminderNum == FIRST ? queueDetail.additionallyNotify1 :
                queueDetail.additionallyNotify2);

	} // getReminderNotifyTask()


	/**
	 * getReminderNotifyUser
	 */
	private String getReminderNotifyUser(int reminderNum) {
		// Reads the same fields as getReminderNotifyTask; the notify type decides whether
		// sendReminderMessage treats the value as a user id.
		return (reminderNum == FIRST ? queueDetail.additionallyNotify1 :
                queueDetail.additionallyNotify2);

	} // getReminderNotifyUser()


	/**
	 * isReassignSet
	 */
	private boolean isReassignSet() {
		// True for both reassign modes, the plain one and the one toward a supervisor.
		return (TIME_OUT_SET_REASSIGN.equals(queueDetail.timeOut) ||
                TIME_OUT_SET_REASSIGN_TO_SUPERVISOR.equals(queueDetail.timeOut));

	} // isReassignSet()


	/**
	 * isTimeOutActionSet
	 */
	private boolean isTimeOutActionSet() {
		return TIME_OUT_SET_ACTION.equals(queueDetail.timeOut);

	} // isTimeOutActionSet()

    
    /**
	 * getTimeOut: Gets time out
	 */
	private String getTimeOut() {
		return queueDetail.timeOut;

	} // getTimeOut()


    /**
	 * getMsgHeaderRec: gets the header record with the given number
	 */
	private QueueMessageHeaderDetail getMsgHeaderRec(Long workUnit, Long processId, String activityId, Integer headerNum)
            throws LawsonDBException {
		// Returns null when no header exists for this number.
		QueueMessageHeaderDetail.Key key = new QueueMessageHeaderDetail.Key(workUnit,processId, activityId,
                headerNum, null);

		return getDatabaseModel().getQueueMessageHeaderRecord(key);
	} //getMsgHeaderRec()
	
	
	/**
	 * getMessgDetails
	 */
	private void getMessgDetails() throws LawsonDBException {
		QueueDetail.Key key = queueDetail.getKey();
        // Null header and detail numbers select every message detail record of this work.
        QueueMessageDtlDetail.Key key2 = new QueueMessageDtlDetail.Key(key.workUnit, key.processId, key.activityId,
                null, null, null);
		List qmdLst = getDatabaseModel().getAllQueueMessageDtlRecord(key2);
		
		int chunks = qmdLst.size();
		
		// With no detail records, nothing changes and the slots keep their previous values, which
		// are null for a fresh instance.
		if (chunks > 0) { 
			String subject1 = "";
			String content1 = "";
			String subject2 = "";
			String content2 = "";
			String subject3 = "";
			String content3 = "";
			
			QueueMessageDtlDetail qmdDetail = null;
			QueueMessageHeaderDetail qmhHeaderDetail = null;
			
			QueueMessageHeaderDetail qmhHeaderDetail_1 = null;
			QueueMessageHeaderDetail qmhHeaderDetail_2 = null;
			
			if ((qmhHeaderDetail_1 = getMsgHeaderRec(key.workUnit, key.processId, key.activityId,
                    new Integer(1))) != null) {
				subject1 = qmhHeaderDetail_1.subject;
            }
			
			if ((qmhHeaderDetail_2 = getMsgHeaderRec(key.workUnit, key.processId, key.activityId,
                    new Integer(2))) != null) {
				subject2 = qmhHeaderDetail_2.subject;
            }
			
			if ((qmhHeaderDetail = getMsgHeaderRec(key.workUnit, key.processId, key.activityId,
                    new Integer(3))) != null) {
				subject3 = qmhHeaderDetail.subject;
            }
			
			for (int i = 0; i < qmdLst.size(); i++) {
				qmdDetail = (QueueMessageDtlDetail) qmdLst.get(i);
				// Detail records are joined per message number in list order; numbers other than 1
				// to 3 are ignored.
				switch (qmdDetail.getKey().messageNumber) {
					case 1:
						content1 = content1 + qmdDetail.message;
						break;
					case 2:
						content2 = content2 + qmdDetail.message;
						break;
					case 3:
						content3 = content3 + qmdDetail.message;
						break;
				}
			}

			// Unescaping happens after joining, matching the escaping applied before splitting
			// when the message was stored.
			content1 = Utils.unEscapeSpaces(content1);
			content2 = Utils.unEscapeSpaces(content2);
			content3 = Utils.unEscapeSpaces(content3);

			// Each slot index is the header number minus one, so reminderNum FIRST (0) reads
			// header 1.
			messgSubject[0] = subject1;
			messgContent[0] = content1;
			messgSubject[1] = subject2;
			messgContent[1] = content2;
			messgSubject[2] = subject3;
			messgContent[2] = content3;
		}
	}


	/**
	 * getWaitHours
	 */
	private int getWaitHours(int reminderNum)
		{
		// FIRST reads waitHour1 and any other number reads waitHour2; the chosen field must not be
		// null.
		return (reminderNum == FIRST ? queueDetail.waitHour1.intValue() :
                queueDetail.waitHour2.intValue());

	} // getWaitHours()


	/**
	 * isItTimeToReassignOrProceed
	 */
	private boolean isItTimeToReassignOrProceed() {
		boolean result = false;
        Calendar calendar = new GregorianCalendar();
		// Measured from the activity start date and time given to the private constructor.
		Calendar calendar1 = Utils.getDateTimeStamp(getStartDate(), getStartTime());
		if (isReassignSet() || isTimeOutActionSet()) {
			int hours = getReassignHours();

			Calendar timeToReassign_or_Proceed = (Calendar) calendar1.clone();
			timeToReassign_or_Proceed.add(Calendar.HOUR, hours);

			// True strictly after the start plus timeOutHour; for example, a start at 09:00 with
			// 24 hours becomes true just after 09:00 the next day.
			if (calendar.after(timeToReassign_or_Proceed)) {
				result = true;
			}
		} //if
		return result;

	} // isItTimeToReassignOrProceed()


	/**
	 * getReassignHours
	 */
	private int getReassignHours() {
		return queueDetail.timeOutHour;

	} // getReassignHours()


	/**
	 * isReminded
	 */
	private String isReminded(int reminderNum) {
		return (reminderNum == FIRST? queueDetail.reminder1 :
                queueDetail.reminder2);

	} // isReminded()


	/**
	 * getStartDate
	 */
	private String getStartDate() {
		return _startDate;

	} // getStartDate()


	/**
	 * getStartTime
	 */
	private String getStartTime() {
		return _startTime;

	} // getStartTime()


	/**
	 * isItTimeToSendReminderMessage
	 */
	private boolean isItTimeToSendReminderMessage(int reminderNum) {
		boolean result = false;
        Calendar calendar = new GregorianCalendar();
		Calendar calendar1 = Utils.getDateTimeStamp(getStartDate(), getStartTime());
		// Only a reminder still flagged "N" can be due. Example: a start at 09:00 with waitHour1
		// of 4 makes the first reminder due after 13:00.
		if ("N".equals(isReminded(reminderNum))) {
			int hours = getWaitHours(reminderNum);
			Calendar timeForReminderMssg = (Calendar) calendar1.clone();
			timeForReminderMssg.add(Calendar.HOUR, hours);

			if (calendar.after(timeForReminderMssg)) {
				result = true;
			}

		} // if

		return result;

	} //isItTimeToSendReminderMessage()


	/**
	 * getWorkUnitRecord: Gets Workunit given queuedetail
	 */
	public static WorkUnitBDetail getWorkUnitRecord(QueueDetail qDetail) throws LawsonDBException {
		// The work-unit lookup uses only the work unit number.
		WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(qDetail.getKey().workUnit, null);
		return getDatabaseModel().getWorkUnitBRecord(key);

	} // getWorkUnitRecord()
    
    
	/**
	 * dispatchWork
	 */
	public void dispatchWork(String id, String host, int port) throws Exception {
		try {
			// A database failure keeps its cause. Any other failure, including connection and
			// write errors, becomes a generic message saying the server is not running.
			sendWorkToServer(id, host, port);
		}
		catch(LawsonDBException lde) {
		    lde.printStackTrace();
            throw new LawsonDBException("Error: Unable to update Queue table.", lde);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception("BPM server is not running. Try again later.");
		}

	} // dispatchWork()


	/**
	 * getActivityRecord: Gets ActivityRecord given QueueDetail object
	 */
	public static ActivityDetail getActivityRecord(QueueDetail qDetail) throws LawsonDBException {
		QueueDetail.Key key = qDetail.getKey();
		ActivityDetail.Key actKey = new ActivityDetail.Key(key.workUnit, key.processId, key.activityId, null);
		return getDatabaseModel().getActivityRecord(actKey);
		
	} // getActivityRecord()


	/**
	 * sendWorkToServer
	 */
	public void sendWorkToServer(String userId, String host, int port) throws Exception {

		QueueDetail.Key key = queueDetail.getKey();

		// Define message
		String inputMessage;
		StringBuffer sendBuffer = new StringBuffer();
		// The message is a sequence of NUL-terminated "Name =value" fields, starting with message
		// type 43.
		sendBuffer.append("MessageType =43");
        sendBuffer.append('\0');
		sendBuffer.append("WorkUnit =" + key.workUnit + '\0');
		sendBuffer.append("ProcessId =" + key.processId + '\0');
		// Both lookups must find a record; a missing work-unit or activity record throws
		// NullPointerException before any connection opens.
		sendBuffer.append("ProcessName =" + UserActionManager.getWorkUnitRecord(queueDetail).getKey().processName + '\0');
		sendBuffer.append("ActivityId =" + key.activityId + '\0');
		sendBuffer.append("ActivityName =" + UserActionManager.getActivityRecord(queueDetail).name + '\0');
		// Sends the current actionTaken, which may be the fail action set by the proceeding logic.
		sendBuffer.append("Action =" + getActionTaken() + '\0');
		sendBuffer.append("HostName = " + '\0');
		sendBuffer.append("CcsProdline = " + '\0');
		sendBuffer.append("User =" + userId + '\0');
		sendBuffer.append("Password = " + '\0');
		sendBuffer.append("CgiExt = " + '\0');

		inputMessage =  sendBuffer.toString();

		Connection conn = null;
		try {
			conn = new Connection(host,port,true);
		}
		catch(Exception e) {
		    e.printStackTrace();
            throw new Exception("Error: Connecting to BPM Server " + e.getMessage());
        } // catch

		if (conn != null) {
			try {
				// getBytes uses the platform default charset.
				conn.write(inputMessage.getBytes());
			}
			catch(Exception e) {
				e.printStackTrace();
				throw new Exception("Error writing to BPM Server" + e.getMessage());
			}
			finally {
				if (conn != null) {
					conn.close();
				}
			}
		}


	} // sendWorkToServer()


	/**
	 * needToDispspatchNow
	 */
	public boolean needToDispspatchNow() {
		// Reflects the sticky dispatchNow field of this instance.
		return dispatchNow;

	} // needToDispspatchNow()
    
	
	/**
	 * calculatePercentage
	 */
	private int calculatePercentage(long total, long totalNum) {
		// The float ratio is truncated: 2 of 3 gives 66. A zero totalNum gives NaN, cast to 0, for
		// a zero count and infinity, cast to Integer.MAX_VALUE, otherwise.
		return (int) (((float) total / (float) totalNum) * 100);

	} // calculatePercentage()


	/**
	 * numberOfUsersThatTookTheLastAction
	 */
	private long numberOfUsersThatTookTheLastAction(String actionTaken) throws LawsonDBException {
		QueueDetail.Key key = queueDetail.getKey();
		// Counts all taken metrics rows recorded with this action, including rows written by
		// forced actions.
		MetricsDetail.Key metKey = new MetricsDetail.Key(key.workUnit, key.processId, key.activityId,
                QUEUE_METRICS_ACTION_TAKEN, actionTaken, null, null, null);

		return getDatabaseModel().getAllMetricsRecord(metKey).size();

	} // numberOfUsersThatTookTheLastAction()


	/**
	 *  numberOfUsersThatDidNotTakeThisAction
	 */
	private long numberOfUsersThatDidNotTakeThisAction(String actionTaken) throws LawsonDBException {
		QueueDetail.Key key = queueDetail.getKey();
		MetricsDetail.Key metKey = new MetricsDetail.Key(key.workUnit, key.processId, key.activityId,
                QUEUE_METRICS_ACTION_TAKEN, null, null, null, null);
		List metList = getDatabaseModel().getAllMetricsRecord(metKey);

		MetricsDetail[] metricsDetails = (MetricsDetail[]) metList.toArray(new MetricsDetail[]{ });
		long result = 0;
		for (int i = 0; i < metricsDetails.length; i++) {
			// A taken row whose operation differs from the target counts as a different choice.
			if (!actionTaken.equals(metricsDetails[i].getKey().operation)) {
				result++;
			}
		}

		return result;

	} // numberOfUsersThatDidNotTakeThisAction()

	
	/**
	 * updateQueueRecordForActionTakenAndChangeStatus
	 */
	private QueueDetail updateQueueRecordForActionTakenAndChangeStatus(String operation, Integer newStatus)
                throws LawsonDBException {
		// Passing null keeps the queue row's current timeOut value.
		return updateQueueRecordForActionTakenAndChangeStatus(operation, newStatus, null);

	} // updateQueueRecordForActionTakenAndChangeStatus()


	/**
	 * updateQueueRecordForActionTakenAndChangeStatus: timeOut, if not null, replaces the current time out value
	 */
	private QueueDetail updateQueueRecordForActionTakenAndChangeStatus(String operation, Integer newStatus,
            String timeOut) throws LawsonDBException {

		queueDetail.actionTaken = operation;
		// The row is saved with the new action, status and timeOut in one update.
		queueDetail.timeOut = timeOut != null ? timeOut : queueDetail.timeOut;
        queueDetail.getKey().displayStatus = newStatus;
		queueDetail = getDatabaseModel().changeQueueRecord(queueDetail);

		return queueDetail;

	} // updateQueueRecordForActionTakenAndChangeStatus()


	/**
	 * incrementTotalUserThatTookActionInQueueTable
	 */
	private QueueDetail incrementTotalUserThatTookActionInQueueTable() throws LawsonDBException {
		// Adds one to the in-memory count, which enableWork reset to zero, and stores it back.
		long newUserTakenActionNumber = (queueDetail.totalUsersThatTookAction)+1L;
		queueDetail.totalUsersThatTookAction=new Long(newUserTakenActionNumber);
		queueDetail = getDatabaseModel().changeQueueRecord(queueDetail);

		return queueDetail;

	} // incrementTotalUserThatTookActionInQueueTable()


	/**
	 * updateMetricsRecordFromStatusToStatus: updateMetricsActionStatus
	 */
	private static MetricsDetail updateMetricsRecordFromStatusToStatus(Long workUnit, Long processId, String activityId,
            Integer oldStatus, String id, String task, Integer newStatus) throws LawsonDBException {
		// The status is part of the key, so a change means reading the old row, deleting it and
		// adding a new one; a missing old row throws.
		MetricsDetail.Key key = new MetricsDetail.Key(workUnit, processId, activityId, oldStatus, id, task, null);
		MetricsDetail metRecord = getDatabaseModel().getMetricsRecord(key);
		if (metRecord == null) {
			throw new LawsonDBException("Error: Record does not exist to update.");
		}

		MetricsDetail.Key metricsKey = metRecord.getKey();
		String startDate = metricsKey.startDate;
		String dueDate = metricsKey.dueDate;
        getDatabaseModel().deleteMetricsRecord(metricsKey);
		
		metricsKey.status = newStatus;
		metricsKey.startDate = startDate;
		metricsKey.dueDate = dueDate;
		
        // Moving to status 1 (awaiting) restamps the start date; other moves keep the old start
        // and due dates.
        if (QUEUE_TASK_ACTION_AWAITING.equals(newStatus)) {
            metricsKey.startDate = Utils.getTransactionDate();
        }

		return getDatabaseModel().addMetricsRecord(metricsKey.getDetail());

	} // updateMetricsRecordFromStatusToStatus()


	/**
	 *  updateMetricsRecordForActionTaken
	 */
	private MetricsDetail updateMetricsRecordForActionTaken(String Id, String task, String actionTaken, String remarks)
            throws LawsonDBException {
		QueueDetail.Key key = queueDetail.getKey();
		// Moves the user's awaiting row to taken; if there is no awaiting row for this user and
		// task, the call throws.
		MetricsDetail metRecord = updateMetricsRecordFromStatusToStatus(key.workUnit, key.processId,
                key.activityId, QUEUE_METRICS_ACTION_AWAITING, Id, task, QUEUE_METRICS_ACTION_TAKEN);

        // A null remark keeps the record's existing comment.
        if (remarks != null) {
            metRecord.comment = remarks;
        } // if

        MetricsDetail.Key metkey = metRecord.getKey();
		// The action, end date and end time are set on the re-added record and saved through
		// changeMetricsRecord.
		metkey.operation = actionTaken;

		metkey.endDate = Utils.getTransactionDate();
		metkey.endTime = Utils.getTransactionTime();

		metricsDetail = getDatabaseModel().changeMetricsRecord(metRecord);

		return metricsDetail;

	} // updateMetricsRecordForActionTaken()


	/**
	 * didUserAlreadyTakeAction
	 */
	private boolean didUserAlreadyTakeAction(String Id, String task) throws LawsonDBException {
		// Returns false only when an awaiting row exists for this user and task.
		boolean alreadyActionTaken = true;
		QueueDetail.Key key = queueDetail.getKey();
		MetricsDetail.Key metkey = new MetricsDetail.Key(key.workUnit, key.processId, key.activityId,
                QUEUE_METRICS_ACTION_AWAITING, Id, task, null);
		if (getDatabaseModel().getMetricsRecord(metkey) != null) {
			alreadyActionTaken = false;
		}

		return alreadyActionTaken;

	} // didUserAlreadyTakeAction()    


	/**
	 *  addMetricsRecordForUserTask
	 */
	private MetricsDetail addMetricsRecordForUserTask(String Id, String task, Integer status)
            throws LawsonDBException {
		QueueDetail.Key key = queueDetail.getKey();
		// This key constructor takes the id, task and status first, in a different order from the
		// work-first form used elsewhere.
		MetricsDetail.Key metkey = new MetricsDetail.Key(Id, task, status, key.workUnit,
                key.processId, key.activityId, null);
		// Only awaiting rows get a start date and a due date.
		if (status.intValue() == QUEUE_TASK_ACTION_AWAITING.intValue()) {
            metkey.startDate = Utils.getTransactionDate();
            metkey.dueDate = getDueDateForWork(queueDetail);
		}
		metricsDetail = getDatabaseModel().addMetricsRecord(metkey.getDetail());
		
		return metricsDetail;

	} // addMetricsRecordForUserTask()
    
    
	/**
	 *  deleteActionTakenMetricsRecordForUserTask
	 */
	private MetricsDetail deleteActionTakenMetricsRecordForUserTask(String Id, String task)
                throws LawsonDBException {
		QueueDetail.Key key = queueDetail.getKey();
		// Removes an earlier taken row for the user, so the administrator's new awaiting row and
		// forced action can be recorded again. Returns the metricsDetail field unchanged.
		MetricsDetail.Key metkey = new MetricsDetail.Key(Id, task, QUEUE_TASK_ACTION_TAKEN,
                key.workUnit, key.processId, key.activityId, null);
        getDatabaseModel().getMetricsRecord(metkey);
		if (metkey != null) {
            getDatabaseModel().deleteMetricsRecord(metkey);
		}
		
		return metricsDetail;

	} // deleteActionTakenMetricsRecordForUserTask()


	/**
	 * updateQueueTaskRecordsForActionTaken
	 */
	private void updateQueueTaskRecordsForActionTaken(Long workUnit, Long processId, String activityId) {
		List taskList = null;
		// A key with null status and task selects every task row of the work, whatever its status;
		// each row is deleted and added again as taken.
		QueueTaskDetail.Key taskKey = new QueueTaskDetail.Key(workUnit, processId, activityId, null, null, null);

		try {
			taskList = getDatabaseModel().getAllQueueTaskRecord(taskKey);
			for (int i = 0; i < taskList.size(); i++) {
				QueueTaskDetail qDetail = (QueueTaskDetail) taskList.get(i);
                getDatabaseModel().deleteQueueTaskRecord(qDetail.getKey());

                qDetail.getKey().status = QUEUE_TASK_ACTION_TAKEN;
				getDatabaseModel().addQueueTaskRecord(qDetail);

			} // for

		} catch (Exception e) {
			// Errors are logged and swallowed, so the queue row stays released even if moving the
			// task rows fails.
			e.printStackTrace();

		} // catch
        
	} // updateQueueTaskRecordsForActionTaken()


	/**
	 * updateQueueTaskRecordFromStatusToStatus
	 */
	private static QueueTaskDetail updateQueueTaskRecordFromStatusToStatus(Long workUnit, Long processId,
            String activityId, Integer oldStatus, String task, Integer newStatus) throws LawsonDBException {
		// Deletes and re-adds the row under the new status. When newStatus is the
		// QUEUE_TASK_ACTION_AWAITING constant, as the backup move passes it, the start date is
		// restamped.
		QueueTaskDetail.Key key = new QueueTaskDetail.Key(workUnit, processId, activityId, oldStatus, task, null);
		QueueTaskDetail queueTaskDetail = getDatabaseModel().getQueueTaskRecord(key);
		if (queueTaskDetail == null) {
			throw new LawsonDBException("Error: Record does not exist to update.");
		}

		QueueTaskDetail.Key taskKey = queueTaskDetail.getKey();
		String startDate = taskKey.startDate;
		String dueDate = taskKey.dueDate;
		getDatabaseModel().deleteQueueTaskRecord(key);

		key.status = newStatus;
		key.startDate = startDate;
		key.dueDate = dueDate;
        
		if (newStatus == QUEUE_TASK_ACTION_AWAITING) {
            key.startDate = Utils.getTransactionDate();
        }

		return getDatabaseModel().addQueueTaskRecord(key.getDetail());

	} // updateQueueTaskRecordFromStatusToStatus()


	/**
	 * takeActionForTaskUser
	 */
	public QueueDetail takeActionForTaskUser(String Id, String task, String actionTaken, String remarks)
                throws LawsonDBException {
		// The user must belong to the task, and the task must have an awaiting row on this work;
		// otherwise the call throws without writing anything.
		if (isUserPartOfTask(task, Id)) {
			if (isTaskInActionAwaitingStatus(task)) {
				try {
					// The user's awaiting row for this task is created at action time, because
					// task members get no metrics rows when work is assigned. A duplicate is
					// reported as an action already taken.
					addMetricsRecordForUserTask(Id, task, QUEUE_METRICS_ACTION_AWAITING);
				} catch (LawsonDBDuplicateElementException lde) {
					lde.printStackTrace();
                    throw new LawsonDBException("Warning: User already took action before.", lde);
				} // catch

				// Runs the unforced path, so the work's proceeding logic decides whether the work
				// is released.
				takeActionForUser(Id, task, actionTaken, remarks);
				return queueDetail;

			} else {
				throw new LawsonDBException("Error: Task " + task + " not in ActionAwaiting status.");
			}

		} else {
			throw new LawsonDBException("Error: User " + Id + " not part of Task " + task);
		}

	} // takeActionForTaskUser()


	/**
	 * takeActionForAdminUser
	 */
	public void takeActionForAdminUser(String Id, String actionTaken) throws LawsonDBException {
		try {
            // A duplicate when adding the awaiting row is only logged, and the forced action still
            // runs.
            deleteActionTakenMetricsRecordForUserTask(Id, NOT_PART_OF_TASK);
			addMetricsRecordForUserTask(Id, NOT_PART_OF_TASK, QUEUE_METRICS_ACTION_AWAITING);
		} catch (LawsonDBDuplicateElementException lde) {
			System.err.println("Warning: User already took action before.");
            
		} // catch

		// This path does not set dispatchNow; any dispatch is left to the caller.
		takeActionForUser(Id, actionTaken, "By Administrator", true);

	} // takeActionForAdminUser()


	/**
	 *  isTaskInActionAwaitingStatus
	 */
    private boolean isTaskInActionAwaitingStatus(String task) throws LawsonDBException {
		QueueDetail.Key key = queueDetail.getKey();
        // True when this task has an awaiting queue-task row on this work.
        QueueTaskDetail.Key tkey = new QueueTaskDetail.Key(key.workUnit, key.processId, key.activityId,
                QUEUE_TASK_ACTION_AWAITING, task, null);
		QueueTaskDetail qTaskDetail = getDatabaseModel().getQueueTaskRecord(tkey);

		boolean inActionAwaitingStatus = false;
		if (qTaskDetail != null) {
			inActionAwaitingStatus = true;

		} // if

		return inActionAwaitingStatus;

	} // isTaskInActionAwaitingStatus()


	/**
	 * getActionTaken
	 */
	public String getActionTaken() {
		return actionTaken;

	} // getActionTaken()


    /**
	 * getAllTimedOutQueueRecordsWithEscalationType
	 */
	private static UserActionManager[] getAllTimedOutQueueRecordsWithEscalationType(String escalationFlag)
                throws LawsonDBException {
        // Reads every awaiting queue row that has an activity record, then keeps those whose
        // timing matches the flag.
        UserActionManager[] actionAwaitingRecs = getAllActionAwaitingQueueRecords();
		List timedOutList = new ArrayList();
		for (int i = 0; i < actionAwaitingRecs.length; i++) {
			UserActionManager uam = actionAwaitingRecs[i];
			if (escalationFlag.equals("M1") && uam.isItTimeToSendReminderMessage(FIRST)) {
				// Message slots are loaded only for selected instances, so the reminder and notice
				// code can read them.
				uam.getMessgDetails();
				timedOutList.add(uam);
			}
			if (escalationFlag.equals("M2") && uam.isItTimeToSendReminderMessage(SECOND)) {
				uam.getMessgDetails();
                timedOutList.add(uam);

			}
			if (escalationFlag.equals("E") && uam.isItTimeToReassignOrProceed()) {
				uam.getMessgDetails();
                timedOutList.add(uam);
                        
            } // if

		} // for

		return (UserActionManager[]) timedOutList.toArray(new UserActionManager[]{ });

	} // getAllTimedOutQueueRecordsWithEscalationType()


	/**
	 * getActivityRecordForStartDateAndTime
	 */
	private static ActivityDetail getActivityRecordForStartDateAndTime(QueueDetail qDetail)
				throws LawsonDBException {
		// Same lookup as getActivityRecord; the activity key holds the start date and time.
		QueueDetail.Key key = qDetail.getKey();
		ActivityDetail.Key actKey = new ActivityDetail.Key(key.workUnit, key.processId, key.activityId, null);
		return getDatabaseModel().getActivityRecord(actKey);

	} // getActivityRecordForStartDateAndTime()


	/**
	 * getAllUsersThatDidNotTakeAction
	 */
	public UserTaskDetail[] getAllUsersThatDidNotTakeAction(QueueDetail qDetail)
                throws LawsonDBException {
		QueueDetail.Key key = qDetail.getKey();
		String categoryValue = key.categoryValue;
		// Starts from the users of each task that is still awaiting, filtered by the work's
		// category.
		QueueTaskDetail.Key taskKey = new QueueTaskDetail.Key(key.workUnit, key.processId,
                key.activityId, QUEUE_TASK_ACTION_AWAITING, null, null);
		List taskList = getDatabaseModel().getAllQueueTaskRecord(taskKey);
		QueueTaskDetail[] qtArray = (QueueTaskDetail[]) taskList.toArray(new QueueTaskDetail[]{ });

		List userTaskList = new ArrayList();
		for (int i = 0; i < qtArray.length; i++) {
			// Add users that have this work for task in action awaiting status
            UserTaskDetail uts[] = getUserTaskDetails(qtArray[i].getKey().task, categoryValue);
            userTaskList.addAll(Arrays.asList(uts));
		}
	 
		// LIST of users that have taken action to be removed from the UserAction
        // Awaiting list.
		List removeList = new ArrayList();
		for (int i = 0; i < userTaskList.size(); i++) {
			UserTaskDetail utDetail = (UserTaskDetail) userTaskList.get(i);
			MetricsDetail.Key metricsActionTakenKey = new MetricsDetail.Key(key.workUnit, key.processId, key.activityId,
                    QUEUE_METRICS_ACTION_TAKEN, utDetail.getKey().id, utDetail.getKey().task, null);

			// A user is removed when a taken or reassigned metrics row exists for that user and
			// task.
			if (getDatabaseModel().getMetricsRecord(metricsActionTakenKey) == null) {
                // Check if the user has taken action via a Work Unit reassignment?
				MetricsDetail.Key metricsReassignWorkKey = new MetricsDetail.Key(key.workUnit, key.processId,
                        key.activityId, QUEUE_METRICS_REASSIGNED_WORK, utDetail.getKey().id, utDetail.getKey().task, null);
				Object object = getDatabaseModel().getMetricsRecord(metricsReassignWorkKey);
				if (object != null) {
					// Remove the user as it is a reassigned work
					removeList.add(utDetail);

				} //if
			} else {
				// User has already taken action, hence remove the user
				removeList.add(utDetail);

            } // if

		}
		// Remove all elements from the remove list 
		userTaskList.removeAll(removeList);

        // Now add any users that are not part of any task that were added as backup for this work.
        MetricsDetail.Key metkey = new MetricsDetail.Key(key.workUnit, key.processId, key.activityId,
                QUEUE_METRICS_ACTION_AWAITING, null, null, null);
		
		// Direct users who are still awaiting are added as user-task entries with task
		// NOT_PART_OF_TASK, so DbUtils.getEmail can resolve them like task users.
		List metricsList = getDatabaseModel().getAllMetricsRecord(metkey);
		MetricsDetail[] metricsDetails = (MetricsDetail[]) metricsList.toArray(new MetricsDetail[]{ });
		for (int i = 0; i < metricsDetails.length; i++) {
		    MetricsDetail.Key mdKey = metricsDetails[i].getKey();
            if (NOT_PART_OF_TASK.equals(mdKey.task)) {
                userTaskList.add(new UserTaskDetail.Key(mdKey.Id, NOT_PART_OF_TASK, null).getDetail());
            } // if
		}

		return (UserTaskDetail[]) userTaskList.toArray(new UserTaskDetail[]{ });

	} // getAllUsersThatDidNotTakeAction()


	/**
	 * getAllActionAwaitingQueueRecords
	 */
	private static UserActionManager[] getAllActionAwaitingQueueRecords() throws LawsonDBException {
		List list = new ArrayList();
		List actionAwaitingQueueDetails = getDatabaseModel().getAllQueueRecord(
				new QueueDetail.Key(QUEUE_ACTION_AWAITING, null, null, null, null));

		for (int i = 0; i < actionAwaitingQueueDetails.size(); i++) {
			QueueDetail qDetail = (QueueDetail) actionAwaitingQueueDetails.get(i);
			ActivityDetail actDetail = getActivityRecordForStartDateAndTime(qDetail);
            // Queue rows without an activity record are skipped, since the timing checks need the
            // activity start.
            if (actDetail != null) {
				String startDate = actDetail.getKey().startDate;
				String startTime = actDetail.getKey().startTime;
				Calendar startDateAndTime = null;
				// A date that cannot be parsed is only logged; the instance is still created with
				// the raw start date and time.
				try {
                    if (startDate != null && startTime != null) {
                        startDateAndTime = Utils.getDateTimeStamp(startDate, startTime);
                    } // if
				} catch (Exception e) {
				    e.printStackTrace();
                    System.out.println("Error while calculating date");
				} // catch

				UserActionManager uam = new UserActionManager(qDetail, startDate, startTime);
				list.add(uam);

			} // if

		} // for

		return (UserActionManager[]) list.toArray(new UserActionManager[]{ });

	} // getAllActionAwaitingQueueRecords()


	/**
	 * sendReminderMessage
	 */
	private void sendReminderMessage(int reminderNum) throws LawsonDBException {
		// The sender comes from the configured model name and is looked up before the try block,
		// so a failure here propagates without the wrapping used below.
		String sender = PFlowUtils.getFromEmailAddress(ReadOnlyConfigProperties.DB_MODEL_NAME);

		try {
			StringBuffer qEmailAddressBuffer = new StringBuffer();
			String qEmailAddress = "";
			// When the reminder's notify-all flag is "Y", every user who has not acted receives
			// the mail, with addresses joined by ", ".
			if (getNotifyAllUsersThatDidNotTakeAction(reminderNum)) {
				UserTaskDetail[] utArray = getAllUsersThatDidNotTakeAction(queueDetail);
				for (int i = 0; i < utArray.length; i++) {
					String email = DbUtils.getEmail(utArray[i]);
					if (email != null) {
						qEmailAddressBuffer.append(email).append(", ");
					}
				}
			}

			// Additional recipients are either all members of a task or one user, depending on the
			// reminder's notify type.
			if (getAdditionalNotifyType(reminderNum).equals(FgaUserAction.TYPE_TASK)) {
				qEmailAddress = getEmailsInTask(getReminderNotifyTask(reminderNum),
                        queueDetail.getKey().categoryValue);
				if (qEmailAddress != null) {
					qEmailAddressBuffer.append(qEmailAddress).append(", ");
				} // if

			} else if (getAdditionalNotifyType(reminderNum).equals(FgaUserAction.TYPE_USER)) {
                try {
            		String email = DbUtils.getEmailAddressForUser(getReminderNotifyUser(reminderNum));
    				if (email != null) {
    					qEmailAddressBuffer.append(email);

                    } // if

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Error while sending escalation reminder emails\n" + e.getMessage());

                } // catch

			} // else if

			qEmailAddress = qEmailAddressBuffer.toString();
			String sub = "";
			String content = "";
			// The slot index equals reminderNum: 0 for the first reminder and 1 for the second.
			sub = getMssgSubject(reminderNum);
			content = getMssgContent(reminderNum);

            if (content != null) {
				content = Utils.replaceCharWith(content, "<EOL>", "\n");
				content = Utils.replaceCharWith(content, "<SP>", " ");

			} // if

			// Mail is sent only when at least one address was collected.
			if (qEmailAddress != null && qEmailAddress.length() != 0) {
				try {
                    PFlowUtils.sendMail(
                        ReadWriteConfigProperties.getMyInstance().getMailServer(),
						qEmailAddress, null, null, sender, sub, content);
                    
					// The row is flagged as reminded after a successful send, after a partial
					// failure, and when no recipients exist. Other send errors leave the flag at
					// "N", so the reminder is tried again on the next run.
					updateReminded(reminderNum);

				} catch (SendFailedException sfe) {
					String invalidAddrList = InternetAddress.toString(sfe.getInvalidAddresses());
					String validSentAddrList = InternetAddress.toString(sfe.getValidSentAddresses());

					String sendError = "Mail notification for Workunit: " + getWorkUnit() + " sent to : "
                            + validSentAddrList + "\n and failed for : " + invalidAddrList + ((MessagingException)sfe).getMessage();
					System.out.println(sendError);
					updateReminded(reminderNum);

				} // catch

				catch (Exception e) {
                    System.out.println("Error:(Escalation Reminder for Workunit# " + getWorkUnit() + ") \n"
                                + Utils.getExceptionDetails(e));

				} // catch

			} else {
				System.out.println("Error:(Escalation Reminder for Workunit#" + getWorkUnit()
                        + ") No email recipient addresses found.");
				updateReminded(reminderNum);
            } // else

		} catch (Exception lde) {
            // Any other failure is logged and rethrown as the database exception, which the
            // escalation loop logs before moving on.
            lde.printStackTrace();
            System.out.println("Error while sending escalation reminder emails\n" + lde.getMessage());
			throw new LawsonDBException("Error while sending escalation reminder emails\n" + lde.getMessage(), lde);

		} // catch

	} // sendReminderMessage()

	
    /**
     * Prints the work-unit number of each object, one per line.
     */
    private static void printWorkObjects(QueueDetail[] qDetails) throws Exception {
		System.out.println("Printing works....");

		for (int i = 0; i < qDetails.length; i++) {
			System.out.println(qDetails[i].getKey().workUnit.toString());
		}
	} //printWorkObjects()


    /**
     * Probes with a page size of 1; callers pass the last shown work unit plus one.
     */
    private static boolean isNextPageAvailable(long workUnit, String task, String user, boolean isUserJob,String product) {
		boolean result = false;
		QueueDetail[] qDetails = null;
		try {
			if (isUserJob) {
				qDetails = getAllWorkForUser(user, workUnit, 1, false,product);
			} else {
				qDetails = getAllWorkForTaskUser(task, user, workUnit, 1, false, false,product);
                
            } // else

			if (qDetails.length > 0) {
				result = true;
			} // if

		} catch (Exception e) {
			e.printStackTrace();
		} // catch

		return result;

	} // isNextPageAvailable()


    /**
     * Reverse probe of size 1; callers pass the first shown work unit minus one.
     */
    private static boolean isPrevPageAvailable(long workUnit, String task, String user, boolean isUserJob,String product) {
		boolean result = false;
		QueueDetail[] qDetails = null;
		try {
			if (isUserJob) {
				qDetails = getAllWorkForUser(user, workUnit, 1, true,product);
			} else {
				qDetails = getAllWorkForTaskUser(task, user, workUnit, 1, true, false,product);
            } // else

			if (qDetails.length > 0) {
				result = true;
			} // if

		} catch (Exception e) {
			e.printStackTrace();
		} // catch

		return result;

	} // isPrevPageAvailable()


	/**
	 * Console harness that lists awaiting work for a fixed user, in direct-user mode or task mode,
	 * and prints whether a next or previous page exists.
	 */
	public static void main(String[] args) {
		long workUnit = 0;
		int size = 2;
		boolean isReversePaging = false;
		BufferedReader cReader = new BufferedReader(new InputStreamReader(System.in));

		int test = 1;
		System.out.print("Enter '1' for user jobs '2' for tasks: ");
		System.out.flush();
		String input = null;

		try {
			if ((input = cReader.readLine()).equalsIgnoreCase("1")) {
			    System.out.print("Enter '1' paging '0' for all: ");
			    System.out.flush();

                // Entering "0" lists every object once with no page limit and then exits.
                if ((input = cReader.readLine()).equalsIgnoreCase("0")) {
			        test = 0;
			        size = Integer.MAX_VALUE;
                }
                    
                while (true) {
                    // Fetch
                    QueueDetail[] qDetails =
                            UserActionManager.getAllWorkForUser("lawson", workUnit, size, isReversePaging,"");
                    // An empty result makes the page probes below throw on the array index; the
                    // exception is caught and printed at the end.
                    printWorkObjects(qDetails);

                    // Draw page
                    boolean isNextAvailable = isNextPageAvailable(
                        qDetails[qDetails.length - 1].getKey().workUnit.longValue()+1, "129802",
                            "lawson", true,"");
                    boolean isPrevAvailable = isPrevPageAvailable(
                        qDetails[0].getKey().workUnit.longValue() - 1, "129802",
                            "lawson", true,"");                
                    System.out.println("isNextPageAvailable...." + isNextAvailable);
                    System.out.println("isPrevPageAvailable...." + isPrevAvailable);

                    if (test == 0) return;

                    // Next
                    System.out.print("Enter 'P' for Previous 10 & 'N' for Next 10 & 'Q' to Quit: ");
                    System.out.flush();
                    input = cReader.readLine();
                    if (input.equalsIgnoreCase("P")) {
                        // "P" moves to before the first shown work unit and pages backward;
                        // isReversePaging stays true for later pages.
                        workUnit = qDetails[0].getKey().workUnit.longValue() - 1;
                        isReversePaging = true;

                    } else if (input.equalsIgnoreCase("N")) {
                        workUnit = qDetails[qDetails.length - 1].getKey().workUnit.longValue() + 1;

                    } else {
                        // Otherwise quit
                        return;

                    } // else

                } //while

			}

			// Task mode: each entry fetches a page for a fixed task and user until "Q" is entered.
			while (true) {
			    System.out.print("Enter 'P' for Previous 10 & 'N' for Next 10 'A' for All & 'Q' to Quit: ");
			    System.out.flush();
                input = cReader.readLine();
    			if (input.equalsIgnoreCase("Q")) {
                    break;
                }
    
                if (input.equalsIgnoreCase("P")) {
                    // "P" jumps to a fixed work unit and sets reverse paging for this fetch.
                    workUnit = 13825;
                }
                // "A" restarts from 0 with no limit; size stays unlimited for later entries.
                if (input.equalsIgnoreCase("A")) {
                    workUnit = 0;
                    size = Integer.MAX_VALUE;
                }

                // Fetch
                QueueDetail[] qDetails = UserActionManager.getAllWorkForTaskUser("129802",
                        "lawson", workUnit, size, input.equalsIgnoreCase("P"), false,"");
                printWorkObjects(qDetails);

                // Draw page
                boolean isNextAvailable = isNextPageAvailable(
                    qDetails[qDetails.length - 1].getKey().workUnit.longValue()+1, "129802",
                        "lawson", false,"");
                boolean isPrevAvailable = isPrevPageAvailable(
                    qDetails[0].getKey().workUnit.longValue() - 1, "129802",
                        "lawson", false,"");                
                System.out.println("isNextPageAvailable...." + isNextAvailable);
                System.out.println("isPrevPageAvailable...." + isPrevAvailable);

            } // while

		} catch (Exception e) {
			e.printStackTrace();
		} // catch

	} // Main

    
    /**
     * Sends the warning to the listener when one was given; otherwise it prints to standard
     * output.
     */
    private void doWarning(String warning) {
        if (listener != null) {
            listener.userActionManagerWarning(warning);
        } else {
            System.out.println(warning);
        } // else
        
    } // doWarning()
    
    
	/**
	 * getAllWorkForTaskUser: Get work for task user starting from the given date.
	 */
	public static QueueDetail[] getAllWorkForTaskUser(String task, String id, Date startDate, boolean isReversePaging,
            int size) throws Exception   {
		int MAX_SE = 0;

		ArrayList distinctQues = new ArrayList();
		Map catMap = new HashMap();
		boolean userUsesCalendarRestSearchOption = false;

		// No empty category is added here; filterWorksWithCategory keeps work without a category
		// anyway.
		if (DbUtils.isCatFilterOn(id, task)) {
			catMap = DbUtils.getCategories(id, task);
			userUsesCalendarRestSearchOption = true;
		}

		QueueTaskDetail.Key qKey2;
		QueueTaskDetail.Key qtKey2;
		// Forward paging uses index set 3 and reverse paging index set 4; both directions fetch
		// with getNextNQueueTaskRecords, starting from the given date.
		if (!isReversePaging) {
			qKey2 = new QueueTaskDetail.Key(task, QUEUE_TASK_ACTION_AWAITING, null, null, null, null,
                    QueueTaskDetail.Key.INDEX_SET_3,null);
			qtKey2 = new QueueTaskDetail.Key(task, QUEUE_TASK_ACTION_AWAITING, Utils.getTransactionDate(startDate),
                    null, null, null, QueueTaskDetail.Key.INDEX_SET_3,null);
		} // if

		else {
			qKey2 = new QueueTaskDetail.Key(task, QUEUE_TASK_ACTION_AWAITING, null, null, null, null,
                    QueueTaskDetail.Key.INDEX_SET_4,null);
            qtKey2 = new QueueTaskDetail.Key(task, QUEUE_TASK_ACTION_AWAITING,
                    Utils.getTransactionDate(startDate), null, null, null, QueueTaskDetail.Key.INDEX_SET_4,null);

		} // else

		boolean isInitialCallFlag = true;
		while (MAX_SE < size) {
            List qList = getDatabaseModel().getNextNQueueTaskRecords(qKey2, qtKey2, size, isInitialCallFlag);
            isInitialCallFlag = false;
			
            QueueTaskDetail[] qtArray = (QueueTaskDetail[]) qList.toArray(new QueueTaskDetail[] {});
			if (qList.size() == 0) {
				break;
            } // if
            
            // The next fetch continues after the last record of this page.
            qtKey2 = qtArray[qtArray.length - 1].getKey();

			for (int i = 0; i < qtArray.length; i++) {
                QueueTaskDetail.Key qtKey = qtArray[i].getKey();

				MetricsDetail.Key metKey = new MetricsDetail.Key(id, qtKey.task, QUEUE_METRICS_ACTION_TAKEN,
                        qtKey.workUnit, qtKey.processId, qtKey.activityId, null);
				// Work that the user has already acted on, or that was reassigned away from the
				// user, for this task is skipped.
				if (getDatabaseModel().getMetricsRecord(metKey) == null) {
					metKey.status = QUEUE_METRICS_REASSIGNED_WORK;
					if (getDatabaseModel().getMetricsRecord(metKey) == null) {
						
                        QueueDetail.Key key = new QueueDetail.Key(qtKey.workUnit, qtKey.processId, qtKey.activityId, null);
                        QueueDetail qDetail = getDatabaseModel().getQueueRecord(key);

                        if (qDetail != null && 
                                QUEUE_ACTION_AWAITING.equals(qDetail.getKey().displayStatus) &&
                                filterWorksWithCategory(qDetail, catMap, userUsesCalendarRestSearchOption)) {
                            // Results go into a list with no duplicate removal and no
                            // workUnitExists check.
                            distinctQues.add(qDetail);
							if (++MAX_SE == size) {
								break;
							} // if.
						} // if.

					} // if
				} // if
			} // for..loop
		} // while

		return (QueueDetail[]) distinctQues.toArray(new QueueDetail[0]);

	} //getAllWorkForTaskUser()   


    /**
     * getAllWorkForUser: Get work for user starting from the given date.
     */
    public static QueueDetail[] getAllWorkForUser(String id, Date startDate, boolean isReversePaging,
            int size) throws Exception {

        ArrayList distinctQues = new ArrayList();
        MetricsDetail.Key qMetKey1;
        MetricsDetail.Key qMetKey2;

        if (!isReversePaging) {
            qMetKey1 = new MetricsDetail.Key(id, QUEUE_METRICS_ACTION_AWAITING, null, null,
                    (Long)null, (Long)null, (String)null, 
                    MetricsDetail.Key.INDEX_SET_6, null);
            qMetKey2 = new MetricsDetail.Key(id, QUEUE_METRICS_ACTION_AWAITING,
                    Utils.getTransactionDate(startDate), NOT_PART_OF_TASK, (Long)null, (Long)null, 
                    (String)null, MetricsDetail.Key.INDEX_SET_6, null);
                                
        } else {
            qMetKey1 = new MetricsDetail.Key(id, QUEUE_METRICS_ACTION_AWAITING, null, null,
                    (Long)null, (Long)null, (String)null, 
                    MetricsDetail.Key.INDEX_SET_7, null);
            qMetKey2 = new MetricsDetail.Key(id, QUEUE_METRICS_ACTION_AWAITING,
                    Utils.getTransactionDate(startDate), NOT_PART_OF_TASK, (Long)null, (Long)null, 
                    (String)null, MetricsDetail.Key.INDEX_SET_7, null);

        } // else

        // A single fetch of up to size metrics rows; the result can be shorter than size after
        // rows that are not visible are dropped.
        List qList = getDatabaseModel().getNextNMetricsRecords(qMetKey1, qMetKey2, size, true);
        if (qList.size() != 0) {
            MetricsDetail[] metricsDetails = (MetricsDetail[])qList.toArray(new MetricsDetail[0]);
            MetricsDetail.Key metricsKey = metricsDetails[metricsDetails.length - 1].getKey();

            List qDetailsList = new ArrayList();
            for (int i = 0; i < metricsDetails.length; i++) {
                MetricsDetail.Key metKey = metricsDetails[i].getKey();
                QueueDetail.Key key = new QueueDetail.Key(metKey.workUnit, metKey.processId,
                    metKey.activityId, null);
                QueueDetail qDetail = getDatabaseModel().getQueueRecord(key);
                if ((qDetail != null) && 
                        (QUEUE_ACTION_AWAITING.equals(qDetail.getKey().displayStatus))) {
                   distinctQues.add(qDetail);
               } // if.
            } // for.
        } // if.

        return (QueueDetail[]) distinctQues.toArray(new QueueDetail[0]);

    } //getAllWorkForUser()


    /**
     * getDueDateForWork
     */
    public static String getDueDateForWork(QueueDetail qDetail) {
        // Returns an empty string when there is no activity record, when the time-out mode is not
        // reassign, supervisor or action, or when any step fails.
        String dueDate = "";
        try { 
            ActivityDetail actDetail = getActivityRecordForStartDateAndTime(qDetail);
            if (actDetail != null) {
                String startDate = actDetail.getKey().startDate;
                String startTime = actDetail.getKey().startTime;
                Calendar startDateAndTimeStamp = new GregorianCalendar();
                Calendar activitySystemDateTimeStamp = Utils.getDateTimeStamp(startDate, startTime);

                if (TIME_OUT_SET_REASSIGN.equals(qDetail.timeOut) ||
                        TIME_OUT_SET_REASSIGN_TO_SUPERVISOR.equals(qDetail.timeOut) ||
                        TIME_OUT_SET_ACTION.equals(qDetail.timeOut)) {

                    int waitHours = qDetail.timeOutHour;
                    // Due date is the activity start plus timeOutHour; for example, a start on day
                    // D at 20:00 with 8 hours gives a due date of D plus one.
                    Calendar timeToReassign_or_Proceed = (Calendar) activitySystemDateTimeStamp.clone();
                    timeToReassign_or_Proceed.add(Calendar.HOUR, waitHours);

                    dueDate = Utils.getTransactionDate(timeToReassign_or_Proceed.getTime());
                } // if
            } // if
        } catch(Exception e) {
            e.printStackTrace();
        } // catch

        return dueDate;

    } // getDueDateForWork()
    
    
    public static QueueDetail getWorkunitDetail(long workUnit, String activityId)
        throws Exception {

    	// The key uses the work unit number for both the work unit and the process id fields.
    	QueueDetail.Key key = new QueueDetail.Key(
    	    new Long(workUnit), new Long(workUnit), activityId, null);
    	return getDatabaseModel().getQueueRecord(key);
    
    } // getWorkunitDetail()
    
    
} // class UserActionManager
