/*
 * Exercises the file helpers inside a JUnit temporary directory. A small write helper builds
 * nested files, and each test then copies, moves, deletes, zips or streams them and checks the
 * result on disk. A filtered copy is checked against both the set of created files and the file
 * contents. Move and delete are checked on whole trees and on a second call for a tree that is
 * gone. Name splitting is checked on paths whose directory holds a dot, and unzipping is checked
 * to refuse an entry that climbs out of its target.
 */
package com.velrevia.lib.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import de.welreren.lib.util.Zip;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file helpers as the report writers, the error reporting and the atomic file writer use
 * them: directory trees copied (through a validator), moved and deleted, the created files
 * reported, and file names taken apart.
 */
class FileHelperTest {

	/**
	 * JUnit gives each test method a fresh directory, so the trees one test writes never reach
	 * another.
	 */
	@TempDir
	File directory;

	/**
	 * Writes the content as UTF-8 to a path below the parent; the path may hold slashes, as in
	 * images/plan.png.
	 */
	private File write(File parent, String path, String content) throws IOException {
		File file = new File(parent, path);
		// Creates any missing directories first, or Files.write fails for a nested path; when they
		// already exist, mkdirs returns false and that is ignored.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	void copyOfATreeTakesTheValidatedFilesAndReportsWhatItCreated() throws Exception {
		File source = new File(directory, "source");
		File image = write(source, "images/plan.png", "png");
		write(source, "images/plan.tmp", "tmp");
		File target = new File(directory, "target/report");

		// The filter drops names ending in .tmp, so only plan.png is copied; the result goes into
		// a set so the check ignores order.
		Set<File> created = new HashSet<File>(FileHelper.copyDirectoryContent(source, target, file -> !file.getName().endsWith(".tmp")));

		File copy = new File(target, "images/plan.png");
		// target/report did not exist yet, so the copy reports every directory it had to make,
		// from its parent target downwards, plus the copied file.
		assertEquals(new HashSet<File>(Arrays.asList(target.getParentFile(), target, new File(target, "images"), copy)), created);
		assertTrue(FileHelper.compareFiles(image, copy, false));
		assertFalse(new File(target, "images/plan.tmp").exists());
		// A null filter lets every file through, so the second run copies plan.tmp and reports it.
		assertTrue(FileHelper.copyDirectoryContent(source, target, null).contains(new File(target, "images/plan.tmp")));
	}

	@Test
	void moveAndDeleteTakeWholeTrees() throws Exception {
		File tree = new File(directory, "tree");
		write(tree, "a/b/c.txt", "c");
		File moved = new File(directory, "moved");

		FileHelper.moveFile(tree, moved);
		assertFalse(tree.exists());
		assertTrue(new File(moved, "a/b/c.txt").isFile());
		// A second move, with the source gone, raises the library's exception instead of doing
		// nothing.
		assertThrows(JvmExternalResourceInteractionException.class, () -> FileHelper.moveFile(tree, moved));

		// Empties the directory but keeps it, so list() gives zero names.
		FileHelper.deleteContentOfDirectory(moved);
		assertEquals(0, moved.list().length);
		write(moved, "d/e.txt", "e");
		FileHelper.deleteFileOrDirectory(moved);
		assertFalse(moved.exists());
		// Deleting a path that no longer exists is expected to return without throwing.
		FileHelper.deleteFileOrDirectory(moved);
	}

	@Test
	void directoriesAreMadeOutermostFirstAndJudgedByTheirEssentialFiles() throws Exception {
		File inner = new File(directory, "x/y/z");
		// The list holds absolute files, outermost first: x, then x/y, then x/y/z, each made by
		// this call.
		assertEquals(Arrays.asList(new File(directory, "x").getAbsoluteFile(), new File(directory, "x/y").getAbsoluteFile(), inner.getAbsoluteFile()),
				FileHelper.ensureDirectoryExistance(inner));
		// A second call finds all three in place and returns an empty list.
		assertTrue(FileHelper.ensureDirectoryExistance(inner).isEmpty());
		File plain = write(directory, "plain", "");
		// A plain file standing where the directory should be is an error, not skipped.
		assertThrows(JvmExternalResourceInteractionException.class, () -> FileHelper.ensureDirectoryExistance(plain));

		File x = new File(directory, "x");
		write(x, "Thumbs.db", "");
		// x holds only Thumbs.db and the empty y/z tree; with both flags true it counts as having
		// no essential files, and turning either flag off makes it count as having some.
		assertFalse(FileHelper.doesDirectoryContainEssentialFiles(x, true, true));
		assertTrue(FileHelper.doesDirectoryContainEssentialFiles(x, false, true));
		assertTrue(FileHelper.doesDirectoryContainEssentialFiles(x, true, false));
	}

