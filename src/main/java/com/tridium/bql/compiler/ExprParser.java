/*
 * Parses a BQL token stream into expression trees by recursive descent, with one method per
 * precedence level: or, and, comparison, addition, multiplication, unary or not, and term. Each
 * level parses its operands with the next tighter level and folds them left-associatively into
 * binary nodes. Every node is passed to ExprUtil.tag, so the level above can check operand kinds
 * from flags, and a bad operand raises a compiler exception carrying its column. The field current
 * holds the next unconsumed token and tokens.peek() the one after it, and several methods push
 * current back so that a helper reads it again through peek(). parse() must be called first, and
 * it pushes the stopping token back so the caller, including the nested parser for each argument,
 * resumes at it.
 */
package com.tridium.bql.compiler;

import com.tridium.bql.BBqlLibrary;
import com.tridium.bql.BBqlTime;
import com.tridium.bql.expression.BBqlFunction;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.expression.BScalarFunction;

import java.io.IOException;

import javax.baja.nre.util.Array;
import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.query.expression.BListExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.query.util.Exprs;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.ModuleException;
import javax.baja.sys.TypeException;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

public class ExprParser implements Constants
{
  public ExprParser() {}

  /**
   * Binds the tokenizer and reads the first token into current; every other method relies on both
   * being set, and parameters() creates a fresh parser per argument over the shared tokenizer.
   */
  public BExpression parse(BqlTokenizer st)
  {
    tokens = st;
    next();

    BExpression ret = or();
    // The token that stopped the expression, such as a separator or closer, is already in current;
    // pushing it back lets the caller's next read see it instead of losing it.
    tokens.push(current);
    return ret;
  }

  /**
   * Parses a chain of OR terms. An operator that no level takes, such as a NOT after a complete
   * operand, ends the expression.
   */
  protected BExpression or()
  {
    BExpression left = or(null);
    // keep chaining while an OR operator token is pending
    while(current.type == OPERATOR && current.opType == OR)
      left = or(left);
    return left;
  }

  /**
   * Runs the OR loop, using a non-null left as the first operand or else parsing one AND-chain
   * first; since AND is parsed inside and(), "a or b and c" groups as "a or (b and c)".
   */
  protected BExpression or(BExpression left)
  {
    // Column of the current operand's first token, kept per operand so a type error points at the
    // side that failed.
    int operandStart = current.index;

    if(left == null)
      left = and();

    while(current.type == OPERATOR && current.opType == OR)
    {
      int start = operandStart;
      Token op = current;
      next();
      operandStart = current.index;
      BExpression right = and();

      // Both sides need the boolean flag from ExprUtil.tag; in "true or 5" the number literal
      // lacks it, so the error is raised at the column of 5.
      if(!ExprUtil.isBoolean(left))
        throw new BooleanRequiredException(start);
      if(!ExprUtil.isBoolean(right))
        throw new BooleanRequiredException(operandStart);

      // Each pass folds the new right operand onto the tree so far, so "a or b or c" becomes "(a
      // or b) or c"; tagging lets the enclosing level check the result.
      left = ExprUtil.tag(Exprs.binary(left, op.lex, right));
    }

    return left;
  }

  /**
   * Same left-folding and boolean checks as the OR level; it binds tighter because or() calls it
   * for each operand.
   */
  protected BExpression and()
  {
    int operandStart = current.index;

    BExpression left = comparison();

    while(current.type == OPERATOR && current.opType == AND)
    {
      int start = operandStart;
      Token op = current;
      next();
      operandStart = current.index;
      BExpression right = comparison();

      if(!ExprUtil.isBoolean(left))
        throw new BooleanRequiredException(start);
      if(!ExprUtil.isBoolean(right))
        throw new BooleanRequiredException(operandStart);

      left = ExprUtil.tag(Exprs.binary(left, op.lex, right));
    }

    return left;
  }

  /**
   * Used by not(), with the column of the operand's first token.
   */
  private final void verifyBoolean(BExpression e, int i)
  {
    if(!ExprUtil.isBoolean(e))
      throw new BooleanRequiredException(i);
  }

