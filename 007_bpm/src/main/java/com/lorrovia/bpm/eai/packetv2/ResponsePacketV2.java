package com.lorrovia.bpm.eai.packetv2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This derived class encapsulates a V2 response packet.
 */
public class ResponsePacketV2 extends PacketV2 {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packetv2/Attic/ResponsePacketV2.java,v 1.3.6.1 2006/12/19 18:51:54 devuser Exp $";

    /********************************************************************************
     * FIELDS *
     ********************************************************************************/

    public int errorCode = -2;
    public int informationCode = 0;
    public String returnMessage = null;
    public byte[] returnData = null;
    public String errorCodeMessage = null;
    /**
     * Stays -1 when the property is absent or cannot be parsed.
     */
    public long workunitNumber = -1;
    public String errorActivityName = null;

    /**
     * Construct a new, empty instance of the ResponsePacketV2 class.
     */
    public ResponsePacketV2() {
        super();
    }

    /********************************************************************************
     * CONTENT READ (DESERIALIZE) *
     ********************************************************************************/

    /**
     * Walk the sequence of elements that make up the attributes of this packet,
     * and load the corresponding fields.
     * 
     * @param fromStream
     *            The stream from which to read the packet.
     * 
     * @throws PacketExceptionV2
     *             If the data cannot be extracted from the stream.
     */
    void readContents(InputStream fromStream) throws PacketExceptionV2 {
        DataInputStream dataInputStream = new DataInputStream(fromStream);
        boolean done = false;
        String previousField = "beginning";
        // Same name/value loop as the request packet. Properties that are never sent keep their
        // defaults.
        while (!done) {
            String fieldName = PacketUtilsV2.readString(dataInputStream,
                    "propertyName");
            if (fieldName.equals("errorCode")) {
                errorCode = PacketUtilsV2.readInt(dataInputStream, "errorCode");
            } else if (fieldName.equals("informationCode")) {
                informationCode = PacketUtilsV2.readInt(dataInputStream, "informationCode");
            } else if (fieldName.equals("returnMessage")) {
                returnMessage = PacketUtilsV2.readString(dataInputStream, "returnMessage");
            } else if (fieldName.equals("returnData")) {
                returnData = PacketUtilsV2.readByteArray(dataInputStream, "returnData");
            } else if (fieldName.equals("errorCodeMessage")) {
                errorCodeMessage = PacketUtilsV2.readString(dataInputStream,
                        "errorCodeMessage");
            } else if (fieldName.equals("errorActivityName")) {
                errorActivityName = PacketUtilsV2.readString(dataInputStream,
                        "errorActivityName");
            } else if (fieldName.equals("workunitNumber")) {
                // Sent as a decimal string, not as an int property. "12345" becomes 12345, while
                // "abc" or null becomes -1 instead of failing the whole read.
                String value = PacketUtilsV2
                        .readString(dataInputStream, "workunitNumber");
                try {
                    workunitNumber = Long.parseLong(value);
                } catch (NumberFormatException nfe) {
                    // fall back to -1 for an unparsable number
                    workunitNumber = -1;
                }
            } else if (fieldName.equals("end")) {
                done = true;
            } else
                throw new PacketExceptionV2(
                        "Error reading contents of response packet: unrecognized property \""
                                + fieldName + "\" after " + previousField + ".");
            previousField = fieldName;
        }
    }

    /********************************************************************************
     * CONTENT WRITE (SERIALIZE) *
     ********************************************************************************/

    /**
     * Write out the properties of this object to the specified OutputStream.
     * 
     * @param toStream
     *            The stream to which we will write the object properties.
     * 
     * @throws PacketExceptionV2
     *             If the write fails.
     */
    void writeContents(OutputStream toStream) throws PacketExceptionV2 {
        DataOutputStream dataOutputStream = new DataOutputStream(toStream);

        PacketUtilsV2.writeIntProperty(dataOutputStream, "errorCode", errorCode);
        PacketUtilsV2.writeIntProperty(dataOutputStream, "informationCode",
                informationCode);
        // Optional properties are left out when null, so the reader leaves those fields null. The
        // error code, information code and workunit number are always written.
        if (returnMessage != null)
            PacketUtilsV2.writeStringProperty(dataOutputStream, "returnMessage",
                    returnMessage);
        if (returnData != null)
            PacketUtilsV2.writeByteArrayProperty(dataOutputStream, "returnData",
                    returnData);
        if (errorCodeMessage != null)
            PacketUtilsV2.writeStringProperty(dataOutputStream, "errorCodeMessage",
                    errorCodeMessage);
        if (errorActivityName != null)
            PacketUtilsV2.writeStringProperty(dataOutputStream, "errorActivityName",
                    errorActivityName);
        // Written with Long.toString so that readContents can parse it back with Long.parseLong;
        // -1 goes out as "-1".
        PacketUtilsV2.writeStringProperty(dataOutputStream, "workunitNumber", Long
                .toString(workunitNumber));
        PacketUtilsV2.writeString(dataOutputStream, "end", "end");
        // Flushing pushes buffered bytes to the underlying stream. A flush failure does not
        // surface as a PacketExceptionV2.
        try {
            dataOutputStream.flush();
        }
        catch (IOException ioe) {
            // ignore
        }
    }
}
