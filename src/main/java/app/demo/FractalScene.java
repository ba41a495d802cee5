/*
 * Produces a rippling picture by shifting rows and then columns of an image by sine offsets, along
 * with a random patch of the fractal image and a frame-rate readout. draw writes the random patch
 * to the screen first. It then builds a horizontally rippled copy in an off-screen buffer row by
 * row. Last, it copies that buffer to the screen column by column with a vertical ripple. update
 * measures the rate, draws, calls flush, and returns false after ten seconds.
 */
package app.demo;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.render.TrigTables;

public class FractalScene extends Scene {
    Image fractalImage;
    Image backBuffer;
    Graphics backGraphics;
    static Random random = new Random();
    int fps;
    int offset = 0;
    long lastFpsTime;
    long startTime;
    long frameCount = 0L;

    public void init() {
        this.backBuffer = Image.createImage(Scene.width, Scene.height);
        this.backGraphics = this.backBuffer.getGraphics();
        try {
            this.fractalImage = Image.createImage("/fract.png");
        } catch (Exception exception) {
        }
        this.lastFpsTime = System.currentTimeMillis();
        super.phase = 0;
        this.startTime = this.lastFpsTime;
    }

    private void draw() {
        // Reveal a random square of the fractal image
        Scene.screen.setClip((random.nextInt() & 0x7FFFFFFF) % Scene.width, (random.nextInt() & 0x7FFFFFFF) % Scene.height, 35, 35);
        Scene.screen.setColor(0);
        // The random clip limits this draw to one 35x35 square, starting on the screen.
        if (this.fractalImage != null)
            Scene.screen.drawImage(this.fractalImage, 0, 0, 0);
        this.backGraphics.setClip(0, 0, Scene.width, Scene.height);
        this.backGraphics.setColor(0xFFFFFF);
        this.backGraphics.fillRect(0, 0, Scene.width, Scene.height);
        // offset advances by 4 each frame to animate the ripple. wave carries on from the rows
        // into the columns, so the first column uses offset + 4 * (height + 1).
        int wave = this.offset += 4;
        if (this.fractalImage != null)
            for (int row = 0; row < Scene.height; row++) {
                this.backGraphics.setClip(0, row, Scene.width, 1);
                wave += 4;
                // A sine of 65536 shifts the row by width >> 5, which is 4 pixels at width 128.
                int shift = ((TrigTables.sin(wave) * Scene.width) >> 21);
                this.backGraphics.drawImage(Scene.sharedImage, shift, 0, 0);
            }
        Scene.screen.setClip(0, 0, Scene.width, Scene.height);
        Scene.screen.setColor(0xFFFFFF);
        Scene.screen.fillRect(0, 0, Scene.width, Scene.height);
        for (int column = 0; column < Scene.width; column++) {
            Scene.screen.setClip(column, 0, 1, Scene.height);
            wave += 4;
            int shift = ((TrigTables.sin(wave) * Scene.height) >> 21);
            Scene.screen.drawImage(this.backBuffer, 0, shift, 0);
        }
        Scene.screen.setClip(0, 0, Scene.width, Scene.height);
        Scene.screen.setColor(0xFFFFFF);
        // A white box behind the fps text keeps the text readable over the rippled image.
        Scene.screen.fillRect((Scene.width >> 1) - 20, Scene.height - 12, 40, 12);
        Scene.screen.setColor(0);
        Scene.screen.drawString("fps:" + this.fps, Scene.width >> 1, Scene.height - 1, Graphics.BASELINE | Graphics.HCENTER);
    }

    public boolean update() {
        // Recompute the frame rate every ten frames
        if (this.frameCount == 10L) {
            long now = System.currentTimeMillis();
            // startTime never changes after init, so this ends the scene roughly ten seconds in,
            // checked every tenth frame.
            if (now - this.startTime > 10000L)
                return false;
            long elapsed = now - this.lastFpsTime;
            if (elapsed != 0L)
                this.fps = (int) (this.frameCount * 1000L / elapsed);
            this.frameCount = 0L;
            this.lastFpsTime = now;
        }
        this.frameCount++;
        draw();
        super.flush();
        return true;
    }
}
