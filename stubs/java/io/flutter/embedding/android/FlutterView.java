// Stand-in for the Flutter embedding (not served here): no Dart runs. A plain placeholder view that names the
// screen last started on its engine.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends android.view.View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FlutterEngine engine;

    public FlutterView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(225, 236, 250));
        paint.setColor(Color.rgb(20, 40, 80));
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().density);
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        this.engine = engine;
        invalidate();
    }

    public void detachFromFlutterEngine() {
        engine = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String screen = engine == null ? null : engine.getDartExecutor().screen;
        canvas.drawText("Flutter screen: " + (screen == null ? "none" : screen), 24, getHeight() / 2f, paint);
    }
}
