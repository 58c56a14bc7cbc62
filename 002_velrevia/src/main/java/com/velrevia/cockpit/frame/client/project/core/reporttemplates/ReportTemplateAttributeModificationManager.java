/*
 * Extends the general frame data permission handling with one check on report templates: the
 * template file attribute must not be set to no file. The base class runs first, and the file
 * check then records its problem on the same transaction controller, so it is reported together
 * with the other lock and permission results.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

/**
 * Attribute modification handling of report templates: as for all frame data, plus the check that
 * a template keeps a template file.
 */
public class ReportTemplateAttributeModificationManager extends FrameDataAttributeModificationManager {

	public ReportTemplateAttributeModificationManager(final IFrameProjectAgent projectAgent) {
		// The base class is given the attribute types provider registered for the report template
		// data type.
		super(projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE),
				projectAgent);
	}

	@Override
	public void requestAttributeModificationPermission(final IAttribute newAttribute,
			final ILocksAndPermissionsTransactionController transactionController) {
		super.requestAttributeModificationPermission(newAttribute, transactionController);
		// Runs after the base request so that its problem joins the conditions already collected
		// on this controller.
		checkAttribute(newAttribute, transactionController);
	}

	/**
	 * Records a problem when the template file is to be removed.
	 */
	public static void checkAttribute(final IAttribute attribute, final ILocksAndPermissionsTransactionController transactionController) {
		// Attributes other than the template file pass without a problem; a file value counts as
		// missing when it is null or equals FileID.NO_FILE.
		if (ReportTemplateAttributeTypesProvider.ATTRID_FILE.equals(attribute.getAttributeTypeID())) {
			final Object value = attribute.getAttributeValue();
			if (value == null || FileID.NO_FILE.equals(value)) {
				transactionController.addLockModificationProblem(new ModificationProblem(
						Messages.getString("ReportTemplateFileNameInputValidator.must_specify_file"), //$NON-NLS-1$
						Messages.getString("FrameDataAttributeModificationManager.data_connot_be_modified"))); //$NON-NLS-1$
			}
		}
	}
}
