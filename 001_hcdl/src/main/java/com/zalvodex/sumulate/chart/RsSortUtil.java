/*
 * Sorts a JSONArray of rows in place, where each row is itself a JSONArray, by the value in one
 * column. Both selectSort overloads are selection sorts. For each position, they scan the rest of
 * the array for the row that belongs there and swap it in, comparing by string or by number
 * through the comparator classes. sortRsExceptIndex uses the overload that gives three named rows
 * fixed negative values instead of their column value.
 */
package com.zalvodex.sumulate.chart;

import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class RsSortUtil {
    /**
     * Multiplied into comparison results, so the two signs give opposite orders.
     */
    public static final int SORT_ASC = -1;
    public static final int SORT_DESC = 1;


    /**
     * The three named rows get fixed values that sortOrder does not change. Other rows return the
     * column value times sortOrder, so 5.2 with SORT_ASC becomes -5.2.
     */
    private static double getAbsValue(JSONArray arr, int col, int code, int sortOrder) throws JSONException {
        String codeStr = arr.getString(code);
        if (codeStr.equals("上证指数")) {
            return -100000;
        } else if (codeStr.equals("深证成份指数")) {
            return -99999;
        } else if (codeStr.equals("沪深300指数")) {
            return -99998;
        }
        double value = arr.getDouble(col) * sortOrder;
        return value;
    }

    public static int compare(JSONArray arr1, JSONArray arr2, int index) throws JSONException {
        return compare(arr1, arr2, index, new StringComparator());
    }

    /**
     * @param arr1       需要比较的行
     * @param arr2       需要比较的行
     * @param index      比较字段所在的列数
     * @param comparator 比较方法
     * @return arr1和arr2比较大小的结果
     * @throws JSONException
     */
    public static int compare(JSONArray arr1, JSONArray arr2, int index, Comparator comparator) throws JSONException {

        // Reads both cells as strings, so numeric columns compare by their text.
        return comparator.compare(arr1.getString(index), arr2.getString(index));

    }

    public static int compareNum(JSONArray arr1, JSONArray arr2, int index) throws JSONException {
        return new LogDoubleComparator().compare(arr1.getDouble(index), arr2.getDouble(index));
    }

    public static int compareNum(JSONArray arr1, JSONArray arr2, int index, boolean withEntry, int sortOrder) throws JSONException {
        double v1 = arr1.getDouble(index);
        double v2 = arr2.getDouble(index);
        return new TraceDoubleComparator().compare(v1, v2);
    }

    /**
     * 选择排序
     *
     * @param arr1             源数据
     * @param index            要排序的字段所在列数
     * @param code             用来识别指数的列，指数排在前面
     * @param sortOrder        排序方向
     * @param isThirdComponent 是否需要将指数放在结果集的上方
     * @throws JSONException
     */
    public static void selectSort(JSONArray arr1, int index, int code, int sortOrder, boolean isThirdComponent) throws JSONException {
        // Arrays with zero or one row skip the loop; otherwise at most length minus one swaps
        // happen.
        for (int i = 0; i < arr1.length() - 1; i++) {
            int maxIndex = i;
            for (int j = i + 1; j < arr1.length(); j++) {
                if (isThirdComponent) {
                    // A new comparator is created per comparison. Both values come from
                    // getAbsValue, so the sign is already applied and is not multiplied again.
                    Comparator comparator = new DoubleComparator();
                    JSONArray arrMax = arr1.getJSONArray(maxIndex);
                    JSONArray arrCur = arr1.getJSONArray(j);
                    double val1 = getAbsValue(arrMax, index, code, sortOrder);
                    double val2 = getAbsValue(arrCur, index, code, sortOrder);
                    int result = comparator.compare(val1, val2);

                    if (result > 0) {
                        maxIndex = j;

                    }
                } else {
                    int result = compare(arr1.getJSONArray(maxIndex), arr1.getJSONArray(j), index);
                    // sortOrder flips which side wins: the current row replaces the candidate only
                    // when the signed result is positive.
                    if (sortOrder * result > 0) {
                        maxIndex = j;
                    }
                }
            }
            if (maxIndex != i) {
                swap(arr1, maxIndex, i);
            }
        }
    }

    public static void selectSort(JSONArray arr1, int index, int sortOrder, boolean isNum) throws JSONException {
        for (int i = 0; i < arr1.length() - 1; i++) {
            int maxIndex = i;
            for (int j = i + 1; j < arr1.length(); j++) {
                int result;
                // isNum picks compareNum's double comparison instead of the string comparison for
                // the same column.
                if (isNum) {
                    result = compareNum(arr1.getJSONArray(maxIndex), arr1.getJSONArray(j), index);
                } else {
                    result = compare(arr1.getJSONArray(maxIndex), arr1.getJSONArray(j), index);
                }
                if (sortOrder * result > 0) {
                    maxIndex = j;
                }
            }
            if (maxIndex != i) {
                swap(arr1, maxIndex, i);
            }
        }
    }

    public static void sortRs(JSONArray rs, int index, int sortOrder, boolean isNum) throws JSONException {
        selectSort(rs, index, sortOrder, isNum);
        for (int i = 0; i < rs.length(); i++) {
        }
    }

    /**
     * 含有指数的结果集，需要把指数放在上方，
     *
     * @param rs        源数据
     * @param index     用来排序的字段所在列数
     * @param sortOrder 排序方向
     * @param index2    用来识别指数的列
     * @throws JSONException
     */
    public static void sortRsExceptIndex(JSONArray rs,
                                         int index, int index2, int sortOrder) throws JSONException {
        // Note the argument order: index2 is this method's third parameter but is passed to
        // selectSort as its code column.
        selectSort(rs, index, index2, sortOrder, true);
        for (int i = 0; i < rs.length(); i++) {
        }
    }


    /**
     * The row at j is read before it is overwritten. For example, swap(a, 0, 1) on [A, B] stores
     * tmp = A, puts B at 0, then puts A at 1.
     */
    public static void swap(JSONArray a, int j, int k) throws JSONException {
        JSONArray tmp = a.getJSONArray(j);
        a.put(j, a.getJSONArray(k));
        a.put(k, tmp);
    }
}
