/*
 * Places plans on the SWT clipboard in one of two forms. copy wraps each plan, its plan file and
 * its file-valued attributes in an EOPlanDataContainerTransferContent, renders an EMF image of
 * each plan to a temporary file, and offers both the plan data and the file list. copyAsPNG
 * renders each plan to a temporary PNG file and offers the file list, plus the image data when
 * only one plan is involved. Each plan is handled on its own: failures are logged and the
 * remaining plans continue. Temporary files come from getImgFile and are deleted when the JVM
 * exits.
 */
package com.velrevia.cockpit.frame.client.project.datainterchange.plan;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.IDataTypeWithFile;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanRW;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.planimportexport.IExternalPlanImporterExporterControllerExtension;
import com.velrevia.cockpit.frame.client.project.planviewers.planexport.PlanExporter;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.lib.eclipse.graphics.SWTDefaultRendererManager;
import com.velrevia.lib.eclipse.graphics.SWTImageData;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferAgent;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.FileResource;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;

import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class PlanCopyManager {
    private static final ILogger logger = Logger.getLogger(PlanCopyManager.class);

    /**
     * Created once per manager and shared by both copy methods.
     */
    private final Clipboard clipboard;

    public PlanCopyManager(Display display) {
        clipboard = new Clipboard(display);
        // The return values are discarded, so only the side effects of these calls matter.
        MultipleObjectTransferAgent.getInstance().getSupportedTypes();
        FileTransfer.getInstance().getSupportedTypes();
    }

    public void copy(Collection<IPlan> plansToCopy, IProgressDisplay progressDisplay, boolean cut) {
		Collection<MultipleObjectTransferContent> contents = new ArrayList<>();
		List<String> fileNames = new ArrayList<>();
		
		int number = 0;
		
		for (IPlan plan : plansToCopy) {
			number++;
			try {
			    IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID());            		    
			    // The exporter supplies the plan file path that is stored in the transfer content.
			    IExternalPlanImporterExporterControllerExtension ctrl =
					projectAgent.getPlanImporterExporterManager().getExporter(plan, progressDisplay);
				
	            IPlanRW planRW = projectAgent.getFrameSectionManager().getPlanRW(plan.getUID());
	            // A plan without a writable handle is skipped and gets neither a data entry nor an
	            // image.
	            if (planRW != null) {
	                Map<EOString, Tuple<EOString, EOString>> additionalFiles = getFileNames(plan, projectAgent);
	            	// The plan's encodable object is cast to EOPlan, together with its plan file,
	            	// additional files and the cut flag.
	            	EOPlanDataContainerTransferContent content = new EOPlanDataContainerTransferContent((EOPlan)planRW.createEncodableObject(), ctrl.getPlanFile(), additionalFiles, cut);
            		MultipleObjectTransferContent transferContent = new MultipleObjectTransferContent(content, PlanDataTransferAgent.getInstance());
					contents.add(transferContent);

					// getImgFile runs after contents.add, so if it throws an IOException, the plan
					// keeps its data entry but has no EMF file.
					File emfFile = getImgFile(planRW, ".emf"); //$NON-NLS-1$
					PlanExporter.createEMFImage(plan, true, null, emfFile, progressDisplay);
					fileNames.add(emfFile.getAbsolutePath());
	            }
				
	        } catch (PlanAgentManager.EXPlanAgentLaunchException e) {
	        	logger.error("could not execute", e); //$NON-NLS-1$
	        } catch (EXWriteAccessDeniedException e) {
	        	logger.error("could not execute", e); //$NON-NLS-1$
	        } catch (IOException e) {
	        	logger.error("could not execute", e); //$NON-NLS-1$
	        }
		}

		// FileTransfer takes a String array, so the list is copied into one.
		String[] files = new String[fileNames.size()];
		for (int i = 0; i < fileNames.size(); i++) {
			files[i] = fileNames.get(i);
		}

        // FileTransfer is offered only when at least one image file exists. The plan data is
        // always set, even if empty, which replaces the current clipboard contents.
        if (files.length > 0) {
            clipboard.setContents(new Object[]{contents, files}, new Transfer[]{MultipleObjectTransferAgent.getInstance(), FileTransfer.getInstance()});
        } else {
            clipboard.setContents(new Object[]{contents}, new Transfer[]{MultipleObjectTransferAgent.getInstance()});
        }
	}

    /**
     * Unlike copy, this catches every Exception per plan and leaves the clipboard untouched when
     * no PNG was produced.
     */
    public void copyAsPNG(Collection<IPlan> plansToCopy, IProgressDisplay progressDisplay) {
   		List<String> fileNames = new ArrayList<>();
		
		int number = 0;
		ImageData imageData = null;
		
		for (IPlan plan : plansToCopy) {
			number++;
			try {
			    IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID());            		    
 				
	            IPlanRW planRW = projectAgent.getFrameSectionManager().getPlanRW(plan.getUID());
	            if (planRW != null) {
					File pngFile = getImgFile(planRW, ".png"); //$NON-NLS-1$
                    // Caps the image at 160 mm. The factor is 1/25.4 (mm to inch), so 160 ×
                    // 0.03937 × 300 dpi ≈ 1889.8, which rounds to 1890 pixels.
                    double max_page_size = 160; // mm
                    double resolution = 300; // dpi

                    // mm -> inch -> pixel
                    int maxWidthOrHeightInPixel = (int)Math.round(max_page_size * 0.03937007874015748  * resolution);
					PlanExporter.createPNGImage(plan, resolution, maxWidthOrHeightInPixel, true, null, pngFile, progressDisplay);

					fileNames.add(pngFile.getAbsolutePath());
					
					// number counts every plan iterated, including failed or skipped ones. If only
					// the first plan renders, its image data is kept. Any later plan that renders
					// clears it.
					if (number > 1) {
						// not using image data when copying multiple files, because then only the image data is added
						// and not the file -> pasting file object does not work
						imageData = null;
					} else {
						// Reads the written PNG back into SWT ImageData through the current
						// thread's default renderer.
						imageData = ((SWTImageData)SWTDefaultRendererManager.getDefaultSWTRendererOfCurrentThread().loadImageData(new FileResource(pngFile))).getWrappedSWTImageData();
					}
	            }
				
	        } catch (Exception e) {
	        	logger.error("could not execute", e); //$NON-NLS-1$
	        }
		}
		
		String[] files = new String[fileNames.size()];
		for (int i = 0; i < fileNames.size(); i++) {
			files[i] = fileNames.get(i);
		}

        // Image plus file for a single image, files only otherwise. Nothing is set when no PNG
        // exists.
        if (imageData != null) {
			clipboard.setContents(new Object[]{imageData, files}, new Transfer[]{ImageTransfer.getInstance(), FileTransfer.getInstance()});
        } else if (files.length > 0) {
			clipboard.setContents(new Object[]{files}, new Transfer[]{FileTransfer.getInstance()});
        }
    }

	
    /**
     * Maps the attribute type UID of each file-valued attribute to a tuple of (path of a local
     * copy, original file name). Server and login failures are logged, and that attribute is
     * skipped. The keys are EOStrings created without a role.
     */
    private Map<EOString, Tuple<EOString, EOString>> getFileNames(IPlan plan, IFrameProjectAgent projectAgent) {
    	Map<EOString, Tuple<EOString, EOString>> fileNames = new HashMap<>();
    	for (IAttribute attribute : plan.getAllAttributes()) {
    		IAttributeType attributeType = plan.getAttributeType(attribute.getAttributeTypeID());
    		IAttributeTypeDataType attributeTypeDataType = attributeType.getDataType();
    		if (attributeTypeDataType instanceof IDataTypeWithFile) {
				IDataTypeWithFile dataType = (IDataTypeWithFile)attributeTypeDataType;
				try {
					// Attributes whose data type is IDataTypeWithFile are expected to hold a
					// FileID value.
					FileID fileID = (FileID) attribute.getAttributeValue();
					
					FileMetaInformationItem metaInformation = projectAgent.getFilesManager().getFileMetaInformation(fileID);
					
					// A null copy leaves the attribute out of the map.
					File file = dataType.getFileCopy(fileID);
					// Plan file is copied and imported later
					if(file != null) { // maybe there is no file, e.g. if user do not have read permissions on this file
						fileNames.put(new EOString(attributeType.getAttributeTypeID().getUID()), new Tuple<>(new EOString(file.getAbsolutePath()), new EOString(metaInformation.getOriginalFileName())));
					}
				} catch (ServerNotAvailableException e) {
					logger.error("Could not retrieve plan file", e);
				} catch (EXServerException e) {
					logger.error("Could not retrieve plan file", e);
				} catch (LoginCanceledException e) {
					logger.error("Could not retrieve plan file", e);
				} catch (UnknownServerException e) {
					logger.error("Could not retrieve plan file", e);
				} catch (ExPrematureEndOfTransfer e) {
					logger.error("Could not retrieve plan file", e);
				}
    		} 
    	}
    	return fileNames;
    }
    
	/**
	 * Builds a temporary file from the plan name made portable. File.createTempFile rejects
	 * prefixes shorter than three characters, so a name like "A1" becomes "A1___".
	 */
	private static File getImgFile(IPlan plan, String extension) throws IOException {
		assert plan != null;
		String planName = plan.getPlanName();
		final String fileName = FileHelper.convertStringToPortableFileName(planName);
		
		File wmfFile = File.createTempFile(fileName.length() < 3 ? fileName + "___" : fileName, extension); //$NON-NLS-1$
		// Nothing else removes these files, so they remain until the JVM exits.
		wmfFile.deleteOnExit();
		return wmfFile;
	}
}
