/*
 * Handles server-federation requests. readEvent(StringTokenizer) parses request-specific
 * attributes into fields, and process() dispatches on the request type to register a server,
 * remove one or list the known ones; a multi-server registration is rejected as not implemented.
 * Federation membership lives in an LSServiceProperties object that is loaded lazily and cached in
 * a field, so every handler on one instance works on the same copy, and changes are written back
 * with store(). Each handler ends by serializing a result, either a Boolean or the server map,
 * behind a standard reply header via prepareAndWriteReply.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.ServerFederationManagerRemoteImpl;
import com.lorrovia.security.authen.federation.ServerDefinition;
import com.lorrovia.security.common.LSServiceProperties;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.ServerFederationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class ServerServerFederationEvent extends BaseServerFederationEvent implements ServerEvent
{

    public void cleanup() {
    }

    @Override
    public int process(SecurityContext _ctx) throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;

        try
        {
            // An unknown type, or the not-implemented exception from processRegisterServers, is
            // caught below and becomes status 1, an error reply and EVENT_ERROR.
            switch (getReqType())
            {
                case REQUEST_TYPE_REGISTER_SERVER:
                    retVal = processRegisterServer(_ctx);
                    break;
                case REQUEST_TYPE_REGISTER_SERVERS:
                    retVal = processRegisterServers(_ctx);
                    break;
                case REQUEST_TYPE_REMOVE_SERVER:
                    retVal = processRemoveServer(_ctx);
                    break;
                case REQUEST_TYPE_GET_KNOWN_SERVERS:
                    retVal = processGetKnownServers(_ctx);
                    break;
                default:
                    Object[] args = { ("(requestType=" + getReqType() + ")")};
                    throw new GeneralLawsonSecurityException(new Message(this,
                                    "BAD_REQUEST_TYPE", args));
            }
        }
        catch (GeneralLawsonSecurityException e)
        {
            setStatusMsg("Lawson Security Error: Please check log files for details\n");
            setStatus(1);
            writeReply();
            retVal = EventConstants.EVENT_ERROR;
        }

        return retVal;
    }

    @Override
    protected void readEvent(StringTokenizer _strTokenizer) throws GeneralLawsonSecurityException
    {
        readStdHeader(_strTokenizer);

        // Unlike process(), this switch has no catch, so a bad type or a failed attribute read
        // propagates straight to the caller.
        switch (getReqType())
        {
            case REQUEST_TYPE_REGISTER_SERVER:
                // Registration attributes are read one after another from the same tokenizer, in
                // this order: ID, NAME, PORT, SECURE_PORT, TYPE, PINGONLY.
                readServerId(_strTokenizer);
                readServerName(_strTokenizer);
                readPort(_strTokenizer);
                readSecurePort(_strTokenizer);
                readType(_strTokenizer);
                readQuick(_strTokenizer);
                break;
            case REQUEST_TYPE_REGISTER_SERVERS:
                readServers(_strTokenizer);
                break;
            case REQUEST_TYPE_REMOVE_SERVER:
                readServerId(_strTokenizer);
                break;
            case REQUEST_TYPE_GET_KNOWN_SERVERS:
                // Listing known servers needs nothing beyond the standard header.
                break;
            default:
                throw new GeneralLawsonSecurityException(new Message("Not an server federation Event"));
        }
    }

    @Override
    public void readEvent() throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
    }

    @Override
    public String getMsgName()
    {
        return null;
    }

    private int prepareAndWriteReply(Serializable _data) throws GeneralLawsonSecurityException
    {
        int retVal = 2;
        // At this point, we know if we have a return string or not.. so lets
        // generate it
        StringBuffer msg = new StringBuffer();
        // The header is built first; if serialization fails it is dropped and only a status reply
        // goes out.
        appendStdReply(msg, getReqTypeStr());

        // Generate the return string
        byte[] objectByteArr = null;
        try
        {
            objectByteArr = serializeData(_data);
        }
        catch (Exception e)
        {
            String message = "Error:  Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            // process() returns the handler's value as it is, so on a serialization failure the
            // event's result is 3 rather than 2.
            retVal = 3;
            writeReply();
            return retVal;
        }

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);

        return retVal;
    }

    private int processTestServer(SecurityContext _ctx) throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;


        return retVal;
    }

    /**
     * Lists the servers that this server is aware of.
     */
    private int processGetKnownServers(SecurityContext _ctx) throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        LSServiceProperties props = loadProperties(_ctx);
        // The map held by the cached properties object is serialized whole as the reply payload,
        // keyed by a String per server.
        HashMap<String,ServerDefinition> servers = props.getFederatedServers();
        retVal = prepareAndWriteReply(servers);
        return retVal;
    }

    /**
     * Removes the server from the federation.  This answers FALSE if the server is not part of the federation.
     */
    private int processRemoveServer(SecurityContext _ctx) throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        LSServiceProperties props = loadProperties(_ctx);

        // Membership is checked against the serverId read by readServerId; an unknown id gets a
        // FALSE reply and leaves the stored properties untouched.
        if(props.hasFederatedServer(serverId))
        {
            props.removeServerFromFederation(serverId);
            // The removal is written back with store() before the TRUE reply is sent.
            persistProperties(_ctx ,props);
            retVal = prepareAndWriteReply(Boolean.TRUE);
        }
        else
        {
            retVal = prepareAndWriteReply(Boolean.FALSE);
        }
        return retVal;
    }

    private int processRegisterServers(SecurityContext _ctx) throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "processRegisterServers");

    }

    /**
     * Registers a server with the service federation.  If the server is already registered, then it returns TRUE.
     * If the server is not registered, and there is a problem registering it, then the server returns FALSE.  Otherwise
     * it should return TRUE.
     */
    private int processRegisterServer(SecurityContext _ctx) throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        LSServiceProperties props = loadProperties(_ctx);
        // An id already in the federation is answered TRUE at once, without contacting the server
        // or rewriting the properties.
        if(props.hasFederatedServer(serverId))
        {
            retVal = prepareAndWriteReply(Boolean.TRUE);
        }
        else
        {
            // Built from the attributes parsed in readEvent, so readEvent must have run on this
            // same instance.
            ServerDefinition incoming = new ServerDefinition(serverId,serverName,
                port,sslPort,type);
            // Only a server that answers the ping is added and stored; a failed ping yields FALSE
            // with nothing persisted.
            boolean success = pingServer(_ctx,incoming );
            if(success)
            {
                props.addServerToFederation(incoming);
                persistProperties(_ctx, props);
                retVal = prepareAndWriteReply(Boolean.TRUE);
            }
            else
            {
                retVal = prepareAndWriteReply(Boolean.FALSE);
            }
        }
        return retVal;
    }

    /**
     * Pings the server through the remote federation manager.
     */
    private boolean pingServer(SecurityContext _ctx,ServerDefinition _server) throws GeneralLawsonSecurityException
    {
        // A new remote federation manager is created for each ping.
        ServerFederationManager sfm = new ServerFederationManagerRemoteImpl();
        return sfm.pingServer(_ctx, _server);
    }

    private void readServerId(StringTokenizer _strTokenizer) throws GeneralLawsonSecurityException
    {
        String[ ] msgAttr = null;
        msgAttr = getNextMsgAttribute(_strTokenizer,
            "ID", true);
        // The attribute value is taken from element 1 of the returned array.
        setServerId(msgAttr[1]);
    }

    private void readServerName(StringTokenizer _strTokenizer) throws GeneralLawsonSecurityException
    {
        String[ ] msgAttr = null;
        msgAttr = getNextMsgAttribute(_strTokenizer,
            "NAME", true);
        setServerName(msgAttr[1]);
    }

    private void readPort(StringTokenizer _strTokenizer) throws GeneralLawsonSecurityException
    {
        String[ ] msgAttr = null;
        msgAttr = getNextMsgAttribute(_strTokenizer,
            "PORT", true);
        // "8080" gives port 8080; a non-numeric value throws NumberFormatException from
        // Integer.parseInt, which is not a GeneralLawsonSecurityException.
        setPort(Integer.parseInt(msgAttr[1]));
    }

    private void readSecurePort(StringTokenizer _strTokenizer) throws GeneralLawsonSecurityException
    {
        String[ ] msgAttr = null;
        msgAttr = getNextMsgAttribute(_strTokenizer,
            "SECURE_PORT", true);
        setSslPort(Integer.parseInt(msgAttr[1]));
    }

    private void readType(StringTokenizer _strTokenizer) throws GeneralLawsonSecurityException
    {
        String[ ] msgAttr = null;
        msgAttr = getNextMsgAttribute(_strTokenizer,
            "TYPE", true);
        setType(msgAttr[1]);
    }

    private void readQuick(StringTokenizer _strTokenizer) throws GeneralLawsonSecurityException
    {
        String[ ] msgAttr = null;
        msgAttr = getNextMsgAttribute(_strTokenizer,
            "PINGONLY", true);
        // Boolean.parseBoolean yields true only for "true" in any letter case, so "TRUE" gives
        // true while "yes", "1" or null give false.
        boolean boolVal = Boolean.parseBoolean(msgAttr[1]);
        setQuick(boolVal);
    }

    private void readServers(StringTokenizer _strTokenizer) throws GeneralLawsonSecurityException
    {
        String[ ] msgAttr = null;

        msgAttr = getNextMsgAttribute(_strTokenizer,
            "SERVERS", true);

        // The value is a hex string that Converter turns back into an object, which is then cast
        // to a raw ArrayList; any other object type fails with ClassCastException.
        setServers((ArrayList)Converter.convertHexStringToObject(msgAttr[1]));
    }

    private void setServerId(String _id)
    {
        serverId = _id;
    }

    private void setServerName(String _server)
    {
        serverName = _server;
    }

    private void setPort(int _port)
    {
        port = _port;
    }

    private void setSslPort(int _port)
    {
        sslPort = _port;
    }

    private void setType(String _type)
    {
        type = _type;
    }

    private void setQuick(boolean _quick)
    {
        quick = _quick;
    }

    private void setServers(ArrayList _servers)
    {
        servers = _servers;
    }

    private void removeServerFromFederation(SecurityContext _ctx,String _serverId) throws GeneralLawsonSecurityException
    {
        loadProperties(_ctx).removeServerFromFederation(_serverId);
    }

    private LSServiceProperties loadProperties(SecurityContext _ctx) throws GeneralLawsonSecurityException
    {
        // Loaded on first use and reused afterwards, so a change made by one call is seen by later
        // calls on the same instance.
        if(properties == null)
        {
            properties = LSServiceProperties.loadProperties();
        }
        return properties;
    }

    private HashMap<String,ServerDefinition> getServers(SecurityContext _ctx) throws GeneralLawsonSecurityException
    {
        LSServiceProperties props = loadProperties(_ctx);
        return props.getFederatedServers();
    }

    private static boolean persistProperties(SecurityContext _ctx, LSServiceProperties _props) throws GeneralLawsonSecurityException
    {
        boolean success = false;
        // Calls store() on the given properties object; the calling handlers ignore the returned
        // flag.
        _props.store();
        return success;
    }

    /**
     * Filled by readServerId and used as the membership key for both register and remove.
     */
    private String          serverId;

    private String          serverName;

    private int             port;

    private int             sslPort;

    private String          type;

    private boolean         quick;

    private ArrayList<ServerDefinition> servers;

    /**
     * Cache for loadProperties; null until the first handler needs it.
     */
    private LSServiceProperties properties = null;

} // public class ServerServerFederationEvent ...
