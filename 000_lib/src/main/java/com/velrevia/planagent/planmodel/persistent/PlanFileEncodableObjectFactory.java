/*
 * Keeps one shared factory that binds each element name of a plan file to the class representing
 * it. PlanDataConverter asks it for an object per XML element name, and keeps the result only if
 * it is a generic message. How names without a registration are handled rests on the base factory.
 */
package com.velrevia.planagent.planmodel.persistent;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Knows the elements of a plan file.
 */
public class PlanFileEncodableObjectFactory extends AbstractEncodableObjectFactory {

	/**
	 * Created eagerly when the class loads, so getDefault needs no lock and every caller shares
	 * the same registrations.
	 */
	private static final PlanFileEncodableObjectFactory instance = new PlanFileEncodableObjectFactory();

	public static PlanFileEncodableObjectFactory getDefault() {
		return instance;
	}

	private PlanFileEncodableObjectFactory() {
		// Each registration passes the XML context on to the matching constructor. A new element
		// type of the plan file needs both its class and a registration here before it can be
		// read.
		addConstructor(EOPlan.XML_NAME, new IFactory() {
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOPlan(xmlContext);
			}
		});
		addConstructor(EOPlanElement.XML_NAME, new IFactory() {
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOPlanElement(xmlContext);
			}
		});
		addConstructor(EOFigure.XML_NAME, new IFactory() {
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOFigure(xmlContext);
			}
		});
		addConstructor(EOPoint.XML_NAME, new IFactory() {
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOPoint(xmlContext);
			}
		});
		addConstructor(EOGraphicalSupplement.XML_NAME, new IFactory() {
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOGraphicalSupplement(xmlContext);
			}
		});
		addConstructor(EOAnchoring.XML_NAME, new IFactory() {
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOAnchoring(xmlContext);
			}
		});
	}
}
