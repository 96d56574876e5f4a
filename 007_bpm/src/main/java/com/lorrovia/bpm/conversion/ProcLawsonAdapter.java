/*
 * Converts a procedure detail whose function is RealTimeAGS into a configured FgaLawsonAdapter
 * activity. The function is checked first, then shared attributes are applied through
 * setCommonAttributes, custom fields are mapped to adapter flags and texts, and fixed defaults are
 * set. Finally the step and its first data source are registered with NodeReference.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaLawsonAdapter;

public class ProcLawsonAdapter  extends AdapterBase implements IProcConversion{

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ProcLawsonAdapter.java,v 1.3.6.1 2006/12/19 18:50:26 devuser Exp $";

    public ProcLawsonAdapter() {
        super("LawsonAdapter");
    }

    /**
     * Any other function value, compared case-insensitively, aborts with an exception naming the
     * step.
     */
    public FgActivity convert(BciProcDetail detail) throws Exception {
        // Make sure this is the correct adapter
        if (!detail.function.equalsIgnoreCase("RealTimeAGS"))
            throw new Exception(detail.function + " is not a valid function for the LawsonAdapter in step " + detail.step);

        FgaLawsonAdapter lAdapter = new FgaLawsonAdapter();
        
        setCommonAttributes(lAdapter,detail);
        
        lAdapter.setLawApi(detail.custom1);
        // A blank custom5 or any value other than "1" keeps stopping on AGS errors.
        lAdapter.setStopOnAgsError( !(detail.custom5.trim().equals("1")));  // convert '1' to false, else true
        lAdapter.setReturnDataOnAddChange(detail.custom8.trim().equals("1")); // convert '1' to true
        // A custom9 of only whitespace counts as empty, but a non-blank value is stored untrimmed.
        if (detail.custom9.trim().length() > 0) {
           // Override data area is set
           lAdapter.setOverrideDataArea(true);
           lAdapter.setOverrideDataAreaText(detail.custom9);
        } else{
           lAdapter.setOverrideDataArea(false);
        }
        // As with custom9, a non-blank custom10 turns on debug output and is kept as the file
        // name.
        if (detail.custom10.trim().length() > 0) {
           // Debug File is set
           lAdapter.setWriteToDebugFile(true);
           lAdapter.setDebugFile(detail.custom10);
        } else{
           lAdapter.setWriteToDebugFile(false);
        }
        // Unlike the other flags, custom7 is not trimmed, so " 1" does not trigger this. The
        // warning only prints, and conversion continues.
        if (detail.custom7.equalsIgnoreCase("1")) {
            // Output Encoding is EBCDIC
            System.out.println("");
            System.out.println("Warning: EBCDIC Encoding is not supported in Lawson Adapter for activity " + lAdapter.getName());
            System.out.println("You will have to use DataStage Activity Node to convert data");
            System.out.println("from EBCDIC to ASCII or ASCII to EBCDIC using  pf_ascii2ebcdic or pf_ebcdic2ascii maps");
            System.out.println("deliverd with ProcessFlow:");
            System.out.println("");        
        }
       
        // defaults
        lAdapter.setDebugFileAppend(false);
        // These values are fixed whatever the procedure detail holds.
        lAdapter.setStopOnAgsConnectionError(true); 
        lAdapter.setStopOnActivityError(true);
        lAdapter.setOverrideForm(false);
        lAdapter.setOverrideFormText("");
       lAdapter.setOverrideIOSLogin(false);
        
        NodeReference.addRefInfo(new LawsonInfo(detail.step, detail.getDataSource(1)));
        return lAdapter;
              
    }; // end convert
   
} // end class
