/*
 * Builds a three-column SWT composite: the selected items on the left, two move buttons in the
 * middle, and the proposed items on the right. The buttons move items by editing the caller's sets
 * in place and then refreshing both viewers. Net changes are recorded in dataToAdd and
 * dataToRemove against copies taken when the page is built. Subclasses supply the label provider
 * and the two group titles. createPage must run before anything else, because it creates every
 * widget the private methods use.
 */
package com.velrevia.cockpit.frame.client.global.gui;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public abstract class CockpitProjectDataChoicePage <T extends ICockpitProjectData> {
	private ListViewer proposedList;
	private ListViewer selectedList;
	private Button btnAddSelected;
	private Button btnRemoveSelected;

	protected CockpitProjectDataChoicePage() {
	}

	protected Composite createPage(Composite parent,
									final Set<T> proposeInput,
									final Set<T> selectedInput,
									final Set<T> dataToAdd,
									final Set<T> dataToRemove) {
		// Snapshots taken before any move let the delta sets record only net changes. Example:
		// item X starts selected. ">" puts X into dataToRemove, because X is not in the proposed
		// snapshot. "<" then removes X from dataToRemove and skips dataToAdd, because X is in the
		// selected snapshot. X ends up in neither set.
		final Set<T> originalSelectedInput = new HashSet<T>(selectedInput);
		final Set<T> originalProposedInput = new HashSet<T>(proposeInput);

		Composite composite = new Composite(parent,SWT.NONE);
		GridLayout gl = new GridLayout(3,false);
		composite.setLayout(gl);

		Group g1 = new Group(composite,SWT.NONE);
		g1.setText(getSelectedGroupLabel());
		g1.setLayout(new GridLayout());
		GridData gridData = new GridData(SWT.FILL,SWT.FILL,true,true);
		g1.setLayoutData(gridData);

		// SWT.MULTI allows several items to be selected at once, and both button handlers loop
		// over the whole selection.
		this.selectedList = new ListViewer(g1, SWT.MULTI);
		gridData = new GridData(SWT.FILL,SWT.FILL,true,true);
		this.selectedList.getList().setLayoutData(gridData);
		this.selectedList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				refreshButtonStates();
			}
		});
		// The viewer reads the caller's Set itself, so the later set edits show up after refresh()
		// without calling setInput again.
		this.selectedList.setContentProvider(new ArrayContentProvider());
		this.selectedList.setLabelProvider(getLabelProvider());
		// Sets have no order, so ViewerSorter sorts the entries by their label text.
		this.selectedList.setSorter(new ViewerSorter());
		this.selectedList.setInput(selectedInput);

		Composite buttonBar = new Composite(composite,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
		buttonBar.setLayout(gl);
		gridData = new GridData();
		gridData.verticalAlignment = GridData.CENTER;
		buttonBar.setLayoutData(gridData);

		this.btnAddSelected = new Button(buttonBar,SWT.PUSH);
		// "<" moves the items selected in the right-hand proposed list into the left-hand selected
		// list.
		this.btnAddSelected.setText("<");
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		this.btnAddSelected.setLayoutData(gridData);
		this.btnAddSelected.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// proposedList is assigned only further down, but this handler runs on a click,
				// after createPage has finished.
				IStructuredSelection selection = (IStructuredSelection)CockpitProjectDataChoicePage.this.proposedList.getSelection ();
				for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();) {
					Object element = iterator.next();
					@SuppressWarnings("unchecked")
					T data = (T)element;
					selectedInput.add(data);
					if(!originalSelectedInput.contains(data)){
						dataToAdd.add(data);
					}
					proposeInput.remove(data);
					dataToRemove.remove(data);
				}
				// Both viewers are refreshed because both sets changed. The buttons are then
				// updated because the moved items, and with them the selection, are gone from the
				// source list.
				CockpitProjectDataChoicePage.this.proposedList.refresh();
				CockpitProjectDataChoicePage.this.selectedList.refresh();
				refreshButtonStates();
			}

		});

		this.btnRemoveSelected = new Button(buttonBar,SWT.PUSH);
		// ">" does the reverse, moving selected items back into the proposed list.
		this.btnRemoveSelected.setText(">");
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		this.btnRemoveSelected.setLayoutData(gridData);
		this.btnRemoveSelected.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection)CockpitProjectDataChoicePage.this.selectedList.getSelection ();
				for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();) {
					Object element = iterator.next();
					@SuppressWarnings("unchecked")
					T data = (T)element;
					proposeInput.add(data);
					if(!originalProposedInput.contains(data)){
						dataToRemove.add(data);
					}
					selectedInput.remove(data);
					dataToAdd.remove(data);
				}
				CockpitProjectDataChoicePage.this.selectedList.refresh();
				CockpitProjectDataChoicePage.this.proposedList.refresh();
				refreshButtonStates();
			}

		});

		Group g2 = new Group(composite,SWT.NONE);
		g2.setText(getProposeGroupLabel());
		g2.setLayout(new GridLayout());
		gridData = new GridData(SWT.FILL,SWT.FILL,true,true);
		g2.setLayoutData(gridData);

		this.proposedList = new ListViewer(g2, SWT.MULTI);
		gridData = new GridData(SWT.FILL,SWT.FILL,true,true);
		this.proposedList.getList().setLayoutData(gridData);
		this.proposedList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				refreshButtonStates();
			}
		});
		this.proposedList.setContentProvider(new ArrayContentProvider());
		this.proposedList.setLabelProvider(getLabelProvider());
		this.proposedList.setSorter(new ViewerSorter());
		this.proposedList.setInput(proposeInput);

		// Sets the initial state once all four widgets exist; with nothing selected yet, both
		// buttons start disabled.
		refreshButtonStates();

		return composite;
	}
	/**
	 * Each button follows its source list: Add follows the proposed list and Remove follows the
	 * selected list. A button is enabled only when that list has items and at least one of them is
	 * selected.
	 */
	private void refreshButtonStates() {
		if(this.proposedList.getList().getItemCount() > 0){
			if(this.proposedList.getList().getSelectionCount() > 0){
				this.btnAddSelected.setEnabled(true);
			}else{
				this.btnAddSelected.setEnabled(false);
			}
		}else{
			this.btnAddSelected.setEnabled(false);
		}

		if(this.selectedList.getList().getItemCount() > 0){
			if(this.selectedList.getList().getSelectionCount() > 0){
				this.btnRemoveSelected.setEnabled(true);
			}else{
				this.btnRemoveSelected.setEnabled(false);
			}
		}else{
			this.btnRemoveSelected.setEnabled(false);
		}
	}

	/**
	 * Called once per viewer, so both lists render their elements through the provider the
	 * subclass returns.
	 */
	protected abstract ILabelProvider getLabelProvider();

	protected abstract String getSelectedGroupLabel();

	protected abstract String getProposeGroupLabel();
}
