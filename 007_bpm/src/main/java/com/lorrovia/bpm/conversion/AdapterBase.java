/*
 * Base class for adapters that turn a procedure row into an activity, naming it from a fixed
 * caption.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;

public class AdapterBase {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/AdapterBase.java,v 1.3.6.1 2006/12/19 18:50:24 devuser Exp $";
    
    protected String m_sCaption;
    
    public AdapterBase(String sCaption) { 
        m_sCaption = sCaption; 
    } 
    
    /**
     * Appends a random integer from 0 to 999, so "Email" may become "Email417", and separate calls
     * can return the same name.
     */
    public String generateUniqueName() {
        return m_sCaption+((int)Math.floor(Math.random()*1000));
    }
    
    protected void setCommonAttributes(FgActivity a, BciProcDetail bciRow) {
        a.setCaption(m_sCaption);
        // The name is the caption plus the step, so caption "Branch" at step 5 gives "Branch5".
        a.setName(m_sCaption+bciRow.step);
        a.setDescription(bciRow.bciDesc);
    }

}
