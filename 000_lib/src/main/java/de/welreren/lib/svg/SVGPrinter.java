package de.welreren.lib.svg;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.device.Device;
import com.velrevia.lib.graphics.image.IImageData;
import com.velrevia.lib.graphics.image.ImageCoDec;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.lib.graphics.print.EXEmptyResult;
import com.velrevia.lib.graphics.print.IPageDescription;
import com.velrevia.lib.graphics.print.IPrinter;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.lib.graphics.text.TextStyle;

import de.welreren.lib.util.HTMLEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Prints one page as an SVG drawing in millimetres. The drawing side may enclose the drawing of
 * an element between {@link SVGDevice#beginElement(String)} and {@link SVGDevice#endElement()}:
 * the element then gets the CSS class the class map gives its ID and the link the link map
 * gives it. Images are embedded as PNG, or, where images are not embedded, written as PNG files
 * beside the SVG file.
 */
public class SVGPrinter implements IPrinter {

	private final IPageDescription pageDescription;
	private final boolean embedImages;
	private final Map<String, String> classIDMap;
	private final String styleSheetFilename;
	private final Map<String, ILink> linkMap;

	private SVGDevice page = null;

	public SVGPrinter(IPageDescription pageDescription, boolean embedImages, Map<String, String> classIDMap, String styleSheetFilename,
			Map<String, ILink> linkMap) {
		this.pageDescription = pageDescription;
		this.embedImages = embedImages;
		this.classIDMap = classIDMap == null ? Collections.<String, String> emptyMap() : classIDMap;
		this.styleSheetFilename = styleSheetFilename;
		this.linkMap = linkMap == null ? Collections.<String, ILink> emptyMap() : linkMap;
	}

	public IPageDescription getPageDescription() {
		return pageDescription;
	}

	public Device startPage() {
		page = new SVGDevice();
		return page;
	}

	public void endPage() {
		// the page is kept until it is saved
	}

	/**
	 * Writes the printed page as the file in the directory, with its images beside it where they
	 * are not embedded.
	 */
	public void saveSVGDirectly(File directory, String fileName) throws PrintingFailure, EXEmptyResult {
		if (page == null) {
			throw new EXEmptyResult("Nothing was printed"); //$NON-NLS-1$
		}
		final File svgFile = directory == null ? new File(fileName) : new File(directory, fileName);
		try {
			final StringBuilder images = new StringBuilder();
			for (int i = 0; i < page.images.size(); i++) {
				final byte[] png = ImageCoDec.encodeIntoByteArray(page.images.get(i), ImageCoDec.PNG);
				if (embedImages) {
					images.append("data:image/png;base64,").append(Base64.getEncoder().encodeToString(png)); //$NON-NLS-1$
				}
				else {
					final String imageFileName = svgFile.getName() + "_" + i + ".png"; //$NON-NLS-1$ //$NON-NLS-2$
					try (FileOutputStream out = new FileOutputStream(new File(svgFile.getParentFile(), imageFileName))) {
						out.write(png);
					}
					images.append(imageFileName);
				}
				images.append('\n');
			}
			final String[] imageReferences = images.toString().split("\n"); //$NON-NLS-1$
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(svgFile), StandardCharsets.UTF_8)) {
				writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"); //$NON-NLS-1$
				if (styleSheetFilename != null && styleSheetFilename.length() > 0) {
					writer.write("<?xml-stylesheet type=\"text/css\" href=\"" + HTMLEncoder.encode(styleSheetFilename) + "\"?>\n"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				writer.write("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\"" //$NON-NLS-1$
						+ " width=\"" + number(pageDescription.getWidthInMM()) + "mm\" height=\"" + number(pageDescription.getHeightInMM()) //$NON-NLS-1$ //$NON-NLS-2$
						+ "mm\" viewBox=\"0 0 " + number(pageDescription.getWidthInMM()) + " " + number(pageDescription.getHeightInMM()) + "\">\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				String body = page.body.toString();
				for (int i = 0; i < page.images.size(); i++) {
					body = body.replace(SVGDevice.IMAGE_PLACEHOLDER + i + "\"", HTMLEncoder.encode(imageReferences[i]) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				}
				writer.write(body);
				writer.write(page.closingTags());
				writer.write("</svg>\n"); //$NON-NLS-1$
			}
		}
		catch (IOException e) {
			throw new PrintingFailure(e);
		}
		catch (Exception e) {
			throw new PrintingFailure("Unable to write SVG file " + svgFile, e); //$NON-NLS-1$
		}
	}

	public void disposeImages() {
		page = null;
	}

	private static String number(double value) {
		return String.format(Locale.ROOT, "%.3f", value); //$NON-NLS-1$
	}

	private static String color(Color color) {
		return String.format(Locale.ROOT, "#%02x%02x%02x", color.r, color.g, color.b); //$NON-NLS-1$
	}

	private static String points(Points points) {
		final StringBuilder result = new StringBuilder();
		for (Point point : points) {
			if (result.length() > 0) {
				result.append(' ');
			}
			result.append(number(point.x)).append(',').append(number(point.y));
		}
		return result.toString();
	}

	/**
	 * The page being printed: collects the SVG elements of what is drawn on it.
	 */
	public class SVGDevice extends Device {

		static final String IMAGE_PLACEHOLDER = "#image"; //$NON-NLS-1$

		private final StringBuilder body = new StringBuilder();
		private final List<IImageData> images = new ArrayList<IImageData>();
		private final List<Boolean> openLinks = new ArrayList<Boolean>();
		private int clippings = 0;
		private boolean clipped = false;
		private int clipDepth = 0;

		/**
		 * Starts the drawing of the element with the ID: a group with the element's class and, where
		 * the element has a link, a link around it.
		 */
		public void beginElement(String elementID) {
			final ILink link = linkMap.get(elementID);
			if (link != null && link.getHRef() != null) {
				body.append("<a xlink:href=\"").append(HTMLEncoder.encode(link.getHRef())).append('"'); //$NON-NLS-1$
				if (link.getTitle() != null) {
					body.append(" xlink:title=\"").append(HTMLEncoder.encode(link.getTitle())).append('"'); //$NON-NLS-1$
				}
				if (link.getShow() != null) {
					body.append(" xlink:show=\"").append(HTMLEncoder.encode(link.getShow())).append('"'); //$NON-NLS-1$
				}
				if (link.getTarget() != null) {
					body.append(" target=\"").append(HTMLEncoder.encode(link.getTarget())).append('"'); //$NON-NLS-1$
				}
				body.append(">\n"); //$NON-NLS-1$
			}
			openLinks.add(Boolean.valueOf(link != null && link.getHRef() != null));
			body.append("<g id=\"").append(HTMLEncoder.encode(elementID)).append('"'); //$NON-NLS-1$
			final String cssClass = classIDMap.get(elementID);
			if (cssClass != null) {
				body.append(" class=\"").append(HTMLEncoder.encode(cssClass)).append('"'); //$NON-NLS-1$
			}
			body.append(">\n"); //$NON-NLS-1$
		}

		public void endElement() {
			if (!openLinks.isEmpty()) {
				body.append("</g>\n"); //$NON-NLS-1$
				if (openLinks.remove(openLinks.size() - 1).booleanValue()) {
					body.append("</a>\n"); //$NON-NLS-1$
				}
			}
		}

		/**
		 * Closes the groups still open.
		 */
		String closingTags() {
			final StringBuilder closing = new StringBuilder();
			if (clipped && clipDepth >= openLinks.size()) {
				closing.append("</g>\n"); //$NON-NLS-1$
			}
			for (int i = openLinks.size() - 1; i >= 0; i--) {
				closing.append(openLinks.get(i).booleanValue() ? "</g>\n</a>\n" : "</g>\n"); //$NON-NLS-1$ //$NON-NLS-2$
				if (clipped && i == clipDepth) {
					closing.append("</g>\n"); //$NON-NLS-1$
				}
			}
			return closing.toString();
		}

		@Override
		public void drawPolyline(Points points, boolean closed, Color color, LineStyle lineStyle, double lineThicknessInMM) {
			if (points.size() < 2 || (lineStyle != null && !lineStyle.isVisible())) {
				return;
			}
			body.append(closed ? "<polygon" : "<polyline").append(" points=\"").append(points(points)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.append("\" fill=\"none\" stroke=\"").append(color(color)).append("\" stroke-width=\"").append(number(lineThicknessInMM)).append('"'); //$NON-NLS-1$ //$NON-NLS-2$
			if (lineStyle != null && lineStyle.getDashPattern() != null) {
				body.append(" stroke-dasharray=\""); //$NON-NLS-1$
				final double[] pattern = lineStyle.getDashPattern();
				for (int i = 0; i < pattern.length; i++) {
					body.append(i == 0 ? "" : ",").append(number(pattern[i] * lineThicknessInMM)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				body.append('"');
			}
			body.append("/>\n"); //$NON-NLS-1$
		}

		@Override
		public void fillPolygon(Points points, FillColor fillColor) {
			if (points.size() < 3 || fillColor.isTransparent()) {
				return;
			}
			body.append("<polygon points=\"").append(points(points)).append("\" stroke=\"none\" fill=\"").append(color(fillColor)).append('"'); //$NON-NLS-1$ //$NON-NLS-2$
			if (fillColor.getAlpha() < 255) {
				body.append(" fill-opacity=\"").append(number(fillColor.getAlpha() / 255.0)).append('"'); //$NON-NLS-1$
			}
			body.append("/>\n"); //$NON-NLS-1$
		}

		@Override
		public void drawText(String text, Point upperLeft, TextStyle textStyle, double textLineHeightInMM, Color color) {
			if (text == null || text.length() == 0) {
				return;
			}
			body.append("<text font-family=\"").append(HTMLEncoder.encode(textStyle.getFontName())).append("\" font-size=\"") //$NON-NLS-1$ //$NON-NLS-2$
					.append(number(textLineHeightInMM)).append('"');
			if (textStyle.isBold()) {
				body.append(" font-weight=\"bold\""); //$NON-NLS-1$
			}
			if (textStyle.isItalic()) {
				body.append(" font-style=\"italic\""); //$NON-NLS-1$
			}
			body.append(" fill=\"").append(color(color)).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
			final String[] lines = text.split("\r?\n", -1); //$NON-NLS-1$
			for (int i = 0; i < lines.length; i++) {
				// the baseline of each line lies about four fifths down its height
				body.append("<tspan x=\"").append(number(upperLeft.x)).append("\" y=\"") //$NON-NLS-1$ //$NON-NLS-2$
						.append(number(upperLeft.y + (i + 0.8) * textLineHeightInMM)).append("\">").append(HTMLEncoder.encode(lines[i])).append("</tspan>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			body.append("</text>\n"); //$NON-NLS-1$
		}

		@Override
		public void drawImage(IImageData imageData, Rectangle boundsInMM) {
			body.append("<image x=\"").append(number(boundsInMM.x())).append("\" y=\"").append(number(boundsInMM.y())) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\" width=\"").append(number(boundsInMM.w())).append("\" height=\"").append(number(boundsInMM.h())) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\" preserveAspectRatio=\"none\" xlink:href=\"").append(IMAGE_PLACEHOLDER).append(images.size()).append("\"/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
			images.add(imageData);
		}

		@Override
		public void setClipping(Rectangle clippingInMM) {
			if (clipped) {
				body.append("</g>\n"); //$NON-NLS-1$
				clipped = false;
			}
			if (clippingInMM != null) {
				final String id = "clip" + (clippings++); //$NON-NLS-1$
				body.append("<clipPath id=\"").append(id).append("\"><rect x=\"").append(number(clippingInMM.x())).append("\" y=\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append(number(clippingInMM.y())).append("\" width=\"").append(number(clippingInMM.w())).append("\" height=\"") //$NON-NLS-1$ //$NON-NLS-2$
						.append(number(clippingInMM.h())).append("\"/></clipPath>\n<g clip-path=\"url(#").append(id).append(")\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
				clipped = true;
				clipDepth = openLinks.size();
			}
		}
	}
}
