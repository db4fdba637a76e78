/*
 * Lists the rows stored in the local newsfeeds table, sorted ascending by datevalstamp.
 * Get_NewsFeeds first counts the rows: with none it shows a toast and closes the screen, and
 * otherwise it builds NewsFeedListview objects. MyAdapter then binds each object to a
 * news_feeds_list row, reusing recycled views through a holder stored in the view tag.
 */
package torraren.apprenticeship.other_screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import torraren.apprenticeship.R;
import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.admin_screen.NewsFeedListview;
import torraren.apprenticeship.model.TransparentProgressDialog;
import torraren.apprenticeship.utils.ConstantsValue;
import torraren.apprenticeship.utils.Utility;

public class NewsFeeds extends AppCompatActivity {
    TransparentProgressDialog pd;
    ListView lvforsynctran;
    /**
     * Replaced with a new list on every Get_NewsFeeds call; the adapter keeps the list reference
     * it was given.
     */
    ArrayList<NewsFeedListview> mProductArrayList = new ArrayList<>();
    MyAdapter adapter1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_feeds);
        String title = getString(R.string.app_name)+ " V "+ ConstantsValue.versionNo;
        setTitle(title);
        lvforsynctran=findViewById(R.id.lvProducts);
        pd=new TransparentProgressDialog(NewsFeeds.this,R.drawable.reload);
        Get_NewsFeeds();
    }
    /**
     * Runs two queries: the first only decides whether the table is empty, and the second reads
     * the rows in order.
     */
    public void Get_NewsFeeds() {
        mProductArrayList = new ArrayList<>();
        String countQuery = ("SELECT * FROM newsfeeds");
        Cursor cursor = Splash.db.rawQuery(countQuery, null);
        // finish() does not return from this method, so execution still reaches cursor.close()
        // below.
        if (cursor.getCount() == 0) {
            Utility.showToastred(R.string.noanytrscfound,NewsFeeds.this);
            finish();
        } else {
            String selectQuery = ("SELECT * FROM newsfeeds ORDER BY datevalstamp ASC");
            Cursor cursor1 = Splash.db.rawQuery(selectQuery, null);
            while(cursor1.moveToNext()) {
                // Columns are read by position 0 to 3, so this code depends on the table's column
                // order: id, subject, matter and datevalstamp.
                String id = cursor1.getString(0);
                String subject = cursor1.getString(1);
                String matter = cursor1.getString(2);
                String datevalstamp = cursor1.getString(3);
                mProductArrayList.add(new NewsFeedListview(id, subject, matter, datevalstamp));
            }
            cursor1.close();
            // A new adapter is built on each call, wrapping the list just filled.
            adapter1 = new MyAdapter(this, mProductArrayList);
            lvforsynctran.setAdapter(adapter1);
        }
        cursor.close();
    }

    @Override
    public void onBackPressed() {
        // Type "U" returns to MainActivity and any other value returns to Main2Activity.
        if(ConstantsValue.Type.equals("U")) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }else{
            startActivity(new Intent(getApplicationContext(),Main2Activity.class));
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
    }
    /**
     * Adapter over the list passed in; its size sets how many rows the ListView shows.
     */
    public class MyAdapter extends BaseAdapter
    {
        LayoutInflater inflater;
        private ArrayList<NewsFeedListview> mDisplayedValues;

        MyAdapter(Context context, ArrayList<NewsFeedListview> mvnoArray)
        {
            mDisplayedValues = mvnoArray;
            inflater = LayoutInflater.from(context);
        }
        @Override public int getCount()      { return mDisplayedValues.size(); }
        /**
         * Returns the position index itself, not the NewsFeedListview; code that needs the row
         * must index the list.
         */
        @Override public Object getItem(int item)   { return item; }
        @Override public long getItemId(int position)      { return position; }
        private class ViewHolder {
            TextView subjectTV,mattertv,datevalstampTV,idtv;
        }
        @SuppressLint({"InflateParams", "SetTextI18n", "ResourceAsColor"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A layout is inflated only when no recycled view is offered. Its four TextView
            // lookups are cached in a ViewHolder kept as the view's tag.
            if (convertView==null)
            {
                holder=new ViewHolder();
                convertView = inflater.inflate(R.layout.news_feeds_list, null);
                holder.idtv=convertView.findViewById(R.id.idtv);
                holder.subjectTV=convertView.findViewById(R.id.subject);
                holder.mattertv=convertView.findViewById(R.id.matter);
                holder.datevalstampTV=convertView.findViewById(R.id.datevalstamp);
                convertView.setTag(holder);
            }
            else {
                holder=(ViewHolder)convertView.getTag();
            }
            // All four texts are set on every call, so a recycled view never keeps the previous
            // row's values.
            holder.idtv.setText(mDisplayedValues.get(position).id);
            holder.subjectTV.setText(mDisplayedValues.get(position).subject);
            holder.mattertv.setText(mDisplayedValues.get(position).matter);
            holder.datevalstampTV.setText(mDisplayedValues.get(position).datevalstamp);
            return convertView;
        }
    }
}
