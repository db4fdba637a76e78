/*
 * Lists company registrations from the local SQLite table CmpRegistrationInfo and lets the user
 * act on them: tap a row to open its detail screen, press Apply to send an application, press the
 * call button to dial a contact number, or long-press a row to set the company active or inactive
 * on the server. onCreate calls getTrsac, which queries Splash.db according to ConstantsValue.Type
 * and binds the rows to MyAdapter. Screen and tasks hand data through shared fields: the context
 * menu sets selectcmpid and selectuserid for UpdateCmpActivestatus, and the Apply click sets
 * ApplyCmpID and ApplyTime for applyCMP. Both tasks reset, write and then read the single success
 * field in that order.
 */
package torraren.apprenticeship.admin_screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torraren.apprenticeship.R;
import torraren.apprenticeship.model.CmpRegistrationListview;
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

public class CompanyHeader extends AppCompatActivity {

    MyAdapter adapter1;
    ListView lvforsynctran;
    /**
     * Sentinel meaning no server result yet; onPostExecute treats any value other than 1 or 0,
     * including this one, as a service or network error.
     */
    int success = 2512;
    TransparentProgressDialog pd;
    JSONParser jsonParser = new JSONParser();
    /**
     * Replaced in onCreate and again by each getTrsac call, so the adapter always holds the list
     * built by the latest query.
     */
    ArrayList<CmpRegistrationListview> mProductArrayList = new ArrayList<>();
    /**
     * Written on the UI thread by the Apply click, then read by applyCMP's doInBackground and
     * onPostExecute.
     */
    String ApplyCmpID, ApplyTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_header);

        // One progress dialog is shared by both AsyncTasks; each shows it only if it is not
        // already visible.
        pd = new TransparentProgressDialog(this, R.drawable.reload);
        lvforsynctran = findViewById(R.id.lvProducts);
        mProductArrayList = new ArrayList<>();
        // Must run after lvforsynctran is found, because getTrsac sets the adapter on it.
        getTrsac();

        lvforsynctran.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the row's id TextView filled by getView and hands it over through the
                // static ConstantsValue.select_cmp_ID rather than an Intent extra.
                ConstantsValue.select_cmp_ID = ((TextView) view.findViewById(R.id.id)).getText().toString();
                startActivity(new Intent(getApplicationContext(), CompanyDetail.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(lvforsynctran);

    }

    /**
     * Set from the long-pressed row and sent as request parameters by
     * UpdateCmpActivestatus.doInBackground.
     */
    String selectcmpid = "";
    String selectuserid = "";

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // targetView is the row view from getView, so the ids come from its id and userid
        // TextViews.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        selectcmpid = ((TextView) info.targetView.findViewById(R.id.id)).getText().toString();
        selectuserid = ((TextView) info.targetView.findViewById(R.id.userid)).getText().toString();
        // Both items get the same item id, v.getId(), so onContextItemSelected tells them apart
        // only by title.
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Active");
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "De-Active");
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Dispatches on the menu title; any other item falls through to return false so the
        // framework keeps looking for a handler.
        if (item.getTitle() == "Active") {
            // Ids are read again from the menu's target row so the task sends the row that was
            // long-pressed.
            selectcmpid = ((TextView) info.targetView.findViewById(R.id.id)).getText().toString();
            selectuserid = ((TextView) info.targetView.findViewById(R.id.userid)).getText().toString();
            final Dialog dialog = new Dialog(CompanyHeader.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customdialog);
            Button btnyes = dialog.findViewById(R.id.button1);
            Button btncancel = dialog.findViewById(R.id.button2);
            // Not cancelable, so only the two buttons can close the dialog and no task starts
            // without an explicit Yes.
            dialog.setCancelable(false);
            TextView txt = dialog.findViewById(R.id.textView5);
            txt.setText(getString(R.string.suretotakeaction));
            dialog.setCancelable(false);
            btnyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The status goes through the static ConstantsValue.activestatus, which the
                    // task sends as cmpstatus; "Y" for Active.
                    ConstantsValue.activestatus = "Y";
                    new UpdateCmpActivestatus().execute();
                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (item.getTitle() == "De-Active") {

            selectcmpid = ((TextView) info.targetView.findViewById(R.id.id)).getText().toString();
            selectuserid = ((TextView) info.targetView.findViewById(R.id.userid)).getText().toString();
            final Dialog dialog11 = new Dialog(CompanyHeader.this);
            dialog11.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog11.setContentView(R.layout.customdialog);
            Button btnyes1 = dialog11.findViewById(R.id.button1);
            Button btncancel1 = dialog11.findViewById(R.id.button2);
            dialog11.setCancelable(false);
            TextView txt11 = dialog11.findViewById(R.id.textView5);
            txt11.setText(getString(R.string.suretotakeaction));
            dialog11.setCancelable(false);
            btnyes1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog11.dismiss();
                    // "N" for De-Active; getView draws rows whose cmpstatus is "N" with the
                    // border4 background.
                    ConstantsValue.activestatus = "N";
                    new UpdateCmpActivestatus().execute();
                }
            });
            btncancel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog11.dismiss();
                }
            });
            dialog11.show();
        } else {
            // Unhandled items return false; both handled branches reach return true.
            return false;
        }
        return true;
    }

    //Block DB CmpRegistrationInfo
    @SuppressLint("Recycle")
    public void getTrsac() {
        // Builds a fresh list on each call instead of adding to the old one.
        mProductArrayList = new ArrayList<>();
        Cursor cur = null;
        // Type "A" lists every company; "C" lists only rows whose userid equals ConstantsValue.ID.
        // Both order by id descending, so the newest row is first.
        switch (ConstantsValue.Type) {
            case "A":
                cur = Splash.db.rawQuery("SELECT id,userid,companyname,companyprofile,qualification,experience,joblocation,stipenddalary,entrydate,facility,cmpstatus FROM CmpRegistrationInfo ORDER BY id DESC", null);
                break;
            case "C":
                cur = Splash.db.rawQuery("SELECT id,userid,companyname,companyprofile,qualification,experience,joblocation,stipenddalary,entrydate,facility,cmpstatus FROM CmpRegistrationInfo WHERE userid=?  ORDER BY id DESC", new String[]{ConstantsValue.ID});
                break;
        }
        // With no rows the activity shows a toast and finishes, but the method still goes on and
        // binds an empty adapter before the activity closes.
        if (cur.getCount() == 0) {
            Utility.showToastred(R.string.noanytrscfound, CompanyHeader.this);
            finish();
        }
        while (cur.moveToNext()) {
            // Column indexes follow the SELECT order, from 0 for id to 10 for cmpstatus;
            // reordering the query means changing these indexes too.
            String id = cur.getString(0);
            String userid = cur.getString(1);
            String companyname = cur.getString(2);
            String companyprofile = cur.getString(3);
            String qualification = cur.getString(4);
            String experience = cur.getString(5);
            String joblocation = cur.getString(6);
            String stipenddalary = cur.getString(7);
            String entrydate = cur.getString(8);
            String facility = cur.getString(9);
            String cmpstatus = cur.getString(10);
            mProductArrayList.add(new CmpRegistrationListview(id, userid, companyname, companyprofile, qualification, experience, joblocation, stipenddalary, entrydate, facility, cmpstatus));
        }
        cur.close();
        // The adapter keeps this same list reference, so position numbers in getView match the
        // query order.
        adapter1 = new MyAdapter(this, mProductArrayList);
        lvforsynctran.setAdapter(adapter1);
    }

    /**
     * Binds each CmpRegistrationListview to a cmp_reg_list row, reusing row views through
     * ViewHolder. It wires the Apply and call buttons and queries applycmpmaster for each bound
     * row to decide whether Apply is still allowed.
     */
    public class MyAdapter extends BaseAdapter {
        private ArrayList<CmpRegistrationListview> mDisplayedValues;
        LayoutInflater inflater;

        MyAdapter(Context context, ArrayList<CmpRegistrationListview> displayedValues) {
            mDisplayedValues = displayedValues;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        /**
         * Returns the position itself, not the item; code that needs row data reads
         * mDisplayedValues directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the row's view lookups; stored as the row view's tag so recycled rows skip
         * findViewById.
         */
        private class ViewHolder {
            TextView idTV, useridTV, companynameTV, companyprofileTV, experienceTV, qualificationTV, joblocationTV, stipenddalaryTV, entrydateTV, facilityTV, applyTV, callTV;
            LinearLayout LinearLayout1;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflate only when the ListView has no recycled view to offer; otherwise reuse the
            // holder saved in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.cmp_reg_list, null);
                holder.idTV = convertView.findViewById(R.id.id);
                holder.useridTV = convertView.findViewById(R.id.userid);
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
                holder.LinearLayout1 = convertView.findViewById(R.id.lay1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // recycled rows must point at the row currently shown
            holder.applyTV.setTag(position);

            // A new listener is attached on each bind. It first checks that the current user has a
            // UserRegistrationInfo row; without one it only shows a toast asking for the
            // registration form.
            holder.applyTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cursor cur = Splash.db.rawQuery("SELECT * FROM UserRegistrationInfo WHERE userid=?", new String[]{ConstantsValue.ID});
                    if (cur.getCount() == 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Utility.showToastred(R.string.addyourregform, CompanyHeader.this);
                            }
                        });
                    } else {
                        // This local position shadows getView's parameter and is taken from the
                        // button's tag.
                        final int position = (Integer) v.getTag();
                        final CmpRegistrationListview selectedcmp = mDisplayedValues.get(position);
                        // The new thread only posts straight back to the UI thread, so the field
                        // writes, the network check and the task start all run on the UI thread.
                        new Thread(new Runnable() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ApplyCmpID = selectedcmp.getid();
                                        ApplyTime = Utility.getnormaltime();
                                        if (!Utility.isOnline(CompanyHeader.this)) {
                                            Utility.showToastred(R.string.nonetworkconnection, CompanyHeader.this);
                                        } else {
                                            // Replaces the field that applyCMP.doInBackground uses
                                            // for its request.
                                            jsonParser = new JSONParser();
                                            new applyCMP().execute();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                    // Closed in both branches, after the toast or the task has been scheduled.
                    cur.close();
                }
            });

            // Opens a dialog with two fixed numbers and a cancel button. Each number asks for
            // confirmation before dialing.
            holder.callTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(CompanyHeader.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.customdialog2);
                    Button button1 = dialog.findViewById(R.id.button1);
                    Button button2 = dialog.findViewById(R.id.button2);
                    Button btncancel = dialog.findViewById(R.id.button3);
                    button1.setText("5550000001");
                    button2.setText("5550000002");
                    dialog.setCancelable(false);
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            new AlertDialog.Builder(CompanyHeader.this)
                                    .setMessage(R.string.doyouwanttocontactwiththis)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in; the user still has to place the call.
                                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                            callIntent.setData(Uri.parse("tel:" + "5550000001"));
                                            startActivity(callIntent);
                                        }
                                    })
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        // No does nothing more; the alert closes itself on any
                                        // button.
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    })
                                    .show();
                        }
                    });
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            new AlertDialog.Builder(CompanyHeader.this)
                                    .setMessage(R.string.doyouwanttocontactwiththis)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                            callIntent.setData(Uri.parse("tel:" + "5550000002"));
                                            startActivity(callIntent);
                                        }
                                    })
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    })
                                    .show();
                        }
                    });
                    btncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            holder.LinearLayout1.setBackgroundResource(R.drawable.button_bg);

            // Both branches set the background because a recycled row may still show the previous
            // row's color.
            if (mDisplayedValues.get(position).cmpstatus.equals("N")) {
                holder.LinearLayout1.setBackgroundResource(R.drawable.border4);
            } else {
                holder.LinearLayout1.setBackgroundResource(R.drawable.button_bg);
            }

            // The button is reset to the Apply state first, since a recycled row may still show
            // Applied.
            holder.applyTV.setEnabled(true);
            holder.applyTV.setText(R.string.apply);
            holder.applyTV.setBackgroundResource(R.drawable.button_bnd_bg);
            String findid = mDisplayedValues.get(position).id;
            // One query for each bound row: any applycmpmaster row with this cmpid disables the
            // button and shows Applied, so a company already recorded cannot be applied to again
            // from this list.
            Cursor cur = Splash.db.rawQuery("SELECT * FROM applycmpmaster WHERE cmpid=?", new String[]{findid});

            if (cur.getCount() == 0) {
                holder.applyTV.setEnabled(true);
                holder.applyTV.setText(R.string.apply);
                holder.applyTV.setBackgroundResource(R.drawable.button_bnd_bg);
            } else {
                holder.applyTV.setEnabled(false);
                holder.applyTV.setText(R.string.applied);
                holder.applyTV.setBackgroundResource(R.drawable.button_green_bg);
            }
            cur.close();
            // The id and userid views are the ones read by the item click and the context menu, so
            // they must always show this row's values.
            holder.idTV.setText(mDisplayedValues.get(position).id);
            holder.useridTV.setText(mDisplayedValues.get(position).userid);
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
    }
    /**
     * Starts Main2Activity instead of the default back action; without the super call this
     * activity is not finished and stays in the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Main2Activity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    /**
     * Posts userid, cmpid and the chosen cmpstatus to the status endpoint and reports the server's
     * success code.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateCmpActivestatus extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting the sentinel keeps a result from an earlier run from being reported for
            // this one.
            success = 2512;
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        @SuppressLint("WrongThread")
        protected String doInBackground(String... args) {
            // A local parser that shadows the field, so this task never touches the parser the
            // Apply path replaces.
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid", selectuserid));
            params.add(new BasicNameValuePair("cmpid", selectcmpid));
            params.add(new BasicNameValuePair("cmpstatus", ConstantsValue.activestatus));
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.UpdateCmpActivestatus_URL, "POST", params);
            // A null response or a missing or non-integer success key leaves 2512, which
            // onPostExecute reports as a service or internet error.
            if (json != null) {
                try {
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // On 1 it shows a toast and goes to Main2Activity without reloading this list; 0 means
            // the server refused the change.
            if (success == 1) {
                Utility.showToastgreen(R.string.propertyupdatesuccess, CompanyHeader.this);
                startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else if (success == 0) {
                Utility.showToastred(R.string.pleasetryagain, CompanyHeader.this);
            } else {
                Utility.showToastred(R.string.serviceorinterneterror, CompanyHeader.this);
            }
        }
    }
    /**
     * Posts the current user's application for ApplyCmpID and records it locally once the server
     * confirms it.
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
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid", ConstantsValue.ID));
            params.add(new BasicNameValuePair("cmpid", ApplyCmpID));
            params.add(new BasicNameValuePair("applytime", ApplyTime));
            params.add(new BasicNameValuePair("applydate", ConstantsValue.TodayDate));
            // Uses the jsonParser field that the Apply click set just before execute().
            JSONObject json = jsonParser.makeHttpRequest(EndPoints.applycmp_url, "POST", params);
            if (json != null) {
                try {
                    success = json.getInt(ConstantsValue.TAG_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        protected void onPostExecute(String file_url) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (success == 1) {
                // The local row is what makes getView show Applied for this company. The time is
                // taken again here, so it can differ from the ApplyTime sent to the server.
                Splash.db.execSQL("INSERT INTO applycmpmaster VALUES(?,?,?);", new Object[]{ApplyCmpID, ConstantsValue.TodayDate, Utility.getnormaltime()});
                Utility.showToastgreen(R.string.applysuccess, CompanyHeader.this);
                startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else if (success == 0) {
                // A 0 from the apply endpoint is reported as an invalid user rather than a retry
                // prompt.
                Utility.showToastred(R.string.youarenotvaliduser, CompanyHeader.this);
            } else {
                Utility.showToastred(R.string.serviceorinterneterror, CompanyHeader.this);
            }
        }
    }
}
