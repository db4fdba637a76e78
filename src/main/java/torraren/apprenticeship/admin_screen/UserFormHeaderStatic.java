/*
 * Shows the static user form header screen by inflating the user_form_header_static layout, with
 * no input handling or other behaviour.
 */
package torraren.apprenticeship.admin_screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import torraren.apprenticeship.R;

public class UserFormHeaderStatic extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_form_header_static);
    }
}
