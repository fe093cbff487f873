package com.prirozo.conference.util;

/** Colour conversion for the engine. */
public class ColorUtil {

	/** An Android ARGB colour as the engine's 0x00BBGGRR: red and blue swapped, alpha dropped. */
	public static int changeColor(int argb) {
		int r = (argb >> 16) & 0xFF;
		int g = (argb >> 8) & 0xFF;
		int b = argb & 0xFF;
		// Example: 0xFF112233 gives 0x00332211.
		return (b << 16) | (g << 8) | r;
	}
}
