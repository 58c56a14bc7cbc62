/*
 * Implements the read-write report template interface from a plain file path and an optional
 * project UID. getReportFile copies the file into the session temp directory on each call, and
 * getProjectUID returns the UID given at construction. Every other method either does nothing or
 * returns a fixed value. Name, description, identifiers, filtering module IDs, attributes,
 * categories and permission or lock checks give null, testAttribute gives false, and both counters
 * give 1.
 */
package com.velrevia.cockpit.docgen.consoleui.util;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateRW;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.ui.IModificationProblem;

import java.io.File;
import java.util.Collection;
import java.util.List;

public class DummyReportTemplate implements IReportTemplateRW {

	private final static ILogger logger = Logger.getLogger(DummyReportTemplate.class);

	/**
	 * Resolved from the given name without an existence check; NonUIVelocityReportProcessor checks
	 * that the file exists before constructing this class.
	 */
	private final File reportTemplateFile;
	/**
	 * May be null when no project agent was available to supply a UID.
	 */
	private final String projectUID;

	public DummyReportTemplate(String reportTemplateFileName, String projectUID) {
		this.reportTemplateFile = new File(reportTemplateFileName);
		this.projectUID = projectUID;
	}

	@Override
	public File getReportFile() {
		File fileCopy = null;
		try {
			fileCopy = SessionTempDirectoryManager.createSessionTempFile(this.reportTemplateFile);
		} catch (JvmExternalResourceInteractionException e) {
			logger.error("Unable to create temporary copy of report template.", e);
		}
		return fileCopy;
	}

	public String getProjectUID() {
		return this.projectUID;
	}

	public String getDescription() {
		return null;
	}

	/**
	 * Returns null rather than a list, so callers get no filtering module IDs from this template.
	 */
	public List<String> getIDsOfFilteringModules() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	public EOFrameData createEncodableObject() {
		return null;
	}

	public Collection<IModificationProblem> checkGeneralAttributeModificationPermission(IAttributeType attributeType) {
		return null;
	}

	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
		return null;
	}

	public IModificationProblem checkLocks() {
		return null;
	}

	/**
	 * The permission requests and setters below do nothing and never throw their declared
	 * exceptions.
	 */
	public void requestAttributeModificationPermission(IAttribute newAttribute, ILocksAndPermissionsTransactionController transactionController) {
	}

	public void requestObjectTypeCategoryModificationPermission(ILocksAndPermissionsTransactionController transactionController) {
	}

	public void setAttribute(IAttribute attribute) throws EXNoPermission, EXNoLock, ExInvalidAttributeType, ExInvalidDataType {
	}

	public void refreshMetaAttributes() throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {
	}

	public Collection<IAttribute> getAllAttributes() {
		return null;
	}

	public IAttribute getAttribute(IAttributeTypeID attributeTypeID) {
		return null;
	}

	public IAttributeType getAttributeType(IAttributeTypeID attributeTypeID) {
		return null;
	}

	public IAttributeType getAttributeTypeByHumanreadableID(String humanreadableID) {
		return null;
	}

	public String getTypeID() {
		return null;
	}

	public String getUID() {
		return null;
	}

	/**
	 * Both counters always return 1.
	 */
	public int getModificationCount() {
		return 1;
	}

	public int getCommitCount() {
		return 1;
	}

	public boolean testAttribute(Object target, String name, String value) {
		return false;
	}

	public ObjectTypeCategoryID getCategoryID() {
		return null;
	}

	public void setCategoryID(ObjectTypeCategoryID newCategoryID) throws EXNoPermission, EXNoLock, ExInvalidAttributeType, ExInvalidDataType {
	}
}
