package com.tridium.bql;

import com.tridium.bql.collection.BArrayCollection;
import com.tridium.bql.projection.BProjectionTable;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/**
 * Distinct extracts the projected expressions to remove
 * duplicates from a result table.
 *
 */
public class DistinctQuantifier 
  implements Quantifier
{
////////////////////////////////////////////////////////////////
// Quantifier
////////////////////////////////////////////////////////////////
  
  public BICollection quantify(BICollection inputData, Context context)
  {
    // convert input 
    this.table = inputData.toTable();
    // These columns define what counts as a duplicate.
    this.columns = table.getColumns().list();    
    int tableSize = table.size();
    
    // if no data return
    if (tableSize <= 0) return inputData;
    
    // initialize map and list
    this.map = new HashMap(tableSize / 2);
    this.distinctObjs = new ArrayList(tableSize / 2);
    
    // Cycle through rows checking for existence in index
    for (int i = 0; i < tableSize; ++i)
    {
      // only add distinct rows
      if (isDistinct(i)) 
      {          
        distinctObjs.add(table.get(i));
      }
    }
    
    // convert distinctObjs to BITable
    BObject[] r = (BObject[]) distinctObjs.toArray(new BObject[distinctObjs.size()]);    
    // Rows keep their first-seen order.
    BITable s = new BArrayCollection(r, context).toTable();
    // The original columns are put back on the result so the distinct rows keep the same shape.
    return new BProjectionTable(table.getColumns(), s);        
  }

////////////////////////////////////////////////////////////////
// Implementation Methods
////////////////////////////////////////////////////////////////  

  private final boolean isDistinct(int index)
  {
    // A row is new if any column along its path was never seen before at that level; this is a
    // trie keyed by column value.
    boolean isDistinct = false;
    HashMap m = map;
    for (int i = 0; i < columns.length; ++i)
    { 
      // descend into the nested map for this column value, adding it if missing
      if (m.containsKey(table.get(index, columns[i])))
      {
        m = (HashMap) m.get(table.get(index, columns[i]));
      }
      else
      {
        HashMap v = new HashMap(4);
        m.put(table.get(index, columns[i]), v);
        m = v;
        isDistinct = true;
      }
    }
    
    return isDistinct;
  }
  
////////////////////////////////////////////////////////////////
// Implementation Attributes
////////////////////////////////////////////////////////////////
  
  // The input table.
  private BITable table;
  
  // The table columns.
  private Column[] columns;
  
  // Nested index of column values seen so far, one level per column.
  private HashMap map;  
  
  // List of distinct result objects.
  private ArrayList distinctObjs;
}
