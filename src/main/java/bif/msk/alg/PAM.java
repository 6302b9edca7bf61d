/*
 * PAM converts between an evolutionary distance in PAM units and a fractional sequence identity.
 * getIdentity evaluates a closed formula; getPam goes the other way by interpolating a table
 * indexed by identity percent. calcTabularValues builds such a table by sampling getIdentity and
 * averaging the PAM values that round to each percent, and main prints getPam across its valid
 * range.
 */
package bif.msk.alg;

import java.util.Vector;

public class PAM {

    /**
     *  PAM value per identity percent (index = identity * 100).
     */
    private static final float identity_2_pam[] = {
        0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 10.11f, 8.40f, 7.18f, 6.28f, 5.58f,
        5.02f, 4.56f, 4.17f, 3.85f, 3.57f, 3.33f, 3.12f, 2.93f, 2.77f, 2.62f,
        2.48f, 2.36f, 2.25f, 2.14f, 2.05f, 1.96f, 1.87f, 1.80f, 1.73f, 1.66f,
        1.59f, 1.53f, 1.48f, 1.43f, 1.38f, 1.33f, 1.28f, 1.23f, 1.19f, 1.15f,
        1.11f, 1.08f, 1.04f, 1.01f, 0.97f, 0.94f, 0.91f, 0.88f, 0.85f, 0.82f,
        0.80f, 0.77f, 0.74f, 0.72f, 0.69f, 0.67f, 0.65f, 0.62f, 0.60f, 0.58f,
        0.56f, 0.54f, 0.52f, 0.50f, 0.48f, 0.46f, 0.45f, 0.43f, 0.41f, 0.39f,
        0.38f, 0.36f, 0.35f, 0.33f, 0.32f, 0.30f, 0.29f, 0.28f, 0.26f, 0.25f,
        0.23f, 0.22f, 0.21f, 0.19f, 0.18f, 0.17f, 0.16f, 0.14f, 0.13f, 0.12f,
        0.11f, 0.10f, 0.08f, 0.07f, 0.06f, 0.05f, 0.04f, 0.03f, 0.02f, 0.01f, 0.00f
    };

    public static float getIdentity(final float pam) {
        // Computes (1 - e^(-2p)) / (2p), with p = 0 mapped to 1; e.g. p = 1 gives about 0.432.
        return pam == 0.0f ? 1.0f : (1.0f - (float) Math.exp(-2 * pam)) / (2 * pam);
    }

    public static float getPam(final float identity) {
        float pam;

        if (identity < 0.05f || identity > 1.00f) {
            throw new RuntimeException("Identity value should be in range [0.05, 1.0]");
        }

        // Indexes must stay within the table, hence the range check above; identity 1.0 lands
        // exactly on index 100.
        final int leftIndex = (int) Math.floor(identity * 100);
        // if 'identity' falls exactly on a table point - return 'pam' directly
        if (leftIndex == identity * 100) {
            pam = identity_2_pam[leftIndex];
        } else {    // else use linear approximation based on two nearest buckets
            final int rightIndex = leftIndex + 1;
            // Equivalent to t[l]*(r - x) + t[r]*(x - l); for identity 0.055, x = 5.5 and the
            // result is 0.5*8.40 + 0.5*10.11 = 9.255.
            pam = identity_2_pam[rightIndex] * (identity * 100 - leftIndex)
                    - identity_2_pam[leftIndex] * (identity * 100 - rightIndex);
        }

        return pam;
    }

    /**
     *  Calculates table for identity=>PAM interpolation and prints it.
     */
    private static void calcTabularValues() {
        final int pointCount = 100;

        final Vector[] idents = new Vector[pointCount];
        for (int i = 0; i < idents.length; i++) {
            idents[i] = new Vector();
        }
        final float[] pams = new float[pointCount];

        for (int i = 0; i < pams.length; i++) {
            pams[i] = 0.0f;
        }

        // PAM is sampled from 0.01 up to 20 in 0.01 steps, and each value goes into the bucket of
        // its identity rounded to a whole percent.
        for (float pam = 0.01f; pam < 20.00f; pam += 0.01f) {
            final int identity = Math.round(getIdentity(pam) * 100);
            idents[identity].add(new Float(pam));
        }

        for (int i = 0; i < idents.length; i++) {
            pams[i] = 0.0f;
            for (int j = 0, jn = idents[i].size(); j < jn; j++) {
                pams[i] += ((Float) idents[i].elementAt(j)).floatValue();
            }
            // Buckets with no samples stay at 0 rather than being divided by zero.
            if (!idents[i].isEmpty()) {
                pams[i] /= idents[i].size();
            }
        }

        for (int ident = 0; ident < pams.length; ident++) {
            if (ident % 10 == 0) {
                System.out.print("\n\t\t\t");
            }
            // Rounds to two decimals so the printed values can be pasted as float literals, ten
            // per line.
            final float pam = Math.round(pams[ident] * 100) * 1.0f / 100;
            System.out.print(pam + "f, ");
        }
    }

    // driver method
    public static void main(final String[] argv) {
        for (float ident = 0.05f; ident <= 1.0f; ident += 0.005f) {
            System.out.println(ident + "\t" + getPam(ident));
        }

    }
}
