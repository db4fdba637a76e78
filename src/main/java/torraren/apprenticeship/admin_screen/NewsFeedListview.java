/*
 * Holds one news feed row as four public strings (id, subject, matter and date stamp), all set by
 * the constructor.
 */
package torraren.apprenticeship.admin_screen;

public class NewsFeedListview {

    public String id,subject,matter,datevalstamp;
    public NewsFeedListview(String id,String subject,String matter,String datevalstamp){
        this.id=id;
        this.subject=subject;
        this.matter=matter;
        this.datevalstamp=datevalstamp;
    }

}
