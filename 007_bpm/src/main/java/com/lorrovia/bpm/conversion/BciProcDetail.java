/*
 * Holds one step row of a procedure, with public fields for the API, step, library, function,
 * description and ten custom columns. It also holds a comma-separated list of source steps, which
 * is parsed into ints each time it is set. An empty list defaults to the single source 0.
 * getDataSource(i) reads that parsed array with a 1-based index.
 */
package com.lorrovia.bpm.conversion;

import java.util.StringTokenizer;

public class BciProcDetail {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/BciProcDetail.java,v 1.5.6.1 2006/12/19 18:50:25 devuser Exp $";
    
    public String api      = "";
    public int    step     = 0;
    public String libName  = "";
    public String function = "";
    public String bciDesc  = "";
    
    // The 10 columns of Custom info: custom1...custom10
    public String custom1  = "";
    public String custom2  = "";
    public String custom3  = "";
    public String custom4  = "";
    public String custom5  = "";
    public String custom6  = "";
    public String custom7  = "";
    public String custom8  = "";
    public String custom9  = "";
    public String custom10 = "";
    
    private String dataSource = "";
    private int[] dataSources = null;

    /**
     * dataSource starts empty, so parsing takes the default branch and every new row begins with
     * data source "0".
     */
    public BciProcDetail() {
        try {
            parseDataSource();
        } catch(Exception e) { }  // Ignore error, should not happen
    }
    public void setDataSource(String ds) throws Exception {
        // The trimmed text is stored before parsing, so it stays set even when parsing throws.
        dataSource = ds.trim();
        parseDataSource();
    }
    public String getDataSource() { return dataSource; }

    public String toString() {
        return "Proc:"+api+":  Step:"+step+":  Lib:"+libName+":  Func:"+function+":  Desc:"+bciDesc+":";
    }
    public boolean isSameApi( BciProcDetail d ) {
        return d.api.equals(this.api);
    }
    
    /**
     * For example, "3, 5" becomes [3, 5]. StringTokenizer skips empty tokens, so "1,,2" gives [1,
     * 2]. A negative or non-numeric token throws, and the message uses the api and step as they
     * are at the time of the call.
     */
    private void parseDataSource() throws Exception {
        if( dataSource.length() > 0 ) {
            String s;
            int i,iv;
            StringTokenizer st = new StringTokenizer(dataSource,",");
            int count = st.countTokens();
            dataSources = new int[count];
            i = 0;
            while( st.hasMoreTokens() ) {
                s = st.nextToken().trim();
                try {
                    iv = (new Integer(s)).intValue();
                    if( iv < 0 ) { throw new Exception("Proc: "+api+" Step: "+step+" has an invalid data source: "+iv); }
                    dataSources[i++] = iv;
                } catch(NumberFormatException e) {
                    throw new Exception("Proc: "+api+" Step: "+step+" - Unable to parse datasource value: "+s);
                }
            }
            while( i<count ) dataSources[i++] = -1;
        } else {
            // An empty list means the step reads from step 0, and the text is normalised to "0" to
            // match.
            dataSources = new int[1];
            dataSources[0] = 0;
            dataSource = "0";
        }
    }
    /**
     * Can return 0 when the text has only separators, such as ",", which yields no tokens.
     */
    public int getDataSourceCount() { return dataSources==null ? 0 : dataSources.length; }
    
    public int getDataSource(int i) throws Exception {
        if( dataSources == null ) {
            throw new Exception("Proc: "+api+" Step: "+step+" does not have any data sources.");
        }
        // The index is 1-based, so i = 1 returns the first source and i = 0 throws.
        if( i<1 || i>dataSources.length ) {
            throw new Exception("Proc: "+api+" Step: "+step+" has an invalid datasource index: "+i);
        }
        return dataSources[i-1];
    }


}
