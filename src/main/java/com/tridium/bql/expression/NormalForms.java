/*
 * Rewrites a parsed BQL boolean expression into conjunctive or disjunctive normal form by chaining
 * three tree-rewriting passes. Each pass extends Transformer and recursively rebuilds the tree,
 * passing each new node through ExprUtil.tag. The first pass turns not-equal into a negated
 * equality, the second pushes negations inward, and the third distributes one connective over the
 * other. The cnf and dnf entry points differ only in the last pass, and main prints the CNF of a
 * single command-line expression.
 */
package com.tridium.bql.expression;

import com.tridium.bql.compiler.BqlTokenizer;
import com.tridium.bql.compiler.Constants;
import com.tridium.bql.compiler.ExprParser;
import com.tridium.bql.compiler.ExprUtil;
import com.tridium.bql.query.BqlVisitor;

import javax.baja.nre.util.Array;
import javax.baja.query.BExpression;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.query.util.Exprs;

public abstract class NormalForms
{
////////////////////////////////////////////////////////////////
// Normal forms
////////////////////////////////////////////////////////////////

  /**
   * Transform the expression into conjunctive normal form.
   */
  public static BExpression cnf(BExpression e)
  {
    // Order matters: NE runs first so that not-equal becomes not (a = b), and NNF then removes
    // negations sitting above and/or nodes before the distributing pass looks for those
    // connectives.
    return CNF.transform(NNF.transform(NE.transform(e)));
  }

  /**
   * Transform the expression into disjunctive normal form.
   */
  public static BExpression dnf(BExpression e)
  {
    return DNF.transform(NNF.transform(NE.transform(e)));
  }

  /**
   * These transformers keep only final fields set at construction, so one shared instance of each
   * serves every cnf and dnf call.
   */
  private static final Transformer NE = new NotEqual();
  private static final Transformer NNF = new NegativeNormal();
  private static final Transformer CNF = new JunctiveNormal(true);
  private static final Transformer DNF = new JunctiveNormal(false);

////////////////////////////////////////////////////////////////
// Transformer
////////////////////////////////////////////////////////////////

  /**
   * Base class for expression transformations.
   */
  public static abstract class Transformer
    implements Constants
  {
    /**
     * Return a transformed copy of the expression.
     */
    public abstract BExpression transform(BExpression e);
    
////////////////////////////////////////////////////////////////
// Utility
////////////////////////////////////////////////////////////////

    /**
     * Get the BQL query string of the expression.
     */
    public static String toString(BExpression e)
    {
      // Renders the tree back to BQL text by walking it with a BqlVisitor and reading the query
      // string it accumulated.
      final BqlVisitor v = new BqlVisitor();
      
      v.visit(e);
      return v.getQueryString();
    }

////////////////////////////////////////////////////////////////
// Expression Transformations
////////////////////////////////////////////////////////////////
    
    /**
     * Transform both sides of a binary expression.
     */
    protected BExpression transformBinary(BBinaryExpression e)
    {
      // Recursion goes through the virtual transform, so the subclass's own rules apply at every
      // depth, not just at the root.
      final BExpression lhs = transform(e.lhs());
      final BExpression rhs = transform(e.rhs());
      
      // The rebuilt node keeps the original operator string, and only its children are replaced by
      // their transformed forms.
      return ExprUtil.tag(Exprs.binary(lhs, e.op(), rhs));
    }

    /**
     * Transform the operand of a unary expression.
     */
    protected BExpression transformUnary(BUnaryExpression e)
    {
      final BExpression operand = transform(e.operand());
      
      return ExprUtil.tag(Exprs.unary(e.op(), operand));
    }

    /**
     * Build a "not" expression (op id NOT).
     */
    protected BExpression not(BExpression e)
    {
      // OPTYPE_STRINGS is indexed by operator id; the ids used here (EQUAL, NOT, AND, OR) must match
      // what ExprUtil.getOpId returns for the same operators.
      return ExprUtil.tag(Exprs.unary(OPTYPE_STRINGS[NOT], e));
    }

    /**
     * Build an equality expression (op id EQUAL).
     */
    protected BExpression eq(BExpression lhs, BExpression rhs)
    {
      return ExprUtil.tag(Exprs.binary(lhs, OPTYPE_STRINGS[EQUAL], rhs));
    }

    /**
     * Build an "or" expression (op id OR).
     */
    protected BExpression or(BExpression lhs, BExpression rhs)
    {
      return ExprUtil.tag(Exprs.binary(lhs, OPTYPE_STRINGS[OR], rhs));
    }

    /**
     * Build an "and" expression (op id AND).
     */
    protected BExpression and(BExpression lhs, BExpression rhs)
    {
      return ExprUtil.tag(Exprs.binary(lhs, OPTYPE_STRINGS[AND], rhs));
    }
  }

////////////////////////////////////////////////////////////////
// Junctive
////////////////////////////////////////////////////////////////

