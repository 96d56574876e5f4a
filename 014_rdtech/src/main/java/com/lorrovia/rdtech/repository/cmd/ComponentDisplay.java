/*
 * Builds a fixed-size wizard window whose screens are cards in a CardLayout, with a Back, Next and
 * Cancel bar placed just beneath them. Each card owns a tree of Screen and CardComponent nodes:
 * refresh walks it top down to enable widgets from their enclosing screen and their controlling
 * button, and isCompleted walks it to decide whether Next may leave the card. A single
 * ComponentHandler takes events from the option controls on every card and refreshes the cards
 * they affect, while NavigateHandler moves the card index and the CardLayout together. On reaching
 * the summary card, every field is copied into the UIConfiguration map and the summary labels are
 * filled from that map. The last card holds a Start button, which only sets a status flag, and a
 * progress table written through ActionCard's writeProgress methods.
 */
package com.lorrovia.rdtech.repository.cmd;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * <b>Class: ComponentDisplay</b>
 * 
 * <br>
 * This class represents the UI framework that integrates a sequence of screens.
 * The UI framework is composed of a collection of nested dialog components that are tied
 * together in a hierarchical fashion in order to achieve a desired functionality.
 * 
 * Each screen is a card in a CardLayout.  A navigation bar placed below the cards
 * moves the user between the screens.
 * 
 */

class ComponentDisplay extends JFrame {
	
	//-------------------------------------------------
	// Member constants and variables
	//-------------------------------------------------
	
	private final int FRAME_WIDTH        = 600;
	private final int FRAME_HEIGHT       = 500;
	/**
	 * Height kept free below the cards for the navigation bar: the card panel is FRAME_HEIGHT
	 * minus this, so 500 - 100 = 400 pixels tall, and the bar starts at y = 400.
	 */
	private final int NAV_HEIGHT         = 100;
	
	/**
	 * Card indexes in the order initUI adds the cards to the CardLayout. NavigateHandler steps
	 * currentCard by one and compares it against these values, so they must match that add order
	 * exactly.
	 */
	private final int SRC_PROP_CARD      = 0;
	private final int TABLE_SELECT_CARD  = 1;
	private final int DST_PROP_CARD      = 2;
	private final int LAW_PROP_CARD      = 3;	
	private final int REPORT_LOG_CARD    = 4;	
	private final int SUMMARY_CARD       = 5;
	private final int ACTION_CARD        = 6;

	/**
	 * Navigation bar under the cards; its buttons report to navigateHandler.
	 */
	private PNavigator        nav;
	
	private SDBType           sDBType;
	private SRCDBPropCard     sDBProp;
	private TBLSelectCard     tblSelect;
	private LAWPropCard       lawProp;
	private DSTDBPropCard     dDBProp;
	private ReportLogCard     reportLog;
	private ActionCard        action;
	private SummaryCard       summary;
	/**
	 * Maps a boxed card index to its Card so the Next handler can run the completion check. The
	 * action card is never put in, so a lookup for its index returns null and no check is made.
	 */
	private HashMap           cardMap = new HashMap();
	
	private NavigateHandler   navigateHandler;
	private ComponentHandler  componentHandler;

	// panel holding the screens as cards
	private JPanel            cards;
	/**
	 * Taken from the cards panel once in initUI; next and previous on it must be paired with the
	 * matching change to currentCard.
	 */
	private CardLayout        cl;
	/**
	 * Index of the visible card, kept by hand in step with the CardLayout, which is never asked
	 * which card is showing.
	 */
	private int               currentCard;
	/**
	 * Card shown before the last navigation step; NavigateHandler uses it to re-enable Back on
	 * leaving the first card and Next on leaving the action card.
	 */
	private int               previousCard;
	
	private Container         container;
	
	/**
	 * Becomes true only when the Start button fires; read through getStatus.
	 */
	private boolean   status = false;

	//-------------------------------------------------
	// Class public instance variables
	//-------------------------------------------------
	
	public UIConfiguration configuration;
	
	//-------------------------------------------------
	// Class constructors.
	//-------------------------------------------------

	ComponentDisplay() {
		super("Metadata Integrator");
		
		// Builds and shows every card from within the constructor, so the frame is visible as soon
		// as it is constructed.
		initUI();
	}
	
	public void setStatus(boolean status) {
		this.status = status;
	}
	
	public boolean getStatus() {
		return status;
	}
	
	/**
	 * Returns one of the card index constants, 0 to 6.
	 */
	public int getCurrentScr() {
		return currentCard;
	}
	
	/**
	 * Has an effect only while the action card is showing: the Cancel button is relabelled Done,
	 * which makes the next click on it exit without asking, and Back and Start are locked.
	 */
	public void setLastCardToDone() {
		if (currentCard == ACTION_CARD) {
			nav.changeCancelToDone();
			disableLastCard();
		}
	}
	
	/**
	 * Locks Back and Start only while the action card is showing; elsewhere the call does nothing.
	 */
	public void disableLastCard() {
		if (currentCard == ACTION_CARD) {
			nav.disableBackButton();
			action.disableStartButton();
		}
	}
	
	/**
	 * Reverses disableLastCard on the action card, and also blanks the three cells of the current
	 * progress row through writeProgress with no arguments.
	 */
	public void enableLastCard() {
		if (currentCard == ACTION_CARD) {
			nav.enableBackButton();
			action.enableStartButton();
			action.writeProgress();
		}
	}

	/**
	 * c holds {x, y, width, height}; absolute bounds take effect only because every panel built
	 * here uses a null layout.
	 */
	private JLabel makeLabel(String text, int[] c) {
		return makeLabel(text, c, new Font("Arial", Font.BOLD, 11), Color.black);
	}
	
	private JLabel makeLabel(String text, int[] c, Font style, Color color) {
		JLabel label = new JLabel(text);
		// Bounds come straight from the four array slots, so every caller must pass an array of at
		// least four ints.
		label.setBounds(c[0], c[1], c[2], c[3]);
		label.setFont(style);
		label.setForeground(color);
		return label;
	}
	
	/**
	 * Buttons get no bounds here: callers either set them or place the button in a panel with a
	 * layout manager, as the navigation bar does with FlowLayout.
	 */
	private JButton makeButton(String text, int key, ActionListener handler, boolean enabled) {
		return makeButton(text, key, handler, enabled, new Font("Arial", Font.BOLD, 11), Color.black);
	}
	
	private JButton makeButton(String text, int key, ActionListener handler, boolean enabled, Font style, Color color) {
		JButton button = new JButton(text);
		// key is a KeyEvent virtual key code used as the Alt mnemonic, such as VK_N for Next.
		button.setMnemonic(key);
		button.addActionListener(handler);
		button.setEnabled(enabled);
		button.setFont(style);
		button.setForeground(color);
		return button;
	}
	
	/**
	 * Same defaults as makeLabel; the caller's ActionListener receives clicks.
	 */
	private JRadioButton makeRadButton(String text, int[] c, ActionListener handler, boolean enabled) {
		return makeRadButton(text, c, handler, enabled, new Font("Arial", Font.BOLD, 11), Color.black);
	}
	
	private JRadioButton makeRadButton(String text, int[] c, ActionListener handler, boolean enabled, Font style, Color color) {
		JRadioButton button = new JRadioButton(text);
		button.setBounds(c[0], c[1], c[2], c[3]);
		button.addActionListener(handler);
		button.setEnabled(enabled);
		button.setFont(style);
		button.setForeground(color);
		return button;
	}	

	/**
	 * Check boxes get absolute bounds from c and start enabled or disabled as asked; refresh may
	 * change that later.
	 */
	private JCheckBox makeCheckBox(String text, int[] c, ActionListener handler, boolean enabled) {
		return makeCheckBox(text, c, handler, enabled, new Font("Arial", Font.BOLD, 11), Color.black);
	}
	
	private JCheckBox makeCheckBox(String text, int[] c, ActionListener handler, boolean enabled, Font style, Color color) {
		JCheckBox check = new JCheckBox(text);
		check.setBounds(c[0], c[1], c[2], c[3]);
		check.addActionListener(handler);
		check.setEnabled(enabled);
		check.setFont(style);
		check.setForeground(color);
		return check;
	}
	
	/**
	 * The message is wrapped near 80 columns and shown modally over the action card's panel,
	 * whichever card is visible. With stay false, enableLastCard runs afterwards, which only does
	 * something when the action card is current.
	 */
	public void displayError(String msg, boolean stay) {
		String nmsg = wrap(msg, 80, "\n");
		JOptionPane.showMessageDialog(
			(JPanel)action.getScreen().getComponent(),
			nmsg, "Error", JOptionPane.ERROR_MESSAGE
		);

		if (stay == false) {
			// re-enable the last card
			enableLastCard();
		}
	}
	
	/**
	 * Shows a modal yes/no warning. YES has the value 0 and ends the JVM at once with status 0;
	 * NO, or closing the dialog, returns normally and leaves the wizard running.
	 */
	public void displayQuestion(String msg) {
		String nmsg = wrap(msg, 80, "\n");

		int n = JOptionPane.showConfirmDialog(
			(JPanel)action.getScreen().getComponent(),
			nmsg, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null
		);
		
		if (n == 0) {
			// Cancel program
			System.exit(0);
		}
	}
	
	/**
	 * Rebuilds s as lines split on single spaces, starting a new line with lsep after any word
	 * that brings the running length to lineLen or more, so lines may exceed lineLen. Each input
	 * line also opens with lsep. For lineLen 10 and "alpha beta gamma": alpha gives length 5, "
	 * beta" brings it to 10, which hits the limit, so gamma starts a new line, giving lsep +
	 * "alpha beta" + lsep + "gamma". A null input returns null, and an empty one returns an empty
	 * string.
	 */
	public String wrap(String s, int lineLen, String lsep) {
		BufferedReader reader;
		StringBuffer   tmp;
		String         line;
		String         info[];
		String         prevInfo;
		int            j;
		int            length;
		boolean        atBeginningOfLine;
		
		// A null message passes through unchanged instead of being wrapped.
		if (s == null) return null;
		
		tmp = new StringBuffer();
		
		try {
			reader = new BufferedReader(new StringReader(s));
			
			prevInfo = "";

			// readLine drops the line terminators, so the original breaks survive only through the
			// lsep appended per line.
			while ((line = reader.readLine()) != null) {
				// is this a blank record
				if (line.length() == 0) {
					// A blank input line becomes a bare separator, which keeps paragraph gaps.
					tmp.append(lsep);
					continue;
				}
				
				// Runs of spaces give empty words, and each still gets its own joining space, so
				// leading indentation survives: nine leading spaces come out as nine spaces before
				// the first word.
				info = line.split(" ");
				
				// start building string buffer
				atBeginningOfLine = true;
				// The running length restarts for every input line, so wrapping never carries over
				// between lines.
				length = 0;
				
				for (int i=0; i < info.length; i++) {
					// place a space at beginning of word
					if (atBeginningOfLine == false) {
						tmp.append(" ");
						length += 1;
					}

					// lsep is emitted before the word, so a break is written only when another
					// word follows.
					if (atBeginningOfLine == true) tmp.append(lsep);
					tmp.append(info[i]);
						
					// the length of the line has been exceeded
					length += info[i].length();
					// The check uses at least lineLen, so a word that lands exactly on the limit
					// still ends the line.
					if (length >= lineLen) {
						atBeginningOfLine = true;
						length = 0;
					} else {
						atBeginningOfLine = false;
					}
				}
			}
		} catch (IOException e) {
			// readLine declares IOException, so this catch is required to compile; the text built
			// so far is still returned.
			e.printStackTrace();
		}
		
		return tmp.toString();
	}
	
	public ActionCard getAction() {
		return action;
	}
	
	public UIConfiguration getConfiguration() {
		return configuration;
	}
	
	//-------------------------------------------------
	// Class private methods
	//-------------------------------------------------

	private void initUI() {
		// Sizes and centres the frame, builds each card into the shared cards panel, then the
		// navigation bar, then shows the frame. The handlers must exist before any card is built,
		// because every card's constructor stores them.
		Dimension dim;
		
		// make gui and return the content pane
		dim = getToolkit().getScreenSize();
		// Fixed 600 by 500 frame; no layout resizes anything after this.
		setSize(FRAME_WIDTH, FRAME_HEIGHT);
		// Centres the frame on the screen: on a 1920 by 1080 screen it sits at x = 960 - 300 = 660
		// and y = 540 - 250 = 290.
		setLocation(dim.width/2-getWidth()/2, dim.height/2-getHeight()/2);
		container = getContentPane();
		// With a null layout the content pane places cards and nav only by the bounds each of them
		// sets.
		container.setLayout(null);
		componentHandler = new ComponentHandler();
		navigateHandler  = new NavigateHandler();

		// make cards
		cards = new JPanel(new CardLayout());
		// The cards area spans the full frame width and 500 - 100 = 400 pixels of height. The
		// cards' own draw methods read this width and height to centre their panels, so this must
		// be set before any draw call.
		cards.setBounds(0, 0, getWidth(), getHeight()-NAV_HEIGHT);
		// Closing the window ends the JVM directly, with no confirmation, unlike Cancel.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// SRC DB Properties: source databases properties
		sDBProp = new SRCDBPropCard(componentHandler);
		// draw adds the card's root panel to cards under the card's name. The order of these draw
		// calls fixes the CardLayout order that the index constants rely on.
		sDBProp.draw(cards);
		cardMap.put(new Integer(SRC_PROP_CARD), sDBProp);

		// Table Select: source table filter
		tblSelect = new TBLSelectCard(componentHandler);
		tblSelect.draw(cards);
		cardMap.put(new Integer(TABLE_SELECT_CARD), tblSelect);

		// DST DB Properties: destination database properties
		dDBProp = new DSTDBPropCard(sDBProp.getSDBType(), componentHandler);
		// The destination card was given the source card's SDBType, which exists only after
		// sDBProp.draw has run. Its host and port fields are therefore driven by the same radio
		// buttons as the source fields.
		dDBProp.draw(cards);
		cardMap.put(new Integer(DST_PROP_CARD), dDBProp);

		// LAW Properties: product line information
		lawProp = new LAWPropCard(componentHandler);
		lawProp.draw(cards);
		cardMap.put(new Integer(LAW_PROP_CARD), lawProp);

		// Report Log: report log information.
		reportLog = new ReportLogCard(componentHandler);
		reportLog.draw(cards);
		cardMap.put(new Integer(REPORT_LOG_CARD), reportLog);
		
		// Summary: summary information.
		summary = new SummaryCard(componentHandler);
		summary.draw(cards);
		cardMap.put(new Integer(SUMMARY_CARD), summary);

		// Action: submit work.
		action = new ActionCard(componentHandler);
		// The action card is drawn as the last card but is not entered in cardMap.
		action.draw(cards);

		// Configuration: data collected from UI
		configuration = new UIConfiguration();

		// navigation card: navigation bar.
		nav = new PNavigator(navigateHandler);
		// nav.draw positions the bar from the cards panel's bounds, so it must follow
		// cards.setBounds.
		nav.draw(cards);
		
		// set initial card
		cl = (CardLayout)cards.getLayout();
		// Shows the first card added, the source properties card, which matches currentCard = 0
		// below.
		cl.first(cards);
		
		// pack
		container.add(cards);
		// The navigation bar sits beside the cards in the content pane, not inside the CardLayout.
		container.add(nav);
		
		// Both indexes start at SRC_PROP_CARD, which is why Back is created disabled.
		currentCard  = 0;
		previousCard = 0;
		
		// Shown only after every card and the bar are in place.
		setVisible(true);
	}
	
