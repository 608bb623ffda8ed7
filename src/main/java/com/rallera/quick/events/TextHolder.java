/*
 * Mutable holder for a single string; the constructor also sets it through setText.
 */
package com.rallera.quick.events;

public class TextHolder
  {
  private String text;

  public TextHolder (String text)
    {
    setText(text);
    }

  public String getText ()
    {
    return text;
    }

  public void setText (String text)
    {
    this.text = text;
    }
  }
