/*
 * Builds ArrayAdapters of strings for spinners, each using the spinner_item layout and starting
 * with the localized select prompt at position 0. State and city lists come from the state and
 * city tables through Splash.db; the tahsil, qualification, trade and result lists are fixed in
 * code. The two database-backed methods return null instead of throwing when a query or resource
 * lookup fails.
 */
package torraren.apprenticeship.utils;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import torraren.apprenticeship.R;
import torraren.apprenticeship.other_screen.Splash;

public class SpinnerLoadAdapter {


    /**
     * Lists every value of the state column after the prompt entries; an empty state table leaves
     * only the prompts. Any exception is printed and null is returned, so callers should check
     * before setting the adapter.
     */
    public static ArrayAdapter Get_State(Context contxt) {
        ArrayAdapter myAdapter=null;
        try {
            ArrayList al_states = new ArrayList();
            al_states.add(contxt.getString(R.string.select));
            al_states.add(contxt.getString(R.string.select));
            String sql_state = "SELECT state FROM state";
            Cursor cursor_states = Splash.db.rawQuery(sql_state, null);
            // Rows are appended in the order the query returns them; there is no ORDER BY, so the
            // list is not guaranteed to be sorted.
            while (cursor_states.moveToNext()) {
                al_states.add(cursor_states.getString(0));
            }
            cursor_states.close();



                myAdapter = new ArrayAdapter(contxt, R.layout.spinner_item, al_states);


        }
        catch (Exception e){e.printStackTrace();}
        return myAdapter;
    }
    /**
     * Blocks the calling thread for about one second before querying. Cities are filtered by an
     * exact match on the state column. String.valueOf turns a null state_id into the text
     * "null", which yields only the prompt. Returns null if anything throws.
     */
    public static ArrayAdapter Get_City(Context contxt,String state_id) {
        ArrayAdapter myAdapter=null;
        try {
            ArrayList al_cities = new ArrayList();
            al_cities.add(contxt.getString(R.string.select));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The state name is bound as a parameter rather than concatenated, so quotes in it
            // cannot break the query.
            String sql_city = "SELECT city FROM city where state=?";

            Cursor cursor_cities = Splash.db.rawQuery(sql_city, new String[]{String.valueOf(state_id)});
            while (cursor_cities.moveToNext()) {
                al_cities.add(cursor_cities.getString(0));
            }
            cursor_cities.close();

                myAdapter = new ArrayAdapter(contxt, R.layout.spinner_item, al_cities);

        }
        catch (Exception e){e.printStackTrace();}
        return myAdapter;
    }
    /**
     * Fixed list that does not depend on any state or city selection; index 0 is the prompt and
     * indexes 1 to 15 are the tahsil names.
     */
    public static ArrayAdapter Get_Tahsil(Context contxt) {
        ArrayList al_tahsil = new ArrayList();
        al_tahsil.add(contxt.getString(R.string.select));
        al_tahsil.add("Jalgaon");
        al_tahsil.add("Chalisgaon");
        al_tahsil.add("Bhusawal");
        al_tahsil.add("Jamner");
        al_tahsil.add("Chopda");
        al_tahsil.add("Raver");
        al_tahsil.add("Pachora");
        al_tahsil.add("Amalner");
        al_tahsil.add("Yawal");
        al_tahsil.add("Parola");
        al_tahsil.add("Dharangaon");
        al_tahsil.add("Erandol");
        al_tahsil.add("Muktainagar");
        al_tahsil.add("Bhadgaon");
        al_tahsil.add("Bodvad");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_tahsil);
    }

    /**
     * Callers that work by position see ITI at index 1 and Other Qualification at index 4;
     * inserting or reordering entries shifts every index after the change.
     */
    public static ArrayAdapter Get_Qualification(Context contxt) {
        ArrayList al_qualification = new ArrayList();
        al_qualification.add(contxt.getString(R.string.select));
        al_qualification.add("ITI");
        al_qualification.add("Diploma");
        al_qualification.add("BE / B.Tech");
        al_qualification.add("Other Qualification");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_qualification);
    }

    /**
     * Three separate trade lists exist, and the same text, such as Electrical, appears in all
     * three, so a stored trade string alone does not show which list it came from.
     */
    public static ArrayAdapter Get_tradebranch1(Context contxt) {
        ArrayList al_tradebranch = new ArrayList();
        al_tradebranch.add(contxt.getString(R.string.select));
        al_tradebranch.add("Fitter");
        al_tradebranch.add("Turner");
        al_tradebranch.add("Machinest");
        al_tradebranch.add("Welder");
        al_tradebranch.add("Electrician");
        al_tradebranch.add("Electrical");
        al_tradebranch.add("Wireman");
        al_tradebranch.add("Electronic Mechanic");
        al_tradebranch.add("RAC");
        al_tradebranch.add("COPA");
        al_tradebranch.add("Sheet Metal Work");
        al_tradebranch.add("Plumber");
        al_tradebranch.add("Tool & Die Maker");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_tradebranch);
    }

    public static ArrayAdapter Get_tradebranch2(Context contxt) {
        ArrayList al_tradebranch = new ArrayList();
        al_tradebranch.add(contxt.getString(R.string.select));
        al_tradebranch.add("Mechanical");
        al_tradebranch.add("Electrical");
        al_tradebranch.add("Electronic & Tele Communication");
        al_tradebranch.add("IT");
        al_tradebranch.add("Computer");
        al_tradebranch.add("CIVIL");
        al_tradebranch.add("Production");
        al_tradebranch.add("Other");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_tradebranch);
    }
    /**
     * Shares Electrical, IT, Computer and Other with Get_tradebranch2, adds E & TC and E E P, and
     * has seven entries after the prompt.
     */
    public static ArrayAdapter Get_tradebranch3(Context contxt) {
        ArrayList al_tradebranch = new ArrayList();
        al_tradebranch.add(contxt.getString(R.string.select));
        al_tradebranch.add("Mechnical");
        al_tradebranch.add("Electrical");
        al_tradebranch.add("E & TC");
        al_tradebranch.add("E E P");
        al_tradebranch.add("IT");
        al_tradebranch.add("Computer");
        al_tradebranch.add("Other");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_tradebranch);
    }

    /**
     * Each call builds a new list and adapter, so no adapter is shared between spinners. Four
     * status entries follow the prompt.
     */
    public static ArrayAdapter Get_itiresultstatus(Context contxt) {
        ArrayList al_itiresultstatus = new ArrayList();
        al_itiresultstatus.add(contxt.getString(R.string.select));
        al_itiresultstatus.add("ITI Appear");
        al_itiresultstatus.add("ITI Pass");
        al_itiresultstatus.add("Result Awaited");
        al_itiresultstatus.add("Fail");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_itiresultstatus);
    }
}
