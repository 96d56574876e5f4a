package com.lorrovia.rdtech.framework;

/**
 * DataTransfer represents a data transfer request from a source method to a destination method.
 */
public class DataTransfer implements ISerializationHelper {
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Attic/DataTransfer.java,v 1.2.18.1 2006/12/19 20:02:20 builder Exp $";
    /**
     * The BTO that will supply the source data.
     */
    public String sourceComponent;
    /**
     * The method that will supply the source data.
     */
    public String sourceMethod;
    /**
     * Set to true if the source data comes from the return value of the specified method.
     */
    public boolean sourceIsResult;
    /**
     * Set to the source item to use. This is a parameter name if sourceIsResult == false or a
     * field name in the object returned if sourceIsResult == true.
     */
    public String sourceItem;
    /**
     * The BTO that will receive the data.
     */
    public String destComponent;
    /**
     * The method that will receive the data.
     */
    public String destMethod;
    /**
     * Set to true if the destination data goes to the return value of the specified method.
     */
    public boolean destIsResult;
    /**
     * Set to the destination item to use. This is a parameter name if destIsResult == false or a
     * field name in the object returned if destIsResult == true.
     */
    public String destItem;

    private IDataStream dataStream = null;


    public DataTransfer() {

    }

    /**
     * @see ISerializationHelper
     */
    public Object getObject() {
        return this;
    }

    /**
     * @see ISerializationHelper
     */
    public void deserialize() throws BTOException {
        sourceComponent = dataStream.readStringObj("sourceComponent");
        sourceMethod = dataStream.readStringObj("sourceMethod");
        sourceIsResult = dataStream.readBoolean("sourceIsResult");
        sourceItem = dataStream.readStringObj("sourceItem");
        destComponent = dataStream.readStringObj("destComponent");
        destMethod = dataStream.readStringObj("destMethod");
        destIsResult = dataStream.readBoolean("destIsResult");
        destItem = dataStream.readStringObj("destItem");
    }

    /**
     * @see ISerializationHelper
     */
    public void serialize(Object obj, String name) throws BTOException {
        dataStream.writeObjectStart(this, name);
        dataStream.writeStringObj(sourceComponent, "sourceComponent");
        dataStream.writeStringObj(sourceMethod, "sourceMethod");
        dataStream.writeBoolean(sourceIsResult, "sourceIsResult");
        dataStream.writeStringObj(sourceItem, "sourceItem");
        dataStream.writeStringObj(destComponent, "destComponent");
        dataStream.writeStringObj(destMethod, "destMethod");
        dataStream.writeBoolean(destIsResult, "destIsResult");
        dataStream.writeStringObj(destItem, "destItem");
        dataStream.writeObjectEnd(this, name);
    }

    /**
     * @see ISerializationHelper
     */
    public void useStream(IDataStream stream) {
        this.dataStream = stream;
    }
}
