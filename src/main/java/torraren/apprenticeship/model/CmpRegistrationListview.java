/*
 * Holds one company registration record as eleven public string fields, all set at once by the
 * constructor. Only id also has a getter and setter; every other field is read or written
 * directly.
 */
package torraren.apprenticeship.model;

public class CmpRegistrationListview {
    public String id;
    public String userid;
    public String companyname;
    public String companyprofile;
    public String qualification;
    public String experience;
    public String joblocation;
    public String stipenddalary;
    public String entrydate;
    public String facility;
    public String cmpstatus;


    /**
     * Each argument is assigned to the field of the same name, in declaration order. Because every
     * parameter is a String, two values passed in swapped positions still compile and are stored
     * under the wrong fields.
     */
    public CmpRegistrationListview(String id, String userid, String companyname, String companyprofile, String qualification, String experience, String joblocation, String stipenddalary, String entrydate, String facility, String cmpstatus) {
        this.id = id;
        this.userid = userid;
        this.companyname = companyname;
        this.companyprofile = companyprofile;
        this.qualification = qualification;
        this.experience = experience;
        this.joblocation = joblocation;
        this.stipenddalary = stipenddalary;
        this.entrydate = entrydate;
        this.facility = facility;
        this.cmpstatus = cmpstatus;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }
}
