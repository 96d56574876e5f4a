package com.lorrovia.bpm.inbasket.result.approvalrpt;

public class TASK {
}
