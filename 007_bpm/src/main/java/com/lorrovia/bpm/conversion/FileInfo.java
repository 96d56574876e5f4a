/*
 * Runs in the second pass for a file adapter step. It fetches the stored FgaFileAccess for its
 * step and sets its variable to the one produced by its data source, so the adapter reads data
 * made earlier in the flow.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaFileAccess;

public class FileInfo implements INodeReferenceInfo {
	// CVS - Place holder for version info obtained from CVS
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/FileInfo.java,v 1.2.6.1 2006/12/19 18:50:25 devuser Exp $";

	public int step;
	public int dataSource;

	public FileInfo(int stepNum, int dataRef) {
		step = stepNum;
		dataSource = dataRef;
	}

	public void process() throws Exception {
		// find FG activity for this step number
		FgaFileAccess fga = (FgaFileAccess) ConvertedActivities.get(step);
		String var = null;
		// A failed lookup is rethrown with the step and reference in the message, so the error
		// points to the adapter in the flow.
		try {
			var = ActivityVariable.returnDataVar(dataSource);
		} catch (Exception e) {
			throw (new Exception("FileAdapter in step " + step + " has an invalid data source reference: " + dataSource));
		}
		fga.setVariable(var);
	}

}
