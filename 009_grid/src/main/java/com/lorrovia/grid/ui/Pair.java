package com.lorrovia.grid.ui;

/**
 * A utility class to store pairs of objects. The class provides no operations beyond the obvious: Storing/retrieving
 * pairs of objects. This class does <B>not</B> provide any kind of factory methods allowing it to determine the types
 * P1 and P2 used.
 */
public class Pair<P1, P2> {
	public static final String FILE_VERSION = "$Revision: 6037 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/Pair.java $";
	/**
	 * friend holds the first value (P1), foe the second (P2); either may be null.
	 */
	private final P1 friend;
	private final P2 foe;
	/**
	 * Standard constructor simply stores references to the friend and foe objects.
	 * 
	 * @param friend friend reference. May be null
	 * @param foe foe reference. May be null
	 */
	public Pair(final P1 friend, final P2 foe) {
		this.friend = friend;
		this.foe = foe;
	}
	/**
	 * Obtain a reference to the friend object registered when the pair instance was created.
	 * 
	 * @return Reference to first object or null if none has been defined.
	 */
	public P1 getFriend() {
		return friend;
	}
	
	/**
	 * Obtain a reference to the foe object registered when the pair instance was created.
	 * 
	 * @return Reference to second object or null if none has been defined.
	 */
	public P2 getFoe() {
		return foe;
	}
	@Override
	public int hashCode() {
		// Combines both parts with 31 as multiplier and 0 for null, matching equals so equal pairs
		// hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((friend == null) ? 0 : friend.hashCode());
		result = prime * result + ((foe == null) ? 0 : foe.hashCode());
		return result;
	}
	@SuppressWarnings("rawtypes")
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof: a subclass instance never equals a plain Pair, which
		// keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		Pair other = (Pair) obj;
		if (friend == null) {
			if (other.friend != null)
				return false;
		} else if (!friend.equals(other.friend))
			return false;
		if (foe == null) {
			if (other.foe != null)
				return false;
		} else if (!foe.equals(other.foe))
			return false;
		return true;
	}
	@Override
	public String toString() {
		// Lists foe before friend.
		return "Pair [foe=" + foe + ", friend=" + friend + "]";
	}
	
	
}
