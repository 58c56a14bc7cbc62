/*
 * Declares the document module's link types and hands them to the shared link-type machinery.
 * There are three hierarchy links (container to category, file-system link to container, web link
 * to container) and one model-element link from containers to the
 * "com.velrevia.cockpit.uniqueelement" module. The base class receives the module ID plus the
 * shared link helper and DCMDataTypesHelper. getAdditionalLinkTypes exposes the four types, and
 * getAdditionalLinkedDataAccessFacades adds a resource-locator facade for the given data manager.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.core.project.ResourceLocatorLinkedDataAccessFacade;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.documentmodule.shared.messages.DCMLinkTypeHelper_Shared;
import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.CardinalityN1;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.CardinalityNN;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractLinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.ModuleLinkType;

import java.util.Arrays;
import java.util.Collection;

public class DCMLinkTypeHelper extends AbstractLinkTypeHelper {

	/**
	 * Each constant passes getDefault() as its helper during static initialisation, so the first
	 * one creates the singleton while this class is still initialising. That instance survives
	 * only because the singleton field is declared without an initializer, which would otherwise
	 * overwrite it when initialisation reaches it.
	 */
	public static final ILinkType		LT_CONTAINER_CATEGORY							= new ModuleLinkType(
																																"ContainerCategory",
																																getDisplayNameForHierarchyLink(DocumentContainer.DATA_TYPE_DESCRIPTION,Category.DATA_TYPE_DESCRIPTION),
																																ModuleIdentification.getModuleID(),
																																new CardinalityN1(),
																																false,
																																false,
																																getDefault());

	public static final ILinkType		LT_FILELINK_DOCCONTAINER						= new ModuleLinkType(		"FilelinkDocumentContainer",
																																getDisplayNameForHierarchyLink(RLFileSystemLink.DATA_TYPE_DESCRIPTION,DocumentContainer.DATA_TYPE_DESCRIPTION),
																																ModuleIdentification.getModuleID(),
																																new CardinalityN1(),
																																false,
																																false,
																																getDefault());

	public static final ILinkType		LT_WEBLINK_DOCCONTAINER							= new ModuleLinkType(
																																"WeblinkDocumentContainer",
																																getDisplayNameForHierarchyLink(RLWebLink.DATA_TYPE_DESCRIPTION,DocumentContainer.DATA_TYPE_DESCRIPTION),
																																ModuleIdentification.getModuleID(),
																																new CardinalityN1(),
																																false,
																																false,
																																getDefault());

	/**
	 * Unlike the three hierarchy links, this one names a target module ID, uses CardinalityNN, and
	 * takes its display name from getDisplayNameForModelElementLink for the container description
	 * alone.
	 */
	public static final ILinkType		LT_DOCCONTAINER_UE							= new ModuleLinkType(
																																"DocumentContainerUE",
																																getDisplayNameForModelElementLink(DocumentContainer.DATA_TYPE_DESCRIPTION),
																																ModuleIdentification.getModuleID(),
																																"com.velrevia.cockpit.uniqueelement",
																																new CardinalityNN(),
																																false,
																																false,
																																getDefault());

	/**
	 * Built after the four constants, so it holds their final values; its order is the order
	 * getAdditionalLinkTypes returns.
	 */
	private final static Collection<ILinkType> ALL_LINK_TYPES = Arrays.asList(
			new ILinkType[] {
					LT_CONTAINER_CATEGORY,
					LT_FILELINK_DOCCONTAINER,
					LT_WEBLINK_DOCCONTAINER,
					LT_DOCCONTAINER_UE
			});


	private static ILinkTypeHelper singleton;

	/**
	 * @methodtype factory
	 */
	public static ILinkTypeHelper getDefault() {
		// Created on the first call, which happens during this class's own static initialisation,
		// and reused afterwards.
		if (singleton == null) {
			singleton = new DCMLinkTypeHelper();
		}
		return singleton;
	}

	private DCMLinkTypeHelper() {
		super(ModuleIdentification.getModuleID(),
				DCMLinkTypeHelper_Shared.getDefault(),
				DCMDataTypesHelper.getDefault());
	}

	public Collection<ILinkType> getAdditionalLinkTypes(){
		return ALL_LINK_TYPES;
	}

	/**
	 * Only the MD collection receives a facade, built around the given data manager; the LO
	 * collection is left untouched.
	 */
	public void getAdditionalLinkedDataAccessFacades(Collection<ILinkedDataAccessFacade> LOLinkedDataAccessFacades, Collection<ILinkedDataAccessFacade> MDLinkedDataAccessFacades, AbstractDataMgr dataManager){
		MDLinkedDataAccessFacades.add(new ResourceLocatorLinkedDataAccessFacade(dataManager));
	}

}
