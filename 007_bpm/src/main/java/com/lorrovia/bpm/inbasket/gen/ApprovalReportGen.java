/*
 * Builds an approval report for inbasket work units. The constructor reads and checks the request
 * parameters. getResult, or getXMLResult which wraps its output in an INBASKET element, finds the
 * matching work unit records and fills an ApprovalReportResult with each unit's originator and its
 * approvals. getAllApprovals turns each queue record of a work unit into one Approval, ordered and
 * renumbered by level and later split into completed and pending. Helper methods derive
 * proceeding, action, timeout and reminder logic from the queue record, and list primary and
 * reassigned users from queue task, user task and metrics records. A failed validation is kept in
 * a flag, so getResult returns the error without touching the database.
 */
package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.utils.DbUtils;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.UserDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.inbasket.result.ApprovalReportResult;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.result.approvalrpt.ActionLogic;
import com.lorrovia.bpm.inbasket.result.approvalrpt.Approval;
import com.lorrovia.bpm.inbasket.result.approvalrpt.ApprovalDetails;
import com.lorrovia.bpm.inbasket.result.approvalrpt.Approvals;
import com.lorrovia.bpm.inbasket.result.approvalrpt.Completed;
import com.lorrovia.bpm.inbasket.result.approvalrpt.ERROR;
import com.lorrovia.bpm.inbasket.result.approvalrpt.Originator;
import com.lorrovia.bpm.inbasket.result.approvalrpt.Pending;
import com.lorrovia.bpm.inbasket.result.approvalrpt.PrimaryUsers;
import com.lorrovia.bpm.inbasket.result.approvalrpt.ProceedingLogic;
import com.lorrovia.bpm.inbasket.result.approvalrpt.ReassignUsers;
import com.lorrovia.bpm.inbasket.result.approvalrpt.Reminders;
import com.lorrovia.bpm.inbasket.result.approvalrpt.TASK;
import com.lorrovia.bpm.inbasket.result.approvalrpt.Tasks;
import com.lorrovia.bpm.inbasket.result.approvalrpt.TimeOutLogic;
import com.lorrovia.bpm.inbasket.result.approvalrpt.USER;
import com.lorrovia.bpm.inbasket.result.approvalrpt.Users;
import com.lorrovia.bpm.inbasket.result.approvalrpt.UsersActionPending;
import com.lorrovia.bpm.inbasket.result.approvalrpt.UsersActionTaken;
import com.lorrovia.bpm.inbasket.result.approvalrpt.WorkUnit;
import com.lorrovia.bpm.inbasket.result.approvalrpt.WorkUnitDetails;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;
import java.util.List;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Request parameters live in instance fields that the constructor fills once. The result is also a
 * field, so every getResult call on one generator writes into the same ApprovalReportResult
 * object.
 */
public class ApprovalReportGen extends DataGen
{

    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/ApprovalReportGen.java,v 1.1.8.1 2006/12/19 18:52:22 devuser Exp $";

    /**
     * Cleared by the constructor when parsing or validation throws. getResult checks it before any
     * database access and returns the error result at once.
     */
    private boolean bValidateSuccess = true;

    /**
     * Holds either an ERROR or the array of work units. It is created with the generator and
     * returned by reference from getResult, not copied.
     */
    private ApprovalReportResult result = new ApprovalReportResult();

    /**
     * Zero stands for no WORKUNIT parameter. A request for work unit 0 is therefore handled
     * exactly like a request without one.
     */
    private long workUnit;

    private String objectName = null;

    private String keyString = null;

    private String service = null;

    private String procName = null;

    /**
     * Proceeding logic type codes as stored in the queue record. getProceedingLogic compares them
     * with equals, and any code other than 1 or 2 gets the action-percentage wording of type 3.
     */
    public static final Integer TYPE_ANY_ONE_USER = new Integer(1);

    public static final Integer TYPE_PERCENTAGE_USER_SAME_ACTION = new Integer(2);

    public static final Integer TYPE_ACTION_PERCENTAGE = new Integer(3);

    /**
     * Task value that marks metrics rows for users reached outside any task. It is used in the
     * metrics key and again as a filter on the rows that come back.
     */
    public static final String NOT_PART_OF_TASK = "NOT_PART_OF_TASK";

    /**
     * Queue task type codes passed in the queue task key. getPrimaryUsers and getReassignUsers
     * choose which of them to query, based on the timeout state.
     */
    public static final Integer QUEUE_TASK_ACTION_AWAITING = new Integer(1);

    public static final Integer QUEUE_TASK_ACTION_TAKEN = new Integer(2);

    public static final Integer QUEUE_TASK_REASSIGNED_WORK = new Integer(3);

    public static final Integer QUEUE_TASK_WORK_NOT_ASSIGNED_YET = new Integer(4);

    /**
     * Metrics type codes passed in the metrics key. They are paired by position with the task
     * types, or used alone for non-task users.
     */
    public static final Integer QUEUE_METRICS_ACTION_AWAITING = new Integer(1);

    public static final Integer QUEUE_METRICS_ACTION_TAKEN = new Integer(2);

    public static final Integer QUEUE_METRICS_REASSIGNED_WORK = new Integer(3);

    public static final Integer QUEUE_METRICS_WORK_NOT_ASSIGNED_YET = new Integer(4);

    /**
     * Timeout states held as strings in the queue record. Null, an empty string and
     * TIME_OUT_NOT_SET all count as no timeout. Only TIME_OUT_SET_ACTION_DONE and
     * TIME_OUT_SET_REASSIGN_DONE change how actions and users are reported.
     */
    public static final String TIME_OUT_NOT_SET = new String("0");

    public static final String TIME_OUT_SET_ACTION = new String("1");

    public static final String TIME_OUT_SET_REASSIGN = new String("2");

    public static final String TIME_OUT_SET_ACTION_DONE = new String("3");

    public static final String TIME_OUT_SET_REASSIGN_DONE = new String("4");

    public static final String TIME_OUT_SET_REASSIGN_TO_SUPERVISOR = new String("5");

    /**
     * Constructor
     * 
     * @param connFactory
     * @param request
     * @throws InbasketException
     */

