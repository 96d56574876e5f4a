/*
 * Models a user-action step in a flow graph. Its settings (tasks, users, action/command pairs, two
 * reminders, a time-out, proceeding logic and outgoing branch conditions) are read from XML props,
 * kept in fields, mirrored into the inherited property table, and written back as XML. At run
 * time, startActivity builds a QueueDetail work-queue record from those settings, with process
 * variables substituted, and hands it to UserActionManager to assign the work. It also adds post
 * actions and reminder messages, and can email the assignees. When the step is later restarted,
 * restartActivity records the action taken in the queue record, pushes every activity whose branch
 * condition holds onto the process's ready stack, and writes a metrics summary. Both phases share
 * the process props oWorkUnit and oCatValue and the runtime activity id.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.utils.DbUtils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.Queue;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.m3.M3ConnectionPool;
import com.lorrovia.bpm.processflow.utility.Condition;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.PfObject;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 *
 * The FgaUserAction class represents an User Action activity.
 * 
 */
public class FgaUserAction extends FgActivity implements UserActionManagerListener {
	public static String version = 
		":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaUserAction.java,v 1.9.6.1.2.17.8.1 2010/08/05 05:01:31 builduser Exp $";

	final static long serialVersionUID = -172832441164339120L;
	
	/**
	 * Holds Condition objects added in insertion order. restartActivity evaluates every one of
	 * them, and getJAXBActivityObject writes them as pfObjects named by their index.
	 */
	Vector _conditions = new Vector();    // vector of outgoing branch conditions
	/**
	 * Holds ActionObj name/command pairs. createNewActionObjs fills it by pairing the actionList
	 * and execList props by position, and the comma-separated getters rebuild those two lists from
	 * it.
	 */
	Vector _actObjList = new Vector();    // vector of action objects (action, command)
	/**
	 * After setTasks this is a fixed-size list from Arrays.asList: setTask can overwrite entries,
	 * but add and remove are not supported by that list.
	 */
	List _task = new ArrayList();    // tasks the work is assigned to
	/**
	 * Entries may carry a trailing " (label)" part. getUsers strips it for run-time use, while
	 * getUsersWithNames keeps it so the XML round trip preserves it.
	 */
	List user = new ArrayList();    // users the work is assigned to
	String   _preExec     = "";           // preExecution
	String   _displayExec = "";           // display execution
	String   _listMessage = "";           // work Queue List Message
	
	/**
	 * When true, startActivity emails task members and users after queuing the work, and also asks
	 * the manager for reminder message 3.
	 */
	boolean  _bNotify     = false;        // email enable or not
	/**
	 * Master switch for both reminders: reminder N is used only when this flag and its own
	 * _remindedN flag are both true.
	 */
	boolean _reminder = false;
	String _workTitle = "";
	String _waitHours1 = "";
	String _waitType1 = "";
	boolean _reminded1 = false;
	/**
	 * When true, wait values whose wait type is "Days" are multiplied by 24 before they go into
	 * the queue record; otherwise the number is passed unchanged.
	 */
	boolean escalationInActual = false;
	String _messageSubj1 = "";
	String _messageBody1 = "";
	String _waitHours2 = "";
	String _waitType2 = "";
	boolean _reminded2 = false;
	String _messageSubj2 = "";
	String _messageBody2 = "";
	/**
	 * Used only when the time-out type is reassign; passed to the manager as backup tasks.
	 */
	private List reAssignTask = new ArrayList();	// vector of tasks for reassign when time out
	private List reAssignUser = new ArrayList();	// vector of users for reassign when time out
	/**
	 * Comma-separated reassign users that may contain process variables; getAllReassignUsers
	 * substitutes them and appends the result after reAssignUser.
	 */
	private String reAssignCSUserList = "";
	/**
	 * Boxed so the flag can go straight into _propertyValues and be written out with toString.
	 */
	Boolean notifyAllActionAwaitingUsers1 = new Boolean(false);
	Boolean notifyAllActionAwaitingUsers2 = new Boolean(false);
	/**
	 * Selects who else receives reminder N: TYPE_TASK, TYPE_USER or TYPE_NONE. TYPE_USER also
	 * makes getAdditionallyNotifyN strip a trailing label.
	 */
	Integer additionalNotifyType1 = TYPE_NONE;
	Integer additionalNotifyType2 = TYPE_NONE;
	String additionallyNotify1 = "";
	String additionallyNotify2 = "";
	/**
	 * Starts as type 1 with a 50 percent value until the XML or a setter changes it.
	 */
	private ProceedingLogic proceedingLogic = new ProceedingLogic();
	
	
	/**
	 * A new WorkTimeOut has a null type, so isTimeOutSet is false until the XML or setReAssigned
	 * supplies a code.
	 */
	WorkTimeOut timeOut = new WorkTimeOut();
	/**
	 * Extra users as one comma-separated string that may contain process variables. At start these
	 * entries are merged into the user list without duplicates.
	 */
	String commaSeperatedUserList = "";
	
	/**
	 * XML prop names shared by loadPropertiesFromXml and getJAXBActivityObject. Renaming one means
	 * saved definitions no longer load that setting.
	 */
	static final String NOTIFY = "notify";
	static final String TASKS = "tasks";
	static final String USERS = "users";
	static final String COMMA_SEPERATED_USER_LIST = "commaSeperatedUserList";
	static final String LISTMSG = "listMsg";
	static final String WORKTITLE = "workTitle";
	static final String ACTION_LIST = "actionList";
	static final String EXEC_LIST = "execList";
	static final String PRE_EXEC = "preExec";
	static final String DISPLAY_EXEC = "displayExec";
	static final String REMINDER = "reminder";
	static final String ESCALATION_ACTUAL = "EscalationActual";
	static final String REMIND1 = "remind1";
	static final String WAITHOUR1 = "waitHour1";
	static final String WAITTYPE1 = "waitType1";
	static final String MSGSUBJECT1 = "msgSubject1";
	static final String MSGCONTENT1 = "msgContent1";
	static final String REMIND2 = "remind2";
	static final String WAITHOUR2 = "waitHour2";
	static final String WAITTYPE2 = "waitType2";
	static final String NOTIFY_ALL_AWAITING_ACTION_USERS_2 = "notifyAllActionAwaitingUsers2";
	static final String NOTIFY_ALL_AWAITING_ACTION_USERS_1 = "notifyAllActionAwaitingUsers1";
	static final String ADDITIONAL_NOTIFY_TYPE_1 = "additionalNotifyType1";
	static final String ADDITIONALLY_NOTIFY_1 = "additionallyNotify1";
	static final String ADDITIONAL_NOTIFY_TYPE_2 = "additionalNotifyType2";
	static final String ADDITIONALLY_NOTIFY_2 = "additionallyNotify2";
	static final String MSGSUBJECT2 = "msgSubject2";
	static final String MSGCONTENT2 = "msgContent2";
	static final String TIME_OUT = "timeOut";
	static final String TIME_OUT_ACTION = "timeOutAction";
	static final String TIME_OUT_WAIT_TYPE = "timeOutWaitType";
	static final String TIME_OUT_WAIT_HOUR = "timeOutWaitHour";
	static final String REASSIGN_TASKS = "reassignTasks";
	static final String REASSIGN_USERS = "reassignUsers";
	static final String REASSIGN_CS_USERS = "reassignCommaSeperatedUserList";
	static final String USER_CONDITIONS = "userConditions";
	/**
	 * Prop names inside each condition pfObject, matching the three props getJAXBActivityObject
	 * writes per condition.
	 */
	static final String EXPR_NAME = "naam";
	static final String EXPRESSION = "expr";
	static final String BRANCH_TO_EXECUTE = "btexe";
	static final String PROCEEDING_LOGIC_TYPE = "proceedingLogicType";
	static final String PROCEEDING_LOGIC_VALUE_1 = "proceedingLogicValue1";
	static final String PROCEEDING_LOGIC_VALUE_2 = "proceedingLogicValue2";
	static final String PROCEEDING_LOGIC_FAIL_ACTION = "proceedingLogicFailAction";
	/**
	 * Values for the getActionNames flag: true selects action names, false selects commands.
	 */
	public static final boolean ACTION_NAMES = true;
	public static final boolean ACTION_COMMANDS = false;
	/**
	 * Notify-type codes. Their toString form is what the XML stores and what new Integer parses
	 * back.
	 */
	public static final Integer TYPE_TASK = new Integer(1);
	public static final Integer TYPE_USER = new Integer(2);
	public static final Integer TYPE_NONE = new Integer(3);
	/**
	 * Holds the time-out setting as a string code compared by equals: "0" not set, "1" take an
	 * action, "2" reassign, "5" reassign to supervisor. The constants are built with new String,
	 * so identity comparison would fail and equals is required.
	 */
	static public class WorkTimeOut implements Serializable {
		static final long serialVersionUID = -7525055722417726865L;
		public static final String TIME_OUT_NOT_SET = new String("0");
		public static final String TIME_OUT_SET_ACTION = new String("1");
		public static final String TIME_OUT_SET_REASSIGN = new String("2");
		public static final String TIME_OUT_SET_ACTION_DONE = new String("3");
		public static final String TIME_OUT_SET_REASSIGN_DONE = new String("4");
		public static final String TIME_OUT_SET_REASSIGN_TO_SUPERVISOR = new String("5");
		private String timeOutType;
		private String timeOutTime;
		private String waitType;
		private String action;
		public WorkTimeOut() {	}
		/**
		 * Sets type and wait hours directly, bypassing setTimeOut, so the action is not cleared
		 * for reassign codes.
		 */
		public WorkTimeOut(String _timeOutType, String timeOutTime) {
			this.timeOutType = _timeOutType;
			this.timeOutTime = timeOutTime;
		}
		public boolean isReassignSet() {
			return TIME_OUT_SET_REASSIGN.equals(timeOutType);
		}
		public boolean isTakeActionSet() {
			return TIME_OUT_SET_ACTION.equals(timeOutType);
		}
		public boolean isReassignToSupervisorSet() {
			return TIME_OUT_SET_REASSIGN_TO_SUPERVISOR.equals(timeOutType);
		}
		public String getWaitHours() {
			return timeOutTime;
		}
		public void setWaitHours(String timeOutTime) {
			this.timeOutTime = timeOutTime;
		}
		/**
		 * Choosing reassign or reassign-to-supervisor discards any stored action, so getAction
		 * then returns null. Other codes leave the action untouched.
		 */
		public void setTimeOut(String _timeOutType) {
			this.timeOutType = _timeOutType;
			if (isReassignSet()) {
				action = null;
			} else if(isReassignToSupervisorSet()) {
				action = null;
			}
		}
		public String getTimeOut() {
			return timeOutType;
		}
		public void setWaitType(String waitType) {
			this.waitType = waitType;
		}
		public String getWaitType() {
			return waitType;
		}
		public void setAction(String action) {
			this.action = action;
		}
		public String getAction() {
			return action;
		}
		/**
		 * A null type and "0" count as not set; any other string, including unknown codes, counts
		 * as set.
		 */
		public boolean isTimeOutSet() {
			return timeOutType == null?false:!TIME_OUT_NOT_SET.equals(timeOutType);
		}
	}
	/**
	 * Proceeding rule stored with the queue record: an Integer type code (1 to 3), a free-text
	 * value1, a percentage and a fail-action string. createMetricesSummary treats type 1
	 * specially.
	 */
	static public class ProceedingLogic implements Serializable {
		static final long serialVersionUID = -6842559755634878168L;
		public static final short DEFAULT_PERCENTAGE = 50;
		public static final Integer TYPE_ANY_ONE_USER = new Integer(1);
		public static final Integer TYPE_PERCENTAGE_USER_SAME_ACTION = new Integer(2);
		public static final Integer TYPE_ACTION_PERCENTAGE = new Integer(3);
		private Integer type;
		private String value1;
		private int percentageValue;
		private String failAction;
		public ProceedingLogic() {
			// Default is type 1 with 50 percent.
			this(TYPE_ANY_ONE_USER, DEFAULT_PERCENTAGE);
		}
		/**
		 * Leaves percentageValue at 0, so getValue2 returns "0" until a percentage is set.
		 */
		public ProceedingLogic(Integer _type) {
			type = _type;
		}
		public ProceedingLogic(Integer _type, int percentage) {
			this(_type);
			setPercentage(percentage);
		}
		public ProceedingLogic(Integer _type, String value1,int percentage) {
			this(_type);
			setPercentage(percentage);
			this.value1 = value1;
		}
		/**
		 * If the percentage text fails to parse, or parses outside 1..100, the catch swallows the
		 * error, including the RuntimeException from setPercentage, and the percentage stays 0.
		 */
		public ProceedingLogic(Integer _type, String value1,String percentage) {
			this(_type);
			try {
				int percentageInt=0;
				setPercentage(Integer.parseInt(percentage));
			} catch(Exception e) { }
			
			this.value1 = value1;
		}
		/**
		 * Accepts 1 to 100 inclusive. For example, 100 is stored, while 0 or 101 throws a
		 * RuntimeException and leaves the old value.
		 */
		public void setPercentage(int percentage) {
			if (percentage <= 0 || percentage > 100) {
				throw new RuntimeException("Error: Percentage can only be > 0 and  <= 100");
			}
			this.percentageValue = percentage;
		}
		public void setValue1(String value1) {
			this.value1 = value1;
		}
		public String getValue1() {
			return value1;
		}
		/**
		 * For type 1 the percentage is left as it was; for other types it is range-checked. The
		 * outcome therefore depends on the type set before this call.
		 */
		public void setValue2(int percentage) {
			if (!TYPE_ANY_ONE_USER.equals(type)) {
				setPercentage(percentage);
			}
		}
		/**
		 * Returns the percentage as decimal text, "0" when it was never set.
		 */
		public String getValue2() {
			return new Integer(getPercentage()).toString();
		}
		public String getFailAction() {
			return failAction;
		}
		public void setFailAction(String action) {
			this.failAction = action;
		}
		public int getPercentage() {
			return this.percentageValue;
		}
		public Integer getType() {
			return type;
		}
		public void setType(Integer type) {
			this.type = type;
		}
	}

