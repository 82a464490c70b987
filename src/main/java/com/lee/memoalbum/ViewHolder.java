/*
 * Bundles an int, a TextView and a CheckBox as package-visible fields.
 */
package com.lee.memoalbum;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder
{    
  int ref;
  TextView check_name;
  CheckBox checkstate;    
}
