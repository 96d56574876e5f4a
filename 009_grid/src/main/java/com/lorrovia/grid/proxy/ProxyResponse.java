/*
 * Holds the result of one proxied call: a return value, or an exception when the exception flag
 * bit is set. On the server side, init with a channel and setObjectMethodInfo are followed by
 * send, which serializes through getBytes. Threads calling ack block until a channel write
 * callback sets sent. On the calling side, init with a return type is followed by
 * deserializeFromBytes. The wire form is an outer envelope holding a flags byte and a boolean.
 * That boolean says whether the codec-encoded payload follows inline or as a ProxyInputStream.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.proxy.codec.CodecChain;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

public class ProxyResponse extends ProxyPacket
{
    static final String FILE_VERSION = "$Revision: 7509 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyResponse.java $";

    private static final GridLogger logger = GridLogger.getLogger( ProxyResponse.class );

    /**
     * Bit in flags meaning returnValue is an exception to rethrow, not a normal result.
     */
    static final byte FLAG_IS_EXCEPTION = 0x01;

    /**
     * sent and failed are written together under this object's lock by the two signal methods, and
     * ack reads them under the same lock.
     */
    protected boolean sent;
    protected boolean failed;

    private Class<?> returnType;
    private ProxyServerImpl.ObjectInfo objectInfo;
    private ProxyServerImpl.MethodInfo methodInfo;
    private byte flags;
    /**
     * Holds an oversized payload while it is being streamed. It is closed and cleared if the write
     * fails.
     */
    private ProxyInputStream autoStream;

    Object returnValue;

    ProxyResponse( Registry registry, Class<?> returnType )
    {
        this.registry = registry;
        this.returnType = returnType;
    }

    ProxyResponse( Registry registry, ProxyChannel proxyChannel, long methodId, long requestNo )
    {
        super( registry, TYPE_RESPONSE, proxyChannel, methodId, requestNo );

    }

    /**
     * Clears only data and returnValue. Flags, sent state and channel fields stay until the next
     * init.
     */
    void reset()
    {
        data = null;
        returnValue = null;

    }

    void init( Registry registry, Class<?> returnType )
    {
        this.registry = registry;
        this.returnType = returnType;

        sent = false;
        failed = false;
        flags = 0;
        returnValue = null;
        autoStream = null;
    }

    /**
     * Clears methodInfo and objectInfo. For a non-exception response, setObjectMethodInfo must run
     * before serialization, because getBytes reads methodInfo's return type.
     */
    void init( Registry registry, ProxyChannel proxyChannel, long methodId, long requestNo )
    {
        this.registry = registry;
        this.proxyChannel = proxyChannel;
        this.methodId = methodId;
        this.requestNo = requestNo;

        this.methodInfo = null;
        this.objectInfo = null;

        marshalled = false;
        data = null;

        sent = false;
        failed = false;

        flags = 0;
        autoStream = null;
    }

    void setObjectMethodInfo( ProxyServerImpl.ObjectInfo objectInfo, ProxyServerImpl.MethodInfo methodInfo )
    {
        this.objectInfo = objectInfo;
        this.methodInfo = methodInfo;
    }

    /**
     * Any Throwable from the inherited sendImpl marks the response as failed, so ack waiters are
     * released. It is then checked for out-of-memory and logged.
     */
    void send()
    {
        try
        {
            sendImpl();
        }
        catch( Throwable t )
        {
            signalWriteToChannelFailed( null, 0, null );
            NodeImpl.checkOOM( t );
            logger.error( "sending response failed", t );
        }
    }

    /**
     * Interrupts are swallowed and the wait resumes, so this returns only after one of the signal
     * methods has set sent. The result is true when the write succeeded.
     */
    boolean ack()
    {
        synchronized( this )
        {
            while( !sent )
            {
                try
                {
                    wait();
                }
                catch( InterruptedException ignore )
                {
                }
            }
        }
        return !failed;
    }

    @Override
    protected void signalWriteToChannelFailed( ProxyChannel proxyChannel, long requestNo, IOException ioe )
    {
        // Closing the large-payload stream on failure drops the buffered response it wraps.
        if( autoStream != null )
        {
            try
            {
                autoStream.close();
            }
            catch( IOException ignore )
            {
            }
            autoStream = null;
        }
        synchronized( this )
        {
            sent = true;
            failed = true;
            // notifyAll wakes every thread blocked in ack, not just one.
            notifyAll();
        }
    }

    @Override
    protected void signalWriteToChannelOk( ProxyChannel proxyChannel )
    {
        synchronized( this )
        {
            sent = true;
            failed = false;
            notifyAll();
        }
    }

    boolean isException()
    {
        return ( flags & FLAG_IS_EXCEPTION ) != 0;
    }

    void setException()
    {
        flags |= FLAG_IS_EXCEPTION;
    }

    /**
     * Works in two passes with one cached writer. The first pass writes returnValue, as any object
     * for exceptions, as the declared type otherwise, and not at all for void methods, and encodes
     * it with the target object's codec chain. After a reset, the second pass writes flags, the
     * stream boolean and the payload into the outer envelope.
     */
    private byte[] getBytes() throws IOException
    {
        ProxyObjectWriter pow = ProxyObjectWriter.getCached( true );
        try
        {
            pow.setRegistry( registry );
            pow.setDestinationAddress( proxyChannel.getRemoteAddress() );
            if( isException() )
            {
                pow.writeAnyObject( returnValue );
            }
            else if( methodInfo.getReturnType( null ) != void.class )
            {
                pow.writeObject( returnValue, methodInfo.getReturnType( null ) );
            }
            // Without objectInfo, no codec chain is applied to the payload.
            CodecChain codecChain = ( objectInfo == null )
                                                          ? null
                                                          : objectInfo.getCodecChain( objectInfo.data.classLoader, methodInfo );
            byte[] responseData = pow.getBytes( codecChain );
            pow.reset();
            pow.setRegistry( registry );
            pow.setDestinationAddress( proxyChannel.getRemoteAddress() );
            pow.writeByte( flags );
            // large responses are sent as a stream instead of inline bytes
            if( responseData != null && responseData.length > 524288 )
            {
                // Kept in autoStream so a later write failure can close it. A 600000-byte payload
                // takes this path, while one of exactly 524288 bytes stays inline.
                autoStream = new ProxyInputStream( new ByteArrayInputStream( responseData ) );
                pow.writeBoolean( true );
                pow.writeObject( autoStream, ProxyInputStream.class );
            }
            else
            {
                pow.writeBoolean( false );
                pow.writeBytes( responseData );
            }
            // The outer envelope itself is never codec-encoded, so a reader can always decode the
            // flags and stream marker.
            byte[] bytes = pow.getBytes( (CodecChain) null );
            pow.reset();
            return bytes;
        }
        finally
        {
            pow.release();
        }
    }

    /**
     * Makes up to three attempts. First it tries the real result. If that fails and the result was
     * not already an exception, it retries with a ProxyException wrapping the failure. If data is
     * still null, it makes a last attempt with new ProxyException(t). It can still return null,
     * which deserializeFromBytes on the other side turns into an exception. A ProxyException on
     * the first attempt is not logged.
     */
    @Override
    protected byte[] serializeToBytes() throws IOException
    {
        byte[] data = null;
        try
        {
            data = getBytes();
        }
        catch( Throwable t )
        {
            if( !( t instanceof ProxyException ) )
            {
                logger.error( "failed to serialize response", t );
            }
            if( !isException() )
            {
                setException();
                this.returnValue = new ProxyException( "failed to serialize response", t );
                try
                {
                    data = getBytes();
                }
                catch( Throwable tt )
                {
                    logger.error( "failed to serialize response", tt );
                    this.returnValue = new ProxyException( "failed to serialize response", tt );
                }
            }
            if( data == null )
            {
                returnValue = new ProxyException( t );
                try
                {
                    data = getBytes();
                }
                catch( Throwable tt )
                {
                    logger.error( "failed to serialize response", tt );
                }
            }
        }
        return data;
    }

    /**
     * Reads only the envelope of a response that will not be deserialized, so that a streamed
     * payload gets closed. On the selector loop thread, the close is run on a new daemon thread
     * instead of that thread. Any IOException is ignored.
     */
    static void consumeStream( Registry registry, byte[] data )
    {
        ProxyObjectReader por =
            ProxyObjectReader.getCached( registry, data, ProxyInputStream.class.getClassLoader(), null, true, null );
        try
        {
            por.readByte();
            if( por.readBoolean() )
            {
                final ProxyInputStream pis = por.readObject( ProxyInputStream.class );
                por.resetImpl();
                if( ProxyChannel.isSelectorLoopThread() )
                {
                    new Thread()
                    {
                        {
                            setDaemon( true );
                            start();
                        }

                        @Override
                        public void run()
                        {
                            try
                            {
                                pis.close();
                            }
                            catch( IOException ignore )
                            {
                            }

                        }
                    };
                }
                else
                {
                    pis.close();
                }
            }
            else
            {
                por.resetImpl();
            }
        }
        catch( IOException ignore )
        {
        }
        finally
        {
            por.release();
        }
    }

    /**
     * Null data means the sender could not serialize and is turned into a ProxyException. Empty
     * data is turned into a ProxyDisconnectedException. Otherwise the envelope is read, a streamed
     * payload is drained byte by byte into memory, and the reader is reset onto the payload with
     * the given codec chain before the value is read.
     */
    void deserializeFromBytes( byte[] data, ClassLoader cl, CodecChain codecChain, InetSocketAddress sourceChannelAddress )
        throws IOException
    {
        ProxyInputStream pis = null;
        try
        {
            if( data == null )
            {
                setException();
                returnValue = new ProxyException( "remote jvm failed to serialize response for this request" );
            }
            else if( data.length == 0 )
            {
                setException();
                returnValue = new ProxyDisconnectedException();
            }
            else
            {
                ProxyObjectReader por =
                    ProxyObjectReader.getCached( registry, data, cl, null, true, sourceChannelAddress );
                try
                {
                    flags = por.readByte();
                    boolean streamData = por.readBoolean();
                    byte[] responseData = null;
                    if( streamData )
                    {
                        pis = por.readObject( ProxyInputStream.class );
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int b = 0;
                        while( ( b = pis.read() ) != -1 )
                        {
                            baos.write( b );
                        }
                        responseData = baos.toByteArray();
                    }
                    else
                    {
                        responseData = por.readBytes();
                    }
                    por.resetImpl( registry, responseData, cl,
                                   codecChain, true, sourceChannelAddress );
                    if( isException() )
                    {
                        returnValue = por.readAnyObject();
                    }
                    else
                    {
                        // For void methods, returnValue is left untouched, which is null after
                        // init.
                        if( returnType != void.class )
                        {
                            returnValue = por.readObject( returnType );
                        }
                    }
                    por.resetImpl();
                }
                finally
                {
                    por.release();
                }
            }
        }
        catch( IOException ioe )
        {
            // A disconnect is rethrown without logging. Every other IOException is logged and then
            // rethrown.
            if( !( ioe instanceof ProxyDisconnectedException ) )
            {
                logger.error( "failed to deserialize response", ioe );
            }
            throw ioe;
        }
        finally
        {
            // The stream is closed whether decoding succeeded or failed.
            if( pis != null )
            {
                pis.close();
            }
        }
    }

}
