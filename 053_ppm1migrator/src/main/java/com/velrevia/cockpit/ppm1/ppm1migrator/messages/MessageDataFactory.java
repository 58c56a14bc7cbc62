/*
 * Builds this package's message objects from XML by mapping each element name to a callback that
 * creates the matching object from the current XMLContext. A single instance is created when the
 * class loads, and all registrations run in its private constructor, so getInstance always returns
 * a fully set-up factory. It covers project plans, tasks, work items, data containers, module
 * modification containers and generic lists, and tasks and project plans each also answer to a
 * second element name.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * factory class for object persistence objects (EOXXXXX classes of this project)
 */
public class MessageDataFactory extends AbstractEncodableObjectFactory {

    /**
     * Eager static initialization runs the constructor once, when the class is first loaded, so
     * getInstance needs no locking.
     */
    private static final MessageDataFactory singleton = new MessageDataFactory();

    public static MessageDataFactory getInstance() {
        return singleton;
    }

    private MessageDataFactory() {
        addConstructor(EOPMProject.XML_NAME, new AbstractEncodableObjectFactory.IFactory() {
            @Override
            public EncodableObjectBase createEO(XMLContext xmlContext) {
                return new EOPMProject(xmlContext);
            }
        });

        // Generic lists use the literal key List rather than a class constant like the other
        // entries.
        addConstructor("List", new AbstractEncodableObjectFactory.IFactory() {
            @Override
            public EncodableObjectBase createEO(XMLContext xmlContext) {
                return new EOList(xmlContext);
            }
        });

        addConstructor(EOTask.XML_NAME, new AbstractEncodableObjectFactory.IFactory() {
            @Override
            public EncodableObjectBase createEO(XMLContext xmlContext) {
                return new EOTask(xmlContext);
            }
        });

        addConstructor(EODataContainer.XML_NAME, new AbstractEncodableObjectFactory.IFactory() {
            @Override
            public EncodableObjectBase createEO(XMLContext xmlContext) {
                return new EODataContainer(xmlContext);
            }
        });

        addConstructor(EODataContainerOld.XML_NAME, new AbstractEncodableObjectFactory.IFactory() {
            @Override
            public EncodableObjectBase createEO(XMLContext xmlContext) {
                return new EODataContainerOld(xmlContext);
            }
        });

        addConstructor(EOPMModuleModificationContainer.XML_NAME, new AbstractEncodableObjectFactory.IFactory() {
            @Override
            public EncodableObjectBase createEO(XMLContext xmlContext) {
                return new EOPMModuleModificationContainer(xmlContext);
            }
        });

        // A work item built here starts with empty strings, zero work and one unit, and is then
        // filled attribute by attribute through setAttributeFromXML, which reports unknown
        // attribute names as not handled.
        addConstructor(EOWorkItem.XML_NAME, new AbstractEncodableObjectFactory.IFactory() {
            @Override
            public EncodableObjectBase createEO(XMLContext xmlContext) {
                return new EOWorkItem(xmlContext);
            }
        });

        addConstructor(EOWorkItem.XML_NAME, new AbstractEncodableObjectFactory.IFactory() {
            @Override
            public EncodableObjectBase createEO(XMLContext xmlContext) {
                return new EOWorkItem(xmlContext);
            }
        });

        // These extra element names decode into EOTask and EOPMProject, the same objects produced
        // under those classes' own XML_NAME entries.
        addConstructor("msprojectmodule.task", new AbstractEncodableObjectFactory.IFactory() {
            @Override
            public EncodableObjectBase createEO(XMLContext xmlContext) {
                return new EOTask(xmlContext);
            }
        });

        addConstructor("msprojectmodule.pmproject", new AbstractEncodableObjectFactory.IFactory() {
            @Override
            public EncodableObjectBase createEO(XMLContext xmlContext) {
                return new EOPMProject(xmlContext);
            }
        });
    }
}
