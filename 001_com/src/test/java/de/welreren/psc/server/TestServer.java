/*
 * Starts the server under test once per JVM. It recreates the test database in MariaDB, starts a
 * licence server on its own thread, lays out a temporary web application folder with a generated
 * server configuration, and runs that folder in Jetty on localhost. url starts the default setup
 * on first use and returns the stored address afterwards. Test classes that need another user
 * realm or archive setting call start themselves in a BeforeAll before any client is created. root
 * and file point into the temporary folder so tests can check files the server writes.
 */
package de.welreren.psc.server;

import com.velrevia.cockpit.frame.server.FrameServerExtensionFactory;
import com.velrevia.cockpit.modulelib2.server.ServerExtensionFactory;

import de.welreren.psc.server.extend.ExtendableMessageDataFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import standin.licenseserver.LicenseServerStandIn;

/**
 * The server under test: the web application of src/main/webapp in Jetty on localhost, against
 * a fresh MariaDB database "cockpit_test" (.ci/mariadb cockpit_test), with the licence server
 * stand-in. Started once per test JVM; every test class runs in a JVM of its own.
 */
public final class TestServer {

	/**
	 * The database name can be overridden with the system property cockpit.test.database.
	 */
	public static final String DATABASE = System.getProperty("cockpit.test.database", "cockpit_test");

	/**
	 * Both are set by start and stay null until then, so root and file need a started server.
	 */
	private static String url;
	private static Path root;

	private TestServer() {
	}

	public static String url() throws Exception {
		// The default setup uses the database user realm and an enabled file system archive.
		return url != null ? url : start("<UserRealmConfig RealmRepository=\"PSCDB\"/>", "simplefilesysstemarchive archiveEnabled=\"true\" archiveRoot=\"%s/archive\"",
			"com.velrevia.cockpit.frame.server.archive.SimpleFileSystemArchiveFactory");
	}

	public static Path root() {
		return root;
	}

	/**
	 * @param archive the archive element without its brackets; %s stands for the server's folder
	 */
	public static synchronized String start(String userRealmConfig, String archive, String archiveFactory) throws Exception {
		// The database is dropped and created again on each start, so every started server begins
		// empty; utf8mb4_bin makes text comparisons binary and case sensitive.
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://localhost/", "cockpit", "cockpit"); Statement statement = connection.createStatement()) {
			statement.execute("DROP DATABASE IF EXISTS " + DATABASE);
			statement.execute("CREATE DATABASE " + DATABASE + " CHARACTER SET utf8mb4 COLLATE utf8mb4_bin");
		}
		// Its port, read with getPort, goes into the configuration below.
		LicenseServerStandIn licenseServer = new LicenseServerStandIn(0);
		new Thread(licenseServer).start();

		// Each start uses a new temporary folder as the web application root, so files from an
		// earlier start are not seen.
		root = Files.createTempDirectory("cockpit-server");
		Path webapp = Paths.get("src/main/webapp");
		Files.createDirectories(root.resolve("WEB-INF"));
		Files.createDirectories(root.resolve("cockpit"));
		Files.createDirectories(root.resolve("site"));
		// Only these files are copied from src/main/webapp; classes come from the test class path,
		// because the parent loader is asked first.
		Files.copy(webapp.resolve("WEB-INF/web.xml"), root.resolve("WEB-INF/web.xml"));
		Files.copy(webapp.resolve("WEB-INF/log4j.properties"), root.resolve("WEB-INF/log4j.properties"));
		Files.copy(webapp.resolve("Logo.gif"), root.resolve("Logo.gif"));
		String extensions = new String(Files.readAllBytes(webapp.resolve("cockpit/extensions.xml")), StandardCharsets.UTF_8);
		// Any archive factory class named in extensions.xml is replaced by the given one; the
		// pattern matches the archive package followed by letters and dots up to Factory.
		Files.write(root.resolve("cockpit/extensions.xml"), extensions.replaceAll("com\\.velrevia\\.cockpit\\.frame\\.server\\.archive\\.[A-Za-z.]*Factory", archiveFactory).getBytes(StandardCharsets.UTF_8));
		// The configuration points the temp folder and both update locations into the root folder,
		// the database to DATABASE and the licence server to its port; the archive element gets
		// the root folder in place of %s.
		String config = "<ServerParameter tempFolder=\"" + root.resolve("temp") + "\">\n"
			+ "<RequestContextPool initialSize=\"5\"/>\n<Database dbConnectionClass=\"NativeMYSQLDB\" dbName=\"" + DATABASE + "\" dbUser=\"cockpit\" dbPassword=\"cockpit\"/>\n"
			+ userRealmConfig + "\n"
			+ "<FloatingLicenseManager licenseServerAddress=\"localhost:" + licenseServer.getPort() + "\"/>\n"
			+ "<EclipseClientUpdate UpdateSiteRepositoryLocation=\"dir:" + root.resolve("site") + "\" UpdateConstraintsRepositoryLocation=\"dir:" + root.resolve("site") + "\"/>\n"
			+ "<" + String.format(archive, root) + "/>\n</ServerParameter>\n";
		// Written under cockpit/, where the configuration tests read it back after a change.
		Files.write(root.resolve("cockpit/VELREVIA-COCKPIT-Server.xml"), config.getBytes(StandardCharsets.UTF_8));
		Files.createDirectories(root.resolve("temp"));

		// The connector has no port set, so Jetty picks a free one, which can be read once the
		// server has started.
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		server.addConnector(connector);
		WebAppContext context = new WebAppContext(root.toString(), "/cockpit");
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		// The local port is known only after start.
		url = "http://localhost:" + connector.getLocalPort() + "/cockpit/server";
		return url;
	}

	/**
	 * @return the factory that knows all messages of the server
	 */
	public static ExtendableMessageDataFactory messageFactory() {
		// Combines the message factories of the frame and module extensions; TestClient decodes
		// answers with the result.
		ExtendableMessageDataFactory factory = new ExtendableMessageDataFactory();
		factory.addSubFactory(new FrameServerExtensionFactory().createMessageFactory());
		factory.addSubFactory(new ServerExtensionFactory().createMessageFactory());
		return factory;
	}

	public static File file(String name) {
		return root.resolve(name).toFile();
	}
}
