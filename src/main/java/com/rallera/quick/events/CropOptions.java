/*
 * Immutable set of three crop flags, all false by default, posted on the event bus as the argument
 * that CropEventHandler.handleCrop subscribes to.
 */
package com.rallera.quick.events;

public class CropOptions
  {
  private boolean square  = false;
  private boolean flipped = false;
  private boolean outline = false;

  public CropOptions ()
    {
    }

  public CropOptions (boolean square, boolean flipped, boolean outline)
    {
    this.square = square;
    this.flipped = flipped;
    this.outline = outline;
    }

  public boolean isSquare ()
    {
    return square;
    }

  public boolean isFlipped ()
    {
    return flipped;
    }

  public boolean isOutline ()
    {
    return outline;
    }
  }
