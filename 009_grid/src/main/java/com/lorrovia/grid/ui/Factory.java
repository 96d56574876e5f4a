package com.lorrovia.grid.ui;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Image.Images;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.iface.Container.HAlign;
import com.lorrovia.grid.ui.meta.widget.iface.Container.VAlign;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.TextStyle;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides simple, static methods for creating a number of commonly used UI widgets. All the methods
 * provided by this class are public, static, so the class can serve as a 'import static .....Factory.*' permitting
 * methods to be called using just their name rather than prefixed with 'Factory.'.
 */
@API
public abstract class Factory {
	static final String FILE_VERSION = "$Revision: 6728 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/Factory.java $";

	/**
	 * @param icon
	 * @param textStyle
	 * @param texts
	 * @return Panel
	 */
    public static Panel createLabelWithIcon(final Image icon, final StyledText.TextStyle textStyle, final String... texts) {
        // HorizontalPanel flags are passed as false, false; the icon goes first so it sits left of
        // the text.
        final HorizontalPanel p = new HorizontalPanel(false,false);
        // TOP keeps the icon at the top edge when the text to its right spans several lines.
        p.add(icon, VAlign.TOP);
        p.add(createMultiLineLabel(textStyle, texts));
        return p;
    }

	/**
	 * @param icon
	 * @param texts
	 * @return Panel
	 */
    public static Panel createLabelWithIcon(final Image icon, final String... texts) {
        return createLabelWithIcon(icon, TextStyle.Normal, texts);
    }

	/**
	 * @param icon
	 * @param texts
	 * @return Panel
	 */
    public static Panel createLabelWithIcon(final Images icon, final String... texts) {
        return createLabelWithIcon(icon, TextStyle.Normal, texts);
    }

    /**
     * creates a label with an icon to the left and provides a given text style
     * @param icon
     * @param textStyle
     * @param texts
     * @return Panel
     */
    public static Panel createLabelWithIcon(final Images icon, final TextStyle textStyle, final String... texts) {
        return createLabelWithIcon(icon.getImage(), textStyle, texts);
    }

	/**
	 * creates a Panel containing a label for each supplied text string. each item is single line
	 * @param lines
	 */
	public static VerticalPanel createMultiLineLabel(final String... lines) {
		return createMultiLineLabel(TextStyle.Normal,lines);
	}
    /**
     * creates a Panel containing a label for each supplied text string. each item is single line
     * @param textStyle
     * @param lines
     */
    public static VerticalPanel createMultiLineLabel(final TextStyle textStyle,final String... lines) {
        final VerticalPanel vp = new VerticalPanel(false,false);
        // One row per string, in argument order; calling with no strings yields an empty panel.
        for (final String line: lines)
            vp.add(line,textStyle,HAlign.FILL);
        return vp;
    }

	/**
	 * creates a Panel containing a label for each line of text.
	 * 
	 * @param textToSplitIntoLines - text to be split at spaces into lines
	 * @param maxLineLength - length of longest line in label
	 * @param textStyle - text style for the label's lines
	 */
	public static VerticalPanel createMultiLineLabel(
			String textToSplitIntoLines, int maxLineLength, TextStyle textStyle) {
	
		// Clamp to at least 1: with 0 or less a hard cut would not advance endOfLastLine and the
		// loop would never end.
		maxLineLength = Math.max(1, maxLineLength);
		VerticalPanel vp = new VerticalPanel(false, false);
		// Null text, and text no longer than maxLineLength, take the single-line branch below.
		if (textToSplitIntoLines != null && textToSplitIntoLines.length() > maxLineLength) {
			int length = textToSplitIntoLines.length();
			int endOfLastLine = 0;
			// Any exception stops the splitting; lines already added stay in the panel.
			try {
				do {
					int sp; // last space before max. line length
					int charsToRemoveInSplit;
					// Reached when the rest fits, including a rest exactly maxLineLength long.
					if (endOfLastLine + maxLineLength >= length) {

						// remainder is shorter than max. line length
						sp = length;
						charsToRemoveInSplit = 0;
					} else {

						// find last space before maximal line length
						sp = textToSplitIntoLines.lastIndexOf(' ', endOfLastLine
								+ maxLineLength);
						// lastIndexOf searches back from endOfLastLine + maxLineLength inclusive,
						// so a space exactly there still gives a full-length line. A result at or
						// before the line start, including -1 for no space, forces a hard cut
						// after maxLineLength chars, e.g. "abcdefghij" with 4 gives "abcd",
						// "efgh", "ij".
						if (sp <= endOfLastLine) { // no space found
							sp = endOfLastLine + maxLineLength;
							charsToRemoveInSplit = 0;
						} else {
							// The space itself is dropped: it ends this line and is skipped before
							// the next one starts.
							charsToRemoveInSplit = 1;
						}
					}
					// Example: "hello world foo" with 7 gives "hello" (space at 5), "world" (space
					// at 11), then "foo" from the remainder branch.
					vp.add(textToSplitIntoLines.substring(endOfLastLine, sp),
							textStyle, HAlign.FILL);
					// next line starts one character after the space used for splitting, if any
					endOfLastLine = sp + charsToRemoveInSplit;
					 // if the end of the text was reached -> all lines processed
				} while (endOfLastLine < length);
			} catch (Exception ignore) {}
		}
		else {

			// text is shorter than max. line length or null -> add it as a single line
			vp.add(textToSplitIntoLines, textStyle, HAlign.FILL);
		}
		return vp;
	}

