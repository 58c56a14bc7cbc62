/*
 * Shows a heading line: an optional icon beside a bold, wrapping title, followed by an empty text
 * line that adds vertical space. createWidget builds the nested composites and, when the value's
 * parameter is a drag source listener, turns the icon into a drag source. fillWidget then sets the
 * icon, text and one background colour on every control, and stores the provider that
 * setHighlighted later uses. Two titles compare equal by display text.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValue;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueTitle;
import com.velrevia.lib.eclipse.transfer.dnd.IDragSourceListener;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPartSite;

public class DetailsElementTitle extends DetailsElement {

	private final DetailsValue detailsValue;

	/**
	 * Saved by fillWidget for setHighlighted, which needs fillWidget to have run first.
	 */
	private IDetailsResourceProvider currentRessourceProvider;
	private Composite detailsLine;
	/**
	 * Inner two-column row holding icon and title; fillWidget adjusts its horizontal spacing
	 * depending on whether an icon exists.
	 */
	private Composite titleAndIconWidget;
	private Label iconWidget;
	private StyledText titleWidget;
	private StyledText whitespaceWidget;
	/**
	 * Taken from the value's parameter when it has this type; otherwise it stays null and no
	 * dragging is set up.
	 */
	private IDragSourceListener dragListener;

	public DetailsElementTitle(final String id, final DetailsValueTitle detailsValue) {
		super(id);
		this.detailsValue = detailsValue;
	}

	@Override
	public Control createWidget(final Composite parent, final IWorkbenchPartSite site, final IDetailsResourceProvider resourceProvider) {

		detailsLine = new Composite(parent, SWT.NONE);
		// The outer single column stacks the icon and title row above the spacer text.
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		detailsLine.setLayout(layout);

		titleAndIconWidget = new Composite(detailsLine, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		titleAndIconWidget.setLayoutData(gridData);
		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		// Starting gap of 8; fillWidget overwrites it with 5 or 0.
		layout.horizontalSpacing = 8;
		titleAndIconWidget.setLayout(layout);

		iconWidget = new Label(titleAndIconWidget, SWT.NONE);
		gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		gridData.verticalIndent = 0;
		iconWidget.setLayoutData(gridData);

		if (detailsValue.getParameter() != null && detailsValue.getParameter() instanceof IDragSourceListener) {
			dragListener = (IDragSourceListener) detailsValue.getParameter();
		}

		if (dragListener != null) {
			// setup drag and drop
			DragSource dragSource = new DragSource(iconWidget, dragListener.getSupportedOperations());
			dragSource.addDragListener(dragListener);
			dragListener.setSWTDragAgent(dragSource);
		}

		// Title font, colour code 4 and WRAP; FILL with grab lets long titles wrap within the row
		// width.
		titleWidget = new StyledText(titleAndIconWidget, SWT.READ_ONLY | SWT.WRAP);
		titleWidget.setFont(resourceProvider.getTitleFont());
		titleWidget.setForeground(resourceProvider.getColour(4));
		gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		titleWidget.setLayoutData(gridData);

		// Never given text; its label-font line height leaves a blank line under the title.
		whitespaceWidget = new StyledText(detailsLine, SWT.READ_ONLY);
		whitespaceWidget.setFont(resourceProvider.getLabelFont());
		gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		whitespaceWidget.setLayoutData(gridData);

		return detailsLine;
	}

	@Override
	public void fillWidget(final IDetailsResourceProvider resourceProvider) {

		currentRessourceProvider = resourceProvider;

		// fill elements with values
		String value = detailsValue.getDisplayText();
		Color backgroundColor = resourceProvider.getColour(detailsValue.getBackgroundType());

		// With an icon the gap is 5 pixels; without one the image is cleared and the gap drops to
		// 0, so the title starts flush left. The new spacing takes effect at the next layout pass.
		if (detailsValue.getIcon() != null) {
			iconWidget.setImage(detailsValue.getIcon());
			((GridLayout) titleAndIconWidget.getLayout()).horizontalSpacing = 5;
		} else {
			iconWidget.setImage(null);
			((GridLayout) titleAndIconWidget.getLayout()).horizontalSpacing = 0;
		}

		// A null or empty title shows as "-".
		if (value == null || value.equals("")) {
			value = "-";
		}

		titleWidget.setText(value);

		// Bold spans the full text, for example length 1 for "-".
		StyleRange styleRange = new StyleRange();
		styleRange.fontStyle = SWT.BOLD;
		styleRange.start = 0;
		styleRange.length = value.length();

		titleWidget.setStyleRange(styleRange);

		// All five controls get the same background so no part of the heading shows a different
		// colour.
		detailsLine.setBackground(backgroundColor);
		titleAndIconWidget.setBackground(backgroundColor);
		iconWidget.setBackground(backgroundColor);
		titleWidget.setBackground(backgroundColor);
		whitespaceWidget.setBackground(backgroundColor);
	}

	@Override
	public int getMinimumWidth() {
		// Returns 0, imposing no minimum width; the wrapping title fits whatever width it
		// receives.
		return 0;
	}

	public void setHighlighted(final boolean highlighted) {
		// Recolours all five controls with code 101 or 100 from the provider saved by fillWidget.
		if (detailsValue != null) {
			Color background;
			if (highlighted) {
				background = currentRessourceProvider.getColour(101);
			} else {
				background = currentRessourceProvider.getColour(100);
			}
			detailsLine.setBackground(background);
			titleAndIconWidget.setBackground(background);
			iconWidget.setBackground(background);
			titleWidget.setBackground(background);
			whitespaceWidget.setBackground(background);
		}
	}

	public boolean showsEqualValues(final DetailsElement detailsElement) {

		if (!(detailsElement instanceof DetailsElementTitle)) {
			return false;
		}

		DetailsElementTitle elementToCompare = (DetailsElementTitle) detailsElement;

		// Requires both values and identical raw display texts; null and "" differ even though
		// both show "-".
		if (detailsValue != null && elementToCompare.detailsValue != null) {
			return Objects.equals(detailsValue.getDisplayText(), elementToCompare.detailsValue.getDisplayText());
		} else {
			return false;
		}
	}

}
