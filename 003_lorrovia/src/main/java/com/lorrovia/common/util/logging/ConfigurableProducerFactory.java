package com.lorrovia.common.util.logging;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Builds named producers from a LoggingConfiguration tree that a subclass supplies. Producers are
 * cached by producer name and publishers by configuration node name.
 */
public abstract class ConfigurableProducerFactory
{
    /**
     * Returns an instance of MessageProducer given a producer name
     *
     * @param  name  of producer
     */
    public MessageProducer getProducer(String name)
    {
        // Only non-null results are cached, so a name whose creation returned null is retried on
        // the next call.
        Object prod = producers.get(name);
        if(prod == null) {
            prod = createMessageProducer(name);
            if(prod != null) {
                producers.put(name, prod);
            }
        }
        return (MessageProducer)prod;
    }

    private Hashtable<String,Object> producers = new Hashtable<String,Object>();
    /**
     * reloadConfiguration does not clear this table, so publishers outlive a reload until
     * stopLogging disposes them.
     */
    private Hashtable<String,MessagePublisher> publishers = new Hashtable<String,MessagePublisher>();
    private LoggingConfiguration configuration;

    /**\var protected LoggingConfiguration configuration
     * The configuration object containing the structure used to define the MessageConsumers
     */

    /**\fn protected LoggingConfiguration getConfiguration()
     * Getter for the configuration object
     * @return The configuration (an empty one if none could be loaded).
     */
    protected LoggingConfiguration getConfiguration()
    {
        // Loaded lazily on first use and again after a reload. A null load is replaced by an empty
        // root, so getChild lookups always have a node to query.
        if(configuration == null) {
            configuration = loadConfiguration();
            if(configuration == null) {
                configuration = new LoggingConfiguration("configuration", null);
            }
        }
        return configuration;
    }

    /**\fn protected abstract LoggingConfiguration loadConfiguration()
     * Provides the configuration object.
     * This method loads the configuration object from XML or creates it by
     * any other means if this is desired.
     * @return A configuration object  that is used to configure the logging framework.
    */
    protected abstract LoggingConfiguration loadConfiguration();

    /**
     * Reloads the logging configuration from the configuration file.
     * Any change in the configuration will start beeing taken into account.
     */
    public void reloadConfiguration()
    {
        // The next getProducer rebuilds from a fresh load. Producers already handed out keep their
        // old listeners, and cached publishers are kept.
        producers.clear();
        configuration = null;
    }


    /**\fn protected MessageProducer createMessageProducer(String name)
     * Helper method to get/create an instance of a named MessageProducer
     *
     * @param  producer name
     * @return  MessageProducer instance
     */
    protected MessageProducer createMessageProducer(String name)
    {
        // Look up configuration information for a producer of this name
        LoggingConfiguration prodConf = getConfiguration().getChild(name);
        // An unknown name yields a disabled producer rather than null, so callers can log without
        // checking.
        if(prodConf == null) {
            System.out.println("Undefined MessageProducer : "+name+"!");
            return createEmptyProducer(name);
        }

        MessageProducer producer = null;
        if(prodConf.isEnabled()) {
            // Create the necessary MessageProducer implementation
            producer = instantiateProducer(prodConf);
            // If the implementation class cannot be built, the result is a disabled producer
            // rather than null.
            if(producer == null) return createEmptyProducer(name);

            // Add consumers configured
            registerConsumers(producer, prodConf);

            // Add optional producerfilter
            registerProducerFilter(producer, prodConf);

        } else {
            // Disabled producer: install an empty do-nothing producer implementation
            producer = createEmptyProducer(name);
        }

        return producer;
    }

    /**\fn protected MessageProducer createEmptyProducer(String name)
     * Creates an empty "disabled" default message producer.
     *
     * The accepts(int) method returns false whatever the level provided is,
     * so callers that test against "accepts(int)" skip the logging work entirely.
     *
     * @param  producer name
     * @return  MessageProducer instance
     */
    protected MessageProducer createEmptyProducer(String name)
    {
        // Overriding fireMessageEvent as well as accepts means direct message() calls are also
        // dropped. Without it, a producer with no listeners would print through its default
        // console handler.
        return new DefaultMessageProducer()
        {
            public boolean accepts(int level)
            {
                return false;
            }
            protected void fireMessageEvent(MessageEvent event)
            {
            }
        };
    }

