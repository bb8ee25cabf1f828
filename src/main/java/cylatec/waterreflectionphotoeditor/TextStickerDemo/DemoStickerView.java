/*
 * A 150dp square FrameLayout that the user moves with a finger. It has a white outline and a
 * delete icon in its top end corner, and the icon removes the whole sticker from its parent. On
 * every press the sticker tells its listener, it follows the finger only after the touch slop is
 * passed, and a release without a drag counts as a click. Subclasses insert their content at child
 * index 0, so the border and the icon are drawn above it.
 */
package cylatec.waterreflectionphotoeditor.TextStickerDemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker that is dragged by touch, with a border and a delete control
 */
public class DemoStickerView extends FrameLayout {

    public interface StickerListener {
        void onStickerSelected();
    }

    private final StickerListener stickerListener;
    private final View border;
    private final ImageView deleteControl;
    private final int touchSlop;
    /**
     * These are raw screen coordinates and the view position at ACTION_DOWN. Raw values are used
     * because the view itself moves, and each move is measured from this fixed start, so rounding
     * does not add up.
     */
    private float downRawX, downRawY, downX, downY;
    private boolean dragged;

    public DemoStickerView(Context context, StickerListener stickerListener) {
        super(context);
        this.stickerListener = stickerListener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int size = (int) (150 * getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size));

        GradientDrawable outline = new GradientDrawable();
        outline.setStroke(2, Color.WHITE);
        border = new View(context);
        border.setBackground(outline);
        addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        deleteControl = new ImageView(context);
        deleteControl.setImageResource(android.R.drawable.ic_delete);
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(DemoStickerView.this);
            }
        });
        addView(deleteControl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * INVISIBLE rather than GONE keeps their space, so the sticker's layout does not shift when
     * they are shown again.
     */
    public void setControlItemsHidden(boolean hidden) {
        border.setVisibility(hidden ? INVISIBLE : VISIBLE);
        deleteControl.setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stickerListener.onStickerSelected();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The |= keeps dragged true once the slop is passed, so later small moves still
                // follow the finger. For example, with a slop of 8 px a 5 px move leaves the
                // sticker in place, and a 9 px move sets X to downX + 9.
                dragged |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (dragged) {
                    setX(downX + dx);
                    setY(downY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // Only a tap without a drag fires any OnClickListener set on the sticker.
                    performClick();
                }
                break;
        }
        // Returning true for every action claims the whole gesture, so the MOVE and UP events keep
        // coming to this view.
        return true;
    }
}