  /**
   * Comparisons are left-associative, so "a = b = c" groups as "(a = b) = c". EQUAL and NOT_EQUAL
   * accept any operands, GREATER to LESS_OR_EQUAL need comparable operands, LIKE needs a string
   * constant on the right, and IN needs a list or scalar function on the right.
   */
  protected BExpression comparison()
  {
    int operandStart = current.index;

    BExpression left = addition();

    while(isComparisonOperator())
    {
      int start = operandStart;
      Token op = current;
      next();
      operandStart = current.index;
      BExpression right = addition();

      switch(op.opType)
      {
        case EQUAL:
        case NOT_EQUAL:
          break;
        case GREATER:
        case GREATER_OR_EQUAL:
        case LESS:
        case LESS_OR_EQUAL:
          if(!ExprUtil.isComparable(left))
            throw new ComparableRequiredException(start);
          if(!ExprUtil.isComparable(right))
            throw new ComparableRequiredException(operandStart);
          break;
        case LIKE:
          // right side must be a string constant
          if(!(ExprUtil.isConstant(right) && right instanceof BSimpleExpression &&
               ((BSimpleExpression)right).getSimpleValue().getType().is(BString.TYPE)))
            throw new SimpleTypeRequiredException(operandStart, BString.TYPE);
          break;
        case IN:
          // IN is checked by the right side's class rather than by its flags.
          validateIN_Right(right, operandStart);
          break;
        default:
          throw new RuntimeCompilerException
            (op.index, "invalid.opType.comparison", op.lex);
      }

      // Example: "a > 1 = true" first builds "a > 1", then compares that result with true under
      // EQUAL, which accepts any operands.
      left = ExprUtil.tag(Exprs.binary(left, op.lex, right));
    }

    return left;
  }

  private final boolean isComparisonOperator()
  {
    return current.type == OPERATOR &&
     (current.opType == EQUAL ||
      current.opType == NOT_EQUAL ||
      current.opType == GREATER ||
      current.opType == GREATER_OR_EQUAL ||
      current.opType == LESS ||
      current.opType == LESS_OR_EQUAL ||
      current.opType == LIKE ||
      current.opType == IN);
  }

  /**
   * Only a bracketed list or a scalar function passes; a path or a literal on the right is
   * rejected at the right operand's column.
   */
  private final void validateIN_Right(BExpression e, int index)
    throws RuntimeCompilerException
  {
    if(e instanceof BListExpression)
      return;

    if(e instanceof BScalarFunction)
      return;

    throw new RuntimeCompilerException(index, lexText("in.invalidRHS"));
  }

  /**
   * Operands need the comparable flag, which strings, numbers, paths and function calls carry; a
   * boolean literal lacks it, so "true + 1" fails at the column of true.
   */
  protected BExpression addition()
  {
    int operandStart = current.index;

    BExpression left = multiplication();

    while(current.type == OPERATOR && (current.opType == ADD || current.opType == SUBTRACT))
    {
      int start = operandStart;
      Token op = current;
      next();
      operandStart = current.index;
      BExpression right = multiplication();

      if(!ExprUtil.isComparable(left))
        throw new NumericRequiredException(start);
      if(!ExprUtil.isComparable(right))
        throw new NumericRequiredException(operandStart);

      left = ExprUtil.tag(Exprs.binary(left, op.lex, right));
    }

    return left;
  }

  /**
   * Called by addition() for each operand, so "1 + 2 * 3" groups as "1 + (2 * 3)"; operands are
   * checked as in addition().
   */
  protected BExpression multiplication()
  {
    int operandStart = current.index;

    BExpression left = unary();

    while(current.type == OPERATOR && (current.opType == MULTIPLY || current.opType == DIVIDE ||
                                current.opType == MOD))
    {
      int start = operandStart;
      Token op = current;
      next();
      operandStart = current.index;
      BExpression right = unary();

      if(!ExprUtil.isComparable(left))
        throw new NumericRequiredException(start);
      if(!ExprUtil.isComparable(right))
        throw new NumericRequiredException(operandStart);

      left = ExprUtil.tag(Exprs.binary(left, op.lex, right));
    }

    return left;
  }

  /**
   * A leading ADD or SUBTRACT is applied to a single term, and NOT hands off to not(). Any
   * other operator at this point is an error.
   */
  protected BExpression unary()
  {
    // op stays null when no sign is present, and then the term is returned untouched.
    Token op = null;

    if(current.type == OPERATOR)
    {
      op = current;
      switch(op.opType)
      {
        case ADD:
        case SUBTRACT:
          next();
          break;
        case NOT:
          return not();
        default:
          throw new RuntimeCompilerException(current.index, "unexpected.operator", op.lex);
      }
    }

    // The operand is a single term, so "-a * b" means "(-a) * b".
    int ind = current.index;
    BExpression arg = term();

    if(op != null)
    {
      switch(op.opType)
      {
        case ADD:
          if(!ExprUtil.isComparable(arg))
            throw new NumericRequiredException(ind);
          return ExprUtil.tag(Exprs.unary(op.lex, arg));
        case SUBTRACT:
          if(!ExprUtil.isComparable(arg))
            throw new NumericRequiredException(ind);
          return ExprUtil.tag(Exprs.unary(op.lex, arg));
      }
      // Not reachable: the first switch returned for NOT and threw for every other operator.
      throw new IllegalStateException();
    } else
      return arg;
  }

