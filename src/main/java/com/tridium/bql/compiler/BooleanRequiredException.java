package com.tridium.bql.compiler;

/**
 * BooleanRequiredException is for those expression that must be of type boolean.
 *
 *
 */
public class BooleanRequiredException
    extends RuntimeCompilerException
{

    /**
     * Constructor.
     */
    public BooleanRequiredException(int pos)
    {
        // The position marks the expression that needed to be boolean; the message key is fixed.
        super(pos, "required.boolean");
    }

}
