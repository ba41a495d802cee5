/*
 * Draws 16.16 fixed-point geometry onto a MIDP Graphics. It handles point lists, indexed edges,
 * one-colour-per-pixel buffers (plain or doubled) and filled or textured triangles. Every method
 * is static, and none of them share state. Each triangle filler sorts its three vertices by row
 * and computes where the long top-to-bottom edge crosses the middle vertex's row. It then walks a
 * left and a right edge through the upper half, then the lower half, filling each row between
 * them. Vertices are int arrays holding x at index 0 and y at index 1, and the textured filler
 * also reads u at 2 and v at 3.
 */
package app.render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scan-line rasterizer for points, edges, pixel buffers and triangles.
 * Coordinates are 16.16 fixed-point values.
 */
public class PolygonRenderer {
    /** Renders the specified set of points. */
    public static final void drawPoints(Graphics g, int points[]) {
        // The points array is flat x,y pairs, so i advances twice per point. Shifting right by 16
        // floors each coordinate to a whole pixel, and the zero-length line plots one pixel in the
        // current colour.
        for (int i = 0, j = points.length; i < j; ) {
            final int x = points[i++] >> 16;
            final int y = points[i++] >> 16;
            g.drawLine(x, y, x, y);
        }
    }

    /** Renders a set of edges with the given vertices. */
    public static final void drawLines(Graphics g, int v[], int e[]) {
        for (int j = 0, k = e.length; j < k; ) {
            // Each edge is a pair of vertex indices, doubled because v stores two ints (x, y) per
            // vertex.
            final int i = e[j++] << 1;
            final int p = e[j++] << 1;
            g.drawLine(v[i + 0] >> 16, v[i + 1] >> 16, v[p + 0] >> 16, v[p + 1] >> 16);
        }
    }

