/*
 * Constant message ids passed with NetMessages.class to Message, as the LawsonNetException
 * constructors do. The value of each constant, not its name, is the key that is used. Three naming
 * styles appear: ids prefixed "security.server.", ids prefixed "security.serverconnection.", and
 * bare ids such as "NO_CAT".
 */
package com.lorrovia.security.server;

public class NetMessages {
    
	/**
	 * Ids for connection, stream and socket failures share the "security.server." prefix.
	 */
	public static final String GOT_CONNECT_EXCEPTION = 
        "security.server.GOT_CONNECT_EXCEPTION";
    public static final String ERROR_OPENING_STREAM =
        "security.server.ERROR_OPENING_STREAM";
    public static final String GOT_WRITE_EXCEPTION = 
        "security.server.GOT_WRITE_EXCEPTION";
    public static final String GOT_READ_EXCEPTION =
        "security.server.GOT_READ_EXCEPTION";
    public static final String GOT_CLOSE_EXCEPTION = 
        "security.server.GOT_CLOSE_EXCEPTION";
    public static final String NO_CONNECTION =
        "security.server.NO_CONNECTION";
    public static final String NO_CONNECTION_MANAGER =
        "security.server.NO_CONNECTION_MANAGER";
    public static final String GOT_ACCEPT_EXCEPTION =
        "security.server.GOT_ACCEPT_EXCEPTION";
    public static final String GOT_SOCKET_EXCEPTION =
        "security.server.GOT_SOCKET_EXCEPTION";
    public static final String NOT_AUTHORIZED = 
        "security.server.NOT_AUTHORIZED";
    /**
     * Ids from here through BAD_PROFILE_TYPE have no prefix; the value is the same as the
     * constant's name.
     */
    public static final String BAD_REQUEST_TYPE =
        "BAD_REQUEST_TYPE";
    public static final String TRUST_NOT_ESTABLISHED =
        "TRUST_NOT_ESTABLISHED";
    public static final String NO_CONTEXT_AVAIL =
        "NO_CONTEXT_AVAIL";
    public static final String NO_CAT = "NO_CAT";
    public static final String NO_PGM = "NO_PGM";
	public static final String NO_TKN = "NO_TKN";
	public static final String NO_GRP = "NO_GRP";
	public static final String NO_OBJ = "NO_OBJ";
	public static final String NO_OBJTYPE = "NO_OBJTYPE";
	public static final String NOTVALIDOBJTYPE = "NOTVALIDOBJTYPE";
	public static final String GOTEMPTYLIST = "GOTEMPTYLIST";
    public static final String GOTEMPTYLISTMBR = "GOTEMPTYLISTMBR";
	public static final String NO_EXPIRECRIT = "NO_EXPIRECRIT";
	public static final String BAD_PROFILE_TYPE = "BAD_PROFILE_TYPE";
	/**
	 * Ids for server connection status use the "security.serverconnection." prefix.
	 */
	public static final String SET_VALUE =
        "security.serverconnection.SET_VALUE";
    public static final String WAITING_FOR_CONNECTION =
        "security.serverconnection.WAITING_FOR_CONNECTION";
    public static final String FATAL_ERROR =
        "security.serverconnection.FATAL_ERROR";
    public static final String SERVICE_STOPPED =
        "security.serverconnection.SERVICE_STOPPED";
    public static final String NO_PROF_KEY =
        "security.serverconnection.NO_PROF_KEY";

    /**
     * The key this constant carries is "security.server.SOCKET_OPEN_FAILED", which differs from
     * the constant's own name, so searching for the name will not find the key.
     */
    public static final String SOCKET_CREATION_FAILED = 
        "security.server.SOCKET_OPEN_FAILED";
    public static final String SOCKET_METHOD_FAILED =
        "security.server.SOCKET_METHOD_FAILED";
    public static final String UNKNOWN_HOST = "security.server.UNKNOWN_HOST";
    public static final String ERROR_CREATING_CONNECTION = "security.server.ERROR_CREATING_CONNECTION";
    /**
     * INVALID_PARAMETER has no prefix, unlike the "security.server." ids next to it.
     */
    public static final String INVALID_PARAMETER = "INVALID_PARAMETER";
    public static final String EVENT_REQUEST_FAILED = "security.server.EVENT_REQUEST_FAILED";
}
