package com.tridium.bql.compiler;

import com.tridium.bql.ExpressionQuery;
import com.tridium.bql.FunctionQuery;
import com.tridium.bql.FunctionSpec;
import com.tridium.bql.SelectQuery;

import java.util.ArrayList;

import javax.baja.bql.BqlQuery;
import javax.baja.nre.util.Array;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.util.Columns;
import javax.baja.sys.Clock;

/**
 * BqlParser is the main entry point to a BQL query
 * compilation sequence.  This class provides a common
 * parsing engine for each of the query types, delegating
 * to the appopriate object, and for supporting sub-queries.
 *
 *
 */
public class BqlParser
    implements Constants
{

    /**
     * Test point.
     */
    public static void main(final String[] args)
    {
        // args[0] is the query text. A missing argument throws here, and the catch below prints
        // it.
        try
        {
            final String input = args[0];

            // The time covers only BqlQuery.make, not the printing.
            final long t0 = Clock.millis();
            final BqlQuery q = BqlQuery.make(input);
            final long t1 = Clock.millis();

            System.out.println("QUERY = " + q);
            System.out.println("Time: " + (t1 - t0) + " ms");
        }
        catch (final Exception e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
    }

////////////////////////////////////////////////////////////////
// Parsing Entry Point
////////////////////////////////////////////////////////////////

    /**
     * Parse the query using the specified tokenizer
     * and return the resulting BqlQuery.
     */
    public BqlQuery parse(final BqlTokenizer tokenizer)
    {
        // Top-level mode requires the query to end with EOF or a semicolon.
        return parse(tokenizer, false);
    }

    /**
     * Parse the query using the specified tokenizer
     * and return the resulting BqlQuery.
     */
    public BqlQuery parse(
        final BqlTokenizer tokenizer,
        final boolean subMode)
    {
        this.tokens = tokenizer;
        // Loads the first token into current so the switch can pick the query kind.
        next();

        // Determine special case queries
        switch (this.current.type)
        {
            case LPAREN:
            {
                // A "(" is a sub-select only when SELECT follows it; any other "(" starts an
                // expression.
                if (tokenizer.peek().type == SELECT)
                {
                    match(LPAREN);
                    // The nested parse runs on this same instance and starts with its own next(),
                    // so it must find SELECT pushed back. On return, current holds the token that
                    // ended the sub-query, and a copy of it is also pushed back. match checks that
                    // token and then re-reads the copy.
                    tokenizer.push(this.current);
                    this.query = parse(tokenizer, true);
                    match(RPAREN);
                    break;
                }
                else
                {
                    // Puts "(" back, behind the token that peek buffered, so ExprParser sees the
                    // whole parenthesized expression.
                    tokenizer.push(this.current);
                    // Not a sub-select query, so parse an expression
                    this.query = ExpressionQuery.make(new ExprParser().parse(tokenizer));
                }
                break;
            }

            case SELECT:
            {
                // SelectParser expects to read SELECT itself.
                tokenizer.push(this.current);
                this.query = new SelectQuery(SelectParser.parse(tokenizer));
                break;
            }

            case LBRACE:
            {
                match(LBRACE);
                // current is the first token inside the braces. Pushing it back lets the first
                // ExprParser call read it. Empty braces, "{}", give an empty set.
                tokenizer.push(this.current);
                this.query = parseExpressionSet();
                break;
            }

            case TYPE_SPEC:
            {
                // A type spec followed by "." may be a function call. If it is not one, the input
                // is reparsed as an expression.
                if (tokenizer.peek().type == DOT)
                {
                    final FunctionSpec fs = function();
                    if (fs != null)
                    {
                        this.query = new FunctionQuery(fs);
                        break;
                    }
                    // reset() rewinds to the very start of the input and drops buffered tokens.
                    // next() then reloads the first token for the default case.
                    tokenizer.reset();
                    next();
                }
                // Drop down to the default case
            }

            default:
            {
                tokenizer.push(this.current);
                // By default parse an expression query
                this.query = ExpressionQuery.make(new ExprParser().parse(tokenizer));
            }
        }

        // Reads the token after the query to check how it ends.
        next();

        if (!subMode)
        {
            // Match a semicolon or end of file
            if (this.current.type != EOF && this.current.type != SEMICOLON)
            {
                // current is neither EOF nor a semicolon here, so this match always throws, naming
                // EOF as the expected type.
                match(EOF);
            }
        }
        else
        {
            // If we're in a sub query, put back the
            // token we used to determine the end of sub query.
            tokenizer.push(this.current);
        }

        if (this.query != null)
        {
            return this.query;
        }
        else
        {
            throw new IllegalStateException("No command parsed.");
        }
    }

////////////////////////////////////////////////////////////////
// Special Parsing
////////////////////////////////////////////////////////////////

    private final ExpressionQuery.ExprSet parseExpressionSet()
    {
        final Array columns = new Array(BProjectionColumn.class);
        final ExprParser exprParser = new ExprParser();

        // The loop stops at "}". After each item, current is the separating comma. That comma is
        // not pushed back, so the next ExprParser call starts after it.
        for (boolean first = true; this.current.type != RBRACE; first = false)
        {
            // Check for a comma to delimit expressions
            if (!first && this.current.type != COMMA)
            {
                // Two expressions with no comma between them are rejected here.
                throw new UnexpectedTokenTypeException(this.current.index, COMMA, this.current.type);
            }

            final BProjectionColumn col = Columns.make(exprParser.parse(this.tokens));
            // Steps past the expression to find AS, ",", or "}".
            next();

            // Check for an AS token
            if (this.current.type == AS)
            {
                match(AS);
                // Retrieve the alias using a match to handle naughty identifiers
                final String alias = match(STRING).lex;
                col.as(alias);
            }

            columns.add(col);
        }

        match(RBRACE);

        // trim sizes the array to the collected columns, using the element class given above.
        return new ExpressionQuery.ExprSet((BProjectionColumn[])columns.trim());
    }

    /**
     * Parse a function element in the select list.
     */
    private final FunctionSpec function()
    {
        // Parses TypeSpec.word(arg, ...). It returns null whenever the input does not fit, and the
        // caller then rewinds and reparses.
        final ArrayList args = new ArrayList(2);

        String typeSpec;
        String methodName;
        typeSpec = match(TYPE_SPEC).lex;
        match(DOT);
        if (!this.current.isWord)
        {
            // Not a BQL Function, so drop out
            return null;
        }

        try
        {
            methodName = this.current.lex;
            next();
            match(LPAREN);
            if (this.current.type != RPAREN)
            {
                while (true)
                {
                    this.tokens.push(this.current);
                    // Each argument is a full query parsed by a fresh parser in sub mode. That
                    // parser leaves the token that ended the argument pushed back, and next()
                    // reads it.
                    args.add(new BqlParser().parse(this.tokens, true));
                    next();
                    if (this.current.type == COMMA)
                    {
                        match(COMMA);
                    }
                    else
                    {
                        break;
                    }
                }
            }
            match(RPAREN);
        }
        catch (final Exception e)
        {
            // Not a BQL function
            return null;
        }
        // A call with no arguments also returns null, so "x:Y.f()" is reparsed as an expression.
        return (args.size() == 0) ? null :
            new FunctionSpec(typeSpec, methodName,
                (BqlQuery[])args.toArray(new BqlQuery[args.size()]));
    }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

    /**
     * Get the next token.
     * This method updates the state variables used
     * during parsing.
     */
    private final void next()
    {
        this.current = this.tokens.next();
    }

    /**
     * Match a token with the specified type and get the next token.
     * @return the token that was matched.
     */
    private final Token match(final int type)
    {
        // Returns the matched token, not the new current one.
        final Token t = this.current;
        if (this.current.type != type)
        {
            // The error reports the position of the offending token, along with the expected and
            // actual types.
            throw new UnexpectedTokenTypeException(this.current.index, type, this.current.type);
        }
        next();
        return t;
    }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

    private BqlTokenizer tokens;
    private Token current;

    private BqlQuery query;

}
