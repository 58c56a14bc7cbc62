/*
 * Supplies the client's icons as SWT Images and JFace ImageDescriptors, each looked up by file
 * name through FramePlugin. Every Image getter creates its Image lazily from a descriptor on first
 * use, keeps it in a static field, and returns that same instance until it is disposed; the next
 * call after that creates a fresh one. Descriptor getters cache nothing and repeat the lookup on
 * every call. File icons come from the workbench editor registry and are cached per extension.
 * Plan type icons come from the registered plan type descriptions and fall back to the unknown
 * icon.
 */
package com.velrevia.cockpit.frame.client.global;

import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanTypeDescription;

import de.welreren.lib.util.FileHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * All state is static and shared by every caller, so an Image returned here is the cached instance
 * itself. If any caller disposes it, the next getter call does not return the disposed Image; it
 * replaces it with a newly created one.
 */
public class Icons {
    /**
     * Used by both the big logo descriptor getter and the stream resource, so the two always refer
     * to the same file.
     */
    private static final String FILE_NAME_BIG_VELREVIA_LOGO = "VelreViaLogo_236x236.png";

    /**
     * Cache fields, each null until its getter first runs and each assigned in only one getter.
     * getImageForServer is the single owner of both server fields.
     */
    private static Image velreViaLogo;
    private static Image section;
    private static Image plan;
    private static Image treeT;
    private static Image treeH;
    private static Image calendar;
    private static Image delete;
    private static Image userDefinedAttributeTypeImage;
    private static Image editUserDefinedAttributeTypeImage;
    private static Image openProjectImage;
    private static Image closedProjectImage;
    private static Image openOfflineProjectImage;
    private static Image closeOfflineProjectImage;
    private static Image connectedServer;
    private static Image disconnectedServer;
    private static Image reportTemplate;
    private static Image reportTemplates;
    private static Image reportOutputtemplate;
    private static Image refinementDecorator;
    private static Image refinement;
    private static Image unknown;
    private static Image filter;
    private static Image link;
    private static Image sequence;
    /**
     * Keyed by the extension that FileHelper.getFileType returns, not by the full file name, so
     * files whose names yield the same extension share one Image.
     */
    private static final Map<String, Image> fileImages = new HashMap<String, Image>();
    private static Image imageForStakeholder;
    private static Image imageForStakeholderRole;
    private static Image uniqueElementImage;
    
    /**
     * These are the only mode strings getImageDescriptorForProject accepts; any other string makes
     * it throw.
     */
    public static final String PROJECT_MODE_OPEN = "open";
    public static final String PROJECT_MODE_CLOSE = "close";
    public static final String PROJECT_MODE_OPEN_OFFLINE = "openoffline";
    public static final String PROJECT_MODE_CLOSE_OFFLINE = "closeoffline";
    
    /**
     * Every cached getter in this class uses this null-or-disposed check. The null test covers the
     * first call, and the isDisposed test covers an Image disposed elsewhere, which SWT would
     * reject if it were drawn.
     */
    public static Image getCalendarImage() {
        if (null == calendar || calendar.isDisposed())
            calendar = FramePlugin.getImageDescriptor("calendar.gif").createImage(); //$NON-NLS-1$

        return calendar;
    }
    
    /**
     * The cache lookup comes before the registry. If "a.txt" and "b.txt" both yield the same
     * extension, the call for "b.txt" finds the Image stored by the call for "a.txt" and returns
     * it without asking the editor registry again. The first file name seen for an extension
     * therefore decides that extension's icon.
     */
    public static Image getFileImage(String fileName) {
        String extension = FileHelper.getFileType(fileName);
        Image image = fileImages.get(extension);
        
        if(null == image || image.isDisposed()){
            // The editor registry supplies the descriptor for this file name. The put replaces any
            // disposed entry stored under the same extension.
            image = PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(fileName).createImage();
            fileImages.put(extension, image);
        }

        return image;
    }
    
