package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaFileAccess;

public class ProcFileAdapter extends AdapterBase implements IProcConversion {

	/**
	 * class version
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ProcFileAdapter.java,v 1.3.6.1 2006/12/19 18:50:26 cvsuser Exp $";
    public ProcFileAdapter() {
        super("FileAccess");
    }

    /**
     * convert the File adapter to a FgaFileAccess node
     */
    public FgActivity convert(BciProcDetail pd) throws Exception {
        FgaFileAccess node = new FgaFileAccess();
        setCommonAttributes(node, pd);
        //set the proceedOnSuccessCheckFailure flag to false
        node.setProceedOnSuccessCheckFailure(false);

        // custom1 is used as the file name without change.
        node.setFile(pd.custom1);
        //ebcdic enc value. exists on read, write, append
        if (pd.custom2.equalsIgnoreCase("1")) {
            //write a message that we don't support this right now
            System.out.println("");
            System.out.println("Warning: EBCDIC Encoding is not supported in FileAccess for activity " + node.getName());
            System.out.println("You will have to use DataStage Activity Node to convert data");
            System.out.println("from EBCDIC to ASCII or ASCII to EBCDIC using " +
                    " pf_ascii2ebcdic or pf_ebcdic2ascii maps");
            System.out.println("deliverd with ProcessFlow:");
        }
        // Function codes set below: write 1, append 2, read 0.
        if (pd.function.equalsIgnoreCase("WriteToFile")) {
            //write
            node.setFunction(1);
            //record that you have to check data variable for the file -
            //if there is a data variable used, then convert it into a file variable
            //to be set on the node ref
            FileInfo info = new FileInfo(pd.step, pd.getDataSource(1));
            NodeReference.addRefInfo(info);
        } else if (pd.function.equalsIgnoreCase("AppendToFile")) {
            //append
            node.setFunction(2);
            //record that you have to check data variable for the file;
            //if there is a data variable used, then convert it into a file variable
            //to be set on the node ref
            FileInfo info = new FileInfo(pd.step, pd.getDataSource(1));
            NodeReference.addRefInfo(info);
        } else if (pd.function.equalsIgnoreCase("ReadFromFile")) {
            //read
            node.setFunction(0);
        } else {
            //don't know how to handle the function
            throw new Exception(pd.function + " is not a valid function for the File adapter in step " + pd.step);
        }
        return node;
    }
}