    public ApprovalReportGen(String connFactory, Request request) throws InbasketException
    {
        // Delegates with dummy set to false. The dummy flag is only passed on to the superclass.
        this(connFactory, request, false);
    }

    public ApprovalReportGen(String connFactory, Request request, boolean dummy)
            throws InbasketException
    {
        // parseRequest reads the inherited request field, so the superclass constructor must run
        // before it.
        super(connFactory, request, dummy);

        try
        {
            // Parsing has to come first, because validateRequest only inspects the fields that
            // parseRequest fills.
            parseRequest();
            validateRequest();
        }
        catch (BadParameterException be)
        {
            // A bad parameter is not thrown to the caller. It is recorded as a level 0 ERROR
            // holding the message and the exception details, and getResult later returns this
            // result unchanged.
            bValidateSuccess = false;
            ERROR error = new ERROR();
            error.setLevel((short) 0);
            error.setMsg(be.getMessage());
            error.setDetails(Utils.getExceptionDetails(be));
            result.setERROR(error);
        }
    }

    /**
     * Fill the instance variable for request parameters.
     * @throws BadParameterException
     */
    protected void parseRequest() throws BadParameterException
    {
        try
        {
            // A missing WORKUNIT leaves workUnit at zero. A value that is not a number, such as
            // 12a, becomes a BadParameterException with a fixed message.
            String str = request.getParameter("WORKUNIT");
            if (str != null)
                workUnit = Long.parseLong(str);
        }
        catch (NumberFormatException ne)
        {
            throw new BadParameterException("WORKUNIT should be a number");
        }
        catch (Exception be)
        {
            // Any other failure while reading the parameter is rethrown as a BadParameterException
            // carrying the original message.
            throw new BadParameterException(be.getMessage());
        }

        try
        {
            // Absent parameters stay null. validateRequest and getResult treat null and empty
            // strings alike.
            objectName = request.getParameter("OBJECT");
            keyString = request.getParameter("KEYSTRING");
            service = request.getParameter("SERVICE");
            procName = request.getParameter("PROCESS");
        }
        catch (Exception be)
        {
            throw new BadParameterException(be.getMessage());
        }
    }

    /**
     * Validate to make sure the request parameters were correct.
     * @throws BadParameterException
     */
    protected void validateRequest() throws BadParameterException
    {
        // First check: rejects the request when every criterion is missing or empty.
        if (workUnit == 0
                && (objectName == null || objectName.equals(""))
                && (keyString == null || keyString.equals(""))
                && (service == null || service.equals(""))
                && (procName == null || procName.equals(""))) { throw new BadParameterException(
                "No Criteria provided. Provide atleast one out of "
                        + "WORKUNIT (or) both OBJECT and KEYSTRING (or) SERVICE with/without PROCESS"); }

        // Second check: with no work unit and no service, OBJECT and KEYSTRING must both be
        // present. OBJECT alone, or PROCESS alone, passes the first check but fails here. SERVICE
        // alone passes both checks.
        if (workUnit == 0
                && (objectName == null || objectName.equals("") || keyString == null || keyString
                        .equals(""))
                && (service == null || service.equals(""))) { throw new BadParameterException(
                "Bad Criteria. Provide atleast one out of "
                        + "WORKUNIT (or) both OBJECT and KEYSTRING (or) SERVICE with/without PROCESS"); }
    }

