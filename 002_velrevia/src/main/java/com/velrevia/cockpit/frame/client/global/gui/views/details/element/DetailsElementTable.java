/*
 * Lays out a list value as a grid of cells. The first entry of the value list supplies the column
 * headers and fixes the column count and each column's minimum width. Every later entry adds one
 * selectable cell per column using those widths. The parent's layout is replaced by a GridLayout
 * with one column per header. Line equality compares two rows cell by cell on display text.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValue;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueTable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DetailsElementTable extends DetailsElementList {

	private static final int MIN_COLUMN_WIDTH = 120;

	public DetailsElementTable(final String label, final DetailsValueTable detailsValue) {
		// No id is passed on; only the label and the value reach the list base class.
		super(null, label, detailsValue);
	}

	@Override
	protected List<Control> createEntryWidgets(final Composite parent, final List<DetailsValue> detailsValues,
			final IDetailsResourceProvider resourceProvider) {

		List<Control> entryWidgets = new ArrayList<Control>();

		int columnCount = 0;
		int[] columnMinWidths = null;
		// The header row is handled first; later rows depend on the columnCount and
		// columnMinWidths set while handling it.
		boolean isFirstRow = true;
		for (DetailsValue detailsValue : detailsValues) {
			// With an empty value list this never runs, so the parent keeps its layout and an
			// empty list is returned.
			if (isFirstRow) {
				columnCount = detailsValue.getSubItemCount();
				columnMinWidths = new int[columnCount];

				// Replaces any layout the parent had; the columns size independently rather than
				// equally.
				GridLayout layout = new GridLayout(columnCount, false);
				layout.marginHeight = 0;
				layout.marginWidth = 5;
				layout.horizontalSpacing = 8;
				parent.setLayout(layout);

				for (int c = 0; c < detailsValue.getSubItemCount(); c++) {
					DetailsValue headerEntrySpec = detailsValue.getSubItem(c);

					String headerEntryLabel = headerEntrySpec.getDisplayText();
					String text = headerEntryLabel;
					Font font = resourceProvider.getLabelFont();
					StyledText headerEntryWidget = new StyledText(parent, SWT.READ_ONLY);
					headerEntryWidget.setText(text);
					headerEntryWidget.setFont(font);
					headerEntryWidget.setForeground(resourceProvider.getColour(4));

					entryWidgets.add(headerEntryWidget);

					int widthLimit;
					// A positive Integer parameter on a header sets that column's floor width;
					// anything else falls back to 120.
					if (headerEntrySpec.getParameter() != null && headerEntrySpec.getParameter() instanceof Integer
							&& (Integer) headerEntrySpec.getParameter() > 0) {
						widthLimit = (Integer) headerEntrySpec.getParameter();
					} else {
						widthLimit = MIN_COLUMN_WIDTH;
					}

					// The minimum width is the larger of the header's rendered text width and that
					// floor. A 40-pixel header with no parameter gives 120, with parameter 200
					// gives 200, and a 150-pixel header with no parameter gives 150.
					columnMinWidths[c] = Math.max(FigureUtilities.getTextExtents(text, font).width, widthLimit);
				}
				isFirstRow = false;
			} else {
				// Exactly columnCount cells are taken per row, so extra sub-items in a data row
				// are not shown.
				for (int c = 0; c < columnCount; c++) {
					DetailsValue entrySpec = detailsValue.getSubItem(c);
					Control entryWidget;
					if (entrySpec != null) {
						entryWidget = createSelectableEntryWidgetWithContextMenu(parent, entrySpec, columnMinWidths[c],
								resourceProvider);
					} else {
						// A missing cell becomes a "-" value in the row's own colours, so the grid
						// keeps one widget per column and stays aligned.
						entryWidget = createSelectableEntryWidgetWithContextMenu(parent, new DetailsValue("-", null,
								detailsValue.getForegroundType(), detailsValue.getBackgroundType(), null), columnMinWidths[c], resourceProvider);
					}
					entryWidgets.add(entryWidget);
				}
			}
		}
		return entryWidgets;
	}

	@Override
	protected boolean isLineShowingEqualValues(final DetailsValue detailsValueForLine1, final DetailsValue detailsValueForLine2) {
		// Rows with different cell counts are never equal, and this also keeps the index loop
		// within both rows.
		if (detailsValueForLine1.getSubItemCount() != detailsValueForLine2.getSubItemCount()) {
			// false if different item counts
			return false;
		}
		// Cells are compared in order by display text; a single differing cell makes the lines
		// unequal.
		for (int index = 0; index < detailsValueForLine1.getSubItemCount(); index++) {
			String label1 = detailsValueForLine1.getSubItem(index).getDisplayText();
			String label2 = detailsValueForLine2.getSubItem(index).getDisplayText();
			if (!label1.equals(label2)) {
				return false;
			}
		}
		return true;
	}

}
