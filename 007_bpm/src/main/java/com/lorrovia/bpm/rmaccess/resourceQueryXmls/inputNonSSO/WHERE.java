package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO;

public class WHERE {
}
