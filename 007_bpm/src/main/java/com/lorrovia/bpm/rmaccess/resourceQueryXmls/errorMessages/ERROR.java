package com.lorrovia.bpm.rmaccess.resourceQueryXmls.errorMessages;

public class ERROR {
}
