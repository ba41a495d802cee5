/*
 * Draws a scrolling height-field landscape under a sky gradient for about 20 seconds. init builds
 * a wrapping 64x64 height map by midpoint displacement, a slope shade map from it and a palette.
 * drawScene then paints 99 terrain rows from near to far through drawTerrainSlice, which samples
 * both maps with bilinear interpolation. screen_row and screen_column carry, per screen column,
 * the topmost y drawn so far and its shade, so each farther row fills only the gap above nearer
 * ones. update measures fps every ten frames and shifts the view along x.
 */
package app.demo;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class PlasmaTerrainDemo extends Scene
{
	private Random rand = new Random();
	private short[] hm;
	private int[] sh;
	private int[] screen_column;
	private int[] screen_row;
	private int[] pal;
	int fps;
	int tx = 0x140000;
	int ty = 0x140000;
	long last;
	long startTime;
	long tick = 0;

    final short GET_COLOR(int c)
    {
        return (short)((c<0 ? 0: (c>255 ? 255: c))&0xFF);
    }
    
    public void init()
    {
        hm = new short[0x1000];
        sh = new int[0x1000];
        hm[0] = 128;
        // midpoint displacement over a wrapping 64x64 height map
        for(int i = 64; i > 1; i >>= 1)
        {
            // Noise range shrinks with the step: for i 64, i1 is 542 and i2 is 271, so a 0..8191
            // random value taken mod 542, minus 271, adds -271..270.
            int i1 = (i << 3) + 30;
            int i2 = i1 >> 1;
            for(int y = 0; y < 64; y += i)
            {
                for(int x = 0; x < 64; x += i)
                {
                    int s00 = hm[(y << 6) + x];
                    // Adding i and masking with 0x3F wraps the last row and column onto the first,
                    // so the map tiles.
                    int s10 = hm[((y + i & 0x3F) << 6) + x];
                    int s01 = hm[(y << 6) + (x + i & 0x3F)];
                    int s11 = hm[((y + i & 0x3F) << 6) + (x + i & 0x3F)];
                    hm[(y << 6) + (x + (i >> 1) & 0x3F)] = GET_COLOR((s00 + s01 >> 1) + ((rand.nextInt() & 0x1FFF) % i1 - i2));
                    hm[((y + (i >> 1) & 0x3F) << 6) + (x + (i >> 1) & 0xFF)] = GET_COLOR(((s00 + s10 + s01 + s11) >> 2) + ((rand.nextInt() & 0x1FFF) % i1 - i2));
                    hm[((y + (i >> 1) & 0x3F) << 6) + x] = GET_COLOR((s00 + s10 >> 1) + ((rand.nextInt() & 0x1FFF) % i1 - i2));
                }

            }

        }

        for(int y = 0; y < 4096; y += 64)
        {
            for(int x = 0; x < 64; x++)
            {
                // Shade is 128 plus four times the rise to the cell one row and one column on,
                // clamped, so a rise of 10 gives 168; y steps by 64, and the 0xFCF mask wraps row
                // 63 to row 0.
                int ov = 128 + (hm[(y + 64 & 0xFCF) + (x + 1 & 0x3F)] - hm[y + x]) * 4;
                if(ov < 0)
                {
                	ov = 0;
                }
                else if(ov > 255)
                {
                    ov = 255;
                }
                sh[y + x] = ov;
            }

        }

        screen_column = new int[width];
        screen_row = new int[width];
        pal = new int[256];
        int c = 0;
        // Only the first 64 of 256 entries are filled, in ramps of 16, 16 and 32, matching the
        // 0..63 range of shade >> 18.
        for(int i = 0; i < 16; i++)
        {
            pal[c++] = 0 + (16 + i) + (32 + i * 4 << 8);
        }

        for(int i= 0; i < 16; i++)
        {
            pal[c++] = (i * 16 << 16) + (32 + i * 2) + (96 + i * 2 << 8);
        }

        for(int i = 0; i < 32; i++)
        {
            pal[c++] = (0xFF << 16) + (64 + i * 5) + (128 + i * 4 << 8);
        }
        last = System.currentTimeMillis();
        tick = 0;
        frameCount = 0;
        startTime = last;
        g.setClip(0, 0, width, height);
    }
    
    private void drawTerrainSlice(int xp, int yp, int xp2, int yp2, int h)
    {
        int dx = (xp2 - xp) / width;
        int dy = (yp2 - yp) / width;
        int bottom = height - 1;
        for(int i = 0; i < width; i++)
        {
            // h1 is the map column, v0 the map row already times 64; h0 and v1 are weights of
            // 255..0 taken from the 8-bit fractions.
            int h1 = (xp >> 16) & 0x3F;
            int h0 = 255 - ((xp >> 8) & 0xFF);
            int v0 = (yp >> 10) & 0xFC0;
            int v1 = 255 - ((yp >> 8) & 0xFF);
            int h1i = h1 + 1 & 0x3F;
            int v1i = v0 + 64 & 0xFC0;
            int s00 = hm[h1 + v0];
            int s01 = hm[h1 + v1i];
            int s0 = h0 * s00 + (256 - h0) * hm[h1i + v0];
            int s1 = h0 * s01 + (256 - h0) * hm[h1i + v1i];
            int height = ((256 - v1) * s1 + v1 * s0) >> 16;
            int l00 = sh[h1 + v0];
            int l01 = sh[h1 + v1i];
            int l0 = h0 * l00 + (256 - h0) * sh[h1i + v0];
            int l1 = h0 * l01 + (256 - h0) * sh[h1i + v1i];
            // At most 255*256*256 = 16,711,680, and >> 18 of that is 63, the last filled palette
            // entry.
            int shade = (l0 * v1 + l1 * (256 - v1));
            // Nearer slices get a larger h: slice 1 passes 5120, so terrain height 255 gives 60 +
            // 637 = 697, while slice 10 passes 512 and gives 60 + 63 = 123.
            int scrh = 60 + ((height * h) >> 11);
            int scrx = i;
            int oldh = screen_row[scrx];
            // Only the span above the topmost y already drawn in this column is filled; dc steps
            // from the new shade toward the shade last stored there, and -1 marks a column with no
            // shade yet, so the first span is flat.
            if(scrh < oldh)
            {
                if(screen_column[scrx] == -1)
                {
                    screen_column[scrx] = shade;
                }
                int dc = (screen_column[scrx] - shade) / (oldh - scrh);
                screen_column[scrx] = shade;
                screen_row[scrx] = scrh;
                do
                {
                    if(scrh >= oldh)
                    {
                        break;
                    }
                    g.setColor(pal[shade >> 18]);
                    shade += dc;
                    g.drawLine(scrx, scrh++, scrx, scrh);
                }
                while(true);
            }
            xp += dx;
            yp += dy;
        }
    }

    private void drawScene()
    {
        g.setColor(0xffffff);
        for(int i = 0; i < 70; i++)
        {
            int c = 255 - i;
            g.setColor((c << 16) + (c << 8) + 255);
            g.drawLine(0, i, width, i);
        }

        for(int i = 0; i < width; i++)
        {
        	screen_row[i] = height;
            screen_column[i] = -1;
        }

        int dx = 0x40000;
        int dy = 0;
        for(int i = 1; i < 100; i++)
        {
            drawTerrainSlice(tx - dx, ty - dy, tx + dx, ty - dy, 0x1400 / i);
            dx += 20000;
            dy += 15000;
        }
        g.setColor(0x000000);
        g.drawString("fps:" + fps, width >> 1, height - 1, Graphics.BASELINE | Graphics.HCENTER);
    }
    
    public boolean update()
    {
        // Every ten frames fps = 10 * 1000 / elapsed ms, so 500 ms gives 20; a dt of 0 keeps the
        // old value.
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
        tx += 0x20000;
        if (System.currentTimeMillis() - startTime > 20000)
        	return false;
        return true;
    }
}
