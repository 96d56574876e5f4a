package com.lorrovia.bpm.eai.packet;

/**
 * A Packet for representing a Result Response
 * the purpose of a resul response packer is to
 * return business object Data Specification
 * which is the return data associated with an API
 */
public class LawsonResponsePacket extends ResponsePacket {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/LawsonResponsePacket.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

    /**
     * Constructor
     * @param code the result code
     */
    public LawsonResponsePacket(int code) {
		// storeData is a no-op here, so content comes only through setMsg and setReturnData.
		// generateBytes rebuilds the data buffer from them.
		super(BCIPacket.RESULT_RESPONSE);
		packetData = new LawsonResultData(code);
	}	
	
	/**
	 * Ignores the given data; the packet data is built from
	 * the status message and return data instead.
	 */
    public void storeData(byte[] data) {}

	/**
	 * Convert this packet to a byte array.
	 */
	public byte[] generateBytes() {
		//rebuild the packet data from the status message and return data
		packetData.storeData(null);
		// size() in the parent depends on the buffer rebuilt just before this call.
		return super.generateBytes();
	}

  /**
   * The message is cut to 200 characters when the packet is built.
   */
  public void setMsg (String msg) {
	  ((LawsonResultData)packetData).setStatusMsg(msg);
  }

  public void setReturnData (byte[] rdata) {
      ((LawsonResultData)packetData).setReturnData(rdata);
  }

  public byte[] getReturnData () {
      return ((LawsonResultData)packetData).getReturnData();
  }
	
  public String getMsg () {
	  return ((LawsonResultData)packetData).getStatusMsg();
  }
	
}
