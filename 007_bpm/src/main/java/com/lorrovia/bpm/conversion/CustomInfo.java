/*
 * Runs in the second pass for a custom adapter step. It looks up the activity already stored for
 * its step in ConvertedActivities and appends an "inData" byte-array input item bound to the
 * variable of its data source. It must run only after every activity has been added, or the lookup
 * throws "Invalid step".
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.adapter.discovery.AdapterBeanInputItem;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaCustomAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomInfo implements INodeReferenceInfo {
	// CVS - Place holder for version info obtained from CVS
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/CustomInfo.java,v 1.2.6.1 2006/12/19 18:50:25 devuser Exp $";
	/**
	 * Class.getName on a byte array gives the JVM array descriptor, which is the type name the
	 * input item needs for raw bytes.
	 */
	protected final String ByteArrayClassName = new byte[0].getClass().getName();

	public int step;
	public int dataSource;

	public CustomInfo(int stepNum, int dataRef) throws Exception {
		step = stepNum;
		dataSource = dataRef;
		// A negative reference is rejected here, at construction, rather than when process later
		// resolves the variable.
		if (dataSource < 0) {
			throw (new Exception("Invalid data source: " + dataRef));
		}
	}

	public void process() throws Exception {
		// find FG activity for this step number
		FgaCustomAdapter fga = (FgaCustomAdapter) ConvertedActivities.get(step);
		// The input items arrive as a fixed-size array, and Arrays.asList alone is fixed-size too,
		// so they are copied into a growable ArrayList before appending.
		ArrayList inputItems = new ArrayList(Arrays.asList(fga.getInputItems()));
		// The existing items keep their order and the new data input is placed last.
		inputItems.add(new AdapterBeanInputItem("inData", ByteArrayClassName, "String", ActivityVariable.returnDataVar(dataSource)));

		fga.setInputItems((AdapterBeanInputItem[]) inputItems.toArray(new AdapterBeanInputItem[inputItems.size()]));
	}

}
