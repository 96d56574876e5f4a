package com.lorrovia.grid.util.store;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyClientImpl;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.util.concurrent.DistributedLock;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.misc.Formatting;
import com.lorrovia.grid.util.thread.Dispatcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Application interface associated with application persisted data
 * <p>
 * Unless otherwise noted, all method variants with default values will return 
 * the default values if the request cannot be satisfied (ie. the data does not 
 * exist, or cannot be loaded into the required type). 
 */
@API
public class PersistedData implements PersistedDataProxy {

    /**
     * Type recorded for deletion markers, which carry no value.
     */
    static final String FILE_VERSION = "$Revision: 6862 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/store/PersistedData.java $";

    private static final GridLogger logger = GridLogger.getLogger( PersistedData.class );

    private static final String FILE_TYPE_UNKNOWN = "<unknown>";
    
    /**
     * Prefix of the index file kept next to each data file. The index file outlives the data as a
     * deletion marker.
     */
    private static final String INDEX_FILE_PREFIX = "#";
    
    /** Static singleton instance */
    private static PersistedData instance;
    
    /** Queue for distributing persisted data to other nodes asynchronously */
    private static PersistQueue queue;
    
    /** Root directory for all persisted data */
    private static File rootDir;
    
    
    /**
     * Internal method called during bootstrap to register the remote 
     * PersistedData proxy server.
     */
    public static synchronized void init() {
        // Repeated calls do nothing once the instance exists. The static accessors use instance,
        // queue and rootDir, so init must run before any of them.
        if ( instance == null ) {
            
            rootDir = Configuration.getConfigArea().getPersistedDataDirectory();
            queue = new PersistQueue();
            
            // The proxy is registered under this host name, "SYSTEM" and every configured
            // application name. PersistQueue addresses hosts by these keys when it sends changes.
            KeySet key = KeySet.createDefault( JVM.getLocal().getHostName() );
            key.add( KeySet.createDefault( "SYSTEM" ) );
            for ( NodeConfig.ModuleModelInfo module : NodeConfig.getCurrent().getModules() ) {
                key.add( KeySet.createDefault( module.getApplicationName() ) );
            }
            ProxyServer.registerProxy( PersistedDataProxy.class, key, instance = new PersistedData() );

        }
    }

    /**
     * Load a value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} with 
     * a null value as the default. 
     */
    public static <T> T loadObject( String name, Class<T> c ) {
        return loadObject( name, c, null );
    }

    /**
     * Load a value previously persisted into an input stream
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} with 
     * a byte[].class and converting the result into an InputStream.
     * 
     * @param name the data key
     * @return an input stream to the data, or null if it doesn't exist
     */
    public static InputStream loadStream( String name ) {

        byte[] bytes = loadObject( name, byte[].class );
    	if ( bytes != null ) {
    		return new ByteArrayInputStream( bytes );
    	} else {
    		return null;
    	}
    }

    /**
     * Load a value previously persisted into a byte array
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a byte[].class.
     * 
     * @param name the data key
     * @return a byte array, or null if it doesn't exist
     */
    public static byte[] loadBytes( String name ) {

    	return loadObject( name, byte[].class );
    }

    /**
     * Load a value previously persisted into a String
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a String.class.
     * 
     * @param name the data key
     * @return a string instance, or null if it doesn't exist
     */
    public static String loadString( String name ) {

    	return loadObject( name, String.class );
    }

    /**
     * Load a boolean value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a boolean.class and a default value of false.
     * 
     * @param name the data key
     * @return a boolean value, false if it doesn't exist
     */
    public static boolean loadBoolean( String name ) {

    	return loadObject( name, boolean.class, false );
    }

    /**
     * Load a byte value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a byte.class and a default value of 0.
     * 
     * @param name the data key
     * @return a byte value, 0 if it doesn't exist
     */
    public static byte loadByte( String name ) {

    	return loadObject( name, byte.class, (byte)0 );
    }
    
    /**
     * Load a char value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a char.class and a default value of 0.
     * 
     * @param name the data key
     * @return a char value, 0 if it doesn't exist
     */
    public static char loadChar( String name ) {

    	return loadObject( name, char.class, (char)0 );
    }
    
    /**
     * Load a short value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a short.class and a default value of 0.
     * 
     * @param name the data key
     * @return a short value, 0 if it doesn't exist
     */
    public static short loadShort( String name ) {

    	return loadObject( name, short.class, (short)0 );
    }
    
    /**
     * Load a int value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a int.class and a default value of 0.
     * 
     * @param name the data key
     * @return a int value, 0 if it doesn't exist
     */
    public static int loadInt( String name ) {

    	return loadObject( name, int.class, 0 );
    }

