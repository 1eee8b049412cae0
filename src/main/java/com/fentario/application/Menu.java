/*
 * Settings screen that reads stored preferences from "MyPrefsFile" into its widgets and writes
 * every change straight back under the same keys. Labels are chosen from the stored "APPLNG"
 * value. A language change, "Apply", picon refresh or picon deletion each finishes the two list
 * activities through their static activityMain fields and starts ViewProviders again, so the new
 * settings take effect. Adapter rows take their text and image by position from parallel arrays
 * held by the activity. After setup, a stored server address combined with Main.isConnected being
 * false raises a connection-failed dialog.
 */
package com.fentario.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

public class Menu extends Activity {
	
	/**
	 * Counts calls to the language spinner's selection listener, so the automatic first call can
	 * be told apart from a real user choice.
	 */
	private int HasStarted = 0;
	/**
	 * Holds the activity itself for use inside anonymous listeners, where a bare "this" would
	 * refer to the listener.
	 */
	final Context context = this;
	private EditText Server, PortWeb, PortStream, Password;
	
    /**
     * Each entry here is written to "APPLNG" as-is and compared case-insensitively with the names
     * in onCreate, so renaming one entry without changing the matching if-block leaves that
     * language without translated labels.
     */
    String[] arr_lng_txt = {"Deutsch","English","Espa\u00f1ol","Fran\u00e7ais","Italiano","Nederlands","Polish","Portuguese","Romaneste"};
    /**
     * Must stay parallel to arr_lng_txt: the adapter uses one position to index both arrays, so a
     * shorter array causes an index error.
     */
    int[] arr_lng_img = {R.drawable.flag_germany,R.drawable.flag_usa,R.drawable.flag_spain,R.drawable.flag_france,R.drawable.flag_italy,R.drawable.flag_netherlands,R.drawable.flag_poland,R.drawable.flag_portugal,R.drawable.flag_romania};
    
	/**
	 * Parallel to arr_player_img; the stored "MP" value is a position in this array, not its text.
	 */
	String[] arr_player_txt = {"Android Media Player","MX Player"};
	int[] arr_player_img = {R.drawable.android,R.drawable.mx_player};
	/**
	 * Built once in onCreate and dismissed in onStop as well as in the delayed task, so it has to
	 * exist before the activity can stop.
	 */
	private ProgressDialog progressDialogDelete;	
	/**
	 * Set only inside the language blocks; if no block matches, all three stay null.
	 */
	public String txtPleaseWait,txtConnectionFailed,txtConnectionDescription;
	
