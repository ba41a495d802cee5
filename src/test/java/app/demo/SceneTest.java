/*
 * Runs each scene alone on a headless device. Scene.setup makes one 176 x 208 frame that every
 * test shares. A scene is initialised and updated a set number of times, then the frame is checked
 * by sampling single pixels or counting a colour. Since the frame carries over between tests, a
 * test whose check depends on earlier content fills the frame first.
 */
package app.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each scene as the MIDlet joins it: Scene set up at the device's size, init, then updates. */
public class SceneTest {
    static final int WIDTH = 176;
    static final int HEIGHT = 208;
    static final int WHITE = 0xFFFFFF;
    // the placeholders' colours
    static final int ZUCC1 = 0x336699;
    static final int ZUCC2 = 0x339933;
    static final int FRACT = 0x993333;

    @BeforeClass
    public static void device() {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory"});
        Scene.setup(WIDTH, HEIGHT);
    }

    /**
     * Fails the test if the scene ends before the given number of updates. Returns the scene so
     * the caller can keep updating it.
     */
    static Scene run(Scene scene, int updates) {
        scene.init();
        for (int i = 0; i < updates; i++)
            assertTrue(scene.update());
        return scene;
    }

    static int pixel(int x, int y) {
        int rgb[] = new int[1];
        Scene.sharedImage.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Pixels of the colour above the bottom 20 rows, where the scenes print their frame rate. */
    static int count(int color) {
        // With a scanlength of WIDTH, the array holds the top HEIGHT - 20 rows one after another.
        int rgb[] = new int[WIDTH * (HEIGHT - 20)];
        Scene.sharedImage.getRGB(rgb, 0, WIDTH, 0, 0, WIDTH, HEIGHT - 20);
        int n = 0;
        for (int i = 0; i < rgb.length; i++)
            if ((rgb[i] & 0xFFFFFF) == color)
                n++;
        return n;
    }

    static void fill(int color) {
        // The clip is reset because the frame's Graphics is shared, and a clip left by an earlier
        // test would limit the fill.
        Scene.screen.setClip(0, 0, WIDTH, HEIGHT);
        Scene.screen.setColor(color);
        Scene.screen.fillRect(0, 0, WIDTH, HEIGHT);
    }

    static void runToEnd(Scene scene, int most) {
        int updates = 0;
        while (scene.update())
            assertTrue(++updates < most);
    }

    @Test
    public void creditsSlideInTheirTextAndBlocks() {
        run(new CreditsScene(), 60);
        assertTrue(count(0x804040) > 500);
        assertTrue(count(WHITE) > 100);
    }

    @Test
    public void starsAreDotsOnBlack() {
        run(new StarScene(), 1);
        assertTrue(count(WHITE) > 5);
        // More than half the frame must stay black, that is more than 176 * 208 / 2 = 18304
        // pixels.
        assertTrue(count(0) > WIDTH * HEIGHT / 2);
    }

    @Test
    public void starsStartWithinTheirSpan() {
        StarScene scene = new StarScene();
        scene.init();
        // points holds x, y, z triples; only x and z are checked here.
        for (int i = 0; i < scene.points.length; i += 3) {
            assertTrue(scene.points[i] >= -50 && scene.points[i] <= 49);
            assertTrue(scene.points[i + 2] >= -50 && scene.points[i + 2] <= 49);
        }
    }

    @Test
    public void tunnelDrawsItsTriangles() {
        run(new TunnelScene(), 1);
        assertTrue(count(0) > 2000);
        assertTrue(count(WHITE) > 2000);
    }

    @Test
    public void cubesDrawTheirEdges() {
        run(new CubeScene(), 30);
        assertTrue(count(0) > 300);
    }

    @Test
    public void barsDrawTheirStripsAndEnd() {
        BarScene scene = (BarScene) run(new BarScene(), 1);
        assertEquals(ZUCC2, pixel(8, 10));
        assertEquals(ZUCC2, pixel(120, 100));
        assertEquals(WHITE, pixel(150, 10));
        int updates = 0;
        while (scene.update()) {
            assertTrue(++updates < 1000);
            // a strip that has regrown stays 16 pixels wide while the others catch up
            for (int i = 0; i < 8; i++)
                assertTrue((16 * scene.barHeight[i] >> 16) <= 16 && (16 * scene.barLength[i] >> 16) <= 16);
        }
    }

    @Test
    public void waveScrollsItsImageIn() {
        // Filled black first, so a pixel still 0 at row 130 shows that the image has not yet
        // scrolled that far.
        fill(0);
        run(new WaveScene(), 3);
        assertEquals(ZUCC1, pixel(10, 200));
        assertEquals(0, pixel(10, 130));
    }

    @Test
    public void fractalRevealsSquaresOfItsImage() {
        fill(ZUCC1);
        run(new FractalScene(), 3);
        assertTrue(count(FRACT) > 300);
        assertTrue(count(ZUCC1) > 300);
    }

    @Test
    public void benchmarkShowsItsLastResult() {
        Scene scene = new BenchmarkDemo();
        scene.init();
        // The benchmark ends on its first update, yet its result must still be left in the frame.
        assertFalse(scene.update());
        int white = 0;
        int black = 0;
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 20; y < 32; y++) {
                if (pixel(x, y) == WHITE)
                    white++;
                else if (pixel(x, y) == 0)
                    black++;
            }
        }
        // white behind black text
        assertTrue(black > 50);
        assertTrue(white > WIDTH * 6);
    }

    @Test
    public void plasmaDrawsSkyAndTerrain() {
        fill(ZUCC1);
        run(new PlasmaTerrainDemo(), 1);
        assertEquals(WHITE, pixel(5, 0));
        assertEquals(0xE1E1FF, pixel(5, 30));
        // The frame was filled with ZUCC1 first, so finding none means the scene painted every
        // counted pixel.
        assertEquals(0, count(ZUCC1));
        assertTrue(pixel(5, HEIGHT - 25) != WHITE);
    }

    @Test
    public void scrollShowsItsTextureAndEnds() {
        Scene scene = run(new ScrollDemo(), 1);
        assertEquals(ZUCC2, pixel(WIDTH / 2, HEIGHT / 2));
        runToEnd(scene, 1000);
    }

    @Test
    public void texturedCubeShowsItsFrontFace() {
        run(new TexturedCubeDemo(), 1);
        assertEquals(ZUCC2, pixel(WIDTH / 2, HEIGHT / 2));
        assertEquals(0xFF9900, pixel(2, 2));
    }

    @Test
    public void updateFrameOutlinesTheWindow() {
        fill(WHITE);
        Scene.offsetX = 50;
        Scene.offsetY = 60;
        Scene.sizeX = 20;
        Scene.sizeY = 10;
        new CreditsScene().updateFrame();
        // With offset 50, 60 and size 20 x 10, the outline spans x 40 to 59 and y 55 to 64. The
        // corners lie on it; the centre and the pixels just outside do not.
        int grey = pixel(40, 55);
        assertNotEquals(WHITE, grey);
        assertEquals(grey, pixel(59, 64));
        assertEquals(grey, pixel(40, 64));
        assertEquals(WHITE, pixel(50, 60));
        assertEquals(WHITE, pixel(39, 55));
        assertEquals(WHITE, pixel(60, 64));
    }
}
