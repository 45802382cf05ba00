/*
 * Turns a BQL type name into a module-qualified BTypeSpec and decodes literal text into values of
 * that type. The constructor splits the name, and setBajaType maps a few unqualified names to a
 * special parse mode. getTypeSpec lazily builds and caches the BTypeSpec. parse either decodes the
 * text through the resolved simple type or hands it to a date, time, timestamp or interval parser.
 */
package com.tridium.bql.compiler;

import com.tridium.bql.BBqlInterval;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.ModuleException;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;
import javax.baja.util.BTypeSpec;

/**
 * BqlTypeSpec models a BQL type specifier string
 *
 *
 */
public class BqlTypeSpec
{
    /**
     * Codes for specialType; -1 means the literal is decoded by the resolved type itself.
     */
    private static final int DATE = 0;
    private static final int TIME = 1;
    private static final int TIMESTAMP = 2;
    private static final int INTERVAL = 3;

    public BTypeSpec getTypeSpec()
    {
        // The BTypeSpec is built once from moduleName and the type name, the mapped one for a
        // special name such as date, and then cached.
        if (this.bts == null)
        {
            // Example: "Integer" has no colon, so the module is baja and, with specialType -1, the
            // unlowered typeName Integer is used; "Date" gives baja and AbsTime instead.
            this.bts = BTypeSpec.make(this.moduleName, this.specialType == -1 ? this.typeName : this.bajaTypeName);
        }
        return this.bts;
    }

    public BObject parse(final String arg)
        throws ModuleException, TypeException,
        IOException, LiteralParseException
    {
        if (this.specialType == -1)
        {
            final BTypeSpec tspec = getTypeSpec();
            final Type type = tspec.getResolvedType();
            final BObject obj = type.getInstance();
            // Only a BSimple instance can decode a string, so other types are rejected before
            // decoding.
            if (!obj.isSimple())
            {
                throw new SimpleTypeRequiredException(0, type);
            }
            else
            {
                try
                {
                    return ((BSimple)obj).decodeFromString(arg);
                }
                catch (final IOException e)
                {
                    throw new LiteralParseException(0, tspec.toString(), arg);
                }
            }
        }
        else if (this.specialType == DATE)
        {
            // Special types skip type resolution and use their own parsers rather than
            // decodeFromString.
            return TimeUtil.parseDate(arg);
        }
        else if (this.specialType == TIME)
        {
            return TimeUtil.parseTime(arg);
        }
        else if (this.specialType == TIMESTAMP)
        {
            return TimeUtil.parseTimestamp(arg);
        }
        else if (this.specialType == INTERVAL)
        {
            return BBqlInterval.make(arg);
        }
        throw new LiteralParseException(0, getTypeSpec().toString(), arg);
    }

    private final void setBajaType(final String name)
    {
        // Unqualified names default to the baja module and match case-insensitively. An empty name
        // throws from charAt(0).
        this.moduleName = "baja";
        final String type = name.toLowerCase();
        switch (type.charAt(0))
        {
            case 'd':
            {
                if (type.equals("date"))
                {
                    this.specialType = DATE;
                    this.moduleName = "baja";
                    this.bajaTypeName = "AbsTime";
                    break;
                }
                else if (type.equals("datetime"))
                {
                    // Both datetime and timestamp map to TIMESTAMP. Date also uses AbsTime but
                    // parses through parseDate.
                    this.specialType = TIMESTAMP;
                    this.moduleName = "baja";
                    this.bajaTypeName = "AbsTime";
                    break;

                }
                // A d, t or i name that is not special keeps specialType -1, so bajaTypeName stays
                // unset and getTypeSpec uses typeName.
                break;
            }
            case 't':
            {
                if (type.equals("time"))
                {
                    this.specialType = TIME;
                    this.moduleName = "baja";
                    this.bajaTypeName = "Time";
                    break;
                }
                else if (type.equals("timestamp"))
                {
                    this.specialType = TIMESTAMP;
                    this.moduleName = "baja";
                    this.bajaTypeName = "AbsTime";
                    break;
                }
                break;
            }
            case 'i':
            {
                if (type.equals("interval"))
                {
                    this.specialType = INTERVAL;
                    this.moduleName = "bql";
                    this.bajaTypeName = "BqlInterval";
                    break;
                }
                break;
            }
            default:
            {
                // The lowercased bajaTypeName is not read while specialType is -1, so the original
                // case in typeName is what resolves.
                this.specialType = -1;
                this.bajaTypeName = type;
                break;
            }
        }
    }

    private final void initFields()
    {
        this.specialType = -1;
    }

    /**
     * Create a tyep spec using the given type name
     */
    public BqlTypeSpec(final String type)
    {
        initFields();

        // Determine if the type has a namespace
        final int colon = type.indexOf(':');
        // Only the first colon splits, so "a:b:c" gives module a and type b:c. A qualified name
        // never gets special handling, even "baja:date".
        if (colon == -1)
        {
            this.typeName = type;
            setBajaType(this.typeName);
        }
        else
        {
            this.moduleName = type.substring(0, colon);
            this.typeName = type.substring(colon + 1);
            this.specialType = -1;
            this.bajaTypeName = this.typeName;
        }
    }

    private BTypeSpec bts;

    private String moduleName;
    private String typeName;

    private String bajaTypeName;

    private int specialType;

}
