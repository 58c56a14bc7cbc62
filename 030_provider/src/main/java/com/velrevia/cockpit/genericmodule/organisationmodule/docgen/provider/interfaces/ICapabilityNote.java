/*
 * Declares the report view of a note on a capability: its type, paragraph text, type name and a
 * parent capability guarded by hasCapabilityParent.
 */
package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface ICapabilityNote extends IGenericModuleData {

	public abstract String getNoteType();

	public abstract List<String> getText();

	public abstract String getObjectTypeName();

	public abstract boolean hasCapabilityParent();

	public abstract ICapability getParentCapability();

}
