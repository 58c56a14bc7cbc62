/*
 * Base for platform adapter modules that stand for a cockpit module. The constructor reduces the
 * given module ID with RepositoryIDCreator.getCoreTypeID, builds one RepositoryIDCreator from it
 * and the declaration module ID, and derives the module type ID once. Labels come from LabelHelper
 * on first request and are then cached.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.LabelHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

import de.welreren.lib.resources.IIconResource;

import java.util.Locale;

/**
 * Abstract implementation of an IPlatformAdapterModule which represents a cockpit module.
 */
public abstract class AbstractModulePlatformAdapterModule implements	IPlatformAdapterModule {

	
	private final IRepositoryModuleTypeID repositoryModuleTypeID;
	private ILabel[] labels;
	protected RepositoryIDCreator repositoryIDCreator;
	
	
	public AbstractModulePlatformAdapterModule(final String moduleID_) {
		final String moduleID = RepositoryIDCreator.getCoreTypeID(moduleID_);
		// getRepositoryDeclarationModuleID runs here, during super construction and before
		// subclass field initializers, so overrides must not depend on subclass instance fields.
		this.repositoryIDCreator = new RepositoryIDCreator(moduleID, getRepositoryDeclarationModuleID());
		this.repositoryModuleTypeID = this.repositoryIDCreator.createRepositoryModuleTypeID();
	}
	
	
	/**
	 * return the Repository Declarations ModuleID which is used to construct the Repository Module ID.  
	 */
	protected abstract String getRepositoryDeclarationModuleID();
	
	public abstract String getModuleName(Locale locale);
	public abstract IIconResource getModuleIcon();
	
	
	@Override
	public IRepositoryModuleTypeID getRepositoryModuleTypeID() {
		return this.repositoryModuleTypeID;
	}

	@Override
	public ILabel[] getLabels() {
		// Built on the first call; later calls return the same array instance.
		if (labels == null) {
			labels = createLabels();
		}

		return labels;
	}
	
	private ILabel[] createLabels() {
		return LabelHelper.getLabelsForModuleType(this);
	}
}
