package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;

import java.awt.Color;
import java.awt.Point;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * This classes represents an image as an array of integers.
 * <p>
 * The image is internally represented as an array of integers. Each integer is
 * a RGB value with alpha included.
 */
@API
public class ImageBuffer {
   
    /** The revision of the file: {@value}. */
    static final String FILE_VERSION = "$Revision: 7535 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/ImageBuffer.java $";

    /** The image width. */
    private final int imgWidth;

    /** The image height. */
    private final int imgHeight;

    /** The raw bitmap data. */
    private final int rgbRawData[];

    /**
     * Constructor for ImageBuffer.
     * 
     * @param width
     *            the width of the image buffer in pixels.
     * @param height
     *            the height of the image buffer in pixels.
     * 
     */
    public ImageBuffer(int width, int height) {
        // Pixels are stored row by row, so pixel (x, y) lives at index y * width + x. For example,
        // in a 4x3 buffer pixel (1, 2) is at index 9. A negative width * height makes the array
        // creation throw NegativeArraySizeException.
        imgWidth = width;
        imgHeight = height;
        rgbRawData = new int[width * height];
    }

    /**
     * Returns the image width.
     * 
     * @return the width of the image in pixels.
     */
    public int getWidth() {
        return imgWidth;
    }

    /**
     * Returns the image height.
     * 
     * @return the height of the image in pixels.
     */
    public int getHeight() {
        return imgHeight;
    }

    /**
     * Gets the raw image data. Each integer in the array represents a pixel and
     * corresponds to the color values of that pixel, including the alpha
     * channel.
     * <p>
     * The data is arranged from left to right, top to bottom. The image is
     * considered to have a cartesian coordinate system where increasing x
     * values indicate an increasing right location, while increasing y values
     * indicates increasing down position.
     * 
     * <pre>
     * <code>
     * 
     *                 +---------------&gt;x
     *                 | 0,0  0,1  0,2  0,3
     *                 | 1,0  1,1  1,2  1,3
     *                 | 2,0  2,1  2,2  2,3
     *                 v 3,0  3,1  3,2  3,3
     *                 y
     * 
     * </code>
     * </pre>
     * 
     * @return the raw image data.
     */
    public int[] getData() {
        // This is the live backing array, not a copy, so writes through it change this image
        // directly.
        return rgbRawData;
    }

    /**
     * Converts the buffered image into a PNG encoded stream.
     * 
     * @return the workhorse to read the data.
     */
    public InputStream asStream() {
        // If encoding fails, this returns the stream of an error image instead of null.
        return ImageIO.asStream(rgbRawData, imgWidth, imgHeight, ImageIO.TYPE_PNG);
    }

    /**
     * Converts the buffered image into a PNG encoded array of bytes.
     * 
     * @return the array of bytes.
     */
    public byte[] asByteArray() {
        return ImageIO.asByteArray(rgbRawData, imgWidth, imgHeight, ImageIO.TYPE_PNG);
    }

    // ~ ==================================================================================================== DRAWING

    /**
     * Converts a color and opacity value into argb format.
     * 
     * @param color
     *            the color containing the opacity.
     * 
     * @return the argb opacity value.
     */
    private int getARGB(Color color) {
        // The result is in the 0xAARRGGBB form that plot and the fill methods store.
        return (color.getAlpha() << 24) | color.getRGB();
    }

    /**
     * Clear the whole image with a color.
     * 
     * @param color
     *            the color used to clear the whole image.
     */
    public void clear(Color color) {
        int argb = getARGB(color);
        Arrays.fill(rgbRawData, argb);
    }

    /**
     * Set an individual pixel in the image.
     * <p>
     * If the coordinate lies without the draw area, the request is ignored.
     * 
     * @param x
     *            the x coordinate, starting from zero from the left.
     * @param y
     *            the y coordinate, staring from zero from the top.
     * @param argb
     *            the color of the pixel. The color parameter is represented in
     *            the default RGB color model <code>(0xAARRGGBB)</code>.
     */
    public void plot(int x, int y, int argb) {
        // safety check
        if (x < 0 || x >= imgWidth || y < 0 || y >= imgHeight) {
            // Coordinates off the image are dropped silently, which lets the drawing methods below
            // pass unclipped points.
            return;
        }

        rgbRawData[y * imgWidth + x] = argb;
    }

