package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.frontend.definition.lib.ui.editor.repository.RepositoryEditorFactory;
import com.velrevia.lib.eclipse.uiframework.editors.EclipseWindow;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.window.IWindow;
import com.velrevia.repository.clientadapter.implementation.adapter.modelelement.DataManagerAdapterCommonModelElement;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileNewModelElement extends AbstractHandler {

	/**
	 * Maps each construction element type name, in the default locale, to its type ID. If two
	 * types share a name, the later one replaces the earlier entry.
	 */
	public static class ParameterValues implements IParameterValues {

		@Override
		@SuppressWarnings("unchecked")
		public Map<String, String> getParameterValues() {
			Map<String, String> parameterValues = new HashMap();

			for (IConstructionElementTypeDescription constructionElementType : ExtensionMgr.getDefault().getCurrentConstructionElementTypes()) {
				parameterValues.put(constructionElementType.getConstructionElementTypeName(Locale.getDefault()), constructionElementType.getConstructionElementTypeID());
			}

			return parameterValues;
		}

	}

	private static final ILogger LOGGER = Logger.getLogger(CHFileNewModelElement.class);

	public static final String PARAMETER_ID_TYPE = "type";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The parameter carries a type ID, one of the values from ParameterValues.
		String elementTypeID = event.getParameter(PARAMETER_ID_TYPE);

		IWorkbenchPart triggeringWorkbenchPart = HandlerUtil.getActivePart(event);
		// The project agent comes from the selection service of the triggering part's window, not
		// from the event's selection.
		IFrameProjectAgent projectAgent = CockpitSelectionManager.getSelectionService(triggeringWorkbenchPart.getSite().getPage().getWorkbenchWindow().getSelectionService())
				.getFrameProjectAgent();

		IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
		try {
			// A snapshot of the current repository state supplies the root object that becomes the
			// parent of the new element.
			IRepositorySnapshotRO snapshot = repositoryInterface.openSnapshot(RepositorySamples.getSnapshotID(repositoryInterface.sampleCurrentSnapshotInformation(),
					repositoryInterface.getTypeManager()));
			try {
				RepositoryEditorFactory.Input input = RepositoryEditorFactory.createEditorInputForObjectCreation(projectAgent.getRepositoryInterface(),
						new RepositoryObjectReference(snapshot.getRepositoryRootObject()), DataManagerAdapterCommonModelElement.createObjectTypeID(elementTypeID),
						(ICollection_) new ArrayList_());

				IWindow window = new EclipseWindow(triggeringWorkbenchPart.getSite().getPage());
				window.openEditor(input);

			} catch (Exception e) {
				LOGGER.error("Could not create new model element", e);
			} finally {
				snapshot.closeSnapshot();
			}
		} catch (EXNotReproducibleSnapshot e) {
			LOGGER.error("Could not create new model element", e);
		}

		return null;
	}

}
