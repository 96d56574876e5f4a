package com.lorrovia.bpm.eai.packet;

/**
 * PacketGlobal object used for global field size constants
  */
public class PacketGlobal {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/PacketGlobal.java,v 1.3.6.1 2006/12/19 18:51:53 devuser Exp $";

    // Packet version definitions
    static final int PACKETVER_MAJOR = 1;
    static final int PACKETVER_MINOR = 0;
    static final int PACKETVER_REV   = 0;

    // Packet size definition constants
    static final int VERSION_SIZE 				   =8;
	static final int PACKETLENGTH_SIZE				=7;	
	static final int PACKETTYPE_SIZE			   	=2;
	static final int APICODE_SIZE				   =20;
	static final int RESULTCODE_SIZE			   =15;
	/**
	 * This is the fixed message slot at the start of LawsonResultData's buffer.
	 */
	static final int RETURNMSG_SIZE			       =200;
	static final int PRODUCTLINE_SIZE		       =14;
	
	// Authentication info size
	static final int USERDESC_SIZE				   =30;
	static final int USERID_SIZE				   =14;
	static final int USERPASS_SIZE				   =25;

	// API info sizes
	static final int APIDESC_SIZE				   =50;
	static final int CUSTOMFLD_SIZE				   =100;
	
   // Admin header field sizes
   static final int ADMINTYPE_SIZE  =128;
}
