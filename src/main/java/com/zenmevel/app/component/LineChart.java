/*
 * Draws a line chart of float values spread evenly across the view, with a translucent fill under
 * the line, a thick baseline, and one selected point marked by a dashed vertical guide and its
 * formatted value above the plot. Each onDraw pass re-applies every paint setting and recomputes
 * the point positions from the current view size, so changes to data, size and selection all take
 * effect on the next redraw. Touch moves and releases pick the point whose column holds the
 * finger, and selection changes are reported through OnIndexSelectedListener.
 */
package com.zenmevel.app.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenmevel.app.utils.TextUtil;
import com.zenmevel.app.utils.ViewUtils;

public class LineChart extends View {

    /**
     * These starting bounds are replaced by computePoints on every draw, before onDraw reads any
     * of them.
     */
    private float chartLeft = ViewUtils.dp2px(getContext(), 0); //折线图左边距
    private float chartRight = ViewUtils.dp2px(getContext(),
            277); //折线图右边距
    private float chartTop = ViewUtils.dp2px(getContext(), 16); //折线图上边距
    private float chartBottom = ViewUtils.dp2px(getContext(),
            180); //折线图下边距
    /**
     * Distance between neighbouring points, set by computePoints and reused by findNearestIndex to
     * size each point's touch column.
     */
    private float stepX; //坐标间隔值

    private float[] values; //数据
    private String[] labels; //刻度
    /**
     * Pixel positions matching values index for index; stays null until a draw runs with non-empty
     * data, which onTouchEvent checks before hit-testing.
     */
    private Point[] points; //坐标点

    private Paint axisPaint = new Paint(); //轴画笔
    private Paint textPaint = new Paint(); //文字画笔
    private Paint areaPaint = new Paint();//填充区域画笔
    private Paint pointPaint = new Paint(); //点画笔
    private Paint linePaint = new Paint(); //折线画笔
    private Paint guidePaint = new Paint(); //引导线画笔

