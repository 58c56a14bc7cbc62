/*
 * Lets outside callers open and close client projects, resolve object identifiers to project data,
 * show or select that data in the Eclipse workbench, and build or process "cockpit" URIs. Each
 * object lookup goes the same way: the project agent is found through ProjectMgr, checked to be
 * open, and then either the agent itself or the data manager that handles the object's type
 * returns the object. URI queries are URL-encoded key/value pairs. Queries over a size limit are
 * kept in two static maps and replaced by a short "tiny" key until their context is freed. All
 * access to those maps goes through synchronized static methods, so every instance shares them
 * under the class lock.
 */
package com.velrevia.cockpit.interFace.client.eclipse.interFace;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.actions.OpenPlanWithPlanDisplayParametersAction;
import com.velrevia.cockpit.frame.client.global.gui.properties.CEProperties;
import com.velrevia.cockpit.frame.client.global.selection.SingletonCockpitDataSelectionProvider;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionService;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class COCKPITEclipseClientController implements ICOCKPITEclipseClientController {
	private static final ILogger LOGGER = Logger.getLogger(COCKPITEclipseClientController.class);

	COCKPITEclipseClientController() {
		super();
	}

	/**
	 * Does nothing if the project is already open. Otherwise it picks the page to open into: the
	 * active page, else the window's first page, else null when there is no active window. Each
	 * checked failure from opening is wrapped into EXCouldNotOpenProject.
	 */
	public void openProject(final String projectUID) throws EXProjectUnknown,
			EXCouldNotOpenProject {
		Assert.checkArgumentBeeingNotNull(projectUID);

		final IFrameProjectAgent projectAgent = getProjectAgent(projectUID);
		if (!projectAgent.isOpened()) {
			
			IWorkbenchPage currentPage;
			{
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (window != null) {
					currentPage = window.getActivePage();
					IWorkbenchPage[] pages = window.getPages();
					if ((currentPage == null) && (pages.length > 0)) {
						currentPage = pages[0];
					}
				} else {
					currentPage = null;
				}
			}
			
			try {
				final boolean triggerUserOnOpenActions = true;
				// The first argument is false and user on-open actions are enabled.
				projectAgent.open(false, triggerUserOnOpenActions, currentPage);
				
			} catch (final LoginCanceledException e) {
				throw new EXCouldNotOpenProject(e);
			} catch (final ServerNotAvailableException e) {
				throw new EXCouldNotOpenProject(e);
			} catch (final UnknownServerException e) {
				throw new EXCouldNotOpenProject(e);
			} catch (final EXServerException e) {
				throw new EXCouldNotOpenProject(e);
			} catch (ExProjectOpenAbortWithMessage e) {
				throw new EXCouldNotOpenProject(e);
			}
		}
	}

	/**
	 * Closing happens only for an opened project; an unknown UID still throws EXProjectUnknown.
	 */
	public void closeProject(final String projectUID) throws EXProjectUnknown {
		Assert.checkArgumentBeeingNotNull(projectUID);

		final IFrameProjectAgent projectAgent = getProjectAgent(projectUID);
		if (projectAgent.isOpened()) {
			ProjectMgr.getProjectMgr().closeProject(projectAgent, true);
		}
	}

	public ICOCKPITObjectInformation getObjectInformation(final COCKPITObjectUID cockpitObjectUID) {
		return new COCKPITObjectInformationFetcher(cockpitObjectUID);
	}
	
	/**
	 * Plans open in a plan view with the "planDisplayParameters" entry, or with default
	 * PlanDisplayParameters when that entry is absent. Any other object opens in the properties
	 * display. In both cases the object is then fired as the workbench selection. parameters must
	 * be non-null; an empty map gives the defaults.
	 */
	public void showObject(
		COCKPITObjectUID cockpitObjectUID, 
		Map<String, Object> parameters
		) 
		throws EXProjectUnknown, EXProjectNotOpen, EXUnknownObject {
		Assert.checkArgumentBeeingNotNull(cockpitObjectUID);

		IFrameProjectAgent projectAgent = getProjectAgentOfOpenProject(cockpitObjectUID);
		ICockpitProjectData cockpitProjectData = getCockpitProjectData(projectAgent, cockpitObjectUID);

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		if (cockpitProjectData instanceof IPlan) {
			final ISelectionProvider selectionProvider = new SingletonCockpitDataSelectionProvider(cockpitProjectData);

			final IWorkbenchPage page = window.getActivePage();

			final String projectUID = cockpitProjectData.getProjectUID();

			PlanDisplayParameters planDisplayParameters = (PlanDisplayParameters) parameters.get("planDisplayParameters");

			if (planDisplayParameters == null) {
				planDisplayParameters = new PlanDisplayParameters();
			}

			final OpenPlanWithPlanDisplayParametersAction openPlanAction = new OpenPlanWithPlanDisplayParametersAction(selectionProvider, page, projectUID, planDisplayParameters);
			openPlanAction.run();
			
		} else {
			final CEProperties.Input input = CEProperties.checkSuitabilityForPropertiesCommand(Collections.singleton(cockpitProjectData));
			
			final IWorkbenchPage page = window.getActivePage();
			// false lets the properties display open without requiring the properties view.
			final boolean mustHavePropertiesView = false;
			CEProperties.openProperties(input, page, mustHavePropertiesView);

		}

		// highlight object
		
		CockpitSelectionService css = CockpitSelectionManager.getSelectionService(window.getSelectionService());
		// The selection is fired with the active part as its source, after the object has been
		// opened.
		css.fireSelection(cockpitProjectData, window.getActivePage().getActivePart());
	}
	
	/**
	 * UIDs whose project is unknown or not open, or whose object cannot be resolved, are skipped
	 * without notice. The rest are grouped by project agent.
	 */
	public void highlightObjects(Collection<COCKPITObjectUID> cockpitObjectUIDs) {
		Assert.checkArgumentBeeingNotNull(cockpitObjectUIDs);

		Map<IFrameProjectAgent, Collection<ICockpitProjectData>> objects = new HashMap<>();

		for (COCKPITObjectUID cockpitObjectUID : cockpitObjectUIDs) {
			try {
				IFrameProjectAgent projectAgent = getProjectAgentOfOpenProject(cockpitObjectUID);
				ICockpitProjectData cockpitProjectData = getCockpitProjectData(projectAgent, cockpitObjectUID);
				
				if (!objects.containsKey(projectAgent)) {
					objects.put(projectAgent, new ArrayList<ICockpitProjectData>());
				}
				
				Collection<ICockpitProjectData> objectsOfProject = objects.get(projectAgent);
				objectsOfProject.add(cockpitProjectData);

			} catch (EXProjectUnknown e) {
				// ignore
			} catch (EXProjectNotOpen e) {
				// ignore
			} catch (EXUnknownObject e) {
				// ignore
			}
		}
		
		for (Iterator<Entry<IFrameProjectAgent, Collection<ICockpitProjectData>>> i = objects.entrySet().iterator(); i.hasNext(); ) {
			Entry<IFrameProjectAgent, Collection<ICockpitProjectData>> entry = i.next();
	
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			// TODO support selecting of objects in multiple projects
			CockpitSelectionService css = CockpitSelectionManager.getSelectionService(window.getSelectionService());
			Collection<ICockpitProjectData> cockpitProjectDatas = entry.getValue();
			css.fireSelection(cockpitProjectDatas, window.getActivePage().getActivePart());
			
			// The return leaves the loop after the first entry, so one project's objects are
			// fired. Which project comes first follows HashMap iteration order.
			return;
		}		
	}
	
	/**
	 * Builds a UID from the data's project UID, type ID and UID. It is returned only if that UID
	 * resolves again through an open project. Otherwise the result is null.
	 */
	public COCKPITObjectUID getObjectUID(ICockpitProjectData cockpitProjectData) {
		Assert.checkArgumentBeeingNotNull(cockpitProjectData);

		COCKPITObjectUID cockpitObjectUID = null;

		try {
			final COCKPITObjectUID cockpitObjectUIDTest = new COCKPITObjectUID(
					cockpitProjectData.getProjectUID(), 
					cockpitProjectData.getTypeID(), 
					cockpitProjectData.getUID());

			IFrameProjectAgent projectAgent = getProjectAgentOfOpenProject(cockpitObjectUIDTest);
			getCockpitProjectData(projectAgent, cockpitObjectUIDTest);

			cockpitObjectUID = cockpitObjectUIDTest;
			
		} catch (EXProjectUnknown e) {
			// ignore
		} catch (EXProjectNotOpen e) {
			// ignore
		} catch (EXUnknownObject e) {
			// ignore
		}
		
		return cockpitObjectUID;
	}
	
	
	/**
	 * Throws EXProjectUnknown when ProjectMgr has no agent for the UID.
	 */
	static IFrameProjectAgent getProjectAgent(final String projectUID) throws EXProjectUnknown {
		ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
		if (projectAgent == null) {
			throw new EXProjectUnknown();
		}
		return (IFrameProjectAgent) projectAgent;
	}
	static IFrameProjectAgent getProjectAgentOfOpenProject(final COCKPITObjectUID cockpitObjectUID) throws EXProjectUnknown, EXProjectNotOpen {
		final IFrameProjectAgent projectAgent = getProjectAgent(cockpitObjectUID.getProjectUID());

		if (!projectAgent.isOpened()) {
			throw new EXProjectNotOpen();
		}

		return projectAgent;
	}
	static ICockpitProjectData getCockpitProjectData(final COCKPITObjectUID cockpitObjectUID) throws EXUnknownObject, EXProjectUnknown, EXProjectNotOpen {
		final IFrameProjectAgent projectAgent = getProjectAgentOfOpenProject(cockpitObjectUID);
		return getCockpitProjectData(projectAgent, cockpitObjectUID);
	}
	/**
	 * An object UID equal to the project UID stands for the project agent itself. Any other UID is
	 * looked up in the data manager for its type. A null result becomes EXUnknownObject.
	 */
	static ICockpitProjectData getCockpitProjectData(IFrameProjectAgent projectAgent, final COCKPITObjectUID cockpitObjectUID) throws EXUnknownObject {
		final Object o;
		if (projectAgent.getProjectUID().equals(cockpitObjectUID.getObjectUID())) {
			o = projectAgent;
		} else {
			final IFrameDataManager dataManager = getDataManager(projectAgent, cockpitObjectUID);
			o = dataManager.getCockpitProjectData(cockpitObjectUID.getObjectUID());
		}

		if (o == null) {
			throw new EXUnknownObject();
		}		

		return (ICockpitProjectData)o;
	}
	/**
	 * Throws EXUnknownObject when no data manager of the project handles the UID's object type.
	 */
	static IFrameDataManager getDataManager(IFrameProjectAgent projectAgent, final COCKPITObjectUID cockpitObjectUID) throws EXUnknownObject {
		final List<? extends IFrameDataManager> dataManagers = projectAgent.getDataManagers();
		final IFrameDataManager dataManager = getDataManager(cockpitObjectUID.getObjectTypeUID(), dataManagers);
		if (dataManager == null) {
			throw new EXUnknownObject();
		}
		return dataManager;
	}
	/**
	 * Returns the first manager in list order whose handlesDataType accepts the type. So when
	 * several match, the order of getDataManagers decides. Returns null when none match.
	 */
	private static IFrameDataManager getDataManager(String cockpitDataTypeID, Collection<? extends IFrameDataManager> dataManagers) {
		for (Iterator iterator = dataManagers.iterator(); iterator.hasNext();) {
			IFrameDataManager dm = (IFrameDataManager) iterator.next();
			if (dm.handlesDataType(cockpitDataTypeID)) {
				return dm;
			}
		}
		
		return null;
	}
	
	/**
	 * Takes the project agent from the window's cockpit selection service. Its UID is returned
	 * only while ProjectMgr still knows that project; otherwise the result is null.
	 */
	public String getCurrentProjectUID(IWorkbenchPage page) {
		CockpitSelectionService css = CockpitSelectionManager.getSelectionService(page.getWorkbenchWindow().getSelectionService());
		IFrameProjectAgent projectAgent = css.getFrameProjectAgent();

		if (projectAgent != null) {
			String projectUID = projectAgent.getProjectUID();
			if (ProjectMgr.getProjectMgr().getProjectAgent(projectUID) != null) {
				return projectUID;
			}
		}
		
		return null;
	}
	

	/**
	 * Always sets action=show, and adds the encoded plan display parameters when given. When
	 * tinyContext is non-null, a long query is replaced by a tiny reference registered under that
	 * context. parameters must be non-null.
	 */
	public URI getLinkForShow(
		ICockpitProjectData cockpitProjectData, 
		Map<String, Object> parameters,
		String tinyContext
		) {
		
		COCKPITObjectUID cockpitObjectUID = getObjectUID(cockpitProjectData);

		Map<String, String> uriParameters = new HashMap<>();
		uriParameters.put("action", "show");

		PlanDisplayParameters planDisplayParameters = (PlanDisplayParameters) parameters.get("planDisplayParameters");
		if (planDisplayParameters != null) {
			final String encodedPlanDisplayParameters = PlanDisplayParameters.encodeIntoString(planDisplayParameters);
			uriParameters.put("planDisplayParameters", encodedPlanDisplayParameters);
		}

		String query = encodeQuery(uriParameters);
		if (tinyContext != null) { query = tinyizeQuery(query, tinyContext); }
		
		return cockpitObjectUID.toURI(query);
	}
	
	public void freeTinyContext(String tinyContext) {
		freeTinies(tinyContext);
	}

	/**
	 * Maps each tiny context to the tiny keys created under it, so that freeTinies can drop them
	 * all at once.
	 */
	private static Map<String, Collection<String>> tinyContext2tinies = new HashMap<String, Collection<String>>();
	/**
	 * Maps each tiny key to the full query it replaced; untinyQuery reads it back.
	 */
	private static Map<String, String> tiny2longQuery = new HashMap<String, String>();
	/**
	 * Removes the context's list and each of its tiny keys. An unknown context changes nothing.
	 */
	private static synchronized void freeTinies(String tinyContext) {
		Collection<String> tinies = tinyContext2tinies.remove(tinyContext);
		if (tinies != null) {
			for (String tiny : tinies) {
				tiny2longQuery.remove(tiny);
			}
		}
	}
	/**
	 * Queries longer than 800 characters are stored under a fresh unique ID and become
	 * "tiny=<id>". Shorter ones are returned unchanged. For example, a 1000-character query is
	 * stored and turns into a single tiny parameter. A 300-character query passes through as it
	 * is.
	 */
	private static synchronized String tinyizeQuery(String longQuery, String tinyContext) {
		String tinyQuery;
		
		if (longQuery.length() > 800) { // long queries are replaced by a short "tiny" reference
			String tinyString = UUIDGenerator.getUniqueID();

			Collection<String> tinies = tinyContext2tinies.get(tinyContext);
			if (tinies == null) {
				tinies = new ArrayList<String>();
				tinyContext2tinies.put(tinyContext, tinies);
			}
			tinies.add(tinyString);
			tiny2longQuery.put(tinyString, longQuery);
			Map<String, String> tinyParameters = new HashMap<String, String>();
			tinyParameters.put("tiny", tinyString);
			tinyQuery = encodeQuery(tinyParameters);
		} else {
			tinyQuery = longQuery;
		}

		return tinyQuery;
	}
	/**
	 * With no "tiny" parameter the map is returned as given. A known tiny key is swapped for its
	 * stored query, decoded. An unknown or freed key falls back to just action=show, so the object
	 * is still shown, with default display settings, and a warning is logged.
	 */
	private static synchronized Map<String, String> untinyQuery(Map<String, String> uriParameters) throws EXInvalidParameter {
		String tinyString = uriParameters.get("tiny");
		Map<String, String> untiniedUriParameters;

		if (tinyString != null) {
			String longQuery = tiny2longQuery.get(tinyString);
			if (longQuery != null) {
				untiniedUriParameters = decodeQuery(longQuery);
			} else {
				untiniedUriParameters = new HashMap<String, String>();
				untiniedUriParameters.put("action", "show");
				LOGGER.warn("Unknown tiny URL. Tiny URLs have a temporaray life time.");
			}
		} else {
			untiniedUriParameters = uriParameters;
		}

		return untiniedUriParameters;
	}

	
	/**
	 * Compares the scheme exactly and case-sensitively; a URI without a scheme gives false.
	 */
	public boolean isCockpitURI(URI uri) {
		return ("cockpit".equals(uri.getScheme()));
	}
	
	/**
	 * The query is decoded and any tiny reference is expanded. Encoded plan display parameters are
	 * decoded into the parameter map. The object UID is built from the URI, and "show" is the only
	 * action accepted. Decoding failures become EXInvalidParameter, and any other action becomes
	 * EXUnknownAction.
	 */
	public void processURI(URI uri) throws EXProjectUnknown, EXProjectNotOpen, EXUnknownObject, EXUnknownAction, EXInvalidParameter {
		String query = uri.getQuery();
		Map<String, String> uriParameters = (query != null) ? decodeQuery(query) : new HashMap<String, String>();
		uriParameters = untinyQuery(uriParameters);
		String action = uriParameters.get("action");

		Map<String, Object> parameters = new HashMap<String, Object>();

		String planDisplayParametersAsString = uriParameters.get("planDisplayParameters");
		if (planDisplayParametersAsString != null) {
			final PlanDisplayParameters planDisplayParameters;
			try {
				planDisplayParameters = PlanDisplayParameters.decodeFromString(planDisplayParametersAsString);
			} catch (EXDecoderException e) {
				throw new EXInvalidParameter(e);
			} catch (EXXMLDecodingFailed e) {
				throw new EXInvalidParameter(e);
			}
			parameters.put("planDisplayParameters", planDisplayParameters);
		}

		final COCKPITObjectUID cockpitObjectUID = new COCKPITObjectUID(uri);
		
		if ("show".equals(action)) {
			showObject(cockpitObjectUID, parameters);
		} else {
			throw new EXUnknownAction();
		}
	}

	/**
	 * Splits on "&" and URL-decodes each key and value as UTF-8. Insertion order is kept. Pairs
	 * without "=" are skipped, and a repeated key keeps its last value. Example:
	 * "action=show&x&a=1&a=2" gives {action=show, a=2}.
	 */
	public static Map<String, String> decodeQuery(String query) {
	    Map<String, String> query_pairs = new LinkedHashMap<String, String>();
	    String[] pairs = query.split("&");
	    for (String pair : pairs) {
	        int idx = pair.indexOf("=");
	        if (idx < 0) {
	            continue;
	        }
			try {
				query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a standard charset, so this wrap only turns the checked exception into
				// an unchecked one.
				throw new RuntimeException(e);
			}
	    }
	    return query_pairs;
	}
	/**
	 * Joins the URL-encoded key=value pairs with "&" in map iteration order. Example:
	 * {action=show} gives "action=show". An empty map gives "".
	 */
	public static String encodeQuery(Map<String, String> query_pairs) {
		StringBuilder query = new StringBuilder();
	    for (Entry<String, String> pair : query_pairs.entrySet()) {
	        if (query.length() > 0) {
	            query.append("&");
	        }
			try {
				query.append(URLEncoder.encode(pair.getKey(), "UTF-8"));
				query.append("=");
				query.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
	    }
	    return query.toString();
	}
}
