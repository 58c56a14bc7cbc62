/*
 * Loads module specifications from the bundles that contribute to the concretemodule extension
 * point. For each contribution it locates spec/ModuleSpec.xml in the contributing bundle, decodes
 * it through a RootFactory, and on success registers the bundle with ResourceManager under the
 * module ID found in the spec. Failures are logged and that module is left out of the returned
 * map.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification;

import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.ResourceManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.XMLCoDec;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class SpecificationReader {
	private static final ILogger logger = Logger
			.getLogger(SpecificationReader.class);

	private static SpecificationReader singleton;
	
	private SpecificationReader() {
		//private constructor
	}
	
	public static SpecificationReader getDefault() {
		if(singleton == null) {
			singleton = new SpecificationReader();
		}
		
		return singleton;
	}
	
	public Map<String, ModuleSpecification> readAllModuleSpecifications() {
		Map<String, ModuleSpecification> moduleSpecMap = readConcreteModuleExtensionPoint();
		return moduleSpecMap;
	}
	
	/**
	 * Decodes one spec file; an open or parse failure is logged and returns null, so callers see
	 * null instead of an exception.
	 */
	public static ModuleSpecification readModuleSpecification(File moduleSpecificationFile) {
		RootFactory rootFactory = new RootFactory();
		
		InputStream inp;
		try {
			inp = new FileInputStream(moduleSpecificationFile);
		} catch (FileNotFoundException fneE) {
			logger.error("Could not open input stream for module specification file.", fneE);
			return null;
		}
		
		try{
			XMLCoDec.decode(inp, rootFactory, false);
		} catch (EXXMLDecodingFailed xdfE) {
			logger.error("Error while parsing the module specification file.", xdfE);
			return null;
		} finally {
			try {
				inp.close();
			} catch (IOException ioE) {
				logger.warn("Could not close input stream for module specification file.", ioE);
			}
		}
		
		// The RootFactory receives the decoded specification through addChildPart during decoding;
		// if that never happens this stays null.
		ModuleSpecification moduleSpecification = rootFactory.getDeserialisedModuleSpecification();
		
		return moduleSpecification;
	}
	
	private Map<String, ModuleSpecification> readConcreteModuleExtensionPoint() {
		
		Map<String, ModuleSpecification> specificationMap = new HashMap<String, ModuleSpecification>();
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
				"com.velrevia.cockpit.genericmodule", "concretemodule"); //$NON-NLS-1$ //$NON-NLS-2$

		IExtension[] extensions= extensionPoint.getExtensions();
		
		for(IExtension currentExtension: extensions) {
			// Only the first configuration element of each extension is inspected, and only if it
			// is named ConcreteModule.
			IConfigurationElement configElement = currentExtension.getConfigurationElements()[0];

			if ("ConcreteModule".equals(configElement.getName())) { //$NON-NLS-1$
				URL dataSpecAsFileURL, installationRoot;
				try {
					// The contributor name is used as plugin ID to find the bundle root that
					// spec/ModuleSpec.xml is resolved against.
					installationRoot = ResourceManager.getDefault().getResourceURLByPluginID(configElement.getContributor().getName(), "/");  //$NON-NLS-1$
					URL dataSpec = new URL(installationRoot, "spec/ModuleSpec.xml"); //$NON-NLS-1$
					dataSpecAsFileURL = FileLocator.toFileURL(dataSpec);
					File dataSpecFile = new File(dataSpecAsFileURL.getPath());
					
					ModuleSpecification moduleSpecification = SpecificationReader.readModuleSpecification(dataSpecFile);
					
					if (moduleSpecification != null) {
						// Registration keys the bundle by the module ID read from the spec, which
						// may differ from the plugin ID, and must precede any ResourceManager
						// lookup by that module ID.
						ResourceManager.getDefault().registerConcreteModule(moduleSpecification.getModuleID(), configElement.getContributor().getName());
						specificationMap.put(moduleSpecification.getModuleID(), moduleSpecification);
					} else {
						logger.warn("Couldn't load generic module " + configElement.getContributor().getName() + ". Module spec could not be loaded (null)."); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} catch (IOException ioE) {
					// An IOException, for example from resolving the file URL, skips only this
					// module; the loop goes on with the next extension.
					logger.warn("Couldn't load generic module " + configElement.getContributor().getName() + ". Module spec could not be loaded.", ioE); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		
		return specificationMap;
	}
}
