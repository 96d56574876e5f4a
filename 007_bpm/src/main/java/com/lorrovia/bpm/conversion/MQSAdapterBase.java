package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaMqs;

public class MQSAdapterBase extends AdapterBase implements IProcConversion {
	// CVS - Place holder for version info obtained from CVS
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/MQSAdapterBase.java,v 1.3.6.1 2006/12/19 18:50:25 devuser Exp $";

	public MQSAdapterBase(String function) {
		super(function);
	}

	/**
	 * Only WriteToMQ, in any case, is accepted; any other function throws with the step number.
	 */
	public FgActivity convert(BciProcDetail detail) throws Exception {

		FgActivity newActivity = null;

		try {

			// Create FgActivity of MQ write type
			if (detail.function.equalsIgnoreCase("WriteToMQ")) {
				// convert it to an activity
				FgaMqs fga = new FgaMqs();
				// Base attributes first, then the MQ-specific ones override or extend them.
				setCommonAttributes(fga, detail);
				// set stop process to true
				fga.setStopProcess(true);
				// custom1 is the queue manager, custom2 the queue and custom6 the message id.
				fga.setQMgr(detail.custom1);
				fga.setQ(detail.custom2);
				fga.setMsgId(detail.custom6);
				newActivity = fga;
				// Set up the MQSInfo so its message can be linked to the data source in post-processing
				NodeReference.addRefInfo(new MQSInfo(detail.step, detail.getDataSource(1)));
			} else {
				throw (new Exception(
					detail.function
						+ " is not a valid function for the MQSAdapter "
						+ "in step "
						+ detail.step));
			}
		} catch (NoClassDefFoundError ncdfe) {
			// Missing classes surface when the MQ activity is built; a message naming com/ibm/mq/
			// gets the MQ jar hint, anything else the general one.
			if (ncdfe.getMessage().length() > 0 && ncdfe.getMessage().indexOf("com/ibm/mq/") > -1) {
				throw (new Exception("Unable to find WebSphere MQ jars. Add MQ jars in BPM_ADDTL_CLASSPATH: " + Utils.getExceptionDetails(ncdfe)));
			} else {
				throw (new Exception("Unable to find required classes. Add the required jars in BPM_ADDTL_CLASSPATH: " + Utils.getExceptionDetails(ncdfe)));
			}
		}

		return newActivity;
	}

}
