/*
 * Wizard page where the user builds a list of extra files for the error report. Each add or remove
 * edits the SWT list of absolute paths, then rebuilds the whole file collection and hands it to
 * the shared AdditionalFileFetcher, so the fetcher mirrors the visible list. Files are picked
 * through SourceFileParameterChooser.
 */
package com.velrevia.cockpit.errorreporting.gui;

import com.velrevia.cockpit.errorreporting.data.AdditionalFileFetcher;
import com.velrevia.cockpit.errorreporting.pakager.SourceFileParameterChooser;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class AdditionalFilesWizardPage extends WizardPage {

	private static final ILogger LOGGER = Logger.getLogger(AdditionalFilesWizardPage.class);	

	
	
	private final AdditionalFileFetcher additionalFileFetcher;
	private Composite rootComposite;
	private org.eclipse.swt.widgets.List listAddedFiles;
	/**
	 * Holds the index from the last removal attempt; it is -1 when nothing was selected.
	 */
	private int indexOfSelectedFile;


	public AdditionalFilesWizardPage(String pageName, AdditionalFileFetcher additionalFileFetcher) {
		super(pageName);
		this.additionalFileFetcher = additionalFileFetcher;
	}
	
	
	/**
	 * Converts every list entry back into a File and passes an unmodifiable view; setFileList
	 * copies the entries, so this ArrayList is not kept.
	 */
	private void informAdditionalFileFetcher(){
		final Collection<File> additionalFiles = new ArrayList<File>(); 
		for (String filename : listAddedFiles.getItems()){
			additionalFiles.add(new File(filename));
		}
		additionalFileFetcher.setFileList(Collections.unmodifiableCollection(additionalFiles));
	}


	public void createControl(Composite parent) {
		rootComposite = new Composite(parent, SWT.BORDER);
		rootComposite.setLayout(new GridLayout());

		listAddedFiles = new org.eclipse.swt.widgets.List(rootComposite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI	);
		
		Button chooseFileButton = new Button(rootComposite, SWT.PUSH);
		Button removeFileEntryButton = new Button(rootComposite, SWT.PUSH);
		
		// Only the list grabs spare space, with a 150-pixel height hint; the buttons keep their
		// default size.
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 150;	
		listAddedFiles.setLayoutData(data);

		chooseFileButton.setText(Messages.getString("ErrorReportingWizard.AddNewFile")); //$NON-NLS-1$			
		removeFileEntryButton.setText(Messages.getString("ErrorReportingWizard.RemoveFile")); //$NON-NLS-1$			
		
	    chooseFileButton.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				
				File selectedFile = SourceFileParameterChooser.selectFile(getShell()); 
	            // A null result leaves the list unchanged; nothing filters duplicates, so one path
	            // can appear twice.
	            if (selectedFile != null){
	            	// add selected file entry to list	
	            	listAddedFiles.add(selectedFile.getAbsolutePath());
	            	informAdditionalFileFetcher();
	            }
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
	    } );
	    
	    removeFileEntryButton.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				
				// remove selected file entry from list
                indexOfSelectedFile = -1;
				// getSelectionIndex gives -1 when nothing is selected, and the guard below then
				// skips removal; even with multi-select, only this one index is removed.
				indexOfSelectedFile = listAddedFiles.getSelectionIndex();
				LOGGER.debug("index of selected element [swt.widgets.List]: " + indexOfSelectedFile);
				
				if (indexOfSelectedFile >= 0){
					listAddedFiles.remove(indexOfSelectedFile);
	            	informAdditionalFileFetcher();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
	    } );

	    setControl(rootComposite);
	}
}
