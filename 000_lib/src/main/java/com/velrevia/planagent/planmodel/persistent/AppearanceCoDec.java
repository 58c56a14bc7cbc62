/*
 * Maps line, fill, line marker and text appearances to and from string attributes on a figure or
 * supplement element. Colours are written as comma-separated components and read back through
 * readDoubles. Styles and markers are written as their IDs and read back by searching the fixed
 * tables below. Reading starts from a freshly built appearance and overrides most properties only
 * when an attribute supplies a usable value. So a missing or unrecognised value usually keeps the
 * default, while a malformed number throws NumberFormatException.
 */
package com.velrevia.planagent.planmodel.persistent;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.fillstyles.FillStyle;
import com.velrevia.lib.graphics.linemarkers.LineMarker;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.lib.graphics.text.TextStyle;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ITextAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.appearance.LineMarkerAppearance;
import com.velrevia.planagent.planmodel.appearance.TextAppearance;

import de.welreren.lib.xml.encoding.EOGenericMessage;

import java.util.function.Function;

/**
 * Writes appearances as attributes of the element of their figure or supplement and reads them
 * back; styles and markers are written by their IDs.
 */
public class AppearanceCoDec {

	/**
	 * Only entries listed in these tables can be read back; an ID not found here reads as null,
	 * and the default stays.
	 */
	private static final LineStyle[] LINE_STYLES = { LineStyle.SOLID, LineStyle.NONE, LineStyle.DASH, LineStyle.DASHSHORT, LineStyle.DOT };
	private static final FillStyle[] FILL_STYLES = { FillStyle.SOLID, FillStyle.NONE };
	private static final LineMarker[] LINE_MARKERS = { LineMarker.NONE, LineMarker.ARROW, LineMarker.TRIANGLE, LineMarker.ROUNDED_ARC, LineMarker.PEAKED_ARC,
			LineMarker.PEAKED_ARC_FILLED, LineMarker.BOBBLE, LineMarker.RHOMBUS };

	private AppearanceCoDec() {
	}

	public static void writeLineAppearance(EOGenericMessage eo, ILineAppearanceRO lineAppearance) {
		eo.addAttribute("lineColor", writeColor(lineAppearance.getLineColor()));
		// A null style passes null as the attribute value.
		eo.addAttribute("lineStyle", lineAppearance.getLineStyle() == null ? null : lineAppearance.getLineStyle().getID());
		eo.addAttribute("lineThickness", Double.toString(lineAppearance.getLineThickness()));
		eo.addAttribute("cornerRadius", Double.toString(lineAppearance.getCornerRadius()));
	}

	public static LineAppearance readLineAppearance(EOGenericMessage eo) {
		LineAppearance lineAppearance = new LineAppearance();
		Color color = readColor(eo.getAttribute("lineColor"));
		if (color != null) {
			lineAppearance.setLineColor(color);
		}
		LineStyle lineStyle = readID(eo.getAttribute("lineStyle"), LINE_STYLES, LineStyle::getID);
		if (lineStyle != null) {
			lineAppearance.setLineStyle(lineStyle);
		}
		// The new appearance's own value serves as the default, so a missing attribute leaves it
		// unchanged.
		lineAppearance.setLineThickness(readDouble(eo.getAttribute("lineThickness"), lineAppearance.getLineThickness()));
		lineAppearance.setCornerRadius(readDouble(eo.getAttribute("cornerRadius"), lineAppearance.getCornerRadius()));
		return lineAppearance;
	}

	public static void writeFillAppearance(EOGenericMessage eo, IFillAppearanceRO fillAppearance) {
		eo.addAttribute("fillColor", writeColor(fillAppearance.getFillColor()));
		// Alpha is written only for a colour that is not fully opaque. For example, fill 10,20,30
		// with alpha 128 gives fillColor "10,20,30" and fillAlpha "128", while alpha 255 gives
		// fillColor alone.
		if (fillAppearance.getFillColor() != null && fillAppearance.getFillColor().getAlpha() != 255) {
			eo.addAttribute("fillAlpha", Integer.toString(fillAppearance.getFillColor().getAlpha()));
		}
		eo.addAttribute("fillStyle", fillAppearance.getFillStyle() == null ? null : fillAppearance.getFillStyle().getID());
	}

	public static FillAppearance readFillAppearance(EOGenericMessage eo) {
		FillAppearance fillAppearance = new FillAppearance();
		Color color = readColor(eo.getAttribute("fillColor"));
		if (color != null) {
			String alpha = eo.getAttribute("fillAlpha");
			// A missing fillAlpha reads as 255, matching the writer that omits it for opaque
			// colours. Alpha is ignored when no colour is present.
			fillAppearance.setFillColor(new FillColor(color.r, color.g, color.b, alpha == null ? 255 : Integer.parseInt(alpha)));
		}
		FillStyle fillStyle = readID(eo.getAttribute("fillStyle"), FILL_STYLES, FillStyle::getID);
		if (fillStyle != null) {
			fillAppearance.setFillStyle(fillStyle);
		}
		return fillAppearance;
	}

	/**
	 * @param prefix "start" or "end"
	 */
	public static void writeLineMarkerAppearance(EOGenericMessage eo, String prefix, ILineMarkerAppearanceRO lineMarkerAppearance) {
		// The prefix keeps the start and end markers apart on one element, giving for example
		// startMarker and endMarkerSize.
		eo.addAttribute(prefix + "Marker", lineMarkerAppearance.getLineMarkerStyle() == null ? null : lineMarkerAppearance.getLineMarkerStyle().getID());
		eo.addAttribute(prefix + "MarkerSize", Double.toString(lineMarkerAppearance.getLineMarkerSize()));
		eo.addAttribute(prefix + "MarkerColor", writeColor(lineMarkerAppearance.getLineMarkerColor()));
		eo.addAttribute(prefix + "MarkerFillColor", writeColor(lineMarkerAppearance.getLineMarkerFillColor()));
	}

