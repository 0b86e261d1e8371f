package com.ixteza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Asking the seller for a quote on a product: the given title and the product's name.
 */
public class GetQuoteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_message);
        ((TextView) findViewById(R.id.tv_plain_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_plain_message)).setText(getIntent().getStringExtra("product_name"));
    }
}
