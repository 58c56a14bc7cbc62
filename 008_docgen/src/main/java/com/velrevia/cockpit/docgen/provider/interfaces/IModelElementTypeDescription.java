/*
 * Names a model element type by ID, in singular and plural.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface IModelElementTypeDescription 
{
	public String getTypeID();
	
	public String getName();
	
	public String getNameInPlural();
}
