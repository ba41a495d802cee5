/*
 * Draws eight wireframe cubes with Renderer3D, each hung under its own node below one shared
 * origin node. init registers the nodes and cube meshes and links them. Each update rewrites every
 * node's 12-int transform, sets the camera, then projects and draws. For the first ten seconds the
 * shared Scene size fields pulse. After that the sizes settle toward 10, the offsets move toward
 * 100, and the renderer's fill colour is stepped until update returns false.
 */
package app.demo;

import app.engine.Renderer3D;
import app.render.TrigTables;

public class CubeScene extends Scene {
    Renderer3D renderer;
    // Cube corners in 16.16 fixed point
    int vertices[] = {
            -655360, 655360, 655360, 655360, 655360, 655360, 655360, -655360,
            655360, -655360, -655360, 655360, -655360, 655360, -655360, 655360,
            655360, -655360, 655360, -655360, -655360, -655360, -655360, -655360
    };
    // Pairs of vertex indices forming the cube's edges
    int edges[] = {
            0, 1, 1, 2, 2, 3, 3, 0, 4, 5, 5, 6, 6, 7, 7, 4, 0, 4, 1, 5, 3, 7, 2, 6
    };
    // 3x3 matrix followed by a translation vector
    int transform[] = {
            0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x10000, 0, 0, 0
    };
    int projected[] = new int[12];
    int frame = 0;
    int sequence = 0;
    int origin;
    int corner1;
    int corner2;
    int corner3;
    int corner4;
    int corner5;
    int corner6;
    int corner7;
    int corner8;
    long startTime;
    boolean growing = true;
    private int offset = 0;
    private int zoom = 10 * 64 * 1024;
    private int angle = 0;
    private int spin = 0;
    private int pulseA = 0;
    private int pulseB = 0;

    public void init() {
        super.phase = 0;
        this.renderer = new Renderer3D(Scene.width, Scene.height, Scene.sharedImage, Scene.screen);
        this.renderer.setBackground(255, 255, 255);
        // Each addPoint result is a handle that is later passed to link and setVertex.
        this.origin = this.renderer.addPoint();
        this.corner1 = this.renderer.addPoint();
        this.corner2 = this.renderer.addPoint();
        this.corner3 = this.renderer.addPoint();
        this.corner4 = this.renderer.addPoint();
        this.corner5 = this.renderer.addPoint();
        this.corner6 = this.renderer.addPoint();
        this.corner7 = this.renderer.addPoint();
        this.corner8 = this.renderer.addPoint();
        // The same 8 corners (each ±655360, so ±10.0) and 12 edges are registered eight times,
        // giving eight identical cubes whose handles are linked below.
        int cube1 = this.renderer.addPoints(this.vertices, this.edges);
        int cube2 = this.renderer.addPoints(this.vertices, this.edges);
        int cube3 = this.renderer.addPoints(this.vertices, this.edges);
        int cube4 = this.renderer.addPoints(this.vertices, this.edges);
        int cube5 = this.renderer.addPoints(this.vertices, this.edges);
        int cube6 = this.renderer.addPoints(this.vertices, this.edges);
        int cube7 = this.renderer.addPoints(this.vertices, this.edges);
        int cube8 = this.renderer.addPoints(this.vertices, this.edges);
        // Build the hierarchy: origin -> corner nodes -> cubes
        this.renderer.setOrigin(this.origin);
        this.renderer.link(this.origin, this.corner1);
        this.renderer.link(this.origin, this.corner2);
        this.renderer.link(this.origin, this.corner3);
        this.renderer.link(this.origin, this.corner4);
        this.renderer.link(this.origin, this.corner5);
        this.renderer.link(this.origin, this.corner6);
        this.renderer.link(this.origin, this.corner7);
        this.renderer.link(this.origin, this.corner8);
        this.renderer.link(this.corner1, cube1);
        this.renderer.link(this.corner2, cube2);
        this.renderer.link(this.corner3, cube3);
        this.renderer.link(this.corner4, cube4);
        this.renderer.link(this.corner5, cube5);
        this.renderer.link(this.corner6, cube6);
        this.renderer.link(this.corner7, cube7);
        this.renderer.link(this.corner8, cube8);
        this.startTime = System.currentTimeMillis();
    }

