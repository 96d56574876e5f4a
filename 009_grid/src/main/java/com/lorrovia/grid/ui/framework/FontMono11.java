/*
 * Supplies a fixed-width bitmap font for printable ASCII from space to tilde, plus the
 * non-breaking space, with every glyph 7 pixels wide. The glyph pixels sit in one static table
 * holding a byte array per pixel row, so the font height is the row count. To find a glyph,
 * getFontDataOffset multiplies the character's distance from space by the width to give its left
 * edge along each row. getWidth and getTextWidth reuse that same width, so all measurement is
 * arithmetic and there is no per-character metric table.
 */
package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;

// CHECKSTYLE:OFF Generated Code
@API
public class FontMono11 implements Font
{
	static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/FontMono11.java $";
	/**
	 * Non-breaking space; it is supported and mapped onto the space glyph's offset.
	 */
	static final char NBSP = (char)0xA0;

	/**
	 * Bounds of the contiguous supported range, 95 characters from space to tilde inclusive.
	 */
	private static final char minChar = ' ';
	private static final char maxChar = '~';

	/**
	 * Width in pixels of every glyph, also the stride between glyph offsets in each row.
	 */
	private final static byte fontWidth = 7;

	/**
	 * Each inner array is one pixel row running across all glyphs in character order.
	 */
	@SuppressWarnings("nls")
	private final static byte[][] font =
	{{0, 4, 5, -123, 32, 0, 16, 16, 2, 2, 1, 0, 0, 64, 28, 6, -121, 3, -31, -31,
			124, 28, 14, 0, 0, 0, 0, 24, 28, -58, -121, -9, -16, -7, 120, 119, 31, -17, -18, -72, -33, 57, 30, -114,
			-121, -27, -69, -33, -17, -29, -69, 15, 35, 96, 32, 0, 4, -64, 0, 0, 3, -64, 0, 3, 4, 98, -64, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, -126, 32, 0, 0},

	{0, 4, -123, -62, 81, 96, 16, 16, -126, 15, 1, 0, 0, 32, 34, -124, 72, -124, 33, 16, 68, 34, 17, 0, 0, 2, 8,
			36, 34, -124, 72, 36, 33, -111, 68, 34, 4, 68, 68, -80, -103, 68, 36, 17, 73, -90, 18, -119, 68, 34, -111,
			8, 65, 64, 80, 0, 8, -128, 0, 0, 2, 32, 0, 2, 0, 64, -128, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0, 0, -127, 64,
			0, 0},

	{0, 4, -59, 39, 32, 16, 16, 8, 4, 2, 1, 0, 0, 32, 34, 4, 4, 68, 33, 8, 64, 34, 17, 3, -125, -15, 49, 32, 50,
			-118, 72, 32, -94, 80, 4, 34, 4, 68, 66, -80, -103, 68, 36, 17, 73, -128, 16, -119, 84, 20, 10, 4, 65, 64,
			-120, 0, 0, -114, -122, -57, -30, -16, -40, 26, -121, 71, -121, -72, 108, 56, 27, -74, -115, -9, -103, -35,
			-17, -74, -65, 15, -127, 64, 0, 0},

	{0, 4, -128, -62, -16, 16, 0, 8, 4, -59, 7, -16, 1, 16, 34, 4, 2, 35, -31, 120, 32, 28, 30, 0, 96, 0, -64,
			16, 42, -118, 71, 32, -30, 112, 4, 62, 4, -60, 65, 80, -87, 68, 36, 17, -119, -125, 16, 73, 84, 8, 4, 2,
			-127, 64, 0, 0, 0, -111, 73, 36, 19, 33, 100, 38, 4, 68, -126, 80, -103, 68, 38, 25, 67, 32, 16, -119, 68,
			20, -111, 4, -127, 64, -80, 0},

	{0, 4, -128, 2, 65, 104, 0, 8, 4, 0, 1, 0, 0, 16, 34, 4, 1, -28, 3, -119, 32, 34, 16, 0, -128, -15, 49, 16,
			42, -114, 72, 32, -94, 80, -28, 34, -124, 68, 66, 18, -87, 68, 28, 17, 7, -124, 16, 81, 84, 20, 4, 1, -127,
			64, 0, 0, 0, -98, 72, 32, -14, 33, 68, 34, 4, -60, -127, 80, -119, 68, 34, 17, -127, 35, 16, 73, 84, 8, 10,
			-126, -127, -64, 104, 0},

	{0, 0, -64, -25, -96, 72, 0, 8, 4, 0, 1, 0, 0, 8, 34, -124, 64, 4, 17, -119, 16, 34, 8, 0, 3, 2, 8, 0, 50,
			-111, 72, 36, 33, 17, 68, 34, -124, 68, 68, 18, -55, 68, 4, 17, 73, -124, 16, 81, 84, 34, -124, 8, -127, 64,
			0, 0, 0, -111, 72, 32, 18, 32, 68, 34, 4, 68, -126, 80, -119, 68, 34, 17, 1, 36, -110, 81, 84, 20, 10, 9,
			-127, 64, 0, 0},

	{0, 4, -128, 66, 64, -16, 0, 16, 2, 0, -127, 1, 48, 8, 28, -97, -113, -125, -29, 112, 16, 28, 7, -125, 1, 0,
			0, 24, -126, -5, -121, -13, -16, 57, 56, 119, 31, -29, -20, -69, -33, 56, 14, -114, -45, -61, -31, 48, 40,
			99, -114, 15, 1, 65, 0, 0, 0, -1, -121, -57, -25, -15, 120, 119, 31, 100, -25, -5, -33, 57, 30, -98, -57,
			-61, 97, 51, 40, 54, -124, 15, -127, 64, 0, 0},

	{0, 0, 64, 65, 0, 0, 0, 16, 2, 0, -64, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, -128, 0, 0, 0, 0, 60, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 28, 0, 0, 0, 0, 0, 0, 0, 0, 3, 97, 0, 0, 0, 0, 0, 0, 0, 0, 64, 0, 0, 4, 0, 0,
			0, 0, 2, 16, 0, 0, 0, 0, 0, 0, 4, 0, -127, 64, 0, 0},

	{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 56, 0, -128, 3, 0, 0, 0, 0,
			7, 56, 0, 0, 0, 0, 0, 0, 7, 0, 2, 32, 0, 0},

	{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};

	/**
	 * Get the width of the Font.
	 * 
	 * @return The width in pixels.
	 */
	@Override
	public int getWidth(char c)
	{
		// Any character, supported or not, reports this same fixed width.
		return fontWidth;
	}

	@Override
	public int getHeight()
	{
		// The height equals the number of row arrays in the table.
		return (font.length);
	}

	@Override
	public byte[][] getFontData()
	{
		// Hands out the shared static table directly, indexed first by pixel row.
		return (font);
	}

	/**
	 * Retrieve the pixel offset for a character. This is the left-side of the
	 * character. For monospaced fonts, we compute this since we don't
	 * pre-create the pixel widths.
	 * 
	 * @param c
	 *            The character to obtain the offset for.
	 * @return an absolute pixel offset.
	 */
	@Override
	public int getFontDataOffset(char c)
	{
		if (isCharSupported(c))
		{
			// The offset is the distance from space times 7: 'A' (65) gives (65 - 32) * 7 = 231,
			// and '~' gives 94 * 7 = 658. NBSP returns 0 and so shares the space glyph.
			return (c == NBSP) ? 0 : ((c - minChar) * fontWidth);
		}

		// Characters outside the range fall back to offset 0, the same position as space.
		return (0);
	}

	@Override
	public int getTextWidth(String text)
	{
		// Length times 7, so "hello" measures 35 pixels; every character counts, even ones this
		// font lacks, and a null string measures 0.
		return (text != null) ? (text.length() * fontWidth) : 0;
	}

	/**
	 * For this font, we support a limited number of ASCII characters.
	 * 
	 * @param c
	 *            The character to test for.
	 * @return true The character exists, false otherwise.
	 */
	@Override
	public boolean isCharSupported(char c)
	{
		// True for codes 32 through 126 inclusive and for NBSP; everything else is rejected.
		return ((c >= minChar) && (c <= maxChar)) || (c == NBSP);
	}
}