	/**
	 * "UA" is the activity type code. startActivity and restartActivity assign it again before
	 * running.
	 */
	public FgaUserAction() {
		_type = "UA";
	}
	/**
	 * Builds the whole configuration from a parsed XML activity, including action pairs and branch
	 * conditions.
	 */
	public FgaUserAction(Activity  parmActivity) {
		this();
		loadPropertiesFromXml(parmActivity);
	}
	/**
	 * Joins every action name, special ones included, because the third flag defaults to false.
	 */
	public String getActionList() {
		return getCommaSeperatedListFromActionObjList(getActions(), ACTION_NAMES);
	}
	/**
	 * withNames is passed as the filter flag. When true, actions named NotFound, ParentNotFound,
	 * ActorsNotFound or TimeOut (any case) are omitted.
	 */
	public String getActionList(boolean withNames) {
		return getCommaSeperatedListFromActionObjList(getActions(), ACTION_NAMES, withNames);
	}
	public void setTimeOut(WorkTimeOut timeOut) {
		this.timeOut = timeOut;
	}
	public WorkTimeOut getTimeOut() {
		return timeOut;
	}
	/**
	 * Replaces the entry at index; an index outside the list throws IndexOutOfBoundsException.
	 */
	public void setTask(int index, String task) {
		_task.set(index, task);
	}	
	/**
	 * Arrays.asList wraps the given array, so later writes to that array show through in the task
	 * list.
	 */
	public void setTasks(String[] tasks) {
		_task = Arrays.asList(tasks);
	}
	public String[] getTasks() {
		return (String[])_task.toArray(new String[0]);
	}
	public void setReassignTasks(String[] reAssignTasks) {
		this.reAssignTask = Arrays.asList(reAssignTasks);
	}
	public String[] getReassignTasks() {
		return (String[]) reAssignTask.toArray(new String[0]);
	}
	public void setUser(int index, String user) {
		this.user.set(index, user);
	}
	public void setUsers(String[] users) {
		this.user = Arrays.asList(users);
	}		
	public void setReassignUsers(String[] users) {
		this.reAssignUser = Arrays.asList(users);
	}		
	/**
	 * Returns the users with a trailing " (name)" part removed.
	 */
	public String[] getUsers() {
		// For each entry, lastIndexOf(" (") finds the last opening. The label is cut only if a ")"
		// follows it: "u1 (User One)" gives "u1", while "u1 (x" is kept whole.
		String[] userArr = new String[user.size()];
		for (int i=0; i<user.size(); i++) {
			String userWithName = (String) user.get(i);
			int open = userWithName.lastIndexOf(" (");
			if (open == -1) {
				userArr[i] = userWithName;
			} else {
				if (userWithName.indexOf(")",open) == -1) {
					userArr[i] = userWithName;
				} else {
					userArr[i] = userWithName.substring(0,open);
				}
			}
		}
		return userArr;
	}	
	public String[] getUsersWithNames() {
		return (String[])user.toArray(new String[0]);
	}
	public String[] getReassignUsers() {
		// Same label stripping as getUsers, applied to the reassign users.
		String[] userArr = new String[reAssignUser.size()];
		for (int i=0; i<reAssignUser.size(); i++) {
			String userWithName = (String) reAssignUser.get(i);
			int open = userWithName.lastIndexOf(" (");
			if (open == -1) {
				userArr[i] = userWithName;
			} else {
				if (userWithName.indexOf(")",open) == -1) {
					userArr[i] = userWithName;
				} else {
					userArr[i] = userWithName.substring(0,open);
				}
			}
		}
		return userArr;
	}
	public void setReassignCSUsers(String users) {
		reAssignCSUserList = users;
	}	
	public String getReassignCSUsers() {
		return reAssignCSUserList;
	}
	/**
	 * Keeps the labels; used when writing XML so they survive a save and reload.
	 */
	public String[] getReassignUsersWithNames() {
		return (String[])reAssignUser.toArray(new String[0]);
	}
	public String getCommaSeperatedUserList() {
		return commaSeperatedUserList;
	}
	public void setCommaSeperatedUserList(String userList) {
		this.commaSeperatedUserList = userList;
	}
	public void setProceedingLogic(ProceedingLogic proceedingLogic) {
		this.proceedingLogic = proceedingLogic;
	}
	public ProceedingLogic getProceedingLogic() {
		return proceedingLogic;
	}
	/**
	 * Joins commands instead of names. For non-special actions, "NONE" and empty commands become
	 * the quoted blank "\" \"".
	 */
	public String getExecList(boolean withNames) {
		return getCommaSeperatedListFromActionObjList(getActions(), ACTION_COMMANDS, withNames);
	}
	public String getExecList() {
		return getCommaSeperatedListFromActionObjList(getActions(), ACTION_COMMANDS, false);
	}
	public void setPreExec(String preExec) {
		_preExec = preExec;
	}
	public String getPreExec() {
		return  _preExec;
	}
	public void setDisplayExec(String displayExec) {
		_displayExec = displayExec;
	}
	public String getDisplayExec() {
		return  _displayExec;
	}
	public void setReminder(boolean _reminder) {
		this._reminder = _reminder;
	}
	public boolean getReminder() {
		return this._reminder;
	}
	public void setWorkTitle(String _workTitle) {
		this._workTitle = _workTitle;
	}
	public String getWorkTitle() {
		return this._workTitle;
	}
	public void setWaitHours1(String _waitHours) {
		this._waitHours1 = _waitHours;
	}
	public String getWaitHours1() {
		return this._waitHours1;
	}
	public void setWaitType1(String _waitType) {
		this._waitType1 = _waitType;
	}
	public String getWaitType1() {
		return this._waitType1;
	}
	public void setReminded1(boolean _reminded) {
		this._reminded1 = _reminded;
	}
	public boolean getReminded1() {
		return this._reminded1;
	}
	public void setMessageSubj1(String _messageSubj) {
		this._messageSubj1 = _messageSubj;
	}
	public String getMessageSubj1() {
		return this._messageSubj1;
	}
	public void setMessageBody1(String _messageBody) {
		this._messageBody1 = _messageBody;
	}
	public String getMessageBody1() {
		return this._messageBody1;
	}
	public void setWaitHours2(String _waitHours) {
		this._waitHours2 = _waitHours;
	}
	public String getWaitHours2() {
		return this._waitHours2;
	}
	public void setWaitType2(String _waitType) {
		this._waitType2 = _waitType;
	}
	public String getWaitType2() {
		return this._waitType2;
	}
	public void setReminded2(boolean _reminded) {
		this._reminded2 = _reminded;
	}
	public boolean getReminded2() {
		return this._reminded2;
	}
	public void setMessageSubj2(String _messageSubj) {
		this._messageSubj2 = _messageSubj;
	}
	public String getMessageSubj2() {
		return this._messageSubj2;
	}
	public void setMessageBody2(String _messageBody) {
		this._messageBody2 = _messageBody;
	}
	public String getMessageBody2() {
		return this._messageBody2;
	}
	public void setReAssignTask(String[] reAssignTasks) {
		this.reAssignTask = Arrays.asList(reAssignTasks);
	}	
	public String[] getReAssignTasks() {
		return (String[])reAssignTask.toArray(new String[0]);
	}
	/**
	 * true stores type "2" (reassign, which also clears the action) and false stores "1" (take
	 * action). This setter never stores "0".
	 */
	public void setReAssigned(boolean reAssigned) {
		if (reAssigned) {
			this.timeOut.setTimeOut(WorkTimeOut.TIME_OUT_SET_REASSIGN);
		} else {
			this.timeOut.setTimeOut(WorkTimeOut.TIME_OUT_SET_ACTION);
		}
	}	
	/**
	 * True only for type "2"; reassign-to-supervisor ("5") gives false.
	 */
	public boolean getReAssigned() {
		return this.timeOut.isReassignSet();
	}
	public void setNotify(boolean isNotify) {
		_bNotify = isNotify;
	}
	/**
	 *
	 * @return    Notify flag
	 */
	public boolean isNotifyTrue() {
		return  _bNotify;    
	}
	public void setNotifyAllActionAwaitingUsers1(boolean notifyAllAwaiting) {
		notifyAllActionAwaitingUsers1 = new Boolean(notifyAllAwaiting);
	}
	/**
	 *
	 * @return    NotifyAllActionAwaitingUsers flag
	 */
	public Boolean getNotifyAllActionAwaitingUsers1() {
		return  notifyAllActionAwaitingUsers1;    
	}
	public void setNotifyAllActionAwaitingUsers2(boolean notifyAllAwaiting) {
		notifyAllActionAwaitingUsers2 = new Boolean(notifyAllAwaiting);
	}
	public Boolean getNotifyAllActionAwaitingUsers2() {
		return  notifyAllActionAwaitingUsers2;    
	}
	public void setAdditionalNotifyType1(Integer additionalNotifyType) {
		this.additionalNotifyType1 = additionalNotifyType;
	}
	public Integer getAdditionalNotifyType1() {
		return this.additionalNotifyType1;
	}
	public void setAdditionalNotifyType2(Integer additionalNotifyType) {
		this.additionalNotifyType2 = additionalNotifyType;
	}
	public Integer getAdditionalNotifyType2() {
		return this.additionalNotifyType2;
	}
	public void setAdditionallyNotify1(String additionallyNotify1) {
		this.additionallyNotify1 = additionallyNotify1;
	}
	/**
	 *
	 * @return    AdditionallyNotify, without a trailing " (name)" part for user notification
	 */
	public String getAdditionallyNotify1() {
		// Stripping happens only for TYPE_USER and treats the whole string as one entry. "a (A),b
		// (B)" becomes "a (A),b", because only the last " (" is examined.
		String users = this.additionallyNotify1;
		if (getAdditionalNotifyType1().equals(TYPE_USER)) {
			int i = users.lastIndexOf(" (");
			if (i != -1) {
				if (users.indexOf(")",i) != -1) {
					users = users.substring(0,i);
				}
			}
		}
		return users;    
	}
	/**
	 * Raw value with labels, written to XML so the label text is kept.
	 */
	public String getAdditionallyNotify1WithNames() {
		return this.additionallyNotify1;    
	}
	public void setAdditionallyNotify2(String additionallyNotify2) {
		this.additionallyNotify2 = additionallyNotify2;
	}
	public String getAdditionallyNotify2() {
		// Same rule as getAdditionallyNotify1, applied to the second reminder's recipients.
		String users = this.additionallyNotify2;
		if (getAdditionalNotifyType2().equals(TYPE_USER)) {
			int i = users.lastIndexOf(" (");
			if (i != -1) {
				if (users.indexOf(")",i) != -1) {
					users = users.substring(0,i);
				}
			}
		}
		return users;    
	}
	public String getAdditionallyNotify2WithNames() {
		return this.additionallyNotify2;    
	}
	/**
	 *
	 * @param    message
	 */
	public void setMessage(String message) {
		_listMessage =  message;
	}
	/**
	 *
	 * @return    message
	 */
	public String getMessage()   {
		return  _listMessage;
	}
	/**
	 *
	 * @param    branchCondition
	 * @param    branchToNode
	 * @param    branchName
	 */
	public void addCondition(String branchCondition, String branchToNode, String branchName) {
		// Always appends, even if a branch to the same node exists; updateCondition is the variant
		// that checks for one.
		Condition obj = new Condition(branchCondition, branchToNode, branchName);
		_conditions.addElement(obj);
	}
	public void RemoveAction(ActionObj actObj) {
		_actObjList.removeElement(actObj);
	}
	public void addAction(ActionObj actObj){
		_actObjList.addElement(actObj);
	}
	public Vector getActions(){
		return _actObjList;
	}
	public void setActions(Vector actionsVector){
		_actObjList = actionsVector;
	}
	/** 
	 * Updates the condition of the branches to the given node,
	 * or adds a new branch condition if none exists.
	 */
	public void updateCondition(String branchCondition, String branchToNode, String branchName) {
		// Every condition targeting branchToNode gets the new expression while keeping its name.
		// branchName is used only when nothing matched and a new condition is added.
		boolean hasBeenFound = false;
		for( int i=0;i < _conditions.size(); ++i ) {
			Condition obj = (Condition)_conditions.elementAt(i);
			if (obj.getBranchToNode().equals(branchToNode)) {
				obj.setBranchCondition(branchCondition);
				_conditions.setElementAt(obj,i);
				hasBeenFound = true;
			}
		}
		if (!hasBeenFound) {
			this.addCondition(branchCondition, branchToNode, branchName);
		}
	}
	public void removeBranchCondition(String branchToNode, String branchCondition) {
		// Removes a condition only when both the target node and the expression text match
		// exactly.
		for( int i=0;i < _conditions.size(); ++i ) {
			Condition obj = (Condition)_conditions.elementAt(i);
			if (obj.getBranchToNode().equals(branchToNode) && 
					obj.getBranchCondition().equals(branchCondition)) {
				_conditions.removeElement(obj);
			}
		}
	}
	/** 
	 * Changes the target node of the branches pointing to the given node.
	 */
	public void updateConditionTarget(String branchToNode, String newBranchToNode) {
		// Retargets every condition that points at branchToNode; names and expressions are
		// unchanged.
		for( int i=0;i < _conditions.size(); ++i ) {
			Condition obj = (Condition)_conditions.elementAt(i);
			if (obj.getBranchToNode().equals(branchToNode)) {
				obj.setBranchToNode(newBranchToNode);
				_conditions.setElementAt(obj,i);
			}
		} 
	} 
	/** 
	 * @return    Vector of branch conditions
	 */
	public Vector getConditions() {
		return _conditions;
	}
	public void setConditions(Vector vec) {
		_conditions = vec;
	}
	public Hashtable getPropertyValues() {
		// Copies the current fields into the table first, so the returned table reflects the
		// latest state.
		this.setPropertyValues();
		return _propertyValues;  
	}
	public void setPropertyValues(Hashtable vals) {
		// The given table must hold every key restorePropertyValues reads. A missing Boolean entry
		// such as _bNotify makes the unboxing throw a NullPointerException.
		_propertyValues = vals;
		this.restorePropertyValues();
	}
	public void setPropertyValues() {
		// Lists, the action Vector, timeOut and proceedingLogic are stored by reference, so later
		// changes to them show in the table. Keys mix literals and constants and must match those
		// in restorePropertyValues.
		super.setPropertyValues();
		_propertyValues.put("_task",_task);
		_propertyValues.put("users",user);
		_propertyValues.put("_preExec"    ,_preExec);
		_propertyValues.put("_displayExec",_displayExec);
		_propertyValues.put("_listMessage",_listMessage);
		_propertyValues.put("_bNotify"    ,new Boolean(_bNotify));
		_propertyValues.put("_actObjList", _actObjList);
		_propertyValues.put("_reminder", new Boolean(_reminder));
		_propertyValues.put("_workTitle", _workTitle);
		_propertyValues.put("_waitHours1", _waitHours1);
		_propertyValues.put("_waitType1", _waitType1);
		_propertyValues.put(NOTIFY_ALL_AWAITING_ACTION_USERS_1, notifyAllActionAwaitingUsers1);
		_propertyValues.put(ADDITIONAL_NOTIFY_TYPE_1, additionalNotifyType1);
		_propertyValues.put(ADDITIONALLY_NOTIFY_1, additionallyNotify1);
		_propertyValues.put(NOTIFY_ALL_AWAITING_ACTION_USERS_2, notifyAllActionAwaitingUsers2);
		_propertyValues.put(ADDITIONAL_NOTIFY_TYPE_2, additionalNotifyType2);
		_propertyValues.put(ADDITIONALLY_NOTIFY_2, additionallyNotify2);
		_propertyValues.put("_reminded1", new Boolean(_reminded1));
		_propertyValues.put("_messageSubj1", _messageSubj1);
		_propertyValues.put("_messageBody1", _messageBody1);
		_propertyValues.put("_waitHours2", _waitHours2);
		_propertyValues.put("_waitType2", _waitType2);
		_propertyValues.put("_reminded2", new Boolean(_reminded2));
		_propertyValues.put("_messageSubj2", _messageSubj2);
		_propertyValues.put("_messageBody2", _messageBody2);
		_propertyValues.put("reAssignTask", reAssignTask);
		_propertyValues.put("timeOut", timeOut);
		_propertyValues.put("timeOut", timeOut);
		_propertyValues.put("commaSeperatedUserList", commaSeperatedUserList);
		_propertyValues.put("proceedingLogic", proceedingLogic);
		_propertyValues.put("escalationInActual", new Boolean(escalationInActual));
		 
	}
	public void restorePropertyValues() {
		// Reads back exactly the keys written by setPropertyValues; the superclass state is
		// restored first.
		super.restorePropertyValues();
		_task = (List)_propertyValues.get("_task");
		user = (List)_propertyValues.get("users");
		_preExec     = (String)_propertyValues.get("_preExec");
		_displayExec = (String)_propertyValues.get("_displayExec");
		_listMessage = (String)_propertyValues.get("_listMessage");
		_bNotify     = ((Boolean)_propertyValues.get("_bNotify")).booleanValue(); 
		_actObjList  = (Vector)_propertyValues.get("_actObjList");
		_reminder = ((Boolean)_propertyValues.get("_reminder")).booleanValue();
		_workTitle = (String)_propertyValues.get("_workTitle");
		_waitHours1 = (String)_propertyValues.get("_waitHours1");
		_waitType1 = (String)_propertyValues.get("_waitType1");
		notifyAllActionAwaitingUsers1 = (Boolean)_propertyValues.get(NOTIFY_ALL_AWAITING_ACTION_USERS_1);
		additionalNotifyType1 = (Integer)_propertyValues.get(ADDITIONAL_NOTIFY_TYPE_1);
		additionallyNotify1 = (String)_propertyValues.get(ADDITIONALLY_NOTIFY_1);
		notifyAllActionAwaitingUsers2 = (Boolean)_propertyValues.get(NOTIFY_ALL_AWAITING_ACTION_USERS_2);
		additionalNotifyType2 = (Integer)_propertyValues.get(ADDITIONAL_NOTIFY_TYPE_2);
		additionallyNotify2 = (String)_propertyValues.get(ADDITIONALLY_NOTIFY_2);
		_reminded1 = ((Boolean)_propertyValues.get("_reminded1")).booleanValue();
		_messageSubj1 = (String)_propertyValues.get("_messageSubj1");
		_messageBody1 = (String)_propertyValues.get("_messageBody1");
		_waitHours2 = (String)_propertyValues.get("_waitHours2");
		_waitType2 = (String)_propertyValues.get("_waitType2");
		_reminded2 = ((Boolean)_propertyValues.get("_reminded2")).booleanValue();
		_messageSubj2 = (String)_propertyValues.get("_messageSubj2");
		_messageBody2 = (String)_propertyValues.get("_messageBody2");
		reAssignTask = (List)_propertyValues.get("reAssignTask");
		timeOut = (WorkTimeOut)_propertyValues.get("timeOut");
		commaSeperatedUserList = (String)_propertyValues.get("commaSeperatedUserList");
		proceedingLogic = (ProceedingLogic)_propertyValues.get("proceedingLogic");
		escalationInActual = ((Boolean)_propertyValues.get("escalationInActual")).booleanValue();
	}
	
