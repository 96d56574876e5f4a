/*
 * Panel whose ContainerBorder draws an optional title bar, a collapse arrow and an outline in one
 * of several styles. The border computes its metrics once in its constructor, and the panel's
 * sizes follow them. While collapsed, the panel reports the title height as its height. A click in
 * the title of a collapsable non-page Panel toggles that state, tells the CollapseListeners and
 * walks up the parents so layouts are redone. With solid outlines, paintComponent fills the inner
 * area with a gradient band and then a solid colour.
 */
package com.lorrovia.grid.ui.client.renderer;

import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.iface.Container;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class CPanel extends JPanel {
// ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
  private static final long serialVersionUID = 1L;
//=========================================================================
  static final String FILE_VERSION =
    "$Revision: 7291 $ " +
    "$HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/CPanel.java $";
//=========================================================================

  public interface CollapseListener {
    void collapseChanged(boolean collapsed);
  }

  private boolean hasSolidBorder = false;
  private ContainerBorder cb;

  private List<CollapseListener> listeners = new ArrayList<CollapseListener>();
  /**
   * Written by the title-click handler and setHidden; read by the size getters and by the border
   * to pick the arrow shape.
   */
  private volatile boolean hidden = false;
	private final Settings settings;

  public CPanel(LayoutManager layout, boolean border,  final Settings settings) {
    this(layout, border, true, settings);
  }
  /**
   * Builds an untitled, non-collapsable border; border true selects a SOLID outline and the
   * background fill, and padding adds the settings padding on every side.
   */
  public CPanel(LayoutManager layout, boolean border, boolean padding, final Settings settings) {
		super(layout);
    hasSolidBorder = border;
		this.settings = settings;
    cb = new ContainerBorder(null, border, true, padding, false, settings);
    setOpaque(false);
    setBorder(cb);
  }
  public CPanel(final Container c, final Settings settings) {
    this(c, false, settings);
  }
  /**
   * With ignoreTitleAndBorder the border gets no title and no outline, but padding, the collapse
   * flag and the background fill still follow c.
   */
  public CPanel(final Container c, boolean ignoreTitleAndBorder, final Settings settings) {
		this.settings = settings;
    hasSolidBorder = c.getBorderStyle() == Container.BorderStyle.SOLID;
    cb = new ContainerBorder(c, ignoreTitleAndBorder, settings);
    if (c instanceof Panel && !(c instanceof Page)) {
      Panel p = (Panel) c;
      if (p.isCollapsable()) {
        hidden = p.isCollapsed();
        addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent me) {
            // Only the vertical position decides a title hit; any x inside the panel counts.
            if (cb.isInTitleArea(me.getX(), me.getY())) {
              hidden = !hidden;
              dispatchToListeners();

              JComponent jc = CPanel.this;
              // Each ancestor's maximum height is pinned to its preferred height, which for this
              // panel is the title height once hidden. updateUI then lays it out again and
              // repaints it. The walk ends at the first parent that is not a JComponent.
              while (jc != null) {
                jc.setMaximumSize(new Dimension(jc.getMaximumSize().width, jc.getPreferredSize().height));
                jc.updateUI();
                if (jc.getParent() instanceof JComponent) {
                  jc = (JComponent) jc.getParent();
                } else {
                  jc = null;
                }
              }
            }
          }
        });
      }
    }
    setOpaque(false);
    setBorder(cb);
  }
  public void addCollapseListener(CollapseListener listener) {
    synchronized(listeners) {
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
  }
  private void dispatchToListeners() {
    synchronized(listeners) {
      // Read once, so every listener sees the same value even if the flag changes during the loop.
      boolean v = hidden;
      for (CollapseListener cl : listeners) {
        cl.collapseChanged(v);
      }
    }
  }

  public Dimension getMaximumSize() {
    Dimension d = super.getMaximumSize();
    if (hidden) {
      d.height = cb.titleHeight;
    }
return d;
  }
  /**
   * Besides the collapsed height, the width is raised to titleTextWidth so the title, the arrow
   * and the left inset fit.
   */
  public Dimension getMinimumSize() {
    Dimension d = super.getMinimumSize();
    if (hidden) {
      d.height = cb.titleHeight;
    }
    if (d.width < cb.titleTextWidth) {
      d.width = cb.titleTextWidth;
    }
return d;
  }
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    if (hidden) {
      d.height = cb.titleHeight;
    }
    if (d.width < cb.titleTextWidth) {
      d.width = cb.titleTextWidth;
    }
return d;
  }
  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (hasSolidBorder) {
      // backgroundInsets leave out the padding but include the outline and the title bar, so the
      // fill covers the padding and starts just below the title.
      Insets bi = cb.getBackgroundInsets();
      int x = bi.left;
      int y = bi.top;
      int w = getWidth() - (x + bi.right);
      int h = getHeight() - (y + bi.bottom);
      Graphics2D g2d = (Graphics2D) g;
      Paint paint = g2d.getPaint();
      g2d.setPaint(new GradientPaint(x + w / 2, y, settings.getBORDERED_PANEL_BACK_TOP(), x + w / 2, y + settings.getBORDERED_PANEL_BOTTOM_Y_OFFSET(),
          settings.getBORDERED_PANEL_BACK_BOTTOM()));
      // With an offset of 20 and h of 100, the top 20 rows get the vertical gradient and the
      // remaining 80 rows get the solid bottom colour.
      g.fillRect(x, y, w, settings.getBORDERED_PANEL_BOTTOM_Y_OFFSET());
      g2d.setPaint(paint);
      g.setColor(settings.getBORDERED_PANEL_BACK_BOTTOM());
      g.fillRect(x, y + settings.getBORDERED_PANEL_BOTTOM_Y_OFFSET(), w, h - settings.getBORDERED_PANEL_BOTTOM_Y_OFFSET());
    } 
  }
