/*
 * Plays the stream at ViewChannels.VideoURL full screen in a Vitamio VideoView, shows buffering
 * progress, and reopens the stream when playback stops. onCreate picks UI strings from the saved
 * language, builds the gesture detector and the buffering dialog, calls StartVideo, then starts
 * the CheckIfPlaying thread. Once playback has been seen, that thread posts message 0 to handler
 * every two seconds. If the view is no longer playing, handler shows a lost-connection dialog and
 * calls StartVideo again. The hasStartedPlaying flag is shared between the thread and the handler.
 * On stop and destroy, a SETTV/TVOFF command URL is built from saved server settings and handed to
 * RequestTask.
 */
package com.fentario.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Arrays;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * It implements OnGestureListener so the detector can take this activity as its listener. The taps
 * themselves are handled by the double-tap listener set in onCreate.
 */
public class VideoViewPlayer extends Activity implements GestureDetector.OnGestureListener
{

	private VideoView mVideoView;
 	private GestureDetector gd;
 	private ProgressDialog progress;
 	/**
 	 * The polling thread sets this when the view reports playing, and handler clears it when
 	 * playback is found stopped. While it is false the thread posts nothing, so a stream that
 	 * never starts is never restarted.
 	 */
 	boolean hasStartedPlaying = false;
	/**
	 * These are filled from preferences only in onStop and onDestroy, just before the command URL
	 * is built.
	 */
	public String ServerURL = "";
	public String ServerPort = "";
	public String ServerPassword = "";
	public String txtBuffering;
	public String txtLostConnection;
	public String txtVideoSize;
	public String txtVideoQuality;
	/**
	 * They are set by the prepared listener registered in StartVideo. Until the first prepare they
	 * stay 0, so the single-tap toast shows 0x0.
	 */
	int videoWidth;
	int videoHeight;
	String strVideoQuality;
	/**
	 * This is the lost-connection dialog, separate from progress. handler creates a new one each
	 * time it finds playback stopped and dismisses it once the view plays again.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.videoview);
        gd = new GestureDetector(this, this);  
        // A double tap closes the player. A confirmed single tap shows a toast with the video
        // size, quality label and stream URL.
        gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				finish();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				try
				{
					// Any exception while building or showing the toast is swallowed, so a tap
					// cannot end the activity.
					MessageBox(txtVideoSize + " : " + videoWidth + "x" + videoHeight + System.getProperty("line.separator") + txtVideoQuality + " : " + strVideoQuality + System.getProperty("line.separator") + "Stream : " + ViewChannels.VideoURL);
				}
				catch (final Exception ex)
				{
					
				}
				return false;
			}
        			
        }); 
        
        //Localized UI messages
        final SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // The saved APPLNG name is mapped to its index in this list. A name not in the list gives
        // -1 and falls to default, which uses the same English strings as index 1.
        int appLNG = Arrays.asList("Deutsch", "English", "Français", "Italiano", "Nederlands", "Polish", "Portuguese", "Romaneste").indexOf(settings.getString("APPLNG", "English"));
        switch(appLNG)
        {
        	case 0:
        	{
        		txtLostConnection = "Verbindung verlorene, bitte warten ...";
        		txtBuffering = "Pufferung";
        		txtVideoSize = "Video Größe";
        		txtVideoQuality = "Video Qualität";
        		break;
        	}
        	case 1:
        	{
        		txtLostConnection = "Lost connection, please wait ...";
        		txtBuffering = "Buffering";
        		txtVideoSize = "Video Size";
        		txtVideoQuality = "Video Quality";
        		break;
        	}
        	case 2:
        	{
        		txtLostConnection = "Perte de connexion, attendez svp ...";
        		txtBuffering = "Mise en cache";
        		txtVideoSize = "Dimension Vidéo";
        		txtVideoQuality = "Qualité Vidéo";
        		break;
        	}
        	case 3:
        	{
        		txtLostConnection = "Perdita di collegamento, attendere prego ...";
        		txtBuffering = "Buffering";
        		txtVideoSize = "Dimensione Video";
        		txtVideoQuality = "Qualità Video";
        		break;
        	}
        	case 4:
        	{
        		txtLostConnection = "Verlies van de verbinding, even geduld ...";
        		txtBuffering = "Buffering";
        		txtVideoSize = "Video Grootte";
        		txtVideoQuality = "Video Kwaliteit";
        		break;
        	}
        	case 5:
        	{
        		txtLostConnection = "Utrata polaczenia, prosze czekac ...";
        		txtBuffering = "Buforowanie";
        		txtVideoSize = "Rozmiar Video";
        		txtVideoQuality = "Jakosc Video";
        		break;
        	}
        	case 6:
        	{
        		txtLostConnection = "Perda de conexao, por favor aguarde ...";
        		txtBuffering = "Buffer";
        		txtVideoSize = "Tamanho Video";
        		txtVideoQuality = "Qualidade Video";
        		break;
        	}
        	case 7:
        	{
        		txtLostConnection = "Pierderea conexiunii, va rugam asteptati ...";
        		txtBuffering = "Tamponare";
        		txtVideoSize = "Dimensiune Video";
        		txtVideoQuality = "Calitatea Video";
        		break;
        	}
        	default:
        	{
        		txtLostConnection = "Lost connection, please wait ...";
        		txtBuffering = "Buffering";
        		txtVideoSize = "Video Size";
        		txtVideoQuality = "Video Quality";
        		break;
        	}
        }	
        
		 // The max of 100 matches the percent passed to the buffering listener. For example, 42
		 // sets the bar to 42 and the message to the buffering word plus " 42%".
		 progress = new ProgressDialog(this);
	      
	      progress.setMax(100);
	        
	    // The view must be looked up before StartVideo, which uses it at once.
	    mVideoView = (VideoView) findViewById(R.id.surface_view);

	    StartVideo();    
	    
	    // The thread is started only here. Calling start twice on a Thread throws, so this call
	    // must stay out of any path that can run again.
	    CheckIfPlaying.start();    
	}

	/**
	 * Reapplies the video layout after a handled configuration change such as a rotation. Any
	 * exception, including one from the superclass call, is swallowed.
	 */
	@Override  
    public void onConfigurationChanged(Configuration newConfig) 
    {  
		try
		{
	        if (mVideoView != null) 
	        {  
	        	mVideoView.setVideoLayout(1, 0);  
	        }  
	  
	        super.onConfigurationChanged(newConfig);
		}
		catch (final Exception ex)
		{
			ex.getLocalizedMessage();
		}
    }  
	
