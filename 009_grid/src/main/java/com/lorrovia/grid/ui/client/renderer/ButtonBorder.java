/*
 * Draws a one-pixel outline in the settings border colour around a component and reports fixed
 * padding insets, 2 above and below and 5 at the sides unless the constructor gives others. Each
 * border owns one Insets object and returns it by reference.
 */
package com.lorrovia.grid.ui.client.renderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class ButtonBorder implements Border {
//=========================================================================
  static final String FILE_VERSION =
    "$Revision: 6726 $ " +
    "$HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/ButtonBorder.java $";
//=========================================================================

 
  public Insets insets = new Insets(2,5,2,5);
  private final Settings settings;
  public ButtonBorder(Settings settings) {
  	this.settings = settings;
  }
  public ButtonBorder(Settings settings, int top, int left, int bottom, int right) {
  	this.settings = settings;
    insets.top = top;
    insets.left = left;
    insets.bottom = bottom;
    insets.right = right;
  }
  public Insets getBorderInsets(Component c) {
    return insets;
  }
  public boolean isBorderOpaque() { return false; }

  /**
   * Coordinates come from the component's own size, not from x, y, width and height; each line
   * stops one pixel short of the corners, so the four corner pixels stay unpainted.
   */
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    g.setColor(settings.getBORDER());
    g.drawLine(1, 0, c.getWidth()-2, 0);
    g.drawLine(1, c.getHeight()-1, c.getWidth()-2, c.getHeight()-1);
    g.drawLine(c.getWidth()-1,1, c.getWidth()-1, c.getHeight()-2);
    g.drawLine(0,1, 0, c.getHeight()-2);
  }
}
