package com.lorrovia.bpm.eai.packet;

/**
 * BCIPacket implements the API required for any implimenting classes 
 */
public class BCIPacket extends PacketComponent {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/BCIPacket.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

	/**
	 * These are the type codes held in the header: requests are 1 and 2, responses 16 to 18, and 0
	 * marks anything unrecognised.
	 */
	public static final int UNKNOWN_PACKET = 0;
	public static final int CLIENT_REQUEST = 1;
	public static final int ADMIN_REQUEST = 2;
	public static final int RESULT_RESPONSE = 16;
	public static final int ERROR_RESPONSE = 17;
	public static final int ADMIN_RESPONSE = 18;

	protected PacketData packetData;
	/**
	 * header data for request packets
	 */
	private PacketHdr packetHdr;
	/**
	 * packet sub type represents request or response packet id
	 */
	private int packetSubType;
	
	
	/**
	 * Constructor
	 */
	public BCIPacket(int packetSubType) {
		packetHdr = new PacketHdr(packetSubType);
		this.packetSubType = packetSubType;
		packetData = null;
	}
	
	/**
	 * BCIPacket, to allow super instance creation without packetSubType
	 */
	public BCIPacket(){
		this.packetHdr = new PacketHdr(UNKNOWN_PACKET);
		this.packetSubType=UNKNOWN_PACKET;
		this.packetData = null;
	}
	
	/**
	 * Returns true if the packet is a RequestPacket
	 * @return isRequestPacket - true if packet subtype is a request  
	 */
	public boolean isRequestPacket(){
		// This is decided by class, not by packetSubType, so a plain BCIPacket is neither a
		// request nor a response.
		if (this instanceof RequestPacket){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true if the packet is ResultPacket
	 * @return true is the packet subtype is Response
	 */
	public boolean isResponsePacket(){
		if (this instanceof ResponsePacket){
			return true;
		}
		return false;
	}
	
	/**
	 * store the data portion in the apporiate request packet
	 * @param buff
	 */
	public void storeData(byte[] buff) {
		// packetData stays null unless a subclass constructor sets it, so these calls need such a
		// subclass.
		packetData.storeData(buff);
	}
	
	/**
	 * Return the data portion from the apporiate request packet
	 * @return buff
	 */
	public byte[] getData() {
		return packetData.getData();
	}
	
	/**
	 * Returns the BCIpacket size in bytes.
	 */
	public int size(){
		return packetHdr.size() + packetData.size();
	}
	
	/**
	 * Convert this packet component to a byte array.
	 */
	public byte[] generateBytes() {
		packetBuffer = new byte[size()];
		// The header records the total size, header plus data, before it is serialised.
		packetHdr.setPacketSize(size());
		//add the header
		int pos = 0;
		byte[] src = packetHdr.generateBytes();
		int len = packetHdr.size();
        System.arraycopy(src,0,packetBuffer,pos,len);
		pos+=len;

        //add packetdata
        src = packetData.generateBytes();
        // Exactly size() bytes are copied, so the data's generateBytes must return at least that
        // many.
        len = packetData.size();
        System.arraycopy(src,0,packetBuffer,pos,len);

		return packetBuffer;
	}

	/**
	 * Load this packet component from the bytes provided in the given array.
	 * The packet header is loaded first, then the packet data.
	 */
	public void loadFromBytes(byte[] buff, int offset, int length) throws PacketException {
		// size() includes data already held, so a reused packet can require more bytes than the
		// wire form it reads.
		if (this.size() > length) {
			throw new PacketException("BCIPacket: Unable to recreate packet");
		}
		
		int pos = 0;
		int itemSize = packetHdr.size();
		packetHdr.loadFromBytes(buff,offset + pos,itemSize);
		pos += itemSize;

		itemSize = packetData.size();
		// The data part gets its own current size as length. Loaders that read a length field
		// check against the end of buff instead.
		packetData.loadFromBytes(buff,offset + pos,itemSize);		
	}
	
	  /**
	   * Examine the binary packet data and return the packet type
	   * @param buffer - the packet data array
	   * @param offset - starting position in packet data array
	   * @param length - size of the packet data content
	   * @return the packet type
	   * @throws PacketException if the packet data is empty.
	   */
	 public static int examinePacketType(byte[] buffer, int offset, int length) 
	 	throws PacketException {
		  
		  PacketHdr hdr = new PacketHdr();
		  int packetType = UNKNOWN_PACKET;

		  // Zero length is an error, but a short non-empty buffer just yields UNKNOWN_PACKET.
		  if (length == 0){
			  throw new PacketException("An empty packet was recieved.");
		  }

		  // must have enough data to peek at the packet header
		  if (length >= hdr.size()) { 
			  hdr.loadFromBytes(buffer,offset,length); 
			  packetType = hdr.getPacketType();
			  // Negative types become UNKNOWN_PACKET here, and the switch maps every other
			  // unlisted code the same way.
			  if (packetType < 0) {
					packetType = UNKNOWN_PACKET;				  
			  }
				
			  // make sure its a valid packet type
			  switch (packetType){
			  	case CLIENT_REQUEST:
			  	case ADMIN_REQUEST:
			  	case RESULT_RESPONSE:
			  	case ERROR_RESPONSE:
			  	case ADMIN_RESPONSE:
			  		break;
			  	default:
			  		packetType = UNKNOWN_PACKET;
			  }
			  
		  }

		  return packetType;
	  }

}
