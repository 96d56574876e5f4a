package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaMercator;

import java.util.StringTokenizer;

/**
 * Container class to manage information about the data sources of a Mercator node
 */
public class MercatorInfo implements INodeReferenceInfo {

	/**
	 * class version
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/MercatorInfo.java,v 1.3.6.1 2006/12/19 18:50:26 cvsuser Exp $";
    /**
     * step selects the converted activity. datalinks is a comma-separated list of integer indexes,
     * e.g. "1, 3".
     */
    public MercatorInfo(int step, String datalinks) throws Exception {
        this.step = step;
        this.dataSource = datalinks;
    }

    public int step;
    public String dataSource;

    /**
     * Resolves each comma-separated data source index to its data variable
     * and sets the result on the converted Mercator node.
     */
    public void process() throws Exception {
        // Holds the last token read, so the error message names the token that failed.
        String sNum = "";
        StringBuffer links = new StringBuffer();
        StringTokenizer st = new StringTokenizer(dataSource, ",");
        try {
            while (st.hasMoreTokens()) {
                sNum = st.nextToken().trim();
                int all = Integer.parseInt(sNum);
                // Commas go only between resolved values, so "1, 3" yields two variables joined by
                // one comma with no leading comma.
                if (links.length() > 0)
                    links.append(",");
                String val = ActivityVariable.returnDataVar(all);
                links.append(val);
            }
        }
        catch (Exception e) {
            // Any parse or resolution failure is rethrown with the step and the offending token.
            // An empty dataSource sets an empty string.
            throw new Exception("MercAdapter in step " + step + " has an invalid data source reference: " + sNum);
        }
        FgaMercator node = (FgaMercator) ConvertedActivities.get(step);
        node.setDataSource(links.toString());
    }
}
