/*
 * Shows an about screen with the app name, the version and tappable contact numbers. Each number
 * or icon tap loads a number string from resources into the shared phonenumber field and then
 * opens a confirmation dialog. Choosing Yes hands the stored number to the system dialer. Back
 * navigation works the same from the back icon and from the device button: it opens MainActivity
 * when the stored user type is U, and Main2Activity otherwise.
 */
package torraren.apprenticeship.other_screen;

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

public class AboutUs extends AppCompatActivity {
    ImageView num1img,num2img,backimg;
    TextView num1,num2,version;
    /**
     * Each click listener sets this just before calling callnumber. The Yes handler reads
     * it later, so it holds the number tapped last.
     */
    String phonenumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        num1=findViewById(R.id.no1);
        num2=findViewById(R.id.no2);
        version=findViewById(R.id.version);
        num1img=findViewById(R.id.imageView3);
        num2img=findViewById(R.id.imageView31);
        backimg=findViewById(R.id.imageView4);

        // The title bar and the version label show the same text, built as the app name, then " V
        // ", then the version constant.
        setTitle(getString(R.string.app_name)+" V "+ ConstantsValue.versionNo);
        version.setText(getString(R.string.app_name)+" V "+ ConstantsValue.versionNo);
        num1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenumber=getString(R.string.no1);
                callnumber();
            }
        });
        num2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenumber=getString(R.string.no2);
                callnumber();
            }
        });
        num1img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenumber=getString(R.string.nono1);
                callnumber();
            }
        });
        num2img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenumber=getString(R.string.no2);
                callnumber();
            }
        });

        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equals is called on ConstantsValue.Type itself, so a null type throws here. The
                // match is exact and case-sensitive, so any value other than U, including u, opens
                // Main2Activity.
                if (ConstantsValue.Type.equals("U")){
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                   // The slide animation is requested right after startActivity, so it applies to
                   // this screen switch.
                   overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }else {
                    startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });

    }
    /**
     * The dialog is built anew on every tap and is not cancelable, so it closes only through Yes
     * or No. No has a null listener, so it only dismisses the dialog.
     */
    public void callnumber() {
        new AlertDialog.Builder( this )
                .setMessage(R.string.doyouwanttocontactwiththis)
                .setCancelable( false )
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so the user still confirms the call there.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:"+phonenumber));
                        startActivity(callIntent);
                    }
                }).setNegativeButton(R.string.no, null ).show();
    }
    @Override
    public void onBackPressed() {
        // The activity is neither finished nor is super called, so back always starts a home
        // screen on top of this one instead of returning to the previous screen.
        if (ConstantsValue.Type.equals("U")){
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }else {
            startActivity(new Intent(getApplicationContext(), Main2Activity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
