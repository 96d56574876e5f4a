package com.lorrovia.rdtech.appserver;

import com.lorrovia.rdtech.framework.BTOException;
import com.lorrovia.rdtech.framework.IDataStream;
import com.lorrovia.rdtech.framework.ISerializationHelper;
import com.lorrovia.rdtech.type.SizedString;

import java.io.Serializable;

/**
 * LawsonContextMessage contains user information about the current logged in
 * user requesting a business process.  This presents the UserName, Message,
 * Message Number and Field Number that a business rule can modify to notify
 * the end user of the results of their request.
 *
 */
public class LawsonContextMessage
    implements Serializable,
               ISerializationHelper {

    //
    // CVS Version info.
    //
    static public String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/Attic/LawsonContextMessage.java,v 1.16.6.1 2006/12/19 20:01:58 devuser Exp $";

    private SizedString userName;
    private SizedString crtMessage;
    /**
     * Both numbers stay 0 until set or deserialized.
     */
    private int crtMessageNumber;
    private int fieldNumber;
    /**
     * Must be supplied through useStream before serialize or deserialize. Both dereference it
     * without a null check.
     */
    private IDataStream dataStream = null;

    /**
     * <p>
     * Set current UserName in String format.
     * </p>
     * @param s User Name in String format.
     */
    public void setUserName(String s) {
        // Wraps the string in a new SizedString. How null or long input is handled is up to
        // SizedString.
        setUserName(new SizedString(s));
    }

    /**
     * <p>
     * Set current UserName in SizedString format.
     * </p>
     * @param userName User Name in SizedString format.
     */
    public void setUserName(SizedString userName) {
        this.userName = userName;
    }

    /**
     * <p>
     * Retrieve current UserName in SizedString format.
     * </p>
     * @return User Name in SizedString format.
     */
    public SizedString getUserName() {
        return userName;
    }

    /**
     * <p>
     * Set current Message in String format.
     * </p>
     * @param s Message in String format.
     */
    public void setCrtMessage(String s) {
        setCrtMessage(new SizedString(s));
    }

    /**
     * <p>
     * Set current Message in SizedString format.
     * </p>
     * @param crtMessage Message in SizedString format.
     */
    public void setCrtMessage(SizedString crtMessage) {
        this.crtMessage = crtMessage;
    }

    /**
     * <p>
     * Retrieve current Message in SizedString format.
     * </p>
     * @return Message in SizedString format.
     */
    public SizedString getCrtMessage() {
        return crtMessage;
    }

    /**
     * <p>
     * Set the given Message Number.
     * </p>
     * @param messageNumber Message Number.
     */
    public void setCrtMessageNumber(int messageNumber) {
        crtMessageNumber = messageNumber;
    }

    /**
     * <p>
     * Retrieve the current Message Number.
     * </p>
     * @return Message Number.
     */
    public int getCrtMessageNumber() {
        return crtMessageNumber;
    }

    /**
     * <p>
     * Set the given Field Number.
     * </p>
     * @param fieldNumber Field Number.
     */
    public void setFieldNumber(int fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    /**
     * <p>
     * Retrieve the current Field Number.
     * </p>
     * @return Field Number.
     */
    public int getFieldNumber() {
        return fieldNumber;
    }

    /**
     * @return this LawsonContextMessage instance
     */
    public Object getObject() {
        // Returns the helper itself, so the deserialized value and this object are the same
        // instance.
        return this;
    }

    /**
     * The element names must match those written by serialize. If the stream returns anything but
     * a SizedString for the two text fields, the cast fails with ClassCastException.
     */
    public void deserialize() throws BTOException {
        userName = (SizedString) dataStream.readObject("UserName");
        crtMessage = (SizedString) dataStream.readObject("Message");
        crtMessageNumber = dataStream.readInt("MessageNumber");
        fieldNumber = dataStream.readInt("FieldNumber");
    }

    /**
     * obj is ignored; this instance is always written. The element order and names, and the
     * SizedString type name literal, form the wire format that deserialize reads back.
     */
    public void serialize(Object obj, String elemName) throws BTOException {
        dataStream.writeObjectStart(this, elemName);
        dataStream.writeObject(userName, "com.lorrovia.rdtech.type.SizedString", "UserName");
        dataStream.writeObject(crtMessage, "com.lorrovia.rdtech.type.SizedString", "Message");
        dataStream.writeInt(crtMessageNumber, "MessageNumber");
        dataStream.writeInt(fieldNumber, "FieldNumber");
        dataStream.writeObjectEnd(this, elemName);
    }

    public void useStream(IDataStream dataStream) {
        this.dataStream = dataStream;
    }

    public String toString () {
        // Unset text fields print as "null".
        String s = new String("UserName: " + userName + "\n" +
        					  "Message: " + crtMessage + "\n" +
        					  "MessageNumber: " + crtMessageNumber + "\n" +
        					  "FieldNumber: " + fieldNumber);

        return s;
    }

}
