/*
 * Settings screen for two on/off flags, a password lock and a fingerprint option, each kept as the
 * text "on" or "off" in the app-private files "onoff" and "finger", beside a "password" file.
 * onCreate reads the files to paint each toggle, and every click handler reads them again instead
 * of caching them, so the files are the only state shared between handlers and the other password
 * screens. Turning the lock on while the stored password is a single space opens Passchange3 to
 * create one; otherwise Change Password leads to Passchange2. Fingerprint can be switched on only
 * while the lock is on, and switching the lock off clears it too.
 */
package com.weldalix.bluenote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Passchange extends Activity {

    public Button switchButton;
    public Button changePassword;
    public Button fingerprint;
    /**
     * Reused by every read and write below; each use opens a fresh stream on the named file and
     * closes it again on the normal path, so no stream is meant to stay open between clicks.
     */
    FileInputStream inputStream;
    FileOutputStream outputStream;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passchange);
        switchButton = findViewById(R.id.switchButton);
        changePassword = findViewById(R.id.changePassword);
        final TextView onOffText = findViewById(R.id.onoff);



        fingerprint = findViewById(R.id.fingerprint);
        final TextView fingerText = findViewById(R.id.text);


        // Stays empty when "onoff" is missing or unreadable, and only the exact text "off" selects
        // the OFF look, so a fresh install with no file shows the lock as ON.
        String onOffState = "";
        try {
            inputStream = openFileInput("onoff");
            // The buffer is sized from available() and the loop reads into it until end of stream;
            // the flag text is then decoded from this single buffer.
            byte[] buffer = new byte[inputStream.available()];
            while (inputStream.read(buffer) != -1);
            onOffState = new String(buffer);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Trace: file text "off" gives label OFF, a blank button and the offbutton drawable; "on",
        // an empty string from a missing file, or any other text gives label ON with a dot.
        if (onOffState.equals("off")) {
            onOffText.setText("OFF");
            switchButton.setText("");
            switchButton.setBackground(getResources().getDrawable(R.drawable.offbutton));
        } else {
            onOffText.setText("ON");
            switchButton.setText("●");
            switchButton.setBackground(getResources().getDrawable(R.drawable.onbutton));
        }

        switchButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {


                // Read fresh on every click so a password just saved by Passchange3 or Passchange2
                // is seen here.
                String password = "";

                try {
                    inputStream = openFileInput("password");
                    byte[] buffer = new byte[inputStream.available()];
                    while (inputStream.read(buffer) > 0);
                    password = new String(buffer);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // This is the state before the click; the password-setup and fingerprint checks
                // further down use this old value, not the one written in the toggle below.
                String onOffState = "";
                try {
                    inputStream = openFileInput("onoff");
                    byte[] buffer = new byte[inputStream.available()];
                    while (inputStream.read(buffer) != -1);
                    onOffState = new String(buffer);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }



                // Flips the flag: old "off" becomes "on", while old "on", an empty string from a
                // missing file, or any other text becomes "off", with label, button and file
                // updated together.
                if (onOffState.equals("off")) {
                    onOffText.setText("ON");
                    switchButton.setText("●");
                    switchButton.setBackground(getResources().getDrawable(R.drawable.onbutton));
                    try {
                        outputStream = openFileOutput("onoff", Context.MODE_PRIVATE);
                        outputStream.write("on".getBytes());
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    onOffText.setText("OFF");
                    switchButton.setText("");
                    switchButton.setBackground(getResources().getDrawable(R.drawable.offbutton));
                    try {
                        outputStream = openFileOutput("onoff", Context.MODE_PRIVATE);
                        outputStream.write("off".getBytes());
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // Needed so that turning the lock off can also switch off a fingerprint option
                // that is currently on.
                String fingerState = "";
                try {
                    inputStream = openFileInput("finger");
                    byte[] buffer = new byte[inputStream.available()];
                    while (inputStream.read(buffer) != -1) ;
                    fingerState = new String(buffer);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // An old state of "off" means the lock was just turned on; a password file holding
                // exactly one space means no real password exists yet, so Passchange3 is opened to
                // create one, and its cancel and back paths write "off" again.
                if (onOffState.equals("off") && password.equals(" ")){
                    Intent intent= new Intent(Passchange.this, Passchange3.class);
                    startActivity(intent);
                }



                // An old state of "on" means the lock was just turned off; fingerprint depends on
                // the lock, so it is forced off in the label, the button and the "finger" file.
                if (fingerState.equals("on") && onOffState.equals("on")){
                    fingerText.setText("OFF");
                    fingerprint.setText("");
                    fingerprint.setBackground(getResources().getDrawable(R.drawable.offbutton));
                    try {
                        outputStream = openFileOutput("finger", Context.MODE_PRIVATE);
                        outputStream.write("off".getBytes());
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }

        });

        // Chooses the screen by the stored password: exactly one space goes to Passchange3, which
        // sets a password without asking for an old one; any other content, including the empty
        // string left by a missing file, goes to Passchange2, which demands the current password.
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String password = "";
                try {
                    inputStream = openFileInput("password");
                    byte[] buffer = new byte[inputStream.available()];
                    while (inputStream.read(buffer) > 0);
                    password = new String(buffer);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (password.equals(" ")){
                    Intent intent= new Intent(Passchange.this, Passchange3.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.anim_translate_revers_back, R.anim.anim_translate_back );
                }else{
                    Intent intent= new Intent(Passchange.this, Passchange2.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.anim_translate_revers_back, R.anim.anim_translate_back );
                }


            }

        });




        // Creates "finger" holding "off" when it does not exist yet, so the read below finds a
        // file and the fingerprint toggle starts OFF; "onoff" gets no such default.
        String path = getFilesDir().getAbsolutePath() + "/" + "finger";

        File file = new File(path);
        if (!file.exists()) {
            try {
                outputStream = openFileOutput("finger", Context.MODE_PRIVATE);
                outputStream.write("off".getBytes());
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String fingerState = "";
        try {
            inputStream = openFileInput("finger");
            byte[] buffer = new byte[inputStream.available()];
            while (inputStream.read(buffer) != -1);
            fingerState = new String(buffer);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Same rule as the lock flag: only the exact text "off" shows OFF, any other content shows
        // ON.
        if (fingerState.equals("off")) {
            fingerText.setText("OFF");
            fingerprint.setText("");
            fingerprint.setBackground(getResources().getDrawable(R.drawable.offbutton));
        } else {
            fingerText.setText("ON");
            fingerprint.setText("●");
            fingerprint.setBackground(getResources().getDrawable(R.drawable.onbutton));
        }



        // Toggle for the fingerprint option; it reads both flags fresh because the lock toggle may
        // have changed either one since onCreate.
        fingerprint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String fingerState = "";
                try {
                    inputStream = openFileInput("finger");
                    byte[] buffer = new byte[inputStream.available()];
                    while (inputStream.read(buffer) != -1);
                    fingerState = new String(buffer);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String onOffState = "";
                try {
                    inputStream = openFileInput("onoff");
                    byte[] buffer = new byte[inputStream.available()];
                    while (inputStream.read(buffer) != -1);
                    onOffState = new String(buffer);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }



                // Turns fingerprint on only when it is currently "off" and the lock flag reads
                // exactly "on"; every other combination, including a tap while the lock is off,
                // writes "off", so the option cannot end up on without the lock.
                if (fingerState.equals("off") && onOffState.equals("on")) {
                    fingerText.setText("ON");
                    fingerprint.setText("●");
                    fingerprint.setBackground(getResources().getDrawable(R.drawable.onbutton));
                    try {
                        outputStream = openFileOutput("finger", Context.MODE_PRIVATE);
                        outputStream.write("on".getBytes());
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    fingerText.setText("OFF");
                    fingerprint.setText("");
                    fingerprint.setBackground(getResources().getDrawable(R.drawable.offbutton));
                    try {
                        outputStream = openFileOutput("finger", Context.MODE_PRIVATE);
                        outputStream.write("off".getBytes());
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Read only to choose which message to show below.
                String password = "";
                try {
                    inputStream = openFileInput("password");
                    byte[] buffer = new byte[inputStream.available()];
                    while (inputStream.read(buffer) > 0);
                    password = new String(buffer);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Messages use the states read before the write: lock "off" with a one-space
                // password asks the user to set one, lock "off" otherwise asks to enable it, and
                // with the lock not "off" a previous fingerprint state of "off" gives the success
                // message and anything else the off message.
                if (onOffState.equals("off")&& password.equals(" ") ){
                    Toast.makeText(getApplicationContext(), "Please set password....", Toast.LENGTH_SHORT).show();
                } else if (onOffState.equals("off")){
                    Toast.makeText(getApplicationContext(), "Please enable password....", Toast.LENGTH_SHORT).show();
                }else if (fingerState.equals("off")) {
                    Toast.makeText(getApplicationContext(), "Fingerprint set successfully....!", Toast.LENGTH_SHORT).show();
                } else{
                    Toast.makeText(getApplicationContext(), "Fingerprint off....", Toast.LENGTH_SHORT).show();
                }

            }



        });




    }


    /**
     * Back always returns to MainActivity with the reverse slide, and finish() removes this screen
     * rather than leaving it under MainActivity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,MainActivity.class);
        finish();
        startActivity(intent);
        overridePendingTransition( R.anim.anim_translate_revers, R.anim.anim_translate );

    }
}