    /**
     * Load a long value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a long.class and a default value of 0.
     * 
     * @param name the data key
     * @return a long value, 0 if it doesn't exist
     */
    public static long loadLong( String name ) {

    	return loadObject( name, long.class, 0L );
    }
    
    /**
     * Load a float value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a float.class and a default value of 0.
     * 
     * @param name the data key
     * @return a float value, 0 if it doesn't exist
     */
    public static float loadFloat( String name ) {

    	return loadObject( name, float.class, 0F );
    }
    
    /**
     * Load a double value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a double.class and a default value of 0.
     * 
     * @param name the data key
     * @return a double value, 0 if it doesn't exist
     */
    public static double loadDouble( String name ) {

    	return loadObject( name, double.class, 0.0 );
    }

    /**
     * Load a value previously persisted into a byte array
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a byte[].class.
     * 
     * @param name the data key
     * @param defaultValue the default return value (can be null)
     * @return a byte array
     */
    public static byte[] loadBytes( String name, byte[] defaultValue ) {

    	return loadObject( name, byte[].class, defaultValue );
    }

    /**
     * Load a value previously persisted into a String instance
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a String.class.
     * 
     * @param name the data key
     * @param defaultValue the default return value (can be null)
     * @return a String instance
     */
    public static String loadString( String name, String defaultValue ) {

    	return loadObject( name, String.class, defaultValue );
    }

    /**
     * Load a boolean value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a boolean.class and the given default value.
     * 
     * @param name the data key
     * @param defaultValue the default return value
     * @return a boolean value, or the default value
     */
    public static boolean loadBoolean( String name, boolean defaultValue ) {

    	return loadObject( name, boolean.class, defaultValue );
    }

    /**
     * Load a byte value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a byte.class and the given default value.
     * 
     * @param name the data key
     * @param defaultValue the default return value
     * @return a byte value, or the default value
     */
    public static byte loadByte( String name, byte defaultValue ) {

    	return loadObject( name, byte.class, defaultValue );
    }

    /**
     * Load a char value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a char.class and the given default value.
     * 
     * @param name the data key
     * @param defaultValue the default return value
     * @return a char value, or the default value
     */
    public static char loadChar( String name, char defaultValue ) {

    	return loadObject( name, char.class, defaultValue );
    }
    
    /**
     * Load a short value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a short.class and the given default value.
     * 
     * @param name the data key
     * @param defaultValue the default return value
     * @return a short value, or the default value
     */
    public static short loadShort( String name, short defaultValue ) {

    	return loadObject( name, short.class, defaultValue );
    }
    
    /**
     * Load a int value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a int.class and the given default value.
     * 
     * @param name the data key
     * @param defaultValue the default return value
     * @return a int value, or the default value
     */
    public static int loadInt( String name, int defaultValue ) {

    	return loadObject( name, int.class, defaultValue );
    }
    
    /**
     * Load a long value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a long.class and the given default value.
     * 
     * @param name the data key
     * @param defaultValue the default return value
     * @return a long value, or the default value
     */
    public static long loadLong( String name, long defaultValue ) {

    	return loadObject( name, long.class, defaultValue );
    }    
    
    /**
     * Load a float value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a float.class and the given default value.
     * 
     * @param name the data key
     * @param defaultValue the default return value
     * @return a float value, or the default value
     */
    public static float loadFloat( String name, float defaultValue ) {

    	return loadObject( name, float.class, defaultValue );
    }
    
    /**
     * Load a double value previously persisted
     * <p>
     * This method is equivalent to calling {@link #loadObject(String, Class, Object)} 
     * with a double.class and the given default value.
     * 
     * @param name the data key
     * @param defaultValue the default return value
     * @return a double value, or the default value
     */
    public static double loadDouble( String name, double defaultValue ) {

    	return loadObject( name, double.class, defaultValue );
    }
    
