/*
 * Describes a plan display parameter object to a structured data framework and rebuilds it from
 * that framework's parts. The constructor registers every role; getProperty and getChildren read
 * an existing PlanDisplayParameters, and DataFactory collects the same roles through
 * addPropertyOrChild before createDataElement builds a new one. The three UID-to-replacement maps
 * travel as lists of two-string Tuple children, one per map entry, and are turned back into
 * HashMaps on loading. Subclasses decide how the PlanDisplayParameters object maps to the stored
 * data object; getInstance supplies a shared instance that stores the object as it is.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.global.gui.properties.DTAttributeTypeID;
import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.tuples.DTTupleString2String;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.planagent.controllinginterface.planviewer.DTHighlightRequest;
import com.velrevia.planagent.controllinginterface.planviewer.DTProjectionRequest;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;
import com.velrevia.planagent.controllinginterface.planviewer.IProjectionRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract because the two conversion methods are left to subclasses; every read and build path in
 * this class goes through them, so they set what a data element physically is.
 */
public abstract class DTPlanDisplayParameters extends AbstractStructuredDataType{

	/**
	 * Role keys are compared with IKey.IS_EQUAL_IKEY_HASHER in every dispatch below, so each key
	 * here must be matched by a branch in getProperty or getChildren and in
	 * DataFactory.addPropertyOrChild.
	 */
	private static final IKey ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_NAME_ATTRIBUTE = Key.getCanonicalKeyInstance("uniqueElementAttributeTypeIDofNameAttribute");
	private static final IKey ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_DESCRIPTION_ATTRIBUTE = Key.getCanonicalKeyInstance("uniqueElementAttributeTypeIDofDescriptionAttribute");
	private static final IKey ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_COMMENT_ATTRIBUTE = Key.getCanonicalKeyInstance("uniqueElementAttributeTypeIDofCommentAttribute");
	private static final IKey ROLE_INDIVIDUAL_VERSION_NAME = Key.getCanonicalKeyInstance("individualVersionName");
	private static final IKey ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_NAME_REPLACEMENT = Key.getCanonicalKeyInstance("planElementUID2individualNameReplacement");
	private static final IKey ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_DESCRIPTION_REPLACEMENT = Key.getCanonicalKeyInstance("planElementUID2individualDescriptionReplacement");
	private static final IKey ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_COMMENT_REPLACEMENT = Key.getCanonicalKeyInstance("planElementUID2individualCommentReplacement");
	private static final IKey ROLE_PLAN_ELEMENT_UIDS_OF_PLAN_ELEMENTS_TO_DELETE = Key.getCanonicalKeyInstance("planElementUIDOfPlanElementToDelete");
	private static final IKey ROLE_PLAN_ELEMENTS_CREATION_REQUEST = Key.getCanonicalKeyInstance("planElementsCreationRequest");
	private static final IKey ROLE_HIGHLIGHT_REQUESTS = Key.getCanonicalKeyInstance("highlightRequest");
	private static final IKey ROLE_PROJECTION_REQUESTS = Key.getCanonicalKeyInstance("projectionRequest");

	/**
	 * One tuple type serves all three replacement roles; in each tuple the first string is the
	 * plan element UID and the second is the replacement text.
	 */
	private static final DTTupleString2String DT_PLAN_ELEMENT_UID_2_INDIVIDUAL_REPLACEMENT = new DTTupleString2String("planElementUID", "individualReplacement");

	/**
	 * Created lazily by getInstance and reused for every later call.
	 */
	private static DTPlanDisplayParameters SINGELTON;

	/**
	 * Synchronized so that two threads calling this for the first time cannot each create an
	 * instance.
	 */
	public synchronized static DTPlanDisplayParameters getInstance() {
		if (SINGELTON == null) {
			// Both conversions here are plain casts or pass-throughs, so a data element of this
			// instance is the PlanDisplayParameters object itself and null data stays null.
			SINGELTON = new DTPlanDisplayParameters() {
				@Override
				protected PlanDisplayParameters convertDataToTypedData(final Object data) {
					return (PlanDisplayParameters) data;
				}
				@Override
				protected Object convertTypedDataToData(final PlanDisplayParameters typedData) throws EXDataCreationFailed {
					return typedData;
				}
			};
		}
		return SINGELTON;
	}

