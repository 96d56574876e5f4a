package com.lorrovia.bpm.db.model.impl.daservlet.rmiserver;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaSysCommand;
import com.lorrovia.bpm.remotedb.SysCmd;

public class RemoteSysCmd {

  /**
   * Runs a system command through FgaSysCommand.
   *
   * @param params the command parameters
   * @return the command result
   */
  public SysCmd.Result remoteExecuteSysCmd(SysCmd.Params params) throws Exception{
    return FgaSysCommand.runCommand(params);
	  
  }
}
