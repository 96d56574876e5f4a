/*
 * Searches an ordered list of Searchable objects for a string and keeps one strong highlight on
 * the current match, plus optional weak highlights on every match. setSearch clears the strong
 * highlight and looks for the first match from the stored position. It then adds the weak
 * highlights if highlightAll is on. findNext and findPrevious step onward from the stored
 * searchable index and character index. Case-insensitive matching upper-cases both the pattern and
 * each text before comparing. main builds a demo frame of labels and text fields that two
 * SearchPanels share.
 */
package com.lorrovia.grid.ui.client.renderer.textsearch;

import com.lorrovia.grid.ui.Pair;
import com.lorrovia.grid.ui.client.renderer.CLabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * TextSearcher provides the searching functionality for SearchPanel.
 * Searchable objects are stored in an ordered list and searched in this order.
 * Searching is done only on demand, using setSearch.
 * This class stores the current search and the current match position so
 * that it can find the next or previous match.
 */
public class TextSearcher
{
	private List<Searchable> searchables = new ArrayList<Searchable>();
	/**
	 * A value of -1 means there is no current match, so the search starts at searchable 0.
	 * Combined with a char index of -1, that first search begins at character 0.
	 */
	private int currentSearchable = -1; // current searchable being review
	private int currentSearchableCharIndex = -1; // current position in searchable
	private boolean wrapSearch = true;
	private boolean ignoreCase = true;
	private boolean highlightAll = true;
	private String searchFor = null;
	/**
	 * Each weak highlight is stored with its owner so clearHighlights can remove it from the right
	 * Searchable.
	 */
	private List<Pair<Searchable, Searchable.Highlight>> highlighted = new ArrayList<Pair<Searchable, Searchable.Highlight>>();
	private Searchable currentHighlighted; 
	private Searchable.Highlight currentHighlight;
	public TextSearcher() { }

	// Keeps the ordering
	public synchronized void addSearchable(Searchable searchable)
	{
		searchables.add(searchable);
	}

	// stops any previous search and starts the new one, returns false if
	// nothing is found
	public synchronized boolean setSearch(String find)
	{
		// Only the strong highlight is dropped here. The stored position stays, so an edited
		// search resumes from the last match: typing "ab" after "a" matched at 5 first tries
		// position 5 again.
		highlightCurrent(null, 0, 0);
		searchFor = find;
		if(searchFor == null || searchFor.length() == 0)
		{
			stop();
			return false;
		}
		else if(!findNext(true, true))
		{
			// With no match, the weak highlights from the previous search are removed, but the
			// stored position is kept.
			clearHighlights();
			return false;
		}
		if(highlightAll)
			highlightAll();
		return true;
	}

	public synchronized boolean findNext() { return findNext(false, true); }
	public synchronized boolean findPrevious() { return findNext(false, false); }
	public synchronized void stop() {
		clearHighlights();
		highlightCurrent(null, 0, 0);
		currentSearchable = -1;
		currentSearchableCharIndex = -1;
	}

	private void clearHighlights() {
		for(Pair<Searchable, Searchable.Highlight> pair : highlighted)
			pair.getFriend().removeHighlight(pair.getFoe());
		highlighted.clear();
	}
	public synchronized void setWrapSearch(boolean wrapSearch) {
		this.wrapSearch = wrapSearch; }
	public synchronized boolean isWrapSearch() {
		return wrapSearch; }

	public synchronized boolean setIgnoreCase(boolean ignoreCase) {
		// The search is re-run only when the flag actually changes. Otherwise the result reports
		// whether a current match is still shown.
		if(ignoreCase == !this.ignoreCase) {
			this.ignoreCase = ignoreCase; return setSearch(searchFor); }
		return currentHighlighted != null;
	}
	public synchronized boolean isIgnoreCase() {
		return ignoreCase; }

	/**
	 * The strong highlight on the current match is left alone here. Only the weak highlights are
	 * rebuilt or removed.
	 */
	public void setHighlightAll(boolean highlightAll) {
		if(this.highlightAll == highlightAll) return;
		this.highlightAll = highlightAll;
		if(highlightAll == true)
			highlightAll();
		else
			clearHighlights();
	}
	public boolean isHighlightAll() {
		return highlightAll; }

	private void highlightAll() {
		clearHighlights();
		if(searchFor == null || searchFor.length() == 0) return;
		String find = searchFor;
		if(isIgnoreCase()) find = find.toUpperCase();
		for(int index = 0;index < searchables.size();index++)
		{
			Searchable searchable = searchables.get(index);
			String text = searchable.getText();
			if(text != null)
			{
				if(isIgnoreCase()) text = text.toUpperCase();
				// Each scan restarts one character after the last match, so overlapping matches
				// all count: "AA" in "AAA" is highlighted at 0 and at 1.
				for(int charIndex = 0, foundIndex = 0;
					(foundIndex = text.indexOf(find,charIndex)) >= 0;
					charIndex = foundIndex + 1)
				{
					highlight(searchable, foundIndex, foundIndex + searchFor.length());
				}
			}
		}
	}

