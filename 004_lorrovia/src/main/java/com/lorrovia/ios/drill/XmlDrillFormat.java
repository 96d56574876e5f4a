package com.lorrovia.ios.drill;

import com.lorrovia.ios.agent.ExceptionXmlFormat;

/**
 * Writes a DrillReturn as XML: &lt;DRILL PROD KEY VALUE&gt; with one &lt;FILE name count&gt; per
 * file, holding a &lt;KEYS&gt; element per record.
 */
public class XmlDrillFormat {

    public String format(DrillReturn r) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<DRILL PROD=\"");
        sb.append(ExceptionXmlFormat.escape(r.getProductLine())).append("\" KEY=\"").append(ExceptionXmlFormat.escape(r.getKeyField()))
          .append("\" VALUE=\"").append(ExceptionXmlFormat.escape(r.getValue())).append("\">\n");
        for (DrillReturn.Item i : r.getItems()) {
            sb.append("<FILE name=\"").append(i.file).append("\" count=\"").append(i.count).append("\">");
            for (String k : i.keys) sb.append("<KEYS>").append(ExceptionXmlFormat.escape(k)).append("</KEYS>");
            sb.append("</FILE>\n");
        }
        return sb.append("</DRILL>\n").toString();
    }
}
