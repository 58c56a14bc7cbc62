/*
 * Presents a generic module data proxy as an IRequirement for report generation. The constructor
 * hands a base proxy to the generic proxy, and every getter then reads from the inherited
 * accessors. Most legacy attributes are fetched by fixed property IDs through getPropertyAsString.
 * A ReportDataProviderException there becomes "" (or an empty list), so report templates never see
 * it. As a result, a failed read looks the same as an empty value. The remaining getters rename
 * inherited methods: title is name, state is status and author is creator.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.legacy;

import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IModelElement;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirement;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementNote;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RequirementDocGenProxy_Legacy extends GenericModuleDataDocGenProxy implements IRequirement {

	protected RequirementDocGenProxy_Legacy(GenericModuleDataDocGenProxy baseProxy) {
		super(baseProxy);
	}

	@Override
	public String getAuthor() {
		return getCreator();
	}

	@Override
	public String getCategory() {
		try {
			// If the property read throws, an empty string is returned instead.
			return getPropertyAsString("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__category");
		} catch(ReportDataProviderException rdpE){
			return "";
		}
	}

	@Override
	public String getClassification() {
		try {
			return getPropertyAsString("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__type");
		} catch(ReportDataProviderException rdpE){
			return "";
		}
	}

	@Override
	public String getDissatisfaction() {
		try {
			return getPropertyAsString("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__dissatisfaction");
		} catch(ReportDataProviderException rdpE){
			return "";
		}
	}

	@Override
	public String getEffortToChange() {
		try {
			return getPropertyAsString("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__efforttochange");
		} catch(ReportDataProviderException rdpE){
			return "";
		}
	}

	@Override
	public List<String> getFitCriterion() {
		try {
			// The fit criterion is multi-valued, so it is read as a list, and a failure gives an
			// unmodifiable empty list.
			return getPropertyAsStringList("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__fit-criterion");
		} catch(ReportDataProviderException rdpE){
			return Collections.emptyList();
		}
	}

	@Override
	public String getId() {
		return getID();
	}

	@Override
	public String getInitiator() {
		try {
			return getPropertyAsString("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__initiator");
		} catch(ReportDataProviderException rdpE){
			return "";
		}
	}

	@Override
	public List<? extends IModelElement> getLinkedUniqueElements() {
		return getLinkedModelElements();
	}

	@Override
	public String getMilestone() {
		try {
			// Milestone reads the version attribute, and getVersion returns this same value.
			return getPropertyAsString("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__version");
		} catch(ReportDataProviderException rdpE){
			return "";
		}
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
	public List<? extends IRequirementNote> getNotes() {
		// The notes are the note children fetched with the argument "category", and
		// getNotesOfCategory filters this same list.
		return getRequirementNoteChildren("category");
	}

	@Override
	public List<? extends IRequirementNote> getNotesOfCategory(String categoryName) {
		// A new list is built on each call and keeps the order of getNotes. The match is an exact,
		// case-sensitive String.equals on each note's category, and an empty list is returned when
		// nothing matches.
		List<IRequirementNote> notesOfCategory = new ArrayList<IRequirementNote>();
		for (IRequirementNote note : getNotes()) {
			if (note.getCategory().equals(categoryName))
				notesOfCategory.add(note);
		}
		return notesOfCategory;
	}

	@Override
	public IRequirementSet getParentSet() {
		return getParentRequirementSet();
	}

	@Override
	public String getPartOfAgreement() {
		try {
			return getPropertyAsString("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__partofagreement");
		} catch(ReportDataProviderException rdpE){
			return "";
		}
	}

	@Override
	public String getProbabilityOfChange() {
		try {
			return getPropertyAsString("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__probabilityofchange");
		} catch(ReportDataProviderException rdpE){
			return "";
		}
	}

	@Override
	public String getSatisfaction() {
		try {
			return getPropertyAsString("custom.migrated_from_fixed_attribute.com_velrevia_cockpit_requirementsmodule2__satisfaction");
		} catch(ReportDataProviderException rdpE){
			return "";
		}
	}

	@Override
	public String getState() {
		return getStatus();
	}

	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public String getVersion() {
		return getMilestone();
	}

	@Override
	public boolean hasReferredRequirements() {
		// Builds the full referred-requirements list just to test whether it is empty.
		return !getReferredRequirements().isEmpty();
	}

	@Override
	public boolean hasReferringRequirements() {
		return !getReferringRequirements().isEmpty();
	}

	@Override
	public boolean isLinkedWithUniqueElements() {
		// Linked to unique elements means linked to any model element, the same test the data
		// provider uses for unlinked requirements.
		return isLinkedToAnyModelElement();
	}

}
