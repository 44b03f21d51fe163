package com.zenvobex.mobile.network;

public interface BaseNetworkInterface<T> {
         // request Success for Follower
         void requestSuccess(T data);
         // request error for Follower
         void requestError(String msg);
         // show request loadding
         void loadding();

         /**
          * Called once a request ends, after requestSuccess or requestError.
          */
         void loaddingFinish();
}
