/*
 * Holds a final reference to an Ordering, set by its constructor.
 */
package com.tridium.bql;

final class OrderingClosure
{

  OrderingClosure(Ordering ordering)
  {
    super();
    owner = ordering;
  }

  final Ordering owner;
}
