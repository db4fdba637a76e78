/*
 * Edits one stored user registration. onCreate reads the row whose id is
 * ConstantsValue.select_user_ID from the local UserRegistrationInfo table and fills the form with
 * it. It then attaches spinner listeners: the state spinner rebuilds the city list, and the
 * qualification spinner picks which branch widget is shown. The string fields state, city,
 * qualification, tradebranch and itiresultstatus are shared. The stored row and the listeners
 * write them, and the submit check and the background request read them. A valid submit runs
 * registerAccess, which posts the form to the update endpoint and then routes the user by the
 * numeric success flag it stores.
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
import android.widget.ArrayAdapter;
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

public class UserFormDetail extends AppCompatActivity {


    /**
     * The text of these inputs is read twice: once by the submit checks and again inside
     * doInBackground when the request parameters are built.
     */
    EditText candidatenameET, whatsAppET, alternateNumberET, emailET, instituteNameET, passingyearET, otherQualificationET;
    TextView dobTV;
    Spinner stateSP, citySP, qualificationSP, tradebranch1SP, tradebranch2SP, tradebranch3SP, itiresultstatusSP;
    Button submitBT, cancelBT;
    LinearLayout itilay;
    TextInputLayout otherQualificationTI;
    TransparentProgressDialog pd;
    /**
     * state, city and itiresultstatus start empty, so the submit checks fail until the stored row
     * or a spinner gives them a value. userid is set only from the stored row and stays null if
     * the query finds no row.
     */
    String state = "", city = "", userid, itiresultstatus = "";
    /**
     * tradebranch holds the text of the visible branch spinner. For "Other Qualification" it holds
     * the free text, which the submit handler copies in just before the request starts.
     */
    String qualification = "", tradebranch = "";
    /**
     * year, month and day hold today's date, with month 0-based as Calendar returns it. They seed
     * the date picker, and onDateSet never writes the picked date back into them.
     */
    Calendar calendar;
    int year, month, day;

    /**
     * 2512 is neither 1 nor 0. If the request returns no JSON, or the success key cannot be read,
     * onPostExecute falls through to the service-or-internet error toast. onPreExecute sets this
     * value again before each request.
     */
    int success = 2512;
    JSONParser jsonParser = new JSONParser();
    /**
     * entrydate and entrytime come from the stored row and are sent back unchanged in the update.
     */
    String entrydate, entrytime;

    /**
     * The order of steps matters. Views are bound, every adapter is attached, and only then is the
     * stored row applied, because each getPosition lookup runs against an adapter. The listeners
     * are attached last, so filling the form does not go through them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_form);
        setTitle(getString(R.string.app_name) + " V " + ConstantsValue.versionNo);

        pd = new TransparentProgressDialog(this, R.drawable.reload);
        candidatenameET = findViewById(R.id.candidatename);
        whatsAppET = findViewById(R.id.whatsApp);
        alternateNumberET = findViewById(R.id.alternateNumber);
        emailET = findViewById(R.id.email);

        instituteNameET = findViewById(R.id.instituteName);
        passingyearET = findViewById(R.id.passingyear);
        otherQualificationET = findViewById(R.id.otherQualification);
        otherQualificationTI = findViewById(R.id.otherQualificationet);
        itiresultstatusSP = findViewById(R.id.itiresultstatus);
        dobTV = findViewById(R.id.dob);

        itilay = findViewById(R.id.itilay);

        stateSP = findViewById(R.id.state);
        citySP = findViewById(R.id.district);
        qualificationSP = findViewById(R.id.qualification);
        tradebranch1SP = findViewById(R.id.tradebranch1);
        tradebranch2SP = findViewById(R.id.tradebranch2);
        tradebranch3SP = findViewById(R.id.tradebranch3);
        submitBT = findViewById(R.id.button1);
        cancelBT = findViewById(R.id.button2);
        // All qualification-dependent widgets start hidden. The qualification later decides which
        // single one is shown.
        tradebranch1SP.setVisibility(View.GONE);
        tradebranch2SP.setVisibility(View.GONE);
        tradebranch3SP.setVisibility(View.GONE);
        otherQualificationTI.setVisibility(View.GONE);
        itilay.setVisibility(View.GONE);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so 1 is added before showDate parses it. For example, January
        // arrives as 0 and is shown as month 1. A stored date of birth replaces this text further
        // down if a row is found.
        showDate(year, month + 1, day);
        // citySP gets no adapter here. Its list is built only when the state listener runs with a
        // chosen state.
        stateSP.setAdapter(SpinnerLoadAdapter.Get_State(this));
        qualificationSP.setAdapter(SpinnerLoadAdapter.Get_Qualification(this));
        tradebranch1SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch1(this));
        tradebranch2SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch2(this));
        tradebranch3SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch3(this));
        itiresultstatusSP.setAdapter(SpinnerLoadAdapter.Get_itiresultstatus(this));

        // Pre-fill the form with the stored registration of the selected user
        Cursor c = Splash.db.rawQuery("SELECT * FROM UserRegistrationInfo WHERE id=?",
                new String[]{ConstantsValue.select_user_ID});
        // If no row matches, every field keeps its default. If several rows match, each one
        // overwrites the form and the last one wins.
        while (c.moveToNext()) {
            // Values are read by fixed column position. Columns 7, 16, 17 and 18 are not used by
            // this screen.
            String candidateName = c.getString(1);
            String whatsApp = c.getString(2);
            String alternateNumber = c.getString(3);
            String email = c.getString(4);
            String storedState = c.getString(5);
            String storedCity = c.getString(6);

            String storedQualification = c.getString(8);
            String storedTradebranch = c.getString(9);
            String instituteName = c.getString(10);
            String passingyear = c.getString(11);
            entrydate = c.getString(12);
            entrytime = c.getString(13);
            userid = c.getString(14);

            String itiResult = c.getString(15);
            String dobDate= c.getString(19);

            // The spinners report their selections through the listeners after those are attached.
            // At that point the state listener builds the city list and selects the stored city,
            // using the city field assigned below.
            stateSP.setSelection(((ArrayAdapter) stateSP.getAdapter()).getPosition(storedState));
            // citySP has no adapter yet, so this lookup can throw. The catch lets loading go on,
            // and the city is selected later through the city field.
            try {
                citySP.setSelection(((ArrayAdapter) citySP.getAdapter()).getPosition(storedCity));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                itiresultstatusSP.setSelection(((ArrayAdapter) itiresultstatusSP.getAdapter()).getPosition(itiResult));
            } catch (Exception e) {
                e.printStackTrace();
            }


            qualificationSP.setSelection(((ArrayAdapter) qualificationSP.getAdapter()).getPosition(storedQualification));
            // The stored values are copied into the shared fields, so a submit without touching
            // any spinner still passes the checks with the stored data.
            state = storedState;
            city = storedCity;
            qualification = storedQualification;
            tradebranch = storedTradebranch;
            itiresultstatus =itiResult;
            // This mirrors the qualification listener so exactly one branch widget is shown. For
            // "Other Qualification" the stored branch text is free text and goes into the text
            // field, not a spinner. A qualification outside these four cases leaves every branch
            // widget hidden.
            switch (qualification) {
                case "ITI":
                    tradebranch1SP.setVisibility(View.VISIBLE);
                    tradebranch2SP.setVisibility(View.GONE);
                    tradebranch3SP.setVisibility(View.GONE);
                    otherQualificationTI.setVisibility(View.GONE);
                    itilay.setVisibility(View.VISIBLE);
                    // Only the spinner that belongs to the qualification gets the stored branch
                    // selected. The qualification listener later reads tradebranch from this same
                    // spinner.
                    tradebranch1SP.setSelection(((ArrayAdapter) tradebranch1SP.getAdapter()).getPosition(tradebranch));
                    break;
                case "Diploma":
                    tradebranch1SP.setVisibility(View.GONE);
                    tradebranch2SP.setVisibility(View.VISIBLE);
                    tradebranch3SP.setVisibility(View.GONE);
                    otherQualificationTI.setVisibility(View.GONE);
                    itilay.setVisibility(View.GONE);
                    tradebranch2SP.setSelection(((ArrayAdapter) tradebranch2SP.getAdapter()).getPosition(tradebranch));
                    break;
                case "BE / B.Tech":
                    tradebranch1SP.setVisibility(View.GONE);
                    tradebranch2SP.setVisibility(View.GONE);
                    tradebranch3SP.setVisibility(View.VISIBLE);
                    otherQualificationTI.setVisibility(View.GONE);
                    itilay.setVisibility(View.GONE);
                    tradebranch3SP.setSelection(((ArrayAdapter) tradebranch3SP.getAdapter()).getPosition(tradebranch));
                    break;
                case "Other Qualification":
                    tradebranch1SP.setVisibility(View.GONE);
                    tradebranch2SP.setVisibility(View.GONE);
                    tradebranch3SP.setVisibility(View.GONE);
                    otherQualificationTI.setVisibility(View.VISIBLE);
                    otherQualificationET.setText(tradebranch);
                    itilay.setVisibility(View.GONE);
                    break;
            }


            candidatenameET.setText(candidateName);
            whatsAppET.setText(whatsApp);
            alternateNumberET.setText(alternateNumber);
            emailET.setText(email);
            instituteNameET.setText(instituteName);
            passingyearET.setText(passingyear);
            dobTV.setText(dobDate);
        }
        c.close();


        // The chosen state name is taken from the TextView of the selected item view. The cast
        // assumes the adapter's item views are TextViews.
        stateSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                state = ((TextView) view).getText().toString();
                // The placeholder entry clears state and loads the city list for state id "0".
                if (state.equals(getString(R.string.select))) {
                    state = "";
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    citySP.setAdapter(SpinnerLoadAdapter.Get_City(UserFormDetail.this, "0"));
                } else {
                    String stateId = "";
                    // The state id is found by name. If no row matches, the city adapter is left
                    // unchanged.
                    Cursor c = Splash.db.rawQuery("SELECT id FROM state where state=?", new String[]{state});
                    while (c.moveToNext()) {
                        stateId = c.getString(0);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        citySP.setAdapter(SpinnerLoadAdapter.Get_City(UserFormDetail.this, stateId));
                        // If the held city is missing from the new list, getPosition returns -1
                        // and Math.max turns it into 0. For example, after a switch to a state
                        // without the old city, the first entry is selected, and the city listener
                        // then overwrites the city field from it.
                        citySP.setSelection(Math.max(0, ((ArrayAdapter) citySP.getAdapter()).getPosition(city)));

                    }
                    c.close();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        citySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder text maps to an empty city, and the submit checks reject an
                // empty city.
                city = ((TextView) view).getText().toString();
                if (city.equals(getString(R.string.select))) city = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        qualificationSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each case shows its widget and sets tradebranch from whatever the newly visible
                // spinner has selected. So switching qualification takes that spinner's current
                // choice, not the branch of the previous qualification. "Other Qualification"
                // leaves tradebranch as it was, and submit replaces it with the typed text.
                qualification = ((TextView) view).getText().toString();
                if (qualification.equals(getString(R.string.select))) qualification = "";
                switch (qualification) {
                    case "ITI":
                        tradebranch1SP.setVisibility(View.VISIBLE);
                        tradebranch2SP.setVisibility(View.GONE);
                        tradebranch3SP.setVisibility(View.GONE);
                        otherQualificationTI.setVisibility(View.GONE);
                        itilay.setVisibility(View.VISIBLE);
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
                    case "Other Qualification":
                        tradebranch1SP.setVisibility(View.GONE);
                        tradebranch2SP.setVisibility(View.GONE);
                        tradebranch3SP.setVisibility(View.GONE);
                        otherQualificationTI.setVisibility(View.VISIBLE);
                        itilay.setVisibility(View.GONE);
                        break;
                }
                // This runs after the switch, so a placeholder picked up from a branch spinner
                // also becomes an empty string.
                if (tradebranch.equals(getString(R.string.select))) tradebranch = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The three branch listeners all write the one tradebranch field. Whichever fires last
        // wins, and a qualification change syncs the field again from the visible spinner.
        tradebranch1SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                tradebranch = ((TextView) view).getText().toString();
                if (tradebranch.equals(getString(R.string.select))) tradebranch = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        tradebranch2SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                tradebranch = ((TextView) view).getText().toString();
                if (tradebranch.equals(getString(R.string.select))) tradebranch = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        tradebranch3SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                tradebranch = ((TextView) view).getText().toString();
                if (tradebranch.equals(getString(R.string.select))) tradebranch = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        itiresultstatusSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The value is only checked at submit when the qualification is "ITI". It is still
                // sent as itipass for every qualification.
                itiresultstatus = ((TextView) view).getText().toString();
                if (itiresultstatus.equals(getString(R.string.select))) itiresultstatus = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, and the first failure shows its toast and stops. The
                // minimum lengths are 5 for the name, 10 for each phone number, 6 for the email, 5
                // for the institute and 4 for the passing year. For example, "2019" passes and
                // "19" fails. The date of birth is not checked.
                if (candidatenameET.getText().toString().length() <= 4) {
                    Utility.showToastred(R.string.candidatename, UserFormDetail.this);
                } else if (whatsAppET.getText().toString().length() <= 9) {
                    Utility.showToastred(R.string.whatsApp, UserFormDetail.this);
                } else if (alternateNumberET.getText().toString().length() <= 9) {
                    Utility.showToastred(R.string.alternateNumber, UserFormDetail.this);
                } else if (emailET.getText().toString().length() <= 5) {
                    Utility.showToastred(R.string.email, UserFormDetail.this);
                } else if (state.length() == 0) {
                    Utility.showToastred(R.string.state, UserFormDetail.this);
                } else if (city.length() == 0) {
                    Utility.showToastred(R.string.district, UserFormDetail.this);
                } else if (qualification.length() == 0) {
                    Utility.showToastred(R.string.qualification, UserFormDetail.this);
                } else if (!qualification.equals("Other Qualification") && tradebranch.length() == 0) {
                    Utility.showToastred(R.string.tradebranch, UserFormDetail.this);
                } else if (instituteNameET.getText().toString().length() <= 4) {
                    Utility.showToastred(R.string.instituteName, UserFormDetail.this);
                } else if (passingyearET.getText().toString().length() <= 3) {
                    Utility.showToastred(R.string.passingyear, UserFormDetail.this);
                } else {
                    // The typed qualification text must be copied into tradebranch before the task
                    // starts, because doInBackground reads tradebranch and not the text field.
                    if (qualification.equals("Other Qualification")) {
                        if (otherQualificationET.getText().toString().length() == 0) {
                            Utility.showNormalredtoast("Other Qualification", UserFormDetail.this);
                            return;
                        } else
                            tradebranch = otherQualificationET.getText().toString();
                    }
                    // An ITI qualification also needs a result status. The return keeps the task
                    // from starting without one.
                    if(qualification.equals("ITI")){
                        if(itiresultstatus.length() == 0){
                            Utility.showNormalredtoast(getString(R.string.itistatus), UserFormDetail.this);
                            return;
                        }
                    }
                    if (!Utility.isOnline(UserFormDetail.this)) {
                        Utility.showToastred(R.string.nonetworkconnection, UserFormDetail.this);
                    } else {
                        // A new parser is made for each submit, so the request does not reuse the
                        // parser object from an earlier attempt.
                        jsonParser = new JSONParser();
                        new registerAccess().execute();
                    }
                }
            }
        });
        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel routes by ConstantsValue.Type: "U" goes to MainActivity and any other
                // value goes to Main2Activity. This screen does not call finish here.
                if (ConstantsValue.Type.equals("U")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });

        dobTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id 999 is the only id that onCreateDialog turns into a dialog.
                showDialog(999);
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // The picker opens at the year, month and day saved in onCreate, with a 0-based month as
        // DatePickerDialog expects. Any other id gets no dialog.
        if (id ==999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker,int pickedYear, int pickedMonth, int pickedDay) {

            // The picker reports months 0-based, so 1 is added, the same as the call in onCreate.
            showDate(pickedYear, pickedMonth+1, pickedDay);
        }
    };

    private void showDate(int year, int month, int day) {
        // The text is first built without padding, for example 5-3-2001. The default lenient
        // SimpleDateFormat still parses single digits against "dd-MM-yyyy". The text is then
        // reformatted to 05-Mar-2001, with the month name in the default locale. doInBackground
        // sends this displayed text as the date of birth.
        dobTV.setText(new StringBuilder().append(day).append("-")
                .append(month).append("-").append(year));
        String olddate =  dobTV.getText().toString();
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            date = sdf.parse(olddate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String newstring = new SimpleDateFormat("dd-MMM-yyyy").format(date);
        dobTV.setText(newstring);
    }


    @Override
    public void onBackPressed() {
        // Back opens UserFormHeader instead of running the default back behaviour.
        startActivity(new Intent(getApplicationContext(), UserFormHeader.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * registerAccess reads the activity's fields and views directly. It returns its result only
     * through the shared success field, not through its String result.
     */
    @SuppressLint("StaticFieldLeak")
    private class registerAccess extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // success is set again so an earlier response cannot decide this run's outcome. The
            // progress dialog is shown only if it is not already showing.
            success = 2512;
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... args) {


            // proid carries the selected row id, while userid comes from that row's own column.
            // tahsil, itiappear, resultawaited and fail are always sent empty. itipass carries
            // whatever itiresultstatus currently holds.
            List<NameValuePair> urlparam = new ArrayList<NameValuePair>();
            urlparam.add(new BasicNameValuePair("userid", userid));
            urlparam.add(new BasicNameValuePair("candidatename", candidatenameET.getText().toString()));
            urlparam.add(new BasicNameValuePair("whatsApp", whatsAppET.getText().toString()));
            urlparam.add(new BasicNameValuePair("alternateNumber", alternateNumberET.getText().toString()));
            urlparam.add(new BasicNameValuePair("email", emailET.getText().toString()));
            urlparam.add(new BasicNameValuePair("state", state));
            urlparam.add(new BasicNameValuePair("district", city));
            urlparam.add(new BasicNameValuePair("tahsil", ""));
            urlparam.add(new BasicNameValuePair("qualification", qualification));

            urlparam.add(new BasicNameValuePair("tradebranch", tradebranch));

            urlparam.add(new BasicNameValuePair("instituteName", instituteNameET.getText().toString()));
            urlparam.add(new BasicNameValuePair("passingyear", passingyearET.getText().toString()));
            urlparam.add(new BasicNameValuePair("entrydate", entrydate));
            urlparam.add(new BasicNameValuePair("entrytime", entrytime));
            urlparam.add(new BasicNameValuePair("itipass", itiresultstatus));
            urlparam.add(new BasicNameValuePair("itiappear",""));
            urlparam.add(new BasicNameValuePair("resultawaited","" ));
            urlparam.add(new BasicNameValuePair("fail",  ""));
            urlparam.add(new BasicNameValuePair("dob",  dobTV.getText().toString()));
            urlparam.add(new BasicNameValuePair("proid",  ConstantsValue.select_user_ID));
            JSONObject json = jsonParser.makeHttpRequest(
                    EndPoints.userRegistrationUpdate_url, "POST",
                    urlparam);

            // With no JSON, or a JSONException while reading the key, success keeps 2512 from
            // onPreExecute.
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
            // The dialog is dismissed before the outcome is shown. A success of 1 shows the
            // success toast and routes the same way as Cancel. 0 asks the user to try again. Any
            // other value, including the untouched 2512, reports a service or internet error.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (success == 1) {
                Utility.showToastgreen(R.string.registrationSuccessfullydone, UserFormDetail.this);
                if (ConstantsValue.Type.equals("U")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            } else if (success == 0) {
                Utility.showToastred(R.string.pleasetryagain, UserFormDetail.this);
            } else {
                Utility.showToastred(R.string.serviceorinterneterror, UserFormDetail.this);
            }
        }
    }
}
