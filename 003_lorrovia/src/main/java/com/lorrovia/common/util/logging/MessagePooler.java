package com.lorrovia.common.util.logging;

import java.util.Vector;

/**
 * This class implements a message publisher that pools all
 * the messages to be published and posts them all to an
 * underlying publisher in a separate thread.
 * This is also used to make other publishers asynchronous
 * on a log message level.
 */

public class MessagePooler extends MessagePublisher implements Runnable {

    /** Underlying publisher used to publish the messages */
    private MessagePublisher publisher;

    /** Delay in milliseconds used for polling the pool of messages
     * in the absence of external interrupts.
     */
    private long delay;

    /** This flag is used for shutting down the thread used to post
     * messages to the underlying publisher.
     */
    private boolean isRunning;

    /** This is the pool of messages */
    private Vector messagePool;

    /** This is the thread which is used to post messages */
    private Thread poolThread;

    /**
     * Constructor.
     * @param params object array of parmaeters
     */
    public MessagePooler(Object[] params) {
        // The default delay of 30 seconds is set before parsing, so a "delay=" parameter in
        // milliseconds overrides it. "publisher=" looks the publisher up by name through
        // LoggingFactory.
        setDelay(30*1000);
        for (int i = 0; i < params.length; i++) {
            String param = (String)params[i];
            int index = param.indexOf('=');
            String name = param.substring(0, index);
            String value = param.substring(index + 1);
            if (name.equalsIgnoreCase("publisher")) {
                setPublisher(LoggingFactory.getPublisher(value));
            } else if (name.equalsIgnoreCase("delay")) {
                setDelay(Long.parseLong(value));
            }
        }
        // The pool and thread are created only after the parameters are read.
        messagePool = new Vector();
        poolThread = new Thread(this, "MessagePooler thread");
        // As a daemon the thread does not keep the JVM alive. Messages still pooled at JVM exit
        // are not written.
        poolThread.setDaemon(true);
        poolThread.start();
    }

    /**
     * Set the underlying publisher for this publisher.
     * @param pub the underlying publisher
     */
    public void setPublisher(MessagePublisher pub) {
        publisher = pub;
    }

    /**
     * Get the underlying publisher, creating a default one if none is set.
     * @return MessagePublisher of the underlying object.
     */
    public MessagePublisher getPublisher() {
        if (publisher == null) {
            // A default publisher is created on first use, so this never returns null.
            publisher = new MessagePublisher();
        }
        return publisher;
    }

    /**
     * Set the polling delay in milliseconds.
     * @param value the polling delay
     */
    public void setDelay(long value) {
        delay = value;
    }

    /**
     * Get the polling delay in milliseconds.
     * @return long value of the polling delay
     */
    public long getDelay() {
        return delay;
    }

    /**
     * This method is used for freeing resources and shutting down the thread.
     */
    public void dispose() {
        isRunning = false;
        // The interrupt wakes the sleep, which ends the loop. The pooled messages are then
        // flushed.
        poolThread.interrupt();
    }

    /**
     * Method write.
     * @param msg
     */
    public void write(String msg) {
        try {
            synchronized (messagePool) {
                // Writers only append and the thread removes index 0, so messages leave in arrival
                // order.
                messagePool.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method run.
     * This is the thread used to post messages.
     */
    public void run() {
        isRunning = true;
        while (isRunning) {
            try {
                // While messages are pooled they are written one per pass without sleeping. An
                // empty pool sleeps, so a new message can wait up to the delay, 30 seconds by
                // default.
                if (messagePool.size() > 0) {
                    String msg = null;
                    synchronized (messagePool) {
                        msg = messagePool.remove(0).toString();
                    }
                    if (getPublisher() != null) {
                        getPublisher().write(msg);
                    }
                } else {
                    Thread.sleep(getDelay());
                }
            } catch (InterruptedException ie) {
                isRunning = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // flush the messages still pooled before shutting down
        while (messagePool.size() > 0) {
            String msg = null;
            synchronized (messagePool) {
                msg = messagePool.remove(0).toString();
            }
            if (getPublisher() != null) {
                getPublisher().write(msg);
            }
        }
        // The underlying publisher is disposed only after the pool has drained.
        getPublisher().dispose();
    }
}
