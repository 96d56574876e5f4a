package com.lorrovia.bpm.eai.testclient;

import javax.swing.UIManager;

public class TestClient {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/testclient/Attic/TestClient.java,v 1.3.6.1 2006/12/19 18:51:55 devuser Exp $";

    /**
     * With false, the frame keeps its preset size and is only validated instead of packed.
     */
    boolean packFrame = false;

    // Construct the application
    public TestClient() {
        TestClientFrame frame = new TestClientFrame();
        // Validate frames that have preset sizes
        // Pack frames that have useful preferred size info, e.g. from their
        // layout
        if (packFrame) {
            frame.pack();
        } else {
            frame.validate();
        }
        frame.setVisible(true);

    }

    // Main method
    public static void main(String[] args) {
        // Set before any frame exists so that every component uses it. On failure the trace is
        // printed and the default look and feel is kept.
        try {
            UIManager
                    .setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        new TestClient();
    }
}