  /**
   * Consumes a run of NOT tokens, parses one term, requires it to be boolean and wraps it once per
   * NOT, so "not not a" yields two nested unary nodes. Because the operand is a term, "not a = b"
   * parses as "(not a) = b".
   */
  protected BExpression not()
  {
    Token tag = null;
    int count = 0;
    while(current.type==OPERATOR && current.opType==NOT)
    {
      tag = current;
      next();
      count++;
    }

    // unary() calls this only when current is NOT, so this guards that precondition.
    if(tag==null)
      throw new IllegalStateException("Should have NOT");

    int col = current.index;

    BExpression e = term();
    verifyBoolean(e, col);

    for(int i=0; i<count; i++)
    {
      e = ExprUtil.tag(Exprs.unary(tag.lex, e));
    }

    return e;
  }

  /**
   * Parses one primary. CURRENT_DATE to CURRENT_ABSTIME become zero-argument functions in the
   * time library, named after the token's text.
   */
  protected BExpression term()
  {
    Token op = current;

    switch(op.type)
    {
      case ID:
        return ExprUtil.tag(id());
      case NUMBER:
      // DOT is also handled by number(), which reads a leading period as "0.".
      case DOT:
        return ExprUtil.tag(number());
      case BOOLEAN:
        next();
        return ExprUtil.tag(Exprs.simple(BBoolean.make(op.booleanValue)));
      case STRING:
        next();
        return ExprUtil.tag(Exprs.simple(BString.make(op.lex)));

      case TYPE_SPEC:
        return ExprUtil.tag(typeSpec());
      case NULL:
        next();
        return ExprUtil.tag(Exprs.simple(BNull.NULL));

      case CURRENT_DATE:
        // The keyword's own text becomes the function name, called with an empty argument list.
        return ExprUtil.tag(BBqlFunction.make(TIME_LIB, match(CURRENT_DATE).lex, makeList(NO_PARAMS)));
      case CURRENT_TIME:
        return ExprUtil.tag(BBqlFunction.make(TIME_LIB, match(CURRENT_TIME).lex, makeList(NO_PARAMS)));
      case CURRENT_ABSTIME:
        return ExprUtil.tag(BBqlFunction.make(TIME_LIB, match(CURRENT_ABSTIME).lex, makeList(NO_PARAMS)));

      case BQL_TIME:
        return ExprUtil.tag(bqltime());
      case LPAREN:
        match(LPAREN);
        // The inner result was already tagged by the lower levels, so it is returned as is.
        BExpression paren = or();
        match(RPAREN);
        return paren;

      case TYPE:
        throw new IllegalStateException();

      case LBRACKET:
        {
          // The bracket goes back on the stream so that parameters() finds its opener through
          // peek().
          tokens.push(current);
          BExpression[] args = parameters(LBRACKET, RBRACKET);
          return makeList(args);
        }

      default:
        throw new UnexpectedSymbolException(op.index, "identifier or literal",  op.toDisplay());
    }
  }

  /**
   * An identifier followed by '(' is a call in the standard library; otherwise it starts a dotted
   * path, so "a.b.c" gives the segments a, b and c.
   */
  protected BExpression id()
  {
    Token tok = match(ID);

    if(current.type == LPAREN)
    {
      // The '(' is pushed back because function() expects to see it through peek().
      tokens.push(current);
      return function(STD_LIB, tok.lex);
    }
    else
    {
      Array path = new Array(String.class);
      path.add(tok.lex);

      while(current.type == DOT)
      {
        match(DOT);
        // Segments after a dot accept any word token, not only identifiers.
        path.add(matchWord().lex);
      }
      return new BPath((String[])path.trim());
    }
  }

