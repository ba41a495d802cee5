/*
 * Supplies the fixed-point maths of the 3D code: a sine table built once at class load, three
 * rotation fills, 3x3 multiplication and two point passes. A point goes through a matrix into
 * camera space, then projectPoints turns it into screen coordinates.
 */
package app.render;

/**
 * Fixed-point trigonometry, rotation matrices and perspective projection. Values are 16.16: 65536
 * is 1.0. Angles run 1024 steps per turn. A matrix is 12 ints: a row-major 3x3 rotation in 0..8,
 * then the translation x, y, z in 9..11.
 */
public class TrigTables {
    private static final int SINE[] = new int[1024];

    static {
        for (int i = 0; i < 1024; i++)
            SINE[i] = (int) Math.floor(Math.sin(i * Math.PI / 512) * 65536 + 0.5);
    }

    /** Any angle wraps to one turn, negative ones included. */
    public static int sin(int a) {
        // The mask keeps the low ten bits, so -256 reads entry 768, which is -65536.
        return SINE[a & 1023];
    }

    public static int cos(int a) {
        // A quarter turn ahead of sine: cos(0) reads entry 256.
        return SINE[(a + 256) & 1023];
    }

    /** Rotation by a about the x axis; the translation is left as it is. */
    public static void fillRow(int m[], int a) {
        fill(m, 65536, 0, 0, 0, cos(a), -sin(a), 0, sin(a), cos(a));
    }

    /** Rotation by a about the y axis. */
    public static void fillColumn(int m[], int a) {
        fill(m, cos(a), 0, sin(a), 0, 65536, 0, -sin(a), 0, cos(a));
    }

    /** Rotation by a about the z axis, scaled by 1 + sin(a) / 4. */
    public static void fillScale(int m[], int a) {
        // For a = 256, k = 65536 + 16384 = 81920 (1.25), c = 0 and s = 81920. So x is sent to y
        // and scaled by 1.25.
        final int k = 65536 + (sin(a) >> 2);
        final int c = (int) ((long) cos(a) * k >> 16);
        final int s = (int) ((long) sin(a) * k >> 16);
        fill(m, c, -s, 0, s, c, 0, 0, 0, k);
    }

    private static void fill(int m[], int m0, int m1, int m2, int m3, int m4, int m5, int m6, int m7, int m8) {
        m[0] = m0;
        m[1] = m1;
        m[2] = m2;
        m[3] = m3;
        m[4] = m4;
        m[5] = m5;
        m[6] = m6;
        m[7] = m7;
        m[8] = m8;
    }

    /** The 3x3 part of out becomes a x b; out may be a or b. */
    public static void multiply(int a[], int b[], int out[]) {
        // Results go to a temporary first, so when out is a or b no operand entry is overwritten
        // before it is read. Entries 9 to 11 of out are untouched.
        final int t[] = new int[9];
        for (int i = 0; i < 9; i++) {
            final int r = i / 3 * 3;
            final int c = i % 3;
            t[i] = (int) ((long) a[r] * b[c] + (long) a[r + 1] * b[c + 3] + (long) a[r + 2] * b[c + 6] >> 16);
        }
        System.arraycopy(t, 0, out, 0, 9);
    }

    /** Whole-number x, y, z triples become m times the point plus the translation, in 16.16. */
    public static void transformPoints(int in[], int out[], int m[], int count) {
        for (int i = 0, j = count * 3; i < j; i += 3) {
            final int x = in[i];
            final int y = in[i + 1];
            final int z = in[i + 2];
            // The inputs are whole numbers, so multiplying them by the 16.16 matrix already yields
            // 16.16 and no shift is needed.
            out[i] = m[0] * x + m[1] * y + m[2] * z + m[9];
            out[i + 1] = m[3] * x + m[4] * y + m[5] * z + m[10];
            out[i + 2] = m[6] * x + m[7] * y + m[8] * z + m[11];
        }
    }

    /**
     * 16.16 x, y, z triples become 16.16 screen x, y pairs: focal length width, centred on the
     * screen, y growing downward. A point nearer than 1.0, at or behind the viewer included, is
     * not divided and goes off the screen at (-1, -1).
     */
    public static void projectPoints(int in[], int out[], int count, int width, int height) {
        for (int i = 0, o = 0, j = count * 3; i < j; i += 3) {
            final long z = in[i + 2];
            // This also keeps the divisor at 65536 or more, so the division below is never by
            // zero.
            if (z < 65536) {
                out[o++] = -65536;
                out[o++] = -65536;
                continue;
            }
            // width << 15 is half the width in 16.16. For x 10, z 100 and width 176, the second
            // term is 17.6 pixels, so the point lands at 105.6.
            out[o++] = (width << 15) + (int) (((long) in[i] * width << 16) / z);
            // The y scale also uses width, so pixels stay square; a positive camera y goes down
            // the screen.
            out[o++] = (height << 15) + (int) (((long) in[i + 1] * width << 16) / z);
        }
    }
}
