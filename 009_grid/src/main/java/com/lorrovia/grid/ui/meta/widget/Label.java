package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;

/**
 * A text label.
 */
@API
public class Label extends StyledText
  {
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/Label.java $";

    private static final long serialVersionUID = 1L;

    /**
     * Empty constructor
     */
    protected Label()
      {
        super();
      }

    /**
     * Creates a label with the specified text and a normal {@link Size} and {@link Style}
     * 
     * @param text text of the label
     */
    public Label(final String text)
      {
        // Category is null here, so toString leaves it out.
        this(text, Size.NORMAL, Style.NORMAL, null);
      }

    /**
     * Creates a label with the specified text and {@link TextStyle}
     * 
     * @param text text of the label
     * @param textStyle text style to use
     */
    public Label(final String text, final TextStyle textStyle)
      {
        super(text, textStyle);
      }

    /**
     * Creates a label with the specified text and monospace capability
     * 
     * @param text text of the label
     * @param monospaced font family will be monospace
     */
    public Label(final String text, final boolean monospaced)
      {
        // Monospace is set after the base constructor has run, so it replaces whatever StyledText
        // sets by default.
        this(text, Size.NORMAL, Style.NORMAL, null);
        setMonospaced(monospaced);
      }

    /**
     * Creates a label with the specified text and {@link Size}
     * 
     * @param text text of the label
     * @param size size to use
     */
    public Label(final String text, final Size size)
      {
        this(text, size, Style.NORMAL, null);
      }

    /**
     * Creates a label with the specified text and {@link Style}
     * 
     * @param text text of the label
     * @param style style to use
     */
    public Label(final String text, final Style style)
      {
        this(text, Size.NORMAL, style, null);
      }

    /**
     * Creates a label with the specified text and {@link Category}
     * 
     * @param text text of the label
     * @param category category to use
     */
    public Label(final String text, final Category category)
      {
        this(text, Size.NORMAL, Style.NORMAL, category);
      }

    /**
     * Creates a label with the specified text, {@link Size}, and {@link Style}
     * 
     * @param text text of the label
     * @param size size to use
     * @param style style to use
     */
    public Label(final String text, final Size size, final Style style)
      {
        this(text, size, style, null);
      }

    /**
     * Creates a label with the specified text, {@link Size}, {@link Style}, and {@link Category}
     * 
     * @param text text of the label
     * @param size size to use
     * @param style style to use
     * @param category category to use
     */
    public Label(final String text, final Size size, final Style style, final Category category)
      {
        super(text, size, style, category);
      }

    /**
     * Creates a label with the specified text, {@link Size}, {@link Style}, and {@link Category} and monospace capability
     * 
     * @param text text of the label
     * @param size size to use
     * @param style style to use
     * @param category category to use
     * @param monospaced font to use monospace spacing
     */
    public Label(final String text, final Size size, final Style style, final Category category, final boolean monospaced)
      {
        // Same as the four-argument constructor, with monospace applied afterwards.
        super(text, size, style, category);
        setMonospaced(monospaced);
      }

    @Override
    public String toString()
      {
        // Text is quoted so empty or padded text stays visible. Category, size and style are each
        // added only when non-null, so the number of comma-separated items varies.
        String s = getSimpleName(this) + " [\"" + getText() + "\"";
        if (getCategory() != null)
          {
            s += "," + getCategory().name();
          }
        if (getSize() != null)
          {
            s += "," + getSize().name();
          }
        if (getStyle() != null)
          {
            s += "," + getStyle().name();
          }
        s += "," + (isEnabled() ? "Enabled" : "Disabled");
        s += "]";
        return s;
      }
  }
