/*
 * Writes three files into the directory: dtree.js, a flat array with one node for each file and
 * folder below it plus a writeTree function that renders the nodes recursively with
 * document.write; tree.html, which loads that script under an overview link; and overview.html
 * with the escaped description, contact data and severity. Node IDs come from a depth-first walk
 * shared through a counter, each node's parent field holds the ID of its folder, and -1 marks
 * entries directly in the directory.
 */
package com.velrevia.cockpit.errorreporting.pakager;

import com.velrevia.cockpit.errorreporting.gui.ErrorBriefDescriptionAndCustomerContactData;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the index of a diagnosis package: dtree.js with the tree of the collected files, tree.html
 * showing it, and overview.html with the description and contact data. The links use the file
 * names the zip gets from the translator; the pages are moved into html/ afterwards, so they point
 * one level up.
 */
public class IndexGenerator {

	private IndexGenerator() {
	}

	public static void generateJavaScriptAndHtml(final File directory, final FileNameTranslator translator,
			final ErrorBriefDescriptionAndCustomerContactData data) throws IOException {

		final StringBuilder js = new StringBuilder();
		js.append("var nodes = [\n");
		// The length of the directory's own translated path; each file's URL keeps only the path
		// parts after it.
		final int rootPathSize = translator.getTranslatedPath(directory).size();
		// Top-level nodes get parent -1, matching the writeTree(-1, 1) call in tree.html; the
		// one-element array is a counter shared through the recursion, so IDs start at 0 and never
		// repeat.
		addNodes(directory, -1, new int[] { 0 }, rootPathSize, translator, js);
		js.append("];\n\n");
		js.append("function writeTree(parent, depth) {\n");
		js.append("\tfor (var i = 0; i < nodes.length; i++) {\n");
		js.append("\t\tvar n = nodes[i];\n");
		// Each call scans the whole array for children of the given parent, so rendering makes one
		// full pass per folder.
		js.append("\t\tif (n.parent != parent) continue;\n");
		js.append("\t\tdocument.write('<div class=\"dTreeNode\">');\n");
		js.append("\t\tfor (var d = 0; d < depth; d++) document.write('<img src=\"img/empty.gif\" alt=\"\">');\n");
		js.append("\t\tif (n.folder) {\n");
		js.append("\t\t\tdocument.write('<img src=\"img/folderopen.gif\" alt=\"\"> ' + n.name + '</div>');\n");
		js.append("\t\t\twriteTree(n.id, depth + 1);\n");
		js.append("\t\t} else {\n");
		js.append("\t\t\tdocument.write('<img src=\"img/page.gif\" alt=\"\"> <a class=\"node\" href=\"' + n.url + '\" target=\"content\">' + n.name + '</a></div>');\n");
		js.append("\t\t}\n");
		js.append("\t}\n");
		js.append("}\n");
		// The walk ran before any of the three files is written, so on a first run none of them
		// appears as a node.
		write(new File(directory, "dtree.js"), js.toString());

		write(new File(directory, "tree.html"), "<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n"
				+ "<link rel=\"stylesheet\" href=\"dtree.css\" type=\"text/css\">\n<script type=\"text/javascript\" src=\"dtree.js\"></script>\n</head>\n"
				+ "<body>\n<div class=\"dtree\">\n<div class=\"dTreeNode\"><img src=\"img/base.gif\" alt=\"\"> <a class=\"node\" href=\"overview.html\" target=\"content\">"
				+ "overview</a></div>\n<script type=\"text/javascript\">writeTree(-1, 1);</script>\n</div>\n</body>\n</html>\n");

		final StringBuilder overview = new StringBuilder();
		overview.append("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n</head>\n<body>\n");
		// Null or empty parts are skipped; each kept part is HTML-escaped inside <pre>, which
		// keeps its line breaks, and followed by a rule.
		for (final String text : Arrays.asList(data.getErrorBriefDescription(), data.getContactData(), data.getSeverity())) {
			if (text != null && text.length() > 0) {
				overview.append("<pre>").append(escape(text)).append("</pre>\n<hr>\n");
			}
		}
		overview.append("</body>\n</html>\n");
		write(new File(directory, "overview.html"), overview.toString());
	}

	/**
	 * One node per file or folder below dir, folders first, each in name order.
	 */
	private static void addNodes(final File dir, final int parentID, final int[] nextID, final int rootPathSize,
			final FileNameTranslator translator, final StringBuilder js) {
		final File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Folders sort before files, and within each group names compare with String.compareTo,
		// which is case-sensitive, so "B.txt" comes before "a.txt".
		Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
		for (final File file : files) {
			// A folder takes its ID before its children are walked, so its children always get
			// higher IDs than it.
			final int id = nextID[0]++;
			// The name is HTML-escaped because writeTree emits it through document.write, then
			// JS-escaped to fit inside the single-quoted literal.
			js.append("\t{id: ").append(id).append(", parent: ").append(parentID).append(", name: '").append(escapeJS(escape(file.getName())))
					.append("', folder: ").append(file.isDirectory());
			if (!file.isDirectory()) {
				final List<String> path = translator.getTranslatedPath(file);
				// Example: with the directory translated to [tmp, pkg] (size 2) and a file to
				// [tmp, pkg, logs, a.log], the URL becomes "../logs/a.log"; the parts are
				// JS-escaped only.
				js.append(", url: '..");
				for (final String part : path.subList(rootPathSize, path.size())) {
					js.append('/').append(escapeJS(part));
				}
				js.append('\'');
			}
			js.append("},\n");
			if (file.isDirectory()) {
				addNodes(file, id, nextID, rootPathSize, translator, js);
			}
		}
	}

	/**
	 * "&" is replaced first so the entities added by the later replacements are not escaped again;
	 * single quotes stay as they are.
	 */
	private static String escape(final String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String escapeJS(final String text) {
		// Backslashes are doubled before quotes are escaped, so the backslash put in front of a
		// quote is not doubled again.
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * UTF-8 matches the charset the pages declare; an existing file is overwritten.
	 */
	private static void write(final File file, final String content) throws IOException {
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
