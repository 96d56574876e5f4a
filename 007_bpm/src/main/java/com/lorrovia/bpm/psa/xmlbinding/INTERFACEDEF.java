package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element INTERFACEDEF; marshal and unmarshal through Castor.
 */
public class INTERFACEDEF implements java.io.Serializable {


}
