/*
 * Builds a preference page where the user chooses whether an Excel export is opened after it is
 * created, stored as the string always, never or prompt. When the contents are built, the stored
 * value is read from FramePlugin's preference store into currentOpenExcelExportState and the
 * matching radio button is selected. The button listeners overwrite that field as the user picks,
 * and performOk writes the field back under STORE_KEY_OPEN_EXCEL_EXPORT. ExcelExporter passes the
 * same key in its open-export configuration.
 */
package com.velrevia.cockpit.genericmodule.client.exceladapter.exporter;

import com.velrevia.cockpit.frame.client.global.FramePlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ExcelExportPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	
	/**
	 * Shared with ExcelExporter.getOpenExportConfiguration; renaming it means values stored under
	 * the old key are no longer read.
	 */
	public static final String STORE_KEY_OPEN_EXCEL_EXPORT = "openExcelExportAfterCreation";
	
	/**
	 * Pending choice, set from the store when the page is built and then by the radio listeners;
	 * only performOk writes it, so leaving the page without OK leaves the store unchanged.
	 */
	private String currentOpenExcelExportState;

		
	protected Control createContents(Composite parent) {
		Composite base = new Composite(parent, 0);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());

		createOpenReportAfterCreationPart(base);


		return base;
	}

	private void createOpenReportAfterCreationPart(Composite parent){
		
		currentOpenExcelExportState = getStore().getString(STORE_KEY_OPEN_EXCEL_EXPORT); 
		
		Group group = new Group(parent, 0);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Three equal-width columns place the three radio buttons side by side in one row.
		group.setLayout(new GridLayout(3,true));
		group.setText(Messages.getString("ExcelExportPreferencePage.open_report")); //$NON-NLS-1$
		
		
		final Button btnAlways = new Button(group, SWT.RADIO);
		btnAlways.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnAlways.setText(Messages.getString("ExcelExportPreferencePage.always")); //$NON-NLS-1$
		btnAlways.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT fires widgetSelected on a radio button both when it gains and when it loses
				// selection, so the getSelection check stops the deselected button from
				// overwriting the new choice.
				if (btnAlways.getSelection()) currentOpenExcelExportState = "always";
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		
		final Button btnNever = new Button(group, SWT.RADIO);
		btnNever.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnNever.setText(Messages.getString("ExcelExportPreferencePage.never")); //$NON-NLS-1$
		btnNever.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnNever.getSelection()) currentOpenExcelExportState = "never";
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		
		final Button btnPrompt = new Button(group, SWT.RADIO);
		btnPrompt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnPrompt.setText(Messages.getString("ExcelExportPreferencePage.prompt")); //$NON-NLS-1$
		btnPrompt.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnPrompt.getSelection()) currentOpenExcelExportState = "prompt";
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		// Any stored value other than always or never shows Prompt as selected; the field itself
		// is not changed here.
		if (currentOpenExcelExportState.equals("always")){
			btnAlways.setSelection(true);
		} else if (currentOpenExcelExportState.equals("never")){
				btnNever.setSelection(true);
		}else{
			btnPrompt.setSelection(true);
		}
	}
	@Override
	public boolean performOk() {
		// Writes the preference only when the superclass accepts the page; on false nothing is
		// stored.
		if (super.performOk()){
			// store preferences
			
			getStore().setValue(STORE_KEY_OPEN_EXCEL_EXPORT, currentOpenExcelExportState);
			
			// return
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void init(IWorkbench workbench) {
		//nothing to do
	}

	
	/**
	 * The value is read from and written to FramePlugin's preference store, not the store of this
	 * bundle's own Plugin.
	 */
	private static IPreferenceStore getStore(){
		return FramePlugin.getDefault().getPreferenceStore();
	}
}
