/*
 * Presents a generic module data proxy as an IRequirementSet for report generation. The set's
 * contents come from the inherited child accessors: requirement children are its requirements and
 * requirement-set children are its subsets. The parent link and the ID prefix are read from the
 * inherited accessors too.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.legacy;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirement;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementSet;

import java.util.List;

public abstract class RequirementSetDocGenProxy_Legacy extends GenericModuleDataDocGenProxy implements IRequirementSet {

	protected RequirementSetDocGenProxy_Legacy(GenericModuleDataDocGenProxy baseProxy) {
		super(baseProxy);
	}

	@Override
	public boolean containsRequirements() {
		// True when the set has requirement children. Subsets alone do not count; that case is
		// covered by hasSubSets.
		return hasRequirementChildren();
	}

	@Override
	public IRequirementSet getParentSet() {
		return getParentRequirementSet();
	}

	@Override
	public String getPrefix() {
		return getRequirementIDPrefix();
	}

	@Override
	public List<? extends IRequirement> getRequirements() {
		return getRequirementChildren();
	}

	@Override
	public List<? extends IRequirement> getRequirements(int sortingCriterion) {
		// As on the data provider, the int overload sorts by a sort criterion and the String
		// overload sorts by an attribute ID.
		return getRequirementChildren(sortingCriterion);
	}

	@Override
	public List<? extends IRequirement> getRequirements(String sortingProperty) {
		return getRequirementChildren(sortingProperty);
	}

	@Override
	public List<? extends IRequirementSet> getSubSets() {
		return getRequirementSetChildren();
	}

	@Override
	public List<? extends IRequirementSet> getSubSets(String sortingProperty) {
		return getRequirementSetChildren(sortingProperty);
	}
	
	/**
	 * @deprecated Use method getDateOfLastModification() instead
	 */
	@Deprecated
	public String getModificationDate() {
		// Kept only for older templates, and gives the same result as getDateOfLastModification.
		return getDateOfLastModification();
	}

	@Override
	public boolean hasParent() {
		// Only a requirement-set parent counts. This matches getParentSet, which returns
		// getParentRequirementSet.
		return hasRequirementSetParent();
	}

	@Override
	public boolean hasSubSets() {
		return hasRequirementSetChildren();
	}

}
