package com.lorrovia.common.util.logging;

import com.lorrovia.common.util.MessageBundle;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * This object is passed to the MessageLogger when a message is provided.
 * <p>
 * It is essentially responsible for
 * providing all of the message attributes to the MessageListener when
 * it is established.
 * </p>
 * <p>
 * Message Arguments, if provided, are substituted into the message
 * as described by the <code>java.text.MessageFormat</code> class.
 * </p>
 * <p>
 * The message encapsulates a source object and message id so that it
 * can be properly routed and internationalized.  The message id
 * should be a non-null string.  The source
 * should reference the message producer, and is used for 
 * routing and internationalization of the message.  The source may
 * be a Class object, or an Object instance.
 * </p>
 * <p>
 */
public class Message {
    /**
     *	The object instance or class which originated the message.
     */
    private Object source;

    /**
     * The id of the message being logged.
     */
    private String id;

    /**
     * The message text.
     */
    private String messageText = null;

    /**
     * The message text.
     */
    private String formatedMessageText = null;

    /**
     * The message post format variables.
     */
    private Object[] variables;

    /**
     * The locale used to internationalize the message
     */
    private Locale locale = Locale.getDefault();

    /**
     * Default message text for unknown message logging id
     */
    public static final String UNKNOWN = "message.unknown";

    /**
     * Retrieve locale.
     * @return locale for the message.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Base constructor.
     * @param source original object that the message originated from.
     * @param id message id.
     * @param messageText text of the message to be displayed.
     * @param variables Message Arguments, if provided, are substituted
     * into the message as described by the
     * <code>java.text.MessageFormat</code> class.
     */
    Message(Object source,
            String id,
            String messageText,
            Object[] variables) {
        // A null text is looked up later by id from the bundle of the source.
        this.source = source;
        this.id = id;
        this.messageText = messageText;
        this.variables = variables;
    }

    /**
     * Base constructor.
     * @param source original object that the message originated from.
     * @param id message id.
     * @param messageText text of the message to be displayed.
     * @param variables Message Arguments, if provided, are substituted
     * into the message as described by the
     * <code>java.text.MessageFormat</code> class.
     * @param locale the locale to internalize the message to.
     */
    Message(Object source,
            String id,
            String messageText,
            Object[] variables,
            Locale locale) {
        this.source = source;
        this.id = id;
        this.messageText = messageText;
        this.variables = variables;
        // A null locale keeps the default locale.
        if (locale != null) {
            this.locale = locale;
        }
    }

    /**
     * Constructor - for use with direct entry of formatted log message
     * @param messageText already formatted text that will be logged
     */
    public Message(String messageText){
       // Both raw and formatted text are set, so getFormattedMessage returns this text unchanged
       // and skips MessageFormat. With no source, getCategory and getSource return null.
       this.formatedMessageText = messageText;
       this.messageText = messageText;
    }

    /**
     * Constructor - for use with direct entry of formatted log message
     * @param messageText already formatted text that will be logged.
     * @param locale the locale to internalize the message to.
     */
    public Message(String messageText, Locale locale){
       this.formatedMessageText = messageText;
       this.messageText = messageText;
       if (locale != null) {
           this.locale = locale;
       }
    }

    /**
     * Construct a message.
     * @param source an object in the class hierarchy of the message caller
     * - the containing package provides the message category.
     * @param id message id.
     * @param variables Message Arguments, if provided, are substituted
     * into the message as described by the
     * <code>java.text.MessageFormat</code> class.
     */
    public Message (Object source, String id, Object[] variables) {
       this.source = source;
       this.id = id;
       this.variables = variables;
    }

    /**
     * Construct a message.
     * @param source an object in the class hierarchy of the message caller
     * - the containing package provides the message category.
     * @param id message id.
     * @param locale the locale to internalize the message to.
     * @param variables Message Arguments, if provided, are substituted
     * into the message as described by the
     * <code>java.text.MessageFormat</code> class.
     */
    public Message (Object source, String id, Locale locale, Object[] variables) {
       this.source = source;
       this.id = id;
       this.variables = variables;
       if (locale != null) {
          this.locale = locale;
       }
    }

    /**
     * Construct a message.
     * @param source an object in the class hierarchy of the message caller
     * - the containing package provides the message category.
     * @param id message id.
     */
   public Message(Object source, String id) {
       this.source = source;
       this.id = id;
       this.variables = null;
   }

    /**
     * Construct a message.
     * @param source an object in the class hierarchy of the message caller
     * - the containing package provides the message category.
     * @param id message id.
     * @param locale the locale to internalize the message to.
     */
    public Message (Object source, String id, Locale locale) {
        this.source = source;
        this.id = id;
        this.variables = null;
        // A null locale is stored as given here instead of keeping the default.
        this.locale = locale;
    }

