/*
 * Builds a self-test UI that exercises the widget framework, with one nested provider class per
 * demo page, dialog, wizard step or action. SelfTestPage is the landing page and links to most
 * other providers. Each provider builds a fresh Page per request. Navigation names a target class
 * and passes Params, either literals or input widgets, which the target reads back through
 * UIRequest. Action handlers talk to the pages shown after them through session variables
 * ("testVar") or the shared static exampleActionMap. getImageStream serves two resource names by
 * drawing bitmaps with ImageBuffer, and main runs the whole UI locally in a Swing client.
 */
package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.node.ui.GridPages;
import com.lorrovia.grid.node.ui.framework.DownloadDataImpl;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.ui.client.AppUIController;
import com.lorrovia.grid.ui.client.comm.AppUICommLocalImpl;
import com.lorrovia.grid.ui.client.controller.AppUIControllerImpl;
import com.lorrovia.grid.ui.client.renderer.SwingRendererFactory;
import com.lorrovia.grid.ui.framework.ActionHandler;
import com.lorrovia.grid.ui.framework.DefaultWizardController;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.framework.Font;
import com.lorrovia.grid.ui.framework.FontMono10;
import com.lorrovia.grid.ui.framework.FontMono11;
import com.lorrovia.grid.ui.framework.FontMono11Bold;
import com.lorrovia.grid.ui.framework.FontMono13;
import com.lorrovia.grid.ui.framework.FontMono13Bold;
import com.lorrovia.grid.ui.framework.FontMono15;
import com.lorrovia.grid.ui.framework.FontMono15Bold;
import com.lorrovia.grid.ui.framework.FontMono17;
import com.lorrovia.grid.ui.framework.FontMono17Bold;
import com.lorrovia.grid.ui.framework.FontMono19;
import com.lorrovia.grid.ui.framework.FontMono19Bold;
import com.lorrovia.grid.ui.framework.ImageBuffer;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.StreamProvider;
import com.lorrovia.grid.ui.framework.UIEntryPoint;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIInputValidationException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.framework.WizardStepProvider;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CardPanel;
import com.lorrovia.grid.ui.meta.widget.CheckBox;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.DateTimeInput;
import com.lorrovia.grid.ui.meta.widget.DateTimeLabel;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.FileUpload;
import com.lorrovia.grid.ui.meta.widget.Form;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HTMLDocumentArea;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.RadioButton;
import com.lorrovia.grid.ui.meta.widget.Separator;
import com.lorrovia.grid.ui.meta.widget.TabPanel;
import com.lorrovia.grid.ui.meta.widget.Table;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.WizardPage;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.DateTime;
import com.lorrovia.grid.ui.meta.widget.iface.DialogNavigation;
import com.lorrovia.grid.ui.meta.widget.iface.Download;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.ui.meta.widget.iface.WizardNavigation;
import com.lorrovia.grid.ui.meta.widget.iface.WizardState;

import java.awt.Color;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.swing.UIManager;

/**
 * The UI manager for the "Self Test" application.
 *
 */
public class SelfTestUI extends UIEntryPoint
{
    /**
     * File Version, subversion keywords
     */
    static final String FILE_VERSION = "$Revision: 7524 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/test/SelfTestUI.java $";


    /**
     * Hands SelfTestPage.class to UIEntryPoint as the start page; every other page in this class
     * is reached from it through links, buttons, dialogs or wizards.
     */
    public SelfTestUI()
    {
        super(SelfTestPage.class);
    }

    /**
     * Resource name that getImageStream intercepts to draw the test card on each request;
     * ShowGeneratedImages refers to it by name rather than passing bytes.
     */
    public static final String IMAGE_RESOURCE_DIAGNOSTIC_IMAGE = "_diagnostic_custom_image_";
    /**
     * Resource name for the font sample sheet; like the diagnostic name, it only works because
     * getImageStream matches it exactly.
     */
    public static final String IMAGE_RESOURCE_TEXT_IMAGE = "_text_custom_image_";

    /**
     * Compares resourceName with the two generated-image names using case-sensitive equals and
     * falls back to the inherited lookup for anything else. A null name throws
     * NullPointerException at the first comparison. Each matching call redraws the image, so the
     * server does the drawing work again every time the client fetches it.
     */
    @Override
    public InputStream getImageStream(String resourceName)
    {
        if (resourceName.equals(IMAGE_RESOURCE_DIAGNOSTIC_IMAGE))
        {
            return generateDiagnosticImage();
        }
        if (resourceName.equals(IMAGE_RESOURCE_TEXT_IMAGE))
        {
            return generateTextImage();
        }
        return super.getImageStream(resourceName);
    }

    /**
     * Draws one row per font: the font's simple class name, a non-breaking space, and then every
     * printable ASCII character in that font. Each row's y advances by the height of the font just
     * drawn, so rows of different sizes stack without overlap.
     */
    private static InputStream generateTextImage()
    {
        Font[] fonts = new Font[]{
            new FontMono10(),
            new FontMono11(), new FontMono11Bold(),
            new FontMono13(), new FontMono13Bold(),
            new FontMono15(), new FontMono15Bold(),
            new FontMono17(), new FontMono17Bold(),
            new FontMono19(), new FontMono19Bold()
        };

        // Builds the 95-character run from space (32) to '~' (126). The char loop ends because '~'
        // is far below the maximum char value, so c never wraps around.
        String all = "";
        for (char c = 32; c <= '~'; ++c)
        {
            all += c;
        }

        // Fixed 2000x200 white canvas. The eleven rows must fit within 200 pixels of total font
        // height, and the longest label plus 95 glyphs must fit within 2000 pixels.
        ImageBuffer i = new ImageBuffer(2000, 200);
        i.clear(Color.WHITE);
        int y = 0;
        for (Font f : fonts)
        {
            int x = 0;
            // drawString's return value is used as the next x, so the character run starts right
            // after the label. The non-breaking space keeps a gap between the two.
            x = i.drawString(x, y, f.getClass().getSimpleName() + '\u00a0', f, Color.BLUE);
            x = i.drawString(x, y, all, f, Color.BLUE);
            // Only y moves between fonts; x is reset to 0 at the top of each pass.
            y += f.getHeight();
        }
        return i.asStream();
    }

    /**
     * Draws an analogue clock for the moment of the call, on a 200x200 canvas with a fully
     * transparent background. Because width equals height, centerX and centerY are both 100.
     * Returns the ImageBuffer itself rather than a stream, because ShowGeneratedImages wraps it
     * straight into an Image.
     */
    private static ImageBuffer generateClockImage()
    {
        int width = 200;
        int height = width;
        int centerX = width / 2;
        int centerY = height / 2;


        // Lengths are integer fractions of the width: hour hand 200*2/7 = 57 px, and minute and
        // second hands 200*3/7 = 85 px.
        int hourHandLength = width * 2 / 7;
        int minuteHandLength = width * 3 / 7;
        int secondHandLength = width * 3 / 7;

        // Face radius is 200*5/11 = 90 px (1000/11 truncated). That leaves a 10 px margin inside
        // the 100 px half-width for the outline.
        int faceRadius = width * 5 / 11;

        // The time is read once, so all three hands come from the same instant even if the clock
        // ticks during drawing.
        Calendar now = Calendar.getInstance();

        ImageBuffer ib = new ImageBuffer(width, height);
        // An alpha of 0 clears to transparent, so only the face and hands cover whatever lies
        // behind the image.
        ib.clear(new Color(255, 255, 255, 0));

        // draw face
        ib.fillEllipse(centerX, centerY, faceRadius, faceRadius, new Color(255, 255, 204));
        // The outline is drawn after the fill so the light grey ring stays visible on top of the
        // yellow face.
        ib.drawEllipse(centerX, centerY, faceRadius, faceRadius, new Color(200, 200, 200));

        // draw hour dots
        int radius = width * 4 / 9;
        // Twelve dots every 30 degrees on a circle of radius 200*4/9 = 88 px, just inside the 90
        // px face. Angle 0 is to the right (cos 1, sin 0). With y growing downward, 90 is at the
        // bottom, 180 on the left and 270 at the top.
        for (int angle = 0; angle < 360; angle += 30)
        {
            int xr = 1;
            int yr = 1;
            int x = centerX + (int) (Math.cos((angle * Math.PI) / 180) * radius);
            int y = centerY + (int) (Math.sin((angle * Math.PI) / 180) * radius);
            // The four dots at 3, 6, 9 and 12 o'clock are made two pixels wide along the radial
            // axis and shifted one pixel toward the centre. For example, at angle 0, x = 100+88 =
            // 188 becomes 187 with xr = 2, so the mark reaches from 185 to 189 and stays inside
            // the face.
            switch (angle)
            {
            case 0:
                xr++;
                x--;
                break;
            case 90:
                yr++;
                y--;
                break;
            case 180:
                xr++;
                x++;
                break;
            case 270:
                yr++;
                y++;
                break;
            }
            // Dots that are not on a quarter-hour keep radius 1 on both axes.
            ib.fillEllipse(x, y, xr, yr, Color.black);
        }

        // draw hour hand:
        double hourAngle = ((now.get(Calendar.HOUR) * 60) + now.get(Calendar.MINUTE)) / 720f * Math.PI * 2 - Math.PI / 2;
        // The hour angle counts minutes since the last 12 (HOUR is 0-11) as a fraction of 720,
        // turned into radians. It is then rotated back by a quarter turn so that zero points up.
        // At 3:00, 180/720 = 0.25, giving π/2 − π/2 = 0, which points right. The float literal
        // avoids integer division.
        drawClockHand(centerX, centerY, hourAngle, hourHandLength, Color.black, new Color(200, 200, 200), ib);

        // draw minute hand:
        double minuteAngle = now.get(Calendar.MINUTE) / 60f * Math.PI * 2 - Math.PI / 2;
        // The minute angle uses the same quarter-turn offset. At 15 minutes it is 0.25·2π − π/2 =
        // 0, pointing right. It ignores seconds, so the hand jumps once a minute.
        drawClockHand(centerX, centerY, minuteAngle, minuteHandLength, new Color(0, 0, 1), Color.gray, ib);

        // draw second hand
        double secondAngle = now.get(Calendar.SECOND) / 60f * Math.PI * 2 - Math.PI / 2;
        // The second hand is a single red line from the centre to 85 px along the seconds angle,
        // with no fill. A red 2 px dot then covers the point where it meets the other hands.
        ib.drawLine(centerX, centerX, centerX + (int) (Math.cos(secondAngle) * secondHandLength), centerY + (int) (Math.sin(secondAngle) * secondHandLength), Color.red);
        // center of second hand
        ib.fillEllipse(centerX, centerY, 2, 2, Color.red);

        // The caller becomes the owner of this buffer; it is not cached or shared.
        return ib;
    }

    /** Clock Hand drawing */
    private static void drawClockHand(int centerX, int centerY, double angle, int handLength,
                                      Color handColor, Color handBorderColor, ImageBuffer ib)
    {
        // The hand is a kite with four corners: the tip at handLength along the angle, a back tip
        // opposite at 8% of the image width, and two side points at 3% on either perpendicular.
        // For a 200 px image that is 16 px behind and 6 px to each side. The outline is drawn
        // first so the flood fill starting at the centre, which lies inside the kite, has a
        // boundary of handBorderColor.
        Point tip = new Point(centerX + (int) (Math.cos(angle) * handLength), centerY + (int) (Math.sin(angle) * handLength));
        // Adding π reverses the direction, so the back tip extends past the centre on the opposite
        // side of the tip.
        Point backTip = new Point(centerX + (int) (Math.cos(angle + Math.PI) * ib.getWidth() * .08), centerY + (int) (Math.sin(angle + Math.PI) * ib.getWidth() * .08));
        // Adding and subtracting π/2 gives the two perpendicular corners. The names say hour, but
        // every hand drawn through this method uses them.
        Point hourLeft = new Point(centerX + (int) (Math.cos(angle + Math.PI / 2) * ib.getWidth() * .03), centerY + (int) (Math.sin(angle + Math.PI / 2) * ib.getWidth() * .03));
        Point hourRight = new Point(centerX + (int) (Math.cos(angle - Math.PI / 2) * ib.getWidth() * .03), centerY + (int) (Math.sin(angle - Math.PI / 2) * ib.getWidth() * .03));

        // draw borders
        ib.drawLine(hourLeft.x, hourLeft.y, tip.x, tip.y, handBorderColor);
        // The four edges join each side corner to both tips, closing the outline the fill relies
        // on.
        ib.drawLine(hourRight.x, hourRight.y, tip.x, tip.y, handBorderColor);
        ib.drawLine(hourLeft.x, hourLeft.y, backTip.x, backTip.y, handBorderColor);
        ib.drawLine(hourRight.x, hourRight.y, backTip.x, backTip.y, handBorderColor);

        // insert fill area
        ib.floodFill(centerX, centerY, handColor, handBorderColor);

        // ..and finally center of hand
        ib.drawLine(centerX, centerY, tip.x, tip.y, handColor);
        // The centre line in handColor is drawn last, over the fill, so a thin spine runs the full
        // length from back tip to tip.
        ib.drawLine(backTip.x, backTip.y, centerX, centerY, handColor);

    }