    private OnIndexSelectedListener listener; //选中监听器
    private int selectedIndex; //选中点的索引

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetSelection();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetSelection();
    }

    /**
     * 设置数据
     */
    public void setData(String[] labels, float[] values) {
        this.labels = labels;
        this.values = values;
        resetSelection();
        postInvalidate();
    }

    /**
     * 重置选中点
     */
    private void resetSelection() {
        // Selects the last label and notifies the listener even when that index was already
        // selected; with no labels yet, as in the constructors, nothing changes.
        if (labels != null) {
            selectedIndex = labels.length - 1;
            if (listener != null) {
                listener.onIndexSelected(selectedIndex);
            }
        }
    }

    /**
     * 设置坐标轴和文字的画笔
     */
    private void initPaints() {

        // 折线轴
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(0.7f);
        axisPaint.setColor(Color.WHITE);
        axisPaint.setAntiAlias(true);

        // 文字
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(0.7f);
        textPaint.setColor(Color.parseColor("#AAFFFFFF"));
        textPaint.setTextSize(ViewUtils.sp2px(10));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 点
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(0.7f);
        pointPaint.setColor(Color.WHITE);
        pointPaint.setAntiAlias(true);

        // 线条
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);

        // 引导线
        guidePaint.setColor(Color.parseColor("#FFE3C7"));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(1f);

        // region 填充阴影
        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);
        areaPaint.setColor(Color.parseColor("#5BFFFFFF"));
        areaPaint.setStyle(Paint.Style.FILL);
        // endregion
    }

    /**
     * 计算点的坐标
     */
    private void computePoints() {

        // Points run from 24dp inside the left edge to 21dp inside the right edge, and from 16dp
        // below the top to 12dp above the bottom.
        float paddingRight = ViewUtils.dp2px(getContext(), 21);
        float paddingBottom = ViewUtils.dp2px(getContext(), 12);

        //距离左边
        chartLeft = ViewUtils.dp2px(getContext(), 24);
        //距离右边
        chartRight = getWidth() - paddingRight;
        //距离顶部
        chartTop = ViewUtils.dp2px(getContext(), 16);
        //距离底部
        chartBottom = getHeight() - paddingBottom;

        float width = getWidth() - chartLeft - paddingRight;
        float height = getHeight() - chartTop - paddingBottom;

        if (labels != null && values != null && values.length > 0) {
            // A single label sits at the left edge; two labels put the points at the two edges.
            stepX = width / Math.max(1, labels.length - 1);
            points = new Point[labels.length];
            // Dividing the maximum by 0.8 puts the highest value at 80% of the plot height.
            // Example: a 200px-high view gives a plot of 200 - 16 - 12 = 172px; a maximum of 40
            // becomes 50, so the value 40 sits at 200 - 12 - 172 / 50 * 40 = 50.4, truncated to
            // 50.
            float maxValue = findMax(values) / 0.8f;
            for (int i = 0; i < points.length; i++) {
                // Example at density 1: a 300px-wide view gives 300 - 24 - 21 = 255px, so four
                // labels get stepX 85 and x positions 24, 109, 194 and 279, the last one on
                // chartRight.
                int posX = (int) (chartLeft + i * stepX);
                int posY = (maxValue == 0)
                        ? (int) chartBottom //最大值为0时，放置于底部
                        : (int) (getHeight() - paddingBottom - height / maxValue * values[i]);  //求出Y在总高度中所占的比例，再用总高度减去间隔距离求出Y坐标点
                points[i] = new Point(posX, posY);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 初始化轴画笔、记录点坐标
        initPaints();
        computePoints();

        // 绘制X轴
        axisPaint.setStrokeWidth(7f);
        // The baseline is stroked 7px thick, and the paint goes back to 0.7 afterwards.
        canvas.drawLine(chartLeft, chartBottom, chartRight, chartBottom, axisPaint);
        axisPaint.setStrokeWidth(0.7f);

        // 绘制文字及点
        if (labels != null && values != null && labels.length > 0 && labels[0] != null) {
            // 绘制覆盖部分
            Path areaPath = new Path(); // 填充区域
            // The fill starts on the baseline under the first point, follows the points, and
            // closes back down to the baseline at chartRight, under the last point.
            areaPath.moveTo(chartLeft, chartBottom);
            Path path = new Path(); // 线

            // 计算起始坐标
            path.moveTo(points[0].x, points[0].y);
            for (int i = 0; i < points.length; i++) {
                // Only the selected index gets the dashed guide from baseline to plot top and the
                // value text; every point gets a 4dp dot.
                if (i == (selectedIndex)) {
                    // 绘制引导线
                    Path guidePath = new Path();
                    guidePath.moveTo(points[i].x, chartBottom);
                    guidePath.lineTo(points[i].x, chartTop);
                    DashPathEffect dashEffect = new DashPathEffect(new float[]{18, 6}, 0);
                    guidePaint.setPathEffect(dashEffect);
                    canvas.drawPath(guidePath, guidePaint);

                    // 绘制点
                    canvas.drawCircle(points[i].x, points[i].y, ViewUtils.dp2px(getContext(), 4), pointPaint);
                    // 显示选择点所对应的Y轴上的数据
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextSize(ViewUtils.sp2px(12));
                    // The centre-aligned text sits on the point's x, 5dp above chartTop, in white
                    // at 12sp.
                    canvas.drawText(TextUtil.formatNumber(values[i]), points[i].x, chartTop - ViewUtils.dp2px(getContext(), 5), textPaint);
                } else {
                    canvas.drawCircle(points[i].x, points[i].y, ViewUtils.dp2px(getContext(), 4), pointPaint);
                }
                path.lineTo(points[i].x, points[i].y);

                areaPath.lineTo(points[i].x, points[i].y);
                // Restores the default size and colour after each point so the selected point's
                // settings never carry over to the rest.
                textPaint.setTextSize(ViewUtils.sp2px(10));
                textPaint.setColor(Color.parseColor("#AAFFFFFF"));
            }
            // 绘制填充区域
            areaPath.lineTo(chartRight, chartBottom);
            // Fill and line are drawn after the loop, so both paint over the dots and the guide.
            canvas.drawPath(areaPath, areaPaint);
            canvas.drawPath(path, linePaint);
        }
    }

    /**
     * 从一串数组中找到最大的那个数字
     */
    private float findMax(float[] values) {
        // Throws on an empty array; its caller reaches it only with values non-empty.
        float max = values[0];
        for (int i = 0; i < values.length; i++) {
            if (values[i] > max) {
                max = values[i];
            }
        }
        return max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only move and up events change the selection; returning true for every action, including
        // down, keeps the view receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                if (points != null) {
                    int curSelected = findNearestIndex(points, (int) event.getX(),
                            (int) event.getY());
                    if (selectedIndex != curSelected) {
                        selectedIndex = curSelected;
                        postInvalidate();
                        if (listener != null) {
                            listener.onIndexSelected(curSelected);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 设置选中点
     */
    public void selectIndex(int curSelected) {
        // Redraws and notifies only when the index differs; an index matching no point leaves no
        // point marked on the next draw.
        if (this.selectedIndex != curSelected) {
            this.selectedIndex = curSelected;
            postInvalidate();
            if (listener != null) {
                listener.onIndexSelected(curSelected);
            }
        }
    }

    /**
     * 找到距离选中点最近的坐标点
     */
    private int findNearestIndex(Point[] points, int x, int y) {
        int counter = 0;
        if (points != null) {
            // Each point owns a column stepX wide, narrowed by 1dp on each side, so a 2dp gap
            // between neighbours matches nothing. Example: stepX 85 at density 1 gives a
            // half-width of 41.5, and x = 130 lies within it of the point at 109, selecting index
            // 1.
            float halfZoneWidth = (stepX / 2) - ViewUtils.dp2px(getContext(), 1);
            for (counter = 0; counter < points.length; counter++) {
                // x在左右间隔距离内，y值在高度内
                if (x < (points[counter].x + halfZoneWidth) && x > (points[counter].x - halfZoneWidth)
                        && y >= 0 && y <= getHeight()) {
                    return counter;
                }
            }
        }
        // A touch in a gap or outside the view's height keeps the current index, so onTouchEvent
        // sees no change.
        return selectedIndex;
    }

    /**
     * 点选中的响应事件
     */
    public void setOnIndexSelectedListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnIndexSelectedListener {

        /**
         * 选中点的响应事件
         *
         * @param selectedIndex    选中点的索引
         * */
        void onIndexSelected(int selectedIndex);

    }
}
