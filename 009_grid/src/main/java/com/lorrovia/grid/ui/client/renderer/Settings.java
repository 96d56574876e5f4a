/*
 * Holds the renderer's look as one mutable object: a colour scheme and a font-size index.
 * setColorScheme derives every colour field from the scheme, and setFontSize derives the three
 * public base fonts from the index. getFont and the layout getters compute their values on each
 * call from the current index. The constructor runs both setters, so a new instance is complete at
 * once, and getCopy clones scheme, size and colours into a fresh instance. The two setters are
 * independent: changing the scheme leaves the fonts alone, and changing the size leaves the
 * colours alone.
 */
package com.lorrovia.grid.ui.client.renderer;

import java.awt.Color;
import java.awt.Font;

import com.lorrovia.grid.ui.meta.framework.UIClientResponse.ColorScheme;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;

/**
 * Colours, fonts and spacings of the Swing renderer. The colours follow the page's colour scheme
 * (gray, or tinted red, green, blue or yellow); the fonts follow the chosen font size.
 */
public class Settings {

    /**
     * Display names for the four size steps. Entry i names baseFontSizes[i], so a choice made from
     * this array gives the index that setFontSize expects.
     */
    public static final String[] allFontSizeNames = { "Small", "Normal", "Large", "Extra Large" };
    /**
     * Point sizes of the base font for each index. Index 1 (12 pt) is the reference: getScale
     * divides by it, so that index scales to 1.0 and the other sizes and spacings are measured
     * against it.
     */
    private static final int[] baseFontSizes = { 10, 12, 14, 17 };

    /**
     * Starting values only; the constructor sets both again through their setters.
     */
    private ColorScheme colorScheme = ColorScheme.Gray;
    private int fontSizeIndex = 1;

    /**
     * Rebuilt by each setFontSize call. Normal is the base size, small is two points less and the
     * container title one point more, e.g. 12, 10 and 13 pt at index 1. These fields are public
     * and assignable, so a caller's replacement lasts only until the next setFontSize.
     */
    public Font baseFontNormal;
    public Font baseFontSmall;
    public Font containerTitleFont;

    /**
     * Every colour below is written only by setColorScheme, or copied by getCopy, from a fixed
     * gray RGB triple passed through tint. The unsuffixed highlight colours use the same triples
     * as their _GRAY twins. The coloured highlights are tinted too, so under the Red scheme
     * WEAK_BLUE (224, 232, 255) becomes (224, 208, 229).
     */
    private Color BACKGROUND;
    private Color BACKGROUND_DIALOG;
    private Color BAD_INPUT_BACKGROUND;
    private Color BAD_INPUT_FOREGROUND;
    private Color BORDER;
    private Color BORDERED_PANEL_BACK_BOTTOM;
    private Color BORDERED_PANEL_BACK_TOP;
    private Color BUTTON_BACK_BOTTOM;
    private Color BUTTON_BACK_MIDDLE;
    private Color BUTTON_BACK_TOP;
    private Color LABEL;
    private Color LABEL_BACK_ERROR;
    private Color LABEL_BACK_NOTE;
    private Color LABEL_BACK_OK;
    private Color LABEL_BACK_WARNING;
    private Color LABEL_ERROR;
    private Color PAGE_BORDER_TITLE;
    private Color PAGE_TITLE_BACK_BOTTOM;
    private Color PAGE_TITLE_BACK_TOP;
    private Color PANEL_BORDER_TITLE;
    private Color PANEL_TITLE_BACK_BOTTOM;
    private Color PANEL_TITLE_BACK_TOP;
    private Color SEPARATOR_LINE;
    private Color TABLE_GRID_LINE;
    private Color TABLE_HEADER;
    private Color TABLE_HEADER_BACKGROUND_BOTTOM;
    private Color TABLE_ROW_HIGHLIGHT_MEDIUM;
    private Color TABLE_ROW_HIGHLIGHT_MEDIUM_BLUE;
    private Color TABLE_ROW_HIGHLIGHT_MEDIUM_GRAY;
    private Color TABLE_ROW_HIGHLIGHT_MEDIUM_GREEN;
    private Color TABLE_ROW_HIGHLIGHT_MEDIUM_RED;
    private Color TABLE_ROW_HIGHLIGHT_MEDIUM_YELLOW;
    private Color TABLE_ROW_HIGHLIGHT_STRONG;
    private Color TABLE_ROW_HIGHLIGHT_STRONG_BLUE;
    private Color TABLE_ROW_HIGHLIGHT_STRONG_GRAY;
    private Color TABLE_ROW_HIGHLIGHT_STRONG_GREEN;
    private Color TABLE_ROW_HIGHLIGHT_STRONG_RED;
    private Color TABLE_ROW_HIGHLIGHT_STRONG_YELLOW;
    private Color TABLE_ROW_HIGHLIGHT_WEAK;
    private Color TABLE_ROW_HIGHLIGHT_WEAK_BLUE;
    private Color TABLE_ROW_HIGHLIGHT_WEAK_GRAY;
    private Color TABLE_ROW_HIGHLIGHT_WEAK_GREEN;
    private Color TABLE_ROW_HIGHLIGHT_WEAK_RED;
    private Color TABLE_ROW_HIGHLIGHT_WEAK_YELLOW;
    private Color TITLE;
    private Color TITLE_WEAKENED;

