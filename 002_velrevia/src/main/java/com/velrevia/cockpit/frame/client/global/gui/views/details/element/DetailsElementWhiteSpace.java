/*
 * Inserts a blank white vertical gap whose height scales with a line count given at construction.
 * The gap is an empty composite whose top and bottom margins make up its height. It has no text,
 * so filling and highlighting do nothing beyond an assertion, and any two whitespace elements
 * compare as equal regardless of height.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValue;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueWhiteSpace;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPartSite;

public class DetailsElementWhiteSpace extends DetailsElement {

	/**
	 * Pixel height of one line when converting heightInLines.
	 */
	private final static float DEFAULT_LINE_HEIGHT = 20;

	private final DetailsValue detailsValue;
	private final float heightInLines;

	private Composite detailsLine;

	public DetailsElementWhiteSpace(final String id, final float heightInLines, final DetailsValueWhiteSpace detailsValue) {
		super(id);

		this.heightInLines = heightInLines;
		this.detailsValue = detailsValue;
	}

	/*
	 * Interface methods
	 */
	@Override
	public Control createWidget(final Composite parent, final IWorkbenchPartSite site, final IDetailsResourceProvider resourceProvider) {

		detailsLine = new Composite(parent, SWT.NONE);
		// Uses the system white rather than a provider colour.
		detailsLine.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		// Half the height goes to each of the top and bottom margins, plus 1. One line gives (int)
		// 10.0 + 1 = 11 on each side; 0.5 lines gives 6.
		layout.marginHeight = (int) (DetailsElementWhiteSpace.DEFAULT_LINE_HEIGHT * heightInLines / 2) + 1;
		detailsLine.setLayout(layout);

		return detailsLine;
	}

	@Override
	public void fillWidget(final IDetailsResourceProvider resourceProvider) {
		assert detailsValue != null;
	}

	@Override
	public int getMinimumWidth() {
		return 0;
	}

	public void setHighlighted(final boolean highlighted) {
		// nothing to do
	}

	public boolean showsEqualValues(final DetailsElement detailsElement) {
		return detailsElement instanceof DetailsElementWhiteSpace;
	}

}
