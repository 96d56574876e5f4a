package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element VALUE; marshal and unmarshal through Castor.
 */
public class VALUE implements java.io.Serializable {


}