    /**
     * Both setters must run here: without setColorScheme every colour field would be null, and
     * without setFontSize the public fonts would be null.
     */
    public Settings() {
        setColorScheme(ColorScheme.Gray);
        setFontSize(1);
    }

    /**
     * Same as the constructor: gray scheme at the Normal size.
     */
    public static Settings createDefault() {
        return new Settings();
    }

    /**
     * The new instance first builds gray colours and Normal fonts. It then takes this one's size
     * through setFontSize, and its scheme and colours by plain assignment without re-running tint.
     * A colour field added to the class must also be copied here, or the copy keeps the gray value
     * from its constructor. Sharing the Color objects is harmless because java.awt.Color cannot be
     * changed.
     */
    public Settings getCopy() {
        Settings s = new Settings();
        s.colorScheme = colorScheme;
        s.setFontSize(fontSizeIndex);
        s.BACKGROUND = BACKGROUND;
        s.BACKGROUND_DIALOG = BACKGROUND_DIALOG;
        s.BAD_INPUT_BACKGROUND = BAD_INPUT_BACKGROUND;
        s.BAD_INPUT_FOREGROUND = BAD_INPUT_FOREGROUND;
        s.BORDER = BORDER;
        s.BORDERED_PANEL_BACK_BOTTOM = BORDERED_PANEL_BACK_BOTTOM;
        s.BORDERED_PANEL_BACK_TOP = BORDERED_PANEL_BACK_TOP;
        s.BUTTON_BACK_BOTTOM = BUTTON_BACK_BOTTOM;
        s.BUTTON_BACK_MIDDLE = BUTTON_BACK_MIDDLE;
        s.BUTTON_BACK_TOP = BUTTON_BACK_TOP;
        s.LABEL = LABEL;
        s.LABEL_BACK_ERROR = LABEL_BACK_ERROR;
        s.LABEL_BACK_NOTE = LABEL_BACK_NOTE;
        s.LABEL_BACK_OK = LABEL_BACK_OK;
        s.LABEL_BACK_WARNING = LABEL_BACK_WARNING;
        s.LABEL_ERROR = LABEL_ERROR;
        s.PAGE_BORDER_TITLE = PAGE_BORDER_TITLE;
        s.PAGE_TITLE_BACK_BOTTOM = PAGE_TITLE_BACK_BOTTOM;
        s.PAGE_TITLE_BACK_TOP = PAGE_TITLE_BACK_TOP;
        s.PANEL_BORDER_TITLE = PANEL_BORDER_TITLE;
        s.PANEL_TITLE_BACK_BOTTOM = PANEL_TITLE_BACK_BOTTOM;
        s.PANEL_TITLE_BACK_TOP = PANEL_TITLE_BACK_TOP;
        s.SEPARATOR_LINE = SEPARATOR_LINE;
        s.TABLE_GRID_LINE = TABLE_GRID_LINE;
        s.TABLE_HEADER = TABLE_HEADER;
        s.TABLE_HEADER_BACKGROUND_BOTTOM = TABLE_HEADER_BACKGROUND_BOTTOM;
        s.TABLE_ROW_HIGHLIGHT_MEDIUM = TABLE_ROW_HIGHLIGHT_MEDIUM;
        s.TABLE_ROW_HIGHLIGHT_MEDIUM_BLUE = TABLE_ROW_HIGHLIGHT_MEDIUM_BLUE;
        s.TABLE_ROW_HIGHLIGHT_MEDIUM_GRAY = TABLE_ROW_HIGHLIGHT_MEDIUM_GRAY;
        s.TABLE_ROW_HIGHLIGHT_MEDIUM_GREEN = TABLE_ROW_HIGHLIGHT_MEDIUM_GREEN;
        s.TABLE_ROW_HIGHLIGHT_MEDIUM_RED = TABLE_ROW_HIGHLIGHT_MEDIUM_RED;
        s.TABLE_ROW_HIGHLIGHT_MEDIUM_YELLOW = TABLE_ROW_HIGHLIGHT_MEDIUM_YELLOW;
        s.TABLE_ROW_HIGHLIGHT_STRONG = TABLE_ROW_HIGHLIGHT_STRONG;
        s.TABLE_ROW_HIGHLIGHT_STRONG_BLUE = TABLE_ROW_HIGHLIGHT_STRONG_BLUE;
        s.TABLE_ROW_HIGHLIGHT_STRONG_GRAY = TABLE_ROW_HIGHLIGHT_STRONG_GRAY;
        s.TABLE_ROW_HIGHLIGHT_STRONG_GREEN = TABLE_ROW_HIGHLIGHT_STRONG_GREEN;
        s.TABLE_ROW_HIGHLIGHT_STRONG_RED = TABLE_ROW_HIGHLIGHT_STRONG_RED;
        s.TABLE_ROW_HIGHLIGHT_STRONG_YELLOW = TABLE_ROW_HIGHLIGHT_STRONG_YELLOW;
        s.TABLE_ROW_HIGHLIGHT_WEAK = TABLE_ROW_HIGHLIGHT_WEAK;
        s.TABLE_ROW_HIGHLIGHT_WEAK_BLUE = TABLE_ROW_HIGHLIGHT_WEAK_BLUE;
        s.TABLE_ROW_HIGHLIGHT_WEAK_GRAY = TABLE_ROW_HIGHLIGHT_WEAK_GRAY;
        s.TABLE_ROW_HIGHLIGHT_WEAK_GREEN = TABLE_ROW_HIGHLIGHT_WEAK_GREEN;
        s.TABLE_ROW_HIGHLIGHT_WEAK_RED = TABLE_ROW_HIGHLIGHT_WEAK_RED;
        s.TABLE_ROW_HIGHLIGHT_WEAK_YELLOW = TABLE_ROW_HIGHLIGHT_WEAK_YELLOW;
        s.TITLE = TITLE;
        s.TITLE_WEAKENED = TITLE_WEAKENED;
        return s;
    }

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    /**
     * Null falls back to Gray, and this must happen before the tint calls: tint switches on the
     * field, and a switch on null throws NullPointerException. Every colour is recomputed from its
     * gray triple, so the result depends only on the new scheme and not on the previous one.
     */
    public void setColorScheme(ColorScheme scheme) {
        this.colorScheme = scheme == null ? ColorScheme.Gray : scheme;
        // Example for BACKGROUND: Gray keeps (244, 244, 244), Red gives (244, 219, 219), Green
        // (219, 244, 219), Blue (219, 231, 244) and Yellow (244, 244, 195).
        BACKGROUND = tint(244, 244, 244);
        BACKGROUND_DIALOG = tint(236, 236, 236);
        BAD_INPUT_BACKGROUND = tint(255, 224, 224);
        BAD_INPUT_FOREGROUND = tint(160, 0, 0);
        BORDER = tint(153, 153, 153);
        BORDERED_PANEL_BACK_BOTTOM = tint(232, 232, 232);
        BORDERED_PANEL_BACK_TOP = tint(250, 250, 250);
        BUTTON_BACK_BOTTOM = tint(221, 221, 221);
        BUTTON_BACK_MIDDLE = tint(238, 238, 238);
        BUTTON_BACK_TOP = tint(252, 252, 252);
        LABEL = tint(32, 32, 32);
        LABEL_BACK_ERROR = tint(255, 208, 208);
        LABEL_BACK_NOTE = tint(224, 232, 255);
        LABEL_BACK_OK = tint(216, 244, 216);
        LABEL_BACK_WARNING = tint(255, 240, 192);
        LABEL_ERROR = tint(192, 0, 0);
        PAGE_BORDER_TITLE = tint(128, 128, 128);
        PAGE_TITLE_BACK_BOTTOM = tint(200, 200, 200);
        PAGE_TITLE_BACK_TOP = tint(224, 224, 224);
        PANEL_BORDER_TITLE = tint(160, 160, 160);
        PANEL_TITLE_BACK_BOTTOM = tint(218, 218, 218);
        PANEL_TITLE_BACK_TOP = tint(238, 238, 238);
        SEPARATOR_LINE = tint(192, 192, 192);
        TABLE_GRID_LINE = tint(216, 216, 216);
        TABLE_HEADER = tint(48, 48, 48);
        TABLE_HEADER_BACKGROUND_BOTTOM = tint(208, 208, 208);
        TABLE_ROW_HIGHLIGHT_MEDIUM = tint(208, 208, 208);
        TABLE_ROW_HIGHLIGHT_MEDIUM_BLUE = tint(200, 208, 231);
        TABLE_ROW_HIGHLIGHT_MEDIUM_GRAY = tint(208, 208, 208);
        TABLE_ROW_HIGHLIGHT_MEDIUM_GREEN = tint(200, 231, 200);
        TABLE_ROW_HIGHLIGHT_MEDIUM_RED = tint(231, 200, 200);
        TABLE_ROW_HIGHLIGHT_MEDIUM_YELLOW = tint(231, 231, 192);
        TABLE_ROW_HIGHLIGHT_STRONG = tint(184, 184, 184);
        TABLE_ROW_HIGHLIGHT_STRONG_BLUE = tint(176, 184, 207);
        TABLE_ROW_HIGHLIGHT_STRONG_GRAY = tint(184, 184, 184);
        TABLE_ROW_HIGHLIGHT_STRONG_GREEN = tint(176, 207, 176);
        TABLE_ROW_HIGHLIGHT_STRONG_RED = tint(207, 176, 176);
        TABLE_ROW_HIGHLIGHT_STRONG_YELLOW = tint(207, 207, 168);
        TABLE_ROW_HIGHLIGHT_WEAK = tint(232, 232, 232);
        TABLE_ROW_HIGHLIGHT_WEAK_BLUE = tint(224, 232, 255);
        TABLE_ROW_HIGHLIGHT_WEAK_GRAY = tint(232, 232, 232);
        TABLE_ROW_HIGHLIGHT_WEAK_GREEN = tint(224, 255, 224);
        TABLE_ROW_HIGHLIGHT_WEAK_RED = tint(255, 224, 224);
        TABLE_ROW_HIGHLIGHT_WEAK_YELLOW = tint(255, 255, 216);
        TITLE = tint(32, 32, 32);
        TITLE_WEAKENED = tint(112, 112, 112);
    }