    public static Image getImageForFilter() {
        if (null == filter || filter.isDisposed()) {
            filter = FramePlugin.getImageDescriptor("filter_ps.gif").createImage();  //$NON-NLS-1$
        }
        
        return filter;
    }
 
    public static Image getImageForLink() {
        if (null == link || link.isDisposed()) {
            link = FramePlugin.getImageDescriptor("Link.gif").createImage();  //$NON-NLS-1$
        }
        
        return link;
    }
    
    public static Image getImageForSequence() {
        if (null == sequence || sequence.isDisposed()) {
            sequence = FramePlugin.getImageDescriptor("naturalorder.gif").createImage();  //$NON-NLS-1$
        }
        
        return sequence;
    }
    
    /**
     * Same file as getImageForFilter, but uncached. This class does not track any Image a caller
     * creates from the returned descriptor.
     */
    public static ImageDescriptor getImageDescriptorForFilter(){
        return FramePlugin.getImageDescriptor("filter_ps.gif");  //$NON-NLS-1$
    }
    
    public static Image getUnknownImage() {
        if (null == unknown || unknown.isDisposed())
            unknown = FramePlugin.getImageDescriptor("unknown.gif").createImage(); //$NON-NLS-1$

        return unknown;
    }

    public static ImageDescriptor getImageDescriptorForDelete() {
        return FramePlugin.getImageDescriptor("Delete.gif"); //$NON-NLS-1$
    }
    
    public static Image getImageForDelete() {
        if (null == delete || delete.isDisposed())
            delete = Icons.getImageDescriptorForDelete().createImage();
        
        return delete;
    }

    public static Image getImageForReportTemplate() {
        if (null == reportTemplate || reportTemplate.isDisposed()) {
            reportTemplate = FramePlugin.getImageDescriptor("reporttemplate.gif").createImage(); //$NON-NLS-1$
        }
       
        return reportTemplate;
    }
    
    public static Image getImageForReportTemplates() {
        if (null == reportTemplates || reportTemplates.isDisposed()) {
            reportTemplates = FramePlugin.getImageDescriptor("reporttemplates.gif").createImage(); //$NON-NLS-1$
        }
        
        return reportTemplates;
    }

    public static ImageDescriptor getImageDescriptorForSection() {
        return FramePlugin.getImageDescriptor("Section.gif"); //$NON-NLS-1$
    }
    
    public static Image getImageForSection() {
        if (null == section || section.isDisposed())
            section = Icons.getImageDescriptorForSection().createImage();

        return section;
    }

    /**
     * Folders reuse the section icon, so this returns the very same cached Image object as
     * getImageForSection, not a separate copy.
     */
    public static Image getImageForFileFolder() {
        return getImageForSection();
    }

    /**
     * Also shares the section Image with getImageForSection and getImageForFileFolder.
     */
    public static Image getImageForReportTemplateFolder() {
        return getImageForSection();
    }

    public static Image getImageForPlan() {
        if (null == plan || plan.isDisposed())
            plan = Icons.getImageDescriptorForPlan().createImage();

        return plan;
    }
    
    public static Image getImageForObjectsWithChildren() {
        // treeT holds the with-children image and treeH the without-children image. Each is built
        // through its own descriptor getter.
        if (null == treeT || treeT.isDisposed()) {
            treeT = Icons.getImageDescriptorForObjectsWithChildren().createImage();
        }
        
        return treeT;
    } 
    
    public static Image getImageForObjectsWithoutChildren() {
        if (null == treeH || treeH.isDisposed()) {
            treeH = Icons.getImageDescriptorForObjectsWithoutChildren().createImage();
        }
        
        return treeH;
    } 
    
