package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;

import java.util.ArrayList;

/**
 * This class holds all of the Fg activities created as a result of
 * reading a BPCI file.  It is retained for referencing activities
 * that need to access the data elements in other activities (ie. LawsonAdapter,
 * FileReader, MQ reader, SQLDatabase, MQS writer, etc.).
 *
 */
public class ConvertedActivities {

	// CVS - Place holder for version info obtained from CVS
	public static String version =
			":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ConvertedActivities.java,v 1.2.6.1 2006/12/19 18:50:25 devuser Exp $";

	/**
	 * Created on first use and shared by every caller, so activities from one BPCI file stay in it
	 * until clear() is called.
	 */
	static private ConvertedActivities instance = null;

	private ArrayList m_convertedActivities = new ArrayList();

	private ConvertedActivities() {
		//nop
	}

	private static ConvertedActivities getInstance() {
		if (instance == null) {
			instance = new ConvertedActivities();
		}
		return instance;
	}

	public static void add(int stepNum, FgActivity detail) {
		// ArrayList.add(index, element) inserts and shifts later entries, so stepNum must be from
		// 0 to size(); adding steps in order from 0 keeps each index equal to its step number.
		getInstance().m_convertedActivities.add(stepNum, detail);
	}

	public static FgActivity get(int stepNum) throws Exception {
		// An out-of-range step becomes a checked Exception that names the step.
		if ((stepNum < 0) || (stepNum >= ConvertedActivities.size())) {
			throw new Exception("Invalid step: " + stepNum);
		}

		return (FgActivity) getInstance().m_convertedActivities.get(stepNum);
	}

	public static int size() {
		return getInstance().m_convertedActivities.size();
	}

	public static void clear() {
		// Keeps the instance; indexes start again at 0 afterwards.
		getInstance().m_convertedActivities.clear();
	}

}
