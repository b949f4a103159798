// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

import java.awt.Color;

/**
 * Builds a 256 entry colour index palette as 0x00BBGGRR values: 0 background, 1-6 the primary and
 * secondary colours, 7 foreground, 8/9 greys, 10-249 24 hues in 10 shades, 250-255 a grey ramp.
 */
final class AcadPalette {

    private AcadPalette() {
    }

    static long[] create(int backgroundRgb, int foregroundRgb) {
        long[] palette = new long[256];
        palette[0] = ref(backgroundRgb);
        int[] basic = {0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF};
        for (int i = 0; i < basic.length; i++) {
            palette[i + 1] = ref(basic[i]);
        }
        palette[7] = ref(foregroundRgb);
        palette[8] = ref(0x808080);
        palette[9] = ref(0xC0C0C0);
        for (int i = 10; i < 250; i++) {
            int hue = (i - 10) / 10;
            int shade = (i - 10) % 10;
            float brightness = 1.0f - (shade / 2) * 0.2f;
            float saturation = shade % 2 == 0 ? 1.0f : 0.5f;
            palette[i] = ref(Color.HSBtoRGB(hue / 24.0f, saturation, brightness) & 0xFFFFFF);
        }
        for (int i = 250; i < 256; i++) {
            int grey = 51 + (i - 250) * 40;
            palette[i] = ref((grey << 16) | (grey << 8) | grey);
        }
        return palette;
    }

    private static long ref(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        return ((long) b << 16) | ((long) g << 8) | r;
    }
}
