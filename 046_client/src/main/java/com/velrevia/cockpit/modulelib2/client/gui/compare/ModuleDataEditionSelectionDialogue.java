/*
 * Edition selection dialog that chooses each edition's image differently by element type. A
 * ResourceNode supplies its own image directly. Any other element is wrapped in a HistoryItem with
 * a null resource state before the superclass picks the image.
 */
package com.velrevia.cockpit.modulelib2.client.gui.compare;

import java.util.ResourceBundle;

import org.eclipse.compare.EditionSelectionDialog;
import org.eclipse.compare.HistoryItem;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.ResourceNode;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class ModuleDataEditionSelectionDialogue extends EditionSelectionDialog {

	
	public ModuleDataEditionSelectionDialogue(Shell parent, ResourceBundle bundle) {
		super(parent, bundle);
	}

	@Override
	protected Image getEditionImage(ITypedElement ti, ITypedElement side) {
		if (ti instanceof ResourceNode)
			return ti.getImage();
		return super.getEditionImage(new HistoryItem(ti,null), side); // other editions are wrapped in a HistoryItem
	}


}
