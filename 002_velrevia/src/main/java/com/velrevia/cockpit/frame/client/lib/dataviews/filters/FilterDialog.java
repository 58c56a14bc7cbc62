/*
 * Shows a resizable title-area dialog that puts the given filter items into a FilterDialogPart,
 * leaving out any InvisibleFilterItem. The part is built in createDialogArea. OK tells it to
 * confirm its selection and Cancel tells it to discard, each before the base dialog closes.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.FilterDialogPart;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.InvisibleFilterItem;

import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class FilterDialog extends TitleAreaDialog {


	final private List<IFilterItem>	filters;
	final private String title;
	final private String message;
	private FilterDialogPart dialogPart;

	public FilterDialog(final Shell parentShell, final List<IFilterItem> filters, final String title, final String message) {
		super(parentShell);
		this.filters = filters;
		this.title = title;
		this.message = message;
	}


	@Override
	protected Control createDialogArea(final Composite parent) {

		// A new part is built each time the dialog area is created; cancelPressed and okPressed
		// use this field, so they depend on this having run first.
		dialogPart = new FilterDialogPart(true);
		
		for(IFilterItem filter : filters){
			if(!(filter instanceof InvisibleFilterItem)){
				dialogPart.addItem(filter);
			}
		}
		// The same title is used for the window caption and the title area.
		getShell().setText(title);
		setTitle(title);
		setMessage(message);

		return dialogPart.createContent(parent);
	}

	
	@Override
	protected void cancelPressed() {
        // Discarding comes before the base call, because the base call closes the dialog with the
        // Cancel return code.
        dialogPart.discardSelection();
        super.cancelPressed();
	}
	
	@Override
	protected void okPressed() {
		dialogPart.confirmSelection();
		super.okPressed();
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 600 by 500 pixels; the user can still resize because isResizable
		// returns true.
		return new Point(600, 500);
	}
}
