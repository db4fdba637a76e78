/*
 * Runs the login screen: it checks the typed mobile number and password, then posts them to the
 * login endpoint on a background task. On success it copies the returned profile into the static
 * ConstantsValue fields and replaces the local UserInfo, state and city tables. It then starts a
 * second task that fetches registration rows for the new ConstantsValue.ID into
 * UserRegistrationInfo. After that it opens MainActivity or Main2Activity, chosen by
 * ConstantsValue.Type. Both tasks share the success field and the progress dialog: the worker
 * thread writes success and onPostExecute reads it, so the two tasks must run one after the other,
 * as the chain does.
 */
package torraren.apprenticeship.other_screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torraren.apprenticeship.R;
import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.model.JSONParser;
import torraren.apprenticeship.model.TransparentProgressDialog;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.EndPoints;
import torraren.apprenticeship.utils.SQLOperation;
import torraren.apprenticeship.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also starts a login on its own from onCreate when credentials are already held in
 * ConstantsValue, for example after a previous session set them.
 */
public class Login extends Activity {
    EditText mobileET,pwdET;
    TextView signup,forgotpassTV;
    Button loginBT;
    /**
     * Result code shared by both tasks. 2512 matches neither 1 nor 0, so if a task never
     * overwrites it (null response or parse error), onPostExecute falls through to the "please try
     * again" toast.
     */
    int success = 2512;
    TransparentProgressDialog pd;
    /**
     * Sent as the "loginstatus" parameter with every login request; nothing in this class changes
     * it from "N".
     */
    String loginstatus  ="N";
    /**
     * Used by loginAccess.doInBackground; callers assign a fresh instance just before each
     * loginAccess.execute(). SyncRegUserMaster creates its own local parser instead.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Hold the arrays from the most recent responses; each task overwrites them on success.
     */
    JSONArray ownerprofile =null,statepro =null,citypro =null,userregmaster=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mobileET = findViewById(R.id.editText1);
        pwdET = findViewById(R.id.editText3);
        signup = findViewById(R.id.textView1);
        forgotpassTV = findViewById(R.id.textView13);
        loginBT = findViewById(R.id.button);

