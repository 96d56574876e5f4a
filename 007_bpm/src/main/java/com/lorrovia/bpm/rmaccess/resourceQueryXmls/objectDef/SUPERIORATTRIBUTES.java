package com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef;

public class SUPERIORATTRIBUTES {
}
