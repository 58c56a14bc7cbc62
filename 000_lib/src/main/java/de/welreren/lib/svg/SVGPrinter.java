package de.welreren.lib.svg;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.image.EXImageDataTypeNotSupported;
import com.velrevia.lib.graphics.image.EXUnsupportedColorDepth;
import com.velrevia.lib.graphics.image.IImageData;
import com.velrevia.lib.graphics.image.ImageCoDec;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.lib.graphics.print.EXEmptyResult;
import com.velrevia.lib.graphics.print.IPageDescription;
import com.velrevia.lib.graphics.print.IPrinter;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.lib.graphics.text.TextStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Prints pages as SVG graphics, in millimetres, and saves the first page as an SVG file. The
 * file refers to the given CSS style sheet. Images are embedded, or with imagesInSeparateFiles
 * written as PNG files beside the SVG file. The class and link maps belong to plan elements,
 * which the drawing calls do not name, so the drawing itself is written without them.
 */
public class SVGPrinter implements IPrinter {

	private final IPageDescription pageDescription;
	private final boolean imagesInSeparateFiles;
	private final String styleSheetFilename;
	private final List<SVGPage> pages = new ArrayList<SVGPage>();

	public SVGPrinter(IPageDescription pageDescription, boolean imagesInSeparateFiles, Map<String, String> classIDMap, String styleSheetFilename, Map<String, ILink> linkMap) {
		this.pageDescription = pageDescription;
		this.imagesInSeparateFiles = imagesInSeparateFiles;
		this.styleSheetFilename = styleSheetFilename;
	}

	public IPageDescription getPageDescription() {
		return pageDescription;
	}

	public Device startPage() {
		final SVGPage page = new SVGPage();
		pages.add(page);
		return page;
	}

	public void endPage() {
		// the page is kept until the images are disposed
	}

	/**
	 * Writes the first page into the directory (null: the current one) under the file name.
	 */
	public void saveSVGDirectly(File directory, String fileName) throws PrintingFailure, EXEmptyResult {
		if (pages.isEmpty()) {
			throw new EXEmptyResult("Nothing was printed"); //$NON-NLS-1$
		}
		final SVGPage page = pages.get(0);
		final String imageFilePrefix = fileName.endsWith(".svg") ? fileName.substring(0, fileName.length() - 4) : fileName; //$NON-NLS-1$
		try {
			final StringBuilder svg = new StringBuilder();
			svg.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
			if (styleSheetFilename != null) {
				svg.append("<?xml-stylesheet type=\"text/css\" href=\"").append(escape(styleSheetFilename)).append("\"?>\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			final double width = pageDescription.getWidthInMM();
			final double height = pageDescription.getHeightInMM();
			svg.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\" width=\"").append(number(width)) //$NON-NLS-1$
					.append("mm\" height=\"").append(number(height)).append("mm\" viewBox=\"0 0 ").append(number(width)).append(' ').append(number(height)).append("\">\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			svg.append(page.clipPaths);
			for (int i = 0; i < page.elements.size(); i++) {
				final Object element = page.elements.get(i);
				if (element instanceof SVGImage) {
					final SVGImage image = (SVGImage) element;
					final byte[] png = ImageCoDec.encodeIntoByteArray(image.imageData, ImageCoDec.PNG);
					final String href;
					if (imagesInSeparateFiles) {
						final String imageFileName = imageFilePrefix + "_" + i + ".png"; //$NON-NLS-1$ //$NON-NLS-2$
						try (OutputStream out = new FileOutputStream(new File(directory, imageFileName))) {
							out.write(png);
						}
						href = imageFileName;
					} else {
						href = "data:image/png;base64," + Base64.getEncoder().encodeToString(png); //$NON-NLS-1$
					}
					svg.append(image.start).append(" xlink:href=\"").append(escape(href)).append("\"/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					svg.append(element);
				}
			}
			svg.append("</svg>\n"); //$NON-NLS-1$
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(directory, fileName)), StandardCharsets.UTF_8)) {
				writer.write(svg.toString());
			}
		} catch (IOException e) {
			throw new PrintingFailure(e);
		} catch (EXImageDataTypeNotSupported e) {
			throw new PrintingFailure(e);
		} catch (EXUnsupportedColorDepth e) {
			throw new PrintingFailure(e);
		}
	}

	public void disposeImages() {
		pages.clear();
	}

