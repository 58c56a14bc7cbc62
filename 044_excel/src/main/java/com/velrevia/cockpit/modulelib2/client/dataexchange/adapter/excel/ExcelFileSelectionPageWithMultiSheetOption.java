/*
 * Extends a module file selection page with a checkbox asking whether the multi-sheet option
 * applies to the named parent data, and bundles the chosen file and checkbox state for the caller.
 * The offered file extension is xlsx when the installed Excel version reported by the helper is at
 * least 12, otherwise xls. The checkbox state is kept as an integer in a memento: readSettings
 * caches it, createControl applies it, and storeSettings writes it back. readSettings must run
 * before createControl for a stored value to show, and every method touching the checkbox needs
 * createControl to have run first.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.excel;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.ModuleFileSelectionPage;
import com.velrevia.lib.eclipse.ole.excel.util.MSExcelVersionAndSettingsHelper;
import com.velrevia.lib.memento.IVelreviaMemento;

import java.util.Collections;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ExcelFileSelectionPageWithMultiSheetOption extends ModuleFileSelectionPage {

	private final String parentDataName;
	private Button checkBox;
	/**
	 * Value read from the settings and held until createControl builds the checkbox; it stays null
	 * when nothing was stored, and then the checkbox keeps its checked default.
	 */
	private Boolean multiSheetOptionFromSettingsStore;
	
	/**
	 * The memento holds 2 under this key when the option was selected and 1 otherwise.
	 */
	private static final String SETTING_KEY_MULTISHEETOPTION 		= "excelFileSelectionPageWithMultisheetOption.multiSheetOption"; //$NON-NLS-1$

	public ExcelFileSelectionPageWithMultiSheetOption(String title, String parentDataName) {
		// Delegates with a null page id.
		this(title, parentDataName, null);
	}
	
	public ExcelFileSelectionPageWithMultiSheetOption(String title, String parentDataName, String pageID) {
		super(title, Messages.getString("ExcelFileSelectionPageWithMultiSheetOption.Instruction"), Collections.singletonList(MSExcelVersionAndSettingsHelper.getInstalledVersionOfMSExcel() >= 12 ? "xlsx" : "xls"), false, true, false, pageID); //$NON-NLS-1$

		this.parentDataName = parentDataName;
	}
	
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The superclass builds the page control, so the cast expects a Composite; the option row
		// is appended below the existing content.
		final Composite baseComposite = (Composite)this.getControl();
		final Composite singlePageOptionComposite = new Composite(baseComposite, SWT.NONE);
		singlePageOptionComposite.setLayout(new GridLayout(2, false));
		singlePageOptionComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		checkBox = new Button(singlePageOptionComposite,SWT.CHECK);
		checkBox.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false));
		// Checked by default; the stored setting applied at the end of this method overrides it
		// only when readSettings found one.
		checkBox.setSelection(true);
		
		
		final StyledText label = new StyledText(singlePageOptionComposite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		// Gives the StyledText the widget background so it blends into the page like a plain
		// label.
		label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		// The localised pattern gets the parent data name bound into its placeholder.
		label.setText(NLS.bind(Messages.getString("ExcelFileSelectionPageWithMultiSheetOption.MultiSheetOption.Label"), this.parentDataName)); //$NON-NLS-1$
		
		if(multiSheetOptionFromSettingsStore != null) {
			checkBox.setSelection(multiSheetOptionFromSettingsStore.booleanValue());
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		checkBox.setEnabled(enabled);
	}

	public boolean isMultiSheetOptionSelected() {
		return checkBox.getSelection();
	}

	public Object getParameter() {
		// Snapshot of the current file name and checkbox state taken at call time.
		return new ExcelFileSelectionWithMultiSheetOption(getFileName(), isMultiSheetOptionSelected());
	}

	@Override
	public void readSettings(IVelreviaMemento settingsStore) {
		super.readSettings(settingsStore);
		final Integer multiSheetOptionAsInteger = settingsStore.getInteger(SETTING_KEY_MULTISHEETOPTION);
		if(multiSheetOptionAsInteger!=null) {
			// Only 2 counts as selected; 1 or any other stored integer reads as not selected.
			multiSheetOptionFromSettingsStore = Boolean.valueOf(multiSheetOptionAsInteger.intValue()==2);
		}
	}

	@Override
	public void storeSettings(IVelreviaMemento settingsStore) {
		super.storeSettings(settingsStore);
		settingsStore.putInteger(SETTING_KEY_MULTISHEETOPTION, isMultiSheetOptionSelected()?2:1);
	}

}