	/**
	 * Polls every 2000 ms. An interrupt during sleep throws InterruptedException into the outer
	 * catch, which ends the loop; onDestroy stops the thread this way. An exception from isPlaying
	 * is caught inside, and the loop carries on.
	 */
	public Thread CheckIfPlaying = new Thread(new Runnable() 
	 {
		 
		 boolean DoLoop = true;
		 @Override
		 public void run() 
		 {
			 try  
		     {
		    	 do
		    	 {
		    		Thread.sleep(2000);
		    		try
		    		{
		    			if (mVideoView.isPlaying())
		    			{
		    				//Playback is running: remember it and close the buffering dialog (dismiss may be called from any thread)
		    				 hasStartedPlaying = true;
		    				 progress.dismiss();
		    			}
		    		}
		    		catch (Exception ex)
		    		{
		    			
		    		}
		    		// After playback has been seen, a message is posted on every cycle, so handler
		    		// re-checks roughly every two seconds.
		    		if (hasStartedPlaying)
		    		{
		    			handler.sendEmptyMessage(0);
		    		}	
		    		
		    		
		    	 }
		    	 while(DoLoop);			      
		     } 
		     catch (Exception e1)
		     {
		    	 e1.getLocalizedMessage();
		     }

		 }
	 });
	
	/**
	 * It is built with the no-argument constructor during field initialization, so it is bound to
	 * the looper of the thread that constructs the activity, and its dialogs and StartVideo calls
	 * run there.
	 */
	public Handler handler = new Handler() 
	 {
	     public void handleMessage(Message msg) 
	     {
	    	 try
		     {
	    		 if (msg.what == 0)
	    		 {
	    			 // Clearing hasStartedPlaying stops further messages until the thread sees
	    			 // playback again. A stream that stays down therefore gets one restart and one
	    			 // dialog, not one every two seconds.
	    			 if (!mVideoView.isPlaying())
	    			 {
	    				 //Playback stopped after it had started
				    	 hasStartedPlaying = false;
				    	 progressDialog = new ProgressDialog(VideoViewPlayer.this);
				    	 progressDialog.setMessage(txtLostConnection);
			  	         progressDialog.setCancelable(false);
			  	         progressDialog.show();
			  	         
			  	         //If we lost connection, restart the player; the dialog stays until it plays again.
				    	 StartVideo(); 
	    			 }
	    			 else if (progressDialog != null)
	    			 {
	    				 // The field is not cleared after dismiss, so later messages that find
	    				 // playback running dismiss the same dialog again.
	    				 progressDialog.dismiss();
	    			 }
	    			 
	    		 }
			     

		     } 
		     catch (final Exception ex)
		     {
		    	 ex.getLocalizedMessage();
		     }
	     }
	 };

	
	 /**
	  * Points the view at ViewChannels.VideoURL, applies the saved quality, and registers the
	  * prepared and buffering listeners. It runs at creation and on every restart, so each call
	  * replaces the previous listeners. All exceptions are swallowed.
	  */
	 private void StartVideo()
	 {
		 try
		 {
	    	
			 	
		 	//Set the default video quality
		 	final SharedPreferences preferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
	      	// VQ 0, 1 and 2 select low, medium and high. Any other value, or no saved value, falls
	      	// back to low.
	      	int videoQuality = preferences.getInt("VQ", 0);
	        
	      	mVideoView.setVideoURI(Uri.parse(ViewChannels.VideoURL));
	     	switch (videoQuality)
		        {
		        	case 0:
		        	{
		        		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_LOW);
		        		strVideoQuality = "LOW";
		        		break;
		        	}
		        	case 1:
		        	{
		        		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_MEDIUM);
		        		strVideoQuality = "MEDIUM";
		        		break;
		        	}
		        	case 2:
		        	{
		        		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		        		strVideoQuality = "HIGH";
		        		break;
		        	}
		        	default:
		        	{
		        		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_LOW);
		        		strVideoQuality = "LOW";
		        		break;
		        	}
		        		
		        }
	      	
	     	    // A null controller means no playback control bar is attached to the view.
	     	    mVideoView.setMediaController(null);
		        mVideoView.requestFocus();
		    	
		        mVideoView.postInvalidateDelayed(100);
		        
		        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						// These store the prepared stream's dimensions for the single-tap toast.
						videoWidth = mediaPlayer.getVideoWidth();
						videoHeight = mediaPlayer.getVideoHeight();
					}
		        });
		     
		        mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener(){

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// Progress is shown only while the view is buffering and not playing. The
						// dialog is opened if hidden, then its bar and its message are updated
						// with the percent.
						if (mVideoView.isBuffering() && !mVideoView.isPlaying())
						{
							if (!progress.isShowing())
								progress.show();
							progress.setProgress(percent);
							progress.setMessage(txtBuffering + " " + Integer.toString(percent) + "%");
						}
					}
		        	
		        });
	   
		 }
		 catch (final Exception ex)
		 {
			 ex.getLocalizedMessage();
		 }
	 }

	 
	 /**
	  * Shows strMessage as a short toast on this activity.
	  */
	 public void MessageBox(String strMessage)
     {
     	//Show a message box briefly letting the user know something has happened
		Toast.makeText(this, strMessage,
             Toast.LENGTH_SHORT).show();
     }
	 
	 
    /**
     * The password is URI-encoded so characters such as & or spaces keep the query string intact.
     * Server and port are inserted as saved, and empty settings give an empty host or port.
     */
    protected void onDestroy() 
    {
        super.onDestroy();
        // The interrupt wakes the polling thread from sleep and ends its loop.
        CheckIfPlaying.interrupt();
      
        if (mVideoView != null) 
        {
            mVideoView=null;
        }
        
        // Read server settings from preferences
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        
        ServerURL = settings.getString("Server", "");
        ServerPort = settings.getString("PortWeb", "");
        ServerPassword = Uri.encode(settings.getString("Password", ""));
        	 
        String URL = "http://" + ServerURL + ":" + ServerPort + "/CMD.php?FNC=SETTV&PASSWORD=" + ServerPassword + "&OS=TVOFF";
        new RequestTask().execute(URL);
    }
    
    /**
     * Sends the same TVOFF command URL and then calls finish, so leaving the screen ends the
     * activity. onDestroy follows and sends the command again.
     */
    protected void onStop()
    {
    	super.onStop();
    	if (mVideoView != null)
        {
            mVideoView=null;
        }
    	
    	// Read server settings from preferences
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        
        ServerURL = settings.getString("Server", "");
        ServerPort = settings.getString("PortWeb", "");
        ServerPassword = Uri.encode(settings.getString("Password", ""));
        	 
        String URL = "http://" + ServerURL + ":" + ServerPort + "/CMD.php?FNC=SETTV&PASSWORD=" + ServerPassword + "&OS=TVOFF";
        new RequestTask().execute(URL);
     
    	// finish() is called in onStop()
    	finish();
    }

	@Override
	public boolean onTouchEvent(MotionEvent event){  
	    // Every touch the activity receives goes to the detector, which drives the double-tap
	    // listener.
	    return gd.onTouchEvent(event);  
	}

	/**
	 * The remaining OnGestureListener callbacks do nothing and return false.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}  
}
