/*
 * Runs the app's home screen: a drawer menu, two buttons and a list of active company postings
 * that the user can apply to or call about. On creation, if the device is online, SyncRegCmpMaster
 * downloads the postings and replaces the local CmpRegistrationInfo table in one transaction.
 * getTrsac then reads the rows with status 'Y' into MyAdapter. The news-feed and user-registration
 * tasks follow the same download, wipe and insert pattern for their own tables and then open
 * another screen. Applying runs applyCMP, which posts the chosen company id and on success records
 * it in applycmpmaster, so that row's button shows as applied. All tasks share the success field,
 * the progress dialog pd and the local database Splash.db.
 */
package torraren.apprenticeship.other_screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torraren.apprenticeship.R;
import torraren.apprenticeship.model.CmpRegistrationListview;
import torraren.apprenticeship.model.JSONParser;
import torraren.apprenticeship.model.TransparentProgressDialog;
import torraren.apprenticeship.user_trsc_screen.UserForm;
import torraren.apprenticeship.user_trsc_screen.UserFormHeader;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.EndPoints;
import torraren.apprenticeship.utils.SQLOperation;
import torraren.apprenticeship.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Rows currently shown in the list. getTrsac replaces this with a fresh list on each reload
     * instead of editing it in place.
     */
    ArrayList<CmpRegistrationListview> mProductArrayList = new ArrayList<CmpRegistrationListview>();
    ListView lvforsynctran;
    Button newregistrationBT, newsfeedsBT;
    /**
     * Current list adapter. The apply click handler reads the clicked row through
     * adapter1.mDisplayedValues, so this must be the adapter the list view is showing.
     */
    MyAdapter adapter1;
    /**
     * Result code shared by all four tasks. Each onPreExecute resets it to 2512, doInBackground
     * overwrites it with the server's success value, and onPostExecute branches on 1, 0 or
     * anything else. Because 2512 is neither 1 nor 0, a null reply or a missing success key ends
     * in the error branch. Since the field is shared, onPostExecute reads whatever value the
     * latest write left.
     */
    int success = 2512;
    /**
     * One progress dialog for every task: onPreExecute shows it only if it is not already showing,
     * and onPostExecute dismisses it only if it is showing.
     */
    TransparentProgressDialog pd;
    /**
     * Reassigned before each task starts. Only applyCMP reads this field; the three sync tasks
     * build their own local parser in doInBackground.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Each holds the last array parsed by its sync task and is written on the background thread.
     */
    JSONArray userregmaster = null, cmpregmaster = null, newsfeeds = null;
    /**
     * Set on the UI thread by the apply click handler and read by applyCMP.doInBackground, so both
     * must be assigned before that task is executed.
     */
    String ApplyCmpID, ApplyTime;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The dialog is created once here and reused by every task in this activity.
        pd = new TransparentProgressDialog(this, R.drawable.reload);

        lvforsynctran = findViewById(R.id.lvProducts);
        newregistrationBT = findViewById(R.id.button1);
        newsfeedsBT = findViewById(R.id.button2);

        // Runs before the online check, so it is called whether or not the device has a
        // connection.
        SQLOperation.SyncMaster();

        // When offline nothing fills the list. getTrsac is only called from the onPostExecute of
        // the company task and the apply task, so the list view has no adapter until a company
        // sync finishes with success 0 or 1.
        if (!Utility.isOnline(MainActivity.this)) {
            Utility.showToastred(R.string.nonetworkconnection, MainActivity.this);
        } else {
            jsonParser = new JSONParser();
            new SyncRegCmpMaster().execute();
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);

        // A null tint list keeps the drawer icons in their own drawable colors instead of the
        // default tint.
        navigationView.setItemIconTintList(null);

        View header = navigationView.getHeaderView(0);
        TextView UNTV = header.findViewById(R.id.textView);
        TextView EMTV = header.findViewById(R.id.textView1);


        // The drawer header shows the name and email held in ConstantsValue at the time this
        // activity is created; they are not refreshed later in this class.
        UNTV.setText(ConstantsValue.Name);
        EMTV.setText(ConstantsValue.Email);

        ImageView editpro = header.findViewById(R.id.editpro);

        // The edit icon in the drawer header opens MyProfile with the same slide animation used
        // for the other screens.
        editpro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MyProfile.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        navigationView.setNavigationItemSelectedListener(this);

        newregistrationBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), UserForm.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        newsfeedsBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // News is refreshed from the server before its screen opens. When offline the user
                // gets a toast and stays on this screen.
                if (!Utility.isOnline(MainActivity.this)) {
                    Utility.showToastred(R.string.nonetworkconnection, MainActivity.this);
                } else {
                    jsonParser = new JSONParser();
                    new SyncNewsFeedsMaster().execute();
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @SuppressLint("Recycle")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is handled here, but control still reaches the superclass call below, so
        // the return value is whatever the superclass gives.
        int id = item.getItemId();
        if (id == R.id.shareitem) {
            Utility.shareappfun(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch either starts another screen with the slide animation, starts a sync task,
        // or opens a confirmation dialog. The drawer is closed after every item, including ones
        // that open a dialog.
        if (id == R.id.newRegistration) {
            startActivity(new Intent(getApplicationContext(), UserForm.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (id == R.id.viewwRegistration) {
            if (!Utility.isOnline(MainActivity.this)) {
                Utility.showToastred(R.string.nonetworkconnection, MainActivity.this);
            } else {
                jsonParser = new JSONParser();
                // The registration list screen opens only after this task's onPostExecute sees
                // success 1.
                new SyncRegUserMaster().execute();
            }


        } else if (id == R.id.feedback) {
            startActivity(new Intent(getApplicationContext(), FeedBack.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (id == R.id.newsfeeds) {
            if (!Utility.isOnline(MainActivity.this)) {
                Utility.showToastred(R.string.nonetworkconnection, MainActivity.this);
            } else {
                jsonParser = new JSONParser();
                new SyncNewsFeedsMaster().execute();
            }

        } else if (id == R.id.aboutus) {
            startActivity(new Intent(getApplicationContext(), DevelopedBy.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (id == R.id.share) {
            Utility.shareappfun(this);
        } else if (id == R.id.logout) {
            // Logout uses the same custom dialog layout as exitfun but leaves its message text as
            // defined in the layout. The dialog is not cancelable, so back or an outside touch
            // does not close it; one of its two buttons must be pressed.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customdialog);
            Button dialogButton = dialog.findViewById(R.id.button1);
            Button dialogButton2 = dialog.findViewById(R.id.button2);
            dialog.setCancelable(false);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The local database is deleted before finishAffinity closes this activity and
                    // the ones below it in the task, so the next start begins without the stored
                    // tables.
                    deleteDatabase(ConstantsValue.DBname);
                    finishAffinity();
                }
            });
            dialogButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (id == R.id.exit) {
            exitfun();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled so the drawer shows it as selected.
        return true;
    }

    /**
     * Shows a non-cancelable confirmation dialog. button1 closes this activity and those below it
     * in the task with finishAffinity; button2 only dismisses the dialog. onBackPressed routes
     * here too, so back never leaves the screen without this confirmation.
     */
    public void exitfun() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        Button dialogButton = dialog.findViewById(R.id.button1);
        Button dialogButton2 = dialog.findViewById(R.id.button2);
        dialog.setCancelable(false);
        TextView text = dialog.findViewById(R.id.textView5);
        text.setText(getString(R.string.areyousureyouwanttoexit));
        dialog.setCancelable(false);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void getTrsac() {
        mProductArrayList = new ArrayList<CmpRegistrationListview>();
        // Only postings with cmpstatus 'Y' are listed, highest id first. The eleven columns are
        // read by index below, so their order in this SELECT must match the getString indexes 0 to
        // 10.
        Cursor cursor = Splash.db.rawQuery("SELECT id,userid,companyname,companyprofile,qualification,experience,joblocation,stipenddalary,entrydate,facility,cmpstatus FROM CmpRegistrationInfo WHERE cmpstatus='Y' ORDER BY id DESC", null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            String userid = cursor.getString(1);
            String companyname = cursor.getString(2);
            String companyprofile = cursor.getString(3);
            String qualification = cursor.getString(4);
            String experience = cursor.getString(5);
            String joblocation = cursor.getString(6);
            String stipenddalary = cursor.getString(7);
            String entrydate = cursor.getString(8);
            String facility = cursor.getString(9);
            String cmpstatus = cursor.getString(10);

            // An empty facility is shown as N/A; other values pass through unchanged.
            if (facility.equals("")) {
                facility = "N/A";
            }
            mProductArrayList.add(new CmpRegistrationListview(id, userid, companyname, companyprofile, qualification, experience, joblocation, stipenddalary, entrydate, facility, cmpstatus));
        }
        cursor.close();
        // A new adapter is built over the new list on each call and replaces the old one on the
        // list view, rather than the old one being told the data changed.
        adapter1 = new MyAdapter(MainActivity.this, mProductArrayList);
        lvforsynctran.setAdapter(adapter1);
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation through exitfun instead of finishing directly.
        exitfun();
    }


    /**
     * Downloads the news feed for the user id in ConstantsValue.ID, replaces the local newsfeeds
     * table with it and then opens NewsFeeds.
     */
    @SuppressLint("StaticFieldLeak")
    private class SyncNewsFeedsMaster extends AsyncTask<String, String, String> {


        protected void onPreExecute() {
            super.onPreExecute();
            success = 2512;
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        protected String doInBackground(String... args) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id", ConstantsValue.ID));
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.get_all_newsfeeds_url, "POST", params);
            if (json != null) {
                try {
                    // getInt throws if the success key is missing. That goes to the catch, which
                    // leaves success at 2512.
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                    if (success == 1) {
                        newsfeeds = json.getJSONArray("newsfeeds");
                        // The table is emptied and refilled inside one transaction, so a failure
                        // part way through keeps the old rows rather than a partial set.
                        Splash.db.beginTransaction();
                        SQLOperation.DeleteTable("newsfeeds");

                        SQLiteStatement stmt = Splash.db.compileStatement("INSERT INTO newsfeeds(id,subject,matter,datevalstamp,timevalstamp,userid) VALUES (?,?,?,?,?,?)");

                        // An array that prints as [[]] is treated as empty: the table stays
                        // cleared and no insert runs. For example, a reply with success 1 and
                        // newsfeeds [[]] commits with zero rows in newsfeeds.
                        if (!newsfeeds.toString().equals("[[]]")) {
                            for (int i = 0; i < newsfeeds.length(); i++) {
                                JSONObject c = newsfeeds.getJSONObject(i);
                                String id = c.getString("id");
                                String userid = c.getString("userid");
                                String subject = c.getString("subject");
                                String matter = c.getString("matter");
                                String datevalstamp = c.getString("datevalstamp");
                                String timevalstamp = c.getString("timevalstamp");

                                // Bind indexes follow the column order of the INSERT (id, subject,
                                // matter, date, time, userid), not the order in which the fields
                                // are read from JSON.
                                stmt.bindString(1, id);
                                stmt.bindString(2, subject);
                                stmt.bindString(3, matter);
                                stmt.bindString(4, datevalstamp);
                                stmt.bindString(5, timevalstamp);
                                stmt.bindString(6, userid);
                                stmt.execute();
                                // Clearing the bindings lets the same compiled statement be reused
                                // for the next row.
                                stmt.clearBindings();
                            }
                        }
                        // The transaction is marked successful only after every row is inserted.
                        // endTransaction then commits the delete and all inserts together.
                        Splash.db.setTransactionSuccessful();
                        Splash.db.endTransaction();
                        stmt.close();
                    }

                } catch (JSONException e4) {
                    e4.printStackTrace();
                    // Ending the transaction without setTransactionSuccessful rolls back the
                    // delete and any inserts already made, so the previous rows remain.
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

            // Both 1 and 0 open NewsFeeds. With 0 the local table was not touched, so the screen
            // shows whatever was stored before. Any other value, including the 2512 left by a
            // failed request, shows the retry toast.
            if (success == 1) {
                startActivity(new Intent(getApplicationContext(), NewsFeeds.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (success == 0) {
                startActivity(new Intent(getApplicationContext(), NewsFeeds.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                Utility.showToastred(R.string.pleasetryagain, MainActivity.this);
            }
        }
    }

    /**
     * Downloads the company postings for the current user id into CmpRegistrationInfo and then
     * rebuilds the list through getTrsac.
     */
    @SuppressLint("StaticFieldLeak")
    private class SyncRegCmpMaster extends AsyncTask<String, String, String> {


        protected void onPreExecute() {
            super.onPreExecute();
            success = 2512;
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        protected String doInBackground(String... args) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id", ConstantsValue.ID));
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.get_all_cmp_reg_url, "POST", params);
            if (json != null) {
                try {
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                    if (success == 1) {
                        // A success reply without the cmpregmaster key throws here, before the
                        // transaction begins, so the catch finds no transaction to end.
                        cmpregmaster = json.getJSONArray("cmpregmaster");
                        Splash.db.beginTransaction();
                        SQLOperation.DeleteTable("CmpRegistrationInfo");

                        SQLiteStatement stmt = Splash.db.compileStatement("INSERT INTO CmpRegistrationInfo(id,companyname, companyprofile,qualification,experience,joblocation,stipenddalary,entrydate,entrytime,userid,facility,cmpstatus) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");

                        // As with the news feed, a [[]] array leaves the table empty after the
                        // commit, and getTrsac then shows an empty list.
                        if (!cmpregmaster.toString().equals("[[]]")) {
                            for (int i = 0; i < cmpregmaster.length(); i++) {
                                JSONObject c = cmpregmaster.getJSONObject(i);
                                String id = c.getString("id");
                                String companyname = c.getString("companyname");
                                String companyprofile = c.getString("companyprofile");
                                String qualification = c.getString("qualification");
                                String experience = c.getString("experience");
                                String joblocation = c.getString("joblocation");
                                String stipenddalary = c.getString("stipenddalary");
                                String entrydate = c.getString("entrydate");
                                String entrytime = c.getString("entrytime");
                                String userid = c.getString("userid");
                                String facility = c.getString("facility");
                                // The JSON key status is stored in the cmpstatus column, which
                                // getTrsac filters on 'Y'. Postings with any other status are
                                // saved but not shown.
                                String status = c.getString("status");

                                // Bind 10 is userid and bind 12 is cmpstatus, matching the INSERT
                                // column list rather than the order of the reads above.
                                stmt.bindString(1, id);
                                stmt.bindString(2, companyname);
                                stmt.bindString(3, companyprofile);
                                stmt.bindString(4, qualification);
                                stmt.bindString(5, experience);
                                stmt.bindString(6, joblocation);
                                stmt.bindString(7, stipenddalary);
                                stmt.bindString(8, entrydate);
                                stmt.bindString(9, entrytime);
                                stmt.bindString(10, userid);
                                stmt.bindString(11, facility);
                                stmt.bindString(12, status);
                                stmt.execute();
                                stmt.clearBindings();
                            }
                        }

                        Splash.db.setTransactionSuccessful();
                        Splash.db.endTransaction();
                        stmt.close();
                    }

                } catch (JSONException e4) {
                    e4.printStackTrace();
                    // Any JSON error in a row rolls back the whole refresh, so one bad posting
                    // keeps all the old postings in place.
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

            // With 0 the table is left as it was and the list is rebuilt from the stored rows.
            // Only other values show the retry toast, and then the list keeps its current adapter.
            if (success == 1) {
                getTrsac();
            } else if (success == 0) {
                getTrsac();
            } else {
                Utility.showToastred(R.string.pleasetryagain, MainActivity.this);
            }

        }

    }

    /**
     * Downloads the user's registrations into UserRegistrationInfo. The apply handler checks this
     * table for the current user id before sending an application.
     */
    @SuppressLint("StaticFieldLeak")
    private class SyncRegUserMaster extends AsyncTask<String, String, String> {


        protected void onPreExecute() {
            super.onPreExecute();
            success = 2512;
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        protected String doInBackground(String... args) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id", ConstantsValue.ID));
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.get_all_user_reg_url, "POST", params);
            if (json != null) {
                try {
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                    if (success == 1) {
                        userregmaster = json.getJSONArray("userregmaster");
                        Splash.db.beginTransaction();
                        SQLOperation.DeleteTable("UserRegistrationInfo");

                        SQLiteStatement stmt = Splash.db.compileStatement("INSERT INTO UserRegistrationInfo(id,candidatename,whatsApp,alternateNumber,email,state,district,tahsil,qualification,tradebranch,instituteName,passingyear,entrydate,entrytime,userid,itipass,itiappear,resultawaited,failtv,dob) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                        // A [[]] array leaves UserRegistrationInfo empty after the commit, so
                        // applying is then refused until another sync stores a row for the user.
                        if (!userregmaster.toString().equals("[[]]")) {
                            for (int i = 0; i < userregmaster.length(); i++) {
                                JSONObject c = userregmaster.getJSONObject(i);
                                String id = c.getString("id");
                                String candidatename = c.getString("candidatename");
                                String whatsApp = c.getString("whatsApp");
                                String alternateNumber = c.getString("alternateNumber");
                                String email = c.getString("email");
                                String state = c.getString("state");
                                String district = c.getString("district");
                                String tahsil = c.getString("tahsil");
                                String qualification = c.getString("qualification");
                                String tradebranch = c.getString("tradebranch");
                                String instituteName = c.getString("instituteName");
                                String passingyear = c.getString("passingyear");
                                String entrydate = c.getString("entrydate");
                                String entrytime = c.getString("entrytime");
                                String userid = c.getString("userid");
                                String itipass = c.getString("itipass");
                                String itiappear = c.getString("itiappear");
                                String resultawaited = c.getString("resultawaited");
                                // The JSON key fail goes into the failtv column; the other keys
                                // match their column names.
                                String fail = c.getString("fail");
                                String dob = c.getString("dob");

                                // Twenty binds in the same order as the INSERT column list. Adding
                                // a column means changing the list, the placeholders and these
                                // indexes together.
                                stmt.bindString(1, id);
                                stmt.bindString(2, candidatename);
                                stmt.bindString(3, whatsApp);
                                stmt.bindString(4, alternateNumber);
                                stmt.bindString(5, email);
                                stmt.bindString(6, state);
                                stmt.bindString(7, district);
                                stmt.bindString(8, tahsil);
                                stmt.bindString(9, qualification);
                                stmt.bindString(10, tradebranch);
                                stmt.bindString(11, instituteName);
                                stmt.bindString(12, passingyear);
                                stmt.bindString(13, entrydate);
                                stmt.bindString(14, entrytime);
                                stmt.bindString(15, userid);
                                stmt.bindString(16, itipass);
                                stmt.bindString(17, itiappear);
                                stmt.bindString(18, resultawaited);
                                stmt.bindString(19, fail);
                                stmt.bindString(20, dob);
                                stmt.execute();
                                stmt.clearBindings();
                            }
                        }
                        Splash.db.setTransactionSuccessful();
                        Splash.db.endTransaction();
                        stmt.close();
                    }

                } catch (JSONException e4) {
                    e4.printStackTrace();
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

            // Only 1 opens UserFormHeader. 0 shows the no-records toast, and the table keeps its
            // previous rows because it is only cleared inside the success branch.
            if (success == 1) {
                startActivity(new Intent(getApplicationContext(), UserFormHeader.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            } else if (success == 0) {
                Utility.showToastred(R.string.noanytrscfound, MainActivity.this);
            } else {
                Utility.showToastred(R.string.pleasetryagain, MainActivity.this);
            }

        }

    }

    /**
     * Sends one application for ApplyCmpID, with the user id, ApplyTime and today's date, and on
     * success stores it locally so the list marks that posting as applied.
     */
    @SuppressLint("StaticFieldLeak")
    private class applyCMP extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            success = 2512;
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userid", ConstantsValue.ID));
            params.add(new BasicNameValuePair("cmpid", ApplyCmpID));
            params.add(new BasicNameValuePair("applytime", ApplyTime));
            params.add(new BasicNameValuePair("applydate", ConstantsValue.TodayDate));

            // Uses the field jsonParser, which the click handler replaced just before execute.
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.applycmp_url, "POST", params);
            if (json != null) {
                try {
                    // If the key is missing, success stays at the 2512 set in onPreExecute, so
                    // onPostExecute shows the service error toast.
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                } catch (JSONException e4) {
                    e4.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (success == 1) {
                // Runs on the UI thread after a confirmed apply. getView looks up this row by
                // cmpid to show the button as applied, and getTrsac then rebuilds the list so the
                // change shows at once.
                Splash.db.execSQL("INSERT INTO applycmpmaster VALUES(?,?,?);", new Object[]{ApplyCmpID, ConstantsValue.TodayDate, Utility.getnormaltime()});
                Utility.showToastgreen(R.string.applysuccess, MainActivity.this);
                getTrsac();
            } else if (success == 0) {
                // 0 means the server rejected the request; no local row is stored, so the button
                // stays on apply.
                Utility.showToastred(R.string.youarenotvaliduser, MainActivity.this);
            } else {
                Utility.showToastred(R.string.serviceorinterneterror, MainActivity.this);
            }
        }
    }


    /**
     * Binds CmpRegistrationListview rows to cmp_reg_list views. Each recycled view keeps a
     * ViewHolder, and each row's applied state is read from applycmpmaster on every bind.
     */
    public class MyAdapter extends BaseAdapter {

        private ArrayList<CmpRegistrationListview> mDisplayedValues;
        LayoutInflater inflater;

        MyAdapter(Context context, ArrayList<CmpRegistrationListview> mProductArrayList) {
            // Keeps the list reference it is given. getTrsac makes a new list and a new adapter
            // rather than changing this one.
            this.mDisplayedValues = mProductArrayList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row; code that needs the row reads mDisplayedValues
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint({"InflateParams", "SetTextI18n"})
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new view is inflated only when none is being recycled. Its child views are looked
            // up once and cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.cmp_reg_list, null);
                holder.idTV = convertView.findViewById(R.id.id);
                holder.companynameTV = convertView.findViewById(R.id.companyname);
                holder.companyprofileTV = convertView.findViewById(R.id.companyprofile);
                holder.experienceTV = convertView.findViewById(R.id.experience);
                holder.qualificationTV = convertView.findViewById(R.id.qualification);
                holder.joblocationTV = convertView.findViewById(R.id.joblocation);
                holder.stipenddalaryTV = convertView.findViewById(R.id.stipenddalary);
                holder.entrydateTV = convertView.findViewById(R.id.entrydate);
                holder.applyTV = convertView.findViewById(R.id.button11);
                holder.callTV = convertView.findViewById(R.id.button12);
                holder.facilityTV = convertView.findViewById(R.id.facility);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // recycled rows must point at the current position
            holder.applyTV.setTag(position);

            // A new listener replaces the old one on each bind. It reads the row index from the
            // button's tag at click time, so a recycled button applies to the row it now shows.
            holder.applyTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The user must have at least one registration row for their id before
                    // applying. With none, a toast asks them to add the form and nothing is sent;
                    // the cursor is closed after either branch.
                    Cursor cursor = Splash.db.rawQuery("SELECT * FROM UserRegistrationInfo WHERE userid=?", new String[]{ConstantsValue.ID});

                    if (cursor.getCount() == 0) {

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Utility.showToastred(R.string.addyourregform, MainActivity.this);
                            }
                        });

                    } else {

                        final int position = (Integer) v.getTag();
                        final CmpRegistrationListview selectedcmp = adapter1.mDisplayedValues.get(position);

                        // The new thread only posts a Runnable back to the UI thread, so the field
                        // writes, the online check and the task start all run on the main thread.
                        Thread syncThread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // ApplyCmpID and ApplyTime are set before execute because
                                        // applyCMP.doInBackground reads these fields, not values
                                        // passed to the task.
                                        ApplyCmpID = selectedcmp.getid();
                                        ApplyTime = Utility.getnormaltime();

                                        if (!Utility.isOnline(MainActivity.this)) {
                                            Utility.showToastred(R.string.nonetworkconnection, MainActivity.this);
                                        } else {
                                            jsonParser = new JSONParser();
                                            new applyCMP().execute();
                                        }
                                    }
                                });
                            }
                        });
                        syncThread.start();
                    }
                    cursor.close();
                }
            });

            // Calling shows a dialog with two fixed numbers and a close button. Each number asks
            // for confirmation before opening the dialer.
            holder.callTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(MainActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.customdialog2);
                    Button dialogButton = dialog.findViewById(R.id.button1);

                    // The button label and the dialed number are written separately, so changing a
                    // number means editing both this label and the matching tel: string below.
                    dialogButton.setText("5550100001");

                    Button dialogButton2 = dialog.findViewById(R.id.button2);
                    dialogButton2.setText("5550100002");
                    Button dialogButton3 = dialog.findViewById(R.id.button3);
                    dialog.setCancelable(false);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            // The selection dialog is dismissed first, so only the yes/no alert
                            // stays on screen.
                            new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(R.string.doyouwanttocontactwiththis)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in; the user still places the call there.
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            intent.setData(Uri.parse("tel:" + "5550100001"));
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        // No only closes the alert and leaves the user on the
                                        // list.
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();

                        }
                    });
                    dialogButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(R.string.doyouwanttocontactwiththis)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            intent.setData(Uri.parse("tel:" + "5550100002"));
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();

                        }
                    });
                    // The third button only closes the dialog, which is needed because the dialog
                    // is not cancelable.
                    dialogButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            // Recycled views may still carry another row's applied state, so the button is reset
            // to apply before the lookup below.
            holder.applyTV.setEnabled(true);
            holder.applyTV.setText(R.string.apply);
            holder.applyTV.setBackgroundResource(R.drawable.button_bnd_bg);

            String productid = mDisplayedValues.get(position).id;
            // Any stored row for this company id disables the button and shows applied, however
            // many rows match. The lookup runs once for each bind.
            Cursor cursor = Splash.db.rawQuery("SELECT * FROM applycmpmaster WHERE cmpid=?", new String[]{productid});


            if (cursor.getCount() == 0) {
                holder.applyTV.setEnabled(true);
                holder.applyTV.setText(R.string.apply);
                holder.applyTV.setBackgroundResource(R.drawable.button_bnd_bg);

            } else {

                holder.applyTV.setEnabled(false);
                holder.applyTV.setText(R.string.applied);
                holder.applyTV.setBackgroundResource(R.drawable.button_green_bg);
            }
            cursor.close();
            // Every text field is set on each bind so a recycled view never shows values from
            // another row.
            holder.idTV.setText(mDisplayedValues.get(position).id);
            holder.companynameTV.setText(mDisplayedValues.get(position).companyname);
            holder.companyprofileTV.setText(mDisplayedValues.get(position).companyprofile);
            holder.experienceTV.setText(mDisplayedValues.get(position).experience);
            holder.qualificationTV.setText(mDisplayedValues.get(position).qualification);
            holder.joblocationTV.setText(mDisplayedValues.get(position).joblocation);
            holder.stipenddalaryTV.setText(mDisplayedValues.get(position).stipenddalary);
            holder.entrydateTV.setText(mDisplayedValues.get(position).entrydate);
            holder.facilityTV.setText(mDisplayedValues.get(position).facility);
            return convertView;
        }

        /**
         * Holds the child views of one row, so getView skips the findViewById lookups when a view
         * is reused.
         */
        private class ViewHolder {
            TextView idTV, companynameTV, companyprofileTV, qualificationTV, experienceTV, joblocationTV, entrydateTV, stipenddalaryTV, facilityTV, callTV;
            TextView applyTV;
        }
    }
}