    /**
     * Scans the registered plan type descriptions in list order and builds a descriptor from the
     * icon URL of the first one whose ID equals planTypeID. If nothing matches, including when the
     * list is empty, it returns the unknown descriptor. Nothing is cached, so each call repeats
     * the scan.
     */
    public static ImageDescriptor getImageDescriptorForPlanType(String planTypeID) {
        List<PlanTypeDescription> planTypes = PlanAgentExtensionMgr
                .getDefault().getPlanTypeDescriptions();

        for (Iterator<PlanTypeDescription> iter = planTypes.iterator(); iter
                .hasNext();) {
            PlanTypeDescription planTypeDescription = iter.next();

            if (planTypeDescription.getPlanTypeID().equals(planTypeID)) {
                return ImageDescriptor.createFromURL(planTypeDescription.getIconURL());
            }
        }

        return getUnknownImageDescriptor();
    }
    
    /**
     * Same scan as getImageDescriptorForPlanType, but it reads the large icon URL. The fallback is
     * the same unknown descriptor, not a large variant.
     */
    public static ImageDescriptor getLargeImageDescriptorForPlanType(
            String planTypeID) {

        List<PlanTypeDescription> planTypes = PlanAgentExtensionMgr
                .getDefault().getPlanTypeDescriptions();

        for (Iterator<PlanTypeDescription> iter = planTypes.iterator(); iter
                .hasNext();) {
            PlanTypeDescription planTypeDescription = iter.next();
            if (planTypeDescription.getPlanTypeID().equals(planTypeID)) {
                return ImageDescriptor.createFromURL(planTypeDescription.getIconLargeURL());
            }
        }
        return getUnknownImageDescriptor();
    }

    /**
     * 
     * @return return the ImageDescriptor to use for unknown item
     */
    public static ImageDescriptor getUnknownImageDescriptor() {
        return FramePlugin.getImageDescriptor("unknown.gif");
    }
    
    /**
     * 
     * @return return the ImageDescriptor to use for the default file image
     */
    public static ImageDescriptor getDefaultFileImageDescriptor(){
        return FramePlugin.getImageDescriptor("else.png");
    }

    /**
     * 
     * @return return the ImageDescriptor to use for objects without children
     */
    public static ImageDescriptor getImageDescriptorForObjectsWithoutChildren() {
        return FramePlugin.getImageDescriptor("tree_-.gif");
    } 
    
    /**
     * 
     * @return return the ImageDescriptor to use for objects with children
     */
    public static ImageDescriptor getImageDescriptorForObjectsWithChildren() {
        return FramePlugin.getImageDescriptor("tree_t.gif");
    } 
    
    /**
     * 
     * @return return the ImageDescriptor to use for Plan
     */
    public static ImageDescriptor getImageDescriptorForPlan() {
        return FramePlugin.getImageDescriptor("editor_plan.gif"); //$NON-NLS-1$
    } 

    /**
     * 
     * @return return the ImageDescriptor to use for Project
     */
    public static ImageDescriptor getImageDescriptorForProject(String projectMode) {
        // Tests projectMode with equals on the argument, so a null mode throws
        // NullPointerException. Any string other than the four PROJECT_MODE constants throws
        // RuntimeException. For example, "open" gives prj_obj.gif and "closeoffline" gives
        // coffprj_obj.gif.
        if (projectMode.equals(PROJECT_MODE_OPEN))
            return FramePlugin.getImageDescriptor("prj_obj.gif");
        else if(projectMode.equals(PROJECT_MODE_CLOSE))
            return FramePlugin.getImageDescriptor("cprj_obj.gif");
        else if(projectMode.equals(PROJECT_MODE_OPEN_OFFLINE))
            return FramePlugin.getImageDescriptor("offprj_obj.gif");
        else if(projectMode.equals(PROJECT_MODE_CLOSE_OFFLINE))
            return FramePlugin.getImageDescriptor("coffprj_obj.gif");
        else
            throw new RuntimeException();
    } 

