package torraren.apprenticeship.utils;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import torraren.apprenticeship.R;
import torraren.apprenticeship.other_screen.Splash;

/**
 * Builds spinner adapters. Every list starts with the localized "select" prompt at position 0, so
 * a selected position of 0 means nothing was chosen.
 */
public class SpinnerLoadAdapter {


    /**
     * Two "select" prompts precede the states, so the first state sits at position 2. Any
     * exception, such as the database not being open, is printed and null is returned, so callers
     * must handle a null adapter.
     */
    public static ArrayAdapter Get_State(Context contxt) {
        ArrayAdapter myAdapter=null;
        try {
            ArrayList al_states = new ArrayList();
            al_states.add(contxt.getString(R.string.select));
            al_states.add(contxt.getString(R.string.select));
            String sql_state = "SELECT state FROM state";
            Cursor cursor_states = Splash.db.rawQuery(sql_state, null);
            while ((cursor_states.moveToNext())) {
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
     * exact match on the state column. String.valueOf turns a null state_name into the text
     * "null", which yields only the prompt. Returns null if anything throws.
     */
    public static ArrayAdapter Get_City(Context contxt,String state_name) {
        ArrayAdapter myAdapter=null;
        try {
            ArrayList al_states = new ArrayList();
            al_states.add(contxt.getString(R.string.select));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String sql_state = "SELECT city FROM city where state=?";

            Cursor cursor_states = Splash.db.rawQuery(sql_state, new String[]{String.valueOf(state_name)});
            while ((cursor_states.moveToNext())) {
                al_states.add(cursor_states.getString(0));
            }
            cursor_states.close();

                myAdapter = new ArrayAdapter(contxt, R.layout.spinner_item, al_states);

        }
        catch (Exception e){e.printStackTrace();}
        return myAdapter;
    }
    /**
     * Fixed list with no database access, so it never returns null. Order here is the order shown
     * in the spinner.
     */
    public static ArrayAdapter Get_Tahsil(Context contxt) {
        ArrayList al_state = new ArrayList();
        al_state.add(contxt.getString(R.string.select));
        al_state.add("Jalgaon");
        al_state.add("Chalisgaon");
        al_state.add("Bhusawal");
        al_state.add("Jamner");
        al_state.add("Chopda");
        al_state.add("Raver");
        al_state.add("Pachora");
        al_state.add("Amalner");
        al_state.add("Yawal");
        al_state.add("Parola");
        al_state.add("Dharangaon");
        al_state.add("Erandol");
        al_state.add("Muktainagar");
        al_state.add("Bhadgaon");
        al_state.add("Bodvad");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_state);
    }

    /**
     * Positions 1 to 4 after the prompt map to these four qualifications in this order.
     */
    public static ArrayAdapter Get_Qualification(Context contxt) {
        ArrayList al_state = new ArrayList();
        al_state.add(contxt.getString(R.string.select));
        al_state.add("ITI");
        al_state.add("Diploma");
        al_state.add("BE / B.Tech");
        al_state.add("Other Qualification");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_state);
    }

    /**
     * Three separate trade/branch lists exist. The entries are plain display text, so any code
     * matching on the selected string must use these exact spellings.
     */
    public static ArrayAdapter Get_tradebranch1(Context contxt) {
        ArrayList al_state = new ArrayList();
        al_state.add(contxt.getString(R.string.select));
        al_state.add("Fitter");
        al_state.add("Turner");
        al_state.add("Machinest");
        al_state.add("Welder");
        al_state.add("Electrician");
        al_state.add("Electrical");
        al_state.add("Wireman");
        al_state.add("Electronic Mechanic");
        al_state.add("RAC");
        al_state.add("COPA");
        al_state.add("Sheet Metal Work");
        al_state.add("Plumber");
        al_state.add("Tool & Die Maker");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_state);
    }

    public static ArrayAdapter Get_tradebranch2(Context contxt) {
        ArrayList al_state = new ArrayList();
        al_state.add(contxt.getString(R.string.select));
        al_state.add("Mechanical");
        al_state.add("Electrical");
        al_state.add("Electronic & Tele Communication");
        al_state.add("IT");
        al_state.add("Computer");
        al_state.add("CIVIL");
        al_state.add("Production");
        al_state.add("Other");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_state);
    }
    public static ArrayAdapter Get_tradebranch3(Context contxt) {
        ArrayList al_state = new ArrayList();
        al_state.add(contxt.getString(R.string.select));
        al_state.add("Mechnical");
        al_state.add("Electrical");
        al_state.add("E & TC");
        al_state.add("E E P");
        al_state.add("IT");
        al_state.add("Computer");
        al_state.add("Other");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_state);
    }

    /**
     * ITI result states follow the prompt at positions 1 to 4.
     */
    public static ArrayAdapter Get_itiresultstatus(Context contxt) {
        ArrayList al_state = new ArrayList();
        al_state.add(contxt.getString(R.string.select));
        al_state.add("ITI Appear");
        al_state.add("ITI Pass");
        al_state.add("Result Awaited");
        al_state.add("Fail");
        return new ArrayAdapter(contxt, R.layout.spinner_item, al_state);
    }
}
