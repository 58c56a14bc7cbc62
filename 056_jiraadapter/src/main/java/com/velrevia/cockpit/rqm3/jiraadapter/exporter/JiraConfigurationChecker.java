/*
 * Validates exporter settings and reports the result as a Tuple of a problem message and a warning
 * message, either of which may be null. Each check builds its own tuple, and
 * mergeProblemAndWarningMessage folds these into one result. Only one problem and one warning
 * survive, so the order of the checks decides which messages are reported.
 * checkGeneralConfiguration covers author mapping, the technical ID field and general permissions.
 * checkPerTypeConfiguration covers a single requirement type's attribute mapping and field
 * permissions. Both use checkCockpitTechnicalIDField for the technical ID field checks on each
 * requirement type.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.exporter;

import com.velrevia.cockpit.rqm3.jiraadapter.Messages;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.IConfigurationRO;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IField;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IFieldOfRequirementType;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementType;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValue;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ISourceAttributeDescription_forEnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.tuples.ThreeTuple;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.Collection;

import org.eclipse.osgi.util.NLS;

public class JiraConfigurationChecker {

	/**
	 * checkAttributeMapping returns three things: whether the mapping is complete, a detailed
	 * problem text that is used only when the mapping is incomplete, and a warning that is used
	 * only when it is complete. getMappedTargetAttributes drives the permission checks.
	 */
	public interface IAttributeMappingChecker {
		public ThreeTuple<Boolean, String, String> checkAttributeMapping();
		public ICollection_<? extends ITargetAttributeDescription<String, Integer, String>> getMappedTargetAttributes();
	}
	
	public interface ITechnicalIDFieldAgainstAttributeMappingChecker {

		/**
		 * A false result becomes the problem that the field is already used for other data.
		 */
		public boolean checkTechnicalIDFieldAgainstAttributeMapping(IField selectedTechnicalIDField);
		
	}
	
	
	public static Tuple<String, String> checkConfiguration(IConfigurationRO configuration, ExportCache cache, ICollection_<IRepositoryObjectTypeID> objectTypesToExport, IProject qcProject) {
		return new Tuple<String, String>(null,null);
	}

	/**
	 * The checks run in this order: author mapping, then the technical ID field, then permissions.
	 * A null technicalIDField is itself reported as a problem. qcProject is always used, so it
	 * must not be null, while the author mapping arguments are read only when both flags are true.
	 */
	public static Tuple<String, String> checkGeneralConfiguration(IField technicalIDField, boolean isUsingCockpitMetaData, boolean isUsingAuthorMapping,
			IProject qcProject, 
			ISourceAttributeDescription_forEnumValueMapping<String> sourceAttributeForAuthorMapping, 
			EnumValueMapping<String, String> authorMapping,
			Collection<Tuple<IRequirementType, ITechnicalIDFieldAgainstAttributeMappingChecker>> mappingConfigurations
			) {

		Tuple<String, String> problemAndWarningMessage = new Tuple<String, String>(null, null);
		
		// check the author meta attribute
		if (isUsingCockpitMetaData) {
			if (isUsingAuthorMapping) {
				// Stops at the first source value that has no mapped target, since one gap already
				// yields the single incomplete-mapping problem.
				for (EnumValue<String> value : sourceAttributeForAuthorMapping.getValueRange()) {
					if (authorMapping.getByKey(value.getId()) == null) {
						String problemMessage = Messages.getString("ConfigurationPage.MetaAttributes.Author.Error.IncompleteMappings");  //$NON-NLS-1$
						problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(problemMessage, null));
						break;
					}
				}
			} else {
				// Without an explicit author mapping, the only possible result here is a warning,
				// raised when the target author field is a verified list field.
				if (qcProject.getRequirementField("RQ_REQ_AUTHOR").isVerifiedListField()) { //$NON-NLS-1$
					String warningMessage = Messages.getString("ConfigurationPage.MetaAttributes.AuthorMapping.Error.AuthorIsVerifiedValue");  //$NON-NLS-1$
					problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(null, warningMessage));
				}
			}
		}

		
		if (technicalIDField != null) {
			// Each configuration's own checker and requirement type are tested against the same
			// field, and merging keeps the first problem found.
			for(Tuple<IRequirementType, ITechnicalIDFieldAgainstAttributeMappingChecker> mappingConfiguration : mappingConfigurations) {
				Tuple<String, String> newProblemAndWarningMessage = checkCockpitTechnicalIDField(technicalIDField, mappingConfiguration.getT2(), mappingConfiguration.getT1());
				problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, newProblemAndWarningMessage);
			}
		
			// A maximum length below 255, for example 100, only adds a warning; a length of 255 or
			// more passes.
			if (technicalIDField.getMaximumLength() < 255) {
				String warningMessage = Messages.getString("ConfigurationPage.TechnicalIDField.Warning.LessThan255Characters");  //$NON-NLS-1$
				problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(null, warningMessage));
			}
		} else {
			String problemMessage = Messages.getString("ConfigurationPage.TechnicalIDField.Error.NoTechnicalIDFieldSelected");  //$NON-NLS-1$
			problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(problemMessage, null));
		}				
		
		if (!qcProject.hasConnectedUserRightToAddRequirements()) {
			String warningMessage = Messages.getString("ConfigurationPage.Permissions.AddRequirement.NoPermissionWarning");  //$NON-NLS-1$
			problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(null, warningMessage));
		}
		
		if (!qcProject.hasConnectedUserRightToModifyRequirements()) {
			String warningMessage = Messages.getString("ConfigurationPage.Permissions.ModifyRequirement.NoPermissionWarning");  //$NON-NLS-1$
			problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(null, warningMessage));
		}

		// The null case is skipped here because a missing field was already reported as a problem
		// above.
		if (technicalIDField != null && !qcProject.hasConnectedUserRightToModifyRequirementField(technicalIDField.getID())) {
			String warningMessage = NLS.bind(Messages.getString("ConfigurationPage.Permissions.ModifyRequirementField.NoPermissionWarning"), technicalIDField.getName());  //$NON-NLS-1$
			problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(null, warningMessage));
		}
		
		return problemAndWarningMessage;
	}
	
	/**
	 * A null requirement type reports the generic incomplete-mapping problem and skips every other
	 * check. Otherwise attributeMappingChecker and qcProject must not be null, and
	 * technicalIDFieldChecker must not be null whenever technicalIDField is set.
	 */
	public static Tuple<String, String> checkPerTypeConfiguration(IRequirementType requirementType, IAttributeMappingChecker attributeMappingChecker, boolean detailedMessageForAttributeMappings,	    
			IField technicalIDField, ITechnicalIDFieldAgainstAttributeMappingChecker technicalIDFieldChecker,	    
			IProject qcProject
			) {

		Tuple<String, String> problemAndWarningMessage = new Tuple<String, String>(null, null);

		if (requirementType != null) {

			ThreeTuple<Boolean, String, String> isAttributeMappingComplete = attributeMappingChecker.checkAttributeMapping();

			if (!isAttributeMappingComplete.getComponent1()) {
				String problemMessage = null;
				// The flag picks either the checker's detailed text or a generic message for the
				// same failure.
				if (detailedMessageForAttributeMappings) {
					// show the detailed attribute mapping error message
					problemMessage = isAttributeMappingComplete.getComponent2();
				} else {
					// show only a generic message without the mapping details
					problemMessage = Messages.getString("QualityCenterExporter.Failure.IncompleteMappings");//$NON-NLS-1$
				}
				
				problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(problemMessage, null));
			} else {
				// The third component is read only when the mapping is complete, so an incomplete
				// mapping never reports its warning.
				if (isAttributeMappingComplete.getComponent3() != null) {
					// there was a warning
					problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(null, isAttributeMappingComplete.getComponent3()));
				} 			
			}

			if (technicalIDField != null) {
				Tuple<String, String> newProblemAndWarningMessage = checkCockpitTechnicalIDField(technicalIDField, technicalIDFieldChecker, requirementType);
				problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, newProblemAndWarningMessage);
			}

			// Write permission is checked for every mapped target attribute. Attachments use a
			// separate right, and every other attribute's key is checked as a field ID; each right
			// that is missing yields a warning.
			for(ITargetAttributeDescription<String, Integer, String> targetAttribute : attributeMappingChecker.getMappedTargetAttributes()) {
				// data type key 1000 denotes attachments
				if (targetAttribute.getDataTypeKey().intValue() == 1000) {
					if (!qcProject.hasConnectedUserRightToModifyRequirementAttachments()) {
						String warningMessage = Messages.getString("ConfigurationPage.Permissions.ModifyRequirementAttachments.NoPermissionWarning");  //$NON-NLS-1$
						problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(null, warningMessage));
					}
				} else {
					if (!qcProject.hasConnectedUserRightToModifyRequirementField(targetAttribute.getKey())) {
						String warningMessage = NLS.bind(Messages.getString("ConfigurationPage.Permissions.ModifyRequirementField.NoPermissionWarning"), targetAttribute.getName());  //$NON-NLS-1$
						problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(null, warningMessage));
					}
				}
			}

		} else {

			String problemMessage = Messages.getString("QualityCenterExporter.Failure.IncompleteMappings"); //$NON-NLS-1$
			problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(problemMessage, null));

		}


		return problemAndWarningMessage;

	}
		
	

	/**
	 * If the checker fails, the problem is merged first, and the merge then drops the later
	 * warning about the field not being active. The result therefore holds either the problem or
	 * the warning, never both.
	 */
	private static Tuple<String, String> checkCockpitTechnicalIDField(IField technicalIDField, 
			ITechnicalIDFieldAgainstAttributeMappingChecker technicalIDFieldChecker, IRequirementType qcRequirementType) {
		Tuple<String, String> problemAndWarningMessage = new Tuple<String, String>(null, null);

		if (!technicalIDFieldChecker.checkTechnicalIDFieldAgainstAttributeMapping(technicalIDField)) {
			String problemMessage = Messages.getString("MappingConfigurationPage.TechnicalIDField.Error.FieldIsAlreadyUsedForOtherData");  //$NON-NLS-1$
			problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(problemMessage, null));
		}

		IFieldOfRequirementType technicalIDFieldInRequirementType = qcRequirementType.getField(technicalIDField.getID());
		if (technicalIDFieldInRequirementType == null) {
			String warningMessage = Messages.getString("MappingConfigurationPage.TechnicalIDField.Error.FieldIsNotActiveInQCRequirementType");  //$NON-NLS-1$
			problemAndWarningMessage = mergeProblemAndWarningMessage(problemAndWarningMessage, new Tuple<String, String>(null, warningMessage));
		}

		return problemAndWarningMessage;
	}
	
	/**
	 * Keeps the first problem: once currentMessages holds a problem, it is returned unchanged.
	 * Otherwise a new tuple that carries a problem replaces it whole, and a new warning replaces
	 * it only if no warning is held yet. For example, (null, W1) merged with (P, null) gives (P,
	 * null), while (null, W1) merged with (null, W2) stays (null, W1).
	 */
	private static Tuple<String, String> mergeProblemAndWarningMessage(Tuple<String, String> currentMessages, Tuple<String, String> newMessages) {
		if (currentMessages.getT1() == null) {
			if (newMessages.getT1() == null && (newMessages.getT2() == null || currentMessages.getT2() != null)) {
				return currentMessages;
			} else {
				return newMessages;
			}
		} else {
			return currentMessages;
		}
	}
	
}
