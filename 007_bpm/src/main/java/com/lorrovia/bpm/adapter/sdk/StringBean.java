/*
 * Collects up to ten strings in fixed slots and joins them, in slot order, into outputString,
 * skipping slots that are null. getOutputString returns null until concatStrings has run.
 * logStrings and stripTrailingLinefeedChars each call concatStrings first, so they rebuild from
 * the current slots every time.
 */
package com.lorrovia.bpm.adapter.sdk;

/**
 * This 'bean' is used to collect up to 10 strings, and outputs the 
 * concatenated versions of them.
 */
public class StringBean implements BPMAdapter {
	
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/sdk/Attic/StringBean.java,v 1.4.6.1 2006/12/19 18:49:22 jdoe Exp $";

	String[] inStrings = new String[10];
	String outputString;
	
	public void setInString1( String value ) {
		inStrings[0] = value;
	}
	
	public void setInString2( String value ) {
		inStrings[1] = value;
	}
	
	public void setInString3( String value ) {
		inStrings[2] = value;
	}

	public void setInString4( String value ) {
		inStrings[3] = value;
	}

	public void setInString5( String value ) {
		inStrings[4] = value;
	}

	public void setInString6( String value ) {
		inStrings[5] = value;
	}

	public void setInString7( String value ) {
		inStrings[6] = value;
	}

	public void setInString8( String value ) {
		inStrings[7] = value;
	}

	public void setInString9( String value ) {
		inStrings[8] = value;
	}

	public void setInString10( String value ) {
		inStrings[9] = value;
	}

	public String getOutputString() {
		return outputString;
	}

	public void concatStrings( ) {
		String newString = "";
		// For example, slot 1 = "a", slot 3 = "b" and the rest null gives "ab"; if every slot is
		// null the result is "".
		for( int i = 0; i < 10; i++) {
			if( inStrings[i] != null ) {
				newString = newString + inStrings[i];
			}
		}
		outputString = newString;
	}
	
	public void logStrings( BPMAdapterRuntime runtime ) {
		concatStrings( );
		runtime.writeToLog( outputString );
	}
	
	public void stripTrailingLinefeedChars( ) {
		concatStrings( );
		// Removes one trailing character per pass until the last one is not \n, \r or \0, so
		// "ok\r\n\0" becomes "ok" and an all-linefeed string becomes "".
		while( true ) {
			int length = outputString.length();
			if( length > 0 ) {
				char lastChar = outputString.charAt( length - 1 );
				if( (lastChar == '\n') || (lastChar == '\r') || (lastChar == '\0') ) {
					outputString = outputString.substring(0, length - 1);
				}
				else {
					break;
				}
			}
			else {
				break;
			}
		}
	}
	
}
