/*
 * Checks that fillTexturedTriangle leaves the Graphics with the clip it had on entry. After the
 * call, a fill over the whole image must reach (31, 31), which lies outside the triangle.
 */
package app.render;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PolygonRendererTest {
    static final int ONE = 65536;

    @BeforeClass
    public static void device() {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory"});
    }

    @Test
    public void texturedTriangleGivesBackTheCallersClip() {
        Image image = Image.createImage(32, 32);
        Graphics g = image.getGraphics();
        PolygonRenderer.fillTexturedTriangle(g, new int[] {2 * ONE, 2 * ONE, 0, 0},
                new int[] {20 * ONE, 4 * ONE, 15 * ONE, 0}, new int[] {4 * ONE, 20 * ONE, 0, 15 * ONE},
                32, 32, Image.createImage(16, 16));
        g.setColor(0x00FF00);
        g.fillRect(0, 0, 32, 32);
        int rgb[] = new int[1];
        image.getRGB(rgb, 0, 1, 31, 31, 1, 1);
        // A narrower clip left behind by the call would keep this pixel from turning green.
        assertEquals(0x00FF00, rgb[0] & 0xFFFFFF);
    }
}
