package com.velrevia.frontend.definition.lib.interFace.type.manager;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataType;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendModuleType;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendObjectType;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendPropertyType;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendRelationType;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;

import java.util.Locale;

/**
 * The presentations of the types of a repository type manager and of its objects.
 */
public interface IFrontendTypeManager {

	IRepositoryTypeManagerRO getRepositoryTypeManager();

	/**
	 * The language of the repository's content, in which its types are presented.
	 */
	Locale getRepositoryLocale();

	IFrontendDataType getFrontendDataType(IRepositoryDataType dataType);

	IFrontendModuleType getFrontendModuleType(IRepositoryModuleType moduleType);

	IFrontendObjectType getFrontendObjectType(IRepositoryObjectType objectType);

	IFrontendPropertyType getFrontendPropertyType(IRepositoryPropertyType propertyType);

	IFrontendRelationType getFrontendRelationType(ICrossLinkRepositoryRelationType relationType);

	/**
	 * The label of an object as its type declares it, evaluated on the object's values.
	 */
	IExpiringFrontendLabel getLabelForObject(IRepositoryObject object, PresentationContext presentationContext);

	/**
	 * The label of an object, evaluated on the values of its sample.
	 */
	IExpiringFrontendLabel getLabelForObject(IRepositoryObjectSample objectSample, PresentationContext presentationContext);
}