    /**
     * Set an individual pixel in the image.
     * <p>
     * If the coordinate lies without the draw area, the request is ignored.
     * 
     * @param x
     *            the x coordinate, starting from zero from the left.
     * @param y
     *            the y coordinate, staring from zero from the top.
     * @param color
     *            the color of the pixel.
     */
    public void plot(int x, int y, Color color) {
        int argb = getARGB(color);
        plot(x, y, argb);
    }

    /**
     * Get the argb value of an individual pixel.
     * 
     * @param x
     *            the x coordinate, starting from zero from the left.
     * @param y
     *            the y coordinate, staring from zero from the top.
     * @return argb value of pixel.
     */
    public int getARGB(int x, int y) {
        if ((x < 0) || (x >= imgWidth) || (y < 0) || (y >= imgHeight)) {
            // Unlike plot, reading outside the image throws rather than being ignored.
            throw new IllegalArgumentException();
        } else {
            return rgbRawData[y * imgWidth + x];
        }
    }

    /**
     * Only Solid gets the fast horizontal fill in drawLine; the other types always go through the
     * stepping loop.
     */
    public static enum LineType {Solid, Dotted, Dashed}

    /**
     * Draws a solid line from one point to another.
     * 
     * @param x1
     *            the x-coordinate for the start of the line.
     * @param y1
     *            the y-coordinate for the start of the line.
     * @param x2
     *            the x-coordinate for the end of the line.
     * @param y2
     *            the y-coordinate for the end of the line.
     * @param color
     *            the color of the line.
     */
    public void drawLine(int x1, int y1, int x2, int y2, Color color) {
        drawLine(x1, y1, x2, y2, color, LineType.Solid);
    }

    /**
     * Draws a line from one point to another.
     * 
     * @param x1
     *            the x-coordinate for the start of the line.
     * @param y1
     *            the y-coordinate for the start of the line.
     * @param x2
     *            the x-coordinate for the end of the line.
     * @param y2
     *            the y-coordinate for the end of the line.
     * @param color
     *            the color of the line.
     * @param lineType
     *            the type of line to draw.
     */
    public void drawLine(int x1, int y1, int x2, int y2, Color color, LineType lineType) {

        int argb = getARGB(color);

        // A solid horizontal line is filled as one clipped run of the row. Dotted and dashed
        // horizontal lines need the stepping loop for their pattern.
        if ((y1 == y2) && (lineType == LineType.Solid)) {

            // special case - horizontal line, with a fixed color
            if (x1 > x2) {
                int tmp = x1;
                x1 = x2;
                x2 = tmp;
            }
            // Reject the line when its row is off the image or the whole span lies left or right
            // of it. The ends must be swapped into order before this test.
            if (y1 < 0 || y1 >= imgHeight || x1 >= imgWidth || x2 < 0) {
                return;
            }

            int l = (x1 < 0) ? 0 : x1;
            int r = (x2 >= imgWidth) ? imgWidth - 1 : x2;

            // The end index of fill is exclusive, hence r + 1. For example, with width 10, y 2 and
            // x from -3 to 4, indices 20 to 24 are filled.
            Arrays.fill(rgbRawData, y1 * imgWidth + l, y1 * imgWidth + r + 1, argb);
        } else {
            // general case - Bresenham line, swapping axes for steep lines

            boolean steep = (Math.abs(y2 - y1) > Math.abs(x2 - x1));
            // Swapping axes for steep lines makes x the major axis, so each loop step moves
            // exactly one pixel along the longer direction.
            if (steep) {
                int tmp = x1;
                x1 = y1;
                y1 = tmp;
                tmp = x2;
                x2 = y2;
                y2 = tmp;
            }
            // The loop only counts upward, so the end with the smaller major coordinate becomes
            // the start. For that reason the dash pattern begins at that end, whatever the
            // argument order.
            if (x1 > x2) {
                int tmp = x1;
                x1 = x2;
                x2 = tmp;
                tmp = y1;
                y1 = y2;
                y2 = tmp;
            }
            int deltax = x2 - x1;
            int deltay = Math.abs(y2 - y1);
            // The error starts at minus about half of deltax, so the minor coordinate steps near
            // the midpoint. For example, from (0,0) to (4,1): deltax 4, deltay 1 and error -2 give
            // pixels (0,0), (1,0), (2,1), (3,1), (4,1).
            int error = -((deltax + 1) / 2);
            int y = y1;
            int ystep;
            if (y1 < y2) {
                ystep = 1;
            } else {
                ystep = -1;
            }

            // lineType settings
            int skip;
            // Pen pattern in pixels along the major axis. Dashed is 5 on and 4 off, Dotted is 1 on
            // and 2 off. For Solid the count starts at Integer.MAX_VALUE and does not reach zero
            // within any line shorter than that, so the pen stays down.
            int plot;
            switch (lineType) {
            case Dashed:
                skip = 4;
                plot = 5;
                break;
            case Dotted:
                skip = 2;
                plot = 1;
                break;
            default:
                skip = 0;
                plot = Integer.MAX_VALUE;
                break;
            }
            // Start with the pen down so the first pixel of every line is drawn.
            boolean plotMode = true;
            int count = plot;

            if (steep) {
                for (int x = x1; x <= x2; x++) {
                    if (plotMode) {
                        // The axes were swapped for steep lines, so they are swapped back when
                        // plotting. plot also clips each pixel.
                        plot(y, x, argb);
                    }
                    if (--count == 0) {
                        plotMode = !plotMode;
                        count = plotMode ? plot : skip;
                    }
                    error += deltay;
                    if (error >= 0) {
                        y += ystep;
                        error -= deltax;
                    }
                }
            } else {
                for (int x = x1; x <= x2; x++) {
                    if (plotMode) {
                        plot(x, y, argb);
                    }
                    if (--count == 0) {
                        plotMode = !plotMode;
                        count = plotMode ? plot : skip;
                    }
                    error += deltay;
                    if (error >= 0) {
                        y += ystep;
                        error -= deltax;
                    }
                }
            }
        }
    }

