/*
 * Draws a two-state switch from four bitmaps and lets the user flip it by tapping or by sliding
 * the knob. offset holds the current drag in pixels, limited to maxOffset either way, and together
 * with checked it picks which frame-wide strip of the wider bottom and button bitmaps is shown. On
 * release a drag snaps back or completes at the halfway point, while a tap reaches onClick through
 * the normal View click handling. Each completed flip reports the new value to the
 * OnSwitchListener.
 */
package com.app.plugn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.wacc.R;

/**
 * 自定义开关控件
 */
public class SwitchButton extends View implements View.OnClickListener {
    public interface OnSwitchListener {
        void onSwitchChanged(SwitchButton source, boolean isChecked);
    }

    // 背景画笔
    private Paint mPaint = null;
    // 底bitmap
    private Bitmap bottom_bmp;
    // 边框bitmap
    private Bitmap frame_bmp;
    // 在框内滑动的bitmap
    private Bitmap button_bmp;

    /**
     * Drawn last with DST_IN, so only pixels where this bitmap is opaque remain in the final
     * image.
     */
    private Bitmap mask_bmp;

    /**
     * setChecked changes this without notifying the listener or redrawing.
     */
    private boolean checked = true;
    /**
     * Drag distance from downX: positive only while checked, negative only while unchecked, and 0
     * at rest.
     */
    private int offset;
    private int maxOffset;
    private float downX = 0;
    private float moveX = 0;
    private Rect frameRec = null;
    private Rect bottomRec = null;
    private OnSwitchListener switchListener = null;
    /**
     * Set when a drag in the blocked direction was held at 0, so the following UP is consumed
     * instead of becoming a click.
     */
    private boolean dragBeyondStart = false;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public void init() {
        bottom_bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_bottom);
        button_bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_btn_pressed);
        frame_bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_frame);
        mask_bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_mask);

        this.setOnClickListener(this);
        this.setOnTouchListener(new SwitchButtonTouchListener(this));

        // A 100 px bottom and a 60 px frame give maxOffset 40.
        maxOffset = bottom_bmp.getWidth() - frame_bmp.getWidth();
        frameRec = new Rect(0, 0, frame_bmp.getWidth(), frame_bmp.getHeight());
        bottomRec = new Rect();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(0xFF);
        PorterDuffXfermode mode = new PorterDuffXfermode(
                PorterDuff.Mode.DST_IN);
        mPaint.setXfermode(mode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(frame_bmp.getWidth(), frame_bmp.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With bottom 100, frame 60 and maxOffset 40: checked at rest shows x 40 to 100 and
        // unchecked at rest shows 0 to 60; a checked drag of +40 or an unchecked drag of -40
        // reaches the other state's strip.
        if ((offset > 0 || (offset == 0 && checked)) && bottomRec != null) {
            bottomRec.set(maxOffset - offset, 0,
                    bottom_bmp.getWidth() - offset, frame_bmp.getHeight());
        } else if ((offset < 0 || (offset == 0 && !checked)) && bottomRec != null) {
            bottomRec.set(-offset, 0, frame_bmp.getWidth() - offset,
                    frame_bmp.getHeight());
        }

        // The offscreen layer lets the DST_IN mask trim only these bitmaps, not whatever lies
        // behind the view.
        int saveCount = canvas.saveLayer(new RectF(frameRec), null,
                Canvas.ALL_SAVE_FLAG);

        canvas.drawBitmap(bottom_bmp, bottomRec, frameRec, null);
        canvas.drawBitmap(button_bmp, bottomRec, frameRec, null);

        canvas.drawBitmap(frame_bmp, 0, 0, null);
        canvas.drawBitmap(mask_bmp, 0, 0, mPaint);

        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Falls through so DOWN is also redrawn and passed to View's own handling, which the
            // click on UP needs.
            downX = event.getX();
        default:
            invalidate();
            handled = super.onTouchEvent(event);
            break;

        case MotionEvent.ACTION_UP:
            if (Math.abs(offset) > 0 && Math.abs(offset) < maxOffset / 2) {
                offset = 0;
                invalidate();
            } else if (Math.abs(offset) > maxOffset / 2
                    && Math.abs(offset) <= maxOffset) {
                // The redraw runs later and sees offset 0 with the new checked value, which shows
                // the same strip as the fully dragged position.
                offset = offset > 0 ? maxOffset : -maxOffset;
                checked = !checked;
                if (switchListener != null) {
                    switchListener.onSwitchChanged(this, checked);
                }
                invalidate();

                offset = 0;
            } else if (offset == 0 && dragBeyondStart) {
                offset = 0;
                dragBeyondStart = false;
            } else {
                // A tap with no drag, or an offset of exactly half the range, ends up here and can
                // become a click that calls onClick.
                handled = super.onTouchEvent(event);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            moveX = event.getX();
            offset = (int) (moveX - downX);

            // Stops dragging toward the side that is already shown.
            if ((checked && offset < 0) || (!checked && offset > 0)) {
                offset = 0;
                dragBeyondStart = true;
            }

            if (Math.abs(offset) > maxOffset) {
                offset = offset > 0 ? maxOffset : -maxOffset;
            }

            invalidate();

            break;
        }

        return handled;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.switchListener = listener;
    }

    @Override
    public void onClick(View v) {
        offset = checked ? maxOffset : -maxOffset;
        checked = !checked;
        if (switchListener != null) {
            switchListener.onSwitchChanged(this, checked);
        }

        invalidate();

        offset = 0;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean check) {
        this.checked = check;
    }
}