	@Test
	void fileNamesAreTakenApartAtTheLastDotOfTheLastName() {
		// Only the last name counts, so the dot in dir.v2 is never taken; archive.tar.gz gives gz
		// and README gives the empty string.
		assertEquals("gz", FileHelper.getFileExtension("dir.v2/archive.tar.gz"));
		assertEquals("", FileHelper.getFileExtension(new File("dir.v2/README")));
		// Without an extension the whole path comes back unchanged.
		assertEquals("dir.v2/README", FileHelper.getFileNameWithoutExtension("dir.v2/README"));
		assertEquals("archive.tar", FileHelper.getFileNameWithoutExtension("archive.tar.gz"));
		// The extension check ignores case, so report.HTML keeps its name; the leading dot of the
		// extension argument is optional.
		assertEquals("report.HTML", FileHelper.addExtensionIfMissing(new File("report.HTML"), ".html").getName());
		assertEquals("report.html", FileHelper.addExtensionIfMissing(new File("report"), "html").getName());
		// The space, the parentheses and ü each become an underscore, while the dot before txt
		// stays.
		assertEquals("Plan_1___ber_.txt", FileHelper.convertStringToPortableFileName("Plan 1 (über).txt"));
		// The limit counts the whole name: the base is cut to 11 characters so that, with .png,
		// the name is 15 long; a name without an extension is simply cut, here to 8.
		assertEquals("a_very_long.png", FileHelper.shortenFileName("a_very_long_name.png", 15));
		assertEquals("abcdefgh", FileHelper.shortenFileName("abcdefghijk", 8));

		// This other helper splits at either separator, so a\x/b.txt gives b.txt, and its type
		// ignores the dot of the directory a.d.
		assertEquals("b.txt", de.welreren.lib.util.FileHelper.getFileName("a\\x/b.txt"));
		assertEquals("txt", de.welreren.lib.util.FileHelper.getFileType("a.d/b.txt"));
		assertEquals("", de.welreren.lib.util.FileHelper.getFileType("a.d/b"));
	}

	@Test
	void zipPacksATreeAndUnpacksTheChosenEntriesInsideTheTarget() throws Exception {
		File tree = new File(directory, "tree");
		write(tree, "a/b.txt", "b");
		write(tree, "c.txt", "c");
		new File(tree, "empty").mkdirs();
		File zip = new File(directory, "tree.zip");
		// The tree holds an empty directory, so the round trip also checks that directories
		// without files survive.
		Zip.createZipFile(tree, zip);

		File all = new File(directory, "all");
		Zip.unzipFile(zip, all);
		assertTrue(FileHelper.compareFiles(new File(tree, "a/b.txt"), new File(all, "a/b.txt"), false));
		assertTrue(new File(all, "empty").isDirectory());
		File chosen = new File(directory, "chosen");
		// Only paths whose first name is a are accepted, so c.txt and empty stay out; proceed
		// returning true lets the extraction run to its end.
		Zip.unzipMatchingEntriesFromFile(zip, chosen, new Zip.IZipEntryFilter() {
			public boolean accept(RelativeFilePath path) {
				return path.getNames()[0].equals("a");
			}

			public void provisionedAcceptedFile(RelativeFilePath path) {
			}

			public boolean proceed() {
				return true;
			}
		});
		assertEquals(Arrays.asList("a"), Arrays.asList(chosen.list()));

		// Overwrites the zip with a single entry whose name climbs out of the target through ../.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("../outside.txt"));
			out.closeEntry();
		}
		// The extraction must fail and leave nothing beside the target directory.
		assertThrows(IOException.class, () -> Zip.unzipFile(zip, chosen));
		assertFalse(new File(directory, "outside.txt").exists());
	}

	@Test
	void streamsAreCopiedWholeAndClosed() throws Exception {
		// An array, so the anonymous stream can record that close was called.
		boolean[] closed = { false };
		File file = new File(directory, "copy.txt");

		// The text holds ü and ß, so the check also covers multi-byte UTF-8 being copied
		// unchanged.
		DataCopyHelper.copyFile(new ByteArrayInputStream("grüße".getBytes(StandardCharsets.UTF_8)) {
			public void close() {
				closed[0] = true;
			}
		}, file);

		// copyFile closes the stream it was given.
		assertTrue(closed[0]);
		assertEquals("grüße", TextFileHelper.getStreamContentAsString(FileHelper.fileToInputStream(file), "UTF-8"));
		// A missing source file gives the library's exception.
		assertThrows(JvmExternalResourceInteractionException.class, () -> DataCopyHelper.copyFile(new File(directory, "missing"), file));
	}
}
