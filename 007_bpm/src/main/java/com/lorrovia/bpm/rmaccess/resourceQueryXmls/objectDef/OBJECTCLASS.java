package com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef;

/**
 * Castor binding of the XML element OBJECTCLASS; marshal and unmarshal through Castor.
 */
public class OBJECTCLASS implements java.io.Serializable {


}
