package com.lorrovia.bpm.conversion;

/**
 * This interface is to be used on nodes that reference data
 * produced earlier in the workflow (ie. a lawson adapter
 * node that uses data produced by a prior FileReader node)
 *
 * This is done by 2 passes over the BPCI tree file whereby
 * during the first pass all the nodes are processed and saved
 * in an array (and data references saved in another array)
 * and in the second pass these 2nd arrays are then processed
 * to establish the cross reference to the first array to
 * set the appropriate attributes of those FGActivities.
 *
 */
public interface INodeReferenceInfo {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/INodeReferenceInfo.java,v 1.2.6.1 2006/12/19 18:50:25 devuser Exp $";

	/**
	 * Runs in the second pass, once ConvertedActivities holds every step; looks up its activity by
	 * step number and links it to the referenced data.
	 */
	void process() throws Exception;
}
