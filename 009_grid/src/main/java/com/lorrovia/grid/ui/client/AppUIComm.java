package com.lorrovia.grid.ui.client;

import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * A interface describing the communication with a UI server.
 *
 * It makes a call to the UI server, and receives a generic object composed of mixed widgets and data.
 * @see AppUIRenderer
 */
public interface AppUIComm {

    /**
     * Process UI server request.
     *
     * @param uiClientRequest request for the server
     * @param inputStreams tunneled streams with named targets, referenced in the UIClientRequest object, contains data that should be read by the server.
     * Primarily used to move data to the server.
     * @param downstreamData tunneled stream containing any data that the server wants to move back to the client.
     * @return UIClientResponse object containing a list of UI components necessary to refresh the view
     *
     * @throws AppUICommunicationException
     * @see InputStream
     * @see UIClientRequest
     * @see UIClientResponse
     */
    UIClientResponse processRequest(UIClientRequest uiClientRequest, InputStream inputStreams[],
            OutputStream downstreamData) throws AppUICommunicationException;

    /**
     * Get Image from the Image Server.
     *
     * @param imageName name of the image.
     * @param imageType type of the image.
     * @param parameters list of request parameters, used in processing the image on the server-side.
     * @return a stream containing the requested image.
     * @throws AppUICommunicationException
     * @see InputStream
     */
    InputStream getImage(String imageName, String imageType, Map<String, String> parameters)
            throws AppUICommunicationException;

    /**
     * Get prepared data for download from the UI server.
     *
     * @param uiClientRequest request for the server.
     * @return the requested download data.
     * @throws AppUICommunicationException
     */
    DownloadData getDownloadData(UIClientRequest uiClientRequest) throws AppUICommunicationException;

    /**
     * @return the available session providers
     */
    List<String> getSessionProviders();

    /**
     * @param provider authentication provider
     * @param user user name
     * @param password password
     * @return true if the user has been successfully logged on
     */
    boolean logon(String provider, String user, String password);

    /**
     * Disconnect from the server, end all connections.
     */
    void disconnect();

    public static class AppUICommunicationException extends Exception {
        private static final long serialVersionUID = 1l;
        public AppUICommunicationException(String s, Throwable throwable) {
            super(s, throwable);
        }
        public AppUICommunicationException(Throwable throwable) {
            super(throwable);
        }
        public AppUICommunicationException(String s) {
            super(s);
        }
    }
    /**
     * Subclass of AppUICommunicationException, so a catch of the base type also receives access
     * denials.
     */
    public static class AppUIAccessDeniedException extends AppUICommunicationException {
        private static final long serialVersionUID = 1l;
        public AppUIAccessDeniedException(String s, Throwable throwable) {
            super(s, throwable);
        }
        public AppUIAccessDeniedException(Throwable throwable) {
            super(throwable);
        }
        public AppUIAccessDeniedException(String s) {
            super(s);
        }
    }
    static interface ProgressCallback {
        /**
         * Called for every packet sent by the server
         * @param percentComplete progress value sent by the server
         * @param message optional string containing a message
         */
        void update(int percentComplete,String message);
        /**
         * Called once when the stream is closed
         */
        void done();
    }

    /**
     * OutputStream that parses a progress stream and forwards each record to a ProgressCallback.
     * Record layout: 4-byte big-endian value, 4-byte big-endian length, then length chars of 2
     * bytes each, high byte first. A negative length reports a null message, 0 reports "".
     * Example: 00 00 00 32, 00 00 00 02, 00 41 00 42 gives update(50, "AB").
     */
    static class ProgressCallbackHelper extends OutputStream {

        private ProgressCallback callback;
        private int state=0; //state 0 is reading value int, state 1 is reading length int, 2 reading optional chars
        private int bytesRemaining=4; //at start we read an int
        private int pendingValue;
        private int pendingMessageLength;
        private byte[] pendingMessage;
        private boolean closed;

        /**
         * Shares only the callback; parsing state starts fresh and is not copied from pch.
         */
        public ProgressCallbackHelper(ProgressCallbackHelper pch) {
            this.callback = pch.callback;
        }

        public ProgressCallbackHelper(ProgressCallback callback) {
            this.callback = callback;
        }

        @Override
        public void close() {
            // close is idempotent: done() fires only on the first call.
            if (!closed) {
                try {
                    super.close();
                } catch (IOException ignore) {} // not an actual one
                closed = true;
                callback.done();
            }
        }

        @Override
        public void write(int b) throws IOException {
            // Bytes written after close are dropped.
            if (closed)
                return;
            // Keep only the low 8 bits, as OutputStream.write(int) requires.
            b&=0x00ff;
            // With bytesRemaining counting 4 down to 1 the shift is 24, 16, 8, 0, so the first
            // byte is the most significant.
            if (state==0) {
                //we're reading an integer val first
                pendingValue |= b<<(((bytesRemaining-1)*8));
            } else if (state==1) {
                //we're reading an integer msg length next
                pendingMessageLength |= b<<(((bytesRemaining-1)*8));
            } else if (state==2) {
                //we also have a message
                pendingMessage[(pendingMessageLength*2)-bytesRemaining] = (byte) b;
            }
            --bytesRemaining;
            boolean done = false;
            String msg = null;
            if (bytesRemaining==0) {
                if (state==0) {
                    //done with getting its value
                    state = 1;
                    bytesRemaining = 4;
                } else if (state==1) {
                    // done with getting its message length
                    if (pendingMessageLength<0) {
                        //no message - report a null message
                        done = true;
                    } else if (pendingMessageLength==0) {
                        //empty message - just invoke
                        msg = "";
                        done = true;
                    } else {
                        //there's a message
                        state = 2;
                        //each Java char takes 2 bytes
                        bytesRemaining = pendingMessageLength*2;
                        // Two bytes per char; message bytes fill indexes from 0 upward as
                        // bytesRemaining counts down from this value.
                        pendingMessage = new byte[bytesRemaining];
                    }
                } else {
                    char[] msgChars = new char[pendingMessage.length/2];
                    for (int i = 0; i < msgChars.length;i++) {
                        // Rebuild each char from its byte pair, high byte first.
                        msgChars[i] = (char) (((pendingMessage[i*2]&0x00FF)<<8)|
                                (pendingMessage[(i*2)+1]&0x00FF) );
                    }
                    msg = new String(msgChars);
                    done = true;
                }
            }
            // Reset for the next record; pendingMessage is replaced when the next message length
            // is read.
            if (done) {
                callback.update(pendingValue,msg);
                state = 0;
                pendingValue=0;
                pendingMessageLength=0;
                bytesRemaining = 4;
            }

        }
    }
}
