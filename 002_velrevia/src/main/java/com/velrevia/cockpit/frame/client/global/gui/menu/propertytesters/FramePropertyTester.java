/*
 * Answers Eclipse expression property tests for menu and command enablement, returning a boolean
 * for a named property against the current selection. test first answers the server-count
 * property, then resolves a project agent from the selection and routes project permission,
 * project license and general project properties to their helpers. If none of those matched, it
 * resolves a server connection and routes server permission, server license and general server
 * properties. The group arrays in FramePropertyConstants decide the route. Any property that
 * matches no reachable group yields false.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.propertytesters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.ServerPermissionChecker;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyReportTemplates;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyRolesAndStakeholders;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyUniqueElements;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeOfflineMode;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsCreate;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsLoad;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeProjectsNumber;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameSectionManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.permissions.FramePermissionDefinitions;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.ServerConnection;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class FramePropertyTester extends PropertyTester {
		
   	/**
   	 * The receiver is cast to ISelection below, so any other non-null receiver type throws
   	 * ClassCastException. args and expectedValue are not read here.
   	 */
   	public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
   		
   		if(FramePropertyConstants.ONLY_ONE_SERVER_CONFIGURED.equals(property)) {
   			if(ProjectMgr.getProjectMgr().getConfiguredServerConnections().size() == 1) {
   				return true;
   			}
   			return false;
   		} 
   		
		// This is null when the selection yields no project UID or ProjectMgr has no agent for it.
		// In that case the project groups are skipped.
		IFrameProjectAgent projectAgent = getProjectAgentForSelection((ISelection) receiver);
   		
   		if(projectAgent != null) {
			
			// check project property
			Arrays.sort(FramePropertyConstants.PROJECT_PERMISSION_PROPERTIES);
			// binarySearch only gives defined results on a sorted array, so each group is sorted
			// in place just before its lookup. A result of zero or more means the property is in
			// the group.
			if (Arrays.binarySearch(FramePropertyConstants.PROJECT_PERMISSION_PROPERTIES, property) > -1) {
				return testProjectPermissionProperty(projectAgent, receiver, property);
			}

			
			// check project licenses
			Arrays.sort(FramePropertyConstants.PROJECT_LICENSE_PROPERTIES);
			if (Arrays.binarySearch(FramePropertyConstants.PROJECT_LICENSE_PROPERTIES, property) > -1) {
				return testProjectLicenseProperty(projectAgent, receiver, property);
			}
			
			Arrays.sort(FramePropertyConstants.GENERAL_PROJECT_PROPERTIES);
			if (Arrays.binarySearch(FramePropertyConstants.GENERAL_PROJECT_PROPERTIES, property) > -1) {
				return testGeneralProjectProperty(projectAgent, property);
			}
				
   		}
   		
		// A project property that reaches this point, because no project was found, is not in any
		// server group, so it ends in false.
		ServerConnection serverConnection = getServerConnectionForSelection((ISelection) receiver);
		// If the selection names no server, the only configured connection is used. With zero
		// connections, or two or more, the connection stays null and the test returns false.
		if (serverConnection == null) {
			final Collection<ServerConnection> serverConnections = ProjectMgr.getProjectMgr().getConfiguredServerConnections();
			if(serverConnections.size() == 1) {
				serverConnection = serverConnections.iterator().next();
			}
		}
   		
		if(serverConnection != null){
			
			// check server property
			Arrays.sort(FramePropertyConstants.SERVER_PERMISSION_PROPERTIES);
			if (Arrays.binarySearch(FramePropertyConstants.SERVER_PERMISSION_PROPERTIES, property) > -1) {
				return testServerPermissionProperty(serverConnection, property);
			}
			
			// check server licenses
			Arrays.sort(FramePropertyConstants.SERVER_LICENSE_PROPERTIES);
			if (Arrays.binarySearch(FramePropertyConstants.SERVER_LICENSE_PROPERTIES, property) > -1) {
				return testServerLicenseProperty(serverConnection, property);
			}
			
			Arrays.sort(FramePropertyConstants.GENERAL_SERVER_PROPERTIES);
			if (Arrays.binarySearch(FramePropertyConstants.GENERAL_SERVER_PROPERTIES, property) > -1) {
				return testGeneralServerProperty(serverConnection, property);
			}
			
		}
		
		return false;
	}

	/**
	 * Returns false for a closed project and for any case that sets no result. For example,
	 * creating sections is refused when the selection is neither the project nor a section.
	 */
	private boolean testProjectPermissionProperty(final IFrameProjectAgent projectAgent, final Object receiver, final String property) {
		if (projectAgent != null && projectAgent.isOpened()) {
			
			if (FramePropertyConstants.MAY_CREATE_SECTIONS.equals(property) || FramePropertyConstants.MAY_CREATE_PLANS.equals(property)) {
				
				IFrameSectionManager frameSectionManager = projectAgent.getFrameSectionManager();
				
				ISection parent = null;
				
				Object section = receiver; 
				
				// A single-element structured selection is unwrapped so that its element decides
				// the parent. A multi-element selection stays as it is and so matches neither type
				// below.
				if (receiver instanceof IStructuredSelection && ((IStructuredSelection) receiver).size() == 1)
					section = ((IStructuredSelection) receiver).getFirstElement();
				
				// Selecting the project itself means adding at the top level, under the root
				// section. Selecting a section means adding inside that section.
				if (section instanceof IFrameProjectAgent) {
					parent = frameSectionManager.getRootSection();
				} else if (section instanceof ISection) {
					parent = (ISection) section;
				}
	
				if(parent != null){
					IModificationProblem modProblem = null;
					if(FramePropertyConstants.MAY_CREATE_SECTIONS.equals(property)){
						modProblem = frameSectionManager.checkSectionAdditionPermission(parent, false);
					}else if(FramePropertyConstants.MAY_CREATE_PLANS.equals(property)){
						modProblem = frameSectionManager.checkPlanAdditionPermission(parent, false);
					}
					// The section manager reports a refusal as a non-null problem, so null means
					// the addition is allowed.
					if(modProblem == null)
						return true;
					else
						return false;
				}
			} else if (FramePropertyConstants.MAY_MANAGE_PERMISSIONS.equals(property)) {
				// check if permission management is at all active on the server...
				boolean arePermissionsNeeded = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(projectAgent.getServerID()).arePermissionsNeeded();
				// Both conditions must hold. An admin on a server that does not require
				// permissions still gets false.
				boolean hasPermission = projectAgent.getFramePermissionChecker().hasPermission(FramePermissionDefinitions.ADMIN_PERMISSIONS_TEMPLATE, projectAgent);
				
				if(arePermissionsNeeded && hasPermission)
					return true;
				else
					return false;
			} else if (FramePropertyConstants.MAY_CREATE_STAKEHOLDERS.equals(property)) {
				// The explicit casts of null to String and of the agent to IPermissionOperand
				// select which hasPermission overload is called.
				return projectAgent.getFramePermissionChecker().hasPermission("editStakeholders", (String) null, (IPermissionOperand)projectAgent); //$NON-NLS-1$
			} else if (FramePropertyConstants.MAY_CREATE_STAKEHOLDERS_FROM_SERVER.equals(property)) {
				// This recursive call reuses the stakeholder-edit check as a gate. Only if it
				// passes is the username attribute checked.
				boolean mayCreateStakeholders = testProjectPermissionProperty(projectAgent, receiver, FramePropertyConstants.MAY_CREATE_STAKEHOLDERS);
				if(mayCreateStakeholders) {
					
					// Creating stakeholders from the server needs permission to modify the
					// stakeholder username attribute, looked up from the stakeholder attribute
					// types provider.
					IAttributeTypesProvider attributeTypesProvider = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.stakeholder"); //$NON-NLS-1$
					IAttributeType userType = attributeTypesProvider.getAttributeType(StakeholderAttributeTypesProvider.ATTRID_USERNAME);
					// This is a one-level operand tree: the project agent is the base operand and
					// no operand has a parent. The attribute permission is therefore judged at
					// project level only.
					IParentOperandTree operandTree = new IParentOperandTree() {						
						@Override
						public IPermissionOperand getParent(final IPermissionOperand childOperand) {
							return null;
						}						
						@Override
						public IPermissionOperand getBaseOperand() {
							return projectAgent;
						}
					};
					return projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(userType, operandTree, true);
					
				}
			}
		}

		return false;
	}
	
	/**
	 * The server must be connected. Only MAY_CREATE_PROJECTS is evaluated, and any other property
	 * returns false.
	 */
	private boolean testServerPermissionProperty(final ServerConnection serverConnection, final String property) {
		
		if(serverConnection != null && serverConnection.isConnected()) {
			if (FramePropertyConstants.MAY_CREATE_PROJECTS.equals(property)) {
				return ServerPermissionChecker.mayCreateProjects(serverConnection.getServerID(), false);
			}
		}
		
		return false;
		
	}

	/**
	 * Returns false when the project is not open or the property matches no branch.
	 */
	private boolean testProjectLicenseProperty(final IFrameProjectAgent projectAgent, final Object receiver, final String property) {

		if (projectAgent != null && projectAgent.isOpened()) {

			if (FramePropertyConstants.HAS_LICENSE_FOR_CREATING_SECTIONS.equals(property) ||
				FramePropertyConstants.HAS_LICENSE_FOR_CREATING_PLANS.equals(property) ||
				FramePropertyConstants.HAS_LICENSE_TO_EDIT_PLAN.equals(property)) {

				// Creating sections, creating plans and editing plans all depend on one license
				// type. The result is true unless that type reports the found license as a denial.
				IClientFunctionLicense license = projectAgent.getServerLicenseManager().findClientFunctionLicense(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
				return !ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance().isDenial(license);
				
			} else if (FramePropertyConstants.HAS_LICENSE_TO_DELETE_DATA.equals(property)) {
				
				IStructuredSelection selection = null;
				
				// The receiver is copied into a fresh structured selection, whether it is a single
				// project-data object or a selection. Any other receiver leaves the selection
				// null.
				if (receiver instanceof ICockpitProjectData){
					selection = new StructuredSelection(receiver);
				}else if(receiver instanceof IStructuredSelection) {
					selection = new StructuredSelection(((IStructuredSelection)receiver).toArray());
				}
				
				return hasLicenseToDelete(projectAgent, selection);
				
			} else if (FramePropertyConstants.HAS_LICENSE_TO_EDIT_DATA.equals(property)) {
				
				IStructuredSelection selection = null;
				
				if (receiver instanceof ICockpitProjectData){
					selection = new StructuredSelection(receiver);
				}else if(receiver instanceof IStructuredSelection) {
					selection = new StructuredSelection(((IStructuredSelection)receiver).toArray());
				}
				
				return hasLicenseToEdit(projectAgent, selection);
				
			} else if (FramePropertyConstants.HAS_OFFLINE_MODE_LICENSE.equals(property)) {
				
				// The offline-mode and report-template licenses are answered directly by the
				// project's license manager, without looking at the selection.
				return projectAgent.getServerLicenseManager().isLicenseOperationAllowed(ClientFunctionLicenseTypeOfflineMode.getInstance());
				
			} else if (FramePropertyConstants.HAS_LICENSE_TO_EDIT_REPORTEMPLATES.equals(property)) {
				
				return projectAgent.getServerLicenseManager().isLicenseOperationAllowed(ClientFunctionLicenseTypeModifyReportTemplates.getInstance());
				
			} 

		}

		return false;
	}

	/**
	 * Decides server-level licenses. It returns false when the server is disconnected, when there
	 * is no server proxy or license manager, or when the property is unknown.
	 */
	private boolean testServerLicenseProperty(final ServerConnection serverConnection, final String property) {
		
		if(serverConnection != null && serverConnection.isConnected()) {
			
			boolean hasLicense = true;
			
			IClientFunctionLicense createLicense = null;

			
			// This counts every project configured in ProjectMgr, not only those on this server,
			// and compares that count with the limit below.
			int nrOfLocalProjects = ProjectMgr.getProjectMgr().getConfiguredProjects().length;
			IProjectManagerServerProxy sp = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverConnection.getServerID());
			IClientFunctionLicenseManager serverLicensemanager = null;
			
			if (sp != null) 
				serverLicensemanager = sp.getFunctionLicenseManager();


			if (serverLicensemanager != null) {

				if (FramePropertyConstants.HAS_LICENSE_FOR_CREATING_PROJECTS.equals(property) || FramePropertyConstants.HAS_LICENSE_FOR_LOADING_PROJECTS.equals(property)) {


					if (property.equals(FramePropertyConstants.HAS_LICENSE_FOR_CREATING_PROJECTS)) {
						createLicense = serverLicensemanager.findClientFunctionLicense(ClientFunctionLicenseTypeProjectsCreate.getInstance());
					} else if (property.equals(FramePropertyConstants.HAS_LICENSE_FOR_LOADING_PROJECTS)) {
						createLicense = serverLicensemanager.findClientFunctionLicense(ClientFunctionLicenseTypeProjectsLoad.getInstance());
					}

					// The limit stays 0 unless the create or load license is present with the
					// value true. With 0, the check below always denies, because the project count
					// is never negative.
					int maxNr = 0;

					if (createLicense != null) {
						Object licenseValue = createLicense.getValue();
						// The license value is cast to Boolean, so a value of any other type
						// throws ClassCastException.
						if (licenseValue != null && ((Boolean) licenseValue).booleanValue()) {
							maxNr = ClientFunctionLicenseTypeProjectsNumber.getMaxNumberOfProjects(serverLicensemanager);
						}
					}

					// Worked example: a limit of 5 with 5 configured projects gives false, and
					// with 4 gives true. A negative limit never denies here.
					if (maxNr >= 0 && maxNr <= nrOfLocalProjects) {
						hasLicense = false;
					}

				} else if (property.equals(FramePropertyConstants.HAS_LICENSE_TO_EDIT_STAKEHOLDERS)) {

					hasLicense = serverLicensemanager.isLicenseOperationAllowed(ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance());
					
				} else {
					hasLicense = false;
				}

			} else {
				hasLicense = false;
			}
			
			return hasLicense;
		}
		
		return false;
	}
	
   	/**
   	 * Returns false for a null agent or an unmatched property. HAS_MODIFICATIONS checks for the
   	 * commit manager before using it.
   	 */
   	private boolean testGeneralProjectProperty(final IFrameProjectAgent projectAgent, final String property) {
   		if(projectAgent != null) {
   			if(FramePropertyConstants.IS_OPEN.equals(property)) {
   				return projectAgent.isOpened();
   			}else if(FramePropertyConstants.IS_ONLINE.equals(property)) {
   				// Online is defined as not being in offline mode, as reported by the agent's
   				// offline mode manager.
   				return !projectAgent.getOfflineModeManager().isInOfflineMode();
   			}else if(FramePropertyConstants.IS_PROFESSIONAL.equals(property)) {
   				String serverID = projectAgent.getServerID();
   		   		IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);
   		   		return projectMgrServerProxy.mayCommitDiscardWithoutLocalChanges();
   			}else if(FramePropertyConstants.HAS_MODIFICATIONS.equals(property)) {
   				// a closed project has no commit manager
   				return projectAgent.getCommitMgr() != null && projectAgent.getCommitMgr().areModificationsPresent();
   			}
   		}
   		return false;
   	}
   	
   	/**
   	 * A disconnected or missing server gives false. Otherwise the result comes from the server
   	 * proxy's commit/discard capability.
   	 */
   	private boolean testGeneralServerProperty(final ServerConnection serverConnection, final String property) {
   		if(serverConnection != null && serverConnection.isConnected()) {
   			if(FramePropertyConstants.IS_PROFESSIONAL.equals(property)) {
   				String serverID = serverConnection.getServerID();
   		   		IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);
   		   		return projectMgrServerProxy.mayCommitDiscardWithoutLocalChanges();
   			}
   		}
   		return false;
   	}

    /**
     * The selection must not be null, because toList() is called on it for each provider. Each
     * provider and element pair that the provider covers counts as one match, and the result is
     * true if at least one match is licensed. Examples: 3 matches with 1 unlicensed gives true, 2
     * matches with 2 unlicensed gives false, and 0 matches gives true.
     */
    private boolean hasLicenseToEdit(IFrameProjectAgent projectAgent, IStructuredSelection selection) {
    	
    	boolean hasLicense = true;

    	int matchingProviders = 0;
    	int matchingProvidersWithoutLicense = 0;
    	
    	List<IPropertiesListEntry> providers = ExtensionMgr.getDefault().getAllPropertiesProvider();
    	
        for (IPropertiesListEntry entry : providers) {
        	
        	for (Object o : selection.toList()) {
        	
	        	// Each element is cast to ICockpitProjectData, so a selection holding any other
	        	// type throws ClassCastException.
	        	ICockpitProjectData[] se = {(ICockpitProjectData)o};
	        	
	        	if (entry.providesPropertiesFor(se)) {
	        		
	        		matchingProviders++;
	        		
	        		if(!checkLicense(entry, se, projectAgent))
	        			matchingProvidersWithoutLicense++;
	        	}
        	}
        	
        }
        
        // The number of unlicensed matches can never exceed the number of matches. So the else
        // branch is reached only when every match is unlicensed or there are no matches, and with
        // no matches hasLicense stays true.
        if(matchingProviders > matchingProvidersWithoutLicense)
        	hasLicense = true;
        else if(matchingProvidersWithoutLicense > 0)
        	hasLicense = false;
    	
        return hasLicense;
    }
    
    /**
     * Returns true only if every element's required license type is allowed. An element whose
     * provider requires no type, shown by a null result, is skipped.
     */
    private boolean checkLicense(IPropertiesListEntry entry, ICockpitProjectData[] p_selectedElements, IFrameProjectAgent projectAgent) {
    	
    	boolean hasLicense = true;
    	for (ICockpitProjectData element : p_selectedElements) {
    		IClientFunctionLicenseType2 requiredLicenseType = entry.getRequiredLicenseTypeForModifying(element);
    		if (requiredLicenseType != null)  {
    			// Because && short-circuits, the license manager is no longer asked once one
    			// element has failed.
    			hasLicense = hasLicense && projectAgent.getServerLicenseManager().isLicenseOperationAllowed(requiredLicenseType);
    		}
    	}
    	
    	return hasLicense;
    }
    
    /**
     * A null or empty selection gives false. Otherwise the result is false as soon as one
     * element's license type is not allowed, and true after the loop.
     */
    private boolean hasLicenseToDelete(IFrameProjectAgent projectAgent, IStructuredSelection selection) {
    	
    	if(selection != null && !selection.isEmpty()){
    		for (Iterator iterator = selection.toList().iterator(); iterator.hasNext();) {
    			Object o = iterator.next();
    			
    			IClientFunctionLicenseType2 licenseType = null;
    			
    			// Sections and plans share one license type, and stakeholders and roles share
    			// another. Elements of any other type need no license and are skipped.
    			if(o instanceof ISection || o instanceof IPlan){
    				licenseType = ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance(); 
    			}else if (o instanceof IUniqueElement){
    				licenseType = ClientFunctionLicenseTypeModifyUniqueElements.getInstance();
    			}else if (o instanceof IStakeholder || o instanceof IStakeholderRole){
    				licenseType = ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance();
    			}
    			
    			if(licenseType == null || projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType))
    				continue;
    			else
    				return false;
    		}
    		return true;
    	}
    	return false;
    	
    }
    
    
    /**
     * Returns null when the selection yields no project UID. Otherwise the result is whatever
     * ProjectMgr returns for that UID.
     */
    private IFrameProjectAgent getProjectAgentForSelection(final ISelection selection) {
		String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
		IFrameProjectAgent projectAgent = null;
		if(projectUID != null) {
			projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
		}
    	
    	return projectAgent;
    	
    }
    
    /**
     * Returns null when the selection yields no server ID. In that case test may fall back to the
     * single configured connection.
     */
    private ServerConnection getServerConnectionForSelection(final ISelection selection) {
		String serverID = ProjectSelectionAnalyser.extractServerID(selection);
		ServerConnection serverConnection = null;
		if(serverID != null) {
			serverConnection = ProjectMgr.getProjectMgr().getServerConnectionByServerID(serverID);
		}
    	
    	return serverConnection;
    	
    }
}