    /**
     * Get the instance of result object
     * 
     * @return instance of result object
     */
    public ReqResult getResult() throws RequestException, IOException
    {
        // Collects one WorkUnit per matching record. Its size decides at the end whether the
        // result carries an error or the array.
        Vector workUnits = new Vector();

        // If validation of request fails then return
        if (!bValidateSuccess) return this.result;

        try
        {

            DatabaseModel inBasketDB = getDatabaseModel();

            WorkUnitBDetail.Key wKey = null;

            // Form appropriate key based on request and get the all matching

            if (workUnit != 0)
            {
                // Based on WorkUnit get matching details from database.
                wKey = new WorkUnitBDetail.Key(new Long(workUnit), null);
            }
            else if ((objectName != null && !objectName.equals(""))
                    && (keyString != null && !keyString.equals("")))
            {
                // Based on ObjectName and Key get matching details from database
                wKey = new WorkUnitBDetail.Key(objectName, keyString, null,
                        WorkUnitBDetail.Key.INDEX_SET_2, null);
            }
            else
            {
                // This branch runs only when neither a work unit nor a full object and key string
                // pair was given. The criteria are tried in order: work unit, then object with key
                // string, then service. An empty PROCESS is changed to null in the field itself,
                // so the index-set-11 key is built with null rather than an empty process name.
                if (procName != null && procName.equals("")) procName = null;

                // Based on Service/Process get matching details from database.
                wKey = new WorkUnitBDetail.Key(service, procName, null,
                        WorkUnitBDetail.Key.INDEX_SET_11, null);

            }

            // Every record matching the chosen key is reported. The loop body below builds one
            // report entry per record.
            List matchingWorkUnit = inBasketDB.getAllWorkUnitBRecord(wKey);
            WorkUnitBDetail workUnitDetail = null;

            // Iterate for all records
            for (int i = 0; i < matchingWorkUnit.size(); i++)
            {
                workUnitDetail = (WorkUnitBDetail) matchingWorkUnit.get(i);

                // This local WorkUnit shadows the workUnit request field. Inside the loop the name
                // refers to the report object, not the requested number.
                WorkUnit workUnit = new WorkUnit();
                WorkUnitDetails workUnitDetails = new WorkUnitDetails();

                // The number is taken from the record's key. This matters for object and service
                // searches, where the request gave no number.
                long wrkNbr = workUnitDetail.getKey().workUnit;

                workUnitDetails.setStatus(workUnitDetail.status.shortValue());

                workUnitDetails.setWorkUnitNbr(wrkNbr);

                // load the user details for the current workunit
                UserDetail.Key userKey = new UserDetail.Key(workUnitDetail.user, null);

                UserDetail user = null;
                // A missing user record is expected. It leaves user null, and the originator is
                // then reported with only its id and empty names and email.
                try
                {
                    user = inBasketDB.getUserRecord(userKey);
                }
                catch (LawsonDBRecordNotFoundException me)
                {
                    // No record found in the Userfile ...
                    // ... leave user as null, we'll handle it from here
                }

                Originator originator = new Originator();
                if (user != null)
                {
                    originator.setRmId(workUnitDetail.user);
                    originator.setFirstName(user.getKey().firstName);
                    originator.setLastName(user.getKey().lastName);

                    // A null email is written as an empty string, so the originator carries a
                    // value in both branches.
                    if (user.email != null)
                    {
                        originator.setEmail(user.email);
                    }
                    else
                    {
                        originator.setEmail("");
                    }
                }
                else
                {
                    // User details not available in the Userfile

                    originator.setRmId(workUnitDetail.user);
                    originator.setFirstName("");
                    originator.setLastName("");
                    originator.setEmail("");
                }

                workUnitDetails.setOriginator(originator);

                workUnitDetails.setObject(workUnitDetail.getKey().objectName);

                workUnitDetails.setKeyString(workUnitDetail.getKey().keyString);

                workUnit.setWorkUnitDetails(workUnitDetails);

                // Approvals come back ordered and renumbered by level. A work unit with none gets
                // no Approvals element at all.
                Collection approvalLevels = getAllApprovals(wrkNbr);
                if (approvalLevels != null && approvalLevels.size() != 0)
                {

                    Approvals allApprovals = new Approvals();

                    Completed completed = new Completed();

                    Pending pending = new Pending();

                    for (Iterator a = approvalLevels.iterator(); a.hasNext();)
                    {
                        Approval approval = (Approval) a.next();
                        ApprovalDetails details = approval.getApprovalDetails();

                        // An empty action means nobody has acted on that queue yet, so the
                        // approval is pending. Any other action makes it completed.
                        if (details.getAction().equals(""))
                        {
                            pending.addApproval(approval);
                        }
                        else
                        {
                            completed.addApproval(approval);
                        }
                    }

                    // Completed and pending are attached only when they hold at least one
                    // approval, so an empty group is left out of the output.
                    if (completed.getApprovalCount() != 0)
                    {
                        allApprovals.setCompleted(completed);

                    }
                    if (pending.getApprovalCount() != 0)
                    {

                        allApprovals.setPending(pending);

                    }

                    workUnit.setApprovals(allApprovals);
                }
                workUnits.add(workUnit);
            }

        }
        catch (Exception ex)
        {
            // Any failure during the lookup ends the whole request with a RequestException
            // carrying the exception details, and no partial result is returned. This includes an
            // activity id whose level is not a number in getAllApprovals.
            String exMsg = Utils.getExceptionDetails(ex);
            throw new RequestException(exMsg);
        }

        if (workUnits == null || workUnits.size() == 0)
        {
            // Finding no work unit is reported as an ERROR inside the result, not as an exception.
            ERROR error = new ERROR();
            error.setLevel((short) 0);
            error.setMsg("No workunits found for the given criteria");
            error.setDetails("No workunits found for the given criteria");
            result.setERROR(error);
        }
        else
        {
            // toArray fills the given one-element array when exactly one work unit was found. For
            // more it allocates a new array, so the result always gets an array sized to the list.
            WorkUnit wkUnit[] = new WorkUnit[1];
            wkUnit = (WorkUnit[]) workUnits.toArray(wkUnit);
            result.setWorkUnit(wkUnit);
        }
        return result;
    }

    /**
     * Gets the string form of the result in XML format
     * 
     * @return String form of the result in XML
     */

    public String getXMLResult() throws RequestException, IOException
    {

        // Each call runs getResult again and repeats every database lookup. The result fragment is
        // wrapped in an XML declaration and an INBASKET root element.
        StringBuffer xml = new StringBuffer();

        xml.append("<?xml version=\"1.0\"?>");
        xml.append("<INBASKET>");
        xml.append(getResult().toXMLString());
        xml.append("</INBASKET>");

        return xml.toString();
    }

