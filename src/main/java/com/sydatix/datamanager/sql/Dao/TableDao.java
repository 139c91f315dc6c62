/*
 * Derives a SQLite table from a DAO and its entity class. The table name and entity come from an
 * EntityMapping annotation on the DAO, or else from the DAO's class name. Fields marked with
 * ParamsType become columns, and KEY fields also form the primary key. createTable reparses all of
 * this, runs the create statement, then compares the live table's columns with the parsed ones and
 * either drops and recreates the table or adds the missing columns. That work and both getters
 * hold the object returned by the DaoManager's getHelper().
 */
package com.sydatix.datamanager.sql.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.sydatix.datamanager.sql.help.ColumnParams;
import com.sydatix.datamanager.sql.help.DbUtil;
import com.sydatix.datamanager.sql.help.EntityMapping;
import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.util.DebugLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

// 根据dao的注解或类名解析实体类, 建表, 并补全表中缺少的列
public class TableDao<A> {

    /**
     * Both getters and createTable synchronize on this object, so a getter call does not
     * interleave with a rebuild in progress.
     */
    private final Object lock;
    private final BaseDao<A> owner;

    public TableDao(BaseDao<A> owner, DaoManager helper) {
        this.owner = owner;
        this.helper = helper;
        lock = helper.getHelper();
    }


    /**
     * createSql must be built before migrateTable runs, because migrateTable reuses it to recreate
     * a dropped table. tableName and keyFields are filled only by the parsing this call starts.
     */
    public void createTable(SQLiteDatabase db) {
        synchronized (lock) {
            // Clears the lists before reparsing, so repeated calls do not duplicate columns or
            // keys.
            resetColumns();
            buildCreateSql();
            db.execSQL(createSql);

            // The create statement does nothing on an existing table, so this step is what brings
            // an older table up to date.
            migrateTable(db);

            DbUtil.checkColumns(columns, entityClass.getSimpleName());
            DbUtil.checkTableColumns(columns, entityClass.getSimpleName());
        }
    }

    private String tableName;

    public String getTableName() {
        synchronized (lock) {
            helper.waitForOpen();
            return tableName;
        }
    }

    private List<Field> keyFields = new ArrayList<>();

    /**
     * Returns the live list, which each createTable call clears and refills.
     */
    public List<Field> getKeyFields() {
        synchronized (lock) {
            helper.waitForOpen();
            return keyFields;
        }
    }

    private Class<A> entityClass;
    private String createSql;
    private List<ColumnParams> columns = new ArrayList<>();
    private DaoManager helper;

    private void resetColumns() {
        columns.clear();

        keyFields.clear();
        parseAnnotations();
    }

