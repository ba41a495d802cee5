/*
 * Draws a textured cube for about 20 seconds, rebuilding its transform from an advancing angle
 * each frame. update fills matrix through TrigTables, transforms the cube's 36 vertices into
 * polygon and projects them into s_polygon. drawScene then copies each triangle's screen corners
 * and texture coordinates into the shared p0, p1 and p2 arrays and textures the front-facing ones
 * with PolygonRenderer.
 */
package app.demo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.render.PolygonRenderer;
import app.render.TrigTables;

public class TexturedCubeDemo extends Scene
{
    Image texture;
    int[] matrix = new int[]{65536, 0, 0, 0, 65536, 0, 0, 0, 65536, 0, 0, 0x1e0000};
    int[] matrix2 = new int[]{65536, 0, 0, 0, 65536, 0, 0, 0, 65536, 0, 0, 0x1e0000};
    int polygon_count = 12;
    int[] polygon = new int[600];
    int[] s_polygon = new int[400];
    /**
     * Corner layout is x, y, u, v; drawScene overwrites all four before each draw.
     */
    int[] p0 = new int[]{0x1e0000, 0, 0, 0};
    int[] p1 = new int[]{0x3c0000, 0x1e0000, 0, 0x400000};
    int[] p2 = new int[]{0, 0x3c0000, 0x400000, 0x400000};
    /**
     * Six u, v values per triangle: each face's two triangles get corners at 0 and 0x400000.
     */
    int[] uv = new int[]{
    	0, 0, 0, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0, 0, 0,
    	0, 0, 0, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0, 0, 0,
    	0, 0, 0, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0, 0, 0,
    	0, 0, 0, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0, 0, 0,
    	0, 0, 0, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0, 0, 0,
    	0, 0, 0, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0x400000, 0, 0, 0};
    /**
     * Twelve triangles of three x, y, z vertices, two per face of a cube with corners at plus or
     * minus 40.
     */
    int[] cube = new int[]{
    	-40, -40, -40, -40, 40, -40, 40, 40, -40,
    	40, 40, -40, 40, -40, -40, -40, -40, -40,
    	40, -40, -40, 40, 40, -40, 40, 40, 40,
    	40, 40, 40, 40, -40, 40, 40, -40, -40,
    	40, -40, 40, 40, 40, 40, -40, 40, 40,
    	-40, 40, 40, -40, -40, 40, 40, -40, 40,
    	-40, -40, 40, -40, 40, 40, -40, 40, -40,
    	-40, 40, -40, -40, -40, -40, -40, -40, 40,
    	-40, -40, 40, -40, -40, -40, 40, -40, -40,
    	40, -40, -40, 40, -40, 40, -40, -40, 40,
    	-40, 40, -40, -40, 40, 40, 40, 40, 40,
    	40, 40, 40, 40, 40, -40, -40, 40, -40};
    int frameRate;
    int angle = 0;
    long start;
    long last;
    long tick = 0;
    
    public void init()
    {
    	try
    	{
            texture = Image.createImage("/zucc2.png");
    	}
        catch(Exception e)
        {
        	System.out.println("not found!");
        }
        tick = 0;
        frameCount = 0;
        last = System.currentTimeMillis();
        start = last;
    }
    
    private void drawScene()
    {
        g.setClip(0, 0, width, height);
        g.setColor(0x00ff9900);
        g.fillRect(0,0,width,height);
        int count = 0;
        int index = 0;
        for (int i = 0; i < polygon_count; i++)
        {
            p0[0] = s_polygon[count++];
            p0[1] = s_polygon[count++];
            p1[0] = s_polygon[count++];
            p1[1] = s_polygon[count++];
            p2[0] = s_polygon[count++];
            p2[1] = s_polygon[count++];
            p0[2] = uv[index++];
            p0[3] = uv[index++];
            p1[2] = uv[index++];
            p1[3] = uv[index++];
            p2[2] = uv[index++];
            // The culling test uses whole pixels: corners (0,0), (10,0), (0,10) give 10*10 - 0*0 =
            // 100, so that triangle is skipped.
            p2[3] = uv[index++];
            // back-face culling: only triangles with negative screen-space winding are drawn
            if ( ((p1[0] >> 16) - (p0[0] >> 16)) * ((p2[1] >> 16) - (p0[1] >> 16)) - ((p2[0] >> 16) - (p0[0] >> 16)) * ((p1[1] >> 16) - (p0[1] >> 16)) < 0 )
            	PolygonRenderer.fillTexturedTriangle(g, p0, p1, p2, width, height, texture);
        }
        g.setClip(0, 0, width, height);
        g.setColor(0, 0, 0);
        g.drawString("fps:" + frameRate, width >> 1, height - 1, Graphics.BASELINE | Graphics.HCENTER);
    }
    
    public boolean update()
    {
        if(tick == 10)
        {
        	long time = System.currentTimeMillis();
        	long dt = time - last;
        	if (dt != 0)
        		frameRate = (int)(tick * 1000 / dt);
        	tick = 0;
        	last = time;
        }
        tick++;
        TrigTables.fillColumn(matrix, angle);
        TrigTables.fillRow(matrix2, angle);
        // The product is written back into matrix, so matrix[11] is set afterwards to the same
        // value every frame.
        TrigTables.multiply(matrix, matrix2, matrix);
        matrix[11] = 0xa00000;
        angle += 8;
        TrigTables.transformPoints(cube, polygon, matrix, polygon_count*3);
        TrigTables.projectPoints(polygon, s_polygon, polygon_count*3, width, height);
        // The time check comes before drawing, so the frame that passes 20 seconds is transformed
        // but not shown.
        if (System.currentTimeMillis() - start > 20000)
        	return false;
        drawScene();
        flush();
        return true;
    }
}
