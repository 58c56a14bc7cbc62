package cockpit.launch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Makes the client's Equinox installation from the jars Maven copied into DIR/plugins: wraps the
 * jars that are no OSGi bundles, leaves out of each client bundle's plugin.xml what names a class
 * of the code base that did not compile (and what names the ids of what was left out), and writes
 * DIR/configuration/config.ini listing every bundle and naming the framework for the platform's launcher
 * (org.eclipse.equinox.launcher, which the client is started with). The client works with one server proxy:
 * configuration/ has the client-server one (020), configuration-standalone/ the standalone one (021).
 *
 * Usage: Assemble DIR SOURCE_ROOT APPLICATION_ID PRODUCT_ID
 */
public class Assemble {

	/** The bundles started at launch, with their start levels. */
	static final Map<String, String> START = Map.of(
			"org.eclipse.equinox.common", "@2:start",
			"org.apache.felix.scr", "@2:start",
			"org.eclipse.equinox.event", "@2:start",
			"org.eclipse.core.runtime", "@4:start");

	/** Jars that become bundles under another name: the one their users import them by. */
	static final Map<String, String> NAMES = Map.of("xml-apis-ext", "org.w3c.css.sac", "batik-css", "org.apache.batik.css");

	/** Bundles whose imports are made optional: they import packages nothing here exports. */
	static final Set<String> OPTIONAL_IMPORTS = Set.of("commons-jxpath");

	/** The configurations, each with the part it leaves out. */
	static final Map<String, String> CONFIGURATIONS = Map.of(
			"configuration", "021_framestandaloneserverproxywithco",
			"configuration-standalone", "020_frameserverproxy");

	static final Pattern JAR = Pattern.compile("(.+?)-(\\d[^-]*(?:-SNAPSHOT)?)\\.jar");
	static final Pattern CLASS_NAME = Pattern.compile("[a-z_][\\w]*(\\.[a-z_][\\w]*)*\\.[A-Z][\\w$]*");

