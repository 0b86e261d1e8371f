/*
 * Shows a fixed title and the store description from SplashBaseActivity's static storeDTO in the
 * plain message layout, or an empty message when storeDTO is null.
 */
package com.ixteza.library;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Help and questions about the store: its description from the store document.
 */
public class HelpFAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_message);
        ((TextView) findViewById(R.id.tv_plain_title)).setText(R.string.title_help_faq);
        ((TextView) findViewById(R.id.tv_plain_message)).setText(SplashBaseActivity.storeDTO != null ? SplashBaseActivity.storeDTO.getDescription() : "");
    }
}
