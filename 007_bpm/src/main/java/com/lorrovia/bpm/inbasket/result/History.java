/*
 * Keeps HistoryInfo entries in insertion order and renders them as WORKITEM elements inside one
 * WORKHISTORY block. With no entries, only the open and close tags are produced.
 */
package com.lorrovia.bpm.inbasket.result;

import java.util.Iterator;
import java.util.Vector;

public class History implements java.io.Serializable
{
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/History.java,v 1.3.6.1 2006/12/19 18:52:25 jdoe Exp $";

    String  m_sHistoryAddURL = new String();
    
    /**
     * Capacity starts at 10 and grows by 10. getHistoryListIterator walks this live Vector, so
     * adding an entry during that walk makes the iterator's next step fail.
     */
    private Vector m_cHistoryList = new Vector(10, 10);
    
    public History()
    {
    }
    
    public int getHistoryCount()
    {
        return m_cHistoryList.size();
    }

    public Iterator getHistoryListIterator()
    {
        return m_cHistoryList.iterator();
    }

    public void addHistory(HistoryInfo history)
    {
        m_cHistoryList.add(history);
    }

    //
    //    Convert history information to XML
    //
    public String toXMLString()
    {
        
        StringBuffer xml = new StringBuffer();

        //
        //    Add start history tag
        //
        xml.append(ReqResult.newline("   <WORKHISTORY>"));

        //
        //    Get history information
        //
        final Iterator historyIter = m_cHistoryList.iterator();
        while(historyIter.hasNext()) {
            // addHistory accepts only HistoryInfo, so the cast holds for every entry added through
            // it.
            HistoryInfo hInfo  = (HistoryInfo) historyIter.next();
            xml.append(hInfo.toXMLString());
        }
        
        //
        //    Add end tag
        //
        xml.append(ReqResult.newline("   </WORKHISTORY>"));

        //
        //    Return the history xml
        //
        return xml.toString();
        
    }  //    Convert to xml    

}
