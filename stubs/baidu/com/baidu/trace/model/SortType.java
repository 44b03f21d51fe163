// Stand-in for the Baidu Trace SDK's SortType: track points oldest first (asc) or newest first (desc).
package com.baidu.trace.model;

public enum SortType { asc, desc }
