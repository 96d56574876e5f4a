/*
 * Reads the M3 data dictionary through the MRS001MI program: the list of MI programs, the
 * transactions of one program, and the input or output fields of one transaction. Each public
 * method builds a fixed-width query string and sends it through callM3. It then cuts each returned
 * record at fixed character offsets into M3Program, M3Transaction or M3Field objects. callM3 opens
 * its own socket per call unless the static mvxSock has been set, and closes whichever socket it
 * used before returning.
 */
package com.lorrovia.bpm.m3;

import MvxAPI.MvxSockJ;

import java.util.ArrayList;
import java.util.List;

public class M3MetaDataUtil {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/m3/Attic/M3MetaDataUtil.java,v 1.1.2.3 2007/09/14 15:09:14 devuser Exp $";

	/**
	 * When a caller sets this socket, callM3 uses it for one query and then closes it and sets it
	 * back to null. While it is null, callM3 opens its own socket.
	 */
	public static MvxSockJ mvxSock = null;
	/**
	 * The list command names are padded to 15 characters, so the arguments that follow them start
	 * at offset 15 of the query.
	 */
	private static final String LST_FIELDS = "LstFields      ";
	private static final String LST_PROGRAMS = "LstPrograms    ";
	public static final String SET_MAX_REC = "SetLstMaxRec  ";
	private static final String LST_TRANSACTONS = "LstTransactions";
	private static final String ENTRY_PROGRAM = "MRS001MI";

	/**
	 * Each record must be at least 115 characters long. Offsets 15-25 hold the MI name, 25-55 the
	 * component name and 55-115 the description. A shorter record throws
	 * StringIndexOutOfBoundsException.
	 */
	public static List getMIPrograms(String host, int port, String usr, String pwd) throws Exception {

		List miPrograms = new ArrayList();
		List subList = callM3(host, port, usr, pwd, LST_PROGRAMS);
		for (int i=0;i<subList.size();i++){
			String inData = (String) subList.get(i);
			String miName = inData.substring(15,25);
			String miComponentName = inData.substring(25,55);
			String miProgramDescription = inData.substring(55, 115);

			M3Program mt = new M3Program(miName,miComponentName,miProgramDescription);
			miPrograms.add(mt);
		}
		return miPrograms;
	}
	
	public static List getMITransactions(String host, int port, String usr, String pwd, M3Program aProgram) throws Exception {
		StringBuffer fetchTransactionsString = new StringBuffer();
		// The query is the 15-character command followed directly by the program's MI name.
		fetchTransactionsString.append(LST_TRANSACTONS).append(aProgram.mIName);
		List aTransactionList = new ArrayList();
		M3Transaction trans = null;
		List subList = callM3(host, port, usr, pwd, fetchTransactionsString.toString());
		for(int i=0; i<subList.size();i++){
			String miTransaction = (String)subList.get(i);
			// Name is read from 25-40, description from 40-100 and the one-character type from
			// 136, so records must be at least 137 characters. The transactions are linked to
			// aProgram but not added to its list.
			String miTransactionName = miTransaction.substring(25, 40);
			String miTransactionDescription = miTransaction.substring(40, 100);
			String miTransactionType = miTransaction.substring(136, 137);
			trans = new M3Transaction(aProgram,miTransactionName, miTransactionDescription, miTransactionType);
			aTransactionList.add(trans);
		}
	
		return aTransactionList;
		
	}
	
	
	/**
	 * Appends the direction code to the buffer passed in, changing it in place. Records must be at
	 * least 135 characters, with direction at 40, name 41-51, description 51-111, from 124-127, to
	 * 127-130, length 130-133, type 133 and mandatory 134.
	 */
	private static List populateField(String host, int port, String usr, String pwd, StringBuffer miInputFieldString, 
			M3Program program, M3Transaction transaction, String dir) throws Exception {

		miInputFieldString.append(dir);	
		List aFieldList = new ArrayList();
		List subList = callM3(host, port, usr, pwd, miInputFieldString.toString());

		for(int j=0; j<subList.size();j++){
			String miField = (String)subList.get(j);
			String aFieldDirection = miField.substring(40, 41);
			String fieldName = miField.substring(41, 51);
			String fieldDescripton = miField.substring(51, 111);
			String aFromPosition = miField.substring(124, 127);
			String aToPosition = miField.substring(127, 130);
			String aFieldLength = miField.substring(130, 133);
			String aFieldType = miField.substring(133, 134);
			String aMandatory = miField.substring(134, 135);
			M3Field aField = new M3Field(fieldName, fieldDescripton,
					aFromPosition, aToPosition, aFieldLength, aFieldType, 
					aMandatory, aFieldDirection, program, transaction);

			aFieldList.add(aField);
		}
		return aFieldList;
	}
	
	
	/**
	 * Builds the 40-character prefix of a field query: the command in 0-15, the MI name padded to
	 * offset 25, and the transaction name padded to offset 40. Example: "MRS001MI" brings the
	 * length to 23, so 2 spaces are added; a 13-character transaction name then gives 38, and 2
	 * more spaces reach 40. An MI name over 10 characters or a transaction name over 15 makes a
	 * space count negative, and the array allocation throws.
	 */
	private static String constructM3FieldsQueryString (M3Program program, M3Transaction transaction){
		StringBuffer program_name = new StringBuffer(LST_FIELDS);
		program_name.append(program.getMIName());
		int space_need = (25 - program_name.length());
		char[] space = new char [space_need];
		for (int i = 0; i < space_need; i++){
			space[i] = ' ';			
		}
		program_name.append(space);
		program_name.append(transaction.getTransactionName());
		int space_need3 = (40 - program_name.length());
		char[] space2= new char[space_need3];
		for (int i = 0; i < space_need3; i++){
			space2[i] = ' ';
		}
		program_name.append(space2);
		
		return program_name.toString();
	}

