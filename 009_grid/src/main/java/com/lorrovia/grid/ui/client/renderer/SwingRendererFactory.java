/*
 * Builds Swing renderers for the grid UI client. createRenderer turns a PAGE navigation into a
 * JFrame, or the hosting applet's content pane, and turns a DIALOG or WIZARD into a document-modal
 * JDialog, each wrapping a SwingRenderer. Page frames get the shared menu bar from createMenuBar,
 * whose items call back into the renderer. The first top-level frame restores its bounds and
 * screen from user Preferences and saves them again when the user closes it. Opened windows are
 * tracked in a static list so that Disconnect can list and dispose every window except the one it
 * runs from.
 */
package com.lorrovia.grid.ui.client.renderer;

import com.lorrovia.grid.ui.client.AppUIController;
import com.lorrovia.grid.ui.client.AppUIRenderer;
import com.lorrovia.grid.ui.client.AppUIRendererFactory;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;
import com.lorrovia.grid.ui.meta.widget.iface.NavType;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Sample renderer Factory for Swing based renderers.
 * <p>
 * Also contains a public static method creating the standard menu bar for reuse by developers.
 */
public class SwingRendererFactory implements AppUIRendererFactory {

    static final String FILE_VERSION = "$Revision: 7583 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/SwingRendererFactory.java $";

    /**
     * Default frame size in pixels, also used for secondary page frames and to center them over
     * the owner.
     */
    private final int width = 900;
    private final int height = 700;
    /**
     * When true, secondary page frames are placed by the platform instead of being centered over
     * ownerFrame.
     */
    private boolean isSubFrame;
    private Frame ownerFrame;
    private JApplet applet;
    private Settings settings;
    /**
     * Static, so every factory in the JVM shares it: only the first page frame created without an
     * applet goes through getFrame and its stored bounds.
     */
    private static boolean mainFrameCreated = false;

    /**
     * Create a Renderer Factory for top level frames (not subframes).
     *
     * @param ownerFrame owner frame
     */
    public SwingRendererFactory(Frame ownerFrame) {
        this(ownerFrame, false);
    }

    /**
     * Create a Renderer Factory specifying if this should be used to render a subframe. Subframes ones are backed by a new JFrame, but do not
     * own screen real-estate like a proper top level JFrame does.
     *
     * @param ownerFrame owner frame
     * @param isSubFrame boolean indicating the assigned renderer will handle subframe rendering
     */
    public SwingRendererFactory(Frame ownerFrame, boolean isSubFrame) {
        this.ownerFrame = ownerFrame;
        this.isSubFrame = isSubFrame;
    }

    /**
     * Create a Renderer Factory given the owner frame and the Applet being rendered within.
     *
     * @param ownerFrame owner frame
     * @param applet Applet being rendered within
     */
    public SwingRendererFactory(Frame ownerFrame, final JApplet applet) {
        this.ownerFrame = ownerFrame;
        this.applet = applet;
        // The applet variant renders top-level pages into the applet, so it is never a subframe.
        this.isSubFrame = false;
    }

