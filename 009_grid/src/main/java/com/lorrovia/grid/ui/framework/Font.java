package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;

/**
 * The Font interface which must be implemented by any font class that is used
 * by GRID UI.
 */
@API
public interface Font
{
	/**
	 * Get the width of a character according to the font's metrics. Widths are
	 * in pixels.
	 * 
	 * @return The width of the character, 0 if character doesn't exist.
	 */
	public int getWidth(char c);

	/**
	 * Get the height of a the font.
	 * 
	 * @return The height of the font if it exists, otherwise 0.
	 */
	public int getHeight();

	/**
	 * Get the pixel offset for a character within the array given by
	 * getFontData().
	 * 
	 * @return The pixel offset if the character exists, 0 otherwise.
	 */
	public int getFontDataOffset(char c);

	/**
	 * Get the font bitmap as one byte array per pixel row; the number of rows
	 * is given by Font.getHeight().
	 * 
	 * @return a byte[][].
	 */
	public byte[][] getFontData();

	/**
	 * Test to see whether a character is supported in this font.
	 * 
	 * @return true if the font supports the character, false otherwise.
	 */
	public boolean isCharSupported(char c);

	/**
	 * Return the total pixel width of all chars within a String using the
	 * metrics of this font.
	 * 
	 * @return The width, in pixels, of the String using the font.
	 */
	public int getTextWidth(String text);
}
