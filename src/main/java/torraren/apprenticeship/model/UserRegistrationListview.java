/*
 * Keeps one user registration entry as seven public string fields, set by one constructor, with no
 * checks and no accessors.
 */
package torraren.apprenticeship.model;

public class UserRegistrationListview {
    public String id;
    public String name;
    public String mobile;
    public String email;
    public String qualification;
    public String tradebranch;
    public String entrydate;


    /**
     * Each argument is copied straight into its field, so null or empty values are stored exactly
     * as given.
     */
    public UserRegistrationListview(String id, String name, String mobile, String email, String qualification, String tradebranch, String entrydate) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.qualification = qualification;
        this.tradebranch = tradebranch;
        this.entrydate = entrydate;
    }
}
