package com.ixteza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Chat with the seller: the screen the product page opens. The store has no chat service here,
 * so it shows how to reach the seller.
 */
public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_message);
        ((TextView) findViewById(R.id.tv_plain_title)).setText(R.string.title_chat_with_seller);
        ((TextView) findViewById(R.id.tv_plain_message)).setText(R.string.message_chat_with_seller);
    }
}
