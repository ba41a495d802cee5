/*
 * Runs a one-pass drawing benchmark and shows each elapsed time in milliseconds on a white band
 * near the top, waiting five seconds after each result. init loads an image and fills chunkyBuffer
 * with one int per screen pixel. update then times four tasks in turn: 1000 random flat triangles
 * through PolygonRenderer.fillTriangle, 1500 frames of clearing the screen and drawing the image
 * at a bouncing offset, one drawPixels call on chunkyBuffer and one drawScaledPixels call on it.
 * init must run first, since update reads the image and the buffer it creates.
 */
package app.demo;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.render.PolygonRenderer;

public class BenchmarkDemo extends Scene
{
    int state = 0;
    /**
     * Vertex arrays reused for every triangle; update overwrites both coordinates before each
     * fillTriangle call, so these start values are never drawn.
     */
    int[] p0 = new int[]{0x1E0000, 0};
    int[] p1 = new int[]{0x3C0000, 0x1E0000};
    int[] p2 = new int[]{0, 0x3C0000};
    int n = 1000;
    /**
     * Seven ints per triangle: a 24-bit color, then x and y of three vertices in 16.16 fixed
     * point.
     */
    int[] rnd = new int[n*7];
    Image zucc1;
    int[] chunkyBuffer;
    long last;
    long startTime = 0;
    static Random r = new Random();
    /**
     * Image offset and per-frame velocity for the scroll test; as fields they carry over between
     * update calls.
     */
    int x = 0;
    int y = 0;
    int vx = 1, vy = 2;
    
    public BenchmarkDemo()
    {
    }
    
    public void init()
    {
    	try
    	{
            zucc1 = Image.createImage("/zucc1.png");
    	}
        catch(Exception e)
        {
        }
        chunkyBuffer = new int[width * height];
        for(int i = 0; i < height; i++)
        {
            for(int j = 0; j < width; j++)
            {
                // Row index goes into the upper 16 bits and column into the lower ones, so row 2,
                // column 5 stores 0x20005.
                chunkyBuffer[i * width + j] = i << 16 | j;
            }
        }
        frameCount = 0;
    }

    private void pause()
    {
        try
        {
            // Keeps the result text on screen for five seconds; an interruption only ends the wait
            // early.
            Thread.sleep(5000L);
        }
        catch(Exception _ex)
        {
        }
    }
    
    public boolean update()
    {
    	// Every random value is made before startTime is read, so only the drawing is timed.
    	int count = 0;
        for(int i = 0; i < n; i++)
        {
            // Masking keeps the low 24 bits, a 0xRRGGBB color.
            rnd[count++] = r.nextInt()&0xFFFFFF;
            // The sign bit is cleared before the %, so x falls in 0..width-1 before the shift to
            // 16.16.
            rnd[count++] = ((r.nextInt() & 0x7FFFFFFF) % width) << 16;
            rnd[count++] = ((r.nextInt() & 0x7FFFFFFF) % height) << 16;
            rnd[count++] = ((r.nextInt() & 0x7FFFFFFF) % width) << 16;
            rnd[count++] = ((r.nextInt() & 0x7FFFFFFF) % height) << 16;
            rnd[count++] = ((r.nextInt() & 0x7FFFFFFF) % width) << 16;
            rnd[count++] = ((r.nextInt() & 0x7FFFFFFF) % height) << 16;
        }
        g.setColor(0xffffff);
        g.fillRect(0, 20, width, 27);
        g.setColor(0);
        // Both strings use y 30: the first sits on it as a baseline and the second hangs below it,
        // giving two centered lines.
        g.drawString("rendering " + n, width >> 1, 30, Graphics.BASELINE | Graphics.HCENTER);
        g.drawString("random triangles", width >> 1, 30, Graphics.TOP | Graphics.HCENTER);
        flush();
        startTime = System.currentTimeMillis();
        count = 0;
        for(int i = 0; i < n; i++)
        {
            g.setColor(rnd[count++]);
            p0[0] = rnd[count++];
            p0[1] = rnd[count++];
            p1[0] = rnd[count++];
            p1[1] = rnd[count++];
            p2[0] = rnd[count++];
            p2[1] = rnd[count++];
            PolygonRenderer.fillTriangle(g, p0, p1, p2, width, height);
        }
        long fillTime = System.currentTimeMillis() - startTime;
        g.setColor(0xffffff);
        g.fillRect(0, 20, width, 12);
        g.setColor(0);
        g.drawString("total time: " + fillTime + " ms", width >> 1, 30, Graphics.BASELINE | Graphics.HCENTER);
        flush();
        pause();
        startTime = System.currentTimeMillis();
        for(int i = 0; i < 1500; i++)
        {
            // Keeps x and y within -120..120 and reverses velocity at each edge; from x 120 with
            // vx 1, x moves to 121, is clamped to 120 on the next frame with vx now -1, and ends
            // that frame at 119.
            if(x < -120)
            {
               x = -120;
               vx = -vx;
            }
            if(x > 120)
            {
               x = 120;
               vx = -vx;
            }
            if(y < -120)
            {
               y = -120;
               vy = -vy;
            }
            if(y > 120)
            {
               y = 120;
               vy = -vy;
            }
            x += vx;
            y += vy;
            g.setColor(0xffffff);
            g.fillRect(0,0,width,height);
            g.drawImage(zucc1, x, y, 0);
            flush();
        }
        long scrollTime = System.currentTimeMillis() - startTime;
        g.setColor(0xffffff);
        g.fillRect(0, 20, width, 12);
        g.setColor(0);
        g.drawString("scroll time: " + scrollTime + " ms", width >> 1, 30, Graphics.BASELINE | Graphics.HCENTER);
        flush();
        pause();
        startTime = System.currentTimeMillis();
        PolygonRenderer.drawPixels(chunkyBuffer, g, width, height);
        long chunkyTime = System.currentTimeMillis() - startTime;
        g.setColor(0xffffff);
        g.fillRect(0, 20, width, 12);
        g.setColor(0);
        g.drawString("chunky time: " + chunkyTime + " ms", width >> 1, 30, Graphics.BASELINE | Graphics.HCENTER);
        flush();
        pause();
        startTime = System.currentTimeMillis();
        PolygonRenderer.drawScaledPixels(chunkyBuffer, g, width, height, 0, 0);
        long chunky2Time = System.currentTimeMillis() - startTime;
        g.setColor(0xffffff);
        g.fillRect(0, 20, width, 12);
        g.setColor(0);
        g.drawString("chunky2 time: " + chunky2Time + " ms", width >> 1, 30, Graphics.BASELINE | Graphics.HCENTER);
        flush();
        pause();
        // Always false, once every test has run.
        return false;
    }
}
