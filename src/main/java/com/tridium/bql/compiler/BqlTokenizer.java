package com.tridium.bql.compiler;

/**
 * BqlTokenizer models an expression language tokenizer used by the
 * BQL runtime compiler.
 */
public class BqlTokenizer
    implements Constants
{

////////////////////////////////////////////////////////////////
// Tokenizing
////////////////////////////////////////////////////////////////

    /**
     * Specify whether whitespace should be returned as tokens by
     * the parsing methods.  By default whitespace is ignored.
     */
    public void setShowWhite(final boolean showWhite)
    {
        // Returns early when nothing changes, so buffered tokens are kept.
        if (showWhite == this.showWhite)
        {
            return;
        }
        this.showWhite = showWhite;
        if (!this.showWhite)
        {
            // Once whitespace is hidden, a buffered whitespace token must not be returned later.
            if (poke != null && poke.type == WHITESPACE)
            {
                poke = null;
            }
            if (peek != null && peek.type == WHITESPACE)
            {
                peek = null;
            }
        }
    }

    /**
     * Reset the tokenizer and re-initialize it with
     * the specified input.
     */
    public void reset(final String input)
    {
        buf = input.toCharArray();
        bufLen = buf.length;
        reset();
    }

    /**
     * Reset the internal state of the tokenizer.  This method
     * allows the tokenizer to be reused by new input.
     */
    public void reset()
    {
        // Rewinds to the start of the same buffer. It discards the pushed and peeked tokens and
        // the cached EOF, so scanning starts over.
        index = -1;
        current = currentType = -1;
        peek = poke = eof = null;
        advance();
    }

    /**
     * Look at the next token without removing it
     * from the input stream.
     */
    public Token peek()
    {
        // A pushed token is returned first. Any buffered peek token stays behind it.
        if (poke != null)
        {
            return poke;
        }
        if (peek == null)
        {
            peek = next();
        }
        return peek;
    }

    /**
     * Return a token onto the tokenizer and have it returned
     * by the next call to next().
     */
    public void push(final Token t)
    {
        // There is a single pushback slot. A second push before next() throws.
        if (poke != null)
        {
            throw new IllegalStateException(
                "Only one token can be pushed back onto the tokenizer.");
        }
        // Whitespace pushed while it is hidden is dropped.
        if (!showWhite && t.type == WHITESPACE)
        {
            return;
        }
        poke = t;
    }

    /**
     * Return the next token or EOF if there are no more;
     * once EOF is returned any future calls will return
     * the same EOF token.
     * @see #push(Token)
     */
    public Token next()
    {
        // If there's a saved token, use that.
        if (poke != null)
        {
            // Order: the pushed token, then the peeked token, then fresh scanning. So a push made
            // after a peek is returned before the peeked token.
            final Token t = poke;
            poke = null;
            return t;
        }
        // See if we have a previously saved token.
        if (peek != null)
        {
            final Token t = peek;
            peek = null;
            return t;
        }
        // Once we've reached eof just return it
        if (eof != null)
        {
            // The EOF token is created once and returned every time until reset().
            return eof;
        }

        // Get the starting index of the token
        final int start = this.index;

        // Check for whitespace
        if (skipWhiteSpace() && this.showWhite)
        {
            return new Token(Token.WHITESPACE, start, " ");
        }
        // Check for end of input
        else if (eof())
        {
            eof = new Token(Token.EOF, start, null);
            return eof;
        }
        // Word - token represents an Id or keyword
        else if (is(this.currentType, WORD_START_CHAR))
        {
            // Words cannot start with a digit or "-", but can contain them. So "a-b" is one word,
            // while a lone "-" is an operator.
            return parseWord();
        }
        // Number - parse numeric
        else if (is(this.currentType, NUMBER_CHAR))
        {
            // A number holds digits only; "1.5" is read as NUMBER, DOT, NUMBER.
            return parseNumber();
        }
        // Operator - parse operator
        else if (is(this.currentType, OPERATOR_CHAR))
        {
            return parseOperator();
        }
        // Delimited identifier "..."
        else if (this.current == '\"')
        {
            // Both quoted forms drop their quotes: "..." gives ID and '...' gives STRING.
            return parseDelimitedWord(Token.ID, '\"');
        }
        // Delimited string '...'
        else if (this.current == '\'')
        {
            return parseDelimitedWord(Token.STRING, '\'');
        }
        // Single character - parse a char
        else
        {
            return parseChar();
        }
    }

////////////////////////////////////////////////////////////////
// Specialized Parsing
////////////////////////////////////////////////////////////////

    private final Token parseChar()
    {
        final int start = this.index;

        Token t;

        if (this.current == '(')
        {
            t = new Token(Token.LPAREN, start, "(");
        }
        else if (this.current == ')')
        {
            t = new Token(Token.RPAREN, start, ")");
        }
        else if (this.current == '{')
        {
            t = new Token(Token.LBRACE, start, "{");
        }
        else if (this.current == '}')
        {
            t = new Token(Token.RBRACE, start, "}");
        }
        else if (this.current == '[')
        {
            t = new Token(Token.LBRACKET, start, "[");
        }
        else if (this.current == ']')
        {
            t = new Token(Token.RBRACKET, start, "]");
        }
        else if (this.current == ',')
        {
            t = new Token(Token.COMMA, start, ",");
        }
        else if (this.current == '.')
        {
            t = new Token(Token.DOT, start, ".");
        }
        else if (this.current == ';')
        {
            t = new Token(Token.SEMICOLON, start, ";");
        }
        else if (this.current == ':')
        {
            // Looks one character ahead for "::". If there is no second ":", backup returns to the
            // ":", so the shared advance below lands just after it.
            advance();
            if (this.current == ':')
            {
                t = new Token(Token.DOUBLE_COLON, start, "::");
            }
            else
            {
                backup();
                t = new Token(Token.COLON, start, ":");
            }
        }
        else
        {
            // Any character not handled above is reported at its own index.
            throw new UnrecognizedSymbolException(this.index, String.valueOf((char)this.current));
        }

        // Every branch leaves index on the token's last character; this moves past it.
        advance();

        return t;
    }

    /**
     * Parses a word into a type spec, a keyword or an identifier.
     */
    private final Token parseWord()
    {
        // Get the starting index of the word
        final int start = this.index;

        boolean isFunction = false;
        boolean foundColon = false;
        // The current != -1 test is required. At end of input currentType is -1, which has every
        // bit set, so is() alone would be true.
        while (this.current != -1 && is(this.currentType, WORD_CHAR))
        {
            if (this.current == ':')
            {
                // Only one colon is allowed in a type spec: "a:b:c" throws invalid.typespec.
                if (foundColon)
                {
                    throw new RuntimeCompilerException(start, "invalid.typespec",
                        new String(this.buf, start, this.index - start));
                }
                isFunction = true;
                foundColon = true;
            }
            advance();
        }

        // Back up over a ":" if we went too far.
        if (isFunction && this.buf[index - 1] == ':')
        {
            isFunction = false;
            backup();
        }

        final String lex = new String(this.buf, start, this.index - start);

        Token t;

        if (isFunction)
        {
            t = new Token(Token.TYPE_SPEC, start, lex);
        }
        else
        {
            // Keywords are only checked for words without a colon.
            t = parseKeyword(lex, start);
        }
        if (t == null)
        {
            // When whitespace tokens are shown, there is no lookahead past them.
            if (this.showWhite)
            {
                t = Token.identifier(start, lex);
            }
            else
            {
                // A word followed by a single-quoted string is a type spec. For example, "date
                // '...'" yields TYPE_SPEC "date" and then STRING. Keywords never get here.
                skipWhiteSpace();
                if (this.current == '\'')
                {
                    return new Token(Token.TYPE_SPEC, start, lex);
                }
                t = Token.identifier(start, lex);
            }
        }

        return t;
    }

    /**
     * Parses a keyword; otherwise returns null if the word
     * doesn't match a keyword.
     */
    private final Token parseKeyword(final String word, final int pos)
    {
        if (word.length() == 0)
        {
            return null;
        }
        // Keyword matching ignores case, and the token lex is the lowercase form.
        final String lex = word.toLowerCase();
        switch (lex.charAt(0))
        {
            case 'a':
                if (lex.equals("all"))
                {
                    return new Token(Token.ALL, pos, lex);
                }
                else if (lex.equals("and"))
                {
                    // "and", "or", "not", "in" and "like" become operator tokens, not keyword
                    // tokens.
                    return Token.operator(AND, pos, lex);
                }
                else if (lex.equals("as"))
                {
                    return new Token(Token.AS, pos, lex);
                }
                else if (lex.equals("asc"))
                {
                    return new Token(Token.ASC, pos, lex);
                }
                break;

            case 'b':
                // Only "bqltime" and "bqltimerange" match. Other words starting with "bqltime"
                // become identifiers.
                if (lex.startsWith("bqltime"))
                {
                    if (lex.length() == 7)
                    {
                        return new Token(Token.BQL_TIME, pos, lex);
                    }
                    if (lex.equals("bqltimerange"))
                    {
                        return new Token(Token.BQL_TIME_RANGE, pos, lex);
                    }
                }
                else if (lex.equals("by"))
                {
                    return new Token(Token.BY, pos, lex);
                }
                break;

            case 'd':
                if (lex.equals("depth"))
                {
                    return new Token(Token.DEPTH, pos, lex);
                }
                else if (lex.equals("distinct"))
                {
                    return new Token(Token.DISTINCT, pos, lex);
                }
                else if (lex.equals("desc"))
                {
                    return new Token(Token.DESC, pos, lex);
                }
                break;

            case 'c':
                // The underscored and plain spellings map to the same token.
                if (lex.equals("current_date"))
                {
                    return new Token(Token.CURRENT_DATE, pos, lex);
                }
                else if (lex.equals("currentdate"))
                {
                    return new Token(Token.CURRENT_DATE, pos, lex);
                }
                else if (lex.equals("current_time"))
                {
                    return new Token(Token.CURRENT_TIME, pos, lex);
                }
                else if (lex.equals("currenttime"))
                {
                    return new Token(Token.CURRENT_TIME, pos, lex);
                }
                else if (lex.equals("current_timestamp"))
                {
                    return new Token(Token.CURRENT_ABSTIME, pos, lex);
                }
                else if (lex.equals("currenttimestamp"))
                {
                    return new Token(Token.CURRENT_ABSTIME, pos, lex);
                }
                break;

            case 'f':
                if (lex.equals("false"))
                {
                    return Token.bool(pos, lex, false);
                }
                else if (lex.equals("from"))
                {
                    return new Token(Token.FROM, pos, lex);
                }
                break;

            case 'h':
                if (lex.equals("having"))
                {
                    return new Token(Token.HAVING, pos, lex);
                }
                break;

            case 'i':
                if (lex.equals("in"))
                {
                    return Token.operator(IN, pos, lex);
                }
                break;

            case 'l':
                if (lex.equals("like"))
                {
                    return Token.operator(LIKE, pos, lex);
                }
                break;

            case 'n':
                if (lex.equals("not"))
                {
                    return Token.operator(NOT, pos, lex);
                }
                else if (lex.equals("null"))
                {
                    return new Token(Token.NULL, pos, lex);
                }
                break;

            case 'o':
                if (lex.equals("or"))
                {
                    return Token.operator(OR, pos, lex);
                }
                if (lex.equals("order"))
                {
                    return new Token(Token.ORDER, pos, lex);
                }
                break;

            case 's':
                if (lex.equals("select"))
                {
                    return new Token(Token.SELECT, pos, lex);
                }
                else if (lex.equals("stop"))
                {
                    return new Token(Token.STOP, pos, lex);
                }
                break;

            case 't':
                if (lex.equals("top"))
                {
                    return new Token(Token.TOP, pos, lex);
                }
                if (lex.equals("true"))
                {
                    return Token.bool(pos, lex, true);
                }
                break;

            case 'w':
                if (lex.equals("where"))
                {
                    return new Token(Token.WHERE, pos, lex);
                }
                break;
        }

        return null;
    }

    /**
     * Parse a delimited string word.  The delimiter character
     * can be either a single quote ("'") or a double quote ('"').
     */
    private final Token parseDelimitedWord(final int type, final int delim)
    {
        advance();
        // The token position is the first character inside the quote. A doubled delimiter stands
        // for one delimiter inside the content, as in 'it''s'.
        final int startPos = this.index;
        while (this.current != -1 && (this.current != delim ||
            (this.index + 1 < this.bufLen && this.buf[this.index + 1] == delim)))
        {
            if (this.current == delim) advance();
            advance();
        }
        if (this.current != delim)
        {
            // The unterminated error reports the delimiter character as its argument.
            throw new RuntimeCompilerException(startPos,
                "invalid.string.unterminated", new StringBuffer().append(
                    (char)delim).toString());
        }
        final int endPos = this.index;
        advance();
        final String d = String.valueOf((char)delim);
        return new Token(type, startPos, new String(
            this.buf, startPos, endPos - startPos).replace(d + d, d));
    }

    /**
     * Parse a number.
     */
    private final Token parseNumber()
    {
        // Get the starting index of the number
        final int start = this.index;

        String err = null;
        // The same current != -1 guard is needed because of the all-bits -1 type at end of input.
        while (this.current != -1 && is(this.currentType, NUMBER_CHAR))
        {
            advance();
        }

        final String lex = new String(this.buf, start, this.index - start);

        if (err != null)
        {
            error(start, err, lex);
        }

        return Token.number(start, lex);
    }

    /**
     * Parse an operator.
     */
    private final Token parseOperator()
    {
        // Get the starting index of the operator
        final int start = this.index;

        int type = -1;
        int length = 99;

        final int first = this.current;
        // nextChar moves index to the second character, and advance then moves it past a possible
        // two-character operator.
        final int secondChar = nextChar();

        advance();
        length = 2;
        // Only "<=", ">=" and "!=" are two characters long. "==" becomes two EQUAL tokens, and
        // "<>" becomes LESS then GREATER.
        switch (secondChar)
        {
            case '=':
                break;

            default:
            {
                // At end of input the index is already clamped to the end. Backing up there would
                // land on the operator itself.
                if (secondChar != -1)
                {
                    backup();
                }
                length = 1;
            }
        }

        while (true)
        {
            if (length == 1)
            {
                switch (first)
                {
                    case '+':
                    {
                        type = ADD;
                        break;
                    }
                    case '-':
                    {
                        type = SUBTRACT;
                        break;
                    }
                    case '*':
                    {
                        type = MULTIPLY;
                        break;
                    }
                    case '/':
                    {
                        type = DIVIDE;
                        break;
                    }
                    case '%':
                    {
                        type = MOD;
                        break;
                    }
                    case '=':
                    {
                        type = EQUAL;
                        break;
                    }
                    case '<':
                    {
                        type = LESS;
                        break;
                    }
                    case '>':
                    {
                        type = GREATER;
                        break;
                    }
                    case '!':
                    {
                        type = NOT;
                        break;
                    }
                    default:
                    {
                        // error always throws, so a type of -1 never reaches the return.
                        error(start, "operator.format", new String(this.buf, start,
                            length));
                    }
                }
            }
            else
            {
                switch (first)
                {
                    case '<':
                    {
                        type = LESS_OR_EQUAL;
                        break;
                    }
                    case '>':
                    {
                        type = GREATER_OR_EQUAL;
                        break;
                    }
                    case '!':
                    {
                        type = NOT_EQUAL;
                        break;
                    }
                    default:
                    {
                        // Moves back to the second character and retries the first character as a
                        // one-character operator.
                        backup();
                        length = 1;
                        continue;
                    }
                }
            }
            break;
        }

        // The lex comes from OPTYPE_STRINGS, so "!" yields lex "not".
        return Token.operator(type, start, OPTYPE_STRINGS[type]);
    }

////////////////////////////////////////////////////////////////
// Character Utils
////////////////////////////////////////////////////////////////

    /**
     * Advance to the next character.
     */
    private final void advance()
    {
        this.index++;
        if (this.index >= this.bufLen)
        {
            // index is clamped to bufLen and current is set to -1; eof() relies on index ==
            // bufLen.
            this.index = this.bufLen;
            this.current = this.currentType = -1;
        }
        else
        {
            this.current = this.buf[this.index];
            // The table covers 0 to 254. Other characters are typed ALPHA_CHAR only, so they
            // cannot start or continue a word and reach parseChar.
            this.currentType = this.current < 255 ? charTypes[this.current] : ALPHA_CHAR;
        }
    }

    /**
     * Backup one character.
     */
    private final void backup()
    {
        backup(1);
    }

    /**
     * Backup a specified number of characters.
     */
    private final void backup(final int count)
    {
        this.index -= count;
        if (this.index <= -1)
        {
            this.index = -1;
            this.current = this.currentType = -1;
        }
        // Reloads current and currentType for the new index.
        this.current = this.buf[this.index];
        this.currentType = this.current < 255 ? charTypes[this.current] : ALPHA_CHAR;
    }

    /**
     * Advance to the next character and return
     * its value.
     */
    private final int nextChar()
    {
        advance();
        return this.current;
    }

    /**
     * Advance to the next character and return
     * its character type.
     */
    private final int nextType()
    {
        advance();
        return this.currentType;
    }

    /**
     * Return whether we're at the end of input.
     */
    private final boolean eof()
    {
        boolean r = false;
        if (this.index == this.bufLen)
        {
            r = true;
        }
        return r;
    }

    /**
     * Skip past whitespace characters and return
     * true if any were skipped.
     */
    private final boolean skipWhiteSpace()
    {
        boolean r = false;
        while (isWhiteSpace(this.current))
        {
            r = true;
            advance();
        }
        return r;
    }

    /**
     * Return True if the specified character is
     * whitespace                            .
     */
    private static final boolean isWhiteSpace(final int c)
    {
        // -1 and characters beyond the table would index outside charTypes. Mapping them to
        // ALPHA_CHAR makes them non-whitespace and ends the skip loop.
        final int type = (c == -1 || c >= 255) ? ALPHA_CHAR : charTypes[c];
        boolean result = false;
        if ((type & WHITESPACE_CHAR) != 0)
        {
            result = true;
        }
        return result;
    }

////////////////////////////////////////////////////////////////
// Bitflags
////////////////////////////////////////////////////////////////

    /**
     * Test for the presence of a flag.
     * @return true if flag is present
     */
    private static final boolean is(final int type,
                                    final int flag)
    {
        // A type of -1 has every bit set, so it passes any flag test.
        boolean result = false;
        if ((type & flag) != 0)
        {
            result = true;
        }
        return result;
    }

    /**
     * Test for the absence of a flag.
     * @return true if flag is not present
     */
    private static final boolean isNot(final int type,
                                       final int flag)
    {
        boolean result = false;
        if ((type & flag) == 0)
        {
            result = true;
        }
        return result;
    }

    /**
     * Test for the presence of a flag and the absence
     * of a second flag.
     * @return true if flag is present and second is not
     */
    private static final boolean isAndNot(final int type,
                                          final int flag,
                                          final int flag2)
    {
        boolean result = false;
        if ((type & flag) != 0 && (type & flag2) == 0)
        {
            result = true;
        }
        return result;
    }

////////////////////////////////////////////////////////////////
// Errors
////////////////////////////////////////////////////////////////

    /**
     * Throw a parsing error for the specified index.
     */
    private final void error(final int index, final String code)
    {
        throw new RuntimeCompilerException(index, code);
    }

    /**
     * Throw a parsing error for the specified index
     * and the specified argument.
     */
    private final void error(final int index,
                             final String code,
                             final String arg)
    {
        throw new RuntimeCompilerException(index, code, arg);
    }

////////////////////////////////////////////////////////////////
// Test main
////////////////////////////////////////////////////////////////

    /**
     * Help the developer test this class
     */
    public static void main(final String[] args)
    {
        try
        {
            final BqlTokenizer p = new BqlTokenizer(args[0]);
            // Shows whitespace so that every token is printed.
            p.setShowWhite(true);
            while (true)
            {
                final Token t = p.next();
                if (t.type == Token.EOF)
                {
                    break;
                }
                System.out.println(t);
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

    /**
     * Initialize the character state and whitespace handling
     * to their defaults.
     */
    private void initFields()
    {
        this.current = this.currentType = -1;
        // Whitespace is hidden by default.
        this.showWhite = false;
    }

    /**
     * Construct a tokenizer with the specified input string.
     */
    public BqlTokenizer(final String input)
    {
        initFields();
        // The character state must be initialized before reset loads the first character.
        reset(input);
    }

////////////////////////////////////////////////////////////////
// Character State Constants
////////////////////////////////////////////////////////////////

    // whitespace - ' ', \r,\n,\t
    private static final short WHITESPACE_CHAR = 0x01;

    // word start - a-z, A-Z, _, $
    private static final short WORD_START_CHAR = 0x02;

    // word update - Word start chars plus 0-9, -, :
    private static final short WORD_CHAR = 0x04;

    // alpha - a-z, A-Z and characters outside the lookup table
    private static final short ALPHA_CHAR = 0x08;

    // number - 0-9
    private static final short NUMBER_CHAR = 0x10;

    // operator
    private static final short OPERATOR_CHAR = 0x20;

    // delimiter - whitespace, comma, ( )
    private static final short DELIMITER_CHAR = 0x40;

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

    private char[] buf;
    private int bufLen;

    private int index;
    private int current;
    private int currentType;

    private Token peek;
    private Token poke;
    private Token eof;

    private boolean showWhite;

    // Character type lookup table
    private static short[] charTypes = new short[255];

////////////////////////////////////////////////////////////////
// Character Table
////////////////////////////////////////////////////////////////

    static
    {

        charTypes[' '] |= WHITESPACE_CHAR | DELIMITER_CHAR;
        charTypes['\n'] |= WHITESPACE_CHAR | DELIMITER_CHAR;
        charTypes['\r'] |= WHITESPACE_CHAR | DELIMITER_CHAR;
        charTypes['\t'] |= WHITESPACE_CHAR | DELIMITER_CHAR;

        charTypes[','] |= DELIMITER_CHAR;
        charTypes['('] |= DELIMITER_CHAR;
        charTypes[')'] |= DELIMITER_CHAR;

        charTypes['_'] |= WORD_START_CHAR | WORD_CHAR;
        charTypes['$'] |= WORD_START_CHAR | WORD_CHAR;

        // "-" is also marked OPERATOR_CHAR below. It continues a word but cannot start one.
        charTypes['-'] |= WORD_CHAR;
        // ":" lets a word carry one module prefix, as in module:Type.
        charTypes[':'] |= WORD_CHAR;

        charTypes['+'] |= OPERATOR_CHAR;
        charTypes['-'] |= OPERATOR_CHAR;
        charTypes['*'] |= OPERATOR_CHAR;
        charTypes['/'] |= OPERATOR_CHAR;
        charTypes['='] |= OPERATOR_CHAR;
        charTypes['<'] |= OPERATOR_CHAR;
        charTypes['>'] |= OPERATOR_CHAR;
        charTypes['%'] |= OPERATOR_CHAR;
        charTypes['!'] |= OPERATOR_CHAR;

        // init character lookup table

        for (int i = 65; i <= 90; i++)
        {
            charTypes[i] |= WORD_START_CHAR | WORD_CHAR | ALPHA_CHAR;
        } // A - Z
        for (int i = 97; i <= 122; i++)
        {
            charTypes[i] |= WORD_START_CHAR | WORD_CHAR | ALPHA_CHAR;
        } // a - z

        for (int i = 48; i <= 57; i++)
        {
            charTypes[i] |= WORD_CHAR | NUMBER_CHAR;
        } // 0 - 9
    }

}
