package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.report.Report;
import com.lorrovia.lawsec.author.report.ReportMgr;
import com.lorrovia.lawsec.author.report.ReportTransaction;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.events.BaseSecReportEvent;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * This class provides the client side of the report event interface.
 * 
 */
public class ClientSecReportEvent extends BaseSecReportEvent {
	// This path is used to store the output data, when ReportRequest is VIEW_REPORT.
	private final String OUTPUT_PATH   = "C:/";
	
	/**
	 * Constructor, set the <I>requester</I> and the "ADM" profile.
	 * 
	 * @param requester
	 *            String representation of the requester id trying to
	 *            communicate with LS Pro
	 */
	public ClientSecReportEvent(String requester)
	throws GeneralLawsonSecurityException
	{
		// Every report request from this client runs under the "ADM" profile.
		setSecuredId(requester);
		setProfileId("ADM");
	}

	/**
	 * reportRequest. Take the nescessary info. and send the request to server side.
	 * 
	 * @param reqType
	 *            String representation of the report request type
	 * @param stdParams
	 *            standard report parameters, used for a new report
	 * @param paramMap
	 *            report parameters, used for a new report
	 * @param paramList
	 *            request specific parameter list
	 * @return String representation of the server response, or null on failure
	 */
	public String reportRequest(String reqType, String[] stdParams, HashMap paramMap, String[] paramList) throws Exception {
		String[] msgAttr = null;

		// Setup a report transaction.
		ReportTransaction rt = new ReportTransaction(reqType, getSecuredId());  
		StringBuffer _XML = new StringBuffer();

	//	 Setup a report request.
		if (reqType.equalsIgnoreCase(ReportTransaction.REPORT_NEW)) {  
			Report rep	= ReportMgr.newReport(stdParams[0]);
			rep.setName(stdParams[1]);
			rep.setCreatedOn(stdParams[3]);
			rep.setCreatedBy(stdParams[2]);
			// Only the exact string "1" turns generation on; "0", "true" or any other value turns
			// it off.
			boolean isGenerate = (stdParams[4].equals("1"));
			rep.setGenerate(isGenerate);
			rep.setParamList(paramMap);
			rep.setFormatList(paramList);  
			// Requests with a body wrap it between createHeaderRequest(true, false) and
			// createHeaderRequest(false, true). Bodyless types below pass (true, true) once.
			_XML.append(rt.createHeaderRequest(true, false));   
			_XML.append(rt.createNewOrModReportRequest(rep, null));
			_XML.append(rt.createHeaderRequest(false, true));
		}
		else if (reqType.equalsIgnoreCase(ReportTransaction.REPORT_VIEW))  
		{
			_XML.append(rt.createHeaderRequest(true, false));   
			// paramList[0] is the report id and paramList[1] the format. main passes
			// "lawson_usersectest2" and "HTML".
			_XML.append(rt.createViewReportRequest(paramList[0], paramList[1]));
			_XML.append(rt.createHeaderRequest(false, true));
			}  
		else if (reqType.equalsIgnoreCase(ReportTransaction.REPORT_DEL))
		{
			_XML.append(rt.createHeaderRequest(true, false));   
			_XML.append(rt.createDelReportRequest(paramList));
			_XML.append(rt.createHeaderRequest(false, true));
		}
		else if (reqType.equalsIgnoreCase(ReportTransaction.REPORT_LIST))  
		{
			_XML.append(rt.createHeaderRequest(true, true));
		} 
		else if (reqType.equalsIgnoreCase(ReportTransaction.REPORT_GETMETAREPORTS))
		{
			_XML.append(rt.createHeaderRequest(true, true));
		} 
		else if (reqType.equalsIgnoreCase(ReportTransaction.REPORT_GETMETAFORMATS))
		{
			_XML.append(rt.createHeaderRequest(true, true));
		} 
		else {
			// An unknown type throws before anything is written to the stream.
			throw new Exception("Report type event is undefined/incorrect");
		}
			  
		// Construct the message
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer, "LSSECREP"); 
		// The XML is one NUL-terminated attribute. getBytes uses the platform default charset.
		msgStringBuffer.append("REPORTXML"+"=\n"+_XML.toString()+"\0");
		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
		System.out.println("Client Request:\n"+msgStringBuffer.toString());
		writeReply(tmpByteArr);

		
		byte[] msgBytes = null;
	// here, read the reply from the server:
	//1. if  VIEW REPORT, write the report content to a file and return the header response text.
	//2. if  other request, return the TEXT attribute of the reply.
		try {
			msgBytes = Util.readMsg(_inputStream);
			// the server sends the content inside its one reply (TEXT, hexadecimal), read below like any other
			if (reqType.equalsIgnoreCase(ReportTransaction.REPORT_VIEW) && new String(msgBytes).contains("<CONTENT LENGTH=\"")) {
				// The report content follows the header in further messages and is streamed to a file.
				File fileToStore = new File(OUTPUT_PATH + File.separator + "tempReport");
				if (fileToStore.exists()) {
					fileToStore.delete();
				}
				fileToStore.createNewFile();
				FileOutputStream fw = new FileOutputStream(fileToStore, false);
				try {

				// Need to parse this message to get the content length of the report file.
				String responseText = new String(msgBytes);

				int begin = responseText.indexOf("<CONTENT LENGTH=\"");
				int end = responseText.indexOf("\"", begin + "<CONTENT LENGTH=\"".length());
				// The number is read from just past the opening quote up to the next
				// double quote after it. Anything non-numeric there throws
				// NumberFormatException.
				int length = Integer.parseInt(responseText.substring(begin+new String("<CONTENT LENGTH=\"").length(), end));
				int offset = 0;
				
				// Reads whole messages until the byte count reaches length. The last message is
				// written in full even if it passes length, and a length of 0 reads nothing.
				while (length > offset) {
					msgBytes = Util.readMsg(_inputStream);
					fw.write(msgBytes);
					offset = offset + msgBytes.length;
				}

				// For a view the TEXT parsing below is skipped and the header text is returned;
				// the finally closes the file first.
				return responseText;
				} finally {
					fw.close();
				}
			}
		}
		catch(IOException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	
	// convert to string to derive the returnCode
		String msgStr = new String(msgBytes);
		StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");
		readStdReply(strTokenizer);
		// A non-zero status returns null, as the method contract states.
		if (getStatus() != 0)
			return null;
	
	// get the attribute
		msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
		return msgAttr[1];
	}

