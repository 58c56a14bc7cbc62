package com.velrevia.cockpit.documentmodule.client.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrevia.cockpit.documentmodule.client.TestPlugin;
import com.velrevia.cockpit.modulelib2.client.gui.compare.ModuleDataRevision;
import com.velrevia.cockpit.modulelib2.client.gui.compare.ModuleDataRevisionStructureCreator;

import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.junit.jupiter.api.Test;

/**
 * Versions of an item as the history's compare dialog sets them side by side: each version is a
 * revision found at the root path; two versions differ where the item was modified in between,
 * and a version compared with itself shows no difference.
 */
class ItemVersionsCompareTest {

	@Test
	void modifiedVersionDiffersFromTheEarlierOne() throws Exception {
		TestPlugin.start();
		final RLWebLink first = new RLWebLink();
		first.getModificationTime().setValue(1000L);
		final RLWebLink second = new RLWebLink();
		second.copyDataFrom(first, true);
		second.setModificationCount(first.getModificationCount() + 1);

		final ModuleDataRevisionStructureCreator structure = new ModuleDataRevisionStructureCreator();
		final ModuleDataRevision earlier = new ModuleDataRevision(first, null);
		final ModuleDataRevision later = new ModuleDataRevision(second, null);
		assertSame(later, structure.locate(ModuleDataRevisionStructureCreator.ROOT_PATH, later));
		assertNull(structure.locate("Root/child", later));
		assertEquals(0, later.getChildren().length);

		final DiffNode difference = (DiffNode) new Differencer().findDifferences(false, null, null, null, earlier, later);
		assertEquals(Differencer.CHANGE, difference.getKind());
		assertNull(new Differencer().findDifferences(false, null, null, null, earlier, new ModuleDataRevision(first, null)));
	}
}
