/*
 * Pins down the fixed-point conventions the 3D code relies on: exact quarter-turn table values and
 * wrapping, the axis each fill turns about, that multiply may write over its operand, and where
 * projectPoints puts points in front of and behind the viewer.
 */
package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrigTablesTest {
    static final int ONE = 65536;

    @Test
    public void tableHoldsTheQuarterTurnsAndWrapsAnyAngle() {
        assertEquals(0, TrigTables.sin(0));
        assertEquals(ONE, TrigTables.sin(256));
        assertEquals(0, TrigTables.sin(512));
        assertEquals(-ONE, TrigTables.sin(768));
        assertEquals(ONE, TrigTables.cos(0));
        assertEquals(-ONE, TrigTables.cos(512));
        // -256 and 5 * 1024 + 256 wrap to 768 and 256; -1024 wraps to 0.
        assertEquals(-ONE, TrigTables.sin(-256));
        assertEquals(ONE, TrigTables.sin(5 * 1024 + 256));
        assertEquals(ONE, TrigTables.cos(-1024));
    }

    @Test
    public void eachFillTurnsAPointAQuarterTurnAndKeepsTheTranslation() {
        // Translation (1, 2, 3). The fills write only entries 0 to 8, so the translation carries
        // through all three checks.
        int m[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, ONE, 2 * ONE, 3 * ONE};
        int out[] = new int[3];
        TrigTables.fillRow(m, 256);
        // A quarter turn about x takes (0, 4, 0) to (0, 0, 4), which gives (1, 2, 7) once
        // translated.
        TrigTables.transformPoints(new int[] {0, 4, 0}, out, m, 1);
        assertArrayEquals(new int[] {ONE, 2 * ONE, 7 * ONE}, out);
        TrigTables.fillColumn(m, 256);
        // A quarter turn about y takes (4, 0, 0) to (0, 0, -4), which gives (1, 2, -1).
        TrigTables.transformPoints(new int[] {4, 0, 0}, out, m, 1);
        assertArrayEquals(new int[] {ONE, 2 * ONE, -ONE}, out);
        // a quarter turn about z, scaled by 1 + sin / 4 = 1.25
        TrigTables.fillScale(m, 256);
        // (4, 0, 0) goes to (0, 5, 0), which gives (1, 7, 3).
        TrigTables.transformPoints(new int[] {4, 0, 0}, out, m, 1);
        assertArrayEquals(new int[] {ONE, 7 * ONE, 3 * ONE}, out);
    }

    @Test
    public void multiplyMayWriteIntoItsFirstOperand() {
        int a[] = new int[12];
        int b[] = new int[12];
        TrigTables.fillColumn(a, 256);
        TrigTables.fillRow(b, 256);
        // The y turn times the x turn, written over a; the result must still be the product of the
        // original operands.
        TrigTables.multiply(a, b, a);
        int rotation[] = new int[9];
        System.arraycopy(a, 0, rotation, 0, 9);
        assertArrayEquals(new int[] {0, ONE, 0, 0, 0, -ONE, -ONE, 0, 0}, rotation);
    }

    @Test
    public void pointsProjectAroundTheScreenCentreAndBehindTheViewerOffIt() {
        int m[] = {ONE, 0, 0, 0, ONE, 0, 0, 0, ONE, 0, 0, 100 * ONE};
        int camera[] = new int[9];
        int screen[] = new int[6];
        TrigTables.transformPoints(new int[] {0, 0, 0, 10, -5, 0, 0, 0, -200}, camera, m, 3);
        TrigTables.projectPoints(camera, screen, 3, 176, 208);
        assertEquals(88, screen[0] >> 16);
        assertEquals(104, screen[1] >> 16);
        // focal length 176 at depth 100: 10 across is 17.6 pixels, 5 up is 8.8
        assertEquals(105, screen[2] >> 16);
        assertEquals(95, screen[3] >> 16);
        // The third point sits at camera z 100 - 200 = -100, behind the viewer, so both of its
        // coordinates are -65536.
        assertTrue(screen[4] >> 16 < 0 && screen[5] >> 16 < 0);
    }
}