  /**
   * A type spec takes one of three forms: followed by a string, which is parsed into a value of
   * that type; followed by a dot, leading to an enum tag or a function; or alone, giving the type
   * spec itself as a value.
   */
  protected BExpression typeSpec()
  {
    int index = current.index;
    Token ts = match(TYPE_SPEC);

    if(current.type == STRING)
    {
      Token val = match(STRING);

      BqlTypeSpec sl = new BqlTypeSpec(ts.lex);
      // Each failure is reported at the type spec's column, and an inner LiteralParseException is
      // rethrown with that column and the spec and literal text.
      try
      {
        return Exprs.simple((BSimple)sl.parse(val.lex));
      }
      catch(ModuleException ex)
      {
        throw new UnrecognizedModuleException(index, ts.lex);
      }
      catch(TypeException ex)
      {
        throw new UnrecognizedTypeException(index, ts.lex);
      }
      catch(LiteralParseException ex)
      {
        throw new LiteralParseException(index, ts.lex, val.lex);
      }
      catch(IOException ex)
      {
        throw new LiteralParseException(index, ts.lex, val.lex);
      }
    }
    else if(current.type == DOT)
    {
      match(DOT);
      return enumOrFunctionExpr(ts);
    }

    return Exprs.simple(BTypeSpec.make(ts.lex));
  }

  /**
   * Called after "type." with current on the identifier; "type.name(...)" calls a function grouped
   * under that type, and "type.name" looks name up as a tag of a frozen enum.
   */
  protected BExpression enumOrFunctionExpr(Token ts)
  {
    if(current.type != ID)
      throw new UnexpectedTokenTypeException(current.index, ID, current.type);

    Token id = match(ID);
    if(current.type == LPAREN)
    {
      tokens.push(current);
      return function(BTypeSpec.make(ts.lex), id.lex);
    }
    else
    {
      // The type's instance supplies the range; a type whose instance is not a frozen enum is
      // reported at the type spec's column, and a null lookup at the tag's column.
      BObject obj = BTypeSpec.make(ts.lex).getResolvedType().getInstance();
      if(!(obj instanceof BFrozenEnum))
        throw new RuntimeCompilerException(ts.index, "invalid.enum.tag", ts.lex);
      BFrozenEnum e = (BFrozenEnum) ((BFrozenEnum) obj).getRange().get(id.lex);
      if(e == null)
        throw new RuntimeCompilerException(id.index, "invalid.enum.tag", id.lex);
      return Exprs.simple(e);
    }
  }

  /**
   * Reads an integer or decimal literal as a BLong or BDouble. Whitespace tokens are shown while
   * reading, so "1 .5" stops at 1 and leaves ".5" unread; they are hidden again before returning,
   * and one trailing whitespace token is skipped.
   */
  protected BExpression number()
  {
    tokens.setShowWhite(true);

    Token whole;

    // a leading period stands for a zero whole part
    if(current.type != DOT)
    {
      whole = current;
      next();
    }
    else
      whole = Token.number(current.index, "0");

    // Example: "3.25" gives whole "3" and fraction "25", joined as "3.25"; ".5" arrives with whole
    // set to "0" and gives 0.5.
    if(current.type == DOT) // then double
    {
      match(DOT);

      Token fraction = current;
      if(fraction.type != NUMBER)
        throw new InvalidNumberException(whole.index, whole.lex + '.' + fraction.lex);
      match(NUMBER);

      tokens.setShowWhite(false);
      if(current.type == WHITESPACE) // skip trailing whitespace
        next();

      return Exprs.simple(BDouble.make(Double.parseDouble(whole.lex + '.' + fraction.lex)));
    }

    tokens.setShowWhite(false);
    if(current.type == WHITESPACE) // skip trailing whitespace
      next();

    // A whole part beyond the long range makes Long.parseLong throw NumberFormatException, which
    // propagates from here.
    return Exprs.simple(BLong.make(Long.parseLong(whole.lex)));
  }

  /**
   * Parses a delimited list of expressions; on entry tokens.peek() must be the opener and current
   * the token before it, and without the opener one token is consumed and no parameters are
   * returned.
   */
  protected BExpression[] parameters(int openType, int closeType)
  {
    if(tokens.peek().type != openType)
    {
      next();
      return NO_PARAMS;
    }

    next();

    // Empty list: step over both the opener and the closer.
    if(tokens.peek().type == closeType)
    {
      next();
      next();
      return NO_PARAMS;
    }

    Array params = new Array(BExpression.class);
    // Each argument comes from a fresh ExprParser that pushes back its stopping token, which
    // next() reads into current; any stop other than closeType is skipped as a separator, and the
    // final next() moves past the closer.
    while(current.type != closeType)
    {
      ExprParser e = new ExprParser();
      BExpression expr = e.parse(tokens);
      params.add(expr);
      next();
    }

    next();
    return (BExpression[])params.trim();
  }

