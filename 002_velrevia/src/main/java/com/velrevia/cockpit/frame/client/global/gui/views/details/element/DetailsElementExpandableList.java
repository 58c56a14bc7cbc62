/*
 * Shows a list value as a titled section that the user can open and close, and builds its entry
 * controls only while the section is open. createWidget builds the title, the client composite and
 * an expansion listener. It takes the starting open state from the shared state cache, keyed by
 * the element id, so a list that was never toggled starts open. fillWidget throws away the current
 * entry controls and rebuilds them from the value's sub-items, but only while open; the listener
 * calls it on the first opening and records every toggle in the cache. setHighlighted uses the
 * provider stored by fillWidget, so fillWidget must run first.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.provider.AbstractDetailsProvider2;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValue;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.lib.eclipse.resources.ImageCache;
import com.velrevia.lib.resource.IStreamResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

public class DetailsElementExpandableList extends DetailsElementList {
	private final String label;
	/**
	 * When this is null, setHighlighted does nothing and showsEqualValues returns false.
	 */
	private final DetailsValue detailsValue;
	private AbstractDetailsProvider2 currentRessourceProvider;
	private Composite detailsField;
	protected ExpandableComposite expandableValueComposite;
	/**
	 * Entry controls currently shown; fillWidget disposes and replaces them, and setHighlighted
	 * recolours them.
	 */
	private List<Control> valueWidgets;
	private Composite valueComposite;
	private IStreamResource image;
	/**
	 * Becomes true the first time fillWidget builds entries while the section is open, so the
	 * expansion listener fills the list only on an opening that finds it unfilled.
	 */
	private boolean filled;



	public DetailsElementExpandableList(final String identifier, final String label, final DetailsValueList detailsValue) {
		super(identifier, label, detailsValue);
		this.label = label;
		this.detailsValue = detailsValue;
	}



	public DetailsElementExpandableList(final String identifier, final String label, final DetailsValueList detailsValue, final IStreamResource image) {
		super(identifier, label, detailsValue);
		this.label = label;
		this.detailsValue = detailsValue;
		this.image = image;
	}



	/**
	 * Accepts any DetailsValue, unlike the public constructors, which require a DetailsValueList.
	 */
	protected DetailsElementExpandableList(final String identifier, final String label, final DetailsValue detailsValue) {
		super(identifier, label, detailsValue);
		this.label = label;
		this.detailsValue = detailsValue;
	}



	@Override
	public final Control createWidget(final Composite parent, final IWorkbenchPartSite site, final IDetailsResourceProvider resourceProvider) {
		this.detailsField = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 4;
		layout.marginBottom = 4;
		layout.horizontalSpacing = 14;
		this.detailsField.setLayout(layout);

		this.expandableValueComposite = new ExpandableComposite(this.detailsField, 16);
		if (image != null) {
			Label textClient = new Label(expandableValueComposite, SWT.NONE);
			textClient.setImage(ImageCache.getImage(site.getShell().getDisplay(), image));
			this.expandableValueComposite.setTextClient(textClient);
		}

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		this.expandableValueComposite.setLayoutData(gridData);

		layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 8;
		this.expandableValueComposite.setLayout(layout);

		this.expandableValueComposite.setText(this.label);
		this.expandableValueComposite.setFont(resourceProvider.getLabelFont());
		final DetailsElementExpandableListStateCache expandableStateCache = DetailsElementExpandableListStateCache.getExpandableListStateCache();
		// Ids the cache does not hold as collapsed report expanded, so new lists open by default.
		this.expandableValueComposite.setExpanded(expandableStateCache.isExpanded(this.getId()));
		this.valueComposite = new Composite(this.expandableValueComposite, SWT.NONE);
		this.expandableValueComposite.setClient(this.valueComposite);

		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		this.valueComposite.setLayoutData(gridData);

		// Hiding the client keeps its area empty while the section is closed; the listener
		// switches this together with the state.
		this.valueComposite.setVisible(this.expandableValueComposite.isExpanded());
		// Stays empty until fillWidget runs; createWidget builds no entries itself.
		this.valueWidgets = new ArrayList<>();
		this.expandableValueComposite.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(final ExpansionEvent e) {
				// Each toggle is stored under this id, so the next details view built for the same
				// id opens or closes it the same way.
				if (e.getState()) {
					expandableStateCache.addExpandedList(getId());
					if (!filled) {
						fillWidget(resourceProvider);
					}
					valueComposite.setVisible(true);
				} else {
					expandableStateCache.addCollapsedList(getId());
					valueComposite.setVisible(false);
				}
				// Keeps the parent's current width and recomputes only its height: a parent 400
				// wide is resized to 400 by whatever height the new content needs, and then the
				// provider is told of the resize.
				final Point oldSize = parent.getSize();
				final Point newSize = parent.computeSize(oldSize.x, SWT.DEFAULT);
				parent.setSize(newSize);
				resourceProvider.resourceResized();
			}
		});

		return this.detailsField;
	}



	@Override
	public final void fillWidget(final IDetailsResourceProvider resourceProvider) {
		// The provider must be an AbstractDetailsProvider2, or this cast throws
		// ClassCastException; it is kept for setHighlighted.
		this.currentRessourceProvider = (AbstractDetailsProvider2)resourceProvider;

		// Disposing before clearing stops old entries from staying as children of valueComposite
		// next to the new ones.
		for (int c = 0; c < valueWidgets.size(); c++) {
			valueWidgets.get(c).dispose();
		}
		valueWidgets.clear();

		// While the section is closed no entries are built; the expansion listener fills the list
		// when it is opened.
		if (this.expandableValueComposite.isExpanded()) {
			final List<Control> entryWidgets = createEntryWidgets(this.valueComposite, this.detailsValue.getSubItems(), resourceProvider);
			valueWidgets.addAll(entryWidgets);
			this.filled = true;
		}

		// layout all the current widgets.
		Color listBackground = resourceProvider.getColour(this.detailsValue.getBackgroundType());
		this.expandableValueComposite.setBackground(listBackground);
		this.valueComposite.setBackground(listBackground);
		this.detailsField.setBackground(listBackground);
		// Packing and laying out both composites sizes the new entries before the section is
		// redrawn.
		this.expandableValueComposite.pack();
		this.expandableValueComposite.layout();
		this.expandableValueComposite.redraw();
		this.valueComposite.pack();
		this.valueComposite.layout();
	}



	@Override
	public void setHighlighted(final boolean highlighted) {
		// NOTE: Can be null, if this element is added via
		// detailsViewer.appendElement(detailsElement)
		if (this.detailsValue != null) {
			Color background;
			if (highlighted) {
				background = this.currentRessourceProvider.getColour(101);
			} else {
				background = this.currentRessourceProvider.getColour(100);
			}

			this.expandableValueComposite.setBackground(background);
			this.detailsField.setBackground(background);
			// Entry controls and all their children are recoloured recursively through
			// setBackgroundOnComposite.
			for (int c = 0; c < this.valueWidgets.size(); c++) {
				Control valueWidget = this.valueWidgets.get(c);
				setBackgroundOnComposite(valueWidget, background);
			}
		}
	}



	@Override
	public int getMinimumWidth() {
		// Preferred width of the whole field, including the title and any entries already built.
		return this.detailsField.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
	}



	/**
	 * Depth first: sets the colour on the control, then on every descendant when it is a
	 * composite.
	 */
	private void setBackgroundOnComposite(final Control control, final Color background) {
		control.setBackground(background);
		if (control instanceof Composite) {
			for (Control child : ((Composite)control).getChildren()) {
				setBackgroundOnComposite(child, background);
			}
		}
	}



	@Override
	public boolean showsEqualValues(final DetailsElement detailsElement) {
		if (!(detailsElement instanceof DetailsElementExpandableList)) {
			return false;
		}

		DetailsElementExpandableList elementToCompare = (DetailsElementExpandableList)detailsElement;

		// A null value on either side never counts as equal, even when both are null.
		if ((this.detailsValue == null) || (elementToCompare.detailsValue == null)) {
			return false;
		}

		// Lists match only with the same count and matching display text at each position, in
		// order, so [a, b] against [b, a] fails at index 0.
		if (this.detailsValue.getSubItemCount() != elementToCompare.detailsValue.getSubItemCount()) {
			return false;
		}

		for (int c = 0; c < this.detailsValue.getSubItemCount(); c++) {
			if (!isLineShowingEqualValues(this.detailsValue.getSubItem(c), elementToCompare.detailsValue.getSubItem(c))) {
				return false;
			}
		}

		return true;
	}



	@Override
	protected boolean isLineShowingEqualValues(final DetailsValue detailsValueForLine1, final DetailsValue detailsValueForLine2) {
		// Null texts match only each other: null and null give true, null and "x" give false, and
		// "x" against null gives false through equals.
		if (detailsValueForLine1.getDisplayText() != null) {
			return (detailsValueForLine1.getDisplayText().equals(detailsValueForLine2.getDisplayText()));
		} else if (detailsValueForLine2.getDisplayText() == null) {
			return true;
		} else {
			return false;
		}
	}



	@Override
	public void dispose() {
	}
}
