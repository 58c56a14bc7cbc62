/*
 * Represents one plan opened by a plan agent, either an existing plan or one still to be added to
 * a target section. It also keeps the plan agent's local temp file in step with the plan file held
 * by PlanArchive. setAccessingMode switches between read-only and read/write. For an existing
 * plan, write access runs an edit-permission transaction whose controller is kept until read-only
 * mode or closePlan rolls it back. loadContent fetches the plan file whenever the plan's file ID
 * differs from the last one loaded or stored, and storeContent uploads the temp file and records
 * the resulting ID. For a new plan, setPlanTypeID must precede createPlanRequest, which creates
 * the plan and adopts the caller's file. The remaining methods answer IPlanInfo queries such as
 * version label, path, authorship and element roles.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataHelper;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.SectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanAddID;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.eclipse.graphics.SWTImageData;
import com.velrevia.lib.graphics.image.IImageDataProvider;
import com.velrevia.lib.graphics.image.ImageDataProviders;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.IPlanInfo;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanTypeDescription;

import de.welreren.fmca.client.PSCServices;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;

/**
 * An instance of this class represents one opened plan document.
 */
public class OpenedPlan implements IPlanInfo {

    /**
     * Only temp-file copy and delete failures are logged; they are never rethrown.
     */
    private static final ILogger logger = Logger
            .getLogger(OpenedPlan.class);

    // accessingMode
    private static final int MODE_UNINITIALIZED = 0;
    /**
     * Internal modes are kept apart from the arguments 1 (read only) and 2 (read/write) that
     * setAccessingMode translates into them.
     */
    private static final int MODE_READONLY = -1;
    private static final int MODE_READWRITE = -2;

    public static final int OBJECT_STATE_UNKNOWN = 1;
    public static final int OBEJCT_SHOULD_NOT_EXIST = 2;
    public static final int OBJECT_SHOULD_EXIST = 3;

    /**
     * Source of the section manager, plan agent manager, files, metadata and server ID used
     * throughout.
     */
    final private IPlanAgentProjectAgent projectAgent;

    /**
     * Fixed at construction; for a plan not yet created it comes from the planAddID, so it is
     * available before any IPlan exists.
     */
    final private String planUID;
    /**
     * Null for a new plan until setPlanTypeID is called, which is allowed only once.
     */
    private String planTypeID;
	/**
	 * Null for a new plan until createPlanRequest; afterwards setPlan may replace it only with an
	 * object of the same UID.
	 */
	private IPlan plan;
	
	/**
	 * File ID last loaded or stored; null at first, so the first loadContent always fetches.
	 */
	private FileID currentPlanFileID;

	/**
	 * Supplies the individual version name, the current-version flag and the label extension used
	 * in getVersion.
	 */
	final private PlanDisplayParameters planDisplayParameters;

    /**
     * Shared with client components, which is why loadContent copies new content into this same
     * file instead of replacing it.
     */
    private File tempFile = null;
    /**
     * True when this object fetched or created the file itself; false when a caller handed it in
     * through createPlanRequest.
     */
    private boolean deleteTempFileOnClose;

    private int accessingMode = MODE_UNINITIALIZED;

    // Locks and permissions
    private ILocksAndPermissionsTransactionController transactionController = null; // this
																					// is
																					// NULL
																					// (lock
																					// free)
                                                                                    // until write access is granted

	private ISection targetSection;
	/**
	 * targetSection and planAddID are set only by the constructor for a plan that is still to be
	 * added.
	 */
	private IPlanAddID planAddID;

	/**
	 * Opens an existing plan; the type ID and UID are taken from the plan itself.
	 */
	public OpenedPlan(IPlan plan, PlanDisplayParameters planDisplayParameters, IPlanAgentProjectAgent projectAgent) {
		assert plan != null;
        assert projectAgent != null;

		this.projectAgent = projectAgent;
		this.planUID = plan.getUID();
		this.planTypeID = plan.getPlantypeUID();
		this.plan = plan;
		this.planDisplayParameters = planDisplayParameters;
	}

