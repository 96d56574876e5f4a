/*
 * Runs a grid method payload through an ordered list of codec entries, encoding from first to last
 * and decoding from last to first so that each stage undoes the matching one. Each encode stage
 * puts a 4-byte big-endian header in front of its result. The header holds the stage's input
 * length when the codec encoded, or -1 when the codec passed the bytes through, and decode uses it
 * to decide whether to call the codec at all. Codec instances come from a static pool keyed by
 * class loader and class name. getCodec applies settings and calls init before each use, and
 * releaseCodec resets the instance and returns it to the pool in a finally block.
 */
package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This class manages encoding and decoding of grid objects.
 */
public class CodecChain {
    static final String FILE_VERSION = "$Revision: 6258 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/codec/CodecChain.java $";
    
    private static final GridLogger logger = GridLogger.getLogger(CodecChain.class);

    /** Pooled codec instances per class loader and implementation class name */
    private static Map<ClassLoader, Map<String, List<Codec>>> codecCache = new WeakHashMap<ClassLoader, Map<String, List<Codec>>>();
    
    private final ClassLoader cl;
    /** These can have null (absent) entries */
    private final CodecData[] cds;
    private final String methodName;
    
    public CodecChain(String methodName, ClassLoader cl, CodecData[] cds) {
         this.methodName = methodName;
        this.cl = cl;
        this.cds = cds;
    }
    
    private void trace(String message) {
        logger.trace(methodName + ": " + message);
    }
    
    /**
     * Each non-null stage's output becomes the next stage's input. For example, a 100-byte payload
     * that one codec encrypts to 128 bytes leaves that stage as 132 bytes, with a header of 100.
     */
    public byte[] encode(Registry registry, byte[] bytes, boolean isReturnValue,
                                            String destinationId, boolean isClientDestination)
    throws IOException
    {
        for (int i = 0; i < cds.length; i++) {
            if (cds[i] != null) {
                Codec codec = getCodec(cds[i].getImplClassName(), cds[i].getSettings());
                try {
                    EncoderInput in = new EncoderInput(registry, bytes, isReturnValue, destinationId, isClientDestination);
                    CodecOutputStreamer out = new CodecOutputStreamer();
                    // The length is written before the codec runs, so the codec appends its output
                    // after the header and must leave these 4 bytes alone.
                    out.writeHeader(in.size());
                    boolean skippedEncoding = !codec.encode(in, out);
                    if (skippedEncoding) {
                        // writeHeader resets the stream, which drops anything the codec wrote
                        // before returning false. The result is the -1 header followed by the raw
                        // input, so a skipped 100-byte input becomes 104 bytes.
                        out.writeHeader(-1);
                        out.write(in.buf, in.offset, in.size);
                    }
                    bytes = out.toByteArray();
                    if (logger.isTraceEnabled()) {
                        if (skippedEncoding) {
                            trace(cds[i].getImplClassName() + " encoding " + 
                                        (isReturnValue ? "response" : "request") +
                                        " skipped");
                        }
                        else {
                            // The 4 header bytes are subtracted so that the trace reports only the
                            // codec's own output size.
                            trace(cds[i].getImplClassName() + " encoded " +
                                        (isReturnValue ? "response " : "request ") +
                                        in.size() + " -> " + (bytes.length - 4) + " bytes");
                        }
                    }
                }
                finally {
                    // The instance goes back to the pool even when encode throws.
                    releaseCodec(codec);
                }
            }
        }
        return bytes;
    }
    
    private class CodecOutputStreamer extends CodecOutputStream {
        /**
         * reset() sets the write count to zero, so the header always lands in bytes 0-3, and
         * anything already written is discarded. A value of 100 is written as 0, 0, 0, 100.
         */
        void writeHeader(int header) {
            reset(); // force write to front of byte array
            write((header >> 24) & 0xFF);
            write((header >> 16) & 0xFF);
            write((header >> 8) & 0xFF);
            write(header & 0xFF);
        }
    }
    
    /**
     * The buffer is sized exactly to the length taken from the stage header; offset is always 0
     * and size is that length.
     */
    private static class DecoderOutput implements CodecOutput {
        byte[] buf;
        public DecoderOutput(int targetSize) {
            buf = new byte[targetSize];
        }

        public byte[] array() {
            return buf;
        }

        public int offset() {
            return 0;
        }

        public int size() {
            return buf.length;
        }
        
        public void write(CodecInputStream cis) throws IOException {
            // A single read copies at most buf.length bytes from the stream's remaining window.
            cis.read(buf);
        }
        
        public void write(CodecInput in) throws IOException {
            // Copies exactly size() bytes from the input window, so the input must hold at least
            // the target length.
            System.arraycopy(in.array(), in.offset(), buf, 0, size());
        }
    }
    
    private class DecoderInput extends EncoderInput {
        int header;
        String sourceId;
        boolean isClientSource;
        DecoderInput(Registry registry, byte[] buf, boolean isReturnValue, String sourceId, boolean isClientSource) {
            super(registry, buf, isReturnValue, null, false);
            this.sourceId = sourceId;
            this.isClientSource = isClientSource;
            // Reassembles the big-endian header written by writeHeader; the buffer must contain at
            // least 4 bytes.
            header = ((buf[offset] & 0xFF) << 24) +
                     ((buf[offset + 1] & 0xFF) << 16) +
                     ((buf[offset + 2] & 0xFF) << 8) +
                     (buf[offset + 3] & 0xFF);
            // The superclass set offset to 0, so the input window now starts just past the header
            // and is 4 bytes shorter.
            offset = 4;
            size -= 4;
        }
        int getHeader() {
            return header;
        }
        @Override
        public String getSourceId() {
            return sourceId;
        }
        @Override
        public boolean isClientSource() {
            return isClientSource;
        }
    }
    
