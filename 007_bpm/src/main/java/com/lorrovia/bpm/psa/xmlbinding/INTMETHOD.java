package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element INTMETHOD; marshal and unmarshal through Castor.
 */
public class INTMETHOD implements java.io.Serializable {


}
