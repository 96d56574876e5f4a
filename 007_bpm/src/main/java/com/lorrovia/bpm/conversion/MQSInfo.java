/*
 * Runs in the second pass for an MQ write step. It fetches the stored FgaMqs for its step and sets
 * the message to the variable produced by its data source.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaMqs;

public class MQSInfo implements INodeReferenceInfo {
	// CVS - Place holder for version info obtained from CVS
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/MQSInfo.java,v 1.2.6.1 2006/12/19 18:50:25 devuser Exp $";

	public int step;
	public int dataSource;

	/**
	 * Unlike CustomInfo, a negative reference is not rejected here; it surfaces in process when
	 * the variable lookup fails.
	 */
	public MQSInfo(int stepNum, int dataRef) throws Exception {
		step = stepNum;
		dataSource = dataRef;
	}

	public void process() throws Exception {
		// find FG activity for this step number
		FgaMqs fga = (FgaMqs) ConvertedActivities.get(step);
		String var = null;
		// A lookup failure is rethrown naming the MQS adapter's step and the bad reference.
		try {
			var = ActivityVariable.returnDataVar(dataSource);
		} catch (Exception e) {
			throw (new Exception("MQSAdapter in step " + step + " has an invalid data source reference: " + dataSource));
		}
		fga.setMessage(var);
	}

}
