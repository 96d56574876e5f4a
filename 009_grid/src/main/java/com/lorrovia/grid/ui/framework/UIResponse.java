package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.iface.InputGroup;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A meta response with information about the response besides the actual
 * response data.
 * 
 * @see UIRequest
 */
@API
public class UIResponse {
    static final String FILE_VERSION = "$Revision: 7583 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/UIResponse.java $";

    private final UIClientResponse response;
    private final UIRequest request;

    /**
     * Set to null after the first failed write and never restored, so every later writeProgress
     * returns false.
     */
    private OutputStream progressOutput;

    private List<TraceItem> traceList;
    private final static List<TraceItem> emptyTrace = new ArrayList<UIResponse.TraceItem>(0);

    public UIResponse(UIRequest request, UIClientResponse response, OutputStream progressOutput) {
        this.request = request;
        this.response = response;
        this.progressOutput = progressOutput;
    }

    public void setSessionVariable(String key, String value) {
        response.getSessionVariables().put(key, value);
    }

    /**
     * Write the progress for the operation. (same as calling <code>writeProgress(value, null)</code>)
     * @return <code>true</code> if the progress has been successfully
     *            communicated to the calling client, <code>false</code> if the
     *            operation should be interrupted.
     */
    public boolean writeProgress(int value) {
        return writeProgress(value, null);
    }

    /**
     * Write the progress for the operation.
     * @param value a number showing the level of progress (ideally in %)
     * @param message a message to display on the progress meter
     * @return <code>true</code> if the progress has been successfully
     *            communicated to the calling client, <code>false</code> if the
     *            operation should be interrupted.
     */
    public boolean writeProgress(int value, String message) {
        // Once the stream is gone, the static call returns false straight away and nothing more is
        // written.
        if (!writeProgress(progressOutput, value, message)) {
            progressOutput = null;
        }
        return progressOutput != null;
    }

    /**
     * Writes a progress value and optional message to a stream. The message is
     * written as its length followed by two bytes per character.
     * @param os the stream to write to.
     * @param value the progress value.
     * @param message the progress message, can be <code>null</code>
     * @return if <code>os</code> is <code>null</code> or this method catches an
     *         <code>IOException</code>, <code>false</code> is returned,
     *         <code>true</code> otherwise.
     */
    public static boolean writeProgress(OutputStream os, int value, String message) {
        // Frame layout: a 4-byte big-endian value, a 4-byte big-endian length, then each char as
        // two big-endian bytes. For example, 50 with "OK" gives 00 00 00 32 00 00 00 02 00 4F 00
        // 4B.
        if (os != null) {
            try {
                os.write((value >> 24) & 0xff);
                os.write((value >> 16) & 0xff);
                os.write((value >> 8) & 0xff);
                os.write((value >> 0) & 0xff);
                // Counts UTF-16 chars, not bytes. A null message is sent as -1 (ff ff ff ff) and
                // an empty one as 0, so the two stay distinct.
                int msgLen = (message == null ? -1 : message.length());
                os.write((msgLen >> 24) & 0xff);
                os.write((msgLen >> 16) & 0xff);
                os.write((msgLen >> 8) & 0xff);
                os.write((msgLen >> 0) & 0xff);
                if (message != null) {
                    for (int i = 0; i < message.length(); i++) {
                        char c = message.charAt(i);
                        os.write((c >> 8) & 0xff);
                        os.write((c >> 0) & 0xff);
                    }
                }
                os.flush();
            } catch (IOException ioe) {
                // The stream is closed on any write error, and part of a frame may already have
                // been sent. Nulling the local makes the method return false.
                try {
                    os.close();
                } catch (IOException ignore) {
                }
                os = null;
            }
        }
        return os != null;
    }

    public void setSessionVariable(String key, String value,
                                   boolean persistOnClient) {
        // Queued for the client only when the value differs from the one already in this
        // response's session variables. An unchanged value is not sent again.
        if (persistOnClient) {
            String oldValue = response.getSessionVariables().get(key);
            if (oldValue == null || !oldValue.equals(value)) {
                response.addClientPersistSessionVar(key, value);
            }
        }
        response.getSessionVariables().put(key, value);
    }
    
    /**
     * Sets an attention message for the given key.
     */
    public void setAttentionMessage(String key, String message) {
        response.setAttentionMessage(key, message);
    }
    
    /**
     * Returns the current attention messages.
     */
    public Map<String, String> getAttentionMessages() {
        return response.getAttentionMessages();
    }

    public void trace(String msg) {
        if (request.isTracing()) {
            // Created only when tracing is on. Otherwise getTrace returns the shared static empty
            // list, which callers must not change, since every response shares it.
            if (traceList == null) {
                traceList = new ArrayList<TraceItem>();
            }
            traceList.add(new TraceItem(msg));
        }
    }

    UIClientResponse getClientResponse() {
        return response;
    }

    List<TraceItem> getTrace() {
        if (traceList == null) {
            return emptyTrace;
        }
        return traceList;
    }

    /**
     * Adds a new input group to this response.
     */
    public void addInputGroup(InputGroup w) {
        response.addInputGroup(w);
    }
    
    public List<InputGroup> getInputGroups() {
        return response.getInputGroups();
    }
    
    public static class TraceItem {

        /**
         * Stamped when the item is created, not when it is displayed.
         */
        private long time = System.currentTimeMillis();
        private String message;
        private static SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
        
        public TraceItem(String message) {
            this.message = message;
        }
        
        public void setTime(long time) {
            this.time = time;
        }
        
        public long getTime() {
            return time;
        }
        
        public String getTimeString() {
            return formatter.format(new Date(time));
        }
        
        public void setMessage(String message) {
            this.message = message;
        }
        
        public String getMessage() {
            return message;
        }
    }
    
    /**
     * Sets the supplied {@link Page}
     * as the requests page.
     * @param page the page to use
     * @throws ExceptionPageSetException always, carrying the page
     */
    public void setExceptionPage(Page page){
        // Always throws, carrying the page, so no code after a call to this method runs.
        throw new ExceptionPageSetException(page);
    }
}
