/*
 * Plays two passes of eight image strips that squeeze shut and reopen on the other picture, with a
 * frame-rate readout. Mode 0 drives vertical strips from the barHeight arrays and mode 1 drives
 * horizontal strips from the barLength arrays. Each strip has a 16.16 size, a per-frame speed, an
 * image selector and a start delay. update measures the rate, draws through draw and drawBar,
 * calls flush, then steps the sizes. Strip 0 waits longest, so its regrowth is what moves mode 0
 * to mode 1 and, in mode 1, makes update return false.
 */
package app.demo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BarScene extends Scene {
    Image barImage;
    Image bgImage;
    int barHeight[];
    int barHeightSpeed[];
    /**
     * drawBar shows barImage for 0 and bgImage for any other value; vertical strips start at 0.
     */
    int barHeightFlip[];
    // Frames each bar waits before it starts shrinking
    int delayHeight[] = {
            70, 60, 50, 40, 30, 20, 10, 0
    };
    int barLength[];
    int barLengthSpeed[];
    int barLengthFlip[];
    /**
     * Mode 1 has its own delays because every mode 0 countdown is already 0 when mode 1 begins,
     * and sharing them would lose the stagger.
     */
    int delayLength[] = {
            70, 60, 50, 40, 30, 20, 10, 0
    };
    int mode = 0;
    int fps;
    long startTime;
    long lastFpsTime;
    long frameCount = 0L;
    int scale = 65536;

    public void init() {
        try {
            this.barImage = Image.createImage("/zucc2.png");
            this.bgImage = Image.createImage("/zucc1.png");
        } catch (Exception exception) {
        }
        this.startTime = System.currentTimeMillis();
        this.frameCount = 0L;
        super.phase = 0;
        this.lastFpsTime = this.startTime;
        this.barHeight = new int[8];
        this.barHeightFlip = new int[8];
        this.barHeightSpeed = new int[8];
        for (int i = 0; i < 8; i++) {
            // 65536 is 1.0, a full strip; the end tests use a strict > 65536, so a strip that
            // starts at full size does not count as finished.
            this.barHeight[i] = 65536;
            this.barHeightFlip[i] = 0;
            this.barHeightSpeed[i] = -600;
        }
        this.barLength = new int[8];
        this.barLengthFlip = new int[8];
        this.barLengthSpeed = new int[8];
        for (int i = 0; i < 8; i++) {
            this.barLength[i] = 65536;
            // Horizontal strips start on bgImage and switch to barImage when they close, the
            // reverse of mode 0.
            this.barLengthFlip[i] = 1;
            this.barLengthSpeed[i] = -600;
        }
    }

    private void draw() {
        Scene.screen.setClip(0, 0, Scene.width, Scene.height);
        Scene.screen.setColor(0xFFFFFF);
        Scene.screen.fillRect(0, 0, Scene.width, Scene.height);
        if (this.mode == 0) {
            for (int i = 0; i < 8; i++)
                drawBar(16 * i, 0, 16, Scene.height, 0, this.barHeight[i], this.barHeightFlip[i]);
        } else if (this.mode == 1) {
            for (int j = 0; j < 8; j++)
                drawBar(0, j * 16, Scene.width, 16, 1, this.barLength[j], this.barLengthFlip[j]);
        }
        // drawBar leaves a one-pixel clip behind, so the clip is widened again before the text is
        // drawn.
        Scene.screen.setClip(0, 0, Scene.width, Scene.height);
        Scene.screen.setColor(0);
        Scene.screen.drawString("fps:" + this.fps, Scene.width >> 1, Scene.height - 1, Graphics.BASELINE | Graphics.HCENTER);
    }

    // Draws a strip of the image squeezed to amount (16.16) of its size, horizontally or vertically
    private void drawBar(int x, int y, int width, int height, int direction, int amount, int which) {
        Image image;
        if (which == 0) {
            image = this.barImage;
        } else {
            image = this.bgImage;
        }
        if (direction == 0) {
            // With width 16 and amount 32768 (0.5), count is 8 and pos is x + 4, which centres the
            // 8 columns in the strip, and column k shows source column x + 2k. An amount of 1, the
            // clamped minimum, gives count 0 and draws nothing.
            int count = width * amount >> 16;
            int pos = x + (width - count >> 1);
            for (int k = 0; k < count; k++) {
                Scene.screen.setClip(pos, y, 1, height);
                // Drawing column k of the source onto screen column pos samples every
                // width/count-th column. When count is 0 the loop never runs, so there is no
                // division by zero.
                Scene.screen.drawImage(image, pos - (x + k * width / count), y, Graphics.TOP | Graphics.LEFT);
                pos++;
            }
        }
        if (direction == 1) {
            int count = height * amount >> 16;
            int pos = y + (height - count >> 1);
            for (int j = 0; j < count; j++) {
                Scene.screen.setClip(x, pos, width, 1);
                Scene.screen.drawImage(image, x, pos - (y + j * height / count), Graphics.TOP | Graphics.LEFT);
                pos++;
            }
        }
    }

    public boolean update() {
        // Recompute the frame rate every ten frames
        if (this.frameCount == 10L) {
            long now = System.currentTimeMillis();
            long elapsed = now - this.lastFpsTime;
            // For example, 10 frames in 500 ms give 20. When no time has passed, the old value is
            // kept and the division by zero is avoided.
            if (elapsed != 0L)
                this.fps = (int) (this.frameCount * 1000L / elapsed);
            this.frameCount = 0L;
            this.lastFpsTime = now;
        }
        this.frameCount++;
        draw();
        super.flush();
        if (this.mode == 0) {
            for (int i = 0; i < 8; i++) {
                // Until its delay reaches 0 a strip does not move, so strip 7 moves at once and
                // strip 0 only after 70 frames.
                if (this.delayHeight[i] == 0)
                    this.barHeight[i] += this.barHeightSpeed[i];
                else
                    this.delayHeight[i]--;
            }
            // A fully shrunk bar flips to the other image and grows back
            for (int i = 0; i < 8; i++) {
                // The clamp to 1 keeps the size positive. Growing at +600 from 1 passes 65536
                // after 110 frames, and there the bar stops.
                if (this.barHeight[i] < 1) {
                    this.barHeight[i] = 1;
                    this.barHeightSpeed[i] = 600;
                    this.barHeightFlip[i] = 1;
                }
                // Speed 0 freezes the size just above 65536 (66001 after regrowth), so the strip
                // stays full and this test stays true.
                if (this.barHeight[i] > 65536)
                    this.barHeightSpeed[i] = 0;
            }
            // Strip 0 takes 70 delay frames, 110 frames to shrink and 110 to grow, about 290
            // updates in all.
            if (this.barHeight[0] > 65536)
                this.mode = 1;
            return true;
        }
        if (this.mode == 1) {
            for (int j = 0; j < 8; j++) {
                if (this.delayLength[j] == 0)
                    this.barLength[j] += this.barLengthSpeed[j];
                else
                    this.delayLength[j]--;
            }
            for (int j = 0; j < 8; j++) {
                if (this.barLength[j] < 1) {
                    this.barLength[j] = 1;
                    this.barLengthSpeed[j] = 600;
                    this.barLengthFlip[j] = 0;
                }
                if (this.barLength[j] > 65536)
                    this.barLengthSpeed[j] = 0;
            }
            if (this.barLength[0] > 65536)
                return false;
            return true;
        }
        return true;
    }
}
