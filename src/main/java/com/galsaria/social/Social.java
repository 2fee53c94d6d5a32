/*
 * The game's link to a platform's online services. The game calls initSocial and then loginSocial
 * at start, and uploads achievements and encoded scores. For boards it first names them, then asks
 * with getScores and polls doneDownloadingScores before reading entries by index up to
 * getMaxHighscoreCount.
 */
package com.galsaria.social;

import com.galsaria.spacegruntsfree.PlayerProfile;

/**
 * A platform's online services: sign-in, leaderboards, achievements, cloud saves and user files.
 */
public interface Social {
	void initSocial();
	void loginSocial();
	void disposeSocial();
	boolean isLoggedIn();
	boolean isConnected();
	String getUserName();
	void processInfo();

	void uploadScore(int index, int score, boolean asynch);
	void uploadDaily(String leaderboardID, int score);
	/**
	 * The game passes today's board and the two days before it, each named "daily" plus the date
	 * in basic ISO form, before it requests today's board.
	 */
	void setDailyBoards(String leaderboardID1, String leaderboardID2, String leaderboardID3);
	void getScores(int board);
	boolean doneDownloadingScores();
	boolean doneUploadingScore();
	boolean noLeaderboardFound();
	int getMaxHighscoreCount();
	int getHighScores(int i);
	String getHighScoreName(int i);
	void showLeaderboards();

	void uploadAchievement(int index);
	void uploadPartialAchievement(int index, int steps, int allSteps);
	void showAchievements();

	void cloudSave(PlayerProfile profile);
	void cloudLoad(PlayerProfile profile);

	void deleteFile(String fileName);
	void uploadFile(String fileName, byte[] data);
	void downloadFile(String fileName);
	String[] fetchFileList(String extension);
	void fetchFiles();
	void publishFile(String publishedId, String dataFile, String previewFile, String title, String description);
	String getPublishFileID();
	boolean completedPublish();
}
