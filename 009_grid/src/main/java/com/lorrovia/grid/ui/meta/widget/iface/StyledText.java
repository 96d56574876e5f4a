package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

/**
 * Any text field.
 * 
 * You can apply all basic styles to each of the text items.
 * 
 */
@API
abstract public class StyledText extends AbstractWidget implements Sortable {
	/**
	 * Preset style bundle. It has no setters, and StyledText only reads its fields, so the shared
	 * constants below keep their values.
	 */
	public static class TextStyle {
		private Size size = Size.NORMAL;
		private Style style = Style.NORMAL;
		private Category category = Category.NORMAL;
		private boolean monospaced = false;
		
		public final static TextStyle Normal = new TextStyle(Size.NORMAL,Style.NORMAL,Category.NORMAL);
		public final static TextStyle Tiny = new TextStyle(Size.TINY,Style.NORMAL,Category.NORMAL);
		public final static TextStyle Small = new TextStyle(Size.SMALL,Style.NORMAL,Category.NORMAL);
		public final static TextStyle Big = new TextStyle(Size.BIG,Style.NORMAL,Category.NORMAL);
		public final static TextStyle Huge = new TextStyle(Size.HUGE,Style.NORMAL,Category.NORMAL);

		public final static TextStyle Bold = new TextStyle(Size.NORMAL,Style.BOLD,Category.NORMAL);
		public final static TextStyle Italic = new TextStyle(Size.NORMAL,Style.ITALIC,Category.NORMAL);

		public final static TextStyle Note = new TextStyle(Size.NORMAL,Style.NORMAL,Category.NOTE);
		public final static TextStyle OK = new TextStyle(Size.NORMAL,Style.NORMAL,Category.OK);
		public final static TextStyle Warning = new TextStyle(Size.NORMAL,Style.NORMAL,Category.WARNING);
		public final static TextStyle Error = new TextStyle(Size.NORMAL,Style.NORMAL,Category.ERROR);

		public final static TextStyle Monospaced = new TextStyle(Size.NORMAL,Style.NORMAL,Category.NORMAL,true);
		
		/**
		 * The two-argument constructors keep the field defaults for whatever they omit. For
		 * example, TinyBold is TINY, BOLD, category NORMAL, not monospaced.
		 */
		public final static TextStyle TinyBold = new TextStyle(Size.TINY,Style.BOLD);
		public final static TextStyle SmallBold = new TextStyle(Size.SMALL,Style.BOLD);
		public final static TextStyle BigBold = new TextStyle(Size.BIG,Style.BOLD);
		public final static TextStyle HugeBold = new TextStyle(Size.HUGE,Style.BOLD);

		public final static TextStyle TinyItalic = new TextStyle(Size.TINY,Style.ITALIC);
		public final static TextStyle SmallItalic = new TextStyle(Size.SMALL,Style.ITALIC);
		public final static TextStyle BigItalic = new TextStyle(Size.BIG,Style.ITALIC);
		public final static TextStyle HugeItalic = new TextStyle(Size.HUGE,Style.ITALIC);

		public final static TextStyle TinyNote = new TextStyle(Size.TINY,Category.NOTE);
		public final static TextStyle TinyOK = new TextStyle(Size.TINY,Category.OK);
		public final static TextStyle TinyWarning = new TextStyle(Size.TINY,Category.WARNING);
		public final static TextStyle TinyError = new TextStyle(Size.TINY,Category.ERROR);
		
		public final static TextStyle SmallNote = new TextStyle(Size.SMALL,Category.NOTE);
		public final static TextStyle SmallOK = new TextStyle(Size.SMALL,Category.OK);
		public final static TextStyle SmallWarning = new TextStyle(Size.SMALL,Category.WARNING);
		public final static TextStyle SmallError = new TextStyle(Size.SMALL,Category.ERROR);
		
		public final static TextStyle BigNote = new TextStyle(Size.BIG,Category.NOTE);
		public final static TextStyle BigOK = new TextStyle(Size.BIG,Category.OK);
		public final static TextStyle BigWarning = new TextStyle(Size.BIG,Category.WARNING);
		public final static TextStyle BigError = new TextStyle(Size.BIG,Category.ERROR);
		
		public final static TextStyle HugeNote = new TextStyle(Size.HUGE,Category.NOTE);
		public final static TextStyle HugeOK = new TextStyle(Size.HUGE,Category.OK);
		public final static TextStyle HugeWarning = new TextStyle(Size.HUGE,Category.WARNING);
		public final static TextStyle HugeError = new TextStyle(Size.HUGE,Category.ERROR);

		public final static TextStyle BoldNote = new TextStyle(Style.BOLD,Category.NOTE);
		public final static TextStyle BoldOK = new TextStyle(Style.BOLD,Category.OK);
		public final static TextStyle BoldWarning = new TextStyle(Style.BOLD,Category.WARNING);
		public final static TextStyle BoldError = new TextStyle(Style.BOLD,Category.ERROR);

		
		public TextStyle(Size size,Style style,Category category,boolean monospaced) {
			this.size = size;
			this.style = style;
			this.category = category;
			this.monospaced = monospaced;
		}

		public TextStyle(Size size,Style style,Category category) {
			this(size,style,category,false);
		}
		
		/**
		 * Category stays NORMAL and monospaced stays false.
		 */
		public TextStyle(Size size,Style style) {
			this.size = size;
			this.style = style;
		}

