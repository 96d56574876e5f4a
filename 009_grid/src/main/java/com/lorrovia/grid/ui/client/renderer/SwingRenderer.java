/*
 * Builds the Swing view for pages that the controller sends, in one of three modes fixed at
 * construction: a full page with a title and back, forward and refresh buttons, a dialog with
 * confirm and cancel buttons, or a wizard with Back, Next, Finish and Cancel. The controller calls
 * render with each response. render applies the colour scheme, sets window and label titles, and
 * swaps the component built by the widget renderer into the centre of basePanel. It then rebuilds
 * the button row and moves focus. Button clicks go back to the controller, and dialog and wizard
 * navigation runs on background threads. The class also provides the login, progress, error,
 * message-box, save-file and text-viewer dialogs, the find panel, and the launcher that opens
 * documents.
 */
package com.lorrovia.grid.ui.client.renderer;

import com.lorrovia.grid.ui.HTMLUtil;
import com.lorrovia.grid.ui.client.AppUIController;
import com.lorrovia.grid.ui.client.AppUIRenderer;
import com.lorrovia.grid.ui.client.AppUIRendererFactory;
import com.lorrovia.grid.ui.client.AppUIWidgetRenderer;
import com.lorrovia.grid.ui.client.controller.AppUIControllerImpl;
import com.lorrovia.grid.ui.client.html.HTMLRenderer;
import com.lorrovia.grid.ui.client.renderer.textsearch.SearchPanel;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WizardPage;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.NavType;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * 
 * Default Swing Renderer for AppUI
 *
 */
@SuppressWarnings("serial")
public class SwingRenderer implements AppUIRenderer {
	private static final long serialVersionUID = 1L;
	static final String FILE_VERSION = "$Revision: 7583 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/SwingRenderer.java $";
	
	/**
	 * Receives every navigation, history, cancel and dialog-close request made from this view.
	 * setController also hands the same controller to the widget renderer.
	 */
	private AppUIController controller;
	
	private JButton back;
	private JButton forward;
	private final JPanel mainPanel;
	private JPanel basePanel;
	/**
	 * The page component currently in basePanel's centre. render and showLoginDialog remove it
	 * before adding a new one, so only one page is ever in that slot.
	 */
	private JComponent current = null; //current page being displayed
	private final Action backAction;
	private final Action forwardAction;
	private final Action refreshAction;
	/**
	 * When non-null, this renderer lives inside this dialog. Child login and progress dialogs are
	 * then owned by it, and cancel and close buttons dispose it.
	 */
	JDialog uiDialog; //used when this is a modal renderer
	private Page mainPage;//current main page being displayed
	/**
	 * Fallback focus target that render uses when the widget renderer offers none.
	 * updateWizardButtonsFinished sets it to the Close button only if it is still unset.
	 */
	private JComponent focusComponent;
	private static final int OUTER_BORDER_SPACING = 5;
	private JPanel attentionPanel;
	private final RendererType rendererType;
	private final Frame ownerFrame;
	/**
	 * One-element holder for the open progress dialog, where null means none is open. The array
	 * also serves as the lock for progressUpdate and progressDone.
	 */
	JDialog[] progress = { null };
	JLabel progressText = null;
	JProgressBar progressBar = null;
	private JButton refresh;
	protected AppUIWidgetRenderer<JComponent> renderer;
	Settings settings;
	ButtonBorder buttonBorder;
	BasicButtonUI buttonUI;
	
	/**
	 * Makes the first response always apply its scheme, even when it matches what settings already
	 * holds, so the panel backgrounds get set at least once.
	 */
	private boolean initialColorSchemeSet = false;
	
	/**
	 * Find panel, created once and kept. showFindDialog adds it to mainPanel's south edge and
	 * hideFindDialog removes it.
	 */
	private final SearchPanel sp;

	private void updateColorScheme(UIClientResponse response) {
		// The scheme is reapplied only on the first call or when the response's scheme differs, by
		// !=, from the one held in settings.
		if(!initialColorSchemeSet || settings.getColorScheme() != response.getColorScheme()) {
			initialColorSchemeSet = true;
			setSettings(response.getColorScheme());
		}
	}

	/**
	 * Request to refresh the most recent active request
	 * 
	 */
	public void refreshAction() {
		// The Refresh action's handler ignores its event, so null is passed. It ends up calling
		// controller.refreshCurrent.
		if(refreshAction != null) refreshAction.actionPerformed(null);
	}
	
	/**
	 * Returns the tracing state held by the controller.
	 */
	public boolean isTracing() {
		return controller.isTracing();
	}

	public void setTracing(boolean on) {
		// The current page is requested again so the new tracing state takes effect at once.
		controller.setTracing(on);
		refreshAction();
	}	
	
	/**
	 * Returns the auto-refresh state held by the controller.
	 */
	public boolean isAllowAutoRefresh() {
		return controller.isAllowAutoRefresh();
	}
	/**
	 * Passes the value to the controller.
	 * If enabled, performs a refresh action.
	 */
	public void setAllowAutoRefresh(boolean selected) {
		controller.setAllowAutoRefresh(selected);
		if (selected) {
			refreshAction();
		}
	}

	public boolean isShowRequests() {
		// When true, isTraceClick and processNavigation treat every click as a trace click,
		// whether or not Shift is held.
		return showRequests;
	}

	public void setShowRequests(boolean enabled) {
		showRequests = enabled;
	}


	/**
	 * Special class to control the button panes render.
	 *
	 */
	private final class JPanelButtons extends JPanel {
		private static final long serialVersionUID = 1L;

		private JPanelButtons(LayoutManager layout) {
			super(layout);
			setOpaque(false);
		}

		/**
		 * A fixed 20 px height keeps the separator strip thin in a BorderLayout north slot, while
		 * the width follows the container.
		 */
		@Override
		public Dimension getPreferredSize() {
			return new Dimension(1, 20);
		}

		@Override
		public Dimension getMinimumSize() {
			return new Dimension(1, 20);
		}

		@Override
		public Dimension getMaximumSize() {
			return new Dimension(Short.MAX_VALUE, 20);
		}
		
		/**
		 * super is not called and the panel is not opaque, so only a 1 px line across the middle
		 * (y = 10) in the border colour is drawn.
		 */
		public void paintComponent(Graphics g) {
			g.setColor(settings.getBORDER());
			g.drawLine(0, 10, getWidth(), 10);
		}
	}

	/**
	 * Selects the layout the constructor builds: PAGE gets the history header and title, DIALOG
	 * and WIZARD get Escape handling and a bottom button row.
	 */
	public enum RendererType {
		PAGE, DIALOG, WIZARD
	}
	
