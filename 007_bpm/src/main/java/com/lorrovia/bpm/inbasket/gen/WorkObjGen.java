package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.inbasket.binding.FOLDERSPENDING;
import com.lorrovia.bpm.inbasket.binding.HASDISPLAYEXEC;
import com.lorrovia.bpm.inbasket.binding.HISTORYPENDING;
import com.lorrovia.bpm.inbasket.binding.INBASKET;
import com.lorrovia.bpm.inbasket.binding.INBASKETChoice;
import com.lorrovia.bpm.inbasket.binding.LISTACTION;
import com.lorrovia.bpm.inbasket.binding.LISTACTIONS;
import com.lorrovia.bpm.inbasket.binding.MESSAGESPENDING;
import com.lorrovia.bpm.inbasket.binding.WORKOBJECT;
import com.lorrovia.bpm.inbasket.binding.WORKOBJECTS;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.result.WorkObjResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.DummyServletRequest;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;
import com.lorrovia.bpm.inbasket.util.Util;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.UserActionManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class WorkObjGen extends DataGen
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/WorkObjGen.java,v 1.10.6.1.2.13 2009/12/15 20:51:17 devuser Exp $";

	private String task; /* Task name */
	private String startwun = ""; /* Start work unit */
	private String nbrwuns = ""; /* Number of work unit */
	private long startwunInt = 0;
	private int nbrwunsInt = 100; // Starting work unit, Long and Integer version
	private boolean bValidateSuccess = true;
	private WorkObjResult workObjResult = null;
	private boolean bPrev = false;
	private String product="";
	public WorkObjGen(String iRduser, Request iReq) throws InbasketException
	{
		this(iRduser, iReq, false);
	}
	/**
	* Constructs a WorkObjGen object and validates the request parameters
	*/
	public WorkObjGen(String iRduser, Request iReq, boolean isUserCall)
		throws InbasketException
	{
		super(iRduser, iReq,isUserCall);

		parseRequest();

		/* create an object to store the execution result */
		workObjResult = new WorkObjResult(rdUser);

		/* Is this is an error return? */
		INBASKET inbasket = new INBASKET();
		WORKOBJECTS workObjects = new WORKOBJECTS();
		try
		{
			validateRequest();
			bValidateSuccess = true;
		} catch (BadParameterException ex)
		{
			// On a validation failure the error response is stored now, and getResult() returns it
			// without querying.
			bValidateSuccess = false;

			workObjects.setTask(task);
			workObjects.setRduser(iRduser);
			workObjects.setNbrworkunits(0);
			workObjResult = new WorkObjResult(rdUser, task);

			workObjects.setReturnmsg(ex.getMessage());
			workObjects.setMsgtype("Error");
		}
		INBASKETChoice inbaskChoice = new INBASKETChoice();
		inbaskChoice.setWORKOBJECTS(workObjects);
		inbasket.setINBASKETChoice(inbaskChoice);

		workObjResult.setWorkObjects(inbasket);
	}

	/**
	 * This constructor skips parsing and validation. The paging fields keep their initial values
	 * (start 0, 100 units) and bValidateSuccess stays true.
	 */
	public WorkObjGen(String rduser, Request req, String product, boolean isUserCall) throws InbasketException {
		super (rduser,req,isUserCall);
		this.product = (product == null) ? "" : product;
	}

	public WorkObjGen(String rduser, Request req, String product) throws InbasketException {
		this(rduser, req,product, false);
	}
	
	/**
	* Parse the request to find the parameter values
	*
	* 1. Task name 2. Start work unit 3. Number of work units
	*/
	@Override
	protected void parseRequest() throws BadParameterException
	{
		task = request.getParameter("TASK");
		startwun = request.getParameter("STARTWUN");
		nbrwuns = request.getParameter("NBRWUNS");
		String pageInfo = request.getParameter("PAGE");
		// Only PAGE=PREV (any case) pages backwards. Any other value or no value pages forward.
		if ((pageInfo != null) && (pageInfo.compareToIgnoreCase("PREV") == 0))
		{
			bPrev = true;
		}
		// A missing PRODUCT becomes "" so that later calls and links never receive null.
		product = request.getParameter("PRODUCT");
		if (product == null)
			product = "";
	}
	/*
	 * Validates the parameter values
	 */
	@Override
	protected void validateRequest() throws BadParameterException
	{
		// If the task parameter is missing then we consider this request to be for work for user
		// only
		// that is there is no task associated. This part of the "Optional Task" when an activity
		// is not part
		// of a task

		if (task == null || task.length() == 0 ||
				"NOT_PART_OF_TASK".equals(task))
		{
			task = "NOT_PART_OF_TASK";
			workForUserOnly = true;
		}
		String user = getUser();
		if (user == null || user.length() == 0) { throw new BadParameterException("RDUSER parameter is NULL"); }

		// If STARTWUN is not present then assume that we want to return result starting with 1st
		if (startwun == null || startwun.length() == 0)
		{
			startwunInt = 0;
		}
		else
		{
			try
			{
				startwunInt = Long.parseLong(startwun);
			} catch (Exception ex)
			{
			throw new BadParameterException("Invalid STARTWUN value" + startwun);
			}

		}

		// If number of work units is not present we default to 100
		if (nbrwuns == null || nbrwuns.length() == 0)
		{
			nbrwunsInt = 100;
		}
		else
		{
			try
			{
				nbrwunsInt = Integer.parseInt(nbrwuns);
			} catch (Exception ex)
			{
				throw new BadParameterException("Invalid NBRWUNS value" + nbrwuns);
			}
		}
	}

	/**
	 * Given an input request as a property list, return the result as an xml file.
	 *
	 * @param user Username on whose behalf this request is being executed.
	 * @return xml file source as a string, which will be the result.
	 */
	public String getWorkObjects(String user, String iReq)
	 throws RequestException, IOException
	{
		// The query string is parsed into a new generator, so this instance's own parameters play
		// no part in the result.
		DummyServletRequest dsr = new DummyServletRequest();
		dsr.parseParameters(iReq);
		Request dsReq = new Request(dsr.getQueryString());
		WorkObjGen woGen = new WorkObjGen(user, dsReq);
		ReqResult res = woGen.getResult();
		return res.toXMLString();
	}
	/** Returns the result of this generation process.
	* @return request result list
	* @exception RequestException
	* @exception IOException
	*/
	public ReqResult getResult()
	 throws RequestException, IOException
	{
		return getResult(task, rdUser, startwunInt, nbrwunsInt);
	}
	/** Returns the result of this generation process for the given task.
	* @return request result list
	* @exception RequestException
	* @exception IOException
	*/
	public ReqResult getResult(String iTask)
	 throws RequestException, IOException
	{
		// The field is set because populateWorkObjResult below is passed the task field, not the
		// iTask argument.
		task = iTask;
		return getResult(iTask, rdUser, 0, 0);
	}
	/** Returns the result of this generation process for the given task and user.
	* @return request result list
	*/
	public ReqResult getResult(String iTask, String iUser)
	{
		// The field is set because populateWorkObjResult below is passed rdUser, not iUser.
		rdUser = iUser;
		return getResult(iTask, iUser, 0, -1);
	}
	
	
	/**
	 * StringTokenizer drops empty tokens, so "a,,b" gives two elements and "" gives an empty
	 * array. Callers pair action and exec lists by position after this split.
	 */
	public static String[] getArrayFromCommaSeperatedList(String input){
		StringTokenizer withComma = new StringTokenizer(input,",");
		
		List list = new ArrayList();
		
		while(withComma.hasMoreElements()){
			
			list.add((String)withComma.nextElement());
		}
		
		return (String[]) list.toArray(new String[0]);
	}
	
	public ReqResult getResult(
		String iTask,
		String iRduser,
		long iStartwun,
		int iNbrwuns)
	{
		// When validation failed in the constructor, the error result built there is returned
		// unchanged and no database lookup is made.
		if (!bValidateSuccess)
		{
			return workObjResult;
		}

		workObjResult = new WorkObjResult(iRduser, iTask);

		/* Iventory */
		INBASKET inbasket = new INBASKET();
		WORKOBJECTS workObjects = new WORKOBJECTS();
		workObjects.setTask(iTask);
		workObjects.setRduser(iRduser);

		// To get Iterator from Database
		QueueDetail[] resultSet = null;

		// if nbrwuns <= 0, treat as unlimited
		if (iNbrwuns <= 0)
		{
			iNbrwuns = Integer.MAX_VALUE;
		}
		try
		{

			if (workForUserOnly)
			{
				// Get the work for user only when there is not task association
				resultSet =
					UserActionManager.getAllWorkForUser(
						getUser(),
						iStartwun,
						iNbrwuns,
						bPrev, product);
			}
			else
			{
				// Get the work for task/user when than is a task association
				resultSet =
					UserActionManager.getAllWorkForTaskUser(
						iTask,
						getUser(),
						iStartwun,
						iNbrwuns,
						bPrev, false, product);
			}
			populateWorkObjResult(task, rdUser, resultSet, workObjects);

			// populate return msg & type

			workObjects.setReturnmsg("OK");
			// The count comes from the entries actually added. Queue rows whose work unit or
			// activity record is missing are skipped, so it can be lower than resultSet.length.
			workObjects.setNbrworkunits(workObjects.getWORKOBJECTCount());

			workObjects.setNEXTURL(""); // Default Value
			workObjects.setPREVURL(""); // Default Value


			// Add next page and prev page URL to the response
			// If the length is 0 then there is no information to show hence not navigation needed
			if(resultSet.length > 0){        
				// Try to determine if we have the next page of data here
				if(isNextPageAvailable(resultSet[resultSet.length-1].getKey().workUnit + 1,iTask,iRduser, workForUserOnly, product)){
					// If we find data then add is as the "NEXT_URL" parameter in the work object                                  
					StringBuffer tempBuff = new StringBuffer();
					if(workForUserOnly){
						// iNbrwuns has already been widened to Integer.MAX_VALUE when the caller
						// asked for 0 or less. In that case the link carries NBRWUNS=2147483647
						// rather than the original value.
						tempBuff.append("/bpm/inbasket?").append("RDUSER=").append(iRduser).append("&FUNCTION=getuserwobs").append("&STARTWUN=").append(resultSet[resultSet.length-1].getKey().workUnit +1).append("&PAGE=NEXT").append("&NBRWUNS=").append(iNbrwuns).
						append("&PRODUCT=").append(product);
					}else{
						tempBuff.append("/bpm/inbasket?").append("RDUSER=").append(iRduser).append("&TASK=").append(iTask).append("&FUNCTION=getwobs").append("&STARTWUN=").append(resultSet[resultSet.length-1].getKey().workUnit +1)
						.append("&PAGE=NEXT").append("&NBRWUNS=").append(iNbrwuns) .append("&PRODUCT=").append(product);
					}
				workObjects.setNEXTURL(tempBuff.toString());}

				// Try to determine if we have the Previous page of data here
				if(isPrevPageAvailable(resultSet[0].getKey().workUnit - 1,iTask,iRduser, workForUserOnly, product)){
					// If we find data then add is as the "PREV_URL" parameter in the work object                                  
					StringBuffer tempBuff = new StringBuffer();
					if(workForUserOnly){
						tempBuff.append("/bpm/inbasket?").append("RDUSER=").append(iRduser).append("&FUNCTION=getuserwobs").append("&STARTWUN=").append(resultSet[0].getKey().workUnit-1).append("&PAGE=PREV").append("&NBRWUNS=").append(iNbrwuns)
						.append("&PRODUCT=").append(product);
					}else{
						tempBuff.append("/bpm/inbasket?").append("RDUSER=").append(iRduser).append("&TASK=").append(iTask).append("&FUNCTION=getwobs").append("&STARTWUN=").append(resultSet[0].getKey().workUnit-1)
						.append("&PAGE=PREV").append("&NBRWUNS=").append(iNbrwuns).append("&PRODUCT=").append(product);
					}
					workObjects.setPREVURL(tempBuff.toString());
				}

			}


			workObjects.setReturnmsg("OK");
			workObjects.setMsgtype("Success");
		} catch (Exception ex)
		{
			// Any failure while reading or building the page is turned into an Error response, so
			// callers receive a result rather than an exception.
			ex.printStackTrace();
			workObjects.setNbrworkunits(0);
			if (isDebug())
				workObjects.setReturnmsg(Utils.getExceptionDetails(ex));
			else
				workObjects.setReturnmsg(ex.getMessage());
			workObjects.setMsgtype("Error");
		}

		INBASKETChoice inbaskChoice = new INBASKETChoice();
		inbaskChoice.setWORKOBJECTS(workObjects);
		inbasket.setINBASKETChoice(inbaskChoice);

		workObjResult.setWorkObjects(inbasket);
		return workObjResult;
	} // end of result


	/**
	* populate WorkObjects with the work objects built from the queue records
	* @param iTask task
	* @param iUser user
	* @param resultSet queue records
	* @param workObjects work objects to add to
	* @return WORKOBJECTS workObjects
	* @exception Exception
	*
	*/

	private static WORKOBJECTS populateWorkObjResult(
		String iTask,
		String iUser,
		QueueDetail[] resultSet,
		WORKOBJECTS workObjects)
		throws Exception
	{
		QueueDetail aWorkObject = null;
		WorkUnitBDetail aWorkUnit = null;
		ActivityDetail anActivity = null;

		for(int i = 0; i < resultSet.length; i++){
			aWorkObject = resultSet[i];
			aWorkUnit = getWorkUnitDetail(aWorkObject);
			anActivity = getActivityDetail(aWorkObject);
			// A queue row with no matching work unit or activity record is skipped silently
			// instead of failing the whole page.
			if(aWorkUnit == null || anActivity == null){
				continue;
			}
			workObjects.addWORKOBJECT(
					populateWorkObjectInfo(
							aWorkObject,
							aWorkUnit,
							anActivity,
							iTask,
							iUser));
	
		}
		return workObjects;
	}

	/**
	 * gets a URLEncoded, non-Java-escaped string where the pluses "+" have been changed to "%20" so
	 * that Javascript, for example, will receive the 1:1 spaces it expects.
	 */
	private static String urlEncodeWithNoPluses(String input)
	{
		if (input == null) { return null; }
		// URLEncoder turns spaces into '+' and encodes a literal '+' as %2B, so every '+' left
		// here stands for a space. For example "a b+c" encodes to "a+b%2Bc" and leaves this method
		// as "a%20b%2Bc".
		String encoding = java.net.URLEncoder.encode(input);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < encoding.length(); i++)
		{
			if (encoding.charAt(i) == '+')
			{
				sb.append("%20");
			}
			else
			{
				sb.append(encoding.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	* populate workObjectInfo
	* @param aWorkObject queue record
	* @param aWorkUnit work unit record
	* @param anActivity activity record
	* @param iTask task
	* @param iUser user
	* @return WORKOBJECT aWorkUnitInfo
	* @exception Exception
	*
	*/
	private static WORKOBJECT populateWorkObjectInfo(
		QueueDetail aWorkObject,
		WorkUnitBDetail aWorkUnit,
		ActivityDetail anActivity,
		String iTask,
		String iUser)
		throws Exception
	{
	
		WORKOBJECT aWorkUnitInfo =
			new WORKOBJECT();
		aWorkUnitInfo.setWorkunit(
			aWorkObject.getKey().workUnit);
		String workDescription = aWorkObject.workDescription;
		if (workDescription == null || workDescription.length() <= 0)
			workDescription = aWorkUnit.title;
		getTaskDescription(iTask, iUser);
		aWorkUnitInfo.setOriginator(TaskGen.getUserName(aWorkUnit.user));
		aWorkUnitInfo.setWORKTITLE(workDescription);
		aWorkUnitInfo.setWORKCATEGORY(aWorkUnit.category);
		aWorkUnitInfo.setWorkcatval(aWorkObject.getKey().categoryValue);
		aWorkUnitInfo.setLISTMESSAGE(aWorkObject.listMessage);

		LISTACTIONS actions = new LISTACTIONS();

		String[] listActions = getArrayFromCommaSeperatedList(aWorkObject.actionList);

		String[] listExecs = getArrayFromCommaSeperatedList(aWorkObject.execList);

		// Post actions are probed with id 1000, and each action then takes the post action with id
		// 1000 plus its index, so the third action uses 1002. The resulting exec list has exactly
		// one entry per action.
		if (UserActionManager.isPostActionExists(aWorkObject.getKey().workUnit, aWorkObject.getKey().processId, aWorkObject.getKey().activityId, 1000))
		{
			// post actions exist: the exec list is replaced by the post action
			// looked up for each action, starting at id 1000
			List tempList = new ArrayList();
			for(int i=0; i < listActions.length; i++){
			    tempList.add(UserActionManager.getPostAction(aWorkObject.getKey().workUnit, aWorkObject.getKey().processId, aWorkObject.getKey().activityId, 1000+i, listActions[i]));
			}
			listExecs = (String[])tempList.toArray(new String[0]);
		}

		String product = aWorkUnit.product;

		LISTACTION listaction;
		String execContent;

		// In this branch an action beyond the end of listExecs gets empty content.
		if (product != null && product.toLowerCase().equalsIgnoreCase("landmark"))
		{
			// Pass the exec content along as it is
			for (int i = 0; i < listActions.length; i++)
			{
				listaction = new LISTACTION();

				listaction.setAction(listActions[i]);

				execContent = (i < listExecs.length) ? listExecs[i] : "";
				// An exec holding the quote-space-quote marker means there is no exec for this
				// action, so it gets empty content.
				if (execContent.indexOf("\" \"") >= 0)
				{
					execContent = "";
				}
				listaction.setContent(execContent);
				actions.addLISTACTION(listaction);
			}
		}
		else 
			if (product != null)
			{ // Other products: build the exec URL
				for (int i = 0; i < listActions.length; i++)
				{
					listaction = new LISTACTION();
					listaction.setAction(listActions[i]);
					// A missing exec defaults to the no-exec marker, so actions beyond the end of
					// the exec list get empty content.
					execContent = "\" \"";
					if (i < listExecs.length)
						execContent = listExecs[i];

					if (execContent.indexOf("\" \"") >= 0)
					{
						listaction.setContent("");
					}
					else if (execContent != null && execContent.length() > 0)
					{					
						// The content is the exec path followed by "?workunit|title|dataArea". For
						// exec "x.htm", work unit 42, title "My Work" and data area "PROD", the
						// string escaped is "x.htm?42|My%20Work|PROD".
						listaction.setContent("/bpm/htmlinbasket/inbasket/execs/" + Util.escape(execContent + "?" + aWorkUnitInfo.getWorkunit() + "|" + urlEncodeWithNoPluses(aWorkUnitInfo.getWORKTITLE()) + "|"
								+ aWorkUnit.dataArea));

					}
					actions.addLISTACTION(listaction);
				}
			}
		aWorkUnitInfo.setLISTACTIONS(actions);

		aWorkUnitInfo.setDisplayexec(aWorkObject.displayExec);
		aWorkUnitInfo.setPreexec(aWorkObject.preExec);
		aWorkUnitInfo.setPRODUCTLINE(aWorkUnit.dataArea);

		// Only the reassign-done timeout value marks the work as reassigned. Every other timeout
		// value clears the flag.
		if (aWorkObject.timeOut == UserActionManager.TIME_OUT_SET_REASSIGN_DONE)
			aWorkUnitInfo.setReAssigned(true);
		else
			aWorkUnitInfo.setReAssigned(false);

		try
		{
			String startDate = "";
			String dueDate = "";

			// Default Task is used in case work is not part of a task
			if("NOT_PART_OF_TASK".equals(iTask)){

				MetricsDetail mtrDet = null;
				MetricsDetail.Key mtrKey = new MetricsDetail.Key(iUser,UserActionManager.QUEUE_METRICS_ACTION_AWAITING,"NOT_PART_OF_TASK",anActivity.getKey().workUnit,anActivity.getKey().workUnit,anActivity.getKey().activityId, null);

				mtrDet = 
					getDatabaseModel().getMetricsRecord(mtrKey);

				if (mtrDet != null)
				{
					startDate =mtrDet.getKey().startDate;
					dueDate = mtrDet.getKey().dueDate;
				}
			}
			// When work is part of a task
			else{
				// Try to get the start and due date from the QueueTask detail
				QueueTaskDetail qtd = null;
				QueueTaskDetail.Key qtk = new QueueTaskDetail.Key(iTask,UserActionManager.QUEUE_TASK_ACTION_AWAITING,anActivity.getKey().workUnit,anActivity.getKey().processId,anActivity.getKey().activityId,null);
				qtd = getDatabaseModel().getQueueTaskRecord(qtk);

				if (qtd != null)
				{
					startDate = qtd.getKey().startDate;
					dueDate = qtd.getKey().dueDate;
				}
			}

			// If no start date was found, fall back to the start date of the Activity record
			if (startDate.trim().length() == 0 || startDate.equalsIgnoreCase("00000000"))
			{
				startDate = anActivity.getKey().startDate;
			}
			try
			{
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
				// The date must be in yyyyMMdd form. If parsing fails, only the stack trace is
				// printed and STARTDATE stays unset.
				java.util.Date mydate = simpleDate.parse(startDate);
				aWorkUnitInfo.setSTARTDATE(new org.exolab.castor.types.Date(mydate));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// A blank due date or "00000000" counts as unset, and the due date is then taken from
			// the queue record.
			if (dueDate.trim().length() == 0 || dueDate.equalsIgnoreCase("00000000"))
			{
				// Get the due date for the work from the queue record
				dueDate = UserActionManager.getDueDateForWork(aWorkObject);
			}

			// Only a non-blank due date is parsed. If parsing fails, DUEDATE stays unset.
			if (dueDate.trim().length() != 0)
			{
				try
				{
					SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
					java.util.Date mydate = simpleDate.parse(dueDate);
					aWorkUnitInfo.setDUEDATE(new org.exolab.castor.types.Date(mydate));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}

		}
		catch (Exception e)
		{
			// Date lookup failures do not stop the work object from being built; it is returned
			// without dates.
			e.printStackTrace();
		}

		//for Folders and Messages
		FOLDERSPENDING folderspending = new FOLDERSPENDING();
		// The folder query fetches at most one record, so this count is only 0 or 1 and serves as
		// a presence flag.
		int count = getFoldersCount(anActivity.getKey().workUnit);
		folderspending.setCount(count);
		if (count > 0)
			folderspending.setHasPending(true);
		else
			folderspending.setHasPending(false);
		folderspending.setCount(count);
		aWorkUnitInfo.setFOLDERSPENDING(folderspending);

		MESSAGESPENDING messagespending = new MESSAGESPENDING();
		// The message query also fetches at most one record, so this count is only 0 or 1.
		count = getMessagesCount(anActivity.getKey().workUnit);
		messagespending.setCount(count);
		if (count > 0)
			messagespending.setHasPending(true);
		else
			messagespending.setHasPending(false);
		messagespending.setCount(count);
		aWorkUnitInfo.setMESSAGESPENDING(messagespending);

		HASDISPLAYEXEC hasdisplayexec = new HASDISPLAYEXEC();
		if (aWorkObject.displayExec != null && aWorkObject.displayExec.length() > 0)
			hasdisplayexec.setHasDisplayExec(true);
		else
			hasdisplayexec.setHasDisplayExec(false);

		aWorkUnitInfo.setHASDISPLAYEXEC(hasdisplayexec);

		HISTORYPENDING historypending = new HISTORYPENDING();
		// Unlike the folder and message counts, the history count is the full number of history
		// entries.
		count = WorkDetailGen.getHistory(anActivity.getKey().workUnit).size();
		historypending.setCount(count);
		if (count > 0)
			historypending.setHasPending(true);
		else
			historypending.setHasPending(false);

		aWorkUnitInfo.setHISTORYPENDING(historypending);
		setURLS(iTask, iUser, aWorkObject.getKey().processId, aWorkUnit.getKey().processName, anActivity.getKey().activityId, anActivity.name, aWorkUnitInfo,workDescription);

		return aWorkUnitInfo;
	}

	/**
	 * Method to retrieve rows from QueueDetail
	 * @param aWorkObject metrics field from aWorkObject will be used to query QueueDetail object
	 */
	private static QueueDetail getQueueDetail(MetricsDetail aWorkObject) throws Exception{

		QueueDetail qd = null;
		QueueDetail.Key qk = new QueueDetail.Key(aWorkObject.getKey().workUnit,aWorkObject.getKey().processId,aWorkObject.getKey().activityId,null);
		qd = 
			getDatabaseModel().getQueueRecord(qk);
		return qd;
	}
	/**
	 * Method to retrieve rows from QueueDetail
	 * @param aWorkObject metrics field from aWorkObject will be used to query QueueDetail object
	 */
	private static QueueDetail getQueueDetail(MetricsDetail aWorkObject,int pos) throws Exception{

		QueueDetail qd = null;
		QueueDetail.Key qk = new QueueDetail.Key(new Integer(pos),aWorkObject.getKey().workUnit,aWorkObject.getKey().processId,aWorkObject.getKey().activityId,null);
		qd = 
			getDatabaseModel().getQueueRecord(qk);
		return qd;
	}


	/**
	 * Method to retrieve rows from WorkUnitBDetail
	 * @param qd work unit field from qd will be used to query WorkUnitBDetail object
	 */
	private static WorkUnitBDetail getWorkUnitDetail(QueueDetail qd) throws Exception{

		WorkUnitBDetail wd = null;
		WorkUnitBDetail.Key qk = new WorkUnitBDetail.Key(qd.getKey().workUnit,null);
		wd =
			getDatabaseModel().getWorkUnitBRecord(qk);

		return wd;
	}


	/**
	 * Method to retrieve rows from Activity Detail
	 * @param qd key fields from qd will be used to query ActivityDetail object
	 */
	private static ActivityDetail getActivityDetail(QueueDetail qd) throws Exception{

		ActivityDetail ad = null;
		QueueDetail.Key queueKey = qd.getKey();
		ActivityDetail.Key ak = new ActivityDetail.Key(queueKey.workUnit,queueKey.processId,queueKey.activityId,null);
		ad = 
			getDatabaseModel().getActivityRecord(ak);

		return ad;
	}

	/**
	 * checks the next page availability with the given work unit as starting workunit
	 * @param nextStartWorkUnit starting work unit to check for nextpage availability
	 * @return boolean if next page is available
	 */
	private static boolean isNextPageAvailable(long nextStartWorkUnit,String iTask,String iUser, boolean isWorkForUser, String product){
		boolean returnValue = false;
		QueueDetail[] rs = null;
		try{
			if (isWorkForUser)
			{
				rs =
					UserActionManager.getAllWorkForUser(
						iUser,
						nextStartWorkUnit,
						1,
						false, product);
			}else{
				rs =
					UserActionManager.getAllWorkForTaskUser(
						iTask,
						iUser,
						nextStartWorkUnit,
						1,
						false, false, product);}
			/*if there are records for the next page then set next to true*/
			if(rs.length > 0){
				returnValue = true;
			}
		}catch(Exception e){e.printStackTrace();}

		return returnValue;

	}

	/**
	 * checks the previous page availability with the given work unit as starting workunit
	 * @param prevStartWorkUnit starting work unit to check for previous page availability
	 * @return boolean if prev page is available
	 */
	private static boolean isPrevPageAvailable(long prevStartWorkUnit,String iTask,String iUser, boolean isWorkForUser, String product){
		boolean returnValue = false;
		QueueDetail[] rs = null;
		try{
			if (isWorkForUser)
			{
				rs =
					UserActionManager.getAllWorkForUser(
						iUser,
						prevStartWorkUnit,
						1,
						true, product);
			}else{
				rs =
					UserActionManager.getAllWorkForTaskUser(
						iTask,
						iUser,
						prevStartWorkUnit,
						1,
						true, false, product);}
			/*if there are records for the previous page then set returnValue to true*/
			if(rs.length >  0){
				returnValue = true;
			}
		}catch(Exception e){e.printStackTrace();}

		return returnValue;

	}

	/**
	 * Method to return Task name, if it is available
	 * @param taskId Work Unit or Optional Task name
	 * @param user User name
	 * @return String
	 */
	public static String getTaskDescription(String taskId, String user){

		String name = "";
		try
		{			

			// A null taskId fails here, and the catch then returns the null taskId itself. Any
			// other lookup failure returns the task id as the name.
			if(taskId.equalsIgnoreCase("NOT_PART_OF_TASK")){
				name = TaskGen.getUserName(user);
			}else{
				TaskDetail td = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getTaskRecord(new TaskDetail.Key(taskId,null));
				// A task id with no task record yields an empty name.
				if(td != null){
					name = td.description;
				}
			} 
		}
		catch (Exception e)
		{
			name = taskId;
		}
		return name;
	}

	/**
	 * Return Folders count
	 */
	public static int getFoldersCount(Long workUnit){
		int count = 0;
		try{
			FolderDetail.Key startKey = 
				new FolderDetail.Key(workUnit,null,null);
			FolderDetail.Key endKey = 
				new FolderDetail.Key(workUnit,null,null);

			count = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getNextNFolderRecords(startKey,endKey,1,true).size();

		}catch(Exception e){e.printStackTrace();}
		return count;
	}
	/**
	 * Return Messages count
	 */
	public static int getMessagesCount(Long workUnit){
		int count = 0;
		try{
			MessageHeaderDetail.Key startKey = 
				new MessageHeaderDetail.Key(workUnit,null,null,null);
			MessageHeaderDetail.Key endKey = 
				new MessageHeaderDetail.Key(workUnit,null,null,null);

			count = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getNextNMessageHeaderRecords(startKey,endKey,1,true).size();

		}catch(Exception e){e.printStackTrace();}
		return count;
	}

	public static void setURLS(String iTask,String iUser,Long processId, String oprodLine,String activityId, String activityName, WORKOBJECT aWorkUnitInfo ,String workDescription){

		/*Set the GOURL*/

		StringBuffer goURLBuff = new StringBuffer();

		goURLBuff.append("/bpm/inbasket?").append(Util.escape("FUNCTION=dispatch&WORKUNIT=" + aWorkUnitInfo.getWorkunit()
				+ "&TASK=" + iTask
				+ "&APPRODLINE=" + aWorkUnitInfo.getPRODUCTLINE()
				+ "&RDUSER=" + iUser
				+ "&PROCID=" + processId.longValue()
				+ "&ACTID=" + activityId));

		aWorkUnitInfo.setGOURL(goURLBuff.toString());

		/*Set the DETAILURL*/
		StringBuffer detailURLBuff = new StringBuffer();
		detailURLBuff.append("/bpm/inbasket?").append(Util.escape("FUNCTION=workdetail&WORKUNIT=" + aWorkUnitInfo.getWorkunit()
				+ "&RDUSER=" + iUser
				+ "&APPRODLINE=" + aWorkUnitInfo.getPRODUCTLINE()));
		aWorkUnitInfo.setDETAILURL(detailURLBuff.toString());

		/*Set the DISPLAYEXECURL*/
		if(aWorkUnitInfo.getDisplayexec() != null && aWorkUnitInfo.getDisplayexec().length() > 1){

			StringBuffer execURLBuff = new StringBuffer();
			execURLBuff.append("/bpm/htmlinbasket/inbasket/execs/").append(Util.escape(aWorkUnitInfo.getDisplayexec() +"?" + aWorkUnitInfo.getWorkunit() + "|" +  urlEncodeWithNoPluses(workDescription) + "|" + aWorkUnitInfo.getPRODUCTLINE()));
			aWorkUnitInfo.setDISPLAYEXECURL(execURLBuff.toString());
		}
		/*Set the PREEXECURL*/
		if(aWorkUnitInfo.getPreexec() != null && aWorkUnitInfo.getPreexec().length() > 1){
			StringBuffer execURLBuff = new StringBuffer();
			execURLBuff.append("/bpm/htmlinbasket/inbasket/execs/").append(Util.escape(aWorkUnitInfo.getPreexec() +"?" + aWorkUnitInfo.getWorkunit() + "|" +  urlEncodeWithNoPluses(workDescription) + "|" + aWorkUnitInfo.getPRODUCTLINE()));
			// This overwrites the preexec field with the full exec URL, so getPreexec() no longer
			// returns the raw exec name after setURLS. Displayexec keeps its raw value, and its
			// URL goes to a separate field.
			aWorkUnitInfo.setPreexec(execURLBuff.toString());
		}
	}

	/** 
	 * This method returns the Work Objects for a given task and rduser
	 * 
	 * @param iTask Task Name
	 * @param iRduser Rduser
	 * @param nbrWuns Number of work units
	 * @param id User call flag
	 * @param product Product
	 * 
	 * @return  WorkObjResult 
	 * 
	 * @exception Exception Exception
	 * 
	 */
	public static WorkObjResult getWorkObjectsForTask(String iTask,String iRduser,Integer nbrWuns, boolean id, String product) throws Exception{
		
		return getWorkObjectsForTask(iTask,iRduser,new Long(0),nbrWuns, new Boolean(false), id,  product);
	}
	
	/** 
	 * This method returns the Work Objects for a given task and rduser
	 * 
	 * @param iTask Task Name
	 * @param iRduser Rduser
	 * @param startWun Start work unit
	 * @param nbrWuns Number of work units
	 * @param bPrev Page backwards
	 * @param isUserCall User call flag
	 * @param product Product
	 * 
	 * @return  WorkObjResult 
	 * 
	 * @exception Exception Exception
	 * 
	 */
	public static WorkObjResult getWorkObjectsForTask(String iTask,String iRduser,Long startWun,Integer nbrWuns, Boolean bPrev, boolean isUserCall, String product) throws Exception{
		
		// Zero or negative means no limit, matching getResult.
		int myNbrWuns = nbrWuns.intValue();
		// if nbrwuns <= 0, treat as unlimited
		if (myNbrWuns <= 0)
		{
			myNbrWuns = Integer.MAX_VALUE;
		}
		
		boolean myBPrev = bPrev.booleanValue();
		long myStartWun = startWun.longValue();

		/* create an object to store the execution result*/
		WorkObjResult workObjResult = new WorkObjResult(iRduser);

		QueueDetail[] resultSet = null;
		
		// Get the queue records for the task by user
		resultSet = UserActionManager.getAllWorkForTaskUser(iTask,iRduser,myStartWun,myNbrWuns,myBPrev, isUserCall, product);

		QueueDetail aWorkObject = null;
		WorkUnitBDetail aWorkUnit = null;
		ActivityDetail anActivity = null;
		
		INBASKET inbasket = new INBASKET();
		WORKOBJECTS workObjects = new WORKOBJECTS();

		DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
		
		for(int i = 0; i < resultSet.length; i++){
			
			// Get the Work Unit Detail corresponding to this Queue Detail
				aWorkObject = resultSet[i];
				aWorkUnit = getWorkUnitDetail(aWorkObject);
				anActivity = getActivityDetail(aWorkObject);
				if(aWorkUnit == null || anActivity == null){
					continue;
				}
						workObjects.addWORKOBJECT(
							populateWorkObjectInfo(
								aWorkObject,aWorkUnit,anActivity,
								iTask,
								iRduser));
				
				
		}
		
		// populate return msg & type
		workObjects.setReturnmsg("OK");
		workObjects.setMsgtype("Success");

		INBASKETChoice inbaskChoice = new INBASKETChoice();
		inbaskChoice.setWORKOBJECTS(workObjects);
		inbasket.setINBASKETChoice(inbaskChoice);

		workObjResult.setWorkObjects(inbasket);
		return workObjResult;
	} // end of result

	/** 
	 * This method returns the Work Objects for a given rduser
	 * 
	 * @param iRduser Rduser
	 * @param nbrWuns Number of work units
	 * @param product Product
	 * 
	 * @return  WorkObjResult 
	 * 
	 * @exception Exception Exception
	 * 
	 */	
	
	public static WorkObjResult getWorkObjectsForUser(String iRduser,Integer nbrWuns, String product) throws Exception{
		
		return getWorkObjectsForUser(iRduser,new Long(0),nbrWuns, new Boolean(false), product);
	}
	
	/** 
	 * This method returns the Work Objects for a given rduser
	 * 
	 * @param iRduser Rduser
	 * @param startWun Start work unit
	 * @param nbrWuns Number of work units
	 * @param bPrev Page backwards
	 * @param product Product
	 * 
	 * @return  WorkObjResult 
	 * 
	 * @exception Exception Exception
	 * 
	 */	
	public static WorkObjResult getWorkObjectsForUser(String iRduser,Long startWun,Integer nbrWuns, Boolean bPrev, String product) throws Exception{
		int myNbrWuns = nbrWuns.intValue();
		long myStartWun = startWun.longValue();
		boolean myBPrev = bPrev.booleanValue();
		// if nbrwuns <= 0, treat as unlimited
		if (myNbrWuns <= 0)
		{
			myNbrWuns = Integer.MAX_VALUE;
		}
		String iTask = "NOT_PART_OF_TASK"; 
		QueueDetail aWorkObject = null;
		WorkUnitBDetail aWorkUnit = null;
		ActivityDetail anActivity = null;
		/* create an object to store the execution result*/
		WorkObjResult workObjResult = new WorkObjResult(iRduser);

		/*Inventory*/ 
		INBASKET inbasket = new INBASKET();
		WORKOBJECTS workObjects = new WORKOBJECTS();
		QueueDetail[] rs = null;

		// Paging here uses the caller's values directly, and PAGE is not read from any request.
		rs = UserActionManager.getAllWorkForUser(iRduser,myStartWun,myNbrWuns,myBPrev, product);

		for(int i = 0; i < rs.length; i++){

			aWorkObject = rs[i];
			// Get the Work Unit Detail corresponding to this Queue Detail
			aWorkUnit = getWorkUnitDetail(aWorkObject);

			// Get the Activity Detail corresponding to this Queue Detail
			anActivity = getActivityDetail(aWorkObject);

					if(aWorkUnit == null || anActivity == null){
				continue;
			}

						
					workObjects.addWORKOBJECT(
						populateWorkObjectInfo(
							aWorkObject,aWorkUnit,anActivity,
							iTask,
							iRduser));
			
		}


		// Now populate the NEXT and PREV URLs
		// If the length is 0 then there is no information to show hence not navigation
		if(rs.length > 0 ){        
			// Try to determine if we have the next page of data here
			if(isNextPageAvailable(rs[rs.length-1].getKey().workUnit +1 ,iTask,iRduser, true, product)){
				workObjects.setNEXTURL("");
			}
			// Try to determine if we have the Previous page of data here
			if(isPrevPageAvailable(rs[0].getKey().workUnit -1 ,iTask,iRduser, true, product)){
				workObjects.setPREVURL("");
			}

		}
		// populate return msg & type
		workObjects.setReturnmsg("OK");
		workObjects.setMsgtype("Success");

		INBASKETChoice inbaskChoice = new INBASKETChoice();
		inbaskChoice.setWORKOBJECTS(workObjects);
		inbasket.setINBASKETChoice(inbaskChoice);

		workObjResult.setWorkObjects(inbasket);
		return workObjResult;
	}
}
