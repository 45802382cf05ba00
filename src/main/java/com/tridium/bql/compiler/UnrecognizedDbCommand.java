/*
 * Reports an unrecognized database command, which getCommand() returns from the message argument.
 */
package com.tridium.bql.compiler;

public class UnrecognizedDbCommand extends RuntimeCompilerException
{
  public String getCommand() { return getArg(); }

  public UnrecognizedDbCommand(int pos, String command)
  {
    super(pos, "unrecognizedDbCommand", command);
  }
}
