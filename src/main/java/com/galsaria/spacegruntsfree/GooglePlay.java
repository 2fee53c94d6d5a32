/*
 * Connects the game to Google Play Games through a GameHelper and implements Social, so the game
 * can sign in, submit scores, unlock achievements, open the service's screens and fetch top
 * scores. Most operations first check servicesOk and isSignedIn and do nothing if either fails.
 * Work that touches the UI goes through the Runnable fields, posted with runOnUiThread. getScores
 * is asynchronous: it clears the shared score arrays, its result callback fills them and sets
 * maxHighScores, and the game polls doneDownloadingScores before reading entries with
 * getHighScores and getHighScoreName. The file, cloud and daily-board setup methods of Social are
 * empty or return null or false.
 */
package com.galsaria.spacegruntsfree;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.galsaria.social.Social;

import java.util.Iterator;

public class GooglePlay implements Social, GameHelper.GameHelperListener 
{
	/**
	 * Achievement ids, looked up by uploadAchievement's index; an index outside 0..30 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String Achievements[]= new String[]
    	    		{	
    					    "CgkI6LqOppgBEAIQAA",
    	    				"CgkI6LqOppgBEAIQAQ",
    	    				"CgkI6LqOppgBEAIQAg",
    	    				"CgkI6LqOppgBEAIQAw",
    	    				"CgkI6LqOppgBEAIQDg",
    	    				"CgkI6LqOppgBEAIQBA",
    	    				"CgkI6LqOppgBEAIQBQ",
    	    				"CgkI6LqOppgBEAIQBg",
    	    				"CgkI6LqOppgBEAIQBw",
    	    				"CgkI6LqOppgBEAIQCA",
    	    				"CgkI6LqOppgBEAIQCQ",
    	    				"CgkI6LqOppgBEAIQCg",
    	    				"CgkI6LqOppgBEAIQCw",
    	    				"CgkI6LqOppgBEAIQDA",
    	    				"CgkI6LqOppgBEAIQDQ",
    	    				"CgkI6LqOppgBEAIQDw",
    	    				"CgkI6LqOppgBEAIQEA",
    	    				"CgkI6LqOppgBEAIQEQ",
    	    				"CgkI6LqOppgBEAIQEg",
    	    				"CgkI6LqOppgBEAIQEw",
    	    				"CgkI6LqOppgBEAIQFA",
    	    				"CgkI6LqOppgBEAIQFQ",
    	    				"CgkI6LqOppgBEAIQFg",
    	    				"CgkI6LqOppgBEAIQFw",
    	    				"CgkI6LqOppgBEAIQGA",
    	    				"CgkI6LqOppgBEAIQGQ",
    	    				"CgkI6LqOppgBEAIQGg",
    	    				"CgkI6LqOppgBEAIQGw",
    	    				"CgkI6LqOppgBEAIQHA",
    	    				"CgkI6LqOppgBEAIQHQ",
    	    				"CgkI6LqOppgBEAIQHg"
    	    				};

    /**
     * Leaderboard ids, looked up by the board index passed to uploadScore and getScores;
     * uploadDaily always uses entry 4.
     */
    String LeaderBoardIDS[]= new String[]{
    				"CgkI6LqOppgBEAIQIA",
    				"CgkI6LqOppgBEAIQIQ",
    				"CgkI6LqOppgBEAIQIg",
    				"CgkI6LqOppgBEAIQIw",
    				"CgkI6LqOppgBEAIQJA",
    				"CgkI6LqOppgBEAIQJA",
    				"CgkI6LqOppgBEAIQJA"
    	};

	 /** Client used to interact with Google Games. */      
public GameHelper mHelper;      
/**
 * Used to post Runnables to the UI thread, to start the service's screens and to supply the
 * context for the availability check.
 */
private Activity myParentActivity;      
      
// What clients we want to use.  
public static final int CLIENT_GAMES = 1;     
      
// What clients we will use.    
protected boolean mRelogin=false;  
/**
 * Passed to the GameHelper constructor to choose which clients it connects.
 */
protected int mRequestedClients = CLIENT_GAMES;      
	
/**
 * Score slots shared with the result callback; getScores asks for at most 15 entries, well under
 * the 50 slots.
 */
public String [] newHighScoreNames= new String[50];
public int [] newHighScores = new int[50];
/**
 * Number of valid entries in the two arrays above, set only by the callback.
 */
public int maxHighScores=0;
	  
/**
 * Written from the result callback and polled by the game through doneDownloadingScores; volatile,
 * so the poller sees it, and the scores written before it.
 */
private volatile boolean downloadedScores=false;
/**
 * Counts getScores requests; only the latest one's callback fills the scores.
 */
private volatile int scoreRequest=0;
/**
 * Set once a submitScore call has been issued, not when the server confirms it; this class never
 * sets it back to false.
 */
private boolean uploadedScore=false;
	  
	  
	  
