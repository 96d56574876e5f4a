package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaSysCommand;

/**
 * <p>Title: SysCmdInfo</p>
 *
 */
public class SysCmdInfo implements INodeReferenceInfo {

    public static String version =
            ":@(#)$Header: " +
            "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/SysCmdInfo.java,v " +
            "1.3.6.1 2006/12/19 18:50:28 cvsuser Exp $";

	public int step;
    public String dataSource;

	/**
	 * Constructor.
	 * @param step						the step number being altered
	 * @param dataSource			the data sources in the order in which substitutions are to be performed
	 */
	public SysCmdInfo(int step, String dataSource) {
		this.step = step;
        this.dataSource = dataSource;
	}

    /**
     * Returns the next lowercase marker at or after startPos. The uppercase form is searched for
     * only when no lowercase one remains, and -1 means neither is found.
     */
    private int getIndexOfPctS(String sb, int startPos) {
        int index = sb.indexOf("%s", startPos);
        if(index < 0)
            index = sb.indexOf("%S", startPos);
        return index;
    }

	/**
	 * Process the reference.
	 */
	public void process() throws Exception {

        // ------------------------------------------------------------
        // Assemble the data source into a new command
        // ------------------------------------------------------------
        int dataSrcNbr = 1;
        BciProcDetail bciProcDetail = new BciProcDetail();
        bciProcDetail.setDataSource(dataSource);

        // Get the command string
        FgaSysCommand cmd = (FgaSysCommand)ConvertedActivities.get(step);
        String sCmd = cmd.getCommand();

        StringBuffer sb = new StringBuffer();
        int startPos = 0;
        int idxPctS = getIndexOfPctS(sCmd, startPos);

        // Each marker takes the next data source, numbered from 1, so "cp %s %s" needs two
        // sources, used in order.
        while (idxPctS >= 0)
        {
            sb.append(sCmd.substring(startPos, idxPctS));

            int ds;
            // Get the next data source in the current sequence
            try {
                ds = bciProcDetail.getDataSource(dataSrcNbr++);
            }
            catch(Exception e) {
                // Any failure fetching the next source is reported as too few sources for this
                // step.
                throw new Exception("Not enough data sources to perform substitution on step "+step);
            }
            String dv;
            try {
                dv = ActivityVariable.returnDataVar(ds);
            }
            catch(Exception e) {
                throw new Exception("CmdAdapter in step " + step
                        + " has an invalid data source reference: "
                        + ds);
            }
            sb.append(dv);

            // Skip the two marker characters. The text after the last marker is appended once the
            // loop ends, so a command with no marker is written back unchanged.
            startPos = idxPctS + 2;
            idxPctS = getIndexOfPctS(sCmd, startPos);

        }
        sb.append(sCmd.substring(startPos));

        cmd.setCommand(sb.toString());
	}
}
