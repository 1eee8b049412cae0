package com.fentario.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import java.util.Locale;

public class Main extends Activity {

  public static final String PREFS_NAME = "MyPrefsFile";
  public static boolean isConnected = false;
  private Thread logoTimer;
  
  @SuppressLint("DefaultLocale") @Override
  protected void onCreate(Bundle savedInstanceState) {
   
	super.onCreate(savedInstanceState);
	// This must come before setContentView, because window features cannot be requested once
	// content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.splash);
	
	 // pick a default app language from the device locale on first start
	 SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	 String appLNG = settings.getString("APPLNG", "NotSelected");
	 
	 // A device language outside the list below leaves appLNG as "NotSelected", which is saved and
	 // makes this check run again on the next start.
	 if (appLNG.equalsIgnoreCase("NotSelected")) {
		 String DevLNG = Locale.getDefault().getLanguage().toUpperCase();
		 if (DevLNG.equals("DE")) appLNG = "Deutsch";
		 if (DevLNG.equals("EN")) appLNG = "English";
		 if (DevLNG.equals("ES")) appLNG = "Español";
		 if (DevLNG.equals("FR")) appLNG = "Français";
		 if (DevLNG.equals("IT")) appLNG = "Italiano";
		 if (DevLNG.equals("NL")) appLNG = "Nederlands";
		 if (DevLNG.equals("PL")) appLNG = "Polish";
		 if (DevLNG.equals("PT")) appLNG = "Portuguese";
		 if (DevLNG.equals("RO")) appLNG = "Romaneste";
		 
		  SharedPreferences.Editor editor = settings.edit();
		  editor.putString("APPLNG", appLNG);
		  editor.commit();
	 }
 	
     // show the splash for three seconds, then open the provider list
     logoTimer = new Thread()
     {
         @Override
      	public void run() {
         try {
             int elapsed = 0;
             // Sleeps in 100 ms steps, so 30 steps give the three-second splash.
             while(elapsed < 3000) {
                  sleep(100);
                  elapsed = elapsed +100;
                 }
             
            	 startActivity(new Intent(Main.this, ViewProviders.class));
         	}
         catch(InterruptedException e){
         		// the splash is closed in finally
         	}
         catch (Exception e){
         		// the splash is closed in finally
         	}
         finally{
         		// Runs on every path, including an interruption or a failed start, so the splash
         		// activity always closes.
         		finish();
         		}
         }
     };

     logoTimer.start();

  }

  // Leaving the splash before the three seconds are up interrupts the timer, which then only closes the splash.
  @Override
  protected void onStop() {
	super.onStop();
	logoTimer.interrupt();
  }

    @Override
  	public void onConfigurationChanged(Configuration newConfig){
  		super.onConfigurationChanged(newConfig);
  		// Reloads the splash layout after a configuration change.
  		setContentView(R.layout.splash);
    }  



}
