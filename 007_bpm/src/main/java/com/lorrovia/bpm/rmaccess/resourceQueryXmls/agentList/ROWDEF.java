package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

/**
 * Castor binding of the XML element ROWDEF; marshal and unmarshal through Castor.
 */
public class ROWDEF implements java.io.Serializable {


}
