/*
 * Holds do_ values copied from a SparseArray in key order and joins their f fields with newlines.
 * TextRecognizer builds one TextBlock for each k group.
 */
package com.google.android.gms.vision.text;

import android.util.SparseArray;

import com.google.android.gms.b.do_;

public class TextBlock
{
  private do_[] lines;

  /**
   * Copies the blocks in ascending key order, because SparseArray.valueAt walks its keys sorted;
   * the join below follows that order.
   */
  TextBlock(SparseArray<do_> blocks)
  {
    this.lines = new do_[blocks.size()];
    int i = 0;
    while (i < this.lines.length) {
    	this.lines[i] = blocks.valueAt(i);
    	i += 1;
    }
  }

  /**
   * Joins each block's f with a newline between them. No blocks gives "", and two blocks "x" and
   * "y" give "x\ny".
   */
  public String getValue()
  {
    String value;
    if (lines.length == 0)
    {
      value = "";
    }
    else
    {
      // Seeding the builder with the first f lets the loop put a separator before each later line
      // only, so no trailing newline appears.
      StringBuilder localStringBuilder = new StringBuilder(lines[0].f);
      int j=1;
      while (j < lines.length) {
    	  localStringBuilder.append("\n")
    	  .append(lines[j].f);
    	  j++;
      }
      value = localStringBuilder.toString();
    }
    return value;
  }
}
