package com.lorrovia.common.util.logging;

import java.util.EventListener;
import java.util.Properties;

import javax.swing.event.EventListenerList;

/**
 * Sends events to registered listeners. When there are none, it sends them to a console handler
 * created lazily.
 */
public class DefaultMessageProducer implements MessageProducer
{

    protected EventListenerList listenerList = new EventListenerList();

    private ConsoleMessageHandler defaultHandler = null;

    private int minimumMessageLevel = -1;

    private MessageProducerFilter producerFilter = null;

    protected static final String NO_LISTENER_MSG = "message.NO_LISTENER_MSG";

    /**
    * Adds a message listener (recipient), unless an equal listener is already registered.
    *
    * @param  a message listener
    */
    public synchronized void addMessageListener(MessageListener listener)
    {
        // Set the minimum message level for the producer (so that the method accepts(int) works)
        int minimumMessageLevel = listener.getMinimumSeverityLevel();

        // Tracks the highest threshold of any listener ever added. removeMessageListener does not
        // lower it.
        if(this.minimumMessageLevel < minimumMessageLevel) {
            this.minimumMessageLevel = minimumMessageLevel;
        }

        EventListener[] existingListeners = listenerList.getListeners(MessageListener.class);

        if(existingListeners != null) {
            for(int i=0; i< existingListeners.length; i++) {
                // The duplicate check uses equals, so a second handler equal to an existing one is
                // ignored.
                if(existingListeners[i].equals(listener)) {
                    return;
                }
            }
        }

        listenerList.add(MessageListener.class, listener);
    }

    /**
    * Remove a message listener
    *
    * @param  a message listener
    */
    public void removeMessageListener(MessageListener listener)
    {
        listenerList.remove(MessageListener.class, listener);
    }

    /**
    * Set a message producer filter
    *
    * @param  the message producer filter
    */
    public void setMessageProducerFilter(MessageProducerFilter mpFilter)
    {
        this.producerFilter = mpFilter;
    }

    /**
    * Get the message producer filter
    *
    * @return message producer filter
    */
    public MessageProducerFilter getMessageProducerFilter()
    {
        return this.producerFilter;
    }

    /**
    * Fires a <code>MessageEvent</code> to all registered listeners.
    *
    * @param  a message event
    */
    protected void fireMessageEvent(MessageEvent event)
    {
        // The array holds [class, listener] pairs. Walking it backwards in steps of two calls the
        // most recently added listener first.
        Object[] listeners = listenerList.getListenerList();

        // If there are no listeners, fire to the default message handler
        if(listeners.length == 0) {
            // Created once under the lock. Its filter DefaultMessageFilter(4) passes levels 1 to 6
            // and drops trace levels (7 and up).
            synchronized(this) {
                if(defaultHandler == null) {
                    defaultHandler = new ConsoleMessageHandler(4, false, "defaultHandler");
                }
                defaultHandler.message(event);
            }
        }

        for(int i = listeners.length-2; i>=0; i-=2) {
            if(listeners[i] == MessageListener.class) {
                ((MessageListener)listeners[i+1]).message(event);
            }
        }
    }

    /**
    * Issues a message with a specific severity and message
    *
    * @param  severity level int
    * @param  the message
    */
    public void message(int severity, Message message)
    {
        MessageEvent event = new MessageEvent(severity, message);
        fireMessageEvent(event);
    }

    /**
    * Issues a message with a specific severity and message and an associated exception
    *
    * @param  severity level int
    * @param  the message
    * @param  the associated exception
    */
    public void message(int severity, Message message, Throwable associatedException)
    {
        MessageEvent event = new MessageEvent(severity, message, associatedException);
        fireMessageEvent(event);
    }

    /**
    * Issues a fatal level message
    *
    * @param  the message
    */
    public void fatal(Message message)
    {
        message(1, message);
    }

    /**
    * Issues a fatal level message with an associated exception
    *
    * @param  the message
    * @param  the associated exception
    */
    public void fatal(Message message, Throwable associatedException)
    {
        message(1, message, associatedException);
    }

    /**
    * Issues a error level message
    *
    * @param  the message
    */
    public void error(Message message)
    {
        message(2, message);
    }

    /**
    * Issues a error level message with an associated exception
    *
    * @param  the message
    * @param  the associated exception
    */
    public void error(Message message, Throwable associatedException)
    {
        message(2, message, associatedException);
    }

    /**
    * Issues a warning level message
    *
    * @param  the message
    */
    public void warning(Message message)
    {
        message(3, message);
    }

    /**
    * Issues a warning level message with an associated exception
    *
    * @param  the message
    * @param  the associated exception
    */
    public void warning(Message message, Throwable associatedException)
    {
        message(3, message, associatedException);
    }

