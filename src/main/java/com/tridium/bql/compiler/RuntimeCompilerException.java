/*
 * Unchecked compile error carrying a zero-based column, a lexicon key as its message and one or
 * two text arguments, which toDisplay() formats for users.
 */
package com.tridium.bql.compiler;

public class RuntimeCompilerException extends RuntimeException
{

  public int getColumn() { return column; }
  public String getKey() { return getMessage(); }
  public String getArg() { return args == null ? null : args[0]; }
  public String[] getArgs() { return args;}
  public String toDisplay()
  {
    StringBuffer sb = new StringBuffer(64);

    // Example: column 4, key required.numeric and args {null} display as "(5): required.numeric
    // {null}".
    sb.append('(').append(column +  1).append("): ");
    sb.append(getKey());
    if (args != null)
    {
      sb.append(" {");
      for(int i = 0; i < args.length; ++i)
      {
        sb.append(args[i]);
        if (i != args.length - 1)
          sb.append(',');
      }
      sb.append('}');
    }
    return sb.toString();
  }

  public String toString() { return getClass().getName() + ": " + toDisplay(); }


  public RuntimeCompilerException(int column, String msg)
  {
    // The single-argument form stores {null}, so every constructor here leaves args non-null.
    this(column, msg, (String)null);
  }

  public RuntimeCompilerException(int column, String msg, String arg)
  {
    super(msg);
    this.column = column;
    this.args = new String[] { arg };
  }
  public RuntimeCompilerException(int column, String msg, String arg1, String arg2)
  {
    super(msg);
    this.column = column;
    this.args = new String[] { arg1, arg2 };

  }

  private int column;
  private String[] args;
}
