package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.AbstractWidget;
import com.lorrovia.grid.ui.meta.widget.iface.Sortable;

/**
 * Class representing an area containing a HTML Document.
 */
@Deprecated
@API
public class HTMLDocumentArea extends AbstractWidget implements Sortable
  {
    static final String FILE_VERSION = "$Revision: 7524 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/HTMLDocumentArea.java $";

    private static final long serialVersionUID = 1L;
    /**
     * Null until a constructor or setHTML supplies text; nothing here checks or trims it.
     */
    private String html;

    /**
     * Empty constructor
     */
    public HTMLDocumentArea()
      {
        super();
      }

    /**
     * Constructor taking HTMLText string
     * 
     * @param html HTML text
     */
    public HTMLDocumentArea(final String html)
      {
        super();
        this.html = html;
      }

    /**
     * Gets the HTML text of the {@link HTMLDocumentArea}
     * 
     * @return HTML text
     */
    public String getHTML()
      {
        return html;
      }

    /**
     * Sets the HTML text of the {@link HTMLDocumentArea}
     * 
     * @param html HTML text
     */
    public void setHTML(final String html)
      {
        this.html = html;
      }

    /**
     * Sorting compares the raw HTML with its markup, so tags count in the order. A null HTML gives
     * a null compare text.
     */
    @Override
    public String getCompareText()
      {
        return html;
      }
  }
