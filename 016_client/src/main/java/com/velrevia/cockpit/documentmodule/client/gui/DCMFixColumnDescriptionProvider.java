/*
 * Describes the six fixed columns of the document tree view and how each one sorts.
 * getColumnDescriptions wraps the ids, titles, widths and column numbers from
 * DataViewColumnConstants into ColumnDescription objects. It attaches one of the static
 * comparators defined here to every column except keywords. Each comparator orders only two rows
 * of a model type it knows and returns 0 for any other pair. So mixed rows, such as a category
 * beside a document container, count as equal.
 */
package com.velrevia.cockpit.documentmodule.client.gui;

import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.AbstractDataViewColumnComparator;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ColumnDescription;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IColumnDescription;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IDataViewColumnComparator;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.IFixColumnDescriptionProvider;

import java.util.Arrays;
import java.util.Collection;

public class DCMFixColumnDescriptionProvider implements IFixColumnDescriptionProvider {

	/**
	 * Orders the tree column by name, ignoring case: two containers by container name, two
	 * categories by category name. For example, "Reports" against "archive" gives a positive
	 * result, so "archive" comes first.
	 */
	private static final IDataViewColumnComparator treeColumnComparator = new AbstractDataViewColumnComparator() {
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof DocumentContainer && o2 instanceof DocumentContainer) {
				return ((DocumentContainer)o1).getName().getValue().compareToIgnoreCase(((DocumentContainer)o2).getName().getValue());
			} else if (o1 instanceof Category && o2 instanceof Category) {
				return ((Category)o1).getName().getValue().compareToIgnoreCase(((Category)o2).getName().getValue());
			} else {
				return 0;
			}
		}
	};


	/**
	 * Sorts the URL column by the same text the label provider shows there: a file link's local
	 * URL, or any other resource locator's URL value, compared ignoring case.
	 */
	private static final IDataViewColumnComparator urlColumnComparator = new AbstractDataViewColumnComparator() {
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof ResourceLocator && o2 instanceof ResourceLocator) {
				// Each side is resolved on its own, so a file link compared with a web link sets
				// the file link's local path against the web link's address.
				String url1 = o1 instanceof RLFileSystemLink ? ((RLFileSystemLink)o1).getLocalURL() : ((ResourceLocator)o1).getURL().getValue();
				String url2 = o2 instanceof RLFileSystemLink ? ((RLFileSystemLink)o2).getLocalURL() : ((ResourceLocator)o2).getURL().getValue();
				return url1.compareToIgnoreCase(url2);
			} else {
				return 0;
			}
		}		
	};

	/**
	 * Sorts the server URL column by the locator's URL value for every resource locator, file
	 * links included. This matches the server URL text in DataViewLabelProvider rather than the
	 * local path.
	 */
	private static final IDataViewColumnComparator serverurlColumnComparator = new AbstractDataViewColumnComparator() {
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof ResourceLocator && o2 instanceof ResourceLocator) {
				String url1 = ((ResourceLocator)o1).getURL().getValue();
				String url2 = ((ResourceLocator)o2).getURL().getValue();				
				return url1.compareToIgnoreCase(url2);
			} else {
				return 0;
			}
		}
	};


	/**
	 * Orders document containers by the numeric value of their state. For example, states 3 and 1
	 * give 3 - 1 = 2, so the container with state 1 sorts first in ascending order.
	 */
	private static final IDataViewColumnComparator statusColumnComparator = new AbstractDataViewColumnComparator() {
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof DocumentContainer && o2 instanceof DocumentContainer) {
				return ((DocumentContainer)o1).getState().getValue() - ((DocumentContainer)o2).getState().getValue();
			} else {
				return 0;
			}
		}
	};

	/**
	 * Uses the same numeric ordering for the link state of file-system links; web links and
	 * containers in this column compare as equal.
	 */
	private static final IDataViewColumnComparator filelinkstateColumnComparator = new AbstractDataViewColumnComparator() {
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof RLFileSystemLink && o2 instanceof RLFileSystemLink) {
				return ((RLFileSystemLink)o1).getLinkState().getValue() - ((RLFileSystemLink)o2).getLinkState().getValue();
			} else {
				return 0;
			}
		}
	};

	@Override
	public Collection<IColumnDescription> getColumnDescriptions() {
		// Arrays.asList over a fresh array gives a fixed-size list, so callers cannot add or
		// remove columns. Each column passes its int constant twice, as the fourth and seventh
		// arguments. Server URL is the only column given false for the boolean, and keywords is
		// the only one given a null comparator.
		return Arrays.asList(
			new IColumnDescription[] {
				new ColumnDescription(DataViewColumnConstants.COLUMN_TREE_ID, DataViewColumnConstants.COLUMN_NAME_TREE, DataViewColumnConstants.DEFAULT_WIDTH_TREE, DataViewColumnConstants.COLUMN_TREE, true, 1, DataViewColumnConstants.COLUMN_TREE, treeColumnComparator),
				new ColumnDescription(DataViewColumnConstants.COLUMN_URL_ID, DataViewColumnConstants.COLUMN_NAME_URL, DataViewColumnConstants.DEFAULT_WIDTH_URL, DataViewColumnConstants.COLUMN_URL, true, 1, DataViewColumnConstants.COLUMN_URL, urlColumnComparator),
				new ColumnDescription(DataViewColumnConstants.COLUMN_SERVERURL_ID, DataViewColumnConstants.COLUMN_NAME_SERVERURL, DataViewColumnConstants.DEFAULT_WIDTH_SERVERURL, DataViewColumnConstants.COLUMN_SERVERURL, false, 1, DataViewColumnConstants.COLUMN_SERVERURL, serverurlColumnComparator),
				new ColumnDescription(DataViewColumnConstants.COLUMN_STATUS_ID, DataViewColumnConstants.COLUMN_NAME_STATUS, DataViewColumnConstants.DEFAULT_WIDTH_STATUS, DataViewColumnConstants.COLUMN_STATUS, true, 1, DataViewColumnConstants.COLUMN_STATUS, statusColumnComparator),
				new ColumnDescription(DataViewColumnConstants.COLUMN_KEYWORDS_ID, DataViewColumnConstants.COLUMN_NAME_KEYWORDS, DataViewColumnConstants.DEFAULT_WIDTH_KEYWORDS, DataViewColumnConstants.COLUMN_KEYWORDS, true, 1, DataViewColumnConstants.COLUMN_KEYWORDS, null),
				new ColumnDescription(DataViewColumnConstants.COLUMN_LINK_STATE_ID, DataViewColumnConstants.COLUMN_NAME_LINK_STATE, DataViewColumnConstants.DEFAULT_WIDTH_LINK_STATE, DataViewColumnConstants.COLUMN_LINK_STATE, true, 1, DataViewColumnConstants.COLUMN_LINK_STATE, filelinkstateColumnComparator)
			}
		);
	}
}
