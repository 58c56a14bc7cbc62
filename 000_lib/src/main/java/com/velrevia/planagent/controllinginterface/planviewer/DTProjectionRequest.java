/*
 * Codes projection requests as two mandatory properties: the plan element UID and a projection,
 * which is coded by the projection library's type. When writing, getProperty reads both values
 * from the request. When reading, a fresh factory collects them and builds a new request. Roles
 * are compared with the key hasher's equality. No flags or children are declared, so the methods
 * for them throw on every call.
 */
package com.velrevia.planagent.controllinginterface.planviewer;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.planagent.controllinginterface.lib.projections.DTProjection;

/**
 * Structured data type for a projection request: the UID of the plan element and the projection
 * shown at it, one of the projections of the library.
 */
public class DTProjectionRequest extends AbstractStructuredDataType {

	private static final IKey ROLE_PLAN_ELEMENT_UID = Key.getCanonicalKeyInstance("planElementUID"); //$NON-NLS-1$
	private static final IKey ROLE_PROJECTION = Key.getCanonicalKeyInstance("projection"); //$NON-NLS-1$

	private static DTProjectionRequest instance = null;

	public static synchronized DTProjectionRequest getInstance() {
		if (instance == null) {
			instance = new DTProjectionRequest();
		}
		return instance;
	}

	private DTProjectionRequest() {
		addPropertyType(ROLE_PLAN_ELEMENT_UID, DTString.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		addPropertyType(ROLE_PROJECTION, DTProjection.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
	}

	/**
	 * No role is tested as set here; every call throws.
	 */
	public boolean isSet(Object data, IKey role) {
		throw new IllegalArgumentException();
	}

	public Object getProperty(Object data, IKey role) {
		final IProjectionRequest request = (IProjectionRequest) data;
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UID)) {
			return request.getPlanElementUID();
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PROJECTION)) {
			return request.getProjection();
		}
		// Any role other than the two declared ones is rejected.
		throw new IllegalArgumentException();
	}

	public IList_<Object> getChildren(Object data, IKey role) {
		throw new IllegalArgumentException();
	}

	public AbstractStructuredDataFactory createStructuredDataFactory() {
		// A new anonymous factory for each read keeps the values collected for separate requests
		// apart.
		return new AbstractStructuredDataFactory() {

			private String planElementUID;
			private IProjection projection;

			public void setFlag(IKey role) {
				throw new IllegalArgumentException();
			}

			public void addPropertyOrChild(IKey role, Object propertyOrChild) {
				if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UID)) {
					this.planElementUID = (String) propertyOrChild;
				} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PROJECTION)) {
					// The projection's data type must deliver an IProjection; anything else fails
					// with a ClassCastException.
					this.projection = (IProjection) propertyOrChild;
				} else {
					throw new IllegalArgumentException();
				}
			}

			public Object createDataElement() throws EXDataCreationFailed {
				// The fields are copied into final locals that the returned request captures, so
				// the request keeps these values even if the factory receives further properties
				// later.
				final String uid = this.planElementUID;
				final IProjection requestedProjection = this.projection;
				return new IProjectionRequest() {
					public String getPlanElementUID() {
						return uid;
					}

					public IProjection getProjection() {
						return requestedProjection;
					}
				};
			}

			// Answers false for every role and exception, so no faulty property is marked to be
			// ignored.
			public boolean isErroneousFlagOrPropertyOrChildToIgnore(IKey role, EXDataLoadingException exception) {
				return false;
			}
		};
	}
}
