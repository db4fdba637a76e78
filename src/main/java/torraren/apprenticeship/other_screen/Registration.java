/*
 * A registration screen that collects name, mobile, email, password, qualification and trade or
 * branch, checks them locally, and then makes two chained server calls. Spinner listeners keep the
 * shared fields qualification and tradebranch in step with the visible inputs. The submit button
 * runs a chain of checks, and the first one that fails shows a toast and stops. If every check
 * passes and the device is online, validatenoAccess posts email and mobile. Only when that call
 * answers 0 does its onPostExecute start registerAccess with the full form. Both tasks write the
 * shared success field in the background and read it back on the UI thread.
 */
package torraren.apprenticeship.other_screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torraren.apprenticeship.R;
import torraren.apprenticeship.model.JSONParser;
import torraren.apprenticeship.model.TransparentProgressDialog;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.EndPoints;
import torraren.apprenticeship.utils.SpinnerLoadAdapter;
import torraren.apprenticeship.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends AppCompatActivity {
    EditText nameET,mobileET,emailET,passwordET;
    TransparentProgressDialog pd;
    Button registrationBT;
    Spinner qualificationSP,tradebranch1SP,tradebranch2SP,tradebranch3SP;
    EditText otherQualificationET;
    TextInputLayout otherQualificationTI;
    /**
     * Holds the visible text of the current selections, with "" meaning nothing is chosen; the
     * placeholder item is always mapped to "". When "Other Qualification" is picked, tradebranch
     * is replaced by the typed text at submit time.
     */
    String qualification="",tradebranch="";
    JSONParser jsonParser = new JSONParser();
    /**
     * Sentinel status: each task resets it before its request, and any value other than 0 or 1 (no
     * response, or a response without a readable status) falls into the generic error branch.
     */
    int success = 2512;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        setTitle(getString(R.string.app_name)+" V "+ConstantsValue.versionNo);
        nameET=findViewById(R.id.fullname);
        mobileET=findViewById(R.id.mobileno);
        emailET=findViewById(R.id.emailid);
        passwordET=findViewById(R.id.password);
        registrationBT=findViewById(R.id.button);
        otherQualificationET=findViewById(R.id.otherQualification);
        otherQualificationTI=findViewById(R.id.otherQualificationet);
        qualificationSP=findViewById(R.id.qualification);
        tradebranch1SP=findViewById(R.id.tradebranch1);
        tradebranch2SP=findViewById(R.id.tradebranch2);
        tradebranch3SP=findViewById(R.id.tradebranch3);
        // Each dependent input starts hidden, and the qualification listener reveals one of them.
        tradebranch1SP.setVisibility(View.GONE);
        tradebranch2SP.setVisibility(View.GONE);
        tradebranch3SP.setVisibility(View.GONE);
        otherQualificationTI.setVisibility(View.GONE);
        // Builds the consent line from five spans, black for the plain text and red for the two
        // policy names.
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
        SpannableString str5 = new SpannableString("of Apprentix");
        str5.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str5.length(), 0);
        builder.append(str5);
        TextView tv = findViewById(R.id.textView5);
        tv.setText(builder, TextView.BufferType.SPANNABLE);
        pd = new TransparentProgressDialog(this, R.drawable.reload);
        qualificationSP.setAdapter(SpinnerLoadAdapter.Get_Qualification(this));
        tradebranch1SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch1(this));
        tradebranch2SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch2(this));
        tradebranch3SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch3(this));
        qualificationSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the selected row view is a TextView and uses its label as the value.
                qualification= ((TextView) view).getText().toString();
                if (qualification.equals(getString(R.string.select)))
                    qualification="";
                // Each known qualification shows exactly one dependent input. tradebranch is
                // reseeded from the newly shown spinner's current item, so switching from ITI to
                // Diploma replaces the ITI trade with whatever the Diploma spinner shows. On the
                // placeholder or "Other Qualification", tradebranch keeps its old value until
                // submit.
                switch (qualification){
                    case "ITI":
                        tradebranch1SP.setVisibility(View.VISIBLE);
                        tradebranch2SP.setVisibility(View.GONE);
                        tradebranch3SP.setVisibility(View.GONE);
                        otherQualificationTI.setVisibility(View.GONE);
                        tradebranch = tradebranch1SP.getSelectedItem().toString();
                        break;
                    case "Diploma":
                        tradebranch1SP.setVisibility(View.GONE);
                        tradebranch2SP.setVisibility(View.VISIBLE);
                        tradebranch3SP.setVisibility(View.GONE);
                        otherQualificationTI.setVisibility(View.GONE);
                        tradebranch = tradebranch2SP.getSelectedItem().toString();
                        break;
                    case "BE / B.Tech":
                        tradebranch1SP.setVisibility(View.GONE);
                        tradebranch2SP.setVisibility(View.GONE);
                        tradebranch3SP.setVisibility(View.VISIBLE);
                        otherQualificationTI.setVisibility(View.GONE);
                        tradebranch = tradebranch3SP.getSelectedItem().toString();
                        break;
                    case "Other Qualification":
                        tradebranch1SP.setVisibility(View.GONE);
                        tradebranch2SP.setVisibility(View.GONE);
                        tradebranch3SP.setVisibility(View.GONE);
                        otherQualificationTI.setVisibility(View.VISIBLE);
                        break;
                }
                // A newly shown spinner still on its placeholder makes tradebranch empty, so the
                // submit check catches it.
                if (tradebranch.equals(getString(R.string.select))) tradebranch = "";
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // All three branch listeners write the same field, and the last selection made wins. Only
        // the visible spinner can be changed by the user.
        tradebranch1SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tradebranch= ((TextView) view).getText().toString();
                if (tradebranch.equals(getString(R.string.select)))
                    tradebranch="";
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        tradebranch2SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tradebranch= ((TextView) view).getText().toString();
                if (tradebranch.equals(getString(R.string.select)))
                    tradebranch="";
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        tradebranch3SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tradebranch= ((TextView) view).getText().toString();
                if (tradebranch.equals(getString(R.string.select)))
                    tradebranch="";
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        registrationBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length rules: name needs at least 5 characters, mobile at least 10 (so
                // "9876543210" passes and 9 digits fail), email at least 10 and password at least
                // 6.
                if (nameET.getText().toString().length()<=4) {
                    Utility.showToastred(R.string.entervalidname,Registration.this);
                    return;
                } else if (mobileET.getText().toString().length()<=9) {
                    Utility.showToastred(R.string.entervalidmobileno,Registration.this);
                    return;
                } else if(emailET.getText().toString().length()<=9) {
                    Utility.showToastred(R.string.entervalidemailid,Registration.this);
                    return;
                } else if(passwordET.getText().toString().length()<=5) {
                    Utility.showToastred(R.string.entervalidpasswd,Registration.this);
                    return;
                } else if(emailET.getText().toString().length()<=9) {
                    Utility.showToastred(R.string.entervalidaddress,Registration.this);
                    return;
                } else if (qualification.length()==0) {
                    Utility.showToastred(R.string.qualification,Registration.this);
                    return;
                } else if (!qualification.equals("Other Qualification"))
                    if (tradebranch.length()==0){
                        Utility.showToastred(R.string.tradebranch,Registration.this);
                        return;
                    }
                // For "Other Qualification" the typed text is sent in the tradebranch parameter.
                // An empty field blocks submission.
                if (qualification.equals("Other Qualification")){
                    if (otherQualificationET.getText().toString().length() == 0) {
                        Utility.showNormalredtoast("Other Qualification", Registration.this);
                        return;
                    }else
                        tradebranch=otherQualificationET.getText().toString();
                }
                // Offline devices get a toast and no request. Otherwise a fresh parser is created
                // for the chain.
                if(!Utility.isOnline(Registration.this))
                    Utility.showToastred(R.string.nonetworkconnection,Registration.this);
                else{
                    jsonParser = new JSONParser();
                    // Only the duplicate check starts here. Registration itself is started from
                    // that task's onPostExecute.
                    new validatenoAccess().execute();
                }
            }
        });
    }


    /**
     * Posts the complete form to the registration endpoint and maps the returned status to a toast
     * and, on success, to the Login screen.
     */
    @SuppressLint("StaticFieldLeak")
    private class registerAccess extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The reset matters here because the preceding duplicate check left success at 0.
            // Without it, a failed registration request would be reported as "not a valid user"
            // instead of a service error.
            success=2512;
            if (!pd.isShowing())
                pd.show();
        }
        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("name", nameET.getText().toString()));
            params.add(new BasicNameValuePair("mobile", mobileET.getText().toString()));
            params.add(new BasicNameValuePair("email", emailET.getText().toString()));
            // Fixed values go with every registration: type "U", which Splash treats as the
            // ordinary user route, an empty address and status "Y".
            params.add(new BasicNameValuePair("type", "U"));
            params.add(new BasicNameValuePair("address", ""));
            params.add(new BasicNameValuePair("password",  passwordET.getText().toString()));
            params.add(new BasicNameValuePair("status", "Y"));
            params.add(new BasicNameValuePair("qualification", qualification));
            params.add(new BasicNameValuePair("tradebranch", tradebranch));
            // A null result or a missing status key leaves success at 2512.
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.Registration_URL, "POST", params);
            if (json != null) {
                try {
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            if (pd.isShowing())
                pd.dismiss();
            // 1 shows a green toast and opens Login, 0 shows the not-valid-user message, and any
            // other value shows the service or internet error.
            if (success == 1) {
                Utility.showToastgreen(R.string.registrationSuccessfullydone, Registration.this);
                Registration.this.startActivity(new Intent(getApplicationContext(), Login.class));
                Registration.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }else if (success == 0){
                Utility.showToastred(R.string.youarenotvaliduser, Registration.this);
            }else{
                Utility.showToastred(R.string.serviceorinterneterror, Registration.this);
            }
        }
    }

    /**
     * Back navigates to Login with the reverse slide instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Login.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Asks the server whether the email or mobile is already registered, sending the app version
     * along.
     */
    @SuppressLint("StaticFieldLeak")
    private class validatenoAccess extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            success=2512;
            if (!pd.isShowing())
                pd.show();
        }
        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("email", emailET.getText().toString()));
            params.add(new BasicNameValuePair("mobile", mobileET.getText().toString()));
            params.add(new BasicNameValuePair("version", ConstantsValue.versionNo));
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.Validate_mob_URL, "POST", params);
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
            if (pd.isShowing())
                pd.dismiss();
            // 1 means an account already exists, so the user is sent to Login. 0 means the details
            // are free and registration proceeds. Anything else asks the user to retry.
            if(success==1){
                Utility.showToastred(R.string.mobilenoalready,Registration.this);
                startActivity(new Intent(getApplicationContext(), Login.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }else if (success==0){
                // A new parser is created before the chained request, as it is before the first
                // one.
                jsonParser = new JSONParser();
                new registerAccess().execute();
            }else {
                Utility.showToastred(R.string.pleasetryagain,Registration.this);
            }
        }
    }
}
