/*
 * Declares the abstract plan object type for the repository client adapter. The constructor
 * builds, per instance, the parent relationship adapters for project and section, an occurrence
 * manager map with a single entry for the plan file property, and the type labels. The property
 * types, their matching attribute type IDs and the name declaration are static and shared by all
 * instances. The getters hand out these stored values, and each plan's label text is taken from
 * its name property.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.plan;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.PlanAttributeTypeProvider;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDisplayName;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFile;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextPropertyValue;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.clientadapter.implementation.adapter.FixPropertyType;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.clientadapter.lib.IDOrNamePropertyComparator;
import com.velrevia.repository.clientadapter.lib.NameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.cockpit.interFace.declaration.frame.plan.COTIDsPlan;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.cockpit.interFace.declaration.frame.section.COTIDsSection;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFile;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;

/**
 * Declaration of the abstract plan object type, the super type of the types of the plan types:
 * plans lie below the project or a section and have a name, a description and the plan file, in
 * which model elements occur.
 */
public class ObjectTypeDeclarationPlan implements IObjectTypeDeclaration {

	/**
	 * In the same order as allAttributeTypeIDs, so that AttributeTypeID2PropertyTypeMap pairs
	 * them by index.
	 */
	public static final IPropertyType[] allPropertyTypes = new IPropertyType[] {
			new FixPropertyType(COTIDsPlan.PROPERTY_TYPE_ID_NAME, RDTDisplayName.DATA_TYPE_ID, RDTDisplayName.Parameters.PARAMETERS__IS_SET_ALWAYS__NOT_EMPTY,
					FDTDisplayName.Parameters.DEFAULTS, "Plan.Plan.Name"), //$NON-NLS-1$
			new FixPropertyType(COTIDsPlan.PROPERTY_TYPE_ID_DESCRIPTION, RDTFreeText.DATA_TYPE_ID, RDTFreeText.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY,
					FDTFreeText.Parameters.DEFAULTS, "Plan.Plan.Description"), //$NON-NLS-1$
			new FixPropertyType(COTIDsPlan.PROPERTY_TYPE_ID_PLANFILE, RDTFile.DATA_TYPE_ID, RDTFile.Parameters.PARAMETERS__IS_SET_POTENTIALLY__ALLOW_ALL_FILENAME_POSTFIXES,
					FDTFile.Parameters.PARAMETERS__SHOW_FILENAME_ONLY, "Plan.Plan.PlanFile") }; //$NON-NLS-1$

	/**
	 * Index i here pairs with index i of allPropertyTypes: 0 name with name, 1 description with
	 * description, 2 ATTRID_PLAN_FILE_DESCRIPTION with the plan file property. Inserting or
	 * reordering an entry in only one of the two arrays shifts every later pair.
	 */
	public static final IAttributeTypeID[] allAttributeTypeIDs = new IAttributeTypeID[] {PlanAttributeTypeProvider.ATTRID_NAME, PlanAttributeTypeProvider.ATTRID_DESCRIPTION,
			PlanAttributeTypeProvider.ATTRID_PLAN_FILE_DESCRIPTION};

	/**
	 * Plans are identified by name only, compared through the lower-case trim normalization
	 * comparator; one static instance serves all declarations.
	 */
	private static final INameOrIDPropertyTypeDeclaration NAME_PROPERTY_DECLARATION = new NameOrIDPropertyTypeDeclaration(COTIDsPlan.PROPERTY_TYPE_ID_NAME,
			IDOrNamePropertyComparator.COMPARATOR_LOWER_CASE_TRIM_NORMALIZATION);

	/**
	 * Holds the list filled in the constructor, exposed through the read-only collection type.
	 */
	private final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters;
	/**
	 * Keyed by the property whose values contain occurrences.
	 */
	private final IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> occurrenceManagers;
	private final ILabel[] labels;

	public ObjectTypeDeclarationPlan(final IFrameProjectAgent projectAgent) {
		// Plans lie in sections; those of the root section lie below the project itself.
		final ICollectionRW_<IParentRelationshipAdapter> parentRelationshipAdaptersRW = new ArrayList_<IParentRelationshipAdapter>(2);
		// Two parents, project first and section second, each with the cardinality type
		// C0_n_NOT_CONFLICTING.
		parentRelationshipAdaptersRW.add(new FrameParentRelationshipAdapter(COTIDsProject.OBJECT_TYPE_ID, CardinalityType.C0_n_NOT_CONFLICTING));
		parentRelationshipAdaptersRW.add(new FrameParentRelationshipAdapter(COTIDsSection.OBJECT_TYPE_ID, CardinalityType.C0_n_NOT_CONFLICTING));
		this.parentRelationshipAdapters = parentRelationshipAdaptersRW;

		// Keys are hashed and compared through IS_EQUAL_PROPERTY_TYPE_ID_HASHER, so a lookup must
		// use a property type ID that this hasher treats as equal to the stored one.
		final IMapRW_<IRepositoryPropertyTypeID, IOccurrenceManager> occurrenceManagersRW = new HashMap_<IRepositoryPropertyTypeID, IOccurrenceManager>(
				IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		// Only the plan file property carries occurrences; name and description have no entry, so
		// lookups for them find no occurrence manager.
		occurrenceManagersRW.put(COTIDsPlan.PROPERTY_TYPE_ID_PLANFILE, new OccurrenceManagerModelElementsInPlans(projectAgent));
		this.occurrenceManagers = occurrenceManagersRW;

		// Computed once here, so getLabels returns the same array on every call.
		this.labels = Label.createLabels(Messages.class, "Plan.AbstractPlan", CommonIcons16x16.PLAN); //$NON-NLS-1$
	}

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return COTIDsPlan.OBJECT_TYPE_ID;
	}

	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		// Plans share the cockpit data super type with the project.
		return COTIDsCockpitData.OBJECT_TYPE_ID;
	}

	@Override
	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		return this.parentRelationshipAdapters;
	}

	@Override
	public ILabel[] getLabels() {
		return this.labels;
	}

	/**
	 * A plan is shown with its name.
	 */
	@Override
	public Text getObjectLabelText() {
		// The label text is read from each plan's name property value rather than from fixed text.
		return new TextPropertyValue(COTIDsPlan.PROPERTY_TYPE_ID_NAME);
	}

	@Override
	public Icon getObjectLabelIcon() {
		// No per-object icon is declared.
		return null;
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Plans support categories, unlike the project type.
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.YES;
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {
		// Returns the shared static array itself. Changing its contents would affect all instances
		// and break the index pairing with allAttributeTypeIDs.
		return allPropertyTypes;
	}

	@Override
	public String getCockpitTypeThatProvidesCustomProperties() {
		// Custom properties are taken from the cockpit type with this ID.
		return "com.velrevia.cockpit.plan"; //$NON-NLS-1$
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		return NAME_PROPERTY_DECLARATION;
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration() {
		// No ID property: plans are identified only through the name property declaration.
		return null;
	}

	@Override
	public IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers() {
		return this.occurrenceManagers;
	}
}
