/*
 * Declares a single abstract void method with no arguments, for implementers to supply.
 */
package com.bumptech.glide.a.a.a;

public abstract interface a_2
{
  public abstract void a();
}
