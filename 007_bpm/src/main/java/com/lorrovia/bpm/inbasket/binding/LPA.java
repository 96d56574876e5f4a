package com.lorrovia.bpm.inbasket.binding;

public class LPA {
}
