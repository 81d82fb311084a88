/*
 * Screen for replacing an existing password: the typed current password must equal the contents of
 * the "password" file and the new and confirm fields must match before the new text overwrites
 * that file. Success and cancel both open Passchange again, and back does the same after finishing
 * this screen.
 */
package com.weldalix.bluenote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Passchange2 extends Activity {
    Button okButton;
    Button cancleButton;
    EditText currentPassEdit;
    EditText newPassEdit;
    EditText confirmPassEdit;
    /**
     * Reused for each read and write; each stream is opened and closed within a single click.
     */
    FileInputStream inputStream;
    FileOutputStream outputStream;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passchange2);

        okButton = findViewById(R.id.okButton);
        cancleButton = findViewById(R.id.cancleButton);
        currentPassEdit = findViewById(R.id.currentPassEdit);
        newPassEdit = findViewById(R.id.newPassEdit);
        confirmPassEdit = findViewById(R.id.confirmPassEdit);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on every OK click so the comparison always uses the latest stored password.
                String savedPass = "";
                try {
                    inputStream = openFileInput("password");
                    byte[] buffer = new byte[inputStream.available()];
                    while (inputStream.read(buffer) > 0);
                    savedPass = new String(buffer);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }



                String currentPass = currentPassEdit.getText().toString();
                String newPass = newPassEdit.getText().toString();
                String confirmPass = confirmPassEdit.getText().toString();

                // Exact, case-sensitive comparison against the decoded file bytes with no
                // trimming, so leading or trailing spaces on either side make it fail.
                if (currentPass.equals(savedPass)){
                    // Checked only after the current password passes, so a wrong current password
                    // shows that message even when new and confirm also differ.
                    if (newPass.equals(confirmPass)){

                        try {
                            // Opening in MODE_PRIVATE replaces the whole file content, so the old
                            // password is gone once this write completes.
                            outputStream = openFileOutput("password", Context.MODE_PRIVATE);
                            outputStream.write(newPass.getBytes());
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The toast uses the application context so it still shows while the next
                        // screen is starting.
                        Toast.makeText(getApplicationContext(), "Password Change Successfully...", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Passchange2.this,Passchange.class);
                        startActivity(intent);
                        overridePendingTransition( R.anim.anim_translate_revers, R.anim.anim_translate );

                    }else{
                        Toast.makeText(getApplicationContext(), "Password Missmatch...", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(getApplicationContext(), "Incorrect Current Password...", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Cancel leaves the password file untouched and simply opens Passchange with the reverse
        // slide.
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Passchange2.this,Passchange.class);
                startActivity(intent);
                overridePendingTransition( R.anim.anim_translate_revers, R.anim.anim_translate );
            }
        });



    }

    /**
     * finish() removes this screen before Passchange is shown again, unlike the OK and cancel
     * paths.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,Passchange.class);
        finish();
        startActivity(intent);
        overridePendingTransition( R.anim.anim_translate_revers, R.anim.anim_translate );

    }
}
