/*
 * Plugs the requirements-module migration into the project migration framework for source version
 * 3, covering project dumps as well as ACP and ACT project files. For each target it first runs
 * the generic module data migration with the single RQM2_TO_RQM3_MigratorExtension. It then feeds
 * the returned map from old attribute IDs to custom property UIDs into PermissionMigrator, and
 * finally passes report template frame data to ReportTemplateMigrator. Decoder and project file
 * access errors are rethrown as MigrationFailedException.
 */
package com.velrevia.cockpit.requirementsmodule2migrator;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFrameData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.V0_EOFactory_ForModules;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version3.EOUserDefinedAttributeType_V3;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.IModuleDataMigratorExtension;
import com.velrevia.cockpit.modulelib2.client.migration.version3.framework.ModuleDataMigrationProcessor;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RQM2_TO_RQM3_Migrator implements ICockpitMigrator {
	
	
	/**
	 * Identifier returned by getKey for this migrator.
	 */
	public static final String KEY = "requirementsmodule-2-migrator";
	
	/**
	 * A single extension instance shared by every call; both migration paths hand it to
	 * ModuleDataMigrationProcessor.
	 */
	private static final Collection<IModuleDataMigratorExtension> MIGRATOR_EXTENSIONS = Collections.singleton((IModuleDataMigratorExtension) new RQM2_TO_RQM3_MigratorExtension());

	private static final MultiplexEncodableObjectFactory EO_FACTORY;
	
	static {
		// Combines the version 0 frame and module factories and the permission message factory
		// with a small factory that decodes only frame.UserDefinedAttributeType elements, into
		// EOUserDefinedAttributeType_V3.
		EO_FACTORY = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] {
				V0_EOFactory.getDefault(),
				V0_EOFactory_ForModules.getDefault(),
				PSCPlainMessageDataFactory.getDefault(),
				new IEncodableObjectFactory() {
					public EncodableObjectBase createEncodableObject(final String name, final XMLContext context) throws EXDecoderException {
						if (name.equals("frame.UserDefinedAttributeType")) {
							return new EOUserDefinedAttributeType_V3(context);
						}
						// This factory returns null for any other element name.
						return null;
					}
				}
				});
	}

	/**
	 * Type ID of report template frame data; dumps filter frame data items by it, and project
	 * files pick the nested frame data list whose role equals it.
	 */
	private static final String DATA_TYPE_ID_REPORT_TEMPLATE = "com.velrevia.cockpit.object.data.report_template";

	
	public String getKey() {
		return KEY;
	}

	
	public int getSourceVersion() {
		return 3;
	}

	
	public List<String> getRequiredPreceedingMigrators() {
		// Keys of the migrators that must run before this one.
		return Arrays.asList(new String[] {
				"com.velrevia.cockpit.frame.client.project.migration.migrators.version3.projectmetadatamigrator",
				"LocalLinkMigrator",
				"bug3144-migrator",
				"repairversionedmoduledata-migrator"
		});
	}

	
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return EO_FACTORY;
	}
	

	
	public void migrateServerDump(final IHistoricServerDumpView serverDump) throws MigrationFailedException {
						
	}

		
	public void migrateProjectDump(final IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		
		try {
			// The cast requires the version 3 dump view; any other view type fails with
			// ClassCastException.
			HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_)projectDump;
			List<EOProject_V0> projects = historicView.getAllProjects();
			
			// A null project list means nothing is migrated.
			if (projects != null) {
				
				for (EOProject_V0 currentProject : projects) {
			
				
					// Module data is migrated first because it produces the
					// attribute-to-custom-property map that the permission step needs.
					Map<String, Map<String, String>> dataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID = ModuleDataMigrationProcessor.migrateProjectDump(historicView, currentProject, EO_FACTORY, MIGRATOR_EXTENSIONS);

					
					/* >>>>> PERMISSIONS MIGRATION >>>>> */
					
					EOList<EOPermission> permissions = historicView.readPermissions(currentProject);
					// PermissionMigrator changes this list in place.
					PermissionMigrator.migratePermissions(permissions, dataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID);
					
					/* <<<<< PERMISSIONS MIGRATION << */
					
					
					/* >>>>>	USER DEFINED ATTRIBUTES AND REPORT TEMPLATES MIGRATION */
					EncodableObjectBase encodableObjectFrameData = historicView.readDataFile(currentProject, "frameData.xml", null, EO_FACTORY);
					
					// A missing or non-list frameData.xml aborts the whole dump migration,
					// including any projects not yet processed.
					if (encodableObjectFrameData == null || ! (encodableObjectFrameData instanceof EOList)) {
						throw new MigrationFailedException("The user defined attributes file (frameData.xml) does not exist or the currently processed data is not of expected type EOList.");
					}
					else {
						EOList<?> frameDataList = (EOList<?>) encodableObjectFrameData;
						migrateRepTemplates(frameDataList);
						// The decoded list is written back under the same file name once its
						// report templates have been processed.
						historicView.writeDataFile(currentProject, "frameData.xml", null, encodableObjectFrameData);
					}
					
					/* <<<<<	USER DEFINED ATTRIBUTES AND REPORT TEMPLATES MIGRATION >>>>> */
					
				}
			}
		} catch (EXDecoderException e) {
			// Decoding errors become a MigrationFailedException that carries the original cause.
			throw new MigrationFailedException(e);
		}
		
	}

	
	public void migrateACP(final IHistoricProjectFileView projectFile) throws MigrationFailedException {
		
		// ACP and ACT files share one migration path.
		migrateACTorACP(projectFile);
		
	}		
	
	
	public void migrateACT(final IHistoricProjectFileView projectFile) throws MigrationFailedException {
		
		migrateACTorACP(projectFile);
		
	}
	
	
	
	private void migrateACTorACP(final IHistoricProjectFileView projectFile) throws MigrationFailedException {
		// The cast requires the version 3 project file view; any other type fails with
		// ClassCastException.
		HistoricProjectFileView_3_ projectFileView_3_ = (HistoricProjectFileView_3_) projectFile;
		
		try {
			
			/* >>>>> MODULE DATA, USER DEFINED ATTRIBUTES, PERMISSIONS MIGRATION */
			
			Map<String, Map<String, String>> dataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID = ModuleDataMigrationProcessor.migrateProjectFile(projectFileView_3_, MIGRATOR_EXTENSIONS);
			
			// migrates the obsolete requirements module operations to the new format
			EOList<EOPermission> basePermissionList = (EOList<EOPermission>) projectFileView_3_.getDataList("permissions");
			PermissionMigrator.migratePermissions(basePermissionList, dataTypeID_2_oldAttributeTypeID_2_newCustomPropertyUID);
			
			/* <<<<< MODULE DATA, USER DEFINED ATTRIBUTES, PERMISSIONS MIGRATION <<<<< */
			
			
			/* >>>>> REPORT TEMPLATE MIGRATION				*/
			EOList<? extends EncodableObjectBase> baseFrameDataList = (EOList<? extends EncodableObjectBase>) projectFileView_3_.getDataList("frame_data");
			
			// Only nested lists whose role equals the report template type ID are passed on; any
			// other entry is skipped.
			for (Object o : baseFrameDataList) {
				if (o instanceof EOList) {
					EOList<?> frameDataList = (EOList<?>) o;
					if (frameDataList.getRole().equals(DATA_TYPE_ID_REPORT_TEMPLATE)) {
						ReportTemplateMigrator.migrateReportTemplates((Collection<EOFrameData_V0>) frameDataList);
					}
				}
			}
			/* <<<<< REPORT TEMPLATE MIGRATION << */

			
			
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			// File access errors are wrapped so that callers only see MigrationFailedException.
			throw new MigrationFailedException(pfaE);
		}
	}


		
	/**
	 * Collects the report template entries of a dump's frame data list into a new EOList and
	 * migrates them in one call. Every entry must be an EOFrameData_V0, otherwise the migration
	 * fails before any template is migrated.
	 */
	private void migrateRepTemplates(final EOList<?> frameDataList) throws MigrationFailedException {		
		EOList<EOFrameData_V0> repTemplateContainer = new EOList<EOFrameData_V0>();
		for (Object o : frameDataList) {
			if (o instanceof EOFrameData_V0) {
				EOFrameData_V0 frameData = (EOFrameData_V0) o;
				if (frameData.getTypeID().equals(DATA_TYPE_ID_REPORT_TEMPLATE)) {
					repTemplateContainer.add(frameData);
				}
			}
			else {
				throw new MigrationFailedException("The frame data list contains elements not of expected type EOFrameData_V0: " + o.getClass().getName());
			}
		}
	
		// The container is passed even when it is empty, i.e. when no report templates were found.
		ReportTemplateMigrator.migrateReportTemplates(repTemplateContainer);
	}
}
