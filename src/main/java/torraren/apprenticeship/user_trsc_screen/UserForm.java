/*
 * Collects a candidate's registration details on one Android screen and posts them to the
 * registration endpoint. onCreate binds the views, hides the trade-branch spinners, the
 * other-qualification box and the ITI section, shows today's date as the date of birth, and fills
 * the spinners from SpinnerLoadAdapter. Each spinner listener copies its chosen text into a shared
 * String field, turning the "select" placeholder into an empty string. The submit handler checks
 * those fields and the text boxes in a fixed order, then starts registerAccess, whose background
 * step stores the reply's code in the shared success field for onPostExecute to act on. Cancel,
 * back and a successful post all go to MainActivity or Main2Activity, chosen by
 * ConstantsValue.Type.
 */
package torraren.apprenticeship.user_trsc_screen;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import torraren.apprenticeship.R;
import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.model.JSONParser;
import torraren.apprenticeship.model.TransparentProgressDialog;
import torraren.apprenticeship.other_screen.MainActivity;
import torraren.apprenticeship.other_screen.Splash;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.EndPoints;
import torraren.apprenticeship.utils.SpinnerLoadAdapter;
import torraren.apprenticeship.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserForm extends AppCompatActivity
{
    EditText candidatenameET,whatsAppET,alternateNumberET,emailET,instituteNameET,passingyearET,otherQualificationET;
    TextView dobTV;
    TextInputLayout otherQualificationTI;
    Spinner stateSP,citySP,tradebranch1SP,tradebranch2SP,tradebranch3SP,itiresultstatusSP,qualificationSP;
    LinearLayout itilay;
    /**
     * Current spinner choices, read by the submit checks and sent by registerAccess; an empty
     * string means nothing chosen and fails the matching check.
     */
    String state="",city="",qualification="",tradebranch="",itiresultstatus="";
    Button submitBT,cancelBT;
    TransparentProgressDialog pd;
    JSONParser jsonParser = new JSONParser();
    /**
     * Reply code set by registerAccess: 1 leads to success and 0 to a retry toast. The starting
     * value 2512 is put back in onPreExecute and stays when no reply or no readable code arrives,
     * which onPostExecute reports as a service or internet error.
     */
    int success=2512;
    Calendar calendar;
    /**
     * Today's date from onCreate, used only as the starting date of the picker dialog; picking a
     * date does not change these fields.
     */
    int day, month, year;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_form);
        setTitle(getString(R.string.app_name)+" V "+ ConstantsValue.versionNo);
        pd=new TransparentProgressDialog(UserForm.this, R.drawable.reload);

        candidatenameET=findViewById(R.id.candidatename);
        whatsAppET=findViewById(R.id.whatsApp);
        alternateNumberET=findViewById(R.id.alternateNumber);
        emailET=findViewById(R.id.email);
        instituteNameET=findViewById(R.id.instituteName);
        passingyearET=findViewById(R.id.passingyear);
        otherQualificationET=findViewById(R.id.otherQualification);
        otherQualificationTI=findViewById(R.id.otherQualificationet);
        dobTV=findViewById(R.id.dob);
        itilay=findViewById(R.id.itilay);
        stateSP=findViewById(R.id.state);
        citySP=findViewById(R.id.district);
        qualificationSP=findViewById(R.id.qualification);
        tradebranch1SP=findViewById(R.id.tradebranch1);
        tradebranch2SP=findViewById(R.id.tradebranch2);
        tradebranch3SP=findViewById(R.id.tradebranch3);
        itiresultstatusSP=findViewById(R.id.itiresultstatus);
        submitBT=findViewById(R.id.button1);
        cancelBT=findViewById(R.id.button2);

        // These stay hidden until the qualification listener shows the one section that matches
        // the chosen qualification.
        tradebranch1SP.setVisibility(View.GONE);
        tradebranch2SP.setVisibility(View.GONE);
        tradebranch3SP.setVisibility(View.GONE);
        otherQualificationTI.setVisibility(View.GONE);
        itilay.setVisibility(View.GONE);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, so one is added before display; March comes back as 2
        // and is shown as 3.
        showDate(year, month+1, day);

        stateSP.setAdapter(SpinnerLoadAdapter.Get_State(UserForm.this));
        qualificationSP.setAdapter(SpinnerLoadAdapter.Get_Qualification(UserForm.this));
        tradebranch1SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch1(UserForm.this));
        tradebranch2SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch2(UserForm.this));
        tradebranch3SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch3(UserForm.this));
        itiresultstatusSP.setAdapter(SpinnerLoadAdapter.Get_itiresultstatus(UserForm.this));

        // Choosing a state reloads the city spinner with that state's cities, so the city list
        // always follows the state list.
        stateSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // The spinner's row view is read as a TextView, so the field holds the visible
                // label rather than the position.
                state=((TextView) view).getText().toString();

                if( state.equals(getString(R.string.select)) )
                {
                    state="";
                    try
                    {
                        Thread.sleep(1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // With no state chosen, the city list is loaded for the id "0".
                    citySP.setAdapter(SpinnerLoadAdapter.Get_City(UserForm.this, "0"));
                }
                else
                {
                    // The state's id is looked up by name in the local database through a bound
                    // parameter. If no row matches, the city spinner keeps its earlier adapter; if
                    // several match, each one sets the adapter and the last one stays.
                    Cursor cursor = Splash.db.rawQuery("SELECT id FROM state where state=?", new String[]{state});
                    while (cursor.moveToNext()) {
                        String StateID = cursor.getString(0);
                        try
                        {
                            Thread.sleep(1000);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        citySP.setAdapter(SpinnerLoadAdapter.Get_City(UserForm.this, StateID));
                    }
                    cursor.close();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        citySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                city=((TextView) view).getText().toString();

                if( city.equals(getString(R.string.select)) )
                {
                    city="";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Choosing a qualification shows only the inputs that qualification needs and picks up the
        // branch already chosen in the newly shown spinner.
        qualificationSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                qualification=((TextView) view).getText().toString();

                if( qualification.equals(getString(R.string.select)) )
                {
                    qualification="";
                }

                // The cases match the spinner's display text exactly. Any other text, including
                // the emptied placeholder, leaves visibility as it was and leaves tradebranch
                // unchanged.
                switch (qualification)
                {
                    case "ITI":
                        tradebranch1SP.setVisibility(View.VISIBLE);
                        tradebranch2SP.setVisibility(View.GONE);
                        tradebranch3SP.setVisibility(View.GONE);
                        otherQualificationTI.setVisibility(View.GONE);
                        itilay.setVisibility(View.VISIBLE);
                        // The branch is read straight from the spinner because its own listener
                        // fires only when its selection changes; switching from Diploma back to
                        // ITI with an ITI trade already selected still picks up that trade.
                        tradebranch = tradebranch1SP.getSelectedItem().toString();
                        break;
                    case "Diploma":
                        tradebranch1SP.setVisibility(View.GONE);
                        tradebranch2SP.setVisibility(View.VISIBLE);
                        tradebranch3SP.setVisibility(View.GONE);
                        otherQualificationTI.setVisibility(View.GONE);
                        itilay.setVisibility(View.GONE);
                        tradebranch = tradebranch2SP.getSelectedItem().toString();
                        break;
                    case "BE / B.Tech":
                        tradebranch1SP.setVisibility(View.GONE);
                        tradebranch2SP.setVisibility(View.GONE);
                        tradebranch3SP.setVisibility(View.VISIBLE);
                        otherQualificationTI.setVisibility(View.GONE);
                        itilay.setVisibility(View.GONE);
                        tradebranch = tradebranch3SP.getSelectedItem().toString();
                        break;
                    // tradebranch is left as it was here; the submit handler replaces it with the
                    // free-text qualification before sending.
                    case "Other Qualification":
                        tradebranch1SP.setVisibility(View.GONE);
                        tradebranch2SP.setVisibility(View.GONE);
                        tradebranch3SP.setVisibility(View.GONE);
                        otherQualificationTI.setVisibility(View.VISIBLE);
                        itilay.setVisibility(View.GONE);
                        break;
                }
                // Guards the value read from a newly shown spinner that still sits on its
                // placeholder.
                if (tradebranch.equals(getString(R.string.select))) tradebranch = "";
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // All three branch spinners write the same tradebranch field, so the one that fired last
        // decides what is sent.
        tradebranch1SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                tradebranch=((TextView) view).getText().toString();

                if( tradebranch.equals(getString(R.string.select)) )
                {
                    tradebranch="";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        tradebranch2SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                tradebranch=((TextView) view).getText().toString();

                if( tradebranch.equals(getString(R.string.select)) )
                {
                    tradebranch="";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        tradebranch3SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                tradebranch=((TextView) view).getText().toString();

                if( tradebranch.equals(getString(R.string.select)) )
                {
                    tradebranch="";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Only the ITI path of the submit handler requires this value, but it is sent as itipass
        // in every request.
        itiresultstatusSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                itiresultstatus=((TextView) view).getText().toString();

                if( itiresultstatus.equals(getString(R.string.select)) )
                {
                    itiresultstatus="";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Checks run in order and stop at the first failure with a red toast, so at most one
        // message appears per tap.
        submitBT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Length limits use <=, so the minimums are one more than the number shown: name 5
                // characters, both phone numbers 10, email 6, institute 5, passing year 4. A
                // WhatsApp entry "98765" has length 5, fails 5 <= 9 and stops here.
                if( candidatenameET.getText().toString().length()<=4 )
                {
                    Utility.showToastred(R.string.candidatename,UserForm.this);
                }
                else if( whatsAppET.getText().toString().length()<=9  )
                {
                    Utility.showToastred(R.string.whatsApp,UserForm.this);
                }
                else if( alternateNumberET.getText().toString().length()<=9  )
                {
                    Utility.showToastred(R.string.alternateNumber,UserForm.this);
                }
                else if( emailET.getText().toString().length()<=5 )
                {
                    Utility.showToastred(R.string.email,UserForm.this);
                }
                else if( state.length()==0 )
                {
                    Utility.showToastred(R.string.state,UserForm.this);
                }
                else if( city.length()==0 )
                {
                    Utility.showToastred(R.string.district,UserForm.this);
                }
                else if( qualification.length()==0 )
                {
                    Utility.showToastred(R.string.qualification,UserForm.this);
                }
                else if( (!qualification.equals("Other Qualification")) && (tradebranch.length()==0) )
                {
                    Utility.showToastred(R.string.tradebranch,UserForm.this);
                }
                else if( instituteNameET.getText().toString().length()<=4 )
                {
                    Utility.showToastred(R.string.instituteName,UserForm.this);
                }
                else if( passingyearET.getText().toString().length()<=3 )
                {
                    Utility.showToastred(R.string.passingyear,UserForm.this);
                }
                else if( qualification.equals("Other Qualification") )
                {
                    if( otherQualificationET.getText().toString().length()==0 )
                    {
                        Utility.showNormalredtoast("Other Qualification",UserForm.this);
                    }
                    else
                    {
                        // the free-text qualification is sent as the trade/branch
                        tradebranch = otherQualificationET.getText().toString();
                        if( !Utility.isOnline(UserForm.this) )
                        {
                            Utility.showToastred(R.string.nonetworkconnection,UserForm.this);
                        }
                        else
                        {
                            // A new parser is made for each submission before the task starts.
                            jsonParser = new JSONParser();
                            new registerAccess().execute();
                        }
                    }
                }
                else if( qualification.equals("ITI") )
                {
                    if( itiresultstatus.length()==0 )
                    {
                        Utility.showNormalredtoast(getString(R.string.itistatus), UserForm.this);
                    }
                    else
                    {
                        if( !Utility.isOnline(UserForm.this) )
                        {
                            Utility.showToastred(R.string.nonetworkconnection,UserForm.this);
                        }
                        else
                        {
                            jsonParser = new JSONParser();
                            new registerAccess().execute();
                        }
                    }
                }
                else
                {
                    if( !Utility.isOnline(UserForm.this) )
                    {
                        Utility.showToastred(R.string.nonetworkconnection,UserForm.this);
                    }
                    else
                    {
                        jsonParser = new JSONParser();
                        new registerAccess().execute();
                    }
                }
            }
        });

        cancelBT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Type "U" returns to MainActivity and any other value to Main2Activity; the same
                // rule is used by back and by a successful post.
                if( ConstantsValue.Type.equals("U") )
                {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                else
                {
                    startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });

        dobTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The id 999 is the one onCreateDialog answers with the date picker; any other id
                // gets no dialog.
                showDialog(999);
            }
        });


    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * The picker reports months from zero, so one is added before showDate formats them.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    showDate(arg1, arg2+1, arg3);
                }
            };

    /**
     * Builds "d-M-yyyy" text without leading zeros, parses it with dd-MM-yyyy, which also accepts
     * single digits, and reformats it with a month name. Day 5 and month 3 become "5-3-<year>" and
     * then "05-Mar-<year>". The month name follows the device's default locale, and the final text
     * is what doInBackground sends as dob.
     */
    private void showDate(int year, int month, int day) {
        dobTV.setText(new StringBuilder().append(day).append("-")
                .append(month).append("-").append(year));

        String strCurrentDate = dobTV.getText().toString();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date newDate = null;
        try
        {
            newDate = format.parse(strCurrentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        format = new SimpleDateFormat("dd-MMM-yyyy");
        String date = format.format(newDate);
        dobTV.setText(date);
    }


    /**
     * super is not called, so back starts the home screen for the current user type instead of
     * just closing this one.
     */
    @Override
    public void onBackPressed()
    {
        if( ConstantsValue.Type.equals("U") )
        {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else
        {
            startActivity(new Intent(getApplicationContext(), Main2Activity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }


    /**
     * Posts the form and leaves the outcome in the success field; the String result is not used.
     */
    @SuppressLint("StaticFieldLeak")
    private class registerAccess extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Clears any code left by an earlier submission so that a failed request cannot show
            // the earlier result.
            success = 2512;
            if (!pd.isShowing())
            {
                pd.show();
            }
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... args)
        {
            // The keys are the field names the registration endpoint receives; the values come
            // from the text boxes, the spinner fields and ConstantsValue.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid", ConstantsValue.ID));
            params.add(new BasicNameValuePair("candidatename", candidatenameET.getText().toString()));
            params.add(new BasicNameValuePair("whatsApp", whatsAppET.getText().toString()));
            params.add(new BasicNameValuePair("alternateNumber", alternateNumberET.getText().toString()));
            params.add(new BasicNameValuePair("email", emailET.getText().toString()));
            params.add(new BasicNameValuePair("state", state));
            params.add(new BasicNameValuePair("district", city));
            // tahsil, itiappear, resultawaited and fail are always sent empty from this screen.
            params.add(new BasicNameValuePair("tahsil", ""));
            params.add(new BasicNameValuePair("qualification", qualification));
            params.add(new BasicNameValuePair("tradebranch", tradebranch));
            params.add(new BasicNameValuePair("instituteName", instituteNameET.getText().toString()));
            params.add(new BasicNameValuePair("passingyear", passingyearET.getText().toString()));
            // Entry date comes from ConstantsValue.TodayDate and entry time from
            // Utility.getnormaltime.
            params.add(new BasicNameValuePair("entrydate", ConstantsValue.TodayDate));
            params.add(new BasicNameValuePair("entrytime", Utility.getnormaltime()));
            params.add(new BasicNameValuePair("itipass", itiresultstatus));
            params.add(new BasicNameValuePair("itiappear", ""));
            params.add(new BasicNameValuePair("resultawaited", ""));
            params.add(new BasicNameValuePair("fail", ""));
            params.add(new BasicNameValuePair("dob", dobTV.getText().toString()));

            // A null reply skips parsing, so success keeps 2512 and onPostExecute shows the
            // service or internet error.
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.userRegistration_url, "POST", params);
            if (json != null)
            {
                try {
                    // A reply without the success key throws JSONException, which is printed, and
                    // success keeps 2512.
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url)
        {
            // The spinner is dismissed before the outcome is shown, whatever the result.
            if (pd.isShowing())
            {
                pd.dismiss();
            }

            // Only a code of exactly 1 navigates away; 0 keeps the form filled in for another try,
            // and any other value shows the error toast.
            if (success == 1)
            {
                Utility.showToastgreen(R.string.registrationSuccessfullydone,UserForm.this);
                if( ConstantsValue.Type.equals("U") )
                {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                else
                {
                    startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
            else if (success == 0)
            {
                Utility.showToastred(R.string.pleasetryagain,UserForm.this);
            }
            else
            {
                Utility.showToastred(R.string.serviceorinterneterror,UserForm.this);
            }
        }
    }
}
