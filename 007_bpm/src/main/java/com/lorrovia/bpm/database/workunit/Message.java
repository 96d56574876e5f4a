/*
 * Holds one message line of a work unit: a message id, who attached it, and the text.
 * WorkUnitDetail creates one per message detail record and gives each the first header's id and
 * attachBy, so several Message objects can carry the same id.
 */
package com.lorrovia.bpm.database.workunit;

/*------------------------------------------------------------------------
 *
 *  Message.java
 *
 *    Description :
 *       This is an BPM Object !
 *
 *-----------------------------------------------------------------------
 */
public class Message
{
    public static String version = ":@(#)$Header: "+
        "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/"+
        "workunit/Attic/Message.java,v 1.3.6.1 2006/12/19 18:50:42 jdoe Exp $";
    
    String msgId;
    String attachBy;
    String messageStr;

    public Message( String msgId, String attachBy, String messageStr)
    {
        this.msgId = msgId;
        this.attachBy = attachBy;
        this.messageStr = messageStr;
    }

    public String getMessageId()
    {
        return this.msgId;
    }

    public String getAttachBy()
    {
        return this.attachBy;
    }

    public String getMessageStr()
    {
        return this.messageStr;
    }

}
