/*
 * Shows a developer contact screen with the app version and six tappable views, three number texts
 * and three icons. Each of these views writes a fixed number string into phonenumber and then
 * calls callnumber. callnumber asks for confirmation and passes the stored number to the dialer.
 * The back icon and the device back button both route by user type: U goes to MainActivity, and
 * any other value goes to Main2Activity.
 */
package torraren.apprenticeship.other_screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import torraren.apprenticeship.R;
import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.utils.ConstantsValue;

public class DevelopedBy extends AppCompatActivity {
    /**
     * All views are assigned in onCreate after setContentView. Until then these fields are null.
     */
    ImageView numimg, num1img, num2img, backimg, websiteimg;
    TextView num, num1, num2, websiteTV, version,bankdetailsTV;
    /**
     * This is set by whichever number or icon was tapped. It is read only when Yes is pressed in
     * callnumber.
     */
    String phonenumber;

    /**
     * The annotation silences lint's warning about building the version text by concatenation
     * inside setText.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developed_by);
        num = findViewById(R.id.no);
        num1 = findViewById(R.id.no1);
        num2 = findViewById(R.id.no2);
        websiteTV = findViewById(R.id.websitetv);
        numimg = findViewById(R.id.imageView43);
        num1img = findViewById(R.id.imageView3);
        num2img = findViewById(R.id.imageView31);
        backimg = findViewById(R.id.imageView4);
        websiteimg = findViewById(R.id.websiteiv);
        version = findViewById(R.id.version);
        bankdetailsTV = findViewById(R.id.banktv);

        // The label and the title are built the same way, as the app name, " V ", and then the
        // version constant.
        version.setText(getString(R.string.app_name)+" V "+ ConstantsValue.versionNo);
        setTitle(getString(R.string.app_name)+" V "+ ConstantsValue.versionNo);
        // num and numimg share one number, and num1, num2, num1img and num2img all share the
        // other. The six listeners therefore dial only two distinct numbers.
        num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is written before callnumber runs, and it is read only when Yes is
                // pressed. A dialog therefore always uses the number from the most recent tap.
                phonenumber = "5550000001";
                callnumber();
            }
        });
        num1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenumber = "5550000002";
                callnumber();
            }
        });
        num2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenumber = "5550000002";
                callnumber();
            }
        });
        numimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenumber = "5550000001";
                callnumber();
            }
        });
        num1img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenumber = "5550000002";
                callnumber();
            }
        });
        num2img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenumber = "5550000002";
                callnumber();
            }
        });

        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null ConstantsValue.Type makes equals throw. Otherwise only the exact,
                // case-sensitive value U leads to MainActivity.
                if (ConstantsValue.Type.equals("U")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });

        websiteimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        websiteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        bankdetailsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Each call builds a fresh dialog that cannot be dismissed by tapping outside it or by
     * pressing back, so the user must choose Yes or No. No has a null listener and only closes the
     * dialog.
     */
    public void callnumber() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.doyouwanttocontactwiththis)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // The tel: scheme makes the Uri one the dialer accepts. ACTION_DIAL fills
                        // in the number without placing the call.
                        callIntent.setData(Uri.parse("tel:" + phonenumber));
                        startActivity(callIntent);
                    }
                }).setNegativeButton(R.string.no, null).show();
    }

    @Override
    public void onBackPressed() {
        // super is not called and the activity is not finished, so this screen stays underneath
        // the home screen that is started.
        if (ConstantsValue.Type.equals("U")) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            startActivity(new Intent(getApplicationContext(), Main2Activity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
