package com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef;

/**
 * Castor binding of the XML element SUPERIORATTRIBUTES; marshal and unmarshal through Castor.
 */
public class SUPERIORATTRIBUTES implements java.io.Serializable {


}