	public String getEmailsInTask(List _task) throws Exception {
		// For each task name, fetches UserTaskDetail rows for the category, skips assignments
		// whose stop date has passed, and collects the email of each remaining user. Returns the
		// addresses comma-joined, or "" if none were found.
		Iterator iter = _task.iterator();
		UserTaskDetail[] userTasks = null;
		String email = null;
		String emailsList = "";
		String catValue=null;
		try {
			// Any failure reading the oCatValue parameter leaves the category null. Null,
			// "undefined" or empty (any case) is passed to the lookup as null.
			try {
				catValue = _process.getParameter("oCatValue");
			} catch(Throwable e) {
			}
			if ( (catValue==null) ||
				 (catValue.equalsIgnoreCase("undefined")) ||
				 (catValue.equalsIgnoreCase(""))) {
				catValue = null;
			}
	
			while (iter.hasNext()) {
				userTasks = DbUtils.getUserTaskDetails((String)iter.next(),catValue);
				for(int i=0;i<userTasks.length;i++) {
					UserTaskDetail userTaskDetail = userTasks[i];
					boolean result = false;
	
					// skip users whose task assignment has already ended
					if (userTaskDetail.stopDate!=null) {
						// The stop date is yyyyMMdd; empty or "00000000" means no end. A stop date
						// of today parses to midnight, which is already before now, so that user
						// is skipped as well.
						if ((userTaskDetail.stopDate.length() > 0) && !userTaskDetail.stopDate.equals("00000000")) {
							Date currentDate = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
							Date date = sdf.parse(userTaskDetail.stopDate);
							result = date.before(currentDate);
						}
					}
	
					if (result == false) {
						email = DbUtils.getEmail(userTaskDetail);
						if (email == null ||
							email.length() == 0) {
							// Users without an address are logged and left out rather than failing
							// the whole lookup.
							informAllListenerForLog("Log", "No email address found for user: "+userTaskDetail.getKey().id, this);
						} else {
							// Each address is prefixed with a comma, so the list starts with one:
							// ",e1,e2" is later cut to "e1,e2".
							emailsList = emailsList + "," + email;
						}
					}
				}
			}
	
		} catch(Exception ex) {    
			// Lookup or date-parse failures propagate to the caller; notifyTask catches and logs
			// them.
			throw ex;
		}
		informAllListenerForLog("Log", "The following email users of tasks will be notified about this user action: "+emailsList, this);
		
		if (emailsList != null && emailsList.length() > 0) {
			emailsList = emailsList.substring(1);
		}
		return emailsList;
	}
	
