// Stand-in for the Baidu Map SDK's Overlay: something a BaiduMap holds and its MapView draws.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {
    BaiduMap map;

    abstract void draw(Canvas canvas, Projection projection, Paint paint, Context context);

    void redraw() {
        if (map != null) {
            map.view.invalidate();
        }
    }
}
