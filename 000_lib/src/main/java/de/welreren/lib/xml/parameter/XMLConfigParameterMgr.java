package de.welreren.lib.xml.parameter;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes a configuration file: a root element whose children are the sections the
 * components register. Each component registers a factory for the elements of its section, so
 * reading the file fills the components' own parameter objects.
 */
public class XMLConfigParameterMgr implements IEncodableObjectFactory {

	private final Map<String, IEncodableObjectFactory> factories = new HashMap<String, IEncodableObjectFactory>();
	private EOParameterSetRoot rootElement;
	private File parameterFile;

	public XMLConfigParameterMgr() {
	}

	public void setRootElement(EOParameterSetRoot rootElement) {
		this.rootElement = rootElement;
	}

	public EOParameterSetRoot getRootElement() {
		return rootElement;
	}

	public void setParameterFile(File parameterFile) {
		this.parameterFile = parameterFile;
	}

	public File getParameterFile() {
		return parameterFile;
	}

	/**
	 * @return false if a factory is already registered for this element name
	 */
	public boolean registerEncodableObjectFactory(String elementName, IEncodableObjectFactory factory) {
		if (factories.containsKey(elementName)) {
			return false;
		}
		factories.put(elementName, factory);
		return true;
	}

	public void addSubtreeRootElement(EOParameterSet subtreeRoot) {
		rootElement.addSubtree(subtreeRoot);
	}

	@SuppressWarnings("unchecked")
	public <T extends EOParameterSet> T getSubtree(String elementName) {
		return (T) rootElement.getSubtree(elementName);
	}

	public EncodableObjectBase createEncodableObject(String name, XMLContext context) throws EXDecoderException {
		IEncodableObjectFactory factory = factories.get(name);
		return factory == null ? null : factory.createEncodableObject(name, context);
	}

	/**
	 * Resets all sections and reads the parameter file into them.
	 */
	public void readParameters() throws IOException, EXDecoderException {
		if (!parameterFile.isFile()) {
			throw new FileNotFoundException(parameterFile.getPath());
		}
		rootElement.reset();
		for (EOParameterSet subtree : rootElement.getSubtrees()) {
			subtree.reset();
		}
		XMLDecoder decoder = new XMLDecoder();
		EncodableObjectBase root = decoder.decodeXMLFile(parameterFile, this, true);
		if (root != rootElement) {
			throw new EXDecoderException("Parameter file " + parameterFile + " has no <" + rootElement.getTag() + "> root element");
		}
	}

	/**
	 * Writes all sections to the parameter file.
	 */
	public void commitParameters() throws IOException {
		rootElement.writeToFile(parameterFile);
	}
}
