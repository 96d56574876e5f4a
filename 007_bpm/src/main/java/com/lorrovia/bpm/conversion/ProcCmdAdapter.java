package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaSysCommand;

public class ProcCmdAdapter extends AdapterBase implements IProcConversion {

	/**
	 * class version
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ProcCmdAdapter.java,v 1.4.6.1 2006/12/19 18:50:26 cvsuser Exp $";
    public ProcCmdAdapter() {
        super("SysCommand");
    }

    /**
     * convert comman.system to a FgaSysCommand
     */
    public FgActivity convert(BciProcDetail pd) throws Exception {
        FgaSysCommand node = null;
        // Only the "system" function is accepted; any other throws.
        if (pd.function.equalsIgnoreCase("system")) {
            node = new FgaSysCommand();
            setCommonAttributes(node, pd);

            //default to stop on command error
            node.setStopOnCommandError(true);

            //find out what the operating system
            //is to set the correct execution mode
            String os = System.getProperty("os.name");

            // os.name is read from the JVM running the conversion.
            boolean isWinNT = (os.indexOf("Windows") >= 0 ? true : false);
            // Any OS that is neither Windows nor OS/400 counts as Unix. "sh" is chosen only on
            // OS/400, unless its name also contains Sun, HP-UX or AIX.
            boolean isUnix = (os.indexOf("Sun") >= 0 || os.indexOf("HP-UX") >= 0 || os.indexOf("AIX") >= 0 || (!isWinNT && os.indexOf("OS/400") < 0));
            if (isWinNT)
                node.setExecutionMode("su_cmd");
            else if (isUnix)
                node.setExecutionMode("su");
            else
                node.setExecutionMode("sh");

            //default to not checking error output
            node.setErrorOnErrorOutput(false);
            node.setErrorOutputMode("separate");
            //assuming that the commands - command arguments won't be greater than 10,
            //AND with spaces in between them
            StringBuffer sbCmd = new StringBuffer();
            // The ten fields are joined with single spaces and trimmed only at the ends. Empty
            // inner fields leave doubled spaces, and a null field appends "null".
            sbCmd.append(pd.custom1).append(" ").append(pd.custom2).append(" ");
            sbCmd.append(pd.custom3).append(" ").append(pd.custom4).append(" ");
            sbCmd.append(pd.custom5).append(" ").append(pd.custom6).append(" ");
            sbCmd.append(pd.custom7).append(" ").append(pd.custom8).append(" ");
            sbCmd.append(pd.custom9).append(" ").append(pd.custom10);
            String sCmd = sbCmd.toString().trim();
            node.setCommand(sCmd);

            //check WindowsNT style %S and %s to see if there are data (commands)
            int idx = sCmd.toUpperCase().indexOf("%S");

            if (idx >= 0) {
                //gather the %S, which is significant on windows, and %s, which can be used on any platform
                SysCmdInfo cmd = new SysCmdInfo(pd.step, pd.getDataSource());
                NodeReference.addRefInfo(cmd);

            }
        } else {
            throw new Exception(pd.function + " is not a valid function for the CmdAdapter in step " + pd.step);
        }
        return node;
    }
}