    private void parseAnnotations() {

        Class<?> klass = owner.getClass();
        String name = klass.getSimpleName();

        EntityMapping mapping = klass.getAnnotation(EntityMapping.class);
        if (mapping != null) {
            entityClass = (Class<A>) mapping.entityClass();
            String tName = mapping.tableName();
            // Example: an empty tableName with entity Foo gives table Foo; a non-empty tableName
            // is used as given.
            tableName = TextUtils.isEmpty(tName) ? entityClass.getSimpleName()
                    : tName;
        } else {
            // Example: WeightDataDao maps to table WeightData and entity
            // com.sydatix.datamanager.entity.WeightData.
            if (name.endsWith("Dao") == false) {
                throw new IllegalArgumentException(
                        "若不使用Table注解, 则dao的类名必须要是\"entityClassName + Dao\"的形式, "
                                + name);
            } else {
                tableName = name.substring(0, name.length() - 3);
            }

            String entityClassName = "com.sydatix.datamanager.entity."
                    + tableName;

            try {
                // The entity package is fixed, so the DAO name prefix must equal the entity's
                // simple name, case included.
                entityClass = (Class<A>) Class.forName(entityClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new IllegalArgumentException(String.format(
                        "请确保实体的名为：%s, 注意大小写。", entityClassName));
            }
        }
        EntityMapping.Flagged flagged = entityClass
                .getAnnotation(EntityMapping.Flagged.class);
        // Without an enabled Flagged annotation, only the entity's own declared fields are read
        // and inherited ones are ignored.
        boolean parseAll = flagged != null ? flagged.enabled() : false;

        if (parseAll) {
            for (Class<?> k = entityClass; k != null && !k.equals(Object.class); k = k
                    .getSuperclass()) {
                parseFields(k);
            }

            // 手动检查父类成员变量重名
            for (int i = 0; i < columns.size(); i++) {
                for (int j = i + 1; j < columns.size(); j++) {
                    if (columns.get(i).getName().equals(columns.get(j).getName())) {
                        // The same name twice would put one column into the create statement
                        // twice, so parsing fails here instead.
                        throw new IllegalArgumentException(
                                String.format(
                                        "%s的添加了%s标记的成员变量名可能和它的父类的成员变量名有冲突, 请自行检查",
                                        entityClass.getSimpleName(),
                                        ParamsType.class.getSimpleName()));
                    }
                }
            }
        } else {
            parseFields(entityClass);
        }
    }

    private void parseFields(Class<?> klass) {
        DebugLog.logInfo(String.format("解析 %s 的成员变量", klass.getSimpleName()));

        Field[] fields = klass.getDeclaredFields();
        for (Field field : fields) {

            // Only fields with ParamsType count, and of those only KEY and NORMAL; other kinds
            // fall to the default branch and are skipped.
            if (!field.isAnnotationPresent(ParamsType.class)) {
                continue;
            }

            ParamsType type = field.getAnnotation(ParamsType.class);
            switch (type.type()) {
                case KEY:
                    field.setAccessible(true);
                    keyFields.add(field);
                    columns.add(new ColumnParams(field.getName(), field
                            .getGenericType().toString(), true, true));
                    break;
                case NORMAL:
                    columns.add(new ColumnParams(field.getName(), field
                            .getGenericType().toString(), false, false));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each column name is directly followed by its type text. Example: key a and column b give the
     * column list "a,b," with types attached, plus "  PRIMARY KEY (a)". The trailing comma of the
     * column list serves as the separator before the key clause.
     */
    private String buildCreateSql() {

        StringBuilder priKeySb = new StringBuilder("  PRIMARY KEY (");
        String keySbStrCopy = priKeySb.toString();

        StringBuilder columnBuilder = new StringBuilder();
        for (ColumnParams c : columns) {
            columnBuilder.append(c.getName());
            columnBuilder.append(c.getSqlType());
            columnBuilder.append(",");

            if (c.isKey()) {
                priKeySb.append(c.getName());
                priKeySb.append(",");
            }
        }

        StringBuilder pkValuesBuilder;
        // The two strings are equal after trimming only when no key was appended. In that case the
        // key clause is left out and the column list's trailing comma is removed instead.
        if (priKeySb.toString().trim().equals(keySbStrCopy.trim())) {
            pkValuesBuilder = new StringBuilder("");
            columnBuilder = columnBuilder.deleteCharAt(columnBuilder.length() - 1);
        } else {
            //主键结尾
            pkValuesBuilder = priKeySb.deleteCharAt(priKeySb.length() - 1);
            pkValuesBuilder.append(")");
        }


        createSql = "create table if not exists " + tableName + "(" + columnBuilder.toString() + pkValuesBuilder.toString() + ")";

        Log.d("rd65", createSql);
        return createSql;
    }

    /**
     * Selecting from the table yields its current column names through the cursor, even when the
     * table holds no rows.
     */
    private void migrateTable(SQLiteDatabase db) {
        SQLiteDatabase database = db;
        Cursor cursor = database.rawQuery("select * from " + tableName, new String[]{});

        String[] query_result = cursor.getColumnNames();
        cursor.close();

        // A rebuild loses every stored row; the other path keeps the data and only adds absent
        // columns.
        if (needsRebuild(query_result, columns)) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL(createSql);
        } else {
            List<ColumnParams> noExistColumns = findMissingColumns(query_result, columns);
            for (ColumnParams noExistColumn : noExistColumns) {
                addColumn(noExistColumn, db);
            }
        }
    }

    private void addColumn(ColumnParams noExistColumn, SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + tableName + " ADD " + noExistColumn.getName() + noExistColumn.getSqlType());
    }

    /**
     * True when the table has a column the entity lacks. Table [a,b,c] against entity [a,b]
     * rebuilds on count alone; table [a,x] against [a,b,c] rebuilds because x is unknown; table
     * [a,b] against [a,b,c] does not. Null or empty input on either side gives false.
     */
    private boolean needsRebuild(String[] field, List<ColumnParams> origin) {
        boolean needsRebuild = false;

        if (field == null || origin == null || field.length == 0 || origin.size() == 0) {
            return needsRebuild;
        }

        if (field.length > origin.size()) {
            needsRebuild = true;
        } else {
            for (int i = 0; i < field.length; i++) {
                boolean exist = false;

                for (ColumnParams columnParam : origin) {
                    if (columnParam.getName().equals(field[i])) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    needsRebuild = true;
                    break;
                }
            }
        }

        return needsRebuild;
    }

    /**
     * Returns the entity columns the table lacks, in entity order: table [a,b] with entity [a,b,c]
     * gives [c]. Returns null, not an empty list, when either input is null or empty.
     */
    private List<ColumnParams> findMissingColumns(String[] field, List<ColumnParams> origin) {
        List<ColumnParams> result = null;

        if (field == null || origin == null || field.length == 0 || origin.size() == 0) {
            return result;
        }

        result = new ArrayList<>();
        // The labeled continue skips to the next entity column once a name matches, so only
        // unmatched columns reach the result.
        look_for:
        for (ColumnParams columnParam : origin) {
            for (int i = 0; i < field.length; i++) {
                if (columnParam.getName().equals(field[i])) {
                    continue look_for;
                }
            }
            result.add(columnParam);
        }

        return result;
    }
}
