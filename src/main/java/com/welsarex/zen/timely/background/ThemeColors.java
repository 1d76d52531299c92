package com.welsarex.zen.timely.background;

import java.util.Random;

/**
 * Colour sets of the live background. Each set holds the radial gradient's four stops, from the
 * bottom edge of the view (entry 0) through the inner, middle and outer accents (entries 1 to 3)
 * up to its top.
 */
public class ThemeColors {

    static final int[][] THEMES = {
            {0xFFFFD27F, 0xFFFF8A65, 0xFF8E44AD, 0xFF2C3E91}, // sunset
            {0xFFA8E6CF, 0xFF43C6AC, 0xFF1F7A8C, 0xFF191654}, // sea
            {0xFFFFE29F, 0xFFFFA99F, 0xFFFF719A, 0xFF6A3093}, // candy
            {0xFFB2FEFA, 0xFF0ED2F7, 0xFF3A7BD5, 0xFF1A2A6C}, // sky
    };

    private static final Random random = new Random();

    public static int[] getRandomThemeColor() {
        return getThemeColor(random.nextInt(THEMES.length));
    }

    /**
     * Returns a copy of theme index; indexes past the last theme wrap around.
     */
    public static int[] getThemeColor(int index) {
        return THEMES[Math.floorMod(index, THEMES.length)].clone();
    }
}
