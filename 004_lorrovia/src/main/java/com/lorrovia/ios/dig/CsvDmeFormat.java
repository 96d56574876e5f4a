package com.lorrovia.ios.dig;

import com.lorrovia.ios.dig.db.Record;
import com.lorrovia.ios.dig.db.RecordSet;

import java.util.List;

/**
 * Writes a RecordSet as delimited text: a header line with the field names, then one line per
 * record.
 */
public class CsvDmeFormat {

    /**
     * @param delim           between fields (default ,)
     * @param otmDelim        when set, each field is written as NAME, otmDelim, VALUE
     * @param metaDataOption  NONE leaves the header out, KEYS writes the key field names into it
     * @param showNextAndPrev adds a last line NEXT with the key values of the last record
     * @param noHeader        leaves the header line out
     * @param csvKeys         starts each line with the record's key values
     * @param lineDelim       between lines (default a new line)
     * @param lineCount       the most record lines to write
     */
    public String format(RecordSet set, String delim, String otmDelim, String metaDataOption, boolean showNextAndPrev,
            boolean noHeader, boolean csvKeys, String lineDelim, String lineCount) {
        if (delim == null || delim.length() == 0) delim = ",";
        if (lineDelim == null || lineDelim.length() == 0) lineDelim = "\n";
        int max = Integer.MAX_VALUE;
        if (lineCount != null && lineCount.trim().length() > 0) max = Integer.parseInt(lineCount.trim());
        List<String> names = set.getFieldNames();
        StringBuilder sb = new StringBuilder();
        if (!noHeader && !"NONE".equalsIgnoreCase(metaDataOption)) {
            if (csvKeys) sb.append("KEYS").append(delim);
            for (int i = 0; i < names.size(); i++) sb.append(i > 0 ? delim : "").append(names.get(i));
            if ("KEYS".equalsIgnoreCase(metaDataOption)) sb.append(delim).append("KEYFIELDS=").append(join(set.getKeyNames().toArray(new String[0]), "="));
            sb.append(lineDelim);
        }
        int lines = 0;
        Record last = null;
        for (Record r : set) {
            if (lines++ >= max) break;
            if (csvKeys) sb.append(join(r.getKeyValues(), "=")).append(delim);
            for (int i = 0; i < r.getFieldCount(); i++) {
                if (i > 0) sb.append(delim);
                if (otmDelim != null && otmDelim.length() > 0) sb.append(names.get(i)).append(otmDelim);
                sb.append(r.getFieldValue(i));
            }
            sb.append(lineDelim);
            last = r;
        }
        if (showNextAndPrev && last != null) sb.append("NEXT").append(delim).append(join(last.getKeyValues(), "=")).append(lineDelim);
        return sb.toString();
    }

    private static String join(String[] values, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) sb.append(i > 0 ? sep : "").append(values[i]);
        return sb.toString();
    }
}