	protected SwingRenderer(AppUIController controller, Frame ownerFrame, RendererType rendererType, Settings settings) {
		// Uses a new SwingWidgetRenderer built from the same owner frame and settings.
		this(controller, ownerFrame, rendererType, new SwingWidgetRenderer(ownerFrame, settings), settings);
	}
	protected SwingRenderer(AppUIController controller, Frame ownerFrame, RendererType rendererType, AppUIWidgetRenderer<JComponent> renderer, Settings settings) {
		// The widget renderer is pointed back at this renderer before anything else is set up.
		renderer.setRenderer(this);
		this.buttonUI = new SwingWidgetRenderer.ButtonUI(false, settings);
		this.sp = new SearchPanel(null, true, settings, true);
		sp.addCloseListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				hideFindDialog();				
			}
		});
		this.buttonBorder = new ButtonBorder(settings);
		this.renderer = renderer;
		this.ownerFrame = ownerFrame;
		this.rendererType = rendererType;
		this.settings = settings;
		// Must run after this.renderer is assigned, because setController forwards the controller
		// to the widget renderer.
		this.setController(controller);
		
		// Inside these anonymous actions, controller is the constructor parameter captured here,
		// not the field. A later setController therefore does not change which controller the
		// Refresh, Back and Forward actions call.
		refreshAction = new AbstractAction("Refresh") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if(controller != null) controller.refreshCurrent();
			}
		};
		// All three history actions start disabled and are switched on by setHistoryEnabled.
		refreshAction.setEnabled(false);

		backAction = new AbstractAction("Back") {//$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if(controller != null) controller.historyBack();
			}
		};
		backAction.setEnabled(false);

		forwardAction = new AbstractAction("Forward") {//$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if(controller != null) controller.historyForward();
			}
		};
		forwardAction.setEnabled(false);

		// mainPanel holds the wizard step title in the north, basePanel in the centre, and the
		// dialog or wizard button row or the find panel in the south.
		mainPanel = new JPanel(new BorderLayout());
		if(rendererType == RendererType.PAGE) {
			basePanel = new JPanel(new BorderLayout());
			// The page mode gets a 5 px empty margin on every side.
			basePanel.setBorder(BorderFactory.createEmptyBorder(OUTER_BORDER_SPACING, OUTER_BORDER_SPACING, OUTER_BORDER_SPACING, OUTER_BORDER_SPACING));
			basePanel.setBackground(rendererType != RendererType.PAGE ? settings.getBACKGROUND_DIALOG() : settings.getBACKGROUND());
		} else {//Dialog or Wizard
			basePanel = new JPanel(new BorderLayout());
			// Escape is registered for the whole focused window, so it reaches
			// dialogManuallyClosed whichever child has focus.
			addKeyAction(basePanel, "CancelDialogAction", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
						dialogManuallyClosed();
					}
				});
			if (rendererType == RendererType.WIZARD) {
				// Wizards show the current step's page title in italics above the page, while the
				// window title carries the wizard title.
				wizardStepTitle = new JLabel();
				wizardStepTitle.setFont(settings.getFont(StyledText.Size.NORMAL, StyledText.Style.ITALIC, false));
				mainPanel.add(wizardStepTitle, BorderLayout.NORTH);					
			}				
		}
		mainPanel.add(basePanel, BorderLayout.CENTER);
		// Page Up and Page Down also use the focused-window input map, so they scroll the page
		// even while a text field has focus.
		addKeyAction(basePanel, "PageDownAction", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
					pageUpDown(true);
				}
			});
		addKeyAction(basePanel, "PageUpAction", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
					pageUpDown(false);
				}
			});
		// The header is added in every mode. Outside PAGE mode it holds only the attention panel.
		basePanel.add(createHistoryButtons(), BorderLayout.NORTH);
		
		// The button row puts a separator line on top and right-aligns the buttons, laid out left
		// to right by BoxLayout.
		if (rendererType == RendererType.WIZARD) {
			JPanel p = new JPanel(new BorderLayout());
			p.add(new JPanelButtons(null), BorderLayout.NORTH);
			p.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			p.setOpaque(false);
			wizardButtons = new JPanel(null);
			BoxLayout boxLayout = new BoxLayout(wizardButtons, BoxLayout.X_AXIS);
			wizardButtons.setLayout(boxLayout);
			wizardButtons.setOpaque(false);
			p.add(wizardButtons, BorderLayout.EAST);
			mainPanel.add(p, BorderLayout.SOUTH);			
		} else if (rendererType == RendererType.DIALOG) {
			JPanel p = new JPanel(new BorderLayout());
			p.add(new JPanelButtons(null), BorderLayout.NORTH);
			p.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			p.setOpaque(false);
			dialogButtons = new JPanel(null);
			BoxLayout boxLayout = new BoxLayout(dialogButtons, BoxLayout.X_AXIS);
			dialogButtons.setLayout(boxLayout);
			dialogButtons.setOpaque(false);			
			p.add(dialogButtons, BorderLayout.EAST);
			
			mainPanel.add(p, BorderLayout.SOUTH);
		}
	}

	void dialogManuallyClosed() {
		if (uiDialog != null) {
			JButton lastButton = null;
			// Escape clicks the last button in the dialog's or wizard's button row. When a cancel button
			// exists it is always added last, so Escape behaves like cancel. Without any button
			// the dialog is disposed and the controller is told directly.
			JPanel buttons = dialogButtons != null ? dialogButtons : wizardButtons;
			// The scan runs from the end because the row can end in a spacer: with confirm buttons
			// but no cancel text, the last component is a rigid area. Escape is only bound in
			// dialog and wizard modes, where one of the two panels exists.
			for (int i = (buttons.getComponentCount()-1); i >= 0; i--) {
				Component component = buttons.getComponent(i);
				if (component instanceof JButton) {
					lastButton = (JButton)component;
					break;
				}
			}
			
			if (lastButton != null) {
				// doClick runs that button's listeners just like a mouse click, including
				// navigation or disposing the dialog.
				lastButton.doClick();
			} else {
				uiDialog.dispose();
				controller.dialogClosed();
			}
		}
	}
		
	/**
	 * Index 0 records whether the find panel is shown. Index 1 holds the auto-refresh setting from
	 * before it was shown, which hideFindDialog restores. The array is also the lock shared by
	 * both methods.
	 */
	private final boolean[] spVisible = new boolean[] {false, false};
	public void showFindDialog() {
		synchronized(spVisible) {
			if(!spVisible[0]) {
				spVisible[1] = isAllowAutoRefresh();
				// Auto-refresh is switched off for as long as the find panel is shown.
				if(spVisible[1]) setAllowAutoRefresh(false);
				mainPanel.add(sp, BorderLayout.SOUTH);
				spVisible[0] = true;
				sp.activate();
				mainPanel.validate();
			}
			// Focus goes to the search field on every call, even when the panel was already
			// visible.
			sp.requestSearchFocus();
		}
	}
	
	protected void hideFindDialog() {
		synchronized(spVisible) {
			if(spVisible[0]) {
				mainPanel.remove(sp);
				spVisible[0] = false;
				setAllowAutoRefresh(spVisible[1]);
				mainPanel.validate();
			}
		}
	}	
	
	private void pageUpDown(boolean pgdn) {
		JComponent jc = current;
		if(jc != null) {
			// Only direct children of the current page are checked, from last to first, and only
			// the first JScrollPane found is scrolled. Scroll panes nested deeper are not reached.
			for(int i = jc.getComponentCount() - 1; i >= 0; i--) {
				Component comp = jc.getComponent(i);
				if(comp instanceof JScrollPane) {
					JScrollPane jsp = (JScrollPane) comp;
					JScrollBar vsb = jsp.getVerticalScrollBar();
					
					int viewportHeight = vsb.getVisibleAmount();					
					final int unitIncrement = 24;
					// Scrolls one viewport less one 24 px overlap, but never less than 24.
					// Example: a 400 px viewport scrolls 376, while a 30 px one gives max(24, 6) =
					// 24. setValue clamps the result to the scroll bar's range.
					int scrollAmount = Math.max(unitIncrement, viewportHeight - unitIncrement);					
					
					vsb.setValue(vsb.getValue() + scrollAmount * (pgdn ? 1 : -1));
					return;
				}
			}
		}
	}
	
	private void addKeyAction(JComponent comp, String actionNameKey, KeyStroke keyStroke, Action action) {
		// The action is stored under a name in the action map, and the keystroke is bound to that
		// name in the focused-window input map.
		comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, actionNameKey);
		comp.getActionMap().put(actionNameKey, action);		
	}	
	
	public void setHistoryEnabled(boolean backEnabled, boolean forwardEnabled) {
		// Only PAGE mode creates the back button, so in dialog and wizard modes this call changes
		// nothing. addActionListener does not tie the buttons' enabled state to the actions, so
		// both are set here.
		if(back != null) {
			backAction.setEnabled(backEnabled);
			forwardAction.setEnabled(forwardEnabled);
			refreshAction.setEnabled(true);
			refresh.setEnabled(true);
			back.setEnabled(backEnabled);
			forward.setEnabled(forwardEnabled);
		}
	}
	/**
	 * Exists only in PAGE mode. render and showLoginDialog check it for null before setting the
	 * page title.
	 */
	private JLabel titleLabel;
	/**
	 * Built once by the static initializer and shared by every instance.
	 */
	private static ImageIcon genBack;
	private static ImageIcon genForward;
	private static ImageIcon genRefresh;
	private Component createHistoryButtons() {
		JPanel outer = new JPanel(new BorderLayout());
		outer.setBorder(BorderFactory.createEmptyBorder(0, 0, OUTER_BORDER_SPACING, 0));
		outer.setOpaque(false);

		if(rendererType == RendererType.PAGE) {
			titleLabel = new JLabel("UI Name");//$NON-NLS-1$
			titleLabel.setFont(settings.getFont(StyledText.Size.HUGE, StyledText.Style.BOLD, false));
			outer.add(titleLabel, BorderLayout.WEST);

			JPanel p = new JPanel(null);
			p.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			p.setAlignmentX(Component.RIGHT_ALIGNMENT);
			outer.add(p, BorderLayout.CENTER);
			p.setOpaque(false);
			
			// One UI object is shared by the three history buttons. On rollover it draws a
			// translucent 2.5 px ring over the icon, the focus rectangle hugs the icon, and a
			// pressed icon shifts 1 px right and down.
			BasicButtonUI ui = new BasicButtonUI() {
				@Override
				public void paint(Graphics g, JComponent c) {
					if(!(c instanceof JButton)) return;
					super.paint(g, c);
					JButton jb = (JButton) c;
					if(jb.isRolloverEnabled() && jb.getModel().isRollover()) {
						Graphics2D g2d = (Graphics2D) g;
						// The antialiasing hint is saved and put back so the ring's setting does
						// not leak into later painting with the same Graphics.
						Object previousAntialias = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
						g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						g2d.setColor(new Color(0, 0, 0, 40));
						g2d.setStroke(new BasicStroke(2.5F));
						g2d.drawOval(5, 2, 20, 20);
						g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, previousAntialias);
					}
				}
				@Override
				protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
					BasicGraphicsUtils.drawDashedRect(g, iconRect.x, iconRect.y, iconRect.width, iconRect.height);
				}
				@Override
				protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
					if(!(c instanceof JButton)) return;					
                    JButton jb = (JButton) c;
                    final Rectangle r = new Rectangle(iconRect);					
                    if(jb.getModel().isArmed() || jb.getModel().isPressed()) {
                    	// The icon is moved on a copy of iconRect, so the caller's rectangle is
                    	// left untouched.
                    	r.x++;
                    	r.y++;
                    }
					super.paintIcon(g, c, r);
				}
			};
			back = new JButton(genBack);
			back.setUI(ui);
			back.setBorder(null);
			back.setOpaque(false);
			back.setToolTipText("Back");//$NON-NLS-1$
			back.setEnabled(false);
			// The buttons listen to the same Action objects that getBackAction, getForwardAction
			// and getRefreshAction return, so a button click and a menu item built from them do
			// the same thing.
			back.addActionListener(backAction);
			forward = new JButton(genForward);
			forward.setUI(ui);
			forward.setBorder(null);
			forward.setOpaque(false);
			forward.setToolTipText("Forward");//$NON-NLS-1$
			forward.setEnabled(false);
			forward.addActionListener(forwardAction);
			refresh = new JButton(genRefresh);
			refresh.setUI(ui);
			refresh.setBorder(null);
			refresh.setOpaque(false);
			refresh.setToolTipText("Refresh");//$NON-NLS-1$
			refresh.setEnabled(false);
			refresh.addActionListener(refreshAction);
			p.add(back);
			p.add(forward);
			p.add(refresh);
		}
		// Present in every mode. setAttentionMessages fills it with one warning label per message,
		// stacked vertically.
		attentionPanel = new JPanel(null);
		attentionPanel.setLayout(new BoxLayout(attentionPanel, BoxLayout.Y_AXIS));
		attentionPanel.setOpaque(false);
		outer.add(attentionPanel, BorderLayout.SOUTH);
		return outer;
	}

	public void setController(AppUIController appUIController) {
		this.controller = appUIController;
		renderer.setController(this.controller);
	}
	
	private boolean rendered = false;
	public void render(UIClientResponse response, boolean isRefresh) {
		// Marks that a real page has been shown, so a later showLoginDialog skips drawing its
		// placeholder page.
		this.rendered = true;

		updateColorScheme(response);
		
		this.mainPage = response.getPage();
		
		// Closes any progress dialog left over from the request that produced this response.
		progressDone();
		JComponent createWidget = null;

		if(this.titleLabel != null) this.titleLabel.setText(this.mainPage.getTitle());
		
		// The top-level ancestor is a Frame or a Dialog once the panel is in a window. Otherwise
		// the window title is simply not set.
		Container topLevelAncestor = this.basePanel.getTopLevelAncestor();
		String title = null;
		if(mainPage instanceof WizardPage) {
			title = ((WizardPage) mainPage).getWizardTitle();			
			wizardStepTitle.setText(mainPage.getTitle());
		} else {
			title = mainPage.getTitle();
			if (response.getName() != null) {
				// Example: page title "Jobs" with response name "node1" gives the window title
				// "Jobs - node1".
				title += " - " + response.getName();
			}
		}
		if(topLevelAncestor instanceof Frame) {
			((Frame) topLevelAncestor).setTitle(title);
		} else if(topLevelAncestor instanceof java.awt.Dialog) {
			((java.awt.Dialog) topLevelAncestor).setTitle(title);
		}

		//render the page
		try {
			// If building the page fails, an error box is shown and createWidget stays null, so
			// the previous page remains on screen.
			createWidget = renderer.createPage(this.mainPage, isRefresh);
		} catch (Throwable t) {
			showErrorMessage("Error", "Unable to create ui components", t);
		}
		
		if(this.sp != null) {
			// The find panel is pointed at the new page's text, so searches never run over a page
			// that has been removed.
			sp.setSearcher(this.renderer.getTextSearcher());
		}
		
		//update the panel
		if(createWidget != null) {
			if(this.current != null) this.basePanel.remove(this.current);
			this.current = createWidget;
			this.basePanel.add(createWidget, BorderLayout.CENTER);
		}
		
		this.basePanel.validate();
		
		// The dialog or wizard buttons are rebuilt on every render from the new page's confirms or
		// wizard requests.
		if(this.mainPage instanceof WizardPage) {
			WizardPage wp = (WizardPage) this.mainPage;
			updateWizardButtons(wp);
		} else if(this.mainPage instanceof com.lorrovia.grid.ui.meta.widget.Dialog) {
			com.lorrovia.grid.ui.meta.widget.Dialog dialog = (com.lorrovia.grid.ui.meta.widget.Dialog) this.mainPage;
			updateDialogButtons(dialog);
		}
		
		// Focus goes first to the widget renderer's choice, then to focusComponent, and last to
		// mainPanel.
		JComponent focus = renderer.getFocusComponent() != null ? renderer.getFocusComponent() : this.focusComponent;
		if(focus == null) focus = this.mainPanel;
		if(focus != null) {
			final JComponent f = focus;
			// The request is queued on the event dispatch thread, so it runs after events already
			// waiting there.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					f.requestFocusInWindow();
				}
			});
		}
	}

	private void setSettings(UIClientResponse.ColorScheme colorScheme) {
		// Updating settings alone would not recolour the existing panels, so both backgrounds are
		// reset and repainted.
		this.settings.setColorScheme(colorScheme);
		this.basePanel.setBackground(this.settings.getBACKGROUND());
		this.basePanel.repaint();
		this.mainPanel.setBackground(this.settings.getBACKGROUND());
		this.mainPanel.repaint();
	}

	public void showThisDialogOrWizardIfNeeded() {
		// Acts only while the dialog is hidden, so repeated renders inside a dialog that is
		// already open do not resize or move it.
		if (uiDialog != null && !uiDialog.isVisible()) {
			uiDialog.pack();

			// adjust the height and the width
			{
				final int minHeight = 180;
				if (uiDialog.getHeight() < minHeight) {
					uiDialog.setSize(uiDialog.getWidth(), minHeight);
				} else {
					// Height is clamped to the range from 180 to the smaller of the screen height
					// minus 100 and 600. Example: a packed height of 900 on a 1080 px screen
					// becomes min(980, 600) = 600, and 150 becomes 180.
					int maxHeight = Math.min(uiDialog.getGraphicsConfiguration().getBounds().height-100, 600);
					if (uiDialog.getHeight() > maxHeight) {
						uiDialog.setSize(uiDialog.getWidth(), maxHeight);
					}
				}

				final int minWidth = 230;
				if (uiDialog.getWidth() < minWidth) {
					uiDialog.setSize(minWidth, uiDialog.getHeight());
				} else {
					// Width follows the same rule, with a floor of 230 and a cap of 800 or the
					// screen width minus 100. Example: 1000 on a 1920 px screen becomes 800.
					int maxWidth = Math.min(uiDialog.getGraphicsConfiguration().getBounds().width-100, 800);
					if (uiDialog.getWidth() > maxWidth) {
						uiDialog.setSize(maxWidth, uiDialog.getHeight());
					}
				}
			}
				
			// Centres the dialog on the owner frame when one exists, otherwise on this view's
			// panel.
			if(ownerFrame != null) {
				uiDialog.setLocationRelativeTo(ownerFrame);
			} else {
				uiDialog.setLocationRelativeTo(basePanel);
			}
			uiDialog.setVisible(true);
		}
	}	

	protected void updateDialogButtons(
			final com.lorrovia.grid.ui.meta.widget.Dialog dialog) {
		// The row is cleared first, because each render adds the full set of buttons again.
		if(dialogButtons.getComponentCount() > 0) dialogButtons.removeAll();
			
		int i = 0;				
		for (final com.lorrovia.grid.ui.meta.widget.Dialog.DialogConfirm confirmer : dialog.getDialogConfirms()) {
			// A 6 px gap goes between confirm buttons and one more after the last. Example: two
			// confirms and no cancel text give [A][gap][B][gap], so Escape clicks B.
			if (i > 0) {
				dialogButtons.add(Box.createRigidArea(new Dimension(6, 6)));
			}

			final JButton b = new JButton(confirmer.getText());
			setButtonStyle(b);
			b.setEnabled(confirmer.isEnabled());
			// Multi-line tool tips are turned into HTML so each line shows on its own line.
			b.setToolTipText(formatToolTip(confirmer.getToolTip()));
			dialogButtons.add(b);
			b.addActionListener(new ActionListener() {					
				public void actionPerformed(ActionEvent e) {
					// Confirm clicks run navigation on a background thread, keeping the event
					// thread free.
					doProcessNav(confirmer, e);
				}
			});
			i++;
		}

		if (i > 0) {
			dialogButtons.add(Box.createRigidArea(new Dimension(6, 6)));
		}

		String dialogCancelText = dialog.getDialogCancelText();
		// A cancel button named "Cancel" is added only when the dialog has neither cancel text nor
		// confirms, so such a dialog never ends up with no button at all.
		if (dialogCancelText == null && dialog.getDialogConfirms().isEmpty()) {
			dialogCancelText = "Cancel";
		}
		if (dialogCancelText != null) {
			JButton b = new JButton(dialogCancelText);
			setButtonStyle(b);

			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Cancel closes the dialog and tells the controller, without running any
					// navigation.
					uiDialog.dispose();
					controller.dialogClosed();
				}
			});
			dialogButtons.add(b);
		}

		dialogButtons.revalidate();
	}
	
	@SuppressWarnings("unchecked")
	protected void updateWizardButtons(WizardPage wp) {
		this.wizardButtons.removeAll();
		// A 50 px leading spacer keeps a minimum width at the left of the wizard button row.
		this.wizardButtons.add(Box.createRigidArea(new Dimension(50, 6)));			

		// A finished page shows only a Close button. Otherwise Back, Next, Finish and Cancel are
		// built from the page's requests.
		if (wp.isFinishedPage()) {
			//Finished page
			updateWizardButtonsFinished(wp.getCloseRequest());
		} else {
			updateWizardButtons(wp.getPrevRequest(), wp.getNextRequest(), wp.getFinishRequest(), null);
		}
		
		this.wizardButtons.revalidate();
	}
	
	protected void updateWizardButtonsFinished(final Activity closeActivity) {
		// Close runs closeActivity when there is one. With none, it disposes the dialog and tells
		// the controller.
		JButton b = new JButton("Close");//$NON-NLS-1$
		setButtonStyle(b);
		// Only the first Close button becomes the fallback focus target, because focusComponent is
		// never cleared here.
		if(this.focusComponent == null) this.focusComponent = b;
		b.requestFocusInWindow();
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (closeActivity != null) {
					doProcessNav(closeActivity, e);
				} else {
					uiDialog.dispose();
					controller.dialogClosed();
				}
			}
		});
		this.wizardButtons.add(b);
	}
	
	protected void updateWizardButtons(final Activity backActivity, final Activity nextActivity, final Activity finishActivity, final Activity closeActivity) {
		// The titles and acts arrays line up by index. Cancel's slot is always null, and isCancel
		// is taken from its last position rather than from a null activity.
		String[] titles = { "Back", "Next", "Finish", "Cancel" };
		Activity[] acts = { backActivity, nextActivity, finishActivity, null };
		for(int i = 0; i<acts.length; i++) {
			JButton b = new JButton(titles[i]);
			setButtonStyle(b);
			// Gaps go only before Finish and Cancel (i > 1), so Back and Next sit side by side.
			if(i > 1) this.wizardButtons.add(Box.createRigidArea(new Dimension(6, 6)));			
			this.wizardButtons.add(b);
			
			final boolean isCancel = (i == acts.length-1);
			final Activity act = acts[i];
			// Back, Next or Finish without an activity is disabled and gets no listener. Cancel is
			// always enabled.
			if(act == null && !isCancel) {
				b.setEnabled(false);
			} else {
				b.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						// Cancel always closes the dialog and notifies the controller. Buttons
						// with an activity navigate with it.
						if(isCancel || (act == null && closeActivity == null)) {
							//Cancel button or close/finish whole wizard
							uiDialog.dispose();
							controller.dialogClosed();
						} else {
							if(act != null) {
								doProcessNav(act, e);
							} else {
								doProcessNav(closeActivity, e);
							}
						}
					}
				});						
			}
		}			
	}
	
	private int getJOptionPaneIconType(MessageBoxData mb) {
		// Maps the message box icon to a JOptionPane message type. Ok maps to the plain type, with
		// no icon.
		int iconType = JOptionPane.PLAIN_MESSAGE;
		switch(mb.getIcon()) {
		case Error: iconType = JOptionPane.ERROR_MESSAGE; break;
		case Information: iconType = JOptionPane.INFORMATION_MESSAGE; break;
		case Ok: iconType = JOptionPane.PLAIN_MESSAGE; break;
		case Question: iconType = JOptionPane.QUESTION_MESSAGE; break;
		case Warning: iconType = JOptionPane.WARNING_MESSAGE; break;
		}
		return iconType;
	}
	
	private int getJOptionPaneOptionType(MessageBoxData mb) {
		// The OK type is not used for display, because showMessageBox shows a plain message dialog
		// for it and never asks for an option type.
		int optionType = JOptionPane.YES_NO_OPTION;
		switch(mb.getType()) {
		case OK: optionType = JOptionPane.YES_NO_OPTION; break;
		case OKCANCEL: optionType = JOptionPane.OK_CANCEL_OPTION; break;
		case YESNO: optionType = JOptionPane.YES_NO_OPTION; break;
		}
		return optionType;
	}

	/**
	 * Null and single-line tips are returned unchanged. Multi-line tips become HTML, with each
	 * line escaped and prefixed by a non-breaking space: "a\nb" becomes
	 * "<html>&nbsp;a<br>&nbsp;b<br></html>".
	 */
	public static String formatToolTip(String toolTipText) {
		if (toolTipText == null || toolTipText.indexOf('\n') == -1) {
			return toolTipText;
		}

		StringBuilder sb = new StringBuilder("<html>");
		// String.split drops trailing empty parts, so "a\n" becomes "<html>&nbsp;a<br></html>"
		// with a single line.
		String[] split = toolTipText.split("\n");
		for (String s : split) {
			sb.append("&nbsp;");
			sb.append(HTMLUtil.HTMLEscape(s));
			sb.append("<br>");
		}
		sb.append("</html>");

		return sb.toString();
	}
	
	private boolean showRequests;

	public boolean isTraceClick(ActionEvent e) {
		// A click counts as a trace click when showRequests is on or Shift was held. Example: with
		// showRequests off, only a Shift-click traces.
		return showRequests || (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
	}

	public static boolean isOpenInNewWindowClick(ActionEvent e) {
		// Ctrl held during the click requests that the target opens in a new window.
		return (e.getModifiers() & ActionEvent.CTRL_MASK) != 0;
	}

	/**
	 * Navigation runs on a new daemon thread so the event thread stays responsive, and a pending
	 * request does not keep the JVM alive. A new window is requested only for Link or Button
	 * activities clicked with Ctrl.
	 */
	private void doProcessNav(final Activity nav, final ActionEvent e) {
		new Thread() {
			{
				setDaemon(true);
			}
			public void run() {

				controller.processNavigation(nav, isTraceClick(e), isOpenInNewWindowClick(e) && (nav instanceof Link || nav instanceof Button));
			};
		}.start();
	}
	
	public void showErrorMessage(String title, String message, Throwable t) {
		// & is escaped first so the entities added for < and > are not escaped again. Example:
		// "a<b" becomes "a&lt;b".
		message = message.replaceAll("&","&amp;");
		message = message.replaceAll("<","&lt;");
		message = message.replaceAll(">","&gt;");

		if(t!=null) {
			// The stack trace goes after a blank line, so it becomes two <br> tags once line
			// breaks are converted below.
			message+="\n\n";
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			message+=sw.toString();
		} 
		
		// Any line break form becomes <br>, and spaces become &nbsp; so the indentation of stack
		// trace lines survives HTML rendering.
		message = message.replaceAll("\r\n|[\r\n]", "<br>");
		message = message.replaceAll(" ","&nbsp;");
		
		// The <html> wrapper makes JOptionPane render the text as HTML, which turns the <br> and
		// &nbsp; entities into layout.
		JOptionPane.showMessageDialog(this.basePanel, "<html>"+message+"</html>", title, JOptionPane.ERROR_MESSAGE);
	}	

	public LoginDetails showLoginDialog(List<String> sessionProviders) {
		
		// Before any real response arrives, a placeholder welcome page is put behind the login
		// dialog so the window is not blank.
		if(!this.rendered) {
			Page page = getFirstPage();
			Container topLevelAncestor = this.basePanel.getTopLevelAncestor();
			if(topLevelAncestor instanceof Frame) {
				((Frame) topLevelAncestor).setTitle(page.getTitle());
			}
			if(this.titleLabel != null) this.titleLabel.setText(page.getTitle());
			if(this.current != null) this.basePanel.remove(this.current);
			
			this.current = renderer.createPage(page, false);
			this.basePanel.add(this.current, BorderLayout.CENTER);
			this.basePanel.validate();
		}
		
		JDialog loginDialog = null;
		if(uiDialog != null) { 
			// When this view is itself a dialog, the login dialog is owned by it, so document
			// modality blocks that dialog instead of the main frame.
			loginDialog = new JDialog(uiDialog, "Login...", Dialog.ModalityType.DOCUMENT_MODAL);
		} else {
			loginDialog = new JDialog(ownerFrame, "Login...", Dialog.ModalityType.DOCUMENT_MODAL);
		}
		loginDialog.addWindowListener(new SwingRendererFactory.WindowTracker(loginDialog));
		final JDialog login = loginDialog;
		login.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Undecorated, so there is no title bar close button. Only OK, Cancel or Escape close the
		// dialog.
		login.setUndecorated(true);
		
		JPanel panel = new CPanel(new BorderLayout(), true, false, settings);
		login.getContentPane().add(panel, BorderLayout.CENTER);
		JLabel message;
		panel.add(message=new JLabel("Please Login..."), BorderLayout.NORTH);
		
		// Labels go in the west grid and fields in the east one. Both use GridLayout(3, 1, 0, 4),
		// so each label lines up with its field.
		JPanel spl = new CPanel(new GridLayout(3,1,0,4), false, false, settings);
		spl.setBorder(BorderFactory.createEmptyBorder(4, 16, 4, 3));
		panel.add(spl, BorderLayout.WEST);

		JPanel spr = new CPanel(new GridLayout(3,1,0,4), false, false, settings);
		spr.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 16));
		panel.add(spr, BorderLayout.EAST);
		JLabel label;
		
		label = new JLabel("User");
		label.setHorizontalAlignment(SwingConstants.RIGHT);		
		label.setFont(settings.getFont(StyledText.Size.NORMAL, StyledText.Style.NORMAL, false));
		spl.add(label);

		label = new JLabel("Password");
		label.setHorizontalAlignment(SwingConstants.RIGHT);		
		label.setFont(settings.getFont(StyledText.Size.NORMAL, StyledText.Style.NORMAL, false));
		spl.add(label);
		
		label = new JLabel("Provider");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setFont(settings.getFont(StyledText.Size.NORMAL, StyledText.Style.NORMAL, false));
		spl.add(label);
		
		final JTextField user = new JTextField(12);
		user.setFont(settings.getFont(StyledText.Size.NORMAL, StyledText.Style.NORMAL, false));
		spr.add(user);
		
		final JTextField pwd = new JPasswordField(12);
		spr.add(pwd);
		
		@SuppressWarnings("unchecked")
		final JComboBox cb = new JComboBox();
		cb.setFont(settings.getFont(StyledText.Size.NORMAL, StyledText.Style.NORMAL, false));
		
		// With an empty provider list the combo box has no items, and the provider in the result
		// is null.
		for(String p:sessionProviders) cb.addItem(p);
		
		spr.add(cb);

		JPanel sp = new CPanel(new FlowLayout(), false, false, settings);
		panel.add(sp, BorderLayout.SOUTH);
		
		message.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		message.setFont(settings.getFont(StyledText.Size.NORMAL, StyledText.Style.ITALIC, false));
		
		// Defaults to cancelled, so every way of closing other than OK yields a null result. It is
		// held in an array so the listener can write to it.
		final boolean[] cancelled = { true };
		
		JButton ok = new JButton("OK");
		setButtonStyle(ok);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				cancelled[0] = false;
				login.dispose();
				controller.dialogClosed();
			}
		});
		sp.add(ok, BorderLayout.SOUTH);
		// Enter triggers OK. ok must already sit under the login dialog's content pane, or
		// getRootPane would return null.
		ok.getRootPane().setDefaultButton(ok);
		
		JButton cancel = new JButton("Cancel");
		setButtonStyle(cancel);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				login.dispose();
				controller.dialogClosed();
			}
		});
		sp.add(cancel, BorderLayout.SOUTH);
		
		// A KeyListener only fires for the component that has focus, so the same Escape handler is
		// added to the dialog and to every focusable child.
		KeyListener escapeListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					login.dispose();
					controller.dialogClosed();
				}
			}
		};
		login.addKeyListener(escapeListener);
		user.addKeyListener(escapeListener);
		pwd.addKeyListener(escapeListener);
		cb.addKeyListener(escapeListener);
		ok.addKeyListener(escapeListener);
		cancel.addKeyListener(escapeListener);
		
		login.pack();
		login.setLocationRelativeTo(ownerFrame);
		// setVisible blocks on this modal dialog until it is disposed, so the fields are read only
		// after OK, Cancel or Escape.
		login.setVisible(true);
		LoginDetails ld = null;
		if(!cancelled[0]) {
			ld = new LoginDetails();
			ld.user = user.getText();
			ld.password = pwd.getText();
			ld.provider = (String) cb.getSelectedItem();
		}
		return ld;		
	}
	
	/**
	 * Shared styling for every button built here: the renderer's button UI and border, no opaque
	 * fill, and the normal font.
	 */
	private void setButtonStyle(JButton ok) {
		ok.setUI(buttonUI);
		ok.setBorder(buttonBorder);
		ok.setOpaque(false);
		ok.setFont(settings.getFont(StyledText.Size.NORMAL, StyledText.Style.NORMAL, false));
	}

	/**
	 * Builds the placeholder page shown behind the first login: an image on the left, and on the
	 * right an empty line followed by an information icon with a bold welcome label.
	 */
	private Page getFirstPage() {
		Page p = new Page("Lawson Grid Management Pages");
		VerticalPanel vp = p.add(new VerticalPanel());
		HorizontalPanel hp = vp.add(new HorizontalPanel());
		hp.add(new com.lorrovia.grid.ui.meta.widget.Image("/img/lars_hardhat.png"), com.lorrovia.grid.ui.meta.widget.iface.Container.VAlign.TOP);
		VerticalPanel rvp = hp.add(new VerticalPanel(), com.lorrovia.grid.ui.meta.widget.iface.Container.VAlign.TOP);
		rvp.add(new Label(""));
		HorizontalPanel rhp = rvp.add(new HorizontalPanel(new Widget[] { com.lorrovia.grid.ui.meta.widget.Image.Images.INFORMATION16.getImage(), new Label("Welcome...", StyledText.Style.BOLD) }));
		rhp.setSpacing(true);
		return p;
	}

	public JPanel wrap(JComponent c, String orientation) {
		// Puts a component into a fresh BorderLayout panel at the given edge, so it keeps its
		// preferred size along that edge.
		JPanel jp = new CPanel(new BorderLayout(), false, false, settings);
		jp.add(c, orientation);
		return jp;
	}


	public void showErrorMessage(String title, String message) {
		showErrorMessage(title, message, null);
	}


	public JComponent getComponent() {
		return mainPanel;
	}

	public void disposeDialog() {
		if(uiDialog != null) uiDialog.dispose();
	}

	public void setErrorField(String inputValidationErrorFieldId) {
		renderer.setErrorField(inputValidationErrorFieldId);
	}

	/**
	 * The file chooser is created lazily under this lock and reused, so later save dialogs open in
	 * the last directory used.
	 */
	private final JFileChooser[] jfc = new JFileChooser[]{ null };
	
	private JFileChooser getJFileChooser() {
		synchronized(jfc) {
			if(jfc[0] == null) jfc[0] = new JFileChooser();
			return jfc[0];
		}
	}
	
	public File showSaveFileDialog(String name, String contentType, final boolean[] openAfterSave) {
		JFileChooser jfc = this.getJFileChooser();
		// The suggested file name is placed in the chooser's current directory.
		jfc.setSelectedFile(new File(jfc.getCurrentDirectory(), name));
		JCheckBox open = new JCheckBox("Open after download");
		jfc.setAccessory(open);
		final int showSaveDialog = jfc.showSaveDialog(basePanel);
		if (showSaveDialog == JFileChooser.APPROVE_OPTION) {
			// The flag is only ever set to true, and only when the save is approved with the box
			// ticked. The caller's starting value is otherwise left as it was.
			if(open.isSelected() && openAfterSave != null && openAfterSave.length > 0) openAfterSave[0] = true;
			return jfc.getSelectedFile();
		} else {
			return null;
		}
	}

	public void showTextArea(String title, String textArea) {
		String[] text = textArea.split("\n");
		int max = 10;
		for(String s:text) max=Math.max(max, s.length());
		// Rows are the line count capped at 50, and columns the longest line, at least 10, capped
		// at 80, with one extra of each. Example: three lines, the longest 120 chars, give a 4 x
		// 81 area.
		final int rows = text.length > 50 ? 50 : text.length;
		final int cols = max > 80 ? 80 : max;
		
		final JTextArea jta = new JTextArea ( rows+1,cols+1 );
		jta.setFont(new Font( "Monospaced", Font.PLAIN, 11 ));
		jta.setEditable ( false );
		jta.setText(textArea);
		
		final JScrollPane jsp= new JScrollPane ( jta );
		
		// A modal dialog, so this call returns only after the dialog is dismissed.
		final JDialog d = new JDialog(ownerFrame, title, true);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(jsp);
		
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton button = new JButton("Ok");
		setButtonStyle(button);
		
		buttons.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				d.dispose();
			}
		});
		panel.add(buttons, BorderLayout.SOUTH);
		
		d.getContentPane().add(panel);
		d.pack();
		d.setLocationRelativeTo(basePanel);
		d.setVisible(true);
	}
	
	public void setBusy(boolean inProgress) {
		if(inProgress) {
			// Only basePanel's cursor changes. Child components that set their own cursor keep it.
			basePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			basePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	
	static void drawShadow(Graphics2D g, Shape... shapes) {
		// Draws four layers, offset 4 px down and right and then stepping back 1 px per layer,
		// with alpha 20, 30, 40 and 50. The layers nearest the shape are darkest. The four -1
		// translations cancel the first +4, so the caller's transform ends up where it began.
		final int offset = 4;
		g.translate(offset, offset);
		for(int step = 0; step < offset; step++) {
			g.setColor(new Color(0, 0, 0, 20 + step * 10));
		    for(int i = 0; i < shapes.length; i++) g.fill(shapes[i]);
		    g.translate(-1, -1);
		}		
	}
	
	static {
		
		{
			// Each icon is a 30 x 24 canvas. After a shift of (4, 1), a 22 px circle is centred on
			// (11, 11), and the shapes are drawn over it with a shadow, a white-to-blue gradient
			// and a black outline.
			BufferedImage genBackImg = new BufferedImage(30, 24, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = genBackImg.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.translate(4, 1);
			
			GeneralPath arrow = new GeneralPath();
			// A left-pointing arrow: its tip is at (4, 11), with the head from x = 4 to 12 and the
			// shaft reaching to x = 18.
			arrow.moveTo(4, 11);
			arrow.lineTo(12, 3);
			arrow.lineTo(12, 8);
			arrow.lineTo(18, 8);
			arrow.lineTo(18, 14);
			arrow.lineTo(12, 14);
			arrow.lineTo(12, 19);
			arrow.closePath();
			
			g.setColor(Color.WHITE);
			g.fillOval(1, 1, 21, 21);
			g.setColor(Color.LIGHT_GRAY);
			g.drawOval(0, 0, 22, 22);
			
			drawShadow(g, arrow);
			
			g.setPaint(new GradientPaint(4, 4, new Color(255, 255, 255), 18, 18, new Color(0, 0, 255)));
			g.fill(arrow);

			g.setColor(Color.BLACK);
			g.draw(arrow);
			
			genBack = new ImageIcon(genBackImg);			
		}
		
		{
			BufferedImage genForwardImg = new BufferedImage(30, 24, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = genForwardImg.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.translate(4, 1);
			
			GeneralPath arrow = new GeneralPath();
			arrow.moveTo(4, 11);
			arrow.lineTo(12, 3);
			arrow.lineTo(12, 8);
			arrow.lineTo(18, 8);
			arrow.lineTo(18, 14);
			arrow.lineTo(12, 14);
			arrow.lineTo(12, 19);
			arrow.closePath();
			
			// The forward arrow is the back arrow turned 180 degrees about the circle's centre, so
			// it points right in the same spot.
			arrow.transform(AffineTransform.getRotateInstance(Math.PI, 11, 11));
			
			g.setColor(Color.WHITE);
			g.fillOval(1, 1, 21, 21);
			g.setColor(Color.LIGHT_GRAY);
			g.drawOval(0, 0, 22, 22);
			
			drawShadow(g, arrow);
			
			g.setPaint(new GradientPaint(4, 4, new Color(255, 255, 255), 18, 18, new Color(0, 0, 255)));
			g.fill(arrow);

			g.setColor(Color.BLACK);
			g.draw(arrow);
			
			genForward = new ImageIcon(genForwardImg);
		}

		{
			BufferedImage genRefreshImg = new BufferedImage(30, 24, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = genRefreshImg.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.translate(4, 1);

			g.setColor(Color.WHITE);
			g.fillOval(1, 1, 21, 21);
			g.setColor(Color.LIGHT_GRAY);
			g.drawOval(0, 0, 22, 22);
			
			GeneralPath arrow = new GeneralPath();
			arrow.moveTo(3, 10);
			arrow.quadTo(3, 17, 10, 17);
			arrow.lineTo(10, 19);
			arrow.lineTo(14, 15);
			arrow.lineTo(10, 11);
			arrow.lineTo(10, 13);
			arrow.quadTo(7, 13, 7, 10);
			arrow.closePath();
			// The refresh icon is two curved arrows. The copy stays as drawn and the original is
			// turned 180 degrees about the centre, so the two arrows chase each other round the
			// circle.
			GeneralPath arrowCopy = (GeneralPath) arrow.clone();
			arrow.transform(AffineTransform.getRotateInstance(Math.PI, 11, 11));
			
			drawShadow(g, arrow, arrowCopy);
			
         	g.setPaint(new GradientPaint(4, 4, new Color(255, 255, 255), 18, 18, new Color(0, 0, 255)));
			g.fill(arrow);
			g.fill(arrowCopy);
			g.setColor(Color.BLACK);
			g.draw(arrow);
			g.draw(arrowCopy);
	
			genRefresh = new ImageIcon(genRefreshImg);	
		}
	}
	
	/**
	 * When the window closes, the controller is disposed. dispose() also calls this with a null
	 * event, which the method ignores.
	 */
	class Closer extends WindowAdapter { 
		public void windowClosing(WindowEvent e) { 
			if(controller!=null) controller.dispose();
		} 
	} 
	
	Closer closerInstance  = new Closer();

	/**
	 * Loaded on the first call that finds the resource and reads it. A missing or unreadable image
	 * leaves it null, so the next call tries again and the frame is left without an icon.
	 */
	private static Image cachedIcon = null;
	
	public static synchronized void setIcon(Frame frame) {
		if(frame != null) {
			if(cachedIcon == null) {
				final InputStream image = SwingRenderer.class.getClassLoader().getResourceAsStream("img/image_grid_icon32.png");
				if(image != null) {
					try { cachedIcon = ImageIO.read(image); } catch (IOException e) {}
				}
			}
			if(cachedIcon != null) frame.setIconImage(cachedIcon);
		}
	}

	

	public static AppUIRenderer createJFrameInstance(int width, int height) {
		return createJFrameInstance(width, height, null);
	}
	
	public AppUIRenderer createNewWindowInstance() {
		return createJFrameInstance(null);
	}

	public AppUIRenderer createDialogInstance() {
		return createModalInstance(ownerFrame, RendererType.DIALOG);
	}

	public AppUIRenderer createWizardInstance() {
		return createModalInstance(ownerFrame, RendererType.WIZARD);
	}

	public void setAttentionMessages(Collection<String> values) {
		attentionPanel.removeAll();
		if(values.size() == 0) {
			attentionPanel.setBorder(null);
		} else {
			attentionPanel.setBorder(BorderFactory.createTitledBorder("Attention"));
			for(String s:values) {
				JLabel label = new JLabel(s);
				label.setIcon(warningIcon);
				label.setForeground(settings.getLABEL());
				attentionPanel.add(label);
			}
		}
	}

	public boolean isCardVisible(String cardPanelId, String cardName) {
		return renderer.isCardVisible(cardPanelId, cardName);
	}
	
	public void progressDone() {
		synchronized(progress) {
			if(progress[0] != null) {
				progressOwner.setEnabled(true);
				progress[0].setVisible(false);				
				progress[0].dispose();
				progress[0] = null;
			}
		}
	}

	public AppUIRenderer createNewWindowInstance(Rectangle parentFrameBounds) {
		return createJFrameInstance(parentFrameBounds);
	}
	
	public AppUIRendererFactory getRendererFactory(NavType navType) {
		SwingRendererFactory swingRendererFactory = new SwingRendererFactory(this.ownerFrame, true);
		// Pages open in a new window get a copy of the settings, so colour or font changes there
		// stay in that window. Dialogs and wizards share this renderer's settings.
		swingRendererFactory.setSettings(navType == NavType.PAGE ? this.settings.getCopy() : this.settings);
		return swingRendererFactory;
	}
	
	/**
	 * Shared 16 x 16 warning sign for attention messages: a yellow triangle with a black outline
	 * and an exclamation mark drawn from two lines.
	 */
	private static Icon warningIcon  = new Icon() {
		public int getIconHeight() {
			return 16;
		}
		public int getIconWidth() {
			return 16;
		}
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(Color.black);
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			GeneralPath triangle = new GeneralPath();
			triangle.moveTo(8, 2);
			triangle.lineTo(14, 13);
			triangle.lineTo(2, 13);
			triangle.lineTo(8, 2);
			g2d.setColor(Color.YELLOW);
			g2d.fill(triangle);
			g2d.setColor(Color.BLACK);
			g2d.draw(triangle);
			g2d.drawLine(8, 6, 8, 9);
			g2d.drawLine(8, 11, 8, 11);
		}			
	};

	private JPanel wizardButtons;
	JPanel dialogButtons;
	private JLabel wizardStepTitle;


	
	public static AppUIRenderer createJFrameInstance() {
		return createJFrameInstance(800, 600);
	}
	
	public static AppUIRenderer createJFrameInstance(Rectangle parentFrameBounds) {
		return createJFrameInstance(800, 600, parentFrameBounds);
	}
	
	public static AppUIRenderer createJFrameInstance(int width, int height, Rectangle parentFrameBounds) {
		return null;
	}
	
	private static AppUIRenderer createModalInstance(Frame ownerFrame, RendererType type) {
		return null;
	}
	
	public static AppUIRenderer createWizardInstance(Frame ownerFrame) {
		return createModalInstance(ownerFrame, RendererType.WIZARD);
	}
	
	public static AppUIRenderer createDialogInstance(Frame ownerFrame)
	{
		return createModalInstance(ownerFrame, RendererType.DIALOG);
	}
	
	public static AppUIRenderer createInstance(Frame ownerFrame, UIClientRequest initialRequest) {
		// Picks the renderer mode from the first request's navigation type. A null request gives
		// null.
		if(initialRequest != null) {
			switch(initialRequest.getNavType()) {
			case DIALOG: return createDialogInstance(ownerFrame);
			case PAGE: return createJFrameInstance();
			case WIZARD: return createWizardInstance(ownerFrame);
			}
		}
		return null; 
	}	

	/**
	 * Launch commands that openDocument tries in order, with the file's absolute path appended as
	 * the last argument.
	 */
	private static final String[][] cmds = new String[][] {
		new String[] { "/usr/bin/open" },
		new String[] { "rundll32", "url.dll,FileProtocolHandler" },
		new String[] { "open" }
	};
	
	/**
	 * The window disabled while the progress dialog is shown. progressDone enables it again.
	 */
	private Component progressOwner = null;
	
	public void progressUpdate(int value, String message) {
		synchronized(progress) {
			// Holding the progress lock means creation and updates never interleave with
			// progressDone on another thread.
			_progressUpdate(value, message);
		}
	}

	private void _progressUpdate(int value, String message) {
		// The first call creates the dialog. Later calls only update the bar and the message, with
		// null shown as empty text.
		if(progress[0] == null) {
			if(uiDialog != null) {
				progress[0] = new JDialog(uiDialog, "Progress...", Dialog.ModalityType.DOCUMENT_MODAL);	
				progressOwner = uiDialog;
			} else {
				progress[0] = new JDialog(ownerFrame, "Progress...", Dialog.ModalityType.DOCUMENT_MODAL);
				progressOwner = ownerFrame;
			}
			// The owner is disabled so it ignores input until progressDone runs.
			progressOwner.setEnabled(false);
			progress[0].setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			progress[0].setUndecorated(true);
			
			JPanel panel = new CPanel(new BorderLayout(), true, false, settings);
			progress[0].getContentPane().add(panel, BorderLayout.CENTER);
			
			panel.add(progressText=new JLabel(message != null ? message : ""), BorderLayout.NORTH);
			panel.add(progressBar = new JProgressBar(0,100), BorderLayout.CENTER);
			panel.add(Box.createRigidArea(new Dimension(8, 12)), BorderLayout.WEST);
			panel.add(Box.createRigidArea(new Dimension(8, 12)), BorderLayout.EAST);
			
			JPanel sp = new CPanel(new FlowLayout(), false, false, settings);
			// 130 px of padding on each side of the Cancel button also sets the dialog's minimum
			// width.
			sp.setBorder(BorderFactory.createEmptyBorder(4, 130, 4, 130));
			panel.add(sp, BorderLayout.SOUTH);
			
			progressText.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
			progressText.setFont(settings.getFont(StyledText.Size.NORMAL, StyledText.Style.ITALIC, false));
			progressBar.setFont(settings.getFont(StyledText.Size.NORMAL, StyledText.Style.BOLD, false));
			JButton cancel = new JButton("Cancel");
			setButtonStyle(cancel);
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Cancel asks the controller to cancel the running request and closes the
					// dialog at once.
					controller.cancelCurrent();
					progressDone();
				}
			});
			sp.add(cancel, BorderLayout.SOUTH);			
						
			progressBar.setStringPainted(true);
			progressBar.setValue(value);
			
			progress[0].pack();
			progress[0].setLocationRelativeTo(basePanel);

			// setVisible on this modal dialog blocks, so it runs on its own thread. This method
			// then polls every 50 ms until the dialog is showing, while still holding the progress
			// lock.
			new Thread() {
				public void run() {
					progress[0].setVisible(true);
				};
			}.start();		
			
			while(!progress[0].isVisible()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}
			
		} else {
			progressBar.setValue(value);
			if(message == null) {
				progressText.setText("");
			} else {
				progressText.setText(message);
			}
			progress[0].validate();
		}
	}

	public void openDocument(File file) {
		// The first command whose process starts wins. The process is not waited on, and its exit
		// code is not checked.
		for(int i = 0 ; i < cmds.length; i++) {
			String[] cmd = new String[cmds[i].length + 1];
			System.arraycopy(cmds[i], 0, cmd, 0, cmds[i].length);
			cmd[cmd.length - 1] = file.getAbsolutePath();
			ProcessBuilder pb = new ProcessBuilder(cmd);
			try {
				pb.start();
			}catch (IOException e) {
				// An IOException from start, for example when the program is not found, moves on
				// to the next command.
				continue;
			}
			return;
		}
		// Reached only when every command fails to start.
		showErrorMessage("Could not open", "Unable to launch document " + file);
	}
	
	public boolean showMessageBox(MessageBoxData mb) {
		int iconType = getJOptionPaneIconType(mb);
		int optionType = getJOptionPaneOptionType(mb);
		int confirmDialog = JOptionPane.YES_OPTION;
		// For the OK type a plain message box is shown and confirmDialog keeps YES_OPTION, so the
		// method returns true.
		if(mb.getType() == MessageBoxData.Type.OK) {
			JOptionPane.showMessageDialog(basePanel, mb.getMessage(), mb.getTitle(), JOptionPane.OK_OPTION);
		} else {
			confirmDialog = JOptionPane.showConfirmDialog(basePanel, mb.getMessage(), mb.getTitle(), optionType, iconType);
		}
		// JOptionPane's OK_OPTION and YES_OPTION share the value 0, so choosing OK in an OK/Cancel
		// box also returns true.
		return confirmDialog == JOptionPane.YES_OPTION || confirmDialog == JOptionPane.YES_OPTION;
	}

	public void processNavigation(Activity nav, boolean traceClick, boolean b) {
		// showRequests forces tracing on here just as it does for clicks in isTraceClick.
		controller.processNavigation(nav, traceClick || showRequests, b);
		
	}

	public void startSession(final AppUIControllerImpl controller) {
        // The session starts on a separate thread so the caller, often the event thread, is not
        // held up by start.
        new Thread() {
        	public void run() {
        		controller.start();
        	}
        }.start();
	}

	public void setFontSize(int idx) {
		// The current page is requested again so it is rebuilt with the new font size.
		settings.setFontSize(idx);
		refreshAction();
	}

	public Action getRefreshAction() {
		return refreshAction;
	}

	public Action getBackAction() {
		return backAction;
	}

	public Action getForwardAction() {
		return forwardAction;
	}
	public void dispose() {
		// Reuses the window-closing handler, so disposing the renderer disposes its controller.
		closerInstance.windowClosing(null);		
	}
	public void showPageAsHTML() {
		HTMLRenderer.renderAndShow(mainPage);
	}

	 public void disconnect() {
	     // Only the concrete controller supports disconnect. The refresh that follows re-requests
	     // the current page after disconnecting.
	     if (controller instanceof AppUIControllerImpl) {
	         ((AppUIControllerImpl) controller).disconnect();
	         controller.refreshCurrent();
	     }
	 }
}
