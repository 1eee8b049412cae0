/*
 * Fetches a provider-and-channel listing from a configured server as XML, shows the provider names
 * in a list, and, when a provider is tapped, gathers that provider's channels for the next screen.
 * onCreate clears the static lists, sets the localized title and progress text, shows a modal
 * progress dialog and starts a worker thread. That thread builds the request URL from shared
 * preferences and parses the reply with RSSHandler, which fills parallel static lists. It then
 * posts message 0 so the handler can turn the lists into arrays and bind the adapter on the main
 * thread. When the RefreshPicons preference is YES, the thread also clears that flag and downloads
 * one PNG per channel into app-private storage. Any failure dismisses the dialog, sets
 * Main.isConnected to false, opens Menu and finishes this activity.
 */
package com.fentario.application;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ViewProviders extends ListActivity {

	/**
	 * The worker thread fills these three from preferences before the request, and the password is
	 * URI-encoded. DownloadPicons reuses ServerURL and ServerPort, so it must run after they are
	 * set.
	 */
	public String ServerURL = "";
	public String ServerPort = "";
	public String ServerPassword = "";
	/**
	 * RefreshPicons holds the preference read in onCreate. currentPID holds the ID of the last
	 * FentaRioProvider element seen, so that each following channel element is tagged with it.
	 * ClickedPID is the provider ID of the row last tapped.
	 */
	static String RefreshPicons, ClickedPID, currentPID;
	/**
	 * Array snapshots of the lists below, built by the handler after parsing. All channel arrays
	 * share one index, so entry i in each describes the same channel.
	 */
	static String[] ProvNames, ProvIDs, ProvChanIDs, ChanNames, ChanEPGs, ChanEPGsDesc;
	static String[] ChanEPGsStart, ChanEPGsEnd, ChanEPGsDuration, ChanEPGsNext, ChanEPGsNextDesc;
	static String[] ChanEPGsNextStart, ChanEPGsNextEnd, ChanEPGsNextDuration, ChanPiconIDs;
	/**
	 * Rows for the SimpleAdapter, each a map holding only the key "line1", in the same order as
	 * ProvNames and ProvIDs.
	 */
	ArrayList<HashMap<String, String>> listproviders = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter sa;
	private ProgressDialog progressDialog;
	public String txtConnecting;
	static String GETCHANNELSURL = "";
	static ViewProviders activityMain; // Saving the current class instance
	/**
	 * PNames and PIDs each gain one entry per provider element, so they stay the same length and
	 * index-aligned.
	 */
	public static List<String> PNames = new ArrayList<String>();
	public static List<String> PIDs = new ArrayList<String>();
	/**
	 * PCIDs and every C list gain exactly one entry per channel element, which keeps them equal in
	 * length and aligned with each other.
	 */
	public static List<String> PCIDs = new ArrayList<String>();
	public static List<String> CNames = new ArrayList<String>();
	public static List<String> CEPG = new ArrayList<String>();
	public static List<String> CEPGDesc = new ArrayList<String>();
	public static List<String> CEPGStart = new ArrayList<String>();
	public static List<String> CEPGEnd = new ArrayList<String>();
	public static List<String> CEPGDuration = new ArrayList<String>();
	public static List<String> CEPGNext = new ArrayList<String>();
	public static List<String> CEPGNextDesc = new ArrayList<String>();
	public static List<String> CEPGNextStart = new ArrayList<String>();
	public static List<String> CEPGNextEnd = new ArrayList<String>();
	public static List<String> CEPGNextDuration = new ArrayList<String>();
	public static List<String> CPiconID = new ArrayList<String>();
	/**
	 * The subset of channel data for the provider last tapped, rebuilt on every click and left in
	 * static fields before ViewChannels starts.
	 */
	static List<String> BouquetPIDs = new ArrayList<String>();
	static List<String> BouquetCNames = new ArrayList<String>();
	static List<String> BouquetCEPGs = new ArrayList<String>();
	static List<String> BouquetCEPGsDesc = new ArrayList<String>();
	static List<String> BouquetCEPGsStart = new ArrayList<String>();
	static List<String> BouquetCEPGsEnd = new ArrayList<String>();
	static List<String> BouquetCEPGsDuration = new ArrayList<String>();
	static List<String> BouquetCEPGsNext = new ArrayList<String>();
	static List<String> BouquetCEPGsNextDesc = new ArrayList<String>();
	static List<String> BouquetCEPGsNextStart = new ArrayList<String>();
	static List<String> BouquetCEPGsNextEnd = new ArrayList<String>();
	static List<String> BouquetCEPGsNextDuration = new ArrayList<String>();
	static List<String> BouquetPiconIDs = new ArrayList<String>();

	final Context context = this;

	/**
	 * Created with no looper argument during construction on the main thread, so handleMessage
	 * runs there and may touch views and the list adapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled; the worker thread sends it once parsing has finished, so
			// the lists are complete when they are copied. Passing a presized array lets toArray
			// fill and return that array. For example, three providers produce three rows.
			if (msg.what == 0) {
				ProvNames = new String[PNames.size()];
				ProvNames = PNames.toArray(ProvNames);
				ProvIDs = new String[PIDs.size()];
				ProvIDs = PIDs.toArray(ProvIDs);
				ProvChanIDs = new String[PCIDs.size()];
				ProvChanIDs = PCIDs.toArray(ProvChanIDs);
				ChanNames = new String[CNames.size()];
				ChanNames = CNames.toArray(ChanNames);
				ChanEPGs = new String[CEPG.size()];
				ChanEPGs = CEPG.toArray(ChanEPGs);
				ChanEPGsDesc = new String[CEPGDesc.size()];
				ChanEPGsDesc = CEPGDesc.toArray(ChanEPGsDesc);
				ChanEPGsStart = new String[CEPGStart.size()];
				ChanEPGsStart = CEPGStart.toArray(ChanEPGsStart);
				ChanEPGsEnd = new String[CEPGEnd.size()];
				ChanEPGsEnd = CEPGEnd.toArray(ChanEPGsEnd);
				ChanEPGsDuration = new String[CEPGDuration.size()];
				ChanEPGsDuration = CEPGDuration.toArray(ChanEPGsDuration);
				ChanEPGsNext = new String[CEPGNext.size()];
				ChanEPGsNext = CEPGNext.toArray(ChanEPGsNext);
				ChanEPGsNextDesc = new String[CEPGNextDesc.size()];
				ChanEPGsNextDesc = CEPGNextDesc.toArray(ChanEPGsNextDesc);
				ChanEPGsNextStart = new String[CEPGNextStart.size()];
				ChanEPGsNextStart = CEPGNextStart.toArray(ChanEPGsNextStart);
				ChanEPGsNextEnd = new String[CEPGNextEnd.size()];
				ChanEPGsNextEnd = CEPGNextEnd.toArray(ChanEPGsNextEnd);
				ChanEPGsNextDuration = new String[CEPGNextDuration.size()];
				ChanEPGsNextDuration = CEPGNextDuration.toArray(ChanEPGsNextDuration);
				ChanPiconIDs = new String[CPiconID.size()];
				ChanPiconIDs = CPiconID.toArray(ChanPiconIDs);
				for (int i = 0; i < ProvNames.length; i++) {
					HashMap<String, String> temp = new HashMap<String, String>();
					temp.put("line1", ProvNames[i]);
					listproviders.add(temp);
				}
				// Binds the "line1" value of each row to the R.id.line_provider view inside
				// my_provider_lines.
				sa = new SimpleAdapter(ViewProviders.this, listproviders, R.layout.my_provider_lines, new String[] { "line1" }, new int[] { R.id.line_provider });
				setListAdapter(sa);
			}
		}

	};

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Static lists outlive the activity instance. Without these resets, a second visit would
		// append to the previous parse, which would duplicate providers and break the link between
		// list position and index.
		PNames = new ArrayList<String>();
		PIDs = new ArrayList<String>();
		PCIDs = new ArrayList<String>();
		CNames = new ArrayList<String>();
		CEPG = new ArrayList<String>();
		CEPGDesc = new ArrayList<String>();
		CEPGStart = new ArrayList<String>();
		CEPGEnd = new ArrayList<String>();
		CEPGDuration = new ArrayList<String>();
		CEPGNext = new ArrayList<String>();
		CEPGNextDesc = new ArrayList<String>();
		CEPGNextStart = new ArrayList<String>();
		CEPGNextEnd = new ArrayList<String>();
		CEPGNextDuration = new ArrayList<String>();
		CPiconID = new ArrayList<String>();
		BouquetPIDs = new ArrayList<String>();
		BouquetCNames = new ArrayList<String>();
		BouquetCEPGs = new ArrayList<String>();
		BouquetCEPGsDesc = new ArrayList<String>();
		BouquetCEPGsStart = new ArrayList<String>();
		BouquetCEPGsEnd = new ArrayList<String>();
		BouquetCEPGsDuration = new ArrayList<String>();
		BouquetCEPGsNext = new ArrayList<String>();
		BouquetCEPGsNextDesc = new ArrayList<String>();
		BouquetCEPGsNextStart = new ArrayList<String>();
		BouquetCEPGsNextEnd = new ArrayList<String>();
		BouquetCEPGsNextDuration = new ArrayList<String>();
		BouquetPiconIDs = new ArrayList<String>();

		// Keeps the screen on while this list is shown. The custom title feature must be requested
		// before setContentView, and its layout is set only afterward.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_listview);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitlebar);
		TextView textTITLE = (TextView) findViewById(R.id.title);
		ImageView img = (ImageView) findViewById(R.id.imageSettings);
		TextView textEPG = (TextView) findViewById(R.id.titleRefreshEPG);
		ImageView imgEPG = (ImageView) findViewById(R.id.imageEPG);
		ImageView imgAUDIO = (ImageView) findViewById(R.id.imageAudio);
		textEPG.setVisibility(View.GONE);
		imgEPG.setVisibility(View.GONE);
		imgAUDIO.setVisibility(View.GONE);

		// On devices with a hardware menu key the settings icon is hidden, because onKeyDown
		// already opens Menu for that key.
		if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
			img.setVisibility(View.GONE);
		} else {
			img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(ViewProviders.this, Menu.class));
				}
			});
		}

		// RefreshPicons defaults to "NO" and APPLNG defaults to "English" when the keys are
		// absent.
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		RefreshPicons = settings.getString("RefreshPicons", "NO");
		String appLNG = settings.getString("APPLNG", "English");

		// Each language check is a separate if. An APPLNG value that matches none of them leaves
		// the title as set in the layout and txtConnecting unassigned. Any RefreshPicons value
		// other than NO selects the download text, while the download itself and the horizontal
		// bar require YES (case ignored).
		if (appLNG.equalsIgnoreCase("Deutsch")) {
			textTITLE.setText("Enigma-TV : Anbieter");
			if (RefreshPicons.equalsIgnoreCase("NO")) {
				txtConnecting = "Verbindung ...";
			} else {
				txtConnecting = "Herunterladen von PICON Bildern ...";
			}
		}

		if (appLNG.equalsIgnoreCase("English")) {
			textTITLE.setText("Enigma-TV : Providers");
			if (RefreshPicons.equalsIgnoreCase("NO")) {
				txtConnecting = "Connecting ...";
			} else {
				txtConnecting = "Downloading PICON images ...";
			}
		}

		if (appLNG.equalsIgnoreCase("Español")) {
			textTITLE.setText("Enigma-TV : Proveedores");
			if (RefreshPicons.equalsIgnoreCase("NO")) {
				txtConnecting = "Conectando ...";
			} else {
				txtConnecting = "Descarga de PICON imágenes ...";
			}
		}

		if (appLNG.equalsIgnoreCase("Français")) {
			textTITLE.setText("Enigma-TV : Bouquets");
			if (RefreshPicons.equalsIgnoreCase("NO")) {
				txtConnecting = "Connexion ...";
			} else {
				txtConnecting = "Téléchargement images PICON ...";
			}
		}

		if (appLNG.equalsIgnoreCase("Italiano")) {
			textTITLE.setText("Enigma-TV : Providers");
			if (RefreshPicons.equalsIgnoreCase("NO")) {
				txtConnecting = "Connection ...";
			} else {
				txtConnecting = "Download PICON immagini ...";
			}
		}

		if (appLNG.equalsIgnoreCase("Nederlands")) {
			textTITLE.setText("Enigma-TV : Providers");
			if (RefreshPicons.equalsIgnoreCase("NO")) {
				txtConnecting = "Aansluiting ...";
			} else {
				txtConnecting = "Downloaden van PICON beelden ...";
			}
		}

		if (appLNG.equalsIgnoreCase("Polish")) {
			textTITLE.setText("Enigma-TV : Nadawcy");
			if (RefreshPicons.equalsIgnoreCase("NO")) {
				txtConnecting = "Polaczenie ...";
			} else {
				txtConnecting = "Pobieranie PICON obrazów ...";
			}
		}

		if (appLNG.equalsIgnoreCase("Portuguese")) {
			textTITLE.setText("Enigma-TV : Provedores");
			if (RefreshPicons.equalsIgnoreCase("NO")) {
				txtConnecting = "Conexao ...";
			} else {
				txtConnecting = "Download de PICON imagens ...";
			}
		}

		if (appLNG.equalsIgnoreCase("Romaneste")) {
			textTITLE.setText("Enigma-TV : Furnizori");
			if (RefreshPicons.equalsIgnoreCase("NO")) {
				txtConnecting = "Conexiune ...";
			} else {
				txtConnecting = "Descarcarea PICON imaginilor ...";
			}
		}

		progressDialog = new ProgressDialog(this);
		// Consumes only the first press of the SEARCH key (repeat count 0) and lets every other
		// key pass to the dialog's default handling.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
					return true;
				}
				return false;
			}
		});
		progressDialog.setMessage(txtConnecting);
		// The horizontal style shows the counted progress that DownloadPicons sets with setMax and
		// setProgress.
		if (RefreshPicons.equalsIgnoreCase("YES")) {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}
		// Not cancelable, so the back key cannot close the dialog; only the worker thread's
		// dismiss calls remove it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		activityMain = this; // Saving the current class instance
		// Android does not allow network access on the main thread, so the fetch, the parse and
		// the picon downloads all run here.
		new Thread(new Runnable() {
			public void run() {
				try {

					// Server, PortWeb and Password default to empty strings.
					SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					ServerURL = settings.getString("Server", "");
					ServerPort = settings.getString("PortWeb", "");
					ServerPassword = Uri.encode(settings.getString("Password", ""));

					GETCHANNELSURL = "http://" + ServerURL + ":" + ServerPort + "/CMD.php?FNC=GETCHANNELS&PASSWORD=" + ServerPassword;
					try {

						// XML parsing using SAX
						URL url = new URL(GETCHANNELSURL);
						URLConnection conn = url.openConnection();
						// Ten-second limits for connecting and for each read; a timeout throws an
						// IOException and takes the failure path below.
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
						// Namespace awareness makes the parser supply localName, which RSSHandler
						// compares against the element names.
						mySAXParserFactory.setNamespaceAware(true);
						SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
						XMLReader myXMLReader = mySAXParser.getXMLReader();
						// Do not resolve external entities
						myXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						myXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						RSSHandler myRSSHandler = new RSSHandler();
						myXMLReader.setContentHandler(myRSSHandler);
						InputSource myInputSource = new InputSource(conn.getInputStream());
						try {
							myXMLReader.parse(myInputSource);
						} finally {
							// Closes the response stream whether parsing succeeds or throws.
							myInputSource.getByteStream().close();
						}

						// Posts after the parse, so the list appears while this thread continues
						// with any picon download.
						handler.sendEmptyMessage(0);

						// Download PICONS or not
						if (RefreshPicons.equalsIgnoreCase("YES")) {
							// The flag is committed as NO before downloading, so the next launch
							// skips the download even if this one fails partway.
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("RefreshPicons", "NO");
							editor.commit();
							DownloadPicons();
						}
						progressDialog.dismiss();
						Main.isConnected = true;
					} catch (IOException e) {
						progressDialog.dismiss();
						Main.isConnected = false;
						startActivity(new Intent(ViewProviders.this, Menu.class));
						ViewProviders.this.finish();
					}

				} catch (Exception e) {
					progressDialog.dismiss();
					Main.isConnected = false;
					startActivity(new Intent(ViewProviders.this, Menu.class));
					ViewProviders.this.finish();
				}
			}
		}).start();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes ProvIDs because the adapter rows were added in ProvNames order, which
		// parallels PIDs.
		ClickedPID = ProvIDs[position];

		// Load Bouquet Selection
		BouquetPIDs = new ArrayList<String>();
		BouquetCNames = new ArrayList<String>();
		BouquetCEPGs = new ArrayList<String>();
		BouquetCEPGsDesc = new ArrayList<String>();
		BouquetCEPGsStart = new ArrayList<String>();
		BouquetCEPGsEnd = new ArrayList<String>();
		BouquetCEPGsDuration = new ArrayList<String>();
		BouquetCEPGsNext = new ArrayList<String>();
		BouquetCEPGsNextDesc = new ArrayList<String>();
		BouquetCEPGsNextStart = new ArrayList<String>();
		BouquetCEPGsNextEnd = new ArrayList<String>();
		BouquetCEPGsNextDuration = new ArrayList<String>();
		BouquetPiconIDs = new ArrayList<String>();

		try {
			// Scans every channel and keeps those whose provider tag equals the tapped ID. For
			// example, PCIDs [A, A, B] with B tapped copies index 2 only. A channel parsed before
			// any provider element carries a null tag, so equals throws and the catch below is
			// reached.
			for (int i = 0; i <= ProvChanIDs.length - 1; i++) {
				if (ProvChanIDs[i].equals(ClickedPID)) {
					BouquetPIDs.add(ClickedPID);
					BouquetCNames.add(ChanNames[i]);
					BouquetCEPGs.add(ChanEPGs[i]);
					BouquetCEPGsDesc.add(ChanEPGsDesc[i]);
					BouquetCEPGsStart.add(ChanEPGsStart[i]);
					BouquetCEPGsEnd.add(ChanEPGsEnd[i]);
					BouquetCEPGsDuration.add(ChanEPGsDuration[i]);
					BouquetCEPGsNext.add(ChanEPGsNext[i]);
					BouquetCEPGsNextDesc.add(ChanEPGsNextDesc[i]);
					BouquetCEPGsNextStart.add(ChanEPGsNextStart[i]);
					BouquetCEPGsNextEnd.add(ChanEPGsNextEnd[i]);
					BouquetCEPGsNextDuration.add(ChanEPGsNextDuration[i]);
					BouquetPiconIDs.add(ChanPiconIDs[i]);
				}
			}
		} catch (Exception e) {
			// Shows a toast and still starts ViewChannels with whatever entries were copied before
			// the exception.
			MessageBox("Error in XML parsing : " + e.getMessage());
		}

		startActivity(new Intent(this, ViewChannels.class));
	}

	public void onDestroy() // This will be called when the screen is closed
	{
		super.onDestroy();
	}

	/**
	 * Runs on the worker thread and fetches /picons/<id>.png for every channel in list order,
	 * writing each image to an app-private file of the same name. Duplicate IDs are fetched again
	 * and overwrite the earlier file. An IOException on one image is logged and the loop moves on;
	 * any other exception ends the loop.
	 */
	public void DownloadPicons() {

		try {
			// The maximum is the channel count and progress is set to i before each fetch. With
			// five channels, the maximum is 5 and the bar shows 0 to 4.
			progressDialog.setMax(CPiconID.size());
			for (int i = 0; i <= CPiconID.size() - 1; i++) {
				// Create Destination Image & Download Picons
				String MyPiconID = String.valueOf(CPiconID.get(i));
				// A missing or blank ID falls back to picon_default, the same fallback the parser
				// applies.
				if ((MyPiconID.equals("null")) || (MyPiconID.trim().equals("")))
					MyPiconID = "picon_default";
				String imagePath = MyPiconID + ".png";
				progressDialog.setProgress(i); // Update Progress Bar
				Log.d("imagePath", "imagePath: " + imagePath);
				try {
					URL url = new URL("http://" + ServerURL + ":" + ServerPort + "/picons" + "/" + MyPiconID + ".png");
					Log.d("DownloadFile", "Begin Download URL: " + url + " Directory: " + imagePath);
					URLConnection ucon = url.openConnection();
					ucon.setConnectTimeout(10000);
					ucon.setReadTimeout(10000);
					InputStream InSt = ucon.getInputStream();
					BufferedInputStream BufInSt = new BufferedInputStream(InSt);
					// The capacity of 50 is only the starting size, and the buffer grows as bytes
					// are appended. The whole image is read into memory before any file is opened,
					// so a read failure leaves the previous file on disk untouched.
					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = BufInSt.read()) != -1) {
						baf.append((byte) current);
					}
					BufInSt.close();

					// Output stream
					FileOutputStream fos = openFileOutput(imagePath, Context.MODE_PRIVATE);
					try {
						fos.write(baf.toByteArray());
					} finally {
						fos.close();
					}
					Log.d("DownloadFile", "Download OK !");

				} catch (IOException e) {
					e.printStackTrace();
					Log.e("Exception", e.getMessage());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Exception", e.getMessage());
		}
	}

	/**
	 * Shows a short toast; it is called from onListItemClick on the main thread.
	 */
	public void MessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		// MENU opens Menu, and the event still goes on to the default key handling afterward.
		if (iKeyCode == KeyEvent.KEYCODE_MENU) {
			startActivity(new Intent(this, Menu.class));
		}
		return super.onKeyDown(iKeyCode, event);
	}

	// XML Parser Handler class
	public class RSSHandler extends DefaultHandler {

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void endDocument() throws SAXException {
		}

		/**
		 * All data comes from attributes; text content is ignored because characters is empty.
		 * Element names are matched against localName without regard to case, and other elements
		 * are skipped.
		 */
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

			if (localName.equalsIgnoreCase("FentaRioProvider")) {
				// String.valueOf turns a missing attribute into the text "null", which is why the
				// channel checks below compare against "null".
				PNames.add(String.valueOf(atts.getValue("Name")));
				PIDs.add(String.valueOf(atts.getValue("ID")));
				currentPID = String.valueOf(atts.getValue("ID"));
			}

			// Text fields (EPG, EPGDesc, EPGNext, EPGNextDesc) fall back to "...", time fields
			// fall back to "", and PiconID falls back to picon_default. For example, EPG=" "
			// becomes "..." and a missing EPGStart becomes "". A literal value of "null" is
			// replaced the same way.
			if (localName.equalsIgnoreCase("FentaRioChannel")) {
				PCIDs.add(currentPID);
				CNames.add(String.valueOf(atts.getValue("Name")));
				String MyEPG = String.valueOf(atts.getValue("EPG"));
				if ((MyEPG.equals("null")) || (MyEPG.trim().equals("")))
					MyEPG = "...";
				CEPG.add(MyEPG);
				String MyEPGDesc = String.valueOf(atts.getValue("EPGDesc"));
				if ((MyEPGDesc.equals("null")) || (MyEPGDesc.trim().equals("")))
					MyEPGDesc = "...";
				CEPGDesc.add(MyEPGDesc);
				String MyEPGStart = String.valueOf(atts.getValue("EPGStart"));
				if ((MyEPGStart.equals("null")) || (MyEPGStart.trim().equals("")))
					MyEPGStart = "";
				CEPGStart.add(MyEPGStart);
				String MyEPGEnd = String.valueOf(atts.getValue("EPGEnd"));
				if ((MyEPGEnd.equals("null")) || (MyEPGEnd.trim().equals("")))
					MyEPGEnd = "";
				CEPGEnd.add(MyEPGEnd);
				String MyEPGDuration = String.valueOf(atts.getValue("EPGDuration"));
				if ((MyEPGDuration.equals("null")) || (MyEPGDuration.trim().equals("")))
					MyEPGDuration = "";
				CEPGDuration.add(MyEPGDuration);
				String MyEPGNext = String.valueOf(atts.getValue("EPGNext"));
				if ((MyEPGNext.equals("null")) || (MyEPGNext.trim().equals("")))
					MyEPGNext = "...";
				CEPGNext.add(MyEPGNext);
				String MyEPGNextDesc = String.valueOf(atts.getValue("EPGNextDesc"));
				if ((MyEPGNextDesc.equals("null")) || (MyEPGNextDesc.trim().equals("")))
					MyEPGNextDesc = "...";
				CEPGNextDesc.add(MyEPGNextDesc);
				String MyEPGNextStart = String.valueOf(atts.getValue("EPGNextStart"));
				if ((MyEPGNextStart.equals("null")) || (MyEPGNextStart.trim().equals("")))
					MyEPGNextStart = "";
				CEPGNextStart.add(MyEPGNextStart);
				String MyEPGNextEnd = String.valueOf(atts.getValue("EPGNextEnd"));
				if ((MyEPGNextEnd.equals("null")) || (MyEPGNextEnd.trim().equals("")))
					MyEPGNextEnd = "";
				CEPGNextEnd.add(MyEPGNextEnd);
				String MyEPGNextDuration = String.valueOf(atts.getValue("EPGNextDuration"));
				if ((MyEPGNextDuration.equals("null")) || (MyEPGNextDuration.trim().equals("")))
					MyEPGNextDuration = "";
				CEPGNextDuration.add(MyEPGNextDuration);
				String MyPiconID = String.valueOf(atts.getValue("PiconID"));
				if ((MyPiconID.equals("null")) || (MyPiconID.trim().equals("")))
					MyPiconID = "picon_default";
				CPiconID.add(MyPiconID);
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
		}
	}
}
