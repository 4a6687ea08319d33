/*
 * Custom Android view that loads a bar bitmap when built, stores a seek value scaled by a fixed
 * maximum, and records the vertical touch position, while touch handling and drawing go to the
 * base view.
 */
package com.cyrino.rplay.service_;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyrino.rplay.R;

public class Music_Seek extends View {
    Bitmap seek_img;
    int seek = 0;
    int y;
    int MAX  = 1000;
    public Music_Seek(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        seek_img = BitmapFactory.decodeResource(context.getResources(), R.drawable.bar);
    }

    public void setSeek(int seek){
        // Integer division truncates, so 2500 becomes 2 and any value below 1000 becomes 0.
        this.seek = seek / MAX;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the vertical coordinate is kept, and the event still goes to the base view.
        y = (int)event.getY();

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
