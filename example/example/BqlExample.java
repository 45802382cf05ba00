package example;

import javax.baja.bql.util.BExprComponent;
import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.space.BComponentSpace;
import javax.baja.space.BSpace;
import javax.baja.util.BFolder;

/**
 * The example host: boots the stand-in host, mounts and starts a small component space named
 * "station" (a new one at each boot), resolves the ord given on the command line and prints what
 * it resolves to.
 *
 *   station root
 *     Sensors (baja:Folder)      A1 out=10, A2 out=25 (stale), B1 out=30 (units C, dynamic note)
 *     Plant (baja:Folder)        A3 out=42 (disabled), Sub (baja:Folder) with C1 out=5
 *     Misc (baja:Component)      dynamic out=21.5, label='misc'
 *     Calc (bql:ExprComponent)   a=3, b=4 (execute on change), sum set by expr "a + b as 'sum'"
 */
public class BqlExample
{
  public static void main(String[] args)
  {
    BComponentSpace space = boot();
    try
    {
      // With no argument, the missing args[0] is caught below and printed like any other failure.
      System.out.println(print(BOrd.make(args[0]).resolve().get()));
    }
    catch (Exception e)
    {
      // When there is a cause, it goes on a second line so that a wrapped error shows as well.
      System.out.println(e.getCause() == null ? e.toString() : e + "\n" + e.getCause());
    }
    finally
    {
      // The space is stopped in every case, whether the resolve succeeded or failed.
      space.stop();
    }
  }

  /** Builds, mounts and starts the example space. */
  public static BComponentSpace boot()
  {
    // Tests call boot() before each run, so any space already mounted as "station" is stopped and
    // unmounted first. This gives each run a fresh tree, not one a previous test changed
    // (RangeUtilTest adds Idx to the root).
    BSpace old = BLocalHost.INSTANCE.getSpace("station");
    if (old != null)
    {
      ((BComponentSpace)old).stop();
      BLocalHost.INSTANCE.unmount(old);
    }
    BComponent root = new BComponent();
    BFolder sensors = new BFolder();
    root.add("Sensors", sensors);
    sensors.add("A1", new BPoint(10, true, "C"));
    BPoint a2 = new BPoint(25, true, "C");
    a2.set(BPoint.status, BStatus.make(16));
    sensors.add("A2", a2);
    BPoint b1 = new BPoint(30, false, "C");
    b1.add("note", BString.make("check"));
    sensors.add("B1", b1);
    BFolder plant = new BFolder();
    root.add("Plant", plant);
    BPoint a3 = new BPoint(42, true, "kW");
    a3.set(BPoint.status, BStatus.make(1));
    plant.add("A3", a3);
    BFolder sub = new BFolder();
    plant.add("Sub", sub);
    sub.add("C1", new BPoint(5, true, "kW"));
    BComponent misc = new BComponent();
    misc.add("out", BDouble.make(21.5));
    misc.add("label", BString.make("misc"));
    root.add("Misc", misc);
    BExprComponent calc = new BExprComponent();
    // Only a and b carry EXECUTE_ON_CHANGE, so changing either re-runs the expression, which
    // writes sum.
    calc.add("a", BDouble.make(3), Flags.EXECUTE_ON_CHANGE);
    calc.add("b", BDouble.make(4), Flags.EXECUTE_ON_CHANGE);
    calc.add("sum", BDouble.make(0));
    calc.setExpr("a + b as 'sum'");
    root.add("Calc", calc);

    // The whole tree is built before the space is made, mounted and started.
    BComponentSpace space = new BComponentSpace("station", root);
    BLocalHost.INSTANCE.mount(space);
    space.start();
    return space;
  }

  /** A table as a line of column names and a line a row; any other object as its text. */
  public static String print(BObject obj)
  {
    // Only collections become tables; a single value, such as a function result, prints as its
    // text.
    if (!(obj instanceof BICollection)) return String.valueOf(obj);
    BITable table = ((BICollection)obj).toTable();
    Column[] cols = table.getColumns().list();
    StringBuffer sb = new StringBuffer();
    // The header is the display names joined by tabs, e.g. "Name\tOut". Each row follows on its
    // own line, so an empty table prints just the header.
    for (int i = 0; i < cols.length; ++i) sb.append(i > 0 ? "\t" : "").append(cols[i].getDisplayName(null));
    TableCursor c = (TableCursor)table.cursor();
    while (c.next())
    {
      sb.append('\n');
      for (int i = 0; i < cols.length; ++i) sb.append(i > 0 ? "\t" : "").append(c.getString(cols[i]));
    }
    return sb.toString();
  }
}
