package com.velrevia.planagent.planimporterexporter.plans;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.planimporterexporter.IDataElement;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plan made by an import, with the data the source held for it and for its plan elements.
 */
public class Plan implements IDataElement {

	private final IPMPlanRO loadedPlan;
	private String name;
	private String description;
	private final Map<String, IDataElement> planElementUID2dataElement;
	private boolean checked;
	private final Map<String, String> customAttributes = new LinkedHashMap<String, String>();

	/**
	 * @param planElementUID2dataElement the data of the plan elements by their UIDs; may be null
	 */
	public Plan(IPMPlanRO loadedPlan, String name, String description, Map<String, IDataElement> planElementUID2dataElement, boolean checked) {
		this.loadedPlan = loadedPlan;
		this.name = name;
		this.description = description;
		this.planElementUID2dataElement = planElementUID2dataElement == null ? new HashMap<String, IDataElement>() : planElementUID2dataElement;
		this.checked = checked;
	}

	/**
	 * Null if the plan could not be loaded.
	 */
	public IPMPlanRO getLoadedPlan() {
		return this.loadedPlan;
	}

	public List<? extends IPlanAgentStructuredPlanElement> getPlanStructure() {
		return this.loadedPlan == null ? Collections.<IPlanAgentStructuredPlanElement> emptyList() : this.loadedPlan.getPlanStructure();
	}

	/**
	 * Null if the source held nothing for the plan element.
	 */
	public IDataElement getDataElementForPlanElement(String planElementUID) {
		return this.planElementUID2dataElement.get(planElementUID);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Map<String, String> getCustomAttributes() {
		return this.customAttributes;
	}

	public void setCustomAttribute(String name, String value) {
		this.customAttributes.put(name, value);
	}
}
