/*
 * Shows the logged-in user's name, mobile, email, address and password, read once in onCreate from
 * the static ConstantsValue fields that login filled. Back returns to the main screen for the
 * user's type.
 */
package torraren.apprenticeship.other_screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import torraren.apprenticeship.R;
import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.utils.ConstantsValue;

public class MyProfile extends AppCompatActivity {
    EditText nameET,mobileET,emailET,addressET,passwordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile);
        String title = getString(R.string.app_name)+ " V "+ ConstantsValue.versionNo;
        setTitle(title);

        nameET = findViewById(R.id.editTex1);
        mobileET = findViewById(R.id.editTex2);
        emailET = findViewById(R.id.editTex3);
        addressET = findViewById(R.id.editTex6);
        passwordET = findViewById(R.id.editTex4);

        nameET.setText(ConstantsValue.Name);
        mobileET.setText(ConstantsValue.Mobile);
        emailET.setText(ConstantsValue.Email);
        addressET.setText(ConstantsValue.Address);
        passwordET.setText(ConstantsValue.Password);
        // Only the password field is disabled; the other four fields stay editable.
        passwordET.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        if(ConstantsValue.Type.equals("U")) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }else{
            startActivity(new Intent(getApplicationContext(),Main2Activity.class));
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
    }
}