  /**
   * Transforms into conjunctive or disjunctive normal form by distribution.
   */
  protected static final class JunctiveNormal
    extends Transformer
  {
////////////////////////////////////////////////////////////////
// JunctiveNormal
////////////////////////////////////////////////////////////////
    
    public JunctiveNormal(boolean conjunctive)
    {
      this.isConjunctive = conjunctive;
      
      // CNF distributes OR over AND, so (a and b) or c becomes (a or c) and (b or c). DNF does the
      // reverse, so (a or b) and c becomes (a and c) or (b and c).
      if (conjunctive)
      {
        this.distribute = OR;
        this.junctive = AND;
      }
      else
      {
        this.distribute = AND;
        this.junctive = OR;
      }
    }

    public final BExpression transform(BExpression e)
    {
    	if (ExprUtil.isBinary(e))
      {
        BBinaryExpression be = (BBinaryExpression)e;
        
        // Only nodes whose operator is the one being distributed are rewritten here. Every other
        // binary or unary node is rebuilt with its children transformed, and leaves come back
        // through newExprCopy.
        if (ExprUtil.getOpId(be) == distribute)
        {
          return doTransformation(be);
        }
        return transformBinary(be);
      }
      if (ExprUtil.isUnary(e))
      {
        return transformUnary((BUnaryExpression)e);
      }
      return e.newExprCopy();
    }
    
////////////////////////////////////////////////////////////////
// Utility
////////////////////////////////////////////////////////////////

    private final BExpression doTransformation(BBinaryExpression e)
    {
      // Both sides are normalized first, so any junctive nodes they now hold can be flattened into
      // parts before pairing.
      final BExpression lhs = transform(e.lhs());
      final BExpression rhs = transform(e.rhs());
      final Array lhsParts = new Array(BExpression.class);
      final Array rhsParts = new Array(BExpression.class);
      
      getParts(lhs, lhsParts);
      getParts(rhs, rhsParts);
      
      return distribute(lhsParts, rhsParts);
    }
    
    /**
     * Flattens a chain of the junctive operator into its operands, left to right; for CNF, a and
     * (b and c) yields [a, b, c]. A node that is not the junctive operator, including a leaf,
     * becomes a single part, so each call adds at least one part.
     */
    private final void getParts(BExpression expr, Array parts)
    {
    	if (ExprUtil.isBinary(expr))
      {
        BBinaryExpression be = (BBinaryExpression)expr;
        
        if (junctive == ExprUtil.getOpId(be))
        {
          getParts(be.lhs(), parts);
          getParts(be.rhs(), parts);
          return;
        }
      }
      parts.add(expr.newExprCopy());
    }
    
    /**
     * Pairs every lhs part with every rhs part, giving s0 * s1 clauses joined by the junctive
     * operator. For CNF, (a and b) or (c and d) yields (a or c) and (a or d) and (b or c) and (b
     * or d), built left-nested as and(and(and(p00, p01), p10), p11).
     */
    private final BExpression distribute(Array lhsParts, Array rhsParts)
    {
      BExpression result = null;
      final int s0 = lhsParts.size();
      final int s1 = rhsParts.size();
      
      for (int i = 0; i < s0; i++)
      {
        BExpression lhsExpr = (BExpression)lhsParts.get(i);
        
        for (int j = 0; j < s1; j++)
        {
          BExpression rhsExpr = (BExpression)rhsParts.get(j);
          BExpression ope = null;
    
          // junctive is AND only for the CNF instance, so this branch builds or-clauses joined by
          // and; the else branch is the DNF mirror image.
          if (junctive == AND)
          {
            // One part appears in several clauses, so each use calls newExprCopy rather than
            // inserting the same node object twice.
            ope = or(lhsExpr.newExprCopy(), rhsExpr.newExprCopy());
            // The first pair seeds result. Because getParts always yields at least one part per
            // side, result is set before the loop ends.
            if (i == 0 && j == 0)
            {
              result = ope;
            }
            else
            {
              result = and(result, ope);
            }
          }
          else
          {
            ope = and(lhsExpr.newExprCopy(), rhsExpr.newExprCopy());
            if (i == 0 && j == 0)
            {
              result = ope;
            }
            else
            {
              result = or(result, ope);
            }
          }
        }
      }
      
      return result;
    }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

    protected final boolean isConjunctive;
    /**
     * distribute and junctive hold operator ids compared against ExprUtil.getOpId, fixed by the
     * constructor.
     */
    protected final int distribute;
    protected final int junctive;
  }
  
////////////////////////////////////////////////////////////////
// NotEqual
////////////////////////////////////////////////////////////////

