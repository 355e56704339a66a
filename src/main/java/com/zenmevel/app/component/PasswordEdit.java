/*
 * Password box that draws its own cells instead of text: vertical separators split the width into
 * maxLength equal cells, and one filled dot is drawn in the centre of each cell already typed.
 * Line and dot colours and sizes come from XML attributes with resource defaults, and
 * onTextChanged keeps textLength current and invalidates so the dots follow each edit.
 */
package com.zenmevel.app.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import online.zenmevel.merchant.R;

public class PasswordEdit extends EditText {

    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //点画笔
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG); //线画笔
    private int textLength; //文本长度

    private int lineColor; //默认线的颜色
    private float lineWidth; //默认线的宽度
    private float cellSize; //默认线的长度

    private int maxLength; //最大允许输入文字的长度

    private int dotColor; //默认点的颜色
    private float dotSize; //默认点的宽度

    private float cellPadding; //默认边距的长度

    public PasswordEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources resources = getResources();

        final int defaultLineColor = resources.getColor(R.color.password_edit_line);
        final float defaultLineWidth = resources.getDimension(R.dimen.password_edit_line_width);
        final float defaultCellSize = resources.getDimension(R.dimen.password_edit_cell_size);

        final int defaultDotColor = resources.getColor(R.color.password_edit_line);
        final float defaultDotSize = resources.getDimension(R.dimen.password_edit_cell_size);

        final float defaultCellSapce = resources.getDimension(R.dimen.password_edit_cell_size);

        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.attrSet6,
                0, 0
        );

        try {
            lineColor = typedArray.getColor(1, defaultLineColor);
            lineWidth = typedArray.getDimension(0, defaultLineWidth);
            cellSize = typedArray.getDimension(2, defaultCellSize);

            // Six cells when the attribute is absent.
            maxLength = typedArray.getInt(3, 6);

            dotColor = typedArray.getColor(5, defaultDotColor);
            dotSize = typedArray.getDimension(4, defaultDotSize);

            cellPadding = typedArray.getDimension(6, defaultCellSapce);
        } finally {
            typedArray.recycle();
        }

        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);

        dotPaint.setStrokeWidth(dotSize);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);

        setSingleLine(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // super.onDraw is not called, so the characters, hint and cursor are not drawn; only lines
        // and dots appear.
        int width = getWidth();
        int height = getHeight();

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);

        // Separators go at i/maxLength of the width for i from 1 to maxLength - 1, so the outer
        // edges get none. With integer arithmetic, width 300 and maxLength 6 give lines at 50,
        // 100, 150, 200 and 250.
        for (int i = 1; i < maxLength; i++) {

            float startX = width * i / maxLength;
            canvas.drawLine(startX, 0, startX, height, linePaint);
        }

        float cy = height / 2;
        // Half a cell in integer division: 300 / 6 / 2 = 25, so dots centre at 25, 75, 125 and so
        // on, with dotSize used as the radius.
        float space = (width / maxLength / 2);

        for (int i = 0; i < textLength; i++) {

            canvas.drawCircle((width * i / maxLength) + space, cy, dotSize, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);

        textLength = text.toString().length();
        invalidate();
    }

}
