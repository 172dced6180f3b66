package com.ralvaro.core;

import android.os.Looper;

public class Tools {

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Weighted random pick: returns the 1-based index of the chosen weight. {50, 50} gives 1 or 2
     * about equally; weights that add up to 0 or less give 1.
     */
    public static int getIndByList(int[] weights) {
        int sum = 0;
        for (int w : weights) {
            sum += w;
        }
        double r = Math.random() * sum;
        for (int i = 0; i < weights.length; i++) {
            r -= weights[i];
            if (r < 0) {
                return i + 1;
            }
        }
        return 1;
    }
}
