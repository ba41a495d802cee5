/*
 * Zooms into a texture until the source window closes. init loads the image and a screen-sized
 * off-screen buffer with its Graphics. Each update times frames, calls drawScene, which clears the
 * screen and draws the texture scaled to fill it through drawScaled, and then narrows the window
 * from both ends.
 */
package app.demo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollDemo extends Scene
{
    Image texture;
    Image backBuffer;
    Graphics backGraphics;
    int fps;
    long last;
    long startTime;
    long tick = 0;
    int startX;
    int startY;
    int endX;
    int endY;
    
    public ScrollDemo()
    {
    }
    
    public void init()
    {
        try
        {
            texture = Image.createImage("/zucc2.png");
            backBuffer = Image.createImage(width, height);
            backGraphics = backBuffer.getGraphics();
        }
        catch(Exception e)
        {
        }
        tick = 0;
        frameCount = 0;
        last = System.currentTimeMillis();
        startX = 0;
        startY = 0;
        // Source window in 16.16 pixels, so the first frame maps the whole screen 1:1.
        endX = width << 16;
        endY = height << 16;
        startTime = last;
    }
    
    private void drawScene()
    {
        g.setClip(0, 0, width, height);
        g.setColor(0x00ffffff);
        g.fillRect(0, 0, width, height);
        drawScaled(texture, startX, startY, endX, endY);
        // drawScaled leaves the clip on one row, so it is reset before the fps text.
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.drawString("fps:" + fps, width >> 1, height - 1, Graphics.BASELINE | Graphics.HCENTER);
    }
    
    /**
     * Two-pass scale: each 1-pixel clip column i of backBuffer shows texture column sx >> 16, then
     * each screen row shows backBuffer row sy >> 16. A dx of 65536 is 1:1; smaller steps magnify.
     */
    private void drawScaled(Image texture, int sx, int sy, int ex, int ey)
    {
        int dx = (ex - sx) / width;
        int dy = (ey - sy) / height;
        for(int i = 0; i < width; i++)
        {
            backGraphics.setClip(i, 0, 1, height);
            backGraphics.drawImage(texture, i - (sx >> 16), 0, Graphics.LEFT | Graphics.TOP);
            sx += dx;
        }

        for(int i = 0; i < height; i++)
        {
            g.setClip(0, i, width, 1);
            g.drawImage(backBuffer, 0, i - (sy >> 16), Graphics.LEFT | Graphics.TOP);
            sy += dy;
        }
    }
    
    public boolean update()
    {
        if(tick == 10)
        {
        	long n1 = System.currentTimeMillis();
        	long dt = n1 - last;
        	if (dt != 0)
        		fps = (int)(tick * 1000 / dt);
        	tick = 0;
        	last = n1;
        }
        tick++;
        drawScene();
        flush();
        // The window loses 20000 at each end per frame; at width 128 the x window closes after 420
        // frames, and the scene ends when either axis closes.
        startX += 10000;
        startY += 10000;
        endX -= 10000;
        endY -= 10000;
        if(startX >= endX || startY >= endY)
        	return false;
        return true;
    }
}
