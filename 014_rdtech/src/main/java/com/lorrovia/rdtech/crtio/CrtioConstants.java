/*
 * Holds the char codes for process return results, one error number, and a nested class of
 * single-letter exit codes; every member is static, so callers compare against them without
 * creating an instance.
 */
package com.lorrovia.rdtech.crtio;

public class CrtioConstants {
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/CrtioConstants.java,v 1.8.6.1 2006/12/19 20:02:07 devuser Exp $";

	// Process Return codes
	public static final char SEND_MAP_ONLY = '0';
	/**
	 * Codes '0' through '9' are consecutive digit chars, each ending one process; GEN_SCREEN alone
	 * uses a letter.
	 */
	public static final char SEND_MAP_AND_DATA = '1';
	public static final char SEND_MESSAGE = '2';
	public static final char RTN_KNS_AND_MAN_CF = '3';
	public static final char MANUAL_CF = '4';
	public static final char EXIT_WINDOW = '5';
	public static final char SEND_ERROR_AND_DATA = '6';
	public static final char EXEC_CALLER = '7';
	public static final char SEND_ERROR_ONLY = '8';
	public static final char RETURN_KNS = '9';
	public static final char GEN_SCREEN = 'G';
	
	// Error numbers
	public static final int UNEXPECTED_EXCEPTION_ERROR_NBR = 27;
	
	//Some constants dealing directly with MSACUBL
	public static class CblExitCode {
		/**
		 * These exit codes are letters, so none overlaps the digit return codes above.
		 */
		public static final char OPENED = 'O';
		public static final char EXECUTED = 'C';  	
		public static final char CLOSED   = 'F';  	
		public static final char INVALID_PARAMS = 'V';	
	}
}
