/*
 * Server stand-in (tests only): draws the promotion QR code the server hands out as
 * qrcode_image — a QR code (byte mode, error correction level L, versions 1–5, mask 0) of a
 * short text, as a grey-scale PNG.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class QrCode {
    /** Data and error-correction codewords of versions 1–5 at level L (one block each). */
    private static final int[] DATA = {0, 19, 34, 55, 80, 108};
    private static final int[] ECC = {0, 7, 10, 15, 20, 26};

    private QrCode() {
    }

    /** The modules of the text's QR code, [y][x], true = dark. */
    public static boolean[][] encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int version = 1;
        while (version <= 5 && DATA[version] < bytes.length + 2) {
            version++;
        }
        if (version > 5) {
            throw new IllegalArgumentException("text too long for a QR code here: " + text);
        }
        int size = 17 + 4 * version;
        boolean[][] dark = new boolean[size][size];
        boolean[][] fixed = new boolean[size][size];
        for (int i = 0; i < size; i++) {
            set(dark, fixed, 6, i, i % 2 == 0);
            set(dark, fixed, i, 6, i % 2 == 0);
        }
        finder(dark, fixed, 3, 3);
        finder(dark, fixed, size - 4, 3);
        finder(dark, fixed, 3, size - 4);
        if (version > 1) {
            int p = size - 7;
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    set(dark, fixed, p + dx, p + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }
        format(dark, fixed, size);
        place(dark, fixed, size, codewords(bytes, version));
        return dark;
    }

    /** The QR code as a PNG: scale pixels a module, with a four-module light margin. */
    public static byte[] png(String text, int scale) {
        boolean[][] modules = encode(text);
        int side = (modules.length + 8) * scale;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < side; y++) {
                    z.write(0);
                    for (int x = 0; x < side; x++) {
                        int my = y / scale - 4;
                        int mx = x / scale - 4;
                        boolean on = my >= 0 && mx >= 0 && my < modules.length && mx < modules.length && modules[my][mx];
                        z.write(on ? 0 : 255);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(side);
            h.writeInt(side);
            h.write(new byte[]{8, 0, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static void set(boolean[][] dark, boolean[][] fixed, int x, int y, boolean on) {
        dark[y][x] = on;
        fixed[y][x] = true;
    }

    /** A finder pattern centred at (cx, cy) with its light separator. */
    private static void finder(boolean[][] dark, boolean[][] fixed, int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int x = cx + dx;
                int y = cy + dy;
                if (x >= 0 && y >= 0 && x < dark.length && y < dark.length) {
                    int d = Math.max(Math.abs(dx), Math.abs(dy));
                    set(dark, fixed, x, y, d != 2 && d != 4);
                }
            }
        }
    }

    /** Format information for level L and mask 0, both copies, and the dark module. */
    private static void format(boolean[][] dark, boolean[][] fixed, int size) {
        int data = 1 << 3;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            set(dark, fixed, 8, i, bit(bits, i));
        }
        set(dark, fixed, 8, 7, bit(bits, 6));
        set(dark, fixed, 8, 8, bit(bits, 7));
        set(dark, fixed, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            set(dark, fixed, 14 - i, 8, bit(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            set(dark, fixed, size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            set(dark, fixed, 8, size - 15 + i, bit(bits, i));
        }
        set(dark, fixed, 8, size - 8, true);
    }

    private static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }

    /** Byte-mode data, terminator and padding, then its Reed-Solomon codewords. */
    private static byte[] codewords(byte[] text, int version) {
        int capacity = DATA[version];
        byte[] all = new byte[capacity + ECC[version]];
        long buffer = 0;
        int bits = 0;
        int n = 0;
        int[] values = new int[text.length + 2];
        int[] widths = new int[text.length + 2];
        values[0] = 0b0100;
        widths[0] = 4;
        values[1] = text.length;
        widths[1] = 8;
        for (int i = 0; i < text.length; i++) {
            values[i + 2] = text[i] & 0xff;
            widths[i + 2] = 8;
        }
        for (int i = 0; i < values.length; i++) {
            buffer = buffer << widths[i] | values[i];
            bits += widths[i];
            while (bits >= 8) {
                all[n++] = (byte) (buffer >>> (bits - 8));
                bits -= 8;
            }
        }
        if (bits > 0) {
            all[n++] = (byte) (buffer << (8 - bits));
        }
        for (int pad = 0; n < capacity; pad++) {
            all[n++] = (byte) (pad % 2 == 0 ? 0xEC : 0x11);
        }
        int degree = ECC[version];
        int[] generator = new int[degree];
        generator[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                generator[j] = multiply(generator[j], root) ^ (j + 1 < degree ? generator[j + 1] : 0);
            }
            root = multiply(root, 2);
        }
        int[] remainder = new int[degree];
        for (int i = 0; i < capacity; i++) {
            int factor = (all[i] & 0xff) ^ remainder[0];
            System.arraycopy(remainder, 1, remainder, 0, degree - 1);
            remainder[degree - 1] = 0;
            for (int j = 0; j < degree; j++) {
                remainder[j] ^= multiply(generator[j], factor);
            }
        }
        for (int j = 0; j < degree; j++) {
            all[capacity + j] = (byte) remainder[j];
        }
        return all;
    }

    /** Product in GF(2^8) modulo x^8 + x^4 + x^3 + x^2 + 1. */
    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    /** The codewords in the zig-zag order, then mask 0 over every data module. */
    private static void place(boolean[][] dark, boolean[][] fixed, int size, byte[] data) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!fixed[y][x]) {
                        if (i < data.length * 8) {
                            dark[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                            i++;
                        }
                        if ((x + y) % 2 == 0) {
                            dark[y][x] = !dark[y][x];
                        }
                    }
                }
            }
        }
    }
}
