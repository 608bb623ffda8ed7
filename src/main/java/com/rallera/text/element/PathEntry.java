package com.rallera.text.element;

import android.graphics.Path;

/**
 * Text path with its offset, belonging to a text element.
 */
class PathEntry {
  /**
   * Owning element is fixed at construction; the path and its offset can be replaced later.
   */
  final TextElement parent; // parent text element
  float offset;
  Path path;

  public PathEntry(TextElement parent, Path path, float offset) {
    this.parent = parent;
    this.path = path;
    this.offset = offset;
  }
}
