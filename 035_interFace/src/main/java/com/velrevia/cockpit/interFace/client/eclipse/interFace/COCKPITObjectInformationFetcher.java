/*
 * Answers questions about one object identified by a COCKPITObjectUID: the project data behind it,
 * a display name, an icon, and a PNG preview export. Nothing is cached. Every call resolves the
 * object again through the controller's static helpers. As a result, each method throws
 * EXProjectUnknown, EXProjectNotOpen or EXUnknownObject according to the project's state at call
 * time.
 */
package com.velrevia.cockpit.interFace.client.eclipse.interFace;

import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.planviewers.planexport.PlanExporter;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.graphics.image.ImageCoDec;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

class COCKPITObjectInformationFetcher implements ICOCKPITObjectInformation {
	private static final ILogger logger = Logger.getLogger(COCKPITObjectInformationFetcher.class);

	private final COCKPITObjectUID objectUID;

	public COCKPITObjectInformationFetcher(final COCKPITObjectUID objectUID) {
		Assert.checkArgumentBeeingNotNull(objectUID);

		this.objectUID = objectUID;
	}

	public COCKPITObjectUID getCOCKPITObjectUID() {
		return objectUID;
	}
	public String getProjectUID() {
		return objectUID.getProjectUID();
	}

	/**
	 * Resolves the object through its open project; the project UID itself yields the project
	 * agent.
	 */
	public ICockpitProjectData getICockpitProjectData() throws EXUnknownObject, EXProjectUnknown, EXProjectNotOpen {
		final IFrameProjectAgent projectAgent = COCKPITEclipseClientController.getProjectAgentOfOpenProject(objectUID);
		final ICockpitProjectData cockpitProjectData = COCKPITEclipseClientController.getCockpitProjectData(projectAgent, objectUID);
		
		return cockpitProjectData;
	}

	/**
	 * Uses the label provider of the data manager for the object's type. When that manager has no
	 * label provider, the UID string is used instead.
	 */
	public String getDisplayName() throws EXUnknownObject, EXProjectUnknown, EXProjectNotOpen {
		final IFrameProjectAgent projectAgent = COCKPITEclipseClientController.getProjectAgentOfOpenProject(objectUID);
		final ICockpitProjectData cockpitProjectData = COCKPITEclipseClientController.getCockpitProjectData(projectAgent, objectUID);
		
		final String dipslayName;
		
		final IFrameDataManager dm = COCKPITEclipseClientController.getDataManager(projectAgent, objectUID);
		final ILabelProvider labelProvider = dm.getDataLabelProvider();
		if (labelProvider == null) {
			dipslayName = objectUID.toUIDString();
		} else {
			dipslayName = labelProvider.getText(cockpitProjectData);
		}

		return dipslayName;
	}

	/**
	 * Copies the label image's ImageData into an anonymous descriptor. Returns null when there is
	 * no label provider or no image.
	 */
	public ImageDescriptor getIcon() throws EXProjectUnknown, EXProjectNotOpen, EXUnknownObject {
		final IFrameProjectAgent projectAgent = COCKPITEclipseClientController.getProjectAgentOfOpenProject(objectUID);
		final ICockpitProjectData cockpitProjectData = COCKPITEclipseClientController.getCockpitProjectData(projectAgent, objectUID);

		ImageDescriptor dipslayName = null;
		final IFrameDataManager dm = COCKPITEclipseClientController.getDataManager(projectAgent, objectUID);
		final ILabelProvider labelProvider = dm.getDataLabelProvider();

		if (labelProvider != null) {
			final Image image = labelProvider.getImage(cockpitProjectData);
			if (image != null) {
				final ImageData imageData = image.getImageData();
				dipslayName = new ImageDescriptor() {
					@Override
					public ImageData getImageData() {
						return imageData;
					}
				};
			}
		}

		return dipslayName;

	}

	/**
	 * Picks the plan to render. A plan is rendered itself. A unique element uses its first
	 * refining plan, or else the first plan it occurs in. The plan is rendered as a PNG into a
	 * temporary file with fixed arguments, passing the object as well. The file is copied to outp
	 * only when rendering reports success. The temp file's name is returned even if rendering
	 * returned false. The result is null when no plan is found or an I/O error is logged.
	 */
	public String export(OutputStream outp) throws EXUnknownObject, EXProjectUnknown, EXProjectNotOpen {
		final IFrameProjectAgent projectAgent = COCKPITEclipseClientController.getProjectAgentOfOpenProject(objectUID);
		final ICockpitProjectData cockpitProjectData = COCKPITEclipseClientController.getCockpitProjectData(projectAgent, objectUID);
		
		IPlan planToShow = null;
		
		if (cockpitProjectData instanceof IPlan) {
			IPlan plan = (IPlan) cockpitProjectData;
			planToShow = plan;
		} else if (cockpitProjectData instanceof IUniqueElement) {
			IUniqueElement uniqueElement = (IUniqueElement) cockpitProjectData;

			final Collection<? extends IPlan> refiningPlans = projectAgent.getUniqueElementRelationshipManager().getRefiningPlans(uniqueElement);
			for (Iterator<? extends IPlan> i = refiningPlans.iterator(); i.hasNext(); ) {
				IPlan plan = i.next();
				planToShow = plan;
				break;
			}

			if (planToShow == null) {
				final Collection<? extends IPlan> occurencePlans = projectAgent.getFrameUniqueElementMgr().getPlansOfUniqueElement(uniqueElement);
				for (Iterator<? extends IPlan> i = occurencePlans.iterator(); i.hasNext(); ) {
					IPlan plan = i.next();
					planToShow = plan;
					break;
				}
			}
		}
	
		String exportFileName = null;
		if (planToShow != null) {
			
			try {
				File tempFile = File.createTempFile("Preview", '.' + ImageCoDec.PNG.getFileExtension());
				// deleteOnExit backs up the explicit delete below in case an exception skips it.
				tempFile.deleteOnExit();
				if (PlanExporter.createPNGImage(planToShow, 72.0, 920, true, cockpitProjectData, tempFile, IProgressDisplay.DUMMY)) {
					DataCopyHelper.copyFile(tempFile, outp, false);
				} 
				
				exportFileName = tempFile.getName();
				FileHelper.deleteExistingFileOrDirectory(tempFile);
			} catch (IOException e) {
				logger.error("Exception when creating preview.", e);
			} catch (JvmExternalResourceInteractionException e) {
				logger.error("Exception when creating preview.", e);
			}
		}
	
		return exportFileName;
	}
}