    /**
     * Draws an unfilled rectangle given the top left coordinate, width,
     * height and color.
     * 
     * @param topLeftX
     *            the x-coordinate of the top left corner of the rectangle.
     * @param topLeftY
     *            the y-coordinate of the top left corner of the rectangle.
     * @param width
     *            the width of the rectangle, must be greater than 0.
     * @param height
     *            the height of the rectangle, must be greater than 0.
     * @param color
     *            the rectangle color.
     */
    public void drawRect(int topLeftX, int topLeftY, int width, int height, Color color) {

        // Corners are inclusive. For example, topLeftX 2 with width 3 gives bottomRightX 4.
        int bottomRightX = topLeftX + width - 1;
        int bottomRightY = topLeftY + height - 1;

        // Nothing is drawn for a non-positive size or for a rectangle wholly off the image.
        if (topLeftX >= imgWidth || topLeftY >= imgHeight || width <= 0 || height <= 0 || bottomRightX < 0 || bottomRightY < 0) {
            return;
        }

        // The clipped bounds limit the edge runs. Each edge is drawn only where its own row or
        // column is on the image.
        int l = (topLeftX < 0) ? 0 : topLeftX;
        int r = (bottomRightX >= imgWidth) ? imgWidth - 1 : bottomRightX;
        int b = (bottomRightY >= imgHeight) ? imgHeight - 1 : bottomRightY;
        int t = (topLeftY < 0) ? 0 : topLeftY;

        int argb = getARGB(color);

        // paint top, if it makes sense
        if (topLeftY >= 0 && topLeftY < imgHeight) {
            // Top and bottom share the same row when height is 1, and that row is simply painted
            // twice.
            Arrays.fill(rgbRawData, topLeftY * imgWidth + l, topLeftY * imgWidth + r + 1, argb);
        }

        // paint bottom, if it makes sense
        if (bottomRightY >= 0 && bottomRightY < imgHeight) {
            Arrays.fill(rgbRawData, bottomRightY * imgWidth + l, bottomRightY * imgWidth + r + 1, argb);
        }

        // paint left, if it makes sense
        if (topLeftX >= 0) {
            for (int y = t; y <= b; y++) {
                // The side columns overlap the corners already painted by the top and bottom rows;
                // they use the same color.
                rgbRawData[y * imgWidth + topLeftX] = argb;
            }
        }
        // paint right, if it makes sense
        if (bottomRightX < imgWidth) {
            for (int y = t; y <= b; y++) {
                rgbRawData[y * imgWidth + bottomRightX] = argb;
            }
        }
    }

