package com.velrevia.lib.ui.editor.layoutspecification;

import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;
import com.velrevia.lib.ui.editor.WidgetTypeID;
import com.velrevia.lib.ui.editor.datatype.IWidgetTypeID;
import com.velrevia.lib.ui.editor.parameters.WidgetParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A widget of an editor: the properties (by property type ID) and relation roles (relation type
 * ID to relation contribution role ID) it shows, or the object type category, and the kind of
 * widget.
 */
public class WidgetSpecification implements IWidgetSpecification {

	private final boolean objectTypeCategoryUsed;
	private final Collection<String> propertyTypeIDs;
	private final Map<String, String> relationTypeIDs2relationContributionRoleIDs;
	private final IWidgetTypeID widgetTypeID;
	private final WidgetParameters widgetParameters;


	public WidgetSpecification(boolean objectTypeCategoryUsed, Collection<String> propertyTypeIDs, Map<String, String> relationTypeIDs2relationContributionRoleIDs,
			IWidgetTypeID widgetTypeID, WidgetParameters widgetParameters) {
		this.objectTypeCategoryUsed = objectTypeCategoryUsed;
		this.propertyTypeIDs = Collections.unmodifiableCollection(new ArrayList<String>(propertyTypeIDs));
		this.relationTypeIDs2relationContributionRoleIDs = Collections.unmodifiableMap(new HashMap<String, String>(relationTypeIDs2relationContributionRoleIDs));
		this.widgetTypeID = widgetTypeID;
		this.widgetParameters = widgetParameters;
	}

	/**
	 * The widget to choose the object type category with.
	 */
	public static WidgetSpecification getObjectTypeCategoryWidgetSpecification() {
		WidgetParameters parameters = new WidgetParameters(ObjectTypeCategoryLabels.LABEL_CATEGORY, ObjectTypeCategoryLabels.LABEL_CATEGORY, true);
		return new WidgetSpecification(true, Collections.<String> emptySet(), Collections.<String, String> emptyMap(), WidgetTypeID.SINGLECHOICE, parameters);
	}

	/**
	 * A widget that shows no value, e.g. a separator.
	 */
	public static WidgetSpecification getDecoratorWidgetSpecification(IWidgetTypeID widgetTypeID) {
		return new WidgetSpecification(false, Collections.<String> emptySet(), Collections.<String, String> emptyMap(), widgetTypeID,
				new WidgetParameters(null, null, false));
	}

	public boolean isObjectTypeCategoryUsed() {
		return this.objectTypeCategoryUsed;
	}

	public Collection<String> getPropertyTypeIDs() {
		return this.propertyTypeIDs;
	}

	public Map<String, String> getRelationTypeIDs2relationContributionRoleIDs() {
		return this.relationTypeIDs2relationContributionRoleIDs;
	}

	public IWidgetTypeID getWidgetTypeID() {
		return this.widgetTypeID;
	}

	public WidgetParameters getWidgetParameters() {
		return this.widgetParameters;
	}
}