    /**
     * Passing a PROJECT_MODE constant keeps this getter and the three below off the exception
     * branch. Each of the four keeps its own cached Image.
     */
    public static Image getImageForOpenProject() {
        if (openProjectImage == null || openProjectImage.isDisposed()) {
            openProjectImage = getImageDescriptorForProject(Icons.PROJECT_MODE_OPEN).createImage();
        }
        return openProjectImage;
    }

    public static Image getImageForClosedProject() {
        if (closedProjectImage == null || closedProjectImage.isDisposed()) {
            closedProjectImage = getImageDescriptorForProject(Icons.PROJECT_MODE_CLOSE).createImage();
        }
        return closedProjectImage;
    }

    public static Image getImageForOpenOfflineProject() {
        if (openOfflineProjectImage == null || openOfflineProjectImage.isDisposed()) {
            openOfflineProjectImage = getImageDescriptorForProject(Icons.PROJECT_MODE_OPEN_OFFLINE).createImage();
        }
        return openOfflineProjectImage;
    }

    public static Image getImageForCloseOfflineProject() {
        if (closeOfflineProjectImage == null || closeOfflineProjectImage.isDisposed()) {
            closeOfflineProjectImage = getImageDescriptorForProject(Icons.PROJECT_MODE_CLOSE_OFFLINE).createImage();
        }
        return closeOfflineProjectImage;
    }

    public static Image getVelreViaLogo() {
        if (null == velreViaLogo || velreViaLogo.isDisposed())
            velreViaLogo = FramePlugin.getImageDescriptor("VelreViaLogo_16x16.gif").createImage(); //$NON-NLS-1$

        return velreViaLogo;
    }

    public static Image getImageForReportOutputtemplate() {
        if (null == reportOutputtemplate || reportOutputtemplate.isDisposed())
            reportOutputtemplate = FramePlugin.getImageDescriptor("docgeneration.gif").createImage(); //$NON-NLS-1$

        return reportOutputtemplate;
    }

    public static ImageDescriptor getImageDescriptorForBigVelreViaLogo() {
        return FramePlugin.getImageDescriptor(FILE_NAME_BIG_VELREVIA_LOGO);
    }

    /**
     * Each call returns a new anonymous resource that holds no stream of its own. Every
     * toInputStream call resolves the icon URL through FramePlugin again and hands it to the io
     * FileHelper for a stream. Callers must handle the declared
     * JvmExternalResourceInteractionException.
     */
    public static IStreamResource getImageFileResourceForBigVelreviaLogo() {
        IStreamResource imageFileResource = new IStreamResource() {

            @Override
            public String getName() {
                return FILE_NAME_BIG_VELREVIA_LOGO;
            }

            @Override
            public InputStream toInputStream() throws JvmExternalResourceInteractionException {
                URL url = FramePlugin.getIconURL(FILE_NAME_BIG_VELREVIA_LOGO);

                return com.velrevia.lib.io.FileHelper.urlToInputStream(url);
            }
            
        };
        return imageFileResource;
    }
    
    public static ImageDescriptor getImageDescriptorForSmallExportLogo() {
        return FramePlugin.getImageDescriptor("export_wiz.gif"); //$NON-NLS-1$
    }

    public static ImageDescriptor getImageDescriptorForBigExportLogo() {
        return FramePlugin.getImageDescriptor("export_wiz_big.gif"); //$NON-NLS-1$
    }

    public static ImageDescriptor getImageDescriptorForBigImportLogo() {
        return FramePlugin.getImageDescriptor("import_wiz_big.gif"); //$NON-NLS-1$
    }
    
    public static ImageDescriptor getImageDescriptorForNavBackButton() {
        return FramePlugin.getImageDescriptor("e_back.gif"); //$NON-NLS-1$
    }

    public static ImageDescriptor getImageDescriptorForNavForwardButton() {
        return FramePlugin.getImageDescriptor("e_forward.gif"); //$NON-NLS-1$
    }

