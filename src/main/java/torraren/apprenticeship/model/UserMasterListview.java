/*
 * Carries one user row as nine public string fields, all set by a single constructor and read
 * directly afterward, with no accessors.
 */
package torraren.apprenticeship.model;

public class UserMasterListview {
    public String id;
    public String name;
    public String mobile;
    public String email;
    public String type;
    public String address;
    public String status;
    public String password;
    public String typestatus;

    /**
     * The parameter order matches the field order, and all parameters are Strings, so the compiler
     * cannot catch values passed out of order.
     */
    public UserMasterListview(String id, String name, String mobile, String email, String type, String address, String status, String password, String typestatus) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.type = type;
        this.address = address;
        this.status = status;
        this.password = password;
        this.typestatus = typestatus;
    }
}
