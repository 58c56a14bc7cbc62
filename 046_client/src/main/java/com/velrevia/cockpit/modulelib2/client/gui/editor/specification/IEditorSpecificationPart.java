package com.velrevia.cockpit.modulelib2.client.gui.editor.specification;

import java.util.List;

/**
 * Any type of element being a part of an editor layout specification needs
 * to implement this interface.
 */
public interface IEditorSpecificationPart {

	/**
	 * @return the part's type id
	 */
	public abstract String getTypeID();

	/**
	 * unique id within the editor specification; in case of splitted views unique
	 * within all specs of the splitted view
	 * 
	 * @return the part's unique id
	 */
	public abstract String getID();

	/**
	 * Returns the specification parts referenced by this part.
	 * 
	 * @return the part's children; parts without children return an empty <code>List</code>
	 */
	public abstract List<?> getChildren();

}