    /**
     * Draws a filled rectangle given the top left coordinate, width,
     * height and color.
     * 
     * @param topLeftX
     *            the x-coordinate of the top left corner of the rectangle.
     * @param topLeftY
     *            the y-coordinate of the top left corner of the rectangle.
     * @param width
     *            the width of the rectangle, must be greater than 0.
     * @param height
     *            the height of the rectangle, must be greater than 0.
     * @param color
     *            the rectangle color.
     */
    public void fillRect(int topLeftX, int topLeftY, int width, int height, Color color) {

        int bottomRightX = topLeftX + width - 1;
        int bottomRightY = topLeftY + height - 1;

        // The same rejection and clipping as drawRect apply, after which each clipped row is
        // filled as one run.
        if (topLeftX >= imgWidth || topLeftY >= imgHeight || width <= 0 || height <= 0 || bottomRightX < 0 || bottomRightY < 0) {
            return;
        }

        int l = (topLeftX < 0) ? 0 : topLeftX;
        int r = (bottomRightX >= imgWidth) ? imgWidth - 1 : bottomRightX;
        int b = (bottomRightY >= imgHeight) ? imgHeight - 1 : bottomRightY;
        int t = (topLeftY < 0) ? 0 : topLeftY;

        int argb = getARGB(color);

        for (int y = t; y <= b; y++) {
            Arrays.fill(rgbRawData, y * imgWidth + l, y * imgWidth + r + 1, argb);
        }
    }

    /**
     * Draws an ellipse with the specified center, radii and color.
     * 
     * @param xCenter
     *            The ellipse x origin.
     * @param yCenter
     *            The ellipse y origin.
     * @param xRadius
     *            The ellipse x radius. The sign is ignored.
     * @param yRadius
     *            The ellipse y radius. The sign is ignored.
     * @param color
     *            The ellipse color.
     */
    public void drawEllipse(int xCenter, int yCenter, int xRadius, int yRadius, Color color) {

        // safety - zero radius means nothing to show
        if (xRadius == 0 && yRadius == 0) {
            // The ellipse is skipped only when both radii are zero; a single zero radius still
            // enters the loops.
            return;
        }

        xRadius = Math.abs(xRadius);
        yRadius = Math.abs(yRadius);

        int argb = getARGB(color);

        // midpoint ellipse algorithm, first the flat parts stepping along x
        int a2 = xRadius * xRadius;
        int b2 = yRadius * yRadius;
        int fa2 = 4 * a2;
        int fb2 = 4 * b2;
        int x = 0;
        int y = yRadius;
        int sigma = 2 * b2 + a2 * (1 - 2 * yRadius);

        // The first region runs while the slope is shallow (b2 * x <= a2 * y). x advances every
        // step, and y drops when sigma shows the midpoint lies outside.
        while (b2 * x <= a2 * y) {

            // draw 4 quadrant points in ellipse
            plot(xCenter + x, yCenter + y, argb);
            // On the axes (x or y equal to 0) mirrored points coincide and are plotted twice in
            // the same color.
            plot(xCenter - x, yCenter + y, argb);
            plot(xCenter + x, yCenter - y, argb);
            plot(xCenter - x, yCenter - y, argb);

            if (sigma >= 0) {
                sigma += fa2 * (1 - y);
                y--;
            }
            sigma += b2 * ((4 * x) + 6);
            x++;
        }

        // then the steep parts stepping along y
        x = xRadius;
        y = 0;
        // The second region starts at (xRadius, 0) and steps y, covering the steep part that the
        // first loop leaves sparse.
        sigma = 2 * a2 + b2 * (1 - 2 * xRadius);

        while (a2 * y <= b2 * x) {

            // draw 4 quadrant points in ellipse
            plot(xCenter + x, yCenter + y, argb);
            plot(xCenter - x, yCenter + y, argb);
            plot(xCenter + x, yCenter - y, argb);
            plot(xCenter - x, yCenter - y, argb);

            if (sigma >= 0) {
                sigma += fb2 * (1 - x);
                x--;
            }
            sigma += a2 * ((4 * y) + 6);
            y++;
        }
    }

