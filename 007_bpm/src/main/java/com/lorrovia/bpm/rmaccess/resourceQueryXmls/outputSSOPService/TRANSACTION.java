package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputSSOPService;

public class TRANSACTION {
}
