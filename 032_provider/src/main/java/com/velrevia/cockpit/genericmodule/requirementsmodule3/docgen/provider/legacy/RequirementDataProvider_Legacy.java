/*
 * Adapts the legacy requirement report API onto newer provider methods. Each legacy getter either
 * forwards to a differently named method (for example getAllRootRequirementSets or
 * getAllRequirementsNotLinkedToAnyModelElement) that a concrete subclass or the implemented
 * interfaces supply, or returns a fixed attribute ID. The author, initiator, category and
 * milestone lists are built by one private helper. It scans every requirement and gathers the
 * distinct non-blank values of one attribute. The sort getters come in two kinds: String getters
 * return the same attribute IDs used for those lookups, while int getters forward to the newer
 * sort constants.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.legacy;

import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirement;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementDataProvider;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class RequirementDataProvider_Legacy implements IRequirementDataProvider, IProjectRelatedReportProvider {
	
	/**
	 * Does nothing here, so a subclass that needs the report context must override this method
	 * itself.
	 */
	public void setup(IProjectRelatedReportContext reportContext){
	}
	
	@Override
	public List<String> getAuthors() {
		// Authors are the distinct creator values found across all requirements, not a separate
		// author list.
		return getAllKnownValuesForRequirementAttribute("abstractmoduledata_creator");
	}

	
	@Override
	public List<String> getInitiators() {
		return getAllKnownValuesForRequirementAttribute("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__initiator");
	}
	
	@Override
	public List<String> getNoteCategories() {
		// Note categories are the note types, matching
		// RequirementNoteDocGenProxy_Legacy.getCategory, which returns getNoteType.
		return getKnownValuesForRequirementNoteNoteType();
	}

	
	@Override
	public List<String> getRequirementCategories() {
		return getAllKnownValuesForRequirementAttribute("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__category");
	}

	
	@Override
	public List<String> getRequirementMilestones() {
		return getAllKnownValuesForRequirementAttribute("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__version");
	}
	
	/**
	 * Reads the attribute from each requirement as a single line and keeps it only if it is
	 * non-null and not blank. The HashSet removes duplicates, so the list order does not follow
	 * requirement order. For example, the values "A", "  ", null, "A" and "B" give a two-element
	 * list holding A and B in no fixed order.
	 */
	private List<String> getAllKnownValuesForRequirementAttribute(final String attributeID){
		Set<String> knownValues = new HashSet<String>();
		
		for (IRequirement requirement : getAllRequirements()) {
			String value = requirement.getAttribute_asSingleLine(attributeID);
			// The trim is used only for the blank test, and the stored value keeps its whitespace.
			// So "A" and "A " are both kept as separate entries.
			if (value != null && value.trim().length() > 0) {
				knownValues.add(value);
			}
		}
		
		// A new list is built on each call, and it is empty when no requirement has a usable
		// value.
		return new ArrayList<String>(knownValues);
	}
	
	@Override
	public List<String> getRequirementStates() {
		return getKnownValuesForRequirementStatus();
	}

	
	@Override
	public List<? extends IRequirement> getRequirementsForUniqueElement(String uniqueElementUID) {
		return getAllRequirementsForModelElement(uniqueElementUID);
	}

	
	@Override
	public List<? extends IRequirement> getRequirementsForUniqueElement(String uniqueElementUID, int sortingCriterion) {
		return getAllRequirementsForModelElement(uniqueElementUID, sortingCriterion);
	}

	
	@Override
	public List<? extends IRequirement> getRequirementsForUniqueElement(String uniqueElementUID, String sortingProperty) {
		return getAllRequirementsForModelElement(uniqueElementUID, sortingProperty);
	}

	
	@Override
	public List<? extends IRequirementSet> getRootRequirementSets() {
		return getAllRootRequirementSets();
	}

	
	@Override
	public List<? extends IRequirementSet> getRootRequirementSets(String sortingProperty) {
		return getAllRootRequirementSets(sortingProperty);
	}

	
	@Override
	public String getSORT_REQUIREMENT_BY_CATEGORY() {
		// Returns the same attribute ID that getRequirementCategories scans, so sorting and
		// listing by category use the same data.
		return "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__category";
	}

	
	@Override
	public String getSORT_REQUIREMENT_BY_CLASSIFICATION() {
		return "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__type";
	}

	
	@Override
	public String getSORT_REQUIREMENT_BY_INITIATOR() {
		return "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__initiator";
	}

	
	@Override
	public int getSORT_REQUIREMENT_BY_STATE() {
		// State maps onto the newer status criterion, and title maps onto name at
		// getSORT_REQUIREMENT_BY_TITLE.
		return getSORT_REQUIREMENT_BY_STATUS();
	}

	
	@Override
	public int getSORT_REQUIREMENT_BY_TITLE() {
		return getSORT_REQUIREMENT_BY_NAME();
	}

	
	@Override
	public String getSORT_REQUIREMENT_BY_VERSION() {
		// Version and milestone share one attribute ID.
		return "custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__version";
	}

	@Override
	public int getSORT_REQUIREMENTNOTE_BY_CATEGORY() {
		return getSORT_REQUIREMENTNOTE_BY_NOTETYPE();
	}

	@Override
	public List<? extends IRequirement> getUnlinkedRequirements() {
		// Unlinked means not linked to any model element.
		return getAllRequirementsNotLinkedToAnyModelElement();
	}

	@Override
	public List<? extends IRequirement> getUnlinkedRequirements(int sortingCriterion) {
		return getAllRequirementsNotLinkedToAnyModelElement(sortingCriterion);
	}

	
	@Override
	public List<? extends IRequirement> getUnlinkedRequirements(String sortingProperty) {
		return getAllRequirementsNotLinkedToAnyModelElement(sortingProperty);
	}

	
	@Override
	public boolean hasRequirementsForUniqueElement(String uniqueElementUID) {
		// Answers the same question as getRequirementsForUniqueElement but as a boolean.
		return hasRequirementsForModelElement(uniqueElementUID);
	}

}
