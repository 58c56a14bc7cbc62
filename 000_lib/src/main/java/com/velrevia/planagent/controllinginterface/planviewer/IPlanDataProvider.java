package com.velrevia.planagent.controllinginterface.planviewer;

import com.velrevia.lib.codec.xml.IXMLRootElementRO;

/**
 * Hands a plan viewer plan content to show besides its plan: a plan file as XML.
 */
public interface IPlanDataProvider {

	IXMLRootElementRO getPlanData();
}