	/**
	 * Four scalar values and the creation request are registered as single properties; the three
	 * maps, the delete list and the highlight and projection requests are registered as repeatable
	 * children. All roles are OPTIONAL_NOT_NULL.
	 */
	protected DTPlanDisplayParameters() {
		super();
		addPropertyType(ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_NAME_ATTRIBUTE, DTAttributeTypeID.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addPropertyType(ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_DESCRIPTION_ATTRIBUTE, DTAttributeTypeID.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addPropertyType(ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_COMMENT_ATTRIBUTE, DTAttributeTypeID.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addPropertyType(ROLE_INDIVIDUAL_VERSION_NAME, DTString.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_NAME_REPLACEMENT, DT_PLAN_ELEMENT_UID_2_INDIVIDUAL_REPLACEMENT, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_DESCRIPTION_REPLACEMENT, DT_PLAN_ELEMENT_UID_2_INDIVIDUAL_REPLACEMENT, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_COMMENT_REPLACEMENT, DT_PLAN_ELEMENT_UID_2_INDIVIDUAL_REPLACEMENT, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_PLAN_ELEMENT_UIDS_OF_PLAN_ELEMENTS_TO_DELETE, DTString.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addPropertyType(ROLE_PLAN_ELEMENTS_CREATION_REQUEST, DTPlanElementsCreationRequest.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_HIGHLIGHT_REQUESTS, DTHighlightRequest.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_PROJECTION_REQUESTS, DTProjectionRequest.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
	}

	/*IAbstractDataType state-dependent methods*/
	@Override
	public boolean isNull(final Object data){
		// With the singleton's conversion, a null data argument converts to null, so it is
		// reported as null; any non-null PlanDisplayParameters is not.
		final PlanDisplayParameters typedData = convertDataToTypedData(data);
		if (typedData == null) {
			return true;
		}
		return false;
	}

	@Override
	public Object createNullDataElement() throws EXDataCreationFailed {
		// The null element is whatever the subclass converts a null typed value to; for the
		// singleton that is null itself, which isNull then reports as true.
		final PlanDisplayParameters typedData = null;
		final Object data = convertTypedDataToData(typedData);
		return data;
	}

	protected abstract PlanDisplayParameters convertDataToTypedData(Object data);
	protected abstract Object convertTypedDataToData(PlanDisplayParameters typedData) throws EXDataCreationFailed;

	/*AbstractStructuredDataType methods*/
	@Override
	public boolean isSet(final Object data, final IKey role) {
			// Every role is rejected here, since no role is registered as a flag;
			// DataFactory.setFlag rejects flags in the same way.
			throw new IllegalArgumentException();
	}

	@Override
	public Object getProperty(final Object data, final IKey role) {
		// typedData is used without a null check, so callers must pass a non-null element; with
		// the singleton, null data reaching a known role ends in a NullPointerException.
		final PlanDisplayParameters typedData = convertDataToTypedData(data);

		final Object propertyData;

		// Only the five property roles are accepted; a child role such as the highlight requests,
		// or an unknown key, falls through to the IllegalArgumentException.
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_NAME_ATTRIBUTE)) {
			propertyData = typedData.getUniqueElementAttributeTypeIDofNameAttribute();
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_DESCRIPTION_ATTRIBUTE)) {
			propertyData = typedData.getUniqueElementAttributeTypeIDofDescriptionAttribute();
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_COMMENT_ATTRIBUTE)) {
			propertyData = typedData.getUniqueElementAttributeTypeIDofCommentAttribute();
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_INDIVIDUAL_VERSION_NAME)) {
			propertyData = typedData.getIndividualVersionName();
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENTS_CREATION_REQUEST)) {
			propertyData = typedData.getPlanElementsCreationRequest();
		} else {
			throw new IllegalArgumentException();
		}
		return propertyData;
	}

	@Override
	public IList_<Object> getChildren(final Object data, final IKey role) {
		final PlanDisplayParameters typedData = convertDataToTypedData(data);

		final IList_<Object> children;

		// Each map entry becomes one Tuple child in the map's iteration order, and a null map
		// gives an empty list rather than null. For example, a name map {"u1" -> "Pump"} yields
		// one Tuple("u1", "Pump"), which DataFactory puts back under key "u1".
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_NAME_REPLACEMENT)) {
			final Map<String, String> planElementUID2individualNameReplacement = typedData.getPlanElementUID2individualNameReplacement();
			if (planElementUID2individualNameReplacement != null) {
				final IListRW_<Object> childrenRW = new ArrayList_<Object>(planElementUID2individualNameReplacement.size());
				for (final Map.Entry<String,String> entry: planElementUID2individualNameReplacement.entrySet()) {
					final String planElementUID = entry.getKey();
					final String individualNameReplacement = entry.getValue();
					final Tuple<String, String> tuple = new Tuple<String, String>(planElementUID, individualNameReplacement);
					childrenRW.add(tuple);
				}
				children = childrenRW;
			} else {
				children = new ArrayList_<Object>(0);
			}
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_DESCRIPTION_REPLACEMENT)) {
			final Map<String, String> planElementUID2individualDescriptionReplacement = typedData.getPlanElementUID2individualDescriptionReplacement();
			if (planElementUID2individualDescriptionReplacement != null) {
				final IListRW_<Object> childrenRW = new ArrayList_<Object>(planElementUID2individualDescriptionReplacement.size());
				for (final Map.Entry<String,String> entry: planElementUID2individualDescriptionReplacement.entrySet()) {
					final String planElementUID = entry.getKey();
					final String individualDescriptionReplacement = entry.getValue();
					final Tuple<String, String> tuple = new Tuple<String, String>(planElementUID, individualDescriptionReplacement);
					childrenRW.add(tuple);
				}
				children = childrenRW;
			} else {
				children = new ArrayList_<Object>(0);
			}
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_COMMENT_REPLACEMENT)) {
			final Map<String, String> planElementUID2individualCommentReplacement = typedData.getPlanElementUID2individualCommentReplacement();
			if (planElementUID2individualCommentReplacement != null) {
				final IListRW_<Object> childrenRW = new ArrayList_<Object>(planElementUID2individualCommentReplacement.size());
				for (final Map.Entry<String,String> entry: planElementUID2individualCommentReplacement.entrySet()) {
					final String planElementUID = entry.getKey();
					final String individualCommentReplacement = entry.getValue();
					final Tuple<String, String> tuple = new Tuple<String, String>(planElementUID, individualCommentReplacement);
					childrenRW.add(tuple);
				}
				children = childrenRW;
			} else {
				children = new ArrayList_<Object>(0);
			}
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UIDS_OF_PLAN_ELEMENTS_TO_DELETE)) {
			// Plain collections are passed to a new ArrayList_ instead of being turned into
			// tuples, because their elements already match the registered child types (DTString,
			// DTHighlightRequest, DTProjectionRequest).
			final Collection<String> planElementUIDsOfPlanElementsToDelete = typedData.getPlanElementUIDsOfPlanElementsToDelete();
			if (planElementUIDsOfPlanElementsToDelete != null) {
				children = new ArrayList_<Object>(planElementUIDsOfPlanElementsToDelete);
			} else {
				children = new ArrayList_<Object>(0);
			}
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_HIGHLIGHT_REQUESTS)) {
			final Collection<? extends IHighlightRequest> highlightRequests = typedData.getHighlightRequests();
			if (highlightRequests != null) {
				children = new ArrayList_<Object>(highlightRequests);
			} else {
				children = new ArrayList_<Object>(0);
			}
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PROJECTION_REQUESTS)) {
			final List<? extends IProjectionRequest> projectionRequests = typedData.getProjectionRequests();
			if (projectionRequests != null) {
				children = new ArrayList_<Object>(projectionRequests);
			} else {
				children = new ArrayList_<Object>(0);
			}
		} else {
			// Property roles and unknown keys are rejected here, mirroring the property-only
			// dispatch in getProperty.
			throw new IllegalArgumentException();
		}
		return children;
	}

	/**
	 * Holds the values gathered for one element while it is being loaded. Collections start empty,
	 * so a child role that is never supplied ends up as an empty collection, while a property that
	 * is never supplied stays null.
	 */
	private class DataFactory extends AbstractStructuredDataFactory{
		private IAttributeTypeID uniqueElementAttributeTypeIDofNameAttribute = null;
		private IAttributeTypeID uniqueElementAttributeTypeIDofDescriptionAttribute = null;
		private IAttributeTypeID uniqueElementAttributeTypeIDofCommentAttribute = null;
		private String individualVersionName = null;
		/**
		 * Entries are keyed by UID, so a second tuple with the same UID replaces the first:
		 * ("u1","A") then ("u1","B") leaves only "u1" -> "B".
		 */
		private final Map<String, String> planElementUID2individualNameReplacement = new HashMap<String, String>();
		private final Map<String, String> planElementUID2individualDescriptionReplacement = new HashMap<String, String>();
		private final Map<String, String> planElementUID2individualCommentReplacement = new HashMap<String, String>();
		/**
		 * A list, not a set, so repeated UIDs and their order are kept exactly as they were added.
		 */
		private final Collection<String> planElementUIDsOfPlanElementsToDelete = new ArrayList<String>();
		private PlanElementsCreationRequest planElementsCreationRequest = null;
		private final Collection<IHighlightRequest> highlightRequests = new ArrayList<IHighlightRequest>();
		private final List<IProjectionRequest> projectionRequests = new ArrayList<IProjectionRequest>();

		/*IAbstractStructuredDataType IAbstractDataFactory methods*/
		@Override
		public void setFlag(final IKey role) {
			// Rejected for every role, as no flags are registered in the constructor.
			throw new IllegalArgumentException();
		}

		@Override
		public void addPropertyOrChild(final IKey role, final Object propertyOrChild) {
			// Each value is cast to the Java type behind the registered data type for its role; a
			// value of another type ends in a ClassCastException rather than being skipped.
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_NAME_ATTRIBUTE)) {
				this.uniqueElementAttributeTypeIDofNameAttribute = (IAttributeTypeID) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_DESCRIPTION_ATTRIBUTE)) {
				this.uniqueElementAttributeTypeIDofDescriptionAttribute = (IAttributeTypeID) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_UNIQUE_ELEMENT_ATTRIBUTE_TYPE_ID_OF_COMMENT_ATTRIBUTE)) {
				this.uniqueElementAttributeTypeIDofCommentAttribute = (IAttributeTypeID) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_INDIVIDUAL_VERSION_NAME)) {
				this.individualVersionName = (String) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_NAME_REPLACEMENT)) {
				@SuppressWarnings("unchecked")
				final Tuple<String, String> tuple = (Tuple<String, String>) propertyOrChild;
				final String planElementUID = tuple.getT1();
				final String individualNameReplacement = tuple.getT2();
				this.planElementUID2individualNameReplacement.put(planElementUID, individualNameReplacement);
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_DESCRIPTION_REPLACEMENT)) {
				@SuppressWarnings("unchecked")
				final Tuple<String, String> tuple = (Tuple<String, String>) propertyOrChild;
				final String planElementUID = tuple.getT1();
				final String individualDescriptionReplacement = tuple.getT2();
				this.planElementUID2individualDescriptionReplacement.put(planElementUID, individualDescriptionReplacement);
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UID_2_INDIVIDUAL_COMMENT_REPLACEMENT)) {
				@SuppressWarnings("unchecked")
				final Tuple<String, String> tuple = (Tuple<String, String>) propertyOrChild;
				final String planElementUID = tuple.getT1();
				final String individualCommentReplacement = tuple.getT2();
				this.planElementUID2individualCommentReplacement.put(planElementUID, individualCommentReplacement);
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UIDS_OF_PLAN_ELEMENTS_TO_DELETE)) {
				this.planElementUIDsOfPlanElementsToDelete.add((String) propertyOrChild);
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENTS_CREATION_REQUEST)) {
				this.planElementsCreationRequest = (PlanElementsCreationRequest) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_HIGHLIGHT_REQUESTS)) {
				this.highlightRequests.add((IHighlightRequest) propertyOrChild);
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PROJECTION_REQUESTS)) {
				this.projectionRequests.add((IProjectionRequest) propertyOrChild);
			} else {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public Object createDataElement() throws EXDataCreationFailed {
			// All addPropertyOrChild calls for an element must come before this call, since the
			// constructor receives the factory's current field values and collection instances.
			// Scalars that were never supplied are passed as null.
			final PlanDisplayParameters typedData = new PlanDisplayParameters(
					this.uniqueElementAttributeTypeIDofNameAttribute,
					this.uniqueElementAttributeTypeIDofDescriptionAttribute,
					this.uniqueElementAttributeTypeIDofCommentAttribute,
					this.individualVersionName,
					this.planElementUID2individualNameReplacement,
					this.planElementUID2individualDescriptionReplacement,
					this.planElementUID2individualCommentReplacement,
					this.planElementUIDsOfPlanElementsToDelete,
					this.planElementsCreationRequest,
					this.highlightRequests,
					this.projectionRequests);
			// The typed object passes through the subclass conversion, so the factory returns the
			// same kind of element that getProperty and getChildren expect to receive.
			final Object data = convertTypedDataToData(typedData);
			return data;
		}

		@Override
		public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
			// Returns false for every role and exception, so no failed property or child is marked
			// as one to ignore.
			return false;
		}
	}

	@Override
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		// A new factory for each call, because DataFactory keeps mutable state; sharing one would
		// merge the maps and lists of separate elements.
		return new DataFactory();
	}

}