    /**
     * Gives a codec a view of the whole array. The source accessors here return null and false;
     * DecoderInput overrides them, and passes null and false for the destination.
     */
    private class EncoderInput implements CodecInput {
        byte[] buf;
        int offset;
        int size;
        CodecInputStream cis;
        boolean isReturnValue;
        String destinationId;
        boolean isClientDestination;
        Registry registry;
        EncoderInput(Registry registry, byte[] buf, boolean isReturnValue, String destinationId, boolean isClientDestination) {
            this.registry = registry;
            this.isReturnValue = isReturnValue;
            this.destinationId = destinationId;
            this.isClientDestination = isClientDestination;
            this.buf = buf;
            offset = 0;
            size = buf.length;
        }
        public byte[] array() {
            return buf;
        }
        /**
         * The stream is created once and reused, so repeated calls share one read position.
         */
        public CodecInputStream asStream() {
            if (cis == null) {
                cis = new CodecInputStream(this);
            }
            return cis;
        }
        public int offset() {
            return offset;
        }
        public int size() {
            return size;
        }
        public boolean isReturnValue() {
            return isReturnValue;
        }
        public String getDestinationId() {
            return destinationId;
        }
        public String getSourceId() {
            return null;
        }
        public boolean isClientSource() {
            return false;
        }
        public boolean isClientDestination() {
            return isClientDestination;
        }
        public Registry getRegistry() {
            return registry;
        }
    }
    
    /**
     * Stages are walked in reverse. If A encoded before B, the bytes are B's header around A's
     * header, so B is undone first and its output exposes A's header.
     */
    public byte[] decode(Registry registry, byte[] bytes, boolean isReturnValue,
                            String sourceId, boolean isClientSource)
    throws IOException
    {
        for (int i = cds.length - 1; i >= 0; i--) {
            if (cds[i] != null) {
                DecoderInput in = new DecoderInput(registry, bytes, isReturnValue,
                                                            sourceId, isClientSource);
                int targetSize = in.getHeader();
                // A negative header means the codec passed the bytes through on encode. The
                // payload after the header is copied out without taking an instance from the pool.
                if (targetSize < 0) {
                    if (logger.isTraceEnabled()) {
                        trace(cds[i].getImplClassName() + " decoding " +
                                                (isReturnValue ? "response" : "request") +
                                                " skipped");
                    }
                    bytes = new byte[in.size()];
                    System.arraycopy(in.array(), in.offset(), bytes, 0, in.size());
                }
                else {
                    // A non-negative header is the length this stage must restore, and the output
                    // buffer is sized to it.
                    Codec codec = getCodec(cds[i].getImplClassName(), cds[i].getSettings());
                    try {
                        DecoderOutput out = new DecoderOutput(targetSize);
                        codec.decode(in, out);
                        bytes = out.array();
                        if (logger.isTraceEnabled()) {
                            trace(cds[i].getImplClassName() + " decoded " + 
                                                        (isReturnValue ? "response " : "request ") +
                                                        in.size() + " -> " + bytes.length + " bytes");
                        }
                    }
                    finally {
                        releaseCodec(codec);
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * reset runs before pooling. The pool key is the instance's runtime class name, which matches
     * the name getCodec looked up whenever the loader returns a class of that name.
     */
    private void releaseCodec(Codec codec) {
        codec.reset();
        Map<String, List<Codec>> cache = null;
        // The global lock is held only while the per-loader map is found or created. Separate
        // locks on the map and on each list let codecs of different classes be handed out
        // concurrently.
        synchronized (codecCache) {
            cache = codecCache.get(cl);
            if (cache == null) {
                codecCache.put(cl, cache = new HashMap<String, List<Codec>>());
            }
        }   
        
        List<Codec> list = null;
        synchronized (cache) {
            list = cache.get(codec.getClass().getName());
            if (list == null) {
                cache.put(codec.getClass().getName(), list = new ArrayList<Codec>());
            }
        }
        
        // Save codec for later reuse
        synchronized (list) {
            list.add(codec);
        }
    }
    
    /**
     * Reuses a pooled instance when one is idle; otherwise the class is loaded from cl and built
     * with Class.newInstance, which needs an accessible no-arg constructor.
     */
    private Codec getCodec(String implClassName, CodecSettings settings) {
        Map<String, List<Codec>> cache = null;
        synchronized (codecCache) {
            cache = codecCache.get(cl);
            if (cache == null) {
                codecCache.put(cl, cache = new HashMap<String, List<Codec>>());
            }
        }   
        
        List<Codec> list = null;
        synchronized (cache) {
            list = cache.get(implClassName);
            if (list == null) {
                cache.put(implClassName, list = new ArrayList<Codec>());
            }
        }
        
        Codec codec = null;
        // The list lock stays held during class loading and construction, so concurrent callers
        // for the same class wait on it.
        synchronized (list) {
            if (list.isEmpty()) {
                Class<?> codecClass = null;
                try {
                    codecClass = cl.loadClass(implClassName);
                    codec = (Codec) codecClass.newInstance();
                }
                catch (Throwable t) {
                    // checkOOM is called first; the failure is then wrapped in a RuntimeException
                    // that names the class.
                    NodeImpl.checkOOM(t);
                    throw new RuntimeException("failed to create codec " + implClassName, t);
                }
            }
            else {
                codec = list.remove(0);
            }
        } 
        // Settings are applied on every checkout, so a reused instance takes the current entry's
        // settings. Applying settings before init follows the Codec contract.
        codec.applySettings(settings);
        codec.init();
        return codec;
    }
}
