/*
 * Unpacks a leaderboard score into the level (the millions), a class digit, and hours, minutes and
 * seconds left out of five hours.
 */
package com.galsaria.spacegruntsfree;

public class HighscoreEntry 
{
	String playerName;
	
	int levelReached;
	int classUsed;
	int totalKills;
	int time;
	int hours;
	int minutes;
	int seconds;
	
	public final void decode(int _score, String _name)
	{
		playerName = _name;
		levelReached = _score / 1000000;
		
		_score = _score % 1000000;
		
		// For example, 3017452 gives level 3 and a remainder of 17452, so 18000-1745 = 16255 s,
		// which is 4 h 30 min 55 s, with class 2.
		int time = 5 * 60 * 60 - _score/10;
		
		minutes= time / 60;
		seconds = time % 60;
		hours = 0;
		
		if (minutes > 59)
		{
			hours = minutes/60;
			minutes = minutes % 60;
		}
		
		classUsed = _score % 10;
	
	}
}
