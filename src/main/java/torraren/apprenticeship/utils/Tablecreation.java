/*
 * Holds the CREATE TABLE statements for the local SQLite database as static strings, to be run by
 * whatever opens the database. Each uses IF NOT EXISTS, so running them again leaves existing
 * tables and their rows untouched. Changing a column list here does not alter a table that already
 * exists on a device.
 */
package torraren.apprenticeship.utils;

public class Tablecreation {
    //Create Table
    static  public String UserInfo = ("CREATE TABLE IF NOT EXISTS UserInfo(id VARCHAR,name VARCHAR,mobile VARCHAR,email VARCHAR,type VARCHAR,address VARCHAR,status VARCHAR,password VARCHAR,logindate VARCHAR,typestatus VARCHAR,qualification VARCHAR,tradebranch VARCHAR);");

    /**
     * Has the same leading columns as UserInfo but no logindate, qualification or tradebranch, and
     * typestatus comes last.
     */
    static  public String usermaster = ("CREATE TABLE IF NOT EXISTS usermaster(id VARCHAR,name VARCHAR,mobile VARCHAR, email VARCHAR,type VARCHAR,address VARCHAR,status VARCHAR,password VARCHAR,typestatus VARCHAR);");

    static  public String applycmpmaster = ("CREATE TABLE IF NOT EXISTS applycmpmaster(cmpid VARCHAR,datestr VARCHAR,timestr VARCHAR);");

    /**
     * All columns are VARCHAR except entrydate, which is declared date. SQLite stores whatever
     * value is inserted, so the date format depends on the code that writes it.
     */
    static  public String CmpRegistrationInfo = ("CREATE TABLE IF NOT EXISTS CmpRegistrationInfo(id VARCHAR,companyname VARCHAR, companyprofile VARCHAR,qualification VARCHAR,experience VARCHAR,joblocation VARCHAR,stipenddalary VARCHAR,entrydate date,entrytime VARCHAR,userid VARCHAR,facility VARCHAR,cmpstatus VARCHAR);");

    static  public String city = ("CREATE TABLE IF NOT EXISTS city(id VARCHAR,city VARCHAR,state VARCHAR);");

    static  public String newsfeeds = ("CREATE TABLE IF NOT EXISTS newsfeeds(id VARCHAR,subject VARCHAR,matter VARCHAR,datevalstamp date,timevalstamp VARCHAR,userid VARCHAR);");

    static  public String state = ("CREATE TABLE IF NOT EXISTS state(id VARCHAR,state VARCHAR);");

    static  public String UserRegistrationInfo = ("CREATE TABLE IF NOT EXISTS UserRegistrationInfo(id VARCHAR,candidatename VARCHAR,whatsApp VARCHAR, alternateNumber VARCHAR,email VARCHAR,state VARCHAR,district VARCHAR,tahsil VARCHAR,qualification VARCHAR,tradebranch VARCHAR,instituteName VARCHAR,passingyear VARCHAR,entrydate date,entrytime VARCHAR,userid VARCHAR,itipass VARCHAR,itiappear VARCHAR,resultawaited VARCHAR,failtv VARCHAR,dob VARCHAR);");
}