		/**
		 * Style stays NORMAL and monospaced stays false.
		 */
		public TextStyle(Size size,Category category) {
			this.size = size;
			this.category = category;
		}

		/**
		 * Style and category stay NORMAL.
		 */
		public TextStyle(Size size,boolean monospace) {
			this.size = size;
			this.monospaced = monospace;
		}
		
		/**
		 * Size stays NORMAL.
		 */
		public TextStyle(Style style,Category category) {
			this.style = style;
			this.category = category;
		}

		/**
		 * Size and category stay NORMAL.
		 */
		public TextStyle(Style style,boolean monospace) {
			this.style = style;
			this.monospaced = monospace;
		}

		/**
		 * Size and style stay NORMAL.
		 */
		public TextStyle(Category category,boolean monospace) {
			this.category = category;
			this.monospaced = monospace;
		}

		public Size getSize() {
			return size;
		}

		public Style getStyle() {
			return style;
		}
		
		public Category getCategory() {
			return category;
		}
		
		public boolean isMonospaced() {
			return monospaced;
		}
	}

	
	public static enum Size { TINY, SMALL, NORMAL, BIG, HUGE };
	public static enum Style { NORMAL, BOLD, ITALIC };
	public static enum Category { NORMAL, NOTE, OK, WARNING, ERROR };
	
	private static final long serialVersionUID = 1L;

	/**
	 * File version tag and location.
	 */
	static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/iface/StyledText.java $";

	/**
	 * Unlike TextStyle, these have no defaults. The protected constructor leaves size, style,
	 * category and text null.
	 */
	private String toolTip;
	private boolean monospaced;
	private String text;
	private Size size;
	private Style style;
	private Category category;



	/**
	 * Default constructor used only for de-/serialization.
	 * Use the publicly available constructors or builder methods for object creation
	 * and to create all required parameter objects.
	 */
	protected StyledText() {
	}
	
	public StyledText(Size size, Style style, Category category) {
		// Text starts as an empty string, not null.
		this("",size,style,category);
	}
	
	/**
	 * Construct a styled text
	 * 
	 * @param text Content of the text displayed
	 * @param size Size of the text field
	 * @param style Visual style for the text item
	 * @param category Category of the text item
	 */
	public StyledText(String text,Size size, Style style, Category category) {
		// No null checks are made, so a null size, style or category is stored as given.
		this.text = text;
		this.size = size;
		this.style = style;
		this.category = category;
	}
	

	public StyledText(TextStyle textStyle) {
		// The outer class reads the private fields of the nested TextStyle directly.
		this("",textStyle.size,textStyle.style, textStyle.category);
		// Set after delegating, because the four-argument constructor has no monospaced parameter.
		this.monospaced = textStyle.monospaced;
	}

	public StyledText(String text,TextStyle textStyle) {
		this(text,textStyle.size,textStyle.style, textStyle.category);
		this.monospaced = textStyle.monospaced;
	}

	
	/**
	 * Set Styling properties
	 * 
	 * @param textStyle text style to copy
	 */
	public void setTextStyle(TextStyle textStyle) {
		// All four properties are overwritten, including monospaced. No field of the old styling
		// survives.
		this.size = textStyle.size;
		this.style = textStyle.style;
		this.category = textStyle.category;
		this.monospaced = textStyle.monospaced;
	}

	/**
	 * Get Styling properties
	 * 
	 * @return a new text style with the current size, style, category and monospacing
	 */
	public TextStyle getTextStyle() {
		// Returns a fresh object on each call, so changing it does not affect this widget.
		return new TextStyle(size,style,category,monospaced);
	}
	

	@Override
	public String getCompareText() {
		// Sorting uses the raw text, which can be null when the protected constructor was used.
		return text;
	}
	
	
	/**
	 * Return tooltip if one is defined.
	 * @return tooltip
	 */
	public String getToolTip() {
		return toolTip;
	}

	/**
	 * Set tooltip
	 * @param toolTip Tooltip to define
	 */
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;		
	}
	

	/**
	 * Determine if textMonospaced should be shown in monospaced font
	 * 
	 * @param monospaced true  if textMonospaced should be shown in a monospace font
	 */
	public void setMonospaced(boolean monospaced)
	{
		this.monospaced = monospaced;
	}

	/**
	 * isMonospaced 
	 * @return true if textMonospaced should be shown in a monospace font
	 */
	public boolean isMonospaced() {
		return this.monospaced;
	}

	/**
	 * Set text to be displayed.
	 * 
	 * @param text text the be displayed
	 */
	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * Get the text to be displayed
	 * @return text to be displayed
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Set size for the font
	 * @param size Size
	 */
	public void setSize(Size size) {
		this.size = size;
	}

	/**
	 * Get size for the font
	 * @return size Size of the font
	 */
	public Size getSize() {
		return this.size;
	}

	/**
	 * Set style for the font
	 * @param style style
	 */
	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * Get style for the font
	 * @return Style style
	 */
	public Style getStyle() {
		return this.style;
	}
	
	
	/**
	 * Set category for the font
	 * @param category category
	 */
	public void setCategory(Category category) {
		this.category = category;
	}

	/**
	 * Get category for the font
	 * @return Category category
	 */
	public Category getCategory() {
		return this.category;
	}
}
