/*
 * Lets an admin register a new account by checking field lengths and connectivity, then running
 * two chained network requests. The first request asks the server whether the email or mobile is
 * already registered. Only if it answers 0 does the second request post the registration. Both
 * tasks share the field success to carry the server's result code from the background thread to
 * onPostExecute. They also share the progress dialog pd, which each task shows before its request
 * and hides afterwards.
 */
package torraren.apprenticeship.admin_screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torraren.apprenticeship.R;
import torraren.apprenticeship.model.JSONParser;
import torraren.apprenticeship.model.TransparentProgressDialog;
import torraren.apprenticeship.other_screen.Login;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.EndPoints;
import torraren.apprenticeship.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationByAdmin extends AppCompatActivity{
    EditText nameET,mobileET,emailET,passwordET;
    Button registrationBT;
    Spinner accountSP;
    /**
     * A new parser is created before each request starts (see the click handler and the validation
     * result), so each task uses its own instance.
     */
    JSONParser jsonParser=new JSONParser();
    TransparentProgressDialog pd;
    /**
     * Holds the one-letter account code that the spinner listener picks and that registration
     * sends as "type".
     */
    String account;
    /**
     * Result code read from the server's JSON. 2512 is neither 0 nor 1, so a request that yields
     * no parsed code falls through to the error branch of onPostExecute.
     */
    int success=2512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_by_admin);

        // The title shows the app name followed by the version from ConstantsValue.
        setTitle(getString(R.string.app_name)+" V "+ ConstantsValue.versionNo);

        //***************Registration information
        nameET=findViewById(R.id.fullname);
        mobileET=findViewById(R.id.mobileno);
        emailET=findViewById(R.id.emailid);
        passwordET=findViewById(R.id.password);
        registrationBT=findViewById(R.id.button);
        accountSP=findViewById(R.id.sp1);

        //********** Agree term and conditon
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString str1 = new SpannableString("By Proceeding , I agree with the ");
        str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str1.length(), 0);
        builder.append(str1);
        SpannableString str2 = new SpannableString("Term and Condition.");
        str2.setSpan(new ForegroundColorSpan(Color.RED), 0, str2.length(), 0);
        builder.append(str2);
        SpannableString str3 = new SpannableString("and ");
        str3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str3.length(), 0);
        builder.append(str3);
        SpannableString str4 = new SpannableString("Privacy Policy ");
        str4.setSpan(new ForegroundColorSpan(Color.RED), 0, str4.length(), 0);
        builder.append(str4);
        SpannableString str5 = new SpannableString("of Brightpath");
        str5.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str5.length(), 0);
        builder.append(str5);

        TextView td=findViewById(R.id.textView5);
        td.setText(builder, TextView.BufferType.SPANNABLE);

        //******* Loader creation function
        pd=new TransparentProgressDialog(RegistrationByAdmin.this,R.drawable.reload);

        //************** Spinner create
        List<String> categories = new ArrayList<>();
        categories.add("User");
        categories.add("Admin");
        categories.add("Company Admin");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(RegistrationByAdmin.this, R.layout.spinner_item, categories);
        // attaching data adapter to spinner
        accountSP.setAdapter(dataAdapter);
        accountSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected row view is cast to TextView, which needs spinner_item to be a
                // plain TextView. For example, choosing "Company Admin" sets account to "C".
                TextView tv=(TextView) view;
                account=tv.getText().toString();
                switch (account){
                    case "User":
                        account="U";
                        break;
                    case "Admin":
                        account="A";
                        break;
                    case "Company Admin":
                        account="C";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //************** Registration Button Clicked
        registrationBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and only the first failure shows a toast. A name needs
                // at least 5 characters, a mobile number 10, an email 10 and a password 6. For
                // example, a 4-letter name is rejected before anything else is checked.
                if (nameET.getText().toString().length()<=4){
                    Utility.showToastred(R.string.entervalidname,RegistrationByAdmin.this);
                }
                else if(mobileET.getText().toString().length()<=9){
                    Utility.showToastred(R.string.entervalidmobileno,RegistrationByAdmin.this);
                }
                else if (emailET.getText().toString().length()<=9){
                    Utility.showToastred(R.string.entervalidemailid,RegistrationByAdmin.this);
                }
                else if (passwordET.getText().toString().length()<=5){
                    Utility.showToastred(R.string.entervalidpasswd,RegistrationByAdmin.this);
                }
                else if (emailET.getText().toString().length()<=9){
                    Utility.showToastred(R.string.entervalidaddress,RegistrationByAdmin.this);
                }
                else {
                    // Only the validation task is started here, and registration follows from its
                    // result.
                    if (!Utility.isOnline(RegistrationByAdmin.this)){
                        Utility.showToastred(R.string.nonetworkconnection,RegistrationByAdmin.this);
                    }
                    else {
                        jsonParser=new JSONParser();
                        new validatenoAccess().execute();
                    }
                }
            }
        });
    }

    //****************** Back button
    @Override
    public void onBackPressed() {
        // The back button opens Main2Activity with a left slide instead of calling super, so this
        // activity is not finished here.
        startActivity(new Intent(getApplicationContext(),Main2Activity.class));
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
    //****************** Web Service based on Asyntask
    //********************** Registration Web Services
    @SuppressLint("StaticFieldLeak")
    private class registerAccess extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The reset is needed because the validation task leaves success at 0. Without it, a
            // failed registration request would show the "not valid user" message instead of the
            // service error.
            success=2512;

            if(!pd.isShowing()){
                pd.show();
            }
        }
        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... args) {
            // Sends the form fields and the chosen account code, with an empty address and status
            // "Y".
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("name", nameET.getText().toString()));
            params.add(new BasicNameValuePair("mobile", mobileET.getText().toString()));
            params.add(new BasicNameValuePair("email", emailET.getText().toString()));
            params.add(new BasicNameValuePair("type", account));
            params.add(new BasicNameValuePair("address", ""));
            params.add(new BasicNameValuePair("password", passwordET.getText().toString()));
            params.add(new BasicNameValuePair("status","Y"));

            // sending the registration details by HTTP request
            @SuppressLint("WrongThread")
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.Registration_URL,"POST", params);
            // A null response leaves success at 2512.
            if (json!=null) {
                // getInt throws JSONException if the key is missing or not an integer. The
                // exception is only printed, so success keeps 2512.
                try {
                    //******* result code
                    success=json.getInt(ConstantsValue.TAG_SUCCESS);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The return value is unused, because the result travels through the success field.
            return null;
        }
        /**
         * Runs on the UI thread after doInBackground and reacts to the code: 1 means registered, 0
         * means the server refused, and anything else is treated as a service or network error.
         */
        protected void onPostExecute(String file_url) {
            // dismiss the loader
            if (pd.isShowing()) {
                pd.dismiss();
            }
            //******* Successfully Registration
            if (success==1){
                // The success toast is shown before moving to Main2Activity, with a right slide.
                Utility.showToastgreen(R.string.registrationSuccessfullydone,RegistrationByAdmin.this);
                startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
            else if(success==0){
                Utility.showToastred(R.string.youarenotvaliduser,RegistrationByAdmin.this);
            }
            else {
                Utility.showToastred(R.string.serviceorinterneterror,RegistrationByAdmin.this);
            }
        }
    }

    //********************Validate number Web Services
    @SuppressLint("StaticFieldLeak")
    private class validatenoAccess extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset so a code left over from an earlier request cannot decide this result.
            success=2512;

            if(!pd.isShowing()){
                pd.show();
            }
        }
        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... args) {
            // Sends the email, mobile and app version so the server can report whether the account
            // already exists.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("email", emailET.getText().toString()));
            params.add(new BasicNameValuePair("mobile", mobileET.getText().toString()));
            params.add(new BasicNameValuePair("version",ConstantsValue.versionNo));

            // checking whether the mobile number is already registered by HTTP request
            @SuppressLint("WrongThread")
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.Validate_mob_URL,"POST", params);
            // As in registration, a missing or unparseable response keeps 2512 and ends in the
            // retry message.
            if (json!=null) {
                try {
                    //******* result code
                    success=json.getInt(ConstantsValue.TAG_SUCCESS);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        protected void onPostExecute(String file_url) {
            // dismiss the loader
            if (pd.isShowing()) {
                pd.dismiss();
            }
            //******* Mobile number already registered
            if (success==1){
                // A code of 1 means the mobile number is already registered, so the user is told
                // and sent to Login instead of registering.
                Utility.showToastred(R.string.mobilenoalready,RegistrationByAdmin.this);
                startActivity(new Intent(getApplicationContext(), Login.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            else if(success==0){
                // A code of 0 chains the registration task. The dialog was just dismissed and is
                // shown again by that task's onPreExecute.
                jsonParser=new JSONParser();
                new registerAccess().execute();
            }
            else {
                // Any other code, including the 2512 default, asks the user to try again, and no
                // registration is sent.
                Utility.showToastred(R.string.pleasetryagain,RegistrationByAdmin.this);
            }
        }
    }
}
