/*
 * Replaces a debug step with an inert custom-adapter node captioned NoDebug-Commented, keeping the
 * step in place so the step sequence is unchanged. Only the adapter method is carried over; the
 * custom fields are dropped.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.adapter.discovery.AdapterBeanInputItem;
import com.lorrovia.bpm.adapter.discovery.AdapterBeanOutputItem;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaCustomAdapter;

public class ProcDebugAdapter extends CustomAdapterBase implements IProcConversion {

	/**
	 * class version
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ProcDebugAdapter.java,v 1.3.6.1 2006/12/19 18:50:26 cvsuser Exp $";
    public ProcDebugAdapter() {
        super("NoDebug-Commented");
    }

    private final String msg1 = "The DebugAdapter is no longer supported. ";
    private final String msg2 = "This acts as a placeholder which is essential in keeping the correct step sequence.";

    public FgActivity convert(BciProcDetail pd) throws Exception {
        FgaCustomAdapter node = new FgaCustomAdapter();
        setCommonAttributes(node, pd);

        // The two messages are joined into the node description; msg1 ends with a space so the
        // sentences stay apart.
        node.setDescription(msg1 + msg2);

        AdapterBeanInputItem[] inItems = new AdapterBeanInputItem[2];
        // The adapter name is the literal "*" instead of pd.libName, and only two input items are
        // built.
        inItems[0] = new AdapterBeanInputItem("adapterName", "java.lang.String", "String", "*");
        inItems[1] = new AdapterBeanInputItem("adapterMethod", "java.lang.String", "String", pd.function);

        node.setInputItems(inItems);

        //there are no output data items
        AdapterBeanOutputItem[] outItems = new AdapterBeanOutputItem[0];
        node.setOutputItems(outItems);


        NodeReference.addRefInfo(new CustomInfo(pd.step, pd.getDataSource(1)));
        return node;
    }
}
