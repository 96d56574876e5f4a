package com.lorrovia.grid.config.iface;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Validation callback handler interface.
 * 
 */
public interface ValidationCallback
{
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 6955 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/ValidationCallback.java $";

    /**
     * Enumeration used for identifying the test causing the validation problem.
     * 
     */
    enum Source
    {
        /**
         * The kind of entity a reported problem concerns. PortInformation.type takes one of these.
         */
        Binding, NodeType, Host, Registry, ConnectionDispatcher, GridAgent, RequiredModule, Module, GridConfiguration, Router, ParentModule
    }

    /**
     * Class used to report conflicting port uses.
     * 
     */
    class PortInformation implements Comparable< PortInformation >
    {
        /**
         * Name of host where the port is configured
         */
        public String host;
        /**
         * Port configuration number
         */
        public int port;
        /**
         * Unique value per type. Essentially the key of the configuration entity.
         */
        public String name;

        /**
         * Type of entity requesting the port
         */
        public Source type;

        /**
         * A null port is stored as 0, and sourceName goes into name.
         */
        public PortInformation( String host, String sourceName, Source type, Integer port )
        {
            this.host = host;
            this.name = sourceName;
            this.port = port == null ? 0 : port.intValue();
            this.type = type;
        }

        @Override
        public String toString()
        {
            // Formats as "host: name:port type", e.g. "h1: r1:8080 Router".
            return host + ": " + name + ":" + port + " " + type;
        }

        @Override
        public int compareTo( PortInformation o )
        {
            // Orders by port only, highest first. Ports 80 and 443 give 443 - 80 = 363, so 80
            // sorts after 443. Entries on the same port compare as 0 even when equals() tells them
            // apart.
            return o.port - port;
        }

        @Override
        public boolean equals( Object obj )
        {
            // instanceof is false for null, so a null argument returns false here.
            if( ! ( obj instanceof PortInformation) )
                return false;
            if( obj == this )
                return true;
            PortInformation o = ( PortInformation )obj;
            // Rejects only a null field on this side facing a non-null one on the other.
            if( ( host == null && o.host != null ) || ( name == null && o.name != null ) || ( type == null && o.type != null ) )
            {
                return false;
            }
            // All four fields take part, matching hashCode.
            return ( host == null ? o.host == null : host.equals( o.host ) ) && ( name == null ? o.name == null : name.equals( o.name ) ) && type == o.type && port == o.port;
        }

        @Override
        public int hashCode()
        {
            // Uses the same four fields as equals, so equal objects hash alike.
            return ( host == null ? 0 : host.hashCode() ) + ( name == null ? 0 : name.hashCode() ) + ( type == null ? 0 : type.hashCode() ) + port;
        }
    }

    /**
     * Schema error
     * 
     * @param exception
     *            the exception
     */
    void schemaError( SAXParseException exception );

    /**
     * Fatal schema error
     * 
     * @param exception
     *            the exception
     */
    void schemaErrorFatal( SAXParseException exception );

    /**
     * Schema warning
     * 
     * @param exception
     *            the exception
     */
    void schemaWarning( SAXParseException exception );

    /**
     * Invalid XML error
     * 
     * @param exception
     *            the exception
     */
    void invalidXMLError( SAXException exception );

    /**
     * Error check
     * 
     * @return true if errors were reported
     */
    boolean hasErrors();

    /**
     * Unknown node type
     * 
     * @param sourceType
     *            source type enum
     * @param sourceName
     *            the name of the object referring to this type
     * @param nodeType
     *            node type name
     */
    void unknownNodeType( Source sourceType, String sourceName, String nodeType );

    /**
     * Unknown host
     * 
     * @param sourceType
     *            source type enum
     * @param sourceName
     *            the name of the object referring to this host
     * @param host
     *            host name
     */
    void unknownHost( Source sourceType, String sourceName, String host );

    /**
     * Unknown router
     * 
     * @param sourceType
     *            source type enum
     * @param sourceName
     *            the name of the object referring to this router
     * @param router
     *            router name
     */
    void unknownRouter( Source sourceType, String sourceName, String router );

    /**
     * Unknown module name
     * 
     * @param sourceType
     *            source type enum
     * @param sourceName
     *            the name of the object referring to this module
     * @param name
     *            module name
     */
    void unknownModuleName( Source sourceType, String sourceName, String name );

    /**
     * Invalid value
     * 
     * @param source
     *            the source
     * @param key
     *            the key
     * @param value
     *            the value
     */
    void invalidParameter( IModelObject source, String key, String value );

    /**
     * Invalid value
     * 
     * @param source
     *            the source
     * @param key
     *            the key
     * @param value
     *            the value
     * @param detail
     *            reason
     */
    void invalidParameter( IModelObject source, String key, String value, String detail );

    /**
     * Invalid parameter use
     * 
     * @param source
     *            the source
     * @param key
     *            the key
     * @param value
     *            the value
     */
    void invalidParameterUse( IModelObject source, String key, String value );

    /**
     * Port conflicts report
     * 
     * @param list
     *            list of conflicting ports
     */
    void conflictingPorts( List< PortInformation > list );

    /**
     * Resets the state of the validation callback.
     */
    void reset();
}
