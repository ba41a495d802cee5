/*
 * Checks Renderer3D against projections worked out by hand on a 176 x 208 image. JUnit makes a
 * fresh instance for each test, so each test starts with an empty node list and background 0.
 */
package app.engine;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.render.TrigTables;

public class Renderer3DTest {
    static final int ONE = 65536;
    static final int WHITE = 0xFFFFFF;
    static final int BLUE = 0x0000FF;
    Image image = Image.createImage(176, 208);
    Renderer3D renderer = new Renderer3D(176, 208, image, image.getGraphics());

    @BeforeClass
    public static void device() {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory"});
    }

    int pixel(int x, int y) {
        int rgb[] = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    void render(int zoom) {
        renderer.clear();
        // Rows (1, 0, 0) and (0, 1, 0) give an unrotated camera, so zoom is simply the depth added
        // to every point.
        renderer.transform(0, 0, zoom * ONE, ONE, 0, 0, 0, ONE, 0);
        renderer.project();
        renderer.draw();
    }

    @Test
    public void meshUnderATranslatedParentIsDrawnWhereTheComposedTransformPutsIt() {
        renderer.setBackground(255, 255, 255);
        renderer.fillColor = BLUE;
        int origin = renderer.addPoint();
        int corner = renderer.addPoint();
        int mesh = renderer.addPoints(new int[] {-4 * ONE, 0, 0, 4 * ONE, 0, 0}, new int[] {0, 1});
        renderer.setOrigin(origin);
        renderer.link(origin, corner);
        renderer.link(corner, mesh);
        // As CubeScene does, one array serves every node: the origin turns a quarter about z and
        // scales by 1.25, the corner sits 8 along x under it.
        int m[] = new int[12];
        TrigTables.fillScale(m, 256);
        renderer.setVertex(origin, m);
        TrigTables.fillRow(m, 0);
        m[9] = 8 * ONE;
        renderer.setVertex(corner, m);
        // The mesh inherits the origin's rotation and gets translation (0, 10, 100): the corner's
        // 8 along x, turned and scaled by 1.25, becomes 10 along y. Its ends (-4, 0, 0) and (4, 0,
        // 0) become (0, 5, 100) and (0, 15, 100).
        render(100);
        // The edge runs from y 5 to 15 at x 0, depth 100: screen x 88, y 112 to 130.
        assertEquals(BLUE, pixel(88, 115));
        assertEquals(BLUE, pixel(88, 128));
        // Row 108 lies above the edge's start at 112, and x 100 is off the vertical edge.
        assertEquals(WHITE, pixel(88, 108));
        assertEquals(WHITE, pixel(100, 104));
    }

    @Test
    public void aFartherCameraDrawsSmaller() {
        renderer.fillColor = BLUE;
        int origin = renderer.addPoints(new int[] {-10 * ONE, 0, 0, 10 * ONE, 0, 0}, new int[] {0, 1});
        renderer.setOrigin(origin);
        // At depth 100, the 20-wide edge spans x 70 to 105 on row 104. At depth 200 it shrinks to
        // 79 to 96, so x 100 falls back to the black background.
        render(100);
        assertEquals(BLUE, pixel(100, 104));
        render(200);
        assertEquals(0, pixel(100, 104));
        assertEquals(BLUE, pixel(90, 104));
    }
}
