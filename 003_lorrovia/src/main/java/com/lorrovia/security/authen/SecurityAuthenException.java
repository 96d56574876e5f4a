/*
 * Authentication-layer exception whose constructors each build a Message and pass it, with an
 * optional cause, to GeneralLawsonSecurityException. Constructors that take only a message id
 * resolve it against AuthenMessages, while those that take a source object use that source
 * instead. Most forms come in pairs, with and without a trailing Locale. Arguments come either as
 * a single string or as an Object array of substitution values.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

public class SecurityAuthenException
	extends GeneralLawsonSecurityException
{
	public static final String WhatStr = "@(#)$Header$";

	/**
	 * Takes a Message that is already built and passes it on unchanged.
	 */
	public SecurityAuthenException( Message message )
	{
		super( message );
	}

	public SecurityAuthenException(
		Message message,
		Exception associatedException )
	{
		super( message, associatedException );
	}

	/**
	 * Message id with no substitution values, resolved against AuthenMessages.
	 */
	public SecurityAuthenException(String messageId)
	{
		super(new Message(AuthenMessages.class, messageId));
	}

	public SecurityAuthenException(String messageId, Locale locale)
	{
		super( new Message(AuthenMessages.class, messageId, locale));
	}


	/**
	 * Keeps the underlying exception as the cause alongside the looked-up message.
	 */
	public SecurityAuthenException(String messageId, Exception e)
	{
		super( new Message(AuthenMessages.class, messageId), e);
	}


	public SecurityAuthenException(String messageId, Exception e, Locale locale)
	{
		super( new Message(AuthenMessages.class, messageId, locale), e);
	}

	public SecurityAuthenException(String messageId, String arg)
	{
		super( new Message(AuthenMessages.class, messageId, arg));
	}


	public SecurityAuthenException(String messageId, String arg, Locale locale)
	{
		super( new Message(AuthenMessages.class, messageId, arg, locale));
	}


	/**
	 * The parameter is named key but is used exactly as messageId is in the neighbouring forms.
	 */
	public SecurityAuthenException(String key, String arg, Exception cause)
	{
		super( new Message(AuthenMessages.class, key, arg), cause);
	}


	public SecurityAuthenException(String messageId, String arg, Exception cause, Locale locale)
	{
		super( new Message(AuthenMessages.class, messageId, arg, locale), cause);
	}

	/**
	 * Object array form, for messages that take several substitution values.
	 */
	public SecurityAuthenException(String messageId, Object[] vals)
	{
		super( new Message(AuthenMessages.class, messageId, vals));
	}


	public SecurityAuthenException(String messageId, Object[] vals, Locale locale)
	{
		super( new Message(AuthenMessages.class, messageId, vals, locale));
	}


	public SecurityAuthenException(String messageId, Object[] vals, Exception cause)
	{
		super( new Message(AuthenMessages.class, messageId, vals), cause);
	}


	public SecurityAuthenException(String messageId, Object[] vals, Exception cause, Locale locale)
	{
		super( new Message(AuthenMessages.class, messageId, vals, locale), cause);
	}

	/**
	 * Source-based forms: the given source takes the place of AuthenMessages.class as the first
	 * Message argument, so other classes can raise this exception type with their own message ids.
	 */
	public SecurityAuthenException(Object source, String messageId, String arg, Exception cause)
	{
		super( new Message(source, messageId, arg), cause);
	}


	public SecurityAuthenException(Object source, String messageId, String arg, Exception cause, Locale locale)
	{
		super( new Message(source, messageId, arg, locale), cause);
	}

	public SecurityAuthenException(Object source, String messageId, Object[] args, Exception cause)
	{
		super( new Message(source, messageId, args), cause);
	}


	public SecurityAuthenException(Object source, String messageId, Object[] args, Exception cause, Locale locale)
	{
		super( new Message(source, messageId, args, locale), cause);
	}


	public SecurityAuthenException(Object source, String messageId, String arg)
	{
		super( new Message(source, messageId, arg));
	}


	public SecurityAuthenException(Object source, String messageId, String arg, Locale locale)
	{
		super( new Message(source, messageId, arg, locale));
	}

	public SecurityAuthenException(Object source, String messageId, Object[] args)
	{
		super( new Message(source, messageId, args));
	}


	public SecurityAuthenException(Object source, String messageId, Object[] args, Locale locale)
	{
		super( new Message(source, messageId, args, locale));
	}

}
