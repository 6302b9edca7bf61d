/*
 * BitWord holds the last `width` symbols of a nucleotide sequence as two parallel bit planes, one
 * bit per position with the newest symbol in bit 0. next() shifts a symbol in and masks off the
 * oldest, so the word works as a sliding window; set() rebuilds it from a byte array. The
 * comparison methods XOR the planes of two words to mark positions that differ or agree, then sum
 * bit_num over each byte of the result.
 */
package bif.msk.alg;

import bif.msk.util.DataString;

public class BitWord implements
        WordCmp {

    @Override
    public String toString() {
        DataString ds = new DataString();
        return "BitWord:" + width + ds.Out(" AG=%6x", AG) +
                ds.Out(" AT=%6x", AT) + ds.Out(" msk=%x", mask);
    }

// constructors:
    public BitWord() {
    }

    public BitWord(int w) {
        setWidth(w);
    }

    /**
     * Copies all four fields, so the new word keeps the same window and mask without replaying any
     * symbols.
     */
    public BitWord(BitWord bw) {
        width = bw.width;
        AG = bw.AG;
        AT = bw.AT;
        mask = bw.mask;
    }

    public BitWord(byte[] s) {
        set(s);
    }

    public BitWord(String s) {
        set(s.getBytes());
    }

    /**
     * Reads up to w symbols starting at pos, as a window over a longer sequence.
     */
    public BitWord(byte[] s, int pos, int w) {
        set(s, pos, w);
    }

// access methods:
    public int getWidth() {
        return width;
    }

    public int getAG() {
        return AG;
    }

    public int getAT() {
        return AT;
    }

    public int getMask() {
        return mask;
    }

// construction methods:
    public void set(byte[] s) {
        set(s, 0, s.length);
    }

    /**
     *
     * @param w width
     */
    public void set(byte[] s, int pos, int w) {
        // Both planes are cleared first so no symbols from a previous word remain; if the array
        // ends before width symbols, the leading positions stay zero, which is the same encoding
        // as C.
        AG = 0;
        AT = 0;
        setWidth(w);
        for (int i = 0; i < width && i + pos < s.length; i++) {
            next(s[i + pos]);
        }
    }

    /**
     * Width is capped at 32 because each plane is an int; shift-or then builds the mask, e.g.
     * width 3 gives 0b111, 32 gives all bits set, and zero or negative gives 0.
     */
    public void setWidth(int w) {
        width = w;
        if (width > 32) {
            width = 32;
        }
        mask = 0;
        for (int i = 0; i < width; i++) {
            mask <<= 1;
            mask |= 1;
        }
    }

    /**
     * Example for "AGC" at width 3: A sets both planes, G sets only AG, C sets neither, leaving
     * AG=0b110 and AT=0b100.
     */
    public void next(byte b) {
        AG <<= 1;
        AT <<= 1;
        switch (b) {
            case 'A':
            case 'a':
                AG |= 1;
                AT |= 1;
                break;
            case 'G':
            case 'g':
                AG |= 1;
                break;
            case 'T':
            case 't':
                AT |= 1;
                break;
            default:
            // 'C' and any other symbol set no bit
        }
        // Masking discards the symbol that has been shifted past width, which keeps the window at
        // its fixed length.
        AG &= mask;
        AT &= mask;
    }

    public void next(char b) {
        next((byte) b);
    }

// comparisson methods:
    public int gcCount() {
        // A clear AT bit marks G, C or any other symbol; for the "AGC" example x is 0b011.
        int x = (~AT) & mask;
        return bit_num[x & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff];
    }

    public int atCount() {
        int x = (AT);
        return bit_num[x & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff];
    }

    public int gcMatchCount(WordCmp bw) {
        if (bw instanceof BitWord) {
            return gcMatchCount((BitWord) bw);
        }
        return 0;
    }

    public int gcMatchCount(BitWord bw) {
        // A bit survives only where this word's AT bit is clear and both planes agree, so C
        // matched against another unrecognised symbol also counts.
        int x = (~AT) & ~((AT ^ bw.AT) | (AG ^ bw.AG)) & mask;
        return bit_num[x & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff];
    }

    public int mismCount(WordCmp bw) {
        if (bw instanceof BitWord) {
            return mismCount((BitWord) bw);
        }
        // A non-BitWord argument is treated as differing at every position; matchCount below
        // returns 0 for the same case.
        return width;
    }

    public int mismCount(BitWord bw) {
        // A bit is set wherever either plane differs, so A/G, A/T, G/T and any of them against C
        // are all caught.
        int x = ((AT ^ bw.AT) | (AG ^ bw.AG));
        return bit_num[x & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff];
    }

    public int matchCount(WordCmp bw) {
        if (bw instanceof BitWord) {
            return matchCount((BitWord) bw);
        }
        return 0;
    }

    public int matchCount(BitWord bw) {
        int x = ((AT ^ bw.AT) | (AG ^ bw.AG));
        return width - (bit_num[x & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff]);
    }

    public int mismCount3(BitWord bw) {
        int x = ((AT ^ bw.AT) | (AG ^ bw.AG));
        // Only the low three bytes are summed, i.e. the 24 most recent symbols; the 2 and 1
        // variants below use 16 and 8.
        return bit_num[x & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff];
    }

    public int matchCount3(BitWord bw) {
        int x = ((AT ^ bw.AT) | (AG ^ bw.AG));
        // The partial sum is still subtracted from the full width, not from 24.
        return width - (bit_num[x & 0xff] + bit_num[(x >>= 8) & 0xff] + bit_num[(x >>= 8) & 0xff]);
    }

    public int mismCount2(BitWord bw) {
        int x = ((AT ^ bw.AT) | (AG ^ bw.AG));
        return bit_num[x & 0xff] + bit_num[(x >>= 8) & 0xff];
    }

    public int matchCount2(BitWord bw) {
        int x = ((AT ^ bw.AT) | (AG ^ bw.AG));
        return width - (bit_num[x & 0xff] + bit_num[(x >>= 8) & 0xff]);
    }

    public int mismCount1(BitWord bw) {
        int x = ((AT ^ bw.AT) | (AG ^ bw.AG));
        return bit_num[x & 0xff];
    }

    public int matchCount1(BitWord bw) {
        int x = ((AT ^ bw.AT) | (AG ^ bw.AG));
        return width - bit_num[x & 0xff];
    }

    public static int BitCount(byte x) {
        // Adding 256 before masking maps a negative byte to its unsigned index, e.g. -1 becomes
        // 255.
        return bit_num[(x + 256) & 0xff];
    }

    public static int BitCount(short x) {
        return bit_num[x & 0xff] + bit_num[(x >> 8) & 0xff];
    }

    public static int BitCount(int x) {
        int n = 0;
        for (int i = 0; i < 4; i++, x >>= 8) {
            n += bit_num[x & 0xff];
        }
        return n;
    }

    public static int BitCount(long x) {
        int n = 0;
        for (int i = 0; i < 8; i++, x >>= 8) {
            n += bit_num[(int) (x & 0xff)];
        }
        return n;
    }

// data:
    int width;
    /**
     * Set for A and G; together with AT this gives each symbol a two-bit code.
     */
    int /*alphabet*/ AG;
    /**
     * Set for A and T; a clear bit here marks G, C or any other symbol.
     */
    int /*alphabet*/ AT;
    int mask;
    /**
     * Indexed by one byte value, 0 to 255; every count method sums its entries over the bytes of a
     * word.
     */
    static int[] bit_num = {
        0, 1, 1, 2, 1, 2, 2, 3, 1, 2, 2, 3, 2, 3, 3, 4, 1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
        1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5, 2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
        1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5, 2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
        2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6, 3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
        1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5, 2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
        2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6, 3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
        2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6, 3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
        3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7, 4, 5, 5, 6, 5, 6, 6, 7, 5, 6, 6, 7, 6, 7, 7, 8
    };
}
