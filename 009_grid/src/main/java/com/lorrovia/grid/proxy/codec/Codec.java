package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.meta.API;

import java.io.IOException;

/**
 * Interface for encoding/decoding grid components for enhancements to the 
 * core grid communication mechanism.
 * <p>
 * A Codec implementation is registered using ProxyServer.registerCodec() on
 * each JVM that will receive that method invocation. Both the invoking Grid
 * Entity and the Grid Near Entity MUST register the same Codec!
 * <p>
 * Actual Codec instances are constructed, as needed, via a zero-arg
 * constructor and are only used for encoding/decoding a single grid
 * method invocation at a time. Instances are pooled and reused, so an
 * implementation does not need to worry about multi-threading issues.
 * 
 * @see ProxyServer#registerCodec
 */
@API
public interface Codec {
    /**
     * Invoked before encoding/decoding is to be performed. Default setting
     * are applied prior to invoking this method.
     * @see #applySettings
     */
    public void init();
    
    /**
     * Invoked after encoding/decoding is complete; allowing the codec instance
     * to be recycled. The Codec instance should dispose of any dynamic
     * resources here.
     */
    public void reset();
    
    /**
     * Invoked when this codec should forever discard it's dynamic
     * resources; i.e. release those resources for garbage collection.
     */
    public void dispose();
    
    /**
     * Applies setting data associated with the codec to the Codec instance.
     * Available setting values are directly set prior to the {@link #init} 
     * invocation. Setting values that are not found will remain as defaults.
     * @param settings the configuration settings associated with this codec 
     * instance.
     */
    public void applySettings(CodecSettings settings);
    
    /**
     * Decode the incoming encoded bytes into the provided output buffer.
     * @param in the incoming encoded data.
     * @param out the output buffer to fill with decoded data.
     * @throws IOException if some sort of I/O error occurs. This is not
     * blocked; rather it can be used to communicate any encoding/decoding
     * error.
     */
    public void decode(CodecInput in, CodecOutput out) throws IOException;
    
    /**
     * Encode/encrypt the inbound bytes to the output stream. This is invoked
     * for both requests and responses.
     * @param in the inbound bytes that need to be encoded. The
     * {@link CodecInput#isReturnValue()} will indicate whether this
     * is the inbound request or return value (outbound request is upstream;
     * outbound return value is downstream).
     * @param out the output stream to write the encoded data. Note that
     * the output stream already holds a 4-byte size header. That value
     * should be preserved during this processing.
     * @return <code>true</code> if encoding was performed; <code>false</code>
     * if the input stream should be used directly without any encoding.
     * @throws IOException if some sort of I/O error occurs. This is not
     * blocked; rather it can be used to communicate any encoding/decoding
     * error; i.e. encryption failure.
     */
    public boolean encode(CodecInput in, CodecOutputStream out) throws IOException;
}