    /**
     * Synchronize local and network versions. The most recent version found on 
     * any host is fetched and distributed to the other hosts; a most recent 
     * version that marks a deletion is removed locally.
     * <p>
     * This method is called on every data retrieval.
     * 
     * @param application the application name
     * @param name file name
     * @return the most recent serialized bytes, or NULL when nothing was fetched
     */
    private static byte[] synchronize( String application, String name ) {

        String fn = application + "/" + name;
        boolean retry = false;
        do {
            retry = false;
            FileInfo fi = instance.getFileInfo( application, name );
            Set<Long> set = new HashSet<Long>();
            // The set collects every distinct lastModified seen, with 0 for a host that has no
            // entry. More than one value means the hosts disagree and a sync is needed.
            set.add( fi == null ? 0 : fi.lastModified );
            String host = null;
            // host stays the local name unless a remote host holds a newer version.
            if ( fi != null ) {
                host = JVM.getLocal().getHostName();
            }
            String[] hosts = Node.getRegistry().listHosts();
            for ( String h : hosts ) {
                if ( !h.equals( JVM.getLocal().getHostName() ) ) {
                    PersistedDataProxy proxy = 
                        Node.getRegistry().getProxy( PersistedDataProxy.class, h );
                    if ( proxy != null ) {
                        ProxyClientImpl.setPrivilege( proxy, new Privilege() {} );
                        try {
                            FileInfo rfi = proxy.getFileInfo( application, name );
                            if ( rfi == null ) {
                                set.add( (long)0 );
                            } else {
                                set.add( rfi.lastModified );
                            }
                            // Keeps the newest version and the host holding it. On equal
                            // timestamps the one found first stays, so the local copy wins ties.
                            // With no local entry, the first answering host is taken even when it
                            // has none either.
                            if ( fi == null || ( rfi != null && rfi.lastModified > fi.lastModified ) ) {
                                fi = rfi;
                                host = h;
                            }
                        } catch ( ProxyException ignore ) { }
                    }
                }
            }
            if ( set.size() > 1 ) {
                logger.trace( "synchronization needed for " + fn + ", most recent file is on host " + host );
                // A newest entry with negative size marks a deletion. The local data is dropped
                // and that marker becomes the local index entry.
                if ( fi.size < 0 ) {
                    instance.remove( application, name, fi );
                } else {
                    PersistedDataProxy proxy = 
                        Node.getRegistry().getProxy( PersistedDataProxy.class, host );
                    if ( proxy != null ) {
                        ProxyClientImpl.setPrivilege( proxy, new Privilege() {} );
                        try {
                            // The fetched version is stored locally and queued for all other
                            // hosts. It is returned directly to the caller.
                            byte[] bytes = proxy.retrieve( application, name );
                            instance.store( application, fi, bytes );
                            queue.enqueue( new SaveEntry( application, fi, bytes ) );
                            return bytes;
                        } catch ( ProxyException ignore ) {
                            // A failed fetch restarts the whole comparison from the local entry.
                            // When no proxy is found for the chosen host, the loop ends and null
                            // is returned.
                            retry = true;
                        }
                    }
                }
            }
        } while ( retry );
        return null;
    }

    /**
     * Load a previously persisted value back into the JVM
     * <p>
     * 
     * There are three things that can make this method return a default value:
     * <p><ul>
     * <li>the requested value does not exist
     * <li>the saved data can not be read
     * <li>the saved data can not be converted into the desired type
     * </ul>
     * 
     * @param name the data key
     * @param c the desired return type
     * @param defaultValue the default return value (can be null)
     * @return the value, or the default value define above
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadObject( String name, Class<T> c, T defaultValue ) {
    
        String application = getCurrentApplicationName();
        byte[] fileBytes = synchronize( application, name );
        // Null means nothing was fetched from another host, so the local copy is used. A local
        // deletion marker yields the default.
        if ( fileBytes == null ) {
	        FileInfo fi = instance.getFileInfo( application, name );
	        if ( fi == null || fi.size < 0 ) {
	            return defaultValue;
	        }
            fileBytes = instance.retrieve( application, name );
        }
        if ( fileBytes != null ) {
            // Classes are resolved through the loader of the requested type.
            ProxyObjectReader por = ProxyObjectReader.getInstance( c.getClassLoader(), fileBytes );
            try {
                T o = por.readObject( c );
                if ( logger.isTraceEnabled() ) {
                    logger.trace( "successfully read persisted data for " + application + "/" + name );
                }
                return o;
            } catch ( IOException ioe ) {
                logger.warn( "persisted data for " + application + "/" + name + " is incompatible with " + c.getName(), ioe );
            }
        }
        return defaultValue;
    }

    /**
     * Persist a value to local and remote file system
     * <p>
     * If the file already exists, overwrite.
     * <p>
     * If the value cannot be serialized, a warning is logged and nothing is saved.
     * 
     * @param name the data key
     * @param o the object or NULL value to be persisted
     * @param c the declared return type
     */
    public static <T> void saveObject( String name, Object o, Class<T> c ) {
        
        String application = getCurrentApplicationName();
        try {
            ProxyObjectWriter pow = ProxyObjectWriter.getInstance();
            pow.writeObject( o, c );
            byte[] bytes = pow.getBytes();
            // The recorded type is the runtime class of the value, or the declared class for null.
            // FileInfo takes its timestamp here, and store and synchronize compare it to pick the
            // newest version.
            FileInfo fi = new FileInfo( name, o == null ? c.getName() : o.getClass().getName(), bytes.length );
            // Stored locally before queueing, so a load on this host sees the value at once while
            // other hosts receive it asynchronously.
            instance.store( application, fi, bytes );
            queue.enqueue( new SaveEntry( application, fi, bytes ) );
        } catch ( IOException ioe ) {
            // A serialization failure leaves both the local and the remote copies untouched.
            logger.warn( "failed to persist data for " + application + "/" + name, ioe );
        }
    }
    
