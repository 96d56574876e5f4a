package com.lorrovia.bpm.rmaccess.resourceQueryXmls.input;

public class TRANSACTION {
}