	private boolean findNext(boolean includeCurrent, boolean forward)
	{
		if(searchFor == null || searchFor.length() == 0)
		{
			return false;
		}
		else if(searchables.size() == 0)
		{
			return false;
		}
		String find = searchFor;
		if(isIgnoreCase()) find = find.toUpperCase();
		int startIndex = currentSearchable < 0 ? 0 : currentSearchable;
		// The loop visits size + 1 searchables, so the starting one is seen again after wrapping.
		// This finds a match that lies earlier in it. With 3 searchables starting at 1, a forward
		// search visits 1, 2, 0, 1.
		for(int i = 0;i <= searchables.size();i++)
		{
			int index = startIndex + (forward ? i : -i);
			// With wrapping off, the search stops at either end of the list instead of going
			// round.
			if(!isWrapSearch() && (index >= searchables.size() || index < 0))
				break;
			// An out-of-range index is brought back into the list: going backward from 0 with i =
			// 1 gives -1, which becomes size - 1.
			if(index < 0)
				index += searchables.size();
			else if(index >= searchables.size())
				index -= searchables.size();
			Searchable searchable = searchables.get(index);
			String text = searchable.getText();
			if(text != null)
			{
				if(isIgnoreCase()) text = text.toUpperCase();
				// Searchables after the first are scanned from their start going forward, or from
				// their last character going backward.
				int charIndex = forward ? 0 : text.length() - 1;
				// Only the first searchable resumes from the stored character index.
				// includeCurrent lets setSearch match again at that same index. Otherwise the
				// index moves one step, so that with a match at 5, findNext searches from 6 and
				// findPrevious from 4.
				if(i == 0)
				{
					charIndex = currentSearchableCharIndex;
					if(!includeCurrent || currentSearchableCharIndex < 0)
						if(forward) charIndex++; else charIndex--;
				}
				int foundIndex = 0;
				if(forward)
					foundIndex = text.indexOf(find,charIndex);
				else
					foundIndex = text.lastIndexOf(find,charIndex);
				if(foundIndex >= 0)
				{
					highlightCurrent(searchable, foundIndex, foundIndex + searchFor.length());
					currentSearchable = index;
					currentSearchableCharIndex = foundIndex;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * At most one strong highlight exists, so the previous one is removed first. Passing null
	 * clears it without setting a new one.
	 */
	private void highlightCurrent(Searchable s, int from, int to) {
		if(currentHighlighted != null)
			currentHighlighted.removeHighlight(currentHighlight);
		currentHighlighted = s;
		if(s != null) {
			currentHighlight = new Searchable.Highlight(from, to, Searchable.Type.Strong);
			currentHighlighted.highlight(currentHighlight);
			currentHighlighted.makeVisible();
		} else
			currentHighlight = null;
	}

	private void highlight(Searchable s, int from, int to) {
		Searchable.Highlight h = new Searchable.Highlight(from, to, Searchable.Type.Weak);
		highlighted.add(new Pair<Searchable, Searchable.Highlight>(s, h));
		s.highlight(h);
	}

	/**
	 * The look-and-feel call is best effort, and any failure leaves the default in place.
	 */
	public static void main(String args[]) {
		try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
		catch(Throwable ignoreLikeThat) { }
		TextSearcher searcher = new TextSearcher();
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new JPanel(new GridLayout(17, 17));
		frame.getContentPane().add(new JScrollPane(panel));
		String s = new String("Lorem ipsum dolor sit amet, consectetuer adipiscing elit. " +
				"Vestibulum tristique tortor ac ante. Fusce ultrices mi eu purus. Morbi ut est. " +
				"Suspendisse nec quam. In sodales purus quis arcu congue feugiat. Nulla blandit " +
				"imperdiet nisi. Vestibulum mauris est, cursus vitae, consectetuer vitae, auctor " +
				"eu, nisl. Vivamus non neque. Phasellus dignissim risus eu odio. Vivamus pede. " +
				"Cras tincidunt nisi sed elit. Aliquam erat volutpat. Nam quam pede, faucibus " +
				"sit amet, pellentesque sed, posuere aliquam, lectus. Sed nec justo. Etiam tincidunt.");
		String[] ss = s.split(" ");
		for(String word : ss) {
			CLabel label = new CLabel(" " + word);
			panel.add(label);
			searcher.addSearchable(label);
		}
		for(String word : ss) {
			JTextField label = new JTextField(word);
			panel.add(label);
			searcher.addSearchable(new JTextComponentSearchable(label));
		}
		for(String word : ss) {
			// Randomly picks, for each word, either a text field or a label, so the search runs
			// over a list that mixes both kinds.
			if(Math.random() < 0.5) {
				JTextField label = new JTextField(word);
				panel.add(label);
				searcher.addSearchable(new JTextComponentSearchable(label));
			} else {
				CLabel label = new CLabel(" " + word);
				panel.add(label);
				searcher.addSearchable(label);
			}
		}
		// Both panels share one searcher, so a search typed in either one moves the same current
		// match and highlights.
		frame.getContentPane().add(new SearchPanel(searcher, false), BorderLayout.NORTH);
		frame.getContentPane().add(new SearchPanel(searcher, true), BorderLayout.SOUTH);
		frame.setSize(500, 200);
		frame.setVisible(true);
	}
}
