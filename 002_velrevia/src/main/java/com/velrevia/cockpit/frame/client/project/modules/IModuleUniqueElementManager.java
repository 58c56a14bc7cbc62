/*
 * Extends the unique element manager with the lookups a module needs: a single element by UID, the
 * elements of a plan, the elements contained in an element, that element's occurrences on a plan
 * for a data element, the attribute types for a data type class, and a flag for local
 * modifications.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementManager;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;

import java.util.Collection;

public interface IModuleUniqueElementManager extends IUniqueElementManager {

	public IUniqueElement getUniqueElement(String uniqueElementUID);

	public Collection<IUniqueElement> getUniqueElementsOfPlan(String planUID);

	public boolean hasLocalModifications();

	/**
	 * The return type is a wildcard collection, so callers can read its elements as IAttributeType
	 * but cannot add to it.
	 */
	public Collection<? extends IAttributeType> getAllAttributeTypes(Class<? extends IAttributeTypeDataType> dataTypeClass);

	public Collection<? extends IUniqueElementOccurrence> getUniqueElementOccurrencesOnPlan(String uniqueElementUID, String dataElementID);

	public Collection<IUniqueElement> getContainedUniqueElements(String uniqueElementUID);

}