	public static List getInputMIFields (String host, int port, String usr, String pwd, M3Program program, M3Transaction transaction) throws Exception{
	
		StringBuffer miInputFieldString = new StringBuffer(constructM3FieldsQueryString(program,transaction));
		return populateField(host, port, usr, pwd, miInputFieldString, program, transaction,"I");
	}

	public static List getOutputMIFields (String host, int port, String usr, String pwd, M3Program program, M3Transaction transaction) throws Exception {

		StringBuffer miOutputFieldString = new StringBuffer(constructM3FieldsQueryString(program,transaction));
		return populateField(host, port, usr, pwd,miOutputFieldString, program, transaction,"O");
	}

	/**
	 * The returned list holds the raw reply lines in arrival order, still including the leading
	 * reply prefix that the callers' offsets count.
	 */
	private static List callM3(String host, int port, String usr, String pwd, String query) throws Exception {
		MvxSockJ mvxSock2 = null;
		List list = new ArrayList();

		if (mvxSock == null) {
			mvxSock2 = new MvxSockJ();
			mvxSock2.DEBUG = true;
			// Connects to MRS001MI with a null key. On failure the socket is closed and an
			// exception carrying its last error is thrown.
			mvxSock2.mvxSetup(host, port, "ProcessFlow", 0, null);
			int rc = mvxSock2.mvxConnect(host, port, usr, pwd, ENTRY_PROGRAM, null );
			if (rc != 0){
				String message = "Failed to initialize an M3 connection.\nThe cause may be an invalid M3 username/password and/or hostname.\nM3 returned: '" + mvxSock2.mvxGetLastError() + "'"; 
				if (mvxSock2 != null) {
					mvxSock2.mvxClose();
					mvxSock2 = null;
				}
				throw new Exception(message);
			}
		}else {
			mvxSock2 = mvxSock;
		}
		// Sets the record limit to 3500 before the query; that reply is overwritten and never
		// checked.
		String ret = mvxSock2.mvxTrans(SET_MAX_REC+"3500");
		ret = mvxSock2.mvxTrans(query);
		// A first reply starting with NOK or OK gives an empty list. Any other first reply is kept.
		if (!ret.startsWith("NOK") && !ret.startsWith("OK")){
			list.add(ret);
		}
		// While the reply starts with "REP ", mvxRecv fetches the next one. Replies starting with
		// "OK " are dropped, and all others are kept, including the one that ends the loop.
		if (ret.startsWith("REP")) {
			while(ret.startsWith("REP ")){
				ret = mvxSock2.mvxRecv();
				if (!ret.startsWith("OK ")){
					list.add(ret);
				}
			}
		}
		// The static socket is closed and cleared after one use, so a later call opens its own
		// connection.
		if (mvxSock != null) {
			mvxSock.mvxClose();
			mvxSock = null;
		} else {
			mvxSock2.mvxClose();
		}
		
		return list;
	}
}