	/**
	 * The Runnables run later on the UI thread, so each one checks servicesOk again when it runs.
	 */
	final Runnable googlePlusStart = new Runnable() {
		public void run() {
		   if (servicesOk()) {
			   mHelper.onStart(myParentActivity);
		   }
		  }
	};

	final Runnable googlePlusLogin = new Runnable() {
		public void run() {
			if (servicesOk()) {
				mHelper.beginUserInitiatedSignIn();
			}
		}
	};

	final Runnable googlePlusLeaderboard = new Runnable() {
		public void run() {
			if (servicesOk()) {
				// 5001 is the request code the activity's onActivityResult receives; the
				// leaderboard and achievement screens share it.
				myParentActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), 5001);
			}
		  }
	};
	
	final Runnable googlePlusAchievements = new Runnable() {
		public void run() {
			if (servicesOk()) {
				myParentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 5001);
			}
		  }
	};
	
/**
 * Creates the helper and registers this object as its listener, so onSignInSucceeded and
 * onSignInFailed get called; this must happen before initSocial or loginSocial.
 */
public GooglePlay(Activity myParentActivity)
	{
		this.myParentActivity = myParentActivity;

		// Create the game helper for the requested clients
		mHelper = new GameHelper(this.myParentActivity, mRequestedClients);      
		mHelper.enableDebugLog(true);      
		mHelper.setup(this);
		
	}

	public boolean isLoggedIn()
	{
		return mHelper.isSignedIn();
	}
	
	public boolean isConnected() 
	{
		// Returns false instead of throwing when mHelper is null.
		if (mHelper == null)
		{
			return false;
		} else
		{
			return mHelper.isSignedIn();
		}
	}
		
	public void initSocial() 
	{
		// Only posts the start step and returns at once, so the connection may not be ready yet
		// when this call returns.
		myParentActivity.runOnUiThread(googlePlusStart);
	}


	
	public void loginSocial() 
	{
		if (servicesOk())
		{
			// Once signed in, repeated calls do nothing.
			if (!mHelper.isSignedIn())
			{
				myParentActivity.runOnUiThread(googlePlusLogin);
			}
		}
	}

	public void disposeSocial() 
	{
		// Counterpart of initSocial; it runs on the calling thread, not through runOnUiThread.
		mHelper.onStop();
	}
	
	@Override
	public void uploadScore(int index, int score, boolean asynch) 
	{
		if (servicesOk())
		{
			if (mHelper.isSignedIn())
			{
				// submitScore is fire-and-forget; no result comes back, so a failed submission
				// goes unnoticed here.
				Games.Leaderboards.submitScore(mHelper.getApiClient(),LeaderBoardIDS[index],score);
				uploadedScore=true;
			}
		}
	}



	@Override
	public final void setDailyBoards(String leaderboardID1, String leaderboardID2, String leaderboardID3) 
	{
	}
	
	@Override
	public void uploadPartialAchievement(int index, int steps, int allSteps) 
	{
	}
	
	@Override
	public void uploadAchievement(int index) 
	{
		if (servicesOk())
		{
			if (mHelper.isSignedIn())
			{
				Games.Achievements.unlock(mHelper.getApiClient(),Achievements[index]);
			}
		}
	}	
	
	@Override
	public boolean noLeaderboardFound(){ return false;}
	
	
	private boolean servicesOk() 
	{
		// Queried on every call, so a change in the services' availability is seen on the next
		// check.
		int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(myParentActivity.getApplicationContext());
		return (isAvailable == ConnectionResult.SUCCESS);
	}
	

    /**
     * Only logs, under the tag "opdebug"; no state changes on failure or success.
     */
    @Override  
    public void onSignInFailed() {
  		Gdx.app.log("opdebug", "signin failed");
  		
    }
	    
    @Override  
    public void onSignInSucceeded() {  
		Gdx.app.log("opdebug", "signin succeeded");
    }

	@Override
	public void deleteFile(String fileName) {
		
	}

	@Override
	public void uploadFile(String fileName, byte[] data) {
		
	}

	@Override
	public void downloadFile(String fileName) {
		
	}

	@Override
	public String[] fetchFileList(String mimetype) {
		return null;
	}

	@Override
	public void publishFile(String filename, String title,
			String description, String mimetype, String tag) {
		
	}

	@Override
	public String getPublishFileID() {
		return null;
	}
	
	@Override
	public boolean completedPublish() {
		return false;
	}

	/**
	 * Starts an asynchronous load of the top 15 public scores of a board, and returns before they
	 * arrive. doneDownloadingScores turns true only when the latest request's callback gets
	 * STATUS_OK; a null or failed result leaves it false.
	 */
	@Override
	public void getScores(int board) 
	{
	        if (servicesOk())
			{
				if (mHelper.isSignedIn())
				{
					downloadedScores=false;
					// Each call takes a new token; the callback compares it with scoreRequest to
					// tell whether a newer request has replaced it.
					final int request=++scoreRequest;
					
					// regular boards load all-time scores, the daily boards (index 4 and up) load today's
					PendingResult<Leaderboards.LoadScoresResult>	scoreResult=null;
					if (board<4)
					{
						scoreResult = Games.Leaderboards.loadTopScores(mHelper.getApiClient(), LeaderBoardIDS[board],LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_PUBLIC, 15);
					} else
					{					
						scoreResult = Games.Leaderboards.loadTopScores(mHelper.getApiClient(), LeaderBoardIDS[board],LeaderboardVariant.TIME_SPAN_DAILY,LeaderboardVariant.COLLECTION_PUBLIC, 15);
					}
					
	                // The slots are cleared before the callback is registered, but maxHighScores
	                // keeps its previous value until a successful callback resets it.
	                clearHighscores();
					
					scoreResult.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() 
					{
							@Override
							public void onResult(Leaderboards.LoadScoresResult result) 
							{
								// Drops stale results: if getScores runs as request 1 and then as
								// request 2, and the result for 1 arrives after that, then 1 != 2
								// and that result is ignored.
								if (result != null && request==scoreRequest) 
								{
		                    		if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
		                    		{
		                    			maxHighScores=0;
		                    			LeaderboardScoreBuffer buffer = result.getScores();
										
		                    			Iterator<LeaderboardScore> lbsi = buffer.iterator();
		                    			while (lbsi.hasNext())
		                    			{
		                    				LeaderboardScore bs = lbsi.next();
		                    				
		                    				newHighScoreNames[maxHighScores] = bs.getScoreHolderDisplayName();
			  								// The raw score is a long, narrowed here to int.
			  								newHighScores[maxHighScores]=(int) bs.getRawScore();
			  								
			  								// Names longer than 20 characters are cut to their
			  								// first 20; a 26-letter name keeps only letters 1 to
			  								// 20.
			  								if (newHighScoreNames[maxHighScores].length()>20)
     				    					{
			  									newHighScoreNames[maxHighScores]=newHighScoreNames[maxHighScores].substring(0, 20);
     				    					}
			  								maxHighScores++;
		                    				
		                    			}
		                    			// The buffer is released only after the names and scores
		                    			// have been copied into the arrays.
		                    			buffer.release();

		                    			// Written last, so a poller that sees true also sees the
		                    			// filled arrays.
		                    			downloadedScores=true;
		                    		}
								}
							}
					});		
				}
			}
	}

	@Override
	public void cloudSave(PlayerProfile profile) {
		
	}

	@Override
	public void cloudLoad(PlayerProfile profile) {
		
	}
	
	@Override
	public void uploadDaily(String leaderboardID1, int score) 
	{
		if (servicesOk())
		{
			if (mHelper.isSignedIn())
			{
				// The leaderboardID1 argument is ignored; the score always goes to
				// LeaderBoardIDS[4].
				Games.Leaderboards.submitScore(mHelper.getApiClient(),LeaderBoardIDS[4],score);
				uploadedScore=true;
			}
		}
	}

	public void showAchievements() 
	{
		if (servicesOk())
		{
			if (mHelper.isSignedIn())
			{
				// Posted to the UI thread because it starts an activity.
				myParentActivity.runOnUiThread(googlePlusAchievements);
			}
		}
	}

	public void showLeaderboards() 
	{
		if (servicesOk())
		{
			if (mHelper.isSignedIn())
			{
				myParentActivity.runOnUiThread(googlePlusLeaderboard);
			}
		}
	}
	
	@Override
	public void processInfo() 
	{
		
	}

	@Override
	public String getUserName() {
		return null;
	}

	@Override
	public int getMaxHighscoreCount() 
	{
		return this.maxHighScores;
	}

	/**
	 * Callers should keep i below getMaxHighscoreCount; slots past it hold 0 after clearing, and i
	 * of 50 or more throws.
	 */
	@Override
	public int getHighScores(int i) 
	{
		return this.newHighScores[i];
	}

	@Override
	public String getHighScoreName(int i) 
	{
		return this.newHighScoreNames[i];
	}

	@Override
	public boolean doneDownloadingScores() 
	{
		return this.downloadedScores;
	}
    /**
     * Resets all 50 slots, but not maxHighScores.
     */
    public final void clearHighscores()
    {
    	for (int i=0;i<50;i++)
		{
			newHighScoreNames[i]="";
			newHighScores[i]=0;
		}
    }

	@Override
	public void fetchFiles() {
		
	}
	@Override
	public boolean doneUploadingScore() 
	{
		return this.uploadedScore;
	}
	  
}
