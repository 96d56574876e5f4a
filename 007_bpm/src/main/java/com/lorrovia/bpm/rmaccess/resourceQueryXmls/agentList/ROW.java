package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

/**
 * Castor binding of the XML element ROW; marshal and unmarshal through Castor.
 */
public class ROW implements java.io.Serializable {


}