    /**
     * Draws a 300x200 test card covering edge clipping, rectangles, ellipses, lines, flood fill
     * and alpha. The result is encoded as a stream, and the elapsed milliseconds, encoding
     * included, are printed to standard output. Later layers draw over earlier ones, so the order
     * of the sections decides what stays visible.
     */
    private static InputStream generateDiagnosticImage()
    {
        // Timing starts before any drawing so the printed figure covers the whole build and the
        // asStream call.
        long start = System.currentTimeMillis();

        int width = 300;
        int height = 200;
        ImageBuffer ib = new ImageBuffer(width, height);
        ib.clear(Color.white);

        // The grey frame runs around the full canvas, so the corner shapes drawn next overlap it.
        ib.drawRect(0, 0, width, height, Color.gray);

        // Box in each corner
        int w = 29;
        // 29 px black squares fill each corner, inside the canvas.
        ib.fillRect(0, 0, w, w, Color.black);
        ib.fillRect(width - w, 0, w, w, Color.black);
        ib.fillRect(0, height - w, w, w, Color.black);
        ib.fillRect(width - w, height - w, w, w, Color.black);

        int r = 15;
        // Filled orange circles of radius 15 are centred on the corner pixels (0,0), (299,0),
        // (0,199) and (299,199). Only a quarter of each falls on the canvas, which tests clipping.
        ib.fillEllipse(0, 0, r, r, Color.orange);
        ib.fillEllipse(width - 1, 0, r, r, Color.orange);
        ib.fillEllipse(0, height - 1, r, r, Color.orange);
        ib.fillEllipse(width - 1, height - 1, r, r, Color.orange);

        int w1 = 20;
        int w2 = w1 / 2;
        // 20 px green squares are centred on the corner coordinates by an offset of −10, so three
        // quarters of each lies off the canvas and must be clipped without error.
        ib.fillRect(-w2, -w2, w1, w1, Color.green);
        ib.fillRect(width - w2, -w2, w1, w1, Color.green);
        ib.fillRect(-w2, height - w2, w1, w1, Color.green);
        ib.fillRect(width - w2, height - w2, w1, w1, Color.green);

        int w3 = 40;
        int w21 = w3 / 2;
        // 40 px green outlines are offset by −20 in the same way. Only two edges of each survive
        // clipping.
        ib.drawRect(-w21, -w21, w3, w3, Color.green);
        ib.drawRect(width - w21, -w21, w3, w3, Color.green);
        ib.drawRect(-w21, height - w21, w3, w3, Color.green);
        ib.drawRect(width - w21, height - w21, w3, w3, Color.green);

        int r1 = 27;
        // Orange outline circles of radius 27, centred on the same corner pixels as the filled
        // ones.
        ib.drawEllipse(0, 0, r1, r1, Color.orange);
        ib.drawEllipse(width - 1, 0, r1, r1, Color.orange);
        ib.drawEllipse(0, height - 1, r1, r1, Color.orange);
        ib.drawEllipse(width - 1, height - 1, r1, r1, Color.orange);

        // Fibonacci
        int x = 50;
        // Fibonacci strips start at (50,10). The pair is advanced before drawing, so the first
        // pass uses fib0 = 1, fib1 = 2 and the sixth uses 13 and 21.
        int y = 10;
        int fib0 = 1;
        int fib1 = 1;
        for (int i = 0; i < 6; ++i)
        {
            int nextFib = fib0 + fib1;
            fib0 = fib1;
            fib1 = nextFib;

            // Each pass draws a vertical bar, a horizontal bar and a filled square at an offset of
            // i+fib1+20. For i = 0 the offset is 22, giving a 1x21 bar at (72,10), a 21x1 bar at
            // (50,32) and a 1x1 square at (72,32). For i = 5 the offset is 46 and the width is 13,
            // so the square is 13x13 at (96,56).
            ib.drawRect(x + i + fib1 + 20, y, fib0, i + fib1 + 20 - 1, Color.red);
            ib.drawRect(x, y + i + fib1 + 20, i + fib1 + 20 - 1, fib0, Color.red);
            ib.fillRect(x + i + fib1 + 20, y + i + fib1 + 20, fib0, fib0, Color.red);
        }

        // patterns
        int w4 = 51;
        // Five 51 px fans of lines: centred on each edge, shifted out by 51/4 = 12 px so part is
        // clipped, plus one at the canvas centre. The left fan starts at x = −12, y = 100−25 = 75;
        // the right fan at x = 300−51+12 = 261; the top one at (125,−12); the bottom one at y =
        // 161; the centre one at (125,75).
        generateLinePattern(ib, -(w4 / 4), height / 2 - w4 / 2, w4, w4);
        generateLinePattern(ib, width - w4 + w4 / 4, height / 2 - w4 / 2, w4, w4);
        generateLinePattern(ib, width / 2 - w4 / 2, -(w4 / 4), w4, w4);
        generateLinePattern(ib, width / 2 - w4 / 2, height - w4 + w4 / 4, w4, w4);
        generateLinePattern(ib, width / 2 - w4 / 2, height / 2 - w4 / 2, w4, w4);

        // Ellipses
        x = 80;
        y = 100;
        // Seven (xr,yr) radius pairs around (80,100) shrink from 30x20 down to 0x0. Degenerate
        // radii are included so zero-size drawing is exercised.
        int[] yr = new int[]{ 20, 20, 5, 5, 1, 1, 0 };
        int[] xr = new int[]{ 30, 10, 10, 3, 3, 0, 0 };
        // Each ellipse is filled, alternating yellow and green by index, and then outlined in
        // black. Because the radii shrink, every smaller one is drawn on top of the larger ones.
        for (int i = 0; i < xr.length; ++i)
        {
            ib.fillEllipse(x, y, xr[i], yr[i], (i % 2) == 0 ? Color.yellow : Color.green);
            ib.drawEllipse(x, y, xr[i], yr[i], Color.black);
        }

        // Floodfill
        x = 60;
        y = 140;
        // A black outline is built from three drawLinePath calls starting at (60,140). Each call
        // returns the point where it ended, and that point seeds the next call.
        Point p = ib.drawLinePath(x, y, Color.black,
                                  10, 0, 0,
                                  8, 10, 10,
                                  10, 0, 0,
                                  -9, 10, 0,
                                  0, 20, -10,
                                  0, 0, -9,
                                  -10, 0);

        // Continues the outline from the point the previous path returned.
        p = ib.drawLinePath(p.x, p.y, Color.black,
                            0, 10, 9,
                            9, -10, 10,
                            -10, -10, 9,
                            -9, 0, -11);
        // The last short path segment. Its end point is joined back to the start next.
        p = ib.drawLinePath(p.x, p.y, Color.black,
                            -10, -10, -8,
                            0);
        // Closing the outline back to (60,140) gives the magenta fill at (65,145) a boundary to
        // stop at.
        ib.drawLine(p.x, p.y, x, y, Color.black);
        ib.floodFill(x + 5, y + 5, Color.magenta);

        // Transparency
        x = 185;
        y = 5;
        // Nine 7 px bars with a 1 px gap start at x = 185. The i-th bar is at 185+8i, so the last
        // one spans 249 to 256. Each is 190 px tall (200 − 2·5).
        int w5 = 7;
        int h = height - 2 * y;
        int s = 1;
        int n = 9;
        for (int i = 0; i < n; ++i)
        {
            // Alpha rises as 255·i/9 using float maths: 0, 28, 56 ... 226 for i = 8. The ramp
            // therefore never reaches full opacity, and the first bar is fully transparent. A
            // light grey outline marks each bar so the transparent one can still be seen.
            ib.fillRect(x + i * (w5 + s), y, w5, h, new Color(0x80, 0, 0, (int) (255f * i / (n))));
            ib.drawRect(x + i * (w5 + s), y, w5, h, Color.lightGray);
        }


        // Encoding happens before the elapsed time is taken, so the printed time includes it.
        InputStream is = ib.asStream();
        System.out.println("generated custom image. Time: " + (System.currentTimeMillis() - start) + " ms");

        return is;
    }

    /** Helper for {@link #generateDiagnosticImage()} */
    private static void generateLinePattern(ImageBuffer ib, int x, int y, int w, int h)
    {
        // Draws a fan from every fifth pixel on the top and bottom edges to the box centre (x+w/2,
        // y+h/2), then does the same for the left and right edges. For w = 51 that is i = 0, 5 ...
        // 50, or 11 lines per edge. All callers pass w equal to h.
        for (int i = 0; i < w; i += 5)
        {
            ib.drawLine(x + i, y, x + w / 2, y + h / 2, Color.blue);
            ib.drawLine(x + i, y + h - 1, x + w / 2, y + h / 2, Color.blue);
        }
        // The side fans run down the height, mirroring the top and bottom loop.
        for (int i = 0; i < h; i += 5)
        {
            ib.drawLine(x, y + i, x + w / 2, y + h / 2, Color.blue);
            ib.drawLine(x + w - 1, y + i, x + w / 2, y + h / 2, Color.blue);
        }
        // Two dots and a line just below the box, and two dots and a line just right of it, mark
        // its extent two and three pixels beyond the edge. The lower marks use y+w, which equals
        // y+h only because every call passes a square.
        ib.plot(x, y + w + 2, Color.blue);
        ib.plot(x + w - 1, y + w + 2, Color.blue);
        ib.drawLine(x, y + w + 3, x + w - 1, y + w + 3, Color.blue);
        ib.plot(x + w + 2, y, Color.blue);
        ib.plot(x + w + 2, y + h - 1, Color.blue);
        ib.drawLine(x + w + 3, y, x + w + 3, y + h - 1, Color.blue);
    }


    /**
     * Landing page, registered with UIEntryPoint in the constructor. It shows the current time and
     * then one titled horizontal panel per topic, each holding links to demo providers. Every link
     * shares the same green bullet image.
     */
    public static class SelfTestPage implements PageProvider
    {
        public SelfTestPage() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            // The Page title is what ShowTabs would use as a tab label; this page itself is not
            // embedded there.
            Page page = new Page("SelfTest Admin Page");
            // One Image instance is reused for every link on the page.
            Image image = Image.Images.BULLET_GREEN16.getImage();

            page.add("SelfTest Admin UI Examples", StyledText.TextStyle.HugeBold);

            // The time shown is fixed when the page is built, not updated live.
            DateTimeLabel dt = new DateTimeLabel(new Date());
            HorizontalPanel hp = new HorizontalPanel();
            hp.setPadding(false);
            hp.add("Current time", StyledText.TextStyle.Tiny);
            dt.setSize(StyledText.Size.TINY);
            hp.add(dt);
            page.add(hp);

            // Each topic panel is added with FILL alignment so all panels stretch to the same
            // width.
            Panel widgetPanel = new HorizontalPanel("Widgets", true);
            page.add(widgetPanel, new Panel.LayoutData(Container.HAlign.FILL));
            widgetPanel.add(new Link(image, "Basic Widgets", ShowBasicWidgets.class));
            widgetPanel.add(new Link(image, "Text Tables", ShowTextTables.class));
            widgetPanel.add(new Link(image, "Tabs", ShowTabs.class));

            Panel layoutPanel = new HorizontalPanel("Layout", true);
            page.add(layoutPanel, new Panel.LayoutData(Container.HAlign.FILL));
            layoutPanel.add(new Link(image, "Layout Panels", ShowPanels.class));
            layoutPanel.add(new Link(image, "Widget Tables", ShowTables.class));
            layoutPanel.add(new Link(image, "Scrollables", ShowScrolls.class));
            layoutPanel.add(new Link(image, "Forms", ShowForm.class));
            layoutPanel.add(new Link(image, "Card Layout Panel", ShowCardLayoutPanel.class));

            Panel navActionPanel = new HorizontalPanel("Navigations & Actions", true);
            page.add(navActionPanel, new Panel.LayoutData(Container.HAlign.FILL));
            navActionPanel.add(new Link(image, "Actions", ShowActions.class));

            Panel inputPanel = new HorizontalPanel("Input", true);
            page.add(inputPanel, new Panel.LayoutData(Container.HAlign.FILL));
            inputPanel.add(new Link(image, "Input Validation", ShowValidationForm.class));
            inputPanel.add(new Link(image, "Client Side Validation", ShowClientValidationForm.class));

            Panel positioningPanel = new HorizontalPanel("Positioning", true);
            page.add(positioningPanel, new Panel.LayoutData(Container.HAlign.FILL));
            positioningPanel.add(new Link(image, "Spacing & Padding", ShowContainerSpacingPadding.class));
            positioningPanel.add(new Link(image, "Alignments", ShowContainerAlign.class));

            Panel stylingPanel = new HorizontalPanel("Text Styling", true);
            page.add(stylingPanel, new Panel.LayoutData(Container.HAlign.FILL));
            // The only entry that uses a Navigation factory instead of a class.
            // FontStylePage.createNavigation() opens the page with default parameters, which are
            // non-monospaced and the first category.
            stylingPanel.add(new Link(image, "Text Styling", FontStylePage.createNavigation()));

            Panel dialogPanel = new HorizontalPanel("Dialogs", true);
            page.add(dialogPanel, new Panel.LayoutData(Container.HAlign.FILL));
            dialogPanel.add(new Link(image, "Dialogs", ShowDialogs.class));
            dialogPanel.add(new Link(image, "Wizards", ShowWizards.class));

            Panel miscPanel = new HorizontalPanel("Misc.", true);
            page.add(miscPanel, new Panel.LayoutData(Container.HAlign.FILL));
            miscPanel.add(new Link(image, "Standard Images", ShowStandardImages.class));
            miscPanel.add(new Link(image, "Generated Images", ShowGeneratedImages.class));
            miscPanel.add(new Link(image, "Session variables", ShowSessionVars.class));
            miscPanel.add(new Link(image, "Trace", ShowTrace.class));
            miscPanel.add(new Link(image, "Upload/Download", ShowUploadDownload.class));

            Panel badPanel = new HorizontalPanel("Exceptions", true);
            page.add(badPanel, new Panel.LayoutData(Container.HAlign.FILL));
            // Three ways a page can go wrong: a link with a null target, BadPage, which returns
            // null from getPage, and BadPage3, which throws. They are grouped together under
            // "Exceptions".
            badPanel.add(new Link(image, "Bad Page 1", null));
            badPanel.add(new Link(image, "Bad Page 2", BadPage.class));
            badPanel.add(new Link(image, "Bad Page 3", BadPage3.class));

            Panel accessPanel = new HorizontalPanel("Unauthorized", true);
            page.add(accessPanel, new Panel.LayoutData(Container.HAlign.FILL));
            // Both targets carry the @Session annotation, SecurePage on the page itself and
            // SecureAction on the action behind SecureActionPage's button.
            accessPanel.add(new Link(image, "Unauthorized Page", SecurePage.class));
            accessPanel.add(new Link(image, "Page With Unauthorized Action", SecureActionPage.class));

            // An empty WidgetTable added last, with no rows or headers.
            WidgetTable t = new WidgetTable();
            page.add(t);

