/*
 * Stand-in for xUtils' Selector (no registry serves xUtils): a query on an entity's table,
 * "from(Class).where(col, op, value).orderBy(col, desc)". The value becomes a parameter.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class Selector {
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final Class<?> entityType;
    private String where;
    private String[] args = new String[0];
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        String operator = op.trim().toUpperCase();
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unknown operator: " + op);
        }
        where = '"' + column + '"';
        if (value == null && operator.equals("=")) {
            where += " IS NULL";
            args = new String[0];
        } else if (value == null && (operator.equals("!=") || operator.equals("<>"))) {
            where += " IS NOT NULL";
            args = new String[0];
        } else {
            where += " " + operator + " ?";
            args = new String[]{String.valueOf(value)};
        }
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = '"' + column + '"' + (desc ? " DESC" : " ASC");
        return this;
    }

    /** The entity class the rows are read into (for DbUtils). */
    public Class<?> getEntityType() {
        return entityType;
    }

    /** The SELECT statement on the given table, with a "?" for the value (for DbUtils). */
    public String toSql(String table) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table).append('"');
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    /** The value of the "?" in toSql, if any (for DbUtils). */
    public String[] getArgs() {
        return args;
    }
}