    public static ImageDescriptor getImageDescriptorForStakeholder() {
        return FramePlugin.getImageDescriptor("stakeholder.gif");
    }

    public static Image getImageForStakeholder() {
        if (null == imageForStakeholder || imageForStakeholder.isDisposed())
            imageForStakeholder = getImageDescriptorForStakeholder().createImage();

        return imageForStakeholder;
    }

    public static ImageDescriptor getImageDescriptorForStakeholderRole() {
        return FramePlugin.getImageDescriptor("stakeholder_role.gif");
    }

    public static Image getImageForStakeholderRole() {
        if (null == imageForStakeholderRole || imageForStakeholderRole.isDisposed())
            imageForStakeholderRole = getImageDescriptorForStakeholderRole().createImage();

        return imageForStakeholderRole;
    }

    public static ImageDescriptor getImageDescriptorForServerUser() {
        return FramePlugin.getImageDescriptor("user_neu.gif"); //$NON-NLS-1$
    }

    public static ImageDescriptor getImageDescriptorRefinementDecorator() {
        return FramePlugin.getImageDescriptor("refinementdecorator.png");
    }

    public static ImageDescriptor getImageDescriptorRefinement() {
        return FramePlugin.getImageDescriptor("refinement.png");
    }

    /**
     * The decorator and the plain refinement icon come from different files and have separate
     * caches.
     */
    public static Image getImageForRefinementDecorator() {
        if (null == refinementDecorator || refinementDecorator.isDisposed()) {
            refinementDecorator = getImageDescriptorRefinementDecorator().createImage();
        }

        return refinementDecorator;

    }

    public static Image getImageForRefinement() {
        if (null == refinement || refinement.isDisposed()) {
            refinement = getImageDescriptorRefinement().createImage();
        }

        return refinement;

    }

    public static Image getImageForUserDefinedAttributeTypes() {
        if (userDefinedAttributeTypeImage == null || userDefinedAttributeTypeImage.isDisposed()) {
            userDefinedAttributeTypeImage = FramePlugin.getImageDescriptor("custom_properties.gif").createImage();
        }
        return userDefinedAttributeTypeImage;
    }

    public static Image getImageForEditUserDefinedAttributeTypes() {
        if (editUserDefinedAttributeTypeImage == null || editUserDefinedAttributeTypeImage.isDisposed()) {
            editUserDefinedAttributeTypeImage = FramePlugin.getImageDescriptor("edit_custom_properties.gif").createImage();
        }
        return editUserDefinedAttributeTypeImage;
    }

    public static Image getUniqueElementImage() {
        if (uniqueElementImage == null || uniqueElementImage.isDisposed())
            uniqueElementImage = FramePlugin.getImageDescriptor("Unique-Element.gif").createImage();

        return uniqueElementImage;
    }

    /**
     * Keeps separate cached Images for the two states, so toggling the flag back and forth never
     * recreates either one unless it was disposed.
     */
    public static Image getImageForServer(boolean isConnected) {
        if (isConnected) {
            if (connectedServer == null || connectedServer.isDisposed()) {
                connectedServer = FramePlugin.getImageDescriptor("server_connected.gif").createImage();
            }
            return connectedServer;

        } else {
            if (disconnectedServer == null || disconnectedServer.isDisposed()) {
                disconnectedServer = FramePlugin.getImageDescriptor("server_disconnected.gif").createImage();
            }
            return disconnectedServer;
        }
    }

    /**
     * 
     * @return return the ImageDescriptor for if information is there icon 
     */
    public static ImageDescriptor getImageDescriptorForProblemInfo() {
        return FramePlugin.getImageDescriptor("probleminfo.gif");
    }

    /**
     * 
     * @return return the ImageDescriptor for if cycle in graph icon 
     */
    public static ImageDescriptor getImageDescriptorForCycleDecorator() {
        return FramePlugin.getImageDescriptor("decorator_ueCycle.gif");
    }

}
