package com.galsaria.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.galsaria.spacegruntsfree.Globals;
import com.galsaria.spacegruntsfree.PlayerProfile;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Stands in for the desktop store's leaderboards, achievements and workshop, keeping everything in
 * local files: scores and achievements in social/social.properties, shared files in workshop/ with
 * the published items in workshop/published.properties. Every call finishes before it returns.
 */
public class DesktopSocial implements Social {
	public static final int MAX_SCORES = 50;

	String[] dailyIds = new String[3];
	String[] names = new String[MAX_SCORES];
	int[] scores = new int[MAX_SCORES];
	int scoreCount = 0;
	boolean downloaded = false, uploaded = false, published = false;
	String publishId = "";

	public void initSocial() {}
	public void loginSocial() {}
	public void disposeSocial() {}
	public boolean isLoggedIn() { return true; }
	public boolean isConnected() { return true; }
	public String getUserName() { return System.getProperty("user.name"); }
	public void processInfo() {}
	public void showLeaderboards() {}
	public void showAchievements() {}
	public void uploadPartialAchievement(int index, int steps, int allSteps) {}
	public void cloudSave(PlayerProfile profile) {}
	public void cloudLoad(PlayerProfile profile) {}

	static Properties load(FileHandle f) {
		Properties p = new Properties();
		if (f.exists()) {
			try (Reader r = f.reader("UTF-8")) { p.load(r); } catch (IOException e) { Globals.debug("can't read "+f.path()); }
		}
		return p;
	}

	static void save(FileHandle f, Properties p) {
		try (Writer w = f.writer(false, "UTF-8")) { p.store(w, null); } catch (IOException e) { Globals.debug("can't write "+f.path()); }
	}

	static FileHandle socialFile() { return Gdx.files.local("social/social.properties"); }
	static FileHandle workshop(String name) { return Gdx.files.local("workshop/"+name); }

	// -------- leaderboards: keys "score.<board>.<name>", a name's best only
	void uploadScore(String board, int score) {
		Properties p = load(socialFile());
		String key = "score."+board+"."+getUserName();
		if (score > Integer.parseInt(p.getProperty(key, ""+Integer.MIN_VALUE))) {
			p.setProperty(key, ""+score);
			save(socialFile(), p);
		}
		uploaded = true;
	}

	/**
	 * The three ids name today's, yesterday's and the day before's boards (4, 5, 6); a daily
	 * board keeps its scores under its id, so each day starts empty.
	 */
	public void setDailyBoards(String leaderboardID1, String leaderboardID2, String leaderboardID3) {
		dailyIds = new String[] {leaderboardID1, leaderboardID2, leaderboardID3};
	}

	public void uploadDaily(String leaderboardID, int score) {
		uploadScore(leaderboardID, score);
	}

	public void uploadScore(int index, int score, boolean asynch) {
		uploadScore(boardKey(index), score);
	}

	String boardKey(int board) {
		return board >= Globals.LEADERBOARD_TODAY && dailyIds[board-Globals.LEADERBOARD_TODAY] != null ? dailyIds[board-Globals.LEADERBOARD_TODAY] : ""+board;
	}

	public void getScores(int board) {
		Properties p = load(socialFile());
		String prefix = "score."+boardKey(board)+".";
		ArrayList<String> keys = new ArrayList<>();
		for (String k : p.stringPropertyNames()) {
			if (k.startsWith(prefix)) keys.add(k);
		}
		keys.sort((a, b) -> Integer.compare(Integer.parseInt(p.getProperty(b)), Integer.parseInt(p.getProperty(a))));
		scoreCount = Math.min(keys.size(), MAX_SCORES);
		for (int i=0; i<scoreCount; i++) {
			names[i] = keys.get(i).substring(prefix.length());
			scores[i] = Integer.parseInt(p.getProperty(keys.get(i)));
		}
		downloaded = true;
	}

	public boolean doneDownloadingScores() { return downloaded; }
	public boolean doneUploadingScore() { return uploaded; }
	public boolean noLeaderboardFound() { return false; }
	public int getMaxHighscoreCount() { return scoreCount; }
	public int getHighScores(int i) { return scores[i]; }
	public String getHighScoreName(int i) { return names[i]; }

	// -------- achievements: keys "achievement.<index>"
	public void uploadAchievement(int index) {
		Properties p = load(socialFile());
		p.setProperty("achievement."+index, "unlocked");
		save(socialFile(), p);
	}

	// -------- workshop files
	public void uploadFile(String fileName, byte[] data) { workshop(fileName).writeBytes(data, false); }
	public void deleteFile(String fileName) { workshop(fileName).delete(); }
	public void fetchFiles() {}

	/**
	 * Copies the shared file into local storage, where the caller reads it.
	 */
	public void downloadFile(String fileName) {
		if (workshop(fileName).exists()) workshop(fileName).copyTo(Gdx.files.local(fileName));
	}

	/**
	 * Names without extension, in at least 64 slots; unused slots are "".
	 */
	public String[] fetchFileList(String extension) {
		FileHandle[] files = Gdx.files.local("workshop/").list(extension);
		String[] list = new String[Math.max(64, files.length)];
		for (int i=0; i<list.length; i++) {
			list[i] = i < files.length ? files[i].nameWithoutExtension() : "";
		}
		return list;
	}

	/**
	 * An empty or null id publishes a new item (ids count up from 1); a known id updates its item.
	 */
	public void publishFile(String publishedId, String dataFile, String previewFile, String title, String description) {
		FileHandle index = workshop("published.properties");
		Properties p = load(index);
		String id = publishedId;
		for (int n=1; id == null || id.isEmpty(); n++) {
			if (!p.containsKey(n+".file")) id = ""+n;
		}
		p.setProperty(id+".file", dataFile);
		p.setProperty(id+".preview", previewFile);
		p.setProperty(id+".title", String.valueOf(title));
		p.setProperty(id+".description", String.valueOf(description));
		save(index, p);
		publishId = id;
		published = true;
	}

	public String getPublishFileID() { return publishId; }
	public boolean completedPublish() { return published; }
}
