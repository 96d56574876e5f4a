/*
 * Builds the Swing component for a TextArea widget: a read-only or editable text area, optionally
 * inside a scroll pane, optionally topped by a filter/find bar. The static createTextArea makes a
 * new factory instance per component, and its createComponent configures the text area and
 * registers it with the renderer's text searcher. If the widget has an id, it also registers the
 * text area with the controller as an input reference. When a cache key is given, a static map
 * shared by every instance keeps the vertical scroll position, filter checkbox state and filter
 * text under that key. Typing in the filter field runs TheDocumentListener, which computes match
 * ranges and passes them to updateSearchFinds; Enter and Shift+Enter then step through the matches
 * with nextOccurance.
 */
package com.lorrovia.grid.ui.client.renderer;

import com.lorrovia.grid.ui.client.AppUIController;
import com.lorrovia.grid.ui.client.renderer.textsearch.JTextComponentSearchable;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

public class CTextAreaFactory {
	static final String FILE_VERSION = "$Revision: 6726 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/CTextAreaFactory.java $";
	
	private final SwingWidgetRenderer renderer;
	private final AppUIController controller;
	private final TextArea w;
	private final boolean taOnly;
	private JTextArea ta;
	private JCheckBox highlightOnly;
	
	/**
	 * Moves the current match index by delta, wrapping at both ends, then redraws every match,
	 * painting the current one with pCurrent and the others with pAny. With 3 finds, current 2 and
	 * delta 1 gives 3, which wraps to 0; current 0 with delta -1 gives -1, which wraps to 2.
	 * Setting the caret to the current match start scrolls it into view. updateSearchFinds calls
	 * it with delta 0 just to redraw.
	 */
	private void nextOccurance(int delta) {
		synchronized (searchFinds) {
			if (searchFinds.size() == 0)
				return; // nothing to show
			
			current += delta;
			while (current >= searchFinds.size())
				current -= searchFinds.size();
			while (current < 0)
				current += searchFinds.size();
						
			// Highlights are rebuilt from scratch on each step; without this, highlights from the
			// previous step would stay on screen.
			ta.getHighlighter().removeAllHighlights();
			for (int i = 0; i < searchFinds.size(); i++) {
				Point pt = searchFinds.get(i);
				if (i == current) {
					ta.setCaretPosition(pt.x); // scroll to view current
					try {
						ta.getHighlighter().addHighlight(pt.x, pt.y, pCurrent);
					} catch (BadLocationException e1) {
					}
				} else {
					try {
						ta.getHighlighter().addHighlight(pt.x, pt.y, pAny);
					} catch (BadLocationException e1) {
					}
				}
			}
		}
	}

	
	/**
	 * Each Point is a range: x is the start offset and y the exclusive end, in the coordinates of
	 * the text the area currently shows. When filtering is on, that is the filtered text. The list
	 * also serves as the lock for itself and current.
	 */
	private List<Point> searchFinds = new ArrayList<Point>();
	private int current = 0;
	/**
	 * Static, so the state cached under a key outlives the component and is seen by any later
	 * component built with the same key; access is synchronized on the map.
	 */
	private static Map<String, CacheItem> scrollCache = new HashMap<String, CacheItem>();
	
	
	static final DefaultHighlighter.DefaultHighlightPainter pCurrent = new DefaultHighlighter.DefaultHighlightPainter(new Color(180, 190, 255));
	static final DefaultHighlighter.DefaultHighlightPainter pAny = new DefaultHighlighter.DefaultHighlightPainter(new Color(215, 215, 215));
	
	/**
	 * Replaces the finds and restarts at the first one. An empty result moves the caret back to
	 * the top.
	 */
	private void updateSearchFinds(List<Point> list) {
		synchronized (searchFinds) {
			searchFinds.clear();
			searchFinds.addAll(list);
			current = 0;
			if (list.size()>0)
				nextOccurance(0); // does highlight current
			else 
				ta.setCaretPosition(0);
		}
		
	}

	private JTextField tf;
	/**
	 * The widget text split into lines, used by the plain-text filter; it is only set when the
	 * filter bar is built.
	 */
	private String[] data;
	private final Stack<Widget> stack;
	
