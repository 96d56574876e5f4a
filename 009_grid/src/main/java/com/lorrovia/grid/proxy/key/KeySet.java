package com.lorrovia.grid.proxy.key;

import com.lorrovia.grid.meta.API;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Simple key/value pairs. Used to store cached Grid keys and as a mechanism to find cached values by their associated key set.
 */
@API
public class KeySet {
	static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/key/KeySet.java $";  //$NON-NLS-1$

	/**
	 * The default key value that is used to set a value without associating a named KeySet element
	 * in the key.
	 */
	public static final String DEFAULT_KEY = "key"; //$NON-NLS-1$

	/**
	 * LinkedHashMap keeps insertion order. The string form, and so equals and hashCode, depends on
	 * that order: a=1,b=2 differs from b=2,a=1.
	 */
	private final Map<String, List<String>> set;
	private String toString;

	/**
	 * Constructs an empty KeySet instance.
	 */
	public KeySet() {
		this.set = new LinkedHashMap<String, List<String>>();
	}

	/**
	 * Constructs a copy of the given KeySet.
	 */
	public KeySet( KeySet ks) {
		this();
		add( ks );
	}

	/**
	 * Constructs a KeySet instance with the given <i>key = value</i> pair.
	 */
	public static KeySet create( String key, String... value) {
		KeySet k = new KeySet();
		k.add( key, value );
		return k;
	}

	/**
	 * Creates a KeySet instance with the default <i>key = value</i> pair(s).
	 */
	public static KeySet createDefault( String... value) {
		return KeySet.create( KeySet.DEFAULT_KEY, value );
	}

	/**
	 * Gets the values held by this KeySet for the given key.
	 */
	public String[] getValues( String key) {
		List<String> values = this.set.get( key );
		if( values != null ) {
			// Returns a new array, and an empty one for an unknown key, never null. The key is
			// looked up untrimmed, unlike contains and remove.
			return values.toArray( new String[ values.size() ] );
		}

		return new String[ 0 ];
	}

	/**
	 * Gets all the keys in this key set.
	 */
	public String[] getKeys() {
		return this.set.keySet().toArray( new String[ this.set.size() ] );
	}

	/**
	 * Tests if this KeySet contains the given key.
	 */
	public boolean contains( String key) {
		key = KeySet.trim( key, true );
		List<String> list = this.set.get( key );
		// A key can be present with an empty list, because add creates the list before validating
		// values. Such a key counts as absent.
		if( (list != null) && (list.size() > 0) ) {
			return true;
		}
		return false;
	}

	/**
	 * Removes the given key and its values from this KeySet.
	 */
	public KeySet remove( String key) {
		key = KeySet.trim( key, true );
		this.set.remove( key );
		return this;
	}

	/**
	 * Adds the given default <i>key = value</i> pairs to this KeySet.
	 */
	public KeySet addDefault( String... value) {
		return add( KeySet.DEFAULT_KEY, value );
	}

	/**
	 * Adds the given KeySet instance to this KeySet.
	 */
	public KeySet add( KeySet ks) {
		Iterator<Map.Entry<String, List<String>>> it = ks.set.entrySet().iterator();
		while( it.hasNext() ) {
			Map.Entry<String, List<String>> e = it.next();
			List<String> values = e.getValue();
			for( int i = 0; i < values.size(); i++ ) {
				add( e.getKey(), values.get( i ) );
			}
		}
		return this;
	}

