package com.lorrovia.bpm.impexp.xmlbinding;

public class Rows {
}
