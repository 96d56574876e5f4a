package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.DialogNavigation;
import com.lorrovia.grid.ui.meta.widget.iface.Download;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.Sortable;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.ui.meta.widget.iface.WizardNavigation;

import java.util.List;

/**
 * Class representing a link with text and/or image. Use method {@link #setImage(Image)} to add an icon
 * <p>
 * One of {@link Navigation}, {@link Action} or {@link Download} should be combined with this Class to make what it does useful and less confusing in some cases
 * <p>
 * Makes use of:<br>
 * {@link Label}, {@link Image}, {@link Action}, {@link Navigation}
 */
@API
public class Link extends Activity implements Sortable
  {
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/Link.java $";

    private static final long serialVersionUID = 1L;

    private Label label;

    private Image image;

    /**
     * Starts false. setDialogCloser can only set it, and nothing here clears it.
     */
    private boolean dialogCloser;

    @Override
    public boolean isDialogCloser()
      {
        return dialogCloser;
      }

    /**
     * marks this link as dialogcloser widget
     */
    public void setDialogCloser()
      {
        this.dialogCloser = true;
      }

    /**
     * Empty constructor
     */
    protected Link()
      {
        super();
      }

    @Override
    public List<Widget> getExtraPostProcessWidgets()
      {
        // Adds this link's image, even when null, to the post-processing list from Activity so the
        // icon is handled with the link.
        return addEPPW(super.getExtraPostProcessWidgets(), image);
      }

    /**
     * Creates a link with text for the given request, with a navigation that affects the history.
     * 
     * @param text text
     * @param request the request of the link
     */
    public Link(final String text, final UIClientRequest request)
      {
        super();
        setRequest(request);
        // Only this constructor builds its own Navigation and turns on affectHistory. The others
        // use the caller's Navigation unchanged.
        setNavigation(new Navigation().setAffectHistory(true));
        this.label = new Label(text);
      }

    /**
     * Creates a link with text that uses the specified {@link Download}
     * 
     * @param text text of the label
     * @param download download to use
     */
    public Link(final String text, final Download download)
      {
        this(new Label(text), download);
      }

    /**
     * Creates a link with a label that uses the specified {@link Download}
     * 
     * @param label label to use
     * @param download download to use
     */
    public Link(final Label label, final Download download)
      {
        // Download links get no Navigation or image from this class.
        super(download);
        this.label = label;
      }

    /**
     * Creates a link with text that uses the specified {@link Navigation}
     * 
     * @param text link text
     * @param nav {@link Navigation} to use
     */
    public Link(final String text, final Navigation nav)
      {
        // The (Image) cast selects the Label/Image/Navigation constructor. A bare null would also
        // fit Label/String/Navigation and fail to compile as ambiguous.
        this(new Label(text), (Image) null, nav);
      }

    /**
     * Creates a link with a label that uses the specified {@link Navigation}
     * 
     * @param label {@link Label} to use
     * @param nav {@link Navigation} to use
     */
    public Link(final Label label, final Navigation nav)
      {
        this(label, (Image) null, nav);
      }

    /**
     * Creates a link with a label and a toolTip that uses the specified {@link Navigation}
     * 
     * @param label {@link Label} to use
     * @param toolTip tooltip to use
     * @param nav {@link Navigation} to use
     */
    public Link(final Label label, final String toolTip, final Navigation nav)
      {
        this(label, (Image) null, nav);
        setToolTip(toolTip);
      }

    /**
     * Creates a link with a {@link Label} and a {@link Image} that uses the specified {@link Navigation}
     * 
     * @param label {@link Label} to use
     * @param image {@link Image} to use
     * @param nav {@link Navigation} to use
     */
    public Link(final Label label, final Image image, final Navigation nav)
      {
        super(nav);
        this.label = label;
        this.image = image;
      }

    /**
     * Creates a link with text that uses the specified {@link Navigation} and an {@link Action}
     * 
     * @param text text for the link
     * @param nav {@link Navigation} to use
     * @param action {@link Action}
     */
    public Link(final String text, final Navigation nav, final Action action)
      {
        this(new Label(text), nav, action);
      }

    /**
     * Creates a link with text that uses the specified {@link DialogNavigation}
     * 
     * @param text text for the link
     * @param dialogNavigation dialog navigation for the link
     */
    public Link(final String text, final DialogNavigation dialogNavigation)
      {
        super(dialogNavigation);
        this.label = new Label(text);
      }

    /**
     * Creates a link with a Label that uses the specified {@link Navigation} and an {@link Action}
     * 
     * @param label {@link Label} to use
     * @param nav {@link Navigation} to use
     * @param action {@link Action}
     */
    public Link(final Label label, final Navigation nav, final Action action)
      {
        // Only constructor that hands an Action to Activity. The image stays null.
        super(nav, action);
        this.label = label;
      }

    /**
     * Creates a link with text using the specified {@link WizardNavigation}
     * 
     * @param text text for the link
     * @param wizNavigation wizard navigation for the link
     */
    public Link(final String text, final WizardNavigation wizNavigation)
      {
        super(wizNavigation);
        this.label = new Label(text);
      }

    /**
     * Creates a link with a {@link Label} that uses the specified {@link PageProvider} and sends along the given {@link Param}s.
     * 
     * @param label label for the link
     * @param target class that extends {@link PageProvider}
     * @param params {@link Param} array
     */
    public Link(final Label label, final Class<? extends PageProvider> target, final Param... params)
      {
        this(label, (Image) null, new Navigation(target, params));
      }

    /**
     * Creates a link with text that uses the specified {@link PageProvider} and sends along the given {@link Param}s.
     * 
     * @param text text for the link
     * @param target class that extends {@link PageProvider}
     * @param params {@link Param} array
     */
    public Link(final String text, final Class<? extends PageProvider> target, final Param... params)
      {
        this(new Label(text), target, params);
      }

    /**
     * Creates a link with text that uses the specified {@link PageProvider} and sends along the given {@link Param}s.
     * 
     * @param text text for the link
     * @param toolTip tooltip for the link
     * @param target class that extends {@link PageProvider}
     * @param params {@link Param} array
     */
    public Link(final String text, final String toolTip, final Class<? extends PageProvider> target, final Param... params)
      {
        // Casts pick the Image-first overloads. Untyped nulls would match several constructors.
        this((Image) null, text, toolTip, target, params);
      }

    /**
     * Creates a link with {@link Image} that uses the specified {@link PageProvider} and sends along the given {@link Param}s.
     * 
     * @param image image for the link
     * @param target class that extends {@link PageProvider}
     * @param params {@link Param} array
     */
    public Link(final Image image, final Class<? extends PageProvider> target, final Param... params)
      {
        // A null text still creates a Label, so an image-only link has a non-null label whose text
        // is null.
        this(image, (String) null, (String) null, target, params);
      }

    /**
     * Creates a link with {@link Image} and text that uses the specified {@link PageProvider} and sends along the given {@link Param}s.
     * 
     * @param image image for the link
     * @param text text for the link
     * @param target class that extends {@link PageProvider}
     * @param params {@link Param} array
     */
    public Link(final Image image, final String text, final Class<? extends PageProvider> target, final Param... params)
      {
        this(image, text, (String) null, target, params);
      }

    /**
     * Creates a link with {@link Image} and text that uses the specified {@link PageProvider} and sends along the given {@link Param}s.
     * 
     * @param image image for the link
     * @param text text for the link
     * @param toolTip tooltip for the link
     * @param target class that extends {@link PageProvider}
     * @param params {@link Param} array
     */
    public Link(final Image image, final String text, final String toolTip, final Class<? extends PageProvider> target, final Param... params)
      {
        this(image, text, toolTip, target, null, params);
      }

    /**
     * Creates a link with {@link Image} and text that uses the specified {@link PageProvider} and sends along the given {@link Param}s.
     * 
     * @param image image for the link
     * @param text text for the link
     * @param toolTip tooltip for the link
     * @param target class that extends {@link PageProvider}
     * @param entryLink the entry link
     * @param params {@link Param} array
     */
    public Link(final Image image, final String text, final String toolTip, final Class<? extends PageProvider> target, final UIEntryLink entryLink, final Param... params)
      {
        // The Navigation is built inside the super call, which must come first. Image, label and
        // tooltip are set afterwards.
        super(new Navigation(target, entryLink, params));
        setImage(image);
        setLabel(new Label(text));
        setToolTip(toolTip);
      }

    /**
     * Creates a link with text that uses the specified {@link Navigation}
     * 
     * @param text text of the label
     * @param toolTip tooltip for link
     * @param navigation {@link Navigation} to use
     */
    public Link(final String text, final String toolTip, final Navigation navigation)
      {
        // Uses the text/Navigation constructor, so there is no image and the tooltip is the only
        // addition.
        this(text, navigation);
        setToolTip(toolTip);
      }

    /**
     * Creates a link with caption and {@link Image} that uses the specified {@link Navigation}
     * 
     * @param image image for link
     * @param text text of the label
     * @param navigation {@link Navigation} to use
     */
    public Link(final Image image, final String text, final Navigation navigation)
      {
        // The image is set afterwards because the chained constructor passes a null image.
        this(text, navigation);
        setImage(image);
      }

    /**
     * Creates a link with caption and {@link Image} that uses the specified {@link Navigation}
     * 
     * @param image image for link
     * @param text text of the label
     * @param toolTip tooltip for link
     * @param navigation {@link Navigation} to use
     */
    public Link(final Image image, final String text, final String toolTip, final Navigation navigation)
      {
        this(image, text, navigation);
        setToolTip(toolTip);
      }

    @Override
    public String getCompareText()
      {
        // Sorts by the label's compare text. With no label set, it returns null.
        if (label != null)
          {
            return label.getCompareText();
          }
        return null;
      }

    /**
     * Sets the label on the link
     * 
     * @param label the label to set
     */
    public void setLabel(final Label label)
      {
        this.label = label;
      }

    /**
     * Get the label on the link
     * 
     * @return the label
     */
    public Label getLabel()
      {
        return this.label;
      }

    /**
     * Sets the supplied {@link Image} on the link
     * 
     * @param image a {@link Image} to set
     */
    public void setImage(final Image image)
      {
        this.image = image;
      }

    /**
     * Returns the {@link Image} on the link
     * 
     * @return a {@link Image}
     */
    public Image getImage()
      {
        return image;
      }

    /**
     * Sets the {@link StyledText.TextStyle} of the link's label
     * 
     * @param textStyle the text style
     * @return this link
     */
    public Link setTextStyle(final StyledText.TextStyle textStyle)
      {
        // Calls through to the label, so a label must be set first; a null label throws
        // NullPointerException. Returns this so calls can be chained.
        label.setTextStyle(textStyle);
        return this;
      }

    /**
     * Gets the {@link StyledText.TextStyle} of the link's label
     * 
     * @return the text style
     */
    public StyledText.TextStyle getTextStyle()
      {
        return label.getTextStyle();
      }

    @Override
    public String toString()
      {
        // Each missing part prints a placeholder, so the summary always lists the same seven items
        // in the same order.
        Label l = getLabel();
        Image i = getImage();
        Action a = getAction();
        Navigation n = getNavigation();
        String s = getSimpleName(this) + " [";

        if (l != null)
          {
            s += l.toString();
          }
        else
          {
            s += "No Label";
          }

        if (i != null)
          {
            s += "," + i.toString();
          }
        else
          {
            s += ",No Image";
          }

        if (a != null)
          {
            s += "," + a.toString();
          }
        else
          {
            s += ",No Action";
          }

        if (n != null)
          {
            s += "," + n.toString();
          }
        else
          {
            s += ",No Navigation";
          }

        s += "," + (this.hasToolTip() ? "ToolTip" : "No ToolTip");
        s += "," + (this.isEnabled() ? "Enabled" : "Disabled");
        s += "," + (this.isDialogCloser() ? "DialogCloser" : "Not DialogCloser");
        s += "]";
        return s;
      }
  }
