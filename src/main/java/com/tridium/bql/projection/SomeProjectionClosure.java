package com.tridium.bql.projection;

/**
 * Package-private holder that keeps a fixed reference to one owning SomeProjection.
 */
final class SomeProjectionClosure
{
  SomeProjectionClosure(SomeProjection p)
  {
    this.owner = p;
  }

  final SomeProjection owner;
}
