/*
 * Launch screen that records the app version and today's date in ConstantsValue and opens the
 * local SQLite database, running each table-creation statement. It then asks for the phone-state
 * permission. Once the permission is held, it reads the device id, plays the entry animations and
 * calls endSplash after a delay. endSplash sends a user whose stored login date is today straight
 * to a main screen chosen by Type. Otherwise it clears UserInfo and posts the app version to the
 * server, whose status decides between Login, an expiry message and a restart of this screen.
 */
package torraren.apprenticeship.other_screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import torraren.apprenticeship.R;
import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.model.JSONParser;
import torraren.apprenticeship.model.TransparentProgressDialog;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.EndPoints;
import torraren.apprenticeship.utils.SQLOperation;
import torraren.apprenticeship.utils.Tablecreation;
import torraren.apprenticeship.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
	Animation animation;
	ImageView logo;
	TextView appTitle, appSlogan;

	/**
	 * Public static handle to the database opened in onCreate.
	 */
	public static SQLiteDatabase db;
	TransparentProgressDialog pd;
	JSONParser jsonParser = new JSONParser();
	/**
	 * Sentinel: any value other than 0 or 1 after the version check takes the retry branch.
	 */
	int success = 2512;
	private static final int PERMISSION_REQUEST_CODE = 200;
	@SuppressLint("HardwareIds")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		pd = new TransparentProgressDialog(Splash.this, R.drawable.reload);
		PackageInfo pinfo = null;
		try {
			pinfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version name is stored globally because the version-check requests in this file and
		// in Registration send it.
		ConstantsValue.versionNo=pinfo.versionName;
		setTitle(getString(R.string.app_name)+" V "+ConstantsValue.versionNo);
		// Each table statement is run on every launch, in the order listed.
		db = openOrCreateDatabase(ConstantsValue.DBname, MODE_PRIVATE, null);
		db.execSQL(Tablecreation.UserInfo);
		db.execSQL(Tablecreation.usermaster);
		db.execSQL(Tablecreation.UserRegistrationInfo);
		db.execSQL(Tablecreation.CmpRegistrationInfo);
		db.execSQL(Tablecreation.applycmpmaster);
		db.execSQL(Tablecreation.state);
		db.execSQL(Tablecreation.city);
		db.execSQL(Tablecreation.newsfeeds);
		logo = findViewById(R.id.logo_img);
		appTitle = findViewById(R.id.track_txt);
		appSlogan = findViewById(R.id.pro_txt);
		// Compared against the stored login date in endSplash to decide whether the server check
		// is skipped.
		ConstantsValue.TodayDate= Utility.getnormaldate();
		// Without the permission, the flow pauses until onRequestPermissionsResult. With it, the
		// device id is read and endSplash runs after 2200 ms.
		if (!checkPermission()) {
			requestPermission();
		}
		else {
			TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
			ConstantsValue.imeino = telephonyManager.getDeviceId();
			// The animations play only on a fresh start, not when the activity is recreated with
			// saved state.
			if (savedInstanceState == null)
				flyIn();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					endSplash();
				}
			}, 2200);
		}
	}

	public void flyIn() {
		animation = AnimationUtils.loadAnimation(Splash.this, R.anim.logo_animation);
		logo.startAnimation(animation);
		animation = AnimationUtils.loadAnimation(Splash.this, R.anim.app_name_animation);
		appTitle.startAnimation(animation);
		animation = AnimationUtils.loadAnimation(Splash.this, R.anim.pro_animation);
		appSlogan.startAnimation(animation);
	}

	public void endSplash() {
		SQLOperation.SyncMaster();
		// Same-day login skips the server: with Type "U" the user goes to MainActivity, and with
		// any other Type to Main2Activity.
		if (ConstantsValue.TodayDate.equals(ConstantsValue.logindate)) {
			if (ConstantsValue.Type.equals("U")) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}else {
				startActivity(new Intent(getApplicationContext(), Main2Activity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}else {
			// Otherwise the cached user row is cleared and the app version is checked online. When
			// offline, only a toast is shown and the splash stays open.
			SQLOperation.DeleteTable("UserInfo");
			if (Utility.isOnline(Splash.this)) {
				new loginAccess().execute();
			}else {
				Utility.showToastred(R.string.nonetworkconnection, Splash.this);
			}
		}
		if (animation != null) animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
	}


	private boolean checkPermission() {
		int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
		return result == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Asks for three permissions in one request, but only the first result is examined afterwards.
	 */
	private void requestPermission() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
	}

	@SuppressLint("HardwareIds")
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				// An empty result array, as when the request is interrupted, does nothing and
				// leaves the splash open.
				if (grantResults.length > 0) {
					// Only the phone-state result decides the outcome. If it is granted, the
					// animations play and endSplash runs after 5000 ms. If it is refused, a toast
					// is shown and the activity finishes.
					boolean ReadPhone = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					if (ReadPhone) {
						flyIn();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {endSplash();}
						}, 5000);
					} else {
						Toast.makeText(getApplicationContext(), R.string.permissionDenied, Toast.LENGTH_SHORT).show();
						finish();
					}
				}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes this activity and every activity below it in the same task.
		finishAffinity();
	}


	/**
	 * Posts the installed version to the validation endpoint and stores the returned status in
	 * success.
	 */
	@SuppressLint("StaticFieldLeak")
	class loginAccess extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("appversion", ConstantsValue.versionNo));
			JSONObject json = jsonParser.makeHttpRequest(EndPoints.validateapp_url, "POST", params);
			if (json != null) {
				try {
					success = json.getInt(ConstantsValue.TAG_SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String file_url) {
			pd.dismiss();
			// 1 opens Login, and 0 reports that the app has expired and stays put. Any other
			// result shows a retry toast and starts Splash again, which repeats the whole launch
			// flow.
			switch (success) {
				case 1:
					startActivity(new Intent(getApplicationContext(), Login.class));
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					break;
				case 0:
					Utility.showToastred(R.string.appexpire, Splash.this);
					break;
				default:
					Utility.showToastred(R.string.pleasetryagain, Splash.this);
                    startActivity(new Intent(getApplicationContext(), Splash.class));
                    break;
			}

		}
	}
}//End Class Splash
