/*
 * Joins the XML element interfaces with the parent callback, so one object handles an element and
 * collects its children's parts.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification;

import com.velrevia.lib.codec.xml.IXMLElementRO;
import com.velrevia.lib.codec.xml.IXMLElementWO;

public interface IModuleSpecificationPartXMLFactory extends IXMLElementRO, IXMLElementWO, IModuleSpecificationPartXMLFactoryParent {
}
