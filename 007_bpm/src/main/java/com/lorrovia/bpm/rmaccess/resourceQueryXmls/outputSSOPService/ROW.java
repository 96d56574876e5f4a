package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputSSOPService;

public class ROW {
}