  /**
   * Rewrites "not equal" as "not (equal)".
   */
  protected static class NotEqual
    extends Transformer
  {
    public NotEqual() {}

////////////////////////////////////////////////////////////////
// Transformer
////////////////////////////////////////////////////////////////
    
    public BExpression transform(BExpression e)
    {
    	if (ExprUtil.isBinary(e))
      {
        BBinaryExpression be = (BBinaryExpression)e;
        
        switch (ExprUtil.getOpId(be))
        {
          case NOT_EQUAL:
            // a != b becomes not (a = b), with both operands rewritten too. Other binary operators
            // fall through to transformBinary unchanged.
            return not(eq(transform(be.lhs()), transform(be.rhs())));
        }
        return transformBinary(be);
      }
      if (ExprUtil.isUnary(e))
      {
        return transformUnary((BUnaryExpression)e);
      }
      return e.newExprCopy();
    }
  }

////////////////////////////////////////////////////////////////
// NegativeNormal
////////////////////////////////////////////////////////////////
  
  /**
   * Pushes negations inward (negation normal form).
   */
  protected static class NegativeNormal
    extends Transformer
  {
    public NegativeNormal() {}

////////////////////////////////////////////////////////////////
// Transformer
////////////////////////////////////////////////////////////////
    
    public BExpression transform(BExpression expr)
    {
    	if (ExprUtil.isUnary(expr))
      {
        BUnaryExpression ue = (BUnaryExpression)expr;
  
        switch (ExprUtil.getOpId(ue))
        {
          // An operator id of -1 on a unary node stops the whole transformation with
          // IllegalStateException.
          case -1:
            throw new IllegalStateException();
  
          case NOT:
          {
            switch ((ExprUtil.getOpId(ue.operand())))
            {
              // Double negation cancels: not not x becomes the normalized x, and the two NOT nodes
              // are dropped.
              case NOT:
                return transform(((BUnaryExpression)ue.operand()).operand());
                
              case AND:
              {
                BBinaryExpression be = (BBinaryExpression)ue.operand();
                BExpression l = transform(be.lhs());
                BExpression r = transform(be.rhs());
                
                // De Morgan: not (l and r) becomes not l or not r. Each negated side goes through
                // transform again so the negation keeps moving down. For example, not (a and not
                // b) becomes not a or b.
                return or(transform(not(l)), transform(not(r)));
              }
              case OR:
              {
                BBinaryExpression be = (BBinaryExpression)ue.operand();
                BExpression l = transform(be.lhs());
                BExpression r = transform(be.rhs());
                
                // The dual rule rewrites not (l or r) as not l and not r.
                return and(transform(not(l)), transform(not(r)));
              }
            }
            // A NOT over anything other than NOT, AND or OR, such as an equality from the NotEqual
            // pass, stays a NOT with its operand normalized.
            return transformUnary(ue);
          }
        }
        return transformUnary(ue);
      }
      // Binary nodes are not rewritten themselves, but their children are, so negations nested
      // under and/or are still reached.
      if (ExprUtil.isBinary(expr))
      {
        return transformBinary((BBinaryExpression)expr);
      }
      
      return expr.newExprCopy();
    }
  }

////////////////////////////////////////////////////////////////
// Test
////////////////////////////////////////////////////////////////

  /**
   * Print the CNF of the BQL expression given as the only argument.
   */
  public static void main(String[] args)
  {
    // With no argument or more than one, main prints nothing and returns.
    if (args.length != 1)
    {
      return;
    }
    // Parses the single argument, then prints it and its CNF, both rendered back to BQL text by
    // toString.
    BExpression e = new ExprParser().parse(new BqlTokenizer(args[0]));
    System.out.println("Transforming: " + Transformer.toString(e) + '\n');
    System.out.println("CNF: "+Transformer.toString(cnf(e)));
  }
}