    /** Copies the content of the screen buffer into the graphics. */
    public static final void drawPixels(int[] pixels, Graphics graphics, int width, int height) {
        // The buffer is read row-major through p, so it needs at least width*height entries. Each
        // pixel costs one setColor and one single-pixel line.
        for (int y = 0, p = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                graphics.setColor(pixels[p++]);
                graphics.drawLine(x, y, x, y);
            }
        }
    }

    /** Copies the content of the screen buffer into the graphics, scaled by two. */
    public static final void drawScaledPixels(int[] pixels, Graphics graphics, int width, int height, int x, int y) {
        for (int r = 0, p = 0; r < height; ++r) {
            for (int q = 0; q < width; ++q) {
                graphics.setColor(pixels[p++]);
                // Source pixel (q, r) becomes a 2x2 block at (x+2q, y+2r), so the output covers
                // 2*width by 2*height from (x, y).
                graphics.fillRect(x + (q << 1), y + (r << 1), 2, 2);
            }
        }
    }

    /**
     * Fills the triangle in the current colour, drawing only rows from 0 to height-1 and clamping
     * each row's ends to 0 and width.
     */
    public static final void fillTriangle(
            final Graphics g, final int[] v0, final int[] v1, final int[] v2, final int width, final int height) {

        // Only the y values are floored to whole rows for sorting and stepping; x stays
        // fixed-point so edge stepping keeps its fraction.
        final int y0 = v0[1] >> 16;
        final int y1 = v1[1] >> 16;
        final int y2 = v2[1] >> 16;

        int temp[];
        int temp2;

        int[] a = v0;
        int[] b = v1;
        int[] c = v2;
        int ay = y0;
        int by = y1;
        int cy = y2;

        // These three compare-and-swap steps order the vertices so that ay <= by <= cy, with a, b
        // and c moving together with their rows.
        if (ay > by) {
            temp = a;
            a = b;
            b = temp;
            temp2 = ay;
            ay = by;
            by = temp2;
        }

        if (ay > cy) {
            temp = a;
            a = c;
            c = temp;
            temp2 = ay;
            ay = cy;
            cy = temp2;
        }

        if (by > cy) {
            temp = b;
            b = c;
            c = temp;
            temp2 = by;
            by = cy;
            cy = temp2;
        }

        final int dy1 = by - ay;
        final int dy2 = cy - ay;
        final int dy3 = cy - by;

        // All three vertices are on one row, so nothing is drawn; this also keeps the divisions
        // below from dividing by zero.
        if (dy2 == 0) {
            return;
        }

        // Gives the fixed-point x step per row along the long edge a to c. For example, a at x=0,
        // c at x=0 and dy2=10 gives delta2=0, so x2=0 at the middle row.
        final int delta2 = ((c[0] - a[0]) / dy2);
        // x of the long edge at the height of the middle vertex
        final int x2 = dy1 * delta2 + a[0];

        // Stops when x2 is at b's x or less than one pixel to its right, because the widest row
        // would then have almost no width.
        if (((x2 - b[0]) >> 16) == 0) {
            return;
        }

        int x0;
        int x1;
        int delta0;
        int delta1;
        int y;
        int yEnd;

        // the upper half is drawn first (if it has any height), then the lower one
        boolean upper = dy1 != 0;

        // Runs at most twice: the upper half if dy1 is not zero, then always the lower half.
        for (; ; ) {
            if (upper) {
                x0 = a[0];
                x1 = x0;
                // If the long edge is right of b, the edge a to b is the left one (x0); otherwise
                // the roles swap. Both edges start at a's x. With a=(0,0), b=(10,5), c=(0,10) in
                // pixels, x2=0 < 10, so the left step is 0 and the right step is 2 pixels per row.
                if (x2 >= b[0]) {
                    delta0 = (b[0] - a[0]) / dy1;
                    delta1 = delta2;
                } else {
                    delta0 = delta2;
                    delta1 = (b[0] - a[0]) / dy1;
                }
                y = ay;
                yEnd = by;
            } else {
                // A flat bottom (b and c on one row) has no lower half.
                if (dy3 == 0) {
                    return;
                }
                // The lower half runs from b to c along the short edge, while the long edge
                // continues from x2 on the same side as before.
                if (x2 >= b[0]) {
                    x0 = b[0];
                    x1 = x2;
                    delta0 = (c[0] - b[0]) / dy3;
                    delta1 = delta2;
                } else {
                    x0 = x2;
                    x1 = b[0];
                    delta0 = delta2;
                    delta1 = (c[0] - b[0]) / dy3;
                }
                y = by;
                yEnd = cy;
            }

            // Rows run from y up to yEnd, not including yEnd, so row by belongs only to the lower
            // half and row cy is not drawn.
            for (; y < yEnd; y++) {
                int xa = x0 >> 16;
                int xb = x1 >> 16;

                // Off-screen rows are skipped, but the edges still step below, so later rows land
                // on the correct x.
                if (y >= 0 && y < height) {
                    if (xb > width) {
                        xb = width;
                    }

                    if (xa < 0) {
                        xa = 0;
                    }

                    // When the whole row lies left of column 0, xb is negative and nothing is
                    // drawn.
                    if (xb >= 0) {
                        g.drawLine(xa, y, xb, y);
                    }
                }

                x0 += delta0;
                x1 += delta1;
            }

            if (!upper) {
                return;
            }
            upper = false;
        }
    }

    /**
     * Works like fillTriangle, but each pixel is taken from the texture, using u and v
     * interpolated down the edges and across each row.
     */
    public static final void fillTexturedTriangle(
            final Graphics g,
            final int[] v0, 
            final int[] v1, 
            final int[] v2, 
            final int width, final int height, Image texture) {

        final int y0 = v0[1] >> 16;
        final int y1 = v1[1] >> 16;
        final int y2 = v2[1] >> 16;

        int temp[];
        int temp2;

        int[] a = v0;
        int[] b = v1;
        int[] c = v2;
        int ay = y0;
        int by = y1;
        int cy = y2;

        if (ay > by) {
            temp = a;
            a = b;
            b = temp;
            temp2 = ay;
            ay = by;
            by = temp2;
        }

        if (ay > cy) {
            temp = a;
            a = c;
            c = temp;
            temp2 = ay;
            ay = cy;
            cy = temp2;
        }

        if (by > cy) {
            temp = b;
            b = c;
            c = temp;
            temp2 = by;
            by = cy;
            cy = temp2;
        }

        final int dy1 = by - ay;
        final int dy2 = cy - ay;
        final int dy3 = cy - by;

        if (dy2 == 0) {
            return;
        }

        final int delta2 = ((c[0] - a[0]) / dy2);
        // x of the long edge at the height of the middle vertex
        final int x2 = dy1 * delta2 + a[0];

        // texture coordinates along the long edge
        final int du2 = (c[2] - a[2]) / dy2;
        // u2 and v2_ are the texture coordinates where the long edge meets row by, matching x2.
        final int dv2 = (c[3] - a[3]) / dy2;
        final int u2 = dy1 * du2 + a[2];
        final int v2_ = dy1 * dv2 + a[3];

        // This is the width in whole pixels of the row at by. Zero returns before any clip change
        // and also keeps the per-pixel divisions below valid.
        final int span = (x2 - b[0]) >> 16;

        if (span == 0) {
            return;
        }

        // texture coordinate steps along a scan line
        final int dux = (u2 - b[2]) / span;
        final int dvx = (v2_ - b[3]) / span;

        // the caller's clip, put back after each half
        final int clipX = g.getClipX();
        // The per-pixel loop overwrites the clip, so it is saved here and restored after each
        // half. The method therefore returns with the caller's clip in place.
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();

        int x0;
        int x1;
        int delta0;
        int delta1;
        int u0;
        int v0_;
        int du0;
        int dv0;
        int y;
        int yEnd;

        // the upper half is drawn first (if it has any height), then the lower one
        boolean upper = dy1 != 0;

        for (; ; ) {
            if (upper) {
                x0 = a[0];
                x1 = x0;
                // u0 and v0_ follow the left edge, so they use the short edge's steps or the long
                // edge's, depending on which side is left.
                u0 = a[2];
                v0_ = a[3];
                if (x2 >= b[0]) {
                    delta0 = (b[0] - a[0]) / dy1;
                    delta1 = delta2;
                    du0 = (b[2] - a[2]) / dy1;
                    dv0 = (b[3] - a[3]) / dy1;
                } else {
                    delta0 = delta2;
                    delta1 = (b[0] - a[0]) / dy1;
                    du0 = du2;
                    dv0 = dv2;
                }
                y = ay;
                yEnd = by;
            } else {
                if (dy3 == 0) {
                    return;
                }
                if (x2 >= b[0]) {
                    x0 = b[0];
                    x1 = x2;
                    delta0 = (c[0] - b[0]) / dy3;
                    delta1 = delta2;
                    u0 = b[2];
                    v0_ = b[3];
                    du0 = (c[2] - b[2]) / dy3;
                    dv0 = (c[3] - b[3]) / dy3;
                } else {
                    x0 = x2;
                    x1 = b[0];
                    delta0 = delta2;
                    delta1 = (c[0] - b[0]) / dy3;
                    u0 = u2;
                    v0_ = v2_;
                    du0 = du2;
                    dv0 = dv2;
                }
                y = by;
                yEnd = cy;
            }

            for (; y < yEnd; y++) {
                int xa = x0 >> 16;
                int xb = x1 >> 16;
                // The values are copied per row so that stepping across the row leaves the left
                // edge's values untouched for the next row.
                int ua = u0;
                int va = v0_;
                if (y >= 0 && y < height) {
                    if (xb > width) {
                        xb = width;
                    }
                    if (xa < 0) {
                        // Here xa is negative, so subtracting dux*xa moves the texture coordinates
                        // forward by the skipped pixels. For example, xa=-3 adds 3*dux.
                        ua -= dux * xa;
                        va -= dvx * xa;
                        xa = 0;
                    }

                    // The end xb is not included, and each drawn pixel costs one clip change and
                    // one drawImage.
                    for (int x_ = xa; x_ < xb; x_++) {
                        // The 1x1 clip lets only one texel through. The image is offset so texel
                        // (ua>>16, va>>16) lands on (x_, y).
                        g.setClip(x_, y, 1, 1);
                        g.drawImage(texture, x_ - (ua >> 16), y - (va >> 16), Graphics.LEFT | Graphics.TOP);
                        ua += dux;
                        va += dvx;
                    }
                }
                x0 += delta0;
                x1 += delta1;
                u0 += du0;
                v0_ += dv0;
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);

            if (!upper) {
                return;
            }
            upper = false;
        }
    }
}
