package com.ralviria.foldergallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.videomaker.photovideos.pro.R;

/**
 * Edits the words of a text sticker. The current text comes in "EXTRA_CURRENT_TEXT_STICKER" and
 * the new one goes back under the same key with RESULT_OK; an empty text is refused.
 */
public class TextInputActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_TEXT = "EXTRA_CURRENT_TEXT_STICKER";
    private EditText textInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_input);
        textInput = findViewById(R.id.edt_text_input);
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        if (text != null) {
            textInput.setText(text);
            textInput.setSelection(text.length());
        }
        findViewById(R.id.btn_text_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = textInput.getText().toString();
        if (text.trim().isEmpty()) {
            Toast.makeText(this, R.string.text_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TEXT, text));
        finish();
    }
}