	private static String number(double value) {
		final String string = String.format(Locale.ROOT, "%.3f", value); //$NON-NLS-1$
		return string.indexOf('.') < 0 ? string : string.replaceAll("0+$", "").replaceAll("\\.$", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private static String color(Color color) {
		return "rgb(" + color.r + "," + color.g + "," + color.b + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}

	private static String points(Points points) {
		final StringBuilder string = new StringBuilder();
		for (final Point point : points) {
			if (string.length() > 0) {
				string.append(' ');
			}
			string.append(number(point.x)).append(',').append(number(point.y));
		}
		return string.toString();
	}

	/**
	 * An image, written when the page is saved.
	 */
	private static final class SVGImage {

		final IImageData imageData;
		final String start;

		SVGImage(IImageData imageData, String start) {
			this.imageData = imageData;
			this.start = start;
		}
	}

	/**
	 * A page: the SVG elements drawn on it, in order.
	 */
	private static final class SVGPage extends Device {

		final List<Object> elements = new ArrayList<Object>();
		final StringBuilder clipPaths = new StringBuilder();
		private String clipping = ""; //$NON-NLS-1$
		private int clipPathCount = 0;

		public void drawPolyline(Points points, boolean closed, Color color, LineStyle lineStyle, double lineThicknessInMM) {
			if (points.size() < 2 || lineStyle == null || !lineStyle.isVisible()) {
				return;
			}
			final StringBuilder element = new StringBuilder(closed ? "<polygon" : "<polyline"); //$NON-NLS-1$ //$NON-NLS-2$
			element.append(" points=\"").append(points(points)).append("\" fill=\"none\" stroke=\"").append(color(color == null ? Color.BLACK : color)) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\" stroke-width=\"").append(number(lineThicknessInMM)).append('"'); //$NON-NLS-1$
			final double[] dashPattern = lineStyle.getDashPattern();
			if (dashPattern != null) {
				element.append(" stroke-dasharray=\""); //$NON-NLS-1$
				for (int i = 0; i < dashPattern.length; i++) {
					element.append(i == 0 ? "" : ",").append(number(dashPattern[i] * lineThicknessInMM)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				element.append('"');
			}
			elements.add(element.append(clipping).append("/>\n").toString()); //$NON-NLS-1$
		}

		public void fillPolygon(Points points, FillColor fillColor) {
			if (points.size() < 3 || fillColor == null || fillColor.isTransparent()) {
				return;
			}
			final StringBuilder element = new StringBuilder("<polygon points=\"").append(points(points)).append("\" stroke=\"none\" fill=\"").append(color(fillColor)).append('"'); //$NON-NLS-1$ //$NON-NLS-2$
			if (fillColor.getAlpha() < 255) {
				element.append(" fill-opacity=\"").append(number(fillColor.getAlpha() / 255.0)).append('"'); //$NON-NLS-1$
			}
			elements.add(element.append(clipping).append("/>\n").toString()); //$NON-NLS-1$
		}

		public void drawText(String text, Point upperLeft, TextStyle textStyle, double textLineHeightInMM, Color color) {
			if (text == null || text.length() == 0) {
				return;
			}
			final double fontSize = textLineHeightInMM * 0.8;
			final StringBuilder element = new StringBuilder("<text font-family=\"").append(escape(textStyle.getFontName())).append("\" font-size=\"").append(number(fontSize)) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\" fill=\"").append(color(color == null ? Color.BLACK : color)).append('"'); //$NON-NLS-1$
			if (textStyle.isBold()) {
				element.append(" font-weight=\"bold\""); //$NON-NLS-1$
			}
			if (textStyle.isItalic()) {
				element.append(" font-style=\"italic\""); //$NON-NLS-1$
			}
			element.append(clipping).append(" xml:space=\"preserve\">"); //$NON-NLS-1$
			int lineNumber = 0;
			for (final String line : text.split("\r?\n", -1)) { //$NON-NLS-1$
				element.append("<tspan x=\"").append(number(upperLeft.x)).append("\" y=\"").append(number(upperLeft.y + lineNumber * textLineHeightInMM + fontSize)).append("\">") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append(escape(line)).append("</tspan>"); //$NON-NLS-1$
				lineNumber++;
			}
			elements.add(element.append("</text>\n").toString()); //$NON-NLS-1$
		}

		public void drawImage(IImageData imageData, Rectangle boundsInMM) {
			elements.add(new SVGImage(imageData, "<image x=\"" + number(boundsInMM.x()) + "\" y=\"" + number(boundsInMM.y()) + "\" width=\"" + number(boundsInMM.w()) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "\" height=\"" + number(boundsInMM.h()) + "\" preserveAspectRatio=\"none\"" + clipping)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public void setClipping(Rectangle clippingInMM) {
			if (clippingInMM == null) {
				clipping = ""; //$NON-NLS-1$
			} else {
				clipPathCount++;
				final String id = "clip" + clipPathCount; //$NON-NLS-1$
				clipPaths.append("<clipPath id=\"").append(id).append("\"><rect x=\"").append(number(clippingInMM.x())).append("\" y=\"").append(number(clippingInMM.y())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append("\" width=\"").append(number(clippingInMM.w())).append("\" height=\"").append(number(clippingInMM.h())).append("\"/></clipPath>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				clipping = " clip-path=\"url(#" + id + ")\""; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
