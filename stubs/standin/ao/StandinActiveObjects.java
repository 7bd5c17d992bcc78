// Stand-in for the Active Objects host: entities as dynamic proxies over H2 table rows.
package standin.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.java.ao.DBParam;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

public class StandinActiveObjects implements ActiveObjects {
    private static final String VERSION_TABLE = "AO_STANDIN_MODEL_VERSION";

    private final Connection connection;
    private final Set<Class<?>> migrated = new HashSet<>();

    public StandinActiveObjects(String jdbcUrl) {
        try {
            connection = DriverManager.getConnection(jdbcUrl);
            try (Statement st = connection.createStatement()) {
                // lets raw where clauses of the plugin name such columns unquoted
                st.execute("SET NON_KEYWORDS VALUE, YEAR, MONTH, DAY, HOUR, MINUTE, SECOND, KEY");
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Migrates the entities, then runs the upgrade tasks newer than the stored model version. */
    public synchronized void startUp(List<Class<? extends RawEntity<?>>> entities, List<ActiveObjectsUpgradeTask> tasks) {
        entities.forEach(this::ensureTable);
        update("CREATE TABLE IF NOT EXISTS " + VERSION_TABLE + " (VERSION VARCHAR(32))");
        List<ActiveObjectsUpgradeTask> sorted = tasks.stream()
                .sorted(Comparator.comparing(t -> Integer.valueOf(t.getModelVersion().toString())))
                .collect(Collectors.toList());
        List<Map<String, Object>> rows = query("SELECT VERSION FROM " + VERSION_TABLE, new Object[0]);
        ModelVersion current = rows.isEmpty() ? null : ModelVersion.valueOf((String) rows.get(0).get("VERSION"));
        if (current == null) {
            if (sorted.isEmpty()) {
                return;
            }
            current = sorted.get(sorted.size() - 1).getModelVersion();
        } else {
            for (ActiveObjectsUpgradeTask task : sorted) {
                if (current.isOlderThan(task.getModelVersion())) {
                    task.upgrade(current, this);
                    current = task.getModelVersion();
                }
            }
        }
        update("DELETE FROM " + VERSION_TABLE);
        update("INSERT INTO " + VERSION_TABLE + " (VERSION) VALUES (?)", current.toString());
    }

    @Override
    @SafeVarargs
    public final synchronized void migrate(Class<? extends RawEntity<?>>... entities) {
        for (Class<? extends RawEntity<?>> type : entities) {
            ensureTable(type);
        }
    }

    @Override
    public synchronized <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        ensureTable(type);
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] values = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            cols.append(i > 0 ? ", " : "").append('"').append(params[i].getField().toUpperCase()).append('"');
            marks.append(i > 0 ? ", ?" : "?");
            values[i] = params[i].getValue();
        }
        String sql = "INSERT INTO " + table(type)
                + (params.length == 0 ? " DEFAULT VALUES" : " (" + cols + ") VALUES (" + marks + ")");
        try (PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, values);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                return getById(type, keys.getInt(1));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    @Override
    public synchronized <T extends RawEntity<K>, K> T get(Class<T> type, K id) {
        ensureTable(type);
        return id == null ? null : getById(type, id);
    }

    @Override
    public synchronized <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        return find(type, Query.select());
    }

