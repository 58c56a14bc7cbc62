/*
 * Action that copies a stored UID to the system clipboard as text. It starts disabled;
 * enableForUid stores the UID and enables the action, and disabling it clears the UID.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class CopyUIDAction extends Action {

	private final Display display;
	
	private String uid;
	
	public CopyUIDAction(Display display){
		this.display=display;
		setText(Messages.getString("CopyUIDAction.Text"));
		setToolTipText(Messages.getString("CopyUIDAction.Tooltip"));
		setImageDescriptor(FramePlugin.getImageDescriptor("clipboard_uid.gif"));
		setEnabled(false);
	}
	
	public void run(){
		Clipboard cb = new Clipboard(display);
    
		try{
			cb.setContents(new Object[]{uid},new Transfer[] { TextTransfer.getInstance() });
		}
		finally{
			// The clipboard holds native resources, so it is disposed even if setContents throws.
			cb.dispose();
		}
	}
	
	public void enableForUid(String p_uid) {		
		uid=p_uid;
		// Calls the superclass directly because the overridden setEnabled asserts against enabling
		// without a UID.
		super.setEnabled(true);
	}
	
	public void setEnabled(boolean enabled) {
		assert enabled==false:"Must specify a uid to enable this action => use #enableForUid(String p_uid)";
		
		if(enabled==false){
			uid=null;
		}		
		super.setEnabled(enabled);
	}	
}