	public static void main(String[] args) throws Exception {
		final Path dir = Paths.get(args[0]).toAbsolutePath().normalize();
		final Path root = Paths.get(args[1]).toAbsolutePath().normalize();
		final Path plugins = dir.resolve("plugins");
		final List<Path> jars;
		try (Stream<Path> s = Files.list(plugins)) {
			jars = s.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList());
		}
		final Set<String> sources = sourceClasses(root);
		final Set<String> compiled = new HashSet<>();
		for (Path jar : jars) {
			if (isPart(root, jar)) {
				compiled.addAll(classes(jar));
			}
		}
		final Map<String, String> bundles = new java.util.LinkedHashMap<>();
		Path framework = null;
		for (Path jar : jars) {
			final Matcher m = JAR.matcher(jar.getFileName().toString());
			final String artifact = m.matches() ? m.group(1) : jar.getFileName().toString();
			Manifest manifest;
			try (JarFile file = new JarFile(jar.toFile())) {
				manifest = file.getManifest();
			}
			String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			if (name == null) {
				name = NAMES.getOrDefault(artifact, artifact);
				wrap(jar, name, m.matches() ? m.group(2) : "0");
			} else if (OPTIONAL_IMPORTS.contains(artifact)) {
				optionalImports(jar, manifest);
			}
			name = name.split(";")[0].trim();
			if (name.equals("org.eclipse.osgi")) {
				framework = jar;
				continue;
			}
			if (name.equals("org.eclipse.equinox.launcher")) {
				continue;
			}
			if (isPart(root, jar)) {
				filterPluginXML(jar, "plugin.xml", sources, compiled);
				filterPluginXML(jar, "fragment.xml", sources, compiled);
			}
			bundles.put(artifact, "reference:file:" + jar + START.getOrDefault(name, ""));
		}
		for (Map.Entry<String, String> c : CONFIGURATIONS.entrySet()) {
			final Path configuration = dir.resolve(c.getKey());
			Files.createDirectories(configuration);
			final List<String> list = bundles.entrySet().stream().filter(b -> !b.getKey().equals(c.getValue()))
					.map(Map.Entry::getValue).collect(Collectors.toList());
			Files.writeString(configuration.resolve("config.ini"),
					"osgi.bundles=" + String.join(",\\\n  ", list) + "\n"
					+ "osgi.bundles.defaultStartLevel=4\n"
					// the HTML reports' DocBook stylesheets need Xalan (the JDK's XSLTC exceeds its XPath limits)
					+ "javax.xml.transform.TransformerFactory=org.apache.xalan.processor.TransformerFactoryImpl\n"
					+ "eclipse.application=" + args[2] + "\n"
					+ "eclipse.product=" + args[3] + "\n"
					// the framework the launcher starts (it looks for org.eclipse.osgi_* only), and no configuration
					// shared with DIR/configuration, which the launcher would make the parent of every other
					+ "osgi.framework=file:" + framework + "\n"
					+ "osgi.configuration.cascaded=false\n");
		}
	}

	/** A jar built from one of the code base's modules. */
	static boolean isPart(Path root, Path jar) {
		final Matcher m = JAR.matcher(jar.getFileName().toString());
		return m.matches() && Files.isRegularFile(root.resolve(m.group(1)).resolve("pom.xml"));
	}

	/** The names of all classes in the code base's sources. */
	static Set<String> sourceClasses(Path root) throws IOException {
		final Set<String> names = new HashSet<>();
		try (Stream<Path> modules = Files.list(root)) {
			for (Path src : modules.map(p -> p.resolve("src/main/java")).filter(Files::isDirectory).collect(Collectors.toList())) {
				try (Stream<Path> files = Files.walk(src)) {
					files.filter(p -> p.toString().endsWith(".java")).forEach(
							p -> names.add(src.relativize(p).toString().replace('/', '.').replaceAll("\\.java$", "")));
				}
			}
		}
		return names;
	}

	static Set<String> classes(Path jar) throws IOException {
		try (JarFile file = new JarFile(jar.toFile())) {
			return file.stream().map(ZipEntry::getName).filter(n -> n.endsWith(".class"))
					.map(n -> n.substring(0, n.length() - 6).replace('/', '.')).collect(Collectors.toSet());
		}
	}

	/**
	 * Drops from the jar's plugin.xml (or fragment.xml) each element that names a class of the sources that is not
	 * compiled, then each element that names the id of a dropped one, and extensions left empty.
	 */
	static void filterPluginXML(Path jar, String xml, Set<String> sources, Set<String> compiled) throws Exception {
		final Document document;
		try (JarFile file = new JarFile(jar.toFile())) {
			final ZipEntry entry = file.getEntry(xml);
			if (entry == null) {
				return;
			}
			try (InputStream in = file.getInputStream(entry)) {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			}
		}
		final Set<String> droppedIds = new HashSet<>();
		boolean changed = false;
		for (boolean again = true; again;) {
			again = false;
			final NodeList elements = document.getDocumentElement().getElementsByTagName("*");
			final List<Element> drop = new ArrayList<>();
			for (int i = 0; i < elements.getLength(); i++) {
				final Element element = (Element) elements.item(i);
				final NamedNodeMap attributes = element.getAttributes();
				for (int a = 0; a < attributes.getLength(); a++) {
					final String value = attributes.item(a).getNodeValue().split(":")[0].trim();
					final boolean missingClass = CLASS_NAME.matcher(value).matches() && sources.contains(value) && !compiled.contains(value);
					final boolean droppedId = !attributes.item(a).getNodeName().equals("id") && droppedIds.contains(value);
					if (missingClass || droppedId) {
						drop.add(element);
						break;
					}
				}
			}
			for (Element element : drop) {
				if (element.getParentNode() != null) {
					if (element.hasAttribute("id")) {
						droppedIds.add(element.getAttribute("id"));
					}
					final Node parent = element.getParentNode();
					parent.removeChild(element);
					if (parent instanceof Element && ((Element) parent).getTagName().equals("extension")
							&& ((Element) parent).getElementsByTagName("*").getLength() == 0) {
						parent.getParentNode().removeChild(parent);
					}
					again = changed = true;
				}
			}
		}
		if (changed) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final var transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(out));
			rewrite(jar, null, xml, out.toByteArray());
		}
	}

	/** Makes the jar a bundle that exports all its packages and imports what it finds. */
	static void wrap(Path jar, String name, String version) throws IOException {
		final Matcher v = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?").matcher(version);
		v.lookingAt();
		final String osgiVersion = Integer.parseInt(v.group(1)) + "." + (v.group(2) == null ? 0 : Integer.parseInt(v.group(2)))
				+ "." + (v.group(3) == null ? 0 : Integer.parseInt(v.group(3)));
		final Set<String> packages = new TreeSet<>();
		for (String c : classes(jar)) {
			if (c.contains(".") && !c.startsWith("META-INF")) {
				packages.add(c.substring(0, c.lastIndexOf('.')) + ";version=\"" + osgiVersion + "\"");
			}
		}
		final Manifest manifest = new Manifest();
		final Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", name);
		a.putValue("Bundle-Version", osgiVersion);
		if (!packages.isEmpty()) {
			a.putValue("Export-Package", String.join(",", packages));
		}
		a.putValue("DynamicImport-Package", "*");
		rewrite(jar, manifest, null, null);
	}

	static void optionalImports(Path jar, Manifest manifest) throws IOException {
		final String imports = manifest.getMainAttributes().getValue("Import-Package");
		if (imports == null || imports.contains("resolution:=optional")) {
			return;
		}
		final List<String> clauses = new ArrayList<>();
		final Matcher m = Pattern.compile("(?:[^,\"]|\"[^\"]*\")+").matcher(imports);
		while (m.find()) {
			clauses.add(m.group().trim() + ";resolution:=optional");
		}
		manifest.getMainAttributes().putValue("Import-Package", String.join(",", clauses));
		rewrite(jar, manifest, null, null);
	}

	/** Writes the jar anew with another manifest (and no signature) or another entry. */
	static void rewrite(Path jar, Manifest manifest, String entryName, byte[] entryContent) throws IOException {
		final Path temp = jar.resolveSibling(jar.getFileName() + ".tmp");
		try (JarFile in = new JarFile(jar.toFile());
				OutputStream file = Files.newOutputStream(temp);
				JarOutputStream out = manifest == null ? new JarOutputStream(file) : new JarOutputStream(file, manifest)) {
			for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements();) {
				final ZipEntry entry = e.nextElement();
				final String n = entry.getName();
				if (manifest != null && (n.equalsIgnoreCase("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)"))) {
					continue;
				}
				out.putNextEntry(new ZipEntry(n));
				if (n.equals(entryName)) {
					out.write(entryContent);
				} else {
					in.getInputStream(entry).transferTo(out);
				}
				out.closeEntry();
			}
		}
		Files.move(temp, jar, StandardCopyOption.REPLACE_EXISTING);
	}
}