//===============================================
  public static class ContainerBorder implements Border {
  //===============================================
    private static final JPanel jp = new JPanel();

    /**
     * The full insets Swing sees: outline, title bar and padding, built up in the constructor.
     */
    private Insets insets = new Insets(0,0,0,0);
    private Insets backgroundInsets;
    private int titleHeight = 0;
    private int titleBaseLine = 0;
    private Color titleBackTopColor;
    private Color titleBackBottomColor;
    private Color titleColor;
    /**
     * Width a panel needs to show its title: the text width plus 12, plus the left inset, plus 16
     * when collapsable.
     */
    private int titleTextWidth;
    private String title;
    /**
     * Never null after construction; a null style becomes NONE.
     */
    private Container.BorderStyle hasBorder;
    private boolean isCollapsable;
	  private final Settings settings;
    
    /**
     * c must not be null even when the title and border are ignored, since the padding and the
     * collapse flag are still read from it.
     */
    public ContainerBorder(Container c, boolean ignoreTitleAndBorder, final Settings settings) {
      this(ignoreTitleAndBorder ? null : c.getTitle(),
          ignoreTitleAndBorder ? null : c.getBorderStyle(),
          c instanceof Page, c.hasPadding(),
          c instanceof Panel && ((Panel) c).isCollapsable(),
          settings);
    }
    public ContainerBorder(String title, boolean hasBorder, boolean isPage, boolean hasPadding, boolean isCollapsable, final Settings settings) {
      this(title, hasBorder ? Container.BorderStyle.SOLID : Container.BorderStyle.NONE, isPage, hasPadding, isCollapsable, settings);
    }
    public ContainerBorder(String title, Container.BorderStyle border, boolean isPage, boolean hasPadding, boolean isCollapsable, final Settings settings) {
      this.title = title;
    	this.settings = settings;

      hasBorder = border == null ? Container.BorderStyle.NONE : border;
      this.isCollapsable = isCollapsable;

      // Added to every inset when an outline is drawn. With 1, the (outlineWidth - 1) terms below are 0.
      int outlineWidth = 1;
      titleColor = settings.getTITLE();

      // Both branches start the baseline one pixel down; only an outline adds a pixel to every
      // inset.
      if (hasBorder != Container.BorderStyle.NONE) {
        insets.left += outlineWidth;
        insets.top += outlineWidth;
        insets.right += outlineWidth;
        insets.bottom += outlineWidth;
        titleBaseLine++;
      } else {
        titleBaseLine++;
      }

      if (title != null) {
        titleBackTopColor = isPage ? settings.getPAGE_TITLE_BACK_TOP() : settings.getPANEL_TITLE_BACK_TOP();
        titleBackBottomColor = isPage ? settings.getPAGE_TITLE_BACK_BOTTOM() : settings.getPANEL_TITLE_BACK_BOTTOM();
        if (hasBorder != Container.BorderStyle.NONE) {
           titleColor = isPage ? 
             settings.getPAGE_BORDER_TITLE() : settings.getPANEL_BORDER_TITLE();
        } else {
           titleColor = settings.getTITLE();
        }

        FontMetrics fontMetrics = jp.getFontMetrics(settings.containerTitleFont);

        // Example with an outline and a font of height 15 and ascent 12: titleHeight is 1+15+2 =
        // 18, the baseline is 1+1+12 = 14 and the top inset becomes 19. Without an outline the
        // values are 17, 13 and 17.
        titleHeight = insets.top + fontMetrics.getHeight() + 2 - (outlineWidth - 1);
        titleBaseLine += insets.top + fontMetrics.getAscent() - (outlineWidth - 1);
        insets.top += titleHeight;
        // Example: text 100 wide, an outline, padding 4, collapsable: 12+100, plus a left inset of
        // 1+4, plus 16, gives 133.
        titleTextWidth += 12 + (int) fontMetrics.getStringBounds(
              title, jp.getGraphics()).getWidth();
      }

      // Copied before padding is added, so later changes to insets leave it alone and the
      // background reaches into the padding.
      backgroundInsets = new Insets(insets.top, insets.left, insets.bottom, insets.right);

      if (hasPadding) {
        insets.left += settings.getPANEL_PADDING();
        insets.top += settings.getPANEL_PADDING();
        insets.right += settings.getPANEL_PADDING();
        insets.bottom += settings.getPANEL_PADDING();
      } 
      titleTextWidth += insets.left;
      if (isCollapsable) {
        titleTextWidth += 16;
      }
    }
    /**
     * A border without a title never reports a hit; x is not checked.
     */
    public boolean isInTitleArea(int x, int y) {
      return title != null && y < titleHeight;
    }
    public Insets getBackgroundInsets() {
      return backgroundInsets;
    }
    public Insets getBorderInsets(Component c) {
      return insets;
    }
    public boolean isBorderOpaque() { return false; }
    /**
     * The right-pointing triangle marks a collapsed panel and the down-pointing one an expanded
     * panel; both fit in an 8 by 8 box.
     */
    private static Shape sh_Right = new Polygon(new int[] { 1, 6, 1, 1 }, new int[] { 0, 4, 8, 0 }, 4);
    private static Shape sh_Down = new Polygon(new int[] { 0, 8, 4, 0 }, new int[] { 1, 1, 6, 1 }, 4);

    private static final int sh_w = 8; 
    private static final int sh_h = 8; 

    /**
     * Paints the title bar first, then the arrow and the title text, then the outline, so the
     * outline lies on top.
     */
    public void paintBorder(Component comp, Graphics g, int x, int y, int width, int height) {
      if (title != null) {
        g.setFont(settings.containerTitleFont.deriveFont(Font.BOLD));
        if (hasBorder == Container.BorderStyle.SOLID) {
          Graphics2D g2d = (Graphics2D) g;
          Paint paint = g2d.getPaint();
          // The bar is filled only for SOLID outlines, inset 2 pixels, with a separator line at
          // titleHeight.
          g2d.setPaint(new GradientPaint(x + 2, y + 2, titleBackTopColor, x + 307, y, titleBackBottomColor));
          g.fillRoundRect(x+2, y+2, width-4, titleHeight-3, 3, 3);
          g2d.setPaint(paint);
        
          g.setColor(settings.getBORDER());
          g.drawLine(x, y + titleHeight, x + width, y + titleHeight);
        }
      
        g.setColor(titleColor);

        if (isCollapsable) {
          Graphics2D g2d = (Graphics2D)g;
          Object renderingHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          // The arrow is drawn at (5,4) from the Graphics origin; the translation and the
          // antialiasing hint are undone afterwards, so the text and outline are unaffected.
          g2d.translate(5, 4);

          // The down arrow is used unless comp is a CPanel whose hidden flag is set.
          Shape shape = (comp == null || !(comp instanceof CPanel) || !((CPanel)comp).hidden) ? sh_Down : sh_Right;
          
          g.setColor(settings.getTITLE_WEAKENED());
          g2d.fill(shape);
          g.setColor(titleColor);
          g2d.draw(shape);
          
          g2d.translate(-5, -4);
          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
          // The title moves right past the arrow: 24 pixels with an outline, 21 without. With no
          // arrow it starts at 5 either way.
          if (hasBorder != Container.BorderStyle.NONE) {
            g.drawString(title, x + 24, y + titleBaseLine);
          } else {
            g.drawString(title, x + 21, y + titleBaseLine);
          }

        } else {
          if (hasBorder != Container.BorderStyle.NONE) {
            g.drawString(title, x + 5, y + titleBaseLine);
          } else {
            g.drawString(title, x + 5, y + titleBaseLine);
          }
        }
      }
      if (hasBorder != Container.BorderStyle.NONE) {
        g.setColor(settings.getBORDER());
        Graphics2D g2d = (Graphics2D) g;
        Stroke oldStroke = g2d.getStroke();
        switch (hasBorder) {
          case DASHED:
            // Dashes are 2 pixels on and 3 off, applied to the line draws that follow.
            g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, new float[] {2f, 3f}, 0.0f));
            // No 'break' here. Both SOLID and DASHED do this
          case SOLID:
            // Sides stop 2 pixels short of each corner, and the single pixels below fill one pixel
            // diagonally inside each corner.
            g.drawLine(x+2, y,             x + width - 3, y);
            g.drawLine(x+2, y + height-1, x + width - 3, y + height-1);

            g.drawLine(x,  y+2, x, y + height - 3);
            g.drawLine(x + width-1, y + 2, x + width -1, y + height - 3);

            g.fillRect(x+1, y+1, 1, 1);
            g.fillRect(x+width-2, y+1, 1, 1);
            g.fillRect(x+1, y+height-2, 1, 1);
            g.fillRect(x+width-2, y+height-2, 1, 1);
            break;
          case FOUR_CORNERED:
            Color fadedBorder = new Color(settings.getBORDER().getRed(),settings.getBORDER().getGreen(),settings.getBORDER().getBlue(), 0);
            // Each corner arm fades from the border colour to transparent over 45% of the smaller
            // side; for 200 by 100 that is 45 pixels.
            int dw = Math.min(width * 90 / 200, height * 90 / 200);
            // Lower left corner
            g2d.setPaint(new GradientPaint(x, y + height - 1, settings.getBORDER(), x, y + height - 1 - dw, fadedBorder));
            g2d.drawLine(x, y + height - 1, x, y + height - 1 - dw);
            
            g2d.setPaint(new GradientPaint(x, y + height - 1, settings.getBORDER(), x + dw, y + height - 1, fadedBorder));
            g.drawLine(x, y + height - 1, x + dw, y + height - 1);
            // Upper right corner
            g2d.setPaint(new GradientPaint(x + width - 1, y, settings.getBORDER(), x + width - 1, y + dw, fadedBorder));
            g.drawLine(x + width - 1, y, x + width - 1, y + dw);
            
            g2d.setPaint(new GradientPaint(x + width - 1, y, settings.getBORDER(), x + width - 1 - dw, y, fadedBorder));
            g.drawLine(x + width - 1, y, x + width - 1 - dw, y);
            // Upper left corner
            g2d.setPaint(new GradientPaint(x, y, settings.getBORDER(), x + dw, y, fadedBorder));
            g.drawLine(x, y, x + dw, y);
            
            g2d.setPaint(new GradientPaint(x, y, settings.getBORDER(), x, y + dw, fadedBorder));
            g.drawLine(x, y, x, y + dw);
            // lower right corner
            g2d.setPaint(new GradientPaint(x + width - 1, y + height - 1, settings.getBORDER(), x + width - 1 - dw, y + height - 1, fadedBorder));
            g.drawLine(x + width - 1, y + height - 1, x + width - 1 - dw, y + height - 1);
            
            g2d.setPaint(new GradientPaint(x + width - 1, y + height - 1, settings.getBORDER(), x + width - 1, y + height - 1 - dw, fadedBorder));
            g.drawLine(x + width - 1, y + height - 1, x + width - 1, y + height - 1 - dw);
            break;
          case TWO_CORNERED:
            Color fadedBorder2 = new Color(settings.getBORDER().getRed(),settings.getBORDER().getGreen(),settings.getBORDER().getBlue(), 0);
            // Only the lower-left and upper-right corners are drawn, with arms 57% of the width
            // and height; for 200 by 100 they are 114 and 57 pixels long, so each arm passes the
            // middle of its side.
            int cw = width * 57 / 100;
            int ch = height * 57 / 100;

            // Lower left corner
            g2d.setPaint(new GradientPaint(x, y + height - 1, settings.getBORDER(), x, y + height - 1 - ch, fadedBorder2));
            g2d.drawLine(x, y + height - 1, x, y + height - 1 - ch);
            
            g2d.setPaint(new GradientPaint(x, y + height - 1, settings.getBORDER(), x + cw, y + height - 1, fadedBorder2));
            g.drawLine(x, y + height - 1, x + cw, y + height - 1);
            // Upper right corner
            g2d.setPaint(new GradientPaint(x + width - 1, y, settings.getBORDER(), x + width - 1, y + ch, fadedBorder2));
            g.drawLine(x + width - 1, y, x + width - 1, y + ch);
            
            g2d.setPaint(new GradientPaint(x + width - 1, y, settings.getBORDER(), x + width - 1 - cw, y, fadedBorder2));
            g.drawLine(x + width - 1, y, x + width - 1 - cw, y);
            break;
        }
        g2d.setStroke(oldStroke);
      }
    }
  }
  static int integ = 0;
  
  /**
   * Only sets the flag: no listeners are told and no relayout is started here.
   */
  public void setHidden(boolean b) {
		hidden = b;
	}
}
