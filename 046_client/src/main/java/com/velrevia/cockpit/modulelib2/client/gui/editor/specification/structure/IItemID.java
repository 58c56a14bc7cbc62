/*
 * Marks specification parts that identify an item and expose that identifier as a string.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

public interface IItemID extends IEditorSpecificationPart {

	String getItemID();
}
