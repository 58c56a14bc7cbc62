/*
 * Describes, as a structured codec data type, a request to create plan elements that holds three
 * mandatory properties: the plan content loader, a translation vector and an anchoring tolerance.
 * Callers share one instance from getInstance. Its anonymous subclass treats the data object and
 * the typed PlanElementsCreationRequest as the same object. Reading goes through getProperty,
 * which picks the request getter by role key. Building goes through a DataFactory that collects
 * the three values by role and then creates the request from them.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTFloat64BitIEEE745;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.geometry.DTGeoVector;
import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.planagent.controllinginterface.planviewer.DTPlanLoader;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanDataProvider;

public abstract class DTPlanElementsCreationRequest extends AbstractStructuredDataType {

    /**
     * The plan loader property is addressed by the key name planContent rather than by its field
     * name.
     */
    private final static IKey ROLE_PLAN_LOADER = Key.getCanonicalKeyInstance("planContent");
    private final static IKey ROLE_TRANSLATION = Key.getCanonicalKeyInstance("translation");
    private final static IKey ROLE_ANCHORING_TOLERANCE = Key.getCanonicalKeyInstance("anchoringTolerance");

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    public static synchronized DTPlanElementsCreationRequest getInstance() {
        if (SINGELTON == null) {
            SINGELTON = new DTPlanElementsCreationRequest() {

                @Override
                protected PlanElementsCreationRequest convertDataToTypedData(Object data) {
                    return (PlanElementsCreationRequest) data;
                }

                @Override
                protected Object convertTypedDataToData(PlanElementsCreationRequest typedData) throws EXDataCreationFailed {
                    return typedData;
                }
            };
        }
        return SINGELTON;
    }
    private static DTPlanElementsCreationRequest SINGELTON = null;

    /**
     * Each property is registered with the data type that encodes its value, and each must be
     * present and non-null.
     */
    protected DTPlanElementsCreationRequest() {
        addPropertyType(ROLE_PLAN_LOADER, DTPlanLoader.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
        addPropertyType(ROLE_TRANSLATION, DTGeoVector.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
        addPropertyType(ROLE_ANCHORING_TOLERANCE, DTFloat64BitIEEE745.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
    }

    protected abstract PlanElementsCreationRequest convertDataToTypedData(Object data);

    protected abstract Object convertTypedDataToData(PlanElementsCreationRequest request) throws EXDataCreationFailed;

    @Override
    public boolean isNull(Object data) {
        // Data counts as null exactly when its typed form is null.
        PlanElementsCreationRequest typedData = convertDataToTypedData(data);
        if (typedData == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object createNullDataElement() throws EXDataCreationFailed {
        PlanElementsCreationRequest typedData = null;
        Object data = convertTypedDataToData(typedData);
        return data;
    }

    /**
     * This type has no flags or children, so isSet and getChildren throw for every role, the three
     * property roles included.
     */
    public boolean isSet(Object data, IKey role) {
        throw new IllegalArgumentException();
    }

    public Object getProperty(Object data, IKey role) {
        PlanElementsCreationRequest typedData = convertDataToTypedData(data);
        final Object propertyData;
        // Roles are compared with the key hasher's equality rather than by reference. A role that
        // matches none of the three keys throws IllegalArgumentException.
        if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_LOADER)) {
            propertyData = typedData.getPlanLoader();
        } else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_TRANSLATION)) {
            propertyData = typedData.getTranslation();
        } else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_ANCHORING_TOLERANCE)) {
            propertyData = typedData.getAnchoringTolerance();
        } else {
            throw new IllegalArgumentException();
        }
        return propertyData;
    }

    public IList_<Object> getChildren(Object data, IKey role) {
        throw new IllegalArgumentException();
    }

    @Override
    public AbstractStructuredDataFactory createStructuredDataFactory() {
        return new DataFactory();
    }

    /**
     * Each createStructuredDataFactory call gets a fresh builder whose fields stay null, null and
     * 0.0 until the matching role is added. Adding a role twice keeps the last value.
     */
    private class DataFactory extends AbstractStructuredDataType.AbstractStructuredDataFactory {

        private IPlanDataProvider planLoader;
        private GeoVector translation;
        private double anchoringTolerance;

        @Override
        public void setFlag(IKey role) {
            throw new IllegalArgumentException();
        }

        @Override
        public void addPropertyOrChild(IKey role, Object propertyOrChild) {
            if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_LOADER)) {
                this.planLoader = (IPlanDataProvider) propertyOrChild;
            } else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_TRANSLATION)) {
                this.translation = (GeoVector) propertyOrChild;
            } else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_ANCHORING_TOLERANCE)) {
                // A null tolerance becomes 0, while a value that is not a Double fails the cast.
                Double anchoringToleranceDouble = (Double) propertyOrChild;
                this.anchoringTolerance = anchoringToleranceDouble == null ? 0 : anchoringToleranceDouble;
            } else {
                throw new IllegalArgumentException();
            }
        }

        @Override
        public Object createDataElement() throws EXDataCreationFailed {
            // Builds the request from whatever was collected, so a role that was never added keeps
            // its default value.
            return new PlanElementsCreationRequest(planLoader, translation, anchoringTolerance);
        }

        @Override
        public boolean isErroneousFlagOrPropertyOrChildToIgnore(IKey role, EXDataLoadingException exception) {
            return false;
        }

    }
}