    /**
     * Get all approval details for given workunit
     * 
     * @param workUnit WorkUnit for which approval details are requested
     * @return Collection of Approval objects ordered by level, empty if there are no approvals
     */
    private Collection getAllApprovals(long workUnit) throws Exception
    {
        DatabaseModel inBasketDB = getDatabaseModel();
        // Keyed by the parsed level, so values come out in ascending level order. Two queue
        // records with the same level keep only the later one.
        TreeMap approvals = new TreeMap();

        // Form the queue case key based on workUnit and get all queue case
        // details
        QueueDetail.Key qKey = new QueueDetail.Key(new Long(workUnit),
                new Long(workUnit), null, null);
        // The queue key gets this work unit number in both of its first two positions. Each
        // returned record becomes one approval entry unless a later record has the same level.
        List matchingQueueDetails = inBasketDB.getAllQueueRecord(qKey);

        // get approval details for each queue job
        if (matchingQueueDetails != null)
        {

            for (int i = 0; i < matchingQueueDetails.size(); i++)
            {
                Approval approval = new Approval();
                ApprovalDetails approvalDetails = new ApprovalDetails();
                QueueDetail queueDetail = (QueueDetail) matchingQueueDetails
                        .get(i);
                // The activity id decides both the node type and the level below.
                String activityId = queueDetail.getKey().activityId;

                approvalDetails.setAction(queueDetail.actionTaken);
                approvalDetails.setCatVal(queueDetail.getKey().categoryValue);

                ActivityDetail.Key taKey = new ActivityDetail.Key(queueDetail
                        .getKey().workUnit, queueDetail.getKey().processId,
                        activityId, null);

                // The activity record for the queue's work unit, process and activity supplies the
                // start and end times. It is also passed to the user helpers, so user start times
                // begin from the same activity start.
                ActivityDetail activity = inBasketDB
                        .getActivityRecord(taKey);
                approvalDetails.setStartDate(activity.getKey().startDate);
                approvalDetails.setStartTime(activity.getKey().startTime);
                // An end date of all zeros marks an activity that has not ended. It is reported as
                // an empty end date and time.
                if (!activity.endDate.equals("00000000"))
                {
                    approvalDetails.setEndDate(activity.endDate);
                    approvalDetails.setEndTime(activity.endTime);
                }
                else
                {
                    approvalDetails.setEndDate("");
                    approvalDetails.setEndTime("");
                }

	       // Ids beginning with UA are UA nodes, and their level is the number after the first two
	       // characters, so UA00012 gives level 12. Every other id is taken as HRUA and its first
	       // four characters are dropped. A remainder that is not a number throws
	       // NumberFormatException, which getResult turns into a RequestException.
	       if(activityId.startsWith("UA")) {

		       approvalDetails.setNodeType("UA");
		       //UA00012
		       approvalDetails.setLevel(Integer.parseInt(activityId.substring(2)));

		   }else {
		       approvalDetails.setNodeType("HRUA");
		       approvalDetails.setLevel(Integer.parseInt(activityId.substring(4)));
		   }
                approval.setApprovalDetails(approvalDetails);
                // Every helper reads the same queue record. Action, timeout, reminder and reassign
                // parts may come back null and are then left off the approval. Proceeding logic
                // and primary users are always set.
                ProceedingLogic proceedingLogic = getProceedingLogic(queueDetail);
                ActionLogic actionLogic = getActionLogic(queueDetail);
                TimeOutLogic timeOutLogic = getTimeoutLogic(queueDetail);
                Reminders reminders = getReminderDetails(queueDetail);
                PrimaryUsers primaryUsers = getPrimaryUsers(queueDetail,
                        activity);
                ReassignUsers reassignUsers = getReassignUsers(queueDetail,
                        activity);
                approval.setProceedingLogic(proceedingLogic);
                if (actionLogic != null)
                {
                    approval.setActionLogic(actionLogic);
                }
                if (timeOutLogic != null)
                {
                    approval.setTimeOutLogic(timeOutLogic);
                }
                if (reminders != null)
                {
                    approval.setReminders(reminders);
                }
                approval.setPrimaryUsers(primaryUsers);
                if (reassignUsers != null)
                {
                    approval.setReassignUsers(reassignUsers);
                }
                approvals.put(new Integer(approval.getApprovalDetails()
                        .getLevel()), approval);
            }
        }
        // Renumbering runs after all records are in the map, so the parsed levels become 1, 2, 3
        // in ascending order. An empty map skips it and an empty collection is returned.
        if (approvals.size() != 0) renumberApprovals(approvals);
        return approvals.values();
    }

    /**
     * To get the Proceeding Logic object.
     * 
     * @param queueDetail
     * @return
     */
    private ProceedingLogic getProceedingLogic(QueueDetail queueDetail)
    {
        ProceedingLogic proceedingLogic = new ProceedingLogic();
        // proceedingLogicType is unboxed here, so the queue record must carry a type. Action and
        // percentage start empty and are filled only by the branches that use them.
        proceedingLogic.setType(queueDetail.proceedingLogicType.shortValue());
        proceedingLogic.setAction("");
        proceedingLogic.setPercentage("");
        if (queueDetail.proceedingLogicType.equals(TYPE_ANY_ONE_USER))
        {
            proceedingLogic.setDescription("Any one recipient takes an action");
        }
        else if (queueDetail.proceedingLogicType.equals(TYPE_PERCENTAGE_USER_SAME_ACTION))
        {
            // Type 2 reports the share of recipients who must choose the same action. A stored 100
            // reads as all recipients. Any other value, such as 60, reads as ">=60% of recipients
            // take the same action".
            proceedingLogic.setPercentage(queueDetail.proceedingLogicValue2);

            if (queueDetail.proceedingLogicValue2.equals("100"))
            {
                proceedingLogic.setDescription("All recipients take the same action");
            }
            else
            {
                proceedingLogic.setDescription(">=" + proceedingLogic.getPercentage()
                        + "% of recipients take the same action");
            }
        }
        else
        {
            // Any other type uses both values: value 1 is the required action and value 2 the
            // percentage. For example, APPROVE and 75 give ">=75% of recipients take the action
            // APPROVE".
            proceedingLogic.setAction(queueDetail.proceedingLogicValue1);
            proceedingLogic.setPercentage(queueDetail.proceedingLogicValue2);
            proceedingLogic.setDescription(">=" + proceedingLogic.getPercentage()
                    + "% of recipients take the action " + queueDetail.proceedingLogicValue1);
        }

        // The fail action is copied whatever the type. getActionLogic compares the taken action
        // with it to decide whether the condition passed.
        proceedingLogic.setFailAction(queueDetail.failAction);

        return proceedingLogic;
    }

    /**
     * To get the Action Logic object.
     * 
     * @param queueDetail
     * @return
     */
    private ActionLogic getActionLogic(QueueDetail queueDetail)
    {
        ActionLogic actionLogic = new ActionLogic();
        // With no action taken there is nothing to explain, so null is returned and the approval
        // gets no ActionLogic.
        if (queueDetail.actionTaken == null || queueDetail.actionTaken.equals(""))
        {
            return null;
        }
        else
        {
            // With no timeout set, the action came from users without reassignment. It counts as a
            // failed condition only when it equals the queue's fail action.
            if (queueDetail.timeOut == null
                    || queueDetail.timeOut.equals("")
                    || queueDetail.timeOut.equals(TIME_OUT_NOT_SET))
            {
                actionLogic.setActionType("USER");
                actionLogic.setReassigned("N");
                if (queueDetail.actionTaken.equals(queueDetail.failAction))
                {
                    actionLogic.setConditionPass("N");
                    actionLogic.setDescription("Action taken by proceeding logic condition "
                            + "fail without reassignment");
                }
                else
                {
                    actionLogic.setConditionPass("Y");
                    actionLogic.setDescription("Action taken using proceeding logic without "
                            + "reassignment");
                }
                return actionLogic;
            }
            else
            {
                // State 3 means the timeout itself supplied the action. This is always reported as
                // a failed condition without reassignment.
                if (queueDetail.timeOut.equals(TIME_OUT_SET_ACTION_DONE))
                {
                    actionLogic.setActionType("TIMEOUT");
                    actionLogic.setReassigned("N");
                    actionLogic.setConditionPass("N");
                    actionLogic.setDescription("Timeout action taken");
                    return actionLogic;
                }
                else if (queueDetail.timeOut.equals(TIME_OUT_SET_REASSIGN_DONE))
                {
                    // State 4 means the work was reassigned after a timeout and users acted
                    // afterwards. As before, matching the fail action marks a failed condition.
                    actionLogic.setActionType("USER");
                    actionLogic.setReassigned("Y");
                    if (queueDetail.actionTaken.equals(queueDetail.failAction))
                    {
                        actionLogic.setConditionPass("N");
                        actionLogic.setDescription("Action taken by proceeding logic condition "
                                + "fail after reassignment");
                    }
                    else
                    {
                        actionLogic.setConditionPass("Y");
                        actionLogic.setDescription("Action taken using proceeding logic after "
                                + "reassignment");
                    }
                    return actionLogic;
                }
                else
                {
                    // The remaining set states, 1, 2 and 5, give no action logic even though an
                    // action was recorded.
                    return null;
                }
            }
        }

    }