	/**
	 * Builds the whole screen in one pass: window setup, translated labels, loading and binding
	 * every preference, and the button handlers.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//disable_screen_dim
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A custom title has to be requested before setContentView; requesting it afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.menu);
		
		// Loads the custom title layout; the title view and the icons looked up below come from
		// that layout.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.customtitlebar);
		TextView textTITLE = (TextView) findViewById(R.id.title);
		
		ImageView img = (ImageView)findViewById(R.id.imageSettings);
		
		TextView textEPG = (TextView)findViewById(R.id.titleRefreshEPG);
		ImageView imgEPG = (ImageView)findViewById(R.id.imageEPG);
		
		ImageView imgAUDIO = (ImageView)findViewById(R.id.imageAudio);
		
		// The title bar's EPG, settings and audio controls are hidden on this screen.
		textEPG.setVisibility(View.GONE);
		imgEPG.setVisibility(View.GONE);
		
		img.setVisibility(View.GONE);
		imgAUDIO.setVisibility(View.GONE);
		
		TextView textLNG = (TextView) findViewById(R.id.textLNG);
		TextView textServer = (TextView) findViewById(R.id.textServer);
		TextView textPortWeb = (TextView) findViewById(R.id.textPortHTTP);
		TextView textPortStream = (TextView) findViewById(R.id.textPortStream);
		TextView textPassword = (TextView) findViewById(R.id.textPassword);
		TextView textStreamType = (TextView) findViewById(R.id.textStreamType);
		TextView textVideoBitrate = (TextView) findViewById(R.id.textVideoBitrate);
		TextView textVideoScale = (TextView) findViewById(R.id.textVideoScale);
		TextView textAudioBitrate = (TextView) findViewById(R.id.textAudioBitrate);
		TextView textAudioChannels = (TextView) findViewById(R.id.textAudioChannels);
		
		CheckBox checkBoxPICON = (CheckBox) findViewById(R.id.CheckBoxPicon);
		TextView textCheckBoxPicon = (TextView) findViewById(R.id.textCheckBoxPicon);
		Button textButtonSave = (Button) findViewById(R.id.buttonSave);
		Button textButtonRefreshPicons = (Button) findViewById(R.id.buttonRefreshPicons);
		Button textButtonDeletePicons = (Button) findViewById(R.id.buttonDeletePicons);
		
		// All reads and writes in this activity go through this one private preferences file, so
		// the keys here must match those used elsewhere.
		SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
		// Defaults to English when no language has been saved yet.
		String appLNG = settings.getString("APPLNG", "English");
		// The blocks are independent ifs, so at most one matches: the names differ even when case
		// is ignored.
		if (appLNG.equalsIgnoreCase("Deutsch")) {
			textTITLE.setText("Enigma-TV : Men\u00fc");
			textLNG.setText("Sprasche");
			textServer.setText("Server URL");
			textPortWeb.setText("Web Port");
			textPortStream.setText("Stream Port");
			textPassword.setText("Kennwort");
			textStreamType.setText("Stream Type");
			textVideoBitrate.setText("Video Fluss");
			textVideoScale.setText("Video Skalierung");
			textAudioBitrate.setText("Audio Fluss");
			textAudioChannels.setText("Audio Kan\u00e4le");
			textButtonSave.setText("Anwenden");
			textCheckBoxPicon.setText("PICON Anzeigen");
			textButtonRefreshPicons.setText("PICON Bilder Runterladen");
			textButtonDeletePicons.setText("PICON Bilder L\u00f6schen");
			
			txtPleaseWait = "Bitte warten ...";
			
			txtConnectionFailed = "Verbindung Fehler !";
			txtConnectionDescription = "Fehler beim Verbinden zum Server, \u00fcberpr\u00fcfen Sie bitte die Einstellungen.";
		}
		if (appLNG.equalsIgnoreCase("English")) {
			textTITLE.setText("Enigma-TV : Menu");
			textLNG.setText("Language");
			textServer.setText("Server URL (IP/DNS)");
			textPortWeb.setText("Web Port");
			textPortStream.setText("Stream Port");
			textPassword.setText("Password");
			textStreamType.setText("Stream Type");
			textVideoBitrate.setText("Video Bitrate");
			textVideoScale.setText("Video Scale");
			textAudioBitrate.setText("Audio Bitrate");
			textAudioChannels.setText("Audio Channels");
			textButtonSave.setText("Apply");
			textCheckBoxPicon.setText("Show PICON");
			textButtonRefreshPicons.setText("Download PICON Images");
			textButtonDeletePicons.setText("Delete PICON Images");
			
			txtPleaseWait = "Please Wait ...";
			
			txtConnectionFailed = "Connection Failed !";
			txtConnectionDescription = "The connection to the server has failed, please check the settings.";
		}
		if (appLNG.equalsIgnoreCase("Espa\u00f1ol")) {
			textTITLE.setText("Enigma-TV : Menu");
			textLNG.setText("Lenguaje");
			textServer.setText("URL del Servidor(IP/DNS)");
			textPortWeb.setText("Puerto Web");
			textPortStream.setText("Puerto Stream");
			textPassword.setText("Contrase\u00f1a");
			textStreamType.setText("Tipo de Stream");
			textVideoBitrate.setText("Bitrate del Video");
			textVideoScale.setText("Escala del Video");
			textAudioBitrate.setText("Bitrate del Audio");
			textAudioChannels.setText("Canales de Audio");
			textButtonSave.setText("Aplicar");
			textCheckBoxPicon.setText("Mostrar PICON");
			textButtonRefreshPicons.setText("Descarga PICON Im\u00e1genes");
			textButtonDeletePicons.setText("Elimine PICON Im\u00e1genes");
			
			txtPleaseWait = "Por favor espera ...";
			
			txtConnectionFailed = "Conexion Fallida !";
			txtConnectionDescription = "La conexion con el servidor ha fallado, por favor comprueba los ajustes.";
		}
		if (appLNG.equalsIgnoreCase("Fran\u00e7ais")) {
			textTITLE.setText("Enigma-TV : Menu");
			textLNG.setText("Langue");
			textServer.setText("URL Du Serveur (IP/DNS)");
			textPortWeb.setText("Port Web");
			textPortStream.setText("Port Stream");
			textPassword.setText("Mot De Passe");
			textStreamType.setText("Type Flux");
			textVideoBitrate.setText("D\u00e9bit Vid\u00e9o");
			textVideoScale.setText("Echelle Vid\u00e9o");
			textAudioBitrate.setText("D\u00e9bit Audio");
			textAudioChannels.setText("Canaux Audio");
			textButtonSave.setText("Appliquer");
			textCheckBoxPicon.setText("Afficher PICON");
			textButtonRefreshPicons.setText("T\u00e9l\u00e9charger Images PICON");
			textButtonDeletePicons.setText("Effacer Images PICON");
			
			txtPleaseWait = "Patienter svp ...";
			
			txtConnectionFailed = "Erreur de connexion !";
			txtConnectionDescription = "La connexion au serveur a \u00e9chou\u00e9, veuillez v\u00e9rifier les param\u00e8tres.";
		}
		if (appLNG.equalsIgnoreCase("Italiano")) {
			textTITLE.setText("Enigma-TV : Menu");
			textLNG.setText("Lingua");
			textServer.setText("URL server (IP/DNS)");
			textPortWeb.setText("Porta Web");
			textPortStream.setText("Porta Stream");
			textPassword.setText("Password");
			textStreamType.setText("Tipo Stream");
			textVideoBitrate.setText("Video Bitrate");
			textVideoScale.setText("Video Scale");
			textAudioBitrate.setText("Audio Bitrate");
			textAudioChannels.setText("Audio Canali");
			textButtonSave.setText("Applicare");
			textCheckBoxPicon.setText("Mostra PICON");
			textButtonRefreshPicons.setText("Scarica PICON Imagini");
			textButtonDeletePicons.setText("Eliminare PICON Immagini");
			
			txtPleaseWait = "Attendere Prego ...";
			
			txtConnectionFailed = "Errore Di Connessione !";
			txtConnectionDescription = "Errore di connessione al server, verificare le impostazioni.";
		}
		if (appLNG.equalsIgnoreCase("Nederlands")) {
			textTITLE.setText("Enigma-TV : Menu");
			textLNG.setText("Taal");
			textServer.setText("Server URL (IP/DNS)");
			textPortWeb.setText("Web Poort");
			textPortStream.setText("Stream Poort");
			textPassword.setText("Wachtwoord");
			textStreamType.setText("Stroom Type");
			textVideoBitrate.setText("Video Bitsnelheid");
			textVideoScale.setText("Video Schaal");
			textAudioBitrate.setText("Audio Bitsnelheid");
			textAudioChannels.setText("Audio Kanalen");
			textButtonSave.setText("Toepassen");
			textCheckBoxPicon.setText("Toon PICON");
			textButtonRefreshPicons.setText("Download PICON Afbeeldingen");
			textButtonDeletePicons.setText("Verwijder PICON Afbeeldingen");
			
			txtPleaseWait = "Wacht Alstublieft ...";
			
			txtConnectionFailed = "Connection Error !";
			txtConnectionDescription = "Fout bij het verbinden met de server, controleer de instellingen.";
		}
		if (appLNG.equalsIgnoreCase("Polish")) {
			textTITLE.setText("Enigma-TV : Menu");
			textLNG.setText("Jezyk");
			textServer.setText("Adres Serwera (IP/DNS)");
			textPortWeb.setText("Port Web");
			textPortStream.setText("Port Stream");
			textPassword.setText("Haslo");
			textStreamType.setText("Rodzaj Stream");
			textVideoBitrate.setText("Video Bitrate");
			textVideoScale.setText("Rozmiar Obrazu");
			textAudioBitrate.setText("Audio Bitrate");
			textAudioChannels.setText("Kanal Audio(s)");
			textButtonSave.setText("Zastosowac");
			textCheckBoxPicon.setText("Pokaz PICON");
			textButtonRefreshPicons.setText("Pobierz PICON Zdjecia");
			textButtonDeletePicons.setText("Usun PICON Zdjec");
			
			txtPleaseWait = "Prosze Czekac ...";
			
			txtConnectionFailed = "Blad Polaczenia !";
			txtConnectionDescription = "Blad podczas laczenia sie z serwerem, nalezy sprawdzic ustawienia.";
		}
		if (appLNG.equalsIgnoreCase("Portuguese")) {
			textTITLE.setText("Enigma-TV : Menu");
			textLNG.setText("Linguagem");
			textServer.setText("URL Do Servidor (IP/DNS)");
			textPortWeb.setText("Web Porta");
			textPortStream.setText("Stream Porta");
			textPassword.setText("Senha");
			textStreamType.setText("Tipo Fluxo");
			textVideoBitrate.setText("Bitrate Do Video");
			textVideoScale.setText("Escala Do Video");
			textAudioBitrate.setText("Bitrate Do Audio");
			textAudioChannels.setText("Canal(s) De Audio");
			textButtonSave.setText("Aplicar");
			textCheckBoxPicon.setText("Mostrar PICON");
			textButtonRefreshPicons.setText("Baixe PICON Imagens");
			textButtonDeletePicons.setText("Apague PICON Imagens");
			
			txtPleaseWait = "Por Favor Aguarde ...";
			
			txtConnectionFailed = "Erro De Conexao !";
			txtConnectionDescription = "Erro ao conectar ao servidor, verifique as configuracoes.";
		}
		if (appLNG.equalsIgnoreCase("Romaneste")) {
			textTITLE.setText("Enigma-TV : Meniu");
			textLNG.setText("Limba");
			textServer.setText("URL Ul Serverului (IP/DNS)");
			textPortWeb.setText("Web Port");
			textPortStream.setText("Stream Port");
			textPassword.setText("Parola");
			textStreamType.setText("Tip Stream");
			textVideoBitrate.setText("Bitrate-Ul Video");
			textVideoScale.setText("Scala Filmului");
			textAudioBitrate.setText("Bitrate-Ul Audio");
			textAudioChannels.setText("Canal(e) Audio");
			textButtonSave.setText("Aplica");
			textCheckBoxPicon.setText("Arata PICON");
			textButtonRefreshPicons.setText("Descarca PICON Imaginile");
			textButtonDeletePicons.setText("Stergeti PICON Imaginile");
			
			txtPleaseWait = "Va Rugam Asteptati ...";
			
			txtConnectionFailed = "Eroare De Conexiune !";
			txtConnectionDescription = "Eroare de conectare la server, va rugam sa verificati setarile.";
		}
		
		// Clears the picon refresh flag each time the menu opens; only the refresh button sets it
		// to "YES" before restarting ViewProviders.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("RefreshPicons", "NO");
		editor.commit();	
		
		Spinner spLNG = (Spinner) findViewById(R.id.spinnerLNG);
        // The adapter's items are the arr_lng_txt strings, so getItemAtPosition returns the
        // language name itself.
        spLNG.setAdapter(new MyRowLngImgTxtAdapter(this,R.layout.row_img_txt, arr_lng_txt));
		// Selects the spinner row whose text matches the stored language. If nothing matches, the
		// spinner stays on position 0 ("Deutsch").
		for (int i = 0; i < spLNG.getCount(); i++) {
			if (spLNG.getItemAtPosition(i).toString().equalsIgnoreCase(appLNG)) {
				spLNG.setSelection(i);
				// Setting i to the count ends the loop after the first match.
				i = spLNG.getCount();
			}
		}
		// Added after setSelection, but the spinner still calls it once when it is first laid out,
		// which is what HasStarted counts.
		spLNG.setOnItemSelectedListener(new OnItemSelectedListener() {
		    
			@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position,
		            long id) {
				Spinner spinner = (Spinner) findViewById(R.id.spinnerLNG);
				
				String selectedItemText = spinner.getItemAtPosition(position).toString();
				
				SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// Runs on every call, including the automatic first one, which writes back the
				// value that is already stored.
				editor.putString("APPLNG", selectedItemText);
				editor.commit();
				
				// the first call comes from the initial selection, only later ones restart
				HasStarted++;
				if (HasStarted > 1) {
					try{
					// Any exception is swallowed, including when the static field is null because
					// that activity never ran, so the restart always goes ahead.
					ViewProviders.activityMain.finish();}catch(Exception e){}
					try{
					ViewChannels.activityMain.finish();}catch(Exception e){}
					Intent myIntent = new Intent(Menu.this, ViewProviders.class);
					startActivity(myIntent);
					Menu.this.finish();
				}
		    }
		    
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		// Each field is filled from preferences before its watcher is attached, so the initial
		// setText does not trigger a write.
		Server = (EditText) findViewById(R.id.editServer);	
		Server.setText(settings.getString("Server", ""));
		Server.addTextChangedListener(new TextWatcher() {
		    // Unlike the other fields, this watcher gets its editor once, when it is created, and
		    // reuses it for every edit.
		    SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		        }
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }
		        public void afterTextChanged(Editable s) {
		        	// Saved after every keystroke with a synchronous commit; clearing the field
		        	// stores an empty string, which makes the connection check at the end of
		        	// onCreate skip its dialog.
		        	editor.putString("Server", Server.getText().toString());
					editor.commit();
		        }
		    });
		
		PortWeb = (EditText) findViewById(R.id.editPortHTTP);
		PortWeb.setText(settings.getString("PortWeb", ""));
		PortWeb.addTextChangedListener(new TextWatcher() {
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		        }
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }
		        public void afterTextChanged(Editable s) {
		        	// A new editor is fetched on each change; the stored value is the raw text,
		        	// and nothing checks that it is numeric.
		        	SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();				        	
		        	editor.putString("PortWeb", PortWeb.getText().toString());
					editor.commit();
		        }
		    });
		
		PortStream = (EditText) findViewById(R.id.editPortStream);	
		PortStream.setText(settings.getString("PortStream", ""));
		PortStream.addTextChangedListener(new TextWatcher() {
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		        }
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }
		        public void afterTextChanged(Editable s) {
		        	SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();				        	
		        	editor.putString("PortStream", PortStream.getText().toString());
					editor.commit();
		        }
		    });
		
		Password = (EditText) findViewById(R.id.editPassword);	
		Password.setText(settings.getString("Password", ""));
		Password.addTextChangedListener(new TextWatcher() {
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		        }
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }
		        public void afterTextChanged(Editable s) {
		        	SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();				        	
		        	editor.putString("Password", Password.getText().toString());
					editor.commit();
		        }
		    });
		
		// Default position 1 selects the second player entry when "MP" has never been stored.
		Spinner spMP = (Spinner) findViewById(R.id.spinnerPlayer);
        spMP.setAdapter(new MyRowMediaPlayerImgTxtAdapter(this,R.layout.row_img_txt, arr_player_txt));
		// If the stored index is out of range for the adapter, it is not clamped here.
		spMP.setSelection( settings.getInt("MP", 1));
		spMP.setOnItemSelectedListener(new OnItemSelectedListener() {
		    
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position,
		            long id) {
		    	
		    	SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
	        	SharedPreferences.Editor editor = settings.edit();
		    	editor.putInt("MP", position);
				editor.commit();
		    }
		    
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		// No adapter is set on this spinner or the four that follow, so their entries come from
		// the layout. Only positions are stored.
		Spinner spST = (Spinner) findViewById(R.id.spinnerStreamType);
		// Defaults are positions: ST 1, VB 4, VS 2, AB 1, AC 1. The automatic first selection
		// event writes the default back, even when the key is missing.
		spST.setSelection( settings.getInt("ST", 1));
		spST.setOnItemSelectedListener(new OnItemSelectedListener() {
		    
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position,
		            long id) {
		    	
		    	SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
	        	SharedPreferences.Editor editor = settings.edit();
	    		
		    	// Stores the index, not the label, so reordering the spinner's entries changes
		    	// what existing saved values mean.
		    	editor.putInt("ST", position);
				editor.commit();
		    }
		    
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		Spinner spVB = (Spinner) findViewById(R.id.spinnerVideoBitrate);
		spVB.setSelection( settings.getInt("VB", 4));
		spVB.setOnItemSelectedListener(new OnItemSelectedListener() {
		    
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position,
		            long id) {
		    	
		    	SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
	        	SharedPreferences.Editor editor = settings.edit();
	    		
		    	editor.putInt("VB", position);
				editor.commit();
		    }
		    
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		Spinner spVS = (Spinner) findViewById(R.id.spinnerVideoScale);
		spVS.setSelection( settings.getInt("VS", 2));
		spVS.setOnItemSelectedListener(new OnItemSelectedListener() {
		    
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position,
		            long id) {
		    	
		    	SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
	        	SharedPreferences.Editor editor = settings.edit();
	    		
		    	editor.putInt("VS", position);
				editor.commit();
		    }
		    
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		Spinner spAB = (Spinner) findViewById(R.id.spinnerAudioBitrate);
		spAB.setSelection( settings.getInt("AB", 1));
		spAB.setOnItemSelectedListener(new OnItemSelectedListener() {
		    
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position,
		            long id) {
		    	
		    	SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
	        	SharedPreferences.Editor editor = settings.edit();
	    		
		    	editor.putInt("AB", position);
				editor.commit();
		    }
		    
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		Spinner spAC = (Spinner) findViewById(R.id.spinnerAudioChannels);
		spAC.setSelection( settings.getInt("AC", 1));
		spAC.setOnItemSelectedListener(new OnItemSelectedListener() {
		    
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position,
		            long id) {
		    	
		    	SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
	        	SharedPreferences.Editor editor = settings.edit();
	    		
		    	editor.putInt("AC", position);
				editor.commit();
		    }
		    
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		// "ShowPICON" defaults to 1, so the box is treated as on until the user turns it off.
		int IsShowPICON =  settings.getInt("ShowPICON", 1);
		if (IsShowPICON==1) {
			// This flips the box from its layout state instead of setting it to true, so the
			// result depends on how the layout declares the checkbox.
			checkBoxPICON.setChecked(!checkBoxPICON.isChecked());
		}
		
		// Raises the refresh flag and rebuilds the activity stack, so the newly started
		// ViewProviders sees "RefreshPicons" = "YES".
		textButtonRefreshPicons.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
				SharedPreferences settings = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
		    	SharedPreferences.Editor editor = settings.edit();
		    	// Committed before ViewProviders is started, so the flag is already on disk when
		    	// the new activity reads it.
		    	editor.putString("RefreshPicons", "YES");
				editor.commit();}
				catch (Exception e) {}
				
				try {
				ViewProviders.activityMain.finish();}
				catch (Exception e) {}
				
				try {
				ViewChannels.activityMain.finish();}
				catch (Exception e) {}
				
				Intent myIntent = new Intent(Menu.this, ViewProviders.class);
				startActivity(myIntent);
				Menu.this.finish();
			}
		});	
		
        // Created here rather than in the click handler, so onStop can dismiss it whether or not a
        // delete ever ran.
        progressDialogDelete = new ProgressDialog(this);
		textButtonDeletePicons.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	            try {
	            	// With no matching language block, txtPleaseWait is null and the dialog shows
	            	// no message.
	            	progressDialogDelete.setMessage(txtPleaseWait);
	            	progressDialogDelete.setCancelable(false);
	            	progressDialogDelete.show();
			        
				// Looks only at the top level of the app's private files directory; subdirectories
				// are not searched.
				File dirFiles = getFilesDir();
				// list() can return null, and the loop then throws; the outer catch absorbs it
				// after the dialog is already showing.
				String[] names = dirFiles.list();
				
			    for (String strFile : names) {
			    	// The extension is the last part after splitting on dots. For example,
			    	// "123.png" gives "png" and is deleted, "a.PNG.bak" gives "bak" and is kept,
			    	// and "logo" with no dot gives "logo" and is kept.
			    	String[] filenameArray = strFile.split("\\.");
			    	final String extension = filenameArray[filenameArray.length - 1];
			    	if (extension.equalsIgnoreCase("PNG")) {
			    		// An exception on any file ends the loop, so the files after it are not
			    		// checked.
			    		deleteFile(strFile);
			    	}
			    }	
			    }
			    catch (Exception e) {}	            
	            try {
				ViewProviders.activityMain.finish();}
			    catch (Exception e) {}
				
				try {
				ViewChannels.activityMain.finish();}
				catch (Exception e) {}
				
				// ViewProviders starts right away, while the finish of this menu waits for the
				// delayed task below.
				Intent myIntent = new Intent(Menu.this, ViewProviders.class);
				startActivity(myIntent);
				
    	        // Both the dismissal and the finish are posted 2000 ms later on this thread's
    	        // looper. The "please wait" dialog therefore stays up while ViewProviders starts;
    	        // once ViewProviders covers the menu, onStop has already closed both.
    	        Handler handler = new Handler();
    	        handler.postDelayed(new Runnable() {
                  public void run() {
            	        progressDialogDelete.dismiss();
						Menu.this.finish();
                  }
    	        }, 2000);
			}
		});	
		
		// Every field is already saved while the user edits it, so "Apply" only rebuilds the
		// activity stack for the new settings to take effect.
		textButtonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
				ViewProviders.activityMain.finish();}
				catch (Exception e) {}
				
				try {
				ViewChannels.activityMain.finish();}
				catch (Exception e) {}
				
				Intent myIntent = new Intent(Menu.this, ViewProviders.class);
				startActivity(myIntent);
				Menu.this.finish();
			}
		});	  
		
		// The about dialog is not cancelable, so it closes only through its button.
		Button aboutButton = (Button) findViewById(R.id.buttonAbout);
		aboutButton.setOnClickListener(new View.OnClickListener() {
		  
		  @Override
		  public void onClick(View view) {
		      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
		                            context);		 
		              alertDialogBuilder.setTitle("About Enigma-TV");

		              try {
		            	  // Loads the info image at its resource size so its aspect ratio can be
		            	  // used below.
		            	  Bitmap myPicon = BitmapFactory.decodeResource(getResources(), R.drawable.info);
		            	  // Fixes the icon height at 35 sp, converted to pixels for this screen's
		            	  // density.
		            	  int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,35,getResources().getDisplayMetrics());
		            	  // The width keeps the aspect ratio using integer math before conversion.
		            	  // For a 150×100 image, 35*150/100 = 52 sp, which at a scale of 2.0 gives
		            	  // 104 px wide and 70 px high.
		            	  int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,35*myPicon.getWidth()/myPicon.getHeight(),getResources().getDisplayMetrics());
		            	  Bitmap myPiconresized = Bitmap.createScaledBitmap(myPicon, pxWidth, pxHeight, true);
		            	  BitmapDrawable myIcon = new BitmapDrawable(context.getResources(), myPiconresized);
		            	  alertDialogBuilder.setIcon(myIcon);
		              }
			          catch (Exception e) {
			        	  e.printStackTrace();
			          }
		              alertDialogBuilder
		                      .setMessage("Enigma-TV for Android enables to connect to Enigma-TV server & watch TV everywhere !"+System.getProperty("line.separator")+"For more information, please visit us at :"+System.getProperty("line.separator")+"http://www.streamviewer.example")
		                      .setCancelable(false)
		                      .setPositiveButton("Close",new DialogInterface.OnClickListener() {
		                      public void onClick(DialogInterface dialog,int id) {
		                    	  dialog.cancel();
		                      }});
				
		                      AlertDialog alertDialog = alertDialogBuilder.create();

		                      alertDialog.show();
		 
		  }
		});
		
		// Shown only when a server address is stored and Main.isConnected is false, so a fresh
		// install with an empty server field gets no error.
		if (Main.isConnected==false && settings.getString("Server", "").length() >0) {
		     AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
	                        context);		 
	          // The title and message come from the language block; they are null when the stored
	          // language matched none of them.
	          alertDialogBuilder.setTitle(txtConnectionFailed);
	          alertDialogBuilder
	                  .setMessage(txtConnectionDescription)
	                  .setCancelable(false)
	                  .setPositiveButton("OK",new DialogInterface.OnClickListener() {
	                  public void onClick(DialogInterface dialog,int id) {
	                	  dialog.cancel();
	                  }
	          });
		
              AlertDialog alertDialog = alertDialogBuilder.create();
              alertDialog.show();
		}
	}
	
	/**
	 * Stores the checkbox state right away, as 1 or 0, under the same key that onCreate reads with
	 * a default of 1.
	 */
	public void CheckBoxPiconClicked(View v) {
	    CheckBox checkBox = (CheckBox) v;
	    if (checkBox.isChecked()) {
	    	SharedPreferences settings = getSharedPreferences("MyPrefsFile",
					MODE_PRIVATE);
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putInt("ShowPICON", 1);
			editor.commit();			
	    } else {
	    	SharedPreferences settings = getSharedPreferences("MyPrefsFile",
					MODE_PRIVATE);
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putInt("ShowPICON", 0);
			editor.commit();	    
	    }
	}
	
