/*
 * Collects the union of the types to be selected for copy and the other types to be copied once,
 * at construction, and returns that set on every request.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.Collection;

public abstract class AbstractCopyConfiguration implements ICopyConfiguration {

    private final ISetRW_<IRepositoryObjectTypeID> allObjectTypesToBeCopied;
    
    public AbstractCopyConfiguration() {
        // Equal type IDs collapse into one entry, so a type returned by both getters appears only
        // once.
        allObjectTypesToBeCopied = new HashSet_<IRepositoryObjectTypeID>(IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
        // Both getters run from this constructor, before any subclass fields are initialized, so
        // their results must not depend on those fields.
        allObjectTypesToBeCopied.addAll(getObjectTypesToBeSelectedForCopy());
        allObjectTypesToBeCopied.addAll(getOtherObjectTypesToBeCopied());
    }
    
    @Override
    public final Collection<IRepositoryObjectTypeID> getAllObjectTypesToBeCopied() {
        return allObjectTypesToBeCopied.asJavaCollection();
    }
    
}