	/**
	 * Opens a plan that does not exist yet; plan and planTypeID stay null until setPlanTypeID and
	 * createPlanRequest are called.
	 */
	public OpenedPlan(IPlanAddID planAddID, ISection targetSection, IPlanAgentProjectAgent projectAgent) {

		assert projectAgent != null;
		
		this.projectAgent = projectAgent;
		this.planUID = planAddID.getPlanUID();
		this.planTypeID = null; 
		this.plan = null; 
		this.targetSection = targetSection;
		this.planAddID = planAddID; 
		
		final IAttributeTypeID uniqueElementAttributeTypeIDofNameAttribute = null;
		final IAttributeTypeID uniqueElementAttributeTypeIDofDescriptionAttribute = null;
		final IAttributeTypeID uniqueElementAttributeTypeIDofCommentAttribute = null;
		final String individualVersionName = null;
		final Map<String, String> planElementUID2individualNameReplacement = null;
		final Map<String, String> planElementUID2individualDescriptionReplacement = null;
		final Map<String, String> planElementUID2individualCommentReplacement = null;
		final Collection<String> planElementUIDsOfPlanElementsToDelete = null;
		final PlanElementsCreationRequest planElementsCreationRequest = null;
		
		// Every parameter is null: no individual version name, name/description/comment
		// replacements, deletions or creation request.
		this.planDisplayParameters = new PlanDisplayParameters(
				uniqueElementAttributeTypeIDofNameAttribute,
				uniqueElementAttributeTypeIDofDescriptionAttribute,
				uniqueElementAttributeTypeIDofCommentAttribute,
				individualVersionName,
				planElementUID2individualNameReplacement,
				planElementUID2individualDescriptionReplacement,
				planElementUID2individualCommentReplacement,
				planElementUIDsOfPlanElementsToDelete,
				planElementsCreationRequest);
	}

	/**
	 * Denys or grants write access. The permission if a write access is
	 * principally possible is raised immediately in this method. The actual
	 * permission necessary for saving the changes may also be raised in the
	 * method storeContent.
	 * 
	 * @param accessingMode
	 *            the use mode: 1 for read only, 2 for read/write
	 * 		
	 */
	public void setAccessingMode(int accessingMode) throws EXWriteAccessDeniedException {
		// With assertions disabled, any other value falls through both branches and leaves the
		// mode unchanged.
		assert accessingMode == 1 || accessingMode == 2;

		if (accessingMode == 1) {
			// release all temporary locks & permissions
			releaseTemporaryLocks();
			this.accessingMode = MODE_READONLY;
		} else if (accessingMode == 2) {
			// If this throws, the mode is not changed, so read/write is recorded only after the
			// permission checks have passed.
			checkPermissionsAndFetchTemporaryLocks();
            this.accessingMode = MODE_READWRITE;
        }
	}

	/**
	 * Refuses write access for historic plans, for non-current display versions, or when the plan
	 * is already write-accessed. For an existing plan it then runs an edit-permission transaction
	 * and keeps its controller, so the acquired locks stay held. For a plan not yet created it
	 * only checks addition permission in the parent section and keeps no controller.
	 */
	private void checkPermissionsAndFetchTemporaryLocks() throws EXWriteAccessDeniedException {

		// 1. test for denys:
		if (isHistoric()) {
			throw new EXWriteAccessDeniedException(Messages.getString("OpenedPlan.Error.WriteAccessDenied.OldVersion.Message")); //$NON-NLS-1$
		}
		if (!planDisplayParameters.isCurrentVersion()) {
			throw new EXWriteAccessDeniedException(Messages.getString("OpenedPlan.Error.WriteAccessDenied.ReplacedName.Message")); //$NON-NLS-1$
		}
		// A null plan means the object was built from a planAddID and the plan has not been added
		// yet.
		if(getPlan() != null) {
			if (this.projectAgent.getPlanAgentManager().isPlanWriteAccessed(getPlan())) {
				throw new EXWriteAccessDeniedException(Messages.getString("OpenedPlan.Error.WriteAccessDenied.IsAlreadyInWriteMode.Message")); //$NON-NLS-1$
			}
			// 2. acquire permission
			ILocksAndPermissionsTransactionController transactionControllerTemp = new LocksAndPermissionsTransactionController(this.projectAgent);
			this.projectAgent.getPlanAgentSectionManager().requestPlanEditPermission(getPlan(), transactionControllerTemp);
	
			// An empty problem collection means the permission and locks were granted.
			Collection<IModificationProblem> modificationProblems = transactionControllerTemp.execute();
	
			if(!modificationProblems.isEmpty()) {
				throw new EXWriteAccessDeniedExceptionCausedByModificationProblems(modificationProblems);
			} else {
				// The stored controller holds the locks until releaseTemporaryLocks rolls it back.
				transactionController = transactionControllerTemp;
			}
		}
		else {
			IModificationProblem modProblem = this.projectAgent.getPlanAgentSectionManager().checkPlanAdditionPermission(getParentSection(), true);
			if(modProblem != null) {
				throw new EXWriteAccessDeniedExceptionCausedByModificationProblems(Collections.singleton(modProblem));
			}
		}
	}

