/*
 * Resizable dialogue that lets the user choose which columns of a tree data view are shown.
 * createDialogArea builds one check box per column, in default order, inside a scrollable group
 * and records each box by column id. okPressed then writes back only the boxes whose state differs
 * from the view state before the dialogue closes. The map is filled in createDialogArea, so
 * okPressed relies on the dialogue area having been created first.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import com.velrevia.cockpit.frame.client.lib.dataviews.messages.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class CustomiseColumnsDialogue extends TitleAreaDialog {

	final private TreeDataViewState<?> dataViewState;
	private Map<String, Button> map_columnID_checkBox;
	
	public CustomiseColumnsDialogue(TreeDataViewState<?> dataViewState, Shell shell) {
		super(shell);
		this.dataViewState = dataViewState;
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		parent.getShell().setText(Messages.getString("TreeDataView.CustomiseColumnsDialogue.Title")); //$NON-NLS-1$
		
		setTitle(Messages.getString("TreeDataView.CustomiseColumnsDialogue.Title")); //$NON-NLS-1$
		setMessage(Messages.getString("TreeDataView.CustomiseColumnsDialogue.Message")); //$NON-NLS-1$

		
		
		// The expand flags, together with the minimum size set after the loop, make the check
		// boxes scroll when the dialogue is smaller than the list.
		ScrolledComposite scrollableComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrollableComposite.setExpandHorizontal(true);
		scrollableComposite.setExpandVertical(true);
	
		GridData scrollableCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		scrollableComposite.setLayoutData(scrollableCompositeLayoutData);
	
		Composite baseComposite = new Composite(scrollableComposite, SWT.NULL);
		scrollableComposite.setContent(baseComposite);
	
		GridLayout baseCompositeLayout = new GridLayout();
		baseComposite.setLayout(baseCompositeLayout);

		
	    Group visibilityGroup = new Group(baseComposite, SWT.SHADOW_NONE);
	    GridData visibilityGroupObjectLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
	    visibilityGroup.setLayoutData(visibilityGroupObjectLayoutData);
	    
	    GridLayout visibilityGroupLayout = new GridLayout();
	    visibilityGroup.setLayout(visibilityGroupLayout);

	    visibilityGroup.setText(Messages.getString("TreeDataView.CustomiseColumnsDialogue.VisibilityGroup.Title")); //$NON-NLS-1$
	    
	    
	    
	    
	    this.map_columnID_checkBox = new HashMap<String, Button>();
	    
		boolean first = true;
	    
	    for (String columnID : this.dataViewState.getAllColumnsInDefaultOrder()) {
	        Button checkBox = new Button(visibilityGroup, SWT.CHECK);
	        String label = this.dataViewState.getColumnName(columnID);
	        // A null or blank name falls back to the column description as the label.
	        if (label == null || label.trim().length() == 0) {
	        	label = this.dataViewState.getColumnDescription(columnID);
	        }
	        checkBox.setText(label);
	        checkBox.setSelection(this.dataViewState.isColumnShown(columnID));

	        // the first column cannot be hidden
	        if (first) {
	            // The disabled box still goes into the map. Because it keeps its initial
	            // selection, okPressed finds no difference for it and leaves that column's
	            // visibility as it was.
	            checkBox.setEnabled(false);
	            first = false;
	        }

	        this.map_columnID_checkBox.put(columnID, checkBox);
	    }

		scrollableComposite.setMinSize(baseComposite.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
	
		return scrollableComposite;
	}
	
	
	@Override
	protected void okPressed() {
		for (Map.Entry<String, Button> entry : this.map_columnID_checkBox.entrySet()) {
		    // XOR is true only when the stored and chosen visibility differ, for example
		    // shown=true with the box unchecked. Unchanged columns are skipped, so setColumnShown
		    // is called only for real changes.
		    if (this.dataViewState.isColumnShown(entry.getKey())
		    		^
		    	entry.getValue().getSelection()) {
		        this.dataViewState.setColumnShown(entry.getKey(), entry.getValue().getSelection());
		    }
		}
		
		// The parent closes the dialogue only after the writes, so the widgets still exist while
		// their selections are read.
		super.okPressed();
	}
}
