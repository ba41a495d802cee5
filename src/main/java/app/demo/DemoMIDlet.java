/*
 * Drives the whole demo on one worker thread. A DemoCanvas probe first measures the display, and
 * its width and height then set up Scene's shared frame and canvas. Each scene is initialised and
 * updated until it reports it is done. After the last scene, a Form lists every value the probe
 * recorded, and its one Exit command ends the MIDlet.
 */
package app.demo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Probes the display, plays every scene in turn, then shows the probe's results.
 */
public class DemoMIDlet extends MIDlet implements Runnable, CommandListener {
    /**
     * Kept in a field so that the results form, and anything holding the MIDlet, can read what it
     * recorded after run has moved on.
     */
    DemoCanvas probe = new DemoCanvas();

    protected void startApp() {
        // The probe sleeps and waits for repaints, so it runs off the system thread.
        new Thread(this).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void run() {
        Display display = Display.getDisplay(this);
        probe.probeCapabilities(display);
        // Setup has to come before the scene array below is built, because the scenes draw into
        // the static frame made here. Setup in turn needs the probe's size, so probing has to
        // finish first.
        display.setCurrent(Scene.setup(probe.width, probe.height));
        Scene scenes[] = {
                new CreditsScene(), new StarScene(), new TunnelScene(), new CubeScene(), new BarScene(),
                new WaveScene(), new FractalScene(), new BenchmarkDemo(), new PlasmaTerrainDemo(),
                new ScrollDemo(), new TexturedCubeDemo()
        };
        for (int i = 0; i < scenes.length; i++) {
            scenes[i].init();
            // Each update draws one frame. The empty body spins until the scene returns false, so
            // scenes run strictly one after another on this thread.
            while (scenes[i].update())
                ;
        }
        Form form = new Form("Results");
        form.append("width: " + probe.width + "\n");
        form.append("height: " + probe.height + "\n");
        form.append("bufferCreated: " + probe.bufferCreated + "\n");
        form.append("bufferMutable: " + probe.bufferMutable + "\n");
        form.append("bufferGraphicsReady: " + probe.bufferGraphicsReady + "\n");
        form.append("isColor: " + probe.isColor + "\n");
        form.append("numColors: " + probe.numColors + "\n");
        form.append("doubleBuffered: " + probe.doubleBuffered + "\n");
        form.append("pointerEvents: " + probe.pointerEvents + "\n");
        form.append("pointerMotionEvents: " + probe.pointerMotionEvents + "\n");
        form.append("repeatEvents: " + probe.repeatEvents + "\n");
        form.append("totalMemory: " + probe.totalMemory + "\n");
        form.append("freeMemory: " + probe.freeMemory + "\n");
        form.append("configuration: " + probe.configuration + "\n");
        form.append("profiles: " + probe.profiles + "\n");
        form.append("encoding: " + probe.encoding + "\n");
        form.append("bufferCleared: " + probe.bufferCleared + "\n");
        form.append("repainted: " + probe.repainted + "\n");
        form.append("imageDrawn: " + probe.imageDrawn + "\n");
        form.append("textDrawn: " + probe.textDrawn + "\n");
        form.addCommand(new Command("Exit", Command.EXIT, 1));
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    /**
     * The form carries only the Exit command, so any command ends the MIDlet.
     */
    public void commandAction(Command command, Displayable displayable) {
        notifyDestroyed();
    }
}