    /**
    * Issues an info event level message with a trace or 'debug' level.
    *
    * @param  the information level
    * @param  the message
    */
    public void info(int level, Message message)
    {
        // Info level 1 maps to severity 4, 2 to 5 and 3 to 6.
        message(4 + level - 1, message);
    }

    /**
    * Issues an info event level message with a trace or 'debug' level.
    *
    * @param  the information level
    * @param  the message
    * @param  the associated exception
    */
    public void info(int level, Message message, Throwable associatedException)
    {
        message(4 + level - 1, message, associatedException);
    }

    /**
    * Issues an trace message event
    *
    * @param  the message
    */
    public void trace(int traceLevel, TraceMessage message)
    {
        // Trace level 1 maps to severity 7 and 2 to 8. DefaultMessageFilter maps these back with
        // level - 6.
        message(7 + traceLevel - 1, message);
    }

    /**
    * Issues an trace message event with an associated exception
    *
    * @param  the message
    */
    public void trace(int traceLevel, TraceMessage message, Throwable associatedException)
    {
        message(7 + traceLevel - 1, message, associatedException);
    }

    /**
    * Issues an trace message event
    *
    * @param  the message
    */
    public void trace(int traceLevel, Message message)
    {
        message(7 + traceLevel - 1, message);
    }

    /**
    * Issues an trace message event with an associated exception
    *
    * @param  the message
    */
    public void trace(int traceLevel, Message message, Throwable associatedException)
    {
        message(7 + traceLevel - 1, message, associatedException);
    }

    /**
    * Convienance method to create a wrap a trace message
    *
    * @param source Object calling for trace
    * @param message the trace message
    */
    public void trace(Object source, String message)
    {
        // Level 7 is trace level 1.
        message(7, new TraceMessage(source, message));
    }

    /**
    * Convienance method to create a wrap a trace message
    *
    * @param source Object calling for trace
    * @param message the trace message
    * @param associatedException the associated exception
    */
    public void trace(Object source, String message, Throwable associatedException)
    {
        message(7, new TraceMessage(source, message, associatedException));
    }

    /**
    * Convienance method to create a wrap a trace message
    *
    * @param traceLevel level of the trace event
    * @param message the trace message
    * @param associatedException the associated exception
    */
    public void trace(Object source, int traceLevel, String message, Throwable associatedException)
    {
        message(7+traceLevel-1, new TraceMessage(source, message, associatedException));
    }

    /**
    *   MessageProducer implementation to return the highest minimum severity
    *   level of any consumers registered to this producer.
    *   This is useful in cases where you need to perform operations to produce
    *   an exception message, and only perform them if there is a possibility
    *   an exception message might be produced at some time.
    *
    * @return minimum level for message production
    */
    public int getMinimumMessageLevel()
    {
        // If no minimum message level set then default to INFO level;
        // this way logs will be generated, but trace messages will not.
        if(minimumMessageLevel == -1) return 4;

        return minimumMessageLevel;
    }

    /**
    * Method to determine whether a specific severity level will be accepted
    * by the producer
    *
    * @return true if the specified severity level will be accepted, false otherwise
    */
    public boolean accepts(int level)
    {
        // For example, a single listener with threshold 4 makes accepts(7) false, so callers can
        // skip building trace text.
        if(level <= getMinimumMessageLevel()) {
            return true;
        } else {
            return false;
        }
    }

    /**
    * Method to determine whether a specific severity level will be accepted
    * by the producer
    *
    * @return true if the specified severity level will be accepted, false otherwise
    */
    public boolean accepts(int level, Object callerObj) {
        return this.accepts(level, callerObj, null);
    }

    /**
    * Method to determine whether a specific severity level will be accepted
    * by the producer
    *
    * @return true if the specified severity level will be accepted, false otherwise
    */
    public boolean accepts(int level, Object callerObj, Properties properties) {
        // The producer filter is consulted only after the level passes. A String caller is matched
        // by name and anything else by its class, so callerObj must be non-null when a filter is
        // set.
        if (this.accepts(level)) {
            if (this.producerFilter != null) {
                if( callerObj instanceof java.lang.String) {
                    return (this.producerFilter.accepts((String)callerObj, properties));
                } else {
                    return (this.producerFilter.accepts(callerObj.getClass(), properties));
                }
            }
            return (true);
        }
        return(false);
    }

    // Set the message producer filter
    public void setFilter(MessageProducerFilter filter)
    {
        // Sets the same field as setMessageProducerFilter.
        this.producerFilter = filter;
    }

    /**
    * Disposal method; this implementation holds no resources to release.
    */
    public void dispose()
    {
    }

}
