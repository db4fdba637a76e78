package torraren.apprenticeship.utils;

/**
 * Every URL is BASE_URL plus a script name, concatenated once when the class loads. Changing
 * BASE_URL moves all endpoints together. BASE_URL ends with a slash, so script names are appended
 * without one. The system property apprenticeship.baseUrl, where it is set, takes BASE_URL's place.
 */
public class EndPoints {
     private static final String BASE_URL = System.getProperty("apprenticeship.baseUrl", "https://apprenticeship-backend.example/Apprenticeship/webservices/");


    public static final String Login_URL = BASE_URL+"login.php";
    public static final String Registration_URL = BASE_URL+"registrationnew.php";
    public static final String cmpRegistration_url = BASE_URL+"cmpRegistration.php";
    public static final String cmpRegistrationUpdate_url = BASE_URL+"cmpRegistrationUpdate.php";
    public static final String get_all_cmp_reg_url = BASE_URL+"get_all_cmp_reg.php";
    public static final String addnewsfeeds_url = BASE_URL+"addnewsfeeds.php";
    public static final String get_all_newsfeeds_url = BASE_URL+"get_all_newsfeeds.php";
    public static final String Validate_mob_URL = BASE_URL+"validate_mob.php";
    public static final String applycmp_url = BASE_URL+"applycmp.php";
    public static final String userRegistration_url = BASE_URL+"userRegistration.php";
    public static final String userRegistrationUpdate_url = BASE_URL+"userRegistrationUpdate.php";
    public static final String get_all_user_reg_url = BASE_URL+"get_all_user_reg.php";
    public static final String get_all_user_url = BASE_URL+"get_all_user.php";
    public static final String UpdateUserProfile_URL = BASE_URL+"UpdateUserProfile.php";
    public static final String UpdateCmpActivestatus_URL = BASE_URL+"UpdateCmpActivestatus.php";

    /**
     * Field names do not always match the script they call: postfeedback_url targets
     * addfeedback.php.
     */
    public static final String postfeedback_url = BASE_URL+"addfeedback.php";
    public static final String validateapp_url = BASE_URL+"validate_app.php";
}
