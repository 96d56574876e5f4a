/*
 * Each write has a single-object overload and an array overload. Each read has an untyped form and
 * a form that takes a Class. Every method declares only the unchecked RuntimeException, so the
 * compiler never forces callers to handle failures.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.authen.RemoteSecurityRequestContext;

/**
 * Writes and reads envelopes, plain or encrypted, for a remote security request context.
 * 
 */
public interface RemoteDesktopProxy
{

  public void writeEnvelope(RemoteSecurityRequestContext ctx, Object pojo) throws RuntimeException;

  public void writeEnvelope(RemoteSecurityRequestContext ctx, Object[] pojoArray) throws RuntimeException;

  public void writeEncryptedEnvelope(RemoteSecurityRequestContext ctx, Object pojo) throws RuntimeException;

  public void writeEncryptedEnvelope(RemoteSecurityRequestContext ctx, Object[] pojoArray) throws RuntimeException;

  public Object readNextEnvelope(RemoteSecurityRequestContext ctx) throws RuntimeException;

  /**
   * Both read forms return Object, so the caller still casts the result even when it passes a
   * Class.
   */
  public Object readNextEnvelope(RemoteSecurityRequestContext ctx, Class c) throws RuntimeException;

  public Object readNextEncryptedEnvelope(RemoteSecurityRequestContext ctx) throws RuntimeException;

  public Object readNextEncryptedEnvelope(RemoteSecurityRequestContext ctx, Class c) throws RuntimeException;
}
