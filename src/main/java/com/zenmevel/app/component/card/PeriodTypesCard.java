/*
 * Layout card that inflates the same layout as FeeCard into itself, with no view lookups and an
 * empty click handler.
 */
package com.zenmevel.app.component.card;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenmevel.app.R;

public class PeriodTypesCard extends RelativeLayout implements View.OnClickListener{

    public PeriodTypesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes style attribute 0, so both constructors inflate through initViews.
        this(context, attrs, 0);
    }

    public PeriodTypesCard(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.page_business_card_fee, this);

    }

    @Override
    public void onClick(View v) {

    }
}
