/*
 * Turns a Frame into TextBlocks. The frame's Bitmap, or its grayscale buffer re-encoded through
 * JPEG, goes to dj.a together with the frame's dh. A non-empty dq box is remapped according to
 * dh.f, and the do_ array from engine.recognize is grouped by k and ordered by l. Instances come
 * only from Builder, which wraps a new du built from a context and a dv, and isOperational defers
 * to that du. detect throws on a null frame.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.SparseArray;

import com.google.android.gms.b.dh;
import com.google.android.gms.b.dj;
import com.google.android.gms.b.do_;
import com.google.android.gms.b.dq;
import com.google.android.gms.b.du;
import com.google.android.gms.b.dv;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class TextRecognizer extends Detector<TextBlock>
{
  private final du engine;

  /**
   * Always throws, so instances come only through the nested Builder.
   */
  private TextRecognizer()
  {
    throw new IllegalStateException("Default constructor called");
  }

  /**
   * Keeps the du that build() created; detect and isOperational both go through it.
   */
  private TextRecognizer(du engine)
  {
    this.engine = engine;
  }

  /**
   * YuvImage throws IllegalArgumentException for formats it does not support, and width and height
   * must match the byte layout of that format.
   */
  private Bitmap toBitmap(ByteBuffer buffer, int format, int width, int height)
  {
    byte[] data;
    // The backing array is used directly only when it starts at offset 0. Otherwise the bytes are
    // copied into a new array of capacity length, which moves the buffer's position.
    if ((buffer.hasArray()) && (buffer.arrayOffset() == 0))
    {
      data = buffer.array();
    }
    else
    {
      data = new byte[buffer.capacity()];
      buffer.get(data);
    }
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // The full frame is encoded to JPEG at quality 100 and then decoded back into a Bitmap.
    new YuvImage(data, format, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, stream);
    byte[] jpeg = stream.toByteArray();
    // decodeByteArray returns null when the bytes cannot be decoded, and that null is passed on to
    // dj.a unchanged.
    return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
  }

  /**
   * Maps the rect by metadata.f. Values 1, 2 and 3 swap or mirror the axes, and any other value
   * returns the rect unchanged. For example, case 2 with a 100x50 image turns (10,5,30,15) into
   * (70,35,90,45).
   */
  private Rect rotateRect(Rect rect, int imageWidth, int imageHeight, dh metadata)
  {
    switch (metadata.f)
    {
    case 1:
    	// Case 1 uses the image height: with height 50, (10,5,30,15) becomes (35,10,45,30).
    	rect = new Rect(imageHeight - rect.bottom, rect.left, imageHeight - rect.top, rect.right);
      break;
    case 2:
    	rect = new Rect(imageWidth - rect.right, imageHeight - rect.bottom, imageWidth - rect.left, imageHeight - rect.top);
      break;
    case 3:
    	// Case 3 uses the image width: with width 100, (10,5,30,15) becomes (5,70,15,90).
    	rect = new Rect(rect.top, imageWidth - rect.right, rect.bottom, imageWidth - rect.left);
      break;
    default:
      break;
    }
    return rect;
  }

  /**
   * Groups blocks by k, then within each group by l, so each resulting TextBlock lists its blocks
   * in ascending l. A repeated (k, l) pair keeps only the last block, because append replaces an
   * existing key.
   */
  private SparseArray<TextBlock> groupIntoBlocks(do_[] blocks)
  {
    // Index into groupedBlocks; only the second loop uses it.
    int textKey = 0;
    SparseArray groupedBlocks = new SparseArray<>();

    // An empty array gives an empty result, since neither loop then runs.
    for (do_ block : blocks)
    {
      SparseArray groupBlocks = (SparseArray)groupedBlocks.get(block.k);
      if (groupBlocks == null)
      {
        groupBlocks = new SparseArray<>();
        // SparseArray keeps its keys sorted even when append gets them out of order, so k values
        // 3, 1, 3 yield groups 1 then 3.
        groupedBlocks.append(block.k, groupBlocks);
      }
      groupBlocks.append(block.l, block);
    }

    SparseArray<TextBlock> result = new SparseArray<>(groupedBlocks.size());

    while (textKey < groupedBlocks.size())
    {
      // Each group becomes one TextBlock under its k. For example, k=1 holding l=0 and l=2 gives a
      // single entry whose value joins both lines.
      result.append(groupedBlocks.keyAt(textKey), new TextBlock((SparseArray)groupedBlocks.valueAt(textKey)));
      textKey++;
    }

    return result;
  }

  public SparseArray<TextBlock> detect(Frame frame)
  {
    // An empty Rect means the box-mapping step below is skipped.
    return detect(frame, new dq(1, new Rect()));
  }

  public SparseArray<TextBlock> detect(Frame frame, dq ocrBox)
  {
    if (frame == null)
      throw new IllegalArgumentException("No frame supplied.");
    
    // dh.a reads the frame first: its b and c become the width and height for toBitmap, and its f
    // chooses the box mapping.
    dh metadata = dh.a(frame);
    Bitmap bitmap;
    
    // A Bitmap carried by the frame takes precedence over the raw buffer, which is only converted
    // when frame.getBitmap() is null.
    if (frame.getBitmap() != null)
    {
      bitmap = frame.getBitmap();
    }
    else
    {
      Frame.Metadata frameMetadata = frame.getMetadata();
      bitmap = toBitmap(frame.getGrayscaleImageData(), frameMetadata.getFormat(), metadata.b, metadata.c);
    }
    
    Bitmap rotatedBitmap = dj.a(bitmap, metadata);
    
    // Only a non-empty box is mapped, and it is changed in place, so the caller's dq sees the new
    // bounds.
    if (!ocrBox.b.isEmpty())
    {
      // The box is mapped against the frame metadata's width and height, not against dh's b and c.
      Rect rotatedRect = rotateRect(ocrBox.b, frame.getMetadata().getWidth(), frame.getMetadata().getHeight(), metadata);
      ocrBox.b.set(rotatedRect);
    }
    
    // f is cleared after both the bitmap and the box have been adjusted with it, so the engine
    // receives 0.
    metadata.f = 0;
    // recognize receives the bitmap returned by dj.a and the box in its mapped form.
    return groupIntoBlocks(engine.recognize(rotatedBitmap, metadata, ocrBox));
  }

  @Override
  public boolean isOperational()
  {
    return engine.isOperational();
  }

  public static class Builder
  {
    private Context context;
    /**
     * Builder has no setters, so this stays the default dv made in the constructor.
     */
    private dv options;

    public Builder(Context context)
    {
      this.context = context;
      options = new dv();
    }

    /**
     * Each call creates a new du from the same context and dv.
     */
    public TextRecognizer build()
    {
      du engine = new du(context, options);
      return new TextRecognizer(engine);
    }
  }
}
