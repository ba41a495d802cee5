/*
 * Draws a spiral of 27 filled triangles that spin and finally fade to white. init builds the flat
 * triangles once. Each update refreshes the rotation from angle, then transforms and projects all
 * 81 corners into triangles. draw fills each triangle from six of those ints. After ten seconds
 * the colour steps toward white, and update returns false once it gets there.
 */
package app.demo;

import javax.microedition.lcdui.Graphics;

import app.render.PolygonRenderer;
import app.render.TrigTables;

public class TunnelScene extends Scene {
    int rotation[] = {
            65536, 0, 0, 0, 65536, 0, 0, 0, 65536, 0, 0, 30 * 65536
    };
    int segments = 9 * 3;
    int vertices[] = new int[600];
    int transformed[] = new int[600];
    /**
     * Holds projected corners as x, y pairs; draw reads 6 per triangle, 162 of the 400 ints.
     */
    int triangles[] = new int[400];
    int p0[] = {
            1966080, 0
    };
    int p1[] = {
            3932160, 1966080
    };
    int p2[] = {
            0, 3932160
    };
    int fps;
    int angle = 0;
    int color = 0;
    long lastFpsTime;
    long startTime;
    long frameCount = 0L;

    public void init() {
        int[] vertices = this.vertices;
        int theta = 0;
        int index = 0;
        // Each triangle has its tip at radius on angle theta and its base corners at radius - 20
        // on theta - 30 and theta + 30. theta steps by 90 and radius shrinks by 4, from 120 for
        // the first triangle to 16 for the last.
        int radius = 30 * 4;
        // Each segment is a triangle, turned and shrunk a little further along the spiral
        for (int i = 0; i < this.segments; i++) {
            vertices[index++] = radius * TrigTables.sin(theta) >> 16;
            vertices[index++] = radius * TrigTables.cos(theta) >> 16;
            // Every z is 0, so the spiral is flat until the rotation is applied.
            vertices[index++] = 0;
            vertices[index++] = ((radius - 20) * TrigTables.sin(theta - 30) >> 16);
            vertices[index++] = ((radius - 20) * TrigTables.cos(theta - 30) >> 16);
            vertices[index++] = 0;
            vertices[index++] = ((radius - 20) * TrigTables.sin(theta + 30) >> 16);
            vertices[index++] = ((radius - 20) * TrigTables.cos(theta + 30) >> 16);
            vertices[index++] = 0;
            theta += 90;
            radius -= 4;
        }
        this.lastFpsTime = System.currentTimeMillis();
        this.frameCount = 0L;
        super.phase = 0;
        this.startTime = this.lastFpsTime;
    }

    private void draw() {
        Scene.screen.setColor(0xFFFFFF);
        Scene.screen.fillRect(0, 0, Scene.width, Scene.height);
        Scene.screen.setClip(0, 0, Scene.width, Scene.height);
        Scene.screen.setColor(this.color);
        int index = 0;
        for (int i = 0; i < this.segments; i++) {
            // p0, p1 and p2 are reused as the three 2D corners; their initial values are
            // always overwritten here first.
            this.p0[0] = this.triangles[index++];
            this.p0[1] = this.triangles[index++];
            this.p1[0] = this.triangles[index++];
            this.p1[1] = this.triangles[index++];
            this.p2[0] = this.triangles[index++];
            this.p2[1] = this.triangles[index++];
            PolygonRenderer.fillTriangle(Scene.screen, this.p0, this.p1, this.p2, Scene.width, Scene.height);
        }
        Scene.screen.setColor(0, 0, 0);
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
        TrigTables.fillScale(this.rotation, this.angle);
        // The last transform entry is set to 100.0 (6553600) after fillScale, on every frame.
        this.rotation[11] = 6553600;
        this.angle += 4;
        TrigTables.transformPoints(this.vertices, this.transformed, this.rotation, this.segments * 3);
        TrigTables.projectPoints(this.transformed, this.triangles, this.segments * 3, Scene.width, Scene.height);
        // After ten seconds fade the triangles towards white, then end the scene
        if (System.currentTimeMillis() - this.startTime > 10000L) {
            // The test comes before the step, so the frame that turns white is still drawn, and
            // the next update returns false without drawing.
            if (this.color == 0xFFFFFF)
                return false;
            // Black reaches white after exactly 51 steps, and offsetX
            // slides 3 pixels on each of them.
            this.color += 0x050505;
            Scene.offsetX -= 3;
        }
        draw();
        Scene.speed -= 2;
        super.updateFrame();
        super.flush();
        return true;
    }
}
