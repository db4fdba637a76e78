/*
 * Reads and clears local SQLite tables through the shared handle Splash.db, which must be open
 * before any call. SyncMaster runs only GetUserInfo, which copies the stored user row into
 * ConstantsValue.
 */
package torraren.apprenticeship.utils;

import android.database.Cursor;

import torraren.apprenticeship.other_screen.Splash;

public class SQLOperation {

    public static void SyncMaster() {

        GetUserInfo();
    }


    /**
     * Columns are read by position, so they must stay in the order declared in
     * Tablecreation.UserInfo: index 0 is id and index 11 is tradebranch.
     */
    public static void GetUserInfo() {
        String sql_getUSERINFO="SELECT * FROM UserInfo";
        Cursor c_user = Splash.db.rawQuery(sql_getUSERINFO, null);
        if(c_user.getCount()==0){
            ConstantsValue.ID="";
            ConstantsValue.Name="";
            ConstantsValue.Mobile="";
            ConstantsValue.Email="";
            ConstantsValue.Type="";
            ConstantsValue.Address="";
            ConstantsValue.Status="";
            ConstantsValue.Password="";
            ConstantsValue.logindate="";
            ConstantsValue.typestatus="";
            ConstantsValue.qualification="";
            ConstantsValue.tradebranch="";

        }else{

            // If several rows exist, each pass overwrites the fields, so the last row returned
            // wins.
            while (c_user.moveToNext()){
                ConstantsValue.ID=c_user.getString(0);
                ConstantsValue.Name=c_user.getString(1);
                ConstantsValue.Mobile=c_user.getString(2);
                ConstantsValue.Email=c_user.getString(3);
                ConstantsValue.Type=c_user.getString(4);
                ConstantsValue.Address=c_user.getString(5);
                ConstantsValue.Status=c_user.getString(6);
                ConstantsValue.Password=c_user.getString(7);
                ConstantsValue.logindate=c_user.getString(8);
                ConstantsValue.typestatus=c_user.getString(9);
                ConstantsValue.qualification=c_user.getString(10);
                ConstantsValue.tradebranch=c_user.getString(11);
            }

        }
        c_user.close();


    }


    /**
     * The table name is concatenated into the SQL, so it must be an existing table's name and not
     * free text.
     */
    public static void DeleteTable(String table_name){
        String delete_data="DELETE FROM "+table_name;
        Cursor c_all = Splash.db.rawQuery(delete_data, null);
        // stepping the cursor makes the statement execute
        while (c_all.moveToNext()) {
        }
        c_all.close();
    }



}
