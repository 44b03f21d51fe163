// Stand-in for the Baidu Location SDK's LocationClientOption. The stand-in device always answers in
// the one coordinate system of this host and has no addresses; the scan span paces the fixes.
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType;
    private int scanSpan;
    private boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; 0 gives one fix per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