	/**
	 * Rolls back the permission transaction and clears it, so repeated calls, such as read-only
	 * mode followed by closePlan, do nothing further.
	 */
	private void releaseTemporaryLocks() {
		if (transactionController != null) {
			transactionController.rollback();
			transactionController = null;
		}
	}

	/**
	 * Swaps in a newer object for the same plan; the plan must already be set and must have the
	 * same UID.
	 */
	public void setPlan(IPlan plan) {
		assert plan != null;
		assert this.plan != null : "the plan was not yet created";
		assert this.plan.getUID().equals(plan.getUID()) : "the new plan has not the same UID";
		this.plan = plan;
	}

	public void setPlanTypeID(String planTypeID) {
		assert planTypeID != null;
		assert this.planTypeID == null : "planTypeID is already determined";
		this.planTypeID = planTypeID;
	}
	
	/**
	 * Adds the plan to the target section using the planAddID and the type set earlier, then
	 * adopts the given file without taking ownership. If addPlan throws EXNoPermission, neither
	 * plan nor tempFile changes.
	 */
	public void createPlanRequest(File file) throws EXNoPermission {
		assert planTypeID != null : "planTypeID was not set";
		IPlan plan = this.projectAgent.getPlanAgentSectionManager().addPlan(planAddID, planTypeID);
		this.plan = plan;
		setTempFile(file, false);
	}

	/**
	 * Each object gets at most one temp file; this is shared with createTempFile, and the file
	 * must already exist.
	 */
	private void setTempFile(File tempFile, boolean deleteTempFileOnClose) {
		assert this.tempFile == null : "createTempFile() or setTempFile() was called twice";
		assert tempFile != null;
		assert tempFile.exists();
		this.tempFile = tempFile;
		this.deleteTempFileOnClose = deleteTempFileOnClose;
	}

	/**
	 * Once the plan exists, the section manager is asked for its parent. Before that, the target
	 * section from construction is returned.
	 */
	public ISection getParentSection() {
		ISection parentSection;
		if(plan != null) {
			parentSection = this.projectAgent.getPlanAgentSectionManager().getParentSection(plan);
		} else {
			parentSection = targetSection;
		}
		return parentSection;
	}

	public File getTempFile() {
		return this.tempFile;
	}

	/**
	 * Creates an owned, initially empty session temp file named from "newplan" with the plan
	 * type's extension; it is deleted on close. The plan must already be set, and a file-system
	 * failure surfaces as an unchecked RuntimeException.
	 */
	public File createTempFile() {
		assert tempFile == null : "createTempFile() or setTempFile() was called twice";
		String extension = getPlanFileExtension(plan.getPlantypeUID());
		try {
			tempFile = SessionTempDirectoryManager.createSessionTempFile("newplan", extension); //$NON-NLS-1$
		} catch (JvmExternalResourceInteractionException jeriE) {
			throw new RuntimeException(jeriE); //TODO handle this case
		}
		this.deleteTempFileOnClose = true;
		return tempFile;
	}

    /**
     * Locks are released before the temp file is deleted; a failed delete is only logged, so
     * closing never throws for that reason.
     */
    public void closePlan() {
        releaseTemporaryLocks();

        if (this.tempFile != null && this.deleteTempFileOnClose) {
			try {
				FileHelper.deleteFileOrDirectory(tempFile);
			} catch (JvmExternalResourceInteractionException e) {
				logger.debug("Unable to delete obsolete Plan Temp file", e); //$NON-NLS-1$
			}
        }
    }

