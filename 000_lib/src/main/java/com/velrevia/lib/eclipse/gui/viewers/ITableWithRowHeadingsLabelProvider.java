package com.velrevia.lib.eclipse.gui.viewers;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A table label provider that also gives each row a heading, shown left of the columns.
 */
public interface ITableWithRowHeadingsLabelProvider extends ITableLabelProvider {

	String getRowHeadingText(Object element);

	Image getRowHeadingImage(Object element);
}