	/**
	 * Sends one plain-text message to the comma-separated recipients. The mail server, subject and
	 * body come from the process props mailServer, userNotifySubject and userNotifyContent.
	 * Returns false after authentication or other messaging errors, and true after a full or
	 * partial send.
	 */
	private boolean sendMailDirect(String mailRecipients) {
		boolean success = true;
		String mailServer = (String) _process.getProp("mailServer");
		String subject = (String) _process.getProp("userNotifySubject");
		String body = (String) _process.getProp("userNotifyContent");
		// If variable substitution fails, the raw subject and body are sent.
		try {
			subject = PFlowUtils.substituteVars(subject, _process);
			body = PFlowUtils.substituteVars(body, _process);
		} catch(Exception e) {
			// ignore
		}
	
		Properties props = new Properties();
		// The helper derives the host name from the mailServer prop and may add settings to props
		// before the session is built.
		String serverName = PFlowUtils.processMailServer(mailServer,props);
	
		// mail.smtp.sendpartial lets delivery go to the valid addresses even when some are
		// rejected. The resulting SendFailedException is logged but still counts as success.
		props.put("mail.smtp.sendpartial","true");
		Session session = Session.getInstance(props,null);
		session.setDebug(ReadOnlyConfigProperties.MAIL_DEBUG);
	
		try {
			Message message = new MimeMessage(session);
			String mailFrom = PFlowUtils.getFromEmailAddress(ReadOnlyConfigProperties.DB_MODEL_NAME);
	
			message.setFrom(new InternetAddress(mailFrom));
			// With no recipients, no To header is set and the send attempt follows anyway.
			if (mailRecipients != null && mailRecipients.length() != 0) {
				message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailRecipients, false));
			}
			if (subject != null && subject.length() != 0) {
				message.setSubject(subject);
			}
			message.setSentDate(new Date());
			MimeBodyPart attachment = null;
			// If the body is there, add it to a mime body part
			if (body != null && body.length() != 0) {
				// The body becomes a single text part, and the message content is always a
				// multipart, even when it has no parts.
				attachment = new MimeBodyPart();
				attachment.setText(body);
			}
			// add the attachment to a multipart and the mutipart to the message
			Multipart multipart = new MimeMultipart();
			if (attachment != null)
				multipart.addBodyPart(attachment);
			message.setContent(multipart);
	
			// Transport.send is static and connects by itself from the session settings; the
			// transport opened here is closed only after that send.
			Service transport = session.getTransport("smtp");
			transport.connect(serverName, "ProcessFlow", "");
	
			Transport.send(message);
	
