/*
 * Shared numeric codes for token kinds and operators, with display strings indexed by those codes.
 * BqlTokenizer and BqlParser implement this interface to use the names unqualified. The tokenizer
 * takes each operator token's lexeme from OPTYPE_STRINGS by operator code.
 */
package com.tridium.bql.compiler;

import javax.baja.nre.util.Array;

/**
 * Constants has various token constants and descriptions
 * used during the tokenization process.
 *
 *
 */
public interface Constants
{

    // Tokens
    public static final int WHITESPACE = 0;
    /**
     * Assigned to plain words that are not keywords and to double-quoted text.
     */
    public static final int ID = 1;
    public static final int EOF = 2;
    public static final int NUMBER = 3;
    public static final int BOOLEAN = 4;
    /**
     * Assigned to single-quoted text, with doubled quotes already collapsed to one.
     */
    public static final int STRING = 5;
    public static final int OPERATOR = 6;
    public static final int LPAREN = 7;
    public static final int RPAREN = 8;
    public static final int LBRACE = 9;
    public static final int RBRACE = 10;
    public static final int COMMA = 11;
    public static final int DOT = 12;

    // Keywords
    public static final int SELECT = 13;
    public static final int AS = 14;
    public static final int WHERE = 15;
    public static final int FROM = 16;
    public static final int DEPTH = 17;
    public static final int STOP = 18;
    public static final int DISTINCT = 19;
    public static final int ALL = 20;
    /**
     * ORDER through TOP use codes 37 to 42, so TOKEN_STRINGS lists them last.
     */
    public static final int ORDER = 37;
    public static final int BY = 38;
    public static final int ASC = 39;
    public static final int DESC = 40;
    public static final int HAVING = 41;
    public static final int TOP = 42;

    // Other Constants
    public static final int COLON = 21;
    public static final int DOUBLE_COLON = 22;
    /**
     * Produced for a word with one inner colon, or, when whitespace is hidden, a non-keyword word
     * followed by a single quote.
     */
    public static final int TYPE_SPEC = 23;
    /**
     * Codes 24 and 27 have names in TOKEN_STRINGS but no constant here. Those entries keep the
     * later strings aligned with their codes.
     */
    public static final int CLASS_SPEC = 32;
    public static final int TYPE = 25;
    public static final int NULL = 26;
    public static final int SEMICOLON = 28;
    public static final int CURRENT_DATE = 29;
    public static final int CURRENT_TIME = 30;
    public static final int CURRENT_ABSTIME = 31;
    public static final int BQL_TIME = 33;
    public static final int BQL_TIME_RANGE = 34;
    public static final int LBRACKET = 35;
    public static final int RBRACKET = 36;

    // Token Strings
    public static final String[] TOKEN_STRINGS = {
        "<whitespace>", // 0
        "<id>", // 1
        "<eof>", // 2
        "<number>", // 3
        "<boolean>", // 4
        "<string>", // 5
        "<operator>", // 6
        "<lparen>", // 7
        "<rparen>", // 8
        "<lbrace>", // 9
        "<rbrace>", // 10
        "<comma>", // 11
        "<dot>", // 12

        "<select>", // 13
        "<as>", // 14
        "<where>", // 15
        "<from>", // 16
        "<depth>", // 17
        "<stop>", // 18
        "<distinct>", // 19
        "<all>", // 20

        "<colon>", // 21
        "<double colon>", // 22
        "<type spec>", // 23
        "<class>", // 24
        "<type>", // 25
        "<null>", // 26
        "<function spec>", // 27
        "<semicolon>", // 28
        "<current date>", // 29
        "<current time>", // 30
        "<current abstime>", // 31
        "<class spec>", // 32
        "<bql time>", // 33
        "<bql time range>", // 34
        "<lbracket>", // 35
        "<rbracket>", // 36
        "<order>", // 37
        "<by>", // 38
        "<asc>", // 39
        "<desc>", // 40
        "<having>", // 41
        "<top>", // 42

    };

    // Operators
    public static final int ADD = 0;
    /**
     * Operator codes form a separate range that overlaps token codes, for example NOT and DOT are
     * both 12.
     */
    public static final int SUBTRACT = 1;
    public static final int MULTIPLY = 2;
    public static final int DIVIDE = 3;
    public static final int MOD = 4;
    public static final int EQUAL = 5;
    public static final int NOT_EQUAL = 6;
    public static final int GREATER = 7;
    public static final int GREATER_OR_EQUAL = 8;
    public static final int LESS = 9;
    public static final int LESS_OR_EQUAL = 10;
    public static final int LIKE = 11;
    /**
     * Produced for both the word not and a lone !; "!=" gives NOT_EQUAL.
     */
    public static final int NOT = 12;
    public static final int AND = 13;
    public static final int OR = 14;
    public static final int IN = 15;

    /**
     * Indexed by operator code, so the order must match ADD through IN; LESS_OR_EQUAL is 10,
     * giving "<=".
     */
    public static final String[] OPTYPE_STRINGS = {
        "+", "-", "*", "/", "%", "=", "!=",
        ">", ">=", "<", "<=", "like", "not", "and", "or", "in"
    };

    /**
     * As interface fields these are implicitly public static final and shared by every
     * implementor. They hold lexemes, not codes.
     */
    public Array /* String */ boolOps = new Array(
        new String[]{
            ">=", ">", "<", "<=", "=", "!=",
            "like", "in", "not", "and", "or"
        });

    /**
     * The arithmetic lexemes, matching OPTYPE_STRINGS entries 0 to 4.
     */
    public Array /* String */ numericOps = new Array(
        new String[]{"+", "-", "*", "/", "%"});

}
