/*
 * Builds the signed-in home screen and routes the user from it to forms, lists and drawer actions.
 * Anyone whose ConstantsValue.Type is "A" gets the admin tiles and the new-registration button;
 * any other type gets the company tiles. Most tiles open a three-button dialog: the first button
 * opens an entry screen, the second checks connectivity and starts one of four AsyncTasks, and the
 * third closes the dialog. Each task posts ConstantsValue.ID to an endpoint, replaces one local
 * table in Splash.db inside a transaction, and then opens a list screen or shows a toast. The
 * tasks report their outcome through the shared success field and share the progress dialog pd.
 */
package torraren.apprenticeship.admin_screen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torraren.apprenticeship.R;
import torraren.apprenticeship.model.JSONParser;
import torraren.apprenticeship.model.TransparentProgressDialog;
import torraren.apprenticeship.other_screen.DevelopedBy;
import torraren.apprenticeship.other_screen.FeedBack;
import torraren.apprenticeship.other_screen.MyProfile;
import torraren.apprenticeship.other_screen.NewsFeeds;
import torraren.apprenticeship.other_screen.Splash;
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

/**
 * Acts as its own drawer listener, so onNavigationItemSelected handles every drawer menu tap.
 */
public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    // 2512 means no server answer has been parsed yet
    int success=2512;
    /**
     * The one progress overlay shared by all sync tasks; each task checks isShowing before showing
     * or dismissing it.
     */
    TransparentProgressDialog pd;
    Button newregistrationBT;
    ImageView usermasterBT,cmpmasterBT,viewwRegistrationBT,newsfeedsBT;
    ImageView CMPcmpmasterBT, CMPapprenticemasterBT;
    LinearLayout adminlay,cmpadminlay;

    /**
     * Only SyncUserMaster reads this field, and the status handler that starts it replaces it with
     * a fresh parser first; the other tasks build a local parser instead.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * The four arrays hold the last payload parsed by the matching task; they are assigned in
     * doInBackground and read only there.
     */
    JSONArray usermaster = null;
    JSONArray userregmaster = null;
    JSONArray cmpregmaster = null;
    JSONArray newsfeeds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The progress dialog is built once here and reused by every sync task for the life of the
        // activity.
        pd= new TransparentProgressDialog(this, R.drawable.reload);

        newregistrationBT=findViewById(R.id.button1);
        usermasterBT=findViewById(R.id.button2);
        cmpmasterBT=findViewById(R.id.button3);

        viewwRegistrationBT=findViewById(R.id.button4);
        adminlay=findViewById(R.id.adminlay);
        cmpadminlay=findViewById(R.id.cmpadminlay);

        CMPcmpmasterBT=findViewById(R.id.button6);
        newsfeedsBT=findViewById(R.id.button7);
        CMPapprenticemasterBT=findViewById(R.id.button5);

        // Runs on each creation of the activity, before any tile handler is wired.
        SQLOperation.SyncMaster();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list makes the drawer draw its icons in their own colours rather than in one
        // tint.
        navigationView.setItemIconTintList(null);

        // Header 0 is the drawer's profile header, which shows the signed-in name and email taken
        // from ConstantsValue.
        View navigationHeaderView = navigationView.getHeaderView(0);
        TextView nameTV =  navigationHeaderView.findViewById(R.id.textView);
        nameTV.setText(ConstantsValue.Name);
        TextView emailTV =  navigationHeaderView.findViewById(R.id.textView1);
        emailTV.setText(ConstantsValue.Email);

        ImageView editpro = navigationHeaderView.findViewById(R.id.editpro);

        editpro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),MyProfile.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
        navigationView.setNavigationItemSelectedListener(this);

        // Every role-specific view is hidden first, and the branch below then shows only the set
        // for the current type.
        adminlay.setVisibility(View.GONE);
        cmpadminlay.setVisibility(View.GONE);
        newregistrationBT.setVisibility(View.GONE);

        // An exact, case-sensitive match on "A" picks the admin layout; "a", an empty string or
        // any other value falls to the company layout.
        if (ConstantsValue.Type.equals("A")) {
            adminlay.setVisibility(View.VISIBLE);
            newregistrationBT.setVisibility(View.VISIBLE);
            cmpadminlay.setVisibility(View.GONE);
        }
        else {
            adminlay.setVisibility(View.GONE);
            newregistrationBT.setVisibility(View.GONE);
            cmpadminlay.setVisibility(View.VISIBLE);
        }

        newregistrationBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),UserForm.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });

        // The same customdialog1 layout serves five tiles, which differ only in title text, the
        // first button's target and which sync task the second button starts.
        usermasterBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Main2Activity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.customdialog1);

                Button fullreg = dialog.findViewById(R.id.button1);
                Button status = dialog.findViewById(R.id.button2);
                Button cancel = dialog.findViewById(R.id.button3);
                // A non-cancelable dialog ignores back presses and outside touches, so only its
                // own buttons close it.
                dialog.setCancelable(false);
                TextView textView3 =  dialog.findViewById(R.id.textView5);
                textView3.setText(getString(R.string.usermaster));
                dialog.setCancelable(false);

                // Each button dismisses the dialog before it acts, so the dialog is gone before
                // the next screen opens or the progress overlay appears.
                fullreg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(getApplicationContext(),RegistrationByAdmin.class));
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    }
                });

                // The second button refreshes the local usermaster table from the server before
                // UserMaster opens, so that list is built only after a fresh download.
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // With no connection no task starts, so the local table keeps its previous
                        // contents and only a red toast appears.
                        if (!Utility.isOnline(Main2Activity.this)) {
                            Utility.showToastred(R.string.nonetworkconnection, Main2Activity.this);
                        } else {
                            // A fresh parser is set before the task starts because SyncUserMaster
                            // reads this field on its background thread.
                            jsonParser = new JSONParser();
                            new SyncUserMaster().execute();
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Company master for admins: the first button opens CompanyForm and the second syncs
        // CmpRegistrationInfo before CompanyHeader opens.
        cmpmasterBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Main2Activity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.customdialog1);

                Button fullreg = dialog.findViewById(R.id.button1);
                Button status = dialog.findViewById(R.id.button2);
                Button cancel = dialog.findViewById(R.id.button3);
                dialog.setCancelable(false);
                TextView textView3 =  dialog.findViewById(R.id.textView5);
                textView3.setText(getString(R.string.cmpmaster));
                dialog.setCancelable(false);

                fullreg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(getApplicationContext(),CompanyForm.class));
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    }
                });

                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!Utility.isOnline(Main2Activity.this)) {
                            Utility.showToastred(R.string.nonetworkconnection, Main2Activity.this);
                        } else {
                            jsonParser = new JSONParser();
                            new SyncRegCmpMaster().execute();
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Unlike the other tiles, this one has no dialog and starts the registration sync at once,
        // provided the device is online.
        viewwRegistrationBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.isOnline(Main2Activity.this)) {
                    Utility.showToastred(R.string.nonetworkconnection, Main2Activity.this);
                } else {
                    jsonParser = new JSONParser();
                    new SyncRegUserMaster().execute();
                }
            }
        });

        // For company users, this dialog's first button is relabelled with the geninfo text, and
        // its second button runs the same registration sync as the view-registration tile.
        CMPapprenticemasterBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Main2Activity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.customdialog1);

                Button fullreg = dialog.findViewById(R.id.button1);
                Button status = dialog.findViewById(R.id.button2);
                // Only the first button is relabelled here; the second and third keep the text
                // from the layout.
                fullreg.setText(getString(R.string.geninfo));
                Button cancel = dialog.findViewById(R.id.button3);
                dialog.setCancelable(false);
                TextView textView3 =  dialog.findViewById(R.id.textView5);
                textView3.setText(getString(R.string.cmpmaster));
                dialog.setCancelable(false);

                fullreg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The relabelled first button opens UserFormHeaderStatic without any
                        // network call.
                        startActivity(new Intent(getApplicationContext(), UserFormHeaderStatic.class));
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    }
                });

                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!Utility.isOnline(Main2Activity.this)) {
                            Utility.showToastred(R.string.nonetworkconnection, Main2Activity.this);
                        } else {
                            jsonParser = new JSONParser();
                            new SyncRegUserMaster().execute();
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // For company users, this tile leads to the same CompanyForm and company sync as the
        // admin's company-master tile.
        CMPcmpmasterBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Main2Activity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.customdialog1);

                Button fullreg = dialog.findViewById(R.id.button1);
                Button status = dialog.findViewById(R.id.button2);
                Button cancel = dialog.findViewById(R.id.button3);
                dialog.setCancelable(false);
                TextView textView3 =  dialog.findViewById(R.id.textView5);
                textView3.setText(getString(R.string.cmpmaster));
                dialog.setCancelable(false);

                fullreg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(getApplicationContext(),CompanyForm.class));
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    }
                });

                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!Utility.isOnline(Main2Activity.this)) {
                            Utility.showToastred(R.string.nonetworkconnection, Main2Activity.this);
                        } else {
                            jsonParser = new JSONParser();
                            new SyncRegCmpMaster().execute();
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // News feeds: the first button opens AddNewsFeeds to add an item, and the second downloads
        // the feed list into the newsfeeds table before NewsFeeds opens.
        newsfeedsBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Main2Activity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.customdialog1);

                Button fullreg = dialog.findViewById(R.id.button1);
                Button status = dialog.findViewById(R.id.button2);
                Button cancel = dialog.findViewById(R.id.button3);
                dialog.setCancelable(false);
                TextView textView3 =  dialog.findViewById(R.id.textView5);
                textView3.setText(getString(R.string.cmpmaster));
                dialog.setCancelable(false);

                fullreg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(getApplicationContext(), AddNewsFeeds.class));
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    }
                });

                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!Utility.isOnline(Main2Activity.this)) {
                            Utility.showToastred(R.string.nonetworkconnection, Main2Activity.this);
                        } else {
                            jsonParser = new JSONParser();
                            new SyncNewsFeedsMaster().execute();
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @SuppressLint("Recycle")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is handled here, and the call still falls through to super, so the base
        // class also sees every item.
        if (item.getItemId() == R.id.shareitem) {
            Utility.shareappfun(Main2Activity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The chain tests the id against each known drawer item in turn; an unknown id matches no
     * branch but still closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.feedback) {
            startActivity(new Intent(getApplicationContext(), FeedBack.class));
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        }else if (id == R.id.aboutus) {
            startActivity(new Intent(getApplicationContext(), DevelopedBy.class));
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        }else if (id == R.id.share) {
            Utility.shareappfun(Main2Activity.this);
        }else if (id == R.id.logout) {
            // Logout asks for confirmation first; "No" only closes the dialog and leaves the
            // session and the database in place.
            final Dialog dialog = new Dialog(Main2Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customdialog);

            Button Yes= dialog.findViewById(R.id.button1);
            Button No= dialog.findViewById(R.id.button2);
            dialog.setCancelable(false);

            Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Deleting the database named by ConstantsValue.DBname removes every locally
                    // synced table before the app closes.
                    deleteDatabase(ConstantsValue.DBname);
                    // finishAffinity closes this activity and those below it in the task that
                    // share its affinity, so back cannot return to a signed-in screen.
                    finishAffinity();
                }
            });
            No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else if (id == R.id.exit) {
            exitfun();
        }
        // The drawer closes after every branch, including logout and exit, whose dialogs stay on
        // screen over the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView to show the tapped item as selected.
        return true;
    }

    /**
     * Shared by the drawer's exit item and the back key; the app closes only after the user
     * confirms in the dialog.
     */
    public void exitfun(){
        final Dialog dialog = new Dialog(Main2Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);

        Button Yes= dialog.findViewById(R.id.button1);
        Button No= dialog.findViewById(R.id.button2);
        dialog.setCancelable(false);
        TextView textView =  dialog.findViewById(R.id.textView5);
        // The same customdialog layout as logout is reused, with its message swapped for the exit
        // question.
        textView.setText(getString(R.string.areyousureyouwanttoexit));
        dialog.setCancelable(false);

        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Exit ends the task's activities like logout does but leaves the local database
                // in place.
                finishAffinity();
            }
        });
        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Back never simply finishes this screen; it always opens the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        exitfun();
    }

    /**
     * Steps for each sync task: onPreExecute resets success and shows pd, doInBackground posts the
     * user ID and rewrites the usermaster table, and onPostExecute turns success into the next
     * screen or a toast. The task takes no arguments and returns null, so its outcome travels only
     * through success.
     */
    @SuppressLint("StaticFieldLeak")
    private class SyncUserMaster extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting success before each run keeps a code left from an earlier task from
            // steering this task's result.
            success=2512;
            // Guarding with isShowing keeps the overlay from being shown a second time when
            // another task already has it up.
            if (!pd.isShowing()) {
                pd.show();
            }
        }
        @Override
        protected String doInBackground(String... args) {
                // The request body carries only the signed-in user's ID under the key "id".
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("id", ConstantsValue.ID));
                JSONObject json = jsonParser.makeHttpRequest(EndPoints.get_all_user_url, "POST", params);
                // A null response leaves success at 2512, so onPostExecute shows "please try
                // again".
                if (json != null) {
                    try {
                        // A response with no integer under TAG_SUCCESS throws JSONException and
                        // drops into the catch below with success set back to 2512.
                        success = json.getInt(ConstantsValue.TAG_SUCCESS);
                        // Only code 1 touches the database; code 0, or any other number, leaves
                        // the local table as it was.
                        if (success == 1) {
                            usermaster = json.getJSONArray("usermaster");
                            // Clearing the table and inserting the new rows share one transaction,
                            // so a JSON error partway through rolls the inserts back instead of
                            // committing a partial list.
                            Splash.db.beginTransaction();
                            SQLOperation.DeleteTable("usermaster");

                            // The statement is compiled once and re-executed for each row, with
                            // its nine placeholders filled in the column order listed here.
                            SQLiteStatement stmtUser = Splash.db.compileStatement("INSERT INTO usermaster(id ,name ,mobile, email,type,address,status,password,typestatus) VALUES (?,?,?,?,?,?,?,?,?)");
                            // the server sends "[[]]" when there are no rows
                            if (!usermaster.toString().equals("[[]]")) {
                                // Example: a usermaster array of two objects runs this loop twice
                                // and inserts two rows; an array equal to "[[]]" skips the loop,
                                // so the table is left empty and still committed with success 1.
                                for (int i = 0; i < usermaster.length(); i++) {
                                    JSONObject c = usermaster.getJSONObject(i);
                                    // Each getString throws JSONException when its key is absent,
                                    // so one incomplete row aborts the whole batch.
                                    String id = c.getString("id");
                                    String name = c.getString("name");
                                    String mobile = c.getString("mobile");
                                    String email = c.getString("email");
                                    String type = c.getString("type");
                                    String address = c.getString("address");
                                    String status = c.getString("status");
                                    String password = c.getString("password");
                                    String typeStatus = c.getString("typestatus");
                                    stmtUser.bindString(1, id);
                                    stmtUser.bindString(2, name);
                                    stmtUser.bindString(3, mobile);
                                    stmtUser.bindString(4, email);
                                    stmtUser.bindString(5, type);
                                    stmtUser.bindString(6, address);
                                    stmtUser.bindString(7, status);
                                    stmtUser.bindString(8, password);
                                    stmtUser.bindString(9, typeStatus);
                                    stmtUser.execute();
                                    // Clearing bindings after each execute keeps a value bound for
                                    // one row from being carried into the next.
                                    stmtUser.clearBindings();
                                }
                            }
                            // Marking the transaction successful before ending it is what commits
                            // the delete and inserts together; ending it without this mark rolls
                            // the inserts back.
                            Splash.db.setTransactionSuccessful();
                            Splash.db.endTransaction();
                            stmtUser.close();
                        }
                    } catch (JSONException e) {
                        // A malformed payload lands here whether the failure is in the success
                        // code, the array or any row field.
                        e.printStackTrace();
                        // The transaction is ended only if one was begun, because a failure before
                        // beginTransaction leaves none open.
                        if (Splash.db.inTransaction()) Splash.db.endTransaction();
                        // Setting success back to 2512 makes onPostExecute treat a parse failure
                        // like a network failure rather than as code 1 or 0.
                        success = 2512;
                    }
                }
            return null;
        }
        @Override
        protected void onPostExecute(String json) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Code 1 opens UserMaster over the freshly rewritten table; code 0 means the server
            // found nothing, and the old local rows are kept.
            if (success == 1) {
                startActivity(new Intent(getApplicationContext(),UserMaster.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            } else if (success == 0) {
                Utility.showToastred(R.string.noanytrscfound, Main2Activity.this);
            } else {
                Utility.showToastred(R.string.pleasetryagain, Main2Activity.this);
            }
        }
    }

    /**
     * Follows the same flow as SyncUserMaster, but rewrites UserRegistrationInfo from the
     * userregmaster array and opens UserFormHeader on success.
     */
    @SuppressLint("StaticFieldLeak")
    private class SyncRegUserMaster extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            success=2512;
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // Uses a local parser instead of the jsonParser field, so the reset done in the click
            // handler does not affect this task.
            JSONParser jParser1 = new JSONParser();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("id", ConstantsValue.ID));
            JSONObject json = jParser1.makeHttpRequest(EndPoints.get_all_user_reg_url, "POST", params);
            if (json != null) {
                try {
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                    if (success == 1) {
                        userregmaster = json.getJSONArray("userregmaster");
                        Splash.db.beginTransaction();
                        SQLOperation.DeleteTable("UserRegistrationInfo");
                        // There are twenty placeholders, split across three string literals, and
                        // they are bound by position in the column order written here.
                        SQLiteStatement stmtUser = Splash.db.compileStatement("INSERT INTO UserRegistrationInfo(id,candidatename,whatsApp,alternateNumber,email,state,district,tahsil,qualification," +
                                "tradebranch,instituteName,passingyear,entrydate,entrytime,userid,itipass,itiappear,resultawaited,failtv,dob) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
                                "?,?,?,?,?)");
                        if (!userregmaster.toString().equals("[[]]")) {
                            for (int i = 0; i < userregmaster.length(); i++) {
                                JSONObject c = userregmaster.getJSONObject(i);
                                String id = c.getString("id");
                                String candidateName = c.getString("candidatename");
                                String whatsApp = c.getString("whatsApp");
                                String alternateNumber = c.getString("alternateNumber");
                                String email = c.getString("email");
                                String state = c.getString("state");
                                String district = c.getString("district");
                                String tahsil = c.getString("tahsil");
                                String qualification = c.getString("qualification");
                                String tradeBranch = c.getString("tradebranch");
                                String instituteName = c.getString("instituteName");
                                String passingYear = c.getString("passingyear");
                                String entryDate = c.getString("entrydate");
                                String entryTime = c.getString("entrytime");
                                String userId = c.getString("userid");
                                String itiPass = c.getString("itipass");
                                String itiAppear = c.getString("itiappear");
                                String resultAwaited = c.getString("resultawaited");
                                // The payload key "fail" feeds the column named failtv, bound at
                                // position 19.
                                String fail = c.getString("fail");
                                String dob = c.getString("dob");
                                stmtUser.bindString(1, id);
                                stmtUser.bindString(2, candidateName);
                                stmtUser.bindString(3, whatsApp);
                                stmtUser.bindString(4, alternateNumber);
                                stmtUser.bindString(5, email);
                                stmtUser.bindString(6, state);
                                stmtUser.bindString(7, district);
                                stmtUser.bindString(8, tahsil);
                                stmtUser.bindString(9, qualification);
                                stmtUser.bindString(10, tradeBranch);
                                stmtUser.bindString(11, instituteName);
                                stmtUser.bindString(12, passingYear);
                                stmtUser.bindString(13, entryDate);
                                stmtUser.bindString(14, entryTime);
                                stmtUser.bindString(15, userId);
                                stmtUser.bindString(16, itiPass);
                                stmtUser.bindString(17, itiAppear);
                                stmtUser.bindString(18, resultAwaited);
                                stmtUser.bindString(19, fail);
                                stmtUser.bindString(20, dob);
                                stmtUser.execute();
                                stmtUser.clearBindings();
                            }
                        }
                        Splash.db.setTransactionSuccessful();
                        Splash.db.endTransaction();
                        stmtUser.close();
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
        protected void onPostExecute(String json) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Same mapping of success codes as SyncUserMaster: 1 opens the list, 0 shows the
            // no-records toast and anything else asks for a retry.
            if (success == 1) {
                startActivity(new Intent(getApplicationContext(),UserFormHeader.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            } else if (success == 0) {
                Utility.showToastred(R.string.noanytrscfound, Main2Activity.this);
            } else {
                Utility.showToastred(R.string.pleasetryagain, Main2Activity.this);
            }
        }
    }

    /**
     * Rewrites CmpRegistrationInfo from the cmpregmaster array in one transaction; here both code
     * 1 and code 0 go on to CompanyHeader.
     */
    @SuppressLint("StaticFieldLeak")
    private class SyncRegCmpMaster extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            success=2512;
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
                JSONParser jParser1 = new JSONParser();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("id", ConstantsValue.ID));
                JSONObject json = jParser1.makeHttpRequest(EndPoints.get_all_cmp_reg_url, "POST", params);
                if (json != null) {
                    try {
                        success = json.getInt(ConstantsValue.TAG_SUCCESS);
                        if (success == 1) {
                            cmpregmaster = json.getJSONArray("cmpregmaster");
                            Splash.db.beginTransaction();
                            SQLOperation.DeleteTable("CmpRegistrationInfo");
                            // Twelve columns are filled in the listed order; the payload's
                            // "stipenddalary" and "companyprofile" keys map to columns of the same
                            // names.
                            SQLiteStatement stmtUser = Splash.db.compileStatement("INSERT INTO CmpRegistrationInfo(id,companyname, companyprofile,qualification,experience,joblocation,stipenddalary,entrydate,entrytime,userid,facility,cmpstatus) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
                            if (!cmpregmaster.toString().equals("[[]]")) {
                                for (int i = 0; i < cmpregmaster.length(); i++) {
                                    JSONObject c = cmpregmaster.getJSONObject(i);
                                    String id = c.getString("id");
                                    String companyName = c.getString("companyname");
                                    String companyProfile = c.getString("companyprofile");
                                    String qualification = c.getString("qualification");
                                    String experience = c.getString("experience");
                                    String jobLocation = c.getString("joblocation");
                                    String stipend = c.getString("stipenddalary");
                                    String entryDate = c.getString("entrydate");
                                    String entryTime = c.getString("entrytime");
                                    String userId = c.getString("userid");
                                    String facility = c.getString("facility");
                                    // The payload key "status" is stored in the column named
                                    // cmpstatus, bound at position 12.
                                    String status = c.getString("status");
                                    stmtUser.bindString(1, id);
                                    stmtUser.bindString(2, companyName);
                                    stmtUser.bindString(3, companyProfile);
                                    stmtUser.bindString(4, qualification);
                                    stmtUser.bindString(5, experience);
                                    stmtUser.bindString(6, jobLocation);
                                    stmtUser.bindString(7, stipend);
                                    stmtUser.bindString(8, entryDate);
                                    stmtUser.bindString(9, entryTime);
                                    stmtUser.bindString(10, userId);
                                    stmtUser.bindString(11, facility);
                                    stmtUser.bindString(12, status);
                                    stmtUser.execute();
                                    stmtUser.clearBindings();
                                }
                            }
                            Splash.db.setTransactionSuccessful();
                            Splash.db.endTransaction();
                            stmtUser.close();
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
        protected void onPostExecute(String json) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Example: code 1 with three rows opens CompanyHeader over three fresh rows; code 0
            // opens it too, but over the table as last synced, since nothing was deleted.
            if (success == 1) {
                startActivity(new Intent(getApplicationContext(),CompanyHeader.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            } else if (success == 0) {
                startActivity(new Intent(getApplicationContext(),CompanyHeader.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            } else {
                // Only 2512 or an unknown code keeps the user on this screen.
                Utility.showToastred(R.string.pleasetryagain, Main2Activity.this);
            }
        }
    }

    /**
     * Rewrites the newsfeeds table from the newsfeeds array and opens NewsFeeds for both code 1
     * and code 0.
     */
    @SuppressLint("StaticFieldLeak")
    private class SyncNewsFeedsMaster extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            success=2512;
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            JSONParser jParser1 = new JSONParser();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("id", ConstantsValue.ID));
            JSONObject json = jParser1.makeHttpRequest(EndPoints.get_all_newsfeeds_url, "POST", params);
            if (json != null) {
                try {
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                    if (success == 1) {
                        newsfeeds = json.getJSONArray("newsfeeds");
                        Splash.db.beginTransaction();
                        SQLOperation.DeleteTable("newsfeeds");
                        // Six placeholders follow the column order id, subject, matter,
                        // datevalstamp, timevalstamp, userid.
                        SQLiteStatement stmtUser = Splash.db.compileStatement("INSERT INTO newsfeeds(id,subject,matter,datevalstamp,timevalstamp,userid) VALUES (?,?,?,?,?,?)");
                        if (!newsfeeds.toString().equals("[[]]")) {
                            for (int i = 0; i < newsfeeds.length(); i++) {
                                JSONObject c = newsfeeds.getJSONObject(i);
                                String id = c.getString("id");
                                // userid is read second but bound last at position 6, because
                                // binding follows the INSERT column order rather than the order
                                // the fields are read.
                                String userId = c.getString("userid");
                                String subject = c.getString("subject");
                                String matter = c.getString("matter");
                                String datevalstamp = c.getString("datevalstamp");
                                String timevalstamp = c.getString("timevalstamp");

                                stmtUser.bindString(1, id);
                                stmtUser.bindString(2, subject);
                                stmtUser.bindString(3, matter);
                                stmtUser.bindString(4, datevalstamp);
                                stmtUser.bindString(5, timevalstamp);
                                stmtUser.bindString(6, userId);
                                stmtUser.execute();
                                stmtUser.clearBindings();
                            }
                        }
                        Splash.db.setTransactionSuccessful();
                        Splash.db.endTransaction();
                        stmtUser.close();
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
        protected void onPostExecute(String json) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // As with companies, code 0 still opens NewsFeeds, which then shows the table as it
            // was left after the last sync that returned code 1.
            if (success == 1) {
                startActivity(new Intent(getApplicationContext(),NewsFeeds.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            } else if (success == 0) {
                startActivity(new Intent(getApplicationContext(),NewsFeeds.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            } else {
                // Only a missing or unparsable response, or an unknown code, ends in the retry
                // toast.
                Utility.showToastred(R.string.pleasetryagain, Main2Activity.this);
            }
        }
    }

}
