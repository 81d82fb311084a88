/*
 * Seeds two app-private files, password and onoff, with default contents whenever they are
 * missing. It then makes the settings button open Passchange with a slide transition. Because of
 * the existence check, values written later by other screens survive every later start of this
 * activity.
 */
package com.weldalix.bluenote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends Activity {

    Button settingsButton;
    FileOutputStream outputStream;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settingsButton = findViewById(R.id.settingsButton);

        // The default is a single space, not an empty string; the settings screens treat that
        // space as no password set, while an empty string counts as a set password.
        writeDefault("password", " ");
        writeDefault("onoff", "off");

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Passchange.class);
                startActivity(intent);
                overridePendingTransition( R.anim.anim_translate_revers_back, R.anim.anim_translate_back );
            }
        });
    }

    private void writeDefault(String name, String value) {
        File file = new File(getFilesDir().getAbsolutePath() + "/" + name);
        // Only missing files are written, so an existing password or lock state is never reset; an
        // IOException is only printed.
        if (!file.exists()) {
            try {
                outputStream = openFileOutput(name, Context.MODE_PRIVATE);
                outputStream.write(value.getBytes());
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
