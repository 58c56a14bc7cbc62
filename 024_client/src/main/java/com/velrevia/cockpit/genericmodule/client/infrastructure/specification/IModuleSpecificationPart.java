/*
 * Common view of one node in a module specification tree: its type ID, ID, position index and
 * child parts.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification;

import java.util.List;

public interface IModuleSpecificationPart {
	public final static int NIL_INDEX = -1;
	
	public String getTypeID();
	
	public String getID();
	
	public int getIndex();
	
	public List<IModuleSpecificationPart> getChildren();

}
