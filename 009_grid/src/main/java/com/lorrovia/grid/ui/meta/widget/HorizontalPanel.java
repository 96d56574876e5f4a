package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

/**
 * HorizontalPanel that can hold other {@link Widget}s.
 * <p>
 * NOTE: <b>Only</b> extend this class when absolutely necessary.
 * 
 */
@API
public class HorizontalPanel extends Panel
  {
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/HorizontalPanel.java $";

    private static final long serialVersionUID = 1L;
    /**
     * Marked transient, so serialization skips it and a deserialized panel reads null here. Every
     * constructor sets it through the three-argument constructor.
     */
    private final transient Container.VAlign defaultVerticalAlignment;

    /**
     * Creates a horizontal panel that contains the given widgets. All widgets are added using the `CENTER` vertical alignment.
     * <p>
     * Creates an <b>unnamed</b> horizontal panel <b>without</b> a border and <b>without</b> spacing and padding.
     * 
     * @param widgets the widgets to add, all of which must extend the {@link Widget} interface
     */
    public HorizontalPanel(final Widget... widgets)
      {
        // Delegates first so defaultVerticalAlignment is set before add(widgets[i]) reads it;
        // every widget goes in with CENTER.
        this(null, false, Container.VAlign.CENTER);
        for (int i = 0; i < widgets.length; i++)
          {
            add(widgets[i]);
          }
        // Spacing and padding are turned off only after the widgets are in. The no-argument
        // constructor leaves whatever Panel sets by default.
        setSpacing(false);
        setPadding(false);
      }

    /**
     * Creates an unnamed horizontal panel without a border
     */
    public HorizontalPanel()
      {
        this(null, false, Container.VAlign.CENTER);
      }

    /**
     * Creates an unnamed horizontal panel without a border
     * 
     * @param defaultVerticalAlignment the widget's vertical alignment of the widgets contained within
     */
    public HorizontalPanel(final Container.VAlign defaultVerticalAlignment)
      {
        this(null, false, defaultVerticalAlignment);
      }

    /**
     * Creates a horizontal panel with the given title and border
     * 
     * @param title the panel's title
     * @param border whether a border is displayed
     */
    public HorizontalPanel(final String title, final boolean border)
      {
        this(title, border, Container.VAlign.CENTER);
      }

    /**
     * Creates a horizontal panel with the given title, border and content vertical alignment
     * 
     * @param title the panel's title
     * @param border whether a border is displayed
     * @param defaultVerticalAlignment the widget's vertical alignment of the widgets contained within
     */
    public HorizontalPanel(final String title, final boolean border, final Container.VAlign defaultVerticalAlignment)
      {
        // All constructors end here, so this is the only place the final alignment field is
        // assigned.
        super(title, border, 1);
        this.defaultVerticalAlignment = defaultVerticalAlignment;
      }

    /**
     * Creates an unnamed horizontal panel without a border, configurable spacing and padding to child {@link Widget}s
     * 
     * @param spacing the spacing between widgets
     * @param padding the padding around the widgets
     */
    public HorizontalPanel(final boolean spacing, final boolean padding)
      {
        this();
        setSpacing(spacing);
        setPadding(padding);
      }

    /**
     * Sends the inherited single-widget add through the panel's default alignment. The varargs
     * constructor and add(Widget...) rely on this.
     */
    @Override
    public <T extends Widget> T add(final T widget)
      {
        return add(widget, defaultVerticalAlignment);
      }

    /**
     * Add one or more widgets to this horizontal panel.
     * 
     * @param w array of {@link Widget} elements to add
     */
    public void add(final Widget... w)
      {
        for (int i = 0; i < w.length; i++)
          {
            add(w[i], defaultVerticalAlignment);
          }
      }

    /**
     * Adds the given widget to the horizontal panel with the given vertical alignment.
     * 
     * @param <T> Type extends {@link Widget}
     * @param widget A widget to add to the horizontal panel
     * @param verticalAlignment the widget's vertical alignment in the horizontal panel
     * @return the widget added to the horizontal panel
     */
    public <T extends Widget> T add(final T widget, final Container.VAlign verticalAlignment)
      {
        // The widget's layout data carries only the vertical alignment, which is the one axis a
        // horizontal row can vary.
        return super.add(widget, new Panel.LayoutData(verticalAlignment));
      }

    /**
     * Adds a {@link Label} with the given text and {@link StyledText.TextStyle} to this horizontal panel
     * 
     * @param text text of the label
     * @param textStyle textStyle of the label
     * @param vAlign vertical alignment of the {@link Label}
     * @return the Label that was created
     */
    public Label add(final String text, final StyledText.TextStyle textStyle, final Container.VAlign vAlign)
      {
        // Passes explicit layout data, so the panel's default alignment is not used for this
        // label.
        return add(text, textStyle, new Panel.LayoutData(vAlign));
      }
  }