    @Override
    public synchronized <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        ensureTable(type);
        String alias = query.getAlias(type);
        StringBuilder sql = new StringBuilder("SELECT ").append(query.isDistinct() ? "DISTINCT " : "")
                .append(alias != null ? alias : table(type)).append(".* FROM ").append(table(type))
                .append(alias != null ? " " + alias : "");
        for (Object[] join : query.getJoins()) {
            Class<?> joined = (Class<?>) join[0];
            ensureTable(joined);
            String joinAlias = query.getAlias(joined);
            sql.append(" JOIN ").append(table(joined)).append(joinAlias != null ? " " + joinAlias : "")
                    .append(" ON ").append(join[1]);
        }
        if (query.getWhereClause() != null) {
            sql.append(" WHERE ").append(query.getWhereClause());
        }
        if (query.getOrderClause() != null) {
            sql.append(" ORDER BY ").append(query.getOrderClause());
        }
        if (query.getLimit() >= 0) {
            sql.append(" LIMIT ").append(query.getLimit());
        }
        List<Map<String, Object>> rows = query(sql.toString(), query.getWhereParams());
        @SuppressWarnings("unchecked")
        T[] result = (T[]) Array.newInstance(type, rows.size());
        for (int i = 0; i < result.length; i++) {
            result[i] = proxy(type, rows.get(i));
        }
        return result;
    }

    @Override
    public synchronized void delete(RawEntity<?>... entities) {
        for (RawEntity<?> entity : entities) {
            Row row = (Row) Proxy.getInvocationHandler(entity);
            update("DELETE FROM " + table(row.type) + " WHERE ID = ?", row.values.get("ID"));
        }
    }

    @Override
    public void flushAll() {
        // no cache: every find and get reads the database
    }

    private <T> T getById(Class<T> type, Object id) {
        List<Map<String, Object>> rows = query("SELECT * FROM " + table(type) + " WHERE ID = ?", new Object[] {id});
        return rows.isEmpty() ? null : proxy(type, rows.get(0));
    }

    private <T> T proxy(Class<T> type, Map<String, Object> values) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new Row(type, values)));
    }

    /** One entity: its row's values (database form), changed columns written by save(). */
    private final class Row implements InvocationHandler {
        private final Class<?> type;
        private final Map<String, Object> values;
        private final Map<String, Object> staged = new LinkedHashMap<>();

        Row(Class<?> type, Map<String, Object> values) {
            this.type = type;
            this.values = values;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            switch (name) {
                case "getID":
                    return values.get("ID");
                case "save":
                    save();
                    return null;
                case "equals":
                    return args[0] instanceof RawEntity && Proxy.isProxyClass(args[0].getClass())
                            && Proxy.getInvocationHandler(args[0]) instanceof Row other
                            && other.type == type && values.get("ID").equals(other.values.get("ID"));
                case "hashCode":
                    return values.get("ID").hashCode();
                case "toString":
                    return type.getSimpleName() + "{ID=" + values.get("ID") + "}";
                default:
            }
            if (name.startsWith("set")) {
                String column = column(name.substring(3), method.getParameterTypes()[0]);
                Object value = toDb(args[0]);
                values.put(column, value);
                staged.put(column, value);
                return null;
            }
            // Every other method name is read as a getter for a column derived from its name. In
            // Active Objects an entity also answers getEntityType and getEntityManager, but here
            // those calls look up columns that no row holds and give null.
            Class<?> returned = method.getReturnType();
            String column = column(propertyName(name), returned);
            if (RawEntity.class.isAssignableFrom(returned)) {
                Object id = values.get(column);
                synchronized (StandinActiveObjects.this) {
                    return id == null ? null : getById(returned, id);
                }
            }
            return fromDb(values.get(column), returned);
        }

        private void save() {
            if (staged.isEmpty()) {
                return;
            }
            String sets = staged.keySet().stream().map(c -> '"' + c + "\" = ?").collect(Collectors.joining(", "));
            List<Object> params = new ArrayList<>(staged.values());
            params.add(values.get("ID"));
            synchronized (StandinActiveObjects.this) {
                update("UPDATE " + table(type) + " SET " + sets + " WHERE ID = ?", params.toArray());
            }
            staged.clear();
        }
    }

    // --- schema

    private void ensureTable(Class<?> type) {
        if (!migrated.add(type)) {
            return;
        }
        update("CREATE TABLE IF NOT EXISTS " + table(type) + " (ID INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY)");
        for (Method getter : type.getMethods()) {
            String name = getter.getName();
            if (name.equals("getID") || !(name.startsWith("get") || name.startsWith("is"))) {
                continue;
            }
            Class<?> returned = getter.getReturnType();
            update("ALTER TABLE " + table(type) + " ADD COLUMN IF NOT EXISTS \"" + column(propertyName(name), returned) + "\" "
                    + sqlType(returned) + (getter.isAnnotationPresent(NotNull.class) ? " NOT NULL" : ""));
        }
    }

    private static String sqlType(Class<?> type) {
        // Only the boxed Integer, Long, Double and Boolean map to numeric or boolean columns.
        // Primitive int, long, double and boolean getters fall through to VARCHAR(255) in this
        // stub, unlike Active Objects, which gives them the matching numeric or boolean column
        // type.
        if (type == Integer.class || RawEntity.class.isAssignableFrom(type)) {
            return "INTEGER";
        } else if (type == Long.class) {
            return "BIGINT";
        } else if (type == Double.class) {
            return "DOUBLE PRECISION";
        } else if (type == Boolean.class) {
            return "BOOLEAN";
        } else if (type == Date.class) {
            return "TIMESTAMP";
        }
        return "VARCHAR(255)";
    }

    static String table(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // Table names carry no plugin prefix in this stub. The Atlassian Active Objects host puts
        // an AO_ prefix derived from the plugin before every entity table name, so raw SQL written
        // against these names would not match real tables.
        return table != null ? table.value().toUpperCase() : upperSnake(type.getSimpleName());
    }

    private static String propertyName(String accessor) {
        return accessor.substring(accessor.startsWith("is") ? 2 : 3);
    }

    private static String column(String property, Class<?> type) {
        return upperSnake(property) + (RawEntity.class.isAssignableFrom(type) ? "_ID" : "");
    }

    /** IssueId -> ISSUE_ID, UserVacationEntityV4 -> USER_VACATION_ENTITY_V4, ID -> ID. */
    static String upperSnake(String name) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c)) {
                char before = name.charAt(i - 1);
                boolean nextLower = i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
                if (Character.isLowerCase(before) || Character.isDigit(before) || (Character.isUpperCase(before) && nextLower)) {
                    out.append('_');
                }
            }
            out.append(Character.toUpperCase(c));
        }
        return out.toString();
    }

    // --- values

    private static Object toDb(Object value) {
        if (value instanceof Enum<?> e) {
            return e.name();
        } else if (value instanceof Date d && !(value instanceof Timestamp)) {
            return new Timestamp(d.getTime());
        } else if (value instanceof RawEntity<?> entity) {
            return ((Row) Proxy.getInvocationHandler(entity)).values.get("ID");
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromDb(Object value, Class<?> type) {
        if (value == null) {
            return null;
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, value.toString());
        } else if (type == Date.class && value instanceof Date d) {
            return new Date(d.getTime());
        } else if (value instanceof Number n) {
            if (type == Integer.class) {
                return n.intValue();
            } else if (type == Long.class) {
                return n.longValue();
            } else if (type == Double.class) {
                return n.doubleValue();
            }
        }
        return value;
    }

    // --- JDBC

    private void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, toDb(params[i]));
        }
    }

    private void update(String sql, Object... params) {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            bind(ps, params);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private List<Map<String, Object>> query(String sql, Object[] params) {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            bind(ps, params);
            List<Map<String, Object>> rows = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new HashMap<>();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        row.put(meta.getColumnLabel(i).toUpperCase(), rs.getObject(i));
                    }
                    rows.add(row);
                }
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }
}
