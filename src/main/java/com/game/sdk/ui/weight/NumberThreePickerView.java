/*
 * Renders a scrollable vertical wheel of strings, with the entry at selectedIndex centred and the
 * others spaced 2.8 × minTextSize apart, growing smaller and fainter away from the middle. Touch
 * drags move scrollOffset, and crossing half a spacing rotates the backing list one place while
 * pulling the offset back a full spacing, so the centre slot keeps its index. Lifting the finger
 * starts a Timer that posts to the Handler every 10 ms; the handler eases the offset to zero in 2
 * px steps, then calls the listener. Sizes are derived from the measured height, with a larger
 * share of it than a ratio of 8 would give, and drawing waits for onMeasure.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NumberThreePickerView extends View {
    private List<String> items;

    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private float maxTextSize = 60f;
    private float minTextSize = 40f;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private int textColor = 0x35280B;
    /**
     * Centre slot index. Rotation of items moves strings through it, so this must remain a valid
     * index into items.
     */
    private int selectedIndex;
    private OnSelectListener selectListener;
    private Timer timer;
    private ScrollTask scrollTask;
    /**
     * Pixel displacement of the centre row, positive downward, bounded by half a spacing while
     * dragging.
     */
    private float scrollOffset = 0;
    private float lastY;
    /**
     * Becomes true in onMeasure; before that onDraw skips drawing.
     */
    private boolean ready = false;

    public NumberThreePickerView(Context context) {
        super(context);
        init();
    }

    public NumberThreePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread so no more snap ticks are scheduled once the view leaves its
        // window.
        timer.cancel();
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(textColor);
    }



    /**
     *
     * @param parts 多少份
     * @param offset 偏移
     */
    private float computeScale(float parts, float offset) {
        // Squared falloff clamped at 0: with viewHeight 360, parts is 90, so an offset of 45 gives
        // 0.75 and any offset of 90 or more gives 0.
        float result = (float) (1 - Math.pow(offset / parts, 2));
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    private void notifySelected() {
        if (selectListener != null) {
            // Reports the fixed slot index together with whichever string has rotated into it.
            selectListener.onSelect(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready) {
            drawPicker(canvas);
        }
    }

    private void drawPicker(Canvas canvas) {

        // 根据偏移量计算缩放量
        float scale = computeScale(viewHeight / 4f, scrollOffset);
        // 考虑透明度
        float textSize = minTextSize + (maxTextSize - minTextSize) * scale;
        // At height 360, sizes run from 40 to 60, so scale 0.75 gives 55. Alpha becomes 120 + 135
        // × 0.75 = 221, overriding the alpha carried by the colour.
        paint.setTextSize(textSize);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        // 为保证文字绘制到正中间需要将文字高度考虑在内
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Because fmi.top is negative, subtracting the mean of bottom and top centres the text box
        // vertically on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // Only the centred string is clipped to 13 characters plus an ellipsis when longer than
        // 15.
        if (items.get(selectedIndex).length() > 15) {
            String curTxt = items.get(selectedIndex).substring(0, 13);
            canvas.drawText(curTxt + "...", 0, baseline, paint);
        } else {
            canvas.drawText(items.get(selectedIndex), 0, baseline, paint);
        }

        // 绘制上方data
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            // Draws all entries above the slot; those beyond viewHeight / 4 from the centre fall
            // to minimum size and alpha.
            drawItem(canvas, i, -1);
        }
        // 绘制下方data
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, +1);
        }
    }

    private void drawItem(Canvas canvas, int rawOffset, int direction) {
        // Spacing is 112 px when minTextSize is 40. With scrollOffset 12, the row above sits 100
        // px away (y = 80) and the row below 124 px away (y = 304), so every row shares the drag.
        float offset = rawOffset * minTextSize * 2.8f + direction * scrollOffset;
        float scale = computeScale(viewHeight / 4f, offset);
        float size = minTextSize + (maxTextSize - minTextSize) * scale;
        paint.setTextSize(size);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float y = (float) (viewHeight / 2.0 + direction * offset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // The loops in drawPicker keep this index between 0 and items.size() − 1.
        canvas.drawText(items.get(selectedIndex + direction * rawOffset), 0, baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 6.0f;
        // A 360 px view gives 60 and 40, so the spacing is 112 px and a drag step triggers at 56
        // px.
        minTextSize = maxTextSize / 1.5f;
        // Drawing depends on these sizes, so it is switched on only after measuring.
        ready = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
        }
        // Returning true for every action keeps the later MOVE and UP events of the gesture coming
        // here.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            // Touching mid-snap halts the animation at the current offset without notifying the
            // listener.
            scrollTask.cancel();
            scrollTask = null;
        }
        // 记录上次的位置
        lastY = event.getY();
    }

    private void moveFirstToEnd() {
        // get(0) throws on an empty list, so the list must have at least one entry before
        // dragging.
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void onTouchMove(MotionEvent event) {
        // 计算偏移量
        scrollOffset += event.getY() - lastY;
        // Beyond half a spacing the list rotates one step. Dragging down moves the last string to
        // the front, so the one above slides into the slot, and an offset of 60 becomes −52. A
        // single move event rotates at most once.
        if (scrollOffset > (minTextSize * 2.8f) / 2.0f) {
            moveLastToFront();
            scrollOffset -= minTextSize * 2.8f;
        } else if (scrollOffset < -(minTextSize * 2.8f) / 2.0f) {
            moveFirstToEnd();
            scrollOffset += minTextSize * 2.8f;
        }
        // Stored after each move so the next event adds only the new delta.
        lastY = event.getY();
        invalidate();
    }

    private void moveLastToFront() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    private void onTouchUp(MotionEvent event) {
        // With no offset there is nothing to snap, and no selection is reported.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            // 不在边界问题，在移动停止时需要动画处理，移回至Text中央
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            // First tick fires at once, then every 10 ms, until the handler cancels the task.
            scrollTask = new ScrollTask(handler);
            timer.schedule(scrollTask, 0, 10);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 判断是否平移停止的位置,为下面游动做准备
            if (Math.abs(scrollOffset) < 2) {
                // Below 2 px, another step would cross zero, so the offset is set to exactly 0.
                scrollOffset = 0;
                // 取消平移
                if (scrollTask != null) {
                    // Only the tick that still finds the task notifies, so the listener is called
                    // once per snap.
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // 动画
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 2;
            }
            // In the other branch each tick subtracts 2 px in the offset's direction; 40 px
            // settles in 20 ticks, about 200 ms.
            invalidate();
        }
    };

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // The timer thread only posts an empty message; all state changes happen in
            // handleMessage.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * 刷新数据，data
     */
    public void setSelector(Object[] data) {
        // Rotated in place while dragging; the item at the index set by setSelection starts
        // selected.
        this.items = new ArrayList<>();
        // Converts every element with String.valueOf, so null becomes "null". The current slot and
        // offset are kept.
        for (Object item : data) {
            items.add(String.valueOf(item));
        }
        invalidate();
    }

    /**
     * Selects the item at this index.
     */
    public void setSelection(int index) {
        // No bounds check is made; the next draw calls items.get(index).
        selectedIndex = index;
        invalidate();
    }

    // 选择监听器
    public interface OnSelectListener {
        void onSelect(int position, Object item);

    }

    //设置选择监听器
    public void setListener(OnSelectListener listener) {
        selectListener = listener;
    }
}
