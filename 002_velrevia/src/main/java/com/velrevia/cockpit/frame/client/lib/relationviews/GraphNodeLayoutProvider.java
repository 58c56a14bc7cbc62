/*
 * Sizes and labels relation-graph nodes. A node's label is cleaned into one space-joined line and
 * wrapped into at most MAX_NUMBER_OF_LINES lines no wider than MAX_LABEL_WIDTH pixels. The node's
 * width and height are derived from that text, which is measured by the injected
 * ITextExtendCalculator. getHeightHint and getWrappedLabel run the same wrapping routine, so the
 * height matches the drawn label. Labels, icons, colours and arrow rules come straight from the
 * injected IRelationGraphProvider.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.stringtools.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class GraphNodeLayoutProvider implements IGraphNodeLayoutProvider {

	/**
	 * Replaces the last characters of the final allowed line when text is cut; isLabelShortening
	 * looks for it.
	 */
	protected final String shortedStringPattern = "...";  //$NON-NLS-1$

	protected ITextExtendCalculator textExtendCalculator;

	protected IRelationGraphProvider relationGraphProvider;

	public GraphNodeLayoutProvider(ITextExtendCalculator textExtendCalculator,
			IRelationGraphProvider relationGraphProvider) {
		this.textExtendCalculator = textExtendCalculator;
		this.relationGraphProvider = relationGraphProvider;
	}

	/**
	 * Uses the font of the first shell on the workbench display, so it needs a running workbench
	 * with an open shell.
	 */
	public Font getFont() {
		Font font = PlatformUI.getWorkbench().getDisplay().getShells()[0]
				.getFont();
		return font;
	}

	/**
	 * Three lines at 15 pixels each give 3 * 15 + 2 * 5 = 55.
	 */
	public int getHeightHint(Font font, ICockpitProjectData data, int nodeType) {
		List<String> wrappedLabelLines = getBinarySearchWrappedLabel_internal(font, getTextToWrap(data, nodeType));

		return wrappedLabelLines.size() * textExtendCalculator.getTextHeight(font)
				+ 2 * GraphNodeLayoutProvider.NODE_SPACING_VERTICAL;
	}

	/**
	 * The label width is capped at MAX_LABEL_WIDTH; a 420-pixel label with an icon gives 300 + 10
	 * + 20 = 330.
	 */
	public int getWidthHint(Font font, ICockpitProjectData data, int nodeType) {
		int width = 0;

		String labelText = getTextToWrap(data, nodeType);

		width = Math.min(textExtendCalculator.getTextWidth(font, labelText),
				GraphNodeLayoutProvider.MAX_LABEL_WIDTH)
				+ 2 * GraphNodeLayoutProvider.NODE_SPACING_HORIZONTAL
				+ (hasIcon(data, nodeType) ? GraphNodeLayoutProvider.NODE_ICON_WIDTH
						: 0);

		return width;
	}

	public String getWrappedLabel(Font font, ICockpitProjectData data, int nodeType) {
		String unwrappedText = getTextToWrap(data, nodeType);
		String wrappedText = getBinarySearchWrappedLabel(font, unwrappedText);
		return wrappedText;
	}

	/**
	 * Every size and wrap method measures this same cleaned text, cut to at most 655 characters.
	 */
	private String getTextToWrap(ICockpitProjectData data, int nodeType) {
		String text = getLabel(data, nodeType).trim();
		text = getTrimmedText(text);
		// limits the length of the label text
		if (text.length() > 655)  {
			text = text.substring(0, 655);
		}
		return text;
	}

	/**
	 * Joins the pieces from StringUtil.trimTextLine with single spaces, skipping pieces that are
	 * exactly one space.
	 */
	private String getTrimmedText(String textToTrim) {
		String trimmedText = null;
		List<String> lineElements = StringUtil.trimTextLine(textToTrim);

		for (String lineElement : lineElements) {
			if(trimmedText == null)
				trimmedText = lineElement.trim();
			else if (lineElement.equals(" ") == false)
				trimmedText += " " + lineElement.trim();
		}
		return trimmedText;
	}

	private String getBinarySearchWrappedLabel(Font font, String unwrappedText) {
		List<String> wrappedLabelLines = getBinarySearchWrappedLabel_internal(font, unwrappedText);
		
		final StringBuffer result = new StringBuffer();
		final Iterator<String> lineIt = wrappedLabelLines.iterator();
		while(lineIt.hasNext()) {
			String lineString = lineIt.next();
			result.append(lineString);
			if (lineIt.hasNext()) {
				result.append("\n");			 //$NON-NLS-1$
			}
		}
		return result.toString();
	}
	
	/**
	 * For each line a binary search finds a long prefix that fits. The line is then pulled back to
	 * the last wrap position if that lies at most MAX_LAST_WRAPPEDTEXT_POSITION characters back,
	 * and the trimmed rest goes into the next round. Text that fits at once stays one line.
	 */
	private List<String> getBinarySearchWrappedLabel_internal(Font font, String unwrappedText) {
		assert (unwrappedText.indexOf( '\n') == -1) : "The calulated Wrap Positions will not be correct if the unwrapped Text already contains newline characters"; //$NON-NLS-1$

		List<String> wrappedText = new ArrayList<String>();

		int widthHint = GraphNodeLayoutProvider.MAX_LABEL_WIDTH;

		if (textExtendCalculator.getTextWidth(font, unwrappedText) > widthHint) {
			String remainingUnwrappedText = unwrappedText;

			int numberOfLines = 0;

			do {
				String effectiveText = remainingUnwrappedText;

				int lowerIndex = 0;
				int upperIndex = remainingUnwrappedText.length() - 1;

				int middleIndex;

				// With ten 40-pixel characters and the 300-pixel limit, lower starts at 0 and
				// upper at 9. Middle 5 tests six characters (240, fits, lower = 5), then middle 7
				// tests eight (320, too wide, upper = 7). Middle 6 tests seven (280, fits, lower =
				// 6), and the loop ends with seven characters.
				while (upperIndex - lowerIndex > 1) {
					middleIndex = (int) Math
							.ceil((lowerIndex + upperIndex) / 2.0);

					effectiveText = remainingUnwrappedText.substring(0,
							middleIndex + 1);

					int width = textExtendCalculator.getTextWidth(font,
							effectiveText);

					if (width == widthHint) {
						break;
					}

					if (width < widthHint) {
						lowerIndex = middleIndex;
					} else {
						upperIndex = middleIndex;
					}
				}

				// The last prefix tested may be the too-wide one, so one character is dropped.
				if (textExtendCalculator
						.getTextWidth(font, effectiveText) > widthHint) {
					effectiveText = effectiveText.substring(0,
							effectiveText.length() - 1);
				}

				numberOfLines++;

				// The last allowed line gets no word wrap. If text still follows, its final three
				// characters become the marker and the rest is dropped.
				if (numberOfLines >= MAX_NUMBER_OF_LINES) {
					String effectiveResultText;

					if (effectiveText.length() < remainingUnwrappedText
							.length()) {
						if (effectiveText.length() > shortedStringPattern
								.length()) {
							effectiveResultText = effectiveText.substring(0,
									effectiveText.length()
											- shortedStringPattern.length())
									+ shortedStringPattern;
						} else {
							effectiveResultText = effectiveText;
						}
					} else {
						effectiveResultText = effectiveText;
					}

					wrappedText.add(effectiveResultText);

					return wrappedText;
				} else {
					if (remainingUnwrappedText.length() > effectiveText
							.length()) {
						// When the next character is a space the cut already falls between words.
						// A wrap position farther back than MAX_LAST_WRAPPEDTEXT_POSITION is
						// ignored so lines are not cut too short.
						if (remainingUnwrappedText
								.charAt(effectiveText.length()) != ' ') {
							int lastWrapPosition = StringUtil
									.findLastWrapPosition(effectiveText);

							if (lastWrapPosition >= 0 && effectiveText
									.length() - lastWrapPosition <= MAX_LAST_WRAPPEDTEXT_POSITION) {
								effectiveText = effectiveText.substring(0,
										lastWrapPosition + 1);
							}
						}
					}

					remainingUnwrappedText = remainingUnwrappedText
							.substring(effectiveText.length()).trim();

					wrappedText.add(effectiveText);
				}
			} while (textExtendCalculator.getTextWidth(font,
					remainingUnwrappedText) > widthHint);

			wrappedText.add(remainingUnwrappedText);
		} else {
			wrappedText.add(unwrappedText);
		}

		return wrappedText;
	}

	/**
	 * A label whose own text ends with the marker is never reported as shortened.
	 */
	public boolean isLabelShortening(ICockpitProjectData data, String wrappedLabel,
			int nodeType) {
		String unwrappedLabel = getLabel(data, nodeType);

		if (wrappedLabel.endsWith(shortedStringPattern)
				&& !unwrappedLabel.endsWith(shortedStringPattern)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This and the methods below pass the call straight to the relation graph provider.
	 */
	public boolean hasIcon(ICockpitProjectData data, int nodeType) {
		return relationGraphProvider.hasIcon(data, nodeType);
	}

	public Color getLineColor() {
		return relationGraphProvider.getLineColor();
	}

	public Color getToolTipColor() {
		return relationGraphProvider.getToolTipColor();
	}

	public Color getBackgroundColor(ICockpitProjectData data, int nodeType) {
		return relationGraphProvider.getBackgroundColor(data, nodeType);
	}

	public Color getForegroundColor(ICockpitProjectData data, int nodeType) {
		return relationGraphProvider.getForegroundColor(data, nodeType);
	}

	public Image getIcon(ICockpitProjectData data, int nodeType) {
		return relationGraphProvider.getIcon(data, nodeType);
	}

	public String getLabel(ICockpitProjectData data, int nodeType) {
		return relationGraphProvider.getLabel(data, nodeType);
	}

	public boolean hasSourceArrow(int edgeType, boolean virtualSource) {
		return relationGraphProvider.hasSourceArrow(edgeType, virtualSource);
	}

	public boolean hasTargetArrow(int edgeType, boolean virtualTarget) {
		return relationGraphProvider.hasTargetArrow(edgeType, virtualTarget);
	}

	public boolean showEdge(int edgeType) {
		return relationGraphProvider.showEdge(edgeType);
	}

	public void dispose() {
		relationGraphProvider.dispose();
	}

}
