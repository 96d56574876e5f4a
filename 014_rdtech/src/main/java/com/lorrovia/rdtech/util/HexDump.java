/*
 * Renders byte arrays as dump lines of hex digits and printable characters, and lists the
 * positions where two buffers differ. formatSegment builds one line from the helpers that pad hex
 * digits and map bytes to characters. printSegment calls it once per 16 bytes, and compareBuffers
 * reuses the character mapping.
 */
package com.lorrovia.rdtech.util;

public class HexDump {

    public HexDump() {
    }


    /**
     * With index 0x10 and length 16 the line starts "00010  |", then has bytes 16 to 23 in hex, "|
     * |", bytes 24 to 31, "| |", and then the same two halves as characters, each closed by "|";
     * positions past the buffer end show as blanks.
     */
    public static String formatSegment(byte[] theBuffer, int index, int length) {
		int r = 0;
		String theLine = "";
		
		// format offset
		theLine = theLine + rightJustify(Integer.toHexString(index), 5) + "  |";

		// format part 1 in hex
		for (r = 0; r < (length / 2) - 1; r++)
		{
			theLine = theLine
				+ getHexString(theBuffer, index+r)
			    + " ";
		}
		// do last r to avoid added space at end
		theLine = theLine + getHexString(theBuffer, index+r++);

		// The post-increment above left r at length / 2, so with length 16 the second hex half
		// begins at index + 8.
		theLine = theLine + "| |"; // pad to allow for part2 offset

		// format part 2 in hex
		for (; r < length - 1; r++)
		{
			theLine = theLine
			    + getHexString(theBuffer, index+r)
			    + " ";
		}
		// do last r to avoid added space at end
		theLine = theLine + getHexString(theBuffer, index+length-1);

		theLine = theLine + "| |"; // separator before the ascii part

		// format part 1 in ascii
		for (r = 0; r < length / 2; r++)
		{
			theLine = theLine
					+ getBufferChar(theBuffer, index+r);
		}
		theLine = theLine + "|";

		// format part 2 in ascii
		for (; r < length; r++)
		{
			theLine = theLine
					+ getBufferChar(theBuffer, index+r);
		}
		theLine = theLine + "|";
        return theLine;
    }
    
    private static String getHexString(byte[] theBuffer, int i) {

        if (i < theBuffer.length) {
            // Masking with 0xff maps a negative byte to 0 to 255, so 0xF0 gives "f0" rather than a
            // sign-extended "fffffff0".
            return rightJustify(Integer.toHexString(theBuffer[i] & 0xff), 2);
        } else {
            return "  ";
        }
    }

    private static char getBufferChar(byte[] theBuffer, int i) {

        char c;

        if (i < theBuffer.length) {
            c = (char)theBuffer[i];
            if (isPrintableAscii(c) == false) {
                c = '.';
            }
        } else {
            c = ' ';
        }
        return c;
    }

    /*
        A character is printable unless the Character
        class treats it as an ISO control character.
	*/
	    
    private static boolean isPrintableAscii(char c) {
		
		boolean b = true;
		
		if (Character.isISOControl(c))
		{
		b = false;
		}
		
        return b;

    } 
    
	/**
	 * Pads on the left with zeros, not spaces: "a" at width 2 gives "0a". A string already at or
	 * over the width is returned unchanged.
	 */
	private static String rightJustify(String theString, int width) {

		String theJustifiedString = theString;
		int thePadWidth = width - theString.length();

		while (thePadWidth > 0) {
			theJustifiedString = "0" + theJustifiedString;
			thePadWidth--;
			}
		
		return theJustifiedString;	
		}
		
    public static void printSegment(byte[] theBuffer, int index, int length)
    {
        String  theLine = "";
        // Each line always covers 16 bytes, so the 36-byte test string prints lines at offsets 0,
        // 0x10 and 0x20, and the last line shows 4 bytes followed by blanks.
        int     segmentLength = 16;

        int     p;

        p = index;

        // format lines
        while (p < theBuffer.length && length > 0) {

            theLine = formatSegment(theBuffer, p, segmentLength);
			System.out.println(theLine);
			
			
			// advance to the next segment
            p = p + segmentLength;
            length = length - segmentLength;
        }
        return;
    }

    /**
     * Compares the mapped characters, not the raw bytes, so two different non-printable bytes both
     * become '.' and count as equal, and positions past either buffer become ' '.
     */
    public static String[] compareBuffers(byte[] buffer1,
                                          byte[] buffer2,
                                          int length)
    {
        int j = 0;
        String[] differences = null;
        try
        {
            for (int i = 0; i < length; i++)
            {
                if (getBufferChar(buffer1, i) != getBufferChar(buffer2, i))
                {
                    j++;
                } // end if
            } // end for

            if (j > 0)
            {
                // The first pass only counted the differences so that this array can be sized
                // exactly; this pass fills it with entries such as "[3]  a  :  b".
                differences = new String[j];
                j = 0;
                for (int i = 0; i < length; i++)
                {
                    char c1 = getBufferChar(buffer1, i);
                    char c2 = getBufferChar(buffer2, i);
                    if (c1 != c2)
                    {
                        differences[j] = "";
                        differences[j] += "[" + i + "]  " + c1 + "  :  " + c2;
                        j++;
                    } // end if
                } // end for
                return differences;
            }
            else
            {
                // Null, not an empty array, means no differences; the catch below also returns
                // null.
                return null;
            }

        }
        catch (Exception ex)
        {
            System.out.println(ex);
            ex.printStackTrace();
            
            return null;
        }
    } 
    
    // for testing 
	public static void main(String[] args) {
		String s = "This is a string buffer for testing.";
		byte[] buffer = s.getBytes();

		printSegment(buffer, 0, buffer.length);

		}
    
}
