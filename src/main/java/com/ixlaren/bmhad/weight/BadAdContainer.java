/*
 * A FrameLayout that passes touch dispatch, window attach and detach, focus changes and visibility
 * changes to an optional ViewStatusListener. It also keeps the last attach state in status. That
 * state is recorded even when no listener is set, so setViewStatusListener can replay onAttached
 * or onDetached to a listener registered after the view was attached or detached.
 */
package com.ixlaren.bmhad.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.ViewStatusListener;

/**
 * 监听view的创建和销毁
 */
public class BadAdContainer extends FrameLayout {

    public ViewStatusListener listener;

    /**
     * Starts at INIT and is later set only to ATTACHED or DETACHED by the window callbacks below.
     */
    public ViewStatus status = ViewStatus.INIT;

    public BadAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener != null) {
            // The listener sees every event before the children do, but the return value comes
            // only from the normal FrameLayout dispatch.
            listener.onDispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The status is written before the listener is notified, so code inside onAttached that
        // reads status sees ATTACHED.
        status = ViewStatus.ATTACHED;
        if (listener != null) {
            listener.onAttached();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        status = ViewStatus.DETACHED;
        if (listener != null) {
            listener.onDetached();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (listener != null) {
            listener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener != null) {
            listener.onWindowVisibilityChanged(visibility);
        }
    }

    public void setViewStatusListener(ViewStatusListener listener) {
        this.listener = listener;
        if (listener != null) {
            switch (status) {
                // INIT means the view has never been attached, so there is nothing to replay.
                case INIT:
                    break;
                case ATTACHED:
                    listener.onAttached();
                    break;
                case DETACHED:
                    listener.onDetached();
                    break;
            }
        }
    }

    public enum ViewStatus {
        ATTACHED, DETACHED, INIT;
    }
}
