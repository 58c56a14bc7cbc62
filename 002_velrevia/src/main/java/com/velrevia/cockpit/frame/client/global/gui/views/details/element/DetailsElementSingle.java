/*
 * Renders one labelled detail line holding a single value: a bold, right-aligned label and a
 * read-only value text side by side in two equal columns. createWidget builds the composite and
 * widgets and must precede everything else. fillWidget sets the value text, foreground and
 * background, and keeps the resource provider for later recolouring by setHighlighted and
 * setGrayed. Equality with another element rests on the value's display text alone.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValue;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSingle;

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

public class DetailsElementSingle extends DetailsElement {

	private final String label;
	private final DetailsValue detailsValue;

	/**
	 * Assigned in fillWidget; the highlight and gray methods use it, so calling them before
	 * fillWidget has run is not supported.
	 */
	private IDetailsResourceProvider currentRessourceProvider;
	private Composite detailsLine;
	private StyledText labelWidget;
	private StyledText valueWidget;

	public DetailsElementSingle(final String id, final String label, final DetailsValueSingle detailsValue) {
		super(id);
		this.label = label;
		this.detailsValue = detailsValue;
	}

	@Override
	public Control createWidget(final Composite parent, final IWorkbenchPartSite site, final IDetailsResourceProvider resourceProvider) {

		this.detailsLine = new Composite(parent, SWT.NONE);
		// Label and value share the row in two columns of equal width.
		GridLayout layout = new GridLayout(2, true);
		layout.marginHeight = 0;
		// 10-pixel side margins, which getMinimumWidth counts twice.
		layout.marginWidth = 10;
		layout.marginTop = 4;
		layout.marginBottom = 4;
		layout.horizontalSpacing = 14;
		this.detailsLine.setLayout(layout);

		this.labelWidget = new StyledText(this.detailsLine, SWT.READ_ONLY);
		this.labelWidget.setText(this.label != null ? this.label : "");
		this.labelWidget.setFont(resourceProvider.getLabelFont());
		this.labelWidget.setAlignment(SWT.RIGHT);

		StyleRange styleRange = new StyleRange();
		styleRange.start = 0;
		// The bold range spans the whole label; for a null label the text is "" and the range
		// length is 0.
		styleRange.length = this.label != null ? this.label.length() : 0;
		styleRange.fontStyle = SWT.BOLD;
		this.labelWidget.setStyleRange(styleRange);

		GridData gridData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		// A missing label gets a 1-pixel width hint instead of its default preferred width.
		if (this.label == null) {
			gridData.widthHint = 1;
		}
		this.labelWidget.setLayoutData(gridData);

		// Value text is created without SWT.MULTI; FILL with horizontal grab gives it the
		// remaining row width.
		this.valueWidget = new StyledText(this.detailsLine, SWT.READ_ONLY | SWT.WRAP | SWT.LEFT);
		this.valueWidget.setFont(resourceProvider.getValueFont());

		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		this.valueWidget.setLayoutData(gridData);

		return this.detailsLine;
	}

	@Override
	public void fillWidget(final IDetailsResourceProvider resourceProvider) {

		this.currentRessourceProvider = resourceProvider;

		// fill elements with values
		String value = this.detailsValue.getDisplayText();
		Color foregroundColour = resourceProvider.getColour(this.detailsValue.getForegroundType());
		Color backgroundColour = resourceProvider.getColour(this.detailsValue.getBackgroundType());

		// An empty or null display text becomes "-", keeping the row visibly filled and the style
		// range non-empty.
		if (value == null || value.equals("")) {
			value = "-";
		}

		this.valueWidget.setText(value);

		StyleRange styleRange = new StyleRange();
		styleRange.fontStyle = SWT.NONE;
		styleRange.foreground = foregroundColour;
		styleRange.start = 0;
		// Foreground colour applies to every character, for example length 1 for "-".
		styleRange.length = value.length();
		this.valueWidget.setStyleRange(styleRange);

		// One background for the row composite and both texts so no part of the line differs in
		// colour.
		this.labelWidget.setBackground(backgroundColour);
		this.valueWidget.setBackground(backgroundColour);
		this.detailsLine.setBackground(backgroundColour);
	}

	@Override
	public int getMinimumWidth() {
		// Label preferred width + 2 × 10 margin + left and right margins + 100 for the value. A
		// 60-pixel label with zero left and right margins gives 60 + 20 + 0 + 0 + 100 = 180.
		return this.labelWidget.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + ((GridLayout) this.detailsLine.getLayout()).marginWidth * 2
				+ ((GridLayout) this.detailsLine.getLayout()).marginLeft + ((GridLayout) this.detailsLine.getLayout()).marginRight + 100;
	}

	public void setHighlighted(final boolean highlighted) {
		// Switches all three controls between colour codes 101 and 100, overriding the fillWidget
		// background.
		if (this.detailsValue != null) {
			Color background;
			if (highlighted) {
				background = this.currentRessourceProvider.getColour(101);
			} else {
				background = this.currentRessourceProvider.getColour(100);
			}
			this.labelWidget.setBackground(background);
			this.valueWidget.setBackground(background);
			this.detailsLine.setBackground(background);
		}
	}

	@Override
	public void setGrayed(final boolean grayed) {
		// Switches all three controls between colour codes 102 and 100.
		if (this.detailsValue != null) {
			Color background;
			if (grayed) {
				background = this.currentRessourceProvider.getColour(102);
			} else {
				background = this.currentRessourceProvider.getColour(100);
			}
			this.labelWidget.setBackground(background);
			this.valueWidget.setBackground(background);
			this.detailsLine.setBackground(background);
		}
	}

	public boolean showsEqualValues(final DetailsElement detailsElement) {

		if (!(detailsElement instanceof DetailsElementSingle)) {
			return false;
		}

		DetailsElementSingle elementToCompare = (DetailsElementSingle) detailsElement;

		// Both values must exist and show the same raw display text; null and "" do not match even
		// though both render as "-".
		if (this.detailsValue != null && elementToCompare.detailsValue != null) {
			return Objects.equals(this.detailsValue.getDisplayText(), elementToCompare.detailsValue.getDisplayText());
		} else {
			return false;
		}

	}

}
