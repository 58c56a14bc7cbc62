/*
 * Builds a composite that holds a header canvas above a table without a visible header. The
 * table's first column holds the row headings. The canvas paints the corner label and each added
 * column's title rotated upwards, lined up with the columns below. It is redrawn whenever the
 * table scrolls sideways, a column is resized or added, or refresh runs. The label provider, cell
 * editors and column properties are given for the added columns only, and are shifted by one
 * before they reach the table.
 */
package com.velrevia.lib.eclipse.gui.viewers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A table whose column headers are written upwards, for many narrow columns, and whose rows have
 * headings in a column of their own at the left. The corner above the row headings shows a
 * label. Column indices, cell editors and column properties are those of the added columns; the
 * row heading column is not counted.
 */
public class TreeViewerWithVerticalHeaders {

	/**
	 * The outer control: header canvas in the first row, table below, with no margins or spacing
	 * between them.
	 */
	private final Composite composite;
	private final Canvas header;
	private final TableViewer viewer;
	private final int rowHeadingWidth;
	private final String cornerLabel;
	/**
	 * Titles of the added columns, in order; index i belongs to table column i + 1.
	 */
	private final List<String> columnTitles = new ArrayList<String>();


	/**
	 * @param rowHeadingWidth the width of the row heading column
	 * @param headerHeight the height of the column headers
	 * @param cornerLabel the label above the row headings
	 */
	public TreeViewerWithVerticalHeaders(Composite parent, int rowHeadingWidth, int headerHeight, String cornerLabel, int style) {
		this.rowHeadingWidth = rowHeadingWidth;
		this.cornerLabel = cornerLabel;
		this.composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		this.composite.setLayout(layout);

		this.header = new Canvas(this.composite, SWT.NONE);
		GridData headerData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		headerData.heightHint = headerHeight;
		this.header.setLayoutData(headerData);
		// The header is drawn entirely by paintHeader, so it is up to date only after a redraw.
		this.header.addPaintListener(event -> paintHeader(event.gc));

		// Single full-row selection and a border are always added to the caller's style.
		this.viewer = new TableViewer(this.composite, style | SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		Table table = this.viewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The native header is hidden because the canvas above takes its place.
		table.setHeaderVisible(false);
		table.setLinesVisible(true);
		TableColumn rowHeadingColumn = new TableColumn(table, SWT.LEFT);
		rowHeadingColumn.setWidth(rowHeadingWidth);
		// The canvas does not scroll with the table, so it is repainted to move the titles along
		// with the columns.
		table.getHorizontalBar().addListener(SWT.Selection, event -> this.header.redraw());
	}

	public void addColumn(String title, int width, boolean resizable, int alignment) {
		TableColumn column = new TableColumn(this.viewer.getTable(), alignment);
		column.setWidth(width);
		column.setResizable(resizable);
		// Resizing shifts every column to its right, so the whole header is repainted.
		column.addListener(SWT.Resize, event -> this.header.redraw());
		this.columnTitles.add(title);
		this.header.redraw();
	}

	private void paintHeader(GC gc) {
		Rectangle area = this.header.getClientArea();
		Table table = this.viewer.getTable();
		int scrolled = table.getHorizontalBar() != null ? table.getHorizontalBar().getSelection() : 0;
		// Screen x of the first added column: it starts after the row headings, moves left by the
		// scroll offset, and adds the table border because the canvas has none.
		int x = this.rowHeadingWidth - scrolled + table.getBorderWidth();
		if (this.cornerLabel != null) {
			// Written unrotated at the bottom left, 2 pixels from the edges.
			gc.drawText(this.cornerLabel, 2, area.height - gc.textExtent(this.cornerLabel).y - 2, true);
		}
		TableColumn[] columns = table.getColumns();
		// Stops at whichever runs out first, titles or table columns; table column 0 is skipped
		// because it holds the row headings.
		for (int i = 0; i < this.columnTitles.size() && i + 1 < columns.length; i++) {
			int width = columns[i + 1].getWidth();
			String title = this.columnTitles.get(i);
			// Columns scrolled fully behind the row heading area are skipped, but their width
			// still moves x.
			if (title != null && width > 0 && x + width > this.rowHeadingWidth) {
				Point extent = gc.textExtent(title);
				Transform transform = new Transform(gc.getDevice());
				// Centres the text's height within the column: at x 100, width 20 and text height
				// 14, the origin is at 103. The origin sits 2 pixels above the bottom edge.
				transform.translate(x + (width - extent.y) / 2f, area.height - 2);
				// After a turn of -90 degrees, text drawn at the origin runs upwards from the
				// bottom, and its height extends to the right.
				transform.rotate(-90);
				gc.setTransform(transform);
				gc.drawText(title, 0, 0, true);
				// The transform is reset before the next title so that rotations do not add up.
				gc.setTransform(null);
				transform.dispose();
			}
			x += width;
		}
	}

	public Control getControl() {
		return this.composite;
	}

	/**
	 * The parent for the cell editors.
	 */
	public Composite getTreeCompositeForCellEditors() {
		// The table itself, because cell editors must be children of the control they edit.
		return this.viewer.getTable();
	}

	public void setContentProvider(IStructuredContentProvider contentProvider) {
		this.viewer.setContentProvider(contentProvider);
	}

	public void setLabelProvider(final ITableWithRowHeadingsLabelProvider labelProvider) {
		this.viewer.setLabelProvider(new ITableLabelProvider() {
			public Image getColumnImage(Object element, int columnIndex) {
				// Table column 0 asks for the row heading; column n asks the provider for its
				// column n - 1.
				return columnIndex == 0 ? labelProvider.getRowHeadingImage(element) : labelProvider.getColumnImage(element, columnIndex - 1);
			}

			public String getColumnText(Object element, int columnIndex) {
				return columnIndex == 0 ? labelProvider.getRowHeadingText(element) : labelProvider.getColumnText(element, columnIndex - 1);
			}

			public void addListener(ILabelProviderListener listener) {
				labelProvider.addListener(listener);
			}

			public void removeListener(ILabelProviderListener listener) {
				labelProvider.removeListener(listener);
			}

			public boolean isLabelProperty(Object element, String property) {
				return labelProvider.isLabelProperty(element, property);
			}

			public void dispose() {
				labelProvider.dispose();
			}
		});
	}

	public void setCellEditors(CellEditor[] cellEditors) {
		CellEditor[] withRowHeading = new CellEditor[cellEditors.length + 1];
		// Slot 0 stays null, so the row heading column has no editor.
		System.arraycopy(cellEditors, 0, withRowHeading, 1, cellEditors.length);
		this.viewer.setCellEditors(withRowHeading);
	}

	public void setColumnProperties(String[] columnProperties) {
		String[] withRowHeading = new String[columnProperties.length + 1];
		// A placeholder property for the row heading column, so that the given properties line up
		// with the added columns.
		withRowHeading[0] = ""; //$NON-NLS-1$
		System.arraycopy(columnProperties, 0, withRowHeading, 1, columnProperties.length);
		this.viewer.setColumnProperties(withRowHeading);
	}

	public void setCellModifier(ICellModifier cellModifier) {
		this.viewer.setCellModifier(cellModifier);
	}

	public void setInput(Object input) {
		this.viewer.setInput(input);
	}

	public void refresh() {
		this.viewer.refresh();
		// The header is repainted too, since column widths may have changed.
		this.header.redraw();
	}

	public ISelection getSelection() {
		return this.viewer.getSelection();
	}

	public void setSelection(ISelection selection) {
		this.viewer.setSelection(selection);
	}

	public void setSelection(ISelection selection, boolean reveal) {
		this.viewer.setSelection(selection, reveal);
	}

	public void revealSelection() {
		this.viewer.getTable().showSelection();
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		this.viewer.addSelectionChangedListener(listener);
	}
}
