/*
 * Collects string pieces for federation property keys: the "fed." prefix, suffixes named after
 * ServerDefinition's id, host, port, sslPort and type fields, and three whole keys.
 */
package com.lorrovia.security.authen.federation;

public final class ServerFederationConstants
{
    
    public final static String PROPERTIES_FEDERATION_PRE_TAG                =   "fed.";
    public final static String PROPERTIES_FEDERATION_ID_POST_TAG            =   ".id";
    public final static String PROPERTIES_FEDERATION_HOST_POST_TAG          =   ".host";
    public final static String PROPERTIES_FEDERATION_PORT_POST_TAG          =   ".port";
    public final static String PROPERTIES_FEDERATION_SSL_PORT_POST_TAG      =   ".sslPort";
    public final static String PROPERTIES_FEDERATION_TYPE_POST_TAG          =   ".type";

    /**
     * Unlike the pieces above, these are complete keys that already start with the "fed." prefix.
     */
    public final static String PROPERTIES_FEDERATION_SERVERS_TAG            =   "fed.servers";
    public final static String PROPERTIES_FEDERATION_FEDERATING_SERVER_TAG  =   "fed.hub.id";
    public final static String PROPERTIES_FEDERATION_LOCAL_ID_TAG           =   "fed.local.id";
    
}
