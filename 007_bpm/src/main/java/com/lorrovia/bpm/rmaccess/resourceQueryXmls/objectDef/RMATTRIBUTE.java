package com.lorrovia.bpm.rmaccess.resourceQueryXmls.objectDef;

/**
 * Castor binding of the XML element RMATTRIBUTE; marshal and unmarshal through Castor.
 */
public class RMATTRIBUTE implements java.io.Serializable {


}
