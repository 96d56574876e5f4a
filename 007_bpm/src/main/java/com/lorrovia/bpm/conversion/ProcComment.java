/*
 * Converts a step record into a custom-adapter node captioned Commented, copying the library name,
 * the function and all ten custom fields unchanged into String-typed input items. The node gets no
 * output items. The step is also queued in NodeReference so that its first data source is resolved
 * later, when processReferences walks the queue and calls process on each entry in the order they
 * were added.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.adapter.discovery.AdapterBeanInputItem;
import com.lorrovia.bpm.adapter.discovery.AdapterBeanOutputItem;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaCustomAdapter;

public class ProcComment extends CustomAdapterBase implements IProcConversion {
	/**
	 * class version
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ProcComment.java,v 1.4.6.1 2006/12/19 18:50:26 cvsuser Exp $";
    public ProcComment() {
        super("Commented");
    }

    public FgActivity convert(BciProcDetail pd) throws Exception {
        FgaCustomAdapter node = new FgaCustomAdapter();
        setCommonAttributes(node, pd);

        // Twelve slots: indexes 0 and 1 hold the adapter name and method, and indexes 2 to 11 hold
        // customField1 to customField10, so adding a field means resizing this array too.
        AdapterBeanInputItem[] inItems = new AdapterBeanInputItem[12];

        inItems[0] = new AdapterBeanInputItem("adapterName", "java.lang.String", "String", pd.libName);
        inItems[1] = new AdapterBeanInputItem("adapterMethod", "java.lang.String", "String", pd.function);

        inItems[2] = new AdapterBeanInputItem("customField1", "java.lang.String", "String", pd.custom1);
        inItems[3] = new AdapterBeanInputItem("customField2", "java.lang.String", "String", pd.custom2);

        inItems[4] = new AdapterBeanInputItem("customField3", "java.lang.String", "String", pd.custom3);
        inItems[5] = new AdapterBeanInputItem("customField4", "java.lang.String", "String", pd.custom4);

        inItems[6] = new AdapterBeanInputItem("customField5", "java.lang.String", "String", pd.custom5);
        inItems[7] = new AdapterBeanInputItem("customField6", "java.lang.String", "String", pd.custom6);

        inItems[8] = new AdapterBeanInputItem("customField7", "java.lang.String", "String", pd.custom7);
        inItems[9] = new AdapterBeanInputItem("customField8", "java.lang.String", "String", pd.custom8);

        inItems[10] = new AdapterBeanInputItem("customField9", "java.lang.String", "String", pd.custom9);
        inItems[11] = new AdapterBeanInputItem("customField10", "java.lang.String", "String", pd.custom10);

        node.setInputItems(inItems);

        //there are no output data items
        AdapterBeanOutputItem[] outItems = new AdapterBeanOutputItem[0];
        // An empty array, not null, is set, so the node carries an explicit zero-length output
        // list.
        node.setOutputItems(outItems);

        // getDataSource(1) takes only the first data source; any further sources on the step are
        // not recorded for later resolution.
        NodeReference.addRefInfo(new CustomInfo(pd.step, pd.getDataSource(1)));
        return node;
    }

}
