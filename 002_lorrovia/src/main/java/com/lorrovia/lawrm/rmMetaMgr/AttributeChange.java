package com.lorrovia.lawrm.rmMetaMgr;

/**
 * A name paired with a reason code. The code is one of the constants below.
 */
class AttributeChange {
	String _name;
	int _reason;
	public final static int REMOVED_ATTRIBUTE= 1;
	public final static int ADDED_ATTRIBUTE= 2;
	
	AttributeChange (String name, int reason) {
		_name = name;
		_reason = reason;
	}
	
	public static AttributeChange fromString (String value) {
		// A value with no ':' makes x -1, and then substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		int x = value.indexOf (":");
		String s = value.substring (0, x); // text & whitespace
		// Skips the colon and the one character after it.
		String n = value.substring (x+2); // text & whitespace
		int r = 0;
		
		// A marker anywhere in s, including at its very start, is recognised.
		if (s.indexOf ("REMOVED_ATTRIBTE") >= 0)
			r = REMOVED_ATTRIBUTE;
		if (s.indexOf ("ADDED_ATTRIBUTE") >= 0)
			r = ADDED_ATTRIBUTE;
		
		// Values that match no marker give null, not an object.
		if (r == 0)
			return null;
		
		return new AttributeChange (n, r);
	}
	
	public String toString () {
		switch (_reason) {
			case REMOVED_ATTRIBUTE:
				return "REMOVED_ATTRIBTE : " + _name;
			case ADDED_ATTRIBUTE:
				return "ADDED_ATTRIBUTE : " + _name;
			default:
				return "";
		}			
	}
	
	int toInt () {
		return _reason;
	}
	
}
