package com.lorrovia.grid.ui.client.renderer.textsearch;

import com.lorrovia.grid.ui.client.renderer.Settings;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * SearchPanel is used with TextSearcher to provide searching of objects that
 * implement the Searchable interface (text components can be accessed
 * through a JTextComponentSearchable).
 */
public class SearchPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JTextField searchFor;
	private JCheckBox ignoreCase;
	private JCheckBox wrapSearch;
	private JCheckBox highlightAll;
	private JButton next;
	private JButton prev;
	private JButton closeButton;
	private TextSearcher searcher;
	
	/**
	 * These hold the text field's own colours, captured the first time a search fails, so they can
	 * be restored once it matches or the text is cleared. They stay null until then.
	 */
	private Color DEFAULT_INPUT_BACKGROUND;
	private Color DEFAULT_INPUT_FOREGROUND;

	private final Settings settings;

	/**
	 * The lock on this list also guards the active flag.
	 */
	private List<ActionListener> closeListeners = new ArrayList<>();

	public SearchPanel(boolean horizontalLayout) {
		this(null, horizontalLayout, new Settings(), true);
	}
	public SearchPanel(TextSearcher searcher, boolean horizontalLayout) {
		this(searcher, horizontalLayout, new Settings(), true);
	}
	public SearchPanel(TextSearcher searcher, boolean horizontalLayout, Settings settings, boolean closable)
	{
		// No layout is given here because BoxLayout needs this panel as its target, which cannot
		// be passed to super; createComponents sets the layout.
		super(null);
		// put some space around the edge of the panel, otherwise its all a bit clustered...
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		this.searcher = searcher;
		this.settings = settings;
		// The components must exist before createListeners attaches listeners to them.
		createComponents(horizontalLayout, closable);
		createListeners();
	}
	public void addCloseListener(ActionListener al) {
		synchronized(closeListeners) {
			closeListeners.add(al);
		}
	}
	public void removeCloseListener(ActionListener al) {
		synchronized(closeListeners) {
			closeListeners.remove(al);
		}
	}

	/**
	 * Read and written only while holding the closeListeners lock.
	 */
	private boolean active = false;
	/**
	 * This method should be run when activating the SearchPanel, previous
	 * searcher responses are otherwise ignored, and the last search is not
	 * run until activate() is run.
	 */
	public void activate() {
		synchronized(closeListeners) {
			// Once active, further calls do nothing, so the search is not rerun.
			if(active == true) return;
			// The field is read once so the null check and the call use the same searcher even if
			// setSearcher runs meanwhile.
			TextSearcher ts = searcher;
			if(ts != null) {
				setButtons(ts.setSearch(searchFor.getText()));
			}
			active = true;
		}
	}

	/**
	 * Stops the searching, which removes all highlights, and notifies the
	 * close listeners. It does not close the panel.
	 */
	private void fireCloseEvent() {
		// The searcher is stopped before the listeners run, so the highlights are gone by then.
		TextSearcher ts = searcher;
		if(ts != null) ts.stop();
		ActionEvent ae = new ActionEvent(this, 0, "SearchPanelCloseFired");
		// Listeners run while the list is being iterated, so they must not add or remove close
		// listeners from actionPerformed.
		synchronized(closeListeners) {
			// Cleared before notifying, so the next activate() reruns the current search.
			active = false;
			for(ActionListener al : closeListeners) {
				al.actionPerformed(ae);
			}
		}
	}

	/**
	 * If the TextSearcher is changed with setSearcher, the state of the GUI
	 * is used to set the state of the searcher. If the panel is active, then
	 * the searcher is updated immediately with the text in the search box.
	 */
	public void setSearcher(TextSearcher searcher)
	{
		this.searcher = searcher;
		if(searcher != null)
		{
			// The check boxes win over the searcher's own settings, and they are applied before
			// setSearch so the search runs with them.
			searcher.setHighlightAll(highlightAll.isSelected());
			searcher.setIgnoreCase(ignoreCase.isSelected());
			searcher.setWrapSearch(wrapSearch.isSelected());
			synchronized(closeListeners) {
				if(active) setButtons(searcher.setSearch(searchFor.getText()));
			}
		}
	}

	/**
	 * Enables Next and Prev. A failed search with non-empty text shows the bad-input colours from
	 * settings. Anything else restores the saved colours, if any were saved.
	 */
	public void setButtons(boolean enabled) {
        next.setEnabled(enabled);
        prev.setEnabled(enabled);
        if(!enabled && searchFor.getText().length() > 0) {
			if(DEFAULT_INPUT_BACKGROUND == null) {
				DEFAULT_INPUT_BACKGROUND = searchFor.getBackground();
				DEFAULT_INPUT_FOREGROUND = searchFor.getForeground();
			}
        	searchFor.setBackground(settings.getBAD_INPUT_BACKGROUND());
        	searchFor.setForeground(settings.getBAD_INPUT_FOREGROUND());
        } else if (DEFAULT_INPUT_BACKGROUND != null) {
        	searchFor.setBackground(DEFAULT_INPUT_BACKGROUND);
        	searchFor.setForeground(DEFAULT_INPUT_FOREGROUND);
        }
	}

	public void requestSearchFocus() {
		searchFor.requestFocusInWindow();
	}

	/**
	 * The searcher_ methods wrap existing commands to ensure that nothing
	 * happens if the searcher is null.
	 */
	private boolean searcher_setIgnoreCase(boolean ignoreCase) {
		// Without a searcher these report no match, which disables the buttons.
		TextSearcher ts = searcher; return (ts != null) ? ts.setIgnoreCase(ignoreCase) : false;
	}
	private void searcher_setWrapSearch(boolean wrapSearch) {
		TextSearcher ts = searcher; if(ts != null) ts.setWrapSearch(wrapSearch); }
	private void searcher_setHighlightAll(boolean selected) {
		TextSearcher ts = searcher; if(ts != null) ts.setHighlightAll(selected); }
	private boolean searcher_setSearch(String text) {
		TextSearcher ts = searcher; return (ts != null) ? ts.setSearch(text) : false;
	}
	private void searcher_stop() {
		TextSearcher ts = searcher; if(ts != null) ts.stop(); }
	private boolean searcher_findNext() {
		TextSearcher ts = searcher; return (ts != null) ? ts.findNext() : false;
	}
	private boolean searcher_findPrevious() {
		TextSearcher ts = searcher; return (ts != null) ? ts.findPrevious() : false;
	}

	/**
	 * Creates the listeners for this object.
	 */
	private void createListeners()
	{
		KeyListener escapeListener = createEscapeListener();

		// closeButton exists only when the panel was built closable.
		if(closeButton != null) {
			closeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) { fireCloseEvent(); }
			});
			closeButton.addKeyListener(escapeListener);
		}

		searchFor.getDocument().addDocumentListener(new DocumentListener()
		{
			// All three document events take the same path, so every edit reruns the search,
			// starting at the current match.
			public void removeUpdate(DocumentEvent e) { changedUpdate(e); }
			public void insertUpdate(DocumentEvent e) { changedUpdate(e); }
			public void changedUpdate(DocumentEvent e)
			{
				// An empty field stops the search and disables the buttons without the bad-input
				// colours, because setButtons colours only non-empty text.
				if(searchFor.getText().length() == 0)
				{
					searcher_stop();
					setButtons(false);
				}
				else
				{
					setButtons(searcher_setSearch(searchFor.getText()));
				}
			}
		});
		searchFor.addKeyListener(escapeListener);

		ActionListener findNext = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) { searcher_findNext(); }
		};
		// Enter in the text field acts like Next.
		searchFor.addActionListener(findNext);	
		next.addActionListener(findNext);
		next.addKeyListener(escapeListener);
		prev.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) { searcher_findPrevious(); }
		});
		prev.addKeyListener(escapeListener);
 		ignoreCase.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				// Changing case sensitivity changes the matches, so its result drives the buttons.
				// Wrap and highlight-all do not.
				setButtons(searcher_setIgnoreCase(ignoreCase.isSelected()));
			}
		});
		ignoreCase.addKeyListener(escapeListener);
		wrapSearch.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				searcher_setWrapSearch(wrapSearch.isSelected()); }
		});
		wrapSearch.addKeyListener(escapeListener);
		highlightAll.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				searcher_setHighlightAll(highlightAll.isSelected()); }
		});
		highlightAll.addKeyListener(escapeListener);
	}

	/**
	 * Escape will close the SearchPanel from anywhere that has focus, this
	 * includes the buttons, textfield &c.
	 */
	private KeyListener createEscapeListener() {

		// One listener is added to every focusable child, because key events go only to the
		// component that has focus.
		KeyListener escapeListener = new KeyListener()
		{
			public void keyTyped(KeyEvent e) { }
			public void keyReleased(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
					fireCloseEvent();
			}
		};

		return escapeListener;
	}

	/**
	 * Close button icon, a cross in a circle. Mode 0 is normal, 1 is
	 * rollover and 2 is pressed (drawn shifted by one pixel).
	 */
	private static class CIcon implements Icon {
		/**
		 * The cross is inset by wd and hd. With w = 14 and wd = 5, each stroke runs from x + 4 to
		 * x + 8.
		 */
		final int w = 14, h = 14, wd = 5, hd = 5;
		static final Color border0 = new Color(64, 64, 64);
		static final Color back0 = new Color(128, 128, 128);
		static final Color cross0 = new Color(255, 255, 255);
		static final Color border1 = new Color(0, 0, 0);
		static final Color back1 = new Color(200, 0, 0);
		static final Color cross1 = new Color(255, 255, 255);
		final Color border, back, cross;
		private final int mode;
		
		public CIcon(int mode) {
			this.mode = mode;
			// Every mode other than 0 uses the red colours, so rollover and pressed differ only by
			// the one-pixel shift.
			if(mode == 0) {
				border = border0; back = back0; cross = cross0;
			} else {
				border = border1; back = back1; cross = cross1;
			}
		}
		@Override
		public int getIconHeight() { return h; }
		@Override
		public int getIconWidth() { return w; }
		@Override
		public void paintIcon(Component c, Graphics gg, int x, int y) {
			if(mode == 2) { x++; y++; }
			Graphics2D g = (Graphics2D)gg;
			// The antialiasing hint and the stroke are saved and restored so the caller's Graphics
			// is left as it was.
			Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(back);
			// The circle spans 12 of the 14 pixels, leaving room for the one-pixel shift in mode
			// 2.
			g.fillOval(x, y, w - 2, h - 2);
			g.setColor(cross);
			Stroke stroke = g.getStroke();
			g.setStroke(new BasicStroke(Math.max(2.0f, 1.4f)));
			g.drawLine(x + wd - 1, y + hd - 1, x + w - wd - 1, y + h - hd - 1);
			g.drawLine(x + w - wd - 1, y + hd - 1, x + wd - 1, y + h - hd - 1);
			g.setStroke(stroke);
			g.setColor(border);
			g.drawOval(x, y, w - 2, h - 2);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
		}
	}
	/**
	 * Shared by every panel. A CIcon holds no per-button state.
	 */
	private static CIcon closeIcon = new CIcon(0);
	private static CIcon rolloverIcon = new CIcon(1);
	private static CIcon pressedIcon = new CIcon(2);

	/**
	 * Creates the components for this object.
	 */
	private void createComponents(boolean horizontalLayout, boolean closeable)
	{
		if(closeable) {
			closeButton = new JButton(closeIcon);
			// A basic UI and no border, so only the icon is painted and not a look-and-feel button
			// frame.
			closeButton.setUI(new BasicButtonUI());
			closeButton.setBorder(null);
			closeButton.setRolloverIcon(rolloverIcon);
			closeButton.setPressedIcon(pressedIcon);
			closeButton.setFocusPainted(false);
		}
		searchFor = new JTextField(25);
		// Force the text field to be the height of the preferred size, otherwise
		// it will grow in a BoxLayout.
		searchFor.setMaximumSize(new Dimension(
				searchFor.getPreferredSize().width,	searchFor.getPreferredSize().height));
		
		// if the searcher is set now, get its initial configuration, but trust
		// setSearcher to ensure that this config is later applied
		TextSearcher ts = searcher;
		// Without a searcher every option starts selected, which matches TextSearcher's defaults.
		ignoreCase = createCheckBox("Ignore Case",
				(ts != null) ? searcher.isIgnoreCase() : true, settings.baseFontSmall);
		wrapSearch = createCheckBox("Wrap Search",
				(ts != null) ? searcher.isWrapSearch() : true, settings.baseFontSmall);
		highlightAll = createCheckBox("Highlight all",
				(ts != null) ? searcher.isHighlightAll() : true, settings.baseFontSmall);

		next = new JButton("Next");
		// Both buttons stay disabled until a search finds a match.
		next.setEnabled(false);
		prev = new JButton("Prev");
		prev.setEnabled(false);

		if(horizontalLayout)
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		else
			setLayout(new BorderLayout());

		if(horizontalLayout)
		{
			if(closeable) {
				add(closeButton);
				add(Box.createHorizontalStrut(4));
			}
			add(searchFor);
			add(Box.createHorizontalStrut(6));
			add(next);
			add(prev);
			add(Box.createHorizontalStrut(6));
			add(ignoreCase);
			add(wrapSearch);
			add(highlightAll);
		}
		else
		{
			// Created without a layout because BoxLayout needs the panel itself as its target.
			JPanel top = new JPanel(null);
			top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
			if(closeable) {
				top.add(closeButton);
			}
			top.add(searchFor);
			top.add(Box.createHorizontalStrut(8));
			top.add(next);
			top.add(prev);
			add(top, BorderLayout.NORTH);

			JPanel bottom = new JPanel(null);
			bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));
			bottom.add(ignoreCase);
			bottom.add(wrapSearch);
			bottom.add(highlightAll);
			add(bottom, BorderLayout.SOUTH);
		}
	}
	private JCheckBox createCheckBox(String text, boolean selected, Font font)
	{
		JCheckBox jcb = new JCheckBox(text, selected);
		if(font != null)
			jcb.setFont(font);
		return jcb;
	}
}