	/**
	 * creates a Panel containing a label for each line of text.
	 * 
	 * @param textToSplitIntoLines - text to be split at spaces into lines
	 * @param maxLineLength - length of longest line in label
	 */
	public static VerticalPanel createMultiLineLabel(String textToSplitIntoLines,
			int maxLineLength) {
		return createMultiLineLabel(textToSplitIntoLines, maxLineLength, TextStyle.Normal);
	}

	/**
	 * helper class for creating link menus.
	 * 
	 * You can add a number of entries to this object which has a linkText,
	 * a description and a Navigation object which will be rendered as the
	 * target of the link text in the panel returned by createMenuPanel().
	 * i.e. the contract for this object is that you call addItem(..) for each entry,
	 * then createMenuPanel(), and then you put the returned panel in any widget that
	 * needs to be displayed as a menu.
	 */
	public static class LinkMenuBuilder {
		/**
		 * Each constant bundles link style, description style, an optional bullet and whether
		 * descriptions become tooltips; only Plain and PlainBullet use tooltips.
		 */
		public enum MenuType {
			
			/** uses huge text and no bullets */
			TopLevelMenu(TextStyle.Huge,TextStyle.Normal,null,false), 
			
			/** uses huge text and a blue bullet point prior to each link */
			TopLevelMenuBullet(TextStyle.Huge,TextStyle.Normal,Images.BULLET_BLUE10,false), 

			/** uses big text and no bullets */
			MidLevelMenu(TextStyle.Big,TextStyle.Normal,null,false), 

			/** uses big text and a medium grey bullet point prior to each link */
			MidLevelMenuBullet(TextStyle.Big,TextStyle.Normal,Images.BULLET_MEDIUMGREY10,false), 

			/** uses normal size text for link and small size text for description and no bullets.
			 * 
			 * description is rendered as tool tip
			 */
			Plain(TextStyle.Normal,TextStyle.Small,null,true), 

			/** uses normal size text for link and small size text for description and tiny bullets.
			 * 
			 * description is rendered as tool tip
			 */
			PlainBullet(TextStyle.Normal,TextStyle.Small,Images.BULLET_TINY16,true); 
			
			private TextStyle linkStyle;
			private TextStyle descriptionStyle;
			private Images bullet;
			boolean renderDescriptionAsTooltips;
			
			MenuType(TextStyle linkStyle,TextStyle descriptionStyle,Images bullet,boolean renderDescriptionAsTooltips) {
				this.linkStyle = linkStyle;
				this.descriptionStyle = descriptionStyle;
				this.bullet = bullet;
				this.renderDescriptionAsTooltips = renderDescriptionAsTooltips;
			}
			
			public TextStyle getLinkStyle() {
				return linkStyle;
			}

			public TextStyle getDescriptionStyle() {
				return descriptionStyle;
			}
			
			public Images getBullet() {
				return bullet;
			}
			
			public boolean getRenderDescriptionAsTooltips() {
				return renderDescriptionAsTooltips;
			}
		}
		
		/**
		 * One addItem call; kept in insertion order until createMenuPanel renders it.
		 */
		private static class LinkData {
			String linkText;
			String description;
			Navigation nav;
			Widget extraWidget;
			boolean newWindow;
            /**
             * Entries start enabled; only setEntryEnabled changes this.
             */
            public boolean enabled = true;
			
