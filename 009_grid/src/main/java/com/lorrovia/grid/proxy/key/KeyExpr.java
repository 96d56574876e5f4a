package com.lorrovia.grid.proxy.key;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;

import java.io.IOException;

/**
 * A boolean expression model that can be evaluated against KeySet instances.
 */
@API
public class KeyExpr implements ProxySerializable {
	static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/key/KeyExpr.java $";  //$NON-NLS-1$

	private static final int NONE = -1;
	private static final int EQUALS = 0;
	private static final int MATCHES = 1;
	private static final int NOT_EQUALS = 2;
	private static final int NOT_MATCHES = 3;
	private static final int OR = 4;
	private static final int AND = 5;
	private static final int ELSE = 6;

	/**
	 * Indexed by the op codes 0 to 6, so the order must match the constants. NONE never reaches
	 * this table.
	 */
	private static final String[] OP_NAMES = {
		"==", "~=", "!=", "!~", "OR", "AND", "ELSE"
	};

	private int op;
	private String key = ""; //$NON-NLS-1$
	private String value = ""; //$NON-NLS-1$
	private KeyExpr left;
	private KeyExpr right;

	/**
	 * The private serialization constructor.
	 */
	private KeyExpr() {
	}

	private KeyExpr( String key, int op, String value) {
		// Only the key is trimmed. The value is compared as given.
		this.key = key.trim();
		this.op = op;
		this.value = value;
	}

	private KeyExpr( KeyExpr left, int op, KeyExpr right) {
		this.left = left;
		this.right = right;
		this.op = op;
	}

	@Override
	public void readFrom( ProxyObjectReader por) throws IOException {
		// Fields are read in the same order writeTo writes them. Change both together.
		this.op = por.readInt();
		this.key = por.readString();
		this.value = por.readString();
		this.left = por.readObject( KeyExpr.class );
		this.right = por.readObject( KeyExpr.class );
	}

	@Override
	public void writeTo( ProxyObjectWriter pow) throws IOException {
		pow.writeInt( this.op );
		pow.writeString( this.key );
		pow.writeString( this.value );
		pow.writeObject( this.left, KeyExpr.class );
		pow.writeObject( this.right, KeyExpr.class );
	}

	/**
	 * Gets a new KeyExpr instance backed by a KeySet interpreted from the given key string.
	 */
	public static KeyExpr fromKey( String key) {
		if( key == ProxyClient.ANY_KEY ) { // use reference equality intentionally
			return null;
		}
		return KeyExpr.fromKey( KeySet.fromString( key ) );
	}

	/**
	 * Gets a new KeyExpr instance backed by the given KeySet.
	 */
	public static KeyExpr fromKey( KeySet ks) {
		if( ks == null ) {
			return null;
		}

		KeyExpr expr = null;
		for( String key : ks.getKeys() ) {
			for( String v : ks.getValues( key ) ) {
				// and(null) returns this, so the first pair stands alone and each later pair is
				// added as the left side. An empty KeySet yields null.
				expr = equals( key, v ).and( expr );
			}
		}
		return expr;
	}

	/**
	 * Returns a new expression combining this one with the given expression using logical <i>AND</i> operation.
	 */
	public KeyExpr and( KeyExpr qk) {
		return op( qk, KeyExpr.AND );
	}

	/**
	 * Returns a new expression combining this one with the given expression using logical <i>OR</i> operation.
	 */
	public KeyExpr or( KeyExpr qk) {
		return op( qk, KeyExpr.OR );
	}

	/**
	 * Returns a new expression combining this one with the given expression using logical <i>OR ELSE</i> operation.
	 */
	public KeyExpr orElse( KeyExpr qk) {
		return op( qk, KeyExpr.ELSE );
	}

	private KeyExpr op( KeyExpr qk, int op) {
		if( qk == null ) {
			return this;
		}
		return new KeyExpr( this, op, qk );
	}