	//-------------------------------------------------
	// Class inner classes.
	//-------------------------------------------------

	private class Card {
		/**
		 * Root Screen of the card: a fresh panel with a null layout and no border. Its dependents
		 * form the tree that refresh and isCompleted walk.
		 */
		public Screen         screen;
		private boolean       complete;
		private String        name;
		private HelpDialog    helpDialog;
		public ActionListener actionHandler;

		/**
		 * Each card gets its own HelpDialog, whose Help button reports to the same handler as the
		 * card's other controls.
		 */
		Card(String name, ActionListener handler) {
			this.name     = name;
			this.screen   = new Screen(new JPanel());
			this.helpDialog = new HelpDialog(handler);
			this.complete = false;
			this.actionHandler = handler;
		}
		
		/**
		 * Adds a title label at fixed bounds near the top left of the card's root panel.
		 */
		void SetTitle(String str) {
			JPanel p;
			p = (JPanel)screen.getComponent();
			p.add(new STitle(str));
		}
		
		String getName() {
			return name;
		}

		/**
		 * Delegates to the root screen, so completion is decided by the screen tree, not by any
		 * flag on the card.
		 */
		boolean isCompleted() {
			return screen.isCompleted();
		}

		public Screen getScreen() {
			return screen;
		}

		/**
		 * Re-evaluates enabled state for the whole card from the root down; the handlers call this
		 * after any control that gates other widgets changes.
		 */
		protected void refresh() {
			screen.refresh();
		}

		public HelpDialog getHelpDialog() {
			return helpDialog;
		}

	}
	
	/**
	 * Holds one card's Help button and styled help text, shown on demand in a plain modal dialog.
	 */
	private class HelpDialog extends JOptionPane {
		private final int BUTTON_WIDTH      = 65;
		private final int BUTTON_HEIGHT     = 30;
		private final int HELPSCREEN_WIDTH  = 350;
		/**
		 * Preferred size of the help text pane; longer text scrolls inside the scroll pane.
		 */
		private final int HELPSCREEN_HEIGHT = 350;
		
		private JButton button;
		private String[] text;
		private JTextPane textPane;
		private JScrollPane scrollPane;
		
		/**
		 * Text styles filled in by setHelp; entries alternate between these two.
		 */
		SimpleAttributeSet BOLD_BLACK = new SimpleAttributeSet();
		SimpleAttributeSet BLACK      = new SimpleAttributeSet();

		/**
		 * The text pane sits in a scroll pane, and the scroll pane, not the pane itself, is what
		 * show displays.
		 */
		HelpDialog(ActionListener handler) {
			this.button     = makeButton("Help", KeyEvent.VK_H, handler, true);
			this.textPane   = new JTextPane();
			this.textPane.setPreferredSize(new Dimension(HELPSCREEN_WIDTH, HELPSCREEN_HEIGHT));
			this.scrollPane = new JScrollPane(this.textPane);
		}
		
		/**
		 * Adds the Help button to the card's root panel 20 pixels in from its right edge, then
		 * appends the help strings. For a 600-wide panel the button sits at x = 600 - 65 - 20 =
		 * 515, y = 10. Each call appends to the existing document instead of replacing it.
		 */
		public void setHelp(Screen comp, String[] helpText, int width) {
			// bold
			StyleConstants.setForeground(BOLD_BLACK, Color.black);
			StyleConstants.setFontFamily(BOLD_BLACK, "Arial");
			StyleConstants.setFontSize(BOLD_BLACK, 12);
			StyleConstants.setBold(BOLD_BLACK, true);
			
			// normal black text
			StyleConstants.setForeground(BLACK, Color.black);
			StyleConstants.setFontFamily(BLACK, "Arial");
			StyleConstants.setFontSize(BLACK, 12);

			int[] c = new int[4];
			
			// locate button
			c = new int[4];
			// Right-aligns the button inside width, keeping a 20-pixel margin.
			c[0] = width - BUTTON_WIDTH - 20;
			c[1] = 10;
			c[2] = BUTTON_WIDTH;
			c[3] = BUTTON_HEIGHT;
			button.setBounds(c[0], c[1], c[2], c[3]);
			((JPanel)comp.getComponent()).add(button);
			
			this.text = helpText;
			
			// display text
			this.textPane.setBackground(Color.white);
			Document doc = this.textPane.getDocument();
			try {
				for (int i=0; i < text.length; i++) {
					// Even-indexed entries use the bold style and odd ones the plain style, so
					// helpText arrays pair heading and body: index 2 " All Tables" is bold and
					// index 3, its description, is plain.
					doc.insertString(doc.getLength(), text[i], (i % 2 == 0) ? BOLD_BLACK : BLACK);
				}
			} catch (BadLocationException e) {}
		}

		public JButton getHelpButton() {
			return button;
		}

		/**
		 * Modal dialog over the given screen's panel, with a single default button and an empty
		 * title; the result is ignored.
		 */
		public void show(Screen screen) {
			showConfirmDialog(
				(JPanel)screen.getComponent(),
				scrollPane,
				"",
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null);
		}
		
	}
	
	private class STitle extends JLabel {
		/**
		 * Fixed title bounds {x, y, width, height} at the top left of the card.
		 */
		private int[] c  = {10, 10, 400, 20};
		
