/*
 * Keeps per-window user interface state for the workbench: the module user interfaces built from
 * the registered module factories, and one frame UI manager per window. A single lazily created
 * instance listens to workbench windows. It creates a frame UI manager when a window opens and
 * drops both kinds of state when the window closes.
 */
package com.velrevia.cockpit.frame.client.global.gui;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModuleFactory;
import com.velrevia.cockpit.frame.client.project.modules.IModuleUserInterface;
import com.velrevia.lib.java.collectionmaps.SetMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UserInterfaceManager implements IWindowListener {

	private static UserInterfaceManager instance;

	private final SetMap<IWorkbenchWindow, IModuleUserInterface> moduleUserInterfaces;
	private final Map<IWorkbenchWindow,IFrameUIManager> frameUIManagers;

	/**
	 * The first call creates the instance and registers it as window listener, so windows already
	 * open at that moment get no windowOpened event from it.
	 */
	public static UserInterfaceManager getDefault() {
		if (instance == null) {
			instance = new UserInterfaceManager();
			PlatformUI.getWorkbench().addWindowListener(instance);
		}
		return instance;
	}

	/**
	 * Module user interfaces are built the first time a window's set is empty, one per factory,
	 * and a fresh copy is returned so callers cannot change the stored set.
	 */
	public Collection<IModuleUserInterface> getModuleUserInterfaces(IWorkbenchWindow window) {

		if(moduleUserInterfaces.get(window).isEmpty()) {
			createModuleUserInterfaces(window);
		}

		return new HashSet<IModuleUserInterface>(moduleUserInterfaces.get(window));
	}


	private UserInterfaceManager() {
		moduleUserInterfaces = new SetMap<IWorkbenchWindow, IModuleUserInterface>();
		frameUIManagers = new HashMap<IWorkbenchWindow,IFrameUIManager>();
	}

	private void createModuleUserInterfaces(IWorkbenchWindow window) {

		final List<IFMCAModuleFactory> moduleFactories = ExtensionMgr.getModuleFactories();

		for(IFMCAModuleFactory factory : moduleFactories){
			moduleUserInterfaces.add(window, factory.getNewModuleUserInterface(window));
		}

	}


	@Override
	public void windowActivated(IWorkbenchWindow window) {
	}

	@Override
	public void windowDeactivated(IWorkbenchWindow window) {
	}

	@Override
	public void windowClosed(IWorkbenchWindow window) {
		moduleUserInterfaces.remove(window);
		frameUIManagers.remove(window);
	}

	@Override
	public void windowOpened(IWorkbenchWindow window) {
		if(!frameUIManagers.containsKey(window)) {
			frameUIManagers.put(window, new FrameUIManager(window));
		}

	}

	/**
	 * Returns null for a window whose opening this listener never saw, or after the window has
	 * closed.
	 */
	public IFrameUIManager getFrameUIManager(IWorkbenchWindow window) {
		return frameUIManagers.get(window);
	}


}