	/**
	 * Gets a KeyExpr instance defined by the <i>(key = value)</i> logical expression.
	 */
	public static KeyExpr equals( String key, String value) {
		return expr( key, KeyExpr.EQUALS, value );
	}

	/**
	 * Gets a KeyExpr instance defined by the <i>key = value (OR value) ... </i> logical expression.
	 */
	public static KeyExpr equalsAny( String key, String... value) {
		return expr( key, KeyExpr.EQUALS, KeyExpr.OR, value );
	}

	/**
	 * Gets a KeyExpr instance defined by the <i>key = value (ELSE value) ... </i> logical expression.
	 */
	public static KeyExpr equalsOrder( String key, String... value) {
		return expr( key, KeyExpr.EQUALS, KeyExpr.ELSE, value );
	}

	/**
	 * Gets a KeyExpr instance defined by the <i>key != value (AND value) ... </i> logical expression.
	 */
	public static KeyExpr notEquals( String key, String... value) {
		return expr( key, KeyExpr.NOT_EQUALS, KeyExpr.AND, value );
	}

	/**
	 * Gets a KeyExpr instance defined by the <i>(key ~= value)</i> logical expression. The <i>value</i> parameter is used as the
	 * <i>matches( value )</i> argument to {@link java.lang.String}.
	 */
	public static KeyExpr matches( String key, String value) {
		return expr( key, KeyExpr.MATCHES, value );
	}

	/**
	 * Gets a KeyExpr instance defined by the <i>(key ~= value (OR value) ... )</i> logical expression. The <i>value</i> parameter is
	 * used as the <i>matches( value )</i> argument to {@link java.lang.String}.
	 */
	public static KeyExpr matchesAny( String key, String... value) {
		return expr( key, KeyExpr.MATCHES, KeyExpr.OR, value );
	}

	/**
	 * Gets a KeyExpr instance defined by the <i>(key ~= value (ELSE value) ... )</i> logical expression. The <i>value</i> parameter
	 * is used as the <i>matches( value )</i> argument to {@link java.lang.String}.
	 */
	public static KeyExpr matchesOrder( String key, String... value) {
		return expr( key, KeyExpr.MATCHES, KeyExpr.ELSE, value );
	}

	/**
	 * Gets a KeyExpr instance defined by the <i>(key !~ value (AND value) ... )</i> logical expression. The <i>value</i> parameter
	 * is used as the <i>matches( value )</i> argument to {@link java.lang.String}.
	 */
	public static KeyExpr notMatches( String key, String... value) {
		return expr( key, KeyExpr.NOT_MATCHES, KeyExpr.AND, value );
	}

	private static KeyExpr expr( String key, int op, String value) {
		return expr( key, op, KeyExpr.NONE, value );
	}

	/**
	 * Values chain left-deep: (v0 op2 v1) op2 v2 and so on. A single value needs no op2. More than
	 * one value with NONE, or no value at all, throws.
	 */
	private static KeyExpr expr( String key, int op, int op2, String... values) {
		if( (values == null) || (values.length == 0) ) {
			throw new RuntimeException( "no value specified for key '" + key + '\'' ); //$NON-NLS-1$
		}

		KeyExpr expr = new KeyExpr( key, op, values[ 0 ] );
		for( int i = 1; i < values.length; i++ ) {
			if( op2 == KeyExpr.NONE ) {
				throw new RuntimeException( "invalid use of operator " + op2 ); //$NON-NLS-1$
			}

			KeyExpr right = new KeyExpr( key, op, values[ i ] );
			switch( op2 ) {
				case KeyExpr.AND:
					expr = expr.and( right );
					break;
				case KeyExpr.OR:
					expr = expr.or( right );
					break;
				case KeyExpr.ELSE:
					expr = expr.orElse( right );
					break;
			}
		}
		return expr;
	}

