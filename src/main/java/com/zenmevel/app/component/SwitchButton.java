/*
 * Image toggle that flips its checked state on each click, switches between an on and an off
 * drawable, and then tells a registered listener the new state.
 */
package com.zenmevel.app.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenmevel.app.R;

@SuppressLint("DrawAllocation")
public class SwitchButton extends ImageView implements View.OnClickListener {

    private onSwitchButtonClickListener listener;
    private boolean checked = false; //默认模式为未点击
    private boolean hasListener = false; //是否由监听事件
    private int onImageRes; //选中时的图片
    private int offImageRes; //默认图片

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //初始化数据
    private void init() {
        setOnClickListener(this);
        // Only the ids are stored here; no image is set until updateImage runs or the first click.
        setImageResources(R.drawable.switch_on, R.drawable.switch_off);
    }

    //设置默认点和点击点的图片
    protected void setImageResources(int onImageRes, int offImageRes) {
        this.onImageRes = onImageRes;
        this.offImageRes = offImageRes;
    }

    //判断是否被点击
    public boolean isChecked() {
        return checked;
    }

    private void setChecked(boolean checked) {
        this.checked = checked;
        updateImage();
    }

    //更新图片
    public void updateImage() {
        if (!checked) {
            setImageResource(offImageRes);
        } else {
            setImageResource(onImageRes);
        }
    }

    //切换状态并通知监听器
    @Override
    public void onClick(View view) {
        // The image changes before the callback, so the listener sees the new state both on screen
        // and in its argument.
        setChecked(!isChecked());
        if (hasListener) {
            listener.onSwitchButtonClick(this, checked);
        }

    }

    public void setOnSwitchButtonClickListener(onSwitchButtonClickListener listener) {
        this.listener = listener;
        // onClick checks this flag rather than the listener field before calling back.
        hasListener = true;
    }

    public interface onSwitchButtonClickListener {

        void onSwitchButtonClick(View v, boolean on);

    }

}
