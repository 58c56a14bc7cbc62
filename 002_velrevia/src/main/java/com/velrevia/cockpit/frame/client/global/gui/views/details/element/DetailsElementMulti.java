/*
 * Shows one value's display text in a wrapping read-only text field, optionally under a bold
 * caption. createWidget builds the composite and widgets and must run before fillWidget, which
 * sets the text and background; setHighlighted and showsEqualValues work on the same stored value
 * and widgets.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValue;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueMulti;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

public class DetailsElementMulti extends DetailsElement {
	private final String label;
	private final DetailsValue detailsValue;

	private final boolean showLabel;

	/**
	 * Set by fillWidget and read by setHighlighted, so highlighting depends on fillWidget having
	 * run first.
	 */
	private IDetailsResourceProvider currentRessourceProvider;

	private Composite detailsField;
	private StyledText labelWidget;
	private Text valueWidget;


	public DetailsElementMulti(String id, String label, DetailsValueMulti detailsValue, boolean showLabel) {
		super(id);
		this.label = label;
		this.detailsValue = detailsValue;
		this.showLabel = showLabel;
	}

	@Override
	public Control createWidget(Composite parent, IWorkbenchPartSite site, IDetailsResourceProvider resourceProvider) {
		detailsField = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginTop = 8;
		detailsField.setLayout(layout);

		// The caption is built only when showLabel is set and a label exists.
		if (showLabel && (label != null)) {
			labelWidget = new StyledText(detailsField, SWT.READ_ONLY);
			labelWidget.setText(label);
			labelWidget.setFont(resourceProvider.getLabelFont());
			final StyleRange styleRange = new StyleRange();
			styleRange.start = 0;
			styleRange.length = label.length();
			styleRange.fontStyle = SWT.BOLD;
			labelWidget.setStyleRange(styleRange);
			GridData gridData = new GridData(GridData.FILL,GridData.BEGINNING,true,false);
			labelWidget.setLayoutData(gridData);
		}
		// SWT.WRAP lets long values break over several lines within the available width.
		valueWidget = new Text(detailsField, SWT.WRAP | SWT.READ_ONLY);
		valueWidget.setFont(resourceProvider.getValueFont());
		GridData gridData = new GridData(GridData.FILL,GridData.BEGINNING,true,false);
		valueWidget.setLayoutData(gridData);
		return detailsField;
	}

	@Override
	public void fillWidget(IDetailsResourceProvider resourceProvider) {
		currentRessourceProvider = resourceProvider;
		String value = detailsValue.getDisplayText();

		final Color backgroundColour;
		backgroundColour = resourceProvider.getColour(detailsValue.getBackgroundType());

		// Null or empty text is shown as "-".
		if ((value == null) || (value.equals(""))) { //$NON-NLS-1$
			value = "-"; //$NON-NLS-1$
		}
		valueWidget.setText(value);

		detailsField.setBackground(backgroundColour);
		if (showLabel) {
			labelWidget.setBackground(backgroundColour);
		}
		valueWidget.setBackground(backgroundColour);

	}

	@Override
	public int getMinimumWidth() {
		// Caption width plus the layout margins; with the zero margins set in createWidget this is
		// the caption's preferred width, and the wrapping value text adds nothing.
		if (showLabel) {
			return labelWidget.computeSize(-1, -1).x
			+ (2 * ((GridLayout)detailsField.getLayout()).marginWidth)
			+ ((GridLayout)detailsField.getLayout()).marginLeft
			+ ((GridLayout)detailsField.getLayout()).marginRight;
		} else {
			// Without a caption the minimum is 1 pixel, since the value text can wrap to any
			// width.
			return 1;
		}
	}

	/**
	 * Uses provider colour key 101 when highlighted and 100 otherwise, matching the list element.
	 */
	public void setHighlighted(boolean highlighted) {
		if (detailsValue != null) {

			Color background;
			if (highlighted) {
				background = currentRessourceProvider.getColour(101);
			} else {
				background = currentRessourceProvider.getColour(100);
			}

			detailsField.setBackground(background);
			if(showLabel) {
				labelWidget.setBackground(background);
			}
			valueWidget.setBackground(background);
		}
	}



	public boolean showsEqualValues(DetailsElement detailsElement) {
		if (!(detailsElement instanceof DetailsElementMulti)) {
			return false;
		}

		final DetailsElementMulti elementToCompare = (DetailsElementMulti) detailsElement;

		if ((detailsValue == null) || (elementToCompare.detailsValue == null)) {
			return false;
		}

		// Objects.equals counts two null display texts as equal.
		return Objects.equals(detailsValue.getDisplayText(), elementToCompare.detailsValue.getDisplayText());
	}
}
