/*
 * Gives the widget host a MyRemoteViewsFactory built on the application context for each factory
 * it requests.
 */
package com.lee.memoalbum;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyRemoteViewsService extends RemoteViewsService {


  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new MyRemoteViewsFactory(getApplicationContext());

  }

}