	/**
	 * Stopping always finishes the menu. Leaving it by any route, even to the home screen, closes
	 * it instead of keeping it in the back stack, together with its "please wait" dialog.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		progressDialogDelete.dismiss();
		finish();
	}
	
	//Spinner Languages
    public class MyRowLngImgTxtAdapter extends ArrayAdapter<String> {
        /**
         * Inner (non-static) class: it relies on the activity's inflater and its language arrays
         * instead of the items passed to the constructor.
         */
        public MyRowLngImgTxtAdapter(Context context, int textViewResourceId,
        String[] objects) {
        super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
                // The dropdown and the closed spinner share one row builder, so both show a flag
                // beside the text.
                return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent)
        {
                // A new row is inflated on every call; convertView is never reused.
                View row = getLayoutInflater().inflate(R.layout.row_img_txt, parent, false);
                TextView label = (TextView) row.findViewById(R.id.lngtext);
                // The text comes from arr_lng_txt by position rather than from getItem, so the two
                // sources only agree while the same array is passed to the constructor.
                label.setText(arr_lng_txt[position]);
                ImageView icon = (ImageView) row.findViewById(R.id.lngflag);
                icon.setImageResource(arr_lng_img[position]);
                return row;
         }
    }
    
  //Spinner Media Players
    public class MyRowMediaPlayerImgTxtAdapter extends ArrayAdapter<String> {
        /**
         * Same pattern as the language adapter, with the same row layout and view ids, but
         * indexing the player arrays.
         */
        public MyRowMediaPlayerImgTxtAdapter(Context context, int textViewResourceId,
        String[] objects) {
        super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
                return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent)
        {
                // The ids lngtext and lngflag are reused from the language row, since both
                // adapters inflate row_img_txt.
                View row = getLayoutInflater().inflate(R.layout.row_img_txt, parent, false);
                TextView label = (TextView) row.findViewById(R.id.lngtext);
                label.setText(arr_player_txt[position]);
                ImageView icon = (ImageView) row.findViewById(R.id.lngflag);
                // The icon must sit at the same position in arr_player_img as the name in
                // arr_player_txt.
                icon.setImageResource(arr_player_img[position]);
                return row;
         }
    }
}
