/*
 * Shows one user record from the local usermaster table, chosen by ConstantsValue.select_user_ID,
 * so an admin can edit it and send the changes to the server. onCreate fills the text fields and
 * three spinners from that row, turning stored one-letter codes into spinner labels. Each spinner
 * listener turns the chosen label back into a code in the account, status or typestatus field. The
 * update button asks for confirmation, checks field lengths and connectivity, then starts
 * UpdateUserProfile. That task posts the values off the UI thread and, only when the server
 * reports success 1, writes the same values into usermaster and opens UserMaster.
 */
package torraren.apprenticeship.admin_screen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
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
import torraren.apprenticeship.other_screen.Splash;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.EndPoints;
import torraren.apprenticeship.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetail extends AppCompatActivity {

    Button updateBT, backBT;
    EditText nameET, mobileET, emailET, passwordET;
    Spinner accountSP, statusSP, typestatusSP;
    /**
     * Single-letter codes (U/A/C, Y/N, N/P) set only by the spinner listeners below. These codes,
     * not the visible labels, are what gets posted and written to usermaster.
     */
    String account, status, typestatus;

    TransparentProgressDialog pd;
    JSONParser jsonParser = new JSONParser();
    /**
     * Starting value that is neither 1 nor 0, so onPostExecute shows the service or internet error
     * unless a server reply sets it.
     */
    int success = 2512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail);
        setTitle(getString(R.string.app_name) + " V " + ConstantsValue.versionNo);

        pd = new TransparentProgressDialog(this, R.drawable.reload);

        nameET = findViewById(R.id.editTex1);
        mobileET = findViewById(R.id.editTex2);
        emailET = findViewById(R.id.editTex3);
        passwordET = findViewById(R.id.editTex4);
        accountSP = findViewById(R.id.sp1);
        statusSP = findViewById(R.id.sp2);
        typestatusSP = findViewById(R.id.sp3);
        updateBT = findViewById(R.id.button1);
        backBT = findViewById(R.id.button2);

        // The email is shown but cannot be edited. It is still checked for length and sent back
        // unchanged.
        emailET.setEnabled(false);
        emailET.setClickable(false);
        emailET.setFocusable(false);


        //status
        ArrayList<String> statuslist = new ArrayList<>();
        // The order of each list sets the spinner positions. The labels must match the switch
        // labels below exactly, or getPosition will not find them.
        statuslist.add("Active");
        statuslist.add("De-Active");
        ArrayAdapter<String> statuslistAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, statuslist);
        statusSP.setAdapter(statuslistAdapter);

        //accountlist
        ArrayList<String> accountlist = new ArrayList<>();
        accountlist.add("User");
        accountlist.add("Admin");
        accountlist.add("Company Admin");
        ArrayAdapter<String> accountlistAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, accountlist);
        accountSP.setAdapter(accountlistAdapter);

        //typestatus
        ArrayList<String> typestatuslist = new ArrayList<>();
        typestatuslist.add("Normal");
        typestatuslist.add("Premium");
        ArrayAdapter<String> typestatuslistAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, typestatuslist);
        typestatusSP.setAdapter(typestatuslistAdapter);

        // Columns are read by index, so the usermaster column order matters: 1 name, 2 mobile, 3
        // email, 4 type, 6 status, 7 password, 8 typestatus. If no row matches the id, the loop
        // body never runs and the fields stay empty.
        Cursor cur = Splash.db.rawQuery("SELECT * FROM usermaster WHERE id=?",
                new String[]{ConstantsValue.select_user_ID});
        while (cur.moveToNext()) {
            nameET.setText(cur.getString(1));
            mobileET.setText(cur.getString(2));
            emailET.setText(cur.getString(3));

            String accountID = cur.getString(4);
            String statusID = cur.getString(6);
            passwordET.setText(cur.getString(7));
            String typestatusID = cur.getString(8);

            // Maps the stored code to its label, for example "C" becomes "Company Admin". A code
            // with no case is left as it is and will not be found in the adapter.
            switch (accountID) {
                case "U":
                    accountID = "User";
                    break;
                case "A":
                    accountID = "Admin";
                    break;
                case "C":
                    accountID = "Company Admin";
                    break;
            }

            switch (statusID) {
                case "N":
                    statusID = "De-Active";
                    break;
                case "Y":
                    statusID = "Active";
                    break;
            }

            switch (typestatusID) {
                case "N":
                    typestatusID = "Normal";
                    break;
                case "P":
                    typestatusID = "Premium";
                    break;
            }


            // getPosition returns the label's index in the list, so "Company Admin" gives 2 and
            // selects the third item.
            ArrayAdapter accountAdap = (ArrayAdapter) accountSP.getAdapter();
            accountSP.setSelection(accountAdap.getPosition(accountID));

            ArrayAdapter statusAdap = (ArrayAdapter) statusSP.getAdapter();
            statusSP.setSelection(statusAdap.getPosition(statusID));

            ArrayAdapter typestatusAdap = (ArrayAdapter) typestatusSP.getAdapter();
            typestatusSP.setSelection(typestatusAdap.getPosition(typestatusID));
        }
        cur.close();

        accountSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItem, int selectedPos, long selectedId) {

                // Reverse of the mapping above, for example "Admin" gives "A". The cast assumes
                // the root view of spinner_item is a TextView.
                account = ((TextView) selectedItem).getText().toString();
                switch (account) {
                    case "User":
                        account = "U";
                        break;
                    case "Admin":
                        account = "A";
                        break;
                    case "Company Admin":
                        account = "C";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        statusSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItem, int selectedPos, long selectedId) {

                status = ((TextView) selectedItem).getText().toString();
                switch (status) {
                    case "Active":
                        status = "Y";
                        break;
                    case "De-Active":
                        status = "N";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        typestatusSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItem, int selectedPos, long selectedId) {

                typestatus = ((TextView) selectedItem).getText().toString();
                switch (typestatus) {
                    case "Normal":
                        typestatus = "N";
                        break;
                    case "Premium":
                        typestatus = "P";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        updateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog uses the customdialog layout and cannot be cancelled, so
                // the user must press yes or no.
                final Dialog dialog = new Dialog(UserDetail.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.customdialog);
                Button yesBT = dialog.findViewById(R.id.button1);
                Button noBT = dialog.findViewById(R.id.button2);
                dialog.setCancelable(false);

                TextView confirmTV = dialog.findViewById(R.id.textView5);
                confirmTV.setText(getString(R.string.suretoupdateuserpro));
                dialog.setCancelable(false);

                yesBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Values must be longer than these limits: name over 4 characters, mobile
                        // and email over 9, password over 5. A 9-digit mobile such as "123456789"
                        // is rejected. The first failing check shows its toast and stops the
                        // update.
                        if (nameET.getText().toString().length() <= 4) {
                            Utility.showToastred(R.string.entervalidname, UserDetail.this);
                        } else if (mobileET.getText().toString().length() <= 9) {
                            Utility.showToastred(R.string.entervalidmobileno, UserDetail.this);
                        } else if (emailET.getText().toString().length() <= 9) {
                            Utility.showToastred(R.string.entervalidemailid, UserDetail.this);
                        } else if (passwordET.getText().toString().length() <= 5) {
                            Utility.showToastred(R.string.entervalidpasswd, UserDetail.this);
                        } else if (emailET.getText().toString().length() <= 9) {
                            Utility.showToastred(R.string.entervalidaddress, UserDetail.this);
                        } else if (!Utility.isOnline(UserDetail.this)) {
                            Utility.showToastred(R.string.nonetworkconnection, UserDetail.this);
                        } else {
                            // Each update gets a new parser instance.
                            jsonParser = new JSONParser();
                            new UpdateUserProfile().execute();
                        }
                    }
                });

                noBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Opens UserMaster with a left slide animation.
        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), UserMaster.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run. Back opens UserMaster in
        // the same way as the back button.
        startActivity(new Intent(getApplicationContext(), UserMaster.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Sends the edited profile to the server. onPreExecute runs on the UI thread and resets
     * success, so a result from an earlier run cannot carry over. It also shows the progress
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateUserProfile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            success = 2512;
            if (!pd.isShowing())
                pd.show();
        }

        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... args) {
            // The view text is read here on the background thread. The address is always sent
            // empty, and the three codes come from the fields the listeners set.
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("id", ConstantsValue.select_user_ID));
            nameValuePairs.add(new BasicNameValuePair("name", nameET.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("mobile", mobileET.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("email", emailET.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("type", account));
            nameValuePairs.add(new BasicNameValuePair("address", ""));
            nameValuePairs.add(new BasicNameValuePair("password", passwordET.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("status", status));
            nameValuePairs.add(new BasicNameValuePair("typestatus", typestatus));

            // If there is no JSON reply, success keeps its starting value and the error branch is
            // taken.
            JSONObject json = jsonParser.makeHttpRequest(
                    EndPoints.UpdateUserProfile_URL, "POST", nameValuePairs);
            if (json != null) {
                try {
                    // If the success key is missing or not an int, the exception is only printed
                    // and success keeps its starting value.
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
            // Only 1 updates the local row. The values are bound in the same order as the
            // placeholders, and the address is set to '' to match the empty value that was posted.
            // 0 asks the user to retry, and any other value, including the starting one, reports a
            // service or internet error.
            if (success == 1) {
                Splash.db.execSQL("UPDATE usermaster SET name=?,mobile=?,email=?,type=?,address='',status=?,typestatus=?,password=? WHERE id=?",
                        new Object[]{nameET.getText().toString(), mobileET.getText().toString(), emailET.getText().toString(), account, status, typestatus, passwordET.getText().toString(), ConstantsValue.select_user_ID});
                Utility.showToastgreen(R.string.userupdatesuccess, UserDetail.this);
                startActivity(new Intent(getApplicationContext(), UserMaster.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else if (success == 0) {
                Utility.showToastred(R.string.pleasetryagain, UserDetail.this);
            } else {
                Utility.showToastred(R.string.serviceorinterneterror, UserDetail.this);
            }
        }
    }
}
