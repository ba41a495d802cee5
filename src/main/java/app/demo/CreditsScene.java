/*
 * Shows a three-line credits block over a column of scrolling coloured blocks, while easing the
 * shared Scene size and offset fields each frame. For ten seconds the size counters fall from 200
 * to 0, taking sizeX and sizeY from 218 to 18, and the text slides into place. After that they
 * fall to -4, the text drifts down and left, and offsetY climbs toward limit.
 */
package app.demo;

import javax.microedition.lcdui.Graphics;

public class CreditsScene extends Scene {
    int textY = 60 * 3;
    int textX = -50;
    int rowOffset = 0;
    int sizeA = 200;
    int sizeB = 200;
    long startTime;

    public void init() {
        Scene.offsetX = Scene.width >> 1;
        Scene.offsetY = (Scene.height >> 1) - 20;
        this.startTime = System.currentTimeMillis();
    }

    private void draw() {
        Scene.screen.setColor(0);
        Scene.screen.fillRect(0, 0, Scene.width, Scene.height);
        Scene.screen.setColor(0x804040);
        int row = this.rowOffset;
        for (int i = 0; i < 5; i++) {
            // textX is also the x of the blocks, so they move with the text.
            Scene.screen.fillRect(this.textX, row, 12, 20);
            row += 30;
        }
        Scene.screen.setColor(0xFFFFFF);
        // The lines are 12 pixels apart.
        Scene.screen.drawString("Amark 1.2", Scene.centerX, this.textY, Graphics.BOTTOM | Graphics.HCENTER);
        Scene.screen.drawString("by Pat Sample", Scene.centerX, this.textY + 12, Graphics.BOTTOM | Graphics.HCENTER);
        Scene.screen.drawString("www.sample-group.example", Scene.centerX, this.textY + 24, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public boolean update() {
        long elapsed = System.currentTimeMillis() - this.startTime;
        // After ten seconds the credits slide out; the scene ends three seconds later
        if (elapsed > 10000L) {
            if (this.sizeA > -4)
                this.sizeA--;
            if (this.sizeB > -4)
                this.sizeB--;
            Scene.sizeX = 18 + this.sizeA;
            Scene.sizeY = 18 + this.sizeB;
            Scene.speed -= 2;
            this.textY++;
            this.textX--;
            if (Scene.offsetY < Scene.limit)
                Scene.offsetY++;
            if (elapsed > 13000L)
                return false;
        } else {
            if (this.sizeA > 0)
                this.sizeA--;
            if (this.sizeB > 0)
                this.sizeB--;
            Scene.sizeX = 18 + this.sizeA;
            Scene.sizeY = 18 + this.sizeB;
            Scene.speed -= 2;
            // textY starts at 180 and rises one pixel a frame to half of limit; textX goes from
            // -50 to 4 in 54 frames.
            if (this.textY > Scene.limit / 2)
                this.textY--;
            if (this.textX < 4)
                this.textX++;
        }
        this.rowOffset--;
        // rowOffset cycles from 0 down to -28, so the blocks, 30 pixels apart, scroll up one pixel
        // a frame.
        if (this.rowOffset == -29)
            this.rowOffset = 0;
        draw();
        super.flush();
        return true;
    }
}
