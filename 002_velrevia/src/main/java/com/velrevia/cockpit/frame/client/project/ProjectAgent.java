/*
 * Holds the client-side state of one project whose files live under a root folder. The project's
 * identity (server ID, project UID and name) is kept in a properties file, while its data managers
 * are built on each open and torn down on each close. Opening logs in or checks the offline
 * licence, then builds the managers. It runs them through before-permission, after-permission and
 * finish phases inside a bootstrap runnable, retrying when the server asks. It then activates the
 * repository interface, starts asynchronous update processing and notifies open listeners. Closing
 * undoes these steps in reverse, and many getters expose the same manager under different
 * interface types.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.datamanager.AtomicModificationDataAccessor;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IModuleStakeholderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListenerManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesProviderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileTransactionManagerInitialisationFailed;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dnd.DNDManager;
import com.velrevia.cockpit.frame.client.global.gui.dnd.IDNDManager;
import com.velrevia.cockpit.frame.client.global.gui.dnd.IModuleDNDManager;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.ILocalClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.project.core.ChildRelationsManager;
import com.velrevia.cockpit.frame.client.project.core.CommitMgr;
import com.velrevia.cockpit.frame.client.project.core.IChildRelationsManager;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategoriesManager;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FilesManager;
import com.velrevia.cockpit.frame.client.project.core.files.IFilesManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataAttributeTypesProviderMgr;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.DataTypeImage;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.IFrameLinkManager;
import com.velrevia.cockpit.frame.client.project.core.links.LinkManager;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockManager;
import com.velrevia.cockpit.frame.client.project.core.locking.LockMgr;
import com.velrevia.cockpit.frame.client.project.core.permissions.ProjectPermissionChecker;
import com.velrevia.cockpit.frame.client.project.core.permissions.ProjectPermissionModificationModel;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportOutputTemplatesManager;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateFoldersManager;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplatesManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.ISectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.SectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ExRetryProjectOpen;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderManager;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementMgr;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.UniqueElementRelationshipMgr;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.UserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.datainterchange.FrameImportExportManager;
import com.velrevia.cockpit.frame.client.project.datainterchange.IFrameExportDataProvider;
import com.velrevia.cockpit.frame.client.project.datainterchange.IFrameImporter;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.DocGenerationAction;
import com.velrevia.cockpit.frame.client.project.editors.EditorsListSelectionDialog;
import com.velrevia.cockpit.frame.client.project.exceptions.EXApplicationOfAsynchronousUpdatesHungUp;
import com.velrevia.cockpit.frame.client.project.modules.IModuleLinkManager;
import com.velrevia.cockpit.frame.client.project.modules.IModuleLockManager;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IModuleSectionManager;
import com.velrevia.cockpit.frame.client.project.modules.IModuleServerProxy;
import com.velrevia.cockpit.frame.client.project.modules.IModuleUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.modules.IPermissionChecker;
import com.velrevia.cockpit.frame.client.project.modules.IPermissionModificationAgent;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.client.project.modules.IUniqueElementHighlightRequest;
import com.velrevia.cockpit.frame.client.project.modules.ModuleController;
import com.velrevia.cockpit.frame.client.project.modules.ModuleDataManager;
import com.velrevia.cockpit.frame.client.project.offlinemode.IOfflineModeManager;
import com.velrevia.cockpit.frame.client.project.offlinemode.OfflineModeManager;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineDataNotAvailable;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentLinkManager;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentModuleController;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentSectionManager;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.planimportexport.PlanImporterExporterManager;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.IModulePlanEditorManager;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorManager;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanElementsHighlighter;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;
import com.velrevia.cockpit.frame.client.project.propertychanges.PropertyChangesManager;
import com.velrevia.cockpit.frame.client.project.sequences.IFrameSequencerManager;
import com.velrevia.cockpit.frame.client.project.sequences.ISequencerManager;
import com.velrevia.cockpit.frame.client.project.sequences.SequencerManager;
import com.velrevia.cockpit.frame.client.project.settings.global.ConfigurationManager;
import com.velrevia.cockpit.frame.client.project.settings.global.IConfigurationManager;
import com.velrevia.cockpit.frame.client.project.settings.local.ProjectSettingsStore;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXPendingAsynchronousUpdates;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXProjectDoesNotExist;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.frontend.definition.lib.ui.editor.repository.RepositoryEditorFactory;
import com.velrevia.lib.eclipse.uiframework.editors.EditorInput;
import com.velrevia.lib.eclipse.uiframework.editors.repository.RepositoryEditor;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.files.PropertiesFile;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.repository.clientadapter.implementation.adapter.IRepositoryPlatformController;
import com.velrevia.repository.clientadapter.implementation.adapter.PlatformAdapterInterface;
import com.velrevia.repository.clientadapter.implementation.adapter.PlatformAdapterWorkstation;
import com.velrevia.repository.clientadapter.implementation.adapter.infolink.PlatformAdapterModuleInfoLink;
import com.velrevia.repository.clientadapter.implementation.adapter.modelelement.PlatformAdapterModuleModelElement;
import com.velrevia.repository.clientadapter.implementation.adapter.modules.PlatformAdapterModuleModules;
import com.velrevia.repository.clientadapter.implementation.adapter.plan.PlatformAdapterModulePlan;
import com.velrevia.repository.clientadapter.implementation.adapter.project.PlatformAdapterModuleProject;
import com.velrevia.repository.clientadapter.implementation.adapter.reporttemplates.PlatformAdapterModuleReportTemplates;
import com.velrevia.repository.clientadapter.implementation.adapter.section.PlatformAdapterModuleSection;
import com.velrevia.repository.clientadapter.implementation.adapter.stakeholder.PlatformAdapterModuleStakeholder;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterModuleManager;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.cockpit.interFace.declaration.frame.plan.COTIDsPlan;
import com.velrevia.repository.interFace.chassis.exceptions.EXCouldNotLoadAllDependentModuleTypes;
import com.velrevia.repository.interFace.chassis.exceptions.EXCouldNotLoadRootModuleType;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRO;
import com.velrevia.repository.interFace.manager.EXRepositoryInterfaceNotFound;
import com.velrevia.repository.interFace.plugin.extensions.IRepositoryChassisClient;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeRegistration;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.eclipse.ProgressDisplayToJFaceProgressMonitorAdapter;
import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.IPermissionsChangeListener;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The isOpened and isClosing flags and many manager fields are shared by open, close and the
 * getters. Those manager fields stay null until constructInternalStructure runs and go back to
 * null in destroyInternalStructure. The metadata manager, permission checker and the final fields
 * survive across open/close cycles.
 */
public class ProjectAgent implements IFrameProjectAgent, IFrameDataManagerAdministrator, IAdaptable {

    private static final ILogger logger = Logger.getLogger(ProjectAgent.class);

    /**
     * processDashboardReport runs the first report template whose name contains this text, for
     * example a template named "Status [Dashboard]".
     */
    public static final String AUTOEXEC_REPORT_NAME_INFIX = "[Dashboard]";

    /**
     * Stored directly in the project root; holds the three keys below and is rewritten whenever
     * the project name changes.
     */
    public final static String PROPERTIES_FILE_NAME = "project.properties";

    // sub folder names are compared by identity in getProjectSubFolder
    public static final String PROJECT_SUBFOLDER_LOCKS_DB = new String("locksdb");

    /**
     * Holds the atomic modification data opened by constructInternalStructure; it is deleted and
     * recreated when a retried open asks to discard local modifications.
     */
    public static final String PROJECT_SUBFOLDER_MOD = new String("mod");

    /**
     * Deleted together with the mod folder when local modifications are discarded during a retried
     * open.
     */
    public static final String PROJECT_SUBFOLDER_FILES = new String("files");


    /**
     * Property keys written by writeProperties and read back by recreateProjectAgent; these three
     * values are all the properties file holds.
     */
    private static final String SERVER_ID = "serverID";
    private static final String PROJECT_UID = "projectUID";
    private static final String PROJECT_NAME = "projectName";

    /**
     * Static and so shared by every agent in the JVM; it is informed after each successful open
     * and copied before iteration so listeners can run without touching the live set.
     */
    private static final Set<IProjectOpenListener> projectOpenListeners = new HashSet<>();

    private final File projectRoot;
    private final PropertiesFile propertiesFile;

    /**
     * Replaced on every constructInternalStructure and destructed in destroyInternalStructure; the
     * bootstrap runnable of each open attempt is executed through it.
     */
    private AtomicModificationDataAccessor atomicModificationDataAccessor;

    /**
     * Cleared by destroyInternalStructure, so a close listener stays registered for a single
     * open/close cycle only. Entries are equal when they wrap the same listener instance, whatever
     * their priority.
     */
    private final Set<ProjectCloseListenerWithPriority> projectCloseListeners = new HashSet<>();

    /**
     * Set to true inside the bootstrap runnable after the after-permission phase, and before the
     * finish phase, so managers finishing initialization already see an open project; reset on
     * failed open and on close.
     */
    private boolean isOpened = false;
    /**
     * Guards close against re-entry and makes isOpenAndNotClosing report false while a close is
     * running.
     */
    private boolean isClosing = false;

    /**
     * Cache from data type ID to the manager that handles it, filled lazily by getDataManager and
     * emptied on every construct and destroy.
     */
    private final Map<String, IFrameDataManager> dataManagers = new HashMap<>();

    private final String serverID;
    private final String projectUID;
    /**
     * Not final because projectNameChanged replaces it; every change is persisted through
     * writeProperties.
     */
    private String projectName;

    private final ModelTransactionManager modelTransactionManager;

    /**
     * Every access synchronizes on the list itself, and getCommitVersionUIDs hands out only
     * copies.
     */
    private final List<String> commitVersionUIDs;

    final private PropertyChangesManager propertyChangesManager;
    private final IOfflineModeManager offlineModeManager;

    /**
     * Created eagerly so getProject and getLanguage have an object before the first open;
     * constructInternalStructure replaces it with a fresh instance each time.
     */
    private ProjectMetaDataManager metaDataManager = new ProjectMetaDataManager();

    /**
     * Registered on userData after each successful open and removed again on close or before a
     * reopen, so one agent holds at most one live registration.
     */
    private IPermissionsChangeListener permissionChangeListener;

    /**
     * Non-null while a batch of permission changes is queued on the display thread; all accesses
     * happen while holding the agent's monitor.
     */
    private PermissionChangePropagator permissionChangePropagator = null;

    /**
     * May stay null when user data could not be fetched; code that touches it checks for null
     * first.
     */
    private EOUserAndGroupAndPermissions userData;

    private ModuleController moduleController;
    private SectionManager sectionMgr;
    private UniqueElementMgr uniqueElementMgr;
    private StakeholderManager stakeholderManager;
    private UniqueElementRelationshipMgr uniqueElementRelationshipMgr;
    private IFrameServerProxy serverProxy;
    private CommitMgr commitMgr;
    private DocGeneratorManager docGeneratorManager;
    private LockMgr lockMgr;
    private LinkManager linkMgr;
    private ILOLinkAccessFacade uniqueElementLinkFacade;

    private FilesManager filesManager;

    private ProjectPermissionChecker permissionChecker;
    private ProjectPermissionModificationModel permissionModificationModel;

    private PlanAgentManager planAgentManager;
    private PlanEditorManager planEditorManager;
    private FrameImportExportManager importExportManager;
    private PlanImporterExporterManager planImporterExporterManager;

    private ReportTemplateFoldersManager reportTemplatesFolderManager;
    private ReportTemplatesManager reportTemplatesManager;
    private ReportOutputTemplatesManager reportOutputtemplatesManager;