    /**
     * Persist an input stream to  local and remote file system
     * 
     * @param name the data key
     * @param value the stream to persist
     * @throws IOException if the stream threw an exception
     * @see {@link #saveObject(String, Object, Class)}
     */
    public static void saveStream( String name, InputStream value ) throws IOException {
    	
    	// The whole stream is buffered in memory before saving. Read errors propagate to the
    	// caller and nothing is saved.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	byte[] chunk = new byte[ 1024 ];
    	while ( true ) {
			int count = value.read( chunk );
			if ( count == -1 ) {
				break;
			} else {
				baos.write( chunk, 0, count );
			}
    	}
    	try {
			// Close errors are ignored because all data has already been read.
			value.close();
		} catch ( IOException ignore ) {
		}
		baos.flush();
		saveObject( name, baos.toByteArray(), byte[].class );
    }

    /**
     * Persist a byte array to  local and remote file system
     * <p>
     * This method is equivalent to calling {@link #saveObject(String, Object, Class)} 
     * with a byte[].class.
     * 
     * @param name the data key
     * @param value the byte array to persist
     * @see {@link #saveObject(String, Object, Class)}
     */
    public static void saveBytes( String name, byte[] value ) {

    	saveObject( name, value, byte[].class );
    }

    /**
     * Persist a String instance to both local and remote file system
     * <p>
     * This method is equivalent to calling {@link #saveObject(String, Object, Class)} 
     * with a String.class.
     * 
     * @param name the data key
     * @param value the string to persist
     * @see {@link #saveObject(String, Object, Class)}
     */
    public static void saveString( String name, String value ) {

    	saveObject( name, value, String.class );
    }

    /**
     * Persist a boolean value to both local and remote file system
     * <p>
     * This method is equivalent to calling {@link #saveObject(String, Object, Class)} 
     * with a boolean.class.
     * 
     * @param name the data key
     * @param value the boolean value to persist
     * @see {@link #saveObject(String, Object, Class)}
     */
    public static void saveBoolean( String name, boolean value ) {

    	saveObject( name, value, boolean.class );
    }

    /**
     * Persist a byte value to both local and remote file system
     * <p>
     * This method is equivalent to calling {@link #saveObject(String, Object, Class)} 
     * with a byte.class.
     * 
     * @param name the data key
     * @param value the byte value to persist
     * @see {@link #saveObject(String, Object, Class)}
     */
    public static void saveByte( String name, byte value ) {

    	saveObject( name, value, byte.class );
    }

    /**
     * Persist a char value to both local and remote file system
     * <p>
     * This method is equivalent to calling {@link #saveObject(String, Object, Class)} 
     * with a char.class.
     * 
     * @param name the data key
     * @param value the char value to persist
     * @see {@link #saveObject(String, Object, Class)}
     */
    public static void saveChar( String name, char value ) {

    	saveObject( name, value, char.class );
    }

    /**
     * Persist a short value to both local and remote file system
     * <p>
     * This method is equivalent to calling {@link #saveObject(String, Object, Class)} 
     * with a short.class.
     * 
     * @param name the data key
     * @param value the short value to persist
     * @see {@link #saveObject(String, Object, Class)}
     */
    public static void saveShort( String name, short value ) {

    	saveObject( name, value, short.class );
    }
    
    /**
     * Persist a int value to both local and remote file system
     * <p>
     * This method is equivalent to calling {@link #saveObject(String, Object, Class)} 
     * with a int.class.
     * 
     * @param name the data key
     * @param value the int value to persist
     * @see {@link #saveObject(String, Object, Class)}
     */
    public static void saveInt( String name, int value ) {

    	saveObject( name, value, int.class );
    }

    /**
     * Persist a long value to both local and remote file system
     * <p>
     * This method is equivalent to calling {@link #saveObject(String, Object, Class)} 
     * with a long.class.
     * 
     * @param name the data key
     * @param value the long value to persist
     * @see {@link #saveObject(String, Object, Class)}
     */
    public static void saveLong( String name, long value ) {

    	saveObject( name, value, long.class );
    }
    
    /**
     * Persist a float value to both local and remote file system
     * <p>
     * This method is equivalent to calling {@link #saveObject(String, Object, Class)} 
     * with a float.class.
     * 
     * @param name the data key
     * @param value the float value to persist
     * @see {@link #saveObject(String, Object, Class)}
     */
    public static void saveFloat( String name, float value ) {

    	saveObject( name, value, float.class );
    }

    /**
     * Persist a double value to both local and remote file system
     * <p>
     * This method is equivalent to calling {@link #saveObject(String, Object, Class)} 
     * with a double.class.
     * 
     * @param name the data key
     * @param value the double value to persist
     * @see {@link #saveObject(String, Object, Class)}
     */
    public static void saveDouble( String name, double value ) {

    	saveObject( name, value, double.class );
    }

