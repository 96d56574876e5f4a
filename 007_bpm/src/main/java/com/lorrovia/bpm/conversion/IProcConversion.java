/*
 * Turns one parsed BPCI step detail into its flow-graph activity.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;

public interface IProcConversion {
	public static String version =
			":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/IProcConversion.java,v 1.2.6.1 2006/12/19 18:50:25 devuser Exp $";
	public FgActivity convert(BciProcDetail detail) throws Exception;
}
