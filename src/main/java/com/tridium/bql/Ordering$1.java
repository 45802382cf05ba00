package com.tridium.bql;

final class Ordering$1
{

  Ordering$1(Ordering ordering)
  {
    super();
    // Keeps the Ordering passed in, for the lifetime of this object.
    owner = ordering;
  }

  final Ordering owner;
}
