/*
 * Starts the real MIDlet once in a headless emulator. Through the static Scene fields and the
 * MIDlet's probe field, it checks that the run got past the probe into the first scene and that
 * the probe recorded a working display.
 */
package app.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The real MIDlet in MicroEmulator's headless device. */
public class DemoMIDletTest {
    static DemoMIDlet midlet;

    @BeforeClass
    public static void start() throws InterruptedException {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "app.demo.DemoMIDlet"});
        midlet = (DemoMIDlet) MIDletBridge.getCurrentMIDlet();
        // The probe takes a little over two seconds.
        for (int i = 0; i < 100 && (Scene.canvas == null || !Scene.canvas.isShown()); i++)
            Thread.sleep(100);
    }

    @Test
    public void getsPastTheProbeIntoTheFirstScene() throws InterruptedException {
        // Passes only once the MIDlet has made Scene's canvas current; if the wait above ran out,
        // this fails.
        assertEquals(Scene.canvas, Display.getDisplay(midlet).getCurrent());
        // CreditsScene prints its text in white on black.
        boolean white = false;
        // Polls for up to five seconds, because the scene draws on the MIDlet's own thread while
        // the test reads the image.
        for (int i = 0; i < 50 && !white; i++) {
            Thread.sleep(100);
            int rgb[] = new int[Scene.width * Scene.height];
            Scene.sharedImage.getRGB(rgb, 0, Scene.width, 0, 0, Scene.width, Scene.height);
            for (int j = 0; j < rgb.length; j++)
                white |= (rgb[j] & 0xFFFFFF) == 0xFFFFFF;
        }
        assertTrue(white);
    }

    @Test
    public void probeRecordsTheDevice() {
        DemoCanvas probe = midlet.probe;
        // The probe's size must match the canvas being shown, and Scene.setup must have been given
        // that same size.
        assertEquals(Scene.canvas.getWidth(), probe.width);
        assertEquals(Scene.canvas.getHeight(), probe.height);
        assertEquals(probe.width, Scene.width);
        assertTrue(probe.bufferCreated && probe.bufferMutable && probe.bufferGraphicsReady);
        assertTrue(probe.bufferCleared && probe.repainted && probe.imageDrawn && probe.textDrawn);
    }
}
