package com.lorrovia.security.encryption;

public class EncryptionConstants {

		/**
	     * Encryption - This is the flag to check if a user is starting a SSO handshake.
	     */
		public static final String ENC_HEADER_START_HANDSHAKE = "ENC_HEADER_STARTSSOHANDSHAKE";
		
		/**
	     * Encryption - This is the flag to check if a user is starting a remote desktop connection.
	     */
	    public static final String ENC_HEADER_REMOTE_DESKTOP_CONNECTION = "ENC_HEADER_REMOTEDESKTOPCONNECTION";
	    
		/**
	     * Encryption - This is the name of the parameter to pass the shared public key.
	     */
		public static final String ENC_HEADER_SERVER_PUBLIC_KEY = "ENC_HEADER_SERVERPUBLICKEY";
		
		/**
	     * Encryption - This is the name of the parameter to pass the Client public key back to the server.
	     */
		public static final String ENC_HEADER_CLIENT_PUBLIC_KEY = "ENC_HEADER_CLIENTPUBLICKEY";
		
		/**
	     * Encryption - This is the name of the header that will hold the algorithm name
	     */
		public static final String ENC_HEADER_ALGO = "ENC_HEADER_ALGO";
		
		/**
	     * Encryption - This is the name of the header that will hold the provider name
	     */
		public static final String ENC_HEADER_PROVIDER = "ENC_HEADER_PROVIDER";
		
		/**
	     * Encryption - This is the name of the header that will notify the requestor all is clear to continue with encrypted traffic.
	     */
		public static final String ENC_HEADER_ALL_CLEAR = "ENC_HEADER_ALLCLEAR";
		
		/**
	     * Encryption - This is the value for the all clear header.
	     */
		public static final String ENC_ALL_CLEAR = "ENC_ALLCLEAR";
		
		/**
		 * Encryption - for DES algorithm.
		 */
		public static final int ENC_DES_BYTE_LENGTH = 8;
		/**
		 * Encryption - for DES-Ede3 algorithm.
		 */
		public static final int ENC_DESEDE_BYTE_LENGTH = 24;
		/**
		 * Encryption - for Blowfish algorithm.
		 */
		public static final int ENC_BLOWFISH_BYTE_LENGTH = 64;
		/**
		 * Encryption - Algorithm name
		 */
		public static final String ENC_DES = "DES";
		/**
		 * Encryption - Algorithm name
		 */
		public static final String ENC_DESEDE = "DESEDE";
		/**
		 * Encryption - Algorithm name
		 */
		public static final String ENC_BLOWFISH = "BlowFish";
}