    /**
     * Construct a message.
     * @param source an object in the class hierarchy of the message caller
     * - the containing package provides the message category.
     * @param id message id.
     * @param value1 variable used in formatting the message.
     */
    public Message(Object source, String id, Object value1) {
        this.source = source;
        this.id = id;
        this.variables = new Object[]{value1};
    }

    /**
     * Construct a message.
     * @param source an object in the class hierarchy of the message caller
     * - the containing package provides the message category.
     * @param id message id.
     * @param value1 variable used in formatting the message.
     * @param locale the locale to internalize the message to.
     */
    public Message(Object source, String id, Object value1, Locale locale) {
        this.source = source;
        this.id = id;
        this.variables = new Object[]{value1};
        // A null locale is stored as given here instead of keeping the default.
        this.locale = locale;
    }

   /**
     * Construct a message.
     * @param source an object in the class hierarchy of the message caller
     * - the containing package provides the message category.
     * @param id message id.
     * @param value1 first variable used in formatting the message.
     * @param value2 second variable used in formatting the message.
     */
    public Message(Object source, String id, Object value1, Object value2) {
        this.source = source;
        this.id = id;
        this.variables = new Object[]{value1,value2};
    }

    /**
     * Construct a message.
     * @param source an object in the class hierarchy of the message caller
     * - the containing package provides the message category.
     * @param id message id.
     * @param value1 first variable used in formatting the message.
     * @param value2 second variable used in formatting the message.
     * @param locale the locale to internalize the message to.
     */
    public Message(Object source, String id, Object value1
             , Object value2, Locale locale) {
        this.source = source;
        this.id = id;
        this.variables = new Object[]{value1,value2};
        this.locale = locale;
    }

    /**
     * Category is based on package name.
     * @return the category name, which is the package name
     * for this message.
     */
    public String getCategory() {
        if(source==null) {
            return null;
        }
        if (source instanceof Class) {
            // For example, a source of class com.lorrovia.foo.Bar gives the category
            // "com.lorrovia.foo". A Class source is used itself, and any other object uses its
            // runtime class.
            return ((Class)source).getPackage().getName();
        }
        return source.getClass().getPackage().getName();
    }

    /**
     * Return message source.
     * @return source object.
     */
    public String getSource() {
        if (source == null) {
            return null;
        }
        if (source instanceof Class) {
            return ((Class)source).getName();
        }
        return source.getClass().getName();
    }

    /**
     * Return the message id.
     * @return message id.
     */
    public String getId() {
        return id;
    }

    /**
     * Return the message text.
     * @return the message text.
     */
    public String getFormattedMessage() {
        // Formatting runs once and the result is cached until setMessageText. In MessageFormat
        // with null variables, placeholders such as {0} stay as literal text, and single quotes
        // act as quoting characters.
        if (formatedMessageText != null){
            return formatedMessageText;
        }else{
          MessageFormat messageFormat = new MessageFormat(getMessageText(), getLocale());
          formatedMessageText = messageFormat.format(getVariables());
          return formatedMessageText;
        }
    }

    /**
     * Return the unformatted message text.
     * @return the message text.
     */
    public String getMessageText() {
        // Lookup order is: the cached text, then the id itself when there is no source, then the
        // source's bundle entry.
        if (messageText != null){
            return messageText;
        }

        if (source == null) {
            messageText = getId();
        }else {
            MessageBundle b = MessageBundle.getInstance(null, getLocale(), source);
            messageText = b.getMessage(getId());
        }

        // The fallback text is returned but not cached, so every call repeats both lookups while
        // the id is unknown.
        if (messageText == null) {
            // fall back to the text for an unknown message id
            MessageBundle b = MessageBundle.getInstance(null, getLocale(), this);
            return b.getMessage(UNKNOWN);
        }

        return messageText;
    }

    /**
     * Set the message text to the specified value.
     * This allows for dynamic interpolation of messages.
     * @param text the message text to be associated with the
     * current message.
     */
    public void setMessageText(String text) {
        this.messageText = text;
        // Clearing the cache makes the next getFormattedMessage reformat with the new text.
        formatedMessageText = null;
    }

    /**
     * Got substitution variables?
     * @return post fornatting variables provided with constructor.
     */
    public Object[] getVariables() {
        // Returns the array the message holds, so caller changes affect any formatting not yet
        // cached.
        return variables;
    }

    /**
     * Simply returns the message text.
     * @return the formatted message text.
     */
    public String toString() {
        return getFormattedMessage();
    }
}
