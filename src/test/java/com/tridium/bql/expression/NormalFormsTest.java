/*
 * Checks NormalForms.cnf, which rewrites a parsed boolean BQL expression into conjunctive normal
 * form. The result is checked both through Transformer.toString and through the console output of
 * main.
 */
package com.tridium.bql.expression;

import static org.junit.Assert.assertEquals;

import com.tridium.bql.compiler.BqlTokenizer;
import com.tridium.bql.compiler.ExprParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class NormalFormsTest
{
  private static String cnf(String expr)
  {
    // The text is parsed, converted and then rendered back to BQL text.
    return NormalForms.Transformer.toString(NormalForms.cnf(new ExprParser().parse(new BqlTokenizer(expr))));
  }

  @Test public void mainPrintsConjunctiveNormalForm()
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // System.out is redirected to capture what main prints, and the finally block restores it even
    // when main throws.
    System.setOut(new PrintStream(buf, true));
    try { NormalForms.main(new String[] { "not (a and b)" }); }
    finally { System.setOut(old); }
    // Carriage returns are stripped so the expected text matches whatever line separator the
    // platform uses.
    assertEquals("Transforming: not (a and b)\n\nCNF: not a or not b\n", buf.toString().replace("\r", ""));
  }

  @Test public void distributesOrOverAnd()
  {
    assertEquals("a and (b or not c)", cnf("a and (b or not c)"));
    assertEquals("(a or b) and (a or c)", cnf("a or (b and c)"));
    // OR over two ANDs distributes into 2 × 2 = 4 clauses.
    assertEquals("(a or c) and (a or d) and (b or c) and (b or d)", cnf("(a and b) or (c and d)"));
  }

  @Test public void pushesNegationInward()
  {
    assertEquals("(not a or c) and (not b or c)", cnf("not (a or b) or c"));
    assertEquals("a", cnf("not (not a)"));
    // != is rewritten as a negated equality.
    assertEquals("not (x = 3)", cnf("x != 3"));
    assertEquals("x = 3 or not (y = 4)", cnf("not (not (x = 3) and y = 4)"));
  }
}
