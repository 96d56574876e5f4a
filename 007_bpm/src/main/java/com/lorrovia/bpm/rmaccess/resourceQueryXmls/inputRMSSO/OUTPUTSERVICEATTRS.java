package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO;

public class OUTPUTSERVICEATTRS {
}