			transport.close();
	
		} catch (SendFailedException sfe) {
			// Lists the delivered and rejected addresses in the error log; success stays true for
			// this partial case.
			String invalidList = InternetAddress.toString(sfe.getInvalidAddresses());
			String sentList = InternetAddress.toString(sfe.getValidSentAddresses());
			StringBuffer msg = new StringBuffer("Mail notification sent to : ");
			msg.append(sentList);
			msg.append("\n and failed for : ");
			msg.append(invalidList);
			msg.append(((MessagingException)sfe).getMessage());
			informAllListenerForLog("ErrorLog", msg.toString(), this);
		} catch (AuthenticationFailedException saex) {
			informAllListenerForLog("ErrorLog", "Error while executing Email activity.  Authentication failed because of : "+((MessagingException)saex).getMessage(), this);
			success = false;
		} catch (MessagingException mex) {
			informAllListenerForLog("ErrorLog", "Error while executing Email activity \n"+mex.getMessage(), this);
			success = false;
		} catch (Exception e) {
			informAllListenerForLog("ErrorLog", "Error while executing Email activity \n"+e.getMessage(), this);
			success = false;
		}
		return success;
	}
	
	void notifyTask()    {
		// Emails the current members of every configured task; any lookup failure is logged and
		// nothing is sent.
		try {
			String notifyEmailUsers = getEmailsInTask(_task);
			if (notifyEmailUsers != null && notifyEmailUsers.length() > 0) {
				sendMailDirect(notifyEmailUsers);
			}
		} catch(Exception e) {
			informAllListenerForLog("ErrorLog", e.getMessage(), this);
		}
	}
	
	void notifyUsers(String[] users) {
		// Nothing to look up if no users are given
		if (users.length <= 0) {
			return;
		}
		try {
			StringBuffer mailRecipients = new StringBuffer();
			String email = null;
	
			for (int i=0; i<users.length; i++) {
				// Users with no stored address are skipped.
				email = DbUtils.getEmailAddressForUser(users[i]);
				if (email != null) {
					mailRecipients.append(email);
					if (i != users.length-1) {
						mailRecipients.append(", ");
					}
				}
			}
			informAllListenerForLog("Log", "The following email users will be notified about this user action: "+mailRecipients.toString(), this);
			sendMailDirect(mailRecipients.toString());
		} catch(Exception e) {
			informAllListenerForLog("ErrorLog", e.getMessage(), this);
		}
	
	}
	public void userActionManagerWarning(String message) {
		// Callback from UserActionManager; warnings are forwarded to the activity log.
		informAllListenerForLog("Log", message, this);
	}
	
	public void createPostAction(long oWorkUnit, String runTimeActId) throws Exception {
		// Creates one post-action row per non-special action, numbered from 1000 and counting only
		// rows written. For [(Approve,NONE),(TimeOut,x),(Reject,run)] it writes 1000 Approve with
		// "\" \"" and 1001 Reject with "run".
		int count = 0;
		for (int i=0; i<this._actObjList.size(); i++) {
			ActionObj actionObj = (ActionObj)this._actObjList.get(i);
			// Actions named NotFound, ParentNotFound, ActorsNotFound or TimeOut (any case) get no
			// post-action row.
			if (!actionObj.getAction().equalsIgnoreCase("NotFound")
					&& !actionObj.getAction().equalsIgnoreCase("ParentNotFound") && !actionObj.getAction().equalsIgnoreCase("ActorsNotFound") && !actionObj.getAction().equalsIgnoreCase("TimeOut"))
			{
			String actionCommand = actionObj.getCommand();
			if (actionCommand.equalsIgnoreCase("NONE")) {
				actionCommand = "";
			}
			// An empty or "NONE" command is stored as a quoted blank rather than an empty string.
			if ("".equals(actionCommand)) {
				actionCommand = "\" \"";
			}
	
			UserActionManager.createPostAction(new Long(oWorkUnit),
																				 new Long(oWorkUnit),
																				 runTimeActId,
																				 1000 + count++,
																				 actionCommand,
																				 actionObj.getAction());
			}
		}
	
	}
	public Object startActivity() {
		// Queues the work for this step and returns null; the outcome goes through
		// setConnectorOutput. Only run-time execution touches the database: design time just emits
		// a "UserAction" special action.
		int res = 0;
		String resultMessage = null;
		boolean isSuccess = true;
		_type = "UA";
		// Each start takes a fresh runtime id, which keys the queue record and the post actions.
		setRunTimeId();

		informAllListener("Started",this);
		informAllListenerForLog("Log","Executing UserAction Activity "+getName()+".....", this);
		informAllListenerForLog("Log","Executing UserAction for the first time ", this);
		if (_process.isDesignTimeOnServers()) {
			// Design time on servers raises a pop-up event with the action list; the run-time
			// check below still applies.
			informAllListenerSpecialActions("UserActionPopUp",this,_actObjList);
		}
	
		if (!_process.isDesignTime()) {
			long oWorkUnit = 0;
			String oWorkUnitStr = "";
			String oCatValue = "";
			// Close all cached M3 connections
			try {
				// Every cached connection in the pool is closed before the step waits for user
				// input; failures are only printed.
				M3ConnectionPool m3ConnPool=new M3ConnectionPool();
				m3ConnPool.closeAllConnections();
			} catch(Exception e) {
				System.out.println("Error while closing connctions to M3 Server: "+e.toString());
			}
	
			try {
				// If reading oCatValue fails, an empty value is stored in the process and the
				// local stays "".
				oCatValue = (String) _process.getProp("oCatValue");
			} catch (Exception e) {
				_process.putProp("oCatValue", "");
			}
			try {
				// oWorkUnit must parse as a long. Otherwise the error is logged and res is 1, and
				// the method returns before anything is queued.
				oWorkUnitStr = (String) _process.getProp("oWorkUnit");
				oWorkUnit = Long.parseLong(oWorkUnitStr);
			} catch (Exception e) {
				resultMessage = "Invalid workunit number "+oWorkUnitStr+": "+e.getMessage();
				isSuccess = true;
				res = 1;
				informAllListenerForLog("ErrorLog", resultMessage, this);
				setConnectorOutput(isSuccess, res, 0, resultMessage, null);
				return null;
			}
			try {
				// Null, or any value containing "undefined" in any case, becomes the empty
				// category.
				if (oCatValue == null) {
					oCatValue="";
				} else if (oCatValue.toLowerCase().indexOf("undefined")>=0) {
					oCatValue = "";
				}
				// Legacy variable logging, switched by configuration.
				if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {
					this.addProcessVariablesAsActivityVariables();
					informAllListenerForLog("VarLog","\nLogging Variables .....", this);
				}
				String t_workTitle = _workTitle;
				try {
					// Substitution failures keep the raw title text; the list message is handled
					// the same way below.
					t_workTitle = PFlowUtils.substituteVars(t_workTitle, _process);
				} catch(Exception e) {
					informAllListenerForLog("ErrorLog", "Error while substituting vars in work title "+_workTitle, this);
				}
				String t_listMessage = _listMessage;
				try {
					t_listMessage = PFlowUtils.substituteVars(t_listMessage, _process);
				} catch(Exception e) {
					informAllListenerForLog("ErrorLog", "Error while substituting vars in work title "+_listMessage, this);
				}
	
	
				String[] users = null;
				UserActionManager manager;
				try {
					QueueDetail q = new QueueDetail();
					// The key object is not kept in a local; later code reaches it through
					// q.getKey().
					new QueueDetail.Key(new Long(oWorkUnit),
																												 new Long(oWorkUnit),
																												 getRunTimeId(),
																												 q);
					// get all action names
					q.actionList = this.getCommaSeperatedListFromActionObjList(this.getActions(),ACTION_NAMES);
					
					try {
						// A failure writing post actions is logged and sets res to 1, but queuing
						// continues.
						createPostAction(oWorkUnit, getRunTimeId());
					} catch (Exception e) {
						res = 1;
						informAllListenerForLog("ErrorLog", "Error while adding action execution list: "+e.toString(), this);
					}
					q.preExec = _preExec;
					q.displayExec = _displayExec;
					q.workDescription = t_workTitle;
					// Reminder hours are computed only when the master reminder switch is on.
					if (getReminder()) {
						if (getReminded1()) {
							String hour = "";
							try {
								// Wait hours may contain variables and are substituted before
								// parsing. With escalation in actual and type "Days", 3 becomes 72
								// hours. A value of 400 or more days turns reminder 1 off, logs,
								// and stores the number unmultiplied.
								hour = PFlowUtils.substituteVars(_waitHours1, _process);
								int tmpHour = Integer.parseInt(hour);
								if (isEscalationInActual() && _waitType1.equalsIgnoreCase("Days")) {
									if(tmpHour >= 400) {
										setReminded1(false);
										informAllListenerForLog("ErrorLog", "Reassignment time must less than 400 days\nThe value of the reassignment time is "
												 + tmpHour, this);
									} else {
										tmpHour = tmpHour * 24;
									}
								}
								q.waitHour1 = new Integer(tmpHour);
							} catch(NumberFormatException ne) {
								// Non-numeric text turns reminder 1 off, and waitHour1 is left
								// unset in the record.
								setReminded1(false);
								StringBuffer msg = new StringBuffer("Error in converting User Action first reminder value: ");
								msg.append(_waitHours1);
								msg.append("  into an integer.");
								msg.append("\n");
								msg.append("The value of  "+q.waitHour1+" is "+hour);
								informAllListenerForLog("ErrorLog", msg.toString(), this);
							}
						}
						if (getReminded2()) {
							String hour = "";
							try {
								// Same rules as reminder 1, applied to the second wait value and
								// wait type.
								hour = PFlowUtils.substituteVars(_waitHours2, _process);
								int tmpHour = Integer.parseInt(hour);
								if (isEscalationInActual() && _waitType2.equalsIgnoreCase("Days")) {
									if(tmpHour >= 400) {
										setReminded2(false);
										informAllListenerForLog("ErrorLog", "Reassignment time must less than 400 days\nThe value of the reassignment time is "
												 + tmpHour, this);
									} else {
										tmpHour = tmpHour * 24;
									}
								}
								q.waitHour2 = new Integer(tmpHour);
							} catch(NumberFormatException ne) {
								setReminded2(false);
								StringBuffer msg = new StringBuffer("Error in converting User Action second reminder value: ");
								msg.append(_waitHours2);
								msg.append("  into an integer.");
								msg.append("\n");
								msg.append("The value of  "+q.waitHour2+" is "+hour);
								informAllListenerForLog("ErrorLog", msg.toString(), this);
							}
						}
	
						}
					
					
					// reminder1 is "Y" when reminder 1 is inactive (its own flag or the master
					// switch is false), and "N" when active. Parse failures above have already
					// cleared the flag.
					q.reminder1 = getYesOrNo(!getReminded1() || !getReminder());
					// Uses the Boolean overload, which unboxes the flag.
					q.notifyAllActionAwaitingUsers1 = getYesOrNo(getNotifyAllActionAwaitingUsers1());
					q.additionalNotifyType1 = getAdditionalNotifyType1();
					// Recipients have their trailing label stripped and then variables
					// substituted. An exception here is not caught locally and reaches the generic
					// catch below.
					q.additionallyNotify1 = PFlowUtils.substituteVars(getAdditionallyNotify1(), _process);
					q.notifyAllActionAwaitingUsers2 = getYesOrNo(getNotifyAllActionAwaitingUsers2());
					q.additionalNotifyType2 = getAdditionalNotifyType2();
					q.additionallyNotify2 = PFlowUtils.substituteVars(getAdditionallyNotify2(), _process);
					q.reminder2 = getYesOrNo(!getReminded2() || !getReminder());
					String hour = "";
					// Time-out hours follow the same substitution and Days-to-hours rule as the
					// reminders, without the 400-day limit. A parse failure stores "0", so the
					// record carries no time-out.
					if (timeOut.isTimeOutSet()) {
						q.timeOut = timeOut.getTimeOut();
						try {
							hour = PFlowUtils.substituteVars(timeOut.getWaitHours(), _process);
							int tmpHour = Integer.parseInt(hour);
							if (isEscalationInActual() && timeOut.getWaitType().equalsIgnoreCase("Days")) {
								tmpHour = tmpHour * 24;
							}
							q.timeOutHour = new Integer(tmpHour);
						} catch(NumberFormatException ne) {
							q.timeOut = "0";
							StringBuffer msg = new StringBuffer("Error in converting User Action timeout: ");
							msg.append(timeOut.getWaitHours());
							msg.append("  into an integer.");
							msg.append("\n");
							msg.append("The value of  "+timeOut.getWaitHours()+" is "+hour);
							informAllListenerForLog("ErrorLog", msg.toString(), this);
						}
						if (timeOut.isTakeActionSet()) {
							// An action is stored only for the take-action type ("1").
							q.timeOutAction = timeOut.getAction();
						}
					}
					q.listMessage = t_listMessage;
	
					q.getKey().categoryValue = oCatValue;
					q.preExec = getPreExec();
					// Proceeding logic is copied as type, value1, percentage text and fail action.
					q.proceedingLogicType = getProceedingLogic().getType();
					q.proceedingLogicValue1 = getProceedingLogic().getValue1();
					q.proceedingLogicValue2 = getProceedingLogic().getValue2();
					q.failAction = getProceedingLogic().getFailAction();
					// Builds the user list. With users ["a (A)","b"] and extra list "b,c,c",
					// getUsers gives ["a","b"]; "b" is skipped as a configured user, the first "c"
					// is added, and the second "c" is found in the list, giving ["a","b","c"].
					String[] allUsers = this.getUsers();
					String commaSeperatedUserList = this.commaSeperatedUserList;
					try {
						commaSeperatedUserList = PFlowUtils.substituteVars(commaSeperatedUserList, _process);
					} catch(Exception e) {
						e.printStackTrace();
						informAllListenerForLog("ErrorLog", "Error while substituting vars in comma seperated users list "+commaSeperatedUserList, this);
					}
					List userList = new ArrayList(Arrays.asList(allUsers));
					// add the users of the comma separated list that are not yet present
					if (commaSeperatedUserList != null && commaSeperatedUserList.length() > 0) {
						String[] commaSeperatedUsers = getArrayFromCommaSeperatedList(commaSeperatedUserList);
						for (int i=0; i<commaSeperatedUsers.length; i++) {
							// The first check compares against label-stripped configured users,
							// the second against the list built so far; both are exact,
							// case-sensitive matches.
							if (!isThisDuplicateUser(commaSeperatedUsers[i]) && !isThisDuplicateUser(userList, commaSeperatedUsers[i])) {
								userList.add(commaSeperatedUsers[i]);
							}
						}
					}
					users = (String[])userList.toArray(new String[0]);
					manager = new UserActionManager(q, this);
					manager.assignNewWork(getTasks(), users);
					if (timeOut.isReassignSet()) {
						// Backup tasks and users are added only for type "2";
						// reassign-to-supervisor adds none here.
						manager.addBackupTaskAndUserToWork(getReassignTasks(), getAllReassignUsers());
					}
				} catch (UserActionConfigException ue) {
					res = 1;
					isSuccess = true;
					resultMessage = "Error in first queue call.  "+ue.getMessage();
					informAllListenerForLog("ErrorLog", resultMessage, this);
					setConnectorOutput(isSuccess, res, 0, resultMessage, null);
					endProcess();
					return null;
				} catch (Exception e) {
					res = 1;
					resultMessage = "Error in first queue call.  "+e.getMessage();
					informAllListenerForLog("ErrorLog", resultMessage, this);
					throw new RuntimeException(resultMessage);
				}
	
				// Sent only after the queue record exists; users here is the merged list,
				// including the extra comma-separated entries.
				if (_bNotify) {
					notifyTask();
					notifyUsers(users);
				}
				try {
					// Reminder message 1 is created only when the reminder is active, its subject
					// is non-empty, and some recipient option is chosen. A 95-character subject
					// keeps its first 80 characters, and the cut is logged.
					if (getReminded1() && getReminder() && getMessageSubj1().length() > 0) {
						if (getNotifyAllActionAwaitingUsers1() || 
							getAdditionalNotifyType1().equals(TYPE_TASK) || 
							getAdditionalNotifyType1().equals(TYPE_USER)) {
							String subject = PFlowUtils.substituteVars(getMessageSubj1(), _process);
							if (subject.length() > 80) {
								subject = subject.substring(0,80);
								informAllListenerForLog("ErrorLog", "Reminder1 email subject line can't be more than 80 characters.  Rest of the message is ignored for workunit: "+oWorkUnitStr, this);
							}
							manager.createUserActionReminderMessage(1, subject, 
																	PFlowUtils.substituteVars(getMessageBody1(), _process));
						}
					}
					if (getReminded2() && getReminder() && getMessageSubj2().length() > 0) {
						if (getNotifyAllActionAwaitingUsers2() 
							|| getAdditionalNotifyType2().equals(TYPE_TASK) 
							|| getAdditionalNotifyType2().equals(TYPE_USER)) {
							String subject = PFlowUtils.substituteVars(getMessageSubj2(), _process);
							if (subject.length() > 80) {
								subject = subject.substring(0,80);
								informAllListenerForLog("ErrorLog", 
														"Reminder2 email subject line can't be more than 80 characters. " + 
														"Rest of the message is ignored for workunit: "+oWorkUnitStr, this);
							}
							manager.createUserActionReminderMessage(2, subject, 
																	PFlowUtils.substituteVars(getMessageBody2(), _process));
						}
					}
					if (_bNotify) {
						// Message 3 carries the general notification subject and content from the
						// process props.
						manager.createUserActionReminderMessage(3, 
																PFlowUtils.substituteVars((String)_process.getProp("userNotifySubject"),_process), 
																PFlowUtils.substituteVars((String)_process.getProp("userNotifyContent"),_process));
					}
				} catch (Exception e) {
					// A failure while creating messages is rethrown and ends in the outer catch.
					res = 1;
					resultMessage = "Error while creating escalation reminder messages \n"+e.getMessage();
					informAllListenerForLog("ErrorLog", resultMessage, this);
					throw new RuntimeException(resultMessage);
				}
	
				resultMessage = "Created Work Queue record for inbasket user action.";
				informAllListenerForLog("Log", resultMessage, this);
			} catch (Exception e) {
				// Logs Failed but falls through, so connector output is still written, with res 1.
				res = 1;
				resultMessage = "Error while executing UserAction activity \n"+Utils.getExceptionDetails(e);
				informAllListener("Failed",this);
				informAllListenerForLog("ErrorLog", resultMessage, this);
			}
		} else {
			informAllListenerSpecialActions("UserAction",this,_actObjList);
		}
		// The success flag passed is always true; res is 0 only if no step above set it to 1.
		setConnectorOutput(true, res, 0, resultMessage, null);
		return null;
	}
	
	public String[] getAllReassignUsers() {
		// Returns label-stripped reassign users followed by the substituted comma-separated
		// entries, with no duplicate removal, unlike the start-time user list.
		String[] allUsers = null;
		String[] commaSeperatedUsers = null;
		String[] reassignUsers = getReassignUsers();
		String commaSeperatedUserList = getReassignCSUsers();
		try {
				commaSeperatedUserList = PFlowUtils.substituteVars(commaSeperatedUserList, _process);
				commaSeperatedUsers = this.getArrayFromCommaSeperatedList(commaSeperatedUserList);
			} catch(Exception e) {
				e.printStackTrace();
				informAllListenerForLog("ErrorLog", "Error while substituting vars in comma seperated users list for reassign users"+commaSeperatedUserList, this);
			}
			ArrayList userList = new ArrayList();
			for (int i=0; i<reassignUsers.length; i++) {
				userList.add(reassignUsers[i]);
			}
			for (int i=0; i<commaSeperatedUsers.length; i++) {
				userList.add(commaSeperatedUsers[i]);
			}
			allUsers = (String[])userList.toArray(new String[0]);
			return allUsers;
	}
	
	private boolean isThisDuplicateUser(String user) {
		// Exact, case-sensitive match against the label-stripped configured users.
		String[] users = getUsers();
		for (String s : users) {
			if (s.equals(user)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isThisDuplicateUser(List userList, String user) {
		boolean isDuplicate = false;
		// A null or empty list never reports a duplicate.
		if (userList == null || userList.isEmpty() == true) {
			return isDuplicate;
		}
		String[] users = (String[])userList.toArray(new String[0]);
		for (String s : users) {
			if (s.equals(user)) {
				return true;
			}
		}
		return false;
	}
	
	String getYesOrNo(Boolean value) {
		String res = "N";
		// Unboxes the argument, so a null Boolean throws a NullPointerException.
		if (value) {
			res = "Y";
		}
		return res;
	}
	
	String getYesOrNo(boolean value) {
		if (value) {
			return "Y";
		} else {
			return "N";
		}
	}
	
	public Object restartActivity() {
		// Runs when the process resumes after a user acted. It records the action, picks the next
		// activities through the branch conditions, and writes metrics. Always returns null.
		_type = "UA";
		String activityId = "";
		try {
			// Reusing oActivityId keeps the same runtime id as at start, so the queue and activity
			// records match; a new id is made only if reading that prop fails.
			activityId= (String)_process.getProp("oActivityId");
			setRunTimeId(activityId);
		} catch(Exception e) {
			setRunTimeId();
		}
		informAllListenerForLog("Log","Restarted UserAction Activity "+getName()+".....", this);
	
		if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {
			informAllListenerForLog("VarLog","\nLogging Variables while restarting.....", this);
		}
	
		try {
			// oAction is the action the user took; dispatch writes it to the queue record outside
			// design time.
			String action = _process.getParameter("oAction");
			informAllListenerForLog("Log","Action getting executed =  "+action, this);
			if (!_process.isDesignTime()) {
				dispatch(action);
			}
		} catch(Exception e) {
			informAllListenerForLog("ErrorLog", "Error while restarting."+Utils.getExceptionDetails(e), this);
		}
		try {
			// Push every activity whose branch condition is true onto the ready to start stack;
			// if none is true, the process fails.
			if( _conditions.size() > 0) {
				// Stays true unless at least one condition evaluates true; every true branch is
				// pushed, not just the first.
				boolean isBranchCondnEvalFalse = true;
				for( int i=0;i < _conditions.size(); ++i ) {
					Condition obj = (Condition)_conditions.elementAt(i);
					// A condition with no rule object is rebuilt from its stored text before
					// evaluation.
					if (obj.getBranchRule() == null) {
						obj = new Condition(obj.getBranchCondition(),obj.getBranchToNode(),obj.getBranchName());
						_conditions.setElementAt(obj,i);
					}
					if (obj.eval(_process)) {
						isBranchCondnEvalFalse = false;
						String propName = obj.getBranchToNode();
						
						_process.getProp(propName);
						// The next activity is looked up as a process prop keyed by the branch's
						// target node name.
						FgActivity nextObj=(FgActivity)_process.getProp(propName);
						_process.pushInReadyToStartStack(nextObj);
						informAllListenerForLog("Log","Pushing "+nextObj.getName()+" Activity in Execution Stack", this);
					}
				}
				if( isBranchCondnEvalFalse ) {
					informAllListenerForLog("ErrorLog","All Branch Conditions false", this);
					informAllListener("Failed",this);
					endProcess();
				} else {
					informAllListener("Completed",this);
				}
			} else {
				informAllListenerForLog("ErrorLog", "Error : No Branch Conditions Found ..", this);
				informAllListener("Failed",this);
				endProcess();
			}
			// Runs after both success and failure outcomes; an exception from it lands in the
			// catch below and marks the activity Failed.
			createMetricesSummary();
			_process.setAsStart();
		} catch(Exception e) {
			e.printStackTrace();
			informAllListener("Failed",this);
			informAllListenerForLog("ErrorLog", "Error while executing reStart UserAction Activity ....."+e.getMessage()+"\n"+Utils.getExceptionDetails(e), this);
		}
		return null;
	
	}
	
	protected void createMetricesSummary() throws LawsonDBException {
		
	
		if (_process.isDesignTime())
			return;
		Long oWorkUnitLong= null;
	
		// A work unit that does not parse as a number is logged, and no summary is written.
		String oWorkUnit = (String) _process.getProp("oWorkUnit");
		try {
			oWorkUnitLong = new Long(oWorkUnit);
		} catch (Exception e) {
			e.printStackTrace();
			informAllListenerForLog("ErrorLog", "Invalid workunit number "+oWorkUnit+": "+e.getMessage(), this);
			return;
		}
		String runTimeActId = getRunTimeId();
		
		ActivityDetail.Key activityKey = new ActivityDetail.Key(oWorkUnitLong,
																					oWorkUnitLong,
																					runTimeActId,
																					null);
		ActivityDetail activity = FgActivity.getDatabaseModel().getActivityRecord(activityKey);
		if (activity == null) {
			throw new IllegalStateException("Error: Activity not found "+runTimeActId);
		}
	
		QueueDetail.Key queueKey = new QueueDetail.Key(oWorkUnitLong,
																									 oWorkUnitLong,
																									 runTimeActId,
																									 null);
		QueueDetail queue = FgActivity.getDatabaseModel().getQueueRecord(queueKey);
		
		if (queue == null) {
			throw new IllegalStateException("Error: Queue record not found for workUnit("+oWorkUnitLong+") activityId("+runTimeActId+")");
		}
	
		MetricsSummaryDetail metricsSummary = new MetricsSummaryDetail();
		
		MetricsSummaryDetail.Key metricsSummaryKey = new MetricsSummaryDetail.Key(oWorkUnitLong,
																																activity.getKey().processId,
																																activity.getKey().activityId,
																																metricsSummary);
		metricsSummary.getKey().startDate = activity.getKey().startDate;
		metricsSummary.getKey().startTime = activity.getKey().startTime;
		metricsSummary.getKey().endDate = activity.endDate;
		metricsSummary.getKey().endTime = activity.endTime;
		metricsSummary.activityName = getName();
		metricsSummary.nodeCaption = getCaption();
		metricsSummary.activityType = getActivityType();
		
		metricsSummary.proceedingLogicType = queue.proceedingLogicType;
		metricsSummary.actionTaken = queue.actionTaken;
		
		// Only type 1 looks up metrics rows for the action taken and copies task and Id from the
		// first match; other types write the summary without them.
		if (ProceedingLogic.TYPE_ANY_ONE_USER.equals(queue.proceedingLogicType)) {
			MetricsDetail.Key metricsKey = new MetricsDetail.Key(oWorkUnitLong,
																												 oWorkUnitLong,
																												 runTimeActId,
																												 UserActionManager.QUEUE_METRICS_ACTION_TAKEN,
																												 queue.actionTaken,
																												 null,
																												 null,
																												 null);
			List metricsList = FgActivity.getDatabaseModel().getAllMetricsRecord(metricsKey);
			if (metricsList == null || metricsList.size() == 0) {
				throw new IllegalStateException("Error: Metrics record not found for workUnit("+oWorkUnitLong+") activityId("+runTimeActId+")");
			}
			MetricsDetail metrics = (MetricsDetail)metricsList.get(0);
			metricsSummary.task = metrics.getKey().task;
			metricsSummary.Id = metrics.getKey().Id;
		}
			try {
				FgActivity.getDatabaseModel().addMetricsSummaryRecord(metricsSummary);
				
			} catch (LawsonDBException de) {
				de.printStackTrace();
				System.out.println("Error: Unable to write Metrices Summary record for workUnit("+oWorkUnitLong+") activityId("+runTimeActId+")");
			}
		
	
	}
	
	void dispatch(String action) {
		// Marks this work unit's queue record with displayStatus 2 and the action taken. An
		// unparsable work unit is logged and nothing is changed.
		try {
			long oWorkUnit = 0;
			String oWorkUnitStr = (String) _process.getProp("oWorkUnit");
			try {
				oWorkUnit = Long.parseLong(oWorkUnitStr);
			} catch (Exception e) {
				informAllListenerForLog("ErrorLog", "Invalid workunit number "+oWorkUnitStr+": "+e.getMessage(), this);
				return;
			}
	
			Queue queue = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			QueueDetail q = new QueueDetail();
			new QueueDetail.Key(new Long(oWorkUnit),
																										 new Long(oWorkUnit),
																										 getRunTimeId(),
																										 q);
			// Only the key's displayStatus and actionTaken are filled in before the change call.
			q.getKey().displayStatus = new Integer(2);
			q.actionTaken = action;
			try {
				queue.changeQueueRecord(q);
			} catch (LawsonDBException de) {
			}
	
		} catch (Exception e) {
			informAllListenerForLog("ErrorLog", "Error while dispatching UserAction activity \n"+Utils.getExceptionDetails(e), this);
		}

	}
	String[] getArrayFromCommaSeperatedList(String commaSepList) {
		// StringTokenizer drops empty tokens and does not trim: "a,,b " gives ["a","b "], and ""
		// gives an empty array. A null argument throws.
		StringTokenizer tokens = new StringTokenizer(commaSepList,",");
		String token = null;
		List list = new ArrayList();
		while (tokens.hasMoreElements()) {
			token = (String)tokens.nextElement();
			list.add(token);
		}
		return (String[]) list.toArray(new String[0]);
	}
	
	String getCommaSeperatedListFromArray(String[] arr) {
		// Inverse of getArrayFromCommaSeperatedList. Entries must not contain commas, or they
		// split apart on reload; an empty array gives "".
		StringBuffer commaSeperatedUsers = new StringBuffer();
		for (int i=0; i<arr.length; i++) {
			commaSeperatedUsers.append(arr[i]);
			if (i != arr.length-1) {
				commaSeperatedUsers.append(",");
			}
		}
		return commaSeperatedUsers.toString();
	}
	
	protected void loadPropertiesFromXml(Activity parmActivity) {
		// Each prop is matched by name and unknown names are ignored. Props are read in file
		// order, so for related settings the later prop wins. Actions are built only after the
		// loop, because they need both the name list and the command list.
		super.loadPropertiesFromXml(parmActivity);
	
		String actionList = "";
		String execList = "";
	
		com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop[] props = parmActivity.getProp();
		// The fail action may appear before or after the type, so it is remembered and reapplied
		// when the type arrives.
		String proceedingLogicFailAction = null;
		for (int i=0; i<props.length; i++) {
			if (NOTIFY.equals(props[i].getName())) {
				// Boolean.valueOf is true only for "true" in any case; anything else gives false.
				this.setNotify(Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (TASKS.equals(props[i].getName())) {
				this.setTasks(getArrayFromCommaSeperatedList(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (USERS.equals(props[i].getName())) {
				this.setUsers(getArrayFromCommaSeperatedList(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (COMMA_SEPERATED_USER_LIST.equals(props[i].getName())) {
				this.setCommaSeperatedUserList(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (PROCEEDING_LOGIC_TYPE.equals(props[i].getName())) {
				// Integer.valueOf throws NumberFormatException on non-numeric text, and it is not
				// caught here.
				proceedingLogic.setType(Integer.valueOf(PFlowUtils.getCData(props[i].getAnyData())));
				if (proceedingLogicFailAction != null) {
					proceedingLogic.setFailAction(proceedingLogicFailAction);
				}
			} else if (PROCEEDING_LOGIC_FAIL_ACTION.equals(props[i].getName())) {
				proceedingLogicFailAction = PFlowUtils.getCData(props[i].getAnyData());
				if (proceedingLogic != null) {
					proceedingLogic.setFailAction(proceedingLogicFailAction);
				}
			} else if (PROCEEDING_LOGIC_VALUE_1.equals(props[i].getName())) {
				proceedingLogic.setValue1(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (PROCEEDING_LOGIC_VALUE_2.equals(props[i].getName())) {
				// Depends on order: if this prop comes before the type prop, the default type 1
				// makes setValue2 ignore it. Otherwise the value must be 1..100, or a
				// RuntimeException is thrown.
				proceedingLogic.setValue2(Integer.parseInt(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (LISTMSG.equals(props[i].getName())) {
				this.setMessage(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (WORKTITLE.equals(props[i].getName())) {
				this.setWorkTitle(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (ACTION_LIST.equals(props[i].getName())) {
				actionList = PFlowUtils.getCData(props[i].getAnyData());
			} else if (EXEC_LIST.equals(props[i].getName())) {
				execList = PFlowUtils.getCData(props[i].getAnyData());
			} else if (PRE_EXEC.equals(props[i].getName())) {
				this.setPreExec(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (DISPLAY_EXEC.equals(props[i].getName())) {
				this.setDisplayExec(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (ESCALATION_ACTUAL.equals(props[i].getName())) {
				this.setEscalationInActual(Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (REMINDER.equals(props[i].getName())) {
				this.setReminder(Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (REMIND1.equals(props[i].getName())) {
				this.setReminded1(Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (NOTIFY_ALL_AWAITING_ACTION_USERS_1.equals(props[i].getName())) {
				setNotifyAllActionAwaitingUsers1(Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (WAITHOUR1.equals(props[i].getName())) {
				this.setWaitHours1(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (WAITTYPE1.equals(props[i].getName())) {
				this.setWaitType1(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (ADDITIONAL_NOTIFY_TYPE_1.equals(props[i].getName())) {
				this.setAdditionalNotifyType1(new Integer(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (ADDITIONALLY_NOTIFY_1.equals(props[i].getName())) {
				this.setAdditionallyNotify1(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (MSGSUBJECT1.equals(props[i].getName())) {
				this.setMessageSubj1(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (MSGCONTENT1.equals(props[i].getName())) {
				this.setMessageBody1(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (REMIND2.equals(props[i].getName())) {
				this.setReminded2(Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (NOTIFY_ALL_AWAITING_ACTION_USERS_2.equals(props[i].getName())) {
				setNotifyAllActionAwaitingUsers2(Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (WAITHOUR2.equals(props[i].getName())) {
				this.setWaitHours2(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (WAITTYPE2.equals(props[i].getName())) {
				this.setWaitType2(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (ADDITIONAL_NOTIFY_TYPE_2.equals(props[i].getName())) {
				this.setAdditionalNotifyType2(new Integer(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (ADDITIONALLY_NOTIFY_2.equals(props[i].getName())) {
				this.setAdditionallyNotify2(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (MSGSUBJECT2.equals(props[i].getName())) {
				this.setMessageSubj2(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (MSGCONTENT2.equals(props[i].getName())) {
				this.setMessageBody2(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (TIME_OUT.equals(props[i].getName())) {
				// Also order-sensitive: a reassign code clears the action, so an action prop read
				// earlier is lost, while one read later is kept.
				timeOut.setTimeOut(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (TIME_OUT_WAIT_HOUR.equals(props[i].getName())) {
				timeOut.setWaitHours(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (TIME_OUT_WAIT_TYPE.equals(props[i].getName())) {
				timeOut.setWaitType(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (TIME_OUT_ACTION.equals(props[i].getName())) {
				timeOut.setAction(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (REASSIGN_TASKS.equals(props[i].getName())) {
				this.setReassignTasks(getArrayFromCommaSeperatedList(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (REASSIGN_USERS.equals(props[i].getName())) {
				this.setReassignUsers(getArrayFromCommaSeperatedList(PFlowUtils.getCData(props[i].getAnyData())));
			} else if (REASSIGN_CS_USERS.equals(props[i].getName())) {
				this.setReassignCSUsers(PFlowUtils.getCData(props[i].getAnyData()));
			} else if (USER_CONDITIONS.equals(props[i].getName())) {
				this.populateConditions(props[i].getPfObject());
			}
		}
		// Called even when neither list was present; two empty strings produce an empty action
		// list.
		this.createNewActionObjs(actionList, execList);
	
	}	
	void createNewActionObjs(String actionList, String execList) {
		// Pairs names and commands by position and stops at the shorter list. "Approve,Reject"
		// with "cmd1" yields one pair (Approve, cmd1); existing actions are cleared first.
		StringTokenizer actionListTokens = new StringTokenizer(actionList, ",");
		StringTokenizer execListTokens = new StringTokenizer(execList, ",");
	
		_actObjList.removeAllElements();
		while (actionListTokens.hasMoreTokens() && execListTokens.hasMoreTokens()) {
			_actObjList.addElement(new ActionObj(actionListTokens.nextToken(), execListTokens.nextToken())) ;
		}
	}	
	public String getCommaSeperatedListFromActionObjList(Vector actionNameAndCommands, boolean getActionNames) {
		return getCommaSeperatedListFromActionObjList(actionNameAndCommands,getActionNames,false);
	}
	public String getCommaSeperatedListFromActionObjList(Vector actionNameAndCommands, boolean getActionNames, boolean withSpeacial) {
		// Joins names or commands with commas. In command mode, "NONE" on a non-special action, or
		// an empty command, becomes "\" \"". For [(Approve,NONE),(TimeOut,NONE),(Reject,run)] this
		// gives "\" \",NONE,run", or "\" \",run" when special actions are filtered.
		StringBuffer commaSeperatedActionList = new StringBuffer();
		for (int i=0; i< actionNameAndCommands.size(); i++) {
			Object actObj = actionNameAndCommands.elementAt(i);
			ActionObj obj = null;
			if (actObj instanceof ActionObj) {
				obj = (ActionObj) actObj;
			}
			if (getActionNames) {
			 if (withSpeacial) {
				 if (!obj.getAction().equalsIgnoreCase("NotFound")
									&& !obj.getAction().equalsIgnoreCase("ParentNotFound") && !obj.getAction().equalsIgnoreCase("ActorsNotFound") && !obj.getAction().equalsIgnoreCase("TimeOut"))
				{
				 commaSeperatedActionList.append(obj.getAction());
				 commaSeperatedActionList.append(",");
				}
			 } else {
				 commaSeperatedActionList.append(obj.getAction());
				 commaSeperatedActionList.append(",");
			 }
			} else {
				String commandString = obj.getCommand();
					if (!obj.getAction().equalsIgnoreCase("NotFound")
								&& !obj.getAction().equalsIgnoreCase("ParentNotFound") && !obj.getAction().equalsIgnoreCase("ActorsNotFound") && !obj.getAction().equalsIgnoreCase("TimeOut") && obj.getCommand().equalsIgnoreCase("NONE"))
					{
					commandString = "";
					}
				if ("".equals(commandString)) {
					commandString = "\" \"";
				}
				if (withSpeacial) {
					 if (!obj.getAction().equalsIgnoreCase("NotFound")
										&& !obj.getAction().equalsIgnoreCase("ParentNotFound")&& !obj.getAction().equalsIgnoreCase("ActorsNotFound") && !obj.getAction().equalsIgnoreCase("TimeOut"))
					{
					 commaSeperatedActionList.append(commandString);
					 commaSeperatedActionList.append(",");
					}
				}
				else {
					commaSeperatedActionList.append(commandString);
					commaSeperatedActionList.append(",");
				}
			}
		}
		// Removes the trailing comma; an empty vector gives "".
		if (commaSeperatedActionList.length() > 0) {
			commaSeperatedActionList.setLength(commaSeperatedActionList.length()-1);
		}
	
		return commaSeperatedActionList.toString();
	
	}
	/*
	 * <pfObject name="1" pfObjectType="simple" className="pfObject-Condition">
	 * <prop propType="simple" className="java.lang.String" name="naam">
	 * <aData><![CDATA[aaa
	 * ]]></aData>
	 * </prop>
	 * <prop propType="simple" className="java.lang.String" name="btexe">
	 * <aData><![CDATA[a4
	 * ]]></aData>
	 * </prop><prop propType="simple" className="java.lang.String" name="expr">
	 * <aData><![CDATA[$Cost > 100
	 * ]]></aData>
	 * </prop>
	 * </pfObject>
	 */
	
	void populateConditions(PfObject[] conds) {
		// Reads each pfObject's props in order and adds a condition after the third prop, then
		// stops, so only the first three props count. Any of naam, expr or btexe among them that
		// is missing stays "". An object with fewer than three props adds nothing.
		List list = Arrays.asList(conds);
		for (int i=0; i<list.size(); i++) {
			PfObject cond = (PfObject) list.get(i);
			String name = "";
			String expression = "";
			String branchToExecute = "";
			List condProps = Arrays.asList(cond.getProp());
			for (int j=0; j<condProps.size(); j++) {
				Prop p = (Prop)condProps.get(j);
				if (p.getName().equals(EXPR_NAME)) {
					name = PFlowUtils.getCData(p.getAnyData());
				}
				if (p.getName().equals(EXPRESSION)) {
					expression = PFlowUtils.getCData(p.getAnyData());
				}
				if (p.getName().equals(BRANCH_TO_EXECUTE)) {
					branchToExecute = PFlowUtils.getCData(p.getAnyData());
				}
				if ((j+1)%3 == 0) {
					addCondition(expression, branchToExecute, name);
					name = "";
					expression = "";
					branchToExecute = "";
					break;
				}
			}
		}
	
	}
	public com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity getJAXBActivityObject() {
		// Mirror of loadPropertiesFromXml: each setting becomes a SIMPLE prop with CDATA text
		// under the same name constants, so a saved activity reloads to the same state.
		com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity parmActivity = super.getJAXBActivityObject();
		com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop prop = null;
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(NOTIFY);
		prop.setAnyData(PFlowUtils.addCData(new Boolean(isNotifyTrue()).toString()));
		prop.setClassName(Boolean.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(TASKS);
		prop.setAnyData(PFlowUtils.addCData(getCommaSeperatedListFromArray(getTasks())));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(USERS);
		// Users are written with their labels so display names survive the round trip.
		prop.setAnyData(PFlowUtils.addCData(getCommaSeperatedListFromArray(getUsersWithNames())));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(COMMA_SEPERATED_USER_LIST);
		prop.setAnyData(PFlowUtils.addCData(this.getCommaSeperatedUserList()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);

		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(PROCEEDING_LOGIC_TYPE);
		// Written as integer text, which the loader parses back with Integer.valueOf.
		prop.setAnyData(PFlowUtils.addCData(this.getProceedingLogic().getType().toString()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);

		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(PROCEEDING_LOGIC_VALUE_1);
		prop.setAnyData(PFlowUtils.addCData(this.getProceedingLogic().getValue1()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(PROCEEDING_LOGIC_VALUE_2);
		// The percentage as text, "0" when it was never set.
		prop.setAnyData(PFlowUtils.addCData(this.getProceedingLogic().getValue2()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);

		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(PROCEEDING_LOGIC_FAIL_ACTION);
		prop.setAnyData(PFlowUtils.addCData(this.getProceedingLogic().getFailAction()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(LISTMSG);
		prop.setAnyData(PFlowUtils.addCData(getMessage()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(WORKTITLE);
		prop.setAnyData(PFlowUtils.addCData(getWorkTitle()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(ACTION_LIST);
		// Names include special actions; the command list below keeps special actions' raw
		// commands.
		prop.setAnyData(PFlowUtils.addCData(this.getCommaSeperatedListFromActionObjList(_actObjList, ACTION_NAMES)));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(EXEC_LIST);
		prop.setAnyData(PFlowUtils.addCData(this.getCommaSeperatedListFromActionObjList(_actObjList, ACTION_COMMANDS)));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(PRE_EXEC);
		prop.setAnyData(PFlowUtils.addCData(getPreExec()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(DISPLAY_EXEC);
		prop.setAnyData(PFlowUtils.addCData(getDisplayExec()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(REMINDER);
		prop.setAnyData(PFlowUtils.addCData(new Boolean(getReminder()).toString()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(ESCALATION_ACTUAL);
		prop.setAnyData(PFlowUtils.addCData(new Boolean(isEscalationInActual()).toString()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(REMIND1);
		prop.setAnyData(PFlowUtils.addCData(new Boolean(getReminded1()).toString()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(WAITHOUR1);
		prop.setAnyData(PFlowUtils.addCData(getWaitHours1()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(WAITTYPE1);
		prop.setAnyData(PFlowUtils.addCData(getWaitType1()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(NOTIFY_ALL_AWAITING_ACTION_USERS_1);
		prop.setAnyData(PFlowUtils.addCData(getNotifyAllActionAwaitingUsers1().toString()));
		prop.setClassName(Boolean.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(ADDITIONAL_NOTIFY_TYPE_1);
		prop.setAnyData(PFlowUtils.addCData(getAdditionalNotifyType1().toString()));
		prop.setClassName(Integer.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(ADDITIONALLY_NOTIFY_1);
		prop.setAnyData(PFlowUtils.addCData(getAdditionallyNotify1WithNames()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(MSGSUBJECT1);
		prop.setAnyData(PFlowUtils.addCData(getMessageSubj1()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(MSGCONTENT1);
		prop.setAnyData(PFlowUtils.addCData(getMessageBody1()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
				
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(REMIND2);
		prop.setAnyData(PFlowUtils.addCData(new Boolean(getReminded2()).toString()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(WAITHOUR2);
		prop.setAnyData(PFlowUtils.addCData(getWaitHours2()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(WAITTYPE2);
		prop.setAnyData(PFlowUtils.addCData(getWaitType2()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(NOTIFY_ALL_AWAITING_ACTION_USERS_2);
		prop.setAnyData(PFlowUtils.addCData(getNotifyAllActionAwaitingUsers2().toString()));
		prop.setClassName(Boolean.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(ADDITIONAL_NOTIFY_TYPE_2);
		prop.setAnyData(PFlowUtils.addCData(getAdditionalNotifyType2().toString()));
		prop.setClassName(Integer.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(ADDITIONALLY_NOTIFY_2);
		prop.setAnyData(PFlowUtils.addCData(getAdditionallyNotify2WithNames()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(MSGSUBJECT2);
		prop.setAnyData(PFlowUtils.addCData(getMessageSubj2()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
	
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(MSGCONTENT2);
		prop.setAnyData(PFlowUtils.addCData(getMessageBody2()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
				
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(TIME_OUT);
		prop.setAnyData(PFlowUtils.addCData(this.timeOut.getTimeOut()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(TIME_OUT_WAIT_HOUR);
		prop.setAnyData(PFlowUtils.addCData(this.timeOut.getWaitHours()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(TIME_OUT_WAIT_TYPE);
		prop.setAnyData(PFlowUtils.addCData(this.timeOut.getWaitType()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(TIME_OUT_ACTION);
		prop.setAnyData(PFlowUtils.addCData(this.timeOut.getAction()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(REASSIGN_TASKS);
		prop.setAnyData(PFlowUtils.addCData(getCommaSeperatedListFromArray(getReassignTasks())));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(REASSIGN_USERS);
		prop.setAnyData(PFlowUtils.addCData(getCommaSeperatedListFromArray(getReassignUsersWithNames())));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(REASSIGN_CS_USERS);
		prop.setAnyData(PFlowUtils.addCData(getReassignCSUsers()));
		prop.setClassName(String.class.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		parmActivity.addProp(prop);
		
		prop = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
		prop.setName(USER_CONDITIONS);
		// Conditions are written as an ARRAY prop: one pfObject per condition, named "0", "1" and
		// so on.
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.ARRAY);
		prop.setClassName("Condition");
		prop.setNbrCols(1);
		prop.setNbrRows(getConditions().size());
		// The CDATA is empty; the condition content lives in the pfObjects.
		prop.setAnyData(PFlowUtils.addCData(""));
		for (int i=0; i<this.getConditions().size(); i++) {
			com.lorrovia.bpm.processflow.workFlow.xmlbinding.PfObject pfObject = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.PfObject();
			String name = new Integer(i).toString();
			pfObject.setName(name);
			pfObject.setPfObjectType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PfObjectPfObjectType.SIMPLE);
			pfObject.setClassName("pfObject-Condition");
	
			Condition cond = (Condition)this.getConditions().elementAt(i);
			com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop branchName = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
			branchName.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
			branchName.setClassName(String.class.getName());
			branchName.setName("naam");
			branchName.setAnyData(PFlowUtils.addCData(cond.getBranchName()));
			
			com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop branchToExecute = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
			branchToExecute.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
			branchToExecute.setClassName(String.class.getName());
			branchToExecute.setName("btexe");
			branchToExecute.setAnyData(PFlowUtils.addCData(cond.getBranchToNode()));
			
			com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop expression = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop();
			expression.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
			expression.setClassName(String.class.getName());
			expression.setName("expr");
			expression.setAnyData(PFlowUtils.addCData(cond.getBranchCondition()));
			
			// Exactly three props per condition, which is the count populateConditions reads
			// before it moves to the next object.
			pfObject.addProp(branchName);
			pfObject.addProp(branchToExecute);
			pfObject.addProp(expression);
	
			prop.addPfObject(pfObject);
		}
		parmActivity.addProp(prop);
			return parmActivity;
	}
	public boolean isEscalationInActual() {
		// Read at start to decide whether "Days" wait values are converted to hours.
		return escalationInActual;
	}
	public void setEscalationInActual(boolean escalationInActual) {
		this.escalationInActual = escalationInActual;
	}
	
	
	
}