    /**\fn protected Object instantiateLoggingObject(LoggingConfiguration loggingConfig)
     * Helper method to instantiate a logging object given an implementation class.
     * The LoggingConfiguration object holds the name of an implementation class and
     * information about how to construct an instance of that class.
     *
     * @param  LoggingConfiguration class containing implementation class name and construction information
     * @return Object that can be inserted into the logging framework
     */
    protected Object instantiateLoggingObject(LoggingConfiguration loggingConfig)
    {
        Class objClass = null;
        String className = loggingConfig.getImplementationClass();

        try {
            if(className == null) {
                System.out.println("ERROR: null implementation class found in LoggingConfiguration.");
                return null;
            }
            Constructor construct = null;
            Object res = null;

            // Construct the implementation instance using an Object[] parameter constructor
            try {
                objClass = Class.forName(className);
                if(objClass == null) {
                    System.out.println("ERROR: Logging framework could not find class object for "+className);
                    return null;
                }
                // A constructor taking one Object[] is preferred. The params array is wrapped so
                // newInstance passes it as a single argument instead of spreading it into separate
                // arguments.
                construct = objClass.getConstructor(new Class[] {Object[].class});
                Object[] args = loggingConfig.getParams();
                res = construct.newInstance(new Object[] {args});
            } catch (NoSuchMethodException nsme) {
                // Fail over to no arguments constructor
            } catch (InvocationTargetException e) {
                // A constructor that throws is reported, and construction then falls through to
                // the no-argument constructor below.
                e.printStackTrace();
            }

            // Fail over to no args consructor if previous method failed.
            if( res == null && objClass != null) {
                // Reached when there is no Object[] constructor or it failed. If the no-argument
                // constructor is missing or inaccessible, the exceptions below lead to null.
                res = objClass.newInstance();
            }

            return res;
        } catch(ClassNotFoundException cnfe) {
            System.out.println("ERROR: Logging framework unable to load class "+className);
        } catch(InstantiationException e) {
            System.out.println("ERROR: Logging framework unable to instantiate MessageProducer ("+className);
        } catch(IllegalAccessException e) {
            System.out.println("ERROR: Logging framework received an IllegalAccessException for class "+className);
            e.printStackTrace();
        }

        // Every failure ends in null; each caller chooses its own fallback.
        return null;
    }

    /**\fn protected MessageProducer instantiateProducer(LoggingConfiguration prodConfig)
     * Helper method to create a new MessageProducer from configuration information
     *
     * @param LoggingConfiguration containing producer information.
     * @return MessageProducer created from implementation in configuration information
     */
    protected MessageProducer instantiateProducer(LoggingConfiguration prodConfig)
    {
        // A configured class that is not a MessageProducer throws ClassCastException here; it is
        // not caught.
        return (MessageProducer)instantiateLoggingObject(prodConfig);
    }


    /**\fn protected void registerConsumers(MessageProducer producer, LoggingConfiguration prodConfig)
     * Helper method to create new MessageConsumers from configuration informations
     * and registe them to the producer
     *
     * @param MessageProducer to add consumers to
     * @param LoggingConfiguration containing producer/consumer association information
     */
    protected void registerConsumers(MessageProducer producer, LoggingConfiguration prodConfig)
    {
        // Loop through consumers, add them to the producer
        Iterator it = prodConfig.children();
        // Every enabled child except one named "producer_filter" (in any case) becomes a consumer,
        // added in iteration order. addMessageListener drops one equal to a listener already
        // registered.
        while(it.hasNext()) {
            LoggingConfiguration conf = (LoggingConfiguration)it.next();
            if( (conf.isEnabled()) &&
                (!conf.getName().equalsIgnoreCase("producer_filter")) ) {
                MessageHandler consumer = instantiateConsumer(conf);
                producer.addMessageListener(consumer);
            }
        }
    }

    /**\fn protected void registerProducerFilter(MessageProducer producer, LoggingConfiguration prodConfig)
     * Helper method to add a {@link MessageProducerFilter} to a {@link MessageProducer} from configuration information
     *
     * @param MessageProducer to add a filter to
     * @param LoggingConfiguration containing producer/consumer association information
     */
    protected void registerProducerFilter(MessageProducer producer, LoggingConfiguration prodConfig)
    {
        // Loop through the children, set each enabled producer filter on the producer
        Iterator it = prodConfig.children();
        while(it.hasNext()) {
            LoggingConfiguration conf = (LoggingConfiguration)it.next();
            // Each enabled producer_filter child replaces the one before, so the last enabled one
            // wins. A failed instantiation sets a null filter.
            if( (conf.isEnabled()) &&
                (conf.getName().equalsIgnoreCase("producer_filter")) ) {
                MessageProducerFilter mpFilter = 
                    instantiateMessageProducerFilter(conf);
                producer.setMessageProducerFilter(mpFilter);
            }
        }
    }