  /**
   * Parses a call's arguments. An optional DISTINCT token may come first. A lone
   * "*" is rewritten as a single toString path, and "*" cannot be combined with distinct or with
   * other arguments.
   */
  protected BExpression function(BTypeSpec group, String name)
  {
    // Callers push the '(' back first, so peek() sees it and the first next() reads it into
    // current again.
    BBqlFunction func;
    boolean distinct = false;

    if(tokens.peek().type != LPAREN)
    {
      next();
      return BBqlFunction.make(group, name, makeList(NO_PARAMS));
    }

    next();

    if(tokens.peek().type == RPAREN)
    {
      next();
      next();
      return BBqlFunction.make(group, name, makeList(NO_PARAMS));
    }

    // DISTINCT, when present, becomes current and later serves as the opener given to
    // parameters().
    if(tokens.peek().type == DISTINCT)
    {
      next();
      distinct = true;
    }

    // "*" as the only argument
    if(tokens.peek().type == OPERATOR && tokens.peek().opType == MULTIPLY)
    {
      // Errors here point at DISTINCT or at "*", whichever is current.
      if(distinct)
        throw new RuntimeCompilerException(current.index, lexText("function.distinctStar"));

      next();
      if(tokens.peek().type != RPAREN)
        throw new RuntimeCompilerException(current.index, lexText("function.starAndArgs"));

      next();
      next();
      // Example: "count(*)" is built as count with one argument, the path toString.
      func = BBqlFunction.make(group, name, makeList(new BExpression[] {new BPath("toString")}));
    }
    else
    {
      // The '(' or DISTINCT in current is pushed back and used as the opener, since parameters()
      // finds its opener through peek().
      int type = current.type;

      tokens.push(current);
      BExpression[] params = parameters(type, RPAREN);

      func = BBqlFunction.make(group, name, makeList(params));
    }

    func.setDistinct(distinct);
    return func;
  }

  /**
   * Adds the elements in order; the list itself is not passed to tag(), so it carries no kind
   * flags.
   */
  private final BListExpression makeList(BExpression[] elements)
  {
    BListExpression list = new BListExpression();

    for(int i = 0; i < elements.length; i++)
      list.add(elements[i]);

    return list;
  }

  /**
   * Consumes the BQL_TIME token and the dot, then uses the identifier as a function name in the
   * time library. current stays on the identifier so parameters() can peek for '(', and without
   * one the call gets no arguments.
   */
  protected BExpression bqltime()
  {
    next();

    match(DOT);
    Token tok = current;
    if(current.type != ID)
      throw new UnexpectedTokenTypeException(tok.index, ID, tok.type);
    String name = current.lex;
    return BBqlFunction.make(TIME_LIB, name, makeList(parameters(LPAREN, RPAREN)));
  }

  /**
   * Moves current to the tokenizer's next token and returns the token it replaced.
   */
  private final Token next()
  {
    Token last = current;
    current = tokens.next();
    return last;
  }

  /**
   * Consumes current if it has the given type and returns it; otherwise reports the expected and
   * actual types at current's column.
   */
  private final Token match(int type)
  {
    Token ret = current;

    if(current.type != type)
      throw new UnexpectedTokenTypeException(current.index, type, current.type);

    next();

    return ret;
  }

  /**
   * Like match(ID) but accepts any token flagged as a word; a failure is still reported as
   * expecting ID.
   */
  private final Token matchWord()
  {
    Token ret = current;

    if(!current.isWord)
      throw new UnexpectedTokenTypeException(current.index, ID, current.type);

    next();
    return ret;
  }

  /**
   * Matches an operator token and then requires the given operator kind.
   */
  private final Token matchOperator(int opType)
  {
    Token ret = match(OPERATOR);

    if(ret.opType != opType)
      throw new UnexpectedOperatorTypeException(ret.index, opType, ret.opType);

    return ret;
  }

  /**
   * Looks the key up in the bql lexicon, with the key itself as the fallback text.
   */
  private final String lexText(String key)
  {
    return lex.get(key, key);
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  private BqlTokenizer      tokens;
  /**
   * Next unconsumed token; methods inspect it to choose what to parse, while tokens.peek() shows
   * the token after it.
   */
  private Token          current;
  /**
   * Function group for the current-time keywords and for BQL_TIME calls; STD_LIB groups calls on
   * plain identifiers.
   */
  public static final BTypeSpec TIME_LIB = BBqlTime.TYPE.getTypeSpec();
  private static final BTypeSpec STD_LIB = BBqlLibrary.TYPE.getTypeSpec();
  private static final Lexicon   lex=Lexicon.make("bql");

  /**
   * Shared empty argument array for calls without arguments.
   */
  private static final BExpression[] NO_PARAMS = new BExpression[0];
}