			public LinkData(String linkText,String description,Navigation nav,Widget extraWidget) {
				this(linkText,description,nav,extraWidget,false);
			}
			
			public LinkData(String linkText,String description,Navigation nav,Widget extraWidget,boolean newWindow) {
				this.linkText = linkText;
				this.description = description;
				this.nav = nav;
				this.extraWidget = extraWidget;
				this.newWindow = newWindow;
			}			
		}
		
		TextStyle linkStyle;
		TextStyle descriptionStyle;
		Image bullet;
		boolean renderDescriptionAsTooltips;
		List<LinkData> links = new ArrayList<LinkData>();
		
		/**
		 * 
		 * @param menuType
		 */
		public LinkMenuBuilder(MenuType menuType) {
			// MenuType constants without a bullet pass null here instead of calling getImage().
			this(menuType.linkStyle,menuType.descriptionStyle,menuType.bullet!=null?menuType.bullet.getImage():null,menuType.renderDescriptionAsTooltips);
		}
		
		/**
		 * 
		 * @param linkStyle
		 * @param descriptionStyle
		 * @param bullet
		 * @param renderDescriptionAsTooltips
		 */
		public LinkMenuBuilder(TextStyle linkStyle,TextStyle descriptionStyle,Image bullet,boolean renderDescriptionAsTooltips) {
			this.linkStyle = linkStyle;
			this.descriptionStyle = descriptionStyle;
			this.bullet = bullet;
			this.renderDescriptionAsTooltips = renderDescriptionAsTooltips;
		}
		
		/**
		 * 
		 * @param linkText
		 * @param description
		 * @param nav
		 * @param extraWidget
		 */
		public void addItem(String linkText,String description,Navigation nav,Widget extraWidget) {
			LinkData ld = new LinkData(linkText,description,nav,extraWidget);
			links.add(ld);
		}
		
		/**
		 * 
		 * @param linkText
		 * @param description
		 * @param nav
		 */
		public void addItem(String linkText,String description,Navigation nav) {
			addItem(linkText,description,nav,null);
		}
		
		/**
		 * 
		 * @param linkText
		 * @param nav
		 * @param extraWidget
		 */
		public void addItem(String linkText,Navigation nav,Widget extraWidget) {
			addItem(linkText,null,nav,extraWidget);
		}
		
		/**
		 * 
		 * @param linkText
		 * @param nav
		 */
		public void addItem(String linkText,Navigation nav) {
			addItem(linkText,null,nav);
		}
		
		/**
		 * 
		 * @param linkText
		 * @param description
		 * @param nav
		 * @param extraWidget
		 * @param newWindow
		 */
		public void addItem(String linkText,String description,Navigation nav,Widget extraWidget,boolean newWindow) {
			LinkData ld = new LinkData(linkText,description,nav,extraWidget,newWindow);
			links.add(ld);
		}

        /**
         * index is the position among addItem calls, counting from 0; out-of-range indexes are
         * ignored. The change shows only in panels created afterwards.
         */
        public void setEntryEnabled(int index, boolean enabled) {
            if (index >= 0 && index < links.size()) {
                LinkData linkData = links.get(index);
                if (linkData != null)
                    linkData.enabled = enabled;
            }
        }

		/**
		 * 
		 * @return the panel built from the previously added items
		 */
		public Panel createMenuPanel() {
            // Builds a new panel from the current list on every call; items added later appear
            // only in panels created later.
            VerticalPanel linkMenu = new VerticalPanel(false,false,HAlign.FILL);
            for (LinkData ld:links) {
                Link l = new Link(new Label(ld.linkText,linkStyle),bullet,ld.nav);
                l.setEnabled(ld.enabled);
                l.setOpenInNewWindow(ld.newWindow);
                linkMenu.add(l);
                // Per entry: the link, then either a tooltip on it or a description row below it,
                // then the extra widget. A null description adds neither.
                if (ld.description!=null) {
    				if (renderDescriptionAsTooltips) {
    					l.setToolTip(ld.description);
    				} else {
    					linkMenu.add(ld.description,descriptionStyle);
    				}
                }
            	if (ld.extraWidget!=null)
            		linkMenu.add(ld.extraWidget);
            }
            return linkMenu;
        }
	}
}
