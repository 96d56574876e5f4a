/*
 * Accepts TCP connections on one port and hands each socket to a new ConnectionThread. Clients are
 * therefore served concurrently while the listener keeps accepting. main starts a listener on port
 * 3201.
 */
package com.lorrovia.bpm.eai.testserver;

import java.net.ServerSocket;
import java.net.Socket;

public class TestServer extends Thread {
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/testserver/Attic/TestServer.java,v 1.3.6.1 2006/12/19 18:51:56 devuser1 Exp $";
    int portNum;
    boolean shutDown = false;

    public TestServer(int portNum) {
        this.portNum = portNum;
    }

    public static void main(String[] args) {
        new TestServer(3201).start();

    }
    /**
     * Only sets the flag. The loop reads it before each accept, so a listener blocked in accept
     * stops only after the next connection is handed off.
     */
    public void stopListening() {
        shutDown = true;
    }

    public void run() {
        try {
            ServerSocket serverSock = new ServerSocket(portNum);
            while (!shutDown) {
                Socket socket = serverSock.accept();
                System.out.println("Got connection");
                ConnectionThread thread = new ConnectionThread();
                thread.setSocket(socket);
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
