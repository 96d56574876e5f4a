package com.lorrovia.rdtech.appserver.las;

import com.lorrovia.rdtech.appserver.ApplicationServerException;
import com.lorrovia.rdtech.util.TypeConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Helps build/interpret messages that are transferred from one logical location
 * the the next. A message is made up of the following pieces:
 * <ol>
 * <li> Message Version -- A one-byte code indicating which version of
 * the <code>MessageHelper</code> is being used. Used to create the format
 * used to describe where the context and message begin within the byte array.</li>
 * <li> Context Offset -- An integer (measured in bytes from declaration of the
 * start of the byte array), start value in the byte array where the context
 * begins.</li>
 * <li> Context Length -- An integer (measured in bytes), length value in the
 * byte array of the context.</li>
 * <li> Message Offset -- An integer (measured in bytes from declaration of
 * the start of the byte array -- not from context's start), start value in the
 * byte array where the message begins.</li>
 * <li> Message Length -- An integer (measured in bytes), length value in the
 * byte array of the message.</li>
 * <li> Context -- The series of bytes containing the context.</li>
 * <li> Message -- The series of bytes containing the message.</li>
 * 
 */
public class MessageHelper {

    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/las/Attic/MessageHelper.java,v 1.9.8.1 2006/12/19 20:01:59 devuser Exp $";

    /* The complete message byte array (header, context, and message) */
    private byte[] fullMsg;

    /* Constants describing the current version of the MessageHelper in use */
    private static final int MESSAGE_VERSION = 1;
    /**
     * Header layout: one version byte at 0, then four big-endian 4-byte ints at 1, 5, 9 and 13
     * (context offset, context length, message offset, message length), giving 17 bytes. Changing
     * any index or HEADER_LENGTH changes the wire format for both writer and reader.
     */
    private static final int HEADER_OFFSET = 0;
    private static final int HEADER_LENGTH = 17;
    private static final int VERSION_OFFSET_INDEX = HEADER_OFFSET;
    private static final int CONTEXT_OFFSET_INDEX = HEADER_OFFSET + 1;
    private static final int CONTEXT_LENGTH_INDEX = HEADER_OFFSET + 5;
    private static final int MESSAGE_OFFSET_INDEX = HEADER_OFFSET + 9;
    private static final int MESSAGE_LENGTH_INDEX = HEADER_OFFSET + 13;

    /**
     * Takes a full message byte array and interprets it according to the
     * currently set header format of the MessageHelper. Throws an
     * IllegalArgumentException if the header information does not evaluate to a
     * supported version value.
     * 
     * @param fullMsg
     *            Byte array including the header, context, and message
     *            components within it.
     */
    public MessageHelper(byte[] fullMsg) {
        // The array is kept by reference, so later changes by the caller show through in every
        // getter.
        this.fullMsg = fullMsg;

        // The version is read from the first byte; an empty array throws
        // ArrayIndexOutOfBoundsException here before the check.
        int version = getMessageVersion();
        if (version != MESSAGE_VERSION) {
            throw new IllegalArgumentException("Invalid Message Version: "
                    + version);
        }
    }

    /**
     * Takes a context byte byte array and a message byte array and constructs a
     * field ordering according to the currently set header format of the
     * MessageHelper.
     * 
     * @param context
     *            Byte array including only the context to be transferred
     * @param message
     *            Byte array including only the messageto be transfered
     */
    public MessageHelper(byte[] context, byte[] message) {
        // A null context or message fails with NullPointerException while reading its length.
        bldFullMsg(context, message);
    }

    /**
     * Builds the byte array for the "full message." This is made up of the
     * stated header, as well as the other two components.
     * 
     * @param context
     *            the context byte array
     * @param message
     *            the message byte array
     */
    private void bldFullMsg(byte[] context, byte[] message) {

        try {

            // The header must be built first because it records both lengths and the derived
            // offsets. For a 129-byte context and a 1000-byte message the full array is 17 + 129 +
            // 1000 = 1146 bytes.
            byte[] header = bldHeader(context, message);
            ByteArrayOutputStream buff = new ByteArrayOutputStream(
                    header.length + context.length + message.length);
            buff.write(header);
            buff.write(context);
            buff.write(message);

            fullMsg = buff.toByteArray();

        } catch (IOException e) {
            // ByteArrayOutputStream does not fail on write; the IOException comes only from the
            // OutputStream signature and is wrapped unchecked.
            throw new ApplicationServerException(
                    "Unable to build full message.", e);
        }

    }

    /**
     * Takes a context byte byte array and a message byte array to create the
     * header byte array for the message to be sent.
     * 
     * @param context
     *            Byte array including only the context to be transferred
     * @param message
     *            Byte array including only the message to be transfered
     * @return byte array representing the header of the message
     */
    private byte[] bldHeader(byte[] context, byte[] message) {

        byte[] header = new byte[HEADER_LENGTH];

        int ctxLen = context.length;
        int msgLen = message.length;

        // Although an instance method, setMessageVersion touches only the array passed in, so it
        // is usable before fullMsg exists.
        setMessageVersion(header, MESSAGE_VERSION);

        // The context always follows the header directly, so its offset is 17. The message follows
        // the context: 17 + 129 = 146 in the example above.
        int ctxOffset = HEADER_OFFSET + HEADER_LENGTH;
        TypeConverter.intToBigEndianBinary4(ctxOffset, header,
                CONTEXT_OFFSET_INDEX);
        TypeConverter.intToBigEndianBinary4(ctxLen, header, CONTEXT_LENGTH_INDEX);

        int msgOffset = ctxOffset + ctxLen;
        TypeConverter.intToBigEndianBinary4(msgOffset, header,
                MESSAGE_OFFSET_INDEX);
        TypeConverter.intToBigEndianBinary4(msgLen, header, MESSAGE_LENGTH_INDEX);

        return header;
    }

    /**
     * Returns the constructed message byte array.
     * 
     * @return fullMsg value
     */
    public byte[] getFullMsg() {
        return fullMsg;
    }

    /**
     * Returns the version code of this message.
     * 
     * @return the message version code
     */
    public int getMessageVersion() {
        // Java bytes are signed, so only versions 0 to 127 read back unchanged; a stored 200 reads
        // as -56.
        return (int) fullMsg[VERSION_OFFSET_INDEX];
    }

    /**
     * Sets the version code, at the predefined indicator place, of the passed
     * byte array to the value passed into the method.
     * 
     * @param msg
     *            byte array to use
     * @param version
     *            version value to set used to identify the byte array version
     */
    public void setMessageVersion(byte[] msg, int version) {

        msg[VERSION_OFFSET_INDEX] = (byte) version;

    }

    /**
     * Gets a byte array that represents the embedded context.
     * 
     * @return Byte array containing the context.
     */
    public byte[] getContextByteArray() {
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        // Offset and length come from the header unchecked; if they point past the array, write
        // throws IndexOutOfBoundsException. The result is a new copy, not a view.
        buff.write(fullMsg, getContextOffset(), getContextLength());
        return buff.toByteArray();
    }

    /**
     * Gets a byte array that represents the embedded message.
     * 
     * @return Byte array containing the message.
     */
    public byte[] getMessageByteArray() {
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        // Same rule as the context: header values are trusted as given and a copy is returned.
        buff.write(fullMsg, getMessageOffset(), getMessageLength());
        return buff.toByteArray();
    }

    /**
     * Gets the context offset which is the start of the context component of the
     * full message byte array.
     * 
     * @return integer context offset value
     */
    private int getContextOffset() {
        return TypeConverter
                .bigEndianBinary4ToInt(fullMsg, CONTEXT_OFFSET_INDEX);
    }

    /**
     * Gets the context length which is the length of the context component of
     * the full message byte array.
     * 
     * @return integer context length value
     */
    private int getContextLength() {
        return TypeConverter.bigEndianBinary4ToInt(fullMsg, CONTEXT_LENGTH_INDEX);
    }

    /**
     * Gets the message offset which is the start of the message component of the
     * full message byte array.
     * 
     * @return integer message offset value
     */
    private int getMessageOffset() {
        return TypeConverter
                .bigEndianBinary4ToInt(fullMsg, MESSAGE_OFFSET_INDEX);
    }

    /**
     * Gets the message length which is the length of the message component of
     * the full message byte array.
     * 
     * @return integer message length value
     */
    private int getMessageLength() {
        return TypeConverter.bigEndianBinary4ToInt(fullMsg, MESSAGE_LENGTH_INDEX);
    }

    /**
     * Builds a message, then parses it back, printing the header values and the ends of each part.
     */
    public static void main(String args[]) {

        test2(test1());

    }

    private static byte[] test1() {

        // 129 context bytes and 1000 message bytes should report context offset 17 and message
        // offset 146.
        byte[] context = new byte[129];
        context[0] = 'h';
        context[1] = 'e';
        context[2] = 'l';
        context[3] = 'l';
        context[4] = 'o';

        context[126] = 'e';
        context[127] = 'n';
        context[128] = 'd';

        byte[] message = new byte[1000];
        message[0] = 'b';
        message[1] = 'y';
        message[2] = 'e';

        message[997] = 'e';
        message[998] = 'n';
        message[999] = 'd';

        MessageHelper msg = new MessageHelper(context, message);

        System.out.println("context length is: " + context.length);
        System.out.println("helper says context length is: "
                + msg.getContextLength());
        System.out.println("helper says context offset is: "
                + msg.getContextOffset());

        System.out.println("message length is: " + message.length);
        System.out.println("helper says message length is: "
                + msg.getMessageLength());
        System.out.println("helper says message offset is: "
                + msg.getMessageOffset());

        return msg.getFullMsg();
    }

    private static void test2(byte[] msg) {

        // Three '.' characters printed between the start and the end of each part.
        byte[] dots = { (byte) 46, (byte) 46, (byte) 46 };

        MessageHelper helper = new MessageHelper(msg);
        byte[] contextBytes = helper.getContextByteArray();

        System.out.print("Context is: ");
        // Indexes 126 and 997 below assume the exact sizes built in test1.
        System.out.write(contextBytes, 0, 5);
        System.out.write(dots, 0, dots.length);
        System.out.write(contextBytes, 126, 3);
        System.out.println();

        byte[] messageBytes = helper.getMessageByteArray();

        System.out.print("Message is: ");
        System.out.write(messageBytes, 0, 3);
        System.out.write(dots, 0, dots.length);
        System.out.write(messageBytes, 997, 3);
    }

}
