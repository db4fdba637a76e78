/*
 * Registers a new company from seven text fields by posting them, with the logged-in user's id and
 * the current date and time, to the registration endpoint. Submit checks the fields in order and
 * checks the network, then runs the background task. That task resets the shared success flag,
 * sets it from the server reply in the background and acts on it on the main thread. Where the
 * user lands after cancel or a successful save depends on ConstantsValue.Type: "U" leads to
 * MainActivity and any other value to Main2Activity.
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
import torraren.apprenticeship.other_screen.MainActivity;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.EndPoints;
import torraren.apprenticeship.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyForm extends AppCompatActivity {
    JSONParser jsonParser = new JSONParser();
    /**
     * 1 means the server accepted the registration and 0 means it refused it; 2512 matches
     * neither, so if no usable reply comes back the generic error toast shows.
     */
    int success=2512;

    // UI elements
    TransparentProgressDialog pd;
    EditText companynameET, companyprofileET, qualificationET, experienceET,
            stipenddalaryET, joblocationET, facilityET;
    Button submitBT,cancelBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_form);
        setTitle(getString(R.string.app_name) + " V " + ConstantsValue.versionNo);
        pd = new TransparentProgressDialog(CompanyForm.this, R.drawable.reload);

        // get UI objects from resource
        companynameET= findViewById(R.id.companyname);
        companyprofileET= findViewById(R.id.companyprofile);
        qualificationET= findViewById(R.id.qualification);
        experienceET= findViewById(R.id.experience);
        joblocationET= findViewById(R.id.joblocation);
        stipenddalaryET= findViewById(R.id.stipenddalary);
        facilityET= findViewById(R.id.facility);
        submitBT= findViewById(R.id.button1);
        cancelBT= findViewById(R.id.button2);

        /*************** Button Click Event ***************/
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Only the first empty field, in the order name, profile, qualification,
                // experience, location, stipend, facility, is reported; the request starts only
                // when all seven hold text.
                if (companynameET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.companyname, CompanyForm.this);
                } else if (companyprofileET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.companyprofile, CompanyForm.this);
                } else if (qualificationET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.qualification, CompanyForm.this);
                } else if (experienceET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.experience, CompanyForm.this);
                } else if (joblocationET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.joblocation, CompanyForm.this);
                } else if (stipenddalaryET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.stipenddalary, CompanyForm.this);
                } else if (facilityET.getText().toString().length() == 0) {
                    Utility.showToastred(R.string.facility, CompanyForm.this);
                } else {
                    if (Utility.isOnline(CompanyForm.this)) {
                        // A new parser is created for each submit before the task runs.
                        jsonParser = new JSONParser(); // initial json parser
                        new CompanyFormregisterAccess().execute();
                    } else {
                        Utility.showToastred(R.string.nonetworkconnection, CompanyForm.this);
                    }
                }
            }
        });

        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Type decides the destination here and after a successful save, so both exits
                // from this form lead to the same screen for a given user type.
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

    @SuppressLint("StaticFieldLeak")
    private class CompanyFormregisterAccess extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The reset stops a 0 or 1 left by an earlier submit from deciding this one's toast.
            success=2512;
            if (!pd.isShowing())
                pd.show();
        }

        @SuppressLint("WrongThread")
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            // The owner id comes from the global ConstantsValue.ID, unlike the update screen,
            // which takes it from the stored row.
            params.add(new BasicNameValuePair("userid", ConstantsValue.ID));
            params.add(new BasicNameValuePair("companyname", companynameET.getText().toString()));
            params.add(new BasicNameValuePair("companyprofile", companyprofileET.getText().toString()));
            params.add(new BasicNameValuePair("qualification", qualificationET.getText().toString()));
            params.add(new BasicNameValuePair("experience", experienceET.getText().toString()));
            params.add(new BasicNameValuePair("joblocation", joblocationET.getText().toString()));
            params.add(new BasicNameValuePair("stipenddalary", stipenddalaryET.getText().toString()));
            // The entry date is taken from the shared ConstantsValue.TodayDate and the time from
            // Utility.getnormaltime, so this pair is the registration's timestamp.
            params.add(new BasicNameValuePair("entrydate", ConstantsValue.TodayDate));
            params.add(new BasicNameValuePair("entrytime", Utility.getnormaltime()));
            params.add(new BasicNameValuePair("facility", facilityET.getText().toString()));
            // getting JSON Object
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.cmpRegistration_url,
                    "POST", params);

            // If the reply is null or lacks an int success value, the flag stays at 2512; the JSON
            // exception is only printed.
            if (json != null) {
                try {
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            if (pd.isShowing())
                pd.dismiss();

            // Only a success of 1 leaves the form; on a refusal or an error the entered text stays
            // so the user can try again.
            if (success == 1) {
                Utility.showToastgreen(R.string.cmpregistrationSuccessfullydone, CompanyForm.this);
                if (ConstantsValue.Type.equals("U")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
            else if(success==0)
            {
                Utility.showToastred(R.string.pleasetryagain, CompanyForm.this);
            }
            else  { // no usable response from the server
                Utility.showToastred(R.string.serviceorinterneterror, CompanyForm.this);
            }
        }

    }
}