    /**
     * Delete persisted data
     * 
     * In case of errors this method fails silently.
     */
    public static void delete( FileInfo fi ) {
        
        delete( fi.getName() );
    }

    /**
     * Delete persisted data
     * 
     * In case of errors this method fails silently.
     * 
     * @param name file name
     */
    public static void delete( String name ) {
        
        String application = getCurrentApplicationName();
        // A FileInfo built from the name alone has size -1 and the current time, which makes it
        // the deletion marker. checkName throws for an empty or dots-only name.
        FileInfo fi = new FileInfo(name);
        // The marker is written locally first, then queued for the other hosts.
        instance.remove( application, name, fi );
        queue.enqueue( new DeleteEntry( application, fi ) );
    }
    
    /**
     * List all data names for current context.
     * 
     * @return an array of {@link FileInfo} objects
     * @see {@link #getCurrentApplicationName()}
     */
    public static FileInfo[] list() {
        
        String application = getCurrentApplicationName();
        return listAll( application );
    }
    
    /**
     * Get file info for a specific file.
     * 
     * @return file info or NULL when file is not found
     * @see {@link #getCurrentApplicationName()}
     */
    public static FileInfo getFileInfo(String name) {
        
        String application = getCurrentApplicationName();
        FileInfo fi = instance.getFileInfo( application, name );
        // Deletion markers are reported as absent. Only the local index is consulted; no other
        // host is asked.
        return fi == null ? null : fi.size < 0 ? null : fi;
    }

    /**
     * List all data names for specified application name.
     * 
     * @return an array of {@link FileInfo} objects
     * @see {@link #list()}
     */
    private static FileInfo[] listAll( String application ) {

        // The TreeMap keeps the result sorted by name, with one entry per name.
        Map<String, FileInfo> map = new TreeMap<String, FileInfo>();
        FileInfo[] list = instance.list( application );
        for ( FileInfo fi : list ) {
            map.put( fi.getName(), fi );
        }
        String[] hosts = Node.getRegistry().listHosts();
        for ( String h : hosts ) {
            if ( !h.equals( JVM.getLocal().getHostName() ) ) {
                PersistedDataProxy proxy = 
                    Node.getRegistry().getProxy( PersistedDataProxy.class, h );
                if ( proxy != null ) {
                    ProxyClientImpl.setPrivilege( proxy, new Privilege() {} );
                    try {
                        list = proxy.list( application );
                        for ( FileInfo rfi : list ) {
                            FileInfo fi = map.get( rfi.getName() );
                            // The newer version per name wins. On equal timestamps the entry
                            // already held stays, and local entries are added first.
                            if ( fi == null || fi.lastModified < rfi.lastModified ) {
                                map.put( rfi.getName(), rfi );
                            }
                        }
                    } catch ( ProxyException ignore ) { }
                }
            }
        }
        for ( Iterator<FileInfo> it = map.values().iterator(); it.hasNext(); ) {
        	FileInfo fi = it.next();
            // A name whose newest version is a deletion marker gets the marker applied locally and
            // is left out of the result.
            if ( fi.size < 0 ) {
                instance.remove( application, fi.name, fi );
                it.remove();
            }
        }
        return map.values().toArray( new FileInfo[ map.size() ] );
    }

    /**
     * Get current application name
     * <p>
     * This method will fail if not running in a grid node.
     * 
     * @return the current application name
     */
    private static String getCurrentApplicationName() {

        // Every public load, save, delete, list and getFileInfo call comes through here, so all of
        // them throw outside a grid node.
        if ( !Startup.getBootstrap().isGridEntity() ) {
            throw new RuntimeException( "not a grid node" );
        }
        ModuleInfo mi = ModuleInfoImpl.getCurrent();
        // "SYSTEM" matches a key registered in init, so code outside any module shares one data
        // area.
        return mi == null ? "SYSTEM" : mi.getModuleKey().getApplicationName();
    }
    
    private static String decode( String s ) {
        
        // '!' in a file name stands for '*', see encode
        s = s.replace( '!', '*' );
        // Inverse of encode: "a+b!" becomes "a+b*" here and then "a b*". UTF-8 is always
        // supported, so the ignored exception does not occur.
        try {
            s = URLDecoder.decode( s, "UTF-8" );
        } catch ( UnsupportedEncodingException ignore ) { }
        return s;
    }
    
