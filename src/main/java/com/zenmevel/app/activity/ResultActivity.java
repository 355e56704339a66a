/*
 * Shows a success or failure screen chosen by the "result" Intent extra, and gives its button a
 * ResultCloseClickListener.
 */
package com.zenmevel.app.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevel.app.R;

import unnamed.ResultCloseClickListener;

public class ResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result);

        // A missing extra reads as -1. Like any value other than 1 or 0, it leaves the layout's
        // own image and texts in place.
        int result = getIntent().getIntExtra("result", -1);
        ImageView imageView= (ImageView) findViewById(R.id.image);
        TextView textTitle= (TextView) findViewById(R.id.text_title);
        TextView textHint= (TextView) findViewById(R.id.text_hint);
        Button buttonClose= (Button) findViewById(R.id.button_result);

        if (result == 1) {
            imageView.setImageResource(R.drawable.ic_result_success);
            textTitle.setText(R.string.result_success_title);
            textHint.setText(R.string.result_success_hint);
            buttonClose.setText(R.string.result_success_button);
        } else if (result ==0) {
            imageView.setImageResource(R.drawable.ic_result_fail);
            textTitle.setText(R.string.result_fail_title);
            textHint.setText(R.string.result_fail_hint);
            buttonClose.setText(R.string.result_fail_button);
        }

        buttonClose.setOnClickListener(new ResultCloseClickListener(this));
    }

}
