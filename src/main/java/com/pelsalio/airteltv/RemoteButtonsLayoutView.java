/*
 * Custom view that outlines a list of rectangles in translucent red. Nothing is drawn until init
 * supplies the rectangles and a bitmap size.
 */
package com.pelsalio.airteltv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RemoteButtonsLayoutView extends View {
    private final Paint mPaint = new Paint();
    private Canvas mCanvas;
    private ArrayList<Rect> remoteButtonsRect;

    public RemoteButtonsLayoutView(Context context) {
        this(context, null);
    }

    public RemoteButtonsLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Stroke only, 3 pixels wide; setAlpha after setColor replaces red's full alpha with 90 of
        // 255.
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setAlpha(90);
    }

    public void init(int width, int height, List<Rect> remoteButtonsRect) {
        // Copies the list, so later changes to the caller's list do not show until init is called
        // again.
        this.remoteButtonsRect = new ArrayList<>(remoteButtonsRect);
        invalidate();

        mCanvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));

    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Returning while mCanvas is null also keeps drawButtons from iterating the list before
        // init sets it.
        if (mCanvas == null) return;

        canvas.save();
        mCanvas.drawColor(Color.WHITE);
        drawButtons(canvas);

        canvas.restore();
        canvas.getClipBounds();
    }

    private void drawButtons(Canvas canvas) {
        // Outline each remote button
        for (Rect b : remoteButtonsRect) {
            canvas.drawRect(b, mPaint);
        }
    }
}