    /**
     * Loads the plan file into a temp file when the planFileID has changed
     * since the last loading. If the plan file is already loaded into a temp
     * file, the content of the plan is copied into this temp file. So other
     * client components, which are connected to this OpenedPlan, will
     * experience the changes without replacing the temp file.
	 * 
	 * @return true: page has loaded new content. false: page was already
	 *         loaded with the same content. the new content is available and
     *         should be loaded by the editor.
	 */
	
	public boolean loadContent() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
		assert plan != null : "the plan was not yet created";
        boolean contentHasChanged;

        final FileID newPlanFileID = plan.getPlanFileID();
        // Example: on the first call currentPlanFileID is null, so the plan file is fetched. After
        // storeContent records the new ID, the next call returns false unless the plan's file ID
        // has changed in the meantime.
        if (!newPlanFileID.equals(currentPlanFileID)) {
            // the file ID of the plan has changed
			File tempTempFile = getPlanArchive().getPlanFile(plan);

            // If the plan was not yet loaded, the tempFile contains null or a stub
            if (this.tempFile == null) {
                // use tempTempFile as actual temp file
				tempFile = tempTempFile;
				// The fetched file becomes the temp file itself, so it is owned and deleted on
				// close.
				deleteTempFileOnClose = true;
            } else {
                try {
					// Overwrites the existing temp file in place so components holding this File
					// see the new content.
					DataCopyHelper.copyFile(tempTempFile, tempFile);
                } catch (JvmExternalResourceInteractionException e) {
                    logger.error("Could not load plan file.", e); //$NON-NLS-1$
                    try {
                        FileHelper.deleteFileOrDirectory(tempTempFile);
                    } catch (JvmExternalResourceInteractionException e2) {
                        logger.debug("Unable to delete obsolete Plan Temp file", e2); //$NON-NLS-1$
                    }
                    // currentPlanFileID is left unchanged here, so the next loadContent tries
                    // again.
                    return false;
                }
                try {
					// The fetched copy is no longer needed once its content is in tempFile.
					FileHelper.deleteExistingFileOrDirectory(tempTempFile);
                } catch (JvmExternalResourceInteractionException e) {
                    logger.debug("Unable to delete obsolete Plan Temp file", e); //$NON-NLS-1$
                }
            }
            currentPlanFileID = newPlanFileID;
            contentHasChanged = true;
        } else {
            contentHasChanged = false;
        }

