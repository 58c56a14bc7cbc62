package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

public abstract class AbstractFilterItemProvider implements IFilterItemProvider {

	private String name = null;
	private String moduleID = null;

	public AbstractFilterItemProvider(String moduleID, String name){
		this.moduleID = moduleID;
		this.name = name;
		
	}

	/**
	 * If you derive from this class you must call setup in the constructor of your derived class!!!
	 */
	public AbstractFilterItemProvider() {
		
	}
	 
	/**
	 * Needed after the no-argument constructor, because module ID and name stay null until then
	 * and the manager keys providers by module ID.
	 */
	public void setup(String moduleID, String name){
		this.moduleID = moduleID;
		this.name = name;
	}

	@Override
	public String getModuleID() {
		return this.moduleID;
	}

	@Override
	public String getName(){
		return this.name;
	}

	
}
