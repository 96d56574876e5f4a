package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.inbasket.binding.INBASKET;
import com.lorrovia.bpm.inbasket.binding.INBASKETChoice;
import com.lorrovia.bpm.inbasket.binding.TASK;
import com.lorrovia.bpm.inbasket.binding.USERTASKSUM;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.result.TaskSummaryResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.UserActionManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 Generates the task summary for a user, including the user's own queue.
 */

public class TaskSummaryGen extends TaskGen {
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/TaskSummaryGen.java,v 1.4.6.1.2.3 2009/12/15 20:51:17 dev2 Exp $";

	/**
	 * This field hides TaskGen.product. Inherited getResult(boolean) and getProduct use the other
	 * field, and only this class's getResult reads this one.
	 */
	String product = "";
	/**
    An Inbasket request result for a given request
    @param request Request		The uri request for an Inbasket service result
    @throws InbasketException	if an error occurred
 	*/
	public TaskSummaryGen(String userId, Request request) throws InbasketException {
		this(userId, request, false);
	}
	/**
 An Inbasket request result for a given request
 @param request Request		The uri request for an Inbasket service result
 @throws InbasketException	if an error occurred
	*/
	public TaskSummaryGen(String userId, Request request, 
		boolean noLockPfiUserTask) throws InbasketException {
		super(userId, request, noLockPfiUserTask);
		// TaskGen's constructor already dispatched to this parseRequest, but this field's
		// initializer ran afterwards and reset product to "", so this second call restores it.
		// TaskGen's task stays null because TaskGen.parseRequest never runs here.
		parseRequest();
	}

	/* 
	 *  Perform parsing of the request paramaters
	 *  Does not do validation of paramaters
	 */
	protected void parseRequest() throws BadParameterException {

		//Check to see if the product was passed in.
		product = request.getParameter("PRODUCT");
		//If the product was null, use an empty product
		if (product == null)
			product = "";
	}
	/**
 Get the inbasket task result for the given userId.
 @return The ReqResult
 @throws RequestException	if an error occurred
	*/
	public ReqResult getResult() throws RequestException, IOException {
		// The summary lists every current task, then a trailing own-queue entry whose link, unlike
		// TaskGen.getTask, carries PRODUCT.
		TaskSummaryResult result = new TaskSummaryResult();

		//--- Get the results
		INBASKET rsINBASKET = null;
		INBASKETChoice rsINBASKETChoice = null;
		USERTASKSUM rsUSERTASKSUM = null;


		rsINBASKET = new INBASKET();
		rsUSERTASKSUM = new USERTASKSUM();
		int maxrecords = getMaxRecords(rdUser);
		rsUSERTASKSUM.setUserid(rdUser);

		try {
			ArrayList al = (ArrayList)getTasks(rdUser, product);
			for (int i = 0; i < al.size(); i++) {
				rsUSERTASKSUM.addTASK((com.lorrovia.bpm.inbasket.binding.TASK)al.get(i));
			}
			// Entry for the user's own queue
			TASK taskDetail = new TASK();
			taskDetail.setId("NOT_PART_OF_TASK");
			taskDetail.setDESCRIPTION(getUserName(rdUser));
			taskDetail.setTASKDETAILURL(
					"/bpm/inbasket?RDUSER=" + rdUser
					+ "&FUNCTION=getuserwobs&STARTWUN=0&NBRWUNS="
					+ maxrecords + "&PAGE=NEXT&PRODUCT=" + product);
			//-- check if there is work for this task
			QueueDetail[] q = UserActionManager.getAllWorkForUser(
							rdUser,
							0,
							1,
							false, product);
			if (q != null && q.length > 0) {
				taskDetail.setNbrwobs(1);
				taskDetail.setPending(true);
			} else {
				taskDetail.setNbrwobs(0);
				taskDetail.setPending(false);
			}

			rsUSERTASKSUM.addTASK(taskDetail);
			rsUSERTASKSUM.setReturnmsg("OK");
			rsUSERTASKSUM.setMsgtype("Success");
			rsINBASKETChoice = new INBASKETChoice();
			rsINBASKETChoice.setUSERTASKSUM(rsUSERTASKSUM);
			rsINBASKET.setINBASKETChoice(rsINBASKETChoice);
			result.setTasks(rsINBASKET);


		} catch (Exception excp) {
				// In debug mode the full exception details go into the message; otherwise only the
				// exception message does.
				if( isDebug() ) {
						rsUSERTASKSUM.setReturnmsg( Utils.getExceptionDetails(excp));
				}else{
						rsUSERTASKSUM.setReturnmsg(excp.getMessage());
				}
			rsUSERTASKSUM.setMsgtype("Error");
			rsINBASKETChoice = new INBASKETChoice();
			rsINBASKETChoice.setUSERTASKSUM(rsUSERTASKSUM);
			rsINBASKET.setINBASKETChoice(rsINBASKETChoice);

		}
		result.setTasks(rsINBASKET);
		return result;
	} // end getResult method

}