        return contentHasChanged;
    }

	private PlanArchive getPlanArchive() {
		return projectAgent.getPlanAgentManager().getPlanArchive();
	}

	/**
	 * Uploads tempFile as the plan's new file, then records the resulting ID so that a following
	 * loadContent reports no change. Write access is not checked here, but failing permissions
	 * surface as EXModificationProblem from PlanArchive.
	 */
	public void storeContent(final boolean isUpdateMetaAttributes) throws EXModificationProblem {
		assert plan != null : "the plan was not yet created";
		assert !plan.isHistoricItem() : "could not modify an old plan version";
		assert tempFile != null : "createTempFile() or setTempFile() was not called before";
		assert tempFile.exists() : "tempFile does not exist. loadContent() or setTempFile() was not called?";
		
		getPlanArchive().setPlanFile(plan, tempFile, isUpdateMetaAttributes);
		currentPlanFileID = plan.getPlanFileID();
	}
	
	/**
	 * Looks the type up in the plan agent extension registry and prefixes its file extension with
	 * a dot. Unknown types are rethrown unchecked.
	 */
	public static String getPlanFileExtension(String planTypeID) {

		try {
			PlanTypeDescription planTypeDescription = PlanAgentExtensionMgr.getDefault().getPlanTypeDescriptionForType(planTypeID);
			String extension = '.' + planTypeDescription.getFileExtension();
			return extension;
		} catch (EXPlanTypeUnknown e) {
			throw new RuntimeException(e); //TODO handle this case
		}
	}

	/**
	 * Any mode other than read-only counts as write mode, so with assertions disabled an
	 * uninitialized object reports true.
	 */
	public boolean isInWriteMode() {
        assert accessingMode != MODE_UNINITIALIZED : "setAccessingMode() was not called";
        if (accessingMode != MODE_READONLY) {
            return true;
        } else {
            return false;
        }
    }

	public IPlan getPlan() {
		return plan;
	}

    @Override
	public String getPlanUID() {
        return planUID;
    }

    public String getProjectUID() {
        return this.projectAgent.getProjectUID();
    }

    @Override
	public String getPlanTypeID() {
        return planTypeID;
    }

    @Override
	public boolean isHistoric() {
		// A plan that has not been created yet is never historic.
		if ( plan != null && plan.isHistoricItem()) {
            return true;
        }
        return false;
    }

    /**
     * An individual version name is returned as-is, without the label extension. Otherwise a zero
     * modification count gives the initial-version label, and count 3 gives the "version" text
     * followed by " 3". A current plan with local modifications gets a parenthesized suffix. If a
     * label extension such as X exists, the result becomes "X, " followed by that label.
     */
    @Override
	public String getVersion() {
        String label = null;

        if (planDisplayParameters.getIndividualVersionName() != null) {
            label = planDisplayParameters.getIndividualVersionName();
        } else {
			// This branch dereferences plan, so it requires that the plan has been created.
			Locale locale = getTargetLocale();
			if ( plan.getModificationCount() == 0) {
				label = Messages.getString("SectionManager.2", locale); //$NON-NLS-1$
			} else {
				label = Messages.getString("SectionManager.version", locale) + " " + Integer.toString( plan.getModificationCount()); //$NON-NLS-1$ //$NON-NLS-2$
				// Relies on the project agent's section manager being a SectionManager instance.
				if ( !isHistoric() && ((SectionManager) this.projectAgent.getSectionManager()).isLocallyModified(plan.getUID())) {
					label += " (" + Messages.getString("SectionManager.5", locale) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

            // prepend the label extension of the display parameters, if defined
            String labelExtension = planDisplayParameters.calculateLabelExtension(getProjectUID());
            if (labelExtension != null) {
                if (label == null || label.length() == 0) {
                    label = labelExtension;
                } else {
                    label = labelExtension + ", " + label; //$NON-NLS-1$
                }
            }
        }
        return label;
    }

    @Override
	public Integer getVersionInteger() {

        // Only historic versions report a number; the current version yields null.
        if (isHistoric()) {
			return plan.getModificationCount();
        }
        return null;
    }

	public PlanDisplayParameters getPlanDisplayParameters() {
		return planDisplayParameters;
	}

    @Override
	public Boolean isCurrentVersion() {
        // Current only if the plan itself is not historic and the display parameters also mark it
        // as the current version.
        return Boolean.valueOf(!isHistoric() && planDisplayParameters.isCurrentVersion());
    }

    @Override
	public String getFullQualifiedPlanNamePath() {
		return getPathName();
	}
	
    @Override
	public String getFullQualifiedPlanNameName() {
		// Null until a new plan has actually been created.
		if ( plan == null) {
			return null;
		}
		return plan.getPlanName();
	}

    @Override
	public String getCreator() {
		if ( plan == null) {
            return null;
        }
		return FrameDataHelper.getCreator(plan);
    }

    @Override
	public Date getCreationDate() {
		if ( plan != null) {
			return FrameDataHelper.getCreationDate(plan);
        }
        return null;
    }

    @Override
	public String getModifier() {
		if ( plan == null) {
            return null;
        }
		return FrameDataHelper.getLastEditor(plan);
    }

    @Override
	public Date getModificationDate() {
		if ( plan != null) {
			return FrameDataHelper.getLastEditDate(plan);
        }
        return null;
    }

    @Override
	public String getProjectName() {
        return this.projectAgent.getProjectMetaDataManager().getProject().getName();
    }

    @Override
	public String getCopyrightNotice() {
        return this.projectAgent.getProjectMetaDataManager().getProject().getCopyRight();
    }

    @Override
	public IImageDataProvider getLogo() {
		ImageDescriptor imageDescriptor = this.projectAgent.getProjectLogo();
		IImageDataProvider imageDataProvider;
		// No project logo gives a null provider.
		if(imageDescriptor == null) {
			imageDataProvider = null;
		} else {
			final ImageData imageData = imageDescriptor.getImageData();
			// The JPEG flag is taken from the SWT image type of the descriptor's data.
			imageDataProvider = ImageDataProviders.createImageDataProvider(new SWTImageData(imageData, imageData.type == SWT.IMAGE_JPEG, null));
		}
		return imageDataProvider;
    }

	
	/**
	 * Walks parent sections upward, skipping the topmost section because it has no parent, then
	 * prepends the project and server. Example: section A under root R, project P, server S, user
	 * U gives A/, then P/A/, then "S] /P/A/", then "U@S] /P/A/", and finally "[U@S] /P/A/",
	 * keeping the trailing separator.
	 */
	private String getPathName() {
		String path = ""; //$NON-NLS-1$
		ISection section = getParentSection();
		while (section != null) {

			ISection parentSection = this.projectAgent.getPlanAgentSectionManager().getParentSection(section);

			if (parentSection != null) {
				String sectionName = section.getSectionName();
				if (sectionName != null) {
					path = sectionName + File.separator + path;
				}
			}
			section = parentSection;
		}

		String projectName = this.projectAgent.getProjectMetaDataManager().getProject().getName();
		if (projectName != null) {
			path = projectName + File.separator + path;
		}
	
		final ServerConnection connection = PSCServices.getServiceFacade().getServerConnection(this.projectAgent.getServerID());
		if (connection != null) {
			final String serverName = connection.getServerName();
			if (serverName != null) {
				path = serverName + "] " + File.separator + path; //$NON-NLS-1$

				final String userName = connection.getUserName();
				if (userName != null) {
		            path = userName + "@" + path; //$NON-NLS-1$
				}
				path = "[" + path; //$NON-NLS-1$
			}
		}
		
		return path;
	}

	/** {@inheritDoc} */
	public Map<String, String> getDefaultElementRoles() {
		// Maps the plan UID to the plan's type ID plus UID, and each plan element holding a unique
		// element to a role naming the model element's UID. A later occurrence with the same plan
		// element UID overwrites the earlier entry. The plan must have been created.
		Collection<? extends IUniqueElementOccurrence> uniqueElementOccurrences= this.projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOccurrencesOfPlan(plan);
		// One slot is reserved for the plan entry on top of one per occurrence.
		Map<String, String> roles = new HashMap<String, String>((uniqueElementOccurrences.size()+1)*2); // Factor 2 to prevent rehashing.
		String planRole = plan.getTypeID()+" "+plan.getUID(); 
		roles.put(this.planUID, planRole);
		for (IUniqueElementOccurrence element : uniqueElementOccurrences) {
			String planElementUID = element.getPlanElementUID();
			String modelElementUID = element.getElementUID();
			String planElementRole = "com.velrevia.cockpit.uniqueelement "+ modelElementUID; //$NON-NLS-1$
			roles.put(planElementUID, planElementRole);
		}
		return roles;
	}


	
    /**
     * The single-argument constructor keeps only the cause's message, not the cause itself.
     */
    public static class EXPlanContentNotAvailableException extends Exception {
        public EXPlanContentNotAvailableException(Throwable arg0) {
            super(arg0.getMessage());
        }

        public EXPlanContentNotAvailableException(String arg0, Throwable arg1) {
            super(arg0, arg1);
        }
    }

    /** {@inheritDoc} */
    public String getPlanName() {
		// Before the plan exists, its UID stands in for the name.
		if ( plan == null ) {
			return planUID;
    	} else {
    		return plan.getPlanName();
    	}
	}

	/** {@inheritDoc} */
	public RestrictionClass getRestrictionClass() {
		// No restriction class applies to opened plans.
		return RESTRICTIONS_NONE;
	}

	public Locale getTargetLocale() {
		// The project's language setting is turned into the Locale used for the version labels.
		return new Locale(this.projectAgent.getProjectMetaDataManager().getProject().getLanguage());
	}

}
