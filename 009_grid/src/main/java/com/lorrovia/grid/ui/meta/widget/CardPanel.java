/*
 * Models a set of named panels ("cards") of which one is selected by index. It also carries an id,
 * an optional controller that is not serialized, and a controller-selected item id.
 * `setSelectedIndex` checks the index against the cards present at call time, so cards must be
 * added before a card is selected. `iterator` wraps each card's panel in a `Panel.Wrapper`, and
 * `toStringRecursive` writes an indented outline of the cards and their panels.
 */
package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.CardController;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Several panels stacked together, only <B>one</B> at a time will be shown. This is better known as 'cards'. 
 */
@API
public class CardPanel extends Container implements Id {
	static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/CardPanel.java $";
	private static final long serialVersionUID = 1L;
	/**
	 * -1 means no card has been selected yet. Nothing rechecks this value when cards are added
	 * later.
	 */
	private int selectedIx=-1;
	private final List<Card> cards = new ArrayList<>();
	private boolean ignoreInvisible = false;
	/**
	 * Transient, so the controller is not written with the panel and is null after
	 * deserialization.
	 */
	private transient CardController controller;
	private String controllerSelectedItemId;
	private String id;

	public CardPanel() {
		super(null, false, false, false);
	}
	
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	@Override
	public String getId() {
		return id;
	}

	public void setController(CardController controller) {
		this.controller = controller;
	}
	
	public CardController getController() {
		return controller;
	}

	/**
	 * Pairs a card name with its panel. Names are not checked for uniqueness, and the same name
	 * may appear twice.
	 */
	static public class Card implements Serializable{
		private static final long serialVersionUID = 1L;
		private String name;
		private Panel container;
		
		@SuppressWarnings("unused")
		private Card() {
		}
		
		public Card(String name, Panel container) {
			setName(name);
			setContainer(container);
		}
		
		public void setContainer(Panel container) {
			this.container = container;
		}
		
		public Panel getContainer() {
			return container;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
	}

	public void addCard(String cardName, Panel container) {
		cards.add(new Card(cardName, container));
	}
	
	/**
	 * Appends the cards in argument order. Called with no arguments, it adds nothing.
	 */
	public void addCards(Card ...cards) {
		for(Card t : cards) {
			this.cards.add(t);
		}
	}
	
	public void setSelectedIndex(int selectedIx) {
		// Example: with 3 cards, indexes 0 to 2 are stored, while 3 or -1 throw "bad tab index 3"
		// or "bad tab index -1".
		if(selectedIx>=0 && selectedIx < cards.size()) {
			this.selectedIx = selectedIx;
		}else{
			throw new RuntimeException("bad tab index "+selectedIx);
		}
	}
	
	public int getSelectedIndex() {
		return selectedIx;
	}
	
	/**
	 * Returns the live list, so changes made through it change this panel's cards.
	 */
	public List<Card> getCards() {
		return cards;
	}
	
	/**
	 * Reads `cards` on each call, so it sees the list as it is while iterating. Each `next` builds
	 * a new Wrapper around the card's panel.
	 */
	public Iterator<Panel.Wrapper> iterator() {
		return new Iterator<Panel.Wrapper>() {
			int currentIdx = 0;
			@Override
			public boolean hasNext() {
				return currentIdx<cards.size();
			}

			@Override
			public Panel.Wrapper next() {
				return new Panel.Wrapper(cards.get(currentIdx++).getContainer());
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
			
		};
	}
	
	public String toString() {
		String s = getSimpleName(this)+" ["+getTitle()+","+(hasBorder()?"Border":"No Border");
		s+=","+(hasPadding()?"Padding":"No Padding");
		s+=","+(hasSpacing()?"Spacing":"No Spacing");
		s+=","+",selected="+selectedIx;
		if(cards!=null) {
			s+=",cards(";
			boolean first = true;
			for(Card t : cards) {
				if(!first) {
					s+=",";
				}
				s+=t.name;
				first = false;
			}
			s+=")";
		}
		s+="]";
		return s;
	}
	
	/**
	 * Example with indent 1: this panel's line gets a two-space prefix, and each card header gets
	 * four spaces, as in `*Card 0* ["name"]`. Each card's panel then writes its own lines at
	 * indent 3.
	 */
	public void toStringRecursive(int indent, List<String> structure) {
		String indentStep = "  ";
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<indent; i++) {
			sb.append(indentStep);
		}
		String indentString = sb.toString()+indentStep;
		sb.append(toString());
		structure.add(sb.toString());
		
		for(int i=0; i<cards.size(); i++) {
			Card t = cards.get(i);			
			String tabInfo = "*Card "+i+"* [\""+t.name+"\"]";
			structure.add(indentString+tabInfo);
			t.container.toStringRecursive(indent+2, structure);
		}
	}

	public void setIgnoreInvisible(boolean ignoreInvisible) {
		this.ignoreInvisible = ignoreInvisible;
	}
	
	public boolean isIgnoreInvisible() {
		return ignoreInvisible;
	}

	public void setControllerSelectedItemId(String controllerSelectedItemId) {
		this.controllerSelectedItemId = controllerSelectedItemId;
	}
	
	public String getControllerSelectedItemId() {
		return controllerSelectedItemId;
	}
}
