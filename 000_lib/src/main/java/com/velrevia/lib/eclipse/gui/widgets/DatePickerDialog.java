package com.velrevia.lib.eclipse.gui.widgets;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user pick a date from a calendar. Opening returns Window.OK (0) when a date was
 * confirmed; the date is then at midnight of the chosen day.
 */
public class DatePickerDialog extends Dialog {

	private Date date;
	private DateTime calendar;


	/**
	 * @param initialDate the date shown first; today if null
	 */
	public DatePickerDialog(Shell parentShell, Date initialDate) {
		super(parentShell);
		this.date = initialDate;
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		this.calendar = new DateTime(area, SWT.CALENDAR | SWT.BORDER);
		Calendar initial = Calendar.getInstance();
		if (this.date != null) {
			initial.setTime(this.date);
		}
		this.calendar.setDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
		this.calendar.addListener(SWT.DefaultSelection, event -> okPressed());
		return area;
	}

	protected void okPressed() {
		Calendar chosen = Calendar.getInstance();
		chosen.clear();
		chosen.set(this.calendar.getYear(), this.calendar.getMonth(), this.calendar.getDay());
		this.date = chosen.getTime();
		super.okPressed();
	}

	public Date getDate() {
		return this.date;
	}
}
