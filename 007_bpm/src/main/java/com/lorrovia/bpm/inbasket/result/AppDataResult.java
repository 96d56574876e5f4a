package com.lorrovia.bpm.inbasket.result;

public class AppDataResult {
}
