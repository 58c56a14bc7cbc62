/*
 * Converts editor specification parameter objects for content widgets, columns, tables and pages
 * into the UI library's parameter objects. Label and tooltip specs are resolved to text for the
 * project language through LabelProvider. Each static method keeps no state and returns fixed
 * default parameters when its input is null.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.helper;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.ColumnParameters;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.PageParameters;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.TableParameters;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.lib.ui.editor.parameters.WidgetParameters;
import com.velrevia.lib.ui.editor.parameters.editor.ColumnWidgetParameters;
import com.velrevia.lib.ui.editor.parameters.editor.TableWidgetParameters;

import java.util.Locale;

public class WidgetSpecificationConverter {
	/**
	 * The label is the resolved label spec, or attributeName when there is none. The tooltip is
	 * the resolved tooltip spec, or the final label when there is none. A null input gives
	 * attributeName as the label, an empty tooltip and editable true, through the three-argument
	 * constructor without spans.
	 */
	public static WidgetParameters convertContentWidgetParameters(
			final com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.WidgetParameters widgetParameters, final String attributeName, final Locale projectLanguage) {
		String label = null;
		String tooltip = null;
		final boolean editable;
		final int colSpan;
		final int rowSpan;

		if (widgetParameters != null) {
			if (widgetParameters.getLabel() != null) {
				final String labelSpec = widgetParameters.getLabel();
				final LabelProvider labelProvider = new LabelProvider(labelSpec);
				label = labelProvider.getLabel(projectLanguage);
			} else {
				label = attributeName;
			}

			if (widgetParameters.getTooltip() != null) {
				final String tooltipSpec = widgetParameters.getTooltip();
				final LabelProvider labelProvider = new LabelProvider(tooltipSpec);
				tooltip = labelProvider.getLabel(projectLanguage);
			} else {
				tooltip = label;
			}

			editable = widgetParameters.isEditable();
			colSpan = widgetParameters.getColSpan();
			rowSpan = widgetParameters.getRowSpan();

			return new WidgetParameters(label, tooltip, editable, colSpan, rowSpan);
		} else {
			return new WidgetParameters(attributeName, "", true);
		}
	}

	/**
	 * Label and description go to LabelProvider even when null, unlike the widget method's
	 * fallback to attributeName. The description serves as the tooltip. A null input gives empty
	 * texts, all four flags true, colSpan 0 and rowSpan 1.
	 */
	public static ColumnWidgetParameters convertColumnParameters(final ColumnParameters columnParameters, final Locale projectLanguage) {
		if (columnParameters != null) {

			String label = columnParameters.getLabel();
			LabelProvider labelProvider = new LabelProvider(label);
			label = labelProvider.getLabel(projectLanguage);

			String tooltip = columnParameters.getDescription();
			labelProvider = new LabelProvider(tooltip);
			tooltip = labelProvider.getLabel(projectLanguage);

			final boolean hasTwistie = columnParameters.hasTwistie();
			final boolean expanded = columnParameters.isExpanded();
			final boolean editable = columnParameters.isEditable();
			final boolean isVisible = columnParameters.isVisible();
			final int colSpan = columnParameters.getColSpan();
			final int rowSpan = columnParameters.getRowSpan();

			return new ColumnWidgetParameters(label, tooltip, editable, hasTwistie, expanded, isVisible, colSpan, rowSpan);
		} else {
			return new ColumnWidgetParameters("", "", true, true, true, true, 0, 1);
		}

	}
	
	/**
	 * The label and tooltip are always empty; only editable and the column count are carried over.
	 * A null input gives an editable table with one column.
	 */
	public static TableWidgetParameters convertTableParameters(final TableParameters tableParameters) {
		if (tableParameters != null) {

			final boolean editable = tableParameters.isEditable();
			final int numCols = tableParameters.getNumCols();

			return new TableWidgetParameters("", "", editable, numCols);
		} else {
			return new TableWidgetParameters("", "", true, 1);
		}

	}

	/**
	 * Label and tooltip are both resolved through LabelProvider with no fallback between them. A
	 * null input gives empty texts and editable true.
	 */
	public static WidgetParameters convertPageParameters(final PageParameters pageParameters, final Locale projectLanguage) {
		if (pageParameters != null) {

			String label = pageParameters.getLabel();
			LabelProvider labelProvider = new LabelProvider(label);
			label = labelProvider.getLabel(projectLanguage);

			String tooltip = pageParameters.getTooltip();
			labelProvider = new LabelProvider(tooltip);
			tooltip = labelProvider.getLabel(projectLanguage);

			final boolean editable = pageParameters.isEditable();

			return new WidgetParameters(label, tooltip, editable);
		} else {
			return new WidgetParameters("", "", true);
		}
	}
}
