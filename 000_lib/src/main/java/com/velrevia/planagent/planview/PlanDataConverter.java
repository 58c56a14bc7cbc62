package com.velrevia.planagent.planview;

import com.velrevia.lib.codec.xml.IXMLElementRO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.planagent.planmodel.persistent.EOPlan;
import com.velrevia.planagent.planmodel.persistent.PlanFileEncodableObjectFactory;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

/**
 * Turns plan content given as an XML element tree into the objects of a plan file; elements that
 * belong to no plan file are left out.
 */
public class PlanDataConverter {

	private PlanDataConverter() {
	}

	/**
	 * Null if the root is no plan.
	 */
	public static EOPlan toEOPlan(IXMLElementRO root) {
		EncodableObjectBase eo = convert(root);
		return eo instanceof EOPlan ? (EOPlan) eo : null;
	}

	private static EncodableObjectBase convert(IXMLElementRO element) {
		EncodableObjectBase eo = PlanFileEncodableObjectFactory.getDefault().createEncodableObject(element.getElementName().getElementName(), null);
		if (!(eo instanceof EOGenericMessage)) {
			return null;
		}
		EOGenericMessage message = (EOGenericMessage) eo;
		IList_<XMLAttribute> attributes = element.getAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			message.addAttribute(attributes.get(i).getAttributeName().getAttributeName(), attributes.get(i).getAttributeValue().getRawStringValue());
		}
		IList_<IXMLItemRO> children = element.getChildItems();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof IXMLElementRO) {
				EncodableObjectBase child = convert((IXMLElementRO) children.get(i));
				if (child != null) {
					message.addChild(child);
				}
			}
		}
		return message;
	}
}
