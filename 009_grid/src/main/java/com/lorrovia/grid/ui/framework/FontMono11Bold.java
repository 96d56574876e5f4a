package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;

// CHECKSTYLE:OFF Generated Code
@API
public class FontMono11Bold implements Font
{
	/**
	 * The non-breaking space is supported and is drawn with the space glyph at offset 0.
	 */
	static final char NBSP = (char)0xA0;

	private static final char minChar = ' ';
	private static final char maxChar = '~';

	/**
	 * Every glyph is this many pixels wide, so offsets and text widths are computed rather than
	 * stored per character.
	 */
	private final static byte fontWidth = 7;

	/**
	 * One byte array per pixel row, so the number of rows is the font height. getFontData returns
	 * this array itself, so callers must not modify it.
	 */
	@SuppressWarnings("nls")
	private final static byte[][] font =
	{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},

	{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},

	{0, 0, 0, 0, 0, 0, 0, 16, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, -128, 3, -32, 0, 0, 6, -128, 1, 0, 6, -32, 0, 6, 12, -58, -16, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, -113, -16, 0, 0},

	{0, 12, 5, -123, 56, 112, 16, 24, 6, 2, 0, 0, 0, 64, 60, -113, -49, 7, -13, -13, -4, 60, 30, 0,
			0, 0, 0, 56, 28, -116, 15, -25, -13, -5, 113, 102, 63, -34, 108, 16, -102, 121, 62, -98, -113, -25, 55, -101,
			-57, 102, -77, -97, 33, -64, 48, 0, 12, -128, 1, 0, 6, 48, 0, 6, 12, -58, -64, 0, 0, 0, 0, 0,
			0, -64, 0, 0, 0, 0, 0, 0, -125, -64, 0, 0},

	{0, 12, -123, -59, 41, 48, 16, 8, -124, 10, 0, 0, 0, 32, 102, 12, 24, -116, 51, 48, -64, 102, 51, 0,
			0, 0, 0, 52, 34, -116, -103, 105, 50, 24, -104, 102, 12, -40, 102, 48, -69, -51, 102, -77, -39, -120, 49, -101,
			-57, 36, 18, -104, 65, -64, 120, 0, 0, -128, 1, 0, 6, 48, 0, 6, 0, -64, -64, 0, 0, 0, 0, 0,
			0, -64, 0, 0, 0, 0, 0, 0, -125, -64, 0, 0},

	{0, 12, -59, -81, 56, 49, 16, 12, 12, 7, 1, 0, 0, 32, 102, 12, 24, -52, 51, 24, 96, 102, 51, -125,
			1, 4, 8, 48, 57, -98, -39, 96, 54, 24, 12, 102, 12, -40, 98, -16, -69, -51, 102, -77, -39, -128, 49, -109,
			-42, 60, 30, -116, 65, -64, -52, 0, 0, -98, -113, -49, -25, -7, -8, 62, -113, -57, -58, -16, -5, 120, 62, 62,
			-97, -9, 51, -101, -57, 102, -77, 31, -125, -64, 0, 0},

	{0, 12, -128, -30, -63, 32, 0, 12, 12, 7, 1, 0, 0, 16, 118, 12, -116, 67, -13, -7, 96, 24, 51, -125,
			-127, -9, 123, 8, 37, -98, -57, 96, -10, -7, 12, 126, 12, -40, 99, -16, -69, -51, 102, -77, -39, -125, 49, -109,
			-42, 24, 30, -122, -127, -64, 0, 0, 0, -80, -39, 97, 54, 51, -52, 102, 12, -58, -62, -80, -102, -51, 102, 51,
			-61, -56, 48, -101, -57, 60, 18, 24, -125, -64, 0, 0},

	{0, 12, -128, -62, 35, 120, 1, 12, -116, -54, 7, -32, 0, 16, 102, 12, 4, 44, 3, -101, 113, 102, 62, 0,
			-32, 0, -64, 25, 37, -110, -39, 96, 54, 24, -20, 102, 12, -40, 99, -16, -37, -51, 62, -77, 7, -113, 49, -13,
			108, 24, 12, -126, -127, -64, 0, 0, 0, -66, -39, 96, -10, 51, -52, 102, 12, -58, -61, -80, -102, -51, 102, 51,
			-61, -61, 48, -109, 84, 24, 26, -52, -128, 0, 59, 0},

