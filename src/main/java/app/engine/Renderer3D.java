/*
 * Keeps meshes as nodes in a flat list addressed by index, with links forming a tree under the
 * origin node. A frame runs clear, transform, project, draw in that order. transform walks the
 * tree from the origin, composing each node's transform with its parent's and writing camera-space
 * points. project turns those points into 16.16 screen pairs with TrigTables. draw joins them with
 * PolygonRenderer.
 */
package app.engine;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.render.PolygonRenderer;
import app.render.TrigTables;

/**
 * Wireframe renderer for a hierarchy of nodes. Each node has its own transform (12 ints, 16.16,
 * laid out as in TrigTables) and may hold a mesh of vertex triples and edges.
 */
public class Renderer3D {
    /** The colour the edges are drawn in. */
    public int fillColor = 0;
    private final int width;
    private final int height;
    private final Graphics graphics;
    private int background;
    private int origin;
    private final Vector nodes = new Vector();

    private static class Node {
        /**
         * Starts as the identity with no translation, so a node never given setVertex passes its
         * parent's transform on unchanged.
         */
        final int matrix[] = {
                65536, 0, 0, 0, 65536, 0, 0, 0, 65536, 0, 0, 0
        };
        final Vector children = new Vector();
        int vertices[];
        int edges[];
        // camera-space vertex triples and their screen pairs
        int points[];
        int screen[];
    }

    /** Draws on graphics, the Graphics of image, within width x height. */
    public Renderer3D(int width, int height, Image image, Graphics graphics) {
        this.width = width;
        this.height = height;
        this.graphics = graphics;
    }

    public void setBackground(int r, int g, int b) {
        // Each component is expected in 0..255; (255, 255, 255) packs to 0xFFFFFF.
        this.background = r << 16 | g << 8 | b;
    }

    /** A node with a transform only. */
    public int addPoint() {
        return addPoints(null, null);
    }

    /** A node holding 16.16 x, y, z vertex triples and pairs of vertex indices as edges. */
    public int addPoints(int vertices[], int edges[]) {
        Node node = new Node();
        node.vertices = vertices;
        node.edges = edges;
        if (vertices != null) {
            node.points = new int[vertices.length];
            // One x, y pair per vertex triple, so six vertex ints give four screen ints.
            node.screen = new int[vertices.length / 3 * 2];
        }
        this.nodes.addElement(node);
        // Indices count from 0 in the order nodes are added. link, setOrigin and setVertex take
        // these indices.
        return this.nodes.size() - 1;
    }

    private Node node(int index) {
        return (Node) this.nodes.elementAt(index);
    }

    public void setOrigin(int node) {
        // Until this is called, the origin is index 0, the first node added.
        this.origin = node;
    }

    public void link(int parent, int child) {
        node(parent).children.addElement(node(child));
    }

    /** Copies m as the node's own transform. */
    public void setVertex(int node, int m[]) {
        System.arraycopy(m, 0, node(node).matrix, 0, 12);
    }

    public void clear() {
        this.graphics.setColor(this.background);
        this.graphics.fillRect(0, 0, this.width, this.height);
    }

    /**
     * Takes every mesh into camera space. (ax, ay, az) and (bx, by, bz) are the first two rows of
     * the camera's rotation, the third is their cross product, and (x, y, z) is added after it.
     */
    public void transform(int x, int y, int z, int ax, int ay, int az, int bx, int by, int bz) {
        // The third row is a x b shifted back to 16.16. With a = (1, 0, 0) and b = (0, 1, 0) it is
        // (0, 0, 65536), so the camera only translates.
        int camera[] = {
                ax, ay, az, bx, by, bz,
                (int) ((long) ay * bz - (long) az * by >> 16),
                (int) ((long) az * bx - (long) ax * bz >> 16),
                (int) ((long) ax * by - (long) ay * bx >> 16),
                x, y, z
        };
        // Only nodes reachable from the origin get fresh camera-space points. A node linked under
        // two parents keeps the points from the last visit.
        place(node(this.origin), camera);
    }

    // Composes the parent's transform with the node's own, then goes on down to its children.
    private void place(Node node, int parent[]) {
        int m[] = new int[12];
        TrigTables.multiply(parent, node.matrix, m);
        // multiply wrote only m's 3x3 part. Here the node's translation is turned by the parent's
        // rotation and added to the parent's translation, completing m.
        apply(parent, node.matrix[9], node.matrix[10], node.matrix[11], m, 9);
        if (node.vertices != null)
            for (int i = 0; i < node.vertices.length; i += 3)
                apply(m, node.vertices[i], node.vertices[i + 1], node.vertices[i + 2], node.points, i);
        for (int i = 0; i < node.children.size(); i++)
            place((Node) node.children.elementAt(i), m);
    }

    // Writes m times the 16.16 point (x, y, z) plus m's translation to out at index o.
    private static void apply(int m[], int x, int y, int z, int out[], int o) {
        // The products are taken in long and shifted back by 16, so a 16.16 by 16.16 product stays
        // 16.16 without overflowing int.
        out[o] = (int) ((long) m[0] * x + (long) m[1] * y + (long) m[2] * z >> 16) + m[9];
        out[o + 1] = (int) ((long) m[3] * x + (long) m[4] * y + (long) m[5] * z >> 16) + m[10];
        out[o + 2] = (int) ((long) m[6] * x + (long) m[7] * y + (long) m[8] * z >> 16) + m[11];
    }

    public void project() {
        // Every mesh node is projected, whether or not it is linked under the origin.
        for (int i = 0; i < this.nodes.size(); i++) {
            Node node = node(i);
            if (node.vertices != null)
                TrigTables.projectPoints(node.points, node.screen, node.vertices.length / 3, this.width, this.height);
        }
    }

    /** Draws every mesh's edges in fillColor. */
    public void draw() {
        this.graphics.setColor(this.fillColor);
        for (int i = 0; i < this.nodes.size(); i++) {
            Node node = node(i);
            if (node.vertices != null)
                PolygonRenderer.drawLines(this.graphics, node.screen, node.edges);
        }
    }
}
