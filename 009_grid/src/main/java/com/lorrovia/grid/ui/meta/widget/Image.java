package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.framework.ImageBuffer;
import com.lorrovia.grid.ui.meta.widget.iface.AbstractWidget;
import com.lorrovia.grid.ui.meta.widget.iface.Sortable;

import java.util.Map;

/**
 * Class representing an image. The enum {@link Images} provides access to a variety of commonly used images. Use method {@link Images#getImage()} to access these images - it will return a fresh copy every time.
 * <p>
 * mimeType of the Image can be "guessed" from the name of the resource; based on standard extensions like ".png", but can also be set through the constructor or the method {@link Image#setMimeType(String)}
 */
@API
public class Image extends AbstractWidget implements Sortable
  {
    static final String FILE_VERSION = "$Revision: 7369 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/Image.java $";

    private static final long serialVersionUID = 1L;

    private String resourceId;

    /**
     * False after the protected constructor. Every public path constructor without the flag passes
     * true.
     */
    private boolean allowCaching;

    private String mimeType;

    private String toolTip;

    private byte[] inlineImageData;

    /**
     * Set and read together with routingInfo. Neither setter checks its argument.
     */
    private String uiKey;

    /**
     * holds the routing information required for sending the image request to the correct UI
     */
    private Map<String, String> routingInfo;

    /**
     * Each row holds a MIME type at index 0 followed by its extensions. Row 0, image/png, is also
     * the fallback in guessMimeType and the type given to inline data.
     */
    private static final String[][] mimeTypeExtLookup =
    { //
      {
      "image/png", ".png"
      }, //
      {
      "image/gif", ".gif"
      }, //
      {
      "image/jpeg", ".jpg", ".jpe", ".jpeg"
      }, //
      {
      "image/tiff", ".tiff", ".tif"
      }, //
    };

    /**
     * Empty constructor
     */
    protected Image()
      {
        // Leaves every field null or false. Unlike the public constructors, no MIME type is
        // guessed.
        super();
      }

    /**
     * Constructor taking path to image; caching is allowed
     * 
     * @param resourceId path to image
     */
    public Image(final String resourceId)
      {
        this(resourceId, true);
      }

    /**
     * Constructor taking path to image and allow caching
     * 
     * @param resourceId path to image or absolute URL
     * @param allowCaching allow caching
     */
    public Image(final String resourceId, final boolean allowCaching)
      {
        // The MIME type comes from the resource name, e.g. "/img/a.JPEG" gives image/jpeg and
        // "logo" with no extension gives image/png.
        this(resourceId, guessMimeType(resourceId), allowCaching);
      }

    /**
     * Constructor taking path to image and mimetype
     * 
     * @param resourceId path to image
     * @param mimeType mimetype (defaults to allow caching)
     */
    public Image(final String resourceId, final String mimeType)
      {
        this(resourceId, mimeType, true);
      }

    /**
     * Constructor taking path to image, mimetype and boolean for allow caching
     * 
     * @param resourceId path to image
     * @param mimeType mimetype
     * @param allowCaching allow caching as a boolean value
     */
    public Image(final String resourceId, final String mimeType, final boolean allowCaching)
      {
        super();
        // Each setter only stores its argument, so a null resource or MIME type is kept as given.
        this.setMimeType(mimeType);
        this.setResource(resourceId);
        this.setAllowCaching(allowCaching);
      }

    /**
     * Constructor taking path to image and binary image data
     * 
     * @param resourceId path to image
     * @param imageBuffer the image, in binary format
     */
    public Image(final String resourceId, final ImageBuffer imageBuffer)
      {
        // Inline data always gets image/png and caching off, whatever the resource name ends with.
        // The bytes are taken after the fields are set.
        this(resourceId, mimeTypeExtLookup[0][0], false);
        this.setInlineImageData(imageBuffer);
      }

    /**
     * Sorts by resource path, so two inline images with the same path compare equal.
     */
    @Override
    public String getCompareText()
      {
        return resourceId;
      }

    /**
     * Sets the UI key for this widget.
     * 
     * @param uiKey The key
     */
    public void setUIKey(final String uiKey)
      {
        this.uiKey = uiKey;
      }

    /**
     * Returns the UI key for this widget.
     * <p>
     * This UI key should be used in conjunction with the routingInfo.
     * 
     * @return The key
     */
    public String getUIKey()
      {
        return uiKey;
      }

    /**
     * Sets the routing information for this widget.
     * 
     * @param routingInfo routing info
     */
    public void setRoutingInfo(final Map<String, String> routingInfo)
      {
        // Stores the caller's map as is, so later changes to that map show through getRoutingInfo.
        this.routingInfo = routingInfo;
      }

    /**
     * Returns the routing information for this widget.
     * <p>
     * This routing information should be used in conjunction with the UI key
     * 
     * @return routing info
     */
    public Map<String, String> getRoutingInfo()
      {
        return routingInfo;
      }

    /**
     * Gets the resource path to the image
     * 
     * @return resource path
     */
    public String getResource()
      {
        return resourceId;
      }

    /**
     * Sets the resource path to the image
     * 
     * @param resourceId resource path
     */
    public void setResource(final String resourceId)
      {
        this.resourceId = resourceId;
      }

    /**
     * Is image allowed to be cached ?
     * 
     * @return allowCaching
     */
    public boolean isAllowCaching()
      {
        return allowCaching;
      }

    /**
     * Sets image to be allowed caching in image cache
     * 
     * @param allowCaching image allowed to be cached
     */
    public void setAllowCaching(final boolean allowCaching)
      {
        this.allowCaching = allowCaching;
      }

    /**
     * Get mimeType
     * 
     * @return mimeType
     */
    public String getMimeType()
      {
        return mimeType;
      }

    /**
     * Sets mimeType
     * 
     * @param mimeType new MIME type
     */
    public void setMimeType(final String mimeType)
      {
        this.mimeType = mimeType;
      }

    /**
     * Sets the tooltip that will be displayed when hovering over this {@link Image}.
     * 
     * @param toolTip tooltip
     */
    public void setToolTip(final String toolTip)
      {
        this.toolTip = toolTip;
      }

    /**
     * Returns the toolTip of this image.
     * 
     * @return the toolTip
     */
    public String getToolTip()
      {
        return this.toolTip;
      }

    /**
     * Does the Image have a toolTip assigned ?
     * 
     * @return <code>true</code> if image has a non-empty tooltip assigned
     */
    public boolean hasToolTip()
      {
        // An empty tooltip counts as none, the same as null.
        return ((toolTip != null && toolTip.length() > 0));
      }

    /*
     * find the extension in the lookup table and return the matching mime type; png if none matches
     */
    private static String guessMimeType(String s)
      {
        // A null name skips the search and yields the png default.
        if (s != null)
          {
            int i;
            int j;
            // Lower-cased so suffixes match regardless of case: "A.GIF" matches ".gif".
            s = s.toLowerCase();
            for (i = 0; i < mimeTypeExtLookup.length; i++)
              {
                // Starts at 1 because column 0 is the MIME type. Rows are scanned in table order
                // and the first suffix match wins, e.g. "x.jpeg" fails ".jpg" and ".jpe" and then
                // matches ".jpeg".
                for (j = 1; j < mimeTypeExtLookup[i].length; j++)
                  if (s.endsWith(mimeTypeExtLookup[i][j]))
                    return mimeTypeExtLookup[i][0];
              }
          }
        // default value
        return mimeTypeExtLookup[0][0];
      }

    @Override
    public String toString()
      {
        // Null resource, MIME type or routing info print as "null". The tooltip text itself is not
        // shown, only whether one is set.
        String s = getSimpleName(this) + " [";
        s += this.getResource() + ",";
        s += this.getMimeType();
        s += ",";
        s += (this.hasToolTip() ? "ToolTip" : "No ToolTip");
        s += ",";
        s += (this.isAllowCaching() ? "AllowCaching" : "No AllowCaching");
        s += "," + (this.isEnabled() ? "Enabled" : "Disabled");
        s += ", routingInfo=" + routingInfo + " uiKey=" + uiKey;
        s += "]";
        return s;
      }

    /**
     * Load the image data from the supplied source.
     * 
     * @param imageBuffer the image, in binary format
     */

    public void setInlineImageData(final ImageBuffer imageBuffer)
      {
        // A null buffer throws NullPointerException here. The MIME type and caching flag are left
        // unchanged.
        this.inlineImageData = imageBuffer.asByteArray();
      }

    /**
     * Returns the image data. <i>Not for user application code!</i>
     * 
     * @return byte[] image data
     */
    public byte[] getInlineImageData()
      {
        // Returns the stored array itself, not a copy. It is null unless setInlineImageData was
        // called.
        return inlineImageData;
      }

    /**
     * Enum containing a lot of default images.
     */
    public static enum Images
      {
        /**
         * Green Tick, 16 pixels
         */
        OK16("/img/image_ok16.png"),
        /**
         * Green Tick, 32 pixels
         */
        OK32("/img/image_ok32.png"),
        /**
         * Blue question mark, 16 pixels
         */
        QUESTION16("/img/image_question16.png"),
        /**
         * Blue question mark, 32 pixels
         */
        QUESTION32("/img/image_question32.png"),
        /**
         * Blue 'i', 16 pixels
         */
        INFORMATION16("/img/image_information16.png"),
        /**
         * Blue 'i', 32 pixels
         */
        INFORMATION32("/img/image_information32.png"),
        /**
         * Yellow exclamation mark, 16 pixels
         */
        WARNING16("/img/image_warning16.png"),
        /**
         * Yellow exclamation mark, 32 pixels
         */
        WARNING32("/img/image_warning32.png"),
        /**
         * Red cross, 16 pixels
         */
        ERROR16("/img/image_error16.png"),
        /**
         * Red cross, 32 pixels
         */
        ERROR32("/img/image_error32.png"),
        /**
         * Yellow play, 16 pixels
         */
        RUNNING16("/img/image_running16.png"),
        /**
         * Yellow play, 32 pixels
         */
        RUNNING32("/img/image_running32.png"),
        /**
         * Green, 16 pixels
         */
        ONLINE16("/img/image_online16.png"),
        /**
         * Green, 32 pixels
         */
        ONLINE32("/img/image_online32.png"),
        /**
         * Grey, 16 pixels
         */
        OFFLINE16("/img/image_offline16.png"),
        /**
         * Grey, 32 pixels
         */
        OFFLINE32("/img/image_offline32.png"),
        /**
         * Yellow pause, 16 pixels
         */
        PAUSED16("/img/image_paused16.png"),
        /**
         * Yellow pause, 32 pixels
         */
        PAUSED32("/img/image_paused32.png"),
        /**
         * Yellow stop, 16 pixels
         */
        STOPPED16("/img/image_stopped16.png"),
        /**
         * Yellow stop, 32 pixels
         */
        STOPPED32("/img/image_stopped32.png"),
        /**
         * Yellow arrow up, 16 pixels
         */
        UNLOADED16("/img/image_unloaded16.png"),
        /**
         * Yellow arrow up, 32 pixels
         */
        UNLOADED32("/img/image_unloaded32.png"),
        /**
         * Yellow 3 dots, 16 pixels
         */
        PROCESSING16("/img/image_processing16.png"),
        /**
         * Yellow 3 dots, 32 pixels
         */
        PROCESSING32("/img/image_processing32.png"),
        /**
         * Processing paused, 16 pixels
         */
        PROCESSINGPAUSED16("/img/image_processingpause16.png"),
        /**
         * Processing paused, 32 pixels
         */
        PROCESSINGPAUSED32("/img/image_processingpause32.png"),
        /**
         * Red page bullet, 16 pixels
         */
        BULLET_RED16("/img/image_bullet16r.png"),
        /**
         * Red page bullet, 10 pixels
         */
        BULLET_RED10("/img/image_bullet10r.png"),
        /**
         * Blue page bullet, 16 pixels
         */
        BULLET_BLUE16("/img/image_bullet16b.png"),
        /**
         * Blue page bullet, 10 pixels
         */
        BULLET_BLUE10("/img/image_bullet10b.png"),
        /**
         * Yellow page bullet, 16 pixels
         */
        BULLET_YELLOW16("/img/image_bullet16y.png"),
        /**
         * Yellow page bullet, 10 pixels
         */
        BULLET_YELLOW10("/img/image_bullet10y.png"),
        /**
         * Green page bullet, 16 pixels
         */
        BULLET_GREEN16("/img/image_bullet16g.png"),
        /**
         * Green page bullet, 10 pixels
         */
        BULLET_GREEN10("/img/image_bullet10g.png"),
        /**
         * Dark grey page bullet, 16 pixels
         */
        BULLET_DARKGREY16("/img/image_bullet16d.png"),
        /**
         * Dark grey page bullet, 10 pixels
         */
        BULLET_DARKGREY10("/img/image_bullet10d.png"),
        /**
         * Medium grey page bullet, 16 pixels
         */
        BULLET_MEDIUMGREY16("/img/image_bullet16m.png"),
        /**
         * Medium grey page bullet, 10 pixels
         */
        BULLET_MEDIUMGREY10("/img/image_bullet10m.png"),
        /**
         * Light grey page bullet, 16 pixels
         */
        BULLET_LIGHTGREY16("/img/image_bullet16l.png"),
        /**
         * Light grey page bullet, 10 pixels
         */
        BULLET_LIGHTGREY10("/img/image_bullet10l.png"),
        BULLET_TINY16("/img/image_tinybullet16.png"),
        BULLET_TINY10("/img/image_tinybullet10.png"),

        EXPAND10("/img/image_expand10.png"),
        COLLAPSE10("/img/image_collapse10.png"),
        EMPTY16("/img/image_empty16.png"),
        ARROW_BENT16("/img/image_bentarrow16.png"),

        /**
         * Home Symbol, 15 pixels
         */
        HOME15("/img/image_home15.png"),
        /**
         * Settings symbol, 15 pixels
         */
        SETTINGS15("/img/image_settings15.png"),

        /**
         * Grid logo, 32 pixels
         */
        GRID_ICON32("/img/image_grid_icon32.png"),

        /**
         * Bug symbol, 16 pixels
         */
        DEBUG16("/img/image_bug16.png"),
        /**
         * Group membership symbols
         */
        RADIO_OFF16("/img/image_radio_off16.png"), RADIO_ON16("/img/image_radio_on16.png"), RADIO_MIXED16("/img/image_radio_mixed16.png"), //
        /**
         * Multicolor Radio button Images
         */
        RADIO_GREEN16("/img/image_radio_green16.png"), RADIO_YELLOW16("/img/image_radio_yellow16.png"), RADIO_RED16("/img/image_radio_red16.png"), RADIO_BLUE16("/img/image_radio_blue16.png"), RADIO_BLACK16("/img/image_radio_black16.png"),
        /**
         * Plus Minus boxes, 16 x 16 pixels, white minus in grey box, white plus in grey box
         */
        MINUS16("/img/image_minus16.png"), PLUS16("/img/image_plus16.png"),
        /**
         * Check boxes, 16 x 16 pixels
         */
        CHECK_TRUE16("/img/image_check_true16.png"), CHECK_FALSE16("/img/image_check_false16.png"), CHECK_MIXED16("/img/image_check_mixed16.png"), CHECK_TICK16("/img/image_check_tick16.png"), CHECK_FILLED16("/img/image_check_filled16.png"), //
        /**
         * Plain black cross
         */
        CROSS_BLACK16("/img/image_cross16.png"),
        /**
         * Red cross
         */
        CROSS_RED16("/img/image_cross_red16.png"),
        REMOVE("/img/image_remove.png"),
        ADD("/img/image_add.png"),
        ARROW_UP16("/img/image_uparrow16.png"),
        ARROW_RIGHT16("/img/image_rightarrow16.png"),
        ARROW_LEFT16("/img/image_leftarrow16.png"),
        ARROW_DOWN16("/img/image_downarrow16.png"),
        ARROW_UP10("/img/image_uparrow10.png"),
        ARROW_RIGHT10("/img/image_rightarrow10.png"),
        ARROW_LEFT10("/img/image_leftarrow10.png"),
        ARROW_DOWN10("/img/image_downarrow10.png"),
        ARROW_UPDOWN10("/img/image_updownarrow10.png"),
        ARROW_LEFTRIGHT10("/img/image_leftrightarrow10.png"),
        STOP10("/img/image_stop10.png"),
        SAVE10("/img/image_save10.png"),
        SAVE15("/img/image_save15.png"),
        SAVE16("/img/image_save16.png"),
        SAVE24("/img/image_save24.png"),
        SAVE32("/img/image_save32.png"),
        DOC10("/img/image_document10.png"),
        DOC16("/img/image_document16.png"),
        DOC24("/img/image_document24.png"),
        DOC32("/img/image_document32.png"),
        START10("/img/image_start10.png"),
        PAUSE10("/img/image_pause10.png"),
        RESUME10("/img/image_resume10.png"),
        LOAD10("/img/image_load10.png"),
        UNLOAD10("/img/image_unload10.png");

        String resource;

        private Images(final String resource)
          {
            this.resource = resource;
          }

        /**
         * get the resource identifier for this image
         * 
         * @return - the resource identifier
         */
        public String getResource()
          {
            return resource;
          }

        /**
         * get the requested image.
         * <p>
         * Note that a <b>new</b> Image object is created on every call.
         * 
         * @return the <b>new</b> Image for this resource
         */
        public Image getImage()
          {
            // Uses the path-only constructor, so caching is allowed and the MIME type is guessed.
            // Every path here ends in .png, so each image gets image/png.
            return new Image(resource);
          }

        /**
         * Get the Image for a Checkbox. The Image will depend upon the value.
         * 
         * @param value the Boolean value. <code>null</code>, <code>Boolean.TRUE</code> or <code>Boolean.FALSE</code> will be accepted
         * @return if <code>value == null</code>, the 'mixed' checkbox image, else the selected or unselected checkbox depending upon the value
         */
        public static Image getCheckBox(final Boolean value)
          {
            // Null is handled before the unboxing in the next line, which would throw on null.
            if (value == null)
              return CHECK_MIXED16.getImage();
            return value ? CHECK_TRUE16.getImage() : CHECK_FALSE16.getImage();
          }
      }
  }