    private IChildRelationsManager childRelationsManager;
    private SequencerManager sequencerManager;

    private DNDManager dndManager;
    /**
     * Created lazily by getModificationRootItem and dropped by destroyInternalStructure, so each
     * open cycle gets a new root item.
     */
    private ModificationRootItem modificationRootItem;

    private FrameLinkManager frameLinkMgr;

    private ProjectSettingsStore localSettingsStore;
    private UserDefinedAttributeTypesManager userDefinedAttributeTypesManager;
    private FrameDataAttributeTypesProviderMgr frameDataAttributeTypesProviderMgr;
    private ObjectTypeCategoriesManager objectTypeCategoriesManager;

    private IConfigurationManager configurationManager;
    private IRepositoryTypeManagerRO repositoryTypeManager;
    private IRepositoryInterfaceRO repositoryInterface;

    /**
     * Created by installRepositoryInterface during each open and set back to null by
     * uninstallRepositoryInterface on close.
     */
    private CockpitController cockpitController;
    /**
     * Set only between activateRepositoryInterface and deactivateRepositoryInterface; the
     * repository ID mapping methods at the end of the class go through it.
     */
    private IRepositoryPlatformController repositoryPlattformController;

    /**
     * Rebuilds an agent from an existing project folder by reading its properties file. A missing
     * name becomes "Unknown - " followed by the current milliseconds, for instance "Unknown -
     * 1700000000000". It uses the private constructor, so the file is not rewritten here.
     */
    public static ProjectAgent recreateProjectAgent(final File projectRoot) throws IOException {
        final PropertiesFile pFile = new PropertiesFile(projectRoot, PROPERTIES_FILE_NAME);
        final Properties projectProperties = pFile.readProperties();

        final ProjectAgent projectAgent = new ProjectAgent(projectProperties.getProperty(PROJECT_UID), projectProperties.getProperty(PROJECT_NAME, "Unknown - " + System.currentTimeMillis()), projectProperties.getProperty(SERVER_ID), //$NON-NLS-1$
                projectRoot, pFile);
        return projectAgent;
    }

    public ProjectAgent(final String projectUID, final String projectName, final String serverID, final File projectRoot) {
        // Delegates to the private constructor and then writes the properties file, so a newly
        // created project folder always gets its identity on disk.
        this(projectUID, projectName, serverID, projectRoot, new PropertiesFile(projectRoot, PROPERTIES_FILE_NAME));
        this.writeProperties();
    }

    /**
     * Builds only the parts that live across open/close cycles: the model transaction manager, the
     * commit UID list, offline mode handling and property change propagation. The asserts require
     * a non-null UID and name, a server ID the project manager knows, and an existing root
     * directory.
     */
    private ProjectAgent(final String projectUID, final String projectName, final String serverID, final File projectRoot, final PropertiesFile propertiesFile) {
        super();

        assert projectUID != null;
        assert projectName != null;
        assert ProjectMgr.getProjectMgr().isConfiguredServer(serverID);
        assert projectRoot.isDirectory();

        this.projectUID = projectUID;
        this.projectName = projectName;
        this.serverID = serverID;
        this.projectRoot = projectRoot;
        this.propertiesFile = propertiesFile;

        this.modelTransactionManager = new ModelTransactionManager(this);

        this.commitVersionUIDs = new LinkedList<>();

        // Must exist before any open, because open_PropertyEventsSuspended asks it about offline
        // mode and constructInternalStructure takes the server proxy from it.
        this.offlineModeManager = new OfflineModeManager(this, projectRoot);
        this.propertyChangesManager = new PropertyChangesManager(this);
    }

    @Override
    public ModificationRootItem getModificationRootItem() {
        // Lazy creation; the instance is bound to this agent until destroyInternalStructure clears
        // the field.
        if (this.modificationRootItem == null) {
            this.modificationRootItem = new ModificationRootItem(this);
        }
        return this.modificationRootItem;
    }

    /**
     * Writes server ID, UID and name in one save. If the file then reads back as zero length, the
     * save is repeated at most four more times, stopping at the first non-empty result. IO and
     * security failures are only logged, so callers such as the public constructor and
     * projectNameChanged never see them.
     */
    private void writeProperties() {
        try {
            final Properties projectProperties = new Properties();
            projectProperties.setProperty(SERVER_ID, this.serverID);
            projectProperties.setProperty(PROJECT_UID, this.projectUID);
            projectProperties.setProperty(PROJECT_NAME, this.projectName);

            this.saveProperties(projectProperties);
            // Each pass checks the file length on disk; a non-empty file ends the loop at once.
            for (int i = 0; i < 4; i++) {
                if (this.propertiesFile.length() == 0) {
                    this.saveProperties(projectProperties);
                } else {
                    break;
                }
            }
        } catch (final IOException e) {
            // Logged rather than rethrown; the in-memory name and IDs stay valid even if the file
            // could not be written.
            logger.error("writeProperties() - Unable to save properties file " + this.propertiesFile.getAbsolutePath(), e);
        } catch (final SecurityException e) {
            logger.error("writeProperties() - Unable to save properties file " + this.propertiesFile.getAbsolutePath(), e);
        }
    }

    private void saveProperties(final Properties projectProperties) throws IOException {
        // The stream is closed in the finally block even when Properties.store throws, and the
        // exception still reaches writeProperties.
        final FileOutputStream fileOutPutStream = new FileOutputStream(this.propertiesFile);
        try {
            projectProperties.store(fileOutPutStream, "Project Properties");
        } finally {
            fileOutPutStream.close();
        }
    }

    @Override
    public ImageDescriptor getProjectLogo() {

        // Reads the logo attribute from the project metadata and resolves its attribute type. It
        // casts the data type to DataTypeImage and lets that type turn the stored FileID into an
        // image descriptor. The casts require the logo attribute to be image-typed and to hold a
        // FileID.
        final Project project = this.getProjectMetaDataManager().getProject();
        final IAttribute logoAttribute = project.getAttribute(ProjectAttributeTypeProvider.ATTRID_LOGO);
        final IAttributeType attributeType = project.getAttributeType(logoAttribute.getAttributeTypeID());
        final DataTypeImage dataType = (DataTypeImage) attributeType.getDataType();
        return dataType.getImageDescriptor((FileID) logoAttribute.getAttributeValue());
    }

    @Override
    public void openWithProgressbar(final boolean forceOpen, final boolean triggerUserOnOpenActions, final IWorkbenchPage currentPage) throws LoginCanceledException, ServerNotAvailableException,
            UnknownServerException, EXServerException, InterruptedException, ExProjectOpenAbortWithMessage {

        // Same as open but with showProgressDialog set to true, so the work runs under a modal
        // progress dialog.
        this.open(forceOpen, triggerUserOnOpenActions, currentPage, true);
    }

    @Override
    public boolean open(final boolean forceOpen, final boolean triggerUserOnOpenActions, final IWorkbenchPage currentPage) throws LoginCanceledException, ServerNotAvailableException,
            UnknownServerException, EXServerException, ExProjectOpenAbortWithMessage {
        return this.open(forceOpen, triggerUserOnOpenActions, currentPage, false);
    }

