/*
 * Builds the list of import job editors that a paste hands to the repository import. The list
 * starts with a root-target chooser and type recognisers from the subclass. It continues with
 * fixed editors for import mode, type categories, conflicting relations, permissions and locks,
 * and ends with an import dialog. The import mode depends on whether the snippet comes from the
 * very repository interface and workspace it is pasted into. A protected helper lets subclasses
 * build the target chooser from two type lists, one routed to the user's chosen target and one to
 * the repository root.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.lib.eclipse.uiframework.editors.EclipseWindow;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEConflictingRelationDeletion;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEDeselectionOfImportsWithoutPermission;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJELockFetcher;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectImportModeSelector;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectTypeCategoryRecogniser;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectTypeCategoryToObjectAssigner;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJETargetChooserForRootObjects;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCockpitPasteConfiguration implements IPasteConfiguration {
    
    protected abstract List<IImportJobEditor> getObjectRecognisers();
    /**
     * Receives the paste target, so the chooser can route root objects to it. Implementations can
     * use the protected overload below.
     */
    protected abstract AIJETargetChooserForRootObjects getTargetChooserForRootObjects(IRepositoryObjectReference targetObject);
        
    /**
     * A new list is built on every call, so callers may change it without affecting later pastes.
     */
    public final List<IImportJobEditor> getImportJobEditors(final IRepositoryObjectReference targetObject, 
    														IRepositoryInterfaceRO repositoryInterface, 
    														IRepositoryPropertySetSample sourceWorkspaceID, 
    														IRepositoryInterfaceRO sourceRepositoryInterface, 
    														EclipseWindow eclipseWindow) {
    	
        final List<IImportJobEditor> importJobEditors = new ArrayList<IImportJobEditor>();
        
        // The target chooser always comes first and the import dialog always last. The editors in
        // between keep the order written here.
        importJobEditors.add(getTargetChooserForRootObjects(targetObject));
        importJobEditors.addAll(getObjectRecognisers());
        // Pasting back into the source repository and workspace selects MERGE_IMPLICIT_MATCHING.
        // Any other source, including a separate repository interface instance, selects
        // MERGE_ALL_MATCHING.
        importJobEditors.add(new AIJEObjectImportModeSelector(
        		(isPasteIntoSourceObject(repositoryInterface, sourceWorkspaceID, sourceRepositoryInterface))
        		? AIJEObjectImportModeSelector.ExecutionMode.EXECUTIONMODE_MERGE_IMPLICIT_MATCHING
        	    : AIJEObjectImportModeSelector.ExecutionMode.EXECUTIONMODE_MERGE_ALL_MATCHING));
        importJobEditors.add(new AIJEObjectTypeCategoryRecogniser(false, true));        
        importJobEditors.add(new AIJEObjectTypeCategoryToObjectAssigner());
        importJobEditors.add(new AIJEConflictingRelationDeletion());
        importJobEditors.add(new AIJEDeselectionOfImportsWithoutPermission());
        importJobEditors.add(new AIJELockFetcher());
        importJobEditors.add(new MIJEImportDialog(eclipseWindow));
        
        return importJobEditors;
    }
    
    /**
     * Maps each object type to the reference given to the chooser. Types in the first collection
     * map to targetObject, and types in the second map to the chooser's repository-root
     * placeholder.
     */
    protected final AIJETargetChooserForRootObjects getTargetChooserForRootObjects(final ICollection_<IRepositoryObjectTypeID> objectTypesForUserChosenTargetObject,
    																	  final ICollection_<IRepositoryObjectTypeID> objectTypesForProjectAsTargetObject,
    																	  final IRepositoryObjectReference targetObject) {

    	// Keys are compared with IS_EQUAL_OBJECT_TYPE_ID_HASHER, so equal type IDs held in
    	// different instances share one entry.
    	final IMapRW_<IRepositoryObjectTypeID, IRepositoryObjectReference> map_objectType_targetObject = new HashMap_<IRepositoryObjectTypeID, IRepositoryObjectReference>(
    			IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
    	
    	for(IRepositoryObjectTypeID objectType : objectTypesForUserChosenTargetObject) {
    		map_objectType_targetObject.put(objectType, targetObject);
    	}
        
        // Runs after the first loop, so a type listed in both collections ends up on the
        // repository root. For example, type A in both lists gives A mapped to
        // DUMMYOBJECTREFERENCE_REPOSITORYROOTOBJECT.
        for(IRepositoryObjectTypeID objectType : objectTypesForProjectAsTargetObject) {
        	map_objectType_targetObject.put(objectType, AIJETargetChooserForRootObjects.DUMMYOBJECTREFERENCE_REPOSITORYROOTOBJECT);
        }
        
        return new AIJETargetChooserForRootObjects(map_objectType_targetObject);
    }
    
    /**
     * True only when both conditions hold: the workspace IDs compare equal by value, and the two
     * repository interfaces are the same instance.
     */
    private boolean isPasteIntoSourceObject(IRepositoryInterfaceRO destinationRepositoryInterface, IRepositoryPropertySetSample sourceWorkspaceID, IRepositoryInterfaceRO sourceRepositoryInterface) {
        final IRepositoryTypeManagerRO typeManager = destinationRepositoryInterface.getTypeManager(); 
        
        // The destination's workspace ID is derived from the information of its current workspace,
        // so it can be compared with the source ID recorded for the snippet.
        final IRepositoryPropertySetSample targetWorkspaceID= RepositorySamples.getWorkspaceID(destinationRepositoryInterface.getWorkspace().getWorkspaceInformation(), typeManager);
        final boolean isEqualTargetWorkspace = RepositorySamples.isEqual(sourceWorkspaceID, targetWorkspaceID);
        
        // A reference comparison, so an equal but separate interface object counts as a different
        // repository.
        final boolean isEqualTargetRepository = sourceRepositoryInterface == destinationRepositoryInterface;
        
        if( isEqualTargetWorkspace 
        		&& isEqualTargetRepository) {
            return true;
        } else {
            return false;
        }
    }
}