    /**
     * To get the Timeout logic object.
     * 
     * @param queueDetail
     * @return
     */
    private TimeOutLogic getTimeoutLogic(QueueDetail queueDetail)
    {
        TimeOutLogic timeOutLogic = new TimeOutLogic();
        // Only a set timeout, whatever its state, produces TimeOutLogic, holding the hours to wait
        // and the action to take.
        if (queueDetail.timeOut == null
                || queueDetail.timeOut.equals("")
                || queueDetail.timeOut.equals(TIME_OUT_NOT_SET))
        {
            return null;
        }
        else
        {
            timeOutLogic.setDuration(queueDetail.timeOutHour);
            timeOutLogic.setAction(queueDetail.timeOutAction);
            return timeOutLogic;
        }

    }

    /**
     * To get the Reminder Details
     * 
     * @param queueDetail
     * @return
     */
    private Reminders getReminderDetails(QueueDetail queueDetail)
    {
        Reminders reminders = new Reminders();
        boolean bSet = false;
        // waitHour1 and waitHour2 are unboxed, so both must be present. A reminder is reported
        // only when its wait hours are non-zero and its flag is Y. For example, waitHour1 24 with
        // reminder1 Y and waitHour2 0 yields reminder 1 only.
        if (queueDetail.waitHour1.intValue() != 0)
        {
            if (queueDetail.reminder1.equals("Y"))
            {
                bSet = true;
                reminders.setReminder1("Y");
                reminders.setReminder1Time(queueDetail.waitHour1);
            }
        }

        if (queueDetail.waitHour2.intValue() != 0)
        {
            if (queueDetail.reminder2.equals("Y"))
            {
                bSet = true;
                reminders.setReminder2("Y");
                reminders.setReminder2Time(queueDetail.waitHour2);
            }
        }
        // Null when neither reminder qualified, so the approval leaves out the Reminders element.
        if (bSet)
            return reminders;
        else
            return null;
    }

    /**
     * To get primary users
     * 
     * @param queueDetail
     * @param activityDetail
     * @return
     */
    private PrimaryUsers getPrimaryUsers(QueueDetail queueDetail, ActivityDetail activityDetail)
            throws Exception
    {
        PrimaryUsers primaryUsers = new PrimaryUsers();
        Tasks tasks = new Tasks();
        Users users = new Users();
        // Tasks and Users are attached before they are filled. The populate helpers add to these
        // same objects, so the attached objects end up complete.
        primaryUsers.setTasks(tasks);
        primaryUsers.setUsers(users);

        Integer[] taskTypes = null;
        Integer[] metricsTypes = null;
        // After a reassignment (state 4), the primary users are those whose work was reassigned,
        // read with task type 3 and metrics type 3. Otherwise they are the users awaiting or
        // having taken action.
        if (queueDetail.timeOut != null && queueDetail.timeOut.equals(TIME_OUT_SET_REASSIGN_DONE))
        {
            taskTypes = new Integer[] { QUEUE_TASK_REASSIGNED_WORK };
            metricsTypes = new Integer[] { QUEUE_METRICS_REASSIGNED_WORK };
        }
        else
        {
            taskTypes = new Integer[] { QUEUE_TASK_ACTION_AWAITING, QUEUE_TASK_ACTION_TAKEN };
            metricsTypes = new Integer[] { QUEUE_METRICS_ACTION_TAKEN, QUEUE_METRICS_ACTION_TAKEN };
        }

        // populateTaskUsers pairs taskTypes and metricsTypes by index, so both arrays have the
        // same length. phase false keeps the activity start time unchanged.
        populateTaskUsers(taskTypes, metricsTypes, queueDetail, activityDetail, tasks, false);

        Integer[] userTypes = null;
        if (queueDetail.timeOut != null && queueDetail.timeOut.equals(TIME_OUT_SET_REASSIGN_DONE))
        {
            userTypes = new Integer[] { QUEUE_METRICS_REASSIGNED_WORK };
        }
        else
        {
            // Non-task users follow the same split: reassigned work after state 4, otherwise the
            // awaiting and taken metrics.
            userTypes = new Integer[] { QUEUE_METRICS_ACTION_AWAITING, QUEUE_METRICS_ACTION_TAKEN };
        }

        populateNonTaskUsers(userTypes, queueDetail, activityDetail, users, false);
        return primaryUsers;
    }

    /**
     * To get reassign users
     * 
     * @param queueDetail
     * @param activityDetail
     * @return
     */
    private ReassignUsers getReassignUsers(QueueDetail queueDetail, ActivityDetail activityDetail)
            throws Exception
    {

        Integer[] taskTypes = null;
        Integer[] metricsTypes = null;
        // Reassigned users exist only after timeout state 4. In any other state null is returned
        // and the approval has no ReassignUsers.
        if (queueDetail.timeOut != null && queueDetail.timeOut.equals(TIME_OUT_SET_REASSIGN_DONE))
        {
            taskTypes = new Integer[] { QUEUE_TASK_ACTION_AWAITING, QUEUE_TASK_ACTION_TAKEN };
            metricsTypes = new Integer[] { QUEUE_METRICS_ACTION_TAKEN, QUEUE_METRICS_ACTION_TAKEN };
        }
        else
        {
            return null;
        }
        ReassignUsers reassignUsers = new ReassignUsers();
        Tasks tasks = new Tasks();
        Users users = new Users();
        reassignUsers.setTasks(tasks);
        reassignUsers.setUsers(users);
        // phase true makes each listed user's start time the activity start plus the queue's
        // timeout hours.
        populateTaskUsers(taskTypes, metricsTypes, queueDetail, activityDetail, tasks, true);

        Integer[] userTypes = new Integer[] { QUEUE_METRICS_ACTION_AWAITING,
                QUEUE_METRICS_ACTION_TAKEN };
        populateNonTaskUsers(userTypes, queueDetail, activityDetail, users, true);

        return reassignUsers;

    }

