/*
 * Codes highlight requests as structured data with eight properties: the plan element UID and the
 * seven values of its highlight hint. Writing goes through getProperty, which reads each role from
 * the request or from its hint. Reading goes through a new DataFactory, which collects the
 * properties by role and then builds an immutable HighlightRequest that serves as its own hint.
 * Roles are matched with the key hasher's equality, so keys need only be equal, not the same
 * instances. No flags or children are declared, so the methods for them reject every call.
 */
package com.velrevia.planagent.controllinginterface.planviewer;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTBoolean;
import com.velrevia.lib.codec.data.lib.DTFloat64BitIEEE745;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.java.collections.IList_;

/**
 * Structured data type for a highlight request: the UID of the plan element and its highlight
 * hint. Read back, the request is its own hint.
 */
public class DTHighlightRequest extends AbstractStructuredDataType {

	/**
	 * The same constants serve for declaring, writing and reading, so each role stays in step
	 * across all three.
	 */
	private static final IKey ROLE_PLAN_ELEMENT_UID = Key.getCanonicalKeyInstance("planElementUID"); //$NON-NLS-1$
	private static final IKey ROLE_FILL_COLOR = Key.getCanonicalKeyInstance("fillColor"); //$NON-NLS-1$
	private static final IKey ROLE_FILL_OPACITY = Key.getCanonicalKeyInstance("fillOpacity"); //$NON-NLS-1$
	private static final IKey ROLE_LINE_COLOR = Key.getCanonicalKeyInstance("lineColor"); //$NON-NLS-1$
	private static final IKey ROLE_COLOR_WEIGHT = Key.getCanonicalKeyInstance("colorWeight"); //$NON-NLS-1$
	private static final IKey ROLE_CORONA_COLOR = Key.getCanonicalKeyInstance("coronaColor"); //$NON-NLS-1$
	private static final IKey ROLE_CORONA_WIDTH = Key.getCanonicalKeyInstance("coronaWidth"); //$NON-NLS-1$
	private static final IKey ROLE_SHOW_GUIDELINES = Key.getCanonicalKeyInstance("showGuidelines"); //$NON-NLS-1$

	private static DTHighlightRequest instance = null;

	public static synchronized DTHighlightRequest getInstance() {
		if (instance == null) {
			instance = new DTHighlightRequest();
		}
		return instance;
	}

