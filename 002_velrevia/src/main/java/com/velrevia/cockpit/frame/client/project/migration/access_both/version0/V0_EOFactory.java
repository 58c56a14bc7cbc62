/*
 * Turns an XML element name into a fresh V0 encodable object bound to the given XMLContext, for
 * use while decoding. One shared instance is reached through getDefault. Names are compared
 * exactly, and a name with no match yields null instead of an exception.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;

public class V0_EOFactory implements IEncodableObjectFactory {

	/**
	 * Created lazily on the first call to getDefault. Because the constructor is private,
	 * getDefault is the only way to obtain an instance.
	 */
	static private V0_EOFactory singleton;


	static public V0_EOFactory getDefault() {
		if (singleton == null) {
			singleton = new V0_EOFactory();
		}
		return singleton;
	}

	private V0_EOFactory() {
	}


	/**
	 * The checks run in order and the first exact, case-sensitive match wins. Some names are
	 * literals, while others are read from a class's XML_NAME field, so changing such a field
	 * changes what is matched here. For example, "frame.uniqueelementrelationship" yields an
	 * EOUniqueElementRelationship_V0.
	 */
	@Override
	public EncodableObjectBase createEncodableObject(final String name, final XMLContext context) throws EXDecoderException {
		if (name.equals("frame.project")) {
			return new EOProject_V0(context);
		} else if (name.equals("frame.attribute")) {
			return new EOAttribute_V0(context);
		} else if (name.equals("frame.attributeTypeID")) {
			return new EOAttributeTypeID_V0(context);
		} else if (name.equals("frame.frameData")) {
			return new EOFrameData_V0(context);
		} else if (name.equals(EOLink_V0.XML_NAME)) {
			return new EOLink_V0(context);
		} else if (name.equals(EOLocalLink_V0.XML_NAME)) {
			return new EOLocalLink_V0(context);
		} else if (name.equals("frame.stakeholder")) {
			return new EOStakeholder_V0(context);
		} else if (name.equals("frame.stakeholderrole")) {
			return new EOStakeholderRole_V0(context);
		} else if (name.equals("frame.section")) {
			return new EOSection_V0(context);
		} else if (name.equals(EOUniqueElement_V0.XML_NAME)) {
			return new EOUniqueElement_V0(context);
		} else if (name.equals("frame.linkLog")) {
			return new EOLinkLog_V0(context);
		} else if (name.equals(EOLinkUE_V0.XML_NAME)) {
			return new EOLinkUE_V0(context);
		} else if (name.equals(EOLinkLE_V0.XML_NAME)) {
			return new EOLinkLE_V0(context);
		} else if (name.equals("frame.plan")) {
			return new EOPlan_V0(context);
		} else if (name.equals(EOLinkDataContainer_V0.XML_NAME)) {
			return new EOLinkDataContainer_V0(context);
		} else if (name.equals(EOModuleModificationContainer_V0.XML_NAME)) {
			return new EOModuleModificationContainer_V0(context);
		} else if (name.equals(EOFileHistoryItem_V0.XML_NAME)) {
			return new EOFileHistoryItem_V0(context);
		} else if (name.equals("frame.filedescription")) {
			return new EOFileDescription_V0(context);
		} else if (name.equals("frame.fileID")) {
			return new EOFileID_V0(context);
		} else if (name.equals(EOUniqueElementOccurrence_V0.XML_NAME)) {
			return new EOUniqueElementOccurrence_V0(context);
		} else if (name.equals(EOUniqueElementRelationship_V0.XML_NAME)) {
			return new EOUniqueElementRelationship_V0(context);
		} else if (name.equals("frame.datatype.eocontainer")) {
			return new EOContainer_V0(context);
		} else if (name.equals("frame.roleandstakeholder")) {
			return new EORoleAndStakeholder_V0(context);
		} else {
			return null;
		}
	}
}
