/*
 * Builds SQL selection fragments over MediaStore file columns, leaving each value as a ?
 * placeholder for the caller to fill in. Implementing FileColumns makes DATA, SIZE, _ID and PARENT
 * usable without qualification. The builders only return strings, so the caller must supply one
 * argument per placeholder, in order.
 */
package app.cache.clean;

import android.provider.MediaStore;

/**
 * 基本用法：列表筛选条件子句查询
 */
public class SqlClauses implements MediaStore.Files.FileColumns{
    public static String notLikeDataClause(){
        return buildLikeClause(DATA, false);
    }

    public static String wrapInParens(String clause){
        return "(" + clause + ")";
    }

    /**
     * With _id and parent this gives _id not in (select distinct parent from files), which matches
     * rows that no other row names as its parent.
     */
    public static String notInSubquery(String column, String field){
        return column + " not in " + wrapInParens("select distinct " + field + " from " + "files");
    }

    public static String andNotLikeClauses(int n){
        return joinNotLikeClauses(n, andSeparator());
    }

    /**
     * For n = 2 with " and " this gives (_data not like ? and _data not like ?); for n = 0 it
     * gives ().
     */
    public static String joinNotLikeClauses(int n, String sep){
        String clause = "";
        for (int i = 0; i < n; i++) {
            clause = clause + notLikeDataClause();
            if(i < n - 1){
                clause = clause + sep;
            }
        }
        return wrapInParens(clause);
    }

    /**
     * If both arrays are non-null, the result is a new array with array1's items first. If only
     * one is null, the other array object is returned as it is; if both are null, the result is
     * null.
     */
    public static String[] concatArgs(String[] array1, String[] array2) {
        String[] newArray = array1;
        if(null != array1 && null != array2){
            newArray  = new String[array1.length + array2.length];

            System.arraycopy(array1, 0, newArray, 0, array1.length);
            System.arraycopy(array2, 0, newArray, array1.length, array2.length);
        }else {
            if(null == array1){
                newArray = array2;
            }else if(null != array1 && null == array2){
                newArray = array1;
            }else{
                newArray = null;
            }
        }
        return newArray;
    }

    /**
     * Only the array's length is used here; the patterns themselves are passed separately as
     * arguments.
     */
    public static String orLikeClausesFor(String[] arr){
        return orLikeClauses(arr.length);
    }

    public static String orLikeClauses(int n){
        return joinLikeClauses(n, orSeparator());
    }

    public static String orSeparator(){
        return " or ";
    }

    /**
     * For n = 3 with " or " this gives (_data like ? or _data like ? or _data like ?).
     */
    public static String joinLikeClauses(int n, String sep){
        String clause = "";
        for (int i = 0; i < n; i++) {
            clause = clause + likeDataClause();
            if(i < n - 1){
                clause = clause + sep;
            }
        }
        return wrapInParens(clause);
    }

    public static String likeDataClause(){
        return buildLikeClause(DATA, true);
    }

    /**
     * Produces text such as _data like ? or _data not like ?; the value is always bound later and
     * never written into the clause.
     */
    public static String buildLikeClause(String column, boolean isLike){
        String like = "not like";
        if(isLike){
            like = "like";
        }
        return column + " " + like + " " + "?";
    }

    public static String andNotLikeClausesFor(String[] arr) {
        return andNotLikeClauses(arr.length);
    }

    public static String andSeparator(){
        return " and ";
    }
}