	public static LineMarkerAppearance readLineMarkerAppearance(EOGenericMessage eo, String prefix) {
		LineMarkerAppearance lineMarkerAppearance = new LineMarkerAppearance();
		LineMarker lineMarker = readID(eo.getAttribute(prefix + "Marker"), LINE_MARKERS, LineMarker::getID);
		if (lineMarker != null) {
			lineMarkerAppearance.setLineMarkerStyle(lineMarker);
		}
		lineMarkerAppearance.setLineMarkerSize(readDouble(eo.getAttribute(prefix + "MarkerSize"), lineMarkerAppearance.getLineMarkerSize()));
		// Unlike the other colours, this is set even when the attribute is absent or malformed,
		// which leaves a null marker colour.
		lineMarkerAppearance.setLineMarkerColor(readColor(eo.getAttribute(prefix + "MarkerColor")));
		Color fillColor = readColor(eo.getAttribute(prefix + "MarkerFillColor"));
		if (fillColor != null) {
			// Rebuilt from the three components only, since writeColor writes no alpha for the
			// marker fill.
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(fillColor.r, fillColor.g, fillColor.b));
		}
		return lineMarkerAppearance;
	}

	public static void writeTextAppearance(EOGenericMessage eo, ITextAppearanceRO textAppearance) {
		Alignment alignment = textAppearance.getAlignment();
		if (alignment != null) {
			// Written as two comma-separated numbers, which are read back as doubles and cast to
			// int.
			eo.addAttribute("alignment", alignment.getHorizontalAlignment() + "," + alignment.getVerticalAlignment());
		}
		eo.addAttribute("textColor", writeColor(textAppearance.getTextColor()));
		eo.addAttribute("textLineHeight", Double.toString(textAppearance.getTextLineHeight()));
		TextStyle textStyle = textAppearance.getTextStyle();
		if (textStyle != null) {
			eo.addAttribute("font", textStyle.getFontName());
			// Bold and italic are read only when font is present; parseBoolean turns a missing
			// value into false.
			eo.addAttribute("bold", Boolean.toString(textStyle.isBold()));
			eo.addAttribute("italic", Boolean.toString(textStyle.isItalic()));
		}
		Insets insets = textAppearance.getInsets();
		if (insets != null) {
			// The order is top, left, bottom, right, and the reader hands the four values to
			// Insets in this same order.
			eo.addAttribute("insets", insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right);
		}
	}

	public static TextAppearance readTextAppearance(EOGenericMessage eo) {
		TextAppearance textAppearance = new TextAppearance();
		// Anything other than exactly two parts leaves the default alignment.
		double[] alignment = readDoubles(eo.getAttribute("alignment"), 2);
		if (alignment != null) {
			textAppearance.setAlignment(new Alignment((int) alignment[0], (int) alignment[1]));
		}
		Color color = readColor(eo.getAttribute("textColor"));
		if (color != null) {
			textAppearance.setTextColor(color);
		}
		textAppearance.setTextLineHeight(readDouble(eo.getAttribute("textLineHeight"), textAppearance.getTextLineHeight()));
		String font = eo.getAttribute("font");
		if (font != null) {
			textAppearance.setTextStyle(new TextStyle(font, Boolean.parseBoolean(eo.getAttribute("bold")), Boolean.parseBoolean(eo.getAttribute("italic"))));
		}
		double[] insets = readDoubles(eo.getAttribute("insets"), 4);
		if (insets != null) {
			textAppearance.setInsets(new Insets(insets[0], insets[1], insets[2], insets[3]));
		}
		return textAppearance;
	}

	/**
	 * A missing value yields the default; a present but non-numeric value throws
	 * NumberFormatException.
	 */
	static double readDouble(String value, double defaultValue) {
		return value == null ? defaultValue : Double.parseDouble(value);
	}

	private static String writeColor(Color color) {
		// Only three components are written, so any alpha is dropped here and travels separately
		// as fillAlpha where needed.
		return color == null ? null : color.r + "," + color.g + "," + color.b;
	}

	private static Color readColor(String value) {
		double[] rgb = readDoubles(value, 3);
		// Components are parsed as doubles and truncated, so "10.9,20,30" reads as 10,20,30. Any
		// count of parts other than three gives null.
		return rgb == null ? null : new Color((int) rgb[0], (int) rgb[1], (int) rgb[2]);
	}

	private static double[] readDoubles(String value, int count) {
		if (value == null) {
			return null;
		}
		// String.split drops trailing empty parts, so "1,2," has two parts. Each part is trimmed,
		// so "1, 2, 3" parses.
		String[] parts = value.split(",");
		if (parts.length != count) {
			return null;
		}
		double[] values = new double[count];
		for (int i = 0; i < count; i++) {
			values[i] = Double.parseDouble(parts[i].trim());
		}
		return values;
	}

	/**
	 * A linear search over the table. A null id never equals a table ID, so a missing attribute
	 * gives null.
	 */
	private static <T> T readID(String id, T[] values, Function<T, String> getID) {
		for (T value : values) {
			if (getID.apply(value).equals(id)) {
				return value;
			}
		}
		return null;
	}
}
