package de.daldavik.core.util;

import java.awt.Color;

public class ColorUtil {

	private static final float DELTA = 0.001f;
	
	private static final float FACTOR = 0.7f;

	private static final double GS_RED = 0.299;

	private static final double GS_GREEN = 0.587;

	private static final double GS_BLUE = 0.114;

	public static Color brighter(final Color color) {

		return scaleLightness(color,1.0f / FACTOR);
	}

	public static Color darker(final Color color) {

		return scaleLightness(color,FACTOR);
	}

	/**
	 * Lighten or darken a color by scaling the lightness value of HLS color.
	 * 
	 * @param color   The color that will be changed.
	 * @param scaling The factor for the change Lightness * factor.
	 * @return The new brighter or darker color.
	 */
	public static Color scaleLightness(final Color color,final float scaling) {

		float[] hls = rgbToHls(color.getRed(),color.getGreen(),color.getBlue());
		hls[1] *= scaling;

		if(hls[1] > 1.0f) hls[1] = 1.0f;

		final int[] rgb = hlsToRgb(hls[0],hls[1],hls[2]);

		return new Color(rgb[0],rgb[1],rgb[2]);
	}

	/**
	 * Calculate the hue, lightness and saturation from a red, green and blue value.
	 * 
	 * @param red   An integer value between 0 and 255 for the red color part.
	 * @param green An integer value between 0 and 255 for the green color part.
	 * @param blue  An integer value between 0 and 255 for the blue color part.
	 * @return a float array with the hue (0 - 360), lightness (0 - 1.0) and
	 *         saturation (0 - 1.0) value.
	 */
	public static float[] rgbToHls(final int red,final int green,final int blue) {
		
		float h = 0.0f, s, l;

		// normieren
		final float rn = red / 255.0f;
		final float gn = green / 255.0f;
		final float bn = blue / 255.0f;

		// minimum und maximum bestimmen
		final float min = Math.min(rn,Math.min(gn,bn));
		final float max = Math.max(rn,Math.max(gn,bn));

		// Lightness bestimmen
		l = (min + max) / 2.0f;

		// Wenn Minimum und Maximum gleich sind, Farbe ist Grau.
		// Saturation ist 0. Hue hat irgendeinen Wert zwischen 0 und 360 Grad
		if(max - min < DELTA) {

			s = 0.0f;
			h = 0.0f;
			
		}
		else {

			// Saturation berechnen, je nachdem ob Light kleiner 0.5.
			if(l < 0.5) s = (max - min) / (max + min);
			else s = (max - min) / (2.0f - max - min);

			// Hue berechnen, je nachdem welcher Farbanteil maximal ist
			if(rn >= gn && rn >= bn) h = (gn - bn) / (max - min);
			else if(gn >= rn && gn >= bn) h = 2.0f + ((bn - rn) / (max - min));
			else if(bn >= rn && bn >= gn) h = 4.0f + ((rn - gn) / (max - min));

			// In Grad umrechnen
			h = normalized360(h * 60.0f);
		}

		return new float[] {h,l,s};
	}

	private static float normalized360(final float in) {
		
		float out = in;

		if(out < 0.0f) out += 360.0f;
		return out;
	}
	

	/**
	 * Calculate RGB values from an Hue, Lightness and Saturation value.
	 * 
	 * @param hue        The hue (0 - 360).
	 * @param lightness  The lightness (0 - 1.0);
	 * @param saturation The saturation (0 - 1.0);
	 * @return The an int array with three elements. First element contains the red,
	 *         second the green and the third the blue.
	 */
	public static int[] hlsToRgb(final float hue,final float lightness,final float saturation) {
		
		int r,g,b;

		if(hue < DELTA && saturation < DELTA) {
			
			r = g = b = (int) (lightness * 255.0f);
			
		}
		else {

			final float hn = hue / 360.0f;
			float tmp1,tmp2;

			// tmp1 berechnen, je nachdem ob Lightness kleiner 0.5
			if(lightness < 0.5) tmp1 = lightness * (1.0f + saturation);
			else tmp1 = lightness + saturation - lightness * saturation;

			// tmp2 berechnen
			tmp2 = 2.0f * lightness - tmp1;

			// Farbbereiche verschieben
			float tr = hn + 0.333f;
			float tg = hn;
			float tb = hn - 0.333f;

			// Ueberlauf in 0..1 bereich verschieben
			tr = normalized1(tr);
			tg = normalized1(tg);
			tb = normalized1(tb);

			r = calculateRgb(tmp1,tmp2,tr);
			g = calculateRgb(tmp1,tmp2,tg);
			b = calculateRgb(tmp1,tmp2,tb);
		}

		return new int[] {r,g,b};
	}

	/**
	 * Normalize an input between 0.0f and 1.0f.
	 * 
	 * @param in Input value to normalize.
	 * @return If in is less than 0.0f then 1.0f is added. If in is
	 *         greater than 1.0f then 1.0f is subtracted.
	 */
	private static float normalized1(final float in) {
		
		float out = in;

		if(out < 0.0f) out += 1.0f;
		else if(out > 1.0f) out -= 1.0f;
		return out;
	}

	/**
	 * Calculate a single colour part (0 - 255).
	 * 
	 * @param tmp1 tmp1
	 * @param tmp2 tmp2
	 * @param tr   shifted hue of the colour part
	 * @return
	 */
	private static int calculateRgb(final float tmp1,final float tmp2,final float tr) {
		
		float tc;

		if(6.0f * tr < 1.0f) tc = tmp2 + (tmp1 - tmp2) * 6.0f * tr;
		else if(2.0f * tr < 1.0f) tc = tmp1;
		else if(3.0f * tr < 2.0f) tc = tmp2 + (tmp1 - tmp2) * (0.666f - tr) * 6.0f;
		else tc = tmp2;

		return (int) (255.0f * tc);
	}
	
	/**
	 * Converts a color to a simplified grayscale based on its luminosity.
	 * 
	 * <pre>
	 * Y = 0.299R + 0.587G + 0.114B
	 * </pre>
	 * 
	 * @param rgb
	 * @return
	 */
	public static Color grayScale(final Color rgb) {
		
		if(isGrayScale(rgb)) return rgb;

		final int luminance = (int) (GS_RED * rgb.getRed() + GS_GREEN * rgb.getGreen() + GS_BLUE * rgb.getBlue());
		return new Color(luminance,luminance,luminance);
	}

	/**
	 * Check if color is already monochrome.
	 * 
	 * @param rgb
	 * @return
	 */
	private static boolean isGrayScale(final Color rgb) {

		return rgb.getRed() == rgb.getGreen() && rgb.getGreen() == rgb.getBlue();
	}
}
