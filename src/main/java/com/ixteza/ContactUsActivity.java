package com.ixteza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixteza.library.SplashBaseActivity;

/**
 * How to reach the store: the store document holds no contact details beyond its description.
 */
public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_message);
        ((TextView) findViewById(R.id.tv_plain_title)).setText(R.string.title_contact_us);
        ((TextView) findViewById(R.id.tv_plain_message)).setText(SplashBaseActivity.storeDTO != null ? SplashBaseActivity.storeDTO.getDescription() : "");
    }
}
