package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

public class ROW {
}
