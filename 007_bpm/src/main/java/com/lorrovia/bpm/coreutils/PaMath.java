package com.lorrovia.bpm.coreutils;

/** Utility functions for mathematical calculations,
 *  such as computing the points of arrow tips.
 */
public class PaMath
{
    public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/PaMath.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";

    /** Finds an end point on the line (from, to) where it crosses
     *  the edge of rectangular box centered at to(x,y) and
     *  having a half-width of w and half-height of h. Returns point as described
     */
    public static Point2D endPointAtBoxEdge(        Point2D from, Point2D to,
                                                    int w, int h)
    {
        double xChord = Math.abs(( from._x - to._x )/(double)w);
        double yChord = Math.abs(( from._y - to._y )/(double)h);
        double chord = xChord>yChord?xChord:yChord;
        if (chord == 0)
            return new Point2D(to._x, to._y);
        double x1= to._x + ((from._x - to._x)/chord);
        double y1= to._y + ((from._y - to._y)/chord);
        return new Point2D((int)x1, (int)y1);
    }
    /** Finds two end points on the given line (a, b) such that a new
     *  line that joins them to the end point b forms a triangle.
     *  Above end point may usually be the result of a call to
     *  endPointAtBoxEdge method above.
     * @param a         1st point on the line
     * @param b         2nd point on the line
     * @param l, w      dimensions of triangle
     * @return a P[2] consisting of two new points. 
     */
    public static Point2D[] findArrowPoints(Point2D a, Point2D b,
                                            int l, int w)
    {
        // normalize the vector from a to b.
        double[] v = new double[2];
        v[0] = b._x- a._x;
        v[1] = b._y- a._y;
        double mag = Math.sqrt(v[0]*v[0] + v[1]*v[1]);
        v[0] = v[0]/mag;
        v[1] = v[1]/mag;
        // To get image of normalized vector, where required.
        Matrix2D m = new Matrix2D(v[0], -v[1], v[1], v[0]);
        Point2D ptarr = new Point2D(-l, w);
        m.transPoint(ptarr);
        ptarr.translate(b);
        Point2D revptarr = new Point2D(-l, -w);
        m.transPoint(revptarr);
        revptarr.translate(b);
        Point2D[] pts = new Point2D[2];
        pts[0] = ptarr;
        pts[1] = revptarr;
        
        return pts;
    }

    public static void main(String[] arg)
    {
        Point2D p0= new Point2D(0,0);
        Point2D p11 = PaMath.endPointAtBoxEdge(p0, new Point2D(200, 200), 20, 20);
        PaMath.findArrowPoints(p0, p11, 6, 3);
        int i = 5;
    }
    
    public static class Point2D
    {
        int _x;
        int _y;
        public Point2D(int x0, int y0){ _x=x0; _y=y0; }
        public int getX(){ return _x; }
        public void setX(int x){ _x = x; }
        public int getY(){ return _y; }
        public void setY(int y){ _y = y; }
        public void translate(Point2D v){ _x += v._x; _y += v._y; }
    } // end of nested class Point2D

    public static class Matrix2D
    {
        double[][] _elems= new double[2][2];
        public Matrix2D(double m00, double m01,
                        double m10, double m11)
        {
            _elems[0][0] = m00;
            _elems[0][1] = m01;
            _elems[1][0] = m10;
            _elems[1][1] = m11;
        }
        /** Transforms 2D point in-place. */
        public void transPoint(Point2D pt)
        {
            double x= _elems[0][0]*pt._x + _elems[0][1]*pt._y;
            double y= _elems[1][0]*pt._x + _elems[1][1]*pt._y;
            pt._x = (int)x;
            pt._y = (int)y;
        }
    } // end of nested class Matrix2D

} // end of class PaMath
