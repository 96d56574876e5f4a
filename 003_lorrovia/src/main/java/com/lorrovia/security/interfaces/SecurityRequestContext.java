package com.lorrovia.security.interfaces;

import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;

import java.io.Serializable;

/**
 * Defines the consolidated class for holding the context information. 
 */
public class SecurityRequestContext implements Serializable {

	public SecurityRequestContext() {
		super();
		// Creates the producer eagerly, so msgProducer is set before the instance is handed out.
		getMessageProducer();
	}

	/**
	 * Get the Message Producer object, creating it on first use.
	 */
	public SecurityMessageProducer getMessageProducer() {
		if (msgProducer == null) {
			// The lock is per instance, so it guards only this object's field.
			synchronized (msgProducerLocker) {
				if (msgProducer == null) {
					msgProducer = Logger.getAuthenProducer();
				}
			}
		}
		return msgProducer;
	}

	private transient SecurityMessageProducer msgProducer = null;
	private Object msgProducerLocker = new Object[0];

	private static final long serialVersionUID = 1L;

}
