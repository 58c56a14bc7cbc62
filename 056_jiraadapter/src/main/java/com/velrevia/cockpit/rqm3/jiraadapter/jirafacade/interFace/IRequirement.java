/*
 * Declares a requirement in a parent-child tree: its ID and parent ID, type, name, field values by
 * field ID, children with an optional Properties filter, and attachments. The change cycle comes
 * from ICommitable.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

import java.io.File;
import java.util.List;
import java.util.Properties;

public interface IRequirement extends ICommitable {

	public long getId();

	public long getParentId();

	public void setParentId(long id);

	public IRequirementType getType();

	public void setType(IRequirementType requirementType);

	public String getName();

	public Object getFieldValue(String fieldId);

	public void setFieldValue(String fieldId, Object value);

	/**
	 * Overload taking an IParameterForSetField bundle instead of a plain value.
	 */
	public void setFieldValue(String fieldId, IParameterForSetField value);

	// fills mandatory fields that have no value with the given default value
	public void fillMandatoryAttributesWithDefaultValues(String defaultValue);

	public List<IRequirement> getChildren();

	public List<IRequirement> getChildren(Properties filterCriterions);

	public List<IAttachment> getAttachments();

	public IAttachment addAttachment(File file, String reference);

	public void deleteAttachment(IAttachment attachment);
}
