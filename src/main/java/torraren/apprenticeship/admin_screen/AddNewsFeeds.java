/*
 * Sends a news item, made of a subject and a body typed into two fields, to the news-feed endpoint
 * along with the user id and the current date and time. The submit handler checks that both fields
 * hold text and that the device is online, then starts the background task. That task resets the
 * shared success field, fills it from the server's reply off the main thread, and reads it back on
 * the main thread to choose a toast and where to go next. Cancel and back both open Main2Activity
 * with a slide animation.
 */
package torraren.apprenticeship.admin_screen;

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
import torraren.apprenticeship.model.JSONParser;
import torraren.apprenticeship.model.TransparentProgressDialog;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.EndPoints;
import torraren.apprenticeship.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewsFeeds extends AppCompatActivity {
    JSONParser jsonParser = new JSONParser();
    /**
     * Result flag shared by the task's background and main-thread steps: 1 means the server
     * accepted the item, 0 means it refused it, and 2512 matches neither, so leaving it untouched
     * leads to the generic error toast.
     */
    int success=2512;

    // UI elements
    TransparentProgressDialog pd;
    EditText subjectET, matterET;
    Button submitBT,cancelBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_news_feeds);
        setTitle(getString(R.string.app_name) + " V " + ConstantsValue.versionNo);
        // The spinner is shown in onPreExecute and hidden in onPostExecute, so it stays up for the
        // whole request.
        pd = new TransparentProgressDialog(AddNewsFeeds.this, R.drawable.reload);

        // get UI objects from resource
        subjectET= findViewById(R.id.editText1);
        matterET= findViewById(R.id.editText2);

        submitBT= findViewById(R.id.button);
        cancelBT= findViewById(R.id.button1);
        subjectET.requestFocus();
        /*************** Button Click Event ***************/
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The checks run in order, so only the first empty field is reported: an empty
                // subject hides an empty body.
                if (subjectET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.subject, AddNewsFeeds.this);
                } else if (matterET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.enterfeedback, AddNewsFeeds.this);
                } else {
                    if (Utility.isOnline(AddNewsFeeds.this)) {
                        // A new parser is created for each submit, so no request reuses the
                        // previous one's parser.
                        jsonParser = new JSONParser(); // initial json parser
                        new postnewsfeeds().execute();
                    } else {
                        Utility.showToastred(R.string.nonetworkconnection, AddNewsFeeds.this);
                    }
                }
            }
        });

        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Main2Activity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @SuppressLint("StaticFieldLeak")
    private class postnewsfeeds extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The reset keeps an earlier result from deciding this one. For example, after a reply
            // of 0, a second attempt that gets no reply would otherwise show "try again" instead
            // of the service or internet error.
            success=2512;
            if (!pd.isShowing())
                pd.show();
        }

        @SuppressLint("WrongThread")
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid", ConstantsValue.ID));
            params.add(new BasicNameValuePair("subject", subjectET.getText().toString()));
            params.add(new BasicNameValuePair("matter", matterET.getText().toString()));
            params.add(new BasicNameValuePair("datevalstamp", ConstantsValue.TodayDate));
            params.add(new BasicNameValuePair("timevalstamp", Utility.getnormaltime()));
            // getting JSON Object
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.addnewsfeeds_url,
                    "POST", params);

            // A null reply, a missing success key or a value that is not an int all leave success
            // at 2512; only the JSON exception is printed.
            if (json != null) {
                try {
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The return value is not used; onPostExecute reads the success field instead.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            if (pd.isShowing())
                pd.dismiss();

            // Only a success of 1 leaves this screen; on 0 or any other value the user stays here
            // with the typed text kept, so they can resubmit.
            if (success == 1) {
                Utility.showToastgreen(R.string.sendsuccessfully, AddNewsFeeds.this);
                startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            else if(success==0)
            {
                Utility.showToastred(R.string.pleasetryagain, AddNewsFeeds.this);
            }
            else  { // no usable response from the server
                Utility.showToastred(R.string.serviceorinterneterror, AddNewsFeeds.this);
            }
        }

    }
}
