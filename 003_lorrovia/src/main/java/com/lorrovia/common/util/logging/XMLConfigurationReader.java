/*
 * Turns an XML logging configuration into a tree of LoggingConfiguration objects. The top-level
 * definition sections (formatters, filters, publishers, consumers, producer filters) are read in
 * that order into one shared name table. Later entries can refer to earlier ones by name, and each
 * such reference is built from the stored definition passed through cloneConf, with the
 * reference's own attributes applied on top. Publishers and producers become children of the root
 * node. Producers in turn hold their consumers and an optional producer filter as children.
 */
package com.lorrovia.common.util.logging;

import com.lorrovia.security.common.XMLUtil;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XMLConfigurationReader
{
	/**
	 * Build configuration from inStream
	 * 
	 * @param inStream
	 * @return configuration
	 */
	static public LoggingConfiguration readConfiguration( InputStream inStream)
	{
		// Any exception from parsing or building is printed and turned into a null result, so
		// callers must treat null as "no usable configuration".
		try
		{
			Document doc = XMLUtil.getDocument( inStream);
			return getConfiguration( doc);
		}
		catch( Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * get configuration node
	 * 
	 * @param doc
	 * @return LoggingConfiguration
	 */
	static public LoggingConfiguration getConfiguration( Document doc)
	{
		// One table serves every kind of definition, so names share a single namespace. A later
		// definition with a name already present replaces the earlier entry, whatever its kind.
		Hashtable namedElements = new Hashtable();

		// find configuration node:
		Node configuration = XMLUtil.getChildNode( doc, "configuration");
		// A document without a configuration element yields null; the message goes to standard
		// output rather than an exception.
		if( configuration==null)
		{
			System.out.println( "Unable to find configuration node");
			return null;
		}
		// The root is always named "configuration", and its enabled flag comes from the
		// configuration element itself.
		LoggingConfiguration conf = new LoggingConfiguration( "configuration", null);
		getEnable( configuration, conf);
		
		// get formatters:
		Node log_formatters = XMLUtil.getChildNode( configuration, "log_formatters");
		// The sections are processed in a fixed order so that a name is already in the table when
		// a later section refers to it. For example, a consumer naming a formatter finds the
		// formatter because formatters are read first.
		if( log_formatters!=null)
		{
			Vector formatters = XMLUtil.getChildNodes( log_formatters, "formatter");
			if( formatters!=null)
			{
				Iterator it = formatters.iterator();
				while( it.hasNext()) {
					Node n = (Node) it.next();
					LoggingConfiguration formatter = getFormatter( n, namedElements);
					namedElements.put( formatter.getName(), formatter);
				}
			}
		}

		// get filters:
		Node log_filters = XMLUtil.getChildNode( configuration, "log_filters");
		if( log_filters!=null)
		{
			Vector filters = XMLUtil.getChildNodes( log_filters, "filter");
			if( filters!=null)
			{
				Iterator it = filters.iterator();
				while( it.hasNext()) {
					Node n = (Node) it.next();
					LoggingConfiguration filter = getFilter( n, namedElements);
					namedElements.put( filter.getName(), filter);
				}
			}
		}

		// get publishers:
		Node log_publishers = XMLUtil.getChildNode( configuration, "log_publishers");
		if( log_publishers!=null)
		{
			Vector publishers = XMLUtil.getChildNodes( log_publishers, "publisher");
			if( publishers!=null)
			{
				Iterator it = publishers.iterator();
				while( it.hasNext()) {
					Node n = (Node) it.next();
					LoggingConfiguration publisher = getPublisher( n, namedElements);
					namedElements.put( publisher.getName(), publisher);
					// Publishers are the only definitions besides producers attached directly to
					// the root; formatters, filters, consumers and producer filters live only in
					// the table.
					conf.addChild( publisher);
				}
			}
		}

		// get consumers:
		Node log_consumers = XMLUtil.getChildNode( configuration, "log_consumers");
		if( log_consumers!=null)
		{
			Vector consumers = XMLUtil.getChildNodes( log_consumers, "consumer");
			if( consumers!=null)
			{
				Iterator it = consumers.iterator();
				while( it.hasNext()) {
					Node n = (Node) it.next();
					// Consumers are registered here so that the consumer references inside
					// producers can find them.
					LoggingConfiguration consumer = getConsumer( n, namedElements);
					namedElements.put( consumer.getName(), consumer);
				}
			}
		}

		// get producer_filters:
		Node log_producer_filters = XMLUtil.getChildNode( configuration, "log_producer_filters");
		if( log_producer_filters!=null)
		{
			Vector producer_filters = XMLUtil.getChildNodes( log_producer_filters, "producer_filter");
			if( producer_filters!=null)
			{
				Iterator it = producer_filters.iterator();
				while( it.hasNext()) {
					Node n = (Node) it.next();
					LoggingConfiguration producerFilter = getProducerFilter( n, namedElements);
					namedElements.put( producerFilter.getName(), producerFilter);
				}
			}
		}

		// get producers:
		Node log_producers = XMLUtil.getChildNode( configuration, "log_producers");
		if( log_producers!=null)
		{
			Vector producers = XMLUtil.getChildNodes( log_producers, "producer");
			if( producers!=null)
			{
				Iterator it = producers.iterator();
				while( it.hasNext()) {
					Node n = (Node) it.next();
					LoggingConfiguration producer = getProducer( n, namedElements);
					// Producers are attached to the root but not registered, so nothing refers to
					// a producer by name.
					conf.addChild( producer);
				}
			}
		}
		return conf;
	}

	/**
	 * get producer
	 * 
	 * @param producer
	 * @param namedElements
	 * @return producer configuration
	 */
	static protected LoggingConfiguration getProducer( Node producer, Hashtable namedElements)
	{
		// A producer node without a name attribute gives null.
		String name = XMLUtil.getAttribute( producer, "name");
		if( name==null)
			return null;
		// A producer is always built fresh from its own node; unlike the other kinds it is never
		// looked up in the table.
		LoggingConfiguration prodConf = new LoggingConfiguration( name, "");
		getClazz( producer, prodConf);
		getEnable( producer, prodConf);
		getParams( producer, prodConf);
		getLogLevel( producer, prodConf);
		getTraceLevel( producer, prodConf);
		
		Node log_consumers = XMLUtil.getChildNode( producer, "log_consumers");
		// Returning here also skips the producer_filter lookup below. A producer with no
		// log_consumers element, or with no consumer entries, therefore gets no producer filter
		// child.
		if( log_consumers==null) {
			System.out.println( "  No consumers defined");
			return prodConf;
		}
		Vector consumers = XMLUtil.getChildNodes( log_consumers, "consumer");
		if( consumers==null) {
			System.out.println( "No consumer to register");
			return prodConf;
		}

		Iterator it = consumers.iterator();
		while( it.hasNext())
		{
			Node node = (Node) it.next();
			// Each consumer reference is resolved through getConsumer, which starts from the named
			// definition if one exists and then applies this reference's params, enabled flag,
			// levels and publisher.
			LoggingConfiguration consumer = getConsumer( node, namedElements).cloneConf();
			if( node!=null) {
				prodConf.addChild( consumer);
			}
		}
		
		// get producer_filter:
		Node producer_filter = XMLUtil.getChildNode( producer, "producer_filter");
		if( producer_filter==null)
			return prodConf;
		LoggingConfiguration producerFilterConf = getProducerFilter( producer_filter, namedElements).cloneConf();
		if( producerFilterConf!=null) {
			// The child is renamed to the fixed role name "producer_filter" instead of keeping its
			// definition's name.
			producerFilterConf.setName( "producer_filter");
			prodConf.addChild( producerFilterConf);
		}
		return prodConf;
	}

	/**
	 * get consumer
	 * 
	 * @param consumer
	 * @param namedElements
	 * @return consumer configuration
	 */
	static protected LoggingConfiguration getConsumer( Node consumer, Hashtable namedElements)
	{
		String name = XMLUtil.getAttribute( consumer, "name");
		if( name==null)
			return null;
		// A name found in the table means this node refers to an existing definition. Otherwise
		// the node is itself an inline definition whose class comes from its classname attribute.
		LoggingConfiguration namedConf = (LoggingConfiguration) namedElements.get( name);
		LoggingConfiguration consumerConf = null;
		if( namedConf==null)
		{
			consumerConf = new LoggingConfiguration( name, "");
			getClazz( consumer, consumerConf);
		}
		else {
			consumerConf = namedConf.cloneConf();
		}
		getParams( consumer, consumerConf);
		getEnable( consumer, consumerConf);
		getLogLevel( consumer, consumerConf);
		getTraceLevel( consumer, consumerConf);
		// The second argument is a LoggingConfiguration, so this calls the two-argument overload
		// that copies the node's publisher attribute, not the one that builds a publisher.
		getPublisher( consumer, consumerConf);
		
		// get filter:
		Node filter = XMLUtil.getChildNode( consumer, "filter");
		if( filter!=null) 
		{
			LoggingConfiguration filterConf = getFilter( filter, namedElements).cloneConf();
			// The copy is renamed to "filter" so the consumer's child carries its role name rather
			// than the referenced filter's name. The formatter below is renamed to "formatter" the
			// same way.
			filterConf.setName( "filter");
			consumerConf.addChild( filterConf);
		}

		// get formatter:
		Node formatter = XMLUtil.getChildNode( consumer, "formatter");
		if( formatter!=null) 
		{
			LoggingConfiguration formatterConf = getFormatter( formatter, namedElements).cloneConf();
			formatterConf.setName( "formatter");
			consumerConf.addChild( formatterConf);
		}
		return consumerConf;
	}

	/**
	 * get producer filter
	 * 
	 * @param producerFilter
	 * @param namedElements
	 * @return producer filter configuration
	 */
	static protected LoggingConfiguration getProducerFilter( Node producerFilter, Hashtable namedElements)
	{
		String name = XMLUtil.getAttribute( producerFilter, "name");
		if( name==null)
			return null;
		// Producer filters, like formatters and publishers, take only params and enabled from the
		// node; filters and consumers also take log and trace levels.
		LoggingConfiguration namedConf = (LoggingConfiguration) namedElements.get( name);
		LoggingConfiguration producerFilterConf = null;
		if( namedConf==null)
		{
			producerFilterConf = new LoggingConfiguration( name, "");
			getClazz( producerFilter, producerFilterConf);
		}
		else {
			producerFilterConf = namedConf.cloneConf();
		}
		getParams( producerFilter, producerFilterConf);
		getEnable( producerFilter, producerFilterConf);
		return producerFilterConf;
	}
	
	/**
	 * get filter configuration of a node
	 * 
	 * @param filter
	 * @param namedElements
	 * @return filter configuration
	 */
	static protected LoggingConfiguration getFilter( Node filter, Hashtable namedElements)
	{
		String name = XMLUtil.getAttribute( filter, "name");
		if( name==null)
			return null;
		// For example, a filter reference named "errors" matching a stored filter starts from that
		// entry passed through cloneConf. A name not in the table starts a new configuration named
		// "errors" with the node's classname.
		LoggingConfiguration namedConf = (LoggingConfiguration) namedElements.get( name);
		LoggingConfiguration filterConf = null;
		if( namedConf==null)
		{
			filterConf = new LoggingConfiguration( name, "");
			getClazz( filter, filterConf);
		}
		else {
			filterConf = namedConf.cloneConf();
		}
		getParams( filter, filterConf);
		getEnable( filter, filterConf);
		getLogLevel( filter, filterConf);
		getTraceLevel( filter, filterConf);
		return filterConf;
	}
	
	/**
	 * get formatter configuration
	 * 
	 * @param formatter node
	 * @param namedElements
	 * @return formatter configuration
	 */
	static protected LoggingConfiguration getFormatter( Node formatter, Hashtable namedElements)
	{
		String name = XMLUtil.getAttribute( formatter, "name");
		if( name==null)
			return null;
		LoggingConfiguration namedConf = (LoggingConfiguration) namedElements.get( name);
		LoggingConfiguration formatterConf = null;
		if( namedConf==null)
		{
			formatterConf = new LoggingConfiguration( name, "");
			getClazz( formatter, formatterConf);
		}
		else {
			formatterConf = namedConf.cloneConf();
		}
		getParams( formatter, formatterConf);
		getEnable( formatter, formatterConf);
		return formatterConf;
	}
	
	/**
	 * get publisher configuration
	 * 
	 * @param publisher node
	 * @param namedElements
	 * @return publisher configuration
	 */
	static protected LoggingConfiguration getPublisher( Node publisher, Hashtable namedElements)
	{
		String name = XMLUtil.getAttribute( publisher, "name");
		if( name==null)
			return null;
		LoggingConfiguration namedConf = (LoggingConfiguration) namedElements.get( name);
		LoggingConfiguration publisherConf = null;
		if( namedConf==null)
		{
			publisherConf = new LoggingConfiguration( name, "");
			getClazz( publisher, publisherConf);
		}
		else {
			publisherConf = namedConf.cloneConf();
		}
		getParams( publisher, publisherConf);
		getEnable( publisher, publisherConf);
		return publisherConf;
	}

	/**
	 * get enable/disable status
	 * 
	 * @param node current node
	 * @param conf current configuration
	 */
	static protected void getEnable( Node node, LoggingConfiguration conf)
	{
		// The comparison ignores case, so "TRUE" enables while any other value such as "yes"
		// disables. A missing attribute leaves the existing flag as it is.
		String enable = XMLUtil.getAttribute( node, "enabled");
		if( enable != null)
			conf.setEnabled( enable.equalsIgnoreCase( "true"));
	}
	
	/**
	 * find class name
	 * 
	 * @param node
	 * @param conf
	 */
	static protected void getClazz( Node node, LoggingConfiguration conf)
	{
		// Without a classname attribute the implementation class is left as the constructor or
		// cloned definition set it.
		String clazz = XMLUtil.getAttribute( node, "classname");
		if( clazz != null)
			conf.setImplementationClass( clazz);
	}

	/**
	 * find logLevel if exists
	 * 
	 * @param node
	 * @param conf
	 */
	static protected void getLogLevel( Node node, LoggingConfiguration conf)
	{
		String level = XMLUtil.getAttribute( node, "logLevel");
		if( level != null)
			conf.setLogLevel( level);
	}

	/**
	 * find traceLevel if exists
	 * 
	 * @param node
	 * @param conf
	 */
	static protected void getTraceLevel( Node node, LoggingConfiguration conf)
	{
		String level = XMLUtil.getAttribute( node, "traceLevel");
		if( level != null) 
			conf.setTraceLevel( level);
	}
	
	/**
	 * find publisher if exists
	 * 
	 * @param node
	 * @param conf
	 */
	static protected void getPublisher( Node node, LoggingConfiguration conf)
	{
		String publisher = XMLUtil.getAttribute( node, "publisher");
		if( publisher != null) 
			conf.setPublisher( publisher);
	}

	/**
	 * find parameters that may exist
	 *  
	 * @param node
	 * @param conf
	 */
	static protected void getParams( Node node, LoggingConfiguration conf)
	{
		// Parameters are optional; a node without a parameters element or without parameter
		// children leaves the params of conf untouched.
		Node params = XMLUtil.getChildNode( node, "parameters");
		if( params == null)
			return;
		Vector parameters = XMLUtil.getChildNodes( params, "parameter");
		if( parameters == null)
			return;
		// Values are positional. Three parameter elements produce a three-element array holding
		// their value attributes in the order getChildNodes returns them.
		Object[] paramValues = new Object[ parameters.size()];
		for( int i=0; i<parameters.size(); i++) 
		{
			Node param = (Node) parameters.get( i);
			paramValues[ i] = XMLUtil.getAttribute( param, "value");
		}
		conf.setParams( paramValues);
	}
}