		STitle(String str) {
			super(str, SwingConstants.LEFT);
			setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 15));
			setBounds(c[0], c[1], c[2], c[3]);
			setForeground(Color.black);
		}
	}
	
	/**
	 * Base node of the enable and completion tree. It wraps one Swing object (a list, for groups)
	 * together with the Screen it was added to, an optional controlling component, and whether it
	 * must be filled in for its card to count as complete.
	 */
	private class CardComponent {
		// note: the component's parent can not be set to false
		// after the component be created.  This part of the code
		// would need to be recoded if this functionality is desired.
		Screen         screenParent;
		/**
		 * Optional controlling component: when set, refresh enables this node only while that
		 * component passes isCompParentSelected.
		 */
		CardComponent  componentParent;
		Object         component;
		boolean        required;
		/**
		 * Kept on the parent, not the child: setComponentParent writes it into the parent, so all
		 * children of one parent share the last negate value given.
		 */
		boolean        opposite;
		
		/**
		 * Components are required unless stated otherwise.
		 */
		CardComponent(Object component) {
			this.screenParent    = null;
			this.componentParent = null; 
			this.component       = component;
			this.required        = true;
			this.opposite        = false;
		}
		
		CardComponent(Object component, boolean required) {
			this.screenParent    = null;
			this.componentParent = null;
			this.component       = component;
			this.required        = required;
			this.opposite        = false;
		}

		public Object getComponent() {
			return component;
		}

		public Screen getScreenParent() {
			return screenParent;
		}
		
		public void setScreenParent(Screen screen) {
			this.screenParent = screen;
		}
		
		/**
		 * Assumes a JComponent payload; TextFieldComp and GroupComponent wrap other types and
		 * override this.
		 */
		public boolean isEnabled() {
			return ((JComponent)component).isEnabled();
		}

		public void setEnabled(boolean enabled) {
			((JComponent)component).setEnabled(enabled);
		}

		public void setRequired(boolean required) {
			this.required = required;
		}
		
		/**
		 * For nodes without an override, such as panels and bare text boxes, selected simply means
		 * enabled; the button and text field subclasses supply their own test.
		 */
		public boolean isSelected() {
			return ((JComponent)component).isEnabled();
		}

		public void setComponentParent(CardComponent parent) {
			setComponentParent(parent, false);
		}
		
		/**
		 * With negate true, the parent's selection is inverted in isCompParentSelected. The host
		 * and port fields use this to switch off while the first database type button is selected.
		 */
		public void setComponentParent(CardComponent parent, boolean negate) {
			this.componentParent = parent;
			this.componentParent.opposite = negate;
		}
		
		/**
		 * No controlling component means nothing blocks enabling. For example, with the first type
		 * button as parent and opposite set, selecting that button makes this return false.
		 */
		protected boolean isCompParentSelected() {
			if (componentParent == null) return true;
			
			// a parent component is defined.
			if (componentParent.opposite) {
				return ! componentParent.isSelected();
			} else {
				return componentParent.isSelected();
			}
		}

		/**
		 * Disabled or optional nodes never block completion. An enabled, required node is complete
		 * only when isSelected holds; for example, a required check box must be ticked.
		 */
		public boolean isCompleted() {
			if (isEnabled() && required) {
				return isSelected();
			}
			
			return true;
		}

		/**
		 * Enabled only when the owning Screen is enabled and, if a controlling component is set,
		 * that component passes isCompParentSelected. screenParent is set by Screen.addDependent,
		 * so this only runs safely on nodes that have already been added to a screen.
		 */
		protected void refresh() {
			JComponent c;
			
			c = (JComponent)component;
			
			if (componentParent != null) {
				boolean flag;
				flag = screenParent.isEnabled() && isCompParentSelected();
				c.setEnabled(flag);
			} else {
				c.setEnabled(screenParent.isEnabled());
			}
		}
	}
	
	/**
	 * Panel node that owns child nodes: it adds their widgets to its panel, forwards refresh to
	 * them, and counts as complete only when all of them are. Screens nest, so a card's root
	 * screen can contain titled sub-screens, which contain fields.
	 */
	private class Screen extends CardComponent {
		private static final int NOBORDER     = 0;
		private static final int ETCHEDBORDER = 1;
		private static final int TITLEDBORDER = 2;
		/**
		 * Border kinds for drawBorder; any other value leaves the panel's default border.
		 */
		private static final int BEVELEDBORDER= 3;
		
		private String title         = null;
		/**
		 * Created on the first addDependent; a screen with no dependents stays null here and
		 * counts as complete.
		 */
		private List   dependents     = null;
		private JPanel pane           = null;
		
		/**
		 * Every constructor calls super with the panel, so the base component field and pane refer
		 * to the same panel.
		 */
		Screen(JPanel p, String t, int border, int[] c) {
			super(p);
			
			init(p, t, border, c);
		}
		
		Screen(JPanel p, int border, int[] c) {
			super(p);
			
			init(p, "", border, c);
		}
		
		/**
		 * This form sets no bounds, so the panel's position and size come from whoever adds it.
		 */
		Screen(JPanel p) {
			super(p);
			
			init(p, "", NOBORDER);
		}

		/**
		 * A null layout lets every child be placed by absolute bounds.
		 */
		private void init(JPanel pane, String t, int border) {
			this.pane = pane;
			this.pane.setLayout(null);
			drawBorder(t, border);
		}
		
		private void init(JPanel pane, String t, int border, int[] c) {
			this.pane = pane;
			this.pane.setLayout(null);
			// Bounds are set before any child is added, so children that size themselves from the
			// panel width, such as the browse button, can read it.
			this.pane.setBounds(c[0], c[1], c[2], c[3]);
			drawBorder(t, border);
		}
		
		/**
		 * ETCHEDBORDER and BEVELEDBORDER add a titled border over the given style, and
		 * TITLEDBORDER uses a one-pixel blue line; NOBORDER leaves the panel as it was.
		 */
		private void drawBorder(String t, int border) {
			switch(border) {
				case NOBORDER:
					break;
				case ETCHEDBORDER:
					pane.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(), t));
					break;
				case TITLEDBORDER:
					pane.setBorder(new TitledBorder(
						new LineBorder(Color.blue, 1), t));
					break;
				case BEVELEDBORDER:
					pane.setBorder(new TitledBorder(new BevelBorder(
						BevelBorder.RAISED), t));
					break;
				default:
					break;
			}
		}
		
		/**
		 * Returns the panel that the node wraps; it is cast to JPanel wherever the screen is
		 * nested in another one.
		 */
		public Object getComponent() {
			return pane;
		}

		/**
		 * Records comp for refresh and completion, then adds its widgets to this panel according
		 * to its kind. A TextFieldComp contributes both its input and its label. A group adds each
		 * member button and tells each member this screen. Anything not matched above must wrap a
		 * JPanel, as nested Screens do.
		 */
		protected void addDependent(CardComponent comp) {
			if (dependents == null) dependents = new ArrayList();
			dependents.add(comp);
			
			// The order of these instanceof tests matters: radio and check box nodes are caught by
			// the AbstractButtonComp branch.
			if (comp instanceof TextFieldComp) {
				TextField tf;
				
				tf = (TextField)comp.getComponent();
				
				pane.add(tf.getTextField());
				pane.add(tf.getLabel());
			} else if (comp instanceof AbstractButtonComp) {
				pane.add((AbstractButton)comp.getComponent());
			} else if (comp instanceof GroupComponent) {
				((GroupComponent)comp).addToScreen(this);
			} else if (comp instanceof TextBoxComp) {
				pane.add((JTextField)comp.getComponent());
			} else {
				pane.add((JPanel)comp.getComponent());
			}
			
			// The node learns its screen only here, which is what its later refresh relies on.
			comp.setScreenParent(this);
			
		}
		
		/**
		 * Sets this screen's own enabled state, then refreshes each dependent, so children always
		 * see the parent's new state. For example, the destination connection panel goes disabled
		 * while Process Views is unticked, and its fields follow.
		 */
		protected void refresh() {
			boolean refreshFlag;
			
			// refresh thyself
			refreshFlag = isEnabled();
			// A nested screen follows its enclosing screen, whatever its own current state is.
			if (this.screenParent != null) {
				refreshFlag = this.screenParent.isEnabled();
			}
			
			// Unlike CardComponent.refresh, a negated parent never enables a Screen here: with
			// opposite set this is always false.
			if (this.componentParent != null) {
				refreshFlag = refreshFlag && componentParent.isSelected() && ! componentParent.opposite;
			}
			
			setEnabled(refreshFlag);
			
			// A screen without children stops after updating itself.
			if (dependents == null) return;

			// refresh others
			for (Iterator itr = dependents.iterator(); itr.hasNext();) {
				CardComponent comp;
				
				comp = (CardComponent)itr.next();
				comp.refresh();
			}

		}
		
		public boolean isEnabled() {
			return ((JComponent)component).isEnabled();
		}

		public void setEnabled(boolean enabled) {
			((JComponent)component).setEnabled(enabled);
		}
		
		/**
		 * A disabled screen never blocks Next, which is how optional sections skip their required
		 * fields. Otherwise the first incomplete dependent makes the whole screen incomplete,
		 * recursing through nested screens.
		 */
		public boolean isCompleted() {
			CardComponent comp;
			
			if (pane.isEnabled() == false) return true;
			
			if (dependents == null) return true;
			
			for (Iterator itr = dependents.iterator(); itr.hasNext();) {
				comp = (CardComponent)itr.next();
				if (comp.isCompleted() == false) return false;
			}
			
			return true;
		}

	}
	
	/**
	 * Node for a TextField label and input pair; enable state is read from the input and applied
	 * to both.
	 */
	private class TextFieldComp extends CardComponent {
		TextFieldComp(TextField tf) {
			super(tf);
		}
		
		public boolean isEnabled() {
			return ((TextField)component).getTextField().isEnabled();
		}

		public void setEnabled(boolean enabled) {
			TextField c;
			
			c = (TextField)component;
			
			c.getTextField().setEnabled(enabled);
			c.getLabel().setEnabled(enabled);
		}

		/**
		 * A disabled field counts as filled. An enabled one needs at least one character, so a
		 * required, enabled, empty field makes its screen incomplete.
		 */
		public boolean isSelected() {
			TextField tf;
			
			if (isEnabled() == false) return true;
			
			tf = (TextField)component;
			
			return tf.getTextField().getText().length() != 0;
		}

		/**
		 * Same rule as the base refresh, but setEnabled here also greys the label.
		 */
		protected void refresh() {
			boolean refreshFlag;
			
			if (componentParent != null) {
				refreshFlag = screenParent.isEnabled() && isCompParentSelected();
				setEnabled(refreshFlag);
			} else {
				setEnabled(screenParent.isEnabled());
			}
		}
		
	}
	
	/**
	 * Node whose payload is a List of member nodes. It is selected when any member is, and enabled
	 * only when all are. Because the group itself is the screen's dependent, a required group is
	 * complete once any member is selected while all are enabled; the members' own required flags
	 * are never consulted by the screen.
	 */
	private class GroupComponent extends CardComponent {
		
		GroupComponent(List comps) {
			super(comps);
		}
		
		/**
		 * Members must be added before the group is handed to Screen.addDependent, since
		 * addToScreen walks the list only once.
		 */
		private void add(CardComponent comp) {
			List c;
			c = (List)component;
			c.add(comp);
		}
		
		/**
		 * Every member is cast to AbstractButton, so groups may only hold button-backed nodes.
		 * Each member is given the screen so its own refresh can read the screen's state.
		 */
		public void addToScreen(Screen screen) {
			List c;
			JPanel p;
			
			p = (JPanel)screen.getComponent();
			
			c = (List)component;
			
			for (Iterator itr = c.iterator(); itr.hasNext();) {
				CardComponent comp;
				
				comp = (CardComponent)itr.next();
				p.add((AbstractButton)comp.getComponent());
				comp.setScreenParent(screen);
			}
		}
		
		public boolean isSelected() {
			List c;
			
			c = (List)component;
			
			for (Iterator itr = c.iterator(); itr.hasNext();) {
				CardComponent comp;
				comp = (CardComponent)itr.next();
				// Short-circuits on the first selected member; an empty group is never selected.
				if (comp.isSelected()) return true;
			} 
			
			return false;
		}
		
		public boolean isEnabled() {
			List c;
			
			c = (List)component;
			
			for (Iterator itr = c.iterator(); itr.hasNext();) {
				CardComponent comp;
				comp = (CardComponent)itr.next();
				// An empty group counts as enabled.
				if (comp.isEnabled() == false) return false;
			}
			
			return true;
		}

		public void setEnabled(boolean enabled) {
			List c;
			
			c = (List)component;
			
			for (Iterator itr = c.iterator(); itr.hasNext();) {
				CardComponent comp;
				comp = (CardComponent)itr.next();
				comp.setEnabled(enabled);
			}
		}
		
		/**
		 * Members refresh individually, each against its own parent component, if any.
		 */
		public void refresh() {
			List c;
			
			c = (List)component;
			
			for (Iterator itr = c.iterator(); itr.hasNext();) {
				CardComponent comp;
				comp = (CardComponent)itr.next();
				comp.refresh();
			}
		}
		
	}

	/**
	 * Node for a radio button or check box whose selection is the button's checked state.
	 */
	private class AbstractButtonComp extends CardComponent {
		AbstractButtonComp(AbstractButton comp, boolean required) {
			super(comp, required);
		}
		
		public boolean isSelected() {
			return ((AbstractButton)component).isSelected();
		}
		
	}
	
	private class RadButtonComp extends AbstractButtonComp {
		
		/**
		 * The single-argument form makes the radio button optional.
		 */
		RadButtonComp(JRadioButton radComp) {
			super(radComp, false);
		}
		
		RadButtonComp(JRadioButton radComp, boolean required) {
			super(radComp, required);
		}
		
	}
	
	private class CheckBoxComp extends AbstractButtonComp {
		CheckBoxComp(JCheckBox checkComp, boolean required) {
			super(checkComp, required);
		}
	}

	/**
	 * Node for a bare JTextField; with no isSelected override, it counts as selected while
	 * enabled.
	 */
	private class TextBoxComp extends CardComponent {
		TextBoxComp(JTextField char16, boolean required) {
			super(char16, required);
		}
	}

	/**
	 * Label and input pair placed side by side; the input is a password field when encrypted is
	 * set.
	 */
	private class TextField {
		/**
		 * Pixels between the label's right edge and the input; UIFileChooser adds it into its
		 * width sums too.
		 */
		private static final int GAPSIZE = 3;
		
		private JTextField text;
		private JLabel label;
		private boolean encrypted;
		
		TextField(String label, String defValue, int[] c, int w, boolean enabled, int col, boolean encrypted) {
			this.encrypted = encrypted;
			setTextField(label, defValue, c, w, enabled, col);
		}

		TextField(String label, String defValue, int[] c, int w, boolean enabled, int col) {
			this.encrypted = false;
			setTextField(label, defValue, c, w, enabled, col);
		}

		/**
		 * The input is placed GAPSIZE to the right of the label, using the same y and height. With
		 * c = {20, 30, 65, 20} and w = 90, the label covers x 20 to 85 and the input starts at 88
		 * with width 90.
		 */
		private void setTextField(String label, String defValue, int[] c, int w, boolean enabled, int col) {
			this.label = makeLabel(label, c);
			this.label.setEnabled(enabled);
			// JPasswordField is a JTextField subclass, so getTextField serves both kinds.
			if (this.encrypted) {
				this.text  = new JPasswordField(defValue, col);
			} else {
				this.text  = new JTextField(defValue, col);
			}
			// The column count only sets the preferred size; under a null layout the visible width
			// is w.
			this.text.setBounds(c[0]+c[2]+GAPSIZE, c[1], w, c[3]);
			this.text.setEnabled(enabled);
			this.label.setLabelFor(this.text);
		}
		
		private JLabel getLabel() {
			return this.label;
		}
		
		private JTextField getTextField() {
			return this.text;
		}
		
		private boolean isEncrypted() {
			return this.encrypted;
		}
	}
	
	/**
	 * Titled panel of three mutually exclusive radio buttons choosing the database type; the
	 * middle one starts selected.
	 */
	private class SDBType extends Screen {
		private final String ibmStr = "DB2";
		private final String oraStr = "Oracle";
		/**
		 * These labels serve as both button texts and the values getType returns, which
		 * UIConfiguration.getDBType compares against.
		 */
		private final String msfStr = "SQL Server";
		
		private RadButtonComp ibmRadButton;
		private RadButtonComp oraRadButton;
		private RadButtonComp msfRadButton;
		private ActionListener actionHandler;
				
		/**
		 * The handler must be stored before draw runs, because draw gives it to each radio button.
		 */
		SDBType(int[] c, boolean enabled, ActionListener handler) {
			super(new JPanel(), "Database Type", Screen.TITLEDBORDER, c);
			
			this.actionHandler = handler;
			draw(enabled);
		}
		
		/**
		 * The connection panels use this node as the negated parent of their host and port fields.
		 */
		private RadButtonComp getIbmRadButtonComp() {
			return ibmRadButton;
		}
		
		private RadButtonComp getMsfRadButtonComp() {
			return ibmRadButton;
		}

		private JRadioButton getIbmRadButton() {
			return (JRadioButton)ibmRadButton.getComponent();
		}
		
		private JRadioButton getOraRadButton() {
			return (JRadioButton)oraRadButton.getComponent();
		}
		
		private JRadioButton getMsfRadButton() {
			return (JRadioButton)msfRadButton.getComponent();
		}

		/**
		 * The third label is the fallback whenever neither of the first two buttons is selected.
		 */
		private String getType() {
			if (getIbmRadButton().isSelected()) {
				return ibmStr;
			} else if (getOraRadButton().isSelected()) {
				return oraStr;
			} else {
				return msfStr;
			}
		}

		/**
		 * Buttons are stacked 20 pixels apart, at y = 30, 50 and 70.
		 */
		private void draw(boolean enabled) {
			int[] c;
			JRadioButton button;
			
			List list = new ArrayList();
			
			c = new int[4];
			c[0] = 20;
			c[1] = 30;
			c[2] = 100;
			c[3] = 20;
			button = makeRadButton(ibmStr, c, actionHandler, enabled);
			ibmRadButton = new RadButtonComp(button);
			list.add(ibmRadButton);

			c[1] += c[3];
			button = makeRadButton(oraStr, c, actionHandler, enabled);
			// The second option is the default, so some type is selected from the start.
			button.setSelected(true);
			oraRadButton = new RadButtonComp(button);
			list.add(oraRadButton);
			
			c[1] += c[3];
			button = makeRadButton(msfStr, c, actionHandler, enabled);
			msfRadButton = new RadButtonComp(button);
			list.add(msfRadButton);

			// The ButtonGroup enforces exclusivity, while the GroupComponent is what the screen
			// tracks for enabling and completion.
			ButtonGroup group = new ButtonGroup();
			GroupComponent groupComp = new GroupComponent(new ArrayList());
			for (Iterator itr = list.iterator(); itr.hasNext();) {
				RadButtonComp rcomp;
				
				rcomp = (RadButtonComp)itr.next();
				group.add((JRadioButton)rcomp.getComponent());
				groupComp.add(rcomp);
			}

			// The radio buttons are optional, so this group never blocks completion.
			addDependent(groupComp);
		}
	}

	/**
	 * Bevel-bordered editor for a list of text patterns: Add moves the text box contents into the
	 * list, and Remove deletes the selected entry. getListPattern returns the Vector behind the
	 * JList itself, which UIConfiguration stores.
	 */
	private class SFilterPattern extends Screen {
		private AbstractButtonComp addButton;
		private AbstractButtonComp removeButton;
		private ActionListener actionHandler;
		private JScrollPane scrollPane;
		private TextBoxComp dataField;
		private JList listBox;
		private Vector listPattern;
		
		/**
		 * The handler is stored before draw so the Add and Remove buttons report to it.
		 */
		SFilterPattern(int[] c, String title, boolean enabled, ActionListener handler) {
			super(new JPanel(), title, Screen.BEVELEDBORDER, c);
			actionHandler = handler;
			draw(enabled);
		}
		
		private JButton getAddButton() {
			return (JButton)addButton.getComponent();
		}
		
		private JButton getRemoveButton() {
			return (JButton)removeButton.getComponent();
		}
		
		private JTextField getDataField() {
			return (JTextField)dataField.getComponent();
		}
		
		private Vector getListPattern() {
			return listPattern;
		}
		
		/**
		 * Layout inside the panel: Add at (10, 30, 60, 20), the text box to its right, the list
		 * panel at y = 50 with height 100, and Remove at y = 150. All of them span a width of 180.
		 */
		private void draw(boolean enabled) {
			JButton button;
			int[] c;
			
			c = new int[4];
			c[0] = 10;
			c[1] = 30;
			c[2] = 60;
			c[3] = 20;
			button = makeButton("Add", KeyEvent.VK_A, actionHandler, enabled);
			button.setBounds(c[0], c[1], c[2], c[3]);
			addButton = new AbstractButtonComp(button, false);
			addDependent(addButton);
			
			JTextField field = new JTextField();
			// Width 180 - 60 = 120, so the button and box together line up with the 180-wide list
			// below.
			field.setBounds(c[0]+c[2], c[1], 180-c[2], c[3]);
			field.setEnabled(enabled);
			dataField = new TextBoxComp(field, false);
			addDependent(dataField);

			c[1] += c[3];
			c[2]  = 180;
			c[3]  = 100;
			// Nested screen around the scroll pane; only this wrapping panel's enabled state is
			// managed by refresh, not the list inside it.
			Screen screen = new Screen(new JPanel(), "", Screen.TITLEDBORDER, c);
			listPattern = new Vector();
			listBox = new JList(listPattern);
			scrollPane = new JScrollPane();
			scrollPane.getViewport().add(listBox);
			// Placed at the panel's origin, filling the 180 by 100 area.
			scrollPane.setBounds(0, 0, c[2], c[3]);
			((JPanel)screen.getComponent()).add(scrollPane);
			addDependent(screen);
			
			// Remove sits directly under the list: 50 + 100 = 150.
			c[1] += c[3];
			c[3]  = 20;
			button = makeButton("Remove", KeyEvent.VK_R, actionHandler, enabled);
			button.setBounds(c[0], c[1], c[2], c[3]);
			removeButton = new AbstractButtonComp(button, false);
			addDependent(removeButton);
			
		}
		
		/**
		 * Takes the text box value, clears the box, and appends the value as a new entry. Only
		 * null is filtered, so an empty text box still adds an empty entry.
		 */
		private void addElement() {
			String pattern;
			
			pattern = getDataField().getText();
			getDataField().setText("");
			
			if (pattern != null) {
				listPattern.addElement(pattern);
				// Re-setting the list data makes the JList show the updated Vector.
				listBox.setListData(listPattern);
				scrollPane.revalidate();
				scrollPane.repaint();
			}
		}
		
		/**
		 * Removes the selected entry and moves the selection to the entry that took its place, or
		 * to the new last entry when the last one was removed. Removing index 2 of 3 selects index
		 * 1.
		 */
		private void removeElement() {
			int i;
			
			i = listBox.getSelectedIndex();
			
			// With nothing selected the list is left unchanged.
			if (i >= 0) {
				listPattern.removeElementAt(i);
				listBox.setListData(listPattern);
				scrollPane.revalidate();
				scrollPane.repaint();
				if (i >= listPattern.size()) i = listPattern.size() - 1;
				listBox.setSelectedIndex(i);
			}
		}
		
	}

	/**
	 * Titled panel of six label and field rows for one database connection. It is used for both
	 * the source and the destination card. Host and port are enabled only while the first button
	 * of the shared SDBType is not selected.
	 */
	private class SDBConnection extends Screen {
		private TextFieldComp hostField;
		private TextFieldComp portField;
		private TextFieldComp dbNameField;
		private TextFieldComp loginField;
		private TextFieldComp passwordField;
		private TextFieldComp schemaField;
		
		/**
		 * Shared type panel, read only while draw wires the host and port parents.
		 */
		private SDBType       sDBType;
		
		/**
		 * The type is stored before draw, since draw looks up its first radio button.
		 */
		SDBConnection(SDBType type, int[] c, boolean enabled) {
			super(new JPanel(), "Database Properties", Screen.TITLEDBORDER, c);
			this.sDBType      = type;
			draw(enabled);
		}
		
		private TextFieldComp getHostFieldComponent() {
			return hostField;
		}
		
		private TextFieldComp getPortFieldComponent() {
			return portField;
		}
		
		private TextField getHostField() {
			return getTextField(hostField);
		}

		private TextField getPortField() {
			return getTextField(portField);
		}

		/**
		 * A disabled host yields an empty string rather than stale text, and the port getter below
		 * follows the same rule.
		 */
		private String getHostFieldText() {
			if (getHostFieldComponent().isEnabled()) {
				return getHostField().getTextField().getText();
			}
			return "";
		}
		
		private String getPortFieldText() {
			if (getPortFieldComponent().isEnabled()) {
				return getPortField().getTextField().getText();
			}
			return "";
		}

		/**
		 * These remaining getters read the text whatever the field's enabled state is.
		 */
		private String getDBNameFieldText() {
			TextField field = getTextField(dbNameField);
			return field.getTextField().getText();
		}
				
		private String getLoginFieldText() {
			TextField field = getTextField(loginField);
			return field.getTextField().getText();
		}

		private String getPasswordFieldText() {
			TextField field = getTextField(passwordField);
			return field.getTextField().getText();
		}

		private String getSchemaFieldText() {
			TextField field = getTextField(schemaField);
			return field.getTextField().getText();
		}

		private TextField getTextField(TextFieldComp c) {
			TextField field;
			field = (TextField)c.getComponent();
			return field;
		}
		
		/**
		 * Rows step 20 pixels from y = 30: Host 30, Port 50, DB Name 70 and Schema 90. An extra
		 * 20-pixel gap puts Login at 130 and Password at 150.
		 */
		private void draw(boolean enabled) {
			// Host:             <textfield>
			// Port:             <textfield>
			// DB Name:          <textfield>
			// Schema:           <textfield>
			//
			// Login:            <textfield>           
			// Password:         <textfield>
			
			int[] c = new int[4];
			TextField field;

			final int col  = 20;
			
			int w;
			
			c = new int[4];
			c[0] = 20;
			c[1] = 30;
			c[2] = 65;
			c[3] = 20;

			//--------------
			// Server name
			//--------------
				
			w = 90;
			
			// Label width 65 and input width 90 give each row a total width of 65 + 3 + 90 = 158.
			field = new TextField("Host:", "", c, w, enabled, col);
			hostField = new TextFieldComp(field);
			// Negated parent: the host is switched off while the first database type is chosen.
			hostField.setComponentParent(sDBType.getIbmRadButtonComp(), true);
			addDependent(hostField);
			
			//--------------
			// Port
			//--------------

			c[1] += c[3];
			field = new TextField("Port:", "", c, w, enabled, col);
			portField = new TextFieldComp(field);
			// Port follows the same rule as host; whether it is required is changed by
			// ComponentHandler when the type changes.
			portField.setComponentParent(sDBType.getIbmRadButtonComp(), true);
			addDependent(portField);
			
			//-----------------
			// Database name
			//-----------------

			c[1] += c[3];
			field = new TextField("DB Name:", "", c, w, enabled, col);
			dbNameField = new TextFieldComp(field);
			// Database name is required whenever its panel is enabled.
			addDependent(dbNameField);

			//--------------
			// Schema
			//--------------
			
			c[1] += c[3];
			field = new TextField("Schema:", "", c, w, enabled, col);
			schemaField = new TextFieldComp(field);
			addDependent(schemaField);

			//--------------
			// Login
			//--------------
			
			c[1] += c[3] + 20;
			
			// Wider preferred column count; the visible width is still w.
			field = new TextField("Login:", "", c, w, enabled, 30);
			loginField = new TextFieldComp(field);
			addDependent(loginField);
			
			//--------------
			// Password
			//--------------

			c[1] += c[3];
			
			// The only field created as a password field.
			field = new TextField("Password:", "", c, w, enabled, col, true);
			passwordField = new TextFieldComp(field);
			addDependent(passwordField);

		}
	}
	
	/**
	 * Table filter card. A radio pair chooses all tables or pattern mode, an exclude pattern list
	 * is always editable, and an include pattern list is editable only in pattern mode.
	 */
	private class TBLSelectCard extends Card {
		private final String title = "Table Selection";
		/**
		 * Even-indexed entries are bold headings and odd ones plain text, because setHelp
		 * alternates by index; adding or removing one entry shifts the style of every later entry.
		 */
		private final String[] helpText = {
			"These options allow you to specify which tables to be read from the source database.",
			"\n\n",
			" All Tables\n",
			"     Read all tables in the schema\n\n",
			" Specify Table Pattern(s)\n",
			"     Read only tables that match the pattern(s)\n\n",
			" Exclude Table Pattern(s)\n",
			"     Do not read tables that match the pattern(s)\n\n",
			"     Example:", "\n",
			"              AROITEMS", "\n",
			"              %TEMP", "\n",
			"              %Temp", "\n\n",
			" Include Table Pattern(s)\n",
			"     Read tables that match the pattern(s)\n\n",
			"     Example:","\n",
			"              AR%", "\n",
			"              AROITEMS", "\n",
			"              aroitems", "\n",
			"              %EMPLOYEE%", "\n\n",
			" Note: '%' denotes a wild card.\n"
		};

		private RadButtonComp allRadButton;
		private RadButtonComp patternRadButton;
		private SFilterPattern includeFilterPattern;
		private SFilterPattern excludeFilterPattern;
		
		/**
		 * The name is also the card's CardLayout key.
		 */
		TBLSelectCard(ActionListener handler) {
			super("TBLSELECT", handler);
		}
		
		private JRadioButton getAllRadButton() {
			return (JRadioButton)allRadButton.getComponent();
		}

		private JRadioButton getIncludeRadButton() {
			return (JRadioButton)patternRadButton.getComponent();
		}
		
		/**
		 * In All Tables mode this returns a new empty Vector; otherwise it returns the include
		 * list's own Vector.
		 */
		private Vector getIFilterListPattern() {
			if (allRadButton.isSelected()) {
				return new Vector();
			}
			
			return includeFilterPattern.getListPattern();
		}
		
		/**
		 * The exclude list is returned in both modes.
		 */
		private Vector getXFilterListPattern() {
			return excludeFilterPattern.getListPattern();
		}
		
		private SFilterPattern getIncludeFilterPattern() {
			return includeFilterPattern;
		}

		private SFilterPattern getExcludeFilterPattern() {
			return excludeFilterPattern;
		}
		
		/**
		 * Builds a centred titled screen holding the mode radios and the two filter lists,
		 * attaches it under the card's root screen, adds the Help button, and registers the root
		 * panel in the CardLayout.
		 */
		private void draw(JPanel panel) {
			int[] c;
			
			SetTitle(title);

			// create screen.
			c = new int[4];
			c[0] = 0;
			c[1] = 70;
			c[2] = 450;
			c[3] = 300;
			
			int delta;

			// Centring: for a 600-wide panel, delta = 300 - 225 = 75, so the screen sits at x = 75
			// with width 600 - 150 = 450.
			delta = panel.getWidth() / 2 - c[2]/2;
	
			c[2] = panel.getWidth() - delta * 2;
	
			int c2, c3, c1;
			c2 = c[2];
			c3 = c[3];
			c1 = c[1];
			
			c[0] = delta;
			
			Screen screen = new Screen(new JPanel(), title, Screen.TITLEDBORDER, c);

			//--------------------------------------------------------------------------
			// Table Selection section
			//--------------------------------------------------------------------------
			
			// All Table Radio Button
			c[0] = 20;
			// Positions from here on are relative to the titled screen.
			c[1] = 40;
			c[2] = 200;
			c[3] = 20;
			JRadioButton button;
			
			List list = new ArrayList();
			
			// All Tables starts selected, which keeps the include list disabled after the first
			// refresh.
			button = makeRadButton("All Tables", c, actionHandler, true);
			button.setSelected(true);
			allRadButton = new RadButtonComp(button);
			list.add(allRadButton);
			
			// The second radio button sits 10 pixels right of the first: x = 20 + 200 + 10 = 230.
			c[0] += c[2] + 10;
			button = makeRadButton("Specify Table Pattern(s)", c, actionHandler, true);
			patternRadButton = new RadButtonComp(button);
			list.add(patternRadButton);

			ButtonGroup group = new ButtonGroup();
			GroupComponent groupComp = new GroupComponent(new ArrayList());
			for (Iterator itr = list.iterator(); itr.hasNext();) {
				RadButtonComp rcomp;
				
				rcomp = (RadButtonComp)itr.next();
				group.add((JRadioButton)rcomp.getComponent());
				groupComp.add(rcomp);
			}
			
			// The radios are optional, so this group never blocks Next.
			screen.addDependent(groupComp);

			
			// Linking to the root screen makes card refresh and completion reach this screen and
			// everything in it.
			getScreen().addDependent(screen);
			
			//--------------------------------------------------------------------------
			// Table Filter section
			//--------------------------------------------------------------------------

			c[0] = 20;
			// The filter panels start 40 pixels below the radios, at y = 80, and are 180 high.
			c[1] += 40;
			c[2] = 200;
			c[3] = 180;
			// The exclude list has no parent control, so it is editable whenever the card is.
			excludeFilterPattern = new SFilterPattern(c, "Exclude Table Pattern", true, actionHandler);
			screen.addDependent(excludeFilterPattern);
			
			c[0] += c[2] + 10;
			c[2] = 200;
			c[3] = 180;
			// The include list starts disabled and, through its parent, becomes editable only
			// while Specify Table Pattern(s) is selected and a refresh has run.
			includeFilterPattern = new SFilterPattern(c, "Include Table Pattern", false, actionHandler);
			includeFilterPattern.setComponentParent(patternRadButton);
			screen.addDependent(includeFilterPattern);

			// locate button
			c = new int[4];
			c[3] = 30;
			c[2] = 65;
			c[0] = delta + c2 - c[2];
			c[1] = c1 - c[3] - 10;
			// Help button at x = 600 - 65 - 20 = 515 on the root panel.
			getHelpDialog().setHelp(getScreen(), helpText, panel.getWidth());

			//--------------------------------------------------------------------------
			// finish
			//--------------------------------------------------------------------------

			panel.add((JPanel)getScreen().getComponent(), getName());
		}
	}
	
	/**
	 * Source database card: the database type radios on the left and a connection panel on the
	 * right whose host and port depend on those radios. getSDBType exposes the type panel so the
	 * destination card can share it.
	 */
	private class SRCDBPropCard extends Card {
		private final String title = "Source Database Properties";
		private final String[] helpText = {
			"These options specify properties for accessing the database where the source database objects reside.",
			"\n\n",
			" Database Type\n",
			"     DB2, Oracle or SQL Server\n\n",
			" Host\n",
			"     Host name (SQL Server and Oracle, only)\n\n",
			" Port\n",
			"     Port number (SQL Server and Oracle, only)\n\n",
			" DB Name\n",
			"     Database name\n\n",
			" Login\n",
			"     Login name\n\n",
			" Password\n",
			"     Password\n\n",
			" Schema\n",
			"     Owner of tables\n"
		};
		
		private SDBType sDBType;
		private SDBConnection sDBConnection;
		
		SRCDBPropCard(ActionListener handler) {
			super("SRCDBPROP", handler); 
		}

		/**
		 * Null until draw has run; initUI therefore draws this card before building the
		 * destination card.
		 */
		private SDBType getSDBType() {
			return sDBType;
		}
		
		private SDBConnection getSDBConnection() {
			return sDBConnection;
		}
		
		/**
		 * Centres a 510-wide, 250-high titled screen at y = 100: for a 600-wide panel, delta = 300
		 * - 255 = 45.
		 */
		private void draw(JPanel panel) {
			int[] c;

			SetTitle(title);

			// create screen.
			c = new int[4];
			c[0] = 40;
			c[1] = 100;
			c[2] = 510;
			c[3] = 250;
			
			int delta;

			delta = panel.getWidth() / 2 - c[2]/2;
	
			c[2] = panel.getWidth() - delta * 2;
	
			int c1, c2, c3;
			c2 = c[2];
			c3 = c[3];
			c1 = c[1];
			c[0] = delta;
			
			Screen screen = new Screen(new JPanel(), title, Screen.TITLEDBORDER, c);
			
			//--------------------------------------------------------------------------
			// Database Type section
			//--------------------------------------------------------------------------
			
			c[0] = 20;
			// Type panel at the left inside the titled screen.
			c[1] = 30;
			c[2] = 200;
			c[3] = 200;
			// Built enabled; its radio buttons report to the shared component handler.
			sDBType = new SDBType(c, true, actionHandler);
			screen.addDependent(sDBType);
			
			//--------------------------------------------------------------------------
			// Database section
			//--------------------------------------------------------------------------
			
			c[0] = 230;
			// Connection panel 10 pixels right of the type panel, which ends at x = 220.
			c[1] = 30;
			c[2] = 260;
			c[3] = 200;
			sDBConnection = new SDBConnection(sDBType, c, true);
			screen.addDependent(sDBConnection);
			// Attached last, so the whole tree is in place when the root is linked.
			getScreen().addDependent(screen);

			// locate button
			c = new int[4];
			c[3] = 30;
			c[2] = 65;
			c[0] = delta + c2 - c[2];
			c[1] = c1 - c[3] - 10;
			// The Help button goes on the root panel, not on the titled screen.
			getHelpDialog().setHelp(getScreen(), helpText, panel.getWidth());

			//--------------------------------------------------------------------------
			// finish
			//--------------------------------------------------------------------------
			
			panel.add((JPanel)getScreen().getComponent(), getName());
		}
	}

	/**
	 * Destination card for SQL view processing. A Process Views box gates both a panel of view
	 * options and a connection panel that shares the source card's type radios. The getters turn
	 * the boxes into "Yes", "No" or "" strings for UIConfiguration.
	 */
	private class DSTDBPropCard extends Card {
		private final String title = "Destination Database Properties";
		private final String[] helpText = {
			"These options specify properties for processing SQL views.  These SQL views represent the interface between Lawson and the integrated database.",
			"\n\n",
			" Process Views\n",
			"    Manage SQL views.\n\n",
			" View Processing", "\n\n",
			"    Create Views\n",
			"       Create SQL views\n\n",
			"    Drop Views\n",
			"        Drop SQL views\n\n",
			"    Rebuild Views\n",
			"        Drop, then create SQL views\n\n",
			"    Update Database\n",
			"        Process views in database\n\n",
			"    Generate SQL Script\n",
			"        Write SQL for views to a specified file\n\n",
			" Database Properties\n",
			"    Options that specify the database where the SQL views are processed\n\n",
			"    Host\n",
			"        Host name (SQL Server and Oracle, only)\n\n",			
			"    Port\n",
			"        Port number (SQL Server and Oracle, only)\n\n",
			"    DB Name\n",
			"        Database name\n\n",
			"    Login\n",
			"        Login name\n\n",
			"    Password\n",
			"        Password\n\n",
			"    Schema\n",
			"        Owner of views\n"
		};

		/**
		 * Check box nodes keyed "processViews", "createViews", "dropViews", "rebuildViews",
		 * "updateDB" and "genSqlScript". getComponent expects one of these keys after draw has
		 * run.
		 */
		private HashMap checkBoxComps;
		private SDBConnection sDBConnection;
		private SDBType sDBType;
		/**
		 * Chooser whose file field and browse button sit inside the view options panel, below
		 * Generate SQL Script.
		 */
		private UIFileChooser fc;
		
		/**
		 * The type panel is stored now, but it is only read when draw builds the connection panel.
		 */
		DSTDBPropCard(SDBType type, ActionListener handler) {
			super("DSTDBPRO", handler);
			fc = new UIFileChooser(handler);
			sDBType = type;
			checkBoxComps = new HashMap();
		}

		private UIFileChooser getUIFileChooser() {
			return fc;
		}
		
		private JCheckBox getProcessViews() {
			return getComponent("processViews");
		}

		private JCheckBox getGenSqlScriptCheckBox() {
			return getComponent("genSqlScript");
		}

		/**
		 * Unlike the getters below, this gives "No" rather than "" when processing is off.
		 */
		private String getProcessViewsTxt() {
			if (getProcessViews().isSelected()) {
				return "Yes";
			} else {
				return "No";
			}
		}
		
		/**
		 * "Yes" when Create or Rebuild is ticked, because rebuild drops and then creates. Ticking
		 * only Rebuild gives Yes here and in getDropViews. Gives "" when Process Views is off.
		 */
		private String getCreateViews() {
			if (getProcessViews().isSelected()) {
				if (getComponent("createViews").isSelected() || getComponent("rebuildViews").isSelected()) {
					return "Yes";
				} else {
					return "No";
				}
			} else {
				return "";
			}
		}

		/**
		 * Same rule as getCreateViews, using Drop together with Rebuild.
		 */
		private String getDropViews() {
			if (getProcessViews().isSelected()) {
				if (getComponent("dropViews").isSelected() || getComponent("rebuildViews").isSelected()) {
					return "Yes";
				} else {
					return "No";
				}
			} else {
				return "";
			}
		}
          
		private String getUpdateDB() {
			if (getProcessViews().isSelected()) {
				if (getComponent("updateDB").isSelected()) {
					return "Yes";
				} else {
					return "No";
				}
			} else {
				return "";
			}
		}

		/**
		 * Gives "" when processing is off, and otherwise "Yes" or "No" from the check box.
		 */
		private String getGenSqlScript() {
			if (getProcessViews().isSelected()) {
				if (getComponent("genSqlScript").isSelected()) {
					return "Yes";
				} else {
					return "No";
				}
			} else {
				return "";
			}
          }
		
		/**
		 * The path only counts when generation is on, and an empty file field gives null rather
		 * than "".
		 */
		private String getSqlScript() {
			if (getGenSqlScript().equals("Yes")) {
				return fc.getFileFieldText();
			} else {
				return "";
			}
		}
		
		private JCheckBox getComponent(String prop) {
			CheckBoxComp c;
			c = (CheckBoxComp)checkBoxComps.get(prop);
			return (JCheckBox)c.getComponent();
		}

		private SDBConnection getSDBConnection() {
			return sDBConnection;
		}
		
		/**
		 * Builds a titled screen 20 pixels from each side (width 600 - 40 = 560, y = 60, height
		 * 300) holding Process Views, the view options panel and the connection panel.
		 */
		private void draw(JPanel panel) {
			int[] c;

			SetTitle(title);

			// create screen.
			c = new int[4];
			c[0] = 20;
			c[1] = 60;
			c[2] = 200;
			c[3] = 300;
			
			int c1, c2, c3;
			
			c1 = c[0];
			c2 = c[1];
			
			c[2] = panel.getWidth() - c[0] * 2;
			c3 = c[2];
	
			Screen screen = new Screen(new JPanel(), title, Screen.TITLEDBORDER, c);
			
			//--------------------------------------------------------------------------
			// DDL Type section
			//--------------------------------------------------------------------------

			c = new int[4];
			c[0] = 20;
			c[1] = 30;
			c[2] = 200;
			c[3] = 20;

			// Process Views
			CheckBoxComp processDDLComp = new CheckBoxComp(makeCheckBox("Process Views", c, actionHandler, true), false);
			// Process Views is optional and starts enabled; it is the parent control of both
			// panels below.
			checkBoxComps.put("processViews", processDDLComp);
			screen.addDependent(processDDLComp);

			c = new int[4];
			c[0] = 20;
			c[1] = 60;
			c[2] = 320;
			c[3] = 220;
			
			// Its boxes start disabled and come alive once Process Views is ticked and the card
			// refreshes.
			Screen ddlTypeScreen = getDDLTypeScreen("View Processing", Screen.TITLEDBORDER, c, false);
			ddlTypeScreen.setComponentParent(processDDLComp);
			screen.addDependent(ddlTypeScreen);

			//--------------------------------------------------------------------------
			// Database section
			//--------------------------------------------------------------------------

			c = new int[4];
			c[0] = 350;
			c[1] = 60;
			c[2] = 190;
			c[3] = 220;
			// Built disabled and gated by Process Views, so its required fields only count once
			// processing is on.
			sDBConnection = new SDBConnection(sDBType, c, false);
			sDBConnection.setComponentParent(processDDLComp);
			screen.addDependent(sDBConnection);

			// Linking to the root lets card refresh and Next reach the whole tree.
			getScreen().addDependent(screen);

			// locate button
			c = new int[4];
			c[3] = 30;
			c[2] = 65;
			c[0] = c1 + c3 - c[2];
			c[1] = c2 - c[3] - 10;
			// Help button at x = 515 on the 600-wide root panel.
			getHelpDialog().setHelp(getScreen(), helpText, panel.getWidth());
			
			//--------------------------------------------------------------------------
			// finish
			//--------------------------------------------------------------------------

			panel.add((JPanel)getScreen().getComponent(), getName());

		}
		
		/**
		 * Create, Drop and Rebuild form one required group, so with processing on at least one of
		 * them must be ticked before Next passes. Update Database and Generate SQL Script are
		 * optional. The script's file chooser is gated by Generate SQL Script.
		 */
		private Screen getDDLTypeScreen(String title, int type, int[] c, boolean enabled) {
			Screen screen = new Screen(new JPanel(), title, type, c);
			
			c = new int[4];
			c[0] = 10;
			c[1] = 30;
			c[2] = 150;
			c[3] = 20;

			// Only the group is a dependent of the screen; its members' required flags do not
			// affect completion.
			GroupComponent groupComponent = new GroupComponent(new ArrayList());
			
			// Create Views
			CheckBoxComp createDDLComp = new CheckBoxComp(makeCheckBox("Create Views", c, actionHandler, enabled), true);
			checkBoxComps.put("createViews", createDDLComp);
			groupComponent.add(createDDLComp);

			c[1] += c[3];
			
			// Drop Views
			CheckBoxComp dropDDLComp = new CheckBoxComp(makeCheckBox("Drop Views", c, actionHandler, enabled), true);
			checkBoxComps.put("dropViews", dropDDLComp);
			groupComponent.add(dropDDLComp);

			c[1] += c[3];

			// Rebuild Views
			CheckBoxComp rebuildDDLComp = new CheckBoxComp(makeCheckBox("Rebuild Views", c, actionHandler, enabled), true);
			checkBoxComps.put("rebuildViews", rebuildDDLComp);
			groupComponent.add(rebuildDDLComp);
			// The group is added after all three members are in its list.
			screen.addDependent(groupComponent);

			c[1] += c[3];
			
			// Update Database
			CheckBoxComp updateDbComp = new CheckBoxComp(makeCheckBox("Update Database", c, actionHandler, enabled), false);
			checkBoxComps.put("updateDB", updateDbComp);
			// Update Database is an optional, standalone dependent.
			screen.addDependent(updateDbComp);

			// Boxes sit at y = 30, 50, 70 and 90; a 20-pixel gap puts Generate SQL Script at 130.
			c[1] += c[3] + 20;
			c[2] = 200;
			
			// Generate SQL Script
			CheckBoxComp genSqlComp = new CheckBoxComp(makeCheckBox("Generate SQL Script", c, actionHandler, enabled), false);
			checkBoxComps.put("genSqlScript", genSqlComp);
			
			screen.addDependent(genSqlComp);


			// The file row sits 10 pixels below and indented: x = 20, y = 130 + 20 + 10 = 160,
			// with a 114-wide field.
			Screen fileChooser = fc.getFileChooserScreen(c[0]+10, c[1]+c[3]+10, 114, false);
			// The chooser is gated by Generate SQL Script; its file field is required while
			// enabled, so a name must be given before Next passes.
			fileChooser.setComponentParent(genSqlComp);
			screen.addDependent(fileChooser);
			
			return screen;
		}
	}
	
	/**
	 * Mining options card. A required product line field, a panel of five fields gated by the
	 * mine-objects check box, and a foreign key file chooser gated by its own check box. Getters
	 * give constant defaults or "" when their box is off.
	 */
	private class LAWPropCard extends Card {
		private final String title    = "MetaData Mining";
		private final String[] helpText = {
			"These options specify properties for mining database objects into a Lawson productline.",
			"\n\n",
			" ProductLine\n",
			"    Name of the productline\n\n",			
			" Lawson Properties", "\n\n",
			"    Mine DB Objects into Lawson\n",
			"       This option allows you to mine database objects into Lawson\n\n",
			"    Prefix\n",
			"       Prefix.  Default is ZAA\n\n",
			"    System Code\n",
			"        System code.  Default is FZ\n\n",
			"    DB Space\n",
			"        Database space\n\n",
			"    Data Loc\n",
			"        Data location\n\n",
			"    Index Loc\n",
			"        Index location\n\n",
			" Foreign Key Input File", "\n\n",
			"    Mine Foreign Keys in Input file into Lawson\n",
			"        This option allows you to define foreign keys that otherwise might not exist in the integrated database.  This creates corresponding relations in the Lawson repository between the newly mined tables.\n\n",
			"    File Name\n",
			"        Input file name that has foreign key definitions\n\n        The foreign key input has entries in the following format:\n\n          tablename ref_tablename ref_unique_indexname fk_columnname...\n\n",
			"          tablename\n",
			"             Name of table with a foreign key\n\n",
			"          ref_tablename\n",
			"             Name of table with a unique index\n\n",
			"          ref_unique_indexname\n",
			"             Name of the unique index name defined in ref_table\n\n",
			"          fk_columnname...\n",
			"             One or more column names in tablename that make up the foreign key\n\n"
		};
		
		/**
		 * Parent control of the five fields in the properties panel.
		 */
		private CheckBoxComp mineDatabase;
		/**
		 * Parent control of the foreign key file chooser.
		 */
		private CheckBoxComp mineFKeys;
		
		private TextFieldComp    plField;
		private TextFieldComp    prefixField;
		private TextFieldComp    scField;
		private TextFieldComp    dbSpaceField;
		private TextFieldComp    datLocField;
		private TextFieldComp    idxLocField;
		
		private UIFileChooser fc;
		
		LAWPropCard(ActionListener handler) {
			super("LAWPROPERTIES", handler);
			fc = new UIFileChooser(handler);
		}

		/**
		 * ComponentHandler compares event sources against this box to know when to refresh the
		 * card.
		 */
		private JCheckBox getMineDatabase() {
			return (JCheckBox)mineDatabase.getComponent();
		}
		
		private JCheckBox getMineFKeys() {
			return (JCheckBox)mineFKeys.getComponent();
		}
		
		/**
		 * Gives "Yes" or "No" straight from the box.
		 */
		private String loadBase() {
			if (mineDatabase.isSelected()) return "Yes";
			
			return "No";
		}
		
		private String loadFKeys() {
			if (mineFKeys.isSelected()) return "Yes";
			
			return "No";
		}
		
		private String getProductLine() {
			return getTextField(plField).getTextField().getText();
		}
		
		/**
		 * With mining off, the value is the constant "ZAA", the same as the field's initial text,
		 * rather than whatever was typed.
		 */
		private String getPrefix() {
			if (mineDatabase.isSelected()) {
				return getTextField(prefixField).getTextField().getText();
			} else {
				return "ZAA";
			}
		}
		
		/**
		 * With mining off, the value is the constant "FZ", the same as the field's initial text.
		 */
		private String getSystemCode() {
			if (mineDatabase.isSelected()) {
				return getTextField(scField).getTextField().getText();
			} else {
				return "FZ";
			}
		}

		/**
		 * The remaining mining fields give "" when mining is off.
		 */
		private String getDBSpace() {
			if (mineDatabase.isSelected()) {
				return getTextField(dbSpaceField).getTextField().getText();
			} else {
				return "";
			}
		}
		
		private String getDatLoc() {
			if (mineDatabase.isSelected()) {
				return getTextField(datLocField).getTextField().getText();
			} else {
				return "";
			}
		}
		
		private String getIndexLoc() {
			if (mineDatabase.isSelected()) {
				return getTextField(idxLocField).getTextField().getText();
			} else {
				return "";
			}
		}
		
		private UIFileChooser getUIFileChooser() {
			return fc;
		}
		
		/**
		 * An empty file field gives null while the box is ticked, and "" while it is not.
		 */
		private String getFKFile() {
			if (mineFKeys.isSelected()) {
				return fc.getFileFieldText();
			} else {
				return "";
			}
		}
		
		private TextField getTextField(TextFieldComp c) {
			TextField field;
			field = (TextField)c.getComponent();
			return field;
		}
		
		/**
		 * Centres a 570-wide, 300-high titled screen at y = 60 (delta = 300 - 285 = 15), holding
		 * the product line, the mining panel on the left and the foreign key panel on the right.
		 */
		private void draw(JPanel panel) {
			SetTitle(title);
			
			// create screen.
			int[] c = new int[4];
			c[0] = 0;
			c[1] = 60;
			c[2] = 570;
			c[3] = 300;
			
			int delta;

			delta = panel.getWidth() / 2 - c[2]/2;
	
			c[2] = panel.getWidth() - delta * 2;
	
			int c2, c3, c1;
			c2 = c[2];
			c3 = c[3];
			c1 = c[1];
			c[0] = delta;
			
			Screen tScreen = new Screen(new JPanel(), title, Screen.TITLEDBORDER, c);
			
			//---------------------------------
			// Product Line
			//---------------------------------
			
			int col;
			
			// Positions from here on are relative to the titled screen.
			c[0] = 10;
			c[1] = 30;
			c[2] = 100;
			c[3] = 20;
			col = 20;
			TextField field;
			// Required and always enabled, so the product line must be filled in before Next
			// leaves this card.
			field = new TextField("ProductLine:", "", c, 120, true, col);
			plField = new TextFieldComp(field);
			tScreen.addDependent(plField);

			//---------------------------------
			// Lawson Settings
			//---------------------------------

			c[0] = 10;
			// The mining panel starts at y = 70, 40 pixels below the product line row.
			c[1] += 40;
			c[2] = 220;
			c[3] = 210;
			Screen lawScreen = getMineDBScreen("Lawson Properties", Screen.TITLEDBORDER, c, false);
			tScreen.addDependent(lawScreen);

			//---------------------------------
			// Foreign key
			//---------------------------------

			c[0] = 240;
			// The foreign key panel sits 10 pixels right of the mining panel (10 + 220 + 10 =
			// 240), at the same height.
			c[1] = 70;
			c[2] = 320;
			c[3] = 210;
			Screen uKeyScreen = getForeignKeyScreen("Foreign Key Input File", Screen.TITLEDBORDER, c, false);
			tScreen.addDependent(uKeyScreen);
			
			//-----------------------------------------------------------
			// finish
			//-----------------------------------------------------------
			
			getScreen().addDependent(tScreen);

			// locate button
			c = new int[4];
			c[3] = 30;
			c[2] = 65;
			c[0] = delta + c2 - c[2];
			c[1] = c1 - c[3] - 10;
			// Help button at x = 515 on the 600-wide root panel.
			getHelpDialog().setHelp(getScreen(), helpText, panel.getWidth());

			panel.add((JPanel)getScreen().getComponent(), getName());
		}

		/**
		 * The check box is created enabled whatever the enabled argument is, and the file row
		 * starts disabled under it.
		 */
		private Screen getForeignKeyScreen(String t, int type, int[] c, boolean enabled) {
			Screen screen = new Screen(new JPanel(), t, type, c);

			// ---------------------------------------------------------------		
			// Mine Foreign Key
			// ---------------------------------------------------------------		

			c[0] = 8;
			c[1] = 30;
			c[2] = 308;
			c[3] = 20;
			JCheckBox mineFKeysCheck = makeCheckBox("Mine Foreign Keys in Input File to Lawson", c, actionHandler, true);
			mineFKeys = new CheckBoxComp(mineFKeysCheck, false);
			screen.addDependent(mineFKeys);

			// add file screen
			Screen fileChooser = fc.getFileChooserScreen(15, c[1] + 40, 114, false);
			// The file row at x = 15, y = 70 only becomes editable while the box is ticked; then
			// its required field needs a name.
			fileChooser.setComponentParent(mineFKeys);
			screen.addDependent(fileChooser);
			
			return screen;
			
		}
		
		/**
		 * The five fields are required by default and gated by the check box. With the box ticked,
		 * each must be non-empty before Next: prefix and system code start filled, while DB Space,
		 * Data Location and Index Location start empty.
		 */
		private Screen getMineDBScreen(String t, int type, int[] c, boolean enabled) {
			TextField field;
			Screen screen = new Screen(new JPanel(), t, type, c);
			
			int w, col;
			
			// Field width 80 after a 110-wide label, so each row ends at 20 + 110 + 3 + 80 = 213.
			w = 80;
			col = 20;
			
			c[0] = 8;
			c[1] = 30;
			c[2] = 200;
			c[3] = 20;
			JCheckBox loadBaseCheck = makeCheckBox("Mine DB Objects to Lawson", c, actionHandler, true);
			mineDatabase = new CheckBoxComp(loadBaseCheck, false);
			screen.addDependent(mineDatabase);
			
			c[0] = 20;
			c[1] += 40;
			c[2] = 110;
			c[3] = 20;
			// Initial text matches the default that getPrefix returns when mining is off.
			field = new TextField("Prefix:", "ZAA", c, w, enabled, col);
			List baseList = new ArrayList();
			prefixField = new TextFieldComp(field);
			baseList.add(prefixField);
			
			c[1] += c[3];
			field = new TextField("System Code:", "FZ", c, w, enabled, col);
			scField = new TextFieldComp(field);
			baseList.add(scField);

			c[1] += c[3];
			field = new TextField("DB Space:", "", c, w, enabled, col);
			dbSpaceField = new TextFieldComp(field);
			baseList.add(dbSpaceField);

			c[1] += c[3];
			field = new TextField("Data Location:", "", c, w, enabled, col);
			datLocField = new TextFieldComp(field);
			baseList.add(datLocField);
			
			c[1] += c[3];
			field = new TextField("Index Location:", "", c, w, enabled, col);
			idxLocField = new TextFieldComp(field);
			baseList.add(idxLocField);
			
			// Each field gets its parent before it is added, so the first refresh already applies
			// the gate.
			for (Iterator itr = baseList.iterator(); itr.hasNext();) {
				TextFieldComp comp;
				
				comp = (TextFieldComp)itr.next();
				comp.setComponentParent(mineDatabase);
				screen.addDependent(comp);
			}
			return screen;
		}
		
	}
	
	/**
	 * File name field and browse button laid out as one row. The button opens a save dialog that
	 * writes the chosen absolute path into the field. Each card that needs a file path owns one
	 * instance and builds its row through getFileChooserScreen.
	 */
	private class UIFileChooser {

		private final int HEIGHT     = 30;
		private final int LABELWIDTH = 70;
		private final int TEXTWIDTH  = 114;
		private final int TEXT_BROWSE_GAP = 8;
		/**
		 * Row width is LABELWIDTH + GAPSIZE + field width + TEXT_BROWSE_GAP + BROWSEWIDTH; for a
		 * 114-wide field that is 70 + 3 + 114 + 8 + 83 = 278.
		 */
		private final int BROWSEWIDTH= 83;
		
		private JFileChooser fc = new JFileChooser();
		private AbstractButtonComp browseButton;
		private TextFieldComp fileField;
		private ActionListener actionHandler;
		
		/**
		 * The chooser is configured once and reused for every browse on this row.
		 */
		UIFileChooser(ActionListener handler) {
			fc.setMultiSelectionEnabled(true);
			fc.setDragEnabled(true);
			fc.setControlButtonsAreShown(true);
			actionHandler = handler;
		}
		
		private JFileChooser getFileChooser() {
			return fc;
		}
		
		private AbstractButtonComp getBrowseButtonComponent() {
			return browseButton;
		}

		private JButton getBrowseButton() {
			return (JButton)browseButton.getComponent();
		}
		
		private TextFieldComp getFileFieldComponent() {
			return fileField;
		}

		private TextField getFileField() {
			return (TextField)fileField.getComponent();
		}
		
		/**
		 * An empty field gives null, not "", so configuration values built from this may be null.
		 */
		private String getFileFieldText() {
			String text;
			text = getFileField().getTextField().getText();
			if (text.length() > 0) {
				return text;
			} else {
				return null;
			}
		}
		
		/**
		 * Builds a borderless screen sized to the row, then places the label and field at its left
		 * and the browse button flush right. For fw = 114 the screen is 278 wide, the field spans
		 * x 73 to 187, and the button starts at 278 - 83 = 195. Each call replaces fileField and
		 * browseButton, so an instance serves only the last row it built.
		 */
		private Screen getFileChooserScreen(int x, int y, int fw, boolean enabled) {
			int c[] = {0, 0, 0, 0};
			c[0] = x;
			c[1] = y;
			c[2] = LABELWIDTH + TextField.GAPSIZE + fw + TEXT_BROWSE_GAP + BROWSEWIDTH;
			// Row height 30, also used for the label, field and button.
			c[3] = HEIGHT;
			
			Screen screen = new Screen(new JPanel(), Screen.NOBORDER, c);
			
			c[0] = 0;
			c[1] = 0;
			c[2] = LABELWIDTH;
			
			// The label takes the first 70 pixels; the field follows after the 3-pixel gap.
			TextField field = new TextField("File Name:", null, c, fw, enabled, 20);
			fileField = new TextFieldComp(field);
			
			screen.addDependent(fileField);
			
			// The browse button is matched by reference in ComponentHandler.
			JButton button = makeButton("browse", KeyEvent.VK_W, actionHandler, enabled);
			// Uses the screen panel's width, already set by the Screen constructor, to right-align
			// the button.
			button.setBounds(
				((JPanel)screen.getComponent()).getWidth() - BROWSEWIDTH, c[1], 
				BROWSEWIDTH, c[3]
			);
			// The button is optional, so it never blocks completion.
			browseButton = new AbstractButtonComp(button, false);
			
			screen.addDependent(browseButton);
			
			return screen;
		}

		/**
		 * Opens a modal save dialog with no parent. Only an approved choice overwrites the field;
		 * cancelling leaves any typed text in place.
		 */
		private void drawFileChooser() {
			int returnVal;
			
			returnVal = fc.showSaveDialog(null);
			
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				getFileField().getTextField().setText(fc.getSelectedFile().getAbsolutePath());
			}
		}
	}
		
	/**
	 * Report log card: one centred titled screen holding a file chooser row whose name is
	 * required, so Next stays blocked until a log file is named.
	 */
	private class ReportLogCard extends Card {
		private final String title = "Report Log";
		/**
		 * Heading then spacer, in the bold and plain pattern setHelp applies.
		 */
		private final String[] helpText = {
			"Specifies a file name for the report log.",
			"\n\n"
		};
		
		private UIFileChooser fc;
		
		ReportLogCard(ActionListener handler) {
			super("REPORTLOG", handler);
			fc = new UIFileChooser(handler);
		}
		
		/**
		 * Gives the raw text, so an empty field yields "" here, unlike getFileFieldText.
		 */
		private String getReportLogName() {
			return fc.getFileField().getTextField().getText();
		}
		
		private UIFileChooser getUIFileChooser() {
			return fc;
		}

		/**
		 * Centres a 340-wide, 120-high titled screen at y = 150: delta = 300 - 170 = 130.
		 */
		private void draw(JPanel panel) {
			int[] c;

			SetTitle(title);
			
			// create screen.
			c = new int[4];
			c[0] = 0;
			c[1] = 150;
			c[2] = 340;
			c[3] = 120;
			
			int delta;

			delta = panel.getWidth() / 2 - c[2]/2;
	
			c[2] = panel.getWidth() - delta * 2;
		
			int c2, c3, c1;
			c2 = c[2];
			c3 = c[3];
			c1 = c[1];
			c[0] = delta;
			
			Screen screen = new Screen(new JPanel(), title, Screen.TITLEDBORDER, c);
			
			// locate button
			c = new int[4];
			c[3] = 30;
			c[2] = 65;
			c[0] = delta + c2 - c[2];
			c[1] = c1 - c[3] - 10;
			getHelpDialog().setHelp(getScreen(), helpText, panel.getWidth());
			
			// report log file
			c = new int[4];
			c[3] = 40;
			c[2] = 300;
			// Centres the row inside the titled screen: x = 340 / 2 - 150 = 20, y = 120 / 2 - 20 =
			// 40.
			c[0] = c2 / 2 - c[2] / 2;
			c[1] = c3 / 2 - c[3] / 2;
			// Built enabled, so its required file field must be filled before Next leaves this
			// card.
			screen.addDependent(fc.getFileChooserScreen(c[0], c[1], 140, true));
			
			// Linking to the root makes the file field count toward completion.
			getScreen().addDependent(screen);
			panel.add((JPanel)getScreen().getComponent(), getName());
		}

	}		
	
	private class SummaryCard extends Card {
		private final String title = "Summary";
		
		/**
		 * Value labels keyed by the same names UIConfiguration uses, filled by populateScreen.
		 */
		HashMap labels = new HashMap();
		
		/**
		 * An empty name means this card is registered in the CardLayout under an empty key.
		 */
		SummaryCard(ActionListener handler) {
			super("", handler);
		}
		
		/**
		 * Centres a 500 by 370 screen in the 600 by 400 panel: delta = 300 - 250 = 50, and y = 8 +
		 * 200 - 185 = 23.
		 */
		private void draw(JPanel panel) {
			int[] c;

			SetTitle("");
			
			// create screen
			c = new int[4];
			c[0] = 0;
			c[1] = 8;
			c[2] = 500;
			c[3] = 370;
			
			int delta;
	
			delta = panel.getWidth() / 2 - c[2]/2;
	
			c[2] = panel.getWidth() - delta * 2;
	
			c[0] = delta;
			
			c[1] += panel.getHeight() / 2 - c[3] / 2;
			
			Screen tScreen = getSummaryScreen(title, Screen.TITLEDBORDER, c, true);			
			
			getScreen().addDependent(tScreen);

			// draw panel
			panel.add((JPanel)getScreen().getComponent(), getName());
		}
		
		/**
		 * Lays out caption and value label pairs: each caption at x = 20 with width 170, each
		 * value at x = 200 with width 300. Rows step 10 pixels, with 20 between sections. Only the
		 * value labels are registered through addLabel; captions are fixed text.
		 */
		private Screen getSummaryScreen(String title, int type, int[] c, boolean enabled) {
			Screen screen = new Screen(new JPanel(), title, type, c);
			
			c = new int[4];
			c[0] = 20;
			c[1] = 13;
			c[2] = 170;
			c[3] = 20;

			List list = new ArrayList();			
			
			// Database Properties
			
			list.add(makeLabel("Database Type: ", c));
			// Value column x = 20 + 170 + 10 = 200.
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("dbType", "", c));
			
			c[0] = 20;
			c[1] += 20;
			c[2] = 300;
			list.add(makeLabel("Source Database Properties", c));

			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("  Host: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("sHost", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("  DB Name: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("sDBName", "", c));

			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("  Schema: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("sSchema", "", c));

			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("  Login: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("sLogin", "", c));

			c[0] = 20;
			c[1] += 20;
			c[2] = 300;
			list.add(makeLabel("Destination Database Properties", c));

			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("  Process Views", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("processViews", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("    Create Views: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("createViews", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("    Drop Views: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("dropViews", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("    Update Mode: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("updateDB", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("    Generate views SQL script: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("genSqlScript", "", c));

			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("      Views SQL Script: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("sqlScript", "", c));

			c[0] = 20;
			c[1] += 20;
			c[2] = 170;
			list.add(makeLabel("    Host: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("dHost", "", c));

			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("    DB Name: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("dDBName", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("    Schema: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("dSchema", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;			
			list.add(makeLabel("    Login: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("dLogin", "", c));

			// LAWSON Properties
			
			c[0] = 20;
			c[1] += 20;
			c[2] = 300;
			list.add(makeLabel("Lawson Properties", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("  ProductLine: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("productLine", "", c));

			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("  Mine database objects: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("loadBase", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;			
			list.add(makeLabel("    Prefix: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("prefix", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;			
			list.add(makeLabel("    System Code: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("systemCode", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;			
			list.add(makeLabel("    DB Space: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("dbSpace", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;			
			list.add(makeLabel("    Data Loc: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("datLoc", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;			
			list.add(makeLabel("    Index Loc: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("indexLoc", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;
			list.add(makeLabel("  Mine user defined foreign keys: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("loadFKeys", "", c));
			
			c[0] = 20;
			c[1] += 10;
			c[2] = 170;			
			list.add(makeLabel("    Foreign Key File: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("fkFile", "", c));
			
			c[0] = 20;
			c[1] += 20;
			c[2] = 170;
			list.add(makeLabel("Report Log: ", c));
			c[0] += c[2] + 10;
			c[2] = 300;
			list.add(addLabel("repLogFile", "", c));
			
			// A single smaller bold font replaces the 11-point default on every summary label.
			Font style = new Font("Arial", Font.BOLD, 10);
			JPanel container = (JPanel)screen.getComponent();
			for (Iterator itr = list.iterator(); itr.hasNext();) {
				JLabel label = (JLabel)itr.next();
				label.setFont(style);
				container.add(label);
			}

			return screen;
		}
		
		/**
		 * Registers the new label under key so setLabelText can find it; reusing a key would
		 * replace the earlier entry.
		 */
		private JLabel addLabel(String key, String text, int[] c) {
			JLabel returnLabel;
			
			returnLabel = makeLabel(text, c);
			labels.put(key, returnLabel);
			
			return returnLabel;
		}
		
		/**
		 * The key must have been registered by addLabel. A null value, such as an unset file name,
		 * leaves the label blank.
		 */
		private void setLabelText(String key, String text) {
			JLabel label;
			label = (JLabel)labels.get(key);
			label.setText(text);
		}
		
		/**
		 * Reads only from configuration, so setAll must run first; NavigateHandler calls the two
		 * in that order on arriving at this card. The host value carries the port, for example
		 * "db1:5000".
		 */
		private void populateScreen() {
			
			setLabelText("dbType", configuration.getDBTypeText());
			setLabelText("sHost", configuration.getSrcHost());
			setLabelText("sDBName", configuration.getSrcDBName());
			setLabelText("sLogin", configuration.getSrcLogin());
			setLabelText("sSchema", configuration.getSrcSchema());
			setLabelText("dHost", configuration.getDstHost());
			setLabelText("dDBName", configuration.getDstDBName());
			setLabelText("dLogin", configuration.getDstLogin());
			setLabelText("dSchema", configuration.getDstSchema());
			setLabelText("productLine", configuration.getProductLine());
			setLabelText("loadBase", configuration.loadBase());
			setLabelText("prefix", configuration.getPrefix());
			setLabelText("systemCode", configuration.getSystemCode());
			setLabelText("dbSpace", configuration.getDBSpace());
			setLabelText("datLoc", configuration.getDatLoc());
			setLabelText("indexLoc", configuration.getIndexLoc());
			setLabelText("processViews", configuration.getProcessViewsTxt());
			setLabelText("createViews", configuration.getCreateViews());
			setLabelText("dropViews", configuration.getDropViews());
			setLabelText("updateDB", configuration.getUpdateDB());
			setLabelText("repLogFile", configuration.getReportLogFile());
			setLabelText(
				"genSqlScript",
				configuration.getGenSqlScript()
			);
			setLabelText("sqlScript", configuration.getSqlScript());
			setLabelText("loadFKeys", configuration.loadFKeys());
			setLabelText("fkFile", configuration.getFKFile());
		}
	}
	
	/**
	 * A single JLabel reused for every cell of its column. Column 0 is drawn bold italic in dark
	 * green and column 2 bold in blue, and the text is the cell value's string form.
	 */
	public class CustomCellRenderer extends JLabel implements TableCellRenderer {
		
		public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
		{
			// Font and colour are set only for columns 0 and 2; other columns keep whatever this
			// label last had.
			if (column == 0) {
				setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 11));
				setForeground(Color.green.darker());
			}
			
			if (column == 2) {
				setFont(new Font("Arial", Font.BOLD, 11));
				setForeground(Color.blue);
			}
			
			// Table cells start as "" and writeProgress stores strings, so value is never null in
			// this table.
			setText(value.toString());
			
			return this;
		}
	 }
	
	/**
	 * Final card: a centred Start button above a titled status panel holding a nine-row,
	 * three-column progress table. writeNewProgress moves to the next row and writeProgress
	 * overwrites the current one.
	 */
	public class ActionCard extends Card {
		private final int statusPaneWidth = 360;
		private JButton runButton;
		/**
		 * Working bounds array shared by draw and getActionScreen, which overwrite it in place.
		 */
		private int[] c = {20, 100, 300, 30};
		
		private JTable table;
		/**
		 * Index of the progress row being written; -1 until writeNewProgress first moves it to 0.
		 */
		private int row;
		
		ActionCard(ActionListener handler) {
			super("ACTION", handler);
		}

		private JButton getRunButton() {
			return runButton;
		}
		
		private void enableStartButton() {
			runButton.setEnabled(true);
		}
		
		private void disableStartButton() {
			runButton.setEnabled(false);
		}
		
		/**
		 * Places the Start panel (400 by 80 at y = 40) and the status panel (400 by 250 at y =
		 * 120) on the root panel, both centred at x = 600 / 2 - 200 = 100.
		 */
		private void draw(JPanel panel) {
			String title = "";
			JPanel p, p1;
			Screen screen;
			
			SetTitle(title);
			
			p = (JPanel)getScreen().getComponent();
			c[1] = 40;
			c[2] = 400;
			c[3] = 80;
			// Horizontal centring of the 400-wide panel in the card.
			c[0] = panel.getWidth() / 2 - c[2] / 2;
			screen = getActionScreen(Screen.NOBORDER, c);
			p1 = (JPanel)screen.getComponent();
			p.add(p1);
			
			// The table is built before the status screen that wraps it, and that also resets row
			// to -1.
			table = getTable();
			// The status panel starts directly below the 80-high Start panel.
			c[1] += 80;
			c[2] = 400;
			c[3] = 250;
			c[0] = panel.getWidth() / 2 - c[2] / 2;
			screen = getStatusScreen(table, c);
			p1 = (JPanel)screen.getComponent();
			p.add(p1);
			
			c[0] = 40;
			c[1] = 10;
			c[2] = 250;
			c[3] = 30;
			
			// These panels are added to the root panel directly rather than through addDependent,
			// so card refresh does not reach them.
			panel.add(p, getName());
		}
		
		/**
		 * Centres the prompt label (280 wide, at x = 400 / 2 - 140 = 60) and the Start button (80
		 * wide, at x = 160) within the 400-wide panel.
		 */
		private Screen getActionScreen(int type, int[] c) {
			JPanel p;
			JLabel label;
			
			Screen screen = new Screen(new JPanel(), type, c);
			
			p = (JPanel)screen.getComponent();
			
			c[1] = 10;
			c[2] = 280;
			c[0] = p.getWidth()/2 - c[2]/2;
			c[3] = 30;
			label = makeLabel("Click \"Start\" to generate Lawson Metadata", c);
			p.add(label);

			String text;
			JButton button;
			
			text = "Start";
			c[1] += 40;
			c[2] = 80;
			c[3] = 30;
			c[0] = p.getWidth() / 2 - c[2] / 2;
			button = makeButton(text, KeyEvent.VK_S, actionHandler, true);
			button.setBounds(c[0], c[1], c[2], c[3]);
			// Kept so ComponentHandler can match events by reference and the enable and disable
			// methods can reach it.
			runButton = button;
			p.add(runButton);
			
			return screen;
		}
		
		/**
		 * Nine rows by three columns of empty strings, so valid progress rows are 0 to 8.
		 */
		private JTable getTable() {
			String[] colHeadings = {"Status", "Action", "Progress"};
			String[][] data = new String[9][3];
			
			for (int rows=0; rows < 9; rows++) {
				for (int cols=0; cols < 3; cols++) {
					data[rows][cols] = "";
				}
			}			
			JTable table = new JTable(data, colHeadings);
			
			// Status and Progress columns use the coloured renderer; Action keeps the default.
			table.getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer());
			table.getColumnModel().getColumn(2).setCellRenderer(new CustomCellRenderer());
			
			table.getColumnModel().getColumn(0).setPreferredWidth(70);
			table.getColumnModel().getColumn(1).setPreferredWidth(230);
			table.getColumnModel().getColumn(2).setPreferredWidth(60);			
			// With auto-resize off, the columns keep 70 + 230 + 60 = 360 pixels, inside the
			// 363-wide scroll pane.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			row = -1;
			
			return table;
		}
		
		/**
		 * The table scrolls within a 363 by 165 area at (20, 40) inside the titled panel.
		 */
		private Screen getStatusScreen(JTable table, int[] c) {
			Screen screen = new Screen(new JPanel(), "status", Screen.TITLEDBORDER, c);
			JPanel p;
			
			p = (JPanel)screen.getComponent();
			JScrollPane scroll = new JScrollPane(table);
			scroll.setBounds(20, 40, 363, 165);
			p.add(scroll);
			
			return screen;
		}
		
		public void writeNewProgress() {
			writeNewProgress("", "");
		}
		
		public void writeNewProgress(String msg) {
			 writeNewProgress(msg, "");
		}
		
		/**
		 * Moves to the next row, then writes it with an empty status cell; the first call writes
		 * row 0.
		 */
		public void writeNewProgress(String msg, String detail) {
			++row;
			writeProgress(msg, detail, "");
			
			refresh();
		}
		
		public void writeProgress() {
			writeProgress("", "", "");
		}
		
		public void writeProgress(String msg) {
			writeProgress(msg, "", "");
		}
		
		public void writeProgress(String msg, String detail) {
			writeProgress(msg, detail, "");
		}
		
		/**
		 * Argument order differs from column order: header goes into the first column, msg into
		 * the second and detail into the third. For example writeProgress("Reading", "10%", "OK")
		 * shows OK | Reading | 10%.
		 */
		public void writeProgress(String msg, String detail, String header) {
			table.setValueAt(header, row, 0);
			table.setValueAt(msg, row, 1);
			table.setValueAt(detail, row, 2);
			
			// Refreshes the card's root screen after the table change.
			refresh();
		}
	}

	/**
	 * String map snapshot of every wizard field, filled by setAll on arrival at the summary card.
	 * Every getter returns null before that. The host getters also need setAll first, since they
	 * call length() on the port value.
	 */
	public class UIConfiguration {
		
		/**
		 * Values are Strings except "includePattern" and "excludePattern", which hold the filter
		 * Vectors.
		 */
		HashMap parms = new HashMap();
		
		UIConfiguration() {}
		
		/**
		 * Maps each of the three type labels to its short code by reference comparison. The stored
		 * value is one of SDBType's final String constants, which are the same interned literal
		 * objects, so a match is found. Anything else, including no value yet, gives null.
		 */
		public String getDBType() {
			String type;
			
			type = (String)parms.get("dbType");
			
			if (type == "DB2") {
				return "ibm";
			} else if (type == "Oracle") {
				return "ora";
			} else if (type == "SQL Server") {
				return "msf";
			}
			
			return null;
		}
		
		/**
		 * Appends ":port" when a port was given: host "db1" and port "5000" give "db1:5000". When
		 * the host and port fields were disabled, both are "" and the result is "".
		 */
		public String getSrcHost() {
			String host;
			
			host = (String)parms.get("sHost");
			
			if (getSrcPort().length() > 0) {
				return host + ":" + getSrcPort();
			} else {
				return host;
			}
		}
		
		public String getDBTypeText() {
			String type;
			
			type = (String)parms.get("dbType");
			
			return type;
		}
		
		public String getSrcPort() {
			return (String)parms.get("sPort");
		}
		
		public String getSrcDBName() {
			return (String)parms.get("sDBName");
		}
		
		public String getSrcLogin() {
			return (String)parms.get("sLogin");
		}
		
		public String getSrcPwd() {
			return (String)parms.get("sPwd");
		}
		
		public String getSrcSchema() {
			return (String)parms.get("sSchema");
		}
		
		/**
		 * Same host and port joining as getSrcHost, for the destination fields.
		 */
		public String getDstHost() {
			String host;
			
			host = (String)parms.get("dHost");
			
			if (getDstPort().length() > 0) {
				return host + ":" + getDstPort();
			} else {
				return host;
			}
		}
		
		public String getDstPort() {
			return (String)parms.get("dPort");
		}
		
		public String getDstDBName() {
			return (String)parms.get("dDBName");
		}
		
		public String getDstLogin() {
			return (String)parms.get("dLogin");
		}
		
		public String getDstPwd() {
			return (String)parms.get("dPwd");
		}
		
		public String getDstSchema() {
			return (String)parms.get("dSchema");
		}
		
		public String getProductLine() {
			return (String)parms.get("productLine");
		}
		
		public String getSystemCode() {
			return (String)parms.get("systemCode");
		}
		
		public String getPrefix() {
			return (String)parms.get("prefix");
		}
		
		public String getDBSpace() {
			return (String)parms.get("dbSpace");
		}
		
		public String getDatLoc() {
			return (String)parms.get("datLoc");
		}
		
		public String getIndexLoc() {
			return (String)parms.get("indexLoc");
		}
		
		public String getFKFile() {
			return (String)parms.get("fkFile");
		}
		
		public String loadBase() {
			return (String)parms.get("loadBase");
		}
		
		public String loadFKeys() {
			return (String)parms.get("loadFKeys");
		}
		
		public String getProcessViewsTxt() {
			return (String)parms.get("processViews");
		}
		
		public String getCreateViews() {
			return (String)parms.get("createViews");
		}
		
		public String getDropViews() {
			return (String)parms.get("dropViews");
		}
		
		public String getUpdateDB() {
			return (String)parms.get("updateDB");
		}
		
		public String getGenSqlScript() {
			return (String)parms.get("genSqlScript");
		}
		
		public String getSqlScript() {
			return (String)parms.get("sqlScript");
		}
		
		public String getReportLogFile() {
			return (String)parms.get("repLogFile");
		}
		
		public Vector getIncludePattern() {
			return (Vector)parms.get("includePattern");
		}
		
		public Vector getExcludePattern() {
			return (Vector)parms.get("excludePattern");
		}
		
		/**
		 * Copies every card's current values into parms, overwriting earlier ones. Because
		 * NavigateHandler calls this each time the summary card is reached, changes made after
		 * going Back are captured on the next pass. Host and port are "" when their fields are
		 * disabled; the other connection fields are copied whatever their state.
		 */
		private void setAll() {
			
			// DB Type
			parms.put("dbType", sDBProp.getSDBType().getType());		

			// source database
			SDBConnection sc;
			
			// The source connection panel belongs to the source properties card.
			sc = sDBProp.getSDBConnection();
			
			parms.put("sHost", sc.getHostFieldText());
			parms.put("sPort", sc.getPortFieldText());
			parms.put("sDBName", sc.getDBNameFieldText());
			parms.put("sLogin", sc.getLoginFieldText());
			parms.put("sPwd", sc.getPasswordFieldText());
			parms.put("sSchema", sc.getSchemaFieldText());
			
			// destination database
			sc = dDBProp.getSDBConnection();
			
			// Destination values come through the same getters, so a disabled host gives "" here
			// too.
			parms.put("dHost", sc.getHostFieldText());
			parms.put("dPort", sc.getPortFieldText());
			parms.put("dDBName", sc.getDBNameFieldText());
			parms.put("dLogin", sc.getLoginFieldText());
			parms.put("dPwd", sc.getPasswordFieldText());
			parms.put("dSchema", sc.getSchemaFieldText());
			
			// Mining values come from LAWPropCard, which substitutes defaults when mining is off.
			parms.put("productLine", lawProp.getProductLine());
			parms.put("loadBase", lawProp.loadBase());
			parms.put("prefix", lawProp.getPrefix());
			parms.put("systemCode", lawProp.getSystemCode());
			parms.put("dbSpace", lawProp.getDBSpace());
			parms.put("datLoc", lawProp.getDatLoc());
			parms.put("indexLoc", lawProp.getIndexLoc());
			parms.put("processViews", dDBProp.getProcessViewsTxt());
			parms.put("createViews", dDBProp.getCreateViews());
			parms.put("dropViews", dDBProp.getDropViews());
			parms.put("updateDB", dDBProp.getUpdateDB());
			parms.put("genSqlScript", dDBProp.getGenSqlScript());
			parms.put("sqlScript", dDBProp.getSqlScript());
			parms.put("repLogFile", reportLog.getReportLogName());
			parms.put("loadFKeys", lawProp.loadFKeys());
			parms.put("fkFile", lawProp.getFKFile());
			// Both pattern entries keep the live Vectors (or a new empty one in All Tables mode),
			// so later edits to the lists show through until setAll runs again.
			parms.put("includePattern", tblSelect.getIFilterListPattern());
			parms.put("excludePattern", tblSelect.getXFilterListPattern());
		}
	}
			
	/**
	 * Fixed navigation bar of Back, Next and Cancel buttons placed directly under the cards panel.
	 * NavigateHandler switches the buttons on and off per card, and changeCancelToDone turns
	 * Cancel into an immediate exit.
	 */
	private class PNavigator extends JPanel {
		final String NEXT   = "Next";
		final String BACK   = "Back";
		final String CANCEL = "Cancel";
		/**
		 * Cancel's replacement label; isDoneButton tests for exactly this text.
		 */
		final String DONE   = "Done";
		
		private JButton backButton;
		private JButton nextButton;
		private JButton cancelButton;
		private ActionListener actionHandler;
		
		/**
		 * The handler is stored for draw, which creates the buttons; none of the button getters
		 * work before draw.
		 */
		PNavigator(ActionListener handler) {
			actionHandler = handler;
		}

		private JButton getBackButton() {
			return backButton;
		}
		
		private JButton getNextButton() {
			return nextButton;
		}
		
		private JButton getCancelButton() {
			return cancelButton;
		}

		private void enableNextButton() {
			nextButton.setEnabled(true);
		}
		
		private void enableBackButton() {
			backButton.setEnabled(true);
		}
		
		private void disableBackButton() {
			backButton.setEnabled(false);
		}
		
		private void disableNextButton() {
			nextButton.setEnabled(false);
		}

		/**
		 * The mnemonic changes with the label so Alt+D triggers the same button.
		 */
		private void changeCancelToDone() {
			cancelButton.setText(DONE);
			cancelButton.setMnemonic(KeyEvent.VK_D);
		}
		
		/**
		 * Decided by the label text alone, so any other label counts as Cancel.
		 */
		private boolean isDoneButton() {
			if (cancelButton.getText().equals(DONE)) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Sits under the cards: x = 600 / 2 - 125 = 175 and y = 0 + 400 = 400, with size 250 by
		 * 100. FlowLayout centres the three buttons inside.
		 */
		private void draw(JPanel panel) {
			JButton button;
			int[] c;
			
			c = new int[4];
			c[0] = 0;
			c[1] = 0;
			c[2] = 250;
			c[3] = 100;
			c[0] = panel.getWidth()/2 - c[2]/2;
			c[1] = panel.getY()+panel.getHeight();
			
			setBounds(c[0], c[1], c[2], c[3]);
			
			setLayout(new FlowLayout());
			
			//----------------------------

			// back button
			button = makeButton(BACK, KeyEvent.VK_B, actionHandler, false);
			// Back starts disabled because the wizard opens on the first card.
			backButton = button;
			this.add(backButton);
			
			//----------------------------

			// next button
			button = makeButton(NEXT, KeyEvent.VK_N, actionHandler, true);
			nextButton = button;
			nextButton.setSelected(true);
			this.add(nextButton);

			//----------------------------

			// cancel button
			button = makeButton(CANCEL, KeyEvent.VK_C, actionHandler, true);
			// Cancel asks for confirmation until it is relabelled Done.
			cancelButton = button;
			this.add(cancelButton);
			
			//----------------------------
		}
	}
	
	/**
	 * Moves between cards one step at a time, keeping currentCard and the CardLayout in step. Next
	 * is refused while the current card is incomplete, and reaching the summary card refreshes the
	 * configuration and the summary labels.
	 */
	private class NavigateHandler implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			if (ev.getSource() == nav.getBackButton()) {
				// Index and layout move together; Back is disabled on the first card, so the index
				// never drops below 0 through this path.
				previousCard = currentCard;
				--currentCard;
				cl.previous(cards);

				// special handling
				if (currentCard == SRC_PROP_CARD) { // we can not go further back
					// The first card has nothing before it.
					nav.disableBackButton();
				}
				// Leaving the action card restores Next, which was disabled on arriving there.
				if (previousCard == ACTION_CARD) {  // allow user to go forward w/o checking dependencies
					nav.enableNextButton();
				}
				container.add(cards, BorderLayout.NORTH);
			} else if (ev.getSource() == nav.getNextButton()) {
				Card          card;
				Integer       key;
				
				// The current card is checked before moving; the action card has no map entry, and
				// Next is disabled there anyway.
				key  = new Integer(currentCard);
				card = (Card)cardMap.get(key);
				
				if (card != null) {
					// An incomplete card blocks Next with an error dialog. With stay false,
					// displayError calls enableLastCard, which does nothing away from the action
					// card.
					if (! card.isCompleted()) {
						displayError("         Missing options", false);
						return;
					}
				}
				
				// Record the old index before advancing so the checks below can tell which card
				// was left.
				previousCard = currentCard;
				++currentCard;
				cl.next(cards);

				// special handling
				if (currentCard == ACTION_CARD) {
					// The action card is last, so Next is switched off there.
					nav.disableNextButton();
				}
				// Leaving the first card makes Back usable.
				if (previousCard == SRC_PROP_CARD) {
					nav.enableBackButton();
				}
				
				// Order matters: setAll fills the map that populateScreen reads.
				if (currentCard == SUMMARY_CARD) {
					configuration.setAll();
					summary.populateScreen();
					summary.refresh();
				}
				
				container.add(cards, BorderLayout.NORTH);
			} else if (ev.getSource() == nav.getCancelButton()) {
				// Cancel program
				if (nav.isDoneButton() == false) {
					// Only a YES answer exits; any other answer keeps the wizard open.
					displayQuestion(
						"This will terminate the process. " +
						"Are you sure you wish to terminate?"
					);
				} else {
					// exit program
					System.exit(0);
				}
			}
		}
	}
	
	/**
	 * Single listener for every control on the cards. Each test compares the event source with one
	 * known control, and the tests are independent, so the handler checks the source against all
	 * of them in turn. Cards are refreshed whenever a control that gates other widgets changes.
	 */
	private class ComponentHandler implements ActionListener {
		public void actionPerformed(ActionEvent ev) {

			// lawson property option
			if (ev.getSource() == lawProp.getMineDatabase() ||
				ev.getSource() == lawProp.getMineFKeys() 
			) {
				// Re-applies the mining and foreign key gates to their dependent fields.
				lawProp.refresh();
			}

			if (ev.getSource() == dDBProp.getProcessViews() ||
				ev.getSource() == dDBProp.getGenSqlScriptCheckBox()
			) {
				// Re-applies the Process Views and Generate SQL Script gates.
				dDBProp.refresh();
			}

			// determine the database type
			SDBType type;
			SDBConnection c;
			
			// The type panel and connection of the source card, read on every event.
			type = sDBProp.getSDBType();
			c = sDBProp.getSDBConnection();
			
			// for the background source database
			if (ev.getSource() == type.getIbmRadButton() || 
				ev.getSource() == type.getOraRadButton() ||
				ev.getSource() == type.getMsfRadButton()
			) {
				SDBConnection d;
				
				d = dDBProp.getSDBConnection();

				// With the third type the port becomes optional on both connections; with the
				// second it is required. The first type leaves the flag as it was, since the port
				// is then disabled and counts as complete.
				if (ev.getSource() == type.getMsfRadButton()) {   // msf
					c.getPortFieldComponent().setRequired(false);
					d.getPortFieldComponent().setRequired(false);
				} else if (ev.getSource() == type.getOraRadButton()) { // ora
					c.getPortFieldComponent().setRequired(true);
					d.getPortFieldComponent().setRequired(true);
				}

				// Both cards are refreshed because both connection panels take their host and port
				// gates from this one type panel.
				sDBProp.refresh();
				dDBProp.refresh();
			}
			
			// table selection
			if (ev.getSource() == tblSelect.getIncludeRadButton() || 
				ev.getSource() == tblSelect.getAllRadButton()
			) {
				// Switches the include list on or off to follow the selected radio button.
				tblSelect.refresh();
			}
			
			// table select include filter
			SFilterPattern filter;
			
			filter = tblSelect.getIncludeFilterPattern();

			// add include filter follower
			if (ev.getSource() == filter.getAddButton()) {
				// After adding, the card refresh re-applies enable state, including to the new
				// entry's list panel.
				filter.addElement();
				tblSelect.refresh();
			}

			// remove include filer follower.
			if (ev.getSource() == filter.getRemoveButton()) {
				// Removal from the include list, followed by the same refresh.
				filter.removeElement();
				tblSelect.refresh();
			}

			// table select exclude filter
			filter = tblSelect.getExcludeFilterPattern();
			
			// exclude filter follower
			if (ev.getSource() == filter.getAddButton()) {
				// The exclude list uses the same add and refresh steps as the include list.
				filter.addElement();
				tblSelect.refresh();
			}

			// remove exclude filter follower
			if (ev.getSource() == filter.getRemoveButton()) {
				filter.removeElement();
				tblSelect.refresh();
			}

			// browse buttons
			if (ev.getSource() == reportLog.getUIFileChooser().getBrowseButton()) {
				// Each browse button opens the chooser that owns it, which fills only that row's
				// file field.
				reportLog.getUIFileChooser().drawFileChooser();
			}
			
			if (ev.getSource() == dDBProp.getUIFileChooser().getBrowseButton()) {
				dDBProp.getUIFileChooser().drawFileChooser();
			}

			if (ev.getSource() == lawProp.getUIFileChooser().getBrowseButton()) {
				lawProp.getUIFileChooser().drawFileChooser();
			}
			
			// help buttons
			if (ev.getSource() == dDBProp.getHelpDialog().getHelpButton()) {
				// Each Help button shows its own card's help text over that card's screen.
				dDBProp.getHelpDialog().show(dDBProp.getScreen());
			}
			
			if (ev.getSource() == sDBProp.getHelpDialog().getHelpButton()) {
				sDBProp.getHelpDialog().show(sDBProp.getScreen());
			}

			if (ev.getSource() == reportLog.getHelpDialog().getHelpButton()) {
				reportLog.getHelpDialog().show(reportLog.getScreen());
			}

			if (ev.getSource() == lawProp.getHelpDialog().getHelpButton()) {
				lawProp.getHelpDialog().show(lawProp.getScreen());
			}

			if (ev.getSource() == tblSelect.getHelpDialog().getHelpButton()) {
				tblSelect.getHelpDialog().show(lawProp.getScreen());
			}
			
			if (ev.getSource() == action.getRunButton()) {
				// Start does not run anything here; it only sets the status flag that getStatus
				// reports.
				setStatus(true);
			}
			
		}
	}
}
