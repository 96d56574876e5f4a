/*
 * Renders a RecordSet as one XML string, walking the records in list order. Each field value
 * becomes one COL, labelled with the field name at the same index of the set's field names.
 * Values, data area and file name pass through ExceptionXmlFormat.escape, and the count attribute
 * is the set's size.
 */
package com.lorrovia.ios.dig;

import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.dig.db.Record;
import com.lorrovia.ios.dig.db.RecordSet;

import java.util.List;

/**
 * Writes a RecordSet as XML:
 * &lt;DME PROD=".." FILE=".."&gt;&lt;RECORDS count="n"&gt;&lt;RECORD&gt;&lt;COL name=".."&gt;value&lt;/COL&gt;...
 */
public class XmlDmeFormat {

    public String format(RecordSet set) {
        List<String> names = set.getFieldNames();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        sb.append("<DME PROD=\"").append(ExceptionXmlFormat.escape(set.getDataArea())).append("\" FILE=\"")
          .append(ExceptionXmlFormat.escape(set.getFileName())).append("\">\n<RECORDS count=\"").append(set.size()).append("\">\n");
        for (Record r : set) {
            sb.append("<RECORD>");
            for (int i = 0; i < r.getFieldCount(); i++)
                sb.append("<COL name=\"").append(names.get(i)).append("\">").append(ExceptionXmlFormat.escape(r.getFieldValue(i))).append("</COL>");
            sb.append("</RECORD>\n");
        }
        return sb.append("</RECORDS>\n</DME>\n").toString();
    }
}
