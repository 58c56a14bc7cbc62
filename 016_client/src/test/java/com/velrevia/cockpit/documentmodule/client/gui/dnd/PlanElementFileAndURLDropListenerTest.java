package com.velrevia.cockpit.documentmodule.client.gui.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.TestPlugin;
import com.velrevia.cockpit.documentmodule.client.gui.actions.ActionDelegateNewFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.gui.actions.ActionDelegateNewWebLink;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.editors.IDNDFileTransfer;

import java.lang.reflect.Proxy;

import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.DND;
import org.junit.jupiter.api.Test;

/**
 * Files dropped on a plan element become a new document container with a file link for each
 * file: the container's name is taken from a single file, and the drop is refused where the
 * project's server grants no licence to modify document items (as the licence server refuses all).
 * The actions that create a file or web link in a container stay disabled on an editor's text
 * selection.
 */
class PlanElementFileAndURLDropListenerTest {

	@Test
	void dropIsRefusedWithoutTheLicenceToModifyDocuments() throws Exception {
		TestPlugin.start();
		DocumentModulePlugin.getDefault().getProjectManager().openProject(proxy(IFrameProjectAgent.class, "getServerLicenseManager",
				proxy(IClientFunctionLicenseManager.class, "findClientFunctionLicense", null)));
		final IUniqueElement element = proxy(IUniqueElement.class, "getProjectUID", "P1");
		final IDNDFileTransfer files = proxy(IDNDFileTransfer.class, "getFiles", new String[] {"/share/docs/minutes.2024.odt"});

		assertEquals(0, new PlanElementFileAndURLDropListener().isDropOnUniqueElementAllowed(element, DND.DROP_LINK | DND.DROP_COPY, DND.DROP_LINK, files));
	}

	@Test
	void containerIsNamedAfterASingleDroppedFile() {
		assertEquals("minutes.2024", FileAndURLDropHelper.getNameSuggestionForContainer(proxy(IDNDFileTransfer.class, "getFiles",
				new String[] {"/share/docs/minutes.2024.odt"})));
		assertEquals("", FileAndURLDropHelper.getNameSuggestionForContainer(proxy(IDNDFileTransfer.class, "getFiles",
				new String[] {"/share/a.odt", "/share/b.odt"})));
	}

	@Test
	void newLinkActionsAreDisabledOnATextSelection() {
		final ISelection text = new TextSelection(0, 5);
		final var newFileLink = new ActionDelegateNewFileSystemLink() {
			boolean enabledOn(final ISelection selection) {
				return determineEnabledStatus(selection);
			}
		};
		final var newWebLink = new ActionDelegateNewWebLink() {
			boolean enabledOn(final ISelection selection) {
				return determineEnabledStatus(selection);
			}
		};
		assertFalse(newFileLink.enabledOn(text));
		assertFalse(newWebLink.enabledOn(text));
	}

	/** An instance of the frame's interface that answers the one method, and the project UID P1. */
	private static <T> T proxy(final Class<T> type, final String method, final Object answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, m, args) -> m.getName().equals(method) ? answer : m.getName().equals("getProjectUID") ? "P1" : null));
	}
}
