/*
 * Holds one column's name, Java type text, and key and uniqueness flags, and maps that type text
 * to an SQLite storage class for a column definition.
 */
package com.sydatix.datamanager.sql.help;

import com.sydatix.datamanager.sql.Dao.BaseDao;

/**
 * 基础参数设置
 */
public class ColumnParams {
    String name;
    String type;
    boolean isKey;
    boolean isUniqueness;

    /**
     * 实例化
     *
     * @param name        字段名
     * @param type        对应java 字段类型
     * @param isKey       是否是 key
     * @param isUniqueness 是否唯一
     */
    public ColumnParams(String name, String type, boolean isKey, boolean isUniqueness) {
        this.name = name;
        this.type = type;
        this.isKey = isKey;
        this.isUniqueness = isUniqueness;
    }


    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isKey() {
        return isKey;
    }
    /**
     * Type text is matched in the form Class.toString gives: primitives by bare name, boxed types
     * with a class prefix. For example, class java.lang.Long gives INTEGER and float gives REAL.
     * The result begins with a space so it can follow the column name. BaseDao.TAG also maps to
     * INTEGER, and any other type gives an empty string.
     */
    public String getSqlType(){
        String newType = "";
        if(type.equals("boolean")||type.equals("class java.lang.Boolean")||
                type.equals("byte")||type.equals("class java.lang.Byte")||
                type .equals("char")||type.equals("class java.lang.Character")||
                type.equals("int")||type.equals("class java.lang.Integer")||
                type.equals("long")||type.equals("class java.lang.Long")||
                type.equals("short")||type.equals("class java.lang.Short")||
                type.equals(BaseDao.TAG)){
            newType  = " INTEGER";
        }else if (type.equals("class java.lang.String")){
            newType = " TEXT";
        }else if (type.equals("double")||type.equals("class java.lang.Double")||
                type.equals("float") || type.equals("class java.lang.Float")){
            newType = " REAL";
        }
        return newType;
    }
    @Override
    public String toString() {
        return "BaseSqlParams{" +
                "name=\"" + name + '\'' +
                ", type=\"" + type + "\"" +
                ", isKey=" + isKey +
                ", isUniqueness=" + isUniqueness +
                '}';
    }


}