    /**
     * Draws a filled ellipse with the specified center, radii and color.
     * 
     * @param xCenter
     *            The ellipse x origin.
     * @param yCenter
     *            The ellipse y origin.
     * @param xRadius
     *            The ellipse x radius. The sign is ignored.
     * @param yRadius
     *            The ellipse y radius. The sign is ignored.
     * @param color
     *            The ellipse color.
     */
    public void fillEllipse(int xCenter, int yCenter, int xRadius, int yRadius, Color color) {

        // safety - zero radius means nothing to show
        if (xRadius == 0 && yRadius == 0) {
            // A zero radius pair is treated the same way as in drawEllipse.
            return;
        }

        xRadius = Math.abs(xRadius);
        yRadius = Math.abs(yRadius);

        // midpoint ellipse algorithm, filling with horizontal lines

        int a2 = xRadius * xRadius;
        int b2 = yRadius * yRadius;
        int fa2 = 4 * a2;
        int fb2 = 4 * b2;
        int x = 0;
        int y = yRadius;
        int sigma = 2 * b2 + a2 * (1 - 2 * yRadius);

        while (b2 * x <= a2 * y) {

            // draw 2 quadrant lines in ellipse
            drawLine(xCenter - x, yCenter + y, xCenter + x, yCenter + y, color);
            drawLine(xCenter - x, yCenter - y, xCenter + x, yCenter - y, color);

            if (sigma >= 0) {
                sigma += fa2 * (1 - y);
                y--;
            }
            sigma += b2 * ((4 * x) + 6);
            x++;
        }

        x = xRadius;
        y = 0;
        sigma = 2 * a2 + b2 * (1 - 2 * xRadius);

        while (a2 * y <= b2 * x) {

            // draw 2 quadrant lines in ellipse
            drawLine(xCenter - x, yCenter + y, xCenter + x, yCenter + y, color);
            drawLine(xCenter - x, yCenter - y, xCenter + x, yCenter - y, color);

            if (sigma >= 0) {
                sigma += fb2 * (1 - x);
                x--;
            }
            sigma += a2 * ((4 * y) + 6);
            y++;
        }
    }

    /**
     * Draws multiple lines that are joined by coordinates relative to the
     * starting point.
     * 
     * @param startX
     *            The start point for the line.
     * @param startY
     *            The start point for the line.
     * @param relativeXYPath
     *            An array containing pairs of relative coordinates to using as
     *            line segments. The pairs are treated like moves in a "pen
     *            plotter". The pen would stay down at each iteration, meaning
     *            the next line segment starts at the end point of the previous
     *            line segment.
     * @param color
     *            The color for the line.
     * @return the location of the last point. Useful in case someone wants to
     *         add additional line segments after this method is executed.
     */
    public Point drawLinePath(int startX, int startY, Color color, int... relativeXYPath) {

        Point currentPoint = new Point(startX, startY);

        // Integer division drops a trailing unpaired value. An empty path draws nothing and
        // returns the start point.
        int numberOfXYPoints = relativeXYPath.length / 2;

        for (int i = 0; i < numberOfXYPoints; i++) {
            int dx = relativeXYPath[i * 2];
            int dy = relativeXYPath[i * 2 + 1];

            // Each segment starts where the previous one ended, so joint pixels are painted twice
            // in the same color.
            drawLine(currentPoint.x, currentPoint.y, (currentPoint.x + dx),
                    (currentPoint.y + dy), color);
            // update current point
            currentPoint.x += dx;
            currentPoint.y += dy;
        }

        // A new Point is returned on each call, and the caller may modify it freely.
        return currentPoint;

    }