    /** Mixes a gray-scheme colour with the scheme's hue: the brighter the colour, the lighter the tint. */
    private Color tint(int r, int g, int b) {
        // Integer arithmetic keeps the scheme's own channel and scales the others down: to 9/10,
        // to 19/20 for green under Blue, or to 8/10 for blue under Yellow. A channel in 0..255
        // therefore stays in that range, so the Color constructor does not reject it. Gray, and
        // any scheme not listed, reaches the default branch with its values unchanged.
        switch (colorScheme) {
        case Red: return new Color(r, g * 9 / 10, b * 9 / 10);
        case Green: return new Color(r * 9 / 10, g, b * 9 / 10);
        case Blue: return new Color(r * 9 / 10, g * 19 / 20, b);
        case Yellow: return new Color(r, g, b * 8 / 10);
        default: return new Color(r, g, b);
        }
    }

    public int getFontSizeIndex() {
        return fontSizeIndex;
    }

    /**
     * Out-of-range indices are clamped rather than rejected: -1 becomes 0 (10 pt) and 7 becomes 3
     * (17 pt). At index 3 the normal, small and title fonts are 17, 15 and 18 pt. The colours are
     * not touched.
     */
    public void setFontSize(int index) {
        fontSizeIndex = Math.max(0, Math.min(baseFontSizes.length - 1, index));
        int size = baseFontSizes[fontSizeIndex];
        baseFontNormal = new Font(Font.SANS_SERIF, Font.PLAIN, size);
        baseFontSmall = new Font(Font.SANS_SERIF, Font.PLAIN, size - 2);
        containerTitleFont = new Font(Font.SANS_SERIF, Font.PLAIN, size + 1);
    }

