/*
 * Holds every module specification read at startup, keyed by module ID, and answers lookups on it.
 * Parts are addressed by dot-separated paths of type_id segments, as built by makeIdPath: the
 * first segment names the module and each following segment selects one child part by type ID and
 * ID. Signature checks on each module's spec file are computed once and cached as booleans.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification;

import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.ResourceManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.DetailsPageLayout;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.security.Security;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;

public class SpecificationProvider {
	
	private static SpecificationProvider singleton;
	
	/**
	 * Filled once by construct from SpecificationReader; the getters return this map itself.
	 */
	private Map<String, ModuleSpecification> moduleSpecifications;
	/**
	 * Remembers each signature check result, including failures, so a module's files are verified
	 * at most once.
	 */
	private Map<String, Boolean> moduleSignatures;
	
	private SpecificationProvider (){
	}
	
	private void construct(){
		this.moduleSpecifications = SpecificationReader.getDefault().readAllModuleSpecifications();
		this.moduleSignatures = new HashMap<String, Boolean>();
	}
	
	public Map<String, ModuleSpecification> getModuleSpecifications(){
		return this.moduleSpecifications;
	}
	
	public ModuleSpecification getModuleSpecification(String moduleID){
		return this.moduleSpecifications.get(moduleID);
	}
	
	/**
	 * Finds the module specification part by the given partDescription.
	 * @param partDescription the string id that describes the group and id of this
	 * specification part
	 * @return the specification part, or <code>null</code> if the part can not be found
	 */
	@SuppressWarnings("boxing")
	public IModuleSpecificationPart getModuleSpecificationPart(Object partDescription){
		
		// Anything other than a String, including null, cannot be a path and yields null.
		if (!(partDescription instanceof String)) {
			return null;
		}
		
		String partID = (String) partDescription;

		// For "Module_crm.ObjectType_customer" this gives the segments "Module_crm" and
		// "ObjectType_customer".
		ArrayList<String> partIDList = StringUtil.split(partID, '.', -1);
		
		ArrayList<String> moduleIDPair = StringUtil.split(partIDList.get(0), '_', 2);
		
		// The module ID is the text after the first underscore of the first segment, here "crm";
		// the text before that underscore is not checked.
		String moduleID = moduleIDPair.get(1);
		ModuleSpecification moduleSpecification = getModuleSpecification(moduleID);
		if (moduleSpecification == null) {
			return null;
		}
		IModuleSpecificationPart currentPart = moduleSpecification;
		
		// Each further segment descends one level; the walk starts at the module specification
		// itself.
		partIDIndexLoop: for (int partIDIndex = 1; partIDIndex < partIDList.size(); partIDIndex++) {
			ArrayList<String> partIDPair = StringUtil.split(partIDList.get(partIDIndex), '_', 2);
			boolean partFound = false;
			for (IModuleSpecificationPart specPart : currentPart.getChildren()) {
				// A child matches when its type ID equals the text before the first underscore and
				// its getID equals the rest, so an ID containing underscores stays whole; null
				// children are skipped.
				if (specPart != null && specPart.getTypeID().equals(partIDPair.get(0)) && specPart.getID().equals(partIDPair.get(1))) {
					currentPart = specPart;
					partFound = true;
					// Jumps to the next segment, so only the first matching child is followed.
					continue partIDIndexLoop;
				}
			}
			// A segment with no matching child ends the lookup with null instead of returning a
			// partial match.
			if (!partFound) {
				return null;
			}	
		}
		
		return currentPart;
	}
	
	/**
	 * Finds the module specification ID by the given partDescription.
	 * @param partDescription
	 * @return the moduleID, the partDescription belongs to, or <code>null</code>
	 * if the partDescription is not a String
	 */
	public String getModuleID(Object partDescription){
		
		if (!(partDescription instanceof String)) {
			return null;
		}
		
		String partID = (String) partDescription;
		// Only the first segment is needed, so the split stops after one dot.
		ArrayList<String> partIDList = StringUtil.split(partID, '.', 2);
	
		ArrayList<String> moduleIDPair = StringUtil.split(partIDList.get(0), '_', 2);
		String moduleID = moduleIDPair.get(1);
		return moduleID;
	}
	
	public boolean verifySpecificationSignature(String moduleID){
		
		// A cached result is returned without touching the files again.
		Boolean signature = this.moduleSignatures.get(moduleID);
		
		if (signature != null) return signature.booleanValue();
		
		boolean valid = false;
		
		try {
			URL specFileURL = ResourceManager.getDefault().getResourceURL(moduleID, "spec/ModuleSpec.xml"); //$NON-NLS-1$
			// FileLocator turns the bundle URL into a file URL so a File can be built for the
			// verifier.
			File specFile = new File(FileLocator.toFileURL(specFileURL).getPath());
			
			URL signatureFileURL = ResourceManager.getDefault().getResourceURL(moduleID, "spec/ModuleSpec.signature"); //$NON-NLS-1$
			File signatureFile = new File(FileLocator.toFileURL(signatureFileURL).getPath());
			
			valid = Security.verifySignature(specFile, signatureFile);
		} catch (IOException ioE) {
		} catch (Security.EXOldSignature oldSignatureE) { 
			// an old signature is accepted as valid
			valid = true;
		}
		
		// An IOException leaves valid false, and that false is cached like any other result.
		this.moduleSignatures.put(moduleID, Boolean.valueOf(valid));
		return valid;
	}
	
	public static ObjectType getObjectTypeForParentType(ModuleSpecification completeSpecification, ParentType parentType){
		Iterator<?> objectTypeIterator = completeSpecification.getModuleDataSpecification().getObjectTypeList().iterator();
		while (objectTypeIterator.hasNext()) {
			ObjectType objectType = (ObjectType) objectTypeIterator.next();

			Iterator<?> parentTypeIterator = objectType.getParentTypeList().iterator();
			while (parentTypeIterator.hasNext()) {
				ParentType currentParentType = (ParentType) parentTypeIterator.next();
				// Parent types are compared by identity, so parentType must be an instance taken
				// from this same specification.
				if (currentParentType == parentType){
					return objectType;
				}
			}
		}
		
		return null;
	}

	public static DetailsPageLayout getDetailsPageLayoutForObjectType(ModuleSpecification completeSpecification, ObjectType objectType){
		DetailsPageLayout detailsPageLayout = completeSpecification.getModuleUISpecification().getDetailsPageLayout(objectType.getObjectTypeID());
		return detailsPageLayout;
	}
	
	/**
	 * For parent "Module_crm", type "ObjectType" and id "customer" this yields
	 * "Module_crm.ObjectType_customer"; with a null or empty parent only "ObjectType_customer" is
	 * returned.
	 */
	public static String makeIdPath(String parentIdPath, String childTypeID, String childId) {
		if (parentIdPath != null && parentIdPath.length() > 0) {
			return parentIdPath + "." + childTypeID + "_" + childId; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			return childTypeID + "_" + childId; //$NON-NLS-1$
		}
	}
	
		
	/**
	 * Synchronized so that only one instance is built and construct, which reads all
	 * specifications, runs once.
	 */
	public static synchronized SpecificationProvider getDefault() {
		if (singleton == null) {
			singleton = new SpecificationProvider();
			singleton.construct();
		}
		
		return singleton;
	}
}
