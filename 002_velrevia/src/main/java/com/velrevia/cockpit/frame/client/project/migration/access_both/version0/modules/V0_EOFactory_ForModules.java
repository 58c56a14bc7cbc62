/*
 * Maps XML tag names to constructors so a decoder can build the version-0 module objects, the
 * container, source file infos and XML data envelopes from XML. The one shared instance is built
 * on demand by getDefault, and all five mappings are registered in its private constructor.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Factory for decoding the objects of the cockpit module library 
 */
public class V0_EOFactory_ForModules extends AbstractEncodableObjectFactory {
	
	private static V0_EOFactory_ForModules singleton	= null;



	
	/**
	 * Provide singleton access to this factory
	 */
	public static V0_EOFactory_ForModules getDefault() {
		// The factory is created on the first call and the same instance is returned on every
		// later call.
		if (V0_EOFactory_ForModules.singleton == null) {
			V0_EOFactory_ForModules.singleton = new V0_EOFactory_ForModules();
		}
		return V0_EOFactory_ForModules.singleton;
	}
	
	


	/**
	 * Create a new factory for decoding objects from xml data.
	 */
	private V0_EOFactory_ForModules() {
		
		// This tag and the versioned one at the end are given as literals, while the other three
		// come from each class's XML_NAME constant.
		addConstructor("moduleLib.moduleData",
				new IFactory() {
					public EncodableObjectBase createEO(XMLContext xmlContext) {
						return new EOModuleData_V0(xmlContext);
					}
				}
		);		
		
		
		// Decoding the container also needs the "List" child it keeps as its items.
		addConstructor(EOModuleDataContainer_V0.XML_NAME,
				new IFactory() {

					@Override
					public EncodableObjectBase createEO(XMLContext xmlContext) {
						return new EOModuleDataContainer_V0(xmlContext);
					}
				}		
		);
		

		addConstructor(EOSourceFileInfo_V0.XML_NAME,
				new IFactory() {
					public EncodableObjectBase createEO(XMLContext xmlContext) {
						return new EOSourceFileInfo_V0(xmlContext);
					}
				}
		);		

		
		// Module data of the first module generation travels wrapped in envelopes.
		addConstructor(EOModuleXMLDataEnvelope_V0.XML_NAME,
				new IFactory() {
					public EncodableObjectBase createEO(XMLContext xmlContext) {
						// The envelope stores its XML body as a raw string and does not decode it
						// here.
						return new EOModuleXMLDataEnvelope_V0(xmlContext);
					}
				}
		);


		addConstructor("moduleLib.versionedModuleData",
				new IFactory() {
					public EncodableObjectBase createEO(XMLContext xmlContext) {
						return new EOVersionedModuleData_V0(xmlContext);
					}
				}
		);
	}
}