	{0, 0, -32, -121, -38, 89, 1, 12, 12, 2, 1, -32, 0, 16, 102, 12, 2, -20, 7, -101, 49, 102, 48, 0,
			-32, -16, -61, 1, 37, -98, -39, 96, 54, 24, -52, 102, 12, -40, 102, 48, -37, -51, 6, -77, 9, -116, 49, -13,
			108, 60, 12, -125, -127, -64, 0, 0, 0, -77, -39, 96, 54, 48, -52, 102, 12, -58, -62, -80, -102, -51, 102, 51,
			3, -49, 48, -13, 108, 24, 30, 3, -125, -64, -64, 1},

	{0, 12, 64, -93, 66, -39, 1, 8, 4, 0, -63, 0, 48, 8, 102, 12, 1, 12, 3, -101, 49, 102, 24, -125,
			-127, 7, 120, 24, 57, -77, -103, 105, 50, 24, -40, 102, -116, -40, 108, 48, -37, -51, 6, -77, 89, -116, 49, 99,
			108, 36, -116, -127, 1, -63, 0, 0, 0, -77, -39, 97, 54, 48, -52, 102, 12, -58, -58, -80, -102, -51, 102, 51,
			67, -52, 48, -13, 108, 60, -116, 1, -125, -64, 0, 0},

	{0, 12, 64, -63, -63, -15, 1, 24, 6, 0, -64, 0, 48, 8, 60, -65, -33, 7, -13, -15, 24, 60, 30, -125,
			1, 4, 8, 24, 34, -77, 15, -25, -13, 27, -16, 102, 63, -49, -20, 55, -101, 121, 6, -98, -79, -121, -31, 97,
			108, 102, -116, -97, 1, -63, 0, 0, 0, -66, -113, -49, -25, 51, -8, 102, 63, -58, -116, -77, -102, 121, 62, 62,
			-125, -57, -29, 99, 108, 102, -116, 31, -125, -64, 0, 0},

	{0, 0, 0, -128, 0, 0, 0, 16, 2, 0, 64, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, -128,
			0, 0, 0, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0, 0, 0,
			0, 0, 0, -128, 3, -30, 0, 0, 0, 0, 0, 0, 0, 0, -64, 0, 0, 6, 0, 0, 0, 0, 6, 48,
			0, 0, 0, 0, 0, 0, 4, 0, -113, -16, 0, 0},

	{0, 0, 0, -128, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 64,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 120, 0, -128, 3, 0, 0, 0, 0, 6, 48,
			0, 0, 0, 0, 0, 0, 7, 0, -128, 0, 0, 0},

	{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, -2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};

	/**
	 * Get the width of the Font.
	 * 
	 * @return The width in pixels.
	 */
	@Override
	public int getWidth(char c)
	{
		// The character is ignored: every character, supported or not, reports 7 pixels.
		return fontWidth;
	}

	@Override
	public int getHeight()
	{
		return (font.length);
	}

	@Override
	public byte[][] getFontData()
	{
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
			// Glyphs follow character order starting at space. 'A' (65) starts at (65 - 32) * 7 =
			// 231, and '~' (126) starts at 94 * 7 = 658.
			return (c == NBSP) ? 0 : ((c - minChar) * fontWidth);
		}

		// Unsupported characters also give 0, which is the space's offset; use isCharSupported to
		// tell them apart.
		return (0);
	}

	@Override
	public int getTextWidth(String text)
	{
		// Counts every character, supported or not: "abc" is 3 * 7 = 21 pixels. Null gives 0.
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
		// Printable ASCII from space to tilde, 95 characters, plus the non-breaking space. Any
		// other character is reported as unsupported.
		return ((c >= minChar) && (c <= maxChar)) || (c == NBSP);
	}
}