	private void toString( StringBuilder sb, KeyExpr parent) {
		if( (this.op == KeyExpr.OR) || (this.op == KeyExpr.AND) || (this.op == KeyExpr.ELSE) ) {
			// Parentheses are only written where the operator changes, so a chain of one operator
			// prints flat, e.g. "k==a OR k==b OR k==c".
			if( (parent != null) && (parent.op != this.op) ) {
				sb.append( '(' );
			}

			this.left.toString( sb, this );
			sb.append( ' ' ).append( KeyExpr.OP_NAMES[ this.op ] ).append( ' ' );
			this.right.toString( sb, this );

			if( (parent != null) && (parent.op != this.op) ) {
				sb.append( ')' );
			}
		}
		else {
			// Leaves print without spaces, e.g. "k==a".
			sb.append( this.key ).append( KeyExpr.OP_NAMES[ this.op ] ).append( this.value );
		}
	}

	/**
	 * Scores instead of a plain match. AND adds both sides, and OR takes the left score unless it
	 * is 0. ELSE doubles a nonzero left score, so earlier alternatives weigh more. For
	 * equalsOrder("k","a","b","c"), a scores 4, b scores 2, c scores 1, and no match scores 0.
	 */
	public int evalScore( KeySet ks) {
		if( (this.op == KeyExpr.OR) || (this.op == KeyExpr.AND) || (this.op == KeyExpr.ELSE) ) {
			if( this.op == KeyExpr.AND ) {
				return this.left.evalScore( ks ) + this.right.evalScore( ks );
			}

			int i = this.left.evalScore( ks );
			if( i == 0 ) {
				return this.right.evalScore( ks );
			}
			return i * (this.op == KeyExpr.ELSE ? 2 : 1);
		}

		final String[] values = ks.getValues( this.key );
		// Negated ops start true and must hold for every value. Positive ops start false and need
		// one value. A key absent from the KeySet therefore passes != and !~ but fails == and ~=.
		boolean not = (this.op == KeyExpr.NOT_EQUALS) || (this.op == KeyExpr.NOT_MATCHES);
		boolean b = not;
		for( int i = 0; i < values.length; i++ ) {
			switch( this.op ) {
				case KeyExpr.EQUALS:
					b |= this.value.equals( values[ i ] );
					break;
				case KeyExpr.MATCHES:
					// String.matches must match the whole value, not a part of it.
					b |= values[ i ].matches( this.value );
					break;
				case KeyExpr.NOT_EQUALS:
					b &= !this.value.equals( values[ i ] );
					break;
				case KeyExpr.NOT_MATCHES:
					b &= !values[ i ].matches( this.value );
					break;
			}
			// Stops once the result has flipped from its start, since later values can't flip it
			// back.
			if( b != not ) {
				break;
			}
		}

		return b ? 1 : 0;
	}

	public boolean eval( KeySet ks) {
		if( (this.op == KeyExpr.OR) || (this.op == KeyExpr.AND) || (this.op == KeyExpr.ELSE) ) {
			if( this.op == KeyExpr.AND ) {
				return this.left.eval( ks ) && this.right.eval( ks );
			}
			return this.left.eval( ks ) || this.right.eval( ks );
		}

		final String[] values = ks.getValues( this.key );
		boolean not = (this.op == KeyExpr.NOT_EQUALS) || (this.op == KeyExpr.NOT_MATCHES);
		boolean b = not;
		for( int i = 0; i < values.length; i++ ) {
			switch( this.op ) {
				case KeyExpr.EQUALS:
					b |= this.value.equals( values[ i ] );
					break;
				case KeyExpr.MATCHES:
					b |= values[ i ].matches( this.value );
					break;
				case KeyExpr.NOT_EQUALS:
					b &= !this.value.equals( values[ i ] );
					break;
				case KeyExpr.NOT_MATCHES:
					b &= !values[ i ].matches( this.value );
					break;
			}
			if( b != not ) {
				break;
			}
		}

		return b;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		this.toString( sb, null );
		return sb.toString();
	}

}
