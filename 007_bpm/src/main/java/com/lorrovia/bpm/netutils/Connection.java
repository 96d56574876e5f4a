package com.lorrovia.bpm.netutils;

import com.lorrovia.bpm.coreutils.LocalizedException;
import com.lorrovia.bpm.coreutils.Utils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

 /**
 * <p>
 * Represents a connection to a server application.
 * It contains a connected socket and its associated
 * input and output streams. It is used to obtain
 * incoming messages and to send out messages over 
 * a network. A Connection uses Utils class to 
 * send/receive messages.
 * </p>
 */


public class Connection extends AbstractConnection
{

    
    /**
     * Unique identifier for source code management.
     */
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/Connection.java,v 1.4.6.1 2006/12/19 18:52:33 devuser Exp $";



    /**
     * Connection state lives in numbered flags: 0 waiting for a response, 1 sending, 2 dead peer,
     * 3 alive, 8 remote closed.
     */
    private Socket		socket = null;	// socket for communication 
						// with server application.
    private DataInputStream 	input = null;	// data input stream for 
						// receiving data from the server.
    private DataOutputStream 	output = null;	// data output stream for 
						// sending data to the server.
    private BufferedReader 	reader = null;	// buffer reader for 
						// receiving data from the server.
    
    /**
     * constructor, opens a socket to the given host and port.
     * @param hip destination host name or address.
     * @param hport destination port number.
     * @param blocked true, if "Message" is written right after connecting.
     * @exception LawsonNetException
     */
    public Connection(String hip, int hport, boolean blocked)
	throws LawsonNetException
    {
	// Declared outside the try so the error message can show the resolved address when lookup
	// succeeded, and the raw host string when it did not.
	InetAddress ipaddr = null;
	try {
	    ipaddr = InetAddress.getByName(hip);
	    socket = new Socket(ipaddr, hport);
	    input  = new DataInputStream(socket.getInputStream());
	    output = new DataOutputStream(socket.getOutputStream());
	    // Alive is set only once both streams exist, and before the optional "Message" write, so a
	    // failed write also sets the dead peer flag.
	    setFlag(3); // alive
	    if (blocked) {
		output.writeBytes("Message");
		output.flush();		
	    }
	}
	catch (IOException e){
	    setFlag(2); // dead peer
	    String errmsg =  Utils.formatString(LawsonNetException.CONNECT_EXCEPTION, 
                               ipaddr != null ? ipaddr.toString() : hip, String.valueOf(hport));
	    throw new LawsonNetException(errmsg);
	}
    }

    /**
     * constructor, opens a socket to the given host and port
     * with a read timeout.
     * @param hip destination host name or address.
     * @param hport destination port number.
     * @param timeout socket read timeout in milliseconds.
     * @param blocked true, if "Message" is written right after connecting.
     * @exception LawsonNetException
     */
    public Connection(String hip, int hport, int timeout, boolean blocked)
	throws LawsonNetException
    {
	InetAddress ipaddr = null;
	try {
	    ipaddr = InetAddress.getByName(hip);
	    socket = new Socket(ipaddr, hport);
	    input  = new DataInputStream(socket.getInputStream());
	    output = new DataOutputStream(socket.getOutputStream());
	    setFlag(3); // alive
	    // The timeout applies to reads only; the connect above is not bounded by it, and 0 means
	    // reads wait forever.
	    socket.setSoTimeout(timeout);
	    // A read that exceeds the timeout throws SocketTimeoutException, which read() treats like
	    // any other failure and marks as dead peer.
	    if (blocked) {
		output.writeBytes("Message");
		output.flush();		
	    }
	}
	catch (IOException e){
	    setFlag(2); // dead peer
	    String errmsg =  Utils.formatString(LawsonNetException.CONNECT_EXCEPTION, 
                               ipaddr != null ? ipaddr.toString() : hip, String.valueOf(hport));
	    throw new LawsonNetException(errmsg);
	}
    }

