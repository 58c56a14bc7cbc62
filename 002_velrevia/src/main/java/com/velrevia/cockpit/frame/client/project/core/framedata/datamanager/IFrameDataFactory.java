/*
 * Builds writable frame data items from an encoded object or from a collection of attributes, and
 * attaches an attribute modification manager to an item, either one the implementation picks or
 * one the caller passes.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datamanager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import java.util.Collection;

public interface IFrameDataFactory {

	public IFrameDataRW createFrameData(EOFrameData eoObject);
	
	public IFrameDataRW createFrameData(Collection<IAttribute> attributes);
	
	public void setAttributeModificationManager(IFrameDataRW frameData);
	
	public void setAttributeModificationManager(IFrameDataRW frameData, IAttributeModificationManager attributeModificationManager);

}
