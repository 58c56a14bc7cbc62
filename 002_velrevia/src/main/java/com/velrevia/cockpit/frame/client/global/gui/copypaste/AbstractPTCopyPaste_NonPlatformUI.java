/*
 * Decides whether paste or copy is enabled for an Eclipse structured selection of cockpit project
 * data. Only the properties "pasteenabled" and "copyenabled" can give true; any other property or
 * receiver gives false. Paste checks one open, licensed target and asks CopyManager whether the
 * root types recorded by ClipboardManager may become its children. Copy requires all selected
 * items to come from one open, licensed project and the selected types to share a possible parent
 * type.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.repository.interFace.data.RepositoryObjectTypes;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IParentRepositoryRelationContributionType;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;

public abstract class AbstractPTCopyPaste_NonPlatformUI extends PropertyTester {

	/**
	 * Final, so subclasses shape the result only through the three abstract hooks.
	 */
	public final boolean test(Object receiver, String property, Object[] args, Object expectedValue){
		if(receiver instanceof IStructuredSelection){
			
			final List<?> selectedObjects = ((IStructuredSelection)receiver).toList();
			
			if(property.equals("pasteenabled")){

				if(selectedObjects.size() != 1){
					return false;
				}
				
				if(!(selectedObjects.get(0) instanceof ICockpitProjectData)){
					return false;
				}
				ICockpitProjectData cockpitData_To = (ICockpitProjectData) selectedObjects.get(0);
				
				ProjectAgent projectAgent_To = ProjectMgr.getProjectMgr().getProjectAgent(cockpitData_To.getProjectUID());
				
				// A closed or unknown project, or one whose server license manager refuses the
				// required license type, disables paste.
				if(projectAgent_To == null || ! projectAgent_To.isOpened()){
					return false;
				}else if (!checkLicense(projectAgent_To)){
					return false;					
				}
				
				IRepositoryObjectTypeID targetObjectTypeID = mapCockpitTypeIDToRepositoryTypeID(cockpitData_To.getTypeID());
				
				// A null mapping means the cockpit type has no repository type, so nothing can be
				// pasted into it.
				if(targetObjectTypeID == null){
					return false;
				}
				
				IRepositoryPropertySetSample targetItemObjectID = projectAgent_To.getRepositoryObjectID(cockpitData_To.getUID());
				
				RepositoryObjectReference targetObject = new RepositoryObjectReference(targetObjectTypeID, targetItemObjectID);
				
				// The clipboard hint is null when it holds no root-type entry, and isPastePossible
				// then answers false.
				if(! CopyManager.isPastePossible(targetObject, ClipboardManager.retrieveExplicitRootObjectTypeIDsContentInClipboard(), projectAgent_To.getRepositoryInterface())){
					return false;
				}
				
				return true;
				
			}else if(property.equals("copyenabled")){
				// Both are filled from the first selected item and reused for the rest, so the
				// project and license checks run once per test.
				String projectUID = null;
				IRepositoryTypeManagerRO typeManager = null;
				
				ISetRW_<IRepositoryObjectTypeID> containedObjectTypes = new HashSet_<IRepositoryObjectTypeID>(IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
				// Built with the object-type-ID hasher so membership is decided by that hasher's
				// equality.
				ISetRW_<IRepositoryObjectTypeID> objectTypesToBeSelectedForCopy = new HashSet_<IRepositoryObjectTypeID>(getCopyConfiguration().getObjectTypesToBeSelectedForCopy(), IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
				
				for(Object selectedObject : selectedObjects){

					if( ! (selectedObject instanceof ICockpitProjectData)){
						return false;
					}
						
					ICockpitProjectData selectedCockpitProjectData = (ICockpitProjectData) selectedObject;
					
					if(projectUID == null){
						projectUID = selectedCockpitProjectData.getProjectUID();
						
						ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
						
						if(projectAgent == null || ! projectAgent.isOpened()){
							return false;
						}else if (!checkLicense(projectAgent)){
							return false;					
						}
						
						typeManager = projectAgent.getRepositoryInterface().getTypeManager();
					}else{
						if(! projectUID.equals(selectedCockpitProjectData.getProjectUID())){
							return false;
						}
					}
					
					String selectedObjectCockpitTypeID = selectedCockpitProjectData.getTypeID();
					IRepositoryObjectTypeID selectedObjectRepositoryTypeID = mapCockpitTypeIDToRepositoryTypeID(selectedObjectCockpitTypeID);
					
					if(selectedObjectRepositoryTypeID == null){
						return false;
					}
					
					IRepositoryObjectType selectedObjectObjectType = typeManager.getObjectType(selectedObjectRepositoryTypeID);
					
					// The selected type must have a super type among the configured copy types, as
					// findMostSpecificSuperObjectType decides; otherwise copy is disabled.
					if(RepositoryObjectTypes.findMostSpecificSuperObjectType(selectedObjectObjectType, objectTypesToBeSelectedForCopy) == null){
						return false;
					}
					
					// Duplicate type IDs collapse here, so the parent check below sees each
					// distinct type once.
					containedObjectTypes.add(selectedObjectRepositoryTypeID);
					
				}
				
				// With an empty selection the loop never runs and this check returns false, so
				// copy is disabled.
				if(! AbstractPTCopyPaste_NonPlatformUI.commonParentTypeExists(containedObjectTypes, typeManager)){
					return false;
				}
				
				return true;
			}
		}
		
		return false;
	}

	protected abstract ICopyConfiguration getCopyConfiguration();
	
	protected abstract IClientFunctionLicenseType2 getRequiredLicenseType();
	
	/**
	 * Returns null for cockpit types without a repository type, which makes both properties false.
	 */
	protected abstract IRepositoryObjectTypeID mapCockpitTypeIDToRepositoryTypeID(String cockpitTypeID);
	
	/**
	 * For each contained type, collects every instantiable subtype of each type it may have as
	 * parent, then intersects these sets. Example: type A may sit under X or Y and type B under Y
	 * or Z, so the result is {Y} and true; if B may only sit under Z it is empty and false. An
	 * empty input leaves the set null and gives false.
	 */
	private static boolean commonParentTypeExists(ICollection_<IRepositoryObjectTypeID> containedObjectTypes, IRepositoryTypeManagerRO typeManager){
		
		ISetRW_<IRepositoryObjectType> possibleParentTypes = null;
		
		// calculate the common parent types of all contained object types
		for(IRepositoryObjectTypeID containedObjectTypeID : containedObjectTypes){
			
			IRepositoryObjectType containedObjectType = typeManager.getObjectType(containedObjectTypeID);
		
			ISetRW_<IRepositoryObjectType> possibleParentTypesForContainedType = new HashSet_<IRepositoryObjectType>(IRepositoryDeclarationItem.EQUAL_ID_HASHER);
			
			for(IParentRepositoryRelationContributionType parentType : containedObjectType.getParentRelationContributionTypesToParentObjectTypes()){
				possibleParentTypesForContainedType.addAll(parentType.getRelatedObjectType().getAllInstanciableObjectTypesOfThisType());
			}
			
			// The first type's set seeds the intersection; retainAll then narrows it in place for
			// each further type.
			if(possibleParentTypes == null){
				possibleParentTypes = possibleParentTypesForContainedType;
			}else{
				possibleParentTypes.retainAll(possibleParentTypesForContainedType);
			}
		}
		
		if(possibleParentTypes == null || possibleParentTypes.isEmpty()){
			return false;
		}
		
		return true;
	}
	
	private boolean checkLicense(ProjectAgent projectAgent) {
		if(!projectAgent.getServerLicenseManager().isLicenseOperationAllowed(getRequiredLicenseType())){
			return false;
		} else{
			return true;
		}
	}
}
