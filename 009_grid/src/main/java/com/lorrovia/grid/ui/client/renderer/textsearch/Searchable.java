package com.lorrovia.grid.ui.client.renderer.textsearch;

/**
 * Searchable is used to provide objects to the TextSearcher. Text components
 * can be indirectly accessed through the JTextComponentSearchable class.
 */
public interface Searchable
{
	String getText();
	void highlight(Highlight highlight);
	void removeHighlight(Highlight highlight);
	void removeAllHighlights();
	void makeVisible();

	/**
	 * TextSearcher uses Strong for the current match and Weak for every other match.
	 */
	public enum Type { Strong, Medium, Weak };
	class Highlight {
		/**
		 * These are character offsets into getText(), with toChar one past the match. For example,
		 * "sit" found at 12 gives 12 to 15.
		 */
		public int fromChar = 0;
		public int toChar = 0;
		public Type type;
		public Highlight(int fromChar, int toChar, Type type) {
			this.fromChar = fromChar;
			this.toChar = toChar;
			this.type = type;
		}
	}
}
