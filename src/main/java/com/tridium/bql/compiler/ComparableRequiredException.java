package com.tridium.bql.compiler;

/**
 * ComparableRequiredException is for expressions which need to be
 * comparable.
 */
public class ComparableRequiredException
    extends RuntimeCompilerException
{

    /**
     * Constructor.
     */
    public ComparableRequiredException(final int pos)
    {
        // The position marks the expression that needed to be comparable.
        super(pos, "required.comparable");
    }

}
