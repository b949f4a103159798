package de.daldavik.cafm.dxf;

import java.awt.Color;

/**
 * The AutoCAD Colour Index (ACI) palette with its 256 entries: 0 (ByBlock, black), the fixed
 * colours 1-9, the hue bands 10-249 and the greys 250-255.
 */
public final class ACIColorTable {

	private static final int ACI_SIZE = 256;

	/** Value steps of the pairs within a band of ten, in tenths. */
	private static final int[] VALUE_TENTHS = { 10, 8, 6, 5, 3 };

	private static final Color[] ACI_COLORS = createColors();

	private ACIColorTable() {
	}

	public static int getACISize() {
		return ACI_SIZE;
	}

	public static Color getACIColor(final int index) {
		return ACI_COLORS[index];
	}

	private static Color[] createColors() {
		final Color[] colors = new Color[ACI_SIZE];
		colors[0] = new Color(0, 0, 0);
		colors[1] = new Color(255, 0, 0);
		colors[2] = new Color(255, 255, 0);
		colors[3] = new Color(0, 255, 0);
		colors[4] = new Color(0, 255, 255);
		colors[5] = new Color(0, 0, 255);
		colors[6] = new Color(255, 0, 255);
		colors[7] = new Color(255, 255, 255);
		colors[8] = new Color(128, 128, 128);
		colors[9] = new Color(192, 192, 192);
		// 24 hues in 15 degree steps; in each band of ten, even indices are fully saturated,
		// odd ones half saturated, and each pair is one value step darker.
		for (int i = 10; i < 250; i++) {
			final int hue = (i / 10 - 1) * 15;
			final int step = (i % 10) / 2;
			final boolean halfSaturated = (i % 2) == 1;
			colors[i] = hsv(hue, halfSaturated, 255.0 * VALUE_TENTHS[step] / 10);
		}
		// six greys from 51 to 255
		for (int k = 0; k < 6; k++) {
			final int grey = (255 + 204 * k) / 5;
			colors[250 + k] = new Color(grey, grey, grey);
		}
		return colors;
	}

	/**
	 * HSV to RGB with the channels truncated, as the palette rounds down.
	 */
	private static Color hsv(final int hue, final boolean halfSaturated, final double max) {
		final double min = halfSaturated ? max / 2 : 0;
		final int sector = hue / 60;
		final double f = (hue % 60) / 60.0;
		final double rising = min + (max - min) * f;
		final double falling = max - (max - min) * f;
		final double r;
		final double g;
		final double b;
		switch (sector) {
		case 0: r = max; g = rising; b = min; break;
		case 1: r = falling; g = max; b = min; break;
		case 2: r = min; g = max; b = rising; break;
		case 3: r = min; g = falling; b = max; break;
		case 4: r = rising; g = min; b = max; break;
		default: r = max; g = min; b = falling; break;
		}
		return new Color((int) r, (int) g, (int) b);
	}
}
