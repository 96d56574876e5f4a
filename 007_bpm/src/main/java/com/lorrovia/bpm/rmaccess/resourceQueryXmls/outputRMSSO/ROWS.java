package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputRMSSO;

public class ROWS {
}