    public boolean update() {
        this.renderer.clear();
        // frame advances once per node, eight times per update, so each corner node gets its own
        // phase: on update n, corner k uses frame 8n + k - 1.
        TrigTables.fillRow(this.transform, this.frame++);
        // Entries 9 and 10 are the first two translation values. 1966080 is 30.0 and 2621440 is
        // 40.0, so four cubes sit on the diagonals at (±30, ±30) and four on the axes at ±40. They
        // are written after fillRow, so they are what setVertex receives.
        this.transform[9] = 1966080;
        this.transform[10] = 1966080;
        this.renderer.setVertex(this.corner1, this.transform);
        TrigTables.fillRow(this.transform, this.frame++);
        this.transform[9] = -1966080;
        this.transform[10] = 1966080;
        this.renderer.setVertex(this.corner2, this.transform);
        TrigTables.fillRow(this.transform, this.frame++);
        this.transform[9] = -1966080;
        this.transform[10] = -1966080;
        this.renderer.setVertex(this.corner3, this.transform);
        TrigTables.fillRow(this.transform, this.frame++);
        this.transform[9] = 1966080;
        this.transform[10] = -1966080;
        this.renderer.setVertex(this.corner4, this.transform);
        TrigTables.fillRow(this.transform, this.frame++);
        this.transform[9] = 2621440;
        this.transform[10] = 0;
        this.renderer.setVertex(this.corner5, this.transform);
        TrigTables.fillRow(this.transform, this.frame++);
        this.transform[9] = -2621440;
        this.transform[10] = 0;
        this.renderer.setVertex(this.corner6, this.transform);
        TrigTables.fillRow(this.transform, this.frame++);
        this.transform[9] = 0;
        this.transform[10] = 2621440;
        this.renderer.setVertex(this.corner7, this.transform);
        TrigTables.fillRow(this.transform, this.frame++);
        this.transform[9] = 0;
        this.transform[10] = -2621440;
        this.renderer.setVertex(this.corner8, this.transform);
        // The shared transform array is then refilled for the origin from sequence, which steps
        // once per update.
        TrigTables.fillScale(this.transform, this.sequence++);
        this.renderer.setVertex(this.origin, this.transform);
        // zoom is the third argument. It starts at 10.0 and grows by 2.0 a frame, reaching 130.0
        // after 60 updates and holding there. angle is never changed here, so the same cos and sin
        // values are passed each frame.
        this.renderer.transform(0, 0, this.zoom, TrigTables.cos(this.angle), 0, -TrigTables.sin(this.angle), 0, 65536, 0);
        // Move the camera away until the maximum distance is reached
        if (this.zoom < 130 * 64 * 1024)
            this.zoom += 2 * 64 * 1024;
        this.renderer.project();
        this.renderer.draw();
        Scene.speed -= 2;
        super.updateFrame();
        if (this.growing) {
            // With a cosine of 65536, sizeX is 21, and with -65536 it is 7. sizeY spans 11 to 17
            // the same way, and pulseB advances ten times as fast as pulseA.
            Scene.sizeX = ((7 * TrigTables.cos(this.pulseA)) >> 16) + 14;
            Scene.sizeY = ((3 * TrigTables.cos(this.pulseB)) >> 16) + 14;
            this.pulseA++;
            this.pulseB += 10;
        } else {
            // Once the pulse stops, each size steps by 1 toward 10 and then holds there.
            if (Scene.sizeX > 10)
                Scene.sizeX--;
            else if (Scene.sizeX < 10)
                Scene.sizeX++;
            if (Scene.sizeY > 10)
                Scene.sizeY--;
            else if (Scene.sizeY < 10)
                Scene.sizeY++;
            if (Scene.offsetX < 100)
                Scene.offsetX++;
            if (Scene.offsetY < 100)
                Scene.offsetY++;
        }
        super.flush();
        // After ten seconds fade the fill color towards white, then end the scene
        if (System.currentTimeMillis() - this.startTime > 10000L) {
            // growing is cleared after the size handling above, so the switch takes effect from
            // the next update.
            this.growing = false;
            // The scene ends only when fillColor is exactly white.
            if (this.renderer.fillColor == 0xFFFFFF)
                return false;
            // One step on each of red, green and blue.
            this.renderer.fillColor += 0x010101;
        }
        return true;
    }
}
