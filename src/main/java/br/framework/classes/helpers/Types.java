/*
 * Groups the framework's shared enumerations as nested static types inside one serializable holder
 * class, so callers name them as Types.FieldType, Types.DataBase and so on. The holder has no
 * fields or methods of its own beyond the enum constants.
 */
package br.framework.classes.helpers;

import java.io.Serializable;

public class Types implements Serializable {

    /**
     * A fixed serial version keeps the holder's serialized form stable across recompiles; changing
     * it makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 44345343731332357L;

    public static enum FieldType {

        BigDecimal,
        Integer,
        String,
        Blob,
        Memo,
        Date,
        Serial,
        DateTime,
        Unknown,
    }

    public static enum TableType {

        Monthly,
        Default
    }

    public static enum JoinType {

        Join,
        LeftJoin,
        RightJoin,
        InnerJoin,
        LeftOuterJoin,
        RightOuterJoin,
        FullOuterJoin
    }

    public static enum Operations {

        Insert,
        Update,
        Delete,
        None,
    }

    public static enum FieldAlign {

        alLeft,
        alCenter,
        alRight,
        alNone
    }

    public static enum Operator {

        opSun,
        opAccumulated,
        opAvg,
        opNone
    }

    /**
     * Duplicity, NotNull, Updatable and HasIndex each hold exactly two constants, True and False,
     * so they act as named yes/no flags; by ordinal, True is 0 and False is 1.
     */
    public static enum Duplicity {

        True,
        False
    }

    public static enum NotNull {

        True,
        False
    }

    public static enum Updatable {

        True,
        False
    }

    public static enum HasIndex {

        True,
        False
    }

    public static enum DataBase {

        Postgres,
        SqlServer,
        Oracle,
        Firebird,
        MySql,
        Sqlite,
        Unknown
    }

    public static enum Command {

        IN,
        NOTIN
    }

    public static enum CriptOperation {

        Encript,
        Decript
    }
}
