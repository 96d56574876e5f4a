package com.lorrovia.bpm.eai.packet;

import com.lorrovia.bpm.eai.util.CrazyString;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Defines the control packet that is used to allow
 * socket communication between two systems
 * 
 */
public class CtrlPkt {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/CtrlPkt.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

	// Control Pkt types
	public static final int DISCONNECT = 0;
	public static final int CONNECT = 1;
	public static final int SEND = 2;
	public static final int RECIEVE = 3;
	public static final int PING = 4;
	public static final int PINGAWK = 5;
	public static final int NOTAUTH = 6;

	// Class variables
	private int type = DISCONNECT;
	private int size = 0;
	private String desc = "";
	private String userID = "";
	private String password = "";
	private int command = 0;
	private int sessionID = 0;
 
	/**
	 * Constructor
	 */
	public CtrlPkt() {
    }

	/**
	 * Returns the control packet size in bytes.
	 */
	public int getCtrlPktSize() {
		// Four 4-byte ints plus text fields of 31, 15 and 26 bytes: 16 + 72 = 88 bytes.
		return ((4 * 4) + 31 + 15 + 26);
	}

	/**
	 * Returns the control packet type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the control packet type.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the control packet data size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Sets the control packet data size.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Returns the control packet description
	 */
	public String getDescription() {
		return desc;
	}

	/**
	 * Sets the control packet description.
	 */
	public void setDescription(String s) {
		desc = s;
	}

	/**
	 * Returns the control packet userID
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * Sets the control packet user id.
	 */
	public void setUserID(String s) {
		userID = s;
	}

	/**
	 * Returns the control packets password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the control packet password.
	 */
	public void setPassword(String s) {
		password = s;
	}

	/**
	 * Returns the control packet command
	 */
	public int getCommand() {
		return command;
	}

	/**
	 * Sets the control packet command.
	 */
	public void setCommand(int i) {
		command = i;
	}

	/**
	 * Returns the control packet session id
	 */
	public int getSessionID() {
		return sessionID;
	}

	/**
	 * Sets the control packet session id.
	 */
	public void setSessionID(int i) {
		sessionID = i;
	}

	/**
	 * Sends the control packet data to the stream provided. 
	 */
	public void toStream(OutputStream oStream) throws IOException {
		// DataOutputStream writes ints big-endian, and writeBytes keeps only the low byte of each
		// char.
		DataOutputStream dataOStream = new DataOutputStream(oStream);
		
		//Send Control Packet through stream
		dataOStream.writeInt(type);
		dataOStream.writeInt(size);
		// fromStream reads exactly 31, 15 and 26 bytes in this order, so the padded strings must
		// have those lengths or every later field shifts.
		dataOStream.writeBytes(CrazyString.nullPad(desc, 31));
		dataOStream.writeBytes(CrazyString.nullPad(userID, 15));
		dataOStream.writeBytes(CrazyString.nullPad(password, 26));
		dataOStream.writeInt(command);
		dataOStream.writeInt(sessionID);

		// The data is flushed so it leaves now. The wrapper is not closed, so oStream stays open.
		dataOStream.flush();
	}

	/**
	 * Retrieves the control packet data from the stream provided. 
	 */
	public void fromStream(InputStream iStream) throws IOException {
		DataInputStream dataIStream = new DataInputStream(iStream);

		// Read Control Packet from the stream
		type = dataIStream.readInt();
		size = dataIStream.readInt();

		// Initialize/Get the desc
		byte[] tmp = new byte[31];
		// readFully blocks until all bytes arrive and throws EOFException if the stream ends
		// first.
		dataIStream.readFully(tmp);
		// Text is decoded with the platform default charset.
		desc = CrazyString.trim(new String(tmp));
		
		// Initialize/Get the userID
		tmp = new byte[15];
		dataIStream.readFully(tmp);
		userID = CrazyString.trim(new String(tmp));
		
		// Initialize/Get the password
		tmp = new byte[26];
		dataIStream.readFully(tmp);
		password = CrazyString.trim(new String(tmp));
		
		// Initialize/Get the command
		command = dataIStream.readInt();
		// Initialize/Get the sessionID
		sessionID = dataIStream.readInt();
	}
}