            return page;
        }
    }

    /**
     * Download provider that streams a run of zero bytes whose length comes from the "bytes"
     * parameter. When the parameter is missing, it returns a DownloadData with no name, type or
     * stream set.
     */
    public static class TestDownload implements StreamProvider
    {
        public TestDownload() { }
        public DownloadData getStreamData(UIRequest request)
        {
            DownloadData dd = new DownloadDataImpl();
            // A value that is not a number keeps the 256 default, and a negative value is reset to
            // 256. For example, "1024" gives B1024.bin with 1024 zero bytes, while "abc" or "-5"
            // gives B256.bin.
            String bytesStr = request.getParameter("bytes");
            if (bytesStr != null)
            {
                int bytes = 256;
                try
                {
                    bytes = Integer.parseInt(bytesStr);
                }
                catch (NumberFormatException nfe) { }
                if (bytes < 0)
                {
                    bytes = 256;
                }
                // The file name carries the length actually served, after the fallbacks, not the
                // raw parameter.
                dd.setName("B" + bytes + ".bin");
                dd.setContentType("binary");
                // The zero stream is wrapped in a ProxyInputStream before it is handed to the
                // framework.
                dd.setStream(new ProxyInputStream(zeroStream(bytes)));
            }
            return dd;
        }

        /**
         * An endless-free source of zeros. remaining counts down from length, and nothing is
         * allocated regardless of size.
         */
        private static InputStream zeroStream(final int length)
        {
            return new InputStream()
            {
                // Per-stream counter. Each anonymous instance owns its own copy, so concurrent
                // downloads do not interfere.
                private int remaining = length;

                @Override
                public int read()
                {
                    // Once remaining reaches zero, or if it started at zero, every read reports
                    // end of stream.
                    if (remaining <= 0)
                    {
                        return -1;
                    }
                    --remaining;
                    return 0;
                }

                @Override
                public int read(byte[] b, int off, int len)
                {
                    // A zero-length request returns 0 before the end-of-stream check, as the
                    // InputStream contract requires, even when nothing is left.
                    if (len == 0)
                    {
                        return 0;
                    }
                    if (remaining <= 0)
                    {
                        return -1;
                    }
                    // Returns at most what is left. For length 12345 with an 8192-byte buffer, the
                    // first read gives 8192, the second 4153, and the third −1.
                    int n = Math.min(len, remaining);
                    Arrays.fill(b, off, off + n, (byte) 0);
                    remaining -= n;
                    return n;
                }

                @Override
                public int available()
                {
                    // Reports exactly the bytes left and never a negative value.
                    return Math.max(remaining, 0);
                }
            };
        }
    }

    /**
     * Shows what ShowUploadDownload's button sent: the byte count of the uploaded stream, the
     * comment text, and the selected table row ids.
     */
    public static class ShowUploadResult implements PageProvider
    {
        public ShowUploadResult() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Upload/download");
            // Returns null when no file was chosen, which leads to "Nothing uploaded".
            InputStream pis = request.getUploadStream("upload");
            if (pis == null)
            {
                p.add("Nothing uploaded");
            }
            else
            {
                int count = 0;
                // nanoTime is used for elapsed time; dividing the difference by 1,000,000 gives
                // whole milliseconds.
                long then = System.nanoTime();
                try
                {
                    // Reads one byte at a time and keeps only the count; the bytes themselves are
                    // thrown away.
                    while (pis.read() >= 0)
                    {
                        ++count;
                    }

                    p.add("Server sucked in " + count + " bytes from the client in " + (System.nanoTime() - then) / 1000000 + " ms ");
                }
                catch (IOException ioe)
                {
                    // On an I/O failure the message still reports how many bytes arrived before
                    // it.
                    p.add("IOException on server after reading " + count + " bytes: " + ioe);
                }
            }
            p.add("Comment was:");
            p.add(new TextArea(request.getParameter("comment", ""), 50, 10));
            p.add("Selected was:");
            String s = request.getParameter("table", "");
            // The table parameter is split on tab characters and each piece is listed on its own
            // line. An empty or missing value splits into one empty string, so a single blank
            // entry is shown.
            String[] ss = s.split("\t");
            for (int i = 0; i < ss.length; ++i)
            {
                p.add("  " + ss[i]);
            }
            return p;
        }
    }

    /**
     * Offers three zero-byte downloads of fixed sizes and an upload form with a file chooser, a
     * comment box and a multi-select table. All three inputs are posted together to
     * ShowUploadResult.
     */
    public static class ShowUploadDownload implements PageProvider
    {
        public ShowUploadDownload() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Upload/download");
            // Each link passes its size as a literal "bytes" parameter, which TestDownload parses.
            p.add(new Link("Download 256 bytes", new Download(TestDownload.class, new Param("bytes", "256"))));
            p.add(new Link("Download 1024 bytes", new Download(TestDownload.class, new Param("bytes", "1024"))));
            p.add(new Link("Download 12345 bytes", new Download(TestDownload.class, new Param("bytes", "12345"))));
            p.add(new Separator());

            // No label is given for the upload widget here.
            FileUpload fileUpload = new FileUpload(null);
            p.add(fileUpload);

            TextArea comment = new TextArea("", 50, 10);
            p.add("Comment:");
            p.add(comment);

            p.add("Select some:");
            // Two columns, a string and an int. Row ids rather than cell values are what the
            // selection reports.
            Table table = new Table(Table.ColumnType.String, Table.ColumnType.Int);
            // Multi-line selection lets several rows be sent at once; ShowUploadResult splits them
            // apart on tabs.
            table.setMultiLineSelect(true);
            p.add(table);
            for (int i = 0; i < 10; ++i)
            {
                // Rows are lettered A to J by adding the row index to 'A'.
                char[] c = new char[]{ (char) ('A' + i) };
                String s = new String(c);
                table.setData(i, 0, s);
                // Math.random()·100 truncated gives 0 to 99.
                int value = (int) (Math.random() * 100);
                table.setData(i, 1, value);
                // The row id is the letter plus the random value, for example "C57". It changes on
                // every render, so a selection only makes sense for the page that was shown.
                table.setRowId(i, s + value);
            }

            // The three Params bind widgets instead of literals, so their current client-side
            // values are sent when the button is pressed.
            p.add(new Button("Upload File", ShowUploadResult.class,
                             new Param("upload", fileUpload),
                             new Param("comment", comment),
                             new Param("table", table)));
            return p;
        }
    }

    /**
     * Shows whether the request has tracing on and writes trace lines through the response. A
     * button reloads the page with action=tmp to add one more line.
     */
    public static class ShowTrace implements PageProvider
    {
        public ShowTrace() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Trace");
            // isTracing is read twice, once for the label and once to guard the two fixed trace
            // calls.
            p.add("Tracing is: " + (request.isTracing() ? "ON" : "OFF"));
            if (request.isTracing())
            {
                response.trace("Test of tracing");
                response.trace("If it's on - you will see this...");
            }
            // This branch is not guarded by isTracing. The button message is always added to the
            // page, and the trace call is made whatever the tracing state.
            if (request.getParameter("action", "").equals("tmp"))
            {
                response.trace("Hey! Someone is pushing the button!");
                p.add("You pushed the button");
            }
            // The first constructor argument, "test", comes before the label "Push Me"; the button
            // reloads this same provider.
            Button b = new Button("test", "Push Me", ShowTrace.class, new Param("action", "tmp"));
            p.add(b);
            return p;
        }
    }

    /**
     * Builds a five-tab widget gallery: inputs, navigation, text, images and HTML. The input tab
     * posts every widget to FormResultPage. The navigation tab's widgets all return here with a
     * "msg" parameter that selects the second tab.
     */
    public static class ShowBasicWidgets implements PageProvider
    {
        public ShowBasicWidgets() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Basic Widgets");

            // Tabs are added in order, so index 1 is "Navigation Widgets", which the msg handling
            // below relies on.
            TabPanel tabPanel = new TabPanel();
            p.add(tabPanel);

            VerticalPanel inputPanel = new VerticalPanel("Input Widgets", true);
            inputPanel.setPadding(false);
            tabPanel.addTab("Input Widgets", "Input ToolTip...\nRow2\nRow3", inputPanel);

            // Collects the Params for both copies of the input widgets so that one submit button
            // can post all of them.
            List<Param> params = new ArrayList<Param>();
            // Pass 0 builds enabled widgets and pass 1 builds an identical disabled set. This lets
            // the two be compared side by side and shows what a disabled widget sends.
            for (int i = 0; i < 2; ++i)
            {
                VerticalPanel inputTable = new VerticalPanel();
                inputTable.setBorder(false);
                inputTable.setSpacing(true);
                inputTable.setPadding(true);
                inputPanel.add(inputTable);
                // The second string on each widget is the tooltip. Embedded newlines test
                // multi-line tooltips.
                TextField textField = new TextField(i == 0 ? "TextField" : "Read Only", "Tool Tip...\nRow2\nRow3", 10);
                CheckBox checkBox = new CheckBox(i == 0 ? "CheckBox" : "Read Only", "Tool Tip...\nRow2\nRow3", false);
                RadioButton.RadioButtonGroup radioButtonGroup = new RadioButton.RadioButtonGroup();
                Panel rbPanel = new VerticalPanel();
                rbPanel.add(new RadioButton(radioButtonGroup, "idGreen", "Green", "Super Green", false));
                rbPanel.add(new RadioButton(radioButtonGroup, "idYellow", "Yellow", "Yellow Tool tip...\nRow2\nRow3", true));
                rbPanel.add(new RadioButton(radioButtonGroup, "idRed", "Red", "Red Tool tip...", false));
                ComboBox comboBox = new ComboBox("ToolTip...\nRow2\nRow3");
                comboBox.addItem("idGreen", "Green");
                comboBox.addItem("idYellow", "Yellow");
                comboBox.addItem("idRed", "Red");
                comboBox.setSelectedIndex(1);
                DateTimeInput dateTimeInput = new DateTimeInput(new Date(), DateTime.DisplayType.DATE_AND_TIME);
                dateTimeInput.setToolTip("A point in time. Any time :-)\nRow2\nRow3");
                DateTimeInput dateInput = new DateTimeInput(new Date(), DateTime.DisplayType.DATE);
                DateTimeInput timeInput = new DateTimeInput(new Date(), DateTime.DisplayType.TIME);

                inputTable.add(new HorizontalPanel(new Label("Date and Time"), dateTimeInput));
                inputTable.add(new HorizontalPanel(new Label("Date"), dateInput));
                inputTable.add(new HorizontalPanel(new Label("Time"), timeInput));
                TextArea textArea = new TextArea("This is\ntest of\nTextArea", 10, 3);
                textArea.setToolTip("Tool tip...\nRow2\nRow3");
                Table table = new Table(Table.ColumnType.String, Table.ColumnType.String);
                table.setMultiLineSelect(true);
                table.setValueDelimiter(" : ");
                table.setColumnHeaders("Something", "RowID");
                for (int row = 0; row < 3; ++row)
                {
                    String rowId = "row" + row;
                    table.setRowId(row, rowId);
                    table.setData(row, 0, "Row #" + row);
                    table.setData(row, 1, rowId);
                }
                FileUpload upload = new FileUpload("FileUpload");
                upload.setToolTip("Tool tip...\nRow2\nRow3");
                // Each setEnabled(i == 0) switches the widget off only on the second pass.
                upload.setEnabled(i == 0);
                textField.setEnabled(i == 0);
                checkBox.setEnabled(i == 0);
                radioButtonGroup.setEnabled(i == 0);
                comboBox.setEnabled(i == 0);
                textArea.setEnabled(i == 0);
                table.setEnabled(i == 0);
                dateTimeInput.setEnabled(i == 0);
                dateInput.setEnabled(i == 0);
                timeInput.setEnabled(i == 0);

                // The prefix keeps the two copies apart in the posted parameters, for example
                // "TextField" and "_ReadOnly_TextField". Without it the second copy would reuse
                // the same names.
                String prefix = i == 0 ? "" : "_ReadOnly_";
                params.add(new Param(prefix + "TextField", textField));
                params.add(new Param(prefix + "CheckBox", checkBox));
                params.add(new Param(prefix + "RadioButtonGroup", radioButtonGroup));
                params.add(new Param(prefix + "ComboBox", comboBox));
                params.add(new Param(prefix + "DateTime", dateTimeInput));
                params.add(new Param(prefix + "Date", dateInput));
                params.add(new Param(prefix + "Time", timeInput));
                params.add(new Param(prefix + "TextArea", textArea));
                params.add(new Param(prefix + "Table", table));
                params.add(new Param(prefix + "Upload", upload));
                inputTable.add(new HorizontalPanel(checkBox, rbPanel, comboBox));
                inputTable.add(new HorizontalPanel(textField, textArea));
                inputTable.add(new HorizontalPanel(upload));
                inputTable.add(new HorizontalPanel(table));
            }
            // A literal "dialog" parameter is sent along with the widgets. FormResultPage skips
            // this key when listing parameters.
            params.add(new Param("dialog", "true"));
            // The params list is turned into an array for the varargs constructor. It holds 10
            // widgets × 2 passes + 1 = 21 Params.
            Button submitButton = new Button("Submit", FormResultPage.class, params.toArray(new Param[params.size()]));
            // The results open in a new window, so this gallery stays on screen.
            submitButton.setOpenInNewWindow(true);
            inputPanel.add(submitButton, Container.HAlign.CENTER);

// Navigation widgets
            Panel navigationPanel = new VerticalPanel("Navigation Widgets", true);
            tabPanel.addTab("Navigation Widgets", "Navigation ToolTip...\nRow2\nRow3", navigationPanel);
            navigationPanel.setPadding(true);

            // "msg" is read from the raw parameter map. When present, it reports which widget was
            // clicked and switches to tab index 1 so the user lands back on the navigation tab.
            String msg = request.getRequestParameters().get("msg");
            if (msg != null)
            {
                navigationPanel.add("You got here by " + msg);
                tabPanel.setSelectedIndex(1);
            }
            WidgetTable navigationTable = new WidgetTable();
            navigationTable.setSpacing(true);
            navigationTable.setPadding(true);
            navigationTable.setBorder(false);
            navigationTable.setHeaders("Link", "Button", "Link (Image)", "Link (Image & Text)", "Button (Image)", "Button (Image & Text)");
            // One 32 px OK image is shared by every image link and button in the table.
            Image img = Image.Images.OK32.getImage();
            navigationTable.setData(0, 0, new Link("Enabled", "Tool Tip....\nRow2\nRow3", ShowBasicWidgets.class, new Param("msg", "Clicking the Link")));
            navigationTable.setData(0, 1, new Button("Enabled", "Tool Tip....\nRow2\nRow3", ShowBasicWidgets.class, new Param("msg", "Clicking the Button")));
            navigationTable.setData(0, 2, new Link(img, null, "Tool Tip....\nRow2\nRow3", ShowBasicWidgets.class, new Param("msg", "Clicking the Image")));
            navigationTable.setData(0, 3, new Link(img, "Enabled", "Tool Tip....\nRow2\nRow3", ShowBasicWidgets.class, new Param("msg", "Clicking the Image/Link")));
            navigationTable.setData(0, 4, new Button(img, "Enabled", "Tool Tip....\nRow2\nRow3", ShowBasicWidgets.class, new Param("msg", "Clicking the Image/Button")));
            navigationTable.setData(0, 5, new Button(img, null, "Tool Tip....\nRow2\nRow3", ShowBasicWidgets.class, new Param("msg", "Clicking the other Image/Button")));
            // Row 1 repeats row 0's widgets. The casts after the table is filled reach each cell's
            // widget through getData(...).getWidget() and disable it.
            navigationTable.setData(1, 0, new Link("Disabled", ShowBasicWidgets.class, new Param("msg", "Clicking the Link")));
            navigationTable.setData(1, 1, new Button("Disabled", ShowBasicWidgets.class, new Param("msg", "Clicking the Button")));
            navigationTable.setData(1, 2, new Link(img, ShowBasicWidgets.class, new Param("msg", "Clicking the Image")));
            navigationTable.setData(1, 3, new Link(img, "Disabled", ShowBasicWidgets.class, new Param("msg", "Clicking the Image/Link")));
            navigationTable.setData(1, 4, new Button(img, ShowBasicWidgets.class, new Param("msg", "Clicking the Image/Button")));
            navigationTable.setData(1, 5, new Button(img, "Disabled", ShowBasicWidgets.class, new Param("msg", "Clicking the other Image/Button")));
            ((Activity) navigationTable.getData(1, 0).getWidget()).setEnabled(false);
            ((Activity) navigationTable.getData(1, 1).getWidget()).setEnabled(false);
            ((Activity) navigationTable.getData(1, 2).getWidget()).setEnabled(false);
            ((Activity) navigationTable.getData(1, 3).getWidget()).setEnabled(false);
            ((Activity) navigationTable.getData(1, 4).getWidget()).setEnabled(false);
            ((Activity) navigationTable.getData(1, 5).getWidget()).setEnabled(false);

            // The table is added after all cells are set and disabled.
            navigationPanel.add(navigationTable);

            // Four buttons that differ only in icon. Each shows a yes/no message box, with its
            // title and text, before navigating back here with its own msg.
            Panel confButtonPanel = new HorizontalPanel("Buttons with client side managed confirmation dialogs", true);
            navigationPanel.add(confButtonPanel);
            Button qb = new Button("Confirm (Question)", "This button uses a confirm dialog...", ShowBasicWidgets.class, new Param("msg", "Clicking Confirm (Question) Button"));
            qb.setMessageBox(MessageBoxData.Icon.Question, "Please confirm", "Are you sure?", MessageBoxData.Type.YESNO);
            confButtonPanel.add(qb);
            Button ib = new Button("Confirm (Info)", "This button uses a confirm dialog...", ShowBasicWidgets.class, new Param("msg", "Clicking Confirm (Info) Button"));
            ib.setMessageBox(MessageBoxData.Icon.Information, "Please confirm", "Are you sure?", MessageBoxData.Type.YESNO);
            confButtonPanel.add(ib);
            Button wb = new Button("Confirm (Warn)", "This button uses a confirm dialog...", ShowBasicWidgets.class, new Param("msg", "Clicking Confirm (Warn) Button"));
            wb.setMessageBox(MessageBoxData.Icon.Warning, "Please confirm", "Are you sure?", MessageBoxData.Type.YESNO);
            confButtonPanel.add(wb);
            Button eb = new Button("Confirm (Error)", "This button uses a confirm dialog...", ShowBasicWidgets.class, new Param("msg", "Clicking Confirm (Error) Button"));
            eb.setMessageBox(MessageBoxData.Icon.Error, "Please confirm", "Are you sure?", MessageBoxData.Type.YESNO);
            confButtonPanel.add(eb);

// Text Widgets
            Panel textPanel = new VerticalPanel("Text Widgets", true);
            tabPanel.addTab("Text Widgets", "Text ToolTip...\nRow2\nRow3", textPanel);

            // Long filler text for the TextArea, so that the width and height hints of 40 by 7
            // force wrapping or scrolling.
            String s = new String("Lorem ipsum dolor sit amet, consectetuer adipiscing elit. Vestibulum " +
                                  "tristique tortor ac ante. Fusce ultrices mi eu purus. Morbi ut est. " +
                                  "Suspendisse nec quam. In sodales purus quis arcu congue feugiat. " +
                                  "Nulla blandit imperdiet nisi. Vestibulum mauris est, cursus vitae, " +
                                  "consectetuer vitae, auctor eu, nisl. Vivamus non neque. Phasellus " +
                                  "dignissim risus eu odio. Vivamus pede. Cras tincidunt nisi sed " +
                                  "elit. Aliquam erat volutpat. Nam quam pede, faucibus sit amet, " +
                                  "pellentesque sed, posuere aliquam, lectus. Sed nec justo. Etiam tincidunt.");

            Panel p1 = new HorizontalPanel();
            p1.add("Label");
            p1.setBorder(true);
            // A titled, bordered inner panel with a null title, placed between two labels to test
            // mixed inline content.
            Panel tap = new VerticalPanel(null, true);
            TextArea textArea = new TextArea(s);
            textArea.setWidthHint(40);
            textArea.setHeightHint(7);
            tap.add(textArea);
            p1.add(tap);
            p1.add("Label2");
            textPanel.add(p1);

            // The blank line in s2 tests that empty lines survive in a TextArea.
            String s2 = "Test\n\n";
            s2 += "Is this a text?\n";
            s2 += "Yes it is.";
            textPanel.add(new Separator("Separator"));
            Panel p2 = new VerticalPanel();
            p2.setBorder(true);
            p2.add(new TextArea(s2));
            textPanel.add(p2);

// Image Widgets
            Panel imagePanel = new VerticalPanel("Image Widgets", true);
            tabPanel.addTab("Image Widgets", "Image ToolTip...\nRow2\nRow3", imagePanel);
            // createImagePanel places each image beside its caption; the images come in 16 and 32
            // px sizes.
            imagePanel.add(createImagePanel(Image.Images.OK16.getImage(), "Ok"));
            imagePanel.add(createImagePanel(Image.Images.ERROR32.getImage(), "Error"));
            imagePanel.add(createImagePanel(Image.Images.INFORMATION32.getImage(), "Information"));
            imagePanel.add(createImagePanel(Image.Images.QUESTION32.getImage(), "Question"));
            imagePanel.add(createImagePanel(Image.Images.WARNING32.getImage(), "Warning"));
            imagePanel.add(new Link("Standard Images", ShowStandardImages.class));

// HTMLDocumentArea
            String htmlString = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                                "      <html xmlns=\"http://www.w3.org/1999/xhtml\" ><head><title>Untitled Page</title></head>" +
                                "<body><table cellpadding=\"2\" cellspacing=\"3\" border=\"2\"><tr><td>The Evil Column</td><td>The Good Column</td><td>The Ugly Column</td></tr>" +
                                "<tr><td colspan=\"2\"><input id=\"Radio1\" type=\"radio\" checked=\"CHECKED\" name=\"rb1\" title=\"rb 1\" />" +
                                "<input id=\"Radio2\" type=\"radio\" /><input id=\"Checkbox1\" type=\"checkbox\" /></td><td>Fluff</td></tr>" +
                                "<tr><td><input id=\"Button1\" type=\"button\" value=\"button\" /></td><td><input id=\"Text1\" type=\"text\" /></td><td>dsfgdf</td></tr>" +
                                "<tr><td align=\"left\">Left</td><td align=\"center\" >Center</td><td align=\"right\" >Right</td></tr>" +
                                "<tr><td valign=\"top\">Top</td><td align=\"center\" rowspan=\"2\"  valign=\"middle\">Middle</td><td valign=\"bottom\">Bottom</td></tr>" +
                                "<tr><td align=\"left\">Grus</td><td align=\"center\" style=\"width: 3px\">Hepp</td></tr>" +
                                "<tr><td align=\"left\" style=\"color: white; background-color: #0000cc\">White on Blue</td>" +
                                "<td align=\"center\" rowspan=\"1\" style=\"border-right: 1px solid; border-top: 1px solid; border-left: 1px solid; border-bottom: 1px solid; text-align: left;\">fgh</td>" +
                                "<td align=\"center\" style=\"font-weight: bold; border: 1px solid;\">fgh</td></tr>" +
                                "</table></body></html>";
            // A fixed XHTML document with a bordered table, form inputs, cell alignments, row and
            // column spans and inline styles, for testing how HTMLDocumentArea renders them.
            HTMLDocumentArea html = new HTMLDocumentArea(htmlString);
            Panel htmlPanel = new VerticalPanel("HTMLDocumentArea", true);
            // FILL alignment lets the HTML area take the panel's full width.
            htmlPanel.add(html, new Panel.LayoutData(Container.HAlign.FILL));
            tabPanel.addTab("HTML", "HTMLDocumentArea ToolTip...\nRow2\nRow3", htmlPanel);

            return p;
        }
    }

    /**
     * Demonstrates alignment in three kinds of container: separators and text in a vertical panel
     * with each HAlign, text in a horizontal panel with each VAlign, and a grid with one cell per
     * HAlign/VAlign pair.
     */
    public static class ShowContainerAlign implements PageProvider
    {
        public ShowContainerAlign() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page pp = new Page("Container Alignments");

            // One separator per horizontal alignment value, each added with its own LayoutData.
            pp.add(new Separator("Separator LEFT"), new Panel.LayoutData(Container.HAlign.LEFT));
            pp.add(new Separator("Separator CENTER"), new Panel.LayoutData(Container.HAlign.CENTER));
            pp.add(new Separator("Separator RIGHT"), new Panel.LayoutData(Container.HAlign.RIGHT));
            pp.add(new Separator("Separator FILL"), new Panel.LayoutData(Container.HAlign.FILL));

            // Each alignment is used twice so that consecutive children with the same alignment
            // can be checked.
            VerticalPanel p = new VerticalPanel("Vertical Panel, horizontal alignments", true);
            pp.add(p, new Panel.LayoutData(Container.HAlign.FILL));
            p.add("Left", StyledText.TextStyle.Warning, Container.HAlign.LEFT);
            p.add("Left No 2", StyledText.TextStyle.Warning, Container.HAlign.LEFT);
            p.add("Center", StyledText.TextStyle.OK, Container.HAlign.CENTER);
            p.add("Center No 2", StyledText.TextStyle.OK, Container.HAlign.CENTER);
            p.add("Right", StyledText.TextStyle.Error, Container.HAlign.RIGHT);
            p.add("Right No 2", StyledText.TextStyle.Error, Container.HAlign.RIGHT);
            p.add("Fill", StyledText.TextStyle.Warning, Container.HAlign.FILL);
            p.add("Fill No 2", StyledText.TextStyle.Warning, Container.HAlign.FILL);

            // The 32 px image is added first so the row is taller than a text line, which makes
            // the vertical alignments visible.
            HorizontalPanel hp = new HorizontalPanel("Horizontal Panel, vertical alignments", true);
            pp.add(hp, new Panel.LayoutData(Container.HAlign.FILL));
            hp.add(Image.Images.OK32.getImage());
            hp.add("Top", StyledText.TextStyle.Warning, Container.VAlign.TOP);
            hp.add("Center", StyledText.TextStyle.OK, Container.VAlign.CENTER);
            hp.add("Bottom", StyledText.TextStyle.Error, Container.VAlign.BOTTOM);
            hp.add("Fill", StyledText.TextStyle.OK, Container.VAlign.FILL);

            // Grid layout: row 0 holds headers, column 0 holds the sample panel, and cell (y+1,
            // x+1) holds the pair made from VAlign value y and HAlign value x.
            GridPanel gp = new GridPanel("Grid Panel, vertical & horizontal alignments", true);
            VerticalPanel vp = new VerticalPanel();
            vp.setSpacing(false);
            vp.setPadding(false);
            vp.add("Testing all");
            vp.add("Alignments");
            for (int y = 0; y < Container.VAlign.values().length; ++y)
            {
                // The same VerticalPanel instance is placed in column 0 of every data row.
                gp.setData(y + 1, 0, vp);
            }

            // Header cells along row 0 start at column 1, leaving (0,0) empty.
            for (int x = 0; x < Container.HAlign.values().length; ++x)
            {
                gp.setData(0, x + 1, "Testing all Alignments");
            }

            // An extra empty cell one column past the last header widens row 0 by one column.
            gp.setData(0, Container.HAlign.values().length + 1, "");


            // Walks every VAlign/HAlign pair from the enums' values(), so new constants would add
            // rows or columns automatically.
            for (int y = 0; y < Container.VAlign.values().length; ++y)
            {
                Container.VAlign vAlign = Container.VAlign.values()[y];
                for (int x = 0; x < Container.HAlign.values().length; ++x)
                {
                    Container.HAlign hAlign = Container.HAlign.values()[x];
                    // Each cell's text names its own pair, built from the enum values' toString.
                    // The cell itself is set with that same horizontal and vertical alignment and
                    // a span of 1.
                    gp.setData(y + 1, x + 1, "H:" + hAlign + " V:" + vAlign, StyledText.TextStyle.OK, 1, hAlign, vAlign);
                }
            }
            pp.add(gp, new Panel.LayoutData(Container.HAlign.FILL));

            return pp;
        }
    }

    /**
     * Linked as "Bad Page 3"; getPage always throws, so no page is ever built.
     */
    public static class BadPage3 implements PageProvider
    {
        public BadPage3() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            // An unchecked RuntimeException, not a UIException, so it reaches the framework as a
            // general failure.
            throw new RuntimeException("intentionally bad page");
        }
    }

    /**
     * Shared across all requests and sessions. It maps a per-dialog UUID to the text-field value
     * that SimpleDialogAction recorded, and SimpleDialogResult removes the entry when it shows it.
     * Every access synchronizes on the map itself.
     */
    private static Map<String, String> exampleActionMap = new HashMap<String, String>();

    /**
     * Records the dialog's text-field value under the UUID passed as the "action" parameter.
     * Without a UUID it does nothing.
     */
    public static class SimpleDialogAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
            // Action parameters are read with getActionParameter, which is separate from the
            // navigation parameters the result page reads.
            String actUUID = request.getActionParameter("action");
            if (actUUID != null)
            {
                // Putting under the map lock pairs with the synchronized remove in
                // SimpleDialogResult.
                synchronized (exampleActionMap)
                {
                    exampleActionMap.put(actUUID, request.getActionParameter("value"));
                }
            }
        }
    }

    /**
     * Dialog with a text field and two confirm options. Plain "Ok" goes to SimpleDialogResult with
     * no UUID. "Ok with action" first stores the field value through SimpleDialogAction under a
     * fresh UUID and passes that same UUID to the result page.
     */
    public static class SimpleDialog implements DialogProvider
    {
        public SimpleDialog() { }

        public Dialog getDialog(UIRequest request, UIResponse response)
        {
            Dialog d = new Dialog("Simple Dialog");

            // The field has no name of its own; it reaches the action only through the Param bound
            // below.
            TextField tf = new TextField(10);
            d.add(new HorizontalPanel(new Label("Enter a value"), tf));
            d.setDialogCancelText("Think not");
            d.add(new Link("Link", GridPages.DefaultPage.class));
            // addDialogConfirm returns the confirm Activity, which the next line attaches to the
            // field.
            Activity ok = d.addDialogConfirm("Ok", new Navigation(SimpleDialogResult.class));
            // Pressing the field's navigation key runs the plain "Ok" confirm.
            tf.setNavigation(ok);

            // A new UUID per dialog render keeps concurrent dialogs from overwriting each other's
            // entries in exampleActionMap.
            String uuid = UUID.randomUUID().toString();
            // The same UUID goes into both the navigation and the action. That is how the result
            // page finds the value the action stored.
            Activity okAct = d.addDialogConfirm(
                                 "Ok with action",
                                 new Navigation(SimpleDialogResult.class, new Param("uuid", uuid)),
                                 new Action(SimpleDialogAction.class, new Param("value", tf), new Param("action", uuid))
                             );
            // The default navigation is the action-bearing confirm, not the plain "Ok" bound to
            // the field.
            d.setDefaultNavigation(okAct);

            return d;
        }
    }
    /**
     * Same dialog as SimpleDialog, but both confirms return to the page that opened it through
     * Navigation.toSame(). The action still stores the value under its UUID, but no UUID is passed
     * to any page here, so nothing reads it back.
     */
    public static class SimpleDialogReturningToTheCallingPage implements DialogProvider
    {
        public SimpleDialogReturningToTheCallingPage()
        {
        }
        public Dialog getDialog(UIRequest request, UIResponse response)
        {
            Dialog d = new Dialog("Simple Dialog");

            TextField tf = new TextField(10);
            d.add(new HorizontalPanel(new Label("Enter a value"), tf));
            d.setDialogCancelText("Think not");
            d.add(new Link("Link", GridPages.DefaultPage.class));
            // toSame() takes no target class; it goes back to the page the dialog was opened from.
            Activity ok = d.addDialogConfirm("Ok", Navigation.toSame());
            tf.setNavigation(ok);

            String uuid = UUID.randomUUID().toString();
            // This confirm keeps the store-under-UUID action even though the target page is the
            // caller.
            Activity okAct = d.addDialogConfirm(
                                 "Ok with action",
                                 Navigation.toSame(),
                                 new Action(SimpleDialogAction.class, new Param("value", tf), new Param("action", uuid))
                             );
            d.setDefaultNavigation(okAct);

            return d;
        }
    }
    /**
     * Target of SimpleDialog's confirms. It chooses its message from the uuid parameter and from
     * whether an action value is still waiting in exampleActionMap.
     */
    public static class SimpleDialogResult implements PageProvider
    {
        public SimpleDialogResult() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Simple Dialog Result");
            p.add("The destination page of SimpleDialog");
            // With no uuid, the plain "Ok" was pressed.
            String uuid = request.getParameter("uuid");
            if (uuid != null)
            {
                String value;
                synchronized (exampleActionMap)
                {
                    // remove both reads and deletes, so each stored value is shown once. Reloading
                    // the same result page finds nothing and reports a refresh.
                    value = exampleActionMap.remove(uuid);
                }
                if (value != null)
                {
                    p.add("Action performed for value: " + value);
                }
                else
                {
                    // This case is reached when the uuid is present but its entry was already
                    // taken, for example on a reload of this page.
                    p.add("Just a refresh - no action performed");
                }
            }
            else
            {
                // Only the plain "Ok" confirm arrives without a uuid.
                p.add("You pressed 'Ok' in the dialog");
            }
            return p;
        }
    }

    /**
     * Lists the four wizard controllers. Each link opens one through WizardNavigation, and the
     * link text states which finish options that controller sets.
     */
    public static class ShowWizards implements PageProvider
    {
        public ShowWizards() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Wizards");
            // One WizardNavigation variable is reused for each link; each Link keeps its own
            // reference.
            WizardNavigation dnav = new WizardNavigation(MyDefaultWizard1.class);
            p.add(new Link("Wizard 1 (finish action, no finished page, no done navigation)", dnav));

            dnav = new WizardNavigation(MyDefaultWizard2.class);
            p.add(new Link("Wizard 2 (finish action, finished page, no done navigation)", dnav));

            dnav = new WizardNavigation(MyDefaultWizard3.class);
            p.add(new Link("Wizard 3 (finish action, no finished page, done navigation)", dnav));

            dnav = new WizardNavigation(MyDefaultWizard4.class);
            p.add(new Link("Wizard 4 (finish action, finished page, done navigation)", dnav));
            return p;
        }
    }

    /**
     * Opens SimpleDialog from both a link and a button, and opens the return-to-caller dialog from
     * a second link.
     */
    public static class ShowDialogs implements PageProvider
    {
        public ShowDialogs() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Dialogs");
            // DialogNavigation opens the provider as a dialog instead of navigating to a page.
            p.add(new Link("Show a Dialog", new DialogNavigation(SimpleDialog.class)));
            p.add(new Link("Show a Dialog and return to this page",
                           new DialogNavigation(SimpleDialogReturningToTheCallingPage.class)));
            p.add(new Button("Show the same Dialog", new DialogNavigation(SimpleDialog.class)));
            // Plain text only; the wizard links are on ShowWizards.
            p.add("Show a Wizard");
            return p;
        }
    }

    /**
     * Page with the shared help text, built by getHelpText.
     */
    public static class DialogHelpInternal implements PageProvider
    {
        public DialogHelpInternal() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Help?");
            getHelpText(p);
            return p;
        }
    }

    /**
     * Fills the given page with the help title and three lines of text. Both help providers share
     * it so their content stays identical.
     */
    private static void getHelpText(Page p)
    {
        // Sets the title again even though both callers already passed "Help?" to the Page
        // constructor.
        p.setTitle("Help?");
        p.add("Some sort of help");
        p.add("Would be nice to");
        p.add("have, I think...");
    }

    /**
     * Same content as DialogHelpInternal, built through the same helper.
     */
    public static class DialogHelpExternal implements PageProvider
    {
        public DialogHelpExternal() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page d = new Page("Help?");
            getHelpText(d);
            return d;
        }
    }

    /**
     * Four scrollable panels of growing size, each wrapping a 400x5 grid of products, so that
     * scrolling can be checked at several viewport sizes.
     */
    public static class ShowScrolls implements PageProvider
    {
        public ShowScrolls() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Scrollables");
            p.setBorder(true);

            // Each k sets both size hints to 100+50k: 100, 150, 200 and 250.
            for (int k = 0; k < 4; ++k)
            {
                Panel c = new VerticalPanel();
                c.setScrollable(true);
                c.setScrollableHeightHint(100 + k * 50);
                c.setScrollableWidthHint(100 + k * 50);

                GridPanel t = new GridPanel();
                for (int i = 0; i < 400; ++i)
                {
                    for (int j = 0; j < 5; ++j)
                    {
                        // Each cell shows i·j as text; row 7, column 3 reads "21". Column 0 is all
                        // zeros.
                        t.setData(i, j, "" + i * j);
                    }
                }
                c.add(t);

                p.add(c);
            }

            return p;
        }
    }
    /**
     * Date-format choices shown in the combo. Index i must line up with sdfs[i], so the two arrays
     * have to keep the same length and order.
     */
    private static Form.IdLabel[] dateFormats = new Form.IdLabel[]{ new Form.IdLabel("ymd8", "YMD8"), new Form.IdLabel("ymd6", "Y-M-D6") };
    /**
     * Formatters matching dateFormats by index: "ymd8" uses yyyyMMdd and "ymd6" uses yy-MM-dd.
     */
    private static SimpleDateFormat[] sdfs = new SimpleDateFormat[]{ new SimpleDateFormat("yyyyMMdd"), new SimpleDateFormat("yy-MM-dd") };

    /**
     * Stores two display preferences in session variables when "set" is posted, then reads them
     * back and renders a name/date table with them. A visit without "set" only reads, using the
     * defaults.
     */
    public static class ShowSessionVars implements PageProvider
    {
        public ShowSessionVars() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Session vars");
            Form form = new Form("Settings");

            // "set" is present only when the Set button was pressed; the button adds it as a
            // Param.
            if (request.getParameter("set") != null)
            {
                // An unchecked box sends no parameter, and the fallback here is "false".
                response.setSessionVariable("fullname", request.getParameter("fullname", "false"), true);
                // The date-format id is stored as sent. A value that matches no id falls back to
                // index 0 during the lookup below.
                response.setSessionVariable("dateformat", request.getParameter("dateformat", dateFormats[0].getId()));
            }

            // Before anything is stored, full names default to on and the format defaults to the
            // first id.
            boolean fullNames = request.getSessionVariableBool("fullname", true);
            String dateFormat = request.getSessionVariable("dateformat", dateFormats[0].getId());

            form.addCheckBox("fullname", "Show full name", fullNames);

            // A linear search for the stored id. Without a match, selected stays 0, so an unknown
            // id shows the YMD8 format.
            int selected = 0;
            for (int i = 0; i < dateFormats.length; ++i)
            {
                if (dateFormats[i].getId().equals(dateFormat))
                {
                    selected = i;
                    break;
                }
            }
            // The formatter comes from the parallel sdfs array at the same index the combo shows.
            SimpleDateFormat sdf = sdfs[selected];
            form.addComboBox("dateformat", "Date Format", selected, dateFormats);

            Button createSubmitButton = form.createSubmitButton("Set", ShowSessionVars.class, new Param("set", true));
            // The Set button is kept out of navigation history, so repeated updates do not pile up
            // back-steps.
            createSubmitButton.setAffectHistory(false);
            form.add(createSubmitButton);
            p.add(form);

            String[] names = new String[]{ "John", "Jack", "James", "Jim" };
            String[] fullnames = new String[]{ "John Doe III", "Jack Attack", "James Bond", "Big Jim" };
            // Fixed timestamps, so the table changes only with the chosen format.
            Date[] dates = new Date[]{ new Date(11919191919L), new Date(12193912391L), new Date(23123312311L), new Date(24193817232L) };

            WidgetTable t = new WidgetTable();
            t.setHeader(0, "Name");
            t.setHeader(1, "Reg Date");
            for (int i = 0; i < names.length; ++i)
            {
                // The name column switches between the short and full arrays by the same index i.
                t.setData(i, 0, fullNames ? fullnames[i] : names[i]);
                t.setData(i, 1, sdf.format(dates[i]));
            }
            p.add(t);

            return p;
        }
    }

    /**
     * Gets the image for an enum constant and sets its tooltip to the constant's name, for example
     * "OK16".
     */
    private static Image getImageWithToolTip(Image.Images i)
    {
        Image img = i.getImage();
        img.setToolTip(i.name());
        return img;
    }

    /**
     * Catalogue of the standard images grouped into tables. It then collects every image resource
     * already on the page and lists any enum constant not yet shown in a "Misc." table, so new
     * constants appear without editing this page.
     */
    public static class ShowStandardImages implements PageProvider
    {
        public ShowStandardImages() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Standard Images");
            p.setBorder(true);
            VerticalPanel pp = new VerticalPanel();
            p.add(pp);

            Container.HAlign hAlign = Container.HAlign.LEFT;

            // The HorizontalPanel returned by add is the one that was passed in, so it can be
            // filled here.
            HorizontalPanel panel = pp.add(new HorizontalPanel(true, false), hAlign);
            WidgetTable infoCategoryTable = new WidgetTable();
            panel.add(infoCategoryTable);

            infoCategoryTable.setTitle("Information Category");
            infoCategoryTable.setBorder(true);
            infoCategoryTable.setSpacing(false);
            infoCategoryTable.setPadding(false);
            infoCategoryTable.setHeaders("16*16", "32*32", "Intended use");
            // One alignment per column: the two image columns are centred and the description is
            // left-aligned.
            infoCategoryTable.setColumnAlignment(Container.HAlign.CENTER, Container.HAlign.CENTER, Container.HAlign.LEFT);

            // setDataRow fills columns 0 and 1 of the row from the widget array; the text cell is
            // set separately at column 2.
            infoCategoryTable.setDataRow(0, new Widget[]{ getImageWithToolTip(Image.Images.OK16), getImageWithToolTip(Image.Images.OK32) });
            infoCategoryTable.setData(0, 2, "Marker for information with 'Ok' semantics");

            infoCategoryTable.setDataRow(1, new Widget[]{ getImageWithToolTip(Image.Images.QUESTION16), getImageWithToolTip(Image.Images.QUESTION32) });
            infoCategoryTable.setData(1, 2, "Marker for information with 'Question' semantics");

            infoCategoryTable.setDataRow(2, new Widget[]{ getImageWithToolTip(Image.Images.INFORMATION16), getImageWithToolTip(Image.Images.INFORMATION32) });
            infoCategoryTable.setData(2, 2, "Marker for information with 'Information' semantics");

            infoCategoryTable.setDataRow(3, new Widget[]{ getImageWithToolTip(Image.Images.WARNING16), getImageWithToolTip(Image.Images.WARNING32) });
            infoCategoryTable.setData(3, 2, "Marker for information with 'Warning' semantics");

            infoCategoryTable.setDataRow(4, new Widget[]{ getImageWithToolTip(Image.Images.ERROR16), getImageWithToolTip(Image.Images.ERROR32) });
            infoCategoryTable.setData(4, 2, "Marker for information with 'Error' semantics");

            // The bullet table sits beside the information table in the same horizontal panel,
            // aligned to the top.
            WidgetTable bulletTable = new WidgetTable();
            bulletTable.setTitle("Bullets");
            panel.add(bulletTable, Container.VAlign.TOP);
            bulletTable.setBorder(true);
            bulletTable.setSpacing(true);
            bulletTable.setPadding(false);
            bulletTable.setHeaders("16*16", "10*10", "16*16", "10*10", "16*16", "16*16", "16*16", "16*16");
            bulletTable.setColumnAlignment(Container.HAlign.CENTER, Container.HAlign.CENTER, Container.HAlign.CENTER, Container.HAlign.CENTER, Container.HAlign.CENTER, Container.HAlign.CENTER, Container.HAlign.CENTER, Container.HAlign.CENTER);

            // Columns 0 and 1 hold the coloured bullets in 16 and 10 px sizes.
            bulletTable.setDataRow(0, new Widget[]{ getImageWithToolTip(Image.Images.BULLET_BLUE16), getImageWithToolTip(Image.Images.BULLET_BLUE10) });
            bulletTable.setDataRow(1, new Widget[]{ getImageWithToolTip(Image.Images.BULLET_GREEN16), getImageWithToolTip(Image.Images.BULLET_GREEN10) });
            bulletTable.setDataRow(2, new Widget[]{ getImageWithToolTip(Image.Images.BULLET_RED16), getImageWithToolTip(Image.Images.BULLET_RED10) });
            bulletTable.setDataRow(3, new Widget[]{ getImageWithToolTip(Image.Images.BULLET_YELLOW16), getImageWithToolTip(Image.Images.BULLET_YELLOW10) });
            // The three-argument setDataRow starts at column 2, placing the grey bullets in
            // columns 2 and 3.
            bulletTable.setDataRow(0, 2, new Widget[]{ getImageWithToolTip(Image.Images.BULLET_LIGHTGREY16), getImageWithToolTip(Image.Images.BULLET_LIGHTGREY10) });
            bulletTable.setDataRow(1, 2, new Widget[]{ getImageWithToolTip(Image.Images.BULLET_MEDIUMGREY16), getImageWithToolTip(Image.Images.BULLET_MEDIUMGREY10) });
            bulletTable.setDataRow(2, 2, new Widget[]{ getImageWithToolTip(Image.Images.BULLET_DARKGREY16), getImageWithToolTip(Image.Images.BULLET_DARKGREY10) });
            // Columns 4 to 7 hold single 16 px images set one by one: radio states, radio colours,
            // check states and plus/minus/cross marks.
            bulletTable.setData(0, 4, getImageWithToolTip(Image.Images.RADIO_OFF16));
            bulletTable.setData(1, 4, getImageWithToolTip(Image.Images.RADIO_MIXED16));
            bulletTable.setData(2, 4, getImageWithToolTip(Image.Images.RADIO_ON16));
            bulletTable.setData(3, 4, getImageWithToolTip(Image.Images.BULLET_TINY16));
            bulletTable.setData(4, 4, getImageWithToolTip(Image.Images.RADIO_BLACK16));

            bulletTable.setData(0, 5, getImageWithToolTip(Image.Images.RADIO_BLUE16));
            bulletTable.setData(1, 5, getImageWithToolTip(Image.Images.RADIO_GREEN16));
            bulletTable.setData(2, 5, getImageWithToolTip(Image.Images.RADIO_RED16));
            bulletTable.setData(3, 5, getImageWithToolTip(Image.Images.RADIO_YELLOW16));

            bulletTable.setData(0, 6, getImageWithToolTip(Image.Images.CHECK_FALSE16));
            bulletTable.setData(1, 6, getImageWithToolTip(Image.Images.CHECK_MIXED16));
            bulletTable.setData(2, 6, getImageWithToolTip(Image.Images.CHECK_TRUE16));
            bulletTable.setData(3, 6, getImageWithToolTip(Image.Images.CHECK_TICK16));
            bulletTable.setData(4, 6, getImageWithToolTip(Image.Images.CHECK_FILLED16));

            bulletTable.setData(0, 7, getImageWithToolTip(Image.Images.MINUS16));
            bulletTable.setData(1, 7, getImageWithToolTip(Image.Images.PLUS16));
            bulletTable.setData(2, 7, getImageWithToolTip(Image.Images.CROSS_BLACK16));
            bulletTable.setData(3, 7, getImageWithToolTip(Image.Images.CROSS_RED16));

            WidgetTable processingTable = new WidgetTable();
            processingTable.setTitle("Processing Status");
            pp.add(processingTable, hAlign);
            processingTable.setBorder(true);
            processingTable.setSpacing(false);
            processingTable.setPadding(false);
            processingTable.setHeaders("16*16", "32*32", "Intended use");
            processingTable.setColumnAlignment(Container.HAlign.CENTER, Container.HAlign.CENTER, Container.HAlign.FILL);

            processingTable.setDataRow(0, new Widget[]{ getImageWithToolTip(Image.Images.RUNNING16), getImageWithToolTip(Image.Images.RUNNING32) });
            processingTable.setData(0, 2, "Running. All parts of an application or process are running.");

            processingTable.setDataRow(1, new Widget[]{ getImageWithToolTip(Image.Images.ONLINE16), getImageWithToolTip(Image.Images.ONLINE32) });
            // Row 1's text is a disabled, word-wrapped TextArea instead of plain text, to test a
            // widget inside a table cell.
            TextArea ta = new TextArea("On-Line. The application or process is accepting client requests but is not processing them fully. E.g. request are queued for processing later.", 20, 2);
            ta.setEnabled(false);
            ta.setWordWrap(true);
            processingTable.setData(1, 2, ta);

            processingTable.setDataRow(2, new Widget[]{ getImageWithToolTip(Image.Images.OFFLINE16), getImageWithToolTip(Image.Images.OFFLINE32) });
            processingTable.setData(2, 2, "Off-Line. The application or process is not accepting new client requests but is processing remaining tasks.");

            processingTable.setDataRow(3, new Widget[]{ getImageWithToolTip(Image.Images.PAUSED16), getImageWithToolTip(Image.Images.PAUSED32) });
            processingTable.setData(3, 2, "Paused. All parts of an application or process are paused.");

            processingTable.setDataRow(4, new Widget[]{ getImageWithToolTip(Image.Images.STOPPED16), getImageWithToolTip(Image.Images.STOPPED32) });
            processingTable.setData(4, 2, "Stopped.");

            processingTable.setDataRow(5, new Widget[]{ getImageWithToolTip(Image.Images.UNLOADED16), getImageWithToolTip(Image.Images.UNLOADED32) });
            processingTable.setData(5, 2, "Unloaded (application).");

            processingTable.setDataRow(6, new Widget[]{ getImageWithToolTip(Image.Images.PROCESSING16), getImageWithToolTip(Image.Images.PROCESSING32) });
            processingTable.setData(6, 2, "Processing. E.g. some sort of background processing is running in an application.");

            processingTable.setDataRow(7, new Widget[]{ getImageWithToolTip(Image.Images.PROCESSINGPAUSED16), getImageWithToolTip(Image.Images.PROCESSINGPAUSED32) });
            processingTable.setData(7, 2, "Processing stopped/paused. E.g. some sort of background processing is stopped in an application.");

            // Walks the whole page tree for the resource names of the images already placed. Only
            // Image widgets found directly in containers are collected.
            List<String> images = getImagesInContainer(p);
            List<Image.Images> imageEnums = new ArrayList<Image.Images>();
            // Sorting is required because the binarySearch below only gives correct results on a
            // sorted list.
            Collections.sort(images);
            for (Image.Images i : Image.Images.values())
            {
                // A negative result means the resource is not already on the page, so the constant
                // goes to "Misc.". Duplicate resources in the list do not change the result.
                if (Collections.binarySearch(images, i.getResource()) < 0)
                {
                    imageEnums.add(i);
                }
            }

            // The Misc table is only built when at least one constant is left over.
            if (imageEnums.size() > 0)
            {
                WidgetTable miscTable = new WidgetTable();
                miscTable.setTitle("Misc.");
                pp.add(miscTable, hAlign);
                miscTable.setBorder(true);
                miscTable.setSpacing(false);
                miscTable.setPadding(false);
                int index = 0;

                for (Image.Images i : imageEnums)
                {
                    // The image is centred in a one-column span, and the constant's name goes in
                    // the next column.
                    miscTable.setData(index, 0, getImageWithToolTip(i), 1, Container.HAlign.CENTER, Container.VAlign.CENTER);
                    miscTable.setData(index, 1, i.name());
                    ++index;
                }
            }

            return p;
        }

        /**
         * Recursively lists resource names of Image widgets in a container and all nested
         * containers. A widget that is both an Image and a Container would contribute through both
         * checks.
         */
        private List<String> getImagesInContainer(Container c)
        {
            ArrayList<String> images = new ArrayList<String>();

            // Containers are iterable over Panel.Wrapper, which holds each child widget.
            for (Panel.Wrapper w : c)
            {
                Widget widget = w.getWidget();
                if (widget instanceof Image)
                {
                    Image i = (Image) widget;
                    images.add(i.getResource());
                }
                if (widget instanceof Container)
                {
                    images.addAll(getImagesInContainer((Container) widget));
                }
            }

            return images;
        }
    }

    /**
     * Helper placing an image and its caption side by side in a new horizontal panel.
     */
    private static Panel createImagePanel(Image image, String text)
    {
        HorizontalPanel hp = new HorizontalPanel();
        hp.add(image);
        hp.add(text);
        return hp;
    }


    /**
     * Shows the three server-drawn images: the clock built right here, the diagnostic card, and
     * the font sheet. The last two are fetched by resource name through getImageStream.
     */
    public static class ShowGeneratedImages implements PageProvider
    {
        public ShowGeneratedImages() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Generated Images");
            HorizontalPanel hp = new HorizontalPanel();
            p.add(hp);

            // Only the name is given; the bytes come from getImageStream when the client asks for
            // this resource.
            Image i = new Image(SelfTestUI.IMAGE_RESOURCE_DIAGNOSTIC_IMAGE);
            i.setToolTip("This image is generated on the server");

            // The clock is drawn now and handed over directly. Its name is the current time to the
            // second in 12-hour form (hh), so renders in different seconds get different names.
            Image j = new Image(new SimpleDateFormat("yyyyMMdd hh:mm:ss").format(new Date()), generateClockImage());
            j.setToolTip("This image is generated on the server");

            // The second constructor argument is true here and is not used for the other two
            // images.
            Image k = new Image(SelfTestUI.IMAGE_RESOURCE_TEXT_IMAGE, true);
            k.setToolTip("This image is generated on the server");

            // The clock and test card share one row; the wide font sheet is added below it,
            // directly on the page.
            hp.add(j);
            hp.add(i);
            p.add(k);
            return p;
        }
    }

    /**
     * Three hand-built tabs plus the pages of three other providers, embedded as tabs using their
     * own titles. Tab #2 is selected.
     */
    public static class ShowTabs implements PageProvider
    {
        public ShowTabs() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Tabs");

            TabPanel tabs = new TabPanel();
            p.add(tabs);

            // Each of the first two tabs is a bordered VerticalPanel with text.
            Panel t1 = new VerticalPanel();
            t1.add("A Container in a tab");
            t1.setBorder(true);
            tabs.addTab("Tab #1", t1);
            Panel t2 = new VerticalPanel();
            t2.add("Another Container in a tab");
            t2.add("This should by default be the selected tab!");
            t2.setBorder(true);
            tabs.addTab("Tab #2", t2);

            // A Page added as a tab like any other container.
            Page t3 = new Page("Inner Page - questionable");
            t3.add("This is actually a page, but who will ever notice?");
            t3.setBorder(true);
            tabs.addTab("Tab #3", t3);

            // Selection is set after the three tabs exist, so index 1 is valid and points to Tab
            // #2.
            tabs.setSelectedIndex(1);

            // Builds the other providers' pages by calling getPage directly with this request and
            // response. FontStylePage and ShowPanels therefore read their parameters from this
            // request, and without them they use their defaults.
            PageProvider[] cls = new PageProvider[]{ new FontStylePage(), new ShowTables(), new ShowPanels() };
            for (PageProvider pp : cls)
            {
                Page page = pp.getPage(request, response);
                // A provider returning null is skipped instead of adding an empty tab.
                if (page != null)
                {
                    tabs.addTab(page.getTitle(), page);
                }
            }
            return p;
        }
    }

    /**
     * Table of every StyledText size against every style, drawn in a category and monospace
     * setting chosen by the user. The Update button posts the current checkbox and combo values
     * back to this page.
     */
    public static class FontStylePage implements PageProvider
    {
        /**
         * Parameter names shared by the navigation factory and the page's own request reads; they
         * must stay the same in both.
         */
        private static final String PARAM_CATEGORY = "Category";
        private static final String PARAM_MONOSPACED = "Monospaced";

        /**
         * Entry navigation with no parameters, used by the landing page. The page then shows
         * category 0, non-monospaced.
         */
        public static Navigation createNavigation()
        {
            return new Navigation(FontStylePage.class);
        }
        /**
         * Binds the two input widgets to the parameter names, so the Update button sends their
         * current values.
         */
        private static Navigation createNavigation(InputParam monospaced, InputParam category)
        {
            return new Navigation(FontStylePage.class, new Param(PARAM_MONOSPACED, monospaced), new Param(PARAM_CATEGORY, category));
        }

        public Page getPage(UIRequest request, UIResponse response)
        {
            Page page = new Page("Font Styles");

            // Monospaced defaults to false when absent.
            boolean monospaced = request.getParameterBool(PARAM_MONOSPACED, false);
            // The category is looked up by ordinal. Default 0 picks the first constant; a negative
            // or too-large value makes values()[...] throw ArrayIndexOutOfBoundsException.
            StyledText.Category category = StyledText.Category.values()[request.getParameterInt(PARAM_CATEGORY, 0)];

            // Settings
            HorizontalPanel settings = page.add(new HorizontalPanel());
            // The checkbox label is the parameter name itself, and it starts in the state from the
            // request.
            CheckBox monospacedCB = settings.add(new CheckBox(PARAM_MONOSPACED, monospaced));
            settings.add("Category:");
            ComboBox categoryCB = settings.add(new ComboBox());
            for (int i = 0; i < StyledText.Category.values().length; ++i)
            {
                StyledText.Category c = StyledText.Category.values()[i];
                // Item ids are ordinals as strings, so the posted value parses back to an ordinal
                // through getParameterInt.
                categoryCB.addItem(String.valueOf(c.ordinal()), c.name());
            }
            // Pre-selects the category currently shown, so Update keeps it unless changed.
            categoryCB.setSelectedIndex(category.ordinal());
            // The button reloads this page with the two widgets' current values.
            settings.add(new Button("Update", createNavigation(monospacedCB, categoryCB)));

            // Table with styled cells
            WidgetTable t = page.add(new WidgetTable("Text Styling"));
            // The corner cell (0,0) labels the axes; the backslash is escaped in the literal.
            t.setData(0, 0, "Size\\Style", StyledText.TextStyle.Bold);

            for (StyledText.Style style : StyledText.Style.values())
            {
                // Style headers fill row 0 from column 1, one per ordinal.
                t.setData(0, 1 + style.ordinal(), style.toString(), StyledText.TextStyle.Bold);
            }
            for (StyledText.Size size : StyledText.Size.values())
            {
                t.setData(1 + size.ordinal(), 0, size.toString(), StyledText.TextStyle.Bold);
            }

            for (StyledText.Style style : StyledText.Style.values())
            {
                for (StyledText.Size size : StyledText.Size.values())
                {
                    // A cell's position comes from ordinals: the row is 1 plus the size's ordinal
                    // and the column is 1 plus the style's ordinal, matching the headers set
                    // above.
                    int row = 1 + size.ordinal();
                    int column = 1 + style.ordinal();
                    StyledText.TextStyle textStyle = new StyledText.TextStyle(size, style, category, monospaced);
                    t.setData(row, column, "Size: " + size + " Style: " + style, textStyle);
                }
            }

            return page;
        }
    }

    /**
     * Linked as "Bad Page 2" under "Exceptions"; getPage returns null instead of a Page.
     */
    public static class BadPage implements PageProvider
    {
        public BadPage() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            return null;
        }
    }

    @Session
    public static class SecurePage implements PageProvider
    {
        public Page getPage(UIRequest request, UIResponse response)
        {
            return null;
        }
    }

    @Session
    public static class SecureAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response) { }
    }

    /**
     * Page with one button that runs SecureAction and then navigates back to this page.
     */
    public static class SecureActionPage implements PageProvider
    {
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page page = new Page("Secured Action Page");
            page.add("Secure Button:");
            // The button pairs a navigation with an action; the action is the one carrying the
            // @Session annotation.
            page.add(
                new Button(
                    "Click Me!",
                    new Navigation(SecureActionPage.class),
                    new Action(SecureAction.class)
                )
            );
            return page;
        }
    }

    /**
     * Form of fields that check input in the client: a hex mask, an IP mask with a regular
     * expression, and a password field. Submitting returns here with "self" set, which adds "Ok".
     */
    public static class ShowClientValidationForm implements PageProvider
    {
        public ShowClientValidationForm() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page page = new Page("Input Validation 2");
            // "self" is only present after a submit through the DoIt button.
            if (request.getParameter("self") != null)
            {
                page.add("Ok");
            }

            Form form = new Form("Client Side Validation / Input Mask");
            page.add(form);

            TextField tf = form.addTextField("hex", "Hexadecimal", "", 20);
            // Only these 22 characters can be typed into the hex field; the case of the letters
            // does not matter.
            tf.setValidInputCharacters("0123456789abcdefABCDEF");
            tf = form.addTextField("ip", "IP", "127.0.0.1", 15);
            tf.setValidInputCharacters("0123456789.");
            // The pattern checks shape only: four dot-separated groups of one to three digits,
            // such as 127.0.0.1.
            tf.setRegularExpressionValidation("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}", "Must be a valid ip");

            tf = form.addTextField("tf3", "Password", "", 15);
            // The value is masked on screen; it is still sent as the "tf3" parameter.
            tf.setPasswordField(true);

            // The submit button goes onto the page, outside the form, with a literal "self"
            // parameter.
            page.add(form.createSubmitButton("DoIt", ShowClientValidationForm.class, new Param("self", true)));

            return page;
        }
    }
    /**
     * Form whose default values either pass every check in ValidationFormResult ("nice" = yes) or
     * fail them. A link switches between the two sets. Three buttons ask for single-error
     * checking, all-errors checking, or an unconditional failure.
     */
    public static class ShowValidationForm implements PageProvider
    {
        public ShowValidationForm() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page page = new Page("Input Validation");
            // Any value other than "yes", including a missing one, counts as the failing defaults.
            boolean nice = "yes".equals(request.getParameter("nice"));
            Form form = new Form("Stuff");

            // addTextField returns the field, which becomes the initial focus.
            page.setDefaultFocus(form.addTextField("cake", "Secret Cake Type", nice ? "muffin" : "brownies", 15));
            form.addTextField("number", "Number 0-9", nice ? "2" : "12", 2);
            form.addCheckBox("check", "Must be checked", nice);
            form.addCheckBox("check2", "Must be checked (no message)", nice);
            // A checkbox outside the form's own fields, with no name. Its value reaches the result
            // only through the explicit "check3" Param on the first two buttons.
            CheckBox cb = new CheckBox(null, nice);
            form.add(new Label("Check this too"), cb);
            // Initial index 2 is the item with id "me", the only choice the result accepts. Index
            // 0 is "nope", which fails.
            form.addComboBox("combo", "Choose 'Choose me'", nice ? 2 : 0, new Form.IdLabel("nope", "Not me"), new Form.IdLabel("nah", "Not me either"), new Form.IdLabel("me", "Choose me"), new Form.IdLabel("maybe", "Maybe? Nope!"));
            form.addButtonGroup("group", "Guess which...!", nice ? 2 : 0, new Form.IdLabel("nope", "Not me"), new Form.IdLabel("nah", "Not me either"), new Form.IdLabel("me", "Choose me"), new Form.IdLabel("maybe", "Maybe? Nope!"));

            HorizontalPanel hp2 = new HorizontalPanel();
            // The same Image instance is added on both sides of the link.
            final Image image;
            Link changeDefaults;
            if (nice)
            {
                image = Image.Images.ERROR16.getImage();
                changeDefaults = new Link("Worse defaults", ShowValidationForm.class, new Param("nice", "no"));
            }
            else
            {
                image = Image.Images.OK16.getImage();
                changeDefaults = new Link("Better defaults", ShowValidationForm.class, new Param("nice", "yes"));
            }
            // Switching defaults does not add a history entry.
            changeDefaults.setAffectHistory(false);
            hp2.add(image);
            hp2.add(changeDefaults);
            hp2.add(image);
            form.add(hp2, new Panel.LayoutData(Container.HAlign.CENTER));

            HorizontalPanel hp = new HorizontalPanel();
            // "all" = "no" makes the result stop at the first failing field; "yes" makes it
            // collect them all.
            hp.add(form.createSubmitButton("Validate (single)", ValidationFormResult.class, new Param("all", "no"), new Param("check3", cb)));
            hp.add(form.createSubmitButton("Validate (all)", ValidationFormResult.class, new Param("all", "yes"), new Param("check3", cb)));
            // This button sends no "all" parameter, which makes the result throw a general
            // UIException.
            hp.add(form.createSubmitButton("Just Fail", ValidationFormResult.class));
            form.add(hp, new Panel.LayoutData(Container.HAlign.CENTER));
            page.add(form);

            return page;
        }
    }

    /**
     * Checks ShowValidationForm's fields in a fixed order: cake, number, check, check2, check3,
     * combo, group. In single mode it throws a UIInputValidationException for the first failure.
     * In all mode it collects the failing ids and throws one exception naming them. The success
     * page is only built when everything passes.
     */
    public static class ValidationFormResult implements PageProvider
    {
        public ValidationFormResult() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            // A missing "all" means the "Just Fail" button, which gets a plain failure instead of
            // field errors.
            if (request.getParameter("all") == null)
            {
                throw new UIException("Failure", "It Just Failed");
            }
            // Only the exact value "yes" selects all mode; "no" or anything else is single mode.
            boolean all = "yes".equals(request.getParameter("all"));
            List<String> ids = new ArrayList<String>();

            // The comparison ignores case, so "Muffin" passes. A missing value becomes "" and
            // fails.
            if (!request.getParameter("cake", "").equalsIgnoreCase("muffin"))
            {
                if (!all)
                {
                    throw new UIInputValidationException("cake", "Cake Alert", "The Secret Cake Type is not " + request.getParameter("cake", "") + ", it's muffin!");
                }
                else
                {
                    ids.add("cake");
                }
            }

            String numberStr = request.getParameter("number", "");
            // −1 is outside 0 to 9, so a failed parse also fails the range check below. In all
            // mode a non-numeric entry therefore adds "number" twice.
            int number = -1;
            try
            {
                // "12" (the failing default) parses but fails the range check; "x" fails the
                // parse.
                number = Integer.parseInt(numberStr);
            }
            catch (NumberFormatException nfe)
            {
                if (!all)
                {
                    throw new UIInputValidationException("number", "Bad number", "Number 0-9 must be a number, 0-9, not " + numberStr);
                }
                else
                {
                    ids.add("number");
                }
            }
            // Inclusive range 0 to 9; "2" passes and "10" fails.
            if (number < 0 || number > 9)
            {
                if (!all)
                {
                    throw new UIInputValidationException("number", "Bad number", "Number 0-9 must be a number, 0-9, not " + numberStr);
                }
                else
                {
                    ids.add("number");
                }
            }
            // An unchecked box sends nothing, so the false default treats it as failing.
            if (!request.getParameterBool("check", false))
            {
                if (!all)
                {
                    throw new UIInputValidationException("check", "Sorry!", "You actually have to check it...");
                }
                else
                {
                    ids.add("check");
                }
            }

            if (!request.getParameterBool("check2", false))
            {
                if (!all)
                {
                    // Only the field id is given here, unlike the other checks, which also pass a
                    // title and message.
                    throw new UIInputValidationException("check2");
                }
                else
                {
                    ids.add("check2");
                }
            }
            if (!request.getParameterBool("check3", false))
            {
                if (!all)
                {
                    throw new UIInputValidationException("check3", "Too bad", "Must be checked");
                }
                else
                {
                    ids.add("check3");
                }
            }
            // The result page requires the id "me".
            if (!"me".equals(request.getParameter("combo")))
            {
                if (!all)
                {
                    throw new UIInputValidationException("combo", "Ehhh...", "Choose 'Choose me'");
                }
                else
                {
                    ids.add("combo");
                }
            }
            if (!"me".equals(request.getParameter("group")))
            {
                if (!all)
                {
                    throw new UIInputValidationException("group", "Ehhh...", "Choose 'Choose me'");
                }
                else
                {
                    ids.add("group");
                }
            }
            // Reached only in all mode; one exception carries every collected id. With the failing
            // defaults every field fails, so "number" appears twice.
            if (all && ids.size() > 0)
            {
                throw new UIInputValidationException(ids.toArray(new String[ids.size()]), "Bad Input", "Please check your input");
            }

            // Built only when no check threw.
            Page p = new Page("Input validated");
            p.add("Congratulations!", StyledText.TextStyle.Huge);
            return p;
        }
    }

    /**
     * Two card panels: one switched by a checkbox and one by a combo box. Each card's id matches a
     * value its controller produces.
     */
    public static class ShowCardLayoutPanel implements PageProvider
    {
        public ShowCardLayoutPanel() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page page = new Page("Card Layout Examples");

            CardPanel cp1 = new CardPanel();
            cp1.setTitle("CheckBox Controlled");
            cp1.setBorder(true);
            // The controller is added to the page above the card panel it drives.
            CheckBox cp1_c = new CheckBox("Use defaults", true);
            page.add(cp1_c);
            cp1.setController(cp1_c);
            page.add(cp1);

            VerticalPanel cp1_p1 = new VerticalPanel();
            // Card ids "true" and "false" correspond to the two checkbox states; the "true" card
            // is an empty panel.
            cp1.addCard("true", cp1_p1);
            VerticalPanel cp1_p2 = new VerticalPanel();
            cp1.addCard("false", cp1_p2);
            cp1_p2.add("Enter something");
            cp1_p2.add(new TextField(20));

            CardPanel cp2 = new CardPanel();
            cp2.setTitle("ComboBox Controlled");
            cp2.setBorder(true);
            ComboBox cb = new ComboBox();
            page.add(cb);
            cp2.setController(cb);
            page.add(cp2);

            // Items are added after setController; their ids "one", "two" and "three" match the
            // card ids below.
            cb.addItem("one", "Some stuff");
            cb.addItem("two", "Other stuff");
            cb.addItem("three", "More stuff");
            VerticalPanel cp2_p1 = new VerticalPanel();
            cp2_p1.add("Some text");
            cp2_p1.add(new HorizontalPanel(new Label("Possible Input"), new TextField(20)));
            // The card id matches the combo item id "one".
            cp2.addCard("one", cp2_p1);
            VerticalPanel cp2_p2 = new VerticalPanel();
            cp2_p2.add("Other text");
            cp2_p2.add(new HorizontalPanel(new Label("Other Input"), new TextField(20)));
            cp2_p2.add(new HorizontalPanel(new Label("Just Input"), new TextField(20)));
            cp2.addCard("two", cp2_p2);
            VerticalPanel cp2_p3 = new VerticalPanel();
            cp2_p3.add("More text");
            cp2_p3.add(new HorizontalPanel(new Label("More Input"), new TextField(20)));
            cp2_p3.add(new HorizontalPanel(new Label("Even more Input"), new TextField(20)));
            cp2.addCard("three", cp2_p3);

            return page;
        }
    }

    /**
     * Plain form with text fields, a gender button group, a smoker checkbox and an optional
     * children combo, submitted to FormResultPage.
     */
    public static class ShowForm implements PageProvider
    {
        public ShowForm() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page page = new Page("Example Form");

            Form form = new Form("Information");
            form.addTextField("firstname", "First name", "", 20);
            form.addTextField("lastname", "Last name", "", 20);
            form.addTextField("zip", "Zip Code", "", 10);
            form.addButtonGroup("gender", "Gender", 0, new Form.IdLabel("male", "Male"), new Form.IdLabel("female", "Female"));
            form.addSeparator();
            form.addCheckBox("smoker", "Smoker", false);
            form.addSeparator("Optional");
            form.addComboBox("children", "Children", 1, new Form.IdLabel("0", "No"), new Form.IdLabel("1", "One"), new Form.IdLabel("2", "Two"), new Form.IdLabel("1000", "Unlimited"));
            // Made by the form, so it sends the form's field values, but it is added to the page
            // outside the form.
            Button submit = form.createSubmitButton("Submit", FormResultPage.class);

            page.add(form);
            // Added after the form, so it appears below it.
            page.add(submit);

            return page;
        }
    }

    /**
     * Echoes every request parameter as a name/value row, sorted by name. The "dialog" key from
     * ShowBasicWidgets is left out.
     */
    public static class FormResultPage implements PageProvider
    {
        public FormResultPage() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Form Result");
            WidgetTable t = new WidgetTable();
            t.setHeader(0, "Parameter");
            t.setHeader(1, "Value");
            p.add(t);
            int row = 0;
            // The keys are copied into a list so they can be sorted; the map is read again for
            // each value.
            List<String> keys = new ArrayList<String>(request.getRequestParameters().keySet());
            Collections.sort(keys);
            for (String key : keys)
            {
                // Skipped rows do not advance row, so the table has no gaps.
                if (key.equals("dialog"))
                {
                    continue;
                }
                t.setData(row, 0, key);
                t.setData(row, 1, request.getRequestParameters().get(key));
                // row only counts rows actually written.
                ++row;
            }
            return p;
        }
    }

    /**
     * A 50-row text table with one column per Table column type. Cells are filled at random, so
     * sorting and empty-cell handling can be tested. Link and button cells reload the page with
     * "nav" naming which one was clicked.
     */
    public static class ShowTextTables implements PageProvider
    {
        public ShowTextTables() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page p = new Page("Text Table");
            // "nav" is set by the row links and buttons, for example "link 3".
            if (request.getParameter("nav") != null)
            {
                p.add("You clicked " + request.getParameter("nav"));
            }
            Table t = new Table();
            // Three Date columns share the same type and differ only in the DateTimeLabel display
            // type set per cell.
            t.setColumns(Table.ColumnType.Int, Table.ColumnType.String, Table.ColumnType.Float, Table.ColumnType.Boolean, Table.ColumnType.Date, Table.ColumnType.Date, Table.ColumnType.Date, Table.ColumnType.Link, Table.ColumnType.Button);
            t.setColumnHeaders("Int", "String", "Float", "Bool", "Date", "Time", "DateTime", "Link", "Button");

            Random rand = new Random();
            for (int y = 0; y < 50; ++y)
            {
                String s = "No comm";
                // Adds 0 to 2 extra "omm" pieces. With 2 the text reads "No commommomment", giving
                // strings of varied length for sorting.
                for (int i = rand.nextInt(3); i > 0; --i)
                {
                    s += "omm";
                }
                s += "ent";

                // Labels and nav values count from 1, while row indexes count from 0.
                Link link = new Link("Link " + (y + 1), ShowTextTables.class, new Param("nav", "link " + (y + 1)));
                link.setAffectHistory(false);
                // Links are enabled on even rows and buttons on odd rows, so each row has exactly
                // one active control when both are present.
                link.setEnabled(y % 2 == 0);
                Button button = new Button("Button " + (y + 1), ShowTextTables.class, new Param("nav", "button " + (y + 1)));
                button.setAffectHistory(false);
                button.setEnabled(y % 2 == 1);

                // One random past timestamp per row, shared by the three date columns.
                Date date = new Date(System.currentTimeMillis() - (long)(Math.random() * 100000000000l));

                // Each data cell is filled with probability 4/5, because nextInt(5) is 0 one time
                // in five, so gaps appear in every column.
                if (rand.nextInt(5) > 0) t.setData(y, 0, (int) (Math.random() * 100));
                if (rand.nextInt(5) > 0) t.setData(y, 1, s);
                if (rand.nextInt(5) > 0) t.setData(y, 2, Math.random() * 100);
                if (rand.nextInt(5) > 0) t.setData(y, 3, rand.nextBoolean());
                if (rand.nextInt(5) > 0) t.setData(y, 4, new DateTimeLabel(date, DateTime.DisplayType.DATE));
                if (rand.nextInt(5) > 0) t.setData(y, 5, new DateTimeLabel(date, DateTime.DisplayType.TIME));
                if (rand.nextInt(5) > 0) t.setData(y, 6, new DateTimeLabel(date, DateTime.DisplayType.DATE_AND_TIME));
                // Rows where y mod 3 equals 2 (2, 5, 8 ...) get neither a link nor a button.
                if (y % 3 < 2) t.setData(y, 7, link);
                if (y % 3 < 2) t.setData(y, 8, button);
            }
            p.add(t, new Panel.LayoutData(Container.HAlign.FILL));
            return p;
        }
    }

    /**
     * Shows every panel variant: plain, titled, bordered, titled and bordered, and collapsable,
     * each horizontal and vertical, in a grid. Spacing and padding come from checkboxes that
     * reload the page.
     */
    public static class ShowPanels implements PageProvider
    {
        public ShowPanels() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page page = new Page("Layout Panels");

            // Both flags default to false on first visit.
            boolean spacing = request.getParameterBool("spacing", false);
            boolean padding = request.getParameterBool("padding", false);

            HorizontalPanel control = new HorizontalPanel();
            page.add(control);
            CheckBox setSpacing = new CheckBox("Spacing", spacing);
            CheckBox setPadding = new CheckBox("Padding", padding);
            control.add(setSpacing);
            control.add(setPadding);
            // The checkboxes are bound as Params, so Update posts their current state back here.
            Button button = new Button("Update", ShowPanels.class, new Param("spacing", setSpacing), new Param("padding", setPadding));
            button.setAffectHistory(false);
            control.add(button);

            // One Image instance is added to all ten panels.
            Image img = Image.Images.INFORMATION16.getImage();

            Panel hp = new HorizontalPanel();
            hp.setSpacing(spacing);
            hp.setPadding(padding);
            hp.add("Horizontal Panel");
            hp.add(img);
            hp.add("Last in panel");

            Panel vp = new VerticalPanel();
            vp.setSpacing(spacing);
            vp.setPadding(padding);
            vp.add("Vertical Panel");
            vp.add(img);
            vp.add("Last in panel");

            Panel hpt = new HorizontalPanel("Horizontal Panel with title", false);
            hpt.setSpacing(spacing);
            hpt.setPadding(padding);
            hpt.add("Horizontal Panel");
            hpt.add(img);
            hpt.add("Last in panel");

            Panel vpt = new VerticalPanel("Vertical Panel with title", false);
            vpt.setSpacing(spacing);
            vpt.setPadding(padding);
            vpt.add("Vertical Panel");
            vpt.add(img);
            vpt.add("Last in panel");

            Panel hpb = new HorizontalPanel();
            hpb.setSpacing(spacing);
            hpb.setPadding(padding);
            hpb.setBorder(true);
            hpb.add("Horizontal Panel with border");
            hpb.add(img);
            hpb.add("Last in panel");

            Panel vpb = new VerticalPanel();
            vpb.setSpacing(spacing);
            vpb.setPadding(padding);
            vpb.setBorder(true);
            vpb.add("Vertical Panel with border");
            vpb.add(img);
            vpb.add("Last in panel");

            Panel hptb = new HorizontalPanel("Horizontal with title & border", true);
            hptb.setSpacing(spacing);
            hptb.setPadding(padding);
            hptb.add("Horizontal Panel");
            hptb.add(img);
            hptb.add("Last in panel");

            Panel vptb = new VerticalPanel("Vertical with title & border", true);
            vptb.setSpacing(spacing);
            vptb.setPadding(padding);
            vptb.add("Vertical Panel ");
            vptb.add(img);
            vptb.add("Last in panel");

            // The horizontal collapsable panel starts collapsed; the vertical one keeps its
            // default state.
            Panel hptbc = new HorizontalPanel("Horizontal Collapsable", true);
            hptbc.setSpacing(spacing);
            hptbc.setPadding(padding);
            hptbc.setCollapsable(true);
            hptbc.setCollapsed(true);
            hptbc.add("Horizontal Panel");
            hptbc.add(img);
            hptbc.add("Last in panel");

            Panel vptbc = new VerticalPanel("Vertical Collapsable", true);
            vptbc.setSpacing(spacing);
            vptbc.setPadding(padding);
            vptbc.setCollapsable(true);
            vptbc.add("Vertical Panel");
            vptbc.add(img);
            vptbc.add("Last in panel");

            // Bordered grid holding the panels: two per row in rows 0 to 3, with the two
            // collapsable panels in row 4.
            GridPanel t = new GridPanel();
            t.setSpacing(spacing);
            t.setPadding(padding);
            t.setBorder(true);
            t.setTitle("GridPanel");
            // setDataRow fills columns 0 and 1 of the row from the array.
            t.setDataRow(0, new Widget[]{ hp, hpb });
            t.setDataRow(1, new Widget[]{ vp, vpb });
            t.setDataRow(2, new Widget[]{ hpt, hptb });
            t.setDataRow(3, new Widget[]{ vpt, vptb });

            // The collapsable panels are pinned top-left so that collapsing does not recentre
            // them.
            t.setData(4, 0, vptbc, 1, Container.HAlign.LEFT, Container.VAlign.TOP);
            t.setData(4, 1, hptbc, 1, Container.HAlign.LEFT, Container.VAlign.TOP);
            page.add(t);


            // Second grid: 5x3 text cells with FILL alignment, following the same spacing and
            // padding flags.
            GridPanel gp = new GridPanel();
            gp.setSpacing(spacing);
            gp.setPadding(padding);
            gp.setBorder(true);
            gp.setTitle("Another GridPanel");
            for (int y = 0; y < 5; ++y)
            {
                for (int x = 0; x < 3; ++x)
                {
                    // Text names its own cell, for example "Label at 2,1".
                    gp.setData(y, x, "Label at " + y + "," + x, StyledText.TextStyle.OK, 1, Container.HAlign.FILL, Container.VAlign.FILL);
                }
            }
            page.add(gp);

            return page;
        }
    }

    /**
     * Adds the "value" action parameter to the session integer "testVar" and stores the sum back
     * as a string. Both values default to 0. For example, 7 plus 5 stores "12". int overflow wraps
     * around.
     */
    public static class AddAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
            // The value comes from the action's bound text field; the 0 default covers a missing
            // value.
            int addValue = request.getActionParameterInt("value", 0);
            int oldValue = request.getSessionVariableInt("testVar", 0);
            // Session variables are strings here, so the result is converted back.
            response.setSessionVariable("testVar", String.valueOf(oldValue + addValue));
        }
    }
    /**
     * Subtracts "value" from "testVar" in the same way; 7 minus 10 stores "-3", a value the input
     * fields themselves cannot produce.
     */
    public static class SubtractAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
            int subValue = request.getActionParameterInt("value", 0);
            int oldValue = request.getSessionVariableInt("testVar", 0);
            response.setSessionVariable("testVar", String.valueOf(oldValue - subValue));
        }
    }

    /**
     * Four controls that run AddAction or SubtractAction with the number typed next to them, then
     * go either back to this page or to ShowActions2. The current "testVar" is shown at the top.
     */
    public static class ShowActions implements PageProvider
    {
        public ShowActions() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page page = new Page("Actions Page 1");
            page.add("Current value: " + request.getSessionVariable("testVar", "0"));

            // Each row has its own field. The regular expression allows digits only, so no
            // negative or empty value can be submitted.
            TextField valueField = new TextField("0", 5);
            valueField.setRegularExpressionValidation("[0-9]+", "Value must be numeric");
            Action addAction = new Action(AddAction.class, new Param("value", valueField));
            // toSame() reloads this page after the action, so the updated value is shown.
            Navigation nav = Navigation.toSame();
            // The action runs with the field's value before the navigation shows the target page,
            // which is why the value shown there is already updated.
            Button button = new Button("Add", nav, addAction);
            button.setAffectHistory(false);
            page.add(new HorizontalPanel(button, valueField, new Label("to 'Current value' and take me to this same page (Page 1)")));

            TextField valueField1 = new TextField("0", 5);
            valueField1.setRegularExpressionValidation("[0-9]+", "Value must be numeric");
            Action addAction1 = new Action(AddAction.class, new Param("value", valueField1));
            Navigation nav1 = new Navigation(ShowActions2.class);
            // Cross-page moves add a history entry; same-page updates do not.
            Button button1 = new Button("Add", nav1, addAction1);
            button1.setAffectHistory(true);
            page.add(new HorizontalPanel(button1, valueField1, new Label("to 'Current value' and take me to the other page (Page 2)")));

            TextField valueField2 = new TextField("0", 5);
            valueField2.setRegularExpressionValidation("[0-9]+", "Value must be numeric");
            Action addAction2 = new Action(SubtractAction.class, new Param("value", valueField2));
            Navigation nav2 = Navigation.toSame();
            Button button2 = new Button("Subtract", nav2, addAction2);
            button2.setAffectHistory(false);
            page.add(new HorizontalPanel(button2, valueField2, new Label("from 'Current value' and take me to this same page (Page 1)")));

            TextField valueField3 = new TextField("0", 5);
            valueField3.setRegularExpressionValidation("[0-9]+", "Value must be numeric");
            Action addAction3 = new Action(SubtractAction.class, new Param("value", valueField3));
            Navigation nav3 = new Navigation(ShowActions2.class);
            Button button3 = new Button("Subtract", nav3, addAction3);
            button3.setAffectHistory(true);
            page.add(new HorizontalPanel(button3, valueField3, new Label("from 'Current value' and take me to the other page (Page 2)")));

            // Plain navigation back to the landing page with no action.
            page.add(new Link("Enough - take to the main page", new Navigation(SelfTestPage.class)));
            return page;
        }
    }

    /**
     * Mirror of ShowActions using Links instead of Buttons. Its cross-page navigations return to
     * ShowActions, and both pages share "testVar".
     */
    public static class ShowActions2 implements PageProvider
    {
        public ShowActions2() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page page = new Page("Actions Page 2");
            page.add("Current value: " + request.getSessionVariable("testVar", "0"));

            TextField valueField = new TextField("0", 5);
            valueField.setRegularExpressionValidation("[0-9]+", "Value must be numeric");
            Action addAction = new Action(AddAction.class, new Param("value", valueField));
            Navigation nav = Navigation.toSame();
            // Link accepts the same navigation plus action pair as Button.
            Link button = new Link("Add", nav, addAction);
            button.setAffectHistory(false);
            page.add(new HorizontalPanel(button, valueField, new Label("to 'Current value' and take me to this same page (Page 2)")));

            TextField valueField1 = new TextField("0", 5);
            valueField1.setRegularExpressionValidation("[0-9]+", "Value must be numeric");
            Action addAction1 = new Action(AddAction.class, new Param("value", valueField1));
            Navigation nav1 = new Navigation(ShowActions.class);
            Link button1 = new Link("Add", nav1, addAction1);
            button1.setAffectHistory(true);
            page.add(new HorizontalPanel(button1, valueField1, new Label("to 'Current value' and take me to the other page (Page 1)")));

            TextField valueField2 = new TextField("0", 5);
            valueField2.setRegularExpressionValidation("[0-9]+", "Value must be numeric");
            Action addAction2 = new Action(SubtractAction.class, new Param("value", valueField2));
            Navigation nav2 = Navigation.toSame();
            Link button2 = new Link("Subtract", nav2, addAction2);
            button2.setAffectHistory(false);
            page.add(new HorizontalPanel(button2, valueField2, new Label("from 'Current value' and take me to this same page (Page 2)")));

            TextField valueField3 = new TextField("0", 5);
            valueField3.setRegularExpressionValidation("[0-9]+", "Value must be numeric");
            Action addAction3 = new Action(SubtractAction.class, new Param("value", valueField3));
            Navigation nav3 = new Navigation(ShowActions.class);
            Link button3 = new Link("Subtract", nav3, addAction3);
            button3.setAffectHistory(true);
            page.add(new HorizontalPanel(button3, valueField3, new Label("from 'Current value' and take me to the other page (Page 1)")));

            page.add(new Link("Enough - take to the main page", new Navigation(SelfTestPage.class)));
            return page;
        }
    }

    /**
     * Four WidgetTables in a 2x2 grid, each with a different border/grid-line combination but the
     * same fill pattern. A second table holds one TabPanel placed in two cells.
     */
    public static class ShowTables implements PageProvider
    {
        public ShowTables() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page page = new Page("Tables");
            GridPanel gp = new GridPanel();
            gp.setSpacing(true);
            page.add(gp);
            // i/2 and i%2 place table i at (0,0), (0,1), (1,0) and (1,1).
            for (int i = 0; i < 4; ++i)
            {
                WidgetTable table = new WidgetTable();
                gp.setData(i / 2, i % 2, table);
                // Column alignments 0 to 2 and row alignments 4 to 6 are set before any data, and
                // they cover cells filled later.
                table.setColumnAlignment(0, Container.HAlign.LEFT);
                table.setColumnAlignment(1, Container.HAlign.CENTER);
                table.setColumnAlignment(2, Container.HAlign.RIGHT);
                table.setRowAlignment(4, Container.VAlign.TOP);
                table.setRowAlignment(5, Container.VAlign.CENTER);
                table.setRowAlignment(6, Container.VAlign.BOTTOM);


                // Table 0 keeps the defaults; 1 drops the border, 2 drops the grid lines, and 3
                // drops both.
                if (i == 1)
                {
                    table.setBorder(false);
                }
                else if (i == 2)
                {
                    table.setGridLines(false);
                }
                else if (i == 3)
                {
                    table.setGridLines(false);
                    table.setBorder(false);
                }
                // counter counts the cells visited, across rows, to decide which cells are left
                // empty.
                int counter = 0;
                for (int y = 0; y < 7; ++y)
                {
                    for (int x = 0; x < 5; ++x)
                    {
                        if (y == 0)
                        {
                            table.setHeader(x, "H" + (x + 1));
                        }
                        ++counter;
                        // Odd rows start with a two-column span. The extra ++x skips column 1,
                        // which the span covers, and counter is not advanced for it.
                        if (x == 0 && y % 2 == 1)
                        {
                            table.setData(y, x, "ColSpan", 2);
                            ++x;
                        }
                        else if (counter % 7 > 0)
                        {
                            // Every seventh visited cell stays empty. Tracing it: row 0 uses
                            // counts 1 to 5, the row 1 span is 6, and cell (1,2) gets 7, so (1,2)
                            // is blank. Cells where x+y is 0 or 8, such as (0,0) and (4,4), get an
                            // image instead of text.
                            if ((x + y) % 8 == 0)
                            {
                                table.setData(y, x, Image.Images.OK32.getImage());
                            }
                            else
                            {
                                table.setData(y, x, x + "," + y);
                            }
                        }
                    }
                }
            }
            // A TabPanel inside a WidgetTable cell.
            WidgetTable weird = new WidgetTable();
            page.add(weird);
            TabPanel tabContainer = new TabPanel();
            // The same TabPanel instance is set at (0,0) and again at (10,10) further down.
            weird.setData(0, 0, tabContainer);
            Panel cc2 = new VerticalPanel();
            cc2.add("Why would anybody");
            cc2.add("choose to put a");
            cc2.add("TabContainer in a");
            cc2.add("Table?");
            tabContainer.addTab("T1", cc2);
            Panel cc = new VerticalPanel();
            cc.add("You tell me");
            tabContainer.addTab("T2", cc);
            weird.setData(10, 10, tabContainer);
            return page;
        }
    }

    /**
     * Two 4x2 grids, the second with titles, showing all eight combinations of border, padding and
     * spacing on a panel of two images, each with a small caption naming its flags.
     */
    public static class ShowContainerSpacingPadding implements PageProvider
    {
        public ShowContainerSpacingPadding() { }
        public Page getPage(UIRequest request, UIResponse response)
        {
            Page page = new Page("Spacing & Padding");
            // j = 0 builds untitled panels and j = 1 titled ones; everything else is the same.
            for (int j = 0; j < 2; ++j)
            {
                GridPanel t = new GridPanel();
                page.add(t);
                t.setBorder(false);
                t.setSpacing(false);
                for (int i = 0; i < 8; ++i)
                {
                    // The flags come from the bits of i: 4 is border, 2 is padding and 1 is
                    // spacing. For i = 5 that gives border and spacing, captioned "Border Spacing
                    // ". For i = 0 the caption is an empty string.
                    boolean border = i % 8 >= 4;
                    boolean padding = i % 4 >= 2;
                    boolean spacing = i % 2 >= 1;

                    Panel c1 = new HorizontalPanel();
                    c1.setBorder(border);
                    c1.setSpacing(spacing);
                    c1.setPadding(padding);
                    if (j == 1)
                    {
                        c1.setTitle("Title");
                    }
                    c1.add(Image.Images.OK32.getImage());
                    c1.add(Image.Images.OK32.getImage());

                    String s = "" + (border ? "Border " : "") + (spacing ? "Spacing " : "") + (padding ? "Padding" : "");
                    Panel pp = new VerticalPanel();
                    pp.add(s, StyledText.TextStyle.Small);
                    pp.add(c1);
                    // Index i goes to row i/2 and column i%2, so i = 5 sits at (2,1).
                    t.setData(i / 2, i % 2, pp);
                }
            }
            return page;
        }
    }

    /**
     * Three steps and a slow finish action, with no page after finishing and no navigation once
     * done.
     */
    public static class MyDefaultWizard1 extends DefaultWizardController
    {
        public MyDefaultWizard1()
        {
            super("Just a Default Wizard");
            addStep(MyDefaultStep1.class);
            addStep(MyDefaultStep2.class);
            addStep(MyDefaultStep3.class);
            // The action runs MyWizardSlowAction, which reports progress as it goes.
            setDefaultFinishAction(new Action(MyWizardSlowAction.class));
        }
    }

    /**
     * Adds MyWizardStepFinish as the page shown after finishing. Step 2 is registered through the
     * four-argument addStep.
     */
    public static class MyDefaultWizard2 extends DefaultWizardController
    {
        public MyDefaultWizard2()
        {
            super("Just a Default Wizard");
            addStep(MyDefaultStep1.class);
            // The extra arguments are null, true and null; the other wizards use the one-argument
            // form.
            addStep(MyDefaultStep2.class, null, true, null);
            addStep(MyDefaultStep3.class);
            // The post-finish step is shown once the finish action has completed.
            setPostFinishStep(MyWizardStepFinish.class);
            setDefaultFinishAction(new Action(MyWizardSlowAction.class));
        }
    }

    /**
     * Like wizard 1, plus navigation back to the landing page when the wizard is completed.
     */
    public static class MyDefaultWizard3 extends DefaultWizardController
    {
        public MyDefaultWizard3()
        {
            super("Just a Default Wizard");
            addStep(MyDefaultStep1.class);
            addStep(MyDefaultStep2.class);
            addStep(MyDefaultStep3.class);
            setDefaultFinishAction(new Action(MyWizardSlowAction.class));
            // Where the user is sent once the wizard is done.
            setWizardCompletedNavigation(new Navigation(SelfTestPage.class));
        }
    }

    /**
     * Combines wizard 2's post-finish page with wizard 3's completed navigation.
     */
    public static class MyDefaultWizard4 extends DefaultWizardController
    {
        public MyDefaultWizard4()
        {
            super("Just a Default Wizard");
            addStep(MyDefaultStep1.class);
            addStep(MyDefaultStep2.class, null, true, null);
            addStep(MyDefaultStep3.class);
            setPostFinishStep(MyWizardStepFinish.class);
            setDefaultFinishAction(new Action(MyWizardSlowAction.class));
            setWizardCompletedNavigation(new Navigation(SelfTestPage.class));
        }
    }

    /**
     * First step: a name field pre-filled from the wizard state, so stepping back shows what was
     * entered.
     */
    public static class MyDefaultStep1 implements WizardStepProvider
    {
        public MyDefaultStep1() { }
        public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response)
        {
            page.add("Name");
            // page.add returns the field, which gets focus and a parameter binding.
            TextField name = page.add(new TextField(state.getParameter("name", ""), 20));
            page.setDefaultFocus(name);
            // Binds the field to "name"; this name is read back by this step's pre-fill and by
            // MyWizardStepFinish.
            page.addParameters(new Param("name", name));
        }
        /**
         * A fixed title; the "1/3" is literal text, not worked out from the step count.
         */
        public String getTitle(WizardState wizardState, UIRequest request, UIResponse response)
        {
            return "Step 1/3";
        }
    }

    /**
     * Second step with the same shape, for "number". The variable is called name but it holds the
     * number field.
     */
    public static class MyDefaultStep2 implements WizardStepProvider
    {
        public MyDefaultStep2() { }
        public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response)
        {
            page.add("Number");
            TextField name = page.add(new TextField(state.getParameter("number", ""), 20));
            page.setDefaultFocus(name);
            page.addParameters(new Param("number", name));
        }
        public String getTitle(WizardState wizardState, UIRequest request, UIResponse response)
        {
            return "Step 2/3";
        }
    }

    /**
     * Third step with the same shape, for "comment".
     */
    public static class MyDefaultStep3 implements WizardStepProvider
    {
        public MyDefaultStep3() { }
        public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response)
        {
            page.add("Comment");
            TextField name = page.add(new TextField(state.getParameter("comment", ""), 20));
            page.setDefaultFocus(name);
            page.addParameters(new Param("comment", name));
        }
        public String getTitle(WizardState wizardState, UIRequest request, UIResponse response)
        {
            return "Step 3/3";
        }
    }

    /**
     * Simulates a long finish: ten progress updates with random two-part messages, each followed
     * by a random pause, and then a final 100. In total it takes about 3 to 8 seconds.
     */
    public static class MyWizardSlowAction implements ActionHandler
    {
        public MyWizardSlowAction() { }
        public void performAction(UIRequest request, UIResponse response)
        {
            String[] words1 = new String[]{ "Formatting", "Configuring", "Deleting", "Installing", "Removing", "Detecting", "Purchasing" };
            String[] words2 = new String[]{ " Registry...", " Files...", " Records...", " Instances...", " Network adapters...", " Nuclear device..." };
            // Progress goes 0, 10 ... 90; the last step to 100 is written after the loop.
            for (int i = 0; i < 10; ++i)
            {
                // Math.random() times the length, truncated, picks an index from 0 to length−1 in
                // each list.
                StringBuilder sb = new StringBuilder(words1[(int) (Math.random() * words1.length)]);
                sb.append(words2[(int) (Math.random() * words2.length)]);
                response.writeProgress(i * 10, sb.toString());
                try
                {
                    // Each pause is 300 to 799 ms. An interrupt only ends the current pause early,
                    // and the loop continues.
                    Thread.sleep(300 + (int) (Math.random() * 500));
                }
                catch (InterruptedException e)
                {
                }
            }
            // The final call has no message and marks completion.
            response.writeProgress(100);
        }

    }


    /**
     * Post-finish step: marks the page as the finished page and echoes the three values gathered
     * by the steps. Values never entered show as empty.
     */
    public static class MyWizardStepFinish implements WizardStepProvider
    {
        public String getTitle(WizardState state, UIRequest request, UIResponse response)
        {
            return "Finito";
        }

        public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response)
        {
            // setFinishedPage is called before the content is added.
            page.setFinishedPage(true);
            page.add("Name: " + state.getParameter("name", ""));
            page.add("Number: " + state.getParameter("number", ""));
            page.add("Comment: " + state.getParameter("comment", ""));
        }
    }


    /** Test typical launch using AppUIController */
    public static void main(String[] args)
    {
        // Uses the platform's look and feel. Any failure is swallowed, leaving Swing's default.
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Throwable ignoreLikeThat) { }

        // Client request with default settings, built for the "SelfTest" application.
        UIClientRequest req = UIClientRequest.createDefault("SelfTest");
        // A new SelfTestUI is wired to the client through an in-process channel, so no network is
        // involved.
        AppUICommLocalImpl comm = new AppUICommLocalImpl(new SelfTestUI());
        // The Swing renderer factory gets null, and the session-variable store below persists
        // nothing.
        AppUIController client = new AppUIControllerImpl(req, new SwingRendererFactory(null), comm,
            new AppUIController.AppUIPersistentSessionVars()
            {
                // persist discards the variables and read always returns a new empty map, so
                // session variables start empty on each launch.
                public void persist(String name, Map<String, String> vars) throws AppUIController.AppUIPersistentSessionVars.PersistenceException { }
                public Map<String, String> read(String name) throws AppUIController.AppUIPersistentSessionVars.PersistenceException
                {
                    return new HashMap<String, String>();
                }
            });
        // start launches the client and waitForDispose holds main until the client is disposed.
        client.start();
        client.waitForDispose();
    }
}