    /**
     * constructor, initializes a connection with a provided socket.
     * @param inSock socket for the connection.
     * @param blocked true, if "Message" is written right away.
     * @exception LawsonNetException
     */
    public Connection(Socket inSock, boolean blocked)
	throws LawsonNetException
    {
	// A null socket is rejected here; a bad socket is not rejected (see below).
	if (inSock == null) {
	    throw new LawsonNetException("BADARG sock=null");
	}
	socket = inSock;
	try {
	    input  = new DataInputStream(socket.getInputStream());
	    output = new DataOutputStream(socket.getOutputStream());	    
	    setFlag(3); // alive
	    if (blocked) {
		output.writeBytes("Message");
		output.flush();		
	    }
	}
	catch (IOException e){
	    setFlag(2); // dead peer
	}
    }
    
    /**
     * send data to the other side peer of the connection over a network.
     * @param msg byte[] object, the message to be sent out.
     * @exception Exception
     */
    public void write(byte [] msg)
    throws Exception
    {
	try {
	    // A null message is ignored and no flag is touched.
	    if (msg != null) {
		setFlag(1); // sending
		Utils.writeMsg(output, msg);
		// Reached only on success; on failure flag 1 stays set and flag 2 is added.
		resetFlag(1);
	    }
	} catch(Exception e){
	    setFlag(2); // dead peer
	    throw e;
	}
    }
    
    /**
     * receive data from the other side peer of the connection.
     * @return byte [] array.
     * @exception Exception
     */
    public byte[] read()
    throws Exception
    {
	byte [] data = null;
	try {
	    setFlag(0); // waiting for response
	    data = Utils.readMsg(input);
	    resetFlag(0);
	}catch(EOFException ex){ //the client/process closed the connection
	    resetFlag(0);
	    setFlag(8); // remote closed
	    throw ex;
	}	catch(Exception e){
	    setFlag(2); // dead peer
	    throw e;
	}
	return data;
    }

    /**
     * protocol specific default method to get the next
     * attribute-value pair from the tokenizer. If attchk
     * is true, this method throws an error if there is no
     * more token or the token has no '=' separator.
     * @param st the StringTokenizer.
     * @param attchk true, if attribute structure needs to be cheked
     * @return String[] of attribute-value pairs.
     * @exception LawsonNetException
     */
    public String[] getNextMsgAttribute(StringTokenizer st, 
					boolean attchk) 
	throws LocalizedException
    {
	// Splits one token at its first '='. Examples: "a=b" gives {"a","b"}, "a=b=c" gives
	// {"a","b=c"}, "a=" gives {"a",""}, "=b" gives {"","b"}. When attchk is false, "ab" gives
	// {"","ab"} and an empty tokenizer gives null.
	String[] vals = null;

	if (!st.hasMoreTokens()) {
	    if (attchk) {
		throw new LawsonNetException("No required Property");
	    }
	    return null;
	}
	String str = st.nextToken();
	int ndx = str.indexOf('=');
	if (ndx == -1) {
	    if (attchk) {
		throw new LawsonNetException("(Error: no seperator");
	    }
	    vals = new String[2];
	    vals[0] = ""; vals[1] = str;
	    return vals;
	}
	if ((str.length() - (ndx + 1)) == 0) {
	    vals = new String[2];
	    vals[0] = str.substring(0, ndx); vals[1] = "";
	    return vals;
	}
	vals = new String[2];
	vals[0] = str.substring(0, ndx); vals[1] = str.substring(ndx + 1);
	return vals;
    }


    /**
     * Closes the socket associated with the connection object.
     * @exception LawsonNetException
     */
    public synchronized void close()
    throws LawsonNetException
    {
      	// Flag 3 is cleared before closing, so a second close does nothing, even when the first
      	// close threw. The method is synchronized so that concurrent callers cannot both pass this
      	// check.
      	if (getFlag(3)) {
	    try{
		resetFlag(3);
		socket.close();
	    }catch(IOException  ioe){
		setFlag(2); // dead peer
		String msg = "GOT_CLOSE_EXCEPTION" + socket.getInetAddress().toString();
		throw new LawsonNetException(msg);
	    }
	}
    }
    
    public boolean isRemoteClosed() {
      return getFlag(8);
    }
    
    
    /**
     * return data input stream 
     */
    public DataInputStream getInputStream()
    {
      // Reads and writes made directly on these streams bypass the flag updates done by read and
      // write.
      return input;
    }
    
    /**
     * return data output stream 
     */
    public DataOutputStream getOutputStream()
    {
      return output;
    }
    
    
}  // end of Connection