    /**
     * To populate task users.
     * 
     * @param taskType
     * @param metricsType
     * @param queueDetail
     * @param activityDetail
     * @param tasks
     * @param phase
     * @throws Exception
     */
    private void populateTaskUsers(Integer taskType[], Integer metricsType[],
            QueueDetail queueDetail, ActivityDetail activityDetail, Tasks tasks, boolean phase)
            throws Exception
    {
        DatabaseModel inBasketDB = getDatabaseModel();

        // Each pass reads the queue task records of one task type and looks up metrics of the type
        // at the same index.
        for (int q = 0; q < taskType.length; q++)
        {
            QueueTaskDetail.Key qtKey = new QueueTaskDetail.Key(queueDetail.getKey().workUnit,
                    queueDetail.getKey().processId, queueDetail.getKey().activityId, taskType[q],
                    null, null);

            List matchingQueueTaskDetails = inBasketDB.getAllQueueTaskRecord(qtKey);

            if (matchingQueueTaskDetails != null && matchingQueueTaskDetails.size() > 0)
            {
                QueueTaskDetail queueTaskDetail = null;
                for (int j = 0; j < matchingQueueTaskDetails.size(); j++)
                {
                    queueTaskDetail = (QueueTaskDetail) matchingQueueTaskDetails.get(j);
                    TASK queueTask = new TASK();
                    queueTask.setName(queueTaskDetail.getKey().task);
                    UsersActionPending usersActionPending = new UsersActionPending();
                    UsersActionTaken usersActionTaken = new UsersActionTaken();

                    UserTaskDetail userTask = null;
                    // For each queue task, all user task records of that task are read through
                    // index set 2, which gives the users assigned to it.
                    List matchingUserTaskDetails = inBasketDB
                            .getAllUserTaskRecord(new UserTaskDetail.Key(
                                    queueTaskDetail.getKey().task, null,
                                    UserTaskDetail.Key.INDEX_SET_2, null));

                    // A task with no assigned users adds no TASK. A task whose users are all
                    // filtered out by category is still added, with neither user group set.
                    if (matchingUserTaskDetails != null && matchingUserTaskDetails.size() > 0)
                    {

                        USER taskUser = null;
                        for (int ut = 0; ut < matchingUserTaskDetails.size(); ut++)
                        {
                            userTask = (UserTaskDetail) matchingUserTaskDetails.get(ut);

                            // Category filtering applies only when the queue has a category value
                            // and DbUtils.getFilterCategory reports filtering for that user task.
                            // Otherwise every assigned user is listed.
                            if (queueDetail.getKey().categoryValue != null
                                    && !queueDetail.getKey().categoryValue.equals("")
                                    && DbUtils.getFilterCategory(userTask))
                            {
                                // only users assigned to the queue's category are included
                                if (DbUtils.getCategories(userTask.getKey().id,
                                        userTask.getKey().task).get(queueDetail.getKey().categoryValue) != null)
                                {
                                    // The metrics type passed is the one paired with the current
                                    // task type, so the user's outcome is read from the matching
                                    // metrics record.
                                    taskUser = getTaskUserDetails(userTask.getKey().id, queueDetail,
                                            queueTaskDetail, metricsType[q], activityDetail, phase);
                                    // An empty action means this user has not acted yet.
                                    if (taskUser.getActionTaken().equals(""))
                                    {
                                        usersActionPending.addUSER(taskUser);
                                    }
                                    else
                                    {
                                        usersActionTaken.addUSER(taskUser);
                                    }
                                }
                            }
                            else
                            {
                                taskUser = getTaskUserDetails(userTask.getKey().id, queueDetail,
                                        queueTaskDetail, metricsType[q], activityDetail, phase);
                                if (taskUser.getActionTaken().equals(""))
                                {
                                    usersActionPending.addUSER(taskUser);
                                }
                                else
                                {
                                    usersActionTaken.addUSER(taskUser);
                                }
                            }

                        }
                        // Each group is set only when non-empty, so a TASK shows just the groups
                        // that have users.
                        if (usersActionPending.getUSERCount() != 0)
                        {
                            queueTask.setUsersActionPending(usersActionPending);
                        }
                        if (usersActionTaken.getUSERCount() != 0)
                        {
                            queueTask.setUsersActionTaken(usersActionTaken);
                        }
                        tasks.addTASK(queueTask);

                    }
                }
            }
        }

    }