        String title = getString(R.string.app_name) + " V "+ConstantsValue.versionNo;
        setTitle(title);
        pd=new TransparentProgressDialog(this,R.drawable.reload);
        // Prefills the form from the static credentials, so the values last typed or returned by
        // the server reappear when this screen is recreated.
        mobileET.setText(ConstantsValue.Mobile);
        pwdET.setText(ConstantsValue.Password);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), Registration.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });

        loginBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statics are updated before validation, so even rejected input replaces the
                // stored values; loginAccess reads these statics on the worker thread rather than
                // the EditTexts.
                ConstantsValue.Mobile = mobileET.getText().toString();
                ConstantsValue.Password = pwdET.getText().toString();

                // Checks run in order: empty mobile, then a password of five characters or fewer
                // (for example "abcde" is rejected and "abcdef" passes), then connectivity. Only
                // when all three pass is a request sent.
                if (ConstantsValue.Mobile.length() == 0) {
                    Utility.showToastred(R.string.pleaseentervalidmobile,Login.this);
                } else if (ConstantsValue.Password.length() <= 5) {
                    Utility.showToastred(R.string.pleaseentervalidpassword,Login.this);
                } else if (!Utility.isOnline(Login.this)) {
                    Utility.showToastred(R.string.nonetworkconnection,Login.this);
                } else {
                    jsonParser = new JSONParser();
                    new loginAccess().execute();
                }

            }
        });
        // Auto-login runs only when held credentials exist, ConstantsValue.Email is non-empty
        // (loginAccess sets it from the server profile) and the password is longer than 3
        // characters. This bar is lower than the manual button's limit of more than 5.
        if (ConstantsValue.Mobile.equals("") && ConstantsValue.Password.equals("")) {
            Log.d("AMS", "AMS");
        } else {
            if (ConstantsValue.Email.length() > 0 && ConstantsValue.Password.length() > 3) {
                if (!Utility.isOnline(Login.this)) {
                    Utility.showToastred(R.string.nonetworkconnection,Login.this);
                } else {
                    mobileET.setText(ConstantsValue.Mobile);
                    pwdET.setText(ConstantsValue.Password);
                    jsonParser = new JSONParser();
                    new loginAccess().execute();
                }
            }
        }

        forgotpassTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),Splash.class));
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
    @SuppressLint("StaticFieldLeak")
    private class SyncRegUserMaster extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the shared code so the 1 left by loginAccess cannot be read as this request's
            // result if the response is null.
            success = 2512;
            // loginAccess.onPostExecute has just dismissed the dialog, so it is shown again for
            // this request.
            if (!pd.isShowing()) {
                pd.show();
            }
        }
        protected String doInBackground(String... args) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("id",ConstantsValue.ID));
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.get_all_user_reg_url, "POST", nameValuePairs);
            // A null response skips all parsing and leaves success at 2512.
            if(json!=null) {
                try {
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                    if (success == 1) {
                        userregmaster = json.getJSONArray("userregmaster");
                        // Deleting and inserting share one transaction. If a JSONException occurs,
                        // the catch ends it without setTransactionSuccessful, which rolls back, so
                        // the old UserRegistrationInfo rows survive a malformed response.
                        Splash.db.beginTransaction();
                        SQLOperation.DeleteTable("UserRegistrationInfo");
                        SQLiteStatement stmtas = Splash.db.compileStatement("INSERT INTO UserRegistrationInfo(id,candidatename,whatsApp,alternateNumber,email,state,district," +
                                "tahsil,qualification,tradebranch,instituteName,passingyear,entrydate,entrytime,userid) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                        // When the array's JSON text is exactly "[[]]", no rows are inserted, but
                        // the table has already been emptied above, so it stays empty once
                        // committed.
                        if (!userregmaster.toString().equals("[[]]")) {
                            for (int i = 0; i < userregmaster.length(); i++) {
                                // getString throws JSONException if any of the 15 keys is missing
                                // in any object, and that aborts and rolls back the whole batch.
                                JSONObject product = userregmaster.getJSONObject(i);
                                String id = product.getString("id");
                                String candidatename = product.getString("candidatename");
                                String whatsApp = product.getString("whatsApp");
                                String alternateNumber = product.getString("alternateNumber");
                                String email = product.getString("email");
                                String state = product.getString("state");
                                String district = product.getString("district");
                                String tahsil = product.getString("tahsil");
                                String qualification = product.getString("qualification");
                                String tradebranch = product.getString("tradebranch");
                                String instituteName = product.getString("instituteName");
                                String passingyear = product.getString("passingyear");
                                String entrydate = product.getString("entrydate");
                                String entrytime = product.getString("entrytime");
                                String userid = product.getString("userid");
                                stmtas.bindString(1, id);
                                stmtas.bindString(2, candidatename);
                                stmtas.bindString(3, whatsApp);
                                stmtas.bindString(4, alternateNumber);
                                stmtas.bindString(5, email);
                                stmtas.bindString(6, state);
                                stmtas.bindString(7, district);
                                stmtas.bindString(8, tahsil);
                                stmtas.bindString(9, qualification);
                                stmtas.bindString(10, tradebranch);
                                stmtas.bindString(11,instituteName);
                                stmtas.bindString(12, passingyear);
                                stmtas.bindString(13, entrydate);
                                stmtas.bindString(14, entrytime);
                                stmtas.bindString(15, userid);
                                stmtas.execute();
                                // Clearing the bindings lets the same compiled statement be reused
                                // for the next row.
                                stmtas.clearBindings();
                            }
                        }
                        Splash.db.setTransactionSuccessful();
                        Splash.db.endTransaction();
                        stmtas.close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (Splash.db.inTransaction()) Splash.db.endTransaction();
                    success = 2512;
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // A code of 0 leads to the same screen as 1, so login still completes when this sync
            // reports 0. Only 2512 (null response or parse error) or any other value shows the
            // retry toast.
            if (success == 1) {
                // Type was set from the server profile by loginAccess. "U" opens MainActivity and
                // any other value opens Main2Activity.
                if(ConstantsValue.Type.equals("U")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }else{
                    startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }

            } else if (success == 0) {
                if(ConstantsValue.Type.equals("U")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }else{
                    startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }
            } else {
                Utility.showToastred(R.string.pleasetryagain,Login.this);
            }
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class loginAccess extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the result so that a leftover value from an earlier run cannot decide this
            // run's outcome when the response is null.
            success = 2512;
            if (!pd.isShowing()) {
                pd.show();
            }
        }
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            // Mobile and Password come from the statics written by the click handler or kept from
            // earlier, not from the form fields.
            params.add(new BasicNameValuePair("mobile", ConstantsValue.Mobile));
            params.add(new BasicNameValuePair("password", ConstantsValue.Password));
            params.add(new BasicNameValuePair("version", ConstantsValue.versionNo));
            params.add(new BasicNameValuePair("loginstatus", loginstatus));
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.Login_URL, "POST", params);
            if(json!=null) {
                try {
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                    // The three tables UserInfo, state and city are each replaced in their own
                    // transaction. A parse error in a later block (for example "city") rolls back
                    // only that table, and the already committed UserInfo and state rows stay.
                    if (success == 1) {
                        ownerprofile = json.getJSONArray("products");
                        Splash.db.beginTransaction();
                        SQLOperation.DeleteTable("UserInfo");
                        SQLiteStatement stmtas = Splash.db.compileStatement("INSERT INTO UserInfo(id,name,mobile,email,type,address,status,password,logindate,typestatus,qualification,tradebranch) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
                        for (int i = 0; i < ownerprofile.length(); i++) {
                            JSONObject product = ownerprofile.getJSONObject(i);
                            // Every row overwrites the static profile fields, so with several rows
                            // the last one is left in ConstantsValue while all rows are inserted.
                            ConstantsValue.ID = product.getString("id");
                            ConstantsValue.Name = product.getString("name");
                            ConstantsValue.Email = product.getString("email");
                            // The mobile number shown later becomes the server's value, replacing
                            // what the user typed.
                            ConstantsValue.Mobile = product.getString("mobile");
                            ConstantsValue.Type = product.getString("type");
                            ConstantsValue.Address = product.getString("address");
                            ConstantsValue.Status = product.getString("status");
                            ConstantsValue.typestatus = product.getString("typestatus");
                            ConstantsValue.qualification = product.getString("qualification");
                            ConstantsValue.tradebranch = product.getString("tradebranch");
                            stmtas.bindString(1, ConstantsValue.ID);
                            stmtas.bindString(2, ConstantsValue.Name);
                            stmtas.bindString(3, ConstantsValue.Mobile);
                            stmtas.bindString(4, ConstantsValue.Email);
                            stmtas.bindString(5, ConstantsValue.Type);
                            stmtas.bindString(6, ConstantsValue.Address);
                            stmtas.bindString(7, ConstantsValue.Status);
                            // The password column stores the locally entered password, which is
                            // not read from the response. logindate comes from
                            // ConstantsValue.TodayDate.
                            stmtas.bindString(8, ConstantsValue.Password);
                            stmtas.bindString(9, ConstantsValue.TodayDate);
                            stmtas.bindString(10, ConstantsValue.typestatus);
                            stmtas.bindString(11, ConstantsValue.qualification);
                            stmtas.bindString(12, ConstantsValue.tradebranch);
                            stmtas.execute();
                            stmtas.clearBindings();
                        }
                        Splash.db.setTransactionSuccessful();
                        Splash.db.endTransaction();
                        stmtas.close();

                        statepro = json.getJSONArray("state");
                        Splash.db.beginTransaction();
                        SQLOperation.DeleteTable("state");
                        SQLiteStatement stmtas1 = Splash.db.compileStatement("INSERT INTO state(id,state) VALUES (?,?)");
                        for (int i = 0; i < statepro.length(); i++) {
                            JSONObject product = statepro.getJSONObject(i);
                            String id = product.getString("id");
                            // ConstantsValue.state is overwritten per row here and again by the
                            // city loop, so afterwards it holds the state of the last city row (or
                            // of the last state row if the city array is empty).
                            ConstantsValue.state = product.getString("state");
                            stmtas1.bindString(1, id);
                            stmtas1.bindString(2, ConstantsValue.state);
                            stmtas1.execute();
                            stmtas1.clearBindings();
                        }
                        Splash.db.setTransactionSuccessful();
                        Splash.db.endTransaction();
                        stmtas1.close();

                        citypro = json.getJSONArray("city");
                        Splash.db.beginTransaction();
                        SQLOperation.DeleteTable("city");
                        SQLiteStatement stmtas2 = Splash.db.compileStatement("INSERT INTO city(id,city,state) VALUES (?,?,?)");
                        for (int i = 0; i < citypro.length(); i++) {
                            JSONObject product = citypro.getJSONObject(i);
                            String id = product.getString("id");
                            ConstantsValue.city = product.getString("city");
                            ConstantsValue.state = product.getString("state");
                            stmtas2.bindString(1, id);
                            stmtas2.bindString(2, ConstantsValue.city);
                            stmtas2.bindString(3, ConstantsValue.state);
                            stmtas2.execute();
                            stmtas2.clearBindings();
                        }
                        Splash.db.setTransactionSuccessful();
                        Splash.db.endTransaction();
                        stmtas2.close();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (Splash.db.inTransaction()) Splash.db.endTransaction();
                    success = 2512;
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // On 1 the chain continues. A fresh jsonParser is assigned, although SyncRegUserMaster
            // uses its own local parser.
            if (success == 1) {
                jsonParser = new JSONParser();
                new SyncRegUserMaster().execute();
            } else if (success == 0) {
                Utility.showToastred(R.string.invaliduser,Login.this);
            } else {
                Utility.showToastred(R.string.pleasetryagain,Login.this);
            }
        }
    }
}