    /**
     * Flood fill implementation - scan lines forming a queue of spans to fill 
     * the points between.
     * 
     * @param x
     *            The seed x point.
     * @param y
     *            The seed y point.
     * @param fillColor
     *            The new color.
     */
    public void floodFill(int x, int y, Color fillColor) {
       
        // if the flood would have a seed outside the image, don't bother
        if (x < 0 || x >= imgWidth || y < 0 || y >= imgHeight) {
            // The seed must be on the image, because getARGB(x, y) below throws otherwise.
            return;
        }
        
        int oldColor = getARGB(x, y);
        int newColor = getARGB(fillColor);

        // if flood is same color, then we don't need to do anything
        if (oldColor == newColor) {
            // Returning here is required. If the colors were equal, painted spans would still
            // match oldColor and be queued again without end.
            return;
        }

        // add the seed point to the queue
        Queue<Point> fillQueue = new LinkedList<Point>();
        fillQueue.offer(new Point(x, y));

        // main algorithm work
        Point current;
        while ((current = fillQueue.poll()) != null) {

            // seeds are usually filled, but when two queued seed are on same span, then
            // latter seeds will have been filled by previous one
            if (getARGB(current.x, current.y) != oldColor) {
                // Several seeds can land on one span. Once the first has painted it, the others no
                // longer hold oldColor and are skipped.
                continue;
            }

            // left end of span
            int leftX = current.x + 1;
            // The left scan stops at the row start so it never wraps into the previous row. leftX
            // ends on the leftmost matching pixel. For example, with run x 3..6 and seed 5, leftX
            // starts at 6 and drops three times to 3.
            int i = current.y * imgWidth + current.x;
            while (i >= current.y * imgWidth && rgbRawData[i] == oldColor) {
                leftX--;
                i--;
            }

            // right end of span
            int rightX = current.x - 1;
            i = current.y * imgWidth + current.x;
            // The right scan stops before the next row's first index. In the same example, rightX
            // starts at 4 and rises to 6.
            while (i < (current.y+1) * imgWidth && rgbRawData[i] == oldColor) {
                rightX++;
                i++;
            }

            // paint the span
            int from = current.y * imgWidth + leftX;
            int to = current.y * imgWidth + rightX + 1;
            Arrays.fill(rgbRawData, from, to, newColor);

            // next add seeds above and below the current if they are on boundary
            // and previous was above/below
            // code bit for above and below the same (y-1 vs y+1)
            boolean foundPixelToPaint;
            int lineOffset;

            if (current.y > 0) {
                foundPixelToPaint = false;
                lineOffset = (current.y - 1) * imgWidth;
               
                // Only columns under the painted span are scanned. One seed is queued per run of
                // oldColor there, and each seed's own span scan reaches the rest of that run.
                i = lineOffset + leftX;
                while (i <= lineOffset + rightX) {
                    boolean isOldColor = (rgbRawData[i] == oldColor);
                    if (isOldColor && !foundPixelToPaint) {
                        // i is lineOffset plus the column, so i % imgWidth gives the x coordinate
                        // back.
                        fillQueue.add(new Point(i % imgWidth, current.y - 1));
                        foundPixelToPaint = true;
                    } else if (!isOldColor && foundPixelToPaint) {
                        foundPixelToPaint = false;
                    }
                    i++;
                }
            }

            if (current.y < imgHeight-1) {
                foundPixelToPaint = false;
                lineOffset = (current.y + 1) * imgWidth;
                
                i = lineOffset + leftX;
                while (i <= lineOffset + rightX) {
                    boolean isOldColor = (rgbRawData[i] == oldColor);
                    if (isOldColor && !foundPixelToPaint) {
                        fillQueue.add(new Point(i % imgWidth, current.y + 1));
                        foundPixelToPaint = true;
                    } else if (!isOldColor && foundPixelToPaint) {
                        foundPixelToPaint = false;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Flood fill implementation - scan lines forming a queue of spans to fill 
     * the points between. The fill spreads until it reaches pixels of the
     * given border color.
     * 
     * @param x
     *            The seed x point.
     * @param y
     *            The seed y point.
     * @param fillColor
     *            The new color.
     * @param borderColor
     *            The border color.
     */
    public void floodFill(int x, int y, Color fillColor, Color borderColor) {
      
        // if the flood would have a seed outside the image, don't bother
        if (x < 0 || x >= imgWidth || y < 0 || y >= imgHeight) {
            return;
        }
        
        int newColor = getARGB(fillColor);
        int border = getARGB(borderColor);

        // if the seed point is the border, don't bother filling anything
        if (getARGB(x, y) == border) {
            // A seed on the border color has nothing to fill.
            return;
        }

        // add the seed point to the queue
        Queue<Point> fillQueue = new LinkedList<Point>();
        fillQueue.offer(new Point(x, y));

        // main algorithm work
        Point current;
        while ((current = fillQueue.poll()) != null) {

            // seeds are usually filled, but when two queued seed are on same span, then
            // latter seeds will have been filled by previous one
            if (getARGB(current.x, current.y) == border) {
                // A seed that is now border colored is skipped. Seeds inside an already painted
                // span are filled again, but their neighbors hold newColor and queue nothing new.
                continue;
            }

            // left end of span
            int leftX = current.x + 1;
            int i = current.y * imgWidth + current.x;
            // Here the span extends over every non-border pixel, including ones already in the
            // fill color.
            while (i >= current.y * imgWidth && rgbRawData[i] != border) {
                leftX--;
                i--;
            }

            // right end of span
            int rightX = current.x - 1;
            i = current.y * imgWidth + current.x;
            while (i < (current.y+1) * imgWidth && rgbRawData[i] != border) {
                rightX++;
                i++;
            }

            // paint the span
            int from = current.y * imgWidth + leftX;
            int to = current.y * imgWidth + rightX + 1;
            Arrays.fill(rgbRawData, from, to, newColor);

            // next add seeds above and below the current if they are on boundary
            // and previous was above/below
            // code bit for above and below the same (y-1 vs y+1)
            boolean foundPixelToPaint;
            int lineOffset;

            if (current.y > 0) {
                foundPixelToPaint = false;
                lineOffset = (current.y - 1) * imgWidth;
               
                i = lineOffset + leftX;
                while (i <= lineOffset + rightX) {
                    // Pixels already in the fill color are not seeded. This keeps painted spans
                    // from being queued again and lets the loop end.
                    boolean shouldBePainted = rgbRawData[i] != border && rgbRawData[i] != newColor;
                    if (shouldBePainted && !foundPixelToPaint) {
                        fillQueue.add(new Point(i % imgWidth, current.y - 1));
                        foundPixelToPaint = true;
                    } else if (!shouldBePainted && foundPixelToPaint) {
                        foundPixelToPaint = false;
                    }
                    i++;
                }
            }

            if (current.y < imgHeight-1) {
                foundPixelToPaint = false;
                lineOffset = (current.y + 1) * imgWidth;
               
                i = lineOffset + leftX;
                while (i <= lineOffset + rightX) {
                    boolean shouldBePainted = rgbRawData[i] != border && rgbRawData[i] != newColor;
                    if (shouldBePainted && !foundPixelToPaint) {
                        fillQueue.add(new Point(i % imgWidth, current.y + 1));
                        foundPixelToPaint = true;
                    } else if (!shouldBePainted && foundPixelToPaint) {
                        foundPixelToPaint = false;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Draws a string on this image at the specified position, with the
     * specified font and color. There must be a font images available to
     * support the text as valid image data for the specified font and character
     * set.
     * 
     * @param x
     *            The destination x position for the string.
     * @param y
     *            The destination y position for the string.
     * @param text
     *            The string to paint.
     * @param f
     *            The font used to paint the text.
     * @param color
     *            The color for the text.
     * @return The location position of the end of the string, incremented from
     *         the initial start point. Can be used to calculate the pixel
     *         length of the string that was just processed.
     */
    public int drawString(int x, int y, String text, Font f, Color color) {

        // check input
        if (f == null || text == null || color == null) {
            // Missing input draws nothing and returns x, which is a width of zero.
            return x;
        }

        // initialize the position based on the attributed string's
        // parameters
        int xPos = x;

        // get the font data
        byte[][] font = f.getFontData();

        // process the currently selected font for the associated
        // string
        for (char c : text.toCharArray()) {

            // get the width of the character
            int width = f.getWidth(c);

            // The width is taken before this check because unsupported characters still advance
            // the position by it.
            if (f.isCharSupported(c)) {

                // get the offset for this characters data
                int startBitIndex = f.getFontDataOffset(c);

                // write the character
                for (int iy = 0; iy < font.length; iy++) {

                    // Each font row is a bit string. The character occupies width bits starting at
                    // the font's bit offset, and bit 0 of each byte comes first. For example,
                    // offset 10 and column 3 give bit 13, which is byte 1, bit 5.
                    for (int ix = xPos; ix < xPos + width; ix++) {

                        // calculate the bit indices inside the font data
                        int bitIndex = startBitIndex + (ix - xPos);
                        int byteIndex = bitIndex / 8;
                        int bitOffset = bitIndex % 8;

                        // process the bit
                        try {
                            // A row shorter than the computed byte index throws here. The catch
                            // below swallows any exception, and that pixel stays unset.
                            byte b = font[iy][byteIndex];

                            if ((b & (1 << bitOffset)) != 0x00) {
                                // draw the pixel specified by the
                                // attributed string's color
                                plot(ix, y + iy, color);
                            }

                        } catch (Exception e) {
                            // null-op - we want to silently ignore
                            // the IndexOutOfBounds when using a font
                            // smaller than the specified width
                        }
                    }
                }
            } else {
                // point out that the character is missing by
                // drawing very small rectangular outline to
                // show it's an invalid character used in the string

                // attempt to keep it inside so that the outline remains visible
                drawRect(xPos + 1, y + 1, width - 2, f.getHeight() - 2, color);
            }

            // advance to the next character, y stays the same
            xPos += width;
        }

        // The return value minus x is the drawn width in pixels.
        return xPos;
    }

    /**
     * Draw a straight line of colors horizontally stretching over the number of
     * pixels character code band dictate. The width of the drawn line is the
     * width of the individual color stripes. Each stripe does not overlap with
     * next.
     * 
     * @param row
     *            the row (y-offset) where the color bands should be drawn
     * @param pixels
     *            comprises of numbers which dictate the color to draw. The
     *            numbers relate to the colors passed in the color array.
     *            Unrecognised number characters and 0 indicate gaps between
     *            bands.
     * @param colors
     *            an array of colors that relate to the numbers included in the
     *            format band string.
     */
    public void drawPixels(int row, String pixels, Color... colors) {

        // validate pixels string
        if (pixels == null) {
            return;
        }

        // 1-based color number is used here, the 0 character means no pixel
        char[] charArray = pixels.toCharArray();
        // The string index is the x column, so the band always starts at column 0.
        for (int x = 0; x < pixels.length(); x++) {
            try {
                // '0' and non-digit characters leave the pixel untouched. Character.isDigit also
                // accepts non-ASCII digits, and Character.digit maps them too.
                if (Character.isDigit(charArray[x])) {

                    int digit = Character.digit(charArray[x], 10);
                    if (digit > 0) {
                        // Digit n picks colors[n - 1]. A digit beyond the array, or a null color,
                        // throws and is swallowed below. For example, "0120" with two colors
                        // paints x 1 in the first and x 2 in the second.
                        drawLine(x, row, x, row, colors[digit - 1]);
                    }
                }
            } catch (Exception ignore) {
                // ignore here
            }
        }
    }

    /**
     * Returns a buffer which is an exact clone of this instance.
     * 
     * @return a clone of this instance.
     */
    public ImageBuffer copy() {
        ImageBuffer clone = new ImageBuffer(imgWidth, imgHeight);
        // The clone gets its own array, so later drawing on either buffer does not affect the
        // other.
        System.arraycopy(rgbRawData, 0, clone.rgbRawData, 0, rgbRawData.length);

        return clone;
    }
}
