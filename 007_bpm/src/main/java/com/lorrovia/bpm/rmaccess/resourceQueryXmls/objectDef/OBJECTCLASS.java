package com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef;

public class OBJECTCLASS {
}
