package com.lorrovia.rdtech.db.api;

/**
 * Connection that exposes its connect handle.
 */
public interface IDBConnection {

	/**
	 * As an interface constant, every implementing class inherits LaVersion.
	 */
	public final static String LaVersion = "@" + "(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";

	/**
	 * @return ConnectHandle
	 */
	public int getConnectHandle();

}