    /** The factor of the chosen font size against the normal one. */
    public float getScale() {
        // Example: index 0 gives 10/12 ≈ 0.833 and index 3 gives 17/12 ≈ 1.417. The float cast
        // keeps the division from truncating to 0 or 1.
        return baseFontSizes[fontSizeIndex] / (float) baseFontSizes[1];
    }

    /**
     * @param monospaced true for a fixed-width font
     */
    public Font getFont(StyledText.Size size, StyledText.Style style, boolean monospaced) {
        // Builds a fresh Font on each call from the current index rather than reusing the cached
        // base fonts. A null size counts as NORMAL, and any size not listed also takes the base
        // size. At index 1, TINY, SMALL, BIG and HUGE give 9, 10, 14 and 18 pt; at index 0, TINY
        // gives 7 pt.
        int base = baseFontSizes[fontSizeIndex];
        int pt;
        switch (size == null ? StyledText.Size.NORMAL : size) {
        case TINY: pt = base - 3; break;
        case SMALL: pt = base - 2; break;
        case BIG: pt = base + 2; break;
        case HUGE: pt = base + 6; break;
        default: pt = base;
        }
        // Only BOLD and ITALIC map to a Font style. Null or any other style is plain, and the two
        // styles are never combined.
        int st = style == StyledText.Style.BOLD ? Font.BOLD : style == StyledText.Style.ITALIC ? Font.ITALIC : Font.PLAIN;
        return new Font(monospaced ? Font.MONOSPACED : Font.SANS_SERIF, st, pt);
    }