	/**
	 * Adds a new key = value pair to this KeySet.
	 */
	public KeySet add( String key, String... value) {
		key = KeySet.trim( key, true );

		List<String> values = this.set.get( key );
		if( values == null ) {
			this.set.put( key, values = new LinkedList<String>() );
		}

		if( value == null ) {
			throw new RuntimeException( "value can not be null" ); //$NON-NLS-1$
		}

		for( int i = 0; i < value.length; i++ ) {
			// Trimmed values are written back into the caller's array. Duplicates within one key
			// are skipped, so order of first appearance is kept.
			value[ i ] = KeySet.trim( value[ i ], false );
			if( !values.contains( value[ i ] ) ) {
				this.toString = null;
				values.add( value[ i ] );
			}
		}

		return this;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public boolean equals( Object o) {
		if( o instanceof KeySet ) {
			return toString().equals( o.toString() );
		}
		return false;
	}

	@Override
	public String toString() {
		return toString( false );
	}

	/**
	 * Serializes the keys contained to a string format, optionally filtering the default key.
	 */
	public String toString( boolean showDefaultKey) {
		if( !showDefaultKey && (this.toString != null) ) {
			return this.toString;
		}

		Iterator<Map.Entry<String, List<String>>> it = this.set.entrySet().iterator();
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		while( it.hasNext() ) {
			Map.Entry<String, List<String>> e = it.next();
			List<String> values = e.getValue();

			if( !first ) {
				sb.append( ',' );
			}
			else {
				first = false;
			}
			for( int i = 0; i < values.size(); i++ ) {
				if( i > 0 ) {
					sb.append( ',' );
				}

				// Default-key values print as bare values, so "key=alpha,lookup=pizza" becomes
				// "alpha,lookup=pizza". fromString reads that back to the same set.
				if( showDefaultKey || !e.getKey().equals( KeySet.DEFAULT_KEY ) ) {
					sb.append( e.getKey() ).append( '=' );
				}
				sb.append( values.get( i ) );
			}
		}

		String s = sb.toString();

		return s;
	}

	/**
	 * Constructs a KeySet instance from the given formatted string. The string format is a comma-separated list of <i>key = value</i>
	 * pairs where if the <i>key</i> value is missing, the {@link #DEFAULT_KEY} is used.
	 * 
	 * <p>Here are what some example strings might look like:</p>
	 * 
	 * <pre>
	 *      alpha&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;//sets `key = alpha'
	 *      lookup=pizza&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;//sets `lookup = pizza'
	 *      alpha,lookup=alpha//sets `key = alpha' and `lookup = alpha'
	 * </pre>
	 * 
	 */
	public static KeySet fromString( String s) {
		KeySet k = new KeySet();

		if( s.trim().length() == 0 ) {
			k.add( KeySet.DEFAULT_KEY, s );
		}
		// StringTokenizer drops empty tokens, so a leading or trailing comma is turned into an
		// empty default value by hand. For example, ",a" gives key="" and key=a. Empty tokens
		// between commas are lost.
		StringTokenizer st = new StringTokenizer( s, "," ); //$NON-NLS-1$
		if( s.startsWith( "," ) ) { //$NON-NLS-1$
			k.add( KeySet.DEFAULT_KEY, "" ); //$NON-NLS-1$
		}
		while( st.hasMoreTokens() ) {
			String pair = st.nextToken();
			String[] split = pair.split( "=" ); //$NON-NLS-1$
			// "x=" splits to ["x"] and is caught below as x="". "=v" splits to two parts and fails
			// on the blank key. "a=b=c" has three parts and throws.
			if( split.length == 2 ) {
				k.add( split[ 0 ], split[ 1 ] );
			}
			else if( split.length == 1 ) {
				if( pair.trim().endsWith( "=" ) ) { //$NON-NLS-1$
					k.add( split[ 0 ], "" ); //$NON-NLS-1$
				}
				else {
					k.add( KeySet.DEFAULT_KEY, split[ 0 ] );
				}
			}
			else {
				throw new RuntimeException( "invalid key/value pair '" + pair + '\'' ); //$NON-NLS-1$
			}
		}
		if( s.endsWith( "," ) ) { //$NON-NLS-1$
			k.add( KeySet.DEFAULT_KEY, "" ); //$NON-NLS-1$
		}

		return k;
	}

	private static String trim( String s, boolean isKey) {
		if( s == null ) {
			throw new RuntimeException( (isKey ? "key" : "value") + " can not be null" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		s = s.trim();
		if( isKey && (s.length() == 0) ) {
			throw new RuntimeException( "key can not be blank" ); //$NON-NLS-1$
		}

		// ',' and '=' are the separators of the string form and cannot appear inside keys or
		// values. '<' and '>' are rejected too. Blank values are allowed, blank keys are not.
		if( (s.indexOf( ',' ) >= 0) || (s.indexOf( '=' ) >= 0) || (s.indexOf( '<' ) >= 0) || (s.indexOf( '>' ) >= 0) ) {
			throw new RuntimeException( "invalid " + (isKey ? "key" : "value") + " '" + s + '\'' ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		return s;
	}

}
