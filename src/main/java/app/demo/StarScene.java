/*
 * Animates a field of points that rotates, drifts along x and is projected to the screen, with a
 * frame-rate readout. Each update refreshes the rotation from counter, then transforms and
 * projects the stars. It then moves the stars and draws the projected points. After that it
 * adjusts Scene.speed and calls updateFrame and flush. It returns false after ten seconds, checked
 * every frame.
 */
package app.demo;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import app.render.PolygonRenderer;
import app.render.TrigTables;

public class StarScene extends Scene {
    int rotation[] = {
            65536, 0, 0, 0, 65536, 0, 0, 0, 65536, 0, 0, 30 * 65536
    };
    int points[] = new int[600];
    int starSeeds[] = new int[200];
    int transformed[] = new int[600];
    int projected[] = new int[400];
    static Random random = new Random();
    int spareA;
    int spareB;
    int fps;
    int counter = 0;
    long lastFpsTime;
    long startTime;
    long frameCount = 0L;

    public void init() {
        // starSeeds is read only for its length, so 200 stars are generated and y runs from -50 to
        // 149.
        int index = 0;
        // Stars are scattered randomly in x and z, evenly spread in y
        for (int i = 0; i < this.starSeeds.length; i++) {
            // The sign bit is cleared before the %, so x and z start in -50..49.
            this.points[index++] = (random.nextInt() & 0x7FFFFFFF) % 100 - 50;
            this.points[index++] = i - 50;
            this.points[index++] = (random.nextInt() & 0x7FFFFFFF) % 100 - 50;
        }
        this.lastFpsTime = System.currentTimeMillis();
        this.frameCount = 0L;
        super.phase = 0;
        this.startTime = this.lastFpsTime;
    }

    private void drawStars() {
        Scene.screen.setColor(0);
        Scene.screen.fillRect(0, 0, Scene.width, Scene.height);
        Scene.screen.setClip(0, 0, Scene.width, Scene.height);
        Scene.screen.setColor(0xFFFFFF);
        PolygonRenderer.drawPoints(Scene.screen, this.projected);
        Scene.screen.drawString("fps:" + this.fps, Scene.width >> 1, Scene.height - 1, Graphics.BASELINE | Graphics.HCENTER);
    }

    public boolean update() {
        // Recompute the frame rate every ten frames
        if (this.frameCount == 10L) {
            long now = System.currentTimeMillis();
            long elapsed = now - this.lastFpsTime;
            if (elapsed != 0L)
                this.fps = (int) (this.frameCount * 1000L / elapsed);
            this.frameCount = 0L;
            this.lastFpsTime = now;
        }
        this.frameCount++;
        TrigTables.fillColumn(this.rotation, this.counter++);
        // The last translation entry is set to 100.0 (6553600) after fillColumn, on every frame.
        this.rotation[11] = 6553600;
        // Only 100 stars are transformed and projected; the move loop below covers the same first
        // 300 ints.
        TrigTables.transformPoints(this.points, this.transformed, this.rotation, 100);
        TrigTables.projectPoints(this.transformed, this.projected, 100, Scene.width, Scene.height);
        // Move each star along x and wrap it around
        for (int i = 0; i < 300; i += 3) {
            int value = this.points[i];
            value += 3;
            // A star at 97 moves to 100 and wraps to -100, so after the first wrap x cycles
            // through about -100 to 99 instead of the starting -50 to 49.
            if (value >= 100)
                value = -100;
            this.points[i] = value;
        }
        drawStars();
        Scene.speed -= 2;
        super.updateFrame();
        super.flush();
        if (System.currentTimeMillis() - this.startTime > 10000L)
            return false;
        return true;
    }
}
