/*
 * Renders one labelled detail line as a two-column grid: a bold, right-aligned label on the left
 * and a wrapping, multi-line, read-only value on the right. createWidget must run first to build
 * the composite and its two StyledText widgets. fillWidget then writes the value text, its
 * foreground colour and a shared background, and stores the resource provider that setHighlighted
 * and setGrayed later use to recolour all three controls. showsEqualValues compares two such
 * elements by the display text of their values.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValue;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueMulti;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPartSite;

import java.util.Objects;

public class DetailsElementMultiWithTwoColumns extends DetailsElement {

	private final String label;
	private final DetailsValue detailsValue;

	/**
	 * Set only by fillWidget; setHighlighted and setGrayed read it, so they require fillWidget to
	 * have run at least once.
	 */
	private IDetailsResourceProvider currentRessourceProvider;
	private Composite detailsLine;
	private StyledText labelWidget;
	private StyledText valueWidget;

	public DetailsElementMultiWithTwoColumns(final String id, final String label, final DetailsValueMulti detailsValue) {
		super(id);
		this.label = label;
		this.detailsValue = detailsValue;
	}

	@Override
	public Control createWidget(final Composite parent, final IWorkbenchPartSite site, final IDetailsResourceProvider resourceProvider) {

		detailsLine = new Composite(parent, SWT.NONE);
		// Two equal-width columns, filled in creation order: label first, then value.
		GridLayout layout = new GridLayout(2, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 4;
		layout.marginBottom = 4;
		layout.horizontalSpacing = 14;
		detailsLine.setLayout(layout);

		labelWidget = new StyledText(detailsLine, SWT.READ_ONLY);
		labelWidget.setText(label != null ? label : "");
		labelWidget.setFont(resourceProvider.getLabelFont());
		labelWidget.setAlignment(SWT.RIGHT);

		StyleRange styleRange = new StyleRange();
		styleRange.start = 0;
		// Bold covers the whole label; a null label gets empty text and a zero-length range, so
		// the range never runs past the text.
		styleRange.length = label != null ? label.length() : 0;
		styleRange.fontStyle = SWT.BOLD;
		labelWidget.setStyleRange(styleRange);

		GridData gridData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		// With no label, a 1-pixel width hint keeps the empty label from claiming its default
		// preferred width.
		if (label == null) {
			gridData.widthHint = 1;
		}
		labelWidget.setLayoutData(gridData);

		// MULTI together with WRAP lets the value span several lines; FILL with horizontal grab
		// gives it the rest of the row width.
		valueWidget = new StyledText(detailsLine, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI | SWT.LEFT);
		valueWidget.setFont(resourceProvider.getValueFont());

		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		valueWidget.setLayoutData(gridData);

		return detailsLine;
	}

	@Override
	public void fillWidget(IDetailsResourceProvider resourceProvider) {

		currentRessourceProvider = resourceProvider;

		// fill elements with values
		String value = detailsValue.getDisplayText();
		Color foregroundColour = resourceProvider.getColour(detailsValue.getForegroundType());
		Color backgroundColour = resourceProvider.getColour(detailsValue.getBackgroundType());

		// Null or empty text is shown as "-", so the line never looks blank and the style range
		// below always has a length of at least one.
		if (value == null || value.equals("")) {
			value = "-";
		}

		valueWidget.setText(value);

		StyleRange styleRange = new StyleRange();
		styleRange.fontStyle = SWT.NONE;
		styleRange.foreground = foregroundColour;
		styleRange.start = 0;
		// The range covers the full displayed text; for example "-" gives start 0 and length 1.
		styleRange.length = value.length();
		valueWidget.setStyleRange(styleRange);

		// The composite and both texts get the same background so the whole row reads as one band.
		labelWidget.setBackground(backgroundColour);
		valueWidget.setBackground(backgroundColour);
		detailsLine.setBackground(backgroundColour);
	}

	@Override
	public int getMinimumWidth() {
		// Label preferred width plus the horizontal margins plus 100 pixels kept for the value.
		// With marginWidth 0 and zero left and right margins, a 60-pixel label yields 160. Needs
		// createWidget to have run.
		return labelWidget.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + ((GridLayout) detailsLine.getLayout()).marginWidth * 2
				+ ((GridLayout) detailsLine.getLayout()).marginLeft + ((GridLayout) detailsLine.getLayout()).marginRight + 100;
	}

	public void setHighlighted(final boolean highlighted) {
		// Colour codes 101 (highlighted) or 100 replace the background set by fillWidget until
		// fillWidget runs again.
		if (detailsValue != null) {
			Color background;
			if (highlighted) {
				background = currentRessourceProvider.getColour(101);
			} else {
				background = currentRessourceProvider.getColour(100);
			}
			labelWidget.setBackground(background);
			valueWidget.setBackground(background);
			detailsLine.setBackground(background);
		}
	}

	@Override
	public void setGrayed(final boolean grayed) {
		// Colour code 102 when grayed, 100 otherwise, applied to the composite and both texts.
		if (detailsValue != null) {
			Color background;
			if (grayed) {
				background = currentRessourceProvider.getColour(102);
			} else {
				background = currentRessourceProvider.getColour(100);
			}
			labelWidget.setBackground(background);
			valueWidget.setBackground(background);
			detailsLine.setBackground(background);
		}
	}

	public boolean showsEqualValues(final DetailsElement detailsElement) {

		if (!(detailsElement instanceof DetailsElementMultiWithTwoColumns)) {
			return false;
		}

		DetailsElementMultiWithTwoColumns elementToCompare = (DetailsElementMultiWithTwoColumns) detailsElement;

		// Equal only when both values are present and their display texts match. Raw texts are
		// compared, so null and "" count as different even though both display as "-".
		if (detailsValue != null && elementToCompare.detailsValue != null) {
			return Objects.equals(detailsValue.getDisplayText(), elementToCompare.detailsValue.getDisplayText());
		} else {
			return false;
		}
	}

}