    /**
     * Turns a data or application name into a single file name. For example, "a b*" becomes "a+b!"
     * and ".." becomes "%2E%2E", and decode turns both back. URLEncoder escapes '#', so an encoded
     * name never starts with the index prefix.
     */
    private static String encode( String s ) {

        try {
            s = URLEncoder.encode( s, "UTF-8" );
        } catch ( UnsupportedEncodingException ignore ) { }
        // '*' is left unescaped by URLEncoder while '!' is escaped, 
        // so '!' can stand in for '*' in file names.
        s = s.replace( '*', '!' );
        // a file name of dots only would denote the directory itself or its parent,
        // so such names keep their dots escaped
        if ( s.length() > 0 && s.replace( ".", "" ).length() == 0 ) {
            s = s.replace( ".", "%2E" );
        }
        return s;
    }

    /**
     * One pending change for the other hosts. data holds the serialized value for a save and is
     * null for a delete.
     */
    private static class Entry {
        
        protected static final int OP_SAVE = 1;
        protected static final int OP_DELETE = 2;
        
        private final String application;
        private final FileInfo fi;
        private final byte[] data;
        private int op = OP_SAVE;

        protected Entry( String application, FileInfo fi, byte[] data, int op) {
            this.application = application;
            this.fi = fi;
            this.data = data;
            this.op = op;
        }
        public boolean isDelete() {
            return this.op == OP_DELETE;
        }
        public boolean isSave() {
            return this.op == OP_SAVE;
        }
    }
    private static class SaveEntry extends Entry {
        public SaveEntry( String application, FileInfo fi, byte[] data) {
            super(application, fi, data, Entry.OP_SAVE);
        }
    }
    private static class DeleteEntry extends Entry {
        public DeleteEntry( String application, FileInfo fi) {
            super(application, fi, null, Entry.OP_DELETE);
        }
    }
    /**
     * Outbound queue for notifying other hosts about PersistedData changes. 
     */
    private static class PersistQueue extends Dispatcher<Entry> {
        
        protected PersistQueue() {
            super( true );
        }

        @Override
        protected void dispatch( Entry entry ) {

            String[] hosts = Node.getRegistry().listHosts();
            for ( String h : hosts ) {
                if ( !h.equals( JVM.getLocal().getHostName() ) ) {
                    // Every host registers its own host name as a key in init.
                    KeySet ks = KeySet.createDefault( h );
                    if ( !entry.isDelete() ) {
                        // Only SAVE operations filter on application.
                        ks.add( KeySet.createDefault( entry.application ) );
                    }
                    // A save therefore reaches only hosts that also registered the application's
                    // name, while a deletion marker goes to every other host.
                    PersistedDataProxy proxy =
                        Node.getRegistry().getProxy( PersistedDataProxy.class, KeyExpr.fromKey( ks ) );
                    if ( proxy != null ) {
                        // Calls are asynchronous and ProxyException is ignored, so a host that
                        // misses a change is not retried here. It catches up when a later load on
                        // some host runs synchronize.
                        ProxyClient.setAsync( proxy, true );
                        try {
                            if ( entry.isSave() ) {
                                proxy.store( entry.application, entry.fi, entry.data );
                            } else if ( entry.isDelete() ) {
                                proxy.remove( entry.application, entry.fi.getName(), entry.fi );
                            }
                        } catch ( ProxyException ignore ) {
                        }
                    }
                }
            }
        }

    }

