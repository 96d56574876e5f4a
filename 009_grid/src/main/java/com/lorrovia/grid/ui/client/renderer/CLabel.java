/*
 * Label that paints coloured rectangles behind chosen character ranges of its text. The highlight
 * methods change a lock-guarded list and repaint. The private label UI then calls paintHighlights
 * before the basic UI draws the text, so the glyphs sit on top of the fills. paintHighlights is
 * static and takes the list as an argument, so other components can call it with their own list.
 */
package com.lorrovia.grid.ui.client.renderer;

import com.lorrovia.grid.ui.client.renderer.textsearch.CLabelSearchable;
import com.lorrovia.grid.ui.client.renderer.textsearch.JTextComponentSearchable;
import com.lorrovia.grid.ui.client.renderer.textsearch.Searchable;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

public class CLabel extends JLabel implements Searchable {
  private static final long serialVersionUID = 1L;

  private List<Highlight> highlights = new ArrayList<Highlight>();

  public CLabel(String text) {
    super(text);
    setUI(new CLabelUI());
  }

  public void highlight(Highlight highlight) {
    synchronized(highlights) {
      highlights.add(highlight);
    }
    repaint();
  }

  /**
   * Never returns null, so search code can measure and index the text without a null check.
   */
  public String getText() {
    String rc = super.getText();
    return rc == null ? "" : rc;
  }

  public void makeVisible() {
    JTextComponentSearchable.makeVisible(this);
  }

  public void removeAllHighlights() {
    synchronized(highlights) {
      highlights.clear();
    }
    repaint();
  }

  /**
   * Removes every entry with the same fromChar and toChar; a null type in the argument matches
   * entries of any type.
   */
  public void removeHighlight(Highlight rh) {
    synchronized(highlights) {
      for (Iterator<Highlight> it = highlights.iterator(); it.hasNext(); ) {
        Highlight h = it.next();
        if (rh.fromChar != h.fromChar) {
          continue;
        }
        if (rh.toChar != h.toChar) {
          continue;
        }
        if (rh.type != null) {
          if (rh.type != h.type) {
            continue;
          }
        }
        it.remove();
      }
    }
    repaint();
  }

  public static void paintHighlights(JComponent c, List<Highlight> highlights,
      Graphics g, String text, int textX, int textY) {
    if (c == null) {
      return;
    }
    if (highlights == null) {
      return;
    }
    if (highlights.size() == 0) {
      return;
    }
    FontMetrics fontMetrics = g.getFontMetrics(c.getFont());
    for (Highlight h : highlights) {
      // Ranges that start at or past the end are skipped, and toChar is clamped to the length; for
      // the text "hello" and range 1..3 the fill starts after the width of "h" and is as wide as
      // "el".
      if (h.fromChar >= text.length()) {
        continue;
      }
      int xs = textX;
      if (h.fromChar > 0) {
        xs += fontMetrics.getStringBounds(
            text.substring(0, h.fromChar), g).getBounds().width;
      }
      int w = fontMetrics.getStringBounds(
          text.substring(h.fromChar, Math.min(h.toChar, text.length())), g).getBounds().width;
      g.setColor(CLabelSearchable.getHighlightColor(h.type));
      // The top is the baseline plus the descent minus the line height, so the fill covers the
      // whole text line.
      g.fillRect(xs, textY + fontMetrics.getDescent() - fontMetrics.getHeight(), w,
          fontMetrics.getHeight());
    }
  }

  private static class CLabelUI extends BasicLabelUI {

    private void paintHighlight(CLabel l, Graphics g, String text, int textX,
        int textY) {
      paintHighlights(l, l.highlights, g, text, textX, textY);
    }

    @Override
    protected void paintEnabledText(JLabel l, Graphics g, String s, int textX,
        int textY) {
      if (l instanceof CLabel) {
        paintHighlight((CLabel) l, g, s, textX, textY);
      }
      super.paintEnabledText(l, g, s, textX, textY);
    }

    @Override
    protected void paintDisabledText(JLabel l, Graphics g, String s, int textX,
        int textY) {
      if (l instanceof CLabel) {
        paintHighlight((CLabel) l, g, s, textX, textY);
      }
      super.paintDisabledText(l, g, s, textX, textY);
    }

  }

}
