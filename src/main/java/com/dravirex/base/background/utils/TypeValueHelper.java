/*
 * Builds two static SparseIntArray tables once, when the class loads. Every stored key maps to
 * itself, so a lookup returns its own key when that key is present.
 */
package com.dravirex.base.background.utils;

import android.util.SparseIntArray;

public class TypeValueHelper {
    /**
     * Filled with keys 0 through 27. The put order does not matter, since SparseIntArray keeps its
     * keys sorted. A key outside that range returns 0, or the default passed to get.
     */
    public final static SparseIntArray sAppearanceValues = new SparseIntArray();
    public final static SparseIntArray sAppearancePressValues = new SparseIntArray();

    static {
        sAppearanceValues.put(20, 20);
        sAppearanceValues.put(23, 23);
        sAppearanceValues.put(2, 2);
        sAppearanceValues.put(0, 0);
        sAppearanceValues.put(1, 1);
        sAppearanceValues.put(3, 3);
        sAppearanceValues.put(4, 4);
        sAppearanceValues.put(5, 5);
        sAppearanceValues.put(7, 7);
        sAppearanceValues.put(8, 8);
        sAppearanceValues.put(6, 6);
        sAppearanceValues.put(9, 9);
        sAppearanceValues.put(11, 11);
        sAppearanceValues.put(10, 10);
        sAppearanceValues.put(12, 12);
        sAppearanceValues.put(13, 13);
        sAppearanceValues.put(15, 15);
        sAppearanceValues.put(17, 17);
        sAppearanceValues.put(16, 16);
        sAppearanceValues.put(14, 14);
        sAppearanceValues.put(22, 22);
        sAppearanceValues.put(21, 21);
        sAppearanceValues.put(27, 27);
        sAppearanceValues.put(24, 24);
        sAppearanceValues.put(26, 26);
        sAppearanceValues.put(25, 25);
        sAppearanceValues.put(19, 19);
        sAppearanceValues.put(18, 18);

        // Only 0 and 1 are stored here, so get(1) gives 1 but get(2) gives the default.
        sAppearancePressValues.put(0, 0);
        sAppearancePressValues.put(1, 1);
    }
}