    /**
     * Runs the real open either under a ProgressMonitorDialog or with a dummy monitor, and records
     * any failure in openException. On any failure it marks the project closed and destroys the
     * half-built structure, then rethrows the failure as its declared checked type. Failures of
     * any other type are only logged, and false is returned.
     */
    private boolean open(final boolean forceOpen, final boolean triggerUserOnOpenActions, final IWorkbenchPage currentPage, final boolean showProgressDialog) throws LoginCanceledException,
            ServerNotAvailableException, UnknownServerException, EXServerException, ExProjectOpenAbortWithMessage {
        // Without a workbench page the progress dialog gets a null parent shell.
        final Shell shell = ((currentPage == null) ? null : currentPage.getWorkbenchWindow().getShell());

        Throwable openException = null;
        if (showProgressDialog) {
            // IRunnableWithProgress.run may only throw InvocationTargetException and
            // InterruptedException, so each checked open exception is wrapped and unwrapped again
            // below.
            final IRunnableWithProgress runnable = new IRunnableWithProgress() {
                /*
                 * (non-Javadoc)
                 *
                 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
                 */
                @Override
                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    try {
                        ProjectAgent.this.open(monitor, forceOpen, triggerUserOnOpenActions, currentPage);
                    } catch (final LoginCanceledException lce) {
                        throw new InvocationTargetException(lce);
                    } catch (final ServerNotAvailableException e) {
                        throw new InvocationTargetException(e);
                    } catch (final UnknownServerException e) {
                        throw new InvocationTargetException(e);
                    } catch (final EXServerException e) {
                        throw new InvocationTargetException(e);
                    } catch (final ExProjectOpenAbortWithMessage e) {
                        throw new InvocationTargetException(e);
                    }
                }
            };
            final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell);
            progressDialog.setOpenOnRun(true);
            try {
                // fork=false runs the runnable in the calling UI thread, and cancelable=false
                // offers no cancel button.
                progressDialog.run(false, false, runnable);
            } catch (final InvocationTargetException ite) {
                // The wrapped open exception is unwrapped here so it can be rethrown with its own
                // type below.
                openException = ite.getTargetException();
            } catch (final InterruptedException e) {
                logger.error("Although cancellation is neither enabled nor implemented a InterruptedException occured:", e);
            }
            progressDialog.getProgressMonitor().done();
        } else {
            // The dummy progress display makes the open run without any visible progress.
            final IProgressMonitor monitor = new ProgressDisplayToJFaceProgressMonitorAdapter(IProgressDisplay.DUMMY);
            try {
                this.open(monitor, forceOpen, triggerUserOnOpenActions, currentPage);
            } catch (final LoginCanceledException lce) {
                openException = lce;
            } catch (final ServerNotAvailableException e) {
                openException = e;
            } catch (final UnknownServerException e) {
                openException = e;
            } catch (final EXServerException e) {
                openException = e;
            } catch (final ExProjectOpenAbortWithMessage e) {
                openException = e;
            } catch (final RuntimeException e) {
                openException = e;
            } catch (final Error e) {
                openException = e;
            }
        }

        // Cleanup happens for every recorded failure, including runtime ones, before deciding what
        // to rethrow.
        if (openException != null) {
            this.isOpened = false;
            this.destroyInternalStructure();
        }

        // Checked exceptions are rethrown in a fixed order of checks; only one exception is ever
        // recorded, so at most one of them fires.
        if (openException instanceof LoginCanceledException) {
            throw (LoginCanceledException) openException;
        }
        if (openException instanceof ServerNotAvailableException) {
            throw (ServerNotAvailableException) openException;
        }
        if (openException instanceof UnknownServerException) {
            throw (UnknownServerException) openException;
        }
        if (openException instanceof EXServerException) {
            throw (EXServerException) openException;
        }
        if (openException instanceof ExProjectOpenAbortWithMessage) {
            throw (ExProjectOpenAbortWithMessage) openException;
        }
        // Anything that is not one of the declared checked types ends here: it is logged, and the
        // method returns false because isOpened was reset above.
        if (openException != null) {
            logger.error("Project could not be opened due to runtime exception", openException);
        }
        return this.isOpened;
    }

    /**
     * A second open on an already open agent trips the assertion when assertions are enabled and
     * is otherwise logged and ignored. The core open runs with property event propagation
     * suspended. User on-open actions run only after that suspended block has returned.
     */
    private void open(final IProgressMonitor monitor, final boolean forceOpen, final boolean triggerUserOnOpenActions, final IWorkbenchPage currentPage) throws LoginCanceledException,
            ServerNotAvailableException, UnknownServerException, EXServerException, ExProjectOpenAbortWithMessage {
        assert monitor != null;

        if (this.isOpened()) {
            assert false;
            logger.error("tried to open project " + this.projectName + " twice.");
            return;
        }

        // open the project while property event propagation is suspended
        this.propertyChangesManager.doOpenProjectWithSuspendedPropertyEventPropagation(new PropertyChangesManager.IProjectOpenRunnable() {
            @Override
            public void run() throws LoginCanceledException, ServerNotAvailableException, UnknownServerException, EXServerException, ExProjectOpenAbortWithMessage {
                ProjectAgent.this.open_PropertyEventsSuspended(monitor, forceOpen);
            }
        });

        // Running these after the suspended block means the dashboard report sees an opened
        // project with event propagation active again.
        if (triggerUserOnOpenActions) {
            this.triggerUserOnOpenActions(currentPage);
        }
    }

    @Override
    public void triggerUserOnOpenActions(final IWorkbenchPage currentPage) {
        // In script mode no user actions run, so no dashboard report is generated.
        if (!ProjectMgr.getProjectMgr().isInScriptMode()) {
            // open Dashboard
            this.processDashboardReport(currentPage);
        }
    }

    /**
     * Scans the report templates in the order reportTemplatesManager returns them and takes the
     * first whose name contains the dashboard infix; templates without a name are skipped. For
     * templates named "Weekly" and "Status [Dashboard]", the second is run. syncExec runs the
     * action on the display thread and blocks the caller until it finishes.
     */
    private void processDashboardReport(final IWorkbenchPage currentPage) {
        IReportTemplate autoExecReportTemplate = null;
        for (final IAttributeOwner data : this.reportTemplatesManager.getData()) {
            if (data instanceof IReportTemplate) {
                final IReportTemplate reportTemplate = (IReportTemplate) data;
                final String templateName = reportTemplate.getName();
                if (templateName != null && templateName.contains(AUTOEXEC_REPORT_NAME_INFIX)) {
                    autoExecReportTemplate = reportTemplate;
                    break;
                }
            }
        }

        if (autoExecReportTemplate != null) {
            final DocGenerationAction docGenerationAction = new DocGenerationAction(autoExecReportTemplate, currentPage);
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    docGenerationAction.run();
                }
            });
        }
    }

    /**
     * Performs the open with property events suspended. It checks the offline licence or forces a
     * login, then builds the internal structure. It then runs bootstrap attempts until one ends
     * without a retry request. Afterwards it wires the permission listener, activates the
     * repository interface, starts asynchronous updates, fires a model refresh and informs the
     * static open listeners.
     */
    private void open_PropertyEventsSuspended(final IProgressMonitor monitor, final boolean forceOpen) throws LoginCanceledException, ServerNotAvailableException, UnknownServerException, EXServerException,
            ExProjectOpenAbortWithMessage {
        final IProjectManagerServerProxy projectManagerServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(this.serverID);

        // Offline opening is allowed only with a full product licence; without one the open aborts
        // before any structure is built.
        if (this.offlineModeManager.isInOfflineMode()) {
            final ILocalClientProductLicenseManager localProductLicenseManager = projectManagerServerProxy.getLocalProductLicenseManager();
            if (!localProductLicenseManager.hasProductLicense(ClientProductLicenseTypes.FULL_LICENSE)) {
                throw new ExProjectOpenAbortWithMessage(Messages.getString("ProjectAgent.Error_while_opening_the_project_21"), Messages.getString("ProjectAgent.ErrorOpening.OfflineMode.MissingLicense"));
            }
        } else {
            // When online, a login is forced before any data manager is created.
            projectManagerServerProxy.forceLogin();
        }

        try {
            this.constructInternalStructure();
        } catch (final EXCorruptProjectData e1) {
            this.destroyInternalStructure();
            throw ProjectAgent.createCorruptProjectDataAbortException(e1);
        }

        // The bootstrap runnable cannot throw checked exceptions, so each kind it catches is
        // stored in a one-element array and rethrown after the runnable returns.
        final EXCorruptProjectData[] exCorruptProjectData = new EXCorruptProjectData[1];
        final ServerNotAvailableException[] serverNotAvailableException = new ServerNotAvailableException[1];
        final LoginCanceledException[] loginCanceledException = new LoginCanceledException[1];
        final EXServerException[] exServerException = new EXServerException[1];
        final UnknownServerException[] unknownServerException = new UnknownServerException[1];
        final ExProjectOpenAbortWithMessage[] projectOpenAbortWithMessage = new ExProjectOpenAbortWithMessage[1];

        boolean attemptOpen = true;

        // The loop repeats only when an attempt ended with ExRetryProjectOpen; any other recorded
        // exception is thrown, which leaves the loop, and a clean attempt sets attemptOpen to
        // false.
        while (attemptOpen) {
            // Created fresh per attempt so that a retry request from an earlier attempt is not
            // seen again.
            final ExRetryProjectOpen[] exRetryProjectOpen = new ExRetryProjectOpen[1];

            this.atomicModificationDataAccessor.executeModificationBootstrapRunnable(new AtomicModificationDataAccessor.BootstrapRunnable() {
                @Override
                public void run() {
                    try {
                        // The delay machinery is initialized before initialize fetches server
                        // data, and startAsynchronousUpdateProcessing is called only after the
                        // whole open has succeeded.
                        ProjectAgent.this.commitMgr.initializeAsynchronousUpdateDelayMachinery();

                        ServerDataContainer serverDataContainer;
                        try {
                            // initialize may also update the project name from the server
                            // metadata; a null container means invalid data and aborts the open
                            // with a message.
                            serverDataContainer = ProjectAgent.this.initialize();
                            if (serverDataContainer == null) {
                                throw new ExProjectOpenAbortWithMessage(Messages.getString("ProjectAgent.Error_while_opening_the_project_21"), Messages.getString("ProjectAgent.Project_data_is_invalid"));
                            }

                            ProjectAgent.this.installRepositoryInterface(serverDataContainer); // after initialization
                        } catch (final EXProjectDoesNotExist e) {
                            throw new ExProjectOpenAbortWithMessage(Messages.getString("ProjectAgent.Error_while_opening_the_project_21"), Messages.getString("ProjectAgent.Project_has_been_deleted_from_the_server._22"), e);
                        } catch (final EXOfflineDataNotAvailable eODNA) {
                            throw new ExProjectOpenAbortWithMessage(Messages.getString("ProjectAgent.Error_while_opening_the_project_21"), Messages.getString("ProjectAgent.ErrorOpening.OfflineData"), eODNA);
                        }

                        // Any non-null availability state aborts the open, and the state text is
                        // appended to the dialog message.
                        final String availabilty = ProjectAgent.this.serverProxy.getAvailabilityState();
                        if (availabilty != null) {
                            throw new ExProjectOpenAbortWithMessage(Messages.getString("ProjectAgent.project_not_available"), Messages.getString("ProjectAgent.not_available_reason") + availabilty);
                        }

                        final List<? extends IFrameDataManager> frameDatamanagers = ProjectAgent.this.getDataManagers();
                        final JFaceProgressMonitorToProgressDisplayAdapter pDisplay = new JFaceProgressMonitorToProgressDisplayAdapter(monitor);

                        // Sizes the progress bar for three passes over the managers plus slack.
                        // With the 15 managers of getDataManagers this gives 48, and the task
                        // total is 49. The three loops report 15, 15 and 14 steps, because the
                        // link manager is not counted in the last pass.
                        final int nrOfManager = 3 * (frameDatamanagers.size() + 1);
                        pDisplay.beginQuantifiedTask(Messages.getString("ProjectAgent.open_project") + "\"" + ProjectAgent.this.projectName + "\"", nrOfManager + 1, false);
                        int currentmanager = 0;

                        // First pass: every manager initializes from the server container before
                        // the permission check below runs.
                        for (final IFrameDataManager manager : frameDatamanagers) {
                            currentmanager++;
                            pDisplay.reportQuantifiedProgress(currentmanager, manager.getLocalizedManagerName());

                            manager.initializeBeforePermissionsCheck(ProjectAgent.this, serverDataContainer);
                        }

                        // The open continues when the user has the openProject permission, is an
                        // admin, or forceOpen is set. A non-admin without the permission and with
                        // forceOpen false gets the insufficient-permissions abort.
                        if (!ProjectAgent.this.permissionChecker.hasPermission("openProject", null, ProjectAgent.this, true)
                                && !ProjectAgent.this.permissionChecker.isAdmin() && !forceOpen) {
                            throw new ExProjectOpenAbortWithMessage(Messages.getString("ProjectAgent.Error_while_opening_the_project_27"),
                                    Messages.getString("ProjectAgent.Could_not_open_the_project_due_to_insufficient_permissions._28"));
                        }

                        // Second pass, run only once the permission check has passed, with the
                        // same container and the same manager order.
                        for (final IFrameDataManager manager : frameDatamanagers) {
                            currentmanager++;
                            pDisplay.reportQuantifiedProgress(currentmanager, manager.getLocalizedManagerName());
                            manager.initializeAfterPermissionsCheck(ProjectAgent.this, serverDataContainer);
                        }

                        // Set before the finish pass, so managers that check isOpened during
                        // finishInitialization see true.
                        ProjectAgent.this.isOpened = true;

                        /*
                         * the link manager is finished first; the loop below skips it
                         */
                        ProjectAgent.this.linkMgr.finishInitialization(ProjectAgent.this, serverDataContainer);

                        for (final IFrameDataManager manager : frameDatamanagers) {
                            if (!(manager instanceof LinkManager)) {
                                currentmanager++;
                                pDisplay.reportQuantifiedProgress(currentmanager, manager.getLocalizedManagerName());

                                manager.finishInitialization(ProjectAgent.this, serverDataContainer);
                            }
                        }
                    } catch (final ExRetryProjectOpen e) {
                        exRetryProjectOpen[0] = e;
                    } catch (final EXCorruptProjectData e) {
                        exCorruptProjectData[0] = e;
                    } catch (final ServerNotAvailableException e) {
                        serverNotAvailableException[0] = e;
                    } catch (final LoginCanceledException e) {
                        loginCanceledException[0] = e;
                    } catch (final EXServerException e) {
                        exServerException[0] = e;
                    } catch (final UnknownServerException e) {
                        unknownServerException[0] = e;
                    } catch (final ExProjectOpenAbortWithMessage e) {
                        projectOpenAbortWithMessage[0] = e;
                    }
                }
            });

            // Without a retry request, the first recorded exception is thrown in the order below;
            // corrupt data is turned into an abort-with-message first.
            if ((exRetryProjectOpen[0] == null)) {
                if (exCorruptProjectData[0] != null) {
                    throw ProjectAgent.createCorruptProjectDataAbortException(exCorruptProjectData[0]);
                }
                if (serverNotAvailableException[0] != null) {
                    throw serverNotAvailableException[0];
                }
                if (loginCanceledException[0] != null) {
                    throw loginCanceledException[0];
                }
                if (exServerException[0] != null) {
                    throw exServerException[0];
                }
                if (unknownServerException[0] != null) {
                    throw unknownServerException[0];
                }
                if (projectOpenAbortWithMessage[0] != null) {
                    throw projectOpenAbortWithMessage[0];
                }
                attemptOpen = false;
            } else {
                // The retry request says what to clean up. DiscardLocalModifications destroys the
                // structure, deletes the mod and files folders, rebuilds the structure and
                // releases all locks. Any other cleanup action simply loops into a new attempt
                // with the existing structure.
                final ExRetryProjectOpen.CleanupActionBeforeNextOpenAttempt cleanupActionBeforeNextOpenAttempt = exRetryProjectOpen[0].doDiscardChangesBeforeAttemptingRetry();
                if (cleanupActionBeforeNextOpenAttempt == ExRetryProjectOpen.CleanupActionBeforeNextOpenAttempt.DiscardLocalModifications) {
                    try {
                        this.discardLocalModificationsAndRecreateInternalStructure();
                    } catch (final EXCorruptProjectData e) {
                        throw ProjectAgent.createDiscardLocalModificationsAndRecreateInternalStructureAbortException(e);
                    } catch (final JvmExternalResourceInteractionException e) {
                        throw ProjectAgent.createDiscardLocalModificationsAndRecreateInternalStructureAbortException(e);
                    }
                }
            }
        }

        // The highlighter is constructed with this agent and is not kept in a field here.
        new PlanElementsHighlighter(this);

        if (this.permissionChangeListener != null && this.userData != null) {
            // clean up the listener of a previous run
            this.userData.removePermissionsChangeListener(this.permissionChangeListener);
        }

        // Fetched without forcing a login. It is null when the server is unavailable, reports an
        // error or the login is cancelled, and in that case no permission listener is registered.
        this.userData = this.getUserData(false);
        this.permissionChangeListener = new IPermissionsChangeListener() {
            @Override
            public void permissionAdded(final EOPermission addedPermission) {
                ProjectAgent.this.propagateAddedPermission(addedPermission);
            }

            @Override
            public void permissionsRemoved(final EOPermission removedPermission) {
                ProjectAgent.this.propagateRemovedPermission(removedPermission);
            }
        };
        if (this.userData != null) {
            this.userData.addPermissionsChangeListener(this.permissionChangeListener);
        }

        // Activation happens only after the bootstrap loop has succeeded, because it needs the
        // cockpit controller installed during initialization.
        this.activateRepositoryInterface();

        // Asynchronous server updates start being applied only now, after every manager has
        // finished initialization.
        this.commitMgr.startAsynchronousUpdateProcessing();
        this.getPropertyChangesProviderManager().modelRefreshed(new PropertyChanges<IProjectAgent>(null, this, null), IProjectAgent.class);

        // Open listeners are informed last, once the repository interface is active and updates
        // are running.
        informProjectOpenListeners(this);
    }

    /**
     * Builds the abort used when discarding local modifications fails during a retried open; the
     * cause's localized message is appended to the dialog text.
     */
    private static ExProjectOpenAbortWithMessage createDiscardLocalModificationsAndRecreateInternalStructureAbortException(final Exception e) {
        return new ExProjectOpenAbortWithMessage(Messages.getString("ProjectAgent.UnableToDiscardObsoleteSucessfullyCommitedModifications.title"),
                Messages.getString("ProjectAgent.UnableToDiscardObsoleteSucessfullyCommitedModifications.message") + e.getLocalizedMessage(), e);
    }

    /**
     * Builds the abort for corrupt project data, appending the cause's localized message to the
     * dialog text.
     */
    private static ExProjectOpenAbortWithMessage createCorruptProjectDataAbortException(final EXCorruptProjectData e) {
        return new ExProjectOpenAbortWithMessage(Messages.getString("ProjectAgent.CorruptProjectDataAbortException.title"), Messages.getString("ProjectAgent.CorruptProjectDataAbortException.message")
                + e.getLocalizedMessage(), e);
    }

    /**
     * Synchronized on the agent because permission callbacks may arrive from other threads; the
     * change joins the batch of the queued propagator.
     */
    private synchronized void propagateAddedPermission(final EOPermission addedPermission) {
        this.enquePermissionChangePropagator();
        this.permissionChangePropagator.addedPermissions.add(addedPermission);
    }

    private synchronized void propagateRemovedPermission(final EOPermission removedPermission) {
        this.enquePermissionChangePropagator();
        this.permissionChangePropagator.removedPermissions.add(removedPermission);
    }

    /**
     * Callers hold the agent's monitor. A new propagator is created and queued on the display
     * thread only when none is pending. Adding A and then removing B before it runs yields one
     * event with added [A] and removed [B].
     */
    private void enquePermissionChangePropagator() {
        if (this.permissionChangePropagator == null) {
            this.permissionChangePropagator = new PermissionChangePropagator();
            Display.getDefault().asyncExec(this.permissionChangePropagator);
        }
    }

    /**
     * Collects permission changes until the display thread runs it, then fires them as one
     * EOPermission model refresh.
     */
    private class PermissionChangePropagator implements Runnable {
        private final Collection<EOPermission> addedPermissions = new ArrayList<>();
        private final Collection<EOPermission> removedPermissions = new ArrayList<>();

        @Override
        public void run() {
            // Clearing the field first, under the same monitor as the producers, means any change
            // arriving after this batch starts a new propagator instead of being lost.
            synchronized (ProjectAgent.this) {
                ProjectAgent.this.permissionChangePropagator = null;

                final PropertyChanges<EOPermission> changes = new PropertyChanges<>(this.addedPermissions, null, this.removedPermissions);
                ProjectAgent.this.getPropertyChangesProviderManager().modelRefreshed(changes, EOPermission.class);
            }
        }
    }

    @Override
    public void showProjectOpenAbortWithMessageDialog(final Shell shell, final ExProjectOpenAbortWithMessage poawm) {
        // Shows the abort's title and message in a modal error dialog with a single OK button.
        final MessageDialog mDialog = new MessageDialog(shell, poawm.dialogTitle, null, poawm.dialogMessage, MessageDialog.ERROR, new String[]{IDialogConstants.OK_LABEL}, 0);
        mDialog.open();
    }

    /**
     * The array order sets the order of every initialization pass and of
     * discardLocalModifications. Entries are null while the project is closed. A new fixed-size
     * list is returned on each call.
     */
    @Override
    public List<IFrameDataManager> getDataManagers() {
        final IFrameDataManager[] managers = {this.filesManager, this.userDefinedAttributeTypesManager, this.objectTypeCategoriesManager, this.stakeholderManager, this.metaDataManager, this.sectionMgr,
                this.uniqueElementMgr, this.uniqueElementRelationshipMgr, this.reportTemplatesFolderManager, this.reportTemplatesManager, this.reportOutputtemplatesManager, this.localSettingsStore,
                this.moduleController, this.linkMgr, this.docGeneratorManager};

        return Arrays.asList(managers);
    }

    @Override
    public boolean close(final Shell shell) {
        boolean closingSucceeded = false;
        if (this.isOpened && !this.isClosing) {
            this.isClosing = true;
            try {
                boolean savingEditorsSucceeded = true;
                if (shell != null) {
                    // Editors are saved with includeClose false, so saved form and plan editors
                    // are switched to view mode rather than closed here.
                    savingEditorsSucceeded = this.saveAllEditors(shell, Messages.getString("ProjectAgent.CloseProject.SaveEditors"), true, true, false);
                }
                if (savingEditorsSucceeded) {
                    boolean closingPlanEditorsSucceeded = true;
                    this.planAgentManager.closeAllPlanAgents();
                    final Collection<?> openPlans = this.planAgentManager.getAObjectForEachRelevantPlanAgent(PlanAgentManager.IControllerFitCretereon.ALL_CONTROLLER_EXTENSIONS);
                    // Success requires that no plan agent of any controller extension is still
                    // alive after closeAllPlanAgents.
                    closingPlanEditorsSucceeded = openPlans.isEmpty();
                    // A null shell closes the project even when plan agents remain.
                    if (closingPlanEditorsSucceeded || shell == null) {
                        // Deactivation must come before uninstall, because
                        // deactivateRepositoryInterface still calls the cockpit controller that
                        // uninstall sets to null.
                        this.deactivateRepositoryInterface();
                        this.uninstallRepositoryInterface();

                        // Close listeners run before the property changes manager is closed and
                        // before the structure is destroyed, so they still see all managers.
                        this.informProjectCloseListeners();
                        this.propertyChangesManager.projectClosed();
                        if (this.userData != null) {
                            this.userData.removePermissionsChangeListener(this.permissionChangeListener);
                        }
                        this.userData = null;
                        this.permissionChangeListener = null;
                        // The files manager is disposed explicitly before destroyInternalStructure
                        // drops the reference to it.
                        this.filesManager.dispose();
                        this.isOpened = false;
                        this.destroyInternalStructure();

                        closingSucceeded = true;
                    }
                }
            } finally {
                // Reset in finally so a failed or thrown close still allows a later close attempt.
                this.isClosing = false;
            }
        } else {
            closingSucceeded = true;
            this.getPropertyChangesProviderManager().modelRefreshed(new PropertyChanges<IProjectAgent>(null, this, null), IProjectAgent.class);
        }
        return closingSucceeded;
    }

    @Override
    public void addProjectCloseListener(final IProjectCloseListener projectListener) {
        // Priority 0 is the default; listeners with lower priority values are informed earlier.
        this.addProjectCloseListener(projectListener, 0);
    }

    @Override
    public void addProjectCloseListener(final IProjectCloseListener projectListener, final int priority) {
        // The set rejects the same listener instance a second time, whatever priority it was
        // given, and the assertion then fails when assertions are enabled.
        final boolean addedOne = this.projectCloseListeners.add(new ProjectCloseListenerWithPriority(projectListener, priority));
        assert addedOne;
    }

    @Override
    public void removeProjectCloseListener(final IProjectCloseListener projectListener) {
        // Matches by listener identity only, so the priority 0 passed here does not have to match
        // the priority used when adding.
        final boolean removedOne = this.projectCloseListeners.remove(new ProjectCloseListenerWithPriority(projectListener, 0));
        assert removedOne;
    }

    /**
     * Works on a sorted snapshot, so listeners run in ascending priority order: priorities 5, -1
     * and 0 are called as -1, 0, 5. The assertion checks that the live set gained no listener
     * while they ran.
     */
    private void informProjectCloseListeners() {
        final List<ProjectCloseListenerWithPriority> localListeners = new ArrayList<>(this.projectCloseListeners);
        Collections.sort(localListeners, ProjectAgent.PROJECT_CLOSE_LISTENER_PRIORITY_COMPARATOR);
        for (final ProjectCloseListenerWithPriority projectListener : localListeners) {
            projectListener.getProjectCloseListener().closeProject(this);
        }
        // addAll returns true only when the live set holds a listener missing from the snapshot,
        // that is, one added during notification.
        assert !new HashSet<>(localListeners).addAll(this.projectCloseListeners) : "No projectCloseListeners must be added during informProjectCloseListeners.";
    }

    /**
     * Pairs a close listener with its priority. equals compares listener identity and hashCode
     * uses the listener's own hash, so the priority plays no part in set membership.
     */
    private static class ProjectCloseListenerWithPriority {

        private final IProjectCloseListener projectCloseListener;
        private final int priority;

        public ProjectCloseListenerWithPriority(final IProjectCloseListener projectCloseListener, final int priority) {
            this.projectCloseListener = projectCloseListener;
            this.priority = priority;
        }

        public IProjectCloseListener getProjectCloseListener() {
            return this.projectCloseListener;
        }

        public int getPriority() {
            return this.priority;
        }

        @Override
        public int hashCode() {
            return this.projectCloseListener == null ? 0 : this.projectCloseListener.hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof ProjectCloseListenerWithPriority && this.projectCloseListener == ((ProjectCloseListenerWithPriority) obj).getProjectCloseListener()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Orders by ascending priority value, so lower values are informed first.
     */
    private static final Comparator<ProjectCloseListenerWithPriority> PROJECT_CLOSE_LISTENER_PRIORITY_COMPARATOR = new Comparator<ProjectCloseListenerWithPriority>() {

        @Override
        public int compare(final ProjectCloseListenerWithPriority o1, final ProjectCloseListenerWithPriority o2) {
            return o1.getPriority() - o2.getPriority();
        }
    };

    // after initialization
    private void installRepositoryInterface(final ServerDataContainer serverDataContainer) throws EXOfflineDataNotAvailable {
        // A new cockpit controller is created on every open, and installing it needs the server
        // container produced by initialize.
        this.cockpitController = new CockpitController(this);
        this.cockpitController.install(serverDataContainer);
    }

    @Override
    public void activateRepositoryInterface() {
        this.cockpitController.activateBegin();

        final PlatformAdapterModuleManager adapterModuleManager = this.cockpitController.getPlatformAdapterModuleManager();
        final ICollection_<IRepositoryDataTypeRegistration> dataTypeRegistrations = adapterModuleManager.getRepositoryDataTypeRegistrations();
        final IRepositoryTypeDeclaration rootModuleTypeDeclaration = adapterModuleManager.getRootRepositoryModuleTypeDeclaration();
        final ICollection_<IRepositoryModuleTypeDeclaration> dependentModuleTypeDeclarations = adapterModuleManager.getDependentRepositoryModuleTypeDeclarations();

        final PlatformAdapterWorkstation workstation = new PlatformAdapterWorkstation(this);

        try {
            this.repositoryTypeManager = IRepositoryChassisClient.REPOSITORY_CHASSIS.createRepositoryTypeManager(workstation.getRepositoryInterfaceImplementation(), dataTypeRegistrations,
                    rootModuleTypeDeclaration, dependentModuleTypeDeclarations);
        } catch (final EXCouldNotLoadRootModuleType e1) {
            throw new RuntimeException(e1);
        } catch (final EXCouldNotLoadAllDependentModuleTypes e1) {
            throw new RuntimeException(e1);
        }

        // The type manager must be set on the workstation before the workspace is created from it.
        workstation.setRepositoryTypeManager(this.repositoryTypeManager);
        this.repositoryPlattformController = workstation;

        final IRepositoryWorkspaceRO workspace = workstation.createRepositoryWorkspace();
        this.repositoryInterface = workspace.getRepositoryInterfaceRO();

        this.cockpitController.activateEnd();
    }

    @Override
    public void deactivateRepositoryInterface() {
        this.repositoryPlattformController = null;
        if (this.repositoryTypeManager != null) {
            this.repositoryTypeManager.shutdown();
        }
        this.repositoryTypeManager = null;
        this.repositoryInterface = null;
        this.cockpitController.deactivate();
    }

    private void uninstallRepositoryInterface() {
        this.cockpitController.uninstall();
        this.cockpitController = null;
    }

    @Override
    public IRepositoryInterfaceRO getRepositoryInterface() {
        return this.repositoryInterface;
    }

    /**
     * Builds a fresh set of managers for one open cycle. It clears the data manager cache and
     * opens the atomic accessor on the mod folder; a failure there becomes EXCorruptProjectData.
     * It takes the online or offline server proxy from the offline mode manager. All objects are
     * created first, and the construct/setup calls follow in a second pass, so each call can
     * receive managers that already exist.
     */
    private void constructInternalStructure() throws EXCorruptProjectData {
        this.dataManagers.clear();

        try {
            this.atomicModificationDataAccessor = new AtomicModificationDataAccessor(this.getProjectSubFolder(ProjectAgent.PROJECT_SUBFOLDER_MOD));
        } catch (final FileTransactionManagerInitialisationFailed e) {
            throw new EXCorruptProjectData(e);
        }

        // The offline mode manager decides which proxy is used, and the same proxy is passed to
        // the commit and lock managers below.
        this.serverProxy = this.offlineModeManager.getAppropriateServerProxy();
        this.metaDataManager = new ProjectMetaDataManager();
        this.planAgentManager = new PlanAgentManager();
        this.planEditorManager = new PlanEditorManager(this);
        this.moduleController = new ModuleController();

        this.sectionMgr = new SectionManager();
        this.linkMgr = new LinkManager(this);
        this.frameLinkMgr = new FrameLinkManager(this.linkMgr, this);
        this.sequencerManager = new SequencerManager(this);
        this.uniqueElementMgr = new UniqueElementMgr();
        this.stakeholderManager = new StakeholderManager();
        this.uniqueElementRelationshipMgr = new UniqueElementRelationshipMgr();
        this.commitMgr = new CommitMgr();
        this.docGeneratorManager = new DocGeneratorManager();
        this.lockMgr = new LockMgr();
        this.permissionChecker = new ProjectPermissionChecker();
        this.dndManager = new DNDManager();
        this.planImporterExporterManager = new PlanImporterExporterManager();
        this.localSettingsStore = new ProjectSettingsStore();
        this.userDefinedAttributeTypesManager = new UserDefinedAttributeTypesManager();
        this.objectTypeCategoriesManager = new ObjectTypeCategoriesManager();
        this.frameDataAttributeTypesProviderMgr = new FrameDataAttributeTypesProviderMgr(this.projectUID);
        this.permissionModificationModel = new ProjectPermissionModificationModel();
        this.filesManager = new FilesManager(this);
        this.reportTemplatesFolderManager = new ReportTemplateFoldersManager(this);
        this.reportTemplatesManager = new ReportTemplatesManager(this);
        this.reportOutputtemplatesManager = new ReportOutputTemplatesManager(this);
        this.childRelationsManager = new ChildRelationsManager(this);

        // Second pass: construct calls in this order wire managers together, for example commitMgr
        // receives the module controller, section, unique element, lock, link and stakeholder
        // managers.
        this.planAgentManager.construct(this);
        this.planEditorManager.construct(this.planAgentManager);
        this.moduleController.construct(this);
        this.frameLinkMgr.construct();
        this.sequencerManager.construct();
        this.sectionMgr.construct(this);
        this.uniqueElementMgr.construct(this);
        this.uniqueElementRelationshipMgr.construct(this);
        this.commitMgr.construct(this, this.moduleController, this.uniqueElementMgr, this.sectionMgr, this.serverProxy, this.lockMgr, this.linkMgr, this.stakeholderManager);
        this.docGeneratorManager.construct(this);
        this.lockMgr.setup(this, this.serverProxy);
        this.stakeholderManager.construct(this);
        this.permissionChecker.construct(this);
        this.permissionModificationModel.construct(this);
        this.planImporterExporterManager.construct(this.planAgentManager);
        this.userDefinedAttributeTypesManager.construct(this);
        this.objectTypeCategoriesManager.construct(this);
    }

    /**
     * Tears down one open cycle. It also copes with a structure that was only partly built or
     * already destroyed, because the managers that need destruct calls are null-checked. It clears
     * close listeners and commit UIDs and destructs the atomic accessor for this project UID. The
     * metadata manager, permission checker and the final fields are kept.
     */
    protected void destroyInternalStructure() {
        this.dataManagers.clear();
        if (this.commitMgr != null) {
            this.commitMgr.destroy();
        }

        if (this.moduleController != null) {
            this.moduleController.destruct();
        }

        this.planAgentManager = null;

        this.moduleController = null;
        this.sectionMgr = null;
        this.uniqueElementMgr = null;
        this.uniqueElementRelationshipMgr = null;
        this.commitMgr = null;
        this.docGeneratorManager = null;

        if (this.lockMgr != null) {
            this.lockMgr.destruct();
            this.lockMgr = null;
        }
        this.uniqueElementLinkFacade = null;
        this.sequencerManager = null;
        this.linkMgr = null;
        this.dndManager = null;
        this.planImporterExporterManager = null;

        this.localSettingsStore = null;
        this.configurationManager = null;
        if (this.frameLinkMgr != null) {
            this.frameLinkMgr.destruct();
        }
        this.frameLinkMgr = null;
        this.reportTemplatesFolderManager = null;
        this.reportOutputtemplatesManager = null;
        this.reportTemplatesManager = null;
        this.modificationRootItem = null;
        this.userDefinedAttributeTypesManager = null;
        this.objectTypeCategoriesManager = null;
        this.filesManager = null;
        this.childRelationsManager = null;

        // Close listeners are dropped here, so modules must register again after each open.
        this.projectCloseListeners.clear();
        this.commitVersionUIDs.clear();

        this.serverProxy = null;

        if (this.atomicModificationDataAccessor != null) {
            this.atomicModificationDataAccessor.destruct(this.projectUID);
            this.atomicModificationDataAccessor = null;
        }
    }

    @Override
    public File getProjectSettingsFile() {
        // The local settings file sits beside the properties file in the project root.
        return new File(this.getProjectRoot(), "project.localSettings");
    }

    @Override
    public PlanAgentManager getPlanAgentManager() {
        return this.planAgentManager;
    }

    @Override
    public PlanEditorManager getPlanEditorManager() {
        return this.planEditorManager;
    }

    @Override
    public IPropertyChangesListenerManager getPropertyChangesListenerManager() {
        return this.propertyChangesManager;
    }

    @Override
    public IPropertyChangesProviderManager getPropertyChangesProviderManager() {
        return this.propertyChangesManager;
    }

    @Override
    public IChildRelationsManager getChildRelationsManager() {
        return this.childRelationsManager;
    }

    @Override
    public IFrameServerProxy getFrameServerProxy() {
        // The same proxy object serves both the frame and the module interfaces; it is null while
        // the project is closed.
        return this.serverProxy;
    }

    @Override
    public IModuleServerProxy getModuleServerProxy() {
        return this.serverProxy;
    }

    public UniqueElementMgr getUniqueElementMgr() {
        return this.uniqueElementMgr;
    }

    @Override
    public IUniqueElementRelationshipManager getUniqueElementRelationshipManager() {
        return this.uniqueElementRelationshipMgr;
    }

    @Override
    public ModuleController getModuleController() {
        return this.moduleController;
    }

    @Override
    public IPlanAgentModuleController getPlanAgentModuleController() {
        return this.getModuleController();
    }

    @Override
    public CommitMgr getCommitMgr() {
        return this.commitMgr;
    }

    @Override
    public ILockManager getLockManager() {
        return this.lockMgr;
    }

    @Override
    public IOfflineModeManager getOfflineModeManager() {
        return this.offlineModeManager;
    }

    @Override
    public String getProjectUID() {
        return this.projectUID;
    }

    @Override
    public String getUID() {
        return this.getProjectUID();
    }

    @Override
    public List<String> getCommitVersionUIDs() {
        // Copied under the list's lock so callers can iterate the copy while commits add new UIDs.
        final ArrayList list;
        synchronized (this.commitVersionUIDs) {
            list = new ArrayList<>(this.commitVersionUIDs);
        }
        return list;
    }

    @Override
    public void addCommitVersionUID(final String newCommitVersionUID) {
        synchronized (this.commitVersionUIDs) {
            if (!this.commitVersionUIDs.contains(newCommitVersionUID)) {
                this.commitVersionUIDs.add(newCommitVersionUID);
            } else {
                logger.warn("Tried to add CommitVersionUID already contained in list.");
            }
        }
    }

    @Override
    public void refreshCommitVersionUIDs(final List<String> commitUIDs) {
        synchronized (this.commitVersionUIDs) {
            final ListIterator<String> itCommitUIDs = commitUIDs.listIterator();
            while (itCommitUIDs.hasNext()) {
                final String commitUID = itCommitUIDs.next();
                this.commitVersionUIDs.remove(commitUID);
            }
        }
    }

    @Override
    public String getServerID() {
        return this.serverID;
    }

    @Override
    public boolean isOpened() {
        return this.isOpened;
    }

    @Override
    public boolean isOpenAndNotClosing() {
        if (this.isOpened && !this.isClosing) {
            return true;
        }
        return false;
    }

    @Override
    public File getProjectRoot() {
        return this.projectRoot;
    }

    @Override
    public EOUserAndGroupAndPermissions getUserData(final boolean forceLogin) {
        try {
            return this.serverProxy.getUserData(forceLogin);
        } catch (final ServerNotAvailableException e) {
            final ServerConnection sc = ProjectMgr.getProjectMgr().getServerConnectionByServerID(this.serverID);
            logger.info("server " + sc.getServerName() + " not available.");
        } catch (final EXServerException e) {
            logger.error(e);
        } catch (final LoginCanceledException e) {
        }
        return null;
    }

    @Override
    public File getProjectSubFolder(final String subFolder) {
        if (subFolder != ProjectAgent.PROJECT_SUBFOLDER_LOCKS_DB && subFolder != ProjectAgent.PROJECT_SUBFOLDER_MOD && subFolder != ProjectAgent.PROJECT_SUBFOLDER_FILES) {
            assert false : "Illegal Argument";
            return null;
        }

        final File folder = new File(this.getProjectRoot(), subFolder);
        try {
            FileHelper.ensureDirectoryExistance(folder);
        } catch (final JvmExternalResourceInteractionException e) {
            logger.error(e);
        }

        return folder;
    }

    private static void informProjectOpenListeners(final IProjectAgent projectAgent) {
        // Notifies a copy of the static set; the assertion checks that the size and contents of
        // the live set did not change during notification.
        final Set<IProjectOpenListener> listeners = new HashSet<>(projectOpenListeners);
        for (final IProjectOpenListener projectOpenListener : listeners) {
            projectOpenListener.projectOpened(projectAgent);
        }
        assert projectOpenListeners.size() == listeners.size() && !listeners.addAll(projectOpenListeners) : "The Set of projectOpenListeners must not be modified during informProjectOpenListeners.";
    }

    /**
     * Fires the same IProjectAgent model refresh that open and close use, letting views update
     * their commit state.
     */
    public void fireCommitStateChange() {
        final PropertyChanges<IProjectAgent> changes = new PropertyChanges<>(null, this, null);
        this.getPropertyChangesProviderManager().modelRefreshed(changes, IProjectAgent.class);
    }

    /**
     * @param projectOpenListener may be null
     * @throws AssertionError if the listener is already registered and assertions are enabled.
     */
    public static void addProjectOpenListener(final IProjectOpenListener projectOpenListener) {
        final boolean addedOne = projectOpenListeners.add(projectOpenListener);
        assert addedOne;
    }

    /**
     * Removing a listener that is not registered fails the assertion when assertions are enabled.
     */
    public static void removeProjectOpenListener(final IProjectOpenListener projectOpenListener) {
        final boolean removedOne = projectOpenListeners.remove(projectOpenListener);
        assert removedOne;
    }

    @Override
    public void highlightElements(final IWorkbenchWindow window, final Collection<IUniqueElementHighlightRequest> uniqueElementHighlightRequests) {
        this.planEditorManager.highlightElementsOnPlanEditors(window, uniqueElementHighlightRequests);
    }

    @Override
    public IPlanAgentLinkManager getPlanAgentLinkManager() {
        // The plan agent interface is served by the same link manager that getModuleLinkManager
        // and getLinkDataManager return.
        return this.linkMgr;
    }

    @Override
    public void setUniqueElementLinkAccessFacade(final ILOLinkAccessFacade facade) {
        // Set from outside this class and cleared by destroyInternalStructure, so it must be set
        // again after each open.
        this.uniqueElementLinkFacade = facade;
    }

    @Override
    public ILOLinkAccessFacade getUniqueElementLinkFacade() {
        return this.uniqueElementLinkFacade;
    }

    @Override
    public IFrameLinkManager getLinkManager() {
        // Returns the FrameLinkManager wrapper around linkMgr, not linkMgr itself as
        // getLinkDataManager does.
        return this.frameLinkMgr;
    }

    @Override
    public ProjectPermissionModificationModel getProjectPermissionModificationModel() {
        // Normally returns the model created in constructInternalStructure. It creates one only
        // when none exists yet, and destroyInternalStructure never clears the field.
        if (this.permissionModificationModel == null) {
            this.permissionModificationModel = new ProjectPermissionModificationModel();
            this.permissionModificationModel.construct(this);

        }
        return this.permissionModificationModel;
    }

    @Override
    public IPermissionChecker getFramePermissionChecker() {
        return this.permissionChecker;
    }

    @Override
    public IPermissionChecker getModulePermissionChecker() {
        return this.permissionChecker;
    }

    @Override
    public String getPermissionOperandUID() {
        return this.getProjectUID();
    }

    @Override
    public String getPermissionOperandType() {
        // Together with the project UID this identifies the project as a permission operand.
        return "project";
    }

    public String getPermissionOperandDisplayName() {
        return this.projectName;
    }

    @Override
    public void projectNameChanged(final String newName) {
        final String oldName = this.projectName;
        this.projectName = newName;
        if (!oldName.equals(newName)) {
            this.writeProperties();
        }
    }

    public IStakeholderManager getStakeholderManager() {
        return this.stakeholderManager;
    }

    @Override
    public boolean isAssignedToElementOnPlan(final String uniqueElementUID, final String planUID) {
        return this.getUniqueElementMgr().hasOccurrencesOnPlan(uniqueElementUID, planUID);
    }

    /**
     * Lets the server proxy finish its setup and returns its container, which may be null. When
     * the server's project name differs and no local modification file exists, the name is taken
     * from the server and persisted. An error while checking for that file is rethrown as an
     * Error, which the bootstrap runnable's catches do not handle.
     */
    private ServerDataContainer initialize() throws ServerNotAvailableException, LoginCanceledException, EXServerException, UnknownServerException, EXOfflineDataNotAvailable, ExRetryProjectOpen {
        final ServerDataContainer serverDataContainer = this.serverProxy.setupAfterDataManagersAreCreated();
        if (serverDataContainer != null) {
            final EOProject projectMetaData = serverDataContainer.getMetaData();
            final String possiblyNewProjectName = Project.getProjectName(projectMetaData);
            try {
                if (!this.projectName.equals(possiblyNewProjectName) && !ProjectMetaDataManager.modFileExists(this)) {
                    this.projectNameChanged(possiblyNewProjectName);
                }
            } catch (final EXCorruptProjectData e) {
                logger.error("Exception occured while reading project modification failes - displayed project name may be wrong", e);
                throw new java.lang.Error(e);
            }
        }
        return serverDataContainer;
    }

    @Override
    public String getTypeID() {
        // The same string is used as the key of the frame's local settings in
        // getFrameLocalSettings.
        return "frame.project";
    }

    @Override
    public boolean commitProject(final String modificationComment, final boolean serverProxyIsPrepared, final boolean dontAskUserForDestination, final Shell shell)
            throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer {
        // The project view is refreshed after every commit attempt, whether it succeeded or not.
        final boolean success = this.commitMgr.commitProject(modificationComment, serverProxyIsPrepared, dontAskUserForDestination, shell);
        ProjectView.refresh1();
        return success;
    }

    @Override
    public boolean isCommitable() {
        // commitable only if project modifications are present
        if (this.serverProxy.isCommitable() && this.commitMgr.areModificationsPresent()) {
            return true;
        }
        return false;
    }

    @Override
    public IExternalPlanEditorControllerExtension getPlanEditorControllerExtension(final IEditorPart editorPart) {
        return this.getPlanEditorManager().getPlanEditorControllerExtension(editorPart);
    }

    @Override
    public boolean saveAllEditors(final Shell parentShell, final String message, final boolean savePlanEditors, final boolean saveFormsEditors, final boolean includeClose) {
        final Collection<IEditorPart> editorsToSave = new ArrayList<>();
        if (savePlanEditors) {
            editorsToSave.addAll(this.planEditorManager.getAllDirtyEditorParts());
        }
        if (saveFormsEditors) {
            editorsToSave.addAll(this.collectDirtyFormEditors());
        }

        // With nothing dirty the dialog is skipped and the result starts as true; otherwise it
        // starts false, so a dialog result other than OK or CANCEL also yields false.
        boolean savedAll = editorsToSave.size() == 0;
        final List<IEditorPart> unsavedEditors = new ArrayList<>();
        final List<IEditorPart> unsavedEditorsToIgnore = new ArrayList<>();
        if (editorsToSave.size() > 0) {
            final EditorsListSelectionDialog dialog = new EditorsListSelectionDialog(parentShell, message, editorsToSave);
            dialog.setInitialSelections(editorsToSave.toArray());
            final int returnCode = dialog.open();
            if (returnCode == Window.OK) {
                savedAll = true;
                final Object[] selectedEditors = dialog.getResult();
                // An OK with a null result keeps the result true although nothing was saved.
                if (selectedEditors != null) {
                    for (final Object element : selectedEditors) {
                        final IEditorPart part = (IEditorPart) element;
                        // The false argument saves without asking the user to confirm; a failed
                        // save makes the result false and remembers the editor.
                        if (!part.getSite().getPage().saveEditor(part, false)) {
                            savedAll &= false;
                            unsavedEditors.add(part);
                        }
                    }
                    final List<Object> selectedEditorsAsList = Arrays.asList(selectedEditors);
                    for (final IEditorPart editorToSave : editorsToSave) {
                        if (!selectedEditorsAsList.contains(editorToSave)) {
                            unsavedEditorsToIgnore.add(editorToSave);
                        }
                    }
                }
            } else if (returnCode == Window.CANCEL) {
                savedAll = false;
            }
        }

        if (savedAll && savePlanEditors) {
            this.planEditorManager.setAllEditorsToProjectorMode();
        }

        // Collected regardless of dirtiness, because both the mode switch and the closing below
        // work on all form editors of this project.
        final Collection<RepositoryEditor> openFormEditors = this.collectAllFormEditors();
        if (savedAll && saveFormsEditors) {
            for (final RepositoryEditor eclipseEditor : openFormEditors) {
                boolean succesfullyChangedMode;
                if (unsavedEditors.contains(eclipseEditor)) {
                    succesfullyChangedMode = false;
                    eclipseEditor.bringToTop();
                } else if (unsavedEditorsToIgnore.contains(eclipseEditor)) {
                    succesfullyChangedMode = true;
                } else {
                    // changeMode(1, true) is the same call
                    // switchAllEditorsIntoViewModeWithoutSaving uses; if it fails, the editor is
                    // brought to the front.
                    succesfullyChangedMode = eclipseEditor.changeMode(1, true);
                    if (!succesfullyChangedMode) {
                        eclipseEditor.bringToTop();
                    }
                }

                // One failure makes the result false, but the loop goes on so that every editor is
                // still handled.
                savedAll &= succesfullyChangedMode;
            }
        }

        if (savedAll && includeClose) {
            for (final RepositoryEditor eclipseEditor : openFormEditors) {
                // Closes each form editor with the arguments false and true, and each plan editor
                // through its page without saving.
                eclipseEditor.closeEditor(false, true);
            }

            for (final IEditorPart editorPart : this.planEditorManager.getAllEditorParts()) {
                editorPart.getEditorSite().getPage().closeEditor(editorPart, false);
            }

            return savedAll;
        }

        return savedAll;

    }

    @Override
    public HashSet_<IRepositoryObjectReference> getObjectsShownInDirtyEditors() {
        final IRepositoryTypeManagerRO typeManager = this.repositoryInterface.getTypeManager();
        final IHasher_<IRepositoryObjectReference> referencingEqualObjectsHasher = RepositoryObjectReference.get_REFERENCING_EQUAL_OBJECTS_HASHER(typeManager);
        final HashSet_<IRepositoryObjectReference> dirtyEditorObjectReferences = new HashSet_<>(referencingEqualObjectsHasher);

        for (final IPlan plan : this.getPlanEditorManager().getAllDirtyPlans()) {
            final IRepositoryObjectTypeID objectTypeID = COTIDsPlan.OBJECT_TYPE_ID;
            final IRepositoryPropertySetSample objectID = this.getRepositoryObjectID(plan.getUID());
            final RepositoryObjectReference objectReference = new RepositoryObjectReference(objectTypeID, objectID);
            dirtyEditorObjectReferences.add(objectReference);
        }

        for (final IEditorPart formsEditorPart : this.collectDirtyFormEditors()) {
            final IEditorInput editorInput = formsEditorPart.getEditorInput();
            if (editorInput instanceof EditorInput) {
                final EditorInput repositoryEditorInput = (EditorInput) editorInput;

                // The cast requires every EditorInput of a dirty form editor to wrap a
                // RepositoryEditorFactory.Input.
                final RepositoryEditorFactory.Input i = (RepositoryEditorFactory.Input) repositoryEditorInput.getInput();
                i.doWithReferencedObject(new RepositoryEditorFactory.Input.IReferencedObjectProcessor() {
                    @Override
                    public void interfaceNotFound() {
                        assert false;
                    }

                    @Override
                    public void doWithReferencedObject(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
                        // Objects of another type manager belong to a different repository and are
                        // not added.
                        if (typeManager.equals(object.getTypeManager())) {
                            dirtyEditorObjectReferences.add(new RepositoryObjectReference(object));
                        }
                    }

                    @Override
                    public void objectNotFound(final IRepositorySnapshotRO snapshotRO) throws EXNotReproducibleSnapshot {
                        assert false;
                    }
                });
            } else if (!"com.velrevia.planagent.planeditor.PlanEditorFacadeInput".equals(editorInput.getClass().getCanonicalName())) {
                // "com.velrevia.planagent.planeditor.PlanEditorFacadeInput" is accepted for plan editors
                assert false;
                logger.debug("Unkown/alien editor with unsaved changes detected - unable to verify if its content is related to this copy request: " + formsEditorPart.getTitle() + " "
                        + editorInput.getClass().getName());
            }
        }
        return dirtyEditorObjectReferences;
    }

    private Collection<RepositoryEditor> collectAllFormEditors() {
        return this.collectFormEditors(false);
    }

    private Collection<RepositoryEditor> collectDirtyFormEditors() {
        return this.collectFormEditors(true);
    }

    /**
     * Walks every editor reference in all workbench windows and pages. It keeps RepositoryEditor
     * instances whose input's repository interface is a PlatformAdapterInterface owned by this
     * agent. With onlyDirtyEditors set, clean editors are skipped. Editors with unexpected input
     * types are logged and left out.
     */
    private Collection<RepositoryEditor> collectFormEditors(final boolean onlyDirtyEditors) {
        final Collection<RepositoryEditor> openFormEditors = new ArrayList<>();
        for (final IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
            for (final IWorkbenchPage page : window.getPages()) {
                for (final IEditorReference editorReference : page.getEditorReferences()) {
                    // Passing true restores editors that were not yet instantiated, so they are
                    // checked as well.
                    final IEditorPart editorPart = editorReference.getEditor(true);
                    if (editorPart instanceof RepositoryEditor) {
                        final RepositoryEditor formEditor = (RepositoryEditor) editorPart;
                        if (!onlyDirtyEditors || formEditor.isDirty()) {
                            final IEditorInput editorInput = formEditor.getEditorInput();
                            if (editorInput instanceof EditorInput) {
                                final EditorInput typedEditorInput = (EditorInput) editorInput;
                                final Object input = typedEditorInput.getInput();
                                if (input instanceof RepositoryEditorFactory.Input) {
                                    final RepositoryEditorFactory.Input typedInput = (RepositoryEditorFactory.Input) input;
                                    try {
                                        final IRepositoryInterfaceRO repositoryInterfaceRO = typedInput.getRepositoryInterface();
                                        final PlatformAdapterInterface platformAdapterInterface = (PlatformAdapterInterface) repositoryInterfaceRO;
                                        // Identity comparison: editors opened on another project's
                                        // repository are left out.
                                        if (platformAdapterInterface.getProjectAgent() == this) {
                                            openFormEditors.add(formEditor);
                                        }
                                    } catch (final EXRepositoryInterfaceNotFound e) {
                                        logger.error("Repository form editor found with no corresponding repository interface.");
                                        assert false;
                                    }
                                } else {
                                    logger.error("Repository form editor found with input of unknown type.");
                                    assert false;
                                }
                            } else {
                                logger.error("Repository form editor found with unknown editor input type.");
                                assert false;
                            }
                        }
                    }
                }
            }
        }
        return openFormEditors;
    }

    @Override
    public void switchAllEditorsIntoViewModeWithoutSaving(final Shell parentShell) {
        this.planEditorManager.setAllEditorsToProjectorMode();

        final Collection<RepositoryEditor> allFormEditors = this.collectAllFormEditors();
        for (final RepositoryEditor formEditor : allFormEditors) {
            formEditor.changeMode(1, true);
        }
    }

    @Override
    public boolean hasPermission(final String operation, final String operation2, final IPermissionOperand operand) {
        // The two-argument overload below passes null as the second operation.
        return this.permissionChecker.hasPermission(operation, operation2, operand);
    }

    @Override
    public boolean hasPermission(final String operation, final IPermissionOperand operand) {
        return this.hasPermission(operation, null, operand);
    }

    @Override
    public void stopProjectionButtonPressed(final IProjectionReceiver projectionReceiver) {
        this.moduleController.stopProjectionButtonPressed(projectionReceiver);
    }

    @Override
    public IFrameUniqueElementManager getFrameUniqueElementMgr() {
        return this.uniqueElementMgr;
    }

    @Override
    public IPlanAgentUniqueElementManager getPlanAgentUniqueElementManager() {
        return this.uniqueElementMgr;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent#getModuleLinkManager (
     * )
     */
    @Override
    public IModuleLinkManager getModuleLinkManager() {
        return this.linkMgr;
    }

    @Override
    public IModuleUniqueElementManager getModuleUniqueElementManager() {
        return this.uniqueElementMgr;
    }

    @Override
    public IFrameStakeholderManager getFrameStakeholderManager() {
        return this.stakeholderManager;
    }

    @Override
    public IFrameSectionManager getFrameSectionManager() {
        return this.sectionMgr;
    }

    @Override
    public IFrameReportTemplateFolderManager getFrameReportTemplateFolderManager() {
        return this.reportTemplatesFolderManager;
    }

    @Override
    public IFrameReportTemplateManager getFrameReportTemplateManager() {
        return this.reportTemplatesManager;
    }

    @Override
    public IFrameReportOutputTemplateManager getFrameReportOutputTemplateManager() {
        return this.reportOutputtemplatesManager;
    }

    @Override
    public IFrameLockManager getFrameLockManager() {
        return this.lockMgr;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent#getModuleLockManager
     * ()
     */
    @Override
    public IModuleLockManager getModuleLockManager() {
        return this.lockMgr;
    }

    @Override
    public IPlanAgentSectionManager getPlanAgentSectionManager() {
        return this.sectionMgr;
    }

    @Override
    public ISectionManager getSectionManager() {
        return this.sectionMgr;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent#getModuleSectionManager
     * ()
     */
    @Override
    public IModuleSectionManager getModuleSectionManager() {
        return this.sectionMgr;
    }

    public IModuleStakeholderManager getModuleStakeholderManager() {
        return this.stakeholderManager;
    }

    @Override
    public IModulePlanEditorManager getModulePlanEditorManager() {
        return this.planEditorManager;
    }

    @Override
    public IModuleDNDManager getModuleDNDManager() {
        return this.dndManager;
    }

    @Override
    public IDNDManager getDNDManger() {
        return this.dndManager;
    }

    @Override
    public IFrameExportDataProvider getFrameExportDataProvider() {
        // Created lazily, with one instance shared by the export and import getters;
        // destroyInternalStructure does not clear it.
        if (this.importExportManager == null) {
            this.importExportManager = new FrameImportExportManager(this);
        }
        return this.importExportManager;
    }

    @Override
    public IFrameImporter getFrameDataImporter() {
        if (this.importExportManager == null) {
            this.importExportManager = new FrameImportExportManager(this);
        }
        return this.importExportManager;
    }

    @Override
    public PlanImporterExporterManager getPlanImporterExporterManager() {
        return this.planImporterExporterManager;
    }

    @Override
    public IFramePermissionManager getFramePermissionManager() {
        return this.permissionModificationModel;
    }

    @Override
    public IPermissionModificationAgent getPermissionModificationAgent() {
        return this.permissionModificationModel;
    }

    @Override
    public void doWithSuspendedAsynchronousUpdate(final Runnable todo) {
        this.commitMgr.doWithSuspendedAsynchronousUpdate(todo);
    }

    /**
     * Settings are kept per module ID in the local settings store, which is null while the project
     * is closed.
     */
    public IVelreviaMemento getLocalSettings(final String moduleID) {
        return this.localSettingsStore.getLocalSetting(moduleID);
    }

    @Override
    public IVelreviaMemento getFrameLocalSettings() {
        return this.localSettingsStore.getLocalSetting("frame.project");
    }

    @Override
    public IConfigurationManager getConfigurationManager() {
        // Created lazily; destroyInternalStructure clears it, so each open cycle gets a new
        // configuration manager.
        if (this.configurationManager == null) {
            this.configurationManager = new ConfigurationManager(this);
        }
        return this.configurationManager;
    }

    @Override
    public DocGeneratorManager getDocGeneratorManager() {
        return this.docGeneratorManager;
    }

    @Override
    public void discardLocalModifications(final Shell parentShell) {
        if (this.isOpened()) {
            this.switchAllEditorsIntoViewModeWithoutSaving(parentShell);

            this.modelTransactionManager.executeTransaction(new Runnable() {
                @Override
                public void run() {
                    final List<IFrameDataManager> frameDataManagers = ProjectAgent.this.getDataManagers();
                    for (final IFrameDataManager manager : frameDataManagers) {
                        manager.discardLocalModifications();
                    }
                }
            });

            this.lockMgr.releaseAllLocks();

            this.getCockpitController().discardLocalModifications();
        }
    }

    /**
     * Destroys the structure and deletes the mod and files folders. The structure is rebuilt in
     * finally, so managers exist again even if deletion throws. If reconstruction throws, its
     * exception replaces the deletion's. All locks are then released through the new lock manager.
     */
    private void discardLocalModificationsAndRecreateInternalStructure() throws EXCorruptProjectData, JvmExternalResourceInteractionException {
        this.destroyInternalStructure();
        try {
            // delete mod folder
            // delete files folder
            FileHelper.deleteFileOrDirectory(this.getProjectSubFolder(PROJECT_SUBFOLDER_MOD));
            // getProjectSubFolder creates each folder first when missing, so deletion is given an
            // existing path.
            FileHelper.deleteFileOrDirectory(this.getProjectSubFolder(PROJECT_SUBFOLDER_FILES));

        } finally {
            // recreate internal structure
            this.constructInternalStructure();
        }

        // Runs on the lock manager created by the reconstruction, and only when deletion and
        // reconstruction both succeeded.
        this.lockMgr.releaseAllLocks();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent#getModuleprojectAgent()
     */
    @Override
    public IModuleProjectAgent getModuleprojectAgent() {
        return this;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent#getLinkDataManager()
     */
    @Override
    public LinkManager getLinkDataManager() {
        // Exposes the concrete LinkManager, the same object getModuleLinkManager and
        // getPlanAgentLinkManager return.
        return this.linkMgr;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent#getUniqueElementManager ()
     */
    @Override
    public UniqueElementMgr getUniqueElementManager() {
        return this.uniqueElementMgr;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent#getFrameProjectAgent ()
     */
    @Override
    public IFrameProjectAgent getFrameProjectAgent() {
        return this;
    }

    @Override
    public IFrameUserDefinedAttributeTypesManager getFrameUserDefinedAttributeTypesManager() {
        return this.userDefinedAttributeTypesManager;
    }

    @Override
    public ObjectTypeCategoriesManager getObjectTypeCategoriesManager() {
        return this.objectTypeCategoriesManager;
    }

    @Override
    public FrameDataAttributeTypesProviderMgr getFrameDataAttributeTypesProviderManager() {
        return this.frameDataAttributeTypesProviderMgr;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrevia.cockpit.frame.client.project.core.IFrameProjectAgent#getDataManager(java.lang.String)
     */
    @Override
    public IFrameDataManager getDataManager(final String dataTypeID) {
        // Looks the type up in the cache first. Otherwise the first non-null manager in
        // getDataManagers order that handles the type wins. For the module controller, a per-type
        // ModuleDataManager is used when one can be created, otherwise the controller itself. Only
        // hits are cached, so an unknown type is searched again on each call.
        IFrameDataManager dataManager = this.dataManagers.get(dataTypeID);
        if (dataManager == null) { // data manager not cached yet
            for (final IFrameDataManager dm : this.getDataManagers()) {
                if (dm != null && dm.handlesDataType(dataTypeID)) {
                    if (dm instanceof ModuleController) {
                        final ModuleController mc = (ModuleController) dm;
                        final ModuleDataManager moduleDataManager = mc.createModuleDataManager(dataTypeID);
                        if (moduleDataManager != null) {
                            dataManager = moduleDataManager;
                        } else {
                            dataManager = dm;
                        }
                    } else {
                        dataManager = dm;
                    }
                    break;
                }
            }

            if (dataManager != null) {
                this.dataManagers.put(dataTypeID, dataManager);
            }
        }

        return dataManager;
    }

    @Override
    public IModuleUserDefinedAttributeTypesManager getModuleUserDefinedAttributeTypesManager() {
        return this.userDefinedAttributeTypesManager;
    }

    @Override
    public ILocksAndPermissionsTransactionController getLocksAndPermissionsTransactionController() {
        // A new controller is created on every call; none is cached.
        return new LocksAndPermissionsTransactionController(this);
    }

    @Override
    public IFilesManager getFilesManager() {
        return this.filesManager;
    }

    @Override
    public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(final Collection<? extends IAttributeOwner> attributeOwners, final Class<? extends IAttributeTypeDataType> clazz) {
        final Map<IAttributeTypeDataType, Collection<IAttribute>> attributes = new HashMap<>();
        for (final IAttributeOwner attributeOwner : attributeOwners) {
            getAttributes(attributeOwner, clazz, attributes);
        }
        return attributes;
    }

    private static void getAttributes(final IAttributeOwner attributeOwner, final Class<? extends IAttributeTypeDataType> clazz, final Map<IAttributeTypeDataType, Collection<IAttribute>> allAttributesOfType) {
        for (final IAttribute attribute : attributeOwner.getAllAttributes()) {
            final IAttributeTypeDataType dataType = getDataType(attributeOwner, attribute);
            // isAssignableFrom also accepts subclasses of clazz; a null data type means the type
            // lookup failed and the attribute is skipped.
            if (dataType != null && clazz.isAssignableFrom(dataType.getClass())) {
                if (!allAttributesOfType.containsKey(dataType)) {
                    allAttributesOfType.put(dataType, new ArrayList<IAttribute>());
                }
                final Collection<IAttribute> attributes = allAttributesOfType.get(dataType);
                attributes.add(attribute);
            }
        }
    }

    /**
     * Returns null after logging when the owner does not know the attribute's type.
     */
    private static IAttributeTypeDataType getDataType(final IAttributeOwner attributeOwner, final IAttribute attribute) {
        try {
            final IAttributeType attributeType = attributeOwner.getAttributeType(attribute.getAttributeTypeID());
            return attributeType.getDataType();
        } catch (final ExInvalidAttributeType e) {
            logger.error("could not execute", e);
            return null;
        }
    }

    @Override
    public String getLanguage() {
        try {
            final IAttribute attribute = this.metaDataManager.getProject().getAttribute(ProjectAttributeTypeProvider.ATTRID_LANGUAGE);
            return (String) attribute.getAttributeValue();
        } catch (final ExInvalidAttributeType e) {
            logger.error("could not execute", e);
            return Locale.getDefault().getLanguage();
        }
    }

    @Override
    public ProjectMetaDataManager getProjectMetaDataManager() {
        return this.metaDataManager;
    }

    @Override
    public String getProjectName() {
        return this.projectName;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.core.runtime.IAdaptable #getAdapter(java.lang.Class)
     */
    @SuppressWarnings("rawtypes")
    public Object getAdapter(final Class adapter) {
        // Answers only requests for a supertype of the repository interface's class, and only
        // while the interface is active; any other request yields null.
        if (this.repositoryInterface != null && adapter.isAssignableFrom(this.repositoryInterface.getClass())) {
            return this.repositoryInterface;
        }
        return null;
    }

    @Override
    public IClientFunctionLicenseManager getServerLicenseManager() {
        // The function licence manager comes from the project manager proxy of this agent's
        // server, not from the project's own server proxy.
        final IProjectManagerServerProxy projectManagerServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(this.serverID);
        return projectManagerServerProxy.getFunctionLicenseManager();
    }

    @Override
    public ISequencerManager getSequencerManager() {
        return this.sequencerManager;
    }

    @Override
    public IRepositoryPlatformController getRepositoryPlattformController() {
        return this.repositoryPlattformController;
    }

    @Override
    public IFrameCockpitController getCockpitController() {
        return this.cockpitController;
    }

    @Override
    public IFrameSequencerManager getFrameSequencerManager() {
        return this.sequencerManager;
    }

    @Override
    public ICockpitProject getProject() {
        final ProjectMetaDataManager manager = this.getProjectMetaDataManager();
        if (manager != null) {
            return manager.getProject();
        }
        return null;
    }

    @Override
    public IPlatformAdapterModule[] getPlatformAdapterModules() {
        final List<IPlatformAdapterModule> adapterModules = new ArrayList<>();
        adapterModules.add(new PlatformAdapterModuleProject(this));
        adapterModules.add(new PlatformAdapterModuleModelElement(this));
        adapterModules.add(new PlatformAdapterModuleSection(this));
        adapterModules.add(new PlatformAdapterModulePlan(this));
        adapterModules.add(new PlatformAdapterModuleStakeholder(this));
        adapterModules.add(new PlatformAdapterModuleReportTemplates(this));
        adapterModules.add(new PlatformAdapterModuleModules());
        adapterModules.add(new PlatformAdapterModuleInfoLink());

        final IPlatformAdapterModule[] moduleAdapterModules = this.moduleController.getModulePlatformAdapterModules();
        adapterModules.addAll(Arrays.asList(moduleAdapterModules));

        return adapterModules.toArray(new IPlatformAdapterModule[adapterModules.size()]);
    }

    @Override
    public IFrontendTypeManager getFrontendTypeManager() {
        // Requires an active repository interface, whose type manager keys the frontend type
        // manager.
        return FrontendTypeManager.getFrontendTypeManager(this.getRepositoryInterface().getTypeManager());
    }

    @Override
    public IRepositoryPropertySetSample getRepositoryObjectID(final String cockpitDataUID) {
        // These mappings go through the platform controller, which exists only between
        // activateRepositoryInterface and deactivateRepositoryInterface.
        return this.repositoryPlattformController.getRepositoryObjectID(cockpitDataUID);
    }

    @Override
    public String getCockpitDataUID(final IRepositoryPropertySetSample repositoryObjectID) {
        return this.repositoryPlattformController.getCockpitDataUID(repositoryObjectID);
    }

    @Override
    public IRepositoryObject findRepositoryObject(final IRepositorySnapshotRO snapshot, final ICockpitDataID cockpitDataID) throws EXNotReproducibleSnapshot {
        return this.repositoryPlattformController.findRepositoryObject(snapshot, cockpitDataID);
    }

    @Override
    public AtomicModificationDataAccessor getAtomicModificationDataAccessor() {
        return this.atomicModificationDataAccessor;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrevia.cockpit.frame.shared.IPermissionOperand#getBaseOperand()
     */
    @Override
    public IPermissionOperand getBaseOperand() {
        return this;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velrevia.cockpit.frame.shared.IPermissionOperand#getParent(com.velrevia.cockpit.frame.shared.IPermissionOperand )
     */
    @Override
    public IPermissionOperand getParent(final IPermissionOperand childOperand) {
        return null;
    }

    @Override
    public void doWithCurrentServerDataContainer(final IServerDataContainerProcessor serverDataContainerProcessor) throws Exception {
        // Arrays let the anonymous runnable hand its retry decision and exception back to this
        // method.
        final boolean[] retry = {true};
        final Exception[] exception = new Exception[1];


        final int trysAllowed = 100;
        int trysProcessed = 0;

        do {

            // Checked before each round, so at most one hundred fetches are attempted.
            if (trysProcessed >= trysAllowed) {
                throw new EXApplicationOfAsynchronousUpdatesHungUp(trysProcessed);
            }

            this.serverProxy.refreshProject();
            this.doWithSuspendedAsynchronousUpdate(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ServerDataContainer serverDataContainer = ProjectAgent.this.serverProxy.fetchServerDataContainer(ProjectAgent.this.lockMgr.getAllLocksCurrentlyAllocatedOnServer());

                        serverDataContainerProcessor.processServerDataContainer_theClientIsOnSameState(serverDataContainer);
                        retry[0] = false;
                    } catch (final EXPendingAsynchronousUpdates e) {
                        // Pending updates mean the client is not yet on the server's state, so
                        // another refresh and fetch follow.
                        retry[0] = true;
                    } catch (final Exception e) {
                        retry[0] = false;
                        exception[0] = e;
                    }
                }
            });
            trysProcessed++;
        } while (retry[0]);

        if (exception[0] != null) {
            throw exception[0];
        }
    }

    @Override
    public boolean isInMemoryStateConsistent() {
        // Delegates to the atomic accessor, which exists only while the project is open.
        return this.atomicModificationDataAccessor.isInMemoryStateConsistent();
    }

    @Override
    public boolean isDiskStateInSynchWithInMemoryState() {
        return this.atomicModificationDataAccessor.isDiskStateInSynchWithInMemoryState();
    }

    @Override
    public ModelTransactionManager getModelTransactionManager() {
        return this.modelTransactionManager;
    }

}
