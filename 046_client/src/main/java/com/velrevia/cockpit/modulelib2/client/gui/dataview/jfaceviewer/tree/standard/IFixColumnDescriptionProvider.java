/*
 * Supplies the column descriptions that a module tree data view uses for its fixed columns.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard;

import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IColumnDescription;

import java.util.Collection;

public interface IFixColumnDescriptionProvider {
	public Collection<IColumnDescription> getColumnDescriptions();
}
