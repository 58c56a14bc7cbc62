/*
 * Exposes one attribute of a frame data object as a repository property, reading the value anew on
 * each call instead of storing it. The attribute's cockpit type and value come from the frame
 * data. The repository data type is looked up through the project agent's type manager by the
 * property type's data type ID. FrameDataConverter turns the cockpit value into repository data,
 * and the static method converts in the other direction, from repository data to a cockpit
 * attribute.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.frame;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.lib.java.Assert;
import com.velrevia.repository.clientadapter.interFace.IProperty;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;

/**
 * A property of frame data: the value of one of its attributes, converted to the repository data
 * type of the property type.
 */
public class FrameProperty implements IProperty {

	/**
	 * Used only in getValue, to reach the repository type manager.
	 */
	private final IFrameProjectAgent projectAgent;
	private final IAttributeOwner frameData;
	private final IAttributeTypeID attributeTypeID;
	private final IPropertyType propertyType;

	public FrameProperty(final IFrameProjectAgent projectAgent, final IAttributeOwner frameData, final IAttributeTypeID attributeTypeID, final IPropertyType propertyType) {
		Assert.checkArgumentBeeingNotNull(frameData);
		Assert.checkArgumentBeeingNotNull(attributeTypeID);
		Assert.checkArgumentBeeingNotNull(propertyType);
		this.projectAgent = projectAgent;
		this.frameData = frameData;
		this.attributeTypeID = attributeTypeID;
		this.propertyType = propertyType;
	}

	/**
	 * The cockpit attribute holding the value of the repository data, of the given attribute
	 * type.
	 */
	public static IAttribute convertRepositoryDataToCockpitAttribute(final IRepositoryData repositoryData, final IAttributeType attributeType) {
		// The data type and value range of the target attribute type steer the conversion, and the
		// result is wrapped in a new Attribute under that type's ID.
		final Object value = FrameDataConverter.convertRepositoryDataToCockpitAttribute(repositoryData, attributeType.getDataType(), attributeType.getValueRange());
		return new Attribute(attributeType.getAttributeTypeID(), value);
	}

	@Override
	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.propertyType.getPropertyTypeID();
	}

	@Override
	public IRepositoryData getValue() {
		// Type and attribute are read from the frame data on every call, so the returned value
		// follows later changes to the attribute.
		final IAttributeType attributeType = this.frameData.getAttributeType(this.attributeTypeID);
		final IAttribute attribute = this.frameData.getAttribute(this.attributeTypeID);
		final IRepositoryDataType dataType = this.projectAgent.getRepositoryInterface().getTypeManager().getDataType(this.propertyType.getDataTypeID());
		// A missing attribute is passed on as a null value, so the converter decides what
		// repository data an unset attribute becomes.
		return FrameDataConverter.convertCockpitAttributeToRepositoryData(attributeType.getDataType(), attributeType.getValueRange(), attribute == null ? null : attribute.getAttributeValue(),
				dataType, this.propertyType.getRepositoryDataTypeParameters());
	}
}
