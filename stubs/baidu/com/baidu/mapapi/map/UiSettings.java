// Stand-in for the Baidu Map SDK's UiSettings. The compass shows only on a rotated map, and the
// stand-in never rotates, so the setting is only kept.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean compassEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