    /**
     * To populate non-task users.
     * 
     * @param metricsType
     * @param queueDetail
     * @param activityDetail
     * @param users
     * @param phase
     * @throws Exception
     */
    private void populateNonTaskUsers(Integer metricsType[], QueueDetail queueDetail,
            ActivityDetail activityDetail, Users users, boolean phase) throws Exception
    {

        DatabaseModel inBasketDB = getDatabaseModel();
        // The pending and taken groups are created once and shared by all metrics types, so users
        // from every type collect into the same two groups.
        UsersActionPending usersActionPending = new UsersActionPending();
        UsersActionTaken usersActionTaken = new UsersActionTaken();
        for (int m = 0; m < metricsType.length; m++)
        {
            // The key fixes the queue's work unit, process and activity, the metrics type and
            // NOT_PART_OF_TASK, and leaves the user open.
            MetricsDetail.Key mKey = new MetricsDetail.Key(queueDetail.getKey().workUnit,
                    queueDetail.getKey().processId, queueDetail.getKey().activityId,
                    metricsType[m], null, NOT_PART_OF_TASK, null);

            List matchingMetricsDetails = inBasketDB.getAllMetricsRecord(mKey);
            // A type with no records is skipped, and the groups keep whatever earlier types added.
            if (matchingMetricsDetails == null || matchingMetricsDetails.size() == 0) continue;

            MetricsDetail metrics = null;
            USER user = null;
            for (int j = 0; j < matchingMetricsDetails.size(); j++)
            {

                metrics = (MetricsDetail) matchingMetricsDetails.get(j);
                // Rows whose task is not NOT_PART_OF_TASK are ignored, so only users reached
                // outside any task are listed here.
                if (metrics.getKey().task.equals(NOT_PART_OF_TASK))
                {
                    user = getUserDetails(metrics.getKey().Id, queueDetail, metrics,
                            activityDetail, phase);
                    if (user.getActionTaken().equals(""))
                    {
                        usersActionPending.addUSER(user);
                    }
                    else
                    {
                        usersActionTaken.addUSER(user);
                    }
                }
            }
            // The same objects are set again after each type, which is harmless. A group stays off
            // the Users element until it holds a user.
            if (usersActionPending.getUSERCount() != 0)
            {
                users.setUsersActionPending(usersActionPending);
            }
            if (usersActionTaken.getUSERCount() != 0)
            {
                users.setUsersActionTaken(usersActionTaken);
            }

        }

    }

    /**
     * To get User Details.
     * 
     * @param uid
     * @param queueDetail
     * @param queueTaskDetail
     * @param type
     * @param activityDetail
     * @param phase
     * @return
     */
    private USER getTaskUserDetails(String uid, QueueDetail queueDetail,
            QueueTaskDetail queueTaskDetail, Integer type, ActivityDetail activityDetail,
            boolean phase) throws Exception
    {

        DatabaseModel inBasketDB = getDatabaseModel();

        UserDetail.Key userKey = new UserDetail.Key(uid, null);
        UserDetail user = null;
        // A missing user record leaves user null, and the entry is then filled with empty names
        // and email.
        try { user = inBasketDB.getUserRecord(userKey); }
        catch (LawsonDBRecordNotFoundException e) {};

        USER taskUser = new USER();
        taskUser.setRmId(uid);
        if (user == null)
        {
            taskUser.setFirstName("");
            taskUser.setLastName("");
            taskUser.setEmail("");
        }
        else
        {
            taskUser.setFirstName(user.getKey().firstName);
            taskUser.setLastName(user.getKey().lastName);
            if (user.email != null)
            {
                taskUser.setEmail(user.email);
            }
            else
            {
                taskUser.setEmail("");
            }
        }
        taskUser.setTask(queueTaskDetail.getKey().task);
        taskUser.setStartDate(activityDetail.getKey().startDate);
        taskUser.setStartTime(activityDetail.getKey().startTime);
        // In the reassign phase the start moves forward by the timeout hours. For example, 093000
        // plus 8 hours becomes 173000 on the same date. addHours returns the date and time joined,
        // split here after eight characters.
        if (phase)
        {
            String dateTime = addHours(taskUser.getStartDate(), taskUser.getStartTime(),
                    queueDetail.timeOutHour);
            taskUser.setStartDate(dateTime.substring(0, 8));
            taskUser.setStartTime(dateTime.substring(8));
        }
        MetricsDetail metrics = null;
        MetricsDetail.Key mkey = new MetricsDetail.Key(queueDetail.getKey().workUnit,
                queueDetail.getKey().processId, queueDetail.getKey().activityId, type, uid,
                queueTaskDetail.getKey().task, null);
        // The metrics record for this user, task and type gives the end time and the operation
        // performed. Without one, the user is reported with an empty end and action, which callers
        // treat as pending.
        metrics = inBasketDB.getMetricsRecord(mkey);
        if (metrics != null)
        {
            taskUser.setEndDate(metrics.getKey().endDate);
            taskUser.setEndTime(metrics.getKey().endTime);
            taskUser.setActionTaken(metrics.getKey().operation);
        }
        else
        {
            taskUser.setEndDate("");
            taskUser.setEndTime("");
            taskUser.setActionTaken("");
        }

        return taskUser;
    }

    /**
     * To get userdetails.
     * 
     * @param uid
     * @param queueDetail
     * @param metrics
     * @param activityDetail
     * @param phase
     * @return
     */
    private USER getUserDetails(String uid, QueueDetail queueDetail, MetricsDetail metrics,
            ActivityDetail activityDetail, boolean phase) throws Exception
    {

        DatabaseModel inBasketDB = getDatabaseModel();

        USER nUser = new USER();
        nUser.setRmId(uid);
        UserDetail.Key userKey = new UserDetail.Key(uid, null);
        UserDetail user = null;
        // A missing user record is tolerated the same way as in getTaskUserDetails.
        try { user = inBasketDB.getUserRecord(userKey); }
        catch (LawsonDBRecordNotFoundException e) {};

        if (user == null)
        {
            nUser.setFirstName("");
            nUser.setLastName("");
            nUser.setEmail("");
        }
        else
        {
            nUser.setFirstName(user.getKey().firstName);
            nUser.setLastName(user.getKey().lastName);
            if (user.email != null)
                nUser.setEmail(user.email);
            else
                nUser.setEmail("");

        }
        nUser.setStartDate(activityDetail.getKey().startDate);
        nUser.setStartTime(activityDetail.getKey().startTime);
        // Same start shift as in getTaskUserDetails, applied to users outside tasks.
        if (phase)
        {
            String dateTime = addHours(nUser.getStartDate(), nUser.getStartTime(),
                    queueDetail.timeOutHour);
            nUser.setStartDate(dateTime.substring(0, 8));
            nUser.setStartTime(dateTime.substring(8));
        }
        // An all-zero end date marks an unfinished entry, shown as an empty end date and time. The
        // operation is copied as stored and decides pending or taken in the caller.
        if (metrics.getKey().endDate.equals("00000000"))
        {
            nUser.setEndDate("");
            nUser.setEndTime("");
        }
        else
        {
            nUser.setEndDate(metrics.getKey().endDate);
            nUser.setEndTime(metrics.getKey().endTime);
        }
        nUser.setActionTaken(metrics.getKey().operation);
        nUser.setTask(metrics.getKey().task);

        return nUser;

    }