    /**
     * Read the local data file for the given application and name.
     * 
     * @return the file content, or null if it can not be read
     */
    @Override
    public byte[] retrieve( String application, String name ) {

        // The lock name is the host name plus application and data name. retrieve, remove,
        // getFileInfo and store use the same name, so on this host they serialize per data name.
        DistributedLock lock = new DistributedLock( JVM.getLocal().getHostName() + ":" + application + "/" + name );
        lock.lock();
        try {
            File appDir = getApplicationFile( rootDir, application );
            File dataFile = new File( appDir, encode( name ) );
            FileInputStream fis = null;
            try {
                fis = new FileInputStream( dataFile );
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] chunk = new byte[ 1024 ];
                while ( true ) {
                    int count = fis.read( chunk );
                    if ( count == -1 ) {
                        baos.flush();
                        return baos.toByteArray();
                    }
                    baos.write( chunk, 0, count );
                }
            } catch ( FileNotFoundException ignore ) {
            } catch ( IOException ioe ) {
                logger.warn( "failed to read persisted data for " + application + "/" + name, ioe );
                return null;
            } finally {
                if ( fis != null ) {
                    try {
                        fis.close();
                    } catch ( IOException ignore ) { }
                }
            }
            // A missing data file returns null without a warning.
            return null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Delete the local data file and write the given file info as its index entry, 
     * which marks the data as deleted.
     */
    @Override
    public void remove( String application, String name, FileInfo fi ) {

        String fn = application + "/" + name;
        DistributedLock lock = new DistributedLock( JVM.getLocal().getHostName() + ":" + fn );
        lock.lock();
        try {
            File appDir = getApplicationFile( rootDir, application );
            String encodedName = encode( name );
            File dataFile = new File( appDir, encodedName );
            // The data file is deleted, but the index entry is rewritten with the given marker.
            // Its timestamp outlives the data, so other hosts see the deletion as newer than their
            // copy.
            dataFile.delete();
            File indexFile = new File( appDir, INDEX_FILE_PREFIX + encodedName );
            FileOutputStream ifos = null;
            try {
                ifos = new FileOutputStream( indexFile, false );
                ProxyObjectWriter pow = ProxyObjectWriter.getInstance();
                pow.writeObject( fi, FileInfo.class );
                ifos.write( pow.getBytes() );
                ifos.flush();
            } catch ( IOException ioe ) {
            } finally {
                if ( ifos != null ) {
                    try {
                        ifos.close();
                    } catch ( IOException ignore ) { }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * List the file infos of all local data, including entries marked as deleted.
     */
    @Override
    public FileInfo[] list( String application ) {

        File appDir = getApplicationFile( rootDir, application );
        Set<String> nameList = new HashSet<String>();
        // the filter only collects the data names; index files map to their data name
        appDir.listFiles( new FileFilter() {
            @Override
            public boolean accept( File f ) {
                if ( f.isFile() ) {
                    String name = f.getName();
                    if ( name.startsWith( INDEX_FILE_PREFIX ) ) {
                        name = name.substring( INDEX_FILE_PREFIX.length() );
                    }
                    nameList.add( name );
                }
                // Returning false keeps the listFiles result empty, and the names are gathered as
                // a side effect. A data file and its "#" index file add the same name only once.
                return false;
            }
        } );
        List<FileInfo> list = new ArrayList<FileInfo>();
        for ( String s : nameList ) {
            // Names are decoded here because getFileInfo encodes them again. Names without a
            // readable index file are skipped.
            FileInfo fi = instance.getFileInfo( application, decode( s ) );
            if ( fi != null ) {
                list.add( fi );
            }
        }
        return list.toArray( new FileInfo[ list.size() ] );
    }

    /**
     * Read the local index entry for the given application and name.
     * 
     * @return the file info, or null if there is none
     */
    @Override
    public FileInfo getFileInfo( String application, String name ) {

        String fn = application + "/" + name;
        FileInfo fi = null;
        DistributedLock lock = new DistributedLock( JVM.getLocal().getHostName() + ":" + fn );
        lock.lock();
        try {
            if ( fi == null ) {
                File appDir = getApplicationFile( rootDir, application );
                File indexFile = new File( appDir, INDEX_FILE_PREFIX + encode( name ) );
                FileInputStream fis = null;
                try {
                    // The index file holds one serialized FileInfo. A missing, unreadable or
                    // incompatible file yields null.
                    fis = new FileInputStream( indexFile );
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] chunk = new byte[ 1024 ];
                    while ( true ) {
                        int count = fis.read( chunk );
                        if ( count == -1 ) {
                            baos.flush();
                            ProxyObjectReader por = ProxyObjectReader.getInstance( FileInfo.class.getClassLoader(),
                                baos.toByteArray() );
                            fi = por.readObject( FileInfo.class );
                            break;
                        }
                        baos.write( chunk, 0, count );
                    }
                } catch ( IOException ignore ) {
                } finally {
                    if ( fis != null ) {
                        try {
                            fis.close();
                        } catch ( IOException ignore ) { }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return fi;
    }

    /**
     * Write the data file and its index entry locally, unless a more recent 
     * version is already stored.
     */
    @Override
    public void store( String application, FileInfo fi, byte[] data ) {

        // An incoming version older than the stored one is dropped, so a late asynchronous save
        // does not overwrite newer data. An equal timestamp overwrites.
        FileInfo pfi = getFileInfo( application, fi.getName() );
        if ( pfi != null && pfi.lastModified > fi.lastModified ) {
            return;
        }
        String fn = application + "/" + fi.getName();
        DistributedLock lock = new DistributedLock( JVM.getLocal().getHostName() + ":" + fn );
        lock.lock();
        try {
            File appDir = getApplicationFile( rootDir, application );
            // The first save for an application creates its directory.
            if ( !appDir.exists() ) {
                appDir.mkdirs();
            }
            String encodedName = encode( fi.getName() );
            File dataFile = new File( appDir, encodedName );
            File indexFile = new File( appDir, INDEX_FILE_PREFIX + encodedName );
            FileOutputStream fos = null;
            FileOutputStream ifos = null;
            try {
                // Both files are truncated on open. The data file is written before the index.
                fos = new FileOutputStream( dataFile, false );
                ifos = new FileOutputStream( indexFile, false );
                if ( data != null ) {
                    fos.write( data );
                    fos.flush();
                }
                // This sets size on the caller's FileInfo. Null data is stored as an empty file of
                // size 0, so store never leaves a deletion marker.
                fi.size = data == null ? 0 : data.length;
                ProxyObjectWriter pow = ProxyObjectWriter.getInstance();
                pow.writeObject( fi, FileInfo.class );
                ifos.write( pow.getBytes() );
                ifos.flush();
                if ( logger.isTraceEnabled() ) {
                    logger.trace( "successfully persisted data for " + fn );
                }
            } catch ( IOException ioe ) {
                logger.error( "failed to persist " + fn, ioe );
            } finally {
                if ( fos != null ) {
                    try {
                        fos.close();
                    } catch ( IOException ignore ) { }
                }
                if ( ifos != null ) {
                    try {
                        ifos.close();
                    } catch ( IOException ignore ) { }
                }
            }
        } finally {
            if ( lock != null ) {
                lock.unlock();
            }
        }
    }

    /**
     * Index entry for one data name; a negative size marks a deletion. equals, hashCode and
     * compareTo use the name only, so two versions of one name compare equal.
     */
    public static class FileInfo implements ProxySerializable, Serializable, Comparable<FileInfo> {

        private static final long serialVersionUID = 1L;
        
        int size;
        String name;
        String type;
        long lastModified;
        
        /**
         * Leaves all fields unset; readFrom fills them.
         */
        @SuppressWarnings("unused")
        private FileInfo() { }
        
        /**
         * Size -1 and the unknown type make this a deletion marker stamped with the current time.
         */
        public FileInfo( String name ) {
            
            checkName( name );
            this.size = -1;
            this.type = PersistedData.FILE_TYPE_UNKNOWN;
            this.name = name;
            this.lastModified = Node.getAdjustedCurrentTimeMillis();
        }

        public FileInfo( String name, String type, int size ) {
            
            checkName( name );
            this.size = size;
            this.name = name;
            this.type = type;
            this.lastModified = Node.getAdjustedCurrentTimeMillis();
        }
        
        /**
         * age is the time elapsed since lastModified, measured on the node's adjusted clock.
         */
        public String toString() {
            
            return "name=" + this.name + ", type=" + this.type + ", size=" + this.size +
                ", age=" + Formatting.millisToText( Node.getAdjustedCurrentTimeMillis() - this.lastModified,
                    Formatting.Precision.MILLIS );
        }
        
        public int compareTo( FileInfo fi ) {
            
            return this.name.compareTo( fi.name );
        }
        
        public boolean equals( Object o ) {
            
            if( o instanceof FileInfo ) {
                return ((FileInfo)o).name.equals( this.name ); 
            } else {
                return false;
            }
        }
        
        public int hashCode() {
            
            return this.name.hashCode();
        }

        /**
         * Rejects "" and names of dots only such as "." or "..", which would denote a directory.
         * ".a" is accepted.
         */
        private void checkName( String s ) {
            
            if ( s.length() == 0 ) {
                throw new IllegalArgumentException( "name can not be empty" );
            } else if ( s.charAt(0) == '.' ) {
                boolean dotsOnly = true;
                for ( int i = 0; i < s.length(); i++ ) {
                    if ( s.charAt(i) != '.' ) {
                        dotsOnly = false;
                        break;
                    }
                }
                if ( dotsOnly ) {
                    throw new IllegalArgumentException( "name can not consist of dots only" );
                }
            }
        }

        public int getSize() {
        
            return this.size;
        }

        public String getName() {
        
            return this.name;
        }
        public String getType() {
            
            return this.type;
        }
        
        public long getLastModified() {
            
            return Node.getAdjustedTimeMillis( this.lastModified );
        }

        /**
         * The field order must match writeTo: size, name, type, lastModified. Index files on disk
         * and FileInfo sent between hosts both use this layout.
         */
        @Override
        public void readFrom( ProxyObjectReader por ) throws IOException {
            
            this.size = por.readInt();
            this.name = por.readString();
            this.type = por.readString();
            this.lastModified = por.readLong();
        }

        @Override
        public void writeTo( ProxyObjectWriter pow ) throws IOException {

            pow.writeInt( this.size );
            pow.writeString( this.name );
            pow.writeString( this.type );
            pow.writeLong( this.lastModified );
        }
    }

	/**
	 * @param persistDir - directory that will hold persisted files in a config area
	 * @param configuredAppName - application name as configured in config.xml
	 * @return the physical persisted data directory for the application
	 */
	public static File getApplicationFile(File persistDir, String configuredAppName) {
		
		// Returns null for a missing root or application name before any file is touched.
		if (persistDir == null || configuredAppName == null) {
			return null;
		}
		
		// The application name is encoded like data names, so it always forms a single directory
		// level.
		return new File(persistDir, encode(configuredAppName));
	}

}
