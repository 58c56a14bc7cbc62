/*
 * Ensures each version-3 project has a root report-template container, both in project files (ACT
 * and ACP take the same path) and in project dumps, and leaves server dumps unchanged. Each path
 * first scans the existing frame data for a report-template container. Only when none is found
 * does it obtain a target list and the link list, creating the frame data list if it is absent,
 * and call createRootFolder. createRootFolder builds the container with a fresh UID and name and
 * description attributes, then appends it and a project link to those lists.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version3;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.Messages;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFrameData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkDataContainer_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version3.HistoricProjectFileView_3_;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ReportTemplateRootFolderMigrator implements ICockpitMigrator {

	private static final ILogger logger = Logger.getLogger(ReportTemplateRootFolderMigrator.class);

	/**
	 * Returned by getKey; other migrators name a prerequisite by such a key in
	 * getRequiredPreceedingMigrators.
	 */
	public static final String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version3.reporttemplaterootfoldermigrator";

	/**
	 * Serves both as the frame data type ID checked in dumps and as the role of the per-type frame
	 * data list in project files.
	 */
	private static final String DATA_TYPE_ID_REPORT_TEMPLATE_CONTAINER = "com.velrevia.cockpit.object.data.reporttemplatecontainer";

	/**
	 * Each UID and human-readable ID pair forms the attribute type ID of the name or the
	 * description attribute set in createRootFolder.
	 */
	private static final String ATTRIBUTE_TYPE_ID_NAME_UID = "com.velrevia.cockpit.object.data.reporttemplatecontainer.property.name";
	private static final String ATTRIBUTE_TYPE_ID_NAME_HUMANREADABLE_ID = "name";

	private static final String ATTRIBUTE_TYPE_ID_DESCRIPTION_UID = "com.velrevia.cockpit.object.data.reporttemplatecontainer.property.description";
	private static final String ATTRIBUTE_TYPE_ID_DESCRIPTION_HUMANREADABLE_ID = "description";

	private static final String LINK_TYPE_ID = "parent_child_frame.project_com.velrevia.cockpit.object.data.reporttemplatecontainer";
	private static final String FRAME_LINK_MANAGER_MODULE_ID = "frame";


	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData() {
		return null;
	}

	@Override
	public List<String> getRequiredPreceedingMigrators() {
		return Collections.emptyList();
	}

	@Override
	public int getSourceVersion() {
		return 3;
	}

	@Override
	public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTOrACP(projectFile);
	}



	@Override
	public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		migrateACTOrACP(projectFile);
	}

	@Override
	public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
		// Needs a version-3 dump view; any other implementation fails with ClassCastException
		// before any project is touched.
		HistoricProjectDumpView_3_ historicView = (HistoricProjectDumpView_3_)projectDump;

		List<EOProject_V0> projects = historicView.getAllProjects();

		// A null project list means there is nothing to migrate; otherwise projects are handled in
		// turn, and an exception stops the loop for all remaining projects.
		if (projects != null) {

			EOProject_V0 currentProject;
			Iterator iterator = projects.iterator();
			while (iterator.hasNext()) {
				currentProject = (EOProject_V0) iterator.next();

				try {
					boolean rootReportTemplateContainerFound = false;
					EOList frameDataList = null;

					// Decodes frameData.xml with a factory chaining the V0, basic and PSC message
					// factories; a null result is treated as a project without frame data.
					EncodableObjectBase frameDataBase = historicView.readDataFile(currentProject, "frameData.xml",
							null, new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[] { V0_EOFactory.getDefault(),
							MessageDataFactoryForBasicEOs.getDefault(), PSCPlainMessageDataFactory.getDefault() }));

					if (frameDataBase != null) {
						// A wrong top-level type, or any element that is not EOFrameData_V0,
						// aborts the whole dump migration, including projects not yet reached.
						if (!(frameDataBase instanceof EOList)) {
							throw new MigrationFailedException(
									"The frame data list is not of type EOList: " + frameDataBase.getClass().getName());
						}

						frameDataList = (EOList)frameDataBase;

						Object o;
						EOFrameData_V0 eoFrameData;
						Iterator frameDataIterator = frameDataList.iterator();
						while (frameDataIterator.hasNext()) {
							o = frameDataIterator.next();
							if (!(o instanceof EOFrameData_V0)) {
								throw new MigrationFailedException(
										"The frame data list contains an element not of type EOFrameData_V0: " + o.getClass().getName());
							}
							eoFrameData = (EOFrameData_V0)o;
							// The first frame data of the container type stops the scan, so one
							// existing container is enough to skip the project.
							if(eoFrameData.getTypeID().equals(DATA_TYPE_ID_REPORT_TEMPLATE_CONTAINER)) {
								rootReportTemplateContainerFound = true;
								break;
							}
						}
					}

					if(!rootReportTemplateContainerFound) {
						// If frameData.xml was missing, frameDataList is still null and
						// getFrameDataList supplies a new empty list, so the rewritten file holds
						// just the root folder.
						EOList<EOFrameData_V0> targetFrameDataList = getFrameDataList(frameDataList);

						EncodableObjectBase linkData = historicView.readLinks_3(currentProject);

						EOList<EOLink_V0> linkDataList = null;

						// Links may be wrapped in an EOLinkDataContainer_V0 or stored as a bare
						// EOList; any other shape, null included since instanceof is false for
						// null, fails the migration.
						if(linkData instanceof EOLinkDataContainer_V0) {
							linkDataList = ((EOLinkDataContainer_V0)linkData).getLinks();
						}
						else {
							if(linkData instanceof EOList) {
								linkDataList = (EOList)linkData;
							}
							else {
								throw new MigrationFailedException("Unexpected format of the link data in the project dump.");
							}
						}

						createRootFolder(currentProject.getProjectUID(), linkDataList, targetFrameDataList);

						// Writes back the same list instance that createRootFolder appended the
						// new folder to.
						historicView.writeDataFile(currentProject, "frameData.xml", null, targetFrameDataList);

					}

				} catch (EXDecoderException e) {
					throw new MigrationFailedException(e);
				}

			}
		}
	}



	@Override
	public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {
	}




	/**
	 * Project files keep frame data in a "frame_data" list of per-type EOLists, each with a data
	 * type ID as its role. A container counts as present only if a list with the container role is
	 * non-empty. The scan does not stop at a match, so every element is still type-checked. When
	 * nothing is found, the new folder and link are added to the view's in-memory lists and the
	 * view is then closed.
	 */
	private void migrateACTOrACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {
		try {
			boolean rootReportTemplateContainerFound = false;

			HistoricProjectFileView_3_ projectFileView_3_ = (HistoricProjectFileView_3_)projectFile;

			EOList<? extends EncodableObjectBase> dataListFrameData = projectFileView_3_
					.getDataList("frame_data");

			Object o;
			EOList<?> eoSingleFrameDataList;
			if (dataListFrameData != null) {
				Iterator iterator = dataListFrameData.iterator();
				while (iterator.hasNext()) {
					o = iterator.next();
					if(o instanceof EOList) {
						eoSingleFrameDataList = (EOList<?>)o;
						if (eoSingleFrameDataList.getRole().equals(DATA_TYPE_ID_REPORT_TEMPLATE_CONTAINER)) {
							// For example, a list with the container role but size 0 leaves the
							// flag false, and getRepTempContainerList then appends a second list
							// with the same role.
							if(eoSingleFrameDataList.size()>0) {
								rootReportTemplateContainerFound = true;
							}
						}
					}
					else {
						throw new MigrationFailedException("The frame data list contains an element not of type EOList: " + o.getClass().getName());
					}
				}
			}

			if(!rootReportTemplateContainerFound) {
				EOList<EOFrameData_V0> repTempContainerList = getRepTempContainerList(projectFileView_3_, dataListFrameData);

				String projectUID = projectFileView_3_.getProjectMetaData().getProjectUID();
				createRootFolder(projectUID, getLinkList(projectFileView_3_), repTempContainerList);
				projectFileView_3_.closeView();
			}

		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			// The access failure is logged with its cause and then rethrown wrapped in
			// MigrationFailedException.
			ReportTemplateRootFolderMigrator.logger.error("Can not migrate project file.", pfaE);
			throw new MigrationFailedException(pfaE);
		}
	}

	/**
	 * Mutates both lists passed in and returns nothing, so callers must keep or persist the lists.
	 * The same generated UID becomes the folder's UID and is passed to the link, so both refer to
	 * one object. The new object gets modification count 1 and the current time.
	 */
	private void createRootFolder(String projectUID, EOList<EOLink_V0> linkList, EOList<EOFrameData_V0> repTempContainerList){
		EOFrameData_V0 rootFolder = new EOFrameData_V0();
		String uid = UUIDGenerator.getUniqueID();
		rootFolder.setUID(uid);
		rootFolder.setProjectUID(projectUID);
		rootFolder.setDataTypeID(DATA_TYPE_ID_REPORT_TEMPLATE_CONTAINER);
		rootFolder.setModCount(1);
		rootFolder.setModTime(new Timestamp(System.currentTimeMillis()));

		// name attribute
		EOAttribute_V0 name = new EOAttribute_V0();
		EOAttributeTypeID_V0 nameAtribTypeID = new EOAttributeTypeID_V0(ATTRIBUTE_TYPE_ID_NAME_UID, ATTRIBUTE_TYPE_ID_NAME_HUMANREADABLE_ID);
		name.setAttributeTypeID(nameAtribTypeID);
		// Name and description texts come from the Messages bundle, so the folder's labels depend
		// on that bundle's resources.
		EOString nameValue = new EOString(Messages.getString("ReportTemplateRootFolderMigrator.RootFolder.Name")); //$NON-NLS-1$
		name.setValueAsEO(nameValue);

		// description attribute
		EOAttribute_V0 desc = new EOAttribute_V0();
		EOAttributeTypeID_V0 descAtribTypeID = new EOAttributeTypeID_V0(ATTRIBUTE_TYPE_ID_DESCRIPTION_UID, ATTRIBUTE_TYPE_ID_DESCRIPTION_HUMANREADABLE_ID);
		desc.setAttributeTypeID(descAtribTypeID);

		EOString descValue = new EOString(Messages.getString("ReportTemplateRootFolderMigrator.RootFolder.Description")); //$NON-NLS-1$
		desc.setValueAsEO(descValue);

		rootFolder.addAttribute(desc);
		rootFolder.addAttribute(name);

		repTempContainerList.add(rootFolder);

		// The project UID is passed twice, together with the new folder UID, the "frame" module ID
		// and the container link type.
		EOLink_V0 link = new EOLink_V0(projectUID, projectUID, uid, FRAME_LINK_MANAGER_MODULE_ID, LINK_TYPE_ID);
		linkList.add(link);
	}

	/**
	 * Casts the "links" data list without checking its element types, and aborts when the list is
	 * missing. Because migrateACTOrACP calls this after getRepTempContainerList, the new empty
	 * container list is already attached to the frame data when this throws.
	 */
	private EOList<EOLink_V0> getLinkList(HistoricProjectFileView_3_ projectFileView_3_) throws MigrationFailedException, ProjectFileAccess.ProjectFileAccessException {
		EOList<? extends EncodableObjectBase> dataListLinks = projectFileView_3_.getDataList("links");
		if(dataListLinks != null) {
			EOList<EOLink_V0> eoLinkList = (EOList<EOLink_V0>)dataListLinks;
			return eoLinkList;
		}
		else {
			throw new MigrationFailedException("No data list for links found.");
		}
	}

	/**
	 * Returns a fresh, empty list whose role is the container type, appended to the project's
	 * "frame_data" list. When that list is absent, it is created and added to the main data first,
	 * so the folder ends up in what the view holds.
	 */
	private EOList<EOFrameData_V0> getRepTempContainerList(HistoricProjectFileView_3_ projectFileView_3_,
			EOList<? extends EncodableObjectBase> dataListFrameData) throws ProjectFileAccess.ProjectFileAccessException {

		EOList<EOList<EOFrameData_V0>> resultFrameDataList;
		if(dataListFrameData == null) {
			resultFrameDataList = new EOList<EOList<EOFrameData_V0>>("frame_data");
			projectFileView_3_.getMainData().add(resultFrameDataList);
		}
		else {
			resultFrameDataList = (EOList<EOList<EOFrameData_V0>>)dataListFrameData;
		}

		EOList<EOFrameData_V0> reportTemplateContainerList = new EOList<EOFrameData_V0>(DATA_TYPE_ID_REPORT_TEMPLATE_CONTAINER);
		resultFrameDataList.add(reportTemplateContainerList);

		return reportTemplateContainerList;
	}

	/**
	 * Reuses the decoded dump list when there is one, so existing frame data survives the rewrite;
	 * otherwise it returns a new empty list for the caller to fill.
	 */
	private EOList<EOFrameData_V0> getFrameDataList(
			EOList<?> frameDataList) {

		EOList<EOFrameData_V0> resultFrameDataList;
		if(frameDataList == null) {
			resultFrameDataList = new EOList<EOFrameData_V0>();
		}
		else {
			resultFrameDataList = (EOList<EOFrameData_V0>)frameDataList;
		}

		return resultFrameDataList;
	}
}
