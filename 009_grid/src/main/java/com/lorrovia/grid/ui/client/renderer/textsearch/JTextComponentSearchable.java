/*
 * Adapts a JTextComponent to Searchable by drawing Swing highlights over character ranges.
 * highlight adds one in the color for its type and stores the returned tag in map under that
 * Highlight, so removeHighlight can remove just that one. removeAllHighlights clears the
 * component's whole highlighter.
 */
package com.lorrovia.grid.ui.client.renderer.textsearch;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class JTextComponentSearchable implements Searchable    
{

   /**
    * There is one painter per type, built from the same colors that CLabelSearchable returns.
    */
   static DefaultHighlighter.DefaultHighlightPainter HP_W = new DefaultHighlighter.DefaultHighlightPainter(CLabelSearchable.H_W);
   static DefaultHighlighter.DefaultHighlightPainter HP_M = new DefaultHighlighter.DefaultHighlightPainter(CLabelSearchable.H_M);
   static DefaultHighlighter.DefaultHighlightPainter HP_S = new DefaultHighlighter.DefaultHighlightPainter(CLabelSearchable.H_S);
	 
	private final JTextComponent label;

	public static Highlighter.HighlightPainter getHighlightPainter(Searchable.Type type)
	{
		if (type == null)
			return HP_M;

		switch (type)
		{
		case Weak: 	return HP_W;
		case Medium: return HP_M;
		case Strong: return HP_S;
		default: 	return HP_M;
		}
	} 
   /**
    * Holds the tags returned by the highlighter, keyed by the Highlight that created each one.
    */
   Map<Searchable.Highlight, Object> map = new HashMap<Searchable.Highlight, Object>();
   public JTextComponentSearchable(JTextComponent pLac)
   {
      this.label = pLac;
   }
   static public void makeVisible(JComponent pLac) {
      // The bounds are in the parent's coordinates, which is what scrollRectToVisible on the
      // parent expects. Without a JComponent parent, nothing scrolls.
      if(pLac.getParent() instanceof JComponent) {
         ((JComponent)pLac.getParent()).scrollRectToVisible(pLac.getBounds());       
      }
   }     
   public void makeVisible() {
      makeVisible(label);
   }
   public void highlight(Searchable.Highlight h)  
   { 
      try {
          // A range outside the document throws BadLocationException. The trace is then printed
          // and no tag is stored.
          Object o = label.getHighlighter().addHighlight(h.fromChar,h.toChar, getHighlightPainter(h.type));
          map.put(h, o);
      } catch (BadLocationException ble) {
    	  ble.printStackTrace();
      }
   }   
   public String getText() {
      return label.getText();
   }
   public void removeAllHighlights() 
   {
      label.getHighlighter().removeAllHighlights();
   } 
   public void removeHighlight(Searchable.Highlight h) 
   {
      Object o = map.get(h); 
      if(o != null) 
         label.getHighlighter().removeHighlight(o);
   } 
}
