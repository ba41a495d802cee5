/*
 * Holds the state every scene shares, as static fields: one off-screen image the scenes draw into,
 * its Graphics, and a canvas whose paint copies that image to the display. setup must run once
 * before any scene draws. flush pushes a finished frame out before returning.
 */
package app.demo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every scene: the shared frame, the canvas that shows it and the window that the scenes
 * move and resize.
 */
public abstract class Scene {
    /**
     * Set by setup: centerX is half the width (88 for 176), and limit is the height.
     */
    static int width, height, centerX, limit;
    /** The frame, width x height. */
    static Image sharedImage;
    /** The frame's Graphics; g is the same one under the name the Allman demos use. */
    static Graphics screen, g;
    /** Centre and size in pixels of the window that updateFrame outlines. */
    static int offsetX, offsetY, sizeX, sizeY;
    static int speed;
    static Canvas canvas;
    int phase;
    int frameCount;

    public abstract void init();

    /** Draws one frame; false ends the scene. */
    public abstract boolean update();

    /** Makes the frame for a width x height display and returns the canvas that shows it. */
    static Canvas setup(int w, int h) {
        width = w;
        height = h;
        centerX = w / 2;
        limit = h;
        sharedImage = Image.createImage(w, h);
        screen = g = sharedImage.getGraphics();
        // The canvas keeps no state of its own; every paint copies the whole shared image with its
        // top-left corner at the canvas's top-left.
        canvas = new Canvas() {
            protected void paint(Graphics graphics) {
                graphics.drawImage(sharedImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            }
        };
        return canvas;
    }

    /** Shows the frame now. */
    void flush() {
        canvas.repaint();
        // serviceRepaints blocks until the pending paint has run, so the frame is on screen before
        // the scene starts changing the image again.
        canvas.serviceRepaints();
    }

    /** Outlines the window, sizeX x sizeY centred on (offsetX, offsetY), in mid grey. */
    void updateFrame() {
        screen.setColor(0x808080);
        // drawRect outlines w + 1 by h + 1 pixels, hence the - 1. With offset 50, 60 and size 20 x
        // 10, the outline covers x 40 to 59 and y 55 to 64.
        screen.drawRect(offsetX - sizeX / 2, offsetY - sizeY / 2, sizeX - 1, sizeY - 1);
    }
}