    /**
     * Reads every user task record for the current user and returns true as soon as one of those
     * tasks has a task record under the Y key. Returns false when the user has no tasks or none of
     * them match.
     */
    private boolean isAuthorizedUser() throws Exception
    {

        boolean bAuthorized = false;

        DatabaseModel inBasketDB = getDatabaseModel();

        // Get all Tasks for which user authorized for
        List matchingUserTask = inBasketDB.getAllUserTaskRecord(new UserTaskDetail.Key(getUser(),
                null, null));
        // Passing a zero-length array makes toArray allocate a UserTaskDetail array of the list's
        // size.
        UserTaskDetail taskList[] = new UserTaskDetail[0];
        taskList = (UserTaskDetail[]) matchingUserTask.toArray(taskList);

        if (taskList != null && taskList.length > 0)
        {

            for (int i = 0; i < taskList.length; i++)
            {
                // Check if User is authorized for the Task
                UserTaskDetail userTaskDetail = taskList[i];
                TaskDetail taskDetail = inBasketDB.getTaskRecord(new TaskDetail.Key(
                        "Y", userTaskDetail.getKey().task, null));
                if (taskDetail != null)
                    return true;
            }
        }
        return bAuthorized;
    }

    /**
     * To get Date by addinghours to Given Date.
     * 
     * @param date
     * @param time
     * @param hr
     * @return
     */
    private String addHours(String date, String time, int hr)
    {

        // Expects date as eight digits, year, month and day, and time as six digits, hours,
        // minutes and seconds.
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6));
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(2, 4));
        int sec = Integer.parseInt(time.substring(4));
        // Calendar months are zero-based
        GregorianCalendar gregCal = new GregorianCalendar(year, month - 1, day, hour, minute, sec);
        // The calendar carries overflow into day, month and year, so 230000 plus 3 hours becomes
        // 020000 on the next day. A negative hour count moves the time back.
        gregCal.add(gregCal.HOUR, hr);

        String nyear = "" + gregCal.get(gregCal.YEAR);
        // Month is turned back from zero-based, and every part except the year is padded to two
        // digits. With a four-digit year the result is 14 characters, date first, as the callers'
        // substring split expects.
        String nmonth = "" + (gregCal.get(gregCal.MONTH) + 1);
        if (nmonth.length() == 1) nmonth = "0" + nmonth;
        String nday = "" + gregCal.get(gregCal.DATE);
        if (nday.length() == 1) nday = "0" + nday;
        String hour1 = "" + gregCal.get(gregCal.HOUR_OF_DAY);
        if (hour1.length() == 1) hour1 = "0" + hour1;
        String minute1 = "" + gregCal.get(gregCal.MINUTE);
        if (minute1.length() == 1) minute1 = "0" + minute1;
        String sec1 = "" + gregCal.get(gregCal.SECOND);
        if (sec1.length() == 1) sec1 = "0" + sec1;
        return nyear + nmonth + nday + hour1 + minute1 + sec1;

    }

    /**
     * Renumbers the approval levels sequentially from 1, in key order.
     * 
     * @param treeMap
     */
    private void renumberApprovals(TreeMap treeMap)
    {
        // Walks the values in ascending key order and overwrites each level with its position.
        // Parsed levels 3, 7 and 12 become 1, 2 and 3. The map keys themselves are not changed.
        int level = 1;
        Approval thisApproval;

        for (Iterator it = treeMap.values().iterator(); it.hasNext();)
        {
            thisApproval = (Approval) it.next();
            thisApproval.getApprovalDetails().setLevel(level++);
        }
    }

    /**
     * To return key in string format.
     * 
     * @param object_name -
     *            ObjectName
     * @param serv_name - Service Name
     * @param proc_name - Process Name
     * @param key - Key Values.
     * @return - String format of Key value
     * @throws Exception
     */
    private String splitKeyString(String object_name, String serv_name, String proc_name, String key)
            throws Exception
    {
        // Pairs are joined with a tilde. The object key map record for the object, service and
        // process supplies the field names and widths.
        String nKey = "~";
        String newKeyString = "";
        DatabaseModel inBasketDB = getDatabaseModel();
        ObjectKeyMapDetail.Key okkey = new ObjectKeyMapDetail.Key(object_name, serv_name, proc_name,
                null);
        ObjectKeyMapDetail okm = inBasketDB.getObjectKeyMapRecord(okkey);
        if (okm != null)
        {
            // keyFields gives how many keyNameN and keySizeN pairs are read. The pairs are read by
            // reflection, numbered from 1.
            int count = okm.keyFields;
            String keyName = "";
            int keySize = 0;
            String keyValue = "";
            // key names and sizes are read from the keyNameN / keySizeN fields
            Class cls = okm.getClass();

            Field field;
            Field field1;

            int offset = 0;
            for (int i = 1; i <= count; i++)
            {
                field = cls.getDeclaredField("keyName" + i);
                field1 = cls.getDeclaredField("keySize" + i);
                keyName = (String) field.get(okm);
                keySize = ((Integer) field1.get(okm)).intValue();
                keyValue = "";
                // A key shorter than the widths gives the current field whatever remains. Every
                // later field then gets an empty value.
                if (key.length() < offset + keySize)
                {
                    keyValue = key.substring(offset);
                    offset = key.length();
                }
                else
                {
                    keyValue = key.substring(offset, offset + keySize);
                    offset = offset + keySize;
                }
                if (i != count)
                    newKeyString += keyName + "=" + keyValue + nKey;
                else
                    newKeyString += keyName + "=" + keyValue;

            }// for

            // Characters beyond the summed widths are appended as EXTRA. With widths 3 and 4, key
            // ABCDEFGHIJ gives K1=ABC~K2=DEFG~EXTRA=HIJ, and key AB gives K1=AB~K2=.
            if (offset < key.length())
            {
                newKeyString += nKey + "EXTRA=" + key.substring(offset);
            }
            return newKeyString;
        }
        // With no key map record found, the key is returned unchanged.
        return key;
    }
}
