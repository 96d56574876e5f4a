package com.lorrovia.bpm.psa.xmlbinding;

public class SAINTERFACE {
}
