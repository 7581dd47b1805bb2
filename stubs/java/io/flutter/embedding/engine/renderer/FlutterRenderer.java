// Stand-in for the Flutter embedding (not served here): no Dart runs. Nothing is rendered: the picture is a blank bitmap.
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;

public class FlutterRenderer {

    public Bitmap getBitmap() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
