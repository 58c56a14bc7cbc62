package com.velrevia.lib.eclipse.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * A colour used in several places, made once per display and kept for its life.
 */
public class ColorConstant {

	/** The background of the selected row in the plan type selection. */
	public static final ColorConstant PLANTYPESELECTIONCOLOR_SELECTED_BACKGROUND = new ColorConstant(new RGB(198, 219, 246));

	private static final Map<Display, Map<ColorConstant, Color>> colors = new HashMap<Display, Map<ColorConstant, Color>>();

	private final RGB rgb;


	private ColorConstant(RGB rgb) {
		this.rgb = rgb;
	}

	public RGB getRGB() {
		return this.rgb;
	}

	/**
	 * The colour belongs to this class and must not be disposed by its users.
	 */
	public static Color getColor(Display display, ColorConstant colorConstant) {
		synchronized (colors) {
			Map<ColorConstant, Color> colorsOfDisplay = colors.get(display);
			if (colorsOfDisplay == null) {
				colorsOfDisplay = new HashMap<ColorConstant, Color>();
				colors.put(display, colorsOfDisplay);
			}
			Color color = colorsOfDisplay.get(colorConstant);
			if (color == null || color.isDisposed()) {
				color = new Color(display, colorConstant.rgb);
				colorsOfDisplay.put(colorConstant, color);
				ResourceDisposer.markResourceAsSingleton(color);
			}
			return color;
		}
	}
}
