package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO;

/**
 * Castor binding of the XML element WHERE; marshal and unmarshal through Castor.
 */
public class WHERE implements java.io.Serializable {


}
