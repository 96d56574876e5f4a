/*
 * Runs one server-side BCI connection over a pair of streams and leaves every decision to a
 * BCIServerProtocolHandler. The first packet must be a request. A 'ping' is answered and the call
 * returns, a 'connect' has its password decrypted and passed to the handler, and anything else
 * throws. After an accepted connect, a loop answers one request at a time until 'disconnect' ends
 * it or an unknown subtype throws. A handler failure during a transaction is reported back to the
 * client in the reply and does not end the loop.
 */
package com.lorrovia.bpm.eai.bridge;

import com.lorrovia.bpm.eai.packetv2.PacketV2;
import com.lorrovia.bpm.eai.packetv2.RequestPacketV2;
import com.lorrovia.bpm.eai.packetv2.ResponsePacketV2;
import com.lorrovia.bpm.eai.util.BCICrypt;

public class BCIServerProtocol
{

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/bridge/Attic/BCIServerProtocol.java,v 1.3.6.1 2006/12/19 18:51:42 jdoe Exp $";

    /**
     * Key passed to BCICrypt.decryptit. It must equal the key BCIClientSession passes to
     * BCICrypt.cryptit when it encrypts the password.
     */
    private static String cryptPassword = "<crypt-password>";

    /**
     * Protocol violations throw BCIServerProtocolException. Stream errors outside the transaction
     * branch propagate to the caller, and the streams are not closed here.
     */
    public static void runProtocol(BCIServerProtocolHandler bsph, java.io.InputStream is,
                                   java.io.OutputStream os) throws BCIServerProtocolException, Exception
    {

        // read a packet from the client

        PacketV2 pkt = PacketV2.readFromStream(is);
        // instanceof is false for null as well, so a null packet is rejected here too.
        if ((pkt instanceof RequestPacketV2) == false)
            throw (new BCIServerProtocolException("Invalid packet type at connection."));

        RequestPacketV2 rpkt = (RequestPacketV2) pkt;

        // see if it is an 'ping' -- if so, respond

        if (rpkt.subtype.equals("ping"))
        {
            // A ping before connect gets one reply, and the method returns without entering the
            // loop or calling the handler.
            ResponsePacketV2 respPkt = new ResponsePacketV2();
            respPkt.errorCode = 0;
            respPkt.returnMessage = "Ping to you too!";

            respPkt.writeToStream(os);

            return;
        } //end if

        // check to see if it is a 'connect'

        if (rpkt.subtype.equals("connect") == false)
        {

            // this is not a connect packet, it is not allowed!!!

            throw (new BCIServerProtocolException("Invalid request packet subtype at connection."));

        } //end if

        // if we get here, this is a connect packet

        String userName = rpkt.userName;
        String encryptedPassword = rpkt.encryptedPassword;
        // If decryption throws, the error is only logged and the handler receives this empty
        // password instead.
        String password = "";

        try
        {
            password = BCICrypt.decryptit(encryptedPassword, cryptPassword);
        } catch (Exception e)
        {
            System.err.println("Error decoding password: " + e.toString());
            e.printStackTrace();
        }

        BCIResponse resp = bsph.bciSyncConnectionEstablished(userName, password);

        // A null response counts as acceptance, and only a non-zero errorCode rejects. For
        // example, a response from the no-argument BCIResponse constructor has errorCode -2 and is
        // a rejection.
        if (resp != null)
        {
            if (resp.errorCode != 0)
            {

                // Connection was not accepted, so send an error response back

                ResponsePacketV2 respPkt = new ResponsePacketV2();
                // A rejection forwards only the code and the message. The other BCIResponse fields
                // are not sent.
                respPkt.errorCode = resp.errorCode;
                respPkt.returnMessage = resp.returnMessage;

                respPkt.writeToStream(os);

                return;
            }
        }
        // Notify client that connection is established

        ResponsePacketV2 respPkt = new ResponsePacketV2();
        respPkt.errorCode = 0;
        respPkt.returnMessage = "Connection accepted.";

        respPkt.writeToStream(os);

        // Start server loop

        boolean serviceProcessingComplete = false;

        // Each pass reads exactly one request and writes exactly one reply before looping, ending
        // or throwing.
        while (serviceProcessingComplete == false)
        {

            // read a packet from the client process

            pkt = PacketV2.readFromStream(is);
            // A non-request packet here ends the session by exception, without calling
            // bciSyncConnectionEnding.
            if ((pkt instanceof RequestPacketV2) == false)
                throw (new BCIServerProtocolException("Invalid packet type for request."));

            rpkt = (RequestPacketV2) pkt;
            if (rpkt.subtype.equals("disconnect"))
            {
                // The reply is written before the handler is told that the connection is ending.
                ResponsePacketV2 rpktOut = new ResponsePacketV2();
                rpktOut.errorCode = 0;
                rpktOut.returnMessage = "Disconnecting.";
                rpktOut.writeToStream(os);

                // tell the client handler

                bsph.bciSyncConnectionEnding();

                serviceProcessingComplete = true;

            } else if (rpkt.subtype.equals("ping"))
            {

                ResponsePacketV2 rpktOut = new ResponsePacketV2();
                rpktOut.errorCode = 0;
                rpktOut.returnMessage = "Ping!";
                rpktOut.writeToStream(os);

            } else if (rpkt.subtype.equals("transaction"))
            {

                // Any exception in this block is caught and sent back as errorCode -1, and the
                // connection stays open. This includes a NullPointerException when the handler
                // returns null.
                try
                {

                    // transaction request

                    BCIResponse transactionResult = bsph.bciSyncProcedureRequest(
                                                        rpkt.processName, rpkt.syncExecution,
                                                        rpkt.createWorkunit, rpkt.dataArea,
                                                        rpkt.service, rpkt.task, rpkt.title,
                                                        rpkt.inputData
                                                    );

                    ResponsePacketV2 rpktOut = new ResponsePacketV2();
                    rpktOut.errorCode = transactionResult.getErrorCode();
                    // The handler's resultCode travels to the client as informationCode.
                    rpktOut.informationCode = transactionResult.getResultCode();
                    rpktOut.returnMessage = transactionResult.getReturnMessage();
                    rpktOut.returnData = transactionResult.getReturnData();
                    rpktOut.errorCodeMessage = transactionResult.getErrorCodeMessage();
                    rpktOut.errorActivityName = transactionResult.getErrorActivityName();
                    rpktOut.workunitNumber = transactionResult.getWorkunitNumber();

                    rpktOut.writeToStream(os);

                } catch (Exception e)
                {

                    // report the failure to the client and keep the connection open

                    ResponsePacketV2 rpktOut = new ResponsePacketV2();
                    rpktOut.errorCode = -1;
                    rpktOut.returnMessage = "Uncaught Exception: " + e.toString();
                    rpktOut.writeToStream(os);
                }

            } else
            {

                // unknown transaction type, must be terminated immediately

                ResponsePacketV2 rpktOut = new ResponsePacketV2();
                // Unlike a failed transaction, an unknown subtype is answered, reported to the
                // handler, and then ends runProtocol by throwing.
                rpktOut.errorCode = -1;
                rpktOut.returnMessage = "Invalid transaction request; closing connection.";
                rpktOut.writeToStream(os);

                // tell the client handler

                bsph.bciSyncConnectionEnding();

                throw (new BCIServerProtocolException("Invalid transaction request; closing connection."));

            } //end if
        } //end while
    } //end method

} //end class