    /**\fn protected MessageHandler instantiateConsumer(LoggingConfiguration consumerConf)
     * Create a MessageConsumer from configuration information
     *
     * @param LoggingConfiguration 
     * @return MessageHandler
     */
    protected MessageHandler instantiateConsumer(LoggingConfiguration consumerConf)
    {
        ConfigurableMessageHandler handler
            = new ConfigurableMessageHandler(consumerConf.getName());

        // A missing "filter" child leaves the filter unset, and a missing "formatter" child gets
        // the default formatter.
        LoggingConfiguration filterConf = consumerConf.getChild("filter");
        if(filterConf != null && filterConf.isEnabled()) {
            // A disabled filter leaves the handler's filter null, and ConfigurableMessageHandler
            // then substitutes its default filter.
            handler.setFilter(instantiateFilter(filterConf));
        }

        LoggingConfiguration formatterConf = consumerConf.getChild("formatter");
        if(formatterConf == null || formatterConf.isEnabled()) {
            handler.setFormatter(instantiateFormatter(formatterConf));
        }

        String publisherName = consumerConf.getPublisher();
        if(publisherName != null) {
            // The publisher name is looked up among the top-level configuration children, so
            // consumers naming the same publisher share one cached instance.
            handler.setPublisher(getPublisher(publisherName));
        }

        return handler;
    }

    /**\fn protected MessageProducerFilter instantiateMessageProducerFilter(LoggingConfiguration messageProducerFilterConf)
     * Helper method to instantiate a MessageProducerFilter
     *
     * @param  LoggingConfiguration
     * @return The MessageProducerFilter implementation instance
     */
    protected MessageProducerFilter instantiateMessageProducerFilter(LoggingConfiguration messageProducerFilterConf)
    {
        MessageProducerFilter mpFilter = null;
        if(messageProducerFilterConf != null) {
            mpFilter = (MessageProducerFilter)instantiateLoggingObject(messageProducerFilterConf);
            // now initialize the instantiated filter with the parameters
            if(mpFilter != null) {
                // Params go to setParams even when the Object[] constructor already received them.
                mpFilter.setParams(messageProducerFilterConf.getParams());
            }
        }
        return mpFilter;
    }

    /**
     * Helper method to instantiate a MessageFilter
     *
     * @param  LoggingConfiguration
     * @return The MessageFilter implementation instance
     */
    protected MessageFilter instantiateFilter(LoggingConfiguration filterConf)
    {
        MessageFilter filter = null;
        if(filterConf != null) {
            filter = (MessageFilter)instantiateLoggingObject(filterConf);
        }
        return filter;
    }

    /**
     * Helper method to instantiate a Formatter
     *
     * @param   LoggingConfiguration
     * @return  The instance of the Formatter
     */
    protected MessageFormatter instantiateFormatter(LoggingConfiguration formatterConf)
    {
        MessageFormatter formatter = null;
        if(formatterConf != null) {
            formatter = (MessageFormatter)instantiateLoggingObject(formatterConf);
        } else {
            // If formatter not specified just provide this;
            formatter = new MessageFormatter(false);
        }
        return formatter;
    }

    /**
     * Helper method to instantiate a Publisher
     *
     * @param   LoggingConfiguration
     * @return  Publisher instance
     */
    protected MessagePublisher instantiatePublisher(LoggingConfiguration publisherConf)
    {
        MessagePublisher publisher = null;
        if(publisherConf != null) {
            publisher = (MessagePublisher)instantiateLoggingObject(publisherConf);
        } else {
            publisher = new MessagePublisher();
        }
        return publisher;
    }

    /**
     * Helper method to get(create) an instance of a named MessagePublisher
     *
     * @param  configuration
     * @return  MessagePublisher instance
     */
    protected MessagePublisher getPublisher(LoggingConfiguration publisherConf)
    {
        // First, look in publisher table
        String name = publisherConf.getName();
        // publisherConf must not be null; getName is called before any check.
        if(publishers.get(name) != null) return publishers.get(name);

        // Create the publisher from its configuration information
        MessagePublisher res = instantiatePublisher(publisherConf);
        if(res != null) {
            // Failed instantiations are not cached and are retried on the next request.
            publishers.put(name, res);
        }

        return res;
    }


    public MessagePublisher getPublisher(String name)
    {
        LoggingConfiguration publisherConf = getConfiguration().getChild(name);
        if(publisherConf == null) {
            MessagePublisher res = publishers.get(name);
            if(res == null) {
                res = instantiatePublisher(null);
                publishers.put(name, res);
            }
            return res;
        }
        return getPublisher(publisherConf);
    }

    public void stopLogging()
    {
        // Publishers are disposed but stay in the table, so a later getPublisher returns the
        // disposed instance.
        Enumeration enumeration = publishers.elements();
        while(enumeration.hasMoreElements()) {
            MessagePublisher pub = (MessagePublisher)enumeration.nextElement();
            pub.dispose();
        }
    }

}
