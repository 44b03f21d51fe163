// Stand-in for the Baidu Trace SDK's CoordType: this host has one coordinate system, named as the app
// asks for it.
package com.baidu.trace.model;

public enum CoordType { bd09ll }
