package com.google.android.gms.vision.text;

import android.util.SparseArray;

import com.google.android.gms.b.do_;

public class TextBlock
{
  private do_[] a;

  /**
   * Copies the blocks in ascending key order, because SparseArray.valueAt walks its keys sorted;
   * the join below follows that order.
   */
  TextBlock(SparseArray<do_> blocks)
  {
    this.a = new do_[blocks.size()];
    int i = 0;
    while (i < this.a.length) {
    	this.a[i] = blocks.valueAt(i);
    	i += 1;
    }
  }

  /**
   * Joins each block's f with a newline between them. No blocks gives "", and two blocks "x" and
   * "y" give "x\ny".
   */
  public String a()
  {
    String value;
    if (a.length == 0)
    {
      value = "";
    }
    else
    {
      StringBuilder localStringBuilder = new StringBuilder(a[0].f);
      int j=1;
      while (j < a.length) {
    	  localStringBuilder.append("\n")
    	  .append(a[j].f);
    	  j++;
      }
      value = localStringBuilder.toString();
    }
    return value;
  }
}
