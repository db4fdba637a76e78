/*
 * Collects a feedback message and posts it to a web service. onCreate fills in name and mobile
 * from ConstantsValue and wires up submit and cancel. Submit checks that all four fields are
 * non-empty and that the device is online, then runs the postfeedback task. The task shows a
 * progress dialog and sends the form together with the user id, date and time as POST pairs. It
 * stores the reply's success code in the shared success field, and onPostExecute reads that field
 * to pick a toast and, on success, to open the home screen that matches the user type.
 */
package torraren.apprenticeship.other_screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import torraren.apprenticeship.R;
import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.model.JSONParser;
import torraren.apprenticeship.model.TransparentProgressDialog;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.EndPoints;
import torraren.apprenticeship.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBack extends AppCompatActivity {
    Button submitBT, cancelBT;
    EditText nameET, mobileET, subjectET, matterET;
    TransparentProgressDialog pd;
    /**
     * Replaced with a new instance before each submission, so every request uses its own parser.
     */
    JSONParser jsonParser = new JSONParser();
    // 2512 means no answer was read from the service
    int success = 2512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back);
        setTitle(getString(R.string.app_name)+" V "+ ConstantsValue.versionNo);
        // One dialog is created per activity and reused for every submission. The isShowing checks
        // around it keep show and dismiss from being called twice.
        pd = new TransparentProgressDialog(FeedBack.this, R.drawable.reload);
        nameET = findViewById(R.id.editText0);
        mobileET = findViewById(R.id.editText01);
        subjectET = findViewById(R.id.editText1);
        matterET = findViewById(R.id.editText2);
        submitBT = findViewById(R.id.button);
        cancelBT = findViewById(R.id.button1);
        nameET.setText(ConstantsValue.Name);
        mobileET.setText(ConstantsValue.Mobile);
        // Focus goes to subject because name and mobile usually arrive already filled in.
        subjectET.requestFocus();
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in field order, and only the first empty field gets a toast. For
                // example, with the name filled and the mobile empty, the mobile toast appears and
                // subject is not checked. Only a length of zero counts as empty, so text made only
                // of spaces passes.
                if (nameET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.name, FeedBack.this);
                } else if (mobileET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.mobile, FeedBack.this);
                } else if (subjectET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.subject, FeedBack.this);
                } else if (matterET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.enterfeedback, FeedBack.this);
                } else {
                    // When the device is offline, only the toast appears and no task or request is
                    // started.
                    if (Utility.isOnline(FeedBack.this)) {
                        jsonParser = new JSONParser();
                        new postfeedback().execute();
                    } else {
                        Utility.showToastred(R.string.nonetworkconnection, FeedBack.this);
                    }
                }
            }
        });
        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel uses the same type-based routing as the back button. Whatever was typed
                // is left behind without being sent.
                if (ConstantsValue.Type.equals("U")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (ConstantsValue.Type.equals("U")) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            startActivity(new Intent(getApplicationContext(), Main2Activity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * The task is an inner class, so it reads the activity's views, pd, jsonParser and success
     * directly. The annotation silences the lint warning this raises.
     */
    @SuppressLint("StaticFieldLeak")
    private class postfeedback extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // success is reset before every run. Otherwise a code of 1 from an earlier send would
            // make a request with no answer look like a success.
            success = 2512;
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... args) {
            // The seven keys, userid, name, mobile, subject, matter, dateval and timeval, are sent
            // as POST form fields. The date comes from ConstantsValue, while the time is taken
            // when the task runs.
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("userid",ConstantsValue.ID));
            pairs.add(new BasicNameValuePair("name", nameET.getText().toString()));
            pairs.add(new BasicNameValuePair("mobile", mobileET.getText().toString()));
            pairs.add(new BasicNameValuePair("subject", subjectET.getText().toString()));
            pairs.add(new BasicNameValuePair("matter", matterET.getText().toString()));
            pairs.add(new BasicNameValuePair("dateval", ConstantsValue.TodayDate));
            pairs.add(new BasicNameValuePair("timeval", Utility.getnormaltime()));

            // When the parser returns null, the block below is skipped and success stays 2512,
            // which leads to the generic error toast.
            JSONObject object = jsonParser.makeHttpRequest(EndPoints.postfeedback_url, "POST", pairs);
            if (object != null) {
                try {
                    // If the reply lacks TAG_SUCCESS or the value cannot be read as an int, the
                    // exception is caught and success keeps 2512.
                    success = object.getInt(ConstantsValue.TAG_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The return value goes unused. The outcome reaches onPostExecute only through the
            // success field.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The dialog is dismissed before any branch runs, so it is gone whatever the result.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // There are three outcomes. A code of 1 shows a success toast and leaves the screen. A
            // code of 0 asks the user to try again and keeps the form. Anything else, such as 2512
            // or an unexpected code like 2, shows the service or internet error toast.
            if (success == 1) {
                Utility.showToastgreen(R.string.sendsuccessfully, FeedBack.this);
                // The same ConstantsValue.Type test as in the back handling, so U returns to
                // MainActivity and any other type goes to Main2Activity.
                if (ConstantsValue.Type.equals("U")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }else if (success == 0) {
                Utility.showToastred(R.string.pleasetryagain, FeedBack.this);
            }else {
                Utility.showToastred(R.string.serviceorinterneterror, FeedBack.this);
            }
        }
    }
}
