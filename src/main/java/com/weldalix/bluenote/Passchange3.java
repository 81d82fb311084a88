/*
 * Screen for creating a password without asking for an old one, reached from Passchange when the
 * stored password is a single space. A non-empty new password that matches the confirm field is
 * written to the "password" file; an empty or mismatched entry shows a message and plays a sound.
 * Cancel and back both write "off" to "onoff", undoing the lock switch that led here, then open
 * Passchange again.
 */
package com.weldalix.bluenote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Passchange3 extends Activity {
    Button okButton;
    Button cancleButton;
    EditText newPassEdit;
    EditText confirmPassEdit;
    FileInputStream inputStream;
    FileOutputStream outputStream;
    /**
     * Created once per screen and reused for every error sound, then released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passchange3);

        okButton = findViewById(R.id.okButton);
        cancleButton = findViewById(R.id.cancleButton);
        newPassEdit = findViewById(R.id.newPassEdit);
        confirmPassEdit = findViewById(R.id.confirmPassEdit);
        mediaPlayer = MediaPlayer.create(Passchange3.this, R.raw.windows1);

        try {
            inputStream = openFileInput("password");
            byte[] buffer = new byte[inputStream.available()];
            while (inputStream.read(buffer) > 0) ;
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {




                String newPass = newPassEdit.getText().toString();
                String confirmPass = confirmPassEdit.getText().toString();

                // Empty input is tested before the match, so two empty fields are rejected instead
                // of being saved as a matching pair.
                if(newPass.equals("")){
                    Toast.makeText(getApplicationContext(), "Password is empty..", Toast.LENGTH_SHORT).show();

                    mediaPlayer.start();

                }else if(newPass.equals(confirmPass)){

                    // Overwrites "password" completely; afterwards Passchange sends Change
                    // Password to Passchange2, because the content is no longer a single space
                    // unless the user typed exactly one space here.
                    try {
                        outputStream = openFileOutput("password", Context.MODE_PRIVATE);
                        outputStream.write(newPass.getBytes());
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Passchange rereads its files in onCreate, so the screen opened next reflects
                    // the new password and the lock flag set before coming here.
                    Toast.makeText(getApplicationContext(), "Password set successfully...!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Passchange3.this, Passchange.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_translate_revers, R.anim.anim_translate);

                }else{

                    Toast.makeText(getApplicationContext(), "Password doesn't match...", Toast.LENGTH_SHORT).show();

                    mediaPlayer.start();

                }
        }

        });

        // Leaving without a password must not keep the lock on, so the flag is reset to "off"
        // before returning, and Passchange then paints the lock as OFF.
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    outputStream = openFileOutput("onoff", Context.MODE_PRIVATE);
                    outputStream.write("off".getBytes());
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Passchange3.this,Passchange.class);
                startActivity(intent);
                overridePendingTransition( R.anim.anim_translate_revers, R.anim.anim_translate );
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MediaPlayer.create can return null, hence the guard; release frees the player's native
        // resources when the screen is destroyed.
        if (mediaPlayer != null) mediaPlayer.release();
    }

    /**
     * Back is another way out without a password, so it makes the same "off" reset as cancel
     * before returning to Passchange.
     */
    @Override
    public void onBackPressed() {
        try {
            outputStream = openFileOutput("onoff", Context.MODE_PRIVATE);
            outputStream.write("off".getBytes());
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this,Passchange.class));
        overridePendingTransition( R.anim.anim_translate_revers, R.anim.anim_translate );

    }
}
