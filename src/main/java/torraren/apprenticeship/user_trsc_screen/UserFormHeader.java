/*
 * Shows user registration rows from the local SQLite table UserRegistrationInfo in a list, and
 * lets the operator narrow them by qualification, then by trade branch, or by typing the start of
 * a name. onCreate wires the spinners and the text field. Each spinner choice runs one of three
 * query methods, and each of these rebuilds mProductArrayList and installs a new MyAdapter, so the
 * name filter works only on the rows of the latest successful query. When ConstantsValue.Type is
 * "U", every query is limited to rows whose userid equals ConstantsValue.ID. Tapping a row stores
 * its id in ConstantsValue.select_user_ID and opens UserFormDetail.
 */
package torraren.apprenticeship.user_trsc_screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import torraren.apprenticeship.R;
import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.model.UserRegistrationListview;
import torraren.apprenticeship.other_screen.MainActivity;
import torraren.apprenticeship.other_screen.Splash;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.SpinnerLoadAdapter;
import torraren.apprenticeship.utils.Utility;

public class UserFormHeader extends AppCompatActivity {
    ListView lvforsynctran;
    ImageView clearname;
    AutoCompleteTextView partynameAV;
    Spinner qualificationSP, tradebranch1SP, tradebranch2SP, tradebranch3SP;
    /**
     * Replaced by every successful query, and null until the first one succeeds; the text watcher
     * filters through whichever adapter is current.
     */
    MyAdapter adapter1;
    /**
     * Rebuilt from scratch by each query method and handed to the new adapter, which keeps this
     * same list as its unfiltered source.
     */
    ArrayList<UserRegistrationListview> mProductArrayList = new ArrayList<>();
    /**
     * Hold the text of the last chosen spinner item. qualification is kept so that picking a trade
     * spinner's placeholder can fall back to the qualification query.
     */
    String qualification = "", tradebranch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_form_header);
        setTitle(getString(R.string.app_name) + " V " + ConstantsValue.versionNo);

        lvforsynctran = findViewById(R.id.lvProducts);
        clearname =  findViewById(R.id.imageView2);
        partynameAV = findViewById(R.id.autoCompleteTextView1);
        qualificationSP =  findViewById(R.id.qualification);
        tradebranch1SP =  findViewById(R.id.tradebranch1);
        tradebranch2SP =  findViewById(R.id.tradebranch2);
        tradebranch3SP =  findViewById(R.id.tradebranch3);

        // The trade spinners stay hidden until a qualification choice decides which one, if any,
        // applies.
        tradebranch1SP.setVisibility(View.GONE);
        tradebranch2SP.setVisibility(View.GONE);
        tradebranch3SP.setVisibility(View.GONE);

        qualificationSP.setAdapter(SpinnerLoadAdapter.Get_Qualification(this));
        tradebranch1SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch1(this));
        tradebranch2SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch2(this));
        tradebranch3SP.setAdapter(SpinnerLoadAdapter.Get_tradebranch3(this));

        // Loads the full list before any listener is attached, so adapter1 already exists by the
        // time text can be typed, provided the query did not throw.
        getTrsac();

        lvforsynctran.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the row's own TextView, not from the adapter, because getItem
                // returns only the position; this way the id is right even when the list is
                // name-filtered.
                TextView idTV = view.findViewById(R.id.id);
                ConstantsValue.select_user_ID = idTV.getText().toString();
                startActivity(new Intent(getApplicationContext(), UserFormDetail.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        qualificationSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The visible label is used directly as the query value, and comparing it with the
                // select string resource tells the placeholder apart from a real choice.
                qualification = ((TextView) view).getText().toString();
                if (!qualification.equals(getString(R.string.select))) {
                    getTrsacByQual(qualification);

                    // Labels are matched literally. Each of the first three shows exactly one
                    // trade spinner, and "Other Qualification" hides all three. Any other label
                    // leaves visibility as it was, while the list is still filtered by
                    // qualification.
                    switch (qualification) {
                        case "ITI":
                            tradebranch1SP.setVisibility(View.VISIBLE);
                            tradebranch2SP.setVisibility(View.GONE);
                            tradebranch3SP.setVisibility(View.GONE);
                            break;
                        case "Diploma":
                            tradebranch1SP.setVisibility(View.GONE);
                            tradebranch2SP.setVisibility(View.VISIBLE);
                            tradebranch3SP.setVisibility(View.GONE);
                            break;
                        case "BE / B.Tech":
                            tradebranch1SP.setVisibility(View.GONE);
                            tradebranch2SP.setVisibility(View.GONE);
                            tradebranch3SP.setVisibility(View.VISIBLE);
                            break;
                        case "Other Qualification":
                            tradebranch1SP.setVisibility(View.GONE);
                            tradebranch2SP.setVisibility(View.GONE);
                            tradebranch3SP.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    // Picking the placeholder hides every trade spinner and reloads the unfiltered
                    // list.
                    tradebranch1SP.setVisibility(View.GONE);
                    tradebranch2SP.setVisibility(View.GONE);
                    tradebranch3SP.setVisibility(View.GONE);
                    getTrsac();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tradebranch1SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // All three trade spinners write the same field, so the last selection wins.
                // Choosing the placeholder goes back to the qualification-filtered list.
                tradebranch = ((TextView) view).getText().toString();
                if (!tradebranch.equals(getString(R.string.select))) {
                    getTrsacByTrade(tradebranch);
                } else {
                    getTrsacByQual(qualification);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tradebranch2SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tradebranch = ((TextView) view).getText().toString();
                if (!tradebranch.equals(getString(R.string.select))) {
                    getTrsacByTrade(tradebranch);
                } else {
                    getTrsacByQual(qualification);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tradebranch3SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tradebranch = ((TextView) view).getText().toString();
                if (!tradebranch.equals(getString(R.string.select))) {
                    getTrsacByTrade(tradebranch);
                } else {
                    getTrsacByQual(qualification);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        partynameAV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A threshold of 1 lets suggestions appear after a single character; it is set
                // again before every change.
                partynameAV.setThreshold(1);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is shown on every change, including the change made by the clear
                // button itself.
                clearname.setVisibility(View.VISIBLE);
                if (charSequence.equals("")) return;
                // The adapter filter keeps only rows whose name starts with the typed text,
                // ignoring case, and an empty constraint restores all rows of the current adapter.
                adapter1.getFilter().filter(charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        clearname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the text watcher above, so the list goes back through
                // the adapter filter.
                partynameAV.setText("");
            }
        });
    }

    /**
     * Reads every row, or only the current user's when Type is "U", newest first by descending id.
     * When no row is found it shows a red toast and finishes the activity. Any exception is
     * printed, and the previous adapter stays in place.
     */
    @SuppressLint("Recycle")
    public void getTrsac() {
        try {
            mProductArrayList = new ArrayList<>();
            Cursor cur;
            // In user mode the user's id is bound as a query parameter rather than joined into the
            // SQL text.
            if (ConstantsValue.Type.equals("U")) {
                cur = Splash.db.rawQuery("SELECT id,candidatename,whatsApp,email,qualification,tradebranch,entrydate FROM UserRegistrationInfo WHERE userid=? ORDER BY id DESC", new String[]{ConstantsValue.ID});
            } else {
                cur = Splash.db.rawQuery("SELECT id,candidatename,whatsApp,email,qualification,tradebranch,entrydate FROM UserRegistrationInfo ORDER BY id DESC", null);
            }
            // finish() does not return from this method, so the loop and adapter setup below still
            // run on the empty cursor.
            if (cur.getCount() == 0) {
                Utility.showToastred(R.string.noanytrscfound, UserFormHeader.this);
                finish();
            }

            while (cur.moveToNext()) {
                // Column indexes 0 to 6 follow the order of the SELECT list, so changing that list
                // means changing these reads too.
                String id = cur.getString(0);
                String candidatename = cur.getString(1);
                String whatsApp = cur.getString(2);
                String email = cur.getString(3);
                String qualification = cur.getString(4);
                String tradebranch = cur.getString(5);
                String entrydate = cur.getString(6);


                mProductArrayList.add(new UserRegistrationListview(id, candidatename, whatsApp, email, qualification, tradebranch, entrydate));
            }
            cur.close();

            // A new adapter starts its name filter from this fresh list, so any name filter
            // applied to the previous list is dropped.
            adapter1 = new MyAdapter(this, mProductArrayList);
            lvforsynctran.setAdapter(adapter1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as getTrsac but keeps only rows whose qualification exactly equals qual. When nothing
     * matches, it only shows a toast; the activity stays open with an empty list.
     */
    @SuppressLint("Recycle")
    public void getTrsacByQual(String qual) {
        try {
            mProductArrayList = new ArrayList<>();
            Cursor cur;
            if (ConstantsValue.Type.equals("U")) {
                cur = Splash.db.rawQuery("SELECT id,candidatename,whatsApp,email,qualification,tradebranch,entrydate FROM UserRegistrationInfo WHERE userid=? AND qualification=?  ORDER BY id DESC", new String[]{ConstantsValue.ID, qual});
            } else {
                cur = Splash.db.rawQuery("SELECT id,candidatename,whatsApp,email,qualification,tradebranch,entrydate FROM UserRegistrationInfo WHERE qualification=? ORDER BY id DESC", new String[]{qual});
            }

            if (cur.getCount() == 0) {
                Utility.showToastred(R.string.noanytrscfound, UserFormHeader.this);
            }


            while (cur.moveToNext()) {
                String id = cur.getString(0);
                String candidatename = cur.getString(1);
                String whatsApp = cur.getString(2);
                String email = cur.getString(3);
                String qualification = cur.getString(4);
                String tradebranch = cur.getString(5);
                String entrydate = cur.getString(6);


                mProductArrayList.add(new UserRegistrationListview(id, candidatename, whatsApp, email, qualification, tradebranch, entrydate));
            }
            cur.close();

            adapter1 = new MyAdapter(this, mProductArrayList);
            lvforsynctran.setAdapter(adapter1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only rows whose tradebranch exactly equals trade. The chosen qualification is not part
     * of this query; only the user restriction in "U" mode still applies.
     */
    @SuppressLint("Recycle")
    public void getTrsacByTrade(String trade) {
        try {
            mProductArrayList = new ArrayList<>();
            Cursor cur;
            if (ConstantsValue.Type.equals("U")) {
                cur = Splash.db.rawQuery("SELECT id,candidatename,whatsApp,email,qualification,tradebranch,entrydate FROM UserRegistrationInfo WHERE userid=? AND tradebranch=? ORDER BY id DESC", new String[]{ConstantsValue.ID, trade});
            } else {
                cur = Splash.db.rawQuery("SELECT id,candidatename,whatsApp,email,qualification,tradebranch,entrydate FROM UserRegistrationInfo WHERE tradebranch=? ORDER BY id DESC", new String[]{trade});
            }

            if (cur.getCount() == 0) {
                Utility.showToastred(R.string.noanytrscfound, UserFormHeader.this);
            }


            while (cur.moveToNext()) {
                String id = cur.getString(0);
                String candidatename = cur.getString(1);
                String whatsApp = cur.getString(2);
                String email = cur.getString(3);
                String qualification = cur.getString(4);
                String tradebranch = cur.getString(5);
                String entrydate = cur.getString(6);


                mProductArrayList.add(new UserRegistrationListview(id, candidatename, whatsApp, email, qualification, tradebranch, entrydate));
            }
            cur.close();

            adapter1 = new MyAdapter(this, mProductArrayList);
            lvforsynctran.setAdapter(adapter1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Goes to MainActivity in user mode and to Main2Activity otherwise, sliding in from the left.
     * super.onBackPressed() is not called, so this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        if (ConstantsValue.Type.equals("U")) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            startActivity(new Intent(getApplicationContext(), Main2Activity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * mOriginalValues is the full set the name filter searches, and mDisplayedValues is what the
     * list shows. Both start as the same list object, and only the filter replaces
     * mDisplayedValues.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        LayoutInflater inflater;
        private ArrayList<UserRegistrationListview> mDisplayedValues;
        private ArrayList<UserRegistrationListview> mOriginalValues;

        MyAdapter(Context context, ArrayList<UserRegistrationListview> results) {
            mOriginalValues = results;
            mDisplayedValues = results;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // The count follows the displayed list, so after filtering the ListView asks only for
            // the matching rows.
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as the item, not the row object, and getItemId below does the
            // same, so callers must read row data from the views.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when none is given for reuse. Its child lookups are cached
            // in a ViewHolder stored as the view's tag, so a reused view skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.user_reg_list, null);
                holder.idTV = convertView.findViewById(R.id.id);
                holder.candidatenameTV = convertView.findViewById(R.id.candidatename);
                holder.whatsAppTV = convertView.findViewById(R.id.whatsApp);
                holder.emailTV = convertView.findViewById(R.id.email);
                holder.qualificationTV = convertView.findViewById(R.id.qualification);
                holder.tradebranchTV = convertView.findViewById(R.id.tradebranch);
                holder.entrydateTV = convertView.findViewById(R.id.entrydate);


                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is set on each call, because a reused view still shows the text of the
            // row it held before.
            holder.idTV.setText(mDisplayedValues.get(position).id);
            holder.candidatenameTV.setText(mDisplayedValues.get(position).name);
            holder.whatsAppTV.setText(mDisplayedValues.get(position).mobile);
            holder.emailTV.setText(mDisplayedValues.get(position).email);
            holder.qualificationTV.setText(mDisplayedValues.get(position).qualification);
            holder.tradebranchTV.setText(mDisplayedValues.get(position).tradebranch);
            holder.entrydateTV.setText(mDisplayedValues.get(position).entrydate);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is made on each call. Filter runs performFiltering on a worker thread
            // and publishResults on the UI thread, so only publishResults changes what the adapter
            // shows.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // The cast matches both branches of performFiltering, which always put an
                    // ArrayList of UserRegistrationListview into values.
                    mDisplayedValues = (ArrayList<UserRegistrationListview>) results.values; // has the filtered values
                    notifyDataSetChanged();  // notifies the data with new filtered values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                    ArrayList<UserRegistrationListview> FilteredMembers = new ArrayList<>();

                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<>(mDisplayedValues); // saves the original data in mOriginalValues
                    }

                    /********
                     *
                     *  If constraint(CharSequence that is received) is null or empty returns the mOriginalValues(Original) values
                     *  else returns the entries whose name starts with it (FilteredMembers)
                     *
                     ********/
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        // Both sides are lowercased before the prefix test. For example, "Ra"
                        // becomes "ra", which keeps "Rahul" ("rahul" starts with "ra") but drops
                        // "Karan", because the match is a prefix and not a substring.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).name;
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                // Matches are copied into new objects field by field, and
                                // mOriginalValues is left untouched, so an empty constraint can
                                // still return the complete list.
                                FilteredMembers.add(new UserRegistrationListview(mOriginalValues.get(i).id, mOriginalValues.get(i).name, mOriginalValues.get(i).mobile, mOriginalValues.get(i).email, mOriginalValues.get(i).qualification, mOriginalValues.get(i).tradebranch, mOriginalValues.get(i).entrydate));
                            }
                        }
                        // set the Filtered result to return
                        results.count = FilteredMembers.size();
                        results.values = FilteredMembers;
                    }
                    return results;
                }
            };
        }

        /**
         * Caches the seven TextViews of one row layout, so getView fills them without searching
         * the view tree again.
         */
        private class ViewHolder {
            TextView idTV, candidatenameTV, whatsAppTV, emailTV, qualificationTV, tradebranchTV, entrydateTV;
        }
    }
}