	private CTextAreaFactory(SwingWidgetRenderer swingWidgetRenderer, AppUIController controller, TextArea w, boolean taOnly, Stack<Widget> stack) {
		super();
		this.renderer = swingWidgetRenderer;
		this.controller = controller;
		this.w = w;
		this.taOnly = taOnly;
		this.stack = stack;
	}
	/**
	 * isRefresh decides whether the cached checkbox state and filter text are reapplied; the
	 * cached scroll position is restored either way.
	 */
	public static JComponent createTextArea(SwingWidgetRenderer swingWidgetRenderer, AppUIController controller, TextArea w, boolean taOnly, String cacheKey, Stack<Widget>stack, boolean isRefresh) {
		CTextAreaFactory taf = new CTextAreaFactory(swingWidgetRenderer,  controller,  w,  taOnly,stack);
		
		return taf.createComponent(cacheKey, isRefresh);
	}

	/**
	 * pos is the vertical scrollbar value, filter the checkbox state, and filterString the text of
	 * the filter field.
	 */
	private static class CacheItem {
		private int pos;
		private boolean filter;
		private String filterString;
		@Override
		public String toString() {
			return pos+" "+filter+" "+filterString;
		}
	}
			
	private JComponent createComponent(String cacheKey,boolean isRefresh) {
		ta = new JTextArea(w.getText());
		renderer.getTextSearcher().addSearchable(new JTextComponentSearchable(ta));
		
		// The column count is the larger of the width hint and the longest line, capped at 120.
		// For example, width hint 40 and a 200-character line give 120.
		String[] rows = ta.getText().split("\n");
		int max = w.getWidthHint(); // if widget specifies a minimal width
		for (String s:rows) {
			max = Math.max(max, s.length()); // tabs are not accounted for
		}
		max = Math.min(max, 120); // and not more than 120
		
		if (!taOnly) 
			ta.setColumns(max);
		if (w.getHeightHint()>0)
			ta.setRows(w.getHeightHint());
		else if (!taOnly) 
			ta.setRows(rows.length);
		
		ta.setTabSize(2);			
		
		renderer.applyStyles(w, ta);
		
		// The area starts read-only and only becomes editable further down, when the widget has an
		// id and is enabled.
		ta.setEnabled(true);
		ta.setEditable(false);
		ta.setAutoscrolls(false);
		
		if (w.hasWordWrap()) {
			ta.setLineWrap(true);
			ta.setWrapStyleWord(true);
		} else {
			ta.setLineWrap(false);
		}
		
		JComponent component = ta;
		JScrollPane jsp = null;
		
		Border b=null;
		CacheItem item = null;
		// The cache is read here, outside the scroll-pane branch, because the filter bar further
		// down also uses the item.
		if (cacheKey!=null) {
			synchronized (scrollCache) {
				item = scrollCache.get(cacheKey); 
			}
			
		}
		
		// A scroll pane is only added for taOnly or when a size hint is given; otherwise the bare
		// text area is the component.
		if (taOnly || w.getHeightHint()>0 || w.getWidthHint()>0) {
			jsp = new JScrollPane(ta);
			jsp.setOpaque(false);
			jsp.getViewport().setOpaque(false);
			jsp.getHorizontalScrollBar().setUnitIncrement(12);
			jsp.getVerticalScrollBar().setUnitIncrement(12);
			
			if (w.getHeightHint()>0 || w.getHeightHint()>0) {
				jsp.getViewport().setPreferredSize(ta.getPreferredSize());
			}
			
			// The pane's border is kept aside and only put back when the area is made editable.
			b = jsp.getBorder();
			jsp.setBorder(null);
			component = jsp;
			
			if (cacheKey!=null) {
				final JScrollPane scrollPane = jsp;
				
				// Records each scroll change under the cache key. The first nonzero value creates
				// the entry through updateCache. That call does nothing while there is no filter
				// bar (highlightOnly or tf still null), so item can stay null, hence the second
				// check.
				scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
					
					@Override
					public void adjustmentValueChanged(AdjustmentEvent e) {
						synchronized (scrollCache) {
							int newValue = scrollPane.getVerticalScrollBar().getValue();
							CacheItem item = scrollCache.get(cacheKey);
							if ((item==null && newValue!=0) || (item!=null && item.pos!=newValue)) {
								if (item==null) {
									updateCache(cacheKey,highlightOnly,tf);
									item = scrollCache.get(cacheKey);
								}
								if (item!=null)
									item.pos = newValue;
							}
							
						}
					}
				});
				
				
				if (item!=null) {
	
					// The position is applied on the first resize, once layout has given the
					// scrollbar a range. The listener removes itself so that later resizes don't
					// override the user's scrolling.
					final int initialPos = item.pos;
					// restore the cached scroll position once the pane has been laid out
					scrollPane.addComponentListener(new ComponentAdapter() {
						
						@Override
						public void componentResized(ComponentEvent e) {
							scrollPane.removeComponentListener(this);
							scrollPane.getVerticalScrollBar().setValue(initialPos);
						}
					});
				}
			}
		}
		
		if (w.getId()!=null) {
			if (w.isEnabled()) {
				ta.setEditable(true);
				ta.setOpaque(true);
				if (jsp!=null)
					jsp.setBorder(b);
				else
					ta.setBorder(BorderFactory.createLineBorder(renderer.getSettings().getBORDER(), 1));
			} 

			// The value is whatever the text area currently holds, so while filter mode is active
			// it is the filtered lines.
			controller.putInputReference(w.getId(), new AppUIController.StdInputRef() {
				@Override
				public String getValue() {
					return ta.getText();
				}		
			},stack);	
		}
		
		// The filter bar is only built when filtering is enabled or a filter string is preset.
		if (!w.hasFilterEnabled() && w.getFilterString()==null)  return component;
		data = w.getText().split("\n");
		
		JPanel filterPanel = new JPanel(new BorderLayout());
		
		// Checked means filter mode, where non-matching lines are removed; unchecked only
		// highlights matches in the full text. It defaults to checked unless a refresh restores
		// the cached state.
		highlightOnly = new JCheckBox("Filter,  Find:", item!=null && isRefresh?item.filter:true);
		highlightOnly.setOpaque(false);
		filterPanel.add(highlightOnly,BorderLayout.WEST);
		
		
		tf = new JTextField();
		
		// Putting the cached string into the widget lets the setText further down fill the field
		// and apply it.
		if (item!=null && isRefresh)
			w.setFilterString(item.filterString);
		
		
		final DocumentListener documentListener = new TheDocumentListener();
		
		// Enter goes to the next match and Shift+Enter to the previous one; the listener is on
		// both the field and the checkbox.
		KeyListener kl = new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyReleased(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					nextOccurance( (e.getModifiers()&KeyEvent.SHIFT_MASK)!=0? -1 : 1);
				}
				
			}
		};
		
		tf.addKeyListener(kl);
		highlightOnly.addKeyListener(kl);
		tf.setToolTipText("The filter is treated as a regular expression if the first character is ¤ (currency sign)");
		tf.setForeground(Color.black);
		tf.getDocument().addDocumentListener(documentListener);
		
		tf.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				updateCache(cacheKey, highlightOnly,tf);
				
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateCache(cacheKey, highlightOnly,tf);
				
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateCache(cacheKey, highlightOnly,tf);
				
			}
		});
		
		// Toggling the checkbox reruns the filter (the listener ignores the event argument) and
		// stores the new state.
		highlightOnly.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				documentListener.changedUpdate(null);
				updateCache(cacheKey, highlightOnly,tf);
			}
		});
		
		filterPanel.add(tf,BorderLayout.CENTER);
		
		filterPanel.setOpaque(false);
		
		// The setText runs the filter and fills the cache before the panel is returned.
		if (w.getFilterString()!=null) 
			tf.setText(w.getFilterString()); // will fire change events
		
		JPanel jp = new JPanel(new BorderLayout());
		jp.setOpaque(false);
		jp.add(filterPanel,BorderLayout.NORTH);
		jp.add(component,BorderLayout.CENTER);
		
		return jp;
	}

	/**
	 * Creates the entry if it is missing, with pos left at 0, and overwrites only the filter
	 * fields. It does nothing for a missing key or before the filter bar exists.
	 */
	private void updateCache(String cacheKey,
			JCheckBox highlightOnly2, JTextField filterText) {
		if (cacheKey==null || highlightOnly2==null || filterText==null) return;
		synchronized (scrollCache) {
			CacheItem item = scrollCache.get(cacheKey);
			if (item==null) {
				item = new CacheItem();
				scrollCache.put(cacheKey, item);
			}
			item.filter = highlightOnly2.isSelected();
			item.filterString = filterText.getText();
		}
	}
	/**
	 * All three events recompute everything from the current field text. orgText records whether
	 * the area still holds the unfiltered widget text.
	 */
	private class TheDocumentListener implements DocumentListener {

		private boolean orgText = true;

		public TheDocumentListener() {}
		
		@Override
		public void changedUpdate(DocumentEvent e) {
			ta.getHighlighter().removeAllHighlights();
			
			tf.setForeground(Color.black);
			
			List<Point> highlightList = new ArrayList<Point>();
			
			// Highlight-only mode restores the original text first, so that match offsets refer to
			// it.
			if (!highlightOnly.isSelected()) {
				if (!orgText) {
					ta.setText(w.getText());
					orgText = true;
				}
				
				// A lone currency sign counts as an empty filter.
				if (tf.getText().length()!=0 && !tf.getText().equals("¤")) {
					if (tf.getText().charAt(0)!='¤') {

						// Finds non-overlapping plain matches: in "aaaa" the filter "aa" gives
						// (0,2) and (2,4).
						for (int idx = 0; (idx <= w.getText().length() - tf.getText().length()); idx+=tf.getText().length()) {
							idx = w.getText().indexOf(tf.getText(), idx);
							if (idx<0) break;
							highlightList.add(new Point(idx, idx+tf.getText().length()));
						}
					} else {
						try {
							
							String regularExpression = tf.getText().substring(1);
							Pattern p = Pattern.compile(regularExpression, Pattern.MULTILINE);
							Matcher m = p.matcher(ta.getText());
							while (m.find()) {
								int start = m.start();
								int end = m.end();
								// Zero-length matches, such as those of "a*", are skipped because
								// they can't be highlighted.
								if (end > start) {
									highlightList.add(new Point(start, end));
								}
							}
						} catch (Exception ee) {
							// An invalid pattern turns the field text red and leaves no
							// highlights.
							tf.setForeground(Color.red);
						}
					}
				}
			} else if (tf.getText().length()!=0 && !tf.getText().equals("¤")) {
				if (tf.getText().charAt(0)=='¤') { 
					// Regex filtering
					try {
						String regularExpression = tf.getText().substring(1);
						// Wrapping the expression matches each whole line containing a match, with
						// ^ and $ bound to line ends by MULTILINE. The inline pattern then finds
						// the spans within the line, shifted by the line's offset in the new text;
						// a line "foo bar" at offset 10 with "bar" gives (14,17).
						Pattern p = Pattern.compile("^.*(?:"+regularExpression+").*$", Pattern.MULTILINE);
						Pattern inline = Pattern.compile(regularExpression);
						Matcher matcher = p.matcher(w.getText());
						StringBuilder sb = new StringBuilder();
						while (matcher.find()) {
							String group = matcher.group();
							int offset =sb.length();
							sb.append(group+"\n");
							Matcher inlineM = inline.matcher(group);
							while (inlineM.find()) {
								int start = inlineM.start();
								int end = inlineM.end();
								if (end > start) {
									highlightList.add(new Point(offset+start, offset+end));
								}
							}
						}
						ta.setText(sb.toString());
						orgText = false;
					} catch (Exception ee) {
						tf.setForeground(Color.red);
					}
				
				} else {
					// Keeps each data line containing the filter and records its first match plus
					// any later non-overlapping ones, offset into the rebuilt text.
					StringBuilder sb = new StringBuilder();
					String filter = tf.getText();
					
					for (int i = 0; i < data.length; i++) {
						int fidx = data[i].indexOf(filter);
						if (fidx>=0) {
							int offset =sb.length();
							sb.append(data[i]+"\n");
							highlightList.add(new Point(offset+fidx, offset+fidx+filter.length()));
							fidx += filter.length();
							for (; fidx <= data[i].length()-filter.length(); fidx+=filter.length()) {
								fidx = data[i].indexOf(filter,fidx);
								if (fidx<0) break;
								highlightList.add(new Point(offset+fidx, offset+fidx+filter.length()));
							}
						}
					}
					ta.setText(sb.toString());
					orgText = false;
				}
			} else if (!orgText) {
				ta.setText(w.getText());
				orgText = true;
			}

			// The finds are always reset, even when the list is empty.
			updateSearchFinds(highlightList);
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			changedUpdate(null);
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			changedUpdate(null);
		}

	}

}
