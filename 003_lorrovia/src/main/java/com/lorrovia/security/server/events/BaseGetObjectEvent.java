/*
 * Gives two fixed answers for get-object events: isProdProfRequired always returns false and
 * getMsgName returns "BaseGetObjectEvent". Each first emits a level 7 trace when the message
 * producer accepts that level. Unlike the other event bases here, it defines no request-type codes
 * and no parsing.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;

public abstract class BaseGetObjectEvent extends BaseEvent
{
    public static final String WhatStr = "@(#)$Header$";
    
    /**
     * Tells whether a product profile is required.
     *
     * @return  always false
     */
    public boolean isProdProfRequired()
    {
        // Constant false. The trace message passes the class name as its second argument, not this
        // value.
        boolean             prodProfReq = false;
        MessageProducer     mp          = MessageProducerFactory.getInstance().getMessageProducer();
        
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class,
                                      "security.common.GET_SET_METHOD_EXITED",
                                      new Object[]{"isProdProfRequired()",
                                                   "BaseGetObjectEvent"});
            mp.trace(7, msg);
        }
        return prodProfReq;
    }
    
    
    /**
     * The same literal appears in both the trace and the return value, so the two must change
     * together.
     */
    public String getMsgName()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        
        if(mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class,
                                        "security.common.GET_SET_METHOD_EXITED",
                                        new Object[]{"getMsgName()", 
                                                       "BaseGetObjectEvent"});
            mp.trace(7, msg);
        }
        return "BaseGetObjectEvent";
    }
}
