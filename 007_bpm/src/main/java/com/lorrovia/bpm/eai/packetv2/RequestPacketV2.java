package com.lorrovia.bpm.eai.packetv2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This derived class encapsulates a V2 request packet.
 */
public class RequestPacketV2 extends PacketV2 {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packetv2/Attic/RequestPacketV2.java,v 1.3.6.1 2006/12/19 18:51:54 devuser Exp $";

    /********************************************************************************
     * FIELDS *
     ********************************************************************************/

    // CONNECT SUBTYPE (start) ------------------------------------------------
    public static final String SUBTYPE_CONNECT = "connect";
    public String userName = null; // the username of the user invoking
    // this transaction
    public String encryptedPassword = null; // the encrypted password of the
    // user invoking this transaction
    public String connectionDescription = null; // the name of the connection
    // definition to check for
    // credentials

    // CONNECT SUBTYPE (end) --------------------------------------------------

    // TRANSACTION SUBTYPE (start) --------------------------------------------
    public static final String SUBTYPE_TRANSACTION = "transaction";

    public String processName = null;
    /**
     * Boolean rather than boolean so that null can mean the property was never received.
     */
    public Boolean syncExecution = null;
    public Boolean createWorkunit = null;
    public String dataArea = null;
    public String service = null;
    public String task = null;
    public String title = null;
    public byte[] inputData = null;
    // TRANSACTION SUBTYPE (end) ----------------------------------------------

    // DISCONNECT SUBTYPE (start) ---------------------------------------------
    public static final String SUBTYPE_DISCONNECT = "disconnect";
    // DISCONNECT SUBTYPE (end) -----------------------------------------------

    // PING SUBTYPE (start) ---------------------------------------------------
    public static final String SUBTYPE_PING = "ping";
    // PING SUBTYPE (end) -----------------------------------------------------

    // the request subtype -- all remaining elements of the request packet are
    // based on this value
    public String subtype = null;

    /**
     * Construct a new, empty instance of the RequestPacketV2 class.
     */
    public RequestPacketV2() {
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
     *@throws PacketExceptionV2
     *            If the data cannot be extracted from the stream.
     */
    void readContents(InputStream fromStream) throws PacketExceptionV2 {
        DataInputStream dataInputStream = new DataInputStream(fromStream);

        // Properties arrive as name/value pairs in any order until the "end" name. Any property
        // may appear for any subtype, and a property that never arrives keeps its null default.
        boolean done = false;
        // Used only to say where reading failed in error messages, e.g. "after userName".
        String previousField = "beginning";
        while (!done) {
            String fieldName = PacketUtilsV2.readString(dataInputStream,
                    "propertyName after " + previousField);
            // A name that appears twice is not rejected; the later value overwrites the earlier
            // one.
            if (fieldName.equals("subtype")) {
                subtype = PacketUtilsV2.readString(dataInputStream, "subtype");
            } else if (fieldName.equals("userName")) {
                userName = PacketUtilsV2
                        .readString(dataInputStream, "userName");
            } else if (fieldName.equals("drowssap")) {
                // the property name is "password" spelled backwards
                encryptedPassword = PacketUtilsV2.readString(dataInputStream,
                        "password");
            } else if (fieldName.equals("connectionDescription")) {
                connectionDescription = PacketUtilsV2.readString(dataInputStream,
                        "connectionDescription");
            } else if (fieldName.equals("processName")) {
                processName = PacketUtilsV2.readString(dataInputStream, "processName");
            } else if (fieldName.equals("syncExecution")) {
                // Wrapped in a Boolean so that a packet without this property leaves the field
                // null rather than false.
                syncExecution = new Boolean(PacketUtilsV2.readBoolean(dataInputStream,
                        "syncExecution"));
            } else if (fieldName.equals("createWorkunit")) {
                createWorkunit = new Boolean(PacketUtilsV2.readBoolean(dataInputStream,
                        "createWorkunit"));
            } else if (fieldName.equals("dataArea")) {
                dataArea = PacketUtilsV2.readString(dataInputStream, "dataArea");
            } else if (fieldName.equals("service")) {
                service = PacketUtilsV2.readString(dataInputStream, "service");
            } else if (fieldName.equals("task")) {
                task = PacketUtilsV2.readString(dataInputStream, "task");
            } else if (fieldName.equals("title")) {
                title = PacketUtilsV2.readString(dataInputStream, "title");
            } else if (fieldName.equals("inputData")) {
                inputData = PacketUtilsV2.readByteArray(dataInputStream, "inputData");
            } else if (fieldName.equals("end")) {
                // "end" carries no value after it, matching the single string that writeContents
                // writes last.
                done = true;
            } else
                throw new PacketExceptionV2(
                        "Error reading contents of request packet: unrecognized property \""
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
     *@throws PacketExceptionV2
     *            If the write fails.
     */
    void writeContents(OutputStream toStream) throws PacketExceptionV2 {
        DataOutputStream dataOutputStream = new DataOutputStream(toStream);

        PacketUtilsV2.writeStringProperty(dataOutputStream, "subtype", subtype);
        // subtype must be set before writing; a null subtype throws NullPointerException here.
        // Only connect and transaction add fields. Disconnect, ping and any other subtype write
        // just the subtype and "end".
        if (subtype.equals(RequestPacketV2.SUBTYPE_CONNECT)) {
            PacketUtilsV2.writeStringProperty(dataOutputStream, "userName",
                    userName);
            // The property name must match the reversed spelling that readContents checks for.
            PacketUtilsV2.writeStringProperty(dataOutputStream, "drowssap",
                    encryptedPassword);
            PacketUtilsV2.writeStringProperty(dataOutputStream, "connectionDescription",
                    connectionDescription);
        } else if (subtype.equals(RequestPacketV2.SUBTYPE_TRANSACTION)) {
            PacketUtilsV2.writeStringProperty(dataOutputStream, "processName",
                    processName);
            PacketUtilsV2.writeBooleanProperty(dataOutputStream, "syncExecution",
                    syncExecution);
            PacketUtilsV2.writeBooleanProperty(dataOutputStream, "createWorkunit",
                    createWorkunit);
            PacketUtilsV2.writeStringProperty(dataOutputStream, "dataArea", dataArea);
            PacketUtilsV2.writeStringProperty(dataOutputStream, "service", service);
            PacketUtilsV2.writeStringProperty(dataOutputStream, "task", task);
            PacketUtilsV2.writeStringProperty(dataOutputStream, "title", title);
            PacketUtilsV2.writeByteArrayProperty(dataOutputStream, "inputData",
                    inputData);
        }

        // Must be written last. Without it the reader keeps reading names past the packet until
        // readString fails.
        PacketUtilsV2.writeString(dataOutputStream, "end", "end");
    }

}
