/*
 * Scrolls an image up into view, pauses, then shows it with a two-way sine ripple and a frame-rate
 * readout. While state is 0, draw only places the image at y = countdown. Once countdown reaches
 * 0, update switches state to 1 and sleeps for three seconds. From then on, draw ripples the rows
 * into an off-screen buffer and the columns onto the screen. update returns false after twenty
 * seconds in total.
 */
package app.demo;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.render.TrigTables;

public class WaveScene extends Scene {
    Image waveImage;
    Image backBuffer;
    Graphics backGraphics;
    static Random random = new Random();
    int waveOffset = 0;
    int fps;
    int state = 0;
    /**
     * 140 frames: the image starts 140 pixels down and rises one pixel per update.
     */
    int countdown = 70 * 2;
    long lastFpsTime;
    long startTime;
    long frameCount = 0L;

    public void init() {
        this.backBuffer = Image.createImage(Scene.width, Scene.height);
        this.backGraphics = this.backBuffer.getGraphics();
        try {
            this.waveImage = Image.createImage("/zucc1.png");
        } catch (Exception exception) {
        }
        this.lastFpsTime = System.currentTimeMillis();
        this.startTime = this.lastFpsTime;
    }

    private void draw() {
        // Before the wave starts, the image scrolls up into view
        if (this.state == 0) {
            if (this.waveImage != null)
                Scene.screen.drawImage(this.waveImage, 0, this.countdown, 0);
            // Returning here skips the clearing, the ripple and the fps text while the image is
            // still rising.
            return;
        }
        this.backGraphics.setClip(0, 0, Scene.width, Scene.height);
        this.backGraphics.setColor(0xFFFFFF);
        this.backGraphics.fillRect(0, 0, Scene.width, Scene.height);
        int wave = this.waveOffset += 4;
        // Shift each row horizontally into the back buffer
        if (this.waveImage != null)
            for (int row = 0; row < Scene.height; row++) {
                this.backGraphics.setClip(0, row, Scene.width, 1);
                wave += 8;
                // A sine of 65536 moves a row by width >> 4, which is 8 pixels at width 128. Rows
                // step the phase by 8 and columns by 4.
                int shift = ((TrigTables.sin(wave) * Scene.width) >> 20);
                this.backGraphics.drawImage(this.waveImage, shift, 0, 0);
            }
        Scene.screen.setClip(0, 0, Scene.width, Scene.height);
        Scene.screen.setColor(0xFFFFFF);
        Scene.screen.fillRect(0, 0, Scene.width, Scene.height);
        // Then shift each column vertically onto the screen
        for (int column = 0; column < Scene.width; column++) {
            Scene.screen.setClip(column, 0, 1, Scene.height);
            wave += 4;
            int shift = ((TrigTables.sin(wave) * Scene.height) >> 20);
            Scene.screen.drawImage(this.backBuffer, 0, shift, 0);
        }
        Scene.screen.setClip(0, 0, Scene.width, Scene.height);
        Scene.screen.setColor(0);
        Scene.screen.drawString("fps:" + this.fps, Scene.width >> 1, Scene.height - 1, Graphics.BASELINE | Graphics.HCENTER);
    }

    public boolean update() {
        // Recompute the frame rate every ten frames
        if (this.frameCount == 10L) {
            long now = System.currentTimeMillis();
            // startTime is set only in init, so this measures total scene time. It is checked
            // only every tenth frame.
            if (now - this.startTime > 20000L)
                return false;
            long elapsed = now - this.lastFpsTime;
            if (elapsed != 0L)
                this.fps = (int) (this.frameCount * 1000L / elapsed);
            this.frameCount = 0L;
            this.lastFpsTime = now;
        }
        this.frameCount++;
        if (this.countdown == 0 && this.state == 0) {
            this.state = 1;
            super.phase = 0;
            try {
                // The sleep blocks inside update, so the three seconds count toward the
                // twenty-second total and lengthen the current fps sample.
                Thread.sleep(3000L);
            } catch (Exception exception) {
            }
        } else {
            // countdown keeps falling below 0 in state 1, but draw reads it only in state 0.
            this.countdown--;
        }
        draw();
        super.flush();
        return true;
    }
}