    /**
     * The three spacings are base pixels times getScale, rounded to the nearest integer. Padding 4
     * gives 3 at index 0 and 6 at index 3, spacing 6 gives 7 at index 2, and the bordered-panel
     * offset 20 gives 17 at index 0 and 28 at index 3.
     */
    public int getPANEL_PADDING() {
        return Math.round(4 * getScale());
    }

    public int getPANEL_SPACING() {
        return Math.round(6 * getScale());
    }

    public int getBORDERED_PANEL_BOTTOM_Y_OFFSET() {
        return Math.round(20 * getScale());
    }

    /**
     * The colour getters return each field as last set by setColorScheme. A caller holding an
     * earlier result keeps the old scheme's colour until it asks again.
     */
    public Color getBACKGROUND() {
        return BACKGROUND;
    }

    public Color getBACKGROUND_DIALOG() {
        return BACKGROUND_DIALOG;
    }

    public Color getBAD_INPUT_BACKGROUND() {
        return BAD_INPUT_BACKGROUND;
    }

    public Color getBAD_INPUT_FOREGROUND() {
        return BAD_INPUT_FOREGROUND;
    }

    public Color getBORDER() {
        return BORDER;
    }

    public Color getBORDERED_PANEL_BACK_BOTTOM() {
        return BORDERED_PANEL_BACK_BOTTOM;
    }

    public Color getBORDERED_PANEL_BACK_TOP() {
        return BORDERED_PANEL_BACK_TOP;
    }

    public Color getBUTTON_BACK_BOTTOM() {
        return BUTTON_BACK_BOTTOM;
    }

    public Color getBUTTON_BACK_MIDDLE() {
        return BUTTON_BACK_MIDDLE;
    }

    public Color getBUTTON_BACK_TOP() {
        return BUTTON_BACK_TOP;
    }

    public Color getLABEL() {
        return LABEL;
    }

    public Color getLABEL_BACK_ERROR() {
        return LABEL_BACK_ERROR;
    }

    public Color getLABEL_BACK_NOTE() {
        return LABEL_BACK_NOTE;
    }

    public Color getLABEL_BACK_OK() {
        return LABEL_BACK_OK;
    }

    public Color getLABEL_BACK_WARNING() {
        return LABEL_BACK_WARNING;
    }

    public Color getLABEL_ERROR() {
        return LABEL_ERROR;
    }

    public Color getPAGE_BORDER_TITLE() {
        return PAGE_BORDER_TITLE;
    }

    public Color getPAGE_TITLE_BACK_BOTTOM() {
        return PAGE_TITLE_BACK_BOTTOM;
    }

