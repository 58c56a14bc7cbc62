/*
 * Wraps a generic module data object as a stakeholder reference for document generation. It reads
 * its name and stakeholder as single-line attributes and exposes its parent only when that
 * parent's object type is "container".
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.IStakeholderReference;

/**
 * This class acts as an object type-specific adapter for a generic 
 * module data objects of an object type 'stakeholder reference'. 
 *
 */
public class StakeholderReferenceDocGenProxy extends GenericModuleDataDocGenProxy implements IStakeholderReference{

	public StakeholderReferenceDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	@Override
	public String getName() {
		return this.getAttribute_asSingleLine("name");	//$NON-NLS-1$
	}

	@Override
	public String getStakeholder() {
		return this.getAttribute_asSingleLine("stakeholder");	//$NON-NLS-1$
	}

	/**
	 * Returns false both when there is no parent and when the parent has any object type other
	 * than "container".
	 */
	@Override
	public boolean hasContainerParent() {
		GenericModuleDataDocGenProxy parent = this.getParentObject();
		if(parent != null && parent.getObjectType().equals("container")){	//$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Runs the same test as hasContainerParent, then builds a new ContainerDocGenProxy around the
	 * parent on every call, so two calls give two distinct wrappers; returns null when the test
	 * fails.
	 */
	@Override
	public ContainerDocGenProxy getParentContainer() {
		GenericModuleDataDocGenProxy parent = this.getParentObject();
		return parent != null && parent.getObjectType().equals("container")?new ContainerDocGenProxy(parent):null;	//$NON-NLS-1$
	}
	

	
}
