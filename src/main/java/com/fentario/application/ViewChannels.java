/*
 * Lists the channels of one provider and, on a tap, has the server start a stream for that channel
 * and then opens it in a video player. onCreate copies parallel static lists from ViewProviders
 * into the 12-column ChannelEPGs table and binds the rows, with optional picon bitmaps, through a
 * SimpleAdapter. A tap sends a TVOFF request and then a SETTV request to CMD.php, polls a check
 * URL until it answers HTTP 200, and posts message 0 so the handler launches the player. The EPG
 * icon posts message 2, which downloads and parses the channel XML on a worker thread, rebuilds
 * ChannelEPGs, and posts message 3 to swap in the new adapter. The UI thread and the worker
 * threads coordinate only through the plain fields IsEPGRefreshing, IsEPGFailed, IsStreamFound,
 * DoCancel and Counter.
 */
package com.fentario.application;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ViewChannels Activity class
 */
public class ViewChannels extends ListActivity
{
	/**
	 * Both values are rebuilt on every channel tap. SID is joined into the stream file names on
	 * the server, and VideoURL is what the handler gives to the player once the check URL answers.
	 */
	static String VideoURL = "", SID;
	/**
	 * Each value is floor(nextDouble() * 9000000000) + 1000000000, which lies in
	 * 1000000000..9999999999 and so always has ten digits. Joining the two decimal strings
	 * therefore always gives a 20-digit SID.
	 */
	static long number1, number2;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	static ViewChannels activityMain;
	public Intent intent;
	/**
	 * One dialog slot is shared by the EPG refresh and the channel change. Each flow replaces it
	 * with a new dialog, and the worker threads dismiss it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * ServerURL, ServerPort, StreamPort and ServerPassword are re-read from "MyPrefsFile" each
	 * time before a request URL is built. The password is stored already URI-encoded so it can be
	 * placed straight into query strings.
	 */
	public String ServerURL = "";
	public String ServerPort = "";
	public String StreamPort = "";
	public String ServerPassword = "";
	public String StreamURL = "";
	public String DevIP = "";
	public String ServerIP = "";
	public String CheckURL = "";
	/**
	 * ST is read from preferences with a default of 1. The value 0 selects VTYPE=1, an .flv
	 * VideoURL on StreamPort and a flag-file check. The value 1 selects VTYPE=0 and an .m3u8
	 * playlist.
	 */
	public int ST = 0;
	/**
	 * AT holds the index chosen in the dialog behind the audio icon (0-4). It is persisted under
	 * "AT" and sent as &AT= with each stream request.
	 */
	public int AT = 0;
	public int VB = 0;
	public int VS = 0;
	public int AB = 0;
	public int AC = 0;
	/**
	 * MP is read with a default of 1. The value 0 opens the stream through a system chooser, and 1
	 * tries the package names in MXVP_PRO and then MXVP.
	 */
	public int MP = 0;
	/**
	 * When IsShowPICON is 1, each row gets an "image_PICON" bitmap sized to 35 sp high. Any other
	 * value leaves the key out, and the binder sets the image width to 0.
	 */
	public int IsShowPICON = 1;
	/**
	 * Counts sleep ticks in both polling loops. Each flow resets it just before starting its own
	 * loop.
	 */
	static int Counter = 0;
	/**
	 * Reset to 0 on every tap and set to 1 by the dialog's Cancel button. The worker checks it
	 * before requesting the stream, and the poll loop checks it on every turn.
	 */
	static int DoCancel = 0;
	public int PlayStatus;
	/**
	 * Set by the EPG button before message 2 and cleared by the download thread when it finishes
	 * or fails. The waiting thread polls it every 500 ms.
	 */
	public boolean IsEPGRefreshing;
	public boolean IsEPGFailed;
	/**
	 * Holds the result of the last exists() call in the stream poll loop, which message 0 reads to
	 * choose between playing and the timeout toast.
	 */
	public boolean IsStreamFound;
	/**
	 * Provider id for each row, parallel to ChannelEPGs. A value of "-1" changes how the CID is
	 * computed and trims the detail dialog to the current event only.
	 */
	public String[] ProvIDs;
	/**
	 * One row per channel and 12 columns taken from the parallel Bouquet lists: 0 name, 1 EPG, 2
	 * EPGDesc, 3 start, 4 end, 5 duration, 6-10 the same five fields for the next event, and 11
	 * the picon id used as a file name.
	 */
	public String[][] ChannelEPGs;
	public SimpleAdapter sa;
	/**
	 * Each map holds "line_channel", "line_epg" and, only when picons are shown, "image_PICON".
	 * The adapter reads these three keys.
	 */
	public ArrayList<HashMap<String, Object>> listchannels = new ArrayList<HashMap<String, Object>>();
	/**
	 * Package names that the handler looks up through PackageManager, trying the MXVP_PRO name
	 * first.
	 */
	public static final String MXVP = "com.mxtech.videoplayer.ad";
	public static final String MXVP_PRO = "com.mxtech.videoplayer.pro";
	public static final String EXTRA_POSITION = "position";
	/**
	 * onActivityResult treats all three request codes the same way, so the exact value only
	 * matters for telling them apart from other requests.
	 */
	private static final int PLAYER_REQUEST_CODE_PRO = 1001;
	private static final int PLAYER_REQUEST_CODE_AD = 1002;
	private static final int PLAYER_INTERNAL = 9999;
	public String txtContacting, txtConFailed, txtConTimeout, txtMXPlayerNotFound, txtRefreshEPG, txtFailedEPG, txtAudioTrack, txtCancel;
	/**
	 * Exactly five labels, so the dialog's index 0-4 matches the five cases of the icon switch.
	 */
	public CharSequence[] AudioItems;
	final Context context = this;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// Keep screen on while Activity runs
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    	
    	// A custom title feature has to be requested before setContentView, and setFeatureInt
    	// after it, or the title bar layout is not applied.
    	this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.my_listview);
    	// get titlebar layout
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitlebar);
    	TextView textTITLE = (TextView) findViewById(R.id.title);
    	ImageView imgSETTINGS = (ImageView) findViewById(R.id.imageSettings);
    	ImageView imgEPG = (ImageView) findViewById(R.id.imageEPG);
    	ImageView imgAUDIO = (ImageView) findViewById(R.id.imageAudio);
    	// On devices with a hardware menu key, onKeyDown opens Menu instead, so the on-screen
    	// settings icon is hidden.
    	if (ViewConfiguration.get(this).hasPermanentMenuKey())
    	{
    	    // if phone has menu button hide settings icon
    		imgSETTINGS.setVisibility(View.GONE);
    	}
    	else
    	{
    		// open the menu screen when the settings icon is clicked
    		imgSETTINGS.setOnClickListener(new View.OnClickListener() {
    	        @Override
    	        public void onClick(View view)
    	        {
    	        	startActivity(new Intent(ViewChannels.this, Menu.class));
        		}
    		});
    	}
		activityMain = ViewChannels.this;
		// Get saved preferences
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Load saved preferences
		IsShowPICON = settings.getInt("ShowPICON", 1);
		// AT defaults to 0 (first icon). A stored value outside 0-4 matches no case and leaves the
		// image from the layout.
		AT = settings.getInt("AT", 0);
		
		// Set Audio Track Icon
		switch (AT)
		{
			case 0:
			imgAUDIO.setImageResource(R.drawable.audio_1);
			break;
			case 1:
			imgAUDIO.setImageResource(R.drawable.audio_2);
			break;
			case 2:
			imgAUDIO.setImageResource(R.drawable.audio_3);
			break;
			case 3:
			imgAUDIO.setImageResource(R.drawable.audio_4);
			break;
			case 4:
			imgAUDIO.setImageResource(R.drawable.audio_5);
			break;
		}
		// Set Application Language
		String appLNG = settings.getString("APPLNG", "English");
		// Each known language name fills the title, all txt strings and AudioItems. The comparison
		// ignores case. If the stored name matches none of the branches, these fields keep their
		// null defaults.
		if (appLNG.equalsIgnoreCase("Deutsch"))
		{
			textTITLE.setText("Enigma-TV : Sender");
			txtContacting = "Kanäle wechseln, bitte warten ...";
			txtConFailed = "Verbindung fehlgeschlagen !";
			txtConTimeout = "Anschluss überschritten";
			txtMXPlayerNotFound = "MX Player nicht gefunden !";
			txtRefreshEPG = "EPG Aktualisierung ...";
			txtFailedEPG = "EPG Aktualisierung Fehler ...";
			txtAudioTrack = "Tonspur";
			txtCancel = "Stornieren";
			AudioItems = new CharSequence[] {"Spur 1", "Spur 2", "Spur 3", "Spur 4", "Spur 5"};			
		}
		if (appLNG.equalsIgnoreCase("English"))
		{
			textTITLE.setText("Enigma-TV : Channels");
			txtContacting = "Changing channel, please wait ...";
			txtConFailed = "Connection failed !";
			txtConTimeout = "Connection time exceeded";
			txtMXPlayerNotFound = "MX Player not found !";
			txtRefreshEPG = "Updating EPG ...";
			txtFailedEPG = "EPG update failed ...";
			txtAudioTrack = "Audio Track";
			txtCancel = "Cancel";
			AudioItems = new CharSequence[] {"Track 1", "Track 2", "Track 3", "Track 4", "Track 5"};			
		}
		if (appLNG.equalsIgnoreCase("Español"))
		{
			textTITLE.setText("Enigma-TV : Canales");
			txtContacting = "Cambiando de Canal, Por Favor Espere ...";
			txtConFailed = "Error de conexión";
			txtConTimeout = "tiempo de conexion excedido";
			txtMXPlayerNotFound = "MX Player no se encuentra !";
			txtRefreshEPG = "Actualizacion EPG ...";
			txtFailedEPG = "Error de actualizacion de la EPG ...";
			txtAudioTrack = "Pista De Audio";
			txtCancel = "Cancelar";
			AudioItems = new CharSequence[] {"Track 1", "Track 2", "Track 3", "Track 4", "Track 5"};			
		}
		if (appLNG.equalsIgnoreCase("Français"))
		{
			textTITLE.setText("Enigma-TV : Chaînes");
			txtContacting = "Changement de chaîne, veuillez-patienter ...";
			txtConFailed = "Connexion échouée !";
			txtConTimeout = "Temps de connexion dépassé";
			txtMXPlayerNotFound = "MX Player introuvable !";
			txtRefreshEPG = "Actualisation EPG ...";
			txtFailedEPG = "Échec actualisation EPG ...";
			txtAudioTrack = "Piste Audio";
			txtCancel = "Annuler";
			AudioItems = new CharSequence[] {"Piste 1", "Piste 2", "Piste 3", "Piste 4", "Piste 5"};			
		}
		if (appLNG.equalsIgnoreCase("Italiano"))
		{
			textTITLE.setText("Enigma-TV : Canali");
			txtContacting = "Cambiare canale, attendere prego ...";
			txtConFailed = "Connessione non riuscita !";
			txtConTimeout = "Tempo di connessione superato";
			txtMXPlayerNotFound = "MX Player non trovato !";
			txtRefreshEPG = "Aggiornamento EPG ...";
			txtFailedEPG = "Errore di aggiornamento EPG ...";
			txtAudioTrack = "Audio Traccia";
			txtCancel = "Annullare";
			AudioItems = new CharSequence[] {"Traccia 1", "Traccia 2", "Traccia 3", "Traccia 4", "Traccia 5"};			
		}
		if (appLNG.equalsIgnoreCase("Nederlands"))
		{
			textTITLE.setText("Enigma-TV : Kanalen");
			txtContacting = "Kanalen veranderen, even geduld ...";
			txtConFailed = "Verbinding is mislukt !";
			txtConTimeout = "Aansluiting tijd overschreden";
			txtMXPlayerNotFound = "MX Player niet gevonden !";
			txtRefreshEPG = "EPG-update ...";
			txtFailedEPG = "EPG-update fout ...";
			txtAudioTrack = "Audio Track";
			txtCancel = "Annuleren";
			AudioItems = new CharSequence[] {"Track 1", "Track 2", "Track 3", "Track 4", "Track 5"};			
		}
		if (appLNG.equalsIgnoreCase("Polish"))
		{
			textTITLE.setText("Enigma-TV : Kanaly");
			txtContacting = "Zmiana kanalow, prosze czekac ...";
			txtConFailed = "Polaczenie nie powiodlo sie !";
			txtConTimeout = "Czas polaczenia przekroczony";
			txtMXPlayerNotFound = "MX Player nie znaleziono !";
			txtRefreshEPG = "Aktualizacja EPG ...";
			txtFailedEPG = "Blad aktualizacji EPG ...";
			txtAudioTrack = "Sciezka Dzwiekowa";
			txtCancel = "Anuluj";
			AudioItems = new CharSequence[] {"Track 1", "Track 2", "Track 3", "Track 4", "Track 5"};			
		}
		if (appLNG.equalsIgnoreCase("Portuguese"))
		{
			textTITLE.setText("Enigma-TV : Canais");
			txtContacting = "Mudar de canal, por favor aguarde ...";
			txtConFailed = "Falha na conexao !";
			txtConTimeout = "Tempo de conexao excedido";
			txtMXPlayerNotFound = "MX Player nao encontrado !";
			txtRefreshEPG = "Atualizacao EPG ...";
			txtFailedEPG = "Erro de atualizacao do EPG ...";
			txtAudioTrack = "Faixa De Audio";
			txtCancel = "Cancelar";
			AudioItems = new CharSequence[] {"Pista 1", "Pista 2", "Pista 3", "Pista 4", "Pista 5"};			
		}
		if (appLNG.equalsIgnoreCase("Romaneste"))
		{
			textTITLE.setText("Enigma-TV : Canale");
			txtContacting = "Schimbarea canalelor, va rugam asteptati ...";
			txtConFailed = "Conexiunea a esuat !";
			txtConTimeout = "Timpul de conectare a depasit";
			txtMXPlayerNotFound = "MX Player nu a fost gasit !";
			txtRefreshEPG = "Actualizare EPG ...";
			txtFailedEPG = "Actualizare eroare EPG ...";
			txtAudioTrack = "Track Audio";
			txtCancel = "Anulare";
			AudioItems = new CharSequence[] {"Track 1", "Track 2", "Track 3", "Track 4", "Track 5"};						
		}
		// Picking an entry stores AT at once, so the next channel tap sends the new value. Streams
		// that are already running are not affected.
		imgAUDIO.setOnClickListener(new View.OnClickListener()
		{
	        @Override
	        public void onClick(View view)
	        {
				AlertDialog.Builder AudioAlert = new AlertDialog.Builder(ViewChannels.this);	
				AudioAlert.setTitle(txtAudioTrack)
				.setItems(AudioItems, new DialogInterface.OnClickListener()
				{
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
				    	// The 'which' argument contains the index position of the selected item
				    	AT = which;
						// commit() writes synchronously, so the value is on disk before the icon
						// and toast update.
						SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// Update preferences with the new changes
						editor.putInt("AT", AT);
						editor.commit();
						// Set Audio Track Icon
		            	ImageView imgAUDIO = (ImageView) findViewById(R.id.imageAudio);
						// Same index-to-drawable mapping as at startup. The view is looked up
						// again because the local from onCreate is not visible inside this nested
						// listener.
						switch (AT)
						{
							case 0:
							imgAUDIO.setImageResource(R.drawable.audio_1);
							break;
							case 1:
							imgAUDIO.setImageResource(R.drawable.audio_2);
							break;
							case 2:
							imgAUDIO.setImageResource(R.drawable.audio_3);
							break;
							case 3:
							imgAUDIO.setImageResource(R.drawable.audio_4);
							break;
							case 4:
							imgAUDIO.setImageResource(R.drawable.audio_5);
							break;
						}
						// The toast shows the label at the chosen index, for example "Track 2" for
						// which = 1 in English.
						Toast.makeText(getApplicationContext(), AudioItems[which], Toast.LENGTH_LONG).show();
				    }
				});
				AudioAlert.show();
			}
		});
		imgEPG.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view)
	        {
			progressDialog = new ProgressDialog(ViewChannels.this);
			// Consumes the first press of the search key so it does not reach the system while
			// this non-cancelable dialog is showing. Any other key passes through.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
			    @Override
			    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
			    {
			        if (keyCode == KeyEvent.KEYCODE_SEARCH &&  event.getRepeatCount() == 0)
			        {
			            return true;
			        }
			        return false;
			    } 
			});
			progressDialog.setMessage(txtRefreshEPG);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The flags are set before message 2 is sent, so the download thread can only clear
			// them, never find them stale.
			IsEPGRefreshing = true;
			IsEPGFailed = false;
			// Message 2 makes the handler start the download thread. The wait loop below only
			// watches the flags.
			handler.sendEmptyMessage(2);
			Counter = 0;
			Thread DoPause = new Thread(new Runnable() {
			@Override
			public void run()
			{
				// The loop checks every 500 ms. It exits when the download clears IsEPGRefreshing,
				// or after 21 ticks (Counter 21, about 10.5 s) if it never does.
				do
				{
					try
					{
						Thread.sleep(500);
						Counter++;
					}
					catch (Exception e)
					{
						e.getLocalizedMessage();
					}
				} while(IsEPGRefreshing && Counter <= 20);
				// The dialog is dismissed whether the refresh succeeded, failed or ran out of
				// time.
				progressDialog.dismiss();
				// Success requires both that the download finished within the wait (Counter still
				// at most 20) and that it did not report failure. Otherwise a toast is posted to
				// the UI thread.
				if (Counter <= 20 && !IsEPGFailed)
				{
					// A new list is built rather than the old one cleared, so the adapter still on
					// screen keeps consistent data until message 3 swaps it.
					listchannels = new ArrayList<HashMap<String, Object>>();
					for (int ip=0; ip < ChannelEPGs.length; ip++)
					{
						HashMap<String, Object> item = new HashMap<String, Object>();
						String line_channel = ChannelEPGs[ip][0];
						// The time range is added only when both start and end are non-blank. For
						// example, name "Ch1" with 20:00 and 20:15 becomes "Ch1 20:00-20:15".
						if (!(ChannelEPGs[ip][3].trim().equals("")) && !(ChannelEPGs[ip][4].trim().equals("")))
						{
							line_channel = line_channel + " " + ChannelEPGs[ip][3].trim() + "-" + ChannelEPGs[ip][4].trim();
						}
						item.put("line_channel", line_channel);
						item.put("line_epg", ChannelEPGs[ip][1]);
						if (IsShowPICON == 1)
						{
							try
							{
								// Picons are read from the app's private files as "<column
								// 11>.png". A missing or unreadable file drops into the catch and
								// gets the bundled picon_default drawable.
								String imagePath = ChannelEPGs[ip][11] + ".png";
								FileInputStream in = openFileInput(imagePath);
								Bitmap myPicon = BitmapFactory.decodeStream(in);
								in.close();
								item.put("image_PICON", myPicon);
								Log.i("Image Loaded", imagePath);
							}
							catch (Exception e)
							{
								Log.e("Image Loaded", "Failed Loading Image ...");
								try
								{
									Bitmap myPicon = BitmapFactory.decodeResource(getResources(), R.drawable.picon_default);
									item.put("image_PICON", myPicon);
									Log.i("Image Loaded", "Loaded Default Image ...");
								}
								catch (Exception ex)
								{
									ex.printStackTrace();
									Log.e("Image Loaded", "Failed Loading Default Image ...");
								}
							}
						}
						listchannels.add(item);
						// Logs only the second row's EPG text. The log call does not change the
						// list.
						if (ip == 1)
						{
							Log.e("EPG = ", ChannelEPGs[ip][1]);
						}
					}
					// Maps the three keys to the row views of my_channel_lines, in matching order.
					sa = new SimpleAdapter(ViewChannels.this, listchannels, R.layout.my_channel_lines, new String[] { "image_PICON", "line_channel","line_epg"}, new int[] { R.id.image_PICON, R.id.line_channel, R.id.line_epg });
					SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {
						@Override
						public boolean setViewValue(View view, Object data, String textRepresentation)
						{
							// Returning true for the three known ids makes SimpleAdapter skip its
							// own binding. Any other view id gets false and the default handling.
							boolean retValue = false;
							if (view.getId() == R.id.line_channel)
							{
								TextView channel_text = (TextView) view;
								String SetChannelText = (String)data;
								channel_text.setText(SetChannelText);
								retValue = true;
							}
							else if (view.getId() == R.id.line_epg)
							{
								TextView channel_text = (TextView) view;
								String SetChannelText = (String)data;
								channel_text.setText(SetChannelText);
								retValue = true;
							}
							else if (view.getId() == R.id.image_PICON)
							{
								ImageView picon_image = (ImageView) view;
								Bitmap myPicon = (Bitmap) data;
								picon_image.setImageBitmap(myPicon);
								if (IsShowPICON == 1)
								{
							    	int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, getResources().getDisplayMetrics());
							    	// Keeps the picon's aspect ratio at 35 sp high, using integer
							    	// math. A 100x60 bitmap gives 100*35/60 = 58 sp wide, because
							    	// the fraction is truncated before conversion.
							    	int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (myPicon.getWidth()*35/myPicon.getHeight()), getResources().getDisplayMetrics());
							    	picon_image.getLayoutParams().height = pxHeight;
							    	picon_image.getLayoutParams().width  = pxWidth;
								}
								else
								{
							    	// Without picons there is no "image_PICON" entry, so data is
							    	// null and the image is cleared. A width of 0 collapses the
							    	// view.
							    	picon_image.getLayoutParams().width  = 0;
								}
	                            picon_image.requestLayout();
								retValue = true;
							}
							return retValue;
						}
					};
					sa.setViewBinder(viewBinder);
					// The adapter is built on this worker thread, but message 3 attaches it to the
					// ListView on the handler's thread.
					handler.sendEmptyMessage(3);
				}
				else
				{
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							MessageBox(txtFailedEPG);
						}
					});
				}
			}});
			DoPause.start();
	        }
		});			
		// get provider arrays
		ProvIDs = ViewProviders.BouquetPIDs.toArray(new String[ViewProviders.BouquetPIDs.size()]);
		// get the arrays values from the ViewProviders class
		String[] MyChannels = ViewProviders.BouquetCNames.toArray(new String[ViewProviders.BouquetCNames.size()]);
		String[] MyEPGs = ViewProviders.BouquetCEPGs.toArray(new String[ViewProviders.BouquetCEPGs.size()]);
		String[] MyEPGsDesc = ViewProviders.BouquetCEPGsDesc.toArray(new String[ViewProviders.BouquetCEPGsDesc.size()]);
		String[] MyEPGsStart = ViewProviders.BouquetCEPGsStart.toArray(new String[ViewProviders.BouquetCEPGsStart.size()]);
		String[] MyEPGsEnd = ViewProviders.BouquetCEPGsEnd.toArray(new String[ViewProviders.BouquetCEPGsEnd.size()]);
		String[] MyEPGsDuration = ViewProviders.BouquetCEPGsDuration.toArray(new String[ViewProviders.BouquetCEPGsDuration.size()]);
		String[] MyEPGsNext = ViewProviders.BouquetCEPGsNext.toArray(new String[ViewProviders.BouquetCEPGsNext.size()]);
		String[] MyEPGsNextDesc = ViewProviders.BouquetCEPGsNextDesc.toArray(new String[ViewProviders.BouquetCEPGsNextDesc.size()]);
		String[] MyEPGsNextStart = ViewProviders.BouquetCEPGsNextStart.toArray(new String[ViewProviders.BouquetCEPGsNextStart.size()]);
		String[] MyEPGsNextEnd = ViewProviders.BouquetCEPGsNextEnd.toArray(new String[ViewProviders.BouquetCEPGsNextEnd.size()]);
		String[] MyEPGsNextDuration = ViewProviders.BouquetCEPGsNextDuration.toArray(new String[ViewProviders.BouquetCEPGsNextDuration.size()]);
		String[] MyPiconIDs = ViewProviders.BouquetPiconIDs.toArray(new String[ViewProviders.BouquetPiconIDs.size()]);
		// Sized by the channel-name list. A shorter companion list would throw
		// ArrayIndexOutOfBoundsException in the copy loop below.
		ChannelEPGs = new String[MyChannels.length][12];
		for (int i = 0; i < MyChannels.length; i++)
		{
			ChannelEPGs[i][0] = MyChannels[i];
			ChannelEPGs[i][1] = MyEPGs[i];
			ChannelEPGs[i][2] = MyEPGsDesc[i];
			ChannelEPGs[i][3] = MyEPGsStart[i];
			ChannelEPGs[i][4] = MyEPGsEnd[i];
			ChannelEPGs[i][5] = MyEPGsDuration[i];
			ChannelEPGs[i][6] = MyEPGsNext[i];
			ChannelEPGs[i][7] = MyEPGsNextDesc[i];
			ChannelEPGs[i][8] = MyEPGsNextStart[i];
			ChannelEPGs[i][9] = MyEPGsNextEnd[i];
			ChannelEPGs[i][10] = MyEPGsNextDuration[i];
			ChannelEPGs[i][11] = MyPiconIDs[i];
		}
		// Builds the initial rows with the same rules as the EPG refresh path: time range appended
		// to the name, and the picon with its default fallback.
		for(int i=0; i < ChannelEPGs.length; i++)
		{
			HashMap<String, Object> item = new HashMap<String, Object>();
			String line_channel = ChannelEPGs[i][0];
			if (!(ChannelEPGs[i][3].trim().equals("")) && !(ChannelEPGs[i][4].trim().equals("")))
			{
				line_channel = line_channel + " " + ChannelEPGs[i][3].trim() + "-" + ChannelEPGs[i][4].trim();	
			}
			item.put("line_channel", line_channel);
			item.put("line_epg", ChannelEPGs[i][1]);
			if (IsShowPICON == 1)
			{
				try
				{
					String imagePath = ChannelEPGs[i][11] + ".png";
					FileInputStream in = openFileInput(imagePath);
					Bitmap myPicon = BitmapFactory.decodeStream(in);
					in.close();
					item.put("image_PICON", myPicon);
					Log.i("Image Loaded", imagePath);
				}
				catch (Exception e)
				{
					Log.e("Image Loaded", "Failed Loading Image ...");
					try
					{
						Bitmap myPicon = BitmapFactory.decodeResource(getResources(), R.drawable.picon_default);
						item.put("image_PICON", myPicon);
						Log.i("Image Loaded", "Loaded Default Image ...");
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						Log.e("Image Loaded", "Failed Loading Default Image ...");
					}
				}
			}
			listchannels.add(item);
		}
		sa = new SimpleAdapter(this, listchannels, R.layout.my_channel_lines, new String[] { "image_PICON", "line_channel","line_epg"}, new int[] { R.id.image_PICON, R.id.line_channel, R.id.line_epg });
		// Same binder as the refresh path. It sets the text for the two line ids and sizes the
		// picon to 35 sp high with the width scaled from the bitmap.
		SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation)
			{
				boolean retValue = false;
				if (view.getId() == R.id.line_channel)
				{
					TextView channel_text = (TextView) view;
					String SetChannelText = (String)data;
					channel_text.setText(SetChannelText);
					retValue = true;
				}
				else if (view.getId() == R.id.line_epg)
				{
					TextView channel_text = (TextView) view;
					String SetChannelText = (String)data;
					channel_text.setText(SetChannelText);
					retValue = true;
				}
				else if (view.getId() == R.id.image_PICON)
				{
					ImageView picon_image = (ImageView) view;
					Bitmap myPicon = (Bitmap) data;
					picon_image.setImageBitmap(myPicon);
					if (IsShowPICON == 1)
					{
				    	int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, getResources().getDisplayMetrics());
				    	int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (myPicon.getWidth()*35/myPicon.getHeight()), getResources().getDisplayMetrics());
				    	picon_image.getLayoutParams().height = pxHeight;
				    	picon_image.getLayoutParams().width  = pxWidth;
					}
					else
					{
				    	picon_image.getLayoutParams().width  = 0;
					}
                    picon_image.requestLayout();
					retValue = true;
				}
				return retValue;
			}
		};
		sa.setViewBinder(viewBinder);
		// ListActivity binds this adapter to its built-in ListView. The refresh path later
		// replaces the adapter directly on that view.
		setListAdapter(sa);
		final ListView lv = getListView();
		// A long press opens the detail dialog for the row. Returning true marks the press as
		// handled, so the short-click handler does not also run.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			try
			{
				// The dialog icon is the row's picon scaled to 35 sp high. If the file cannot be
				// read, the bundled default is scaled the same way, and a failure there leaves the
				// dialog without an icon.
				String imagePath = ChannelEPGs[pos][11] + ".png";
				FileInputStream in = openFileInput(imagePath);
				Bitmap myPicon = BitmapFactory.decodeStream(in);
				in.close();
		    	int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, getResources().getDisplayMetrics());
		    	int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (myPicon.getWidth()*35/myPicon.getHeight()), getResources().getDisplayMetrics());
		    	Bitmap myPiconresized = Bitmap.createScaledBitmap(myPicon, pxWidth, pxHeight, true);
				BitmapDrawable myIcon = new BitmapDrawable(context.getResources(), myPiconresized);
				alertDialogBuilder.setIcon(myIcon);
			}
			catch (Exception e)
			{
				try
				{
					Bitmap myPicon = BitmapFactory.decodeResource(ViewChannels.this.getResources(), R.drawable.picon_default);
			    	int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, getResources().getDisplayMetrics());
			    	int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (myPicon.getWidth()*35/myPicon.getHeight()), getResources().getDisplayMetrics());
			    	Bitmap myPiconresized = Bitmap.createScaledBitmap(myPicon, pxWidth, pxHeight, true);
					BitmapDrawable myIcon = new BitmapDrawable(context.getResources(), myPiconresized);
					alertDialogBuilder.setIcon(myIcon);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}		
			}
			// SelPID decides below whether the description and next-event block are appended.
			String SelPID = ProvIDs[pos];
			String line_epgdetailed = "";
			Boolean DoDisplay = false;
			// The full current line needs start, end and duration non-blank and a title other than
			// the "..." placeholder set by EPGRSSHandler. For example, it gives "20:00-20:15 News
			// (15mn)".
			if (!(ChannelEPGs[pos][3].trim().equals("")) && !(ChannelEPGs[pos][4].trim().equals("")) && !(ChannelEPGs[pos][1].trim().equals("...")) && !(ChannelEPGs[pos][5].trim().equals("")))
			{
				line_epgdetailed = ChannelEPGs[pos][3].trim() + "-" + ChannelEPGs[pos][4].trim() + " " + ChannelEPGs[pos][1] + " (" + ChannelEPGs[pos][5] + "mn)";
	            DoDisplay = true;
			}
			else if (!(ChannelEPGs[pos][1].trim().equals("...")))
			{
				line_epgdetailed = ChannelEPGs[pos][1];
	            DoDisplay = true;
			}
			// Rows whose provider id is "-1" show at most the current-event line. Other rows also
			// get the description and next-event block.
			if (!(SelPID.trim().equals("-1")))
			{
		    	// A description of "..." or "None" is left out, but the separator lines are always
		    	// added, so the next block starts after a blank gap.
		    	if (!(ChannelEPGs[pos][2].trim().equalsIgnoreCase("...")) && !(ChannelEPGs[pos][2].trim().equalsIgnoreCase("None")))
		    	{
					line_epgdetailed = line_epgdetailed + "\n" + ChannelEPGs[pos][2] + "\n\n";
		            DoDisplay = true;
		    	}
		    	else
		    	{
					line_epgdetailed = line_epgdetailed + "\n" + "\n\n";
		    	}
		    	// The next-event line follows the same rules as the current one, using columns 8,
		    	// 9, 6 and 10.
		    	if (!(ChannelEPGs[pos][8].trim().equals("")) && !(ChannelEPGs[pos][9].trim().equals("")) && !(ChannelEPGs[pos][6].trim().equals("...")) && !(ChannelEPGs[pos][10].trim().equals("")))
				{
					line_epgdetailed = line_epgdetailed + ChannelEPGs[pos][8].trim() + "-" + ChannelEPGs[pos][9].trim() + " " + ChannelEPGs[pos][6] + " (" + ChannelEPGs[pos][10] + "mn)";
		            DoDisplay = true;
				}
				else if (!(ChannelEPGs[pos][6].trim().equals("...")))
				{
					line_epgdetailed = line_epgdetailed + ChannelEPGs[pos][6];
		            DoDisplay = true;
				}
				else
				{
					line_epgdetailed = line_epgdetailed + "";
				}
				// The next description is appended on its own line unless it is "..." or "None".
				if (!(ChannelEPGs[pos][7].trim().equalsIgnoreCase("...")) && !(ChannelEPGs[pos][7].trim().equalsIgnoreCase("None")))
				{
					line_epgdetailed = line_epgdetailed + "\n" + ChannelEPGs[pos][7];
		            DoDisplay = true;
				}
			}
			// Nothing is shown when every field was a placeholder. The OK button only closes the
			// dialog.
			if (DoDisplay)
			{
				alertDialogBuilder.setTitle(ChannelEPGs[pos][0]);
				alertDialogBuilder.setMessage(line_epgdetailed).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel();
				    }
				  });
	
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
			}
			return true;
		}
	    });
    }
    /**
     * Opens the same detail dialog as a long press, for a view inside a row. The row position
     * comes from the ListView found two parents up, so v must sit directly in a row layout whose
     * parent is the ListView, or the cast fails.
     */
    public void showDetailedEPG(View v)
    {
    	registerForContextMenu(v);
    	ListView lv = (ListView)v.getParent().getParent();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		try
		{
			// Every lookup below calls getPositionForView again and gets the same position as long
			// as the list does not change while the dialog is built.
			String imagePath = ChannelEPGs[lv.getPositionForView(v)][11] + ".png";
			FileInputStream in = openFileInput(imagePath);
			Bitmap myPicon = BitmapFactory.decodeStream(in);
			in.close();
	    	int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, getResources().getDisplayMetrics());
	    	int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (myPicon.getWidth()*35/myPicon.getHeight()), getResources().getDisplayMetrics());
	    	Bitmap myPiconresized = Bitmap.createScaledBitmap(myPicon, pxWidth, pxHeight, true);
			BitmapDrawable myIcon = new BitmapDrawable(context.getResources(), myPiconresized);
			alertDialogBuilder.setIcon(myIcon);
		}
		catch (Exception e)
		{
			try
			{
				Bitmap myPicon = BitmapFactory.decodeResource(ViewChannels.this.getResources(), R.drawable.picon_default);
		    	int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, getResources().getDisplayMetrics());
		    	int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (myPicon.getWidth()*35/myPicon.getHeight()), getResources().getDisplayMetrics());
		    	Bitmap myPiconresized = Bitmap.createScaledBitmap(myPicon, pxWidth, pxHeight, true);
				BitmapDrawable myIcon = new BitmapDrawable(context.getResources(), myPiconresized);
				alertDialogBuilder.setIcon(myIcon);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}		
		}
		// From here the text follows the same rules as the long-press dialog: the current line,
		// then for providers other than "-1" the description, next event and next description.
		String SelPID = ProvIDs[lv.getPositionForView(v)];
		String line_epgdetailed = "";
		Boolean DoDisplay = false;
		// Needs start, end and duration non-blank and a title other than "..." to print "start-end
		// title (Nmn)". Otherwise the bare title is used if it is not "..."
		if (!(ChannelEPGs[lv.getPositionForView(v)][3].trim().equals("")) && !(ChannelEPGs[lv.getPositionForView(v)][4].trim().equals("")) && !(ChannelEPGs[lv.getPositionForView(v)][1].trim().equals("...")) && !(ChannelEPGs[lv.getPositionForView(v)][5].trim().equals("")))
		{
			line_epgdetailed = ChannelEPGs[lv.getPositionForView(v)][3].trim() + "-" + ChannelEPGs[lv.getPositionForView(v)][4].trim() + " " + ChannelEPGs[lv.getPositionForView(v)][1] + " (" + ChannelEPGs[lv.getPositionForView(v)][5] + "mn)";
            DoDisplay = true;
		}
		else if (!(ChannelEPGs[lv.getPositionForView(v)][1].trim().equals("...")))
		{
			line_epgdetailed = ChannelEPGs[lv.getPositionForView(v)][1];
            DoDisplay = true;
		}
		// The description and next-event block are skipped entirely for "-1" rows.
		if (!(SelPID.trim().equals("-1")))
		{
	    	if (!(ChannelEPGs[lv.getPositionForView(v)][2].trim().equalsIgnoreCase("...")) && !(ChannelEPGs[lv.getPositionForView(v)][2].trim().equalsIgnoreCase("None")))
	    	{
				line_epgdetailed = line_epgdetailed + "\n" + ChannelEPGs[lv.getPositionForView(v)][2] + "\n\n";
	            DoDisplay = true;
	    	}
	    	else
	    	{
				line_epgdetailed = line_epgdetailed + "\n" + "\n\n";
	    	}
	    	if (!(ChannelEPGs[lv.getPositionForView(v)][8].trim().equals("")) && !(ChannelEPGs[lv.getPositionForView(v)][9].trim().equals("")) && !(ChannelEPGs[lv.getPositionForView(v)][6].trim().equals("...")) && !(ChannelEPGs[lv.getPositionForView(v)][10].trim().equals("")))
			{
				line_epgdetailed = line_epgdetailed + ChannelEPGs[lv.getPositionForView(v)][8].trim() + "-" + ChannelEPGs[lv.getPositionForView(v)][9].trim() + " " + ChannelEPGs[lv.getPositionForView(v)][6] + " (" + ChannelEPGs[lv.getPositionForView(v)][10] + "mn)";
	            DoDisplay = true;
			}
			else if (!(ChannelEPGs[lv.getPositionForView(v)][6].trim().equals("...")))
			{
				line_epgdetailed = line_epgdetailed + ChannelEPGs[lv.getPositionForView(v)][6];
	            DoDisplay = true;
			}
			else
			{
				line_epgdetailed = line_epgdetailed + "";
			}
			if (!(ChannelEPGs[lv.getPositionForView(v)][7].trim().equalsIgnoreCase("...")) && !(ChannelEPGs[lv.getPositionForView(v)][7].trim().equalsIgnoreCase("None")))
			{
				line_epgdetailed = line_epgdetailed + "\n" + ChannelEPGs[lv.getPositionForView(v)][7];
	            DoDisplay = true;
			}
		}
		// As in the long-press path, the dialog appears only if some real text was collected.
		if (DoDisplay)
		{
			alertDialogBuilder.setTitle(ChannelEPGs[lv.getPositionForView(v)][0]);
			alertDialogBuilder.setMessage(line_epgdetailed).setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			        dialog.cancel();
			    }
			  });

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		}
    }
    /**
     * The handler is created in a field initializer on the activity's main thread, so
     * handleMessage runs there. The codes are 0 play or timeout, 1 connection failed, 2 start EPG
     * download, and 3 attach the refreshed adapter.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
    	@Override
        public void handleMessage(Message msg)
		{ 
			if (msg.what == 0)
			{
				// IsStreamFound is the value from the poll loop's last exists() call. If it is
				// false, the loop gave up or the URL never answered 200.
				if (IsStreamFound)
				{
					Uri uri = Uri.parse(VideoURL);
					if (MP == 0)
					{
				    	try
				        {
							// Create new open intent
						    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
						    mediaIntent.setDataAndType(uri, "video/*");
						    ViewChannels.this.startActivityForResult(Intent.createChooser(mediaIntent, null), PLAYER_INTERNAL);
						    return;
				        }
				        catch (IllegalArgumentException e)
				        {
				        }
				        catch (IllegalStateException e)
				        {
				        }
					}
					if (MP == 1)
					{
						Intent mxIntent = new Intent(Intent.ACTION_VIEW);
						mxIntent.putExtra("suppress_error_message", true);
						mxIntent.putExtra("return_result", true);
						// The data type depends on ST: "application/mp4" for the .flv stream and
						// "application/x-mpegURL" for playlists.
						if (ST == 0)
						{
							mxIntent.setDataAndType(uri, "application/mp4");
						}
						else
						{
							mxIntent.setDataAndType(uri, "application/x-mpegURL");
						}
						PackageInfo pInfo = null;
						try
						{
						    pInfo = getPackageManager().getPackageInfo(MXVP_PRO, 0);
						}
						catch (PackageManager.NameNotFoundException e)
						{
						    try
						    {
						    	pInfo = getPackageManager().getPackageInfo(MXVP, 0);
							}
						    catch (PackageManager.NameNotFoundException f)
						    {
						    	pInfo = null;
								MessageBox(txtMXPlayerNotFound);
						    	try
						        {
									// Fall back to any installed video player
								    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
								    mediaIntent.setDataAndType(uri, "video/*");
								    ViewChannels.this.startActivityForResult(Intent.createChooser(mediaIntent, null), PLAYER_INTERNAL);
								    return;
						        }
						        catch (IllegalArgumentException g)
						        {
						        }
						        catch (IllegalStateException g)
						        {
						        }
						    }
						}
						// setPackage sends the intent only to the package that was found. Both
						// packages use PLAYER_REQUEST_CODE_PRO, so onActivityResult sends TVOFF
						// either way.
						if (pInfo != null)
						{
							mxIntent.setPackage(pInfo.packageName);
							ViewChannels.this.startActivityForResult(mxIntent, PLAYER_REQUEST_CODE_PRO);
						}
					}
				}
				else
				{
					// The check URL never answered 200 within the poll limit, or the user
					// cancelled; the toast appends VideoURL.
					MessageBox(txtConTimeout + " : " + VideoURL);
				}
			}
			if (msg.what == 1)
			{
				MessageBox(txtConFailed);
			}
			// The download runs on its own thread because the handler is on the main thread, where
			// Android refuses network I/O.
			if (msg.what == 2)
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// Get saved preferences
							SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
							// Load saved preferences
							ServerURL = settings.getString("Server", "");
							ServerPort = settings.getString("PortWeb", "");
							ServerPassword = Uri.encode(settings.getString("Password", ""));
					        // The URL is stored in ViewProviders so that class sees the same
					        // address. The password was URI-encoded before being inserted.
					        ViewProviders.GETCHANNELSURL = "http://" + ServerURL + ":" + ServerPort + "/CMD.php?FNC=GETCHANNELS&PASSWORD=" + ServerPassword;
							try
							{
									// EPGRSSHandler only appends to these lists, so they are
									// replaced before each parse to avoid keeping rows from a
									// previous download.
									ViewProviders.PNames = new ArrayList<String>();
									ViewProviders.PIDs = new ArrayList<String>();
									ViewProviders.PCIDs = new ArrayList<String>();
								    ViewProviders.CNames = new ArrayList<String>();
								    ViewProviders.CEPG = new ArrayList<String>();
								    ViewProviders.CEPGDesc = new ArrayList<String>();
								    ViewProviders.CEPGStart = new ArrayList<String>();
								    ViewProviders.CEPGEnd = new ArrayList<String>();
								    ViewProviders.CEPGDuration = new ArrayList<String>();
								    ViewProviders.CEPGNext = new ArrayList<String>();
								    ViewProviders.CEPGNextDesc = new ArrayList<String>();
								    ViewProviders.CEPGNextStart = new ArrayList<String>();
								    ViewProviders.CEPGNextEnd = new ArrayList<String>();
								    ViewProviders.CEPGNextDuration = new ArrayList<String>();
									ViewProviders.CPiconID = new ArrayList<String>();
							    	// Connect and read timeouts are 10 s each. A slow server can
							    	// therefore outlast the 10.5 s wait loop, in which case the
							    	// list is not rebuilt even if the download later succeeds.
							    	URLConnection conn = new URL(ViewProviders.GETCHANNELSURL).openConnection();
									//Set timeouts connection and read timeouts in milliseconds 
									conn.setConnectTimeout(10000); 
									conn.setReadTimeout(10000); 
									// Get a SAXParser from the SAXParserFactory. 
									SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance(); 
									// Namespace awareness makes the parser fill localName, which
									// is what EPGRSSHandler compares element names against.
									mySAXParserFactory.setNamespaceAware(true);
									SAXParser mySAXParser = mySAXParserFactory.newSAXParser(); 
								 
									// Get the XMLReader of the SAXParser we created. 
									XMLReader myXMLReader = mySAXParser.getXMLReader(); 
									// Create a new ContentHandler and apply it to the XML-Reader 
									EPGRSSHandler myRSSHandler = new EPGRSSHandler();
									myXMLReader.setContentHandler(myRSSHandler); 
									// Create a new InputSource from the XML data in the InputStream    
									InputSource myInputSource = new InputSource(conn.getInputStream());
									// Parse the xml-data from our URL. 
									try
									{
										myXMLReader.parse(myInputSource);
									}
									finally
									{
										// The response stream is closed even when parsing throws.
										// The exception still propagates to the catch blocks below
										// and sets IsEPGFailed.
										myInputSource.getByteStream().close();
									}
									// The array copies are what the filter loop indexes. Each
									// channel entry has one value in every array at the same
									// index.
									ViewProviders.ProvNames = ViewProviders.PNames.toArray(new String[ViewProviders.PNames.size()]);
									ViewProviders.ProvIDs = ViewProviders.PIDs.toArray(new String[ViewProviders.PIDs.size()]);
									ViewProviders.ProvChanIDs = ViewProviders.PCIDs.toArray(new String[ViewProviders.PCIDs.size()]);
									ViewProviders.ChanNames = ViewProviders.CNames.toArray(new String[ViewProviders.CNames.size()]);
									ViewProviders.ChanEPGs = ViewProviders.CEPG.toArray(new String[ViewProviders.CEPG.size()]);
									ViewProviders.ChanEPGsDesc = ViewProviders.CEPGDesc.toArray(new String[ViewProviders.CEPGDesc.size()]);
									ViewProviders.ChanEPGsStart = ViewProviders.CEPGStart.toArray(new String[ViewProviders.CEPGStart.size()]);
									ViewProviders.ChanEPGsEnd = ViewProviders.CEPGEnd.toArray(new String[ViewProviders.CEPGEnd.size()]);
									ViewProviders.ChanEPGsDuration = ViewProviders.CEPGDuration.toArray(new String[ViewProviders.CEPGDuration.size()]);
									ViewProviders.ChanEPGsNext = ViewProviders.CEPGNext.toArray(new String[ViewProviders.CEPGNext.size()]);
									ViewProviders.ChanEPGsNextDesc = ViewProviders.CEPGNextDesc.toArray(new String[ViewProviders.CEPGNextDesc.size()]);
									ViewProviders.ChanEPGsNextStart = ViewProviders.CEPGNextStart.toArray(new String[ViewProviders.CEPGNextStart.size()]);
									ViewProviders.ChanEPGsNextEnd = ViewProviders.CEPGNextEnd.toArray(new String[ViewProviders.CEPGNextEnd.size()]);
									ViewProviders.ChanEPGsNextDuration = ViewProviders.CEPGNextDuration.toArray(new String[ViewProviders.CEPGNextDuration.size()]);
									ViewProviders.ChanPiconIDs = ViewProviders.CPiconID.toArray(new String[ViewProviders.CPiconID.size()]);
									ViewProviders.BouquetPIDs = new ArrayList<String>();
									ViewProviders.BouquetCNames = new ArrayList<String>();
									ViewProviders.BouquetCEPGs = new ArrayList<String>();
									ViewProviders.BouquetCEPGsDesc = new ArrayList<String>();
									ViewProviders.BouquetCEPGsStart = new ArrayList<String>();
									ViewProviders.BouquetCEPGsEnd = new ArrayList<String>();
									ViewProviders.BouquetCEPGsDuration = new ArrayList<String>();
									ViewProviders.BouquetCEPGsNext = new ArrayList<String>();
									ViewProviders.BouquetCEPGsNextDesc = new ArrayList<String>();
									ViewProviders.BouquetCEPGsNextStart = new ArrayList<String>();
									ViewProviders.BouquetCEPGsNextEnd = new ArrayList<String>();
									ViewProviders.BouquetCEPGsNextDuration = new ArrayList<String>();
									ViewProviders.BouquetPiconIDs = new ArrayList<String>();
									// fill new arrays with the channels of the selected provider
									try
									{
										// Keeps only channels whose provider id (the currentPID in
										// force when the channel element was parsed) equals
										// ViewProviders.ClickedPID. Their original order is kept.
										for (int ip = 0; ip <= ViewProviders.ProvChanIDs.length - 1; ip++) 
										{
											if(ViewProviders.ProvChanIDs[ip].equals(ViewProviders.ClickedPID))
											{
												ViewProviders.BouquetPIDs.add(ViewProviders.ClickedPID);
												ViewProviders.BouquetCNames.add(ViewProviders.ChanNames[ip]);
												ViewProviders.BouquetCEPGs.add(ViewProviders.ChanEPGs[ip]);
												ViewProviders.BouquetCEPGsDesc.add(ViewProviders.ChanEPGsDesc[ip]);
												ViewProviders.BouquetCEPGsStart.add(ViewProviders.ChanEPGsStart[ip]);
												ViewProviders.BouquetCEPGsEnd.add(ViewProviders.ChanEPGsEnd[ip]);
												ViewProviders.BouquetCEPGsDuration.add(ViewProviders.ChanEPGsDuration[ip]);
												ViewProviders.BouquetCEPGsNext.add(ViewProviders.ChanEPGsNext[ip]);
												ViewProviders.BouquetCEPGsNextDesc.add(ViewProviders.ChanEPGsNextDesc[ip]);
												ViewProviders.BouquetCEPGsNextStart.add(ViewProviders.ChanEPGsNextStart[ip]);
												ViewProviders.BouquetCEPGsNextEnd.add(ViewProviders.ChanEPGsNextEnd[ip]);
												ViewProviders.BouquetCEPGsNextDuration.add(ViewProviders.ChanEPGsNextDuration[ip]);
												ViewProviders.BouquetPiconIDs.add(ViewProviders.ChanPiconIDs[ip]);
											}
										}
									}
									catch(Exception err)
									{
										// Any indexing error while filtering is reported as a
										// failed refresh, and the old ChannelEPGs stays in place.
										IsEPGFailed = true;
										IsEPGRefreshing = false;
						                return;
									}
									// After filtering, every entry equals ClickedPID, so the rows
									// behave like the rows built in onCreate.
									ProvIDs = ViewProviders.BouquetPIDs.toArray(new String[ViewProviders.BouquetPIDs.size()]);
									// get the arrays values from the ViewProviders class
									String[] MyChannels = ViewProviders.BouquetCNames.toArray(new String[ViewProviders.BouquetCNames.size()]);
									String[] MyEPGs = ViewProviders.BouquetCEPGs.toArray(new String[ViewProviders.BouquetCEPGs.size()]);
									String[] MyEPGsDesc = ViewProviders.BouquetCEPGsDesc.toArray(new String[ViewProviders.BouquetCEPGsDesc.size()]);
									String[] MyEPGsStart = ViewProviders.BouquetCEPGsStart.toArray(new String[ViewProviders.BouquetCEPGsStart.size()]);
									String[] MyEPGsEnd = ViewProviders.BouquetCEPGsEnd.toArray(new String[ViewProviders.BouquetCEPGsEnd.size()]);
									String[] MyEPGsDuration = ViewProviders.BouquetCEPGsDuration.toArray(new String[ViewProviders.BouquetCEPGsDuration.size()]);
									String[] MyEPGsNext = ViewProviders.BouquetCEPGsNext.toArray(new String[ViewProviders.BouquetCEPGsNext.size()]);
									String[] MyEPGsNextDesc = ViewProviders.BouquetCEPGsNextDesc.toArray(new String[ViewProviders.BouquetCEPGsNextDesc.size()]);
									String[] MyEPGsNextStart = ViewProviders.BouquetCEPGsNextStart.toArray(new String[ViewProviders.BouquetCEPGsNextStart.size()]);
									String[] MyEPGsNextEnd = ViewProviders.BouquetCEPGsNextEnd.toArray(new String[ViewProviders.BouquetCEPGsNextEnd.size()]);
									String[] MyEPGsNextDuration = ViewProviders.BouquetCEPGsNextDuration.toArray(new String[ViewProviders.BouquetCEPGsNextDuration.size()]);
									String[] MyEPGsPiconID = ViewProviders.BouquetPiconIDs.toArray(new String[ViewProviders.BouquetPiconIDs.size()]);
									// declare the new 2D array with 12 columns and fill it
									ChannelEPGs = new String[MyChannels.length][12];
									for (int i = 0; i < MyChannels.length; i++)
									{
										ChannelEPGs[i][0] = MyChannels[i];
										ChannelEPGs[i][1] = MyEPGs[i];
										ChannelEPGs[i][2] = MyEPGsDesc[i];
										ChannelEPGs[i][3] = MyEPGsStart[i];
										ChannelEPGs[i][4] = MyEPGsEnd[i];
										ChannelEPGs[i][5] = MyEPGsDuration[i];
										ChannelEPGs[i][6] = MyEPGsNext[i];
										ChannelEPGs[i][7] = MyEPGsNextDesc[i];
										ChannelEPGs[i][8] = MyEPGsNextStart[i];
										ChannelEPGs[i][9] = MyEPGsNextEnd[i];
										ChannelEPGs[i][10] = MyEPGsNextDuration[i];
										ChannelEPGs[i][11] = MyEPGsPiconID[i];
									}
									// Clearing this flag is the only success signal, and it is set
									// last, so the waiting thread reads a finished ChannelEPGs.
									IsEPGRefreshing = false;
					                return;
							    } 
							    catch (IOException e)
							    {
							    	// I/O failures (connection, timeout or read) and any other
							    	// exception both end the wait early with IsEPGFailed set,
							    	// which shows txtFailedEPG.
							    	IsEPGFailed = true;
							    	IsEPGRefreshing = false;
									return;
							    }
					        }
				            catch (Exception e) 
				            {
				            	IsEPGFailed = true;
				            	IsEPGRefreshing = false;
								return;
				            }
						}
					}).start();
			}
			if (msg.what == 3)
			{
				// Remembers the first visible row before swapping adapters, so the list does not
				// jump back to the top after a refresh.
				ListView lv = getListView();
				int index = lv.getFirstVisiblePosition();
				lv.setAdapter(sa);
				sa.notifyDataSetChanged();
				lv.setSelection(index);
			}
		}
    };
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Clears a cancel left over from the previous channel change before starting a new one.
		DoCancel = 0;
		// Get saved preferences
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String SelPID = ProvIDs[position];
		int SelCID = 0;
		// The CID sent to the server is the row position for "-1" providers and one-based
		// otherwise. For example, position 2 gives CID 2 or CID 3.
		if (SelPID.equals("-1"))
		{
			SelCID = position;
		}
		else
		{
			SelCID = position + 1;
		}
		ServerURL = settings.getString("Server", "");
		ServerPort = settings.getString("PortWeb", "");
		StreamPort = settings.getString("PortStream", "");
		ServerPassword = Uri.encode(settings.getString("Password", ""));
		// Defaults when unset: ST 1, VB 4, VS 2, AB 1, AC 1 and MP 1. AT was loaded in onCreate or
		// set by the dialog.
		ST = settings.getInt("ST", 1);
		VB = settings.getInt("VB", 4);
		VS = settings.getInt("VS", 2);
		AB = settings.getInt("AB", 1);
		AC = settings.getInt("AC", 1);
		MP = settings.getInt("MP", 1);
		// The session id names the stream files on the server
		SecureRandom random = new SecureRandom();
		// A new 20-digit SID per tap keeps each request's stream files apart on the server.
		number1 = (long)Math.floor(random.nextDouble() * 9000000000L) + 1000000000L;
		number2 = (long)Math.floor(random.nextDouble() * 9000000000L) + 1000000000L;
		SID = String.valueOf(number1) + String.valueOf(number2);
		progressDialog = new ProgressDialog(this);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
		    @Override
		    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
		    {
		        if (keyCode == KeyEvent.KEYCODE_SEARCH &&  event.getRepeatCount() == 0)
		        {
		            return true;
		        }
		        return false;
		    } 
		});
		progressDialog.setMessage(txtContacting);
		progressDialog.setCancelable(false);
		// Cancel sets DoCancel before sending TVOFF through RequestTask. The worker and poll loop
		// then stop before posting any message, so no toast or player follows.
		progressDialog.setButton(Dialog.BUTTON_NEGATIVE, txtCancel, new DialogInterface.OnClickListener()
		{
            public void onClick(DialogInterface dialog, int which)
            {
            	DoCancel = 1;
        		// Get saved preferences
        		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
    			// Load saved preferences
        		ServerURL = settings.getString("Server", "");
				ServerPort = settings.getString("PortWeb", "");
				ServerPassword = Uri.encode(settings.getString("Password", ""));
				String URL = "http://" + ServerURL + ":" + ServerPort + "/CMD.php?FNC=SETTV&PASSWORD=" + ServerPassword + "&OS=TVOFF";
				new RequestTask().execute(URL);
                dialog.dismiss();
            }
		});
		progressDialog.show();
		// The two URLs differ only in VTYPE (1 for ST 0, 0 for ST 1). SID, the tuning values and
		// AT go with every request.
		if (ST == 0)
		{
			StreamURL = "http://" + ServerURL + ":" + ServerPort + "/CMD.php?FNC=SETTV&PID=" + SelPID + "&CID=" + SelCID + "&TV=1&PASSWORD=" + ServerPassword + "&SID=" + SID + "&VTYPE=1&OS=Android&VB=" + VB + "&VS=" + VS + "&AB=" + AB + "&AC=" + AC + "&AT=" + AT;
		}
		if (ST == 1)
		{
			StreamURL = "http://" + ServerURL + ":" + ServerPort + "/CMD.php?FNC=SETTV&PID=" + SelPID + "&CID=" + SelCID + "&TV=1&PASSWORD=" + ServerPassword + "&SID=" + SID + "&VTYPE=0&OS=Android&VB=" + VB + "&VS=" + VS + "&AB=" + AB + "&AC=" + AC + "&AT=" + AT;
		}
		// Networking has to run off the main thread. The worker first sends TVOFF and waits 2 s
		// after a 200 reply before requesting the new channel.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String URL = "http://" + ServerURL + ":" + ServerPort + "/CMD.php?FNC=SETTV&PASSWORD=" + ServerPassword + "&OS=TVOFF";
					HttpGet httpGetStopStream = new HttpGet(URL);
					HttpParams httpParametersStopStream = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is established.
					int timeoutConnectionStopStream = 10000;
					// Each request waits up to 10 s to connect and up to 20 s between data
					// packets.
					HttpConnectionParams.setConnectionTimeout(httpParametersStopStream, timeoutConnectionStopStream);
					// Set the default socket timeout (SO_TIMEOUT) in milliseconds 
					// which is the timeout for waiting for data.
					int timeoutSocketStopStream = 20000;
					HttpConnectionParams.setSoTimeout(httpParametersStopStream, timeoutSocketStopStream);
					DefaultHttpClient httpClientStopStream = new DefaultHttpClient(httpParametersStopStream);
					HttpResponse responseStopStream = httpClientStopStream.execute(httpGetStopStream);
					StatusLine statusLineStopStream = responseStopStream.getStatusLine();
					if (statusLineStopStream.getStatusCode() == HttpStatus.SC_OK)
					{
						try
						{
							Thread.sleep(2000);
						}
						catch(Exception e)
						{
							e.getLocalizedMessage();
						}			
					}
					// A cancel during the TVOFF request or the 2 s pause skips the stream request
					// entirely.
					if (DoCancel != 1)
					{
						HttpGet httpGet = new HttpGet(StreamURL);
						HttpParams httpParameters = new BasicHttpParams();
						// Set the timeout in milliseconds until a connection is established.
						int timeoutConnection = 10000;
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						// Set the default socket timeout (SO_TIMEOUT) in milliseconds 
						// which is the timeout for waiting for data.
						int timeoutSocket = 20000;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
						HttpResponse response = httpClient.execute(httpGet);
						StatusLine statusLine = response.getStatusLine();
						if (statusLine.getStatusCode() == HttpStatus.SC_OK)
						{
							// The SETTV reply body is read fully and discarded; only the status
							// code matters.
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							response.getEntity().writeTo(out);
							out.close();
							// The placeholder survives only if getIpAddr throws. The two
							// placeholders differ, so a failure on both sides never counts as the
							// same network.
							DevIP = "GetDevIPRange";
							try
							{
								DevIP = String.valueOf(getIpAddr());
								// Keeps the first three dotted parts, so a.b.c.d becomes a.b.c. If
								// there are fewer than three parts, the exception leaves DevIP as
								// the full string.
								String[] IPaddressTab1 = DevIP.split("\\.");
								DevIP = IPaddressTab1[0] + "." + IPaddressTab1[1] + "." + IPaddressTab1[2];
							}
							catch(Exception e)
							{
							}
							ServerIP = "GetServerIPRange";
							try
							{
								// The same three-part prefix is taken from the server setting. A
								// host name with fewer than two dots keeps its full text and so
								// never matches DevIP.
								ServerIP = String.valueOf(ServerURL);
								String[] IPaddressTab2 = ServerIP.split("\\.");
								ServerIP = IPaddressTab2[0] + "." + IPaddressTab2[1] + "." + IPaddressTab2[2];
							}
							catch(Exception e)
							{
							}
							// For ST 0, the video comes from StreamPort while readiness is checked
							// through a flag file on the web port.
							if (ST == 0)
							{
								VideoURL = "http://" + ServerURL + ":" + StreamPort + "/" + SID + "_stream.flv";
								CheckURL = "http://" + ServerURL + ":" + ServerPort + "/stream/" + SID + "_FLV_stream_flag.txt";
							}
							if (ST == 1)
							{
								// When the device and the server share the first three parts of
								// their addresses, the "_local" playlist is used. Otherwise the
								// plain playlist is used; in both cases the playlist is its own
								// check URL.
								if (DevIP.equals(ServerIP))
								{
									VideoURL = "http://" + ServerURL + ":" + ServerPort + "/stream/" + SID + "_stream_local.m3u8";
									CheckURL = "http://" + ServerURL + ":" + ServerPort + "/stream/" + SID + "_stream_local.m3u8";
								}
								else
								{
									VideoURL = "http://" + ServerURL + ":" + ServerPort + "/stream/" + SID + "_stream.m3u8";
									CheckURL = "http://" + ServerURL + ":" + ServerPort + "/stream/" + SID + "_stream.m3u8";
								}
							}
							// Sleeps 10 s before each check. It stops when exists() returns true,
							// after the 8th tick (about 80 s plus request time), or on cancel. The
							// assignment inside the condition records the last result for message
							// 0.
							Counter = 0;
							Thread DoPause = new Thread(new Runnable() {
							@Override
							public void run()
							{
								do
								{
									try
									{
										Thread.sleep(10000);
										Counter++;
									}
									catch (Exception e)
									{
										e.getLocalizedMessage();
									}
								} while((IsStreamFound = exists(CheckURL)) != true && Counter <= 7 && DoCancel == 0);
								// After a cancel nothing is posted, because the Cancel button
								// already dismissed the dialog and sent TVOFF.
								if (DoCancel == 0)
								{
									progressDialog.dismiss();
									handler.sendEmptyMessage(0);
								}
							}});
							DoPause.start();
						}
						else
						{
							// A non-200 SETTV reply closes the body stream and reports a
							// connection failure through message 1.
							response.getEntity().getContent().close();
							progressDialog.dismiss();
							handler.sendEmptyMessage(1);
						}
					}
				}
				catch (Exception e)
				{
					// Any exception in either request, including a timeout, ends the same way as a
					// non-200 reply.
					progressDialog.dismiss();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	/**
	 * Returns the device's address as dotted text. It uses the Wi-Fi connection info and falls
	 * back to the network interfaces only if that path throws. It returns null if neither gives an
	 * address.
	 */
	@SuppressLint("DefaultLocale")
	public String getIpAddr()
	{
		String LANip = null;
		try
		{
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ip = wifiInfo.getIpAddress();
			LANip = String.format("%d.%d.%d.%d",(ip & 0xff),(ip >> 8 & 0xff),(ip >> 16 & 0xff),(ip >> 24 & 0xff));
		}
		catch(Exception e)
		{
			try
			{
				// Every interface is scanned, and the last non-loopback address found wins. It may
				// be an IPv6 address, whose text has no three-dot prefix.
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
				{
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
					{
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress())
						{
							LANip = inetAddress.getHostAddress();
						}
					}
				}
			}
			catch (SocketException err)
			{ 
			}
		}
		return LANip;
	}
	/**
	 * Sends a HEAD request and returns true only for a 200 response. Redirects are reported as
	 * false rather than followed. Any exception is printed and returns false.
	 */
	public static boolean exists(String URLName)
	{
		try {
			  // setFollowRedirects is static, so it applies to every HttpURLConnection the process
			  // opens afterwards.
			  HttpURLConnection.setFollowRedirects(false);
			  HttpURLConnection con =	(HttpURLConnection) new URL(URLName).openConnection();
			  con.setRequestMethod("HEAD");
			  if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
			  {
				  return true;
			  }
			  else
			  {
				  return false;
			  }
		  }
		  catch (Exception e)
		  {
		    e.printStackTrace();
		    return false;
		  }	
	}
	  /**
	   * Shows a short toast. Callers on worker threads go through the handler or runOnUiThread.
	   */
	  public void MessageBox(String message)
	  {
		    Toast.makeText(ViewChannels.this, message, Toast.LENGTH_SHORT).show();
	  }
	  /**
	   * SAX content handler that fills the ViewProviders lists. Only startElement does any work.
	   */
	  public class EPGRSSHandler extends DefaultHandler 
	  {
		  	@Override
		    public void endElement(String uri, String localName, String qName)
		    		throws SAXException
		    {
		     }
		    @Override
		    public void characters(char[] ch, int start, int length)
		    		throws SAXException
		    {
		    }
		    @Override
		    public void endDocument() throws SAXException
		    {
		    }
		    @Override
		    public void startDocument() throws SAXException
		    {
		    }
		    @Override
		    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
		    {
			        // A provider element records its name and id and becomes the currentPID for
			        // every channel element that follows, until the next provider element.
			        if (localName.equalsIgnoreCase("FentaRioProvider"))
			        {
			        	// String.valueOf on a missing attribute gives the text "null". For
			        	// provider attributes it is stored as is.
			        	ViewProviders.PNames.add(String.valueOf(attributes.getValue("Name")));
			        	ViewProviders.PIDs.add(String.valueOf(attributes.getValue("ID")));
			        	ViewProviders.currentPID = String.valueOf(attributes.getValue("ID"));
			        }
			        // Each channel element appends exactly one value to each of the thirteen
			        // lists, which keeps them parallel for the index-based copies.
			        if (localName.equalsIgnoreCase("FentaRioChannel"))
			        {
			        	ViewProviders.PCIDs.add(ViewProviders.currentPID);
				        ViewProviders.CNames.add(String.valueOf(attributes.getValue("Name")));
						String MyEPG = String.valueOf(attributes.getValue("EPG"));
						// A missing or blank title becomes "...", the placeholder the detail
						// dialogs test for. Missing times and durations become "", which the row
						// and dialog code treats as absent.
						if (MyEPG.equals("null") || MyEPG.trim().equals(""))
						{
							MyEPG = "...";
						}
						ViewProviders.CEPG.add(MyEPG);
						String MyEPGDesc = String.valueOf(attributes.getValue("EPGDesc"));
						if (MyEPGDesc.equals("null") || MyEPGDesc.trim().equals(""))
						{
							MyEPGDesc = "...";
						}
						ViewProviders.CEPGDesc.add(MyEPGDesc);
						String MyEPGStart = String.valueOf(attributes.getValue("EPGStart"));
						if (MyEPGStart.equals("null") || MyEPGStart.trim().equals(""))
						{
							MyEPGStart = "";
						}
						ViewProviders.CEPGStart.add(MyEPGStart);
						String MyEPGEnd = String.valueOf(attributes.getValue("EPGEnd"));
						if (MyEPGEnd.equals("null") || MyEPGEnd.trim().equals(""))
						{
							MyEPGEnd = "";
						}
						ViewProviders.CEPGEnd.add(MyEPGEnd);
						String MyEPGDuration = String.valueOf(attributes.getValue("EPGDuration"));
						if (MyEPGDuration.equals("null") || MyEPGDuration.trim().equals(""))
						{
							MyEPGDuration = "";
						}
						ViewProviders.CEPGDuration.add(MyEPGDuration);
						String MyEPGNext = String.valueOf(attributes.getValue("EPGNext"));
						if (MyEPGNext.equals("null") || MyEPGNext.trim().equals(""))
						{
							MyEPGNext = "...";
						}
						ViewProviders.CEPGNext.add(MyEPGNext);
						String MyEPGNextDesc = String.valueOf(attributes.getValue("EPGNextDesc"));
						if (MyEPGNextDesc.equals("null") || MyEPGNextDesc.trim().equals(""))
						{
							MyEPGNextDesc = "...";
						}
						ViewProviders.CEPGNextDesc.add(MyEPGNextDesc);
						String MyEPGNextStart = String.valueOf(attributes.getValue("EPGNextStart"));
						if (MyEPGNextStart.equals("null") || MyEPGNextStart.trim().equals(""))
						{
							MyEPGNextStart = "";
						}
						ViewProviders.CEPGNextStart.add(MyEPGNextStart);
						String MyEPGNextEnd = String.valueOf(attributes.getValue("EPGNextEnd"));
						if (MyEPGNextEnd.equals("null") || MyEPGNextEnd.trim().equals(""))
						{
							MyEPGNextEnd = "";
						}
						ViewProviders.CEPGNextEnd.add(MyEPGNextEnd);
						String MyEPGNextDuration = String.valueOf(attributes.getValue("EPGNextDuration"));
						if (MyEPGNextDuration.equals("null") || MyEPGNextDuration.trim().equals(""))
						{
							MyEPGNextDuration = "";
						}
						ViewProviders.CEPGNextDuration.add(MyEPGNextDuration);
						// A missing picon id becomes "picon_default". The row code then tries
						// "picon_default.png" in private files and falls back to the bundled
						// drawable if that file is absent.
						String MyPiconID = String.valueOf(attributes.getValue("PiconID"));
						if (MyPiconID.equals("null") || MyPiconID.trim().equals(""))
						{
							MyPiconID = "picon_default";
						}
						ViewProviders.CPiconID.add(MyPiconID);
			        }
		   }
		}
		/**
		 * Any of the three player request codes triggers TVOFF through RequestTask, whatever
		 * resultCode the player returned. Exceptions are only printed.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			try
			{
				Log.d("MediaControlActivity", "rqc:" + requestCode);
				super.onActivityResult(requestCode, resultCode, data);
				// Other request codes only go to the superclass, so no TVOFF is sent for them.
				if(requestCode == PLAYER_INTERNAL || requestCode == PLAYER_REQUEST_CODE_PRO || requestCode == PLAYER_REQUEST_CODE_AD)
				{
	    				Log.d("MediaControlActivity", "Player has stopped !");
	        			// Stop the stream on the server
						String URL = "http://" + ServerURL + ":" + ServerPort + "/CMD.php?FNC=SETTV&PASSWORD=" + ServerPassword + "&OS=TVOFF";
						new RequestTask().execute(URL);
				}
			}
			catch(Exception err)
			{
				err.printStackTrace();
			}
			
		}
		/**
		 * The hardware menu key opens Menu and is consumed. All other keys keep their default
		 * behavior.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_MENU)
			{
				startActivity(new Intent(this, Menu.class));
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}	  
}