	// This is used to parse the response text of the request;
	// only the meta report list produces attributes.
	public Object[] processResponse(String type, String responseXML) throws Exception  
	{
		String[][] attrs = null;

	    //create the report transaction 
	    ReportTransaction rt = new ReportTransaction(responseXML);
	    	  
	    // The ReportTransaction is built from responseXML before the type is checked. Only
	    // GETMETAREPORTS yields attributes; GETMETAFORMATS and the types listed here return null.
	    if (type.equalsIgnoreCase(ReportTransaction.REPORT_NEW) || type.equalsIgnoreCase(ReportTransaction.REPORT_MOD)
	    	  ||type.equalsIgnoreCase(ReportTransaction.REPORT_VIEW) ||  type.equalsIgnoreCase(ReportTransaction.REPORT_DEL)
	    		|| type.equalsIgnoreCase(ReportTransaction.REPORT_LIST)) {
			// nothing to parse
		}
		else if (type.equalsIgnoreCase(ReportTransaction.REPORT_GETMETAREPORTS)) {
			attrs = rt.parseReportMetaListResponse();
		}
		else if (!type.equalsIgnoreCase(ReportTransaction.REPORT_GETMETAFORMATS)) {
			throw new Exception("Report type event is undefined/incorrect");
		}
	    return attrs;
	}

	  
	 public static void main(String[] args)
	  {
		    try
		    {
		      String dataSrc = "MSP803H";
		      String requester = "lawson";
		      String[] paramList = null ;
		      String repName =  "usersectest2";
		      String repCreatedBy = requester ;
		      String repCreatedOn = "";
		      String repGenerate = "1";

		      // get securityConnection
		      LSFConfiguration config = LawsonSecurity.getConfig();
		      LASecurityConnection serverConn = LASecurityAgent.getSecurityConnection(config, dataSrc, requester);
		      if (serverConn == null) {
		          System.out.println("getSecurityConnection() FAILED --  connection object is null.");
		          return;
		      }
		      ClientSecReportEvent client = new ClientSecReportEvent(requester);
		      client.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());

		      String reportResponse = null;
		      String[][] res = null;

		      // The report id is securedId + "_" + name, for example "lawson_usersectest2".
		      paramList = new String[] { client.getSecuredId()+"_"+repName, "HTML" };
		      if (null == (reportResponse=client.reportRequest(ReportTransaction.REPORT_VIEW, null, null, paramList))) {
		          System.out.println(ReportTransaction.REPORT_VIEW + " is FAILED");
		          return;
		      }
		      System.out.println("Server Response:\n"+reportResponse);

		      paramList = new String[] { client.getSecuredId()+"_"+repName} ;
		 }
		    catch (Exception e)
		    {
		      System.out.println("ERROR:"+e);
		    }
	  }
}
