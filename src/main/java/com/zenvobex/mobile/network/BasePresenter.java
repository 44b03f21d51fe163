/*
 * Contract for presenters that hold a view between attachView and detachView.
 */
package com.zenvobex.mobile.network;

public interface BasePresenter<T> {
   // 绑定view，一般在初始化中调用该方法
   void attachView(T view);
   // 解除绑定，一般在onDestory中调用
   void detachView();
}
