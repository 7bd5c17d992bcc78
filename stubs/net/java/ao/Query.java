// Stand-in for the Active Objects host API: only the members the plugin calls.
package net.java.ao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A select over an entity's table; the stand-in ActiveObjects turns it into SQL. */
public class Query {
    private boolean distinct;
    private final Map<Class<?>, String> aliases = new LinkedHashMap<>();
    private final List<Object[]> joins = new ArrayList<>();
    private String where;
    private Object[] whereParams = new Object[0];
    private String order;
    private int limit = -1;

    public static Query select() {
        return new Query();
    }

    public Query distinct() {
        distinct = true;
        return this;
    }

    public Query alias(Class<? extends RawEntity<?>> table, String alias) {
        aliases.put(table, alias);
        return this;
    }

    public Query join(Class<? extends RawEntity<?>> table, String on) {
        // Joins are kept in a list, so joining the same table twice keeps both ON clauses, whereas
        // Active Objects keys its joins by entity class.
        joins.add(new Object[] {table, on});
        return this;
    }

    public Query where(String clause, Object... params) {
        where = clause;
        whereParams = params;
        return this;
    }

    public Query order(String clause) {
        order = clause;
        return this;
    }

    public Query limit(int limit) {
        this.limit = limit;
        return this;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public String getAlias(Class<?> table) {
        return aliases.get(table);
    }

    /** Each join as {entity class, ON clause}. */
    public List<Object[]> getJoins() {
        return joins;
    }

    public String getWhereClause() {
        return where;
    }

    public Object[] getWhereParams() {
        return whereParams;
    }

    public String getOrderClause() {
        return order;
    }

    public int getLimit() {
        return limit;
    }
}
