/*
 * Exports requirement objects from a Cockpit repository snippet to Jira as issues through Jira's
 * REST API. The export framework calls construct first, then startExport, which reads the named
 * configuration, keeps the login parameter and opens a project connection through JiraFacade.
 * export then walks the snippet's explicit objects, reads ID, name, description and UID from each
 * requirement and hands them to exportRequirementToJira, which opens its own REST session per
 * requirement and creates an issue unless one with the same external ID already exists.
 * closeExport disconnects the project opened in startExport, and the configuration and login
 * fields set in startExport must be in place before export runs.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.exporter;

import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.gui.adapter.GenericModuleExportableData;
import com.velrevia.cockpit.genericmodule.client.gui.adapter.IGenericModuleExportAdapter;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportFailedException;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportResult;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.IExportOrImportWizardContribution;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter.IExportableData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.Configuration;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.IConfigurationRO;
import com.velrevia.cockpit.rqm3.jiraadapter.exporter.ui.ExportWizardContribution;
import com.velrevia.cockpit.rqm3.jiraadapter.exporter.ui.JiraLoginPage;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.JiraFacade;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.CommitException;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IExportTargetTool;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirement;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementNameChecker;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementType;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.JiraFacadeException;
import com.velrevia.lib.codec.data.codecs.canonicalstring.CanonicalStringCoDecForData;
import com.velrevia.lib.codec.data.codecs.xml.XMLCoDecForData;
import com.velrevia.lib.codec.xml.EXXMLEncodingFailed;
import com.velrevia.lib.codec.xml.XMLFormatMode;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.IListIteratorRW_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.rest.jira.service.IJiraService;
import com.velrevia.lib.rest.jira.ws.json.Issue;
import com.velrevia.lib.rest.jira.ws.json.IssueComponent;
import com.velrevia.lib.rest.jira.ws.json.IssueResult;
import com.velrevia.lib.rest.jira.ws.service.IJiraWsService;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.data.RepositoryObjectTypes;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.DTRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.DTRepositoryObjectSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUID;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class JiraExporter implements IGenericModuleExportAdapter {

    /**
     * Shared by all instances; used for export progress messages and errors.
     */
    private static final ILogger logger = Logger.getLogger(JiraExporter.class);

    private static final int QCTYPE_OF_FOLDER = 1;
    private static final String QCFIELDID_OF_FOLDER_LABELFIELD = "RQ_REQ_NAME";

    private static final String NAME_OF_ROOTFOLDER = "Velrevia Cockpit";

    private static final String REST_API_FOLDER = "rest/api/2/";

    /**
     * Time-of-day pattern used by setMetaAttributes, so a creation date at 14:05 is written as
     * "14:05".
     */
    private static final DateFormat QC_CREATIONTIME_FORMAT = new SimpleDateFormat("HH:mm");

    private String moduleID;
    private ModuleSpecification moduleSpecification;
    /**
     * Repository type IDs of the object types chosen for export, built in construct and compared
     * by type-ID equality rather than object identity.
     */
    private ISet_<IRepositoryObjectTypeID> objectTypesToBeExported;
    private String dataName;
    private ImageDescriptor dataIcon;

    /**
     * Set in startExport and read for every requirement in exportRequirementToJira; export before
     * startExport would fail on null.
     */
    private IConfigurationRO currentConfiguration;
    private PresentationContext presentationContext;

    /**
     * Connection handle from JiraFacade, kept so closeExport can disconnect the project it opened.
     */
    private IExportTargetTool currentJiraConnection;

    private IProject currentJiraProject;
    private String commitComment;

    /**
     * Credentials from the first wizard parameter; reused both for the facade connection and for
     * each REST session and issue assignee.
     */
    private JiraLoginPage.Parameter loginParameter;

    /**
     * Package-visible and overwritten by each export call with the type manager of the data being
     * exported.
     */
    IRepositoryTypeManagerRO typeManager;

    /**
     * Records the module and its specification, and turns each given object type ID string into a
     * repository object type ID of the platform module. The set is sized by the specification's
     * object type count; duplicate IDs collapse because the set compares with the type-ID equality
     * hasher.
     */
    @Override
    public void construct(String moduleID_, Collection<String> objectTypeIDs, String dataName_, ImageDescriptor dataIcon_) {
        moduleID = moduleID_;
        moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID_);

        RepositoryIDCreator repositoryIDCreator = new RepositoryIDCreator(ModuleIdentification.getModuleIDForPlatform(moduleID_), "declaration_module_coremodule");
        ISetRW_<IRepositoryObjectTypeID> objectTypeIDSet = new HashSet_<IRepositoryObjectTypeID>(moduleSpecification.getModuleDataSpecification().getObjectTypeList().size(), IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
        for (String objectTypeID : objectTypeIDs) {
            objectTypeIDSet.add(repositoryIDCreator.createObjectTypeIDForRealType(ClientDataFactory_TypesHelper.getDataTypeID(moduleID_, objectTypeID)));
        }
        this.objectTypesToBeExported = objectTypeIDSet;

        dataName = dataName_;
        dataIcon = dataIcon_;
    }

    /**
     * Must run before export: it stores the presentation context, resolves the configuration by
     * its name and connects to the configured URL, domain and project with the login data. The
     * first list element must be a JiraLoginPage.Parameter; an empty list or another type fails
     * before any connection is tried.
     */
    @Override
    public void startExport(List<?> parameters, String configuration, PresentationContext presentationContext_, IProgressDisplay monitor, Shell shell) throws ExportOrImportFailedException {

        this.presentationContext = presentationContext_;

        this.currentConfiguration = Configuration.getConfiguration(configuration);
        
        loginParameter=(JiraLoginPage.Parameter)parameters.get(0);

        currentJiraConnection = JiraFacade.getJira();
        try {
        	this.currentJiraProject = currentJiraConnection.connect(currentConfiguration.getURL(), currentConfiguration.getDomain(), currentConfiguration.getProject(), loginParameter.username, loginParameter.password);
        } catch (JiraFacadeException qcfE) {
        	// Connection failures surface to the framework as an export failure with code 2 and
        	// the facade's localized message, so the login problem is shown to the user.
        	throw new ExportOrImportFailedException(2, qcfE.getLocalizedMessage());
        }
    }

    /**
     * Exports each explicit object of the snippet whose type is the requirement type; all other
     * object types are passed over silently. Each requirement becomes one Jira issue request, so a
     * failure on one requirement throws out of the loop and leaves the issues already created in
     * place.
     */
    @Override
    public void export(IExportableData dataToExport, IProgressDisplay monitor, Shell shell) throws ExportOrImportFailedException {
        if (logger.isInfoEnabled()) {
        	logger.info(new StringBuilder("Export: ").append(dataToExport).toString());
        }
        
        // Only checked when assertions are enabled; otherwise a wrong data class fails on the cast
        // below.
        assert dataToExport instanceof GenericModuleExportableData;
        GenericModuleExportableData gmDataToExport = (GenericModuleExportableData) dataToExport;
        
        IRepositorySnippetRO snippet = gmDataToExport.repositorySnippet;
        // Stored in the field because the type manager belongs to this batch of data and other
        // helpers read it from there.
        typeManager = gmDataToExport.typeManager;

        IList_<RepositoryObjectSampleWithParentObjectReference> explicitObjects = snippet.getExplicitObjects();
        for (RepositoryObjectSampleWithParentObjectReference rosWPOR : explicitObjects) {

        	IRepositoryObjectSample objectSample = rosWPOR.getObjectSample();
            IRepositoryObjectTypeID objectTypeID = objectSample.getObjectTypeID();
            
            String objectTypeIDAsString = objectTypeID.toCanonicalString();
            
            // Objects are selected by the canonical string of their type ID, so a requirement
            // subtype with another ID is not matched.
            if ("com.velrevia.cockpit.module.genericmodule-requirementsmodule3.object.data.moduleData.requirement".equals(objectTypeIDAsString)) {
            	IRepositoryPropertySetSample propertySetSample = objectSample.getPropertySetSample();

            	String id = getRequirementID(propertySetSample);
            	String name = getRequiremnetName(propertySetSample);
            	String description = getRequiremnetDescription(propertySetSample);
            	String uid = getRequirementUID(propertySetSample);
            	if (logger.isInfoEnabled()) {
            		logger.info(new StringBuilder("Export Requirement - ID: ").append(id).append(" Requirement Name: ").append(name).append(" Description:  ").append(description).append(" UID: ").append(uid).toString());
            	}

            	exportRequirementToJira(id, name, description, uid);
            }

        }
        	
        if (logger.isInfoEnabled()) {
        	logger.info("Export ended ");
        }
    }

    /**
     * Reads the requirement's ID property, looked up by a property type ID that carries only its
     * canonical string. The value must be a display-name value, which is converted to a String;
     * any other data type throws a RuntimeException naming the type found.
     */
    private static String getRequirementID(IRepositoryPropertySetSample propertySetSample) {
    	IRepositoryPropertyTypeID repositoryPropertyTypeID = new IRepositoryPropertyTypeID() {
			
			@Override
			public String toCanonicalString() {
				return "com.velrevia.cockpit.module.genericmodule-requirementsmodule3.object.data.moduleData.requirement.property.id";
			}
		};
	
		IRepositoryPropertySample propertySample = propertySetSample.getPropertySample(repositoryPropertyTypeID);
		IRepositoryData value = propertySample.getValue();
		IRepositoryDataType dataType = value.getDataType();

		String requirementID=null;
		
		if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual(dataType.getRepositoryDataTypeID(), RDTDisplayName.DATA_TYPE_ID)) {

			RDTDisplayName concreteDataType = (RDTDisplayName) dataType;

			requirementID = concreteDataType.dataToValue(value);
		} else {

			throw new RuntimeException("Wrong type: " + dataType.getRepositoryDataTypeID().toCanonicalString());
		}
		return requirementID;
    }
    
    /**
     * Same lookup as getRequirementID, for the name property, which must also hold a display-name
     * value.
     */
    private static String getRequiremnetName(IRepositoryPropertySetSample propertySetSample) {
    	IRepositoryPropertyTypeID repositoryPropertyTypeID = new IRepositoryPropertyTypeID() {
			
			@Override
			public String toCanonicalString() {
				return "com.velrevia.cockpit.module.genericmodule-requirementsmodule3.object.data.moduleData.requirement.property.name";
			}
		};
	
		IRepositoryPropertySample propertySample = propertySetSample.getPropertySample(repositoryPropertyTypeID);
		IRepositoryData value = propertySample.getValue();
		IRepositoryDataType dataType = value.getDataType();

		String requirementName=null;
		
		if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual(dataType.getRepositoryDataTypeID(), RDTDisplayName.DATA_TYPE_ID)) {

			RDTDisplayName concreteDataType = (RDTDisplayName) dataType;

			requirementName = concreteDataType.dataToValue(value);
		} else {

			throw new RuntimeException("Wrong type: " + dataType.getRepositoryDataTypeID().toCanonicalString());
		}
		return requirementName;
    }
    
    /**
     * Same lookup for the description property, whose value must be free text rather than a
     * display name; other types throw.
     */
    private static String getRequiremnetDescription(IRepositoryPropertySetSample propertySetSample) {
    	IRepositoryPropertyTypeID repositoryPropertyTypeID = new IRepositoryPropertyTypeID() {
			
			@Override
			public String toCanonicalString() {
				return "com.velrevia.cockpit.module.genericmodule-requirementsmodule3.object.data.moduleData.requirement.property.description";
			}
		};
	
		IRepositoryPropertySample propertySample = propertySetSample.getPropertySample(repositoryPropertyTypeID);
		IRepositoryData value = propertySample.getValue();
		IRepositoryDataType dataType = value.getDataType();

		String requirementDescription=null;
		
		if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual(dataType.getRepositoryDataTypeID(), RDTFreeText.DATA_TYPE_ID)) {

			RDTFreeText concreteDataType = (RDTFreeText) dataType;

			requirementDescription = concreteDataType.dataToValue(value);
		} else {

			throw new RuntimeException("Wrong type: " + dataType.getRepositoryDataTypeID().toCanonicalString());
		}
		return requirementDescription;
    }

    /**
     * Reads the UID through the shared Cockpit UID property type ID and requires an RDTUID value;
     * the result becomes the tail of the issue's external link.
     */
    private static String getRequirementUID(IRepositoryPropertySetSample propertySetSample) {
    	IRepositoryPropertyTypeID repositoryPropertyTypeID = COTIDsCockpitData.PROPERTY_TYPE_ID_UID;
		IRepositoryPropertySample propertySample = propertySetSample.getPropertySample(repositoryPropertyTypeID);
		IRepositoryData value = propertySample.getValue();
		IRepositoryDataType dataType = value.getDataType();

		String requirementUID=null;
		
		if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual(dataType.getRepositoryDataTypeID(), RDTUID.DATA_TYPE_ID)) {

			RDTUID concreteDataType = (RDTUID) dataType;

			requirementUID = concreteDataType.dataToValue(value);
		} else {

			throw new RuntimeException("Wrong type: " + dataType.getRepositoryDataTypeID().toCanonicalString());
		}
		return requirementUID;
    }

    
    /**
     * Builds and sends one issue for a requirement. A new web-service session is created per call
     * and closed in the inner finally, even when search or creation fails. Any throwable is logged
     * and rethrown as an unchecked exception, which ends the calling export loop.
     */
    private void exportRequirementToJira(String id, String name, String description, String uid) {
        try {
        	if (logger.isInfoEnabled()) {
        		logger.info("Init JIRA-Service");
        	}
            // These system properties point the JVM's default trust store at the Windows root
            // certificate store for TLS; being JVM-wide, they apply to every later connection in
            // the process, not only to Jira.
            System.setProperty("javax.net.ssl.trustStore", "NONE");
            System.setProperty("javax.net.ssl.trustStoreType", "WINDOWS-ROOT");

            String jiraURL = currentConfiguration.getURL();
            // The API suffix is appended with no separator, so the configured URL needs a trailing
            // slash: "…/jira/" gives "…/jira/rest/api/2/". A null URL becomes the text "null"
            // through String.valueOf.
            String jiraApiUrl = new StringBuilder(String.valueOf(jiraURL)).append(REST_API_FOLDER).toString();
            String username = loginParameter.username;
            String password = loginParameter.password;
            String jiraProjectKey = currentConfiguration.getProject();
            // Trimmed here, so a blank component counts as no component in the checks below.
            String jiraComponentName = currentConfiguration.getComponent().trim();
            String customFieldNo_ExternalIssueId = currentConfiguration.getQCFieldIDForCockpitTechnicalID();
            String customFieldNo_ExternalIssueLink = currentConfiguration.getURLFieldID();
            String issueType = currentConfiguration.getIssueTypeName();
            String externalURLPrefix = currentConfiguration.getURLPrefix();

            // JIRA service init
            URI targetURI = new URI(jiraApiUrl);
            IJiraService jiraService = PlatformUI.getWorkbench().getService(IJiraService.class);
            // Uses the workbench's IJiraService, so this only works while a workbench is running.
            IJiraWsService wsService = jiraService.createJiraWsService(targetURI, username, password);
            try {

            Issue issue = new Issue();
            issue.getFields().getProject().setKey(jiraProjectKey);

            // A component is attached only when one is configured; otherwise the issue goes to the
            // project without a component.
            if (jiraComponentName.length() > 0) {
                IssueComponent comp = new IssueComponent();
                comp.setName(jiraComponentName);
                issue.getFields().getComponents().add(comp);
            }

            issue.getFields().getIssuetype().setName(issueType);
            issue.getFields().setSummary(name);
            issue.getFields().setDescription(description);
            // The logged-in user becomes the assignee of every created issue.
            issue.getFields().getAssignee().setName(username); 
            
            IssueResult issueResultOfIdSearch;
            boolean issueExists;

            // Duplicate detection only works when a custom field for the external ID is
            // configured: the requirement ID is stored in "customfield_" plus that number (field
            // 10010 gives "customfield_10010"), and a search of up to 50 hits on project,
            // component, field and ID decides whether the issue exists. With no field configured
            // every call creates a new issue.
            if (customFieldNo_ExternalIssueId.trim().length() > 0) {
                issue.getFields().getCustomFields().put(new StringBuilder("customfield_").append(customFieldNo_ExternalIssueId).toString(), id);
                issueResultOfIdSearch = wsService.searchIssues(jiraProjectKey, jiraComponentName, customFieldNo_ExternalIssueId, id, 50);
                issueExists = (issueResultOfIdSearch.getTotal().intValue() > 0);
            } else {
                issueExists = false;
            }
            if (customFieldNo_ExternalIssueLink.trim().length() > 0) {
                // The link value is the configured prefix followed by the UID, so prefix "P:" and
                // UID "42" give "P:42"; a null prefix would become "null" through String.valueOf.
                issue.getFields().getCustomFields().put(new StringBuilder("customfield_").append(customFieldNo_ExternalIssueLink).toString(), new StringBuilder(String.valueOf(externalURLPrefix)).append(uid).toString());
            }
            // An existing issue is left untouched: summary and description changes are not pushed
            // on a later export.
            if (issueExists) {
            	if (logger.isInfoEnabled()) {
            		logger.info(new StringBuilder("Issue ").append(id).append(" exists, creation skipped. ").toString());
            	}
            } else {
                Issue result = wsService.createIssue(issue);
                // An empty component becomes null for the follow-up search, which is only used to
                // log the project's issue total (up to 100 counted) after creation.
                if (jiraComponentName.length() == 0) {
                    jiraComponentName = null;
                }

                IssueResult issueResultOfTotalSearch = wsService.searchIssues(jiraProjectKey, jiraComponentName, 100);
                if (logger.isInfoEnabled()) {
                	logger.info(new StringBuilder("Issue created: ").append(result.getId()).append("-").append(result.getKey()).append(" Total issue result: ").append(issueResultOfTotalSearch.getTotal()).toString());
                }
            }

            } finally {
                wsService.close();
            }
        } catch (Throwable e) {
        	logger.error(e.getMessage());
            throw new RuntimeException("error on create or query issue", e);
        }

    }
    
    /**
     * Ends the facade session opened in startExport; calling it without a prior startExport fails
     * on the null connection.
     */
    @Override
    public void closeExport(IProgressDisplay monitor, Shell shell) throws ExportOrImportFailedException {
        currentJiraConnection.disconnect(currentJiraProject);
    }

    @Override
	public ExportOrImportResult.OpenExportConfiguration getOpenExportConfiguration() {
		// No follow-up export configuration is offered to the framework.
		return null;
	}

    @Override
    public IExportOrImportWizardContribution getWizardContribution() {
        // The wizard pages get the specification, name and icon recorded in construct, so
        // construct must have run first.
        return new ExportWizardContribution(moduleSpecification, dataName, dataIcon);
    }

    @Override
    public String getConfigurationKey() {
        return "qualitycenteradapter";
    }

    private IRequirement findOrCreateRootFolderForCockpitExports() throws CommitException {
        return null;
    }

    private static IRequirement findFolder(IRequirement parentFolder, String folderName) {
        return null;
    }

    private IRequirement createFolder(IRequirement parentFolder, String folderName) throws CommitException {
        return null;
    }

    /**
     * Prunes the parent-to-children map depth first and reports whether parentInQuestion is still
     * relevant. Children are pruned before the parent is judged, and each child that reports false
     * is removed through the iterator. A node is relevant if it keeps at least one child or its
     * type has a supertype among the exported types. Example: a folder whose only child is a
     * non-exported leaf loses that child, and then survives only if its own type is exported.
     */
    private boolean removeParentsWithoutRelevantChildrenRecursively(
            IMapRW_<IRepositoryObjectReference, IListRW_<RepositoryObjectSampleWithParentObjectReference>> map_parentID_children, RepositoryObjectSampleWithParentObjectReference parentInQuestion,
            ISet_<IRepositoryObjectTypeID> objectTypesToBeExported_, IRepositoryTypeManagerRO typeManager) {
        IRepositoryObjectSample parentSample = parentInQuestion.getObjectSample();

        // The lookup key is rebuilt from type ID and object ID, so the map's keys must compare
        // equal to references built this way.
        IListRW_<RepositoryObjectSampleWithParentObjectReference> children = map_parentID_children.getByKey(new RepositoryObjectReference(parentSample.getObjectTypeID(), parentSample
                .getObjectID(typeManager)));
        if (children != null) {
            IListIteratorRW_<RepositoryObjectSampleWithParentObjectReference> childIterator = children.iterator();
            while (childIterator.hasNext()) {
                RepositoryObjectSampleWithParentObjectReference child = childIterator.next();
                if (!removeParentsWithoutRelevantChildrenRecursively(map_parentID_children, child, objectTypesToBeExported_, typeManager)) {
                    childIterator.remove();
                }
            }
        }

        if (children != null && children.isEmpty() == false) {
            return true;
        } else {
            if (RepositoryObjectTypes.findMostSpecificSuperObjectType(typeManager.findObjectType(parentSample.getObjectTypeID()), objectTypesToBeExported_) != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Walks the tree below objectInCockpit in pre-order and checks each descendant out through the
     * cache before visiting its own children; the starting object itself is not checked out.
     */
    private void checkOutRequirementsRecursively(RepositoryObjectSampleWithParentObjectReference objectInCockpit, IMap_<IRepositoryObjectReference, ? extends IList_<RepositoryObjectSampleWithParentObjectReference>> map_parentID_children, ExportCache cache, IRepositorySnippetRO snippet)
            throws ExportOrImportFailedException {
        IRepositoryObjectSample sampleOfObjectInCockpit = objectInCockpit.getObjectSample();
        IRepositoryObjectReference referenceOfObjectInCockpit = sampleOfObjectInCockpit.getObjectReference(cache.getTypeManager());

        IList_<RepositoryObjectSampleWithParentObjectReference> children = map_parentID_children.getByKey(referenceOfObjectInCockpit);
        if (children != null) {
            Iterator<RepositoryObjectSampleWithParentObjectReference> childIterator = children.iterator();
            while (childIterator.hasNext()) {
                RepositoryObjectSampleWithParentObjectReference child = childIterator.next();
                IRepositoryObjectSample childObjectSample = child.getObjectSample();

                cache.checkOutQCRequirement(childObjectSample);

                checkOutRequirementsRecursively(child, map_parentID_children, cache, snippet);
            }
        }
    }

    /**
     * Exports the children of objectInCockpit in pre-order: for each child the cache is first set
     * to the child's type so getRequirementType returns the matching requirement type, the child
     * is exported under objectInQC, and the result becomes the parent for the child's own subtree.
     */
    private void exportObjectsRecursively(RepositoryObjectSampleWithParentObjectReference objectInCockpit, IRequirement objectInQC, IMap_<IRepositoryObjectReference, ? extends IList_<RepositoryObjectSampleWithParentObjectReference>> map_parentID_children, ExportCache cache, IRepositorySnippetRO snippet)
            throws ExportOrImportFailedException {
        IRepositoryObjectSample sampleOfObjectInCockpit = objectInCockpit.getObjectSample();
        IRepositoryObjectReference referenceOfObjectInCockpit = sampleOfObjectInCockpit.getObjectReference(cache.getTypeManager());

        IList_<RepositoryObjectSampleWithParentObjectReference> children = map_parentID_children.getByKey(referenceOfObjectInCockpit);
        if (children != null) {
            Iterator<RepositoryObjectSampleWithParentObjectReference> childIterator = children.iterator();
            while (childIterator.hasNext()) {
                RepositoryObjectSampleWithParentObjectReference child = childIterator.next();
                IRepositoryObjectSample childObjectSample = child.getObjectSample();

                IRepositoryObjectTypeID childObjectTypeID = childObjectSample.getObjectTypeID();
                cache.setObjectTypeID(childObjectTypeID);

                IRequirementType qcRequirementType = cache.getRequirementType();

                IRequirement childInQC = exportObject(childObjectSample, objectInQC, qcRequirementType, cache, snippet);

                exportObjectsRecursively(child, childInQC, map_parentID_children, cache, snippet);
            }
        }
    }

    private IRequirement exportObject(IRepositoryObjectSample objectSample, IRequirement parent, IRequirementType qcRequirementType, ExportCache cache, IRepositorySnippetRO snippet)
            throws ExportOrImportFailedException {

        IRepositoryObjectReference referenceOfObjectInCockpit = objectSample.getObjectReference(cache.getTypeManager());
        IRepositoryObjectReference cockpitTechnicalID = referenceOfObjectInCockpit;
        String cockpitTechnicalIDAsString = getSerialisedCockpitTechnicalID(cockpitTechnicalID, cache);

        try {
    		System.err.println( 
    				XMLCoDecForData.encodeIntoString(
    						objectSample, 
    						DTRepositoryObjectSample.getInstance(typeManager, true), 
    						"cockpitTechnicalIDAsString", 
    						null,
    						"UTF-8", 
    						XMLFormatMode.WITH_INDENTION
    			)
    		);
    	} 
    	catch (EXXMLEncodingFailed e) {
    		throw new Error(e);
    	}

        return null;
    }

    private static void fillMandatoryAttributes(IRequirement requirement, String defaultStringValue)   {
        requirement.fillMandatoryAttributesWithDefaultValues(defaultStringValue);
    }

    /**
     * Chooses author and creation time for a requirement. With Cockpit meta attributes, the last
     * modifier and modification date or the original author and creation date are taken, depending
     * on the cache setting. The author can then be mapped to a target user name, falling back to
     * the connected user when unmapped. Without Cockpit meta attributes the connected user and the
     * current time are used.
     */
    private static void setMetaAttributes(IRequirement requirementToCreate, IProject project, IRepositoryObjectSample requirementToExport, ExportCache cache) {
        String authorName = null;
        Date creationDate = null;
        if (cache.isUsingCockpitMetaAttributes()) {
            String cockpitAuthorName = null;
            if (cache.isUsingCockpitModificationMetaAttributes()) {
                cockpitAuthorName = cache.getDeprecationManager().getLastModifierOfObject(requirementToExport);
                creationDate = cache.getDeprecationManager().getDateOfLastModificationOfObject(requirementToExport);
            } else {
                cockpitAuthorName = cache.getDeprecationManager().getAuthorOfObject(requirementToExport);
                creationDate = cache.getDeprecationManager().getCreationDateOfObject(requirementToExport);
            }
            if (cache.isUsingAuthorMapping()) {
                authorName = cache.getAuthorMapping().getByKey(cockpitAuthorName);
                if (authorName == null) {
                    assert false;
                    authorName = project.getConnectedUser();
                }
            } else {
                authorName = cockpitAuthorName;
            }
        } else {
            authorName = project.getConnectedUser();
            creationDate = new Date(System.currentTimeMillis());
        }

        requirementToCreate.setFieldValue("RQ_REQ_AUTHOR", authorName);
        requirementToCreate.setFieldValue("RQ_REQ_DATE", null);
        // Only the time of day is written, in the "HH:mm" pattern; the date part is not written.
        requirementToCreate.setFieldValue("RQ_REQ_TIME", QC_CREATIONTIME_FORMAT.format(creationDate));
    }

    /**
     * Serialises the object reference to its canonical string and limits it to 255 characters: a
     * 300-character reference keeps its first 255. Truncated references of different objects can
     * end up equal if they share those first 255 characters.
     */
    public static String getSerialisedCockpitTechnicalID(IRepositoryObjectReference cockpitTechnicalID, ExportCache cache) {
        String cockpitTechnicalIDAsString = CanonicalStringCoDecForData.encodeIntoCanonicalString(DTRepositoryObjectReference.getInstance(cache.getTypeManager()), cockpitTechnicalID);

        assert cockpitTechnicalIDAsString.length() <= 255;

        if (cockpitTechnicalIDAsString.length() > 255) {
            cockpitTechnicalIDAsString = cockpitTechnicalIDAsString.substring(0, 255);
        }
        return cockpitTechnicalIDAsString;
    }

    /**
     * Compares the two files' contents; when a file cannot be read the problem is logged and the
     * files count as different.
     */
    private static boolean compareCustomPropertyFileWithAttachmentFile(File customPropertyFile, File attachmentFile) {
        try {
            return FileHelper.compareFiles(customPropertyFile, attachmentFile, false);
        } catch (JvmExternalResourceInteractionException jeriE) {
            logger.warn("Exception comparing a custom property file with an attachment content.", jeriE);
            return false;
        }
    }

    /**
     * Hands out unique requirement names from a shared set of names in use, adding each name it
     * returns to that set.
     */
    private static class DuplicateRequirementNameHandler implements IRequirementNameChecker {
        
        private final ISetRW_<String> requirementNamesInUse;
        
        public DuplicateRequirementNameHandler(final ISetRW_<String> requirementNamesInUse) {
            super();
            this.requirementNamesInUse = requirementNamesInUse;
        }
        
        @Override
        public String checkRequirementName(final String actualRequirementName) {
        
            // The index is raised before its first use, so suffixes start at 2: with "Req" and
            // "Req (2)" in use, "Req" becomes "Req (3)", while an unused name is returned
            // unchanged.
            int index = 1;
            String replacementName = actualRequirementName;
            while (requirementNamesInUse.contains(replacementName)) {
                index++;
                replacementName = actualRequirementName + " (" + Integer.toString(index) + ")";
            }
            
            requirementNamesInUse.add(replacementName);
            
            return replacementName;
        }
    }

}
