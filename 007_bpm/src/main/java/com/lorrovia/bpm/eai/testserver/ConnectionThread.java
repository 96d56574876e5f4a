/*
 * Serves one client socket for the test server. run reads an initial control packet and, for type
 * 0, echoes it back. It then loops: it reads each framed request, runs it through a map transform
 * and an adapter call, and writes back a framed response. setSocket must be called before start.
 */
package com.lorrovia.bpm.eai.testserver;

import com.lorrovia.bpm.adapter.sdk.GenericCPPAdapter;
import com.lorrovia.bpm.adapter.support.OldMercAdapter;
import com.lorrovia.bpm.eai.packet.BCIPacket;
import com.lorrovia.bpm.eai.packet.ClientRequestPacket;
import com.lorrovia.bpm.eai.packet.CtrlPkt;
import com.lorrovia.bpm.eai.packet.ErrorResponsePacket;
import com.lorrovia.bpm.eai.packet.LawsonResponsePacket;
import com.lorrovia.bpm.eai.util.BCICrypt;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

class ConnectionThread extends Thread {
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/testserver/Attic/ConnectionThread.java,v 1.4.6.1 2006/12/19 18:51:56 devuser1 Exp $";


    Socket socket = null;
    /**
     * Key passed to BCICrypt.decryptit to recover the client's password from the init packet; it
     * is static, so every connection thread uses the same value.
     */
    private static String cryptPassword = "CRYPT_KEY_PLACEHOLDER";

    public ConnectionThread() {

    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public void run() {
        try {
            CtrlPkt pkt = new CtrlPkt();
            pkt.fromStream(this.socket.getInputStream());
            System.out.println("Got init packet.");
            // Only protocol type 0 is handled; any other type throws, and the thread ends after
            // printing the trace without replying.
            switch (pkt.getType()) {
                case 0 :
                    doNormalBCIClientProtocol(pkt);
                    break;
                default:
                    throw new Exception("Unrecognized client protocol");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doNormalBCIClientProtocol(CtrlPkt pkt) throws IOException, Exception {
        String username = pkt.getUserID();
        // The password arrives encrypted and is decrypted with the shared key before it is handed
        // to runProcedure.
        String password = BCICrypt.decryptit(pkt.getPassword(),cryptPassword);
        if (false) {
            pkt.setCommand(6);
            pkt.toStream(this.socket.getOutputStream());
            return;
        }
        pkt.toStream(this.socket.getOutputStream()); // echo the init packet back to client
        System.out.println("Processing requests");
        BCIPacket code;
        String name;
        byte indata[];
        boolean pktsDone = false;
        // pktsDone is never set, so the loop ends only when a call throws, such as receiveInPacket
        // on a DISCONNECT command or a closed stream; the exception then reaches run.
        while (!pktsDone) {
            byte[] data = receiveInPacket();
            ClientRequestPacket pktObj = new ClientRequestPacket("");
            pktObj.loadFromBytes(data, 0, data.length);
            name = pktObj.getApiCode();
            System.out.println("Procedure name = "+name);
            indata = pktObj.getData();
            // An exception while running the procedure or building the response packet becomes an
            // ErrorResponsePacket with code -1, so the client still gets a reply.
            try {
                BCIResponse response = runProcedure(name,username,password,indata);
                code = new LawsonResponsePacket(response.getResultCode());
                ((LawsonResponsePacket)code).setMsg(response.getResultMessage());
                ((LawsonResponsePacket)code).setReturnData(response.getResultData());
            } catch (Exception ex) {
                code = new ErrorResponsePacket(-1);
                ((ErrorResponsePacket)code).setMsg("Exception: "+ex.toString());
            }
            sendOutPacket(code.generateBytes());
        }
    }

    /**
     * Reads control packets until one announces data. Command 0 throws; command 4 is a ping,
     * answered with a zero-size command 5, and the wait repeats. Any other command is taken as a
     * data header.
     */
    private byte[] receiveInPacket() throws IOException, Exception {
        CtrlPkt pkt = new CtrlPkt();
        byte[] indata = null;
        boolean controlPacketReceived = false;
        while (!controlPacketReceived) {
            controlPacketReceived = true;
            pkt.fromStream(this.socket.getInputStream());
            if (pkt.getCommand() == 0)
                throw new Exception("BCISocket.receiveInPacket - Error DISCONNECT received");
            else if (pkt.getCommand() == 4) {
                // answer a ping and keep waiting for data
                pkt.setSize(0);
                pkt.setCommand(5);
                pkt.toStream(this.socket.getOutputStream());
                controlPacketReceived = false;
            } else {
                indata = new byte[pkt.getSize()];
                // readFully blocks until exactly the header's size in bytes has arrived, or throws
                // EOFException if the stream ends first; a size of 0 gives an empty array.
                DataInputStream dis = new DataInputStream(this.socket.getInputStream());
                dis.readFully(indata);
            }
        }
        return indata;
    }

    /**
     * Mirrors receiveInPacket: a control header carrying the payload size and command 2 is written
     * first, then the payload on the same stream.
     */
    private void sendOutPacket(byte data[]) throws IOException {
        CtrlPkt pkt = new CtrlPkt();
        pkt.setSize(data.length);
        pkt.setCommand(2);
        pkt.toStream(this.socket.getOutputStream());
        this.socket.getOutputStream().write(data);
    }

    /**
     * Runs in two stages: the request bytes go through the map transform, and on code 0 the
     * transform's output feeds the adapter, whose code, message and data become the response. Any
     * exception returns code -1 with the exception text as both message and data.
     */
    private BCIResponse runProcedure(String name, String username, String password, byte[] indata) {
        String ccsDir;
        String mapName, ccsProdLine, customField1, customField9;

        ccsDir = "D:\\linte802\\DEV_BPM\\ccs";
        mapName = "TestInstall";
        ccsProdLine = "GEN";
        customField1 = "INQUIREWF";
        customField9 = "APPS802";

        try {

            OldMercAdapter mercAd = new OldMercAdapter();
            mercAd.setCcsDir(ccsDir);
            mercAd.setInData(indata);
            mercAd.setMapName(mapName);
            mercAd.TransformRealTime();
            System.out.println("Return Message = "+mercAd.getReturnMsg());
            System.out.println("Return Data = "+new String(mercAd.getOutData()));
            // For example, a transform return code of 8 skips the adapter and returns code 8 with
            // the transform's message and output.
            if (mercAd.getReturnCode() != 0) {
                return new BCIResponse(mercAd.getReturnCode(),mercAd.getReturnMsg(),mercAd.getOutData());
            }

            GenericCPPAdapter adapter = new GenericCPPAdapter();
            adapter.setAdapterName("LawsonAdapter");
            adapter.setCcsDir(ccsDir);
            adapter.setCcsProdLine(ccsProdLine);
            adapter.setUserName(username);
            adapter.setCustomField1(customField1);
            adapter.setCustomField9(customField9);
            // The adapter gets the transform's output, not the original request bytes.
            adapter.setInData(mercAd.getOutData());
            adapter.setAdapterMethod("RealTimeAGS");
            adapter.callAdapterMethod();
            System.out.println("Return Message = "+adapter.getReturnMsg());
            System.out.println("Return Data = "+new String(adapter.getOutData()));
            return new BCIResponse(adapter.getReturnCode(), adapter.getReturnMsg(), adapter.getOutData());

        } catch (Exception ex) {
            ex.printStackTrace();
            return new BCIResponse(-1,"EXCEPTION: "+ex.toString(),ex.toString().getBytes());
        }

    }
}