    public Color getPAGE_TITLE_BACK_TOP() {
        return PAGE_TITLE_BACK_TOP;
    }

    public Color getPANEL_BORDER_TITLE() {
        return PANEL_BORDER_TITLE;
    }

    public Color getPANEL_TITLE_BACK_BOTTOM() {
        return PANEL_TITLE_BACK_BOTTOM;
    }

    public Color getPANEL_TITLE_BACK_TOP() {
        return PANEL_TITLE_BACK_TOP;
    }

    public Color getSEPARATOR_LINE() {
        return SEPARATOR_LINE;
    }

    public Color getTABLE_GRID_LINE() {
        return TABLE_GRID_LINE;
    }

    public Color getTABLE_HEADER() {
        return TABLE_HEADER;
    }

    public Color getTABLE_HEADER_BACKGROUND_BOTTOM() {
        return TABLE_HEADER_BACKGROUND_BOTTOM;
    }

    public Color getTABLE_ROW_HIGHLIGHT_MEDIUM() {
        return TABLE_ROW_HIGHLIGHT_MEDIUM;
    }

    public Color getTABLE_ROW_HIGHLIGHT_MEDIUM_BLUE() {
        return TABLE_ROW_HIGHLIGHT_MEDIUM_BLUE;
    }

    public Color getTABLE_ROW_HIGHLIGHT_MEDIUM_GRAY() {
        return TABLE_ROW_HIGHLIGHT_MEDIUM_GRAY;
    }

    public Color getTABLE_ROW_HIGHLIGHT_MEDIUM_GREEN() {
        return TABLE_ROW_HIGHLIGHT_MEDIUM_GREEN;
    }

    public Color getTABLE_ROW_HIGHLIGHT_MEDIUM_RED() {
        return TABLE_ROW_HIGHLIGHT_MEDIUM_RED;
    }

    public Color getTABLE_ROW_HIGHLIGHT_MEDIUM_YELLOW() {
        return TABLE_ROW_HIGHLIGHT_MEDIUM_YELLOW;
    }

    public Color getTABLE_ROW_HIGHLIGHT_STRONG() {
        return TABLE_ROW_HIGHLIGHT_STRONG;
    }

    public Color getTABLE_ROW_HIGHLIGHT_STRONG_BLUE() {
        return TABLE_ROW_HIGHLIGHT_STRONG_BLUE;
    }

    public Color getTABLE_ROW_HIGHLIGHT_STRONG_GRAY() {
        return TABLE_ROW_HIGHLIGHT_STRONG_GRAY;
    }

    public Color getTABLE_ROW_HIGHLIGHT_STRONG_GREEN() {
        return TABLE_ROW_HIGHLIGHT_STRONG_GREEN;
    }

    public Color getTABLE_ROW_HIGHLIGHT_STRONG_RED() {
        return TABLE_ROW_HIGHLIGHT_STRONG_RED;
    }

    public Color getTABLE_ROW_HIGHLIGHT_STRONG_YELLOW() {
        return TABLE_ROW_HIGHLIGHT_STRONG_YELLOW;
    }

    public Color getTABLE_ROW_HIGHLIGHT_WEAK() {
        return TABLE_ROW_HIGHLIGHT_WEAK;
    }

    public Color getTABLE_ROW_HIGHLIGHT_WEAK_BLUE() {
        return TABLE_ROW_HIGHLIGHT_WEAK_BLUE;
    }

    public Color getTABLE_ROW_HIGHLIGHT_WEAK_GRAY() {
        return TABLE_ROW_HIGHLIGHT_WEAK_GRAY;
    }

    public Color getTABLE_ROW_HIGHLIGHT_WEAK_GREEN() {
        return TABLE_ROW_HIGHLIGHT_WEAK_GREEN;
    }

    public Color getTABLE_ROW_HIGHLIGHT_WEAK_RED() {
        return TABLE_ROW_HIGHLIGHT_WEAK_RED;
    }

    public Color getTABLE_ROW_HIGHLIGHT_WEAK_YELLOW() {
        return TABLE_ROW_HIGHLIGHT_WEAK_YELLOW;
    }

    public Color getTITLE() {
        return TITLE;
    }

    public Color getTITLE_WEAKENED() {
        return TITLE_WEAKENED;
    }
}
