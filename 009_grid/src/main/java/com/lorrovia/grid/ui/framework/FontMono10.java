/*
 * Supplies a fixed-width bitmap font for printable ASCII from space to tilde, plus the
 * non-breaking space. Every glyph is 6 pixels wide. The bitmap is one static table with a byte
 * array per pixel row, so the height is simply the number of rows. getFontDataOffset finds a
 * glyph's left edge along those rows by multiplying its distance from the space character by the
 * width. getWidth and getTextWidth use the same fixed width, so text can be located and measured
 * without any per-character tables.
 */
package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;

// CHECKSTYLE:OFF Generated Code
@API
public class FontMono10 implements Font
{
	static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/FontMono10.java $";
	/**
	 * Non-breaking space, accepted by isCharSupported and drawn at the same offset as the plain
	 * space.
	 */
	static final char NBSP = (char)0xA0;

	/**
	 * Lowest and highest supported codes; the contiguous range holds 95 glyphs laid side by side.
	 */
	private static final char minChar = ' ';
	private static final char maxChar = '~';

	/**
	 * Pixel width of every glyph and the step between neighbouring glyph offsets.
	 */
	private final static byte fontWidth = 6;

	/**
	 * One byte array per pixel row, with each row spanning every glyph in character order; the
	 * rows are read as a block, not per character.
	 */
	private final static byte[][] font =
	{{0, 0, 80, 8, 0, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},

	{0, 66, 41, 28, 1, 32, 8, -127, 16, 0, 0, 32, 12, -61, 48, 24, -57, 121, 12, 7, 0, 0, 0, 48, 28, -13, 112,
			-49, -25, 115, 59, -121, -33, -57, -66, 51, 15, -13, 120, -33, 62, -33, -37, -19, 49, 2, -61, 0, 4, 48, 0,
			24, -128, 1, 3, -126, 12, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 8, 1, 0},

	{0, 66, 125, -126, -62, 33, 4, -30, 19, 0, 0, 16, 18, 34, 73, 20, 65, 72, -110, 4, 0, -104, 111, 72, 34, 34,
			73, -110, 68, 10, 18, 2, 73, -62, 102, 73, -110, 36, 73, -107, 20, -118, -118, 40, 17, 2, 34, 1, 8, 32, 0,
			16, 64, 0, 2, 0, 8, 4, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 16, 8, 2, 0},

	{0, 66, 41, 4, 71, 32, 4, -126, 124, -128, 7, 16, 18, -126, 64, 18, -29, 64, -116, 68, 32, 4, -128, 64, 50,
			-27, 8, -110, -63, 8, 30, 2, 41, -62, 102, 73, -110, 36, 49, -124, 36, -87, 4, -123, 16, 2, 2, 0, 0, -25,
			112, 28, -29, -15, 10, -29, 105, -60, -11, 48, 15, -17, 121, -33, 54, -33, -37, -19, 17, 8, 66, 1},

	{0, 2, 40, -104, 67, 0, 4, 66, 17, 0, 0, 8, 18, 66, 32, 62, 36, 33, 18, 7, 0, -125, 15, 35, 42, 39, 9, -110,
			64, -24, 18, 34, 57, 66, -91, 73, -114, -28, 64, -124, 36, -87, 4, 66, 16, 4, 2, 0, 0, 36, 9, -110, 71, 72,
			22, 2, 25, -124, 42, 73, -110, 68, 56, -126, 36, -87, -124, -92, 24, 8, -90, 0},

	{0, 0, 124, 14, -91, 1, 4, 2, 16, 8, 0, 8, 18, 34, 72, -112, 36, 33, 18, 2, 0, 4, -128, 0, -78, 40, 9, -110,
			68, 72, 18, 34, 73, 82, -92, 73, -126, 36, 73, -124, 36, -87, 10, 34, 17, 4, 2, 0, -128, 39, 9, -110, 64,
			72, 18, 2, 41, -124, 42, 73, -110, 68, 64, -110, -60, -88, 10, 69, 17, 8, 2, 0},

	{0, 2, 40, 4, -30, 1, 4, 2, 0, 4, -64, 4, -116, -17, 49, 56, -29, 32, -116, 67, 32, 24, 96, 32, -126, -3,
			112, -49, -25, 48, 55, -57, -36, -33, 126, 49, 7, 115, 58, 14, -61, 80, 27, -25, 17, 8, 2, 0, -128, -1, 112,
			60, -25, 113, 55, 7, 109, -50, 58, 51, 14, -25, 57, 12, -49, 80, 27, -30, 17, 8, 2, 0},

	{0, 0, 20, 4, 0, 0, 8, 1, 0, 4, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 6, 0, 0, 0, 0, 0, 0, 48, 8, 3, 0, 0, 0, 0, 0, 0, 64, 0, 0, 1, 0, 0, 0, 2, 4, 0, 0, 0, 0, 0, 1, 32, 8,
			1, 0},

	{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 56, 0, -32, 1, 0, 0, 0, 7, 14, 0, 0, 0, 0, -128, 1, 0,
			0, 0, 0},

	{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};

	/**
	 * Get the width of the Font.
	 * 
	 * @return The width in pixels.
	 */
	@Override
	public int getWidth(char c)
	{
		// Returns the fixed width for any character, without consulting isCharSupported.
		return fontWidth;
	}

	@Override
	public int getHeight()
	{
		// The height is the number of pixel rows in the table.
		return (font.length);
	}

	@Override
	public byte[][] getFontData()
	{
		// Returns the shared static table itself rather than a copy.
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
			// Offsets are the distance from space times 6: 'A' (65) gives (65 - 32) * 6 = 198, and
			// '~' gives 94 * 6 = 564. NBSP reuses the space glyph at 0.
			return (c == NBSP) ? 0 : ((c - minChar) * fontWidth);
		}

		// Unsupported characters also report 0, which is the space glyph's offset.
		return (0);
	}

	@Override
	public int getTextWidth(String text)
	{
		// Length times 6, so "hello" measures 30; characters that isCharSupported rejects still
		// count, and null measures 0.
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
		// The printable ASCII range plus the single NBSP code.
		return ((c >= minChar) && (c <= maxChar)) || (c == NBSP);
	}
}
