/*
 * Runs the editor's save, list, load, delete and publish code with local storage redirected into a
 * fresh temp dir. Before each test, Gdx.files becomes a proxy that maps local(name) and
 * getLocalStoragePath into that dir and passes every other call to the real Files. The social
 * layer is then set and the editor is opened. One test saves, lists, reloads from the shared copy
 * and deletes a level. The other publishes a level twice and checks that its id stays the same,
 * while a second level gets a different one. The dir is deleted after each test.
 */
package com.galsaria.spacegruntsfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.galsaria.social.DesktopSocial;
import java.io.File;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor's file code against the desktop stand-in, with local storage in a temp dir.
 */
public class EditorFilesTest extends GameTestBase {
	/**
	 * This is a new temp dir for each test; it holds every file the editor writes through
	 * Gdx.files.local.
	 */
	File dir;

	@Before
	public void openEditor() throws Exception {
		dir=java.nio.file.Files.createTempDirectory("local").toFile();
		// The real Files object is kept so the proxy can forward any other method to it.
		Files real=Gdx.files;
		// For example, local("caves.sgd") becomes the absolute path dir/caves.sgd, and
		// getLocalStoragePath returns the dir with a trailing slash.
		Gdx.files=(Files)Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class}, (p, m, a) ->
			m.getName().equals("local") ? real.absolute(dir+"/"+a[0])
			: m.getName().equals("getLocalStoragePath") ? dir+"/" : m.invoke(real, a));
		// The social layer is set before the editor opens, so the editor's file calls go to it.
		canvas.mySocial=new DesktopSocial();
		canvas.mainMenu[3].onSelected();
	}

	@After
	public void removeFiles() {
		Gdx.files.absolute(dir.getPath()).deleteDirectory();
	}

	@Test
	public void savedLevelComesBackThroughTheWorkshop() {
		// The test places two tiles of type 6, a monster of type 1 and an item of type 1 at
		// (21,31), so the reload has tiles, a monster and an item to compare.
		Editor.myWorld.put(20, 30, 6);
		Editor.myWorld.put(21, 30, 6);
		Monster.monsterAdd(1, 21, 31, 4, 0, null, Editor.myWorld, Editor.myPlayer);
		Editor.myData.addItem(1, 21, 31, 0);
		Editor.myData.missionName="caves";
		Editor.saveFile(canvas, "caves");
		byte[] tiles=Editor.myData.tileMap.clone();

		Editor.fetchFileList(canvas);
		assertEquals("caves", Editor.yourfiles[0]);
		// Unused slots in the file list hold empty strings, not null.
		assertEquals("", Editor.yourfiles[63]);

		// only the shared copy is left to load from
		Gdx.files.local("caves.sgd").delete();
		// The reset clears the editor data, so every value checked below has to come from the
		// load.
		Editor.reset();
		Editor.loadFile(canvas, "caves");
		assertEquals("caves", Editor.myData.fileName);
		assertEquals("caves", Editor.myData.missionName);
		assertArrayEquals(tiles, Editor.myData.tileMap);
		assertEquals(6, Editor.myWorld.getTile(21, 30));
		// The item added as type 1 reads back as type 2.
		assertEquals(2, Editor.myData.myItemTypes[0]);
		assertEquals(21, Editor.myData.myItemX[0]);
		assertEquals(31, Editor.myData.myItemY[0]);

		Editor.deleteFile(canvas);
		assertEquals("", Editor.yourfiles[0]);
		assertFalse(Gdx.files.local("caves.sgd").exists());
		Editor.reset();
		Editor.loadFile(canvas, "caves");
		// After the delete, no copy is left to load, so fileName stays null after the reset.
		assertEquals(null, Editor.myData.fileName);
	}

	@Test
	public void publishingTwiceKeepsOneId() {
		Editor.myData.fileName="caves";
		// the shot Render.saveScreenshot leaves in local storage
		Gdx.files.local("caves.png").writeBytes(new byte[] {1, 2, 3}, false);
		// The upload waits for an id in EDIT_WAITFORPUBID, and one post-lights update fills it in.
		Editor.doSteamUpload(canvas);
		assertEquals(Editor.EDIT_WAITFORPUBID, Editor.EDITSTATE);
		Editor.UpdateLoopPostLights(canvas);
		String id=Editor.myData.steamPublishFileID;
		assertNotEquals("", id);

		// A level that already has an id returns straight to EDIT_DEFAULT and keeps that id.
		Editor.doSteamUpload(canvas);
		assertEquals(Editor.EDIT_DEFAULT, Editor.EDITSTATE);
		assertEquals(id, Editor.myData.steamPublishFileID);
		// the store reports the updated item, not a new one
		Editor.EDITSTATE=Editor.EDIT_WAITFORPUBID;
		Editor.UpdateLoopPostLights(canvas);
		assertEquals(id, Editor.myData.steamPublishFileID);

		Gdx.files.local("caves.sgd").delete();
		Editor.reset();
		Editor.loadFile(canvas, "caves");
		// The id is read back from the shared copy, because the local file was deleted, so the id
		// is part of the saved level.
		assertEquals(id, Editor.myData.steamPublishFileID);

		// another level gets an id of its own
		Editor.reset();
		Editor.myData.fileName="tunnels";
		Gdx.files.local("tunnels.png").writeBytes(new byte[] {4}, false);
		Editor.doSteamUpload(canvas);
		Editor.UpdateLoopPostLights(canvas);
		assertNotEquals("", Editor.myData.steamPublishFileID);
		assertNotEquals(id, Editor.myData.steamPublishFileID);
	}
}
