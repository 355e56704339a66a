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

        setContentView(2130903048);

        // A missing extra gives -1, so the views keep their layout defaults and only the close
        // listener is set.
        int result = getIntent().getIntExtra("result", -1);
        ImageView imageView= (ImageView) findViewById(R.id.image);
        TextView textTitle= (TextView) findViewById(R.id.text_title);
        TextView textHint= (TextView) findViewById(R.id.text_hint);
        Button buttonClose= (Button) findViewById(R.id.button_result);

        if (result == 1) {
            imageView.setImageResource(2130837649);
            textTitle.setText(2131361896);
            textHint.setText(2131361899);
            buttonClose.setText(2131361901);
        } else if (result ==0) {
            imageView.setImageResource(2130837648);
            textTitle.setText(2131361897);
            textHint.setText(2131361900);
            buttonClose.setText(2131361902);
        }

        buttonClose.setOnClickListener(new ResultCloseClickListener(this));
    }

}
