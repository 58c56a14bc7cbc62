/*
 * Draws a horizontal line between detail entries: a one-column composite with an 8-pixel top
 * margin and a caller-chosen bottom margin holds a LineSeparator stretched across its width. It
 * shows no value text, so fillWidget only asserts a value exists, highlighting does nothing, and
 * any two separators report equal values.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValue;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSeparator;
import com.velrevia.lib.eclipse.gui.LineSeparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPartSite;

public class DetailsElementSeparator extends DetailsElement {

	public static final int DEFAULT_MARGIN = 8;

	private final DetailsValue detailsValue;
	private final int margin;

	public DetailsElementSeparator(final String id, final int margin, final DetailsValueSeparator detailsValue) {
		super(id);
		this.detailsValue = detailsValue;
		this.margin = margin;
	}

	@Override
	public Control createWidget(final Composite parent, final IWorkbenchPartSite site, final IDetailsResourceProvider resourceProvider) {

		// The area and the line both take the colour mapped from the value's background type, so
		// the space around the line matches the row.
		Composite separatorArea = new Composite(parent, SWT.NONE);
		separatorArea.setBackground(resourceProvider.getColour(detailsValue.getBackgroundType()));
		GridLayout layout = new GridLayout(1, false);
		layout.marginTop = 8;
		// Only the bottom gap is configurable; a margin of 8 gives 8 pixels above and below the
		// line.
		layout.marginBottom = margin;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		separatorArea.setLayout(layout);

		// The line itself is drawn in provider colour code 4.
		LineSeparator separator = new LineSeparator(separatorArea, SWT.NONE, resourceProvider.getColour(4));
		separator.setBackground(resourceProvider.getColour(detailsValue.getBackgroundType()));

		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		separator.setLayoutData(gridData);

		return separatorArea;
	}

	@Override
	public void fillWidget(final IDetailsResourceProvider resourceProvider) {
		assert detailsValue != null;
	}

	@Override
	public int getMinimumWidth() {
		// Returns 0, imposing no minimum width; the line fills whatever width its area receives.
		return 0;
	}

	public void setHighlighted(final boolean highlighted) {
		// nothing to do
	}

	public boolean showsEqualValues(final DetailsElement detailsElement) {
		return detailsElement instanceof DetailsElementSeparator;
	}

}
