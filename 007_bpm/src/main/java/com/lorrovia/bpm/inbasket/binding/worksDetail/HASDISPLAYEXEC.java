package com.lorrovia.bpm.inbasket.binding.worksDetail;

public class HASDISPLAYEXEC {
}
