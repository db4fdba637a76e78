/*
 * Shows the locally stored users as a searchable list and opens a detail screen for the one
 * tapped. Get_UserMaster reads the usermaster table from the shared Splash database and turns its
 * codes into display labels. It builds a MyAdapter over those rows. Typing in the search box sends
 * the text to the adapter's filter, which narrows the list by name prefix. A tap stores the row's
 * id in ConstantsValue.select_user_ID before UserDetail starts, so UserDetail depends on that
 * static field being set first.
 */
package torraren.apprenticeship.admin_screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import torraren.apprenticeship.R;
import torraren.apprenticeship.model.TransparentProgressDialog;
import torraren.apprenticeship.model.UserMasterListview;
import torraren.apprenticeship.other_screen.MainActivity;
import torraren.apprenticeship.other_screen.Splash;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.Utility;

/**
 * Admin screen listing users from the local usermaster table; back navigation goes to a different
 * home screen depending on ConstantsValue.Type.
 */
public class UserMaster extends AppCompatActivity {

    /**
     * Rows shown by the adapter; Get_UserMaster replaces this list on each call, and the adapter
     * keeps its own reference to it.
     */
    ArrayList<UserMasterListview> mProductArrayList = new ArrayList<UserMasterListview>();
    ListView lvforsynctran;
    ImageView clearname;
    AutoCompleteTextView partynameAV;
    /**
     * Created only in Get_UserMaster when the table has rows; the text watcher filters through it.
     */
    MyAdapter adapter1;
    TransparentProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_master);
        setTitle(getString(R.string.app_name)+" V "+ ConstantsValue.versionNo);
        lvforsynctran = findViewById(R.id.lvProducts);

        clearname = findViewById(R.id.imageView2);
        partynameAV = findViewById(R.id.autoCompleteTextView1);

        pd = new TransparentProgressDialog(this, R.drawable.reload);
        // Fills the list and attaches the adapter before the listeners below are registered; on an
        // empty table it finishes the activity instead.
        Get_UserMaster();

        lvforsynctran.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The id comes from the row's hidden idtv view, which getView fills with the
                // user's id, rather than from the adapter's item.
                TextView idtv = arg1.findViewById(R.id.idtv);
                // Shared static handoff read by UserDetail, so it must be set before
                // startActivity.
                ConstantsValue.select_user_ID = idtv.getText().toString();
                startActivity(new Intent(getApplicationContext(), UserDetail.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        partynameAV.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // The clear icon is shown as soon as the text changes, including when it becomes
                // empty.
                clearname.setVisibility(View.VISIBLE);
                if (arg0.equals("")) {
                    return;
                } else {
                    // Filtering runs through the Android Filter, so matching happens off the UI
                    // thread and the list updates when publishResults runs.
                    adapter1.getFilter().filter(arg0.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                // Sets the autocomplete threshold to one character before each edit.
                partynameAV.setThreshold(1);

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        clearname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting empty text fires the watcher above, which passes the empty text on to
                // the filter, and an empty constraint restores the full list.
                partynameAV.setText("");
            }
        });
    }

    /**
     * Loads every user row, converts stored codes to labels, and binds the result to the list
     * view.
     */
    public void Get_UserMaster() {

        String id, name, type,email,mobile,address,status,password,typestatus;
        mProductArrayList = new ArrayList<UserMasterListview>();
        // The first query serves only to check for rows; the sorted query below reads the data.
        Cursor c1 = Splash.db.rawQuery("SELECT * FROM usermaster", null);
        if (c1.getCount() == 0) {
            Utility.showToastred(R.string.noanytrscfound, UserMaster.this);
            // With no users there is nothing to show, so the screen closes after the toast and no
            // adapter is created.
            finish();
        } else {
            c1.close();
            // Sorted by name so the list, and any filtered subset of it, appears in alphabetical
            // order.
            c1 = Splash.db.rawQuery("SELECT * FROM usermaster ORDER BY name ASC", null);
            while (c1.moveToNext()) {
                // Columns are read by position, so the table's column order must be id, name,
                // mobile, email, type, address, status, password, typestatus.
                id = c1.getString(0);
                name = c1.getString(1);
                mobile = c1.getString(2);
                email = c1.getString(3);
                type =c1.getString(4);
                address =c1.getString(5);
                status=c1.getString(6);
                password=c1.getString(7);
                typestatus=c1.getString(8);

                // Type codes become labels, for example C becomes Company Admin; any other code is
                // kept as stored.
                switch (type) {
                    case "C":
                        type = "Company Admin";
                        break;
                    case "A":
                        type = "Admin";
                        break;
                    case "U":
                        type = "User";
                        break;
                }

                // Status goes the other way, from stored words to single letters: Active becomes Y
                // and De-Active becomes N, and getView turns the letters back into words.
                switch (status) {
                    case "Active":
                        status = "Y";
                        break;
                    case "De-Active":
                        status = "N";
                        break;
                }
                // Plan codes N and P become Normal and Premium; getView colours Premium rows
                // green.
                switch (typestatus) {
                    case "N":
                        typestatus = "Normal";
                        break;
                    case "P":
                        typestatus = "Premium";
                        break;
                }
                // Rows whose type code was A, now Admin, are left out; a C row such as Company
                // Admin is kept.
                if(!type.equals("Admin")) {
                    mProductArrayList.add(new UserMasterListview(id, name, mobile, email, type, address, status, password, typestatus));
                }
            }
            adapter1 = new MyAdapter(this, mProductArrayList);
            lvforsynctran.setAdapter(adapter1);
        }
        // Closes whichever cursor is open at this point: the count cursor when the table is empty,
        // or the sorted cursor otherwise.
        c1.close();
    }
    @Override
    public void onBackPressed() {
        if (ConstantsValue.Type.equals("U")) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else{
            startActivity(new Intent(getApplicationContext(), Main2Activity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Adapter that shows mDisplayedValues and filters against mOriginalValues, so every search
     * runs over the full list and not over the previous result.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
         private ArrayList<UserMasterListview> mDisplayedValues;
         private ArrayList<UserMasterListview> mOriginalValues;
        LayoutInflater inflater;

        MyAdapter(Context context, ArrayList<UserMasterListview> results) {

            // Both fields start as the same list; only publishResults later points
            // mDisplayedValues at a separate filtered list.
            this.mOriginalValues = results;
            this.mDisplayedValues = results;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {

            return mDisplayedValues.size();
        }

        /**
         * Returns the position, not the row object; the click handler reads the id from the row
         * view instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "SetTextI18n", "ResourceAsColor"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are inflated once and reused, with the looked-up views kept in a ViewHolder
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.user_data_list, null);

                holder.idtv = convertView.findViewById(R.id.idtv);
                holder.nameTV = convertView.findViewById(R.id.nameTV);
                holder.mobiletv = convertView.findViewById(R.id.mobiletv);
                holder.typeTV = convertView.findViewById(R.id.usertypeTV);
                holder.emailTV = convertView.findViewById(R.id.emailTV);
                holder.statustv = convertView.findViewById(R.id.statusTV);
                holder.usertypestatustv = convertView.findViewById(R.id.usertypestatustv);
                holder.LinearLayout1 = convertView.findViewById(R.id.LinearLayout1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            String status = mDisplayedValues.get(position).status;
            String statusText = "";
            // The colour is reset before the switch because a reused row may still be red from an
            // earlier De-Active user.
            holder.statustv.setTextColor(Color.BLACK);
            // A status other than Y or N shows as empty text in black.
            switch (status) {
                case "Y":
                    statusText = "Active";
                    holder.statustv.setTextColor(Color.BLACK);
                    break;
                case "N":
                    statusText = "De-Active";
                    holder.statustv.setTextColor(Color.RED);
                    break;
            }
            holder.statustv.setText(statusText);

            String typestatus = mDisplayedValues.get(position).typestatus;
            // Reset to black for the same reason: a reused row may still be green from a Premium
            // entry.
            holder.usertypestatustv.setTextColor(Color.BLACK);
            switch (typestatus) {
                case "Normal":
                    holder.usertypestatustv.setTextColor(Color.BLACK);
                    break;
                case "Premium":
                    holder.usertypestatustv.setTextColor(Color.GREEN);
                    break;
            }
            holder.usertypestatustv.setText(mDisplayedValues.get(position).typestatus);

            // The background is reset first so a reused row never keeps another row's border; a
            // type outside the three labels gets the plain border.
            holder.LinearLayout1.setBackgroundResource(R.drawable.border);
            String type = mDisplayedValues.get(position).type;
            switch (type) {
                case "User":
                    holder.LinearLayout1.setBackgroundResource(R.drawable.border);
                    break;
                case "Admin":
                    holder.LinearLayout1.setBackgroundResource(R.drawable.border2);
                    break;
                case "Company Admin":
                    holder.LinearLayout1.setBackgroundResource(R.drawable.border3);
                    break;
            }

            // This id is what the item click handler reads and stores for the detail screen.
            holder.idtv.setText(mDisplayedValues.get(position).id);
            holder.nameTV.setText(mDisplayedValues.get(position).name);
            holder.mobiletv.setText(mDisplayedValues.get(position).mobile);
            holder.emailTV.setText(mDisplayedValues.get(position).email);
            holder.typeTV.setText(mDisplayedValues.get(position).type);
            return convertView;
        }

        private class ViewHolder {
            TextView idtv;
            TextView nameTV;
            TextView mobiletv;
            TextView typeTV;
            TextView usertypestatustv;
            TextView emailTV;
            TextView statustv;
            LinearLayout LinearLayout1;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // mOriginalValues is left unchanged here, so clearing the search can always
                    // restore every row.
                    mDisplayedValues = (ArrayList<UserMasterListview>) results.values; // has the filtered values
                    notifyDataSetChanged();  // notifies the data with new filtered values
                }

                @Override
                protected FilterResults performFiltering(
                        CharSequence constraint) {
                    FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                    ArrayList<UserMasterListview> FilteredArrList = new ArrayList<UserMasterListview>();

                    // If no original list was kept, a copy of the current display list becomes the
                    // baseline for filtering.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<UserMasterListview>(mDisplayedValues); // saves the original data in mOriginalValues
                    }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        // An empty or null constraint returns the unfiltered list itself, not a
                        // copy.
                        results.values = mOriginalValues;
                    } else {
                        // Both the constraint and each name are lowercased, so the prefix match
                        // ignores case: "Ra" becomes "ra" and matches Rahul but not Arun.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).name;
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                // Each matching row is copied into a new UserMasterListview with
                                // the same nine fields rather than added by reference.
                                FilteredArrList.add(new UserMasterListview(mOriginalValues.get(i).id,mOriginalValues.get(i).name,mOriginalValues.get(i).mobile,mOriginalValues.get(i).email,mOriginalValues.get(i).type,mOriginalValues.get(i).address,mOriginalValues.get(i).status,mOriginalValues.get(i).password,mOriginalValues.get(i).typestatus));
                            }
                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
        }
    }
}
