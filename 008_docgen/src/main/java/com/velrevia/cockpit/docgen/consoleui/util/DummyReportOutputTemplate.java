/*
 * Implements the read-write output template interface from a plain file path plus a name,
 * description and image size given at construction. Only getFile and the four getters for those
 * values carry data, and getFile copies the file into the session temp directory on every call.
 * Every other method either does nothing or returns a fixed value. Identifiers, attributes,
 * categories, palettes and permission or lock checks give null, testAttribute gives false, and
 * both counters give 1.
 */
package com.velrevia.cockpit.docgen.consoleui.util;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportOutputtemplateRW;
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

public class DummyReportOutputTemplate implements IReportOutputtemplateRW {

	private final static ILogger logger = Logger.getLogger(DummyReportTemplate.class);

	/**
	 * Built from the name as given, with no existence check here, so callers must check the file
	 * before construction.
	 */
	private final File reportOutputTemplateFile;
	/**
	 * Image sizes are in millimetres, may be null, and are returned unchanged by getImageWidthMM
	 * and getImageHeightMM.
	 */
	private final Integer imageWidthInMM;
	private final Integer imageHeightInMM;
	private final String name;
	private final String description;

	public DummyReportOutputTemplate(String reportOutputTemplateFileName, String name, String description, Integer imageWidthInMM, Integer imageHeightInMM) {
		this.reportOutputTemplateFile = new File(reportOutputTemplateFileName);
		this.name = name;
		this.description = description;
		this.imageWidthInMM = imageWidthInMM;
		this.imageHeightInMM = imageHeightInMM;
	}

	/**
	 * Returns a fresh temporary copy on each call rather than the source file. If copying fails,
	 * the exception is logged and null is returned instead of thrown, so callers must expect a
	 * null File.
	 */
	public File getFile() {
		File fileCopy = null;
		try {
			fileCopy = SessionTempDirectoryManager.createSessionTempFile(this.reportOutputTemplateFile);
		} catch (JvmExternalResourceInteractionException e) {
			logger.error("Unable to create temporary copy of report output template.", e);
		}
		return fileCopy;
		
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public Integer getImageWidthMM() {
		return this.imageWidthInMM;
	}

	@Override
	public Integer getImageHeightMM() {
		return this.imageHeightInMM;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * No type identifier is stored for this template, so null is returned.
	 */
	public String getReportOutputTemplateTypeID() {
		return null;
	}

	public EOFrameData createEncodableObject() {
		return null;
	}

	/**
	 * Permission and lock checks return null instead of a collection or problem object, so callers
	 * must null-check before iterating.
	 */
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
	 * Permission requests and the setters below are empty bodies and never throw their declared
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

	public String getProjectUID() {
		return null;
	}

	public String getTypeID() {
		return null;
	}

	public String getUID() {
		return null;
	}

	/**
	 * Both counters are fixed at 1, since no modification or commit is ever recorded.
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

	public String getFormatPalettes() {
		return null;
	}
}
