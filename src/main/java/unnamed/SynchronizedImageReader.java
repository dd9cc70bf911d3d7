/*
 * Wraps an image reader so every call runs under one lock and counts the images it hands out. Each
 * image is wrapped with imageCloseCallback as its close listener. markClosing stops new image
 * notifications and closes at once when pendingImages is 0; with images still held, close is not
 * called there.
 */
package unnamed;

import android.view.Surface;

import java.util.concurrent.Executor;

public final class SynchronizedImageReader implements ImageReaderHandle {
  public final ImageReaderHandle delegate;
  public final Object lock;
  public final Surface surface;

  public int pendingImages;

  public boolean closing;

  public ImageCloseListener imageListener;

  public final ImageCloseCallback imageCloseCallback;

  public SynchronizedImageReader(ImageReaderHandle reader) {
    lock = new Object();
    pendingImages = 0;
    closing = false;
    imageCloseCallback = new ImageCloseCallback(1, this);
    delegate = reader;
    // The surface is read once here; close releases this stored surface, while getSurface asks the
    // delegate each time.
    surface = reader.getSurface();
  }

  /** Marks the reader as closing and closes it right away if no acquired images are outstanding. */
  public void markClosing() {
    synchronized (lock) {
      closing = true;
      // The listener is cleared before the count check, so no new image notices arrive once
      // closing is set.
      delegate.clearOnImageAvailableListener();
      if (pendingImages == 0) {
        close();
      }
    }
  }

  @Override
  public ImageData acquireLatestImage() {
    synchronized (lock) {
      ImageData imageData;
      if ((imageData = delegate.acquireLatestImage()) != null) {
        // Only a non-null acquire counts. The count rises under the same lock as the acquire, so
        // markClosing never sees an image taken but not counted.
        pendingImages++;
        ImageWrapper imageWrapper = new ImageWrapperImpl(imageData);
        imageWrapper.addOnImageCloseListener(imageCloseCallback);
        return imageWrapper;
      }
    }
    return null;
  }

  @Override
  public void close() {
    synchronized (lock) {
      if (surface != null) {
        surface.release();
      }
      delegate.close();
    }
  }

  @Override
  public int getHeight() {
    synchronized (lock) {
      return delegate.getHeight();
    }
  }

  @Override
  public Surface getSurface() {
    synchronized (lock) {
      return delegate.getSurface();
    }
  }

  @Override
  public int getWidth() {
    synchronized (lock) {
      return delegate.getWidth();
    }
  }

  @Override
  public int getMaxImages() {
    synchronized (lock) {
      return delegate.getMaxImages();
    }
  }

  @Override
  public void clearOnImageAvailableListener() {
    synchronized (lock) {
      delegate.clearOnImageAvailableListener();
    }
  }

  @Override
  public void setOnImageAvailableListener(ImageAvailableListener listener, Executor executor) {
    synchronized (lock) {
      // The caller's listener never reaches the delegate directly; it is wrapped in a
      // ForwardingImageListener holding this reader.
      delegate.setOnImageAvailableListener(new ForwardingImageListener(3, this, listener), executor);
    }
  }

  @Override
  public int getImageFormat() {
    synchronized (lock) {
      return delegate.getImageFormat();
    }
  }

  @Override
  public ImageData acquireNextImage() {
    synchronized (lock) {
      ImageData imageData;
      if ((imageData = delegate.acquireNextImage()) != null) {
        pendingImages++;
        ImageWrapper imageWrapper = new ImageWrapperImpl(imageData);
        imageWrapper.addOnImageCloseListener(imageCloseCallback);
        return imageWrapper;
      }
    }
    return null;
  }
}
