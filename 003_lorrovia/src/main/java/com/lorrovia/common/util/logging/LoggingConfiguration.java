package com.lorrovia.common.util.logging;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * This represents object used to configure various category producers.
 * 
 */
public class LoggingConfiguration {

    /**
     * Children are keyed by name. Adding a child with an existing name replaces the old one, and a
     * null name makes Hashtable throw NullPointerException.
     */
    private Hashtable children=new Hashtable();

    private boolean enabled;

    private String name;

    private String clazz;

    private int logLevel;

    private int traceLevel;

    private Object[] params=null;

    private String publisher;

     /**
      * Constructor
      * @param name
      * @param clazz
      */
     public LoggingConfiguration(String name,String clazz)
     {
         // A new configuration starts disabled, with log and trace levels 0.
         enabled=false;
         this.name=name;
         this.clazz=clazz;
     }     

     /**
      * @return LoggingConfiguration
      */
     public LoggingConfiguration getChild(String name)
     {
         // Returns null when no child has that name.
         return (LoggingConfiguration)children.get(name);
     }

     /**
      * @param child
      */
     public void addChild(LoggingConfiguration child)
     {
         children.put(child.getName(),child);
     }

     /**
      * @return Iterator
      */
     public Iterator children()
     {
         // Iteration follows Hashtable order, not insertion order.
         return children.values().iterator();
     }

     /**
      * @return String
      */
     public String getImplementationClass()
     {
         return clazz;
     }
     
     public void setImplementationClass(String clazz)
     {
         this. clazz=clazz;
     }

     /**
      * @return boolean
      */
     public boolean isEnabled()
     {
         return enabled;
     }

     /**
      * @param enabled sets enable flag.
      */
     public void setEnabled(boolean enabled)
     {
         this.enabled=enabled;
     }

     /**
      * Method getName.
      * @return String
      */
     public String getName()
     {
         return name;
     }

     /**
      * Method setName.
      * @param name sets the name for the current object.
      */
     public void setName(String name)
     {
         this.name=name;
     }
     
     public Object[] getParams()
     {
     	return params;
     }
     
     public void setParams(Object[] params)
     {
     	this.params=params;
     }
     
     /**
      * Gets the logLevel
      * @return Returns a int
      */
     public int getLogLevel() {
         return logLevel;
     }
     /**
      * Sets the logLevel
      * @param logLevel The logLevel to set
      */
     public void setLogLevel(String logLevel) {
         // Non-numeric or null text throws NumberFormatException.
         this.logLevel=Integer.parseInt(logLevel);
     }
 
     /**
      * Gets the traceLevel
      * @return Returns a int
      */
     public int getTraceLevel() {
         return traceLevel;
     }
     /**
      * Sets the traceLevel
      * @param traceLevel The traceLevel to set
      */
     public void setTraceLevel(String traceLevel) {
         this.traceLevel=Integer.parseInt(traceLevel);
     }

    /**
     * Returns the publisher.
     * @return String
     */
    public String getPublisher() {
        return publisher;
    }

    /**
     * Sets the publisher.
     * @param publisher The publisher to set
     */
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
    
    /**
     * Creates a clone of the current object and its children.
     * @return LoggingConfiguration
     */
    public LoggingConfiguration cloneConf()
    {
        // Children are copied recursively. Levels pass through text because the setters take a
        // String.
        LoggingConfiguration res=new LoggingConfiguration(getName(), getImplementationClass());
        res.setEnabled(isEnabled());
        res.setLogLevel(""+getLogLevel());
        // The params array is shared with the original, not copied.
        res.setParams(getParams());
        res.setTraceLevel(""+getTraceLevel());
        res.setPublisher(getPublisher());
        
        for(Iterator it=children();it.hasNext();)
        {
            res.addChild(((LoggingConfiguration)it.next()).cloneConf());
        }
        return res;
     }
}