	/**
	 * The UID, the three doubles and the guideline flag are mandatory, while the three colours are
	 * optional; none of them may be null.
	 */
	private DTHighlightRequest() {
		addPropertyType(ROLE_PLAN_ELEMENT_UID, DTString.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		addPropertyType(ROLE_FILL_COLOR, DTColor.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addPropertyType(ROLE_FILL_OPACITY, DTFloat64BitIEEE745.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		addPropertyType(ROLE_LINE_COLOR, DTColor.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addPropertyType(ROLE_COLOR_WEIGHT, DTFloat64BitIEEE745.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		addPropertyType(ROLE_CORONA_COLOR, DTColor.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addPropertyType(ROLE_CORONA_WIDTH, DTFloat64BitIEEE745.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		addPropertyType(ROLE_SHOW_GUIDELINES, DTBoolean.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
	}

	/**
	 * No role is tested as set here; every call throws.
	 */
	public boolean isSet(Object data, IKey role) {
		throw new IllegalArgumentException();
	}

	public Object getProperty(Object data, IKey role) {
		final IHighlightRequest request = (IHighlightRequest) data;
		// The hint is fetched before the role is checked, so the request must supply a hint even
		// when only the UID is asked for.
		final IHighlightHint hint = request.getHighlightHint();
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UID)) {
			return request.getPlanElementUID();
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_FILL_COLOR)) {
			return hint.getFillColor();
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_FILL_OPACITY)) {
			// The primitive is boxed because the method returns Object: a fill opacity of 0.5 goes
			// out as Double 0.5, which the factory unboxes again when reading.
			return Double.valueOf(hint.getFillOpacity());
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_LINE_COLOR)) {
			return hint.getLineColor();
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_COLOR_WEIGHT)) {
			return Double.valueOf(hint.getColorWeight());
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_CORONA_COLOR)) {
			return hint.getCoronaColor();
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_CORONA_WIDTH)) {
			return Double.valueOf(hint.getCoronaWidth());
		} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_SHOW_GUIDELINES)) {
			return Boolean.valueOf(hint.showGuidelines());
		}
		// Any role other than the eight declared ones ends up here and is rejected.
		throw new IllegalArgumentException();
	}

	/**
	 * Only properties are declared, so a request for children throws for every role.
	 */
	public IList_<Object> getChildren(Object data, IKey role) {
		throw new IllegalArgumentException();
	}

	/**
	 * Each call gives a fresh factory, so the values collected while reading one request are never
	 * shared with another.
	 */
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new DataFactory();
	}

	/**
	 * Collects the properties of one request as they are read; a role that never arrives keeps its
	 * Java default: null for the UID and the colours, 0 for the doubles, false for the guidelines.
	 */
	private class DataFactory extends AbstractStructuredDataFactory {

		private String planElementUID;
		private Color fillColor;
		private double fillOpacity;
		private Color lineColor;
		private double colorWeight;
		private Color coronaColor;
		private double coronaWidth;
		private boolean showGuidelines;

		/**
		 * No flags are declared, so every flag is rejected.
		 */
		public void setFlag(IKey role) {
			throw new IllegalArgumentException();
		}

		public void addPropertyOrChild(IKey role, Object propertyOrChild) {
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PLAN_ELEMENT_UID)) {
				this.planElementUID = (String) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_FILL_COLOR)) {
				this.fillColor = (Color) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_FILL_OPACITY)) {
				// Casts to Double and unboxes; a value of any other type ends in a
				// ClassCastException.
				this.fillOpacity = ((Double) propertyOrChild).doubleValue();
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_LINE_COLOR)) {
				this.lineColor = (Color) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_COLOR_WEIGHT)) {
				this.colorWeight = ((Double) propertyOrChild).doubleValue();
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_CORONA_COLOR)) {
				this.coronaColor = (Color) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_CORONA_WIDTH)) {
				this.coronaWidth = ((Double) propertyOrChild).doubleValue();
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_SHOW_GUIDELINES)) {
				this.showGuidelines = ((Boolean) propertyOrChild).booleanValue();
			} else {
				throw new IllegalArgumentException();
			}
		}

		/**
		 * Builds the request from whatever has been collected, in the constructor's parameter
		 * order; a colour that was absent stays null in the result.
		 */
		public Object createDataElement() throws EXDataCreationFailed {
			return new HighlightRequest(this.planElementUID, this.fillColor, this.fillOpacity, this.lineColor, this.colorWeight, this.coronaColor, this.coronaWidth,
					this.showGuidelines);
		}

		/**
		 * Answers false for every role and exception, so no faulty property is marked to be
		 * ignored.
		 */
		public boolean isErroneousFlagOrPropertyOrChildToIgnore(IKey role, EXDataLoadingException exception) {
			return false;
		}
	}

	/**
	 * A highlight request as read back.
	 */
	private static final class HighlightRequest implements IHighlightRequest, IHighlightHint {

		/**
		 * All fields are final and set only by the constructor, so a request that has been read
		 * back never changes.
		 */
		private final String planElementUID;
		private final Color fillColor;
		private final double fillOpacity;
		private final Color lineColor;
		private final double colorWeight;
		private final Color coronaColor;
		private final double coronaWidth;
		private final boolean showGuidelines;

		HighlightRequest(String planElementUID, Color fillColor, double fillOpacity, Color lineColor, double colorWeight, Color coronaColor, double coronaWidth,
				boolean showGuidelines) {
			this.planElementUID = planElementUID;
			this.fillColor = fillColor;
			this.fillOpacity = fillOpacity;
			this.lineColor = lineColor;
			this.colorWeight = colorWeight;
			this.coronaColor = coronaColor;
			this.coronaWidth = coronaWidth;
			this.showGuidelines = showGuidelines;
		}

		public String getPlanElementUID() {
			return this.planElementUID;
		}

		/**
		 * Returns itself because one object plays both request and hint, so when such a request is
		 * written again, getProperty reads both parts from the same object.
		 */
		public IHighlightHint getHighlightHint() {
			return this;
		}

		public Color getFillColor() {
			return this.fillColor;
		}

		public double getFillOpacity() {
			return this.fillOpacity;
		}

		public Color getLineColor() {
			return this.lineColor;
		}

		public double getColorWeight() {
			return this.colorWeight;
		}

		public Color getCoronaColor() {
			return this.coronaColor;
		}

		public double getCoronaWidth() {
			return this.coronaWidth;
		}

		public boolean showGuidelines() {
			return this.showGuidelines;
		}
	}
}
