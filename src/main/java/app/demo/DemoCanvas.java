/*
 * Probes the device's display and runtime and records each finding in a public field.
 * probeCapabilities does it in one pass: it shows this canvas, tries to create an off-screen image
 * and its Graphics, copies display, input-event and memory facts and three microedition system
 * properties, clears the image to black, and forces a repaint so paint runs. paint and each step
 * that may throw sit in their own try block and set a flag only on success. The six input
 * callbacks do nothing.
 */
package app.demo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DemoCanvas extends Canvas
{
    // dimensions
    public int width, height;
    
    // graphics state
    public boolean bufferCreated = false;       // mutable off screen buffer
    public boolean bufferMutable = false;       // is image mutable
    public boolean bufferGraphicsReady = false; // get graphics succeeded
    public boolean isColor = false;             // device color
    public int numColors;                       // num color levels
    public boolean doubleBuffered = false;      // auto buffered device
    public boolean pointerEvents = false;       // supports pointer events
    public boolean pointerMotionEvents = false; // supports pointer motion
    public boolean repeatEvents = false;        // supports repeating events
    
    // memory values
    public long totalMemory;
    public long freeMemory;

    // system properties
    public String configuration;
    public String profiles;
    public String encoding;
    
    // test results
    public boolean bufferCleared = false;
    /**
     * Each test flag turns true only after its step completes without throwing.
     */
    public boolean repainted = false;
    public boolean imageDrawn = false;
    public boolean textDrawn = false;
    
    // off screen buffer.
    Image buffer;
    // provided graphics.
    Graphics bufferGraphics;
    
    public DemoCanvas()
    {
    }

    protected void keyPressed(int i)
    {
    }

    protected void keyRepeated(int i)
    {
    }

    protected void keyReleased(int i)
    {
    }

    protected void pointerPressed(int x, int y)
    {
    }

    protected void pointerReleased(int x, int y)
    {
    }

    protected void pointerDragged(int x, int y)
    {
    }

    public void paint(Graphics g)
    {
        try
        {
            // buffer is null before probeCapabilities runs or when the image could not be created,
            // and then nothing is copied.
            if(buffer != null)
            {
                g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
                imageDrawn = true;
            }
        }
        catch(Exception _ex)
        {
        }
        // A separate try block, so a failed image copy still lets the black fill and the two
        // centered text lines be drawn.
        try
        {
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            g.setColor(0xffffff);
            g.drawString("testing", width / 2, height / 2, Graphics.BASELINE | Graphics.HCENTER);
            g.drawString("Graphics", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
            textDrawn = true;
        }
        catch(Exception _ex)
        {
        }
    }

    public void probeCapabilities(Display display)
    {
        display.setCurrent(this);
        width = getWidth();
        height = getHeight();
        try
        {
            // A canvas-sized mutable image; a failure here leaves bufferCreated false, which skips
            // the Graphics step.
            this.buffer = Image.createImage(width, height);
            bufferCreated = buffer != null;
            if(bufferCreated)
                bufferMutable = buffer.isMutable();
        }
        catch(Exception e)
        {
            bufferCreated = false;
        }
        if(bufferCreated)
            try
            {
                this.bufferGraphics = buffer.getGraphics();
                bufferGraphicsReady = bufferGraphics != null;
            }
            catch(Exception e)
            {
                bufferGraphicsReady = false;
            }
        isColor = display.isColor();
        numColors = display.numColors();
        doubleBuffered = isDoubleBuffered();
        pointerEvents = hasPointerEvents();
        pointerMotionEvents = hasPointerMotionEvents();
        repeatEvents = hasRepeatEvents();
        // A collection is requested first so the memory figures are read after garbage has had a
        // chance to be reclaimed.
        System.gc();
        totalMemory = Runtime.getRuntime().totalMemory();
        freeMemory = Runtime.getRuntime().freeMemory();
        configuration = System.getProperty("microedition.configuration");
        profiles = System.getProperty("microedition.profiles");
        encoding = System.getProperty("microedition.encoding");
        try
        {
            // bufferGraphics is null whenever the image or its Graphics could not be made, and
            // then the clear is skipped.
            if(bufferGraphics != null)
            {
                bufferGraphics.setColor(0);
                bufferGraphics.fillRect(0, 0, width, height);
                bufferCleared = true;
            }
        }
        catch(Exception _ex)
        {
        }
        try
        {
            // serviceRepaints waits until the pending repaint is handled, so paint runs before the
            // two-second sleep; repainted stays false if either call or the sleep throws.
            repaint();
            serviceRepaints();
            Thread.sleep(2000L);
            repainted = true;
        }
        catch(Exception _ex)
        {
        }
    }
}