    /**
     * Assign the client side settings to use.
     * 
     * @param settings client side settings
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    private static void disconnect(JFrame frame, SwingRenderer sr) {
        // Gathers a copy under the lock, so the modal confirm dialog runs without holding
        // allWindows. Disposing windows later fires windowClosed and deregisters them, and that
        // does not alter the list being iterated.
        List<Window> wannaBeClosed = new ArrayList<Window>();
        synchronized (allWindows) {
            for (Window w : allWindows) {
                if (w != frame) {
                    wannaBeClosed.add(w);
                }
            }
        }

        // With no other windows open, the confirmation is skipped and the renderer is disconnected
        // directly.
        if (wannaBeClosed.size() > 0) {
            JPanel panel = new JPanel(new BorderLayout());
            JPanel list = new JPanel(new GridLayout(wannaBeClosed.size(), 1));
            list.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
            for (Window w : wannaBeClosed) {
                String s;
                // Labels each window by its title, prefixing dialogs so they stand apart from
                // frames; other window types fall back to their simple class name.
                if (w instanceof Frame) {
                    s = ((Frame) w).getTitle();
                } else if (w instanceof Dialog) {
                    s = "(Dialog) " + ((Dialog) w).getTitle();
                } else {
                    s = w.getClass().getSimpleName();
                }
                list.add(new JLabel(s));
            }

            panel.add(new JLabel("The following windows will be closed:"), BorderLayout.NORTH);
            panel.add(list, BorderLayout.CENTER);

            // Cancel, or closing the prompt, aborts the whole disconnect: no window is disposed
            // and sr is not disconnected.
            if (JOptionPane.showConfirmDialog(frame, panel, "Confirm", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return;
            }

            for (Iterator<Window> i = wannaBeClosed.iterator(); i.hasNext();) {
                Window w = i.next();
                w.dispose();
            }
        }

        // Runs after the other windows are disposed; the calling frame itself is left open.
        sr.disconnect();

    }

    /**
     * Helper method, creates a {@link SwingRendererFactory}, by determining the parent frame.
     *
     * @param applet JApplet being used by customer.
     * @return SwingRendererFactory
     */
    public static SwingRendererFactory createForApplet(final JApplet applet) {
        // getAncestorOfClass returns null when the applet is not inside a Frame, so the factory
        // may end up with a null owner.
        Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, applet);
        return new SwingRendererFactory(frame, applet);
    }

    /**
     * Creates the menu bar that should be used in Swing based top level frames. This can be reused by developers creating their menus, to
     * ensure a consistent look and feel with the default swing renderer.
     * 
     * @param frame JFrame related to menu, may be null
     * @param sr SwingRenderer to attach behavior to
     * @param controller AppUIController to attach behavior to
     * @return A JMenuBar as implemented by this class
     */
    public static JMenuBar createMenuBar(final JFrame frame, final SwingRenderer sr, final AppUIController controller) {
        final JMenuBar menuBar = new JMenuBar();

        // A null frame, as passed for applets, drops the whole File menu, since both of its items
        // act on the frame.
        if (frame != null) {
            JMenu fileMenu = menuBar.add(new JMenu("File"));
            if (controller != null) {
                // Disconnect is only offered when there is a controller.
                JMenuItem add = fileMenu.add(new JMenuItem("Disconnect"));
                add.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        disconnect(frame, sr);
                    }
                });
            }

            fileMenu.addSeparator();

            final JMenuItem close = fileMenu.add(new JMenuItem("Close"));
            close.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Disposes the renderer before its frame.
                    sr.dispose();
                    frame.dispose();
                }
            });
        }

        JMenu editMenu = menuBar.add(new JMenu("Edit"));
        { //// FIND ////
            JMenuItem find = editMenu.add(new JMenuItem("Find..."));
            find.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
            find.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    sr.showFindDialog();
                }
            });
        }

        editMenu.addSeparator();

        final JMenuItem add = editMenu.add(new JMenuItem("Export as HTML..."));
        add.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                sr.showPageAsHTML();
            }
        });

        JMenu viewMenu = menuBar.add(new JMenu("View"));

        // Builds one radio item per entry in Settings.allFontSizeNames. The ButtonGroup keeps a
        // single item selected, starting with the one at the renderer's current font size index.
        JMenu menu = (JMenu) viewMenu.add(new JMenu("Font Size"));
        ButtonGroup bg = new ButtonGroup();
        for (int i = 0; i < Settings.allFontSizeNames.length; i++) {
            // Copies the loop index into a final local so each listener passes its own index to
            // setFontSize.
            final int idx = i;
            JMenuItem mi = menu.add(new JRadioButtonMenuItem(Settings.allFontSizeNames[i], i == sr.settings.getFontSizeIndex()));
            bg.add(mi);
            mi.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    sr.setFontSize(idx);
                }
            });
        }

        viewMenu.addSeparator();

        {
            // Seeded from the renderer's current state; each click pushes the check box's new
            // selection back to the renderer.
            final JCheckBoxMenuItem allowAutorefresh = (JCheckBoxMenuItem) viewMenu.add(new JCheckBoxMenuItem("Allow Auto Refresh", sr
                    .isAllowAutoRefresh()));
            allowAutorefresh.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    sr.setAllowAutoRefresh(allowAutorefresh.isSelected());
                }
            });
        }
        viewMenu.addSeparator();

        {
            // Refresh, back and forward reuse the renderer's own Action objects, so the item text
            // and enabled state come from those actions; only the accelerators (F5, Alt+Left,
            // Alt+Right) are set here.
            JMenuItem refresh = viewMenu.add(new JMenuItem(sr.getRefreshAction()));
            refresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        }

        {
            JMenuItem back = viewMenu.add(new JMenuItem(sr.getBackAction()));
            back.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK));
        }

        {
            JMenuItem forward = viewMenu.add(new JMenuItem(sr.getForwardAction()));
            forward.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK));
        }

        viewMenu.addSeparator();
        JMenu traceMenu = (JMenu) viewMenu.add(new JMenu("Tracing"));
        {
            final JCheckBoxMenuItem trace = (JCheckBoxMenuItem) traceMenu.add(new JCheckBoxMenuItem("Tracing", sr.isTracing()));
            trace.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    sr.setTracing(trace.isSelected());
                }
            });

            final JCheckBoxMenuItem showRequests = (JCheckBoxMenuItem) traceMenu.add(new JCheckBoxMenuItem("Show Requests", sr
                    .isShowRequests()));
            showRequests.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    sr.setShowRequests(showRequests.isSelected());
                }
            });
        }

        return menuBar;
    }

    /**
     * Preference key for stored frame bounds.
     */
    private static final String PREFERENCES_FRAME_BOUNDS = "FRAME_BOUNDS";
    /**
     * Preference key for stored frame GraphicsDevice id (for multi display setups).
     */
    private static final String PREFERENCES_FRAME_DEVICE = "FRAME_DEVICE";

    /**
     * Saves the frame's on-screen position and size as the text x,y,width,height, plus the ID
     * string of its screen device, so getFrame can reopen it in the same place.
     */
    private static void storeFrameProps(Frame frame) {
        Point location = frame.getLocationOnScreen();
        Dimension size = frame.getSize();
        String screenDevice = frame.getGraphicsConfiguration().getDevice().getIDstring();
        try {
            Preferences prefs = Preferences.userNodeForPackage(SwingRendererFactory.class);
            prefs.put(PREFERENCES_FRAME_BOUNDS, location.x + "," + location.y + "," + size.width + "," + size.height);
            prefs.put(PREFERENCES_FRAME_DEVICE, screenDevice);
            try {
                // Flushes at once so the values are written even if the JVM exits right after the
                // window closes; a backing store failure is ignored.
                prefs.flush();
            } catch (BackingStoreException ignore) {
            }
        } catch (Exception e) {
            /* Do nothing */
        }
    }

    private JFrame getFrame() {
        // Set before any bounds are read, so later calls to createRenderer build plain frames.
        mainFrameCreated = true;
        Point location = null;
        // Starts from the default 900 by 700, which stays in place when nothing usable is stored.
        Dimension size = new Dimension(width, height);
        String device = null;

        try {
            Preferences prefs = Preferences.userNodeForPackage(SwingRendererFactory.class);
            String bounds = prefs.get(PREFERENCES_FRAME_BOUNDS, null);
            if (bounds != null) {
                String[] bs = bounds.split(",");
                // Only a four-part value is used. A malformed number jumps to the catch. If it is
                // one of the first two, location stays null. If it is the third or fourth, the
                // location is kept with the default size and the stored device is not read.
                if (bs.length == 4) {
                    location = new Point(Integer.parseInt(bs[0], 10), Integer.parseInt(bs[1], 10));
                    size = new Dimension(Integer.parseInt(bs[2], 10), Integer.parseInt(bs[3], 10));
                }
            }
            device = prefs.get(PREFERENCES_FRAME_DEVICE, null);
        } catch (Exception e) {
            /* Do nothing */
        }

        // Falls back to the default screen when no device is stored or its ID matches no current
        // screen, for example after a monitor is unplugged.
        GraphicsDevice gDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        if (device != null) {
            for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
                if (gd.getIDstring().equals(device)) {
                    gDevice = gd;
                    break;
                }
            }
        }

        GraphicsConfiguration gc = gDevice.getDefaultConfiguration();
        // Creating the frame with the chosen device's default configuration puts it on that
        // screen.
        final JFrame frame = new JFrame(null, gc);
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Saves bounds on a user close before disposing, so the next first frame reopens
                // where this one was.
                storeFrameProps(frame);
                frame.dispose();
            }

        });
        Rectangle gcBounds = gc.getBounds();

        // Size is clamped to the screen first, so the upper bound used below, gcBounds.x +
        // gcBounds.width - size.width, never falls left of gcBounds.x.
        size.width = Math.min(gcBounds.width, size.width);
        size.height = Math.min(gcBounds.height, size.height);
        frame.setSize(size);

        // With no stored location, the frame is centered on the screen instead.
        if (location == null) {
            center(frame);
        } else {
            // Pulls a stored location back onto the chosen screen. Example: a screen at x 0 with
            // width 1920 and a frame width of 900 give an upper bound of 1920 - 900 = 1020, so a
            // stored x of 1500 becomes 1020 and a stored x of -50 becomes 0.
            if (location.x < gcBounds.x) {
                location.x = gcBounds.x;
            } else if (location.x > gcBounds.x + gcBounds.width - size.width) {
                location.x = gcBounds.x + gcBounds.width - size.width;
            }

            if (location.y < gcBounds.y) {
                location.y = gcBounds.y;
            } else if (location.y > gcBounds.y + gcBounds.height - size.height) {
                location.y = gcBounds.y + gcBounds.height - size.height;
            }
            frame.setLocation(location);
        }

        return frame;
    }

    static private void center(final JFrame frame) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Point center = ge.getCenterPoint();
        Rectangle bounds = ge.getMaximumWindowBounds();

        // Width is at least half the usable width and at most all of it. Example with a 1600-pixel
        // wide area: a 900-wide frame keeps 900, a 500-wide frame grows to 800, and a 2000-wide
        // frame shrinks to 1600.
        int w = Math.max(bounds.width / 2, Math.min(frame.getWidth(), bounds.width));
        int h = Math.max(bounds.height / 2, Math.min(frame.getHeight(), bounds.height));
        // Centers on the graphics environment's center point rather than on the middle of the
        // maximum window bounds.
        int x = center.x - w / 2, y = center.y - h / 2;

        frame.setBounds(x, y, w, h);

        // When both dimensions fill the usable area, the frame is also put in the maximized state.
        if (w == bounds.width && h == bounds.height) {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
        frame.validate();
    }

    /**
     * Windows currently open through this factory, added on windowOpened and removed on
     * windowClosed by WindowTracker; all access synchronizes on the list itself.
     */
    static private List<Window> allWindows = new ArrayList<Window>();

    static private void register(Window window) {
        synchronized (allWindows) {
            allWindows.add(window);
        }
    }

    static private void deregister(Window window) {
        synchronized (allWindows) {
            allWindows.remove(window);
        }
    }

    /**
     * Attached to every frame and dialog built in createRenderer, so that disconnect can find it.
     */
    static class WindowTracker extends WindowAdapter {
        private final Window w;

        WindowTracker(Window w) {
            this.w = w;
        }

        @Override
        public void windowOpened(WindowEvent e) {
            register(w);
        }

        @Override
        public void windowClosed(WindowEvent e) {
            deregister(w);
        }

    }

    /* (non-Javadoc) @see com.lorrovia.grid.ui.client.AppUIRendererFactory#createRenderer(com.lorrovia.grid.ui.client.AppUIController,
     * com.lorrovia.grid.ui.meta.widget.iface.NavType, com.lorrovia.grid.ui.meta.framework.UIClientResponse) */
    public AppUIRenderer createRenderer(AppUIController controller, NavType navType, UIClientResponse response) {
        // Falls back to default settings when setSettings was never called; the default is then
        // kept by this factory.
        if (settings == null) {
            settings = Settings.createDefault();
        }
        if (navType == NavType.PAGE) {

            final SwingRenderer sr;
            if (applet == null) {
                // Read before getFrame runs, because getFrame sets mainFrameCreated to true.
                boolean mainFrame = !mainFrameCreated;
                JFrame frame = (mainFrameCreated ? new JFrame() : getFrame());
                frame.addWindowListener(new WindowTracker(frame));

                sr = new SwingRenderer(controller, frame, getRendererType(navType), settings);
                SwingRenderer.setIcon(frame);
                frame.addWindowListener(sr.closerInstance);

                // Secondary frames ignore stored bounds and use the fixed default size.
                if (!mainFrame) {
                    frame.setSize(width, height);
                }

                frame.getContentPane().add(sr.getComponent());
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                if (navType == NavType.PAGE) {
                    frame.setJMenuBar(createMenuBar(frame, sr, controller));
                }

                if (!mainFrame) {
                    // Centers the new frame over the owner using the fixed default size. Example:
                    // an owner at (100, 50) sized 1200 by 900 gives (100 + 600 - 450, 50 + 450 -
                    // 350) = (250, 150). Subframes and frames with no owner are placed by the
                    // platform.
                    if (ownerFrame != null && !isSubFrame) {
                        frame.setLocation(ownerFrame.getLocation().x + ownerFrame.getWidth() / 2 - width / 2,
                                ownerFrame.getLocation().y + ownerFrame.getHeight() / 2 - height / 2);
                    } else {
                        frame.setLocationByPlatform(true);
                    }
                }

                frame.setVisible(true);
            } else {
                // Inside an applet no frame is created: the renderer gets ownerFrame, and the menu
                // bar is built with a null frame, so it has no File menu.
                sr = new SwingRenderer(controller, ownerFrame, getRendererType(navType), settings);
                applet.setJMenuBar(createMenuBar(null, sr, controller));
                applet.getContentPane().add(sr.getComponent());
            }

            return sr;

        } else { // dialogs or wizards ...

            // DOCUMENT_MODAL blocks only the windows in ownerFrame's document while the dialog is
            // showing.
            JDialog dialog = new JDialog(ownerFrame, Dialog.ModalityType.DOCUMENT_MODAL);
            dialog.addWindowListener(new WindowTracker(dialog));

            final SwingRenderer sr = new SwingRenderer(controller, ownerFrame, getRendererType(navType), settings);

            // A DIALOG close request goes to the renderer, and the dialog keeps JDialog's default
            // hide-on-close; a WIZARD is disposed as soon as it is closed.
            if (navType == NavType.DIALOG) {
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        sr.dialogManuallyClosed();
                    }
                });
            } else { // WIZARD: if you click on the X, we close the wizard
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            }
            dialog.addWindowListener(sr.closerInstance);

            // The dialog is stored on the renderer but is neither sized nor shown here.
            sr.uiDialog = dialog;

            JComponent cmp = sr.getComponent();
            // Adds a 5-pixel empty margin; an existing border is kept inside it through a compound
            // border.
            if (cmp.getBorder() == null) {
                cmp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            } else {
                cmp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), cmp.getBorder()));
            }
            dialog.getContentPane().add(cmp);

            return sr;

        }
    }

    /**
     * Maps each navigation type to the renderer type of the same name; any other value yields
     * null.
     */
    private SwingRenderer.RendererType getRendererType(NavType type) {
        switch (type) {
        case DIALOG:
            return SwingRenderer.RendererType.DIALOG;
        case PAGE:
            return SwingRenderer.RendererType.PAGE;
        case WIZARD:
            return SwingRenderer.RendererType.WIZARD;
        default:
            return null;
        }
    }
}
