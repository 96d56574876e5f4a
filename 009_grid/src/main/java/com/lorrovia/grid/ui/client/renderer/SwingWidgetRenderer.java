/*
 * Builds Swing components from a tree of widget meta data. createPage resets the per-page
 * registries and walks the page's children through createWidget. createWidget wraps the base
 * class's creation of each widget, and the create methods overridden here build the component for
 * each widget type. Each input registers an input reference with the controller, so its value can
 * be read when navigating, and stores a validation wrapper in inputs, so setErrorField can mark
 * it. Card panels and enable-controlled containers are kept in maps keyed by widget id; listeners
 * on inputs switch cards or enable containers as values change. Navigation from buttons, links and
 * Enter keys goes through doProcessNav. The controller must be set before a page containing inputs
 * is built.
 */
package com.lorrovia.grid.ui.client.renderer;

import com.lorrovia.grid.ui.Utils;
import com.lorrovia.grid.ui.client.AppUIController;
import com.lorrovia.grid.ui.client.AppUIRenderer;
import com.lorrovia.grid.ui.client.AppUIWidgetRenderer;
import com.lorrovia.grid.ui.client.renderer.datepicker.DateTimePicker;
import com.lorrovia.grid.ui.client.renderer.textsearch.JTextComponentSearchable;
import com.lorrovia.grid.ui.client.renderer.textsearch.Searchable;
import com.lorrovia.grid.ui.client.renderer.textsearch.TextSearcher;
import com.lorrovia.grid.ui.meta.widget.AbstractRenderer;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CardPanel;
import com.lorrovia.grid.ui.meta.widget.CheckBox;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.DateTimeInput;
import com.lorrovia.grid.ui.meta.widget.DateTimeLabel;
import com.lorrovia.grid.ui.meta.widget.FileUpload;
import com.lorrovia.grid.ui.meta.widget.Form;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HTMLDocumentArea;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.ProgressBar;
import com.lorrovia.grid.ui.meta.widget.RadioButton;
import com.lorrovia.grid.ui.meta.widget.Separator;
import com.lorrovia.grid.ui.meta.widget.TabPanel;
import com.lorrovia.grid.ui.meta.widget.Table;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.CardController;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.EnableController;
import com.lorrovia.grid.ui.meta.widget.iface.Input;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Renders UI widget meta data as a Swing component hierarchy.
 * <UL>
 * <LI>{@link #createPage} creates the Swing component hierarchy for a page
 * <LI>{@link #createWidget(Widget, Stack)} recursively creates the Swing components for a widget
 * </UL>
 */
public class SwingWidgetRenderer extends AbstractRenderer<JComponent> implements AppUIWidgetRenderer<JComponent> {
    /**
     * Key under which getImage attaches each loaded icon to its image meta widget as a user
     * object, so code holding the widget can reach the Swing icon.
     */
    public static final String USEROBJECT_IMAGE_ICON = "image-icon";

    private static final long serialVersionUID = 1L;
    static final String FILE_VERSION = "$Revision: 7587 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/SwingWidgetRenderer.java $";

    /**
     * Receives every input reference registered by the create methods. It also processes
     * navigation when no renderer controller is set. It must be assigned through setController
     * before a page with inputs is created.
     */
    private AppUIController controller;
    /**
     * Preferences key for the last directory browsed in a file upload dialog. It is stored in the
     * user preferences node of this class's package, so it persists between runs.
     */
    private static final String FILE_UPLOAD_DIR = "FILE_UPLOAD_DIR";

    /**
     * One-element array serving as a lockable holder for the last browsed directory. It is static,
     * so all renderer instances share it. It is filled lazily from the preferences on the first
     * Browse click.
     */
    private static File[] lastFile = { null };

    /**
     * Icons shared by all renderer instances, keyed by resource name, an underscore and the
     * current scale. Only images that allow caching are stored, and every access locks on the map.
     */
    private static Map<String, Icon> imgCache = new HashMap<String, Icon>();

    /**
     * Validation wrappers of the current page, keyed by input id; radio buttons are keyed by their
     * group id. setErrorField marks one entry and doProcessNav resets them all. createPage clears
     * the map.
     */
    private final HashMap<String, InputFieldWrapper> inputs = new HashMap<String, InputFieldWrapper>();

    /**
     * Card panels of the current page keyed by panel id, so setCard and isCardVisible can reach
     * each panel together with its layout.
     */
    private final HashMap<String, CardPanelWrapper> cardPanels = new HashMap<String, CardPanelWrapper>();
    /**
     * Containers that have an enable controller, keyed by container id. updateEnabled looks up the
     * ids an input lists and switches each container it finds on or off.
     */
    private final HashMap<String, ContainerEnabler> controlledContainers = new HashMap<String, ContainerEnabler>();

    /**
     * Counts how many collapsible panels with the same title have been built on the current page,
     * so repeated titles get distinct collapse cache keys.
     */
    private final HashMap<String, Integer> collapsibles = new HashMap<String, Integer>();
    /**
     * Page being rendered. Widgets read its default focus and default navigation, so createPage
     * sets it before any widget is created.
     */
    private Page mainPage;

    /**
     * Set by createWidget when it builds the exact widget the page names as its default focus;
     * getFocusComponent returns it.
     */
    private JComponent focusComponent;

    /**
     * Lazily created chooser reused by every Browse button of this renderer. The one-element array
     * serves as both holder and lock.
     */
    private final JFileChooser[] fileUploadFileChooser = { null };

    /**
     * Title of the current page, read by createPage before the title is cleared. It prefixes the
     * keys of the tab, collapse, scroll and text area caches.
     */
    private String cacheKey;

    /**
     * Color of the dashed outlines and underlines drawn on secured buttons and links while they
     * are enabled.
     */
    private static Color secureColor = new Color(192, 16, 48);

    /**
     * Last selected tab name per tab panel, keyed by page title plus panel id and shared by all
     * instances. It is read only when a tab panel selects no tab itself.
     */
    private static Map<String, String> tabCache = new HashMap<String, String>();
    /**
     * Last collapsed state of each collapsible panel, keyed by page title, an optional occurrence
     * number and the panel title. It is shared by all instances.
     */
    private static Map<String, Boolean> collapseCache = new HashMap<String, Boolean>();

    /**
     * Viewport position per page title, for this instance only. A page built again with the same
     * title opens at its last scroll position.
     */
    private final Map<String, Point> pageScrollCache = new HashMap<String, Point>();

    /**
     * When set, navigation is passed to this renderer instead of the controller.
     */
    private AppUIRenderer rendererController;
    /**
     * Source of the fonts, colors, scale and spacing used throughout. Every constructor leaves it
     * non-null. setSettings replaces it but does not rebuild the button UIs and border that init
     * made from the earlier settings.
     */
    private Settings settings;

    /**
     * Built once by init and shared by every button this renderer creates. Secured navigation
     * buttons use secureButtonUI, which also draws a dashed outline.
     */
    ButtonBorder buttonBorder;
    BasicButtonUI buttonUI;
    BasicButtonUI secureButtonUI;

    public static enum RendererType {
        PAGE,
        DIALOG,
        WIZARD
    }

    /**
     * Refresh flag from the last createPage call, handed on to the text area factory.
     */
    private boolean isRefresh;

    /**
     * Search index of the current page. createPage makes a new one, and every label, link, date
     * field, HTML area and non-password text field registers itself.
     */
    private TextSearcher textSearcher;

    /**
     * Creates the chooser on first use, starting in the directory Utils reports, and returns the
     * same instance afterwards. The lock keeps concurrent callers from creating two choosers.
     */
    private JFileChooser getJFileChooser() {
        synchronized (fileUploadFileChooser) {
            if (fileUploadFileChooser[0] == null) {
                fileUploadFileChooser[0] = new JFileChooser(Utils.getCurrentDirectory());
            }
            return fileUploadFileChooser[0];
        }
    }

    /**
     * Builds the button UIs and border from settings, so each constructor assigns settings first.
     * It then makes sure graphics is set, because createProgressBar measures the font height with
     * it.
     */
    private void init() {
        buttonUI = new ButtonUI(false, getSettings());

        secureButtonUI = new ButtonUI(true, getSettings());
        buttonBorder = new ButtonBorder(settings);

        // Component.getGraphics returns null for a component that is not displayable, and the
        // other constructors never set the field, so graphics may still be null here.
        if (graphics == null) {
            // Try to get a graphics object from the local graphics environment
            GraphicsEnvironment lge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            if (lge != null) {
                graphics = lge.createGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
            }
        }
        if (graphics == null) {
            // Fall back to the graphics of an off-screen image
            BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            graphics = bi.createGraphics();
        }
    }

    /**
     * Uses the given settings, or defaults when null, and takes font metrics from the rendering
     * context's graphics. renderingContext must not be null.
     */
    public SwingWidgetRenderer(Component renderingContext, Settings settings) {
        if (settings != null) {
            this.settings = settings;
        } else {
            this.settings = new Settings();
        }
        graphics = renderingContext.getGraphics();
        init();
    }

    /**
     * Uses default settings and graphics from an off-screen image. Navigation goes to the
     * controller unless setRenderer is called.
     */
    public SwingWidgetRenderer() {
        settings = new Settings();
        init();
    }

    /**
     * Creates the swing widget renderer which passes navigation on to the given
     * {@link com.lorrovia.grid.ui.client.AppUIRenderer}.
     */
    public SwingWidgetRenderer(AppUIRenderer rendererController) {
        this.rendererController = rendererController;
        settings = new Settings();
        init();
    }

    // ---------------------------------------------------------------------
    // @see com.lorrovia.grid.ui.client.AppUIWidgetRenderer#setRenderer(com.lorrovia.grid.ui.client.AppUIRenderer)
    @Override
    public void setRenderer(AppUIRenderer renderer) {
        rendererController = renderer;
    }

    // ---------------------------------------------------------------------
    // @see com.lorrovia.grid.ui.client.AppUIWidgetRenderer#setController(com.lorrovia.grid.ui.client.AppUIController)
    @Override
    public void setController(AppUIController appUIController) {
        this.controller = appUIController;

    }

    /**
     * Pushes the widget so nested create calls see its ancestors on the stack, then lets the base
     * class build the component, then wires enable control. The stack is popped before returning,
     * which keeps each push matched by a pop.
     */
    @Override
    public JComponent createWidget(Widget w, Stack<Widget> stack) {
        stack.push(w);

        JComponent jc = super.createWidget(w, stack);

        if (w instanceof Container) {
            Container c = (Container) w;
            if (c.getEnableController() != null) {
                ContainerEnabler ce = new ContainerEnabler(jc, c.getEnableController());
                controlledContainers.put(c.getId(), ce);

                // If the controlling input is not built yet, the reference is null and the
                // container keeps its state. When the input is built later, the Input branch below
                // applies its value to this registered container, so either order ends in the
                // right state.
                AppUIController.InputRef reference = controller.getInputReference(c.getEnableController()
                        .getControllerId());
                if (reference != null) {
                    setEnabledRecurse(jc, c.getEnableController().enables(reference.getValue()));
                }
            }
            addContainerContextMenuListener(jc, stack);
        } else if (w instanceof Input) {
            Input input = (Input) w;
            // Applies the input's current value to the containers it controls. For a radio button
            // the group reference is checked too, because radio buttons register their reference
            // under the group id.
            if (input.hasEnabledControlled()) {
                AppUIController.InputRef inputRef = controller.getInputReference(input.getId());
                if (inputRef != null) {
                    updateEnabled(inputRef, input);
                }
                if (input instanceof RadioButton) {
                    inputRef = controller.getInputReference(((RadioButton) input).getGroupId());
                    if (inputRef != null) {
                        updateEnabled(inputRef, input);
                    }
                }
            }
        }
        // This is an identity check: the component becomes the focus target only for the very
        // widget object the page names.
        if (mainPage.getDefaultFocus() == w) {
            focusComponent = jc;
        }
        stack.pop();
        return jc;
    }

    private void addContainerContextMenuListener(final JComponent jc, final Stack<Widget> w) {
    }

    private void addContainerContextMenuListener(final JComponent jc, final Widget w) {
    }

    /**
     * Returns the stored directory path, or null if none was ever stored.
     */
    private static String getFileUploadDir() {
        final Preferences prefs = Preferences.userNodeForPackage(SwingWidgetRenderer.class);
        return prefs.get(FILE_UPLOAD_DIR, null);
    }

    /**
     * Saves the path and flushes it at once. A failing backing store is ignored, and the value may
     * then not reach the store.
     */
    private static void storeFileUploadDir(String dir) {
        final Preferences prefs = Preferences.userNodeForPackage(SwingWidgetRenderer.class);
        prefs.put(FILE_UPLOAD_DIR, dir);
        try {
            prefs.flush();
        } catch (final BackingStoreException e) {
            // ignoring
        }
    }

    /**
     * Builds a path field with a Browse button beside it and registers a FileUploadInputRef. The
     * reference's value is the typed path, and its stream opens that path as a file. A disabled
     * widget makes the field read-only and disables the button.
     */
    @Override
    protected JComponent createFileUpload(FileUpload fileUpload, final Stack<Widget> stack) {

        JPanel p = new JPanel(new BorderLayout(0, 0));

        final JTextField fileField = new JTextField(30);
        fileField.setFont(getSettings().baseFontNormal);
        if (fileUpload.getText() != null) {
            fileField.setText(fileUpload.getText());
        }
        if (fileUpload.getToolTip() != null) {
            fileField.setToolTipText(SwingRenderer.formatToolTip(fileUpload.getToolTip()));
        }
        JButton browseButton = new JButton("Browse...");
        browseButton.setFont(getSettings().baseFontNormal);
        browseButton.setUI(buttonUI);
        browseButton.setBorder(buttonBorder);
        if (!fileUpload.isEnabled()) {
            fileField.setEditable(false);
            browseButton.setEnabled(false);
        }
        // Starts the chooser in the shared last directory or, on first use, in the directory from
        // the preferences. After the dialog closes, it stores whatever directory the chooser ended
        // in, even on cancel. Only an approved choice writes the file's absolute path into the
        // field.
        browseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = getJFileChooser();

                synchronized (lastFile) {
                    if (lastFile[0] == null) {
                        String dir = getFileUploadDir();
                        if (dir != null) {
                            lastFile[0] = new File(dir);
                        }
                    }
                    if (lastFile[0] != null) {
                        jfc.setCurrentDirectory(lastFile[0]);
                    }
                }
                // A modal dialog with no parent. The holder lock is released before it opens and
                // taken again afterwards, so it is not held while the dialog is shown.
                int rc = jfc.showOpenDialog(null);
                synchronized (lastFile) {
                    lastFile[0] = jfc.getCurrentDirectory();
                }
                storeFileUploadDir(jfc.getCurrentDirectory().getAbsolutePath());
                if (rc == JFileChooser.APPROVE_OPTION) {
                    fileField.setText(jfc.getSelectedFile().getAbsolutePath());
                }
            }
        });

        // The widget's own navigation wins over the page default. When neither exists, no Enter
        // binding is added.
        final Activity nav = fileUpload.getNavigation() == null ? mainPage.getDefaultNavigation()
                : fileUpload.getNavigation();
        if (nav != null) {
            // Enter typed while the path field has focus triggers the navigation.
            fileField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "enter");
            fileField.getActionMap().put("enter", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
                    doProcessNav(nav, e);
                }
            });
        }

        p.add(fileField, BorderLayout.WEST);
        p.add(browseButton, BorderLayout.EAST);

        /**
         * FileUpload InputField
         */
        controller.putInputReference(fileUpload.getId(), new AppUIController.FileUploadInputRef() {

            public String validate() { return null; }
            public String getValue() { return fileField.getText(); }
            public String getRegExp() { return null; }
            public String getValidChars() { return null; }
            public String getValidationFailedMessage() { return null; }
            // Opens a new stream on each call, which the caller then owns. A path that cannot be
            // opened gives null rather than an exception.
            public InputStream getFileUploadStream() {
                try {
                    return new FileInputStream(fileField.getText());
                } catch (FileNotFoundException fnfe) {
                    return null;
                }
            }
            public long[] getValidNumericRange() {
                return null;
            }
        }, stack);

        return p;
    }

    /**
     * Delegates with taOnly false. createPage passes true instead when a text area is the page's
     * only child.
     */
    @Override
    protected JComponent createTextArea(TextArea w, final Stack<Widget> stack) {
        return createTextArea(w, false, stack);
    }

    /**
     * The factory's cache key joins the page title and widget id with a colon; for example, page
     * "Orders" and id "notes" give "Orders:notes".
     */
    private JComponent createTextArea(TextArea w, final boolean taOnly, final Stack<Widget> stack) {
        return CTextAreaFactory.createTextArea(this, controller, w, taOnly, cacheKey + ":" + w.getId(), stack,
                isRefresh);
    }

    /**
     * Stacks vertically: a 5-pixel gap, an optional small italic caption, an optional 1-pixel line
     * in the separator color, and a closing gap.
     */
    @Override
    protected JComponent createSeparator(Separator w, Stack<Widget> stack) {
        // ////////////////////////////////
        // LAYOUT: __________Title_______
        // ////////////////////////////////
        JPanel outer = new JPanel(null);
        outer.setOpaque(false);
        outer.setLayout(new BoxLayout(outer, BoxLayout.Y_AXIS));

        // add some space on top
        outer.add(Box.createRigidArea(new java.awt.Dimension(1, 5)));

        if (w.getText() != null) {
            JLabel label = new JLabel(w.getText());
            label.setOpaque(false);
            label.setFont(getFont(StyledText.Size.SMALL, StyledText.Style.ITALIC));
            label.setText(w.getText());
            outer.add(label);
        }

        if (w.isLine()) {
            // All three size queries are pinned to height 1, so the box layout keeps the line
            // exactly 1 pixel tall while its width follows the layout.
            JPanel p = new JPanel(new BorderLayout()) {
                private static final long serialVersionUID = 1L;

                @Override
                public Dimension getPreferredSize() {
                    Dimension size = super.getPreferredSize();
                    size.height = 1;
                    return size;
                }

                @Override
                public Dimension getMinimumSize() {
                    Dimension size = super.getMinimumSize();
                    size.height = 1;
                    return size;
                }

                @Override
                public Dimension getMaximumSize() {
                    Dimension size = super.getMaximumSize();
                    size.height = 1;
                    return size;
                }
            };
            p.setBackground(getSettings().getSEPARATOR_LINE());
            outer.add(p);
        }

        // finally, add some space at bottom:
        outer.add(Box.createRigidArea(new java.awt.Dimension(5, 5)));

        return outer;
    }

    /**
     * Builds one tab per tab of the widget, each wrapping that tab's container. The selected tab
     * is the widget's explicit index, else the tab last selected on a page with the same title,
     * else the first tab. Later selection changes are written back to the static tab cache.
     */
    @Override
    protected JComponent createTabContainer(final TabPanel w, final Stack<Widget> stack) {

        final CPanel c = new CPanel(w, settings);
        c.setLayout(new BorderLayout());
        final JTabbedPane pane = new JTabbedPane();

        int selIdx = w.getSelectedIndex();
        String selTabName = null;
        // Key is the page title followed directly by the panel id, with no separator between them.
        final String cacheKey = this.cacheKey + w.getId();
        // The cache is consulted only when the widget selects no tab, that is when the index is
        // negative.
        if (selIdx < 0) {
            synchronized (tabCache) {
                selTabName = tabCache.get(cacheKey);
            }
        }

        int index = 0;
        for (TabPanel.Tab t : w.getTabs()) {
            // When several tabs share the cached name, the first match is kept, because selIdx is
            // no longer negative after it.
            if ((selIdx < 0) && (t.getName().equals(selTabName))) {
                selIdx = index;
            }
            CPanel cp = new CPanel(new BorderLayout(), true, false, settings);
            JComponent jc = createWidget(t.getContainer(), stack);
            cp.add(jc);
            pane.add(t.getName(), cp);
            if (t.hasToolTip()) {
                pane.setToolTipTextAt(index, SwingRenderer.formatToolTip(t.getToolTip()));
            }
            index++;
        }
        // Neither an explicit index nor a cached name matched, so the first tab is selected.
        if (selIdx < 0) {
            selIdx = 0;
        }
        pane.setSelectedIndex(selIdx);

        pane.setOpaque(false);
        pane.setBackground(getSettings().getBORDERED_PANEL_BACK_TOP());
        c.add(pane);

        // Added after the initial selection, so building the pane does not write to the cache. It
        // stores the tab's name rather than its index, and the name is matched again on the next
        // build.
        pane.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {

                synchronized (tabCache) {
                    tabCache.put(cacheKey, w.getTabs().get(pane.getSelectedIndex()).getName());
                }
            }
        });

        return c;
    }

    /**
     * A grid with no rows or no columns yields an empty panel. Otherwise cells are laid out by
     * GGridLayout, using the panel spacing for both gaps when spacing is on.
     */
    @Override
    protected JComponent createGridPanel(GridPanel w, final Stack<Widget> stack) {
        JPanel table = new CPanel(w, settings);
        if ((w.getNrColumns() == 0) || (w.getNrRows() == 0)) {
            return table;
        }
        int spacing = w.hasSpacing() ? getSettings().getPANEL_SPACING() : 0;
        GGridLayout layout = new GGridLayout(spacing, spacing);
        table.setLayout(layout);

        // Plain grids have no header row, so cells start at layout row 0.
        int addRowForHeaders = 0;

        fillTable(table, w, addRowForHeaders, stack);
        return table;
    }

    /**
     * Adds each non-null cell at its row and column, shifted down by addRowForHeaders, and skips
     * the columns a spanning cell covers. For example, a cell at column 1 with colSpan 3 moves the
     * loop on to column 4.
     */
    private void fillTable(JPanel table, GridPanel w, int addRowForHeaders, Stack<Widget> stack) {
        for (int row = 0; row < w.getNrRows(); row++) {
            for (int column = 0; column < w.getNrColumns(); column++) {
                GridPanel.Item cell = w.getData(row, column);
                if (cell != null) {
                    Container.HAlign hAlign = w.getCellHAlignment(row, column);
                    boolean fillLabel = false;
                    // A FILL cell in a column with its own non-FILL alignment takes the column's
                    // alignment and sets fillLabel on the layout constraint. For example, a FILL
                    // cell in a RIGHT column is laid out RIGHT with fillLabel true.
                    if ((hAlign == Container.HAlign.FILL) && (w.getColumnAlignment(column) != Container.HAlign.FILL)
                            && (w.getColumnAlignment(column) != null)) {
                        fillLabel = true;
                        hAlign = w.getColumnAlignment(column);
                    }
                    Container.VAlign vAlign = w.getCellVAlignment(row, column);
                    JComponent ch = createWidget(cell.getWidget(), stack);
                    table.add(ch, new GGridLayout.Constraints(row + addRowForHeaders, column, cell.getColSpan(),
                            toGLayout(hAlign), toGLayout(vAlign), fillLabel));
                    column += cell.getColSpan() - 1;
                }
                if (w.hasSpacing()) {
                }
            }
        }
    }

    /**
     * Lays cells out like createGridPanel, adding an optional bold header row. With gridlines or
     * row highlights, a panel paints them behind the cells. With sorting on, clicking a sortable
     * header re-sorts the rows by giving the layout a new row order, without rebuilding the
     * components.
     */
    @SuppressWarnings("serial")
    @Override
    protected JComponent createWidgetTable(WidgetTable w, final Stack<Widget> stack) {
        int addRowForHeaders = w.hasHeaders() ? 1 : 0;

        // Gap between cells: 1 pixel for gridlines plus the panel spacing. For example, gridlines
        // with spacing 4 give 5, and gridOffs below is then 2.
        int gap = w.hasGridLines() ? 1 : 0;
        gap += w.hasSpacing() ? getSettings().getPANEL_SPACING() : 0;

        final GGridLayout tableLayout = new GGridLayout(gap, gap);
        JPanel table;

        if (w.hasGridLines() || w.hasRowHighlights()) {
            final int theGap = gap;
            final int gridOffs = gap / 2;
            table = new CPanel(w, settings) {
                // Paints after the normal background. It walks rows from the top using the
                // layout's preferred heights. It draws a line under every row except the last,
                // fills highlight bands, and draws vertical lines between columns, leaving out
                // lines inside spanned cells.
                public void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    g.setColor(SwingWidgetRenderer.this.getSettings().getTABLE_GRID_LINE());
                    int nrRows = w.getNrRows() + addRowForHeaders;
                    int fromY = getBorder() != null ? getBorder().getBorderInsets(this).top : 0;
                    int fromX = getBorder() != null ? getBorder().getBorderInsets(this).left : 0;
                    int lastY = getBorder() != null ? getHeight() - getBorder().getBorderInsets(this).bottom
                            : getHeight();
                    int lastX = getBorder() != null ? getWidth() - getBorder().getBorderInsets(this).right
                            : getWidth();

                    int y = fromY;
                    for (int row = 0; row < nrRows; row++) {
                        int rowHeight = tableLayout.getPreferredRowHeight(row);
                        int toY;
                        if (row < nrRows - 1) {
                            // Row 0 adds half a gap and later rows a full gap. For example, with
                            // gap 5 and rows 20 pixels high, the first line is at fromY+22 and the
                            // second at fromY+47.
                            toY = y + rowHeight + (row == 0 ? gridOffs : theGap);
                            if (w.hasGridLines()) {
                                g.drawLine(fromX, toY, lastX, toY);
                            }
                        } else {
                            // The last row takes whatever height remains down to the bottom inset,
                            // one pixel less when gridlines are drawn.
                            rowHeight = lastY - y;
                            if (w.hasGridLines()) {
                                rowHeight--;
                            }
                            toY = lastY;
                        }
                        // The highlight follows the data row, not the painted position.
                        // getLayoutOrder maps the painted row to its model row, and the header
                        // offset is subtracted, so a highlighted row keeps its color after
                        // sorting.
                        WidgetTable.RowHighlight highlight = w.getRowHighlight(
                                tableLayout.getLayoutOrder()[row] - addRowForHeaders);
                        if (highlight != WidgetTable.RowHighlight.NONE) {
                            Color c = null;
                            c = getHighlightColor(SwingWidgetRenderer.this.getSettings(), highlight);
                            if (c != null) {
                                g.setColor(c);
                                g.fillRect(fromX, toY - rowHeight, lastX - fromX, rowHeight);
                                g.setColor(SwingWidgetRenderer.this.getSettings().getTABLE_GRID_LINE());
                            }
                        }
                        if (w.hasGridLines()) {
                            int x = fromX;
                            int colSpan = 0;
                            // colSpan counts down the columns the current cell still covers. A
                            // cell spanning 3 suppresses the lines after its first two columns and
                            // draws the line after its third. The header row always counts as span
                            // 1.
                            for (int column = 0; column < w.getNrColumns() - 1; column++) {
                                int colWidth = tableLayout.getPreferredColumnWidth(column);
                                int toX = x + colWidth + (column == 0 ? gridOffs : theGap);
                                if (colSpan <= 0) {
                                    if (w.hasHeaders() && (row == 0)) {
                                        colSpan = 1;
                                    } else {
                                        colSpan = tableLayout.getColSpan(row, column);
                                    }
                                }
                                if (colSpan > 1) {
                                    colSpan--;

                                } else if (colSpan == 1) {
                                    if (column < w.getNrColumns() - 1) {
                                        g.drawLine(toX, y, toX, toY);
                                    }
                                    colSpan--;
                                }
                                x = toX;
                            }
                        }
                        y = toY;
                    }
                }
            };
        } else {
            table = new CPanel(w, settings);
        }
        table.setLayout(tableLayout);

        if (w.hasHeaders()) {
            final JComponent tableComponent = table;
            // Header labels by column, null where a column has no header text. The sorter code
            // uses them to set icons and to hit-test clicks.
            final JLabel headerLabels[] = new JLabel[w.getNrColumns()];
            for (int column = 0; column < w.getNrColumns(); column++) {
                String text = w.getHeader(column);
                if (text != null) {
                    JLabel header = new JLabel() {
                        // Fills a vertical gradient from white through the header background to
                        // light gray and draws a left edge line, then lets the label paint its
                        // text on top. The label is non-opaque, so Swing does not fill over the
                        // gradient.
                        @Override
                        protected void paintComponent(java.awt.Graphics gg) {
                            Graphics2D g = (Graphics2D) gg;

                            g.setPaint(new LinearGradientPaint(0, 0, 0, getHeight() - 1,
                                new float[] { 0f, 0.15f, 0.85f, 1f },
                                new Color[] { Color.WHITE, getSettings().getTABLE_HEADER_BACKGROUND_BOTTOM(),
                                        getSettings().getTABLE_HEADER_BACKGROUND_BOTTOM(), Color.LIGHT_GRAY }));
                            g.fillRect(0, 1, getWidth(), getHeight() - 1);
                            g.setColor(getSettings().getBORDERED_PANEL_BACK_BOTTOM());
                            g.drawLine(0, 1, 0, getHeight() - 1);
                            super.paintComponent(g);

                        }
                    };
                    headerLabels[column] = header;
                    header.setFont(getFont(StyledText.Size.NORMAL, StyledText.Style.BOLD));
                    // An empty header still gets a space, so the label keeps the height of one
                    // text line.
                    if (text.length() == 0) {
                        header.setText(" ");
                    } else {
                        header.setText(text);
                    }
                    // Header text follows the column alignment: centered unless the column is LEFT
                    // or RIGHT.
                    int align = SwingConstants.CENTER;
                    if (w.getColumnAlignment(column) == Container.HAlign.LEFT) {
                        align = SwingConstants.LEFT;
                    } else if (w.getColumnAlignment(column) == Container.HAlign.RIGHT) {
                        align = SwingConstants.RIGHT;
                    }
                    header.setHorizontalAlignment(align);
                    header.setBackground(getSettings().getTABLE_HEADER_BACKGROUND_BOTTOM());
                    header.setForeground(getSettings().getTABLE_HEADER());

                    header.setOpaque(false);
                    header.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 2));
                    table.add(header, new GGridLayout.Constraints(0, column, 1, GVerticalLayout.XAlign.FILL,
                            GHorizontalLayout.YAlign.FILL));
                }
            }
            if (w.isSortingEnabled()) {
                // One sorter per table, built from the column sort types. Its icon for each column
                // reflects the current sort state.
                final WTSorter sorter = new WTSorter(w.getColumnSortTypes());
                for (int i = 0; i < headerLabels.length; i++) {
                    if (headerLabels[i] != null && w.isColumnSortable(i)) {
                        headerLabels[i].setIconTextGap(2);
                        headerLabels[i].setIcon(sorter.getSorterIconForColumn(i));
                        headerLabels[i].setHorizontalTextPosition(SwingConstants.LEADING);
                    }
                }
                // Hit-tests only the header row band, then walks the columns left to right by
                // preferred width. A click inside a sortable header makes that column the first
                // sort key, refreshes every sortable header icon and re-lays out the rows in
                // sorted order.
                table.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        Insets insets = tableComponent.getInsets();
                        int fromY = insets != null ? insets.top : 0;
                        int yTo = fromY + tableLayout.getPreferredRowHeight(0);
                        if (e.getY() >= fromY && e.getY() < yTo) {
                            int x1 = insets != null ? insets.left : 0;
                            tableLayout.getPreferredRowHeight(0);
                            for (int c = 0; c < w.getNrColumns(); c++) {
                                int xTo = x1 + tableLayout.getPreferredColumnWidth(c);
                                if (headerLabels[c] != null && w.isColumnSortable(c) && x1 <= e.getX()
                                        && e.getX() < xTo) {
                                    sorter.setFirstColumn(c);
                                    for (int j = 0; j < headerLabels.length; j++) {
                                        if (headerLabels[j] != null && w.isColumnSortable(j)) {
                                            headerLabels[j].setIcon(sorter.getSorterIconForColumn(j));
                                        }

                                    }
                                    // The sorter takes the current layout order and returns a new
                                    // one. The layout then applies it, and revalidate moves the
                                    // existing components without recreating them.
                                    int[] newLayoutOrder = sorter.sort(w, tableLayout.getLayoutOrder());
                                    tableLayout.newOrder(newLayoutOrder);
                                    tableComponent.revalidate();
                                    return;
                                }
                                x1 = xTo;
                            }
                        }
                    }
                });
            }
        }

        // Headers are already in row 0, so cells are added one row lower whenever headers exist.
        fillTable(table, w, addRowForHeaders, stack);
        return table;
    }

    @SuppressWarnings("unused")
    private int getSwingHAlign(Container.HAlign align) {
        if (align == null || align == Container.HAlign.LEFT) {
            return SwingConstants.LEFT;
        } else if (align == Container.HAlign.RIGHT) {
            return SwingConstants.RIGHT;
        } else if (align == Container.HAlign.CENTER) {
            return SwingConstants.CENTER;
        } else {
            return SwingConstants.CENTER;
        }
    }

    /**
     * One reference per radio group, shared by all its buttons. It holds the Swing group that
     * keeps a single button selected, plus parallel lists of the buttons and their values in
     * creation order.
     */
    private static class RadioButtonInputRef extends AppUIController.StdInputRef {
        ButtonGroup bg = new ButtonGroup();
        List<JRadioButton> butts = new ArrayList<JRadioButton>();
        List<String> ids = new ArrayList<String>();

        /**
         * Returns the value of the first selected button. With none selected, the first button's
         * value is returned, so the group always reports a value.
         */
        @Override
        public String getValue() {

            for (int i = 0; i < butts.size(); i++) {
                if (butts.get(i).isSelected()) {
                    return ids.get(i);
                }
            }
            return ids.get(0);
        }

        @Override
        public String getRegExp() {
            return null;
        }

        @Override
        public String getValidChars() {
            return null;
        }

        @Override
        public String getValidationFailedMessage() {
            return null;
        }

        @Override
        public long[] getValidNumericRange() {
            return null;
        }

    }

    /**
     * The first button of a group creates the group reference and one validation wrapper and
     * registers both under the group id. Later buttons find the reference through the controller
     * and join it.
     */
    @Override
    protected JComponent createRadioButton(final RadioButton w, final Stack<Widget> stack) {
        final JRadioButton jrb = new JRadioButton();
        jrb.setOpaque(false);
        jrb.setFont(getSettings().baseFontNormal);
        if (w.getText() != null) {
            jrb.setText(w.getText());
        }
        // The cast expects the group id to be used by no input other than radio buttons.
        RadioButtonInputRef inputRef = (RadioButtonInputRef) controller.getInputReference(w.getGroupId());

        if (inputRef == null) {
            // first button, so create button group
            inputRef = new RadioButtonInputRef();
            final ButtonGroup group = inputRef.bg;
            // resetValidationError restores every button in the group to its original background.
            // setValidationError marks and focuses only the selected button.
            inputs.put(w.getGroupId(), new InputFieldWrapper() {
                Color org = jrb.getBackground();

                
                public void resetValidationError() {
                    Enumeration<AbstractButton> elements = group.getElements();
                    while (elements.hasMoreElements()) {
                        AbstractButton nextElement = elements.nextElement();
                        nextElement.setBackground(org);
                        nextElement.setOpaque(false);
                    }
                }

                
                public void setValidationError() {
                    Enumeration<AbstractButton> elements = group.getElements();
                    while (elements.hasMoreElements()) {
                        AbstractButton nextElement = elements.nextElement();
                        if (nextElement.isSelected()) {
                            nextElement.requestFocus();
                            nextElement.setBackground(getSettings().getBAD_INPUT_BACKGROUND());
                            nextElement.setOpaque(true);
                        }
                    }
                }
            });

            /**
             * RadioButtonInputField
             */
            controller.putInputReference(w.getGroupId(), inputRef, stack);
        }
        inputRef.bg.add(jrb);
        inputRef.butts.add(jrb);
        inputRef.ids.add(w.getValue());

        if (w.hasToolTip()) {
            jrb.setToolTipText(SwingRenderer.formatToolTip(w.getToolTip()));
        }
        jrb.setSelected(w.isSelected());
        jrb.setEnabled(w.isEnabled());
        // Only a button that becomes selected applies its value, so the controlled containers
        // follow the group's current choice.
        if (w.hasEnabledControlled()) {
            jrb.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (jrb.isSelected()) {
                        updateEnabled(w.getValue(), w);
                    }
                }
            });
        }

        final Activity nav = w.getNavigation() == null ? mainPage.getDefaultNavigation() : w.getNavigation();
        if (nav != null) {
            // With actionOnSelect, a click navigates. The Enter binding below is added either way.
            if (w.isActionOnSelect()) {
                jrb.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        doProcessNav(nav, e);
                    }
                });
            }

            jrb.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "enter");
            jrb.getActionMap().put("enter", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
                    doProcessNav(nav, e);
                }
            });
        }

        return jrb;
    }

    /**
     * Shows item texts but reports the selected item's id as its value. Changing the selection can
     * switch cards, enable containers and navigate, and auto refresh is paused while the combo has
     * focus.
     */
    @Override
    protected JComponent createComboBox(final ComboBox w, final Stack<Widget> stack) {

        final JComboBox cb = new JComboBox();
        cb.setOpaque(false);
        // One instance serves as both action and popup listener; the class body shows the client
        // property it toggles.
        Bug4199622Fix b4f = new Bug4199622Fix();
        cb.addActionListener(b4f);
        cb.addPopupMenuListener(b4f);

        cb.setFont(getSettings().baseFontNormal);
        for (ComboBox.Item ci : w.getItems()) {
            cb.addItem(ci.getText());
        }
        // An out-of-range index leaves the combo's own default selection, which is the first added
        // item if there is one.
        if ((w.getSelectedIndex() >= 0) && (w.getSelectedIndex() < w.getItems().size())) {
            cb.setSelectedIndex(w.getSelectedIndex());
        }

        if (w.hasToolTip()) {
            cb.setToolTipText(SwingRenderer.formatToolTip(w.getToolTip()));
        }

        // Caps the width at the preferred size, so layouts do not stretch the combo.
        cb.setMaximumSize(cb.getPreferredSize());
        cb.setEnabled(w.isEnabled());

        inputs.put(w.getId(), new InputFieldWrapper() {
            Color orgBack = cb.getBackground();

            public void resetValidationError() {
                cb.setBackground(orgBack);
                cb.setOpaque(false);
            }

            public void setValidationError() {
                cb.requestFocus();
                cb.setBackground(getSettings().getBAD_INPUT_BACKGROUND());
                cb.setOpaque(true);
            }
        });

        /**
         * ComboBoxInputField
         */
        AppUIController.InputRef inputRef = new AppUIController.StdInputRef() {
            
            public String getValue() {
                // Maps the selected index back to the widget's item list. This relies on the
                // combo's items having been added in the same order as that list.
                return w.getItems().get(cb.getSelectedIndex()).getId();

            }
        };

        controller.putInputReference(w.getId(), inputRef, stack);

        if (w.hasControlled()) {
            cb.addActionListener(createCardControlListener(inputRef, w));
        }
        if (w.hasEnabledControlled()) {
            cb.addActionListener(createEnableControllerListener(inputRef, w));
        }

        // Blocks auto refresh while the combo has focus and allows it again when focus leaves.
        cb.addFocusListener(new FocusListener() {
            
            public void focusGained(FocusEvent e) {
                controller.setAllowAutoRefresh(false);
            }

            
            public void focusLost(FocusEvent e) {
                controller.setAllowAutoRefresh(true);
            }

        });

        final Activity nav = w.getNavigation() == null ? mainPage.getDefaultNavigation() : w.getNavigation();
        if (nav != null) {
            if (w.isActionOnSelect()) {
                cb.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        doProcessNav(nav, e);
                    }
                });
            }

            cb.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "enter");
            cb.getActionMap().put("enter", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
                    doProcessNav(nav, e);
                }
            });
        }

        return cb;
    }

    /**
     * Builds a plain or password field. A valid-character set filters inserted text, a regular
     * expression recolors the text and swaps the tooltip on each edit, and Enter navigates. The
     * registered reference exposes the validation rules to the controller.
     */
    @Override
    protected JComponent createTextField(final TextField w, final Stack<Widget> stack) {
        final JTextField tf = w.isPasswordField() ? new JPasswordField() : new JTextField();
        final Color orgBack = tf.getBackground();

        tf.setFont(this.settings.baseFontNormal);

        if (!w.isPasswordField()) {
            // Password fields stay out of the text search, so their content is never matched or
            // highlighted.
            textSearcher.addSearchable(new JTextComponentSearchable(tf));
        }
        if (w.getValidChars() != null) {
            // The document drops every inserted character that is not in the valid set. For
            // example, valid chars "0123456789" turn a pasted "12a3" into "123". Removals are not
            // filtered.
            tf.setDocument(new PlainDocument() {
                private static final long serialVersionUID = 1;

                @Override
                public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                    char[] cs = new char[str.length()];
                    int idx = 0;
                    for (int i = 0; i < str.length(); i++) {
                        char c = str.charAt(i);
                        if (w.getValidChars().indexOf(c) >= 0) {
                            cs[idx++] = c;
                        }
                    }

                    super.insertString(offs, new String(cs, 0, idx), a);
                }
            });
        }
        // The pattern is compiled once per field and must match the whole text after each edit.
        // For example, a pattern of four digits marks "12" as bad until two more digits are typed.
        if (w.getRegExp() != null) {
            tf.getDocument().addDocumentListener(new DocumentListener() {
                Color org = tf.getForeground();
                Pattern p = Pattern.compile(w.getRegExp());

                
                public void changedUpdate(DocumentEvent e) {
                    // Clears any error background left by setValidationError as soon as the text
                    // changes.
                    tf.setBackground(orgBack);
                    Matcher matcher = p.matcher(tf.getText());

                    if (!matcher.matches()) {
                        tf.setForeground(getSettings().getBAD_INPUT_FOREGROUND());
                        tf.setToolTipText(SwingRenderer.formatToolTip(w.getValidationFailedMessage()));
                    } else {
                        tf.setForeground(org);
                        tf.setToolTipText(SwingRenderer.formatToolTip(w.getToolTip()));
                    }
                }

                
                public void insertUpdate(DocumentEvent e) {
                    changedUpdate(e);
                }

                
                public void removeUpdate(DocumentEvent e) {
                    changedUpdate(e);
                }
            });
        }

        final Activity nav = w.getNavigation() == null ? mainPage.getDefaultNavigation() : w.getNavigation();
        if (nav != null) {
            // A text field fires its action on Enter, so no extra key binding is needed here.
            tf.addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                    doProcessNav(nav, e);
                }
            });

        }

        // Set after the filter and the pattern listener are installed, so both already apply to
        // the initial text.
        if (w.getText() != null) {
            tf.setText(w.getText());
        }

        if (w.getReqVisibleLength() > 0) {
            tf.setColumns(w.getReqVisibleLength());
        }

        if (w.hasToolTip()) {
            tf.setToolTipText(SwingRenderer.formatToolTip(w.getToolTip()));
        }

        tf.setEditable(w.isEnabled());
        // Caps the size at the preferred size, which depends on the column count set above.
        tf.setMaximumSize(tf.getPreferredSize());

        inputs.put(w.getId(), new InputFieldWrapper() {

            public void resetValidationError() {
                tf.setBackground(orgBack);
            }

            public void setValidationError() {
                // Selects the whole text, so typing replaces the bad value.
                tf.selectAll();
                tf.requestFocus();
                tf.setBackground(getSettings().getBAD_INPUT_BACKGROUND());
            }
        });

        /**
         * TextFieldInputField
         */
        AppUIController.InputRef inputRef = new AppUIController.StdInputRef() {
            
            public String getValue() {
                return tf.getText();
            }

            
            public String getRegExp() {
                return w.getRegExp();
            }

            
            public String getValidChars() {
                return w.getValidChars();
            }

            
            public String getValidationFailedMessage() {
                return w.getValidationFailedMessage();
            }

            
            // Checks isEnabled, which setEnabledRecurse changes. A field inside a disabled
            // container therefore reports no range, while a read-only field still reports one.
            public long[] getValidNumericRange() {
                return tf.isEnabled() ? w.getValidNumericRange() : null;
            }
        };

        controller.putInputReference(w.getId(), inputRef, stack);

        // Every edit applies the field's current text to the containers it controls.
        if (w.hasEnabledControlled()) {
            tf.getDocument().addDocumentListener(new DocumentListener() {
                
                public void changedUpdate(DocumentEvent e) {
                    updateEnabled(inputRef, w);
                }

                
                public void insertUpdate(DocumentEvent e) {
                    updateEnabled(inputRef, w);
                }

                
                public void removeUpdate(DocumentEvent e) {
                    updateEnabled(inputRef, w);
                }
            });
        }

        return tf;
    }

    /**
     * Reports "true" or "false" as its value. Like the combo box, it can switch cards, enable
     * containers, and navigate on click or Enter.
     */
    @Override
    protected JComponent createCheckBox(final CheckBox w, final Stack<Widget> stack) {
        final JCheckBox cb = new JCheckBox();
        cb.setOpaque(false);
        cb.setFont(getSettings().baseFontNormal);
        cb.setSelected(w.isChecked());
        cb.setEnabled(w.isEnabled());

        if (w.getText() != null) {
            cb.setText(w.getText());
        }

        if (w.hasToolTip()) {
            cb.setToolTipText(SwingRenderer.formatToolTip(w.getToolTip()));
        }

        inputs.put(w.getId(), new InputFieldWrapper() {
            Color orgBack = cb.getBackground();

            public void resetValidationError() {
                cb.setBackground(orgBack);
                cb.setOpaque(false);
            }

            // Made opaque first, so the error background becomes visible. The reset makes it
            // transparent again.
            public void setValidationError() {
                cb.setOpaque(true);
                cb.requestFocus();
                cb.setBackground(getSettings().getBAD_INPUT_BACKGROUND());
            }
        });

        /**
         * CheckBoxInputField
         */
        AppUIController.InputRef inputRef = new AppUIController.StdInputRef() {
            
            public String getValue() {
                return cb.isSelected() ? "true" : "false";
            }
        };

        controller.putInputReference(w.getId(), inputRef, stack);

        if (w.hasControlled()) {
            cb.addActionListener(createCardControlListener(inputRef, w));
        }
        if (w.hasEnabledControlled()) {
            cb.addActionListener(createEnableControllerListener(inputRef, w));
        }

        final Activity nav = w.getNavigation() == null ? mainPage.getDefaultNavigation() : w.getNavigation();
        if (nav != null) {
            if (w.isActionOnSelect()) {
                cb.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        doProcessNav(nav, e);
                    }
                });
            }

            cb.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "enter");
            cb.getActionMap().put("enter", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
                    doProcessNav(nav, e);
                }
            });
        }

        return cb;
    }

    /**
     * The parameter named controller is the input, not the field of the same name. The value is
     * read when the event fires, so each click applies the current state.
     */
    private ActionListener createEnableControllerListener(final AppUIController.InputRef inputRef,
            final Input controller) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateEnabled(inputRef, controller);
            }
        };
    }

    /**
     * Reads the reference's current value and passes it on to the string form.
     */
    private void updateEnabled(final AppUIController.InputRef inputRef, final Input controller) {
        String value = inputRef.getValue();
        updateEnabled(value, controller);
    }

    /**
     * Ids that name no registered container are skipped. Each container found asks its enable
     * controller whether the value enables it, and applies the answer to its whole subtree.
     */
    private void updateEnabled(final String value, final Input controller) {
        for (String id : controller.getEnableControlled()) {
            ContainerEnabler ce = controlledContainers.get(id);
            if (ce != null) {
                ce.enable(value);
            }
        }
    }

    /**
     * Pairs a built component with its enable controller, so a value can be turned into the
     * enabled state of the whole subtree.
     */
    private static class ContainerEnabler {
        Component comp;
        EnableController ec;

        public ContainerEnabler(JComponent jc, EnableController enableController) {
            comp = jc;
            ec = enableController;
        }

        void enable(String v) {
            setEnabledRecurse(comp, ec.enables(v));
        }
    }

    /**
     * On each action, shows the card named by the input's current value in every controlled card
     * panel. A value that matches no card shows BetterCardLayout's blank card.
     */
    private ActionListener createCardControlListener(final AppUIController.InputRef inputRef,
            final CardController controller) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String v = inputRef.getValue();
                for (String cardId : controller.getControlledIds()) {
                    setCard(cardId, v);
                }
            }
        };
    }

    /**
     * Paints a button as a link: underlined text and a dashed focus box, plus a colored underline
     * and a dashed icon box when secured and enabled. It is also the link's search target and
     * draws search highlights behind the text.
     */
    private class LinkButtonUI extends BasicButtonUI implements Searchable {

        private boolean secured;
        private final JButton b;
        private final List<Highlight> highlights = new ArrayList<Highlight>();

        LinkButtonUI(JButton b) {
            this.b = b;
        }

        @Override
        protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect,
                Rectangle iconRect) {
            BasicGraphicsUtils.drawDashedRect(g, textRect.x, textRect.y, textRect.width, textRect.height);
        }

        @Override
        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
            // Highlights are painted first so the text lands on top of them. Their baseline is the
            // bottom of the text box minus the font descent.
            CLabel.paintHighlights(b, highlights, g, text, textRect.x,
                    textRect.y + textRect.height - g.getFontMetrics(b.getFont()).getDescent());
            super.paintText(g, b, textRect, text);
            Color c = g.getColor();
            if (secured && b.isEnabled()) {
                g.setColor(secureColor);
            }
            // The underline sits 2 pixels above the bottom of the text box. It uses the text
            // color, or the secure color for an enabled secured link, and the previous color is
            // restored afterwards.
            g.drawLine(textRect.x, textRect.y + textRect.height - 2, textRect.x + textRect.width,
                    textRect.y + textRect.height - 2);
            g.setColor(c);
        }

        @Override
        protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
            super.paintIcon(g, c, iconRect);
            if (secured && b.isEnabled()) {
                g.setColor(secureColor);
                BasicGraphicsUtils.drawDashedRect(g, iconRect.x, iconRect.y, iconRect.width, iconRect.height);
            }
        }

        public String getText() {
            return b.getText();
        }

        /**
         * Every change to the list happens under its lock and is followed by a repaint of the
         * button.
         */
        public void highlight(Highlight highlight) {
            synchronized (highlights) {
                highlights.add(highlight);
            }
            b.repaint();
        }

        public void makeVisible() {
            JTextComponentSearchable.makeVisible(b);
        }

        public void removeAllHighlights() {
            synchronized (highlights) {
                highlights.clear();
            }
            b.repaint();
        }

        /**
         * Removes every highlight with the same character range. A null type in the argument
         * matches any type; otherwise the types must be identical.
         */
        public void removeHighlight(Highlight highlight) {
            synchronized (highlights) {
                Iterator<Highlight> it = highlights.iterator();
                while (it.hasNext()) {
                    Highlight h = it.next();
                    if (highlight.fromChar == h.fromChar && highlight.toChar == h.toChar
                            && (highlight.type == null || highlight.type == h.type)) {
                        it.remove();
                    }
                }
            }
            b.repaint();
        }
    }

    /**
     * A panel holding a single borderless, transparent button with the link UI and a hand cursor.
     * setLink can be called repeatedly to reuse the component for another link, as the table cell
     * editor does.
     */
    private class UILink extends JPanel {
        private static final long serialVersionUID = 1L;

        JButton b;
        LinkButtonUI searchable;
        {
            b = new JButton();
        }

        UILink() {
            super(new FlowLayout(FlowLayout.LEFT, 0, 0));
            setBorder(null);
            setOpaque(false);
            b.setAlignmentY(0.5F);
            b.setUI(searchable = new LinkButtonUI(b));
            b.setBorder(BorderFactory.createEmptyBorder(0, 3, 1, 3));
            b.setBorderPainted(false);
            b.setOpaque(false);
            b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            add(b);
        }

        public Searchable getSearchable() {
            return searchable;
        }

        /**
         * Resets the tooltip, icon and text on every call, so nothing carries over from a link
         * shown earlier. Label styles are applied with this panel as the background carrier.
         */
        void setLink(final Link w) {
            searchable.secured = w.isSecured();
            b.setToolTipText(null);
            Icon img = w.getImage() == null ? null : getImage(w.getImage());
            if (img != null) {
                b.setIcon(img);
            } else {
                b.setIcon(null);
            }
            if (w.getLabel() != null && w.getLabel().getText() != null) {
                b.setText(w.getLabel().getText());
                applyStyles(w.getLabel(), b, this);
            } else {
                b.setText("");
            }
            if (w.hasToolTip()) {
                b.setToolTipText(SwingRenderer.formatToolTip(w.getToolTip()));
            }
            b.setEnabled(w.isEnabled());
        }

        public void addActionListener(ActionListener actionListener) {
            b.addActionListener(actionListener);
        }

    }

    /**
     * Only links enabled at build time get a click listener. Every link joins the page's text
     * search.
     */
    @Override
    protected JComponent createLinkNav(final Link w, final Stack<Widget> stack) {
        final UILink b = new UILink();
        b.setLink(w);

        if (w.isEnabled()) {
            b.addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                    doProcessNav(w, e);
                }

            });
        } else {
            b.setEnabled(false);
        }

        textSearcher.addSearchable(b.getSearchable());

        return b;
    }

    /**
     * Paints buttons with a two-part vertical gradient that flips while pressed and shades the
     * edges of the default button. On rollover it adds a translucent red frame, and for secured
     * enabled buttons a dashed outline in the secure color.
     */
    public static class ButtonUI extends BasicButtonUI {
        private boolean secured = false;
        private final Settings settings;

        public ButtonUI(boolean secured, Settings settings) {
            this.secured = secured;
            this.settings = settings;
        }

        @Override
        public void paint(Graphics g, JComponent c) {
            if (!(c instanceof JButton)) {
                return;
            }
            final JButton b = (JButton) c;

            int w = c.getWidth();
            int h = c.getHeight();

            Graphics2D g2d = (Graphics2D) g;

            // When not pressed, the gradient bends at one third of the height; when pressed,
            // colors reverse and it bends at two thirds. For example, at height 30 the bend is at
            // 10 unpressed and at 20 pressed.
            if (!b.getModel().isArmed() && !b.getModel().isPressed()) {
                g2d.setPaint(new GradientPaint(0f, 0, settings.getBUTTON_BACK_TOP(), 0f, h / 3,
                        settings.getBUTTON_BACK_MIDDLE()));
                g2d.fillRect(1, 1, w - 2, h / 3);
                g2d.setPaint(new GradientPaint(0f, h / 3, settings.getBUTTON_BACK_MIDDLE(), 0f, h,
                        settings.getBUTTON_BACK_BOTTOM()));
                g2d.fillRect(1, h / 3, w - 2, h - 2);
            } else {
                g2d.setPaint(new GradientPaint(0f, 0, settings.getBUTTON_BACK_BOTTOM(), 0f, h * 2 / 3,
                        settings.getBUTTON_BACK_MIDDLE()));
                g2d.fillRect(1, 1, w - 2, h * 2 / 3);
                g2d.setPaint(new GradientPaint(0f, h * 2 / 3, settings.getBUTTON_BACK_MIDDLE(), 0f, h,
                        settings.getBUTTON_BACK_TOP()));
                g2d.fillRect(1, h * 2 / 3, w - 2, h - 2);
            }
            // The default button gets dark translucent lines along its bottom and right edges and
            // white lines along its top and left edges.
            if (b.isDefaultButton()) {
                g2d.setColor(new Color(0, 0, 0, 96));
                g2d.drawLine(1, b.getHeight() - 2, b.getWidth() - 2, b.getHeight() - 2);
                g2d.drawLine(b.getWidth() - 2, 1, b.getWidth() - 2, b.getHeight() - 2);

                g2d.setColor(new Color(0, 0, 0, 64));
                g2d.drawLine(1, b.getHeight() - 3, b.getWidth() - 2, b.getHeight() - 3);
                g2d.drawLine(b.getWidth() - 3, 1, b.getWidth() - 3, b.getHeight() - 2);

                g2d.setColor(new Color(255, 255, 255, 255));
                g2d.drawLine(1, 1, b.getWidth() - 2, 1);
                g2d.drawLine(1, 2, b.getWidth() - 3, 2);
                g2d.drawLine(1, 1, 1, b.getHeight() - 2);
                g2d.drawLine(2, 1, 2, b.getHeight() - 3);

            }

            // The base class paints text and icon over the background drawn above.
            super.paint(g, c);
            if (b.isRolloverEnabled() && b.getModel().isRollover()) {
                g2d.setColor(new Color(255, 0, 0, 64));
                g2d.drawRect(1, 1, b.getWidth() - 3, b.getHeight() - 3);
                g2d.drawRect(2, 2, b.getWidth() - 5, b.getHeight() - 5);
            }
            if (secured && b.isEnabled()) {
                g2d.setColor(secureColor);
                BasicGraphicsUtils.drawDashedRect(g2d, 2, 2, b.getWidth() - 4, b.getHeight() - 4);
            }
        }

        /**
         * Replaces the standard focus mark with two translucent dark frames just inside the edges.
         */
        @Override
        protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect,
                Rectangle iconRect) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(new Color(0, 0, 0, 64));
            g2d.drawRect(1, 1, b.getWidth() - 3, b.getHeight() - 3);
            g2d.drawRect(2, 2, b.getWidth() - 5, b.getHeight() - 5);
        }
    }

    /**
     * The button is wrapped in a horizontal box panel, and its maximum size is raised to 32767 so
     * the wrapper sets its width. The click listener is added whatever the enabled flag. A
     * disabled button fires no action, so the listener takes effect once an enable controller
     * enables the button.
     */
    @Override
    protected JComponent createButtonNav(final Button w, final Stack<Widget> stack) {
        final JButton b = new JButton();
        b.setOpaque(false);
        b.setUI(w.isSecured() ? secureButtonUI : buttonUI);
        b.setBorder(buttonBorder);

        if (w.getText() != null) {
            b.setText(w.getText());
        }

        if (w.getImage() != null) {
            Icon image = getImage(w.getImage());
            if (image != null) {
                b.setIcon(image);
            }
        }

        b.setEnabled(w.isEnabled());
        b.setFont(getSettings().baseFontNormal);

        b.addActionListener(new ActionListener() {

            
            public void actionPerformed(ActionEvent e) {
                doProcessNav(w, e);
            }
        });

        if (w.hasToolTip()) {
            b.setToolTipText(SwingRenderer.formatToolTip(w.getToolTip()));
        }

        b.setMaximumSize(new Dimension(32767, 32767));

        final JPanel wrapper = new JPanel(null);
        wrapper.setLayout(new BoxLayout(wrapper, BoxLayout.X_AXIS));
        wrapper.setOpaque(false);
        wrapper.add(b);

        return wrapper;
    }

    /**
     * Shift held during the click marks a trace request.
     */
    public static boolean isTraceClick(ActionEvent e) {
        return (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
    }

    /**
     * Ctrl held during the click asks for a new window. doProcessNav honors this only for links
     * and buttons.
     */
    public static boolean isOpenInNewWindowClick(ActionEvent e) {
        return (e.getModifiers() & ActionEvent.CTRL_MASK) != 0;
    }

    /**
     * Clears validation marks on the calling thread, then hands the activity on. The renderer
     * controller takes precedence when it is set.
     */
    private void doProcessNav(final Activity nav, final ActionEvent e) {
        resetValidationErrors();
        // navigation is processed on a daemon thread, off the event dispatch thread
        new Thread() {
            {
                // A daemon thread, so a pending navigation does not keep the JVM running.
                setDaemon(true);
            }

            @Override
            public void run() {
                if (rendererController != null) {
                    // The event is captured by the thread, so its modifiers are read once the
                    // thread runs.
                    rendererController.processNavigation(nav, isTraceClick(e), isOpenInNewWindowClick(e)
                            && (nav instanceof Link || nav instanceof Button));
                } else {
                    controller.processNavigation(nav, isTraceClick(e), isOpenInNewWindowClick(e)
                            && (nav instanceof Link || nav instanceof Button));
                }
            }
        }.start();
    }

    /**
     * Asks the settings for a proportional font of the given size and style.
     */
    public Font getFont(StyledText.Size size, StyledText.Style style) {
        return getFont(size, style, false);
    }

    public Font getFont(StyledText.Size size, StyledText.Style style, boolean isMonospaced) {
        return getSettings().getFont(size, style, isMonospaced);
    }

    /**
     * The label text is searchable. The empty border adds 1 pixel above and below and 3 at each
     * side.
     */
    @Override
    protected JComponent createLabel(Label w, Stack<Widget> stack) {
        CLabel label = new CLabel(w.getText());
        textSearcher.addSearchable(label);
        applyStyles(w, label);
        label.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
        return label;
    }

    void applyStyles(final StyledText w, JComponent label) {
        applyStyles(w, label, label);
    }

    /**
     * Sets the font, tooltip and colors on label, while background carries the category color. A
     * NORMAL or missing category leaves background transparent; ERROR also makes the text bold in
     * the error color. When label and background differ, label becomes transparent so the
     * background shows through.
     */
    void applyStyles(final StyledText w, JComponent label, JComponent background) {
        label.setFont(getFont(w.getSize(), w.getStyle(), w.isMonospaced()));
        if (w.getToolTip() != null) {
            label.setToolTipText(SwingRenderer.formatToolTip(w.getToolTip()));
        }

        background.setOpaque(true);
        if (background != label) {
            label.setOpaque(false);
        }
        label.setForeground(getSettings().getLABEL());

        if ((w.getCategory() == null) || (w.getCategory() == StyledText.Category.NORMAL)) {
            background.setOpaque(false);
        } else if (w.getCategory() == StyledText.Category.NOTE) {
            background.setBackground(getSettings().getLABEL_BACK_NOTE());
        } else if (w.getCategory() == StyledText.Category.OK) {
            background.setBackground(getSettings().getLABEL_BACK_OK());
        } else if (w.getCategory() == StyledText.Category.WARNING) {
            background.setBackground(getSettings().getLABEL_BACK_WARNING());
        } else if (w.getCategory() == StyledText.Category.ERROR) {
            background.setBackground(getSettings().getLABEL_BACK_ERROR());
            label.setForeground(getSettings().getLABEL_ERROR());
            label.setFont(label.getFont().deriveFont(Font.BOLD));
        }
        label.setEnabled(w.isEnabled());
    }

    /**
     * Loads the icon and records it on the widget. _getImage falls back to the error icon, so a
     * failed load stores that icon on the widget too.
     */
    private Icon getImage(com.lorrovia.grid.ui.meta.widget.Image w) {
        Icon image = _getImage(w);
        if (image != null) {
            w.setUserObject(USEROBJECT_IMAGE_ICON, image);
        }
        return image;
    }

    /**
     * Looks in the cache first, then reads inline data or asks the controller for a stream. The
     * image is scaled by the settings factor with area averaging and cached when allowed.
     * Undecodable data or a missing stream yields the option pane error icon, which is never
     * cached.
     */
    private Icon _getImage(com.lorrovia.grid.ui.meta.widget.Image w) {
        float scale = getSettings().getScale();
        if (w.isAllowCaching()) {
            synchronized (imgCache) {
                // The key joins resource and scale; for example, resource "icons/ok.png" at scale
                // 1.0 gives "icons/ok.png_1.0".
                Icon img = imgCache.get(w.getResource() + "_" + scale);
                if (img != null) {
                    return img;
                }
            }
        }
        InputStream imageStream;
        if (w.getInlineImageData() != null) {
            imageStream = new ByteArrayInputStream(w.getInlineImageData());
        } else {
            imageStream = controller.getImageStream(w.getResource(), w.getUIKey(), w.getRoutingInfo());
        }

        if (imageStream != null) {
            try {
                try {
                    BufferedImage read = ImageIO.read(imageStream);
                    if (read == null) {
                        return UIManager.getIcon("OptionPane.errorIcon");
                    }
                    java.awt.Image imageToUse = read;
                    // Scale 1.5 turns a 16x16 image into 24x24, with both sizes truncated to whole
                    // pixels.
                    if (scale != 1f) {
                        imageToUse = read.getScaledInstance((int) (read.getWidth() * scale),
                                (int) (read.getHeight() * scale), java.awt.Image.SCALE_AREA_AVERAGING);
                    }
                    ImageIcon img = new ImageIcon(imageToUse);
                    if (w.isAllowCaching()) {
                        synchronized (imgCache) {
                            imgCache.put(w.getResource() + "_" + scale, img);
                        }
                    }
                    return img;
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            } finally {
                try {
                    imageStream.close();
                } catch (IOException ignore) {
                }
            }
        }

        return UIManager.getIcon("OptionPane.errorIcon");
    }

    /**
     * getImage always returns an icon, so a label is built even when loading fails; it then shows
     * the error icon.
     */
    @Override
    protected JComponent createImage(Image w, Stack<Widget> stack) {
        Icon image = getImage(w);
        if (image != null) {
            JLabel label = new JLabel(image);
            label.setOpaque(false);
            label.setMaximumSize(label.getPreferredSize());

            if (w.hasToolTip()) {
                label.setToolTipText(SwingRenderer.formatToolTip(w.getToolTip()));
            }
            return label;
        }
        return null;
    }

    private CPanel createContainerPanel(Container c) {
        return new CPanel(c, settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TextSearcher getTextSearcher() {
        return textSearcher;
    }

    /**
     * Resets the per-page state, then builds the page panel with the top widget to the north and
     * the bottom widget to the south. A page whose only child is a text area or table gets it
     * directly in the center, without the outer scroll pane. Any other page stacks its children
     * vertically in a scroll pane whose last position is restored.
     */
    @Override
    public JComponent createPage(Page page, boolean isRefresh) {
        mainPage = page;
        this.textSearcher = new TextSearcher();
        this.isRefresh = isRefresh;
        // These registries are cleared for each page, while the tab, collapse and image caches are
        // static and persist across pages and renderers.
        inputs.clear();
        cardPanels.clear();
        collapsibles.clear();
        controlledContainers.clear();

        // The title must be read into cacheKey before it is set to null on the page. Reversing
        // these steps would leave every cache key starting with "null".
        cacheKey = page.getTitle();
        Stack<Widget> stack = new Stack<Widget>();
        // The page is the bottom entry of the stack, so every widget's ancestor stack starts with
        // it.
        stack.push(page);
        page.setTitle(null);

        JPanel pagePanel = createContainerPanel(page);

        addContainerContextMenuListener(pagePanel, page);
        int spacing = page.hasSpacing() ? getSettings().getPANEL_SPACING() : 0;
        pagePanel.setLayout(new BorderLayout(spacing, spacing));
        final JPanel p = new JPanel();
        p.setOpaque(false);

        final JScrollPane scrollPane = new JScrollPane(p);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(12);
        scrollPane.getVerticalScrollBar().setUnitIncrement(12);
        scrollPane.setBorder(null);
        scrollPane.setOpaque(false);
        scrollPane.setAutoscrolls(false);

        scrollPane.getViewport().setOpaque(false);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        // Every viewport move records the position under the page title, so the last position is
        // ready when the page is built again.
        scrollPane.getViewport().addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                synchronized (pageScrollCache) {
                    pageScrollCache.put(cacheKey, scrollPane.getViewport().getViewPosition());
                }
            }
        });

        if (page.getTopWidget() != null) {
            pagePanel.add(createWidget(page.getTopWidget(), stack), BorderLayout.NORTH);
        }

        if (page.getBottomWidget() != null) {
            pagePanel.add(createWidget(page.getBottomWidget(), stack), BorderLayout.SOUTH);
        }

        List<Panel.Wrapper> wrappers = new ArrayList<Panel.Wrapper>(page.getChildren());

        if ((wrappers.size() == 1)
                && ((wrappers.get(0).getWidget() instanceof TextArea)
                        || (wrappers.get(0).getWidget() instanceof Table))) {
            // Special case for a single TextArea or Table widget
            p.setLayout(new BorderLayout());
            pagePanel.add(p, BorderLayout.CENTER);
            if (wrappers.get(0).getWidget() instanceof TextArea) {
                p.add(createTextArea((TextArea) wrappers.get(0).getWidget(), true, stack));
            } else {
                p.add(createTable((Table) wrappers.get(0).getWidget(), true, stack));
            }
        } else {
            pagePanel.add(scrollPane, BorderLayout.CENTER);
            p.setLayout(new GVerticalLayout(
                    page.hasSpacing() ? getSettings().getPANEL_SPACING() : 0, GVerticalLayout.XAlign.FILL));

            for (Panel.Wrapper wrapper : wrappers) {
                Panel.LayoutData format = wrapper.getLayoutData();
                p.add(createWidget(wrapper.getWidget(), stack),
                        format != null ? toGLayout(format.getHAlign()) : null);
            }
        }

        // The saved position is restored only after all content has been added.
        synchronized (pageScrollCache) {
            Point pt = pageScrollCache.get(cacheKey);
            if (pt != null) {
                scrollPane.getViewport().setViewPosition(pt);
            }
        }

        return pagePanel;
    }

    @Override
    public JComponent getFocusComponent() {
        return focusComponent;
    }

    /**
     * Builds a CPanel with a horizontal or vertical flow layout and adds each child with
     * constraints from its layout data. The panel is wrapped in a scroll pane when requested.
     * Collapsible panels with a title restore and save their collapsed state in the static cache.
     */
    @Override
    protected JComponent createPanel(Panel container, Stack<Widget> stack) {
        CPanel p = createContainerPanel(container);
        if (container.isCollapsable() && container.getTitle() != null) {
            // Titles can repeat on a page. The first "Details" panel gets the page title plus
            // "Details" as its key, the second adds "_0_" before the title and the third "_1_".
            Integer integer = collapsibles.get(container.getTitle());
            final String cacheKey = this.cacheKey + (integer == null ? "" : "_" + integer + "_")
                    + container.getTitle();
            if (integer == null) {
                collapsibles.put(container.getTitle(), 0);
            } else {
                collapsibles.put(container.getTitle(), integer + 1);
            }
            Boolean cachedCollapse;
            synchronized (collapseCache) {
                cachedCollapse = collapseCache.get(cacheKey);
            }
            if (cachedCollapse != null) {
                p.setHidden(cachedCollapse);
            }
            p.addCollapseListener(new CPanel.CollapseListener() {

                public void collapseChanged(boolean hidden) {
                    synchronized (collapseCache) {
                        collapseCache.put(cacheKey, hidden);
                    }
                }
            });

        }

        // HorizontalPanel is tested first; every other Panel type, including vertical panels and
        // forms, stacks its children vertically, left aligned.
        if (container instanceof HorizontalPanel) {
            p.setLayout(new GHorizontalLayout(
                    container.hasSpacing() ? getSettings().getPANEL_SPACING() : 0, GHorizontalLayout.YAlign.CENTER));
        } else if ((container instanceof VerticalPanel) || (container instanceof Form)
                || (container instanceof Panel)) {
            p.setLayout(new GVerticalLayout(container.hasSpacing() ? getSettings().getPANEL_SPACING() : 0,
                    GVerticalLayout.XAlign.LEFT));
        } else {
            throw new RuntimeException("Unknown Panel type " + container.getClass().getName());
        }

        for (Panel.Wrapper wrapper : container.getChildren()) {
            Panel.LayoutData layoutData = wrapper.getLayoutData();
            p.add(createWidget(wrapper.getWidget(), stack), toGLayout(layoutData, container));
        }

        return addScrollPaneIfNeeded(p, container);
    }

    /**
     * Sets the flag on the component and on every descendant, so disabling a container also
     * disables all the inputs inside it.
     */
    private static void setEnabledRecurse(Component jc, boolean enable) {
        jc.setEnabled(enable);
        if (jc instanceof java.awt.Container) {
            java.awt.Container cc = (java.awt.Container) jc;
            for (Component c : cc.getComponents()) {
                setEnabledRecurse(c, enable);
            }
        }
    }

    /**
     * Layout code 0 takes the horizontal alignment and code 1 the vertical one. Missing layout
     * data gives no constraint, and any other code throws.
     */
    private Object toGLayout(Panel.LayoutData layoutData, Panel panel) {
        if (layoutData == null) {
            return null;
        }
        if (panel.getLayout() == 0) {
            return toGLayout(layoutData.getHAlign());
        } else if (panel.getLayout() == 1) {
            return toGLayout(layoutData.getVAlign());
        } else {
            throw new RuntimeException("Unsupported panel layout: " + panel.getLayout());
        }
    }

    /**
     * A null or unlisted alignment falls back to LEFT.
     */
    private GVerticalLayout.XAlign toGLayout(Container.HAlign align) {
        if (align == null) {
            return GVerticalLayout.XAlign.LEFT;
        }

        switch (align) {
        case LEFT:
            return GVerticalLayout.XAlign.LEFT;
        case CENTER:
            return GVerticalLayout.XAlign.CENTER;
        case RIGHT:
            return GVerticalLayout.XAlign.RIGHT;
        case FILL:
            return GVerticalLayout.XAlign.FILL;
        default:
            return GVerticalLayout.XAlign.LEFT;
        }
    }

    /**
     * A null or unlisted alignment falls back to CENTER.
     */
    private GHorizontalLayout.YAlign toGLayout(Container.VAlign align) {
        if (align == null) {
            return GHorizontalLayout.YAlign.CENTER;
        }
        switch (align) {
        case TOP:
            return GHorizontalLayout.YAlign.TOP;
        case CENTER:
            return GHorizontalLayout.YAlign.CENTER;
        case BOTTOM:
            return GHorizontalLayout.YAlign.BOTTOM;
        case FILL:
            return GHorizontalLayout.YAlign.FILL;
        default:
            return GHorizontalLayout.YAlign.CENTER;
        }
    }

    /**
     * A scrollable panel gets a transparent scroll pane whose preferred size is the panel's width
     * and height hints; other panels are returned as they are.
     */
    private JComponent addScrollPaneIfNeeded(JPanel p, Panel container) {
        if (container.isScrollable()) {
            JScrollPane jsp = new JScrollPane(p);
            jsp.setPreferredSize(new Dimension(container.getScrollableWidthHint(), container
                    .getScrollableHeightHint()));
            jsp.setOpaque(false);
            jsp.getViewport().setOpaque(false);
            return jsp;
        }
        return p;
    }

    // ---------------------------------------------------------------------
    // @see com.lorrovia.grid.ui.client.AppUIWidgetRenderer#setErrorField(String)
    @Override
    public void setErrorField(String inputValidationErrorFieldId) {
        // A null or unknown id is ignored. Otherwise the wrapper marks the field and moves focus
        // to it.
        if (inputValidationErrorFieldId != null) {
            InputFieldWrapper ifw = inputs.get(inputValidationErrorFieldId);
            if (ifw != null) {
                ifw.setValidationError();
            }
        }
    }

    /**
     * Runs before every navigation, so the marks from the last failed validation disappear on the
     * next attempt.
     */
    private void resetValidationErrors() {
        for (InputFieldWrapper ifw : inputs.values()) {
            ifw.resetValidationError();
        }
    }

    @Override
    protected JComponent createTable(Table w, Stack<Widget> stack) {
        return createTable(w, false, stack);
    }

    /**
     * Backs a JTable with a read-only view of the widget and assigns renderers and editors by
     * column type. It sizes rows and columns to their content and registers a reference whose
     * value lists the selected row ids. With taOnly false, the viewport height follows the number
     * of visible lines.
     */
    protected JComponent createTable(final Table w, final boolean taOnly, final Stack<Widget> stack) {
        TableModel model = new TableModel() {
            
            // Maps widget column types to Java classes. JTable uses the class to choose default
            // renderers for columns not handled below.
            public Class<?> getColumnClass(int columnIndex) {
                Table.ColumnType columnType = w.getColumnType(columnIndex);
                switch (columnType) {
                case String:
                    return String.class;
                case Boolean:
                    return Boolean.class;
                case Int:
                    return Long.class;
                case Float:
                    return Double.class;
                case Date:
                    return Date.class;
                case Button:
                    return Button.class;
                case Link:
                    return Link.class;
                }
                return null;
            }

            
            public int getColumnCount() {
                return w.getNrColumns();
            }

            
            public String getColumnName(int columnIndex) {
                return w.getColumnHeader(columnIndex);
            }

            
            public int getRowCount() {
                return w.getNrRows();
            }

            
            public Object getValueAt(int rowIndex, int columnIndex) {
                return w.getData(rowIndex, columnIndex);
            }

            
            // Only Button and Link cells are editable, which lets a click reach their editors and
            // fire navigation.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                Table.ColumnType columnType = w.getColumnType(columnIndex);
                return (columnType == Table.ColumnType.Button) || (columnType == Table.ColumnType.Link);
            }

            
            // Listeners are not kept, and setValueAt ignores edits, so the table only reads from
            // the widget.
            public void addTableModelListener(TableModelListener l) {
            }

            
            public void removeTableModelListener(TableModelListener l) {
            }

            
            public void setValueAt(Object value, int rowIndex, int columnIndex) {
            }
        };

        final JTable table = new JTable(model);
        table.setEnabled(w.isEnabled());

        table.getSelectionModel().setSelectionMode(
                w.isMultiLineSelect() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                        : ListSelectionModel.SINGLE_SELECTION);
        // Button and Link columns share one combined editor and renderer per type across all
        // tables of this renderer.
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (w.getColumnType(i) == Table.ColumnType.Button) {
                table.getColumnModel().getColumn(i).setCellRenderer(bce);
                table.getColumnModel().getColumn(i).setCellEditor(bce);
            } else if (w.getColumnType(i) == Table.ColumnType.Link) {
                table.getColumnModel().getColumn(i).setCellRenderer(lce);
                table.getColumnModel().getColumn(i).setCellEditor(lce);
            } else if (w.getColumnType(i) == Table.ColumnType.Boolean) {
                table.getColumnModel().getColumn(i).setCellRenderer(bcr);
            } else if (w.getColumnType(i) == Table.ColumnType.Date) {
                table.getColumnModel().getColumn(i).setCellRenderer(dcr);
            } else {
                table.getColumnModel().getColumn(i).setCellRenderer(
                        new WrappingCellRenderer(table.getDefaultRenderer(table.getColumnClass(i))));
            }
        }

        // Visible rows are the preferred line count, otherwise the row count capped at 35. For
        // example, 50 rows with no preference give 35; with row height 16 and margin 1 the height
        // is (35+2)*18 = 666 pixels.
        int visibleRows = 0;
        if (w.getPreferredVisibleLines() > 0) {
            visibleRows = w.getPreferredVisibleLines();
        } else {
            visibleRows = w.getNrRows() > 35 ? 35 : w.getNrRows();
        }
        final int prefHeight = (visibleRows + 2) * (table.getRowHeight() + table.getRowMargin() + 1);
        if (!taOnly) {
            table.setPreferredScrollableViewportSize(new java.awt.Dimension(350, prefHeight));
        }

        CPanel panel = new CPanel(w, settings);
        panel.setLayout(new BorderLayout());
        JScrollPane jsp = new JScrollPane(table);
        jsp.setOpaque(false);
        jsp.getViewport().setOpaque(false);

        jsp.getHorizontalScrollBar().setUnitIncrement(12);
        jsp.getVerticalScrollBar().setUnitIncrement(12);
        jsp.setBorder(null);
        panel.add(jsp);

        /**
         * TableInputField
         */
        AppUIController.InputRef inputRef = new AppUIController.StdInputRef() {
            
            // Joins the ids of the selected rows with the widget's delimiter, in row order. For
            // example, rows 0 and 2 with delimiter "," give "id0,id2"; an empty selection yields
            // an empty string.
            public String getValue() {
                StringBuilder result = new StringBuilder();
                int[] rows = table.getSelectedRows();
                for (int i = 0; i < rows.length; i++) {
                    if (i > 0) {
                        result.append(w.getValueDelimeter());
                    }
                    result.append(w.getRowId(rows[i]));
                }
                return result.toString();
            }
        };

        controller.putInputReference(w.getId(), inputRef, stack);

        // auto size:

        int[] columnMaxWidths = new int[table.getColumnCount()];
        // Measures every cell through its renderer. Each row's height becomes its tallest cell,
        // and each column's width its widest cell plus 5. A cell whose renderer returns null
        // counts as 100 pixels wide.
        for (int row = 0; row < table.getRowCount(); row++) {
            int prefRowHeight = 0;
            for (int col = 0; col < table.getColumnCount(); col++) {
                int prefWidth = 100;
                TableCellRenderer cellRenderer = table.getCellRenderer(row, col);
                if (cellRenderer != null) {
                    Component rendererComponent = cellRenderer.getTableCellRendererComponent(table, table
                            .getValueAt(row, col), false, false, row, col);
                    if (rendererComponent != null) {
                        Dimension ps = rendererComponent.getPreferredSize();
                        prefWidth = ps.width;
                        prefRowHeight = Math.max(ps.height, prefRowHeight);
                    }
                }
                columnMaxWidths[col] = Math.max(columnMaxWidths[col], prefWidth);
            }
            table.setRowHeight(row, prefRowHeight);
        }
        for (int col = 0; col < table.getColumnCount(); col++) {

            table.getColumnModel().getColumn(col).setPreferredWidth(columnMaxWidths[col] + 5);
        }

        return panel;
    }

    LinkCellEditor lce = new LinkCellEditor();

    /**
     * Delegates to the table's default renderer for the column class and only swaps in the base
     * font.
     */
    class WrappingCellRenderer implements TableCellRenderer {
        private final TableCellRenderer cellRenderer;

        public WrappingCellRenderer(TableCellRenderer cellRenderer) {
            this.cellRenderer = cellRenderer;
        }

        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Component c = cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                    column);
            c.setFont(getSettings().baseFontNormal);
            return c;
        }
    }

    /**
     * Both renderer and editor for Link cells. One shared UILink paints every cell. A second
     * UILink, wired to this listener, is handed out for editing, so a click navigates to that
     * cell's link and ends editing.
     */
    class LinkCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer,
            java.awt.event.ActionListener {
        private static final long serialVersionUID = 1L;
        UILink uiLink = new UILink();
        UILink uiLinkEditor = new UILink();
        Link link;
        Activity nav;

        LinkCellEditor() {
            uiLinkEditor.addActionListener(this);
        }

        
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {
            if (value == null) {
                // A null cell gets the renderer's result, which is also null.
                return getTableCellRendererComponent(table, value, isSelected, false, row, column);
            }
            link = (Link) value;
            uiLinkEditor.setLink(link);
            return uiLinkEditor;
        }

        
        /**
         * Editing carries no data; the model's setValueAt ignores whatever is returned here.
         */
        public Object getCellEditorValue() {
            return new String();
        }

        public void actionPerformed(ActionEvent e) {
            doProcessNav(link, e);
            fireEditingStopped();
        }

        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            if (value == null) {
                return null;
            }
            uiLink.setLink((Link) value);
            return uiLink;
        }
    }

    ButtonCellEditor bce = new ButtonCellEditor();

    /**
     * Both renderer and editor for Button cells. One shared button paints every cell, and a
     * second, wired to this listener, is handed out for editing; its click navigates with that
     * cell's button and ends editing.
     */
    class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer,
            java.awt.event.ActionListener {
        private static final long serialVersionUID = 1L;
        JButton button = new JButton();
        JButton buttonEditor = new JButton();
        Button b;
        Activity nav;

        ButtonCellEditor() {
            buttonEditor.addActionListener(this);
        }

        
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {
            if (value == null) {
                return null;
            }
            b = (Button) value;
            buttonEditor.setText(b.getText());
            buttonEditor.setEnabled(b.isEnabled());
            buttonEditor.setFont(getSettings().baseFontNormal);
            return buttonEditor;
        }

        
        public Object getCellEditorValue() {
            return new String();
        }

        public void actionPerformed(ActionEvent e) {
            doProcessNav(b, e);
            fireEditingStopped();
        }

        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            if (value == null) {
                return null;
            }
            button.setText(((Button) value).getText());
            button.setEnabled(((Button) value).isEnabled());
            button.setFont(getSettings().baseFontNormal);
            return button;
        }
    }

    /**
     * A check box renderer that follows the table's selection colors. It shows the look and feel's
     * focus border on the focused cell and an empty border otherwise.
     */
    private final BoolRenderer bcr = new BoolRenderer();

    @SuppressWarnings("serial")
    private class BoolRenderer extends JCheckBox implements TableCellRenderer, UIResource {
        private static final long serialVersionUID = 1L;
        private final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        public BoolRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorderPainted(true);
        }

        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            if (value == null) {
                return null;
            }
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            setSelected((value != null && (Boolean) value));

            setFont(getSettings().baseFontNormal);

            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            } else {
                setBorder(noFocusBorder);
            }

            return this;
        }
    }

    private final DateCellRenderer dcr = new DateCellRenderer();

    /**
     * Shows a DateTimeLabel cell as localized text in the base font. Null cells produce no
     * component.
     */
    @SuppressWarnings("serial")
    private class DateCellRenderer extends JLabel implements TableCellRenderer, UIResource {
        private static final long serialVersionUID = 1L;

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
         *      boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            if (value == null) {
                return null;
            }
            DateTimeLabel dt = (DateTimeLabel) value;
            setText(getLocalizedDateTimeString(dt));
            setFont(getSettings().baseFontNormal);
            return this;
        }
    }

    /**
     * Formats in the default locale: dates in the short date style, times in the medium time
     * style, combined values with both. An unlisted type gives null.
     */
    public static String getLocalizedDateTimeString(final DateTimeLabel dt) {
        switch (dt.getType()) {
        case DATE:
            return DateFormat.getDateInstance(DateFormat.SHORT).format(dt.getDate());
        case TIME:
            return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(dt.getDate());
        case DATE_AND_TIME:
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(dt.getDate());
        default:
            return null;
        }
    }

    /**
     * Shared formats for date inputs. They are made non-lenient, so out-of-range fields such as a
     * 13th month are rejected instead of rolled over.
     */
    private static final DateFormat sdfDateTime = DateFormat.getDateTimeInstance(DateFormat.SHORT,
            DateFormat.MEDIUM);
    private static final DateFormat sdfDate = DateFormat.getDateInstance(DateFormat.SHORT);
    private static final DateFormat sdfTime = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    /**
     * Used only to measure the base font in createProgressBar. It is set by the constructors and
     * init.
     */
    private Graphics graphics;

    static {
        sdfDateTime.setLenient(false);
        sdfDate.setLenient(false);
        sdfTime.setLenient(false);
    }

    /**
     * Returns the strict shared format for the input's type, or null for an unlisted type.
     */
    public static DateFormat getDateFormat(DateTimeInput w) {
        switch (w.getType()) {
        case DATE:
            return sdfDate;
        case TIME:
            return sdfTime;
        case DATE_AND_TIME:
            return sdfDateTime;
        default:
            return null;
        }
    }

    /**
     * Sets the column count of a date input's field by type; 0 for an unlisted type leaves the
     * width to the field.
     */
    public static int getDateLength(DateTimeInput w) {
        switch (w.getType()) {
        case DATE:
            return 10;
        case TIME:
            return 8;
        case DATE_AND_TIME:
            return 19;
        default:
            return 0;
        }
    }

    /**
     * Builds a field formatted with the strict shared format and a " ... " button that opens the
     * date picker. The text turns to the bad-input color while it does not parse. The registered
     * reference validates by parsing and reports its value as epoch milliseconds.
     */
    @Override
    protected JComponent createDateTimeInput(final DateTimeInput w, final Stack<Widget> stack) {

        JPanel jp = new JPanel(new BorderLayout());
        final JTextField tf = new JTextField();
        textSearcher.addSearchable(new JTextComponentSearchable(tf));

        tf.setColumns(getDateLength(w));
        tf.setFont(getSettings().baseFontNormal);

        DateFormat df = getDateFormat(w);
        String toolTip = w.getToolTip();
        // The tooltip ends with a sample of the current time in the field's format, added after
        // the widget's own tooltip when it has one.
        String formatExample = "Formatting example: " + df.format(new Date());
        if (toolTip != null) {
            toolTip = toolTip + "\n" + formatExample;
        } else {
            toolTip = formatExample;
        }
        tf.setToolTipText(SwingRenderer.formatToolTip(toolTip));
        final DateFormat dateFormat = df;
        // The widget's date must not be null here, because DateFormat.format cannot format null.
        tf.setText(df.format(w.getDate()));
        tf.getDocument().addDocumentListener(new DocumentListener() {

            Color org = tf.getForeground();

            
            public void changedUpdate(DocumentEvent e) {
                try {
                    dateFormat.parse(tf.getText());
                    tf.setForeground(org);
                } catch (ParseException pe) {
                    tf.setForeground(getSettings().getBAD_INPUT_FOREGROUND());
                }
            }

            
            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            
            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }
        });

        final Activity nav = w.getNavigation() == null ? mainPage.getDefaultNavigation() : w.getNavigation();
        if (nav != null) {
            tf.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "enter");
            tf.getActionMap().put("enter", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
                    doProcessNav(nav, e);
                }
            });
        }
        tf.setEditable(w.isEnabled());

        tf.setMaximumSize(tf.getPreferredSize());
        inputs.put(w.getId(), new InputFieldWrapper() {
            Color orgBack = tf.getBackground();

            public void resetValidationError() {
                tf.setBackground(orgBack);
            }

            public void setValidationError() {

                tf.selectAll();
                tf.requestFocus();
                tf.setBackground(getSettings().getBAD_INPUT_BACKGROUND());
            }

        });

        /**
         * DateTimeInputField
         */
        AppUIController.InputRef inputRef = new AppUIController.StdInputRef() {
            
            public String validate() {
                try {
                    dateFormat.parse(tf.getText());
                    return null;
                } catch (ParseException pe) {
                    return getValidationFailedMessage();
                }
            }

            
            // Parsed text becomes milliseconds since the epoch as a decimal string. Unparsable
            // text yields the current time instead, so only validate reports the error.
            public String getValue() {

                try {
                    Date d = dateFormat.parse(tf.getText());
                    return String.valueOf(d.getTime());
                } catch (ParseException pe) {
                    return String.valueOf(System.currentTimeMillis());
                }
            }

            
            public String getValidationFailedMessage() {
                return "Invalid Date or Time";
            }
        };

        controller.putInputReference(w.getId(), inputRef, stack);

        jp.add(tf, BorderLayout.WEST);
        JButton b = new JButton(" ... ");
        b.setUI(buttonUI);
        b.setBorder(buttonBorder);
        b.setEnabled(w.isEnabled());
        b.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                DateTimePicker.Type type = null;
                switch (w.getType()) {
                case DATE:
                    type = DateTimePicker.Type.DATE;
                    break;
                case TIME:
                    type = DateTimePicker.Type.TIME;
                    break;
                case DATE_AND_TIME:
                    type = DateTimePicker.Type.DATE_AND_TIME;
                    break;
                }

                // The picker starts from the widget's stored date, not from the field text. A
                // chosen date updates both the widget and the field, and a null result changes
                // nothing.
                Date d = DateTimePicker.showDialog(tf, w.getDate(), type, settings);
                if (d != null) {
                    w.setDate(d);
                    tf.setText(dateFormat.format(d));
                }
            }
        });

        jp.add(b, BorderLayout.EAST);

        if (w.hasEnabledControlled()) {
            tf.getDocument().addDocumentListener(new DocumentListener() {
                
                public void changedUpdate(DocumentEvent e) {
                    updateEnabled(inputRef, w);
                }

                
                public void insertUpdate(DocumentEvent e) {
                    updateEnabled(inputRef, w);
                }

                
                public void removeUpdate(DocumentEvent e) {
                    updateEnabled(inputRef, w);
                }
            });
        }

        return jp;
    }

    @Override
    protected JComponent createDateTimeLabel(final DateTimeLabel w, final Stack<Widget> stack) {

        // The base font set below is replaced by applyStyles, which picks the font from the
        // widget's size and style.
        CLabel label = new CLabel(getLocalizedDateTimeString(w));

        label.setFont(getSettings().baseFontNormal);

        textSearcher.addSearchable(label);

        label.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
        applyStyles(w, label);

        return label;
    }

    /**
     * A read-only HTML view of the widget's markup that also joins the text search.
     */
    @Override
    protected JComponent createHTMLArea(final HTMLDocumentArea w, final Stack<Widget> stack) {
        JEditorPane jep = new JEditorPane("text/html", w.getHTML());
        jep.setEditable(false);
        jep.setEnabled(w.isEnabled());
        textSearcher.addSearchable(new JTextComponentSearchable(jep));

        return jep;
    }

    /**
     * Draws the bar once into an image and shows it in a label, so it stays unchanged until the
     * page is rebuilt. The width is the widget width times the scale, and the height is a share of
     * the base font's line height.
     */
    @Override
    protected JComponent createProgressBar(final ProgressBar w, final Stack<Widget> stack) {

        int width = (int) (w.getWidth() * getSettings().getScale());
        int height = 16;
        int fh = height;

        if (graphics != null) {
            FontMetrics metrics = graphics.getFontMetrics(getSettings().baseFontNormal);
            fh = metrics.getHeight();
        }

        // For example, a line height of 20 gives 14, 20, 28 or 38 pixels for SMALL, MEDIUM, BIG
        // and HUGE. Any other value keeps the default of 16.
        switch (w.getBarHeight()) {
        case SMALL:
            height = (fh * 70) / 100;
            break;
        case MEDIUM:
            height = (fh * 100) / 100;
            break;
        case BIG:
            height = (fh * 140) / 100;
            break;
        case HUGE:
            height = (fh * 190) / 100;
            break;
        default:
            break;
        }

        // These colors are used when the fill color matches none of the cases below.
        Color barTop = new Color(120, 240, 120);
        Color barBottom = new Color(100, 180, 100);
        switch (w.getFillColor()) {
        case GREEN:
            barTop = new Color(140, 250, 140);
            barBottom = new Color(120, 200, 120);
            break;
        case BLUE:
            barTop = new Color(170, 180, 255);
            barBottom = new Color(150, 160, 255);
            break;
        case GRAY:
            barTop = new Color(200, 200, 200);
            barBottom = new Color(160, 160, 160);
            break;
        case YELLOW:
            barTop = new Color(240, 240, 100);
            barBottom = new Color(180, 180, 80);
            break;
        case RED:
            barTop = new Color(255, 160, 160);
            barBottom = new Color(240, 140, 140);
            break;
        default:
            break;
        }

        // Background and bar are both split at 36 percent of the height. Height 20 splits at row
        // 7: the part above runs into white, and the part below shades downward from the darker
        // color.
        float middleFactor = 0.36f;
        Shape shape = new Rectangle2D.Float(0, 0, width - 1, height - 1);
        int hMiddle = (int) (middleFactor * height);

        Color borderColor = new Color(0, 0, 0);
        Color barMiddle = new Color(255, 255, 255);
        Color backgroundTop = new Color(240, 240, 240);
        Color backgroundMiddle = new Color(255, 255, 255);
        Color backgroundBottom = new Color(230, 230, 230);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Shape oldClip = g.getClip();
        g.setClip(0, 0, width, hMiddle);
        g.setPaint(new GradientPaint(0, 0, backgroundTop, 0, hMiddle, backgroundMiddle));
        g.fill(shape);
        g.setClip(0, hMiddle, width, height - hMiddle);
        g.setPaint(new GradientPaint(0, hMiddle, backgroundBottom, 0, height, backgroundTop));
        g.fill(shape);
        // The bar is clipped to the filled share of the inner width. For example, width 200 with
        // fill factor 0.5 gives 99 pixels.
        g.setClip(0, 0, (int) ((width - 2) * w.getFillFactor()), hMiddle);
        g.setPaint(new GradientPaint(0, 0, barTop, 0, hMiddle, barMiddle));
        g.fill(shape);
        g.setClip(0, hMiddle, (int) ((width - 2) * w.getFillFactor()), height - hMiddle);
        g.setPaint(new GradientPaint(0, hMiddle, barBottom, 0, height, barTop));
        g.fill(shape);
        g.setClip(oldClip);
        if (w.getText() != null) {
            g.setColor(borderColor);
            g.setFont(getSettings().baseFontNormal);
            FontMetrics fontMetrics = g.getFontMetrics();
            Rectangle2D sb = fontMetrics.getStringBounds(w.getText(), g);
            // Centers the text horizontally. Its baseline is half the height plus half the ascent,
            // minus 2.
            int cx = (int) ((width / 2.0) - (sb.getWidth() / 2.0));
            int by = (int) ((height / 2.0) + (fontMetrics.getAscent() / 2.0)) - 2;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.drawString(w.getText(), cx, by);
        }
        // The border is drawn last, so neither fill covers it.
        g.setColor(borderColor);
        g.draw(shape);
        g.dispose();
        JLabel label = new JLabel(new ImageIcon(image));
        label.setOpaque(false);
        return label;
    }

    /**
     * A card layout that records the names of added cards and shows a blank card for unknown
     * names. It tracks the card last made visible through ancestor events, so getCurrentName can
     * report it.
     */
    @SuppressWarnings("serial")
    public static class BetterCardLayout extends CardLayout implements AncestorListener {
        private static final long serialVersionUID = 1L;

        private JComponent currentComponent;
        private final List<JComponent> components = new ArrayList<JComponent>();
        private final List<String> componentNames = new ArrayList<String>();

        /**
         * Replaces an unknown name with a reserved blank card name and adds that card to the
         * parent only once. Adding it goes through addLayoutComponent, which records the name, so
         * the next unknown name finds it already there.
         */
        @Override
        public void show(java.awt.Container parent, String name) {
            synchronized (componentNames) {
                if (!componentNames.contains(name)) {
                    // unknown card: show an empty placeholder card instead
                    name = "_!_*BL@NK*_!_";
                    if (!componentNames.contains(name)) {
                        JPanel comp = new JPanel();
                        comp.setOpaque(false);
                        parent.add(comp, name);
                    }
                }
            }
            super.show(parent, name);
        }

        /**
         * Only JComponents added with a String name are tracked. This layout listens for their
         * ancestor events, which fire when CardLayout makes a card visible.
         */
        @Override
        public void addLayoutComponent(Component comp, Object constraints) {
            super.addLayoutComponent(comp, constraints);
            if ((comp instanceof JComponent) && (constraints instanceof String)) {
                ((JComponent) comp).addAncestorListener(this);
                synchronized (components) {
                    components.add((JComponent) comp);
                    componentNames.add((String) constraints);
                }
            }
        }

        
        /**
         * Records the card that was just shown; getCurrentName maps it back to its name.
         */
        public void ancestorAdded(AncestorEvent event) {
            currentComponent = event.getComponent();
        }

        
        public void ancestorMoved(AncestorEvent event) {
        }

        
        public void ancestorRemoved(AncestorEvent event) {
        }

        /**
         * Finds the current card by identity in the parallel lists. Returns null if no card has
         * been shown yet or the card is not tracked.
         */
        public String getCurrentName() {
            JComponent cc = currentComponent;
            if (cc != null) {
                synchronized (components) {
                    for (int i = 0; i < components.size(); i++) {
                        if (components.get(i) == cc) {
                            return componentNames.get(i);
                        }
                    }
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Registers the panel under its id, then adds each card by name and shows the card matching
     * the controller's selected id. Without a match, CardLayout keeps its default of showing the
     * first card added.
     */
    @Override
    protected JComponent createCardContainer(final CardPanel w, final Stack<Widget> stack) {
        final CPanel c = new CPanel(w, settings);
        final BetterCardLayout cardLayout = new BetterCardLayout();
        cardPanels.put(w.getId(), new CardPanelWrapper(c, cardLayout));
        c.setLayout(cardLayout);

        String selId = w.getControllerSelectedItemId();
        for (CardPanel.Card t : w.getCards()) {
            JComponent jc = createWidget(t.getContainer(), stack);
            c.add(jc, t.getName());
            if (t.getName().equals(selId)) {
                cardLayout.show(c, t.getName());
            }
        }

        return c;
    }

    private static class CardPanelWrapper {
        java.awt.Container parent;
        BetterCardLayout layout;

        public CardPanelWrapper(java.awt.Container parent, BetterCardLayout layout) {
            this.parent = parent;
            this.layout = layout;
        }
    }

    /**
     * Unknown panel ids are ignored; an unknown card id shows the blank card.
     */
    public void setCard(String cardPanelId, String cardId) {
        CardPanelWrapper wrapper = cardPanels.get(cardPanelId);
        if (wrapper != null) {
            wrapper.layout.show(wrapper.parent, cardId);
        }
    }

    /**
     * True only when the panel exists and its current card has exactly this name. cardName must
     * not be null.
     */
    @Override
    public boolean isCardVisible(String cardPanelId, String cardName) {
        CardPanelWrapper wrapper = cardPanels.get(cardPanelId);
        if (wrapper != null) {
            if (cardName.equals(wrapper.layout.getCurrentName())) {
                return true;
            }
        }
        return false;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * While the popup is open, the combo is flagged as a table cell editor through a client
     * property that the basic combo UI consults for its key handling. The flag is cleared when the
     * popup closes or is cancelled.
     */
    private class Bug4199622Fix implements PopupMenuListener, ActionListener {

        
        public void popupMenuCanceled(PopupMenuEvent e) {
            JComboBox combo = (JComboBox) e.getSource();
            combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.FALSE);
        }

        
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            JComboBox combo = (JComboBox) e.getSource();
            combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

        }

        
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            JComboBox combo = (JComboBox) e.getSource();
            combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.FALSE);
        }

        /**
         * Every action event of the combo closes its popup.
         */
        public void actionPerformed(ActionEvent e) {
            JComboBox combo = (JComboBox) e.getSource();
            combo.hidePopup();
        }
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * Maps each highlight level and hue to its settings color. NONE and any unlisted value give
     * null, which the table painter skips.
     */
    public static Color getHighlightColor(Settings settings, WidgetTable.RowHighlight highlight) {
        Color c = null;
        switch (highlight) {
        case WEAK:
            c = settings.getTABLE_ROW_HIGHLIGHT_WEAK();
            break;
        case MEDIUM:
            c = settings.getTABLE_ROW_HIGHLIGHT_MEDIUM();
            break;
        case STRONG:
            c = settings.getTABLE_ROW_HIGHLIGHT_STRONG();
            break;
        case GRAY_WEAK:
            c = settings.getTABLE_ROW_HIGHLIGHT_WEAK_GRAY();
            break;
        case GRAY_MEDIUM:
            c = settings.getTABLE_ROW_HIGHLIGHT_MEDIUM_GRAY();
            break;
        case GRAY_STRONG:
            c = settings.getTABLE_ROW_HIGHLIGHT_STRONG_GRAY();
            break;
        case BLUE_WEAK:
            c = settings.getTABLE_ROW_HIGHLIGHT_WEAK_BLUE();
            break;
        case BLUE_MEDIUM:
            c = settings.getTABLE_ROW_HIGHLIGHT_MEDIUM_BLUE();
            break;
        case BLUE_STRONG:
            c = settings.getTABLE_ROW_HIGHLIGHT_STRONG_BLUE();
            break;
        case RED_WEAK:
            c = settings.getTABLE_ROW_HIGHLIGHT_WEAK_RED();
            break;
        case RED_MEDIUM:
            c = settings.getTABLE_ROW_HIGHLIGHT_MEDIUM_RED();
            break;
        case RED_STRONG:
            c = settings.getTABLE_ROW_HIGHLIGHT_STRONG_RED();
            break;
        case GREEN_WEAK:
            c = settings.getTABLE_ROW_HIGHLIGHT_WEAK_GREEN();
            break;
        case GREEN_MEDIUM:
            c = settings.getTABLE_ROW_HIGHLIGHT_MEDIUM_GREEN();
            break;
        case GREEN_STRONG:
            c = settings.getTABLE_ROW_HIGHLIGHT_STRONG_GREEN();
            break;
        case YELLOW_WEAK:
            c = settings.getTABLE_ROW_HIGHLIGHT_WEAK_YELLOW();
            break;
        case YELLOW_MEDIUM:
            c = settings.getTABLE_ROW_HIGHLIGHT_MEDIUM_YELLOW();
            break;
        case YELLOW_STRONG:
            c = settings.getTABLE_ROW_HIGHLIGHT_STRONG_YELLOW();
            break;
        }
        return c;
    }

    /**
     * Hooks per input for marking and clearing a validation error. Every setValidationError here
     * also requests focus for the field, or for the selected button of a radio group.
     */
    private interface InputFieldWrapper {
        void setValidationError();

        void resetValidationError();
    }
}
